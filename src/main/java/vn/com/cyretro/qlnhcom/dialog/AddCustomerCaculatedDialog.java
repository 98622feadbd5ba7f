/*
 * Collects a customer's details in a country-specific form and saves them either straight to the
 * local store or, when a membership is supplied, through the membership service first. The caller
 * builds the dialog with an activity and a listener and may call setData before showing it.
 * onCreateView then creates the birthday calendar and calls initView, which inflates the Germany
 * or non-Germany form, shows the same-phone customer list and prefills the form from the
 * membership. The save button runs validateInput; saveCustomer then either writes a new local
 * customer or calls submitMembership, whose response handler converts or updates a customer and
 * saves it. Every successful local save hands the customer to the listener and dismisses the
 * dialog.
 */
package vn.com.cyretro.qlnhcom.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.adapter.RecyclerViewCustomerCheckAdapter;
import vn.com.cyretro.qlnhcom.adapter.UnitSpinnerAdapter3;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.AppConfig;
import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteCustomerBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.MembershipErrorType;
import vn.com.cyretro.qlnhcom.enums.NationalLanguage2;
import vn.com.cyretro.qlnhcom.enums.ContactPrefix;
import vn.com.cyretro.qlnhcom.enums.FeatureSetting;
import vn.com.cyretro.qlnhcom.mobile.common.KeyboardUtils;
import vn.com.cyretro.qlnhcom.object.Customer;
import vn.com.cyretro.qlnhcom.object.ItemCustomerRadioButton;
import vn.com.cyretro.qlnhcom.object.ItemSpinner;
import vn.com.cyretro.qlnhcom.object.MembershipInfo;
import vn.com.cyretro.qlnhcom.object.service.MembershipInfoOutput;
import vn.com.cyretro.qlnhcom.service.CommonService;
import vn.com.cyretro.qlnhcom.service.volley.IRequestListener;
import vn.com.cyretro.qlnhcom.service.volley.RequestError;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

public class AddCustomerCaculatedDialog extends DialogFragment{
    /**
     * Host activity from the two-argument constructor. It supplies the layout inflater, the date
     * picker context and the keyboard helper's activity; the no-argument constructor leaves it
     * unset.
     */
    private Activity activity;
    /**
     * Receives the customer after a successful local save, on both the plain path and the
     * membership path.
     */
    private OnClickAddCustomerCaculatedDialogListener listener;
    /**
     * When non-null, saving goes through submitMembership and the form is prefilled from it; when
     * null, a plain local customer is created.
     */
    private MembershipInfo membership;
    /**
     * Customers that share the membership's phone; read only in initView when hasSameTelCustomers
     * is true, one radio row each.
     */
    List<Customer> customers;
    /**
     * True when existing customers share the membership's phone. It shows the pick list, selects
     * the confirm title and the 0.9 window width, and, with a membership set, skips the
     * duplicate-phone check in validateInput.
     */
    private boolean hasSameTelCustomers;

    @BindView(R.id.rlOtherCustomer)
    RelativeLayout rlOtherCustomer;
    @BindView(R.id.rvOtherCustomer)
    RecyclerView rvOtherCustomer;
    @BindView(R.id.tvExistsCustomer)
    TextView tvExistsCustomer;
    @BindView(R.id.lnOtherCustomer)
    LinearLayout lnOtherCustomer;

    /**
     * Created only when the same-phone list is shown; saveCustomer reads its checked row only in
     * that case.
     */
    RecyclerViewCustomerCheckAdapter otherCustomerAdapter;
    @BindView(R.id.tvAddMemberShipDescription)
    TextView tvAddMemberShipDescription;
    /**
     * Not bound by ButterKnife because these fields live in the country sub-layout inflated in
     * initView. customerName, memberCardNo and address are found only outside Germany and stay
     * null in Germany.
     */
    EditText customerName;
    EditText phone;
    EditText address;

    @BindView(R.id.tvBirthDay)
    TextView tvBirthDay;
    /**
     * Holds the chosen birthday. Its time of day is the moment it was created, and it counts as a
     * birthday only while tvBirthDay has text.
     */
    private Calendar birthDateCalendar;

    @BindView(R.id.title)
    LinearLayout title;

