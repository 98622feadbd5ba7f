/*
 * Shows a dialog where the user picks one numbered time, from 1 to timeCount, and reports the
 * choice through IChooseTimeSendKitchenListener before dismissing. initView binds the views and
 * builds two lists: a horizontal strip of groups and a three-column grid of times. It splits the
 * times into groups of nine, picks the first group that holds an enabled time, and draws that
 * group. Picking a group updates selectedGroup and redraws the grid from that group's first and
 * last numbers. Tapping a time reports its number, the send-all button reports timeCount, and
 * times listed in disabledTimes are greyed and cannot be tapped.
 */
package vn.com.cyretro.qlnhcom.dialog.servicetimes;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.adapter.RecycleViewGroupTimeSendKitchenAdapter;
import vn.com.cyretro.qlnhcom.common.AppConfig;
import vn.com.cyretro.qlnhcom.common.BaseDialogFragment;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.object.TimeSendKitchen;

@SuppressLint("ValidFragment")
public class ChooseTimeSendKitchenDialog extends BaseDialogFragment {
    @BindView(R.id.btn_title_dialog_close)
    LinearLayout                                   layoutBtnClose;
    @BindView(R.id.tv_dialog_title)
    TextView                                       tvDialogTitle;
    @BindView(R.id.tv_content)
    TextView                                       tvContent;
    @BindView(R.id.rv_all_time_to_send_kitchen)
    RecyclerView                                   rvAllTimeToSendKitchen;
    @BindView(R.id.btn_send_all)
    Button                                         btnSendAll;
    @BindView(R.id.rcvGroupTimeSendKitchen)
    RecyclerView                                   rcvGroupTimeSendKitchen;
    private String                                 description;
    /**
     * This is the highest time number offered; times run from 1 to this value, and send-all
     * reports it.
     */
    private int                                    timeCount;
    private int                                    selectableTimes;
    private IChooseTimeSendKitchenListener         listener;
    /**
     * Time numbers drawn disabled; null or empty means every time is enabled.
     */
    private List<Integer>                          disabledTimes;
    private RecycleViewGroupTimeSendKitchenAdapter groupAdapter;
    /**
     * The times split into lists of nine, built by initData; selectedGroup indexes into this list.
     */
    private List<List<TimeSendKitchen>>            groupedTimes;
    private int                                    selectedGroup;
    private TimeAdapter                            timeAdapter;

    /**
     * contructor
     */
    @SuppressLint("ValidFragment")
    public ChooseTimeSendKitchenDialog(int timeCount, int selectableTimes, List<Integer> disabledTimes,
                                       String description, IChooseTimeSendKitchenListener listener) {
        this.timeCount = timeCount;
        this.selectableTimes = selectableTimes;
        this.description = description;
        this.listener = listener;
        this.disabledTimes = disabledTimes;
    }

    public interface IChooseTimeSendKitchenListener {
        void onTimeSelected(int timeSelected);
    }

