/*
 * Shows a tabbed floor-plan pager for splitting an existing order. The first tab covers all areas.
 * When the floor-plan tab is enabled, each top-level area that has a map or sub-areas gets its own
 * tab after it. Areas come from the local database, and the tab matching the order's table
 * references opens first. A page change reloads that page, and an OnReloadSplitOrder event
 * rebuilds every tab. setOrder and setTableReferences supply state read during view setup and tab
 * building, while updateTableReferences later grows or shrinks the reference list with another
 * order's tables.
 */
package vn.com.cyretro.qlnhcom.mobile.controller;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.List;

import base.BaseFragment;
import base.MapPagerAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.database.store.SQLiteAreaBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.mobile.common.CommonBussiness;
import vn.com.cyretro.qlnhcom.mobile.common.BookingTextHelper;
import vn.com.cyretro.qlnhcom.mobile.common.ViewClickHelper;
import vn.com.cyretro.qlnhcom.mobile.entities.OrderWrapper;
import vn.com.cyretro.qlnhcom.mobile.view.ViewLoading;
import vn.com.cyretro.qlnhcom.object.Area;
import vn.com.cyretro.qlnhcom.object.DinningTableReference;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.event.OnReloadSplitOrder;

public class SplitExistsOrderFragment extends BaseFragment {

    private ViewPager viewPager;
    private MapPagerAdapter pagerAdapter;
    private TextView titleView;
    private Order order;
    private ViewLoading loadingView;
    private TabLayout tabLayout;
    /**
     * Table references that decide which area tab opens first; updateTableReferences appends to or
     * removes from this list.
     */
    private List<DinningTableReference> tableReferences;
    private OrderWrapper orderWrapper;

    /**
     * True only when the first reference has both a table ID and a map object ID, and that map
     * object ID equals the second's; a first reference lacking either ID never matches.
     */
    private boolean isSameMapObject(DinningTableReference tableReference, DinningTableReference another) {
        return tableReference.getDinningTableID() != null
                && tableReference.getMapObjectID() != null
                && tableReference.getMapObjectID().equals(another.getMapObjectID());
    }

