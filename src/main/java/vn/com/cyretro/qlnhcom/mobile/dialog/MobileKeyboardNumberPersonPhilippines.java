/*
 * Numeric keypad dialog that edits three head counts for an order: total customers, students and
 * handicapped guests, seeded from the Order in initView. One shared display shows the count of
 * whichever row is selected. Digit keys append to it, and a row tap saves the displayed value into
 * the row being left, then loads the new row's value. Clear only resets the display. On accept the
 * displayed value is saved once more and students plus handicapped are checked against the
 * customer count; only then is IResult called and the dialog dismissed. Each handler catches and
 * logs its own exceptions, so a failed step leaves earlier state in place.
 */
package vn.com.cyretro.qlnhcom.mobile.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import java.math.BigDecimal;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.enums.CustomerType;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

/**
 * dialog key board
 */
@SuppressLint({"ResourceType", "StaticFieldLeak"})
public class MobileKeyboardNumberPersonPhilippines extends DialogFragment implements View.OnClickListener {

    // True when the next digit should replace the display rather than be appended to it. It is set
    // on open, after Clear and after each row switch, and cleared once a digit is accepted.
    private boolean freshInput;
    // Receives the three counts after a successful confirm; when null, confirm only dismisses.
    private IResult callback;
    // Used to inflate the layout and, cast to Activity in onStart, to size the window, so the
    // width only applies when this is an Activity.
    private Context context;
    private Order order;
    private TextView tvTitleCustomer, tvTitleStudent, tvTitleHandicap;
    // Saved counts change only through saveCount or initView, so digits typed for a row stay only
    // in the display until the row is switched or confirm runs.
    private int studentCount;
    private int handicapCount;

    private LinearLayout layoutCustomer;
    private LinearLayout layoutStudent;
    private LinearLayout layoutHandicap;
    private TextView displayText;
    private TextView tvNumberCustomer;
    private TextView tvNumberStudent, tvNumberHandicap;
    // Saved customer count. Student and handicapped validation and the "x/y" labels read this
    // saved value, not a customer number still being typed.
    private int customerCount;
    // Row the display currently edits; saveCount must run with this old value before it is
    // reassigned.
    private CustomerType selectedType;

    // Called once with customers, students and handicapped, in that order, where students plus
    // handicapped never exceed customers.
    public interface IResult {
        void accept(int countCustomer, int countStudent, int countHandicap);
    }

