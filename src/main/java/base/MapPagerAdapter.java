package base;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Pager over the fragments and titles its callers put into the public lists, index for index
 * (one page per area of the table map, ...). After the lists change, notifyDataSetChanged (or
 * refresh) rebuilds the pages that moved or went away.
 */
public class MapPagerAdapter extends FragmentStatePagerAdapter {

    public List<Fragment> fragments = new ArrayList<>();

    public List<String> titles = new ArrayList<>();

    /**
     * Position each page was built at; the state adapter keeps its pages by that position.
     */
    private final Map<Object, Integer> builtPositions = new HashMap<>();

    public MapPagerAdapter(@NonNull FragmentManager fm) {
        super(fm);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        Object item = super.instantiateItem(container, position);
        builtPositions.put(item, position);
        return item;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        int index = fragments.indexOf(object);
        return index >= 0 && Integer.valueOf(index).equals(builtPositions.get(object)) ? index : POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return position >= 0 && position < titles.size() ? titles.get(position) : "";
    }

    /**
     * Shows the lists as they are now.
     */
    public void refresh() {
        notifyDataSetChanged();
    }
}
