/*
 * Reads delivery partners from stored procedures through the application's shared data-access
 * object, behind a lazily created single instance. Each query builds its argument list, maps rows
 * to DeliveryPartner, and logs any exception instead of throwing it. The active-partner list is
 * scoped to the branch ID cached by MISACommon. The other two queries return just the first
 * matching row.
 */
package vn.com.cyretro.qlnhcom.database.store;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

import libraries.sqlite.IDAL;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.database.MSDBManager;
import vn.com.cyretro.qlnhcom.object.DeliveryPartner;

public class SQLiteDeliveryPartnerBL {
    /**
     * SQLiteDeliveryPartnerBL
     *
     */
    private static SQLiteDeliveryPartnerBL INSTANCE;

    private IDAL baseDao;

    /**
     * Constructor khởi tạo
     *
     */
    private SQLiteDeliveryPartnerBL() {
        // open kết nối
        MSDBManager.getSingleton();
        this.baseDao = MyApplication.getInstance().getDao();
    }

    /**
     * getInstance
     *
     */
    @Keep
    public static SQLiteDeliveryPartnerBL getInstance() {
        // Created on the first call and returned unchanged afterwards.
        if (INSTANCE == null) {
            INSTANCE = new SQLiteDeliveryPartnerBL();
        }
        return INSTANCE;
    }

    public List<DeliveryPartner> getAllDeliveryPartnerActive() {
        // Returns null rather than an empty list if the query fails.
        List<DeliveryPartner> listDeliveryPartner = null;
        try {
            List<String> listInput = new ArrayList<>();
            // The cached branch ID is the only argument, so the result follows whichever branch
            // MISACommon holds at call time.
            listInput.add(MISACommon.getCachedBranchId());
            listDeliveryPartner= baseDao.excuteDataTable("dbo.Proc_SelectDeliveryPartnerIsActive", listInput, DeliveryPartner.class);
        } catch (Exception ez) {
            MISACommon.logException(ez);
        }
        return listDeliveryPartner;
    }

    public DeliveryPartner getDeliveryPartnerByID(String deliveryPartnerID) {
        List<DeliveryPartner> listDeliveryPartner = null;
        try {
            List<String> listInput = new ArrayList<>();
            listInput.add(deliveryPartnerID);
            listDeliveryPartner = baseDao.excuteDataTable("dbo.Proc_SelectDeliveryPartnerByID", listInput, DeliveryPartner.class);
            // Only the first row is returned. An empty result falls through to null, and a null
            // result also ends in the catch and then null.
            if (listDeliveryPartner.size() > 0) {
                return listDeliveryPartner.get(0);
            }
        } catch (Exception ez) {
            MISACommon.logException(ez);
        }
        return null;
    }

    public DeliveryPartner getDeliveryPartnerGrab() {
        List<DeliveryPartner> listDeliveryPartner = null;
        try {
            List<String> listInput = new ArrayList<>();
            // The procedure takes no arguments, so an empty list is sent. The first row found is
            // taken as the partner.
            listDeliveryPartner = baseDao.excuteDataTable("dbo.Proc_GetDeliveryPartnerGrab", listInput, DeliveryPartner.class);
            if (listDeliveryPartner.size() > 0) {
                return listDeliveryPartner.get(0);
            }
        } catch (Exception ez) {
            MISACommon.logException(ez);
        }
        return null;
    }
}
