package vn.com.cyretro.qlnhcom.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.MainActivity;
import vn.com.cyretro.qlnhcom.adapter.CategoryAdapter;
import vn.com.cyretro.qlnhcom.adapter.RecycleViewDetailBillAdapter;
import vn.com.cyretro.qlnhcom.base.BaseFragment;
import vn.com.cyretro.qlnhcom.business.AddOrderBusiness;
import vn.com.cyretro.qlnhcom.common.InventoryItemFilterUtils;
import vn.com.cyretro.qlnhcom.common.MISAClonator;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.OrderConverter;
import vn.com.cyretro.qlnhcom.controller.AppController;
import vn.com.cyretro.qlnhcom.controller.MenuDataFactory;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteInventoryItemBL;
import vn.com.cyretro.qlnhcom.dialog.ConfirmDialog;
import vn.com.cyretro.qlnhcom.dialog.OpenShiftDialog;
import vn.com.cyretro.qlnhcom.dialog.PromotionDialog;
import vn.com.cyretro.qlnhcom.dialog.SalePolicyDialog;
import vn.com.cyretro.qlnhcom.enums.AccountRole;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.InventoryItemType;
import vn.com.cyretro.qlnhcom.enums.OrderDetailStatus;
import vn.com.cyretro.qlnhcom.enums.OrderType;
import vn.com.cyretro.qlnhcom.enums.RestaurantType2;
import vn.com.cyretro.qlnhcom.listener.OnKeySearchChange;
import vn.com.cyretro.qlnhcom.mobile.common.KeyboardUtils;
import vn.com.cyretro.qlnhcom.object.Category;
import vn.com.cyretro.qlnhcom.object.DinningTableReference;
import vn.com.cyretro.qlnhcom.object.InventoryItem;
import vn.com.cyretro.qlnhcom.object.InventoryItemDetailAddition;
import vn.com.cyretro.qlnhcom.object.InventoryItemMaterial;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.PromotionDetailByItem;
import vn.com.cyretro.qlnhcom.object.ShiftRecord;
import vn.com.cyretro.qlnhcom.object.TimeSlot;
import vn.com.cyretro.qlnhcom.view.AutoCompleteForGrridView;
import vn.com.cyretro.qlnhcom.view.MessageDialog2;
import vn.com.cyretro.util_common.ViewUtils;

public class EditOrderInvoicePaymentFragment extends BaseFragment implements View.OnClickListener, OnKeySearchChange {
    @BindView(R.id.rvOrderDetail)
    RecyclerView rvOrderDetail;
    @BindView(R.id.atSearchInventory)
    AutoCompleteForGrridView atSearchInventory;
    private GridView materialGridView, productGridView;
    private RecycleViewDetailBillAdapter detailBillAdapter;
    private LinearLayout containerLayout;
    private String orderId;
    private Order order;
    private List<OrderDetail> orderDetails;
    @BindView(R.id.viewBtnOtherItem)
    LinearLayout viewBtnOtherItem;
    @BindView(R.id.viewTableSelector)
    View viewTableSelector;
    private boolean isEditing;
    private ImageView collapseIcon;
    private boolean allowEdit = true;
    private CategoryAdapter categoryAdapter;
    private List<Category> categories;
    private List<InventoryItem> inventoryItems2 = new ArrayList<>();
    private TextView textViewTableName;
    private List<DinningTableReference> dinningTableReferences;
    private TimeSlot timeSlot;
    private double totalAmount = 0;
    private int numberOfPeople = 0;
    private boolean pendingEdit = false;
    private List<OrderDetail> originalOrderDetails;
    private double discountAmount;
    private double discountAmount2;
    private double serviceCharge;