    @BindView(R.id.dialog_save_draft_txtTitle)
    TextView tvTitle;
    /**
     * Found only in the non-Germany form; saveCustomer and submitMembership null-check it before
     * reading.
     */
    EditText memberCardNo;
    LinearLayout postalCodeLayout;
    /**
     * Looked up in the outer dialog layout, so it is set in both countries; in Germany it is
     * capped at 5 characters.
     */
    EditText postalCode;

    /**
     * Found only in the Germany form, together with lastName, contactPrefixSpinner, street,
     * houseNumber, provinceOrCity and district; all of these stay null elsewhere.
     */
    EditText firstName;
    EditText lastName;
    Spinner contactPrefixSpinner;
    EditText street;
    EditText houseNumber;
    EditText provinceOrCity;
    EditText district;
    /**
     * Container that receives the inflated country form.
     */
    LinearLayout formLayout;

    /**
     * validate thong tin dau vao
     */
    private boolean validateInput() {
        // Checks run in order and stop at the first failure, each showing a toast and focusing the
        // offending field; the result is true only when every check passes. Germany requires a
        // surname, and a postal code only when one is entered; elsewhere name and phone are
        // required and the phone must pass isValidPhoneNumber. Any exception is logged and the
        // result is false.
        try {
            if (PermissionManager.getNationalType() == NationalLanguage2.GERMANY) {
                if (MISACommon.isNullOrEmpty(this.lastName.getText().toString().trim())) {
                    new ToastMessageDialog(getActivity(), getString(R.string.surname_must_not_be_empty)).show();
                    lastName.requestFocus();
                    return false;
                } else if (!MISACommon.isNullOrEmpty(this.postalCode.getText().toString())) {
                    if (!MISACommon.isValidPostalCode(this.postalCode.getText().toString().trim())) {
                        new ToastMessageDialog(getActivity(), getString(R.string.postal_code_must_contain_5_digits)).show();
                        this.postalCode.requestFocus();
                        return false;
                    }
                }
            } else {
                if (MISACommon.isNullOrEmpty(this.customerName.getText().toString().trim())) {
                    new ToastMessageDialog(getActivity(), getString(R.string.add_customer_msg_require_customer_name)).show();
                    this.customerName.requestFocus();
                    return false;
                }
                if (MISACommon.isNullOrEmpty(this.phone.getText().toString())) {
                    new ToastMessageDialog(getActivity(), getString(R.string.phone_number_must_not_be_empty)).show();
                    this.phone.requestFocus();
                    return false;
                } else if (!MISACommon.isValidPhoneNumber(this.phone.getText().toString())) {
                    new ToastMessageDialog(getActivity(), getString(R.string.introduce_5food_msg_number_phone_not_invalid)).show();
                    this.phone.requestFocus();
                    return false;
                }
            }

            // A phone already used by a local customer blocks saving, except when a membership
            // with same-phone customers is being confirmed, where a shared number is expected. An
            // empty phone, possible in Germany, skips the lookup.
            if ((this.membership == null || !hasSameTelCustomers) && !MISACommon.isNullOrEmpty(this.phone.getText().toString().trim()) && MISACommon.isCustomerExistByTel(this.activity, this.phone.getText().toString().trim()) ) {
                new ToastMessageDialog(getActivity(), getString(R.string.warning_phone_number_is_using_add_customer_dialog)).show();
                this.phone.requestFocus();
                return false;
            }

            // Passes when isNotSupported() is false, when no birthday is set, or when
            // isValidCustomerAge accepts the date, so the age check applies only while
            // isNotSupported() returns true. The label text decides whether a birthday exists,
            // because the calendar always holds a time.
            if(!PermissionManager.getInstance().isNotSupported() || MISACommon.isNullOrEmpty(tvBirthDay.getText().toString()) || MISACommon.isValidCustomerAge(birthDateCalendar.getTime())){
                return true;
            }

            // Age rejected: a warning is shown and false is returned, so nothing is saved.
            // Accepting only closes the warning, and the user has to pick another birthday before
            // saving succeeds.
            final AcceptDialog acceptDialog = new AcceptDialog(getString(R.string.warning_age_customer), null);
            acceptDialog.setTitle(getString(R.string.concurency_dialog_title));
            acceptDialog.setListener(new AcceptDialog.OnClickDialogListener() {
                @Override
                public void onClickAccept(AcceptDialog callBack) {
                    acceptDialog.dismiss();
                }

                @Override
                public void onClickCancel(AcceptDialog callBack) {

                }
            });
            acceptDialog.show(getFragmentManager());
            return false;
        } catch (Exception error) {
            MISACommon.logException(error);
        }
        // Reached only after an exception was caught and logged.
        return false;
    }

