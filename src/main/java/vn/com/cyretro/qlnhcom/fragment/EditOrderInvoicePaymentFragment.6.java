package vn.com.cyretro.qlnhcom.fragment;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.MainActivity;
import vn.com.cyretro.qlnhcom.adapter.InventoryItemSearchAdapter;
import vn.com.cyretro.qlnhcom.adapter.RecycleViewDetailBillAdapter;
import vn.com.cyretro.qlnhcom.adapter.RecycleViewMenuCategoryAdapter;
import vn.com.cyretro.qlnhcom.adapter.ProductListAdapter;
import vn.com.cyretro.qlnhcom.adapter.CategoryAdapter;
import vn.com.cyretro.qlnhcom.base.BaseFragment;
import vn.com.cyretro.qlnhcom.business.AddOrderBusiness;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.InventoryItemFilterUtils;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteInventoryItemBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteInventoryItemMaterialBL;
import vn.com.cyretro.qlnhcom.database.store.SQLitePromotionBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSalePolicy;
import vn.com.cyretro.qlnhcom.dialog.BookingDialog;
import vn.com.cyretro.qlnhcom.dialog.EditPriceDialog;
import vn.com.cyretro.qlnhcom.dialog.SelectProductByMaterialDialog;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.NationalLanguage2;
import vn.com.cyretro.qlnhcom.enums.InventoryItemType;
import vn.com.cyretro.qlnhcom.enums.InventoryCategoryType;
import vn.com.cyretro.qlnhcom.enums.MenuCategoryType;
import vn.com.cyretro.qlnhcom.enums.EditOrderMode;
import vn.com.cyretro.qlnhcom.listener.OnKeySearchChange;
import vn.com.cyretro.qlnhcom.object.InventoryItem;
import vn.com.cyretro.qlnhcom.object.InventoryItemMaterial;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.OrderMenuCategory;
import vn.com.cyretro.qlnhcom.view.AutoCompleteForGrridView;
import vn.com.cyretro.qlnhcom.view.MenuButton;
import vn.com.cyretro.qlnhcom.view.MessageDialog2;

public class EditOrderInvoicePaymentFragment extends BaseFragment implements View.OnClickListener, OnKeySearchChange {

    private EditOrderMode editMode;
    private boolean allowEdit = true;

    private Order order;
    private List<OrderDetail> orderDetails;
    private List<OrderDetail> originalOrderDetails;

    private double totalAmount = 0.0;
    private int numberOfPeople = 0;

    private boolean isEditing;
    private boolean hasPendingChanges;

    private List<OrderMenuCategory> menuCategories;
    private List<InventoryItem> inventoryItems;
    private List<InventoryItem> inventoryItems2 = new ArrayList<>();
    private List<InventoryItem> allInventoryItems = new ArrayList<>();

    // 1. Quản lý Danh mục
    private CategoryAdapter categoryAdapter;
    private RecycleViewMenuCategoryAdapter menuCategoryAdapter;

    // 2. Quản lý Sản phẩm
    private ProductListAdapter categoryAdapter2;
    private InventoryItemSearchAdapter searchAdapter;
    private int productColumnCount;

    // 3. Quản lý Chi tiết hóa đơn
    private RecycleViewDetailBillAdapter detailBillAdapter;

    private SelectProductByMaterialDialog selectProductDialog;
    private BookingDialog bookingDialog;
    private String orderId;

    @BindView(R.id.rvDetailCategory)
    RecyclerView rcvInventoryCategory;
    @BindView(R.id.rvMasterCategory)
    RecyclerView rvMasterCategory;
    @BindView(R.id.rvOrderDetail)
    RecyclerView rvOrderDetail;

    private GridView productGridView, materialGridView;
    @BindView(R.id.atSearchInventory)
    AutoCompleteForGrridView atSearchInventory;

    @BindView(R.id.viewBooking)
    View viewBooking;
    @BindView(R.id.viewBtnOrderType)
    View viewBtnOrderType;
    @BindView(R.id.viewSetTimeSendKitchen)
    View viewSetTimeSendKitchen;
    @BindView(R.id.viewBtnSaveAndNew)
    MenuButton viewBtnSaveAndNew;
    @BindView(R.id.viewBtnSave)
    MenuButton viewBtnSave;
    @BindView(R.id.viewBtnPayment)
    MenuButton viewBtnPayment;
    @BindView(R.id.viewBtnSendKitchen)
    MenuButton viewBtnSendKitchen;
    @BindView(R.id.viewTableSelector)
    View viewTableSelector;

