/*
 * Shows the map objects of one area in a three-column grid and reloads them for whichever area is
 * current. Callers hand in the areas, the parent area, the table references and a page position.
 * initView then builds the area picker and the adapter, and onViewCreated starts a load.
 * loadMapObjects reads a ServiceOutputData for the area id in a getData callback and shares it
 * through a field with fillData, which calls bindMapObjects. bindMapObjects sorts and wraps the
 * objects, marks referenced tables as serving, and replaces the adapter contents together with the
 * orders.
 */
package vn.com.cyretro.qlnhcom.mobile.controller;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import base.BaseFragment;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.database.store.SQLiteAreaBL;
import vn.com.cyretro.qlnhcom.enums.TableStatusType;
import vn.com.cyretro.qlnhcom.listener.IHandleLoadingCallback;
import vn.com.cyretro.qlnhcom.mobile.adapter.MapAdapterMobile;
import vn.com.cyretro.qlnhcom.mobile.common.MobileCommunicateDataThread;
import vn.com.cyretro.qlnhcom.mobile.common.GridSpacingItemDecoration;
import vn.com.cyretro.qlnhcom.mobile.common.ViewClickHelper;
import vn.com.cyretro.qlnhcom.mobile.dialog.MobileSelectAreaDialog;
import vn.com.cyretro.qlnhcom.mobile.dialog.ServingOrderDialog;
import vn.com.cyretro.qlnhcom.mobile.entities.MapObjectWrapper;
import vn.com.cyretro.qlnhcom.object.Area;
import vn.com.cyretro.qlnhcom.object.DinningTableReference;
import vn.com.cyretro.qlnhcom.object.MapObject;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.service.ServiceOutputData;
import vn.com.cyretro.qlnhcom.printer.printchecklistitem.PrintCheckListItemHelper;

public class MapObjectFragmentMobile extends BaseFragment implements IHandleLoadingCallback, MapAdapterMobile.IPrintCheckingListener {
    private TextView areaTextView;
    private MapAdapterMobile mapAdapter;
    /**
     * Static registry keyed by page position. initView puts this instance under the current
     * position, so setPosition must come first, and a later fragment with the same position
     * replaces the entry.
     */
    public static HashMap<Integer, MapObjectFragmentMobile> instancesByPosition = new HashMap<>();
    private ProgressDialog loadingDialog;
    /**
     * Null until a reload or initView picks the first area, or until the user chooses one in the
     * area dialog.
     */
    private Area selectedArea = null;
    private Area parentArea;
    private List<Area> areas;

    public interface ICallbackReload {
        void reloadDone();
    }

    /**
     * Defaults to 0 when setPosition is never called.
     */
    private int position;

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public int getLayoutId() {
        return R.layout.mobile_fragment_map_fragment;
    }

    @Override
    protected void initData(Bundle state) {

    }

