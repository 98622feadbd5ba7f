/*
 * Finishes a merge once the server has answered the save request. On success,
 * saveMergedOrdersAndPublish writes the merged orders to the local database in one transaction and
 * then publishes one event for each sub order and one for the main order. After that, the merge
 * goes to the audit log, the progress dialog closes and the merge dialog is told which orders were
 * merged. Either failure callback, or an exception on the success path, shows the merge-failed
 * message and closes the progress dialog.
 */
package vn.com.cyretro.qlnhcom.dialog;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.business.AuditingLogBuilder;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.AppController;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.MSDBManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderChangedHistoryBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderHistoryBL;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.eventsourcing.entities.EnumEventType;
import vn.com.cyretro.qlnhcom.eventsourcing.entities.OrderReference;
import vn.com.cyretro.qlnhcom.eventsourcing.event.factory.EventOrderBuilder;
import vn.com.cyretro.qlnhcom.listener.ISavingOrderResultCallback;
import vn.com.cyretro.qlnhcom.mobile.db.OrderDB;
import vn.com.cyretro.qlnhcom.mobile.db.OrderDetailDB;
import vn.com.cyretro.qlnhcom.mobile.db.SAInvoiceCouponDB;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.OrderBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.OrderDetailBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.SAInvoiceCouponBase;
import vn.com.cyretro.qlnhcom.object.MergerOrderDataResult;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.OrderMergeWrapper;
import vn.com.cyretro.qlnhcom.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnhcom.object.service.OrderData;
import vn.com.cyretro.qlnhcom.object.service.OrderDataLatestResponse;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

public class MergeOrderSaveCallback implements ISavingOrderResultCallback {
    /**
     * Gives access to the merge dialog, the progress dialog and the selected orders.
     */
    final MergeOrderLatestListener listener;
    /**
     * The latest server data fetched before the merge. Its latest order is the one whose ID,
     * history and event are written.
     */
    final OrderDataLatestResponse response;
    /**
     * Built by MergeOrderLatestListener with the main order first, then each sub order with its
     * details marked DELETE.
     */
    final List orderDataList;
    /**
     * The local merge result, which supplies the histories, the coupon data and the sub order list
     * used for events.
     */
    final MergerOrderDataResult result;

    MergeOrderSaveCallback(MergeOrderLatestListener listener, OrderDataLatestResponse response, List orderDataList, MergerOrderDataResult result) {
        this.listener = listener;
        this.response = response;
        this.orderDataList = orderDataList;
        this.result = result;
    }

