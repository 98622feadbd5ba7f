package vn.com.cyretro.qlnhcom.mobile.controller;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;
import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView;
import app.kitchen.KitchenRemindHelper;
import app.kitchen.KitchenRoundUtils;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import m7.BaseFragment;
import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.business.AddOrderBusiness;
import vn.com.cyretro.qlnhcom.business.KitchenPrintBusiness;
import vn.com.cyretro.qlnhcom.common.AppConfig;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.InventoryItemFilterUtils;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.networklog.NetworkLogger;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.dialog.ConfirmDialog;
import vn.com.cyretro.qlnhcom.dialog.KeyboardDialog;
import vn.com.cyretro.qlnhcom.dialog.PrintViaPcProgressDialog;
import vn.com.cyretro.qlnhcom.dialog.servicetimes.ChooseTimeRemindKitchenBarDialog;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.InventoryItemType;
import vn.com.cyretro.qlnhcom.enums.OrderDetailStatus;
import vn.com.cyretro.qlnhcom.enums.OrderEditAction;
import vn.com.cyretro.qlnhcom.enums.OrderType;
import vn.com.cyretro.qlnhcom.enums.PrintType;
import vn.com.cyretro.qlnhcom.enums.SaveAction;
import vn.com.cyretro.qlnhcom.enums.SaveType;
import vn.com.cyretro.qlnhcom.listener.IOrderChange;
import vn.com.cyretro.qlnhcom.listener.IPrintOrderWithSaveOrderByManualHandleResultListener;
import vn.com.cyretro.qlnhcom.mobile.adapter.AddOrderAdapterMobile;
import vn.com.cyretro.qlnhcom.mobile.common.CommonBussiness;
import vn.com.cyretro.qlnhcom.mobile.common.KeyboardUtils;
import vn.com.cyretro.qlnhcom.mobile.controller.payment.PaymentActivity;
import vn.com.cyretro.qlnhcom.mobile.dialog.DialogAddInventoryItem;
import vn.com.cyretro.qlnhcom.mobile.dialog.MobileKeyboardNumberPersonPhilippines;
import vn.com.cyretro.qlnhcom.mobile.dialog.PeopleCountDialog;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.OrderDetailBase;
import vn.com.cyretro.qlnhcom.object.Booking;
import vn.com.cyretro.qlnhcom.object.DinningTableReference;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.OrderDetailWrapper;
import vn.com.cyretro.qlnhcom.object.PrepareOrderData;
import vn.com.cyretro.qlnhcom.object.TimeSlot;
import vn.com.cyretro.qlnhcom.object.service.ObjectKitchenOrderMobile;
import vn.com.cyretro.qlnhcom.object.service.OrderData;
import vn.com.cyretro.qlnhcom.object.service.SimpleOrder;
import vn.com.cyretro.qlnhcom.object.service.SimpleOrderDetail;
import vn.com.cyretro.qlnhcom.service.entites.SaveOrderServerParam;
import vn.com.cyretro.qlnhcom.view.MessageDialog2;

public class AddOrderFragmentMobile extends BaseFragment {
    private IOrderChange orderChangeListener;
    private boolean dataLoaded;
    private ProgressDialog progressDialog;
    private TimeSlot timeSlot;
    Order order;
    private Booking booking;
    List<DinningTableReference> dinningTableReferences;
    private ImageView imgPrimaryAction;
    ImageView imgMoreAction;
    private ImageView imgSecondaryAction;
    private boolean isDirty;
    private ImageView imgExtraAction;
    private ImageView imgSendKitchen;
    private OrderType currentOrderType;
    private TextView tvTitle;
    private TextView textView;
    private ObservableRecyclerView recyclerView;
    AddOrderAdapterMobile adapter;
    private OrderPagerFragmentMobile mainController;
    private List<OrderDetailWrapper> orderDetailWrappers;
    private TextView tvNote;
    private boolean isFirstLoad;
    private DialogAddInventoryItem dialogAddInventoryItem;
    private boolean isOrderChanged = false;
    private int timesSentToKitchen = 0;

