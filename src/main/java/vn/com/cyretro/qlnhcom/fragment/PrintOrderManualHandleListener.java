/*
 * Holds everything needed to save a prepared order together with the user's print choice, and
 * reacts to that choice. For "no print" and "print directly" it starts savePreparedOrder with an
 * OrderSaveNoPrintCallback or an OrderSaveWithPrintCallback built over this object; those
 * callbacks read its fields for the local save, printing and retries. When printing through a PC
 * has completed, it does the local save itself, records the reprint history, posts the print data
 * and notifies the fragment and caller. A retry request reopens the retry dialog with the same
 * arguments.
 */
package vn.com.cyretro.qlnhcom.fragment;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import vn.com.cyretro.qlnhcom.business.AuditingLogBuilder;
import vn.com.cyretro.qlnhcom.business.SaveOrderDataBussines;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.database.MSDBManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderTabletBL;
import vn.com.cyretro.qlnhcom.enums.OrderEditAction;
import vn.com.cyretro.qlnhcom.enums.SaveType;
import vn.com.cyretro.qlnhcom.fragment.printorder.OrderPrintData;
import vn.com.cyretro.qlnhcom.listener.IPrintOrderWithSaveOrderByManualHandleResultListener;
import vn.com.cyretro.qlnhcom.listener.ISaveOrder;
import vn.com.cyretro.qlnhcom.listener.ISavingOrderResultCallback;
import vn.com.cyretro.qlnhcom.mobile.db.OrderDB;
import vn.com.cyretro.qlnhcom.mobile.db.OrderDetailDB;
import vn.com.cyretro.qlnhcom.object.PrepareOrderData;
import vn.com.cyretro.qlnhcom.object.PrintDataUpdated;
import vn.com.cyretro.qlnhcom.printer.printorderview.PrintOrderUtils;

class PrintOrderManualHandleListener implements IPrintOrderWithSaveOrderByManualHandleResultListener {
    final SaveType saveType;
    final PrepareOrderData prepareData;
    final AddOrderFragment fragment;
    final boolean isPrintRequired;
    final boolean isPrint;
    final ISaveOrder saveOrderListener;
    /**
     * retryList and orderDetails are raw lists passed through unchanged: both go to the retry
     * dialog, and orderDetails also goes to the local tablet update after a save.
     */
    final List retryList;
    final List orderDetails;
    final boolean isPartialSave;
    final OrderEditAction editAction;

    /**
     * Parameter order differs from field order, and booleans sit side by side (isPartialSave,
     * isPrint), so swapped arguments still compile and silently change which print branches the
     * callbacks take.
     */
    PrintOrderManualHandleListener(AddOrderFragment fragment,
                                          PrepareOrderData prepareData,
                                          List orderDetails,
                                          SaveType saveType,
                                          boolean isPartialSave,
                                          boolean isPrint,
                                          ISaveOrder saveOrder,
                                          OrderEditAction editAction,
                                          boolean isPrintRequired,
                                          List retryList) {
        this.fragment = fragment;
        this.prepareData = prepareData;
        this.orderDetails = orderDetails;
        this.saveType = saveType;
        this.isPartialSave = isPartialSave;
        this.isPrint = isPrint;
        this.saveOrderListener = saveOrder;
        this.editAction = editAction;
        this.isPrintRequired = isPrintRequired;
        this.retryList = retryList;
    }

    @Override
    public void onNoPrintActionAndContinue() { // Lưu order, không in
        try {
            ISavingOrderResultCallback saveNoPrintCallback = new OrderSaveNoPrintCallback(this);
            // Only the callback type differs from onPrintDirectAndContinue; both paths pass the
            // same prepared data and edit action.
            SaveOrderDataBussines.getInstance().savePreparedOrder(prepareData, null, editAction, saveNoPrintCallback);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void onPrintDirectAndContinue() { // Lưu order rồi in trực tiếp
        try {
            ISavingOrderResultCallback saveWithPrintCallback = new OrderSaveWithPrintCallback(this);
            SaveOrderDataBussines.getInstance().savePreparedOrder(prepareData, null, editAction, saveWithPrintCallback);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void onPrintViaPCCompleted(PrintDataUpdated data) { // In qua PC xong: lưu order local rồi gửi dữ liệu in
        try {
            // Steps 1 to 5 share one transaction. If any of them throws, the exception is only
            // logged and setTransactionSuccessful is skipped, so everything rolls back. Steps 6
            // and 7 are skipped after a rollback.
            try {
                // Unlike the save callbacks, step 3 here receives null as the event type, and step
                // 5 stores the reprint history taken from the PC print result.
                MSDBManager.getSingleton().database.beginTransaction();

                // 1. Lưu OrderBase
                OrderDB.getInstance().saveData(prepareData.getOrderBaseToSync());

                // 2. Lưu Details
                if (prepareData.getPrepareOrderDetailDataResult() != null) {
                    OrderDetailDB.getInstance().saveData(prepareData.getPrepareOrderDetailDataResult().getDetailDeleteLocalList(),false);
                    OrderDetailDB.getInstance().saveData(prepareData.getPrepareOrderDetailDataResult().getDetailUpdateLocalList(),false);
                }

                // 3. Đồng bộ Local
                SQLiteOrderTabletBL.getInstance().handleUpdateAfterSaveOrderTabletFromServiceSuccess(
                        prepareData.getOrder(), orderDetails, fragment.tableReferences, null);

                // 4. LƯU LOG LỊCH SỬ
                fragment.saveOrderChanges(saveType, isPartialSave);

                // 5. Lưu lịch sử in lại
                fragment.afterReprintHistorySaved(isPrint,data.getReprintHistoryBaseList());

                MSDBManager.getSingleton().database.setTransactionSuccessful();
            } catch (Exception e) {
                MISACommon.logException(e);
                // The finally block still ends the transaction before this return takes effect.
                return;
            } finally {
                // Lỗi khi kết thúc transaction sẽ bỏ qua các bước sau
                MSDBManager.getSingleton().endTransaction();
            }

            // 6. POST label in (cho tem)
            if (isPrint) {
                try {
                    // The label print data comes from the PC print result and is paired with the
                    // fragment's current order; a failure to post it is only logged, so the
                    // print-event call below still runs.
                    EventBus.getDefault().post(new OrderPrintData(this.fragment.order, data.getPrintLabelData()));
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
                // This uses fragment.order, not prepareData.getOrder(), so it depends on the
                // fragment's current state.
                PrintOrderUtils.postOrderPrintEvent(fragment.order, prepareData.getOrderDetailListForPrintCheckItem());
            }

            // 7. Audit log
           AuditingLogBuilder.logPreparedOrder(prepareData);
            // onSaveOrderSuccessContinue runs before the external listener is notified. It does
            // not run when the local transaction rolled back.
            fragment.onSaveOrderSuccessContinue();
            if (saveOrderListener != null) saveOrderListener.onSaveOrderSuccess();
        } catch (Exception ex) {
            // Any other exception, including one from ending the transaction, is only logged; this
            // path shows no retry dialog.
            MISACommon.logException(ex);
        }
    }

    @Override
    public void onPrintFailed() {
    }

    @Override
    public void onRetryAction(int errorOrder) {
        try {
            // Reopens the retry dialog with the save context stored at construction.
            fragment.showRetryDialogWithoutTime(retryList, saveType, prepareData, isPrintRequired, isPrint, orderDetails, isPartialSave, saveOrderListener);
        } catch (Exception exception) {
            MISACommon.logException(exception);
        }
    }
}
