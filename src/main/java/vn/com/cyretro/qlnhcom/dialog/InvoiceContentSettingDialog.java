/*
 * Dialog for entering or editing a device record (InvoiceAutoID): VAT/TIN code, MIN code, serial
 * number, register number and supplier. initView fills the five fields from the record passed in,
 * or leaves them blank when it is null, which marks a new record. Accept runs validateAndSave. If
 * the record is new or its MIN code changed, the server first checks the MIN code through
 * MinCodeCheckListener, which chains SaveDeviceListener to do the save; otherwise saveDeviceInfo
 * saves directly. A successful save caches the server's copy and reports IResult.saveSuccess. A
 * failed save offers showRetryDialog, and declining it, Cancel or the close button report
 * saveFailed.
 */
package vn.com.cyretro.qlnhcom.dialog;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.CloseShiftsActivity;
import vn.com.cyretro.qlnhcom.common.BaseDialogFragment;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.common.AppConfig;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.AppController;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;
import vn.com.cyretro.qlnhcom.listener.CommunicateService;
import vn.com.cyretro.qlnhcom.mobile.controller.closeshift.CloseShiftActivity;
import vn.com.cyretro.qlnhcom.mobile.dialog.DialogUtils;
import vn.com.cyretro.qlnhcom.object.InvoiceAutoID;
import vn.com.cyretro.qlnhcom.object.MISAServiceOutputV2;
import vn.com.cyretro.qlnhcom.service.CommonService;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

@SuppressLint({})
public class InvoiceContentSettingDialog extends BaseDialogFragment {
    private EditText businessNumberEdit;
    private EditText minCodeEdit;
    private EditText serialNumberEdit;
    private EditText providerEdit;
    private EditText registerNumberEdit;
    private Button acceptButton;
    private Button cancelButton;
    // Null means a new device is being registered, which forces the MIN check and fills device,
    // type and branch IDs on save; when non-null, validateAndSave writes the edited values
    // straight into this object.
    private InvoiceAutoID invoiceAutoId;
    // Package-private so SaveDeviceListener can report the outcome of the chained save; may be
    // null, in which case outcomes are simply not reported.
    IResult resultListener;

    public InvoiceContentSettingDialog(InvoiceAutoID invoiceAutoId, IResult resultListener) {
        this.invoiceAutoId = invoiceAutoId;
        this.resultListener = resultListener;
    }

    // Outcome callback: saveSuccess after the server returns a record and it has been cached;
    // saveFailed when the user cancels, closes or declines a retry.
    public interface IResult {
        void saveSuccess();

        void saveFailed();
    }