    /**
     * tự động bind member vào dialog hiện tại (KH mới)
     */
    private void fillMembershipForm() {
        // Copies the membership into whichever fields exist for the current country, null-checking
        // each because the two forms bind different fields; it does nothing without a membership.
        // Each setSelection call puts the cursor after the inserted text.
        if (membership != null) {
            if (hasSameTelCustomers) {
                this.tvTitle.setText(R.string.add_customer_label_confirm_membership);
            } else {
                this.tvTitle.setText(R.string.add_customer_label_add_membership);
            }

            // In Germany the whole full name goes into firstName, because the membership holds a
            // single name; lastName stays empty, and validateInput requires it.
            if (this.firstName != null) {
                this.firstName.setText(membership.getFullName());
                this.firstName.setSelection(this.firstName.getText().length());
            }

            if (this.customerName != null) {
                this.customerName.setText(membership.getFullName());
                this.customerName.setSelection(this.customerName.getText().length());
            }

            // The phone is locked when the membership supplies one, which keeps the number tied to
            // the membership; an empty number stays editable so the user can enter it.
            if (this.phone != null) {
                this.phone.setText(membership.getPhoneNumber());
                if (MISACommon.isNullOrEmpty(membership.getPhoneNumber()))
                    phone.setEnabled(true);
                else
                    phone.setEnabled(false);
                this.phone.setSelection(this.phone.getText().length());
            }
            if (this.address != null) {
                this.address.setText(membership.getAddress());
                this.address.setSelection(this.address.getText().length());
            }

            if (this.tvBirthDay != null) {
                Date birthDate = membership.getBirthDate();
                if (birthDate != null) {
                    // Seeds the calendar, so the date picker opens on the membership's date and
                    // submitMembership sends it. Without a birth date the label stays empty and no
                    // birthday is sent.
                    this.birthDateCalendar.setTime(birthDate);
                    this.tvBirthDay.setText(DateTimeUtils.formatDate(birthDate, "dd/MM/yyyy"));
                }
            }

            if (this.memberCardNo != null) {
                this.memberCardNo.setText(membership.getMemberCardNo());
            }
        }
    }

    /**
     * Builds a two-entry spinner with MR at position 0 and MS at position 1. saveCustomer stores
     * the selected position as the contact prefix, so reordering this list changes the stored
     * prefix.
     */
    private void setupContactPrefix() {
        List<ItemSpinner> spinnerList = new ArrayList<>();
        spinnerList.add(new ItemSpinner(ContactPrefix.MR.getPrefix(), getString(R.string.mr), ""));
        spinnerList.add(new ItemSpinner(ContactPrefix.MS.getPrefix(), getString(R.string.mrs), ""));
        UnitSpinnerAdapter3 contactPrefixSpnAdapter = new UnitSpinnerAdapter3(getContext(), spinnerList);
        contactPrefixSpnAdapter.setShowDescription(false);
        this.contactPrefixSpinner.setAdapter(contactPrefixSpnAdapter);
        this.contactPrefixSpinner.setSelection(0);
    }

