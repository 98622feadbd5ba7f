/*
 * Shared helpers for the phone order screens. They find areas and the current price time slot,
 * re-check the cached user's roles and login state, and detect orders that were paid, canceled or
 * deleted elsewhere. They also move an order to other tables, total order lines, merge duplicate
 * lines, and cancel or serve single lines in the order adapter. The largest part sends an order to
 * the kitchen and bar: the entry points check the printer setup through PrintCommon, read the
 * sendable lines from SQLiteOrderBL, and open ChooseTimeSendKitchenDialog when returned rounds
 * exist; a handler then prints via a PC, posts print data on EventBus, or saves the
 * SendKitchenResult. Two static fields are shared by every caller: isConcurrencyDialogShowing
 * keeps a second login-conflict dialog from opening, and progressDialog holds the one progress
 * dialog the send flows show and hide.
 */
package vn.com.cyretro.qlnhcom.mobile.common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import printorder.PrintOrderDialog;
import app.kitchen.KitchenRoundUtils;
import printsetting.PrintSettingCallback;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.MainActivity;
import vn.com.cyretro.qlnhcom.SettingsActivity;
import vn.com.cyretro.qlnhcom.business.AddOrderBusiness;
import vn.com.cyretro.qlnhcom.business.AuditingLogBuilder;
import vn.com.cyretro.qlnhcom.business.KitchenPrintBusiness;
import vn.com.cyretro.qlnhcom.business.KitchenSendBusiness;
import vn.com.cyretro.qlnhcom.business.OrderChangedHistoryBusiness;
import vn.com.cyretro.qlnhcom.business.OrderPrinter;
import vn.com.cyretro.qlnhcom.business.PrintOrderChangeBusiness;
import vn.com.cyretro.qlnhcom.business.OrderDetailUtils;
import vn.com.cyretro.qlnhcom.business.SaveOrderDataBussines;
import vn.com.cyretro.qlnhcom.common.AppConfig;
import vn.com.cyretro.qlnhcom.common.CommonHelper;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.InventoryItemFilterUtils;
import vn.com.cyretro.qlnhcom.common.MISAClonator;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.OrderConverter;
import vn.com.cyretro.qlnhcom.common.PreciseNumber;
import vn.com.cyretro.qlnhcom.controller.AppController;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.MSDBManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteBookingBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteDBOptionBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteEmployee;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderChangedHistoryBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSalePolicy;
import vn.com.cyretro.qlnhcom.database.store.SQLiteWeighItemBL;
import vn.com.cyretro.qlnhcom.dialog.ConfirmCancelOrderDialog;
import vn.com.cyretro.qlnhcom.dialog.ConfirmDialog;
import vn.com.cyretro.qlnhcom.dialog.RequestManagerConfirmDialog;
import vn.com.cyretro.qlnhcom.dialog.servicetimes.ChooseTimeSendKitchenDialog;
import vn.com.cyretro.qlnhcom.enums.CancelReasonKind;
import vn.com.cyretro.qlnhcom.enums.DataScope;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.ErrorCode;
import vn.com.cyretro.qlnhcom.enums.InventoryItemType;
import vn.com.cyretro.qlnhcom.enums.KitchenOrderStatus;
import vn.com.cyretro.qlnhcom.enums.OrderDetailStatus;
import vn.com.cyretro.qlnhcom.enums.OrderEditAction;
import vn.com.cyretro.qlnhcom.enums.OrderStatus;
import vn.com.cyretro.qlnhcom.enums.OrderType;
import vn.com.cyretro.qlnhcom.enums.PrintSettingsOption;
import vn.com.cyretro.qlnhcom.enums.PushEventType;
import vn.com.cyretro.qlnhcom.event.OnChangeStatusWeighItem;
import vn.com.cyretro.qlnhcom.eventsourcing.entities.EnumEventType;
import vn.com.cyretro.qlnhcom.eventsourcing.event.factory.EventOrderBuilder;
import vn.com.cyretro.qlnhcom.fragment.printorder.OrderPrintData;
import vn.com.cyretro.qlnhcom.fragment.printorder.WeighItemPrintData;
import vn.com.cyretro.qlnhcom.listener.IForwardTableHandler;
import vn.com.cyretro.qlnhcom.listener.IPingServiceHandler;
import vn.com.cyretro.qlnhcom.listener.IPrintOrderBaseByManualHandleResultListener;
import vn.com.cyretro.qlnhcom.listener.IPrintOrderCompleted;
import vn.com.cyretro.qlnhcom.listener.IPrintOrderResultListener;
import vn.com.cyretro.qlnhcom.listener.IRetryPrintOrderViaPCHandler;
import vn.com.cyretro.qlnhcom.listener.ISavingOrderResultCallback;
import vn.com.cyretro.qlnhcom.listener.UpdateOrderStatusOnCheckChanged;
import vn.com.cyretro.qlnhcom.login.LoginV2Activity;
import vn.com.cyretro.qlnhcom.mobile.adapter.AddOrderAdapterMobile;
import vn.com.cyretro.qlnhcom.mobile.controller.AddOrderFragmentMobile;
import vn.com.cyretro.qlnhcom.mobile.controller.MergeOrderMainFragmentMobile;
import vn.com.cyretro.qlnhcom.mobile.controller.MobileTabMainActivity;
import vn.com.cyretro.qlnhcom.mobile.controller.MoveItemFragment;
import vn.com.cyretro.qlnhcom.mobile.controller.OrderMainFragment;
import vn.com.cyretro.qlnhcom.printer.printinvoicesetting.PrintSettingActivity;
import vn.com.cyretro.qlnhcom.mobile.db.OrderDB;
import vn.com.cyretro.qlnhcom.mobile.db.OrderDetailDB;
import vn.com.cyretro.qlnhcom.mobile.dialog.CancelOrderDialog;
import vn.com.cyretro.qlnhcom.mobile.dialog.ConcurrencyDialog;
import vn.com.cyretro.qlnhcom.mobile.dialog.MobileConcurrencyDialog;
import vn.com.cyretro.qlnhcom.mobile.entities.CommonEnum;
import vn.com.cyretro.qlnhcom.mobile.entities.OrderWrapper;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.EmployeeBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.OrderBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.OrderDetailBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.ReprintHistoryBase;
import vn.com.cyretro.qlnhcom.mobile.event.OnOrderDetailCancel;
import vn.com.cyretro.qlnhcom.mobile.interfaces.IPutContentToFragment;
import vn.com.cyretro.qlnhcom.object.Area;
import vn.com.cyretro.qlnhcom.object.Booking;
import vn.com.cyretro.qlnhcom.object.CancelReason;
import vn.com.cyretro.qlnhcom.object.DinningTableReference;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderChangedHistory;
import vn.com.cyretro.qlnhcom.object.OrderCheckChanged;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.OrderDetailCheckChanged;
import vn.com.cyretro.qlnhcom.object.OrderDetailWrapper;
import vn.com.cyretro.qlnhcom.object.PrintDataUpdated;
import vn.com.cyretro.qlnhcom.object.SaveDinningTableReferenceResult;
import vn.com.cyretro.qlnhcom.object.SendKitchenHistory;
import vn.com.cyretro.qlnhcom.object.SendKitchenHistoryPropertyChanged;
import vn.com.cyretro.qlnhcom.object.SendKitchenResult;
import vn.com.cyretro.qlnhcom.object.TimeSendKitchen;
import vn.com.cyretro.qlnhcom.object.TimeSlot;
import vn.com.cyretro.qlnhcom.object.UserLogin;
import vn.com.cyretro.qlnhcom.object.WeighItem;
import vn.com.cyretro.qlnhcom.object.service.MISAServiceOutput;
import vn.com.cyretro.qlnhcom.object.service.RequestConfirmManagerParam;
import vn.com.cyretro.qlnhcom.printer.PrintCommon;
import vn.com.cyretro.qlnhcom.printer.printlabelsetting.PrintLabelManager;
import vn.com.cyretro.qlnhcom.printer.printorderview.PrintOrderUtils;
import vn.com.cyretro.qlnhcom.sync.SynchronizeController;
import vn.com.cyretro.qlnhcom.sync.SynchronizeService;
import vn.com.cyretro.qlnhcom.sync.entites.UserInfo;
import vn.com.cyretro.qlnhcom.sync.entites.interfaces.IHandlerService;
import vn.com.cyretro.qlnhcom.sync.syncdatacreator.SyncDataCreator;
import vn.com.cyretro.qlnhcom.sync.syncdatacreator.ISyncDataCreator;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;
import vn.com.cyretro.qlnhcom.enums.FeatureSetting;

public class CommonBussiness {
    /**
     * Guard for showLoginConcurrencyDialog. It is set to true just before the dialog is built, and
     * reset when the user presses OK or when building or showing the dialog throws. While it is
     * true, further calls return right after clearing Is_Login.
     */
    private static boolean isConcurrencyDialogShowing;
    /**
     * The progress dialog shared by the phone kitchen-send flows. Each showProgressDialog call
     * replaces this reference, so hideProgressDialog and dismissProgressDialog reach only the most
     * recently shown dialog. The local dialog created in pingAndSendKitchenBar is a separate
     * instance and is not stored here.
     */
    private static ProgressDialog progressDialog;

