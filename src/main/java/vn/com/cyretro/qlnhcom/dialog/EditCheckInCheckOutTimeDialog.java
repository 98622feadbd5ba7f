/*
 * Lets the user edit the check-in and check-out date and time of an SAInvoiceDetail. The
 * constructor copies both dates into fields. Each of four tappable rows opens a date or time
 * picker whose callback replaces the matching field and refreshes its label. Date and time are
 * edited separately, and each picker keeps the other part of the stored value. The detail changes
 * only in the positive action, after checking that check-out is not before check-in; the negative
 * action only dismisses.
 */
package vn.com.cyretro.qlnhcom.dialog;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.AppConfig;
import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.object.SAInvoiceDetail;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

public class EditCheckInCheckOutTimeDialog extends BaseDialog {
	TextView checkInTimeView, checkOutTimeView, checkInDateView, checkOutDateView;

	/**
	 * Working copies: the pickers replace these with new Date objects instead of changing the
	 * detail's dates, so cancelling leaves the detail untouched.
	 */
	private Date checkInDate;
	private Date checkOutDate;
	private final ActionDoneListener doneListener;
	private final SAInvoiceDetail invoiceDetail;

	public EditCheckInCheckOutTimeDialog(SAInvoiceDetail invoiceDetail, ActionDoneListener listener) {
		this.invoiceDetail = invoiceDetail;
		this.checkInDate = invoiceDetail.getCheckIn();
		this.checkOutDate = invoiceDetail.getCheckOut();
		this.doneListener = listener;
	}

	/**
	 * The calendar arrives seeded with the check-out value from when the picker opened, so only
	 * day, month and year change; hour and minute are kept, and seconds and milliseconds are
	 * cleared. The month is zero-based, as DatePicker and Calendar both use it.
	 */
	private void onCheckOutDateSet(Calendar c, DatePicker datePicker, int year, int month, int day) {
		c.set(Calendar.DAY_OF_MONTH, day);
		c.set(Calendar.MONTH, month);
		c.set(Calendar.YEAR, year);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		checkOutDate = c.getTime();
		checkOutDateView.setText(DateTimeUtils.formatDateWithPattern(checkOutDate));
	}

