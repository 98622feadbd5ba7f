/*
 * Supplies a tab pager with pages and titles from two public lists that callers fill directly,
 * where titles[i] is the tab title of fragments[i]. After a data change, getItemPosition decides
 * which live pages keep their slot and which are rebuilt, and it matches OrderFirstFragment pages
 * by their current tag.
 */
package vn.com.cyretro.qlnhcom.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnhcom.fragment.OrderFirstFragment;

public class FragmentTabAdapter extends FragmentStatePagerAdapter {
    /**
     * getCount reads this list's size, so titles needs an entry for every index here.
     */
    public ArrayList<Fragment> fragments = new ArrayList<>();
    public List<String> titles = new ArrayList<>();
    private boolean pendingRefresh;

    public FragmentTabAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        int index;
        // While the flag is set, every page is rebuilt. The flag clears once an OrderFirstFragment
        // is seen whose tag is the last title, e.g. tag "C" with titles A, B, C and three
        // fragments.
        if (pendingRefresh) {
            if (object instanceof OrderFirstFragment) {
                String tag = ((OrderFirstFragment) object).getCurrentTag();
                index = titles.indexOf(tag);
                if (index == getCount() - 1) {
                    pendingRefresh = false;
                }
            }
            return POSITION_NONE; // recreate every page until the last tab has been reached
        }
        // With titles A, B, C, a page tagged "B" keeps position 1. An unknown tag, or a fragment
        // of any other type, is rebuilt.
        if (object instanceof OrderFirstFragment) {
            String tag = ((OrderFirstFragment) object).getCurrentTag();
            index = titles.indexOf(tag);
            if (index >= 0) {
                return index;
            }
        }
        return POSITION_NONE;
    }


    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
