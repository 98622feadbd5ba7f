/*
 * Handles the reply from fetching an order's latest server data and uses it to send the order's
 * dishes to the kitchen and bar. On success it loads the matching details from the local SQLite
 * store, checks printer state when printing is required, and raises the order's guest check turn
 * when at-restaurant dishes are still unsent. It then either lets the user choose a send round in
 * a dialog or sends at once. Sending prepares a SendKitchenResult and then takes one of two
 * routes: the PC print route, which updates local rows in a transaction once printing is done, or
 * the editOrder save route. The failed-prepare, failed-print and failed-save branches all undo the
 * turn increment, while every branch dismisses the shared progress dialog when it is not null.
 */
package vn.com.cyretro.qlnhcom.mobile.common;

import android.app.ProgressDialog;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import app.kitchen.KitchenRoundUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.business.KitchenPrintBusiness;
import vn.com.cyretro.qlnhcom.business.SaveOrderDataBussines;
import vn.com.cyretro.qlnhcom.common.BaseDialogFragment;
import vn.com.cyretro.qlnhcom.common.MISAClonator;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.AppController;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.MSDBManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderChangedHistoryBL;
import vn.com.cyretro.qlnhcom.dialog.servicetimes.ChooseTimeSendKitchenDialog;
import vn.com.cyretro.qlnhcom.enums.OrderDetailStatus;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.OrderType;
import vn.com.cyretro.qlnhcom.enums.OrderEditAction;
import vn.com.cyretro.qlnhcom.eventsourcing.entities.EnumEventType;
import vn.com.cyretro.qlnhcom.eventsourcing.event.factory.EventOrderBuilder;
import vn.com.cyretro.qlnhcom.fragment.printorder.WeighItemPrintData;
import vn.com.cyretro.qlnhcom.listener.IPrintOrderBaseByManualHandleResultListener;
import vn.com.cyretro.qlnhcom.listener.IPrintOrderCompleted;
import vn.com.cyretro.qlnhcom.listener.IRetryPrintOrderViaPCHandler;
import vn.com.cyretro.qlnhcom.listener.ISavingOrderResultCallback;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.OrderBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.OrderDetailBase;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderChangedHistory;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.PrintDataUpdated;
import vn.com.cyretro.qlnhcom.object.SendKitchenResult;
import vn.com.cyretro.qlnhcom.object.service.OrderDataLatestResponse;
import vn.com.cyretro.qlnhcom.printer.PrintCommon;
import vn.com.cyretro.qlnhcom.printer.printorderview.PrintOrderUtils;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

/**
 * Callback passed to the latest-order fetch. Its final fields carry the caller's printer helper,
 * activity, progress dialog, order, event type and completion listener into the asynchronous
 * callbacks, which may run long after construction.
 */
class SendKitchenBarListener implements SaveOrderDataBussines.GetOrderLatestViaSeverListener {
    final PrintCommon common;
    final FragmentActivity activity;
    /**
     * May be null, so each path checks before dismissing it; each success or failure path is
     * expected to close it.
     */
    final ProgressDialog dialog;
    /**
     * The same Order instance is read and mutated across callbacks; its guestCheckTurn is raised
     * before sending and lowered again on failure.
     */
    final Order order;
    final EnumEventType.EnumOrderEventType eventType;
    /**
     * Optional listener; it gets onPrintCompleted after a finished send or onPrintError after a
     * failed print, and each call is guarded by a null check.
     */
    final IPrintOrderCompleted completed;
    /**
     * Chooses whether the weigh-item print dialog is shown right after a successful save or the
     * print data is only posted on the EventBus.
     */
    final boolean printImmediately;

    SendKitchenBarListener(PrintCommon common, FragmentActivity activity, ProgressDialog dialog, Order order, EnumEventType.EnumOrderEventType eventType, IPrintOrderCompleted completed, boolean printImmediately) {
        this.common = common;
        this.activity = activity;
        this.dialog = dialog;
        this.order = order;
        this.eventType = eventType;
        this.completed = completed;
        this.printImmediately = printImmediately;
    }

