package vn.com.cyretro.qlnhcom.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import popup.ServingPopup;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.MainActivity;
import vn.com.cyretro.qlnhcom.adapter.ListviewSearchTableAdapter;
import vn.com.cyretro.qlnhcom.adapter.AreaParentAdapter;
import vn.com.cyretro.qlnhcom.business.CustomerBusiness;
import vn.com.cyretro.qlnhcom.business.AreaStatisticsBL;
import vn.com.cyretro.qlnhcom.common.BaseFragment;
import vn.com.cyretro.qlnhcom.common.CommonHelper;
import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.common.DecimalMath;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.AppController;
import vn.com.cyretro.qlnhcom.controller.OnClickItemListener;
import vn.com.cyretro.qlnhcom.controller.MapObjectCache;
import vn.com.cyretro.qlnhcom.database.store.SQLiteAreaBL;
import vn.com.cyretro.qlnhcom.dialog.KeyboardNumberPersonDialog;
import vn.com.cyretro.qlnhcom.dialog.ServingDialog;
import vn.com.cyretro.qlnhcom.enums.TableStatusType;
import vn.com.cyretro.qlnhcom.enums.MapObjectType;
import vn.com.cyretro.qlnhcom.mobile.common.KeyboardUtils;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesextend.TableStatus;
import vn.com.cyretro.qlnhcom.object.Area;
import vn.com.cyretro.qlnhcom.object.MapObject;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.event.OnReloadDialogDiagram;
import vn.com.cyretro.qlnhcom.view.MISAEditText;
import vn.com.cyretro.qlnhcom.view.ZoomLayoutWithControls;
import vn.com.cyretro.qlnhcom.view.table.TableMapView;
import vn.com.cyretro.qlnhcom.view.table.TableShapeView;

/**
 * Fragment sơ đồ
 */
public class DiagramFragmentSelectTable extends BaseFragment {
    /**
     * Assigned only inside the zoom layout's initialized callback, so it is null until then; every
     * use checks it for null or checks tableMapReady first.
     */
    private TableMapView tableMapView;
    private ImageView backgroundImage;

    private LinearLayout loadingLayout;
    private LinearLayout tableStateLayout;
    private RelativeLayout topLayout;

    private View customerQuantityView;
    private View customerButtonView;
    private ImageView customerQuantityImage;
    private TextView customerQuantityText;
    /**
     * Guest count shown on the pax button; it is 0 unless setCustomerQuantity ran before the view
     * was built, and the keypad dialog caps it at 9999.
     */
    private int customerQuantity;

    private AreaParentAdapter areaAdapter;
    private RecyclerView areaRecyclerView;
    /**
     * Created empty in onCreate and given to the adapter with setData; calculateTotalCapacity
     * walks this list to set each area's capacity.
     */
    private List<Area> areas;
    /**
     * Objects of the area now drawn on the map; renderArea replaces the list each time an area is
     * shown.
     */
    private List<MapObject> mapObjects;
    /**
     * Tables the caller had already chosen, taken from the argument JSON, the saved instance state
     * or the time-range factory; their IDs go into the table query, and in dialog or time-range
     * mode they are marked selected on the map.
     */
    private List<MapObject> selectedMapObjects;
    private List<Order> orders;

    private TextView totalChairAllText;
    private TextView chairByAreaText;
    private ZoomLayoutWithControls zoomLayout;
    private AutoCompleteTextView tableNameSearch;
    private TextView tableSelectedText;
    private MISAEditText noteEditText;
    private ListviewSearchTableAdapter searchTableAdapter;
    private ImageView searchActionIcon;
    private TextView arrangeTableToText;

    /**
     * Times are strings in "yyyy-MM-dd HH:mm:ss" form built by newInstanceWithTimeRange and passed
     * unchanged to the area and map-object queries in time-range mode.
     */
    private String startTime;
    private String endTime;
    private String timeFilter;

    private MainActivity mainActivity;
    /**
     * onResume reloads the areas only while this is false; onCreate sets it false and onResume
     * sets it false after each check.
     */
    private boolean skipResumeRefresh = true;

    /**
     * loadAreas closes this popup if it is showing before the area list is rebuilt.
     */
    private ServingPopup popupWindow;
    /**
     * When true, areas and map objects come from the time-range queries using startTime, endTime
     * and timeFilter, the pax view starts hidden and the table-state legend is hidden.
     */
    private boolean timeRangeMode = false;
    /**
     * When true, the database option for auto-displaying the number of guests decides pax view
     * visibility, overriding the time-range rule in initView.
     */
    private boolean autoDisplayPax = false;
    /**
     * Only changes the header label and the search hint in initView, so it must be set before the
     * view is created.
     */
    private boolean createOrderMode = false;

