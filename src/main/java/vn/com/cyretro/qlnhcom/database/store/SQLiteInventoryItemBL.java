package vn.com.cyretro.qlnhcom.database.store;

import android.text.TextUtils;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

import libraries.sqlite.IDAL;

import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.common.InventoryItemFilterUtils;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.database.MSDBManager;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.MenuCategoryType;
import vn.com.cyretro.qlnhcom.fragment.printorderchange.object.InventoryItemByKitchen;
import vn.com.cyretro.qlnhcom.mobile.common.EntityMapper;
import vn.com.cyretro.qlnhcom.mobile.db.InventoryItemDB;
import vn.com.cyretro.qlnhcom.mobile.db.InventoryItemDetailAdditionDB;
import vn.com.cyretro.qlnhcom.mobile.db.InventoryItemOutOfStockDB;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.InventoryItemBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.InventoryItemDetailAdditionBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.InventoryItemOutOfStockBase;
import vn.com.cyretro.qlnhcom.object.InventoryItem;
import vn.com.cyretro.qlnhcom.object.InventoryItemDetailAddition;
import vn.com.cyretro.qlnhcom.object.Kitchen;
import vn.com.cyretro.qlnhcom.object.Tax;
import vn.com.cyretro.qlnhcom.object.Unit;

/**
 * Singleton facade over the stored procedures for inventory items, kitchens, units and taxes.
 * Parameter lists are positional, so the order of list.add calls must match the procedure's
 * parameters.
 */
public class SQLiteInventoryItemBL {
    private static SQLiteInventoryItemBL INSTANCE;
    private IDAL baseDao;

