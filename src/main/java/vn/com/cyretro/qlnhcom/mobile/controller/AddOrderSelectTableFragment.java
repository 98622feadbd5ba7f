/*
 * Shows the tables of one dining area in a three-column grid and lets the user tick tables for an
 * order. The host supplies the area list, default area, order and shared selected and original
 * reference lists; onViewCreated then calls loadData, which picks an area ID, reads that area's
 * map objects from the local SQLite store and wraps them with check and original flags for the
 * adapter. Tapping a table toggles it, edits the shared selected list and asks the parent fragment
 * to refresh its subtitle and note. Picking another area in the dialog, or an
 * OnReloadDialogDiagram event on the default EventBus, reloads the grid.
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

public class AddOrderSelectTableFragment extends BaseFragment {

    private ImageView backgroundView;
    private TextView areaNameView;
    private RecyclerView mapRecyclerView;
    private MapObjectAdapter mapAdapter;
    private List<Area> areas;
    private Area defaultArea;
    /**
     * Starts null; initView and loadData both fall back to the first entry of areas when it is
     * still null.
     */
    private Area selectedArea = null;
    private ServiceOutputData serviceOutputData;
    private IMapOnClick mapClickListener;
    /**
     * Supplied by the host and changed in place by addSelectedTable and removeSelectedTable, so
     * the host sees every toggle; when null, a tap changes only the wrapper's check flag.
     */
    private List<DinningTableReference> selectedReferences;
    /**
     * Tables already on the order; bindMapObjects marks matching wrappers as original, which lets
     * them be toggled even while serving.
     */
    private List<DinningTableReference> originalReferences;
    private Order order;

    /**
     * A null areaId leaves the grid as it was; any exception from the store or from binding is
     * printed and swallowed.
     */
    private void loadServiceOutputData(String areaId) {
        try {
            if (areaId != null) {
                serviceOutputData = SQLiteAreaBL.getInstance().getServiceOutputDataByID(areaId);
                bindMapObjects(serviceOutputData.getListMapObject());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    @Override
    public void initView(View view) {
        try {
            areaNameView = (TextView) view.findViewById(R.id.tvArena);
            RelativeLayout tvStatus1 = (RelativeLayout) view.findViewById(R.id.layoutArenas);
            // With no areas the area picker row is hidden, so the user cannot switch areas.
            if (areas != null && areas.size() > 0) {
                if (selectedArea == null) {
                    selectedArea = areas.get(0);
                }
                if (!TextUtils.isEmpty(selectedArea.getDescription())) {
                    areaNameView.setText(selectedArea.getAreaName());
                } else {
                    areaNameView.setText(selectedArea.getAreaName());
                }
            } else {
                tvStatus1.setVisibility(View.GONE);
            }
            mapRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerMapObject);

            backgroundView = (ImageView) view.findViewById(R.id.imvBackground);

            // chon table-mau tuong ung voi so cot
            GridLayoutManager manager = new GridLayoutManager(getActivity(), 3, RecyclerView.VERTICAL, false);

            mapRecyclerView.setLayoutManager(manager);

            mapAdapter = new MapObjectAdapter(getActivity(), new IMapOnClick() {

                @Override
                public void onClickMap(MapObjectWrapper data, int i) {
                    // bàn này đã đc sử dụng, update lại phần bàn cho đúng

                    if (!data.isOriginal() && data.getMapObject().getEStatus() == TableStatusType.SERVING && MISACommon.dbOptionValues.isOptionAllowMergeTable() == false) {
                        new ToastMessageDialog(getActivity(), String.format(getString(R.string.create_order_msg_table_is_used), data.getMapObject().getMapObjectName())).show();
                    } else {
                        // Example: tapping an unchecked table sets check to true and appends a
                        // reference built from the wrapper and the current order; tapping it again
                        // removes every reference whose table ID equals that map object's ID.
                        data.setCheck(!data.isCheck());
                        if (data.isCheck()) {
                            addSelectedTable(data);
                        } else {
                            removeSelectedTable(data);
                        }
                        ((AddOrderSelectTableMainFragment)getParentFragment()).updateSubtitle();
                        ((AddOrderSelectTableMainFragment)getParentFragment()).updateNoteVisibility();
                    }
                }


                @Override
                public void onClickChoisedMap(boolean isOpen, List<DinningTableReference> tabless) {
                    if (mapClickListener != null) {
                        mapClickListener.onClickChoisedMap(false, tabless);
                    }
                }


            });
            mapRecyclerView.setAdapter(mapAdapter);

            tvStatus1.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {

                    ViewClickHelper.preventDoubleClick(v, ViewClickHelper.DEFAULT_DELAY);

                    // The dialog's preselected key is the default area's description, or its name
                    // when the description is null or empty, not the area currently shown.
                    String areaSelectedId = defaultArea.getDescription() != null && !defaultArea.getDescription().isEmpty() ?
                            defaultArea.getDescription() : defaultArea.getAreaName();

                    MobileSelectAreaDialog mobileSelectAreaDialog = new MobileSelectAreaDialog(v.getContext(), areas, areaSelectedId);

                    mobileSelectAreaDialog.setSelectListener(new MobileSelectAreaDialog.ISelectAreaListener() {
                        @Override
                        public void onSelected(Area area) {
                            // A result without an area ID is ignored, keeping the current area and
                            // grid.
                            if (area == null || area.getAreaID() == null) {
                                return; // do nothing
                            }
                            selectedArea = area;
                            if (area.getDescription() != null && !area.getDescription().isEmpty()) {
                                areaNameView.setText(area.getAreaName());
                            } else {
                                areaNameView.setText(area.getAreaName());
                            }
                            loadAreaMap((area.getAreaID()));
                        }
                    });
                    mobileSelectAreaDialog.dialog.show();

                }
            });
            ((TextView) view.findViewById(R.id.tvStatus3)).setSelected(true);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }


    @Override
    public int getLayoutId() {
        return R.layout.mobile_fragment_add_order_select_table_item;
    }

    @Override
    protected void initData(Bundle bundle) {

    }

    /**
     * The reference comes from OrderFactory using the order given to setOrder; it is dropped when
     * no selected list was supplied.
     */
    protected void addSelectedTable(MapObjectWrapper data) {
        DinningTableReference tableRef = OrderFactory.createTableReferenceFromWrapper(data, order);
        if (selectedReferences != null) {
            selectedReferences.add(tableRef);
        }
    }

    public MapObjectAdapter getMapAdapter() {
        return mapAdapter;
    }

    public List<MapObjectWrapper> getMapObjectWrappers() {
        return mapAdapter.getData();
    }

    public RecyclerView getMapRecyclerView() {
        return mapRecyclerView;
    }


    /**
     * Area precedence: selectedArea (defaulting to the first area) when areas is non-empty, else
     * the default area's ID, else null, which leaves the grid untouched.
     */
    public void loadData() {
        try {
            String areaId = null;
            if (areas != null && areas.size() > 0) {

                if (selectedArea == null) {
                    selectedArea = areas.get(0);
                }
                areaId = selectedArea.getAreaID();
            } else if (defaultArea != null && defaultArea.getAreaID() != null) {
                areaId = defaultArea.getAreaID();
            }
            loadAreaMap(areaId);
        } catch (Exception e) {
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
        // Registered from onCreate until onDestroy, which unregisters before calling super so the
        // destroyed fragment gets no further events.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onEvent(OnReloadDialogDiagram event) {
        try {
            loadData();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after initView, so the adapter exists before bindMapObjects calls setData.
        loadData();
    }


    protected void removeSelectedTable(MapObjectWrapper data) {
        // Matches are collected first and removed after the loop, because removing from the list
        // inside its own for-each would throw ConcurrentModificationException; duplicate
        // references to the same table are all removed.
        List<DinningTableReference> toDeleted = new ArrayList<>();
        if (selectedReferences != null) {
            for (DinningTableReference item : selectedReferences) {
                if (item.getDinningTableID() != null && item.getDinningTableID().equals(data.getMapObject().getMapObjectID())) {
                    toDeleted.add(item);
                }
            }

            for (DinningTableReference item : toDeleted) {
                selectedReferences.remove(item);
            }
        }

    }

    public void loadAreaMap(String areaId) {
        loadServiceOutputData(areaId);
    }

    public void setSelectedArea(Area selectedArea) {
        this.selectedArea = selectedArea;
    }

    public void setMapClickListener(IMapOnClick mapOnClick) {
        this.mapClickListener = mapOnClick;
    }

    /**
     * A null defaultArea stores nothing. Otherwise the default area is inserted at the front of
     * the list passed in, which is stored itself, when that list is non-empty and the default area
     * has a map; e.g. areas [A, B] with a mapped default D becomes [D, A, B], so D is the first
     * area loaded.
     */
    public void initAreas(List<Area> areas, Area defaultArea) {
        if (defaultArea != null) {
            this.defaultArea = defaultArea;
            this.areas = areas;
            if (this.areas.size() > 0 && defaultArea.isHasMap()) {
                this.areas.add(0, this.defaultArea);
            }

        }
    }

    public void setSelectedReferences(List<DinningTableReference> selectedReferences) {
        this.selectedReferences = selectedReferences;
    }

    public void setOriginalReferences(List<DinningTableReference> originalReferences) {
        this.originalReferences = originalReferences;
    }

    /**
     * Sorts the given list in place by name before wrapping. An ID found in selectedReferences
     * makes the wrapper both checked and original; an ID found only in originalReferences makes it
     * original but unchecked, e.g. an order's table the user has deselected shows unticked yet can
     * be re-ticked while serving.
     */
    public void bindMapObjects(List<MapObject> list) {

        // sort list ban trước khi bind data
        Collections.sort(list, new MapObject.NameComparator());

        List<MapObjectWrapper> dataList = new ArrayList<>();
        for (MapObject mapObject : list) {
            MapObjectWrapper mapObjectWrapper = new MapObjectWrapper();
            if (selectedReferences != null) {
                for (DinningTableReference table : selectedReferences) {
                    if (table.getDinningTableID().equals(mapObject.getMapObjectID())) {
                        mapObjectWrapper.setCheck(true);
                        mapObjectWrapper.setOriginal(true);
                        break;
                    }
                }
            }

            if (originalReferences != null) {
                for (DinningTableReference table : originalReferences) {
                    if (table.getDinningTableID().equals(mapObject.getMapObjectID())) {
                        mapObjectWrapper.setOriginal(true);
                    }
                }
            }

            mapObjectWrapper.setMapObject(mapObject);
            dataList.add(mapObjectWrapper);
        }
        // Replaces the adapter's whole data set; check state is rebuilt from the reference lists,
        // not carried over from earlier wrappers.
        mapAdapter.setData(dataList);
    }

    /**
     * Used by addSelectedTable when building each new table reference, so it should be set before
     * the user taps a table.
     */
    public void setOrder(Order order) {
        this.order = order;
    }
}
