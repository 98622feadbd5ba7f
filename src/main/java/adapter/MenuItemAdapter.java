/*
 * Backs a list view with MenuItem rows of two kinds, section titles and entries. Both kinds come
 * from one layout, and each bind switches which part is visible. getItemId is just the position,
 * so an item's id changes if the list is reordered.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.mobile.entities.MenuItem;

/**
 * Rows of the phone's utilities menu: a section title, or an icon and a name with a badge of the
 * notification count, and a line under the row when it has one. The list given to setItems is
 * kept by reference, so callers change it through getItems and refresh.
 */
public class MenuItemAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    /**
     * Never null, because setItems swaps a null argument for an empty list; getCount and getView
     * rely on that.
     */
    private List<MenuItem> items = new ArrayList<>();

    public MenuItemAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    public List<MenuItem> getItems() {
        return items;
    }

    public void setItems(List<MenuItem> items) {
        this.items = items != null ? items : new ArrayList<MenuItem>();
        // The redraw happens here, but later edits made through getItems get no such call.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public MenuItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        // A section title is not a menu entry.
        return !items.get(position).isTitle();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_utility_menu, parent, false);
        }
        try {
            MenuItem item = items.get(position);
            TextView titleView = convertView.findViewById(R.id.tvTitle);
            View itemLayout = convertView.findViewById(R.id.lnItem);
            ImageView iconView = convertView.findViewById(R.id.ivIcon);
            TextView menuView = convertView.findViewById(R.id.tvMenu);
            TextView countView = convertView.findViewById(R.id.tvCountNotification);
            View bottomView = convertView.findViewById(R.id.vBottom);
            // Each branch sets both parts' visibility, because a recycled row may have last shown
            // the other kind.
            if (item.isTitle()) {
                titleView.setVisibility(View.VISIBLE);
                itemLayout.setVisibility(View.GONE);
                titleView.setText(item.getMenu());
            } else {
                titleView.setVisibility(View.GONE);
                itemLayout.setVisibility(View.VISIBLE);
                // An icon id of 0 or less hides the icon as INVISIBLE, keeping its space so entry
                // names line up with those that have icons.
                if (item.getIcon() > 0) {
                    iconView.setImageResource(item.getIcon());
                    iconView.setVisibility(View.VISIBLE);
                } else {
                    iconView.setVisibility(View.INVISIBLE);
                }
                menuView.setText(item.getMenu());
                // The badge needs both the flag and a count above zero. For example, a flag of
                // true with a count of 0 hides it.
                if (item.isHasNotification() && item.getCountNofitication() > 0) {
                    countView.setVisibility(View.VISIBLE);
                    countView.setText(String.valueOf(item.getCountNofitication()));
                    countView.setBackgroundResource(R.drawable.bg_border_radius_red);
                } else {
                    countView.setVisibility(View.GONE);
                }
            }
            // This is set outside the title check, so title rows can carry the bottom line too.
            bottomView.setVisibility(item.isHasViewBottom() ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return convertView;
    }
}
