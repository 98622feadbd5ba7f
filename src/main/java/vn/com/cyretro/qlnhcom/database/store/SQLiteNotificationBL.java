package vn.com.cyretro.qlnhcom.database.store;

import android.util.Log;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

import libraries.sqlite.IDAL;

import org.greenrobot.eventbus.EventBus;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.AppController;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.MSDBManager;
import vn.com.cyretro.qlnhcom.enums.LoginRoleType;
import vn.com.cyretro.qlnhcom.enums.NotificationStatus;
import vn.com.cyretro.qlnhcom.enums.NotificationEntryType;
import vn.com.cyretro.qlnhcom.mobile.common.EntityMapper;
import vn.com.cyretro.qlnhcom.mobile.db.NotificationDB;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.NotificationBase;
import vn.com.cyretro.qlnhcom.mobile.event.OnNotificationChange;
import vn.com.cyretro.qlnhcom.mobile.event.OnSyncCompletedEvent;
import vn.com.cyretro.qlnhcom.object.Notification;
import vn.com.cyretro.qlnhcom.object.OrderExtension;
import vn.com.cyretro.qlnhcom.object.SAInvoiceExtension;

/**
 * Reads, counts, updates and clears notifications, choosing the query by login role and device.
 */
public class SQLiteNotificationBL {
    private IDAL baseDao;

    private SQLiteNotificationBL() {
        MSDBManager.getSingleton();
        this.baseDao = MyApplication.getInstance().getDao();
    }

    /**
     * kiem tra xem co lon hon thoi gian bat dau thi xoa de lay lai du lieu
     */
    private void checkDeleteBeforOutOfStock() {
        // The start time is in minutes from midnight, e.g. 450 gives 07:30.
        Integer startTime = PermissionManager.getInstance().getStartTimeAsInt();
        if (startTime != null) {
            int hour = startTime / 60;
            int minute = startTime % 60;
            // Builds today's start timestamp as text, e.g. "2000-01-01 07:30:00.000", so it
            // compares as a string against CreatedDate.
            String timeToCompare = DateTimeUtils.formatDate(MISACommon.getCurrentDate(), "yyyy-MM-dd") + " " +
                    MISACommon.formatTwoDigits(hour) + ":" + MISACommon.formatTwoDigits(minute) + ":" + "00" + ".000";
            // Before today's start time nothing is deleted.
            if (MISACommon.parseDate(timeToCompare, "yyyy-MM-dd HH:mm:ss")
                    .after(MISACommon.getCurrentDate())) {
               return;
            }
            // After the start time, clears notifications created before it, except types 1 and 2,
            // so the stale ones are rebuilt.
            MSDBManager.getSingleton().database.
                    execSQL("DELETE FROM "+"Notification"+" WHERE " +
                            "["+"CreatedDate"+"]" + " " + "<" + " " + "'" + timeToCompare + "'" + " " +
                            "AND " + "[" + "NotificationType" + "]" + " " + "NOT"+" "
                            +"IN"+" "
                            + "(1, 2)");

        }
    }