    /**
     * Shows a confirm dialog about the lost connection to the local server, with retry and cancel
     * buttons wired to clickListener. Any exception while building or showing it is logged and
     * swallowed, so callers get no signal that the dialog did not appear.
     */
    static void showRetryPrintDialog(FragmentActivity activity, OnClickDialogListener clickListener) {
        try {
            ConfirmDialog confirmDialog = new ConfirmDialog(activity, activity.getString(R.string.loss_of_connection_to_the_local_server_pls_try_again), activity.getString(R.string.dialog_retry_print_btn_retry), activity.getString(R.string.common_btn_cancel), clickListener);
            confirmDialog.setTitle(activity.getString(R.string.more_setting_product_info_label_url_app));
            confirmDialog.show(activity.getSupportFragmentManager());
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Builds the key-to-child map that mergeWrappers uses to line up the children of two wrappers,
     * keeping list order. When two children share a key the later one replaces the earlier, so the
     * map can hold fewer entries than the list. A null child list yields an empty map.
     */
    private static LinkedHashMap<String, OrderDetail> mapChildrenByKey(OrderDetailWrapper wrapper) {
        LinkedHashMap<String, OrderDetail> map = new LinkedHashMap<>();
        if (wrapper.getListChild() != null) {
            for (OrderDetail child : wrapper.getListChild()) {
                // Món con có ParentID và InventoryItemAdditionID thì lấy InventoryItemAdditionID làm khóa,
                // còn lại lấy ItemID
                if (!TextUtils.isEmpty(child.getParentID())
                        && !TextUtils.isEmpty(child.getInventoryItemAdditionID())) {
                    map.put(child.getInventoryItemAdditionID(), child);
                } else {
                    map.put(child.getItemID(), child);
                }
            }
        }
        return map;
    }

    /**
     * Linear search for the first area whose AreaID equals parentID. Areas with a null ID are
     * skipped. It returns null when nothing matches, which includes a null parentID because
     * equals(null) is false.
     */
    private static Area findAreaById(List<Area> areas, String parentID) {
        for (Area area : areas) {
            if (area.getAreaID() != null && area.getAreaID().equals(parentID)) {
                return area;
            }
        }
        return null;
    }

    /**
     * Marks a dish-by-material parent as SERVED once every child is either SERVED or CANCELED and
     * at least one is SERVED. The loop returns as soon as a child is still pending, leaving the
     * parent as it was. All-canceled children also leave it unchanged. Example: children SERVED
     * and CANCELED make the parent SERVED; children SERVED and SENT change nothing. Other item
     * types and null child lists are ignored, and errors are logged.
     */
    private void updateParentServedStatus(OrderDetailWrapper wrapper) {
        try {
            if (wrapper.getOrderDetail().getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL) {
                if (wrapper.getListChild() != null) {
                    boolean isServed = false;
                    for (OrderDetail c : wrapper.getListChild()) {
                        if (c.getEOrderDetailStatus() == OrderDetailStatus.SERVED) {
                            isServed = true;
                        }
                        if (c.getEOrderDetailStatus() != OrderDetailStatus.SERVED && c.getEOrderDetailStatus() != OrderDetailStatus.CANCELED) {
                            return;
                        }
                    }

                    if (isServed) {
                        wrapper.getOrderDetail().setEOrderDetailStatus(OrderDetailStatus.SERVED);
                    }
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Only the first reference's AreaID is used, so a set of tables spread over several areas
     * resolves to the first table's area. Null or empty references, a null area ID, or an ID that
     * is not in flatAreas all give null.
     */
    public static Area getAreaOfReferences(List<Area> flatAreas, List<DinningTableReference> references) {
        Area selectedArea = null;
        if (references != null && references.size() > 0) {
            DinningTableReference dt = references.get(0);
            if (dt.getAreaID() != null) {
                selectedArea = findAreaById(flatAreas, dt.getAreaID());
            }
        }
        return selectedArea;
    }


    /**
     * Asks SQLiteSalePolicy for the time slot that applies now to the branch cached under
     * Cache_BranchID. It returns null when no slot applies or when the lookup throws; the
     * exception is logged.
     */
    public static TimeSlot getCurrentTimeSlot() {
        TimeSlot currentTimeSlot = null;
        try {
            String currentBranchID = CukcukCache.getInstance().getString("Cache_BranchID");
            SQLiteSalePolicy pl = SQLiteSalePolicy.getInstance();
            currentTimeSlot = pl.getTimeSlotIsApplyNow(currentBranchID);
        } catch (Exception e) {
            MISACommon.logException(e);
        }

        return currentTimeSlot;
    }

    /**
     * Gives null when there is no current time slot, so callers must accept a missing ID.
     */
    public static String getCurrentTimeSlotID() {
        String timeSlotID = null;
        try {
            TimeSlot currentTimeSlot = getCurrentTimeSlot();
            if (currentTimeSlot != null) {
                timeSlotID = currentTimeSlot.getTimeSlotID();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return timeSlotID;
    }

    /**
     * Re-reads the cached user's roles from the local employee table and decides whether the user
     * may stay signed in; only a false result means the role is no longer allowed. For result 1
     * from resolveUserRole, the refreshed UserInfo is written back to Cache_UserInfo and to the
     * first cached UserLogin. It returns true with no cached user, with an empty role string, or
     * for result 2, and false for 3 and 4. JSON parse errors propagate to the caller.
     */
    public static boolean refreshUserRoles() throws Exception {
        // Cache_UserInfo holds the user as JSON. A missing entry parses to null with Gson, and
        // then the method simply returns true.
        UserInfo currentUser = GsonHelper.getGson().fromJson(CukcukCache.getInstance().getString("Cache_UserInfo"), UserInfo.class);
        if (currentUser != null) {
            String currentProps = SQLiteEmployee.getInstance().getRoleStringByUserID(currentUser.getEmployeeID());
            if (!MISACommon.isNullOrEmpty(currentProps)) {
                currentUser.setListRole(currentProps);
                int resolvedUserRole = resolveUserRole(currentUser);

                if (resolvedUserRole == 1) {
                    CukcukCache.getInstance().putString("Cache_UserInfo", GsonHelper.getGson().toJson(currentUser));
                    String currentLoginString = CukcukCache.getInstance().getString("Cache_UserLogined");

                    // Cache_UserLogined holds a JSON list of UserLogin. Only its first entry gets
                    // the refreshed user and is saved again through MISACommon.saveUserLogin;
                    // other entries stay as they were.
                    List<UserLogin> userList = GsonHelper.getGson().fromJson(currentLoginString, new TypeToken<List<UserLogin>>() {
                    }.getType());
                    if (userList != null && !userList.isEmpty()) {
                        UserLogin userLogin = userList.get(0);
                        if (userLogin != null) {
                            userLogin.setUserInfo(currentUser);
                            MISACommon.saveUserLogin(userLogin);
                        }
                    }
                    return true;
                } else {
                    if (resolvedUserRole == 2) {
                        return true;
                    } else if (resolvedUserRole == 3) return false;
                    else if (resolvedUserRole == 4) return false;
                }
            } else {
                return true;
            }
        }
        return true;
    }

    /**
     * Checks the local employee record for the current user id and returns the push event that
     * should force a re-login, or null when nothing needs to happen. The checks run in order:
     * missing record, status ID 3 (mapped to EMPLOYEE_QUIT), not allowed to use the software,
     * then, only with a non-null activity, whether the saved login name still matches the
     * employee. When it still matches, a server re-login starts in the background and this method
     * still returns null.
     */
    public static PushEventType checkEmployeeState(AppCompatActivity act) {
        EmployeeBase emp = SQLiteDBOptionBL.getInstance().getEmployeeByEmployeeID(MISACommon.getUserId());
        if (emp == null) {
            return PushEventType.EMPLOYEE_DELETE;
        } else if (emp.getStatusID() == 3) {
            return PushEventType.EMPLOYEE_QUIT;
        } else if (!emp.isAllowUseSoftware()) {
            return PushEventType.ALLOW_USE_SOFTWARE;
        } else {
            if (act == null) return null;
            // The username saved by the login screen. When it was never saved it is null, and the
            // name check and re-login below are both skipped.
            String oldVal = MyApplication.getAppContext()
                    .getSharedPreferences("vn.com.cyretro.cukcuk.order.ui.Login", 0)
                    .getString("pref_username", null);
            String tmpOldVal = MISACommon.formatPhoneNumber(oldVal);
            if (!MISACommon.isNullOrEmpty(tmpOldVal)
                    && !MISACommon.isNullOrEmpty(oldVal)) {
                // Each of the two forms of the saved name, raw and after
                // MISACommon.formatPhoneNumber, is compared with the employee code, email and
                // mobile, ignoring case. EMPLOYEE_CHANGED is returned only when all six
                // comparisons differ, so a match on any one of them keeps the session.
                if (!tmpOldVal.equalsIgnoreCase(emp.getEmployeeCode())
                        && !tmpOldVal.equalsIgnoreCase(emp.getEmail())
                        && !tmpOldVal.equalsIgnoreCase(emp.getMobile())
                        && !oldVal.equalsIgnoreCase(emp.getEmployeeCode())
                        && !oldVal.equalsIgnoreCase(emp.getEmail())
                        && !oldVal.equalsIgnoreCase(emp.getMobile())) {
                    return PushEventType.EMPLOYEE_CHANGED;
                }
                // Reached only when the saved name still matches. The server's verdict arrives
                // later through reLoginAndCheckResponse and can still open a conflict dialog.
                reLoginAndCheckResponse(act);
            }
            return null;
        }
    }

    /**
     * Asks SynchronizeService to log in again, and maps a failed MISAServiceOutput to a
     * login-conflict dialog. The phone-number login error type opens LOGIN_NEW_PHONE_NUMBER_10.
     * Otherwise the message code picks the event: LG01 opens EMPLOYEE_CHANGE_PASS, LG02 opens
     * EMPLOYEE_CHANGE_ROLE and LG03 opens DOMAIN_CHANGED. LG00, other codes, successful or
     * unparsable responses, and error responses show nothing.
     */
    public static void reLoginAndCheckResponse(AppCompatActivity act) {
        SynchronizeService.getInstance().reLogin(act, new IHandlerService() {
            @Override
            public void onResponse(String response, String method, String tag) {
                try {
                    MISAServiceOutput output = GsonHelper.getGson().fromJson(response, MISAServiceOutput.class);
                    if (output == null || !output.isSuccess()) {
                        if (output != null) {
                            try {
                                if (output.getErrorType() == ErrorCode.LOGIN_BY_PHONE_NUMBER_FAIL.getValue()) {
                                    showLoginConcurrencyDialog(act, PushEventType.LOGIN_NEW_PHONE_NUMBER_10);
                                } else if (!"LG00".equals(output.getMessage())) {
                                    if ("LG01".equals(output.getMessage())) {
                                        showLoginConcurrencyDialog(act, PushEventType.EMPLOYEE_CHANGE_PASS);
                                    } else if ("LG02".equals(output.getMessage())) {
                                        showLoginConcurrencyDialog(act, PushEventType.EMPLOYEE_CHANGE_ROLE);
                                    } else if ("LG03".equals(output.getMessage())) {
                                        // Only LG03 clears Is_Login and stops data sync before its
                                        // dialog opens; the other codes go straight to
                                        // showLoginConcurrencyDialog.
                                        CukcukCache.getInstance().putBoolean("Is_Login", false);
                                        SynchronizeController.getInstance().stopSyncData();
                                        showLoginConcurrencyDialog(act, PushEventType.DOMAIN_CHANGED);
                                    }
                                }

                            } catch (Exception ex) {
                                MISACommon.logException(ex);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorResponse(String error) {

            }
        });
    }

    /**
     * Caches the effective role under UserRole and returns a code for refreshUserRoles. The code
     * is 1 when a role was cached, and 2 when no entry "2" was found with the flag off. It is 3
     * for a receptionist and 4 for a weighing role, both refused on a phone. With
     * AppConfig.fourthFlagEnabled off, only the entry "2" counts and Role_Saler is cached. With it
     * on, the role comes from SynchronizeController.getRoleByListRoles unless the LAN rule below
     * applies.
     */
    private static int resolveUserRole(UserInfo userInfo) {

        if (!AppConfig.fourthFlagEnabled) {
            // Example: "1;2;5" splits into 1, 2 and 5; the entry 2 matches, caches Role_Saler and
            // returns 1. A list without "2" returns 2 and leaves the cached UserRole unchanged.
            String[] roles = userInfo.getListRole().split(";");
            for (int i = 0; i < roles.length; i++) {
                if (roles[i].equals("2")) {
                    // nhan vien phuc vu
                    CukcukCache.getInstance().putInt("UserRole", CommonEnum.Role.Role_Saler.getValue());
                    return 1;
                }
            }
            return 2;

        } else {
            int loginType = CukcukCache.getInstance().getInt("Cache_LoginType");
            // Tablets skip the receptionist and weighing refusals below and always cache the
            // resolved role.
            boolean isTablet = MyApplication.getAppContext().getResources().getBoolean(R.bool.isTab);
            // A LAN login (login type other than -1) to a device that is not the restaurant's server always
            // caches Role_Saler, as the login itself stores it (SynchronizeController.onResponseLoginByBranched).
            if (loginType != -1 && (!AppController.isConnectServerOffline)) {
                CukcukCache.getInstance().putInt("UserRole", CommonEnum.Role.Role_Saler.getValue());
            } else {
                int roleCurrenLogin = SynchronizeController.getRoleByListRoles(userInfo.getListRole());
                if (!isTablet) {
                    // On phones these two roles get an access-denied toast, nothing is cached, and
                    // the caller is told to reject the login.
                    if (roleCurrenLogin == CommonEnum.Role.Role_Receptionist.getValue()) {
                        // tiep tan
                        new ToastMessageDialog(MyApplication.getAppContext(), MyApplication.getInstance().getString(R.string.login_msg_access_denied)).show();
                        return 3;
                    } else if (roleCurrenLogin == CommonEnum.Role.Role_Weighting.getValue()) {
                        // can hang
                        new ToastMessageDialog(MyApplication.getAppContext(), MyApplication.getInstance().getString(R.string.login_msg_access_denied)).show();
                        return 4;
                    }
                }
                CukcukCache.getInstance().putInt("UserRole", roleCurrenLogin);
            }
            return 1;
        }

    }

    /**
     * True only when table merging is allowed and no table is chosen. With merging turned off, a
     * missing table is never reported here.
     */
    public static boolean isTableMissing(List<DinningTableReference> tables) {
        return MobileTabMainActivity.isMergeTableAllowed() && (tables == null || tables.size() == 0);
    }

    /**
     * Decides whether the chosen tables are in a different area from the saved ones. With no saved
     * tables, it reports a change only when current tables exist and all share one area. A null
     * current list counts as changed, and one table on each side compares the two area IDs.
     * Otherwise, if any current table's area appears among the saved tables' areas, it is
     * unchanged; an empty current list counts as changed. Example: saved [A], current [A, B] gives
     * false because A matches.
     */
    public static boolean isAreaChanged(List<DinningTableReference> originList, List<DinningTableReference> currentList) {
        if (originList == null || originList.isEmpty()) {
            return currentList != null && !currentList.isEmpty() && isSameAreaForAll(currentList);
        }

        if (currentList == null) return true;

        if (currentList.size() == 1 && originList.size() == 1) {
            return !TextUtils.equals(currentList.get(0).getAreaID(), originList.get(0).getAreaID());
        }

        if (currentList.isEmpty()) return true;

        boolean isChanged = true;
        for (DinningTableReference localTable : currentList) {
            for (DinningTableReference cloudTable : originList) {
                if (TextUtils.equals(localTable.getAreaID(), cloudTable.getAreaID())) {
                    isChanged = false;
                    break;
                }
            }
        }

        return isChanged;
    }

    /**
     * Checks the stored copy of an edited order before saving. A new order (ADD) never conflicts.
     * A row that no longer exists opens the CHANGE_TABLE_DELETE dialog; a row now PAID or CANCELED
     * opens its dialog through showPaidOrCanceledConcurrency. It returns true whenever a dialog
     * was shown, and the dialogs' buttons only close them. A mapping exception is printed and
     * counts as no conflict.
     */
    public static boolean isOrderConcurrencyConflict(Activity activity, Order localOrder, FragmentManager fm) {
        if (localOrder.getEEditMode() == EditMode.ADD) return false;

        String orderId = localOrder.getOrderID();
        // Single quotes in the ID are doubled so the value stays inside the SQL string literal.
        String select = "SELECT * FROM [Order] WHERE OrderID = '" + String.valueOf(orderId).replace("'", "''") + "'";

        List<OrderBase> orders = OrderDB.getInstance().getAll(select);
        if (orders == null || orders.size() == 0) {
            new MobileConcurrencyDialog(activity, PushEventType.CHANGE_TABLE_DELETE,
                    localOrder.getOrderNo(), new MobileConcurrencyDialog.IConcurrencyDialogConfirm() {
                @Override
                public void onOK(PushEventType result) {
                }

                @Override
                public void onCancel(PushEventType result) {
                }
            }).show(fm, "MobileConcurrencyDialog");
            return true;
        }

        try {
            OrderBase origin = new OrderBase();
            // The row is copied into a fresh OrderBase through EntityMapper before its status is
            // read.
            EntityMapper.copyProperties(origin, orders.get(0));

            return showPaidOrCanceledConcurrency(activity, fm, origin);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Shows the PAID or CANCELED conflict dialog with the order number and returns true. Any other
     * status returns false without showing anything.
     */
    private static boolean showPaidOrCanceledConcurrency(Activity activity, FragmentManager fm, OrderBase origin) {
        if (origin.getOrderStatus() == OrderStatus.PAID.getValue()) {
            new MobileConcurrencyDialog(
                    activity,
                    PushEventType.CHANGE_TABLE_PAID,
                    origin.getOrderNo(),
                    new MobileConcurrencyDialog.IConcurrencyDialogConfirm() {

                        @Override
                        public void onOK(PushEventType result) {
                        }

                        @Override
                        public void onCancel(PushEventType result) {
                        }
                    }
            ).show(fm, "MobileConcurrencyDialog");
            return true;
        } else if (origin.getOrderStatus() == OrderStatus.CANCELED.getValue()) {
            new MobileConcurrencyDialog(
                    activity,
                    PushEventType.CHANGE_TABLE_CANCEL,
                    origin.getOrderNo(),
                    new MobileConcurrencyDialog.IConcurrencyDialogConfirm() {
                        @Override
                        public void onOK(PushEventType result) {
                        }

                        @Override
                        public void onCancel(PushEventType result) {
                        }
                    }
            ).show(fm, "MobileConcurrencyDialog");
            return true;
        }
        return false;
    }

    /**
     * Validates the current order and then each chosen order against their stored rows before a
     * merge or move, and stops at the first problem. A missing row, or a PAID or CANCELED status,
     * shows a toast naming that order and returns true. isDeleteOrderConfirmed switches the toast
     * between the join-order texts and the move-item texts. A null currentOrder skips its own
     * check, null entries in listOrderChoosed are skipped, and false means every order passed.
     */
    public static boolean checkConcurrencyForOrders(
            Activity activity,
            Order currentOrder,
            List<Order> listOrderChoosed,
            boolean isDeleteOrderConfirmed) {
        if (currentOrder != null) {
            String select = "SELECT * FROM [Order] WHERE OrderID = '" + String.valueOf(currentOrder.getOrderID()).replace("'", "''") + "'";
            List<OrderBase> origins = OrderDB.getInstance().getAll(select);
            if (origins == null || origins.size() == 0) {
                if (isDeleteOrderConfirmed) {
                    new ToastMessageDialog(
                            activity,
                            String.format(activity.getString(R.string.concurency_dialog_join_delete), currentOrder.getOrderNo())
                    ).show();
                } else {
                    new ToastMessageDialog(
                            activity,
                            String.format(activity.getString(R.string.move_item_msg_concurrency_delete_or_merge), currentOrder.getOrderNo())
                    ).show();
                }
                return true;
            }

            try {
                OrderBase origin = new OrderBase();
                EntityMapper.copyProperties(origin, origins.get(0));

                if (checkOrderBaseConcurrency(activity, origin, isDeleteOrderConfirmed))
                    return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        for (Order order : listOrderChoosed) {
            if (order != null) {
                String select = "SELECT * FROM [Order] WHERE OrderID = '" + String.valueOf(order.getOrderID()).replace("'", "''") + "'";
                List<OrderBase> listCheck = OrderDB.getInstance().getAll(select);
                if (listCheck != null && listCheck.size() != 0) {
                    // Unlike the current order, a chosen order is checked on the queried row
                    // directly, without copying it first.
                    OrderBase origin = listCheck.get(0);
                    if (checkOrderBaseConcurrency(activity, origin, isDeleteOrderConfirmed))
                        return true;
                } else {
                    if (isDeleteOrderConfirmed) {
                        new ToastMessageDialog(
                                activity,
                                String.format(activity.getString(R.string.concurency_dialog_join_delete), order.getOrderNo())
                        ).show();
                    } else {
                        new ToastMessageDialog(
                                activity,
                                String.format(activity.getString(R.string.move_item_msg_concurrency_order_deleted_by_other), order.getOrderNo())
                        ).show();
                    }
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Shows a toast and returns true for PAID or CANCELED, picking the join texts when
     * mIsDeleteOrderConfirmed is set. Returns false for any other status.
     */
    private static boolean checkOrderBaseConcurrency(
            Activity activity,
            OrderBase baseOrder,
            boolean mIsDeleteOrderConfirmed) {
        if (baseOrder.getOrderStatus() == OrderStatus.PAID.getValue()) {
            if (mIsDeleteOrderConfirmed) {
                new ToastMessageDialog(
                        activity,
                        String.format(activity.getString(R.string.concurency_dialog_join_paid), baseOrder.getOrderNo())
                ).show();
            } else {
                new ToastMessageDialog(
                        activity,
                        String.format(activity.getString(R.string.move_item_msg_concurrency_order_was_paid),
                                baseOrder.getOrderNo())
                ).show();
            }
            return true;
        } else if (baseOrder.getOrderStatus() == OrderStatus.CANCELED.getValue()) {
            if (mIsDeleteOrderConfirmed) {
                new ToastMessageDialog(
                        activity,
                        String.format(activity.getString(R.string.concurency_dialog_join_cancel), baseOrder.getOrderNo())
                ).show();
            } else {
                new ToastMessageDialog(
                        activity,
                        String.format(activity.getString(R.string.move_item_msg_concurrency_order_was_cancel),
                                baseOrder.getOrderNo())
                ).show();
            }
            return true;
        }
        return false;
    }

    /**
     * Sends the user back to the login screen. Is_Login is cleared at once, even when a dialog is
     * already open and the call returns early. OK resets the guard, finishes the activity and
     * starts LoginV2Activity with CLEAR_TOP and NEW_TASK. If building or showing the dialog
     * throws, the guard is reset so a later call can try again.
     */
    public static void showLoginConcurrencyDialog(final AppCompatActivity activity, PushEventType eventType) {
        CukcukCache.getInstance().putBoolean("Is_Login", false);
        if (isConcurrencyDialogShowing) {
            return;
        }
        try {
            isConcurrencyDialogShowing = true;
            new ConcurrencyDialog(
                    activity,
                    eventType,
                    null,
                    new ConcurrencyDialog.IConcurrencyDialogConfirm() {

                        @Override
                        public void onOK(PushEventType result) {
                            try {
                                isConcurrencyDialogShowing = false;
                                activity.finish();
                                Intent intent = new Intent(activity, LoginV2Activity.class);
                                if (MISACommon.isTablet()) {
                                    intent = new Intent(activity, LoginV2Activity.class);
                                }
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                                activity.startActivity(intent);
                            } catch (Exception e) {
                                MISACommon.logException(e);
                            }
                        }

                        @Override
                        public void onCancel(PushEventType result) {
                        }
                    }
            ).showConflictDialog(activity.getSupportFragmentManager(), "MobileConcurrencyDialog");
        } catch (Exception ex) {
            isConcurrencyDialogShowing = false;
        }

    }

    /**
     * Compares two notes ignoring case and surrounding spaces. Null, "" and a string of spaces all
     * normalize to "" and so compare equal. Example: " Less Ice" matches "less ice".
     */
    private static boolean isEqualIgnoreCaseTrimmed(String s1, String s2) {
        String normalizedS1 = TextUtils.isEmpty(s1) ? "" : s1.toLowerCase().trim();
        String normalizedS2 = TextUtils.isEmpty(s2) ? "" : s2.toLowerCase().trim();
        return TextUtils.equals(normalizedS1, normalizedS2);
    }

    /**
     * True when every reference shares the area of the first reference that has a non-empty
     * AreaID. Null or empty input counts as one area. Leading references with no area are skipped
     * until an ID is found, but any later mismatch, including a null ID, gives false. Example:
     * [null, A, A] gives true, while [A, null] gives false.
     */
    public static boolean isSameAreaForAll(List<DinningTableReference> references) {
        if (references == null || references.isEmpty()) {
            return true;
        }

        String mainAreaId = null;
        for (DinningTableReference dt : references) {
            if (MISACommon.isNullOrEmpty(mainAreaId)) {
                mainAreaId = dt.getAreaID();
            } else {
                if (!TextUtils.equals(mainAreaId, dt.getAreaID())) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * With the dining-list option on, the area's tables are stored on the booking as Gson JSON;
     * with it off, the booking's dining list is cleared to null.
     */
    public static void setBookingDinningList(Booking booking, List<DinningTableReference> mCurrentDinningTables, List<DinningTableReference> areaDinningList) {
        if (MISACommon.dbOptionValues.isAllowDiningList()) {
            String dinningList = GsonHelper.getGson().toJson(areaDinningList);
            if (!MISACommon.isNullOrEmpty(dinningList)) booking.setDinningList(dinningList);
        } else {
            booking.setDinningList(null);
        }
    }

    /**
     * Same rule for an order: JSON of the area's tables when the dining-list option is on, null
     * otherwise.
     */
    public static void setOrderDinningList(Order order, List<DinningTableReference> areaDinningList) {
        if (MISACommon.dbOptionValues.isAllowDiningList()) {
            String dinningList = GsonHelper.getGson().toJson(areaDinningList);
            if (!MISACommon.isNullOrEmpty(dinningList)) order.setDinningList(dinningList);
        } else {
            order.setDinningList(null);
        }
    }

    /**
     * update tableList và save table references
     */
    public static void forwardTable(Order order,
                                    List<DinningTableReference> tableList,
                                    boolean isObserveSalePrice,
                                    IForwardTableHandler handler) {
        // Reloads the order from SQLite, copies the edited table fields onto it, and flags the
        // change. It optionally reprices lines for the new area, then saves through
        // SaveOrderDataBussines with FORWARD_TABLE. Only after that save succeeds are the order
        // row, repriced lines and table references written locally and an order event published.
        // The handler gets onPrepare first; onServerError or onError report save failures, onError
        // also covers exceptions thrown here, and onComplete follows the success path.
        try {
            if (handler != null) {
                handler.onPrepare();
            }
            OrderBase orderBase = new OrderBase();
            // The stored order is the base, so fields not edited on this screen keep their saved
            // values. Only the people count, event type, table name, description and dining list
            // come from the argument.
            Order currentOrder = SQLiteOrderBL.getInstance().getOrderByOrderID(order.getOrderID());
            currentOrder.setNumberOfPeople(order.getNumberOfPeople());
            currentOrder.setEventType(order.getEventType());
            currentOrder.setTableName(order.getTableName());
            currentOrder.setTableDescription(order.getTableDescription());
            currentOrder.setDinningList(order.getDinningList());

            // When PermissionManager allows change history on the device, markOrderChangeInfo
            // records the change; otherwise updateChangeInfoFlag sets the order's change flag.
            if (PermissionManager.getInstance().canUseOnDevice()) {
                OrderChangedHistoryBusiness.markOrderChangeInfo(currentOrder);
            } else {
                PrintOrderChangeBusiness.updateChangeInfoFlag(currentOrder);
            }

            // Stays empty unless prices are applied again. In that case only the order row is
            // saved and written locally, without line rows.
            List<OrderDetailBase> allDetails = new ArrayList<>();

            // Repricing runs only when the caller asks for it and sale policy by area is enabled.
            // Tablets price every line by the first table's area through applyPricesForArea, even
            // when tables span areas. Phones use updateOrderDetailPricesFromMenu and fall back to
            // the fixed area ID when the tables' areas differ.
            if (isObserveSalePrice && MISACommon.dbOptionValues.isApplySalePolicyByArea()) {
                List<OrderDetail> details = SQLiteOrderBL.getInstance().getOrderDetailByOrderID(order.getOrderID());
                boolean isTab = MyApplication.getAppContext().getResources().getBoolean(R.bool.isTab);
                String emptyAreaId = "00000000-0000-0000-0000-000000000000";
                if (isTab) {
                    String areaId = tableList != null && tableList.size() != 0 ? tableList.get(0).getAreaID() : emptyAreaId;
                    OrderDetailUtils.applyPricesForArea(order.getEOrderType(), details, areaId);
                    double totalForAddToOrder = MISACommon.calculateTotalAmount(details);
                    // The order total is recomputed from the repriced lines so the saved total
                    // matches them.
                    currentOrder.setTotalAmount(totalForAddToOrder);
                } else {
                    if (details != null && !details.isEmpty()) {
                        String areaId = emptyAreaId;
                        // On phones the first table's area is used only when all tables share one
                        // area. An empty table list keeps the all-zero area ID.
                        if (tableList != null && !tableList.isEmpty() && isSameAreaForAll(tableList)) {
                            areaId = tableList.get(0).getAreaID();
                        }
                        AddOrderBusiness.updateOrderDetailPricesFromMenu(areaId, order, details);
                        double totalForAddToOrder = MISACommon.calculateTotalAmount(details);
                        currentOrder.setTotalAmount(totalForAddToOrder);
                    }
                }

                if (details != null && !details.isEmpty()) {
                    List<OrderDetailBase> detailBases = OrderConverter.toOrderDetailBaseList(details);
                    allDetails.addAll(detailBases);
                }
            }

            // Edit mode is forced to EDIT so the save and the later local update treat this as an
            // existing order.
            EntityMapper.copyProperties(orderBase, currentOrder);
            orderBase.setEditMode(EditMode.EDIT.getValue());

            SaveOrderDataBussines.getInstance().saveOrderMasterAndDetail(order.getEventType(),
                    orderBase,
                    allDetails,
                    null,
                    OrderEditAction.FORWARD_TABLE,
                    new ISavingOrderResultCallback() {
                        @Override
                        public void onSaveOrderFailed() {
                            if (handler != null) {
                                handler.onServerError();
                            }
                        }

                        @Override
                        public void onSaveOrderFailedWithErrorType(int errorType) {
                            if (handler != null) {
                                handler.onError();
                            }
                        }

                        @Override
                        public void onSaveOrderSuccess(Order currentResult, List<OrderDetail> removeOrDisableWrapperList, List<OrderDetail> newDetailList, EnumEventType.EnumOrderEventType dbEvent) {
                            try {
                                // The order row, its lines and the table references are written in
                                // one local transaction. endTransaction in the finally block
                                // commits only if setTransactionSuccessful was reached, so an
                                // exception rolls all three back together.
                                MSDBManager.getSingleton().database.beginTransaction();
                                boolean result = OrderDB.getInstance().update(orderBase, false);
                                // Lines are written only when the order row was updated and
                                // repricing produced lines.
                                if (result && (!allDetails.isEmpty())) {
                                    OrderDetailDB.getInstance().saveData(allDetails, false);
                                }

                                // The third argument is the inverse of
                                // isAllowStoreDinningInOrderTemp. The order event is published
                                // only when this returns a non-null result.
                                SaveDinningTableReferenceResult tableReferences = SQLiteOrderBL.getInstance().saveDinningTableReference(tableList, currentOrder.getOrderID(), !currentOrder.isAllowStoreDinningInOrderTemp());
                                if (tableReferences != null) {
                                    //  enqueue event
                                    EventOrderBuilder.newInstance()
                                            .setOrder(currentOrder)
                                            .setDinningTableReferences(tableList)
                                            .withEventType(currentOrder.getEventType())
                                            .withEmployee(AppController.employee)
                                            .loadAndPublish();
                                }
                                MSDBManager.getSingleton().database.setTransactionSuccessful();
                            } catch (Exception e) {
                                MISACommon.logException(e);
                            } finally {
                                MSDBManager.getSingleton().database.endTransaction();
                            }


                            if (handler != null) {
                                handler.onComplete();
                            }
                        }

                    });
        } catch (Exception e) {
            MISACommon.logException(e);
            if (handler != null) {
                handler.onError();
            }
        }
    }

    /**
     * Returns the map-enabled areas that follow selectedArea in the flat list, up to the next area
     * of the same grade. Example: [F1 grade 1, Z1 grade 2 with map, Z2 grade 2 without map, F2
     * grade 1] with F1 selected gives [Z1]. The selected area itself is never included, and an ID
     * missing from the list gives an empty result.
     */
    public static List<Area> getAreasBelow(List<Area> flatAreas, Area selectedArea) {
        List<Area> dinnings = new ArrayList<>();
        boolean readyForAdding = false;
        for (Area area : flatAreas) {
            if (TextUtils.equals(area.getAreaID(), selectedArea.getAreaID())) {
                readyForAdding = true;
                continue;
            }
            if (!readyForAdding) continue;
            if (selectedArea.getGrade() == area.getGrade()) break;

            if (area.isHasMap()) {
                dinnings.add(area);
            }
        }
        return dinnings;
    }


    /**
     * Follows ParentID links upward until it reaches an ancestor of grade 1 or less. Example: an
     * area of grade 3 has a parent of grade 2 and a grandparent of grade 1, so the grandparent is
     * returned. The area itself comes back when it is null, has no parent, or the chain reaches a
     * parent ID that is not in the list.
     */
    public static Area getTopLevelArea(List<Area> flatAreas, Area area) {
        if (area == null || area.getParentID() == null) {
            return area;
        }
        Area topItem = findAreaById(flatAreas, area.getParentID());
        while (topItem != null && topItem.getGrade() > 1) {
            topItem = findAreaById(flatAreas, topItem.getParentID());
        }

        if (topItem == null) {
            return area;
        }
        return topItem;
    }

    /**
     * Totals order lines, skipping deleted, canceled and promotion lines. A top-level line adds
     * Amount for OTHER_DIFFERENT items and Quantity x Price for others, minus QuantityFreeItem x
     * Price when it carries free gifts. A child line adds Quantity x Price only when it is an
     * addition; other children add nothing. Example: parent 2 x 50 with 1 free gives 50, and an
     * addition child 2 x 5 brings it to 60.
     */
    public static double calculateDetailsTotal(List<OrderDetail> details) {
        double total = 0;
        for (OrderDetail d : details) {
            if (d.getEEditMode() == EditMode.DELETE) continue;
            if (d.getEOrderDetailStatus() == OrderDetailStatus.CANCELED) continue;
            if (d.getPromotionID() != null) continue;

            if (d.getParentID() == null) {
                double amount = (d.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT)
                        ? d.getAmount()
                        : (d.getQuantity() * d.getPrice());
                total += amount;

                // Trừ phần món tặng
                if (d.isFreeItemFromOrder()) {
                    double freeAmount = PreciseNumber.multiply(d.getQuantityFreeItem(), d.getPrice()).getValue();
                    total = PreciseNumber.subtract(total, freeAmount).getValue();
                }
            } else {
                if (d.getInventoryItemAdditionID() != null) {
                    double amount = (d.getQuantity() * d.getPrice());
                    total += amount;
                }
            }
        }

        return total;
    }

    /**
     * Totals grouped wrappers by UnitPrice; null input gives 0. For a promotion parent, only its
     * addition children count. Any other parent that is not canceled adds Amount for
     * OTHER_DIFFERENT or Quantity x UnitPrice. When the parent has additions, each non-canceled
     * child adds Quantity x UnitPrice. Example: parent 1 x 40 with additions 2 x 5 and a canceled
     * 1 x 5 gives 50.
     */
    public static double calculateWrappersTotal(List<OrderDetailWrapper> wrappers) {
        double total = 0;
        if (wrappers != null) {
            for (OrderDetailWrapper w : wrappers) {
                if (w.getOrderDetail().getPromotionID() != null) {
                    if (w.getListChild() != null) {
                        for (OrderDetail c : w.getListChild()) {
                            if (c.getInventoryItemAdditionID() != null) {
                                double amount = (c.getQuantity() * c.getUnitPrice());
                                total += amount;
                            }
                        }
                    }
                    continue;
                }

                if (w.getOrderDetail().getEOrderDetailStatus() != OrderDetailStatus.CANCELED) {
                    double quantity = w.getOrderDetail().getQuantity();

                    if (w.getOrderDetail().getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT)
                        total += w.getOrderDetail().getAmount();
                    else total += quantity * w.getOrderDetail().getUnitPrice();
                }


                List<OrderDetail> wrapperChildren = w.getListChild();
                if (wrapperChildren != null && w.getOrderDetail().isHaveAddition()) {
                    for (OrderDetail c : wrapperChildren) {
                        if (c.getEOrderDetailStatus() == OrderDetailStatus.CANCELED) {
                            continue;
                        }
                        double amount = (c.getQuantity() * c.getUnitPrice());
                        total += amount;
                    }
                }
            }
        }

        return total;
    }

    /**
     * Gives the same result as calculateDetailsTotal for the same list.
     */
    public static double calculateTotal(List<OrderDetail> details) {
        // cal total
        return CommonBussiness.calculateDetailsTotal(details);
    }

    /**
     * Sends a weighed order line to the kitchen and ends with a success or failure toast. It stops
     * with a no-data toast when the order or line is missing or the device is a phone, and
     * silently for an order still of BOOKING type. The printer check can redirect to settings and
     * stop, and the print-order requirement shows a settings dialog instead. On success, direct
     * printing posts the print data; then, depending on mode, the weigh item may store a reprint
     * ID, and OnChangeStatusWeighItem may be posted.
     */
    public static void printWeighItem(FragmentActivity activity, WeighItem weighItem) {
        try {
            Order order = SQLiteOrderBL.getInstance().getOrderByOrderID(weighItem.getOrderID());
            List<OrderDetail> orderDetails = SQLiteOrderBL.getInstance().getOrderDetailAndChildByOrderDetailID(weighItem.getOrderDetailID());
            if (order == null || orderDetails == null || orderDetails.size() == 0) {
                new ToastMessageDialog(activity, activity.getString(R.string.common_no_data)).show();
                return;
            }

            // An order that has a booking ID and is still of BOOKING type is not sent from here.
            if (!MISACommon.isNullOrEmpty(order.getBookingID())) {
                if (order.getEOrderType() == OrderType.BOOKING) {
                    return;
                }
            }

            boolean isTablet = MISACommon.isTablet();
            if (!isTablet) {
                new ToastMessageDialog(activity, activity.getString(R.string.common_no_data)).show();
                return;
            }
            // show print setting dialog
            PrintCommon print = new PrintCommon(new PrintCommon.IBeforePrint() {
                @Override
                public void onPrintOrderSetting(boolean isSetting) {
                    try {
                        if (isSetting) {
                            Intent intent = new Intent(activity, SettingsActivity.class);
                            intent.putExtra("KEY_BUNDLE_MENU_ITEM_SELECT", PrintSettingsOption.PRINT_SETTINGS);
                            activity.startActivity(intent);
                        }
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }

                }

                @Override
                public void onPrintSetting(boolean isSetting) {
                    if (isSetting) {
                        try {
                            Intent intent = new Intent(activity, SettingsActivity.class);
                            intent.putExtra("KEY_BUNDLE_MENU_ITEM_SELECT", PrintSettingsOption.PRINT_SETTINGS);
                            activity.startActivity(intent);
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }


                }
            });

            if (PrintCommon.isPrintEnabled()) {
                PrintCommon.PrintAction printAction = print.checkPrintState(activity, activity.getSupportFragmentManager(), true);
                if (printAction == PrintCommon.PrintAction.SETTING_PRINT) {
                    return;
                }
            }

            // print direct
            if (PrintCommon.isPrintOrderRequired()) {
                showRequirePrintSettingDialog(activity, activity.getSupportFragmentManager());
                return;
            }

            // send kitchen
            boolean isDetailsHistoryEnable = PermissionManager.getInstance().canUseOnDevice();
            OrderChangedHistory bookingHistory = null;
            if (isDetailsHistoryEnable) {
                bookingHistory = SQLiteOrderChangedHistoryBL.getInstance().getOrderChangedHistoryByRefID(order.getOrderID());
            }

            // Only the weighed line and its children, loaded above, are sent.
            SendKitchenResult sendKitchenResult = SQLiteOrderBL.getInstance().sendKitchenWhenWeighItem(order.getOrderID(), orderDetails);
            if (sendKitchenResult.isSucess()) {
                if (isDetailsHistoryEnable) {
                    OrderChangedHistoryBusiness.saveOrderChangeHistory(false, order.getOrderID(), true);
                }
                // in phieu bep
                if (MISACommon.isDirectPrintOrder()) {
                    // Direct printing posts WeighItemPrintData on EventBus for subscribers.
                    // Without history, the weigh item then stores the first reprint record's
                    // send-group ID in EDIT mode and listeners are told to refresh. With history
                    // enabled, neither step happens in this branch.
                    final WeighItemPrintData data = new WeighItemPrintData(order.getOrderID(), true, bookingHistory);
                    data.setWeighItem(weighItem);
                    EventBus.getDefault().post(data);
                    if (!isDetailsHistoryEnable) {
                        List<ReprintHistoryBase> reHis = sendKitchenResult.getReprintHistoryBaseList();
                        String reprintID = null;
                        if (reHis != null && reHis.size() > 0) {
                            ReprintHistoryBase his = reHis.get(0);
                            reprintID = his.getSendGroupID();
                        }

                        if (!MISACommon.isNullOrEmpty(reprintID)) {
                            weighItem.setEEditMode(EditMode.EDIT);
                            weighItem.setReprintID(reprintID);
                            SQLiteWeighItemBL.getInstance().saveWeighItem(weighItem);
                        }
                        EventBus.getDefault().post(new OnChangeStatusWeighItem());
                    }
                } else {
                    // Without direct printing, the send is recorded as send-history entries (using
                    // the first entry's ID) or as reprint records (using the first send-group ID).
                    // That ID is saved on the weigh item as its ReprintID in EDIT mode.
                    SendKitchenHistoryPropertyChanged result = null;
                    String reprintID = null;
                    if (isDetailsHistoryEnable) {
                        result = SQLiteOrderBL.getInstance().initSendKitchenHistoryForSendKitchenBarResult(sendKitchenResult, bookingHistory);
                        if (result != null && result.getSendKitchenHistoryList() != null && result.getSendKitchenHistoryList().size() > 0) {
                            reprintID = ((SendKitchenHistory) result.getSendKitchenHistoryList().get(0)).getSendKitchenHistoryID();
                        }
                    } else {
                        List<ReprintHistoryBase> reHis = sendKitchenResult.getReprintHistoryBaseList();
                        if (reHis != null && reHis.size() > 0) {
                            ReprintHistoryBase his = reHis.get(0);
                            reprintID = his.getSendGroupID();
                        }

                    }
                    if (!MISACommon.isNullOrEmpty(reprintID)) {
                        weighItem.setEEditMode(EditMode.EDIT);
                        weighItem.setReprintID(reprintID);
                        SQLiteWeighItemBL.getInstance().saveWeighItem(weighItem);
                    }
                    EventBus.getDefault().post(new OnChangeStatusWeighItem());
                }
                new ToastMessageDialog(activity, activity.getString(R.string.reprint_kitchen_label_send_kitchenbar_success)).show();
            } else {
                new ToastMessageDialog(activity, activity.getString(R.string.create_order_msg_send_kitchen_bar_failed)).show();
            }

        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * The synchronous way to change an order's tables. It updates the stored order's tables,
     * people count and dining list, and can reprice lines for the new area. It also updates the
     * order row and lines, creates an OrderData sync record, updates weigh items for weighing
     * staff, and saves the table references inside one local transaction. It returns the order-row
     * update result, or false when anything throws.
     */
    public static boolean saveOrderDinningTables(List<DinningTableReference> tables,
                                                 Order mCurrentOrder,
                                                 boolean isObserveSalePrice) {
        List<OrderDetail> updatedDetails = null;
        boolean result = false;
        // The transaction starts before the try so that the finally block always ends it.
        // setTransactionSuccessful is reached only if every step before it succeeded.
        MSDBManager.getSingleton().database.beginTransaction();
        try {
            OrderBase orderBase = new OrderBase();
            Order currentOrder = SQLiteOrderBL.getInstance().getOrderByOrderID(mCurrentOrder.getOrderID());
            currentOrder.setNumberOfPeople(mCurrentOrder.getNumberOfPeople());

            // CommonHelper.setOrderTableInfo fills the order's table fields from the chosen
            // tables, instead of copying the name and description from the argument as
            // forwardTable does.
            CommonHelper.setOrderTableInfo(tables, currentOrder);
            currentOrder.setDinningList(mCurrentOrder.getDinningList());


            if (PermissionManager.getInstance().canUseOnDevice()) {
                OrderChangedHistoryBusiness.markOrderChangeInfo(currentOrder);
            } else {
                PrintOrderChangeBusiness.updateChangeInfoFlag(currentOrder);
            }

            if (isObserveSalePrice && MISACommon.dbOptionValues.isApplySalePolicyByArea()) {
                updatedDetails = SQLiteOrderBL.getInstance().getOrderDetailByOrderID(mCurrentOrder.getOrderID());

                // Unlike forwardTable, both device types use updateOrderDetailPricesFromMenu here.
                // The first table's area is used only when all the chosen tables share it.
                if (updatedDetails != null && !updatedDetails.isEmpty()) {
                    String areaId = "00000000-0000-0000-0000-000000000000";
                    if (tables != null && !tables.isEmpty() && isSameAreaForAll(tables)) {
                        areaId = tables.get(0).getAreaID();
                    }
                    AddOrderBusiness.updateOrderDetailPricesFromMenu(areaId, mCurrentOrder, updatedDetails);
                    double totalForAddToOrder = MISACommon.calculateTotalAmount(updatedDetails);
                    currentOrder.setTotalAmount(totalForAddToOrder);
                }
            }

            EntityMapper.copyProperties(orderBase, currentOrder);
            result = OrderDB.getInstance().update(orderBase, false);

            if (result) {
                // updatedDetails stays null when repricing was skipped. Lines are saved only when
                // the converted list is non-null, and the same list goes into the sync record.
                List<OrderDetailBase> details = OrderConverter.toOrderDetailBaseList(updatedDetails);
                if (details != null)
                    OrderDetailDB.getInstance().saveData(details, false);
                ISyncDataCreator creator = new SyncDataCreator.SyncDataBuilder()
                        .setSyncGroupName("OrderData")
                        .set(orderBase)
                        .withDetailList(details)
                        .build();
                // insertNow is called while the transaction is still open.
                creator.insertNow();

                // update table weigh item nếu có
                if (PermissionManager.getInstance().isWeightingBalanceStaff()) {
                    // For weighing staff, the table info on the order's weigh items follows the
                    // new tables.
                    SQLiteWeighItemBL.getInstance().updateTableInforWhenChangeTable(mCurrentOrder);
                }
            }
            // save table references DB local
            SaveDinningTableReferenceResult tableReferenceResult = SQLiteOrderBL.getInstance().saveDinningTableReference(tables, mCurrentOrder.getOrderID(), !mCurrentOrder.isAllowStoreDinningInOrderTemp());
            MSDBManager.getSingleton().database.setTransactionSuccessful();

            // The event is published after setTransactionSuccessful but before the finally block
            // ends the transaction.
            if (tableReferenceResult != null) {
                //  enqueue event
                EventOrderBuilder.newInstance()
                        .setOrder(currentOrder)
                        .setDinningTableReferences(tables)
                        .withEventType(mCurrentOrder.getEventType())
                        .withEmployee(AppController.employee)
                        .loadAndPublish();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        } finally {
            MSDBManager.getSingleton().endTransaction();
        }


        return result;
    }

    /**
     * Builds the merge-order screen with the order, its stored table references and the callback,
     * and hands it to the host through IPutContentToFragment. context must implement that
     * interface, otherwise the cast exception is logged and nothing opens. A null order opens the
     * screen without references.
     */
    public static void openMergeOrderFragment(Order currentOrder, Context context, MergeOrderMainFragmentMobile.ICallback callback) {
        try {
            IPutContentToFragment listener = (IPutContentToFragment) context;
            MergeOrderMainFragmentMobile addOrderFragment =
                    new MergeOrderMainFragmentMobile();
            addOrderFragment.setOrder(currentOrder);
            if (currentOrder != null) {
                List<DinningTableReference> references = SQLiteOrderBL.getInstance().getDinningTableReferenceByOrderID(currentOrder.getOrderID());
                addOrderFragment.setTableReferences(references);
            }
            addOrderFragment.setCallback(callback);
            listener.putContentToFragment(addOrderFragment);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }

    }

    /**
     * Opens the move-item screen with a Gson deep copy of the order, so the table name shown there
     * can be replaced without changing the caller's order. A null order does nothing, and context
     * must implement IPutContentToFragment.
     */
    public static void openMoveItemFragment(Order currentOrder, OrderDetailWrapper wrapper, AddOrderAdapterMobile adapter, Context context, String tableName) {
        if (currentOrder == null) return;
        try {
            Order clonedOrder = GsonHelper.getGson().fromJson(GsonHelper.getGson().toJson(currentOrder), Order.class);
            clonedOrder.setTableName(tableName);
            IPutContentToFragment listener = (IPutContentToFragment) context;
            MoveItemFragment moveItemFragment = new MoveItemFragment(wrapper, adapter, clonedOrder);
            moveItemFragment.setDinningTables(SQLiteOrderBL.getInstance().getDinningTableReferenceByOrderID(clonedOrder.getOrderID()));
            listener.putContentToFragment(moveItemFragment);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * A table is required when merging is allowed, the order is neither BRING_HOME nor DELIVERY,
     * and no table is chosen.
     */
    public static boolean isTableRequiredForOrder(List<DinningTableReference> referenceList, Order order) {
        return (MobileTabMainActivity.isMergeTableAllowed()
                && ((order.getEOrderType() != OrderType.BRING_HOME && order.getEOrderType() != OrderType.DELIVERY)
                && (referenceList == null || referenceList.size() == 0)));
    }

    /**
     * Compares two in-memory lists with no status callback, so every difference counts as a
     * change.
     */
    public static boolean checkDetailsChanged(List<OrderDetail> startList, List<OrderDetail> currentList) {
        return compareOrderDetails(startList, currentList, null);
    }

    /**
     * Compares the screen's lines with those stored for orderID. A read failure is logged and
     * reported as no change.
     */
    public static boolean checkOrderDetailsChanged(String orderID, List<OrderDetail> currentList, UpdateOrderStatusOnCheckChanged callback) {
        try {
            List<OrderDetail> fromDB = SQLiteOrderBL.getInstance().getOrderDetailByOrderID(orderID);
            return compareOrderDetails(fromDB, currentList, callback);
        } catch (Exception e) {
            MISACommon.logException(e);
            return false;
        }
    }

    /**
     * Runs the cancel only after approval when both manager-app confirmation and admin
     * confirmation of cancels are on. It then builds a CANCEL_FOOD request with the item,
     * quantity, unit price, unit, order number, table and reason, and shows
     * RequestManagerConfirmDialog with confirmOrderDialog as its listener. Otherwise, and also
     * when building the request throws, onCredentialSuccess runs at once so the cancel goes ahead.
     */
    private void confirmCancelWithManager(Context context,
                                          FragmentManager fm,
                                          OrderDetail currentItem,
                                          CancelReason cancelReason,
                                          ConfirmCancelOrderDialog.IConfirmOrderDialog confirmOrderDialog) {
        try {
            if (PermissionManager.getInstance().isConfirmOnAppManagerVietnam() && PermissionManager.getInstance().isConfirmAdminWhenCancelOrder()) {
                Order order = SQLiteOrderBL.getInstance().getOrderByOrderID(currentItem.getOrderID());
                double canceledQuantity = cancelReason.getCancelQuantity();

                RequestConfirmManagerParam.RequestConfirmCancelOrderDetail cancelOrderDetail = new RequestConfirmManagerParam.RequestConfirmCancelOrderDetail(order.getOrderID(),
                        currentItem.getItemName(), canceledQuantity,
                        currentItem.getUnitPrice(), currentItem.getUnitName(), order.getOrderNo(), order.getTableName(), cancelReason.getCancelReasonName());

                RequestManagerConfirmDialog dialog = RequestManagerConfirmDialog.newInstance(RequestConfirmManagerParam.EnumConfirmType.CANCEL_FOOD,
                        GsonHelper.getGson().toJson(cancelOrderDetail));
                // A zero cancel quantity uses the message without a quantity. Otherwise the
                // quantity is formatted by MISACommon.formatQuantity, e.g. canceling 2 shows that
                // item with 2 and the order number.
                if (canceledQuantity == 0) {
                    dialog.setFormatArgsArray(R.string.request_manager_confirm_waiting_msg_confirm_cancel_food_no_quantity,
                            currentItem.getItemName(), order.getOrderNo());
                } else {
                    dialog.setFormatArgsArray(R.string.request_manager_confirm_waiting_msg_confirm_cancel_food,
                            currentItem.getItemName(),
                            MISACommon.formatQuantity(canceledQuantity),
                            order.getOrderNo());
                }

                dialog.setConfirmOrderListener(confirmOrderDialog);
                dialog.show(fm);
            } else {
                confirmOrderDialog.onCredentialSuccess();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
            confirmOrderDialog.onCredentialSuccess();
        }
    }

    /**
     * Same as printOrderWithSettings with print feedback turned off.
     */
    public static void printOrderSend(Order order, FragmentActivity activity, FragmentManager fm, OrderPrinter.PrintCallback callback) {
        printOrderWithSettings(false, order, activity, fm, callback);
    }

    /**
     * Sends an order or its booking to the kitchen and bar and prints it. When check printing is
     * on for a non-booking order, it only prints through OrderPrinter, or asks to set up a printer
     * without direct printing. Otherwise it checks printer state, posts label data, and sends:
     * bookings by booking ID, orders after an optional round pick. Results go to
     * handleKitchenSendResult, and failures show a toast and call printViaPCFailed.
     */
    public static void printOrderWithSettings(boolean isPrintResult, Order order, FragmentActivity activity, FragmentManager fm, OrderPrinter.PrintCallback callback) {
        if (order == null) return;
        try {
            PrintCommon print = new PrintCommon(new PrintCommon.IBeforePrint() {
                @Override
                public void onPrintOrderSetting(boolean isSetting) {
                    try {
                        if (isSetting) {
                            Intent intent;
                            if (MISACommon.isTablet()) {
                                intent = new Intent(activity, SettingsActivity.class);
                                intent.putExtra("KEY_BUNDLE_MENU_ITEM_SELECT", PrintSettingsOption.PRINT_SETTINGS);
                            } else {
                                intent = new Intent(activity, PrintSettingActivity.class);
                            }
                            activity.startActivity(intent);
                            callback.goPrintSetting();
                        } else {
                            callback.cancelPrintSetting();
                        }

                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void onPrintSetting(boolean isSetting) {
                    // Printer
                    try {
                        if (isSetting) {
                            CommonHelper.openKitchenPrintSetting(CommonHelper.getCachedKitchenPrintData(), activity);
                            callback.goPrintSetting();
                        } else {
                            callback.cancelPrintSetting();
                        }
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }
            });

            String bookingID = order.getBookingID();
            // An order counts as a booking only when it has a booking ID and is still of BOOKING
            // type. An order with a booking ID but another type is sent as an order.
            boolean isBooking = !MISACommon.isNullOrEmpty(bookingID);
            isBooking = isBooking && (order.getEOrderType() == OrderType.BOOKING);
            // In this branch the method returns after printing or asking for printer setup, and no
            // kitchen send happens.
            if (PermissionManager.getInstance().isPrintKitchenBarCheck() && (!isBooking)) {
                if (MISACommon.isDirectPrintOrder()) {
                    if (PrintCommon.isPrintViaPcEnabled()) {
                        PrintCommon.PrintAction action = print.checkPrintOrderState(activity, fm, true);
                        if (action == PrintCommon.PrintAction.SETTING_PRINT) return;
                    }

                    OrderPrinter
                            .create(order, activity, callback)
                            .printOrder(isPrintResult);
                } else {
                    showPrinterSettingConfirm(activity, fm, new OnClickDialogListener() {
                        @Override
                        public void clickButtonPositive(int mActionCode) {
                            try {
                                CommonHelper.openKitchenPrintSetting(CommonHelper.getCachedKitchenPrintData(), activity);
                                callback.goPrintSetting();
                            } catch (Exception ex) {
                                MISACommon.logException(ex);
                            }
                        }

                        @Override
                        public void clickButtonNegative(int mActionCode) {
                            // hủy in
                            callback.cancelPrintSetting();
                        }
                    });
                }

                return;
            }


            boolean isDetailsHistoryEnable = PermissionManager.getInstance().canUseOnDevice();
            // History is looked up by booking ID for bookings and by order ID otherwise, and only
            // when it is usable on the device.
            OrderChangedHistory bookingHistory = isDetailsHistoryEnable
                    ? SQLiteOrderChangedHistoryBL.getInstance().getOrderChangedHistoryByRefID(isBooking ? order.getBookingID() : order.getOrderID())
                    : null;
            // printer kitchen bar
            PrintCommon.PrintAction action = null;
            // When printing is enabled, checkPrintState decides the action. Otherwise, with PC
            // printing, checkPrintOrderState can only stop the flow and the action stays null, so
            // handleKitchenSendResult then skips direct printing. SETTING_PRINT ends the flow in
            // either case.
            if (PrintCommon.isPrintEnabled()) {
                action = print.checkPrintState(activity, fm, true);
                if (action == PrintCommon.PrintAction.SETTING_PRINT) return;
            } else if (PrintCommon.isPrintViaPcEnabled()
                    && print.checkPrintOrderState(activity, fm, true) == PrintCommon.PrintAction.SETTING_PRINT) {
                return;
            }
            // Effectively final copy of the action so the round-picker lambda can capture it.
            PrintCommon.PrintAction printAction = action;

            // With a label printer configured, the lines to send are posted on EventBus as
            // OrderPrintData before sending.
            if (PrintLabelManager.hasPrintLabelPrinter()) {
                List<OrderDetail> listAfterSendKitchen = SQLiteOrderBL.getInstance().getOrderDetailListForSendKitchenBar(order.getOrderID());
                EventBus.getDefault().post(new OrderPrintData(order, listAfterSendKitchen));
            }

            // neu booking thi send booking
            if (isBooking) {
                // Bookings are sent by booking ID and skip round selection entirely.
                SendKitchenResult sendKitchenResult = SQLiteBookingBL.getInstance().sendBookingToKitchen(order.getBookingID());
                if (sendKitchenResult.isSucess()) {
                    handleKitchenSendResult(sendKitchenResult, order, true, isDetailsHistoryEnable, isPrintResult, null, printAction, bookingHistory, activity, fm, callback);
                } else {
                    new ToastMessageDialog(activity, activity.getString(R.string.create_order_msg_send_kitchen_bar_failed)).show();
                    if (callback != null) {
                        callback.printViaPCFailed();
                    }
                }
                return;
            }

            // send kitchen
            List<OrderDetail> listAfterSendKitchen = SQLiteOrderBL.getInstance()
                    .getOrderDetailListForSendKitchenBar(order.getOrderID());

            // KitchenRoundUtils gives the next round number, the highest returned round and the
            // unsent rounds. The picker opens only when next minus highest returned exceeds 1 and
            // next minus the unsent count exceeds 1. Example: next 4, returned max 2, unsent [3]
            // gives 2 > 1 and 3 > 1, so the picker opens. With next 2 and returned max 1 the
            // difference is 1, so the order is sent directly.
            int mTimesToSendKitchenInOrder = KitchenRoundUtils.getNextRoundNumber(listAfterSendKitchen);
            int maxReturnRound = KitchenRoundUtils.getMaxReturnedRound(listAfterSendKitchen);
            List<Integer> notSendRounds = KitchenRoundUtils.getUnsentRounds(mTimesToSendKitchenInOrder, listAfterSendKitchen);

            boolean hasReturnRound = (mTimesToSendKitchenInOrder - maxReturnRound) > 1;

            // chọn lượt gửi bếp
            if (hasReturnRound && (mTimesToSendKitchenInOrder - notSendRounds.size()) > 1) {
                // The picker continues in sendDetailsToKitchenViaPc with the chosen round; this
                // method returns right after showing it.
                ChooseTimeSendKitchenDialog processDialog = new ChooseTimeSendKitchenDialog(mTimesToSendKitchenInOrder,
                        maxReturnRound,
                        notSendRounds,
                        order.getOrderNo(), timesToSendKitchenInOrder -> sendDetailsToKitchenViaPc(listAfterSendKitchen, order, isDetailsHistoryEnable, isPrintResult, printAction, bookingHistory, activity, fm, callback, timesToSendKitchenInOrder));

                processDialog.show(fm);
                return;
            }

            // Without the picker, the order is sent by ID with the SendKitchenBar_Card_Android
            // event.
            SendKitchenResult sendKitchenResult = SQLiteOrderBL.getInstance().sendToKitchenUsingCaseOutsideList(order.getOrderID(),
                    EnumEventType.EnumOrderEventType.SendKitchenBar_Card_Android, true);

            if (sendKitchenResult.isSucess()) {
                handleKitchenSendResult(sendKitchenResult, order, false, isDetailsHistoryEnable, isPrintResult, null, printAction, bookingHistory, activity, fm, callback);
            } else {
                new ToastMessageDialog(activity, activity.getString(R.string.create_order_msg_send_kitchen_bar_failed)).show();
                if (callback != null) {
                    callback.printViaPCFailed();
                }
            }

        } catch (Exception e1) {
            MISACommon.logException(e1);
        }
    }

    /**
     * Finishes a successful send for printOrderWithSettings. With multi-serve on the device and
     * allowed, PC printing goes through KitchenPrintBusiness and returns early, reporting through
     * the callback; without PC printing, the reconfigure message is shown and the flow continues.
     * It then saves change history and raises the guest check turn. Finally it prints directly for
     * PROCESS_PRINT, or records send history and saves the result as SENT_KITCHEN.
     */
    private static void handleKitchenSendResult(SendKitchenResult sendKitchenResult,
                                                Order order,
                                                boolean isBooking,
                                                boolean isDetailsHistoryEnable,
                                                boolean isPrintFeedback,
                                                TimeSendKitchen timeSend,
                                                PrintCommon.PrintAction action,
                                                OrderChangedHistory bookingHistory,
                                                FragmentActivity activity,
                                                FragmentManager fm,
                                                OrderPrinter.PrintCallback callback) {
        try {
            if (PermissionManager.getInstance().isMultiServeDishOnDevice() && PermissionManager.getInstance().isAllowMultiServeDish()) {
                if (MISACommon.isPrintOrderViaPc()) {
                    // The guest check turn is raised before PC printing when there are check
                    // items, and lowered again in onPrintFailed. Example: turn 3 becomes 4 before
                    // sending and goes back to 3 when printing fails.
                    if (MISACommon.shouldShowPrintInfo(false) && order.getEOrderType() == OrderType.AT_RESTAURANT) {
                        if (sendKitchenResult.getOrderDetailListForPrintCheckItem() != null
                                && sendKitchenResult.getOrderDetailListForPrintCheckItem().size() > 0) {
                            order.setGuestCheckTurn(order.getGuestCheckTurn() + 1);
                        }
                    }

                    KitchenPrintBusiness.sendKitchenOrder(activity, activity.getSupportFragmentManager(), order, timeSend, true, isBooking, new IPrintOrderResultListener() {
                        @Override
                        public void onPrintViaPCCompleted() {
                            if (callback != null) {
                                callback.printViaPCSuccess();
                            }

                            // in phieu kho bep
                            PrintOrderUtils.postOrderPrintEvent(order, sendKitchenResult.getOrderDetailListForPrintCheckItem());
                            AuditingLogBuilder.logOrderSendToKitchen(order, sendKitchenResult.getOrderDetailList());
                        }

                        @Override
                        public void onNoPrintActionAndContinue() {

                        }

                        @Override
                        public void onPrintDirectAndContinue() {

                        }

                        @Override
                        public void onPrintFailed() {
                            try {
                                if (callback != null) {
                                    callback.printViaPCFailed();
                                }

                                if (sendKitchenResult.getOrderDetailListForPrintCheckItem() != null
                                        && sendKitchenResult.getOrderDetailListForPrintCheckItem().size() > 0) {
                                    order.setGuestCheckTurn(order.getGuestCheckTurn() - 1);
                                }

                            } catch (Exception e) {
                                MISACommon.logException(e);
                            }
                        }
                    });
                    return;
                }
                // thong bao cau hinh lai gui bep qua may in
                MISACommon.showReconfigSendKitchenMessage();
            }

            if (isDetailsHistoryEnable) {
                // Change history is saved under the booking ID or the order ID before the turn and
                // printing steps.
                OrderChangedHistoryBusiness.saveOrderChangeHistory(isBooking, isBooking ? order.getBookingID() : order.getOrderID(), true);
            }

            if (MISACommon.shouldShowPrintInfo(false) && order.getEOrderType() == OrderType.AT_RESTAURANT) {
                if (sendKitchenResult.getOrderDetailListForPrintCheckItem() != null
                        && sendKitchenResult.getOrderDetailListForPrintCheckItem().size() > 0) {
                    order.setGuestCheckTurn(order.getGuestCheckTurn() + 1);
                }
            }

            // Direct printing happens only for PROCESS_PRINT, and a null action prints and logs
            // nothing here. With isPrintFeedback, PrintOrderDialog is shown and the stock print
            // event and audit log run after it completes; otherwise the data is posted on EventBus
            // and both run at once.
            if (MISACommon.isDirectPrintOrder()) {
                if (action == PrintCommon.PrintAction.PROCESS_PRINT) {
                    WeighItemPrintData data;
                    if (isBooking) {
                        // Booking print data carries the booking ID and false; order print data
                        // carries the order ID and true.
                        data = new WeighItemPrintData(order.getBookingID(), false, bookingHistory);
                    } else {
                        data = new WeighItemPrintData(order.getOrderID(), true, bookingHistory);
                    }

                    if (isPrintFeedback) {
                        showPrintWeighDialog(fm, data, new IPrintOrderCompleted() {
                            @Override
                            public void onPrintCompleted() {
                                try {
                                    // in phieu kho bep
                                    PrintOrderUtils.postOrderPrintEvent(order, sendKitchenResult.getOrderDetailListForPrintCheckItem());
                                    AuditingLogBuilder.logOrderSendToKitchen(order, sendKitchenResult.getOrderDetailList());
                                } catch (Exception e1) {
                                    MISACommon.logException(e1);
                                }
                            }

                            @Override
                            public void onPrintError() {

                            }
                        });
                    } else {
                        postWeighItemPrintData(data);
                        // in phieu kho bep
                        PrintOrderUtils.postOrderPrintEvent(order, sendKitchenResult.getOrderDetailListForPrintCheckItem());
                        AuditingLogBuilder.logOrderSendToKitchen(order, sendKitchenResult.getOrderDetailList());
                    }

                }
            } else {
                // Without direct printing, send-history entries are created when history is on,
                // and the result is saved with SENT_KITCHEN status.
                if (isDetailsHistoryEnable) {
                    SQLiteOrderBL.getInstance().initSendKitchenHistoryForSendKitchenBarResult(sendKitchenResult, bookingHistory);
                }

                KitchenSendBusiness.saveSendKitchenResult(sendKitchenResult, KitchenOrderStatus.SENT_KITCHEN);

                // in phieu kho bep
                PrintOrderUtils.postOrderPrintEvent(order, sendKitchenResult.getOrderDetailListForPrintCheckItem());
                AuditingLogBuilder.logOrderSendToKitchen(order, sendKitchenResult.getOrderDetailList());
            }

            // Called without waiting for the print dialog when isPrintFeedback is set.
            if (callback != null) {
                callback.printViaPCSuccess();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }


    /**
     * Posts the print data to EventBus subscribers.
     */
    private static void postWeighItemPrintData(final WeighItemPrintData data) {
        EventBus.getDefault().post(data);
    }

    /**
     * Called with the round the user picked. It sends only lines whose round is at or below that
     * round, then finishes through handleKitchenSendResult with a TimeSendKitchen for it. With
     * automatic rounds on, lines still at round 0 first get the round after the current highest.
     * Example: highest round 2 and pick 3: unassigned lines become 3 and are sent, while lines of
     * round 4 are left out.
     */
    private static void sendDetailsToKitchenViaPc(
            List<OrderDetail> listAfterSendKitchen, Order order, boolean isDetailsHistoryEnable, boolean isPrintResult,
            PrintCommon.PrintAction action, OrderChangedHistory bookingHistory,
            FragmentActivity activity, FragmentManager fm, OrderPrinter.PrintCallback callback, int timesToSendKitchenInOrder) {
        try {
            // neu setting cho tu dong set so lan se set so lan cho list
            boolean isAutoSend = PermissionManager.getInstance().hasFeature(FeatureSetting.TIMES_TO_SEND_KITCHEN_IN_ORDER);

            // maxValue stays 0 when no line has a round yet. Round-0 lines then keep 0 and are
            // always included, because 0 never exceeds the pick.
            int maxValue = KitchenRoundUtils.getMaxTimesToSendKitchen(listAfterSendKitchen);
            if (maxValue > 0) {
                maxValue = maxValue + 1;
            }

            // Lines are removed from the list that was passed in, which is the same list the round
            // picker was built from.
            Iterator<OrderDetail> it = listAfterSendKitchen.iterator();
            while (it.hasNext()) {
                OrderDetail item = it.next();
                if (isAutoSend) {
                    if (maxValue > 0 && item.getTimesToSendKitchenInOrder() == 0) {
                        item.setTimesToSendKitchenInOrder(maxValue);
                    }
                }

                // Lines of later rounds stay unsent until a later pick.
                if (item.getTimesToSendKitchenInOrder() > timesToSendKitchenInOrder) {
                    it.remove();
                }
            }


            // TimeSendKitchen carries the picked round on to KitchenPrintBusiness.
            TimeSendKitchen timeSend = new TimeSendKitchen(timesToSendKitchenInOrder, true);
            SendKitchenResult sendKitchenResult = SQLiteOrderBL.getInstance().sendToKitchenUsingCaseOutsideList(order.getOrderID(),
                    listAfterSendKitchen,
                    EnumEventType.EnumOrderEventType.SendKitchenBar_Card_Android, true);


            if (sendKitchenResult.isSucess()) {
                handleKitchenSendResult(sendKitchenResult, order, false, isDetailsHistoryEnable, isPrintResult, timeSend, action, bookingHistory, activity, fm, callback);
            } else {
                new ToastMessageDialog(activity, activity.getString(R.string.create_order_msg_send_kitchen_bar_failed)).show();
                if (callback != null) {
                    callback.printViaPCFailed();
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Same as sendKitchenBarWithPrintCheck with its first flag set to false.
     */
    public static void sendKitchenBar(Order order, FragmentActivity activity, EnumEventType.EnumOrderEventType eventType, PrintSettingCallback callback) {
        sendKitchenBarWithPrintCheck(false, order, activity, eventType, callback);
    }

    /**
     * Leaves the sender name unchanged when AppController has no employee loaded.
     */
    public static void setSenderNameFromCurrentEmployee(OrderDetail orderDetail) {
        EmployeeBase employee = AppController.employee;
        if (employee != null) {
            orderDetail.setSenderName(employee.getFullName());
        }
    }

    /**
     * Merges wrappersOld into wrapperCurrent. Each old wrapper is either folded into a matching
     * current wrapper by adding its quantity, or appended. A match needs the same item, a current
     * line not yet sent, unsplit and without promotion, and the same take-away flag, unit price
     * and note. The old line must not be timed, and the round must match when rounds are on.
     * Children must then match key for key. Example: old 1 x Tea and current 2 x Tea, both unsent
     * with no notes, give current 3.
     */
    public static void mergeWrappers(List<OrderDetailWrapper> wrappersOld, List<OrderDetailWrapper> wrapperCurrent) {

        // Every old wrapper is unselected, whether it ends up merged or appended.
        for (OrderDetailWrapper w : wrappersOld) {
            w.setSelected(false);
            OrderDetail orderDetailOld = w.getOrderDetail();
            boolean isIncreaseQuantity = false;
            // chỉ cộng dồn số lượng vào món cùng loại, chưa gửi bếp, cùng giá và cùng ghi chú
            for (OrderDetailWrapper currentWrapper : wrapperCurrent) {
                OrderDetail orderDetailCurrent = currentWrapper.getOrderDetail();
                boolean isSameItem;
                // OTHER_DIFFERENT lines match only themselves by OrderDetailID; all other lines
                // match by InventoryItemID.
                if (orderDetailOld.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT
                        && orderDetailCurrent.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT) {
                    isSameItem = TextUtils.equals(orderDetailOld.getOrderDetailID(), orderDetailCurrent.getOrderDetailID());
                } else {
                    isSameItem = TextUtils.equals(orderDetailOld.getInventoryItemID(), orderDetailCurrent.getInventoryItemID());
                }


                // Only the current line's status, split and promotion are checked below; the old
                // line only has to be one that is not timed.
                boolean isEqualForTakeAwayNode = orderDetailOld.isTakeAwayItem() == orderDetailCurrent.isTakeAwayItem();
                // Unit prices are compared with ==, so both must be exactly the same double.
                boolean isEqualForPriceNode = orderDetailOld.getUnitPrice() == orderDetailCurrent.getUnitPrice();
                boolean isEqualForRound = orderDetailOld.getTimesToSendKitchenInOrder() == orderDetailCurrent.getTimesToSendKitchenInOrder();


                if (!(isSameItem
                        && orderDetailCurrent.getEOrderDetailStatus() == OrderDetailStatus.NOT_SEND
                        && TextUtils.isEmpty(orderDetailCurrent.getSplitOrderDescription())
                        && TextUtils.isEmpty(orderDetailCurrent.getPromotionID())
                        && isEqualForTakeAwayNode
                        && isEqualForPriceNode
                        && !orderDetailOld.isItemByTime())) {
                    continue;
                }

                // hasNewComboItem checks only current children against old ones. An old combo with
                // extra children can still pass here, and the size check on the child maps below
                // then rejects it.
                if (orderDetailCurrent.getEInventoryItemType() == InventoryItemType.COMBO
                        && orderDetailOld.getEInventoryItemType() == InventoryItemType.COMBO
                        && hasNewComboItem(w, currentWrapper)) {
                    continue;
                }

                // && binds tighter than ||, so the round check applies only with the rounds
                // feature on, while the note check always applies.
                if (PermissionManager.getInstance().hasFeature(FeatureSetting.TIMES_TO_SEND_KITCHEN_IN_ORDER) && !isEqualForRound
                        || !isEqualIgnoreCaseTrimmed(orderDetailCurrent.getDescription(), orderDetailOld.getDescription())) {
                    continue;
                }

                // Both sides' children are keyed by mapChildrenByKey, so additions and plain
                // children line up by their own IDs.
                LinkedHashMap<String, OrderDetail> mapMixedChildren = mapChildrenByKey(currentWrapper);
                LinkedHashMap<String, OrderDetail> mapChildrenOld = mapChildrenByKey(w);

                // With children on both sides, the maps must be the same size, and each current
                // key must exist in the old map with an equal note and the same quantity per
                // parent unit. Example: old parent 1 with child 2 and current parent 3 with child
                // 6 both give a ratio of 2, so they match.
                if (!mapMixedChildren.isEmpty() && !mapChildrenOld.isEmpty()) {
                    isIncreaseQuantity = mapChildrenOld.size() == mapMixedChildren.size();
                    for (String keyedID : mapMixedChildren.keySet()) {
                        if (mapChildrenOld.containsKey(keyedID)) {
                            OrderDetail mixedChild = mapMixedChildren.get(keyedID);
                            OrderDetail oldChild = mapChildrenOld.get(keyedID);

                            // A parent quantity of 0 gives a ratio of 0 rather than dividing by
                            // zero.
                            double mixChildRealQuantity = orderDetailCurrent.getQuantity() == 0 ? 0 :
                                    PreciseNumber.divide(mixedChild.getQuantity(), orderDetailCurrent.getQuantity()).getValue();
                            double oldChildRealQuantity = orderDetailOld.getQuantity() == 0 ? 0 :
                                    PreciseNumber.divide(oldChild.getQuantity(), orderDetailOld.getQuantity()).getValue();

                            if (isEqualIgnoreCaseTrimmed(mixedChild.getDescription(), oldChild.getDescription())
                                    && Double.compare(mixChildRealQuantity, oldChildRealQuantity) == 0) {
                                continue;
                            }
                        }
                        isIncreaseQuantity = false;
                        break;
                    }

                    if (isIncreaseQuantity) {
                        // cộng dồn số lượng món con
                        for (String keyedID : mapMixedChildren.keySet()) {
                            // Matched children are reset to NOT_SEND and their quantities are
                            // summed before the parent's quantity is summed below.
                            OrderDetail mixedChild = mapMixedChildren.get(keyedID);
                            mixedChild.setEOrderDetailStatus(OrderDetailStatus.NOT_SEND);
                            double mixChildRealQuantity = PreciseNumber.add(mapMixedChildren.get(keyedID).getQuantity(),
                                    mapChildrenOld.get(keyedID).getQuantity()).getValue();
                            mixedChild.setQuantity(mixChildRealQuantity);
                        }
                    }
                } else {
                    // When only one side has children they never merge; when neither side has any,
                    // they do.
                    isIncreaseQuantity = mapMixedChildren.isEmpty() && mapChildrenOld.isEmpty();
                }

                // The loop stops at the first current wrapper that absorbed the old one, so an old
                // line is added to at most one row.
                if (isIncreaseQuantity) {
                    orderDetailCurrent.setQuantity(PreciseNumber.add(orderDetailCurrent.getQuantity(), orderDetailOld.getQuantity()).getValue());
                    break;
                }

            }
            // Old wrappers with no match are appended and stay as separate rows.
            if (!isIncreaseQuantity) {
                wrapperCurrent.add(w);
            }
        }
    }

    /**
     * True when some current child's ItemID is not among the old wrapper's children; mergeWrappers
     * then keeps the two combos apart. A current child with a null ItemID counts as new. False
     * when either child list is null.
     */
    private static boolean hasNewComboItem(OrderDetailWrapper oldWrapper, OrderDetailWrapper currentWrapper) {
        if (currentWrapper.getListChild() != null && oldWrapper.getListChild() != null) {
            outer:
            for (OrderDetail currentChild : currentWrapper.getListChild()) {
                for (OrderDetail oldChild : oldWrapper.getListChild()) {
                    if (currentChild.getItemID() != null && currentChild.getItemID().equals(oldChild.getItemID())) {
                        continue outer;
                    }
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Shows a blocking progress dialog and pings the service through SaveOrderDataBussines. Only
     * when the service is running does it continue with sendKitchenBarForOrderWithProgress, which
     * receives this same dialog. When the service is down the dialog is closed, a failure toast is
     * shown and callback.onPrintError is called. This dialog is not the shared progressDialog
     * field.
     */
    public static void pingAndSendKitchenBar(final boolean isDetailsHistoryEnable,
                                             final FragmentActivity activity,
                                             final Order order,
                                             EnumEventType.EnumOrderEventType eventType,
                                             IPrintOrderCompleted callback) {
        try {
            final ProgressDialog progressDialog = new ProgressDialog(activity);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage(activity.getString(R.string.coupon_msg_please_wait));
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();

            // onResume is empty; only onPingCompleted decides whether to continue.
            SaveOrderDataBussines.getInstance().pingService(new IPingServiceHandler() {
                @Override
                public void onResume() {
                }

                @Override
                public void onPingCompleted(boolean isServiceRunning) {
                    try {
                        if (isServiceRunning) {
                            sendKitchenBarForOrderWithProgress(isDetailsHistoryEnable, activity, order, eventType, callback, progressDialog);
                        } else {
                            progressDialog.dismiss();
                            new ToastMessageDialog(activity, activity.getString(R.string.create_order_msg_send_kitchen_bar_failed)).show();
                            if (callback != null) {
                                callback.onPrintError();
                            }
                        }
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }
            });
        } catch (Exception e) {
            MISACommon.logException(e);
            new ToastMessageDialog(activity, activity.getString(R.string.create_order_msg_send_kitchen_bar_failed)).show();
        }
    }

    /**
     * Shows the shared progress dialog and runs sendKitchenBarForOrder. The first flag is passed
     * on as that method's history flag, which there only chooses which settings screen opens.
     */
    public static void prepareAndSendKitchenBar(boolean isBookingOrder, FragmentActivity activity, Order order,
                                                EnumEventType.EnumOrderEventType eventType,
                                                PrintSettingCallback callback, IPrintOrderCompleted completedCallback) {
        try {
            showProgressDialog(activity);
            sendKitchenBarForOrder(isBookingOrder, activity, order, eventType, callback, completedCallback);
        } catch (Exception ex) {
            MISACommon.logException(ex);
            new ToastMessageDialog(activity, activity.getString(R.string.create_order_msg_send_kitchen_bar_failed)).show();
        }
    }

    /**
     * Round-picker continuation for sendKitchenBarWithPrintCheck. It filters lines by the chosen
     * round as sendDetailsToKitchenViaPc does, and sends them. It raises the guest check turn when
     * check items exist, then hands success to handleSendKitchenResult. A failed send shows a
     * toast and calls onFailed.
     */
    private static void sendDetailsToKitchenBar(List<OrderDetail> listAfterSendKitchen,
                                                Order order,
                                                boolean isPrintFeedback,
                                                PrintCommon.PrintAction action,
                                                OrderChangedHistory bookingHistory,
                                                FragmentActivity activity, PrintSettingCallback callback, int timesToSendKitchenInOrder) {
        try {
            // neu setting cho tu dong set so lan se set so lan cho list
            boolean isAutoSend = PermissionManager.getInstance().hasFeature(FeatureSetting.TIMES_TO_SEND_KITCHEN_IN_ORDER);

            int maxValue = KitchenRoundUtils.getMaxTimesToSendKitchen(listAfterSendKitchen);
            if (maxValue > 0) {
                maxValue = maxValue + 1;
            }

            Iterator<OrderDetail> it = listAfterSendKitchen.iterator();
            while (it.hasNext()) {
                OrderDetail item = it.next();
                if (isAutoSend) {
                    if (maxValue > 0 && item.getTimesToSendKitchenInOrder() == 0) {
                        item.setTimesToSendKitchenInOrder(maxValue);
                    }
                }

                if (item.getTimesToSendKitchenInOrder() > timesToSendKitchenInOrder) {
                    it.remove();
                }
            }


            TimeSendKitchen timeSend = new TimeSendKitchen(timesToSendKitchenInOrder, true);

            SendKitchenResult sendKitchenResult = SQLiteOrderBL.getInstance().sendToKitchenUsingCaseOutsideList(order.getOrderID(),
                    listAfterSendKitchen,
                    EnumEventType.EnumOrderEventType.SendKitchenBar_Card_Android, true);

            // Check items raise the guest check turn here, and handleSendKitchenResult lowers it
            // again if PC printing fails.
            if (MISACommon.shouldShowPrintInfo(false) && order.getEOrderType() == OrderType.AT_RESTAURANT) {
                if (sendKitchenResult.getOrderDetailListForPrintCheckItem() != null
                        && sendKitchenResult.getOrderDetailListForPrintCheckItem().size() > 0) {
                    order.setGuestCheckTurn(order.getGuestCheckTurn() + 1);
                }
            }

            if (sendKitchenResult.isSucess()) {
                handleSendKitchenResult(sendKitchenResult, order, isPrintFeedback, timeSend, action, bookingHistory, activity, callback);
            } else {
                new ToastMessageDialog(activity, activity.getString(R.string.create_order_msg_send_kitchen_bar_failed)).show();

                if (callback != null) {
                    callback.onFailed();
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Finishes a send for the PrintSettingCallback flows. Multi-serve with PC printing sends
     * through KitchenPrintBusiness only for PROCESS_PRINT, then returns. Direct printing with
     * PROCESS_PRINT prints, with a dialog when isPrintFeedback is set; without direct printing the
     * result is saved as SENT_KITCHEN. Success paths call onSendKitchenCompleted, refresh
     * OrderMainFragment.instance and call onSuccess; a missing instance throws, and the exception
     * is logged.
     */
    private static void handleSendKitchenResult(SendKitchenResult sendKitchenResult,
                                                Order order, boolean isPrintFeedback,
                                                TimeSendKitchen timeSend,
                                                PrintCommon.PrintAction action, OrderChangedHistory bookingHistory, FragmentActivity activity, PrintSettingCallback callback) {
        try {
            if (PermissionManager.getInstance().isMultiServeDishOnDevice() && PermissionManager.getInstance().isAllowMultiServeDish()) {
                if (MISACommon.isPrintOrderViaPc()) {
                    if (action == PrintCommon.PrintAction.PROCESS_PRINT) {
                        KitchenPrintBusiness.sendKitchenOrder(activity, activity.getSupportFragmentManager(), order, timeSend, true, false, new IPrintOrderResultListener() {
                            @Override
                            public void onPrintViaPCCompleted() {
                                try {
                                    // EnableSendKitchen is set to 0 when the send succeeds and
                                    // back to 1 when printing fails.
                                    order.setEnableSendKitchen(0);
                                    MISACommon.onSendKitchenCompleted();
                                    // in phieu kho bep
                                    PrintOrderUtils.postOrderPrintEvent(order, sendKitchenResult.getOrderDetailListForPrintCheckItem());
                                    logOrderSendKitchen(order, sendKitchenResult.getOrderDetailList());
                                    OrderMainFragment.instance.refreshOrderList();

                                    if (callback != null) {
                                        callback.onSuccess();
                                    }
                                } catch (Exception e) {
                                    MISACommon.logException(e);
                                }
                            }

                            @Override
                            public void onNoPrintActionAndContinue() {
                            }

                            @Override
                            public void onPrintDirectAndContinue() {

                            }

                            @Override
                            public void onPrintFailed() {
                                try {
                                    // Failure undoes the guest check turn the caller raised, e.g.
                                    // 4 back to 3, only for AT_RESTAURANT orders with the print
                                    // info shown.
                                    order.setEnableSendKitchen(1);
                                    OrderMainFragment.instance.refreshOrderList();
                                    if (MISACommon.shouldShowPrintInfo(false) && order.getEOrderType() == OrderType.AT_RESTAURANT) {
                                        if (sendKitchenResult.getOrderDetailListForPrintCheckItem().size() > 0) {
                                            order.setGuestCheckTurn(order.getGuestCheckTurn() - 1);
                                        }
                                    }

                                    if (callback != null) {
                                        callback.onFailed();
                                    }
                                } catch (Exception e) {
                                    MISACommon.logException(e);
                                }
                            }
                        });
                    }
                    return;
                }
                // thong bao cau hinh lai gui bep qua may in
                MISACommon.showReconfigSendKitchenMessage();
            }

            // Direct printing runs only for PROCESS_PRINT. Another action in this branch neither
            // prints nor calls the callback.
            if (MISACommon.isDirectPrintOrder()) {
                if (action == PrintCommon.PrintAction.PROCESS_PRINT) {
                    final WeighItemPrintData data = new WeighItemPrintData(order.getOrderID(), true, bookingHistory);
                    if (isPrintFeedback) {
                        showPrintWeighDialog(activity.getSupportFragmentManager(), data, new IPrintOrderCompleted() {
                            @Override
                            public void onPrintCompleted() {
                                try {
                                    // in phieu kho bep
                                    PrintOrderUtils.postOrderPrintEvent(order, sendKitchenResult.getOrderDetailListForPrintCheckItem());
                                    logOrderSendKitchen(order, sendKitchenResult.getOrderDetailList());
                                    order.setEnableSendKitchen(0);
                                    MISACommon.onSendKitchenCompleted();
                                    OrderMainFragment.instance.refreshOrderList();

                                    if (callback != null) {
                                        callback.onSuccess();
                                    }
                                } catch (Exception e) {
                                    MISACommon.logException(e);
                                }
                            }

                            @Override
                            public void onPrintError() {
                                // A failed direct print still posts the stock print event, but
                                // re-enables sending and reports failure.
                                try {
                                    PrintOrderUtils.postOrderPrintEvent(order, sendKitchenResult.getOrderDetailListForPrintCheckItem());
                                    order.setEnableSendKitchen(1);
                                    OrderMainFragment.instance.refreshOrderList();
                                    if (callback != null) {
                                        callback.onFailed();
                                    }
                                } catch (Exception e) {
                                    MISACommon.logException(e);
                                }
                            }
                        });
                    } else {
                        postWeighItemPrintData(data);

                        // in phieu kho bep
                        PrintOrderUtils.postOrderPrintEvent(order, sendKitchenResult.getOrderDetailListForPrintCheckItem());
                        logOrderSendKitchen(order, sendKitchenResult.getOrderDetailList());
                        order.setEnableSendKitchen(0);
                        MISACommon.onSendKitchenCompleted();
                        OrderMainFragment.instance.refreshOrderList();
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }
                }
            } else {
                // Send-history entries need canUseOnDevice; the result is saved as SENT_KITCHEN in
                // either case.
                if (PermissionManager.getInstance().canUseOnDevice()) {
                    SQLiteOrderBL.getInstance().initSendKitchenHistoryForSendKitchenBarResult(sendKitchenResult, bookingHistory);
                }

                KitchenSendBusiness.saveSendKitchenResult(sendKitchenResult, KitchenOrderStatus.SENT_KITCHEN);

                order.setEnableSendKitchen(0);
                MISACommon.onSendKitchenCompleted();
                logOrderSendKitchen(order, sendKitchenResult.getOrderDetailList());

                OrderMainFragment.instance.refreshOrderList();

                if (callback != null) {
                    callback.onSuccess();
                }
            }
        } catch (Exception e1) {
            MISACommon.logException(e1);
        }
    }

    /**
     * Audit-log wrapper that logs and swallows any failure, so the print callbacks that call it
     * carry on.
     */
    static void logOrderSendKitchen(Order order, List<OrderDetail> detailList) {
        try {
            AuditingLogBuilder.logOrderSendToKitchen(order, detailList);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Round-picker continuation for sendKitchenBarForOrder. It filters lines by round, prepares
     * the send with prepareToSendKitchenBarByDetailList, and for PROCESS_PRINT sends through
     * KitchenPrintBusiness.sendKitchenOrderMobile. The local order and lines are written only in
     * onPrintViaPCCompleted, followed by the audit log, the order event and the callbacks. Retry
     * reopens the progress dialog, and close hides it.
     */
    private static void sendRoundToKitchenBarMobile(List<OrderDetail> listAfterSendKitchen,
                                                    Order order,
                                                    PrintCommon.PrintAction action,
                                                    FragmentActivity activity,
                                                    String orderID,
                                                    EnumEventType.EnumOrderEventType eventType,
                                                    IPrintOrderCompleted completedCallback,
                                                    PrintSettingCallback callback,
                                                    int timesToSendKitchenInOrder) {
        try {
            // neu setting cho tu dong set so lan se set so lan cho list
            boolean isAutoSend = PermissionManager.getInstance().hasFeature(FeatureSetting.TIMES_TO_SEND_KITCHEN_IN_ORDER);

            int maxValue = KitchenRoundUtils.getMaxTimesToSendKitchen(listAfterSendKitchen);
            if (maxValue > 0) {
                maxValue = maxValue + 1;
            }

            Iterator<OrderDetail> it = listAfterSendKitchen.iterator();
            while (it.hasNext()) {
                OrderDetail item = it.next();
                if (isAutoSend) {
                    if (maxValue > 0 && item.getTimesToSendKitchenInOrder() == 0) {
                        item.setTimesToSendKitchenInOrder(maxValue);
                    }
                }

                if (item.getTimesToSendKitchenInOrder() > timesToSendKitchenInOrder) {
                    it.remove();
                }
            }

            // The local write of the prepared rows waits until onPrintViaPCCompleted.
            SendKitchenResult sendKitchenResult = SQLiteOrderBL.getInstance().prepareToSendKitchenBarByDetailList(order, listAfterSendKitchen);

            boolean sendApiSucess = sendKitchenResult.isSucess();

            OrderBase orderBase = sendKitchenResult.getOrderBase();
            List<OrderDetailBase> detailCloneList = sendKitchenResult.getOrderDetailSyncList();
            // A per-item copy made by MISAClonator for the print call. detailCloneList itself is
            // used afterwards to copy print status back onto the local lines.
            List<OrderDetailBase> detailCloneApi = MISAClonator.getInstance().cloneEach(detailCloneList, OrderDetailBase.class);
            List<OrderDetailBase> localDetailList = sendKitchenResult.getOrderDetailBaseLocalList();
            if (sendApiSucess) {
                if (action == PrintCommon.PrintAction.PROCESS_PRINT) {
                    // The order handed to printing has its change flag cleared.
                    orderBase.setChangeInforOrder(false);
                    KitchenPrintBusiness.sendKitchenOrderMobile(false, activity, true, orderBase, detailCloneApi, sendKitchenResult, null, null, new IPrintOrderBaseByManualHandleResultListener() {
                        @Override
                        public void onPrintViaPCCompleted(final PrintDataUpdated printDataUpdated) {
                            // updateLocalOrderAfterSendKitchen begins the transaction and marks it
                            // successful. This endTransaction commits it, or rolls it back when
                            // the update threw before reaching setTransactionSuccessful.
                            boolean updated = updateLocalOrderAfterSendKitchen(orderBase, localDetailList, detailCloneList, orderID);
                            try {
                                MSDBManager.getSingleton().database.endTransaction();
                                // A failed local update is rolled back and reported as a failure.
                                if (!updated) {
                                    hideProgressDialog();
                                    if (callback != null) {
                                        callback.onFailed();
                                    }
                                    if (completedCallback != null) {
                                        completedCallback.onPrintError();
                                    }
                                    return;
                                }
                                // The audit log and the order event run only after the local
                                // update was committed.
                                logOrderSendKitchen(order, sendKitchenResult.getOrderDetailList());
                                // enqueue event
                                try {
                                    EventOrderBuilder.newInstance()
                                            .withOrderId(orderID)
                                            .withEventType(eventType)
                                            .withEmployee(AppController.employee)
                                            .loadAndPublish();
                                } catch (Exception ex) {
                                    MISACommon.logException(ex);
                                }

                                if (completedCallback != null) {
                                    completedCallback.onPrintCompleted();
                                }

                                if (callback != null) {
                                    callback.onSuccess();
                                }
                                hideProgressDialog();
                            } catch (Exception e) {
                                MISACommon.logException(e);
                            }
                        }

                        @Override
                        public void onPrintFailed() {
                            try {
                                hideProgressDialog();
                                if (callback != null) {
                                    callback.onSuccess();
                                }

                                if (completedCallback != null) {
                                    completedCallback.onPrintError();
                                }
                            } catch (Exception ex) {
                                MISACommon.logException(ex);
                            }
                        }

                        @Override
                        public void onPrintDirectAndContinue() {
                            hideProgressDialog();
                            if (callback != null) {
                                callback.onSuccess();
                            }
                        }

                        @Override
                        public void onNoPrintActionAndContinue() {
                            hideProgressDialog();
                            if (callback != null) {
                                callback.onSuccess();
                            }
                        }
                    }, new IRetryPrintOrderViaPCHandler() {
                        @Override
                        public void onPrintRetry() {
                            // Retry swaps the progress dialog for a new one while PC printing is
                            // attempted again.
                            hideProgressDialog();
                            showProgressDialog(activity);
                        }

                        @Override
                        public void onClose() {
                            hideProgressDialog();
                        }
                    });
                } else if (callback != null) {
                    // When the printer check did not allow printing, only onPrintSettingFailed is
                    // reported and nothing is written locally.
                    callback.onPrintSettingFailed();
                }
            } else {
                // Preparation failed, so no local change is made and the progress dialog is
                // closed.
                dismissProgressDialog();
                new ToastMessageDialog(activity, activity.getString(R.string.create_order_msg_send_kitchen_bar_failed)).show();

                if (callback != null) {
                    callback.onFailed();
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    // Cập nhật order và chi tiết đã gửi bếp vào DB local; transaction được kết thúc bởi nơi gọi
    private static boolean updateLocalOrderAfterSendKitchen(OrderBase orderBase,
                                                         List<OrderDetailBase> localDetailList,
                                                         List<OrderDetailBase> detailCloneList,
                                                         String orderID) {
        // Moves each local line still NOT_SEND to SENT. It copies print status, send date and send
        // group from the sync line with the same OrderDetailID, and writes the order and lines in
        // EDIT mode. It returns true after setTransactionSuccessful. On an exception it returns
        // false with the transaction still open and unmarked, so the caller's endTransaction rolls
        // it back.
        try {
            MSDBManager.getSingleton().database.beginTransaction();

            orderBase.setEditMode(EditMode.EDIT.getValue());
            for (OrderDetailBase item : localDetailList) {
                item.setEditMode(EditMode.EDIT.getValue());

                // Only NOT_SEND lines change status; all other statuses are kept.
                if (item.getOrderDetailStatus() == OrderDetailStatus.NOT_SEND.getValue()) {
                    item.setOrderDetailStatus(OrderDetailStatus.SENT.getValue());
                }

                // Linear match by OrderDetailID. A local line with no matching sync line keeps its
                // own print fields.
                for (OrderDetailBase citem : detailCloneList) {
                    if (TextUtils.equals(item.getOrderDetailID(), citem.getOrderDetailID())) {
                        item.setPrintStatus(citem.isPrintStatus());
                        item.setSendKitchenBarDate(citem.getSendKitchenBarDate());
                        item.setSendKitchenBarGroupID(citem.getSendKitchenBarGroupID());
                        break;
                    }
                }
            }

            // local thi chi insert hoac update nhu binh thuong
            SQLiteOrderBL.getInstance().onlyUpdateOrderMasterAndDetailDBLocal(orderBase, localDetailList, null, false);

            // With multi-serve on the device, updateChangeInfoOrder runs with (true, false);
            // otherwise updateChangeInforOrder clears the change flag.
            if (PermissionManager.getInstance().isMultiServeDishOnDevice()) {
                SQLiteOrderBL.getInstance().updateChangeInfoOrder(orderID, true, false);
            } else {
                // reset flag
                SQLiteOrderBL.getInstance().updateChangeInforOrder(orderID, false);
            }

            MSDBManager.getSingleton().database.setTransactionSuccessful();
            return true;
        } catch (Exception ex) {
            MISACommon.logException(ex);
            return false;
        }
    }

    /**
     * Main phone send path. It loads the order's lines (none calls onFailed) and checks PC
     * printing. Then it either opens the round picker, continuing in sendRoundToKitchenBarMobile,
     * or prepares all lines and continues just as that method does after filtering. The shared
     * progress dialog is dismissed on empty lines, on a settings redirect and when preparation
     * fails; otherwise the print callbacks hide it.
     */
    private static void sendKitchenBarForOrder(final boolean isDetailsHistoryEnable,
                                               final FragmentActivity activity, final Order order,
                                               EnumEventType.EnumOrderEventType eventType,
                                               PrintSettingCallback callback, IPrintOrderCompleted completedCallback) {
        try {
            PrintCommon print = new PrintCommon(new PrintCommon.IBeforePrint() {
                @Override
                public void onPrintOrderSetting(boolean isSetting) {
                    if (isSetting) {
                        try {
                            Intent intent;
                            if (isDetailsHistoryEnable) {
                                intent = new Intent(activity, SettingsActivity.class);
                                intent.putExtra("KEY_BUNDLE_MENU_ITEM_SELECT", PrintSettingsOption.PRINT_SETTINGS);

                            } else {
                                intent = new Intent(activity, PrintSettingActivity.class);
                            }
                            activity.startActivity(intent);
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }

                    }

                }

                @Override
                public void onPrintSetting(boolean isSetting) {

                }
            });


            // PROCESS_PRINT is the default when PC printing is off, which lets the send go on
            // through sendKitchenOrderMobile.
            PrintCommon.PrintAction result = PrintCommon.PrintAction.PROCESS_PRINT;

            String orderID = order.getOrderID();
            List<OrderDetail> details = SQLiteOrderBL.getInstance().getOrderDetailByOrderID(orderID);

            // An order with no stored lines fails at once without sending.
            if (details.isEmpty()) {
                dismissProgressDialog();
                if (callback != null) {
                    callback.onFailed();
                }

                return;
            }

            // Only the PC print check runs here; a settings redirect stops the flow with
            // onPrintSettingFailed.
            if (PrintCommon.isPrintViaPcEnabled()) {
                result = print.checkPrintOrderState(activity, activity.getSupportFragmentManager(), true);
                if (result == PrintCommon.PrintAction.SETTING_PRINT) {
                    dismissProgressDialog();
                    if (callback != null) {
                        callback.onPrintSettingFailed();
                    }
                    return;
                }
            }

            PrintCommon.PrintAction result2 = result;

            List<OrderDetail> listAfterSendKitchen = SQLiteOrderBL.getInstance().getOrderDetailListForSendKitchenBar(orderID);
            // Same round rule as in printOrderWithSettings; here the picker continues in
            // sendRoundToKitchenBarMobile.
            int mTimesToSendKitchenInOrder = KitchenRoundUtils.getNextRoundNumber(listAfterSendKitchen);
            int maxReturnRound = KitchenRoundUtils.getMaxReturnedRound(listAfterSendKitchen);
            List<Integer> notSendRounds = KitchenRoundUtils.getUnsentRounds(mTimesToSendKitchenInOrder, listAfterSendKitchen);

            boolean hasReturnRound = (mTimesToSendKitchenInOrder - maxReturnRound) > 1;

            // chọn lượt gửi bếp
            if (hasReturnRound && (mTimesToSendKitchenInOrder - notSendRounds.size()) > 1) {
                ChooseTimeSendKitchenDialog processDialog = new ChooseTimeSendKitchenDialog(mTimesToSendKitchenInOrder,
                        maxReturnRound,
                        notSendRounds,
                        order.getOrderNo(), timesToSendKitchenInOrder -> sendRoundToKitchenBarMobile(listAfterSendKitchen, order, result2, activity, orderID, eventType, completedCallback, callback, timesToSendKitchenInOrder));

                processDialog.show(activity.getSupportFragmentManager());
                return;
            }

            // Without the picker, every stored line from details is prepared, not the sendable
            // subset that was used for the round numbers.
            SendKitchenResult sendKitchenResult = SQLiteOrderBL.getInstance().prepareToSendKitchenBarByDetailList(order, details);

            boolean sendApiSucess = sendKitchenResult.isSucess();

            OrderBase orderBase = sendKitchenResult.getOrderBase();
            List<OrderDetailBase> detailCloneList = sendKitchenResult.getOrderDetailSyncList();
            List<OrderDetailBase> detailCloneApi = MISAClonator.getInstance().cloneEach(detailCloneList, OrderDetailBase.class);
            List<OrderDetailBase> localDetailList = sendKitchenResult.getOrderDetailBaseLocalList();
            if (sendApiSucess) {
                if (result2 == PrintCommon.PrintAction.PROCESS_PRINT) {
                    orderBase.setChangeInforOrder(false);
                    KitchenPrintBusiness.sendKitchenOrderMobile(false, activity, true, orderBase, detailCloneApi, sendKitchenResult, null, null, new IPrintOrderBaseByManualHandleResultListener() {
                        @Override
                        public void onPrintViaPCCompleted(final PrintDataUpdated printDataUpdated) {
                            // Same commit pattern as the round path: the update marks the
                            // transaction, and this endTransaction commits or rolls it back.
                            boolean updated = updateLocalOrderAfterSendKitchen(orderBase, localDetailList, detailCloneList, orderID);
                            try {
                                MSDBManager.getSingleton().database.endTransaction();
                                // A failed local update is rolled back and reported as a failure.
                                if (!updated) {
                                    hideProgressDialog();
                                    if (callback != null) {
                                        callback.onFailed();
                                    }
                                    if (completedCallback != null) {
                                        completedCallback.onPrintError();
                                    }
                                    return;
                                }

                                // audit logs
                                logOrderSendKitchen(order, sendKitchenResult.getOrderDetailList());
                                // enqueue event
                                try {
                                    EventOrderBuilder.newInstance()
                                            .withOrderId(orderID)
                                            .withEventType(eventType)
                                            .withEmployee(AppController.employee)
                                            .loadAndPublish();

                                } catch (Exception ex) {
                                    MISACommon.logException(ex);
                                }

                                if (completedCallback != null) {
                                    completedCallback.onPrintCompleted();
                                }

                                if (callback != null) {
                                    callback.onSuccess();
                                }
                                hideProgressDialog();
                            } catch (Exception e) {
                                MISACommon.logException(e);
                            }
                        }

                        @Override
                        public void onPrintFailed() {
                            try {
                                hideProgressDialog();
                                if (callback != null) {
                                    callback.onSuccess();
                                }

                                if (completedCallback != null) {
                                    completedCallback.onPrintError();
                                }
                            } catch (Exception ex) {
                                MISACommon.logException(ex);
                            }
                        }

                        @Override
                        public void onPrintDirectAndContinue() {
                            hideProgressDialog();
                            if (callback != null) {
                                callback.onSuccess();
                            }
                        }

                        @Override
                        public void onNoPrintActionAndContinue() {
                            hideProgressDialog();
                            if (callback != null) {
                                callback.onSuccess();
                            }
                        }
                    }, new IRetryPrintOrderViaPCHandler() {
                        @Override
                        public void onPrintRetry() {
                            hideProgressDialog();
                            showProgressDialog(activity);
                        }

                        @Override
                        public void onClose() {
                            hideProgressDialog();
                        }
                    });
                } else {
                    if (callback != null) {
                        callback.onPrintSettingFailed();
                    }
                }
            } else {
                dismissProgressDialog();
                new ToastMessageDialog(activity, activity.getString(R.string.create_order_msg_send_kitchen_bar_failed)).show();

                if (callback != null) {
                    callback.onFailed();
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
            if (callback != null) {
                callback.onFailed();
            }
        }
    }

    /**
     * Creates and shows an indeterminate, non-cancellable dialog and stores it in progressDialog,
     * replacing any earlier reference.
     */
    static void showProgressDialog(FragmentActivity activity) {
        try {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage(activity.getString(R.string.coupon_msg_please_wait));
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Package-level alias of dismissProgressDialog.
     */
    static void hideProgressDialog() {
        dismissProgressDialog();
    }

    /**
     * Dismisses the stored dialog if there is one. The field keeps its reference afterwards.
     */
    private static void dismissProgressDialog() {
        try {
            ProgressDialog dialog = progressDialog;
            if (dialog != null) {
                dialog.dismiss();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Refreshes the order from the server with DataScope.ALL and SEND_KITCHEN_BAR before sending.
     * On success the ping's progress dialog is closed, the PC print check may stop the flow, and
     * prepareAndSendKitchenBar continues with no PrintSettingCallback. Either failure callback
     * closes the dialog, shows the failure toast and calls onPrintError.
     */
    static void sendKitchenBarForOrderWithProgress(final boolean isDetailsHistoryEnable, final FragmentActivity activity, final Order order, EnumEventType.EnumOrderEventType eventType, IPrintOrderCompleted completedCallback, final ProgressDialog progressDialog) {
        PrintCommon print = new PrintCommon(new PrintCommon.IBeforePrint() {
            @Override
            public void onPrintOrderSetting(boolean isSetting) {
                if (isSetting) {
                    try {
                        Intent intent = new Intent(activity, SettingsActivity.class);
                        intent.putExtra("KEY_BUNDLE_MENU_ITEM_SELECT", PrintSettingsOption.PRINT_SETTINGS);

                        activity.startActivity(intent);
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }

                }

            }

            @Override
            public void onPrintSetting(boolean isSetting) {

            }
        });

        // The server result passed to onSaveOrderSuccess only acts as the go signal; the send then
        // reads the order again from the local database.
        SaveOrderDataBussines.getInstance().getOrderLatestFromServer(order.getOrderID(), DataScope.ALL, OrderEditAction.SEND_KITCHEN_BAR, new ISavingOrderResultCallback() {
            @Override
            public void onSaveOrderSuccess(Order currentResult, List<OrderDetail> removeOrDisableWrapperList, List<OrderDetail> newDetailList, EnumEventType.EnumOrderEventType dbEvent) {
                try {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    // The ping's dialog is closed before the PC print check, and
                    // prepareAndSendKitchenBar then opens the shared one.
                    if (PrintCommon.isPrintViaPcEnabled()
                            && print.checkPrintOrderState(activity, activity.getSupportFragmentManager(), true) == PrintCommon.PrintAction.SETTING_PRINT) {
                        return;
                    }
                    prepareAndSendKitchenBar(isDetailsHistoryEnable, activity, order, eventType, null, completedCallback);
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            }

            @Override
            public void onSaveOrderFailed() {
                onGetOrderLatestFailed();
            }

            @Override
            public void onSaveOrderFailedWithErrorType(int errorType) {
                onGetOrderLatestFailed();
            }

            private void onGetOrderLatestFailed() {
                try {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    new ToastMessageDialog(activity, activity.getString(R.string.create_order_msg_send_kitchen_bar_failed)).show();
                    if (completedCallback != null) {
                        completedCallback.onPrintError();
                    }
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            }
        });
    }

    /**
     * Sends a booking's lines to the kitchen and returns whether the send succeeded. It returns
     * false at once when the PC print check redirects to settings. With multi-serve and PC
     * printing, the booking goes through KitchenPrintBusiness and the method returns without
     * saving the result locally. Otherwise it creates history entries when usable, saves the
     * result as SENT_KITCHEN and refreshes the order list; a failed send shows a toast.
     */
    public static boolean sendBookingToKitchenFlow(String bookingId, final FragmentActivity activity) {
        boolean isPrinting = true;
        try {
            PrintCommon.PrintAction action;
            if (PrintCommon.isPrintViaPcEnabled()) {
                PrintCommon print = new PrintCommon(new PrintCommon.IBeforePrint() {
                    @Override
                    public void onPrintOrderSetting(boolean isSetting) {
                        if (isSetting) {
                            try {
                                Intent intent = new Intent(activity, PrintSettingActivity.class);
                                activity.startActivity(intent);
                            } catch (Exception e) {
                                MISACommon.logException(e);
                            }

                        }

                    }

                    @Override
                    public void onPrintSetting(boolean isSetting) {

                    }
                });
                action = print.checkPrintOrderState(activity, activity.getSupportFragmentManager(), true);
                if (action == PrintCommon.PrintAction.SETTING_PRINT) return false;
            } else {
                action = PrintCommon.PrintAction.PROCESS_PRINT;
            }
            boolean isDetailsHistoryEnable = PermissionManager.getInstance().canUseOnDevice();

            OrderChangedHistory history = null;
            if (isDetailsHistoryEnable) {
                history = SQLiteOrderChangedHistoryBL.getInstance().getOrderChangedHistoryByRefID(bookingId);
            }

            final SendKitchenResult sendKitchenResult = SQLiteBookingBL.getInstance().sendBookingToKitchen(bookingId);
            // The return value follows the local send result, even when PC printing is still
            // pending.
            isPrinting = sendKitchenResult.isSucess();
            if (sendKitchenResult.isSucess()) {
                if (PermissionManager.getInstance().isMultiServeDishOnDevice() && PermissionManager.getInstance().isAllowMultiServeDish()) {
                    if (MISACommon.isPrintOrderViaPc()) {
                        if (action == PrintCommon.PrintAction.PROCESS_PRINT) {
                            // A new Order carrying only the booking ID is passed, with the booking
                            // flag set.
                            Order order = new Order();
                            order.setBookingID(bookingId);
                            KitchenPrintBusiness.sendKitchenOrder(activity, activity.getSupportFragmentManager(), order, null, true, true, new IPrintOrderResultListener() {
                                @Override
                                public void onPrintViaPCCompleted() {
                                    MISACommon.onSendKitchenCompleted();
                                    OrderMainFragment.instance.refreshOrderList();
                                }

                                @Override
                                public void onNoPrintActionAndContinue() {

                                }

                                @Override
                                public void onPrintDirectAndContinue() {

                                }

                                @Override
                                public void onPrintFailed() {

                                }
                            });
                        }
                        return isPrinting;
                    }
                    // thong bao cau hinh lai gui bep qua may in
                    MISACommon.showReconfigSendKitchenMessage();
                }


                // From here on the booking is handled like an order without PC printing: history,
                // a SENT_KITCHEN save, then the completion hook and a list refresh.
                if (isDetailsHistoryEnable) {
                    SQLiteOrderBL.getInstance().initSendKitchenHistoryForSendKitchenBarResult(sendKitchenResult, history);
                }

                KitchenSendBusiness.saveSendKitchenResult(sendKitchenResult, KitchenOrderStatus.SENT_KITCHEN);

                MISACommon.onSendKitchenCompleted();
                OrderMainFragment.instance.refreshOrderList();
            } else {
                new ToastMessageDialog(activity, activity.getResources().getString(R.string.create_order_msg_send_kitchen_bar_failed)).show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return isPrinting;
    }

    /**
     * Reports whether the screen's lines differ from the stored ones. Different counts mean
     * changed. Lines are paired by position and added lines are skipped. With a callback, a pair
     * with the same ID whose statuses differ but both lie in the range from SENT up to but not
     * including CANCELED goes to updated instead of counting as a change. Other pairs are compared
     * as OrderDetailCheckChanged JSON, ignoring case. An exception returns false.
     */
    public static boolean compareOrderDetails(List<OrderDetail> detailInSQLite, List<OrderDetail> mDetailInAddOrderAdapter, UpdateOrderStatusOnCheckChanged mUpdateOrderStatusOnCheckChanged) {
        Gson gson = GsonHelper.getGsonWithNulls();
        try {
            // A count mismatch returns true without calling onUpdatedCompleted.
            if (detailInSQLite.size() != mDetailInAddOrderAdapter.size()) {
                return true;
            }

            for (int i = 0; i < detailInSQLite.size(); i++) {
                OrderDetail newDetail = mDetailInAddOrderAdapter.get(i);
                // Pairing is by position, so both lists must be in the same order for the
                // comparison to line up.
                if (newDetail.getEEditMode() == EditMode.ADD) continue;

                OrderDetail oldDetail = detailInSQLite.get(i);

                // Status values are compared as numbers, so the range check depends on the order
                // of the enum values.
                int orderDetailSENTStatus = OrderDetailStatus.SENT.getValue();
                int orderDetailCANCELStatus = OrderDetailStatus.CANCELED.getValue();

                if (
                        mUpdateOrderStatusOnCheckChanged != null
                                && newDetail.getOrderDetailID().equalsIgnoreCase(oldDetail.getOrderDetailID())
                                && newDetail.getOrderDetailStatus() >= orderDetailSENTStatus
                                && newDetail.getOrderDetailStatus() < orderDetailCANCELStatus
                                && oldDetail.getOrderDetailStatus() >= orderDetailSENTStatus
                                && oldDetail.getOrderDetailStatus() < orderDetailCANCELStatus
                                && oldDetail.getOrderDetailStatus() != newDetail.getOrderDetailStatus()

                ) {
                    // cập nhật kho bếp
                    mUpdateOrderStatusOnCheckChanged.updated(oldDetail.getOrderDetailID(), oldDetail);
                } else {
                    // so sánh json
                    OrderDetailCheckChanged temp1 = gson.fromJson(gson.toJson(oldDetail), OrderDetailCheckChanged.class);
                    // Converting through OrderDetailCheckChanged keeps only the fields that class
                    // declares, so changes to any other field are not detected.
                    OrderDetailCheckChanged temp2 = gson.fromJson(gson.toJson(newDetail), OrderDetailCheckChanged.class);

                    String json1 = gson.toJson(temp1);
                    String json2 = gson.toJson(temp2);
                    boolean isChanged = !json1.equalsIgnoreCase(json2);
                    if (isChanged) {

                        if (mUpdateOrderStatusOnCheckChanged != null) {
                            mUpdateOrderStatusOnCheckChanged.onUpdatedCompleted();
                        }

                        return true;
                    }
                }
            }

            // Reached when nothing changed; the callback is told the check has finished.
            if (mUpdateOrderStatusOnCheckChanged != null) {
                mUpdateOrderStatusOnCheckChanged.onUpdatedCompleted();
            }

        } catch (Exception ex) {
            MISACommon.logException(ex);
        }

        return false;
    }

    /**
     * Projects an order onto OrderCheckChanged and serializes it. An empty table name or request
     * note becomes null, so "" and null compare equal. Returns null when mapping fails.
     */
    private static String buildOrderCheckJson(Order order) {
        try {
            OrderCheckChanged temp = new OrderCheckChanged();
            EntityMapper.copyProperties(temp, order);
            if (TextUtils.isEmpty(temp.getTableName())) temp.setTableName(null);
            if (TextUtils.isEmpty(temp.getRequestDescription()))
                temp.setRequestDescription(null);

            return GsonHelper.getGsonWithNulls().toJson(temp);
        } catch (Exception e) {
            MISACommon.logException(e);
        }

        return null;
    }

    /**
     * Compares the edited order with the stored one through buildOrderCheckJson, ignoring case. A
     * null JSON on either side, or any exception, counts as changed.
     */
    public static boolean isOrderChanged(Order currentOrder) {
        try {
            Order origin = SQLiteOrderBL.getInstance().getOrderByOrderID(currentOrder.getOrderID());

            String json1 = buildOrderCheckJson(currentOrder);
            String json2 = buildOrderCheckJson(origin);

            return !json1.equalsIgnoreCase(json2);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return true;
    }

    /**
     * Detects a role change for the cached user. The cached semicolon list is parsed as integers,
     * sorted descending and joined again, then compared as text with the role string from the
     * employee table. Example: cached "2;5" becomes "5;2" and matches only if the table returns
     * exactly "5;2". A difference clears Is_Login, stops sync and opens the EMPLOYEE_CHANGE_ROLE
     * dialog. A non-numeric entry throws, is logged and gives false.
     */
    public static boolean checkRoleChanged(AppCompatActivity act) {
        try {
            UserInfo currentUser = GsonHelper.getGson().fromJson(CukcukCache.getInstance().getString("Cache_UserInfo"), UserInfo.class);
            if (currentUser != null && (!MISACommon.isNullOrEmpty(currentUser.getListRole()))) {
                String[] tmpRoles = currentUser.getListRole().split(";");
                List<Integer> listRole = new ArrayList<>();
                String oldVal = "";
                for (String tmpRole : tmpRoles) {
                    listRole.add(Integer.parseInt(tmpRole));
                }

                if (!listRole.isEmpty()) {
                    // The list is sorted descending before joining, so the comparison expects the
                    // employee table's string in that same order.
                    InventoryItemFilterUtils.sortIntegersDescending(listRole);
                    for (int i = 0; i < listRole.size(); i++) {
                        oldVal += listRole.get(i);
                        if (i < listRole.size() - 1) oldVal += ";";
                    }
                }

                String newVal = SQLiteEmployee.getInstance().getRoleStringByUserID(currentUser.getEmployeeID());
                if (!TextUtils.equals(oldVal, newVal)) {
                    CukcukCache.getInstance().putBoolean("Is_Login", false);
                    SynchronizeController.getInstance().stopSyncData();
                    showLoginConcurrencyDialog(act, PushEventType.EMPLOYEE_CHANGE_ROLE);
                    return true;
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }

        return false;
    }

    /**
     * Returns true when checkEmployeeState found a reason to log out and the conflict dialog was
     * requested. A null state means no action now, though a background re-login may still open a
     * dialog later.
     */
    public static boolean checkAndHandleLoginState(AppCompatActivity act) {
        try {
            PushEventType eventType = CommonBussiness.checkEmployeeState(act);

            if (eventType != null) {
                CommonBussiness.showLoginConcurrencyDialog(act, eventType);
                return true;
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
            ex.printStackTrace();
        }

        return false;
    }

    /**
     * Send path with printer checks for PrintSettingCallback callers; a direct-print or PC-print
     * settings redirect reports onPrintSettingFailed and stops. It loads history and the sendable
     * lines, and posts label data when a label printer exists. It then opens the round picker when
     * needed, continuing in sendDetailsToKitchenBar, or sends the whole order with the given event
     * type. handleSendKitchenResult finishes a success.
     */
    public static void sendKitchenBarWithPrintCheck(boolean isDetailsHistoryEnable,
                                                    Order order,
                                                    FragmentActivity activity,
                                                    EnumEventType.EnumOrderEventType eventType, PrintSettingCallback callback) {

        try {
            PrintCommon print = new PrintCommon(new PrintCommon.IBeforePrint() {
                @Override
                public void onPrintOrderSetting(boolean isSetting) {
                    try {
                        if (isSetting) {
                            Intent intent = new Intent(activity, PrintSettingActivity.class);
                            activity.startActivity(intent);

                            callback.gotoPrintSetting();
                        } else {
                            callback.cancelPrintSetting();
                        }
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }


                }

                @Override
                public void onPrintSetting(boolean isSetting) {
                    try {
                        if (isSetting) {
                            Intent intent = new Intent(activity, PrintSettingActivity.class);
                            activity.startActivity(intent);

                            callback.gotoPrintSetting();
                        } else {
                            callback.cancelPrintSetting();
                        }
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }

                }
            });


            // PROCESS_PRINT stays in place when neither print mode is enabled.
            PrintCommon.PrintAction action = PrintCommon.PrintAction.PROCESS_PRINT;

            if (PrintCommon.isPrintEnabled()) {
                action = print.checkPrintState(activity, activity.getSupportFragmentManager(), true);
                if (action == PrintCommon.PrintAction.SETTING_PRINT) {
                    if (callback != null) {
                        callback.onPrintSettingFailed();
                    }
                    return;
                }
            } else if (PrintCommon.isPrintViaPcEnabled()) {
                action = print.checkPrintOrderState(activity, activity.getSupportFragmentManager(), true);
                if (action == PrintCommon.PrintAction.SETTING_PRINT) {
                    if (callback != null) {
                        callback.onPrintSettingFailed();
                    }
                    return;
                }
            }
            PrintCommon.PrintAction printAction = action;
            String orderID = order.getOrderID();

            // History is read only when usable on the device; the direct-print data uses it later.
            OrderChangedHistory history = PermissionManager.getInstance().canUseOnDevice()
                    ? SQLiteOrderChangedHistoryBL.getInstance().getOrderChangedHistoryByRefID(orderID)
                    : null;

            List<OrderDetail> listAfterSendKitchen = SQLiteOrderBL.getInstance().getOrderDetailListForSendKitchenBar(orderID);

            // Label data is posted on EventBus before any send.
            if (PrintLabelManager.hasPrintLabelPrinter()) {
                EventBus.getDefault().post(new OrderPrintData(order, listAfterSendKitchen));
            }


            // Same round rule as in printOrderWithSettings; here the picker continues in
            // sendDetailsToKitchenBar.
            int mTimesToSendKitchenInOrder = KitchenRoundUtils.getNextRoundNumber(listAfterSendKitchen);
            int maxReturnRound = KitchenRoundUtils.getMaxReturnedRound(listAfterSendKitchen);
            List<Integer> notSendRounds = KitchenRoundUtils.getUnsentRounds(mTimesToSendKitchenInOrder, listAfterSendKitchen);

            boolean hasReturnRound = (mTimesToSendKitchenInOrder - maxReturnRound) > 1;

            // chọn lượt gửi bếp
            if (hasReturnRound && (mTimesToSendKitchenInOrder - notSendRounds.size()) > 1) {
                ChooseTimeSendKitchenDialog processDialog = new ChooseTimeSendKitchenDialog(mTimesToSendKitchenInOrder,
                        maxReturnRound,
                        notSendRounds,
                        order.getOrderNo(), timesToSendKitchenInOrder -> sendDetailsToKitchenBar(listAfterSendKitchen, order, isDetailsHistoryEnable, printAction, history, activity, callback, timesToSendKitchenInOrder));

                processDialog.show(activity.getSupportFragmentManager());
                return;
            }

            // The caller's eventType is used here, while the round-picker path always uses
            // SendKitchenBar_Card_Android.
            SendKitchenResult sendKitchenResult = SQLiteOrderBL.getInstance().sendToKitchenUsingCaseOutsideList(orderID,
                    eventType, true);

            // The turn is raised before success is known; handleSendKitchenResult lowers it again
            // when PC printing fails.
            if (MISACommon.shouldShowPrintInfo(false) && order.getEOrderType() == OrderType.AT_RESTAURANT) {
                if (sendKitchenResult.getOrderDetailListForPrintCheckItem() != null
                        && sendKitchenResult.getOrderDetailListForPrintCheckItem().size() > 0) {
                    order.setGuestCheckTurn(order.getGuestCheckTurn() + 1);
                }
            }

            if (sendKitchenResult.isSucess()) {
                handleSendKitchenResult(sendKitchenResult, order, isDetailsHistoryEnable, null, printAction, history, activity, callback);
            } else {
                new ToastMessageDialog(activity, activity.getString(R.string.create_order_msg_send_kitchen_bar_failed)).show();
                if (callback != null) {
                    callback.onFailed();
                }
            }


        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Shows PrintOrderDialog for the data. On completion or error it dismisses the dialog and then
     * forwards the result to completed, which may be null.
     */
    public static void showPrintWeighDialog(FragmentManager fm, final WeighItemPrintData printData, final IPrintOrderCompleted completed) {
        try {
            final PrintOrderDialog dialog = PrintOrderDialog.newInstance();
            dialog.setPrintData(printData);
            dialog.setPrintCompletedListener(new IPrintOrderCompleted() {
                @Override
                public void onPrintCompleted() {
                    try {
                        dialog.dismiss();
                        if (completed != null) {
                            completed.onPrintCompleted();
                        }
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }

                }

                @Override
                public void onPrintError() {
                    try {
                        dialog.dismiss();
                        if (completed != null) {
                            completed.onPrintError();
                        }
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }

                }
            });
            dialog.show(fm);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }

    }

    /**
     * Asks whether to set up a printer; listener receives the accept and cancel clicks. Failures
     * are only logged.
     */
    public static void showPrinterSettingConfirm(FragmentActivity activity, FragmentManager fm, OnClickDialogListener listener) {
        try {
            ConfirmDialog confirmDialog = new ConfirmDialog(activity, activity.getString(R.string.take_bill_msg_confirm_setting_printer), activity.getString(R.string.common_btn_accept), activity.getString(R.string.common_btn_cancel), listener);
            confirmDialog.setTitle(activity.getString(R.string.more_setting_product_info_label_url_app));
            confirmDialog.show(fm);
        } catch (Exception ex) {
            try {
                MISACommon.logException(ex);
            } catch (Exception ex2) {
                MISACommon.logException(ex2);
            }
        }
    }

    /**
     * Tags the order with MergeOrder_Main_Card_Android before opening the merge screen without a
     * callback. currentOrder must not be null.
     */
    public static void openMergeOrder(Order currentOrder, Context context) {
        currentOrder.setEventType(EnumEventType.EnumOrderEventType.MergeOrder_Main_Card_Android);
        openMergeOrderFragment(currentOrder, context, null);
    }

    /**
     * Applies a confirmed cancel to a line in the adapter. A partial cancel reduces the line by
     * the cancel quantity, inserts a CANCELED copy of that quantity after it, splits unserved
     * children and trims free gifts. A full cancel marks the line and all its children CANCELED
     * with the reason and employee, and removes its promotion row. Either way the canceled line
     * joins getOriginalDetails, OnOrderDetailCancel is posted and the adapter recalculates.
     */
    private void applyCancelItem(CancelReason cancelReason,
                                 OrderDetailWrapper parentWrapper,
                                 OrderDetailWrapper wrapperToDelete,
                                 int position, boolean isCancelQuantity, AddOrderAdapterMobile mAdapter) {
        OrderDetail orderDetail = wrapperToDelete.getOrderDetail();
        if (isCancelQuantity) {
            // Example: quantity 5, served 1, cancel 2 gives remaining 3 and not-yet-served 3 - 1 =
            // 2. Cancel 4 gives remaining 1 and 1 - 1 = 0, so the line becomes SERVED with nothing
            // pending.
            double cancelledQuantity = cancelReason.getCancelQuantity();
            double remainingQty = orderDetail.getQuantity() - cancelledQuantity;
            double remainingServedQuantityNotYet = remainingQty - orderDetail.getServedQuantity();
            if (remainingServedQuantityNotYet <= 0) {
                orderDetail.setEOrderDetailStatus(OrderDetailStatus.SERVED);
                remainingServedQuantityNotYet = 0;
            }
            orderDetail.setQuantity(remainingQty);
            orderDetail.setServedQuantityNotYet(remainingServedQuantityNotYet);

            OrderDetailWrapper cancelOrderDetailWrapper = new OrderDetailWrapper();
            Gson gson = new Gson();
            String json = gson.toJson(orderDetail);

            // The canceled copy is a Gson deep copy taken after the original's quantity was
            // reduced; its quantities are overwritten below.
            OrderDetail newItemCanceled = gson.fromJson(json, OrderDetail.class);

            // The new ID, together with ADD mode below, makes the canceled part a row of its own
            // next to the reduced line.
            newItemCanceled.setOrderDetailID(MISACommon.generateUuid());

            // OTHER_DIFFERENT lines keep Amount in step with the reduced quantity, because the
            // totals read Amount for them.
            if (orderDetail.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT) {
                double getAmount = orderDetail.getQuantity() * orderDetail.getPrice();
                orderDetail.setAmount(getAmount);
            }

            newItemCanceled.setEEditMode(EditMode.ADD);
            if (orderDetail.getCookedQuantity() > orderDetail.getQuantity()) {
                // Neu da nau > so luong thi gan bang so luong moi.
                orderDetail.setCookedQuantity(orderDetail.getQuantity());
            }

            if (orderDetail.getCookingQuantity() > orderDetail.getQuantity()) {
                // Neu dang che bien > so luong thi gan bang so luong moi.
                orderDetail.setCookingQuantity(orderDetail.getQuantity());
            }

            newItemCanceled.setQuantity(cancelledQuantity);
            newItemCanceled.setServedQuantity(0);
            newItemCanceled.setServedQuantityNotYet(cancelledQuantity);
            newItemCanceled.setEOrderDetailStatus(OrderDetailStatus.CANCELED);
            newItemCanceled.setPrintStatus(false);
            newItemCanceled.setCancelReasonID(cancelReason.getCancelReasonID());
            newItemCanceled.setCancelReasonName(cancelReason.getCancelReasonName());

            newItemCanceled.setCancelEmployeeID(MISACommon.getUserId());
            newItemCanceled.setCancelEmployeeName(MISACommon.getCachedUserFullName());
            cancelOrderDetailWrapper.setOrderDetail(newItemCanceled);

            // Dish-by-material parents keep their children as they are; other parents get canceled
            // copies of their unserved children.
            if (wrapperToDelete.getListChild() != null && orderDetail.getEInventoryItemType() != InventoryItemType.DISH_BY_MATERIAL) {
                cancelOrderDetailWrapper.setListChild(splitCanceledChildren(cancelReason, wrapperToDelete, cancelledQuantity));
            }

            // Neu huy mon co qua tang thi dieu chinh mon tang ve so luong hop le, het so luong thi xoa di.
            if (orderDetail.isFreeItemFromOrder()) {
                if (orderDetail.getQuantityFreeItem() > remainingQty) {
                    orderDetail.setQuantityFreeItem(remainingQty);
                    if (remainingQty == 0) {
                        orderDetail.setFreeItemReason(null);
                        orderDetail.setFreeItemFromOrder(false);
                    }

                    // The promotion row tied to this line is looked up in the adapter. At zero
                    // remaining it is removed; otherwise its quantity and amount follow the
                    // remaining quantity, e.g. remaining 2 at unit price 30 gives an amount of 60.
                    int posRemove = mAdapter.indexOfPromotionChild(mAdapter.getAllDetails(), orderDetail);

                    if (posRemove != -1) {
                        if (remainingQty == 0) {
                            mAdapter.delete(posRemove);
                        } else {
                            // cap nhat so luong mon tang
                            OrderDetailWrapper wrapper = (OrderDetailWrapper) mAdapter.getData().get(posRemove);
                            OrderDetail detail = wrapper.getOrderDetail();
                            detail.setQuantity(remainingQty);
                            double amount = PreciseNumber.multiply(remainingQty, detail.getUnitPrice()).getValue();
                            detail.setAmount(amount);
                        }
                    }
                }
            }

            // A child's canceled copy goes into the parent's child list right after the child, and
            // the parent may then become SERVED. A top-level line's copy becomes a new adapter row
            // at position + 1.
            if (orderDetail.getParentID() != null) {
                int positionToInsert = parentWrapper.getListChild().indexOf(orderDetail) + 1;
                parentWrapper.getListChild().add(positionToInsert, newItemCanceled);
                updateParentServedStatus(parentWrapper);
            } else {
                int positionToInsert = position + 1;
                mAdapter.getData().add(positionToInsert, cancelOrderDetailWrapper);
            }

            // For a partial cancel, the canceled copy, not the reduced line, is added to
            // getOriginalDetails.
            mAdapter.getOriginalDetails().add(newItemCanceled);
        } else {
            // Full cancel: the line keeps its quantity and ID, and only its status, print flag and
            // cancel fields change.
            orderDetail.setEOrderDetailStatus(OrderDetailStatus.CANCELED);

            orderDetail.setCancelReasonID(cancelReason.getCancelReasonID());
            orderDetail.setCancelReasonName(cancelReason.getCancelReasonName());
            orderDetail.setCancelEmployeeID(MISACommon.getUserId());
            orderDetail.setCancelEmployeeName(MISACommon.getCachedUserFullName());

            orderDetail.setPrintStatus(false);
            if (wrapperToDelete.getListChild() != null) {
                for (OrderDetail child : wrapperToDelete.getListChild()) {
                    child.setEOrderDetailStatus(OrderDetailStatus.CANCELED);
                    child.setPrintStatus(false);
                    child.setCancelReasonID(cancelReason.getCancelReasonID());
                    child.setCancelReasonName(cancelReason.getCancelReasonName());
                    child.setCancelEmployeeID(MISACommon.getUserId());
                    child.setCancelEmployeeName(MISACommon.getCachedUserFullName());
                }

            }

            mAdapter.getOriginalDetails().add(orderDetail);
            // Its promotion row, if any, is removed from the adapter.
            int posRemove = mAdapter.indexOfPromotionChild(mAdapter.getAllDetails(), orderDetail);
            if (posRemove != -1) {
                mAdapter.delete(posRemove);
            }
        }

        // Posted for both cancel kinds, before the adapter recalculates.
        EventBus.getDefault().post(new OnOrderDetailCancel());
        mAdapter.refreshAfterChange();
    }

    /**
     * Splits each unserved, uncanceled child of a partly canceled parent into a remaining part and
     * a CANCELED part, and returns the canceled parts. Plain children lose the same quantity as
     * the parent, while combo children and additions lose their proportional share. The remaining
     * child gets a new ID, ADD mode and the parent's ID; the canceled copy keeps the old ID.
     * Errors are logged and return the parts built so far.
     */
    private List<OrderDetail> splitCanceledChildren(CancelReason cancelReason, OrderDetailWrapper parentWrapper, double cancelledQuantity) {
        List<OrderDetail> canceledChildren = new ArrayList<>();
        try {
            for (OrderDetail child : parentWrapper.getListChild()) {
                // Canceled and served children are not split and do not appear in the result.
                if (child.getEOrderDetailStatus() == OrderDetailStatus.CANCELED) {
                    continue;
                }
                if (child.getEOrderDetailStatus() == OrderDetailStatus.SERVED) {
                    continue;
                }

                // Món con của combo hoặc món thêm thì hủy theo tỉ lệ với món cha
                double childCancelQuantity;
                if (parentWrapper.getOrderDetail().getEInventoryItemType() != InventoryItemType.COMBO
                        && MISACommon.isNullOrEmpty(child.getInventoryItemAdditionID())) {
                    childCancelQuantity = cancelledQuantity;
                } else {
                    // The parent quantity has already been reduced, so parent plus cancel is the
                    // original quantity. Example: 2 of 5 canceled leaves parent 3; a child of 10
                    // loses 10 x 2 / 5 = 4, and 6 remain.
                    childCancelQuantity = child.getQuantity() * cancelledQuantity / (parentWrapper.getOrderDetail().getQuantity() + cancelledQuantity);
                }
                double remainingQty = child.getQuantity() - childCancelQuantity;
                // Not-yet-served is measured against the parent's served quantity, not the child's
                // own.
                double remainingServedQuantityNotYet = remainingQty - parentWrapper.getOrderDetail().getServedQuantity();
                if (remainingServedQuantityNotYet <= 0) {
                    child.setEOrderDetailStatus(OrderDetailStatus.SERVED);
                    remainingServedQuantityNotYet = 0;
                }

                // The canceled copy is taken before the child is changed, so it keeps the child's
                // old ID and parent.
                OrderDetail canceledChild = new Gson().fromJson(new Gson().toJson(child), OrderDetail.class);
                child.setOrderDetailID(MISACommon.generateUuid());
                child.setEEditMode(EditMode.ADD);
                child.setParentID(parentWrapper.getOrderDetail().getOrderDetailID());
                child.setQuantity(remainingQty);
                child.setServedQuantityNotYet(remainingServedQuantityNotYet);
                if (child.getCookedQuantity() > child.getQuantity()) {
                    child.setCookedQuantity(child.getQuantity());
                }
                if (child.getCookingQuantity() > child.getQuantity()) {
                    child.setCookingQuantity(child.getQuantity());
                }

                canceledChild.setQuantity(childCancelQuantity);
                canceledChild.setServedQuantity(0);
                canceledChild.setServedQuantityNotYet(childCancelQuantity);
                canceledChild.setEOrderDetailStatus(OrderDetailStatus.CANCELED);
                canceledChild.setPrintStatus(false);
                canceledChild.setCancelReasonID(cancelReason.getCancelReasonID());
                canceledChildren.add(canceledChild);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        return canceledChildren;
    }

    /**
     * Opens the cancel-reason dialog for a line. A SERVED line only gets a cannot-cancel toast.
     * Otherwise the cancel goes through confirmCancelWithManager and then applyCancelItem. context
     * must be a FragmentActivity, because it is cast to one for the fragment manager.
     */
    private void openCancelDialog(Context context,
                                  OrderDetailWrapper parentWrapper,
                                  OrderDetailWrapper wrapperToDelete,
                                  int position,
                                  boolean isCancelQuantity,
                                  AddOrderAdapterMobile mAdapter) {
        OrderDetail itemSelected = wrapperToDelete.getOrderDetail();

        CancelOrderDialog cancelDialog = new CancelOrderDialog(
                context,
                ((FragmentActivity) context).getSupportFragmentManager(),
                new CancelOrderDialog.OnClickDialogListener() {
                    @Override
                    public void clickButtonPositive(CancelReason cancelReason) {
                        if (itemSelected.getEOrderDetailStatus() == OrderDetailStatus.SERVED) {
                            new ToastMessageDialog(
                                    context,
                                    String.format(context.getString(R.string.create_order_msg_can_not_cancel), itemSelected.getItemName()), 0).show();
                        } else {
                            confirmCancelWithManager(context, ((FragmentActivity) context).getSupportFragmentManager(), itemSelected, cancelReason, () -> {
                                try {
                                    // The cancel is partial when the chosen quantity is below the
                                    // not-yet-served quantity or the caller asked for partial.
                                    // Example: pending 3, cancel 2 is partial; cancel 3 with
                                    // isCancelQuantity false cancels the whole line.
                                    boolean cancelQuantity = cancelReason.getCancelQuantity() < itemSelected.getServedQuantityNotYet() || isCancelQuantity;
                                    applyCancelItem(cancelReason, parentWrapper, wrapperToDelete, position, cancelQuantity, mAdapter);
                                } catch (Exception ex) {
                                    MISACommon.logException(ex);
                                }

                            });
                        }
                    }

                    @Override
                    public void clickButtonNegative() {

                    }
                }, CancelReasonKind.CANCEL_INVENTORY_ITEM, itemSelected
        );

        cancelDialog.dialog.show();
    }

    /**
     * Confirm dialog without a close button: yes opens the print settings page, cancel does
     * nothing.
     */
    private static void showRequirePrintSettingDialog(Context context, FragmentManager fm) {
        try {
            ConfirmDialog confirmDialog = new ConfirmDialog(context, context.getString(R.string.require_setting_print_direct), context.getResources().getString(R.string.common_btn_yes), context.getResources().getString(R.string.common_dialog_btn_cancel), new OnClickDialogListener() {

                @Override
                public void clickButtonPositive(int mActionCode) {
                    try {
                        Intent intent = new Intent(context, SettingsActivity.class);
                        intent.putExtra("KEY_BUNDLE_MENU_ITEM_SELECT", PrintSettingsOption.PRINT_SETTINGS);
                        context.startActivity(intent);
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void clickButtonNegative(int mActionCode) {

                }
            });
            confirmDialog.setShowCloseButton(false);
            confirmDialog.setTitle(context.getString(R.string.url_app));

            confirmDialog.show(fm);
        } catch (Exception e) {
            MISACommon.logException(e);
        }

    }


    /**
     * A NOT_SEND line is removed outright. It leaves its parent's children, after which the parent
     * status is re-checked, or the adapter row at position. The line and its children are added to
     * listRemoveItem, and its promotion row is removed. A line in any other status opens the
     * cancel dialog for a full cancel instead.
     */
    private void removeOrDeleteItem(Context context,
                                    OrderDetailWrapper parentWrapper,
                                    OrderDetailWrapper wrapperToDelete,
                                    int position,
                                    AddOrderAdapterMobile mAdapter, List<OrderDetail> listRemoveItem) {
        OrderDetail itemSelected = wrapperToDelete.getOrderDetail();
        if (itemSelected.getEOrderDetailStatus() == OrderDetailStatus.NOT_SEND) {

            if (itemSelected.getParentID() != null) {
                parentWrapper.getListChild().remove(itemSelected);
                updateParentServedStatus(parentWrapper);

            } else {
                // xoa mon
                mAdapter.getData().remove(position);
            }

            // mon khong gui bep thi cho xoa bt
            listRemoveItem.add(itemSelected);
            // The line's children are added to listRemoveItem with it.
            if (wrapperToDelete.getListChild() != null) {
                listRemoveItem.addAll(wrapperToDelete.getListChild());
            }

            int posRemove = mAdapter.indexOfPromotionChild(mAdapter.getAllDetails(), itemSelected);
            if (posRemove != -1) {
                mAdapter.delete(posRemove);
            }

            mAdapter.notifyDataSetChanged();
            mAdapter.refreshAfterChange();
        } else {
            openCancelDialog(context, parentWrapper, wrapperToDelete, position, false, mAdapter);
        }
    }

    /**
     * For a NOT_SEND line, the quantity is cut to what was already served, and the line is marked
     * SERVED with nothing pending; an OTHER_DIFFERENT amount is recomputed. Example: quantity 4,
     * served 1 gives quantity 1, SERVED. A line in any other status opens the cancel dialog in
     * partial mode.
     */
    private void serveOrderItem(Context context,
                                OrderDetailWrapper parentWrapper,
                                OrderDetailWrapper wrapperToDelete,
                                int position,
                                AddOrderAdapterMobile mAdapter) {
        OrderDetail itemSelected = wrapperToDelete.getOrderDetail();
        if (itemSelected.getEOrderDetailStatus() == OrderDetailStatus.NOT_SEND) {
            itemSelected.setEOrderDetailStatus(OrderDetailStatus.SERVED);
            itemSelected.setQuantity(itemSelected.getServedQuantity());
            itemSelected.setServedQuantityNotYet(0d);

            if (itemSelected.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT) {
                itemSelected.setAmount(itemSelected.getQuantity() * itemSelected.getPrice());
            }

            // combo
            if (wrapperToDelete.getListChild() != null) {
                // Children copy the parent's served and total quantities instead of keeping their
                // own.
                for (OrderDetail child : wrapperToDelete.getListChild()) {
                    child.setEOrderDetailStatus(OrderDetailStatus.SERVED);
                    child.setServedQuantity(itemSelected.getServedQuantity());
                    child.setQuantity(itemSelected.getQuantity());
                    child.setServedQuantityNotYet(0d);
                }
            }

            if (itemSelected.getParentID() != null) {
                updateParentServedStatus(parentWrapper);
            }

            int posRemove = mAdapter.indexOfPromotionChild(mAdapter.getAllDetails(), itemSelected);

            if (posRemove != -1) {
                mAdapter.delete(posRemove);
            }

            mAdapter.refreshAfterChange();
        } else {
            openCancelDialog(context, parentWrapper, wrapperToDelete, position, true, mAdapter);
        }
    }

    /**
     * Chooses the path for a line: one that is partly served, with some quantity served and some
     * still pending, goes through serveOrderItem; any other goes through removeOrDeleteItem.
     * Example: quantity 3, served 1, pending 2 takes the serve path. Errors are logged.
     */
    public void removeOrServeItem(Context context,
                                  OrderDetailWrapper parentWrapper,
                                  OrderDetailWrapper wrapperToDelete,
                                  int position,
                                  AddOrderAdapterMobile mAdapter, List<OrderDetail> listRemoveItem) {
        try {
            OrderDetail itemSelected = wrapperToDelete.getOrderDetail();
            if (itemSelected.getServedQuantityNotYet() > 0
                    && itemSelected.getServedQuantity() > 0) {
                serveOrderItem(context, parentWrapper, wrapperToDelete, position, mAdapter);
            } else {
                removeOrDeleteItem(context, parentWrapper, wrapperToDelete, position, mAdapter, listRemoveItem);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * True when the parent or any child has a served quantity above 0.
     */
    public static boolean hasServedItem(OrderDetailWrapper wrapper) {
        if (wrapper.getOrderDetail().getServedQuantity() > 0) {
            return true;
        }

        if (wrapper.getListChild() != null && wrapper.getListChild().size() > 0) {
            for (OrderDetail c : wrapper.getListChild()) {
                if (c.getServedQuantity() > 0) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * True when no line apart from OTHER items is NOT_SEND, SENT, PROCESSING or RETURNED. An empty
     * list gives true.
     */
    public static boolean hasNoPendingDetails(List<OrderDetail> details) {
        for (OrderDetail detail : details) {
            if (detail.getEInventoryItemType() == InventoryItemType.OTHER)
                continue;
            if (detail.getEOrderDetailStatus() == OrderDetailStatus.NOT_SEND
                    || detail.getEOrderDetailStatus() == OrderDetailStatus.SENT
                    || detail.getEOrderDetailStatus() == OrderDetailStatus.PROCESSING
                    || detail.getEOrderDetailStatus() == OrderDetailStatus.RETURNED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Adds the merged orders' deposits to the target order. When the target has no deposit
     * reference, it takes the first non-empty one among them. Example: 100 + 50 + 0 gives 150.
     * Null or empty mergedOrders keeps the target's own amount.
     */
    public static void mergeDepositAmount(Order order, List<Order> mergedOrders) {
        double depositAmount = order.getDepositAmount();
        if (mergedOrders != null && mergedOrders.size() > 0) {
            for (Order mergedOrder : mergedOrders) {
                depositAmount += mergedOrder.getDepositAmount();
                if (MISACommon.isNullOrEmpty(order.getDepositRefID()) && !MISACommon.isNullOrEmpty(mergedOrder.getDepositRefID())) {
                    order.setDepositRefID(mergedOrder.getDepositRefID());
                }
            }
        }
        order.setDepositAmount(depositAmount);
    }

    /**
     * Turns a stored booking into a new order on the add-order screen. The booking becomes an
     * Order, its lines get new IDs, ADD mode and the order's ID, and its table references are
     * copied as new rows pointing at the order. Nothing opens when the booking is not found
     * locally, and errors are logged.
     */
    public static void openReceiveBookingOrder(Activity activity, OrderWrapper orderWrapper, EnumEventType.EnumOrderEventType eventType) {
        try {
            List<Booking> bookings = SQLiteBookingBL.getInstance()
                    .getBookingByBookingID(orderWrapper.getBooking().getBookingID());
            if (bookings != null && bookings.size() > 0) {
                try {
                    Order order = OrderConverter.toOrderFromBooking(bookings.get(0));
                    List<OrderDetail> details = SQLiteBookingBL.getInstance()
                            .getOrderDetailByBookingIDForReceiveTable(orderWrapper.getBooking().getBookingID());
                    // Starts empty, so a child line that comes before any parent line gets an
                    // empty ParentID.
                    String parentID = "";
                    double totalAmount = 0;
                    for (OrderDetail detail : details) {
                        detail.setOrderDetailID(MISACommon.generateUuid());
                        detail.setEEditMode(EditMode.ADD);
                        detail.setOrderID(order.getOrderID());
                        detail.setConvertFromBooking(true);
                        // The pending quantity is ordered minus served, e.g. 3 ordered and 1
                        // served gives 2.
                        detail.setServedQuantityNotYet(detail.getQuantity() - detail.getServedQuantity());
                        // The total is summed before time-based lines are reset below, so their
                        // booked amount still counts.
                        totalAmount += detail.getQuantity() * detail.getUnitPrice();
                        // món con gắn với ID mới của món cha đứng trước
                        if (detail.getParentID() != null) {
                            detail.setParentID(parentID);
                        } else {
                            parentID = detail.getOrderDetailID();
                        }
                        // Time-based items start their check-in now, with zero quantity and
                        // prices.
                        if (detail.isItemByTime()) {
                            detail.setCheckIn(MISACommon.normalizeDate(MISACommon.getCurrentDate()));
                            detail.setQuantity(0);
                            detail.setPrice(0);
                            detail.setUnitPrice(0);
                        }
                    }
                    // The total is rounded by MISACommon.roundAmount.
                    order.setTotalAmount(MISACommon.roundAmount(totalAmount));
                    order.setInventoryItemUnitPriceIncludedVAT(PermissionManager.getInstance().isInventoryPriceAfterOrIncludedVat());
                    List<DinningTableReference> references = SQLiteBookingBL.getInstance()
                            .getDinningTableReferenceByOrderID(orderWrapper.getBooking().getBookingID());
                    // Each reference gets a new ID and points at the new order in ADD mode, so it
                    // is saved as a new row for that order.
                    for (DinningTableReference reference : references) {
                        reference.setDinningTableReferenceID(MISACommon.generateUuid());
                        reference.setRefID(order.getOrderID());
                        reference.setRefType(502);
                        reference.setRefDate(order.getOrderDate());
                        reference.setOrderStatus(order.getOrderStatus());
                        reference.setEEditMode(EditMode.ADD);
                    }
                    // activity must implement IPutContentToFragment; otherwise the cast fails and
                    // the exception is logged.
                    IPutContentToFragment listener = (IPutContentToFragment) activity;
                    AddOrderFragmentMobile addOrderFragment = new AddOrderFragmentMobile();
                    order.setEEditMode(EditMode.ADD);
                    order.setEventType(eventType);
                    addOrderFragment.setOrder(order);
                    addOrderFragment.setBooking(bookings.get(0));
                    addOrderFragment.setOrderDetailWrappers(MobileCommonUtils.groupOrderDetailsByMode(details, true, EditMode.ADD));
                    addOrderFragment.setDinningTableReferences(references);
                    addOrderFragment.setOpenMode(1);
                    listener.putContentToFragment(addOrderFragment);
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }
}
