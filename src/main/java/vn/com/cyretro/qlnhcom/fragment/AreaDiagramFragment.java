/*
 * Shows a restaurant's areas in a list beside a zoomable table map, and lets the user pick tables
 * by tapping them or by searching a table name; the names of the chosen tables are shown as text.
 * Setup runs in stages. onCreate builds the area adapter and the search list. initView binds the
 * views and asks the zoom layout to create its TableMapView. Once that view is laid out with a
 * nonzero size, refreshAreas reads the areas from AreaStatisticsBL and draws the selected area.
 * Drawing an area reads its tables from SQLiteAreaBL into mapObjects, and the map view and the
 * search handler then work on that list. EventBus reload events rerun the area and search-table
 * loads.
 */
package vn.com.cyretro.qlnhcom.fragment;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.MainActivity;
import vn.com.cyretro.qlnhcom.adapter.ListviewSearchTableAdapter;
import vn.com.cyretro.qlnhcom.adapter.AreaParentAdapter;
import vn.com.cyretro.qlnhcom.business.AreaStatisticsBL;
import vn.com.cyretro.qlnhcom.common.BaseFragment;
import vn.com.cyretro.qlnhcom.common.CommonHelper;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.AppController;
import vn.com.cyretro.qlnhcom.controller.OnClickItemListener;
import vn.com.cyretro.qlnhcom.database.store.SQLiteAreaBL;
import vn.com.cyretro.qlnhcom.dialog.ServingDialog;
import vn.com.cyretro.qlnhcom.mobile.common.KeyboardUtils;
import vn.com.cyretro.qlnhcom.object.Area;
import vn.com.cyretro.qlnhcom.object.DinningTableReference;
import vn.com.cyretro.qlnhcom.object.MapObject;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.event.OnReloadDialogDiagram;
import vn.com.cyretro.qlnhcom.object.event.OnReloadSplitOrder;
import vn.com.cyretro.qlnhcom.object.service.ServiceOutputData;
import vn.com.cyretro.qlnhcom.view.ZoomLayoutWithControls;
import vn.com.cyretro.qlnhcom.view.table.TableMapView;
import vn.com.cyretro.qlnhcom.view.table.TableShapeView;

/**
 * Built through newInstance, so the order arrives as JSON in the arguments. An AddOrderFragment
 * two parent levels up may supply the area to open first.
 */
public class AreaDiagramFragment extends BaseFragment {

    private MainActivity mainActivity;

    private TableMapView tableMapView;
    /**
     * Set to true only in the map-ready callback in initView. Until then loadAreaDiagram returns
     * before drawing, and refreshAreas does not call selectArea.
     */
    private boolean tableMapReady = false;

