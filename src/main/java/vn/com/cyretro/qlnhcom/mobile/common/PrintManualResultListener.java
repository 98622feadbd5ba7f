/*
 * Reacts to the outcome of printing an order's kitchen and bar items when handling is manual. The
 * two continue callbacks only close the progress dialog. The failure callback also rolls back a
 * guest check turn and reports an error. On PC print success it saves the updated detail status to
 * the local database in one transaction, posts print and kitchen-sync events, publishes an order
 * event and then reports completion. The dialog and completion listener may be null, and every use
 * of them is guarded.
 */
package vn.com.cyretro.qlnhcom.mobile.common;

import android.app.ProgressDialog;
import android.text.TextUtils;

import java.util.List;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.AppController;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.MSDBManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.OrderDetailStatus;
import vn.com.cyretro.qlnhcom.enums.OrderType;
import vn.com.cyretro.qlnhcom.eventsourcing.entities.EnumEventType;
import vn.com.cyretro.qlnhcom.eventsourcing.event.factory.EventOrderBuilder;
import vn.com.cyretro.qlnhcom.listener.IPrintOrderBaseByManualHandleResultListener;
import vn.com.cyretro.qlnhcom.listener.IPrintOrderCompleted;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.OrderBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.OrderDetailBase;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.PrintDataUpdated;
import vn.com.cyretro.qlnhcom.object.SendKitchenResult;
import vn.com.cyretro.qlnhcom.printer.printorderview.PrintOrderUtils;

class PrintManualResultListener implements IPrintOrderBaseByManualHandleResultListener {
    final SendKitchenBarListener outer;
    final OrderBase orderBase;
    final List orderDetails;
    final List updatedDetails;
    final String orderId;
    final Order order;
    final List printedItems;
    final SendKitchenResult sendResult;
    final EnumEventType.EnumOrderEventType eventType;
    final IPrintOrderCompleted completed;
    final ProgressDialog dialog;
    PrintManualResultListener(SendKitchenBarListener outer,
        OrderBase orderBase,
        List orderDetails,
        List updatedDetails,
        String orderId,
        Order order,
        List printedItems,
        SendKitchenResult sendResult,
        EnumEventType.EnumOrderEventType eventType,
        IPrintOrderCompleted completed,
        ProgressDialog dialog) {
        super();
        this.outer = outer;
        this.orderBase = orderBase;
        this.orderDetails = orderDetails;
        this.updatedDetails = updatedDetails;
        this.orderId = orderId;
        this.order = order;
        this.printedItems = printedItems;
        this.sendResult = sendResult;
        this.eventType = eventType;
        this.completed = completed;
        this.dialog = dialog;
    }
    
    /**
     * Neither continue path notifies the completion listener; they only close the dialog.
     */
    @Override
    public void onNoPrintActionAndContinue() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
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
            // Undoes one guest check turn, so a turn of 3 becomes 2. This happens only when
            // shouldShowPrintInfo(false) holds, the order is at-restaurant and at least one item
            // was printed.
            if (MISACommon.shouldShowPrintInfo(false) && order.getEOrderType() == OrderType.AT_RESTAURANT && printedItems.size() > 0) {
                order.setGuestCheckTurn(order.getGuestCheckTurn() - 1);
            }
            if (completed != null) {
                completed.onPrintError();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void onPrintViaPCCompleted(PrintDataUpdated printDataUpdated) {
        try {
            // Cap nhat trang thai detail don hang
            boolean committed = false;
            // committed records that setTransactionSuccessful ran. An exception from the event
            // posts after that point is then only logged, with no print error and no early return.
            try {
                MSDBManager.getSingleton().database.beginTransaction();
                // Cap nhat trang thai don hang va chi tiet don hang
                 // Chinh lai editMode cua order truoc khi luu DB local
                orderBase.setEditMode(EditMode.EDIT.getValue());
                // Every original detail is set to EDIT, and only NOT_SEND details become SENT. The
                // raw lists are cast, so an element that is not an OrderDetailBase throws
                // ClassCastException, and the transaction then rolls back.
                for (OrderDetailBase orderBeforeEdit: (List<OrderDetailBase>) orderDetails) {
                    // Chinh lai editMode cua order detail truoc khi luu DB local
                    orderBeforeEdit.setEditMode(EditMode.EDIT.getValue());
                    // Chinh lai orderDetailStatus cua order detail truoc khi luu DB local
                    if (orderBeforeEdit.getOrderDetailStatus() == OrderDetailStatus.NOT_SEND.getValue()) {
                        orderBeforeEdit.setOrderDetailStatus(OrderDetailStatus.SENT.getValue());
                    }
        
                    // Matches details by ID with a linear scan and copies only print status, send
                    // date and group ID from the first match. A detail with no match keeps its old
                    // values.
                    for (OrderDetailBase newOrderDetail: (List<OrderDetailBase>) updatedDetails) {
                        // Chi can cap nhat lai ngay gui bep, trang thai in, va group id
                        if (TextUtils.equals(orderBeforeEdit.getOrderDetailID(), newOrderDetail.getOrderDetailID())) {
                            orderBeforeEdit.setPrintStatus(newOrderDetail.isPrintStatus());
                            orderBeforeEdit.setSendKitchenBarDate(newOrderDetail.getSendKitchenBarDate());
                            orderBeforeEdit.setSendKitchenBarGroupID(newOrderDetail.getSendKitchenBarGroupID());
                            break;
                        }
                    }
                }
        
                // Runs inside the open transaction. If this or the change-tag update throws,
                // nothing is written.
                SQLiteOrderBL.getInstance().onlyUpdateOrderMasterAndDetailDBLocal(orderBase, orderDetails, null, false);
                // Tags the order as a change
                if (PermissionManager.getInstance().isMultiServeDishOnDevice()) {
                    SQLiteOrderBL.getInstance().updateChangeInfoOrder(orderId, true, false);
                }
                else {
                    SQLiteOrderBL.getInstance().updateChangeInforOrder(orderId, false);
                }
                
                // The transaction is marked successful before the event posts below. A throw in
                // postOrderPrintEvent or logOrderSendKitchen therefore still commits the database
                // changes at endTransaction.
                MSDBManager.getSingleton().database.setTransactionSuccessful();
                committed = true;
                // Gửi những món đã in
                PrintOrderUtils.postOrderPrintEvent(order, printedItems);
                // Đồng bộ trạng thái chế biến món ăn
                CommonBussiness.logOrderSendKitchen(order, sendResult.getOrderDetailList());
            } catch (Exception ex) {
                MISACommon.logException(ex);
                // Before commit, the error is reported and the method returns, and the finally
                // block rolls the transaction back. After commit, control falls through to
                // publishing and completion.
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
                // Runs on every path out of the try. It commits only if setTransactionSuccessful
                // was reached.
                MSDBManager.getSingleton().database.endTransaction();
            }
            try {
                // The order event is published once the local update is committed, and it reloads
                // details and tables from the DB.
                EventOrderBuilder.newInstance().withOrderId(orderId)
                    .setLoadOrderDetails(true).setLoadDinningTables(true)
                    .withEventType(eventType)
                    .withEmployee(AppController.employee)
                    .loadAndPublish();
            } catch (Exception ptEx) {
                MISACommon.logException(ptEx);
            }
            // The completed callback and dialog dismissal still run when the event publishing threw.
            if (completed != null) {
                completed.onPrintCompleted();
            }
            if (dialog != null) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            // Logs anything thrown by the completion listener or by the dialog dismissal instead
            // of passing it on.
            MISACommon.logException(e);
        }
    }
    
}
