/*
 * Handles the reply when the latest data of the orders being merged has been fetched from the
 * server. On success it merges them locally through SQLiteOrderBL. Only a SUCCESS result is sent
 * to the server, as the main order followed by the merged orders marked for deletion;
 * MergeSaveCallback then stores the result locally, logs it, refreshes and closes the merge
 * screen. The progress dialog stays open from the fetch through the server save and is dismissed
 * on each end path. A connection error offers a retry that runs the whole merge again.
 */
package vn.com.cyretro.qlnhcom.mobile.controller;

import android.app.ProgressDialog;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.business.AuditingLogBuilder;
import vn.com.cyretro.qlnhcom.business.SaveOrderDataBussines;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.dialog.MergeOrderSaveCallback;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.OrderEditAction;
import vn.com.cyretro.qlnhcom.eventsourcing.entities.EnumEventType;
import vn.com.cyretro.qlnhcom.listener.ISavingOrderResultCallback;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.OrderBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.OrderDetailBase;
import vn.com.cyretro.qlnhcom.object.MergerOrderDataResult;
import vn.com.cyretro.qlnhcom.object.NotifyWhenMergeOrder;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.OrderMergeWrapper;
import vn.com.cyretro.qlnhcom.object.service.OrderData;
import vn.com.cyretro.qlnhcom.object.service.OrderDataLatestResponse;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

/**
 * Gom bàn qua máy chủ: nhận dữ liệu mới nhất của các order, gộp trên máy, gửi kết quả lên máy chủ
 * rồi lưu lại dưới máy. Lỗi kết nối thì hỏi thử lại như khi không có mạng.
 */
class MergeOrderLatestCallback implements SaveOrderDataBussines.GetOrderLatestForMergeOrderViaSeverListener {
    /**
     * The fragment supplies the main order, its table references and the success callback, and it
     * is also used for dialogs and to leave the screen.
     */
    final MergeOrderMainFragmentMobile fragment;
    final List<Order> orders;
    final String areaId;
    final boolean isMoveOrder;
    final ProgressDialog progressDialog;
    /**
     * areaId goes into the local merge, while retryAreaId is what a retry passes back to
     * mergeOrders.
     */
    final String retryAreaId;

    MergeOrderLatestCallback(MergeOrderMainFragmentMobile fragment, List<Order> orders, String areaId, boolean isMoveOrder,
                             ProgressDialog progressDialog, String retryAreaId) {
        this.fragment = fragment;
        this.orders = orders;
        this.areaId = areaId;
        this.isMoveOrder = isMoveOrder;
        this.progressDialog = progressDialog;
        this.retryAreaId = retryAreaId;
    }

