/*
 * Handles the server's reply to the request for the latest data of the orders being merged. On a
 * reply, the current order, its latest detail list from the server and the other orders' latest
 * data are merged locally. The status that comes back picks the path. Only SUCCESS sends the main
 * order and the sub orders, marked DELETE, to the server, and MergeOrderSaveCallback handles what
 * follows. Any other status, an error code or an exception closes the progress dialog and shows a
 * message. A connection error offers a retry through MergeOrderRetryListener, which reads this
 * listener's fields to repeat saveMergeOrder with the same arguments.
 */
package vn.com.cyretro.qlnhcom.dialog;

import android.app.ProgressDialog;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.business.SaveOrderDataBussines;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.OrderEditAction;
import vn.com.cyretro.qlnhcom.enums.PromotionConflictStatus;
import vn.com.cyretro.qlnhcom.eventsourcing.entities.EnumEventType;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.OrderBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.OrderDetailBase;
import vn.com.cyretro.qlnhcom.object.MergerOrderDataResult;
import vn.com.cyretro.qlnhcom.object.NotifyWhenMergeOrder;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.OrderMergeWrapper;
import vn.com.cyretro.qlnhcom.object.service.OrderData;
import vn.com.cyretro.qlnhcom.object.service.OrderDataLatestResponse;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

/**
 * Holds every argument of one merge request, so one object serves the reply, the save callback and
 * a retry.
 */
class MergeOrderLatestListener implements SaveOrderDataBussines.GetOrderLatestForMergeOrderViaSeverListener {
    final MergeOrderDialog dialog;
    /**
     * selectedOrders, selectedTables, text and flag go unchanged to mergeOrderTabletWithOutput
     * and, on retry, back to saveMergeOrder. selectedOrders is also read by the save callback for
     * the audit log and onMergeSuccess.
     */
    final List selectedOrders;
    final List selectedTables;
    final String text;
    final boolean flag;
    /**
     * Each path that ends the merge here dismisses it. On SUCCESS it stays up until
     * MergeOrderSaveCallback dismisses it.
     */
    final ProgressDialog progressDialog;
    /**
     * Read only by the retry. The merge itself uses the orders list that arrives with the reply.
     */
    final List orders;

    MergeOrderLatestListener(MergeOrderDialog dialog, List selectedOrders, List selectedTables, String text, boolean flag, ProgressDialog progressDialog, List orders) {
        this.dialog = dialog;
        this.selectedOrders = selectedOrders;
        this.selectedTables = selectedTables;
        this.text = text;
        this.flag = flag;
        this.progressDialog = progressDialog;
        this.orders = orders;
    }