	/**
	 * Starts from the current check-out value and replaces only hour and minute, keeping any date
	 * chosen earlier; seconds and milliseconds are zeroed so two values set to the same minute
	 * compare equal in onPositiveAction.
	 */
	private void onCheckOutTimeSet(TimePicker timePicker, int hour, int minute) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(checkOutDate);
		calendar.set(Calendar.HOUR_OF_DAY, hour);
		calendar.set(Calendar.MINUTE, minute);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		checkOutDate = calendar.getTime();
		checkOutTimeView.setText(DateTimeUtils.formatWithConfiguredPattern(checkOutDate));
	}

	private void showCheckInDatePicker() {
		try {
			Calendar c = Calendar.getInstance();
			// A null check-in date makes setTime throw; the exception is logged and no picker
			// appears.
			c.setTime(checkInDate);
			DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(),
					R.style.MyDatePickerDialogTheme,
					(datePicker, year, month, day) -> onCheckInDateSet(c, datePicker, year, month, day),
					c.get(Calendar.YEAR),
					c.get(Calendar.MONTH),
					c.get(Calendar.DAY_OF_MONTH));

			datePickerDialog.show();
		} catch (Exception e) {
			MISACommon.logException(e);
		}
	}

	private void showCheckInTimePicker() {
		try {
			Calendar c = Calendar.getInstance();
			c.setTime(checkInDate);
			TimePickerDialog timePickerDialog = new TimePickerDialog(getContext(), R.style.MyDatePickerDialogTheme,
					(timePicker, hour, minute) -> onCheckInTimeSet(timePicker, hour, minute),
					c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), false);
			timePickerDialog.show();
		} catch (Exception e) {
			MISACommon.logException(e);
		}
	}

	private void showCheckOutDatePicker() {
		try {
			final Calendar c = Calendar.getInstance();
			c.setTime(checkOutDate);
			DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(),
					R.style.MyDatePickerDialogTheme,
					(datePicker, year, month, day) -> onCheckOutDateSet(c, datePicker, year, month, day),
					c.get(Calendar.YEAR),
					c.get(Calendar.MONTH),
					c.get(Calendar.DAY_OF_MONTH));

			datePickerDialog.show();
		} catch (Exception e) {
			MISACommon.logException(e);
		}
	}

	private void showCheckOutTimePicker() {
		try {
			final Calendar c = Calendar.getInstance();
			c.setTime(checkOutDate);
			TimePickerDialog timePickerDialog = new TimePickerDialog(getContext(), R.style.MyDatePickerDialogTheme,
					(timePicker, hour, minute) -> onCheckOutTimeSet(timePicker, hour, minute),
					c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), false);
			timePickerDialog.show();
		} catch (Exception e) {
			MISACommon.logException(e);
		}
	}

	private void onCheckInTimeClick(View view) {
		MISACommon.disableViewTemporarily(view);
		showCheckInTimePicker();
	}

	private void onCheckInDateClick(View view) {
		MISACommon.disableViewTemporarily(view);
		showCheckInDatePicker();
	}

	private void onCheckOutTimeClick(View view) {
		MISACommon.disableViewTemporarily(view);
		showCheckOutTimePicker();
	}

	private void onCheckOutDateClick(View view) {
		MISACommon.disableViewTemporarily(view);
		showCheckOutDatePicker();
	}

	/**
	 * Check-in twin of onCheckOutDateSet: only day, month and year change, the time of day stays,
	 * and seconds and milliseconds are cleared.
	 */
	private void onCheckInDateSet(Calendar c, DatePicker datePicker, int year, int month, int day) {
		c.set(Calendar.DAY_OF_MONTH, day);
		c.set(Calendar.MONTH, month);
		c.set(Calendar.YEAR, year);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		checkInDate = c.getTime();
		checkInDateView.setText(DateTimeUtils.formatDateWithPattern(checkInDate));
	}

	/**
	 * Check-in twin of onCheckOutTimeSet: only hour and minute change, on top of the date already
	 * held in checkInDate.
	 */
	private void onCheckInTimeSet(TimePicker timePicker, int hour, int minute) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(checkInDate);
		calendar.set(Calendar.HOUR_OF_DAY, hour);
		calendar.set(Calendar.MINUTE, minute);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		checkInDate = calendar.getTime();
		checkInTimeView.setText(DateTimeUtils.formatWithConfiguredPattern(checkInDate));
	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.dialog_edit_check_in_check_out_time_content;
	}

	@Override
	protected String getTitleText(Resources resources) {
		return resources.getString(R.string.edit_time);
	}

	@Override
	protected void onNegativeAction() {
		dismiss();
	}

	@Override
	protected void setupContent(View contentView) {
		checkInTimeView = contentView.findViewById(R.id.tvTimeCheckInValue);
		checkOutTimeView = contentView.findViewById(R.id.tvTimeCheckOutValue);
		checkInDateView = contentView.findViewById(R.id.tvDateCheckInValue);
		checkOutDateView = contentView.findViewById(R.id.tvDateCheckOutValue);

		LinearLayout layoutTimeCheckIn = contentView.findViewById(R.id.layoutTimeCheckIn);
		LinearLayout layoutDateCheckIn = contentView.findViewById(R.id.layoutDateCheckIn);
		LinearLayout layoutTimeCheckOut = contentView.findViewById(R.id.layoutEditTimeCheckOut);
		LinearLayout layoutDateCheckOut = contentView.findViewById(R.id.layoutEditDateCheckOut);

		// The initial text uses fixed patterns, while the picker callbacks use DateTimeUtils formats,
		// so the display style can change after an edit.
		checkInTimeView.setText(MISACommon.formatDate(checkInDate, "hh:mm a"));
		checkOutTimeView.setText(MISACommon.formatDate(checkOutDate, "hh:mm a"));
		checkInDateView.setText(MISACommon.formatDate(checkInDate, "dd/MM/yyyy"));
		checkOutDateView.setText(MISACommon.formatDate(checkOutDate, "dd/MM/yyyy"));
		layoutTimeCheckIn.setOnClickListener(view -> onCheckInTimeClick(view));
		layoutDateCheckIn.setOnClickListener(view -> onCheckInDateClick(view));
		layoutTimeCheckOut.setOnClickListener(view -> onCheckOutTimeClick(view));
		layoutDateCheckOut.setOnClickListener(view -> onCheckOutDateClick(view));
	}


	@Override
	protected void onPositiveAction() {
		try {
			// Equal times pass because before is strict; a check-out earlier than check-in shows a
			// message and keeps the dialog open. If either date is null the comparison throws,
			// which is logged and also leaves the dialog open.
			if (checkOutDate.before(checkInDate)) {
				new ToastMessageDialog(getContext(), getString(R.string.check_in_check_out_invalid)).show();
			} else {
				// The edited values are written back only here, and before the listener runs, so
				// done() sees the new times.
				invoiceDetail.setCheckIn(checkInDate);
				invoiceDetail.setCheckOut(checkOutDate);
				if (doneListener != null) {
					doneListener.done();
				}
				dismiss();
			}

		} catch (Exception e) {
			MISACommon.logException(e);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		if (getDialog() != null && getDialog().getWindow() != null) {
			// Width is 70% of AppConfig.counter where R.bool.isTab is true and the full value
			// otherwise, and the height wraps the content.
			getDialog().getWindow().setLayout(
					(int) (AppConfig.counter * (getResources().getBoolean(R.bool.isTab) ? 0.7 : 1.0)),
					ViewGroup.LayoutParams.WRAP_CONTENT
			);
		}
	}

	/**
	 * Called after the detail has been updated and just before the dialog dismisses.
	 */
	public interface ActionDoneListener {
		void done();
	}
}
