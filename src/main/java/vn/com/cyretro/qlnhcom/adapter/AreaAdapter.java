/*
 * Shows Area rows in a RecyclerView, one per entry of the inherited mData list, and keeps one row
 * marked as selected. onCreateViewHolder inflates the shared item_area_parent layout, and
 * onBindViewHolder hands each Area and its position to AreaAdapterViewHolder.bind. bind draws the
 * name, indent, floor icon and selection style, and wires the tap handler. A tap moves
 * selectedPosition, refreshes the old and new rows, then reports the position to the optional
 * OnClickItemListener. selectedPosition is the only state the adapter shares with its holders.
 */
package vn.com.cyretro.qlnhcom.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.AbstractListAdapter;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.OnClickItemListener;
import vn.com.cyretro.qlnhcom.object.Area;

@SuppressLint({})
public class AreaAdapter extends AbstractListAdapter<Area, AreaAdapter.AreaAdapterViewHolder> {


    public int getSelectedPosition() {
        return selectedPosition;
    }

    // Index of the highlighted row. Starting at 0 highlights the first row, and any negative value
    // highlights none.
    private int selectedPosition = 0;

    public AreaAdapter(Context context) {
        super(context);
    }


    @Override
    public void onBindViewHolder(final AreaAdapterViewHolder holder, int position) {
        holder.bind(mData.get(position), position);
    }

    @Override
    public AreaAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = mInflater.inflate(R.layout.item_area_parent, parent, false);
        return new AreaAdapterViewHolder(itemView);
    }

    // Only stores the index; the caller must refresh the list before rows already on screen change
    // style.
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }


    @Override
    public Filter getFilter() {
        return null;
    }

    private OnClickItemListener itemClickListener;

    public void setOnClickItemListener(OnClickItemListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public class AreaAdapterViewHolder extends RecyclerView.ViewHolder {
        private View itemView;
        private TextView nameText;
        private Area area;

        public AreaAdapterViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            this.nameText = (TextView) itemView.findViewById(R.id.item_area_tvName);
        }

        /**
         * The description is preferred over the area name when it is non-empty. The indent is
         * (grade - 1) * 30 pixels, so grade 1 gets 0 and grade 3 gets 60. Grade 1 rows use the
         * square floor icons and deeper grades use the circle ones. In both cases zero available
         * tables picks the serving icon and any other count picks the empty icon.
         */
        public void bind(Area area, final int position) {
            this.area = area;
            if (!TextUtils.isEmpty(this.area.getDescription())) {
                this.nameText.setText(this.area.getDescription());
            } else {
                this.nameText.setText(this.area.getAreaName());
            }
            int totalTableAvailableOfArea = this.area.getTotalTableAvailableOfArea();
            nameText.setPadding((this.area.getGrade() - 1) * 30, 0, 0, 0);
            if (this.area.getGrade() == 1) {
                if (totalTableAvailableOfArea == 0) {
                    nameText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bg_floor_serving, 0, 0, 0);
                } else {
                    nameText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bg_floor_empty, 0, 0, 0);
                }
            } else {
                if (totalTableAvailableOfArea == 0) {
                    nameText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bg_floor_serving_circle, 0, 0, 0);
                } else {
                    nameText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bg_floor_empty_circle, 0, 0, 0);
                }
            }
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {

                        // The old row is refreshed while selectedPosition still names it.
                        // RecyclerView rebinds both rows on a later layout pass, when
                        // selectedPosition already holds the tapped position. Errors in this
                        // handler are logged, not thrown.
                        if (selectedPosition >= 0) {
                            notifyItemChanged(selectedPosition);
                        }
                        notifyItemChanged(position);
                        selectedPosition = position;
                        if (itemClickListener != null) {
                            itemClickListener.onClickItem(position);
                        }
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }

                }
            });

            // Every branch sets both the background and the text color, so a recycled holder never
            // keeps the selected style of its previous row.
            if (selectedPosition >= 0) {
                if (position == selectedPosition) {
                    itemView.setBackgroundResource(R.drawable.bg_item_area_parent_selected_1);
                    nameText.setTextColor(context.getResources().getColor(R.color.color_background_button_organe));
                } else {
                    itemView.setBackgroundResource(R.drawable.bg_item_area_parent_selector);
                    nameText.setTextColor(context.getResources().getColor(R.color.black));
                }
            } else {
                itemView.setBackgroundResource(R.drawable.bg_item_area_parent_selector);
                nameText.setTextColor(context.getResources().getColor(R.color.black));
            }
        }

    }

}
