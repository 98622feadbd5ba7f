/*
 * Shows reasons as checkable rows. Tapping a row flips that reason's own checked flag, redraws the
 * row and tells the listener. getCheckedReasons later collects the reasons whose flag is set. The
 * checked state lives on the Reason objects, not in the adapter, so it survives rebinding and
 * recycling. Rows alternate between two background drawables by position.
 */
package vn.com.cyretro.qlnhcom.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.AbstractListAdapter;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.object.Reason;

public class RecycleViewPromotionReasonAdapter extends AbstractListAdapter<Reason, RecycleViewPromotionReasonAdapter.ReasonViewHolder> {
    public RecycleViewPromotionReasonAdapter(Context context) {
        super(context);
    }

    /**
     * Builds a new list on each call, in display order. It is empty when no data has been set or
     * nothing is checked.
     */
    public List<Reason> getCheckedReasons() {
        List<Reason> checkedItems = new ArrayList<>();

        if (mData != null) {
            for (Reason item : mData) {
                if (item.isChecked()) {
                    checkedItems.add(item);
                }
            }
        }

        return checkedItems;
    }

    @Override
    public void onBindViewHolder(ReasonViewHolder holder, int position) {
        holder.bind(mData.get(position), position);
    }

    @Override
    public ReasonViewHolder onCreateViewHolder(ViewGroup viewGroup, int n) {
        // Inflates with the adapter's context rather than the parent's.
        LayoutInflater layoutInflater = LayoutInflater.from(this.context);
        return new ReasonViewHolder(layoutInflater.inflate(R.layout.item_reason_promotion_item, viewGroup, false));
    }

    /**
     * Carries no arguments and only signals that a check state changed. The receiver calls
     * getCheckedReasons to see the result.
     */
    public interface IPromotionReasonAdapterListener {
        void onItemSelected();
    }

    private IPromotionReasonAdapterListener listener;

    public void setListener(IPromotionReasonAdapterListener listener) {
        this.listener = listener;
    }

    @Override
    public Filter getFilter() {
        return null;
    }

    class ReasonViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout rowRoot;
        private CheckBox checkBox;
        private TextView reasonNameView;

        public ReasonViewHolder(View v) {
            super(v);
            rowRoot = v.findViewById(R.id.lnRowRoot);
            checkBox = v.findViewById(R.id.chkCheck);
            reasonNameView = v.findViewById(R.id.tvReasonName);
        }

        /**
         * A null entry leaves the row's views exactly as the previous bind set them.
         */
        void bind(Reason reason, int position) {
            if (reason != null) {
                checkBox.setChecked(reason.isChecked());

                String reasonName = reason.getReasonName();
                reasonName = MISACommon.isNullOrEmpty(reasonName) ? "" : reasonName;

                reasonNameView.setText(reasonName);

                rowRoot.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            reason.setChecked(!reason.isChecked());
                            // The position is read at click time, so the right row is redrawn even
                            // if items have moved since binding. It is -1 if the row has already
                            // left the adapter.
                            notifyItemChanged(getAdapterPosition());
                            if (listener != null) {
                                listener.onItemSelected();
                            }
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }
                });

                // Even positions get the first stripe drawable and odd positions the second, for
                // example 0, 2, 4 versus 1, 3, 5.
                if (position % 2 == 0) {
                    rowRoot.setBackgroundResource(R.drawable.bg_item_order_list_bottom_1_selector);
                } else {
                    rowRoot.setBackgroundResource(R.drawable.bg_item_order_list_bottom_2_selector);
                }
            }

        }
    }
}
