/*
 * Edits the table layout of each area and sends it to the server. The two public static flags are
 * shared with other code and reset in onCreateData and onDestroy. Adding objects, the map view's
 * reload callback and the quick setting set isDataChanged; showArea, Cancel, a declined save
 * prompt and a successful save clear it. showArea is the one place that loads an area, replacing
 * selectedArea and mapObjects from SQLite and seeding the view's counters. Back, and the left
 * fragment's leave question, go through askSaveBeforeLeave, whose listener runs after discarding
 * or after a save and sync.
 */
package vn.com.cyretro.qlnhcom;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.adapter.RecycleViewAreaListAdapter;
import vn.com.cyretro.qlnhcom.base.BaseActivity;
import vn.com.cyretro.qlnhcom.business.MapObjectFactory;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.StartSyncController;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;
import vn.com.cyretro.qlnhcom.database.store.SQLiteAreaBL;
import vn.com.cyretro.qlnhcom.dialog.AddNewTableDialog;
import vn.com.cyretro.qlnhcom.dialog.ConfirmDialog;
import vn.com.cyretro.qlnhcom.dialog.DiagramFastSettingDialog;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.MapObjectType;
import vn.com.cyretro.qlnhcom.fragment.MapSettingLeftFragment;
import vn.com.cyretro.qlnhcom.listener.CommunicateService;
import vn.com.cyretro.qlnhcom.object.Area;
import vn.com.cyretro.qlnhcom.object.MapObject;
import vn.com.cyretro.qlnhcom.object.map.MapAddTableParam;
import vn.com.cyretro.qlnhcom.object.service.MISAServiceOutput;
import vn.com.cyretro.qlnhcom.object.service.map.SaveMapObjectParam;
import vn.com.cyretro.qlnhcom.service.CommonService;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;
import vn.com.cyretro.qlnhcom.view.map.MapRestaurantView;

/**
 * Map of the restaurant (tablet): the areas on the left (added, edited, copied and deleted
 * there), the selected area's map on the right. In edit mode tables, rooms and doors are added,
 * moved and removed, and the map is saved to the server; leaving an area with unsaved changes
 * asks whether to save them.
 */
public class MapSettingActivity extends BaseActivity {

    /**
     * The map on screen has changes not saved yet.
     */
    public static boolean isDataChanged;
    /**
     * The map on screen can be edited.
     */
    public static boolean isEditMode;

    /**
     * Goes on with the action that waited for the unsaved changes to be dealt with.
     */
    public interface IOnChangeDialogListener {
        void onContinue();
    }

    private MapSettingLeftFragment leftFragment;
    private MapRestaurantView mapView;
    private FrameLayout frMapContent;
    private Button btnEditMap;
    private View lnEditTools;
    /**
     * The area whose map is shown and saved; it is null until one is picked or after it is
     * deleted, and the add, quick-setting and save actions all return early while it is null.
     */
    private Area selectedArea;
    /**
     * The selected area's objects: replaced as a whole by showArea, appended to by addObject, and
     * sent as the detail of the save request.
     */
    private List<MapObject> mapObjects = new ArrayList<>();

    @Override
    public int getLayout() {
        return R.layout.activity_map_setting;
    }

    @Override
    public void onCreateData() {
        // The flags are static, so they would otherwise keep the values left by an earlier
        // instance of this screen.
        isDataChanged = false;
        isEditMode = false;
    }

