/*
 * Shows the tables of one restaurant area in a three-column grid and lets the user tick tables,
 * keeping a list of selected table references in step with the ticks. The host passes in the
 * areas, the selected and original table lists and the order through setters. onViewCreated and
 * each reload event call loadData, which picks an area ID, reads that area's service output data
 * from the SQLite store, sorts its map objects and wraps each one with check and original flags
 * for the adapter. A tap on a cell toggles it, adds or removes a reference, then asks the parent
 * SelectTableMainFragment to refresh. The area bar opens a dialog that switches currentArea and
 * reloads the grid.
 */
package vn.com.cyretro.qlnhcom.mobile.controller;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.pos.ui.MapObjectAdapter;

import base.BaseFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.database.store.SQLiteAreaBL;
import vn.com.cyretro.qlnhcom.enums.TableStatusType;
import vn.com.cyretro.qlnhcom.mobile.common.OrderFactory;
import vn.com.cyretro.qlnhcom.mobile.common.ViewClickHelper;
import vn.com.cyretro.qlnhcom.mobile.dialog.MobileSelectAreaDialog;
import vn.com.cyretro.qlnhcom.mobile.entities.MapObjectWrapper;
import vn.com.cyretro.qlnhcom.mobile.interfaces.IMapOnClick;
import vn.com.cyretro.qlnhcom.object.Area;
import vn.com.cyretro.qlnhcom.object.DinningTableReference;
import vn.com.cyretro.qlnhcom.object.MapObject;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.event.OnReloadDialogDiagram;
import vn.com.cyretro.qlnhcom.object.service.ServiceOutputData;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

public class MobileSelectTableFragment extends BaseFragment {
    /**
     * Holds the result of the latest loadServiceOutput call and is replaced on each load.
     */
    private ServiceOutputData serviceOutputData;
    private ImageView backgroundImage;
    private RecyclerView recyclerView;

    private MapObjectAdapter adapter;
    private IMapOnClick onMapClickListener;
    /**
     * Stored as given, so the adds and removes made here change the caller's own list.
     */
    private List<DinningTableReference> selectedTables;
    /**
     * Only read in bindMapObjects, to set the original flag on matching cells.
     */
    private List<DinningTableReference> originalTables;
    private List<Area> areas;

    /**
     * Set by setAreas; used for the label passed to the area dialog and by loadData when there is
     * no area list.
     */
    private Area defaultArea;
    /**
     * Stays null until setCurrentArea is called, or until initView or loadData falls back to the
     * first area.
     */
    private Area currentArea = null;

    private TextView areaNameView;
    private Order order;

    /**
     * A null ID does nothing, so the grid keeps whatever it showed before.
     */
    private void loadServiceOutput(String id) {
        if(id != null) {
            try {
                SQLiteAreaBL aBL = SQLiteAreaBL.getInstance();
                serviceOutputData = aBL.getServiceOutputDataByID(id);
                // Any failure, including a null result from the lookup, is printed and the
                // grid is cleared so no tables from another area remain.
                bindMapObjects(serviceOutputData.getListMapObject());
            }catch (Exception e){
                e.printStackTrace();
                adapter.setData(new ArrayList<MapObjectWrapper>());
            }
        }
    }

