/*
 * Reads self-booking records with two procedure calls through the application's DAO: one for all
 * self bookings for the cashier, and one for those tied to a given order. Exceptions from the DAO
 * reach the caller.
 */
package vn.com.cyretro.qlnhcom.database.store;

import java.util.ArrayList;
import java.util.List;

import libraries.sqlite.IDAL;

import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.database.MSDBManager;
import vn.com.cyretro.qlnhcom.object.SelfBooking;

public class SQLiteSelfBookingBL {
    private IDAL baseDao;
    private static SQLiteSelfBookingBL INSTANCE;

    private SQLiteSelfBookingBL() {
        MSDBManager.getSingleton();
        this.baseDao = MyApplication.getInstance().getDao();
    }

    public static SQLiteSelfBookingBL getInstance() {
        if (INSTANCE == null) INSTANCE = new SQLiteSelfBookingBL();
        return INSTANCE;
    }

    public List<SelfBooking> getAllSelfBookingForCashier() throws Exception {
        ArrayList<String> listPama = new ArrayList<>();
        // The procedure takes no filter, so an empty parameter list is passed.
        return baseDao.excuteDataTable("dbo.Proc_SelectAllSelfBookingAndroid", listPama, SelfBooking.class);
    }

    public List<SelfBooking> getSelfBookingByOrderID(String orderID) throws Exception {
        List<String> listPama = new ArrayList<>();
        listPama.add(orderID);
        return  baseDao.excuteDataTable("dbo.Proc_GetSelfBookingByOrderID", listPama, SelfBooking.class);
    }
}
