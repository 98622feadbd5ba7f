/*
 * Handles the result of saving a prepared order when the user chose to print directly, reading its
 * save context from a PrintOrderManualHandleListener. Failure handling matches the no-print
 * callback: close the progress dialog, then show a concurrency conflict, log a server error, or
 * offer a retry. On success it commits the order base, details, tablet state and change history in
 * one local transaction. Then, depending on isPrint, isPrintRequired, whether printing is enabled
 * and the printer check, it posts print events on the EventBus. After that it runs the audit log,
 * the fragment's continuation and the caller's listener.
 */
package vn.com.cyretro.qlnhcom.fragment;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import vn.com.cyretro.qlnhcom.business.AuditingLogBuilder;
import vn.com.cyretro.qlnhcom.business.OrderChangedHistoryBusiness;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.MSDBManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderChangedHistoryBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderTabletBL;
import vn.com.cyretro.qlnhcom.enums.PushEventType;
import vn.com.cyretro.qlnhcom.enums.OrderSaveErrorType;
import vn.com.cyretro.qlnhcom.eventsourcing.entities.EnumEventType;
import vn.com.cyretro.qlnhcom.fragment.printorder.WeighItemPrintData;
import vn.com.cyretro.qlnhcom.fragment.printorder.OrderPrintData;
import vn.com.cyretro.qlnhcom.listener.ISavingOrderResultCallback;
import vn.com.cyretro.qlnhcom.mobile.db.OrderDB;
import vn.com.cyretro.qlnhcom.mobile.db.OrderDetailDB;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderChangedHistory;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.printer.PrintCommon;
import vn.com.cyretro.qlnhcom.printer.printorderview.PrintOrderUtils;

class OrderSaveWithPrintCallback implements ISavingOrderResultCallback {
    final PrintOrderManualHandleListener listener;