    @Keep
    public static SQLiteNotificationBL getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new SQLiteNotificationBL();
        }

        return INSTANCE;
    }

    private static SQLiteNotificationBL INSTANCE;

    /**
     * lay cac thong bao can show
     *
     * @param role role cua app hien tai
     * @return tra ve danh sach cac thong bao hien thi
     */
    public List<Notification> getAllNotification(LoginRoleType role) throws Exception {
        // Prunes stale notifications before reading so the list does not show them.
        checkDeleteBeforOutOfStock();
        List<String> array = new ArrayList<>();

        if(role == LoginRoleType.WEIGHTING_STAFF){
            /*
             * lay danh sach thong bao tra ve trong truong hop la nhan vien can
             */
            return baseDao.excuteDataTable("dbo.Proc_GetListNotificationForWeighingStaff", array, Notification.class);

        }else{
            boolean isRole30 = AppController.hasRole30();
            boolean isTab = MyApplication.getAppContext().getResources().getBoolean(R.bool.isTab);
            // The first flag is 0 for order, order payment or reception roles, or for tablet mode;
            // otherwise it is 1.
            if (role == LoginRoleType.ORDER || role == LoginRoleType.ORDER_PAYMENT || role == LoginRoleType.RECEPTIONLIST || AppController.isTabletMode) {
                array.add("0");
                // The second flag reflects role 30 only on tablets; phones always send 0.
                if (isTab) {
                    //neu co role 30 >> tra ve danh sach co can thiet ve role
                    //neu khong co role 30 >> tra ve danh sach tat ca cac thong bao
                    array.add(isRole30 ? "1" : "0");
                } else {
                    array.add("0");
                }
            } else {
                array.add("1");
                if (isTab) {
                    array.add(isRole30 ? "1" : "0");
                } else {
                    array.add("0");
                }
            }
            return baseDao.excuteDataTable("dbo.Proc_GetListNotificationShowMaster", array, Notification.class);
        }

    }

    /**
     * lay ra list Notification
     *
     * @throws Exception
     */
    private List<Notification> getListNotificationReceived() throws Exception {
        List<String> array = new ArrayList<>();
        return baseDao.excuteDataTable("dbo.Proc_GetListNotificationReceived", array, Notification.class);
    }

    /**
     * lay ra so thong bao lay theo role
     *
     * @throws Exception
     */
    public int getNumNotification() throws Exception {
        // Same pruning and the same flag rules as getAllNotification, so the count matches the
        // list.
        checkDeleteBeforOutOfStock();
        List<String> array = new ArrayList<>();
        if(AppController.currentRole == LoginRoleType.WEIGHTING_STAFF){
            // The scalar is cast straight to int, so a null result throws.
            return (int) baseDao.excuteScalar("dbo.Proc_GetNumberNotificationForWeighingStaff", array, null);
        }else{
            boolean isRole30 = AppController.hasRole30();
            boolean isTab = MyApplication.getAppContext().getResources().getBoolean(R.bool.isTab);

            if (AppController.currentRole == LoginRoleType.ORDER
                    || AppController.currentRole == LoginRoleType.ORDER_PAYMENT
                    || AppController.currentRole == LoginRoleType.RECEPTIONLIST
                    || AppController.isTabletMode) {
                array.add("0");
                if (isTab) {
                    //neu co role 30 >> tra ve danh sach co can thiet ve role
                    //neu khong co role 30 >> tra ve danh sach tat ca cac thong bao
                    array.add(isRole30 ? "1" : "0");
                } else {
                    array.add("0");
                }

            } else {
                array.add("1");
                if (isTab) {
                    //neu co role 30 >> tra ve danh sach co can thiet ve role
                    //neu khong co role 30 >> tra ve danh sach tat ca cac thong bao
                    array.add(isRole30 ? "1" : "0");
                } else {
                    array.add("0");
                }
            }
            return (int) baseDao.excuteScalar("dbo.Proc_GetNumberNewNotification", array, null);
        }

    }

    /**
     * update cac notification trong database
     *
     * @param lstNotifications danh sach cac notification can update
     * @return ket qua tra ve
     */
    public boolean update(List<Notification> lstNotifications) {
        // A null list returns false; an empty list is still passed to insertSync.
        if (lstNotifications == null)
            return false;
        List<NotificationBase> lstNotificationBases = new ArrayList<>();
        for (Notification noti : lstNotifications) {
            NotificationBase notificationBase = new NotificationBase();
            EntityMapper.copyProperties(notificationBase, noti);
            lstNotificationBases.add(notificationBase);
        }
        // Saved through insertSync, which writes each mapped row.
        return NotificationDB.getInstance().insertSync(lstNotificationBases);
    }

    /**
     * update cac notification trong database
     *
     * @param lstNotifications danh sach cac notification can update
     * @return ket qua tra ve
     */
    public boolean updateByISMACID(List<Notification> lstNotifications) {
        if (lstNotifications == null)
            return false;
        List<NotificationBase> lstNotificationBases = new ArrayList<>();
        for (Notification noti : lstNotifications) {
            NotificationBase notificationBase = new NotificationBase();
            EntityMapper.copyProperties(notificationBase, noti);
            lstNotificationBases.add(notificationBase);
        }
        return NotificationDB.getInstance().insertListWithIsmacUpdate(lstNotificationBases);
    }

    public Notification getNotificationByISMACID(String curNotificationID) throws Exception {
        List<Notification> notifications;
        List<String> lspr = new ArrayList<>();
        lspr.add(curNotificationID);
        notifications = baseDao.excuteDataTable("dbo.Proc_GetNotificationByISMACID", lspr, Notification.class);
        if(notifications != null && !notifications.isEmpty()){
            return notifications.get(0);
        }
        return null;
    }

    /**
     * Phuong thuc cap nhat cho thong bao
     */
    public void updateNotificationOnClickNotification(){
        try {
            // Out of stock and remaining quantity notices become viewed; all others are marked as
            // shown in the dropdown.
            List<Notification> items = SQLiteNotificationBL.getInstance().getListNotificationReceived();;
            if (items != null && !items.isEmpty()) {
                for (Notification noti : items) {
                    //het mat hang, con lai >> chuyen trang thai ve da xem
                    if(noti.getENotificationType() == NotificationEntryType.IS_OUT_OF_STOCK||
                            noti.getENotificationType() == NotificationEntryType.IS_REMAIN){
                        noti.setENotificationStatus(NotificationStatus.VIEWED);
                    }else{
                        noti.setENotificationStatus(NotificationStatus.SHOWED_DROPDOWN);
                    }
                }
                boolean result = SQLiteNotificationBL.getInstance().update(items);
                Log.e("success", "" + result);
            }
            // Posts the change even when nothing was updated, so listeners refresh the count.
            EventBus.getDefault().post(new OnNotificationChange(SQLiteSynchronizeConfig.getInstance().getSyncDataCount()));
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }
    /**
     * xoa cac notification co object id
     *
     * @param objectID objectID
     */
    public void deleteNotificationByObjectID(String objectID) {
        try {
            List<String> array = new ArrayList<>();
            array.add(objectID);

           baseDao.excuteNonQuery("dbo.Proc_DeleteNotificationlByObjectID", array);
            // Fires a sync completed event after the delete so screens reload.
            EventBus.getDefault().post(new OnSyncCompletedEvent(true, false));
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * delete notification hết mặt hàng - k sử dụng mặt hàng
     *
     * @param refDetailID
     */
    public void deleteNotificationInventoryItemOutOfStockByID(String refDetailID) {
        List<String> array = new ArrayList<>();
        array.add(refDetailID);
        baseDao.excuteNonQuery("dbo.Proc_DeleteNotificationInventoryItemOutOfStockByID", array);
    }

    /**
     * delete notification order online
     */
    public void deleteNotificationForOrderOnline() {
        baseDao.excuteNonQuery("dbo.Proc_DeleteNotificationForOrderOnline", null);
    }

    /**
     * delete notification self booking
     */
    public void deleteNotificationForSelfBooking() {
        baseDao.excuteNonQuery("dbo.Proc_DeleteNotificationForSelfBooking", null);
    }

    /**
     * delete notification booking delivery 5Food
     */
    public void deleteNotificationForBookingDeliveryFiveFood() {
        baseDao.excuteNonQuery("dbo.Proc_DeleteNotificationForBookingDeliveryFiveFood", null);
    }

    /**
     * delete notification order paid / order cancel
     */
    public void deleteNotificationOrderPaidOrCancel(String orderRefDetailId) {
        List<String> array = new ArrayList<>();
        array.add(orderRefDetailId);
        baseDao.excuteNonQuery("dbo.Proc_DeleteNotificationOrderPaidOrCancel", array);
    }

    public List<OrderExtension> getOrderExtensionInfo(String orderId) throws Exception {
        List<String> spParams = new ArrayList<>();
        spParams.add(orderId);
        return baseDao.excuteDataTable("dbo.Proc_GetOrderInfor5FoodNotificationByOrderID", spParams, OrderExtension.class);
    }

    public List<SAInvoiceExtension> getSAInvoiceExtensionInfo(String invoiceRefId) throws Exception {
        List<String> spParams = new ArrayList<>();
        spParams.add(invoiceRefId);
        return baseDao.excuteDataTable("dbo.Proc_GetInfo5FoodNotificationByInvoiceRefID", spParams, SAInvoiceExtension.class);
    }

    /**
     * xoa thong bao huy goi mon cua khách hàng
     */
    public void deleteAllCancelSelfOrderNotification() {
        // Runs only when the database handle exists; it opens, deletes type 11 rows, then closes.
        if (MSDBManager.getSingleton().database != null) {
            MSDBManager.getSingleton().openDB();
            String queryCountOrderPrevious = "DELETE FROM " +
                    "[" + "Notification" + "]" +" WHERE " +
                    "[" + "NotificationType" + "]" + " " + "=" + " " + "(" + "11" + ")";
            MSDBManager.getSingleton().database.execSQL(queryCountOrderPrevious);
            MSDBManager.getSingleton().closeDB();
        }
    }

    public boolean update(Notification notification) {
        if (notification == null)
            return false;
        NotificationBase notificationBase = new NotificationBase();
        EntityMapper.copyProperties(notificationBase, notification);
        // Saving one notification uses the same insertSync path as the list version.
        return NotificationDB.getInstance().insertSync(notificationBase);
    }
}
