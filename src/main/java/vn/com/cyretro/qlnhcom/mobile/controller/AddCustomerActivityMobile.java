/*
 * Collects a new customer through a form and saves it. onCreate inflates the form, binds the
 * fields and shows the postal code row only when that feature is enabled; all button taps go
 * through onClick. The OK path runs validateInput, builds a Customer with a fresh id and stores it
 * through SQLiteOrderBL. On success it returns the customer as JSON under NEW_CUSTOMER_DATA with
 * RESULT_OK and closes. The birthDay Calendar is shared: the date picker updates it, while
 * validation and saving read it only when the birthday text is non-empty.
 */
package vn.com.cyretro.qlnhcom.mobile.controller;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.util.Calendar;
import java.util.Date;

import base.BaseActivity;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.dialog.AcceptDialog;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.FeatureSetting;
import vn.com.cyretro.qlnhcom.mobile.common.KeyboardUtils;
import vn.com.cyretro.qlnhcom.object.Customer;
import vn.com.cyretro.qlnhcom.view.MISAEditText;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

/**
 * Acts as its own click listener for the OK, cancel, back and birthday-picker views.
 */
public class AddCustomerActivityMobile extends BaseActivity implements View.OnClickListener {

    Button okButton;
    Button cancelButton;
    TextView birthDayText;
    LinearLayout postalCodeLayout;
    LinearLayout formInfoLayout;
    private MISAEditText customerNameEdit;
    private MISAEditText addressEdit;
    private MISAEditText memberCardEdit;
    /**
     * Created in onCreate with the current date and edited in place by the picker. It counts as a
     * chosen birthday only once birthDayText is non-empty.
     */
    private Calendar birthDay;
    private MISAEditText phoneEdit;
    private MISAEditText postalCodeEdit;

    /**
     * Closes without setting a result, so the caller receives the default cancelled outcome.
     */
    private void cancel() {
        finish();
    }

    /**
     * Checks run in order and stop at the first failure. A failure shows a message, moves focus to
     * the offending field where there is one, and returns false. Any exception is logged and also
     * treated as invalid input.
     */
    private boolean validateInput() {
        try {
            if (MISACommon.isNullOrEmpty(customerNameEdit.getText())) {
                new ToastMessageDialog(this, getString(R.string.add_customer_msg_require_customer_name)).show();
                customerNameEdit.requestFocus();
                return false;
            }

            // Trimmed so that spaces alone do not count as a number and do not affect the length
            // check.
            final String phone = phoneEdit.getText().trim();
            if (MISACommon.isNullOrEmpty(phone)) {
                new ToastMessageDialog(this, getString(R.string.phone_number_must_not_be_empty)).show();
                phoneEdit.requestFocus();
                return false;
            }
            // Only the length is checked here, not the characters. Worked example: a trimmed value
            // of 8 characters fails, 9 through 11 pass, and 12 fails.
            if (phone.length() < 9 || phone.length() > 11) {
                new ToastMessageDialog(this, getString(R.string.introduce_5food_msg_number_phone_not_invalid)).show();
                phoneEdit.requestFocus();
                return false;
            }

            // Rejects a number that already belongs to an existing customer, looked up before
            // anything is saved.
            if (!MISACommon.isNullOrEmpty(phone) && MISACommon.isCustomerExistByTel(this, phone)) {
                new ToastMessageDialog(this, getString(R.string.warning_phone_number_is_using_add_customer_dialog)).show();
                phoneEdit.requestFocus();
                return false;
            }
            // The age check applies only under the EU policy, and only when a birthday has been
            // picked into the shared Calendar.
            if (PermissionManager.getInstance().isPolicyEU() && !MISACommon.isNullOrEmpty(birthDayText.getText().toString())) {
                final Date birthDate = birthDay.getTime();
                final boolean isOver16 = MISACommon.isAgeOver16(birthDate);
                if (!isOver16) {
                    // A customer aged 16 or under blocks saving. The dialog only informs, so the
                    // user must change the date and tap OK again.
                    final AcceptDialog warningDialog = new AcceptDialog(getString(R.string.warning_age_customer), null);
                    warningDialog.setTitle(getString(R.string.concurency_dialog_title));
                    warningDialog.setListener(new AcceptDialog.OnClickDialogListener() {
                        @Override
                        public void onClickAccept(AcceptDialog dialog) {
                            warningDialog.dismiss();
                        }

                        @Override
                        public void onClickCancel(AcceptDialog dialog) {

                        }
                    });
                    // Shown as a fragment dialog through the support fragment manager. Validation
                    // returns false at once, without waiting for the user to close it.
                    warningDialog.show(getSupportFragmentManager());
                    return false;
                }
            }
            return true;
        } catch (Exception e) {
            MISACommon.logException(e);
            return false;
        }
    }

