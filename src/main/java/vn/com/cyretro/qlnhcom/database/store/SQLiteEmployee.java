/*
 * Serves employee lookups and moves orders and bookings from one employee to another. The read
 * methods run stored procedures on the application's shared data-access object and throw any
 * failure to the caller. handOverOrderOrBookingByRefID only builds in-memory copies of the chosen
 * orders and bookings that carry the new employee. updateEmployeeByListID writes the change inside
 * one database transaction and records a sync entry for each changed row through
 * SynchronizeDataDB. The two hand-over paths join IDs differently: ';' for the selection queries
 * and '@' for the update procedures.
 */
package vn.com.cyretro.qlnhcom.database.store;

import java.util.ArrayList;
import java.util.List;

import libraries.sqlite.IDAL;

import vn.com.cyretro.qlnhcom.common.InventoryItemFilterUtils;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.database.MSDBManager;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.mobile.common.EntityMapper;
import vn.com.cyretro.qlnhcom.mobile.db.SynchronizeDataDB;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.BookingBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.EmployeeBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.MSC_UserJoinRoleBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.OrderBase;
import vn.com.cyretro.qlnhcom.object.Booking;
import vn.com.cyretro.qlnhcom.object.HandOverOrderData;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.sync.SynchronizeController;
import vn.com.cyretro.qlnhcom.sync.entites.SynchronizeData;

public class SQLiteEmployee {
    /**
     * SQLiteEmployee
     *
     */
    private static SQLiteEmployee INSTANCE;

    private IDAL baseDao;
    /**
     * Constructor khởi tạo
     *
     */

    private SQLiteEmployee() {
        MSDBManager.getSingleton();
        this.baseDao = MyApplication.getInstance().getDao();
    }

