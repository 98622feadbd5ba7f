/*
 * Receives the cashier PC's answer to a combined print-and-save request. On success it marks each
 * unprinted detail as printed under the caller's group ID, may add reprint history entries, and
 * hands the updated data to the result listener. On error it shows a print-failed dialog, logs a
 * server exception, or saves locally and then reports a conflict or asks for a retry. The
 * fragment's progress dialog is dismissed on every path, and an exception is reported to the
 * listener as onPrintFailed.
 */
package vn.com.cyretro.qlnhcom.fragment;

import java.util.Date;
import java.util.List;

import vn.com.cyretro.qlnhcom.business.KitchenPrintBusiness;
import vn.com.cyretro.qlnhcom.business.SendKitchenBarUtils;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.enums.ErrorType;
import vn.com.cyretro.qlnhcom.enums.PushEventType;
import vn.com.cyretro.qlnhcom.enums.SaveType;
import vn.com.cyretro.qlnhcom.listener.IPrintAndSaveOrderViaCashierPCListener;
import vn.com.cyretro.qlnhcom.listener.IPrintOrderWithSaveOrderByManualHandleResultListener;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.PrepareOrderData;
import vn.com.cyretro.qlnhcom.object.PrintDataUpdated;
import vn.com.cyretro.qlnhcom.object.service.PrintRequestResult;

class PrintAndSaveOrderViaPcCallback implements IPrintAndSaveOrderViaCashierPCListener {
    final AddOrderFragment fragment;
    final List orderDetails;
    final String groupId;
    final boolean skipHistory;
    /**
     * This list is owned by the caller and appended to here. It is passed out as it is, so entries
     * the caller already added are kept.
     */
    final List reprintHistoryList;
    final IPrintOrderWithSaveOrderByManualHandleResultListener resultListener;
    final SaveType saveType;
    final PrepareOrderData prepareOrderData;
    final List orderDetailsCopy;

    PrintAndSaveOrderViaPcCallback(AddOrderFragment fragment, List orderDetails, String groupId, boolean skipHistory, List reprintHistoryList, IPrintOrderWithSaveOrderByManualHandleResultListener resultListener, SaveType saveType, PrepareOrderData prepareOrderData, List orderDetailsCopy) {
        this.fragment = fragment;
        this.orderDetails = orderDetails;
        this.groupId = groupId;
        this.skipHistory = skipHistory;
        this.reprintHistoryList = reprintHistoryList;
        this.resultListener = resultListener;
        this.saveType = saveType;
        this.prepareOrderData = prepareOrderData;
        this.orderDetailsCopy = orderDetailsCopy;
    }

    @Override  // vn.com.cyretro.qlnhcom.listener.IPrintAndSaveOrderViaCashierPCListener
    public void onResponsePrintComplete(PrintRequestResult printRequestResult) {
        try {
            Date currentDate = MISACommon.getCurrentDate();
            boolean hasOrderHistoryStorage = MISACommon.dbOptionValues.isHasOrderHistoryStorage();
            // This is taken before the loop changes any detail, and it becomes the label data
            // handed to the listener.
            List<OrderDetail> sendableOrderDetailsWithoutWeighing = KitchenPrintBusiness.getSendableOrderDetailsWithoutWeighing(this.orderDetails);
            for (OrderDetail orderDetail : (List<OrderDetail>) this.orderDetails) {
                // Only unprinted details are stamped, so a detail printed earlier keeps its old
                // group ID and gets no new history entry.
                if (!orderDetail.getPrintStatus()) {
                    orderDetail.setPrintStatus(true);
                    orderDetail.setSendKitchenBarGroupID(this.groupId);
                    // History is added only when the database option allows it and the caller did
                    // not ask to skip it.
                    if (hasOrderHistoryStorage && !this.skipHistory) {
                        this.reprintHistoryList.add(SendKitchenBarUtils.createDefaultOrderReprint(this.groupId, this.fragment.order, orderDetail, currentDate));
                    }
                }
            }
            // With no listener, the updates remain only on the detail objects the caller passed
            // in, and this method saves nothing.
            if (this.resultListener != null) {
                final PrintDataUpdated printDataUpdated = new PrintDataUpdated();
                printDataUpdated.setPrintLabelData(sendableOrderDetailsWithoutWeighing);
                printDataUpdated.setReprintHistoryBaseList(this.reprintHistoryList);
                printDataUpdated.setOrderDetailListAssigned(this.orderDetails);
                this.resultListener.onPrintViaPCCompleted(printDataUpdated);
            }
            this.fragment.dismissProgressDialog();
        } catch (Exception e) {
            this.fragment.dismissProgressDialog();
            MISACommon.logException(e);
            IPrintOrderWithSaveOrderByManualHandleResultListener iPrintOrderWithSaveOrderByManualHandleResultListener = this.resultListener;
            if (iPrintOrderWithSaveOrderByManualHandleResultListener != null) {
                iPrintOrderWithSaveOrderByManualHandleResultListener.onPrintFailed();
            }
        }
    }

    @Override  // vn.com.cyretro.qlnhcom.listener.IPrintAndSaveOrderViaCashierPCListener
    public void onResponsePrintError(int i) {
        try {
            // This is set first, so the order counts as changed even if a later step throws.
            this.fragment.hasOrderChanged = true;
            this.fragment.dismissProgressDialog();
            ErrorType errorType = ErrorType.getErrorTypeByValue(i);
            // Print data errors show the print-failed dialog; other errors save the order locally
            if (errorType == ErrorType.DATA_PRINT_NOT_CORRECT || errorType == ErrorType.PRINT_TYPE_NOT_SUPPORT || errorType == ErrorType.EXCEPTION_PRINT || errorType == ErrorType.UNKNOW_EXCEPTION) {
                // The dialog listener receives this callback so it can read its save type, details
                // and listener.
                KitchenPrintBusiness.showPrintFailedDialog(this.fragment.getContext(), this.fragment.getChildFragmentManager(), new PrintSaveDialogListener(this));
            } else if (i == ErrorType.SERVER_EXCEPTION.getValue() || i == ErrorType.ORDER_EXIST.getValue()) {
                this.fragment.logSaveOrderServerException(this.saveType);
            } else {
                // Any other code saves the order locally. It then shows a concurrency conflict
                // when the code maps to a push event type, and otherwise asks the listener to
                // retry with the same code.
                this.fragment.saveOrderAfterPrintError(this.saveType, this.prepareOrderData, this.orderDetails);
                PushEventType paymentErrorType = MISACommon.getOrderDetailErrorType(i);
                if (paymentErrorType != null) {
                    this.fragment.showConcurrencyConflict(paymentErrorType);
                } else if (this.resultListener != null) {
                    this.resultListener.onRetryAction(i);
                }
            }
        } catch (Exception e) {
            // A failure while handling the error is still reported to the listener as a print
            // failure.
            MISACommon.logException(e);
            this.fragment.dismissProgressDialog();
            IPrintOrderWithSaveOrderByManualHandleResultListener iPrintOrderWithSaveOrderByManualHandleResultListener = this.resultListener;
            if (iPrintOrderWithSaveOrderByManualHandleResultListener != null) {
                iPrintOrderWithSaveOrderByManualHandleResultListener.onPrintFailed();
            }
        }
    }
}
