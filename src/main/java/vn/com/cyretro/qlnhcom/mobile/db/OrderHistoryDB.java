/*
 * Stores order history entries in the OrderHistory table, keeping their timestamps and print flags
 * current. Inserts stamp both the created date and the history date. Updates outside query-update
 * mode refresh only the history date. Before a sync record is built, visible or child entries have
 * their print flag and reprint count adjusted, then the parent class queues the record.
 */
package vn.com.cyretro.qlnhcom.mobile.db;

import android.content.ContentValues;
import android.text.TextUtils;

import androidx.annotation.Keep;

import java.util.Date;

import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.database.ClauseStragory;
import vn.com.cyretro.qlnhcom.database.MSDBManager;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.OrderHistoryBase;
import vn.com.cyretro.qlnhcom.mobile.interfaces.IParserDateString;
import vn.com.cyretro.qlnhcom.sync.enums.EnumSyncAction;

/**
 * Luu tru thong tin lich su xu ly don hang
 *
 */
public class OrderHistoryDB extends AbstractDao<OrderHistoryBase> {

    private static OrderHistoryDB instance;

    @Keep
    public static OrderHistoryDB getInstance() {
        if (instance == null)
            instance = new OrderHistoryDB();

        return instance;
    }

    private OrderHistoryDB() {
        TB_Name = "OrderHistory";
        updateClauseStragory = null;
        deleteClauseStragory = new ClauseStragory<OrderHistoryBase>() {
            @Override
            public String getClause(OrderHistoryBase entity) {
                // Deletes match one row by OrderHistoryID.
                return "OrderHistoryID='" + entity.getOrderHistoryID() + "'";
            }
        };
    }

    @Override
    protected ContentValues createContent(OrderHistoryBase orderHistory) {
        ContentValues values = null;
        try {
            // Dates are written as "yyyy-MM-dd HH:mm:ss" text; a failure prints the trace and
            // yields null.
            values = genericContentValues(orderHistory, new IParserDateString() {
                @Override
                public String parserStringToDateTime(Date date) {
                    return DateTimeUtils.formatDate(date, "yyyy-MM-dd HH:mm:ss");
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return values;
    }

    @Override
    public Class<OrderHistoryBase> getClassType() {
        return OrderHistoryBase.class;
    }

    @Override
    public Class<OrderHistoryBase[]> getClassTypeList() {
        return OrderHistoryBase[].class;
    }

    @Override
    public boolean queryInsert(MSDBManager msDBManager, OrderHistoryBase entity, boolean queryUpdate) {
        // Both dates are overwritten with the current time on every insert.
        entity.setCreatedDate(new Date());
        entity.setHistoryDate(new Date());
        return super.queryInsert(msDBManager, entity, queryUpdate);
    }

    @Override
    public boolean queryUpdate(MSDBManager msDBManager, OrderHistoryBase entity, boolean queryUpdate) {
        // With queryUpdate true the history date is kept; otherwise it becomes the current time.
        if (!queryUpdate)
            entity.setHistoryDate(new Date());
        return super.queryUpdate(msDBManager, entity, queryUpdate);
    }

    @Override
    public boolean saveData(OrderHistoryBase orderHistory) {
        return super.saveData(orderHistory);
    }

    @Override
    public boolean insertOrUpdateToSyncData(OrderHistoryBase entity, EnumSyncAction action) {

        // Print flags are adjusted only for entries that are not being deleted and that are
        // displayed or have a non-empty parent ID other than the zero GUID literal.
        if (entity.getEditMode() != EditMode.DELETE.getValue() && (entity.isDisplay() || (!TextUtils.isEmpty(entity.getParentID()) &&
                !entity.getParentID().equalsIgnoreCase("00000000-0000-0000-0000-000000000000")))) {
            // With print-order selection on, an unprinted entry is marked printed unless
            // isNotUpdateIsPrint is set. With selection off, a reprint entry is marked printed and
            // its count drops by one without going below zero, e.g. 2 → 1 and 0 stays 0.
            // Otherwise, a printed entry is reset to unprinted.
            if (MISACommon.isSelectPrintOrder()) {
                if (!entity.isPrint() && !entity.isNotUpdateIsPrint()) {
                    entity.setPrint(true);
                }
            } else if (entity.isReprint()) {
                entity.setPrint(true);
                if (entity.getReprintCount() > 0) {
                    entity.setReprintCount(entity.getReprintCount() - 1);
                }
            } else if (entity.isPrint()) {
                entity.setPrint(false);
            }
        }
        // The adjusted entity is then queued by the parent class, so the sync data carries the new
        // print flag and count.
        return super.insertOrUpdateToSyncData(entity, action);
    }
}
