/*
 * Keypad dialog for editing three counts on an order: total guests, students and PWD guests, read
 * from getNumberOfPeople, getNumberOfStudent and getNumberOfPWD. Tapping one of the three layouts
 * first saves the number in tvValue to the previously selected count through calculateCount.
 * chooseType then highlights the new layout and shows its stored count. Digit keys build the entry
 * in tvValue, and verifyNumberPerson must pass before it is shown. Accept saves the visible entry,
 * refuses a student plus PWD sum above the total, and otherwise passes the three counts to IResult
 * and closes.
 */
package vn.com.cyretro.qlnhcom.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import java.math.BigDecimal;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.enums.CustomerType;
import vn.com.cyretro.qlnhcom.mobile.common.KeyboardUtils;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

@SuppressLint({ })
public class KeyboardNumberPersonPhilippinesDialog extends DialogFragment implements View.OnClickListener {
	// tvValue holds the entry being typed, the tvNumber labels summarize each count, and the
	// tvTitle labels are only recolored by chooseType.
	private TextView tvValue, tvNumberCustomer, tvNumberStudent, tvNumberHandicap, tvTitleCustomer, tvTitleStudent
			, tvTitleHandicap;
	// The three tappable areas; chooseType gives the selected one the selector_btn_positive
	// background and the others bg_gray_stroke_rad.
	private LinearLayout layoutCustomer, layoutStudent, layoutHandicap;
	// Caller's context, used to inflate the layout in onCreateView and for the toast in
	// confirmCustomer.
	private Context context;
	// The count the keypad is editing; initView sets it to CUSTOMER and it changes only when a
	// layout is tapped.
	private CustomerType selectedCustomerType;
	// Receives the counts on Accept; when null, Accept just closes the dialog.
	private IResult resultListener;
	private int totalPeople;//tổng số khách có thể bị thay đổi
	private Order order;
	// Working copies of the order's counts; the order is only read, in initView, and never written
	// here.
	private int handicapCount;
	private int studentCount;
	// When true, the next digit starts a fresh entry instead of appending to tvValue; it is set on
	// open, on Clear and on each layout switch, and cleared by the first digit.
	private boolean needClearValue;

	@SuppressLint({ })
	public KeyboardNumberPersonPhilippinesDialog(Context context, Order order, IResult resultListener) {
		this.context = context;
		this.order = order;
		this.resultListener = resultListener;
	}

	/**
	 * Used only by the framework when it makes the dialog again; onCreate then closes it.
	 */
	public KeyboardNumberPersonPhilippinesDialog() {
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A dialog the system makes again (screen turned, process restored) has lost the context,
		// order and listener its caller set, so it is closed; the user opens it again from the
		// screen.
		if (savedInstanceState != null) {
			dismissAllowingStateLoss();
		}
	}

	// Shows 0 but leaves the stored count alone; that count becomes 0 only when calculateCount
	// next reads tvValue, on a layout switch or Accept.
	private void clearValue() {
		try {
			needClearValue = true;
			tvValue.setText("0");
		} catch (Exception e) {
			MISACommon.logException(e);
		}
	}

	/**
	 * tính toán số lượng mỗi 1 loại lương
	 */
	private void calculateCount(CustomerType type) {
		// Parses tvValue into the count of the given type. A new total below student plus PWD
		// zeroes both, e.g. 2 students and 2 PWD with a new total of 3 leave 0 and 0. Text that
		// parseInt rejects throws, is only logged, and no count changes.
		try {
			int value = Integer.parseInt(tvValue.getText().toString().trim());
			if (type == CustomerType.STUDENT) {
				this.studentCount = value;
			} else if (type == CustomerType.HANDICAP) {
				this.handicapCount = value;
			} else {
				this.totalPeople = value;
				if ((this.handicapCount + this.studentCount) > value) {
					this.studentCount = this.handicapCount = 0;
				}
			}
		} catch (Exception e) {
			MISACommon.logException(e);
		}
	}

