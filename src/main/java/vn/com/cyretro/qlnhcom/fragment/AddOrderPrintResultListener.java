/*
 * Receives the outcome of the print-and-save prompt for an order being added and routes it to a
 * save path. Without printing, or when printing directly, it hands the prepared order to
 * SaveOrderDataBussines with AddOrderSaveCallback or AddOrderPrintSaveCallback, and both of those
 * read this object's fields. After printing through a PC it writes the order to the local database
 * itself, then notifies the fragment and the caller. Retries reopen the fragment's retry dialog
 * with the same captured arguments, so a retry repeats the same save.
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
import vn.com.cyretro.qlnhcom.object.PrintDataUpdated;
import vn.com.cyretro.qlnhcom.printer.printorderview.PrintOrderUtils;

class AddOrderPrintResultListener implements IPrintOrderWithSaveOrderByManualHandleResultListener {
    final AddOrderFragment fragment;
    final PrepareOrderData data;
    final List orderDetails;
    final SaveType saveType;
    final boolean isCompleted;
    final boolean isReprint;
    final ISaveOrder saveOrderListener;
    final OrderEditAction orderEditAction;
    /**
     * Read by AddOrderPrintSaveCallback to decide whether to print after saving; here it is only
     * forwarded to the retry dialog.
     */
    final boolean printEnabled;
    /**
     * Only forwarded to the retry dialog, here and in both save callbacks.
     */
    final List retryItems;

    AddOrderPrintResultListener(AddOrderFragment fragment, PrepareOrderData data, List orderDetails, SaveType saveType,
                                 boolean isCompleted, boolean isReprint,
                                 ISaveOrder saveOrderListener, OrderEditAction orderEditAction, boolean printEnabled, List retryItems) {
        this.fragment = fragment;
        this.data = data;
        this.orderDetails = orderDetails;
        this.saveType = saveType;
        this.isCompleted = isCompleted;
        this.isReprint = isReprint;
        this.saveOrderListener = saveOrderListener;
        this.orderEditAction = orderEditAction;
        this.printEnabled = printEnabled;
        this.retryItems = retryItems;
    }

    @Override
    public void onNoPrintActionAndContinue() {
        try {
            SaveOrderDataBussines.getInstance().savePreparedOrder(data, null, orderEditAction,
                new AddOrderSaveCallback(this));
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onPrintDirectAndContinue() {
        try {
            // Shown before the save starts; AddOrderPrintSaveCallback dismisses it on each of its
            // outcomes, including the SETTING_PRINT early return.
            fragment.showProgressDialog();
            SaveOrderDataBussines.getInstance().savePreparedOrder(data, null, orderEditAction,
                new AddOrderPrintSaveCallback(this));
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onPrintViaPCCompleted(PrintDataUpdated updated) {
        try {
            {
                // The order row, detail deletions and updates, tablet state and fragment changes
                // are written in one transaction. An exception before setTransactionSuccessful
                // leaves the transaction unmarked, so endTransaction in finally does not commit
                // it, and the method returns before any event or success callback.
                MSDBManager.getSingleton().database.beginTransaction();
                OrderDB.getInstance().saveData(data.getOrderBaseToSync());
                if (data.getPrepareOrderDetailDataResult() != null) {
                    OrderDetailDB.getInstance().saveData(data.getPrepareOrderDetailDataResult().getDetailDeleteLocalList(), false);
                    OrderDetailDB.getInstance().saveData(data.getPrepareOrderDetailDataResult().getDetailUpdateLocalList(), false);
                }
                // No event type is passed here, unlike the save callbacks, which forward the one
                // returned by the service.
                SQLiteOrderTabletBL.getInstance().handleUpdateAfterSaveOrderTabletFromServiceSuccess(data.getOrder(), orderDetails, fragment.tableReferences, null);
                fragment.saveOrderChanges(saveType, isCompleted);
                fragment.afterReprintHistorySaved(isReprint, updated.getReprintHistoryBaseList());
                MSDBManager.getSingleton().database.setTransactionSuccessful();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
            return;
        } finally {
            try {
                MSDBManager.getSingleton().database.endTransaction();
            } catch (Exception e) {
                MISACommon.logException(e);
                // A return inside finally also ends the method, so a failure to close the
                // transaction skips notification just as a write failure does.
                return;
            }
        }

        try {

            // Reprints publish the updated label data and the check-item print event; ordinary
            // saves after PC printing publish neither.
            if (isReprint) {
                try {
                    EventBus.getDefault().post(new OrderPrintData(fragment.order, updated.getPrintLabelData()));
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
                PrintOrderUtils.postOrderPrintEvent(fragment.order, data.getOrderDetailListForPrintCheckItem());
            }

            // Audit logging, fragment success and the caller's listener run only after the
            // transaction block finished without an exception. An exception in any of them is
            // logged and stops the steps that follow it.
            AuditingLogBuilder.logPreparedOrder(data);

            fragment.onSaveOrderSuccess(isCompleted);
            if (saveOrderListener != null)
                saveOrderListener.onSaveOrderSuccess();

        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Nothing is saved or shown when PC printing fails.
     */
    @Override
    public void onPrintFailed() {

    }

    @Override
    public void onRetryAction(int flag) {
        try {
            // The flag is ignored; the dialog is reopened with exactly the arguments captured at
            // construction.
            fragment.showRetryDialogWithoutTime(retryItems, saveType, data, printEnabled, isReprint, orderDetails, isCompleted, saveOrderListener);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
}
