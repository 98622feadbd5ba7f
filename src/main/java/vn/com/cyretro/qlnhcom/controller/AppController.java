/*
 * Holds app-wide session state in static fields and a singleton that is created on first use, and
 * fills that state from cached user data and stored option rows. refreshUserRole sets currentRole
 * and previousRole from the cached role list, the device type and the login flags. loadOfflineFlag
 * copies the offline flag from the cache. loadDBOptions then rebuilds the shared option values
 * from a list of rows, and it reads currentRole to choose which per-role rows to add and which
 * button-order row applySortOrderMenu loads. Refresh the role and the offline flag before loading
 * options, because otherwise their earlier values are used. A registered listener is told when the
 * time-slot sales-policy setting changes.
 */
package vn.com.cyretro.qlnhcom.controller;

import android.text.TextUtils;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.business.LicenseCacheHelper;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.common.AppConfig;
import vn.com.cyretro.qlnhcom.common.AppConstants;
import vn.com.cyretro.qlnhcom.database.store.SQLiteDBOptionBL;
import vn.com.cyretro.qlnhcom.enums.PrintOrderMethod;
import vn.com.cyretro.qlnhcom.enums.UserRole;
import vn.com.cyretro.qlnhcom.enums.OrderButtonType;
import vn.com.cyretro.qlnhcom.enums.LoginRoleType;
import vn.com.cyretro.qlnhcom.mobile.entities.CommonEnum;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.EmployeeBase;
import vn.com.cyretro.qlnhcom.object.CurrencyConverterModel;
import vn.com.cyretro.qlnhcom.object.DBOption;
import vn.com.cyretro.qlnhcom.object.DBOptionValues;
import vn.com.cyretro.qlnhcom.object.InvoiceCampuchiaSettingInfo;
import vn.com.cyretro.qlnhcom.object.LicenseCache;
import vn.com.cyretro.qlnhcom.object.PrintOrderDataSettingCache;
import vn.com.cyretro.qlnhcom.sync.entites.UserInfo;

public class AppController {
    /**
     * Created by the first getInstance call and reused after that. The listener and the
     * option-loading methods belong to this object, while the role and flag state is static.
     */
    private static AppController instance;
    /**
     * Set by setListener and cleared by clearListener. While it is null, loadDBOptions does not
     * raise onChangedTimeSlot and does not check the cached print-order setting.
     */
    private OnChangedAppController listener;
    public static EmployeeBase employee;
    public static long lastUpdateTime;
    /**
     * Both fields start as ORDER. The chained assignment sets currentRole before its own
     * declaration, and that declaration has no initializer, so it does not reset the value.
     * refreshUserRole reassigns both fields. currentRole then selects the Order or Cashier variant
     * of stored rows in applySortOrderMenu and loadDBOptions.
     */
    public static LoginRoleType previousRole = currentRole = LoginRoleType.ORDER, currentRole;
    public static boolean isTabletMode = false;
    /**
     * Recomputed from the cached role list on every refreshUserRole that gets past parsing. It
     * keeps its last value if parsing throws.
     */
    public static boolean hasManageMenuRole = false;
    public static boolean isOptionEnabledA = true, isOptionEnabledB = true;
    /**
     * Backing value for isShiftOpened and setShiftOpened. Only those two methods touch it here.
     */
    private static boolean isFlagJ = false;
    /**
     * Backing value for setSingleArea and isFlagKSet. Only those two methods touch it here.
     */
    private static boolean isFlagK = false;
    /**
     * Copied from the cache by loadOfflineFlag. applySortOrderMenu reads this field and not the
     * cache, so the cached value takes effect there only after loadOfflineFlag has run.
     */
    public static boolean isConnectServerOffline = false;
    /**
     * Time in milliseconds when the sync error toast was last shown; the toast is throttled
     * against it.
     */
    public static long lastSyncToastTime;
    public static boolean isHideZeroPriceSetting = false;

    /**
     * Adds the default buttons that are missing from the saved button order.
     *
     * @return true if the option value was changed
     */
    private boolean applyDefaultOptionValues(DBOption dbOption) {
        // The value is a semicolon-separated list of button codes. Example for an ORDER_PAYMENT
        // role with value "2;16": no "1" is found, so the value becomes "1;2;16". "16" is present,
        // so nothing more is added unless the draft-bill code is missing and the permission check
        // passes, in which case that code is appended at the end.
        String value = dbOption.getOptionValue();
        String[] arr;
        boolean isValueChanged = false;
        // All three checks scan this array, which is split from the original value, so codes added
        // during this call do not affect the later checks.
        arr = value.split(";");
        // Only the ORDER_PAYMENT role has code "1" forced in, and it is placed at the front rather
        // than the end.
        if (currentRole == LoginRoleType.ORDER_PAYMENT) {
            // receive money button
            boolean canReceiptMoney = false;
            for (String item : arr) {
                if (TextUtils.equals(item, "1")) {
                    canReceiptMoney = true;
                    break;
                }
            }
            if (!canReceiptMoney) {
                dbOption.setOptionValue("1;" + value);
                isValueChanged = true;
            }
        }
        boolean hasRequestMakeDish = false;
        boolean hasRequest5Food = false;
        // Matches are exact string comparisons, so a code stored with spaces around it, such as "
        // 16", counts as missing and is appended again.
        for (String item : arr) {
            if (TextUtils.equals(item, "16")) {
                hasRequestMakeDish = true;
            }
            if (TextUtils.equals(item, String.valueOf(OrderButtonType.REQUEST_DRAFT_BILL_5FOOD.getValue()))) {
                hasRequest5Food = true;
            }
        }
        if (!hasRequestMakeDish) {
            // Reads the current option value rather than the original, so a "1" prefix added above
            // is kept.
            dbOption.setOptionValue(dbOption.getOptionValue() + ";16");
            isValueChanged = true;
        }
        // The draft-bill button is added only for ORDER and ORDER_PAYMENT, and only when
        // PermissionManager reports the feature as published. Otherwise a missing code is left
        // missing.
        if (currentRole == LoginRoleType.ORDER || currentRole == LoginRoleType.ORDER_PAYMENT) {
            if (!hasRequest5Food && PermissionManager.getInstance().isPublish5FoodOrMembership()) {
                dbOption.setOptionValue(dbOption.getOptionValue() + ";" + OrderButtonType.REQUEST_DRAFT_BILL_5FOOD.getValue());
                isValueChanged = true;
            }
        }
        // The caller saves the option only when this is true, so an unchanged list causes no
        // database write.
        return isValueChanged;
    }

