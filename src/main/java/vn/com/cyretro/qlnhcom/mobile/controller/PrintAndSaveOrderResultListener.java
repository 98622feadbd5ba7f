/*
 * Receives the outcome of printing an order before it is saved, holding the save context captured
 * when the save began. When no print is needed it persists the order, records kitchen history and
 * dates, then dispatches on the save type to the matching fragment step and callback. After
 * printing through the cashier PC it saves through the fragment's saveOrderData and lets
 * UpdateLocalOrderFinishListener, which reads these fields, finish the same dispatch. Print
 * failure and retry both dismiss progress and reopen the send-kitchen confirmation with the
 * original arguments.
 */
package vn.com.cyretro.qlnhcom.mobile.controller;

import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.business.OrderChangedHistoryBusiness;
import vn.com.cyretro.qlnhcom.business.SendKitchenHistoryBusiness;
import vn.com.cyretro.qlnhcom.business.KitchenSendBusiness;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderChangedHistoryBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderTabletBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSendKitchenHistoryBL;
import vn.com.cyretro.qlnhcom.enums.KitchenOrderStatus;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.SaveType;
import vn.com.cyretro.qlnhcom.listener.IPrintOrderWithSaveOrderByManualHandleResultListener;
import vn.com.cyretro.qlnhcom.object.OrderChangedHistory;
import vn.com.cyretro.qlnhcom.object.PrepareOrderData;
import vn.com.cyretro.qlnhcom.object.PrintDataUpdated;
import vn.com.cyretro.qlnhcom.object.SendKitchenHistoryPropertyChanged;
import vn.com.cyretro.qlnhcom.object.TimeSendKitchenInfo;
import vn.com.cyretro.qlnhcom.printer.printorderview.PrintOrderUtils;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

class PrintAndSaveOrderResultListener implements IPrintOrderWithSaveOrderByManualHandleResultListener {
    final AddOrderFragmentMobile mobileFragment;
    final PrepareOrderData prepareOrderData;
    /**
     * Selects the branch taken after a successful save, here and in
     * UpdateLocalOrderFinishListener: SENT_KITCHEN, PAYMENT, SAVE_AND_ADD, or any other value
     * treated as a plain save.
     */
    final SaveType saveType;
    final boolean shouldPrint;
    final TimeSendKitchenInfo timeSendKitchenInfo;
    final AddOrderFragmentMobile.ISaveOrderPayment paymentCallback;
    final boolean isFinished;
    final AddOrderFragmentMobile.ISaveOrder saveCallback;
    /**
     * Rows handed to persistOrder and the kitchen-history steps, and passed back into
     * confirmSendKitchen on failure or retry; the print paths instead use and clear
     * mobileFragment.orderDetails.
     */
    final List orderDetailsToSave;

    PrintAndSaveOrderResultListener(AddOrderFragmentMobile mobileFragment, PrepareOrderData prepareOrderData,
                                    SaveType saveType, boolean shouldPrint, TimeSendKitchenInfo timeSendKitchenInfo,
                                    AddOrderFragmentMobile.ISaveOrderPayment paymentCallback, boolean isFinished,
                                    AddOrderFragmentMobile.ISaveOrder saveCallback, List orderDetailsToSave) {
        this.mobileFragment = mobileFragment;
        this.prepareOrderData = prepareOrderData;
        this.saveType = saveType;
        this.shouldPrint = shouldPrint;
        this.timeSendKitchenInfo = timeSendKitchenInfo;
        this.paymentCallback = paymentCallback;
        this.isFinished = isFinished;
        this.saveCallback = saveCallback;
        this.orderDetailsToSave = orderDetailsToSave;
    }

