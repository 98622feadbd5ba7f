/*
 * Dialog that lets the user change the hour and minute of a check-in time and hand the result to a
 * listener. The content shows the date and a time label; tapping the time row opens a 12-hour
 * TimePickerDialog seeded from the current value. Each pick rewrites checkInTime locally. The
 * listener is told only when the positive action runs, so picks are discarded if the dialog is
 * dismissed through the negative action.
 */
package vn.com.cyretro.qlnhcom.dialog;

import android.app.TimePickerDialog;
import android.content.res.Resources;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.common.MISACommon;

public class EditCheckInTimeDialog extends BaseDialog {

    private Date checkInTime;
    private TextView checkInTimeText;
    private final ChangeCheckInTimeListener listener;

    public EditCheckInTimeDialog(Date checkInTime ,ChangeCheckInTimeListener listener) {
        // A null time falls back to the current date, so every later Calendar call has a non-null
        // time to work on.
        this.checkInTime = checkInTime == null ? MISACommon.getCurrentDate() : checkInTime;
        this.listener = listener;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.dialog_edit_check_in_time_content;
    }

    @Override
    protected String getTitleText(Resources resources) {
        return resources.getString(R.string.edit_time_check_in);
    }

    @Override
    protected void onNegativeAction() {
        // Dismisses without calling the listener, so any picked time is dropped.
        try {
            dismiss();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    protected void setupContent(View view) {
        LinearLayout layoutTimeCheckIn = view.findViewById(R.id.layoutTimeCheckIn);
        checkInTimeText = view.findViewById(R.id.tvTimeCheckInValue);
        TextView dateValue = view.findViewById(R.id.tvDateCheckInValue);
        dateValue.setText(MISACommon.formatDate(checkInTime, "dd/MM/yyyy"));

        // The first label uses a fixed 12-hour pattern, while labels written after a pick use
        // DateTimeUtils' configured pattern instead.
        checkInTimeText.setText(MISACommon.formatDate(checkInTime, "hh:mm a"));
        layoutTimeCheckIn.setOnClickListener(clickedView -> {
            onTimeLayoutClick(clickedView);
        });

    }

    @Override
    protected void onPositiveAction() {
        try {
            // A null listener is allowed; the dialog still closes.
            if (listener != null) {
                listener.change(checkInTime);
            }
            dismiss();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void onTimeLayoutClick(View v) {
        try {
            showTimePicker();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void showTimePicker() {
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(checkInTime);

            // HOUR_OF_DAY is 0 to 23, which is what TimePickerDialog expects even though it
            // displays a 12-hour clock (the last argument is false).
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);

            new TimePickerDialog(
                    getContext(),
                    R.style.MyDatePickerDialogTheme,
                    (view, hourOfDay, minuteOfHour) -> onTimeSet(view, hourOfDay, minuteOfHour),
                    hour,
                    minute,
                    false
            ).show();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Only hour and minute are replaced; the date and the seconds and milliseconds of the earlier
     * value are kept. For example, 05/03 08:15:42 with a pick of 14:30 becomes 05/03 14:30:42.
     */
    private void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(checkInTime);
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        calendar.set(Calendar.MINUTE, minute);

        checkInTime = calendar.getTime();
        checkInTimeText.setText(DateTimeUtils.formatWithConfiguredPattern(checkInTime));
    }

    public interface ChangeCheckInTimeListener {
        void change(Date date);
    }
}
