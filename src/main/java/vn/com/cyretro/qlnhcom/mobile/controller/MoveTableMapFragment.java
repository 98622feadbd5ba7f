/*
 * Shows the dining tables of one area as a three-column grid in which the user ticks the tables an
 * order should move to. Each tick or untick adds or removes a DinningTableReference in a list the
 * caller hands in and keeps. After each change the parent MoveTableMainFragment is told to refresh
 * its subtitle and note. The caller sets areas, references and order before the view is built.
 * initView then creates the adapter, and onViewCreated loads the tables of the chosen area from
 * SQLiteAreaBL on the calling thread. Picking an area in the dialog reloads the grid, and each
 * OnReloadDialogDiagram event on EventBus reloads the current area.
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

/**
 * Màn chuyển bàn map
 */

public class MoveTableMapFragment extends BaseFragment {
    /**
     * Label for the chosen area, showing its description when there is one and its name otherwise.
     */
    private TextView arenaText;
    private RecyclerView mapRecycler;
    private MapObjectAdapter mapAdapter;
    private ImageView backgroundImage;
    /**
     * Stays null until setSelectedArea is called, or until initView or loadData falls back to the
     * first entry of areas.
     */
    private Area selectedArea = null ;
    /**
     * Set only through setAreas. The area picker's click handler reads it to title the dialog.
     */
    private Area defaultArea ;
    /**
     * The caller's own list, possibly with defaultArea inserted at index 0 by setAreas.
     */
    private List<Area> areas;
    private ServiceOutputData outputData;
    /**
     * Owned by the caller and changed in place by addCheckedReference and removeCheckedReference,
     * so the caller sees each tick. If it is null, a tap only flips the wrapper's check flag.
     */
    private List<DinningTableReference> checkedReferences;
    private Order order;
    private IMapOnClick mapClickListener;
    /**
     * Tables the order already sits on. setMapObjects marks them original without ticking them.
     */
    private List<DinningTableReference> originalReferences;

    @Override
    public int getLayoutId() {
        return R.layout.mobile_fragment_move_table_map_fragment;
    }

