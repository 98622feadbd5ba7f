/*
 * Serves a caller-supplied list of fragments as pager pages in list order and titles the first two
 * pages with the print settings and print preview strings. A null list yields zero pages, and
 * positions past 1 get no title.
 */
package app.pos.ui;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import androidx.fragment.app.FragmentPagerAdapter;

public class FragmentListPagerAdapter extends FragmentPagerAdapter {

    private Context context;

    private List<Fragment> fragments;


    /**
     * The behavior flag goes straight to the FragmentPagerAdapter constructor; the list is stored
     * as given, so getCount and getItem see later changes the caller makes to it.
     */
    public FragmentListPagerAdapter(@NonNull FragmentManager fragmentManager, int behavior, Context context, List<Fragment> fragments) {
        super(fragmentManager, behavior);
        this.context = context;
        this.fragments =fragments;
    }

    @Override
    public int getCount() {
        return fragments != null ? fragments.size() : 0;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return context.getResources().getString(R.string.print_setting);
            case 1:
                return context.getResources().getString(R.string.print_preview);
            default:
                return null;
        }
    }
}
