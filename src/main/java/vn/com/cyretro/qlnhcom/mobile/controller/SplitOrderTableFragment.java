/*
 * Lets the user pick tables for an order across paged area maps. Each top-level area (grade 1)
 * that has a map or sub-areas becomes one SelectTableMapFragment tab. setOrder, setSelectedTables,
 * setMode and setMapClickListener are expected before the view is built. initView then loads the
 * areas and the searchable table list, and onViewCreated builds the pages. An OnReloadSplitOrder
 * event on the EventBus clears the selection and rebuilds the pages. selectedTables is handed to
 * every page through setCheckedReferences and is turned into the subtitle by updateTitleText.
 * MapPageState.currentPage carries the open page index across rebuilds.
 */
package vn.com.cyretro.qlnhcom.mobile.controller;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AutoCompleteTextView;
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
import org.greenrobot.eventbus.ThreadMode;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.MainActivity;
import vn.com.cyretro.qlnhcom.adapter.ListviewSearchTableAdapter;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.CommonHelper;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.database.store.SQLiteAreaBL;
import vn.com.cyretro.qlnhcom.enums.TableOperation;
import vn.com.cyretro.qlnhcom.mobile.common.CommonBussiness;
import vn.com.cyretro.qlnhcom.mobile.common.MapPageState;
import vn.com.cyretro.qlnhcom.mobile.common.ViewClickHelper;
import vn.com.cyretro.qlnhcom.mobile.entities.MapObjectWrapper;
import vn.com.cyretro.qlnhcom.mobile.interfaces.IMapOnClick;
import vn.com.cyretro.qlnhcom.mobile.view.ViewLoading;
import vn.com.cyretro.qlnhcom.object.Area;
import vn.com.cyretro.qlnhcom.object.DinningTableReference;
import vn.com.cyretro.qlnhcom.object.MapObject;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.event.OnReloadSplitOrder;

public class SplitOrderTableFragment extends BaseFragment {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private MapPagerAdapter pagerAdapter;
    private TextView txtTitle, txtSubTitle;
    private ImageView btnSearch;
    private AutoCompleteTextView edtSearch;
    private ViewLoading viewLoading;
    // Data
    private List<Area> areas;
    /**
     * SELECT_TABLE by default. CHANGE_TABLE changes the title and makes buildPages empty the
     * selection and pass the initial references to each page as originals.
     */
    private TableOperation mode = TableOperation.SELECT_TABLE;

    /**
     * Kept parallel to pagerAdapter.fragments, so index j holds the area of page j; the search
     * click uses it to map a table to its page.
     */
    private List<Area> pageAreas;
    /**
     * The same list object given to setSelectedTables, not a copy, so checks made by the pages are
     * visible to the caller through getSelectedDinningTables.
     */
    private List<DinningTableReference> selectedTables;
    private Order order;

    /**
     * holder
     */
    private IMapOnClick mapOnClick;

    /**
     * List map search
     */
    private List<MapObject> lstTables;