    // Dismisses before notifying, so the listener runs with this dialog already closing; any
    // exception is logged and swallowed.
    private void notifySaveFailed() {
        try {
            dismiss();
            if (resultListener != null) {
                resultListener.saveFailed();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    // Read-only mode for users without edit permission: every field is locked, Accept is hidden
    // and Cancel becomes a close button, so the only way out is notifySaveFailed.
    private void disableInputs() {
        try {
            businessNumberEdit.setEnabled(false);
            minCodeEdit.setEnabled(false);
            serialNumberEdit.setEnabled(false);
            registerNumberEdit.setEnabled(false);
            providerEdit.setEnabled(false);

            acceptButton.setVisibility(View.GONE);
            cancelButton.setText(getString(R.string.common_close));
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    // Trimmed fields are checked in the order VAT, MIN, serial, register number, supplier, and
    // only the first empty one gets the toast and focus. For example, with MIN and supplier both
    // blank, focus goes to the MIN field.
    private void validateAndSave() {
        String vatReg = businessNumberEdit.getText().toString().trim();
        String minCode = minCodeEdit.getText().toString().trim();
        String serial = serialNumberEdit.getText().toString().trim();
        String provider = providerEdit.getText().toString().trim();
        String registerNumber = registerNumberEdit.getText().toString().trim();

        if (MISACommon.isNullOrEmpty(vatReg)) {
            new ToastMessageDialog(getContext(), getString(R.string.require_input_data)).show();
            businessNumberEdit.requestFocus();
            return;
        }
        if (MISACommon.isNullOrEmpty(minCode)) {
            new ToastMessageDialog(getContext(), getString(R.string.require_input_data)).show();
            minCodeEdit.requestFocus();
            return;
        }
        if (MISACommon.isNullOrEmpty(serial)) {
            new ToastMessageDialog(getContext(), getString(R.string.require_input_data)).show();
            serialNumberEdit.requestFocus();
            return;
        }
        if (MISACommon.isNullOrEmpty(registerNumber)) {
            new ToastMessageDialog(getContext(), getString(R.string.require_input_data)).show();
            registerNumberEdit.requestFocus();
            return;
        }
        if (MISACommon.isNullOrEmpty(provider)) {
            new ToastMessageDialog(getContext(), getString(R.string.require_input_data)).show();
            providerEdit.requestFocus();
            return;
        }
        // The MIN check runs for a new record or a changed MIN code; StringUtils.equals treats two
        // nulls as equal, so an unchanged code, even a missing one, skips the server check.
        boolean checkMIN = (invoiceAutoId == null || !StringUtils.equals(invoiceAutoId.getMINCode(), minCode));
        // When editing, tempInvoiceAutoID is the same object as invoiceAutoId, so the setters
        // below change the caller's record even if the save later fails.
        InvoiceAutoID tempInvoiceAutoID = invoiceAutoId != null ? invoiceAutoId : new InvoiceAutoID();
        // Editing an existing record is refused while a shift is open and nothing is saved.
        // Accepting the prompt opens the close-shift screen: the tablet or phone variant is chosen
        // by R.bool.isTab, and the phone one also gets KEY_LOG_OUT.
        if (invoiceAutoId != null && AppController.isShiftOpened()) {
            DialogUtils.showConfirmDialogWithCloseOption(getContext(), getString(R.string.url_app), getString(R.string.require_close_shift_before_edit_device_info), false, true, new DialogUtils.IConfirmDialog() {
                @Override
                public void onClickCancel() {

                }

                @Override
                public void onClickAccept() {
                    if (getResources().getBoolean(R.bool.isTab)) {
                        Intent mIntent = new Intent(getContext(), CloseShiftsActivity.class);
                        mIntent.putExtra("KEY_REQUIRE_STAY_IN_APP", true);
                        startActivity(mIntent);
                    } else {
                        Intent intent = new Intent(getActivity(), CloseShiftActivity.class);
                        intent.putExtra("KEY_REQUIRE_STAY_IN_APP", true);
                        intent.putExtra("KEY_LOG_OUT", true);
                        startActivity(intent);
                    }
                }
            });
            return;
        }
        tempInvoiceAutoID.setVATREGTINCode(vatReg);
        tempInvoiceAutoID.setMINCode(minCode);
        tempInvoiceAutoID.setSerialNumber(serial);
        tempInvoiceAutoID.setRegisterNumber(registerNumber);
        tempInvoiceAutoID.setDeviceSupplier(provider);

        // Device ID, device type and branch ID are set only on new records; an existing record
        // keeps the values it was loaded with.
        if (invoiceAutoId == null) {
            tempInvoiceAutoID.setDeviceID(MISACommon.getAndroidId());
            tempInvoiceAutoID.setDeviceType(MISACommon.getColumnCountByDevice(getContext()));
            tempInvoiceAutoID.setBranchID(MISACommon.getCachedBranchId());
        }

        // The else branch implies invoiceAutoId is non-null with an unchanged MIN code.
        if (checkMIN) {
            checkMinCodeDuplicate(tempInvoiceAutoID);
        } else {
            saveDeviceInfo(tempInvoiceAutoID);
        }
    }

    // The progress dialog is handed to MinCodeCheckListener, and it or its chained
    // SaveDeviceListener dismisses it. It is not cancelable, so the user waits for the server to
    // answer.
    private void checkMinCodeDuplicate(InvoiceAutoID tempInvoiceAutoID) {
        try {
            final ProgressDialog progressDialog = new ProgressDialog(getContext());
            progressDialog.setCancelable(false);
            progressDialog.setMessage(getString(R.string.coupon_msg_please_wait));
            progressDialog.show();

            // The check is keyed by MIN code and device ID: an existing record sends its stored
            // device ID, a new one this device's Android ID.
            CommonService.getInstance().getMinCodeByBranchAndDevice(tempInvoiceAutoID.getMINCode(), tempInvoiceAutoID.getDeviceID(), new MinCodeCheckListener(this, tempInvoiceAutoID, progressDialog));
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    // Sends the invoiceAutoId field, not the argument; every caller reaches here only with an
    // existing record, so the two are the same object.
    private void saveDeviceInfo(InvoiceAutoID tempInvoiceAutoID) {
        try {
            final ProgressDialog progressDialog = new ProgressDialog(getContext());
            progressDialog.setCancelable(false);
            progressDialog.setMessage(getString(R.string.coupon_msg_please_wait));
            progressDialog.show();

            CommonService.getInstance().saveInvoiceAutoId(invoiceAutoId, new CommunicateService() {
                @Override
                public void onStartService() {

                }

                @Override
                public void onResponse(JSONObject jsonObject) {
                    try {
                        // The progress dialog closes before parsing; when jsonObject is null
                        // nothing else happens and this dialog stays open for another attempt.
                        progressDialog.dismiss();
                        if (jsonObject != null) {
                            MISAServiceOutputV2 res = GsonHelper.getGson().fromJson(jsonObject.toString(), MISAServiceOutputV2.class);
                            // Success needs the success flag and a non-empty data string holding
                            // an InvoiceAutoID as JSON. The server's copy, not the local one, is
                            // cached under CACHE_DEVICE_INFO_TAX_PHILIPPINES.
                            if (res != null && res.isSuccess() && !MISACommon.isNullOrEmpty(res.getData())) {
                                InvoiceAutoID resOperatorId = GsonHelper.getGson().fromJson(res.getData(), InvoiceAutoID.class);
                                if (resOperatorId != null) {
                                    CukcukCache.getInstance().putString("CACHE_DEVICE_INFO_TAX_PHILIPPINES", GsonHelper.getGson().toJson(resOperatorId));
                                    if (resultListener != null) {
                                        resultListener.saveSuccess();
                                    }
                                    // saveSuccess runs before dismiss, the reverse order of
                                    // notifySaveFailed.
                                    dismiss();
                                } else {
                                    showRetryDialog(invoiceAutoId, false);
                                }
                            } else {
                                showRetryDialog(invoiceAutoId, false);
                            }
                        }
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }

                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    try {
                        progressDialog.dismiss();
                        // Transport errors lead to the retry prompt instead of closing the dialog.
                        showRetryDialog(invoiceAutoId, false);
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }

                @Override
                public void onErrorService(String e) {
                    try {
                        progressDialog.dismiss();
                        // Service errors are handled the same way as transport errors.
                        showRetryDialog(invoiceAutoId, false);
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }

                @Override
                public void onFinish() {

                }

                @Override
                public String getTag() {
                    return null;
                }
            });

        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }
    // isCheckMinCode picks what Retry repeats: true reruns the MIN check and its chained save,
    // false repeats only the save. Declining reports saveFailed and closes this dialog.
    final void showRetryDialog(InvoiceAutoID tempInvoiceAutoID, boolean isCheckMinCode) {
        try {
            ConfirmDialog confirmDialog = new ConfirmDialog(getContext(), getString(R.string.retry_check_device_register_tax_info), new OnClickDialogListener() {
                @Override
                public void clickButtonNegative(int requestCode) {
                    try {
                        notifySaveFailed();
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }

                @Override
                public void clickButtonPositive(int requestCode) {
                    try {
                        if (isCheckMinCode) {
                            checkMinCodeDuplicate(tempInvoiceAutoID);
                        } else {
                            saveDeviceInfo(tempInvoiceAutoID);
                        }
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }
            });

            confirmDialog.setTitle(getString(R.string.concurency_dialog_title));
            // Shown through the child fragment manager, so the prompt belongs to this dialog's
            // fragment.
            confirmDialog.show(getChildFragmentManager());

        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }
    @Override
    protected int getDialogWidth() {
        // Tablets get 70% of AppConfig.counter, truncated to int (for example 1280 gives 896);
        // phones fill the width.
        if (getResources().getBoolean(R.bool.isTab)) {
            int px = (int) (AppConfig.counter * 0.7);
            return px;
        } else {
            return ViewGroup.LayoutParams.MATCH_PARENT;
        }
    }

    @Override
    public String getTAG() {
        return InvoiceContentSettingDialog.class.getSimpleName();
    }

    @Override
    protected void initView(View view) {
        try {
            TextView tvTitle = (TextView) view.findViewById(R.id.tv_dialog_title);
            tvTitle.setText(getString(R.string.invoice_content_setting));

            businessNumberEdit = (EditText) view.findViewById(R.id.edtNumberBusiness);
            minCodeEdit = (EditText) view.findViewById(R.id.edtNumberBIR);
            serialNumberEdit = (EditText) view.findViewById(R.id.edtSerialNumber);
            registerNumberEdit = (EditText) view.findViewById(R.id.edtRegisterNumber);
            providerEdit = (EditText) view.findViewById(R.id.edtProvider);

            acceptButton = (Button) view.findViewById(R.id.dialog_key_btnAccept);
            cancelButton = (Button) view.findViewById(R.id.dialog_key_btnCancel);
            LinearLayout btnClose = (LinearLayout) view.findViewById(R.id.btn_title_dialog_close);

            acceptButton.setOnClickListener(this);
            cancelButton.setOnClickListener(this);
            btnClose.setOnClickListener(this);

            if (invoiceAutoId != null) {
                businessNumberEdit.setText(invoiceAutoId.getVATREGTINCode());
                minCodeEdit.setText(invoiceAutoId.getMINCode());
                serialNumberEdit.setText(invoiceAutoId.getSerialNumber());
                registerNumberEdit.setText(invoiceAutoId.getRegisterNumber());
                providerEdit.setText(invoiceAutoId.getDeviceSupplier());
            }
            // Permission is checked after prefilling, so read-only users still see the current
            // values.
            if (!MISACommon.hasEditPermission()) {
                disableInputs();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void onClick(View view) {
        try {
            MISACommon.disableViewTemporarily(view);
            switch (view.getId()) {
                case R.id.dialog_key_btnAccept:
                    validateAndSave();
                    break;
                // Cancel and the title close button both end as a failed save for the caller.
                case R.id.dialog_key_btnCancel:
                case R.id.btn_title_dialog_close:
                    notifySaveFailed();
                    break;
                default:
                    break;
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_invoice_content_setting;
    }
}