    /**
     * submit membership
     */
    private void submitMembership(final boolean createNewCustomer, final String customerId) {
        // Without a network connection it shows a toast and returns. Otherwise it copies the form
        // into the membership and sends it with saveMembership. A successful reply saves either a
        // customer converted from the membership (createNewCustomer true) or the existing local
        // customer customerId with the membership fields applied.
        if (!MISACommon.isNetworkConnected(getActivity())) {
            (new ToastMessageDialog(getActivity(), getString(R.string.common_msg_not_allow_no_internet))).show();
            return;
        }

        // Read untrimmed, unlike the other fields.
        final String phoneNumber = phone.getText().toString();
        // customerName and address exist only in the non-Germany layout, so Germany builds them
        // from the split fields.
        final String fullName = this.customerName != null ? this.customerName.getText().toString()
                : MISACommon.buildFullName(this.firstName.getText().toString().trim(), this.lastName.getText().toString().trim());
        // Captured as finals so the response handler can put the postal code and the address on a
        // newly converted customer.
        final String postalCodeStr = this.postalCode.getText().toString().trim();
        final String addressStr = this.address != null ? this.address.getText().toString().trim()
                : MISACommon.buildAddress(this.street.getText().toString().trim(), this.houseNumber.getText().toString().trim(), postalCodeStr, this.provinceOrCity.getText().toString().trim(), this.district.getText().toString().trim());
        String memberCardNo = "";
        if (this.memberCardNo != null) {
            memberCardNo = this.memberCardNo.getText().toString().trim();
        }

        // These setters change the same object that setData stored, so the caller's membership is
        // changed as well.
        membership.setPhoneNumber(phoneNumber);
        membership.setFullName(fullName);
        // The calendar always has a time, so the date is sent only when a birthday was chosen or
        // filled from the membership.
        membership.setBirthDate(MISACommon.isNullOrEmpty(tvBirthDay.getText().toString()) ? null : birthDateCalendar.getTime());
        membership.setMemberCardNo(memberCardNo);

        CommonService.getInstance().saveMembership(membership, new IRequestListener<MembershipInfoOutput>() {
            @Override
            public void onResponse(MembershipInfoOutput output) {
                try {
                    // Only a successful reply that carries membership info leads to a local save.
                    // The returned card name and id are copied onto the membership first, so a
                    // converted customer and the membership both carry the server's values.
                    if (output != null && output.isSuccess() && output.getMembershipInfo() != null) {
                        boolean isSuccess = output.isSuccess();
                        MembershipInfo memberInfo = output.getMembershipInfo();
                        String memberLevelID = memberInfo.getMemberLevelID();

                        membership.setMembershipCardName(memberInfo.getMembershipCardName());
                        membership.setMembershipId(memberInfo.getMembershipId());

                        Customer customer = null;
                        // New customer: the membership is converted, then given the returned level
                        // and the form's postal code and address.
                        if (createNewCustomer) {
                            customer = membership.convertToCustomer();
                            if (customer != null) {
                                customer.setMemberLevelID(memberLevelID);
                                customer.setPostalCode(postalCodeStr);
                                customer.setAddress(addressStr);
                            }
                        } else {
                            // Otherwise the chosen same-phone customer is loaded, linked to the
                            // membership and marked EDIT so it is saved as an update. If no
                            // customer is found, null is passed to saveCustomer.
                            customer = SQLiteCustomerBL.getInstance().getCustomerById(customerId);
                            if (customer != null) {
                                String membershipCode = membership.getMembershipCode();
                                String memberCardNo = membership.getMemberCardNo();
                                Long membershipId = membership.getMembershipId();
                                customer.setMemberShipCode(membershipCode);
                                customer.setMemberShipID(membershipId);
                                customer.setMemberCardNo(memberCardNo);
                                customer.setMemberLevelID(memberLevelID);
                                customer.setEditMode(EditMode.EDIT.getValue());
                            }
                        }

                        // The listener is notified and the dialog closed only when the local save
                        // succeeds.
                        if (SQLiteOrderBL.getInstance().saveCustomer(customer)) {
                            listener.clickButtonOK(customer);
                            dismiss();
                        }

                        // isSuccess is already true inside this branch, so the handler returns
                        // here whether or not the local save succeeded. The messages below are
                        // reached only for a null output, a failed reply or a reply without
                        // membership info.
                        if (isSuccess) {
                            return;
                        }
                    }

                    if (output != null) {
                        // Maps the service error code. An existing membership and an existing
                        // phone number each get their own message, other known types show nothing,
                        // and a code that maps to null shows the generic error.
                        MembershipErrorType errorType = MembershipErrorType.getMembershipErrorType(output.getErrorType());
                        if (errorType != null) {
                            if (errorType == MembershipErrorType.MEMBERSHIP_EXISTED) {
                                (new ToastMessageDialog(getActivity(), getString(R.string.send_request_draft_bill_membership_existed))).show();
                            } else if (errorType == MembershipErrorType.MEMBERSHIP_PHONE_NUMBER_EXISTED) {
                                (new ToastMessageDialog(getActivity(), getString(R.string.send_request_draft_bill_membership_phone_existed))).show();
                            }
                        } else {
                            (new ToastMessageDialog(getActivity(), getString(R.string.common_msg_something_were_wrong))).show();
                        }

                    } else {
                        (new ToastMessageDialog(getActivity(), getString(R.string.common_msg_something_were_wrong))).show();
                    }
                } catch (Exception error) {
                    MISACommon.logException(error);
                }
            }

            // Request failures show the generic message and leave the dialog open, so the user can
            // try again.
            @Override
            public void onError(RequestError error, String errorMess) {
                (new ToastMessageDialog(getActivity(), getString(R.string.common_msg_something_were_wrong))).show();
            }
        });
    }