    /**
     * Keys for the arguments bundle and the saved instance state; KEY_LIST_MAP_OBJECT is used in
     * both to carry the chosen tables as JSON.
     */
    private static String KEY_SHOW_IN_DIALOG = "IS_SHOW_IN_DIALOG";
    private static String KEY_FOR_EDIT_SA_INVOICE = "IS_FOR_EDIT_SA_INVOICE";
    private static String KEY_LIST_MAP_OBJECT = "LIST_MAP_OBJECT";
    private static String KEY_TIME_RANGE_MODE = "TIME_RANGE_MODE";
    private static String KEY_START_TIME = "START_TIME";
    private static String KEY_END_TIME = "END_TIME";
    private static String KEY_TIME_FILTER = "TIME_FILTER";
    /**
     * When true, the top layout is hidden and renderArea calls setShowInfirst(false) on the map.
     */
    private boolean showInMoveTable;

    /**
     * Static, so it is shared by every instance: loadAreas moves the selection to the area with
     * this ID and selectArea writes it, while null leaves the adapter's current position.
     */
    public static String selectedAreaId;
    private boolean dialogMode;
    /**
     * When true, totals use the capacity computed by calculateTotalCapacity, the area list shows
     * table totals, and table statuses are reset to EMPTY.
     */
    private boolean forEditSaInvoice = false;
    /**
     * Sum over all areas of the capacities found by calculateTotalCapacity; only the edit-invoice
     * total text reads it.
     */
    private int totalCapacity = 0;
    /**
     * Note passed in by either factory; initView copies it into the note field when it is
     * non-empty.
     */
    private String noteText = null;
    /**
     * Read from the database options in onCreate; the note field shows only when this is true, and
     * getNoteText returns an empty string when it is false.
     */
    private boolean mergeTableAllowed = false;
    private Calendar calendar;

    /**
     * All table objects used by the search dropdown, loaded in onCreate and again on each reload
     * event.
     */
    private List<MapObject> tableMapObjects;
    /**
     * Set true together with tableMapView in the callback; loadAreas and renderArea draw tables
     * only when it is true.
     */
    private boolean tableMapReady = false;

    @Override
    protected int getLayout() {
        return R.layout.fragment_diagram_select_table;
    }

