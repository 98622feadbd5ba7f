/*
 * Collects buyer details for a VAT e-invoice, loads the e-invoice templates from the service and
 * then either publishes the invoice or returns the edited data to the caller. The constructor that
 * is used fixes the publishing place, which listener is set and the VATSAInvoice the dialog works
 * on. initView binds the views, and onViewCreated then fills the inputs and starts the
 * asynchronous template load. Choosing a template, pressing Issue, opening the preview and a
 * successful publish each write into that same vatInvoice, and that object is what either listener
 * finally receives. Issue always validates first, then copies the inputs into vatInvoice, and only
 * then publishes or hands the data back.
 */
package vn.com.cyretro.qlnhcom.dialog.issuevatinvoice;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import adapter.TemplateAdapter;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.PreviewVatEInvoiceActivity;
import vn.com.cyretro.qlnhcom.business.EInvoiceBusiness;
import vn.com.cyretro.qlnhcom.common.AppConfig;
import vn.com.cyretro.qlnhcom.common.BaseDialogBuilder;
import vn.com.cyretro.qlnhcom.common.BaseDialogFragment;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISAClonator;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.dialog.MessageLoadingDialog;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.object.Customer;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnhcom.object.SAInvoiceDetail;
import vn.com.cyretro.qlnhcom.object.VATSAInvoice;
import vn.com.cyretro.qlnhcom.object.service.EInvoiceParam;
import vn.com.cyretro.qlnhcom.object.service.EInvoiceResponse;
import vn.com.cyretro.qlnhcom.service.volley.IRequestListener;
import vn.com.cyretro.qlnhcom.service.volley.RequestError;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

public class IssueVatInvoiceDialog extends BaseDialogFragment {
    /**
     * Null only when the listener-only constructor is used. It controls whether the preview button
     * and the send-email row are shown, and whether Issue from the invoice list publishes or only
     * returns data.
     */
    private final SAInvoice saInvoice;
    private final List<SAInvoiceDetail> invoiceDetails;
    private final SAInvoiceCoupon coupon;
    /**
     * Never null, because a default VATSAInvoice is built whenever none is passed. Template
     * selection, readInputFields, the template response and the publish response all write into
     * this object.
     */
    private final VATSAInvoice vatInvoice;
    private final Customer customer;
    /**
     * Fixed by the constructor. FROM_CHECKOUT is set only by the constructor that takes a change
     * listener together with invoice data.
     */
    private final EInvoiceParam.EPublishedPlace publishedPlace;
    /**
     * Set only by the first constructor and used only inside publishInvoice, so publishing happens
     * only on that path.
     */
    private IOnPublishedVatInvoice publishedListener;
    private IOnChangedVatInvoice changedListener;

    private EditText customerNameInput;
    private TextView customerNameRequired;
    private EditText customerTelInput;
    private EditText customerEmailInput;
    private TextView emailRequired;
    private EditText customerIdInput;
    private EditText companyNameInput;
    private EditText taxCodeInput;
    private EditText companyAddressInput;

    private CheckBox issueVatCheckBox;
    private TextView templateCodeRequired;
    private Spinner templateSpinner;
    private TemplateAdapter templateAdapter;
    private CheckBox sendEmailCheckBox;
    /**
     * Starts empty so the adapter has a list at creation. A successful template load replaces it
     * with a new sorted list and passes that list to the adapter.
     */
    private ArrayList<EInvoiceResponse.TemplateData> templates = new ArrayList<>();
    /**
     * Starts at 0, the position the spinner reports first, so that first selection callback is
     * ignored by the equality guard in onItemSelected.
     */
    private int selectedTemplateIndex = 0;
    private MessageLoadingDialog loadingDialog;

    /**
     * Used from the invoice list, where Issue publishes the invoice and reports the result to the
     * publish listener. When no VAT data is passed, it builds VATSAInvoice(false).
     */
    public IssueVatInvoiceDialog(SAInvoice saInvoice, List<SAInvoiceDetail> invoiceDetails, SAInvoiceCoupon coupon, VATSAInvoice vatInvoice,
                                 Customer customer, IOnPublishedVatInvoice publishedListener) {
        this.saInvoice = saInvoice;
        this.invoiceDetails = invoiceDetails;
        this.coupon = coupon;
        this.vatInvoice = vatInvoice != null ? MISAClonator.getInstance().cloneObject(vatInvoice, VATSAInvoice.class) : new VATSAInvoice(false);
        this.customer = customer;
        this.publishedListener = publishedListener;
        this.publishedPlace = EInvoiceParam.EPublishedPlace.FROM_INVOICE_LIST;
    }