	/**
	 * chọn layout đẻ nhập liệu
	 */
	private void chooseType(CustomerType type) {
		// Only colors, backgrounds and the value put in tvValue differ by type; the summary labels
		// below are rebuilt the same way for all three.
		try {
			if (type == CustomerType.STUDENT) {
				tvNumberCustomer.setTextColor(getResources().getColor(R.color.my_text_primary));
				tvTitleCustomer.setTextColor(getResources().getColor(R.color.my_text_primary));
				layoutCustomer.setBackground(getResources().getDrawable(R.drawable.bg_gray_stroke_rad));

				tvNumberStudent.setTextColor(getResources().getColor(R.color.my_white));
				tvTitleStudent.setTextColor(getResources().getColor(R.color.my_white));
				layoutStudent.setBackground(getResources().getDrawable(R.drawable.selector_btn_positive));

				tvNumberHandicap.setTextColor(getResources().getColor(R.color.my_text_primary));
				tvTitleHandicap.setTextColor(getResources().getColor(R.color.my_text_primary));
				layoutHandicap.setBackground(getResources().getDrawable(R.drawable.bg_gray_stroke_rad));
				tvValue.setText(String.valueOf(this.studentCount));
			} else if (type == CustomerType.HANDICAP) {
				tvNumberCustomer.setTextColor(getResources().getColor(R.color.my_text_primary));
				tvTitleCustomer.setTextColor(getResources().getColor(R.color.my_text_primary));
				layoutCustomer.setBackground(getResources().getDrawable(R.drawable.bg_gray_stroke_rad));

				tvNumberStudent.setTextColor(getResources().getColor(R.color.my_text_primary));
				tvTitleStudent.setTextColor(getResources().getColor(R.color.my_text_primary));
				layoutStudent.setBackground(getResources().getDrawable(R.drawable.bg_gray_stroke_rad));

				tvNumberHandicap.setTextColor(getResources().getColor(R.color.my_white));
				tvTitleHandicap.setTextColor(getResources().getColor(R.color.my_white));
				layoutHandicap.setBackground(getResources().getDrawable(R.drawable.selector_btn_positive));
				tvValue.setText(String.valueOf(this.handicapCount));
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
				tvValue.setText(String.valueOf(this.totalPeople));
			}
			this.tvNumberCustomer.setText(String.valueOf(totalPeople));
			// A count above zero is shown against the total, e.g. 2/5; zero is shown bare as 0.
			if (this.studentCount > 0) {
				this.tvNumberStudent.setText(new StringBuilder().append(this.studentCount).append("/").append(totalPeople));
			} else {
				this.tvNumberStudent.setText(String.valueOf(this.studentCount));
			}

			if (this.handicapCount > 0) {
				this.tvNumberHandicap.setText(new StringBuilder().append(this.handicapCount).append("/").append(totalPeople));
			} else {
				this.tvNumberHandicap.setText(String.valueOf(this.handicapCount));
			}
		} catch (Exception e) {
			MISACommon.logException(e);
		}
	}


	/**
	 * xác nhận số người ăn
	 */
	private void confirmCustomer() {
		// The entry still on screen has not been saved yet, so it is parsed first; when student
		// plus PWD exceed the total a toast is shown and the dialog stays open.
		try {
			calculateCount(selectedCustomerType);
			if ((this.handicapCount + this.studentCount) > this.totalPeople) {
				new ToastMessageDialog(context, getString(R.string.value_number_customer_wrong)).show();
				return;
			}
			if (resultListener != null) {
				resultListener.accept(this.totalPeople, this.studentCount, this.handicapCount);
			}
			dismiss();

		} catch (Exception e) {
			MISACommon.logException(e);
		}
	}

	/**
	 * kiểm tra số người nhập vào so với các loại khác và giới hạn 9999
	 */
	private boolean verifyNumberPerson(double numberPerson) {
		boolean value = false;
		try {
			// Student and PWD entries are checked against the other of the two and the current
			// total, e.g. with total 5 and 3 PWD, typing 3 students is refused; a total entry is
			// not cross-checked here.
			if (selectedCustomerType == CustomerType.STUDENT) {
				if ((handicapCount + numberPerson) > totalPeople) {
					new ToastMessageDialog(getContext(), getString(R.string.warning_number_student)).show();
					return false;
				}
			} else if (selectedCustomerType == CustomerType.HANDICAP) {
				if ((studentCount + numberPerson) > totalPeople) {
					new ToastMessageDialog(getContext(), getString(R.string.warning_number_handicap)).show();
					return false;
				}
			}
			// Every entry must be below 9999: 9998 passes, while 9999 makes compareTo return 0 and
			// is refused.
			BigDecimal bd = BigDecimal.valueOf(9999);
			int row = bd.compareTo(BigDecimal.valueOf(numberPerson));
			if (row <= 0) return value;
			return true;
		} catch (Exception e) {
			MISACommon.logException(e);
			return false;
		}
	}

