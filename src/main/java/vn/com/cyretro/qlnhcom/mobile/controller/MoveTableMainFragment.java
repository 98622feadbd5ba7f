/*
 * Runs the phone screen where staff pick or move the tables for an order, laid out as one
 * swipeable page per top-level area of the floor plan. Callers hand in the order, mode and table
 * list through the setters before the view is built. initView then wires the toolbar, the search
 * box, the note row and the guest count. onViewCreated builds the pages. Table picks made on the
 * pages, or through a search hit, land in the shared selectedTables list. The OK button checks the
 * choice against print, mode and area-pricing rules before passing the list back through the
 * IMapOnClick listener.
 */
package vn.com.cyretro.qlnhcom.mobile.controller;

import android.annotation.SuppressLint;
import android.content.Intent;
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
import vn.com.cyretro.qlnhcom.business.AddOrderBusiness;
import vn.com.cyretro.qlnhcom.business.CustomerBusiness;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.CommonHelper;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteAreaBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnhcom.dialog.ConfirmCancelOrderDialog;
import vn.com.cyretro.qlnhcom.dialog.ConfirmDialog;
import vn.com.cyretro.qlnhcom.dialog.KeyboardDialog;
import vn.com.cyretro.qlnhcom.dialog.MessageDialog;
import vn.com.cyretro.qlnhcom.enums.TableOperation;
import vn.com.cyretro.qlnhcom.fragment.NoConnectToServerFragment;
import vn.com.cyretro.qlnhcom.mobile.common.CommonBussiness;
import vn.com.cyretro.qlnhcom.mobile.common.ViewClickHelper;
import vn.com.cyretro.qlnhcom.mobile.common.MapPageState;
import vn.com.cyretro.qlnhcom.mobile.dialog.NoteTableMobileDialog;
import vn.com.cyretro.qlnhcom.mobile.dialog.PeopleCountDialog;
import vn.com.cyretro.qlnhcom.mobile.entities.MapObjectWrapper;
import vn.com.cyretro.qlnhcom.mobile.interfaces.IMapOnClick;
import vn.com.cyretro.qlnhcom.mobile.view.ViewLoading;
import vn.com.cyretro.qlnhcom.object.Area;
import vn.com.cyretro.qlnhcom.object.DinningTableReference;
import vn.com.cyretro.qlnhcom.object.MapObject;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.printer.PrintCommon;
import vn.com.cyretro.qlnhcom.printer.printinvoicesetting.PrintSettingActivity;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

/**
 * The starting selection is kept as a copy in originalTables. selectedTables is the live list that
 * the page fragments and this screen edit together. MapPageState.selectedPageIndex is static and
 * shared, so the open page survives rebuilds of the pager.
 */
public class MoveTableMainFragment extends BaseFragment {
    private ViewPager mapViewPager;
    private TextView titleTextView;
    private TextView subtitleTextView;
    private MapPagerAdapter mapPagerAdapter;
    private TabLayout tabLayout;
    private IMapOnClick mapClickListener;
    private Order currentOrder;
    private ViewLoading loadingView;
    /**
     * Top-level areas that got a page, added in the same order as the pager's fragments, so index
     * i here is page i. The search handler depends on that match, and buildAreaPages treats an
     * empty list as "first build".
     */
    private List<Area> mapAreas;
    /**
     * Snapshot of the tables passed to setSelectedTables. Cancel restores from it, the area-change
     * check compares against it, and loadMapObjects uses it to build its id list.
     */
    private List<DinningTableReference> originalTables;
    /**
     * The caller's own list object, not a copy, so changes made here are visible to the caller
     * once the screen closes.
     */
    private List<DinningTableReference> selectedTables;
    /**
     * When true, the admin check for orders with an existing invoice is skipped after the
     * area-price confirmation.
     */
    private boolean viewOnly;
    private AutoCompleteTextView tableSearchInput;
    /**
     * Tables offered by the search box, loaded once in initView by loadMapObjects.
     */
    private List<MapObject> tableMapObjects;
    /**
     * Read from the database options in initView. It gates only the note row, through
     * updateNoteVisibility.
     */
    private boolean allowMergeTable = false;
    private ImageView searchActionIcon;
    private LinearLayout noteTableLayout;
    private View peopleView;
    private TextView peopleTextView;
    /**
     * Every area from the database. reloadAreas builds the pages from it, so it stays null if that
     * load threw.
     */
    private List<Area> allAreas;
    /**
     * Defaults to SELECT_TABLE. CHANGE_TABLE alters the title, starts with nothing selected on the
     * first build, and requires at least one free destination table on OK.
     */
    private TableOperation moveMode = TableOperation.SELECT_TABLE;

