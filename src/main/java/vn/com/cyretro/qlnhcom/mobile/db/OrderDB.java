/*
 * Stores orders in the local 'Order' table and keeps order notifications in step with each write.
 * The save, insert, update and sync paths first call isPaidOrCanceledLocked, which compares the
 * row already stored with the incoming copy. When the stored order is closed and the incoming one
 * is not, the write is skipped but still reported as a success. After a successful write, paid,
 * canceled or deleted orders lose their paid/cancel notifications, and delivery orders lose
 * notifications tied to their booking. Callers share one lazily created instance through
 * getInstance.
 */
package vn.com.cyretro.qlnhcom.mobile.db;

import android.content.ContentValues;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import libraries.sqlite.SQLiteUtils;
import libraries.sqlite.entities.EnumEditMode;

import org.greenrobot.eventbus.EventBus;

import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.database.ClauseStragory;
import vn.com.cyretro.qlnhcom.database.MSDBManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteNotificationBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.enums.OrderStatus;
import vn.com.cyretro.qlnhcom.enums.OrderType;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.OrderBase;
import vn.com.cyretro.qlnhcom.mobile.event.OnNotificationChange;
import vn.com.cyretro.qlnhcom.mobile.interfaces.IParserDateString;

/**
 * Luu tru thong tin don hang
 *
 */
public class OrderDB extends AbstractDao<OrderBase> {
    /**
     * Shared instance, created on the first getInstance call and reused afterwards.
     */
    private static OrderDB instance;

    @Keep
    public static OrderDB getInstance() {
        if (instance == null) instance = new OrderDB();

        return instance;
    }

    private OrderDB() {
        // The name is quoted because ORDER is an SQL keyword; a bare Order would break the
        // generated statements.
        TB_Name = "'Order'";
        updateClauseStragory = null;
        // Deletes match a single row by OrderID, taken from the entity being deleted.
        deleteClauseStragory = new ClauseStragory<OrderBase>() {
            @Override
            public String getClause(OrderBase entity) {
                return "OrderID='" + entity.getOrderID() + "'";
            }
        };
    }