    @Override
    public void initView(View view) {
        try {
            areaNameView = view.findViewById(R.id.tvArena);
            RelativeLayout areasLayout = view.findViewById(R.id.layoutArenas);
            // With no areas the area bar is hidden, so its click handler and area dialog cannot be
            // reached.
            if (areas != null && areas.size() > 0) {
                // Keeps an area already chosen through setCurrentArea instead of resetting to the
                // first one.
                if (currentArea == null) {
                    currentArea = areas.get(0);
                }

                if (!TextUtils.isEmpty(currentArea.getDescription())) {
                    areaNameView.setText(currentArea.getAreaName());
                } else {
                    areaNameView.setText(currentArea.getAreaName());
                }
            } else {
                areasLayout.setVisibility(View.GONE);
            }
            this.recyclerView = view.findViewById(R.id.recyclerMapObject);
            this.backgroundImage = view.findViewById(R.id.imvBackground);

            // Three columns, scrolling vertically, with items laid out in normal order.
            GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3, GridLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(layoutManager);

            this.adapter = new MapObjectAdapter(getActivity(), new IMapOnClick() {
                @Override
                public void onClickChoisedMap(boolean isSave, List<DinningTableReference> listChoiced) {
                    if(onMapClickListener != null){
                        // The adapter's list is forwarded, but isSave is always passed as false
                        // whatever the adapter sent.
                        onMapClickListener.onClickChoisedMap(false, listChoiced);
                    }
                }

                @Override
                public void onClickMap(MapObjectWrapper item, int position) {
                    /*
                     * item được chọn đã có người sản dụng và không phải là lần thao tác đầu tiên
                     * => không được thao tác với item được chọn
                     */
                    boolean isAccess = true;
                    String errorMessage = "";
                    // A tap is refused only when all three hold: the cell is not original, its
                    // status is SERVING and table merging is off. For example, a serving table
                    // from another order shows the "table is used" toast with its name, while
                    // tables flagged original in bindMapObjects can always be toggled.
                    if(!item.isOriginal() && item.getMapObject().getEStatus() == TableStatusType.SERVING && !MISACommon.dbOptionValues.isOptionAllowMergeTable()){
                        isAccess = false;
                        errorMessage = String.format(getString(R.string.create_order_msg_table_is_used), item.getMapObject().getMapObjectName());
                    }
                    if(isAccess){
                        // The flag is flipped first, so the new state decides whether a reference
                        // is added or removed.
                        item.setCheck(!item.isCheck());
                        if (item.isCheck()) {
                            addCheckedTable(item);
                        } else {
                            removeCheckedTable(item);
                        }

                        ((SelectTableMainFragment) getParentFragment()).updateSubtitle();
                        ((SelectTableMainFragment) getParentFragment()).updateNoteVisibility();
                    } else {
                        ToastMessageDialog dialog = new ToastMessageDialog(getActivity(), errorMessage);
                        dialog.show();
                    }
                }
            });

            recyclerView.setAdapter(adapter);
            areasLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // prevent double click
                    ViewClickHelper.preventDoubleClick(view, ViewClickHelper.DEFAULT_DELAY);
                    // The label comes from defaultArea, not currentArea: its description when that
                    // is non-empty, otherwise its name.
                    String currentAreaItem = "";
                    if (!TextUtils.isEmpty(defaultArea.getDescription()))
                        currentAreaItem = defaultArea.getDescription();
                    else
                        currentAreaItem = defaultArea.getAreaName();

                    // init a new dialog
                    MobileSelectAreaDialog selectAreaDialog = new MobileSelectAreaDialog(
                            view.getContext(),
                            areas,
                            currentAreaItem
                    );
                    // set on select listener
                    selectAreaDialog.setSelectListener(new MobileSelectAreaDialog.ISelectAreaListener() {
                        @Override
                        public void onSelected(Area area) {
                            // Ignoring a missing area or a missing ID leaves currentArea and the
                            // grid unchanged.
                            if (area == null || area.getAreaID() == null) {
                                return;
                            }
                            currentArea = area;

                            if (!TextUtils.isEmpty(area.getDescription())) {
                                areaNameView.setText(area.getAreaName());
                            } else {
                                areaNameView.setText(area.getAreaName());
                            }

                            // selectedTables is not cleared, so ticks made in other areas are kept
                            // and show again when the user returns to those areas.
                            loadMapObjects(area.getAreaID());
                        }
                    });
                    // show
                    selectAreaDialog.dialog.show();
                }
            });

            TextView note = view.findViewById(R.id.tvStatus3);
            // A selected TextView is what runs a marquee ellipsize, if the layout sets one.
            note.setSelected(true);
        } catch (Exception e) {
            // Any failure skips the rest of setup and is only logged, so later views and the
            // adapter may be left unset.
            MISACommon.logException(e);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.mobile_fragment_select_table_item;
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
    }

    /**
     * Adds without checking for an existing entry with the same table ID. removeCheckedTable drops
     * every match, so repeated entries are cleared together.
     */
    protected void addCheckedTable(MapObjectWrapper item) {
        DinningTableReference tableReference = null;

        // The reference is built from the cell and the current order, even when there is no
        // selected list to add it to.
        tableReference = OrderFactory.createTableReferenceFromWrapper(item, order);

        if (selectedTables != null) {
            this.selectedTables.add(tableReference);
        }
    }

    protected void removeCheckedTable(MapObjectWrapper item) {
        // Matches are collected first and removed in a second loop, because removing from the list
        // while iterating it with for-each would throw ConcurrentModificationException.
        List<DinningTableReference> removeItems = new ArrayList<>();
        if (selectedTables != null) {
            for (DinningTableReference ref : selectedTables) {
                // References with a null table ID never match and stay in the list.
                if (ref.getDinningTableID() != null && ref.getDinningTableID().equals(item.getMapObject().getMapObjectID())) {
                    removeItems.add(ref);
                }
            }

            for (DinningTableReference ref : removeItems) {
                this.selectedTables.remove(ref);
            }
        }
    }

    public MapObjectAdapter getAdapter() {
        return adapter;
    }

    /**
     * Returns the adapter's current list, which bindMapObjects replaces on each load.
     */
    public List<MapObjectWrapper> getMapObjectWrappers() {
        return adapter.getData();
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /**
     * Area choice: currentArea, or the first area, when a list exists. Otherwise it uses
     * defaultArea's ID. If neither applies, areaId stays null and loadServiceOutput does nothing.
     */
    public void loadData() {
        try {
            String areaId = null;
            if (areas != null && areas.size() > 0) {
                if (currentArea == null) {
                    currentArea = areas.get(0);
                }
                areaId = currentArea.getAreaID();
            } else {
                if (defaultArea != null && defaultArea.getAreaID() != null) {
                    areaId = defaultArea.getAreaID();
                }
            }

            loadMapObjects(areaId);
        } catch (Exception e){
            MISACommon.logException(e);
        }
    }

    public TextView getAreaNameView() {
        return areaNameView;
    }

    public List<Area> getAreas() {
        return areas;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here and unregistering in onDestroy ties event delivery to the fragment's
        // whole life, not to its view.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onEvent(OnReloadDialogDiagram reloadDialogDiagram) {
        try {
            loadData();
        } catch (Exception e){
            MISACommon.logException(e);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fills the grid once the view and its adapter exist.
        loadData();
    }

    public void loadMapObjects(String areaId) {
        this.loadServiceOutput(areaId);
    }

    public void setCurrentArea(Area currentArea) {
        this.currentArea = currentArea;
    }

    public void setOnMapClickListener(IMapOnClick onMapClickListener) {
        this.onMapClickListener = onMapClickListener;
    }

    /**
     * Nothing is stored when currentAreaSelected is null. Otherwise the default area is inserted
     * at the front of the caller's list when that list is non-empty and the area has a map.
     * Example: areas [A, B] with default D that has a map become [D, A, B], so loadData picks D
     * when no area is current.
     */
    public void setAreas(List<Area> areas, Area currentAreaSelected) {
        if (currentAreaSelected != null) {
            defaultArea = currentAreaSelected;
            this.areas = areas;
            // add default arena
            if (areas.size() > 0) {
                if (defaultArea.isHasMap()){
                    this.areas.add(0, defaultArea);
                }
            }
        }
    }

    /**
     * Keeps the caller's list itself, which the tap handlers then change.
     */
    public void setSelectedTables(List<DinningTableReference> selectedTables) {
        this.selectedTables = selectedTables;
    }

    public void setOriginalTables(List<DinningTableReference> originalTables) {
        this.originalTables = originalTables;
    }

    /**
     * Sorts the passed list in place with MapObject.NameComparator before wrapping it. Example:
     * selected {T1} and original {T2} give T1 checked and original, T2 only original, and T3
     * neither.
     */
    public void bindMapObjects(List<MapObject> mapObjects){
        // sort list before display
        Collections.sort(mapObjects, new MapObject.NameComparator());
        List<MapObjectWrapper> list = new ArrayList<>();

        for (MapObject mapObject : mapObjects) {
            MapObjectWrapper mapObjectWrapper = new MapObjectWrapper();

            if (selectedTables != null) {
                for (DinningTableReference tableRef : selectedTables) {
                    // Every reference in the selected list needs a non-null table ID here, unlike
                    // in removeCheckedTable.
                    if (tableRef.getDinningTableID().equals(mapObject.getMapObjectID())) {
                        mapObjectWrapper.setCheck(true);
                        mapObjectWrapper.setOriginal(true);
                        break;
                    }
                }
            }

            // Runs after the selected check, so a table in both lists stays checked and is still
            // marked original.
            if (originalTables != null){
                for (DinningTableReference tableRef : originalTables) {
                    if (tableRef.getDinningTableID().equals(mapObject.getMapObjectID())) {
                        mapObjectWrapper.setOriginal(true);
                    }
                }
            }

            mapObjectWrapper.setMapObject(mapObject);
            list.add(mapObjectWrapper);
        }

        // Replaces the adapter's whole data set with the new wrappers.
        adapter.setData(list);
    }

    /**
     * The order is read by addCheckedTable to build each new table reference.
     */
    public void setOrder(Order order) {
        this.order = order;
    }

}
