/*
 * Reads and writes user and branch option rows (DBOption) through a lazily created singleton.
 * Lookups pass the current user ID or the cached branch ID to a named stored procedure through the
 * data-access object, and most of them return the first row or null. A group of methods handles
 * the three send-order-by-area options (SendOrderByArea, KitchenID, BarID).
 * getDBOptionForSendKitchenArea loads them and adds any missing ones in memory, getSendOrderByArea
 * folds them into one object, and the two setDefault methods rewrite and save them when the
 * kitchens change. Other methods work out the sales-day window from the permission start time, and
 * read or toggle two per-user notification flags, calling the transaction sync after writing them.
 */
package vn.com.cyretro.qlnhcom.database.store;

import android.text.TextUtils;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import libraries.sqlite.IDAL;

import org.apache.commons.collections4.CollectionUtils;

import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.common.InventoryItemFilterUtils;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.MSDBManager;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.MenuCategoryType;
import vn.com.cyretro.qlnhcom.fragment.SettingGeneralFragment;
import vn.com.cyretro.qlnhcom.mobile.common.EntityMapper;
import vn.com.cyretro.qlnhcom.mobile.db.DBOptionDB;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.DBOptionBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.EmployeeBase;
import vn.com.cyretro.qlnhcom.object.AccessTime;
import vn.com.cyretro.qlnhcom.object.DBOption;
import vn.com.cyretro.qlnhcom.object.Kitchen;
import vn.com.cyretro.qlnhcom.object.SendOrderByArea;
import vn.com.cyretro.qlnhcom.sync.SynchronizeController;
import vn.com.cyretro.qlnhcom.sync.enums.EnumSyncType;

/**
 * Database Option Business
 */

public class SQLiteDBOptionBL {
    /**
     * Created on the first getInstance call and reused by every later call; every static helper
     * here reaches instance methods through it.
     */
    private static SQLiteDBOptionBL INSTANCE;
    /**
     * Data-access object taken from the application when the singleton is built; every
     * excuteDataTable query in this class runs through it, while inserts go through DBOptionDB.
     */
    private IDAL baseDao;

    private SQLiteDBOptionBL() {
        // Obtains the database manager singleton before the DAO is read; the returned manager is
        // not kept.
        MSDBManager.getSingleton();
        baseDao = MyApplication.getInstance().getDao();
    }

    /**
     * Builds a map from option ID to option for the send-by-area options, so callers can fetch
     * SendOrderByArea, KitchenID and BarID by key. If two rows share an ID, the later one replaces
     * the earlier. Any exception is logged and the map is returned as it stands, so the result is
     * never null but may be empty.
     */
    private static HashMap<String, DBOption> getDBOptionKitchenAreaHashMap() {
        HashMap<String, DBOption> dbOptionMap = new HashMap<>();
        try {
            // Goes through getInstance because this helper is static and has no instance of its
            // own.
            List<DBOption> dbOptions = getInstance().getDBOptionForSendKitchenArea();

            if (dbOptions != null && !dbOptions.isEmpty()) {
                for (DBOption item : dbOptions)
                    dbOptionMap.put(item.getOptionID(), item);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return dbOptionMap;
    }

    /**
     * ham getinstance
     *
     * @return SQLiteDBOptionBL
     */
    @Keep
    public static SQLiteDBOptionBL getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new SQLiteDBOptionBL();
        }
        return INSTANCE;
    }

    /**
     * Get access time by user id.
     *
     * @return
     * @throws Exception
     */
    public AccessTime getAccessTimeByUserID() throws Exception {
        // Delegates with the logged-in user's ID.
        return getAccessTimeByUserID(MISACommon.getUserId());
    }

    /**
     * Get access time by user id.
     *
     * @param userID
     * @return
     * @throws Exception
     */
    public AccessTime getAccessTimeByUserID(String userID) throws Exception {
        List<String> params = new ArrayList<>();
        params.add(userID);
        // The user ID is the only parameter. When the procedure returns several rows only the
        // first is used, and null means no row matched.
        List<AccessTime> lstResult = baseDao.excuteDataTable("dbo.Proc_GetAccessTimeByUserID", params, AccessTime.class);
        if (lstResult != null && !lstResult.isEmpty()) {
            return lstResult.get(0);
        }
        return null;
    }

    /**
     * Get access time not available
     *
     * @return
     * @throws Exception
     */
    public AccessTime getAccessTimeUnavailable() throws Exception {
        // Same delegation as getAccessTimeByUserID, but it leads to the procedure for unavailable
        // access time.
        return getAccessTimeUnavailable(MISACommon.getUserId());
    }

