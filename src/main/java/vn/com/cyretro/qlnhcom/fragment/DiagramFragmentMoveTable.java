/*
 * Shows a restaurant's areas in a list and the selected area's tables on a zoomable map, so the
 * user can pick one or more tables and optionally enter a customer count and a short note.
 * onCreate reads the dialog flag and any preselected tables from the arguments. initView waits for
 * the zoom layout to create its TableMapView, then triggers reloadArea. reloadArea loads areas in
 * the background, restores the last-viewed area from MapObjectCache.currentKey, and calls
 * displayArea to put that area's map objects on the map. A search box suggests tables; picking one
 * switches to its area and selects it. The host reads the results back through getTableMapView,
 * getNoteText and getCustomerQuantity.
 */
package vn.com.cyretro.qlnhcom.fragment;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import popup.ServingPopup;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

import app.asyncload.AsyncDataLoader;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.MainActivity;
import vn.com.cyretro.qlnhcom.adapter.ListviewSearchTableAdapter;
import vn.com.cyretro.qlnhcom.adapter.AreaParentAdapter;
import vn.com.cyretro.qlnhcom.business.CustomerBusiness;
import vn.com.cyretro.qlnhcom.business.AreaStatisticsBL;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.asynctaks.ILoadDataAsync;
import vn.com.cyretro.qlnhcom.common.BaseFragment;
import vn.com.cyretro.qlnhcom.common.CommonHelper;
import vn.com.cyretro.qlnhcom.controller.AppController;
import vn.com.cyretro.qlnhcom.controller.MapObjectCache;
import vn.com.cyretro.qlnhcom.controller.OnClickItemListener;
import vn.com.cyretro.qlnhcom.database.store.SQLiteAreaBL;
import vn.com.cyretro.qlnhcom.dialog.KeyboardNumberPersonDialog;
import vn.com.cyretro.qlnhcom.dialog.ServingDialog;
import vn.com.cyretro.qlnhcom.mobile.common.KeyboardUtils;
import vn.com.cyretro.qlnhcom.object.Area;
import vn.com.cyretro.qlnhcom.object.MapObject;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.event.OnReloadDialogDiagram;
import vn.com.cyretro.qlnhcom.object.service.ServiceOutputData;
import vn.com.cyretro.qlnhcom.view.MISAEditText;
import vn.com.cyretro.qlnhcom.view.ZoomLayoutWithControls;
import vn.com.cyretro.qlnhcom.view.table.TableMapView;
import vn.com.cyretro.qlnhcom.view.table.TableShapeView;

public class DiagramFragmentMoveTable extends BaseFragment {
    /**
     * Argument keys written by newInstance and read back in onCreate; both sides must use the same
     * strings.
     */
    private final static String KEY_SHOW_IN_DIALOG = "IS_SHOW_IN_DIALOG";
    private final static String KEY_LIST_MAP_OBJECT = "LIST_MAP_OBJECT";
    private MainActivity mainActivity;
    private TextView totalChairsText;
    private TextView chairByAreaText;
    private TextView areaNameText;
    private AreaParentAdapter areaAdapter;
    private RecyclerView areaRecyclerView;
    private ImageView backgroundImage;
    private List<Area> areaList;
    private LinearLayout loadingGridLayout;
    private LinearLayout tableStateLayout;
    private RelativeLayout topLayout;
    private CompositeDisposable areaReloadTask;
    private ServingPopup loadingDialog;
    private ZoomLayoutWithControls zoomLayout;
    private TableMapView tableMapView;
    /**
     * Read from the arguments in onCreate. Together with useTimeRange it sets the table map's
     * dialog flag and hides the table-state legend.
     */
    private boolean dialogMode;
    /**
     * onCreate sets this to false before the first onResume runs, so each onResume calls
     * reloadArea(true). onResume also resets it to false after its check.
     */
    private boolean skipResumeReload = true;
    /**
     * When true, area and map-object queries pass startTime, endTime and timeFilter instead of
     * reading the current state.
     */
    private boolean useTimeRange = false;