    // Only stores the arguments; the views do not exist until onCreateView, so nothing here
    // touches the UI.
    @SuppressLint("ResourceType")
    public MobileKeyboardNumberPersonPhilippines(Context context, Order order, IResult callback) {
        try {
            this.context = context;
            this.order = order;
            this.callback = callback;
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Reset gia tri
     */
    private void resetInput() {
        // The saved counter for the selected row is untouched; it becomes 0 only if this "0" is
        // later saved by a row switch or by confirm.
        try {
            freshInput = true;
            displayText.setText("0");
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /*
     * luu gia tri theo tung doi tuong
     */
    private void saveCount(CustomerType type) {
        try {
            // If the displayed text is not an integer, the exception is logged and the counter
            // keeps its old value. Example: display "12" with type STUDENT sets studentCount to
            // 12.
            int value = Integer.parseInt(displayText.getText().toString().trim());
            if (type == CustomerType.STUDENT) {
                this.studentCount = value;
            } else if (type == CustomerType.HANDICAP) {
                this.handicapCount = value;
            } else {
                this.customerCount = value;
            }

        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /*
     * Hien thi theo cho doi tong
     */
    private void updateSelection(CustomerType lstCustomer) {
        // Highlights the chosen row with white text on the positive background, grays the other
        // two rows and loads that row's saved count into the display.
        try {
            if (lstCustomer == CustomerType.STUDENT) {
                tvNumberCustomer.setTextColor(getResources().getColor(R.color.my_text_primary));
                tvTitleCustomer.setTextColor(getResources().getColor(R.color.my_text_primary));
                layoutCustomer.setBackground(getResources().getDrawable(R.drawable.bg_gray_stroke_rad));

                tvNumberStudent.setTextColor(getResources().getColor(R.color.my_white));
                tvTitleStudent.setTextColor(getResources().getColor(R.color.my_white));
                layoutStudent.setBackground(getResources().getDrawable(R.drawable.selector_btn_positive));

                tvNumberHandicap.setTextColor(getResources().getColor(R.color.my_text_primary));
                tvTitleHandicap.setTextColor(getResources().getColor(R.color.my_text_primary));
                layoutHandicap.setBackground(getResources().getDrawable(R.drawable.bg_gray_stroke_rad));

                displayText.setText(String.valueOf(studentCount));
            } else if (lstCustomer == CustomerType.HANDICAP) {
                tvNumberCustomer.setTextColor(getResources().getColor(R.color.my_text_primary));
                tvTitleCustomer.setTextColor(getResources().getColor(R.color.my_text_primary));
                layoutCustomer.setBackground(getResources().getDrawable(R.drawable.bg_gray_stroke_rad));

                tvNumberStudent.setTextColor(getResources().getColor(R.color.my_text_primary));
                tvTitleStudent.setTextColor(getResources().getColor(R.color.my_text_primary));
                layoutStudent.setBackground(getResources().getDrawable(R.drawable.bg_gray_stroke_rad));

                tvNumberHandicap.setTextColor(getResources().getColor(R.color.my_white));
                tvTitleHandicap.setTextColor(getResources().getColor(R.color.my_white));
                layoutHandicap.setBackground(getResources().getDrawable(R.drawable.selector_btn_positive));

                displayText.setText(String.valueOf(handicapCount));
            } else {
                tvNumberCustomer.setTextColor(getResources().getColor(R.color.my_white));
                tvTitleCustomer.setTextColor(getResources().getColor(R.color.my_white));
                layoutCustomer.setBackground(getResources().getDrawable(R.drawable.selector_btn_positive));

                tvNumberStudent.setTextColor(getResources().getColor(R.color.my_text_primary));
                tvTitleStudent.setTextColor(getResources().getColor(R.color.my_text_primary));
                layoutStudent.setBackground(getResources().getDrawable(R.drawable.bg_gray_stroke_rad));

                tvNumberHandicap.setTextColor(getResources().getColor(R.color.my_text_primary));
                tvTitleHandicap.setTextColor(getResources().getColor(R.color.my_text_primary));
                layoutHandicap.setBackground(getResources().getDrawable(R.drawable.bg_gray_stroke_rad));

                displayText.setText(String.valueOf(customerCount));
            }
            // Summary labels show students and handicapped as count/customers when above zero and
            // as a plain number otherwise. Example: 5 customers and 2 students gives a student
            // label of "2/5".
            tvNumberCustomer.setText(String.valueOf(customerCount));

            if (studentCount > 0) {
                tvNumberStudent.setText(studentCount + "/" + customerCount);
            } else {
                tvNumberStudent.setText(String.valueOf(studentCount));
            }

            if (handicapCount > 0) {
                tvNumberHandicap.setText(handicapCount + "/" + customerCount);
            } else {
                tvNumberHandicap.setText(String.valueOf(handicapCount));
            }


        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * confirm
     */
    private void confirm() {
        try {

            // Saves the value still in the display first, so a number typed but not yet committed
            // by a row switch is counted.
            saveCount(selectedType);
            // Example: 4 customers, 3 students and 2 handicapped gives 5 > 4. A warning is shown,
            // the dialog stays open and the saved counts are kept.
            if (handicapCount + studentCount > customerCount) {
                ToastMessageDialog dialog = new ToastMessageDialog(context, getString(R.string.value_number_customer_wrong));
                dialog.show();
            } else {
                if (callback != null) {
                    callback.accept(customerCount, studentCount, handicapCount);
                }
                // Reached only when the counts fit, so a rejected confirm never calls the
                // callback.
                dismiss();
            }

        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * kiem tra so khach / so hoc sinh
     */
    private boolean validateInput(double amount) {
        // Checks a candidate value for the selected row before it is shown. It returns false after
        // a warning on a cross-count violation, or when the value is not below 9999.
        try {
            boolean result = false;
            if (selectedType == CustomerType.STUDENT) {
                // Example: with 5 customers and 2 handicapped, typing 4 as students gives 6 > 5
                // and is rejected.
                if ((handicapCount + amount) > this.customerCount) {
                    ToastMessageDialog messageDialog = new ToastMessageDialog(getContext(), getString(R.string.warning_number_student));
                    messageDialog.show();
                    return false;
                }
            } else if (selectedType == CustomerType.HANDICAP) {
                if ((studentCount + amount) > this.customerCount) {
                    ToastMessageDialog messageDialog = new ToastMessageDialog(getContext(), getString(R.string.warning_number_handicap));
                    messageDialog.show();
                    return false;
                }
            } else {
                // The customer count is not checked per digit; confirm rechecks it against
                // students + handicapped.
            }
            // Bound for every row: the amount must be strictly below 9999. Typing 999 and then 9
            // gives 9999, which is refused, so the display stays at 999.
            BigDecimal total = BigDecimal.valueOf(9999);
            if (total.compareTo(BigDecimal.valueOf(amount)) > 0) {
                result = true;
            }

            return result;
        } catch (Exception ex) {
            MISACommon.logException(ex);
            return false;
        }
    }

    // Binds the keypad, row and button views, routes all their clicks to onClick, loads the three
    // counts from the order and selects the customer row.
    private void initView(View view) {
        try {
            freshInput = true;
            displayText = (TextView) view.findViewById(R.id.tv_value);
            TextView btnKey0 = (TextView) view.findViewById(R.id.btnKey0);
            TextView btnKey1 = (TextView) view.findViewById(R.id.btnKey1);
            TextView btnKey2 = (TextView) view.findViewById(R.id.btnKey2);
            TextView btnKey3 = (TextView) view.findViewById(R.id.btnKey3);
            TextView btnKey4 = (TextView) view.findViewById(R.id.btnKey4);
            TextView btnKey5 = (TextView) view.findViewById(R.id.btnKey5);
            TextView btnKey6 = (TextView) view.findViewById(R.id.btnKey6);
            TextView btnKey7 = (TextView) view.findViewById(R.id.btnKey7);
            TextView btnKey8 = (TextView) view.findViewById(R.id.btnKey8);
            TextView btnKey9 = (TextView) view.findViewById(R.id.btnKey9);
            TextView btnKeyClear = (TextView) view.findViewById(R.id.btnKeyClear);

            tvNumberCustomer = (TextView) view.findViewById(R.id.tvNumberCustomer);
            tvTitleCustomer = (TextView) view.findViewById(R.id.tvTitleCustomer);

            tvNumberStudent = (TextView) view.findViewById(R.id.tvNumberStudent);
            tvTitleStudent = (TextView) view.findViewById(R.id.tvTitleStudent);

            tvNumberHandicap = (TextView) view.findViewById(R.id.tvNumberHandicap);
            tvTitleHandicap = (TextView) view.findViewById(R.id.tvTitleHandicap);

            layoutCustomer = (LinearLayout) view.findViewById(R.id.layoutCustomer);
            layoutStudent = (LinearLayout) view.findViewById(R.id.layoutStudent);
            layoutHandicap = (LinearLayout) view.findViewById(R.id.layoutHandicap);

            Button btnCancel = (Button) view.findViewById(R.id.dialog_key_btnCancel);
            Button btnAccept = (Button) view.findViewById(R.id.dialog_key_btnAccept);

            btnKey0.setOnClickListener(this);
            btnKey1.setOnClickListener(this);
            btnKey2.setOnClickListener(this);
            btnKey3.setOnClickListener(this);
            btnKey4.setOnClickListener(this);
            btnKey5.setOnClickListener(this);
            btnKey6.setOnClickListener(this);
            btnKey7.setOnClickListener(this);
            btnKey8.setOnClickListener(this);
            btnKey9.setOnClickListener(this);
            btnKeyClear.setOnClickListener(this);

            layoutCustomer.setOnClickListener(this);
            layoutStudent.setOnClickListener(this);
            layoutHandicap.setOnClickListener(this);

            btnCancel.setOnClickListener(this);
            btnAccept.setOnClickListener(this);

            // The counts are loaded after the views are bound because updateSelection writes them
            // into those views.
            selectedType = CustomerType.CUSTOMER;
            this.customerCount = order.getNumberOfPeople();
            this.studentCount = order.getNumberOfStudent();
            this.handicapCount = order.getNumberOfPWD();

            updateSelection(selectedType);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void onClick(View v) {
        try {
            MISACommon.disableViewTemporarily(v);
            switch (v.getId()) {
                case R.id.btnKey0:
                case R.id.btnKey1:
                case R.id.btnKey2:
                case R.id.btnKey3:
                case R.id.btnKey4:
                case R.id.btnKey5:
                case R.id.btnKey6:
                case R.id.btnKey7:
                case R.id.btnKey8:
                case R.id.btnKey9:
                    try {
                        // While freshInput is set, a digit starts a new number; otherwise it is
                        // appended. Example: with a fresh display of "0", key 7 gives "7"; then
                        // key 2 gives "72".
                        String number = freshInput ? "" : displayText.getText().toString();
                        String n = number + ((TextView) v).getText().toString();
                        double value = MISACommon.parseNumber(n);
                        // Only an accepted value reaches the display and the row label; a rejected
                        // digit leaves both, and freshInput, unchanged.
                        if (validateInput(Math.abs(value))) {
                            displayText.setText(n);
                            freshInput = false;
                            if (selectedType == CustomerType.STUDENT) {
                                // The label uses the typed text n, because the saved counter still
                                // holds the old value until saveCount runs.
                                if (value > 0) {
                                    tvNumberStudent.setText(n + "/" + customerCount);
                                } else {
                                    tvNumberStudent.setText("0");
                                }

                            } else if (selectedType == CustomerType.HANDICAP) {
                                if (value > 0) {
                                    tvNumberHandicap.setText(n + "/" + customerCount);
                                } else {
                                    tvNumberHandicap.setText("0");
                                }
                            } else {
                                tvNumberCustomer.setText(n);
                            }
                        }
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                    break;
                case R.id.btnKeyClear:
                    resetInput();
                    break;
                case R.id.dialog_key_btnCancel:
                    // Cancel dismisses without calling the callback, so any typed counts are
                    // dropped.
                    dismiss();
                    break;
                case R.id.dialog_key_btnAccept:
                    confirm();
                    break;
                case R.id.layoutCustomer:
                    // Order matters: the display is saved into the row being left before
                    // selectedType changes. freshInput makes the next digit replace the value that
                    // was just loaded.
                    freshInput = true;
                    saveCount(selectedType);
                    selectedType = CustomerType.CUSTOMER;
                    updateSelection(selectedType);
                    break;
                case R.id.layoutStudent:
                    freshInput = true;
                    saveCount(selectedType);
                    selectedType = CustomerType.STUDENT;
                    updateSelection(selectedType);
                    break;
                case R.id.layoutHandicap:
                    freshInput = true;
                    saveCount(selectedType);
                    selectedType = CustomerType.HANDICAP;
                    updateSelection(selectedType);
                    break;
                default:
                    break;
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The no-title feature must be requested before the content is inflated and attached.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Inflates through the context passed to the constructor rather than the supplied
        // inflater, so that context must be set here.
        View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.dialog_mobile_keyboard_person_philippines,
                null, false);
        try {
            initView(view);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            if (getDialog() != null && getDialog().getWindow() != null) {
                // Widens the window to the screen width. A context that is not an Activity throws
                // here; the exception is logged and the default size is kept.
                getDialog().getWindow().setLayout(MISACommon.getScreenWidth((Activity) context), ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

}
