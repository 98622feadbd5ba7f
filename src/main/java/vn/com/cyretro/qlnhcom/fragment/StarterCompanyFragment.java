/*
 * First registration step, which collects a company code, a phone number and an email address. The
 * register button stays disabled until all three trimmed fields are non-empty. A click then
 * validates their formats and copies the values into the register object. It then asks
 * CommonService, under the tag "CheckExistCompany", whether the company code is already taken. A
 * "false" answer posts an ACCOUNT reload event and moves the host activity to the ACCOUNT page.
 * Text watchers and focus listeners together keep a clear icon visible only beside the focused,
 * non-empty field. The request tag lets onDestroyView cancel a pending check.
 */
package vn.com.cyretro.qlnhcom.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.android.volley.VolleyError;

import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.StarterRegisterActivity;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.enums.RegisterStep;
import vn.com.cyretro.qlnhcom.listener.CommunicateService;
import vn.com.cyretro.qlnhcom.mobile.common.KeyboardUtils;
import vn.com.cyretro.qlnhcom.mobile.common.ViewClickHelper;
import vn.com.cyretro.qlnhcom.mobile.event.OnStarterReloadChange;
import vn.com.cyretro.qlnhcom.object.service.starter.StarterServiceOutput;
import vn.com.cyretro.qlnhcom.service.CommonService;

/**
 * Register step: company code, phone and email.
 */
public class StarterCompanyFragment extends StarterBaseFragment {

    private EditText etInputCompanyCode;
    private EditText etInputTel;
    private ImageView ivClearCompany;
    private ImageView ivClearEmail;
    private ImageView ivClearTel;
    private View btnCancel;
    private View btnRegister;
    private View ivInfo;
    private EditText etInputEmail;
    /**
     * Static, so every instance shares it. It is shown beside the company code input as the fixed
     * suffix of the domain.
     */
    private static String subDomain = ".pos-cloud.example";
    private TextView tvSubDomain;

    @Override
    protected int getLayout() {
        return R.layout.fragment_starter_register;
    }

    @Override
    protected String getTAG() {
        return StarterCompanyFragment.class.getSimpleName();
    }