    /**
     * Vector DinningTableReference load ban dau
     */
    private List<DinningTableReference> vtInitialDinningTableReference;
    /**
     * Item click
     */
    private ListviewSearchTableAdapter.ITableClick itemClick = new ListviewSearchTableAdapter.ITableClick() {
        // The target page is the first grade-1 page area whose MISACode is a prefix of the
        // table's; for example, area "A01" matches table "A01.05". The table is then looked up by
        // MapObjectID among the page's wrappers. If it is found, it is checked when not already
        // checked, recorded, its row refreshed and the list scrolled to it.
        @Override
        public void onItemClick(MapObject dinningTable) {
            try {
                // Clears the search box and its dropdown before jumping, so the suggestions do not
                // cover the page.
                MISACommon.hideKeyboardFromViewAndContext(edtSearch,getContext());
                edtSearch.dismissDropDown();
                edtSearch.setText("");
                int i = 0;
                for (int j = 0; j < pageAreas.size(); j++) {
                    Area area = pageAreas.get(j);
                    if (area.getGrade() == 1 && dinningTable.getMISACode().startsWith(area.getMISACode())) {
                        selectPage(j);
                        int currentSelect = viewPager.getCurrentItem();
                        // The cast holds because buildPages only adds SelectTableMapFragment
                        // pages, and getCurrentItem already returns j after selectPage.
                        SelectTableMapFragment currentPage = (SelectTableMapFragment) pagerAdapter.getItem(currentSelect);
                        List<MapObjectWrapper> items = currentPage.getWrappers();
                        for (i = 0; i < items.size(); i++) {
                            MapObjectWrapper entity = items.get(i);
                            if (TextUtils.equals(entity.getMapObject().getMapObjectID(),dinningTable.getMapObjectID())) {
                                if (!entity.isCheck()) {
                                    entity.setCheck(true);
                                    currentPage.addCheckedReference(entity);
                                    currentPage.getMapAdapter().notifyItemChanged(i);
                                }
                                currentPage.getMapRecycler().scrollToPosition(i);
                                break;
                            }
                        }
                        // i equals the size only when the loop ended without a break, including an
                        // empty page where i stays 0. In that case the table sits in a sub-area
                        // that is not shown, so that sub-area is reloaded and searched again.
                        if (i == items.size()) {
                            List<Area> subAreas = currentPage.getAreas();
                            for (Area child : subAreas) {
                                if (TextUtils.equals(child.getAreaID(), dinningTable.getAreaID())) {
                                    currentPage.reloadArea(child.getAreaID());
                                    List<MapObjectWrapper> wrappers = currentPage.getWrappers();
                                    for (i = 0; i < wrappers.size(); i++) {
                                        MapObjectWrapper entity = wrappers.get(i);
                                        if (TextUtils.equals(entity.getMapObject().getMapObjectID(),dinningTable.getMapObjectID())) {
                                            if (!entity.isCheck()) {
                                                entity.setCheck(true);
                                                currentPage.addCheckedReference(entity);
                                                currentPage.getMapAdapter().notifyItemChanged(i);
                                            }
                                            currentPage.getMapRecycler().scrollToPosition(i);
                                            // Sets the area label from the description, falling
                                            // back to the area name when it is empty.
                                            currentPage.getArenaText().setText(!TextUtils.isEmpty(child.getDescription()) ? child.getDescription() : child.getAreaName());
                                            break;
                                        }
                                    }
                                    break;
                                }
                            }
                        }
                        // Only the first matching page is handled; the subtitle is refreshed to
                        // list the new selection.
                        updateTitleText();
                        break;
                    }
                }
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }
    };

    private View.OnClickListener onBackListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Switches the icon and hides the keyboard before passing the back press to the
            // activity.
            ViewClickHelper.preventDoubleClick(v, ViewClickHelper.DEFAULT_DELAY);
            backButton.setImageResource(R.drawable.ic_previous);
            MISACommon.hideKeyboardFromActivity(getActivity());
            getActivity().onBackPressed();
        }
    };

    private TextWatcher tb = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            try {
                if (TextUtils.equals(edtSearch.getText(), "")) {
                    btnSearch.setImageResource(R.drawable.ic_search);
                } else {
                    btnSearch.setImageResource(R.drawable.ic_cancel_grey600_36dp);
                }
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }
    };


    /**
     * Cac buoc tao page
     * 1. Truyen ban vao cec fragment con. De gan trang thai cho chung tracking trang thai ban
     * 2. Tao moi cac framgnet con. Active cac fragment dang duoc chon.
     *
     * @param areaList
     */
    private void buildPages(List<Area> areaList) {
        // Clears the old pages, titles and page areas and sets the adapter again, so a rebuild
        // caused by a reload event or a retry starts fresh.
        pagerAdapter.fragments.clear();
        pagerAdapter.titles.clear();
        pageAreas.clear();
        // Setting the adapter again makes the pager drop the pages it shows before the new ones
        // are added.
        viewPager.setAdapter(pagerAdapter);
        int cIndex = 0;
        // top is the area that CommonBussiness derives from the selected references, and
        // defaultArea is the top-level area it returns for top; that area's page opens first.
        Area top = CommonBussiness.getAreaOfReferences(areaList, selectedTables);
        Area defaultArea = CommonBussiness.getTopLevelArea(areaList, top);
        List<DinningTableReference> originalReference = null;
        // Copies the initial references before emptying the live list, so pages in this mode start
        // with no checks but still know the originals. In other modes originalReference stays
        // null.
        if(mode == TableOperation.CHANGE_TABLE && selectedTables != null){
            originalReference = new ArrayList<>(vtInitialDinningTableReference);
            selectedTables.clear();
        }
        for (int i = 0; i < areaList.size(); i++) {
            Area area = areaList.get(i);
            // Grade-1 areas with neither a map nor sub-areas get no page, and cIndex does not
            // advance for them, so cIndex always equals the next page's position. For example,
            // with X (no map, no sub-areas) then Y (map), Y is page 0.
            if (area != null && area.getGrade() == 1) {
                List<Area> subAreas = CommonBussiness.getAreasBelow(areaList, area);
                if (area.isHasMap() || (subAreas != null && subAreas.size() > 0)) {
                    SelectTableMapFragment selectTableMapFragment = new SelectTableMapFragment();
                    selectTableMapFragment.setOrder(order);
                    selectTableMapFragment.setAreas(subAreas, area);
                    selectTableMapFragment.setMapClickListener(mapOnClick);
                    if (defaultArea != null && defaultArea.getAreaID() != null
                            && area.getAreaID().equals(defaultArea.getAreaID())) {
                        MapPageState.currentPage = cIndex;
                        // Preselects the referenced sub-area only on a page that has sub-areas.
                        if (subAreas != null && subAreas.size() > 0) {
                            selectTableMapFragment.setSelectedArea(top);
                        }
                    }
                    selectTableMapFragment.setCheckedReferences(selectedTables);
                    selectTableMapFragment.setOriginalReferences(originalReference);
                    pagerAdapter.fragments.add(selectTableMapFragment);
                    pageAreas.add(area);
                    // The tab title uses the description and falls back to the area name.
                    if (!TextUtils.isEmpty(area.getDescription())) {
                        pagerAdapter.titles.add(area.getDescription());
                    } else {
                        pagerAdapter.titles.add(area.getAreaName());
                    }
                    cIndex++;
                }
            }
        }
        // Tab binding is posted to run after the current work on the tab layout's queue; errors in
        // it are only printed.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                try {
                    tabLayout.setupWithViewPager(viewPager);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Resets a stale index left from an earlier screen, including one equal to cIndex, one past
        // the last page.
        if (MapPageState.currentPage >= cIndex) {
            MapPageState.currentPage = 0;
        }
        // Opens the page index, then tells the adapter its page set changed.
        viewPager.setCurrentItem(MapPageState.currentPage);
        pagerAdapter.notifyDataSetChanged();
    }

    /**
     * Load bàn
     */
    private void loadMapObjects() {
        try {
            // Each initial MapObjectID is followed by "_"; for example, T1 and T2 give "T1_T2_",
            // and no references give an empty string. The string is passed with the merge-table
            // option flag. On failure lstTables keeps its previous value.
            StringBuilder ids = new StringBuilder();
            for (DinningTableReference table: vtInitialDinningTableReference) {
                ids.append(table.getMapObjectID() + "_");
            }
            lstTables = SQLiteAreaBL.getInstance().getAllMapObjectIsTable(MainActivity.isOptionAllowMergeTable(), ids.toString());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Khoi tao cac tab
     */
    @SuppressLint("WrongConstant")
    private void setupTabs() {
        // Tabs fill the width and scroll when they overflow; the lint suppression covers the
        // constants these setters take.
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
    }

    private void loadAreas() {
        try {
            // Any failure is only printed, leaving whatever pages were already set.
            buildPages(areas);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initView(View view) {
        try {
            // A failed query is logged and leaves areas as it was.
            areas = SQLiteAreaBL.getInstance().getAllAreaMobile();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        pageAreas = new ArrayList<>();
        viewPager = view.findViewById(R.id.viewpagerMap);
        txtTitle = view.findViewById(R.id.title_toolbar);
        txtSubTitle = view.findViewById(R.id.title_toolbar2);
        viewLoading = view.findViewById(R.id.viewLoading);
        ImageView btnSetting = view.findViewById(R.id.ivSetting);
        btnSetting.setVisibility(View.GONE);
        pagerAdapter = new MapPagerAdapter(getChildFragmentManager());
        // The pager keeps up to 10 pages on either side of the current one alive, so most area
        // pages keep their state while the user swipes.
        viewPager.setOffscreenPageLimit(10);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Records the page so a later rebuild reopens it.
                MapPageState.currentPage = i;
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        backButton = view.findViewById(R.id.btnLeft);
        backButton.setOnClickListener(onBackListener);
        setToolbarTitle(getString(R.string.title_booking_arrange_table));
        // Runs before updateTitleText, which reads both selectedTables and order, so
        // setSelectedTables and setOrder must already have been called.
        CommonHelper.setOrderTableInfo(selectedTables, order);
        if (mode == TableOperation.CHANGE_TABLE) {
            txtTitle.setText(getString(R.string.order_list_btn_move_table));
        }
        updateTitleText();
        txtSubTitle.setVisibility(View.VISIBLE);
        // Tab
        tabLayout = view.findViewById(R.id.tabLayoutMap);
        setupTabs();
        // Search
        btnSetting.setImageResource(R.drawable.ic_action_search_while);
        edtSearch = view.findViewById(R.id.actTableName);
        loadMapObjects();
        ListviewSearchTableAdapter adapter = new ListviewSearchTableAdapter(getActivity(), 0, 0, lstTables);
        adapter.setTableClickListener(itemClick);
        // Suggestions appear after a single typed character.
        edtSearch.setThreshold(1); //Khong hien thi list khi nhan ky tu trung
        edtSearch.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        btnSearch = view.findViewById(R.id.ivSearchAction);
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // An empty box focuses itself and shows the keyboard; otherwise the click
                    // clears the text and restores the search icon.
                    if (TextUtils.equals(edtSearch.getText(), "")) {
                        edtSearch.requestFocus();
                        MISACommon.showKeyboard(edtSearch, getContext());
                    } else {
                        edtSearch.setText("");
                        btnSearch.setImageResource(R.drawable.ic_search);
                    }
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }

            }
        });
        edtSearch.addTextChangedListener(tb);
    }

    @Override
    public int getLayoutId() {
        return R.layout.mobile_fragment_map_split_select_order;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    /**
     * Returns the live list, not a copy.
     */
    public List<DinningTableReference> getSelectedDinningTables() {
        return selectedTables;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here and unregistering in onDestroy ties event delivery to this fragment's
        // lifetime.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Runs on the main thread; the shared selection is emptied before the pages are rebuilt.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OnReloadSplitOrder ev) {
        try {
            selectedTables.clear();
            loadAreas();
        }catch (Exception ex){
            MISACommon.logException(ex);
        }
    }
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The retry button and the first build both call loadAreas, and both need the views
        // assigned in initView.
        viewLoading.setOnClickBtnTry(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewClickHelper.preventDoubleClick(view, ViewClickHelper.DEFAULT_DELAY);
                loadAreas();
            }
        });
        loadAreas();
    }

    public void setMapClickListener(IMapOnClick mapClickListener) {
        this.mapOnClick = mapClickListener;
    }

    /**
     * Updates MapPageState too, so a rebuild reopens this page.
     */
    public void selectPage(int pageIndex) {
        try {
            viewPager.setCurrentItem(pageIndex);
            MapPageState.currentPage = pageIndex;
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Null becomes a new empty list. The initial copy is separate, so later checks change
     * selectedTables but not vtInitialDinningTableReference.
     */
    public void setSelectedTables(List<DinningTableReference> refs) {
        if (refs == null) {
            refs = new ArrayList<>();
        }
        vtInitialDinningTableReference = new ArrayList<>();
        vtInitialDinningTableReference.addAll(refs);
        selectedTables = refs;
    }

    /**
     * Needs txtTitle, so it is only valid after initView has assigned it.
     */
    public void setToolbarTitle(String title) {
        txtTitle.setText(title);
    }

    public void setMode(TableOperation type) {
        this.mode = type;
    }

    /**
     * Names are joined with ", "; for example, B1 and B2 give "B1, B2". The subtitle is the
     * order-number prefix plus the order number, and the formatted table label is added only when
     * at least one table is selected.
     */
    public void updateTitleText() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < selectedTables.size(); i++) {
            if (i == selectedTables.size() - 1) {
                sb.append(selectedTables.get(i).getDinningTableName());
            } else {
                sb.append(selectedTables.get(i).getDinningTableName() + ", ");
            }
        }
        StringBuilder subTitle = new StringBuilder();
        subTitle.append(MISACommon.getOrderNoPrefix());
        subTitle.append(order.getOrderNo());
        if (!TextUtils.isEmpty(sb.toString())) {
            subTitle.append(" ");
            subTitle.append(String.format(MyApplication.getAppContext()
                    .getString(R.string.common_label_group_double),
                    MyApplication.getAppContext().getString(R.string.common_label_table_prefix), sb.toString()));
        }
        txtSubTitle.setText(subTitle.toString());
    }

    public void setOrder(Order order) {
        this.order = order;
    }
}
