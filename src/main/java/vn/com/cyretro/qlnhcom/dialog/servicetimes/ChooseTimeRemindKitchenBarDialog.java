/*
 * Dialog for choosing which numbered kitchen reminder to send for an order. Numbers 1 to
 * maxTimeNumber are built as TimeSendKitchen items, marked enabled when they appear in the list
 * passed to newInstance, and cut into pages of nine. A horizontal strip of groups picks the page,
 * and a three-column grid shows that page's numbers. initView reads the arguments and then must
 * run prepareTimeNumbers, setupRecyclerViews and reloadData in that order, because reloadData uses
 * both the adapters and the built pages. The Remind button hands the selected number and the typed
 * description to the listener; with nothing selected, a toast is shown and the dialog stays open.
 */
package vn.com.cyretro.qlnhcom.dialog.servicetimes;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.adapter.RecycleViewGroupTimeSendKitchenAdapter;
import vn.com.cyretro.qlnhcom.common.BaseDialogFragment;
import vn.com.cyretro.qlnhcom.common.AbstractListAdapter;
import vn.com.cyretro.qlnhcom.common.AppConfig;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.object.TimeSendKitchen;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

/**
 * Dialog chọn giờ nhắc bếp
 */
public class ChooseTimeRemindKitchenBarDialog extends BaseDialogFragment {

    /**
     * Pages of at most nine items; the item objects are shared, so a selection made on one page
     * survives switching pages.
     */
    private List<List<TimeSendKitchen>> timeNumerList;

    private RecycleViewGroupTimeSendKitchenAdapter groupAdapter;
    @BindView(R.id.rcvGroupTimeSendKitchen)
    RecyclerView rcvGroupTimeSendKitchen;
    @BindView(R.id.rcvTimeSendKitchen)
    RecyclerView rcvTimeSendKitchen;
    @BindView(R.id.tv_dialog_title)
    TextView tvDialogTitle;
    private RecycleViewPinAdapter timeAdapter;
    @BindView(R.id.edServiceAmount)
    EditText edDescription;
    @BindView(R.id.tv_content)
    TextView tvContent;

    private int maxTimeNumber;
    /**
     * Written by prepareTimeNumbers and the group listener, read by reloadData and the group
     * adapter.
     */
    private int selectedGroupIndex;//index nhóm được chọn
    /**
     * Set as a side effect of getDialogWidth.
     */
    private boolean tabletLayout;
    /**
     * Numbers the user may tap; the first entry is preselected by prepareTimeNumbers.
     */
    private ArrayList<Integer> listTimeNumberEnable;

