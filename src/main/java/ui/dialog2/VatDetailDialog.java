/*
 * Shows an issued VAT e-invoice with its number, date, company, series and total, and lets the
 * user edit the receiver name and email before sending it by email. initView finds the views and
 * wires the buttons to onClick, and onViewCreated fills them from the invoice and from the total
 * passed in. Sending validates the input, writes the name and email back onto the invoice, shows a
 * reused loading dialog and calls the e-invoice business singleton. The singleton's callback hides
 * the loading dialog and reports the outcome. Preview opens a separate activity keyed by the
 * invoice's transaction ID.
 */
package ui.dialog2;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Date;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.PreviewVatEInvoiceActivity;
import vn.com.cyretro.qlnhcom.business.EInvoiceBusiness;
import vn.com.cyretro.qlnhcom.common.AppConfig;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.BaseDialogFragment;
import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.dialog.MessageLoadingDialog;
import vn.com.cyretro.qlnhcom.object.VATSAInvoice;
import vn.com.cyretro.qlnhcom.object.service.EInvoiceResponse;
import vn.com.cyretro.qlnhcom.service.volley.IRequestListener;
import vn.com.cyretro.qlnhcom.service.volley.RequestError;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

public class VatDetailDialog extends BaseDialogFragment {

    private final VATSAInvoice invoice;
    private final double totalAmount;
    private TextView refNoView, refDateView, companyNameView, totalAmountView;
    private TextView templateSymbolView;
    private LinearLayout companyLayout;
    private EditText customerNameInput, emailInput;
    private MessageLoadingDialog loadingDialog;

    /**
     * The invoice is kept by reference, so the name and email set in submitSend change the
     * caller's object, and they do so before the request even starts.
     */
    public VatDetailDialog(VATSAInvoice entry, double totalAmount) {
        this.invoice = entry;
        this.totalAmount = totalAmount;
    }

    @Override
    protected int getDialogWidth() {
        // Width is 80% of AppConfig.counter, cut toward zero: a counter of 1080 gives 864.
        return (int) (AppConfig.counter * 0.8);
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_send_vat_e_invoice;
    }

    @Override
    public String getTAG() {
        return VatDetailDialog.class.getSimpleName();
    }

