/*
 * Shows one area's tables as a three-column grid and keeps a shared list of selected tables in
 * step with their check marks. Areas come in through setAreas, and the shared and original table
 * lists through setters. The map loads by area id from the local store, is sorted, and is wrapped
 * with check and original flags taken from those lists. A click passes the refusal test, flips the
 * check, updates the shared list in place, redraws the cell and refreshes the parent. Loading does
 * nothing until initView has built the adapter, so the setters must run before the view is
 * created.
 */
package vn.com.cyretro.qlnhcom.mobile.controller;

import android.os.Bundle;
import android.view.View;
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
import vn.com.cyretro.qlnhcom.object.service.ServiceOutputData;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

/**
 * Một trang (khu vực cấp 1) của màn hình chuyển/chọn bàn - Mobile: the tables of one child area of
 * the page's area. Checking a table adds it to the selection shared by all pages, unchecking
 * removes it; a table in use is refused unless tables may be merged or it was already the order's.
 */
public class MoveTableMapPageFragment extends BaseFragment {

    private TextView areaTitleView;
    private RecyclerView recyclerView;
    private MapObjectAdapter adapter;
    /**
     * Khu vực con của trang; the page's own area comes first when it has a map
     */
    private List<Area> childAreas;
    /**
     * Area given to setAreas; its id is the fallback in onViewCreated when no child area is
     * selected.
     */
    private Area pageArea;
    /**
     * Area whose tables are on the grid; initView defaults it to the first of childAreas.
     */
    private Area selectedArea;
    /**
     * Optional; it also gets onClickChoisedMap from the adapter, always with isOpen passed as
     * false.
     */
    private IMapOnClick mapClickListener;
    /**
     * Caller's list, changed in place by handleTableChecked; when null, nothing is marked at bind
     * time and clicks leave no trace in it.
     */
    private List<DinningTableReference> selectedTables;
    /**
     * Read only to set the original flag, which exempts a serving table from the refusal in the
     * click handler.
     */
    private List<DinningTableReference> originalTables;
    /**
     * Passed to OrderFactory each time a table reference is built.
     */
    private Order order;

    @Override
    public int getLayoutId() {
        return R.layout.mobile_fragment_add_order_select_table_item;
    }

