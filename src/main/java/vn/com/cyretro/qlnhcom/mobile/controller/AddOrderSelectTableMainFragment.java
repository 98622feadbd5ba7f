/*
 * Lets the user pick dining tables for an order from area maps shown as tabbed pages, then hands
 * the chosen list to an IMapOnClick listener. A host supplies the order, the selected table
 * references and the mode through setters before the view is built. setSelectedTables keeps a
 * separate original copy, while the live list object is passed to every page fragment. initView
 * wires the toolbar, search box, note row and people counter, and onViewCreated builds the pages
 * through populatePages. The static MapPageState.currentPage remembers which page is shown.
 * Confirm runs concurrency, required-selection and area-price checks before reporting the
 * selection.
 */
package vn.com.cyretro.qlnhcom.mobile.controller;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import base.BaseFragment;
import base.MapPagerAdapter;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.MainActivity;
import vn.com.cyretro.qlnhcom.adapter.ListviewSearchTableAdapter;
import vn.com.cyretro.qlnhcom.business.CustomerBusiness;
import vn.com.cyretro.qlnhcom.common.CommonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;
import vn.com.cyretro.qlnhcom.database.store.SQLiteAreaBL;
import vn.com.cyretro.qlnhcom.dialog.ConfirmDialog;
import vn.com.cyretro.qlnhcom.dialog.KeyboardDialog;
import vn.com.cyretro.qlnhcom.dialog.MessageDialog;
import vn.com.cyretro.qlnhcom.enums.TableOperation;
import vn.com.cyretro.qlnhcom.fragment.NoConnectToServerFragment;
import vn.com.cyretro.qlnhcom.mobile.common.CommonBussiness;
import vn.com.cyretro.qlnhcom.mobile.common.MapPageState;
import vn.com.cyretro.qlnhcom.mobile.common.ViewClickHelper;
import vn.com.cyretro.qlnhcom.mobile.dialog.NoteTableMobileDialog;
import vn.com.cyretro.qlnhcom.mobile.dialog.PeopleCountDialog;
import vn.com.cyretro.qlnhcom.mobile.entities.MapObjectWrapper;
import vn.com.cyretro.qlnhcom.mobile.interfaces.IMapOnClick;
import vn.com.cyretro.qlnhcom.mobile.view.ViewLoading;
import vn.com.cyretro.qlnhcom.object.Area;
import vn.com.cyretro.qlnhcom.object.DinningTableReference;
import vn.com.cyretro.qlnhcom.object.MapObject;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

/**
 * Screen that hosts one AddOrderSelectTableFragment page per top-grade area and collects the
 * tables picked across all of them.
 */
public class AddOrderSelectTableMainFragment extends BaseFragment {

    /**
     * Receives the final selection on confirm; it is also handed to each page fragment in
     * populatePages.
     */
    private IMapOnClick mapClickListener;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private MapPagerAdapter pagerAdapter;
    /**
     * Every area read from SQLite in initView; stays null if that read throws.
     */
    private List<Area> allAreas;
    /**
     * Top-grade areas in the order their pages were added, so index i here matches pager page i;
     * the search handler relies on this.
     */
    private List<Area> pageAreas;
    // bản gốc.
    private List<DinningTableReference> originalTables;
    // bản đã chọn.
    private List<DinningTableReference> selectedTables;
    private TextView titleToolbar;
    private TextView subtitleToolbar;
    private ViewLoading loadingView;
    /**
     * Order being edited; it supplies the order number for the subtitle and the people count, and
     * when it is null the people view is hidden.
     */
    private Order order;
    private AutoCompleteTextView tableSearchInput;
    private ImageView searchIcon;
    /**
     * Tables offered in the search dropdown, loaded once in initView; stays null if the query
     * fails.
     */
    private List<MapObject> mapObjects;
    private LinearLayout layoutNoteTable;

