package vn.com.cyretro.qlnhcom.fragment;

import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.greenrobot.eventbus.EventBus;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.MainActivity;
import vn.com.cyretro.qlnhcom.adapter.CategoryAdapter;
import vn.com.cyretro.qlnhcom.adapter.InventoryItemSearchAdapter;
import vn.com.cyretro.qlnhcom.adapter.OrderTypeTabAdapter;
import vn.com.cyretro.qlnhcom.adapter.RecycleViewDetailBillAdapter;
import vn.com.cyretro.qlnhcom.adapter.RecycleViewMenuCategoryAdapter;
import vn.com.cyretro.qlnhcom.business.InventoryItemBusiness;
import vn.com.cyretro.qlnhcom.business.InventoryItemBusiness.LookupType;
import vn.com.cyretro.qlnhcom.common.BaseFragment;
import vn.com.cyretro.qlnhcom.common.DateUtils2;
import vn.com.cyretro.qlnhcom.common.InventoryItemFilterUtils;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.ViewSlideAnimator;
import vn.com.cyretro.qlnhcom.controller.AppController;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSalePolicy;
import vn.com.cyretro.qlnhcom.dialog.AddOtherProductDialog;
import vn.com.cyretro.qlnhcom.dialog.BookingDialog;
import vn.com.cyretro.qlnhcom.dialog.ConfirmDialog;
import vn.com.cyretro.qlnhcom.dialog.ExchangeItemDialog;
import vn.com.cyretro.qlnhcom.dialog.ExchangeItemDialogUsingService;
import vn.com.cyretro.qlnhcom.dialog.PrintViaPcProgressDialog;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.InventoryItemType;
import vn.com.cyretro.qlnhcom.enums.LoginRoleType;
import vn.com.cyretro.qlnhcom.enums.OrderActionType;
import vn.com.cyretro.qlnhcom.enums.OrderDetailStatus;
import vn.com.cyretro.qlnhcom.enums.OrderType;
import vn.com.cyretro.qlnhcom.listener.OnKeySearchChange;
import app.kitchen.KitchenRemindHelper;
import app.kitchen.KitchenRoundUtils;
import vn.com.cyretro.qlnhcom.object.DinningTableReference;
import vn.com.cyretro.qlnhcom.object.InventoryItem;
import vn.com.cyretro.qlnhcom.object.InventoryItemDetailAddition;
import vn.com.cyretro.qlnhcom.object.InventoryItemMaterial;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.Reason;
import vn.com.cyretro.qlnhcom.object.TimeSlot;
import vn.com.cyretro.qlnhcom.object.event.OnOrderSaved;
import vn.com.cyretro.qlnhcom.popup.PopupOrderDetail;
import vn.com.cyretro.qlnhcom.popup.PopupOrderDetailBill;
import vn.com.cyretro.qlnhcom.view.IconButton;
import vn.com.cyretro.qlnhcom.view.MenuButton;

