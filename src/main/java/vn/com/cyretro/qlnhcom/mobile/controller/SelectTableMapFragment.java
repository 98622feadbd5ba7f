/*
 * Shows the tables of one area as a three-column grid in which the user ticks the tables for an
 * order that is being split. Ticks and unticks change a caller-owned DinningTableReference list in
 * place, and each change asks the parent SplitOrderTableFragment to refresh its title. Loading is
 * done through AsyncDataLoader in two steps. The loadData callback queries SQLiteAreaBL and builds
 * wrappers into a shared field, and fillData gives that field to the adapter. Each new load
 * disposes the previous load's CompositeDisposable, and onDestroy disposes the last one. The first
 * load runs in onActivityCreated, after initView has built the adapter; later loads come from the
 * area picker.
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

import app.asyncload.AsyncDataLoader;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.pos.ui.MapObjectAdapter;

import base.BaseFragment;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.asynctaks.ILoadDataAsync;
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

public class SelectTableMapFragment extends BaseFragment {
    private RecyclerView mapRecycler;
    private MapObjectAdapter mapAdapter;
    private ImageView backgroundImage;
    private TextView arenaText;
    /**
     * Owned by the caller and changed in place by the toggle methods. A null list means a tap only
     * flips the wrapper's flag.
     */
    private List<DinningTableReference> checkedReferences;
    private Order order;
    private Area defaultArea;
    /**
     * Null until setSelectedArea is called, or until initView or loadData falls back to the first
     * area.
     */
    private Area selectedArea = null;
    private IMapOnClick mapClickListener;
    private ServiceOutputData outputData;
    private List<Area> areas;
    /**
     * Holds the running load. It is replaced on every load and disposed in onDestroy.
     */
    private CompositeDisposable loadDisposable ;
    /**
     * Tables that count as original, which keeps them tappable while SERVING, without ticking
     * them.
     */
    private List<DinningTableReference> originalReferences;

    @Override
    public int getLayoutId() {
        return R.layout.mobile_fragment_select_table_item;
    }

    @Override
    public void initView(View view) {
        arenaText =  view.findViewById(R.id.tvArena);
        RelativeLayout layoutArenas = view.findViewById(R.id.layoutArenas);
        // Without areas the picker row is hidden, and loadData uses the default area's ID instead.
        if (areas != null && areas.size() > 0) {
            if (selectedArea == null) {
                selectedArea = areas.get(0);
            }
            if (!TextUtils.isEmpty(selectedArea.getDescription())) {
                // Both branches set the area name, so this label shows the name even when a
                // description exists.
                arenaText.setText(selectedArea.getAreaName());
            } else {
                arenaText.setText(selectedArea.getAreaName());
            }
        } else {
            layoutArenas.setVisibility(View.GONE);
        }

        mapRecycler =  view.findViewById(R.id.recyclerMapObject);
        backgroundImage =  view.findViewById(R.id.imvBackground);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3, GridLayoutManager.VERTICAL, false);
        mapRecycler.setLayoutManager(layoutManager);
        mapAdapter = new MapObjectAdapter(getActivity(), new IMapOnClick() {
            @Override
            public void onClickChoisedMap(boolean isReset, List<DinningTableReference> referencesRemove) {
                if (mapClickListener != null) {
                    // Forwards the removed references with isReset always passed as false.
                    mapClickListener.onClickChoisedMap(false,referencesRemove);
                }
            }

            @Override
            public void onClickMap(MapObjectWrapper wrapper, int position) {
                // The toggle applies only to an original table, a table that is not SERVING, or
                // any table when the merge-table option is on. Otherwise the toast names the table
                // and nothing changes.
                if (wrapper.isOriginal() || wrapper.getMapObject().getEStatus() != TableStatusType.SERVING || MISACommon.dbOptionValues.isOptionAllowMergeTable()) {
                    // The flag flips before the list is updated, so the branch reads the new
                    // state.
                    wrapper.setCheck(!wrapper.isCheck());
                    if (wrapper.isCheck()) {
                        addCheckedReference(wrapper);
                    } else {
                        removeCheckedReference(wrapper);
                    }
                    ((SplitOrderTableFragment) getParentFragment()).updateTitleText();
                } else {
                    new ToastMessageDialog(getActivity(), String.format(getString(R.string.create_order_msg_table_is_used), wrapper.getMapObject().getMapObjectName())).show();
                }
            }
        });
        mapRecycler.setAdapter(mapAdapter);
        layoutArenas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Blocks a repeat tap for the default delay, so one tap opens one dialog.
                ViewClickHelper.preventDoubleClick(view, ViewClickHelper.DEFAULT_DELAY);
                String defaultTitle = "";
                // The dialog title is taken from the default area, with the description preferred
                // over the name.
                if (!TextUtils.isEmpty(defaultArea.getDescription())) {
                    defaultTitle = defaultArea.getDescription();
                } else {
                    defaultTitle = defaultArea.getAreaName();
                }
                MobileSelectAreaDialog selectAreaDialog = new MobileSelectAreaDialog(view.getContext(), areas, defaultTitle);
                selectAreaDialog.setSelectListener(new MobileSelectAreaDialog.ISelectAreaListener() {
                    @Override
                    public void onSelected(Area area) {
                        // A choice without an area ID is ignored, keeping the current area and
                        // grid.
                        if (area != null && area.getAreaID() != null) {
                            selectedArea = area;
                            if (!TextUtils.isEmpty(area.getDescription())) {
                                arenaText.setText(area.getAreaName());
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
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    public void setCheckedReferences(List<DinningTableReference> checkedReferences) {
        this.checkedReferences = checkedReferences;
    }
    public void setOriginalReferences(List<DinningTableReference> refs) {
       this.originalReferences = refs;
    }

    public void setOrder(Order order) {
        this.order = order;
    }

    public void setSelectedArea(Area selectedArea) {
        this.selectedArea = selectedArea;
    }

    public void setMapClickListener(IMapOnClick mapClickListener) {
        this.mapClickListener = mapClickListener;
    }

    /**
     * Picks the area ID: the selected area or the first of areas, otherwise the default area. A
     * null ID reaches loadMapObjectsSafely and nothing loads.
     */
    public void loadData() {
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
    /**
     * load table off area
     */
    private void loadMapObjectsSafely(String areaId) {
        // A null ID starts no load, so the grid keeps its current tables.
        if(areaId != null) {
            try {
                // This catch only sees errors raised while the load is started. Errors inside the
                // two async steps are logged there instead.
                loadMapObjectsForArea(areaId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // load map object trong areas
    public void loadMapObjectsForArea(String areaID) {
         try {
             //huy load trc dó
             if(loadDisposable != null) {
                 // Disposes the CompositeDisposable passed to the previous runAsyncLoad, so
                 // whatever that load put in it is disposed too.
                 loadDisposable.dispose();
             }
             // A fresh container is needed because RxJava disposes anything added to an already
             // disposed CompositeDisposable.
             loadDisposable = new CompositeDisposable();
             AsyncDataLoader.runAsyncLoad(loadDisposable, new ILoadDataAsync() {
                 @Override
                 public void loadData() {
                     try {
                         // outputData and wrappers are fields. This step writes them and fillData
                         // reads them later.
                         outputData = SQLiteAreaBL.getInstance().getServiceOutputDataByID(areaID);
                         List<MapObject> mapObjects = outputData.getListMapObject();
                         sortMapObjects(mapObjects);
                         // A new list is assigned, so the list the adapter already holds is not
                         // changed. If the query throws before this line, wrappers keeps the last
                         // list and fillData shows it again.
                         wrappers = new ArrayList<>();
                         MapObjectWrapper wrapper = null;
                         for (MapObject object : mapObjects) {
                             wrapper = new MapObjectWrapper();
                             if (checkedReferences != null) {
                                 // Finding the table in the ticked list marks it ticked and
                                 // original, and the loop stops at the first match.
                                 for (DinningTableReference reference : checkedReferences) {
                                     if (reference.getDinningTableID().equals(object.getMapObjectID())) {
                                         wrapper.setCheck(true);
                                         wrapper.setOriginal(true);
                                         break;
                                     }
                                 }
                             }
                             if (originalReferences!= null) {
                                 for (DinningTableReference reference : originalReferences) {
                                     // An original reference only sets the original flag and
                                     // leaves the tick state as it was.
                                     if (reference.getDinningTableID().equals(object.getMapObjectID())) {
                                         wrapper.setOriginal(true);
                                     }
                                 }
                             }
                             wrapper.setMapObject(object);
                             wrappers.add(wrapper);
                         }
                     } catch (Exception e) {
                         MISACommon.logException(e);
                     }
                 }

                 @Override
                 public void fillData() {
                     try {
                         // Hands over whatever wrappers holds when this step runs.
                         mapAdapter.setData(wrappers);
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
     * Shared by both steps of a load, and replaced on each load.
     */
    List<MapObjectWrapper> wrappers = new ArrayList<>();

    // sort map object
    private void sortMapObjects(List<MapObject> mapObjects) {
        // Names that parse as whole numbers sort by value, so "2" comes before "10", and before the
        // other names, which compare as strings.
        Collections.sort(mapObjects, new MapObject.NameComparator());
    }
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // No load starts here. The first load waits for onActivityCreated.
        super.onViewCreated(view, savedInstanceState);

    }
    /**
     * load dữ liệu cho area
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            // The first load waits until the activity exists, so getActivity() and the adapter
            // built in initView are ready.
            loadData();
        } catch (Exception ex){
            MISACommon.logException(ex);
        }
    }
    @Override
    public void onDestroy() {
        // Disposing here ends the last load started, if any.
        if(loadDisposable != null) {
            loadDisposable.dispose();
        }
        super.onDestroy();
    }

    public void setAreas(List<Area> mapObjectServiceNew, Area areaDefault) {
        // A null default area makes the call a no-op.
        if(areaDefault == null) {
            return;
        }
        defaultArea = areaDefault;
        // Keeps the caller's list, so the insert below changes that list as well.
        areas = mapObjectServiceNew;
        // The default area is put first only when the list is not empty and the area has a map.
        // For example, [B] with such a default A becomes [A, B].
        if (areas.size() > 0 && defaultArea.isHasMap()) {
            areas.add(0, defaultArea);
        }
    }

    public MapObjectAdapter getMapAdapter() {
        return mapAdapter;
    }

    public List<MapObjectWrapper> getWrappers() {
        // Reads the adapter's data, so it needs initView to have run.
        return mapAdapter.getData();
    }

    public RecyclerView getMapRecycler() {
        return mapRecycler;
    }

    public TextView getArenaText() {
        return arenaText;
    }

    public List<Area> getAreas() {
        return areas;
    }

    protected void addCheckedReference(MapObjectWrapper wrapper) {
        // Builds the reference from the wrapper and the order set through setOrder.
        DinningTableReference reference = OrderFactory.createTableReferenceFromWrapper(wrapper, order);
        // With no list, the new reference is dropped.
        if(checkedReferences != null ) {
            checkedReferences.add(reference);
        }

    }
    protected void removeCheckedReference(MapObjectWrapper wrapper) {
        // Matches are gathered before any is removed, avoiding ConcurrentModificationException
        // from removing inside the for-each.
        List<DinningTableReference> toRemove = new ArrayList<>();
        if(checkedReferences != null ) {
            for (DinningTableReference reference : checkedReferences) {
                // Every reference for the tapped table's ID is removed, and references with a null
                // ID are skipped.
                if(reference.getDinningTableID() != null && reference.getDinningTableID().equals(wrapper.getMapObject().getMapObjectID())) {
                    toRemove.add(reference);
                }
            }

            for (DinningTableReference reference : toRemove) {
                checkedReferences.remove(reference);
            }
        }

    }

    public void reloadArea(String defaultAreaId) {
        // Returns at once; the grid updates later, when fillData runs.
        loadMapObjectsSafely(defaultAreaId);
    }



}
