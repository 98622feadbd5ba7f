package vn.com.cyretro.qlnhcom.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import java.util.ArrayList;
import java.util.List;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.MainActivity;
import vn.com.cyretro.qlnhcom.adapter.RecycleViewDetailBillAdapter;
import vn.com.cyretro.qlnhcom.base.BaseFragment;
import vn.com.cyretro.qlnhcom.business.AddOrderBusiness;
import vn.com.cyretro.qlnhcom.business.InventoryItemBusiness;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.ViewSlideAnimator;
import vn.com.cyretro.qlnhcom.common.OrderConverter;
import vn.com.cyretro.qlnhcom.common.InventoryItemFilterUtils;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSalePolicy;
import vn.com.cyretro.qlnhcom.dialog.ChangeProductDialog;
import vn.com.cyretro.qlnhcom.dialog.DetailAdditionalDialog;
import vn.com.cyretro.qlnhcom.dialog.SelectProductByMaterialDialog;
import vn.com.cyretro.qlnhcom.dialog.SelectTableDialog;
import vn.com.cyretro.qlnhcom.enums.OrderDetailStatus;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.SaveType;
import vn.com.cyretro.qlnhcom.enums.InventoryItemType;
import vn.com.cyretro.qlnhcom.listener.OnKeySearchChange;
import vn.com.cyretro.qlnhcom.mobile.entities.InventoryWrapper;
import vn.com.cyretro.qlnhcom.object.Customer;
import vn.com.cyretro.qlnhcom.object.DinningTableReference;
import vn.com.cyretro.qlnhcom.object.InventoryItem;
import vn.com.cyretro.qlnhcom.object.InventoryItemDetailAddition;
import vn.com.cyretro.qlnhcom.object.InventoryItemMaterial;
import vn.com.cyretro.qlnhcom.object.InventoryItemSalePriceByTimeSlot;
import vn.com.cyretro.qlnhcom.object.MapObject;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.TimeSlot;
import vn.com.cyretro.qlnhcom.popup.PopupOrderDetail;
import vn.com.cyretro.qlnhcom.popup.PopupOrderDetailBill;
import vn.com.cyretro.qlnhcom.view.IconButton;

public class EditOrderInvoicePaymentFragment extends BaseFragment implements View.OnClickListener, OnKeySearchChange {


    @BindView(R.id.rvOrderDetail)
    RecyclerView rvOrderDetail;
    @BindView(R.id.viewBtnPromotion)
    IconButton viewBtnPromotion;
    @BindView(R.id.viewBtnSaleTimeSlot)
    IconButton viewBtnSaleTimeSlot;


    private RecycleViewDetailBillAdapter detailBillAdapter;
    private SelectProductByMaterialDialog selectProductDialog;
    private boolean allowEdit = true;
    private List<InventoryItem> inventoryItems2 = new ArrayList<>();
    private List<InventoryItem> allInventoryItems = new ArrayList<>();
    private List<InventoryItem> inventoryItems;
    private List<OrderDetail> orderDetails;
    private List<DinningTableReference> dinningTableReferences, dinningTableReferences2;
    private String orderId;

    private double totalAmount = 0.0;
    private int numberOfPeople = 0;
    private View containerView;
    private Customer customer;

    private LinearLayout containerLayout;
    private int productColumnCount;
    private ImageView collapseIcon;
    private boolean isEditing;
    private CardView cardView;
    private TextView billCodeText;
    private GridView productGridView;
    private GridView materialGridView;
    private boolean isSelectTableRequired;

    private Order order;

    private TimeSlot timeSlot;
    private double discountAmount,discountAmount2, serviceCharge;
    private boolean canClickOutOfStock = true;

