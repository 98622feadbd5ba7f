/*
 * Lets the user re-enter a phone number and ask the server to resend the verification code during
 * starter registration. The resend click runs validateTel, which writes the trimmed number into
 * the inherited register object; resendVerifyCode then sends register's company code and tel
 * through CommonService. On success the returned data is stored as the verify code, an
 * OnStarterReloadChange for ACTIVE is posted and the hosting activity switches page. The fragment
 * listens on EventBus from onCreate to onDestroy, refilling the field from register whenever a
 * RESEND reload event arrives. The request tag lets onDestroyView cancel a pending call.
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.StarterRegisterActivity;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.TextViewUtils;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.enums.RegisterStep;
import vn.com.cyretro.qlnhcom.listener.CommunicateService;
import vn.com.cyretro.qlnhcom.mobile.common.KeyboardUtils;
import vn.com.cyretro.qlnhcom.mobile.common.ViewClickHelper;
import vn.com.cyretro.qlnhcom.mobile.event.OnStarterReloadChange;
import vn.com.cyretro.qlnhcom.object.Register;
import vn.com.cyretro.qlnhcom.object.service.starter.StarterServiceOutput;
import vn.com.cyretro.qlnhcom.service.CommonService;

public class ResendActiveCodeFragment extends StarterBaseFragment
{
    /**
     * Phone input whose text decides whether resendButton is enabled and whether clearCodeView is
     * shown.
     */
    private EditText inputTel;
    private View resendButton;
    private ImageView clearCodeView;

    /**
     * Gửi lại mã xác thực
     */
    private View.OnClickListener resendClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                // The button id is checked so only the resend button triggers validation and the
                // request.
                if (view.getId() == R.id.btnResendActiveCode) {
                    if(validateTel()){
                        // The double-click guard is applied only after validation passes, just
                        // before the request starts.
                        ViewClickHelper.preventDoubleClick(view);
                        resendVerifyCode();
                    }
                }
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }
    };

    /**
     * Kiểm tra tính hợp lệ của số điện thoại
     */
    private boolean validateTel(){
        try{
            // Trimmed so surrounding spaces neither fail the check nor get stored, e.g. "
            // 0901234567 " becomes "0901234567".
            String tel = inputTel.getText().toString().trim();
            if(!StarterCompanyFragment.isPhoneValid(tel)){
                showMessageDialog(getString(R.string.register_msg_tel_not_valid));
                inputTel.requestFocus();
                return false;
            }
            // The same number goes into both company tel and contact mobile; resendVerifyCode
            // reads getCompanyTel, so this must run before the request.
            register.setCompanyTel(tel);
            register.setContactMobile(tel);
        }catch (Exception e){
            MISACommon.logException(e);
            // Any exception counts as invalid, so no request is sent.
            return false;
        }
        return true;
    }

    /**
     * Đổ dữ liệu cũ khi vào lại bước gửi lại mã
     */
    private void fillTelFromRegister(){
        try{
            Register currentRegister = register;
            if(currentRegister != null) {
                inputTel.setText(currentRegister.getCompanyTel());
                // Passing focus through the field makes the focus listener update the clear icon
                // for the refilled text; focus is then dropped and the keyboard hidden with a
                // delay.
                inputTel.requestFocus();
                inputTel.clearFocus();
                KeyboardUtils.hideSoftInputDelayed(getActivity(), inputTel);
            }
        }catch (Exception e){
            MISACommon.logException(e);
        }
    }

    private void prepareData(){
    }

    /**
     * Xử lý response khi gọi api get verify code
     */
    private void handleVerifyResponse(StarterServiceOutput starterOutput){
        try{
            // A null output and an unsuccessful one both end in the same error message.
            if(starterOutput != null){
                if(starterOutput.isSuccess()) {
                    // The server's data is kept on register as the verify code for the activation
                    // step.
                    register.setVerifyCode(starterOutput.getData());
                    // Gửi lại mã thành công thì chuyển sang bước nhập mã kích hoạt
                    showActiveScreen();
                }else {
                    showErrorMessage();
                }
            }else {
                showErrorMessage();
            }

        }catch (Exception e){
            MISACommon.logException(e);
        }
    }

    /**
     * Hàm gọi api gửi lại mã xác thực
     */
    private void resendVerifyCode(){
        // Offline, only a message is shown; no request starts and the loading state is untouched.
        if (MISACommon.isNetworkConnected(getActivity())) {
            CommonService.getInstance().resendVerifyCode(register.getCompanyCode(), register.getCompanyTel(), new CommunicateService() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    showErrorMessage();
                }

                @Override
                public void onErrorService(String message) {
                    showErrorMessage();
                }

                @Override
                public void onFinish() {
                    // Pairs with onStartService, so the loading state is cleared once the call
                    // ends, whether it succeeded or failed.
                    setLoadingState(false);
                }

                @Override
                public void onResponse(JSONObject data) {
                    try {
                        handleVerifyResponse(parseServiceOutput(data));
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }

                @Override
                public void onStartService() {

                    try {
                        setLoadingState(true);
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }

                @Override
                public String getTag() {
                    // Same tag that onDestroyView passes to cancelAll.
                    return "ResendVerifyCode";
                }
            });
        } else {
            showMessageDialog(getString(R.string.common_msg_not_allow_no_internet));
        }
    }

    @Override
    protected void initView(View view) {
        try{
            inputTel = (EditText) view.findViewById(R.id.etInputTel);
            clearCodeView = (ImageView) view.findViewById(R.id.ivClearCode);

            TextView telView = inputTel;
            if(telView != null) {
                telView.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        try {
                            // The button is enabled only while the field has text; the null check
                            // covers text changes before resendButton is looked up.
                            if(resendButton != null)
                                resendButton.setEnabled(TextViewUtils.hasText(inputTel));

                            // The clear icon is shown for any non-empty text and hidden when the
                            // field is empty.
                            if(inputTel.getText().length() > 0) {
                                clearCodeView.setVisibility(View.VISIBLE);
                            } else {
                                clearCodeView.setVisibility(View.GONE);
                            }
                        } catch (Exception ex) {
                            MISACommon.logException(ex);
                        }
                    }
                });

                inputTel.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        // Only gaining focus updates the icon; losing focus leaves it as it was.
                        if (hasFocus) {
                            if (inputTel.getText().length() > 0) {
                                clearCodeView.setVisibility(View.VISIBLE);
                            } else {
                                clearCodeView.setVisibility(View.GONE);
                            }
                        }

                    }
                });
            }

            resendButton = view.findViewById(R.id.btnResendActiveCode);

            if(resendButton != null){
                resendButton.setOnClickListener(resendClickListener);
            }

            // Clearing the text fires the watcher, which hides the icon and disables the resend
            // button.
            clearCodeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    inputTel.setText("");
                }
            });

        }catch (Exception e){
            MISACommon.logException(e);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so reload events reach the fragment for
        // its whole lifetime, not only while its view exists.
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
        try{
            // Cancels a pending resend request by its tag when the view goes away.
            MyApplication.getInstance().cancelAll("ResendVerifyCode");
        }catch (Exception e){
            MISACommon.logException(e);
        }
    }

    /**
     * Đổ dữ liệu khi click vào bước
     */
    @Subscribe
    public void onEvent(OnStarterReloadChange obj) {
        try {
            if (obj != null) {
                // Only RESEND events refill the field; the ACTIVE event this fragment posts in
                // showActiveScreen also arrives here and is ignored.
                if (obj.screenType == RegisterStep.RESEND) {
                    fillTelFromRegister();
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            prepareData();

            // Fills the field on first display; later returns to this step go through onEvent.
            fillTelFromRegister();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Chuyển sang bước nhập mã kích hoạt
     */
    public void showActiveScreen(){
        try{
            // The event is posted before the page switch so the activation step reloads its data;
            // the cast requires the host to be StarterRegisterActivity, otherwise the exception is
            // logged and the page stays.
            EventBus.getDefault().post(new OnStarterReloadChange(RegisterStep.ACTIVE));
            ((StarterRegisterActivity)getActivity()).goToPage(RegisterStep.ACTIVE.getValue());
        }catch (Exception e){
            MISACommon.logException(e);
        }
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_starter_resend_active_code;
    }

    @Override
    protected String getTAG() {
        return "StarterResendActiveCodeFragment";
    }
}
