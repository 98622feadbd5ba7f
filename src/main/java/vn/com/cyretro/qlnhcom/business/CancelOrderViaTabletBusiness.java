/*
 * Drives cancellation of an order or booking from a tablet. startCancel routes by order type and
 * deposit amount to a booking path, a deposit path or a plain order path. Each path may ask for
 * manager credentials and then shows a reason dialog or a yes/no confirm. Bookings without a
 * deposit are cancelled locally through SQLiteBookingBL. Orders reach cancelOrder, which shows a
 * shared progress dialog, may post a print event, and pings the service with a SaveEventListener;
 * that listener and its helper classes later call back into printAfterCancel, showRetryDialog and
 * dismissProgressDelayed. Results leave through CancelOrderCallback, which may be null.
 */
package vn.com.cyretro.qlnhcom.business;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import androidx.fragment.app.FragmentManager;

import org.greenrobot.eventbus.EventBus;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.OrderConverter;
import vn.com.cyretro.qlnhcom.controller.AppController;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteBookingBL;
import vn.com.cyretro.qlnhcom.dialog.CancelOrderDialog;
import vn.com.cyretro.qlnhcom.dialog.ConfirmCancelDialog;
import vn.com.cyretro.qlnhcom.dialog.ConfirmCancelOrderBookingHasDepositDialog;
import vn.com.cyretro.qlnhcom.dialog.ConfirmCancelOrderDialog;
import vn.com.cyretro.qlnhcom.dialog.ConfirmDialog;
import vn.com.cyretro.qlnhcom.dialog.RequestManagerConfirmDialog;
import vn.com.cyretro.qlnhcom.enums.LoginRoleType;
import vn.com.cyretro.qlnhcom.enums.DeliveryConfirmStatus;
import vn.com.cyretro.qlnhcom.enums.OrderType;
import vn.com.cyretro.qlnhcom.enums.RejectReason;
import vn.com.cyretro.qlnhcom.fragment.printorder.PrintTextItem;
import vn.com.cyretro.qlnhcom.listener.IPrintOrderResultListener;
import vn.com.cyretro.qlnhcom.listener.IProcessCancelDepositListener;
import vn.com.cyretro.qlnhcom.listener.IRetryPrintOrderViaPCHandler;
import vn.com.cyretro.qlnhcom.object.CancelReason;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.service.RequestConfirmManagerParam;
import vn.com.cyretro.qlnhcom.printer.PrintCommon;
import vn.com.cyretro.qlnhcom.service.CommonService;
import vn.com.cyretro.qlnhcom.service.entites.UpdateStatusOrderOnlineParam;

/**
 * Built only through newInstance. startCancel works on the order stored here, while the helper
 * methods take their own order argument.
 */
public class CancelOrderViaTabletBusiness {
    private Order order;
    private Context context;
    /**
     * Package-private because the helper listener classes read business.callback directly. Every
     * use in these files checks it for null first.
     */
    CancelOrderCallback callback;
    private FragmentManager fragmentManager;
    /**
     * Created lazily on first show and reused by later calls on this instance. It is closed only
     * through dismissProgressDelayed.
     */
    private ProgressDialog progressDialog;

    private CancelOrderViaTabletBusiness(Order order, Context context, FragmentManager fragmentManager, CancelOrderCallback callback) {
        this.order = order;
        this.context = context;
        this.callback = callback;
        this.fragmentManager = fragmentManager;
    }

    /**
     * The positive button of this dialog hands the chosen CancelReason to the given listener, and
     * the negative button reports no reason.
     */
    private void showCancelOrderDialog(final Order order, CancelOrderDialog.OnClickDialogListener callback) {
        CancelOrderDialog dialog = new CancelOrderDialog(context, order, true, callback);
        dialog.show(fragmentManager);
    }

