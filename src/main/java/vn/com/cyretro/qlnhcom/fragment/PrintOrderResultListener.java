/*
 * Holds everything one send-to-kitchen save needs and handles the result of the print step that
 * comes before the save. When the order is sent straight to the printer or nothing is printed, the
 * prepared order is saved through SaveOrderDataBussines with a result callback that reads this
 * object's fields. When printing goes through a PC, the local rows are written here in one
 * transaction. A failed write is reported to the fragment as a failed send; after a commit, print
 * events are posted, the audit is logged and the caller's ISaveOrder is notified.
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
import vn.com.cyretro.qlnhcom.mobile.db.OrderDB;
import vn.com.cyretro.qlnhcom.mobile.db.OrderDetailDB;
import vn.com.cyretro.qlnhcom.object.PrepareOrderData;
import vn.com.cyretro.qlnhcom.object.PrepareOrderDetailDataResult;
import vn.com.cyretro.qlnhcom.object.PrintDataUpdated;
import vn.com.cyretro.qlnhcom.object.TimeSendKitchenInfo;
import vn.com.cyretro.qlnhcom.printer.printorderview.PrintOrderUtils;

class PrintOrderResultListener implements IPrintOrderWithSaveOrderByManualHandleResultListener {
    final AddOrderFragment fragment;
    final PrepareOrderData data;
    /**
     * Passed to the table update and to the retry dialog.
     */
    final List details;
    final SaveType saveType;
    final boolean reloadAfterSave;
    final TimeSendKitchenInfo timeInfo;
    final ISaveOrder saveCallback;
    /**
     * Passed to the retry dialog, and by OrderSaveResultCallback to the kitchen history and
     * kitchen date writes.
     */
    final List detailList;
    final PrepareOrderDetailDataResult detailDataResult;

    PrintOrderResultListener(AddOrderFragment addOrderFragment, PrepareOrderData prepareOrderData, List list, SaveType saveType, boolean z, TimeSendKitchenInfo timeSendKitchenInfo, ISaveOrder iSaveOrder, List list2) {
        this.fragment = addOrderFragment;
        this.data = prepareOrderData;
        this.details = list;
        this.saveType = saveType;
        this.reloadAfterSave = z;
        this.timeInfo = timeSendKitchenInfo;
        this.saveCallback = iSaveOrder;
        this.detailList = list2;
        // Read once here from the prepared data, so a later change to that data's detail result is
        // not seen by this listener or by its callbacks.
        this.detailDataResult = prepareOrderData.getPrepareOrderDetailDataResult();
    }

    @Override
    public void onPrintDirectAndContinue() {
        try {
            // Direct printing uses SaveOrderResultCallback, whereas the no-print path uses
            // OrderSaveResultCallback.
            SaveOrderDataBussines.getInstance().savePreparedOrder(this.data, null, OrderEditAction.SEND_KITCHEN_BAR, new SaveOrderResultCallback(this));
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * After the print via PC succeeds, local order data and reprint history are stored in one
     * transaction; failures there are logged and the flow reports a failed send.
     */
    @Override
    public void onPrintViaPCCompleted(PrintDataUpdated printDataUpdated) {
        try {
            // Set only after setTransactionSuccessful, so it is true exactly when the writes are
            // committed.
            boolean saved = false;
            try {
                MSDBManager.getSingleton().database.beginTransaction();
                OrderDB.getInstance().saveData(this.data.getOrderBaseToSync());
                PrepareOrderDetailDataResult prepareOrderDetailDataResult = this.detailDataResult;
                if (prepareOrderDetailDataResult != null) {
                    OrderDetailDB.getInstance().saveData(prepareOrderDetailDataResult.getDetailDeleteLocalList(), false);
                    OrderDetailDB.getInstance().saveData(prepareOrderDetailDataResult.getDetailUpdateLocalList(), false);
                }
                SQLiteOrderTabletBL.getInstance().handleUpdateAfterSaveOrderTabletFromServiceSuccess(this.data.getOrder(), this.details, this.fragment.tableReferences, null);
                this.fragment.saveOrderChanges(this.saveType, this.reloadAfterSave);
                this.fragment.afterReprintHistorySaved(true, printDataUpdated.getReprintHistoryBaseList());
                MSDBManager.getSingleton().database.setTransactionSuccessful();
                saved = true;
            } catch (Exception e3) {
                MISACommon.logException(e3);
            } finally {
                MSDBManager.getSingleton().database.endTransaction();
            }
            // Reported after the rollback, so the reload reads no uncommitted rows.
            if (!saved) {
                this.fragment.onSendKitchenBarResult(false, this.reloadAfterSave, this.timeInfo);
                return;
            }
            // A failure to post the label event is logged on its own and does not stop the check
            // print, the audit or the success callbacks.
            try {
                EventBus.getDefault().post(new OrderPrintData(this.fragment.order, printDataUpdated.getPrintLabelData()));
            } catch (Exception e) {
                MISACommon.logException(e);
            }
            PrintOrderUtils.postOrderPrintEvent(this.fragment.order, this.data.getOrderDetailListForPrintCheckItem());
            AuditingLogBuilder.logPreparedOrder(this.data);
            this.fragment.onSendKitchenBarResult(true, this.reloadAfterSave, this.timeInfo);
            ISaveOrder iSaveOrder = this.saveCallback;
            if (iSaveOrder != null) {
                iSaveOrder.onSaveOrderSuccess();
            }
        } catch (Exception e2) {
            MISACommon.logException(e2);
        }
    }

    @Override
    public void onPrintFailed() {
    }

    @Override
    public void onNoPrintActionAndContinue() {
        try {
            // The save result goes to OrderSaveResultCallback, which handles the retry and
            // conflict dialogs and the local writes.
            SaveOrderDataBussines.getInstance().savePreparedOrder(this.data, null, OrderEditAction.SEND_KITCHEN_BAR, new OrderSaveResultCallback(this));
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onRetryAction(int i) {
        try {
            // The action code is ignored. Every retry reopens the same dialog with the state
            // captured for this save.
            this.fragment.showRetryDialog(this.detailList, this.saveType, this.data, this.timeInfo, false, false, this.details, this.reloadAfterSave, this.saveCallback);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
}
