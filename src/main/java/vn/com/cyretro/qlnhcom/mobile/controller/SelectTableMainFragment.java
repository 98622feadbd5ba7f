/*
 * Lets the user pick dining tables for an order on a pager that has one page per top-level area,
 * with a search box that jumps to a table. initView loads the areas and searchable tables from
 * SQLite and wires the buttons. onViewCreated then calls populateTabs, which builds a
 * MobileSelectTableFragment for each shown top-level area and appends that area to visibleAreas in
 * page order, an order the search click handler relies on. selectedTables is one list shared with
 * every page and read by the subtitle and note views, while originalTables is a snapshot used by
 * Cancel and the search query. The setters feed initView and populateTabs, so they take effect
 * only when called before the view is built.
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
import vn.com.cyretro.qlnhcom.database.store.SQLiteAreaBL;
import vn.com.cyretro.qlnhcom.dialog.KeyboardDialog;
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

public class SelectTableMainFragment extends BaseFragment {

    /**
     * Stays null when the SQLite load in initView throws; populateTabs then fails inside
     * reloadAreas, which only prints the exception.
     */
    private List<Area> areas; //Tất cả các khu vực
    private ViewPager mapPager;
    private TabLayout tabLayout;
    private MapPagerAdapter pagerAdapter;

    private TextView titleText;
    private TextView subtitleText;
    private ViewLoading loadingView;
    private LinearLayout noteLayout;
    /**
     * The caller's own list object, not a copy; it is handed to every page fragment, so checking
     * tables there and Cancel's in-place restore both change the list the caller holds.
     */
    private List<DinningTableReference> selectedTables;//Bàn đang được chọn
    private TableOperation tableAction;
    /**
     * Snapshot taken in setSelectedTables; it stays unchanged while the user edits selectedTables.
     */
    private List<DinningTableReference> originalTables; //Dùng để cancel
    private IMapOnClick mapClickListener;
    /**
     * Source list for the search dropdown, filled by loadTableObjects; it stays null when that
     * query throws.
     */
    private List<MapObject> tableObjects;//Tất cả các bàn trong bảng tableObjects

    private ImageView searchIcon;
    private Order order;
    private View peopleView;
    private TextView peopleText;

    private AutoCompleteTextView tableSearch;

    /**
     * Read from the database options in initView; the note row is shown only when this is true and
     * exactly one table is selected.
     */
    private boolean allowMergeTable = false;

    /**
     * Top-level areas that actually got a page, appended in page order, so index i here is pager
     * page i.
     */
    private List<Area> visibleAreas; //Tất cả các khu vực tương ứng với tab

    public SelectTableMainFragment() {
        // Defaults to plain selection until setTableAction changes it.
        tableAction = TableOperation.SELECT_TABLE;
    }

    /**
     * Handles a table chosen from the search dropdown: it hides the keyboard, clears the search
     * text, finds the visible top-level area whose code is a prefix of the table's code, switches
     * the pager to that page, then checks and scrolls to the table. For example, if the table's
     * code starts with the code of the second visible area, page 1 is selected.
     */
    private ListviewSearchTableAdapter.ITableClick tableClickListener = new ListviewSearchTableAdapter.ITableClick() {
        @Override
        public void onItemClick(MapObject mapObject) {
            try {
                MISACommon.hideKeyboardFromViewAndContext(tableSearch, getContext());
                tableSearch.dismissDropDown();
                tableSearch.setText("");
                Area parentArea;
                MobileSelectTableFragment mobileSelectTableFragment;
                //Tim area chua mapobject
                for (int i = 0; i < visibleAreas.size(); i++) {
                    parentArea = visibleAreas.get(i);
                    // Only grade 1 areas are matched, and the outer loop stops at the first area
                    // whose code prefix fits.
                    if (parentArea.getGrade() == 1) {
                        if (mapObject.getMISACode().startsWith(parentArea.getMISACode())) {
                            selectPage(i);
                            // selectPage has just moved the pager to i, so this is the page
                            // fragment for the matched area.
                            mobileSelectTableFragment = (MobileSelectTableFragment) pagerAdapter.getItem(mapPager.getCurrentItem());
                            //Neu khong phai mapobject thi check mapobject do
                            List<MapObjectWrapper> tempMapObjectWrappers = mobileSelectTableFragment.getMapObjectWrappers();
                            // First pass looks only among the wrappers the page currently shows.
                            boolean isExit = false;
                            for (int j = 0; j < tempMapObjectWrappers.size(); j++) {
                                MapObjectWrapper tempMapObjectWrapper = tempMapObjectWrappers.get(j);
                                if (TextUtils.equals(tempMapObjectWrapper.getMapObject().getMapObjectID(), mapObject.getMapObjectID())) {
                                    // The isCheck guard keeps addCheckedTable from being called
                                    // twice for a table that is already selected.
                                    if (!tempMapObjectWrapper.isCheck()) {
                                        tempMapObjectWrapper.setCheck(true);
                                        mobileSelectTableFragment.addCheckedTable(tempMapObjectWrapper);
                                        mobileSelectTableFragment.getAdapter().notifyItemChanged(j);
                                    }
                                    //Scroll mapobject do to position
                                    mobileSelectTableFragment.getRecyclerView().scrollToPosition(j);
                                    isExit = true;
                                    break;
                                }
                            }
                            // Found on the first pass, so the toolbar text and note row are
                            // refreshed and the search ends.
                            if (isExit) {
                                updateSubtitle();
                                updateNoteVisibility();
                                break;
                            }
                            //Neu la mapobject thi tim area chua mapobject dang select
                            for (Area area : mobileSelectTableFragment.getAreas()) {
                                if (TextUtils.equals(area.getAreaID(), mapObject.getAreaID())) {
                                    mobileSelectTableFragment.loadMapObjects(area.getAreaID());
                                    tempMapObjectWrappers = mobileSelectTableFragment.getMapObjectWrappers();
                                    for (int j = 0; j < tempMapObjectWrappers.size(); j++) {
                                        MapObjectWrapper tempMapObjectWrapper = tempMapObjectWrappers.get(j);
                                        if (TextUtils.equals(tempMapObjectWrapper.getMapObject().getMapObjectID(), mapObject.getMapObjectID())) {
                                            if (!tempMapObjectWrapper.isCheck()) {
                                                tempMapObjectWrapper.setCheck(true);
                                                mobileSelectTableFragment.addCheckedTable(tempMapObjectWrapper);
                                                mobileSelectTableFragment.getAdapter().notifyItemChanged(j);
                                            }
                                            //Scroll mapobject do to position
                                            mobileSelectTableFragment.getRecyclerView().scrollToPosition(j);
                                            mobileSelectTableFragment.getAreaNameView().setText(area.getDescription());
                                            break;
                                        }
                                    }

                                    break;
                                }
                            }
                            // Runs even if the second pass found nothing, and the outer loop then
                            // stops.
                            updateSubtitle();
                            updateNoteVisibility();
                            break;
                        }
                    }
                }
            } catch (Exception ex) {
                // Errors are only logged, so a failed jump still leaves the search box cleared.
                MISACommon.logException(ex);
            }

        }
    };

    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Leaving by the back button keeps whatever is in selectedTables; unlike Cancel, it
            // does not restore originalTables.
            ViewClickHelper.preventDoubleClick(v, ViewClickHelper.DEFAULT_DELAY);
            backButton.setImageResource(R.drawable.ic_previous);
            MISACommon.hideKeyboardFromActivity(getActivity());
            getActivity().onBackPressed();
        }
    };

    public void setMapClickListener(IMapOnClick clickListener) {
        this.mapClickListener = clickListener;
    }


    @SuppressLint("WrongConstant")
    private void setupTabLayout() {

        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        // Scrollable mode lets many areas fit in the tab strip; the lint suppression covers the
        // constant passed to setTabGravity.
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);

    }

    /**
     * Also stores the page in the static MapPageState, so a later populateTabs reopens the same
     * page.
     */
    public void selectPage(int page) {
        try {
            mapPager.setCurrentItem(page);
            MapPageState.currentPage = page;
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }

    }

    /**
     * Rebuilds every page from the given areas: clears the adapter's fragment and title lists,
     * makes a page for each grade 1 area that has a map or child areas, picks the page holding the
     * current selection, then attaches the tabs and moves to the stored page.
     */
    private void populateTabs(List<Area> tempAreas) {
        //Xóa tất cả các tab đang tồn tại
        pagerAdapter.fragments.clear();
        pagerAdapter.titles.clear();
        mapPager.setAdapter(pagerAdapter);
        //Get page được đang được chọn
        Area selectedParent = CommonBussiness.getAreaOfReferences(tempAreas, selectedTables);
        Area parentArea = CommonBussiness.getTopLevelArea(tempAreas, selectedParent);
        List<DinningTableReference> tempSelectedTables = null;

        // For a table change, the pages get a copy of originalTables as their original tables, and
        // the shared selection is emptied. For plain selection, tempSelectedTables stays null.
        if (tableAction == TableOperation.CHANGE_TABLE
                && selectedTables != null) {
            tempSelectedTables = new ArrayList<>(originalTables);
            selectedTables.clear();
        }
        // j counts pages actually added, which differs from i whenever an area is skipped.
        int j = 0;
        for (int i = 0; i < tempAreas.size(); i++) {
            Area area = tempAreas.get(i);
            if (area != null && area.getGrade() == 1) {
                //Lấy các children của khu vực
                List<Area> children = CommonBussiness.getAreasBelow(tempAreas, area);
                //Nếu có sơ đồ hoặc có khu vực con thì hiện lên
                if (!area.isHasMap() && (children == null || !(children.size() > 0))) {
                    continue;
                }
                MobileSelectTableFragment mSelectTableFragment = new MobileSelectTableFragment();
                mSelectTableFragment.setOrder(order);
                mSelectTableFragment.setAreas(children, area);
                mSelectTableFragment.setOnMapClickListener(mapClickListener);
                //Nếu page đang được chọn thì lưu lại vị trí
                if (parentArea != null
                        && parentArea.getAreaID() != null
                        && area.getAreaID().equals(parentArea.getAreaID())) {
                    MapPageState.currentPage = j;
                    if (children != null
                            && children.size() > 0) {
                        mSelectTableFragment.setCurrentArea(selectedParent);
                    }
                }
                // Every page gets the same selectedTables list, so a check on any page is seen
                // here and by the other pages.
                mSelectTableFragment.setSelectedTables(selectedTables);
                mSelectTableFragment.setOriginalTables(tempSelectedTables);
                pagerAdapter.fragments.add(mSelectTableFragment);
                visibleAreas.add(area);
                // The tab title is the description, or the area name when the description is
                // empty.
                if (!TextUtils.isEmpty(area.getDescription())) {
                    pagerAdapter.titles.add(area.getDescription());
                } else {
                    pagerAdapter.titles.add(area.getAreaName());
                }

                ++j;
            }
        }


        // setupWithViewPager is posted to the tab layout's queue instead of being called at once;
        // a failure there is only printed.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                try {
                    tabLayout.setupWithViewPager(mapPager);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        // j counts the pages actually added, so a page index kept from an earlier load falls back
        // to 0 when it is past the end. With 3 pages (j = 3), a stored index of 3 or more is reset.
        if (MapPageState.currentPage >= (j)) {
            MapPageState.currentPage = 0;
        }
        int currentPage = MapPageState.currentPage;
        mapPager.setCurrentItem(currentPage);
        // Tells the adapter that its page list has changed after the fragments and titles were
        // replaced.
        pagerAdapter.notifyDataSetChanged();
    }

    /**
     * Joins the IDs of the original tables, each followed by "_" (IDs "x" and "y" give "x_y_"),
     * and passes this string with the merge option to the table query.
     */
    private void loadTableObjects() {
        try {
            StringBuilder selectedTableID = new StringBuilder();
            for (DinningTableReference dinningTable : originalTables) {
                selectedTableID.append(dinningTable.getMapObjectID() + "_");
            }
            // If this throws, tableObjects keeps its old value, which is null the first time, and
            // that value goes to the search adapter.
            tableObjects = SQLiteAreaBL.getInstance().getAllMapObjectIsTable(MainActivity.isOptionAllowMergeTable(), selectedTableID.toString());
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }

    }

    @Override
    public void initView(View v) {
        // Merge option value used by updateNoteVisibility.
        allowMergeTable = MISACommon.dbOptionValues.isOptionAllowMergeTable();
        // The merge option row is always hidden in this screen.
        v.findViewById(R.id.lnOptionMerge).setVisibility(View.GONE);
        try {
            areas = SQLiteAreaBL.getInstance().getAllAreaMobile();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }

        visibleAreas = new ArrayList<>();
        mapPager = (ViewPager) v.findViewById(R.id.viewpagerMap);
        titleText = (TextView) v.findViewById(R.id.title_toolbar);
        subtitleText = (TextView) v.findViewById(R.id.title_toolbar2);
        loadingView = (ViewLoading) v.findViewById(R.id.viewLoading);
        noteLayout = (LinearLayout) v.findViewById(R.id.layout_note_table);
        pagerAdapter = new MapPagerAdapter(getChildFragmentManager());

        // Keeps up to 10 pages on each side of the current one alive, so pages keep their
        // fragments and check state when swiped away.
        mapPager.setOffscreenPageLimit(10);

        View btnOk = v.findViewById(R.id.btnOk);
        View btnCancel = v.findViewById(R.id.btnCancel);

        ImageView settingIcon = (ImageView) v.findViewById(R.id.ivSetting);
        settingIcon.setVisibility(View.GONE);
        //Thêm sự kiện cho btnOk
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewClickHelper.preventDoubleClick(v, ViewClickHelper.DEFAULT_DELAY);
                MISACommon.hideKeyboardFromActivity(getActivity());
                try {
                    //Kiểm tra xem có đang split bàn hoặc đã thêm món không. Nếu có thì bỏ qua
                    if (CommonBussiness.isOrderConcurrencyConflict(getActivity(), order, getChildFragmentManager()))
                        return;

                    // A table change needs at least one table and then falls through, with no
                    // break, into the plain-selection check. That check needs a table only when
                    // isSelectTableRequired is true. Any other action skips both checks.
                    switch (tableAction) {
                        case CHANGE_TABLE:
                            if (selectedTables == null || (selectedTables != null
                                    && selectedTables.size() == 0)) {
                                new ToastMessageDialog(
                                        getActivity(),
                                        getString(R.string.merge_order_msg_please_select_table)).show();
                                return;
                            }
                        case SELECT_TABLE:
                            if (MobileTabMainActivity.isSelectTableRequired() && (selectedTables == null || selectedTables.size() == 0)) {
                                new ToastMessageDialog(
                                        getActivity(),
                                        getString(R.string.merge_order_msg_please_select_table)).show();
                                return;
                            }
                            break;
                    }

                    // Reports the shared selection list to the listener with false, then leaves
                    // the screen.
                    mapClickListener.onClickChoisedMap(false, selectedTables);
                    getActivity().onBackPressed();
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }

            }
        });

        mapPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Stores the swiped-to page in the static state, so a retry or a later screen
                // reopens it.
                MapPageState.currentPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        //Thêm sự kiện cho cancel
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewClickHelper.preventDoubleClick(v, ViewClickHelper.DEFAULT_DELAY);
                MISACommon.hideKeyboardFromActivity(getActivity());

                // Restores the caller's list in place with clear then addAll, so anyone holding
                // the same list sees the original tables again; the map listener is not called.
                selectedTables.clear();
                selectedTables.addAll(originalTables);
                //Nếu click vào cancel thì lấy list bàn đã thêm lúc đầu
                getActivity().onBackPressed();
            }
        });

        backButton = (ImageView) v.findViewById(R.id.btnLeft);
        backButton.setOnClickListener(backClickListener);

        noteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The note belongs to the first selected table. The row is visible only when
                // exactly one table is selected, so get(0) has an element when it is tapped.
                NoteTableMobileDialog dialogChangeNote = new NoteTableMobileDialog();
                dialogChangeNote.setNote(selectedTables.get(0).getTableNote());
                dialogChangeNote.setDialogListener(new NoteTableMobileDialog.IDialogButtonOnClick() {
                    @Override
                    public void onClickAccept(String note) {
                        selectedTables.get(0).setTableNote(note);
                        updateSubtitle();
                    }

                    @Override
                    public void onClickCancel() {

                    }
                });
                dialogChangeNote.show(getFragmentManager());
            }
        });


        // The generic title is set first and then replaced for a table change.
        setTitle(getString(R.string.merge_order_label_arrange_table));
        CommonHelper.setOrderTableInfo(selectedTables, order);
        if (tableAction == TableOperation.CHANGE_TABLE)
            titleText.setText(getString(R.string.move_table_label_title_phone));
        // Runs before the pages exist, so it shows the tables passed in through setSelectedTables.
        updateSubtitle();
        updateNoteVisibility();
        subtitleText.setVisibility(View.VISIBLE);
        tabLayout = (TabLayout) v.findViewById(R.id.tabLayoutMap);
        setupTabLayout();
        settingIcon.setImageResource(R.drawable.ic_action_search_while);
        tableSearch = (AutoCompleteTextView) v.findViewById(R.id.actTableName);

        //Tạo adapter
        //Load MapObject
        loadTableObjects();
        ListviewSearchTableAdapter listviewSearchTableAdapter = new ListviewSearchTableAdapter(getActivity(), 0, 0, tableObjects);
        listviewSearchTableAdapter.setTableClickListener(tableClickListener);
        // With a threshold of 1, suggestions appear after the first typed character.
        tableSearch.setThreshold(1);
        tableSearch.setAdapter(listviewSearchTableAdapter);
        listviewSearchTableAdapter.notifyDataSetChanged();

        //Thêm sự kiện click vào icon search
        searchIcon = (ImageView) v.findViewById(R.id.ivSearchAction);
        searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The icon works as a toggle: with empty text it focuses the box and opens the
                    // keyboard, and with text it clears the box and resets the icon.
                    if (TextUtils.equals(tableSearch.getText(), "")) {
                        tableSearch.requestFocus();
                        MISACommon.showKeyboard(tableSearch, getContext());
                    } else {
                        tableSearch.setText("");
                        searchIcon.setImageResource(R.drawable.ic_search);
                    }
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }

            }
        });
        tableSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // The icon shows a cancel glyph whenever the box holds text and a search glyph
                    // when it is empty.
                    if (TextUtils.equals(tableSearch.getText(), "")) {
                        searchIcon.setImageResource(R.drawable.ic_search);
                    } else {
                        searchIcon.setImageResource(R.drawable.ic_cancel_grey600_36dp);
                    }
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }

            }
        });

        try {
            //Thêm no connect server
            NoConnectToServerFragment oFragment = (NoConnectToServerFragment) getChildFragmentManager().findFragmentByTag(NoConnectToServerFragment.class.getSimpleName());
            if (oFragment == null) {
                getChildFragmentManager()
                        .beginTransaction()
                        .add(R.id.frmNoConnection, new NoConnectToServerFragment(), NoConnectToServerFragment.class.getSimpleName())
                        .commit();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }

        peopleView = v.findViewById(R.id.viewPeople);
        peopleText = (TextView) v.findViewById(R.id.tvPeople);
        peopleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    showPeopleDialog();
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }

            }
        });
        // The people count row is shown only when an order is set.
        if (order != null)
            CustomerBusiness.updatePaxCount(peopleView, peopleText, order.getNumberOfPeople());
        else peopleView.setVisibility(View.GONE);

    }

    /**
     * Opens the keypad dialog with the order's current count. The accepted value is capped at 9999
     * and then truncated to an int, so 12000 becomes 9999 and 3.7 becomes 3. It reads order
     * directly, and the row that opens it is hidden when order is null.
     */
    private void showPeopleDialog() {
        new PeopleCountDialog(getActivity(), (double) order.getNumberOfPeople(), new KeyboardDialog.OnClickKeyboardDialog() {
            @Override
            public void onClickAccept(Double value) {
                try {
                    if (value > 9999)
                        value = 9999d;
                    order.setNumberOfPeople(value.intValue());
                    CustomerBusiness.updatePaxCount(peopleView, peopleText, value.intValue());
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }

            }

            @Override
            public void onClickCancel(Double cancelValue) {

            }
        }).show(getActivity().getSupportFragmentManager(), "keyboard");
    }

    /**
     * Also handed to each page fragment by populateTabs, and used for the subtitle and the people
     * count.
     */
    public void setOrder(Order order) {
        this.order = order;
    }

    /**
     * A null argument becomes a new empty list. The list given becomes the live selection itself,
     * while originalTables gets a separate copy of its current items.
     */
    public void setSelectedTables(List<DinningTableReference> tables) {
        if (tables == null) {
            tables = new ArrayList<>();
        }
        originalTables = new ArrayList<>();
        originalTables.addAll(tables);
        selectedTables = tables;
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    public void setTableAction(TableOperation action) {
        tableAction = action;
    }

    /**
     * Builds the toolbar subtitle. For one table it shows the name, followed by "." and the note
     * when the note is non-empty, so name "5" with note "VIP" gives "5.VIP". For several tables it
     * joins the names with ", ", giving "1, 2, 3". The order prefix and number come first when an
     * order is set.
     */
    public void updateSubtitle() {
        StringBuilder selectedTableText = new StringBuilder();
        if (selectedTables != null && selectedTables.size() == 1) {
            String note = selectedTables.get(0).getTableNote();
            if (note != null && !note.isEmpty()) {
                selectedTableText.append(selectedTables.get(0).getDinningTableName() + "." + note);
            } else {
                selectedTableText.append(selectedTables.get(0).getDinningTableName());
            }
        } else {
            for (int i = 0; i < selectedTables.size(); i++) {
                //Nếu là phần tử cuối cùng thì ko cần phải có dấu phẩy
                if (i == selectedTables.size() - 1) {
                    selectedTableText.append(selectedTables.get(i).getDinningTableName());
                } else {
                    selectedTableText.append(selectedTables.get(i).getDinningTableName() + ", ");
                }
            }
        }

        StringBuilder subtitle = new StringBuilder();
        // The subtitle starts with the order number when an order is set.
        if (order != null) {
            subtitle.append(MISACommon.getOrderNoPrefix());
            subtitle.append(order.getOrderNo());
        }

        // With no tables, the table part and its leading space are left out, so only the order
        // part appears.
        if (!TextUtils.isEmpty(selectedTableText.toString())) {
            subtitle.append(" ");
            subtitle.append(String.format(MyApplication.getAppContext().getString(R.string.common_label_group_double), MyApplication.getAppContext().getString(R.string.common_label_table_prefix), selectedTableText.toString()));
        }
        subtitleText.setText(subtitle.toString());
    }


    @Override
    protected void initData(Bundle bundle) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.mobile_fragment_select_table_main;
    }

    /**
     * Rebuilds the pages from the stored areas; an error is printed, not logged.
     */
    private void reloadAreas() {
        try {
            populateTabs(areas);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The loading view's retry button rebuilds the pages, and the pages are then built once
        // right away.
        loadingView.setOnClickBtnTry(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewClickHelper.preventDoubleClick(v, ViewClickHelper.DEFAULT_DELAY);
                reloadAreas();
            }
        });
        reloadAreas();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * The note row is shown only when exactly one table is selected and merging is allowed;
     * otherwise it is hidden.
     */
    public void updateNoteVisibility() {
        if (selectedTables != null
                && selectedTables.size() == 1 && allowMergeTable) {
            noteLayout.setVisibility(View.VISIBLE);
        } else {
            noteLayout.setVisibility(View.GONE);
        }
    }


}
