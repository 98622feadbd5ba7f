/*
 * Shows a dialog where the user enters a domain address and user name to request a password reset.
 * initView fills the fields from the arguments set by newInstance and wires the buttons. Accept
 * runs submitForm, which completes a bare address with a cached suffix, validates both fields and
 * calls the reset service. The service callbacks hide the shared loading dialog, and
 * handleResponse turns the parsed result into a success message, a specific error or a generic
 * toast. Close and Cancel only dismiss.
 */
package vn.com.cyretro.qlnhcom.login.forgotpassword;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.AppConfig;
import vn.com.cyretro.qlnhcom.common.BaseDialogFragment;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.dialog.MessageLoadingDialog;
import vn.com.cyretro.qlnhcom.listener.CommunicateService;
import vn.com.cyretro.qlnhcom.mobile.common.KeyboardUtils;
import vn.com.cyretro.qlnhcom.mobile.dialog.DialogUtils;
import vn.com.cyretro.qlnhcom.object.service.MISAServiceOutput;
import vn.com.cyretro.qlnhcom.service.CommonService;
import vn.com.cyretro.qlnhcom.sync.SynchronizeService;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

public class ForgotPasswordDialog extends BaseDialogFragment {
    @BindView(R.id.tv_dialog_title)
    TextView tvDialogTitle;
    @BindView(R.id.btn_title_dialog_close)
    LinearLayout btnTitleDialogClose;
    @BindView(R.id.et_login_address)
    EditText etLoginAddress;
    @BindView(R.id.et_login_user_name)
    EditText etLoginUserName;
    @BindView(R.id.dialog_key_btnCancel)
    Button dialogKeyBtnCancel;
    @BindView(R.id.dialog_key_btnAccept)
    Button dialogKeyBtnAccept;
    /**
     * Created lazily on the first onLoading call and reused for every later request.
     */
    MessageLoadingDialog loadingDialog;

    @Override
    protected int getDialogWidth() {
        // Fraction of AppConfig.counter: with counter 1000 the width is 500 on tablets and 900
        // otherwise, and the int cast drops any fraction.
        return (int) ((getResources().getBoolean(R.bool.isTab) ? 0.5 : 0.9) * AppConfig.counter);
    }

