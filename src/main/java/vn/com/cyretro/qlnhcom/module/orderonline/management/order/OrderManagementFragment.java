/*
 * Hosts two order lists in a tabbed ViewPager, take-away at index 0 and delivery at index 1, and
 * passes outside requests on to them. RefreshListOrder events arrive over EventBus between
 * onAttach and onDetach. Each one picks a tab and reloads the visible child page through
 * IOrderPage, and events are dropped while the fragment is paused. Search keywords go to every
 * child that implements ISearchPage, while getKeyword reads the keyword from the nearest ancestor
 * search provider.
 */
package vn.com.cyretro.qlnhcom.module.orderonline.management.order;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

import pager.TabFragmentPagerAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.jetbrains.annotations.NotNull;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.butterbase.BaseFragment;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.enums.OrderType;
import vn.com.cyretro.qlnhcom.module.orderonline.main.ISearchPage;
import vn.com.cyretro.qlnhcom.module.orderonline.main.ISearchProvider;
import vn.com.cyretro.qlnhcom.module.orderonline.management.event.RefreshListOrder;
import vn.com.cyretro.qlnhcom.module.orderonline.management.order.list.ListOrderFragment;

public class OrderManagementFragment extends BaseFragment implements ISearchPage, ISearchProvider {
    private Unbinder unbinder;
    @BindView(R.id.tabLayout)
    TabLayout tabLayout;
    @BindView(R.id.viewPager)
    ViewPager viewPager;

    /**
     * Set in onPause and cleared in onResume, so refresh events that arrive while the screen is in
     * the background are ignored rather than queued.
     */
    private boolean isPause = false;

    /**
     * The arguments bundle is empty; the fragment needs no parameters.
     */
    public static OrderManagementFragment newInstance() {
        Bundle args = new Bundle();
        OrderManagementFragment fragment = new OrderManagementFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_order_management;
    }

    /**
     * Titles and fragments are parallel lists, so entry i of each forms tab i. onEvent hard-codes
     * index 1 as delivery, so the two add orders must stay in step with it.
     */
    @Override
    protected void initView(View view) {
        unbinder = ButterKnife.bind(this, view);
        TabFragmentPagerAdapter adapter = new TabFragmentPagerAdapter(getChildFragmentManager());
        adapter.fragments = new ArrayList<>();
        adapter.titles = new ArrayList<>();
        adapter.titles.add(getString(R.string.order_list_spn_take_away));
        adapter.titles.add(getString(R.string.order_list_spn_waiting_delivery));

        adapter.fragments.add(ListOrderFragment.newInstanceOfTakeAwayMode());
        adapter.fragments.add(ListOrderFragment.newInstanceOfDeliveryMode());
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    protected String getTAG() {
        return null;
    }

    /**
     * Registering here and unregistering in onDetach bounds the time events can reach this
     * fragment. A registration failure is logged instead of breaking the attach.
     */
    @Override
    public void onAttach(@NonNull @NotNull Context context) {
        super.onAttach(context);
        try {
            EventBus.getDefault().register(this);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Releases the ButterKnife view bindings; unbinder is null if initView never ran.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (unbinder != null)
            unbinder.unbind();
    }

    @Override
    public void onDetach() {
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        super.onDetach();
    }

    /**
     * Example: focusOrderType DELIVERY selects page 1; BRING_HOME or null selects page 0. The page
     * is then reloaded, keeping its scroll position when isFocusEnd is true.
     */
    @Subscribe
    public void onEvent(RefreshListOrder refreshListOrder) {
        if (isPause)
            return;
        if (refreshListOrder.getFocusOrderType() == OrderType.DELIVERY) {
            viewPager.setCurrentItem(1);
        } else {
            viewPager.setCurrentItem(0);
        }
        reloadCurrentPage(refreshListOrder.isFocusEnd());
    }

    @Override
    public void onPause() {
        isPause = true;
        super.onPause();
    }

    @Override
    public void onResume() {
        isPause = false;
        super.onResume();
    }


    /**
     * Looks up the child fragment at the pager's current index in the child fragment manager's
     * list. It reloads it only if it implements IOrderPage; any exception, such as an index past
     * the list's end, is logged.
     */
    public void reloadCurrentPage(boolean keepCurrentPosition) {
        try {
            Fragment currentFragment = getChildFragmentManager().getFragments()
                    .get(viewPager.getCurrentItem());
            if (currentFragment instanceof IOrderPage)
                ((IOrderPage) currentFragment).reloadPage(keepCurrentPosition);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Every child page receives the keyword, not just the visible tab, so switching tabs
     * afterwards shows already filtered results.
     */
    @Override
    public void search(String keyword) {
        try {
            for (Fragment fragment : getChildFragmentManager().getFragments()) {
                if (fragment instanceof ISearchPage) {
                    ((ISearchPage) fragment).search(keyword);
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Delegates to the closest enclosing ISearchProvider found by MISACommon.findParentOfType. It
     * falls back to an empty keyword when there is none.
     */
    @NotNull
    @Override
    public String getKeyword() {
        ISearchProvider searchProvider = MISACommon.findParentOfType(this, ISearchProvider.class);
        if (searchProvider != null)
            return searchProvider.getKeyword();
        return "";
    }
}
