package vn.com.cyretro.qlnhcom.fragment;

import android.app.AlertDialog;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.IRequestOtherDialogArgs;
import vn.com.cyretro.qlnhcom.adapter.CategoryAdapter;
import vn.com.cyretro.qlnhcom.adapter.InventoryItemSearchAdapter;
import vn.com.cyretro.qlnhcom.adapter.ProductListAdapter;
import vn.com.cyretro.qlnhcom.adapter.RecycleViewDetailBillAdapter;
import vn.com.cyretro.qlnhcom.adapter.RecycleViewMenuCategoryAdapter;
import vn.com.cyretro.qlnhcom.base.BaseFragment;
import vn.com.cyretro.qlnhcom.business.AddOrderBusiness;
import vn.com.cyretro.qlnhcom.business.InventoryItemBusiness;
import vn.com.cyretro.qlnhcom.common.InventoryItemFilterUtils;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.OrderConverter;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteInventoryItemBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteInventoryItemDetailAdditionBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSalePolicy;
import vn.com.cyretro.qlnhcom.dialog.BookingDialog;
import vn.com.cyretro.qlnhcom.dialog.ConfirmDialog;
import vn.com.cyretro.qlnhcom.dialog.OtherOrderItemsDialog;
import vn.com.cyretro.qlnhcom.dialog.SelectProductByMaterialDialog;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.EditOrderMode;
import vn.com.cyretro.qlnhcom.enums.InventoryItemType;
import vn.com.cyretro.qlnhcom.enums.OrderDetailStatus;
import vn.com.cyretro.qlnhcom.enums.OrderType;
import vn.com.cyretro.qlnhcom.listener.OnKeySearchChange;
import vn.com.cyretro.qlnhcom.mobile.dialog.DialogUtils;
import vn.com.cyretro.qlnhcom.mobile.entities.InventoryWrapper;
import vn.com.cyretro.qlnhcom.object.Category;
import vn.com.cyretro.qlnhcom.object.Customer;
import vn.com.cyretro.qlnhcom.object.DinningTableReference;
import vn.com.cyretro.qlnhcom.object.InventoryItem;
import vn.com.cyretro.qlnhcom.object.InventoryItemDetailAddition;
import vn.com.cyretro.qlnhcom.object.InventoryItemMaterial;
import vn.com.cyretro.qlnhcom.object.ItemSpinner;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.OrderDetailWrapper;
import vn.com.cyretro.qlnhcom.object.OrderMenuCategory;
import vn.com.cyretro.qlnhcom.object.TimeSlot;
import vn.com.cyretro.qlnhcom.view.AutoCompleteForGrridView;
import vn.com.cyretro.qlnhcom.view.IconButton;
import vn.com.cyretro.qlnhcom.view.MenuButton;

/**
 * màn hình tạo đơn hàng
 */
public class EditOrderInvoicePaymentFragment extends BaseFragment implements View.OnClickListener, OnKeySearchChange {
    //views
    @BindView(R.id.layout_product)
    RelativeLayout layout_product;


    @BindView(R.id.tvTableName)
    TextView tvTableName;

    @BindView(R.id.ivBookingIcon)
    ImageView ivBookingIcon;

    @BindView(R.id.iv_icon_table)
    ImageView ivTableIcon;

    @BindView(R.id.imgCustomerQuantity)
    ImageView imgCustomerQuantity;

    @BindView(R.id.tvCustomerQuantity)
    TextView tvCustomerQuantity;

    @BindView(R.id.imgOrderType)
    ImageView imgOrderType;

    @BindView(R.id.viewBtnCustomer)
    View viewBtnCustomer;

    @BindView(R.id.viewBtnOrderType)
    View viewBtnOrderType;

    @BindView(R.id.viewTableSelector)
    View viewTableSelector;
    @BindView(R.id.viewBooking)
    View viewBooking;

    @BindView(R.id.rvOrderDetail)
    RecyclerView rvOrderDetail;
    private View containerView;


    @BindView(R.id.rvMasterCategory)
    RecyclerView rvMasterCategory;

    @BindView(R.id.rvDetailCategory)
    RecyclerView rcvInventoryCategory;

    private TextView textViewTableName;

    @BindView(R.id.viewBtnCancel)
    MenuButton viewBtnCancel;

    @BindView(R.id.viewBtnPromotion)
    IconButton viewBtnPromotion;

    @BindView(R.id.viewBtnSaleTimeSlot)
    IconButton viewBtnSaleTimeSlot;