    /**
     * Parses the JSON list and keeps only active entries with a positive exchange rate. Returns
     * null when parsing throws or yields a null or empty list. It can return an empty list when
     * every entry is filtered out. Example: with three entries, where the second is inactive and
     * the third has rate 0, a one-element list is left.
     */
    private List<CurrencyConverterModel> parseCurrencyConverters(String str) {
        try {
            List<CurrencyConverterModel> list = GsonHelper.parseList(str, CurrencyConverterModel.class);
            if (list != null && list.size() > 0) {
                // Walks backwards so that removing index i does not shift entries that have not
                // been checked yet.
                for (int i = list.size() - 1; i >= 0; i--) {
                    if (!list.get(i).isActive() || list.get(i).getExchangeRate() <= 0) {
                        // inactive currencies and invalid rates are dropped
                        list.remove(i);
                    }
                }
                // The same list object that was parsed is returned, already filtered in place.
                return list;
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        return null;
    }

    /**
     * Creates the instance on the first call and returns that same object afterwards, so every
     * caller shares the listener set on it.
     */
    public static AppController getInstance() {
        if (instance == null) {
            instance = new AppController();
        }
        return instance;
    }

    /**
     * Example on a tablet with role list "<cashier>;<order-can-receive>", where the cached login
     * type is -1 and the user is neither receptionist nor weighting. The cashier code makes
     * currentRole CASHIER. The second code copies CASHIER into previousRole and leaves currentRole
     * as CASHIER. With the two codes reversed, previousRole ends as ORDER and currentRole as
     * CASHIER.
     */
    public static void refreshUserRole() {
        try {
            String userInfo = CukcukCache.getInstance().getString("Cache_UserInfo");
            // The role list is a semicolon-separated string of numeric codes. If the cached user
            // info is missing or malformed, this line throws and the catch logs it, which leaves
            // both roles and hasManageMenuRole at their old values.
            String[] arrRole = GsonHelper.getGson().fromJson(userInfo, UserInfo.class).getListRole().trim().split(";");
            // Both roles are reset to ORDER before any branch runs, so a role from an earlier call
            // does not carry over.
            currentRole = previousRole = LoginRoleType.ORDER;
            // A boolean resource tells tablets from phones. Several branches below give a tablet a
            // cashier or admin role and a phone ORDER_PAYMENT instead.
            boolean isTab = MyApplication.getAppContext().getResources().getBoolean(R.bool.isTab);
            boolean isOffline = CukcukCache.getInstance().getBooleanOrDefault("Is_ConnectServerOffline", false);
            // When a login type is cached and the device is online, the role comes only from the
            // cached UserRole value and previousRole stays ORDER. The role list is not scanned in
            // this case.
            if (CukcukCache.getInstance().getInt("Cache_LoginType") != -1 && !isOffline) {
                previousRole = currentRole;
                if (isReceptionistRole()) {
                    currentRole = LoginRoleType.RECEPTIONLIST;
                } else if (isWeightingRole()) {
                    currentRole = LoginRoleType.WEIGHTING_STAFF;
                } else {
                    currentRole = LoginRoleType.ORDER;
                }
            } else if (isReceptionistRole()) {
                previousRole = currentRole = LoginRoleType.RECEPTIONLIST;
            } else if (isWeightingRole()) {
                previousRole = currentRole = LoginRoleType.WEIGHTING_STAFF;
            } else {
                // Codes are scanned in list order and each match overwrites the result, so the
                // order of codes matters. A cashier code moves the current role into previousRole.
                // A manager-type code ends the scan. On a tablet, an order-can-receive code sets
                // ORDER unless the role just saved as previous was CASHIER.
                for (String roleStr : arrRole) {
                    if (TextUtils.equals(roleStr.trim(), String.valueOf(UserRole.CASHIER.getValue()))) {
                        previousRole = currentRole;
                        if (isTab) {
                            currentRole = LoginRoleType.CASHIER;
                        } else {
                            currentRole = LoginRoleType.ORDER_PAYMENT;
                        }
                        // Skips the manager and order-can-receive tests for this code only; the
                        // scan goes on with the next code.
                        continue;
                    }
                    // Every manager-type code is compared after trimming, like the others.
                    if (TextUtils.equals(roleStr.trim(), String.valueOf(UserRole.QL.getValue()))
                            || TextUtils.equals(roleStr.trim(), String.valueOf(UserRole.SUPERVISOR.getValue()))
                            || TextUtils.equals(roleStr.trim(), String.valueOf(UserRole.ADMIN.getValue()))
                            || TextUtils.equals(roleStr.trim(), String.valueOf(UserRole.QLCHUOI.getValue()))) {
                        // previousRole becomes ADMIN on both device types, while currentRole is
                        // ADMIN only on a tablet.
                        previousRole = LoginRoleType.ADMIN;
                        if (isTab) {
                            currentRole = LoginRoleType.ADMIN;
                        } else {
                            currentRole = LoginRoleType.ORDER_PAYMENT;
                        }
                        // Ends the scan, so any code after a manager-type code, including a later
                        // cashier code, has no effect.
                        break;
                    }
                    if (TextUtils.equals(roleStr.trim(), String.valueOf(UserRole.OrderCanReceiveMoney.getValue()))) {
                        previousRole = currentRole;
                        if (isTab) {
                            // Keeps CASHIER when an earlier cashier code set it; any other tablet
                            // role becomes ORDER.
                            if (previousRole != LoginRoleType.CASHIER) {
                                currentRole = LoginRoleType.ORDER;
                            }
                        } else {
                            currentRole = LoginRoleType.ORDER_PAYMENT;
                        }
                    }
                }
            }
            // whether the user may manage the menu
            for (String roleStr : arrRole) {
                // Each non-matching code writes false, and a match writes true and stops the loop,
                // so the result is true exactly when some code matches. split always returns at
                // least one element, so the field is always rewritten here.
                if (TextUtils.equals(roleStr.trim(), String.valueOf(UserRole.MANAGE_MENU.getValue()))) {
                    hasManageMenuRole = true;
                    break;
                } else {
                    hasManageMenuRole = false;
                }
            }
            // When the cache returns false for the order key, both roles are forced back to ORDER,
            // overriding every branch above. The menu-role flag set just before is not affected.
            if (!CukcukCache.getInstance().getBoolean(AppConfig.cachedOrderKey)) {
                previousRole = currentRole = LoginRoleType.ORDER;
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    public static boolean isShiftOpened() {
        return isFlagJ;
    }

    /**
     * Needs both the POC flag and the feature4k setting cached as true. If the suggest-inventory
     * flag is also on, the assistant setting decides and defaults to true; otherwise the result is
     * true. With all three flags on and neither setting stored, this returns true while
     * isSuggestInventoryEnabled returns false.
     */
    public static boolean isPocEnabled() {
        if (CukcukCache.getInstance().getBooleanOrDefault("CACHED_ENABLE_POC", false)) {
            if (CukcukCache.getInstance().getBooleanOrDefault(AppConstants.feature4kSettingKey, false)) {
                if (CukcukCache.getInstance().getBooleanOrDefault("CACHED_ENABLE_SUGGEST_INVENTORY", false)) {
                    return CukcukCache.getInstance().getBooleanOrDefault(AppConstants.assistantSettingKey, true);
                }
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Same structure as isPocEnabled with the POC and suggest-inventory flags swapped. When both
     * are on, this method's own setting decides.
     */
    public static boolean isSuggestInventoryEnabled() {
        if (CukcukCache.getInstance().getBooleanOrDefault("CACHED_ENABLE_SUGGEST_INVENTORY", false)) {
            if (CukcukCache.getInstance().getBooleanOrDefault(AppConstants.feature4kSettingKey, false)) {
                if (CukcukCache.getInstance().getBooleanOrDefault("CACHED_ENABLE_POC", false)) {
                    // off by default when POC is also enabled
                    return CukcukCache.getInstance().getBooleanOrDefault(AppConstants.suggestInventorySettingKey, false);
                }
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Scans the cached role list for the code 30, so "12;30" matches. Codes are not trimmed, so
     * "12; 30" does not match. If the cached user info is missing or malformed, the exception
     * reaches the caller because there is no catch here.
     */
    public static boolean hasRole30() {
        String userInfo = CukcukCache.getInstance().getString("Cache_UserInfo");
        String[] arrRole = GsonHelper.getGson().fromJson(userInfo, UserInfo.class).getListRole().trim().split(";");
        boolean hasRole = false;
        for (String roleStr : arrRole) {
            if (roleStr.equalsIgnoreCase("30")) {
                hasRole = true;
                break;
            }
        }
        return hasRole;
    }

    public static boolean isFlagKSet() {
        return isFlagK;
    }

    /**
     * Returns true only when the list has the reception code and none of the cashier or
     * manager-type codes. The first loop rejects those codes wherever they appear, so
     * "<reception>;<cashier>" gives false. As in hasRole30, codes are compared untrimmed and parse
     * errors reach the caller.
     */
    public static boolean isReceptionOnlyRole() {
        String userInfo = CukcukCache.getInstance().getString("Cache_UserInfo");
        String[] arrRole = GsonHelper.getGson().fromJson(userInfo, UserInfo.class).getListRole().trim().split(";");
        for (String roleStr : arrRole) {
            if (roleStr.equalsIgnoreCase(String.valueOf(UserRole.CASHIER.getValue()))
                    || roleStr.equalsIgnoreCase(String.valueOf(UserRole.QL.getValue()))
                    || roleStr.equalsIgnoreCase(String.valueOf(UserRole.SUPERVISOR.getValue()))
                    || roleStr.equalsIgnoreCase(String.valueOf(UserRole.ADMIN.getValue()))
                    || roleStr.equalsIgnoreCase(String.valueOf(UserRole.QLCHUOI.getValue()))) {
                return false;
            }
        }
        for (String roleStr : arrRole) {
            if (roleStr.equalsIgnoreCase(String.valueOf(UserRole.RECEPTION.getValue()))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks whether the cached user role is the receptionist role.
     */
    public static boolean isReceptionistRole() {
        // Reads the numeric UserRole cache entry, not the role-list string that the other checks
        // parse.
        return CukcukCache.getInstance().getInt("UserRole") == CommonEnum.Role.Role_Receptionist.getValue();
    }

    /**
     * Checks whether the cached user role is the weighting staff role.
     */
    public static boolean isWeightingRole() {
        return CukcukCache.getInstance().getInt("UserRole") == CommonEnum.Role.Role_Weighting.getValue();
    }

    public static void setShiftOpened(boolean bol) {
        isFlagJ = bol;
    }

    public static void setSingleArea(boolean bol) {
        isFlagK = bol;
    }

    /**
     * Applies the saved button order of the menu.
     */
    private void applySortOrderMenu() {
        try {
            DBOption dbOption;
            // The Cashier variant is chosen only when the login-type check returns true or the
            // device is offline, and the role is neither ORDER nor ORDER_PAYMENT. Every other
            // case, including ADMIN with a login type set, uses the Order variant.
            if (MISACommon.isLoginTypeUnset() || isConnectServerOffline) {
                if (currentRole == LoginRoleType.ORDER || currentRole == LoginRoleType.ORDER_PAYMENT) {
                    dbOption = SQLiteDBOptionBL.getInstance().getDBOptionByOptionIDNotBranch("SortOrderMenuMobileOrder");
                } else {
                    dbOption = SQLiteDBOptionBL.getInstance().getDBOptionByOptionIDNotBranch("SortOrderMenuMobileCashier");
                }
            } else {
                dbOption = SQLiteDBOptionBL.getInstance().getDBOptionByOptionIDNotBranch("SortOrderMenuMobileOrder");
            }
            // With no stored row, a placeholder with a fixed ID and no value is used, and nothing
            // is saved. A stored row first gets its missing default buttons and is written back
            // only if that changed it.
            if (dbOption == null) {
                dbOption = new DBOption();
                dbOption.setDBOptionID("NotSetButtonOrder");
            } else {
                if (applyDefaultOptionValues(dbOption)) {
                    SQLiteDBOptionBL.getInstance().saveDBOption(dbOption);
                }
            }
            // The button layout is rebuilt only when no option is loaded yet or when the value
            // text differs. Repeated calls with the same stored value therefore leave the loaded
            // buttons as they are.
            if (MISACommon.dbOption == null) {
                MISACommon.dbOption = dbOption;
                MISACommon.loadOrderMenuButtons(MyApplication.getAppContext(), MISACommon.dbOption);
            } else if (!TextUtils.equals(MISACommon.dbOption.getOptionValue(), dbOption.getOptionValue())) {
                MISACommon.dbOption = dbOption;
                MISACommon.loadOrderMenuButtons(MyApplication.getAppContext(), MISACommon.dbOption);
            }
        } catch (Exception ex) {
            // Any error, such as a null value reaching the split in applyDefaultOptionValues, is
            // logged and leaves the buttons loaded earlier in place.
            MISACommon.logException(ex);
        }
    }

    /**
     * Reads the same cache key that refreshUserRole checks. Call it before loadDBOptions so that
     * applySortOrderMenu sees the current offline state.
     */
    public static void loadOfflineFlag() {
        isConnectServerOffline = CukcukCache.getInstance().getBooleanOrDefault("Is_ConnectServerOffline", false);
    }

    public void clearListener() {
        listener = null;
    }

    /**
     * Returns false when the license cache or its data is absent, or when reading it throws, so a
     * missing license counts as not trial.
     */
    public boolean isTrialLicense() {
        try {
            LicenseCache licenseCache = LicenseCacheHelper.getLicenseCache();
            if (licenseCache != null && licenseCache.getData() != null) {
                return licenseCache.getData().checkIsTrial();
            }
            return false;
        } catch (Exception ex) {
            MISACommon.logException(ex);
            return false;
        }
    }

    /**
     * A single callback, raised by loadDBOptions after its loop when the time-slot sales-policy
     * flag differs from the previous load.
     */
    public interface OnChangedAppController {

        void onChangedTimeSlot();
    }

    public void setListener(OnChangedAppController listener) {
        this.listener = listener;
    }

    /**
     * Parser DBOption
     */
    public void loadDBOptions(List<DBOption> dbOptions) {
        try {
            // A null list skips this whole block, but the button order is still applied and setup
            // is still marked done. The caller's list is also changed: up to three per-user rows
            // are appended to it, so the list must be mutable and the caller will see those rows
            // afterwards.
            if (dbOptions != null) {
                boolean hasBarIDSendOrder = false;
                // These three rows are fetched by ID without branch filtering and appended after
                // the caller's rows, so they are processed last. Their branches below take effect
                // only when the row's user ID equals the current user ID.
                DBOption optionAutoSendKitchenBarWhenCheckout = SQLiteDBOptionBL.getInstance().getDBOptionByOptionIDNotBranch("AutoSendKitchenBarWhenCheckout");
                DBOption dboptionOrderDetailMenuSetting = SQLiteDBOptionBL.getInstance().getDBOptionByOptionIDNotBranch("OrderDetailMenuSetting");
                DBOption dboptionVisibleOrderFunctionInOrderListSetting;
                // The role decides which variant of the visible-functions row is fetched; the
                // branch below accepts either ID.
                if (currentRole == LoginRoleType.ORDER || currentRole == LoginRoleType.ORDER_PAYMENT) {
                    dboptionVisibleOrderFunctionInOrderListSetting = SQLiteDBOptionBL.getInstance().getDBOptionByOptionIDNotBranch("VisibleOrderFunctionInOrderListSettingOrder");
                } else {
                    dboptionVisibleOrderFunctionInOrderListSetting = SQLiteDBOptionBL.getInstance().getDBOptionByOptionIDNotBranch("VisibleOrderFunctionInOrderListSettingCashier");
                }
                if (optionAutoSendKitchenBarWhenCheckout != null) {
                    dbOptions.add(optionAutoSendKitchenBarWhenCheckout);
                }
                if (dboptionOrderDetailMenuSetting != null) {
                    dbOptions.add(dboptionOrderDetailMenuSetting);
                }
                if (dboptionVisibleOrderFunctionInOrderListSetting != null) {
                    dbOptions.add(dboptionVisibleOrderFunctionInOrderListSetting);
                }
                DBOptionValues previousOptionValues = MISACommon.dbOptionValues;
                // A new values object replaces the shared one, so any option missing from this
                // list goes back to the object's default instead of keeping its last value.
                // Example: if the previous list had VATRate 10 and this list has no VATRate row,
                // the rate returns to its default.
                MISACommon.dbOptionValues = new DBOptionValues();
                if (previousOptionValues == null) {
                    previousOptionValues = MISACommon.dbOptionValues;
                }
                // Read before the loop so it can be compared with a second reading taken after the
                // options are applied.
                boolean allowMutilServe = PermissionManager.getInstance().canServeMultiDishes();
                boolean isChangedTimeSlot = false;
                // Each row is matched by exact option ID through one else-if chain, so only the
                // first matching branch runs, and rows with unknown IDs are skipped. Flags are
                // true only for the exact text "1", so "true", " 1" or null give false. If an ID
                // appears twice, the later row's value wins.
                for (DBOption option : dbOptions) {
                    String dboptionID = option.getOptionID();
                    String optionValue = option.getOptionValue();
                    String optionUserId = option.getUserID();
                    // Read for every row; it feeds the user-ID checks on the three per-user rows.
                    String userId = MISACommon.getUserId();
                    if (dboptionID.equals("RestaurantType")) {
                        // Integer.parseInt throws on an empty or non-numeric value. The outer
                        // catch then logs the error, and the remaining rows, the steps after the
                        // loop and applySortOrderMenu are all skipped, so the new values object is
                        // only partly filled.
                        MISACommon.dbOptionValues.setRestaurantType(Integer.parseInt(optionValue));
                    } else if (dboptionID.equals("AllowMergeTable")) {
                        MISACommon.dbOptionValues.setOptionAllowMergeTable(TextUtils.equals(optionValue, "1"));
                    } else if (dboptionID.equals("IsManageTable")) {
                        // nothing to apply
                    } else if (dboptionID.equals("RequiredSelectTableWhenOD")) {
                        MISACommon.dbOptionValues.setRequiredSelectTableWhenOD(TextUtils.equals(optionValue, "1"));
                    } else if (dboptionID.equals("IsApplySalePolicyByTimeSlot")) {
                        boolean isApply = TextUtils.equals(optionValue, "1");
                        // This compares against the previous load, or the default on the first
                        // load. A change raises onChangedTimeSlot after the loop.
                        if (previousOptionValues.isApplySalePolicyByTimeSlot() != isApply) {
                            isChangedTimeSlot = true;
                        }
                        MISACommon.dbOptionValues.setApplySalePolicyByTimeSlot(isApply);
                    } else if (dboptionID.equals("GeneralDecimalSeparator")) {
                        if (!TextUtils.isEmpty(optionValue)) {
                            // Only the first character is used, so ", " sets a comma. These
                            // separators are stored on the shared format symbols and not on the
                            // new values object, so they keep their last value when the option is
                            // missing or empty.
                            MISACommon.decimalFormatSymbols.setDecimalSeparator(optionValue.charAt(0));
                        }
                    } else if (dboptionID.equals("GeneralGroupSeparator")) {
                        if (!TextUtils.isEmpty(optionValue)) {
                            MISACommon.decimalFormatSymbols.setGroupingSeparator(optionValue.charAt(0));
                        }
                    } else if (dboptionID.equals("UnitPriceDecimalDigits")) {
                        MISACommon.dbOptionValues.setUnitPriceDecimalDigits(MISACommon.parseIntSimple(optionValue));
                    } else if (dboptionID.equals("QuantityDecimalDigits")) {
                        MISACommon.dbOptionValues.setQuantityDecimalDigits(MISACommon.parseIntSimple(optionValue));
                    } else if (dboptionID.equals("AmountDecimalDigits")) {
                        MISACommon.dbOptionValues.setAmountDecimalDigits(MISACommon.parseIntSimple(optionValue));
                    } else if (dboptionID.equals("NumberNegativePattern")) {
                        MISACommon.dbOptionValues.setNumberNegativePattern(MISACommon.parseIntSimple(optionValue));
                    } else if (dboptionID.equals("CoefficientDecimalDigits")) {
                        MISACommon.dbOptionValues.setCoefficientDecimalDigits(MISACommon.parseIntSimple(optionValue));
                    } else if (dboptionID.equals("Denomination")) {
                        MISACommon.dbOptionValues.setDenomination(optionValue);
                    } else if (dboptionID.equals("PrintFootterDraft")) {
                        MISACommon.dbOptionValues.setPrintFooter(optionValue);
                    } else if (dboptionID.equals("RestaurantAddress")) {
                        MISACommon.dbOptionValues.setRestaurantAddress(optionValue);
                    } else if (dboptionID.equals("RestaurantTel")) {
                        MISACommon.dbOptionValues.setRestaurantTel(optionValue);
                    } else if (dboptionID.equals("SymbolCurrency")) {
                        MISACommon.dbOptionValues.setSymbolCurrency(optionValue);
                    } else if (dboptionID.equals("VATForShip")) {
                        MISACommon.dbOptionValues.setVATForShip(TextUtils.equals(optionValue, "1"));
                    } else if (dboptionID.equals("HasVATRate")) {
                        MISACommon.dbOptionValues.setHasVATRate(TextUtils.equals(optionValue, "1"));
                    } else if (dboptionID.equals("HasVATRateWhenRequire")) {
                        MISACommon.dbOptionValues.setHasVATRateWhenRequire(TextUtils.equals(optionValue, "1"));
                    } else if (dboptionID.equals("HasServiceRate")) {
                        MISACommon.dbOptionValues.setHasServiceRate(TextUtils.equals(optionValue, "1"));
                    } else if (dboptionID.equals("ServiceRate")) {
                        // Parsed like the other decimal options, so a bad value does not abort the
                        // load.
                        MISACommon.dbOptionValues.setServiceRate(MISACommon.parseDoubleSimple(optionValue));
                    } else if (dboptionID.equals("AmountService")) {
                        MISACommon.dbOptionValues.setAmountService(MISACommon.parseDoubleSimple(optionValue));
                    } else if (dboptionID.equals("HasAmountService")) {
                        MISACommon.dbOptionValues.setHasAmountService(TextUtils.equals(optionValue, "1"));
                    } else if (dboptionID.equals("VATRate")) {
                        MISACommon.dbOptionValues.setVATRate(MISACommon.parseDoubleSimple(optionValue));
                    } else if (dboptionID.equals("HasCalcServiceWhenRequire")) {
                        MISACommon.dbOptionValues.setHasCalcServiceWhenRequire(TextUtils.equals(optionValue, "1"));
                    } else if (dboptionID.equals("IsUsedPaymentTypeByDebit")) {
                        MISACommon.dbOptionValues.setUsedPaymentTypeByDebit(TextUtils.equals(optionValue, "1"));
                    } else if (dboptionID.equals("IsUsedPaymentTypeByCard")) {
                        MISACommon.dbOptionValues.setUsedPaymentTypeByCard(TextUtils.equals(optionValue, "1"));
                    } else if (dboptionID.equals("IsUsedPaymentTypeByVoucher")) {
                        MISACommon.dbOptionValues.setUsedPaymentTypeByVoucher(TextUtils.equals(optionValue, "1"));
                    } else if (dboptionID.equals("IsUsedPaymentTypeByCash")) {
                        MISACommon.dbOptionValues.setUsedPaymentTypeByCash(TextUtils.equals(optionValue, "1"));
                    } else if (dboptionID.equals("HasCalcService")) {
                        MISACommon.dbOptionValues.setHasCalcService(TextUtils.equals(optionValue, "1"));
                    } else if (dboptionID.equals("DisplayMemberCardNo")) {
                        MISACommon.dbOptionValues.setDisplayMemberCardNo(TextUtils.equals(optionValue, "1"));
                    } else if (dboptionID.equals("AllowCashierDiscountOrInviteDish")) {
                        MISACommon.dbOptionValues.setAllowCashierDiscountOrInviteDish(TextUtils.equals(optionValue, "1"));
                    } else if (dboptionID.equals("HasPrintSAInvoiceTemporary")) {
                        MISACommon.dbOptionValues.setHasPrintSAInvoiceTemporary(TextUtils.equals(optionValue, "1"));
                    } else if (dboptionID.equals("TimeCustomer")) {
                        MISACommon.dbOptionValues.setTimeCustomer(MISACommon.parseDoubleSimple(optionValue));
                    } else if (dboptionID.equals("DisplayImageMenu")) {
                        MISACommon.dbOptionValues.setDisplayImageMenu(TextUtils.equals(optionValue, "1"));
                    } else if (dboptionID.equals("HasFood")) {
                        // These two rows go to static setters on MenuDataFactory rather than to
                        // the values object, so, like the separators, they are not reset when the
                        // row is absent.
                        MenuDataFactory.setDrinkFirstMode(TextUtils.equals(optionValue, "1"));
                    } else if (dboptionID.equals("HasDrink")) {
                        MenuDataFactory.setCustomMode(TextUtils.equals(optionValue, "1"));
                    } else if (dboptionID.equals("IsUsedAutoInventoryItemCodeByMISA")) {
                        MISACommon.dbOptionValues.setUsedAutoInventoryItemCodeByMISA(TextUtils.equals(optionValue, "1"));
                    } else if (dboptionID.equals("IsRestaurantChain")) {
                        MISACommon.dbOptionValues.setRestaurantChain(TextUtils.equals(optionValue, "1"));
                    } else if (dboptionID.equals("DenominationHasConfig")) {
                        MISACommon.dbOptionValues.setDenominationHasConfig(optionValue);
                    } else if (dboptionID.equals("SortOrderMenuMobile")) {
                        MISACommon.dbOptionValues.setSortOrderMenuMobile(optionValue);
                    } else if (dboptionID.equals("PositionCurrency")) {
                        MISACommon.dbOptionValues.setPositionCurrency(optionValue);
                    } else if (dboptionID.equals("ConfirmAdminWhenCancelOrder")) {
                        MISACommon.dbOptionValues.setConfirmAdminWhenCancelOrder(TextUtils.equals(optionValue, "1"));
                    } else if (dboptionID.equals("IsShowShortDenomination")) {
                        MISACommon.dbOptionValues.setShowShortDenomination(TextUtils.equals(optionValue, "1"));
                    } else if (dboptionID.equals("MainCurrency")) {
                        MISACommon.dbOptionValues.setMainCurrency(optionValue);
                    } else if (dboptionID.equals("ConfirmAdminWhenEditSAInvoice")) {
                        MISACommon.dbOptionValues.setConfirmAdminWhenEditSAInvoice(TextUtils.equals(optionValue, "1"));
                    } else if (dboptionID.equals("ConfirmWhenDecreaseQuanity")) {
                        MISACommon.dbOptionValues.setConfirmWhenDecreaseQuanity(TextUtils.equals(optionValue, "1"));
                    } else if (dboptionID.equals("ConfirmWhenIncreaseQuantity")) {
                        MISACommon.dbOptionValues.setConfirmWhenIncreaseQuantity(TextUtils.equals(optionValue, "1"));
                    } else if (dboptionID.equals("ConfirmWhenChangeTaxFeeVoucher")) {
                        MISACommon.dbOptionValues.setConfirmWhenChangeTaxFeeVoucher(TextUtils.equals(optionValue, "1"));
                    } else if (dboptionID.equals("IsOrganizeByUser")) {
                        MISACommon.dbOptionValues.setOrganizeByUser(TextUtils.equals(optionValue, "1"));
                    } else if (dboptionID.equals("TimeZoneCode")) {
                        MISACommon.dbOptionValues.setTimeZoneCode(optionValue);
                    } else if (dboptionID.equals("TimeZoneValue")) {
                        MISACommon.dbOptionValues.setTimeZoneValue(optionValue);
                    } else if (dboptionID.equals("ZoneID")) {
                        MISACommon.dbOptionValues.setZoneID(optionValue);
                    } else if (dboptionID.equals("ApplyTaxType")) {
                        MISACommon.dbOptionValues.setApplyTaxType(optionValue);
                    } else if (dboptionID.equals("CalTaxForService")) {
                        MISACommon.dbOptionValues.setCalTaxForService(TextUtils.equals(optionValue, "1"));
                    } else if (dboptionID.equals("ConfirmAdminWhenReprintBill")) {
                        MISACommon.dbOptionValues.setConfirmAdminWhenReprintBill(TextUtils.equals(optionValue, "1"));
                    } else if (dboptionID.equals("TaxCode")) {
                        MISACommon.dbOptionValues.setTaxCode(optionValue);
                    } else if (dboptionID.equals("LastCloseBookDateTime")) {
                        MISACommon.dbOptionValues.setLastCloseBookDateTime(optionValue);
                    } else if (dboptionID.equals("RestaurantName")) {
                        MISACommon.dbOptionValues.setRestaurantName(optionValue);
                    } else if (dboptionID.equals("LoginMode")) {
                        MISACommon.dbOptionValues.setLoginMode(optionValue);
                    } else if (dboptionID.equals("IsPublish5Food")) {
                        MISACommon.dbOptionValues.setPublish5Food(TextUtils.equals(optionValue, "1"));
                    } else if (dboptionID.equals("IsPublishCoupon")) {
                        MISACommon.dbOptionValues.setPublishCoupon(TextUtils.equals(optionValue, "1"));
                    } else if (dboptionID.equals("MustCloseShiftRecord")) {
                        MISACommon.dbOptionValues.setMustCloseShiftRecord(TextUtils.equals(optionValue, "1"));
                    } else if (dboptionID.equals("HasOrderHistoryStorage")) {
                        MISACommon.dbOptionValues.setHasOrderHistoryStorage(TextUtils.equals(optionValue, "1"));
                    } else if (dboptionID.equals("OrderHistoryrDay")) {
                        MISACommon.dbOptionValues.setOrderHistoryDay(MISACommon.parseIntSimple(optionValue));
                    } else if (dboptionID.equals("CompanyCode")) {
                        MISACommon.dbOptionValues.setCompanyCode(optionValue);
                    } else if (dboptionID.equals("ValidateDuplicateTableOnCUKCUKServer")) {
                        MISACommon.dbOptionValues.setValidateDuplicateTableOnCUKCUKServer(TextUtils.equals(optionValue, "1"));
                    } else if (dboptionID.equals("IsUseMemberShip5Food")) {
                        MISACommon.dbOptionValues.setUseMemberShip5Food(TextUtils.equals(optionValue, "1"));
                    } else if (dboptionID.equals("InventoryItemUnitPriceIncludedVAT")) {
                        MISACommon.dbOptionValues.setInventoryItemUnitPriceIncludedVAT(TextUtils.equals(optionValue, "1"));
                    } else if (dboptionID.equals("AutoDisplayNoOfPaxWhenSelectTable")) {
                        MISACommon.dbOptionValues.setAutoDisplayNoOfPaxWhenSelectTable(TextUtils.equals(optionValue, "1"));
                    } else if (dboptionID.equals("UsingContinuousSAInvoiceRefNo")) {
                        MISACommon.dbOptionValues.setUsingContinuousSAInvoiceRefNo(TextUtils.equals(optionValue, "1"));
                    } else if (dboptionID.equals("ExchangeCurrency")) {
                        MISACommon.dbOptionValues.setExchangeCurrency(optionValue);
                    } else if (dboptionID.equals("ExchangeAmount")) {
                        MISACommon.dbOptionValues.setExchangeAmount(MISACommon.parseDoubleSimple(optionValue));
                    } else if (dboptionID.equals("ConfirmEditDeleteDeposit")) {
                        MISACommon.dbOptionValues.setConfirmEditDeleteDeposit(TextUtils.equals(optionValue, "1"));
                    } else if (dboptionID.equals("ConfirmWhenCheckOrder")) {
                        MISACommon.dbOptionValues.setConfirmWhenCheckOrder(TextUtils.equals(optionValue, "1"));
                    } else if (dboptionID.equals("PrintKitchenBarCheckOrder")) {
                        MISACommon.dbOptionValues.setPrintKitchenBarCheckOrder(TextUtils.equals(optionValue, "1"));
                    } else if (dboptionID.equals("AllowAdjustPrice")) {
                        MISACommon.dbOptionValues.setAllowAdjustPrice(TextUtils.equals(optionValue, "1"));
                    } else if (dboptionID.equals("IsAllowMutilServeDishNew")) {
                        MISACommon.dbOptionValues.setAllowMutilServeDish(TextUtils.equals(optionValue, "1"));
                    } else if (dboptionID.equals("RequiredNumberOfPeopleWhenCreateOrder")) {
                        MISACommon.dbOptionValues.setRequiredNumberOfPeopleWhenCreateOrder(TextUtils.equals(optionValue, "1"));
                    } else if (dboptionID.equals("AllowDiningList")) {
                        MISACommon.dbOptionValues.setAllowDiningList(TextUtils.equals(optionValue, "1"));
                    } else if (dboptionID.equals("NotShowRevenueForCasher")) {
                        MISACommon.dbOptionValues.setNotShowRevenueForCasher(TextUtils.equals(optionValue, "1"));
                    } else if (dboptionID.equals("FormatTimeOption")) {
                        MISACommon.dbOptionValues.setFormatTimeOption(optionValue);
                    } else if (dboptionID.equals("FormatDateOption")) {
                        MISACommon.dbOptionValues.setFormatDateOption(optionValue);
                    } else if (dboptionID.equals("PrintRestaurantName")) {
                        MISACommon.dbOptionValues.setPrintRestaurantName(optionValue);
                    } else if (dboptionID.equals("PrintTitleOther")) {
                        MISACommon.dbOptionValues.setPrintTitleOther(optionValue);
                    } else if (dboptionID.equals("LanguageCode")) {
                        MISACommon.dbOptionValues.setLanguageCode(optionValue);
                    } else if (dboptionID.equals("IsForceGetOrderWhenConflict")) {
                        MISACommon.dbOptionValues.setForceGetOrderWhenConflict(TextUtils.equals(optionValue, "1"));
                    } else if (dboptionID.equals("IsSaveDataForChangeOrder")) {
                        MISACommon.dbOptionValues.setSaveDataForChangeOrder(TextUtils.equals(optionValue, "1"));
                    } else if (dboptionID.equals("AllowCashierFindAllInvoice")) {
                        MISACommon.dbOptionValues.setAllowCashierFindAllInvoice(TextUtils.equals(optionValue, "1"));
                    } else if (dboptionID.equals("IsSyncReprintHistory")) {
                        MISACommon.dbOptionValues.setSyncReprintHistory(TextUtils.equals(optionValue, "1"));
                    } else if (dboptionID.equals("DisplayOrderThreeDay")) {
                        MISACommon.dbOptionValues.setDisplayOrderThreeDay(TextUtils.equals(optionValue, "1"));
                    } else if (dboptionID.equals("AllowSaveAndPrintOrderMobile")) {
                        MISACommon.dbOptionValues.setAllowSaveAndPrintOrderMobile(TextUtils.equals(optionValue, "1"));
                    } else if (dboptionID.equals("IsApplySalePolicyByArea")) {
                        MISACommon.dbOptionValues.setApplySalePolicyByArea(TextUtils.equals(optionValue, "1"));
                    } else if (dboptionID.equals("IsKeepOneTableAfterMerge")) {
                        MISACommon.dbOptionValues.setKeepOneTableAfterMerge(TextUtils.equals(optionValue, "1"));
                    } else if (dboptionID.equals("IsShowRePrintSAInvoice")) {
                        MISACommon.dbOptionValues.setShowRePrintSAInvoice(TextUtils.equals(optionValue, "1"));
                    } else if (dboptionID.equals("IsShowTimeRePrintSAInvoice")) {
                        MISACommon.dbOptionValues.setShowTimeRePrintSAInvoice(TextUtils.equals(optionValue, "1"));
                    } else if (dboptionID.equals("IsShowEmployeeRePrintSAInvoice")) {
                        MISACommon.dbOptionValues.setShowEmployeeRePrintSAInvoice(TextUtils.equals(optionValue, "1"));
                    } else if (dboptionID.equals("IsAutoRoudingRemainAmount")) {
                        MISACommon.dbOptionValues.setAutoRoudingRemainAmount(TextUtils.equals(optionValue, "1"));
                    } else if (dboptionID.equals("AllowRecongnizeCardInformation")) {
                        MISACommon.dbOptionValues.setAllowRecongnizeCardInformation(TextUtils.equals(optionValue, "1"));
                    } else if (dboptionID.equals("IsRequireConfirmToUsePoint")) {
                        MISACommon.dbOptionValues.setRequiredGuestConfirmWhenUsePoint5Food(TextUtils.equals(optionValue, "1"));
                    } else if (dboptionID.equals("ConfirmAdminWhenCombineOrder")) {
                        MISACommon.dbOptionValues.setConfirmAdminWhenCombineOrder(TextUtils.equals(optionValue, "1"));
                    } else if (dboptionID.equals("ConfirmAdminWhenSplitOrder")) {
                        MISACommon.dbOptionValues.setConfirmAdminWhenSplitOrder(TextUtils.equals(optionValue, "1"));
                    } else if (dboptionID.equals("ConfirmAdminWhenDetachOrder")) {
                        MISACommon.dbOptionValues.setConfirmAdminWhenDetachOrder(TextUtils.equals(optionValue, "1"));
                    } else if (dboptionID.equals("ConfirmAdminWhenChangeTable")) {
                        MISACommon.dbOptionValues.setConfirmAdminWhenChangeTable(TextUtils.equals(optionValue, "1"));
                    } else if (dboptionID.equals("AutoGenerateWaitingNo")) {
                        MISACommon.dbOptionValues.setAutoGenerateWaitingNo(TextUtils.equals(optionValue, "1"));
                    } else if (dboptionID.equals("TrackNumberCustomer")) {
                        MISACommon.dbOptionValues.setTrackNumberCustomer(TextUtils.equals(optionValue, "1"));
                    } else if (dboptionID.equals("AutoSendKitchenBarWhenCheckout") && StringUtils.equals(optionUserId, userId)) {
                        if (!MISACommon.isNullOrEmpty(optionValue)) {
                            MISACommon.dbOptionValues.setAutoSendKitchenBarWhenCheckout(MISACommon.splitString(optionValue, ";"));
                        }
                    } else if (dboptionID.equals("OrderDetailMenuSetting") && StringUtils.equals(optionUserId, userId)) {
                        // Unlike the row above, an empty value is still passed to the split.
                        MISACommon.dbOptionValues.setOrderDetailMenuSetting(MISACommon.splitString(optionValue, ";"));
                    } else if ((dboptionID.equals("VisibleOrderFunctionInOrderListSettingOrder") && StringUtils.equals(optionUserId, userId)) || (dboptionID.equals("VisibleOrderFunctionInOrderListSettingCashier") && StringUtils.equals(optionUserId, userId))) {
                        MISACommon.dbOptionValues.setVisibleOrderFunctionInOrderListSetting(optionValue);
                    } else if (dboptionID.equals("HasWeightingBalanceStaff")) {
                        MISACommon.dbOptionValues.setHasWeightingBalanceStaff(TextUtils.equals(optionValue, "1"));
                    } else if (dboptionID.equals("CurrencyConverter")) {
                        // May store null when the JSON cannot be parsed or lists nothing, or an
                        // empty list when every entry was filtered out.
                        MISACommon.dbOptionValues.setCurrencyConverter(parseCurrencyConverters(optionValue));
                    } else if (dboptionID.equals("ConfirmAdminDiscountOrInviteDish")) {
                        MISACommon.dbOptionValues.setConfirmAdminDiscountOrInviteDish(TextUtils.equals(optionValue, "1"));
                    } else if (dboptionID.equals("CustomInfoOrderList")) {
                        MISACommon.dbOptionValues.setCustomInfoOrderList(MISACommon.parseIntSimple(optionValue));
                    } else if (dboptionID.equals("AutoSendKichenWhenCalculateOrder")) {
                        MISACommon.dbOptionValues.setAutoSendKitchenBarWhenCalculateOrder(TextUtils.equals(optionValue, "1"));
                    } else if (dboptionID.equals("NotShowTotalAmountOrder")) {
                        MISACommon.dbOptionValues.setNotShowTotalAmountOrder(TextUtils.equals(optionValue, "1"));
                    } else if (dboptionID.equals("RequirePrintInvoice")) {
                        MISACommon.dbOptionValues.setRequirePrintInvoice(TextUtils.equals(optionValue, "1"));
                    } else if (dboptionID.equals("VATForDelivery")) {
                        MISACommon.dbOptionValues.setVATForDelivery(TextUtils.equals(optionValue, "1"));
                    } else if (dboptionID.equals("VATForTakeAway")) {
                        MISACommon.dbOptionValues.setVATForTakeAway(TextUtils.equals(optionValue, "1"));
                    } else if (dboptionID.equals("FiveFoodRestaurantID")) {
                        MISACommon.dbOptionValues.setFiveFoodRestaurantID(optionValue);
                    } else if (dboptionID.equals("IsHasDelivery5Food")) {
                        MISACommon.dbOptionValues.setHasDelivery5Food(TextUtils.equals(optionValue, "1"));
                    } else if (dboptionID.equals("TaxForService")) {
                        MISACommon.dbOptionValues.setTaxForService(MISACommon.parseDoubleSimple(optionValue));
                    } else if (dboptionID.equals("TaxForDelivery")) {
                        MISACommon.dbOptionValues.setTaxForDelivery(MISACommon.parseDoubleSimple(optionValue));
                    } else if (dboptionID.equals("UseOrderOnline")) {
                        MISACommon.dbOptionValues.setUseOrderOnline(TextUtils.equals(optionValue, "1"));
                    } else if (dboptionID.equals("NotAllowReprintOrder")) {
                        MISACommon.dbOptionValues.setNotAllowReprintOrder(TextUtils.equals(optionValue, "1"));
                    } else if (dboptionID.equals("PrintTaxCode")) {
                        MISACommon.dbOptionValues.setPrintTaxCode(optionValue);
                    } else if (dboptionID.equals("PrintRestaurantInfoVAT")) {
                        MISACommon.dbOptionValues.setPrintRestaurantInfoVAT(optionValue);
                    } else if (dboptionID.equals("PrintHeadquarters")) {
                        MISACommon.dbOptionValues.setPrintHeadquarters(optionValue);
                    } else if (dboptionID.equals("AllowChangeVATEachOrder")) {
                        MISACommon.dbOptionValues.setAllowChangeVATEachOrder(TextUtils.equals(optionValue, "1"));
                    } else if (dboptionID.equals("AllowChangeServiceAmountEachOrder")) {
                        MISACommon.dbOptionValues.setAllowChangeServiceAmountEachOrder(TextUtils.equals(optionValue, "1"));
                    } else if (dboptionID.equals("IsConnectAHM")) {
                        MISACommon.dbOptionValues.setConnectAHM(TextUtils.equals(optionValue, "1"));
                    } else if (dboptionID.equals("ProvinceOrCity")) {
                        MISACommon.dbOptionValues.setProvinceOrCity(optionValue);
                    } else if (dboptionID.equals("District")) {
                        MISACommon.dbOptionValues.setDistrict(optionValue);
                    } else if (dboptionID.equals("WardOrCommune")) {
                        MISACommon.dbOptionValues.setWardOrCommune(optionValue);
                    } else if (dboptionID.equals("IsConnectGrab")) {
                        MISACommon.dbOptionValues.setConnectGrab(TextUtils.equals(optionValue, "1"));
                    } else if (dboptionID.equals("IsUseMemberShipLOMAS")) {
                        MISACommon.dbOptionValues.setUseMemberShipLOMAS(TextUtils.equals(optionValue, "1"));
                    } else if (dboptionID.equals("IsShowRecentSAInvoice")) {
                        MISACommon.dbOptionValues.setShowRecentSAInvoice(TextUtils.equals(optionValue, "1"));
                    } else if (dboptionID.equals("IsChooseTimeToSend")) {
                        MISACommon.dbOptionValues.setChooseTimeToSend(TextUtils.equals(optionValue, "1"));
                    } else if (dboptionID.equals("CalcTaxBeforePromotion")) {
                        MISACommon.dbOptionValues.setCalcTaxBeforePromotion(TextUtils.equals(optionValue, "1"));
                    } else if (dboptionID.equals("CalcServiceTakeAway")) {
                        MISACommon.dbOptionValues.setApplyServiceFeeToBringHome(TextUtils.equals(optionValue, "1"));
                    } else if (dboptionID.equals("CalcServiceDelivery")) {
                        MISACommon.dbOptionValues.setApplyServiceFeeToDelivery(TextUtils.equals(optionValue, "1"));
                    } else if (dboptionID.equals("ConfirmWhenChangeCostByTime")) {
                        MISACommon.dbOptionValues.setConfirmWhenChangeCostByTime(TextUtils.equals(optionValue, "1"));
                    } else if (dboptionID.equals("IsCalcServiceAmountNotPromotion")) {
                        MISACommon.dbOptionValues.setCalcServiceAmountNotPromotion(TextUtils.equals(optionValue, "1"));
                    } else if (dboptionID.equals("EnterShippingInformationWhenAddingOrder")) {
                        MISACommon.dbOptionValues.setEnterShippingInformationWhenAddingOrder(TextUtils.equals(optionValue, "1"));
                    } else if (dboptionID.equals("IsManageBySaleChannel")) {
                        MISACommon.dbOptionValues.setManageBySaleChannel(TextUtils.equals(optionValue, "1"));
                    } else if (dboptionID.equals("ApplyVATType")) {
                        MISACommon.dbOptionValues.setApplyVATType(MISACommon.parseIntSimple(optionValue));
                    } else if (dboptionID.equals("VATRateDelivery43")) {
                        MISACommon.dbOptionValues.setVATRateDelivery43(MISACommon.parseDoubleSimple(optionValue));
                    } else if (dboptionID.equals("VATRateService43")) {
                        MISACommon.dbOptionValues.setVATRateService43(MISACommon.parseDoubleSimple(optionValue));
                    } else if (dboptionID.equals("IsInventoryItemUnitPriceAfterTax")) {
                        MISACommon.dbOptionValues.setInventoryItemUnitPriceAfterTax(TextUtils.equals(optionValue, "1"));
                    } else if (dboptionID.equals("UseSelfOrder")) {
                        MISACommon.dbOptionValues.setUseSelfOrder(TextUtils.equals(optionValue, "1"));
                    } else if (dboptionID.equals("IsUseQRIS")) {
                        MISACommon.dbOptionValues.setUseQRIS(TextUtils.equals(optionValue, "1"));
                    } else if (dboptionID.equals("IsTaxForServiceEachInventoryItem")) {
                        MISACommon.dbOptionValues.setTaxForServiceEachInventoryItem(TextUtils.equals(optionValue, "1"));
                    } else if (dboptionID.equals("IsFreeItemFromOrder")) {
                        MISACommon.dbOptionValues.setFreeItemFromOrder(TextUtils.equals(optionValue, "1"));
                    } else if (dboptionID.equals("IsUseWaitingNoTS")) {
                        MISACommon.dbOptionValues.setUseWaitingNoTS(TextUtils.equals(optionValue, "1"));
                    } else if (dboptionID.equals("IsSearchVoucherCardByPhone")) {
                        MISACommon.dbOptionValues.setSearchVoucherCardByPhone(TextUtils.equals(optionValue, "1"));
                    } else if (dboptionID.equals("ConfirmOnAppManager")) {
                        MISACommon.dbOptionValues.setConfirmOnAppManager(TextUtils.equals(optionValue, "1"));
                    } else if (dboptionID.equals("ConfirmOnDevice")) {
                        MISACommon.dbOptionValues.setConfirmOnDevice(TextUtils.equals(optionValue, "1"));
                    } else if (dboptionID.equals("IsCalculatingMachinePublishing")) {
                        MISACommon.dbOptionValues.setCalculatingMachinePublishing(TextUtils.equals(optionValue, "1"));
                    } else if (dboptionID.equals("DefaultMachinePublishEinvoice")) {
                        MISACommon.dbOptionValues.setDefaultMachinePublishEinvoice(TextUtils.equals(optionValue, "1"));
                    } else if (dboptionID.equals("IsUseInvoiceCampuchia")) {
                        MISACommon.dbOptionValues.setUseInvoiceCampuchia(TextUtils.equals(optionValue, "1"));
                    } else if (dboptionID.equals("InvoiceCampuchiaSettingInfo")) {
                        // Its own try keeps a malformed JSON value from ending the load: the error
                        // is logged, the setting is cleared and the loop moves on. An empty value
                        // leaves the setting at its default.
                        try {
                            if (!MISACommon.isNullOrEmpty(optionValue)) {
                                InvoiceCampuchiaSettingInfo service = GsonHelper.getGson().fromJson(optionValue, InvoiceCampuchiaSettingInfo.class);
                                MISACommon.dbOptionValues.setInvoiceCampuchiaSettingInfo(service);
                            }
                        } catch (Exception ex) {
                            MISACommon.logException(ex);
                            MISACommon.dbOptionValues.setInvoiceCampuchiaSettingInfo(null);
                        }
                    } else if (dboptionID.equalsIgnoreCase("BarID")
                            || dboptionID.equalsIgnoreCase("KitchenID")
                            || dboptionID.equalsIgnoreCase("SendOrderByArea")) {
                        // These three IDs are compared ignoring case, and their values are not
                        // read here. Any of them only triggers one fetch of the send-by-area
                        // setting after the loop.
                        hasBarIDSendOrder = true;
                    } else if (dboptionID.equals("StartTimeAsInt")) {
                        MISACommon.dbOptionValues.setStartTimeAsInt(optionValue);
                    } else if (dboptionID.equals("RoundingAmountDigitsType")) {
                        MISACommon.dbOptionValues.setRoundingAmountDigitsType(MISACommon.parseIntSimple(optionValue));
                    }
                }
                if (hasBarIDSendOrder) {
                    // Fetched once from the database, however many of the three rows were present.
                    MISACommon.dbOptionValues.setSettingSendOrderByArea(SQLiteDBOptionBL.getInstance().getSendOrderByArea());
                }
                // Second reading of the multi-serve permission, compared below with the reading
                // taken before the loop.
                boolean isAllowMutilServe = PermissionManager.getInstance().canServeMultiDishes();
                // Both the time-slot callback and the print-setting check run only when a listener
                // is registered.
                if (listener != null) {
                    if (isChangedTimeSlot) {
                        listener.onChangedTimeSlot();
                    }
                    // A missing key gives an empty string, which Gson parses to null, so the null
                    // check below covers the case where no print setting is cached.
                    String printData = CukcukCache.getInstance().getStringOrDefault("KEY_PRINT_ORDER_DATA_SETTING", "");
                    PrintOrderDataSettingCache printOrderDataSettingCache = GsonHelper.getGson().fromJson(printData, PrintOrderDataSettingCache.class);
                    // The cached print setting is removed only when it uses direct printing and
                    // the permission reading changed across this load. In every other case it is
                    // kept.
                    if (printOrderDataSettingCache != null && printOrderDataSettingCache.getPrintOrderType() == PrintOrderMethod.PRINT_ORDER_DIRECT_PRINTER) {
                        if (allowMutilServe != isAllowMutilServe) {
                            // the cached print setting no longer matches the permission
                            CukcukCache.getInstance().removeKey("KEY_PRINT_ORDER_DATA_SETTING");
                        }
                    }
                }
            }
            // Runs even when the list is null, after all option values are set, and uses the
            // currentRole and offline flag already loaded.
            applySortOrderMenu();
            // Set only when no exception was thrown above; otherwise the flag keeps its earlier
            // value.
            MISACommon.isInitialized = true;
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }
}