    /**
     * Builds a kitchen print request from either the newly sent items or the canceled items, then
     * hands it to the PC along with the save payload. If there is nothing to print and a listener
     * was given, the listener continues the save without printing.
     */
    final void sendOrderToKitchen(boolean isSend, Order result, List<OrderDetailBase> newList, IPrintOrderWithSaveOrderByManualHandleResultListener listener, PrepareOrderData data) {
        ObjectKitchenOrderMobile printRequest = new ObjectKitchenOrderMobile();
        SimpleOrder orderData = KitchenPrintBusiness.toSimpleOrder(result);

        Date now = MISACommon.getCurrentDate();
        List<OrderDetailBase> details = new ArrayList<>();
        if (isSend) {
            List<OrderDetailBase> sendable = KitchenPrintBusiness.getSendableOrderDetailsMobile(newList);
            if (MobileTabMainActivity.checkKitchenAndBar()) {
                for (OrderDetailBase od : sendable) {
                    // This flag is true only for OTHER_DIFFERENT items that already have a kitchen
                    // or bar print ID. The next check skips OTHER_DIFFERENT items without one, so
                    // they are never marked SENT here.
                    boolean dishKBSent = od.getInventoryItemType() == InventoryItemType.OTHER_DIFFERENT.getValue() && !TextUtils.isEmpty(od.getPrintKitchenBarID());
                    if (od.getInventoryItemType() == InventoryItemType.OTHER_DIFFERENT.getValue() && !dishKBSent)
                        continue;
                    // Only NOT_SEND items change state, so items that were sent earlier keep their
                    // original send date.
                    if (OrderDetailStatus.getOrderDetailStatus(od.getOrderDetailStatus()) == OrderDetailStatus.NOT_SEND) {
                        od.setOrderDetailStatus(OrderDetailStatus.SENT.getValue());
                        od.setSendKitchenBarDate(now);
                    }
                }
            }
            // All of newList is printed here, not only the sendable subset filtered above.
            details.addAll(newList);
        } else {
            details.addAll(KitchenPrintBusiness.getCanceledOrderDetailsMobile(newList));
        }
        // When the list is empty but no listener was given, the method still goes on and sends an
        // empty print request.
        if (details.isEmpty() && listener != null) {
            listener.onNoPrintActionAndContinue();
            return;
        }

        List<SimpleOrderDetail> listDetail = KitchenPrintBusiness.toSimpleOrderDetailsFromMobile(result.getOrderID(), details);
        printRequest.setOrderMaster(orderData);
        printRequest.setListOrderDetail(listDetail);
        // Order change info and printed flags are updated before the sync payload is built, so the
        // payload holds the new state.
        updateChangeInfoOrder(isSend, data);
        markItemsPrinted(isSend, data, details);
        List<OrderData> orderParam = AddOrderBusiness.buildOrderSyncData(data);
        String deviceId = CukcukCache.getInstance().getString("Cache_DeviceID");
        String ip = AppConfig.localHostAddress;
        OrderEditAction tempAction = isSend ? OrderEditAction.SEND_KITCHEN_BAR : OrderEditAction.EDIT_ORDER;
        // A new order is always reported as ADD_ORDER, whether or not it is being sent.
        if (order.getEEditMode() == EditMode.ADD) {
            tempAction = OrderEditAction.ADD_ORDER;
        }
        int typeAction = tempAction.getValue();
        printRequest.setSaveOrderParam(new SaveOrderServerParam(orderParam, deviceId, ip, typeAction));
        KitchenPrintBusiness.sendMobilePrintRequestToPC(printRequest, null, PrintType.KITCHEN, new PrintViaPcListener(AddOrderFragmentMobile.this, isSend, data, details, listener, newList, result));
    }

    private void showNumberOfPeopleDialog() {
        try {
            PeopleCountDialog peopleCountDialog = new PeopleCountDialog(getActivity(), Double.valueOf(order.getNumberOfPeople()), new KeyboardDialog.OnClickKeyboardDialog() {
                @Override
                public void onClickAccept(Double valueDouble) {
                    // Guests are capped at 9999. The value is cut to an int when stored, so 3.7
                    // becomes 3.
                    if (valueDouble > 9999) {
                        valueDouble = 9999.0;
                    }
                    // The total is updated with the capped value before the order stores it.
                    updateTotalAmount(valueDouble);
                    order.setNumberOfPeople((int) valueDouble.doubleValue());
                    isDirty = true;
                    refreshOrderView();
                    updatePaymentVisibility();
                    reloadOrderList();
                }

                @Override
                public void onClickCancel(Double valueDouble) {

                }
            });

            peopleCountDialog.show(getActivity().getSupportFragmentManager(), "keyboard");

        } catch (Exception e) {
            MISACommon.handleException(e);
        }
    }