    @BindView(R.id.imgCustomerQuantity)
    ImageView imgCustomerQuantity;
    @BindView(R.id.tvCustomerQuantity)
    TextView tvCustomerQuantity;
    private TextView textViewTableName;
    private TextView billCodeText;

    
    /**
     * Rebuilds the product grid after the order changes, keeping the current master and menu
     * category selection. Both adapters receive the order first so item rendering reflects it
     * before the lists are refilled.
     */
    private void refreshProductList() {
        searchAdapter.setOrder(order);
        searchAdapter.notifyDataSetChanged();
        categoryAdapter2.setOrder(order);

        // Re-apply active category filter
        int selectedCategoryIndex = menuCategoryAdapter.getSelected();
        InventoryCategoryType categoryType = categoryAdapter.getItem(categoryAdapter.getSelectedPosition()).getCategoryType();
        switch (categoryType) {
            case FOOD:
            case MATERIAL:
            case DRINK:
            case TOPPING: {
                // Guards against a selected index left over from an earlier, longer category list;
                // when it falls outside the current list, category stays null and the ID lookup
                // below is skipped.
                OrderMenuCategory category = menuCategoryAdapter.getItemCount() > 0 && selectedCategoryIndex < menuCategoryAdapter.getItemCount()
                        ? menuCategoryAdapter.getItem(selectedCategoryIndex)
                        : null;
                if (selectedCategoryIndex == 0) {
                    InventoryItemFilterUtils.filterByCategoryType(categoryAdapter.getItem(categoryAdapter.getSelectedPosition()).getCategoryType(), inventoryItems2, inventoryItems);
                    // Index 0 of the menu category list is the favorite entry that
                    // loadMenuCategories inserts at the front, so it is filtered by category type
                    // from inventoryItems2 rather than looked up by menu category ID.
                    AddOrderBusiness.sortInventoryItems(inventoryItems);
                } else if (category != null && category.isIsAll()) {
                    InventoryItemFilterUtils.filterByCategoryType(categoryAdapter.getItem(categoryAdapter.getSelectedPosition()).getCategoryType(), MainActivity.inventoryItems, inventoryItems);
                } else {
                    try {
                        // Item IDs are joined with a trailing "_" after each one, e.g. IDs A and B
                        // give "A_B_", the form filterByInventoryItemIds receives here.
                        StringBuilder inventoryIds = new StringBuilder();
                        if (selectedCategoryIndex >= 0 && selectedCategoryIndex < menuCategoryAdapter.getItemCount()) {
                            List<InventoryItem> categoryInventoryItems = SQLiteInventoryItemBL.getInstance().GetAllInventoryItemByMenuCategoryID(menuCategoryAdapter.getItem(selectedCategoryIndex).getID());
                            if (categoryInventoryItems != null) {
                                for (InventoryItem item : categoryInventoryItems) {
                                    inventoryIds.append(item.getInventoryItemID()).append("_");
                                }
                            }
                            InventoryItemFilterUtils.filterByInventoryItemIds(inventoryIds.toString(), inventoryItems2, inventoryItems);
                        } else {
                            InventoryItemFilterUtils.filterByCategoryType(categoryAdapter.getItem(categoryAdapter.getSelectedPosition()).getCategoryType(), inventoryItems2, inventoryItems);
                            AddOrderBusiness.sortInventoryItems(inventoryItems);
                        }
                    } catch (Exception e) {
                        MISACommon.handleException(e);
                    }
                }
                categoryAdapter2.clear();
                categoryAdapter2.addItems(inventoryItems);
                categoryAdapter2.notifyDataSetChanged();
                // Scrolls the grid back to the first product so a new filter result is not shown
                // from the old scroll position.
                productGridView.setSelection(0);
                atSearchInventory.dismissSearchResult();
            }
            break;
            case TYPE_PRODUCT:
                setProductColumnCount(getResources().getInteger(R.integer.num_column_product));
                // Product-type view groups the whole inventoryItems2 list and shows it a page at a
                // time instead of filtering by menu category.
                AddOrderBusiness.groupInventoryItemsByType(inventoryItems2);
                categoryAdapter2.clear();
                showFirstPageOfItems();
                categoryAdapter2.notifyDataSetChanged();
                resetMenuState();
                break;
            case TOOL:
                setProductColumnCount(getResources().getInteger(R.integer.num_column_product));
                InventoryItemFilterUtils.filterByCategoryType(categoryAdapter.getItem(categoryAdapter.getSelectedPosition()).getCategoryType(),
                        MainActivity.inventoryItems, inventoryItems);
                categoryAdapter2.clear();
                categoryAdapter2.addItems(inventoryItems);
                categoryAdapter2.notifyDataSetChanged();
                resetMenuState();
                break;
            default:
                break;
        }
    }