    private void showOrderDetailDropDown(View view, final OrderDetail detail, final int position) {
        PopupOrderDetail popupOrderDetail = new PopupOrderDetail(getActivity(), detail, position);
        popupOrderDetail.setOnItemDetailBillListener(new PopupOrderDetail.OnItemDetailBillListener() {
            @Override
            public void onNote() {
                showNoteDialog(detail, position);

            }

            @Override
            public void onChangeOtherProduct() {
                handleDetailAction(detail, position);
            }

            @Override
            public void onAdd() {

            }

            @Override
            public void onAcceptExchange() {
                changeOrderDetailProduct(position, detail);
            }

            @Override
            public void onProcess() {
                refreshDetailChildren(detail, position);
            }

            @Override
            public void onPromotionDish() {

            }

            @Override
            public void onSetServeNow() {

            }

            @Override
            public void onSetServiceTimes() {

            }

            @Override
            public void remindKitchenOrderDetail() {

            }

            @Override
            public void onSelect(InventoryItemDetailAddition inventoryItemDetailAddition) {
                addInventoryItemAddition(inventoryItemDetailAddition, detail, position);
            }

            @Override
            public void selectOther(List<InventoryItemDetailAddition> listInventoryItemMaterialOfCombo) {
                showAdditionDialog(detail, position, listInventoryItemMaterialOfCombo);

            }
        });
        popupOrderDetail.showAsDropDown(view);
    }

    private void updateChildQuantities(OrderDetail detail, Double previousQuantity) {
        Double quantity;
        for (int i = 0; i < detailBillAdapter.getItemCount(); i++) {
            OrderDetail itemOrder = detailBillAdapter.getItem(i);
            // Only additions of this parent are rescaled. Other child rows keep their quantity.
            if (itemOrder.isChild(detail)) {
                if (itemOrder.isInventoryItemAddition()) {

                    // Rows still in ADD mode stay ADD so they are saved as new rows. Every other
                    // row becomes EDIT so the changed quantity is saved.
                    if (itemOrder.getEEditMode() != EditMode.ADD) itemOrder.setEEditMode(EditMode.EDIT);
                    // Scales the addition's quantity in proportion to the parent's change. For
                    // example, 2 units of an addition on a parent going from 1 to 3 becomes 2 × 3
                    // / 1 = 6. previousQuantity must be non-zero, or the Double division gives
                    // Infinity or NaN.
                    quantity = itemOrder.getQuantity() * detail.getQuantity() / previousQuantity;
                    itemOrder.setQuantity(quantity);
                    itemOrder.setOrderDetailParentQuantity(detail.getQuantity());

                    // A served parent marks its additions as served too. An unserved parent leaves
                    // their status unchanged.
                    if (detail.getEOrderDetailStatus() == OrderDetailStatus.SERVED)
                        itemOrder.setEOrderDetailStatus(OrderDetailStatus.SERVED);
                    detailBillAdapter.notifyItemChanged(i);
                }
            }
        }
    }

    /**
     * dialog chi tiết hàng hóa
     */
    private void showOrderDetailBill(View view, final OrderDetail detail, final int position) {
        new PopupOrderDetailBill(getActivity(), view, detail, new PopupOrderDetailBill.OnItemDetailBillListener() {

            @Override
            public void onAcceptExchange() {
                changeOrderDetailProduct(position, detail);
            }

            @Override
            public void onAddition() {
                showAdditionalItemsDialog(detail, position);

            }

            @Override
            public void onChangeOtherProduct() {
                handleDetailAction(detail, position);

            }

            @Override
            public void onNote() {
                showNoteDialog(detail, position);

            }

            @Override
            public void onPromotionDish() {
            }

            @Override
            public void onProcess() {
                refreshDetailChildren(detail, position);
            }

            @Override
            public void onServeNow() {
            }

            @Override
            public void onSetTimesSendKitchenOrder() {
            }

            @Override
            public void remindKitchenOrderDetail() {
            }
        }).show();
    }

