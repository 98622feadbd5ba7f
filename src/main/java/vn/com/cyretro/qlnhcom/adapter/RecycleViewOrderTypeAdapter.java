/*
 * Shows order types as list rows labelled "name (quantity)", with the quantity in bold, and tracks
 * one selected index. bindData gives the selected row white text on a filled background and the
 * other rows black text with a border, using corner-shaped drawables for the first and last
 * positions. Each row stores its position as a view tag, so a click can pass that position to the
 * OnClickItemListener. setSelected then moves the highlight and redraws every row, and the adapter
 * offers no filter.
 */
package vn.com.cyretro.qlnhcom.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.AbstractListAdapter;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.OnClickItemListener;
import vn.com.cyretro.qlnhcom.object.ItemOrderType;

public class RecycleViewOrderTypeAdapter extends AbstractListAdapter<ItemOrderType, RecycleViewOrderTypeAdapter.ViewHolder>{

    private OnClickItemListener clickListener;
    /**
     * Starts at 0, so the first row is highlighted until setSelected is called; the value is never
     * checked against the item count.
     */
    private int selected = 0;


    public RecycleViewOrderTypeAdapter(Context context) {
        super(context);
    }

    @Override
    public Filter getFilter() {
        return null;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tvName)
        TextView tvName;
        private View rootView;


        public ViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            // The click reads the position tag written by bindData, so the listener gets the
            // position of the item this holder last showed; clicks are ignored while no listener
            // is set.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickListener != null) {
                        clickListener.onClickItem((Integer) view.getTag());
                    }
                }
            });
            ButterKnife.bind(this, itemView);

        }

        /**
         * Builds the label with String.format, so a name "Dine in" with quantity 3 becomes "Dine
         * in (3)" with only the "3" in bold.
         */
        public void bindData(ItemOrderType item, int position) {
            try {
                Log.d("bindata", "position: " + position);
                String number = String.valueOf(item.getQuantity());
                StringBuilder textBuilder = new StringBuilder(String.format("%s (%s)",item.getName(), number));
                SpannableStringBuilder str = new SpannableStringBuilder(textBuilder.toString());
                StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
                // lastIndexOf finds the last match, so even a name that itself contains the digits,
                // such as "Table 3 (3)", bolds the digits inside the parentheses.
                int startIndex = textBuilder.lastIndexOf(number);
                str.setSpan(boldSpan, startIndex, startIndex + number.length(),
                        Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                tvName.setText(str);
                rootView.setTag(position);
                // The background depends on position: 0 gets the left-corner drawable,
                // getItemCount() - 1 gets the right-corner one, and every other row gets the plain
                // one. With a single row, position 0 is checked first, so that row gets the
                // left-corner drawable.
                if (selected == position) {
                    tvName.setTextColor(Color.WHITE);
                    if (position == 0) {
                        rootView.setBackgroundResource(R.drawable.bg_order_type_select_corner_top_left_bottom);
                    } else if (position == getItemCount() - 1) {
                        rootView.setBackgroundResource(R.drawable.bg_order_type_select_corner_top_right_bottom);
                    } else {
                        rootView.setBackgroundResource(R.drawable.bg_order_type_selected);
                    }
                } else {
                    tvName.setTextColor(Color.BLACK);

                    if (position == 0) {
                        rootView.setBackgroundResource(R.drawable.bg_order_type_border_corner_top_left_bottom);
                    } else if (position == getItemCount() - 1) {
                        rootView.setBackgroundResource(R.drawable.bg_order_type_border_corner_top_right_bottom);
                    } else {
                        rootView.setBackgroundResource(R.drawable.bg_order_type_border_top_right_bottom);
                    }
                }
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }

    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.bindData(mData.get(position), position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_order_type, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Redraws all rows because both the old and the new selected rows must change colour.
     */
    public void setSelected(int selected) {
        this.selected = selected;
        notifyDataSetChanged();
    }

    public int getSelected() {
        return selected;
    }

    public void setOnClickItemListener(OnClickItemListener listener) {
        this.clickListener = listener;
    }


}
