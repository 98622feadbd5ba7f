/*
 * Renders Area rows in a RecyclerView with a label that joins each area's name to a table count,
 * and keeps one row highlighted as selected. onBindViewHolder passes each Area from mData and its
 * position to AreaParentViewHolder.bind, which builds the label, applies selection style, indent
 * and floor icon, and wires the tap handler. showTotalTables decides which count appears.
 * selectedPosition, shared with every holder, decides the highlight. A tap stores the new
 * selection, redraws the whole list, then tells the optional OnClickItemListener.
 */
package vn.com.cyretro.qlnhcom.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.AbstractListAdapter;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.OnClickItemListener;
import vn.com.cyretro.qlnhcom.object.Area;

@SuppressLint({})
public class AreaParentAdapter extends AbstractListAdapter<Area, AreaParentAdapter.AreaParentViewHolder> {

    public int getSelectedPosition() {
        return selectedPosition;
    }

    // Starts at 0, so the first row is highlighted until changed; a negative value highlights no
    // row.
    private int selectedPosition = 0;
    // When true, labels show each area's total table count; otherwise they show its available
    // table count. bind reads it, so set it before rows are bound.
    private boolean showTotalTables = false;

    public void setShowTotalTables(boolean showTotalTables) {
        this.showTotalTables = showTotalTables;
    }

    public AreaParentAdapter(Context context) {
        super(context);
    }


    @Override
    public void onBindViewHolder(final AreaParentAdapter.AreaParentViewHolder holder, int position) {
        holder.bind(mData.get(position), position);
    }

    @Override
    public AreaParentAdapter.AreaParentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = mInflater.inflate(R.layout.item_area_parent, parent, false);
        return new AreaParentAdapter.AreaParentViewHolder(itemView);
    }

    // No refresh is triggered here; rows on screen keep their old style until they are rebound.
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

    public class AreaParentViewHolder extends RecyclerView.ViewHolder {
        private View itemView;
        private TextView nameText;
        private Area area;

        public AreaParentViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            this.nameText = (TextView) itemView.findViewById(R.id.item_area_tvName);
        }

        /**
         * The label fills the move_table_label_title_area format with two values. The first is the
         * name: the description when non-empty, otherwise the area name. The second is one of the
         * two counts, picked by showTotalTables. Html.fromHtml then parses the result, so markup
         * in the format string or in the name is rendered rather than shown as text.
         */
        public void bind(Area area, final int position) {
            this.area = area;
            String s = "";
            if (!TextUtils.isEmpty(this.area.getDescription())) {
                if (showTotalTables) {
                    s = String.format(context.getString(R.string.move_table_label_title_area), this.area.getDescription(), this.area.getTotalTableOfArea());
                } else {
                    s = String.format(context.getString(R.string.move_table_label_title_area), this.area.getDescription(), this.area.getTotalTableAvailableOfArea());
                }
            } else {
                if (showTotalTables) {
                    s = String.format(context.getString(R.string.move_table_label_title_area), this.area.getAreaName(), this.area.getTotalTableOfArea());
                } else {
                    s = String.format(context.getString(R.string.move_table_label_title_area), this.area.getAreaName(), this.area.getTotalTableAvailableOfArea());
                }
            }
            nameText.setText(Html.fromHtml(s));

            // Both branches set background and text color, so recycled holders drop any earlier
            // highlight.
            if (selectedPosition >= 0 && position == selectedPosition) {
                itemView.setBackgroundResource(R.drawable.bg_item_area_parent_selected_1);
                nameText.setTextColor(ContextCompat.getColor(context, R.color.color_background_button_organe));
            } else {
                itemView.setBackgroundResource(R.drawable.bg_item_area_parent_selector);
                nameText.setTextColor(ContextCompat.getColor(context, R.color.black));
            }

            int totalTableAvailableOfArea = this.area.getTotalTableAvailableOfArea();
            // The indent grows 30 pixels per grade beyond the first: grade 1 gets 0 and grade 2
            // gets 30. The icon always follows the available-table count, whatever showTotalTables
            // says: serving for zero, empty otherwise, square for grade 1 and circle for deeper
            // grades.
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
                        // notifyDataSetChanged rebinds every row, so the old highlight is cleared
                        // without tracking which row held it. The listener runs after the new
                        // selection is stored, and exceptions are only logged.
                        selectedPosition = position;
                        notifyDataSetChanged();
                        if (itemClickListener != null) {
                            itemClickListener.onClickItem(position);
                        }
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }

                }
            });
        }
    }

}
