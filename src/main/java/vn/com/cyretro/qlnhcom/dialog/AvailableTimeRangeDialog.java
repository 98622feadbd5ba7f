/*
 * Shows the days and hours in which the current or a given user is allowed to use the app, and
 * leaves the app to the login screen when closed. The constructor inflates the layout. onCreate
 * binds the views, builds one entry per enabled weekday from the user's access-time record, and
 * lists them in a one-column list on phones or a two-column grid on tablets. onStart sizes the
 * window and makes it non-cancelable, so the accept button is the only way out. setUserId has to
 * be called before the dialog is shown for onCreate to load that user instead of the default one.
 */
package vn.com.cyretro.qlnhcom.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.AbstractListAdapter;
import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.database.store.SQLiteDBOptionBL;
import vn.com.cyretro.qlnhcom.login.LoginV2Activity;
import vn.com.cyretro.qlnhcom.object.AccessTime;

public class AvailableTimeRangeDialog extends Dialog {
    /**
     * Inflated once in the constructor and reused by onCreate for view binding.
     */
    private final View contentView;
    @BindView(R.id.rcvTimeRange)
    RecyclerView rcvTimeRange;
    @BindView(R.id.btn_title_dialog_close)
    LinearLayout lnCloseTitle;
    @BindView(R.id.tv_dialog_title)
    TextView tvTitle;
    /**
     * Rebuilt from scratch by loadTimeRanges; holds only the enabled weekdays, in Monday-to-Sunday
     * order.
     */
    private List<TimeRange2> timeRanges;
    private final Activity activity;
    private AccessTime accessTime;
    private String userId;
    private boolean isTablet;

    public AvailableTimeRangeDialog(@NonNull Activity activity) {
        super(activity);
        this.activity = activity;
        // createContentView requests the no-title feature, which Android only accepts before
        // content is set, so it has to run before setContentView.
        this.contentView = createContentView(null, null, null);
        setContentView(contentView);
    }

