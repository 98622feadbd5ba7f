/*
 * Shows the stored areas in a vertical list and sends add, edit, duplicate, delete and bulk
 * quick-setting changes to a remote service, then resyncs and reloads the list from the local
 * SQLite store. Row menu actions, the add button and an EventBus event open dialogs. When
 * MapSettingActivity.isDataChanged is set, each action except quick setting first goes through the
 * leave-question listener. A confirmed dialog returns through onOK to handleSaveAction, which
 * records actionType and calls saveArea. On success, refreshAfterSync reads actionType and
 * savedArea to pick the toast and the row to select, then reports it to the host listeners. The
 * area-item and leave-question listeners must be set before the first sync finishes, because
 * setupAreaList hands them to the adapter it creates.
 */
package vn.com.cyretro.qlnhcom.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.MapSettingActivity;
import vn.com.cyretro.qlnhcom.adapter.RecycleViewAreaListAdapter;
import vn.com.cyretro.qlnhcom.butterbase.BaseFragment;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.StartSyncController;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;
import vn.com.cyretro.qlnhcom.database.store.SQLiteAreaBL;
import vn.com.cyretro.qlnhcom.dialog.AddNewAreaDialog;
import vn.com.cyretro.qlnhcom.dialog.AreaFastSettingDialog;
import vn.com.cyretro.qlnhcom.dialog.ConfirmDialog;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.ErrorCode;
import vn.com.cyretro.qlnhcom.listener.CommunicateService;
import vn.com.cyretro.qlnhcom.object.Area;
import vn.com.cyretro.qlnhcom.object.MapObject;
import vn.com.cyretro.qlnhcom.object.event.OnWaterMarkEmptyArea;
import vn.com.cyretro.qlnhcom.object.map.MapAction;
import vn.com.cyretro.qlnhcom.object.map.SaveAreaParam;
import vn.com.cyretro.qlnhcom.object.service.map.AreaQuickSetting;
import vn.com.cyretro.qlnhcom.object.service.map.CheckAreaIsUsedParam;
import vn.com.cyretro.qlnhcom.object.service.map.MapObjectOutput;
import vn.com.cyretro.qlnhcom.service.CommonService;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

public class MapSettingLeftFragment extends BaseFragment implements AddNewAreaDialog.IAddNewAreaDialogCallback, RecycleViewAreaListAdapter.IAreaActionMenuListener {
    private RecyclerView recyclerView;
    private ImageButton addButton;
    private TextView quickSettingText;
    /**
     * Replaced with the result of SQLiteAreaBL.getAllArea after every sync; setupAreaList swaps a
     * null result for an empty list, so the first size checks work even when the store is empty.
     */
    private List<Area> areaList;
    private RecycleViewAreaListAdapter adapter;
    /**
     * Told which area is selected when the list first loads and after a delete; it is only passed
     * to adapters created after it is set.
     */
    private RecycleViewAreaListAdapter.IAreaItem areaItemListener;
    /**
     * Called after a successful save or the first quick setting, with the area that became
     * selected.
     */
    private IAreaSaveCompleted saveCompletedListener;
    /**
     * Asked before any add, edit, delete or copy while MapSettingActivity.isDataChanged is true;
     * the action runs only from the onContinue callback it receives.
     */
    private IAreaSaveQuestionOnLeave leaveQuestionListener;
    /**
     * Set before a request by handleSaveAction or deleteArea and read later in the async callbacks
     * to choose messages and selection; failure paths put it back to NONE.
     */
    private EditMode actionType = EditMode.NONE; //Hành động đã làm

    /**
     * If this is set before setupAreaList runs, that area is reselected instead of the first row.
     */
    private Area selectedArea;
    /**
     * Holds the area that was sent in the last successful save, so refreshAfterSync can find its
     * reloaded copy by AreaID; failure paths clear it to null.
     */
    private Area savedArea;
    /**
     * Shared by the single-area save and the quick-setting save, so only one progress dialog is
     * tracked at a time.
     */
    ProgressDialog progressDialog;

