package pager;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import base.MapPagerAdapter;

/**
 * Tab pager over the fragments and titles its callers put into (or assign to) the public lists,
 * index for index; the titles label the tabs. The pages are those of MapPagerAdapter.
 */
public class TabFragmentPagerAdapter extends MapPagerAdapter {

    public TabFragmentPagerAdapter(@NonNull FragmentManager fm) {
        super(fm);
    }
}