    /**
     * Lazily created on the first call. Later calls return the same object.
     */
    public static SQLiteEmployee getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new SQLiteEmployee();
        }
        return INSTANCE;
    }





    /**
     * The user ID is sent before the branch ID, and the rows come back as EmployeeBase.
     */
    public List<EmployeeBase> getAllEmployeeForOrderHandover(String userID, String branchID) throws Exception {
        ArrayList<String> listInput = new ArrayList<String>();
        listInput.add(userID);
        listInput.add(branchID);
        return baseDao.excuteDataTable("dbo.Proc_GetAllEmployeeForOrderHandover", listInput, EmployeeBase.class);
    }

    /**
     * The procedure takes no arguments, so an empty list is sent.
     */
    public List<EmployeeBase>  getAllEmployeeOfRestaurant() throws Exception {
        ArrayList<String> listInput = new ArrayList<String>();
        return baseDao.excuteDataTable("dbo.Proc_GetEmployeeList", listInput, EmployeeBase.class);
    }

    public List<MSC_UserJoinRoleBase> getAllRoleByUserID(String userID) throws Exception {
        ArrayList<String> listInput = new ArrayList<String>();
        listInput.add(userID);
        return baseDao.excuteDataTable("dbo.Proc_UserJoinRoleByUserID", listInput, MSC_UserJoinRoleBase.class);
    }

    /**
     * Joins the user's role IDs, after the helper sorts them, with ';' between them and none at
     * the end. For example, roles 2 and 5 give "2;5", and no roles give an empty string.
     */
    public String getRoleStringByUserID(String userID) throws Exception {
        List<MSC_UserJoinRoleBase> listUserRole=getAllRoleByUserID(userID);
        InventoryItemFilterUtils.sortUserRolesByRoleId(listUserRole);
        String roleString="";
        for (int i = 0; i <listUserRole.size() ; i++) {
            roleString += listUserRole.get(i).getRoleID();
            // The separator is skipped after the last role, so the string never ends with ';'.
            if(i<listUserRole.size()-1)
            {
                roleString+=";";
            }
        }
        return roleString;
    }

    /**
     * Sends the single employee ID as the whole list to the list-by-ID procedure.
     */
    public List<EmployeeBase> getServiceTime(String employeeID) throws Exception {
        ArrayList<String> listInput = new ArrayList<String>();
        listInput.add(employeeID);
        return baseDao.excuteDataTable("dbo.Proc_GetEmployeesByListID", listInput, EmployeeBase.class);
    }

    /**
     * Each ID is followed by ';', so ["A", "B"] becomes "A;B;", and a null or empty list becomes
     * an empty string. Those strings select the orders and bookings. Each row is copied onto a new
     * base entity, marked as edited and given the new employee's ID; orders also get the name.
     * Nothing is written to the database here.
     */
    public HandOverOrderData handOverOrderOrBookingByRefID(EmployeeBase employee,
                                                           List<String> listOrderID,
                                                           List<String> listBookingID) throws Exception {
        StringBuilder orderList = new StringBuilder();
        if (listOrderID != null && listOrderID.size() > 0) {
            int length = listOrderID.size();
            for (int i = 0; i < length; i++) {
                orderList.append(listOrderID.get(i));
                orderList.append(";");
            }
        }

        StringBuilder bookingList = new StringBuilder();
        if (listBookingID != null && listBookingID.size() > 0) {
            int length = listBookingID.size();
            for (int i = 0; i < length; i++) {
                bookingList.append(listBookingID.get(i));
                bookingList.append(";");
            }
        }

        // input list order
        List<Order> listOrder = SQLiteOrderBL.getInstance()
                .selectOrderByOrderIDList(orderList.toString());
        // The employee must not be null. Its ID and name are read once and reused for every row.
        String employeeId = employee.getEmployeeID();
        String employeeName = employee.getFullName();
        List<OrderBase> listOrderBase = new ArrayList<>();
        if (listOrder != null && !listOrder.isEmpty()) {
            for (Order order : listOrder) {
                OrderBase orderBase = new OrderBase();
                // Copying first lets the fields set below override the values taken from the
                // order.
                EntityMapper.copyProperties(orderBase, order);
                orderBase.setEditMode(EditMode.EDIT.getValue());
                orderBase.setEmployeeID(employeeId);
                orderBase.setEmployeeName(employeeName);
                listOrderBase.add(orderBase);
            }
        }

        // input list booking
        List<Booking> listBooking = SQLiteOrderBL.getInstance()
                .selectBookingByBookingIDList(bookingList.toString());
        List<BookingBase> listBookingBase = new ArrayList<>();
        if (listBooking != null && !listBooking.isEmpty()) {
            for (Booking booking : listBooking) {
                BookingBase bookingBase = new BookingBase();
                EntityMapper.copyProperties(bookingBase, booking);
                bookingBase.setEditMode(EditMode.EDIT.getValue());
                // Bookings carry only the employee ID. Unlike orders, no name is set.
                bookingBase.setEmployeeID(employeeId);
                listBookingBase.add(bookingBase);
            }
        }
        return new HandOverOrderData(listOrderBase, listBookingBase);
    }

    /**
     * Writes the new employee onto the listed orders and bookings and queues sync records for
     * them, all inside one transaction. Returns true on success, or logs and returns false on any
     * exception. IDs are joined with a trailing '@', so ["A", "B"] becomes "A@B@".
     */
    public boolean updateEmployeeByListID(EmployeeBase employee, List<String> listOrderID, List<String> listBookingID) {
        try {

            StringBuilder orderList = new StringBuilder();
            if (listOrderID != null && listOrderID.size() > 0) {
                int length = listOrderID.size();
                for (int i = 0; i < length; i++) {
                    orderList.append(listOrderID.get(i));
                    orderList.append("@");
                }
            }

            StringBuilder bookingList = new StringBuilder();
            if (listBookingID != null && listBookingID.size() > 0) {
                int length = listBookingID.size();
                for (int i = 0; i < length; i++) {
                    bookingList.append(listBookingID.get(i));
                    bookingList.append("@");
                }
            }

            // Both procedures get the same three arguments: employee ID, full name, then the
            // joined ID string.
            ArrayList<String> listInput = new ArrayList<String>();
            listInput.add(employee.getEmployeeID());
            listInput.add(employee.getFullName());
            listInput.add(orderList.toString());

            ArrayList<String> listInputBooking = new ArrayList<String>();
            listInputBooking.add(employee.getEmployeeID());
            listInputBooking.add(employee.getFullName());
            listInputBooking.add(bookingList.toString());

            // The database is opened before the transaction starts, so the updates, the re-reads
            // and the sync inserts all run inside one transaction.
            MSDBManager.getSingleton().openDB();
            MSDBManager.getSingleton().database.beginTransaction();

            baseDao.excuteNonQuery("dbo.Proc_UpdateEmployeeOfOrderByListOrderID", listInput);
            baseDao.excuteNonQuery("dbo.Proc_UpdateEmployeeOfBookingByListOrderID", listInputBooking);
            List<String> list = new ArrayList<>();
            list.add(orderList.toString());
            // The orders are read back after the update so the sync records carry the new employee
            // values.
            List<OrderBase> listOrderBase = baseDao.excuteDataTable("dbo.Proc_SelectOrderByListID",
                    list, OrderBase.class);
            List<SynchronizeData> listSynchronizeData = new ArrayList<>();
            SynchronizeDataDB database = SynchronizeDataDB.getInstance();
            for (OrderBase orderBase : listOrderBase) {
                // One sync record per order, keyed by its order ID.
                SynchronizeData synchronizeData = database.createSyncData(
                        SynchronizeController.Order,
                        orderBase,
                        orderBase.getOrderID());
                listSynchronizeData.add(synchronizeData);
            }

            List<String> listBooking = new ArrayList<>();
            listBooking.add(bookingList.toString());
            List<BookingBase> listBookingBase = baseDao.excuteDataTable("dbo.Proc_SelectBookingByListID",
                    listBooking, BookingBase.class);
            for (BookingBase bookingBase : listBookingBase) {
                SynchronizeData synchronizeData = database.createSyncData(
                        SynchronizeController.Booking,
                        bookingBase,
                        bookingBase.getBookingID());
                listSynchronizeData.add(synchronizeData);
            }

            // All sync records are inserted before the transaction is marked successful.
            SynchronizeDataDB.getInstance().insert(listSynchronizeData);
            // Reached only when every step above succeeded; an exception skips it.
            MSDBManager.getSingleton().database.setTransactionSuccessful();
            return true;
        } catch (Exception ez) {
            MISACommon.logException(ez);
            return false;
        } finally {
            // Runs on success and on failure alike, ending the transaction begun above.
            MSDBManager.getSingleton().endTransaction();
        }
    }
}
