/*
 * Receives the outcome of printing an order to the kitchen and finishes the send. The three
 * outcomes other than PC completion only hide the progress dialog and report onSuccess to the
 * optional callback, and a failure is also passed to the completion listener. A completed print
 * via PC instead saves the order in one local database transaction, marking it and its rows as
 * edited, moving unsent rows to sent and copying print results from the printed rows. It then logs
 * the send, publishes an order event and notifies both listeners.
 */
package vn.com.cyretro.qlnhcom.mobile.common;

import android.text.TextUtils;

import java.util.List;

import printsetting.PrintSettingCallback;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.AppController;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.MSDBManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.OrderDetailStatus;
import vn.com.cyretro.qlnhcom.eventsourcing.entities.EnumEventType;
import vn.com.cyretro.qlnhcom.eventsourcing.event.factory.EventOrderBuilder;
import vn.com.cyretro.qlnhcom.listener.IPrintOrderBaseByManualHandleResultListener;
import vn.com.cyretro.qlnhcom.listener.IPrintOrderCompleted;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.OrderBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.OrderDetailBase;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.PrintDataUpdated;
import vn.com.cyretro.qlnhcom.object.SendKitchenResult;

class OrderPrintListener implements IPrintOrderBaseByManualHandleResultListener {
    final OrderBase orderBase;
    /**
     * Raw list whose elements are cast to OrderDetailBase; another element type throws inside the
     * transaction, so nothing from the save is committed.
     */
    final List orderDetails;
    /**
     * Rows returned by printing; matched to orderDetails by OrderDetailID to copy print status,
     * send date and send group.
     */
    final List printedDetails;
    final String orderId;
    final Order order;
    /**
     * Its order detail list, not orderDetails, is what goes to the send-kitchen log.
     */
    final SendKitchenResult sendResult;
    final EnumEventType.EnumOrderEventType eventType;
    final IPrintOrderCompleted completedListener;
    final PrintSettingCallback callback;

    OrderPrintListener(OrderBase orderBase, List orderDetails, List printedDetails, String orderId,
            Order order, SendKitchenResult sendResult, EnumEventType.EnumOrderEventType eventType,
            IPrintOrderCompleted completedListener, PrintSettingCallback callback) {
        this.orderBase = orderBase;
        this.orderDetails = orderDetails;
        this.printedDetails = printedDetails;
        this.orderId = orderId;
        this.order = order;
        this.sendResult = sendResult;
        this.eventType = eventType;
        this.completedListener = completedListener;
        this.callback = callback;
    }

    @Override
    public void onNoPrintActionAndContinue() {
        // Neither this outcome nor direct printing tells the completion listener anything; only
        // the callback hears of it.
        CommonBussiness.hideProgressDialog();
        if (this.callback != null) {
            this.callback.onSuccess();
        }
    }

    @Override
    public void onPrintDirectAndContinue() {
        CommonBussiness.hideProgressDialog();
        if (this.callback != null) {
            this.callback.onSuccess();
        }
    }

    @Override
    public void onPrintFailed() {
        try {
            CommonBussiness.hideProgressDialog();
            // A failed print still reports onSuccess to the callback; the failure itself reaches
            // only the completion listener.
            if (this.callback != null) {
                this.callback.onSuccess();
            }
            if (this.completedListener != null) {
                this.completedListener.onPrintError();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onPrintViaPCCompleted(PrintDataUpdated printDataUpdated) {
        try {
            try {
                // Writes commit only if every step up to setTransactionSuccessful succeeds;
                // endTransaction in the finally block commits then and rolls back otherwise, after
                // which the exception is only logged and the method carries on.
                MSDBManager.getSingleton().database.beginTransaction();
                // Edit mode and status changes are made on the in-memory objects, so they remain
                // even if the transaction rolls back.
                this.orderBase.setEditMode(EditMode.EDIT.getValue());
                for (Object obj : this.orderDetails) {
                    OrderDetailBase detailBase = (OrderDetailBase) obj;
                    detailBase.setEditMode(EditMode.EDIT.getValue());
                    // Only NOT_SEND rows advance to SENT; rows in any other status keep it.
                    if (detailBase.getOrderDetailStatus() == OrderDetailStatus.NOT_SEND.getValue()) {
                        detailBase.setOrderDetailStatus(OrderDetailStatus.SENT.getValue());
                    }
                    // The first printed row with the same OrderDetailID wins; rows absent from
                    // printedDetails keep their print fields.
                    for (Object printedObj : this.printedDetails) {
                        OrderDetailBase printedDetail = (OrderDetailBase) printedObj;
                        if (TextUtils.equals(detailBase.getOrderDetailID(), printedDetail.getOrderDetailID())) {
                            detailBase.setPrintStatus(printedDetail.isPrintStatus());
                            detailBase.setSendKitchenBarDate(printedDetail.getSendKitchenBarDate());
                            detailBase.setSendKitchenBarGroupID(printedDetail.getSendKitchenBarGroupID());
                            break;
                        }
                    }
                }
                SQLiteOrderBL.getInstance().onlyUpdateOrderMasterAndDetailDBLocal(this.orderBase, this.orderDetails, null, false);
                // Which change-info update runs depends on the isMultiServeDishOnDevice
                // permission.
                if (PermissionManager.getInstance().isMultiServeDishOnDevice()) {
                    SQLiteOrderBL.getInstance().updateChangeInfoOrder(this.orderId, true, false);
                } else {
                    SQLiteOrderBL.getInstance().updateChangeInforOrder(this.orderId, false);
                }
                MSDBManager.getSingleton().database.setTransactionSuccessful();
            } catch (Exception e) {
                MISACommon.logException(e);
            } finally {
                MSDBManager.getSingleton().database.endTransaction();
            }
            // Runs outside the transaction, so it happens even after a rollback; an exception
            // here, such as from a null sendResult, falls to the outer catch and skips the event,
            // both listeners and the dialog hide.
            CommonBussiness.logOrderSendKitchen(this.order, this.sendResult.getOrderDetailList());
            // Has its own catch, so a failed load or publish is logged without stopping the
            // listener calls.
            try {
                EventOrderBuilder.newInstance()
                        .withOrderId(this.orderId)
                        .setLoadOrderDetails(true)
                        .setLoadDinningTables(true)
                        .withEventType(this.eventType)
                        .withEmployee(AppController.employee)
                        .loadAndPublish();
            } catch (Exception e) {
                MISACommon.logException(e);
            }
            // Completion listener first, then the callback, then the progress dialog is hidden.
            if (this.completedListener != null) {
                this.completedListener.onPrintCompleted();
            }
            if (this.callback != null) {
                this.callback.onSuccess();
            }
            CommonBussiness.hideProgressDialog();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
}