    @Override
    protected void initView(View view) {
        // A failure while finding or wiring the views is logged, not thrown, and any fields not
        // yet reached stay null.
        try {
            refNoView = view.findViewById(R.id.tvRefNo);
            refDateView = view.findViewById(R.id.tvRefDate);
            companyLayout = view.findViewById(R.id.llCompanyName);
            companyNameView = view.findViewById(R.id.tvCompanyName);
            templateSymbolView = view.findViewById(R.id.tvTemplateSymbol);
            totalAmountView = view.findViewById(R.id.tvTotalAmount);
            customerNameInput = view.findViewById(R.id.edtReceiverName);
            emailInput = view.findViewById(R.id.edtEmail);

            ((TextView) view.findViewById(R.id.tv_dialog_title)).setText(R.string.issue_vat_invoice_send_customer_email_title);
            view.findViewById(R.id.btnPreview).setOnClickListener(this);
            view.findViewById(R.id.btn_title_dialog_close).setOnClickListener(this);
            view.findViewById(R.id.btnCancel).setOnClickListener(this);
            view.findViewById(R.id.btnSend).setOnClickListener(this);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onClick(View view) {
        try {
            // The tapped view goes through disableViewTemporarily before the action is chosen; an
            // exception from any branch is logged, not thrown.
            MISACommon.disableViewTemporarily(view);
            // Ids not listed fall through with no action.
            switch (view.getId()) {
                case R.id.btnCancel:
                case R.id.btn_title_dialog_close:
                    dismiss();
                    break;
                case R.id.btnPreview:
                    openPreview();
                    break;
                case R.id.btnSend:
                    submitSend();
                    break;
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        bindInvoice();
    }

    private void bindInvoice() {
        refNoView.setText(invoice.getEInvoiceNumber());
        // With no release date the current time is shown, so the displayed date is when the dialog
        // was opened.
        Date issueDate = invoice.getRefDateReleaseEInvoice() != null
                ? invoice.getRefDateReleaseEInvoice()
                : new Date();
        refDateView.setText(DateTimeUtils.formatDate(issueDate, "dd/MM/yyyy (HH:mm)"));

        String company = invoice.getCompanyName();
        // TextUtils.isEmpty treats null and "" alike, so either one hides the whole company row.
        if (!TextUtils.isEmpty(company)) {
            companyLayout.setVisibility(View.VISIBLE);
            companyNameView.setText(company);
        } else {
            companyLayout.setVisibility(View.GONE);
        }

        templateSymbolView.setText(invoice.getInvoiceSeries());

        // The displayed total comes from the constructor argument, not from the invoice.
        totalAmountView.setText(MISACommon.formatAmountPlain(totalAmount));
        customerNameInput.setText(invoice.getCustomerName());
        emailInput.setText(invoice.getEmail());
    }

    private void openPreview() {
        // With a null or empty transaction ID the preview button does nothing.
        if (!TextUtils.isEmpty(invoice.getTransactionID())) {
            Intent intent = new Intent(getActivity(), PreviewVatEInvoiceActivity.class);
            intent.putExtra(PreviewVatEInvoiceActivity.EXTRA_TRANSACTION_ID, invoice.getTransactionID());
            startActivity(intent);
        }
    }

    private void submitSend() {
        // Checks run in order: empty name, empty email, then each address. The first one that
        // fails shows a message, moves focus to its field and returns before anything is stored or
        // sent.
        String name = customerNameInput.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            new ToastMessageDialog(getActivity(), getString(R.string.name_must_not_be_empty)).show();
            customerNameInput.requestFocus();
            return;
        }

        String email = emailInput.getText().toString().trim();
        if (TextUtils.isEmpty(email)) {
            new ToastMessageDialog(getActivity(), getString(R.string.feed_back_email_required)).show();
            emailInput.requestFocus();
            return;
        }

        // Several addresses may be given, separated by ";", and each part must match on its own,
        // spaces around it aside. A trailing separator is dropped by split, so that input passes.
        String[] email_arr = email.split(";");
        for (String s : email_arr) {
            if (!Patterns.EMAIL_ADDRESS.matcher(s.trim()).matches()) {
                new ToastMessageDialog(getActivity(), getString(R.string.feed_back_email_not_matched)).show();
                emailInput.requestFocus();
                return;
            }
        }

        invoice.setCustomerName(name);
        invoice.setReceiverEIvoiceName(name);
        invoice.setEmail(email);

        // Shown before the request starts; both callback paths hide it again.
        showLoading();
        EInvoiceBusiness.getInstance().sendEmail(invoice, new IRequestListener<EInvoiceResponse.EInvoiceResult>() {
            @Override
            public void onResponse(EInvoiceResponse.EInvoiceResult result) {
                // Only a successful result counts as sent and closes the dialog; a refused one
                // leaves it open, so it can be sent again.
                hideLoading();
                if (result.isSuccess()) {
                    new ToastMessageDialog(getActivity(), getString(R.string.issue_vat_invoice_send_email_success)).show();
                    dismiss();
                } else {
                    // The failure toasts use getContext, while the success toast uses getActivity.
                    new ToastMessageDialog(VatDetailDialog.this.getContext(), getString(R.string.issue_vat_invoice_send_email_failed)).show();
                }
            }

            @Override
            public void onError(RequestError e, String message) {
                // A transport error gives the same message as a refused result and also leaves the
                // dialog open.
                hideLoading();
                new ToastMessageDialog(VatDetailDialog.this.getContext(), getString(R.string.issue_vat_invoice_send_email_failed)).show();
            }
        });
    }

    private void hideLoading() {
        try {
            // Hides only a dialog that exists and is showing, so a call before showLoading, or a
            // second call, does nothing.
            if (loadingDialog != null && loadingDialog.dialog != null && loadingDialog.dialog.isShowing())
                loadingDialog.hide();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void showLoading() {
        try {
            // Created once, on first use, with the waiting message, and reused on later sends from
            // the same dialog.
            if (loadingDialog == null) {
                loadingDialog = new MessageLoadingDialog(getContext());
                loadingDialog.setMessage(getString(R.string.message_waiting_loading));
            }
            loadingDialog.show();

        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
}
