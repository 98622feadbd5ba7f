/*
 * Drives the dialog chains that cancel a booking or an order that carries a deposit, from the
 * public entry points down to the store updates. Each public guard first makes an admin with no
 * open shift open one. It then either shows a login-confirm dialog or goes straight on, depending
 * on the confirmation flag and the app-manager setting in PermissionManager. Orders go on to a
 * reason picker and a deposit-option dialog, bookings to the deposit-option dialog alone, and the
 * chosen option passes through an optional remote manager-approval request before the refund
 * handlers write to the store. Results reach callers only through
 * IProcessCancelDepositListener.onOK; onCancel is never called from this class, and the only
 * shared state it writes is the shift-opened flag in AppController.
 */
package vn.com.cyretro.qlnhcom.business;

import android.content.Context;
import android.text.TextUtils;

import androidx.fragment.app.FragmentManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.AppController;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteBookingBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnhcom.dialog.CancelOrderDialog;
import vn.com.cyretro.qlnhcom.dialog.ConfirmCancelOrderBookingHasDepositDialog;
import vn.com.cyretro.qlnhcom.dialog.ConfirmCancelOrderBookingHasDepositDialog.DepositRefundOption;
import vn.com.cyretro.qlnhcom.dialog.ConfirmCancelOrderDialog;
import vn.com.cyretro.qlnhcom.dialog.ConfirmCancelOrderDialog.IConfirmOrderDialog;
import vn.com.cyretro.qlnhcom.dialog.ConfirmDialog;
import vn.com.cyretro.qlnhcom.dialog.MessageDialog;
import vn.com.cyretro.qlnhcom.dialog.OpenShiftDialog;
import vn.com.cyretro.qlnhcom.dialog.OpenShiftDialog.IOnClickListener;
import vn.com.cyretro.qlnhcom.dialog.RequestManagerConfirmDialog;
import vn.com.cyretro.qlnhcom.enums.BookingOrderType;
import vn.com.cyretro.qlnhcom.enums.CashVoucherType;
import vn.com.cyretro.qlnhcom.enums.LoginRoleType;
import vn.com.cyretro.qlnhcom.enums.PaymentAdjustType;
import vn.com.cyretro.qlnhcom.listener.IProcessCancelDepositListener;
import vn.com.cyretro.qlnhcom.object.BADeposit;
import vn.com.cyretro.qlnhcom.object.Booking;
import vn.com.cyretro.qlnhcom.object.BookingDetail;
import vn.com.cyretro.qlnhcom.object.CAReceipt;
import vn.com.cyretro.qlnhcom.object.CancelReason;
import vn.com.cyretro.qlnhcom.object.Card;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.ShiftRecord;
import vn.com.cyretro.qlnhcom.object.service.RequestConfirmManagerParam.EnumConfirmType;
import vn.com.cyretro.qlnhcom.object.service.RequestConfirmManagerParam.RequestConfirmCancelBooking;
import vn.com.cyretro.qlnhcom.object.service.RequestConfirmManagerParam.RequestConfirmCancelOrder;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

/**
 * CancelDepositFlow — các luồng hủy booking/order có tiền đặt cọc.
 * Gọi lại các helper trên BookingOrderBusiness.
 */
public class CancelDepositFlow {

    /**
     * Gửi yêu cầu quản lý xác nhận hủy order nếu cần, ngược lại gọi thẳng onCredentialSuccess.
     */
    static void requestManagerConfirmCancelOrder(Context context, FragmentManager manager,
                                                 Order order, String cancelReasonName,
                                                 DepositRefundOption option, double amount,
                                                 boolean isConfirm,
                                                 IConfirmOrderDialog confirmListener) {
        // Every branch below sets both locals before the request is built; together they hold the
        // string resource and the arguments for the waiting message.
        int messageResId;
        List<String> formatArgs;
        try {
            // Remote approval is skipped when the caller asked for no confirmation or the
            // app-manager setting is off, and the listener then runs synchronously, so callers get
            // the same callback either way. On this class's paths, isConfirm true with the setting
            // off means a login dialog was already shown, so the refund runs at once.
            if (!isConfirm || !PermissionManager.getInstance().isConfirmOnAppManagerVietnam()) {
                confirmListener.onCredentialSuccess();
                return;
            }

            boolean isEditDraftBill = false;
            // The draft-bill check is keyed by the order ID, falling back to the booking ID when
            // the order ID is null or empty, since TextUtils.isEmpty covers both.
            if (PermissionManager.getInstance().needsAdminConfirmOnSAInvoice(TextUtils.isEmpty(order.getOrderID()) ? order.getBookingID() : order.getOrderID())) {
                isEditDraftBill = true;
            }

            // Two choices give four message variants: draft-bill edit or plain cancel, and whether
            // a positive refund amount is shown. Example: REFUND_DEPOSIT_AMOUNT with amount 150000
            // on a non-draft order gives the cancel-order-deposit text with the order number and
            // the formatted amount, while the same option with amount 0 falls back to the
            // one-argument cancel-order text.
            if (isEditDraftBill) {
                if (option == DepositRefundOption.REFUND_DEPOSIT_AMOUNT && amount > 0.0D) {
                    formatArgs = Arrays.asList(order.getOrderNo(), MISACommon.formatAmount(amount));
                    messageResId = R.string.request_manager_confirm_waiting_msg_confirm_edit_order_draft_bill_deposit;
                } else {
                    formatArgs = Collections.singletonList(order.getOrderNo());
                    messageResId = R.string.request_manager_confirm_waiting_msg_confirm_edit_order_draft_bill;
                }
            } else if (option == DepositRefundOption.REFUND_DEPOSIT_AMOUNT && amount > 0.0D) {
                formatArgs = Arrays.asList(order.getOrderNo(), MISACommon.formatAmount(amount));
                messageResId = R.string.request_manager_confirm_waiting_msg_confirm_cancel_order_deposit;
            } else {
                formatArgs = Collections.singletonList(order.getOrderNo());
                messageResId = R.string.request_manager_confirm_waiting_msg_confirm_cancel_order;
            }

            // The request always carries the order's own ID, even when the draft-bill lookup above
            // used the booking ID instead.
            RequestConfirmCancelOrder param = new RequestConfirmCancelOrder(order.getOrderID(), order.getOrderNo(), order.getTableName(), order.getOrderType(), cancelReasonName, order.getTotalAmount());
            // option must be non-null here, or this line throws into the catch below; its type
            // code tells the approver which deposit action was chosen.
            param.setCancelDepositType(option.getType());
            // Only a refund reports an amount; any other option sends 0, so a kept or removed
            // deposit never shows a payout amount.
            param.setReturnDepositAmount(option == DepositRefundOption.REFUND_DEPOSIT_AMOUNT ? amount : 0.0D);
            // The request is serialized to JSON with the shared Gson instance, and the dialog is
            // created as a cancel-order confirmation.
            RequestManagerConfirmDialog dialog = RequestManagerConfirmDialog.newInstance(EnumConfirmType.CANCEL_ORDER, GsonHelper.getGson().toJson(param));
            dialog.setFormatArgs(messageResId, formatArgs);
            // The listener is handed to the dialog instead of being called here, so on this path
            // invoking it is left to the manager dialog.
            dialog.setConfirmOrderListener(confirmListener);
            dialog.show(manager);
        } catch (Exception ex) {
            // Any failure, including a null order, option or listener, is only logged; the
            // listener is then not called and the flow stops without telling the caller.
            MISACommon.logException(ex);
        }
    }

