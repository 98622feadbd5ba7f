package vn.com.cyretro.qlnhcom.mobile.controller;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView;

import app.kitchen.KitchenRoundUtils;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import base.BaseFragment;
import org.greenrobot.eventbus.EventBus;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.business.AuditingLogBuilder;
import vn.com.cyretro.qlnhcom.business.OrderBusinessHelper;
import vn.com.cyretro.qlnhcom.business.KitchenPrintBusiness;
import vn.com.cyretro.qlnhcom.business.SendKitchenBarUtils;
import vn.com.cyretro.qlnhcom.business.OrderChangedHistoryBusiness;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderChangedHistoryBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderTabletBL;
import vn.com.cyretro.qlnhcom.dialog.servicetimes.ChooseTimeSendKitchenDialog;
import vn.com.cyretro.qlnhcom.enums.OrderDetailStatus;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.SaveType;
import vn.com.cyretro.qlnhcom.enums.OrderType;
import vn.com.cyretro.qlnhcom.enums.SaveAction;
import vn.com.cyretro.qlnhcom.fragment.AddOrderFragment;
import vn.com.cyretro.qlnhcom.fragment.printorder.WeighItemPrintData;
import vn.com.cyretro.qlnhcom.listener.IOrderChange;
import vn.com.cyretro.qlnhcom.listener.IPrintOrderResultListener;
import vn.com.cyretro.qlnhcom.mobile.adapter.AddOrderAdapterMobile;
import vn.com.cyretro.qlnhcom.mobile.common.CommonBussiness;
import vn.com.cyretro.qlnhcom.mobile.common.ViewClickHelper;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.ReprintHistoryBase;
import vn.com.cyretro.qlnhcom.object.Booking;
import vn.com.cyretro.qlnhcom.object.DinningTableReference;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderChangedHistory;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.OrderDetailWrapper;
import vn.com.cyretro.qlnhcom.object.PrepareOrderData;
import vn.com.cyretro.qlnhcom.object.PrepareOrderDetailDataResult;
import vn.com.cyretro.qlnhcom.object.SelfOrder;
import vn.com.cyretro.qlnhcom.object.SendOrderByArea;
import vn.com.cyretro.qlnhcom.object.TimeSendKitchenInfo;
import vn.com.cyretro.qlnhcom.object.TimeSlot;
import vn.com.cyretro.qlnhcom.printer.PrintCommon;
import vn.com.cyretro.qlnhcom.printer.printorderview.PrintOrderUtils;
import vn.com.cyretro.qlnhcom.view.MessageDialog2;

public class AddOrderFragmentMobile extends BaseFragment {
    private IOrderChange orderChangeListener;
    private SelfOrder selfOrder;
    private TimeSlot timeSlot;
    private Booking booking;
    private ImageView firstImageView;
    private ImageView secondImageView;
    private TextView tvTitle;
    private ObservableRecyclerView recyclerView;
    AddOrderAdapterMobile adapter;
    private List<OrderDetailWrapper> orderDetailWrappers;
    private boolean isEditing;
    private AdapterView.OnItemSelectedListener onItemSelectedListener;

    Order order;

    /**
     * Danh sách bàn
     */
    List<DinningTableReference> dinningTableReferences;

