/*
 * Shows the floor-plan screen as a tabbed ViewPager with one page per top-level area, and keeps
 * the visible page in step with order changes. After the view is created, loadAreaData reads every
 * area through SQLiteAreaBL, buildPages turns each grade-1 area that has a map or child areas into
 * a MapObjectFragmentMobile page, and setupViewPager attaches the resulting adapter and reopens
 * the page stored in MapPageState.currentPage. Selecting a page, an OnOrderIDChanged event or
 * reloadOrDefer asks the current page's fragment to reload. reloadOrDefer keeps a request in
 * pendingReload while the fragment is stopped, and onResume runs it.
 */
package vn.com.cyretro.qlnhcom.mobile.controller;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import base.BaseFragment;
import base.MapPagerAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.database.store.SQLiteAreaBL;
import vn.com.cyretro.qlnhcom.fragment.NoConnectToServerFragment;
import vn.com.cyretro.qlnhcom.mobile.common.CommonBussiness;
import vn.com.cyretro.qlnhcom.mobile.common.MapPageState;
import vn.com.cyretro.qlnhcom.mobile.common.MobileCommunicateDataThread;
import vn.com.cyretro.qlnhcom.mobile.common.ViewClickHelper;
import vn.com.cyretro.qlnhcom.mobile.event.OnOrderIDChanged;
import vn.com.cyretro.qlnhcom.mobile.view.ViewLoading;
import vn.com.cyretro.qlnhcom.object.Area;
import vn.com.cyretro.qlnhcom.object.DinningTableReference;

/**
 * View sơ đồ chính
 *
 */
public class MapMainFragment extends BaseFragment {
    //region Fields
    /**
     * instance
     */
    public static MapMainFragment instance;
    /**
     * viewPager nội dung sơ đồ
     */
    private ViewPager viewPager;
    /**
     * Tab sơ đồ
     */
    private TabLayout tabLayout;
    /**
     * Tiêu đề màn hình
     */
    private TextView titleView;
    /**
     * lựa chọn sơ đồ
     */
    public static int selectedPage;
    /**
     * Its retry button reruns loadAreaData; the listener is attached in onViewCreated.
     */
    private ViewLoading viewLoading;
    private List<DinningTableReference> tables;
    /**
     * Starts as an empty adapter in setupView and is replaced by each buildPages call;
     * setupViewPager attaches whichever adapter the field holds at that moment.
     */
    private MapPagerAdapter pagerAdapter;
    /**
     * True between onStart and onStop; reloadOrDefer reads it to choose between reloading now and
     * deferring.
     */
    private boolean started;
    /**
     * Set when a reload is asked for while stopped; several such requests collapse into one, which
     * onResume runs and then clears.
     */
    private boolean pendingReload;



    //endregion

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The static instance is reassigned in several lifecycle callbacks and in the page
        // listener, so it points at the most recently active fragment until that one is destroyed.
        instance = this;
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void initView(View view) {
        super.initView(view);
    }

