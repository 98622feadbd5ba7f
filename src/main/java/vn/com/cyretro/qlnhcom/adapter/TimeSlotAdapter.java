/*
 * Lists time slots in a RecyclerView and lets the user pick one, keeping a single selection in
 * step between each slot's checked flag and the adapter's selectedSlot and selectedIndex. The
 * constructor copies the given slots and takes the first one already checked as the selection.
 * Each row shows the slot name with its start and end times written with h in place of the colon,
 * plus the short names of the weekdays it applies to. The check mark is either a radio button or
 * an icon, whichever the layout has. Tapping an unchecked row unchecks the old selection, checks
 * the tapped slot and redraws both rows.
 */
package vn.com.cyretro.qlnhcom.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.AbstractListAdapter;
import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.object.TimeSlot;

public class TimeSlotAdapter extends AbstractListAdapter<TimeSlot, TimeSlotAdapter.TimeSlotViewHolder> {
    /**
     * Null until a checked slot is found at construction, a row is tapped, or getSelectedSlot
     * falls back to the first slot.
     */
    private TimeSlot selectedSlot;
    /**
     * Defaults to 0. When getSelectedSlot falls back to the first slot, the index is already 0, so
     * the two stay in step.
     */
    private int selectedIndex;

    public TimeSlotAdapter(Context context, List<TimeSlot> lstData) {
        super(context);
        this.mData.clear();
        // Only the list is copied; the slot objects are shared, so setChecked on a tap also
        // changes the caller's slots.
        this.mData.addAll(lstData);
        // Only the first checked slot becomes the selection. Any later slot that is also checked
        // keeps its flag.
        for (int i = 0; i < this.mData.size(); i++) {
            if (this.mData.get(i).isChecked()) {
                this.selectedSlot = this.mData.get(i);
                this.selectedIndex = i;
                break;
            }
        }
    }

    public TimeSlot getSelectedSlot() {
        // Falls back to the first slot without setting its checked flag, and an empty list returns
        // null.
        if (selectedSlot == null && this.mData.size() > 0) {
            selectedSlot = this.mData.get(0);
        }
        return selectedSlot;
    }

    @Override
    public Filter getFilter() {
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull TimeSlotViewHolder holder, int position) {
        holder.bind(this.mData.get(position), position);
    }

    @NonNull
    @Override
    public TimeSlotViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TimeSlotViewHolder(mInflater.inflate(R.layout.item_price_follow_time_range, parent, false));
    }

    public class TimeSlotViewHolder extends RecyclerView.ViewHolder {
        private View rootView;
        private View separatorView;
        private RadioButton radio;
        private View ivCheck;
        private TextView tvTimeRange;
        private TextView tvDateOfWeek;
        private TimeSlot slot;

        public TimeSlotViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            radio = (RadioButton) itemView.findViewById(R.id.rbtn_price_follow_time_range);
            ivCheck = itemView.findViewById(R.id.ivCheck);
            tvTimeRange = (TextView) itemView.findViewById(R.id.tv_time_range);
            tvDateOfWeek = (TextView) itemView.findViewById(R.id.tv_date_of_week);
            separatorView = itemView.findViewById(R.id.vSeparator);
        }

        /**
         * Builds the weekday labels in Monday to Sunday order. For example, Monday, Wednesday and
         * Friday give three short labels joined by a comma and a space, and no days gives an empty
         * string. If a getter throws, the labels collected so far are still joined.
         */
        private String formatDays(TimeSlot slot) {
            List<String> lstDays = new ArrayList<>();
            try {
                if (slot.isMonday()) {
                    lstDays.add(context.getString(R.string.common_label_short_monday));
                }
                if (slot.isTuesday()) {
                    lstDays.add(context.getString(R.string.common_label_short_tuesday));
                }
                if (slot.isWednesday()) {
                    lstDays.add(context.getString(R.string.common_label_short_wednesday));
                }
                if (slot.isThursday()) {
                    lstDays.add(context.getString(R.string.common_label_short_thursday));
                }
                if (slot.isFriday()) {
                    lstDays.add(context.getString(R.string.common_label_short_friday));
                }
                if (slot.isSaturday()) {
                    lstDays.add(context.getString(R.string.common_label_short_saturday));
                }
                if (slot.isSunday()) {
                    lstDays.add(context.getString(R.string.common_label_short_sunday));
                }
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
            return TextUtils.join(", ", lstDays);
        }

        private String formatTimeRange(TimeSlot slot) {
            StringBuilder builder = new StringBuilder();
            try {
                builder.append(slot.getTimeSlotName());
                // The bracketed time part is added only when both times exist, otherwise only the
                // name is shown. Each HH:mm result has its colon replaced, so 08:30 becomes 08h30.
                if (slot.getStartTime() != null && slot.getEndTime() != null) {
                    builder.append(" (");
                    builder.append(DateTimeUtils.formatMinutesOfDay(slot.getStartTimeAsInt(), "HH:mm").replace(":", "h"));
                    builder.append(" - ");
                    builder.append(DateTimeUtils.formatMinutesOfDay(slot.getEndTimeAsInt(), "HH:mm").replace(":", "h"));
                    builder.append(")");
                }
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
            return builder.toString();
        }

        public void bind(TimeSlot slot, int position) {
            this.slot = slot;
            // set màu nền
            if (separatorView == null) {
                // Alternate backgrounds are used only when the layout has no separator view.
                // Positions 0, 2 and 4 are the 1st, 3rd and 5th rows, hence the odd-row selector.
                if (position % 2 == 0) {
                    rootView.setBackgroundResource(R.drawable.selector_odd_row);
                } else {
                    rootView.setBackgroundResource(R.drawable.selector_even_row);
                }
            }

            // gán check cho radio button
            if (this.slot.isChecked()) {
                // The radio button takes precedence when both views exist. Otherwise the icon is
                // shown or made invisible rather than gone, so it keeps its space in the row.
                if (radio != null) {
                    radio.setChecked(true);
                } else if (ivCheck != null) {
                    ivCheck.setVisibility(View.VISIBLE);
                }
            } else {
                if (radio != null) {
                    radio.setChecked(false);
                } else if (ivCheck != null) {
                    ivCheck.setVisibility(View.INVISIBLE);
                }
            }

            // gán tên khung giờ
            tvTimeRange.setText(formatTimeRange(this.slot));

            // gán text ngày tuần
            String dayOfWeek = formatDays(this.slot);
            // formatDays never returns null, so the length test decides: a slot with no days hides
            // this line.
            if (dayOfWeek != null && dayOfWeek.length() != 0) {
                tvDateOfWeek.setVisibility(View.VISIBLE);
                tvDateOfWeek.setText(dayOfWeek);
            } else {
                tvDateOfWeek.setVisibility(View.GONE);
            }

            // sự kiện chọn item
            this.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Tapping the row that is already checked does nothing, so the user cannot
                        // clear the selection.
                        if (!TimeSlotViewHolder.this.slot.isChecked()) {
                            // The old slot's flag is cleared before its row is redrawn, so it
                            // rebinds unchecked.
                            if (selectedSlot != null) {
                                selectedSlot.setChecked(false);
                                notifyItemChanged(selectedIndex);
                            }
                            TimeSlotViewHolder.this.slot.setChecked(true);
                            selectedSlot = TimeSlotViewHolder.this.slot;
                            // Uses the position captured when this row was bound, which also
                            // becomes the new selectedIndex.
                            notifyItemChanged(position);
                            selectedIndex = position;
                        }
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }
            });
        }
    }
}