    private View customerQuantityView, customerButtonView;
    private AutoCompleteTextView tableNameInput;
    private TextView selectedTableText;
    private MISAEditText noteEditText;
    private ImageView searchActionIcon;
    private ImageView customerQuantityIcon;
    private TextView customerQuantityText;
    /**
     * Number of guests; clickCustomerQuantity caps it at 9999 when the keypad value is accepted.
     */
    private int customerQuantity;
    /**
     * Loaded in onCreate. It decides whether the note field can be shown and whether getNoteText
     * returns anything.
     */
    private boolean mergeTableAllowed = false;
    /**
     * list đối tượng theo loại đối tượng truyền vào
     */
    private List<MapObject> mapObjects;
    /**
     * init list map object
     */
    private List<MapObject> selectedMapObjects;
    private ListviewSearchTableAdapter tableSearchAdapter;
    /**
     * Candidate tables for the search box; filled by loadSelectedMapObjects on the async load,
     * then handed to the adapter in fillData.
     */
    private List<MapObject> tableMapObjects;
    /**
     * Replaced in displayArea only when the service data returns a non-null order list.
     */
    private List<Order> orders;
    private boolean showInMoveTable;
    /**
     * Used only by reloadRunnable to post itself again.
     */
    private Handler handler = new Handler();
    private String startTime;
    private String endTime;
    private String timeFilter;
    /**
     * Set to true once the zoom layout reports its TableMapView. Until then displayArea and
     * reloadArea skip every map operation.
     */
    private boolean tableMapReady = false;