    private boolean isAlreadySent;
    /**
     * Xử lý sự kiện click lưu và sau đó tiếp tục thêm
     */
    public class SaveAndAddClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Bundle b = new Bundle();
            MyApplication.getInstance().getAppHelper().trackEvent("AddOrder_SaveAndAddOrder", b);
            ViewClickHelper.preventDoubleClick(v, ViewClickHelper.CLICK_DELAY);
            // A blocked save-and-add action stops before the table check.
            if (isActionBlocked(SaveType.SAVE_AND_ADD)) {
                return;
            }
            checkDuplicateTable(dinningTableReferences, new AddOrderFragment.ICheckTableAvailable() {
                @Override
                public void onCheckDuplicateTableResponse(boolean result) {
                    if (result) {
                        List<OrderDetail> listOrderDetailFilter = KitchenPrintBusiness.getCanceledOrderDetails(getAllOrderDetails2());
                        // When there are canceled items and the new-item prompt handles the flow,
                        // saving and adding the next order is left to that prompt.
                        if (listOrderDetailFilter != null && !listOrderDetailFilter.isEmpty() && checkNewItemsExist()) {
                            return;
                        }
                        saveAndAddNext();
                    }
                }
            });
        }
    }

    private boolean dataLoaded;

    public interface ISaveOrder {
        void onSaveOrderSuccess();
    }

    private boolean allowsNewItems = false;

    List<OrderDetail> orderDetails = new ArrayList<>();

    /**
     * Saves the order for payment, or sends it to the kitchen when the order type or change
     * printing requires that. Each failed check shows a message and returns without saving, and
     * exceptions are only logged.
     */
    private void processOrderSave(ISaveOrderPayment paymentCallback) {
        try {
            if (checkOrderConcurrency()) {
                return;
            }
            // A save needs at least one line item; a null or empty adapter list stops here with a
            // message.
            if (adapter.getData() == null || adapter.getData().size() == 0) {
                new MessageDialog2(getActivity(), getString(R.string.create_order_msg_pls_choise_atleast_1_items)).show();
                return;
            }
            if (!isDeliveryInfoValid()) {
                new MessageDialog2(getActivity(), getString(R.string.msg_confirm_input_delivery_info_when_save_order)).show();
                OrderPagerHost.instance.getViewPager().setCurrentItem(2);
                return;
            }
            // Delivery and take-home orders never keep guest counts, so these are set to zero
            // before any save path runs.
            if (order.getEOrderType() == OrderType.DELIVERY || order.getEOrderType() == OrderType.BRING_HOME) {
                order.setNumberOfPeople(0);
                order.setNumberOfStudent(0);
                order.setNumberOfPWD(0);
            }
            // The table checks below apply only to dine-in types; the order is table in use, merge
            // rule, area sale policy, then the payment action check.
            if (order.getEOrderType() != OrderType.BRING_HOME && order.getEOrderType() != OrderType.DELIVERY) {
                if (CommonBussiness.isAnyTableInUse(dinningTableReferences)) {
                    handleActionWithoutTable(SaveAction.PAYMENT);
                    return;
                }
                if (!MISACommon.dbOptionValues.isOptionAllowMergeTable() && checkTableInUse()) {
                    return;
                }
                if (MISACommon.dbOptionValues.isApplySalePolicyByArea() && !CommonBussiness.isSalePolicyAppliedToAllTables(dinningTableReferences)) {
                    showSalePolicyWarning();
                    return;
                }
                if (!isActionValid(SaveType.PAYMENT)) {
                    return;
                }
            }
            boolean orderChanged = hasUnsentItems();
            boolean printOrderChanged = PermissionManager.getInstance().isPrintChangedOrder() && orderChanged;
            boolean sendKitchen = MISACommon.isSendKitchenOrderType(order.getOrderType());
            order.setInventoryItemUnitPriceIncludedVAT(dataLoaded);
            if (PermissionManager.getInstance().isOnlineOrderMode()) {
                // With no network, the user can go back or retry; retry runs the whole check chain
                // again from the start.
                if (!MISACommon.isNetworkConnected(getActivity())) {
                    showConfirmDialog(new OnClickDialogListener() {
                        @Override
                        public void clickButtonNegative(int which) {
                            try {
                                getActivity().onBackPressed();
                            } catch (Exception e) {
                                MISACommon.logException(e);
                            }
                        }

                        @Override
                        public void clickButtonPositive(int which) {
                            try {
                                processOrderSave(paymentCallback);
                            } catch (Exception e) {
                                MISACommon.logException(e);
                            }
                        }
                    });
                    return;
                }
                // In online mode the multi-serve PC print path saves through the API; any other
                // setup only gets the print-setting confirmation and is not saved.
                if (hasValidItems()) {
                    List<OrderDetail> allOrderDetails = getAllOrderDetails2();
                    // Chỉ hỏi món mới khi có món cần gửi bếp hoặc in thay đổi
                    if (sendKitchen || printOrderChanged) {
                        if (checkNewItemsExist()) {
                            return;
                        }
                    } else {
                        List<OrderDetail> listOrderDetailFilter = KitchenPrintBusiness.getCanceledOrderDetails(allOrderDetails);
                        if (listOrderDetailFilter != null && !listOrderDetailFilter.isEmpty() && checkNewItemsExist()) {
                            return;
                        }
                    }
                    prepareSave();
                    if (!sendKitchen && !printOrderChanged) {
                        prepareNormalSave();
                        saveOrderDetailsForPayment(getChangedOrderDetails(), paymentCallback);
                    } else {
                        prepareKitchenSave();
                        saveOrderInternal(getChangedOrderDetails(), SaveType.PAYMENT, null, false, paymentCallback, null);
                    }
                } else {
                    showPrintSettingConfirmDialog();
                }
            } else {
                // A new order gets the current time as its date, and the auto ID is advanced
                // before the details are built and saved.
                if (order.getEEditMode() == EditMode.ADD) {
                    order.setOrderDate(Calendar.getInstance().getTime());
                    SQLiteOrderBL.getInstance().updateAutoID();
                }
                List<OrderDetail> listToSave;
                if (!sendKitchen && !printOrderChanged) {
                    listToSave = getNewOrderDetails();
                } else {
                    listToSave = buildOrderDetailsToSave();
                }
                PrepareOrderData prepareData = new PrepareOrderData();
                if (PermissionManager.getInstance().isAuditingLogEnabled()) {
                    prepareData.setOrder(order);
                    // The before-change copies are read only when editing, because a new order has
                    // no stored state yet; they must be read before persistOrder overwrites them.
                    if (order.getEditMode() != EditMode.ADD.getValue()) {
                        Order orderBeforeChange = SQLiteOrderBL.getInstance()
                                .getOrderForLogAuditingByOrderID(order.getOrderID());
                        List<OrderDetail> orderDetailsBeforeChange = SQLiteOrderBL.getInstance()
                                .getOrderDetailForLogAuditingByOrderID(order.getOrderID());
                        prepareData.setOrderBeforeChange(orderBeforeChange);
                        prepareData.setListOrderDetailBeforeChange(orderDetailsBeforeChange);
                    }
                }
                // orderDetails is a field shared with the print callbacks; it is cleared here so
                // guest-check items from an earlier save are not printed or counted again.
                orderDetails.clear();
                if (MISACommon.canPrintGuestCheck(false)) {
                    Order currentOrder = order;
                    if (currentOrder != null && currentOrder.getEOrderType() == OrderType.AT_RESTAURANT) {
                        List<OrderDetail> filteredDetails;
                        if (!sendKitchen && !printOrderChanged) {
                            filteredDetails = KitchenPrintBusiness.getCanceledOrderDetails(listToSave);
                        } else {
                            filteredDetails = KitchenPrintBusiness.getSendKitchenOrderDetails(listToSave);
                        }
                        // && binds tighter than ||, so this reads printOrderChanged ||
                        // (sendKitchen && (items found || orderChanged)); the same grouping is
                        // used for printGuestCheck after the save, and the two must stay in step.
                        if (printOrderChanged || sendKitchen && (!filteredDetails.isEmpty() || orderChanged)) {
                            orderDetails = PrintOrderUtils.getGuestCheckItems(filteredDetails);
                            if (!orderDetails.isEmpty()) {
                                // Raises the guest-check turn before persisting so the stored
                                // order carries it; onPrintFailed lowers it again under the same
                                // non-empty condition, e.g. turn 3 becomes 4 here and goes back to
                                // 3 if printing fails.
                                order.setGuestCheckTurn(order.getGuestCheckTurn() + 1);
                            }
                        }
                    }
                }
                boolean saved;
                boolean isSendKitchen;
                if (!sendKitchen && !printOrderChanged) {
                    saved = persistOrder(order, listToSave, dinningTableReferences, false);
                    isSendKitchen = false;
                } else {
                    saved = persistOrder(order, listToSave, dinningTableReferences, true);
                    isSendKitchen = true;
                }
                if (saved) {
                    markOrderSaved();
                    finishOrderSave();
                    try {
                        SQLiteOrderTabletBL.getInstance().updateOrderChangedHistoryWhenCheckInBooking(order);
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                    List<OrderDetail> allOrderDetails = getAllOrderDetails2();
                    if (PermissionManager.getInstance().isAuditingLogEnabled()) {
                        PrepareOrderDetailDataResult dataResult = new PrepareOrderDetailDataResult();
                        List orderDetailsForLog = new ArrayList<>(allOrderDetails);
                        if (adapter.getDeletedOrderDetails() != null && adapter.getDeletedOrderDetails().size() > 0) {
                            orderDetailsForLog.addAll(adapter.getDeletedOrderDetails());
                        }
                        dataResult.setOrderDetailLocalList(orderDetailsForLog);
                        prepareData.setPrepareOrderDetailDataResult(dataResult);
                    }
                    // Send-kitchen saves print the items to send, and plain saves print only
                    // canceled items; an empty list means there is nothing for the kitchen
                    // printer.
                    boolean hasItemsToPrint = !(isSendKitchen
                            ? KitchenPrintBusiness.getSendKitchenOrderDetails(allOrderDetails)
                            : KitchenPrintBusiness.getCanceledOrderDetails(allOrderDetails)).isEmpty();
                    boolean printGuestCheck = printOrderChanged || sendKitchen && (hasItemsToPrint || orderChanged);
                    boolean isPCMode = PermissionManager.getInstance().canUseOnDevice();
                    SaveType saveType = isSendKitchen ? SaveType.SENT_KITCHEN : SaveType.PAYMENT;
                    printOrder(saveType, allOrderDetails, new IPrintOrderResultListener() {
                        @Override
                        public void onPrintViaPCCompleted() {
                            if (printGuestCheck) {
                                PrintOrderUtils.updateGuestCheckItems(order, orderDetails);
                                orderDetails.clear();
                            }
                            AuditingLogBuilder.logPreparedOrder(prepareData);
                            onOrderSaved(true);
                            if (paymentCallback != null) {
                                paymentCallback.onSaveOrderSuccess();
                            }
                        }

                        @Override
                        public void onNoPrintActionAndContinue() {
                            AuditingLogBuilder.logPreparedOrder(prepareData);
                            onOrderSaved(true);
                            if (paymentCallback != null) {
                                paymentCallback.onSaveOrderSuccess();
                            }
                        }

                        @Override
                        public void onPrintDirectAndContinue() {
                            try {
                                // Kitchen printing runs only when a kitchen printer exists and
                                // there are items or a guest check to print; in either case the
                                // save still finishes below.
                                if ((hasItemsToPrint || printGuestCheck) && PrintCommon.hasKitchenPrinter()) {
                                    if (printGuestCheck) {
                                        // In PC mode the change history is read before it is saved
                                        // again, so the print event carries the state that was
                                        // there before this save.
                                        if (isPCMode) {
                                            OrderChangedHistory orderChangedHistory = SQLiteOrderChangedHistoryBL.getInstance()
                                                    .getOrderChangedHistoryByRefID(order.getOrderID());
                                            OrderChangedHistoryBusiness.saveOrderChangeHistory(false, order.getOrderID(), true);
                                            if (MISACommon.isSelectPrintOrder()) {
                                                EventBus.getDefault().post(new WeighItemPrintData(order.getOrderID(),
                                                        true, orderChangedHistory));
                                            }
                                        } else if (MISACommon.isSelectPrintOrder()) {
                                            EventBus.getDefault().post(new WeighItemPrintData(order.getOrderID(), true));
                                        }
                                    } else {
                                        // With no guest check, the print event is forced to update
                                        // so the kitchen print shows the current items.
                                        WeighItemPrintData printData = new WeighItemPrintData(order.getOrderID(), true);
                                        printData.setForceUpdate(true);
                                        EventBus.getDefault().post(printData);
                                    }
                                }
                                if (printGuestCheck) {
                                    PrintOrderUtils.updateGuestCheckItems(order, orderDetails);
                                    orderDetails.clear();
                                }
                                AuditingLogBuilder.logPreparedOrder(prepareData);
                                onOrderSaved(true);
                                if (paymentCallback != null) {
                                    paymentCallback.onSaveOrderSuccess();
                                }
                            } catch (Exception e) {
                                MISACommon.logException(e);
                            }
                        }

                        // Reverses the guest-check turn added before saving when that save
                        // collected guest-check items, so a failed print does not use up a turn;
                        // the order itself is already saved, so onOrderSaved still runs with true.
                        @Override
                        public void onPrintFailed() {
                            onOrderSaved(true);
                            if (printGuestCheck) {
                                if (!orderDetails.isEmpty()) {
                                    order.setGuestCheckTurn(order.getGuestCheckTurn() - 1);
                                }
                                orderDetails.clear();
                            }
                            if (paymentCallback != null) {
                                paymentCallback.onSaveOrderSuccess();
                            }
                        }
                    });
                } else {
                    new MessageDialog2(getActivity(), getString(R.string.create_order_msg_save_order_failed_mobile)).show();
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void updateSendKitchenStatus(SendOrderByArea sendOrderByArea,
                                         String autoID, Date currentDate, OrderDetailWrapper orderDetailWrapper) {
        boolean isMultiServeDish = PermissionManager.getInstance().isMultiServeDishOnDevice();
        // A reprint record is created unless the device serves many dishes and print-order
        // selection is on without direct printing.
        boolean printStatus = !isMultiServeDish
                || MISACommon.isDirectPrintOrder()
                || !MISACommon.isSelectPrintOrder();
        // When the order was already sent, a detail with raw status 0 is only put back to NOT_SEND
        // and is not marked sent; canceled details still get a reprint record so the cancel can be
        // printed.
        if (isAlreadySent) {
            if (orderDetailWrapper.getOrderDetail().getOrderDetailStatus() == 0) {
                orderDetailWrapper.getOrderDetail().setEOrderDetailStatus(OrderDetailStatus.NOT_SEND);
            } else if (orderDetailWrapper.getOrderDetail().getEOrderDetailStatus() == OrderDetailStatus.CANCELED) {
                ReprintHistoryBase reprintHistoryBase = SendKitchenBarUtils.createDefaultOrderReprint(autoID, order, orderDetailWrapper.getOrderDetail(), currentDate);
                orderDetailWrapper.getOrderDetail().setReprintHistoryBase(reprintHistoryBase);
            }
        } else {
            // Raw status 0 is handled like NOT_SEND, so a detail whose status was never set is
            // still sent.
            if (orderDetailWrapper.getOrderDetail().getEOrderDetailStatus() == OrderDetailStatus.NOT_SEND
                    || orderDetailWrapper.getOrderDetail().getOrderDetailStatus() == 0) {
                // Trạng thái báo bếp và trạng thái in -> Trạng thái đã báo bếp
                orderDetailWrapper.getOrderDetail().setEOrderDetailStatus(OrderDetailStatus.SENT);
                orderDetailWrapper.getOrderDetail().setSendKitchenBarDate(MISACommon.getCurrentDateTime());
                // Area routing and the send group ID are written only in single-serve mode; in
                // multi-serve mode they are left unchanged here.
                if (!isMultiServeDish) {
                    SQLiteOrderBL.getInstance().updateSendKitchenToArea(orderDetailWrapper.getOrderDetail(), sendOrderByArea);
                    orderDetailWrapper.getOrderDetail().setSendKitchenBarGroupID(autoID);
                }
                if (printStatus) {
                    ReprintHistoryBase reprintHistoryBase = SendKitchenBarUtils.createDefaultOrderReprint(autoID, order, orderDetailWrapper.getOrderDetail(), currentDate);
                    orderDetailWrapper.getOrderDetail().setReprintHistoryBase(reprintHistoryBase);
                }
            } else if (orderDetailWrapper.getOrderDetail().getEOrderDetailStatus() == OrderDetailStatus.CANCELED) {
                ReprintHistoryBase reprintHistoryBase = SendKitchenBarUtils.createDefaultOrderReprint(autoID, order, orderDetailWrapper.getOrderDetail(), currentDate);
                orderDetailWrapper.getOrderDetail().setReprintHistoryBase(reprintHistoryBase);
            }
        }

    }

    private void saveOrderNormally(boolean directPrintOrder, List<OrderDetail> listOrderDetail, ISaveOrder save) {
        try {
            boolean isPCMode = PermissionManager.getInstance().canUseOnDevice();
            PrepareOrderData prepareData = buildPrepareOrderData(false, listOrderDetail);
            PrepareOrderDetailDataResult dataResult = prepareData.getPrepareOrderDetailDataResult();

            // update & delete
            List listOrderDetailAPI = new ArrayList<>(dataResult.getDetailUpdateLocalList());
            if(dataResult.getDetailDeleteLocalList() != null){
                listOrderDetailAPI.addAll(dataResult.getDetailDeleteLocalList());
            }
            List<OrderDetail> listOrderDetailCanceled = KitchenPrintBusiness.getCanceledOrderDetails(listOrderDetail);

            printOrderWithSave(false, order, listOrderDetailAPI, new PrintResultListener(this, prepareData,
                    directPrintOrder, save, listOrderDetail, isPCMode, listOrderDetailCanceled), prepareData, null );
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private boolean hasUnsentItems() {
        // Unsent items count only when new items are not allowed, change printing is on, the order
        // has history, and change data is kept.
        return !allowsNewItems && order.isPrintOrderChanged()
                && OrderBusinessHelper.hasOrderHistory(order.getOrderID(), PermissionManager.getInstance().canUseOnDevice())
                && MISACommon.dbOptionValues.isSaveDataForChangeOrder()
                ;
    }


    final void markOrderSaved() {
        // update tồn khi có vào bàn từ màn nhật đặt bàn
        if (order.getEEditMode() == EditMode.ADD) {
            // thêm mới order
            // m đang vào thêm mới 1 order mà từ bàn nhật >>> update tồn
            if (order.getBookingID() != null && !order.getBookingID().equalsIgnoreCase("")) {
                updateBookingState(order.getBookingID(), null, false, true);
            }
        } else { // m đang sửa 1 order có sẵn
            // A non-null previous booking ID means the order moved onto a booking, so both
            // bookings are updated.
            if (order.getBeforeBookingID() != null) { // 1. chuyển từ bàn vào bán nhật
                updateBookingState(order.getBookingID(), order.getBeforeBookingID(), true, false);
            } else if (order.getBookingID() != null && !order.getBookingID().equalsIgnoreCase("")) {   //2. vẫn là bàn cũ
                updateBookingState(order.getBookingID(), order.getBeforeBookingID(), false, false);
            }
        }
    }

    /**
     * In PC mode the change is stored as order history; otherwise it is stored as a changed-info
     * flag on the local order.
     */
    final void updateOrderChangeFlag(Order order) throws Exception {
        if (PermissionManager.getInstance().canUseOnDevice()) {
            OrderChangedHistoryBusiness.saveOrderChangeHistory(false, order.getOrderID(), true);
        }else {
            SQLiteOrderBL.getInstance().updateChangeInforOrder(order.getOrderID(), true);
        }
    }

    /**
     * Lưu order chưa gửi bếp
     */
    private void saveOrderDetailsForPayment(List<OrderDetail> list, ISaveOrderPayment saveOrder) {
        try {
            PrepareOrderData prepareData = buildPrepareOrderData(true, list);
            PrepareOrderDetailDataResult dataResult = prepareData.getPrepareOrderDetailDataResult();

            // update & delete
            List listOrderDetailAPI = new ArrayList<>(dataResult.getDetailUpdateLocalList());
            if(dataResult.getDetailDeleteLocalList() != null){
                listOrderDetailAPI.addAll(dataResult.getDetailDeleteLocalList());
            }

            printOrderWithSave(false, order, listOrderDetailAPI, new PrintAndSaveResultListener(this, prepareData,
                    saveOrder, list), prepareData, null);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    final void saveOrderAndPay(ISaveOrderPayment paymentCallback) {
        processOrderSave(paymentCallback);
    }

    public interface ISaveOrderPayment {
        void onSaveOrderSuccess();
    }

    /**
     * Puts a detail back to unsent and clears its send date, sender and print flag, so it can be
     * sent again.
     */
    final void resetOrderDetailStatus(OrderDetail detail) {
        detail.setOrderDetailStatus(OrderDetailStatus.NOT_SEND.getValue());
        detail.setEOrderDetailStatus(OrderDetailStatus.NOT_SEND);
        detail.setSendKitchenBarDate(null);
        detail.setSenderName(null);
        detail.setPrintStatus(false);
    }

    private boolean hasValidItems() {
        return PermissionManager.getInstance().isMultiServeDishOnDevice()
                && MISACommon.isPrintOrderViaPc();
    }

    /**
     * Giào diện Controler của chức năng gửi bếp
     */
    final void sendOrderToKitchen() {
        // A concurrency conflict ends the send before any other check.
        try {
            if (checkOrderConcurrency()) {
                return;
            }
            // check xem món đã được chọn hay chưa
            if (adapter.getData() == null || adapter.getData().size() == 0) {
                MessageDialog2 msgDialog = new MessageDialog2(getActivity(), getString(R.string.create_order_msg_pls_choise_atleast_1_items));
                msgDialog.show();
                return;
            }
            // Check thông tin giao hàng khi lưu đơn
            if (!isDeliveryInfoValid()) {
                MessageDialog2 msgDialog = new MessageDialog2(getActivity(), getString(R.string.msg_confirm_input_delivery_info_when_save_order));
                msgDialog.show();
                return;
            }
            if (order.getEOrderType() != OrderType.BRING_HOME && order.getEOrderType() != OrderType.DELIVERY) {
                if (CommonBussiness.isAnyTableInUse(dinningTableReferences)) {
                    handleActionWithoutTable(SaveAction.SENT_KITCHEN_BAR);
                    return;
                }
                if (!isActionValid(SaveType.SENT_KITCHEN)) {
                    return;
                }
                if (MISACommon.dbOptionValues.isApplySalePolicyByArea() && !CommonBussiness.isSalePolicyAppliedToAllTables(dinningTableReferences)) {
                    showSalePolicyWarning();
                    return;
                }
            }

            order.setInventoryItemUnitPriceIncludedVAT(dataLoaded);
            List<OrderDetail> orderDetails = getAllOrderDetails2();
            // Lấy số lượt báo bếp của order
            int lastRound = KitchenRoundUtils.getNextRoundNumber(orderDetails);// lượt báo bếp cuối
            // Hủy gửi bếp
            int lastRoundCanceled = KitchenRoundUtils.getMaxReturnedRound(orderDetails);
            List<Integer> roundList = KitchenRoundUtils.getUnsentRounds(lastRound, orderDetails);
            // Nếu m chỉ báo bếp lượt đầu tiên, m chỉ hủy lượt đẩu tiên
            // thì không hiển thị popup
            // m đang thực hiện nhập món lượt thứ 2 thì cũng không hiện popup
            if (lastRound - lastRoundCanceled <= 1 || roundList == null || lastRound - roundList.size() <= 1) {
                sendToKitchen(null);
            } else {
                showChooseTimeSendKitchenDialog(lastRound, lastRoundCanceled, roundList, new ChooseTimeSendKitchenDialog.IChooseTimeSendKitchenListener() {
                    @Override
                    public void onTimeSelected(int time) {
                        try {
                            // The chosen time applies from the round after the last returned one,
                            // e.g. lastRoundCanceled 2 starts at round 3.
                            TimeSendKitchenInfo timesSentKitchen = new TimeSendKitchenInfo(lastRoundCanceled + 1, time, order);
                            sendToKitchen(timesSentKitchen);
                        } catch (Exception ex) {
                            MISACommon.logException(ex);
                        }
                    }
                });
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
}
