/*
 * Collects Cambodian VAT invoice customer details and returns the chosen customer through the
 * onCustomerSelected callback. The dialog starts from a given customer record and fills the form.
 * While the user types a tax ID, matching saved customers are searched and offered in a dropdown,
 * and picking one refills every field. On save, the input is validated, merged into the current
 * record or made into a new one, and compared with the optional invoice. A server call and a local
 * store follow only when something changed. Subscriptions live in one CompositeDisposable that is
 * released in onDestroy.
 */
package vn.com.cyretro.qlnhcom.module.issuecustomercaminvoice;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.android.volley.VolleyError;

import schedulers.SchedulerProvider;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;

import com.jakewharton.rxbinding4.widget.RxTextView;

import mainthread.MainThreadScheduler;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.BaseDialogFragment;
import vn.com.cyretro.qlnhcom.business.CustomerCamBusiness;
import vn.com.cyretro.qlnhcom.common.AppConfig;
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
 * Dialog nhập thông tin khách hàng xuất bill VAT ở tai app
 */
public class CustomerCamIssueInvoiceDialog extends BaseDialogFragment {
    /**
     * Opaque key handed back unchanged to the callback on every successful save, so the caller can
     * tell which request the customer belongs to.
     */
    private final @NotNull
    String refID;
    /**
     * Optional invoice supplied through setSaInvoice. When it is present, save compares it with
     * the customer and may mark it for editing. When it is null, only the customer is considered.
     */
    @Nullable
    private SAInvoice saInvoice;
    private ConstraintLayout clRoot;
    private LinearLayout vTitle;
    private TextView tvTitle;
    private LinearLayout vFooter;
    private LinearLayout btnCloseDialog;
    private Button btnCancel;
    private Button btnAccept;
    private Button btnAcceptAndPrint;

    /**
     * Widgets are looked up in initView and filled in onViewCreated, so they are null before
     * onViewCreated runs.
     */
    private TextView tvVATTIN;                  //Textview cho VATTIN
    private MISAAutoCompleteTextView actVATTIN; //AutocompleteText cho mã số thuế (mã số định danh)
    private TextView tvCustomerNameKh;          //TextView Title tên khách hàng khmer
    private AppCompatEditText etCustomerNameKh; //EditText vào tên khách hàng Khmer
    private TextView tvCustomerNameEn;          //TextView Title tên khách hàng English
    private AppCompatEditText etCustomerNameEn; //EditText vào tên khách hàng English
    private TextView tvCompanyNameKh;           //TextView Title tên công ty khmer
    private AppCompatEditText etCompanyNameKh;  //EditText vào tên công ty Khmer
    private TextView tvCompanyNameEn;           //TextView Title tên công ty English
    private AppCompatEditText etCompanyNameEn;  //EditText vào tên công ty English
    private TextView tvPhoneNumber;             //TextView Title cho số điện thoại
    private AppCompatEditText etPhoneNumber;    //EditText cho số điện thoại
    private TextView tvAddress;                 //TextView Title địa chỉ
    private AppCompatEditText etAddress;        //EditText cho Địa chỉ khách hàng xuất vat
    private TextView tvDesc;                    //TextView hiển thị thông báo

    /**
     * Controls whether the save-and-print button is shown. Only that button calls save(true).
     */
    private final boolean isPrintable;
    /**
     * Working customer record. The fields are filled from it and save writes into it or replaces
     * it. It is null only when the second constructor received null.
     */
    private CustomerCam taxBillCustomer;
    /**
     * Receives refID, the saved customer and the print flag. Its boolean result decides whether
     * the dialog closes on the no-change path in save.
     */
    private final IOnCustomerCamInvoiceSelected onCustomerSelected;
    /**
     * Holds the tax ID search stream and any pending local store from save, so that onDestroy can
     * cancel them together.
     */
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();

    /**
     * Wraps a plain Customer in a new CustomerCam, so taxBillCustomer is never null on this path.
     */
    public CustomerCamIssueInvoiceDialog(@NotNull String refID, Customer customer, boolean isPrintable, IOnCustomerCamInvoiceSelected onCustomerSelected) {
        this.refID = refID;
        taxBillCustomer = new CustomerCam(customer);
        this.isPrintable = isPrintable;
        this.onCustomerSelected = onCustomerSelected;
    }