    /**
     * Binds the views and sets up the note field, search header and pax button, then registers the
     * callback that finishes setup once the zoom layout has built its TableMapView.
     */
    @Override
    protected void initView(View rootView) {
        try {
            zoomLayout = rootView.findViewById(R.id.frag_diagram_my_area_view);
            backgroundImage = rootView.findViewById(R.id.imvBackground);

            areaRecyclerView = rootView.findViewById(R.id.frag_diagram_recycleview);
            totalChairAllText = rootView.findViewById(R.id.frag_diagram_txtNumberChairAllRestaurant);
            chairByAreaText = rootView.findViewById(R.id.frag_diagram_txtNumberChairByArea);
            chairByAreaText.setSelected(true);
            loadingLayout = rootView.findViewById(R.id.frag_diagram_layout_loading_grid);
            tableStateLayout = rootView.findViewById(R.id.frag_diagram_layoutTableState);
            topLayout = rootView.findViewById(R.id.frag_diagram_top);
            areaRecyclerView.setItemAnimator(new DefaultItemAnimator());
            tableNameSearch = rootView.findViewById(R.id.actTableName);
            tableSelectedText = rootView.findViewById(R.id.tvTableSelected);
            noteEditText = rootView.findViewById(R.id.edt_note_table);
            noteEditText.setHint(getResources().getString(R.string.input_table_note));
            // The note accepts at most 10 characters, typed as capitals.
            noteEditText.setMaxLength(10);
            noteEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
            noteEditText.getEtSearch().setImeOptions(EditorInfo.IME_ACTION_DONE);
            noteEditText.getEtSearch().setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // The Done key only hides the keyboard; returning false leaves the editor's
                    // default handling in place.
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        MISACommon.hideKeyboardFromActivity(getActivity());
                    }
                    return false;
                }
            });
            searchActionIcon = rootView.findViewById(R.id.ivSearchAction);
            arrangeTableToText = rootView.findViewById(R.id.tvArrangeTableTo);
            // tableMapView is still null here, so the label is left unchanged and the note field
            // is hidden until a table is clicked.
            updateSelectedTableText();
            updateNoteVisibility();
            if (noteText != null && !noteText.isEmpty()) {
                noteEditText.setText(noteText);
            }
            // A separate try keeps a failure while setting these texts from skipping the rest of
            // the setup.
            try {
                if (createOrderMode) {
                    arrangeTableToText.setText(getString(R.string.create_order_select_table_name));
                    tableNameSearch.setHint(getString(R.string.create_order_select_table_name_search_hint));
                }
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
            customerQuantityView = rootView.findViewById(R.id.viewCustomerQuantity);
            customerButtonView = rootView.findViewById(R.id.viewBtnCustomer);

            customerQuantityText = rootView.findViewById(R.id.tvCustomerQuantity);
            customerQuantityImage = rootView.findViewById(R.id.imgCustomerQuantity);
            customerButtonView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        clickCustomerQuantity(v);
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            });
            CustomerBusiness.updatePaxIconAndCount(customerQuantityView, customerQuantityImage, customerQuantityText,
                    customerQuantity);

            // Visibility rule, applied in order: hidden in time-range mode, then, when
            // autoDisplayPax is set, hidden if the auto-display option is on and shown if it is
            // off. For example, time-range mode with autoDisplayPax and the option off ends up
            // visible.
            customerQuantityView.setVisibility(this.isTimeRangeMode() ? View.GONE : View.VISIBLE);
            if (this.isAutoDisplayPax()) {
                if (MISACommon.dbOptionValues.isAutoDisplayNoOfPaxWhenSelectTable()) {
                    customerQuantityView.setVisibility(View.GONE);
                } else {
                    customerQuantityView.setVisibility(View.VISIBLE);
                }
            }

            // Set up the TableMapView once it is initialized
            zoomLayout.setTableMapViewInitializedCallback(new ZoomLayoutWithControls.TableMapViewInitializedCallback() {
                @Override
                public void onTableMapViewInitialized(TableMapView tableMapView) {
                    try {
                        // The order matters: the field and the ready flag must be set before
                        // resetZoomLayout and before the layout listener calls loadAreas, which
                        // checks both.
                        DiagramFragmentSelectTable.this.tableMapView = tableMapView;
                        tableMapReady = true;
                        resetZoomLayout();
                        DiagramFragmentSelectTable.this.tableMapView.setDialog(dialogMode || timeRangeMode);
                        DiagramFragmentSelectTable.this.tableMapView.setShowInMoveTable(showInMoveTable);
                        if (dialogMode || timeRangeMode) {
                            if (selectedMapObjects != null && selectedMapObjects.size() > 0) {
                                // The first preselected table's area becomes
                                // MapObjectCache.currentKey; preselected tables are marked only in
                                // dialog or time-range mode, and other modes start with no
                                // selection.
                                MapObjectCache.currentKey = selectedMapObjects.get(0).getAreaID();
                            }
                            DiagramFragmentSelectTable.this.tableMapView.setListSelecteds(selectedMapObjects);
                        } else {
                            DiagramFragmentSelectTable.this.tableMapView.setListSelecteds(null);
                        }

                        // Defer area loading until layout is complete to get valid dimensions
                        DiagramFragmentSelectTable.this.tableMapView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                // The listener removes itself, so this load runs only on the first
                                // layout pass after the map is created.
                                DiagramFragmentSelectTable.this.tableMapView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                // Tables are scaled to the view size, so a pass that reports zero
                                // width or height loads nothing here.
                                if (DiagramFragmentSelectTable.this.tableMapView.getWidth() > 0
                                        && DiagramFragmentSelectTable.this.tableMapView.getHeight() > 0) {
                                    loadAreas(true);
                                }
                            }
                        });
                        // Registers the table click listener now that tableMapView exists; the
                        // call from onActivityCreated may have run while it was still null.
                        setupListeners();
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }
            });

            // The callback above is registered before this call so it is in place when the map is
            // shown.
            zoomLayout.showTableMap();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Fills tableMapObjects for the search box: every table in time-range mode, otherwise a query
     * that takes the merge-table option and the preselected IDs.
     */
    private void loadTableMapObjects() {
        try {
            if (timeRangeMode == true) {
                tableMapObjects = SQLiteAreaBL.getInstance().getAllMapObjectIsTable();
            } else {
                StringBuilder sb = new StringBuilder();
                // selectedMapObjects is only set from arguments or the time-range factory; when it
                // is null no IDs are passed to the query.
                if (selectedMapObjects != null) {
                    for (MapObject item : selectedMapObjects) {
                        sb.append(item.getMapObjectID() + "_");
                    }
                }
                // The IDs are joined with a trailing underscore, so IDs A and B give "A_B_", and
                // no preselection gives an empty string.
                tableMapObjects = SQLiteAreaBL.getInstance().getAllMapObjectIsTable(MainActivity.isOptionAllowMergeTable(), sb.toString());
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The map is usually not ready yet, so this fills the area list and seat texts but draws
        // no tables; the layout listener draws them later.
        reloadAreas();
        areaRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        setupListeners();
        if (showInMoveTable) {
            hideTopLayout();
        } else {
            showTopLayout();
        }
        if (dialogMode || timeRangeMode) {
            hideTableStateLayout();
        } else {
            showTableStateLayout();
        }
        // Khởi tạo adapter autocompleteTextView
        searchTableAdapter = new ListviewSearchTableAdapter(getActivity(), 0, 0, tableMapObjects);
        // The search adapter is built from the tables loaded in onCreate; a threshold of 1 opens
        // the dropdown after the first typed character.
        searchTableAdapter.setTableClickListener(tableClickListener);
        tableNameSearch.setThreshold(1);
        tableNameSearch.setAdapter(searchTableAdapter);
        searchTableAdapter.notifyDataSetChanged();
        searchActionIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The icon works as a toggle: with an empty box it focuses the field and opens
                    // the keyboard, otherwise it clears the text and shows the search icon again.
                    if (TextUtils.equals(tableNameSearch.getText(), "")) {
                        tableNameSearch.requestFocus();
                        MISACommon.showKeyboard(tableNameSearch, getContext());
                    } else {
                        tableNameSearch.setText("");
                        searchActionIcon.setImageResource(R.drawable.ic_search);
                    }
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            }
        });
        tableNameSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // Swaps the icon between search and cancel so it matches the action a tap on
                    // it will take.
                    if (TextUtils.equals(tableNameSearch.getText(), "")) {
                        searchActionIcon.setImageResource(R.drawable.ic_search);
                    } else {
                        searchActionIcon.setImageResource(R.drawable.ic_action_cancel);
                    }
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            }
        });

        resetZoomLayout();
    }

    /**
     * Handles a table picked from the search dropdown: it hides the keyboard, clears the box,
     * finds the area whose ID matches the table's, switches to that area if it isn't shown yet,
     * then selects the table. The area must be switched first because selectTableOnMap looks the
     * table up only among the objects on the current map; if no area matches, nothing is selected,
     * but the label and note field are still refreshed.
     */
    private ListviewSearchTableAdapter.ITableClick tableClickListener = new ListviewSearchTableAdapter.ITableClick() {
        @Override
        public void onItemClick(MapObject tableObj) {
            try {
                MISACommon.hideKeyboardFromViewAndContext(tableNameSearch, getContext());
                tableNameSearch.dismissDropDown();
                tableNameSearch.setText("");
                for (int i = 0; i < areaAdapter.getItemCount(); i++) {
                    if (TextUtils.equals(areaAdapter.getItem(i).getAreaID(), tableObj.getAreaID())) {
                        if (i != areaAdapter.getSelectedPosition()) {
                            selectArea(i);
                            selectTableOnMap(tableObj);
                        } else {
                            selectTableOnMap(tableObj);
                        }
                        break;
                    }
                }
                updateSelectedTableText();
                updateNoteVisibility();
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // mainActivity stays null when the host is some other activity.
        if (activity instanceof MainActivity) {
            this.mainActivity = (MainActivity) activity;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Registration here is paired with the unregister call in onDestroy so the fragment
            // gets OnReloadDialogDiagram events for its whole life.
            EventBus.getDefault().register(this);
            mergeTableAllowed = MISACommon.dbOptionValues.isOptionAllowMergeTable();
            areas = new ArrayList<>();
            mapObjects = new ArrayList<>();
            orders = new ArrayList<>();
            areaAdapter = new AreaParentAdapter(getActivity());
            areaAdapter.setData(areas);
            skipResumeRefresh = false;

            Bundle args = getArguments();
            if (args != null) {
                this.dialogMode = args.getBoolean(KEY_SHOW_IN_DIALOG);
                forEditSaInvoice = args.getBoolean(KEY_FOR_EDIT_SA_INVOICE);
                areaAdapter.setShowTotalTables(forEditSaInvoice);
                // A TypeToken keeps the generic List<MapObject> type so Gson builds MapObject
                // elements instead of plain maps.
                Type myListType = new TypeToken<List<MapObject>>() {
                }.getType();
                Gson gson = GsonHelper.getGson();
                String listJson = args.getString(KEY_LIST_MAP_OBJECT);
                if (!TextUtils.isEmpty(listJson))
                    selectedMapObjects = gson.fromJson(listJson, myListType);
            }
            // Saved state is read after the arguments, so a restored table list replaces the one
            // passed in, and it restores the time-range fields that are not carried in the
            // arguments.
            if (savedInstanceState != null) {
                timeRangeMode = savedInstanceState.getBoolean(KEY_TIME_RANGE_MODE);
                startTime = savedInstanceState.getString(KEY_START_TIME);
                endTime = savedInstanceState.getString(KEY_END_TIME);
                timeFilter = savedInstanceState.getString(KEY_TIME_FILTER);
                String savedJson = savedInstanceState.getString(KEY_LIST_MAP_OBJECT);
                if (!TextUtils.isEmpty(savedJson))
                    selectedMapObjects = GsonHelper.getGson().fromJson(savedJson,
                            new TypeToken<List<MapObject>>() {
                            }.getType());
            }
            // Load table objects from DB
            loadTableMapObjects();
            // Runs after the table query because it resets statuses on tableMapObjects; mapObjects
            // is still empty at this point.
            resetMapObjectStatuses();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the time-range fields and chosen tables so onCreate can restore them when the
        // system recreates the fragment.
        outState.putBoolean(KEY_TIME_RANGE_MODE, timeRangeMode);
        outState.putString(KEY_START_TIME, startTime);
        outState.putString(KEY_END_TIME, endTime);
        outState.putString(KEY_TIME_FILTER, timeFilter);
        if (selectedMapObjects != null) {
            outState.putString(KEY_LIST_MAP_OBJECT, GsonHelper.getGson().toJson(selectedMapObjects));
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public TableMapView getTableMapView() {
        return tableMapView;
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // With skipResumeRefresh false after onCreate, each resume reloads areas and redraws
            // the current area if the map is ready.
            if (!skipResumeRefresh) {
                reloadAreas();
            }
            skipResumeRefresh = false;
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void onStop() {
        // Three different calls hide the keyboard so it does not stay open over the next screen.
        MISACommon.hideKeyboardFromActivity(getActivity());
        KeyboardUtils.hideKeyboard(getActivity());
        MISACommon.hideKeyboardFromViewAndContext(tableNameSearch, getContext());
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Refreshes both the area map and the search list; searchTableAdapter exists only after
     * onActivityCreated, so an earlier event ends in the logged exception.
     */
    @Subscribe
    public void onEvent(OnReloadDialogDiagram event) {
        try {

            loadAreas(false);
            loadTableMapObjects();
            resetMapObjectStatuses();
            searchTableAdapter.updateData(tableMapObjects);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * load danh khu vực
     */
    public void reloadAreas() {
        loadAreas(true);
    }

    /**
     * Reads areas for the current mode; the first entry is treated as a restaurant-wide summary
     * and the rest fill the adapter. For [summary, A, B] the adapter gets A and B, the summary
     * feeds the total-seat text, and the selected area's text and diagram are refreshed. A null or
     * empty result leaves the adapter untouched.
     */
    public void loadAreas(boolean isReload) {
        try {
            if (areaAdapter == null) {
                return;
            }
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
            List<Area> list;
            if (this.timeRangeMode == true) {
                list = AreaStatisticsBL.getAreasWithStatus(this.timeRangeMode, this.startTime, this.endTime,
                        this.timeFilter);
            } else {
                list = AreaStatisticsBL.getAreas();
            }

            if (list != null && !list.isEmpty()) {
                /** Bắt đầu từ dòng thứ 2*/
                areaAdapter.clear();
                // Skips index 0, the summary entry, so only real areas appear in the list.
                List<Area> listNew = list.subList(1, list.size());
                areaAdapter.addAll(listNew);
                areaRecyclerView.setAdapter(areaAdapter);

                int newPosition = 0;
                for (int i = 0; i < areaAdapter.getItemCount(); i++) {
                    String areaIdCurrent = areaAdapter.getItem(i).getAreaID();
                    // When no area matches selectedAreaId, the position stays where the adapter
                    // had it.
                    if (selectedAreaId != null && areaIdCurrent.equals(selectedAreaId)) {
                        newPosition = i;
                        areaAdapter.setSelectedPosition(newPosition);
                        areaRecyclerView.scrollToPosition(newPosition);
                        break;
                    }
                }

                areaAdapter.notifyDataSetChanged();

                // The else branch is reached when the result holds only the summary entry, so
                // every seat text shows zeros.
                if (areaAdapter.getItemCount() > 0) {
                    Area currentArea = areaAdapter.getItem(areaAdapter.getSelectedPosition());
                    if (list.get(0) != null) {
                        calculateTotalCapacity();
                        updateTotalChairText(list.get(0));
                    }
                    updateChairByAreaText(currentArea);
                    // The diagram is drawn only once the map exists; before that only the list and
                    // texts are filled.
                    if (tableMapView != null && tableMapReady) {
                        loadAreaDiagram(currentArea);
                    }
                } else {
                    calculateTotalCapacity();
                    updateTotalChairText(null);
                    updateChairByAreaText(null);
                }
                // Tells AppController whether the restaurant has a single area; zero or one area
                // counts as single.
                if (areaAdapter.getItemCount() > 1) {
                    AppController.setSingleArea(false);
                } else {
                    AppController.setSingleArea(true);
                }
            }
            // With no areas left, the map views are removed so tables from an earlier area do not
            // stay on screen.
            if (this.areaAdapter != null && this.areaAdapter.getItemCount() == 0) {
                if (this.tableMapView != null) {
                    this.tableMapView.removeAllViews();
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * lấy danh sách table trên sơ đồ theo khu vực
     *
     * @param area
     */
    private void loadAreaDiagram(Area area) {
        renderArea(area, true);
    }

    /**
     * Main render function that loads area and map objects to the UI
     */
    private void renderArea(Area area, boolean loadBackgroundImage) {
        try {
            // Load background image
            CommonHelper.loadAreaImage(backgroundImage, area);

            if (tableMapView == null || !tableMapReady) {
                return;
            }

            ZoomLayoutWithControls zoomLayout = null;
            if (getView() != null) {
                zoomLayout = getView().findViewById(R.id.frag_diagram_zoom_layout_with_controls);
            }
            if (zoomLayout != null) {
                zoomLayout.scheduleResize();
            }
            tableMapView.clearTables();
            resetZoomLayout();
            // Load map objects
            if (this.timeRangeMode == false) {
                // Normal mode reads the area's current objects; time-range mode reads their state
                // over the reservation window.
                mapObjects = SQLiteAreaBL.getInstance()
                        .getAllMapObjectByAreaIDForTablet(area.getAreaID());
            } else {
                mapObjects = SQLiteAreaBL.getInstance().getMapObjectsByAreaIdAndTimeRange(area.getAreaID(),
                        this.startTime, this.endTime, this.timeFilter);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }

        if (showInMoveTable) {
            tableMapView.setShowInfirst(false);
        }
        tableMapView.setListMapObjects(mapObjects);
        ServingDialog servingDialog = (ServingDialog) getChildFragmentManager()
                .findFragmentByTag(ServingDialog.class.getSimpleName());

        // A serving dialog open for a table whose status differs in the new data is closed, so it
        // does not act on an old status.
        if (servingDialog != null) {
            MapObject mapObject = servingDialog.getMapObject();
            if (mapObject != null) {
                for (MapObject item : mapObjects) {
                    if (mapObject.equals(item) && mapObject.getEStatus() != item.getEStatus()) {
                        servingDialog.dismiss();
                        break;
                    }
                }
            }
        }

        try {
            // Ensure the TableMapView is laid out and has valid dimensions
            if (tableMapView.getWidth() > 0 && tableMapView.getHeight() > 0) {
                // Scaling runs only when the view has a size, so a view not yet laid out does not
                // get zero-sized tables.
                tableMapView.rescaleTables(tableMapView.getWidth(), tableMapView.getHeight());
            }
            tableMapView.loadMapObjects(mapObjects);
            tableMapView.invalidate();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * For each area, sums the capacity of every table whose MISACode starts with the area's
     * MISACode, stores it on the area and adds it to totalCapacity. For example, area code "K1"
     * with tables "K1.01" (4 seats) and "K1.02" (6 seats) gets 10. It is a prefix match, so one
     * area's sum also counts tables of areas whose codes begin with its code.
     */
    private void calculateTotalCapacity() {
        List<TableStatus> tables = SQLiteAreaBL.getInstance().getTableStatusForCalculateArea();
        int total = 0;
        for (Area area : areas) {
            String mISACode = area.getMISACode();
            int totalCapacityOfArea = 0;
            for (TableStatus table : tables) {
                if (table.getMISACode().startsWith(mISACode)) {
                    totalCapacityOfArea += table.getCapacity();
                }
            }
            area.setTotalCapacityWithoutArrangedTable(totalCapacityOfArea);
            total += area.getTotalCapacityWithoutArrangedTable();
        }
        totalCapacity = total;
    }

    private void setupListeners() {
        if (tableMapView != null) {
            // A table click only refreshes the chosen-tables label and the note field; the
            // selection itself is kept by the map view.
            tableMapView.setOnTableClickListener(new TableShapeView.OnTableClickListener() {
                @Override
                public void onTableClick(TableShapeView view, MapObject mapObject) {
                    try {
                        updateSelectedTableText();
                        updateNoteVisibility();
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }
            });
        }
        areaAdapter.setOnClickItemListener(new OnClickItemListener() {
            @Override
            public void onClickItem(int position) {
                try {
                    // Hides the keyboard first so it does not stay open over the newly drawn area.
                    MISACommon.hideKeyboardFromActivity(getActivity());
                    selectArea(position);
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            }
        });
    }

    /**
     * update tổng số ghế trong nhà hàng
     */
    private void updateTotalChairText(Area area) {
        // The format takes available tables, total tables and a seat count: in edit-invoice mode
        // the seat count is totalCapacity, otherwise the summary's available capacity. A null area
        // or an empty list gives 0, 0, 0.
        try {
            if (area != null && areaAdapter.getItemCount() > 0) {
                if (forEditSaInvoice) {
                    totalChairAllText.setText(
                            Html.fromHtml(getString(R.string.diagram_label_total_table_per_chair,
                                    area.getTotalTableAvailableOfArea(), area.getTotalTableOfArea(), totalCapacity)));
                } else {
                    totalChairAllText.setText(Html.fromHtml(getString(R.string.diagram_label_total_table_per_chair,
                            area.getTotalTableAvailableOfArea(), area.getTotalTableOfArea(),
                            area.getTotalCapacityAvailableOfArea())));
                }
            } else {
                totalChairAllText.setText(
                        Html.fromHtml(getString(R.string.diagram_label_total_table_per_chair, 0, 0, 0)));
            }
        } catch (Resources.NotFoundException ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * update số ghế trong mỗi khu vực
     */
    private void updateChairByAreaText(Area area) {
        // Builds "area label: counts", using the description when set and the area name otherwise.
        // In edit-invoice mode the seat count is the capacity without arranged tables; a null area
        // gives only the counts 0, 0, 0 with no label.
        try {
            StringBuilder result = new StringBuilder();
            String countChairPerArea;
            if (area != null && areaAdapter.getItemCount() > 0) {
                if (forEditSaInvoice) {
                    countChairPerArea = String.format(getString(R.string.diagram_label_number_chair_with_area),
                            "" + area.getTotalTableAvailableOfArea(), "" + area.getTotalTableOfArea(),
                            "" + area.getTotalCapacityWithoutArrangedTable());
                    if (!TextUtils.isEmpty(area.getDescription())) {
                        result.append(String.format(getString(R.string.diagram_label_area_format),
                                area.getDescription(), ":"));
                    } else {
                        result.append(String.format(getString(R.string.diagram_label_area_format),
                                area.getAreaName(), ":"));
                    }
                    result.append(countChairPerArea);
                } else {
                    countChairPerArea = String.format(getString(R.string.diagram_label_number_chair_with_area),
                            "" + area.getTotalTableAvailableOfArea(), "" + area.getTotalTableOfArea(),
                            "" + area.getTotalCapacityAvailableOfArea());
                    if (!TextUtils.isEmpty(area.getDescription())) {
                        result.append(String.format(getString(R.string.diagram_label_area_format),
                                area.getDescription(), ":"));
                    } else {
                        result.append(String.format(getString(R.string.diagram_label_area_format),
                                area.getAreaName(), ":"));
                    }
                    result.append(countChairPerArea);
                }
                chairByAreaText.setText(Html.fromHtml(result.toString()));
            } else {
                countChairPerArea = String.format(getString(R.string.diagram_label_number_chair_with_area), "0", "0",
                        "0");
                result.append(countChairPerArea);
                chairByAreaText.setText(Html.fromHtml(result.toString()));
            }
        } catch (Resources.NotFoundException ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Chọn khu vực theo vị trí và vẽ lại sơ đồ
     *
     * @param position vị trí khu vực
     */
    private void selectArea(int position) {
        // Updates the list selection before drawing, and stores the area ID last so later loads
        // return to this area.
        try {
            areaAdapter.setSelectedPosition(position);
            areaRecyclerView.scrollToPosition(position);
            areaAdapter.notifyDataSetChanged();

            Area currentArea = areaAdapter.getItem(position);
            loadAreaDiagram(currentArea);
            updateChairByAreaText(currentArea);
            selectedAreaId = currentArea.getAreaID();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Chọn bàn trên sơ đồ nếu bàn chưa được chọn
     */
    private void selectTableOnMap(MapObject tableObj) {
        // Searches the map's current list by ID; a table that is already selected is left as it is
        // so it stays chosen.
        if (mapObjects == null) {
            return;
        }
        for (int i = 0; i < tableMapView.getListMapObjects().size(); i++) {
            MapObject mapObject = tableMapView.getListMapObjects().get(i);
            if (TextUtils.equals(mapObject.getMapObjectID(), tableObj.getMapObjectID())) {
                if (!mapObject.isIsSelected()) {
                    tableMapView.selectTable(tableMapView.getTableById(mapObject.getMapObjectID()), mapObject);
                }
                break;
            }
        }
    }

    private void updateNoteVisibility() {
        // The note field shows only when exactly one table is chosen and merging is allowed; with
        // two tables chosen it is hidden.
        if (tableMapView != null && tableMapView.getListSelecteds().size() == 1 && mergeTableAllowed) {
            noteEditText.setVisibility(View.VISIBLE);
        } else {
            noteEditText.setVisibility(View.GONE);
        }
    }

    private void updateSelectedTableText() {
        if (tableMapView != null) {
            StringBuilder builder = new StringBuilder();
            int i = 0;
            // Joins the shown names with ", " and no separator after the last, so T1 and T2 give
            // "T1, T2", and no selection gives an empty label.
            for (; i < tableMapView.getListSelecteds().size(); i++) {
                if (i == tableMapView.getListSelecteds().size() - 1)
                    builder.append(tableMapView.getListSelecteds().get(i).getTableNameShowed());
                else
                    builder.append(tableMapView.getListSelecteds().get(i).getTableNameShowed() + ", ");
            }
            tableSelectedText.setText(builder.toString());
        }
    }

    private void resetMapObjectStatuses() {
        // Only the edit-invoice flow resets statuses: every searchable table becomes EMPTY, and on
        // the current map only TABLE objects become EMPTY with status 0.
        if (!forEditSaInvoice) {
            return;
        }
        if (tableMapObjects != null && !tableMapObjects.isEmpty()) {
            for (MapObject item : tableMapObjects) {
                item.setEStatus(TableStatusType.EMPTY);
            }
        }
        if (mapObjects != null && !mapObjects.isEmpty()) {
            for (MapObject item : mapObjects) {
                if (item.getEMapObjectType() == MapObjectType.TABLE) {
                    item.setEStatus(TableStatusType.EMPTY);
                    item.setStatus(0);
                }
            }
        }
    }

    public String getNoteText() {
        try {
            // Returns an empty string when merging is off, the field's text otherwise, and null if
            // reading it throws.
            if (!mergeTableAllowed) {
                return "";
            }
            return noteEditText.getText();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return null;
    }

    private void clickCustomerQuantity(View customerButtonView) {
        try {
            // The button is briefly disabled so a double tap does not open two keypads.
            MISACommon.disableViewTemporarily(customerButtonView);
            KeyboardNumberPersonDialog keyboardNumberPersonDialog = new KeyboardNumberPersonDialog(getActivity(),
                    Double.valueOf(customerQuantity), new KeyboardNumberPersonDialog.OnClickKeyboardDialog() {
                @Override
                public void onClickCancel(Double value) {
                }

                @Override
                public void onClickAccept(Double doubleValue) {
                    try {
                        // Values above 9999 are capped, and intValue drops any fraction, so 12.7
                        // becomes 12 and 15000 becomes 9999; cancel leaves the count unchanged.
                        if (doubleValue > 9999) {
                            doubleValue = 9999d;
                        }
                        customerQuantity = doubleValue.intValue();
                        CustomerBusiness.updatePaxIconAndCount(customerQuantityView, customerQuantityImage,
                                customerQuantityText, customerQuantity);
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            });
            keyboardNumberPersonDialog.show(getChildFragmentManager(), KeyboardNumberPersonDialog.class.getSimpleName());
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }


    private void showTableStateLayout() {
        // The visibility helpers return early when the layout is not bound yet.
        if (tableStateLayout == null) {
            return;
        }
        tableStateLayout.setVisibility(View.VISIBLE);
    }

    private void hideTableStateLayout() {
        if (tableStateLayout == null) {
            return;
        }
        tableStateLayout.setVisibility(View.GONE);
    }

    private void showTopLayout() {
        if (topLayout == null) {
            return;
        }
        topLayout.setVisibility(View.VISIBLE);
    }

    private void hideTopLayout() {
        if (topLayout == null) {
            return;
        }
        topLayout.setVisibility(View.GONE);
    }

    /**
     * Builds a time-range instance: the window starts at the reservation time and ends after the
     * configured customer time in hours. For example, 18:30 with 1.5 hours adds 90 minutes and
     * ends at 20:00; the int cast drops fractional minutes. settingFuture becomes timeRangeMode,
     * and cldTimeReserve must not be null.
     */
    public static DiagramFragmentSelectTable newInstanceWithTimeRange(List<MapObject> listTableSelect,
                                                                      boolean settingFuture, Calendar cldTimeReserve, String timeFilter, String noteText) {
        Bundle bundle = new Bundle();
        DiagramFragmentSelectTable f = new DiagramFragmentSelectTable();
        f.setCalendar(cldTimeReserve);
        f.setTimeRangeMode(settingFuture);
        f.setSelectedMapObjects(listTableSelect);

        String thoiGianBatDau = DateTimeUtils.formatDateWithTimeZone(cldTimeReserve.getTime(),
                "yyyy-MM-dd HH:mm:ss", TimeZone.getDefault());

        Calendar tmpCalculateCalendar = MISACommon.getCalendarByTimeZone(TimeZone.getDefault());
        tmpCalculateCalendar.setTime(cldTimeReserve.getTime());
        // Converts the configured customer time from hours to minutes before adding it to the
        // calendar.
        double timeCusInMinutes = DecimalMath
                .multiply(60.0, MISACommon.dbOptionValues.getTimeCustomer());
        tmpCalculateCalendar.add(Calendar.MINUTE, (int) (timeCusInMinutes));

        String thoiGianKetThuc = DateTimeUtils.formatDateWithTimeZone(tmpCalculateCalendar.getTime(),
                "yyyy-MM-dd HH:mm:ss", TimeZone.getDefault());
        f.setStartTime(thoiGianBatDau);
        f.setEndTime(thoiGianKetThuc);
        f.setTimeFilter(timeFilter);
        f.noteText = noteText;
        // These settings are kept in fields, not in the bundle; they are saved with the instance
        // state so a fragment recreated by the system keeps them.
        f.setArguments(bundle);
        return f;
    }

    /**
     * Tạo mới instance Diagram fragment để hiển thị ở dialog
     *
     * @param showInDialog
     * @return
     */
    public static DiagramFragmentSelectTable newInstanceForDialog(boolean showInDialog,
                                                                  List<MapObject> listTableSelected, boolean isForEditSaInvoice, String noteText) {
        DiagramFragmentSelectTable f = new DiagramFragmentSelectTable();
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_SHOW_IN_DIALOG, showInDialog);
        bundle.putBoolean(KEY_FOR_EDIT_SA_INVOICE, isForEditSaInvoice);
        if (listTableSelected != null) {
            bundle.putString(KEY_LIST_MAP_OBJECT, GsonHelper.getGson().toJson(listTableSelected));
        }
        f.noteText = noteText;
        f.setArguments(bundle);
        return f;
    }

    public boolean isTimeRangeMode() {
        return timeRangeMode;
    }

    public int getCustomerQuantity() {
        return customerQuantity;
    }

    public void setTimeFilter(String timeFilter) {
        this.timeFilter = timeFilter;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setSelectedMapObjects(List<MapObject> selectedMapObjects) {
        this.selectedMapObjects = selectedMapObjects;
    }

    /**
     * Read in initView to show the starting guest count, so it must be set before the view is
     * created.
     */
    public void setCustomerQuantity(int customerQuantity) {
        this.customerQuantity = customerQuantity;
    }

    public void setTimeRangeMode(boolean timeRangeMode) {
        this.timeRangeMode = timeRangeMode;
    }

    public boolean isAutoDisplayPax() {
        return autoDisplayPax;
    }

    /**
     * Read in initView, so it takes effect only if set before the view is created.
     */
    public void setAutoDisplayPax(boolean autoDisplayPax) {
        this.autoDisplayPax = autoDisplayPax;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setCalendar(Calendar calendar) {
        this.calendar = calendar;
    }

    public void setCreateOrderMode(boolean createOrderMode) {
        this.createOrderMode = createOrderMode;
    }

    @SuppressLint("RestrictedApi")
    private void resetZoomLayout() {
        try {
            if (getView() == null) {
                return;
            }
            if (zoomLayout != null) {
                zoomLayout.refreshTableMap();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }


}
