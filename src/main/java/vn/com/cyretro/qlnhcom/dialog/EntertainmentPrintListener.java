/*
 * Handles the reply to a print request sent through the cashier PC. On success it closes the
 * loading dialog, sends the waiting print request and applies the voucher payment. It then prints
 * either the order or the entertainment note. On error it shows a retry dialog backed by
 * EntertainmentRetryListener, which reads this listener's fields.
 */
package vn.com.cyretro.qlnhcom.dialog;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.listener.IPrintOrderViaCashierPCListener;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.object.SAInvoiceData;
import vn.com.cyretro.qlnhcom.object.service.EntertainmentNote;
import vn.com.cyretro.qlnhcom.object.service.PrintRequestResult;

class EntertainmentPrintListener implements IPrintOrderViaCashierPCListener {

    final TakeMoneyDialog takeMoneyDialog;
    final LoadingDialog loadingDialog;
    final SAInvoice invoice;
    final SAInvoiceData data;
    final EntertainmentNote note;

    EntertainmentPrintListener(TakeMoneyDialog dialog, LoadingDialog loadingDialog, SAInvoice invoice, SAInvoiceData data, EntertainmentNote note) {
        this.takeMoneyDialog = dialog;
        this.loadingDialog = loadingDialog;
        this.invoice = invoice;
        this.data = data;
        this.note = note;
    }

    /**
     * Xử lý kết thúc hoặc in phiếu tiếp khách
     */
    private void finishOrPrintNote(EntertainmentNote note, SAInvoice invoice) {
        // With no note, the coupon is applied and the payment order refreshed before the order is
        // printed. With a note, only the note is printed.
        if (note == null) {
            takeMoneyDialog.applyCouponIfNeeded(invoice);
            takeMoneyDialog.refreshPaymentOrder();
            takeMoneyDialog.printOrder(invoice);
        } else {
            takeMoneyDialog.printEntertainmentNote(note, invoice);
        }
    }

    /**
     * Xử lý thanh toán bằng voucher
     */
    private void applyVoucherThenFinish(SAInvoiceData data, EntertainmentNote note, SAInvoice invoice) {
        // Finishing is passed as a callback, so it runs only when applyVoucherPayment invokes it.
        takeMoneyDialog.applyVoucherPayment(data, () -> finishOrPrintNote(note, invoice));
    }

    @Override
    public void onResponsePrintComplete(PrintRequestResult data5Cashier) {
        try {
            loadingDialog.dismiss();
            // The steps are chained by callbacks: the waiting print request, then the voucher
            // payment, then finishing or printing the note.
            takeMoneyDialog.sendWaitingPrintRequest(invoice, () -> applyVoucherThenFinish(data, note, invoice));
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onResponsePrintError(int let) {
        try {
            loadingDialog.dismiss();
            RetryPrintDialog dlg = new RetryPrintDialog(takeMoneyDialog.getContext(), new EntertainmentRetryListener(this));
            dlg.show();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
}