    /**
     * Uses the given record as is. A null record makes bindCustomerDataIntoView clear the form and
     * focus the tax ID input.
     */
    public CustomerCamIssueInvoiceDialog(@NotNull String refID, CustomerCam taxBillCustomer, boolean isPrintable, IOnCustomerCamInvoiceSelected onCustomerSelected) {
        this.refID = refID;
        this.taxBillCustomer = taxBillCustomer;
        this.isPrintable = isPrintable;
        this.onCustomerSelected = onCustomerSelected;
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_issue_customer_cambodia_invoice;
    }

    @Override
    public String getTAG() {
        return CustomerCamIssueInvoiceDialog.class.getSimpleName();
    }

    /**
     * Width is 0.69 times AppConfig.counter, truncated to int. For example, 1000 gives 690.
     * configHeightDialog reuses this value when it resizes the window.
     */
    @Override
    protected int getDialogWidth() {
        return (int) (0.69 * AppConfig.counter);
    }

    /**
     * Khởi tạo view
     */
    @Override
    protected void initView(View view) {
        // Only looks up views. Text, listeners and data are applied later in onViewCreated, after
        // this method has run.
        clRoot = view.findViewById(R.id.clRoot);
        vTitle = view.findViewById(R.id.title);
        tvTitle = view.findViewById(R.id.tv_dialog_title);
        vFooter = view.findViewById(R.id.layout_two_button);
        btnCloseDialog = view.findViewById(R.id.btn_title_dialog_close);
        btnCancel = view.findViewById(R.id.dialog_key_btnCancel);
        btnAccept = view.findViewById(R.id.dialog_key_btnAccept);
        btnAcceptAndPrint = view.findViewById(R.id.dialog_key_btnAccept_and_print);

        tvVATTIN = view.findViewById(R.id.tvVATTIN);
        actVATTIN = view.findViewById(R.id.actVATTIN);
        tvCustomerNameKh = view.findViewById(R.id.tvCustomerNameKh);
        etCustomerNameKh = view.findViewById(R.id.etCustomerNameKh);
        tvCustomerNameEn = view.findViewById(R.id.tvCustomerNameEn);
        etCustomerNameEn = view.findViewById(R.id.etCustomerNameEn);
        tvCompanyNameKh = view.findViewById(R.id.tvCompanyNameKh);
        etCompanyNameKh = view.findViewById(R.id.etCompanyNameKh);
        tvCompanyNameEn = view.findViewById(R.id.tvCompanyNameEn);
        etCompanyNameEn = view.findViewById(R.id.etCompanyNameEn);
        tvPhoneNumber = view.findViewById(R.id.tvPhoneNumber);
        etPhoneNumber = view.findViewById(R.id.etPhoneNumber);
        tvAddress = view.findViewById(R.id.tvAddress);
        etAddress = view.findViewById(R.id.etAddress);
        tvDesc = view.findViewById(R.id.tvDesc);
    }

    @Override
    public void onDestroy() {
        // Cancels the search stream and any unfinished local store from save. A result arriving
        // after this point would touch a destroyed dialog.
        compositeDisposable.dispose();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Recomputed on every resume, because the content height depends on the labels and data
        // bound in onViewCreated.
        configHeightDialog();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Hides the keyboard as the dialog leaves the screen, so it does not stay open over the
        // caller.
        MISACommon.hideKeyboardFromActivity(requireActivity());
    }

    /**
     * Khởi tạo setOnClickListener và bắt sự kiện sau khi khởi tạo xong view
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Order matters here. Labels and listeners come first, then setUpVATView attaches the
        // search stream, and bindCustomerDataIntoView runs last, so the initial text already
        // passes through that stream.
        super.onViewCreated(view, savedInstanceState);
        tvTitle.setText(getString(R.string.dialog_issue_tax_bill_title));
        btnCloseDialog.setOnClickListener(v -> {
            MISACommon.hideKeyboardFromViewAndContext(btnAccept, requireContext());
            dismiss();
        });
        btnCancel.setOnClickListener(v -> {
            MISACommon.hideKeyboardFromViewAndContext(btnAccept, requireContext());
            dismiss();
        });
        btnAccept.setText(R.string.common_dialog_btn_save);
        // Plain save passes false as the print flag. The save-and-print button below passes true.
        btnAccept.setOnClickListener(view1 -> {
            MISACommon.disableViewTemporarily(view1);
            MISACommon.hideKeyboardFromViewAndContext(btnAccept, requireContext());
            save(false);
        });
        btnAcceptAndPrint.setText(R.string.common_dialog_btn_save_and_print);
        btnAcceptAndPrint.setVisibility(isPrintable ? View.VISIBLE : View.GONE);
        btnAcceptAndPrint.setOnClickListener(view1 -> {
            MISACommon.disableViewTemporarily(view1);
            MISACommon.hideKeyboardFromViewAndContext(btnAccept, requireContext());
            save(true);
        });
        // Must run before binding, because the search stream has to be subscribed before the tax
        // ID text is set.
        setUpVATView();
        setUpCustomerView();
        bindCustomerDataIntoView();
    }

    /**
     * Intentionally empty. Each button gets its own listener in onViewCreated.
     */
    @Override
    public void onClick(View v) {
        //do nothing
    }

