/*
 * Backs a page pager with a list of fragments and builds a matching custom header view for each
 * tab. Callers fill the public fragments and tabs lists at the same indexes. The page count comes
 * from fragments, while getTabView reads tabs at the same position, so both lists need the same
 * number of entries. getTabView picks a layout and colour set from the style chosen at
 * construction. It gives the title and icon selected and enabled states, so the tab host's
 * selection drives their look.
 */
package vn.com.cyretro.qlnhcom.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.StateListDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.object.TabLayoutCustom;

public class CustomTabPagerAdapter extends FragmentStatePagerAdapter {
    public List<TabLayoutCustom> tabs;
    public ArrayList<Fragment> fragments;
    private Context context;

    public enum TabStyle{
        STYLE_1,
        STYLE_2,
        STYLE_3,
    }

    /**
     * Stays STYLE_1 when the two-argument constructor is used.
     */
    private TabStyle style = TabStyle.STYLE_1;

    public CustomTabPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
        fragments = new ArrayList<>();
        tabs = new ArrayList<>();
    }

    public CustomTabPagerAdapter(FragmentManager fm, Context context, TabStyle style){
        super(fm);
        this.context = context;
        fragments = new ArrayList<>();
        tabs = new ArrayList<>();
        this.style = style;
    }

    public View getTabView(int position){
        View view;
        // Any value other than STYLE_1 or STYLE_3, including null, inflates the style 2 layout.
        if (style  == TabStyle.STYLE_1)
         view = LayoutInflater.from(context).inflate(R.layout.item_custom_tab_layout, null);
        else if (style == TabStyle.STYLE_3)
            view = LayoutInflater.from(context).inflate(R.layout.item_custom_tab_layout_style_3, null);
        else
            view = LayoutInflater.from(context).inflate(R.layout.item_custom_tab_layout_style_2, null);
        TextView nameTab = view.findViewById(R.id.tv_tablayout_name);
        ImageView icon = view.findViewById(R.id.img_left_tablayout);
        TextView notification = view.findViewById(R.id.tv_tablayout_notification);

        nameTab.setText(tabs.get(position).getTitle());

        // A ColorStateList takes the first state set that matches, so selected must come before
        // enabled. Otherwise a tab that is both enabled and selected would get the enabled colour.
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_selected},
                new int[]{android.R.attr.state_enabled},
        };

        // STYLE_2 and STYLE_3 share one pair: white when selected and primary text otherwise.
        // Every other style uses primary when selected and white otherwise.
        int[] color = style == TabStyle.STYLE_2 ?
                 new int[]{
                        ContextCompat.getColor(context, R.color.my_white),
                        ContextCompat.getColor(context, R.color.my_text_primary)
                }:(
                 style == TabStyle.STYLE_3 ?
                 new int[]{
                         ContextCompat.getColor(context, R.color.my_white),
                         ContextCompat.getColor(context, R.color.my_text_primary)
                 }:
                //normal style
                new int[]{
                        ContextCompat.getColor(context, R.color.my_primary),
                        ContextCompat.getColor(context, R.color.white)
                });

        nameTab.setTextColor(new ColorStateList(states, color));
        // A selected icon id of -1 means the tab has no icon, and GONE lets the title take the
        // space. Only the selected id is checked; the enabled id is used as given.
        if (tabs.get(position).getSelectedIcon() != -1) {
            icon.setVisibility(View.VISIBLE);
            StateListDrawable states_icon = new StateListDrawable();
            VectorDrawableCompat selected_drawable = VectorDrawableCompat.create(context.getResources(), tabs.get(position).getSelectedIcon(), null);
            VectorDrawableCompat enabled_drawable = VectorDrawableCompat.create(context.getResources(), tabs.get(position).getEnableIcon(), null);
            // A StateListDrawable also matches in insertion order, so the selected drawable is
            // added first for the same reason as the colour states.
            states_icon.addState(new int[]{android.R.attr.state_selected}, selected_drawable);
            states_icon.addState(new int[]{android.R.attr.state_enabled}, enabled_drawable);
            icon.setImageDrawable(states_icon);
        } else icon.setVisibility(View.GONE);

        // The badge text is always set, but the badge shows only for a count above zero. A count
        // of 0 or less hides it.
        notification.setText(String.valueOf(tabs.get(position).getNotification()));
        if (tabs.get(position).getNotification() > 0)
            notification.setVisibility(View.VISIBLE);
        else
            notification.setVisibility(View.GONE);

        return view;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // -2 is POSITION_NONE, which makes the pager drop and recreate every page on
        // notifyDataSetChanged instead of keeping existing fragments.
        return -2;
    }
}