    @Override
    public void onSaveOrderFailed() {
        try {
            final ToastMessageDialog messageDialog = new ToastMessageDialog(listener.dialog.getActivity(), listener.dialog.getString(R.string.merge_order_msg_fail));
            messageDialog.show();
            listener.progressDialog.dismiss();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void onSaveOrderFailedWithErrorType(int errorType) {
        try {
            final ToastMessageDialog messageDialog = new ToastMessageDialog(listener.dialog.getActivity(), listener.dialog.getString(R.string.merge_order_msg_fail));
            messageDialog.show();
            listener.progressDialog.dismiss();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void onSaveOrderSuccess(Order serverOrder, List<OrderDetail> orderDetails,
                                   List<OrderDetail> removeOrderDetailList, EnumEventType.EnumOrderEventType enumOrderEventType) {
        try {
            // serverOrder and the detail lists passed in are not used. The local save relies only
            // on data gathered before the save request.
            Order latestOrder = response.getLatestOrder();
            saveMergedOrdersAndPublish(latestOrder, orderDataList, result, enumOrderEventType);
            AuditingLogBuilder.logOrderMerge(listener.selectedOrders, listener.dialog.currentOrder);
            // This is reached only if nothing above threw. Otherwise the merge-failed message
            // is shown and no success callback fires.
            listener.progressDialog.dismiss();
            listener.dialog.onMergeSuccess(listener.selectedOrders);
        } catch (Exception ex) {
            MISACommon.logException(ex);
            // Reuses the failure path, so the user gets the same message and the progress dialog
            // is closed.
            onSaveOrderFailed();
        }
    }

    /**
     * The local save once the server took the merge, for the tablet and the phone: the orders of orderDataList (the
     * main order first, then the sub orders marked DELETE) go into the local database with their history and, when
     * the merged orders shared one coupon, its mapping; then the merge events are published.
     */
    public static void saveMergedOrdersAndPublish(Order latestOrder, List orderDataList, MergerOrderDataResult result,
                                                  EnumEventType.EnumOrderEventType enumOrderEventType) {
        try {
            // The order, detail, history and coupon writes are grouped in one transaction so
            // they all apply or none do. Any exception inside is logged and rethrown, so the
            // events below are published only when the transaction committed.
            MSDBManager.getSingleton().database.beginTransaction();
            // The cast is unchecked, so the list must hold only OrderData. Entries without an
            // order are skipped.
            for (OrderData orderData : (List<OrderData>) orderDataList) {
                if (orderData.getOrder() != null) {
                    // The order goes to saveData whatever its edit mode, and for sub orders that
                    // mode is DELETE.
                    OrderDB.getInstance().saveData(orderData.getOrder());
                    if (orderData.getOrderDetailList() != null && orderData.getOrderDetailList().size() > 0) {
                        for (OrderDetailBase detailBase : orderData.getOrderDetailList()) {
                            // Details marked DELETE are removed, and that includes every detail of
                            // a sub order. All other details are saved.
                            if (detailBase.getEditMode() != EditMode.DELETE.getValue()) {
                                OrderDetailDB.getInstance().saveData(detailBase);
                            } else {
                                OrderDetailDB.getInstance().delete(detailBase);
                            }
                        }
                    }
                }
            }
            // latestOrder must be non-null here and below, because its ID and number are read
            // directly.
            SQLiteOrderBL.getInstance().updateRefreshSAInvoice(latestOrder.getOrderID());

            // Which history is stored depends on canUseOnDevice. When it is true, the
            // changed-history record is stored if present. Otherwise the order history list is
            // stored, unless it is null or empty.
            if (PermissionManager.getInstance().canUseOnDevice()) {
                if (result.getOrderChangedHistoryForSave() != null) {
                    SQLiteOrderChangedHistoryBL.getInstance().updateOrderChangedInfo(latestOrder.getOrderID(), false,
                            false, result.getOrderChangedHistoryForSave(), false);
                }
            } else {
                if (result.getOrderHistoryList() != null && !result.getOrderHistoryList().isEmpty()) {
                    SQLiteOrderHistoryBL.getInstance().saveOrderHistory(result.getOrderHistoryList(), false);
                }
            }

            // Nếu tất cả coupon trong OrderMerged là same nhau => map SAInvoice nguồn với coupon đó
            if (result.isSameCouponInOrderMerged()) {
                // Element 0 stands for every coupon, so the list must be non-empty whenever the
                // flag is set.
                SAInvoiceCoupon saInvoiceCoupon = (SAInvoiceCoupon) result.getOrderMergedCouponList().get(0);
                if (result.getSaInvoiceSource() != null) {
                    // Without a source invoice, the coupon mapping is skipped.
                    SAInvoiceCouponBase invoiceCoupon = SQLiteOrderBL.getInstance().getInvoiceCouponToOrderSource(result.getSaInvoiceSource(), saInvoiceCoupon);
                    SAInvoiceCouponDB.getInstance().saveData(invoiceCoupon);
                }
            }
            MSDBManager.getSingleton().database.setTransactionSuccessful();
        } catch (Exception e) {
            MISACommon.logException(e);
            throw new RuntimeException(e);
        } finally {
            // endTransaction without setTransactionSuccessful rolls back every write made since
            // beginTransaction.
            MSDBManager.getSingleton().database.endTransaction();
        }
        // The main order's reference is built once and shared by every sub order event.
        List<OrderReference> mainOrderRef = new ArrayList<>();
        OrderReference orderReference = new OrderReference();
        orderReference.setOrderID(latestOrder.getOrderID());
        orderReference.setOrderNo(latestOrder.getOrderNo());
        mainOrderRef.add(orderReference);
        List<OrderReference> subOrderRef = new ArrayList<>();

        // getOrderMergerList must be non-null here. Example: merging sub orders B and C into main
        // order A publishes an event for B that references A, then one for C that references A,
        // and last one for A that references B and C.
        for (OrderMergeWrapper orderDataMerger : result.getOrderMergerList()) {
            OrderBase subOrder = orderDataMerger.getOrder();
            OrderReference orderSubRef = new OrderReference();
            orderSubRef.setOrderID(subOrder.getOrderID());
            orderSubRef.setOrderNo(subOrder.getOrderNo());
            subOrderRef.add(orderSubRef);
            /*
             * order reference in old order
             */
            EventOrderBuilder.newInstance()
                    .withOrder(subOrder)
                    .withOrderReferences(mainOrderRef)
                    .withEventType(enumOrderEventType)
                    .withEmployee(AppController.employee)
                    .publish();
        }
        /*
        order reference in new order
         */
        EventOrderBuilder.newInstance()
                .setOrder(latestOrder)
                .setLoadOrderDetails(true)
                .setLoadDinningTables(true)
                .withOrderReferences(subOrderRef)
                .withEventType(latestOrder.getEventType())
                .withEmployee(AppController.employee)
                .loadAndPublish();
    }
}
