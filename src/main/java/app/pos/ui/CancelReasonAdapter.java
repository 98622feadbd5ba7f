/*
 * Shows cancel reasons as single-choice rows. wrapReasons turns plain reasons into wrappers that
 * carry a check flag. bind paints each row from its wrapper and stores that wrapper as the row's
 * tag. The row click listener reads the tag back, clears every flag, sets only the clicked one and
 * redraws the list. The flags live in the wrappers held as the adapter's data, so the chosen
 * reason survives view recycling and can be read from the data afterwards.
 */
package app.pos.ui;

import android.content.Context;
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
import vn.com.cyretro.qlnhcom.mobile.entities.CancelReasonWrapper;
import vn.com.cyretro.qlnhcom.object.CancelReason;

public class CancelReasonAdapter extends AbstractListAdapter<CancelReasonWrapper, CancelReasonAdapter.CancelReasonViewHolder> {

    public CancelReasonAdapter(Context context) {
        super(context);
    }

    /**
     * Builds one wrapper per reason in the same order, each holding its reason with the check flag
     * left at the wrapper's default; an empty input gives an empty list.
     */
    public static List<CancelReasonWrapper> wrapReasons(List<CancelReason> reasons) {
        List<CancelReasonWrapper> wrappers = new ArrayList<>();
        for (CancelReason r : reasons) {
            CancelReasonWrapper wrapper = new CancelReasonWrapper();
            wrapper.setReason(r);
            wrappers.add(wrapper);
        }
        return wrappers;
    }

    @Override
    public void onBindViewHolder(CancelReasonViewHolder viewHolder, int position) {
        viewHolder.bind(mData.get(position), position);
    }

    @Override
    public CancelReasonViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = mInflater.inflate(R.layout.item_request_cancel, viewGroup, false);
        CancelReasonViewHolder vh = new CancelReasonViewHolder(view);
        return vh;
    }

    @Override
    public Filter getFilter() {
        return null;
    }

    public class CancelReasonViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout rootLayout;
        private View rowView;
        private TextView reasonText;
        CheckBox checkBox;

        public CancelReasonViewHolder(View view) {
            super(view);
            rowView = view;
            rootLayout = (LinearLayout) view.findViewById(R.id.root);
            reasonText = (TextView) view.findViewById(R.id.tvCancelReason);
            checkBox = (CheckBox) view.findViewById(R.id.chkSelector);
            // Set once per holder; it finds its item through the tag that bind sets, so it follows
            // the holder as it is reused for other positions.
            rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        CancelReasonWrapper wrapper = (CancelReasonWrapper) v.getTag();
                        // Clearing every flag first leaves exactly the tapped reason checked; e.g.
                        // tapping row 2 after row 0 unchecks row 0 and checks row 2, then
                        // notifyDataSetChanged rebinds the visible rows so the boxes follow the
                        // flags.
                        for (CancelReasonWrapper item : getData()) {
                            item.setCheck(false);
                        }
                        wrapper.setCheck(true);
                        notifyDataSetChanged();
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            });
        }

        public void bind(CancelReasonWrapper wrapper, int position) {
            // Both branches set a background so a recycled row never keeps the previous position's
            // shade: odd positions use the odd-row selector, even ones the even selector.
            if (position % 2 != 0) {
                rootLayout.setBackgroundResource(R.drawable.selector_odd_row);
            } else {
                rootLayout.setBackgroundResource(R.drawable.selector_even_row);
            }

            // The box is set in both cases because holders are reused; it mirrors the wrapper flag
            // and is not itself where the selection is kept.
            if (wrapper.isCheck()) {
                checkBox.setChecked(true);
            } else {
                checkBox.setChecked(false);
            }

            reasonText.setText(wrapper.getReason().getCancelReasonName());

            // The tag links the row back to this wrapper for the click listener and must be reset
            // on every bind, or a recycled row would select the item it showed before.
            rowView.setTag(wrapper);
        }
    }
}
