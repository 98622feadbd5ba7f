/*
 * Cancels an order or a booking from the order list. cancelOrderOnline is the entry point. For an
 * online order that is already paid, it first asks the user to confirm. It then either hands the
 * order to CancelOrderViaTabletBusiness, when multi-dish serving is allowed, or routes it by order
 * type and deposit to one of four handlers. Those handlers show permission, manager-login or
 * deposit dialogs, and their listeners lead to the booking confirm dialog or to the cancel-reason
 * dialog. A chosen reason may need manager confirmation before cancelOrderByPermission cancels,
 * either through SaveOrderDataBussines or directly in SQLite. After that the code notifies
 * online-order and delivery services, prints, and reports through the callback. The class has no
 * fields, so every step works only on the context, order and callback passed along the chain.
 */
package vn.com.cyretro.qlnhcom.business;

import android.content.Context;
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
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSelfOrderBL;
import vn.com.cyretro.qlnhcom.dialog.CancelOrderDialog;
import vn.com.cyretro.qlnhcom.dialog.ConfirmCancelDialog;
import vn.com.cyretro.qlnhcom.dialog.ConfirmCancelOrderBookingHasDepositDialog;
import vn.com.cyretro.qlnhcom.dialog.ConfirmCancelOrderDialog;
import vn.com.cyretro.qlnhcom.dialog.ConfirmDialog;
import vn.com.cyretro.qlnhcom.dialog.RequestManagerConfirmDialog;
import vn.com.cyretro.qlnhcom.enums.DeliveryConfirmStatus;
import vn.com.cyretro.qlnhcom.enums.DevicePlatform;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.LoginRoleType;
import vn.com.cyretro.qlnhcom.enums.OrderEditAction;
import vn.com.cyretro.qlnhcom.enums.OrderType;
import vn.com.cyretro.qlnhcom.enums.PaymentStatus;
import vn.com.cyretro.qlnhcom.enums.PaymentType;
import vn.com.cyretro.qlnhcom.enums.RejectReason;
import vn.com.cyretro.qlnhcom.eventsourcing.entities.EnumEventType;
import vn.com.cyretro.qlnhcom.fragment.printorder.PrintTextItem;
import vn.com.cyretro.qlnhcom.listener.IPrintOrderResultListener;
import vn.com.cyretro.qlnhcom.listener.IProcessCancelDepositListener;
import vn.com.cyretro.qlnhcom.object.CancelReason;
import vn.com.cyretro.qlnhcom.object.EBookingDeliveryStatus;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.service.GetDeliveryFrom5FoodResult;
import vn.com.cyretro.qlnhcom.object.service.RequestConfirmManagerParam;
import vn.com.cyretro.qlnhcom.printer.PrintCommon;
import vn.com.cyretro.qlnhcom.service.CommonService;
import vn.com.cyretro.qlnhcom.service.entites.BookingDeliveryStatusParam;
import vn.com.cyretro.qlnhcom.service.entites.UpdateStatusOrderOnlineParam;
import vn.com.cyretro.qlnhcom.service.volley.IRequestListener;
import vn.com.cyretro.qlnhcom.service.volley.RequestError;
import vn.com.cyretro.qlnhcom.sync.SynchronizeController;
import vn.com.cyretro.qlnhcom.sync.enums.EnumSyncType;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

public class CancelOrderFlowBusiness {

