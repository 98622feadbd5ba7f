/*
 * Collects and saves the tax-invoice customer details for a Cambodian invoice. It does this in a
 * fragment with a VATTIN autocomplete field plus name, company, phone and address fields. initView
 * binds the views, wires the buttons, starts a debounced VATTIN search that fills a suggestion
 * dropdown, and fills the fields from the customer given to a constructor. Picking a suggestion
 * replaces that customer and refills the fields. Save or Save-and-print validates the input,
 * builds or updates the customer, and either hands it straight to the callback or first saves the
 * invoice and customer on the server and then locally. After a successful hand-off the fragment
 * removes itself, and onDestroy disposes the subscriptions added through addDisposable.
 */
package vn.com.cyretro.qlnhcom.module.issuecustomercaminvoice;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.text.Editable;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.android.volley.VolleyError;

import schedulers.SchedulerProvider;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

import com.jakewharton.rxbinding4.widget.RxTextView;
import mainthread.MainThreadScheduler;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.butterbase.BaseFragment;
import vn.com.cyretro.qlnhcom.business.CustomerCamBusiness;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.listener.CommunicateService;
import vn.com.cyretro.qlnhcom.module.issuecustomercaminvoice.adapter.ListViewSuggestCustomerCamInvoiceAdapter;
import vn.com.cyretro.qlnhcom.object.Customer;
import vn.com.cyretro.qlnhcom.object.CustomerCam;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.service.CommonService;
import vn.com.cyretro.qlnhcom.view.MISAAutoCompleteTextView;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

/**
 * The ValidFragment lint check is suppressed because the constructors below take arguments, and
 * the fragment's starting state comes only through them.
 */
