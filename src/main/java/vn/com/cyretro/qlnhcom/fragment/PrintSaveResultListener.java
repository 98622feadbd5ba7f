/*
 * Holds the arguments of one add-order save and reacts to the print decision made before saving.
 * Both continue paths start the save through SaveOrderDataBussines with either NoPrintSaveCallback
 * or PrintDirectSaveCallback, and those callbacks read the package-private fields here. When
 * printing was done through a PC, onPrintViaPCCompleted does the local write itself, also storing
 * reprint history in the same transaction. It then posts print events, writes the audit log,
 * refreshes the order and calls the caller's callback. A retry request reopens the retry dialog
 * with the same arguments.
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

/**
 * Listener dispatching print/save results for the Add Order flow.
 */
class PrintSaveResultListener implements IPrintOrderWithSaveOrderByManualHandleResultListener {

    /**
     * Fields are set once in the constructor and read directly by both save callbacks.
     */
    final AddOrderFragment fragment;
    final PrepareOrderData data;
    final List selectedItems;
    final SaveType saveType;
    final boolean isRefresh;
    final boolean printItems;
    final boolean printOrder;
    final ISaveOrder saveCallback;
    final OrderEditAction editAction;
    /**
     * Used only to rebuild the retry dialog.
     */
    final List detailsToSave;

    PrintSaveResultListener(AddOrderFragment fragment, PrepareOrderData data,
                                    List selectedItems, SaveType saveType, boolean isRefresh,
                                    boolean printItems, boolean printOrder, ISaveOrder saveCallback,
                                    OrderEditAction editAction, List detailsToSave) {
        this.fragment = fragment;
        this.data = data;
        this.selectedItems = selectedItems;
        this.saveType = saveType;
        this.isRefresh = isRefresh;
        this.printItems = printItems;
        this.printOrder = printOrder;
        this.saveCallback = saveCallback;
        this.editAction = editAction;
        this.detailsToSave = detailsToSave;
    }

    @Override
    public void onNoPrintActionAndContinue() {
        try {
            // Only starts the save; the outcome arrives in NoPrintSaveCallback. An exception here
            // is only logged, with no retry and no change to the progress dialog.
            SaveOrderDataBussines.getInstance().savePreparedOrder(
                    data, null, editAction,
                    new NoPrintSaveCallback(this));
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onPrintDirectAndContinue() {
        try {
            // Same start as the no-print path, but the outcome goes to PrintDirectSaveCallback,
            // which also posts kitchen print events.
            SaveOrderDataBussines.getInstance().savePreparedOrder(
                    data, null, editAction,
                    new PrintDirectSaveCallback(this));
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * A print failure triggers nothing here.
     */
    @Override
    public void onPrintFailed() {
    }

    @Override
    public void onPrintViaPCCompleted(PrintDataUpdated printDataUpdated) {
        try {
            try {
                // Same local write as the save callbacks but with no event type. It also stores
                // the reprint history inside the transaction, so that history rolls back with the
                // rest.
                MSDBManager.getSingleton().database.beginTransaction();
                OrderDB.getInstance().saveData(data.getOrderBaseToSync());
                if (data.getPrepareOrderDetailDataResult() != null) {
                    OrderDetailDB.getInstance().saveData(
                            data.getPrepareOrderDetailDataResult().getDetailDeleteLocalList(), false);
                    OrderDetailDB.getInstance().saveData(
                            data.getPrepareOrderDetailDataResult().getDetailUpdateLocalList(), false);
                }
                SQLiteOrderTabletBL.getInstance().handleUpdateAfterSaveOrderTabletFromServiceSuccess(
                        data.getOrder(), selectedItems, fragment.tableReferences, null);

                fragment.saveOrderChanges(saveType, isRefresh);

                fragment.afterReprintHistorySaved(printItems, printDataUpdated.getReprintHistoryBaseList());
                MSDBManager.getSingleton().database.setTransactionSuccessful();
            } catch (Exception e) {
                MISACommon.logException(e);
                // A failed local write is logged and the method returns. The finally block still
                // ends the transaction, and no print event, audit, refresh or callback follows.
                return;
            } finally {
                MSDBManager.getSingleton().database.endTransaction();
            }

            if (printItems) {
                try {
                    // Uses the fragment's order and the label data returned by the PC print, not
                    // just the order ID. A failure posting it is only logged.
                    EventBus.getDefault().post(new OrderPrintData(fragment.order, printDataUpdated.getPrintLabelData()));
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
                // Lies outside the inner try, so if it throws, the outer catch skips the audit,
                // refresh and callback.
                PrintOrderUtils.postOrderPrintEvent(fragment.order, data.getOrderDetailListForPrintCheckItem());
            }
            AuditingLogBuilder.logPreparedOrder(data);
            // The refresh gets true when either items or the order were printed.
            fragment.editOrder(printItems || printOrder);
            if (saveCallback != null) {
                saveCallback.onSaveOrderSuccess();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onRetryAction(int retryCode) {
        try {
            // The retry code is not looked at; every code opens the same retry dialog with the
            // original arguments.
            fragment.showRetryDialogWithoutTime(
                    detailsToSave, saveType, data,
                    printOrder, printItems, selectedItems, isRefresh, saveCallback);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

}