    /**
     * Lưu arealist: add,edit
     *
     * @param newArea
     * @param changeArea
     * @param editMode
     * @param addNewAreaDialog
     */
    private void saveArea(SaveAreaParam newArea, EditMode editMode, final Area changeArea, final AddNewAreaDialog addNewAreaDialog) {
        // Each save builds a new service and a new progress dialog; the request body comes from
        // newArea, while editMode tells the service which operation to perform.
        CommonService commonService = new CommonService();
        progressDialog = new ProgressDialog(getActivity());
        // Captured before the request so that the exact data that was sent can become savedArea
        // when the response arrives.
        final Area area = newArea.getData();
        commonService.saveArea(newArea, editMode, new CommunicateService() {
            @Override
            public void onStartService() {
                // Shows a non-cancellable progress dialog while the request runs; if showing it
                // throws, the pending action is dropped by resetting actionType.
                try {
                    if (progressDialog == null)
                        progressDialog = new ProgressDialog(getActivity());
                    progressDialog.setMessage(getActivity().getString(R.string.common_msg_processing));
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.show();
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                    actionType = EditMode.NONE;
                }
            }

            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.toString() != null) {
                        // The JSON reply is mapped onto MapObjectOutput; only its success flag and
                        // error type are used here.
                        MapObjectOutput output = GsonHelper.getGson().fromJson(response.toString(), MapObjectOutput.class);
                        boolean m_Success = output.isSuccess();
                        output.getMessage();
                        int m_ErrorType = output.getErrorType();
                        if (m_Success) {
                            // The edit dialog closes only on success, so after a failure it stays
                            // open with the user's input; deletes pass no dialog at all.
                            if (addNewAreaDialog != null && editMode != EditMode.DELETE)
                                addNewAreaDialog.dismiss();
                            // Must be set before refreshAfterSync, whose sync callback looks this
                            // area up to select it.
                            savedArea = area; //Lẩy mẫu tin vừa cập nhật
                            // actionType is deliberately left as it is here, because
                            // refreshAfterSync uses it to decide between the delete path and the
                            // add/edit/duplicate path.
                            refreshAfterSync();
                        } else {
                            // Maps the numeric error type from the reply to an ErrorCode; a null
                            // result means the number is not a known code.
                            ErrorCode errorCode = ErrorCode.getErrorType(m_ErrorType);
                            // An unknown error type shows only the generic message. A duplicate
                            // area code gets its own message whatever the action was; other
                            // errors are reported by the stored action type.
                            if (errorCode == null) {
                                new ToastMessageDialog(getActivity(), getActivity().getString(R.string.common_msg_something_were_wrong)).show();
                            } else if (errorCode == ErrorCode.AREA_DUPLICATE) {
                                new ToastMessageDialog(getActivity(), getActivity().getString(R.string.area_fast_setting_msg_area_code_exist)).show();
                            } else {
                                if (actionType == EditMode.ADD) {
                                    new ToastMessageDialog(getActivity(), getActivity().getString(R.string.map_setting_msg_add_area_fail)).show();
                                } else if (actionType == EditMode.EDIT) {
                                    new ToastMessageDialog(getActivity(), getActivity().getString(R.string.map_setting_msg_edit_area_fail)).show();
                                } else if (actionType == EditMode.DELETE) {
                                    new ToastMessageDialog(getActivity(), getActivity().getString(R.string.map_setting_msg_delete_area_fail)).show();
                                } else if (actionType == EditMode.DUPLICATE) {
                                    new ToastMessageDialog(getActivity(), getActivity().getString(R.string.map_setting_msg_duplicate_area_fail)).show();
                                }
                            }
                            // Clearing both fields keeps a later refresh from reusing a failed
                            // action's area or mode.
                            savedArea = null; //Reset
                            actionType = EditMode.NONE; //Reset
                        }
                    }
                    // Dismissed once the reply has been handled, whether the save succeeded or
                    // failed.
                    if (progressDialog != null)
                        progressDialog.dismiss();
                } catch (Exception ex) {
                    actionType = EditMode.NONE; //Reset
                    savedArea = null; //Reset
                    MISACommon.logException(ex);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    // State is reset before any toast is shown, so a failure while showing the
                    // message still leaves no pending action.
                    actionType = EditMode.NONE; //Reset
                    savedArea = null; //Reset
                    if (error != null) {
                        MISACommon.logException(error);
                        // HTTP 408 (Request Timeout) gets the connection message; any other
                        // status, or a missing network response, gets the generic error.
                        if (error.networkResponse != null && error.networkResponse.statusCode == 408) {
                            new ToastMessageDialog(getActivity(), getString(R.string.common_msg_error_connection_internet)).show();
                        } else {
                            new ToastMessageDialog(getActivity(), getString(R.string.common_msg_error)).show();
                        }
                    } else {
                        new ToastMessageDialog(getActivity(), getString(R.string.common_msg_error)).show();
                    }
                    if (progressDialog != null)
                        progressDialog.dismiss();
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                    savedArea = null; //Reset
                    actionType = EditMode.NONE; //Reset
                }
            }