    /**
     * Used at checkout, where Issue only hands the edited data back and nothing is sent to the
     * service. The default VAT object here is built with true rather than false.
     */
    public IssueVatInvoiceDialog(SAInvoice saInvoice, List<SAInvoiceDetail> invoiceDetails, SAInvoiceCoupon coupon, VATSAInvoice vatInvoice,
                                 Customer customer, IOnChangedVatInvoice changedListener) {
        this.saInvoice = saInvoice;
        this.invoiceDetails = invoiceDetails;
        this.coupon = coupon;
        this.vatInvoice = vatInvoice != null ? MISAClonator.getInstance().cloneObject(vatInvoice, VATSAInvoice.class) : new VATSAInvoice(true);
        this.customer = customer;
        this.changedListener = changedListener;
        this.publishedPlace = EInvoiceParam.EPublishedPlace.FROM_CHECKOUT;
    }

    /**
     * Has no invoice, so the preview button and the send-email row stay hidden. Because saInvoice
     * is null, Issue takes the FROM_INVOICE_LIST branch that calls changedListener instead of
     * publishing.
     */
    public IssueVatInvoiceDialog(IOnChangedVatInvoice changedListener) {
        this.saInvoice = null;
        this.invoiceDetails = null;
        this.coupon = null;
        this.vatInvoice = new VATSAInvoice(false);
        this.customer = null;
        this.changedListener = changedListener;
        this.publishedPlace = EInvoiceParam.EPublishedPlace.FROM_INVOICE_LIST;
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_issue_vat_invoice;
    }

    @Override
    protected int getDialogWidth() {
        // Sets the width to 80% of AppConfig.counter, truncated to an int. For example, a counter
        // of 1001 gives (int) 800.8 = 800.
        return (int) (AppConfig.counter * 0.8);
    }

    @Override
    public String getTAG() {
        return IssueVatInvoiceDialog.class.getSimpleName();
    }