    /**
     * Pushes the order type to the inventory page and reloads the menu on the add page.
     * forceReload wins over the channel flags. With a delivery partner, the ID used is the sale
     * channel when the order is managed by sale channel, and the delivery partner otherwise.
     */
    private void refreshOrderScreens(String saleChannelID, boolean isLoadSaleChannel, boolean forceReload, boolean isLoadDeliveryPartner) {
        try {
            MobileAddOrderInventoryFragment copyFragment = OrderPagerFragmentMobile.currentInstance.getInventoryFragment();
            if (copyFragment != null) {
                copyFragment.getOrder().setEOrderType(order.getEOrderType());
                copyFragment.refreshAdapter();

            }
            // update lại menu
            AddOrderFragmentMobile tempFragment = OrderPagerFragmentMobile.currentInstance.getAddOrderFragment();
            if (tempFragment != null) {
                tempFragment.onOrderTypeChanged(currentOrderType != order.getEOrderType(), currentOrderType, order.getEOrderType());
                if (forceReload) {
                    tempFragment.reloadInventoryForTimeSlot();
                } else {
                    if (isLoadDeliveryPartner) {
                        String id = PermissionManager.getInstance().isManageBySaleChannel() ? order.getSaleChanelID() : order.getDeliveryPartnerID();
                        tempFragment.loadInventoryBySaleChannel(id);
                    } else if (isLoadSaleChannel) {
                        tempFragment.loadInventoryBySaleChannel(saleChannelID);
                    } else {
                        tempFragment.updateInventoryItems();
                    }
                }

                tempFragment.refreshOrderView2();
            }
            // The current type is stored only after the listeners have been told the old and new
            // types. Doing it earlier would make every change look like no change.
            currentOrderType = order.getEOrderType();
            KeyboardUtils.hideKeyboardDelayed(getActivity());
        } catch (Exception e) {
            MISACommon.handleException(e);
        }
    }

    private void showNumberOfPersonPhilippinesDialog() {
        try {
            MobileKeyboardNumberPersonPhilippines mobileKeyboardNumberPersonPhilippines = new MobileKeyboardNumberPersonPhilippines(getContext(), order, new MobileKeyboardNumberPersonPhilippines.IResult() {
                @Override
                public void accept(int adult, int student, int disable) {
                    // Each count is capped at 9999 separately. Only the adult count drives the
                    // total amount.
                    if (adult > 9999) {
                        adult = 9999;
                    }
                    try {
                        if (student > 9999) {
                            student = 9999;
                        }
                        if (disable > 9999) {
                            disable = 9999;
                        }
                        updateTotalAmount(adult);
                        order.setNumberOfPeople(adult);
                        order.setNumberOfStudent(student);
                        order.setNumberOfPWD(disable);
                        isDirty = true;
                        refreshOrderView();
                        updatePaymentVisibility();
                        reloadOrderList();
                    } catch (Exception e) {
                        MISACommon.handleException(e);
                    }
                }
            });
            mobileKeyboardNumberPersonPhilippines.show(getChildFragmentManager(), "MobileKeyboardNumberPersonPhilippines");
        } catch (Exception e) {
            MISACommon.handleException(e);
        }

    }


    /**
     * Show dialog hỏi cấu hình máy in
     */
    private void showPrintSettingConfirmDialog() {

        ConfirmDialog confirmDialog = new ConfirmDialog(getActivity(),
                getString(R.string.take_bill_msg_confirm_setting_printer),
                getResources().getString(R.string.common_btn_yes),
                getString(R.string.common_dialog_btn_cancel),
                new OnClickDialogListener() {
                    @Override
                    public void clickButtonPositive(int caseCode) {
                        Intent intent = new Intent(getActivity(), PrintSettingActivity.class);
                        getActivity().startActivity(intent);
                    }

                    @Override
                    public void clickButtonNegative(int caseCode) {

                    }
                });
        confirmDialog.setShowCloseButton(false);
        confirmDialog.show(getChildFragmentManager());
    }