    /**
     * Get access time not available
     *
     * @param userID
     * @return
     * @throws Exception
     */
    public AccessTime getAccessTimeUnavailable(String userID) throws Exception {
        List<String> params = new ArrayList<>();
        params.add(userID);
        List<AccessTime> lstResult = baseDao.excuteDataTable("dbo.Proc_GetAccessTimeUnavailable", params, AccessTime.class);
        if (lstResult != null && !lstResult.isEmpty()) {
            return lstResult.get(0);
        }
        return null;
    }

    /**
     * Check access time by employee id
     *
     * @return
     * @throws Exception
     */
    public AccessTime checkAccessTimeByEmployeeID() throws Exception {
        // Uses the logged-in user's ID directly rather than taking a parameter. The result has the
        // same first-row-or-null shape as the two lookups above.
        List<String> params = new ArrayList<>();
        params.add(MISACommon.getUserId());
        List<AccessTime> lstResult = baseDao.excuteDataTable("dbo.Proc_CheckAccessTimeByEmployeeID", params, AccessTime.class);
        if (lstResult != null && !lstResult.isEmpty()) {
            return lstResult.get(0);
        }
        return null;
    }

    /**
     * Lấy danh sách tất cả DBOption của chi nhánh
     */
    public List<DBOption> getAllDBOption() throws Exception {
        List<String> params = new ArrayList<>();
        // The branch ID is read from the shared cache under the Cache_BranchID key at each call,
        // so it follows whatever branch is cached at that moment.
        params.add(CukcukCache.getInstance().getString("Cache_BranchID"));
        return baseDao.excuteDataTable("dbo.Proc_GetAllDBOption", params, DBOption.class);
    }

    /**
     * Lấy danh sách tất cả DBOption của chi nhánh theo danh sách optionID của DBOption.getListKeyDbOption()
     */

    public List<DBOption> getAllDBOptionByOptionID() throws Exception {
        // Calls the notify-only-me lookup before the main query; its boolean result is not used
        // here.
        SQLiteDBOptionBL.getInstance().getHasNotifyOnlyMeWhenReturnFood();
        List<String> params = new ArrayList<>();
        // Parameter order matters to the procedure: the key list from DBOption comes first, then
        // the cached branch ID.
        params.add(DBOption.getListKeyDbOption());
        params.add(CukcukCache.getInstance().getString("Cache_BranchID"));
        return baseDao.excuteDataTable("dbo.Proc_GetAllDBOptionByOptionID", params, DBOption.class);
    }

    /**
     * getDBOptionByOptionID theo từng option cụ thể và chi nhánh hiện tại
     *
     * @param optionID
     * @return
     */
    public DBOption getDBOptionByOptionID(String optionID) throws Exception {

        List<String> params = new ArrayList<>();
        params.add(optionID);
        params.add(CukcukCache.getInstance().getString("Cache_BranchID"));
        List<DBOption> listData = baseDao.excuteDataTable("dbo.Proc_GetDBOptionByOptionID", params, DBOption.class);

        // When several rows match the option and branch, the first row wins; an empty or null
        // result gives null.
        if (!CollectionUtils.isEmpty(listData) && listData.size() > 0) {
            return listData.get(0);
        }
        return null;
    }

    /**
     * Lấy DBOption theo optionID
     * Theo người dùng đăng nhập, không phân biệt chi nhánh
     *
     * @param optionID
     * @return
     */
    public DBOption getDBOptionByOptionIDNotBranch(String optionID) throws Exception {

        List<String> params = new ArrayList<>();
        params.add(optionID);
        // The user ID takes the branch's place as the second parameter, so the match is made per
        // user rather than per branch.
        params.add(MISACommon.getUserId());
        List<DBOption> listData = baseDao.excuteDataTable("dbo.Proc_GetDBOptionByOptionIDNotBranch", params, DBOption.class);

        if (!CollectionUtils.isEmpty(listData) && listData.size() > 0) {
            return listData.get(0);
        }
        return null;
    }