    /**
     * Shows a confirm dialog titled with the cancel-booking label and showing the customer name.
     * Only the positive button does work: it cancels the booking in SQLite, writes an audit log
     * entry, shows a success toast and calls cancelBookingSuccess. The negative button just closes
     * the dialog. Exceptions inside the click handler are logged and not rethrown, so the callback
     * then receives no call.
     */
    private static void showCancelBookingDialog(Context context, FragmentManager fragmentManager, Order order, CancelOrderViaTabletBusiness.CancelOrderCallback callback) {
        ConfirmCancelDialog confirmCancelDialog = new ConfirmCancelDialog(context,
                new OnClickDialogListener() {
                    @Override
                    public void clickButtonPositive(int which) {
                        try {
                            // When cancelBooking returns false, only a failure toast appears and
                            // the callback is not told, so the caller's list keeps the booking as
                            // it was.
                            if (SQLiteBookingBL.getInstance().cancelBooking(order.getBookingID())) {
                                AuditingLogBuilder.logOrderBookingDelete(order);
                                new ToastMessageDialog(context, context.getString(R.string.order_list_msg_booking_success)).show();
                                if (callback != null) {
                                    callback.cancelBookingSuccess(order);
                                }
                            } else {
                                new ToastMessageDialog(context, context.getString(R.string.order_list_msg_delete_booking_not_success)).show();
                            }
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }

                    @Override
                    public void clickButtonNegative(int which) {

                    }
                });
        confirmCancelDialog.setTitle(context.getString(R.string.cancel_booking_label_title));
        confirmCancelDialog.setConfirmText(order.getCustomerName());
        confirmCancelDialog.show(fragmentManager, ConfirmCancelDialog.class.getSimpleName());
    }

    /**
     * Opens the cancel-reason picker. On the positive button, the picked reason first goes through
     * requestManagerConfirmIfNeeded. Only when that step calls back onCredentialSuccess does
     * cancelOrderByPermission run with the same reason. If the manager confirmation is never
     * given, nothing is cancelled.
     */
    private static void showCancelOrderReasonDialog(Context context, FragmentManager fragmentManager, Order order, CancelOrderViaTabletBusiness.CancelOrderCallback callback) {
        showCancelOrderDialog(context, fragmentManager, order, new CancelOrderDialog.OnClickDialogListener() {
            @Override
            public void clickButtonPositive(int which, CancelReason cancelReason) {
                requestManagerConfirmIfNeeded(context, fragmentManager, order, cancelReason.getCancelReasonName(), () -> cancelWithReason(context, fragmentManager, order, cancelReason, callback));
            }

            @Override
            public void clickButtonNegative(int which) {
            }

            // Forwards the picked reason so that the lambda passed to
            // requestManagerConfirmIfNeeded stays a single call.
            private static void cancelWithReason(Context context, FragmentManager fm, Order order, CancelReason cancelReason, CancelOrderViaTabletBusiness.CancelOrderCallback callback) {
                cancelOrderByPermission(context, fm, order, cancelReason, callback);
            }
        });
    }


    private static void showCancelOrderDialog(Context context, FragmentManager fragmentManager, Order order, CancelOrderDialog.OnClickDialogListener listener) {
        CancelOrderDialog cancelOrderDialog = new CancelOrderDialog(context, order, true, listener);
        cancelOrderDialog.show(fragmentManager);
    }

    /**
     * Chooses a message resource id, where 0 means no manager confirmation is needed. Both checks
     * run only when app-manager confirmation is on, and the draft-bill check wins over the
     * cancel-order option. Example: for a draft bill, the draft-bill message is used even if
     * confirm-on-cancel is off. With a non-zero id, a request dialog is shown and the listener
     * fires later from that dialog. Otherwise the listener is called right away, synchronously, on
     * the same call stack.
     */
    private static void requestManagerConfirmIfNeeded(Context context, FragmentManager fragmentManager, Order order, String cancelReasonName, ConfirmCancelOrderDialog.IConfirmOrderDialog listener) {
        int confirmTitleId = 0;
        if (PermissionManager.getInstance().isConfirmOnAppManagerVietnam()) {
            // Keys the draft-bill lookup by order ID, falling back to the booking ID when the
            // order ID is empty, as for a booking that has no order yet.
            boolean isEditDraftBill = PermissionManager.getInstance().needsAdminConfirmOnSAInvoice(TextUtils.isEmpty(order.getOrderID()) ? order.getBookingID() : order.getOrderID());
            if (isEditDraftBill) {
                confirmTitleId = R.string.request_manager_confirm_waiting_msg_confirm_edit_order_draft_bill;
            } else {
                boolean isNeedConfirmToEdit = PermissionManager.getInstance().isConfirmAdminWhenCancelOrder();
                if (isNeedConfirmToEdit) {
                    confirmTitleId = R.string.request_manager_confirm_waiting_msg_confirm_cancel_order;
                }
            }
        }
        if (confirmTitleId != 0) {
            // gửi yêu cầu, chờ xác nhận từ quản lý, chỉ cho phép hủy bill - chờ xác nhận và hủy bill nháp - chờ xác nhận
            RequestConfirmManagerParam.RequestConfirmCancelOrder confirmCanceleOrder = new RequestConfirmManagerParam.RequestConfirmCancelOrder(
                    order.getOrderID(),
                    order.getOrderNo(),
                    order.getTableName(),
                    order.getOrderType(),
                    cancelReasonName,
                    order.getTotalAmount());
            // Sends the order summary and reason name to the manager request as JSON built with
            // Gson, typed as a CANCEL_ORDER confirmation.
            RequestManagerConfirmDialog confirm = RequestManagerConfirmDialog.newInstance(RequestConfirmManagerParam.EnumConfirmType.CANCEL_ORDER, GsonHelper.getGson().toJson(confirmCanceleOrder));
            confirm.setFormatArg(confirmTitleId, order.getOrderNo());
            confirm.setConfirmOrderListener(listener);
            confirm.show(fragmentManager);
        } else {
            listener.onCredentialSuccess();
        }
    }

    /**
     * Reports a cancelled online order to the service. The reason ID is always
     * RejectReason.OTHER's type. The reason text comes from cancelReason, or from OTHER's title
     * when cancelReason is null. The listener is null, so the response and any error are not
     * handled here.
     */
    static void sendCancelOrderOnlineStatus(String orderOnlineID, CancelReason cancelReason) {
        UpdateStatusOrderOnlineParam updateStatusOrderOnlineParam = new UpdateStatusOrderOnlineParam();
        updateStatusOrderOnlineParam.setOrderOnlineID(orderOnlineID);
        updateStatusOrderOnlineParam.setCancelReasonID(RejectReason.OTHER.getType());
        updateStatusOrderOnlineParam.setCancelReasonName(cancelReason != null ? cancelReason.getCancelReasonName() : RejectReason.OTHER.getTitle());
        updateStatusOrderOnlineParam.setConfirmStatus(DeliveryConfirmStatus.Cancel);
        CommonService.getInstance().updateStatusOrderOnline(updateStatusOrderOnlineParam, null);
    }

    /**
     * Cancels through SaveOrderDataBussines, which records an order event. The stored order is
     * read back by ID and stamped with the reason, and the print decision is made. The cancel is
     * then handed off with a CancelOrderCallbackHandler that carries the context, flags and
     * callback. Any exception is logged, and the callback is then not called from here.
     */
    private static void cancelOrderWithSaveEvent(Context context, FragmentManager fragmentManager, CancelReason cancelReason, Order order, CancelOrderViaTabletBusiness.CancelOrderCallback callback) {
        try {
            // Applies the reason to the copy read from SQLite rather than to the passed order
            // object.
            Order cancelledOrder = SQLiteOrderBL.getInstance().getOrderByOrderID(order.getOrderID());
            cancelledOrder.setCancelReasonID(cancelReason.getCancelReasonID());
            cancelledOrder.setCancelReasonName(cancelReason.getCancelReasonName());
            boolean isUseKitchenDevice = PermissionManager.getInstance().canUseOnDevice();
            // Set true only when multi-serve is on for the device and allowed, and orders print
            // via PC. In that case no PrintTextItem is posted here, and the flag travels to the
            // handler instead.
            boolean isSendKitchenForChangedMenu = false;
            boolean isMultiRoleOnDevice = PermissionManager.getInstance().isMultiServeDishOnDevice();
            if (isMultiRoleOnDevice) {
                boolean isPrintViaPc = PermissionManager.getInstance().isAllowMultiServeDish();
                if (isPrintViaPc) {
                    boolean isPrintOrderViaPcM = MISACommon.isPrintOrderViaPc();
                    if (isPrintOrderViaPcM) {
                        isSendKitchenForChangedMenu = true;
                    } else {
                        // in qua máy in trực tiếp
                        if (MISACommon.isDirectPrintOrder()
                                && PrintCommon.isPrintEnabled()) {
                            PrintTextItem print = new PrintTextItem(cancelledOrder.getOrderID());
                            // Posts only the order ID on EventBus, so printing is done by whatever
                            // subscribes to PrintTextItem. The post happens before the cancel
                            // itself is saved.
                            EventBus.getDefault().post(print);
                        }
                    }
                } else {
                    // When multi-serve is on for the device but not allowed, printing depends only
                    // on the print-enabled setting, not on the direct-print option.
                    if (PrintCommon.isPrintEnabled()) {
                        PrintTextItem print = new PrintTextItem(cancelledOrder.getOrderID());
                        EventBus.getDefault().post(print);
                    }
                }
            } else {
                if (PrintCommon.isPrintEnabled()) {
                    PrintTextItem print = new PrintTextItem(cancelledOrder.getOrderID());
                    EventBus.getDefault().post(print);
                }
            }
            SaveOrderDataBussines.getInstance().cancelOrder(false, cancelledOrder, EnumEventType.EnumOrderEventType.CanceledOrder_Card_Android, OrderEditAction.CANCEL_ORDER, cancelReason,
                    new CancelOrderCallbackHandler(cancelledOrder, cancelReason, context, isSendKitchenForChangedMenu, fragmentManager, callback, isUseKitchenDevice));

        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * For an order that came from self-order (non-empty selfOrderID), marks that self order
     * cancelled with the reason. On success it starts a full sync. The order itself is then always
     * cancelled through cancelOrderLocal, even when the self-order cancel returned false. A
     * self-order ID that is null or empty skips straight to the local cancel.
     */
    private static void cancelSelfOrderLocal(Context context, FragmentManager fragmentManager, CancelReason cancelReason, Order order, CancelOrderViaTabletBusiness.CancelOrderCallback callback) {
        try {
            if (!MISACommon.isNullOrEmpty(order.getSelfOrderID())) {
                order.setCancelReasonID(cancelReason.getCancelReasonID());
                order.setCancelReasonName(cancelReason.getCancelReasonName());
                boolean isCancelSuccess = SQLiteSelfOrderBL.getInstance().cancelSelfOrder(order);
                if (isCancelSuccess) {
                    SynchronizeController.getInstance().syncData(EnumSyncType.ALL.getValue());
                }
            }
            cancelOrderLocal(context, fragmentManager, order, cancelReason, callback);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Picks the cancel path by canServeMultiDishes: the event-saving path when it is true, the
     * local path with self-order handling when it is false.
     */
    private static void cancelOrderByPermission(Context context, FragmentManager fragmentManager, Order order, CancelReason cancelReason, CancelOrderViaTabletBusiness.CancelOrderCallback callback) {
        if (PermissionManager.getInstance().canServeMultiDishes()) {
            cancelOrderWithSaveEvent(context, fragmentManager, cancelReason, order, callback);
        } else {
            cancelSelfOrderLocal(context, fragmentManager, cancelReason, order, callback);
        }
    }

    /**
     * Cancels directly through SQLiteOrderBL. It uses the same reload, reason stamping and print
     * decision as cancelOrderWithSaveEvent, and also marks the order with EditMode.EDIT. On
     * success it informs the online-order and delivery services, then either runs the PC kitchen
     * print before reporting, or saves change history and reports at once. On failure it shows a
     * toast and the callback is not called.
     */
    private static void cancelOrderLocal(Context context, FragmentManager fragmentManager, Order order, CancelReason cancelReason, CancelOrderViaTabletBusiness.CancelOrderCallback callback) {
        try {
            Order cancelledOrder = SQLiteOrderBL.getInstance().getOrderByOrderID(order.getOrderID());
            cancelledOrder.setCancelReasonID(cancelReason.getCancelReasonID());
            cancelledOrder.setCancelReasonName(cancelReason.getCancelReasonName());
            cancelledOrder.setEEditMode(EditMode.EDIT);
            boolean isUseKitchenDevice = PermissionManager.getInstance().canUseOnDevice();
            boolean isSendKitchenForChangedMenu = false;
            boolean isMultiRoleOnDevice = PermissionManager.getInstance().isMultiServeDishOnDevice();
            if (isMultiRoleOnDevice) {
                boolean isPrintViaPc = PermissionManager.getInstance().isAllowMultiServeDish();
                if (isPrintViaPc) {
                    boolean isPrintOrderViaPcM = MISACommon.isPrintOrderViaPc();
                    if (isPrintOrderViaPcM) {
                        isSendKitchenForChangedMenu = true;
                    } else {
                        // in qua máy in trực tiếp
                        if (MISACommon.isDirectPrintOrder()
                                && PrintCommon.isPrintEnabled()) {
                            PrintTextItem print = new PrintTextItem(cancelledOrder.getOrderID());
                            EventBus.getDefault().post(print);
                        }
                    }
                } else {
                    if (PrintCommon.isPrintEnabled()) {
                        PrintTextItem print = new PrintTextItem(cancelledOrder.getOrderID());
                        EventBus.getDefault().post(print);
                    }
                }
            } else {
                if (PrintCommon.isPrintEnabled()) {
                    PrintTextItem print = new PrintTextItem(cancelledOrder.getOrderID());
                    EventBus.getDefault().post(print);
                }
            }
            boolean isCancelOrderSuccess = SQLiteOrderBL.getInstance().cancelOrder(cancelReason, cancelledOrder, EnumEventType.EnumOrderEventType.CanceledOrder_Card_Android);

            if (isCancelOrderSuccess) {
                // Only orders that carry an online order ID are reported; a null or empty ID is
                // skipped.
                if (!TextUtils.isEmpty(cancelledOrder.getOrderOnlineID())) {
                    sendCancelOrderOnlineStatus(cancelledOrder.getOrderOnlineID(), cancelReason);
                }
                // Called for every successful cancel, because requestCancelBookingDelivery returns
                // early by itself when the order has no delivery ID.
                requestCancelBookingDelivery(context, cancelledOrder, cancelReason.getCancelReasonName());
                if (isSendKitchenForChangedMenu) {
                    // Every print outcome, including onPrintFailed, reports success, because the
                    // order is already cancelled in SQLite at this point. A failed print does not
                    // undo the cancel.
                    printAfterCancelOrder(context, fragmentManager, cancelledOrder, new IPrintOrderResultListener() {
                        @Override
                        public void onPrintDirectAndContinue() {
                            if (callback != null) {
                                callback.cancelOrderSuccess(cancelledOrder);
                            }
                        }

                        @Override
                        public void onPrintViaPCCompleted() {
                            if (callback != null) {
                                callback.cancelOrderSuccess(cancelledOrder);
                            }
                        }

                        @Override
                        public void onNoPrintActionAndContinue() {
                            if (callback != null) {
                                callback.cancelOrderSuccess(cancelledOrder);
                            }
                        }

                        @Override
                        public void onPrintFailed() {
                            if (callback != null) {
                                callback.cancelOrderSuccess(cancelledOrder);
                            }
                        }
                    });
                } else {
                    // Change history for the kitchen device is saved only on the non-PC path; on
                    // the PC path the kitchen send happens in printAfterCancelOrder instead.
                    if (isUseKitchenDevice) {
                        SendKitchenHistoryBusiness.saveOrderChangeHistory(cancelledOrder.getOrderID());
                    }
                    if (callback != null) {
                        callback.cancelOrderSuccess(cancelledOrder);
                    }
                }
            } else {
                new ToastMessageDialog(context, context.getString(R.string.order_list_msg_delete_order_failed)).show();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Repeats the print decision, but reports the result through the listener. Only the
     * multi-serve, allowed, PC-print case sends the kitchen order, and that call reports back
     * through the listener itself. With the direct-print option the listener gets
     * onPrintDirectAndContinue, and with neither option it gets onNoPrintActionAndContinue. Every
     * other case gets onPrintDirectAndContinue. If an exception is caught, the listener receives
     * no call.
     */
    static void printAfterCancelOrder(Context context, FragmentManager fragmentManager, Order cancelledOrder, IPrintOrderResultListener listener) {
        // Counts as a booking only when a booking ID is present and the order type is also
        // BOOKING; either condition alone is not enough.
        boolean isBooking = !MISACommon.isNullOrEmpty(cancelledOrder.getBookingID()) && cancelledOrder.getEOrderType() == OrderType.BOOKING;
        try {
            boolean isMultiRoleOnDevice = PermissionManager.getInstance().isMultiServeDishOnDevice();
            if (isMultiRoleOnDevice) {
                boolean isPrintViaPc = PermissionManager.getInstance().isAllowMultiServeDish();
                if (isPrintViaPc) {
                    boolean isPrintOrderViaPcM = MISACommon.isPrintOrderViaPc();
                    if (isPrintOrderViaPcM) {
                        KitchenPrintBusiness.sendKitchenOrder(context, fragmentManager, cancelledOrder, null, false, isBooking, listener);
                    } else {
                        // in qua máy in trực tiếp
                        if (MISACommon.isDirectPrintOrder()) {
                            listener.onPrintDirectAndContinue();
                        } else {
                            listener.onNoPrintActionAndContinue();
                        }
                    }

                } else {
                    listener.onPrintDirectAndContinue();
                }
            } else {
                listener.onPrintDirectAndContinue();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Used as the target once the login dialog confirms, so that the booking confirm dialog
     * follows a successful login.
     */
    private static void confirmCancelBookingThenCancel(Context context, FragmentManager fragmentManager, Order order, CancelOrderViaTabletBusiness.CancelOrderCallback callback) {
        showCancelBookingDialog(context, fragmentManager, order, callback);
    }

    /**
     * Used as the target once the login dialog confirms, so that the reason dialog follows a
     * successful login.
     */
    private static void confirmCancelOrderThenCancel(Context context, FragmentManager fragmentManager, Order order, CancelOrderViaTabletBusiness.CancelOrderCallback callback) {
        showCancelOrderReasonDialog(context, fragmentManager, order, callback);
    }

    /**
     * When no detail of the booking has been sent yet, the plain booking confirm dialog is shown.
     * After some detail has been sent, admin users still go straight to that dialog. Other users
     * must pass a ConfirmCancelOrderDialog first, keyed by booking ID, with the title and message
     * chosen by the draft-bill check. The SQLite lookup may throw; cancelOrderByType catches it.
     */
    private static void handleBookingCancel(Context context, FragmentManager fragmentManager, Order order, CancelOrderViaTabletBusiness.CancelOrderCallback callback) throws Exception {
        boolean isDraftBill = PermissionManager.getInstance().needsAdminConfirmOnSAInvoice(TextUtils.isEmpty(order.getOrderID()) ? order.getBookingID() : order.getOrderID());
        if (!SQLiteBookingBL.getInstance().IsHaveLeastBookingDetailSent(order.getBookingID())) {
            // bill đặt bàn chưa gửi, hủy bình thường
            showCancelBookingDialog(context, fragmentManager, order, callback);
        } else {
            if (!MISACommon.isAdminUser()) {
                String title, message;
                if (isDraftBill) {
                    title = "";
                    message = "";
                } else {
                    title = context.getString(R.string.confirm_label_title_login_to_delete_booking);
                    message = context.getString(R.string.confirm_label_login_to_delete_booking);
                }
                ConfirmCancelOrderDialog confirmCancelOrderDialog = ConfirmCancelOrderDialog.newInstance(
                        order.getBookingID(),
                        order.getOrderNo(),
                        true,
                        false,
                        title,
                        message);
                confirmCancelOrderDialog.setConfirmListener(() -> confirmCancelBookingThenCancel(context, fragmentManager, order, callback));
                confirmCancelOrderDialog.show(fragmentManager);
            } else {
                // cho phép hủy đặt bàn
                showCancelBookingDialog(context, fragmentManager, order, callback);
            }
        }
    }

    /**
     * Only cashier or admin roles may go on; other roles get the has-deposit message in its
     * booking form. isCancelConfirmNeeded forces confirmation with true. Otherwise the
     * isConfirmEditDeleteDepositWithoutAdmin setting decides. The order is converted to a booking
     * for the deposit flow. On OK the refund option is not read, and the callback only reloads all
     * orders.
     */
    private static void handleBookingWithDepositCancel(Context context, FragmentManager fragmentManager, Order order, CancelOrderViaTabletBusiness.CancelOrderCallback callback) {
        // Kiểm tra là admin hay thu ngân thì mới đc hủy
        if (AppController.currentRole == LoginRoleType.CASHIER || AppController.currentRole == LoginRoleType.ADMIN) {
            if (BookingOrderBusiness.isCancelConfirmNeeded(order.getBookingID(), true)) {
                CancelDepositFlow.checkShiftThenCancelBooking(context, fragmentManager, OrderConverter.toBooking(order), true, new IProcessCancelDepositListener() {
                    @Override
                    public void onOK(ConfirmCancelOrderBookingHasDepositDialog.DepositRefundOption depositRefundOption) {
                        try {
                            if (callback != null) {
                                callback.loadAllOrderAfterConfirmAdmin();
                            }
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }

                    @Override
                    public void onCancel() {
                    }
                });
            } else {
                CancelDepositFlow.checkShiftThenCancelBooking(context, fragmentManager, OrderConverter.toBooking(order), PermissionManager.getInstance().isConfirmEditDeleteDepositWithoutAdmin(), new IProcessCancelDepositListener() {
                    @Override
                    public void onOK(ConfirmCancelOrderBookingHasDepositDialog.DepositRefundOption depositRefundOption) {
                        try {
                            if (callback != null) {
                                callback.loadAllOrderAfterConfirmAdmin();
                            }
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }
        } else {
            CancelDepositFlow.showHasDepositMessage(context, fragmentManager, true);
        }
    }

    /**
     * With confirm-on-cancel set or a draft bill, admin users and app-manager confirmation go
     * straight to the reason dialog. In the app-manager case, the request step follows in
     * requestManagerConfirmIfNeeded. Other users get a login dialog: draft-bill texts by default,
     * or delete-order texts when the bill is not a draft. Without either condition, the type picks
     * the booking dialog or the reason dialog.
     */
    private static void handleOrderCancel(Context context, FragmentManager fragmentManager, Order order, CancelOrderViaTabletBusiness.CancelOrderCallback callback) {
        boolean isDraftBill = PermissionManager.getInstance().needsAdminConfirmOnSAInvoice(TextUtils.isEmpty(order.getOrderID()) ? order.getBookingID() : order.getOrderID());
        String title = context.getString(R.string.confirm_edit_order_draff_bill);
        String message = context.getString(R.string.confirm_edit_order_login_draff_bill);
        if (MISACommon.dbOptionValues.isConfirmAdminWhenCancelOrder() || isDraftBill) {
            // có cấu hình xác nhận khi hủy bill, hoặc là bill nháp
            if (MISACommon.isAdminUser() || PermissionManager.getInstance().isConfirmOnAppManagerVietnam()) {
                showCancelOrderReasonDialog(context, fragmentManager, order, callback);
            } else {
                if (!isDraftBill) {
                    title = context.getString(R.string.confirm_label_title_login_to_delete_order);
                    message = context.getString(R.string.confirm_label_login_to_delete_order);
                }
                ConfirmCancelOrderDialog dialog = ConfirmCancelOrderDialog.newInstance(
                        order.getOrderID(),
                        order.getOrderNo(),
                        false,
                        false,
                        title,
                        message);
                dialog.setConfirmListener(() -> confirmCancelOrderThenCancel(context, fragmentManager, order, callback));
                dialog.show(fragmentManager);
            }
        } else {
            // không có cấu hình xác nhận khi hủy bill và không phải bill nháp thì thực hiện hủy bill
            if (order.getEOrderType() == OrderType.BOOKING) {
                showCancelBookingDialog(context, fragmentManager, order, callback);
            } else {
                showCancelOrderReasonDialog(context, fragmentManager, order, callback);
            }
        }
    }

    /**
     * Uses the same role gate and the same choice of confirmation flag as the booking-with-deposit
     * handler, but keyed by order ID with false. Non-cashier, non-admin roles get the has-deposit
     * message in its order form. On OK the order is cancelled through cancelOrderByPermission,
     * using the reason held on the order itself, because this path shows no reason dialog.
     */
    private static void handleOrderWithDepositCancel(Context context, FragmentManager fragmentManager, Order order, CancelOrderViaTabletBusiness.CancelOrderCallback callback) {
        if (AppController.currentRole == LoginRoleType.CASHIER || AppController.currentRole == LoginRoleType.ADMIN) {
            if (BookingOrderBusiness.isCancelConfirmNeeded(order.getOrderID(), false)) {
                CancelDepositFlow.checkShiftThenCancelOrder(context, fragmentManager, order, true, new IProcessCancelDepositListener() {
                    @Override
                    public void onOK(ConfirmCancelOrderBookingHasDepositDialog.DepositRefundOption depositRefundOption) {
                        try {
                            cancelOrderByPermission(context, fragmentManager, order, order.getCancelReason(), callback);
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }

                    @Override
                    public void onCancel() {
                    }
                });
            } else {
                CancelDepositFlow.checkShiftThenCancelOrder(context, fragmentManager, order, PermissionManager.getInstance().isConfirmEditDeleteDepositWithoutAdmin(), new IProcessCancelDepositListener() {
                    @Override
                    public void onOK(ConfirmCancelOrderBookingHasDepositDialog.DepositRefundOption depositRefundOption) {
                        cancelOrderByPermission(context, fragmentManager, order, order.getCancelReason(), callback);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }
        } else {
            CancelDepositFlow.showHasDepositMessage(context, fragmentManager, false);
        }
    }

    /**
     * Tells the delivery service that the booking delivery is rejected, using reason type OTHER
     * and the given reason text. A null or empty delivery ID returns before any request is built.
     * A successful response is ignored, while an error shows a toast on the given context.
     */
    static void requestCancelBookingDelivery(Context context, Order cancelledOrder, String cancelReason) {
        // không có BookingDeliveryID thì không xử lý
        if (cancelledOrder.getBookingDeliveryID() == null || cancelledOrder.getBookingDeliveryID().isEmpty())
            return;
        BookingDeliveryStatusParam bookingDeliveryStatusParam = new BookingDeliveryStatusParam();
        bookingDeliveryStatusParam.setBookingStatus(EBookingDeliveryStatus.REJECTION.getType());
        bookingDeliveryStatusParam.setCancelReasonType(RejectReason.OTHER.getType());
        bookingDeliveryStatusParam.setOrderID(cancelledOrder.getOrderID());
        bookingDeliveryStatusParam.setBookingDeliveryID(cancelledOrder.getBookingDeliveryID());
        bookingDeliveryStatusParam.setDeviceType(DevicePlatform.IOS.getValue());
        bookingDeliveryStatusParam.setCancelReason(cancelReason);
        bookingDeliveryStatusParam.setBookingDeliveryID(cancelledOrder.getBookingDeliveryID());
        CommonService.getInstance().updateBookingStatus(bookingDeliveryStatusParam, new IRequestListener<GetDeliveryFrom5FoodResult>() {
            @Override
            public void onResponse(GetDeliveryFrom5FoodResult response) {
            }

            @Override
            public void onError(RequestError error, String msg) {
                new ToastMessageDialog(context, "requestCancelBookingDeliveryIfNecessary: Error").show();
            }
        });
    }

    /**
     * Builds the reject-paid-order message from the order's online payment type name. The transfer
     * label is used only when the order is null. The cancel-order label serves as both the dialog
     * title and the confirm button text.
     */
    private static void showRejectPaidOrderOnlineDialog(Context context, Order order, FragmentManager fragmentManager, OnClickDialogListener onClickDialogListener) {
        String payType = context.getString(R.string.take_money_item_title_tranfer);
        if (order != null) {
            payType = PaymentType.getPaymentTypeNameByValue(order.getPaymentTypeOrderOnline());
        }
        String message = String.format(context.getString(R.string.message_confirm_reject_order_online_had_payment), payType);
        String title = context.getString(R.string.common_btn_no_1);
        String btnConfirm = context.getString(R.string.cancel_order_label_title);
        ConfirmDialog confirmDialog = new ConfirmDialog(context, message, btnConfirm, title, onClickDialogListener);
        confirmDialog.setTitle(context.getString(R.string.cancel_order_label_title));
        confirmDialog.show(fragmentManager);
    }

    /**
     * Public entry point. An order is treated as paid only when it is non-null, has an online
     * order ID and has PAID status; it then needs the confirm dialog before routing. Routing
     * matches the else branch: tablet flow when multi-dish serving is allowed, otherwise routing
     * by type and deposit. Pressing no leaves the order untouched.
     */
    public static void cancelOrderOnline(Context context, FragmentManager fragmentManager, Order order, CancelOrderViaTabletBusiness.CancelOrderCallback callback) {
        if (order != null && !TextUtils.isEmpty(order.getOrderOnlineID()) && order.getPaymentStatusOrderOnline() == PaymentStatus.PAID.getValue()) { // đơn hàng online đã thanh toán
            showRejectPaidOrderOnlineDialog(context, order, fragmentManager, new OnClickDialogListener() {
                @Override
                public void clickButtonPositive(int which) {
                    if (PermissionManager.getInstance().canServeMultiDishes()) {
                        cancelOrderViaTablet(context, fragmentManager, order, callback);
                    } else {
                        cancelOrderByType(context, fragmentManager, order, callback);
                    }
                }

                @Override
                public void clickButtonNegative(int which) {
                }
            });
        } else {
            if (PermissionManager.getInstance().canServeMultiDishes()) {
                cancelOrderViaTablet(context, fragmentManager, order, callback);
            } else {
                cancelOrderByType(context, fragmentManager, order, callback);
            }
        }

    }

    /**
     * Hands the whole cancel to CancelOrderViaTabletBusiness; an exception while creating or
     * starting it is logged and the callback is not called here.
     */
    private static void cancelOrderViaTablet(Context context, FragmentManager fragmentManager, Order order, CancelOrderViaTabletBusiness.CancelOrderCallback callback) {
        try {
            CancelOrderViaTabletBusiness.newInstance(order, context, fragmentManager, callback).startCancel();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Routes by type and deposit, where only a deposit greater than 0 counts as having one.
     * Example: a BOOKING with deposit 0 goes to handleBookingCancel, while a non-booking with
     * deposit 50000 goes to handleOrderWithDepositCancel. Exceptions from the handlers are logged
     * here.
     */
    private static void cancelOrderByType(Context context, FragmentManager fragmentManager, Order order, CancelOrderViaTabletBusiness.CancelOrderCallback callback) {
        try {
            boolean isHasDeposit = order.getDepositAmount() > 0;
            if (order.getEOrderType() == OrderType.BOOKING) {
                if (isHasDeposit) {
                    handleBookingWithDepositCancel(context, fragmentManager, order, callback);
                } else {
                    handleBookingCancel(context, fragmentManager, order, callback);
                }
            } else {
                if (isHasDeposit) {
                    handleOrderWithDepositCancel(context, fragmentManager, order, callback);
                } else {
                    handleOrderCancel(context, fragmentManager, order, callback);
                }
            }

        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

}