    private void refreshZoomLayout() {
        // The getView() guard skips the refresh once the fragment's view is gone, e.g. when a late
        // async callback arrives after the view is destroyed.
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

    private void hideTableStateLayout() {
        if (tableStateLayout != null) {
            tableStateLayout.setVisibility(View.GONE);
        }
    }

    private void hideTopLayout() {
        if (topLayout != null) {
            topLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Get danh sách đối tượng cho dialog search Table
     */
    private CompositeDisposable tableLoadTask;



    /**
     * Get danh sách bàn vs trang thai để select table trong search table
     */
    private void loadSelectedMapObjects() {
        try {
            // Builds the excluded-ID string as each selected ID followed by "_". For example, IDs
            // A and B give "A_B_", and a null selection gives an empty string. It is passed with
            // the merge option to the table query.
            StringBuilder builder = new StringBuilder();
            if (selectedMapObjects != null) {
                for (MapObject mapObject : selectedMapObjects) {
                    builder.append(mapObject.getMapObjectID() + "_");
                }
            }
            tableMapObjects = SQLiteAreaBL.getInstance().getAllMapObjectIsTable(MainActivity.isOptionAllowMergeTable(), builder.toString());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * async task search table
     */
    private void loadSearchData() {
        try {
            // The disposable is created lazily and cleared before each run, so an earlier pending
            // search load is dropped and only the latest one fills the adapter.
            if (tableLoadTask == null) {
                tableLoadTask = new CompositeDisposable();
            }
            tableLoadTask.clear();
            AsyncDataLoader.runAsyncLoad(tableLoadTask, new ILoadDataAsync() {
                @Override
                public void loadData() {
                    try {
                        // Runs the SQLite query; fillData relies on this having set
                        // tableMapObjects.
                        loadSelectedMapObjects();
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void fillData() {
                    try {
                        tableSearchAdapter = new ListviewSearchTableAdapter(getActivity(), 0, 0, tableMapObjects);
                        tableSearchAdapter.setTableClickListener(tableClickListener);
                        // A threshold of 1 makes the suggestion dropdown appear after the first
                        // typed character.
                        tableNameInput.setThreshold(1);
                        tableNameInput.setAdapter(tableSearchAdapter);
                        tableSearchAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            });
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * on item search click lisetener
     */
    private ListviewSearchTableAdapter.ITableClick tableClickListener = new ListviewSearchTableAdapter.ITableClick() {
        @Override
        public void onItemClick(MapObject mapObject) {
            // Closes the keyboard and dropdown and clears the query. It then finds the area that
            // owns the chosen table. If that area is not the one shown, selectAreaAt reloads the
            // map first so the table exists in the map's list before selectTableOnMap looks it up.
            // If no area matches, nothing is selected, but the labels are still refreshed.
            try {
                MISACommon.hideKeyboardFromViewAndContext(tableNameInput, getContext());
                tableNameInput.dismissDropDown();
                tableNameInput.setText("");
                for (int i = 0; i < areaAdapter.getItemCount(); i++) {
                    if (TextUtils.equals(areaAdapter.getItem(i).getAreaID(), mapObject.getAreaID())) {
                        if (i != areaAdapter.getSelectedPosition()) {
                            selectAreaAt(i);
                            selectTableOnMap(mapObject);
                        } else {
                            selectTableOnMap(mapObject);
                        }
                        break;
                    }
                }
                updateSelectedTableText();
                updateNoteVisibility();
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }
    };

    /**
     * Sets the area background even when the map is not ready yet. The rest (clearing, loading and
     * scaling tables) is skipped until tableMapReady is true.
     */
    private void displayArea(Area area) {
        try {
            CommonHelper.loadAreaImage(backgroundImage, area);
            if (tableMapView == null || !tableMapReady) {
                return;
            }
            ZoomLayoutWithControls zoomLayoutTable = null;
            if (getView() != null) {
                zoomLayoutTable = getView().findViewById(R.id.frag_diagram_zoom_layout_with_controls);
            }
            if (zoomLayoutTable != null) {
                //Tạm ngừng thực hiện scale về kích thước của màn hình  và ngừng cập nhật kích thước
                zoomLayoutTable.pauseScaling();
            }
            // Old tables are cleared before the new area's objects load, so tables from two areas
            // are never shown together.
            tableMapView.clearTables();
            refreshZoomLayout();


            try {
                // In the normal mode, orders and mapObjects are replaced only when the query
                // returns non-null lists. A null list, or an exception caught below, keeps the
                // previous area's objects on the map.
                if (!useTimeRange) {
                    ServiceOutputData serviceOutputData;
                    serviceOutputData = SQLiteAreaBL.getInstance().getServiceOutputDataByIDForTablet(area.getAreaID());


                    if (serviceOutputData.getListOrder() != null) {
                        orders = serviceOutputData.getListOrder();
                    }

                    if (serviceOutputData.getListMapObject() != null) {
                        mapObjects = serviceOutputData.getListMapObject();
                    }
                } else {
                    mapObjects = SQLiteAreaBL.getInstance().getMapObjectsByAreaIdAndTimeRange(
                            area.getAreaID(), startTime, endTime, timeFilter);
                }

            } catch (Exception e) {
                MISACommon.logException(e);
            }

              /*
             * Nếu có ServingDialog cho map object đang mở mà trạng thái
             * của map object đã thay đổi thì đóng dialog
             */
            ServingDialog servingDialog = (ServingDialog)getChildFragmentManager().findFragmentByTag(ServingDialog.class.getSimpleName());
            // An open ServingDialog is dismissed when its map object (matched with equals) now has
            // a different status in the freshly loaded list, so it never shows an outdated state.
            if (servingDialog != null) {
                MapObject servingMapObject = servingDialog.getMapObject();
                if (servingMapObject != null) {
                    for (MapObject mapObject : mapObjects) {
                        if (servingMapObject.equals(mapObject)
                                && servingMapObject.getEStatus() != mapObject.getEStatus()) {
                            servingDialog.dismiss();
                            break;
                        }
                    }
                }
            }
            if (showInMoveTable) {
                tableMapView.setShowInfirst(false);
            }
            /**
             * gán list bàn cho table map view
             */
            tableMapView.setListMapObjects(mapObjects);
            if (tableMapView.getWidth() > 0 && tableMapView.getHeight() > 0) {
                tableMapView.rescaleTables(tableMapView.getWidth(), tableMapView.getHeight());
            }
            tableMapView.loadMapObjects(mapObjects);
            tableMapView.invalidate();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    public static DiagramFragmentMoveTable newInstance(boolean dialogMode, List<MapObject> selectedMapObjects) {
        // The preselected tables travel as a Gson JSON string. A null list leaves the key out, so
        // onCreate keeps selectedMapObjects as null.
        DiagramFragmentMoveTable fragment = new DiagramFragmentMoveTable();
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_SHOW_IN_DIALOG, dialogMode);
        if (selectedMapObjects != null){
            bundle.putString(KEY_LIST_MAP_OBJECT, GsonHelper.getGson().toJson(selectedMapObjects));
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Called from the map-ready callback, after tableMapView is assigned. A table tap only
     * refreshes the selection text and note visibility from the map's current selection.
     */
    private void setTableListeners() {
        if (tableMapView != null) {
            tableMapView.setOnTableClickListener(new TableShapeView.OnTableClickListener() {
                @Override
                public void onTableClick(TableShapeView tableShapeView, MapObject mapObject) {
                    try {
                        updateSelectedTableText();
                        updateNoteVisibility();
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            });
        }
        // Tapping an area hides the keyboard, then switches the map to that area.
        areaAdapter.setOnClickItemListener(new OnClickItemListener() {
            @Override
            public void onClickItem(int position) {
                try {
                    // 1. Tat ban phim
                    MISACommon.hideKeyboardFromActivity(getActivity());
                    // area selection changed
                    selectAreaAt(position);
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }
        });
    }

    private void selectAreaAt(int position) {
        // The adapter highlight is updated before the map and labels are redrawn. The area ID is
        // then stored in MapObjectCache.currentKey so a later reloadArea reopens this same area.
        try {
            areaAdapter.setSelectedPosition(position);
            areaAdapter.notifyDataSetChanged();
            Area area = areaAdapter.getItem(position);
            displayArea(area);
            updateChairLabel(area);
            // Luu lai area hien tai
            MapObjectCache.currentKey = area.getAreaID();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * on customer button click
     */
    private void clickCustomerQuantity(View view) {
        // The keypad opens with the current count. Cancel leaves it unchanged. Accept caps values
        // above 9999 and truncates decimals: 12000 becomes 9999, and 3.7 becomes 3. The pax icon
        // and text are then refreshed.
        try {
            MISACommon.disableViewTemporarily(view);
            KeyboardNumberPersonDialog dialogCustomerQuantity = new KeyboardNumberPersonDialog(getActivity(), Double.valueOf(customerQuantity), new KeyboardNumberPersonDialog.OnClickKeyboardDialog() {
                @Override
                public void onClickCancel(Double aDouble) {
                }

                @Override
                public void onClickAccept(Double aDouble) {
                    try {
                        if (aDouble > 9999) {
                            aDouble = 9999.0;
                        }
                        customerQuantity = aDouble.intValue();
                        CustomerBusiness.updatePaxIconAndCount(customerQuantityView, customerQuantityIcon,
                                customerQuantityText, customerQuantity);
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            });
            dialogCustomerQuantity.show(getChildFragmentManager(), KeyboardNumberPersonDialog.class.getSimpleName());

        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void updateNoteVisibility() {
        // The note appears only when exactly one table is selected and merging is allowed. For
        // example, with two selected tables it stays hidden.
        if (tableMapView.getListSelecteds().size() == 1 && mergeTableAllowed) {
            noteEditText.setVisibility(View.VISIBLE);
        } else {
            noteEditText.setVisibility(View.GONE);
        }
    }

    private void showTableStateLayout() {
        if (tableStateLayout != null) {
            tableStateLayout.setVisibility(View.VISIBLE);
        }
    }

    private void showTopLayout() {
        if (topLayout != null) {
            topLayout.setVisibility(View.VISIBLE);
        }
    }

    private void selectTableOnMap(MapObject mapObject) {
        // The search runs over the map view's own list rather than mapObjects. A table that is
        // already selected is left as it is, so choosing it again from search does not affect its
        // selection.
        if (mapObjects == null) return;
        for (int i = 0; i < tableMapView.getListMapObjects().size(); i++) {
            MapObject mapObj = tableMapView.getListMapObjects().get(i);
            if (TextUtils.equals(mapObj.getMapObjectID(), mapObject.getMapObjectID())) {
                if (!mapObj.isIsSelected()) {
                    tableMapView.selectTable(tableMapView.getTableById(mapObj.getMapObjectID()), mapObj);
                }
                break;
            }
        }
    }

    private void updateSelectedTableText() {
        // Joins the display names of the selected tables with ", ", for example "T1, T2". With no
        // selection the label becomes empty.
        StringBuilder selectedTables = new StringBuilder();
        List<MapObject> selectedTableList = tableMapView.getListSelecteds();
        for (int i = 0; i < selectedTableList.size(); i++) {
            if (i == selectedTableList.size() - 1) {
                selectedTables.append(selectedTableList.get(i).getTableNameShowed());
            } else {
                selectedTables.append(selectedTableList.get(i).getTableNameShowed() + ", ");
            }
        }
        selectedTableText.setText(selectedTables.toString());
    }

    /**
     * cập nhật thông tin số bàn ở đầu màn hình, cập nhật cả tổng số bàn
     * @param currentArea
     */
    private void updateChairTotals(Area currentArea) {
        // Fills the HTML header with available tables, total tables and available capacity.
        // reloadArea passes the whole-restaurant entry at areaList index 0. With no area, or no
        // adapter items, all three values are 0.
        try {
            if (currentArea != null && areaAdapter.getItemCount() > 0) {
                totalChairsText.setText(Html.fromHtml(getString(R.string.diagram_label_total_table_per_chair,
                        currentArea.getTotalTableAvailableOfArea(), currentArea.getTotalTableOfArea(), currentArea.getTotalCapacityAvailableOfArea())));
            } else {
                totalChairsText.setText(Html.fromHtml(getString(R.string.diagram_label_total_table_per_chair, 0, 0, 0)));
            }
        } catch (Resources.NotFoundException e) {
            MISACommon.logException(e);
        }
    }

    private void updateChairLabel(Area currentArea) {
        // The area description is preferred over the area name as the label prefix, followed by
        // the same three counts as the totals. The empty case shows the count format with 0 in
        // each slot.
        try {
            StringBuilder retVal = new StringBuilder();
            String numberChairInArea = "0";
            if (currentArea != null && areaAdapter.getItemCount() > 0) {
                // Tong cho co mo ban/ban
                numberChairInArea = String.format(getString(R.string.diagram_label_number_chair_with_area), currentArea.getTotalTableAvailableOfArea() + "", currentArea.getTotalTableOfArea() + "", currentArea.getTotalCapacityAvailableOfArea() + "");
                if (!TextUtils.isEmpty(currentArea.getDescription())) {
                    retVal.append(String.format(getString(R.string.diagram_label_area_format), currentArea.getDescription(), ":"));
                } else {
                    retVal.append(String.format(getString(R.string.diagram_label_area_format), currentArea.getAreaName(), ":"));
                }
                retVal.append(numberChairInArea);
                chairByAreaText.setText(Html.fromHtml(retVal.toString()));
            } else {
                retVal.append(String.format(getString(R.string.diagram_label_number_chair_with_area), numberChairInArea, numberChairInArea, "0"));
                chairByAreaText.setText(Html.fromHtml(retVal.toString()));
            }
        } catch (Resources.NotFoundException e) {
            MISACommon.logException(e);
        }
    }

    /**
     * tra ve table map view
     */
    public TableMapView getTableMapView() {
        return tableMapView;
    }

    public String getNoteText() {
        // Returns an empty string whenever merging is disabled, even if text was typed earlier.
        if (!mergeTableAllowed){
            return "";
        }
        return noteEditText.getText();
    }

    public int getCustomerQuantity() {
        return customerQuantity;
    }

    void loadMapObjectsByArea(String areaId) {
        // Replaces mapObjects for the given area using the same mode switch as displayArea. On an
        // exception the previous list stays.
        Log.i("Test", "loadMapObjectByAreaId");
        try {
            if (!useTimeRange){
                mapObjects = SQLiteAreaBL.getInstance().getAllMapObjectByAreaIDForTablet(areaId);
            } else {
                mapObjects = SQLiteAreaBL.getInstance().getMapObjectsByAreaIdAndTimeRange(areaId, startTime, endTime, timeFilter);
            }

        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    public void reloadArea(boolean fill) {
        // Returns early if onCreate has not built the adapter yet. Clearing areaReloadTask drops
        // an earlier pending reload so only the newest result is applied.
        try {
            Log.i("Test", "reloadDataArea");
            if (areaAdapter == null){
                return;
            }
            if (areaReloadTask == null) {
                areaReloadTask = new CompositeDisposable();
            }
            areaReloadTask.clear();
            AsyncDataLoader.runAsyncLoad(areaReloadTask, new ILoadDataAsync() {

                @Override
                public void fillData() {
                    try {
                        // areaList index 0 is the whole-restaurant entry, so adapter position p
                        // matches areaList index p+1, and size > 1 means at least one real area.
                        // For example, with size 4 and a stale position 3, 3 > 4-2 resets the
                        // position to 0.
                        if (areaList != null && areaList.size() > 1) {
                            int posTemp = areaAdapter.getSelectedPosition();

                            if (posTemp > areaList.size() - 2) {
                                areaAdapter.setSelectedPosition(0);
                            }

                            String areaId = areaList.get(areaAdapter.getSelectedPosition() + 1).getAreaID();

                            // If a remembered area differs from the selected one, the loop looks
                            // for it starting at index 2 (index 1 is the fallback at position 0).
                            // Finding it at index 3 selects position 2. If it is not found, the
                            // selection stays at position 0.
                            if (!TextUtils.isEmpty(MapObjectCache.currentKey)
                                    && !TextUtils.equals(areaId, MapObjectCache.currentKey)) {
                                areaAdapter.setSelectedPosition(0);
                                areaId = areaList.get(1).getAreaID();
                                for (int i = 2; i < areaList.size(); i++) {
                                    if (TextUtils.equals(areaList.get(i).getAreaID(), MapObjectCache.currentKey)) {
                                        areaId = areaList.get(i).getAreaID();
                                        areaAdapter.setSelectedPosition(i - 1);
                                        break;
                                    }
                                }
                            }

                            //Load map objects của khu vực đã chọn
                            loadMapObjectsByArea(areaId);
                        }
                        // The adapter receives every entry except the whole-restaurant one. An
                        // areaList holding only that entry leaves the adapter empty.
                        if (areaList != null && !areaList.isEmpty()) {
                            areaAdapter.clear();
                            // remove Tat ca
                            areaAdapter.addAll(areaList.subList(1, areaList.size()));
                            areaAdapter.notifyDataSetChanged();
                            areaRecyclerView.scrollToPosition(areaAdapter.getSelectedPosition());
                        }

                        if (areaAdapter.getItemCount() > 0) {
                            Area currentArea = areaAdapter.getItem(areaAdapter.getSelectedPosition());
                            // The header totals come from the whole-restaurant entry, while the
                            // area label uses the selected real area.
                            if (areaList.get(0) != null) {
                                updateChairTotals(areaList.get(0));
                            }
                            updateChairLabel(currentArea);
                            if (tableMapView != null && tableMapReady){
                                displayArea(currentArea);
                            }
                        } else {
                            updateChairTotals(null);
                            updateChairLabel(null);
                        }
                        // The app-wide single-area flag is true when the adapter holds zero or one
                        // areas.
                        if (areaAdapter.getItemCount() > 1) {
                            AppController.setSingleArea(false);
                        } else {
                            AppController.setSingleArea(true);
                        }
                        // With no areas at all, every view is removed from the map so no stale
                        // tables remain.
                        if (areaAdapter != null && areaAdapter.getItemCount() == 0) {
                            if (tableMapView != null) {
                                tableMapView.removeAllViews();
                            }
                        }
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void loadData() {
                    try {
                        if (useTimeRange) {
                            areaList = AreaStatisticsBL.getAreasWithStatus(useTimeRange, startTime, endTime, timeFilter);
                        } else {
                            areaList = AreaStatisticsBL.getAreas();
                        }
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            });

        } catch (Exception e) {
            MISACommon.logException(e);
        }

    }

    public void setCustomerQuantity(int quantity) {
        this.customerQuantity = quantity;
    }

    public void setShowInMoveTable(boolean showInMoveTable) {
        this.showInMoveTable = showInMoveTable;
    }

    /**
     * Runnable lặp lại định kỳ, ghi log reload khi không có dialog đang mở
     */
    private Runnable reloadRunnable = new Runnable() {
        // Each run posts itself again after the time_reload interval, so once started it repeats
        // until its callbacks are removed from the handler. It only logs, and only when no loading
        // dialog is showing, the menu is visible and the fragment is not in dialog mode.
        @Override
        public void run() {
            if ((loadingDialog == null || !loadingDialog.isShowing()) && isMenuVisible() && !dialogMode) {
                Log.d("GetAllArea", "reload");
            }
            handler.postDelayed(this, getResources().getInteger(R.integer.time_reload));
        }
    };

    @Override
    protected void initView(View view) {
        try {
            // The views bound here are used by onViewCreated, which reads areaRecyclerView,
            // searchActionIcon and tableNameInput directly.
            zoomLayout = (ZoomLayoutWithControls) view.findViewById(R.id.frag_diagram_my_area_view);
            backgroundImage = (ImageView) view.findViewById(R.id.imvBackground);
            areaRecyclerView = (RecyclerView) view.findViewById(R.id.frag_diagram_recycleview);
            totalChairsText = (TextView) view.findViewById(R.id.frag_diagram_txtNumberChairAllRestaurant);
            chairByAreaText = (TextView) view.findViewById(R.id.frag_diagram_txtNumberChairByArea);
            chairByAreaText.setSelected(true);
            loadingGridLayout = (LinearLayout) view.findViewById(R.id.frag_diagram_layout_loading_grid);
            tableStateLayout = (LinearLayout) view.findViewById(R.id.frag_diagram_layoutTableState);
            topLayout = (RelativeLayout) view.findViewById(R.id.frag_diagram_top);
            areaNameText = (TextView) view.findViewById(R.id.frag_diagram_tvAreaName);
            areaRecyclerView.setItemAnimator(new DefaultItemAnimator());

            tableNameInput = (AutoCompleteTextView) view.findViewById(R.id.actTableName);
            selectedTableText = (TextView)view.findViewById(R.id.tvTableSelected);
            noteEditText = (MISAEditText)view.findViewById(R.id.edt_note_table);
            noteEditText.setHint(getResources().getString(R.string.input_table_note));
            // The note accepts at most 10 characters and opens an upper-case keyboard.
            noteEditText.setMaxLength(10);
            noteEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
            noteEditText.getEtSearch().setImeOptions(EditorInfo.IME_ACTION_DONE);
            noteEditText.getEtSearch().setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                    // Done only hides the keyboard. Returning false lets the editor's default
                    // handling still run.
                    if (actionId == EditorInfo.IME_ACTION_DONE){
                        MISACommon.hideKeyboardFromActivity(getActivity());
                    }
                    return false;
                }
            });
            searchActionIcon = (ImageView)view.findViewById(R.id.ivSearchAction);
            customerQuantityView = (View) view.findViewById(R.id.viewCustomerQuantity);
            customerButtonView = (View) view.findViewById(R.id.viewBtnCustomer);
            customerQuantityText = (TextView) view.findViewById(R.id.tvCustomerQuantity);
            customerQuantityIcon = (ImageView) view.findViewById(R.id.imgCustomerQuantity);
            customerButtonView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        clickCustomerQuantity(view);
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            });
            CustomerBusiness.updatePaxIconAndCount(customerQuantityView, customerQuantityIcon,
                    customerQuantityText, customerQuantity);
            // The callback is registered before showTableMap is called. When the map view arrives,
            // it is stored and flagged ready, and given the dialog and move-table settings.
            zoomLayout.setTableMapViewInitializedCallback(new ZoomLayoutWithControls.TableMapViewInitializedCallback() {
                @Override
                public void onTableMapViewInitialized(TableMapView tableMapViewTemp) {
                    try {
                        /**
                         * khởi tạo lại table view
                         */
                        tableMapView = tableMapViewTemp;
                        tableMapReady = true;
                        refreshZoomLayout();
                        tableMapView.setDialog(dialogMode || useTimeRange);
                        tableMapView.setShowInMoveTable(showInMoveTable);
                        // có phải là table chọn bàn ghép, chuyển bàn, ghep order hay ko
                        if (dialogMode || useTimeRange) {
                            /* Set listSelecteds trước khi gọi displayArea, do displayArea load mapobject */
                            if (selectedMapObjects != null && selectedMapObjects.size() > 0){
                                // set cache currentKey = area_id của map object đang chọn
                                MapObjectCache.currentKey = selectedMapObjects.get(0).getAreaID();
                            }
                            tableMapView.setListSelecteds(selectedMapObjects);
                        } else {
                            // load toàn bộ table trong area ID
                            tableMapView.setListSelecteds(null);
                        }
                        // The listener removes itself on the first layout pass, so it fires only
                        // once. If that pass has a zero width or height, no reload happens from
                        // here, and onResume's reload is the other path.
                        tableMapView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                tableMapView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                if (tableMapView.getWidth() > 0 && tableMapView.getHeight() > 0) {
                                    reloadArea(true);
                                }
                            }
                        });
                        // Listeners are attached only after tableMapView is assigned, because
                        // setTableListeners dereferences it when it is non-null.
                        setTableListeners();
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            });
            zoomLayout.showTableMap();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }


    @Override
    protected int getLayout() {
        return R.layout.fragment_diagram_move_table;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // mainActivity stays null when the host activity is not a MainActivity.
        if (activity instanceof MainActivity) {
            this.mainActivity = (MainActivity) activity;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // Registration here is paired with unregister in onDestroy. An empty adapter is
            // created so reloadArea's null check passes from the first onResume.
            EventBus.getDefault().register(this);
            mergeTableAllowed = MISACommon.dbOptionValues.isOptionAllowMergeTable();
            List<Area> areas = new ArrayList<>();
            mapObjects = new ArrayList<>();
            orders = new ArrayList<>();
            areaAdapter = new AreaParentAdapter(getActivity());
            areaAdapter.setData(areas);
            skipResumeReload = false;
            Bundle bundle = getArguments();
            if(bundle != null){
                dialogMode = bundle.getBoolean(KEY_SHOW_IN_DIALOG);
                Type listType = new TypeToken<List<MapObject>>() {}.getType();
                Gson gson = GsonHelper.getGson();
                String value = bundle.getString(KEY_LIST_MAP_OBJECT);
                // A missing or empty JSON value leaves selectedMapObjects null, which the
                // map-ready callback treats as "no preselection".
                if (!TextUtils.isEmpty(value)){
                    selectedMapObjects = gson.fromJson(value, listType);
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onDestroy() {
        try {
            // Unregistering and clearing both pending loads stops late callbacks from touching the
            // fragment after it is destroyed.
            EventBus.getDefault().unregister(this);
            if (areaReloadTask != null) {
                areaReloadTask.clear();
            }

            if (tableLoadTask != null) {
                tableLoadTask.clear();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        super.onDestroy();
    }

    @Subscribe
    public void onEvent(OnReloadDialogDiagram event) {
        try {
            reloadArea(false);
            loadSearchData();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Because onCreate already cleared the flag, every resume reloads the areas. The
            // reload itself still skips map drawing until tableMapReady is true.
            if (!skipResumeReload) {
                reloadArea(true);
            }
            skipResumeReload = false;
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onStop() {
        // The keyboard is closed through three helpers, including one aimed at the search field,
        // so it does not stay open after the fragment stops.
        MISACommon.hideKeyboardFromActivity(getActivity());
        KeyboardUtils.hideKeyboard(getActivity());
        MISACommon.hideKeyboardFromViewAndContext(tableNameInput, getContext());
        super.onStop();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter created in onCreate is attached here. showInMoveTable must be set through
        // its setter before the view is created, because it is read only here and in the map-ready
        // callback.
        areaRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        areaRecyclerView.setAdapter(areaAdapter);
        if (showInMoveTable) {
            hideTopLayout();
        } else {
            showTopLayout();
        }
        if (dialogMode || useTimeRange) {
            hideTableStateLayout();
        } else {
            showTableStateLayout();
        }
        // Starts the first search-candidate load. Later loads come from onEvent.
        loadSearchData();
        searchActionIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // nếu searchaction = cancel thì hủy bỏ
                    if (TextUtils.equals(tableNameInput.getText(),("")) ) {
                        tableNameInput.requestFocus();
                        MISACommon.showKeyboard(tableNameInput, getContext());
                    } else {
                        tableNameInput.setText("");
                        searchActionIcon.setImageResource(R.drawable.ic_search);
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
                    // Switches the icon after every edit so it matches the click behaviour above:
                    // search when empty, cancel otherwise.
                    if (TextUtils.equals(tableNameInput.getText(),("")) ) {
                        searchActionIcon.setImageResource(R.drawable.ic_search);
                    } else {
                        searchActionIcon.setImageResource(R.drawable.ic_action_cancel);
                    }
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }
        });
        refreshZoomLayout();
    }
}