    /**
     * Folds the send-by-area options into one object. For example, rows SendOrderByArea="1",
     * KitchenID=k1 and BarID=b1 give sendOrderByArea true, kitchenID k1 and barID b1. Only the
     * exact text "1" turns the flag on. Option IDs other than these three are ignored.
     */
    public SendOrderByArea getSendOrderByArea() {
        SendOrderByArea objSendOrderByArea = new SendOrderByArea();
        try {
            // The list returned here always holds at least the three options, because missing ones
            // are created in memory.
            List<DBOption> lsDbOptionKitchen = getDBOptionForSendKitchenArea();
            if (lsDbOptionKitchen != null) {
                for (DBOption dbOption : lsDbOptionKitchen) {
                    switch (dbOption.getOptionID()) {
                        case "SendOrderByArea": {
                            objSendOrderByArea.setSendOrderByArea(TextUtils.equals(dbOption.getOptionValue(), "1"));
                            break;
                        }
                        case "KitchenID": {
                            objSendOrderByArea.setKitchenName(dbOption.getKitchenName());
                            objSendOrderByArea.setKitchenID(dbOption.getOptionValue());
                            break;
                        }
                        case "BarID": {
                            // The bar's display name is read from the same kitchen-name field that
                            // the KitchenID row uses.
                            objSendOrderByArea.setBarName(dbOption.getKitchenName());
                            objSendOrderByArea.setBarID(dbOption.getOptionValue());
                            break;
                        }
                    }
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
            // On any failure the flag is forced to false, even if it was set earlier in the loop;
            // kitchen and bar fields already copied keep their values.
            objSendOrderByArea.setSendOrderByArea(false);
        }
        return objSendOrderByArea;
    }

    /**
     * Lấy danh sách DBOption gửi order theo khu vực (SendOrderByArea, KitchenID, BarID), tạo mới nếu chưa có
     */
    public List<DBOption> getDBOptionForSendKitchenArea() throws Exception {
        // Collects every loaded row plus any defaults added below. Nothing in this method is
        // written to the database.
        List<DBOption> lstDBOption = new ArrayList<>();

        boolean isHadBarID = false;
        boolean isHadSendOrderByArea = false;
        boolean isHadKitchenID = false;

        List<String> params = new ArrayList<>();
        params.add(MISACommon.getUserId());
        params.add(MISACommon.getCachedBranchId());
        // The procedure takes the user ID first and the cached branch ID second.
        List<DBOption> lstResultData = baseDao.excuteDataTable("dbo.Proc_GetDBOptionForSendKitchenArea", params, DBOption.class);

        if (lstResultData != null && !lstResultData.isEmpty()) {
            for (DBOption dbOption : lstResultData) {
                lstDBOption.add(dbOption);
                // Flags which of the three options the query returned, so that only the missing
                // ones get defaults afterwards. A row with a null option ID would throw here and
                // the exception would reach the caller.
                switch (dbOption.getOptionID()) {
                    case "BarID":
                        isHadBarID = true;
                        // When the row reports no kitchen, its value is replaced with the all-zero
                        // ID unless it already holds it. Only the returned object changes.
                        if (!dbOption.isHaveKitchen() && !dbOption.getOptionValue().equalsIgnoreCase("00000000-0000-0000-0000-000000000000")) {
                            dbOption.setOptionValue("00000000-0000-0000-0000-000000000000");
                        }
                        break;
                    case "SendOrderByArea":
                        isHadSendOrderByArea = true;
                        // Only the text False, in any letter case, is rewritten to "0"; every
                        // other value passes through unchanged.
                        if (dbOption.getOptionValue().equalsIgnoreCase("False")) {
                            dbOption.setOptionValue("0");
                        }
                        break;
                    case "KitchenID":
                        isHadKitchenID = true;
                        if (!dbOption.isHaveKitchen() && !dbOption.getOptionValue().equalsIgnoreCase("00000000-0000-0000-0000-000000000000")) {
                            dbOption.setOptionValue("00000000-0000-0000-0000-000000000000");
                        }
                        break;
                }
            }
        }

        // Missing options are built by initNewDBOption in ADD edit mode with the current user and
        // branch. They are returned unsaved, so a later saveDBOption call by a caller is what
        // stores them.
        if (!isHadSendOrderByArea) {
            DBOption defaultDb = initNewDBOption("SendOrderByArea", "0", 5);
            lstDBOption.add(defaultDb);
        }

        if (!isHadKitchenID) {
            DBOption defaultDb = initNewDBOption("KitchenID", "00000000-0000-0000-0000-000000000000", 1);
            lstDBOption.add(defaultDb);
        }

        if (!isHadBarID) {
            DBOption defaultDb = initNewDBOption("BarID", "00000000-0000-0000-0000-000000000000", 1);
            lstDBOption.add(defaultDb);
        }
        return lstDBOption;
    }

    /**
     * The query runs for the given employee ID. Errors are printed and give null.
     */
    public EmployeeBase getEmployeeByEmployeeID(String employeeId) {
        try {

            List<String> params = new ArrayList<>();
            params.add(employeeId);
            List<EmployeeBase> listDbOption = baseDao.excuteDataTable("dbo.Proc_GetEmployeeByEmployeeID", params, EmployeeBase.class);

            // Returns the first employee row; an empty result or an exception gives null.
            if (listDbOption != null && listDbOption.size() > 0) {
                return listDbOption.get(0);
            }
            return null;

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Get lsDBOption.
     *
     * @param seqKey
     * @return
     */
    public List<DBOption> getListDBOptionByOptionID(String seqKey) throws Exception {

        List<String> params = new ArrayList<>();
        params.add(seqKey);
        params.add(CukcukCache.getInstance().getString("Cache_BranchID"));
        // Runs the same procedure as getDBOptionByOptionID but returns every matching row. An
        // empty result becomes null rather than an empty list.
        List<DBOption> lsDbOption = baseDao.excuteDataTable("dbo.Proc_GetDBOptionByOptionID", params, DBOption.class);

        if (!CollectionUtils.isEmpty(lsDbOption)) {
            return lsDbOption;
        }
        return null;
    }

    /**
     * kiểm tra quick service (Chọn tại quầy, mang về)
     *
     * @return
     * @throws Exception
     */
    public boolean isRetaurantTypeIsQuickService() throws Exception {
        List<String> params = new ArrayList<>();
        params.add(CukcukCache.getInstance().getString("Cache_BranchID"));
        List<DBOption> lsDbOption = baseDao.excuteDataTable("dbo.Proc_GetDbOptionRetaurantTypeIsQuickService", params, DBOption.class);
        // True as soon as the procedure returns any row for the cached branch; the row contents
        // are not inspected.
        return lsDbOption != null && lsDbOption.size() > 0;
    }

    /**
     * Insert DBOption
     *
     * @param dbOption
     * @return
     */
    public boolean saveDBOption(DBOption dbOption) {
        // The one-argument form always wraps the insert in its own transaction.
        return saveDBOption(dbOption, true);
    }

    /**
     * Insert DBOption
     *
     * @param dbOption
     * @return
     */
    public boolean saveDBOption(DBOption dbOption, boolean hasTransaction) {
        // Returns true after a successful insert and false when it fails.
        try {
            // With hasTransaction false the caller owns the transaction, as
            // setDefaultKitchenAreaIfHaveOneKitchenNone does by opening one around its three
            // saves.
            if (hasTransaction) {
                MSDBManager.getSingleton().database.beginTransaction();
            }

            DBOptionBase dbOptionBase = new DBOptionBase();
            // The DBOption's properties are copied onto a DBOptionBase, and that copy is what
            // DBOptionDB inserts. The edit mode set by callers (ADD or EDIT) travels with the
            // copy.
            EntityMapper.copyProperties(dbOptionBase, dbOption);
            DBOptionDB.getInstance().insert(dbOptionBase);

            // After saving any of the three area options, the shared send-by-area setting is
            // rebuilt through getSendOrderByArea. Because this happens before the transaction is
            // marked successful, it runs inside the same transaction when one was opened here.
            if (dbOption != null && (dbOption.getOptionID().equalsIgnoreCase("BarID") || dbOption.getOptionID().equalsIgnoreCase("KitchenID")
                    || dbOption.getOptionID().equalsIgnoreCase("SendOrderByArea"))) {
                MISACommon.dbOptionValues.setSettingSendOrderByArea(getSendOrderByArea());
            }

            if (hasTransaction) {
                MSDBManager.getSingleton().database.setTransactionSuccessful();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
            // On failure the transaction is never marked successful, and the finally block below
            // still ends it.
            return false;
        } finally {
            if (hasTransaction) {
                MSDBManager.getSingleton().endTransaction();
            }
        }
        return true;
    }

    /*
     * Tạo mới DBOption của người dùng cho chi nhánh hiện tại
     * */
    private DBOption initNewDBOption(String pOptionID, String pOptionValue, int pValueType) {
        // Builds an unsaved option for the current user and cached branch with a fresh UUID, in
        // ADD edit mode, flagged as a user, branch and synchronized option. Only the three area
        // option IDs get a description.
        DBOption dbOption = new DBOption();
        dbOption.setDBOptionID(MISACommon.generateUuid());
        dbOption.setOptionID(pOptionID);
        dbOption.setUserID(MISACommon.getUserId());
        dbOption.setOptionValue(pOptionValue);
        dbOption.setValueType(pValueType);
        dbOption.setIsDefault(false);
        dbOption.setIsUserOption(true);
        dbOption.setIsSynchronizeOption(true);
        dbOption.setBranchOption(true);
        dbOption.setBranchID(MISACommon.getCachedBranchId());
        dbOption.setEditMode(EditMode.ADD.getValue());

        //các tùy chọn tablet thêm mới
        if (pOptionID.equalsIgnoreCase("SendOrderByArea")) {
            dbOption.setDescription("Có cho phép gửi order theo khu vực");
        } else if (pOptionID.equalsIgnoreCase("BarID")) {
            dbOption.setDescription("Lưu ID của Bar mà người dùng chọn dưới FE");
        } else if (pOptionID.equalsIgnoreCase("KitchenID")) {
            dbOption.setDescription("Lưu ID của bếp mà người dùng chọn dưới FE");
        }
        return dbOption;
    }

    public int getResetVersion() {
        int result = 0;
        // Reads the ResetVersion row with raw SQL through DBOptionDB rather than through a stored
        // procedure.
        List<DBOptionBase> lstDBOptionBases = DBOptionDB.getInstance().getAll("SELECT * FROM DBOption where OptionID = 'ResetVersion'");
        if (lstDBOptionBases != null && lstDBOptionBases.size() > 0) {
            try {
                // Only the first row is parsed. A missing row, or a value that is not an integer
                // (which is logged), leaves the result at 0.
                result = Integer.parseInt(lstDBOptionBases.get(0).getOptionValue());
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }
        return result;
    }

    /**
     * Giờ bắt đầu và kết thúc ngày bán
     *
     * @return start[0] end[1]
     */

    public Date[] getStartTimeAndEndTimeTrade() {
        // Returns the sales-day window as [from, to]. Example with start 06:00 on business date D:
        // at D 10:00 the window is D 06:00 to D+1 05:59:59; at D 03:00 it is D-1 06:00 to D
        // 05:59:59. If anything throws, both array slots stay null.
        Date[] arr = new Date[2];
        try {

            // Giờ hiện tại
            Date dCurrent = MISACommon.getCurrentBusinessDate();

            // Giờ bắt đầu ngày bán
            Date dStart = getStartTimeTrade();

            // This initial value is overwritten in both branches below.
            Date dFrom = new Date();
            Date dTo;

            // A current time equal to the start counts as already inside today's sales day.
            if (dCurrent.after(dStart) || dCurrent.compareTo(dStart) == 0) {
                dFrom.setTime(dStart.getTime());
                Calendar endDateCalendar = Calendar.getInstance();
                endDateCalendar.setTime(dStart);
                // The end is the start plus 24 hours minus one minute, with seconds set to 59, so
                // the window closes one second before the next day's start.
                endDateCalendar.add(Calendar.HOUR_OF_DAY, 24);
                endDateCalendar.add(Calendar.MINUTE, -1);
                endDateCalendar.set(Calendar.SECOND, 59);
                dTo = endDateCalendar.getTime();
            } else {
                Calendar startCalendar = Calendar.getInstance();
                startCalendar.setTime(dStart);
                // Before today's start the window belongs to the previous sales day. Calendar.add
                // moves across month and year ends, so a start on 1 January yields 31 December.
                startCalendar.add(Calendar.DAY_OF_YEAR, -1);
                dFrom = startCalendar.getTime();

                Calendar endCalendar = Calendar.getInstance();
                endCalendar.setTime(dStart);
                endCalendar.add(Calendar.MINUTE, -1);
                endCalendar.set(Calendar.SECOND, 59);
                dTo = endCalendar.getTime();
            }
            arr[0] = dFrom;
            arr[1] = dTo;
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        return arr;
    }

    /**
     * Giờ bắt đầu ngày bán theo quyền người dùng, nếu không có thì trả về đầu ngày hiện tại
     */
    public Date getStartTimeTrade() {
        // When the permission has no start time, the sales day starts at midnight of the business
        // date, so the lists from the start time hold the whole day's invoices.
        Date date = DateTimeUtils.startOfDay(MISACommon.getCurrentBusinessDate());
        // The permission start time is a count of minutes since midnight. For example, 390 gives
        // hour 6 and minute 30, which is joined to the business date and parsed as yyyy-MM-dd
        // HH:mm. A null value keeps the midnight default.
        Integer value = PermissionManager.getInstance().getStartTimeAsInt();
        if (value != null) {
            int minutes = value;
            int hour = minutes / 60;
            int minute = minutes % 60;
            date = MISACommon.parseDate(DateTimeUtils.formatDate(MISACommon.getCurrentBusinessDate(), "yyyy-MM-dd") + " " + hour + ":" + minute, "yyyy-MM-dd HH:mm");
        }
        return date;
    }

    /**
     * set info kitchen or bar default with option area
     */
    public void setDefaultKitchenAreaIfHaveOneKitchenNone() {
        // Sorts the kitchens into dish and drink lists. The reset below runs when neither list has
        // more than one kitchen, or when neither has more than one left after dropping kitchens
        // whose device value is 2. For example, three dish kitchens with two of device 2 leave
        // one, so with one drink kitchen the reset runs. The reset sets SendOrderByArea to "0" and
        // KitchenID and BarID to "".
        try {
            List<Kitchen> lsAllKitchen = SQLiteInventoryItemBL.getInstance().getAllKitchenForArea();
            // A null kitchen list leaves the options untouched. An empty list skips the size
            // checks and goes on to the reset.
            if (lsAllKitchen == null) return;
            List<Kitchen> dishKitchens = InventoryItemFilterUtils.selectKitchensByMenuType(lsAllKitchen, MenuCategoryType.DISH);
            List<Kitchen> drinkKitchens = InventoryItemFilterUtils.selectKitchensByMenuType(lsAllKitchen, MenuCategoryType.DRINK);
            if (dishKitchens.size() > 1 || drinkKitchens.size() > 1) {
                if (dishKitchens.size() <= 0 && drinkKitchens.size() <= 0) {
                    return;
                }
                int countDishPrinter = 0;
                for (Kitchen k : dishKitchens) {
                    if (k.getKitchenDevice() == 2) {
                        countDishPrinter += 1;
                    }
                }
                int countBarPrinter = 0;
                for (Kitchen k : drinkKitchens) {
                    if (k.getKitchenDevice() == 2) {
                        countBarPrinter += 1;
                    }
                }
                if (dishKitchens.size() - countDishPrinter > 1 || drinkKitchens.size() - countBarPrinter > 1) {
                    return;
                }
            }
            HashMap<String, DBOption> dbOptionAreaList = SQLiteDBOptionBL.getDBOptionKitchenAreaHashMap();
            // An empty map, which is what a failed load returns, means nothing is reset.
            if (dbOptionAreaList == null || dbOptionAreaList.isEmpty()) return;
            DBOption dbOptionArea = dbOptionAreaList.get("SendOrderByArea");
            DBOption dbOptionKitchen = dbOptionAreaList.get("KitchenID");
            DBOption dbOptionBar = dbOptionAreaList.get("BarID");
            try {
                // One transaction covers all three saves; each save passes false so saveDBOption
                // does not open a nested one.
                MSDBManager.getSingleton().database.beginTransaction();
                if (dbOptionArea != null) {
                    // Options still in ADD mode, such as defaults created in memory by
                    // getDBOptionForSendKitchenArea, keep ADD; every other mode becomes EDIT.
                    if (dbOptionArea.getEditMode() != EditMode.ADD.getValue())
                        dbOptionArea.setEditMode(EditMode.EDIT.getValue());
                    dbOptionArea.setOptionValue("0");
                    SQLiteDBOptionBL.getInstance().saveDBOption(dbOptionArea, false);
                }
                if (dbOptionKitchen != null) {
                    if (dbOptionKitchen.getEditMode() != EditMode.ADD.getValue())
                        dbOptionKitchen.setEditMode(EditMode.EDIT.getValue());
                    dbOptionKitchen.setOptionValue("");
                    SQLiteDBOptionBL.getInstance().saveDBOption(dbOptionKitchen, false);
                }
                if (dbOptionBar != null) {
                    if (dbOptionBar.getEditMode() != EditMode.ADD.getValue())
                        dbOptionBar.setEditMode(EditMode.EDIT.getValue());
                    dbOptionBar.setOptionValue("");
                    SQLiteDBOptionBL.getInstance().saveDBOption(dbOptionBar, false);
                }
                MSDBManager.getSingleton().database.setTransactionSuccessful();
            } catch (Exception e) {
                MISACommon.logException(e);
            } finally {
                MSDBManager.getSingleton().endTransaction();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Acts only when isDefault is true, codeType is exactly "Kitchen" and kitchenOrBarID is not
     * empty. With a single kitchen or bar it resets all three area options as
     * setDefaultKitchenAreaIfHaveOneKitchenNone does. Otherwise, a KitchenID or BarID option that
     * currently holds kitchenOrBarID is moved to the first dish or drink kitchen. No transaction
     * is opened here, and each save passes false.
     */
    public void setDefaultKitchenAreaDBOption(boolean isDefault, String codeType, String kitchenOrBarID) {
        try {
            if (!isDefault || !TextUtils.equals(codeType, "Kitchen") || TextUtils.isEmpty(kitchenOrBarID)) {
                return;
            }
            boolean isHaveOneKitchen = SQLiteInventoryItemBL.getInstance().isHaveOneKitchenOrBar();
            HashMap<String, DBOption> dbOptionAreaList = SQLiteDBOptionBL.getDBOptionKitchenAreaHashMap();
            if (dbOptionAreaList == null || dbOptionAreaList.isEmpty()) return;
            DBOption dbOptionArea = dbOptionAreaList.get("SendOrderByArea");
            DBOption dbOptionKitchen = dbOptionAreaList.get("KitchenID");
            DBOption dbOptionBar = dbOptionAreaList.get("BarID");
            if (isHaveOneKitchen) {
                if (dbOptionArea != null) {
                    if (dbOptionArea.getEditMode() != EditMode.ADD.getValue())
                        dbOptionArea.setEditMode(EditMode.EDIT.getValue());
                    dbOptionArea.setOptionValue("0");
                    SQLiteDBOptionBL.getInstance().saveDBOption(dbOptionArea, false);
                }
                if (dbOptionKitchen != null) {
                    if (dbOptionKitchen.getEditMode() != EditMode.ADD.getValue())
                        dbOptionKitchen.setEditMode(EditMode.EDIT.getValue());
                    dbOptionKitchen.setOptionValue("");
                    SQLiteDBOptionBL.getInstance().saveDBOption(dbOptionKitchen, false);
                }
                if (dbOptionBar != null) {
                    if (dbOptionBar.getEditMode() != EditMode.ADD.getValue())
                        dbOptionBar.setEditMode(EditMode.EDIT.getValue());
                    dbOptionBar.setOptionValue("");
                    SQLiteDBOptionBL.getInstance().saveDBOption(dbOptionBar, false);
                }
            } else {
                // A null or empty kitchen list leaves both filtered lists empty, so neither option
                // gets a new value or a save.
                List<Kitchen> lsAllKitchen = SQLiteInventoryItemBL.getInstance().getAllKitchenForArea();
                List<Kitchen> dishKitchens = new ArrayList<>();
                List<Kitchen> drinkKitchens = new ArrayList<>();
                if (lsAllKitchen != null && !lsAllKitchen.isEmpty()) {
                    // Sorting happens before the dish and drink lists are drawn from this list,
                    // and get(0) below picks from those lists.
                    InventoryItemFilterUtils.sortKitchensByName(lsAllKitchen);
                }
                // Shared holder, set to whichever of KitchenID or BarID is being moved.
                DBOption dbOption = null;

                // Example: KitchenID holds k2 and the call passes k2, so KitchenID takes the ID of
                // the first dish kitchen. If no dish kitchen exists, the value stays k2 and
                // nothing is saved, although the edit mode may already have changed to EDIT in
                // memory.
                if (dbOptionKitchen != null && TextUtils.equals(dbOptionKitchen.getOptionValue(), kitchenOrBarID)) {
                    dbOption = dbOptionKitchen;
                    if (dbOptionKitchen.getEditMode() != EditMode.ADD.getValue())
                        dbOptionKitchen.setEditMode(EditMode.EDIT.getValue());
                    // dishKitchens is still the empty list created above, so this check in
                    // practice only guards against a null kitchen list.
                    if (dishKitchens.isEmpty() && lsAllKitchen != null) {
                        dishKitchens = InventoryItemFilterUtils.selectKitchensByMenuType(lsAllKitchen, MenuCategoryType.DISH);
                    }
                    if (dishKitchens.size() > 0) {
                        Kitchen kitchen = dishKitchens.get(0);
                        dbOption.setOptionValue(kitchen.getKitchenID());
                        SQLiteDBOptionBL.getInstance().saveDBOption(dbOption, false);
                    }
                }
                // Runs independently of the KitchenID block, so both options are moved when both
                // hold the same ID.
                if (dbOptionBar != null && TextUtils.equals(dbOptionBar.getOptionValue(), kitchenOrBarID)) {
                    dbOption = dbOptionBar;
                    if (dbOptionBar.getEditMode() != EditMode.ADD.getValue())
                        dbOptionBar.setEditMode(EditMode.EDIT.getValue());
                    if (drinkKitchens.isEmpty() && lsAllKitchen != null) {
                        drinkKitchens = InventoryItemFilterUtils.selectKitchensByMenuType(lsAllKitchen, MenuCategoryType.DRINK);
                    }
                    if (drinkKitchens.size() > 0) {
                        Kitchen kitchen = drinkKitchens.get(0);
                        dbOption.setOptionValue(kitchen.getKitchenID());
                        SQLiteDBOptionBL.getInstance().saveDBOption(dbOption, false);
                    }
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Lấy tùy chọn chỉ thông báo cho mình khi trả món
     */
    public boolean getHasNotifyOnlyMeWhenReturnFood() {
        // Query errors are printed and treated as no row, which gives false. Only the exact text
        // "1" in the first row's value counts as on.
        List<DBOptionBase> listData = null;
        try {

            List<String> params = new ArrayList<>();
            params.add(MISACommon.getUserId());
            listData = baseDao.excuteDataTable("dbo.Proc_SelectHasNotifyOnlyMeWhenReturnFoodOption", params, DBOptionBase.class);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (listData != null && listData.size() > 0) {
            return listData.get(0).getOptionValue().equals("1");
        } else {
            return false;
        }
    }

    /**
     * Bật/tắt tùy chọn chỉ thông báo cho mình khi trả món
     */
    public boolean setHasNotifyOnlyMeWhenReturnFood(boolean isOn) {
        // Reads the same option as the getter. Errors are printed and lead to the create path
        // below.
        List<DBOptionBase> listData = null;
        try {
            List<String> params = new ArrayList<>();
            params.add(MISACommon.getUserId());
            listData = baseDao.excuteDataTable("dbo.Proc_SelectHasNotifyOnlyMeWhenReturnFoodOption", params, DBOptionBase.class);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (listData != null && listData.size() > 0) {
            // The existing first row gets the new value and is written back through insert; its
            // edit mode is left as it was.
            listData.get(0).setOptionValue(isOn ? "1" : "0");
            DBOptionDB.getInstance().insert(listData.get(0));
        } else {
            // A new row carries the cached branch ID but is flagged as not being a branch option.
            DBOptionBase mapping = new DBOptionBase();
            mapping.setDBOptionID(MISACommon.generateUuid());
            mapping.setOptionID("HasNotifyOnlyMeWhenReturnFood");
            mapping.setUserID(MISACommon.getUserId());
            mapping.setBranchID(MISACommon.getCachedBranchId());
            mapping.setOptionValue(isOn ? "1" : "0");
            mapping.setValueType(5);
            mapping.setIsDefault(false);
            mapping.setIsUserOption(true);
            mapping.setIsBranchOption(false);
            mapping.setIsSynchronizeOption(true);
            DBOptionDB.getInstance().insert(mapping);
        }
        // A transaction sync runs after either path, and the method returns true whichever path
        // was taken.
        SynchronizeController.getInstance().syncData(EnumSyncType.TRANSACTION.getValue());
        return true;
    }

    /**
     * Lấy tùy chọn bật/tắt thông báo trạng thái mạng, nếu chưa có thì tạo mới từ giá trị trong cache
     */
    public boolean getHasEnableNotifyNetworkStateDBOption() {
        // Users allowed to order online only always get true, without the option row being read or
        // created.
        if (PermissionManager.getInstance().isOnlyOrderOnline())
            return true;
        List<DBOptionBase> listData = null;
        try {

            List<String> params = new ArrayList<>();
            params.add(MISACommon.getUserId());
            listData = baseDao.excuteDataTable("dbo.Proc_SelectHasEnableNotifyNetworkState", params, DBOptionBase.class);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (listData != null && listData.size() > 0) {
            return listData.get(0).getOptionValue().equals("1");
        } else {
            // The cached setting defaults to true when its key is absent, and it seeds the new
            // row. For example, with no row and a cached false, "0" is inserted, a sync runs and
            // false is returned.
            boolean haveAlarm = CukcukCache.getInstance().getBooleanOrDefault(SettingGeneralFragment.ENABLE_STATE_NETWORK_NOTIFY_KEY, true);
            DBOptionBase mapping = new DBOptionBase();
            mapping.setDBOptionID(MISACommon.generateUuid());
            mapping.setOptionID(DBOption.HasEnableNotifyNetworkState);
            mapping.setUserID(MISACommon.getUserId());
            // Stored without a branch, matching the lookup procedure, which takes only the user
            // ID.
            mapping.setBranchID(null);
            mapping.setOptionValue(haveAlarm ? "1" : "0");
            mapping.setValueType(5);
            mapping.setIsDefault(false);
            mapping.setIsUserOption(true);
            mapping.setIsBranchOption(false);
            mapping.setIsSynchronizeOption(true);
            mapping.setEditMode(EditMode.ADD.getValue());
            DBOptionDB.getInstance().insert(mapping);
            SynchronizeController.getInstance().syncData(EnumSyncType.TRANSACTION.getValue());
            return haveAlarm;
        }
    }

    /**
     * Bật/tắt thông báo trạng thái mạng
     */
    public boolean setHasEnableNotifyNetworkState(boolean isOn) {
        // Same lookup as the getter; errors are printed and lead to creating a new row.
        List<DBOptionBase> listData = null;
        try {

            List<String> params = new ArrayList<>();
            params.add(MISACommon.getUserId());
            listData = baseDao.excuteDataTable("dbo.Proc_SelectHasEnableNotifyNetworkState", params, DBOptionBase.class);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (listData != null && listData.size() > 0) {
            // The existing row has its branch cleared and is marked EDIT before being written
            // back. This matches the shape of a newly created row, which also has no branch.
            listData.get(0).setBranchID(null);
            listData.get(0).setOptionValue(isOn ? "1" : "0");
            listData.get(0).setEditMode(EditMode.EDIT.getValue());
            DBOptionDB.getInstance().insert(listData.get(0));
        } else {
            DBOptionBase mapping = new DBOptionBase();
            mapping.setDBOptionID(MISACommon.generateUuid());
            mapping.setOptionID(DBOption.HasEnableNotifyNetworkState);
            mapping.setUserID(MISACommon.getUserId());
            mapping.setBranchID(null);
            mapping.setOptionValue(isOn ? "1" : "0");
            mapping.setValueType(5);
            mapping.setIsDefault(false);
            mapping.setIsUserOption(true);
            mapping.setIsBranchOption(false);
            mapping.setIsSynchronizeOption(true);
            mapping.setEditMode(EditMode.ADD.getValue());
            DBOptionDB.getInstance().insert(mapping);
        }
        // The sync runs after both the update and the create path, and true is returned either
        // way.
        SynchronizeController.getInstance().syncData(EnumSyncType.TRANSACTION.getValue());
        return true;
    }
}