    @Override
    protected void initView(View view) {
        try {
            btnCancel = view.findViewById(R.id.btnCancel);
            btnRegister = view.findViewById(R.id.btnRegister);
            ivInfo = view.findViewById(R.id.ivInfo);
            etInputCompanyCode = view.findViewById(R.id.etInputCompanyCode);
            etInputTel = (EditText) view.findViewById(R.id.etInputTel);
            etInputEmail = view.findViewById(R.id.etInputEmail);
            ivClearTel = view.findViewById(R.id.ivClearTel);
            ivClearEmail = view.findViewById(R.id.ivClearEmail);
            ivClearCompany = view.findViewById(R.id.ivClearCompany);
            tvSubDomain = view.findViewById(R.id.tvSubDomain);

            tvSubDomain.setText(subDomain);

            if (etInputCompanyCode != null) {
                etInputCompanyCode.addTextChangedListener(companyCodeTextWatcher);
                etInputCompanyCode.setOnFocusChangeListener(companyCodeFocusListener);
            }

            if (etInputTel != null) {
                // Focus is cleared before the focus listener is attached, so this call does not
                // run telFocusListener.
                etInputTel.clearFocus();
                etInputTel.addTextChangedListener(telTextWatcher);
                etInputTel.setOnFocusChangeListener(telFocusListener);
            }

            if (etInputEmail != null) {
                etInputEmail.addTextChangedListener(emailTextWatcher);
                etInputEmail.setOnFocusChangeListener(emailFocusListener);
            }

            if (ivInfo != null) {
                ivInfo.setOnClickListener(buttonClickListener);
            }

            if (btnRegister != null) {
                btnRegister.setOnClickListener(buttonClickListener);
                // Starts disabled. Each text watcher sets it again from isSubmitEnabled after
                // every edit.
                btnRegister.setEnabled(false);
            }

            if (btnCancel != null) {
                btnCancel.setOnClickListener(buttonClickListener);
            }

            if (ivClearCompany != null) {
                ivClearCompany.setOnClickListener(clearCompanyClickListener);
            }

            if (ivClearEmail != null) {
                ivClearEmail.setOnClickListener(clearEmailClickListener);
            }

            if (ivClearTel != null) {
                ivClearTel.setOnClickListener(clearTelClickListener);
            }

        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Handles info, register and cancel clicks
     */
    private View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // One listener serves three views and branches on view id.
            switch (view.getId()) {
                case R.id.ivInfo:
                    try {
                        ViewClickHelper.preventDoubleClick(view);

                        showMessageDialog(getString(R.string.register_hint_restaurant_name_info));
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                    break;
                case R.id.btnRegister:
                    try {
                        // Validation runs before the double-click guard, so an invalid tap is not
                        // throttled. The return skips hideKeyboard and leaves focus on the field
                        // that failed.
                        boolean isValid = validateInput();
                        if (!isValid) {
                            return;
                        }
                        ViewClickHelper.preventDoubleClick(view);

                        // The request is asynchronous, so the keyboard is hidden right after the
                        // request is sent, not after the reply arrives.
                        checkCompanyExists();

                        hideKeyboard();
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                    break;
                case R.id.btnCancel:
                    try {
                        ViewClickHelper.preventDoubleClick(view);

                        // Cancel closes the whole host activity, not just this step.
                        getActivity().finish();
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                    break;
            }
        }
    };

    /**
     * Validates tel, email and company code, then stores them
     */
    private boolean validateInput() {
        // Checks run in the order tel, email, company code. The first failure shows its message,
        // focuses that field and returns false. On success the trimmed values are written into
        // register: the phone goes into both company tel and contact mobile, and the email into
        // both company email and contact email. checkCompanyExists relies on the company code set
        // here.
        try {

            String tel = etInputTel.getText().toString().trim();
            if (!isPhoneValid(tel)) {
                showMessageDialog(getString(R.string.register_msg_tel_not_valid));
                etInputTel.requestFocus();
                return false;
            }

            String email = etInputEmail.getText().toString().trim();
            if (!isEmailValid(email)) {
                showMessageDialog(getString(R.string.register_msg_invalid_email));
                etInputEmail.requestFocus();
                return false;
            }

            String companyCode = etInputCompanyCode.getText().toString().trim();
            if (!isCompanyCodeValid(companyCode)) {
                showMessageDialog(getString(R.string.register_msg_company_code_require));
                etInputCompanyCode.requestFocus();
                return false;
            }

            register.setCompanyCode(companyCode);
            register.setCompanyTel(tel);
            register.setCompanyEmail(email);
            register.setContactEmail(email);
            register.setContactMobile(tel);

            return true;
        } catch (Exception e) {
            MISACommon.logException(e);
        }

        return false;
    }

    private boolean isCompanyCodeValid(String companyCode) {
        try {
            // The pattern accepts only ASCII letters and digits, so "Pho24" passes and "pho-24"
            // fails. An empty string also matches, but isSubmitEnabled keeps the button disabled
            // while the trimmed code is empty.
            return companyCode.matches("[A-Za-z0-9]*");
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return false;
    }


    /**
     * Clears focus and hides the keyboard
     */
    private void hideKeyboard() {
        try {
            if (etInputTel != null) {
                etInputTel.clearFocus();
                KeyboardUtils.hideSoftInput(etInputTel.getContext(), etInputTel);
            }

            if (etInputCompanyCode != null) {
                etInputCompanyCode.clearFocus();
                KeyboardUtils.hideSoftInput(etInputCompanyCode.getContext(), etInputCompanyCode);
            }

            if (etInputEmail != null) {
                etInputEmail.clearFocus();
                KeyboardUtils.hideSoftInput(etInputEmail.getContext(), etInputEmail);
            }

        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * A successful output whose data is "false", in any letter case, means the code is free. For
     * example "False" goes on to the account step. Any other data, including null or "true", shows
     * the code-exists message. A null or unsuccessful output shows the generic error.
     */
    private void handleCompanyCheck(StarterServiceOutput output) {
        if (output != null && output.isSuccess()) {
            if (output.getData() != null && output.getData().toLowerCase().equals("false")) {
                goToAccountStep();
            } else {
                showMessageDialog(getString(R.string.register_msg_company_code_exist));
            }
        } else {
            showErrorMessage();
        }
    }

    public static boolean isEmailValid(String email) {
        String ePattern = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$";
        java.util.regex.Pattern p = java.util.regex.Pattern.compile(ePattern,
                Pattern.CASE_INSENSITIVE);
        java.util.regex.Matcher m = p.matcher(email);

        boolean isValid = m.matches();
        // cannot register with sa@ account
        if (isValid) {
            String[] accountSplit = email.split("@");
            String account = accountSplit[0];
            if (account.equalsIgnoreCase("sa"))
                isValid = false;
        }

        return isValid;
    }

    public static boolean isPhoneValid(String phone) {
        try {
            // Only digits and dots are allowed, so "090.123.4567" passes and "+84 90" fails. An
            // empty string matches. A null value throws, which is caught here and gives false.
            return phone.matches("[0-9.]*");
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return false;
    }

    private TextWatcher emailTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            try {
                if (btnRegister != null) {
                    btnRegister.setEnabled(isSubmitEnabled());
                }
                if (s.toString().length() > 0) {
                    ivClearEmail.setVisibility(View.VISIBLE);
                } else {
                    ivClearEmail.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }
    };

    private TextWatcher telTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            try {
                if (btnRegister != null) {
                    btnRegister.setEnabled(isSubmitEnabled());
                }
                if (s.toString().length() > 0) {
                    ivClearTel.setVisibility(View.VISIBLE);
                } else {
                    ivClearTel.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }
    };

    private TextWatcher companyCodeTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            try {
                if (btnRegister != null) {
                    btnRegister.setEnabled(isSubmitEnabled());
                }
                if (s.toString().length() > 0) {
                    ivClearCompany.setVisibility(View.VISIBLE);
                } else {
                    ivClearCompany.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }
    };

    private View.OnFocusChangeListener telFocusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean b) {
            try {
                if (b) {//co focus
                    if (etInputTel.getText().length() > 0) {
                        ivClearTel.setVisibility(View.VISIBLE);
                    } else {
                        ivClearTel.setVisibility(View.GONE);
                    }
                }
                ivClearCompany.setVisibility(View.GONE);
                ivClearEmail.setVisibility(View.GONE);
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }
    };

    private View.OnFocusChangeListener companyCodeFocusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean b) {
            try {
                if (b) {
                    if (etInputCompanyCode.getText().length() > 0) {
                        ivClearCompany.setVisibility(View.VISIBLE);
                    } else {
                        ivClearCompany.setVisibility(View.GONE);
                    }
                }

                ivClearTel.setVisibility(View.GONE);
                ivClearEmail.setVisibility(View.GONE);
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }
    };

    private View.OnFocusChangeListener emailFocusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean b) {
            try {
                if (b) {
                    if (etInputEmail.getText().length() > 0) {
                        ivClearEmail.setVisibility(View.VISIBLE);
                    } else {
                        ivClearEmail.setVisibility(View.GONE);
                    }
                }

                ivClearTel.setVisibility(View.GONE);
                ivClearCompany.setVisibility(View.GONE);
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }
    };

    private View.OnClickListener clearEmailClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Setting empty text runs the email watcher, which hides this icon and disables the
            // register button. The other two clear listeners behave the same way for their fields.
            etInputEmail.setText("");
        }
    };

    private View.OnClickListener clearTelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            etInputTel.setText("");
        }
    };

