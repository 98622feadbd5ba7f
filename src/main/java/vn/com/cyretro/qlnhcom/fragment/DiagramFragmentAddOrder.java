/*
 * Shows the restaurant's areas in a list and the tables of the chosen area on a zoomable map, so
 * the user can pick tables and a guest count for an order, plus a short note when merging is
 * allowed and exactly one table is selected. Area statistics and the table search list load
 * through AsyncDataLoader tasks, and each task set is cleared before it runs again. Both loads
 * also run on resumes after the first and on the two EventBus reload events. The table map arrives
 * later through the zoom layout's callback, and showArea draws nothing until mapInitialized is
 * set. MapObjectCache.currentKey carries the chosen area across reloads.
 */
package vn.com.cyretro.qlnhcom.fragment;

import android.annotation.SuppressLint;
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

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

import app.asyncload.AsyncDataLoader;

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
import vn.com.cyretro.qlnhcom.common.asynctaks.ILoadDataAsync;
import vn.com.cyretro.qlnhcom.controller.AppController;
import vn.com.cyretro.qlnhcom.controller.MapObjectCache;
import vn.com.cyretro.qlnhcom.controller.OnClickItemListener;
import vn.com.cyretro.qlnhcom.database.store.SQLiteAreaBL;
import vn.com.cyretro.qlnhcom.dialog.KeyboardNumberPersonDialog;
import vn.com.cyretro.qlnhcom.mobile.common.KeyboardUtils;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesextend.TableStatus;
import vn.com.cyretro.qlnhcom.object.Area;
import vn.com.cyretro.qlnhcom.object.MapObject;
import vn.com.cyretro.qlnhcom.object.event.OnReloadDialogDiagram;
import vn.com.cyretro.qlnhcom.object.event.OnReloadMapOnDialog;
import vn.com.cyretro.qlnhcom.view.MISAEditText;
import vn.com.cyretro.qlnhcom.view.ZoomLayoutWithControls;
import vn.com.cyretro.qlnhcom.view.table.TableMapView;
import vn.com.cyretro.qlnhcom.view.table.TableShapeView;

/**
 * Instances come from createForOrder or createForDialog, which put their settings into the
 * arguments bundle that onCreate reads back.
 */
public class DiagramFragmentAddOrder extends BaseFragment {

    private RecyclerView areaRecyclerView;
    private TextView totalChairText;
    private TextView chairByAreaText;
    private LinearLayout loadingLayout;
    private LinearLayout tableStateLayout;
    private RelativeLayout topLayout;

    private TextView customerQuantityText;
    private ImageView customerQuantityImage;
    /**
     * Guest count shown in the pax view. It is set through setCustomerQuantity or the keypad
     * dialog, where input is capped at 9999.
     */
    private int customerQuantity;
    private View customerQuantityView;

    private AutoCompleteTextView tableNameInput;
    private TableMapView tableMapView;
    private MISAEditText noteEditText;

    private ImageView searchAction;
    private TextView tableSelectedText;

    private MainActivity mainActivity;
    private ImageView imageBackground;
    private ZoomLayoutWithControls zoomLayout;
    private AreaParentAdapter areaAdapter;
    /**
     * Map objects of the area last loaded by loadMapObjectsByArea. The whole list is replaced on
     * each area change and handed to tableMapView by showArea.
     */
    private List<MapObject> mapObjects;
    /**
     * Bundle keys shared by the two factory methods and onCreate. Each factory writes a different
     * subset, so onCreate must read every key with a default.
     */
    private static String ARG_IS_SHOW_IN_DIALOG = "IS_SHOW_IN_DIALOG";
    private static String ARG_IS_FOR_EDIT_SA_INVOICE = "IS_FOR_EDIT_SA_INVOICE";
    private static String ARG_LIST_MAP_OBJECT = "LIST_MAP_OBJECT";
    private static String ARG_TABLE_NOTE = "TABLE_NOTE";
    private static String ARG_USE_TIME_RANGE = "USE_TIME_RANGE";
    private static String ARG_START_TIME = "START_TIME";
    private static String ARG_END_TIME = "END_TIME";
    private static String ARG_RESERVATION_CODE = "RESERVATION_CODE";

    /**
     * Lets onResume skip its first call, because onViewCreated has already started the same
     * reload.
     */
    private boolean firstResume = true;
    private CompositeDisposable loadTask;
    private CompositeDisposable reloadTask;
    private List<Area> areas;
    /**
     * dialg phải gọi giữ lại để sau này lấy ra cho chính xác
     */
    private boolean showInDialog;
    /**
     * biến quyết định xem có phải là sa invoice ko fragment<>
     */
    private boolean forSaInvoice;
    /**
     * LUU TRU TONG SO CHO NGOI CUA TAT CA KHU VUC
     */
    private int totalCapacity = 0;
    // danh sach ban dung cho tim kiem
    private List<MapObject> tableMapObjects;
    /**
     * cau hinh cho phep ghep ban
     */
    private boolean allowMergeTable = false;
    /**
     * Trạng thái khởi tạo có xong hay chưa
     */
    private boolean mapInitialized = false;