    @Override
    protected ContentValues createContent(OrderBase order) {
        ContentValues values = null;
        try {
            // Date fields are written as "yyyy-MM-dd HH:mm:ss" text; if building the values
            // throws, the trace is printed and null is returned.
            values = genericContentValues(order, new IParserDateString() {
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

    /**
     * Returns true only when the stored status is PAID or CANCELED and the incoming status is
     * numerically below PAID. When isSync is true, the order must also have a paid SA invoice. For
     * example, a stored PAID order, an incoming copy still below PAID and isSync false give true,
     * so callers skip the write. If the incoming copy is itself PAID or higher, the result is
     * false and the write goes ahead.
     */
    public boolean isPaidOrCanceledLocked(OrderBase order, boolean isSync) {
        int checkStatusLockOrder = SQLiteOrderBL.getInstance().getOrderStatusByOrderID(order.getOrderID());
        return (checkStatusLockOrder == OrderStatus.PAID.getValue()
                || checkStatusLockOrder == OrderStatus.CANCELED.getValue())
                && order.getOrderStatus() < OrderStatus.PAID.getValue()
                && (!isSync || SQLiteOrderBL.getInstance().checkOrderHaveSAInvoicePaid(order.getOrderID()));
    }

    @Override
    public Class<OrderBase> getClassType() {
        return OrderBase.class;
    }

    @Override
    public Class<OrderBase[]> getClassTypeList() {
        return OrderBase[].class;
    }

    /**
     * Saves the single order through the list-based saveData of the parent class. After a
     * successful save, notification cleanup is chosen by the edit mode recorded on the order; edit
     * modes other than DELETE, INSERT and UPDATE do no cleanup. Cleanup failures are only logged,
     * so the save result is returned unchanged.
     */
    private boolean saveWithNotification(OrderBase order) {
        List<OrderBase> listOrderBase = new ArrayList<OrderBase>();
        listOrderBase.add(order);
        boolean isSuccess = super.saveData(listOrderBase, false);
        if (isSuccess) {
            int editMode = SQLiteUtils.getEditModeOfObject(order);
            switch (EnumEditMode.getEditMode(editMode)) {
                case DELETE:
                    try {
                        SQLiteNotificationBL.getInstance().deleteNotificationOrderPaidOrCancel(order.getOrderID());
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                    break;
                case INSERT:
                case UPDATE:
                    //Xoa thong bao lien quan
                    if (order.getOrderStatus() == OrderStatus.CANCELED.getValue() || order.getOrderStatus()
                            == OrderStatus.PAID.getValue()) {
                        try {
                            SQLiteNotificationBL.getInstance().deleteNotificationOrderPaidOrCancel(order.getOrderID());
                        } catch (Exception ex) {
                            MISACommon.logException(ex);
                        }
                    }
                    // This runs for every insert or update, whatever the status: a delivery order
                    // with a non-empty booking ID drops the notifications keyed by that booking
                    // ID.
                    try {
                        if (order.getOrderType() == OrderType.DELIVERY.getValue()
                                && !MISACommon.isNullOrEmpty(order.getBookingDeliveryID())) {
                            SQLiteNotificationBL.getInstance().deleteNotificationByObjectID(
                                    order.getBookingDeliveryID());
                        }
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                    break;
            }
        }
        return isSuccess;
    }

    /**
     * With isCheckLock set, an order that is already closed locally returns true without being
     * written. Without it, the order is saved regardless of the stored status.
     */
    public boolean saveOrder(OrderBase order, boolean isCheckLock, boolean isSaveBG) {
        if (isCheckLock) {
            if (isPaidOrCanceledLocked(order, false)) {
                return true;
            }
            return saveWithNotification(order);
        } else {
            return saveWithNotification(order);
        }
    }

    /**
     * The single-entity save always applies the lock check.
     */
    @Override
    public boolean saveData(OrderBase order) {
        return saveOrder(order, true, false);
    }

    @Override
    public boolean delete(OrderBase order) {
        boolean isSuccess = super.delete(order);
        if (isSuccess) {
            try {
                SQLiteNotificationBL.getInstance().deleteNotificationOrderPaidOrCancel(order.getOrderID());
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }
        return isSuccess;
    }

    @Override
    public boolean insertSync(OrderBase order) {
        // With no last sync date in the cache, the row is written without the lock check. Once a
        // date exists, a locked order is skipped and reported as inserted.
        String lastSyncDate = CukcukCache.getInstance().getString("Cache_LastSyncDate");
        if (lastSyncDate == null) return super.insertSync(order);

        if (isPaidOrCanceledLocked(order, true)) {
            return true;
        }
        return super.insertSync(order);
    }

    @Override
    public boolean queryUpdate(MSDBManager msDBManager, OrderBase order, boolean queryUpdate) {
        String lastSyncDate = CukcukCache.getInstance().getString("Cache_LastSyncDate");
        // The lock check applies only when queryUpdate is false and a last sync date is cached.
        // Otherwise the parent update runs directly.
        if (!queryUpdate && lastSyncDate != null) {
            if (isPaidOrCanceledLocked(order, true)) {
                return true;
            }
        }
        return super.queryUpdate(msDBManager, order, queryUpdate);
    }

    @Override
    public boolean update(OrderBase order) {
        // Defaults isCalculate to true.
        return update(order, true);
    }

    @Override
    public boolean update(OrderBase order, boolean isCalculate) {
        boolean isSuccess = false;
        // A locked order counts as updated without being written. The notification cleanup below
        // still depends only on the incoming status.
        if (isPaidOrCanceledLocked(order, false)) {
            isSuccess = true;
        } else {
            isSuccess = super.update(order, isCalculate);
        }
        if (isSuccess) {
            if (order.getOrderStatus() == OrderStatus.CANCELED.getValue() || order.getOrderStatus()
                    == OrderStatus.PAID.getValue()) {
                try {
                    SQLiteNotificationBL.getInstance().deleteNotificationOrderPaidOrCancel(order.getOrderID());
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            }
        }
        return isSuccess;
    }

    @Override
    public boolean insert(OrderBase order) {
        boolean isSuccess = false;
        // isAlwaysInsert lets an order through even when the stored row is locked.
        if (isPaidOrCanceledLocked(order, false) && !order.isAlwaysInsert()) {
            isSuccess = true;
        } else {
            isSuccess = super.insert(order);
        }
        if (isSuccess) {
            if (order.getOrderStatus() == OrderStatus.CANCELED.getValue() || order.getOrderStatus() == OrderStatus.PAID.getValue()) {
                try {
                    SQLiteNotificationBL.getInstance().deleteNotificationOrderPaidOrCancel(order.getOrderID());
                    // Unlike update, insert also posts an OnNotificationChange event, so
                    // subscribers can refresh after the notification is removed.
                    EventBus.getDefault().post(new OnNotificationChange(0));
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            }
        }
        return isSuccess;
    }
}
