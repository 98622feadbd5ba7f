/*
 * Adapter for picking one table. Each row shows a table name, its free, serving and booking icons,
 * and a highlight when it is the selected one. Selection lives in selectedIndex and starts at 0,
 * so the first table is highlighted before any tap. A tap on a row's content area reads the row
 * position from that view's tag, stores it, and redraws the list only when the choice changed.
 * setTables and setSelectedIndex only swap state without redrawing, so a redraw has to be
 * requested after them.
 */
package vn.com.cyretro.qlnhcom.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.object.Table;

public class TableAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Position of the highlighted table; 0 by default, so the first entry is selected until
     * another is tapped or set.
     */
    private int selectedIndex = 0;
    /**
     * Starts empty, so getCount is 0 until setTables supplies a list; the list given there is used
     * as is.
     */
    private List<Table> tables = new ArrayList<>();

    public TableAdapter(Context context) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    @Override
    public Table getItem(int i) {
        return tables.get(i);
    }

    public void setTables(List<Table> tables) {
        this.tables = tables;
    }


    @Override
    public int getCount() {
        return tables.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        TableHolder tableHolder;
        // A holder, with its click listener, is created once per inflated view; later calls reuse
        // it through the tag and only rebind the data.
        if (view == null) {
            view = inflater.inflate(R.layout.item_add_table_template, viewGroup, false);
            tableHolder = new TableHolder(view);
            view.setTag(tableHolder);
        } else {
            tableHolder = (TableHolder) view.getTag();
        }
        Table table = getItem(i);
        tableHolder.bind(table, i);
        return view;
    }


    class TableHolder {
        private LinearLayout contentLayout;
        private TextView chainNumberText;
        private ImageView freeIcon;
        private ImageView servingIcon;
        private ImageView bookingIcon;
        private ImageView selectedIcon;
        private View root;

        public TableHolder(View view) {
            root = view;
            contentLayout = view.findViewById(R.id.lnContent);
            chainNumberText = view.findViewById(R.id.tvNumberChain);
            freeIcon = view.findViewById(R.id.imgTableFree);
            servingIcon = view.findViewById(R.id.imgTableServing);
            bookingIcon = view.findViewById(R.id.imgTableBooking);
            selectedIcon = view.findViewById(R.id.imgSelected);

            // The listener is attached once per holder, so it cannot capture a position; instead
            // it reads the position that bind last stored in the tag.
            contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        final int position = (int) view.getTag();
                        final int oldSelectedPos = selectedIndex;
                        selectedIndex = position;
                        // Tapping the row that is already selected changes nothing and skips the
                        // redraw.
                        if (oldSelectedPos != selectedIndex) {
                            notifyDataSetChanged();
                        }
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }
            });

        }

        public void bind(Table table, int position) {
            chainNumberText.setText(table.getTableName());

            freeIcon.setImageResource(table.getTableFreeResourceId());
            servingIcon.setImageResource(table.getTableServingResourceId());
            bookingIcon.setImageResource(table.getTableBookingResourceId());

            // Both branches set the background and the check icon, so a recycled view that was
            // selected loses its highlight.
            if (selectedIndex == position) {
                root.setBackgroundResource(R.drawable.bg_add_table_selected);
                selectedIcon.setVisibility(View.VISIBLE);
            } else {
                root.setBackgroundColor(Color.WHITE);
                selectedIcon.setVisibility(View.GONE);
            }

            // Refreshed on every bind so the click listener sees this row's current position, not
            // the one the recycled view had before.
            contentLayout.setTag(position);
        }
    }
}
