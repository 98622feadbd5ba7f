/*
 * Invites a customer to the 5Food app by sending an SMS request for a phone number the user types,
 * with a radio switch that shows a barcode panel instead of the phone field. initView binds the
 * views and click handlers. onViewCreated uses those bound views, so it needs initView to have run
 * first. It then sets up the radio toggle, selects SMS mode and focuses the phone field.
 * sendInvitation validates the number, checks connectivity and calls CommonService.sendSms. The
 * callback shows a progress dialog on start, dismisses it, and turns the JSON reply into a toast
 * message.
 */
package vn.com.cyretro.qlnhcom.mobile.controller;

import android.app.ProgressDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;

import org.json.JSONObject;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.base.BaseActivity;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.enums.Introduce5FoodErrorType;
import vn.com.cyretro.qlnhcom.listener.CommunicateService;
import vn.com.cyretro.qlnhcom.mobile.common.KeyboardUtils;
import vn.com.cyretro.qlnhcom.object.service.FiveFoodServiceOutput;
import vn.com.cyretro.qlnhcom.service.CommonService;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

public class Invitation5FoodActivity extends BaseActivity implements View.OnClickListener {

    /**
     * These view fields are null until initView assigns them, and every later method dereferences
     * them without checks.
     */
    TextView titleText;
    ImageView backButton;
    EditText phoneInput;
    RadioGroup radioGroup;
    RadioButton sendSmsRadio;
    RadioButton scanBarCodeRadio;
    LinearLayout barCodeLayout;
    RelativeLayout phoneNumberLayout;
    Button acceptButton;

    @Override
    public int getLayout() {
        return R.layout.activity_invitation_fivefood;
    }

    @Override
    public void onCreateData() {

    }