    /**
     * Note text used to prefill noteEditText. onCreate takes it from the bundle, and initView
     * applies it only when it is non-empty.
     */
    private String savedNote = null;

    /**
     * Click vào tìm kiếm
     */
    private ListviewSearchTableAdapter.ITableClick tableClickListener = new ListviewSearchTableAdapter.ITableClick() {
        // Jumps to a table picked from the search dropdown. The input is cleared, then the adapter
        // row whose area ID matches the table's is found. When that row is not the current one,
        // selectArea runs first, so the map holds the table before selectTable looks it up. If no
        // row matches, nothing is selected, but the selected-table text and note visibility are
        // still refreshed.
        @Override
        public void onItemClick(MapObject mo) {
            try {
                // ẩn bàn phím cho chắc
                MISACommon.hideKeyboardFromViewAndContext(tableNameInput, getContext());
                tableNameInput.dismissDropDown();
                tableNameInput.setText("");
                for (int i = 0; i < areaAdapter.getItemCount(); i++) {
                    Area tmpArea = areaAdapter.getItem(i);
                    if (TextUtils.equals(tmpArea.getAreaID(), mo.getAreaID())) {
                        // nếu click vào bàn ở khu vực khác
                        if (i != areaAdapter.getSelectedPosition()) {
                            // thì set lại SelectPos và reload
                            // select lại khu vực cũng là gọi reload
                            selectArea(i);
                            selectTable(mo);
                        } else {
                            selectTable(mo);
                        }
                        break;
                    }
                }
                // update num selected
                updateSelectedTableText();
                updateNoteVisibility();
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }
    };
    private Calendar orderCalendar;
    /**
     * Tables chosen before this screen opened. In dialog or time-range mode they are preselected
     * on the map, and loadMapObjects always uses them to build the ID list for the search query.
     */
    private List<MapObject> selectedMapObjects;
    /**
     * Start of the reservation window, formatted as yyyy-MM-dd HH:mm:ss in the default time zone.
     * Together with endTime and reservationCode it feeds the time-range queries.
     */
    private String startTime;
    /**
     * Thời gian kết thúc, lấy từ thời gian bắt đầu cộng thêm thời gian ăn trung bình
     */
    private String endTime;
    private String reservationCode;
    /**
     * When true, the area and table queries take the start/end window and the reservation code.
     * createForOrder sets it; dialog instances keep false.
     */
    private boolean useTimeRange = false;

    private Handler handler = new Handler();
    /**
     * Each run only posts itself again, after the delay in milliseconds given by the time_reload
     * integer resource.
     */
    private Runnable reloadRunnable = new Runnable() {
        @Override
        public void run() {
            handler.postDelayed(reloadRunnable, getResources().getInteger(R.integer.time_reload));
        }
    };

    @SuppressLint("NotifyDataSetChanged")
    private void refreshZoomLayout() {
        // Returns early once the fragment has no view, so calls that arrive after the view is gone
        // do nothing.
        try {
            if (this.getView() == null) {
                return;
            }
            if (zoomLayout != null) zoomLayout.refreshTableMap();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Calculate and update total capacity
     */
    private void calculateCapacity() {
        // For each area, adds up the capacity of every table status whose MISACode begins with the
        // area's MISACode, stores that sum on the area, and totals the sums into the totalCapacity
        // field. Example: statuses A1.01 and A1.02 with capacities 4 and 6 give area A1 a capacity
        // of 10. A null areas list throws here, and the exception is only logged, leaving
        // totalCapacity unchanged.
        try {
            List<TableStatus> list = SQLiteAreaBL.getInstance().getTableStatusForCalculateArea();
            int total = 0;
            for (Area area : areas) {
                String miCode = area.getMISACode();
                int capacity = 0;
                for (TableStatus ts : list) {
                    if (ts.getMISACode().startsWith(miCode)) {
                        capacity += ts.getCapacity();
                    }
                }
                // This local shadows the field of the same name. The field is assigned only once,
                // after the loop ends.
                int totalCapacity = capacity;
                area.setTotalCapacityWithoutArrangedTable(totalCapacity);
                total += area.getTotalCapacityWithoutArrangedTable();
            }
            totalCapacity = total;
        } catch (Exception e) {

            MISACommon.logException(e);
        }
    }

    private void hideTableState() {
        if (tableStateLayout != null)
            tableStateLayout.setVisibility(View.GONE);
    }

    private void loadMapObjects() {
        try {
            // With a time range, every table is listed for search. Otherwise the query also takes
            // the merge option and the IDs of the current selection.
            if (useTimeRange) {
                tableMapObjects = SQLiteAreaBL.getInstance().getAllMapObjectIsTable();
            } else {
                // The IDs are joined with a trailing underscore: tables T1 and T2 give T1_T2_.
                StringBuilder idsTables = new StringBuilder();
                // A null selectedMapObjects is treated as an empty selection.
                if (selectedMapObjects != null) for (MapObject mapObject : selectedMapObjects) {
                    idsTables.append(mapObject.getMapObjectID());
                    idsTables.append("_");
                }
                tableMapObjects = SQLiteAreaBL.getInstance().getAllMapObjectIsTable(MainActivity.isOptionAllowMergeTable(), idsTables.toString());
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Rebuilds the search dropdown. loadData fills tableMapObjects through loadMapObjects, and
     * fillData wraps that list in a new ListviewSearchTableAdapter wired to tableClickListener.
     */
    private void loadTableSearch() {
        try {
            // dùng lại task để hủy task khi gọi lại
            if (loadTask == null) {
                loadTask = new CompositeDisposable();
            }
            // Hủy nếu có task đang chạy
            loadTask.clear();
            // LOAD
            AsyncDataLoader.runAsyncLoad(loadTask, new ILoadDataAsync() {
                @Override
                public void fillData() {
                    try {
                        ListviewSearchTableAdapter searchAdapter = new ListviewSearchTableAdapter(getActivity(), 0, 0, tableMapObjects);
                        searchAdapter.setTableClickListener(tableClickListener);
                        // A threshold of 1 opens suggestions after the first typed character.
                        tableNameInput.setThreshold(1);
                        tableNameInput.setAdapter(searchAdapter);
                        searchAdapter.notifyDataSetChanged();

                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void loadData() {
                    try {
                        loadMapObjects();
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
     * load dữ liệu khu vực
     */
    private void showArea(Area myArea) {
        // Redraws the map for one area. The background image always changes, but the zoom reset,
        // table clearing, fresh query and redraw wait until the zoom layout's callback has
        // supplied tableMapView and set mapInitialized.
        try {
            CommonHelper.loadAreaImage(imageBackground, myArea);
            // neu tableMap khoi tao xong, khong thi van doi nguyen
            if (tableMapView != null) {
                // neu khoi tao xong thi moi load
                if (mapInitialized) {
                    ZoomLayoutWithControls tvc = null;
                    if (getView() != null) {
                        tvc = getView().findViewById(R.id.frag_diagram_zoom_layout_with_controls);
                    }
                    if (tvc != null) {
                        // reset lai zoom
                        tvc.resetZoom();
                    }
                    refreshZoomLayout();
                    tableMapView.clearTables();

                    loadMapObjectsByArea(myArea.getAreaID());
                    tableMapView.setListMapObjects(mapObjects);
                    // Rescaling uses the view's size, so it runs only once layout has given the
                    // view a nonzero width and height.
                    if (tableMapView.getWidth() > 0 && tableMapView.getHeight() > 0) {
                        tableMapView.rescaleTables(tableMapView.getWidth(), tableMapView.getHeight());
                    }
                    tableMapView.loadMapObjects(mapObjects);
                    tableMapView.invalidate();
                }
            }

        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * The order variant also passes time range, selection, times and note through the bundle so
     * they survive if the system recreates the fragment; the calendar lives only in a field.
     */
    public static DiagramFragmentAddOrder createForOrder(List<MapObject> selectedObjects, boolean isTimeRange,  Calendar orderTimeCalendar, String reservationCode, String savedNote) {
        Bundle bundle = new Bundle();
        DiagramFragmentAddOrder fragment = new DiagramFragmentAddOrder();
        fragment.setOrderCalendar(orderTimeCalendar);
        fragment.setUseTimeRange(isTimeRange);
        fragment.setSelectedMapObjects(selectedObjects);
        // orderTimeCalendar must be non-null. Its time, formatted in the default time zone,
        // becomes the start of the window.
        String startDate = (DateTimeUtils.formatDateWithTimeZone(orderTimeCalendar.getTime(), "yyyy-MM-dd HH:mm:ss", TimeZone.getDefault()));
        Calendar calendar = MISACommon.getCalendarByTimeZone(TimeZone.getDefault());
        calendar.setTime(orderTimeCalendar.getTime());
        // The end is the start plus the average dining-time option, given in hours, converted to
        // minutes and truncated to an int. For example, 1.5 hours gives 90 minutes, so 18:00:00
        // becomes 19:30:00, and 0.7 hours gives 42 minutes.
        calendar.add(Calendar.MINUTE, (int) DecimalMath.multiply(60.0, MISACommon.dbOptionValues.getTimeCustomer()));
        String endDate = (DateTimeUtils.formatDateWithTimeZone(calendar.getTime(), "yyyy-MM-dd HH:mm:ss", TimeZone.getDefault()));
        // The values are set on the fields directly as well as in the bundle. onCreate then reads
        // the bundle with these fields as defaults.
        fragment.setStartTime(startDate);
        fragment.setEndTime(endDate);
        fragment.setReservationCode(reservationCode);
        fragment.savedNote = savedNote;
        bundle.putBoolean(ARG_USE_TIME_RANGE, isTimeRange);
        bundle.putString(ARG_START_TIME, startDate);
        bundle.putString(ARG_END_TIME, endDate);
        bundle.putString(ARG_RESERVATION_CODE, reservationCode);
        bundle.putString(ARG_TABLE_NOTE, savedNote);
        if (selectedObjects != null) {
            bundle.putString(ARG_LIST_MAP_OBJECT, GsonHelper.getGson().toJson(selectedObjects));
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Dialog variant. It stores the dialog and invoice flags, the note and the JSON of the
     * preselected tables, but no time range, so useTimeRange stays false and the plain area
     * queries are used.
     */
    public static DiagramFragmentAddOrder createForDialog(boolean showInDialog,
                                                          List<MapObject> selectedMapObjects,
                                                          boolean forSaInvoice,
                                                          String note) {
        DiagramFragmentAddOrder diagramT = new DiagramFragmentAddOrder();
        Bundle bundle = new Bundle();
        bundle.putBoolean(ARG_IS_SHOW_IN_DIALOG, showInDialog);
        bundle.putBoolean(ARG_IS_FOR_EDIT_SA_INVOICE, forSaInvoice);
        bundle.putString(ARG_TABLE_NOTE, note);
        // A selection is serialized only when it is non-null. When the key is absent, onCreate
        // leaves selectedMapObjects null.
        if (selectedMapObjects != null) {
            Gson gson = GsonHelper.getGson();
            bundle.putString(ARG_LIST_MAP_OBJECT, gson.toJson(selectedMapObjects));
        }

        diagramT.setArguments(bundle);
        return diagramT;
    }

    /**
     * @Description: lang nghe cac event
     */
    private void setListeners() {
        // lang nghe khi chon ban
        if (tableMapView != null) {
            // setListeners is called from onViewCreated and again from the map-ready callback.
            // tableMapView stays null until that callback runs, so only a call made after it
            // attaches the table click listener; the area listener is simply set again.
            tableMapView.setOnTableClickListener(new TableShapeView.OnTableClickListener() {
                @Override
                public void onTableClick(TableShapeView table, MapObject mapObject) {
                    // Every tap refreshes the joined names of the selected tables and whether the
                    // note box is shown.
                    try {
                        // update table selected summary
                        updateSelectedTableText();
                        updateNoteVisibility();
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            });
        }

        // lang nghe khi dc chon khu vuc
        areaAdapter.setOnClickItemListener(new OnClickItemListener() {
            @Override
            public void onClickItem(int pos) {
                try {
                    // ẩn bàn phím cho chắc
                    MISACommon.hideKeyboardFromActivity(getActivity());
                    selectArea(pos);
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }
        });
    }

    /**
     * The order of steps matters. The position is stored and the list redrawn, the area's map
     * objects are loaded, the summary line and the map are updated, and finally
     * MapObjectCache.currentKey is set, so the next reloadAreaData keeps this area selected.
     */
    private void selectArea(int pos) {
        try {
            areaAdapter.setSelectedPosition(pos);
            areaRecyclerView.scrollToPosition(pos);
            // cap nhat lai data
            areaAdapter.notifyDataSetChanged();
            // update bien
            Area anArea = areaAdapter.getItem(pos);
            loadMapObjectsByArea(anArea.getAreaID());
            // CAP NHAT LAI THONG TIN SO BAN
            updateAreaSummary(anArea);
            showArea(anArea);
            MapObjectCache.currentKey = anArea.getAreaID();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Opens a numeric keypad prefilled with the current guest count. The tapped view is disabled
     * for a while first.
     */
    private void clickCustomerQuantity(View v) {
        try {
            MISACommon.disableViewTemporarily(v);
            KeyboardNumberPersonDialog dialog = new KeyboardNumberPersonDialog(getActivity(), Double.valueOf(customerQuantity), new KeyboardNumberPersonDialog.OnClickKeyboardDialog() {
                @Override
                public void onClickAccept(Double value) {
                    try {
                        // Values above 9999 are cut to 9999, and intValue drops any fraction, so
                        // 12.8 becomes 12. Cancel leaves the count unchanged.
                        if (value > 9999) {
                            value = 9999D;
                        }
                        customerQuantity = value.intValue();
                        CustomerBusiness.updatePaxIconAndCount(customerQuantityView, customerQuantityImage, customerQuantityText, customerQuantity);
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void onClickCancel(Double value) {
                }
            });
            dialog.show(getChildFragmentManager(), KeyboardNumberPersonDialog.class.getSimpleName());
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * The note box is visible only when merging is allowed and exactly one table is selected. Zero
     * or several selected tables hide it.
     */
    private void updateNoteVisibility() {
        if (tableMapView != null && tableMapView.getListSelecteds().size() == 1 && allowMergeTable) {
            noteEditText.setVisibility(View.VISIBLE);
        } else {
            noteEditText.setVisibility(View.GONE);
        }
    }

    private void showTableState() {
        if (tableStateLayout != null)
            tableStateLayout.setVisibility(View.VISIBLE);

    }

    private void showTopLayout() {
        if (topLayout != null)
            topLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Looks up the table with the same map object ID in the map's own list and selects it only if
     * it is not selected yet. An already selected match, or no match at all, leaves the map
     * unchanged.
     */
    private void selectTable(MapObject mapObject) {
        try {
            // The loop is guarded by mapObjects being non-null, but it walks tableMapView's list.
            if (mapObjects != null) for (int i = 0; i < tableMapView.getListMapObjects().size(); i++) {
                MapObject mapObjectObject = tableMapView.getListMapObjects().get(i);
                if (TextUtils.equals(mapObjectObject.getMapObjectID(), mapObject.getMapObjectID())) {
                    if (!mapObjectObject.isIsSelected()) {

                        TableShapeView table = tableMapView.getTableById(mapObjectObject.getMapObjectID());
                        tableMapView.selectTable(table, mapObjectObject);
                    }
                    return;
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Joins the displayed names of the selected tables with a comma and a space and no trailing
     * separator, for example T1, T2, T3. An empty selection sets an empty text.
     */
    private void updateSelectedTableText() {
        try {
            if (tableMapView != null) {
                StringBuilder displayText = new StringBuilder();
                for (int i = 0; i < tableMapView.getListSelecteds().size(); i++) {
                    if (i == tableMapView.getListSelecteds().size() - 1) {
                        displayText.append(tableMapView.getListSelecteds().get(i).getTableNameShowed());
                    } else {
                        displayText.append(tableMapView.getListSelecteds().get(i).getTableNameShowed());
                        displayText.append(", ");
                    }
                }
                tableSelectedText.setText(displayText.toString());
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Cập nhật thông tin số bàn / tổng số chỗ ngồi
     */
    private void updateChairSummary(Area myArea) {
        // Fills the all-restaurant line from three numbers. In invoice mode it shows the area's
        // total table count twice and then the totalCapacity sum. Otherwise it shows available
        // tables, total tables and available capacity. A null area or an empty adapter shows
        // zeros. Only a missing resource is caught here.
        try {
            if (forSaInvoice) {//cho ngoi
                if (myArea == null || areaAdapter.getItemCount() <= 0) {
                    totalChairText.setText(Html.fromHtml(getString(R.string.diagram_label_total_table_per_chair, 0, 0, 0)));
                } else {
                    totalChairText.setText(Html.fromHtml(getString(R.string.diagram_label_total_table_per_chair,
                            myArea.getTotalTableOfArea(), myArea.getTotalTableOfArea(), totalCapacity)));
                }
            } else {
                if (myArea == null || areaAdapter.getItemCount() <= 0) {
                    totalChairText.setText(Html.fromHtml(getString(R.string.diagram_label_total_table_per_chair, 0, 0, 0)));
                } else {
                    totalChairText.setText(Html.fromHtml(getString(R.string.diagram_label_total_table_per_chair,
                            myArea.getTotalTableAvailableOfArea(), myArea.getTotalTableOfArea(), myArea.getTotalCapacityAvailableOfArea())));
                }
            }
        } catch (Resources.NotFoundException e) {
            MISACommon.logException(e);
        }
    }

    /**
     * update thống kê ban/cho ngoi theo khu vực
     */
    private void updateAreaSummary(Area selectedArea) {
        // Builds the selected area's line from a label followed by a colon, then the three counts.
        // The label is the description when it is non-empty, otherwise the area name. Invoice mode
        // uses total tables twice plus the capacity from calculateCapacity; other modes use
        // available tables, total tables and available capacity.
        try {
            StringBuilder areaDetails = new StringBuilder();
            if (selectedArea == null || areaAdapter.getItemCount() <= 0) {
                areaDetails.append(String.format(getString(R.string.diagram_label_number_chair_with_area), "0", "0", "0"));
                chairByAreaText.setText(Html.fromHtml(areaDetails.toString()));
            } else {
                if (forSaInvoice) {
                    String info = String.format(getString(R.string.diagram_label_number_chair_with_area), "" +
                            selectedArea.getTotalTableOfArea(), "" + selectedArea.getTotalTableOfArea(), "" + selectedArea.getTotalCapacityWithoutArrangedTable());
                    if (!TextUtils.isEmpty(selectedArea.getDescription())) {
                        areaDetails.append(String.format(getString(R.string.diagram_label_area_format),
                                selectedArea.getDescription(), ":"));
                    } else {
                        areaDetails.append(String.format(getString(R.string.diagram_label_area_format),
                                selectedArea.getAreaName(), ":"));
                    }
                    areaDetails.append(info);
                } else {
                    String info = String.format(getString(R.string.diagram_label_number_chair_with_area), "" +
                            selectedArea.getTotalTableAvailableOfArea(), "" + selectedArea.getTotalTableOfArea(), "" + selectedArea.getTotalCapacityAvailableOfArea());
                    if (!TextUtils.isEmpty(selectedArea.getDescription())) {
                        areaDetails.append(String.format(getString(R.string.diagram_label_area_format),
                                selectedArea.getDescription(), ":"));
                    } else {
                        areaDetails.append(String.format(getString(R.string.diagram_label_area_format),
                                selectedArea.getAreaName(), ":"));
                    }
                    areaDetails.append(info);
                }
                chairByAreaText.setText(Html.fromHtml(areaDetails.toString()));
            }
        } catch (Resources.NotFoundException e) {
            MISACommon.logException(e);
        }
    }

    public TableMapView getTableMapView() {
        return tableMapView;
    }

    /**
     * Returns an empty string when merging is not allowed, whatever the box holds, and also when
     * reading the box fails.
     */
    public String getNote() {
        try {
            String note = "";
            if (!allowMergeTable) return note;

            note = noteEditText.getText();
            return note;
        } catch (Exception ex) {
            MISACommon.logException(ex);
            return "";
        }
    }

    public int getCustomerQuantity() {
        return customerQuantity;
    }

    /**
     * Replaces mapObjects with the given area's objects. In time-range mode the query also takes
     * startTime, endTime and reservationCode. If the query throws, the previous list stays.
     */
    void loadMapObjectsByArea(String areaId) {
        Log.i("Test", "loadMapObjectByAreaId");
        try {
            if (!useTimeRange) {
                mapObjects = SQLiteAreaBL.getInstance().getAllMapObjectByAreaIDForTablet(areaId);
            } else {
                mapObjects = SQLiteAreaBL.getInstance().getMapObjectsByAreaIdAndTimeRange(areaId, startTime, endTime, reservationCode);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Reload entry point used by onViewCreated, by onResume after the first resume, and by the
     * OnReloadMapOnDialog event.
     */
    public void reloadData() {
        try {
            reloadAreaData(true);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * loadData fetches the area statistics, using the time window when useTimeRange is set.
     * fillData then restores the selected area, rebinds the adapter, refreshes both summary lines
     * and the map, and updates the single-area flag. The first element of areas is kept out of the
     * adapter, so adapter position p is areas index p + 1, and that first element alone feeds the
     * all-restaurant summary.
     */
    public void reloadAreaData(boolean needReselectArea) {
        try {
            Log.i("Test", "reloadDataArea");
            if (areaAdapter != null) {
                // dùng lại task để hủy task khi gọi lại
                if (reloadTask == null) {
                    reloadTask = new CompositeDisposable();
                }
                // Hủy nếu có task đang chạy
                reloadTask.clear();
                // Load dữ liệu các khu vực
                AsyncDataLoader.runAsyncLoad(reloadTask, new ILoadDataAsync() {
                    @Override
                    public void fillData() {
                        // With one element or fewer there is no area beyond the first, so this
                        // block loads no map objects.
                        try {
                            // Lấy lại các bàn trong khu vực đang chọn
                            if (areas != null && areas.size() > 1) {
                                // Nếu vị trí đang chọn vượt quá số khu vực thì chọn lại khu vực đầu tiên
                                if (areaAdapter.getSelectedPosition() > areas.size() - 2) {
                                    // The last valid adapter position is areas.size() - 2. For
                                    // example, with four elements the adapter holds three, so a
                                    // stored position of 3 falls back to 0.
                                    areaAdapter.setSelectedPosition(0);
                                }
                                //Nếu khu vực đang chọn khác khu vực đã lưu-> select lại khu vực đã lưu hoặc khu vực đầu tiên
                                String areaSelectedId = areas.get(areaAdapter.getSelectedPosition() + 1).getAreaID();
                                // When a remembered area differs from the one at the stored
                                // position, the first adapter area becomes the default and the
                                // rest are scanned from index 2. A match at areas index i becomes
                                // adapter position i - 1.
                                if (!TextUtils.isEmpty(MapObjectCache.currentKey) &&
                                        !TextUtils.equals(areaSelectedId, MapObjectCache.currentKey)) {
                                    areaAdapter.setSelectedPosition(0);
                                    areaSelectedId = areas.get(1).getAreaID();
                                    for (int i = 2; i < areas.size(); i++) {
                                        String areaId = areas.get(i).getAreaID();
                                        if (TextUtils.equals(areaId, MapObjectCache.currentKey)) {
                                            areaSelectedId = areaId;
                                            areaAdapter.setSelectedPosition(i - 1);
                                            break;
                                        }
                                    }
                                }
                                loadMapObjectsByArea(areaSelectedId);
                            }
                            // BIND data qua adapter
                            if (areas != null && !areas.isEmpty()) {
                                areaAdapter.clear();
                                // Dropping the first element matches the position offset used
                                // above. With only one element, the adapter ends up empty.
                                areaAdapter.addAll(areas.subList(1, areas.size()));// bỏ qua phần tử đầu
                                areaAdapter.notifyDataSetChanged();
                                areaRecyclerView.scrollToPosition(areaAdapter.getSelectedPosition());
                            }
                            // cap nhat thong tin so ban theo khu vuc
                            if (areaAdapter.getItemCount() > 0) {
                                // lay ra KHU VUC TAI VI TRI DANG CHON
                                Area selectedArea = areaAdapter.getItem(areaAdapter.getSelectedPosition());
                                // GAN TOTAL TABLE CHO NOI DUNG LABEL:
                                if (areas.get(0) != null) {
                                    // calculateCapacity runs before updateChairSummary so that
                                    // totalCapacity is current for invoice mode.
                                    calculateCapacity();
                                    updateChairSummary(areas.get(0));
                                }
                                updateAreaSummary(selectedArea);
                                // neu so do ban da khoi tao xong
                                if (tableMapView != null && mapInitialized) {
                                    // showArea queries the area's objects again itself before
                                    // drawing.
                                    showArea(selectedArea);
                                }
                            } else {
                                calculateCapacity();
                                // UPDATE TABLE CAPACITY INFO
                                updateChairSummary(null);
                                updateAreaSummary(null);
                            }
                            // cap nhat co khi chi co mot khu vuc
                            if (areaAdapter.getItemCount() > 1) {
                                // AppController's single-area flag becomes true when the adapter
                                // holds zero or one area.
                                AppController.setSingleArea(false);
                            } else {
                                AppController.setSingleArea(true);
                            }

                            // Nếu ko có khu vực nào thì xóa hết bàn khỏi màn hình
                            if (areaAdapter != null && areaAdapter.getItemCount() == 0 && tableMapView != null) {
                                tableMapView.removeAllViews();
                            }
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }

                    @Override
                    public void loadData() {
                        try {
                            // In time-range mode the area statistics take the window and the
                            // reservation code.
                            if (useTimeRange) {
                                areas = AreaStatisticsBL.getAreasWithStatus(useTimeRange,
                                        startTime, endTime, reservationCode);
                            } else {
                                areas = AreaStatisticsBL.getAreas();
                            }
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }
                });
            }

        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    public void setOrderCalendar(Calendar orderCalendar) {
        this.orderCalendar = orderCalendar;
    }

    public void setReservationCode(String reservationCode) {
        this.reservationCode = reservationCode;
    }


    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setSelectedMapObjects(List<MapObject> selectMapObjects) {
        this.selectedMapObjects = selectMapObjects;
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_diagram_add_order;
    }

    public void setCustomerQuantity(int customerQuantity) {
        this.customerQuantity = customerQuantity;
    }

    public void setUseTimeRange(boolean isUseTimeRange) {
        this.useTimeRange = isUseTimeRange;
    }

    @Override
    protected void initView(View root) {
        // Finds the views, sets up the note box and the guest count, and registers the callback
        // that runs once the zoom layout's table map is ready. Most map work waits for that
        // callback.
        try {
            zoomLayout = root.findViewById(R.id.frag_diagram_my_area_view);
            imageBackground = root.findViewById(R.id.imvBackground);
            // ánh xạ
            areaRecyclerView = root.findViewById(R.id.frag_diagram_recycleview);
            totalChairText = root.findViewById(R.id.frag_diagram_txtNumberChairAllRestaurant);
            chairByAreaText = root.findViewById(R.id.frag_diagram_txtNumberChairByArea);
            chairByAreaText.setSelected(true);

            loadingLayout = root.findViewById(R.id.frag_diagram_layout_loading_grid);
            tableStateLayout = root.findViewById(R.id.frag_diagram_layoutTableState);
            topLayout = root.findViewById(R.id.frag_diagram_top);
            areaRecyclerView.setItemAnimator(new DefaultItemAnimator());
            tableNameInput = root.findViewById(R.id.actTableName);
            tableSelectedText = root.findViewById(R.id.tvTableSelected);
            noteEditText = root.findViewById(R.id.edt_note_table);

            noteEditText.setHint(getResources().getString(R.string.input_table_note));
            // The note is limited to 10 characters and typed in capitals.
            noteEditText.setMaxLength(10);
            noteEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
            noteEditText.getEtSearch().setImeOptions(EditorInfo.IME_ACTION_DONE);
            noteEditText.getEtSearch().setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        MISACommon.hideKeyboardFromActivity(getActivity());
                    }

                    // Returning false lets the default Done handling continue after the keyboard
                    // is hidden.
                    return false;
                }
            });
            searchAction = root.findViewById(R.id.ivSearchAction);


            // The note from the arguments is restored only when it is non-empty.
            if (savedNote != null && !savedNote.isEmpty()) {
                noteEditText.setText(savedNote);
            }


            customerQuantityView = root.findViewById(R.id.viewCustomerQuantity);
            View viewBtnCustomer = root.findViewById(R.id.viewBtnCustomer);
            customerQuantityText = root.findViewById(R.id.tvCustomerQuantity);
            customerQuantityImage = root.findViewById(R.id.imgCustomerQuantity);

            viewBtnCustomer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        clickCustomerQuantity(v);
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }
            });

            // Draws the initial guest count: whatever setCustomerQuantity stored before the view
            // was built, otherwise 0.
            CustomerBusiness.updatePaxIconAndCount(customerQuantityView, customerQuantityImage, customerQuantityText, customerQuantity);
            // Đợi sơ đồ bàn khởi tạo xong
            zoomLayout.setTableMapViewInitializedCallback(asTableMapViewInit -> {
                // Once the map exists, it is stored and mapInitialized is set, so showArea can
                // draw. The selection is applied before reloadAreaData, so the reload opens the
                // right area with the tables already marked.
                try {

                    tableMapView = asTableMapViewInit;
                    mapInitialized = true;
                    updateSelectedTableText();
                    updateNoteVisibility();
                    refreshZoomLayout();
                    tableMapView.setDialog(showInDialog || useTimeRange);
                    tableMapView.setShowInMoveTable(false);
                    // In dialog or time-range mode, the passed selection is preselected, and the
                    // first table's area becomes MapObjectCache.currentKey, which reloadAreaData
                    // then selects. In other modes any selection is cleared.
                    if (showInDialog || useTimeRange) {
                        if (selectedMapObjects != null && selectedMapObjects.size() > 0) {
                            String key = selectedMapObjects.get(0).getAreaID();
                            MapObjectCache.currentKey = key;
                        }
                        tableMapView.setListSelecteds(selectedMapObjects);
                    } else {
                        tableMapView.setListSelecteds(null);
                    }
                    // The reload's fillData calls showArea now that mapInitialized is true.
                    // setListeners then attaches the table click listener that was skipped while
                    // the map was null.
                    reloadAreaData(true);
                    setListeners();
                } catch (Exception exx) {
                    MISACommon.logException(exx);
                }
            });
            zoomLayout.showTableMap();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    @Override
    public void onAttach(Activity activity) {
        // mainActivity is kept only when the host is a MainActivity; otherwise it stays null.
        super.onAttach(activity);
        if (activity instanceof MainActivity) {
            mainActivity = (MainActivity) activity;
        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the merge option, creates the area adapter with an empty list, and restores
        // settings from the arguments before any view exists.
        try {
            // The registration is undone in onDestroy; without that, EventBus would keep
            // delivering events to a destroyed fragment.
            EventBus.getDefault().register(this);
            allowMergeTable = MISACommon.dbOptionValues.isOptionAllowMergeTable();
            List<Area> initialAreas = new ArrayList<>();
            mapObjects = new ArrayList<>();
            areaAdapter = new AreaParentAdapter(getActivity());
            areaAdapter.setData(initialAreas);
            Bundle args = getArguments();
            if (args != null) {
                showInDialog = args.getBoolean(ARG_IS_SHOW_IN_DIALOG);
                forSaInvoice = args.getBoolean(ARG_IS_FOR_EDIT_SA_INVOICE);
                savedNote = args.getString(ARG_TABLE_NOTE);
                // The order keys are read with the current fields as defaults. A dialog instance,
                // whose bundle lacks them, therefore keeps useTimeRange false and the times null.
                useTimeRange = args.getBoolean(ARG_USE_TIME_RANGE, useTimeRange);
                startTime = args.getString(ARG_START_TIME, startTime);
                endTime = args.getString(ARG_END_TIME, endTime);
                reservationCode = args.getString(ARG_RESERVATION_CODE, reservationCode);
                areaAdapter.setShowTotalTables(forSaInvoice);

                // The TypeToken lets Gson rebuild a List of MapObject rather than a list of
                // generic maps.
                Type typeMapObject = new TypeToken<List<MapObject>>() {
                }.getType();
                Gson gson = GsonHelper.getGson();
                String jsMapObj = args.getString(ARG_LIST_MAP_OBJECT);
                if (!TextUtils.isEmpty(jsMapObj)) {
                    selectedMapObjects = gson.fromJson(jsMapObj, typeMapObject);
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }


    @Override
    public void onDestroy() {
        try {
            // Clearing both task sets disposes any area or search load that is still in progress.
            EventBus.getDefault().unregister(this);
            if (reloadTask != null) {
                reloadTask.clear();
            }
            if (loadTask != null) {
                loadTask.clear();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        super.onDestroy();
    }

    // load den ban
    @Subscribe
    public void onEvent(OnReloadMapOnDialog event) {
        // Full area reload plus a rebuilt search list.
        try {
            // reload khu vuc
            reloadData();
            loadTableSearch();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        // Later resumes reload the areas, so table states reflect changes made while the fragment
        // was in the background.
        super.onResume();
        try {
            // neu khong phai lan dau goi onresume thi
            if (!firstResume) {
                // reload lại toàn bộ
                reloadData();
            }
            firstResume = false;
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void onStop() {
        // ẩn bàn phím
        MISACommon.hideKeyboardFromActivity(getActivity());
        // The keyboard is hidden through three helpers, one of them tied to the search field.
        KeyboardUtils.hideKeyboard(getActivity());
        MISACommon.hideKeyboardFromViewAndContext(tableNameInput, getContext());
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Binds the area list, starts the search and area loads, and sets listeners. The
        // table-state legend is hidden in dialog or time-range mode.
        super.onViewCreated(view, savedInstanceState);


        areaRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        areaRecyclerView.setAdapter(areaAdapter);

        loadTableSearch();
        reloadData();
        setListeners();
        showTopLayout();

        // neu khong show table state thi an
        if (showInDialog || useTimeRange)
            hideTableState();
        else showTableState();


        /*
         * Click vào tìm kiếm
         */
        searchAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // With an empty box, a tap focuses the field and opens the keyboard. Otherwise
                    // it clears the text and restores the search icon.
                    if (TextUtils.equals(tableNameInput.getText(), "")) {
                        tableNameInput.requestFocus();
                        MISACommon.showKeyboard(tableNameInput, getContext());
                    } else {
                        tableNameInput.setText("");
                        searchAction.setImageResource(R.drawable.ic_search);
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
                // The action icon shows cancel while text is present and search when the box is
                // empty, matching what a tap on it will do.
                try {
                    if (TextUtils.equals(tableNameInput.getText(), "")) {
                        searchAction.setImageResource(R.drawable.ic_search);
                    } else {
                        searchAction.setImageResource(R.drawable.ic_action_cancel);
                    }
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }
        });

        refreshZoomLayout();
    }

    @Subscribe
    public void onEvent(OnReloadDialogDiagram event) {
        // Same pair of reloads as the other event, except that reloadAreaData is called directly
        // with false.
        try {
            reloadAreaData(false);
            loadTableSearch();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }
}
