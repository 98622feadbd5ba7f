package vn.com.cyretro.qlnhcom.mobile.db;

import android.content.ContentValues;

import androidx.annotation.Keep;

import java.util.Date;

import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.database.ClauseStragory;
import vn.com.cyretro.qlnhcom.database.MSDBManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteNotificationBL;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.InventoryItemOutOfStockBase;
import vn.com.cyretro.qlnhcom.mobile.interfaces.IParserDateString;

/**
 * DAO for the InventoryItemOutOfStock table. Besides storing rows, insert and delete also clear
 * the dish's out-of-stock notification when needUpdate is true.
 */
public class InventoryItemOutOfStockDB extends AbstractDao<InventoryItemOutOfStockBase> {
    private static InventoryItemOutOfStockDB instance;

    private InventoryItemOutOfStockDB() {
        TB_Name = "InventoryItemOutOfStock";
        updateClauseStragory = null;
        // Deletes match on InventoryItemOutOfStockID, not the item ID; the notification cleanup
        // below uses the item ID instead.
        deleteClauseStragory = new ClauseStragory<InventoryItemOutOfStockBase>() {
            @Override
            public String getClause(InventoryItemOutOfStockBase entity) {
                return "InventoryItemOutOfStockID='" + entity.getInventoryItemOutOfStockID() + "'";
            }
        };
    }

    @Keep
    public static InventoryItemOutOfStockDB getInstance() {
        if (instance == null) {
            instance = new InventoryItemOutOfStockDB();
        }
        return instance;
    }

    @Override
    protected ContentValues createContent(InventoryItemOutOfStockBase entity) {
        ContentValues updateContentValue = null;
        try {
            updateContentValue = genericContentValues(entity, new IParserDateString() {
                @Override
                public String parserStringToDateTime(Date str) {
                    return DateTimeUtils.formatDate(str, "yyyy-MM-dd HH:mm:ss");
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return updateContentValue;
    }

    /**
     * Thuc hien xoa 1 ban ghi het hang, xoa ca thong bao het hang cua mon neu can
     *
     * @param msdbManager : Truyen len DBManager
     * @param entity      : Truyen len ban ghi
     * @param needUpdate  : Neu true thi xoa ca thong bao
     * @return : Ket qua xoa cua lop cha.
     */
    @Override
    protected boolean queryDelete(MSDBManager msdbManager, InventoryItemOutOfStockBase entity, boolean needUpdate) {
        // The base delete runs first; the notification is cleared only if that delete succeeded,
        // so a failed delete leaves it in place.
        boolean delete = super.queryDelete(msdbManager, entity, needUpdate);
        if (delete && needUpdate) {
            // A failure while clearing the notification is logged and swallowed; the return value
            // still reflects only the row delete.
            try {
                // Xoa ca thong bao het hang cua mon
                SQLiteNotificationBL.getInstance().deleteNotificationInventoryItemOutOfStockByID(entity.getInventoryItemID());
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }
        return delete;
    }

    /**
     * Thuc hien them ban ghi het hang, xoa ca thong bao het hang cua mon neu can
     */
    @Override
    public boolean queryInsert(MSDBManager msdbManager, InventoryItemOutOfStockBase entity, boolean needUpdate) {
        // The local is named delete but holds the insert result. The notification is cleared only
        // after a successful insert with needUpdate set.
        boolean delete = super.queryInsert(msdbManager, entity, needUpdate);
        if (delete && needUpdate) {
            // Notification errors are logged, not thrown, so a successful insert is never reported
            // as failed.
            try {
                // Xoa ca thong bao het hang cua mon
                SQLiteNotificationBL.getInstance().deleteNotificationInventoryItemOutOfStockByID(entity.getInventoryItemID());
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }
        return delete;
    }

    @Override
    public Class<InventoryItemOutOfStockBase> getClassType() {
        return InventoryItemOutOfStockBase.class;
    }

    @Override
    public Class<InventoryItemOutOfStockBase[]> getClassTypeList() {
        return InventoryItemOutOfStockBase[].class;
    }
}