    /**
     * A message resource id of 0 means no manager approval is needed, and the listener is then
     * told of success at once. When app-manager confirmation is on and the ID needs admin
     * confirmation on the invoice, the draft-bill edit message takes priority over the
     * cancel-order message.
     */
    void confirmCancelWithManager(final Order order, final String customerName, final ConfirmCancelOrderDialog.IConfirmOrderDialog confirmListener) {
        int messageResId = 0;
        if (PermissionManager.getInstance().isConfirmOnAppManagerVietnam()) {
            // Falls back to the booking ID when the order has no order ID yet.
            String orderID = TextUtils.isEmpty(order.getOrderID()) ? order.getBookingID() : order.getOrderID();
            boolean isEdit = PermissionManager.getInstance().needsAdminConfirmOnSAInvoice(orderID);
            if (isEdit) {
                messageResId = R.string.request_manager_confirm_waiting_msg_confirm_edit_order_draft_bill;
            } else if (PermissionManager.getInstance().isConfirmAdminWhenCancelOrder()) {
                messageResId = R.string.request_manager_confirm_waiting_msg_confirm_cancel_order;
            }
        }
        if (messageResId != 0) {
            // The request details are serialised to JSON with Gson and sent with the CANCEL_ORDER
            // confirm type, so the manager side sees the order number, table, customer and total.
            RequestConfirmManagerParam.RequestConfirmCancelOrder requestConfirmCancelOrder = new RequestConfirmManagerParam.RequestConfirmCancelOrder(order.getOrderID(), order.getOrderNo(),
                    order.getTableName(), order.getOrderType(), customerName, order.getTotalAmount());
            RequestManagerConfirmDialog dialogManagerConfirm = RequestManagerConfirmDialog.newInstance(RequestConfirmManagerParam.EnumConfirmType.CANCEL_ORDER,
                    GsonHelper.getInstance().toJson(requestConfirmCancelOrder));
            dialogManagerConfirm.setFormatArg(messageResId, order.getOrderNo());
            dialogManagerConfirm.setConfirmOrderListener(confirmListener);
            dialogManagerConfirm.show(fragmentManager);
        } else {
            // Called synchronously, so the caller continues as if credentials had been given.
            confirmListener.onCredentialSuccess();
        }
    }