    /**
     * Gán dữ liệu CustomerCam đang có lên view. Nếu CustomerCam không tồn tại thì xóa rỗng
     */
    private void bindCustomerDataIntoView() {
        // Exceptions are logged and not rethrown, so a binding failure leaves the fields partly
        // filled but keeps the dialog open.
        try {
            if (taxBillCustomer == null) {
                actVATTIN.setText("");
                etCustomerNameKh.setText("");
                etCustomerNameEn.setText("");
                etCompanyNameKh.setText("");
                etCompanyNameEn.setText("");
                etPhoneNumber.setText("");
                etAddress.setText("");
                // With no record, focus goes to the tax ID input, which lets the search results
                // appear as the user types.
                actVATTIN.focusInput();
            } else {
                actVATTIN.setText(taxBillCustomer.getVattin());
                etCustomerNameKh.setText(taxBillCustomer.getCustomerNameKhmer());
                etCustomerNameEn.setText(taxBillCustomer.getCustomerNameEnglish());
                etCompanyNameKh.setText(taxBillCustomer.getCompanyNameKhmer());
                etCompanyNameEn.setText(taxBillCustomer.getCompanyNameEnglish());
                etPhoneNumber.setText(taxBillCustomer.getPhoneNumber());
                etAddress.setText(taxBillCustomer.getAddress());
                // Clearing focus matters because the search subscriber only opens the dropdown
                // while the input is focused. Text set here on a loaded record therefore does not
                // pop up suggestions.
                actVATTIN.clearFocus();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Điều chỉnh lại chiều cao của CustomerCamIssueInvoiceDialog dựa trên chiều cao của các view thành phần
     */
    private void configHeightDialog() {
        try {
            //Điều chỉnh độ cao của screen
            clRoot.post(() -> {
                if (getDialog() != null && getDialog().getWindow() != null) {
                    // Total height is the content, its top and bottom padding, the title and the
                    // footer. For example, 900 + 20 + 20 + 100 + 120 = 1160.
                    int dialogHeight = clRoot.getHeight() + clRoot.getPaddingTop() + clRoot.getPaddingBottom() + vTitle.getHeight() + vFooter.getHeight();
                    // Capped at 80 percent of the screen height. With a 1200 px screen, 1160
                    // becomes min(1160, 960) = 960.
                    int finalHeight = Math.min(dialogHeight, (int) (MISACommon.getScreenHeight(requireActivity()) * 0.8));
                    getDialog().getWindow().setLayout(getDialogWidth(), finalHeight);
                }
            });
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Chọn một thông tin từ autocomplete text trả về từ server
     *
     * @param customer customer đc chọn
     */
    private void onSelectCustomer(@Nullable CustomerCam customer) {
        try {
            // A null pick keeps the current record, but the fields are still rebound from it and
            // the dropdown still closes.
            if (customer != null)
                this.taxBillCustomer = customer;
            bindCustomerDataIntoView();
            MISACommon.hideKeyboardFromViewAndContext(actVATTIN, requireContext());
            actVATTIN.dismissDropDown();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Validates the input, then either reuses or replaces taxBillCustomer. It syncs the invoice
     * and then takes one of two paths: call the callback directly, or save to the server and then
     * locally before calling it.
     */
    private void save(boolean isPrint) {
        try {
            // Nothing is read or changed when validation fails. validateInfo has already shown the
            // message.
            if (!validateInfo()) return;
            // The tax ID is read without trimming. The other fields fall back to "" when the
            // editor has no Editable.
            String vattin = actVATTIN.getText();
            String customerNameKhmer = etCustomerNameKh.getText() == null ? "" : etCustomerNameKh.getText().toString();
            String customerNameEnglish = etCustomerNameEn.getText() == null ? "" : etCustomerNameEn.getText().toString();
            String companyNameKhmer = etCompanyNameKh.getText() == null ? "" : etCompanyNameKh.getText().toString();
            String companyNameEnglish = etCompanyNameEn.getText() == null ? "" : etCompanyNameEn.getText().toString();
            String phoneNumber = etPhoneNumber.getText() == null ? "" : etPhoneNumber.getText().toString();
            String address = etAddress.getText() == null ? "" : etAddress.getText().toString();
            // The record is kept and updated in place when the tax ID is identical and each of
            // Khmer customer name, Khmer company name and phone is either empty on the record or
            // unchanged. For example, with stored tax ID A and no stored phone, entering a phone
            // keeps the record. Changing a stored Khmer name creates a new one. English names and
            // address never affect this choice.
            if (
                    taxBillCustomer != null &&
                            Objects.equals(taxBillCustomer.getVattin(), vattin)
                            && (MISACommon.isNullOrEmpty(taxBillCustomer.getCustomerNameKhmer())
                            || Objects.equals(taxBillCustomer.getCustomerNameKhmer(), customerNameKhmer))
                            && (MISACommon.isNullOrEmpty(taxBillCustomer.getCompanyNameKhmer())
                            || Objects.equals(taxBillCustomer.getCompanyNameKhmer(), companyNameKhmer))
                            && (MISACommon.isNullOrEmpty(taxBillCustomer.getPhoneNumber()) ||
                            Objects.equals(taxBillCustomer.getPhoneNumber(), phoneNumber))

            ) {
                //Nếu thông tin tin không thay đổi thì chì update thông tin tên khách hàng, công ty
                taxBillCustomer.setCompanyNameKhmer(companyNameKhmer);
                taxBillCustomer.setCompanyNameEnglish(companyNameEnglish);
                taxBillCustomer.setCustomerNameKhmer(customerNameKhmer);
                taxBillCustomer.setCustomerNameEnglish(customerNameEnglish);
                taxBillCustomer.setPhoneNumber(phoneNumber);
                taxBillCustomer.setAddress(address);
            } else {
                // A new record is built only from the form values, so nothing from the previous
                // record carries over.
                taxBillCustomer = new CustomerCam(vattin, customerNameKhmer, customerNameEnglish, companyNameKhmer, companyNameEnglish, phoneNumber, address);
            }
            // Runs on both branches before the edit mode is read below, so the no-change check
            // sees the state this call leaves.
            taxBillCustomer.updateCommonInforBeforeSave();

            //Nếu khách hành có sự thay đổi về mã vattin, tên khách hàng,..
            if (saInvoice != null && (
                    !Objects.equals(saInvoice.getCustomerCamID(), taxBillCustomer.getCustomerCamID())
                            || !Objects.equals(saInvoice.getCustomerNameKhmer(), taxBillCustomer.getCustomerNameKhmer())
            )) {
                // The invoice is marked for editing and given the customer only when its linked
                // customer ID or Khmer customer name differs. Other field changes leave the
                // invoice untouched.
                saInvoice.setEditMode(EditMode.EDIT.getValue());
                saInvoice.setCustomerCam(taxBillCustomer);
            }
            //Nếu không bị thay đổi thông tin gì thì không cần gọi api
            if (taxBillCustomer.getEEditMode() == EditMode.NONE && (saInvoice == null || saInvoice.getEEditMode() == EditMode.NONE)) {
                // No server call is made on this path. The dialog closes only if the callback
                // returns true, and otherwise it stays open with an error.
                if (onCustomerSelected.onSelected(refID, taxBillCustomer, isPrint)) dismissAllowingStateLoss();
                else
                    new ToastMessageDialog(requireContext(), getString(R.string.invoice_cam_save_customer_error)).show();
                return;
            }
            // The dialog is not cancelable, so each path below must dismiss it itself. If
            // onResponse throws before reaching a dismiss, its catch dismisses the dialog.
            ProgressDialog progressDialog = new ProgressDialog(getActivity());
            progressDialog.setCancelable(false);
            progressDialog.setMessage(getString(R.string.coupon_msg_please_wait));
            progressDialog.show();

            // The server save comes first. The local store runs only after a response that
            // contains "success" set to true.
            CommonService.getInstance().saveInvoiceCam(saInvoice, taxBillCustomer, new CommunicateService() {
                @Override
                public void onStartService() {

                }

                @Override
                public void onResponse(JSONObject response) {
                    try {
                        if(response.has("success") && response.getBoolean("success")){
                            // After the server accepts the save, the customer and invoice are also
                            // stored locally. The callback and the dismissal happen only when that
                            // store reports true.
                            addDisposable(CustomerCamBusiness.saveCustomerCamAsync(taxBillCustomer, saInvoice)
                                    .subscribeOn(MainThreadScheduler.mainThread())
                                    .observeOn(SchedulerProvider.mainThread()).subscribe(isSave -> {
                                        try {
                                            if (isSave) {
                                                onCustomerSelected.onSelected(refID, taxBillCustomer, isPrint);
                                                dismissAllowingStateLoss();
                                            } else {
                                                new ToastMessageDialog(requireContext(), getString(R.string.invoice_cam_save_customer_error)).show();
                                            }
                                            // The progress dialog is closed after the callback and
                                            // dismissal, so it covers the whole save, including
                                            // the local store.
                                            progressDialog.dismiss();
                                        } catch (Exception e) {
                                            progressDialog.dismiss();
                                            new ToastMessageDialog(requireContext(), getString(R.string.invoice_cam_save_customer_error)).show();
                                            MISACommon.logException(e);
                                        }
                                    }, e -> {
                                        progressDialog.dismiss();
                                        new ToastMessageDialog(requireContext(), getString(R.string.invoice_cam_save_customer_error)).show();
                                        MISACommon.logException(new Exception(e));
                                    }));
                        }else{
                            progressDialog.dismiss();
                            new ToastMessageDialog(requireContext(), getString(R.string.invoice_cam_save_customer_error)).show();
                        }
                    } catch (Exception e) {
                        progressDialog.dismiss();
                        // Uses getContext instead of requireContext, so that showing the error
                        // cannot throw again from inside this catch.
                        if (getContext() != null)
                            new ToastMessageDialog(getContext(), getString(R.string.invoice_cam_save_customer_error)).show();
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    // Both network errors and service errors leave the form open for another
                    // attempt after the progress dialog closes.
                    progressDialog.dismiss();
                    new ToastMessageDialog(requireContext(), getString(R.string.invoice_cam_save_customer_error)).show();
                }

                @Override
                public void onErrorService(String text) {
                    progressDialog.dismiss();
                    new ToastMessageDialog(requireContext(), getString(R.string.invoice_cam_save_customer_error)).show();
                }

                @Override
                public void onFinish() {

                }

                @Override
                public String getTag() {
                    // Returns no tag.
                    return null;
                }
            });
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void setUpCustomerView() {
        // This label uses "<br>" because it goes through Html.fromHtml, which ignores plain
        // newlines. The other labels use setText and can use "\n".
        String customerNameKh = getString(R.string.common_customer_name) + "<br>(" + getString(R.string.common_khmer) + ")";
        // Only this label and the tax ID label use the required-field format. validateInfo
        // requires the tax ID, and requires a Khmer customer name unless a Khmer company name is
        // given.
        tvCustomerNameKh.setText(Html.fromHtml(getString(R.string.common_text_with_required, customerNameKh)));
        String customerNameEn = getString(R.string.common_customer_name) + "\n(" + getString(R.string.change_language_label_english) + ")";
        tvCustomerNameEn.setText(customerNameEn);
        String companyNameKh = getString(R.string.common_company_name) + "\n(" + getString(R.string.common_khmer) + ")";
        tvCompanyNameKh.setText(companyNameKh);
        String companyNameEn = getString(R.string.common_company_name) + "\n(" + getString(R.string.change_language_label_english) + ")";
        tvCompanyNameEn.setText(companyNameEn);
        tvPhoneNumber.setText(R.string.issue_voucher_phone_number);
        tvAddress.setText(R.string.common_label_address);
        tvDesc.setText(R.string.invoice_cam_desc);
    }

    /**
     * Thiết lập auto complete text xuất vattin
     */
    private void setUpVATView() {
        tvVATTIN.setText(Html.fromHtml(getString(R.string.common_text_with_required, getString(R.string.invoice_cam_vattin_title))));
        // Tapping a suggestion calls onSelectCustomer, which replaces the record and refills every
        // field.
        ListViewSuggestCustomerCamInvoiceAdapter adapter = new ListViewSuggestCustomerCamInvoiceAdapter(requireContext(), this::onSelectCustomer);
        actVATTIN.setAdapter(adapter);
        actVATTIN.setActivity(requireActivity());
        // The dropdown is opened explicitly, from the dropdown click handler below and from the
        // search subscriber.
        actVATTIN.setThreshold(Integer.MAX_VALUE);
        actVATTIN.setOnClickListener(new MISAAutoCompleteTextView.IOnClickListener() {
            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void onClickDropdown() {
                actVATTIN.showDropDown();
            }
        });

        // Tìm gợi ý khách hàng theo mã số thuế khi người dùng nhập
        addDisposable(RxTextView.textChanges(actVATTIN.getAutoCompleteTextView())
                .filter(text -> {
                    // Text always passes when there is no record or the record has no tax ID.
                    // Otherwise empty text is dropped, so clearing a loaded tax ID starts no
                    // search.
                    if (taxBillCustomer == null) return true;
                    if (taxBillCustomer.getVattin() == null) return true;
                    return text != null && !MISACommon.isNullOrEmpty(text.toString());
                })
                .map(e -> e.toString().trim().toLowerCase())
                .debounce(500, TimeUnit.MILLISECONDS)
                .distinctUntilChanged()
                .switchMapSingle(CustomerCamBusiness::findCustomerCamsAsync)
                .subscribeOn(MainThreadScheduler.mainThread())
                .observeOn(SchedulerProvider.mainThread())
                .subscribe(lstInvoice -> {
                    try {
                        // Results are shown only while the input has focus and the list is
                        // non-empty. An empty result leaves the previous suggestions in the
                        // adapter.
                        if (actVATTIN.getAutoCompleteTextView().isFocused()) {
                            if (!MISACommon.isNullOrEmpty(lstInvoice)) {
                                adapter.reloadData(lstInvoice);
                                actVATTIN.showDropDown();
                            }
                        }
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }, e -> MISACommon.logException(new Exception(e))));
    }

    /**
     * Kiểm tra dữ liệu hơp lệ
     */
    private boolean validateInfo() {
        // Checks run in order and stop at the first failure. Each failure shows a message and
        // moves focus to the offending field.
        try {
            if (MISACommon.isNullOrEmpty(actVATTIN.getText())) {
                new ToastMessageDialog(getActivity(), getString(R.string.invoice_cam_require_VATTIN)).show();
                actVATTIN.focusInput();
                return false;
            }
            boolean isCustomerNameEmpty = MISACommon.isEditableEmpty(etCustomerNameKh.getText());
            boolean isCompanyNameEmpty = MISACommon.isEditableEmpty(etCompanyNameKh.getText());
            // Either Khmer name is enough. Both empty fails, and the English names are never
            // checked.
            if (isCustomerNameEmpty && isCompanyNameEmpty) {
                new ToastMessageDialog(getActivity(), getString(R.string.invoice_cam_required_customer_or_company_name)).show();
                etCustomerNameKh.requestFocus();
                return false;
            }
            String phoneNumber = etPhoneNumber.getText() == null ? "" : etPhoneNumber.getText().toString().trim();
            // The phone number is optional. It is checked only when non-empty after trimming, so
            // spaces alone pass.
            if (!MISACommon.isNullOrEmpty(phoneNumber) && !MISACommon.isValidPhoneFormat(phoneNumber)) {
                new ToastMessageDialog(getActivity(), getString(R.string.introduce_5food_msg_number_phone_not_invalid)).show();
                etPhoneNumber.requestFocus();
                return false;
            }
        } catch (Exception e) {
            MISACommon.logException(e);
            // Any exception counts as invalid, so save stops without changing anything.
            return false;
        }
        return true;
    }

    private void addDisposable(Disposable d) {
        // Every subscription created here goes through this method, so onDestroy can cancel it.
        compositeDisposable.add(d);
    }

    /**
     * Must be called before the user saves for the invoice to take part in the comparison in save.
     * If it is never called, save handles the customer alone.
     */
    public void setSaInvoice(SAInvoice saInvoice) {
        this.saInvoice = saInvoice;
    }
}