    /**
     * Lazy init with no synchronization; callers are expected to reach it from one thread,
     * otherwise two instances could be built.
     */
    @Keep
    public static SQLiteInventoryItemBL getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new SQLiteInventoryItemBL();
        }
        return INSTANCE;
    }

    /**
     * Touches the database manager first so it exists before the DAO is fetched from the
     * application.
     */
    private SQLiteInventoryItemBL() {
        MSDBManager.getSingleton();
        baseDao = MyApplication.getInstance().getDao();
    }

    /**
     * Lấy về dữ liệu của bảng Kitchen
     *
     */
    public List<Kitchen> getAllKitchen() throws Exception {
        List<String> list = new ArrayList<>();
        // Results are limited to the branch cached on the device, so the list is empty until a
        // branch id has been cached.
        list.add(MISACommon.getCachedBranchId());
        return baseDao.excuteDataTable("dbo.Proc_GetAllKitchen", list, Kitchen.class);
    }

    /**
     * Lấy về dữ liệu của bảng Kitchen dành cho màn chọn khu vực bếp gửi
     *
     */
    public List<Kitchen> getAllKitchenForArea() throws Exception {
        List<String> list = new ArrayList<>();
        list.add(MISACommon.getCachedBranchId());
        return baseDao.excuteDataTable("dbo.Proc_GetAllKitchenForSendKitchenArea", list, Kitchen.class);
    }

    /**
     * Lấy về dữ liệu của bảng InventoryItem(Hàng hóa được sử dụng ở phân hệ bán hàng)
     *
     */
    public List<InventoryItem> getAllInventoryItems(String branchId) throws Exception {
        List<String> list = new ArrayList<>();
        list.add(branchId);
        return baseDao.excuteDataTable("dbo.Proc_GetAllInventoryItemForOrder", list, InventoryItem.class);
    }



    /**
     * Lấy về dữ liệu của bảng InventoryItem(Hàng hóa được sử dụng ở phân hệ bán hàng. Chỉ lấy về 20 record thoả mãn điều kiện)
     *
     */
    public List<InventoryItem> getAllInventoryItemsLimit(String branchId) throws Exception {
        List<String> list = new ArrayList<>();
        list.add(branchId);
        return baseDao.excuteDataTable("dbo.Proc_GetAllInventoryItemForOrderLimit20", list, InventoryItem.class);
    }

    /**
     * Lấy về dữ liệu của bảng InventoryItem(Hàng hóa được sử dụng ở phân hệ bán hàng theo menuBookID)
     *
     */
    public List<InventoryItem> getAllInventoryItemsMenuBook(String branchId, String menuBookID) throws Exception {
        List<String> list = new ArrayList<>();
        list.add(branchId);
        list.add(menuBookID);
        return baseDao.excuteDataTable("dbo.Proc_GetAllInventoryItemForOrderMenuBook", list, InventoryItem.class);
    }

    /**
     * Lấy về dữ liệu của bảng InventoryItem(Hàng hóa chưa phát hành)
     *
     */
    public List<InventoryItem> getAllInventoryItemsInActive() throws Exception {
        List<String> listDB = new ArrayList<>();
        return baseDao.excuteDataTable("dbo.Proc_GetAllInventoryItemInactive", listDB, InventoryItem.class);

    }

    public List<InventoryItem> GetAllInventoryItemHideInMenuAndActive() throws Exception {
        List<String> listDB = new ArrayList<>();
        return baseDao.excuteDataTable("dbo.Proc_GetAllInventoryItemHideInMenuAndActive", listDB, InventoryItem.class);

    }

    /**
     * Lấy về dữ liệu của bảng InventoryItem(Hàng hóa được sử dụng làm nguyên vật liệu)
     *
     */
    public List<InventoryItem> getAllInventoryItemIsMaterial() throws Exception {
        List<String> listDB = new ArrayList<>();
        return baseDao.excuteDataTable("dbo.Proc_GetAllInventoryItemIsMaterial", listDB, InventoryItem.class);

    }


    /**
     * Lấy về dữ liệu của bảng InventoryItem(Món ăn được sử dụng ở phân hệ bán hàng)
     *
     */
    public List<InventoryItem> getAllInventoryItemForMenuMobile(String branchId) throws Exception {
        List<String> list = new ArrayList<>();
        list.add(branchId);
        return baseDao.excuteDataTable("dbo.Proc_GetAllInventoryItemForMenuMobile", list, InventoryItem.class);
    }

    /**
     * Lấy về phần tử InventoryItem đầu tiên có InventoryItemID trùng với itemID
     *
     */
    public InventoryItem getInventoryItemByIDMultiKitchen(String itemID) throws Exception {
        List<String> list = new ArrayList<>();
        list.add(itemID);
        List<InventoryItem> items = baseDao.excuteDataTable("dbo.Proc_GetInventoryItemByIDMultiKitchen", list, InventoryItem.class);
        // Takes only the first row when several match; returns null on no match or a null result.
        if (items != null && items.size() > 0) {
            return items.get(0);
        } else
            return null;
    }

    /**
     * Lấy về dữ liệu của bảng InventoryItem(Món ăn được sử dụng ở phân hệ bán hàng)
     *
     */
    public List<InventoryItem> getAllInventoryItemForMenu() throws Exception {
        List<String> list = new ArrayList<>();
        // The procedure takes one positional argument, here the constant "1"; removing it changes
        // the argument count the procedure receives.
        list.add("1");
        return baseDao.excuteDataTable("dbo.Proc_GetAllInventoryItemForMenu", list, InventoryItem.class);
    }

    public List<InventoryItem> GetAllInventoryItemByMenuCategoryID(String menuCategoryID) throws Exception {
        List<String> list = new ArrayList<>();
        list.add(menuCategoryID);
        return baseDao.excuteDataTable("dbo.Proc_GetAllInventoryItemByMenuCategoryID", list, InventoryItem.class);
    }

    /**
     * Lấy về dữ liệu của bảng InventoryItem theo MenuCategoryID(Món ăn được sử dụng ở phân hệ bán hàng)
     *
     */
    public List<InventoryItem> getAllInventoryItemByMenuCategoryIDForMenu(String menuCategoryID) throws Exception {
        List<String> list = new ArrayList<>();
        list.add(menuCategoryID);
        return baseDao.excuteDataTable("dbo.Proc_GetAllInventoryItemByMenuCategoryIDForMenu", list, InventoryItem.class);
    }

    /**
     * Lấy về dữ liệu của bảng Kitchen theo InventoryItemID
     *
     */
    public List<Kitchen> getKitchenListByInventoryItemID(String inventoryItemID) throws Exception {
        List<String> list = new ArrayList<>();
        list.add(inventoryItemID);
        return baseDao.excuteDataTable("dbo.Proc_GetKitchenListByInventoryItemID", list, Kitchen.class);
    }

    public List<InventoryItem> getInventoryItemListByItemID(String itemID) throws Exception {
        List<String> list = new ArrayList<>();
        list.add(itemID);
        return baseDao.excuteDataTable(StoreConfig.GetInventoryItemListByItemID, list, InventoryItem.class);
    }

    public List<InventoryItem> getTaxRateByItemIDList(String itemIDList) throws Exception {
        List<String> list = new ArrayList<>();
        // itemIDList is passed as one string, so the caller must build the delimited id list the
        // procedure expects.
        list.add(itemIDList);
        return baseDao.excuteDataTable(StoreConfig.GetTaxRateByItemIDList, list, InventoryItem.class);
    }

    /**
     * Lấy về dữ liệu của bảng InventoryItem theo ID
     *
     */
    public InventoryItem getInventoryItemByItemID(String itemID) throws Exception {
        List<String> list = new ArrayList<>();
        list.add(itemID);
        List<InventoryItem> items = baseDao.excuteDataTable("dbo.Proc_GetInventoryItemByID", list, InventoryItem.class);
        if (items != null && items.size() > 0) {
            return items.get(0);
        } else
            return null;
    }

    /**
     * Lấy về bản ghi InventoryItem ở local theo InventoryItemId
     *
     */
    public InventoryItemBase getInventoryItemByID(String inventoryItemID) {
        // Escape dấu nháy đơn để tránh SQL injection
        String safeID = inventoryItemID == null ? null : inventoryItemID.replace("'", "''");
        List<InventoryItemBase> all = InventoryItemDB.getInstance()
                .getAll("SELECT * FROM InventoryItem where InventoryItemId = '" + safeID + "'");
        // Only the first matching local row is returned, or null when none exists.
        if (all != null && all.size() > 0) {
            return all.get(0);
        }
        return null;
    }

    /**
     * Lấy ra khu vực bếp và bếp trong bảng COR_Kitchen, theo list kitchenID
     */
    public List<Kitchen> getKitchenAndAreaByListKitchenID(String kitchenIDList) throws Exception {
        List<String> list = new ArrayList<>();
        // kitchenIDList is a single string holding several ids, not one id.
        list.add(kitchenIDList);
        return baseDao.excuteDataTable("dbo.Proc_GetKitchenAndAreaByListKitchenID", list, Kitchen.class);
    }

    /**
     * Lấy ra khu vực bếp và bếp trong bảng COR_Kitchen, theo inventoryItemID
     */
    public List<Kitchen> getKitchenAndAreaListByInventoryItemID(String inventoryItemID) throws Exception {
        List<String> list = new ArrayList<>();
        list.add(inventoryItemID);
        return baseDao.excuteDataTable("dbo.Proc_GetKitchenAndAreaListByInventoryItemID", list, Kitchen.class);
    }

    /**
     * Lấy ra khu vực bếp và bếp trong bảng COR_Kitchen, theo inventoryItemID cho việc cập nhật in bếp
     *
     */
    public List<InventoryItemByKitchen> getKitchenAndAreaListByInventoryItemIDForPrintOrderChange(String inventoryItemID) throws Exception {
        // Copies only kitchen id, item id and area fields into the print-change objects; other
        // Kitchen fields are dropped.
        List<Kitchen> kitchens = getKitchenAndAreaListByInventoryItemID(inventoryItemID);
        List<InventoryItemByKitchen> result = new ArrayList<>();
        for (Kitchen k : kitchens) {
            InventoryItemByKitchen temp = new InventoryItemByKitchen();
            temp.setKitchenID((k.getKitchenID()));
            temp.setInventoryItemID(k.getInventoryItemID());
            temp.setAreaServiceID(k.getAreaServiceID());
            temp.setAreaServiceName(k.getAreaServiceName());
            result.add(temp);
        }
        return result;
    }

    /**
     * Lấy về dữ liệu của bảng Kitchen theo KitchenID (phần tử đầu tiên)
     *
     */
    public Kitchen getKitchenByKitchenID(String kitchenID) throws Exception {
        List<String> list = new ArrayList<>();
        list.add(kitchenID);
        List<Kitchen> kitchens = baseDao.excuteDataTable("dbo.Proc_SelectKitchen_ByID", list, Kitchen.class);
        // Unlike the other lookups this does not check for null, so a null result from the DAO
        // throws here.
        if (!kitchens.isEmpty()) {
            return kitchens.get(0);
        }
        return null;
    }

    /**
     * Lấy về dữ liệu của bảng KitchenandArea theo inventoryItemID
     *
     */
    public List<InventoryItemByKitchen> getListKitchenByItemID(String inventoryItemID) throws Exception {
        List<String> list = new ArrayList<>();
        list.add(inventoryItemID);
        return baseDao.excuteDataTable(StoreConfig.GetListKitchenByItemID, list, InventoryItemByKitchen.class);
    }

    /**
     * Lấy về dữ liệu của bảng Kitchen theo KitchenID
     *
     */
    public List<Kitchen> getKitchenListByKitchenID(String kitchenID) throws Exception {
        List<String> list = new ArrayList<>();
        list.add(kitchenID);
        return baseDao.excuteDataTable("dbo.Proc_GetKitchenByKitchenID", list, Kitchen.class);
    }

    /**
     * Lấy về dữ liệu của bảng Unit theo InventoryItemID
     *
     */
    public List<Unit> selectUnitByInventoryItemID(String unitID) throws Exception {
        List<String> list = new ArrayList<>();
        list.add(unitID);
        return baseDao.excuteDataTable("dbo.Proc_SelectUnitByInventoryItemID", list, Unit.class);
    }

    /**
     * Lấy về dữ liệu của bảng Unit (Đơn vị được sử dụng ở phân hệ bán hàng)
     *
     */

    public List<Unit> getAllUnit() throws Exception {
        List<String> listDB = new ArrayList<>();
        return baseDao.excuteDataTable("dbo.Proc_GetAllUnit", listDB, Unit.class);
    }

    /**
     * Lấy về dữ liệu của bảng Tax (Thuế sử dụng ở phân hệ bán hàng)
     *
     */

    public List<Tax> getAllTax() throws Exception {
        // Passes null rather than an empty list, because this procedure takes no parameters.
        return baseDao.excuteDataTable(StoreConfig.SelectAllTax, null, Tax.class);
    }

    /**
     * check xem có tối đa 1 bếp và tối đa 1 bar không
     *
     *
     */
    public boolean isHaveOneKitchenOrBar() {
        try {
            List<Kitchen> listKitchen = getAllKitchenForArea();
            List<Kitchen> finalListKicthens;
            // A null kitchen list counts as "not at most one", so the result is false.
            if (listKitchen != null) {
                List<Kitchen> listKitchenTemp = InventoryItemFilterUtils.selectKitchensByMenuType(listKitchen, MenuCategoryType.DISH);
                finalListKicthens = listKitchenTemp;
                listKitchenTemp = InventoryItemFilterUtils.selectKitchensByMenuType(listKitchen, MenuCategoryType.DRINK);
                if (finalListKicthens.size() <= 1 && listKitchenTemp.size() <= 1) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            MISACommon.logException(e);
            return false;
        }
    }



    public String GetDateTimeStart(String BranchID) throws Exception {
        List<String> list = new ArrayList<>();
        list.add(BranchID);
        return (String)baseDao.excuteScalar("dbo.Proc_GetDateTimeStart", list,null);
    }

    public boolean checkExitUnit(String UnitName) throws Exception {
        List<String> list = new ArrayList<>();
        list.add(UnitName);
        // The scalar is cast straight to int, so a null result throws instead of returning false.
        return (int)baseDao.excuteScalar("dbo.Proc_CheckExitUnit", list,null) > 0;
    }

    public boolean checkExitInventoryItemCode(String inventoryItemCode) throws Exception {
        List<String> list = new ArrayList<>();
        list.add(inventoryItemCode);
        return (int)baseDao.excuteScalar("dbo.Proc_CheckExitInventoryItemCode", list,null) > 0;
    }

    /**
     * lưu vào table InventoryItemOutOfStock khi hết món, xoá khỏi table khi bỏ hết món
     *
     *
     */
    public boolean isOutOfStock(InventoryItem invetoryItem, boolean isCheck) {
        boolean success = false;
        try {
            MSDBManager.getSingleton().database.beginTransaction();
            if (isCheck) {
                InventoryItemOutOfStockBase itemOutOfStock = new InventoryItemOutOfStockBase();
                itemOutOfStock.setInventoryItemOutOfStockID(MISACommon.generateUuid());
                itemOutOfStock.setBranchID(MISACommon.getCachedBranchId());
                itemOutOfStock.setInventoryItemID(invetoryItem.getInventoryItemID());
                // A missing kitchen id is stored as the all-zero GUID so the column always holds a
                // value.
                if(TextUtils.isEmpty(invetoryItem.getKitchenID()))
                {itemOutOfStock.setKitchenID( "00000000-0000-0000-0000-000000000000");}
                else
                    itemOutOfStock.setKitchenID( invetoryItem.getKitchenID());
                // Uses GMT time, which the expiry cleanup below compares against.
                itemOutOfStock.setCreatedDate(DateTimeUtils.getCurrentGmtDate());
                success = InventoryItemOutOfStockDB.getInstance().insert(itemOutOfStock);
            } else {
                List<InventoryItemOutOfStockBase> listItemOutOfStock = GetInventoryItemOutOfStockByInventoryItemID(invetoryItem.getInventoryItemID());
                // When the item has no rows, success stays false even though nothing failed.
                if (listItemOutOfStock != null) {
                    success = InventoryItemOutOfStockDB.getInstance().delete(listItemOutOfStock);
                }
            }
            // Marked successful even when insert or delete returned false; only an exception rolls
            // the transaction back.
            MSDBManager.getSingleton().database.setTransactionSuccessful();
        } catch (Exception e) {
            MISACommon.logException(e);
        } finally {
            // Must run on every path so the transaction opened above is always closed.
            MSDBManager.getSingleton().endTransaction();
        }
        return success;
    }




    /**
     * Lấy về một record trong bảng InventoryItemOutOfStock
     *
     */

    private List<InventoryItemOutOfStockBase> GetInventoryItemOutOfStockByInventoryItemID(String InventoryItemID) throws Exception {
        List<String> list = new ArrayList<>();
        list.add(InventoryItemID);
        return baseDao.excuteDataTable("dbo.Proc_GetInventoryItemOutOfStockByInventoryItemID", list, InventoryItemOutOfStockBase.class);
    }


    /**
     * Deletes the branch's out-of-stock rows created before the cutoff. If local time now is
     * earlier than lastInventoryCheckDate, the cutoff is that date minus one day; otherwise it is
     * that date. The table name keeps its trailing space. Returns the number of rows deleted.
     */
    public int DeleteInventoryItemOutOfStockExpired(String BranchID, String lastInventoryCheckDate) {
        // This list is built but never passed to the delete call.
        List result = new ArrayList();
        result.add(BranchID);
        result.add(lastInventoryCheckDate);
        String whereClause = "BranchID = ? AND CreatedDate <  ( case when DateTime('now','localtime')<  ?"
                + " Then Datetime(?,'-1 days') Else  ? END)";
        // The ? placeholders bind in order, and the check date fills three of them. The order must
        // stay branch, then date three times.
        String[] whereArgs = new String[]{String.valueOf(BranchID), String.valueOf(lastInventoryCheckDate),
                String.valueOf(lastInventoryCheckDate), String.valueOf(lastInventoryCheckDate)};
        int rs =MSDBManager.getSingleton().database.delete("InventoryItemOutOfStock ",whereClause,whereArgs);
        return rs;
    }


    /**
     * Thêm danh sách món đính kèm vào db
     */
    public boolean saveInventoryItemDetailAddition(List<InventoryItemDetailAddition> insertDetailAdditionList) {
        // Starts true, so a null or empty list reports success without writing anything. A caught
        // exception sets it to false.
        boolean success = true;
        try {
            MSDBManager.getSingleton().database.beginTransaction();
            List<InventoryItemDetailAdditionBase> listBase = new ArrayList<>();
            if (insertDetailAdditionList != null && !insertDetailAdditionList.isEmpty()) {
                for (InventoryItemDetailAddition detailAddition : insertDetailAdditionList) {
                    // Marks each addition as ADD before mapping. This changes the caller's objects
                    // as well.
                    detailAddition.setEditMode(EditMode.ADD.getValue());
                    InventoryItemDetailAdditionBase base = new InventoryItemDetailAdditionBase();
                    EntityMapper.copyProperties(base, detailAddition);
                    listBase.add(base);
                }
            }
            if (!listBase.isEmpty()) {
                success = InventoryItemDetailAdditionDB.getInstance().saveData(listBase);
            }
            MSDBManager.getSingleton().database.setTransactionSuccessful();
        } catch (Exception e) {
            success = false;
            e.printStackTrace();
        } finally {
            MSDBManager.getSingleton().endTransaction();
        }

        return success;
    }

    /**
     * Save to inventoryItemDetailAddition db
     */
    public boolean saveInventoryItemDetailAddition(InventoryItemDetailAddition detailAddition) {
        // Set to false if copying or saving throws.
        boolean success = true;
        try {
            detailAddition.setEditMode(EditMode.ADD.getValue());
            MSDBManager.getSingleton().database.beginTransaction();
            InventoryItemDetailAdditionBase base = new InventoryItemDetailAdditionBase();
            EntityMapper.copyProperties(base, detailAddition);
            success = InventoryItemDetailAdditionDB.getInstance().saveData(base);
            MSDBManager.getSingleton().database.setTransactionSuccessful();
        } catch (Exception e) {
            success = false;
            e.printStackTrace();
        } finally {
            MSDBManager.getSingleton().endTransaction();
        }
        return success;
    }
}