    @Override
    public void showLoadingDialog() {
        try {
            // The dialog is created once and reused. Because it cannot be cancelled, it stays up
            // until hideLoadingDialog dismisses it.
            if (loadingDialog == null) {
                loadingDialog = new ProgressDialog(getActivity());
                loadingDialog.setMessage(getString(R.string.coupon_msg_please_wait));
                loadingDialog.setIndeterminate(true);
                loadingDialog.setCancelable(false);
                loadingDialog.setCanceledOnTouchOutside(false);
            }
            loadingDialog.show();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    public MapAdapterMobile getMapAdapter() {
        return mapAdapter;
    }

    @Override
    public void hideLoadingDialog() {
        try {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    public void loadData() {
        reloadData(null);
    }

    /**
     * Written by getData and read by fillData and by bindMapObjects for the order list, so
     * bindMapObjects needs a completed load first.
     */
    private ServiceOutputData serviceOutputData;
    private void loadMapObjects(String areaId, final ICallbackReload callback) {
        // With no area id nothing is loaded and the callback is never invoked.
        if (areaId == null) {
            return;
        }
        try {
            MobileCommunicateDataThread communicateDataThread = new MobileCommunicateDataThread(getActivity(), new MobileCommunicateDataThread.ICommunicateData() {
                @Override
                public void getData() {
                    try {
                        // If this read throws, the field keeps its previous value. When that value
                        // is null, fillData fails, logs the error and skips the callback.
                        serviceOutputData = SQLiteAreaBL.getInstance().getServiceOutputDataByID(areaId);
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void fillData() {
                    try {
                        bindMapObjects(serviceOutputData.getListMapObject());
                        if (mapAdapter != null) {
                            ServingOrderDialog mTableOrderDialog = mapAdapter.getTablePanel();
                            // When the serving dialog is open and its table shows up in the
                            // reloaded list with a different status, the dialog is dismissed. The
                            // loop stops at the first such match.
                            if (mTableOrderDialog != null && mTableOrderDialog.dialog.isShowing()) {
                                for (MapObject mapObject : serviceOutputData.getListMapObject()) {
                                    //trường hợp 1 : tìm thấy bàn đang mở hiện tại
                                    if (mTableOrderDialog.getMapObjectWrapper().getMapObject().equals(mapObject)) {
                                        if (mTableOrderDialog.getMapObjectWrapper().getMapObject().getEStatus() != mapObject.getEStatus()) {
                                            mTableOrderDialog.dialog.dismiss();
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                        // This runs only when binding finished without an exception.
                        if (callback != null) {
                            callback.reloadDone();
                        }
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            });
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }

    }

    /**
     * Picks the area to load. With child areas present it uses selectedArea, defaulting to the
     * first entry; otherwise it uses the parent's id. Example: areas [A, B] with nothing selected
     * selects A and loads A. With no areas and a null parent id, areaId stays null and
     * loadMapObjects returns at once.
     */
    public void reloadData(final ICallbackReload callback) {
        String areaId = null;
        try {
            if (areas != null && areas.size() > 0) {
                if (selectedArea == null) {
                    selectedArea = areas.get(0);
                }
                areaId = selectedArea.getAreaID();
            } else {
                if (parentArea != null && parentArea.getAreaID() != null) {
                    areaId = parentArea.getAreaID();
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        loadMapObjects(areaId, callback);
    }

    @Override
    public void initView(View root) {
        try {
            instancesByPosition.put(position, this);
            areaTextView = root.findViewById(R.id.tvArena);

            RelativeLayout layoutArenas = root.findViewById(R.id.layoutArenas);
            // The label prefers the description and falls back to the name. Without child areas
            // the picker row is hidden, so its click handler below cannot run.
            if (areas != null && areas.size() > 0) {
                if (selectedArea == null) {
                    selectedArea = areas.get(0);
                }
                if (!TextUtils.isEmpty(selectedArea.getDescription())) {
                    areaTextView.setText(selectedArea.getDescription());
                } else {
                    areaTextView.setText(selectedArea.getAreaName());
                }
            } else {
                layoutArenas.setVisibility(View.GONE);
            }

            RecyclerView recyclerMapObject = (RecyclerView) root.findViewById(R.id.recyclerMapObject);
            // Three columns, and every item takes exactly one span.
            GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 3, GridLayoutManager.VERTICAL, false);
            mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return 1;
                }
            });

            recyclerMapObject.setLayoutManager(mLayoutManager);

            // set margin left right
            int spanCount = 3; // 3 columns
            int spacing = getResources().getDimensionPixelSize(R.dimen.margin_16dp);
            // If the dimension resolves to 0, spacing is computed as 16 density units. For
            // example, a density of 2.0 gives 32 pixels.
            if (spacing == 0) {
                spacing = (int) (16 * (getResources().getDisplayMetrics().density));
            }
            boolean includeEdge = true;
            recyclerMapObject.addItemDecoration(new GridSpacingItemDecoration(spanCount, spacing, includeEdge));

            // end set margin left right

            recyclerMapObject.setHasFixedSize(true);
            ImageView backgroundImage = (ImageView) root.findViewById(R.id.imvBackground);

            layoutArenas.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewClickHelper.preventDoubleClick(v, ViewClickHelper.DEFAULT_DELAY);
                    // parentArea is non-null here, because the row is only visible when areas is
                    // non-empty, and setAreas assigns areas only together with a non-null parent.
                    String arenaName = !TextUtils.isEmpty(parentArea.getDescription()) ? parentArea.getDescription() : parentArea.getAreaName();
                    MobileSelectAreaDialog selectAreaDialog = new MobileSelectAreaDialog(v.getContext(), areas, arenaName);
                    selectAreaDialog.setSelectListener(new MobileSelectAreaDialog.ISelectAreaListener() {
                        @Override
                        public void onSelected(Area area) {
                            // A null area or id is ignored. Otherwise selectedArea is stored so
                            // that later reloadData calls keep using this area.
                            if (area != null && area.getAreaID() != null) {
                                selectedArea = area;
                                if (!TextUtils.isEmpty(area.getDescription())) {
                                    areaTextView.setText(area.getDescription());
                                } else {
                                    areaTextView.setText(area.getAreaName());
                                }
                                loadArea(area.getAreaID());
                            }
                        }
                    });
                    selectAreaDialog.dialog.show();
                }
            });
            // This fragment serves as both the print-checking listener and the loading callback,
            // and the adapter receives the current table references.
            mapAdapter = new MapAdapterMobile(getActivity(), this, null, dinningTableReferences, this);
            mapAdapter.setLoadingCallback(this);
            recyclerMapObject.setAdapter(mapAdapter);


            TextView tvStatus3 = root.findViewById(R.id.tvStatus3);
            tvStatus3.setSelected(true);

        } catch (Exception ex) {
            MISACommon.logException(ex);
        }

    }

    private void loadArea(String areaId) {
        loadMapObjects(areaId, null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onProcessPrintItemChecking(Order order) {
        // In check liệt kê
        PrintCheckListItemHelper.printFromSettings(getContext(),order,getFragmentManager());
    }

    /**
     * Lưu data khi xoay màn hình
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The areas, parent and references are stored as Gson JSON strings, and the position as an
        // int.
        super.onSaveInstanceState(outState);
        Gson gson = new Gson();
        outState.putInt(positionKey, position);
        outState.putString(areaKey, gson.toJson(parentArea));
        outState.putString(childAreasKey, gson.toJson(areas));
        outState.putString(referencesKey, gson.toJson(dinningTableReferences));
    }

    private final String positionKey = "Save_Position";
    private final String areaKey = "Save_Area";
    private final String childAreasKey = "Save_ListChildAreas";
    private final String referencesKey = "Save_ListDinningTableReferences";


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Loading starts after initView has created mapAdapter, which bindMapObjects writes into.
        super.onViewCreated(view, savedInstanceState);
        loadData();
    }

    /**
     * Sorts the caller's list in place. Each object is wrapped; when a table reference's dining
     * table id equals the object's id, the object is set to SERVING, checked, given type 14, and
     * this page is selected, stopping at that first match. The adapter contents are then replaced
     * entirely.
     */
    public void bindMapObjects(List<MapObject> listMapObject) {
        // Names that parse as integers sort numerically, so 2 comes before 10, and come before
        // the other names, which compare as strings.
        Collections.sort(listMapObject, new MapObject.NameComparator());
        List<MapObjectWrapper> listMapObjectWrapper = new ArrayList<>();
        for (MapObject mapObject : listMapObject) {
            MapObjectWrapper mapObjectWrapper = new MapObjectWrapper();
            if (dinningTableReferences != null) {
                for (DinningTableReference reference : dinningTableReferences) {
                    // A reference with a null dining table id throws here.
                    if (reference.getDinningTableID().equals(mapObject.getMapObjectID())) {
                        mapObject.setEStatus(TableStatusType.SERVING);
                        mapObjectWrapper.setCheck(true);
                        mapObjectWrapper.setType(14);
                        // Runs once for each matched table, every time with this fragment's
                        // position.
                        MapMainFragment.instance.selectPage(position);
                        break;
                    }
                }
            }
            mapObjectWrapper.setMapObject(mapObject);
            listMapObjectWrapper.add(mapObjectWrapper);
        }
        mapAdapter.clear();
        mapAdapter.addAll(listMapObjectWrapper);
        // Requires serviceOutputData to be non-null, so calling this before a load has run throws.
        mapAdapter.setOrders(serviceOutputData.getListOrder());
        mapAdapter.notifyDataSetChanged();
    }

    private List<DinningTableReference> dinningTableReferences;
    /**
     * A null parent leaves both fields untouched. Otherwise the passed list itself becomes areas,
     * and when it is non-empty and the parent has a map, the parent is inserted at index 0.
     * Example: children [B, C] with a parent P that has a map gives [P, B, C], while an empty list
     * stays empty and reloads fall back to P's id. Passing the same list again inserts P again. A
     * null list throws at size(), which is logged after both fields are assigned.
     */
    public void setAreas(List<Area> areas, Area parentArea) {
        try {
            if(parentArea!=null){
                this.parentArea = parentArea;
                this.areas = areas;
                if (areas.size() > 0) {
                    if (parentArea.isHasMap()) {
                        this.areas.add(0, this.parentArea);
                    }
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    public void setDinningTableReferences(List<DinningTableReference> dinningTableReferences) {
        this.dinningTableReferences = dinningTableReferences;
    }
}