    /**
     * Handles a pick from the search dropdown: clears the search, switches to the page of the
     * table's top area and checks the table there, loading the right sub-area map first if the
     * table is not on the map currently shown.
     */
    private ListviewSearchTableAdapter.ITableClick tableClickListener = new ListviewSearchTableAdapter.ITableClick() {
        @Override
        public void onItemClick(MapObject mapObject) {
            try {
                MISACommon.hideKeyboardFromViewAndContext(tableSearchInput, getContext());
                tableSearchInput.dismissDropDown();
                tableSearchInput.setText("");
                int i = 0;

                // Walks the page areas in order; if none matches, it returns without changing the
                // selection.
                while (true) {
                    if (i >= pageAreas.size())
                        return;
                    Area area = pageAreas.get(i);
                    // The first grade-1 area whose MISA code is a prefix of the table's code wins,
                    // e.g. area "K1" matches table "K1T3".
                    if (area.getGrade() == 1 && mapObject.getMISACode().startsWith(area.getMISACode())) {
                        selectPage(i);

                        // selectPage has just made page i current, so this is the fragment of the
                        // matched area.
                        AddOrderSelectTableFragment currentPageFragment = (AddOrderSelectTableFragment) pagerAdapter.getItem(viewPager.getCurrentItem());
                        List<MapObjectWrapper> mapObjectWrappers = currentPageFragment.getMapObjectWrappers();
                        boolean hasTableInAreaMap = false;
                        for (int j = 0; j < mapObjectWrappers.size(); j++){
                            if (TextUtils.equals(mapObjectWrappers.get(j).getMapObject().getMapObjectID(), mapObject.getMapObjectID())){
                                MapObjectWrapper mapObjectWrapper = mapObjectWrappers.get(j);
                                // A table that is already checked is not added twice, but the map
                                // still scrolls to it below.
                                if (!mapObjectWrapper.isCheck()){
                                    mapObjectWrapper.setCheck(true);
                                    currentPageFragment.addSelectedTable(mapObjectWrapper);
                                    currentPageFragment.getMapAdapter().notifyItemChanged(j);
                                }
                                currentPageFragment.getMapRecyclerView().scrollToPosition(j);
                                subtitleToolbar.setText(selectedTables.size() + "");
                                hasTableInAreaMap = true;
                                break;
                            }
                        }
                        // The table lives in a sub-area whose map is not the one shown, so look
                        // for the sub-area with the table's area ID.
                        if (!hasTableInAreaMap){
                            List<Area> listSubArea = currentPageFragment.getAreas();
                            for (Area subArea : listSubArea){
                                if (TextUtils.equals(subArea.getAreaID(), mapObject.getAreaID())){
                                    // loadAreaMap rebuilds the wrapper list, so it is read again
                                    // on the next line instead of reusing the old one.
                                    currentPageFragment.loadAreaMap(subArea.getAreaID());
                                    List<MapObjectWrapper> mapObjectWrappersNew = currentPageFragment.getMapObjectWrappers();
                                    for (int k = 0; k < mapObjectWrappersNew.size(); k++){
                                        MapObjectWrapper mapObjectWrapper = mapObjectWrappersNew.get(k);
                                        if (TextUtils.equals(mapObjectWrapper.getMapObject().getMapObjectID(), mapObject.getMapObjectID())){
                                            if (!mapObjectWrapper.isCheck()){
                                                mapObjectWrapper.setCheck(true);
                                                currentPageFragment.addSelectedTable(mapObjectWrapper);
                                                currentPageFragment.getMapAdapter().notifyItemChanged(k);
                                            }
                                            currentPageFragment.getMapRecyclerView().scrollToPosition(k);
                                            currentPageFragment.getAreaNameView().setText(subArea.getDescription());
                                            break;
                                        }
                                    }
                                    break;
                                }
                            }
                        }
                        // Refresh the subtitle and the note row from the updated selection.
                        updateSubtitle();
                        updateNoteVisibility();
                        // Leaves the while loop once the first matching area has been handled.
                        break;
                    }
                    i++;
                }
            } catch (Exception e) {
                // A failure is only logged, so the selection may be left partly applied.
                MISACommon.logException(e);
            }
        }
    };

    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Blocks a second tap on the same view within the default delay.
            ViewClickHelper.preventDoubleClick(v, ViewClickHelper.DEFAULT_DELAY);
            backButton.setImageResource(R.drawable.ic_previous);
            MISACommon.hideKeyboardFromActivity(getActivity());
            getActivity().onBackPressed();
        }
    };

    /**
     * SELECT_TABLE by default; CHANGE_TABLE changes the title, makes a selection mandatory on
     * confirm and clears the selection when pages are built.
     */
    private TableOperation selectMode = TableOperation.SELECT_TABLE;
    /**
     * Read from the database options in initView; together with a single selected table it decides
     * whether the note row shows.
     */
    private boolean isMergeAllowed = false;
    private View viewPeople;
    private TextView tvPeople;

    @Override
    public int getLayoutId() {
        return R.layout.mobile_fragment_add_order_select_table_main;
    }

    @Override
    protected void initData(Bundle bundle) {

    }

    @Override
    public void initView(View view) {

        // Read once when the view is created, so a later option change is seen only after the view
        // is rebuilt.
        isMergeAllowed = MISACommon.dbOptionValues.isOptionAllowMergeTable();

        view.findViewById(R.id.lnOptionMerge).setVisibility(View.GONE);

        try {
            // If this read throws, allAreas stays null and the exception from populatePages is
            // caught in loadAreaPages, leaving no pages.
            allAreas = SQLiteAreaBL.getInstance().getAllAreaMobile();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        pageAreas = new ArrayList<>();
        viewPager = view.findViewById(R.id.viewpagerMap);
        titleToolbar = view.findViewById(R.id.title_toolbar);
        subtitleToolbar = view.findViewById(R.id.title_toolbar2);
        loadingView = view.findViewById(R.id.viewLoading);
        final ImageView iv = view.findViewById(R.id.ivSetting);
        iv.setVisibility(View.GONE);
        layoutNoteTable = view.findViewById(R.id.layout_note_table);

        pagerAdapter = new MapPagerAdapter(getChildFragmentManager());
        // Keeps up to ten pages on each side of the current one alive, so their map state is not
        // rebuilt on each swipe.
        viewPager.setOffscreenPageLimit(10);
        final View btnDone = view.findViewById(R.id.btnOk);
        final View btnCancel = view.findViewById(R.id.btnCancel);
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewClickHelper.preventDoubleClick(v, ViewClickHelper.DEFAULT_DELAY);
                MISACommon.hideKeyboardFromActivity(getActivity());
                try {
                    // Confirm stops here whenever CommonBussiness reports a concurrency conflict
                    // for this order.
                    if (CommonBussiness.isOrderConcurrencyConflict(getActivity(), order,
                            getChildFragmentManager()))
                        return;

                    // CHANGE_TABLE always needs at least one table; SELECT_TABLE needs one only
                    // when MobileTabMainActivity says so; other modes pass straight through.
                    switch (selectMode) {
                        case CHANGE_TABLE:
                            if (selectedTables == null || selectedTables.size() == 0) {
                                new ToastMessageDialog(getActivity(), getString(R.string.create_order_msg_not_select_table)).show();
                                return;
                            }
                            break;
                        case SELECT_TABLE:
                            if (MobileTabMainActivity.isSelectTableRequired()) {
                                if (selectedTables == null || selectedTables.size() == 0) {
                                    new ToastMessageDialog(getActivity(), getString(R.string.create_order_msg_not_select_table)).show();
                                    return;
                                }
                            }
                            break;
                    }

                    // With sale policy by area, a move away from the original tables' area asks
                    // for price-change confirmation first, and only after that are tables from
                    // several areas refused.
                    if (MISACommon.dbOptionValues.isApplySalePolicyByArea()){
                        if (CommonBussiness.isAreaChanged(originalTables, selectedTables)) {
                            showChangePriceConfirm();
                            return;
                        }
                        if (!CommonBussiness.isSameAreaForAll(selectedTables)){
                            showNotSameAreaDialog();
                            return;
                        }
                    }
                    // Passes false here, while the price-change confirm dialog passes true for the
                    // same selection.
                    mapClickListener.onClickChoisedMap(false, selectedTables);
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Stored statically so the next build of the pages reopens on this page.
                MapPageState.currentPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewClickHelper.preventDoubleClick(v, ViewClickHelper.DEFAULT_DELAY);
                MISACommon.hideKeyboardFromActivity(getActivity());
                // Restores the original tables into the same list object in place, so the caller's
                // list and every page that holds it see the rollback.
                selectedTables.clear();
                selectedTables.addAll(originalTables);
                getActivity().onBackPressed();
            }
        });

        backButton = view.findViewById(R.id.btnLeft);

        // set listener
        backButton.setOnClickListener(backClickListener);

        setTitleText(getString(R.string.create_order_select_table_name));

        // initView reads selectedTables and order, so setSelectedTables and setOrder must be
        // called before the view is created.
        CommonHelper.setOrderTableInfo(selectedTables, order);
        // Overrides the title set just above when the screen is used to move an order.
        if (selectMode == TableOperation.CHANGE_TABLE) {
            titleToolbar.setText(getString(R.string.order_list_btn_move_table));
        }
        updateSubtitle();
        updateNoteVisibility();

        subtitleToolbar.setVisibility(View.VISIBLE);
        // The selected state lets the subtitle scroll when its layout uses marquee ellipsizing.
        subtitleToolbar.setSelected(true);

        tabLayout = view.findViewById(R.id.tabLayoutMap);
        setupTabs();

        // search table
        iv.setImageResource(R.drawable.ic_action_search_while);
        tableSearchInput = view.findViewById(R.id.actTableName);
        // Needs originalTables, so setSelectedTables must already have been called.
        loadMapObjects();
        ListviewSearchTableAdapter listTableAdater = new ListviewSearchTableAdapter(getActivity(),
                0, 0, mapObjects);
        listTableAdater.setTableClickListener(tableClickListener);
        // The dropdown opens after the first typed character.
        tableSearchInput.setThreshold(1);
        tableSearchInput.setAdapter(listTableAdater);
        listTableAdater.notifyDataSetChanged();
        searchIcon = view.findViewById(R.id.ivSearchAction);
        searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The search icon toggles: on an empty box it focuses and opens the keyboard,
                    // otherwise it clears the text and resets the icon.
                    if (TextUtils.equals(tableSearchInput.getText(), "")) {
                        tableSearchInput.requestFocus();
                        MISACommon.showKeyboard(tableSearchInput, getContext());
                    } else {
                        tableSearchInput.setText("");
                        searchIcon.setImageResource(R.drawable.ic_search);
                    }
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }
        });
        tableSearchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // Shows a search icon for an empty box and a cancel icon once text is typed.
                    if (TextUtils.equals(tableSearchInput.getText(), ""))
                        searchIcon.setImageResource(R.drawable.ic_search);
                    else
                        searchIcon.setImageResource(R.drawable.ic_cancel_grey600_36dp);
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }
        });

        layoutNoteTable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NoteTableMobileDialog dialog = new NoteTableMobileDialog();
                // The note row is shown only when exactly one table is selected, so index 0 is the
                // table whose note is edited.
                dialog.setNote(selectedTables.get(0).getTableNote());
                dialog.setDialogListener(new NoteTableMobileDialog.IDialogButtonOnClick() {
                    @Override
                    public void onClickAccept(String note) {
                        selectedTables.get(0).setTableNote(note);
                        updateSubtitle();
                    }

                    @Override
                    public void onClickCancel() {

                    }
                });
                dialog.show(getFragmentManager());
            }
        });

        try {
            // The tag lookup keeps a recreated view from adding a second no-connection fragment;
            // commitAllowingStateLoss lets the add go through even after state has been saved.
            NoConnectToServerFragment commentsFragment = (NoConnectToServerFragment) getChildFragmentManager().findFragmentByTag(NoConnectToServerFragment.class.getSimpleName());
            if (commentsFragment == null) {
                getChildFragmentManager().beginTransaction()
                        .add(R.id.frmNoConnection, new NoConnectToServerFragment(), NoConnectToServerFragment.class.getSimpleName()).commitAllowingStateLoss();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        viewPeople = view.findViewById(R.id.viewPeople);
        tvPeople = view.findViewById(R.id.tvPeople);
        viewPeople.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    showPeopleDialog();
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }
        });
        // Without an order there is no people count to show, so the view is hidden.
        if (order != null)
            CustomerBusiness.updatePaxCount(viewPeople, tvPeople, order.getNumberOfPeople());
        else
            viewPeople.setVisibility(View.GONE);
    }

    /**
     * Opens a number pad seeded with the order's people count; an accepted value above 9999 is
     * capped, then truncated to int, e.g. 12.7 becomes 12 and 15000 becomes 9999. Cancel leaves
     * the order unchanged.
     */
    private void showPeopleDialog() {
        PeopleCountDialog keyboardDialog = new PeopleCountDialog(getActivity(), Double.valueOf(order.getNumberOfPeople()),
                new KeyboardDialog.OnClickKeyboardDialog() {
                    @Override
                    public void onClickAccept(Double result) {
                        try {
                            if (result > 9999) {
                                result = 9999.;
                            }
                            order.setNumberOfPeople(result.intValue());
                            CustomerBusiness.updatePaxCount(viewPeople, tvPeople, result.intValue());
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }

                    @Override
                    public void onClickCancel(Double result) {

                    }
                });
        keyboardDialog.show(getActivity().getSupportFragmentManager(), "keyboard");
    }

    /**
     * Set tiêu đề cho màn chọn bàn.
     */
    public void setTitleText(String text) {
        titleToolbar.setText(text);
    }

    /**
     * Set mode mặc là chọn bàn hay chuyển bàn hay merge bàn
     */
    public void setSelectMode(TableOperation mode) {
        // Must be set before the view is created, since initView and populatePages read it.
        this.selectMode = mode;
    }

    /**
     * Builds "order number + table label": one table shows its name, joined to its note with a dot
     * if it has one (T5 with note VIP gives "T5.VIP"); several tables are joined as "T1, T2, T3";
     * with none only the order number is shown.
     */
    public void updateSubtitle() {
        StringBuilder tbString = new StringBuilder();
        if (selectedTables != null && selectedTables.size() == 1) {
            String note = selectedTables.get(0).getTableNote();
            if (note != null && !note.isEmpty())
                tbString.append(selectedTables.get(0).getDinningTableName() + "." + note);
            else
                tbString.append(selectedTables.get(0).getDinningTableName());
        } else {
            for (int i = 0; i < selectedTables.size(); i++) {
                if (i == selectedTables.size() - 1)
                    tbString.append(selectedTables.get(i).getDinningTableName());
                else
                    tbString.append(selectedTables.get(i).getDinningTableName() + ", ");
            }
        }

        StringBuilder subtitle = new StringBuilder();
        subtitle.append(MISACommon.getEmptyString());
        subtitle.append(order.getOrderNo());
        // The table part and its prefix are added only when at least one table name was built.
        if (!TextUtils.isEmpty(tbString.toString())) {
            subtitle.append(" ");
            subtitle.append(String.format(MyApplication.getInstance().getString(R.string.common_label_group_double),
                    MyApplication.getInstance().getString(R.string.common_label_table_prefix), tbString.toString()));
        }
        subtitleToolbar.setText(subtitle.toString());
    }

    /**
     * Set list order được chọn tại bàn.
     */
    public void setSelectedTables(List<DinningTableReference> tables) {
        if (tables == null) {
            tables = new ArrayList<>();
        }

        originalTables = new ArrayList<>();
        originalTables.addAll(tables);

        selectedTables = tables;
    }

    /**
     * Thiết lập listener cho sự kiện chọn map.
     */
    public void setMapClickListener(IMapOnClick listener) {
        this.mapClickListener = listener;
    }

    /**
     * Thiết lập setUpTabs.
     */
    private void setupTabs() {
        // Tabs fill the width when they fit and scroll when there are many areas.
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
    }

    /**
     * Any failure while building pages is printed and swallowed; the loading view's retry button
     * calls this again.
     */
    private void loadAreaPages() {
        try {
            populatePages(allAreas);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Populate các area trong map lên từng page.
     */
    private void populatePages(List<Area> areas) {
        // clear all
        pagerAdapter.fragments.clear();
        pagerAdapter.titles.clear();
        viewPager.setAdapter(pagerAdapter);

        // The area of the current selection and its root decide which page opens and which
        // sub-area it shows.
        Area selectedAreaPull = CommonBussiness.getAreaOfReferences(areas, selectedTables);
        Area selectedAreaRoot = CommonBussiness.getTopLevelArea(areas, selectedAreaPull);

        int areaPosition = 0;
        List<DinningTableReference> copy = null;
        // When moving tables the selection starts empty so the user picks a destination, and each
        // page gets a copy of the original tables instead.
        if (selectMode == TableOperation.CHANGE_TABLE && selectedTables != null) {
            copy = new ArrayList<>(originalTables);
            selectedTables.clear();
            updateSubtitle();
            updateNoteVisibility();
        }

        for (int index = 0; index < areas.size(); index++) {
            Area area = areas.get(index);
            // Only non-null grade-1 areas become pages; lower grades are shown inside their root's
            // page.
            if (area == null || area.getGrade() != 1)
                continue;

            List<Area> subAreas = CommonBussiness.getAreasBelow(areas, area);
            // A root with no map of its own and no sub-areas gets no page.
            if (!area.isHasMap() && (subAreas == null || subAreas.size() <= 0))
                continue;

            AddOrderSelectTableFragment fmFragment = new AddOrderSelectTableFragment();

            fmFragment.setOrder(order);
            fmFragment.initAreas(subAreas, area);

            fmFragment.setMapClickListener(mapClickListener);

            // select chọn sẵn trang bàn
            if (selectedAreaRoot != null && selectedAreaRoot.getAreaID() != null
                    && area.getAreaID().equals(selectedAreaRoot.getAreaID())) {
                // areaPosition counts pages built so far, not list positions: with areas [root A,
                // sub of A, root B], root B is page 1 although it sits at index 2.
                MapPageState.currentPage = areaPosition;
                if (subAreas != null && subAreas.size() > 0) {
                    // The sub-area is pre-selected only when the root has sub-areas to choose
                    // from.
                    fmFragment.setSelectedArea(selectedAreaPull);
                }
            }

            // Every page gets the same list object, so a table checked on any page lands in one
            // shared selection.
            fmFragment.setSelectedReferences(selectedTables);
            fmFragment.setOriginalReferences(copy);

            pagerAdapter.fragments.add(fmFragment);
            pageAreas.add(area);

            if (!TextUtils.isEmpty(area.getDescription())) {
                pagerAdapter.titles.add(area.getDescription());
            } else {
                pagerAdapter.titles
                        .add(area.getAreaName());
            }
            areaPosition++;
        }

        // Tab setup is queued on the UI thread so it runs after this method returns and the
        // adapter is filled.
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

        // A stored page index past the last page built falls back to the first page.
        if (MapPageState.currentPage >= areaPosition) {
            MapPageState.currentPage = 0;
        }
        viewPager.setCurrentItem(MapPageState.currentPage);
        pagerAdapter.notifyDataSetChanged();
    }

    /**
     * Shows the page and records it in MapPageState.
     */
    public void selectPage(int index) {
        try {
            viewPager.setCurrentItem(index);
            MapPageState.currentPage = index;
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * load map objects
     */
    private void loadMapObjects() {
        try {
            StringBuilder tempBuilder = new StringBuilder();
            for (DinningTableReference tableReference : originalTables) {
                tempBuilder.append(tableReference.getMapObjectID() + "_");
            }
            mapObjects = SQLiteAreaBL.getInstance().getAllMapObjectIsTable(MainActivity.isOptionAllowMergeTable(), tempBuilder.toString());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    public void updateNoteVisibility() {
        // The note row shows only for exactly one selected table and only when merging tables is
        // allowed.
        if (selectedTables != null && selectedTables.size() == 1 && isMergeAllowed) {
            layoutNoteTable.setVisibility(View.VISIBLE);
        } else
            layoutNoteTable.setVisibility(View.GONE);
    }

    /**
     * Asks to confirm the price change after a move to another area; yes reports the selection
     * with true, and no leaves the screen open unchanged.
     */
    private void showChangePriceConfirm() {
        new ConfirmDialog(getActivity(),
                getActivity().getString(R.string.message_confirm_change_price_when_move_to_other_area),
                new OnClickDialogListener() {
                    @Override
                    public void clickButtonPositive(int id) {
                        try {
                            // The listener may not be set, so it is checked before reporting.
                            if (mapClickListener != null)
                                mapClickListener.onClickChoisedMap(true, selectedTables);
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }

                    @Override
                    public void clickButtonNegative(int id) {

                    }
                }).show(getChildFragmentManager());
    }

    /**
     * Informs the user that tables from different areas cannot be chosen together; both callbacks
     * are empty, so the screen stays open.
     */
    private void showNotSameAreaDialog() {
        MessageDialog messageDialog = MessageDialog.createWithButton(getResources().getString(R.string.common_btn_yes),
                getActivity().getString(R.string.notice_not_select_table_different_area), false);
        messageDialog.setOKListener(new MessageDialog.IOKListener() {
            @Override
            public void onClose() {

            }

            @Override
            public void onOK() {
            }
        });

        messageDialog.show(getChildFragmentManager(), "MessageDialog");
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The retry button on the loading view rebuilds the pages, for example after the area read
        // failed.
        loadingView.setOnClickBtnTry(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewClickHelper.preventDoubleClick(v, ViewClickHelper.DEFAULT_DELAY);
                loadAreaPages();
            }
        });
        // Builds the area pages once the view exists.
        loadAreaPages();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Must be set before the view is created; initView, updateSubtitle and every page fragment
     * read it.
     */
    public void setOrder(Order order) {
        this.order = order;
    }
}