    /**
     * Nhắc bếp
     */
    private void notifyKitchenBar() {
        try {
            // Returns early when checkNewItemsExist reports unsaved new items.
            if (checkNewItemsExist()) return;
            if (imgSendKitchen != null)
                MISACommon.preventDoubleClick(imgSendKitchen);
            List<OrderDetail> orderDetails = getAllOrderDetails2();

            // The rounds already sent are passed to the dialog together with the highest round, so
            // the user picks from existing rounds.
            int maxTimesToSendKitchen = KitchenRoundUtils.getMaxRound(orderDetails);
            ArrayList<Integer> canceledTimes = (ArrayList<Integer>) KitchenRoundUtils.getSentRounds(maxTimesToSendKitchen, orderDetails);
            ChooseTimeRemindKitchenBarDialog chooseTimeRemindKitchenBarDialog = ChooseTimeRemindKitchenBarDialog.newInstance(order.getOrderNo(), maxTimesToSendKitchen, canceledTimes);
            chooseTimeRemindKitchenBarDialog.setOnChooseTimeListener((timesToSendKitchen, remindReason) ->
                    sendChunkedItems(orderDetails, timesToSendKitchen, remindReason));
            chooseTimeRemindKitchenBarDialog.show(getFragmentManager());
            Bundle bundle = new Bundle();
            MyApplication.getInstance().getAppHelper().logEvent("DetailOrderList_Tab_NotifyKitchen", bundle);
        } catch (Exception e) {
            MISACommon.handleException(e);
        }
    }

    /**
     * Hiển thị popup mất kết nối tới máy chủ local, cho phép thử lại
     *
     * @param saveType  kiểu lưu
     * @param listenner xử lý dialog
     */
    private void showRetryPrintDialog(SaveType saveType, OnClickDialogListener listenner) {
        try {
            String msg = getResources().getString(R.string.loss_of_connection_to_the_local_server_pls_try_again);
            ConfirmDialog confrimDialog = new ConfirmDialog(getActivity(),
                    msg, getString(R.string.dialog_retry_print_btn_retry)
                    , getString(R.string.common_btn_cancel_1)
                    , listenner);

            confrimDialog.setTitle(getString(R.string.more_setting_product_info_label_url_app));
            confrimDialog.show(getFragmentManager());
        } catch (Exception e) {
            MISACommon.handleException(e);
        }
    }

    /**
     * Nhắc bếp cho các món của lần gửi bếp đã chọn
     *
     * @param orderDetails
     * @param timesToSendKitchen
     * @param remindReason
     */
    private void sendKitchenItems(List<OrderDetail> orderDetails, int timesToSendKitchen, String remindReason, boolean isMoveTable) {
        try {
            PrintViaPcProgressDialog printProgressDialog = new PrintViaPcProgressDialog(getContext());
            printProgressDialog.show();
            // The progress dialog stays open until the reminder result comes back, and the
            // callback is given it so it can close it.
            KitchenRemindHelper.sendRemind(order, orderDetails, timesToSendKitchen, remindReason, isMoveTable, confirmed ->
                    sendKitchenReminder(isMoveTable, orderDetails, printProgressDialog, timesToSendKitchen, confirmed));
        } catch (Exception ex) {
            MISACommon.handleException(ex);
        }
    }

    private void showConfirmDialog(OnClickDialogListener onClickDialogListener) {
        try {
            ConfirmDialog confrimDialog = new ConfirmDialog(getContext(),
                    getString(R.string.loss_of_connection_to_the_local_server_pls_try_again),
                    getString(R.string.dialog_retry_print_btn_retry), getString(R.string.common_btn_cancel), onClickDialogListener);

            confrimDialog.setTitle(getString(R.string.more_setting_product_info_label_url_app));
            confrimDialog.show(getFragmentManager());
        } catch (Exception e) {
            MISACommon.handleException(e);
        }
    }

    /**
     * clear thông tin giao hàng của order
     *
     * @param order
     */
    private void clearDeliveryInfo(Order order) {
        order.setShippingDueDate(null);
        order.setDeliveryAmount(0.0);
        order.setOrderPartnerCode(null);
        order.setDeliveryNote(null);
        order.setDeliveryPartnerID(null);
        order.setCashierEmployeeID(null);
        setOrder(order);
    }