    @BindView(R.id.viewSetTimeSendKitchen)
    View viewSetTimeSendKitchen;

    @BindView(R.id.viewBtnPayment)
    MenuButton viewBtnPayment;

    @BindView(R.id.viewBtnSaveAndNew)
    MenuButton viewBtnSaveAndNew;

    @BindView(R.id.viewBtnSendKitchen)
    MenuButton viewBtnSendKitchen;

    @BindView(R.id.viewBtnSave)
    MenuButton viewBtnSave;

    @BindView(R.id.viewBtnOtherItem)
    LinearLayout viewBtnOtherItem;

    @BindView(R.id.viewBtnClearSearch)
    View viewBtnClearSearch;

    @BindView(R.id.atSearchInventory)
    AutoCompleteForGrridView atSearchInventory;
    @BindView(R.id.img_back_search)
    ImageView imgBackSearch;
    @BindView(R.id.iv_search)
    ImageView ivSearch;
    @BindView(R.id.lnSearchView)
    LinearLayout lnSearchView;
    @BindView(R.id.lnInventoryItemContent)
    LinearLayout lnInventoryItemContent;

    private CardView cardView;
    private GridView productGridView;
    private GridView materialGridView;
    //adapter
    private CategoryAdapter categoryAdapter;
    private ProductListAdapter categoryAdapter2;
    private InventoryItemSearchAdapter searchAdapter;
    private RecycleViewMenuCategoryAdapter menuCategoryAdapter;
    private RecycleViewDetailBillAdapter detailBillAdapter;
    //data
    private List<OrderMenuCategory> menuCategories;
    private List<InventoryItem> inventoryItems;
    private List<Category> categories;

    private boolean isLoading;
    private final int defaultLimit = 30;
    private boolean canClickOutOfStock = true;
    private boolean allowEdit = true;
    private LinearLayout layoutNoItems;
    private LinearLayout layoutCategory;
    private int productColumnCount;

    private List<InventoryItem> inventoryItems2 = new ArrayList<>();
    private List<InventoryItem> allInventoryItems = new ArrayList<>();

    //data cũ
    private List<OrderDetail> orderDetails;
    private double totalAmount = 0.0;
    private int numberOfPeople = 0;
    private Order order;
    private EditOrderMode editMode = EditOrderMode.EDIT_ORDER_BY_EDIT_INVOICE;
    private String orderId;
    private boolean isDirty = false;
    private boolean flagOnOpen = true;

    private Customer customer;

    //các cờ
    private boolean isEditing;

    private List<DinningTableReference> dinningTableReferences;
    private List<DinningTableReference> dinningTableReferences2;
    private List<OrderDetail> originalOrderDetails = new ArrayList<>();
    private double discountAmount = 0;
    private double discountAmount2 = 0;
    private double serviceCharge = 0;
    private TimeSlot timeSlot;
    private ImageView collapseIcon;
    private TextView billCodeText;
    private SelectProductByMaterialDialog selectProductDialog;
    private BookingDialog bookingDialog;

    /**
     * thêm các dòng thành phần của món vào sau vị trí của món cha
     */
    private void addMaterialDetails(List<InventoryItemMaterial> data, OrderDetail parentItem, int position, boolean isGroup) {
        for (int i = 0; i < data.size(); i++) {
            InventoryItemMaterial material = data.get(i);
            OrderDetail orderDetail = new OrderDetail();
            orderDetail.setEOrderDetailStatus(OrderDetailStatus.NOT_SEND);
            orderDetail.setOrderID(orderId);
            orderDetail.setParentID(parentItem.getOrderDetailID());
            // The detail ID is set twice with fresh UUIDs, so only the second value is kept; the
            // parent link above uses the parent's ID, not this one.
            orderDetail.setOrderDetailID(MISACommon.generateUuid());
            orderDetail.setItemID(material.getChildItemID());
            orderDetail.setOrderDetailID(MISACommon.generateUuid());
            if (material.getNote() != null)
                orderDetail.setDescription(material.getNote());
            orderDetail.setItemName(material.getInventoryItemName());
            orderDetail.setInventoryItemNameForKitchen(material.getInventoryItemNameForKitchen());
            orderDetail.setInventoryItemCode(material.getChildItemCode());
            orderDetail.setInventoryItemID(material.getChildItemID());
            orderDetail.setEEditMode(EditMode.ADD);
            orderDetail.setEInventoryItemType(parentItem.getEInventoryItemType());
            orderDetail.setUnitID(material.getUnitID());
            orderDetail.setUnitName(material.getUnitName());
            orderDetail.setQuantity(material.getQuantity());
            // Materials of a DISH_BY_MATERIAL parent are recorded at zero unit price and price;
            // for every other parent type each material row carries its own price.
            if (parentItem.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL) {
                orderDetail.setUnitPrice(0.0);
                orderDetail.setPrice(0.0);
            } else {
                orderDetail.setUnitPrice(material.getPrice());
                orderDetail.setPrice(material.getPrice());
            }
            orderDetail.setAcceptExchange(material.isAcceptExchange());
            // Each material row goes directly after its parent: row i lands at position + i + 1,
            // so with the parent at 4, three materials fill 5, 6 and 7 and keep their list order.
            detailBillAdapter.add(position + i + 1, orderDetail);
            detailBillAdapter.notifyItemInserted(position + i + 1);

        }
        // Selection moves to the last row of the whole list, which is the last inserted material
        // only when the parent was the last row.
        detailBillAdapter.setSelectedPosition(detailBillAdapter.getItemCount() - 1);
        detailBillAdapter.notifyItemRangeInserted(position, detailBillAdapter.getItemCount());
        rvOrderDetail.smoothScrollToPosition(detailBillAdapter.getItemCount() - 1);

    }

