/*
 * Resend-prompt callback for the no-coupon path of SaveInvoiceListener. On next it hands the saved
 * invoice data to the dialog's handleSavedData without calling finishInvoiceSave.
 */
package vn.com.cyretro.qlnhcom.dialog;

import vn.com.cyretro.qlnhcom.object.SAInvoiceData;

class ResendInvoiceNextListener implements TakeMoneyDialog.IConfirmResendInvoice5FoodListener {

    final SaveInvoiceListener saveInvoiceListener;
    final SAInvoiceData data;

    ResendInvoiceNextListener(SaveInvoiceListener saveInvoiceListener, SAInvoiceData data) {
        this.saveInvoiceListener = saveInvoiceListener;
        this.data = data;
    }

    @Override
    public void onNextAction() {
        saveInvoiceListener.takeMoneyDialog.handleSavedData(data);
    }
}