    /**
     * Returns the list with a copied wrapper added directly after each free-from-order item that
     * has no promotion child. Canceled items and child items are skipped. A null input gives an
     * empty list.
     */
    private List<OrderDetailWrapper> addFreeItemWrappers(List<OrderDetailWrapper> orderDetailWrappers) {
        List<OrderDetailWrapper> orderDetailWrapperAfterSort = new ArrayList<>();
        if (orderDetailWrappers == null) {
            return orderDetailWrapperAfterSort;
        }
        // Each item is checked against every detail in the order, not only against the items that
        // come after it.
        List<OrderDetail> orderDetails = new ArrayList<>();
        for (OrderDetailWrapper orderDetailWrapper : orderDetailWrappers) {
            orderDetails.add(orderDetailWrapper.getOrderDetail());
        }
        for (int i = 0; i < orderDetailWrappers.size(); i++) {
            OrderDetailWrapper orderDetailWrapper = orderDetailWrappers.get(i);
            orderDetailWrapperAfterSort.add(orderDetailWrapper);
            if (orderDetailWrapper.getOrderDetail().getOrderDetailStatus() != OrderDetailStatus.CANCELED.getValue() && orderDetailWrapper.getOrderDetail().getParentID() == null) {
                if (orderDetailWrapper.getOrderDetail().isFreeItemFromOrder()) {
                    OrderDetail orderDetailChild = orderDetailWrapper.getOrderDetail();
                    if (adapter.findPromotionChild(orderDetails, orderDetailChild) == null) {
                        OrderDetailWrapper orderDetailWrapper1 = new OrderDetailWrapper();
                        OrderDetail orderDetail = copyOrderDetail(orderDetailWrapper.getOrderDetail());
                        orderDetailWrapper1.setOrderDetail(orderDetail);
                        orderDetailWrapperAfterSort.add(orderDetailWrapper1);
                    }
                }
            }
        }
        return orderDetailWrapperAfterSort;
    }

    /**
     * confirm và xử lý thông tin đính kèm khi edit
     *
     * @param saveAction kiểu edit
     */
    private void confirmAndApply(SaveAction saveAction) {
        checkPermissionAndApply(saveAction, false);
    }

    /**
     * Thay đổi lần gửi bếp cho order detail
     *
     * @param changeToRound lần gửi bếp mới
     * @param orderDetail   orderDetail được thao tác kéo
     */
    private void changeTimesToSendKitchen(int changeToRound, OrderDetail orderDetail) {
        changeKitchenSendTimes(changeToRound, orderDetail, false);
    }

    /**
     * check kiem tra quyen va xu ly thong tin dinh kem theo action edit
     *
     * @param saveAction  kieu edit
     * @param isManageTab
     */
    private void checkPermissionAndApply(SaveAction saveAction, boolean isManageTab) {
        try {
            // A confirmation is needed only when it is turned on and the order already has a
            // table, because only then is this a move to another table.
            if (PermissionManager.getInstance().isConfirmAdminWhenChangeTable()
                    && !MISACommon.isNullOrEmpty(order.getTableName())) {
                showConfirmMoveTableDialog(order, () ->
                        applyEditMode(saveAction, isManageTab));
            } else {
                openSelectTableFragment(saveAction, isManageTab);
            }
        } catch (Exception ex) {
            MISACommon.handleException(ex);
        }
    }