    private void populateTabs(@Nullable List<Area> allAreas) {
        // Both fragments and titles are cleared here so a reload starts from empty lists.
        pagerAdapter.fragments.clear();
        pagerAdapter.titles.clear();
        // tableArea is derived from the table references and selectedArea from tableArea; the
        // grade-1 area whose ID equals selectedArea's becomes the tab opened first.
        Area tableArea = CommonBussiness.getAreaOfReferences(allAreas, tableReferences);
        Area selectedArea = CommonBussiness.getTopLevelArea(allAreas, tableArea);
        // Stays 0, the all-areas tab, when no area matches or the floor-plan tab is off.
        int selectedPos = 0;

        SplitOrderMapFragment splitOrderMapFragment = new SplitOrderMapFragment();
        splitOrderMapFragment.setOrder(order);
        splitOrderMapFragment.setSelectionHolder(this);
        // The first page gets no area list and no area, and is titled as the all-areas tab.
        splitOrderMapFragment.setAreaData(null, null);

        pagerAdapter.fragments.add(splitOrderMapFragment);
        pagerAdapter.titles.add(getString(R.string.move_item_tab_all));

        if (MobileTabMainActivity.isFloorPlanTabEnabled()) {
            if (allAreas != null) {
                for (int i = 0; i < allAreas.size(); i++) {
                    Area a = allAreas.get(i);
                    // Only grade-1 areas get their own tab; deeper areas reach their parent's page
                    // through its children list.
                    if (a != null && a.getGrade() == 1) {
                        List<Area> children = CommonBussiness.getAreasBelow(allAreas, a);
                        // && binds tighter than ||, so a tab is added when the area has a map or
                        // at least one area below it; an area with neither is skipped.
                        if (a.isHasMap() || children != null && children.size() > 0) {
                            SplitOrderMapFragment areaMapFragment = new SplitOrderMapFragment();
                            areaMapFragment.setOrder(order);
                            areaMapFragment.setAreaData(children, a);
                            if (selectedArea != null && selectedArea.getAreaID() != null && a.getAreaID().equals(selectedArea.getAreaID())) {
                                // The fragment count before adding is the index this page will
                                // take: with the all tab at 0 and one area tab already added, a
                                // match here gets index 2.
                                selectedPos = pagerAdapter.fragments.size();
                                // Inside a top-level tab that has sub-areas, the page is told to
                                // preselect tableArea.
                                if (children != null && children.size() > 0) {
                                    areaMapFragment.setSelectedArea(tableArea);
                                }
                            }
                            areaMapFragment.setSelectionHolder(this);
                            pagerAdapter.fragments.add(areaMapFragment);
                            // Tab text prefers the area's description and falls back to its name
                            // when the description is null or empty.
                            if (!TextUtils.isEmpty(a.getDescription()))
                                pagerAdapter.titles.add(a.getDescription());
                            else
                                pagerAdapter.titles.add(a.getAreaName());
                        }
                    }
                }
            }
            viewPager.setCurrentItem(selectedPos);
            tabLayout.setVisibility(View.VISIBLE);
        } else {
            tabLayout.setVisibility(View.GONE);
        }

        // Posted so the TabLayout binds to the pager on a later pass of the main queue, after the
        // adapter below is set.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                tabLayout.setupWithViewPager(viewPager);
            }
        });
        viewPager.setAdapter(pagerAdapter);
        // Set after the adapter so the pager opens on the tab chosen above.
        viewPager.setCurrentItem(selectedPos);
    }

    private void configureTabs() {
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
    }

    private void loadAreas() {
        try {
            // Any error reading areas or building tabs is logged, so callers such as the retry
            // button and the reload event never receive it.
            List<Area> allAreas = SQLiteAreaBL.getInstance().getAllAreaMobile();
            populateTabs(allAreas);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void initView(View view) {
        viewPager = (ViewPager) view.findViewById(R.id.viewpagerMap);
        titleView = (TextView) view.findViewById(R.id.title_toolbar);
        loadingView = (ViewLoading) view.findViewById(R.id.viewLoading);
        TextView orderTitleView = view.findViewById(R.id.title_toolbar2);
        ImageView btnSetting = view.findViewById(R.id.ivSetting);
        btnSetting.setVisibility(View.GONE);
        pagerAdapter = new MapPagerAdapter(getChildFragmentManager());
        // Keeps up to ten pages on each side alive, so switching among area tabs does not recreate
        // their fragments.
        viewPager.setOffscreenPageLimit(10);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Selecting a page reloads its data through refreshCurrentTab.
                refreshCurrentTab();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        backButton = (ImageView) view.findViewById(R.id.btnLeft);
        backButton.setOnClickListener(backClickListener);
        setTitle(getString(R.string.common_tab_floor_plan));
        backButton.setImageResource(R.drawable.ic_previous);
        orderTitleView.setVisibility(View.VISIBLE);
        // Reads order, so setOrder must be called before the view is built.
        orderTitleView.setText(BookingTextHelper.getOrderTitle(order));

        // Set after setTitle above, so the toolbar ends up showing the merge-order label.
        titleView.setText(getString(R.string.merge_order_label_title));

        tabLayout = (TabLayout) view.findViewById(R.id.tabLayoutMap);
        configureTabs();
        btnSetting.setImageResource(R.drawable.ic_action_search_while);

    }

    @Override
    public int getLayoutId() {
        return R.layout.mobile_fragment_map_split_exists_order;
    }

    public OrderWrapper getOrderWrapper() {
        return orderWrapper;
    }

    public void refreshCurrentTab() {
        try {
            // The cast holds because populateTabs adds only SplitOrderMapFragment pages; any
            // failure in the lookup or load is logged instead of thrown.
            SplitOrderMapFragment currentTabFragment = (SplitOrderMapFragment)
                                                               pagerAdapter.getItem(viewPager.getCurrentItem());
            currentTabFragment.loadData();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    public void setTableReferences(List<DinningTableReference> tableReferences) {
        this.tableReferences = tableReferences;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and unregistered in onDestroy, so the subscription lasts exactly
        // the fragment's lifetime.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Runs on the main thread because rebuilding tabs touches views; each event rereads areas and
     * rebuilds every tab from scratch.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent( OnReloadSplitOrder eventBusMessage) {
        try {
            loadAreas();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Blocks repeat taps for the default delay before passing the back press to the
            // activity.
            ViewClickHelper.preventDoubleClick(v, ViewClickHelper.DEFAULT_DELAY);

            backButton.setImageResource(R.drawable.ic_previous);
            getActivity().onBackPressed();
        }
    };

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The loading view's retry button repeats the same area load as the initial call below.
        loadingView.setOnClickBtnTry(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewClickHelper.preventDoubleClick(v, ViewClickHelper.DEFAULT_DELAY);
                loadAreas();
            }
        });
        loadAreas();
    }

    public void setOrderWrapper(OrderWrapper orderWrapper) {
        this.orderWrapper = orderWrapper;
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    // Removes from the first list every reference that points to the same map object as one in the second list
    private void removeReferences(List<DinningTableReference> allTableReferences,
                                  List<DinningTableReference> removeOrRevert) {
        // Each entry of the second list removes at most one entry, the first match, because of the
        // break; matching uses isSameMapObject with the removal entry as its first argument.
        for (DinningTableReference tb : removeOrRevert) {
            for (int i = 0; i < allTableReferences.size(); i++) {
                if (isSameMapObject(tb, allTableReferences.get(i))) {
                    allTableReferences.remove(i);
                    break;
                }
            }
        }
    }

    public void updateTableReferences(OrderWrapper orderWrapper, boolean isCombine) {
        // A null wrapper leaves the references untouched.
        if (orderWrapper != null) {
            List<DinningTableReference> tableReferences = null;
            try {
                // Fetches the wrapped order's table references from the local database.
                tableReferences = SQLiteOrderBL.getInstance().getDinningTableReferenceByOrderID(orderWrapper.getOrder().getOrderID());
                // Combining appends them to the held list, or adopts the fetched list when none is
                // held; otherwise matching entries are removed by map object.
                if (isCombine) {
                    if (this.tableReferences != null)
                        this.tableReferences.addAll(tableReferences);
                    else
                        this.tableReferences = tableReferences;
                } else {
                    removeReferences(this.tableReferences, tableReferences);
                }
            } catch (Exception e) {
                // Any error is printed and the method returns normally.
                e.printStackTrace();
            }
        }
    }

    public void setOrder(Order order) {
        this.order = order;
    }
}