    private void showSaveOnlyButtons() {
        viewBooking.setVisibility(View.GONE);
        viewBtnOrderType.setVisibility(View.GONE);
        viewBtnSaveAndNew.setVisibility(View.GONE);
        viewBtnSave.setVisibility(View.VISIBLE);
        viewBtnPayment.setVisibility(View.GONE);
        viewBtnSendKitchen.setVisibility(View.GONE);
        viewSetTimeSendKitchen.setVisibility(View.GONE);
        billCodeText.setVisibility(View.GONE);
    }

    /**
     * Walks from the end so that deleting row i does not shift the rows still to be checked. Only
     * the first matching child is removed. It is also appended to orderDetails in DELETE mode so
     * the removal is kept after the row leaves the adapter.
     */
    private void deleteChildOrderDetail(OrderDetail deletedItem, OrderDetail parentOrderDetail) {
        for (int i = detailBillAdapter.getItemCount() - 1; i >= 0; i--) {
            OrderDetail detail = detailBillAdapter.getItem(i);
            if (detail.isChild(parentOrderDetail)
                    && TextUtils.equals(detail.getOrderDetailID(), deletedItem.getOrderDetailID())) {
                detail.setEditMode(EditMode.DELETE.getValue());
                detail.setEEditMode(EditMode.DELETE);
                orderDetails.add(detail);
                detailBillAdapter.delete(i);
                return;
            }
        }
    }

    private void hideEditButtons() {
        viewBooking.setVisibility(View.GONE);
        viewBtnOrderType.setVisibility(View.GONE);
        viewBtnSaveAndNew.setVisibility(View.GONE);
        viewBtnSave.setVisibility(View.GONE);
        viewBtnSendKitchen.setVisibility(View.GONE);
        viewSetTimeSendKitchen.setVisibility(View.GONE);
    }

    /**
     * Returns null when loading fails, so callers receive null rather than an empty list.
     * Time-slot prices are applied after the list is filled so each material carries the price for
     * the current slot.
     */
    private List<InventoryItemMaterial> loadInventoryItemMaterials(String inventoryItemId) {
        try {
            List<InventoryItemMaterial> materials = SQLiteInventoryItemMaterialBL.getInstance()
                    .getInventoryItemMaterialByInventoryItemID(inventoryItemId);
            InventoryItemFilterUtils.fillInventoryItemMaterials(inventoryItemId, materials);
            applyTimeSlotPrices(materials);
            return materials;
        } catch (Exception e) {
            MISACommon.handleException(e);
            return null;
        }
    }

    /**
     * The promotion button is hidden when no promotion runs today or when editing a booking or
     * delivery order. A failed count query leaves the button as it was.
     */
    private void handlePromotionCheck() {
        try {
            if (SQLitePromotionBL.getInstance().getCountPromotionOnDay() == 0
                    || editMode == EditOrderMode.EDIT_ORDER_BY_BOOKING_DELIVERY) {
                hidePromotionButton();
            } else {
                showPromotionButton();
            }
        } catch (Exception e) {
            MISACommon.handleException(e);
        }
    }

    /**
     * Only the first child row whose item matches the material is updated. Its quantity is the
     * per-unit material quantity times the parent quantity, e.g. 2 per unit × 3 parents = 6.
     */
    private void updateChildMaterialDetail(InventoryItemMaterial material, OrderDetail menuItemPriceDetail) {
        for (int i = detailBillAdapter.getItemCount() - 1; i >= 0; i--) {
            OrderDetail currentItem = detailBillAdapter.getItem(i);
            if (currentItem.isChild(menuItemPriceDetail)
                    && TextUtils.equals(currentItem.getItemID(), material.getChildItemID())) {
                // A child of a newly added parent stays ADD, since there is no stored row to edit
                // yet; otherwise it is marked EDIT.
                if (menuItemPriceDetail.getEEditMode() == EditMode.ADD) {
                    currentItem.setEditMode(EditMode.ADD.getValue());
                    currentItem.setEEditMode(EditMode.ADD);
                } else {
                    currentItem.setEditMode(EditMode.EDIT.getValue());
                    currentItem.setEEditMode(EditMode.EDIT);
                }
                currentItem.setQuantity(material.getQuantity() * menuItemPriceDetail.getQuantity());
                break;
            }
        }
    }