    @Override
    public void onNoPrintActionAndContinue() {
        try {
            // updateAutoID runs only for an order still in ADD mode, and before persistOrder is
            // called.
            if (mobileFragment.order.getEEditMode() == EditMode.ADD) {
                SQLiteOrderBL.getInstance().updateAutoID();
            }
            boolean isSaved = mobileFragment.persistOrder(
                    mobileFragment.order,
                    orderDetailsToSave,
                    mobileFragment.dinningTableReferences,
                    true);
            // When persistOrder returns false, no history is written and no callback fires; only
            // the progress dialog is dismissed below.
            if (isSaved) {
                mobileFragment.markOrderSaved();
                SQLiteOrderTabletBL.getInstance().updateOrderChangedHistoryWhenCheckInBooking(mobileFragment.order);
                boolean isOnDevice = PermissionManager.getInstance().canUseOnDevice();
                try {
                    // History records are written only when canUseOnDevice allows it; the kitchen
                    // dates and the dispatch below run either way.
                    if (isOnDevice) {
                        OrderChangedHistory orderChangedHistory = SQLiteOrderChangedHistoryBL.getInstance()
                                .getOrderChangedHistoryByRefID(mobileFragment.order.getOrderID());
                        SendKitchenHistoryPropertyChanged result = SendKitchenHistoryBusiness.createOrderChangeResult(
                                mobileFragment.order,
                                orderDetailsToSave,
                                orderChangedHistory,
                                false);
                        // A null result, null list or empty list skips saving send-kitchen
                        // history, but the order change history is still saved.
                        if (result != null && result.getSendKitchenHistoryList() != null && !result.getSendKitchenHistoryList().isEmpty()) {
                            SQLiteSendKitchenHistoryBL.getInstance().saveSendKitchenHistoryList(result.getSendKitchenHistoryList());
                        }
                        OrderChangedHistoryBusiness.saveOrderChangeHistory(false, mobileFragment.order.getOrderID(), true);
                    }
                    KitchenSendBusiness.saveOrderKitchenDates(mobileFragment.order, orderDetailsToSave, KitchenOrderStatus.SENT_KITCHEN);
                    // PAYMENT reports onOrderSaved(false) here, while the PC-print path reports
                    // true; any type not named below ends with onSaveFinished(isFinished) and the
                    // save callback.
                    if (saveType == SaveType.SENT_KITCHEN) {
                        mobileFragment.handleSendKitchenResult(true, shouldPrint, timeSendKitchenInfo);
                    } else if (saveType == SaveType.PAYMENT) {
                        mobileFragment.onOrderSaved(false);
                        if (paymentCallback != null) {
                            paymentCallback.onSaveOrderSuccess();
                        }
                    } else if (saveType == SaveType.SAVE_AND_ADD) {
                        mobileFragment.onSaveAndContinue();
                    } else {
                        mobileFragment.onSaveFinished(isFinished);
                        mobileFragment.dismissProgressDialog();
                        if (saveCallback != null) {
                            saveCallback.onSaveOrderSuccess();
                        }
                    }
                } catch (Exception ex) {
                    // An error after the order was stored is only logged, so the outer flow still
                    // reaches the progress-dialog dismissal.
                    MISACommon.logException(ex);
                }
            }
            mobileFragment.dismissProgressDialog();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void onPrintDirectAndContinue() {
        // Direct printing takes no save step here; the listener only closes the progress dialog.
        mobileFragment.dismissProgressDialog();
    }

    @Override
    public void onPrintFailed() {
        try {
            // Lowers the guest check turn by one only while the fragment still holds rows to
            // print, e.g. turn 3 becomes 2; an empty list leaves it unchanged.
            if (!mobileFragment.orderDetails.isEmpty()) {
                prepareOrderData.getOrder().setGuestCheckTurn(prepareOrderData.getOrder().getGuestCheckTurn() - 1);
            }
            // The print rows are cleared before the confirmation is reopened, so that list is
            // empty when confirmSendKitchen runs.
            mobileFragment.orderDetails.clear();
            mobileFragment.dismissProgressDialog();
            mobileFragment.confirmSendKitchen(orderDetailsToSave, saveType, saveCallback, isFinished, paymentCallback, timeSendKitchenInfo);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void onPrintViaPCCompleted(PrintDataUpdated result) {
        try {
            // The completion of saveOrderData goes to UpdateLocalOrderFinishListener, which reads
            // this object's fields; the print event is posted from orderDetails before the list is
            // cleared.
            mobileFragment.saveOrderData(true, prepareOrderData, new UpdateLocalOrderFinishListener(this));
            PrintOrderUtils.postOrderPrintEvent(mobileFragment.order, mobileFragment.orderDetails);
            mobileFragment.orderDetails.clear();
        } catch (Exception ex) {
            MISACommon.logException(ex);
            mobileFragment.dismissProgressDialog();
            // A save failure shows the send-kitchen message for SENT_KITCHEN and the save-failed
            // message for any other type; no callback is called.
            if (saveType == SaveType.SENT_KITCHEN) {
                new ToastMessageDialog(
                        mobileFragment.getActivity(),
                        mobileFragment.getString(R.string.create_order_msg_send_kitchen_bar_failed))
                        .show();
            } else {
                new ToastMessageDialog(
                        mobileFragment.getActivity(),
                        mobileFragment.getString(R.string.create_order_msg_save_order_failed_mobile))
                        .show();
            }
        }
    }

    @Override
    public void onRetryAction(int positiveAction) {
        try {
            mobileFragment.dismissProgressDialog();
            mobileFragment.confirmSendKitchen(orderDetailsToSave, saveType, saveCallback, isFinished, paymentCallback, timeSendKitchenInfo);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }
}
