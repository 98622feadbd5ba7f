/*
 * A dialog that invites a customer by sending an SMS to a phone number, or switches to a barcode
 * panel instead; a pair of radio buttons makes the choice. initView wires the views and opens in
 * SMS mode with the keyboard shown. The accept button runs sendInvitation, which checks the number
 * and the network before handing the number to CommonService.sendSms. The service callback shows a
 * progress dialog while the request is running and turns the JSON reply into a toast message.
 */
package vn.com.cyretro.qlnhcom.dialog;

import android.app.ProgressDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;

import org.json.JSONObject;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.BaseDialogFragment;
import vn.com.cyretro.qlnhcom.common.AppConfig;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.enums.Introduce5FoodErrorType;
import vn.com.cyretro.qlnhcom.listener.CommunicateService;
import vn.com.cyretro.qlnhcom.mobile.common.KeyboardUtils;
import vn.com.cyretro.qlnhcom.object.service.FiveFoodServiceOutput;
import vn.com.cyretro.qlnhcom.service.CommonService;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

public class Invitation5FoodDialog extends BaseDialogFragment {
    /**
     * Filled once in onStart from getDialogWidth, and zero until then.
     */
    private int dialogWidth;
    TextView titleView;
    LinearLayout closeLayout;
    EditText phoneInput;
    RelativeLayout phoneLayout;
    Button acceptButton;
    RadioGroup methodGroup;
    RadioButton sendSmsRadio;

    RadioButton scanBarcodeRadio;

    LinearLayout barcodeLayout;

    public static Invitation5FoodDialog newInstance() {
        return new Invitation5FoodDialog();
    }