    /**
     * Thêm các món con (món thêm, nguyên liệu, món trong combo) vào sau món cha
     */
    private <T> void addChildOrderDetails(List<T> items, OrderDetail parentDetail, int position) {
        if (items.size() > 0) {
            int i = 0;
            T firstItem = items.get(0);
            if (firstItem instanceof InventoryItemDetailAddition) {
                // Additions mark the parent as having additions, while materials clear that flag;
                // combo children leave the flag untouched.
                parentDetail.setHadAddition(true);
                for (; i < items.size(); i++) {
                    OrderDetail childDetail = OrderConverter.createOrderDetailFromAddition((InventoryItemDetailAddition) items.get(i),
                            orderId, parentDetail, OrderType.AT_RESTAURANT);
                    detailBillAdapter.add(position + i + 1, childDetail);
                }
            } else if (firstItem instanceof InventoryItemMaterial) {
                parentDetail.setHadAddition(false);
                for (; i < items.size(); i++) {
                    OrderDetail childDetail = OrderConverter.createOrderDetailFromMaterial((InventoryItemMaterial) items.get(i),
                            orderId, parentDetail, OrderType.AT_RESTAURANT);
                    detailBillAdapter.add(position + i + 1, childDetail);
                }
            } else if (firstItem instanceof InventoryItem) {
                for (; i < items.size(); i++) {
                    OrderDetail childDetail = OrderConverter.createChildOrderDetail((InventoryItem) items.get(i), parentDetail,
                            OrderType.AT_RESTAURANT);
                    childDetail.setOriginalItemID(childDetail.getItemID());
                    // Combo children go in at position + i, not position + i + 1 as additions and
                    // materials do, so the first child takes the given position itself and
                    // everything there moves down. With position 4 and two items, the rows land at
                    // 4 and 5.
                    detailBillAdapter.add(position + i, childDetail);
                }
            }
            // The last row of the whole list is selected and scrolled to, which is not necessarily
            // the last child just inserted when the parent sits mid-list.
            detailBillAdapter.setSelectedPosition(detailBillAdapter.getItemCount() - 1);
            detailBillAdapter.notifyDataSetChanged();
            rvOrderDetail.smoothScrollToPosition(detailBillAdapter.getItemCount() - 1);
        }
    }

    private void loadCategories() {
        RestaurantType2 restaurantType = RestaurantType2.TABLE_SERVICE;
        try {
            // A NumberFormatException from parsing the stored type is logged and TABLE_SERVICE is
            // kept; a null result also falls back to TABLE_SERVICE.
            restaurantType = RestaurantType2.getRestaurantType(MISACommon.dbOption.getRestaurantType());
        } catch (NumberFormatException ex) {
            MISACommon.logException(ex);
        }
        RestaurantType2 selectedType = restaurantType == null ? RestaurantType2.TABLE_SERVICE : restaurantType;
        // The old list is cleared before the field is reassigned, so any other holder of that
        // list, such as an adapter, sees it empty.
        categories.clear();
        categories = MenuDataFactory.buildCategories(getActivity(), selectedType,
                InventoryItemFilterUtils.getFoodItems(MainActivity.inventoryItems),
                InventoryItemFilterUtils.getDrinkItems(MainActivity.inventoryItems),
                InventoryItemFilterUtils.getOtherItems(MainActivity.inventoryItems));
        if (categories != null) {
            // chọn lại nhóm đang được chọn
            for (int i = 0; i < categories.size(); i++) {
                if (categories.get(i).isSelected()) {
                    categoryAdapter.setSelectedPosition(i);
                    return;
                }
            }
        }
    }