    /**
     * đồng bộ view chính
     *
     */
    private void setupViewPager() {
        try {
            // The adapter must be attached before setupWithViewPager so the tabs are built from
            // the new pages.
            viewPager.setAdapter(pagerAdapter);
            tabLayout.setupWithViewPager(viewPager);
            // A stored page beyond the last index falls back to the first page: with 3 pages,
            // indexes 0 to 2 are kept and 3 resets to 0.
            if (MapPageState.currentPage > pagerAdapter.getCount() - 1) {
                MapPageState.currentPage = 0;
            }
            viewPager.setCurrentItem(MapPageState.currentPage);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Khởi tạo tab sơ đồ
     *
     *
     */
    @SuppressLint("all")
    private void setupTabs() {
        // Scrollable mode lets many area tabs sit in one row that scrolls sideways instead of
        // being squeezed.
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.mobile_fragment_map_main;
    }

    /**
     * Hiển thị màn hình cho fragment
     */
    @Override
    public void setupView(View convertView) {
        try {
            instance = this;
            //region Find view by id
            viewPager = (ViewPager) convertView.findViewById(R.id.viewpagerMap);
            titleView = (TextView) convertView.findViewById(R.id.title_toolbar_center);
            viewLoading = (ViewLoading) convertView.findViewById(R.id.viewLoading);
            TextView tvDate = convertView.findViewById(R.id.title_toolbar2);
            final ImageView ivSetting = (ImageView) convertView.findViewById(R.id.ivSetting);
            ivSetting.setVisibility(View.GONE);

            // Placeholder adapter on the child fragment manager; buildPages replaces it with one
            // that holds the area pages.
            pagerAdapter = new MapPagerAdapter(getChildFragmentManager());
            View btnCancel = convertView.findViewById(R.id.btnCancel);

            // Each page change stores the index in the shared MapPageState and reloads that page,
            // so the shown page has fresh data and the next setupViewPager reopens the same area.
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int i) {
                    try {
                        MapMainFragment.instance = MapMainFragment.this;
                        MapPageState.currentPage = i;
                        MapMainFragment.instance.reloadCurrentMap();
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });


            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // preventDoubleClick guards against a fast second tap triggering the back
                        // action twice.
                        ViewClickHelper.preventDoubleClick(view, ViewClickHelper.DEFAULT_DELAY);
                        getActivity().onBackPressed();
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            });
            // The back button is hidden and given a no-op listener, so a tap does nothing even if
            // it is shown by other code.
            backButton = (ImageView) convertView.findViewById(R.id.btnLeft);
            backButton.setVisibility(View.GONE);
            backButton.setOnClickListener(emptyClickListener);

            //endregion

            setTitle(getString(R.string.common_tab_floor_plan));

            //Tên view
            titleView.setText(getString(R.string.common_tab_floor_plan));
            tvDate.setVisibility(View.GONE);

            convertView.findViewById(R.id.layoutBottom).setVisibility(View.GONE);
            tabLayout = (TabLayout) convertView.findViewById(R.id.tabLayoutMap);
            setupTabs();

            ivSetting.setImageResource(R.drawable.ic_action_search_while);

            convertView.findViewById(R.id.lnOptionMerge).setVisibility(View.GONE);

            // The lookup by tag keeps only one no-connection fragment when the view is rebuilt and
            // the child manager already holds one; commitAllowingStateLoss lets the add go through
            // even after state has been saved.
            try {
                NoConnectToServerFragment noConnectToServerFragment = (NoConnectToServerFragment) getChildFragmentManager().findFragmentByTag(NoConnectToServerFragment.class.getSimpleName());
                if (noConnectToServerFragment == null) {
                    getChildFragmentManager()
                            .beginTransaction()
                            .add(R.id.frmNoConnection, new NoConnectToServerFragment(), NoConnectToServerFragment.class.getSimpleName())
                            .commitAllowingStateLoss();
                }
            } catch (Exception e) {
                MISACommon.logException(e);
            }

        } catch (Exception e) {
            MISACommon.logException(e);
        }

    }

    /**
     * Xây dựng các trang sơ đồ (các tab sơ đồ)
     *
     * @param areas danh sách tất cả các sơ đồ trong cửa hàng
     */
    public void buildPages(List<Area> areas) {
        // A null or empty list leaves the current adapter and the stored page untouched.
        if (areas != null && areas.size() > 0) {
            // A fresh adapter per build keeps no pages from an earlier load.
            pagerAdapter = new MapPagerAdapter(getChildFragmentManager());
            pagerAdapter.fragments.clear();
            int position = 0;
            for (Area area : areas) {
                // Only grade-1 areas become pages; their descendants from
                // CommonBussiness.getAreasBelow go to that page. An area with no map of its own
                // and no child areas is skipped and takes no position.
                if (area != null && area.getGrade() == 1) {
                    List<Area> chileAreas = CommonBussiness.getAreasBelow(areas, area);
                    if (!area.isHasMap() && (chileAreas == null || chileAreas.size() <= 0)) {
                        continue;
                    }
                    MapObjectFragmentMobile mapFragment = new MapObjectFragmentMobile();
                    // position counts only pages actually added, so it matches the page index: for
                    // areas A (skipped), B and C, B gets 0 and C gets 1.
                    mapFragment.setPosition(position);
                    mapFragment.setAreas(chileAreas, area);
                    mapFragment.setDinningTableReferences(tables);
                    pagerAdapter.fragments.add(mapFragment);
                    // The tab title prefers the description and falls back to the area name when
                    // the description is null or empty.
                    if (!TextUtils.isEmpty(area.getDescription())) {
                        pagerAdapter.titles.add(area.getDescription());
                    } else {
                        pagerAdapter.titles.add(area.getAreaName());
                    }
                    position += 1;
                }
            }
            // position now equals the page count; with 2 pages a stored 5 resets to 0 here, while
            // a stored 2 is left for the check in setupViewPager.
            if (MapPageState.currentPage > position) {
                MapPageState.currentPage = 0;
            }
        }
    }

    /**
     * reload lại view màn hình
     */
    public void reloadCurrentMap() {
        try {
            // The page fragment is looked up by the pager's current index; if the lookup table or
            // the fragment at that index is missing, nothing is reloaded.
            if (MapObjectFragmentMobile.instancesByPosition == null) return;
            final MapObjectFragmentMobile mapObject = MapObjectFragmentMobile.instancesByPosition
                    .get(viewPager.getCurrentItem());
            if (mapObject != null) {
                // The map adapter's tables are refreshed only after the page reports its reload
                // done, so they are drawn from the reloaded data.
                mapObject.reloadData(new MapObjectFragmentMobile.ICallbackReload() {
                    @Override
                    public void reloadDone() {
                        mapObject.getMapAdapter().refreshTables();
                    }
                });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * reload lại view khi khi Activity onstart
     */
    public void reloadOrDefer() {
        // While stopped, the request is only recorded and onResume performs it.
        if (started) reloadCurrentMap();
        else pendingReload = true;
    }

    /**
     * load data cho bàn và khu vực
     */
    public void loadAreaData() {
        try {
            // Gives areas a non-null list before the load replaces it.
            if (areas == null)
                areas = new ArrayList<Area>();
            // buildPages runs from getData and setupViewPager from fillData, so the adapter
            // attached is the one the page build left in pagerAdapter.
            new MobileCommunicateDataThread(getActivity(), new MobileCommunicateDataThread.ICommunicateData() {
                @Override
                public void fillData() {
                    setupViewPager();

                }

                @Override
                public void getData() {
                    try {
                        // A null result skips the page build, so the previous adapter stays in
                        // place.
                        areas = SQLiteAreaBL.getInstance().getAllAreaMobile();
                        if (areas != null)
                            buildPages(areas);
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }
            });
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Moves the pager and records the index in the static selectedPage; the page listener also
     * updates MapPageState.currentPage when the page actually changes.
     */
    public void selectPage(int lastPage) {
        try {
            viewPager.setCurrentItem(lastPage);
            selectedPage = lastPage;
        } catch (Exception ex) {
            MISACommon.logException(ex);

        }
    }

    protected List<Area> areas;

    /**
     * titleView must already be found, which setupView does before calling this.
     */
    public void setTitle(String description) {
        titleView.setText(description);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both the retry button and the first view creation run the same loadAreaData.
        viewLoading.setOnClickBtnTry(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewClickHelper.preventDoubleClick(v, ViewClickHelper.DEFAULT_DELAY);
                loadAreaData();
            }
        });
        loadAreaData();
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        instance = this;

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        instance = this;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so events arrive even while stopped or
        // before the view exists, which is why onEvent checks viewPager for null.
        EventBus.getDefault().register(this);
        instance = this;
        MyApplication.getInstance().getAppHelper().setCurrentScreen(getActivity(), "Màn hình sơ đồ bàn", "Màn hình sơ đồ bàn");

    }

    @Subscribe
    public void onEvent(OnOrderIDChanged event) {
        try {
            if (MapObjectFragmentMobile.instancesByPosition == null) return;
            if (viewPager == null) return;
            final MapObjectFragmentMobile mapObject = MapObjectFragmentMobile.instancesByPosition
                    .get(viewPager.getCurrentItem());
            if (mapObject != null) {
                mapObject.reloadData(new MapObjectFragmentMobile.ICallbackReload() {
                    @Override
                    public void reloadDone() {
                        try {
                            // Once the page has reloaded, popups for the entries listed in the
                            // event are dismissed on the map adapter.
                            mapObject.getMapAdapter().dismissPopupFor(event.getList());
                        } catch (Exception ex) {
                            MISACommon.logException(ex);
                        }
                    }
                });
            }

        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Runs the single deferred reload and clears the flag.
        if (pendingReload) {
            reloadCurrentMap();
            pendingReload = false;
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Clears the static reference only if it still points here, so destroying an older
        // fragment does not wipe a newer one.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        started = true;
    }

    @Override
    public void onStop() {
        // Cleared before the superclass stops, so later reload requests are deferred.
        started = false;
        super.onStop();
    }

    //region action
    /**
     * Action click btn left
     * Không làm gì
     */
    private View.OnClickListener emptyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };
}
//endregion
