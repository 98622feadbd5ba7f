/*
 * Reads, deletes and saves order-change history records, and can also mark the linked booking or
 * order as edited. Reads and deletes run stored procedures through an IDAL taken from the
 * application. Saves copy the object entities onto Base entities with EntityMapper and hand them
 * to the DB singletons. Each save can open its own transaction on the MSDBManager database when
 * isOpenTransaction is true; otherwise it runs inside whatever transaction the caller holds.
 * Obtain the object through getInstance, which also sets the DAO.
 */
package vn.com.cyretro.qlnhcom.database.store;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.annotation.Nullable;

import libraries.sqlite.IDAL;

import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.database.MSDBManager;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.mobile.common.EntityMapper;
import vn.com.cyretro.qlnhcom.mobile.db.BookingDB;
import vn.com.cyretro.qlnhcom.mobile.db.OrderChangedHistoryDB;
import vn.com.cyretro.qlnhcom.mobile.db.OrderDB;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.BookingBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.OrderBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.OrderChangedHistoryBase;
import vn.com.cyretro.qlnhcom.object.Booking;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderChangedHistory;
import vn.com.cyretro.qlnhcom.sync.syncdatacreator.SyncDataCreator;

public class SQLiteOrderChangedHistoryBL {
    /**
     * Filled lazily by getInstance, apart from creating INSTANCE; volatile so the double-checked
     * reads see a fully set value.
     */
    private volatile IDAL baseDao;
    private static volatile SQLiteOrderChangedHistoryBL INSTANCE;

    @Keep
    public static SQLiteOrderChangedHistoryBL getInstance() {
        if (INSTANCE == null) {
            synchronized (SQLiteOrderChangedHistoryBL.class) {
                if (INSTANCE == null) {
                    INSTANCE = new SQLiteOrderChangedHistoryBL();
                }
            }
        }
        // Checked apart from INSTANCE, so an instance created while the application DAO was still
        // null picks it up on a later call. MSDBManager.getSingleton() is called before the DAO is
        // read.
        if (INSTANCE.baseDao == null) {
            synchronized (SQLiteOrderChangedHistoryBL.class) {
                if (INSTANCE.baseDao == null) {
                    MSDBManager.getSingleton();
                    INSTANCE.baseDao = MyApplication.getInstance().getDao();
                }
            }
        }
        return INSTANCE;
    }


    public boolean deleteOrderChangedHistoryByMaxEndTime(Date startGeneralDate) {
        // Second precision with no milliseconds, the same pattern the history-deletion procedures
        // use in the order-history class.
        String startTime = DateTimeUtils.formatDate(startGeneralDate, "yyyy-MM-dd HH:mm:ss");
        List<String> listParams = new ArrayList<>();
        listParams.add(startTime);
        return baseDao.excuteNonQuery("dbo.Proc_DeleteOrderChangedHistoryByMaxEndTime", listParams);
    }

    @Nullable
    public OrderChangedHistory getOrderChangedHistoryByRefID(String refID) throws Exception {
        List<String> listParams = new ArrayList<>();
        listParams.add(refID);
        List<OrderChangedHistory> orderChangedHistoryList = baseDao.excuteDataTable("dbo.Proc_GetOrderChangedHistoryByRefID", listParams, OrderChangedHistory.class);
        // Gives the first row, or null when the procedure returns nothing or a null list.
        return orderChangedHistoryList != null && !orderChangedHistoryList.isEmpty() ? orderChangedHistoryList.get(0) : null;
    }

    public List<OrderChangedHistory> getOrderChangedHistoryByRefIDList(String refID) throws Exception {
        List<String> listParams = new ArrayList<>();
        listParams.add(refID);
        // The whole refID string is passed as the single parameter, and every matching row comes
        // back.
        return baseDao.excuteDataTable("dbo.Proc_GetOrderChangedHistoryByListRefID", listParams, OrderChangedHistory.class);
    }