    @Override
    public void error() {
        try {
            progressDialog.dismiss();
            // Retry repeats the whole merge with the same orders. Cancel leaves the screen with
            // nothing merged.
            fragment.showRetryDialog(new OnClickDialogListener() {
                @Override
                public void clickButtonPositive(int index) {
                    try {
                        fragment.mergeOrders(orders, retryAreaId, isMoveOrder);
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void clickButtonNegative(int index) {
                    try {
                        fragment.getActivity().onBackPressed();
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            });
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void getOrderDataFailedWithErrorType(int errorType) {
        try {
            progressDialog.dismiss();
            // Every error type gets the same "not allowed, please retry" message.
            new ToastMessageDialog(fragment.getActivity(), fragment.getString(R.string.common_msg_not_allow_pls_retry)).show();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void getOrderDataSuccessful(OrderDataLatestResponse currentOrderData, List<OrderDataLatestResponse> listOtherOrderDataLatest) {
        try {
            // Merges using the main order's latest details and the other orders' latest data, so
            // changes made on other devices are included.
            MergerOrderDataResult result = SQLiteOrderBL.getInstance().mergeOrderMobileWithOutput(fragment.order,
                    currentOrderData.getOrderDetailList(), listOtherOrderDataLatest, orders, fragment.tableReferences, areaId, isMoveOrder);
            NotifyWhenMergeOrder notifyMergeOrder = result.getNotifyWhenMergeOrder();
            // Only SUCCESS goes on to the server and keeps the progress dialog open. Every other
            // result dismisses the dialog, and the default case shows no message.
            switch (notifyMergeOrder.getNotifyMergeOrder()) {
                case SUCCESS: {
                    // Đơn chính trước, sau đó là các đơn bị gộp (xoá cùng chi tiết).
                    List<OrderData> orderDataList = new ArrayList<>();
                    // The main order goes first, in its merged state.
                    orderDataList.add(new OrderData(result.getSourceOrder().getOrder(), result.getSourceOrder().getOrderDetailList()));
                    if (result.getOrderMergerList() != null) {
                        for (OrderMergeWrapper orderMerger : result.getOrderMergerList()) {
                            OrderBase subOrder = orderMerger.getOrder();
                            // Each merged order and each of its details is marked DELETE, so the
                            // save removes them.
                            subOrder.setEditMode(EditMode.DELETE.getValue());
                            if (orderMerger.getOrderDetailList() != null) {
                                for (OrderDetailBase detail : orderMerger.getOrderDetailList()) {
                                    detail.setEditMode(EditMode.DELETE.getValue());
                                }
                            }
                            orderDataList.add(new OrderData(subOrder, orderMerger.getOrderDetailList()));
                        }
                    }
                    // The event type for the merged orders defaults to the map variant. It
                    // switches to the card variant only when the main order's event type is
                    // MergeOrder_Main_Card_Android.
                    EnumEventType.EnumOrderEventType subEventType = EnumEventType.EnumOrderEventType.MergeOrder_Sub_Map_Android;
                    if (fragment.order.getEventType() == EnumEventType.EnumOrderEventType.MergeOrder_Main_Card_Android) {
                        subEventType = EnumEventType.EnumOrderEventType.MergeOrder_Sub_Card_Android;
                    }
                    SaveOrderDataBussines.getInstance().saveOrderDataToServer(orderDataList, OrderEditAction.MERGE_ORDER, subEventType,
                            new MergeSaveCallback(currentOrderData, orderDataList, result));
                }
                break;
                case NOT_SUCCESS: {
                    progressDialog.dismiss();
                    new ToastMessageDialog(fragment.getActivity(), fragment.getString(R.string.merge_order_msg_fail)).show();
                }
                break;
                case SAME_INVENTORY_ITEM: {
                    progressDialog.dismiss();
                    // The name carried by the merge result is put into the message, telling the
                    // user which item blocks the merge.
                    new ToastMessageDialog(fragment.getActivity(), String.format(fragment.getString(R.string.merge_order_msg_not_allow_merge_order), notifyMergeOrder.getName())).show();
                }
                break;
                case APPLY_DIFFERENT_TIME_SLOT: {
                    progressDialog.dismiss();
                    new ToastMessageDialog(fragment.getActivity(), fragment.getString(R.string.merge_order_msg_different_time_slot)).show();
                }
                break;
                default:
                    progressDialog.dismiss();
                    break;
            }
        } catch (Exception e) {
            // Any exception during the local merge or while building the request is logged, closes
            // the dialog and shows the generic retry message.
            MISACommon.logException(e);
            progressDialog.dismiss();
            new ToastMessageDialog(fragment.getActivity(), fragment.getString(R.string.common_msg_not_allow_pls_retry)).show();
        }
    }

    /**
     * Kết quả lưu gom bàn lên máy chủ: thành công thì lưu các đơn xuống máy, ghi lịch sử, phát sự
     * kiện rồi đóng màn gom bàn.
     */
    private class MergeSaveCallback implements ISavingOrderResultCallback {
        /**
         * Holds what the server save needs afterwards: the fetched main order, the list that was
         * sent and the merge result.
         */
        private final OrderDataLatestResponse currentOrderData;
        private final List<OrderData> orderDataList;
        private final MergerOrderDataResult result;

        MergeSaveCallback(OrderDataLatestResponse currentOrderData, List<OrderData> orderDataList, MergerOrderDataResult result) {
            this.currentOrderData = currentOrderData;
            this.orderDataList = orderDataList;
            this.result = result;
        }

        @Override
        public void onSaveOrderFailed() {
            // Both failure kinds end the same way, and the error type is ignored.
            showMergeFailed();
        }

        @Override
        public void onSaveOrderFailedWithErrorType(int errorType) {
            showMergeFailed();
        }

        private void showMergeFailed() {
            try {
                progressDialog.dismiss();
                new ToastMessageDialog(fragment.getActivity(), fragment.getString(R.string.merge_order_msg_fail)).show();
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }

        @Override
        public void onSaveOrderSuccess(Order serverOrder, List<OrderDetail> orderDetails, List<OrderDetail> removeOrderDetailList,
                                       EnumEventType.EnumOrderEventType enumOrderEventType) {
            try {
                // The local save uses the latest order from the fetch, not the serverOrder
                // argument. It runs before the list refresh, so the refreshed list already shows
                // the merge.
                MergeOrderSaveCallback.saveMergedOrdersAndPublish(currentOrderData.getLatestOrder(), orderDataList, result, enumOrderEventType);
                progressDialog.dismiss();
                // The audit entry records the merged orders against the main order.
                AuditingLogBuilder.logOrderMerge(orders, fragment.order);
                if (OrderMainFragment.instance != null)
                    OrderMainFragment.instance.refreshOrderList();
                if (fragment.callback != null) {
                    fragment.callback.onSuccess();
                }
                new ToastMessageDialog(fragment.getActivity(), fragment.getString(R.string.merge_order_msg_success)).show();
                // Leaving the merge screen comes last, after the callback and the success toast.
                // Any exception in these steps is logged and shows the failure message.
                fragment.getActivity().onBackPressed();
            } catch (Exception e) {
                MISACommon.logException(e);
                showMergeFailed();
            }
        }
    }
}