    /**
     * Must run before reloadData, which uses both adapters. The group adapter asks back for
     * selectedGroup to know which group is current, and a tap on a group stores its position and
     * redraws through reloadData.
     */
    private void setupAdapters() {
        try {
            timeAdapter = new TimeAdapter(selectableTimes, getContext(), listener);
            rvAllTimeToSendKitchen.setAdapter(timeAdapter);
            // Three columns, so a full group of nine fills three rows.
            rvAllTimeToSendKitchen.setLayoutManager(new GridLayoutManager(getContext(), 3, GridLayoutManager.VERTICAL, false));
            rcvGroupTimeSendKitchen.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            groupAdapter = new RecycleViewGroupTimeSendKitchenAdapter(getContext());
            groupAdapter.setListener(new RecycleViewGroupTimeSendKitchenAdapter.IGroupTimeSendKitchenAdapterListener() {
                @Override
                public int getPositionSelected() {
                    return selectedGroup;
                }

                @Override
                public void onGroupTimeNumberSelected(int position) {
                    selectedGroup = position;
                    reloadData();
                }
            });
            rcvGroupTimeSendKitchen.setAdapter(groupAdapter);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Reports timeCount, the highest time, then closes the dialog even when no listener is set.
     */
    private void confirmSelection() {
        try {
            if (listener != null)
                listener.onTimeSelected(timeCount);
            dismiss();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void initData() {
        try {
            List<TimeSendKitchen> times = new ArrayList<>();
            // Times are created with the numbers 1 through timeCount, and each is enabled unless
            // its number is in disabledTimes.
            for (int i = 0; i < timeCount; i++) {
                TimeSendKitchen t = new TimeSendKitchen(i + 1, false);
                t.setEnable(!isTimeDisabled(t.getTimeName()));//disabled nếu có trong list disabledTimes
                times.add(t);
            }
            // Guava's partition gives consecutive lists of nine, with a shorter last one; for
            // timeCount 20 the groups hold 1–9, 10–18 and 19–20.
            groupedTimes = Lists.partition(times, 9);
            // Picks the first group with any enabled time and stops there; if 1–9 are all disabled
            // in the example above, selectedGroup becomes 1. When no time is enabled,
            // selectedGroup keeps its current value, which is 0 on first use.
            for (int i = 0; i < groupedTimes.size(); i++) {
                for (int j = 0; j < groupedTimes.get(i).size(); j++) {
                    if (groupedTimes.get(i).get(j).isEnable()) {
                        selectedGroup = i;//vị trí của nhóm được chọn
                        return;
                    }
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Refills the group strip with all groups, then points the grid at the selected group by its
     * first and last time numbers; for the group 10–18 the grid shows 10 through 18.
     */
    private void reloadData() {
        try {
            groupAdapter.clear();
            groupAdapter.addAll(groupedTimes);
            groupAdapter.notifyDataSetChanged();

            // With timeCount 0 there are no groups, so this get throws, the catch below logs it,
            // and the grid range stays as it was.
            if (!groupedTimes.get(selectedGroup).isEmpty()) {
                TimeSendKitchen firstItem = groupedTimes.get(selectedGroup).get(0);
                TimeSendKitchen lastItem = groupedTimes.get(selectedGroup).get(groupedTimes.get(selectedGroup).size() - 1);
                timeAdapter.setFirstTime(firstItem.getTimeName());
                timeAdapter.setLastTime(lastItem.getTimeName());
            }
            timeAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Linear scan; each Integer is unboxed for the comparison, so matching is by value.
     */
    public boolean isTimeDisabled(int timeName) {
        if (disabledTimes == null || disabledTimes.isEmpty())
            return false;
        for (Integer t : disabledTimes) {
            if (t == timeName)
                return true;
        }
        return false;
    }

    @Override
    protected int getLayout() {
        return R.layout.layout_choose_time_send_kitchen;
    }

    @Override
    public String getTAG() {
        return ChooseTimeSendKitchenDialog.class.getName();
    }

    @Override
    protected void initView(View v) {
        try {
            // Binding must come first, because every later step uses the bound views.
            ButterKnife.bind(this, v);
            // Tieu de
            tvDialogTitle.setText(getString(R.string.choose_time_send_kitchen));
            // Noi dung
            String content = String.format(getString(R.string.content_choose_time_send_kitchen), description, timeCount);

            tvContent.setText((Spannable) Html.fromHtml(content));
            // The order matters: the adapters must exist before reloadData, and initData must set
            // groupedTimes and selectedGroup before reloadData reads them.
            setupAdapters();
            initData();
            reloadData();
            layoutBtnClose.setOnClickListener(this);
            btnSendAll.setOnClickListener(this);
            // Scrolls the group strip so the group chosen by initData is in view.
            rcvGroupTimeSendKitchen.smoothScrollToPosition(selectedGroup);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onClick(View v) {
        try {
            // Disables the tapped view for a short time before acting on it.
            MISACommon.disableViewTemporarily(v);
            switch (v.getId()) {
                case R.id.btn_title_dialog_close:
                    dismiss();
                    break;
                case R.id.btn_send_all:
                    confirmSelection();
                    break;
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * set width cho dialog
     */
    @Override
    protected int getDialogWidth() {
        // On tablets the width is 40% of AppConfig.counter, cast down to int, so 1000 gives 400;
        // on other devices the dialog fills the width.
        boolean isTab = MyApplication.getAppContext().getResources().getBoolean(R.bool.isTab);
        if (isTab) {
            return (int) ((AppConfig.counter) * 0.4);
        }
        return WindowManager.LayoutParams.MATCH_PARENT;
    }

    /**
     * Grid of time numbers for the current group, from firstTime to lastTime as set by reloadData.
     * Each cell's tag holds its number, and the click handler reads that tag.
     */
    class TimeAdapter extends RecyclerView.Adapter<TimeAdapter.TimeViewHolder> {
        private int totalTime;
        private Context context;
        private IChooseTimeSendKitchenListener listener;
        private int firstTime;
        private int lastTime;

        TimeAdapter(int totalTime, Context context, IChooseTimeSendKitchenListener listener) {
            this.totalTime = totalTime;
            this.context = context;
            this.listener = listener;
        }


        @NonNull
        @Override
        public TimeAdapter.TimeViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.layout_item_time_send_kitchen, viewGroup, false);
            TimeViewHolder vh = new TimeViewHolder(itemView);
            // A tap reports the number stored in the item's tag by onBindViewHolder, then closes
            // the dialog.
            vh.layoutRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (listener != null)
                            listener.onTimeSelected((int) vh.itemView.getTag());
                        dismiss();
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            });
            return vh;
        }

        @Override
        public void onBindViewHolder(@NonNull TimeAdapter.TimeViewHolder viewHolder, int i) {
            try {
                // Position 0 maps to firstTime; for the group 19–20, positions 0 and 1 show 19 and
                // 20.
                int currentTime = i + firstTime;
                viewHolder.tvTime.setText(String.valueOf(currentTime));
                viewHolder.itemView.setTag(currentTime);
                // Cells past lastTime pad out the nine-cell grid. They are INVISIBLE rather than
                // GONE so they keep their space, and disabled so they cannot be tapped.
                if (currentTime > lastTime) {
                    viewHolder.tvTime.setEnabled(false);
                    viewHolder.layoutRoot.setEnabled(false);
                    viewHolder.layoutRoot.setVisibility(View.INVISIBLE);
                } else {
                    // Every property is set in each branch because holders are reused; a holder
                    // that was hidden or greyed must be reset when it is rebound to an enabled
                    // time.
                    if (isTimeDisabled(currentTime)) {
                        viewHolder.tvTime.setEnabled(false);
                        viewHolder.layoutRoot.setEnabled(false);
                        viewHolder.layoutRoot.setVisibility(View.VISIBLE);
                        viewHolder.tvTime.setTextColor(context.getResources().getColor(R.color.my_text_disabled));
                        viewHolder.layoutRoot.setBackground(context.getResources().getDrawable(R.drawable.bg_key_selector));
                    } else {
                        viewHolder.tvTime.setEnabled(true);
                        viewHolder.layoutRoot.setEnabled(true);
                        viewHolder.layoutRoot.setVisibility(View.VISIBLE);
                        viewHolder.tvTime.setTextColor(context.getResources().getColor(R.color.my_text_primary));
                        viewHolder.layoutRoot.setBackground(context.getResources().getDrawable(R.drawable.selector_btn_gray));
                    }
                }
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }


        @Override
        public int getItemCount() {
            // At least nine cells, so a short last group still lays out as a full three-by-three
            // grid; for 19–20 the count is max(2, 9) = 9, and positions 2–8 become hidden cells
            // 21–27.
            return Math.max(lastTime - firstTime + 1, 9);
        }

        class TimeViewHolder extends RecyclerView.ViewHolder {
            TextView tvTime;
            ConstraintLayout layoutRoot;

            TimeViewHolder(View itemView) {
                super(itemView);
                tvTime = itemView.findViewById(R.id.tv_time_send_kitchen);
                layoutRoot = itemView.findViewById(R.id.layout_root);
            }
        }

        public void setLastTime(int lastTime) {
            this.lastTime = lastTime;
        }

        public void setFirstTime(int firstTime) {
            this.firstTime = firstTime;
        }
    }
}