            @Override
            public void onErrorService(String error) {
                try {
                    // Service-level errors, such as having no network, abort the pending action in
                    // the same way as HTTP errors.
                    savedArea = null;
                    actionType = EditMode.NONE; //Reset
                    // The service reports a missing connection with the literal "NO_NETWORK";
                    // every other string falls back to the generic error message.
                    if (TextUtils.equals(error, "NO_NETWORK")) {
                        new ToastMessageDialog(getActivity(), getString(R.string.common_msg_not_allow_no_internet)).show();
                    } else {
                        new ToastMessageDialog(getActivity(), getString(R.string.common_msg_error)).show();
                    }
                    if (progressDialog != null)
                        progressDialog.dismiss();
                    MISACommon.logMessage(error);
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                    savedArea = null; //Reset
                    actionType = EditMode.NONE; //Reset
                }
            }

            @Override
            public void onFinish() {

            }

            @Override
            public String getTag() {
                return "SaveArea";
            }

        });
    }

    /**
     * Xử lý add area
     */
    private void addArea(Area changeArea, Area addNewArea, AddNewAreaDialog addNewAreaDialog) {
        try {
            // The request is built from changeArea, the data returned by the dialog, and the
            // dialog is passed along so it can be closed on success.
            SaveAreaParam params = new SaveAreaParam(changeArea);
            saveArea(params, EditMode.ADD, addNewArea, addNewAreaDialog);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Xử lý edit area
     */
    private void editArea(Area changeArea, Area editArea, AddNewAreaDialog addNewAreaDialog) {
        // Returns without sending anything when there is no data, leaving the dialog open.
        if (changeArea == null) return;
        SaveAreaParam params = new SaveAreaParam(changeArea);
        saveArea(params, EditMode.EDIT, editArea, addNewAreaDialog);
    }

    /**
     * Xử lý duplicate area
     */
    private void duplicateArea(Area changeArea, Area duplicateArea, AddNewAreaDialog addNewAreaDialog) {
        try {
            SaveAreaParam params = new SaveAreaParam(changeArea);
            saveArea(params, EditMode.DUPLICATE, duplicateArea, addNewAreaDialog);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Xử lý delete area
     */
    private void deleteArea(Area deleteArea) {
        // Deletes do not go through handleSaveAction, so the mode is recorded here;
        // refreshAfterSync needs DELETE to reselect the first remaining row.
        actionType = EditMode.DELETE;
        SaveAreaParam params = new SaveAreaParam(deleteArea);
        // No dialog is passed because deletion is confirmed by a check rather than by the edit
        // dialog.
        saveArea(params, EditMode.DELETE, null, null);
    }

    /**
     * Hàm xử lý actionType
     */
    private void handleSaveAction(EditMode actionType, Area changeArea, Area saveAreaData, AddNewAreaDialog addNewAreaDialog) {
        // A null area or mode drops the request before actionType is touched, so the previous
        // state is kept.
        if (changeArea == null || actionType == null) return;
        // Stored on the field, not only passed down, because the async response and sync callbacks
        // read it later.
        this.actionType = actionType;
        // Only ADD, EDIT and DUPLICATE send a request from here; any other mode falls through
        // without a save.
        switch (actionType) {
            case ADD:
                try {
                    addArea(changeArea, saveAreaData, addNewAreaDialog);
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
                break;
            case EDIT:
                try {
                    editArea(changeArea, saveAreaData, addNewAreaDialog);
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
                break;
            case DUPLICATE:
                try {
                    duplicateArea(changeArea, saveAreaData, addNewAreaDialog);
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
                break;
        }
    }

    /**
     * Setup list vùng
     */
    private void setupAreaList() {
        try {
            // Read from the local store after the initial sync attempt, whether that sync
            // succeeded or not.
            areaList = SQLiteAreaBL.getInstance().getAllArea();
            if (areaList == null)
                areaList = new ArrayList<>();
            // A new adapter is built on each call, and the listeners are attached before the data
            // so its rows report to them.
            adapter = new RecycleViewAreaListAdapter(getActivity());
            if (areaItemListener != null)
                adapter.setAreaItemListener(areaItemListener);
            if (leaveQuestionListener != null)
                adapter.setSaveQuestionListener(leaveQuestionListener);
            adapter.setActionMenuListener(this);
            adapter.setDataList(areaList);
            //*Lưu ý: Thì phải setSelectedArea trước onAreaParentItemClick hoặc onAreaChildItemClick
            if (areaItemListener != null && adapter != null && adapter.getItemCount() > 0) {
                if (getSelectedArea() != null) {
                    adapter.setSelectedArea(getSelectedArea());
                    if (getSelectedArea().getParentID() == null) {
                        // A preselected area is reported with position -1 because its index in the
                        // list is not looked up.
                        areaItemListener.onAreaParentItemClick(getSelectedArea(), -1);
                    } else {
                        areaItemListener.onAreaChildItemClick(getSelectedArea(), -1);
                    }
                } else {
                    // With no preselection the first row is chosen at position 0. For example, if
                    // that row has a null ParentID, the call is onAreaParentItemClick(row, 0);
                    // otherwise the child callback is used.
                    Area tempAreaExist = areaList.get(0);
                    if (tempAreaExist != null) {
                        adapter.setSelectedArea(tempAreaExist);
                        if (tempAreaExist.getParentID() == null) {
                            areaItemListener.onAreaParentItemClick(tempAreaExist, 0);
                        } else {
                            areaItemListener.onAreaChildItemClick(tempAreaExist, 0);
                        }
                    }
                }
            }
            recyclerView.setHasFixedSize(true);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
            linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setAdapter(adapter);
            // An empty store opens the quick-setting dialog straight away, so the user can create
            // areas in bulk.
            if (areaList != null && areaList.size() == 0)
                showQuickSettingDialog();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Mở dialog add, edit khu vực
     *
     * @param editMode:   chế độ cập nhật
     * @param changeArea: data khi được chọn ở context menu
     */
    private void openAreaDialog(EditMode editMode, Area changeArea, String openType) {
        try {
            // changeArea is the row the menu was opened on; it is null when the dialog comes from
            // the EventBus event. openType becomes the fragment tag.
            AddNewAreaDialog addNewAreaDialog = AddNewAreaDialog.newInstance(changeArea, editMode);
            // Gives the dialog the list the adapter currently shows.
            addNewAreaDialog.setAreas(adapter.getDataList());
            addNewAreaDialog.setCallback(this);
            addNewAreaDialog.show(getFragmentManager(), openType);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Hiển thị thông báo xóa khu vực
     *
     * @param deleteArea: sự kiện khi onDelete được chọn
     */
    final void confirmDelete(final Area deleteArea) {
        try {
            // The confirmation text is filled with the area's description.
            final ConfirmDialog confirmDeleteDialog = new ConfirmDialog(getActivity(), getActivity().getString(
                    R.string.map_setting_msg_area_delete_alert, deleteArea.getDescription()), false, new OnClickDialogListener() {
                @Override
                public void clickButtonPositive(int id) {
                    try {
                        // Child areas are checked when the user confirms rather than when the
                        // dialog opens, so the check uses the list as it is at that moment.
                        if (!hasChildArea(deleteArea))
                            deleteArea(deleteArea);
                        else {
                            new ToastMessageDialog(getActivity(), getActivity().getString(R.string.map_setting_msg_area_exist_child_area)).show();
                        }
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }

                @Override
                public void clickButtonNegative(int id) {

                }
            });
            confirmDeleteDialog.setTitle(getActivity().getString(R.string.map_setting_title_common_dialog));
            confirmDeleteDialog.show(getFragmentManager(), "Open Confirm Delete");
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Hàm xác nhận trước xóa area
     * Kiểm tra xem có child area hay không
     *
     * @param deleteArea: Khu vực cần xóa
     */
    final void checkDeleteArea(Area deleteArea) {
        try {
            // Scans the adapter's rows for any row whose ParentID matches this AreaID, ignoring
            // case; the first match blocks the delete. For example, a row with ParentID "a1"
            // blocks deleting area "A1".
            for (int i = 0; i < adapter.getDataList().size(); i++) {
                if (deleteArea.getAreaID().equalsIgnoreCase(adapter.getDataList().get(i).getParentID())) {
                    new ToastMessageDialog(getActivity(), getActivity().getString(R.string.map_setting_msg_area_exist_child_area)).show();
                    return;
                }
            }
            // Only reached when no row names this area as its parent.
            deleteArea(deleteArea);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Mở dialog thêm mới khu vực
     */
    private void openAddDialogForNew(EditMode editMode) {
        try {
            // A null area means the dialog starts empty, with no parent row, unlike the row-menu
            // add.
            AddNewAreaDialog addNewAreaDialog = AddNewAreaDialog.newInstance(null, editMode);
            // Uses the fragment's list instead of the adapter's, which is normally the same list
            // set in setupAreaList or after a sync.
            addNewAreaDialog.setAreas(areaList);
            addNewAreaDialog.setCallback(this);
            addNewAreaDialog.show(getFragmentManager(), AddNewAreaDialog.class.getSimpleName());
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Lưu cập nhật từ dialog
     */
    private void saveQuickSetting(List<AreaQuickSetting> listSetting, int fillValue) {
        try {
            // A null or empty setting list sends nothing and shows no progress.
            if (listSetting == null || listSetting.size() <= 0) return;
            CommonService commonService = new CommonService();
            // fillValue is passed to the service unchanged together with the list of settings.
            commonService.saveQuickSettingMap(fillValue, listSetting, new CommunicateService() {
                @Override
                public void onStartService() {
                    try {
                        if (progressDialog == null)
                            progressDialog = new ProgressDialog(getActivity());
                        progressDialog.setMessage(getString(R.string.common_msg_processing));
                        progressDialog.setCanceledOnTouchOutside(false);
                        progressDialog.show();
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }

                @Override
                public void onResponse(JSONObject response) {
                    try {
                        // Unlike saveArea, the progress dialog is dismissed before the reply is
                        // parsed.
                        if (progressDialog != null)
                            progressDialog.dismiss();
                        if (response.toString() != null) {
                            MapObjectOutput area = GsonHelper.getGson().fromJson(response.toString(), MapObjectOutput.class);
                            boolean m_Success = area.isSuccess();
                            if (m_Success) {
                                // A successful bulk save is followed by a sync, so that the
                                // reloaded local store includes the new areas.
                                StartSyncController.startSync(getActivity(), new StartSyncController.IStartSyncCallback() {
                                    @Override
                                    public void onSuccess() {
                                        try {
                                            new ToastMessageDialog(getActivity(), getString(R.string.map_setting_msg_add_area_success)).show();
                                            // Computed before areaList is replaced on the next
                                            // line; it is true only when there were no areas
                                            // before this quick setting.
                                            boolean isAddFirst = areaList != null && areaList.size() == 0;
                                            areaList = SQLiteAreaBL.getInstance().getAllArea();
                                            adapter.setDataList(areaList);

                                            if (isAddFirst) {
                                                // After the first bulk creation, the first reloaded
                                                // row is selected and reported as an ADD with isAdd
                                                // true; later bulk saves keep the current selection.
                                                Area areaItem = areaList.get(0);
                                                if (saveCompletedListener != null) {
                                                    setSelectedArea(areaItem);
                                                    adapter.setSelectedArea(getSelectedArea());
                                                    saveCompletedListener.onAreaSaveCompleted(EditMode.ADD, true, areaItem, null);
                                                }
                                            }
                                            // Runs after the selection change, so the refreshed
                                            // rows also show the new highlight.
                                            adapter.notifyDataSetChanged();
                                        } catch (Exception ex) {
                                            MISACommon.logException(ex);
                                        }
                                    }

                                    @Override
                                    public void onFaild() {
                                        try {
                                            // The data was saved, but the sync failed, so the user
                                            // sees the add-failed message.
                                            new ToastMessageDialog(getActivity(), getActivity().getString(R.string.map_setting_msg_add_area_fail)).show();
                                        } catch (Exception ex) {
                                            MISACommon.logException(ex);
                                        }
                                    }
                                });
                            } else {
                                new ToastMessageDialog(getActivity(), getActivity().getString(R.string.map_setting_msg_add_area_fail)).show();
                            }
                        }
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    try {
                        if (error != null) {
                            MISACommon.logException(error);
                            if (error.networkResponse != null && error.networkResponse.statusCode == 408) {
                                new ToastMessageDialog(getActivity(), getString(R.string.common_msg_error_connection_internet)).show();
                            } else {
                                new ToastMessageDialog(getActivity(), getString(R.string.common_msg_error)).show();
                            }
                        } else {
                            new ToastMessageDialog(getActivity(), getString(R.string.common_msg_error)).show();
                        }
                        if (progressDialog != null)
                            progressDialog.dismiss();
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }

                @Override
                public void onErrorService(String error) {
                    try {
                        if (TextUtils.equals(error, "NO_NETWORK")) {
                            new ToastMessageDialog(getActivity(), getString(R.string.common_msg_not_allow_no_internet)).show();
                        } else {
                            new ToastMessageDialog(getActivity(), getString(R.string.common_msg_error)).show();
                        }
                        if (progressDialog != null)
                            progressDialog.dismiss();
                        MISACommon.logMessage(error);
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }

                @Override
                public void onFinish() {
                }

                @Override
                public String getTag() {
                    return "SaveQuickSettingMap";
                }

            });
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Hiển thị dialog setting nhanh
     */
    public void showQuickSettingDialog() {
        try {
            AreaFastSettingDialog areaFastSettingDialog = AreaFastSettingDialog.newInstance();
            // Gives the dialog the current list; its callback forwards the chosen settings to
            // saveQuickSetting, which runs the request.
            areaFastSettingDialog.setAreas(areaList);
            areaFastSettingDialog.setAreaTempListener(new IAreaTempList() {
                @Override
                public void onAreaTempList(List<AreaQuickSetting> listSetting, int fillValue) {
                    try {
                        saveQuickSetting(listSetting, fillValue);
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }
            });
            areaFastSettingDialog.show(getFragmentManager(), AreaFastSettingDialog.class.getSimpleName());
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    public Area getSelectedArea() {
        return selectedArea;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void setAreaItemListener(RecycleViewAreaListAdapter.IAreaItem areaItemListener) {
        this.areaItemListener = areaItemListener;
    }

    /**
     * Only stores the area; callers update the adapter's highlight separately with
     * adapter.setSelectedArea.
     */
    public void setSelectedArea(Area selectedArea) {
        this.selectedArea = selectedArea;
    }

    public void setSaveCompletedListener(IAreaSaveCompleted saveCompletedListener) {
        this.saveCompletedListener = saveCompletedListener;
    }

    public void setLeaveQuestionListener(IAreaSaveQuestionOnLeave leaveQuestionListener) {
        this.leaveQuestionListener = leaveQuestionListener;
    }

    @Override
    protected String getTAG() {
        return null;
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_map_setting_left;
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                // The add button respects unsaved changes on the host screen by asking first, then
                // opening an empty add dialog from onContinue.
                case R.id.ibtAddArea:
                    try {
                        //Check trên màn hình có thay đổi dữ liệu
                        if (MapSettingActivity.isDataChanged) {
                            leaveQuestionListener.onAreaSaveQuestionOnLeave(new MapSettingActivity.IOnChangeDialogListener() {
                                @Override
                                public void onContinue() {
                                    openAddDialogForNew(EditMode.ADD);
                                }
                            });
                        } else {
                            openAddDialogForNew(EditMode.ADD);
                        }
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                    break;
                // Quick setting opens without the unsaved-changes question.
                case R.id.tvAreaQuickSetting:
                    showQuickSettingDialog();
                    break;
            }
        }
    };

    @Override
    protected void initView(View view) {
        try {
            // The views must be bound before the sync below, because setupAreaList uses
            // recyclerView when the sync callback fires.
            recyclerView = (RecyclerView) view.findViewById(R.id.recyclerAreaList);
            addButton = (ImageButton) view.findViewById(R.id.ibtAddArea);
            quickSettingText = (TextView) view.findViewById(R.id.tvAreaQuickSetting);
            addButton.setOnClickListener(clickListener);
            quickSettingText.setOnClickListener(clickListener);
            // The list is built only after a sync attempt; on failure it is still built from
            // whatever the local store already holds.
            StartSyncController.startSync(getActivity(), new StartSyncController.IStartSyncCallback() {
                @Override
                public void onSuccess() {
                    try {
                        setupAreaList();
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }

                @Override
                public void onFaild() {
                    try {
                        setupAreaList();
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }
            });
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void onAreaItemActionClick(MapAction mapActionItem, final Area area) {
        // The action is chosen by the icon resource of the tapped menu item, and each branch asks
        // the leave question first when the screen has unsaved changes.
        switch (mapActionItem.getResource()) {
            case R.drawable.ic_item_edit:
                try {
                    //Check trên màn hình có thay đổi dữ liệu
                    if (MapSettingActivity.isDataChanged) {
                        leaveQuestionListener.onAreaSaveQuestionOnLeave(new MapSettingActivity.IOnChangeDialogListener() {
                            @Override
                            public void onContinue() {
                                openAreaDialog(EditMode.EDIT, area, "OpenEdit");
                            }
                        });
                    } else {
                        openAreaDialog(EditMode.EDIT, area, "OpenEdit");
                    }
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
                break;
            // This item opens the dialog in ADD mode with the tapped row passed in, whereas the
            // add button passes null.
            case 2131231799: // Thêm khu vực con
                try {
                    //Check trên màn hình có thay đổi dữ liệu
                    if (MapSettingActivity.isDataChanged) {
                        leaveQuestionListener.onAreaSaveQuestionOnLeave(new MapSettingActivity.IOnChangeDialogListener() {
                            @Override
                            public void onContinue() {
                                openAreaDialog(EditMode.ADD, area, "OpenAddDialog");
                            }
                        });
                    } else {
                        openAreaDialog(EditMode.ADD, area, "OpenAddDialog");
                    }
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
                break;
            // Delete first asks the server whether the area is in use, rather than deleting
            // straight away.
            case R.drawable.ic_item_delete:
                try {
                    //Check trên màn hình có thay đổi dữ liệu
                    if (MapSettingActivity.isDataChanged) {
                        leaveQuestionListener.onAreaSaveQuestionOnLeave(new MapSettingActivity.IOnChangeDialogListener() {
                            @Override
                            public void onContinue() {
                                checkAreaUsed(area);
                            }
                        });
                    } else {
                        checkAreaUsed(area);
                    }
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
                break;
            // Copy opens the dialog in DUPLICATE mode, filled from the tapped row.
            case R.drawable.ic_item_copy:
                try {
                    //Check trên màn hình có thay đổi dữ liệu
                    if (MapSettingActivity.isDataChanged) {
                        leaveQuestionListener.onAreaSaveQuestionOnLeave(new MapSettingActivity.IOnChangeDialogListener() {
                            @Override
                            public void onContinue() {
                                openAreaDialog(EditMode.DUPLICATE, area, "OpenDuplicate");
                            }
                        });
                    } else {
                        openAreaDialog(EditMode.DUPLICATE, area, "OpenDuplicate");
                    }
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this fragment so that onEvent receives OnWaterMarkEmptyArea; the matching
        // unregister is in onDestroy, since EventBus rejects registering the same subscriber
        // twice.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        try {
            // Wrapped so that a failed unregister cannot stop super.onDestroy from running.
            EventBus.getDefault().unregister(this);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        super.onDestroy();
    }

    @Subscribe
    public void onEvent(OnWaterMarkEmptyArea e) {
        try {
            // The event opens an add dialog with no parent row, just like the add button but
            // without the unsaved-changes question.
            openAreaDialog(EditMode.ADD, null, "OpenAddDialog");
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onOK(EditMode editMode, Area changeArea, Area saveAreaData, AddNewAreaDialog addNewAreaDialog) {
        try {
            //Hàm xử lý actionType
            handleSaveAction(editMode, changeArea, saveAreaData, addNewAreaDialog);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * View refresh sau khi cập nhật table AreaList
     */
    private void refreshAfterSync() {
        // Runs only after a successful single-area save; it reloads the list whether the mode is
        // delete or not, then branches on actionType.
        StartSyncController.startSync(getActivity(), new StartSyncController.IStartSyncCallback() {
            @Override
            public void onSuccess() {
                try {
                    areaList = SQLiteAreaBL.getInstance().getAllArea();
                    adapter.setDataList(areaList);
                    adapter.notifyDataSetChanged();
                    // After a delete the removed row may have been selected, so the first
                    // remaining row becomes the selection; an empty list triggers no click.
                    if (actionType == EditMode.DELETE) {
                        //Nếu sau khi delete mà còn phần tử sẽ thực hiện onClick
                        if (areaList != null && areaList.size() > 0) {
                            Area areaExistFirst = areaList.get(0);
                            if (areaExistFirst != null) {
                                setSelectedArea(areaExistFirst);
                                if (areaItemListener != null) {
                                    // Here an empty ParentID also counts as a top-level area,
                                    // whereas setupAreaList checks only for null.
                                    if (MISACommon.isNullOrEmpty(areaExistFirst.getParentID())) {
                                        areaItemListener.onAreaParentItemClick(areaExistFirst, 0);
                                    } else {
                                        areaItemListener.onAreaChildItemClick(areaExistFirst, 0);
                                    }
                                }

                            }
                        }

                        if (getSelectedArea() != null)
                            adapter.setSelectedArea(getSelectedArea());

                        new ToastMessageDialog(getActivity(), getActivity().getString(R.string.map_setting_msg_delete_area_success)).show();
                        // The scroll to the top is posted with a 100 ms delay instead of running
                        // at once, so it happens after the data change above.
                        recyclerView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                recyclerView.scrollToPosition(0);
                            }
                        }, 100);
                    } else {
                        // isAdd tells the listener that a new row now exists: it is true for ADD
                        // and DUPLICATE and false for EDIT.
                        boolean isAdd = false;
                        if (actionType == EditMode.ADD) {
                            new ToastMessageDialog(getActivity(), getActivity().getString(R.string.map_setting_msg_add_area_success)).show();
                            isAdd = true;
                        } else if (actionType == EditMode.EDIT)
                            new ToastMessageDialog(getActivity(), getActivity().getString(R.string.map_setting_msg_edit_area_success)).show();
                        else if (actionType == EditMode.DUPLICATE) {
                            new ToastMessageDialog(getActivity(), getActivity().getString(R.string.map_setting_msg_duplicate_area_success)).show();
                            isAdd = true;
                        }
                        if (saveCompletedListener != null) {
                            Area areaItem = null;
                            // Finds the reloaded copy of the saved area by AreaID, ignoring case,
                            // so that the selection refers to the stored row. For example, saved
                            // ID "ABC" matches a row with "abc"; if nothing matches, savedArea
                            // itself is used.
                            for (Area area : areaList) {
                                if (area.getAreaID().equalsIgnoreCase(savedArea.getAreaID())) {
                                    areaItem = area;
                                    break;
                                }
                            }
                            areaItem = areaItem == null ? savedArea : areaItem;
                            setSelectedArea(areaItem);
                            adapter.setSelectedArea(getSelectedArea());
                            // The host receives the mode, whether a row was added, and the
                            // selected area; the object list is always null in this file.
                            saveCompletedListener.onAreaSaveCompleted(actionType, isAdd, areaItem, null);
                        }
                    }
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            }

            @Override
            public void onFaild() {
                try {
                    // The save succeeded but the resync failed, so a failure message for the
                    // recorded action is shown; only actionType is reset here.
                    if (actionType != null) {
                        if (actionType == EditMode.ADD) {
                            new ToastMessageDialog(getActivity(), getActivity().getString(R.string.map_setting_msg_add_area_fail)).show();
                        } else if (actionType == EditMode.EDIT) {
                            new ToastMessageDialog(getActivity(), getActivity().getString(R.string.map_setting_msg_edit_area_fail)).show();
                        } else if (actionType == EditMode.DELETE) {
                            new ToastMessageDialog(getActivity(), getActivity().getString(R.string.map_setting_msg_delete_area_fail)).show();
                        } else if (actionType == EditMode.DUPLICATE) {
                            new ToastMessageDialog(getActivity(), getActivity().getString(R.string.map_setting_msg_duplicate_area_fail)).show();
                        }
                    } else {
                        new ToastMessageDialog(getActivity(), getActivity().getString(R.string.common_msg_error)).show();
                    }
                    actionType = EditMode.NONE; //Reset
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            }
        });
    }

    /**
     * Hàm xác nhận trước xóa area
     * Kiểm tra khu vực đã được sử dụng chưa
     *
     * @param area: Khu vực cần xóa
     */
    private void checkAreaUsed(Area area) {
        CommonService commonService = new CommonService();
        // Asks the server whether the area is in use; the reply goes to AreaUsedCheckListener,
        // which is built with this fragment and the area.
        commonService.checkAreaIsUsed(new CheckAreaIsUsedParam(area.getAreaID()), new AreaUsedCheckListener(this, area));
    }

    /**
     * Kiểm tra area có child hay không
     *
     * @param deleteArea: khu vực xóa
     * @return : true có || false: không
     */
    private boolean hasChildArea(Area deleteArea) {
        boolean hasChild = false;
        // Same scan as checkDeleteArea but returns a flag instead of showing the message; an empty
        // list yields false.
        for (int i = 0; i < adapter.getDataList().size(); i++) {
            if (deleteArea.getAreaID().equalsIgnoreCase(adapter.getDataList().get(i).getParentID())) {
                hasChild = true;
                break;
            }
        }
        return hasChild;
    }

    /**
     * Xác nhận trước khi chuyển qua màn khác
     */
    public interface IAreaSaveQuestionOnLeave {
        /**
         * Implementers decide whether to continue and call onContinue on the given listener to let
         * the pending action run.
         */
        void onAreaSaveQuestionOnLeave(MapSettingActivity.IOnChangeDialogListener onChangeDialogListener);
    }

    /**
     * Interface sự kiện lưu dữ liệu thành công
     */
    public interface IAreaSaveCompleted {
        /**
         * The three arguments before the object list carry the action mode, whether a new row was
         * created, and the area to select.
         */
        void onAreaSaveCompleted(EditMode actionType, boolean isAdd, Area selectAreaAdd, List<MapObject> listObject);
    }

    /**
     * Interface lưu dữ liệu quick setting
     */
    public interface IAreaTempList {
        /**
         * Receives the quick-setting dialog's chosen rows and fill value, which saveQuickSetting
         * passes to the service as they are.
         */
        void onAreaTempList(List<AreaQuickSetting> listSetting, int fillValue);
    }

    /**
     * Lớp output add,update,delete
     */
    class AreaOutput extends MapObjectOutput {
        /**
         * Adds an enabled flag on top of the standard save reply fields.
         */
        private boolean enabled;

        public boolean isEnabled() {
            return enabled;
        }
    }

}
