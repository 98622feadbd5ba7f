/*
 * Shows a dialog listing order functions that can be reordered by dragging and shown or hidden,
 * and saves that choice as a ';'-separated option value. The option key depends on
 * AppController.currentRole: any role other than ORDER or ORDER_PAYMENT uses the cashier key. On
 * open, initData marks each function visible from the stored value, builds the adapter and sets
 * screenMode from the cached user roles. On accept, saveSettings stores the visible ids plus the
 * role-filtered ids from the previous value, and the fragment receives the adapter's joined id
 * order. newInstance must set the context, list and fragment before the view is created.
 */
package vn.com.cyretro.qlnhcom.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.adapter.OrderFunctionAdapter;
import vn.com.cyretro.qlnhcom.common.AdapterDragCallback;
import vn.com.cyretro.qlnhcom.common.AppConfig;
import vn.com.cyretro.qlnhcom.common.BaseDialogFragment;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.AppController;
import vn.com.cyretro.qlnhcom.database.store.SQLiteDBOptionBL;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.LoginRoleType;
import vn.com.cyretro.qlnhcom.enums.OrderButtonType;
import vn.com.cyretro.qlnhcom.fragment.SettingGeneralFragment;
import vn.com.cyretro.qlnhcom.object.DBOption;
import vn.com.cyretro.qlnhcom.object.OrderFunction;
import vn.com.cyretro.qlnhcom.sync.entites.UserInfo;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

public class DisplayOrderDialog extends BaseDialogFragment {
    private TextView titleView;
    private RecyclerView recyclerView;
    private ArrayList<OrderFunction> orderFunctions;
    private Context appContext;
    /**
     * Supplies the default functions for restore, and receives the saved order when accept is
     * pressed.
     */
    private SettingGeneralFragment orderFragment;
    private OrderFunctionAdapter adapter;
    private Button saveButton;
    /**
     * Set at the end of initData and read by appendSavedIds during a save; null until initData
     * reaches that step.
     */
    private LoginRoleType screenMode;

    // Appends the stored button ids that belong to the current screen mode (defaults when nothing is stored)
    private void appendSavedIds(StringBuilder stringBuilder) throws Exception {
        DBOption dbOption;
        // Any role other than ORDER or ORDER_PAYMENT reads the cashier key. loadVisibilitySettings
        // and saveSettings repeat the same choice, so the three must stay in step.
        if (AppController.currentRole != LoginRoleType.ORDER && AppController.currentRole != LoginRoleType.ORDER_PAYMENT) {
            dbOption = SQLiteDBOptionBL.getInstance().getDBOptionByOptionIDNotBranch("VisibleOrderFunctionInOrderListSettingCashier");
        } else {
            dbOption = SQLiteDBOptionBL.getInstance().getDBOptionByOptionIDNotBranch("VisibleOrderFunctionInOrderListSettingOrder");
        }
        // With no stored option, the defaults depend on screenMode. ORDER_PAYMENT gets
        // CALCULATE_MONEY alone, CASHIER gets the three request ids joined by ';', and any other
        // mode appends nothing.
        if (dbOption == null) {
            if (screenMode == LoginRoleType.ORDER_PAYMENT) {
                stringBuilder.append(OrderButtonType.CALCULATE_MONEY.getValue());
            } else if (screenMode == LoginRoleType.CASHIER) {
                stringBuilder.append(OrderButtonType.REQUEST_CHECK_OUT.getValue());
                stringBuilder.append(";");
                stringBuilder.append(OrderButtonType.REQUEST_CHECK_OUT_NOTE.getValue());
                stringBuilder.append(";");
                stringBuilder.append(OrderButtonType.REQUEST_DRAFT_BILL_5FOOD.getValue());
            }
        } else {
            // A non-numeric or empty token is skipped, so the other saved ids are still kept.
            String[] listType = dbOption.getOptionValue().split(";");
            if (screenMode == LoginRoleType.ORDER_PAYMENT) {
                for (String type : listType) {
                    int parsedType;
                    try {
                        parsedType = Integer.parseInt(type);
                    } catch (NumberFormatException e) {
                        continue;
                    }
                    // In ORDER_PAYMENT mode only the CALCULATE_MONEY id survives from the stored
                    // list; every other id is dropped.
                    if (parsedType == OrderButtonType.CALCULATE_MONEY.getValue()) {
                        stringBuilder.append(OrderButtonType.CALCULATE_MONEY.getValue());
                    }
                }
            } else if (screenMode == LoginRoleType.CASHIER) {
                for (String type : listType) {
                    int buttonType;
                    try {
                        buttonType = Integer.parseInt(type);
                    } catch (NumberFormatException e) {
                        continue;
                    }
                    // Example: stored tokens of the REQUEST_CHECK_OUT id, "abc" and some other
                    // function id yield just the REQUEST_CHECK_OUT token. A ';' is written only
                    // between kept ids.
                    if (buttonType == OrderButtonType.REQUEST_CHECK_OUT.getValue() ||
                            buttonType == OrderButtonType.REQUEST_CHECK_OUT_NOTE.getValue() ||
                            buttonType == OrderButtonType.REQUEST_DRAFT_BILL_5FOOD.getValue()) {
                        if (stringBuilder.toString().isEmpty())
                            stringBuilder.append(type);
                        else {
                            stringBuilder.append(";");
                            stringBuilder.append(type);
                        }

                    }
                }
            }
        }

    }