    /**
     * Fills timeRanges from the access-time record, taking the no-argument lookup when no user id
     * was set and the per-user lookup otherwise. A failed lookup is logged and leaves accessTime
     * as it was, which is null on the first load; the list then stays empty. Each day whose flag
     * is true adds one entry with its localised name and its start and end values. A record with
     * only Tuesday and Friday enabled, for example, yields two entries.
     */
    private void loadTimeRanges() {

        timeRanges = new ArrayList<>();
        try {
            if (userId == null) {
                accessTime = SQLiteDBOptionBL.getInstance().getAccessTimeByUserID();
            } else {
                accessTime = SQLiteDBOptionBL.getInstance().getAccessTimeByUserID(userId);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }

        try {
            TimeRange2 timeRange = null;
            if (accessTime != null) {
                if (accessTime.isMonday()) {
                    timeRange = new TimeRange2(getString2(R.string.available_time_range_monday), accessTime.isMonday(), accessTime.getMondayStartTime(), accessTime.getMondayEndTime());
                    timeRanges.add(timeRange);
                }

                if (accessTime.isTuesday()) {
                    timeRange = new TimeRange2(getString2(R.string.available_time_range_tuesday), accessTime.isTuesday(), accessTime.getTuesdayStartTime(), accessTime.getTuesdayEndTime());
                    timeRanges.add(timeRange);
                }

                if (accessTime.isWednesday()) {
                    timeRange = new TimeRange2(getString2(R.string.available_time_range_wednesday), accessTime.isWednesday(), accessTime.getWednesdayStartTime(), accessTime.getWednesdayEndTime());
                    timeRanges.add(timeRange);
                }

                if (accessTime.isThursday()) {
                    timeRange = new TimeRange2(getString2(R.string.available_time_range_thursday), accessTime.isThursday(), accessTime.getThursdayStartTime(), accessTime.getThursdayEndTime());
                    timeRanges.add(timeRange);
                }

                if (accessTime.isFriday()) {
                    timeRange = new TimeRange2(getString2(R.string.available_time_range_friday), accessTime.isFriday(), accessTime.getFridayStartTime(), accessTime.getFridayEndTime());
                    timeRanges.add(timeRange);
                }

                if (accessTime.isSaturday()) {
                    timeRange = new TimeRange2(getString2(R.string.available_time_range_saturday), accessTime.isSaturday(), accessTime.getSaturdayStartTime(), accessTime.getSaturdayEndTime());
                    timeRanges.add(timeRange);
                }

                if (accessTime.isSunday()) {
                    timeRange = new TimeRange2(getString2(R.string.available_time_range_sunday), accessTime.isSunday(), accessTime.getSundayStartTime(), accessTime.getSundayEndTime());
                    timeRanges.add(timeRange);
                }
            }

        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * Reads the cached screen width and takes 70% of it on tablets or 96% on phones, truncated; a
     * width of 1200 gives 840 or 1152 pixels.
     */
    protected int getDialogWidth() {
        if (isTablet) {
            return (int) (CukcukCache.getInstance().getInt("SCREEN_WIDTH") * 0.7);
        } else {
            return (int) (CukcukCache.getInstance().getInt("SCREEN_WIDTH") * 0.96);
        }
    }

    public String getString2(int resId) {
        return this.getContext().getString(resId);
    }

    public View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_available_time_range, null, false);
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * The fragment manager is not used; the dialog is shown directly.
     */
    public void showDialog(FragmentManager fragmentManager) {
        show();
    }

    /**
     * When the host is not the login activity and no user id was set, this starts the login
     * activity in a new task, clearing the existing one, and finishes the host. When a user id was
     * set, or the host is already the login activity, it only dismisses.
     */
    @OnClick(R.id.dialog_key_btnAccept)
    void onClickClose() {
        try {
            if (!(getActivity() instanceof LoginV2Activity)) {
                Intent intent;
                if (userId == null) {
                    intent = new Intent(getContext(), LoginV2Activity.class);
                    if (getActivity().getResources().getBoolean(R.bool.isTab)) {
                        intent = new Intent(getContext(), LoginV2Activity.class);
                    }
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    activity.startActivity(intent);
                    getActivity().finish();
                }
                dismiss();
            } else {
                dismiss();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ButterKnife.bind(this, contentView);
        // The isTab resource decides both the list layout below and the width used in onStart.
        isTablet = this.getContext().getResources().getBoolean(R.bool.isTab);
        try {
            lnCloseTitle.setVisibility(View.GONE);
            tvTitle.setText(this.getContext().getString(R.string.url_app).toUpperCase());
            loadTimeRanges();
            if (!isTablet) {
                LinearLayoutManager llm = new LinearLayoutManager(this.getContext(), LinearLayoutManager.VERTICAL, false);
                rcvTimeRange.setLayoutManager(llm);
            } else {
                // Tablets lay the days out two per row; phones get one per row.
                GridLayoutManager glm = new GridLayoutManager(getContext(), 2, GridLayoutManager.VERTICAL, false);
                rcvTimeRange.setLayoutManager(glm);
            }
            AbstractListAdapter timeRangeAdapter = new TimeRangeAdapter(getContext());
            timeRangeAdapter.setData(timeRanges);
            rcvTimeRange.setAdapter(timeRangeAdapter);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        try {
            if (getWindow() != null) {
                this.getWindow().setLayout(getDialogWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }

        // With cancel disabled, back presses and outside touches are ignored and onClickClose is
        // the only exit.
        this.setCancelable(false);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private class TimeRangeAdapter extends AbstractListAdapter<TimeRange2, TimeRangeAdapter.TimeRangeViewHolder> {
        public TimeRangeAdapter(Context context) {
            super(context);
        }

        @Override
        public void onBindViewHolder(@NonNull TimeRangeViewHolder holder, int position) {
            holder.bind(mData.get(position), position);
        }

        @NonNull
        @Override
        public TimeRangeAdapter.TimeRangeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new TimeRangeViewHolder(mInflater.inflate(R.layout.item_available_time_range, parent, false));
        }

        @Override
        public Filter getFilter() {
            return null;
        }

        /**
         * Each item shows one day's text in a single TextView, found by the tvMonday id and used
         * for every day.
         */
        public class TimeRangeViewHolder  extends RecyclerView.ViewHolder {
            private TextView tvDay;

            public TimeRangeViewHolder(@NonNull View itemView) {
                super(itemView);
                this.tvDay = itemView.findViewById(R.id.tvMonday);
            }

            public void bind(TimeRange2 timeRange, int position) {
                // loadTimeRanges only adds days whose flag is true, so every entry in this list
                // takes the visible branch.
                if (timeRange.checked) {
                    tvDay.setVisibility(View.VISIBLE);
                    String result;
                    // A start later than the end chooses the localised resource format over the
                    // plain "NAME (start - end)" pattern; for example start 1320 and end 120 picks
                    // the resource format, while 480 and 1020 picks the plain one. Both patterns
                    // receive the upper-cased name and the two times formatted with "hh:mm a".
                    if (timeRange.getStartTime() > timeRange.getEndTime()) {
                        result = String.format(getString2(R.string.available_time_range_text_forrmat), timeRange.getName().toUpperCase(), DateTimeUtils.formatMinutesOfDay(timeRange.getStartTime(), "hh:mm a"), DateTimeUtils.formatMinutesOfDay(timeRange.getEndTime(), "hh:mm a"));
                    } else {
                        result = String.format("%s (%s - %s)", timeRange.getName().toUpperCase(), DateTimeUtils.formatMinutesOfDay(timeRange.getStartTime(), "hh:mm a"), DateTimeUtils.formatMinutesOfDay(timeRange.getEndTime(), "hh:mm a"));
                    }
                    tvDay.setText(result);
                } else {
                    tvDay.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * One row of the list: a day name, whether it is enabled, and its start and end values as
     * given by the access-time record.
     */
    private class TimeRange2 {
        private String name;
        private boolean checked;
        private int startTime;
        private int endTime;

        TimeRange2(String name, boolean checked, int startTime, int endTime) {
            this.name = name;
            this.checked = checked;
            this.startTime = startTime;
            this.endTime = endTime;
        }

        public int getStartTime() {
            return startTime;
        }

        public String getName() {
            return name;
        }

        public int getEndTime() {
            return endTime;
        }
    }
}