    /**
     * Tables of the area currently drawn. It starts as an empty list in onCreate and is replaced
     * only when the database result has a non-null list, so a null result keeps the previous
     * area's tables.
     */
    private List<MapObject> mapObjects;
    /**
     * Data source for the table-name search adapter, refreshed by reloadSearchTables in onCreate
     * and on both reload events.
     */
    private List<MapObject> tableSearchList;
    private List<MapObject> selectedObjects = new ArrayList<>();
    private LinearLayout tableStateLayout, loadingLayout;
    private List<Order> orders;
    private ZoomLayoutWithControls zoomLayout;
    private RecyclerView areaRecycler;
    private ImageView backgroundImage;
    private TextView areaChairsText, chairsAllText;
    private RelativeLayout topLayout;
    /**
     * Id of the area to keep selected across refreshes. It is seeded in initView from the
     * enclosing AddOrderFragment's first table reference and updated by selectAreaAt. When it is
     * null or no longer in the list, refreshAreas falls back to position 0.
     */
    private String selectedAreaId;
    private AutoCompleteTextView tableNameInput;
    private TextView selectedTablesText;
    private ListviewSearchTableAdapter searchAdapter;
    private ImageView searchButton;
    /**
     * Decoded from the ORDER argument in initView.
     */
    private Order order;
    /**
     * Runs when a search suggestion is picked. The area must be switched before the table is
     * marked, because selectTableOnMap searches the map view's current list, and only loading the
     * table's area puts the table into that list. If no area matches the table's area id, nothing
     * is marked, but the selected-tables text is still refreshed.
     */
    private ListviewSearchTableAdapter.ITableClick tableClickListener = new ListviewSearchTableAdapter.ITableClick() {
        @Override
        public void onItemClick(MapObject object) {
            try {
                MISACommon.hideKeyboardFromViewAndContext(tableNameInput, getContext());
                tableNameInput.dismissDropDown();
                // Clearing the input also makes the text watcher switch the button icon back to
                // search.
                tableNameInput.setText("");
                for (int i = 0; i < areaAdapter.getItemCount(); i++) {
                    if (TextUtils.equals(areaAdapter.getItem(i).getAreaID(), object.getAreaID())) {
                        if (i != areaAdapter.getSelectedPosition()) {
                            selectAreaAt(i);
                            selectTableOnMap(object);
                        } else {
                            selectTableOnMap(object);
                        }
                        break;
                    }
                }
                updateSelectedTablesText();
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }
    };

    /**
     * Fills the whole-restaurant line, passing available tables, total tables and available
     * capacity as strings into the same format resource that the per-area line uses. A null area
     * or an empty area list shows the three values as "0". The formatted text is parsed as HTML
     * before display.
     */
    private void showRestaurantChairCount(Area area) {
        try {
            if (area != null && areaAdapter.getItemCount() > 0) {
                chairsAllText.setText(
                        Html.fromHtml(
                                String.format(getString(R.string.move_item_label_number_chair_with_area),
                                        area.getTotalTableAvailableOfArea() + "",
                                        area.getTotalTableOfArea() + "",
                                        area.getTotalCapacityAvailableOfArea() + "")));
            } else {
                chairsAllText.setText(
                        Html.fromHtml(
                                String.format(getString(R.string.move_item_label_number_chair_with_area), "0", "0", "0")));
            }
        } catch (Resources.NotFoundException e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Builds the per-area line: an area label from move_item_label_area with ":" as its second
     * argument, followed by the three counts. The label uses the description when it is non-empty,
     * and otherwise the area name; for example, an empty description and the name "Floor 1" put
     * "Floor 1" into the label. A null area or an empty list shows only the zero counts, with no
     * label.
     */
    private void showAreaChairCount(Area area) {
        try {
            StringBuilder mySb = new StringBuilder();
            if (area != null && areaAdapter.getItemCount() > 0) {

                String temp = String.format(getString(R.string.move_item_label_number_chair_with_area),
                        area.getTotalTableAvailableOfArea() + "",
                        area.getTotalTableOfArea() + "",
                        area.getTotalCapacityAvailableOfArea() + "");
                if (!TextUtils.isEmpty(area.getDescription())) {
                    mySb.append(String.format(getString(R.string.move_item_label_area), area.getDescription(), ":"));
                } else {
                    mySb.append(String.format(getString(R.string.move_item_label_area), area.getAreaName(), ":"));
                }
                mySb.append(temp);

                areaChairsText.setText(Html.fromHtml(mySb.toString()));
            } else {
                mySb.append(String.format(getString(R.string.move_item_label_number_chair_with_area), "0", "0", "0"));
                areaChairsText.setText(Html.fromHtml(mySb.toString()));
            }
        } catch (Resources.NotFoundException e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Does nothing once the fragment has no view, so calls that arrive after the view is destroyed
     * are ignored.
     */
    private void refreshZoom() {
        try {
            if (getView() == null) return;
            if (zoomLayout != null) {
                zoomLayout.refreshTableMap();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Serialises the order with Gson under the key "ORDER"; initView parses it back into a new
     * Order object.
     */
    public static AreaDiagramFragment newInstance(Order order) {

        AreaDiagramFragment fragment = new AreaDiagramFragment();
        Bundle args = new Bundle();
        args.putString("ORDER", GsonHelper.getGson().toJson(order));
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds the id string by putting "_" after every selected object id; for ids A and B it
     * passes "A_B_". The merge-table option and this string are then used to query the table
     * objects offered by the search.
     */
    private void reloadSearchTables() {
        try {
            StringBuilder builderStr = new StringBuilder();
            for (MapObject model : selectedObjects) {
                builderStr.append(model.getMapObjectID() + "_");
            }
            tableSearchList = SQLiteAreaBL.getInstance().getAllMapObjectIsTable(MainActivity.isOptionAllowMergeTable(), builderStr.toString());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void selectArea(Area area) {
        loadAreaDiagram(area, true);
    }

    /**
     * The background image loads even when the map is not ready; everything after the ready check
     * needs the map view. The second try block runs even when the first one throws after that
     * check, and in that case it draws whatever mapObjects held before.
     */
    private void loadAreaDiagram(Area area, boolean isToUpdateStateTables) {
        try {
            CommonHelper.loadAreaImage(backgroundImage, area);
            if (tableMapView == null || !tableMapReady) return;
            ZoomLayoutWithControls myZoomLayout = null;
            if (getView() != null) {
                // This looks up a different view id from the zoomLayout field. When that view is
                // absent, findViewById gives null and the resize is skipped.
                myZoomLayout = getView().findViewById(R.id.frag_diagram_zoom_layout_with_controls);
            }
            if (myZoomLayout != null) {
                myZoomLayout.scheduleResize();
            }

            // Clears the previous area's table views before the new list is loaded, so tables from
            // two areas never show together.
            tableMapView.clearTables();

            refreshZoom();


            // A null area throws here, and the catch below logs it. The drawing step then reuses
            // the earlier mapObjects.
            ServiceOutputData serviceOutputData = SQLiteAreaBL.getInstance().getServiceOutputDataByIDForTablet(area.getAreaID());
            if (serviceOutputData.getListOrder() != null) {
                orders = serviceOutputData.getListOrder();
            }

            if (serviceOutputData.getListMapObject() != null) {
                mapObjects = serviceOutputData.getListMapObject();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        try {
            // The list is set before the dialog check, and the loop below walks the same
            // mapObjects list.
            tableMapView.setListMapObjects(mapObjects);

            // A serving dialog opened as a child fragment is found by its class simple name, which
            // is the tag it was added with.
            ServingDialog dialog = (ServingDialog) getChildFragmentManager().findFragmentByTag(ServingDialog.class.getSimpleName());
            if (dialog != null) {
                MapObject mapObj = dialog.getMapObject();
                if (mapObj != null) {
                    // Close the serving dialog once its table's status has changed
                    for (MapObject item : mapObjects) {
                        if (mapObj.equals(item)) {
                            if (mapObj.getEStatus() != item.getEStatus()) {
                                dialog.dismiss();
                                break;
                            }
                        }
                    }
                }

            }
            // Before the first layout the width and height are 0, so rescaling is skipped rather
            // than scaling the tables to an empty area.
            if (tableMapView.getWidth() > 0 && tableMapView.getHeight() > 0) {
                tableMapView.rescaleTables(tableMapView.getWidth(), tableMapView.getHeight());
            }
            // Tables are loaded after the rescale, and invalidate forces a redraw with the new
            // positions.
            tableMapView.loadMapObjects(mapObjects);
            tableMapView.invalidate();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Called from onActivityCreated, where tableMapView is usually still null so only the area
     * listener is set. It is called again from the map-ready callback, which also attaches the
     * table click listener.
     */
    private void setupListeners() {
        if (tableMapView != null) {
            tableMapView.setOnTableClickListener(new TableShapeView.OnTableClickListener() {
                @Override
                public void onTableClick(TableShapeView TableShapeView, MapObject mapObject) {
                    try {
                        // A table tap only refreshes the text of selected table names here.
                        updateSelectedTablesText();
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }

                }
            });
        }

        areaAdapter.setOnClickItemListener(new OnClickItemListener() {
            @Override
            public void onClickItem(int position) {
                try {
                    // Hides the keyboard before switching areas, so an open search keyboard does
                    // not cover the reloaded map.
                    MISACommon.hideKeyboardFromActivity(getActivity());
                    selectAreaAt(position);
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }
        });

    }

    /**
     * Created without a Looper argument, so it is bound to the looper of the thread that
     * constructs the fragment.
     */
    private Handler handler = new Handler();
    /**
     * Once posted, this runnable posts itself again after every time_reload milliseconds, logging
     * only while the menu is visible. onDestroy removes the pending callback to end the loop.
     */
    private Runnable reloadRunnable = new Runnable() {
        @Override
        public void run() {
            if (isMenuVisible()) {
                Log.d("GetAllArea", "reload");
            }
            handler.postDelayed(reloadRunnable, getResources().getInteger(R.integer.time_reload));
        }
    };

    /**
     * Created in onCreate with an empty list. refreshAreas fills it with every entry of
     * AreaStatisticsBL.getAreas except the first one.
     */
    private AreaParentAdapter areaAdapter;

    /**
     * Marks and scrolls to the row, then records its id so later refreshes keep the same area. It
     * then draws that area and updates the area text. An out-of-range position throws inside
     * getItem and is only logged.
     */
    private void selectAreaAt(int position) {
        try {
            areaAdapter.setSelectedPosition(position);
            areaRecycler.scrollToPosition(position);
            areaAdapter.notifyDataSetChanged();

            Area area = areaAdapter.getItem(position);
            selectedAreaId = area.getAreaID();
            selectArea(area);
            showAreaChairCount(area);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Matches by id against the map view's own list rather than mapObjects, and stops at the first
     * match. A table that is already selected is left alone, so picking it again from the search
     * does not add it to the selected list twice.
     */
    private void selectTableOnMap(MapObject object) {
        if (mapObjects != null) {
            for (int i = 0; i < tableMapView.getListMapObjects().size(); i++) {
                MapObject model = tableMapView.getListMapObjects().get(i);
                if (TextUtils.equals(model.getMapObjectID(), object.getMapObjectID())) {
                    if (!model.isIsSelected()) {
                        model.setIsSelected(true);
                        tableMapView.updateSelectedList(model);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Joins the displayed names with ", " and adds no separator after the last one; tables T1, T2
     * and T3 give "T1, T2, T3", and no selection gives an empty text. Returns early while the map
     * view does not exist yet.
     */
    private void updateSelectedTablesText() {
        if (tableMapView == null) {
            return;
        }
        StringBuilder strTables = new StringBuilder();
        for (int i = 0; i < tableMapView.getListSelecteds().size(); i++) {
            if (i == tableMapView.getListSelecteds().size() - 1) {
                strTables.append(tableMapView.getListSelecteds().get(i).getTableNameShowed());
            } else {
                strTables.append(tableMapView.getListSelecteds().get(i).getTableNameShowed() + ", ");
            }
        }
        selectedTablesText.setText(strTables.toString());
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_new_order;
    }

    @Override
    protected void initView(View view) {

        try {
            Bundle b = getArguments();

            if (b != null) {
                order = GsonHelper.getGson().fromJson(b.getString("ORDER"), Order.class);
            }
            try {
                // getParentFragment returns null when the fragment is not nested, which throws
                // here. The inner catch keeps that failure from skipping the view binding below.
                if (getParentFragment().getParentFragment() instanceof AddOrderFragment) {
                    AddOrderFragment addOrderFragment = (AddOrderFragment) getParentFragment().getParentFragment();

                    List<DinningTableReference> dinningTableReferences = addOrderFragment.getDinningTableReferences();
                    if (dinningTableReferences != null && !dinningTableReferences.isEmpty()) {
                        // Only the first table reference decides the starting area.
                        selectedAreaId = dinningTableReferences.get(0).getAreaID();
                    }
                }
            } catch (Exception e) {
                MISACommon.logException(e);
            }
            zoomLayout = view.findViewById(R.id.frag_diagram_my_area_view);
            backgroundImage = view.findViewById(R.id.imvBackground);
            areaRecycler = view.findViewById(R.id.frag_diagram_recycleview);
            chairsAllText = view.findViewById(R.id.frag_diagram_txtNumberChairAllRestaurant);
            areaChairsText = view.findViewById(R.id.frag_diagram_txtNumberChairByArea);
            areaChairsText.setSelected(true);
            loadingLayout = view.findViewById(R.id.frag_diagram_layout_loading_grid);
            tableStateLayout = view.findViewById(R.id.frag_diagram_layoutTableState);
            topLayout = view.findViewById(R.id.frag_diagram_top);
            areaRecycler.setItemAnimator(new DefaultItemAnimator());

            tableNameInput = (AutoCompleteTextView) view.findViewById(R.id.actTableName);
            selectedTablesText = (TextView) view.findViewById(R.id.tvTableSelected);
            searchButton = (ImageView) view.findViewById(R.id.ivSearchAction);
            // The map view does not exist yet at this point, so this call returns at once.
            updateSelectedTablesText();
            zoomLayout.setTableMapViewInitializedCallback(new ZoomLayoutWithControls.TableMapViewInitializedCallback() {
                @Override
                public void onTableMapViewInitialized(TableMapView newTableMapView) {
                    try {
                        // From here on the fragment holds the map view that the zoom layout
                        // created; every later draw, selection and text update goes through it.
                        tableMapView = newTableMapView;
                        tableMapReady = true;
                        refreshZoom();
                        updateSelectedTablesText();
                        tableMapView.setDialog(true);
                        tableMapView.setShowInMoveTable(false);
                        // The listener removes itself first, so the area load below runs at most
                        // once from here, and a zero size on that pass skips it.
                        tableMapView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                // This will be called when the tableMapView is laid out and its dimensions are known.
                                tableMapView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                if (tableMapView.getWidth() <= 0 || tableMapView.getHeight() <= 0) {
                                    return;
                                }
                                // The map now has a size, so refreshing the areas also draws the
                                // selected area and can rescale its tables.
                                refreshAreas(true);
                            }
                        });
                        // Runs setupListeners again because only now does the map view exist to
                        // take the table click listener.
                        setupListeners();
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            });


            // Ensure the layout is set up to allow TableMapView to be instantiated
            zoomLayout.showTableMap();

        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * reloadAreas runs before the map is usually ready, so at this point it only fills the area
     * list and the count texts. The search adapter starts with the tableSearchList loaded in
     * onCreate.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle bundle) {
        super.onActivityCreated(bundle);
        try {
            reloadAreas();
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
            areaRecycler.setLayoutManager(layoutManager);
            setupListeners();
            searchAdapter = new ListviewSearchTableAdapter(getActivity(), 0, 0, tableSearchList);
            searchAdapter.setTableClickListener(tableClickListener);
            // With a threshold of 1, suggestions appear after the first typed character.
            tableNameInput.setThreshold(1);
            tableNameInput.setAdapter(searchAdapter);
            searchAdapter.notifyDataSetChanged();
            searchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The button acts on the field: with empty input it focuses the field and
                        // opens the keyboard, otherwise it clears the text and restores the search
                        // icon.
                        if (TextUtils.equals(tableNameInput.getText(), "")) {
                            tableNameInput.requestFocus();
                            MISACommon.showKeyboard(tableNameInput, getContext());

                        } else {
                            tableNameInput.setText("");
                            searchButton.setImageResource(R.drawable.ic_search);
                        }
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            });
            tableNameInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    try {
                        // Keeps the icon in step with the button's action: the search icon for
                        // empty input, the cancel icon once there is text.
                        if (TextUtils.equals(tableNameInput.getText(), "")) {
                            searchButton.setImageResource(R.drawable.ic_search);
                        } else
                            searchButton.setImageResource(R.drawable.ic_action_cancel);
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            });
            refreshZoom();

        } catch (Exception e) {
            MISACommon.logException(e);
        }

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // mainActivity stays null when the host is some other activity.
        if (activity instanceof MainActivity) {
            mainActivity = (MainActivity) activity;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Registers with EventBus here; onDestroy unregisters to match.
            EventBus.getDefault().register(this);

            List<Area> areas = new ArrayList<>();
            // Non-null empty lists let the area and search code run before any data is loaded.
            mapObjects = new ArrayList<>();
            orders = new ArrayList<>();

            // The adapter is created before any view exists, so refreshAreas and setupListeners
            // can rely on it being non-null.
            areaAdapter = new AreaParentAdapter(getActivity());
            areaAdapter.setData(areas);
            reloadSearchTables();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Unregisters from EventBus and drops any pending reload post before the fragment goes away.
     */
    @Override
    public void onDestroy() {
        try {
            EventBus.getDefault().unregister(this);
            handler.removeCallbacks(reloadRunnable);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        try {
            MISACommon.hideKeyboardFromActivity(getActivity());
            KeyboardUtils.hideKeyboard(getActivity());
            MISACommon.hideKeyboardFromViewAndContext(tableNameInput, getContext());
            super.onStop();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Reads the map view's selected list. tableMapView is null until the map-ready callback runs,
     * so callers must wait for it.
     */
    public List<MapObject> getSelectedTables() {
        return tableMapView.getListSelecteds();
    }

    public void reloadAreas() {
        refreshAreas(true);
    }

    /**
     * Loads the area rows. The first entry holds the restaurant totals and the rest become adapter
     * rows; for example, [total, A, B] gives rows A and B and a restaurant line built from total.
     * The method then restores the selection by id, or falls back to row 0, and refreshes both
     * count lines. It draws the chosen area only when the map is ready. A null or empty result
     * leaves the list and texts unchanged.
     */
    public void refreshAreas(boolean selectFirstArea) {
        try {
            if (areaAdapter == null) return;

            List<Area> areaArrayList = AreaStatisticsBL.getAreas();

            if (areaArrayList != null && !areaArrayList.isEmpty()) {
                areaAdapter.clear();
                // The first entry holds the whole restaurant's totals
                areaAdapter.addAll(areaArrayList.subList(1, areaArrayList.size()));
                // Setting the adapter again after the data changes makes the recycler rebind all
                // rows.
                areaRecycler.setAdapter(areaAdapter);

                boolean found = false;
                for (int i = 0; i < areaAdapter.getItemCount(); i++) {
                    String itemId = areaAdapter.getItem(i).getAreaID();
                    if (selectedAreaId != null && itemId.equals(selectedAreaId)) {
                        areaAdapter.setSelectedPosition(i);
                        areaRecycler.scrollToPosition(i);
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    areaAdapter.setSelectedPosition(0);
                    areaRecycler.scrollToPosition(0);
                }
                areaAdapter.notifyDataSetChanged();

                if (areaAdapter.getItemCount() > 0) {
                    Area area = areaAdapter.getItem(areaAdapter.getSelectedPosition());
                    // The restaurant line is refreshed only when the totals entry is non-null;
                    // otherwise it keeps its previous text.
                    if (areaArrayList.get(0) != null) {
                        showRestaurantChairCount(areaArrayList.get(0));
                    }
                    showAreaChairCount(area);
                    if (tableMapView != null && tableMapReady) {
                        selectArea(area);
                    }
                } else {
                    showRestaurantChairCount(null);
                    showAreaChairCount(null);
                }

                // Single-area mode is on when at most one row remains after the totals entry is
                // dropped; [total, A] gives one row, so it is true.
                if (areaAdapter.getItemCount() > 1) {
                    AppController.setSingleArea(false);
                } else {
                    AppController.setSingleArea(true);
                }
            }
            // This covers a result holding only the totals entry, or an adapter that is still
            // empty: the map's table views are cleared.
            if (areaAdapter != null && areaAdapter.getItemCount() == 0) {
                if (tableMapView != null) tableMapView.removeAllViews();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * EventBus's default POSTING mode runs this on the thread that posts the event, and it touches
     * views, so the event must be posted from the main thread. The search adapter is handed the
     * freshly loaded list.
     */
    @Subscribe
    public void onEvent(OnReloadSplitOrder event) {
        try {
            reloadAreas();
            reloadSearchTables();
            searchAdapter.updateData(tableSearchList);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Same reload as the split-order event, but it goes through refreshAreas(false) instead of
     * reloadAreas; the same main-thread posting rule applies.
     */
    @Subscribe
    public void onEvent(OnReloadDialogDiagram event) {
        try {
            refreshAreas(false);
            reloadSearchTables();
            searchAdapter.updateData(tableSearchList);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
}