    /**
     * Builds the value written by saveSettings: first the ids kept by appendSavedIds, then the id
     * of each function marked visible, all ';'-separated. Example: with nothing appended and
     * functions 1, 2 and 3, where 1 and 3 are visible, the result is "1;3". Returns "" for a null
     * or empty list, and also when any step throws, after logging the error.
     */
    private String getVisibleFunctionIds() {
        try {
            if (orderFunctions != null && !orderFunctions.isEmpty()) {
                StringBuilder builder = new StringBuilder();
                appendSavedIds(builder);
                for (int index = 0; index < orderFunctions.size(); index++) {
                    if (orderFunctions.get(index).isVisibleInOrderList()) {
                        if (builder.toString().isEmpty())
                            builder.append(orderFunctions.get(index).getId());
                        else {
                            builder.append(";");
                            builder.append(orderFunctions.get(index).getId());
                        }
                    }
                }
                return builder.toString();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        return "";
    }

    /**
     * Guards the accept button, which is refused unless at least one function is visible. A null
     * or empty list counts as none visible.
     */
    private boolean hasVisibleFunction() {
        boolean hasVisible = false;
        if (orderFunctions != null && !orderFunctions.isEmpty()) {
            for (OrderFunction orderFunction : orderFunctions) {
                if (orderFunction.isVisibleInOrderList()) {
                    hasVisible = true;
                    break;
                }
            }
        }
        return hasVisible;
    }

    /**
     * Marks each function visible exactly when its id appears in the stored ';'-separated value
     * for the current role's key. Example: a stored "2;5" with functions 1, 2 and 5 leaves 1
     * hidden and 2 and 5 visible. A missing option or an empty value falls back to showing every
     * function.
     */
    private void loadVisibilitySettings() throws Exception {
        DBOption dbOption;
        if (AppController.currentRole != LoginRoleType.ORDER && AppController.currentRole != LoginRoleType.ORDER_PAYMENT) {
            dbOption = SQLiteDBOptionBL.getInstance().getDBOptionByOptionIDNotBranch("VisibleOrderFunctionInOrderListSettingCashier");
        } else {
            dbOption = SQLiteDBOptionBL.getInstance().getDBOptionByOptionIDNotBranch("VisibleOrderFunctionInOrderListSettingOrder");
        }
        if (dbOption != null && !dbOption.getOptionValue().isEmpty()) {
            String[] listVisible = dbOption.getOptionValue().split(";");
            if (listVisible.length > 0)
                if (orderFunctions != null && !orderFunctions.isEmpty()) {
                    for (OrderFunction item : orderFunctions) {
                        boolean visible = false;
                        for (String str : listVisible) {
                            // Tokens are parsed without a guard, so a non-numeric token throws
                            // NumberFormatException out of this method, and initData logs it.
                            int id = Integer.parseInt(str);
                            if (id == item.getId()) {
                                visible = true;
                                break;
                            }
                        }
                        item.setVisibleInOrderList(visible);
                    }
                }
        } else showAllFunctions();
    }

    /**
     * Keeps the given list by reference rather than copying it. initData and onClick use all three
     * values, so they must be set before the view is created.
     */
    public static DisplayOrderDialog newInstance(Context context, ArrayList<OrderFunction> list, SettingGeneralFragment settingGeneralFragment) {
        DisplayOrderDialog dialog = new DisplayOrderDialog();
        dialog.setAppContext(context);
        dialog.setOrderFunctions(list);
        dialog.setOrderFragment(settingGeneralFragment);
        return dialog;
    }

    /**
     * Refills the existing list object in place instead of assigning a new list, so the reference
     * passed to the adapter in initData still points at the refilled list. onClick calls
     * showAllFunctions right after, which marks the defaults visible and refreshes the adapter.
     */
    private void resetFunctions() {
        orderFunctions.clear();
        orderFunctions.addAll(orderFragment.getDefaultOrderFunctions());
    }

    /**
     * Notifies the adapter only when it exists. During initData the adapter is built after
     * loadVisibilitySettings, so that first call only sets the flags.
     */
    private void showAllFunctions() {
        if (orderFunctions != null && !orderFunctions.isEmpty()) {
            for (OrderFunction function : orderFunctions) {
                function.setVisibleInOrderList(true);
            }
            if (adapter != null) adapter.notifyDataSetChanged();
        }
    }

    private void initData() {
        try {
            titleView.setText(getString(R.string.more_setting_general_change_buttons_sort_order));
            LinearLayoutManager layoutManager = new LinearLayoutManager(appContext);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
            // The visibility flags must be set before the adapter is built on the same list.
            loadVisibilitySettings(); // Load saved visibility settings
            adapter = new OrderFunctionAdapter(appContext, getOrderFunctions());
            // The drag callback and ItemTouchHelper let rows be reordered by dragging, and the
            // helper is also handed to the adapter.
            AdapterDragCallback dragCallback = new AdapterDragCallback(adapter);
            ItemTouchHelper itemTouchHelper = new ItemTouchHelper(dragCallback);
            itemTouchHelper.attachToRecyclerView(recyclerView);
            adapter.setItemTouchHelper(itemTouchHelper);
            recyclerView.setAdapter(adapter);
            saveButton.setText(getString(R.string.common_dialog_btn_save));

            // screenMode starts as the current role and becomes ORDER_PAYMENT if any trimmed role
            // id in the cached user info equals "18". This step runs last, so an exception earlier
            // in initData leaves screenMode unset.
            String listRoleId = CukcukCache.getInstance().getString("Cache_UserInfo");
            String userInfoString = GsonHelper.getGson().fromJson(listRoleId, UserInfo.class).getListRole().trim();
            String[] listString = userInfoString.split(";");
            screenMode = AppController.currentRole;
            for (String roleId : listString) {
                if (TextUtils.equals(roleId.trim(), "18")) {
                    screenMode = LoginRoleType.ORDER_PAYMENT;
                    break;
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Creates the option in ADD mode with user and creation fields when none is stored, and
     * switches an existing one to EDIT mode. The new value is built before saving, so
     * appendSavedIds merges ids from the previously stored value.
     */
    private void saveSettings() {
        try {
            DBOption dbOption;
            String option;
            if (AppController.currentRole != LoginRoleType.ORDER && AppController.currentRole != LoginRoleType.ORDER_PAYMENT) {
                dbOption = SQLiteDBOptionBL.getInstance().getDBOptionByOptionIDNotBranch("VisibleOrderFunctionInOrderListSettingCashier");
                option = "VisibleOrderFunctionInOrderListSettingCashier";
            } else {
                dbOption = SQLiteDBOptionBL.getInstance().getDBOptionByOptionIDNotBranch("VisibleOrderFunctionInOrderListSettingOrder");
                option = "VisibleOrderFunctionInOrderListSettingOrder";
            }
            if (dbOption == null) {
                dbOption = new DBOption();
                dbOption.setDBOptionID(MISACommon.generateUuid());
                dbOption.setOptionID(option);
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
                dbOption.setEditMode(EditMode.EDIT.getValue());
            }

            // The same string goes to the database and to MISACommon.dbOptionValues, keeping the
            // in-memory setting in step with the stored one.
            String id = getVisibleFunctionIds();
            dbOption.setOptionValue(id);
            SQLiteDBOptionBL.getInstance().saveDBOption(dbOption);

            MISACommon.dbOptionValues.setVisibleOrderFunctionInOrderListSetting(id);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    public ArrayList<OrderFunction> getOrderFunctions() {
        return orderFunctions;
    }

    public Context getAppContext() {
        return appContext;
    }

    @Override
    protected int getDialogWidth() {
        // Takes 70% of AppConfig.counter, truncated; 1000 gives 700.
        int value = (int) (AppConfig.counter * 0.7);
        return value;
    }

    @Override
    public String getTAG() {
        return DisplayOrderDialog.class.getSimpleName();
    }

    @Override
    protected void initView(View view) {
        try {
            LinearLayout closeButton = view.findViewById(R.id.btn_title_dialog_close);
            titleView = view.findViewById(R.id.tv_dialog_title);
            recyclerView = view.findViewById(R.id.rvDisplayOrder);
            saveButton = view.findViewById(R.id.dialog_key_btnAccept);
            Button cancelButton = view.findViewById(R.id.dialog_key_btnCancel);
            Button resetButton = view.findViewById(R.id.btn_restore_default);

            saveButton.setOnClickListener(this);
            cancelButton.setOnClickListener(this);
            resetButton.setOnClickListener(this);
            closeButton.setOnClickListener(this);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    public void setOrderFunctions(ArrayList<OrderFunction> orderFunctions) {
        this.orderFunctions = orderFunctions;
    }

    public void setOrderFragment(SettingGeneralFragment orderFragment) {
        this.orderFragment = orderFragment;
    }

    public void setAppContext(Context appContext) {
        this.appContext = appContext;
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_display_order;
    }

    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                // Saves visibility first, then passes the adapter's joined id order to the
                // fragment and closes. With no visible function, a warning toast appears and the
                // dialog stays open.
                case R.id.dialog_key_btnAccept:
                    if (hasVisibleFunction()) {
                        saveSettings();
                        String joinedIds = adapter.joinFunctionIds();
                        orderFragment.saveOrderOptionValue(joinedIds);
                        dismiss();
                    } else {
                        ToastMessageDialog messageDialog2 = new ToastMessageDialog(getAppContext(), getString(R.string.message_error_setting_order_function_visible), ToastMessageDialog.MessageType.WARNING);
                        messageDialog2.show();
                    }
                    break;
                case R.id.dialog_key_btnCancel:
                case R.id.btn_title_dialog_close:
                    dismiss();
                    break;
                // Reloads the fragment's defaults and marks all of them visible. Nothing is
                // persisted until accept is pressed.
                case R.id.btn_restore_default:
                    resetFunctions();
                    showAllFunctions();
                    break;
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initData runs here, once the view exists, and uses the views assigned in initView.
        initData();
    }
}