    public boolean saveOrderChangedHistory(OrderChangedHistory orderChangedHistory, boolean isOpenTransaction) {
        boolean status = false;
        OrderChangedHistoryBase base = new OrderChangedHistoryBase();
        EntityMapper.copyProperties(base, orderChangedHistory);
        try {
            // Begins a transaction only when this call owns it; with false, the save joins the
            // caller's transaction.
            if (isOpenTransaction) {
                MSDBManager.getSingleton().database.beginTransaction();
            }
            status = OrderChangedHistoryDB.getInstance().saveData(base);
            if (isOpenTransaction) {
                // Marked successful only after saveData returns without throwing; an exception
                // skips this mark.
                MSDBManager.getSingleton().database.setTransactionSuccessful();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        } finally {
            if (isOpenTransaction) {
                // In finally, so an owned transaction is always ended, whether or not it was
                // marked successful.
                MSDBManager.getSingleton().endTransaction();
            }
        }
        return status;
    }

    public boolean updateOrderChangedInfo(String objectID, boolean isBookingID, OrderChangedHistory orderChangedHistory, boolean isOpenTransaction) {
        // Passes hasDataChanged = true, so the record's ChangeInforOrder flag is always set to
        // false.
        return updateOrderChangedInfo(objectID, isBookingID, true, orderChangedHistory, isOpenTransaction);
    }

    /**
     * Saves the history row first, when the save-change option is on and a history object is
     * given. It then loads the booking or the order by objectID, sets it to EDIT mode and sets
     * ChangeInforOrder. For example, hasDataChanged = false with the option on gives true;
     * hasDataChanged = true gives false.
     */
    public boolean updateOrderChangedInfo(String objectID, boolean isBookingID, boolean hasDataChanged, OrderChangedHistory orderChangedHistory, boolean isOpenTransaction) {
        // Becomes true only when the history save runs and succeeds. The booking or order save
        // does not change it, and any exception resets it to false.
        boolean status = false;
        try {
            OrderChangedHistoryBase orderChangedHistoryBase = new OrderChangedHistoryBase();
            // A null history gives an empty Base object, which is never saved because of the null
            // check below.
            if (orderChangedHistory != null) {
                EntityMapper.copyProperties(orderChangedHistoryBase, orderChangedHistory);
            }
            //start mở transaction
            if (isOpenTransaction) {
                MSDBManager.getSingleton().database.beginTransaction();
            }
            //Lưu lịch sử thay đổi
            if (MISACommon.dbOptionValues.isSaveDataForChangeOrder() && orderChangedHistory != null) {
                status = OrderChangedHistoryDB.getInstance().saveData(orderChangedHistoryBase);
            }
            //Nếu là booking
            if (isBookingID) {
                // If no booking is found, setEditMode throws; the catch logs the error and the
                // method returns false.
                Booking booking = SQLiteBookingBL.getInstance().getBooking(objectID);

                booking.setEditMode(EditMode.EDIT.getValue());
                boolean isChangeInforOrder = false;
                if (!hasDataChanged) {
                    if (MISACommon.dbOptionValues.isSaveDataForChangeOrder()) {
                        isChangeInforOrder = true;
                    }
                }
                booking.setChangeInforOrder(isChangeInforOrder);
                //Lưu đơn hàng
                BookingBase bookingObj = new BookingBase();
                EntityMapper.copyProperties(bookingObj, booking);
                // The result of the booking save is not used for the return value.
                BookingDB.getInstance().saveData(bookingObj);
            } else {
                Order order = SQLiteOrderBL.getInstance().getOrderByOrderID(objectID);
                order.setEditMode(EditMode.EDIT.getValue());
                boolean isChangeInforOrder = false;
                if (!hasDataChanged) {
                    isChangeInforOrder = false;
                    if (MISACommon.dbOptionValues.isSaveDataForChangeOrder()) {
                        isChangeInforOrder = true;
                    }
                }
                order.setChangeInforOrder(isChangeInforOrder);
                //Lưu đơn hàng
                OrderBase orderObj = new OrderBase();
                EntityMapper.copyProperties(orderObj, order);

                List<OrderBase> orderObjs = new ArrayList<>();
                orderObjs.add(orderObj);
                // The order is saved as a one-element list. A sync record in group "OrderData",
                // including its detail list, is inserted only when that save succeeds.
                if (OrderDB.getInstance().saveData(orderObjs, false)) {
                    new SyncDataCreator.SyncDataBuilder()
                            .setSyncGroupName("OrderData")
                            .set(orderObj)
                            .withDetailList()
                            .build().insertNow();
                }
            }
            //Update Transaction thành công
            if (isOpenTransaction) {
                MSDBManager.getSingleton().database.setTransactionSuccessful();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
            // Any failure in the steps above makes the call report false, even if the history row
            // was already saved.
            status = false;
        } finally {
            //kết thúc transaction
            if (isOpenTransaction) {
                MSDBManager.getSingleton().endTransaction();
            }
        }
        return status;
    }
}
