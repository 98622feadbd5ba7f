/*
 * Shows the outcome of emailing an e-invoice that has already been issued, then passes that
 * invoice to the publish listener's callback. The callback therefore gets the invoice whether or
 * not the email went out.
 */
package vn.com.cyretro.qlnhcom.dialog;

import vn.com.cyretro.qlnhcom.object.service.EInvoiceResponse;
import vn.com.cyretro.qlnhcom.service.volley.IRequestListener;
import vn.com.cyretro.qlnhcom.service.volley.RequestError;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

class EInvoiceEmailSendListener implements IRequestListener<EInvoiceResponse.EInvoiceResult> {
    final EInvoicePublishListener publishListener;

    EInvoiceEmailSendListener(EInvoicePublishListener publishListener) {
        this.publishListener = publishListener;
    }

    @Override
    public void onResponse(EInvoiceResponse.EInvoiceResult result) {
        // A false isSuccess still means the invoice was issued, so only the email part is reported
        // as failed.
        ToastMessageDialog messageDialog2 = new ToastMessageDialog(publishListener.takeMoneyDialog.getContext(), publishListener.takeMoneyDialog.getString(result.isSuccess()
                ? vn.com.cyretro.qlnh.com.R.string.issue_vat_invoice_issue_and_send_email_success
                : vn.com.cyretro.qlnh.com.R.string.issue_vat_invoice_send_email_failed));
        messageDialog2.show();
        publishListener.callback.invoke(publishListener.invoice);
    }

    @Override
    public void onError(RequestError error, String errorMessage) {
        new ToastMessageDialog(publishListener.takeMoneyDialog.getContext(), publishListener.takeMoneyDialog.getString(vn.com.cyretro.qlnh.com.R.string.issue_vat_invoice_send_email_failed)).show();
        // The invoice, not null, is passed because this listener exists only after publishing
        // succeeded.
        publishListener.callback.invoke(publishListener.invoice);
    }
}
