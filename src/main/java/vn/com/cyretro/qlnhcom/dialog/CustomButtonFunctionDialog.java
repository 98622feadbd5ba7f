/*
 * Presents a settings dialog in which the user picks which of three order-screen functions are
 * shown: send to kitchen/bar, save, and save and add. The check boxes start from the values
 * MISACommon reports. Accepting requires at least one box checked, joins the chosen keys into a
 * semicolon-separated string and hands both the list and the string to saveMenuSettings. That
 * method writes the "OrderDetailMenuSetting" option and then refreshes the cached list, and
 * restore default does the same with all three keys. An OnEventChangeSettingHideShowButtonAddOrder
 * event is posted and the dialog dismissed only after that save returns without throwing.
 */
package vn.com.cyretro.qlnhcom.dialog;

import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.AppConfig;
import vn.com.cyretro.qlnhcom.common.BaseDialogFragment;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.database.store.SQLiteDBOptionBL;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.event.OnEventChangeSettingHideShowButtonAddOrder;
import vn.com.cyretro.qlnhcom.object.DBOption;

public class CustomButtonFunctionDialog extends BaseDialogFragment{
    /**
     * The three boxes map one-to-one to the keys "SendToKitchenBar", "Save" and "SaveAdd". They
     * stay null until initView runs, so the helper methods below must not be called before it.
     */
    CheckBox sendKitchenCheckBox, saveCheckBox, saveAndAddCheckBox;
    Button acceptButton, restoreDefaultButton, cancelButton;
    TextView titleText;
    LinearLayout closeLayout;
    @Override
    protected int getLayout() {
        return R.layout.dialog_custom_button_function_add_order;
    }

    @Override
    protected int getDialogWidth() {
        // On layouts flagged as tablet the dialog takes 60 percent of AppConfig.counter, truncated
        // to an int, so 1280 gives 768; otherwise it fills the window width.
        if (this.getResources().getBoolean(R.bool.isTab)) {
            return  (int)(AppConfig.counter*0.6);
        }
        return WindowManager.LayoutParams.MATCH_PARENT;
    }

    @Override
    public String getTAG() {
        return CustomButtonFunctionDialog.class.getName();
    }