    @Override
    protected void initView(View v) {
        try {
            customerNameInput = v.findViewById(R.id.edtCustomerName);
            customerNameRequired = v.findViewById(R.id.tvCustomerNameRequired);
            customerTelInput = v.findViewById(R.id.edtCustomerTel);
            customerEmailInput = v.findViewById(R.id.edtCustomerEmail);
            emailRequired = v.findViewById(R.id.tvEmailRequired);
            customerIdInput = v.findViewById(R.id.edtCustomerId);
            companyNameInput = v.findViewById(R.id.edtCompanyName);
            taxCodeInput = v.findViewById(R.id.edtTaxCode);
            companyAddressInput = v.findViewById(R.id.edtCompanyAddress);

            templateCodeRequired = v.findViewById(R.id.tvTemplateCodeRequired);
            issueVatCheckBox = v.findViewById(R.id.cbIssueVatInvoice);
            // Each checkbox listener shows or hides its required-field markers, so the markers
            // follow the box whenever it is checked programmatically or by tapping.
            issueVatCheckBox.setOnCheckedChangeListener((checkBox, isChecked) -> setTemplateRequiredVisible(checkBox, isChecked));
            sendEmailCheckBox = v.findViewById(R.id.cbSendCustomerEmail);
            sendEmailCheckBox.setOnCheckedChangeListener((checkBox, isChecked) -> setCustomerRequiredVisible(checkBox, isChecked));

            templateSpinner = v.findViewById(R.id.spnTemplate);
            templateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Skips the work when the spinner reports the position already held. This
                    // covers the initial callback at 0 and the callback that follows setSelection
                    // in loadTemplates, which has already applied the template itself.
                    if (selectedTemplateIndex != position) {
                        selectedTemplateIndex = position;
                        applySelectedTemplate();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            // The adapter starts with the empty list and receives the loaded templates later
            // through setData.
            templateAdapter = new TemplateAdapter(getActivity(), templates);
            templateSpinner.setAdapter(templateAdapter);

            TextView tvTitle = v.findViewById(R.id.tv_dialog_title);
            tvTitle.setText(R.string.issue_vat_invoice_customer_title);

            v.findViewById(R.id.btnPreview).setVisibility(saInvoice != null ? View.VISIBLE : View.GONE);
            v.findViewById(R.id.btnPreview).setOnClickListener(this);
            v.findViewById(R.id.btnCancel).setOnClickListener(this);

            Button issueButton = v.findViewById(R.id.btnIssue);
            // The Issue button reads "yes" at checkout, because there it only confirms the data
            // rather than publishing.
            issueButton.setText(publishedPlace == EInvoiceParam.EPublishedPlace.FROM_CHECKOUT ? R.string.common_btn_yes : R.string.issue_vat_invoice_label_issue);
            issueButton.setOnClickListener(this);

            // The publish-now row appears only at checkout. From the invoice list the checkbox
            // cannot be tapped and keeps the value fillCustomerFields gave it from
            // vatInvoice.isPublishNow.
            v.findViewById(R.id.llIssueVatInvoice).setVisibility(publishedPlace == EInvoiceParam.EPublishedPlace.FROM_CHECKOUT ? View.VISIBLE : View.GONE);
            v.findViewById(R.id.llSendCustomerEmail).setVisibility(saInvoice != null ? View.VISIBLE : View.GONE);
            // Tapping a whole row goes through performClick on its checkbox, so the checked-change
            // listener and its required markers react just as they do for a direct tap.
            v.findViewById(R.id.llIssueVatInvoice).setOnClickListener(this);
            v.findViewById(R.id.llSendCustomerEmail).setOnClickListener(this);
            v.findViewById(R.id.btn_title_dialog_close).setOnClickListener(this);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void onClick(View view) {
        try {
            MISACommon.disableViewTemporarily(view);
            switch (view.getId()) {
                case R.id.btnCancel:
                case R.id.btn_title_dialog_close:
                    dismiss();
                    break;
                case R.id.btnIssue:
                    issueInvoice();
                    break;
                case R.id.btnPreview:
                    openPreview();
                    break;
                case R.id.llIssueVatInvoice:
                    // performClick toggles the checkbox, unlike setChecked with a fixed value.
                    issueVatCheckBox.performClick();
                    break;
                case R.id.llSendCustomerEmail:
                    sendEmailCheckBox.performClick();
                    break;
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Relies on the views that initView has already bound. The fields are filled before the
        // template request starts, so the saved template ID is already in vatInvoice when the
        // response searches for it.
        super.onViewCreated(view, savedInstanceState);
        fillCustomerFields();
        loadTemplates();
    }

    private void fillCustomerFields() {
        String customerName = vatInvoice.getCustomerName();
        // Prefers the value already on vatInvoice and otherwise falls back to the customer. For
        // example, an empty saved name with a customer named "An" shows "An", and with no customer
        // it shows "". Tel and email follow the same rule.
        customerName = MISACommon.isNullOrEmpty(customerName) ? (customer != null ? customer.getCustomerName() : "") : customerName;
        customerNameInput.setText(customerName);

        String tel = vatInvoice.getTel();
        tel = MISACommon.isNullOrEmpty(tel) ? (customer != null ? customer.getTel() : "") : tel;
        customerTelInput.setText(tel);

        String email = vatInvoice.getEmail();
        email = MISACommon.isNullOrEmpty(email) ? (customer != null ? customer.getEmail() : "") : email;
        customerEmailInput.setText(email);

        customerIdInput.setText(vatInvoice.getAccountObjectIdentificationNumber());
        companyNameInput.setText(vatInvoice.getCompanyName());
        taxCodeInput.setText(vatInvoice.getTaxCode());
        companyAddressInput.setText(vatInvoice.getCompanyAddress());

        // setChecked fires the checked-change listeners set in initView, so the email required
        // markers follow the saved sendMail flag without an explicit call. The template marker is
        // also set directly on the next line.
        issueVatCheckBox.setChecked(vatInvoice.isPublishNow());
        templateCodeRequired.setVisibility(vatInvoice.isPublishNow() ? View.VISIBLE : View.GONE);
        sendEmailCheckBox.setChecked(vatInvoice.isSendMail());
    }

    private void loadTemplates() {
        // The callback runs after the request completes and touches the views, so it depends on
        // initView having bound them.
        EInvoiceBusiness.getInstance().getEInvTemplates(new IRequestListener<EInvoiceResponse.EInvoiceResult>() {
            @Override
            public void onResponse(EInvoiceResponse.EInvoiceResult result) {
                try {
                    if (result.getTemplateData() != null) {
                        ArrayList<EInvoiceResponse.TemplateData> templateList = new ArrayList<>(result.getTemplateData());
                        // Orders the templates by ascending sortOrder before the saved template is
                        // looked up, so the index found below refers to the sorted list.
                        Collections.sort(templateList, (lhs, rhs) -> lhs.getSortOrder() - rhs.getSortOrder());
                        templates = new ArrayList<>(templateList);

                        // Finds the first template whose IP template ID equals the saved ID. If
                        // none matches, or no ID is saved, the index stays at its previous value,
                        // which is 0 on the first load.
                        for (int i = 0; i < templates.size(); i++) {
                            EInvoiceResponse.TemplateData template = templates.get(i);
                            if (vatInvoice.getInvoiceTemplateID() != null &&
                                    TextUtils.equals(vatInvoice.getInvoiceTemplateID(), template.getIPTemplateID())) {
                                selectedTemplateIndex = i;
                                break;
                            }
                        }

                        templateAdapter.setData(templates);
                        templateAdapter.notifyDataSetChanged();
                        // applySelectedTemplate is called explicitly because the spinner callback
                        // ignores a position equal to selectedTemplateIndex, and after
                        // setSelection they are always equal.
                        templateSpinner.setSelection(selectedTemplateIndex);
                        applySelectedTemplate();
                        // The seller tax code comes from the template response, so it is set on
                        // vatInvoice only after a template list has been received.
                        vatInvoice.setSellerTaxCode(result.getSellerTaxCode());
                    } else {
                        // A null template list is treated as a failure, and the result's display
                        // message is shown with the generic error text as its fallback.
                        new ToastMessageDialog(getContext(), result.getErrorMessageForDisplay(getString(R.string.common_msg_error))).show();
                    }
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                    new ToastMessageDialog(getContext(), getString(R.string.common_msg_error)).show();
                }
            }

            @Override
            public void onError(RequestError error, String msgError) {
                new ToastMessageDialog(getContext(), getString(R.string.common_msg_error)).show();
            }
        });
    }

    /**
     * Does nothing unless the publish listener was supplied. On a non-empty response it copies the
     * first entry's identifiers into vatInvoice, sends the email if sendMail is set, then notifies
     * the listener and closes. An empty response or an error hides the loading dialog and leaves
     * the dialog open so the user can retry.
     */
    private void publishInvoice() {
        if (publishedListener != null) {
            try {
                showLoading();
                EInvoiceBusiness.getInstance().publishInvoice(getContext(), saInvoice, vatInvoice, publishedPlace, null, null,
                        new IRequestListener<List<EInvoiceResponse.PublishInvoice>>() {
                            @Override
                            public void onResponse(List<EInvoiceResponse.PublishInvoice> response) {
                                if (response != null && !response.isEmpty()) {
                                    EInvoiceResponse.PublishInvoice publishInvoice = response.get(0);

                                    vatInvoice.setTransactionID(publishInvoice.getTransactionID());
                                    vatInvoice.setTemplateCode(publishInvoice.getInvTemplateNo());
                                    vatInvoice.setInvoiceSeries(publishInvoice.getInvSeries());
                                    vatInvoice.setEInvoiceNumber(publishInvoice.getInvNo());
                                    vatInvoice.setInvoiceCode(publishInvoice.getInvCode());
                                    vatInvoice.setRefDateReleaseEInvoice(publishInvoice.getInvDate());
                                    // The publish succeeded, so the edit mode is set to EDIT's
                                    // value before the object reaches the listener.
                                    vatInvoice.setEditMode(EditMode.EDIT.getValue());

                                    // The email result changes only the message shown. Every
                                    // branch below still notifies the publish listener and
                                    // dismisses, because the invoice has already been issued.
                                    if (vatInvoice.isSendMail()) {
                                        try {
                                            EInvoiceBusiness.getInstance().sendEmail(vatInvoice, new IRequestListener<EInvoiceResponse.EInvoiceResult>() {
                                                @Override
                                                public void onResponse(EInvoiceResponse.EInvoiceResult response) {
                                                    hideLoading();
                                                    new ToastMessageDialog(getContext(), getString(response.isSuccess()
                                                            ? R.string.issue_vat_invoice_issue_and_send_email_success
                                                            : R.string.issue_vat_invoice_send_email_failed)).show();
                                                    publishedListener.onPublishedVatInvoice(vatInvoice);
                                                    dismiss();
                                                }

                                                @Override
                                                public void onError(RequestError error, String msgError) {
                                                    hideLoading();
                                                    new ToastMessageDialog(getContext(), getString(R.string.issue_vat_invoice_send_email_failed)).show();
                                                    publishedListener.onPublishedVatInvoice(vatInvoice);
                                                    dismiss();
                                                }
                                            });
                                        } catch (Exception e) {
                                            MISACommon.logException(e);
                                            hideLoading();
                                            new ToastMessageDialog(getContext(), getString(R.string.issue_vat_invoice_send_email_failed)).show();
                                            publishedListener.onPublishedVatInvoice(vatInvoice);
                                            dismiss();
                                        }
                                    } else {
                                        hideLoading();
                                        new ToastMessageDialog(getContext(), getString(R.string.issue_vat_invoice_issue_success)).show();
                                        publishedListener.onPublishedVatInvoice(vatInvoice);
                                        dismiss();
                                    }
                                } else {
                                    hideLoading();
                                    new ToastMessageDialog(getContext(), getString(R.string.issue_vat_invoice_issue_failed)).show();
                                }
                            }

                            @Override
                            public void onError(RequestError error, String msgError) {
                                hideLoading();
                                // The error text from the request is shown unchanged, unlike the
                                // fixed messages used for an empty response.
                                new ToastMessageDialog(getActivity(), msgError).show();
                            }
                        });
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }
    }

    private void setTemplateRequiredVisible(CompoundButton buttonView, boolean isChecked) {
        templateCodeRequired.setVisibility(isChecked ? View.VISIBLE : View.GONE);
    }

    private void setCustomerRequiredVisible(CompoundButton buttonView, boolean isChecked) {
        // Both the name and the email markers follow the send-email box, because validateInput
        // requires both fields only when that box is checked.
        customerNameRequired.setVisibility(isChecked ? View.VISIBLE : View.GONE);
        emailRequired.setVisibility(isChecked ? View.VISIBLE : View.GONE);
    }

    private void openPreview() {
        // Copies the current inputs into vatInvoice first, so the preview reflects edits that have
        // not been issued yet. Nothing is validated on this path.
        readInputFields();
        Intent intent = new Intent(getActivity(), PreviewVatEInvoiceActivity.class);
        // All four objects are passed to the preview as Gson JSON strings. At this point saInvoice
        // is non-null, because the preview button is shown only in that case.
        intent.putExtra(PreviewVatEInvoiceActivity.EXTRA_SA_INVOICE, GsonHelper.getGson().toJson(saInvoice));
        intent.putExtra(PreviewVatEInvoiceActivity.EXTRA_VAT_INVOICE, GsonHelper.getGson().toJson(vatInvoice));
        intent.putExtra(PreviewVatEInvoiceActivity.EXTRA_SA_INVOICE_DETAILS, GsonHelper.getGson().toJson(invoiceDetails));
        intent.putExtra(PreviewVatEInvoiceActivity.EXTRA_INVOICE_COUPON, GsonHelper.getGson().toJson(coupon));
        startActivity(intent);
    }

    private void issueInvoice() {
        // readInputFields runs only after validation passes, so rejected input never reaches
        // vatInvoice through this path.
        if (validateInput()) {
            readInputFields();
            switch (publishedPlace) {
                case FROM_CHECKOUT:
                    // Checkout never publishes. It returns the edited vatInvoice and closes, and
                    // only if a change listener exists.
                    if (changedListener != null) {
                        changedListener.onChangedData(vatInvoice);
                        dismiss();
                    }
                    break;
                case FROM_INVOICE_LIST:
                    // From the invoice list, an invoice is published. Without one (the
                    // listener-only constructor), the edited data is returned instead.
                    if (saInvoice != null) {
                        publishInvoice();
                    } else if (changedListener != null) {
                        changedListener.onChangedData(vatInvoice);
                        dismiss();
                    }
                    break;
            }
        }
    }

    private void showLoading() {
        try {
            // Created on first use and reused afterwards, so repeated publishes show the same
            // loading dialog.
            if (loadingDialog == null) {
                loadingDialog = new MessageLoadingDialog(getContext());
                loadingDialog.setMessage(getString(R.string.message_waiting_loading));
            }
            loadingDialog.show();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void hideLoading() {
        try {
            // Hides the loading dialog only if it was created and its underlying Dialog is
            // currently showing, which makes the repeated calls on every result path harmless.
            BaseDialogBuilder builder = loadingDialog;
            if (builder != null) {
                Dialog dialog = builder.dialog;
                if (dialog != null && dialog.isShowing()) {
                    loadingDialog.hide();
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void applySelectedTemplate() {
        try {
            // Reads the template at selectedTemplateIndex from the adapter and copies its ID,
            // name, type, series and template number into vatInvoice. Any exception is logged, and
            // vatInvoice keeps its previous template fields.
            EInvoiceResponse.TemplateData template = templateAdapter.getItem(selectedTemplateIndex);
            if (template != null) {
                vatInvoice.setInvoiceTemplateID(template.getIPTemplateID());
                vatInvoice.setInvoiceTemplateName(template.getTemplateName());
                // The template's invoice type is stored on the invoice as its string form.
                vatInvoice.setInvoiceType(String.valueOf(template.getInvoiceType()));
                vatInvoice.setInvoiceSeries(template.getInvSeries());
                vatInvoice.setTemplateCode(template.getInvTemplateNo());
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void readInputFields() {
        // The same trimmed name input fills both the customer name and the receiver name.
        vatInvoice.setCustomerName(customerNameInput.getText().toString().trim());
        vatInvoice.setReceiverEIvoiceName(customerNameInput.getText().toString().trim());
        vatInvoice.setTel(customerTelInput.getText().toString().trim());
        vatInvoice.setEmail(customerEmailInput.getText().toString().trim());
        vatInvoice.setAccountObjectIdentificationNumber(customerIdInput.getText().toString().trim());
        vatInvoice.setCompanyName(companyNameInput.getText().toString().trim());
        vatInvoice.setTaxCode(taxCodeInput.getText().toString().trim());
        vatInvoice.setCompanyAddress(companyAddressInput.getText().toString().trim());
        vatInvoice.setPublishNow(issueVatCheckBox.isChecked());
        vatInvoice.setSendMail(sendEmailCheckBox.isChecked());
    }

    private boolean validateInput() {
        // Checks run in order, and the first failure shows its message, focuses the field where
        // there is one and returns false. The template is required only when publish-now is
        // checked; a null selected item means the template list is empty.
        if (issueVatCheckBox.isChecked()) {
            if (templateSpinner.getSelectedItem() == null) {
                new ToastMessageDialog(getActivity(), getString(R.string.issue_vat_invoice_model_symbol_must_not_be_empty)).show();
                return false;
            }
        }

        // Name and email become mandatory only when the email will be sent.
        if (sendEmailCheckBox.isChecked()) {
            if (MISACommon.isNullOrEmpty(customerNameInput.getText().toString().trim())) {
                new ToastMessageDialog(getActivity(), getString(R.string.name_must_not_be_empty)).show();
                customerNameInput.requestFocus();
                return false;
            }
            if (MISACommon.isNullOrEmpty(customerEmailInput.getText().toString().trim())) {
                new ToastMessageDialog(getActivity(), getString(R.string.feed_back_email_required)).show();
                customerEmailInput.requestFocus();
                return false;
            }
        }

        // A non-empty email is checked for syntax even when send-email is unchecked, so a
        // malformed address blocks Issue either way.
        String email = customerEmailInput.getText().toString().trim();
        if (!TextUtils.isEmpty(email)) {
            if (!validateEmails(email)) {
                new ToastMessageDialog(getActivity(), getString(R.string.feed_back_email_not_matched)).show();
                customerEmailInput.requestFocus();
                return false;
            }
        }

        // Only the trimmed length is checked, and an empty phone number is allowed. For example,
        // "0912345678" has 10 characters and passes, while "12345" has 5 and fails.
        int phoneNumberLength = customerTelInput.getText().toString().trim().length();
        if (phoneNumberLength > 0) {
            if (phoneNumberLength < 9 || phoneNumberLength > 11) {
                new ToastMessageDialog(getActivity(), getString(R.string.introduce_5food_msg_number_phone_not_invalid)).show();
                customerTelInput.requestFocus();
                return false;
            }
        }

        return true;
    }

    // Several addresses may be entered, separated by ';'
    private boolean validateEmails(String email) {
        for (String mail : email.split(";")) {
            if (!Patterns.EMAIL_ADDRESS.matcher(mail.trim()).matches()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Receives vatInvoice after a successful publish, even when sending the email failed.
     */
    public interface IOnPublishedVatInvoice {
        void onPublishedVatInvoice(VATSAInvoice vatSAInvoice);
    }

    /**
     * Receives the edited vatInvoice on Issue at checkout, or from the invoice list when there is
     * no invoice to publish.
     */
    public interface IOnChangedVatInvoice {
        void onChangedData(VATSAInvoice vatSAInvoice);
    }
}