    /**
     * bind view off fragment
     */
    @Override
    public void initView(View view) {
        try {
            arenaText =  view.findViewById(R.id.tvArena);
            RelativeLayout layoutArenas = view.findViewById(R.id.layoutArenas);
            // With no areas the picker row is hidden, and loadData falls back to the default
            // area's ID.
            if (areas != null && areas.size() > 0) {
                // An area given earlier through setSelectedArea is kept, and only a missing one
                // defaults to the first.
                if (selectedArea == null) {
                    selectedArea = areas.get(0);
                }
                if (!TextUtils.isEmpty(selectedArea.getDescription())) {
                    arenaText.setText(selectedArea.getDescription());
                } else {
                    arenaText.setText(selectedArea.getAreaName());
                }
            } else {
                layoutArenas.setVisibility(View.GONE);
            }

            mapRecycler =  view.findViewById(R.id.recyclerMapObject);
            backgroundImage = view.findViewById(R.id.imvBackground);
            GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3, GridLayoutManager.VERTICAL, false);
            mapRecycler.setLayoutManager(layoutManager);
            mapAdapter = new MapObjectAdapter(getActivity(), new IMapOnClick() {
                @Override
                public void onClickChoisedMap(boolean isReset, List<DinningTableReference> referencesRemove) {
                    // Passes the removed references on with isReset forced to false, whatever the
                    // adapter sent.
                    if (mapClickListener != null) {
                        mapClickListener.onClickChoisedMap(false,referencesRemove);
                    }
                }

                @Override
                public void onClickMap(MapObjectWrapper wrapper, int position) {
                    // A tap toggles a table only if it is original, is not SERVING, or the
                    // merge-table option is on. For example, with merging off, a SERVING table
                    // that is not original shows the "table is used" toast and stays unticked.
                    if (wrapper.isOriginal() || wrapper.getMapObject().getEStatus() != TableStatusType.SERVING || MISACommon.dbOptionValues.isOptionAllowMergeTable()) {
                        // The flag flips first, so the branch below reads the new state: a tick
                        // adds a reference and an untick removes it.
                        wrapper.setCheck(!wrapper.isCheck());
                        if (wrapper.isCheck()) {
                            addCheckedReference(wrapper);
                        } else {
                            removeCheckedReference(wrapper);
                        }
                        ((MoveTableMainFragment) getParentFragment()).updateSubtitle();
                        ((MoveTableMainFragment) getParentFragment()).updateNoteVisibility();
                    } else {
                        new ToastMessageDialog(getActivity(), String.format(getString(R.string.create_order_msg_table_is_used), wrapper.getMapObject().getMapObjectName())).show();
                    }
                }
            });
            mapRecycler.setAdapter(mapAdapter);
            layoutArenas.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Blocks a second tap within the helper's default delay, so only one dialog
                    // opens.
                    ViewClickHelper.preventDoubleClick(view, ViewClickHelper.DEFAULT_DELAY);
                    String defaultTitle = "";
                    // The dialog title comes from the default area, not the selected one, and a
                    // description is preferred over the name.
                    if (!TextUtils.isEmpty(defaultArea.getDescription())) {
                        defaultTitle = defaultArea.getDescription();
                    } else {
                        defaultTitle = defaultArea.getAreaName();
                    }
                    MobileSelectAreaDialog selectAreaDialog = new MobileSelectAreaDialog(view.getContext(), areas, defaultTitle);
                    selectAreaDialog.setSelectListener(new MobileSelectAreaDialog.ISelectAreaListener() {
                        @Override
                        public void onSelected(Area area) {
                            // A choice with no area ID is ignored, so the current area and grid
                            // stay as they are.
                            if (area != null && area.getAreaID() != null) {
                                selectedArea = area;
                                if (!TextUtils.isEmpty(area.getDescription())) {
                                    arenaText.setText(area.getDescription());
                                } else {
                                    arenaText.setText(area.getAreaName());
                                }
                                reloadArea(area.getAreaID());
                            }
                        }
                    });
                    selectAreaDialog.alertDialog.show();
                }
            });
            TextView tvStatus = view.findViewById(R.id.tvStatus3);
            tvStatus.setSelected(true);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    protected void addCheckedReference(MapObjectWrapper wrapper) {
        DinningTableReference reference = OrderFactory.createTableReferenceFromWrapper(wrapper, order);
        // With no list, the reference is built and then dropped.
        if(checkedReferences != null ) {
            checkedReferences.add(reference);
        }

    }

    public MapObjectAdapter getMapAdapter() {
        return mapAdapter;
    }

    public List<MapObjectWrapper> getWrappers() {
        // Reads the adapter's data, so initView must have run.
        return mapAdapter.getData();
    }

    public RecyclerView getMapRecycler() {
        return mapRecycler;
    }

    public TextView getArenaText() {
        return arenaText;
    }

    /**
     * load dữ liệu cho area
     */

    public void loadData() {
        // Picks the area to show. With areas present it uses the selected area or the first one;
        // otherwise it uses the default area's ID. If neither applies, the ID stays null and
        // reloadArea leaves the grid unchanged.
        try {
           String areaID = null ;
            if (areas != null && areas.size() > 0) {
                if (selectedArea == null) {
                    selectedArea = areas.get(0);
                }
                areaID = selectedArea.getAreaID();
            } else if (defaultArea != null && defaultArea.getAreaID() != null) {
                areaID =  defaultArea.getAreaID();
            }
            reloadArea(areaID);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
    public List<Area> getAreas() {
        return areas;
    }

    /**
     * Only stores the area; initView or loadData uses it next time, and nothing is reloaded here.
     */
    public void setSelectedArea(Area selectedArea) {
        this.selectedArea = selectedArea;
    }

    public void setMapClickListener(IMapOnClick mapClickListener) {
        this.mapClickListener = mapClickListener;
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Config đăng ký event bus
        EventBus.getDefault().register(this);

    }
    @Override
    public void onDestroy() {
        //Config huyr event bus
        EventBus.getDefault().unregister(this);

        super.onDestroy();
    }
    /**
     * Nhận event reload lại diagram
     */
    @Subscribe
    public void onEvent (OnReloadDialogDiagram onReloadDialogDiagram) {
      try {
          // Reloads whichever area loadData picks. EventBus's default delivery runs this on the
          // posting thread, and the database query and adapter update run there too.
          loadData();
      }catch (Exception ex){
          MISACommon.logException(ex);
      }
    }

    /**
     * load dữ liệu cho area
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loads here, not in onActivityCreated, because mapAdapter is created in initView and
        // setMapObjects uses it.
        loadData();
    }
    protected void removeCheckedReference(MapObjectWrapper wrapper) {
        // Matches are collected first and removed afterwards, because removing inside the for-each
        // would throw ConcurrentModificationException.
        List<DinningTableReference> toRemove = new ArrayList<>();
        if(checkedReferences != null ) {
            for (DinningTableReference reference : checkedReferences) {
                // Every reference with that table ID is removed, so duplicates all go. References
                // with a null ID are skipped.
                if(reference.getDinningTableID() != null && reference.getDinningTableID().equals(wrapper.getMapObject().getMapObjectID())) {
                    toRemove.add(reference);
                }
            }

            for (DinningTableReference reference : toRemove) {
                checkedReferences.remove(reference);
            }
        }

    }

    /**
     * load table off area
     */
    public void reloadArea(String defaultAreaId) {
        loadMapObjectsForArea(defaultAreaId);
    }

    private void loadMapObjectsForArea(String areaID) {
        // A null ID does nothing, so the grid keeps its previous data. A failed query is
        // printed and empties the grid, so no tables of another area stay on it.
        if (areaID != null) {
            try {
                // The query and the adapter update below run on the calling thread.
                outputData = SQLiteAreaBL.getInstance().getServiceOutputDataByID(areaID);
                List<MapObject> mapObjects = outputData.getListMapObject();
                setMapObjects(mapObjects);
            } catch (Exception e) {
                e.printStackTrace();
                mapAdapter.setData(new ArrayList<MapObjectWrapper>());
            }
        }
    }

    public void setAreas(List<Area> mapObjectServiceNew, Area areaDefault) {
        // A null default area makes the call a no-op, and any earlier areas stay.
        if(areaDefault == null) {
            return;
        }
        defaultArea = areaDefault;
        // Keeps the caller's list itself, so the insert below also changes the caller's list.
        areas = mapObjectServiceNew;
        // For example, [B, C] with a default A that has a map becomes [A, B, C]. An empty list
        // stays empty, so initView hides the picker.
        if (areas.size() > 0 && defaultArea.isHasMap()) {
            areas.add(0, defaultArea);
        }
    }

    public void setCheckedReferences(List<DinningTableReference> checkedReferences) {
        this.checkedReferences = checkedReferences;
    }

    public void setOriginalReferences(List<DinningTableReference> checkedReferences) {
       this.originalReferences = checkedReferences;
    }

    public void setMapObjects(List<MapObject> mapObjects) {
        // Sorts the caller's list in place. Numeric names sort by value, so "2" comes before "10".
        // Numeric names come before other names, which are compared as strings.
        Collections.sort(mapObjects, new MapObject.NameComparator());
        // Builds one wrapper per table. With checked [T1] and original [T1, T2], T1 is ticked and
        // original, T2 is original but unticked, and T3 is neither.
        List<MapObjectWrapper> wrappers = new ArrayList<>();
        MapObjectWrapper wrapper = null;
        for (MapObject object : mapObjects) {
            wrapper = new MapObjectWrapper();
            if (checkedReferences != null) {
                // A match in the caller's ticked list marks the table ticked and original, and the
                // loop stops at the first match.
                for (DinningTableReference reference : checkedReferences) {
                    if (reference.getDinningTableID().equals(object.getMapObjectID())) {
                        wrapper.setCheck(true);
                        wrapper.setOriginal(true);
                        break;
                    }
                }
            }
            if (originalReferences != null) {
                // An original reference only sets the original flag, which lets that table be
                // toggled even while SERVING.
                for (DinningTableReference reference : originalReferences) {
                    if (reference.getDinningTableID().equals(object.getMapObjectID())) {
                        wrapper.setOriginal(true);
                    }
                }
            }
            wrapper.setMapObject(object);
            wrappers.add(wrapper);
        }
        // Runs on the calling thread and needs initView to have built mapAdapter first.
        mapAdapter.setData(wrappers);
    }

    /**
     * Used by addCheckedReference when it builds each new reference.
     */
    public void setOrder(Order order) {
        this.order = order;
    }


}