    @Override
    public void initView(View view) {
        try {
            areaTitleView = view.findViewById(R.id.tvArena);
            RelativeLayout areaLayout = view.findViewById(R.id.layoutArenas);
            // With no areas the picker row is hidden and selectedArea keeps whatever was set, so
            // onViewCreated may fall back to pageArea's id.
            if (childAreas != null && !childAreas.isEmpty()) {
                // An area given through setSelectedArea wins; otherwise the first entry is used,
                // which is the page area itself when it has a map.
                if (selectedArea == null) {
                    selectedArea = childAreas.get(0);
                }
                areaTitleView.setText(selectedArea.getAreaName());
            } else {
                areaLayout.setVisibility(View.GONE);
            }
            recyclerView = view.findViewById(R.id.recyclerMapObject);
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3, RecyclerView.VERTICAL, false));
            adapter = new MapObjectAdapter(getActivity(), new IMapOnClick() {
                @Override
                public void onClickMap(MapObjectWrapper data, int position) {
                    try {
                        // Refused only when all three hold: not original, SERVING, and merging is
                        // off. A serving table of this order passes, while one used by another
                        // order shows the toast with its name and stays unchanged.
                        if (!data.isOriginal() && data.getMapObject().getEStatus() == TableStatusType.SERVING
                                && !MISACommon.dbOptionValues.isOptionAllowMergeTable()) {
                            new ToastMessageDialog(getActivity(), String.format(getString(R.string.create_order_msg_table_is_used),
                                    data.getMapObject().getMapObjectName())).show();
                            return;
                        }
                        // The host's listener flips the check (and takes what it needs from the
                        // click); without one the page flips it itself.
                        if (mapClickListener != null) {
                            mapClickListener.onClickMap(data, position);
                        } else {
                            data.setCheck(!data.isCheck());
                        }
                        // Runs after the flip so the shared list follows the new check state.
                        handleTableChecked(data);
                        adapter.notifyItemChanged(position);
                        // Subtitle and note refresh only when hosted by MoveTableMainFragment;
                        // under any other parent they stay as they were.
                        if (getParentFragment() instanceof MoveTableMainFragment) {
                            ((MoveTableMainFragment) getParentFragment()).updateSubtitle();
                            ((MoveTableMainFragment) getParentFragment()).updateNoteVisibility();
                        }
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void onClickChoisedMap(boolean isOpen, List<DinningTableReference> tables) {
                    if (mapClickListener != null) {
                        mapClickListener.onClickChoisedMap(false, tables);
                    }
                }
            });
            recyclerView.setAdapter(adapter);
            areaLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        ViewClickHelper.preventDoubleClick(v, ViewClickHelper.DEFAULT_DELAY);
                        String selectedName = selectedArea != null ? selectedArea.getAreaName() : null;
                        // The dialog lists the same childAreas, including the page area; the
                        // current name is null when no area is selected.
                        MobileSelectAreaDialog dialog = new MobileSelectAreaDialog(v.getContext(), childAreas, selectedName);
                        dialog.setSelectListener(new MobileSelectAreaDialog.ISelectAreaListener() {
                            @Override
                            public void onSelected(Area area) {
                                // A cancelled pick or an area without an id leaves the grid
                                // unchanged.
                                if (area == null || area.getAreaID() == null) {
                                    return;
                                }
                                selectChildArea(area.getAreaID());
                            }
                        });
                        dialog.dialog.show();
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            });
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Prefers the selected child area, then the page area; with neither the id is null and
        // loadAreaMap draws nothing.
        String areaId = selectedArea != null ? selectedArea.getAreaID() : (pageArea != null ? pageArea.getAreaID() : null);
        loadAreaMap(areaId);
    }

    /**
     * Hiển thị bàn của khu vực con
     */
    public void selectChildArea(String areaId) {
        // If the id matches no child area, selectedArea and the title stay as they were, but the
        // map for that id is still loaded.
        if (childAreas != null) {
            for (Area area : childAreas) {
                if (area.getAreaID() != null && area.getAreaID().equals(areaId)) {
                    selectedArea = area;
                    if (areaTitleView != null) {
                        areaTitleView.setText(area.getAreaName());
                    }
                    break;
                }
            }
        }
        loadAreaMap(areaId);
    }

    private void loadAreaMap(String areaId) {
        try {
            // Skipped when there is no id or initView has not yet built the adapter.
            if (areaId != null && adapter != null) {
                ServiceOutputData serviceOutputData = SQLiteAreaBL.getInstance().getServiceOutputDataByID(areaId);
                bindMapObjects(serviceOutputData.getListMapObject());
            }
        } catch (Exception e) {
            // Any failure in the lookup or binding, including a null result from the store, ends
            // here and empties the grid.
            MISACommon.logException(e);
            // No tables of the previous area stay on the grid.
            adapter.setData(new ArrayList<MapObjectWrapper>());
        }
    }

    private void bindMapObjects(List<MapObject> list) {
        // A missing list binds as an empty grid.
        if (list == null) {
            list = new ArrayList<>();
        }
        // Tables named by numbers sort numerically ("2" before "10") and before the others, which
        // sort by name.
        Collections.sort(list, new MapObject.NameComparator());
        List<MapObjectWrapper> wrappers = new ArrayList<>();
        for (MapObject mapObject : list) {
            MapObjectWrapper wrapper = new MapObjectWrapper();
            wrapper.setMapObject(mapObject);
            // A table already in the shared list shows checked and also original, so a serving one
            // can still be unchecked and checked again.
            if (selectedTables != null) {
                for (DinningTableReference table : selectedTables) {
                    // equals is called on the map object's id, so every map object needs a
                    // non-null id.
                    if (mapObject.getMapObjectID().equals(table.getDinningTableID())) {
                        wrapper.setCheck(true);
                        wrapper.setOriginal(true);
                        break;
                    }
                }
            }
            // Only the original flag is set here; these tables stay unchecked unless the shared
            // list also holds them.
            if (originalTables != null) {
                for (DinningTableReference table : originalTables) {
                    if (mapObject.getMapObjectID().equals(table.getDinningTableID())) {
                        wrapper.setOriginal(true);
                    }
                }
            }
            wrappers.add(wrapper);
        }
        adapter.setData(wrappers);
    }

    /**
     * Cập nhật danh sách bàn chọn theo trạng thái check của bàn
     */
    public void handleTableChecked(MapObjectWrapper wrapper) {
        // Nothing changes without a shared list or a wrapper.
        if (selectedTables == null || wrapper == null) {
            return;
        }
        String tableId = wrapper.getMapObject().getMapObjectID();
        // Matches are collected first and removed after the loop, since removing inside the
        // for-each would throw ConcurrentModificationException; every entry with this id goes,
        // duplicates included.
        List<DinningTableReference> removed = new ArrayList<>();
        for (DinningTableReference table : selectedTables) {
            if (tableId != null && tableId.equals(table.getDinningTableID())) {
                removed.add(table);
            }
        }
        selectedTables.removeAll(removed);
        // Checking T5 after earlier duplicates leaves exactly one fresh entry for T5; unchecking
        // leaves none. A null id matches nothing, so a checked one is still appended.
        if (wrapper.isCheck()) {
            selectedTables.add(OrderFactory.createTableReferenceFromWrapper(wrapper, order));
        }
    }

    public List<MapObjectWrapper> getMapObjectWrappers() {
        // An empty list is returned before initView has created the adapter.
        return adapter != null ? adapter.getData() : new ArrayList<MapObjectWrapper>();
    }

    public MapObjectAdapter getAdapter() {
        return adapter;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public TextView getAreaTitleView() {
        return areaTitleView;
    }

    public List<Area> getChildAreas() {
        // The empty fallback is not stored, so adding to it does not change the page.
        return childAreas != null ? childAreas : new ArrayList<Area>();
    }

    public void setOrder(Order order) {
        this.order = order;
    }

    /**
     * Khu vực của trang và các khu vực con; the page's area is listed first when it has a map.
     */
    public void setAreas(List<Area> childAreas, Area pageArea) {
        this.pageArea = pageArea;
        // Copied so that inserting the page area does not change the caller's list.
        this.childAreas = childAreas != null ? new ArrayList<>(childAreas) : new ArrayList<Area>();
        // A page area without a map is not offered in the picker or picked as the default.
        if (pageArea != null && pageArea.isHasMap()) {
            this.childAreas.add(0, pageArea);
        }
    }

    public void setSelectedArea(Area selectedArea) {
        this.selectedArea = selectedArea;
    }

    public void setMapClickListener(IMapOnClick mapClickListener) {
        this.mapClickListener = mapClickListener;
    }

    public void setSelectedTables(List<DinningTableReference> selectedTables) {
        this.selectedTables = selectedTables;
    }

    public void setOriginalTables(List<DinningTableReference> originalTables) {
        this.originalTables = originalTables;
    }
}