@SuppressLint("ValidFragment")
public class CustomerCamIssueInvoiceFragment extends BaseFragment {
    /**
     * Reference id handed back unchanged to the callback together with the final customer.
     */
    private final String refID;
    @BindView(R.id.dialog_key_btnCancel)
    Button btnCancel;
    @BindView(R.id.dialog_key_btnAccept)
    Button btnAccept;
    @BindView(R.id.dialog_key_btnAccept_and_print)
    Button btnAcceptAndPrint;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.imgBack)
    ImageView imgBack;
    @BindView(R.id.tvDesc)
    TextView tvDesc;
    @BindView(R.id.tvVATTIN)
    TextView tvVATTIN;
    @BindView(R.id.actVATTIN)
    MISAAutoCompleteTextView actVATTIN;

    @BindView(R.id.tvCustomerNameKh)
    TextView tvCustomerNameKh;
    @BindView(R.id.etCustomerNameKh)
    AppCompatEditText etCustomerNameKh;

    @BindView(R.id.tvCustomerNameEn)
    TextView tvCustomerNameEn;
    @BindView(R.id.etCustomerNameEn)
    AppCompatEditText etCustomerNameEn;

    @BindView(R.id.tvCompanyNameKh)
    TextView tvCompanyNameKh;
    @BindView(R.id.etCompanyNameKh)
    AppCompatEditText etCompanyNameKh;

    @BindView(R.id.tvCompanyNameEn)
    TextView tvCompanyNameEn;
    @BindView(R.id.etCompanyNameEn)
    AppCompatEditText etCompanyNameEn;

    @BindView(R.id.tvPhoneNumber)
    TextView tvPhoneNumber;
    @BindView(R.id.etPhoneNumber)
    AppCompatEditText etPhoneNumber;

    @BindView(R.id.tvAddress)
    TextView tvAddress;
    @BindView(R.id.etAddress)
    AppCompatEditText etAddress;

    /**
     * Receives the final customer. If it is null, initView dismisses the fragment without binding
     * any view. In the no-change path of save, its boolean result decides whether the fragment
     * closes or an error message is shown.
     */
    private final IOnCustomerCamInvoiceSelected onCustomerSelected;
    /**
     * Controls only whether the Save-and-print button is visible. The print choice itself reaches
     * the callback through save's isPrint parameter.
     */
    private final boolean isPrintable;

    /**
     * Set only when initView binds the views, so onDestroy checks it for null before unbinding.
     */
    private Unbinder unbinder;

    /**
     * The search subscription and the local-save subscription are registered here, so onDestroy
     * can clear them together and their callbacks stop once the fragment is destroyed.
     */
    private void addDisposable(final Disposable disposable) {
        compositeDisposable.add(disposable);
    }

    private final CompositeDisposable compositeDisposable = new CompositeDisposable();

    /**
     * Optional invoice. When it is set, save compares it with the final customer and marks it EDIT
     * if the customer id or Khmer customer name differs. It is then sent to the server together
     * with the customer.
     */
    private SAInvoice saInvoice;

    public void setSaInvoice(SAInvoice saInvoice) {
        this.saInvoice = saInvoice;
    }

    /**
     * Khoi tao custom dialog
     *
     * @param taxBillCustomer       khach hang can su dung
     * @param isPrintable           co cho in hay khong
     * @param onCustomerSelected    interface tra ve khach hang su dung
     */
    public CustomerCamIssueInvoiceFragment(@NotNull String refID, CustomerCam taxBillCustomer, boolean isPrintable, IOnCustomerCamInvoiceSelected onCustomerSelected) {
        // Keeps the given customer as is. A null customer makes bindCustomerDataIntoView clear
        // every field and put focus on the VATTIN input.
        this.refID = refID;
        this.taxBillCustomer = taxBillCustomer;
        this.isPrintable = isPrintable;
        this.onCustomerSelected = onCustomerSelected;
    }

    /**
     * Same as the other constructor, except that the plain Customer is wrapped in a new
     * CustomerCam built from it.
     */
    public CustomerCamIssueInvoiceFragment(@NotNull String refID, Customer customer, boolean isPrintable, IOnCustomerCamInvoiceSelected onCustomerSelected) {
        this.refID = refID;
        this.taxBillCustomer = new CustomerCam(customer);
        this.isPrintable = isPrintable;
        this.onCustomerSelected = onCustomerSelected;
    }

    /**
     * Biding thong tin khach hang sau khi lua chon
     */
    private void bindCustomerDataIntoView() {
        try {
            // With no customer every field is emptied and focus goes to VATTIN, so the user can
            // start a search.
            if (this.taxBillCustomer == null) {
                // Cho nay dung setText 1 gia tri la "" de Clear tat ca text
                this.actVATTIN.setText("");
                this.etCustomerNameKh.setText("");
                this.etCustomerNameEn.setText("");
                this.etCompanyNameKh.setText("");
                this.etCompanyNameEn.setText("");
                this.etPhoneNumber.setText("");
                this.etAddress.setText("");

                this.actVATTIN.focusInput();

            } else {
                this.actVATTIN.setText(this.taxBillCustomer.getVattin());
                this.etCustomerNameKh.setText(this.taxBillCustomer.getCustomerNameKhmer());
                this.etCustomerNameEn.setText(this.taxBillCustomer.getCustomerNameEnglish());
                this.etCompanyNameKh.setText(this.taxBillCustomer.getCompanyNameKhmer());
                this.etCompanyNameEn.setText(this.taxBillCustomer.getCompanyNameEnglish());
                this.etPhoneNumber.setText(this.taxBillCustomer.getPhoneNumber());
                this.etAddress.setText(this.taxBillCustomer.getAddress());

                // Clearing focus matters here. Setting the VATTIN text can push a search through
                // the text stream set up in setUpVATView, but that subscriber only opens the
                // dropdown while the field is focused, so filled-in data does not pop up
                // suggestions.
                this.actVATTIN.clearFocus();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
    /**
     * Current customer. A constructor sets it, and a chosen suggestion or save replaces it. It is
     * the object save passes to the callback and to both save calls.
     */
    private CustomerCam taxBillCustomer;

    /**
     * Lua chon khach hang
     */
    private void onSelectCustomer(CustomerCam taxBillCustomer) {
        // A null selection keeps the current customer, but the fields are still rebound from it.
        // Any edits typed since the last bind are overwritten.
        try {
            if (taxBillCustomer != null){
                this.taxBillCustomer = taxBillCustomer;
            }

            this.bindCustomerDataIntoView();

            // Dong keyboard khong con dung nua
            MISACommon.hideKeyboardFromViewAndContext(this.actVATTIN, this.requireContext());
            // Dong danh sach suggestion lai
            this.actVATTIN.dismissDropDown();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Luu lai thong tin khach hang
     * - Co out-put la taxBillCustomer
     */
    private void save(boolean isPrint) {
        try {
            MISACommon.disableViewTemporarily(this.btnAccept);

            // Dong keyboard khong con dung nua
            MISACommon.hideKeyboardFromViewAndContext(this.btnAccept, this.requireContext());

            // Nothing is read or saved unless validateInfo passes. On failure it has already shown
            // a message and focused the field in error.
            if (this.validateInfo()) {
                String vattin = this.actVATTIN.getText();
                // A null Editable in any edit field is read as an empty string.
                String customerNameKh = this.etCustomerNameKh.getText() == null ? "" : this.etCustomerNameKh.getText().toString();
                String customerNameEn = this.etCustomerNameEn.getText() == null ? "" : this.etCustomerNameEn.getText().toString();
                String companyNameKh = this.etCompanyNameKh.getText() == null ? "" : this.etCompanyNameKh.getText().toString();
                String companyNameEn = this.etCompanyNameEn.getText() == null ? "" : this.etCompanyNameEn.getText().toString();
                String phoneNumber = this.etPhoneNumber.getText() == null ? "" : this.etPhoneNumber.getText().toString();
                String address = this.etAddress.getText() == null ? "" : this.etAddress.getText().toString();

                // A new customer record is built when there is none, when the VATTIN differs, or
                // when an already stored Khmer customer name, Khmer company name or phone number
                // was changed. Filling one of those that was empty, or changing the English names
                // or the address, only updates the existing record. Example: a stored customer
                // with VATTIN A and Khmer name X, edited to Khmer name Y, yields a new
                // CustomerCam. The same customer with no stored phone and a newly typed phone
                // keeps its object.
                if (this.taxBillCustomer == null ||
                        !Objects.equals(this.taxBillCustomer.getVattin(), vattin) ||
                        (!MISACommon.isNullOrEmpty(this.taxBillCustomer.getCustomerNameKhmer())
                                && !Objects.equals(this.taxBillCustomer.getCustomerNameKhmer(), customerNameKh)) ||
                        (!MISACommon.isNullOrEmpty(this.taxBillCustomer.getCompanyNameKhmer())
                                && !Objects.equals(this.taxBillCustomer.getCompanyNameKhmer(), companyNameKh)) ||
                        (!MISACommon.isNullOrEmpty(this.taxBillCustomer.getPhoneNumber())
                                && !Objects.equals(this.taxBillCustomer.getPhoneNumber(), phoneNumber))
                ) {
                    this.taxBillCustomer = new CustomerCam(vattin, customerNameKh, customerNameEn, companyNameKh, companyNameEn, phoneNumber, address);

                } else {
                    this.taxBillCustomer.setCompanyNameKhmer(companyNameKh);
                    this.taxBillCustomer.setCompanyNameEnglish(companyNameEn);
                    this.taxBillCustomer.setCustomerNameKhmer(customerNameKh);
                    this.taxBillCustomer.setCustomerNameEnglish(customerNameEn);
                    this.taxBillCustomer.setPhoneNumber(phoneNumber);
                    this.taxBillCustomer.setAddress(address);
                }

                // Called on both branches, before the comparisons below read the customer's id and
                // edit mode.
                this.taxBillCustomer.updateCommonInforBeforeSave();


                // The invoice is re-pointed only when its customer id or Khmer customer name no
                // longer matches. It is then marked EDIT and given this customer, which sends save
                // down the server path below.
                if (this.saInvoice != null) {
                    if ((!Objects.equals(this.saInvoice.getCustomerCamID(), this.taxBillCustomer.getCustomerCamID()))
                            || (!Objects.equals(this.saInvoice.getCustomerNameKhmer(), this.taxBillCustomer.getCustomerNameKhmer()))
                            ) {
                        this.saInvoice.setEditMode(EditMode.EDIT.getValue());
                        this.saInvoice.setCustomerCam(this.taxBillCustomer);
                    }
                }

                // Khong co thay doi thi tra ve khach hang ngay
                if (this.taxBillCustomer.getEEditMode() == EditMode.NONE
                        && (this.saInvoice == null || this.saInvoice.getEEditMode() == EditMode.NONE)) {
                    // No server call happens in this path. When neither the customer nor the
                    // invoice is marked for change, the callback alone decides the outcome: true
                    // closes the fragment, false shows the save error and keeps it open.
                    if (this.onCustomerSelected.onSelected(this.refID, this.taxBillCustomer, isPrint)) {
                        this.dismiss();
                    } else {
                        ToastMessageDialog errorDialog =new ToastMessageDialog(requireContext(), getString(R.string.invoice_cam_save_customer_error));
                        errorDialog.show();
                    }
                    return;
                }

                // Not cancelable, so the user cannot leave while the server and local saves are
                // running. The success and error branches below dismiss it before showing any
                // error.
                final ProgressDialog progressDialog = new ProgressDialog(getActivity());
                progressDialog.setCancelable(false);
                progressDialog.setMessage(getString(R.string.coupon_msg_please_wait));
                progressDialog.show();
                // The server save comes first. The customer is written locally only after the
                // server reports success, and only a successful local save hands the customer to
                // the callback and closes the fragment.
                CommonService.getInstance().saveInvoiceCam(this.saInvoice, this.taxBillCustomer, new CommunicateService() {
                    @Override
                    public void onStartService() {

                    }

                    @Override
                    public void onResponse(JSONObject data) {
                        try {
                            // A response with no success key, or with success false, counts as a
                            // failure.
                            if (data.has("success") && data.getBoolean("success")) {
                                // The local save runs on the io scheduler and its result is
                                // observed on the main thread, because the subscriber touches
                                // dialogs and the fragment.
                                addDisposable(CustomerCamBusiness.saveCustomerCamAsync(taxBillCustomer, saInvoice)
                                        .subscribeOn(SchedulerProvider.io())
                                        .observeOn(MainThreadScheduler.mainThread()).subscribe((b) -> {
                                            try {
                                                if (b) {
                                                    onCustomerSelected.onSelected(refID, taxBillCustomer, isPrint);
                                                    dismiss();
                                                } else {
                                                    ToastMessageDialog errorDialog =new ToastMessageDialog(requireContext(), getString(R.string.invoice_cam_save_customer_error));
                                                    errorDialog.show();
                                                }
                                                // The progress dialog is closed after either outcome
                                                // of the local save.
                                                progressDialog.dismiss();
                                            } catch (Exception e) {
                                                progressDialog.dismiss();
                                                ToastMessageDialog errorDialog =new ToastMessageDialog(requireContext(), getString(R.string.invoice_cam_save_customer_error));
                                                errorDialog.show();
                                                MISACommon.logException(e);
                                            }
                                        }, (e) -> {
                                            progressDialog.dismiss();
                                            ToastMessageDialog errorDialog =new ToastMessageDialog(requireContext(), getString(R.string.invoice_cam_save_customer_error));
                                            errorDialog.show();
                                            MISACommon.logException(new Exception(e));
                                        }));
                            } else {
                                progressDialog.dismiss();
                                ToastMessageDialog errorDialog =new ToastMessageDialog(requireContext(), getString(R.string.invoice_cam_save_customer_error));
                                errorDialog.show();
                            }
                        } catch (Exception ex) {
                            MISACommon.logException(ex);
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        ToastMessageDialog errorDialog =new ToastMessageDialog(requireContext(), getString(R.string.invoice_cam_save_customer_error));
                        errorDialog.show();
                    }

                    @Override
                    public void onErrorService(String error) {
                        progressDialog.dismiss();
                        ToastMessageDialog errorDialog =new ToastMessageDialog(requireContext(), getString(R.string.invoice_cam_save_customer_error));
                        errorDialog.show();
                    }

                    @Override
                    public String getTag() {
                        return null;
                    }

                    @Override
                    public void onFinish() {

                    }
                });
            }

        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Khoi tao cua phan nhap thong tin khach hang
     */
    private void setUpCustomerView() {
        // Only the Khmer customer-name label goes through the required-field format string
        // rendered as HTML. The other labels join a field name with a language name in
        // parentheses.
        this.tvCustomerNameKh.setText(Html.fromHtml(getString(R.string.common_text_with_required, getString(R.string.common_customer_name) + " (" + getString(R.string.common_khmer) + ")")));
        String customerNameEn = getString(R.string.common_customer_name) + " (" + getString(R.string.change_language_label_english) + ")";
        this.tvCustomerNameEn.setText(customerNameEn);

        String companyNameKh = getString(R.string.common_company_name) + " (" + getString(R.string.common_khmer) + ")";
        this.tvCompanyNameKh.setText(companyNameKh);
        String companyNameEn = getString(R.string.common_company_name) + " (" + getString(R.string.change_language_label_english) + ")";
        this.tvCompanyNameEn.setText(companyNameEn);

        this.tvPhoneNumber.setText(R.string.issue_voucher_phone_number);

        this.tvAddress.setText(R.string.common_label_address);

        this.tvDesc.setText(R.string.invoice_cam_desc);
    }

    /**
     * Khoi tao setup autocomplete cho VATTIN
     */
    private void setUpVATView() {
        // VATTIN gets the same required-field format as the Khmer customer name.
        this.tvVATTIN.setText(Html.fromHtml(getString(R.string.common_text_with_required, getString(R.string.invoice_cam_vattin_title))));

        // Picking an item in the suggestion list goes through onSelectCustomer, which refills
        // every field from the chosen customer.
        ListViewSuggestCustomerCamInvoiceAdapter adapter = new ListViewSuggestCustomerCamInvoiceAdapter(this.requireContext(), cam -> {
            this.onSelectCustomer(cam);
        });

        this.actVATTIN.setAdapter(adapter);
        this.actVATTIN.setActivity(this.requireActivity());
        // The dropdown is opened by the explicit showDropDown calls below rather than by how much
        // text has been typed.
        this.actVATTIN.setThreshold(Integer.MAX_VALUE);

        // Bat su kien show dropdown neu user dong dropdown
        this.actVATTIN.setOnClickListener(new MISAAutoCompleteTextView.IOnClickListener() {
            @Override
            public void afterTextChanged(Editable p0) {
            }

            @Override
            public void onClickDropdown() {
                // Reopens the suggestion list with the adapter's current rows when the dropdown
                // control is clicked after the user closed it.
                CustomerCamIssueInvoiceFragment.this.actVATTIN.showDropDown();
            }
        });

        // Bat su kien tim kiem khach hang
        this.addDisposable(RxTextView.textChanges(this.actVATTIN.getAutoCompleteTextView())
                .filter((sequence) -> {
                    // Searching is always allowed while there is no customer, or while the
                    // customer has no VATTIN. Once a customer with a VATTIN is loaded, empty text
                    // is dropped, so clearing the field does not search. Example: after loading
                    // VATTIN 123, deleting it all emits an empty string that stops here.
                    if (this.taxBillCustomer == null) {
                        // Cho phep -> Khong co gi khong nghia la ko tim duoc
                        return true;
                    }

                    if (this.taxBillCustomer.getVattin() == null) {
                        // Cho phep -> Khong co gi khong nghia la ko tim duoc
                        return true;
                    }

                    // Chi cho phep tim kiem khi co noi dung
                    return sequence != null &&
                            !MISACommon.isNullOrEmpty(sequence.toString());
                })
                .map((item) -> item.toString().trim().toLowerCase())
                .debounce(500L, TimeUnit.MILLISECONDS)
                .distinctUntilChanged()
                .switchMapSingle(CustomerCamBusiness::findCustomerCamsAsync)
                .subscribeOn(MainThreadScheduler.mainThread())
                .observeOn(MainThreadScheduler.mainThread())
                .subscribe((list) -> {
                    // Terms are trimmed and lower-cased, emitted only after 500 ms without typing,
                    // and dropped when equal to the previous term. So pausing on "Ab" and then on
                    // "ab " runs only one search. switchMapSingle discards an older search's
                    // result once a newer term arrives. Subscription happens on the main thread,
                    // as RxTextView requires.
                    try {
                        // Results are applied only while the VATTIN input has focus and the list
                        // is non-empty. An empty result leaves the adapter's previous rows in
                        // place.
                        if (CustomerCamIssueInvoiceFragment.this.actVATTIN.getAutoCompleteTextView().isFocused() &&
                                !MISACommon.isNullOrEmpty(list)) {
                            adapter.reloadData(list);
                            CustomerCamIssueInvoiceFragment.this.actVATTIN.showDropDown();
                        }
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }, (e) -> {
                    MISACommon.logException(new Exception(e));
                }));
    }

    /**
     * Validate thong tin ban dau
     *
     * @return True: khong loi. Flase: co loi
     */
    private boolean validateInfo() {
        try {
            // Checks run in order and stop at the first failure, which shows its message and
            // focuses that field. First VATTIN is required, then at least one of the Khmer
            // customer name or Khmer company name, then the phone format. The phone is checked
            // only when its trimmed text is non-empty.
            if (MISACommon.isNullOrEmpty(this.actVATTIN.getText())) {
                ToastMessageDialog errorDialog =new ToastMessageDialog(this.getActivity(), getString(R.string.invoice_cam_require_VATTIN));
               errorDialog.show();

                this.actVATTIN.focusInput();
                return false;
            }

            boolean isCustomerNameEmpty = MISACommon.isEditableEmpty(this.etCustomerNameKh.getText());
            boolean isCompanyNameEmpty = MISACommon.isEditableEmpty(this.etCompanyNameKh.getText());
            if (isCustomerNameEmpty && isCompanyNameEmpty) {
                ToastMessageDialog errorDialog =new ToastMessageDialog(this.getActivity(), getString(R.string.invoice_cam_required_customer_or_company_name));
                errorDialog.show();
                this.etCustomerNameKh.requestFocus();
                return false;
            }

            String phoneNumber = this.etPhoneNumber.getText() == null ? "" : this.etPhoneNumber.getText().toString().trim();
            if (!MISACommon.isNullOrEmpty(phoneNumber)) {
                if (!MISACommon.isValidPhoneFormat(phoneNumber)) {
                    ToastMessageDialog errorDialog =new ToastMessageDialog(this.getActivity(), getString(R.string.introduce_5food_msg_number_phone_not_invalid));
                    errorDialog.show();
                    this.etPhoneNumber.requestFocus();
                    return false;
                }
            }

            return true;

        } catch (Exception e) {
            // Any exception counts as invalid, so save goes no further.
            MISACommon.logException(e);
            return false;
        }
    }

    /**
     * huy dialog
     */
    @OnClick(R.id.dialog_key_btnCancel)
    public void dismiss() {
        // Removes this fragment through the parent fragment manager with slide animations, after
        // hiding the keyboard with btnAccept as the view.
        try {
            // Dong keyboard khong con dung nua
            MISACommon.hideKeyboardFromViewAndContext(this.btnAccept, this.requireContext());

            FragmentManager fm = this.getParentFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();

            ft.setCustomAnimations(R.anim.slide_in_right,
                    R.anim.slide_in_left);

            ft.remove(this);
            ft.commit();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * With no callback there is nothing to return a customer to, so the fragment removes itself
     * before any view is bound. Otherwise the views are bound, the buttons wired, and the VATTIN
     * search and labels set up before the fields are filled, so the filled VATTIN text passes
     * through a search stream that is already running.
     */
    @Override
    protected void initView(View view) {
        if (this.onCustomerSelected == null) {
            this.dismiss();
        } else {
           unbinder= ButterKnife.bind(this, view);

            this.imgBack.setVisibility(View.VISIBLE);
            this.tvTitle.setText(getString(R.string.dialog_issue_tax_bill_title));
            btnCancel.setOnClickListener((v) -> dismiss());

            btnAccept.setText(R.string.common_dialog_btn_save);
            btnAccept.setOnClickListener((v) -> {
                MISACommon.disableViewTemporarily(v);
                this.save(false);
            });

            btnAcceptAndPrint.setText(R.string.common_dialog_btn_save_and_print);
            // Save-and-print shows only when the fragment was built as printable. Both buttons run
            // the same save and differ only in the isPrint flag that reaches the callback.
            btnAcceptAndPrint.setVisibility(this.isPrintable ? View.VISIBLE : View.GONE);
            btnAcceptAndPrint.setOnClickListener((v) -> {
                MISACommon.disableViewTemporarily(v);
                this.save(true);
            });

            this.setUpVATView();
            this.setUpCustomerView();
            this.bindCustomerDataIntoView();
        }
    }

    @Override
    public void onDestroy() {
        // Subscriptions are cleared first, so no pending search or local-save result is delivered
        // after destruction. The views are unbound last.
        this.compositeDisposable.clear();
        super.onDestroy();
        if (unbinder != null) unbinder.unbind();
    }


    @Override
    protected int getLayout() {
        // Layout whose ids the @BindView fields refer to.
        return R.layout.dialog_issue_customer_cambodia_invoice;
    }

    @Override
    protected String getTAG() {
        return "CustomerCamIssueInvoiceFragment";
    }
}