    @Override
    public void error() {
        // The progress dialog is closed before the retry prompt, because a retry starts the whole
        // request over through saveMergeOrder.
        try {
            progressDialog.dismiss();
            dialog.showRetryConnectionDialog(new MergeOrderRetryListener(this));
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void getOrderDataFailedWithErrorType(int errorType) {
        // errorType is not read, so every error code gets the same retry-later message.
        try {
            final ToastMessageDialog messageDialog = new ToastMessageDialog(dialog.getActivity(), dialog.getString(R.string.common_msg_not_allow_pls_retry));
            messageDialog.show();
            progressDialog.dismiss();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void getOrderDataSuccessful(OrderDataLatestResponse orderDataLatestResponse, List<OrderDataLatestResponse> orders) {
        try {
            // The details come from the server's latest copy of the order, while the order itself
            // is dialog.currentOrder.
            List<OrderDetail> orderDetailList = orderDataLatestResponse.getOrderDetailList();
            // Here orders is the method parameter that carries the other orders' latest server
            // data. It hides the field of the same name.
            final MergerOrderDataResult result = SQLiteOrderBL.getInstance().mergeOrderTabletWithOutput(
                    dialog.currentOrder, orderDetailList, orders, selectedOrders, selectedTables, text, flag);
            NotifyWhenMergeOrder notifyWhenMergeOrder = result.getNotifyWhenMergeOrder();
            final PromotionConflictStatus mergeStatus = notifyWhenMergeOrder.getNotifyMergeOrder();

            // Any status not listed below falls to default, which only closes the progress dialog
            // and shows no message.
            switch (mergeStatus) {
                case SUCCESS: {
                    List<OrderData> orderDataList = new ArrayList<>();
                    // Add Main Order
                    orderDataList.add(new OrderData(result.getSourceOrder().getOrder(), result.getSourceOrder().getOrderDetailList()));
                    // Add Sub Order
                    if (result.getOrderMergerList() != null) {
                        for (OrderMergeWrapper orderMerger : result.getOrderMergerList()) {
                            OrderBase order = orderMerger.getOrder();
                            // Each sub order and all its details are marked DELETE, so the later
                            // local save deletes those detail rows instead of saving them.
                            order.setEditMode(EditMode.DELETE.getValue());
                            // A null or empty detail list is skipped, but the order is still added
                            // with that list as it is.
                            if (orderMerger.getOrderDetailList() != null && orderMerger.getOrderDetailList().size() > 0) {
                                for (OrderDetailBase detail : orderMerger.getOrderDetailList()) {
                                    detail.setEditMode(EditMode.DELETE.getValue());
                                }
                            }
                            orderDataList.add(new OrderData(order, orderMerger.getOrderDetailList()));
                        }
                    }
                    // Orders whose event type is MergeOrder_Main_Card_Android send
                    // MergeOrder_Sub_Card_Android, and every other order sends
                    // MergeOrder_Sub_Map_Android.
                    EnumEventType.EnumOrderEventType enumOrderEventType = EnumEventType.EnumOrderEventType.MergeOrder_Sub_Map_Android;
                    if (dialog.currentOrder.getEventType() == EnumEventType.EnumOrderEventType.MergeOrder_Main_Card_Android) {
                        enumOrderEventType = EnumEventType.EnumOrderEventType.MergeOrder_Sub_Card_Android;
                    }
                    // The progress dialog is not closed here. The callback closes it after the
                    // server answers and the local save ends.
                    SaveOrderDataBussines.getInstance().saveOrderDataToServer(orderDataList,
                            OrderEditAction.MERGE_ORDER,
                            enumOrderEventType,
                            new MergeOrderSaveCallback(this, orderDataLatestResponse, orderDataList, result));
                    break;
                }
                case MEMBERSHIP_CARD_HAS_APPLIED_ON_MANY_ORDER: {
                    progressDialog.dismiss();
                    final ToastMessageDialog messageDialog = new ToastMessageDialog(dialog.getActivity(), dialog.getString(R.string.used_point_msg_membership_card_has_applied_on_many_order));
                    messageDialog.show();
                    break;
                }
                case MANY_OTHER_COUPON_APPLIED: {
                    progressDialog.dismiss();
                    final ToastMessageDialog messageDialog = new ToastMessageDialog(dialog.getActivity(), dialog.getString(R.string.coupon_msg_many_coupon_applied));
                    messageDialog.show();
                    break;
                }
                case APPLY_DIFFERENT_TIME_SLOT: {
                    progressDialog.dismiss();
                    final ToastMessageDialog messageDialog = new ToastMessageDialog(dialog.getActivity(), dialog.getString(R.string.merge_order_msg_different_time_slot));
                    messageDialog.show();
                    break;
                }
                case SAME_INVENTORY_ITEM: {
                    progressDialog.dismiss();
                    final ToastMessageDialog messageDialog = new ToastMessageDialog(dialog.getActivity(),
                            String.format(dialog.getString(R.string.merge_order_msg_not_allow_merge_order), notifyWhenMergeOrder.getName()));
                    messageDialog.show();
                    break;
                }
                case NOT_SUCCESS: {
                    progressDialog.dismiss();
                    final ToastMessageDialog messageDialog = new ToastMessageDialog(dialog.getActivity(), dialog.getString(R.string.merge_order_msg_fail));
                    messageDialog.show();
                    break;
                }
                default:
                    progressDialog.dismiss();
                    break;
            }
        } catch (Exception ex) {
            // An exception from the merge or from building the request ends here. It is logged,
            // the user is asked to retry later, and the progress dialog is closed.
            MISACommon.logException(ex);
            final ToastMessageDialog messageDialog = new ToastMessageDialog(dialog.getActivity(), dialog.getString(R.string.common_msg_not_allow_pls_retry));
            messageDialog.show();
            progressDialog.dismiss();
        }
    }
}