    private void showOpenShiftDialog() {
        OpenShiftDialog openShiftDialog = new OpenShiftDialog();
        openShiftDialog.setListener(new OpenShiftDialog.IOnClickListener() {
            @Override
            public void onClickAccept(OpenShiftDialog dialog, boolean isSuccess, ShiftRecord record) {
                if (isSuccess) {
                    AppController.setShiftOpened(true);
                    dialog.dismiss();
                    // Payment only continues after the shift has opened successfully; on failure
                    // the dialog stays open and an error message is built.
                    EditOrderInvoicePaymentFragment.this.processPayment();
                } else {
                    new MessageDialog2(EditOrderInvoicePaymentFragment.this.getContext(),
                            EditOrderInvoicePaymentFragment.this.getString(R.string.common_msg_error));
                }
            }

            @Override
            public void onClickCancel(OpenShiftDialog dialog) {
                try {
                    dialog.dismiss();
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            }

            @Override
            public void onForceFinish(OpenShiftDialog dialog) {
            }
        });
        openShiftDialog.show(getChildFragmentManager());
    }

    public void addAdditionItem(InventoryItemDetailAddition addition, OrderDetail detail, int position) {
        // The parent is flagged as having additions even when the duplicate check below returns
        // early.
        detail.setHadAddition(true);
        List<OrderDetail> childDetails = getChildDetails(detail);
        if (childDetails != null) {
            // món thêm đã có thì không thêm nữa
            Iterator<OrderDetail> iterator = childDetails.iterator();
            while (iterator.hasNext()) {
                OrderDetail childDetail = iterator.next();
                if (childDetail.getInventoryItemAdditionID() != null
                        && childDetail.getInventoryItemAdditionID().equals(addition.getInventoryItemDetailAdditionID())) {
                    updateView();
                    return;
                }
            }
        }
        int lastChildPosition = getLastChildPosition(detail);
        // Menu-sourced additions without a sale policy price take it from the matching item in
        // inventoryItems2, matched by source item ID. If nothing matches, the price stays null.
        if (addition.isMenu() && addition.getPriceSalePolicy() == null) {
            Iterator<InventoryItem> iterator = inventoryItems2.iterator();
            while (iterator.hasNext()) {
                InventoryItem item = iterator.next();
                if (TextUtils.equals(item.getInventoryItemID(), addition.getSourceInventoryItemID())) {
                    addition.setPriceSalePolicy(item.getPriceSalePolicy());
                    break;
                }
            }
        }
        OrderDetail additionDetail = OrderConverter.createOrderDetailFromAddition(addition, orderId, detail, OrderType.AT_RESTAURANT);
        // When the parent already has children, the new addition goes after the last child;
        // otherwise it goes right after the parent. A last-child position of 0 counts as "no
        // children", so a child at row 0 would also take the else branch.
        if (lastChildPosition > 0) {
            int insertPosition = lastChildPosition + 1;
            detailBillAdapter.add(insertPosition, additionDetail);
            detailBillAdapter.notifyItemRangeChanged(insertPosition, detailBillAdapter.getItemCount());
            selectRowAt(insertPosition);
        } else {
            int insertPosition = position + 1;
            detailBillAdapter.add(insertPosition, additionDetail);
            // This notifies from lastChildPosition + 1, not from the insert position; the item
            // count is passed as the range length, which may reach past the end.
            detailBillAdapter.notifyItemRangeChanged(lastChildPosition + 1, detailBillAdapter.getItemCount());
            selectRowAt(insertPosition);
        }
        updateView();
    }

    public void addOrderDetail(OrderDetail detail) {
        detailBillAdapter.add(detail);
        detailBillAdapter.notifyItemInserted(detailBillAdapter.getItemCount() - 1);
        rvOrderDetail.smoothScrollToPosition(detailBillAdapter.getItemCount() - 1);
        updateView();
        // The row must already be in the adapter and the view updated before the post-add hook
        // runs.
        afterOrderDetailAdded();
    }

    /**
     * Apply chính sách bán hàng
     */
    public void applySalePolicy() {
        try {
            // The time slot is reset first, so any pricing path below starts without a previous
            // slot.
            timeSlot = null;

            // Pricing source precedence is: delivery partner first, then time slot, then area,
            // else all areas. Only the first match is applied. The partner key is the sale channel
            // when managing by sale channel, otherwise the delivery partner ID.
            if (isDeliveryPartnerPricing()) {
                loadDeliveryPartnerInventory(PermissionManager.getInstance().isManageBySaleChannel() ? order.getSaleChanelID() : order.getDeliveryPartnerID());
                return;
            }
            if (MISACommon.dbOption.isApplySalePolicyByTimeSlot()) {
                loadTimeSlot();
                return;
            } else if (MISACommon.dbOption.isApplySalePolicyByArea()) {
                loadTableAreaInventory();
                return;
            }
            loadAllAreaInventory();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    public void confirmCancelEditOrder() {
        // The total, head count and time slot are written back onto the order before the change
        // check, so hasUnsavedChanges sees these values.
        order.setTotalAmount(MISACommon.roundAmount(MISACommon.sumOrderDetailsAmount(detailBillAdapter.getData())));
        order.setNumberOfPeople(numberOfPeople);
        TimeSlot currentTimeSlot = timeSlot;
        // The time slot ID is kept only when a slot with a non-empty ID exists and time-slot
        // pricing is on; otherwise it is cleared.
        if (currentTimeSlot != null && !TextUtils.isEmpty(currentTimeSlot.getTimeSlotID())
                && MISACommon.dbOption.isApplySalePolicyByTimeSlot()) {
            order.setTimeSlotID(timeSlot.getTimeSlotID());
        } else {
            order.setTimeSlotID(null);
        }
        // With nothing changed the screen closes without asking; the No button just leaves the
        // dialog to close.
        if (!hasUnsavedChanges()) {
            closeScreen();
            return;
        }
        String message = getString(R.string.create_order_msg_confirm_cancel_edit_order);
        final ConfirmDialog confirmDialog = new ConfirmDialog(getContext(), message,
                getResources().getString(R.string.dialog_confirm_btn_yes).toUpperCase(),
                getResources().getString(R.string.common_btn_no_1).toUpperCase(), null);
        confirmDialog.setOnClickDialogListener(new OnClickDialogListener() {
            @Override
            public void clickButtonPositive(int which) {
                try {
                    confirmDialog.dismissAllowingStateLoss();
                    EditOrderInvoicePaymentFragment.this.closeScreen();
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            }

            @Override
            public void clickButtonNegative(int which) {
            }
        });
        confirmDialog.show(getChildFragmentManager());
    }

    public void showContainerLayout() {
        View view = containerLayout;
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    public boolean isMissingDinningTable() {
        // This is missing only in table-service mode for dine-in or booking orders with no tables;
        // other order types never need a table.
        return MainActivity.isTableServiceMode() && dinningTableReferences.isEmpty()
                && (order.getEOrderType() == OrderType.AT_RESTAURANT || order.getEOrderType() == OrderType.BOOKING);
    }

    public boolean isUseDinningTable() {
        return MainActivity.isTableServiceMode()
                && (order.getEOrderType() == OrderType.AT_RESTAURANT || order.getEOrderType() == OrderType.BOOKING);
    }

    /**
     * xem trạng thái có edit gì không
     *
     * @return boolean
     */
    public boolean hasUnsavedChanges() {
        // Reports true when the order itself is flagged changed, when orderDetails holds anything,
        // or when any row is in ADD or EDIT mode. A null order or any exception reports false.
        try {
            Order currentOrder = order;
            if (currentOrder == null) {
                return false;
            }
            if (currentOrder.isChanged()) {
                return true;
            }
            if (orderDetails != null && !orderDetails.isEmpty()) {
                return true;
            }

            // xét các order detail
            for (OrderDetail detail : detailBillAdapter.getData()) {
                if (detail.getEEditMode() == EditMode.EDIT || detail.getEEditMode() == EditMode.ADD) {
                    return true;
                }
            }

            if (orderDetails != null && !orderDetails.isEmpty()) {
                return true;
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        return false;
    }

    public void closeScreen() {
        try {
            // A null activity or a failure while finishing is only logged, so the screen may stay
            // open.
            getActivity().finish();
        } catch (Exception ex) {
            try {
                MISACommon.logException(ex);
            } catch (Exception exx) {
                MISACommon.logException(exx);
            }
        }
    }

    public void refreshNumberOfPeople(boolean isForceFromTable) {
        loadNumberOfPeople(isForceFromTable, false);
    }

    @OnClick(2131301337)
    void clickBooking(View view) {
        try {
            ViewUtils.disableViewTemporary(view);
            Order currentOrder = order;
            // The current order is passed to the booking dialog only when it already has a
            // booking; otherwise the dialog gets null.
            if (currentOrder != null && currentOrder.getBookingID() != null) {
                showBookingDialog(order);
            } else {
                showBookingDialog(null);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @OnClick(2131301340)
    void clickCancelOrder(View view) {
        try {
            ViewUtils.disableViewTemporary(view);
            confirmCancelEditOrder();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @OnClick(2131301341)
    void clickClearSearch(View view) {
        try {
            ViewUtils.disableViewTemporary(view);
            atSearchInventory.clearText();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @OnClick(2131301345)
    void clickOtherItem() {
        try {
            showOtherItemDialog();
            // The button is disabled after the dialog is requested, not before as in the other
            // handlers.
            MISACommon.disableViewTemporarily(viewBtnOtherItem);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @OnClick(2131301346)
    void clickPaymentOrder(View view) {
        try {
            ViewUtils.disableViewTemporary(view);
            // quản lý phải mở ca trước khi thu tiền
            if (AppController.currentRole == AccountRole.ADMIN && !AppController.isShiftOpened()) {
                showOpenShiftDialog();
            } else {
                processPayment();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @OnClick(2131301347)
    void clickPromotion(View view) {
        try {
            ViewUtils.disableViewTemporary(view);
            PromotionDialog dialog = new PromotionDialog(getActivity(), getOrderDetailsForPromotion());
            dialog.setOnClickDialogListener(new PromotionDialog.OnClickDialogListener() {
                @Override
                public void clickButtonPositive(List<PromotionDetailByItem> promotionItems, List<OrderDetail> removedDetails) {
                    // Rows the dialog reports as removed are dropped before the new promotion rows
                    // are added.
                    EditOrderInvoicePaymentFragment.this.removePromotionOrderDetails(removedDetails);
                    for (PromotionDetailByItem promotionItem : promotionItems) {
                        // The item is looked up in memory first, then in SQLite; if it is found in
                        // neither place, that promotion line is skipped.
                        InventoryItem inventoryItem = InventoryItemFilterUtils.findInventoryItemById(promotionItem.getInventoryItemID(),
                                MainActivity.inventoryItems);
                        if (inventoryItem == null) {
                            try {
                                inventoryItem = SQLiteInventoryItemBL.getInstance()
                                        .getInventoryItemByItemID(promotionItem.getInventoryItemID());
                            } catch (Exception ex) {
                                MISACommon.logException(ex);
                            }
                        }
                        if (inventoryItem != null) {
                            // Combos go through addComboItem so their child rows are built; plain
                            // items become a single row carrying the promotion ID and name.
                            if (inventoryItem.getEInventoryItemType() == InventoryItemType.COMBO) {
                                EditOrderInvoicePaymentFragment.this.addComboItem(inventoryItem, promotionItem.getQuantity(),
                                        promotionItem.getPromotionID(), promotionItem.getPromotionName());
                                continue;
                            }
                            OrderDetail detail = OrderConverter.createOrderDetail(inventoryItem, EditOrderInvoicePaymentFragment.this.orderId,
                                    promotionItem.getQuantity(), OrderType.AT_RESTAURANT);
                            detail.setPromotionID(promotionItem.getPromotionID());
                            detail.setPromotionName(promotionItem.getPromotionName());
                            EditOrderInvoicePaymentFragment.this.detailBillAdapter.add(detail);
                            EditOrderInvoicePaymentFragment.this.detailBillAdapter.notifyItemInserted(
                                    EditOrderInvoicePaymentFragment.this.detailBillAdapter.getItemCount() - 1);
                        }
                    }
                    EditOrderInvoicePaymentFragment.this.updateView();
                    EditOrderInvoicePaymentFragment fragment = EditOrderInvoicePaymentFragment.this;
                    // This scrolls to getItemCount(), which is one past the last index.
                    fragment.rvOrderDetail.smoothScrollToPosition(fragment.detailBillAdapter.getItemCount());
                }

                @Override
                public void clickButtonNegative(int which) {
                }
            });
            dialog.show(getChildFragmentManager());
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @OnClick(2131301350)
    void clickSaveOrder(View view) {
        try {
            ViewUtils.disableViewTemporary(view);
            saveOrder();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @OnClick(2131301343)
    void clickSelectCustomer(View view) {
        try {
            ViewUtils.disableViewTemporary(view);
            KeyboardUtils.hideKeyboard(view.getContext(), view);
            if (PermissionManager.getInstance().isCustomerFeatureEnabled()) {
                showSearchCustomerDialog();
            } else {
                showSelectCustomerDialog();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @OnClick(2131301344)
    void clickSelectOrderType(View view) {
        try {
            ViewUtils.disableViewTemporary(view);
            showOrderTypeDialog();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @OnClick(R.id.viewTableSelector)
    void clickSelectTable(View view) {
        MISACommon.disableViewTemporarily(view);
        showSelectTableDialog();
    }

    @OnClick(2131301349)
    void clickTimeSlot(View view) {
        try {
            ViewUtils.disableViewTemporary(view);
            // giữ lại khung giờ cũ để trả lại nếu khung giờ mới không còn hoạt động
            TimeSlot oldTimeSlot = MISAClonator.getInstance().cloneObject(timeSlot, TimeSlot.class);
            new SalePolicyDialog(getActivity(), timeSlot, new SalePolicyDialog.IPriceFollowTimeRangeDialog() {
                @Override
                public void clickAccept(TimeSlot slot) {
                    try {
                        EditOrderInvoicePaymentFragment.this.applyTimeSlotChange(slot, oldTimeSlot);
                        EditOrderInvoicePaymentFragment.this.detailBillAdapter.notifyDataSetChanged();
                        EditOrderInvoicePaymentFragment.this.updateView();
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }
            }).show(getChildFragmentManager(), getTag());
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    public void loadNumberOfPeople(boolean isForceFromTable, boolean forceRefresh) {
        // When the count is forced from the tables, it is the total capacity of the selected
        // tables. Otherwise the order's count is used only when it is non-zero, so a zero keeps
        // the current value.
        if (isForceFromTable) {
            numberOfPeople = AddOrderBusiness.getTotalCapacity(dinningTableReferences);
            return;
        }
        if (order != null && order.getNumberOfPeople() != 0) {
            numberOfPeople = order.getNumberOfPeople();
        }
    }

    public void updateTableSelectorState() {
        //dành cho nghiệp vụ mang về, giaongs hang ban tai nha hang
        if (order.getEOrderType() == OrderType.BRING_HOME || order.getEOrderType() == OrderType.DELIVERY) {
            viewTableSelector.setClickable(false);
            viewTableSelector.setEnabled(false);
        } else {
            viewTableSelector.setEnabled(true);
            viewTableSelector.setClickable(true);
        }
    }

    @Override
    protected String getTAG() {
        return EditOrderInvoicePaymentFragment.class.getSimpleName();
    }

    /**
     * tinh tong so luong
     */
    public void calculateTotalQuantities() {
        try {
            discountAmount = 0;
            discountAmount2 = 0;
            serviceCharge = 0;
            List<OrderDetail> details = detailBillAdapter.getData();
            if (details != null) {
                for (OrderDetail detail : details) {
                    if (detail.getEOrderDetailStatus() != OrderDetailStatus.CANCELED && TextUtils.isEmpty(detail.getInventoryItemAdditionID())) {
                        double quantity = detail.getQuantity();
                        // The cases use enum ordinals, so reordering InventoryItemType silently
                        // changes which bucket an item falls into.
                        switch (detail.getEInventoryItemType().ordinal()) {
                            case 3:
                                // Ordinal 3 counts only top-level rows, while ordinal 1 counts
                                // only child rows; ordinals 0 and 2 count both.
                                if (TextUtils.isEmpty(detail.getParentID())) {
                                    serviceCharge += quantity;
                                }
                                break;
                            case 10:
                            case 4:
                            case 9:
                            case 5:
                                discountAmount2 += quantity;
                                break;
                            case 1:
                                if (!TextUtils.isEmpty(detail.getParentID())) {
                                    discountAmount += quantity;
                                }
                                break;
                            case 0:
                            case 2:
                                discountAmount += quantity;
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }

    }


}
