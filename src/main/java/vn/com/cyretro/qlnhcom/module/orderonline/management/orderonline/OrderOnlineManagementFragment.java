/*
 * Hosts three tabs of online orders (waiting confirmation, confirmed, complete), each a
 * ListOrderOnlineFragment in a ViewPager, and acts as their delegate. initView must run first. It
 * binds the views, fills the adapter's parallel title and fragment lists in tab order, and gives
 * each tab a custom view with a title and a badge. The tab index then drives the rest: gotoDetail
 * picks the detail variant from the current page, badge updates address tabs 0 and 1, and search
 * passes the keyword to every child page that supports it.
 */
package vn.com.cyretro.qlnhcom.module.orderonline.management.orderonline;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import pager.TabFragmentPagerAdapter;

import org.jetbrains.annotations.NotNull;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.butterbase.BaseFragment;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.mobile.interfaces.IPutContentToFragment;
import vn.com.cyretro.qlnhcom.module.orderonline.main.ISearchPage;
import vn.com.cyretro.qlnhcom.module.orderonline.main.ISearchProvider;
import vn.com.cyretro.qlnhcom.module.orderonline.main.MainOrderOnlineDelegate;
import vn.com.cyretro.qlnhcom.module.orderonline.management.orderonline.detail.OrderOnlineDetailFragment;
import vn.com.cyretro.qlnhcom.module.orderonline.management.orderonline.list.EListOrderOnlineMode;
import vn.com.cyretro.qlnhcom.module.orderonline.management.orderonline.list.ListOrderOnlineFragment;
import vn.com.cyretro.qlnhcom.object.OrderOnline;

@SuppressLint("NonConstantResourceId")
public class OrderOnlineManagementFragment extends BaseFragment
        implements OrderOnlineManagementDelegate, ISearchPage, ISearchProvider {

    @BindView(R.id.tabLayout)
    TabLayout tabLayout;
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    private Unbinder unbinder;

    /**
     * Attaches an empty arguments bundle, so no state is passed in.
     */
    public static OrderOnlineManagementFragment newInstance() {
        Bundle args = new Bundle();
        OrderOnlineManagementFragment fragment = new OrderOnlineManagementFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @NotNull
    @Override
    public String getKeyword() {
        // Asks the parent found by findParentOfType for its keyword and falls back to an empty
        // string when none is found.
        ISearchProvider provider = MISACommon.findParentOfType(this, ISearchProvider.class);
        return provider != null ? provider.getKeyword() : "";
    }

    @Override
    public void gotoDetail(OrderOnline orderOnline) {
        try {
            // If the activity does not implement IPutContentToFragment, the cast throws and the
            // exception is only logged.
            IPutContentToFragment delegate = (IPutContentToFragment) getActivity();
            if (delegate == null) return;

            // The current page is compared with the mode values, which relies on them matching the
            // tab order built in initView. Any page that is neither unconfirmed nor confirmed
            // opens the complete variant.
            int position = viewPager.getCurrentItem();

            if (position == EListOrderOnlineMode.UNCONFIRMED_MODE.value) {
                delegate.putContentToFragment(OrderOnlineDetailFragment.newInstanceOfUnConfirm(orderOnline.getOrderOnlineID()));
            } else if (position == EListOrderOnlineMode.CONFIRMED_MODE.value) {
                delegate.putContentToFragment(OrderOnlineDetailFragment.newInstanceOfConfirmed(orderOnline.getOrderOnlineID()));
            } else {
                delegate.putContentToFragment(OrderOnlineDetailFragment.newInstanceOfComplete(orderOnline.getOrderOnlineID()));
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    protected void initView(View view) {
        unbinder = ButterKnife.bind(this, view);

        final TabFragmentPagerAdapter adapter = new TabFragmentPagerAdapter(getChildFragmentManager());
        // The titles and fragments lists are parallel: index i of each describes tab i. The order
        // unconfirmed, confirmed, complete is what gotoDetail and the badge methods assume.
        adapter.fragments = new ArrayList<>();
        adapter.titles = new ArrayList<>();
        adapter.titles.add(getString(R.string.label_waiting_confirm));
        adapter.titles.add(getString(R.string.label_had_confirmed));
        adapter.titles.add(getString(R.string.common_complete));
        adapter.fragments.add(ListOrderOnlineFragment.newInstanceOfUnconfirmedMode());
        adapter.fragments.add(ListOrderOnlineFragment.newInstanceOfConfirmedMode());
        adapter.fragments.add(ListOrderOnlineFragment.newInstanceOfCompleteMode());
        // With three pages, a limit of 2 keeps every page created whichever tab is shown, so
        // search reaches all three lists.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(adapter);

        // setupWithViewPager creates one tab per adapter page. The loop then gives each tab the
        // badge layout and copies the page title into its tvTitle.
        tabLayout.setupWithViewPager(viewPager);
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            final TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab == null) continue;

            tab.setCustomView(R.layout.view_tab_with_badge);
            if (tab.getCustomView() == null) continue;
            TextView tvTitle = tab.getCustomView().findViewById(R.id.tvTitle);
            tvTitle.setText(adapter.getPageTitle(i));
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_order_online_management;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbinder is null if initView never ran. Nulling it afterwards prevents a second unbind.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    @Override
    protected String getTAG() {
        return null;
    }

    @Override
    public void search(String textSearch) {
        try {
            // Only children implementing ISearchPage receive the text. Other child fragments are
            // skipped.
            List<Fragment> fragmentList = getChildFragmentManager().getFragments();
            for (Fragment fragment : fragmentList) {
                if (fragment instanceof ISearchPage) {
                    ((ISearchPage) fragment).search(textSearch);
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void updateConfirmedBadge(int badge) {
        try {
            // Tab 1 is the confirmed tab as built in initView. For zero or negative counts the
            // text is still set, but the badge is hidden.
            TabLayout.Tab tab = tabLayout.getTabAt(1);

            if (tab != null && tab.getCustomView() != null) {
                TextView tvBadge = tab.getCustomView().findViewById(R.id.tvBadge);
                tvBadge.setText(String.valueOf(badge));
                tvBadge.setVisibility(badge > 0 ? View.VISIBLE : View.GONE);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void updateUnconfirmedBadge(int badge) {
        try {
            // Tab 0 is the unconfirmed tab, and its count is also forwarded to the parent below.
            TabLayout.Tab tab = tabLayout.getTabAt(0);
            if (tab != null && tab.getCustomView() != null) {
                TextView tvBadge = tab.getCustomView().findViewById(R.id.tvBadge);
                tvBadge.setText(String.valueOf(badge));
                tvBadge.setVisibility(badge > 0 ? View.VISIBLE : View.GONE);
            }

            // update cả cho button trước khi vào tab
            MainOrderOnlineDelegate delegate = MISACommon.findParentOfType(this, MainOrderOnlineDelegate.class);
            // If no parent implements MainOrderOnlineDelegate, only the tab badge changes.
            if (delegate != null) {
                delegate.updateOrderOnlineBadge(badge);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
}
