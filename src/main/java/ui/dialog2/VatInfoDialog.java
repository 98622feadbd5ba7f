/*
 * Lets the user view and edit the error note of a VAT e-invoice and submit it through the
 * e-invoice business singleton. The note field is prefilled from the invoice in onViewCreated.
 * Accept sends the trimmed note with the invoice's ref ID. A successful result runs the caller's
 * callback and closes the dialog; any failure shows a message and keeps it open.
 */
package ui.dialog2;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.business.EInvoiceBusiness;
import vn.com.cyretro.qlnhcom.common.AppConfig;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.BaseDialogFragment;
import vn.com.cyretro.qlnhcom.listener.IDoneCallBack;
import vn.com.cyretro.qlnhcom.object.VATSAInvoice;
import vn.com.cyretro.qlnhcom.object.service.EInvoiceResponse;
import vn.com.cyretro.qlnhcom.service.volley.IRequestListener;
import vn.com.cyretro.qlnhcom.service.volley.RequestError;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

public class VatInfoDialog extends BaseDialogFragment {

    private final VATSAInvoice invoice;
    private final IDoneCallBack callback;
    private EditText noteInput;

    public VatInfoDialog(VATSAInvoice entry, IDoneCallBack callBack) {
        this.invoice = entry;
        this.callback = callBack;
    }

    @Override
    protected int getDialogWidth() {
        // Width is 80% of AppConfig.counter, cut toward zero: a counter of 1080 gives 864.
        return (int) (AppConfig.counter * 0.8);
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_note_error_e_invoice;
    }

    @Override
    public String getTAG() {
        return VatInfoDialog.class.getSimpleName();
    }

    @Override
    protected void initView(View view) {
        ((TextView) view.findViewById(R.id.tv_dialog_title)).setText(R.string.list_bill_action_note_error_einvoice);
        noteInput = view.findViewById(R.id.edtErrorNote);

        view.findViewById(R.id.dialog_key_btnAccept).setOnClickListener(this);
        view.findViewById(R.id.dialog_key_btnCancel).setOnClickListener(this);
        view.findViewById(R.id.btn_title_dialog_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        try {
            // The tapped view goes through disableViewTemporarily first; any exception is logged,
            // not thrown.
            MISACommon.disableViewTemporarily(view);
            int id = view.getId();

            // Accept submits the note, while close and cancel both dismiss; any other id does
            // nothing.
            if (id == R.id.dialog_key_btnAccept) {
                submitNote();
            } else if (id != R.id.btn_title_dialog_close && id != R.id.dialog_key_btnCancel) {

            } else {
                dismiss();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The stored note is prefilled, so accepting without edits sends the same text again.
        noteInput.setText(invoice.getErrorNoteEinvoice());
    }

    private void submitNote() {
        String note = noteInput.getText().toString().trim();
        // An empty note, including one that was only spaces before the trim, is rejected only when
        // the invoice has no stored note. When a note is stored, the empty string is still sent.
        if (TextUtils.isEmpty(note) && TextUtils.isEmpty(invoice.getErrorNoteEinvoice())) {
            new ToastMessageDialog(getContext(), getString(R.string.payment_note_msg_note_empty)).show();
            return;
        }

        // No loading indicator is shown while this request runs, and the invoice object itself is
        // not changed here.
        EInvoiceBusiness.getInstance().updateErrorNote(note, invoice.getRefID(), new IRequestListener<EInvoiceResponse.EInvoiceResult>() {
            @Override
            public void onResponse(EInvoiceResponse.EInvoiceResult result) {
                if (result.isSuccess()) {
                    // The caller is told before the dialog closes.
                    callback.onDone();
                    dismiss();
                } else {
                    new ToastMessageDialog(getContext(), getString(R.string.action_note_error_failed)).show();
                }
            }

            @Override
            public void onError(RequestError e, String message) {
                // A transport error gives the same message as a refused result, and the dialog
                // stays open so the user can try again.
                new ToastMessageDialog(getContext(), getString(R.string.action_note_error_failed)).show();
            }
        });
    }
}