    /**
     * Call this before the view is created, because initView and onStart read these values. A null
     * membership selects the plain new-customer flow, and customers is iterated only when
     * hasSameTelCustomers is true.
     */
    public void setData(List<Customer> customers, MembershipInfo membership, boolean hasSameTelCustomers) {
        this.membership = membership;
        this.customers = customers;
        this.hasSameTelCustomers = hasSameTelCustomers;
    }

    /**
     * Inflates the country form into formLayout with attachToRoot true, so the returned view is
     * formLayout itself and the lookups search inside it. It then finds the shared phone and
     * postal-code views and sets up the membership sections.
     */
    public void initView(View view) {
        formLayout = view.findViewById(R.id.layout_form_info_customer);
        if (PermissionManager.getNationalType() == NationalLanguage2.GERMANY) {
            View formLayoutContainer = (View) LayoutInflater.from(getContext()).inflate(R.layout.layout_form_info_customer_add_customer_market_germany, formLayout, true);
            firstName = formLayoutContainer.findViewById(R.id.edt_first_name);
            lastName = formLayoutContainer.findViewById(R.id.edt_last_name);
            contactPrefixSpinner = formLayoutContainer.findViewById(R.id.spn_contact_prefix);
            street = formLayoutContainer.findViewById(R.id.edt_street);
            houseNumber = formLayoutContainer.findViewById(R.id.edt_house_number);
            provinceOrCity = formLayoutContainer.findViewById(R.id.edt_province_or_city);
            district = formLayoutContainer.findViewById(R.id.edt_district);
            setupContactPrefix();
        } else {
            View formLayoutContainer = (View) LayoutInflater.from(getContext()).inflate(R.layout.layout_form_info_customer_add_customer_different_market_germany, formLayout, true);
            customerName = formLayoutContainer.findViewById(R.id.edt_customer_name);
            memberCardNo = formLayoutContainer.findViewById(R.id.edt_member_card_no);
            customerName.requestFocus();
            address = formLayoutContainer.findViewById(R.id.edt_address);
        }
        phone = view.findViewById(R.id.edt_phone_number);
        postalCodeLayout = view.findViewById(R.id.lnPostalCode);
        postalCode = view.findViewById(R.id.edPostalCode);
        // The 5-character cap pairs with the postal-code check in validateInput.
        if (PermissionManager.getNationalType() == NationalLanguage2.GERMANY){
            this.postalCode.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
        }
        // Outside Germany the postal-code row is shown only with the POSTAL_CODE feature. Germany
        // always shows it, because its address is built partly from the postal code.
        if (PermissionManager.getNationalType() != NationalLanguage2.GERMANY){
            if (PermissionManager.getInstance().hasFeature(FeatureSetting.POSTAL_CODE)){
                postalCodeLayout.setVisibility(View.VISIBLE);
            }else {
                postalCodeLayout.setVisibility(View.GONE);
            }
        }else {
            postalCodeLayout.setVisibility(View.VISIBLE);
        }
        if (this.membership != null) {
            if (hasSameTelCustomers) {
                // hien thi dong chu
                this.lnOtherCustomer.setVisibility(View.VISIBLE);
                // The membership's name is inserted into the same-phone message, and the result is
                // rendered as HTML.
                tvExistsCustomer.setText(Html.fromHtml(String.format(getString(R.string.add_customer_same_tel), membership.getFullName())));

                // hien thi ds khach hang
                List<ItemCustomerRadioButton> otherCustomers = new ArrayList<>();

                // Each same-phone customer becomes one radio row. The first row is pre-checked, so
                // a selection exists from the start when the list is non-empty.
                for (Customer customer : customers) {
                    ItemCustomerRadioButton otherCustomer = new ItemCustomerRadioButton();
                    otherCustomer.setCustomerID(customer.getCustomerID());
                    otherCustomer.setCustomerName(customer.getCustomerName());
                    otherCustomer.setAddress(customer.getAddress());
                    otherCustomers.add(otherCustomer);
                }
                if (!otherCustomers.isEmpty()) {
                    otherCustomers.get(0).setChecked(true);
                }
                this.otherCustomerAdapter = new RecyclerViewCustomerCheckAdapter(getActivity(), otherCustomers);
                this.rvOtherCustomer.setLayoutManager(new LinearLayoutManager(getActivity()));
                this.rvOtherCustomer.setHasFixedSize(true);
                this.rvOtherCustomer.setAdapter(this.otherCustomerAdapter);

            } else {
                this.lnOtherCustomer.setVisibility(View.GONE);
            }
            // The membership description is visible only in the membership flow; the else branch
            // hides it together with the list.
            this.tvAddMemberShipDescription.setVisibility(View.VISIBLE);

            fillMembershipForm();
        } else {
            this.tvAddMemberShipDescription.setVisibility(View.GONE);
            this.lnOtherCustomer.setVisibility(View.GONE);
        }
    }