	/**
	 * Khỏi tạo View
	 */
	private void initView(View view) {
		try {
			// Starting true makes the first digit replace the shown count instead of extending it.
			needClearValue = true;
			tvValue = (TextView) view.findViewById(R.id.tv_value);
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
			Button dialogKeyBtnCancel = (Button) view.findViewById(R.id.dialog_key_btnCancel);
			Button dialogKeyBtnAccept = (Button) view.findViewById(R.id.dialog_key_btnAccept);
			//bắt sự kiện click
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
			dialogKeyBtnCancel.setOnClickListener(this);
			dialogKeyBtnAccept.setOnClickListener(this);
			selectedCustomerType = CustomerType.CUSTOMER;

			// Counts are loaded before chooseType so the dialog opens with the customer layout
			// selected and the order's total in tvValue.
			this.totalPeople = order.getNumberOfPeople();
			this.studentCount = order.getNumberOfStudent();
			this.handicapCount = order.getNumberOfPWD();
			chooseType(selectedCustomerType);
		} catch (Exception e) {
			MISACommon.logException(e);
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
					// The digit comes from the key's own text. Example: with 5 shown and
					// needClearValue set, tapping 3 gives entry 3, not 53, and tapping 4 next
					// gives 34. A refused entry leaves tvValue and the labels as they were.
					try {
						String value;
						if (needClearValue) {
							value = "";
							needClearValue = false;
						} else {
							value = tvValue.getText().toString();
						}
						value += ((TextView) v).getText().toString();
						double iValue = MISACommon.parseNumber(value);
						double iAbsValue = Math.abs(iValue);
						if (verifyNumberPerson(iAbsValue)) {
							tvValue.setText(value);
							// Only the label of the selected type is refreshed here; the stored
							// count is written later by calculateCount.
							if (selectedCustomerType == CustomerType.STUDENT) {
								if (iValue > 0) {
									this.tvNumberStudent.setText(new StringBuilder().append(value).append("/").append(totalPeople));
								} else {
									this.tvNumberStudent.setText("0");
								}
							} else if (selectedCustomerType == CustomerType.HANDICAP) {
								if (iValue > 0) {
									this.tvNumberHandicap.setText(new StringBuilder().append(value).append("/").append(totalPeople));
								} else {
									this.tvNumberHandicap.setText("0");
								}
							} else this.tvNumberCustomer.setText(value);
						}
					} catch (Exception ex) {
						MISACommon.logException(ex);
					}
					break;
				case R.id.btnKeyClear:
					clearValue();
					break;
				// Closes without calling the listener, so no counts are returned.
				case R.id.dialog_key_btnCancel:
					dismiss();
					break;
				case R.id.dialog_key_btnAccept:
					confirmCustomer();
					break;
				// Each layout tap saves the entry under the type being left before switching;
				// changing selectedCustomerType first would store the value under the new type.
				case R.id.layoutCustomer:
					needClearValue = true;
					calculateCount(selectedCustomerType);
					selectedCustomerType = CustomerType.CUSTOMER;
					chooseType(selectedCustomerType);
					break;
				case R.id.layoutStudent:
					needClearValue = true;
					calculateCount(selectedCustomerType);
					selectedCustomerType = CustomerType.STUDENT;
					chooseType(selectedCustomerType);
					break;
				case R.id.layoutHandicap:
					needClearValue = true;
					calculateCount(selectedCustomerType);
					selectedCustomerType = CustomerType.HANDICAP;
					chooseType(selectedCustomerType);
					break;
				default:
					break;
			}
		} catch (Exception e) {
			MISACommon.logException(e);
		}
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The no-title feature is requested here, before the returned view becomes the dialog's
		// content.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		// Inflated with no parent, so the window size comes from onStart rather than the layout's
		// own parameters.
		View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_keyboard_number_person_philippines, null, false);
		try {
			initView(view);
			KeyboardUtils.hideKeyboardDelayed(getActivity());
		} catch (Exception e) {
			MISACommon.logException(e);
		}
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		try {
			if (getDialog() != null && getDialog().getWindow() != null) {
				// Width comes from a dimension resource and height wraps the content, applied once
				// the dialog window exists.
				int width = getResources().getDimensionPixelOffset(R.dimen.width_dialog_keyboard_philippines);
				getDialog().getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
			}
			// Back presses and taps outside no longer close the dialog, so the user closes it with
			// Cancel or Accept.
			setCancelable(false);
		} catch (Exception e) {
			MISACommon.logException(e);
		}
	}

	// Accept callback; its arguments are the total, student and PWD counts in that order, and when
	// it is called student plus PWD do not exceed the total.
	public interface IResult {
		void accept(int totalPerson, int studentCount, int handicapCount);
	}
}
