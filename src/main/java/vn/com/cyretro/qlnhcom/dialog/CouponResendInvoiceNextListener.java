/*
 * Resend-prompt callback that finishes the take-money dialog with the stored invoice data. Unlike
 * CouponResendConfirmListener, it applies no coupon first.
 */
package vn.com.cyretro.qlnhcom.dialog;

import vn.com.cyretro.qlnhcom.object.SAInvoiceData;

class CouponResendInvoiceNextListener implements TakeMoneyDialog.IConfirmResendInvoice5FoodListener {

    final TakeMoneyDialogSaveListener saveListener;
    final SAInvoiceData data;

    CouponResendInvoiceNextListener(TakeMoneyDialogSaveListener saveListener, SAInvoiceData data) {
        this.saveListener = saveListener;
        this.data = data;
    }

    @Override
    public void onNextAction() {
        saveListener.takeMoneyDialog.finishWithInvoiceData(data);
    }
}