    private void showProgressDialog() {
        try {
            // The dialog cannot be cancelled by the user or by an outside touch. The isShowing
            // check keeps repeated calls from showing it twice.
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(context);
                progressDialog.setIndeterminate(true);
                progressDialog.setMessage(context.getString(R.string.coupon_msg_please_wait));
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
            }
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        } catch (Exception e) {
            // Any failure is only logged, and the cancel flow goes on without a progress dialog.
            MISACommon.logException(e);
        }
    }

    /**
     * Used when the service ping fails. The listener's positive button reruns the cancel, and its
     * negative button leaves it abandoned.
     */
    void showRetryDialog(OnClickDialogListener listener) {
        try {
            ConfirmDialog dialog = new ConfirmDialog(context, context.getString(R.string.loss_of_connection_to_the_local_server_pls_try_again),
                    context.getString(R.string.dialog_retry_print_btn_retry), context.getString(R.string.common_btn_cancel_1), listener);
            dialog.setTitle(context.getString(R.string.more_setting_product_info_label_url_app));
            dialog.show(fragmentManager);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Fire-and-forget status update for an order from the online channel, sent with a null result
     * listener so the outcome is not observed. The reason ID is always OTHER's type. Only the name
     * varies: it comes from the given reason, or from OTHER's title when the reason is null.
     */
    static void cancelOrderOnline(String orderOnlineID, CancelReason cancelReason) {
        UpdateStatusOrderOnlineParam data = new UpdateStatusOrderOnlineParam();
        data.setOrderOnlineID(orderOnlineID);
        data.setCancelReasonID(RejectReason.OTHER.getType());
        data.setCancelReasonName(cancelReason != null ? cancelReason.getCancelReasonName() : RejectReason.OTHER.getTitle());
        data.setConfirmStatus(DeliveryConfirmStatus.Cancel);
        CommonService.getInstance().updateStatusOrderOnline(data, null);
    }

    /**
     * When the reason is not null, its ID and name are copied onto the order first. The
     * progress dialog shown here stays up until a later callback dismisses it.
     */
    void cancelOrder(Order order, CancelReason cancelReason) {
        try {
            showProgressDialog();
            if (cancelReason != null) {
                order.setCancelReasonID(cancelReason.getCancelReasonID());
                order.setCancelReasonName(cancelReason.getCancelReasonName());
            }
            // Passed on as SaveEventListener's sendKitchenHistory flag. It decides whether change
            // history is saved when no PC print follows the cancel.
            boolean isOnDevice = PermissionManager.getInstance().canUseOnDevice();
            // Becomes true only when multi-serve on the device is on and allowed and printing goes
            // through the PC. In that case printing waits until the service confirms the cancel.
            // Every other branch posts a PrintTextItem right away, but only if printing is
            // enabled.
            boolean isPrintOrder = false;
            if (PermissionManager.getInstance().isMultiServeDishOnDevice()) {
                if (PermissionManager.getInstance().isAllowMultiServeDish()) {
                    // nếu là in qua máy in In qua máy pc
                    if (MISACommon.isPrintOrderViaPc()) {
                        isPrintOrder = true;
                    } else if (MISACommon.isDirectPrintOrder()) {
                        if (PrintCommon.isPrintEnabled()) {
                            // Posted on the default EventBus with the order ID, so the print
                            // happens in whichever subscriber handles PrintTextItem.
                            EventBus.getDefault().post(new PrintTextItem(order.getOrderID()));
                        }
                    }
                } else {
                    if (PrintCommon.isPrintEnabled()) {
                        EventBus.getDefault().post(new PrintTextItem(order.getOrderID()));
                    }
                }
            } else {
                if (PrintCommon.isPrintEnabled()) {
                    EventBus.getDefault().post(new PrintTextItem(order.getOrderID()));
                }
            }
            // The service is pinged before anything is saved. SaveEventListener records the cancel
            // on success, or shows the retry dialog on failure.
            SaveOrderDataBussines.getInstance().pingService(new SaveEventListener(this, order, cancelReason, isPrintOrder, isOnDevice));
        } catch (Exception e) {
            // Without this the progress dialog shown above would stay up after an exception.
            dismissProgressDelayed();
            MISACommon.logException(e);
        }
    }

    /**
     * Closes the dialog after 1000 ms through a Handler bound to the calling thread's Looper, so
     * it must be called from a thread that has one. The isShowing check runs at that later time,
     * so several scheduled dismissals do no harm.
     */
    void dismissProgressDelayed() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }, 1000);
    }

    /**
     * hàm in sau khi hủy đơn
     *
     * @param order
     */
    void printAfterCancel(Order order, IPrintOrderResultListener printOrderResultListener, IRetryPrintOrderViaPCHandler retryListener) {
        boolean isBooking;
        // Treated as a booking only when a booking ID is present and the order type is BOOKING. An
        // order carrying a booking ID with another type prints as a normal order.
        isBooking = !MISACommon.isNullOrEmpty(order.getBookingID()) && order.getEOrderType() == OrderType.BOOKING;
        try {
            // Follows the same branches as cancelOrder. Only the PC branch sends anything; the
            // other branches tell the listener straight away that the flow can continue. In these
            // files the method is reached only when cancelOrder set needPrint.
            if (PermissionManager.getInstance().isMultiServeDishOnDevice()) {
                if (PermissionManager.getInstance().isAllowMultiServeDish()) {
                    // nếu là in qua máy in
                    // In qua máy pc
                    if (MISACommon.isPrintOrderViaPc()) {
                        // The result of the send arrives through printOrderResultListener, and a
                        // retry prompt arrives through retryListener. Those two listeners finish
                        // the cancel flow.
                        KitchenPrintBusiness.sendKitchenOrderWithRetry(context, fragmentManager, order, null, false, isBooking, false,
                                printOrderResultListener, retryListener);
                    } else if (MISACommon.isDirectPrintOrder()) {
                        // xet didrect in
                        printOrderResultListener.onPrintDirectAndContinue();
                    } else {
                        // không in lần nào chả có gì cả
                        printOrderResultListener.onNoPrintActionAndContinue();
                    }
                } else {
                    // tiếp tục nghiệp vụ khi in xong
                    printOrderResultListener.onPrintDirectAndContinue();
                }
            } else {
                // tiếp tục nghiệp vụ khi in xong
                printOrderResultListener.onPrintDirectAndContinue();
            }
        } catch (Exception e) {
            // On an exception no listener method runs, so the progress dialog and the callback are
            // left as they are.
            MISACommon.logException(e);
        }
    }

    public static CancelOrderViaTabletBusiness newInstance(Order order,
                                                           Context context, FragmentManager fragmentManager, CancelOrderCallback callback) {
        return new CancelOrderViaTabletBusiness(order, context, fragmentManager, callback);
    }

    /**
     * Cancels the booking in the local SQLite store only. A true result reports
     * cancelBookingSuccess and false reports cancelBookingFailed. An exception is logged and
     * reports neither.
     */
    private void cancelBooking(final Order order) {
        try {
            boolean isSuccess = SQLiteBookingBL.getInstance().cancelBooking(order.getBookingID());
            if (isSuccess) {
                if (callback != null) {
                    callback.cancelBookingSuccess(order);
                }
            } else if (callback != null) {
                callback.cancelBookingFailed();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void continueCancelBooking(final Order order) {
        showCancelBookingConfirm(order);
    }

    /**
     * Opens the reason dialog with a CancelConfirmListener bound to this instance and order.
     * cancelOrderFlow also uses it after manager credentials are accepted.
     */
    private void showCancelReasonForBooking(final Order order) {
        showCancelOrderDialog(order, new CancelConfirmListener(this, order));
    }

    /**
     * hủy booking
     */
    private void cancelBookingFlow(final Order order) {
        try {
            boolean isDraffOrder;
            String orderBookingID = TextUtils.isEmpty(order.getOrderID()) ? order.getBookingID() : order.getOrderID();
            // This flag only changes the dialog text below: for a draft order the title and
            // message are passed empty.
            isDraffOrder = PermissionManager.getInstance().needsAdminConfirmOnSAInvoice(orderBookingID);
            // nếu đã gửi bếp ít nhất1 lần bắt user nhập mã manager
            if (SQLiteBookingBL.getInstance().IsHaveLeastBookingDetailSent(order.getBookingID())) {
                // không hợp lệ và admin vào xác nhận mật khẩu
                if ((!MISACommon.isAdminUser()) && MISACommon.dbOptionValues.isConfirmAdminWhenCancelOrder()) {
                    String confirmTitle = "";
                    String confirmMessageDetail = "";
                    if (!isDraffOrder) {
                        confirmTitle = context.getString(R.string.confirm_label_title_login_to_delete_booking);
                        confirmMessageDetail = context.getString(R.string.confirm_label_login_to_delete_booking);
                    }
                    ConfirmCancelOrderDialog confirmDialog = ConfirmCancelOrderDialog.newInstance(order.getBookingID(), order.getOrderNo(), true, false, confirmTitle, confirmMessageDetail);
                    // Once the credentials are accepted, the flow continues to the same yes/no
                    // booking confirm used in the other branches.
                    confirmDialog.setConfirmListener(() -> continueCancelBooking(order));
                    confirmDialog.show(fragmentManager);
                } else {
                    showCancelBookingConfirm(order);
                }
            } else {
                showCancelBookingConfirm(order);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Context and FragmentManager come in as arguments here, while the other paths use the fields.
     * The two branches differ only in the password flag: true when isCancelConfirmNeeded says so,
     * otherwise the app-manager setting for deposit edits without an admin.
     */
    private void cancelBookingWithDeposit(final Order order, Context context, FragmentManager fragmentManager) {
        // có đặt cọc mà không phải quản lý hoặc thu ngân thì ko hủy được
        if (AppController.currentRole == LoginRoleType.CASHIER || AppController.currentRole == LoginRoleType.ADMIN) {
            // có đặt cọc xác nhận với admin
            if (BookingOrderBusiness.isCancelConfirmNeeded(order.getBookingID(), true)) {
                // The booking is converted from the order before it enters the deposit flow. onOK
                // reloads all orders through the callback, and onCancel does nothing.
                CancelDepositFlow.checkShiftThenCancelBooking(context, fragmentManager, OrderConverter.toBooking(order), true, new IProcessCancelDepositListener() {
                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onOK(ConfirmCancelOrderBookingHasDepositDialog.DepositRefundOption option) {
                        try {
                            if (callback != null) {
                                callback.loadAllOrderAfterConfirmAdmin();
                            }
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }
                });

            } else {
                // xác nhận hủy booking có đặt cọc
                CancelDepositFlow.checkShiftThenCancelBooking(context, fragmentManager, OrderConverter.toBooking(order),
                        PermissionManager.getInstance().isConfirmEditDeleteDepositWithoutAdmin(), new IProcessCancelDepositListener() {
                            @Override
                            public void onCancel() {

                            }

                            @Override
                            public void onOK(ConfirmCancelOrderBookingHasDepositDialog.DepositRefundOption option) {
                                try {
                                    if (callback != null) {
                                        callback.loadAllOrderAfterConfirmAdmin();
                                    }
                                } catch (Exception e) {
                                    MISACommon.logException(e);
                                }
                            }
                        });
            }
        } else {
            // không có quyền hủy booking có đặt cọc
            CancelDepositFlow.showHasDepositMessage(context, fragmentManager, true);
        }
    }

    private void cancelOrderFlow(final Order order) {
        try {
            boolean isDraffOrder;
            // Uses the booking ID when the order ID is empty, matching confirmCancelWithManager.
            String orderBookingID = TextUtils.isEmpty(order.getOrderID()) ? order.getBookingID() : order.getOrderID();
            isDraffOrder = PermissionManager.getInstance().needsAdminConfirmOnSAInvoice(orderBookingID);
            // Defaults to the draft-bill texts, which are replaced below when the order is not a
            // draft. Example: a non-admin cancelling a non-draft order with the option on sees the
            // delete-order texts; the same user on a draft order sees the draft-bill texts.
            String confirmTitle = context.getString(R.string.confirm_edit_order_draff_bill);
            String confirmMessageDetail = context.getString(R.string.confirm_edit_order_login_draff_bill);
            // nếu là đơn hủy nhưng ko phải là admin có mã xác nhận
            if (MISACommon.dbOptionValues.isConfirmAdminWhenCancelOrder() || isDraffOrder) {
                // không hợp lệ và admin vào xác nhận mật khẩu
                if ((!MISACommon.isAdminUser()) && (!PermissionManager.getInstance().isConfirmOnAppManagerVietnam())) {
                    if (!isDraffOrder) {
                        confirmTitle = context.getString(R.string.confirm_label_title_login_to_delete_order);
                        confirmMessageDetail = context.getString(R.string.confirm_label_login_to_delete_order);
                    }
                    ConfirmCancelOrderDialog confirmDialog = ConfirmCancelOrderDialog.newInstance(
                            order.getOrderID(), order.getOrderNo(), false, false, confirmTitle, confirmMessageDetail);
                    // After the credentials are accepted, the reason dialog opens through
                    // CancelConfirmListener rather than the inline listener used in the other
                    // branches.
                    confirmDialog.setConfirmListener(() -> showCancelReasonForBooking(order));
                    confirmDialog.show(fragmentManager);
                } else {
                    // là admin thì ghi lý do luôn
                    showCancelOrderDialog(order, new CancelOrderDialog.OnClickDialogListener() {
                        @Override
                        public void clickButtonNegative(int which) {
                            try {
                                // Choosing no reason ends the flow with only the progress dialog
                                // closed; nothing is cancelled and no callback runs.
                                dismissProgressDelayed();
                            } catch (Exception e) {
                                MISACommon.logException(e);
                            }
                        }

                        @Override
                        public void clickButtonPositive(int which, CancelReason cancelReason) {
                            // The chosen reason goes to cancelOrder, which copies it onto the
                            // order and starts the service ping.
                            cancelOrder(order, cancelReason);
                        }
                    });
                }
            } else {
                // With no confirmation needed, a BOOKING-typed order gets the yes/no booking
                // confirm and a local cancel instead of a reason dialog.
                if (order.getEOrderType() == OrderType.BOOKING) {
                    dismissProgressDelayed();
                    showCancelBookingConfirm(order);
                } else {
                    showCancelOrderDialog(order, new CancelOrderDialog.OnClickDialogListener() {
                        @Override
                        public void clickButtonNegative(int which) {
                            dismissProgressDelayed();
                        }

                        @Override
                        public void clickButtonPositive(int which, CancelReason cancelReason) {
                            cancelOrder(order, cancelReason);
                        }
                    });
                }
            }
        } catch (Exception ex) {
            dismissProgressDelayed();
            MISACommon.logException(ex);
        }
    }

    private void cancelOrderWithDeposit(final Order order) {
        try {
            // có đặt cọc mà không phải quản lý hoặc thu ngân thì ko hủy được
            if (AppController.currentRole == LoginRoleType.CASHIER || AppController.currentRole == LoginRoleType.ADMIN) {
                // có đặt cọc xác nhận với admin
                if (BookingOrderBusiness.isCancelConfirmNeeded(order.getOrderID(), false)) {
                    // Both outcomes are wired: onCancel closes the progress dialog, and onOK
                    // continues into cancelOrder with the reason already stored on the order.
                    CancelDepositFlow.checkShiftThenCancelOrder(context, fragmentManager, order, true, new IProcessCancelDepositListener() {
                        @Override
                        public void onCancel() {
                          try{
                              dismissProgressDelayed();
                          } catch (Exception e) {
                              MISACommon.logException(e);
                          }
                        }

                        @Override
                        public void onOK(ConfirmCancelOrderBookingHasDepositDialog.DepositRefundOption option) {
                            try {
                               cancelOrder(order, order.getCancelReason());
                           } catch (Exception e) {
                               MISACommon.logException(e);
                           }
                        }
                    });
                } else {
                    // xác nhận hủy có đặt cọc
                    boolean requiredPassword;
                    // Outside the admin-confirm case, the shop option for confirming deposit edits
                    // and deletes decides whether a password is required.
                    requiredPassword = MISACommon.dbOptionValues.isConfirmEditDeleteDeposit();
                    CancelDepositFlow.checkShiftThenCancelOrder(context, fragmentManager, order, requiredPassword, new IProcessCancelDepositListener() {
                        @Override
                        public void onCancel() {
                            try {
                                dismissProgressDelayed();
                            } catch (Exception e) {
                                MISACommon.logException(e);
                            }
                        }

                        @Override
                        public void onOK(ConfirmCancelOrderBookingHasDepositDialog.DepositRefundOption option) {
                            try {
                                cancelOrder(order, order.getCancelReason());
                            } catch (Exception e) {
                                MISACommon.logException(e);
                            }
                        }
                    });
                }
            } else {
                // Không thể hủy đơn có đặt cọc
                dismissProgressDelayed();
                CancelDepositFlow.showHasDepositMessage(context, fragmentManager, false);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void handleCancel() {
        try {
            // Each branch schedules a progress dismissal before it splits on the deposit. A
            // deposit greater than 0 takes the deposit path; 0 or less takes the plain path.
            // Example: a BOOKING with deposit 0 goes to cancelBookingFlow.
            if (order.getEOrderType() == OrderType.BOOKING) {
                dismissProgressDelayed();
                if (order.getDepositAmount() > 0) {
                    cancelBookingWithDeposit(order, context, fragmentManager);
                } else {
                    cancelBookingFlow(order);
                }
            } else {
                dismissProgressDelayed();
                if (order.getDepositAmount() > 0) {
                    cancelOrderWithDeposit(order);
                } else {
                    cancelOrderFlow(order);
                }
            }
        } catch (Exception ex) {
            dismissProgressDelayed();
            MISACommon.logException(ex);
        }
    }

    private void showCancelBookingConfirm(final Order order) {
        try {
            // Only the positive button acts, cancelling the booking locally; the negative button
            // just closes the dialog.
            ConfirmCancelDialog confirmCancelDialog = new ConfirmCancelDialog(context, new OnClickDialogListener() {
                @Override
                public void clickButtonPositive(int requestCode) {
                    try {
                        cancelBooking(order);
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void clickButtonNegative(int requestCode) {
                }
            });
            confirmCancelDialog.setTitle(context.getString(R.string.cancel_booking_label_title));
            // The customer's name is passed as the confirm text of the dialog.
            confirmCancelDialog.setConfirmText(order.getCustomerName());
            confirmCancelDialog.show(fragmentManager, ConfirmCancelDialog.class.getSimpleName());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Public entry point. It cancels the order given to newInstance, and any exception is only
     * logged.
     */
    public void startCancel() {
        try {
            handleCancel();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * In these files, loadAllOrderAfterConfirmAdmin follows a confirmed deposit booking cancel,
     * and the booking methods follow the local SQLite cancel. cancelOrderFailed follows a failed
     * save, and cancelOrderSuccess follows a save with or without printing.
     */
    public interface CancelOrderCallback {
        void loadAllOrderAfterConfirmAdmin();

        void cancelBookingFailed();

        void cancelOrderFailed();

        void cancelBookingSuccess(Order order);

        void cancelOrderSuccess(Order order);
    }
}
