/*
 * Reads customer-cam rows through the application's shared data-access object and saves them
 * through CustomerCamDB, behind one lazily created instance. Each lookup sends its single string
 * argument to a named stored procedure and maps the returned rows to CustomerCam. Saving first
 * copies the object onto a CustomerCamBase.
 */
package vn.com.cyretro.qlnhcom.database.store;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

import libraries.sqlite.IDAL;

import org.jetbrains.annotations.NotNull;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.database.MSDBManager;
import vn.com.cyretro.qlnhcom.mobile.common.EntityMapper;
import vn.com.cyretro.qlnhcom.mobile.db.CustomerCamDB;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.CustomerCamBase;
import vn.com.cyretro.qlnhcom.object.CustomerCam;

public class SQLiteCustomerCamBL {
    /**
     * instance
     */
    private static SQLiteCustomerCamBL INSTANCE;


    /**
     * Sends the message as the only procedure argument and returns the mapped rows as they come.
     * Any failure is thrown to the caller.
     */
    public List<CustomerCam> findCustomerCamByVattin(String message) throws Exception {
        ArrayList<String> listInput = new ArrayList<>();
        listInput.add(message);

        return baseDao.excuteDataTable("dbo.SelectCustomerCamByVattin", listInput, CustomerCam.class);
    }

    /**
     * Assigned once in the constructor and shared by every method. The lookup above reads it even
     * though it is declared below.
     */
    private final IDAL baseDao;

    /**
     * Constructor khởi tạo
     *
     */
    private SQLiteCustomerCamBL() {
        // open kết nối
        MSDBManager.getSingleton();
        this.baseDao = MyApplication.getInstance().getDao();
    }

    /**
     * getInstance
     *
     */
    @Keep
    public static SQLiteCustomerCamBL getInstance() {
        // Created on the first call and returned unchanged afterwards.
        if (INSTANCE == null) {
            INSTANCE = new SQLiteCustomerCamBL();
        }
        return INSTANCE;
    }

    /**
     * get CustomerCamByID
     *
     */
    public CustomerCam getCustomerCamByID(String customerCamID) throws Exception {
        // A null or empty ID returns null without touching the database.
        if (MISACommon.isNullOrEmpty(customerCamID)) {
            return null;
        }
        ArrayList<String> listInput = new ArrayList<>();
        listInput.add(customerCamID);
        List<CustomerCam> customerCams = baseDao.excuteDataTable("dbo.Proc_SelectCustomerCam_ByID", listInput, CustomerCam.class);
        // Only the first row is used. A null or empty result also yields null.
        return customerCams == null || customerCams.isEmpty() ? null : customerCams.get(0);
    }

    public Boolean saveCustomerCam(@NotNull CustomerCam customerCam) {
        // Exceptions from copying or saving are logged and turned into false rather than thrown.
        try {
            CustomerCamBase customerCamBase = EntityMapper.copyProperties(new CustomerCamBase(), customerCam);
            return CustomerCamDB.getInstance().saveData(customerCamBase, false);
        } catch (Exception ez) {
            MISACommon.logException(ez);

        }
        return false;
    }
}