    @Override
    protected void initView(View view) {
        MyApplication.getInstance().getAppHelper().setCurrentScreen(getActivity(), "Màn hình quên mật khẩu",
                "Màn hình quên mật khẩu");
        ButterKnife.bind(this, view);
        tvDialogTitle.setText(R.string.login_label_title_forgot_password);
        dialogKeyBtnAccept.setText(R.string.common_btn_get_password);
        // Keys must match those written by newInstance; without arguments both fields stay empty.
        if (getArguments() != null) {
            String domain = getArguments().getString("pref_domain");
            String userName = getArguments().getString("pref_username");
            etLoginAddress.setText(domain);
            etLoginUserName.setText(userName);
        }
        btnTitleDialogClose.setOnClickListener(this);
        dialogKeyBtnCancel.setOnClickListener(this);
        dialogKeyBtnAccept.setOnClickListener(this);
        // Completes a bare domain as soon as the field loses focus, so the user sees the full
        // address before submitting.
        etLoginAddress.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    appendDefaultDomain(etLoginAddress);
                }
            }
        });
    }

    /**
     * Works on lowercased, trimmed text and rewrites the field only when that text is non-empty
     * and has no dot. For example, "shop" becomes "shop" followed by the cached suffix, or the
     * default given in the call. Text that already has a dot is left as typed, including its case
     * and spaces. Any exception is logged and the field keeps its text.
     */
    private void appendDefaultDomain(EditText etLoginAddress) {
        try {
            String domain = etLoginAddress.getText().toString().toLowerCase().trim();
            if (!TextUtils.isEmpty(domain) && !domain.contains(".")) {
                // With no dot present, the split returns the whole name as its first element.
                String[] parts = StringUtils.split(domain.toLowerCase(), ".");
                String partGroups = CukcukCache.getInstance().getStringOrDefault("CACHED_LOGIN_SUGGEST_SUB_DOMAIN", ".cukcuk.com");
                etLoginAddress.setText(String.format("%s%s", parts[0], partGroups));
            }
        }catch (Exception e){
            MISACommon.logException(e);
        }
    }

    @Override
    public void onClick(View view) {
        // The keyboard is hidden on every click, before the button is dispatched.
        KeyboardUtils.hideKeyboard(getActivity());
        switch (view.getId()) {
            case R.id.dialog_key_btnAccept:
                submitForm();
                break;
            case R.id.dialog_key_btnCancel:
            case R.id.btn_title_dialog_close:
                dismiss();
                break;
        }
    }

    /**
     * Shows the loading dialog before the call. Every callback that ends the request hides it, and
     * onFinish may hide it a second time, which onLoading tolerates because it only hides a dialog
     * that is showing.
     */
    private void requestResetPassword(final String domain, final String username) {
        onLoading(true);
        CommonService.getInstance().resetPassword(domain, username, new CommunicateService() {
            @Override
            public void onStartService() {

            }

            @Override
            public void onResponse(JSONObject jsonObject) {
                onLoading(false);
                handleResponse(jsonObject);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                onLoading(false);
                // Network failures and service errors both show the same generic message; only
                // onResponse inspects the result.
                new ToastMessageDialog(getContext(), getString(R.string.common_msg_something_were_wrong))
                        .show();
            }

            @Override
            public void onErrorService(String error) {
                onLoading(false);
                new ToastMessageDialog(getContext(), getString(R.string.common_msg_something_were_wrong))
                        .show();
            }

            @Override
            public void onFinish() {
                onLoading(false);
            }

            @Override
            public String getTag() {
                return null;
            }
        });

    }

    /**
     * Stores the prefill values under the same keys that initView reads; either value may be null.
     */
    public static ForgotPasswordDialog newInstance(String domain, String username) {
        Bundle args = new Bundle();
        args.putString("pref_domain", domain);
        args.putString("pref_username", username);
        ForgotPasswordDialog fragment = new ForgotPasswordDialog();
        fragment.setArguments(args);
        return fragment;
    }

    private void onLoading(boolean isLoading) {
        try {
            // Any exception while creating, showing or hiding the loading dialog is logged instead
            // of thrown.
            if (loadingDialog == null) {
                loadingDialog = new MessageLoadingDialog(getContext());
                loadingDialog.setMessage(getString(R.string.message_waiting_loading));
            }
            if (isLoading) {
                loadingDialog.show();
            } else if (loadingDialog.dialog.isShowing()) {
                loadingDialog.hide();
            }
        } catch (
                Exception ex) {
            MISACommon.logException(ex);
        }

    }

    @Override
    protected int getLayout() {

        return R.layout.dialog_change_password;
    }

    @Override
    public String getTAG() {
        return "ForgotPasswordDialog";
    }

    private void submitForm() {
        // Completion runs again here because tapping Accept does not necessarily move focus off
        // the address field, so the focus listener may not have fired.
        appendDefaultDomain(etLoginAddress);
        String domain = etLoginAddress.getText().toString();
        String username = etLoginUserName.getText().toString();
        // The raw field text, not the normalized form, is what gets sent to the service.
        if (validateInput(domain, username)) {
            // gọi service lấy mật khẩu
            requestResetPassword(domain, username);
        }
    }

    /**
     * Checks in order: empty domain, empty user name, then a domain that normalizes to nothing.
     * The first failure shows a toast and stops, and the first two also focus the field at fault.
     */
    private boolean validateInput(String domain, String username) {
        if (TextUtils.isEmpty(domain)) {
            new ToastMessageDialog(getContext(),
                    getString(R.string.login_msg_domain_must_not_be_null)).show();
            etLoginAddress.requestFocus();
            return false;
        }
        if (TextUtils.isEmpty(username)) {
            new ToastMessageDialog(getContext(),
                    getString(R.string.login_msg_username_must_not_be_null)).show();
            etLoginUserName.requestFocus();
            return false;
        }

        if (TextUtils.isEmpty(this.normalizeDomain(domain))) {
            new ToastMessageDialog(getContext(), getString(R.string.login_msg_domain_invalid)).show();
            return false;
        }

        return true;
    }

    private String normalizeDomain(String domain) {

        if (domain.contains("www.")) {
            domain = domain.replace("www.", "");
        }
        if (domain.contains("http://")) {
            domain = domain.replaceAll("http://", "");
        }
        if (domain.contains("https://")) {
            domain = domain.replaceAll("https://", "");
        }
        if (domain.contains("www.http://")) {
            domain = domain.replaceAll("http://", "");
        }
        if (domain.contains("www.https://")) {
            domain = domain.replaceAll("https://", "");
        }
        if (domain.contains("/")) {
            domain = domain.replaceAll("/", "");
        }
        // Side effect: sets the shared SynchronizeService.HTTPS value to the https scheme every
        // time a domain is validated.
        SynchronizeService.HTTPS = "https://";
        return domain;
    }

    private void handleResponse(JSONObject jsonObject) {
        try {
            if (jsonObject != null) {
                String responeData = jsonObject.toString();
                /**
                 * nhận kết quả trả về
                 */
                MISAServiceOutput output = GsonHelper.getGson().fromJson(responeData, MISAServiceOutput.class);
                // On success, the data field is treated as an email and shown partly hidden, and
                // only pressing OK closes this dialog.
                if (output.isSuccess()) {
                    DialogUtils.showHtmlMessageWithButton(getActivity(),
                            getString(R.string.login_msg_reset_password_dialog_title),
                            getString(R.string.login_msg_reset_password_success,
                                    vn.com.cyretro.util_common.StringUtils.getHiddenEmail(output.getData())),
                            getString(R.string.common_dialog_btn_ok), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dismiss();
                                }
                            });
                } else {
                    String errorMessage = output.getErrorMessage();
                    // A missing error message becomes empty so the equals checks below cannot
                    // throw, and it falls through to the generic toast.
                    if (errorMessage == null) {
                        errorMessage = "";
                    }
                    // NotExistUser gets a toast, while NotExistEmail opens a message dialog with
                    // no click listener passed.
                    if (errorMessage.equals("NotExistUser")) {
                        new ToastMessageDialog(getContext(),
                                getString(R.string.login_msg_reset_password_not_exist_user)).show();
                    } else if (errorMessage.equals("NotExistEmail")) {
                        DialogUtils.showHtmlMessageWithButton(getActivity(),
                                getString(R.string.login_msg_reset_password_dialog_title),
                                getString(R.string.login_msg_reset_password_not_exist_email),
                                getString(R.string.common_dialog_btn_ok), null);
                    } else {
                        new ToastMessageDialog(getContext(),
                                getString(R.string.common_msg_something_were_wrong)).show();
                    }
                }
            } else {
                new ToastMessageDialog(getContext(),
                        getString(R.string.common_msg_something_were_wrong)).show();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

}
