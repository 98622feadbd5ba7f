/*
 * Gives access to weigh item records: counts and lists by weighing and kitchen-print state,
 * lookups by order and by id, and saves. Reads call stored procedures by name through the
 * application DAO, passing booleans as "1" or "0". Writes map each WeighItem to a WeighItemBase
 * and hand it to WeighItemDB. Read errors are logged and become 0 or null, and list reads return
 * null rather than an empty list when nothing matches. updateTableInforWhenChangeTable chains the
 * order lookup and the list save.
 */
package vn.com.cyretro.qlnhcom.database.store;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

import libraries.sqlite.IDAL;

import vn.com.cyretro.qlnhcom.business.KitchenPrintBusiness;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.database.MSDBManager;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.mobile.common.EntityMapper;
import vn.com.cyretro.qlnhcom.mobile.db.WeighItemDB;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.WeighItemBase;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.WeighItem;

public class SQLiteWeighItemBL {

    /**
     * Volatile so a DAO set by one thread in getInstance is seen by others; it is null until
     * getInstance fills it.
     */
    private volatile IDAL baseDao;

    private volatile static SQLiteWeighItemBL INSTANCE;

    @Keep
    public static SQLiteWeighItemBL getInstance() {
        if (INSTANCE == null) {
            synchronized (SQLiteWeighItemBL.class) {
                if (INSTANCE == null) {
                    INSTANCE = new SQLiteWeighItemBL();
                }
            }
        }
        if (INSTANCE.baseDao == null) {
            synchronized (SQLiteWeighItemBL.class) {
                if (INSTANCE.baseDao == null) {
                    MSDBManager.getSingleton();
                    INSTANCE.baseDao = MyApplication.getInstance().getDao();
                }
            }
        }

        return INSTANCE;
    }

    public int getCountWeighItemForConfirmedWeighing(boolean isSentKitchenPrint) {
        try {
            List<String> storeParams = new ArrayList<String>();
            // The first flag reflects the print-via-PC setting at call time, the second the
            // argument: with PC printing on and isSentKitchenPrint false the procedure gets ["1",
            // "0"].
            storeParams.add(KitchenPrintBusiness.isPrintOrderViaPCEnabled() ? "1" : "0");
            storeParams.add(isSentKitchenPrint ? "1" : "0");
            // A failed query is logged and reported as 0, the same as a real count of zero.
            return (int) baseDao.excuteScalar("dbo.Proc_GetCountWeighItemForConfirmedWeighing", storeParams, null);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return 0;
    }

    public int getCountWeighItemForNotWeigh() {
        try {
            List<String> storeParams = new ArrayList<String>();
            return (int) baseDao.excuteScalar("dbo.Proc_GetCountWeighItemForNotWeigh", storeParams, null);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return 0;
    }

    public List<WeighItem> getListWeighItemByOrderId(String orderId) {
        try {
            List<String> storeParams = new ArrayList<String>();
            storeParams.add(orderId);
            // Rows come back only if there is at least one; no rows or any exception ends in null,
            // so callers must test for null, not emptiness.
            List<WeighItem> data = baseDao.excuteDataTable("dbo.Proc_GetWeighItemByOrderID", storeParams, WeighItem.class);
            if (data.size() > 0) {
                return data;
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return null;
    }

    public List<WeighItem> getListWeighItemByStatus(int printStatus) {
        try {
            List<String> storeParams = new ArrayList<String>();
            // The status is sent as its decimal text, e.g. 2 becomes "2".
            storeParams.add(String.valueOf(printStatus));
            List<WeighItem> data = baseDao.excuteDataTable("dbo.Proc_GetAllWeighItemByStatus", storeParams, WeighItem.class);
            if (data.size() > 0) {
                return data;
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return null;
    }

    public List<WeighItem> getListWeighItemConfirmedNotSendKitchen() {
        try {
            List<String> storeParams = new ArrayList<String>();
            // Only the print-via-PC flag is passed; this method and the next differ only in the
            // procedure they call.
            storeParams.add(KitchenPrintBusiness.isPrintOrderViaPCEnabled() ? "1" : "0");
            List<WeighItem> data = baseDao.excuteDataTable("dbo.Proc_GetWeighItemForConfirmedAndNotSentWeighing", storeParams, WeighItem.class);
            if (data.size() > 0) {
                return data;
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return null;
    }

    public List<WeighItem> getListWeighItemConfirmedSentKitchen() {
        try {
            List<String> storeParams = new ArrayList<String>();
            storeParams.add(KitchenPrintBusiness.isPrintOrderViaPCEnabled() ? "1" : "0");
            List<WeighItem> data = baseDao.excuteDataTable("dbo.Proc_GetWeighItemForConfirmedAndSentWeighing", storeParams, WeighItem.class);
            if (data.size() > 0) {
                return data;
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return null;
    }

    public List<WeighItem> getListWeighItemNotWeight() {
        try {
            List<String> storeParams = new ArrayList<String>();
            List<WeighItem> data = baseDao.excuteDataTable("dbo.Proc_GetWeighItemForNotWeigh", storeParams, WeighItem.class);
            if (data.size() > 0) {
                return data;
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return null;
    }

    public WeighItem getWeighItemByWeighItemID(String weighItemID) {
        try {
            List<String> storeParams = new ArrayList<String>();
            storeParams.add(weighItemID);
            // Only the first matching row is returned; no match or an error gives null.
            List<WeighItem> data = baseDao.excuteDataTable("dbo.Proc_SelectWeighItem_ByID", storeParams, WeighItem.class);
            if (data.size() > 0) {
                return data.get(0);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return null;
    }

    public boolean saveListWeighItem(List<WeighItem> lstWeighItem) {
        boolean flag = true;
        // A null or empty list skips the database and reports true.
        if (lstWeighItem != null && lstWeighItem.size() > 0) {
            List<WeighItemBase> weighItemBases = new ArrayList<>();
            WeighItemBase weighItemBase;
            for (WeighItem entity : lstWeighItem) {
                weighItemBase = new WeighItemBase();
                // Each item gets its own WeighItemBase, so the copied fields of different items
                // never share an object.
                EntityMapper.copyProperties(weighItemBase, entity);
                weighItemBases.add(weighItemBase);
            }
            // All items go to WeighItemDB in one saveData call, and its result is returned as is.
            return WeighItemDB.getInstance().saveData(weighItemBases);
        }
        return flag;
    }

    public boolean saveWeighItem(WeighItem entity) {
        boolean flag = true;
        // A null entity counts as nothing to save and returns true.
        if (entity != null) {
            WeighItemBase weighItemBase = new WeighItemBase();
            EntityMapper.copyProperties(weighItemBase, entity);
            return WeighItemDB.getInstance().saveData(weighItemBase);
        }
        return flag;
    }

    public void updateTableInforWhenChangeTable(Order newOrder) {
        try {
            // A null newOrder throws here and is only logged, like any other failure in this
            // method.
            List<WeighItem> listWeighItemByOrder = getListWeighItemByOrderId(newOrder.getOrderID());
            if (listWeighItemByOrder != null && listWeighItemByOrder.size() > 0) {
                for (WeighItem weighItem : listWeighItemByOrder) {
                    // Every item of the order takes the new order's table name and is marked
                    // EditMode.EDIT before the batch save.
                    weighItem.setTableName(newOrder.getTableName());
                    //Lưu trạng thái
                    weighItem.setEEditMode(EditMode.EDIT);
                }
                saveListWeighItem(listWeighItemByOrder);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

}