    /**
     * Runs the send flow for the first fetched entity. Any exception thrown anywhere in this flow
     * ends in the catch at the bottom, which closes the progress dialog and shows the send-failed
     * toast.
     */
    @Override
    public void getOrderDataSuccessful(List<OrderDataLatestResponse> entities) {
        try {
            PrintCommon.PrintAction printAction = PrintCommon.PrintAction.PROCESS_PRINT;
            // Only the first entry is used. An empty list throws IndexOutOfBoundsException and
            // lands in the outer catch, and a null entry skips the whole flow.
            OrderDataLatestResponse orderDataLatestResponse = entities.get(0);
            if (orderDataLatestResponse != null) {
                // The details are looked up by the server's latest order ID, while the round logic
                // and the send itself below use order.getOrderID().
                String orderIDLastestOnSever = orderDataLatestResponse.getLatestOrder().getOrderID();
                List<OrderDetail> orderDetails = SQLiteOrderBL.getInstance().getOrderDetailByOrderID(orderIDLastestOnSever);
                // With no local details there is nothing to send, so the dialog is closed and the
                // method returns without a toast.
                if (orderDetails.isEmpty()) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    return;
                }
                // When printing is not required, printAction keeps its PROCESS_PRINT default.
                // Otherwise a SETTING_PRINT result from checkPrintOrderState stops the send
                // quietly.
                if (PrintCommon.isPrintOrderRequired()) {
                    printAction = common.checkPrintOrderState(activity, activity.getSupportFragmentManager(), true);
                    if (printAction == PrintCommon.PrintAction.SETTING_PRINT) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        return;
                    }
                }

                // Final copies are needed because the round dialog lambda and the anonymous print
                // callbacks capture these values.
                final PrintCommon.PrintAction finalAction = printAction;
                String orderID = order.getOrderID();
                // The change history is loaded only when canUseOnDevice is true and is null
                // otherwise. It is later handed to WeighItemPrintData.
                boolean canUseOnDevice = PermissionManager.getInstance().canUseOnDevice();
                final OrderChangedHistory orderChangedHistory = canUseOnDevice ? SQLiteOrderChangedHistoryBL.getInstance().getOrderChangedHistoryByRefID(orderID) : null;

                // Holds the NOT_SEND details. It decides the guest check turn increment and is
                // also passed to postOrderPrintEvent after a successful send.
                List<OrderDetail> orderDetailsNotSend = new ArrayList<>();// mảng chứa các món chưa bao giờ gửi bếp
                // The list is filled only under this same condition, so in other cases it stays
                // empty. Each restore branch repeats the condition plus the size check, so it only
                // undoes an increment made here.
                if (MISACommon.shouldShowPrintInfo(false) && order.getEOrderType() == OrderType.AT_RESTAURANT) {
                    if (orderDetails.size() > 0) {
                        for (OrderDetail item : orderDetails) {
                            if (item.getEOrderDetailStatus() == OrderDetailStatus.NOT_SEND) {
                                orderDetailsNotSend.add(item);
                            }
                        }
                    }
                    // Example: a turn of 3 with two NOT_SEND dishes becomes 4 here, and any
                    // failure branch sets it back to 3.
                    if (orderDetailsNotSend.size() > 0) {
                        // so tam tinh++
                        order.setGuestCheckTurn(order.getGuestCheckTurn() + 1);
                    }
                }

                // The round values are computed over the full detail list for this order ID, not
                // over the server-ID list used for the direct send below.
                List<OrderDetail> allOrderDetails = SQLiteOrderBL.getInstance().getOrderDetailListForSendKitchenBar(order.getOrderID());
                int nextRound = KitchenRoundUtils.getNextRoundNumber(allOrderDetails);
                int existRound = KitchenRoundUtils.getMaxReturnedRound(allOrderDetails);
                List unSendRounds = KitchenRoundUtils.getUnsentRounds(nextRound, allOrderDetails);
                // let the user choose which round to send
                if(nextRound - existRound > 1 && nextRound - unSendRounds.size() > 1){
                    // The chosen value arrives as maxTimesSendKitchen and is used as the sendRound
                    // cutoff. The progress dialog is left open for the path that follows the
                    // choice.
                    BaseDialogFragment dialogChooseTimesToSend = new ChooseTimeSendKitchenDialog(nextRound, existRound, unSendRounds, order.getOrderNo(), maxTimesSendKitchen -> {
                        sendKitchenBarByDetails(allOrderDetails, order, finalAction, activity, orderID, orderDetailsNotSend, eventType, completed, dialog, common,
                                orderChangedHistory, printImmediately, maxTimesSendKitchen);
                    });
                    dialogChooseTimesToSend.show(activity.getSupportFragmentManager());
                }else{
                    // The direct path sends the details found by the server order ID, with no
                    // round filtering.
                    SendKitchenResult sendKitchenResult = SQLiteOrderBL.getInstance().prepareToSendKitchenBarByDetailList(order, orderDetails);
                    boolean isSuccess = sendKitchenResult.isSucess();
                    OrderBase orderBase = sendKitchenResult.getOrderBase();
                    List sqliteOrderDetailSyncs = sendKitchenResult.getOrderDetailSyncList();
                    // The detail sync list is turned into OrderDetailBase items with cloneEach for
                    // the print call. The sync list itself is what editOrder gets and what the
                    // post-print matching reads.
                    List<OrderDetailBase> orderDetailBasesToSend = MISAClonator.getInstance().cloneEach(sqliteOrderDetailSyncs, OrderDetailBase.class);
                    List<OrderDetailBase> orderDetailBaseListUpdated = sendKitchenResult.getOrderDetailBaseLocalList();
                    if (isSuccess) {
                        // The PC print route is taken only when multi-serve dish is on for the
                        // device, is allowed, and printing goes through the PC. Every other case
                        // falls through to editOrder below.
                        if (PermissionManager.getInstance().isMultiServeDishOnDevice() && PermissionManager.getInstance().isAllowMultiServeDish()) {
                            if (MISACommon.isPrintOrderViaPc()) {
                                if (finalAction == PrintCommon.PrintAction.PROCESS_PRINT) {
                                    // The change-info flag is cleared on the order sent for
                                    // printing; after a successful print the local flag is set
                                    // again through updateChangeInfoOrder or
                                    // updateChangeInforOrder.
                                    orderBase.setChangeInforOrder(false);
                                    KitchenPrintBusiness.sendKitchenOrderMobile(false, activity, true, orderBase, orderDetailBasesToSend,
                                            sendKitchenResult, null, null, new IPrintOrderBaseByManualHandleResultListener() {
                                        @Override
                                        public void onPrintDirectAndContinue() {
                                            if (dialog != null) {
                                                dialog.dismiss();
                                            }
                                        }

                                        @Override
                                        public void onPrintFailed() {
                                            try {
                                                if (dialog != null) {
                                                    dialog.dismiss();
                                                }
                                                // khoi phuc lai so tam tinh--
                                                if (MISACommon.shouldShowPrintInfo(false) && order.getEOrderType() == OrderType.AT_RESTAURANT) {
                                                    if (orderDetailsNotSend.size() > 0) {
                                                        // so tam tinh
                                                        order.setGuestCheckTurn(order.getGuestCheckTurn() - 1);
                                                    }
                                                }
                                                if (completed != null) {
                                                    completed.onPrintError();
                                                }
                                            } catch (Exception e) {
                                                MISACommon.logException(e);
                                            }
                                        }

                                        @Override
                                        public void onNoPrintActionAndContinue() {
                                            if (dialog != null) {
                                                dialog.dismiss();
                                            }
                                        }

                                        @Override
                                        public void onPrintViaPCCompleted(PrintDataUpdated printDataUpdated) {
                                            try {
                                                // Set only once the transaction is marked
                                                // successful. An exception after that point, from
                                                // postOrderPrintEvent or the send log, is just
                                                // logged, and the flow still goes on to publish the
                                                // event.
                                                boolean committed = false;
                                                try {
                                                    MSDBManager.getSingleton().database.beginTransaction();
                                                    // neu thanh cong thi cap nhat lai mang details
                                                    orderBase.setEditMode(EditMode.EDIT.getValue());
                                                    // Each returned local detail is marked EDIT, and
                                                    // NOT_SEND becomes SENT. For example, a NOT_SEND
                                                    // detail with ID X takes the print status, send date
                                                    // and group ID of the sync detail with ID X.
                                                    for (OrderDetailBase localDetails : orderDetailBaseListUpdated) {
                                                        localDetails.setEditMode(EditMode.EDIT.getValue());
                                                        if (localDetails.getOrderDetailStatus() == OrderDetailStatus.NOT_SEND.getValue()) {
                                                            localDetails.setOrderDetailStatus(OrderDetailStatus.SENT.getValue());
                                                        }
                                                        // The loop stops at the first ID match. A local
                                                        // detail with no matching sync detail keeps its old
                                                        // print fields.
                                                        for (OrderDetailBase sendingDetail : (List<OrderDetailBase>) sqliteOrderDetailSyncs) {
                                                            if (TextUtils.equals(localDetails.getOrderDetailID(), sendingDetail.getOrderDetailID())) {
                                                                localDetails.setPrintStatus(sendingDetail.isPrintStatus());
                                                                localDetails.setSendKitchenBarDate(sendingDetail.getSendKitchenBarDate());
                                                                localDetails.setSendKitchenBarGroupID(sendingDetail.getSendKitchenBarGroupID());
                                                                break;
                                                            }
                                                        }
                                                    }
                                                    // cap nhat lai db local
                                                    SQLiteOrderBL.getInstance().onlyUpdateOrderMasterAndDetailDBLocal(orderBase, orderDetailBaseListUpdated, null, false);
                                                    if (PermissionManager.getInstance().isMultiServeDishOnDevice()) {
                                                        SQLiteOrderBL.getInstance().updateChangeInfoOrder(orderID, true, false);
                                                    } else {
                                                        SQLiteOrderBL.getInstance().updateChangeInforOrder(orderID, false);
                                                    }
                                                    // committed has to be set right after
                                                    // setTransactionSuccessful so the catch can tell a
                                                    // rollback from a failure in the steps after commit.
                                                    MSDBManager.getSingleton().database.setTransactionSuccessful();
                                                    committed = true;
                                                    PrintOrderUtils.postOrderPrintEvent(order, orderDetailsNotSend);
                                                    CommonBussiness.logOrderSendKitchen(order, sendKitchenResult.getOrderDetailList());
                                                } catch (Exception e) {
                                                    MISACommon.logException(e);
                                                    // Before commit, the finally block rolls the
                                                    // transaction back. The caller is told of the error,
                                                    // and the return skips the event and
                                                    // onPrintCompleted.
                                                    if (!committed) {
                                                        if (dialog != null) {
                                                            dialog.dismiss();
                                                        }
                                                        if (completed != null) {
                                                            completed.onPrintError();
                                                        }
                                                        return;
                                                    }
                                                } finally {
                                                    try {
                                                        // This runs on both the success and failure paths.
                                                        // If endTransaction throws, the return skips the
                                                        // event publishing, the completion call and the
                                                        // dialog dismissal below.
                                                        MSDBManager.getSingleton().database.endTransaction();
                                                    } catch (Exception e) {
                                                        MISACommon.logException(e);
                                                        return;
                                                    }
                                                }
                                                try {
                                                    // Reloads the order with its details and dining
                                                    // tables and publishes it under the given event
                                                    // type. A failure here is only logged and does not
                                                    // block onPrintCompleted.
                                                    EventOrderBuilder.newInstance()
                                                            .withOrderId(orderID)
                                                            .setLoadOrderDetails(true)
                                                            .setLoadDinningTables(true)
                                                            .withEventType(eventType)
                                                            .withEmployee(AppController.employee)
                                                            .loadAndPublish();
                                                } catch (Exception e) {
                                                    MISACommon.logException(e);
                                                }
                                                if (completed != null) {
                                                    completed.onPrintCompleted();
                                                }
                                                if (dialog != null) {
                                                    dialog.dismiss();
                                                }
                                            } catch (Exception e) {
                                                MISACommon.logException(e);
                                            }
                                        }
                                    }, new IRetryPrintOrderViaPCHandler() {
                                        @Override
                                        public void onPrintRetry() {

                                        }

                                        @Override
                                        public void onClose() {
                                            if (dialog != null) {
                                                dialog.dismiss();
                                            }
                                        }
                                    });
                                } else {
                                    // On the PC route, any action other than PROCESS_PRINT means
                                    // nothing is sent, so the dialog is closed and the turn
                                    // increment is undone.
                                    dismissAndRestoreGuestCheckTurn(orderDetailsNotSend);
                                }
                                // The PC route never falls through to editOrder, whatever the
                                // print action was.
                                return;
                            }
                            MISACommon.isDirectPrintOrder();
                        }
                        // Saves the prepared order and details with the SEND_KITCHEN_BAR action.
                        // Printing and notifications happen only in the callbacks below, once the
                        // save result is known.
                        SaveOrderDataBussines.getInstance().editOrder(eventType, orderBase, sqliteOrderDetailSyncs, orderDetailBaseListUpdated, OrderEditAction.SEND_KITCHEN_BAR,
                                new ISavingOrderResultCallback() {
                                    @Override
                                    public void onSaveOrderSuccess(Order orderUpdated, List<OrderDetail> allOrderDetails, List<OrderDetail> orderDetailListUpdated, EnumEventType.EnumOrderEventType eventType) {
                                        try {
                                            PrintCommon.PrintAction printAction = PrintCommon.PrintAction.CANCEL_PRINT;
                                            // The print state is checked again after saving, and
                                            // the weigh-item print needs both isSelectPrintOrder
                                            // and PROCESS_PRINT.
                                            printAction = common.checkPrintState(activity, activity.getSupportFragmentManager(), true);
                                            if (MISACommon.isSelectPrintOrder() && printAction == PrintCommon.PrintAction.PROCESS_PRINT) {
                                                WeighItemPrintData weighItemPrintData = new WeighItemPrintData(order.getOrderID(), true, orderChangedHistory);
                                                // When printImmediately is true the weigh dialog is
                                                // shown now; otherwise the print data is posted on
                                                // the EventBus for whatever subscriber handles it.
                                                if (printImmediately) {
                                                    CommonBussiness.showPrintWeighDialog(activity.getSupportFragmentManager(), weighItemPrintData, new IPrintOrderCompleted() {
                                                        @Override
                                                        public void onPrintCompleted() {
                                                        }

                                                        @Override
                                                        public void onPrintError() {
                                                        }
                                                    });
                                                } else {
                                                    EventBus.getDefault().post(weighItemPrintData);
                                                }
                                            }
                                            // Runs whether or not a weigh print was started, so a
                                            // successful save always posts the print event and
                                            // writes the send log.
                                            PrintOrderUtils.postOrderPrintEvent(order, orderDetailsNotSend);
                                            CommonBussiness.logOrderSendKitchen(order, sendKitchenResult.getOrderDetailList());
                                            if (completed != null) {
                                                completed.onPrintCompleted();
                                            }
                                            if (dialog != null) {
                                                dialog.dismiss();
                                            }
                                        } catch (Exception ex) {
                                            MISACommon.logException(ex);
                                        }
                                    }

                                    @Override
                                    public void onSaveOrderFailed() {
                                        try {
                                            if (dialog != null) {
                                                dialog.dismiss();
                                            }
                                            // khoi phuc lai so tam tinh--
                                            if (MISACommon.shouldShowPrintInfo(false) && order.getEOrderType() == OrderType.AT_RESTAURANT) {
                                                if (orderDetailsNotSend.size() > 0) {
                                                    // so tam tinh
                                                    order.setGuestCheckTurn(order.getGuestCheckTurn() - 1);
                                                }
                                            }

                                            ToastMessageDialog dialog = new ToastMessageDialog(activity, activity.getString(R.string.create_order_msg_send_kitchen_bar_failed));
                                            dialog.show();
                                        } catch (Exception e) {
                                            MISACommon.logException(e);
                                        }
                                    }

                                    @Override
                                    public void onSaveOrderFailedWithErrorType(int errorType) {
                                        try {
                                            if (dialog != null) {
                                                dialog.dismiss();
                                            }
                                            // khoi phuc lai so tam tinh--
                                            if (MISACommon.shouldShowPrintInfo(false) && order.getEOrderType() == OrderType.AT_RESTAURANT) {
                                                if (orderDetailsNotSend.size() > 0) {
                                                    // so tam tinh
                                                    order.setGuestCheckTurn(order.getGuestCheckTurn() - 1);
                                                }

                                            }
                                            ToastMessageDialog dialog = new ToastMessageDialog(activity, activity.getString(R.string.create_order_msg_send_kitchen_bar_failed));
                                            dialog.show();
                                        } catch (Exception e) {
                                            MISACommon.logException(e);
                                        }
                                    }
                                });
                    } else {
                        // Preparing the send failed locally, so nothing was saved or printed; the
                        // turn is restored and the user is told.
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        // khoi phuc lai so tam tinh--
                        if (MISACommon.shouldShowPrintInfo(false) && order.getEOrderType() == OrderType.AT_RESTAURANT) {
                            if (orderDetailsNotSend.size() > 0) {
                                // so tam tinh
                                order.setGuestCheckTurn(order.getGuestCheckTurn() - 1);
                            }
                        }
                        ToastMessageDialog dialog = new ToastMessageDialog(activity, activity.getString(R.string.create_order_msg_send_kitchen_bar_failed));
                        dialog.show();
                    }
                }
            }

        } catch (Exception e) {
            // Inside this catch the field dialog is still the ProgressDialog. The local declared
            // next shadows it only from that line on.
            if (dialog != null) {
                dialog.dismiss();
            }
            ToastMessageDialog dialog = new ToastMessageDialog(activity, activity.getString(R.string.create_order_msg_send_kitchen_bar_failed));
            dialog.show();
            MISACommon.logException(e);
        }
    }

    @Override
    public void getOrderDataFailedWithErrorType(int errorType) {
        try {
            if (dialog != null) {
                dialog.dismiss();
            }
            ToastMessageDialog dialog = new ToastMessageDialog(activity, activity.getString(R.string.create_order_msg_send_kitchen_bar_failed));
            dialog.show();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void error() {
        try {
            if (dialog != null) {
                dialog.dismiss();
            }
            ToastMessageDialog dialog = new ToastMessageDialog(activity, activity.getString(R.string.create_order_msg_send_kitchen_bar_failed));
            dialog.show();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Sends only the details whose round is at or below sendRound, the round picked in the
     * chooser. The parameters mirror the fields and are filled from them by the lambda, so they
     * refer to the same objects.
     */
    private void sendKitchenBarByDetails(List<OrderDetail> allOrderDetails, Order order,
                                         PrintCommon.PrintAction finalAction,
                                         FragmentActivity activity, String orderID,
                                         List<OrderDetail> orderDetailsNotSend,
                                         EnumEventType.EnumOrderEventType eventType,
                                         IPrintOrderCompleted completed,
                                         ProgressDialog dialog,
                                         PrintCommon common,
                                         OrderChangedHistory orderChangedHistory,
                                         boolean printImmediately,
                                         int sendRound) {
        try {
            // Details without a round get a number only when the send time can be chosen.
            final boolean isMultipleSendKitchen = PermissionManager.getInstance().isSendTimeChoosable();
            // round is the highest round in use plus one. When the maximum is 0 it stays 0 and no
            // detail is stamped.
            int round = KitchenRoundUtils.getMaxTimesToSendKitchen(allOrderDetails);
            if(round > 0){
                round += 1;
            }
            // details without a round get the next one; details past the chosen round are left out
            Iterator<OrderDetail> orderDetailIterator = allOrderDetails.iterator();
            while (orderDetailIterator.hasNext()) {
                OrderDetail orderDetail = orderDetailIterator.next();
                // Example: rounds [1, 2, 0, 0] give round 3, so the two zeros become 3. With
                // sendRound 2 those two are then removed and only rounds 1 and 2 are sent.
                if (isMultipleSendKitchen && round > 0 && orderDetail.getTimesToSendKitchenInOrder() == 0) {
                    orderDetail.setTimesToSendKitchenInOrder(round);
                }
                if(orderDetail.getTimesToSendKitchenInOrder() > sendRound){
                    orderDetailIterator.remove();
                }
            }
            // Uses the filtered list, so details past the chosen round are not prepared or sent in
            // this pass.
            SendKitchenResult sendKitchenResult = SQLiteOrderBL.getInstance().prepareToSendKitchenBarByDetailList(order, allOrderDetails);
            boolean isSuccess = sendKitchenResult.isSucess();
            OrderBase orderBase = sendKitchenResult.getOrderBase();
            List sqliteOrderDetailSyncs = sendKitchenResult.getOrderDetailSyncList();
            List<OrderDetailBase> orderDetailBasesToSend = MISAClonator.getInstance().cloneEach(sqliteOrderDetailSyncs, OrderDetailBase.class);
            List<OrderDetailBase> orderDetailBaseListUpdated = sendKitchenResult.getOrderDetailBaseLocalList();
            if (isSuccess) {
                // Same route choice as the direct path: the PC print route needs all three flags,
                // and everything else goes to editOrder.
                if (PermissionManager.getInstance().isMultiServeDishOnDevice() && PermissionManager.getInstance().isAllowMultiServeDish()) {
                    if (MISACommon.isPrintOrderViaPc()) {
                        if (finalAction == PrintCommon.PrintAction.PROCESS_PRINT) {
                            orderBase.setChangeInforOrder(false);
                            // Instead of inline callbacks, the named listener and retry handler
                            // receive this instance, the order, both detail lists, the send
                            // result, the event type, the completion listener and the progress
                            // dialog.
                            KitchenPrintBusiness.sendKitchenOrderMobile(false, activity, true, orderBase, orderDetailBasesToSend,
                                    sendKitchenResult, null, null, new PrintManualResultListener(this, orderBase, orderDetailBaseListUpdated, sqliteOrderDetailSyncs, orderID, order, orderDetailsNotSend,
                                            sendKitchenResult, eventType, completed, dialog), new PrintRetryHandler(this, dialog));
                        } else {
                            // No print is done when the action is not PROCESS_PRINT, so the dialog
                            // is closed and the turn increment is undone.
                            dismissAndRestoreGuestCheckTurn(orderDetailsNotSend);
                        }
                        return;
                    }
                    MISACommon.isDirectPrintOrder();
                }
                // The save callback receives everything needed to print, notify and restore the
                // turn once the save result is known.
                SaveOrderDataBussines.getInstance().editOrder(eventType, orderBase, sqliteOrderDetailSyncs, orderDetailBaseListUpdated, OrderEditAction.SEND_KITCHEN_BAR,
                        new SaveOrderResultCallback(this, common, activity, order, orderChangedHistory, printImmediately, orderDetailsNotSend, sendKitchenResult, completed, dialog));
            } else {
                // Preparing the send failed, so the dialog is closed, the turn is restored and the
                // failure toast is shown.
                if (dialog != null) {
                    dialog.dismiss();
                }
                // khoi phuc lai so tam tinh--
                if (MISACommon.shouldShowPrintInfo(false) && order.getEOrderType() == OrderType.AT_RESTAURANT) {
                    if (orderDetailsNotSend.size() > 0) {
                        // so tam tinh
                        order.setGuestCheckTurn(order.getGuestCheckTurn() - 1);
                    }
                }
                ToastMessageDialog messageDialog = new ToastMessageDialog(activity, activity.getString(R.string.create_order_msg_send_kitchen_bar_failed));
                messageDialog.show();
            }
        } catch (Exception e) {
            // Unlike the outer catch in getOrderDataSuccessful, this one also undoes the guest
            // check turn increment before showing the failure toast.
            MISACommon.logException(e);
            dismissAndRestoreGuestCheckTurn(orderDetailsNotSend);
            ToastMessageDialog messageDialog = new ToastMessageDialog(activity, activity.getString(R.string.create_order_msg_send_kitchen_bar_failed));
            messageDialog.show();
        }
    }

    /**
     * Closes the progress dialog and takes back the guest check turn raised for this send.
     */
    private void dismissAndRestoreGuestCheckTurn(List<OrderDetail> orderDetailsNotSend) {
        if (dialog != null) {
            dialog.dismiss();
        }
        // khoi phuc lai so tam tinh--
        if (MISACommon.shouldShowPrintInfo(false) && order.getEOrderType() == OrderType.AT_RESTAURANT) {
            if (orderDetailsNotSend.size() > 0) {
                // so tam tinh
                order.setGuestCheckTurn(order.getGuestCheckTurn() - 1);
            }
        }
    }
}