    /**
     * Fires when a suggestion in the search dropdown is tapped. It clears the search, finds the
     * page holding the table, checks that table if it is not checked yet, and scrolls it into
     * view.
     */
    private ListviewSearchTableAdapter.ITableClick tableClickListener = new ListviewSearchTableAdapter.ITableClick() {
        @Override
        public void onItemClick(MapObject mapObject) {
            try {
                MISACommon.hideKeyboardFromViewAndContext(tableSearchInput, getContext());
                tableSearchInput.dismissDropDown();
                tableSearchInput.setText("");

                // The top-level area is matched by code prefix. A table whose MISACode starts with
                // that area's MISACode belongs to it, and the first match ends the loop through
                // the break below.
                for (int i = 0; i < mapAreas.size(); i++) {
                    Area area = mapAreas.get(i);
                    if (area.getGrade() == 1) {
                        if (mapObject.getMISACode().startsWith(area.getMISACode())) {
                            // selectPage moves the pager first, so the getCurrentItem call just
                            // below returns the page for area i.
                            selectPage(i);
                            MapObjectWrapper mapObjectWrapper = null;
                            MoveTableMapPageFragment fragment = (MoveTableMapPageFragment) mapPagerAdapter.getItem(mapViewPager.getCurrentItem());
                            List<MapObjectWrapper> lstChilds = fragment.getMapObjectWrappers();
                            boolean isExist = false;
                            for (int j = 0; j < lstChilds.size(); j++) {
                                MapObjectWrapper tableWrapper = lstChilds.get(j);
                                if (TextUtils.equals(tableWrapper.getMapObject().getMapObjectID(), mapObject.getMapObjectID())) {
                                    isExist = true;
                                    mapObjectWrapper = tableWrapper;
                                    // A table that is already checked is left as it is: a search
                                    // hit only ever adds a table and never removes one. The toggle
                                    // below therefore always sets the check to true.
                                    if (!mapObjectWrapper.isCheck()) {
                                        mapObjectWrapper.setCheck(mapObjectWrapper.isCheck() ? false : true);
                                        // The page fragment is told before the row is redrawn, so
                                        // its own selection handling runs for this table as it
                                        // does for a tap.
                                        fragment.handleTableChecked(mapObjectWrapper);
                                        fragment.getAdapter().notifyItemChanged(j);
                                    }
                                    fragment.getRecyclerView().scrollToPosition(j);
                                    break;
                                }
                            }

                            // If the table is not among the wrappers currently shown, it sits in a
                            // child area. The child area whose ID equals the table's area ID is
                            // selected, and its wrappers are searched the same way. The area title
                            // is also switched to that child's description.
                            if (!isExist) {
                                List<Area> lstChildAreas = fragment.getChildAreas();
                                for (Area childArea : lstChildAreas) {
                                    if (TextUtils.equals(childArea.getAreaID(), mapObject.getAreaID())) {
                                        fragment.selectChildArea(childArea.getAreaID());
                                        List<MapObjectWrapper> childAreaTables = fragment.getMapObjectWrappers();
                                        for (int w = 0; w < childAreaTables.size(); w++) {
                                            MapObjectWrapper childAreaTable = childAreaTables.get(w);
                                            if (TextUtils.equals(childAreaTable.getMapObject().getMapObjectID(), mapObject.getMapObjectID())) {
                                                if (!childAreaTable.isCheck()) {
                                                    childAreaTable.setCheck(!childAreaTable.isCheck());
                                                    fragment.handleTableChecked(childAreaTable);
                                                    fragment.getAdapter().notifyItemChanged(w);
                                                }
                                                fragment.getRecyclerView().scrollToPosition(w);
                                                fragment.getAreaTitleView().setText(childArea.getDescription());
                                                break;
                                            }
                                        }
                                        break;
                                    }
                                }
                            }
                            // Refreshes the subtitle and the note row after any match, because the
                            // selection may have grown by one table.
                            updateSubtitle();
                            updateNoteVisibility();
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }
    };

    /**
     * khoi tao du lieu
     */
    private void loadMapObjects() {
        // Builds the id list from the starting tables, each id followed by "_". For tables A and B
        // the string is "A_B_". This list and the merge option are passed to the table query.
        try {
            StringBuilder tableGuidList = new StringBuilder();
            for (DinningTableReference dinningTableReference : originalTables) {
                tableGuidList.append(dinningTableReference.getMapObjectID() + "_");
            }

            tableMapObjects = SQLiteAreaBL.getInstance().getAllMapObjectIsTable(MainActivity.isOptionAllowMergeTable(), tableGuidList.toString());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Thiết lập tabs
     *
     */
    @SuppressLint("NewApi") private void configureTabLayout() {
        // Fill gravity together with scrollable mode keeps the tabs usable whether there are few
        // areas or many.
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
    }

    /**
     * initialization of variable
     */
    @Override
    public void initView(View view) {
        // Fields such as currentOrder, selectedTables and moveMode are read here, so setOrder,
        // setSelectedTables and setMoveMode must be called before the view is built.
        allowMergeTable = MISACommon.dbOptionValues.isOptionAllowMergeTable();
        View layoutOptionMerge = view.findViewById(R.id.lnOptionMerge);
        layoutOptionMerge.setVisibility(View.GONE);

        try {
            SQLiteAreaBL areaBL = SQLiteAreaBL.getInstance();
            // A failure here is only logged, which leaves allAreas null for the later page build.
            allAreas = areaBL.getAllAreaMobile();
        } catch (Exception e) {
            MISACommon.logException(e);
        }

        mapAreas = new ArrayList<>();

        mapViewPager = (ViewPager) view.findViewById(R.id.viewpagerMap);
        titleTextView = (TextView) view.findViewById(R.id.title_toolbar);
        subtitleTextView = (TextView) view.findViewById(R.id.title_toolbar2);
        loadingView = (ViewLoading) view.findViewById(R.id.viewLoading);
        ImageView ivSetting = (ImageView) view.findViewById(R.id.ivSetting);

        ivSetting.setVisibility(View.GONE);

        // Tạo adapter cho viewpager để hiển thị các sơ đồ
        mapPagerAdapter = new MapPagerAdapter(getChildFragmentManager());
        // Keeps up to ten pages on each side alive, so swiping between areas does not recreate
        // their fragments and lose their state.
        mapViewPager.setOffscreenPageLimit(10);

        View okButton = view.findViewById(R.id.btnOk);
        View cancelButton = view.findViewById(R.id.btnCancel);

        // OK hides the keyboard and runs the whole validation chain in showCheckOrderAndPrint. The
        // chain either returns the tables or stops with a message or dialog.
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    ViewClickHelper.preventDoubleClick(v, ViewClickHelper.DEFAULT_DELAY);
                    MISACommon.hideKeyboardFromActivity(getActivity());
                    showCheckOrderAndPrint();
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }
        });

        mapViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Every swipe is written to the shared static index, so a later rebuild reopens
                // the page last viewed.
                MapPageState.selectedPageIndex = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Cancel refills the shared list from the snapshot before leaving, so the caller gets back
        // the selection it passed in. The back button below does not restore it.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewClickHelper.preventDoubleClick(v, ViewClickHelper.DEFAULT_DELAY);
                MISACommon.hideKeyboardFromActivity(getActivity());
                selectedTables.clear();
                selectedTables.addAll(originalTables);
                getActivity().onBackPressed();
            }
        });

        backButton = (ImageView) view.findViewById(R.id.btnLeft);
        backButton.setOnClickListener(backClickListener);
        // Table info is copied from the order into the shared list only when an order was given.
        if (currentOrder != null) {
            CommonHelper.setOrderTableInfo(selectedTables, currentOrder);
        }
        // Only CHANGE_TABLE replaces the title. Other modes keep whatever the layout supplies.
        if (moveMode == TableOperation.CHANGE_TABLE) {
            titleTextView.setText(getString(R.string.move_table_label_title_phone));
        }
        if (currentOrder != null) {
            subtitleTextView.setText(currentOrder.getOrderNo());
        }
        subtitleTextView.setVisibility(View.VISIBLE);
        subtitleTextView.setSelected(true);

        tabLayout = (TabLayout) view.findViewById(R.id.tabLayoutMap);
        configureTabLayout();
        // Sets the search image on ivSetting, which was hidden a few lines above.
        ivSetting.setImageResource(R.drawable.ic_action_search_while);
        // khoi tao du lieu

        tableSearchInput = (AutoCompleteTextView) view.findViewById(R.id.actTableName);
        // The search adapter is built from the tables loaded here. The threshold of 1 makes
        // suggestions appear after a single typed character.
        loadMapObjects();
        ListviewSearchTableAdapter tableAdapter = new ListviewSearchTableAdapter(getActivity(), 0, 0,
                tableMapObjects);
        tableAdapter.setTableClickListener(tableClickListener);
        tableSearchInput.setThreshold(1);
        tableSearchInput.setAdapter(tableAdapter);
        tableAdapter.notifyDataSetChanged();
        searchActionIcon = (ImageView) view.findViewById(R.id.ivSearchAction);
        noteTableLayout = (LinearLayout) view.findViewById(R.id.layout_note_table);
        noteTableLayout.setVisibility(View.GONE);

        searchActionIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // The icon has two roles. With empty text it focuses the box and opens the
                    // keyboard, otherwise it clears the text and resets the icon.
                    if (TextUtils.equals(tableSearchInput.getText(), "")) {
                        tableSearchInput.requestFocus();
                        MISACommon.showKeyboard(tableSearchInput, getContext());
                    } else {
                        tableSearchInput.setText("");
                        searchActionIcon.setImageResource(R.drawable.ic_search);
                    }
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }
        });

        noteTableLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NoteTableMobileDialog dialog = new NoteTableMobileDialog();
                // A note applies to one table only. With zero or several tables selected, the
                // dialog opens blank and its accept does nothing.
                if (selectedTables != null && selectedTables.size() == 1) {
                    dialog.setNote(selectedTables.get(0).getTableNote());
                }

                dialog.setDialogListener(new NoteTableMobileDialog.IDialogButtonOnClick() {
                    @Override
                    public void onClickAccept(String note) {
                        if (selectedTables != null && selectedTables.size() == 1) {
                            selectedTables.get(0).setTableNote(note);
                            updateSubtitle();
                        }
                    }

                    @Override
                    public void onClickCancel() {

                    }
                });
                dialog.show(getFragmentManager());
            }
        });

        tableSearchInput.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Swaps the search icon to match the text: the search image when empty, the cancel
            // image when there is text. The same icon then decides what a tap does.
            @Override
            public void afterTextChanged(Editable s) {
                try {
                    if (TextUtils.equals(tableSearchInput.getText(), "")) {
                        searchActionIcon.setImageResource(R.drawable.ic_search);
                    } else {
                        searchActionIcon.setImageResource(R.drawable.ic_cancel_grey600_36dp);
                    }
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }
        });

        try {

            // lấy fragment không wifi
            NoConnectToServerFragment noConnectToServerFragment = (NoConnectToServerFragment) getChildFragmentManager().findFragmentByTag(NoConnectToServerFragment.class.getSimpleName());
            // The no-connection fragment is looked up by tag and added only when absent, so
            // recreating the view does not stack a second copy.
            if (noConnectToServerFragment == null) {
                getChildFragmentManager().beginTransaction().add(R.id.frmNoConnection, new NoConnectToServerFragment(), NoConnectToServerFragment.class.getSimpleName()).commit();
            }

        } catch (Exception e) {
            MISACommon.logException(e);
        }

        peopleView = view.findViewById(R.id.viewPeople);
        peopleTextView = (TextView) view.findViewById(R.id.tvPeople);

        peopleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    showPeopleKeyboard();
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }
        });

        // The guest count row is shown only with an order, which keeps showPeopleKeyboard away
        // from a null currentOrder.
        if(currentOrder != null) {
            CustomerBusiness.updatePaxCount(peopleView, peopleTextView, currentOrder.getNumberOfPeople());
        } else {
            peopleView.setVisibility(View.GONE);
        }
    }

    /**
     * Opens a numeric keyboard seeded with the order's guest count. On accept, the value is capped
     * at 9999 and truncated to an int. For example, 12.7 gives 12 and 15000 gives 9999. The result
     * goes into the order and the row label.
     */
    private void showPeopleKeyboard() {
        PeopleCountDialog dialog = new PeopleCountDialog(getActivity(),
                Double.valueOf(currentOrder.getNumberOfPeople()), new KeyboardDialog.OnClickKeyboardDialog() {
            @Override
            public void onClickAccept(Double value) {
                try {
                    if (value > 9999.0) {
                        value = 9999.0;
                    }
                    currentOrder.setNumberOfPeople(value.intValue());
                    CustomerBusiness.updatePaxCount(peopleView, peopleTextView, value.intValue());
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }

            @Override
            public void onClickCancel(Double oldvale) {

            }
        });

        // Shown through the activity's fragment manager under the tag "keyboard", not through this
        // fragment's child manager.
        dialog.show(getActivity().getSupportFragmentManager(), "keyboard");
    }

    /**
     * Xử lý sự kiện khi ấn nút quay lại
     */
    private View.OnClickListener backClickListener = new View.OnClickListener() {
        // Back leaves without restoring selectedTables, unlike Cancel, so any changes stay in the
        // caller's list.
        @Override
        public void onClick(View v) {
            ViewClickHelper.preventDoubleClick(v, ViewClickHelper.DEFAULT_DELAY);
            backButton.setImageResource(R.drawable.ic_previous);
            MISACommon.hideKeyboardFromActivity(getActivity());
            getActivity().onBackPressed();
        }
    };

    /**
     * Sends the list back with a true flag, and only when a listener is set. The confirmed
     * edit-order dialog reaches the result this way.
     */
    private void returnChosenTables(List<DinningTableReference> selectedTables) {
        try {
            if (mapClickListener != null) {
                mapClickListener.onClickChoisedMap(true, selectedTables);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Hiển thị thông báo khi người dùng chọn bàn ở 2 area khác nhau
     */
    private void showDifferentAreaMessage() {
        // A one-button notice whose handlers are empty, so closing it just keeps the user on the
        // screen to change the choice.
        MessageDialog dialog = MessageDialog.createWithButton(getResources().getString(R.string.common_btn_yes), getActivity().getString(R.string.notice_not_select_table_different_area), false);

        dialog.setOKListener(new MessageDialog.IOKListener() {
            @Override
            public void onOK() {
            }

            @Override
            public void onClose() {

            }
        });

        dialog.show(getChildFragmentManager(), "MessageDialog");
    }

    /**
     * Used for both the first build and the retry button. Errors are only printed, so a failure
     * leaves the pager as far as it got.
     */
    private void reloadAreas() {
        try {
            buildAreaPages(allAreas);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Rebuilds all pages from scratch. It clears the adapter's cached fragments and titles, then
     * reattaches the adapter before filling them.
     */
    private void buildAreaPages(List<Area> areas) {
        // Tiến hành xóa cache cũ
        mapPagerAdapter.fragments.clear();
        mapPagerAdapter.titles.clear();
        mapViewPager.setAdapter(mapPagerAdapter);
        // tiến hành khởi tạo các tab map ,flatTable trong mỗi tab.
        Area selectedArea = CommonBussiness.getAreaOfReferences(areas, selectedTables);
        // Finds the area holding the current selection, then its top-level ancestor. The page for
        // that ancestor becomes the one shown when the pager opens.
        Area areaByGrade = CommonBussiness.getTopLevelArea(areas, selectedArea);
        List<DinningTableReference> originDinningTableReferences = null;
        if (moveMode == TableOperation.CHANGE_TABLE) {
            // In change-table mode the tables held when the screen opened are the origin set and,
            // on the first build, the shared list is emptied, so the pages start with nothing
            // checked and the user picks the destination tables from scratch.
            if (selectedTables != null) {
                originDinningTableReferences = new ArrayList<>(originalTables);
                if (mapAreas.isEmpty()) {
                    selectedTables.clear();
                }
            }
        }
        // Counts the pages created so far. It gives each page its index and, at the end, the total
        // used to check the stored page index.
        int validIndex = 0;
        for (int i = 0; i < areas.size(); i++) {
            Area area = areas.get(i);
            if (area != null && area.getGrade() == 1) {
                List<Area> subChilds = CommonBussiness.getAreasBelow(areas, area);
                // kiem tra xem area cap 1 nay da co childs hoac xem hasMap bang true thi hien thi ra trong tab
                if (area.isHasMap() || (subChilds != null && subChilds.size() > 0)) {
                    MoveTableMapPageFragment fragment = new MoveTableMapPageFragment();
                    fragment.setOrder(currentOrder);
                    fragment.setAreas(subChilds, area);
                    fragment.setMapClickListener(mapClickListener);
                    if (areaByGrade != null && areaByGrade.getAreaID() != null) {
                        if (area.getAreaID().equals(areaByGrade.getAreaID())) {
                            MapPageState.selectedPageIndex = validIndex;
                            // The child area is preselected only when the page has children, so a
                            // map-only page opens on its own map.
                            if (subChilds != null && subChilds.size() > 0) {
                                fragment.setSelectedArea(selectedArea);
                            }
                        }
                    }
                    // Every page gets the same shared list, so a check on any page is seen by the
                    // other pages and by this screen. The origin set is non-null only in
                    // CHANGE_TABLE.
                    fragment.setSelectedTables(selectedTables);
                    fragment.setOriginalTables(originDinningTableReferences);
                    mapPagerAdapter.fragments.add(fragment);
                    mapAreas.add(area);
                    // The tab shows the area's description, or its name when the description is
                    // empty.
                    if (!TextUtils.isEmpty(area.getDescription())) {
                        mapPagerAdapter.titles.add(area.getDescription());
                    } else {
                        mapPagerAdapter.titles.add(area.getAreaName());
                    }

                    validIndex++;
                }
            }
        }

        // Linking the tabs is posted to run later, after the pager has its adapter and pages.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                try {
                    tabLayout.setupWithViewPager(mapViewPager);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // A stored index beyond the pages just built falls back to the first page. For example,
        // with 3 pages and a saved index of 5, page 0 is shown.
        if (MapPageState.selectedPageIndex >= validIndex) {
            MapPageState.selectedPageIndex = 0;
        }

        mapViewPager.setCurrentItem(MapPageState.selectedPageIndex);
        mapPagerAdapter.notifyDataSetChanged();
    }

    /**
     * Xử lý sự kiện sau khi chọn bàn XONG
     */
    private void showCheckOrderAndPrint() {
        // Runs the OK checks in a fixed order: edit conflicts on the order, then print settings,
        // then the mode rules, then area pricing. Any step that returns stops the chain, and only
        // a choice that passes every step reaches the final listener call.
        try {

            if (CommonBussiness.isOrderConcurrencyConflict(getActivity(), currentOrder, getChildFragmentManager())) {
                return;
            }

            // Neu on option gui bep tu dong khi chuyen ban & chuyen mon
            // Kiem tra xem phien ban co cho phep hay khong
            if (PermissionManager.getInstance().isAutoSendKitchenOnChange() && PrintCommon.isPrintOrderRequired()) {
                PrintCommon printCommon = new PrintCommon(new PrintCommon.IBeforePrint() {
                    @Override
                    public void onPrintSetting(boolean isPrintLocal) {
                    }

                    @Override
                    public void onPrintOrderSetting(boolean isAlwaysShow) {
                        try {

                            // The print settings screen is opened only when the callback says to
                            // always show it.
                            if (isAlwaysShow) {
                                Intent intent = new Intent(getContext(), PrintSettingActivity.class);
                                startActivity(intent);
                            }

                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }

                    }
                });
                PrintCommon.PrintAction printState = printCommon.checkPrintOrderState(getActivity(), getFragmentManager(), true);
                if (printState == PrintCommon.PrintAction.SETTING_PRINT) {
                    return;
                }
            }

            switch (moveMode) {
                case SELECT_TABLE:
                    // Nếu bắt buộc chọn table
                    if (MobileTabMainActivity.isSelectTableRequired()) {
                        //check user đã chọn bàn
                        if (selectedTables == null || selectedTables.size() == 0) {
                            ToastMessageDialog messageDialog2 = new ToastMessageDialog(getActivity(), getString(R.string.move_table_msg_please_select_table));
                            messageDialog2.show();
                            return;
                        }
                    }
                    break;
                case CHANGE_TABLE:
                    // Kiểm tra xem bị check bàn rỗng, bắt buộc phải có bàn.
                    if (selectedTables == null || selectedTables.size() == 0) {
                        ToastMessageDialog messageDialog2 = new ToastMessageDialog(getActivity(), getString(R.string.move_table_msg_please_select_table));
                        messageDialog2.show();
                        return;
                    }
                    // In CHANGE_TABLE mode the selection must not be empty, and none of the chosen
                    // tables may be in use by an order other than this one.
                    if (selectedTables != null && !selectedTables.isEmpty()) {
                        // Check xem có bị đang có khách không
                        boolean isInUse = AddOrderBusiness.checkTablesInUse(selectedTables, currentOrder.getOrderID());
                        if (isInUse) {
                            // Đang có khách thì thoát ra
                            return;
                        }
                    }
                    break;
            }

            /**
             * ap dung CS theo area
             */
            if (MISACommon.dbOptionValues.isApplySalePolicyByArea()) {
                if (CommonBussiness.isAreaChanged(originalTables, selectedTables)) {
                    showMoveAreaPriceConfirm();
                    return;
                } else {
                    if (!CommonBussiness.isSameAreaForAll(selectedTables)) {
                        // Hiển thị thông báo khi người dùng chọn bàn ở 2 area khác nhau
                        showDifferentAreaMessage();
                        return;
                    }
                }
            }
            // This is the path with no pricing confirmation, and it passes false, while the
            // confirmed paths pass true.
            mapClickListener.onClickChoisedMap(false, selectedTables);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void showMoveAreaPriceConfirm() {
        // Shows the price-change confirmation. Negative does nothing, so the user stays on the
        // screen.
        ConfirmDialog dialog = new ConfirmDialog(getActivity(), getString(R.string.message_confirm_change_price_when_move_to_other_area), new OnClickDialogListener() {
            @Override
            public void clickButtonPositive(int whichDialog) {
                try {
                    // The admin check is skipped for view-only callers. Otherwise it may divert to
                    // the edit-order confirmation, which returns the tables itself.
                    if (!viewOnly) {
                        if (needsAdminConfirmation()) {
                            showEditOrderConfirm(currentOrder, selectedTables);
                            return;
                        }
                    }
                    if (mapClickListener != null) {
                        mapClickListener.onClickChoisedMap(true, selectedTables);
                    }
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }

            @Override
            public void clickButtonNegative(int whichDialog) {

            }
        });
        dialog.show(getChildFragmentManager());
    }

    /**
     * Returns true only if admin confirmation is on for invoice edits, the user is not an admin,
     * and an invoice exists for this order. The checks short-circuit, so the invoice query runs
     * only when the first two hold. Errors give false.
     */
    private boolean needsAdminConfirmation() {
        try {
            if (MISACommon.dbOptionValues.isConfirmAdminWhenEditSAInvoice() && !MISACommon.isAdminUser() && SQLiteSAInvoiceBL.getInstance().checkExistsSAInvoiceByOrderID(currentOrder.getOrderID())) {
                return true;
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return false;
    }

    /**
     * The edit-order dialog in EDIT_ORDER mode. Its confirm callback returns the captured table
     * list through returnChosenTables.
     */
    private void showEditOrderConfirm(Order order, final List<DinningTableReference> selectedTables) {
        ConfirmCancelOrderDialog dialog = ConfirmCancelOrderDialog.newInstance(order.getOrderID(),
                order.getOrderNo(),
                false,
                false,
                getContext().getString(R.string.confirm_edit_order_draff_bill),
                getContext().getString(R.string.confirm_edit_order_login_draff_bill)
        );
        dialog.setMode(ConfirmCancelOrderDialog.CancelDialogState.EDIT_ORDER);
        dialog.setConfirmListener(() -> returnChosenTables(selectedTables));
        dialog.show(getChildFragmentManager());
    }

    public void setMapClickListener(IMapOnClick mapClickListener) {
        this.mapClickListener = mapClickListener;
    }

    public Order getOrder() {
        return currentOrder;
    }

    public void setOrder(Order order) {
        this.currentOrder = order;
    }

    public void setViewOnly(boolean viewOnly) {
        this.viewOnly = viewOnly;
    }

    /**
     * Chọn trang cho page
     */
    public void selectPage(int index) {
        // Writes the shared index directly as well as moving the pager, so the index is set
        // whether or not the page-change listener fires.
        try {
            mapViewPager.setCurrentItem(index);
            MapPageState.selectedPageIndex = index;
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    public void goBack() {
        try {
            // Guards against a detached fragment, which has no activity to send back to.
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    public void updateNoteVisibility() {
        // The note row shows only for exactly one selected table with the merge option on, the
        // same single-table rule the note dialog uses.
        if (selectedTables != null && selectedTables.size() == 1 && allowMergeTable) {
            noteTableLayout.setVisibility(View.VISIBLE);
        } else {
            noteTableLayout.setVisibility(View.GONE);
        }
    }

    /**
     * A null list is replaced with a new empty list, which the caller does not hold. Otherwise the
     * caller's list is kept by reference and only the snapshot is copied.
     */
    public void setSelectedTables(List<DinningTableReference> selectedTables) {
        if (selectedTables == null) {
            selectedTables = new ArrayList<>();
        }
        originalTables = new ArrayList<>();
        originalTables.addAll(selectedTables);
        this.selectedTables = selectedTables;
    }

    public void setMoveMode(TableOperation moveMode) {
        this.moveMode = moveMode;
    }

    /**
     * Builds the subtitle from the order number plus a formatted table part. One table gives its
     * name, with "." and the note when a note exists, such as "T1.VIP". Several tables are joined
     * with ", ", such as "T1, T2".
     */
    public void updateSubtitle() {
        StringBuilder stringBuilder = new StringBuilder();
        if (selectedTables != null && selectedTables.size() == 1) {
            final String note = selectedTables.get(0).getTableNote();
            if (note != null && !note.isEmpty()) {
                stringBuilder.append(selectedTables.get(0).getDinningTableName() + "." + note);
            } else {
                stringBuilder.append(selectedTables.get(0).getDinningTableName());
            }
        } else {
            for (int i = 0; i < selectedTables.size(); i++) {
                if (i == selectedTables.size() - 1) {
                    stringBuilder.append(selectedTables.get(i).getDinningTableName());
                } else {
                    stringBuilder.append(selectedTables.get(i).getDinningTableName() + ", ");
                }
            }
        }
        StringBuilder titleParameters = new StringBuilder();
        // Starts from MISACommon.getEmptyString(), then appends the order number only when an
        // order is set.
        titleParameters.append(MISACommon.getEmptyString());
        if (currentOrder != null) {
            titleParameters.append(currentOrder.getOrderNo());
        }
        // The table part, with its leading space, is added only when at least one table name was
        // collected.
        if(!TextUtils.isEmpty(stringBuilder.toString())) {
            titleParameters.append(" ");
            titleParameters.append(String.format(MyApplication.getAppContext().getString(R.string.common_label_group_double),
                    MyApplication.getAppContext().getString(R.string.common_label_table_prefix),
                    stringBuilder.toString()));
        }
        subtitleTextView.setText(titleParameters.toString());
    }

    @Override
    protected void initData(Bundle savebundle) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Relies on loadingView having been assigned in initView. Retry rebuilds the pages the
        // same way the first build below does.
        loadingView.setOnClickBtnTry(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewClickHelper.preventDoubleClick(v, ViewClickHelper.DEFAULT_DELAY);
                reloadAreas();
            }
        });

        // The pages are first built here, once the view exists.
        reloadAreas();
    }

    @Override
    public int getLayoutId() {
        return R.layout.mobile_fragment_move_table_map_main;
    }
}