    private void showBirthDayPicker() {
        try {
            DatePickerDialog dplg = new DatePickerDialog(this, R.style.MyDatePickerDialogTheme, new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                    // Từ date picker lấy ra được năm tháng ngày vừa được chọn
                    // Xét lại cho đối tượng date theo ngày vừa chọn

                    birthDay.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    // The picker's month is zero-based like Calendar.MONTH, so it is stored
                    // unchanged; picking March passes 2.
                    birthDay.set(Calendar.MONTH, (month));
                    birthDay.set(Calendar.YEAR, year);

                    // Besides displaying the date as day/month/year, filling this text is what
                    // marks a birthday as chosen for validation and saving.
                    String dateSelected = DateTimeUtils.formatDate(birthDay.getTime(), "dd/MM/yyyy");
                    birthDayText.setText(dateSelected);
                }
            }, birthDay.get(Calendar.YEAR), birthDay.get(Calendar.MONTH), birthDay.get(Calendar.DAY_OF_MONTH));
            // The picker opens on the shared Calendar's values: today at first, then the last
            // chosen date.
            dplg.show();
        } catch (Exception e) {
            MISACommon.logException(e);
        }

    }


    private void saveCustomer(){
        try{
            if(validateInput()){
                KeyboardUtils.hideKeyboardDelayed(this);


                Customer newCustomer = new Customer();
                // Each save generates a fresh id, so every added customer gets its own identifier.
                final String customerID = MISACommon.generateUuid();
                newCustomer.setCustomerID(customerID);
                newCustomer.setTel(phoneEdit.getText().trim());
                // Read even when the postal code row is hidden, in which case the value is
                // whatever the field holds, normally empty.
                newCustomer.setPostalCode(postalCodeEdit.getText().trim());
                newCustomer.setCustomerName(customerNameEdit.getText().trim());
                newCustomer.setAddress(addressEdit.getText().trim());
                newCustomer.setMemberCardNo(memberCardEdit.getText().trim());
                // The birthday is stored only if the picker was used; otherwise it is left unset
                // on the customer.
                if (birthDay != null && !MISACommon.isNullOrEmpty(birthDayText.getText().toString())) {
                    newCustomer.setBirthday(birthDay.getTime());
                }
                // Marks the record as newly added for the store layer.
                newCustomer.setEditMode(EditMode.ADD.getValue());
                final boolean success = SQLiteOrderBL.getInstance().saveCustomer(newCustomer);
                if (success) {
                    Intent data = new Intent();
                    // The caller receives the customer serialized with the shared Gson instance
                    // and must read it back under this key.
                    data.putExtra("NEW_CUSTOMER_DATA", GsonHelper.getGson().toJson(newCustomer));
                    setResult(Activity.RESULT_OK, data);
                    finish();
                } else {
                    // On a failed store, the screen stays open with the entered data kept, so the
                    // user can retry.
                    new ToastMessageDialog(this, getString(R.string.common_msg_failed)).show();
                }
            }
        }catch (Exception ex){
            MISACommon.logException(ex);
        }
    }


    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                // Cancel and back both close the screen the same way.
                case R.id.btnCancel:
                case R.id.img_back:
                    cancel();
                    break;
                case R.id.btnOk:
                    // Briefly disables OK and hides the keyboard before saving, so a double tap
                    // does not start two saves at once.
                    MISACommon.disableViewTemporarily(view);
                    KeyboardUtils.hideKeyboardDelayed(this);
                    saveCustomer();
                    break;
                case R.id.imgPickBirthDay:
                    MISACommon.disableViewTemporarily(view);
                    KeyboardUtils.hideKeyboardDelayed(this);
                    showBirthDayPicker();
                    break;
                default:
                    break;
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_add_customer);
        ImageView imgBack = findViewById(R.id.img_back);
        okButton = findViewById(R.id.btnOk);
        cancelButton = findViewById(R.id.btnCancel);
        formInfoLayout = findViewById(R.id.layout_form_info_customer);
        birthDayText = findViewById(R.id.tvBirthDay);
        ImageView imbBirthDay = findViewById(R.id.imgPickBirthDay);
        customerNameEdit = findViewById(R.id.edt_customer_name);
        // Focus starts on the name field, which is the first field validation requires.
        customerNameEdit.requestFocus();
        addressEdit = findViewById(R.id.edt_address);
        memberCardEdit = findViewById(R.id.edt_member_card_no);
        phoneEdit = findViewById(R.id.edt_phone_number);
        postalCodeLayout = findViewById(R.id.lnPostalCode);
        postalCodeEdit = findViewById(R.id.edPostalCode);

        // Visibility follows the postal code feature setting; saving reads the field either way.
        if (PermissionManager.getInstance().hasFeature(FeatureSetting.POSTAL_CODE)) {
            postalCodeLayout.setVisibility(View.VISIBLE);
        } else {
            postalCodeLayout.setVisibility(View.GONE);
        }

        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        imbBirthDay.setOnClickListener(this);
        imgBack.setOnClickListener(this);
        try {
            // Must be set here, because the picker and validation both read birthDay and expect it
            // to be non-null.
            birthDay = Calendar.getInstance();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }


}
