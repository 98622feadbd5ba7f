/*
 * Feeds a view pager one page per split-order tab. The page count, fragments and titles are all
 * read live from the list passed in, and that list is not copied. Changes a caller makes to it
 * show up once the pager refreshes.
 */
package vn.com.cyretro.qlnhcom.module.splitorder.adapter;

import android.content.Context;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.module.splitorder.mobile.view.impl.SplitOrderMobileFragment;
import vn.com.cyretro.qlnhcom.module.splitorder.model.SplitOrderTab;

public class SplitOrderTabAdapter extends FragmentStatePagerAdapter {

    private List<SplitOrderTab> splitOrderTabList;
    public SplitOrderTabAdapter(FragmentManager fm, Context context, List<SplitOrderTab> splitOrderTabArrayList) {
        super(fm);
        this.context = context;
        this.splitOrderTabList = splitOrderTabArrayList;
    }

    @Override
    public int getCount() {
        return this.splitOrderTabList.size();
    }

    @Override
    public Fragment getItem(int position) {
        // The fragment belongs to the tab object and is not built here. The position is written
        // onto it each time the pager asks for this page.
        SplitOrderMobileFragment fragment = this.splitOrderTabList.get(position).getFragment();
        fragment.setCurrentTabPosition(position);
        return fragment;
    }

    @Override
    public int getItemPosition(Object object) {
        // -2 is the pager's POSITION_NONE, so a page with no match is dropped and rebuilt. If
        // several tabs match, the loop keeps the last index.
        int index = -2;
        try {
            for (int i = 0; i < this.splitOrderTabList.size(); i++) {
                if (TextUtils.equals(object.getClass().getName(), this.splitOrderTabList.get(i).getClass().getName()))
                    index = i;
            }
        } catch (Exception e) {
            MISACommon.logException(e);
            index = super.getItemPosition(object);
        }
        return index;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return splitOrderTabList.get(position).getTitleTabWithOrderNo();
    }

    private Context context;
}
