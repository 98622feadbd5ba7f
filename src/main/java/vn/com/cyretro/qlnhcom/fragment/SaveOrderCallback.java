/*
 * Receives the result of saving an order and completes the local side of it. On failure it shows a
 * not-allowed retry dialog whose buttons either retry processOrder or report failure to the stored
 * callback. On success it writes the prepared order and detail changes in one database
 * transaction, records an audit log, publishes an order event with the employee and the details,
 * and only then reports success. An exception during the logging or publishing reports failure
 * instead.
 */
package vn.com.cyretro.qlnhcom.fragment;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnhcom.business.AuditingLogBuilder;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.AppController;
import vn.com.cyretro.qlnhcom.database.MSDBManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.eventsourcing.entities.EnumEventType;
import vn.com.cyretro.qlnhcom.eventsourcing.event.factory.EventOrderBuilder;
import vn.com.cyretro.qlnhcom.listener.IProcessOrderCallback;
import vn.com.cyretro.qlnhcom.listener.ISavingOrderResultCallback;
import vn.com.cyretro.qlnhcom.mobile.db.OrderDB;
import vn.com.cyretro.qlnhcom.mobile.db.OrderDetailDB;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.PrepareOrderData;
import vn.com.cyretro.qlnhcom.object.PrepareOrderDetailDataResult;

class SaveOrderCallback implements ISavingOrderResultCallback {
    final CheckProductFragment fragment;
    final PrepareOrderData data;
    final List orderDetails;
    final IProcessOrderCallback callback;

    SaveOrderCallback(CheckProductFragment fragment, PrepareOrderData data, List orderDetails, IProcessOrderCallback callback) {
        this.fragment = fragment;
        this.data = data;
        this.orderDetails = orderDetails;
        this.callback = callback;
    }

    @Override
    public void onSaveOrderFailed() {
        // Unlike the error-type path, an exception while showing the dialog is not caught here.
        this.fragment.showNotAllowedRetryDialog(new FailedRetryListener(this));
    }

    @Override
    public void onSaveOrderFailedWithErrorType(int errorType) {
        try {
            this.fragment.showNotAllowedRetryDialog(new ErrorTypeRetryListener(this));
        } catch (Exception e) {
            // If the dialog cannot be shown, no one can press retry or cancel, so failure is
            // reported at once.
            this.callback.onFaild();
            MISACommon.logException(e);
        }
    }

    @Override
    public void onSaveOrderSuccess(Order order, List<OrderDetail> list, List<OrderDetail> list2, EnumEventType.EnumOrderEventType orderEventType) {
        try {
            try {
                // The invoice refresh, the order row and both detail lists are written in one
                // transaction so they are committed together.
                MSDBManager.getSingleton().database.beginTransaction();
                SQLiteOrderBL.getInstance().updateRefreshSAInvoice(this.data.getOrder().getOrderID());
                List arrayList = new ArrayList();
                // saveData takes a list, so the single order to sync is wrapped in a one-element
                // list.
                arrayList.add(this.data.getOrderBaseToSync());
                OrderDB.getInstance().saveData(arrayList, false);
                PrepareOrderDetailDataResult prepareOrderDetailDataResult = this.data.getPrepareOrderDetailDataResult();
                // Each detail list is saved only when both the prepared result and that list are
                // non-null, and a missing list is skipped without being treated as an error.
                if (!(prepareOrderDetailDataResult == null || prepareOrderDetailDataResult.getDetailUpdateLocalList() == null)) {
                    OrderDetailDB.getInstance().saveData(prepareOrderDetailDataResult.getDetailUpdateLocalList(), false);
                }
                if (!(prepareOrderDetailDataResult == null || prepareOrderDetailDataResult.getDetailDeleteLocalList() == null)) {
                    OrderDetailDB.getInstance().saveData(prepareOrderDetailDataResult.getDetailDeleteLocalList(), false);
                }
                // Reached only when every write above succeeded. An exception skips this call and
                // is logged, and the finally still ends the transaction so it is never left open.
                MSDBManager.getSingleton().database.setTransactionSuccessful();
            } catch (Exception e) {
                MISACommon.logException(e);
            } finally {
                MSDBManager.getSingleton().database.endTransaction();
            }
            AuditingLogBuilder.logPreparedOrder(this.data);
            // Runs after the transaction has ended, whether or not it was marked successful.
            EventOrderBuilder.newInstance().setOrder(this.data.getOrder()).setOrderDetails(this.orderDetails).setLoadDinningTables(true).withEventType(orderEventType).withEmployee(AppController.employee).loadAndPublish();
            this.callback.onSuccess();
        } catch (Exception e2) {
            this.callback.onFaild();
            MISACommon.logException(e2);
        }
    }
}