    private void setupMasterCategoryView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);

        RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
                outRect.set(4, 0, 0, 0);  // left, top, right, bottom offset in pixels
            }

            @Override
            public void onDraw(Canvas c, RecyclerView parent) {
                int width = 4;        // the width of the divider in pixels
                int top = parent.getTop();
                // bottom is computed from top minus padding, so the rectangle has no positive
                // height. The divider is transparent, so spacing comes only from the 4px left
                // offset above.
                int bottom = parent.getTop() - parent.getPaddingBottom();
                ColorDrawable divider = new ColorDrawable(Color.TRANSPARENT);
                int childCount = parent.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View child = parent.getChildAt(i);
                    RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                    int left = child.getLeft() + params.leftMargin;
                    int right = left + width;
                    divider.setBounds(left, top, right, bottom);
                    divider.draw(c);
                }
            }
        };
        rvMasterCategory.addItemDecoration(itemDecoration);
        rvMasterCategory.setLayoutManager(layoutManager);
        rvMasterCategory.setAdapter(categoryAdapter);
    }

    /**
     * The time-slot price button applies only when editing an invoice with time-slot policy on. It
     * is hidden when the order's sale channel, or its delivery partner if sale channels are off,
     * has its own item prices.
     */
    private void checkSaleChannelPrice() {
        if (MainActivity.isSalePolicyByTimeSlotEnabled() && editMode == EditOrderMode.EDIT_ORDER_BY_EDIT_INVOICE) {
            String deliverPartyId;
            if (PermissionManager.getInstance().isSaleChannelEnabled()) {
                deliverPartyId = order.getSaleChanelID();
            } else {
                deliverPartyId = order.getDeliveryPartnerID();
            }
            if (!MISACommon.isNullOrEmpty(deliverPartyId) && SQLiteSalePolicy.getInstance().getCountInventoryItemSalePriceByDeliveryPartnerID(deliverPartyId) > 0) {
                hideSaleTimeSlotButton();
            } else {
                showSaleTimeSlotButton();
            }
        } else {
            hideSaleTimeSlotButton();
        }
    }

    private void showOrderTypeButton() {
        viewBtnOrderType.setEnabled(true);
        viewBtnOrderType.setVisibility(View.VISIBLE);
    }

    private void setupOrderDetailView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(RecyclerView.VERTICAL);

        // Empties any rows left from an earlier setup before the adapter is attached again.
        if (detailBillAdapter != null) {
            detailBillAdapter.clear();
        }

        rvOrderDetail.setLayoutManager(layoutManager);
        rvOrderDetail.setHasFixedSize(true);
        rvOrderDetail.setAdapter(detailBillAdapter);
    }

    private void checkOrderDetailsAndProceed() {
        if (detailBillAdapter != null && detailBillAdapter.getItemCount() > 0) {
            hideNoDataView();
        } else {
            showBottomLayout();
        }
    }

    private void setupInventoryCategoryView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        rcvInventoryCategory.setHasFixedSize(true);
        rcvInventoryCategory.setLayoutManager(layoutManager);
        rcvInventoryCategory.setAdapter(menuCategoryAdapter);
    }

    private void updateCustomerQuantity() {
        if (numberOfPeople > 0) {
            imgCustomerQuantity.setImageResource(R.drawable.ic_vector_customer_fill);
        } else {
            imgCustomerQuantity.setImageResource(R.drawable.ic_vector_customer);
        }
        tvCustomerQuantity.setText(String.format(Locale.getDefault(), "%s", numberOfPeople));
        onCustomerQuantityChanged();
    }

    private int getResourceColor(int colorResId) {
        return ContextCompat.getColor(getActivity(), colorResId);
    }

    private void setInventoryGridAdapter() {
        productGridView.setAdapter(categoryAdapter2);
    }

    private void setCurrencyText(String currencyText) {
        billCodeText.setText(String.format("%s%s", MISACommon.getCurrencySymbol(), currencyText));
    }

    /**
     * Searches only inventoryItems2 and returns null when nothing matches; callers fall back to a
     * database lookup.
     */
    private InventoryItem findInventoryItemById(String inventoryItemId) {
        for (InventoryItem item : inventoryItems2) {
            if (item.getInventoryItemID().equals(inventoryItemId)) {
                return item;
            }
        }
        return null;
    }

    private void setProductColumnCount(int columnCount) {
        productColumnCount = columnCount;
        productGridView.setNumColumns(columnCount);
    }

    /**
     * Collects children in reverse adapter order, from last row to first.
     */
    private List<OrderDetail> getChildOrderDetails(OrderDetail parentOrderDetail) {
        List<OrderDetail> childDetails = new ArrayList<>();
        for (int i = detailBillAdapter.getItemCount() - 1; i >= 0; i--) {
            OrderDetail detail = detailBillAdapter.getItem(i);
            if (detail.isChild(parentOrderDetail)) {
                childDetails.add(detail);
            }
        }
        return childDetails;
    }

    private void setupSearchResultView() {
        atSearchInventory.setRecyclerView(materialGridView);
        atSearchInventory.setAdapter(searchAdapter);
    }

    private void updateTotalAmount() {
        totalAmount = MISACommon.roundMoney(MISACommon.calculateTotalAmount(detailBillAdapter.getData()));
        textViewTableName.setText(MISACommon.formatMoney(totalAmount));
    }

    /**
     * Keeps one row per promotion and item pair. Combo child rows, those with a parent ID, are
     * skipped so a promoted combo counts once through its parent row.
     */
    private List<OrderDetail> getUniquePromotionDetails() {
        List<OrderDetail> uniqueDetails = new ArrayList<>();
        for (OrderDetail detail : detailBillAdapter.getData()) {
            if (detail.getPromotionID() != null && (detail.getEInventoryItemType() == InventoryItemType.COMBO && detail.getParentID() == null || detail.getEInventoryItemType() != InventoryItemType.COMBO)) {
                boolean isDuplicate = false;
                for (OrderDetail existingDetail : uniqueDetails) {
                    if (existingDetail.getPromotionID().equals(detail.getPromotionID()) && TextUtils.equals(existingDetail.getItemID(), detail.getItemID())) {
                        isDuplicate = true;
                        break;
                    }
                }
                if (!isDuplicate) {
                    uniqueDetails.add(detail);
                }
            }
        }
        return uniqueDetails;
    }

    private void loadMenuCategoriesDefault(MenuCategoryType selectedCategoryId) {
        loadMenuCategories(selectedCategoryId, 0);
    }

    /**
     * Returns the last row that is a child of the given detail. When none exists the result is 0,
     * which is indistinguishable from a real match at row 0.
     */
    private int findParentIndex(OrderDetail selectedOrderDetail) {
        for (int i = detailBillAdapter.getItemCount() - 1; i >= 0; i--) {
            OrderDetail detail = detailBillAdapter.getItem(i);
            if (detail.isChild(selectedOrderDetail)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Germany and Vietnam keep the filtered order as it is, while other countries get the sorted
     * order. The favorite category is added at index 0 only when at least one category exists.
     * This matches the index-0 handling in refreshProductList.
     */
    private void loadMenuCategories(MenuCategoryType selectedCategoryId, int selectedIndex) {
        ArrayList<OrderMenuCategory> categories = new ArrayList<>();
        InventoryItemFilterUtils.filterMenuCategories(selectedCategoryId, MainActivity.orderMenuCategories, categories);
        if (PermissionManager.getCountry() == NationalLanguage2.GERMANY || PermissionManager.getCountry() == NationalLanguage2.VIETNAM) {
            menuCategories = categories;
        } else {
            menuCategories = InventoryItemFilterUtils.sortMenuCategories(categories);
        }
        if (menuCategories.size() > 0) {
            menuCategoryAdapter.clear();
            menuCategoryAdapter.setSelected(selectedIndex);
            menuCategories.add(0, createFavoriteCategory());
            menuCategoryAdapter.addAll(menuCategories);
            // Posted to the view's queue so the refresh runs after the current layout pass. The
            // null check covers an adapter released before the runnable runs.
            rcvInventoryCategory.post(new Runnable() {
                @Override
                public void run() {
                    if (menuCategoryAdapter != null) {
                        menuCategoryAdapter.notifyDataSetChanged();
                    }
                }
            });
        } else {
            resetMenuState();
        }
    }

    /**
     * Increases an existing unsent line instead of adding a new one, but only when that line has
     * no split description or promotion, is not blocked from merging, uses the same materials, and
     * separate order lines are off. Every qualifying line in the list receives the quantity, not
     * just the first one. A new line is added only when none qualifies.
     */
    private void addInventoryItemQuantity(InventoryItem inventoryItem, double quantity) {
        boolean merged = false;
        for (int i = 0; i < detailBillAdapter.getItemCount(); i++) {
            OrderDetail orderDetail = detailBillAdapter.getItem(i);
            if (orderDetail.isParent() && orderDetail.equalInventoryItem(inventoryItem.getInventoryItemID()) && orderDetail.isNotSend() && TextUtils.isEmpty(orderDetail.getSplitOrderDescription()) && !PermissionManager.getInstance().isSeparateOrderLines() && !AddOrderBusiness.isMergeBlocked(detailBillAdapter.getData(), orderDetail, i) && orderDetail.getPromotionID() == null) {
                List<OrderDetail> existingDetails = AddOrderBusiness.getChildDetails(detailBillAdapter.getData(), orderDetail, i);
                if (AddOrderBusiness.isSameMaterials(loadInventoryItemMaterials(inventoryItem.getInventoryItemID()), existingDetails)) {
                    // The old quantity is kept so child rows can be rescaled from it after the
                    // parent changes.
                    Double prevQuantity = orderDetail.getQuantity();
                    if (orderDetail.getEEditMode() != EditMode.ADD) {
                        orderDetail.setEEditMode(EditMode.EDIT);
                    }
                    orderDetail.setQuantity(prevQuantity + quantity);
                    detailBillAdapter.notifyItemChanged(i);
                    updateChildQuantities(orderDetail, prevQuantity);
                    merged = true;
                }
            }
        }
        if (!merged) {
            addInventoryItemToOrder2(inventoryItem, quantity);
        }
    }

    /**
     * The original price comes from the cached list, then from the database. If neither has the
     * item, the dialog opens without one.
     */
    private void showEditPriceDialog(int position) {
        try {
            final EditPriceDialog priceDialog = new EditPriceDialog();
            priceDialog.setOrderDetail(detailBillAdapter.getItem(position));
            OrderDetail orderDetail = detailBillAdapter.getItem(position);
            InventoryItem inventoryItem = findInventoryItemById(orderDetail.getItemID());
            if (inventoryItem == null) {
                inventoryItem = SQLiteInventoryItemBL.getInstance().getInventoryItemByItemID(orderDetail.getItemID());
            }
            if (inventoryItem != null) {
                priceDialog.setOriginalPrice(inventoryItem.getUnitPriceByTimeOrOrderType(order.getEOrderType()));
            }
            priceDialog.setOnButtonControlClick(new EditPriceDialog.IButtonControlClick() {
                @Override
                public void onOkClick(String priceInput) {
                    if (MISACommon.isNullOrEmpty(priceInput)) {
                        new MessageDialog2(getActivity(), getString(R.string.add_other_product_not_empty_price)).show();
                    } else {
                        // An empty entry and a negative price both leave the dialog open with a
                        // message. A valid price sets both unit price and price, then recomputes
                        // the rounded order total.
                        double price = MISACommon.parseDouble(priceInput);
                        if (price < 0.0) {
                            new MessageDialog2(getActivity(), String.format(getString(R.string.payment_debit_money_must_larger_param), String.valueOf(0))).show();
                        } else {
                            OrderDetail orderDetail1 = detailBillAdapter.getItem(position);
                            orderDetail1.setUnitPrice(price);
                            orderDetail1.setPrice(price);
                            if (orderDetail1.getEEditMode() != EditMode.ADD) {
                                orderDetail1.setEEditMode(EditMode.EDIT);
                            }
                            detailBillAdapter.notifyItemChanged(position);
                            totalAmount = MISACommon.roundMoney(MISACommon.calculateTotalAmount(detailBillAdapter.getData()));
                            order.setTotalAmount(totalAmount);
                            textViewTableName.setText(MISACommon.formatMoney(totalAmount));

                            priceDialog.dismiss();
                        }
                    }
                }

                @Override
                public void onCancelClick() {
                    priceDialog.dismiss();
                }
            });
            priceDialog.show(getChildFragmentManager());
        } catch (Exception e) {
            MISACommon.handleException(e);
        }
    }

    private void showTableSelector() {
        viewTableSelector.setVisibility(View.VISIBLE);
    }
}