    /**
     * Thay đổi lần gửi bếp cho món
     */
    private void changeKitchenSendTimes(int changeToRound, OrderDetail selectedOrderDetail, boolean isMoveRound) {
        try {
            List<OrderDetail> wholeOrderDetails = getAllOrderDetails2();

            // A target round that is already completed cannot receive items; -1 is exempt from
            // this check, so an item can always be moved back to the unsent group.
            if (KitchenRoundUtils.isRoundCompleted(changeToRound, wholeOrderDetails) && changeToRound != -1) {
                showCannotChangeTimesServedDialog();
                return;
            }

            // Dropping an item onto its current round changes nothing, so the order is not marked
            // as changed and sort orders stay as they are.
            if (changeToRound == selectedOrderDetail.getTimesToSendKitchenInOrder()) return;

            isOrderChanged = true;
            List<OrderDetail> orderDetails = getAllOrderDetails2();
            List<OrderDetail> roundChangeChildOfEachOrderDetails = new ArrayList<>();
            List<OrderDetail> lastSortIndexSameRound = new ArrayList<>();
            InventoryItemFilterUtils.collectChildOrderDetails(selectedOrderDetail.getOrderDetailID(), orderDetails, roundChangeChildOfEachOrderDetails);
            InventoryItemFilterUtils.collectOrderDetailsOfRound(changeToRound, orderDetails, lastSortIndexSameRound);
            int index;
            // The insert position is just after the last item already in the target round. If that
            // round is empty, -1 goes to the top, round 1 goes after the -1 group, and any other
            // round goes after the previous round.
            if (!lastSortIndexSameRound.isEmpty()) {
                index = orderDetails.indexOf(lastSortIndexSameRound.get(lastSortIndexSameRound.size() - 1));
                index += 1;
            } else if (changeToRound == -1) {
                index = 0;
            } else {
                if (changeToRound == 1) {
                    index = findRoundIndex(-1, orderDetails);
                } else {
                    index = findRoundIndex(changeToRound - 1, orderDetails);
                }
                index += 1;
            }
            // This reserves room for the parent and all its children. For example, a parent with 2
            // children placed at sort order 5 gives an offset of 3, so the items after it start at
            // 8 and the children take 6 and 7.
            int indexMiddleOffsetValue = roundChangeChildOfEachOrderDetails.size() + 1;
            // At index 0 there is no item before it, so the parent starts at sort order 1.
            int newParentSortIndex = index > 0 ? orderDetails.get(index - 1).getSortOrder() + 1 : 1;
            selectedOrderDetail.setSortOrder(newParentSortIndex);
            selectedOrderDetail.setTimesToSendKitchenInOrder(changeToRound);
            // Every item from the insert point on is given the same shifted value. The normalize
            // and reset calls below turn these into a strict sequence again.
            for (int i = index; i < orderDetails.size(); i++) {
                OrderDetail orderDetail = orderDetails.get(i);
                if (!StringUtils.equals(orderDetail.getOrderDetailID(), selectedOrderDetail.getOrderDetailID())) {
                    orderDetail.setSortOrder(selectedOrderDetail.getSortOrder() + indexMiddleOffsetValue);
                }
            }
            if (roundChangeChildOfEachOrderDetails.size() > 0) {
                // Children are numbered one after another right after the parent and move to the
                // same round, so they stay grouped under it.
                int incrementalOffsetValue = selectedOrderDetail.getSortOrder() + 1;
                for (OrderDetail orderDetail : roundChangeChildOfEachOrderDetails) {
                    orderDetail.setSortOrder(incrementalOffsetValue);
                    orderDetail.setTimesToSendKitchenInOrder(changeToRound);
                    incrementalOffsetValue++;
                }
            }
            InventoryItemFilterUtils.normalizeSortOrder(orderDetails);
            resetSortOrder(orderDetails);
            if (isMoveRound) KitchenRoundUtils.regroupRounds(orderDetails);

            // The highest round is taken from the list read before the move, so a move into a new
            // round above the current highest still counts. A result of -1 means only unsent items
            // are left, which is stored as 0.
            timesSentToKitchen = Math.max(changeToRound, KitchenRoundUtils.getMaxTimesToSendKitchen(wholeOrderDetails));
            if (timesSentToKitchen == -1) timesSentToKitchen = 0;
            // The adapter is resorted and refreshed on a later UI pass instead of during the
            // current drag or dialog callback.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    KitchenRoundUtils.sortWrappersByRound(adapter.getData());
                    adapter.refreshAfterChange();
                }
            });
        } catch (Exception e) {
            MISACommon.handleException(e);
        }
    }

    /**
     * Lưu và thêm món
     */
    final void saveAndAddNext() {
        try {
            // Any concurrency conflict stops the save before validation starts.
            if (checkOrderConcurrency()) return;
            if (adapter.getData() == null || adapter.getData().size() == 0) {
                new MessageDialog2(getActivity()
                        , getString(R.string.create_order_msg_pls_choise_atleast_1_items)).show();
                return;
            }
            if (!isDeliveryInfoValid()) {
                new MessageDialog2(getActivity()
                        , getString(R.string.msg_confirm_input_delivery_info_when_save_order))
                        .show();
                // Page 2 of the pager holds the delivery info that has to be filled in.
                OrderPagerFragmentMobile.currentInstance.getViewPager().setCurrentItem(2);
                return;
            }
            boolean isTakeAway = order.getEOrderType() == OrderType.BRING_HOME
                    || order.getEOrderType() == OrderType.DELIVERY;
            // Dine-in orders need a table; take-away and delivery orders skip that check.
            if (!isTakeAway) {
                if (CommonBussiness.isTableNotSelected(dinningTableReferences)) {
                    handleActionWithoutTable(SaveAction.SAVE_AND_ADD);
                    return;
                } else {
                    if (!isActionValid(SaveType.SAVE_AND_ADD)) return;
                }
            }

            /** Tự động gửi bếp*/
            boolean isSend = PermissionManager.getInstance().isAutoSendKitchenOnChange() && hasUnsentItems();

            if (PermissionManager.getInstance().canServeMultiDishes()) {
                // With multi-dish serving, a local server is required. Retry runs the whole save
                // again from the top; cancel leaves the screen.
                if (!MISACommon.checkLocalServerConnection(getActivity())) {
                    showConfirmDialog(new OnClickDialogListener() {
                        @Override
                        public void clickButtonPositive(int caseCode) {
                            try {
                                saveAndAddNext();
                            } catch (Exception ex) {
                                MISACommon.handleException(ex);
                            }
                        }

                        @Override
                        public void clickButtonNegative(int caseCode) {
                            try {
                                getActivity().onBackPressed();
                            } catch (Exception ex) {
                                MISACommon.handleException(ex);
                            }
                        }
                    });
                    return;
                }
                if (hasValidItems()) {
                    List<OrderDetail> allDetails = getAllOrderDetails2();
                    // Without sending, the new-items check runs only when canceled items exist.
                    // When sending, it always runs.
                    if (!isSend) {
                        List<OrderDetail> canceledList = KitchenPrintBusiness.getCanceledOrderDetails(allDetails);
                        if (canceledList != null && !canceledList.isEmpty()) {
                            if (checkNewItemsExist()) {
                                return;
                            }
                        }
                    } else {
                        if (checkNewItemsExist()) {
                            return;
                        }
                    }
                    prepareSave();
                    if (isSend) {
                        // Round numbers are cleared before a save that sends to the kitchen.
                        clearTimesToSendKitchen();
                        saveOrderInternal(getNewOrderDetails(), SaveType.SAVE_AND_ADD, null, false, null, null);
                    } else {
                        prepareNormalSave();
                        saveOrderWithPrint(getNewOrderDetails());
                    }
                } else {
                    // With no valid items to print, the user is asked to set up a printer instead
                    // of saving.
                    showPrintSettingConfirmDialog();
                }
            } else {
                saveOrder16(isSend);
            }
            // This runs after every branch that gets this far, including the printer prompt, and
            // forces the menu to reload for the current time slot.
            refreshOrderScreens(null, false, true, false);

        } catch (Exception e) {
            MISACommon.handleException(e);
        }
    }

    private void finishOrderSave() {
        try {
            // The all-zero GUID means no time slot on either side, so a missing slot on both sides
            // counts as equal.
            String timeSlotBooking = "00000000-0000-0000-0000-000000000000";
            if (timeSlot != null){
                timeSlotBooking = timeSlot.getTimeSlotID();
            }
            String timeSlotDB = "00000000-0000-0000-0000-000000000000";
            // This local variable hides the field. this.timeSlot is the slot stored with the
            // order, and timeSlot here is the slot that is current now.
            TimeSlot timeSlot = CommonBussiness.getCurrentTimeSlot();
            if (timeSlot != null) {
                timeSlotDB = timeSlot.getTimeSlotID();
            }
            // A difference is only logged, and the save result does not change.
            if (!TextUtils.equals(timeSlotBooking, timeSlotDB)) {
                JSONObject timeSlotObject = new JSONObject();
                timeSlotObject.put("OrderTimeSlot", GsonHelper.getGson().toJson(this.timeSlot)).
                        put("DBTimeSlot", GsonHelper.getGson().toJson(timeSlot)).
                        put("Order", GsonHelper.getGson().toJson(order));
                NetworkLogger.getInstance().log("TimeSlotChanged", timeSlotObject.toString());
            }
        } catch (Exception e) {
            MISACommon.handleException(e);
        }
    }

    /**
     * Mở màn hình thanh toán
     */
    final void openPaymentScreen() {
        try {
            Intent intent = new Intent(getActivity(), PaymentActivity.class);
            intent.putExtra("KEY_ORDER", order.getOrderID());
            // Request code 101 identifies the payment result when it comes back to this fragment.
            startActivityForResult(intent, 101);
        } catch (Exception e) {
            MISACommon.handleException(e);
        }
    }
}