    @Override
    public void initView() {
        // All lookups and listener wiring share one try, so a failure here is only logged and
        // leaves the remaining fields null.
        try {
            titleText = findViewById(R.id.title_toolbar);
            backButton = findViewById(R.id.btnLeft);
            phoneInput = findViewById(R.id.etNumberPhone);
            barCodeLayout = findViewById(R.id.lnBarCode);
            radioGroup = findViewById(R.id.radGroup);
            sendSmsRadio = findViewById(R.id.radSendSMSInvitation5Food);
            scanBarCodeRadio = findViewById(R.id.radScanBarCodeInvitation5Food);
            phoneNumberLayout = findViewById(R.id.lnPhoneNumber);
            acceptButton = findViewById(R.id.dialog_key_btnAccept);

            // Only the accept and back buttons get this listener; radio changes are handled by the
            // group listener set in onViewCreated.
            acceptButton.setOnClickListener(this);
            backButton.setOnClickListener(this);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void onClick(View v) {
        // The back button closes the screen and the accept button starts validation and sending.
        switch (v.getId()) {
            case R.id.btnCancel:
            case R.id.btnLeft:
                finish();
                break;
            case R.id.dialog_key_btnAccept :
                sendInvitation();
                break;
        }
    }

    @Override
    public void onViewCreated() {
        try {

            // This listener is registered before the radios are checked below. If checking the SMS
            // radio changes the selection, the listener runs and applies the SMS layout at
            // startup.
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int i) {

                    // The field is cleared on every mode switch, so a number typed in one mode is
                    // not kept when the user returns to it.
                    phoneInput.setText("");

                    switch (i) {
                        case R.id.radSendSMSInvitation5Food:
                            phoneNumberLayout.setVisibility(View.VISIBLE);
                            barCodeLayout.setVisibility(View.GONE);
                            break;
                        case R.id.radScanBarCodeInvitation5Food:
                            barCodeLayout.setVisibility(View.VISIBLE);
                            phoneNumberLayout.setVisibility(View.GONE);
                            // The phone field is hidden in barcode mode, so the keyboard is
                            // dismissed as well.
                            KeyboardUtils.hideSoftInputDelayed(Invitation5FoodActivity.this, phoneInput);
                            break;
                    }

                }
            });

            sendSmsRadio.setChecked(true);
            scanBarCodeRadio.setChecked(false);
            titleText.setText(R.string.introduce_5food_title_introduce_5food);
            acceptButton.setText(R.string.introduce_5food_title_send);

            try {
                // Focus and the keyboard are requested 300 ms later through the view's message
                // queue, after the screen has been laid out.
                phoneInput.postDelayed(new Runnable() {
                    public void run() {
                        phoneInput.requestFocus();
                        KeyboardUtils.showSoftInput(Invitation5FoodActivity.this, phoneInput);
                    }
                }, 300);
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }


    /**
     * Shows a toast, refocuses the field and returns false on the first failed rule. Only the
     * length is checked, not the characters. For example, "09123" (5 chars) is rejected and
     * "0912345678" (10 chars) passes.
     */
    private boolean validatePhoneNumber(String phoneNumber) {
        if (MISACommon.isNullOrEmpty(phoneNumber)) {
            new ToastMessageDialog(this, getString(R.string.introduce_5food_msg_number_phone_must_not_be_empty)).show();
            phoneInput.requestFocus();
            return false;
        }

        // The accepted range is 9 to 11 characters inclusive.
        if (phoneNumber.length() < 9 || phoneNumber.length() > 11) {
            new ToastMessageDialog(this, getString(R.string.introduce_5food_msg_number_phone_not_invalid)).show();
            // The cursor moves to the end of the text so the user can correct the number in place.
            phoneInput.setSelection(phoneInput.length());
            phoneInput.requestFocus();
            return false;
        }

        return true;
    }

    private void sendInvitation() {

        String phoneNumber = phoneInput.getText().toString();
        boolean valid = validatePhoneNumber(phoneNumber);
        if (!valid) return;

        // When offline, only a no-internet toast is shown and no request is made.
        if (MISACommon.isNetworkConnected(MyApplication.getInstance())) {

            // The dialog is only built here; it is shown in onStartService and closed in onFinish
            // or onResponse.
            final ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage(getString(R.string.coupon_msg_please_wait));

            CommonService.getInstance().sendSms(phoneNumber, 1, new CommunicateService() {
                @Override
                public String getTag() {
                    // This tag names the request for the service layer.
                    return "SendMessageIntroduce";
                }

                @Override
                public void onFinish() {
                    try {
                        // Calling dismiss on a dialog that is already closed does nothing, so
                        // closing it in both onFinish and onResponse is harmless.
                        if (progressDialog != null)
                            progressDialog.dismiss();
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    try {
                        // The transport error details are not shown; the user sees the generic
                        // failure message.
                        new ToastMessageDialog(Invitation5FoodActivity.this, getString(R.string.common_msg_something_were_wrong)).show();
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void onStartService() {
                    try {
                        if (progressDialog != null)
                            progressDialog.show();
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void onResponse(JSONObject response) {

                    try {

                        if (progressDialog != null)
                            progressDialog.dismiss();

                        // The reply is parsed with Gson into FiveFoodServiceOutput. A parse
                        // exception lands in the catch below, where it is only logged and no
                        // message is shown.
                        if (!TextUtils.isEmpty(response.toString())) {
                            FiveFoodServiceOutput fiveFoodServiceOutPut = GsonHelper.getGson().fromJson(response.toString(), FiveFoodServiceOutput.class);
                            if (fiveFoodServiceOutPut != null) {

                                if (fiveFoodServiceOutPut.isSuccess()) {
                                    new ToastMessageDialog(Invitation5FoodActivity.this, getString(R.string.introduce_5food_msg_send_message_success)).show();
                                    // The field is cleared only after a confirmed success, so a
                                    // failed number stays available for editing.
                                    phoneInput.setText(null);
                                } else {
                                    // The numeric error type is mapped to an enum. A null result
                                    // (unknown code) shows the generic message. A known type other
                                    // than the two checked below shows no message at all.
                                    Introduce5FoodErrorType introduce5FoodErrorType = Introduce5FoodErrorType.getIntroduce5FoodErrorType(fiveFoodServiceOutPut.getErrorType());
                                    if (introduce5FoodErrorType != null) {
                                        if (introduce5FoodErrorType == Introduce5FoodErrorType.MAXIMIUM_SEND_NUMBER) {
                                            new ToastMessageDialog(Invitation5FoodActivity.this, getString(R.string.introduce_5food_msg_you_sent_number_message_maximum)).show();
                                        } else if (introduce5FoodErrorType == Introduce5FoodErrorType.CUSTOMER_INSTALLER_5FOOD_APP) {
                                            new ToastMessageDialog(Invitation5FoodActivity.this, getString(R.string.introduce_5food_msg_customer_installed_5food_app)).show();
                                        }
                                    } else {
                                        new ToastMessageDialog(Invitation5FoodActivity.this, getString(R.string.common_msg_something_were_wrong)).show();
                                    }

                                }

                            } else {
                                new ToastMessageDialog(Invitation5FoodActivity.this, getString(R.string.common_msg_something_were_wrong)).show();
                            }

                            // After any parsed reply, success or failure, the field is refocused
                            // with the cursor at the end, ready for another number.
                            phoneInput.requestFocus();
                            phoneInput.setSelection(phoneInput.length());

                        } else {
                            new ToastMessageDialog(Invitation5FoodActivity.this, getString(R.string.common_msg_something_were_wrong)).show();
                        }


                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }

                }

                @Override
                public void onErrorService(String error) {
                    try {
                        // The service-level error text is ignored and the same generic message as
                        // for network errors is shown.
                        new ToastMessageDialog(Invitation5FoodActivity.this, getString(R.string.common_msg_something_were_wrong)).show();
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            });
        } else {
            new ToastMessageDialog(Invitation5FoodActivity.this, getString(R.string.common_msg_no_internet)).show();
        }
    }
}
