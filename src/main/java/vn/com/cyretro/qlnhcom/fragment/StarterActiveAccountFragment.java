/*
 * Drives the account activation step of a registration flow. The user types a verification code,
 * which is first checked on the device against any code already held in the shared Register, then
 * sent to the server with the company code. The server's StarterServiceOutput decides between
 * moving to the success page and showing one of several error messages. The input, the clear icon
 * and the activate button are kept in sync on every edit. The event bus tells sibling pages which
 * step is being opened, and it also re-renders this page's description when the ACTIVE step is
 * reopened.
 */
package vn.com.cyretro.qlnhcom.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.android.volley.VolleyError;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.StarterRegisterActivity;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.TextHtmlHelper;
import vn.com.cyretro.qlnhcom.common.TextViewUtils;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.enums.ErrorCode;
import vn.com.cyretro.qlnhcom.enums.RegisterStep;
import vn.com.cyretro.qlnhcom.listener.CommunicateService;
import vn.com.cyretro.qlnhcom.mobile.common.KeyboardUtils;
import vn.com.cyretro.qlnhcom.mobile.common.ViewClickHelper;
import vn.com.cyretro.qlnhcom.mobile.event.OnStarterReloadChange;
import vn.com.cyretro.qlnhcom.object.Register;
import vn.com.cyretro.qlnhcom.object.service.starter.StarterServiceOutput;
import vn.com.cyretro.qlnhcom.service.CommonService;

/**
 * kích hoạt nhà hàng
 */
public class StarterActiveAccountFragment extends StarterBaseFragment {
    /**
     * The same string is returned from the request callback's getTag and passed to cancelAll in
     * onDestroyView, so this fragment's pending activation requests are grouped under one tag.
     */
    private static final String TAG = "ActiveAccount_CukCukStarter";
    private EditText verifyCodeInput;
    private TextView descriptionView;

    private ImageView clearButton;//button clear code
    /**
     * Looked up after the input's listeners are attached, which is fine because those listeners
     * only read it later, when the text or focus changes.
     */
    private View activeButton;

    @Override
    protected int getLayout() {
        return R.layout.fragment_starter_active_account;
    }

    @Override
    protected void initView(View view) {
        try {
            descriptionView = view.findViewById(R.id.tvDescription);
            clearButton = view.findViewById(R.id.ivClearActiveCode);

            verifyCodeInput = view.findViewById(R.id.etInputVerifyCode);
            verifyCodeInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    try {
                        // Enablement follows the field on every edit, so the activate button
                        // cannot be pressed while the code is empty. The clear icon follows the
                        // same empty/non-empty test.
                        activeButton.setEnabled(TextViewUtils.hasText(verifyCodeInput));
                        if (s.toString().length() > 0) {
                            clearButton.setVisibility(View.VISIBLE);
                        } else {
                            clearButton.setVisibility(View.GONE);
                        }
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }
            });

            verifyCodeInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Returning false leaves IME actions to the default handling.
                    return false;
                }
            });

            verifyCodeInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // The clear icon is refreshed only when focus is gained; losing focus leaves
                    // it as it was.
                    if (hasFocus) {
                        if (verifyCodeInput.getText().length() > 0) {
                            clearButton.setVisibility(View.VISIBLE);
                        } else {
                            clearButton.setVisibility(View.GONE);
                        }
                    }
                }
            });

            activeButton = view.findViewById(R.id.btnActiveCode);
            if (activeButton != null) {
                activeButton.setOnClickListener(activeClickListener);
                // Disabled at the start because the text watcher only runs on a change, and the
                // field begins empty.
                activeButton.setEnabled(false);
            }
            clearButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Setting empty text fires the watcher, which then disables the activate
                    // button and hides this icon.
                    verifyCodeInput.setText("");
                }
            });
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    protected String getTAG() {
        return "StarterActiveAccountFragment";
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            // showDescription clears the input, so the watcher resets the button and icon before
            // the user types anything.
            prepareView();
            showDescription();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private void showDescription() {
        try {
            // This runs both on first display and whenever an ACTIVE reload event arrives, so
            // every reopen starts with an empty code.
            verifyCodeInput.setText("");
            String resendLabel = getString(R.string.register_label_touch_here);
            // When the company phone is empty the description is empty text. Otherwise the format
            // string receives the phone number and the tap label.
            Spanned span = Html.fromHtml(
                    !TextUtils.isEmpty(register.getCompanyTel()) ? String.format(
                            getString(R.string.register_label_enter_active_code_or_resend_active_code),
                            register.getCompanyTel(),
                            resendLabel
                    ) : ""
            );

            // Offsets are taken from the Spanned's plain text, after the HTML tags are removed, so
            // the clickable range covers the first visible occurrence of the label. For example,
            // if the label has 8 characters and starts at 40, the span covers 40 to 48.
            TextHtmlHelper.setClickableSpan(
                    descriptionView,
                    span,
                    new TextHtmlHelper.onClickListener() {
                        @Override
                        public void onClick() {
                            try {
                                // RESEND is posted before the page switch so the resend page can
                                // refresh itself, and the keyboard is hidden afterwards. If the
                                // host is not StarterRegisterActivity, the cast exception is
                                // logged.
                                EventBus.getDefault().post(new OnStarterReloadChange(RegisterStep.RESEND));
                                ((StarterRegisterActivity) getActivity()).goToPage(RegisterStep.RESEND.getValue());
                                KeyboardUtils.hideKeyboard(getActivity());
                            } catch (Exception ex) {
                                MISACommon.logException(ex);
                            }
                        }
                    },
                    span.toString().indexOf(resendLabel),
                    span.toString().indexOf(resendLabel) + resendLabel.length()
            );
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private void prepareView() {

    }

    private View.OnClickListener activeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ViewClickHelper.preventDoubleClick(view);
            if (view.getId() == R.id.btnActiveCode) {
                // Validation must run first because it stores the trimmed code in register, and
                // requestActivation sends that stored value.
                try {
                    //validate code
                    if (validateVerifyCode()) {
                        //request active
                        requestActivation();
                    }
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            }
        }
    };

    private void requestActivation() {
        try {
            // Without a connection no request is made; only a dialog is shown.
            if (MISACommon.isNetworkConnected(getActivity())) {
                // The server receives the company code and the code stored by validateVerifyCode,
                // not the raw text of the field.
                CommonService.getInstance().activeAccount(register.getCompanyCode(), register.getVerifyCode(), new CommunicateService() {
                    @Override
                    public void onStartService() {
                        try {
                            // The progress dialog opens when the service starts and is closed in
                            // onFinish.
                            showProgress(getString(R.string.register_msg_loading_data));
                        } catch (Exception ex) {
                            MISACommon.logException(ex);
                        }
                    }

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // parseServiceOutput returns null for null or unparsable JSON, and
                            // handleActivationResult treats null as a generic error.
                            StarterServiceOutput result = parseServiceOutput(response);
                            handleActivationResult(result);
                        } catch (Exception ex) {
                            MISACommon.logException(ex);
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Transport failures and service error codes both end in the same generic
                        // message. Specific errors are told apart only from a parsed response.
                        showErrorMessage();
                    }

                    @Override
                    public void onErrorService(String errorCode) {
                        showErrorMessage();
                    }

                    @Override
                    public void onFinish() {
                        dismissProgress();
                    }

                    @Override
                    public String getTag() {
                        return TAG;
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
     * xử lý kết quả trả về từ server
     */
    private void handleActivationResult(StarterServiceOutput result) {
        try {
            if (result != null) {
                if (result.isSuccess()) { //nếu mã đúng => sang bước tiếp theo
                    notifySuccess();
                } else {
                    // Only three error types get their own message; any other type, like a null
                    // result, shows the generic error.
                    switch (ErrorCode.getErrorType(result.getErrorType())) {
                        case CUK_Starter_VerifyCodeNotMap:
                            showMessageDialog(getString(R.string.register_msg_verify_code_wrong));
                            // Clearing the stored code lets the next validateVerifyCode accept any
                            // new input, because a null stored code always passes.
                            register.setVerifyCode(null);
                            verifyCodeInput.setText("");
                            verifyCodeInput.requestFocus();
                            break;

                        // For this case and the next, both the input and the stored code are kept
                        // as they are.
                        case CUK_Starter_AccountIsActive:
                            showMessageDialog(getString(R.string.register_msg_account_is_active));
                            break;
                        case CUK_Starter_AccountNotExist:
                            showMessageDialog(getString(R.string.register_msg_account_is_not_exist));
                            break;
                        default:
                            showErrorMessage();
                            break;
                    }
                }
            } else {
                showErrorMessage();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * kiểm tra mã code hợp lệ hay không
     */
    private boolean validateVerifyCode() {
        try {
            // The input is trimmed before it is compared and stored.
            String code = verifyCodeInput.getText().toString().trim();
            if (register != null) {
                // A code passes when none is stored, when the stored code is empty, or when it
                // equals the input ignoring case. Example: stored "AB12" and input " ab12 " trim
                // to "ab12", the lowercase forms match, "ab12" is stored and true is returned. A
                // mismatch is rejected here without any request.
                if (register.getVerifyCode() == null || register.getVerifyCode().isEmpty() ||
                        TextUtils.equals(register.getVerifyCode().toLowerCase(), code.toLowerCase())) {
                    register.setVerifyCode(code);
                    return true;
                }
                showMessageDialog(getString(R.string.register_msg_verify_code_wrong));
                verifyCodeInput.setText("");
                verifyCodeInput.requestFocus();
            } else {
                // Without a Register a generic error is shown and false is returned.
                showErrorMessage();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        // Also reached after any exception, so a failure never leads to a request.
        return false;
    }

    @Subscribe
    public void onEvent(OnStarterReloadChange event) {
        try {
            if (event != null) {
                // Only ACTIVE reloads refresh this page; events for other steps, including the
                // RESEND and SUCCESS events this fragment posts, are ignored.
                if (event.screenType == RegisterStep.ACTIVE) {
                    showDescription();
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy, so onEvent is delivered for the whole fragment
        // lifetime, not just while the view exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Requests under TAG are cancelled when the view goes away, while the event-bus
        // registration lasts until onDestroy.
        MyApplication.getInstance().cancelAll(TAG);
    }

    public void notifySuccess() {
        try {
            // Same pattern as the resend link: announce SUCCESS first, then switch the host
            // activity's page.
            EventBus.getDefault().post(new OnStarterReloadChange(RegisterStep.SUCCESS));
            ((StarterRegisterActivity) getActivity()).goToPage(RegisterStep.SUCCESS.getValue());
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }
}