public class AddOrderFragment extends BaseFragment
        implements View.OnClickListener, OnKeySearchChange {
    private GridView searchGridView;
    private OrderTypeTabAdapter categoryAdapter2;
    private List<InventoryItem> inventoryItems2 = new ArrayList<>();
    private List<OrderDetail> orderDetails;
    @BindView(R.id.imgOrderType)
    ImageView imgOrderType;
    @BindView(R.id.viewBtnPromotion)
    IconButton viewBtnPromotion;
    RecycleViewDetailBillAdapter detailBillAdapter;
    private InventoryItemSearchAdapter searchAdapter;
    private List<InventoryItem> searchResultItems = new ArrayList<>();
    private RecycleViewMenuCategoryAdapter menuCategoryAdapter;
    private CategoryAdapter categoryAdapter;
    private boolean isCategoryExpanded;
    private CardView bottomCard;
    private TextView textCategory;
    private RecyclerView recyclerView;
    int orderTabIndex;
    boolean hasOrderChanged;
    @BindView(R.id.viewBtnSaleTimeSlot)
    IconButton viewBtnSaleTimeSlot;
    @BindView(R.id.viewBtnSendKitchen)
    MenuButton viewBtnSendKitchen;
    private double totalAmount;
    private boolean hasBookingChanges;
    boolean isFromTable;
    List<DinningTableReference> tableReferences;
    private TimeSlot timeSlot;
    private final int constantValue;
    private int timesToSendKitchen;
    private boolean addMoreOrder;
    private boolean hasRemovedDetails;
    Order order;

    private void showOrderDetailPopup(View anchorView, OrderDetail orderDetail, int position) {
        PopupOrderDetail popup = new PopupOrderDetail(getActivity(), orderDetail, position);
        popup.setOnItemDetailBillListener(
                new PopupOrderDetail.OnItemDetailBillListener() {
                    @Override
                    public void onChangeOtherProduct() {
                        onDetailEdit(orderDetail, position);
                    }

                    @Override
                    public void onAcceptExchange() {
                        changeProduct(position, orderDetail);
                    }

                    @Override
                    public void onNote() {
                        showNoteDialog(orderDetail, position);
                    }

                    @Override
                    public void onProcess() {
                        onDetailChanged(orderDetail, position);
                    }

                    @Override
                    public void onPromotionDish() {
                        applyPromotionWithConfirm(orderDetail);
                    }

                    @Override
                    public void onAdd() {

                    }

                    @Override
                    public void onSelect(InventoryItemDetailAddition detailAddition) {
                        insertChildDetails(Collections.singletonList(detailAddition), orderDetail, position);
                        updateView();
                    }

                    @Override
                    public void onSetServeNow() {
                        sendKitchenForDetail(orderDetail);
                    }

                    @Override
                    public void onSetServiceTimes() {
                        showSetTimesSendKitchenDialog(orderDetail);
                    }

                    @Override
                    public void remindKitchenOrderDetail() {
                        List<OrderDetail> selectedDetails = new ArrayList<>();
                        selectedDetails.add(orderDetail);
                        // Only a top-level detail (empty parent ID) pulls in its children;
                        // reminding a child sends just that child.
                        if (TextUtils.isEmpty(orderDetail.getParentID()))
                            for (OrderDetail detail : detailBillAdapter.getNonPromotionDetails()) {
                                // A detail counts as a child of this one when its parent ID equals
                                // this detail's ID; the ID inequality check keeps the detail
                                // itself from being added twice.
                                if (!TextUtils.isEmpty(detail.getParentID())
                                        && !TextUtils.equals(orderDetail.getOrderDetailID(), detail.getOrderDetailID())
                                        && TextUtils.equals(orderDetail.getOrderDetailID(), detail.getParentID())) {
                                    selectedDetails.add(detail);
                                }
                            }
                        // Only the details already sent in this detail's kitchen round are
                        // reminded, so a child that joined after the round was sent is filtered
                        // out here.
                        List<OrderDetail> toSendOrderDetails = KitchenRoundUtils.getSentDetailsInRound(selectedDetails, orderDetail.getTimesToSendKitchenInOrder());
                        sendToKitchen(toSendOrderDetails, orderDetail.getTimesToSendKitchenInOrder(), "", true);
                    }

                    @Override
                    public void selectOther(List<InventoryItemDetailAddition> itemsForAddition) {
                        showOtherOrderItemsDialog(orderDetail, position, itemsForAddition);
                    }

                });
        popup.showAsDropDown(anchorView);
    }

    private void updateOrderTypeIcon() {
        if (order != null && (order.getEOrderType() == OrderType.BRING_HOME || order.getEOrderType() == OrderType.DELIVERY))
            imgOrderType.setImageResource(R.drawable.ic_vector_order_type_fill);
    }

    /**
     * Load danh sách món theo giá của khu vực
     */
    private void loadAreaItems() {
        try {
            String areaID = null;
            // The first table reference decides the price area; with several tables, any later
            // table's area is ignored.
            if (null != tableReferences && tableReferences.size() > 0) {
                areaID = tableReferences.get(0).getAreaID();
            } else {
                // With no table the all-zero ID is used as the area key, so the branch below where
                // areaID is null cannot be reached through this path.
                areaID = "00000000-0000-0000-0000-000000000000";
            }
            if (null != areaID) {
                setAllInventoryItems(InventoryItemBusiness.getPricedItems(areaID, LookupType.AREA));
                // The search list is rebuilt only when it already exists; a null list stays null
                // and no area items are loaded into it.
                if (searchResultItems != null) {
                    searchResultItems = new ArrayList<>();
                    searchResultItems.addAll(
                            InventoryItemBusiness.getInventoryItemsByPriceType(areaID,
                                    LookupType.AREA));
                }
            } else {
                areaID = "00000000-0000-0000-0000-000000000000";
                setAllInventoryItems(InventoryItemBusiness.getPricedItems(areaID, LookupType.AREA));
                if (searchResultItems != null) {
                    searchResultItems = new ArrayList<>();
                    searchResultItems.addAll(
                            InventoryItemBusiness.getInventoryItemsByPriceType(areaID,
                                    LookupType.AREA));
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void dismissExchangeDialog() {
        try {
            if (PermissionManager.getInstance().canServeMultiDishes()) {
                ExchangeItemDialogUsingService dialogFragment = (ExchangeItemDialogUsingService) getChildFragmentManager().findFragmentByTag(ExchangeItemDialogUsingService.class.getSimpleName());
                if (dialogFragment != null)
                    dialogFragment.dismiss();
            } else {
                ExchangeItemDialog dialogFragment = (ExchangeItemDialog) getChildFragmentManager().findFragmentByTag(ExchangeItemDialog.class.getSimpleName());
                if (dialogFragment != null)
                    dialogFragment.dismiss();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Ẩn layout chứa gridview danh sách các mặt hàng
     */
    private void hideItemGridView() {
        if (searchGridView != null)
            searchGridView.setVisibility(View.GONE);
    }

    private void updateBookingDialog(Order order) {
        Fragment bookingFragment = getChildFragmentManager().findFragmentByTag("BookingDialog");
        if (bookingFragment instanceof BookingDialog) {
            onBookingSelected((BookingDialog) bookingFragment, order);
        }
    }

    /**
     * Gửi danh sách các món tới bếp/bar
     *
     * @param details danh sách OrderDetail
     */
    private void sendToKitchen(List<OrderDetail> details, int times, String note, boolean forceCheckFrozen) {
        try {
            PrintViaPcProgressDialog progressDialog = new PrintViaPcProgressDialog(getContext());
            progressDialog.show();
            // The progress dialog is shown before the remind call and handed on to the callback,
            // which is responsible for closing it after the save.
            KitchenRemindHelper.remindKitchen(order, details, times, note, forceCheckFrozen, (isConfirmRemind) -> {
                saveAndRemindKitchen(forceCheckFrozen, details, progressDialog, times, isConfirmRemind);
            });
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    final void showRetryConfirmDialog(OnClickDialogListener listener) {
        ConfirmDialog dialog = new ConfirmDialog(getActivity(),
                getString(R.string.loss_of_connection_to_the_local_server_pls_try_again),
                getString(R.string.dialog_retry_print_btn_retry),
                getString(R.string.common_btn_cancel), listener);
        dialog.show(getFragmentManager());
    }

    /**
     * Show popup OrderDetail
     *
     * @param v      View
     * @param detail OrderDetail
     * @param index  int
     */
    private void showOrderDetailBillPopup(View v, OrderDetail detail, int index) {
        new PopupOrderDetailBill(getActivity(), v, detail, new PopupOrderDetailBill.OnItemDetailBillListener() {
            @Override
            public void onAddition() {
                showDetailAdditionalDialog(detail, index);
            }

            @Override
            public void onAcceptExchange() {
                changeProduct(index, detail);
            }

            @Override
            public void onChangeOtherProduct() {
                onDetailEdit(detail, index);
            }

            @Override
            public void onNote() {
                showNoteDialog(detail, index);
            }

            @Override
            public void onProcess() {
                onDetailChanged(detail, index);
            }

            @Override
            public void onPromotionDish() {
                applyPromotionWithConfirm(detail);
            }

            @Override
            public void onServeNow() {
                sendKitchenForDetail(detail);
            }

            @Override
            public void onSetTimesSendKitchenOrder() {
                showSetTimesSendKitchenDialog(detail);
            }

            @Override
            public void remindKitchenOrderDetail() {
                List<OrderDetail> selectedDetails = new ArrayList<>();
                selectedDetails.add(detail);
                // Same child collection as the drop-down popup: a top-level detail gathers every
                // non-promotion detail whose parent ID points at it, excluding itself.
                if (TextUtils.isEmpty(detail.getParentID())) {
                    for (OrderDetail selectedDetail : detailBillAdapter.getNonPromotionDetails()) {
                        if (!TextUtils.isEmpty(selectedDetail.getParentID())
                                && !TextUtils.equals(detail.getOrderDetailID(), selectedDetail.getOrderDetailID())
                                && TextUtils.equals(detail.getOrderDetailID(), selectedDetail.getParentID())) {
                            selectedDetails.add(selectedDetail);
                        }
                    }
                }
                // The reminder is limited to the round stored on the tapped detail, and that same
                // round number is passed to the kitchen call.
                List<OrderDetail> toSendDetails = KitchenRoundUtils.getSentDetailsInRound(selectedDetails, detail.getTimesToSendKitchenInOrder());
                sendToKitchen(toSendDetails, detail.getTimesToSendKitchenInOrder(), "", true);
            }
        }).show();
    }

    /**
     * Load khung giờ áp dụng
     */

    private void loadTimeSlot() {
        try {
            // Cleared first so that a failed or unmatched lookup never leaves the previous order's
            // time slot in place.
            timeSlot = null;
            // Neu di tu ban ra
            if (isFromTable) {
                // Lay khung gio ap dung ha tai cua chi nhanh
                timeSlot = SQLiteSalePolicy.getInstance().getTimeSlotIsApplyNow(MainActivity.commonParam.getBranchID());
            }
            // Di tu phieu booking ra
            else if (order.getBookingID() != null) {
                // Lay khung gio ap dung cua phieu booking
                if (order.getTimeSlotID() != null) {
                    timeSlot = SQLiteSalePolicy.getInstance().getTimeSlotByTimeSlotID(order.getTimeSlotID());
                } else {
                    timeSlot = SQLiteSalePolicy.getInstance().getTimeSlotByFromTimeBooking(DateUtils2.formatDate(order.getFromTime(), "yyyy-MM-dd HH:mm:ss"));
                }
            }
            else {
                if (order.getTimeSlotID() != null) {
                    timeSlot = SQLiteSalePolicy.getInstance().getTimeSlotByTimeSlotID(order.getTimeSlotID());
                }
            }

            // When no slot is selected, the all-zero key is used for the TIME_SLOT lookup instead
            // of a slot ID.
            if (isTimeSlotSelected()) {
                setAllInventoryItems(InventoryItemBusiness.getPricedItems(timeSlot.getTimeSlotID(), LookupType.TIME_SLOT));
                if (searchResultItems != null) {
                    searchResultItems = new ArrayList<>();
                    searchResultItems.addAll(
                            InventoryItemBusiness.getInventoryItemsByPriceType(timeSlot.getTimeSlotID(), LookupType.TIME_SLOT));
                }
            } else {
                timeSlot = null;
                setAllInventoryItems(InventoryItemBusiness.getPricedItems("00000000-0000-0000-0000-000000000000", LookupType.TIME_SLOT));
                if (searchResultItems != null) {
                    searchResultItems = new ArrayList<>();
                    searchResultItems.addAll(
                            InventoryItemBusiness.getInventoryItemsByPriceType("00000000-0000-0000-0000-000000000000",
                                    LookupType.TIME_SLOT));
                }
            }
            // Luu lai timeslot cho order
            if (timeSlot != null) {
                order.setTimeSlotID(timeSlot.getTimeSlotID());
            } else {
                order.setTimeSlotID(null);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * update MaterialChildItem số lượng
     */
    private void updateMaterialChildItem(InventoryItemMaterial itemMaterial, OrderDetail orderDetail) {
        // Scans from the end and stops at the first match, so only one child with this material
        // item ID is updated per call.
        for (int i = detailBillAdapter.getItemCount() - 1; i >= 0; i--) {
            OrderDetail detail = detailBillAdapter.getItem(i);
            if (detail.isChild(orderDetail) && TextUtils.equals(detail.getItemID(), itemMaterial.getChildItemID())) {
                // A child of a newly added parent is marked ADD as well; otherwise it is marked
                // EDIT so the next save writes it back.
                if (orderDetail.getEEditMode() == EditMode.ADD) {
                    detail.setEditMode(EditMode.ADD.getValue());
                    detail.setEEditMode(EditMode.ADD);
                } else {
                    detail.setEditMode(EditMode.EDIT.getValue());
                    detail.setEEditMode(EditMode.EDIT);
                }
                // The child quantity is the material quantity per unit times the parent quantity,
                // for example 0.5 per unit times 4 parents gives 2.
                detail.setQuantity(itemMaterial.getQuantity() * orderDetail.getQuantity());
                break;
            }
        }
    }

    /**
     * Ẩn bottomCard
     */
    private void hideCategoryCard() {
        if (!isCategoryExpanded) {
            if (bottomCard.getVisibility() == View.VISIBLE) {
                ViewSlideAnimator.collapseView(bottomCard, getResources()
                        .getInteger(R.integer.left_menu_category_animation_duration));
            }
        }
    }

    private void onTimesChanged(int times) {
        showEditPriceDialog(times);
    }

    /**
     * Xoá OrderDetail con khỏi danh sách order
     *
     * @param detail      OrderDetail
     * @param parentDetal OrderDetail
     */
    private void removeDetailFromList(OrderDetail detail, OrderDetail parentDetal) {
        // Iterating backwards keeps the remaining indices valid after the delete at index i.
        for (int i = detailBillAdapter.getItemCount() - 1; i >= 0; i--) {
            OrderDetail d = detailBillAdapter.getItem(i);
            if (d.isChild(parentDetal) && TextUtils.equals(d.getOrderDetailID(), detail.getOrderDetailID())) {
                d.setEditMode(EditMode.DELETE.getValue());
                d.setEEditMode(EditMode.DELETE);
                // The removed detail is kept in orderDetails marked DELETE so that the save can
                // remove it from storage; only the adapter row goes away.
                orderDetails.add(d);
                detailBillAdapter.delete(i);
                break;
            }
        }
    }

    private void showAddOtherProductDialog(OrderDetail orderDetail, int position) {
        AddOtherProductDialog dialog = new AddOtherProductDialog(order, orderDetail, position);
        dialog.setOnClickDialog(new AddOtherProductDialog.OnClickDialog() {
            @Override
            public void onClickAccept(AddOtherProductDialog otherProductDialog, OrderDetail detail, boolean fromFragment) {
                if (fromFragment) {
                    // A detail added from the fragment joins the current send-kitchen round only
                    // when the booking has changed; otherwise it goes into round 0.
                    detail.setTimesToSendKitchenInOrder(hasBookingChanges ? timesToSendKitchen : 0);
                    addOrderDetail(detail);
                } else {
                    detailBillAdapter.notifyItemChanged(position);
                    updateView();
                }
            }

            @Override
            public void onClickCancel(AddOtherProductDialog otherProductDialog) {

            }
        });
        dialog.show(getChildFragmentManager());
    }

    /**
     * Method handle edit action, show popup detail if $detail is child,
     * otherwise show setup detail dialog for parent $detail.
     *
     * @param view   selected view
     * @param detail detail
     * @param index  position of detail
     */
    final void onDetailClick(View view, OrderDetail detail, int index) {
        // Addition rows open no popup at all.
        if (detail.isInventoryItemAddition()) return;
        if (detail.isParent()) {
            switch (detail.getEInventoryItemType()) {
                case COMBO:
                    // The combo is looked up first in the priced item list and then in the search
                    // list, because it may exist in only one of them.
                    InventoryItem inventoryItem = InventoryItemFilterUtils.findInventoryItemById(detail.getItemID(), inventoryItems2);
                    if (inventoryItem == null)
                        inventoryItem = InventoryItemFilterUtils.findInventoryItemById(detail.getItemID(), searchResultItems);
                    // A custom combo always opens the bill popup; a plain combo opens the detail
                    // popup only while none of it has been served.
                    if (inventoryItem != null && inventoryItem.isCustomCombo())
                        showOrderDetailBill(view, detail, index);
                    else if (detail.getServedQuantity() == 0) showOrderDetailPopup(view, detail, index);
                    break;
                case OTHER_DIFFERENT:
                case DISH_BY_MATERIAL:
                    showOrderDetailBillPopup(view, detail, index);
                    break;
                default:
                    if (detail.getServedQuantity() == 0)
                        showOrderDetailPopup(view, detail, index);
                    break;
            }
        } else showOrderDetailBillPopup(view, detail, index);
    }

    /**
     * Cập nhật giá trị tiền
     */
    final void updateTotalAmount() {
        // Promotion rows are excluded from the total; the sum is rounded before it is formatted
        // and shown.
        double amount = MISACommon.sumOrderDetailsAmount(detailBillAdapter.getNonPromotionDetails());
        totalAmount = MISACommon.roundAmount(amount);
        textCategory.setText(MISACommon.formatAmountWithMinDigits(totalAmount));
    }

    private void loadDeliveryPartnerItems() {
        try {
            // The price owner is the sale channel when sales are managed by channel, and the
            // delivery partner otherwise.
            String ownerID = PermissionManager.getInstance().isManageBySaleChannel() ? order.getSaleChanelID() : order.getDeliveryPartnerID();
            setAllInventoryItems(InventoryItemBusiness.getPricedItems(ownerID, LookupType.DELIVERY_PARTNER));
            if (searchResultItems != null) {
                searchResultItems = new ArrayList<>();
                searchResultItems.addAll(
                        InventoryItemBusiness.getInventoryItemsByPriceType(ownerID,
                                LookupType.DELIVERY_PARTNER));
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    final void onBottomButtonClick() {
        if (detailBillAdapter != null && detailBillAdapter.getItemCount() > 0) {
            hideNoData();
        } else showLayoutContent();
    }

    private void hideSaleTimeSlotButton() {
        if (viewBtnSaleTimeSlot != null) viewBtnSaleTimeSlot.setVisibility(View.GONE);
    }

    /**
     * Lưu lại order
     *
     * @param order Order
     */
    private void saveOrderAndShowMoveItem(Order order) {
        try {
            hasRemovedDetails = false;
            // With multi-dish serving the save runs through OnSaveOrder; otherwise the order is
            // validated, reopened and its details are marked printed before the move dialog opens.
            if (PermissionManager.getInstance().canServeMultiDishes())
                saveOrderInternal(new OnSaveOrder(this, order), false);
            else if (validateOrder(false)) {
                openOrder(order.getOrderID(), false);
                markPrintedDetails();
                showMoveItemDialog(orderTabIndex);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Resets every delivery field so that an order changed away from delivery keeps no partner,
     * address or fee.
     */
    private void clearDeliveryInfo(Order currentOrder) {
        currentOrder.setDeliveryAmount(0.0);
        currentOrder.setDeliveryNote(null);
        currentOrder.setShippingAddress(null);
        currentOrder.setOrderPartnerCode(null);
        currentOrder.setDeliveryPartnerID(null);
        currentOrder.setServiceType(null);
        currentOrder.setShippingDueDate(null);
        currentOrder.setDeliveryForm(null);
        currentOrder.setProvinceOrCity(null);
        currentOrder.setDistrict(null);
        currentOrder.setWardOrCommune(null);
        currentOrder.setDeliveryAddressID(null);
    }

    private void checkOrderSaveState(OrderFirstFragment orderFirstFragment) {
        if (AppController.currentRole == LoginRoleType.ORDER) {
            if (orderFirstFragment.findOrderFragment() == null) {
                orderFirstFragment.showNewOrderFragment();
            }
        } else {
            if (orderFirstFragment.findAllOrderCashierFragment() == null) {
                orderFirstFragment.showAllOrderCashier();
            }
        }
    }

    /**
     * Hien thi nut chuong tinh khuyen mai
     */
    private void showPromotionButton() {
        if (viewBtnPromotion != null) viewBtnPromotion.setVisibility(View.VISIBLE);
    }

    private void confirmDetailReason(OrderDetail detail, double amount, Reason reason) {
        requestGiftFoodConfirm(detail, amount, reason.getReasonName(), () -> addFreeItem(detail, reason, amount));
    }

    private void highlightSendKitchenButton() {
        viewBtnSendKitchen.getViewRoot().setBackgroundResource(R.drawable.selector_btn_blue);
        viewBtnSendKitchen.getViewIcon().setColorFilter(ContextCompat.getColor(getContext(), R.color.my_white), PorterDuff.Mode.SRC_IN);
        viewBtnSendKitchen.getViewText().setTextColor(getResources().getColor(R.color.my_white));
        viewBtnSendKitchen.setEnabled(true);
        viewBtnSendKitchen.setClickable(true);
    }

    private void checkAutoSendKitchen() {
        try {
            // Automatic sending is skipped as soon as one unsent detail needs no kitchen
            // confirmation: it is not weighed, not timed, not a material child, and either not
            // OTHER_DIFFERENT or OTHER_DIFFERENT with a kitchen/bar printer set.
            for (OrderDetail orderDetail : detailBillAdapter.getNonPromotionDetails()) {
                // Nếu không có món nào cần bếp xác nhận
                if (orderDetail.getEOrderDetailStatus() == OrderDetailStatus.NOT_SEND && !orderDetail.isRequireWeighingItem() && !orderDetail.isItemByTime()
                        && (orderDetail.getInventoryItemType() != InventoryItemType.DISH_BY_MATERIAL.getValue() || MISACommon.isNullOrEmpty(orderDetail.getParentID()))
                ) {
                    if (orderDetail.getEInventoryItemType() != InventoryItemType.OTHER_DIFFERENT) {
                        return;
                    } else if (orderDetail.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT && !TextUtils.isEmpty(orderDetail.getPrintKitchenBarID())) {
                        return;
                    }
                }
            }
            // Automatic sending happens only when a send-kitchen round is already in use.
            if (timesToSendKitchen > 0) clickSetTimeSendKitchen();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private void onDetailEdited(OrderDetail orderDetail, int index) {
        try {
            hasRemovedDetails = false;
            showOrderDetailDialog(orderDetail, index);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private void onDetailSelected(int index, OrderDetail detail) {
        changeTimesToSendKitchen(index, detail, false);
    }

    private void handleSaveResult(OrderFirstFragment orderFirstFragment, OrderActionType actionType) {
        if (AppController.currentRole == LoginRoleType.ORDER) {
            if (orderFirstFragment.findOrderFragment() == null) {
                orderFirstFragment.showOrderListByType(actionType);
            } else {
                // Booking orders and orders that have not changed post no save event.
                if (order != null && order.getEOrderType() != OrderType.BOOKING && hasOrderChanged) {
                    Order updateOrder = MISACommon.updateOrderFromDetails(order, detailBillAdapter.getNonPromotionDetails());
                    EventBus.getDefault().post(new OnOrderSaved(updateOrder, actionType, addMoreOrder));
                }
            }
        } else {
            // A cashier saving a request-payment or serving action records the order as waiting
            // for payment instead.
            if (actionType == OrderActionType.REQUEST_PAYMENT || actionType == OrderActionType.SERVING) {
                actionType = OrderActionType.WAIT_PAYMENT;
            }
            saveOrderAndNotify(orderFirstFragment, actionType);
        }
    }

    private void showItemGridView() {
        if (searchGridView != null)
            searchGridView.setVisibility(View.VISIBLE);
    }

    private void loadTimeSlotItems(String timeSlotID) {
        try {
            // The priced list is cleared and refilled in place, unlike the search list, which is
            // replaced with a new list.
            inventoryItems2.clear();
            inventoryItems2.addAll(InventoryItemBusiness.getPricedItems(timeSlotID, LookupType.TIME_SLOT));
            searchResultItems = new ArrayList<>();
            searchResultItems.addAll(InventoryItemBusiness.getTimeSlotItems(timeSlotID));
            refreshOrderDetailBindings();
            refreshOrderViews(true);
            searchAdapter.notifyDataSetChanged();
            // The current category filter and selected menu category are read before the reload,
            // so the user's selection survives the change of time slot.
            String categoryFilter = categoryAdapter.getItem(categoryAdapter.getSelectedPosition()).getCategoryFilter();
            int selectedCategory = menuCategoryAdapter.getSelected();
            loadMenuCategories(categoryFilter, selectedCategory);
            loadInventoryItemsByCategory(menuCategoryAdapter.getSelected());
            refreshOrderScreen();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }
}