    @Override
    protected void initView(View mView) {
        try {
            titleText = mView.findViewById(R.id.tv_dialog_title);
            sendKitchenCheckBox = mView.findViewById(R.id.cb_send_kitchen);
            saveCheckBox = mView.findViewById(R.id.cb_save);
            saveAndAddCheckBox = mView.findViewById(R.id.cb_save_and_add);
            acceptButton = mView.findViewById(R.id.dialog_key_btnAccept);
            restoreDefaultButton = mView.findViewById(R.id.btn_restore_default);
            cancelButton = mView.findViewById(R.id.dialog_key_btnCancel);
            closeLayout = mView.findViewById(R.id.btn_title_dialog_close);
            titleText.setText(getString(R.string.function_display_settings));
            // The boxes are set from MISACommon's current settings rather than the layout's own
            // checked state.
            loadCheckBoxStates();
            sendKitchenCheckBox.setChecked(MISACommon.isSendToKitchenBarEnabled());
            saveCheckBox.setChecked(MISACommon.isSaveMenuEnabled());
            saveAndAddCheckBox.setChecked(MISACommon.isSaveAddMenuEnabled());
            acceptButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        boolean isSendToKitchenOption = sendKitchenCheckBox.isChecked();
                        // An empty selection is rejected with a toast and the dialog stays open,
                        // so this path never stores an empty value.
                        if (!isSendToKitchenOption && !saveCheckBox.isChecked() && !saveAndAddCheckBox.isChecked()) {
                            // Nếu không có checkbox nào được chọn, hiển thị thông báo
                            Toast.makeText(getContext(), getString(R.string.require_least_one_function), Toast.LENGTH_SHORT).show();
                        } else {
                            // Thực hiện logic khi ít nhất một checkbox được chọn
                            boolean checkFuncSendKitchen = sendKitchenCheckBox.isChecked();
                            boolean checkFuncSave = saveCheckBox.isChecked();
                            boolean checkFuncSaveAdd = saveAndAddCheckBox.isChecked();
                            // Keys are added in a fixed order regardless of the order the boxes
                            // were clicked, so kitchen plus save-and-add gives
                            // ["SendToKitchenBar","SaveAdd"].
                            List<String> listFunctionSelected = new ArrayList<>();
                            if (checkFuncSendKitchen) {
                                listFunctionSelected.add("SendToKitchenBar");
                            }
                            if (checkFuncSave) {
                                listFunctionSelected.add("Save");
                            }
                            if (checkFuncSaveAdd) {
                                listFunctionSelected.add("SaveAdd");
                            }
                            // A separator follows every key except the last, so the example list
                            // becomes "SendToKitchenBar;SaveAdd" with no trailing semicolon, and a
                            // single key gives just that key.
                            StringBuilder functionsSelected = new StringBuilder();
                            if (!listFunctionSelected.isEmpty()) {
                                for (int i = 0; i < listFunctionSelected.size(); i++) {
                                    if (i < listFunctionSelected.size() - 1) {
                                        functionsSelected.append(listFunctionSelected.get(i));
                                        functionsSelected.append(";");
                                    } else {
                                        functionsSelected.append(listFunctionSelected.get(i));
                                    }
                                }
                            }
                            // saveMenuSettings throws on any failure, which skips the event and
                            // dismissal below and lands in the catch, leaving the dialog open with
                            // the user's choices intact.
                            saveMenuSettings(listFunctionSelected, functionsSelected.toString());
                            // The event follows the cache update in saveMenuSettings, so by the
                            // time it is posted the cached list already holds the new selection.
                            EventBus.getDefault().post(new OnEventChangeSettingHideShowButtonAddOrder());
                            dismiss();
                        }
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            });
            restoreDefaultButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // The default is all three functions, which the join below turns into
                        // "SendToKitchenBar;Save;SaveAdd".
                        List<String> listFunctionSelected = new ArrayList<>();
                        listFunctionSelected.add("SendToKitchenBar");
                        listFunctionSelected.add("Save");
                        listFunctionSelected.add("SaveAdd");
                        StringBuilder functionsSelected = new StringBuilder();
                        if (!listFunctionSelected.isEmpty()) {
                            for (int i = 0; i < listFunctionSelected.size(); i++) {
                                if (i < listFunctionSelected.size() - 1) {
                                    functionsSelected.append(listFunctionSelected.get(i));
                                    functionsSelected.append(";");
                                } else {
                                    functionsSelected.append(listFunctionSelected.get(i));
                                }
                            }
                        }
                        // As with accept, a failed save throws past the event and the dismiss
                        // call.
                        saveMenuSettings(listFunctionSelected, functionsSelected.toString());
                        EventBus.getDefault().post(new OnEventChangeSettingHideShowButtonAddOrder());
                        dismiss();
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            });
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
            closeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Sets the boxes from MISACommon's getters. If a getter throws, the exception is only logged,
     * and any box not yet reached keeps its layout state.
     */
    private void loadCheckBoxStates() {
        try {
            saveCheckBox.setChecked(MISACommon.isSaveMenuEnabled());
            sendKitchenCheckBox.setChecked(MISACommon.isSendToKitchenBarEnabled());
            saveAndAddCheckBox.setChecked(MISACommon.isSaveAddMenuEnabled());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Upserts the single option row keyed by "OrderDetailMenuSetting", looked up without a branch
     * filter, then updates MISACommon.dbOptionValues. lstSelectedMenu and strSelectedMenu must
     * describe the same selection, since the first goes to the cache and the second to the stored
     * row.
     */
    private void saveMenuSettings(List<String> lstSelectedMenu, String strSelectedMenu) {
        try {
            DBOption dbOption = SQLiteDBOptionBL.getInstance().getDBOptionByOptionIDNotBranch("OrderDetailMenuSetting");
            // A missing row is built from scratch with a new UUID, the current user, ADD edit mode
            // and creation metadata. An existing row keeps its identity and metadata and only
            // switches to EDIT, so the edit mode marks whether this save is an insert or an
            // update.
            if (dbOption == null) {
                // Tạo mới DBOption nếu chưa có
                dbOption = new DBOption();
                dbOption.setDBOptionID(MISACommon.generateUuid());
                dbOption.setOptionID("OrderDetailMenuSetting");
                dbOption.setUserID(MISACommon.getUserId());
                dbOption.setValueType(1);
                dbOption.setIsDefault(false);
                dbOption.setDescription(getString(R.string.custom_button_function_add_order_screen));
                dbOption.setIsUserOption(true);
                dbOption.setIsSynchronizeOption(true);
                dbOption.setEditMode(EditMode.ADD.getValue());
                dbOption.setCreatedDate(MISACommon.getCurrentDate());
                dbOption.setCreatedBy(MISACommon.getCachedUserFullName());
            } else {
                // Nếu DBOption đã tồn tại, cập nhật EditMode
                dbOption.setEditMode(EditMode.EDIT.getValue());
            }
            // The value is set on both paths and replaces any previous selection entirely rather
            // than merging with it.
            dbOption.setOptionValue(strSelectedMenu);
            // saveDBOption logs its own error and returns false, so that failure is thrown here.
            if (!SQLiteDBOptionBL.getInstance().saveDBOption(dbOption)) {
                throw new IllegalStateException("OrderDetailMenuSetting not saved");
            }
            // The in-memory setting is updated only after a successful save, so a failed save
            // leaves the cached list unchanged and the screen keeps its previous buttons.
            MISACommon.dbOptionValues.setOrderDetailMenuSetting(lstSelectedMenu);
        } catch (Exception e) {
            // The error is logged here and rethrown wrapped, so callers log it a second time in
            // their own catch and skip everything after the call.
            MISACommon.logException(e);
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onClick(View v) {

    }
}
