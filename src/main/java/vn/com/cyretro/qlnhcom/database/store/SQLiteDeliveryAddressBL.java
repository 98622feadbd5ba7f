/*
 * Looks up delivery addresses, by address ID or by customer, through stored procedures on the
 * application's shared data-access object. Every method catches any exception, logs it and returns
 * null, so callers see null both when there is no data and when a query fails. A shared instance
 * is created on first use. The constructor is public, so separate instances can also be built, and
 * each takes the same DAO from the application.
 */
package vn.com.cyretro.qlnhcom.database.store;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

import libraries.sqlite.IDAL;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.database.MSDBManager;
import vn.com.cyretro.qlnhcom.object.DeliveryAddress;

public class SQLiteDeliveryAddressBL {
    /**
     * SQLiteDeliveryAddressBL
     *
     */
    private static SQLiteDeliveryAddressBL INSTANCE;

    private IDAL baseDao;

    /**
     * Constructor khởi tạo
     *
     */
    public SQLiteDeliveryAddressBL() {
        // open kết nối
        MSDBManager.getSingleton();
        this.baseDao = MyApplication.getInstance().getDao();
    }

    /**
     * getInstance
     *
     */
    @Keep
    public static SQLiteDeliveryAddressBL getInstance() {
        // Created on the first call and returned unchanged afterwards.
        if (INSTANCE == null) {
            INSTANCE = new SQLiteDeliveryAddressBL();
        }
        return INSTANCE;
    }

    /**
     * The ID is passed as given, with no null or empty check. The first mapped row is returned, or
     * null when there is none.
     */
    public DeliveryAddress getDeliveryAddressByID(String deliveryAddressID) {
        try {
            List<String> listInput = new ArrayList<>();
            listInput.add(deliveryAddressID);
            List<DeliveryAddress> listDeliveryAddress = baseDao.excuteDataTable("dbo.Proc_SelectDeliveryAddress_ByID", listInput, DeliveryAddress.class);
            return listDeliveryAddress == null || listDeliveryAddress.isEmpty() ? null : listDeliveryAddress.get(0);
        } catch (Exception ez) {
            MISACommon.logException(ez);
        }
        return null;
    }

    /**
     * Returns the first row the default-address procedure gives for the customer, or null when it
     * gives none.
     */
    public DeliveryAddress getDeliveryAddressDefault(String customerID) {
        try {
            List<String> listInput = new ArrayList<>();
            listInput.add(customerID);
            List<DeliveryAddress> listDeliveryAddress = baseDao.excuteDataTable("dbo.Proc_GetDeliveryAddressDefault", listInput, DeliveryAddress.class);
            return listDeliveryAddress == null || listDeliveryAddress.isEmpty() ? null : listDeliveryAddress.get(0);
        } catch (Exception ez) {
            MISACommon.logException(ez);
        }
        return null;
    }

    public List<DeliveryAddress> getListDeliveryAddress(String customerID) {
        // Stays null if the query throws, so an error gives null rather than an empty list.
        List<DeliveryAddress> list = null;
        try {
            List<String> listInput = new ArrayList<>();
            listInput.add(customerID);
            list = baseDao.excuteDataTable("dbo.Proc_GetDeliveryAddressByCustomerID", listInput, DeliveryAddress.class);
        } catch (Exception ez) {
            MISACommon.logException(ez);
        }
        return list;
    }

}