    /**
     * Wraps the caller's listener so that accepting the shift dialog also marks the shift open in
     * AppController before the caller continues.
     */
    private static void showOpenShiftDialog(Context context, FragmentManager fm, final IOnClickListener listener) {
        OpenShiftDialog dialogOpenShift = new OpenShiftDialog();
        dialogOpenShift.setDialogListener(new IOnClickListener() {

            @Override
            public void onClickCancel(OpenShiftDialog dialog) {
                // The caller's cancel runs before dismissal; if it throws, the exception is logged
                // and dismiss is skipped, so the dialog stays shown.
                try {
                    listener.onClickCancel(dialog);
                    dialog.dismiss();
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }

            @Override
            public void onClickAccept(OpenShiftDialog dialog, boolean isCheckPrinter, ShiftRecord shiftRecord) {
                // When the printer check did not pass, only a toast appears: the dialog stays open
                // and the caller is not notified, so the cancel flow waits for a later accept or a
                // cancel.
                if (isCheckPrinter) {
                    // The flag is set before the caller continues, so any guard check made after
                    // this sees the shift as open.
                    AppController.setShiftOpened(true);
                    dialog.dismiss();
                    listener.onClickAccept(dialog, true, shiftRecord);
                } else {
                    new ToastMessageDialog(context, context.getString(R.string.common_msg_something_were_wrong)).show();
                }
            }

            @Override
            public void onForceFinish(OpenShiftDialog dialog) {
            }
        });
        // onForceFinish is left empty, so a forced finish does nothing here and never reaches the
        // caller.
        dialogOpenShift.show(fm);
    }

    // ================== PRIVATE HELPERS CHO CANCEL FLOWS ==================

    /**
     * Nếu cần đăng nhập xác nhận thì hiển thị dialog đăng nhập, ngược lại hiển thị dialog hủy cọc booking.
     */
    private static void cancelBookingWithAuth(final Context context,
                                              final FragmentManager manager,
                                              final Booking booking,
                                              final boolean isConfirmed,
                                              final IProcessCancelDepositListener listener) {
        try {
            // needLogin is true only when confirmation is required and the app-manager setting is
            // off. With the setting on, the login step is skipped and approval is instead
            // requested remotely in requestManagerConfirmCancelBooking, which receives the same
            // isConfirmed value.
            boolean needLogin = isConfirmed && !PermissionManager.getInstance().isConfirmOnAppManagerVietnam();
            if (needLogin) {
                showBookingCancelLogin(context, manager, booking, listener);
            } else {
                showBookingDepositCancelDialog(booking, context, manager, isConfirmed, listener);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Nếu cần đăng nhập xác nhận thì hiển thị dialog đăng nhập trước, ngược lại hiển thị dialog chọn lý do hủy đơn.
     */
    private static void cancelOrderByReason(final Context context,
                                            final FragmentManager manager,
                                            final Order order,
                                            final boolean isConfirmed,
                                            final IProcessCancelDepositListener listener) {
        try {
            // Same login rule as for bookings. Without login, the reason picker opens directly and
            // the chosen reason goes to the deposit dialog with the original isConfirmed, so a
            // remote approval can still be requested after it.
            boolean needLogin = isConfirmed && !PermissionManager.getInstance().isConfirmOnAppManagerVietnam();
            if (needLogin) {
                showOrderCancelLoginThenReason(context, manager, order, listener);
            } else {
                // Đã xác thực quyền hoặc không cần login thì hiển thị dialog lý do luôn
                BookingOrderBusiness.showCancelOrderDialog(context, manager, order, new CancelOrderDialog.OnClickDialogListener() {
                    @Override
                    public void clickButtonPositive(int id, CancelReason cancelReason) {
                        try {
                            // A thrown exception while building the deposit dialog is logged
                            // inside the click callback instead of escaping into the reason
                            // dialog.
                            showOrderDepositCancelDialog(context, cancelReason, order, manager, isConfirmed, listener);
                        } catch (Exception ex) {
                            MISACommon.logException(ex);
                        }
                    }

                    // Dismissing the reason picker ends the flow without notifying the listener.
                    @Override
                    public void clickButtonNegative(int id) {
                    }
                });
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Nếu cần đăng nhập xác nhận thì hiển thị dialog đăng nhập, ngược lại hiển thị dialog xác nhận hủy đơn.
     */
    private static void cancelOrderWithAuth(final Context context,
                                            final FragmentManager manager,
                                            final Order order,
                                            final boolean isConfirmed,
                                            final IProcessCancelDepositListener listener) {
        try {
            // The same rule chooses between the login dialog and the plain cancel confirmation;
            // the login path later reopens that confirmation with isConfirmed fixed to true.
            boolean needLogin = isConfirmed && !PermissionManager.getInstance().isConfirmOnAppManagerVietnam();
            if (needLogin) {
                showOrderCancelLoginThenCancel(context, manager, order, listener);
            } else {
                showCancelOrderConfirm(order, context, manager, isConfirmed, listener);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    // ================== PRIVATE CALLBACK HANDLERS ==================

    /**
     * Dialog đăng nhập trước khi hiển thị dialog hủy cọc booking.
     */
    private static void showBookingCancelLogin(final Context context,
                                               final FragmentManager manager,
                                               final Booking booking,
                                               final IProcessCancelDepositListener listener) {
        String message;
        // Starts from the delete-booking title and message, which also stay in effect when neither
        // option is set.
        String title = context.getString(R.string.confirm_label_title_login_to_delete_booking);
        message = context.getString(R.string.confirm_label_login_to_delete_booking);
        // Only when deposit edit/delete needs confirmation but order cancel does not are the
        // deposit-specific texts used; the other two branches assign the same defaults again, so
        // their result matches the starting values. Example: deposit option on and cancel option
        // off gives the delete-deposit title and its description.
        if (MISACommon.dbOptionValues.isConfirmEditDeleteDeposit() && !MISACommon.dbOptionValues.isConfirmAdminWhenCancelOrder()) {
            // Khi set: sua/xoa can co sep xac nhan/khong set: huy can co sep xac nhan.
            title = context.getString(R.string.confirm_label_title_login_to_delete_deposit);
            message = context.getString(R.string.confirm_label_title_login_to_delete_deposit_description);
        } else if (!MISACommon.dbOptionValues.isConfirmEditDeleteDeposit() && MISACommon.dbOptionValues.isConfirmAdminWhenCancelOrder()) {
            title = context.getString(R.string.confirm_label_title_login_to_delete_booking);
            message = context.getString(R.string.confirm_label_login_to_delete_booking);
        } else if (MISACommon.dbOptionValues.isConfirmEditDeleteDeposit() && MISACommon.dbOptionValues.isConfirmAdminWhenCancelOrder()) {
            title = context.getString(R.string.confirm_label_title_login_to_delete_booking);
            message = context.getString(R.string.confirm_label_login_to_delete_booking);
        }
        // The booking variant passes true as the first flag, where both order variants pass false;
        // the flags' meaning belongs to ConfirmCancelOrderDialog.
        ConfirmCancelOrderDialog dialog = ConfirmCancelOrderDialog.newInstance(booking.getBookingID(), booking.getBookingNo(), true, false, title, message);
        // After the login is confirmed, the deposit dialog opens with isConfirmed true; because
        // this login only appears with the app-manager setting off, the later manager request
        // passes straight through to the refund.
        dialog.setConfirmListener(() -> cancelBookingAfterLogin(booking, context, manager, listener));
        dialog.show(manager);
    }

    /**
     * Dialog đăng nhập trước khi hiển thị dialog lý do hủy đơn.
     */
    private static void showOrderCancelLoginThenReason(final Context context,
                                                       final FragmentManager manager,
                                                       final Order order,
                                                       final IProcessCancelDepositListener listener) {
        String title = context.getString(R.string.confirm_label_title_login_to_delete_order);
        String message = context.getString(R.string.confirm_label_login_to_delete_order);
        // Same title selection as the booking login, with the delete-order texts as the default
        // and in two of the three branches.
        if (MISACommon.dbOptionValues.isConfirmEditDeleteDeposit() && !MISACommon.dbOptionValues.isConfirmAdminWhenCancelOrder()) {
            // Khi set: sua/xoa can co sep xac nhan/khong set: huy can co sep xac nhan.
            title = context.getString(R.string.confirm_label_title_login_to_delete_deposit);
            message = context.getString(R.string.confirm_label_title_login_to_delete_deposit_description);
        } else if (!MISACommon.dbOptionValues.isConfirmEditDeleteDeposit() && MISACommon.dbOptionValues.isConfirmAdminWhenCancelOrder()) {
            title = context.getString(R.string.confirm_label_title_login_to_delete_order);
            message = context.getString(R.string.confirm_label_login_to_delete_order);
        } else if (MISACommon.dbOptionValues.isConfirmEditDeleteDeposit() && MISACommon.dbOptionValues.isConfirmAdminWhenCancelOrder()) {
            title = context.getString(R.string.confirm_label_title_login_to_delete_order);
            message = context.getString(R.string.confirm_label_login_to_delete_order);
        }
        ConfirmCancelOrderDialog dialog = ConfirmCancelOrderDialog.newInstance(order.getOrderID(), order.getOrderNo(), false, false, title, message);
        // A confirmed login leads to the reason picker, whose listener carries the order and the
        // callback on to the deposit step.
        dialog.setConfirmListener(() -> showCancelReasonDialog(context, manager, order, listener));
        dialog.show(manager);
    }

    /**
     * Dialog đăng nhập trước khi xác nhận hủy đơn.
     */
    private static void showOrderCancelLoginThenCancel(final Context context,
                                                       final FragmentManager manager,
                                                       final Order order,
                                                       final IProcessCancelDepositListener listener) {
        String title = context.getString(R.string.confirm_label_title_login_to_delete_order);
        String message = context.getString(R.string.confirm_label_login_to_delete_order);
        // Same text selection as the reason path; only the action after login differs.
        if (MISACommon.dbOptionValues.isConfirmEditDeleteDeposit() && !MISACommon.dbOptionValues.isConfirmAdminWhenCancelOrder()) {
            title = context.getString(R.string.confirm_label_title_login_to_delete_deposit);
            message = context.getString(R.string.confirm_label_title_login_to_delete_deposit_description);
        } else if (!MISACommon.dbOptionValues.isConfirmEditDeleteDeposit() && MISACommon.dbOptionValues.isConfirmAdminWhenCancelOrder()) {
            title = context.getString(R.string.confirm_label_title_login_to_delete_order);
            message = context.getString(R.string.confirm_label_login_to_delete_order);
        } else if (MISACommon.dbOptionValues.isConfirmEditDeleteDeposit() && MISACommon.dbOptionValues.isConfirmAdminWhenCancelOrder()) {
            title = context.getString(R.string.confirm_label_title_login_to_delete_order);
            message = context.getString(R.string.confirm_label_login_to_delete_order);
        }
        ConfirmCancelOrderDialog dialog = ConfirmCancelOrderDialog.newInstance(order.getOrderID(), order.getOrderNo(), false, false, title, message);
        // A confirmed login reopens the plain cancel confirmation with isConfirmed forced to true.
        dialog.setConfirmListener(() -> cancelOrderAfterLogin(order, context, manager, listener));
        dialog.show(manager);
    }

    /**
     * Gọi sau khi login booking xong → hiển thị dialog deposit.
     */
    private static void cancelBookingAfterLogin(final Booking booking,
                                                final Context context,
                                                final FragmentManager manager,
                                                final IProcessCancelDepositListener listener) {
        try {
            // isConfirmed is passed as true because this runs only after a login dialog, and the
            // try keeps setup errors from escaping the login callback.
            showBookingDepositCancelDialog(booking, context, manager, true, listener);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Hiển thị dialog lý do hủy đơn sau khi login xong.
     */
    private static void showCancelReasonDialog(final Context context,
                                               final FragmentManager manager,
                                               final Order order,
                                               final IProcessCancelDepositListener listener) {
        // Unlike cancelOrderByReason, which uses an inline listener, the chosen reason here is
        // handled by CancelOrderReasonListener, which receives the context, order, manager and
        // callback.
        BookingOrderBusiness.showCancelOrderDialog(context, manager, order, new CancelOrderReasonListener(context, order, manager, listener));
    }

    /**
     * Hiển thị dialog xác nhận hủy order sau login.
     */
    private static void cancelOrderAfterLogin(final Order order,
                                              final Context context,
                                              final FragmentManager manager,
                                              final IProcessCancelDepositListener listener) {
        try {
            // Like cancelBookingAfterLogin, this forces isConfirmed to true and logs any exception
            // from building the confirm dialog.
            showCancelOrderConfirm(order, context, manager, true, listener);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    // ================== REFUND HANDLERS ==================

    /**
     * Hoàn tất quá trình cancel booking sau khi chọn deposit option.
     */
    private static void refundBookingDeposit(final Context context,
                                             final ConfirmCancelOrderBookingHasDepositDialog.DepositRefundOption option,
                                             final Booking booking,
                                             final String shiftRecordID,
                                             final Card card,
                                             final double amount,
                                             final String id,
                                             final IProcessCancelDepositListener listener) throws Exception {
        // Options are matched by identity; an option that matches none of the three branches does
        // nothing and reports nothing. Exceptions propagate to processBookingRefund, which logs
        // them.
        if (option == DepositRefundOption.NOT_REFUND_DEPOSIT_AMOUNT) {
            // Keeping the deposit only cancels the booking; the listener hears of it only when the
            // cancel reports success.
            boolean cancelled = BookingOrderBusiness.cancelBooking(booking, context);
            if (null != listener && cancelled) {
                listener.onOK(option);
            }
        } else if (option == DepositRefundOption.REFUND_DEPOSIT_AMOUNT) {
            // The ref type passed always equals the card's, because when the two types are equal
            // the booking's value is the same. A null card throws here before anything is saved.
            // The refund is saved first and the booking is cancelled only if that save succeeded;
            // onOK needs both to succeed.
            boolean done = BookingOrderBusiness.saveDepositPayment(shiftRecordID, booking, null, card.getDepositeRefType() != booking.getDepositRefType() ? card.getDepositeRefType() : booking.getDepositRefType(), id, amount);
            if (done) {
                done = BookingOrderBusiness.cancelBooking(booking, context);
                if (null != listener && done) {
                    listener.onOK(option);
                }
            }

            // The drawer step runs whether or not the save and the cancel succeeded: a card whose
            // ID is "CASH" opens it directly, and any other card goes through
            // openCashBoxIfEnabled.
            if (TextUtils.equals(card.getCardID(), "CASH")) {
                MISACommon.openCashBox(MyApplication.getAppContext());
            } else {
                MISACommon.openCashBoxIfEnabled(MyApplication.getAppContext());
            }
        } else if (option == DepositRefundOption.REMOVE_RECEIPT_DEPOSIT) {
            // Both stay null when no voucher is found or the deposit ref type is not cash, bank
            // card or bank transfer; the delete-receipt update still runs with them null.
            CAReceipt caReceipt = null;
            BADeposit baDeposit = null;
            // Cash deposits are looked up as CAReceipt records and bank card or transfer deposits
            // as BADeposit records, both by the booking's deposit ref ID; only the first match is
            // used.
            if (booking.getDepositRefType() == CashVoucherType.DEPOSIT_BY_CASH.getValue()) {
                List<CAReceipt> caReceipts =
                        SQLiteBookingBL.getInstance().getCAReceiptByDepositRefID(booking.getDepositRefID());
                if (null != caReceipts && !caReceipts.isEmpty()) {
                    caReceipt = caReceipts.get(0);
                }
            } else if (booking.getDepositRefType() == CashVoucherType.DEPOSIT_BY_BANK_CARD.getValue() || booking.getDepositRefType() == CashVoucherType.DEPOSIT_BY_BANK_TRANSFER.getValue()) {
                List<BADeposit> baDeposits = SQLiteBookingBL.getInstance().getBADepositByDepositRefID(booking.getDepositRefID());
                if (null != baDeposits && !baDeposits.isEmpty()) {
                    baDeposit = baDeposits.get(0);
                }
            }

            // The booking is cancelled only after the receipt deletion succeeds, and here, unlike
            // the other two options, the listener is told even if cancelBooking returns false.
            boolean updated = BookingOrderBusiness.updateDepositOnAction(PaymentAdjustType.DELETE_RECEIPT, null, booking, shiftRecordID, caReceipt, baDeposit);
            if (updated) {
                BookingOrderBusiness.cancelBooking(booking, context);
                if (listener != null) {
                    listener.onOK(option);
                }
            }
        }
    }

    /**
     * Hoàn tất quá trình cancel order sau khi chọn deposit option.
     */
    static void refundOrderDeposit(final ConfirmCancelOrderBookingHasDepositDialog.DepositRefundOption option,
                                   final Order order,
                                   final String shiftRecordID,
                                   final Card card,
                                   final double amount,
                                   final String id,
                                   final IProcessCancelDepositListener listener) throws Exception {
        // Keeping an order's deposit makes no store call here; the listener is simply told which
        // option was chosen.
        if (option == DepositRefundOption.NOT_REFUND_DEPOSIT_AMOUNT) {
            if (listener != null) {
                listener.onOK(option);
            }
        } else if (option == DepositRefundOption.REFUND_DEPOSIT_AMOUNT) {
            // Same ref-type rule as the booking refund, always the card's type, but the payment is
            // tied to the order and no cancel follows in this method. onOK fires only when the
            // save succeeds, and a null card throws before saving.
            boolean done = BookingOrderBusiness.saveDepositPayment(shiftRecordID, null, order, card.getDepositeRefType() != order.getDepositRefType() ? card.getDepositeRefType() : order.getDepositRefType(), id, amount);
            if (done && listener != null) {
                listener.onOK(option);
            }

            // As with bookings, the drawer step runs whether or not the save succeeded, with
            // "CASH" opening it directly.
            if (TextUtils.equals(card.getCardID(), "CASH")) {
                MISACommon.openCashBox(MyApplication.getAppContext());
            } else {
                MISACommon.openCashBoxIfEnabled(MyApplication.getAppContext());
            }
        } else if (option == DepositRefundOption.REMOVE_RECEIPT_DEPOSIT) {
            CAReceipt caReceipt = null;
            BADeposit baDeposit = null;
            // Same voucher lookup as the booking path, keyed by the order's deposit ref ID,
            // keeping only the first match and leaving both null for other ref types.
            if (order.getDepositRefType() == CashVoucherType.DEPOSIT_BY_CASH.getValue()) {
                List<CAReceipt> caReceipts =
                        SQLiteBookingBL.getInstance().getCAReceiptByDepositRefID(order.getDepositRefID());
                if (null != caReceipts && !caReceipts.isEmpty()) {
                    caReceipt = caReceipts.get(0);
                }
            } else if (order.getDepositRefType() == CashVoucherType.DEPOSIT_BY_BANK_CARD.getValue() || order.getDepositRefType() == CashVoucherType.DEPOSIT_BY_BANK_TRANSFER.getValue()) {
                List<BADeposit> baDeposits =
                        SQLiteBookingBL.getInstance().getBADepositByDepositRefID(order.getDepositRefID());
                if (null != baDeposits && !baDeposits.isEmpty()) {
                    baDeposit = baDeposits.get(0);
                }
            }

            // The receipt deletion is linked to the order argument, with the booking argument
            // null; the listener is told only when the update succeeds.
            boolean updated = BookingOrderBusiness.updateDepositOnAction(PaymentAdjustType.DELETE_RECEIPT, order, null, shiftRecordID, caReceipt, baDeposit);
            if (updated && listener != null) {
                listener.onOK(option);
            }
        }
    }

    // ================== GUARD HELPERS ==================

    /**
     * Kiểm tra ca rồi thực hiện hủy booking.
     */
    public static void checkShiftThenCancelBooking(final Context context,
                                                   final FragmentManager manager,
                                                   final Booking booking,
                                                   final boolean isConfirm,
                                                   final IProcessCancelDepositListener listener) {
        // Only an admin with no open shift must open one first; every other case goes straight on.
        // Cancelling or force-finishing the shift dialog ends the flow, because this listener's
        // onClickCancel and onForceFinish are empty.
        if (AppController.currentRole == LoginRoleType.ADMIN && !AppController.isShiftOpened()) {
            showOpenShiftDialog(context, manager, new IOnClickListener() {
                @Override
                public void onClickCancel(OpenShiftDialog dialog) {

                }

                @Override
                public void onClickAccept(OpenShiftDialog dialog, boolean isCheckPrinter, ShiftRecord shiftRecord) {
                    // Reached only after the wrapper in showOpenShiftDialog has passed the printer
                    // check, marked the shift open and dismissed the dialog.
                    cancelBookingWithAuth(context, manager, booking, isConfirm, listener);
                }

                @Override
                public void onForceFinish(OpenShiftDialog dialog) {

                }
            });
        } else {
            cancelBookingWithAuth(context, manager, booking, isConfirm, listener);
        }
    }

    /**
     * Kiểm tra ca rồi chọn lý do hủy đơn (hoặc login trước).
     */
    public static void checkShiftThenCancelOrder(final Context context,
                                                 final FragmentManager manager,
                                                 final Order order,
                                                 final boolean isConfirm,
                                                 final IProcessCancelDepositListener listener) {
        // Same shift guard as for bookings, continuing into the reason-first order path.
        if (AppController.currentRole == LoginRoleType.ADMIN && !AppController.isShiftOpened()) {
            showOpenShiftDialog(context, manager, new IOnClickListener() {
                @Override
                public void onClickCancel(OpenShiftDialog dialog) {

                }

                @Override
                public void onClickAccept(OpenShiftDialog dialog, boolean isCheckPrinter, ShiftRecord shiftRecord) {
                    cancelOrderByReason(context, manager, order, isConfirm, listener);
                }

                @Override
                public void onForceFinish(OpenShiftDialog dialog) {

                }
            });
        } else {
            cancelOrderByReason(context, manager, order, isConfirm, listener);
        }
    }

    /**
     * Kiểm tra ca rồi xác nhận hủy đơn (hoặc login trước).
     */
    public static void checkShiftThenCancelOrderWithAuth(final Context context,
                                                         final FragmentManager manager,
                                                         final Order order,
                                                         final boolean isConfirm,
                                                         final IProcessCancelDepositListener listener) {
        // Same shift guard again, continuing into the confirm-first order path.
        if (AppController.currentRole == LoginRoleType.ADMIN && !AppController.isShiftOpened()) {
            showOpenShiftDialog(context, manager, new IOnClickListener() {
                @Override
                public void onClickCancel(OpenShiftDialog dialog) {

                }

                @Override
                public void onClickAccept(OpenShiftDialog dialog, boolean isCheckPrinter, ShiftRecord shiftRecord) {
                    cancelOrderWithAuth(context, manager, order, isConfirm, listener);
                }

                @Override
                public void onForceFinish(OpenShiftDialog dialog) {

                }
            });
        } else {
            cancelOrderWithAuth(context, manager, order, isConfirm, listener);
        }
    }

    /**
     * Dùng để hủy đơn đặt bàn.
     * Nếu Booking không có tiền đặt cọc thì gọi luồng hủy thường,
     * Nếu Booking có tiền đặt cọc thì kiểm tra quyền và hiển thị luồng hủy cọc.
     *
     * @param context Context hiện tại.
     * @param manager FragmentManager để hiển thị.
     * @param booking Booking cần hủy.
     */
    public static void cancelBookingOrDeposit(final Context context,
                                              final FragmentManager manager,
                                              final Booking booking) {
        try {
            // The test is written as not greater than zero, so zero, negative and NaN deposit
            // amounts all take the ordinary confirmed cancel.
            if (!(booking.getDepositAmount() > 0.0D)) {
                BookingOrderBusiness.cancelBookingWithConfirm(context, manager, booking);
            } else if (AppController.currentRole != LoginRoleType.CASHIER && AppController.currentRole != LoginRoleType.ADMIN) {
                showHasDepositMessage(context, manager, true);
            } else {
                // When BookingOrderBusiness reports that confirmation is needed, the flow runs
                // with true; otherwise the flag comes from
                // PermissionManager.isConfirmEditDeleteDepositWithoutAdmin(). Example: no cancel
                // confirmation but that option on still gives true, so a login or manager request
                // comes first.
                boolean isConfirm = BookingOrderBusiness.isCancelConfirmNeeded(booking.getBookingID(), true);
                if (isConfirm) {
                    // Both branches pass listeners that ignore every result, so the caller of this
                    // method gets no callback after a cancel.
                    checkShiftThenCancelBooking(context, manager, booking, true, new IProcessCancelDepositListener() {
                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onOK(DepositRefundOption option) {

                        }
                    });
                } else {
                    checkShiftThenCancelBooking(context, manager, booking, PermissionManager.getInstance().isConfirmEditDeleteDepositWithoutAdmin(), new IProcessCancelDepositListener() {
                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onOK(DepositRefundOption option) {

                        }
                    });
                }
            }
        } catch (Exception ex) {
            // Any failure, such as a null booking, is logged and nothing is shown.
            MISACommon.logException(ex);
        }
    }

    /**
     * Hiển thị dialog chọn phương thức trả cọc khi hủy booking có cọc.
     */
    private static void showBookingDepositCancelDialog(final Booking booking,
                                                      final Context context,
                                                      final FragmentManager manager,
                                                      final boolean isConfirmed,
                                                      final IProcessCancelDepositListener listener) {
        // The current shift ID is read once, when the dialog opens, and the same ID is used for
        // the refund even if the user confirms later; a null current shift record throws out to
        // the caller's catch.
        final String shiftRecordID = SQLiteSAInvoiceBL.getInstance().getCurrentShiftRecord().getShiftRecordID();
        // The BOOKING type with a true flag sets the dialog up for a booking, showing the
        // booking's ID, customer name and deposit amount.
        ConfirmCancelOrderBookingHasDepositDialog dialog = ConfirmCancelOrderBookingHasDepositDialog.newInstance(BookingOrderType.BOOKING, true, booking.getBookingID(), booking.getCustomerName(), booking.getDepositAmount());
        dialog.setProcessCancelDepositListener(new ConfirmCancelOrderBookingHasDepositDialog.IProcessCancelDepositListener() {
            /**
             * Thực hiện hoàn tiền/xóa theo lựa chọn sau khi được xác nhận.
             */
            private static void processBookingRefund(Context context,
                                                   DepositRefundOption option,
                                                   Booking booking,
                                                   String shiftRecordID,
                                                   Card card,
                                                   double amount,
                                                   String id,
                                                   IProcessCancelDepositListener listener) {
                try {
                    // Wraps refundBookingDeposit so its checked exception is logged instead of
                    // being thrown back into the approval callback.
                    refundBookingDeposit(context, option, booking, shiftRecordID, card, amount, id, listener);
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            }

            @Override
            public void onOK(DepositRefundOption option, Card card, double amount, String id) {
                try {
                    // The refund is deferred in a lambda passed as the approval callback, so it
                    // runs at once when no approval is needed and otherwise is left to the manager
                    // dialog; the option, card, amount and ID are captured as the dialog reported
                    // them.
                    requestManagerConfirmCancelBooking(context, manager, isConfirmed, booking, option, amount, () -> processBookingRefund(context, option, booking, shiftRecordID, card, amount, id, listener));
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            }

            @Override
            public void onClose() {
            }
        });
        dialog.show(manager);
    }

    /**
     * Hiển thị dialog chọn phương thức trả cọc sau khi đã có lý do hủy đơn.
     */
    static void showOrderDepositCancelDialog(final Context context,
                                             final CancelReason cancelReason,
                                             final Order order,
                                             final FragmentManager manager,
                                             final boolean isConfirmed,
                                             final IProcessCancelDepositListener listener) {
        // The reason is set on the order object before the dialog opens and stays set even if the
        // user closes the dialog without choosing.
        order.setCancelReason(cancelReason);
        // Same single shift lookup as the booking dialog, captured for the refund that follows
        // approval.
        final String shiftRecordID = SQLiteSAInvoiceBL.getInstance().getCurrentShiftRecord().getShiftRecordID();
        // Order variant with a false flag and the order's ID, customer name and deposit amount.
        ConfirmCancelOrderBookingHasDepositDialog dialog = ConfirmCancelOrderBookingHasDepositDialog.newInstance(BookingOrderType.ORDER_HAS_DEPOSIT, false, order.getOrderID(), order.getCustomerName(), order.getDepositAmount());
        dialog.setProcessCancelDepositListener(new ConfirmCancelOrderBookingHasDepositDialog.IProcessCancelDepositListener() {
            /**
             * Thực hiện hoàn tiền/xóa theo lựa chọn sau khi được xác nhận.
             */
            private static void processOrderRefund(DepositRefundOption option,
                                                   Order order,
                                                   String shiftRecordID,
                                                   Card card,
                                                   double amount,
                                                   String id,
                                                   IProcessCancelDepositListener listener) {
                // Same exception wrapper as for bookings, logging anything refundOrderDeposit
                // throws.
                try {
                    refundOrderDeposit(option, order, shiftRecordID, card, amount, id, listener);
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            }

            @Override
            public void onOK(DepositRefundOption option, Card card, double amount, String id) {
                // Unlike the booking path there is no try here; the reason name goes into the
                // manager request, and cancelReason must be non-null or getCancelReasonName
                // throws.
                requestManagerConfirmCancelOrder(context, manager, order, cancelReason.getCancelReasonName(), option, amount, isConfirmed, () -> processOrderRefund(option, order, shiftRecordID, card, amount, id, listener));
            }

            @Override
            public void onClose() {
            }
        });
        dialog.show(manager);
    }

    /**
     * Dialog xác nhận hủy đơn.
     */
    private static void showCancelOrderConfirm(final Order order,
                                               final Context context,
                                               final FragmentManager manager,
                                               final boolean isConfirmed,
                                               final IProcessCancelDepositListener listener) {
        // Concatenating the empty string turns the order number into a string before it is
        // formatted into the cancel message; the click listener receives the order, context,
        // manager, flag and callback to continue from the answer.
        ConfirmDialog confirmDialog = new ConfirmDialog(context, String.format(context.getString(R.string.common_msg_cancel_order), MISACommon.getEmptyString() + order.getOrderNo()), false, new DepositDialogClickListener(order, context, manager, isConfirmed, listener));
        confirmDialog.setShowCloseButton(false);
        // The close button is hidden and the title comes from the url_app string resource.
        confirmDialog.setTitle(context.getString(R.string.url_app));
        confirmDialog.show(manager);
    }

    /**
     * Hiển thị dialog thông báo booking/order đã phát sinh cọc → không cho hủy trực tiếp.
     */
    public static void showHasDepositMessage(final Context context,
                                             final FragmentManager manager,
                                             final boolean isBooking) {
        final String message;
        // Only the message text depends on isBooking; the dialog has a single close button and
        // listeners that do nothing.
        if (isBooking) {
            message = context.getString(R.string.reservation_book_msg_booking_has_deposit);
        } else {
            message = context.getString(R.string.reservation_book_msg_order_has_deposit);
        }
        MessageDialog dialog = MessageDialog.createWithButton(context.getString(R.string.common_btn_close), message, false);
        dialog.setOKListener(new MessageDialog.IOKListener() {
            @Override
            public void onOK() {
            }

            @Override
            public void onClose() {
            }
        });
        // Shown under the fixed tag "MessageDialog", the same tag the not-supported message uses.
        dialog.show(manager, "MessageDialog");
    }

    /**
     * Hiển thị dialog thông báo app không hỗ trợ hủy booking/order có cọc.
     */
    public static void showNotSupportCancelDepositMessage(final FragmentManager manager,
                                                          final boolean isBooking) {
        // No context is passed in, so the strings come from the application context through
        // MyApplication.getAppContext().
        final String message;
        if (isBooking) {
            message = MyApplication.getAppContext().getString(R.string.reservation_book_msg_app_not_support_cancel_booking_has_deposit);
        } else {
            message = MyApplication.getAppContext().getString(R.string.reservation_book_msg_app_not_support_cancel_order_has_deposit);
        }
        // Same one-button layout with empty listeners as showHasDepositMessage.
        MessageDialog dialog = MessageDialog.createWithButton(MyApplication.getAppContext().getString(R.string.common_btn_close), message, false);
        dialog.setOKListener(new MessageDialog.IOKListener() {
            @Override
            public void onOK() {
            }

            @Override
            public void onClose() {
            }
        });
        dialog.show(manager, "MessageDialog");
    }

    /**
     * Hiển thị dialog xác nhận quản lý khi hủy đơn đặt bàn có cọc.
     */
    private static void requestManagerConfirmCancelBooking(final Context context,
                                                   final FragmentManager manager,
                                                   final boolean isConfirmCancel,
                                                   final Booking booking,
                                                   final DepositRefundOption option,
                                                   final double amount,
                                                   final IConfirmOrderDialog dialog) {
        try {
            // Same bypass rule as the order request: no confirmation requested or the app-manager
            // setting off means the refund callback runs at once.
            if (!isConfirmCancel || !PermissionManager.getInstance().isConfirmOnAppManagerVietnam()) {
                dialog.onCredentialSuccess();
                return;
            }
            List<String> formatArgs;
            int messageResId;
            // Unlike the order request, the message names the customer instead of a number and has
            // no draft-bill variant. Example: REFUND_DEPOSIT_AMOUNT with 200000 gives the
            // cancel-booking-deposit text with the customer name and formatted amount; with 0 it
            // falls back to the name-only text.
            if (option == DepositRefundOption.REFUND_DEPOSIT_AMOUNT && amount > 0.0D) {
                formatArgs = Arrays.asList(booking.getCustomerName(), MISACommon.formatAmount(amount));
                messageResId = R.string.request_manager_confirm_waiting_msg_confirm_cancel_booking_deposit;
            } else {
                formatArgs = Collections.singletonList(booking.getCustomerName());
                messageResId = R.string.request_manager_confirm_waiting_msg_confirm_cancel_booking;
            }
            // The booking's detail rows are loaded from the store and sent together with the
            // booking in the approval request.
            List<BookingDetail> bookingDetails = SQLiteBookingBL.getInstance().getListBookingDetailByBookingID(booking.getBookingID());
            RequestConfirmCancelBooking param = new RequestConfirmCancelBooking(booking, bookingDetails);
            param.setCancelDepositType(option.getType());
            // As for orders, only a refund reports an amount and every other option sends 0.
            param.setReturnDepositAmount(option == DepositRefundOption.REFUND_DEPOSIT_AMOUNT ? amount : 0.0D);
            // Serialized with the shared Gson instance and tagged as a cancel-booking
            // confirmation.
            RequestManagerConfirmDialog confirmDialog = RequestManagerConfirmDialog.newInstance(EnumConfirmType.CANCEL_BOOKING, GsonHelper.getGson().toJson(param));
            confirmDialog.setFormatArgs(messageResId, formatArgs);
            // The refund callback is attached to the confirmation dialog instead of being called
            // here.
            confirmDialog.setConfirmOrderListener(dialog);
            confirmDialog.show(manager);
        } catch (Exception ex) {
            // A failure, including from loading booking details, is only logged, and the refund
            // callback is then not called.
            MISACommon.logException(ex);
        }
    }
}
