/*
 * Cancels an order or a booking from the mobile screens through a chain of dialogs, permission
 * checks and, in some setups, a service round trip. The entry points are
 * cancelOrderWithPaymentCheck and cancelWithConfirmation, which choose between a login confirm
 * dialog, a deposit block and the cancel-reason dialog. After a reason is chosen, a manager is
 * asked when both manager settings are on. Orders then go either straight to cancelOrderLocally
 * or, when multi-dish serving is allowed, first through a ping and an order refresh handled by
 * nested listeners that keep every argument for a retry. Bookings end in cancelBooking.
 */
package vn.com.cyretro.qlnhcom.business;

import android.content.Context;
import android.text.TextUtils;

import androidx.fragment.app.FragmentManager;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.enums.ErrorCode;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteBookingBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSelfOrderBL;
import vn.com.cyretro.qlnhcom.dialog.ConfirmCancelOrderDialog;
import vn.com.cyretro.qlnhcom.dialog.ConfirmDialog;
import vn.com.cyretro.qlnhcom.dialog.RequestManagerConfirmDialog;
import vn.com.cyretro.qlnhcom.enums.DeliveryConfirmStatus;
import vn.com.cyretro.qlnhcom.enums.EFunctionCode;
import vn.com.cyretro.qlnhcom.enums.OrderStatusOfQR;
import vn.com.cyretro.qlnhcom.enums.OrderType;
import vn.com.cyretro.qlnhcom.enums.PaymentStatus;
import vn.com.cyretro.qlnhcom.enums.PaymentType;
import vn.com.cyretro.qlnhcom.enums.CancelReasonKind;
import vn.com.cyretro.qlnhcom.enums.RejectReason;
import vn.com.cyretro.qlnhcom.eventsourcing.entities.EnumEventType;
import vn.com.cyretro.qlnhcom.fragment.printorder.PrintTextItem;
import vn.com.cyretro.qlnhcom.listener.IHandleLoadingCallback;
import vn.com.cyretro.qlnhcom.listener.IPingServiceResult;
import vn.com.cyretro.qlnhcom.listener.IPrintOrderResultListener;
import vn.com.cyretro.qlnhcom.listener.IRefreshOrderListener;
import vn.com.cyretro.qlnhcom.mobile.controller.OrderMainFragment;
import vn.com.cyretro.qlnhcom.mobile.dialog.CancelOrderDialog;
import vn.com.cyretro.qlnhcom.mobile.entities.OrderWrapper;
import vn.com.cyretro.qlnhcom.object.Booking;
import vn.com.cyretro.qlnhcom.object.BookingDetail;
import vn.com.cyretro.qlnhcom.object.CancelReason;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.service.RequestConfirmManagerParam;
import vn.com.cyretro.qlnhcom.printer.PrintCommon;
import vn.com.cyretro.qlnhcom.service.CommonService;
import vn.com.cyretro.qlnhcom.service.entites.UpdateStatusOrderOnlineParam;
import vn.com.cyretro.qlnhcom.sync.SynchronizeController;
import vn.com.cyretro.qlnhcom.sync.enums.EnumSyncType;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

public class CancelOrderViaMobileBusiness {

    /**
     * Builds the warning shown for an online order that is already paid. The payment label
     * defaults to the transfer text and is replaced by the name of the order's online payment type
     * whenever the wrapper and its order are present. The label is then formatted into the
     * message. Continuing is left to the caller's listener.
     */
    private static void showPaidOrderWarning(Context context, OrderWrapper orderWrapper, FragmentManager fm, OnClickDialogListener clickConfirmListener) {
        String label = context.getString(R.string.take_money_item_title_tranfer);
        if (orderWrapper != null) {
            Order order = orderWrapper.getOrder();
            if (order != null) {
                label = PaymentType.getPaymentTypeNameByValue(order.getPaymentTypeOrderOnline());
            }
        }
        String strMessage = String.format(context.getString(R.string.message_confirm_reject_order_online_had_payment), label);

        String btnClose = context.getString(R.string.common_btn_no_1);
        String title = context.getString(R.string.cancel_order_label_title);
        final ConfirmDialog confirmDialog = new ConfirmDialog(context, strMessage, title, btnClose, clickConfirmListener);
        confirmDialog.setTitle(context.getString(R.string.cancel_order_label_title));
        confirmDialog.show(fm);
    }