    OrderSaveWithPrintCallback(PrintOrderManualHandleListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSaveOrderFailed() {
        try {
            listener.fragment.dismissProgressDialog();
            listener.fragment.showRetryDialogWithoutTime(listener.retryList, listener.saveType, listener.prepareData, listener.isPrintRequired, listener.isPrint, listener.orderDetails, listener.isPartialSave, listener.saveOrderListener);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void onSaveOrderFailedWithErrorType(int errorType) {
        try {
            listener.fragment.dismissProgressDialog();
            // Concurrency-conflict codes are checked before the server-exception and
            // existing-order codes; only unmatched codes lead to the retry dialog.
            PushEventType paymentErrorType = MISACommon.getOrderDetailErrorType(errorType);
            if (paymentErrorType != null) {
                listener.fragment.showConcurrencyConflict(paymentErrorType);
                return;
            }
            if (errorType == OrderSaveErrorType.SERVER_EXCEPTION.getValue() || errorType == OrderSaveErrorType.ORDER_EXIST.getValue()) {
                listener.fragment.logSaveOrderServerException(listener.saveType);
                return;
            }
            listener.fragment.showRetryDialogWithoutTime(listener.retryList, listener.saveType, listener.prepareData, listener.isPrintRequired, listener.isPrint, listener.orderDetails, listener.isPartialSave, listener.saveOrderListener);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void onSaveOrderSuccess(Order order, List<OrderDetail> listDetail, List<OrderDetail> prepareOrderDetailForPrint, EnumEventType.EnumOrderEventType typeSentFromServer) {
        try {
            try {
                // An exception in steps 1 to 4 is only logged; setTransactionSuccessful is then
                // skipped so endTransaction rolls back, and the print and success steps still run.
                MSDBManager.getSingleton().database.beginTransaction();
                // 1. Lưu OrderBase
                OrderDB.getInstance().saveData(listener.prepareData.getOrderBaseToSync());

                // 2. Lưu Details
                if (listener.prepareData.getPrepareOrderDetailDataResult() != null) {
                    OrderDetailDB.getInstance().saveData(listener.prepareData.getPrepareOrderDetailDataResult().getDetailDeleteLocalList(),false);
                    OrderDetailDB.getInstance().saveData(listener.prepareData.getPrepareOrderDetailDataResult().getDetailUpdateLocalList(),false);
                }

                // 3. Đồng bộ Local
                SQLiteOrderTabletBL.getInstance().handleUpdateAfterSaveOrderTabletFromServiceSuccess(
                        listener.prepareData.getOrder(), listener.orderDetails, listener.fragment.tableReferences, typeSentFromServer);

                // 4. LƯU LOG LỊCH SỬ
                listener.fragment.saveOrderChanges(listener.saveType, listener.isPartialSave);
                MSDBManager.getSingleton().database.setTransactionSuccessful();
            } catch (Exception e) {
                MISACommon.logException(e);
            } finally {
                // Lỗi khi kết thúc transaction được xử lý như lưu thất bại
                MSDBManager.getSingleton().database.endTransaction();
            }
            // The printer block runs only when printing was requested or required and printing is
            // enabled; for example isPrintRequired true, isPrint false and a PROCESS_PRINT check
            // post only a WeighItemPrintData already marked as printed, with no OrderPrintData and
            // no postOrderPrintEvent call.
            if (listener.isPrintRequired || listener.isPrint) {
                if (PrintCommon.isPrintEnabled()) {
                    try {
                        if (listener.isPrint) {
                            // The order ID here comes from the prepared order base, not from the
                            // order returned by the save.
                            EventBus.getDefault().post(new OrderPrintData(listener.prepareData.getOrderBaseToSync().getOrderID()));
                        }
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                    // Defaults to CANCEL_PRINT, so when the fragment has no printCommon nothing
                    // else in this block is posted beyond the OrderPrintData above.
                    PrintCommon.PrintAction checkPrintState = PrintCommon.PrintAction.CANCEL_PRINT;

                    if (listener.fragment.printCommon != null) {
                        checkPrintState = listener.fragment.printCommon.checkPrintState(listener.fragment.getActivity(), listener.fragment.getChildFragmentManager(), false);
                    }
                    if (checkPrintState == PrintCommon.PrintAction.PROCESS_PRINT) {
                        if (listener.isPrint) {
                            // Tra cứu danh sách món in sẽ gửi về cho máy in
                            if (PermissionManager.getInstance().canUseOnDevice()) {
                                // The change history is looked up before saveOrderChangeHistory is
                                // called for the same order, so the posted print data carries the
                                // record as read before that call.
                                OrderChangedHistory orderChangedHistory = SQLiteOrderChangedHistoryBL.getInstance().getOrderChangedHistoryByRefID(listener.prepareData.getOrderBaseToSync().getOrderID());
                                OrderChangedHistoryBusiness.saveOrderChangeHistory(false, listener.prepareData.getOrderBaseToSync().getOrderID(),true);
                                // With isPrint set, WeighItemPrintData is posted only when
                                // isSelectPrintOrder is on; the device-permission check decides
                                // whether the history is saved and attached to it.
                                if (MISACommon.isSelectPrintOrder()) {
                                    EventBus.getDefault().post(new WeighItemPrintData(listener.prepareData.getOrderBaseToSync().getOrderID(), true, orderChangedHistory));
                                }
                            } else {
                                if (MISACommon.isSelectPrintOrder()) {
                                    EventBus.getDefault().post(new WeighItemPrintData(listener.prepareData.getOrderBaseToSync().getOrderID(), true));
                                }
                            }
                        } else {
                            // When only isPrintRequired holds, the data is posted already flagged
                            // as printed and without the isSelectPrintOrder check.
                            WeighItemPrintData printData = new WeighItemPrintData(listener.prepareData.getOrderBaseToSync().getOrderID(), true);
                            printData.setPrinted(true);
                            EventBus.getDefault().post(printData);
                        }
                    }
                }
            }
            if (listener.isPrint) {
                // This runs whenever isPrint is set, regardless of the printing-enabled flag and
                // the printer check above.
                PrintOrderUtils.postOrderPrintEvent(order, listener.prepareData.getOrderDetailListForPrintCheckItem());
            }
            AuditingLogBuilder.logPreparedOrder(listener.prepareData);
            // The fragment's continuation runs before the caller's listener; the progress dialog
            // is dismissed last.
            listener.fragment.onSaveOrderSuccessContinue();
            if (listener.saveOrderListener != null) {
                listener.saveOrderListener.onSaveOrderSuccess();
            }
            listener.fragment.dismissProgressDialog();
        } catch (Exception ex) {
            // An exception after the transaction body, whether from endTransaction, the printer
            // check, the later posts or the success steps, is treated as a failed save and the
            // retry dialog is offered.
            listener.fragment.dismissProgressDialog();
            listener.fragment.showRetryDialogWithoutTime(listener.retryList, listener.saveType, listener.prepareData, listener.isPrintRequired, listener.isPrint, listener.orderDetails, listener.isPartialSave, listener.saveOrderListener);
            MISACommon.logException(ex);
        }
    }
}