    private void setupRecyclerViews() {
        try {
            // Three columns, so a full page of nine shows as a three-by-three grid.
            rcvTimeSendKitchen.setLayoutManager(new GridLayoutManager(getContext(), 3, GridLayoutManager.VERTICAL, false));
            timeAdapter = new RecycleViewPinAdapter(getContext());
            rcvTimeSendKitchen.setAdapter(timeAdapter);

            rcvGroupTimeSendKitchen.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            groupAdapter = new RecycleViewGroupTimeSendKitchenAdapter(getContext());
            // Tapping a group stores its index and rebuilds both lists; getPositionSelected lets
            // the group adapter read that index back.
            groupAdapter.setListener(new RecycleViewGroupTimeSendKitchenAdapter.IGroupTimeSendKitchenAdapterListener() {
                @Override
                public void onGroupTimeNumberSelected(int groupIndex) {
                    selectedGroupIndex = groupIndex;
                    reloadData();
                }

                @Override
                public int getPositionSelected() {
                    return selectedGroupIndex;
                }
            });
            rcvGroupTimeSendKitchen.setAdapter(groupAdapter);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Sinh dữ liệu cho các nhóm phiếu nhắc bếp
     */
    private void prepareTimeNumbers() {
        try {
            List<TimeSendKitchen> listTime = new ArrayList<>();
            // Names start at 1, e.g. maxTimeNumber 4 gives items 1, 2, 3 and 4.
            for (int i = 0; i < maxTimeNumber; i++) {
                listTime.add(new TimeSendKitchen(i + 1, false));
            }
            // Each item is checked against every enabled number; duplicates in the enabled list
            // just set the flag again, and numbers outside 1 to maxTimeNumber match nothing.
            for (TimeSendKitchen timeNumber : listTime) {
                for (Integer timeEnable : listTimeNumberEnable) {
                    if (timeNumber.getTimeName() == timeEnable) {
                        timeNumber.setEnable(true);
                    }
                }
            }
            // Guava's partition yields consecutive views of nine items, with the last one shorter,
            // e.g. 20 items give pages of 9, 9 and 2, and item 12 sits at index 2 of page 1.
            timeNumerList = Lists.partition(listTime, 9);
            firstLoop:
            {
                // Finds the page holding the first enabled number, selects that item and makes its
                // page current; the labeled block lets one break leave both loops. If that number
                // is out of range, nothing is selected and the page index keeps its earlier value,
                // 0 on a new dialog. An empty enabled list makes get(0) throw, which is caught and
                // logged, leaving no preselection.
                for (int i = 0; i < timeNumerList.size(); i++) {
                    for (int j = 0; j < timeNumerList.get(i).size(); j++) {
                        if (timeNumerList.get(i).get(j).getTimeName() == listTimeNumberEnable.get(0)) {
                            timeNumerList.get(i).get(j).setSelected(true);
                            selectedGroupIndex = i;
                            break firstLoop;
                        }
                    }
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Carries the order number for the message text, the highest reminder number and the enabled
     * numbers; initView reads them back by the same keys.
     */
    public static ChooseTimeRemindKitchenBarDialog newInstance(String orderNo, int maxTimeNumber, ArrayList<Integer> listTimeNumberEnable) {
        Bundle args = new Bundle();
        args.putIntegerArrayList("BUNDLE_KEY_LIST_TIME_NUMBER_ENABLE", listTimeNumberEnable);
        args.putInt("BUNDLE_KEY_MAX_TIME_NUMBER", maxTimeNumber);
        args.putString("BUNDLE_KEY_ORDER_NO", orderNo);
        ChooseTimeRemindKitchenBarDialog fragment = new ChooseTimeRemindKitchenBarDialog();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Cập nhật lại dữ liệu lên listview
     */
    private void reloadData() {
        try {
            // The group list is refilled on every change so the strip redraws with the new
            // selected index.
            groupAdapter.clear();
            groupAdapter.addAll(timeNumerList);
            groupAdapter.notifyDataSetChanged();

            timeAdapter.clear();
            // Shows the current page; an empty page list or out-of-range index throws here and is
            // only logged.
            timeAdapter.addAll(timeNumerList.get(selectedGroupIndex));
            timeAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @OnClick(R.id.iv_close_dialog)
    void closeDialog() {
        dismiss();
    }

    @Override
    protected int getDialogWidth() {
        // Besides giving the width, this records whether the tablet layout is in use.
        tabletLayout = getResources().getBoolean(R.bool.isTab);
        if (tabletLayout) {
            // Tablet width is 40% of AppConfig.counter, truncated, e.g. 1280 gives 512; on phones
            // the dialog fills its parent.
            int map = (int) (AppConfig.counter * 0.4);
            return map;
        } else {
            return (int) ViewGroup.LayoutParams.MATCH_PARENT;
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_choose_time_remind_kitchen;
    }

    @Override
    public String getTAG() {
        return ChooseTimeRemindKitchenBarDialog.class.getSimpleName();
    }

    @Override
    public void onClick(View v) {

    }

    public interface IChooseTimeRemindKitchenListener {
        void onTimeNumberSelected(int timeSendKitchen, String description);
    }

    IChooseTimeRemindKitchenListener listener;

    public void setListener(IChooseTimeRemindKitchenListener listener) {
        this.listener = listener;
    }

    @Override
    protected void initView(View view) {
        try {
            ButterKnife.bind(this, view);
            // A transparent window background leaves only the layout's own drawing visible.
            if (getDialog().getWindow() != null)
                getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);

            maxTimeNumber = getArguments().getInt("BUNDLE_KEY_MAX_TIME_NUMBER");
            listTimeNumberEnable = getArguments().getIntegerArrayList("BUNDLE_KEY_LIST_TIME_NUMBER_ENABLE");
            String orderNo = getArguments().getString("BUNDLE_KEY_ORDER_NO");
            // Reset before building, so timeNumerList is never null even if prepareTimeNumbers
            // fails.
            timeNumerList = new ArrayList<>();

            tvDialogTitle.setText(getString(R.string.choose_time_remind_kitchen));

            // The order number and maxTimeNumber are formatted into the HTML message string before
            // it is parsed into styled text.
            Spannable spanned = (Spannable) Html.fromHtml(String.format(getString(R.string.content_choose_time_remind_kitchen), orderNo,
                    maxTimeNumber));
            tvContent.setText(spanned);

            prepareTimeNumbers();
            setupRecyclerViews();
            reloadData();
            // Scrolls the group strip to the page holding the preselected number.
            rcvGroupTimeSendKitchen.smoothScrollToPosition(selectedGroupIndex);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Skips the cancel settings when the dialog has no window.
        if (getDialog().getWindow() == null) {
            return;
        }
        getDialog().setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);
    }

    @OnClick({R.id.dialog_key_btnCancel, R.id.dialog_key_btnRemind})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.dialog_key_btnCancel:
                dismiss();
                break;
            case R.id.dialog_key_btnRemind:
                // Reads only the page currently shown, so a number selected on another page is not
                // found and the result is -1.
                int timeNumber = timeAdapter.getSelectedTimeName();
                if (timeNumber > 0) {
                    // The listener must be set before this button is tapped.
                    listener.onTimeNumberSelected(timeNumber, String.valueOf(edDescription.getText()));
                    dismiss();
                } else {
                    new ToastMessageDialog(getContext(), getContext().getResources().getString(R.string.message_remind_kitchen)).show();
                }
                break;
        }
    }

    public class RecycleViewPinAdapter extends AbstractListAdapter<TimeSendKitchen, RecycleViewPinAdapter.ViewHolder> {
        @Override
        public Filter getFilter() {
            return null;
        }

        /**
         * Lấy lần gửi kích bếp được chọn
         */
        public int getSelectedTimeName() {
            // Returns the first selected item on the current page, or -1 when none is selected;
            // the tap handler keeps at most one item selected per page.
            for (TimeSendKitchen item : mData) {
                if (item.isSelected()) return item.getTimeName();
            }
            return -1;
        }

        public RecycleViewPinAdapter(Context context) {
            super(context);
        }

        @Override
        public RecycleViewPinAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(mInflater.inflate(R.layout.item_time_send_kitchen_number, parent, false));
        }

        @Override
        public void onBindViewHolder(RecycleViewPinAdapter.ViewHolder holder, int position) {
            holder.bindItem(mData.get(position), position);
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            private View rootView;
            @BindView(R.id.tvTimeNumber)
            TextView tvTimeNumber;

            public ViewHolder(View itemView) {
                super(itemView);
                rootView = itemView;
                ButterKnife.bind(this, itemView);
                tvTimeNumber.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Toggles the tapped item, so a second tap deselects it, and clears every
                        // other item on the current page while leaving other pages untouched.
                        // notifyDataSetChanged then redraws every cell so the old highlight
                        // disappears.
                        TimeSendKitchen data = mData.get(getAdapterPosition());
                        data.setSelected(!data.isSelected());
                        for (int i = 0; i < mData.size(); i++) {
                            if (i != getAdapterPosition()) mData.get(i).setSelected(false);
                        }
                        notifyDataSetChanged();
                    }
                });
            }

            /**
             * As an inner class, this reads maxTimeNumber and getResources from the enclosing
             * dialog.
             */
            public void bindItem(TimeSendKitchen item, int position) {
                try {
                    if (position >= maxTimeNumber) rootView.setVisibility(View.GONE);
                    else rootView.setVisibility(View.VISIBLE);
                    tvTimeNumber.setText(String.valueOf(item.getTimeName()));
                    if (item.isSelected()) {
                        tvTimeNumber.setTextColor(getResources().getColor(R.color.white));
                        tvTimeNumber.setBackgroundResource(R.drawable.bg_key_selected);
                    } else {
                        tvTimeNumber.setTextColor(getResources().getColor(R.color.black));
                        tvTimeNumber.setBackgroundResource(R.drawable.bg_key_selector);
                    }
                    // Disabled numbers are dimmed to half opacity and made unclickable, so the tap
                    // handler never runs for them.
                    if (item.isEnable()) {
                        tvTimeNumber.setAlpha(1.0f);
                        tvTimeNumber.setClickable(true);
                        tvTimeNumber.setEnabled(true);
                    } else {
                        tvTimeNumber.setAlpha(0.5f);
                        tvTimeNumber.setClickable(false);
                        tvTimeNumber.setEnabled(false);
                    }
                    tvTimeNumber.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
                    rootView.setTag(item);
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }
        }
    }
}