    /**
     * Paid online orders (non-empty online ID and online payment status PAID) get the paid-order
     * warning first and reach cancelWithConfirmation only through the positive button; the
     * negative button drops the cancel. Every other case goes straight on, including a null
     * wrapper or order.
     */
    public static void cancelOrderWithPaymentCheck(OrderWrapper orderWrapper, FragmentManager fm, Context context, IHandleLoadingCallback callback, CancelOrderCallback cancelOrderCallback) {
        try {
            Order order = null;
            if (orderWrapper != null) {
                order = orderWrapper.getOrder();
            }
            if (order != null && !TextUtils.isEmpty(order.getOrderOnlineID())&& order.getPaymentStatusOrderOnline() == PaymentStatus.PAID.getValue()) {
                showPaidOrderWarning(context, orderWrapper, fm, new OnClickDialogListener() {
                    @Override
                    public void clickButtonPositive(int pos) {
                        cancelWithConfirmation(orderWrapper, fm, context, callback, cancelOrderCallback);
                    }

                    @Override
                    public void clickButtonNegative(int pos) {

                    }
                });
            } else {
                cancelWithConfirmation(orderWrapper, fm, context, callback, cancelOrderCallback);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Chooses the confirmation path. The id checked for admin confirm is the order ID when the
     * order has one, otherwise the booking ID. If both order and booking are null, the lookup
     * throws and the exception is only logged.
     */
    public static void cancelWithConfirmation(OrderWrapper orderWrapper, FragmentManager fm, Context context, IHandleLoadingCallback callback, CancelOrderCallback cancelOrderCallback) {
        try {
            String title = MyApplication.getInstance().getString(R.string.confirm_edit_order_draff_bill);
            String message = MyApplication.getInstance().getString(R.string.confirm_edit_order_login_draff_bill);
            Order order = orderWrapper.getOrder();
            Booking booking = orderWrapper.getBooking();
            String id = order != null && !TextUtils.isEmpty(order.getOrderID()) ? order.getOrderID() : booking.getBookingID();
            // This result affects two things: which branch is taken below and which dialog texts
            // are shown.
            boolean isDraftBillPrinted = PermissionManager.getInstance().needsAdminConfirmOnSAInvoice(id);

            // Java reads this condition as (!adminConfirm && !draftBill) || appManagerConfirm.
            // Example: admin confirm off and no draft bill gives true. App-manager confirm on also
            // gives true, and if admin confirm is on as well, the manager request is made later in
            // confirmCancelOrder or confirmCancelBooking instead of the login dialog.
            if (!PermissionManager.getInstance().isConfirmAdminWhenCancelOrder() && !isDraftBillPrinted || PermissionManager.getInstance().isConfirmOnAppManagerVietnam()) {

                //Booking:
                if (order == null && booking != null) {
                    // A booking holding a deposit is stopped here. The deposit message gets true
                    // for bookings and false for orders throughout this class.
                    if (booking.getDepositAmount() > 0) {
                        CancelDepositFlow.showNotSupportCancelDepositMessage(fm, true);
                        return;
                    }
                    cancelBookingWithDialog(orderWrapper, fm, context);
                } else {
                    // Reached only with a non-null order, because with both order and booking null
                    // the id lookup above has already thrown.
                    if (order.getDepositAmount() > 0) {
                        CancelDepositFlow.showNotSupportCancelDepositMessage(fm, false);
                        return;
                    }
                    cancelOrderWithDialog(orderWrapper, fm, context, callback, cancelOrderCallback);
                }

            } else if (order == null) {
                if (booking.getDepositAmount() > 0) {
                    CancelDepositFlow.showNotSupportCancelDepositMessage(fm, true);
                    return;
                }

                // The login confirm dialog is shown only when the booking store reports sent
                // booking details; otherwise the reason dialog opens directly.
                if (SQLiteBookingBL.getInstance().IsHaveLeastBookingDetailSent(booking.getBookingID())) {
                    // When a draft bill was printed, the draft-bill title and message set at the
                    // start are kept. Otherwise they are replaced by booking-specific login texts.
                    if (!isDraftBillPrinted) {
                        message = MyApplication.getInstance().getString(R.string.confirm_label_login_to_delete_booking);
                        title = MyApplication.getInstance().getString(R.string.confirm_label_title_login_to_delete_booking);
                    }
                    ConfirmCancelOrderDialog confirmCancelOrderDialog = ConfirmCancelOrderDialog.newInstance(booking.getBookingID(), booking.getBookingNo(), true, false, title, message);
                    // This lambda runs when the confirm dialog confirms, and it only opens the
                    // reason dialog.
                    confirmCancelOrderDialog.setConfirmListener(() -> cancelBookingAfterConfirm(orderWrapper, fm, context));
                    confirmCancelOrderDialog.show(fm);
                } else {
                    cancelBookingWithDialog(orderWrapper, fm, context);
                }
            } else {
                if (order.getDepositAmount() > 0) {
                    CancelDepositFlow.showNotSupportCancelDepositMessage(fm, false);
                    return;
                }
                //Order confirm:
                if (!MISACommon.isSkipConfirmCancelOrder()) {
                    if (!isDraftBillPrinted) {
                        message = MyApplication.getInstance().getString(R.string.confirm_label_login_to_delete_order);
                        title = MyApplication.getInstance().getString(R.string.confirm_label_title_login_to_delete_order);
                    }
                    ConfirmCancelOrderDialog confirmCancelOrderDialog = ConfirmCancelOrderDialog.newInstance(order.getOrderID(), order.getOrderNo(), false, false, title, message);
                    confirmCancelOrderDialog.setConfirmListener(() -> cancelOrderAfterConfirm(orderWrapper, fm, context, callback, cancelOrderCallback));
                    confirmCancelOrderDialog.show(fm);
                } else {
                    cancelOrderWithDialog(orderWrapper, fm, context, callback, cancelOrderCallback);
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private static void cancelBookingAfterConfirm(OrderWrapper orderWrapper, FragmentManager fm, Context context) {
        cancelBookingWithDialog(orderWrapper, fm, context);
    }

    private static void cancelOrderAfterConfirm(OrderWrapper orderWrapper, FragmentManager fm, Context context, IHandleLoadingCallback callback, CancelOrderCallback cancelOrderCallback) {
        cancelOrderWithDialog(orderWrapper, fm, context, callback, cancelOrderCallback);
    }

    /**
     * Shows the cancel-reason picker titled with the order prefix plus the order number. Nothing
     * is shown for a null wrapper or order.
     */
    private static void cancelOrderWithDialog(OrderWrapper orderWrapper, FragmentManager fm, Context context, IHandleLoadingCallback callback, CancelOrderCallback cancelOrderCallback) {
        try {
            if (orderWrapper != null) {
                Order order = orderWrapper.getOrder();
                if (order != null) {
                    String content = MISACommon.getOrderNoPrefix() + order.getOrderNo();

                    CancelOrderDialog cancelOrderDialog = new CancelOrderDialog(context, fm, new CancelOrderDialog.OnClickDialogListener() {
                        @Override
                        public void clickButtonPositive(CancelReason cancelReason) {
                            // The reason's name goes into the manager request, while the lambda
                            // keeps the full reason for the cancel itself.
                            confirmCancelOrder(context, fm, order, cancelReason.getCancelReasonName(), () -> cancelOrderWithPermission(cancelReason, order, callback, fm, context, cancelOrderCallback));
                        }

                        @Override
                        public void clickButtonNegative() {

                        }
                    }, CancelReasonKind.CANCEL_ORDER, content);
                    cancelOrderDialog.dialog.show();
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Manager approval is requested only when both the admin-confirm and app-manager settings are
     * on. In every other case the listener runs at once and the cancel proceeds without a dialog.
     * The waiting text switches to the draft-bill variant when the order needs admin confirm on
     * its invoice. The request carries the order's ID, number, table, type, reason name and total,
     * serialized to JSON with Gson.
     */
    private static void confirmCancelOrder(Context context, FragmentManager fm, Order order, String reason, ConfirmCancelOrderDialog.IConfirmOrderDialog listener) {
        try {
            // Yeu cau quan ly xac nhan truoc khi huy order
            if (PermissionManager.getInstance().isConfirmAdminWhenCancelOrder() && PermissionManager.getInstance().isConfirmOnAppManagerVietnam()) {
                boolean isDraftBillPrinted = PermissionManager.getInstance().needsAdminConfirmOnSAInvoice(order.getOrderID());
                int title = R.string.request_manager_confirm_waiting_msg_confirm_cancel_order;
                if (isDraftBillPrinted) {
                    title = R.string.request_manager_confirm_waiting_msg_confirm_edit_order_draft_bill;
                }
                Object data = new RequestConfirmManagerParam.RequestConfirmCancelOrder(order.getOrderID(), order.getOrderNo(), order.getTableName(), order.getOrderType(), reason, order.getTotalAmount());
                RequestManagerConfirmDialog requestManagerConfirmDialog = RequestManagerConfirmDialog.newInstance(RequestConfirmManagerParam.EnumConfirmType.CANCEL_ORDER, GsonHelper.getGson().toJson(data));
                requestManagerConfirmDialog.setFormatArg(title, order.getOrderNo());
                requestManagerConfirmDialog.setConfirmOrderListener(listener);
                requestManagerConfirmDialog.show(fm);
            } else {
                listener.onCredentialSuccess();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Uses the same approval gate as for orders. Here the request carries the booking together
     * with its details loaded from the booking store, and the waiting text is formatted with the
     * customer name.
     */
    private static void confirmCancelBooking(Context context, FragmentManager fm, Booking booking, ConfirmCancelOrderDialog.IConfirmOrderDialog listener) {
        try {
            // Yeu cau quan ly xac nhan truoc khi huy booking
            if (PermissionManager.getInstance().isConfirmAdminWhenCancelOrder() && PermissionManager.getInstance().isConfirmOnAppManagerVietnam()) {
                List<BookingDetail> bookingDetails = SQLiteBookingBL.getInstance().getListBookingDetailByBookingID(booking.getBookingID());
                Object data = new RequestConfirmManagerParam.RequestConfirmCancelBooking(booking, bookingDetails);
                RequestManagerConfirmDialog requestManagerConfirmDialog = RequestManagerConfirmDialog.newInstance(RequestConfirmManagerParam.EnumConfirmType.CANCEL_BOOKING, GsonHelper.getGson().toJson(data));
                requestManagerConfirmDialog.setFormatArg(R.string.request_manager_confirm_waiting_msg_confirm_cancel_booking, booking.getCustomerName());
                requestManagerConfirmDialog.setConfirmOrderListener(listener);
                requestManagerConfirmDialog.show(fm);
            } else {
                listener.onCredentialSuccess();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }


    /**
     * With multi-dish serving allowed, the order is first checked against the service; otherwise
     * it is cancelled on the device at once.
     */
    private static void cancelOrderWithPermission(CancelReason reason, Order order, IHandleLoadingCallback callback, FragmentManager fm, Context context, CancelOrderCallback cancelOrderCallback) {
        try {
            if (PermissionManager.getInstance().canServeMultiDishes()) {
                saveThenCancelOrder(reason, order, callback, fm, context, cancelOrderCallback);
            } else {
                cancelOrderLocally(reason, order, fm, cancelOrderCallback);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * The loading dialog shown here is hidden by whichever listener outcome arrives. That includes
     * the connection-loss path, whose retry calls this method again.
     */
    private static void saveThenCancelOrder(CancelReason reason, Order order, IHandleLoadingCallback callback, FragmentManager fm, Context context, CancelOrderCallback cancelOrderCallback) {
        try {
            if (callback != null) {
                callback.showLoadingDialog();
            }
            SaveOrderDataBussines.getInstance().pingService(new CancelOrderPingListener(order, reason, fm, context, callback, cancelOrderCallback));
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Holds every argument of the cancel, so the refresh step and a retry from the connection-loss
     * dialog can rebuild the same call.
     */
    static class CancelOrderPingListener implements IPingServiceResult {
        final Order order;
        final CancelReason reason;
        final FragmentManager fm;
        final Context context;
        final IHandleLoadingCallback callback;
        final CancelOrderCallback cancelOrderCallback;

        public CancelOrderPingListener(Order order, CancelReason reason, FragmentManager fm, Context context, IHandleLoadingCallback callback, CancelOrderCallback cancelOrderCallback) {
            this.order = order;
            this.reason = reason;
            this.fm = fm;
            this.context = context;
            this.callback = callback;
            this.cancelOrderCallback = cancelOrderCallback;
        }

        @Override
        public void onSuccess(int httpStatusCode, long duration) {
            CancelOrderProcessListener cancelOrderProcess = new CancelOrderProcessListener(this);
            // A successful ping does not cancel anything yet. The order is refreshed under the
            // CANCEL_ORDER function code, and CancelOrderProcessListener decides from the result.
            SaveOrderBusiness.build().refreshOrderForOrderPayment(cancelOrderProcess, order, EFunctionCode.CANCEL_ORDER);
        }

        @Override
        public void onFailed() {
            if (callback != null) {
                callback.hideLoadingDialog();
            }
            // A failed ping offers a retry, unlike a refresh error.
            showConnectionLossDialog(order, reason, callback, fm, context, cancelOrderCallback);
        }

        /**
         * Decides the cancel from the refreshed order, reading the saved arguments through
         * pingListener.
         */
        static class CancelOrderProcessListener implements IRefreshOrderListener {
            final CancelOrderPingListener pingListener;

            CancelOrderProcessListener(CancelOrderPingListener pingListener) {
                this.pingListener = pingListener;
            }

            @Override
            public void onRefreshOrderSuccessFailure(OrderWrapper orderWrapper) {
                // Any status other than 200 stops the cancel with a warning. A null wrapper is not
                // treated as an error: it falls to the else branch, and the order is cancelled
                // locally.
                if (orderWrapper != null && orderWrapper.getStatusCode() != 200) {
                    if (pingListener.callback != null) {
                        pingListener.callback.hideLoadingDialog();
                    }
                    // The editing-time error code gets its own message; every other non-200 status
                    // shares the generic delete-error message.
                    if (orderWrapper.getStatusCode() == ErrorCode.BEFORE_ORDER_EDITING_TIME) {
                        MISACommon.showWarningAndHideLoading(pingListener.callback, MyApplication.getInstance().getString(R.string.common_msg_can_not_edit_order_when_order_time_lt_set_up_in_setting));
                    } else {
                        MISACommon.showWarningAndHideLoading(pingListener.callback, MyApplication.getInstance().getString(R.string.common_msg_order_error_when_delete_order));
                    }
                } else {
                    // An order whose QR status is still waiting for confirmation is not cancelled.
                    // The toast is made non-cancelable, and the loading dialog is hidden only when
                    // the toast is dismissed.
                    if (orderWrapper != null && orderWrapper.getOrder() != null && orderWrapper.getOrder().getStatusOrderOfQR() == OrderStatusOfQR.WAITING_CONFIRM.getValue()) {
                        ToastMessageDialog messageDialog = new ToastMessageDialog(MyApplication.getInstance(), MyApplication.getInstance().getString(R.string.cancel_order_fail_because_order_is_requesting));
                        messageDialog.setCancelable(false);
                        messageDialog.setOnDismissListener(dialog1 -> {
                            if (pingListener.callback != null) {
                                pingListener.callback.hideLoadingDialog();
                            }
                        });
                        messageDialog.show();
                    } else {
                        if (pingListener.callback != null) {
                            pingListener.callback.hideLoadingDialog();
                        }
                        // This is the only branch that performs the cancel, using the reason and
                        // order saved before the ping.
                        cancelOrderLocally(pingListener.reason, pingListener.order, pingListener.fm, pingListener.cancelOrderCallback);
                    }
                }
            }

            @Override
            public void onRefreshError() {
                // With a null loading callback nothing is shown at all, and no retry is offered on
                // this path.
                if (pingListener.callback != null) {
                    pingListener.callback.hideLoadingDialog();
                    pingListener.callback.showErrorDialog(R.string.common_msg_error);
                }
            }

            @Override
            public void onNetworkFailure() {
                // A network failure during the refresh gets the same retry dialog as a failed
                // ping.
                if (pingListener.callback != null) {
                    pingListener.callback.hideLoadingDialog();
                }
                CancelOrderViaMobileBusiness.showConnectionLossDialog(pingListener.order, pingListener.reason, pingListener.callback, pingListener.fm, pingListener.context, pingListener.cancelOrderCallback);
            }
        }
    }

    /**
     * Retry restarts from saveThenCancelOrder, so the ping and the refresh run again with the same
     * order and reason. The cancel button leaves the order untouched.
     */
    static void showConnectionLossDialog(Order order, CancelReason reason, IHandleLoadingCallback callback, FragmentManager fm, Context context, CancelOrderCallback cancelOrderCallback) {
        try {
            ConfirmDialog confirmDialog = new ConfirmDialog(MyApplication.getInstance(), MyApplication.getInstance().getString(R.string.loss_of_connection_to_the_local_server_pls_try_again), MyApplication.getInstance().getString(R.string.dialog_retry_print_btn_retry), MyApplication.getInstance().getString(R.string.common_btn_cancel), new OnClickDialogListener() {
                @Override
                public void clickButtonPositive(int pos) {
                    saveThenCancelOrder(reason, order, callback, fm, context, cancelOrderCallback);
                }

                @Override
                public void clickButtonNegative(int pos) {

                }
            });
            confirmDialog.setTitle(MyApplication.getInstance().getString(R.string.more_setting_product_info_label_url_app));
            confirmDialog.show(fm);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * In cancelOrderLocally this is called only after the database cancel returned true, and then
     * on every print outcome.
     */
    public interface CancelOrderCallback {
        void cancelOrderSuccess(Order order);
    }

    /**
     * Xoa order
     */
    private static void cancelOrderLocally(CancelReason reason, Order order, FragmentManager fm, CancelOrderCallback cancelOrderCallback) {
        // Works in this order: the linked self order, the print decision, the order in the
        // database, the online notice, and finally either printing, or history plus the success
        // toast.
        try {
            //1. Xoa phieu order ben selforder
            if (!MISACommon.isNullOrEmpty(order.getSelfOrderID())) {
                // The reason is written onto the order before the self order is cancelled, and a
                // full sync runs only if that cancel succeeds. The order cancel below goes ahead
                // either way.
                order.setCancelReasonID(reason.getCancelReasonID());
                order.setCancelReasonName(reason.getCancelReasonName());
                boolean isSuccess = SQLiteSelfOrderBL.getInstance().cancelSelfOrder(order);
                if (isSuccess) {
                    SynchronizeController.getInstance().syncData(EnumSyncType.ALL.getValue());
                }
            }
            // Used only when no print is needed, to decide whether order change history is saved.
            boolean onDevicePayForWaiter = PermissionManager.getInstance().canUseOnDevice();

            //in bill xoa mon
            boolean isNeedPrint = false;
            // A print after the cancel is needed only when multi-dish serving is on the device,
            // allowed, and set to direct print. In every other case a PrintTextItem event with the
            // order ID is posted when PrintCommon.isPrinterUnavailable(false) is true. The
            // allowed, non-direct case additionally requires print requests to be allowed. The
            // event is posted before the database cancel, whatever its result.
            if (PermissionManager.getInstance().isMultiServeDishOnDevice()) {
                if (PermissionManager.getInstance().isAllowMultiServeDish()) {
                    //--------TH1: cho phep in truc tiep
                    if (MISACommon.isDirectPrintOrder()) {
                        isNeedPrint = true;
                        //--------TH2: cho phep gui yeu cau in
                    } else if (MISACommon.isAllowSendPrintRequest() && PrintCommon.isPrinterUnavailable(false)) {
                        EventBus.getDefault().post(new PrintTextItem(order.getOrderID()));
                    }
                } else if (PrintCommon.isPrinterUnavailable(false)) {
                    EventBus.getDefault().post(new PrintTextItem(order.getOrderID()));
                }
            } else {
                if (PrintCommon.isPrinterUnavailable(false)) {
                    EventBus.getDefault().post(new PrintTextItem(order.getOrderID()));
                }
            }

            //2. Xoa phieu order ben order
            if (SQLiteOrderBL.getInstance().cancelOrder(reason, order, EnumEventType.EnumOrderEventType.CanceledOrder_Card_Android)) {

                // After a successful database cancel, an order with an online ID is also reported
                // as cancelled to the online service.
                if (!TextUtils.isEmpty(order.getOrderOnlineID())) {
                    sendCancelOrderOnline(order.getOrderOnlineID(), reason);
                }
                // All four print outcomes end the same way, so a print failure still reports the
                // cancel as successful.
                if (isNeedPrint) {
                    printAfterCancel(order, new IPrintOrderResultListener() {
                        @Override
                        public void onNoPrintActionAndContinue() {
                            new ToastMessageDialog(MyApplication.getInstance(), MyApplication.getInstance().getString(R.string.common_msg_delete_order_success)).show();
                            if (cancelOrderCallback != null) {
                                cancelOrderCallback.cancelOrderSuccess(order);
                            }
                        }

                        @Override
                        public void onPrintDirectAndContinue() {
                            new ToastMessageDialog(MyApplication.getInstance(), MyApplication.getInstance().getString(R.string.common_msg_delete_order_success)).show();
                            if (cancelOrderCallback != null) {
                                cancelOrderCallback.cancelOrderSuccess(order);
                            }
                        }

                        @Override
                        public void onPrintFailed() {
                            new ToastMessageDialog(MyApplication.getInstance(), MyApplication.getInstance().getString(R.string.common_msg_delete_order_success)).show();
                            if (cancelOrderCallback != null) {
                                cancelOrderCallback.cancelOrderSuccess(order);
                            }
                        }

                        @Override
                        public void onPrintViaPCCompleted() {
                            new ToastMessageDialog(MyApplication.getInstance(), MyApplication.getInstance().getString(R.string.common_msg_delete_order_success)).show();
                            if (cancelOrderCallback != null) {
                                cancelOrderCallback.cancelOrderSuccess(order);
                            }
                        }
                    }, fm);
                } else {
                    // Without printing, change history is saved only when canUseOnDevice was true.
                    if (onDevicePayForWaiter) {
                        SendKitchenHistoryBusiness.saveOrderChangeHistory(order.getOrderID());
                    }
                    new ToastMessageDialog(MyApplication.getInstance(), MyApplication.getInstance().getString(R.string.common_msg_delete_order_success)).show();
                    if (cancelOrderCallback != null) {
                        cancelOrderCallback.cancelOrderSuccess(order);
                    }
                }
            } else {
                // When the database cancel fails, only a toast is shown and the callback is not
                // called.
                new ToastMessageDialog(MyApplication.getInstance(), MyApplication.getInstance().getString(R.string.common_msg_delete_order_not_success)).show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds the online status update. The reason ID is always RejectReason.OTHER's type, and the
     * reason name comes from the chosen reason, or from OTHER's title when the reason is null. The
     * confirm status is Cancel, and no result is handled here.
     */
    static void sendCancelOrderOnline(String orderOnlineID, CancelReason reason) {
        UpdateStatusOrderOnlineParam updateStatusOrderOnlineParam = new UpdateStatusOrderOnlineParam();
        updateStatusOrderOnlineParam.setOrderOnlineID(orderOnlineID);
        updateStatusOrderOnlineParam.setCancelReasonID(RejectReason.OTHER.getType());
        updateStatusOrderOnlineParam.setCancelReasonName(reason != null ? reason.getCancelReasonName() : RejectReason.OTHER.getTitle());
        updateStatusOrderOnlineParam.setConfirmStatus(DeliveryConfirmStatus.Cancel);
        CommonService.getInstance().updateStatusOrderOnline(updateStatusOrderOnlineParam, null);
    }

    private static void printAfterCancel(Order order, IPrintOrderResultListener printOrderResultListener, FragmentManager fm) {
        // For the kitchen print, the order counts as a booking only when it has a booking ID and
        // its type is BOOKING.
        boolean isBooking = !MISACommon.isNullOrEmpty(order.getBookingID()) && order.getEOrderType() == OrderType.BOOKING;
        try {
            // cancelOrderLocally calls this only when multi-dish serving on device, allowed and
            // direct print all held, so the kitchen print is the expected branch. The other
            // branches re-read the settings and continue without a kitchen print; three of them
            // save change history first.
            if (PermissionManager.getInstance().isMultiServeDishOnDevice()) {
                if (PermissionManager.getInstance().isAllowMultiServeDish()) {
                    //--------TH1: cho phep in truc tiep
                    if (MISACommon.isDirectPrintOrder()) {
                        KitchenPrintBusiness.sendKitchenOrder(MyApplication.getInstance(), fm, order, null, false, isBooking, printOrderResultListener);
                        //--------TH2: cho phep gui yeu cau in
                    } else if (MISACommon.isAllowSendPrintRequest()) {
                        SendKitchenHistoryBusiness.saveOrderChangeHistory(order.getOrderID());
                        printOrderResultListener.onPrintDirectAndContinue();
                    } else {
                        SendKitchenHistoryBusiness.saveOrderChangeHistory(order.getOrderID());
                        printOrderResultListener.onNoPrintActionAndContinue();
                        //--------TH3: cho phep gui yeu cau in -> hand nho app nhan vien goi mon xu ly
                    }
                } else {
                    SendKitchenHistoryBusiness.saveOrderChangeHistory(order.getOrderID());
                    printOrderResultListener.onPrintDirectAndContinue();
                }
            } else {
                printOrderResultListener.onPrintDirectAndContinue();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }


    /**
     * Returns silently when the wrapper or the booking is null. The dialog label names the
     * customer, or is empty when there is no customer name. The chosen reason only lets the flow
     * proceed, because cancelBooking takes just the booking.
     */
    private static void cancelBookingWithDialog(OrderWrapper orderWrapper, FragmentManager fm, Context context) {
        if (orderWrapper == null) {
            return;
        }
        Booking booking = orderWrapper.getBooking();
        if (booking == null) {
            return;
        }

        String label = booking.getCustomerName() != null ? String.format(MyApplication.getInstance().getString(R.string.cancel_booking_label_confirm), booking.getCustomerName()) : "";
        new CancelOrderDialog(context, fm, new CancelOrderDialog.OnClickDialogListener() {
            @Override
            public void clickButtonPositive(CancelReason cancelReason) {
                confirmCancelBooking(context, fm, booking, () -> cancelBooking(booking));
            }

            @Override
            public void clickButtonNegative() {

            }
        }, CancelReasonKind.CANCEL_BOOKING, label).dialog.show();
    }

    /**
     * Cancels the booking in the store. When that returns true, it writes the audit log and
     * refreshes the order list through OrderMainFragment.instance if that static instance is set.
     * When it returns false, an error toast is shown.
     */
    private static void cancelBooking(Booking booking) {
        try {
            boolean result = SQLiteBookingBL.getInstance().cancelBooking(booking.getBookingID());
            if (result) {
                AuditingLogBuilder.logBookingDelete(booking);
                OrderMainFragment orderMainFragment = OrderMainFragment.instance;
                if (orderMainFragment != null) {
                    orderMainFragment.refreshOrderList();
                }
            } else {
                (new ToastMessageDialog(MyApplication.getInstance(), MyApplication.getInstance().getString(R.string.common_msg_error_when_save))).show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }


    }
}