    private void sendInvitation() {
        String number = phoneInput.getText().toString();
        if (!validatePhone(number)) return;
        if (!MISACommon.isNetworkConnected(MyApplication.getInstance())) {
            new ToastMessageDialog(getActivity(), getString(R.string.common_msg_no_internet)).show();
            return;
        }

        // The user cannot dismiss the progress dialog; it is shown in onStartService and closed in
        // onFinish and onResponse.
        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage(getString(R.string.coupon_msg_please_wait));
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        // The number goes to the service with the fixed argument 1. The anonymous callback
        // receives the request's start, reply, errors and finish.
        CommonService.getInstance().sendSms(number, 1, new CommunicateService() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Network failures and service errors both show the same generic message.
                new ToastMessageDialog(getActivity(), getString(R.string.common_msg_something_were_wrong)).show();
            }

            @Override
            public void onErrorService(String Message) {
                new ToastMessageDialog(getActivity(), getString(R.string.common_msg_something_were_wrong)).show();
            }

            // Closes the progress dialog; onResponse also closes it, and dismissing an already
            // closed dialog does nothing.
            @Override
            public void onFinish() {
                try {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                } catch (Exception ex) {
                    //Xử lý ngoại lệ
                    MISACommon.logException(ex);
                }
            }

            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    // The reply is parsed with Gson into FiveFoodServiceOutput; an empty body or a
                    // null parse result shows the generic error message.
                    if (!TextUtils.isEmpty(response.toString())) {
                        FiveFoodServiceOutput fiveFoodServiceOutput = GsonHelper.getGson().fromJson(response.toString(), FiveFoodServiceOutput.class);
                        if (fiveFoodServiceOutput != null) {
                            if (fiveFoodServiceOutput.isSuccess()) {
                                new ToastMessageDialog(getActivity(), getString(R.string.introduce_5food_msg_send_message_success)).show();
                                // After a successful send, the input is cleared so the next number
                                // starts empty.
                                phoneInput.setText(null);
                            } else {
                                //neu response tra ve error type
                                Introduce5FoodErrorType introduce5FoodErrorType = Introduce5FoodErrorType.getIntroduce5FoodErrorType(fiveFoodServiceOutput.getErrorType());
                                // An error type the enum does not recognise maps to null and shows
                                // the generic message. Of the recognised types, only maximum-sent
                                // and customer-already-has-the-app have their own messages here.
                                if (introduce5FoodErrorType != null) {
                                    if (introduce5FoodErrorType == Introduce5FoodErrorType.MAXIMIUM_SEND_NUMBER) {
                                        new ToastMessageDialog(getActivity(), getString(R.string.introduce_5food_msg_you_sent_number_message_maximum)).show();
                                    } else if (introduce5FoodErrorType == Introduce5FoodErrorType.CUSTOMER_INSTALLER_5FOOD_APP) {
                                        new ToastMessageDialog(getActivity(), getString(R.string.introduce_5food_msg_customer_installed_5food_app)).show();
                                    }
                                } else {
                                    new ToastMessageDialog(getActivity(), getString(R.string.common_msg_something_were_wrong)).show();
                                }
                            }
                        } else {
                            new ToastMessageDialog(getActivity(), getString(R.string.common_msg_something_were_wrong)).show();
                        }
                        // Whatever the parsed outcome, focus returns to the phone field with the
                        // cursor at the end of any text left in it.
                        phoneInput.requestFocus();
                        phoneInput.setSelection(phoneInput.length());
                    } else {
                        new ToastMessageDialog(getActivity(), getString(R.string.common_msg_something_were_wrong)).show();
                    }
                } catch (Exception ex) {
                    //Xử lý ngoại lệ
                    MISACommon.logException(ex);
                }
            }

            @Override
            public void onStartService() {
                try {
                    if (progressDialog != null) {
                        progressDialog.show();
                    }
                } catch (Exception ex) {
                    //Xử lý ngoại lệ
                    MISACommon.logException(ex);
                }
            }

            // Tag string handed to the service along with this request.
            @Override
            public String getTag() {
                return "SendMessageIntroduce";
            }
        });
    }

    //kiểm tra số điện thoại hợp lệ
    private boolean validatePhone(String phoneNumber) {
        // Only the length is checked, from 9 to 11 characters inclusive, not whether the
        // characters are digits. For example, "0912345678" (10 characters) passes, while
        // "12345678" (8) and "091234567890" (12) fail with the invalid-number toast.
        if (MISACommon.isNullOrEmpty(phoneNumber)) {
            new ToastMessageDialog(getContext(), getString(R.string.introduce_5food_msg_number_phone_must_not_be_empty)).show();
            phoneInput.requestFocus();
            return false;
        }

        if (phoneNumber.length() < 9 || phoneNumber.length() > 11) {
            new ToastMessageDialog(getContext(), getString(R.string.introduce_5food_msg_number_phone_not_invalid)).show();
            // The cursor moves to the end so the user can correct the number where they stopped
            // typing.
            phoneInput.setSelection(phoneInput.length());
            phoneInput.requestFocus();
            return false;
        }
        return true;
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_invitation_5food;
    }

    @Override
    protected int getDialogWidth() {
        return (int) (AppConfig.counter * 0.6);
    }

    @Override
    public String getTAG() {
        return Invitation5FoodDialog.class.getSimpleName();
    }

    @Override
    protected void initView(View view) {
        try {
            titleView = (TextView) view.findViewById(R.id.tv_dialog_title);
            closeLayout = (LinearLayout) view.findViewById(R.id.btn_title_dialog_close);
            phoneInput = (EditText) view.findViewById(R.id.etNumberPhone);
            phoneLayout = (RelativeLayout) view.findViewById(R.id.lnPhoneNumber);
            acceptButton = (Button) view.findViewById(R.id.dialog_key_btnAccept);
            barcodeLayout = (LinearLayout) view.findViewById(R.id.lnBarCode);
            methodGroup = (RadioGroup) view.findViewById(R.id.radGroup);
            sendSmsRadio = (RadioButton) view.findViewById(R.id.radSendSMSInvitation5Food);
            scanBarcodeRadio = (RadioButton) view.findViewById(R.id.radScanBarCodeInvitation5Food);
            acceptButton.setOnClickListener(this);
            closeLayout.setOnClickListener(this);
            // Every switch of method clears the phone field. Choosing barcode shows the barcode
            // panel, hides the phone row and hides the keyboard; choosing SMS swaps the two panels
            // back but does not show the keyboard.
            methodGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int i) {
                    phoneInput.setText("");
                    switch (i) {
                        case R.id.radScanBarCodeInvitation5Food:

                            barcodeLayout.setVisibility(View.VISIBLE);
                            phoneLayout.setVisibility(View.GONE);
                            KeyboardUtils.hideSoftInputDelayed(getActivity(), phoneInput);
                            break;
                        case R.id.radSendSMSInvitation5Food:
                            phoneLayout.setVisibility(View.VISIBLE);
                            barcodeLayout.setVisibility(View.GONE);
                            break;
                    }
                }
            });
            // The listener is set first, so checking the SMS button here runs it and applies the
            // SMS panel visibility whenever the check actually changes.
            sendSmsRadio.setChecked(true);
            scanBarcodeRadio.setChecked(false);
            titleView.setText(R.string.introduce_5food_title_introduce_5food);
            acceptButton.setText(R.string.introduce_5food_title_send);
            try {
                // Focus and keyboard are requested after a 300 ms delay, posted on the input's own
                // queue, rather than during view setup.
                phoneInput.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        phoneInput.requestFocus();
                        KeyboardUtils.showSoftInput(getActivity(), phoneInput);
                    }
                }, 300);
            } catch (Exception e) {
                MISACommon.logException(e);
            }

        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Accept only sends; the dialog stays open after a send and after an error.
            case R.id.dialog_key_btnAccept:
                sendInvitation();
                break;
            // The title close button and the cancel button both hide the keyboard before
            // dismissing.
            case R.id.btn_title_dialog_close:
            case R.id.dialog_key_btnCancel:
                try {
                    KeyboardUtils.hideKeyboardDelayed(getActivity());
                    dismiss();
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
                break;
        }
    }

    @Override
    public void onDestroyView() {
        try {
            // The phone field is cleared as the view is torn down, before the base class handles
            // it.
            phoneInput.setText(null);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            if (getDialog() != null && getDialog().getWindow() != null) {
                // The width is read only once per instance, and only while a window exists.
                if (dialogWidth == 0) {
                    dialogWidth = getDialogWidth();
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

}