    /**
     * load lại dữ liệu
     */
    private void reloadInventoryItems() {

        try {
            allInventoryItems = InventoryItemBusiness.getActiveInventoryItems();

            // The search adapter is refilled from inventoryItems2, not from the freshly loaded
            // active items.
            searchAdapter.clear();
            try {
                searchAdapter.setItems(inventoryItems2);
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
            OrderMenuCategory orderMenuCategory = categoryAdapter.getItem(categoryAdapter.getSelectedPosition());
            switch (orderMenuCategory.getCategoryType()) {
                case COMBO:
                case CATEGORY:
                    updateCollapseState();
                    break;
                default:
                    hideCategoryCard();
                    break;
            }
            // The first column count applies only when not editing and the category card is
            // visible; every other case uses the normal count.
            if (!isEditing && cardView.getVisibility() == View.VISIBLE) {
                setProductColumnCount(getResources().getInteger(R.integer.num_column_product_first));
            } else {
                setProductColumnCount(getResources().getInteger(R.integer.num_column_product));
            }
            //phải kiểm tra hiện tag hoặc có thể bán hay không , sau đó xong mới sắp xếp để hiển thị lên gridview
            InventoryItemFilterUtils.selectVisibleItemsByMenuType(categoryAdapter.getItem(categoryAdapter.getSelectedPosition()).getCategoryType(), inventoryItems2, inventoryItems);
            AddOrderBusiness.sortInventoryItems(inventoryItems);

            categoryAdapter2.clear();
            showAllInventoryItems();

        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }


    /**
     * hiện dialog bill
     */
    private void showBillSummaryDialog() {
        try {
            calculateTotalQuantities();
            String perPerson = null;
            // The per-person amount is shown only when a head count is set, which avoids dividing
            // by zero; otherwise null is passed.
            if (numberOfPeople != 0) {
                perPerson = MISACommon.formatPriceShort((double) totalAmount / numberOfPeople);
            }
            // The discounts and service charge are cut to int, which drops any fractional part.
            DialogUtils.showOrderInfoDialogWithCallback(getActivity(), perPerson, (int) (discountAmount), (int) discountAmount2, (int) serviceCharge, new DialogUtils.ICreateDialog() {
                @Override
                public void onCreateDialog(AlertDialog alertDialog) {
                    return;
                }
            });
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * thêm thông tin món ăn vào đơn hàng
     *
     * @param item
     * @param quantity
     */
    private void addInventoryItemToOrder(InventoryItem item, double quantity) {
        if (item.getEInventoryItemType() != InventoryItemType.COMBO) {
            for (int i = 0, size = detailBillAdapter.getItemCount(); i < size; i++) {
                OrderDetail currentData = detailBillAdapter.getItem(i);
                boolean isSameInventoryItem = currentData.equalInventoryItem(item.getInventoryItemID());

                boolean flagCheck = false;

                // The merge needs the item to allow price adjustment and the row's unit price to
                // equal the item's current price. An item that does not allow price adjustment
                // therefore always gets a new row.
                flagCheck = (item.isAllowAdjustPrice() &&
                        (currentData.getUnitPrice() == (item.getPrice()) || (currentData.getUnitPrice() == 0 && item.getPrice() == 0)));

                // A new item merges into an existing row only when that row is an unsent parent of
                // the same item, has no promotion, no additions and no split description, the
                // "separate same items" setting is off, and the adjustable price matches.
                // Otherwise a new row is appended.
                if (!currentData.isApplyingPromotion() &&
                        isSameInventoryItem && currentData.isNotSend() && currentData.isParent() && !currentData.isHadAddition() &&
                        TextUtils.isEmpty(currentData.getSplitOrderDescription()) && !PermissionManager.getInstance().isSeparateSameItems() && flagCheck) {
                    Double oldQuantity = currentData.getQuantity();
                    // Rows already marked ADD stay ADD, so a row that was never saved is still
                    // inserted rather than updated.
                    if (currentData.getEEditMode() != EditMode.ADD)
                        currentData.setEEditMode(EditMode.EDIT);

                    // Quantities add up: a row of 2 that receives 1 more becomes 3.
                    currentData.setQuantity(oldQuantity + quantity);
                    refreshDetailRow(i);
                    //nếu là những item có chứa addition thì sẽ update lại số lượng của additition
                    if (currentData.isHaveAddition()) {
                        // The old quantity is passed so child rows can be rescaled from it, after
                        // the parent already holds the new total.
                        updateChildQuantities(currentData, oldQuantity);
                    }
                    updateView();
                    return;
                }
            }
            OrderDetail orderDetail = null;
            orderDetail = OrderConverter.createOrderDetailByOrderType(item, orderId, OrderType.AT_RESTAURANT);
            // A non-positive quantity keeps whatever quantity the converter set on the new row.
            if (quantity > 0)
                orderDetail.setQuantity(quantity);
            detailBillAdapter.add(orderDetail);

            int index = detailBillAdapter.getItemCount() - 1;
            int oldindex = detailBillAdapter.getSelectedPosition();
            detailBillAdapter.setSelectedPosition(detailBillAdapter.getItemCount() - 1);
            // Both the old selected row and the new row are refreshed, so the highlight moves from
            // one to the other.
            detailBillAdapter.notifyItemChanged(oldindex);
            detailBillAdapter.notifyItemInserted(index);
            int finalIndex = index;
            // The scroll is delayed 100 ms so the inserted row is laid out before the list scrolls
            // to it.
            Handler mHandler = new Handler();
            //khi chọn một item sẽ tự động scroll xuống dưới cùng- nếu không là bị ẩn view
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        rvOrderDetail.smoothScrollToPosition(finalIndex);
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }
            }, 100);
            //chỉ gọi tới với các option liên quan đến món thêm
            if (PermissionManager.getInstance().isAutoShowAdditionEnabled() && item.isAutoShowInventoryItemAddition()) {
                try {
                    List<InventoryItemDetailAddition> inventoryItemAdditionList = SQLiteInventoryItemDetailAdditionBL.getInstance().getInventoryItemDetailAdditionByInventoryItemID(orderDetail.getInventoryItemID());
                    if (inventoryItemAdditionList != null && inventoryItemAdditionList.size() > 0) {
                        showAdditionDialog(orderDetail, detailBillAdapter.getData().size() - 1, inventoryItemAdditionList);
                    }
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }
        } else { // khi là combo
            // Custom combos are expanded with their materials through a wrapper; other combos only
            // have their quantity added.
            if (item.isCustomCombo()) {
                InventoryWrapper inventoryWrapper = new InventoryWrapper();
                inventoryWrapper.setInventoryItem(item);
                List<InventoryItemMaterial> inventoryItemMaterials = loadInventoryItemMaterials(item.getInventoryItemID());
                inventoryWrapper.setListChild(inventoryItemMaterials);
                mergeWrapperIntoOrder(inventoryWrapper, quantity);
            } else {
                addInventoryItemQuantity(item, quantity);
            }

        }
        // On the merge path the method has already called updateView and returned before reaching
        // this line.
        updateView();
    }

    /**
     * load lên chi tiết đơn hàng
     */
    private void loadOrderDetails(String m_sOrderID) {
        try {
            Type listType = new TypeToken<ArrayList<OrderDetail>>() {
            }.getType();
            Gson gson = new Gson();
            //kiểm tra xem đã bửi hay chưa , nếu sử lý xong rồi thì sẽ set là false , không cho sửa nữa
            isDirty = true;
            //nếu có bất kỳ 1 trường hợp k hợp lệ thì hủy , 2 là với trạng thái đã gửi bếp
            for (Iterator<OrderDetail> itr = originalOrderDetails.iterator(); itr.hasNext(); ) {
                OrderDetail orderDetail = itr.next();
                // The result of cloneObject is not kept here.
                orderDetail.cloneObject();
                boolean isOrder = false;
                // An OTHER_DIFFERENT row only counts toward the sent check when it has a kitchen
                // or bar print ID; other types always count.
                if (orderDetail.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT) {
                    isOrder = !TextUtils.isEmpty(orderDetail.getPrintKitchenBarID());
                }
                if (orderDetail.getEInventoryItemType() != InventoryItemType.OTHER_DIFFERENT || isOrder) {
                    switch (orderDetail.getEOrderDetailStatus()) {
                        case SENT:
                        case PROCESSING:
                        case RETURNED: {
                            //không cho sửa
                            isDirty = false;
                        }
                        break;
                        case NOT_SEND: {
                            break;
                        }
                    }
                }

                //cập nhật cờ cho phép sửa giá theo món
                if (orderDetail.isParent()) {
                    if (!MISACommon.isNullOrEmpty(orderDetail.getItemID())) {
                        InventoryItem inventoryItem = SQLiteInventoryItemBL.getInstance().getInventoryItemByItemID(orderDetail.getItemID());
                        orderDetail.setAllowAdjustPrice(inventoryItem != null && inventoryItem.isAllowAdjustPrice());
                    }
                }

            }
            detailBillAdapter.setHideActionsWhenServed(false);
            //Cập nhật trạng thái đã trả món và hiển thị đầy đủ nút hành động (delete, return, promotion)
            AddOrderBusiness.markServedAndAdditionFlags(originalOrderDetails);

            detailBillAdapter.clear();
            detailBillAdapter.addAll(originalOrderDetails);

            // Table references already held in memory take priority over those stored for the
            // order ID. The in-memory list is refilled in place rather than replaced.
            if (dinningTableReferences2 != null && !dinningTableReferences2.isEmpty()) {
                dinningTableReferences.clear();
                dinningTableReferences.addAll(dinningTableReferences2);
            } else {
                dinningTableReferences = SQLiteOrderBL.getInstance().getDinningTableReferenceByOrderID(m_sOrderID);
            }
            // If the order has no time slot ID, the time slot field keeps its earlier value, and
            // that value, possibly null, is passed on below.
            if (order.getTimeSlotID() != null) {
                timeSlot = SQLiteSalePolicy.getInstance().getTimeSlotByTimeSlotID(order.getTimeSlotID());
            }
            // The adapter is refreshed before time slot prices are applied to its rows.
            detailBillAdapter.notifyDataSetChanged();
            //check thời gian
            applyTimeSlotPrices(timeSlot);

        } catch (Exception e) {
            MISACommon.logException(e);

        }

    }


    /**
     * thêm vào đơn
     *
     * @param item
     */
    private void addOneInventoryItem(InventoryItem item) {
        // Every single add goes through the out-of-stock confirmation with a quantity of 1. The
        // item is added only if the user confirms.
        showOutOfStockDialog(item, 1);

    }


    /**
     * tạo loại item được chọn để search ở thanh search
     */
    private void initSortSpinnerItems() {
        ArrayList<ItemSpinner> itemSpinnerArrayList = new ArrayList<>();
        itemSpinnerArrayList.add(new ItemSpinner(2, getString(R.string.create_order_spn_item_name), R.drawable.ic_sort));
        itemSpinnerArrayList.add(new ItemSpinner(1, getString(R.string.create_order_spn_upsell), R.drawable.ic_favorite_gray));

    }

    /**
     * bắt sự kiện khi chọn một hàng hoá hết hàng
     *
     * @param item
     * @param quantity
     */
    private void showOutOfStockDialog(InventoryItem item, double quantity) {

        String strTitle = getString(R.string.create_order_label_out_of_stock_notify);

        ConfirmDialog confirmDialog = new ConfirmDialog(getActivity(), String.format(getString(R.string.dialog_comfirm_msg_item_out_of_stock), item.getInventoryItemName()), new OnClickDialogListener() {
            @Override
            public void clickButtonPositive(int arg1) {
                addOutOfStockItem(item, quantity);
            }

            @Override
            public void clickButtonNegative(int arg1) {
            }

        });

        confirmDialog.setShowTitle(true);
        confirmDialog.setTitle(strTitle);
        confirmDialog.show(getChildFragmentManager());

    }


    /**
     * tạo danh mục ưa thích
     *
     * @return
     */
    private OrderMenuCategory createFavoriteCategory() {
        OrderMenuCategory orderMenuCategory = new OrderMenuCategory();
        orderMenuCategory.setName(getString(R.string.create_order_label_favorite));
        return orderMenuCategory;
    }

    /**
     * show dialog thêm order detail
     *
     * @param orderDetail
     * @param position
     * @param inventoryItemAdditionList
     */
    private void showAdditionDialog(OrderDetail orderDetail, int position, List<InventoryItemDetailAddition> inventoryItemAdditionList) {
        try {
            List<OrderDetail> listSelectedByOrderDetail = getChildDetails(orderDetail);
            OtherOrderItemsDialog dialog = new OtherOrderItemsDialog(getActivity(), orderDetail, inventoryItemAdditionList, position);

            if (timeSlot != null) {
                dialog.setLabel(timeSlot.getTimeSlotID());
            }

            dialog.setMode(order.getEOrderType());
            dialog.setFlag(flagOnOpen);
            OtherOrderItemsFragment otherOrderItemsFragment = dialog.getFragment();
            otherOrderItemsFragment.setRequestArgs(new IRequestOtherDialogArgs() {
                @Override
                public OrderDetailWrapper IGetOrderDetailWrapper() {
                    return null;
                }

                @Override
                public List<OrderDetail> getListSelectedByOrderDetail() {
                    return listSelectedByOrderDetail;
                }
            });
            otherOrderItemsFragment.setDialogListener(new OtherOrderItemsFragment.OnClickDialogListener() {
                @Override
                public void clickButtonNegative(int arg1) {
                    try {
                        dialog.dismiss();
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }

                @Override
                public void clickButtonPositive(int position2, List<InventoryItemDetailAddition> inventoryItemAdditionList,
                                                InventoryItemDetailAddition inventoryItemDetailAddition, OrderDetail selectedItemOrderDetail, List<String> deletedDetailIds, OrderDetailWrapper orderDetailWrapper) {
                    try {
                        dialog.dismiss();
                        if (inventoryItemDetailAddition != null) {
                            addInventoryItemAddition(inventoryItemDetailAddition, selectedItemOrderDetail, position2);
                        } else {
                            // Additions are removed by ID before the new selection is inserted, so
                            // the result replaces the old additions instead of adding to them.
                            deleteDetailsByIds(deletedDetailIds, position2);
                            int parentIndex = findParentIndex(selectedItemOrderDetail);
                            // A parent index above zero is used as the insertion point; an index
                            // of 0 or below falls back to the position reported by the dialog.
                            if (parentIndex > 0) {
                                addItemsAfter(inventoryItemAdditionList, selectedItemOrderDetail, parentIndex);
                            } else {
                                addItemsAfter(inventoryItemAdditionList, selectedItemOrderDetail, position2);
                            }
                        }
                        updateView();
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }

            });
            dialog.show(getChildFragmentManager());
        } catch (
                Exception ex) {
            MISACommon.logException(ex);
        }

    }

    private void addExchangeItems(List<InventoryItem> inventoryItemAdditionList, List<OrderDetail> compensationList, OrderDetail selectedEntry, int position) {
        for (int i = 0; i < inventoryItemAdditionList.size(); i++) {
            InventoryItem inventoryItem = inventoryItemAdditionList.get(i);
            boolean found = false;
            // Tìm kiếm trong compensationList
            for (OrderDetail compensationItem : compensationList) {
                if (compensationItem.equalInventoryItem(inventoryItem.getInventoryItemID()) &&
                        compensationItem.isAcceptExchange() &&
                        TextUtils.equals(compensationItem.getOriginalItemID(), inventoryItem.getInventoryItemID())) {
                    // Cập nhật số lượng nếu item đã tồn tại và khớp điều kiện
                    compensationItem.setQuantity(compensationItem.getQuantity() + inventoryItem.getQuantity());
                    found = true;
                    break;
                }
            }

            // Nếu không tìm thấy, tạo mới và thêm vào detailBillAdapter
            if (!found) {
                OrderDetail newOrderItem = OrderConverter.createComboOrderDetailByOrderType(inventoryItem, selectedEntry, OrderType.AT_RESTAURANT);
                // Rows with no match are inserted at position + i + 1. Merged items still use up
                // their i, so positions can skip: items 0 and 2 new and item 1 merged, with
                // position 3, land at 4 and 6.
                detailBillAdapter.add(position + i + 1, newOrderItem);

            }
        }


    }


}