    @Override
    public void initView() {
        try {
            ((TextView) findViewById(R.id.tvTitle)).setText(R.string.sliding_menu_item_map_setting);
            frMapContent = findViewById(R.id.frMapContent);
            btnEditMap = findViewById(R.id.btnEditMap);
            lnEditTools = findViewById(R.id.lnEditTools);
            findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            btnEditMap.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setEditMode(true);
                }
            });
            findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel drops the unsaved changes by clearing the flag first, so showArea
                    // reloads the area's stored objects without a prompt.
                    isDataChanged = false;
                    setEditMode(false);
                    showArea(selectedArea);
                }
            });
            findViewById(R.id.btnSave).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MISACommon.disableViewTemporarily(v);
                    // With no listener, a successful save redraws the area instead of going on to
                    // another action.
                    saveMap(null);
                }
            });
            findViewById(R.id.btnAddTable).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addTable();
                }
            });
            findViewById(R.id.btnAddRoom).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectedArea != null) {
                        // The room counter is raised first and its new value numbers the room:
                        // with 2 rooms on the map, the new room gets 3.
                        mapView.setNumberRoom(mapView.getNumberRoom() + 1);
                        addObject(MapObjectFactory.createRoom(selectedArea.getAreaID(), mapView.getNumberRoom()));
                    }
                }
            });
            findViewById(R.id.btnAddDoor).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectedArea != null) {
                        // The door counter is kept in step with the view as for rooms, but the
                        // door itself is created with 0, not with the new count.
                        mapView.setNumberDoor(mapView.getNumberDoor() + 1);
                        addObject(MapObjectFactory.createDoor(selectedArea.getAreaID(), 0));
                    }
                }
            });
            findViewById(R.id.btnFastSetting).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showFastSetting();
                }
            });
            // The map view is built in code and added into frMapContent; its reload callback only
            // marks the map as changed.
            mapView = new MapRestaurantView(this, getSupportFragmentManager());
            mapView.setOnReloadAreaInfoListener(new MapRestaurantView.IOnReloadAreaInfoListener() {
                @Override
                public void onReload() {
                    isDataChanged = true;
                }
            });
            frMapContent.addView(mapView);
            // The screen starts in view mode: the Edit map button is shown and the edit tools are
            // hidden.
            setEditMode(false);

            leftFragment = new MapSettingLeftFragment();
            leftFragment.setAreaItemListener(new RecycleViewAreaListAdapter.IAreaItem() {
                @Override
                public void onAreaParentItemClick(Area area, int position) {
                    showArea(area);
                }

                @Override
                public void onAreaChildItemClick(Area area, int position) {
                    showArea(area);
                }

                @Override
                public void onAreaListSize(boolean value) {
                    // A true value disables the Edit map button; false enables it.
                    btnEditMap.setEnabled(!value);
                }
            });
            leftFragment.setSaveCompletedListener(new MapSettingLeftFragment.IAreaSaveCompleted() {
                @Override
                public void onAreaSaveCompleted(EditMode actionType, boolean isAdd, Area selectAreaAdd, List<MapObject> listObject) {
                    // If the deleted area is the one on screen, the map is cleared; an added area
                    // is shown; any other save leaves the map as it is.
                    if (actionType == EditMode.DELETE && selectedArea != null && selectAreaAdd != null
                            && TextUtils.equals(selectedArea.getAreaID(), selectAreaAdd.getAreaID())) {
                        showArea(null);
                    } else if (isAdd && selectAreaAdd != null) {
                        showArea(selectAreaAdd);
                    }
                }
            });
            leftFragment.setLeaveQuestionListener(new MapSettingLeftFragment.IAreaSaveQuestionOnLeave() {
                @Override
                public void onAreaSaveQuestionOnLeave(IOnChangeDialogListener onChangeDialogListener) {
                    askSaveBeforeLeave(onChangeDialogListener);
                }
            });
            // The listeners are set before the fragment is committed, so it can call them from the
            // start.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.frMapSettingLeft, leftFragment, MapSettingLeftFragment.class.getSimpleName())
                    .commitAllowingStateLoss();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    protected void onDestroy() {
        // Cleared again so a later opening, or any other reader of the static flags, does not see
        // this screen's state.
        isDataChanged = false;
        isEditMode = false;
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // With unsaved changes, both answers end in finish() except a failed save, which shows an
        // error and keeps the screen open.
        if (isDataChanged) {
            askSaveBeforeLeave(new IOnChangeDialogListener() {
                @Override
                public void onContinue() {
                    finish();
                }
            });
        } else {
            super.onBackPressed();
        }
    }

    private void setEditMode(boolean editMode) {
        isEditMode = editMode;
        // The Edit map button and the edit tools always show in opposite states.
        btnEditMap.setVisibility(editMode ? View.GONE : View.VISIBLE);
        lnEditTools.setVisibility(editMode ? View.VISIBLE : View.GONE);
    }

    /**
     * Asks whether to save the map's changes; either way the waiting action goes on after.
     */
    private void askSaveBeforeLeave(final IOnChangeDialogListener listener) {
        try {
            ConfirmDialog dialog = new ConfirmDialog(this, getString(R.string.map_setting_msg_save_before_leave),
                    getString(R.string.common_btn_yes_1), getString(R.string.common_btn_no_1), new OnClickDialogListener() {
                @Override
                public void clickButtonPositive(int which) {
                    // Yes saves; the waiting action goes on only after a successful save and its
                    // sync.
                    saveMap(listener);
                }

                @Override
                public void clickButtonNegative(int which) {
                    // No discards the changes without reloading, leaves edit mode and goes on at
                    // once.
                    isDataChanged = false;
                    setEditMode(false);
                    listener.onContinue();
                }
            });
            dialog.setTitle(getString(R.string.map_setting_title_common_dialog));
            dialog.show(getSupportFragmentManager());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Draws the map of the area (none for null) from the database.
     */
    private void showArea(final Area area) {
        try {
            // selectedArea is set before anything that could throw, so later add and save actions
            // use the new area even if loading fails.
            selectedArea = area;
            isDataChanged = false;
            mapObjects = new ArrayList<>();
            // A null area, or one with no stored objects, gives an empty map.
            if (area != null) {
                List<MapObject> objects = SQLiteAreaBL.getInstance().getAllMapObjectByAreaIDForTablet(area.getAreaID());
                if (objects != null) {
                    mapObjects.addAll(objects);
                }
            }
            // The counts seed the view's counters so new objects keep numbering on: an area with 4
            // tables and 1 room gives the next table 5 and the next room 2. Other object types are
            // not counted.
            int tables = 0;
            int rooms = 0;
            int doors = 0;
            for (MapObject mapObject : mapObjects) {
                if (mapObject.getEMapObjectType() == MapObjectType.TABLE) {
                    tables++;
                } else if (mapObject.getEMapObjectType() == MapObjectType.ROOM) {
                    rooms++;
                } else if (mapObject.getEMapObjectType() == MapObjectType.DOOR) {
                    doors++;
                }
            }
            // Old views are cleared before the new list and counts are set, so no object from the
            // previous area stays drawn.
            mapView.clearViews();
            mapView.setListMapObject(mapObjects);
            mapView.setNumberTable(tables);
            mapView.setNumberRoom(rooms);
            mapView.setNumberDoor(doors);
            // Objects are sized from the map's measured size, so they are added once it is laid out.
            mapView.post(new Runnable() {
                @Override
                public void run() {
                    mapView.addMapObjects(mapObjects);
                }
            });
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void addObject(MapObject mapObject) {
        // A null object is ignored and does not mark the map as changed.
        if (mapObject == null) {
            return;
        }
        // The object is kept for the save request, drawn at once and marks the map as unsaved.
        mapObjects.add(mapObject);
        mapView.addMapObject(mapObject);
        isDataChanged = true;
    }

    private void addTable() {
        try {
            if (selectedArea == null) {
                return;
            }
            AddNewTableDialog.newInstance(null, true, new AddNewTableDialog.IAddNewTableDialogListener() {
                @Override
                public void onAccept(MapAddTableParam map) {
                    // The table counter is raised first and its new value numbers the table: with
                    // 4 tables, the new one is numbered 5.
                    mapView.setNumberTable(mapView.getNumberTable() + 1);
                    addObject(MapObjectFactory.createTableForArea(selectedArea, map, mapView.getNumberTable()));
                }
            }).show(getSupportFragmentManager());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Lays the area out again from the quick setting: the objects made there replace the map.
     */
    private void showFastSetting() {
        try {
            if (selectedArea == null) {
                return;
            }
            DiagramFastSettingDialog.newInstance(selectedArea, null, true, new DiagramFastSettingDialog.IDiagramFastSettingDialog() {
                @Override
                public void onAccept(List<MapObject> newObjects) {
                    // The loop runs over a copy, so it is unaffected if removing a view changes
                    // mapObjects.
                    for (MapObject mapObject : new ArrayList<>(mapObjects)) {
                        mapView.removeMapObjectView(mapObject);
                    }
                    mapView.clearViews();
                    if (newObjects != null) {
                        for (MapObject mapObject : newObjects) {
                            addObject(mapObject);
                        }
                    }
                    // Set even when newObjects is null or empty, so an emptied layout still counts
                    // as a change.
                    isDataChanged = true;
                }
            }).show(getSupportFragmentManager());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Sends the area's map objects to the server; once saved, synchronises and goes on.
     */
    private void saveMap(final IOnChangeDialogListener listener) {
        try {
            if (selectedArea == null) {
                return;
            }
            // The request carries the area as master, all of mapObjects as detail and the cached
            // branch ID.
            SaveMapObjectParam param = new SaveMapObjectParam();
            param.setMaster(selectedArea);
            param.setDetail(mapObjects);
            param.setBranchId(MISACommon.getCachedBranchId());
            CommonService.getInstance().saveMapObject(param, new CommunicateService() {
                @Override
                public void onStartService() {
                }

                @Override
                public void onResponse(JSONObject response) {
                    try {
                        MISAServiceOutput output = GsonHelper.getGson().fromJson(response.toString(), MISAServiceOutput.class);
                        // Only a parsed, successful output clears the flags; anything else shows
                        // an error and keeps edit mode and the changes.
                        if (output != null && output.isSuccess()) {
                            isDataChanged = false;
                            setEditMode(false);
                            // The map is drawn again from the database once the sync has brought the saved objects.
                            StartSyncController.startSync(MapSettingActivity.this, new StartSyncController.IStartSyncCallback() {
                                @Override
                                public void onSuccess() {
                                    // Success is routed to the failure path, so the outcome of the
                                    // sync does not matter: either way the flow goes on.
                                    onFaild();
                                }

                                @Override
                                public void onFaild() {
                                    // With a listener from the save prompt the waiting action
                                    // continues; otherwise the saved area is redrawn from the
                                    // database.
                                    if (listener != null) {
                                        listener.onContinue();
                                    } else {
                                        showArea(selectedArea);
                                    }
                                }
                            });
                        } else {
                            new ToastMessageDialog(MapSettingActivity.this, getString(R.string.common_msg_error)).show();
                        }
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    // A connection failure keeps edit mode and the unsaved changes, so the user
                    // can try again.
                    new ToastMessageDialog(MapSettingActivity.this, getString(R.string.common_msg_error_connection_internet)).show();
                }

                @Override
                public void onErrorService(String error) {
                    // A service error also keeps the changes and edit mode.
                    new ToastMessageDialog(MapSettingActivity.this, getString(R.string.common_msg_error)).show();
                }

                @Override
                public void onFinish() {
                }

                @Override
                public String getTag() {
                    return "SaveMapObject";
                }
            });
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
}