    /**
     * Both bound ids, dialog_save_draft_btnOK and dialog_save_draft_btnClose, only hide the
     * keyboard and dismiss, without saving; saving is bound to dialog_btnOK in saveCustomer.
     */
    @OnClick({R.id.dialog_save_draft_btnOK, R.id.dialog_save_draft_btnClose})
    public void onCancel(View v) {
        try {
            MISACommon.disableViewTemporarily(v);
            KeyboardUtils.hideKeyboardDelayed(getActivity());
            dismiss();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The no-title feature has to be requested before the dialog's content is set, which is
        // why it comes before the view is built and returned.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // lấy về layout của dialog
        LayoutInflater LI = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent. ButterKnife then binds the @BindView fields, which must
        // happen before initView touches them.
        View v = LI.inflate(R.layout.dialog_add_customer_caculated, null, false);
        ButterKnife.bind(this, v);
        try {
            // Created before initView because fillMembershipForm writes into it. It starts at the
            // current date and time, which is where the date picker opens when no birthday is
            // known.
            this.birthDateCalendar = Calendar.getInstance();
            initView(v);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return v;
    }

    public interface OnClickAddCustomerCaculatedDialogListener {
        void clickButtonOK(Customer customer);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            if (getDialog() != null && getDialog().getWindow() != null) {
                // Width is AppConfig.counter times 0.9 when the same-phone list is shown and times
                // 0.6 otherwise; for example, 1000 gives 900 or 600. Height wraps the content.
                getDialog().getWindow().setLayout((int) (AppConfig.counter * (hasSameTelCustomers ? 0.9 : 0.6)), WindowManager.LayoutParams.WRAP_CONTENT);
            }
            // Back presses and outside touches do not close the dialog; only the bound buttons or
            // a successful save do.
            this.setCancelable(false);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * The framework recreates fragments through this constructor, which leaves activity and
     * listener unset.
     */
    public AddCustomerCaculatedDialog() {
    }

    /**
     * Lint flags fragments with extra constructor arguments, because recreation uses the
     * no-argument constructor and the values passed here are then lost.
     */
    @SuppressLint("ValidFragment")
    public AddCustomerCaculatedDialog(Activity activity, OnClickAddCustomerCaculatedDialogListener listener) {
        try {
            this.activity = activity;
            this.listener = listener;
        } catch (Exception e) {
            MISACommon.logError(e, "Error");
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        try {
            super.onViewCreated(view, savedInstanceState);
            // Focus goes to firstName in Germany and to customerName elsewhere.
            if (PermissionManager.getNationalType() == NationalLanguage2.GERMANY) {
                // post delays the keyboard call until the current layout pass is done, so the
                // field is attached when the keyboard is shown.
                firstName.post(new Runnable() {
                    @Override
                    public void run() {
                        MISACommon.showKeyboard(firstName, activity);
                    }
                });
            } else {
                customerName.post(new Runnable() {
                    @Override
                    public void run() {
                        MISACommon.showKeyboard(customerName, activity);
                    }
                });
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * chon ngay sinh
     */
    @OnClick(R.id.tvBirthDay)
    void pickBirthDayOfCustomer(View view) {
        try {
            MISACommon.disableViewTemporarily(view);
            KeyboardUtils.hideKeyboardDelayed(getActivity());
            // The picker opens on the calendar's date. monthOfYear is zero-based as in Calendar,
            // so 5 March 1990 arrives as (1990, 2, 5) and is shown as 05/03/1990.
            final DatePickerDialog dpd = new android.app.DatePickerDialog(this.activity, R.style.MyDatePickerDialogTheme, new android.app.DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    // Only the date fields change; the time of day kept from creation or from the
                    // membership date stays as it was.
                    birthDateCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    birthDateCalendar.set(Calendar.MONTH, monthOfYear);
                    birthDateCalendar.set(Calendar.YEAR, year);
                    tvBirthDay.setText(DateTimeUtils.formatDate(birthDateCalendar.getTime(), "dd/MM/yyyy"));
                }
            }, birthDateCalendar.get(Calendar.YEAR), birthDateCalendar.get(Calendar.MONTH), birthDateCalendar.get(Calendar.DAY_OF_MONTH));
            dpd.show();
        } catch (Exception error) {
            MISACommon.logException(error);
        }
    }

    @OnClick(R.id.dialog_btnOK)
    void saveCustomer(View view) {
        try {
            MISACommon.disableViewTemporarily(view);
            KeyboardUtils.hideKeyboardDelayed(getActivity());
            // When validation fails, nothing is saved and the dialog stays open.
            if (validateInput()) {
                KeyboardUtils.hideKeyboardDelayed(getActivity());

                // lưu thông tin khách hàng mới
                if (this.membership == null) {
                    // Plain flow: a new local customer with a fresh UUID, saved in ADD mode.
                    Customer customer = new Customer();
                    customer.setCustomerID(MISACommon.generateUuid());
                    customer.setTel(this.phone.getText().toString().trim());
                    customer.setPostalCode(this.postalCode.getText().toString().trim());

                    if (PermissionManager.getNationalType() == NationalLanguage2.GERMANY) {
                        customer.setFirstName(this.firstName.getText().toString().trim());
                        customer.setLastName(this.lastName.getText().toString().trim());
                        // The spinner position is stored as the prefix value: 0 for MR, 1 for MS,
                        // following the order set in setupContactPrefix.
                        customer.setContactPrefix(contactPrefixSpinner.getSelectedItemPosition());
                        customer.setStreet(this.street.getText().toString().trim());
                        customer.setHouseNumber(this.houseNumber.getText().toString().trim());
                        customer.setProvinceOrCity(this.provinceOrCity.getText().toString().trim());
                        customer.setDistrict(this.district.getText().toString().trim());
                        // Name and address are composed from the split German fields with the same
                        // helpers that submitMembership uses.
                        customer.setCustomerName(MISACommon.buildFullName(customer.getFirstName(), customer.getLastName()));
                        customer.setAddress(MISACommon.buildAddress(customer.getStreet(), customer.getHouseNumber(), customer.getPostalCode(), customer.getProvinceOrCity(), customer.getDistrict()));
                    }else {
                        customer.setCustomerName(this.customerName.getText().toString().trim());
                        customer.setAddress(this.address.getText().toString().trim());
                        if (memberCardNo != null) {
                            customer.setMemberCardNo(this.memberCardNo.getText().toString().trim());
                        }
                    }
                    // A birthday is stored only when the label shows one, because the calendar
                    // always holds some time.
                    if (birthDateCalendar != null
                            && !MISACommon.isNullOrEmpty(this.tvBirthDay.getText().toString()))
                        customer.setBirthday(birthDateCalendar.getTime());
                    customer.setEditMode(EditMode.ADD.getValue());

                    // On success the listener gets the customer and the dialog closes; on failure
                    // a toast appears and the form stays open for another try.
                    if (SQLiteOrderBL.getInstance().saveCustomer(customer)) {
                        listener.clickButtonOK(customer);
                        dismiss();
                    } else {
                        new ToastMessageDialog(getContext(), getString(R.string.common_msg_failed)).show();
                    }
                } else {
                    // trường hợp cập nhật thông tin khách hàng hiện tại
                    if (hasSameTelCustomers) {
                        // Confirm flow: the checked row decides the path. Its isCreateNewCustomer
                        // flag chooses between converting the membership into a new customer and
                        // linking the existing customer with this id; a null row does nothing.
                        int positionChecked = this.otherCustomerAdapter.getCheckedPosition();
                        ItemCustomerRadioButton other = this.otherCustomerAdapter.get(positionChecked);
                        if (other != null) {
                            String customerId = other.getCustomerID();
                            this.submitMembership(other.isCreateNewCustomer(), customerId);
                        }
                    } else { // phat sinh khach hang moi
                        // With no same-phone customers, the membership is always turned into a new
                        // customer.
                        this.submitMembership(true, null);
                    }
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
}