    private View.OnClickListener clearCompanyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            etInputCompanyCode.setText("");
        }
    };

    /**
     * Checks only that each field is non-empty after trimming, so a tel made only of spaces keeps
     * the button disabled. Format rules are checked later, in validateInput.
     */
    private boolean isSubmitEnabled() {
        try {
            if (etInputTel.getText().toString().trim().isEmpty()) {
                return false;
            }

            if (etInputEmail.getText().toString().trim().isEmpty()) {
                return false;
            }

            if (etInputCompanyCode.getText().toString().trim().isEmpty()) {
                return false;
            }

            return true;
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }

        return false;
    }

    private void checkCompanyExists() {
        try {
            // When offline, a message is shown and no request is sent, so the loading state never
            // changes.
            if (MISACommon.isNetworkConnected(getActivity())) {
                // Sends the company code stored by validateInput, so this call must come after
                // successful validation.
                CommonService.getInstance().checkExistCompany(register.getCompanyCode(), new CommunicateService() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {

                            StarterServiceOutput res = parseServiceOutput(response);
                            handleCompanyCheck(res);

                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network failure and a service-level error both end in the same generic
                        // error message.
                        showErrorMessage();
                    }

                    @Override
                    public void onErrorService(String message) {
                        showErrorMessage();
                    }

                    @Override
                    public void onStartService() {

                        try {
                            // The loading state is turned on here and turned off in onFinish.
                            setLoadingState(true);
                        } catch (Exception ex) {
                            MISACommon.logException(ex);
                        }
                    }

                    @Override
                    public void onFinish() {
                        setLoadingState(false);
                    }

                    @Override
                    public String getTag() {
                        // This tag must match the one passed to cancelAll in onDestroyView, or a
                        // pending check will not be cancelled.
                        return "CheckExistCompany";
                    }
                });
            } else {
                showMessageDialog(getString(R.string.common_msg_not_allow_no_internet));
            }

        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * The event is posted before the page change, so subscribers for the ACCOUNT step get it.
     * Subscribers for other steps, such as the success screen, ignore it. The page index comes
     * from the enum's value. If the host is not a StarterRegisterActivity, the cast throws and the
     * exception is only logged.
     */
    public void goToAccountStep() {
        try {
            EventBus.getDefault().post(new OnStarterReloadChange(RegisterStep.ACCOUNT));
            ((StarterRegisterActivity) getActivity()).goToPage(RegisterStep.ACCOUNT.getValue());
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Same lifetime-long EventBus registration as the other steps, paired with the unregister
        // in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    @Override
    public void onDestroyView() {
        // Cancels any check still queued under the "CheckExistCompany" tag, so its callbacks do
        // not reach views that no longer exist.
        super.onDestroyView();
        try {
            MyApplication.getInstance().cancelAll("CheckExistCompany");
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Subscribe
    public void onEvent(OnStarterReloadChange event) {
        try {
            // A REGISTER event puts focus back on the company code field. Its focus listener then
            // shows that field's clear icon if the field has text and hides the other two.
            if (event != null && event.screenType == RegisterStep.REGISTER) {
                etInputCompanyCode.requestFocus();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }
}
