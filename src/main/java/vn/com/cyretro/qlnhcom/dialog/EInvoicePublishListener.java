/*
 * Takes the result of publishing an e-invoice and copies the first published record's identifiers
 * onto the local invoice. It then either emails the invoice through EInvoiceBusiness with an
 * EInvoiceEmailSendListener, or reports success directly. Its three fields are shared with that
 * email listener, which reads them back to show its toast and invoke the callback. The callback
 * gets the invoice after a successful publish and null after a failed one, either here or through
 * the email listener.
 */
package vn.com.cyretro.qlnhcom.dialog;

import java.util.List;

import vn.com.cyretro.qlnhcom.business.EInvoiceBusiness;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.listener.ICallback;
import vn.com.cyretro.qlnhcom.object.VATSAInvoice;
import vn.com.cyretro.qlnhcom.object.service.EInvoiceResponse;
import vn.com.cyretro.qlnhcom.service.volley.IRequestListener;
import vn.com.cyretro.qlnhcom.service.volley.RequestError;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

class EInvoicePublishListener implements IRequestListener<List<EInvoiceResponse.PublishInvoice>> {
    final TakeMoneyDialog takeMoneyDialog;
    final VATSAInvoice invoice;
    final ICallback callback;

    EInvoicePublishListener(TakeMoneyDialog takeMoneyDialog, VATSAInvoice invoice, ICallback callback) {
        this.takeMoneyDialog = takeMoneyDialog;
        this.invoice = invoice;
        this.callback = callback;
    }

    @Override
    public void onResponse(List<EInvoiceResponse.PublishInvoice> response) {
        // Only the first element is used; a null or empty list counts as a failed issue.
        if (response != null && !response.isEmpty()) {
            EInvoiceResponse.PublishInvoice publishInvoice = response.get(0);
            invoice.setTransactionID(publishInvoice.getTransactionID());
            invoice.setTemplateCode(publishInvoice.getInvTemplateNo());
            invoice.setInvoiceSeries(publishInvoice.getInvSeries());
            invoice.setEInvoiceNumber(publishInvoice.getInvNo());
            invoice.setInvoiceCode(publishInvoice.getInvCode());
            invoice.setRefDateReleaseEInvoice(publishInvoice.getInvDate());
            // Edit mode is set before the email step, so the invoice that reaches the callback
            // carries it on every success path.
            invoice.setEditMode(EditMode.EDIT.getValue());
            if (invoice.isSendMail()) {
                try {
                    // The email listener reaches takeMoneyDialog, invoice and callback through
                    // this instance.
                    EInvoiceBusiness.getInstance().sendEmail(invoice, new EInvoiceEmailSendListener(this));
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                    new ToastMessageDialog(takeMoneyDialog.getContext(), takeMoneyDialog.getString(vn.com.cyretro.qlnh.com.R.string.issue_vat_invoice_send_email_failed)).show();
                    callback.invoke(invoice);
                }
            } else {
                new ToastMessageDialog(takeMoneyDialog.getContext(), takeMoneyDialog.getString(vn.com.cyretro.qlnh.com.R.string.issue_vat_invoice_issue_success)).show();
                callback.invoke(invoice);
            }
        } else {
            new ToastMessageDialog(takeMoneyDialog.getContext(), takeMoneyDialog.getString(vn.com.cyretro.qlnh.com.R.string.issue_vat_invoice_issue_failed)).show();
            callback.invoke(null);
        }
    }

    @Override
    public void onError(RequestError error, String errorMessage) {
        // The server's message is shown as given, and null tells the callback that no invoice was
        // issued.
        new ToastMessageDialog(takeMoneyDialog.getContext(), errorMessage).show();
        callback.invoke(null);
    }
}