    private void updateSummaryVisibility() {

        // Quantities are recalculated first so that the totals checked below are current.
        calculateTotalQuantities();
        // Each amount is cast to int, so a value such as 0.5 counts as zero here. The summary is
        // hidden only when there is no discount, no second discount and no service charge, and
        // either the total is not positive or there are no people.
        if (((int) discountAmount <= 0) && ((int) discountAmount2 <= 0) && ((int) serviceCharge <= 0) && (!(totalAmount > 0) || numberOfPeople <= 0)) {
            containerView.setVisibility(View.GONE);
        } else {
            containerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns true only when every material has a different group name. A null or empty list
     * returns false. Repeated names are stored once, so names A, A, B give 2 stored names against
     * 3 items, and the result is false.
     */
    private boolean areAllGroupNamesDistinct(List<InventoryItemMaterial> listInventoryItemMaterialOfCombo) {
        if (listInventoryItemMaterialOfCombo == null || listInventoryItemMaterialOfCombo.isEmpty())
            return false;
        List<String> groupNames = new ArrayList<>();

        for (int i = 0; i < listInventoryItemMaterialOfCombo.size(); i++) {
            if (i > 0) {
                boolean isDuplicate = false;
                for (int y = 0; y < groupNames.size(); y++) {
                    if (TextUtils.equals(groupNames.get(y), listInventoryItemMaterialOfCombo.get(i).getGroupName())) {
                        isDuplicate = true;
                        break;
                    }
                }

                if (!isDuplicate)
                    groupNames.add(listInventoryItemMaterialOfCombo.get(i).getGroupName());
            } else {
                groupNames.add(listInventoryItemMaterialOfCombo.get(i).getGroupName());
            }
        }

        // The lists are the same size only if no name was skipped as a duplicate.
        return groupNames.size() == listInventoryItemMaterialOfCombo.size();
    }

    /**
     * xử lý khi nhấn vào một dòng hàng hóa
     */
    private void handleDetailClick(View view, final OrderDetail detail, final int position) {
        // Tapping an addition row does nothing.
        if (!detail.isInventoryItemAddition()) {
            // nếu không phải là món thêm khi nhấn vào
            if (detail.isParent()) {
                // nếu là món cha
                switch (detail.getEInventoryItemType()) {
                    case COMBO:
                        InventoryItem combo = InventoryItemFilterUtils.findInventoryItemById(detail.getItemID(), inventoryItems2);
                        // Only custom combos open a popup. Tapping any other combo does nothing.
                        if (combo != null && combo.isCustomCombo()) {
                            showOrderDetailPopup(view, detail, position);

                        }
                        break;
                    case OTHER_DIFFERENT:
                        // nếu là món khác loại
                        showOrderDetailBill(view, detail, position);
                        break;
                    case DISH_BY_MATERIAL:
                        showOrderDetailBill(view, detail, position);
                        break;
                    default:
                        // với các loại mặt hàng khác
                        if (detail.getServedQuantity() == 0) {
                            // nếu là món chưa phục vụ
                            showOrderDetailDropDown(view, detail, position);
                        }
                        break;
                }
            } else {
                // nếu là món con
                showOrderDetailBill(view, detail, position);
            }

        }
    }

    private void addInventoryItem(InventoryItem inventoryItem) {
        addInventoryItemByType(inventoryItem, 1);
    }

    private boolean hasSalePolicyForChannel() {
        String omniPartnerId;
        // The partner id comes from the sale channel when the business manages by sale channel,
        // and from the delivery partner otherwise.
        if (PermissionManager.getInstance().isManageBySaleChannel())
            omniPartnerId = order.getSaleChanelID();
        else
            omniPartnerId = order.getDeliveryPartnerID();

        // A null or empty partner id means no sale policy, so the database is not queried.
        if (!MISACommon.isNullOrEmpty(omniPartnerId)) {
            int count =
                    SQLiteSalePolicy.getInstance().getCountInventoryItemSalePriceByDeliveryPartnerID(
                            omniPartnerId);

            return count > 0;
        }

        return false;
    }

    private void showPromotionButton() {
        if (viewBtnPromotion != null) viewBtnPromotion.setVisibility(View.VISIBLE);
    }

    private void addInventoryItemByType(InventoryItem inventoryItem, double quantitiyMultiplier) {
        switch (inventoryItem.getEInventoryItemType()) {
            case DISH_BY_GROUP:
            case DRINK_BY_GROUP: {
                //click nhanh
                if (canClickOutOfStock) {
                    canClickOutOfStock = false;
                    showSelectProductByGroupDialog(inventoryItem, 0, quantitiyMultiplier);
                }
                // This reset is posted on every tap, with a delay of
                // MISACommon.getDefaultPageSize() milliseconds. A tap during that delay is
                // dropped.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        canClickOutOfStock = true;
                    }
                }, MISACommon.getDefaultPageSize());
                break;
            }
            case COMBO: {
                if (inventoryItem.isCustomCombo()) {
                    // load con của mặt hàng thành phần
                    List<InventoryItemMaterial> listInventoryItemMaterialOfCombo = loadInventoryItemMaterials(inventoryItem.getInventoryItemID());
                    // A custom combo whose materials repeat a group name, or that has no
                    // materials, opens the combo selection dialog. Only when every group is
                    // distinct is the combo added directly.
                    if (!areAllGroupNamesDistinct(listInventoryItemMaterialOfCombo)) {
                        // convert list
                        InventoryWrapper inventoryComboWrapper = new InventoryWrapper();
                        inventoryComboWrapper.setInventoryItem(inventoryItem);
                        inventoryComboWrapper.setListChild(listInventoryItemMaterialOfCombo);

                        showComboDialog2(inventoryComboWrapper);

                    } else {
                        addInventoryItemToOrder(inventoryItem, quantitiyMultiplier);
                    }
                    break;
                } else {
                    addInventoryItemToOrder(inventoryItem, quantitiyMultiplier);

                }
                break;
            }
            case SET:
                addInventoryItemWithPrice(inventoryItem, quantitiyMultiplier);
                break;
            case DISH_BY_MATERIAL: {

                // thêm món theo thành phần
                // with DISH_BY_MATERIAL
                OrderDetail detailVariable = null;
                int p = 0;
                for (int i = 0; i < detailBillAdapter.getData().size(); i++) {
                    OrderDetail itemOfOrder = detailBillAdapter.getItem(i);
                    // An unsent row for the same item is merged into instead of adding a new row.
                    // Rows with a served child, rows with a split description, and the Germany
                    // national setting always create a new row.
                    if (itemOfOrder.getItemID() != null && inventoryItem.getInventoryItemID().equals(itemOfOrder.getItemID()) && itemOfOrder.isNotSend() && !itemOfOrder.isChildServed() && TextUtils.isEmpty(itemOfOrder.getSplitOrderDescription()) && !PermissionManager.getInstance().isGermanyNational()) {
                        detailVariable = itemOfOrder;
                        p = i;
                        break;
                    }
                }

                if (detailVariable != null) {
                    // A merge always adds exactly 1, whatever quantitiyMultiplier is.
                    detailVariable.setQuantity(detailVariable.getQuantity() + 1);
                    // Rows still in ADD mode stay ADD. Other rows become EDIT.
                    if (detailVariable.getEEditMode() != EditMode.ADD)
                        detailVariable.setEEditMode(EditMode.EDIT);

                    selectAndScrollToItem(p);
                    updateView();
                } else {

                    // nếu chưa mặt hang> add vào dialog chọn món
                    if (selectProductDialog != null && selectProductDialog.isVisible()) {
                        // dialog đang hiển thị
                    } else {
                        selectProductDialog = new SelectProductByMaterialDialog(
                                inventoryItem, null, null, timeSlot, 0, quantitiyMultiplier);
                        selectProductDialog.setPriceProvider(new SelectProductByMaterialDialog.IGenerator() {
                            @Override
                            public List<InventoryItemSalePriceByTimeSlot> getListInventoryItemSalePriceByTimeSlot() {
                                return MainActivity.sSalePriceByTimeSlots;
                            }
                        });
                        selectProductDialog.setDialogListener(new SelectProductByMaterialDialog.OnClickDialogListener() {
                            @Override
                            public void clickButtonPositive(int id, InventoryItem item, OrderDetail detail, List<InventoryItemMaterial> listMaterial, List<OrderDetail> listDetail, boolean isWeight, String kiloOrder) {
                                // The materials are read from the dialog's adapter, not from the
                                // listMaterial callback argument.
                                List<InventoryItemMaterial> listResult = selectProductDialog.getAdapter().getSelectedMaterials();
                                addInventoryItemDetail(listResult, item);
                                detailBillAdapter.notifyDataSetChanged();
                                updateView();
                            }

                            @Override
                            public void clickButtonNegative(int quantity) {
                            }
                        });
                        selectProductDialog.show(getChildFragmentManager());
                    }
                }
                break;
            }
            default:
                addInventoryItemToOrder(inventoryItem, quantitiyMultiplier);


                break;
        }

    }

    private boolean hasValidTimeSlot() {
        return timeSlot != null && !TextUtils.isEmpty(timeSlot.getTimeSlotID())
                && !TextUtils.equals(timeSlot.getTimeSlotID(),
                "00000000-0000-0000-0000-000000000000");
    }

    private void showMaterialGrid() {

        if (materialGridView != null) {
            materialGridView.setVisibility(View.VISIBLE);
        }
    }

    private void showAdditionalItemsDialog(final OrderDetail detail, final int position) {

        DetailAdditionalDialog detailServeNowDialog = new DetailAdditionalDialog(getActivity(), detail,
                getChildDetails(detail), position);
        detailServeNowDialog.setOnClickDialogListener(new DetailAdditionalDialog.OnClickDialogListener() {
            @Override
            public void clickButtonPositive(int id, List<InventoryItemDetailAddition> listInventoryItemDetailAddition, OrderDetail detail) {
                addItemsAfter(listInventoryItemDetailAddition, detail, id);
                updateView();
            }

            @Override
            public void clickButtonNegative(int quantity) {
            }
        });
        detailServeNowDialog.show(getChildFragmentManager());
    }

    private void expandCategoryCard() {
        ViewSlideAnimator.expandView(cardView, (int) getResources().getDimension(R.dimen.width_menu_left_category),
                getResources().getInteger(R.integer.left_menu_category_animation_duration));
    }

    private void showDefaultAddOtherProduct() {
        showAddOtherProductDialog(null, 0);
    }

    private void selectAndScrollToItem(final int position) {
        try {
            int letterEditPrevPosition =
                    detailBillAdapter.getSelectedPosition();
            detailBillAdapter.setSelectedPosition(position);
            // -1 means no row was selected before, so there is no old row to redraw.
            if (letterEditPrevPosition != -1)
                detailBillAdapter.notifyItemChanged(letterEditPrevPosition);
            detailBillAdapter.notifyItemChanged(position);
            // The scroll is delayed 100 ms so the redraws above happen first. rvOrderDetail is
            // checked again because the view may be gone by then.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (rvOrderDetail != null) {
                            rvOrderDetail.smoothScrollToPosition(position);
                        }
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            }, 100);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void showSaleTimeSlotButton() {

        if (viewBtnSaleTimeSlot != null)
            viewBtnSaleTimeSlot.setVisibility(View.VISIBLE);
    }

    /**
     * Thay đổi TimeSlot của order
     */
    private void changeTimeSlot(TimeSlot timeSlot, TimeSlot currentTimeSlot) {
        boolean hasChanged;
        this.timeSlot =
                timeSlot;
        // currentTimeSlotId holds the id of the new slot, not the current one. Everything below
        // loads data for the slot being switched to.
        String currentTimeSlotId = timeSlot.getTimeSlotID();
        // It counts as a change when the slot id differs from the previous slot's id. When there
        // was no previous slot, it counts only if the new id is non-empty and not the fixed id
        // compared below. Equal ids do nothing, so lists are not reloaded.
        if (currentTimeSlot != null
                && !TextUtils.equals(currentTimeSlot.getTimeSlotID(), currentTimeSlotId))
            hasChanged = true;
        else
            hasChanged = currentTimeSlot == null && !MISACommon.isNullOrEmpty(timeSlot.getTimeSlotID())
                    && !TextUtils.equals(timeSlot.getTimeSlotID(),
                    "00000000-0000-0000-0000-000000000000");

        if (hasChanged) {
            // A cached item list for the slot is reused when present. Otherwise all items are
            // loaded and that slot's sale prices and time slot are applied to them.
            if (MainActivity.itemsByGroup.containsKey(currentTimeSlotId)) {
                inventoryItems2.clear();
                inventoryItems2.addAll(MainActivity.itemsByGroup.get(currentTimeSlotId));
            } else {
                ArrayList<InventoryItemSalePriceByTimeSlot> prices =
                        new ArrayList<>();
                InventoryItemFilterUtils.filterSalePricesByTimeSlot(currentTimeSlotId, MainActivity.sSalePriceByTimeSlots,
                        prices);
                List<InventoryItem> all = InventoryItemBusiness.getAllInventoryItems();
                AddOrderBusiness.prepareInventoryItems(all);

                InventoryItemBusiness.applySalePrices(prices, all);
                InventoryItemBusiness.applyTimeSlot(currentTimeSlotId, all);
                setInventoryItems(all);
            }

            // Runs on both paths, so allInventoryItems and the prices always match the new slot.
            allInventoryItems = InventoryItemBusiness.getInventoryItemsByTimeSlot(currentTimeSlotId);
            updatePrices();
            refreshProductList();
        }
    }

    private void showTableSelectorAndSave(final SaveType saveType, final boolean optFlag) {
        final SelectTableDialog dialog = new SelectTableDialog(
                OrderConverter.toMapObjects(dinningTableReferences));
        dialog.setShowEmptyTables(true);
        dialog.setClickDialogListener(new OnClickDialogListener() {
            @Override
            public void clickButtonPositive(int status) {

                List<MapObject> listMapObject = dialog.getSelectedTables();
                // With no table selected, a toast is shown and the dialog stays open. Nothing is
                // saved and the activity is not finished.
                if (listMapObject.size() > 0) {
                    // The table list is replaced, not merged. It must be updated before the people
                    // count and table name are refreshed.
                    dinningTableReferences.clear();
                    dinningTableReferences.addAll(OrderConverter.toDinningTableReferences(listMapObject, order));

                    refreshNumberOfPeople(false);
                    updateTableName();
                    updateCustomerQuantity();
                    updateView();
                    dialog.dismiss();

                    setDisplayMode(saveType);


                    order.setRefreshSAInvoice(true);
                    // Rows are renumbered 1, 2, 3… in their on-screen order, so the saved order
                    // matches what the user sees.
                    int initialSortOrder = 1;
                    for (OrderDetail orderDetail :
                            detailBillAdapter.getData()) {
                        orderDetail.setSortOrder(initialSortOrder++);
                        // Only OTHER_DIFFERENT rows have their amount recomputed. For example, 2 ×
                        // 15000 = 30000.
                        if (orderDetail.getEInventoryItemType() ==
                                InventoryItemType.OTHER_DIFFERENT) {
                            orderDetail.setAmount(orderDetail.getQuantity() *
                                    orderDetail.getUnitPrice());
                        }
                    }

                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("KEY_ORDER_EDITED", GsonHelper.getGson().toJson(order));
                    resultIntent.putExtra("KEY_ORDER_DETAIL_LIST_EDITED", GsonHelper.getGson().toJson(detailBillAdapter.getData()));
                    // orderDetails holds the rows removed while editing, and these are returned as
                    // the delete list.
                    resultIntent.putExtra("KEY_ORDER_DETAIL_LIST_DELETE", GsonHelper.getGson().toJson(orderDetails));
                    resultIntent.putExtra("KEY_ORDER_TABLE_DINNING_REF_EDITED", GsonHelper.getGson().toJson(dinningTableReferences));
                    // The result is set before finish(), so the calling activity receives all four
                    // JSON extras.
                    getActivity().setResult(Activity.RESULT_OK, resultIntent);
                    getActivity().finish();

                } else {
                    showToast(R.string.create_order_msg_not_select_table);
                }
            }

            @Override
            public void clickButtonNegative(int quantity) {
            }
        });

        dialog.show(getChildFragmentManager());

    }

    private void toggleCategoryCollapse() {
        // isEditing true expands the category card and uses the wider product column count. The
        // flag is flipped afterwards, so each call alternates between the two states.
        if (isEditing) {
            expandCategoryCard();
            collapseIcon.setImageResource(R.drawable.ic_form_collapse);
            productColumnCount = getResources().getInteger(R.integer.num_column_product_first);
        } else {
            hideCategoryCard();
            collapseIcon.setImageResource(R.drawable.ic_form_expand);
            productColumnCount = getResources().getInteger(R.integer.num_column_product);
        }
        setProductColumnCount(productColumnCount);
        isEditing = !isEditing;
    }

    private void changeOrderDetailProduct(final int position, final OrderDetail detail) {
        try {
            double differentParentPrice = 0;
            // On the first exchange, the item and its unit price are recorded as the original.
            // Later exchanges keep that original id and refresh its price from the list when the
            // item is found there.
            if (detail.getOriginalItemID() == null) {
                detail.setOriginalItemID(detail.getItemID());
                detail.setOriginalPrice(detail.getUnitPrice());
            } else {
                InventoryItem itemFound = InventoryItemFilterUtils.findInventoryItemById(detail.getOriginalItemID(), inventoryItems2);
                if (itemFound != null) detail.setOriginalPrice(itemFound.getPrice());
                // The extra cost over the original price is charged, but never below zero. For
                // example, unit 120, original 100 and quantity 2 give 40. A cheaper replacement
                // gives 0.
                differentParentPrice = (detail.getUnitPrice() - detail.getOriginalPrice()) * detail.getQuantity();
                if (differentParentPrice < 0) differentParentPrice = 0;
            }

            final ChangeProductDialog dialog = new ChangeProductDialog(getActivity(), detail, position, differentParentPrice);
            dialog.setChangeListener(new ChangeProductDialog.IChangeProduct() {
                @Override
                public void onChange(List<InventoryItem> list, double differentParentPrice, double quantity) {
                    try {
                        OrderDetail itemDetail;
                        String orderDetailId = detail.getParentID();
                        List<OrderDetail> listChildOrder = new ArrayList<>();
                        // Looks backwards from the row for its parent. Nothing is done when the
                        // row has no parent id.
                        for (int i = position - 1; i >= 0; i--) {
                            itemDetail = detailBillAdapter.getItem(i);
                            if (orderDetailId != null && itemDetail.getOrderDetailID().equals(orderDetailId)) {
                                Double price;

                                if (itemDetail.getEEditMode() != EditMode.ADD)
                                    itemDetail.setEEditMode(EditMode.EDIT);
                                // The price difference is spread over the parent's quantity. For
                                // example, 40 over a parent quantity of 2 adds 20 to each unit. A
                                // parent quantity of 0 would divide by zero.
                                price = itemDetail.getUnitPrice() + (differentParentPrice / itemDetail.getQuantity());
                                itemDetail.setUnitPrice(price);
                                itemDetail.setPrice(itemDetail.getPrice() + (differentParentPrice / itemDetail.getQuantity()));
                                detailBillAdapter.notifyItemChanged(i);

                                // Child rows are taken to follow their parent with nothing in
                                // between. Collecting stops at the first row that is not a child.
                                for (int j = i + 1;
                                     j < detailBillAdapter.getItemCount(); j++) {
                                    OrderDetail childDetail = detailBillAdapter.getItem(j);
                                    if (childDetail.isChild(itemDetail))
                                        listChildOrder.add(childDetail);
                                    else break;
                                }
                                break;
                            }
                        }
                        addExchangeItems(list, listChildOrder, detail, position);
                        // A partial exchange only lowers the row's quantity. Exchanging the full
                        // quantity marks the row DELETE, records it for deletion and removes it
                        // from the list.
                        if (quantity < detail.getQuantity()) {
                            detail.setQuantity(detail.getQuantity() - quantity);
                            detailBillAdapter.notifyItemChanged(position);
                        } else {
                            detail.setEEditMode(EditMode.DELETE);
                            orderDetails.add(detail);
                            detailBillAdapter.delete(position);
                        }
                        detailBillAdapter.notifyDataSetChanged();
                        updateView();

                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            });
            dialog.show(getChildFragmentManager());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }


}
