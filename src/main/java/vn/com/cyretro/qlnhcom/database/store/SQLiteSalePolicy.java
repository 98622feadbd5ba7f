/*
 * Reads sale-price policy data for items: prices by area, by delivery partner and by time slot,
 * the time slots themselves, and the timed prices of one item. Each method builds a positional
 * list of string parameters and runs the named procedure through the DAO's excuteDataTable, which
 * maps the rows to the given class. Except for the count, errors reach the caller. The single
 * time-slot lookups return the first row or null.
 */
package vn.com.cyretro.qlnhcom.database.store;

import java.util.ArrayList;
import java.util.List;

import libraries.sqlite.IDAL;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.database.MSDBManager;
import vn.com.cyretro.qlnhcom.object.InventoryItemPriceByTime;
import vn.com.cyretro.qlnhcom.object.InventoryItemSalePriceByArea;
import vn.com.cyretro.qlnhcom.object.InventoryItemSalePriceByDeliveryPartner;
import vn.com.cyretro.qlnhcom.object.InventoryItemSalePriceByTimeSlot;
import vn.com.cyretro.qlnhcom.object.TimeSlot;

public class SQLiteSalePolicy {
    /**
     * The application's shared DAO, set once in the constructor and used by every query here.
     */
    private IDAL baseDao;
    private static SQLiteSalePolicy INSTANCE;

    private SQLiteSalePolicy() {
        MSDBManager.getSingleton();
        baseDao = MyApplication.getInstance().getDao();
    }

    public static SQLiteSalePolicy getInstance() {
        // Created on the first call and reused afterwards.
        if (INSTANCE == null) INSTANCE = new SQLiteSalePolicy();
        return INSTANCE;
    }

    public List<InventoryItemSalePriceByArea> getAllInventoryItemSalePriceByArea(String areaID) throws Exception {
        List<String> listPama = new ArrayList<>();
        listPama.add(areaID);
        return  baseDao.excuteDataTable("dbo.Proc_GetInventoryItemSalePriceByAreaID", listPama, InventoryItemSalePriceByArea.class);

    }

    public List<InventoryItemSalePriceByDeliveryPartner> getAllInventoryItemSalePriceByDeliveryPartner(String deliveryPartnerID) throws Exception {
        List<String> listPama = new ArrayList<>();
        listPama.add(deliveryPartnerID);
        return  baseDao.excuteDataTable("dbo.Proc_GetInventoryItemSalePriceDeliveryPartnerID", listPama, InventoryItemSalePriceByDeliveryPartner.class);

    }

    /**
     * This query takes no filter, so the parameter list stays empty.
     */
    public List<InventoryItemSalePriceByTimeSlot> getAllInventoryItemSalePriceByTimeSlot() throws Exception {
        List<String> listPama = new ArrayList<>();
        return  baseDao.excuteDataTable("dbo.Proc_GetAllInventoryItemSalePriceByTimeSlot", listPama, InventoryItemSalePriceByTimeSlot.class);
    }

    public List<TimeSlot> getAllTimeSlot(String branchID) throws Exception {
        List<String> listPama = new ArrayList<>();
        listPama.add(branchID);
        return  baseDao.excuteDataTable("dbo.Proc_GetAllTimeSlot", listPama, TimeSlot.class);
    }

    /**
     * Errors are logged and 0 is returned, so 0 can mean either that the partner has no prices or
     * that the query failed.
     */
    public int getCountInventoryItemSalePriceByDeliveryPartnerID(String deliveryPartnerID) {
        try {
            List<String> listPama = new ArrayList<>();
            listPama.add(deliveryPartnerID);
            int countInventoryItemSalePriceByDeliveryPartner = (int) baseDao.excuteScalar("dbo.Proc_CountInventoryItemSalePriceByDeliveryPartnerID", listPama, null);
            return countInventoryItemSalePriceByDeliveryPartner;
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        return 0;
    }

    public List<InventoryItemPriceByTime> getListInventoryItemPriceByTime(String inventoryItemID) throws Exception {
        List<String> listPama = new ArrayList<>();
        listPama.add(inventoryItemID);
        return  baseDao.excuteDataTable("dbo.Proc_GetListInventoryItemPriceTimeByInventoryItemID", listPama, InventoryItemPriceByTime.class);
    }

    public TimeSlot getTimeSlotByFromTimeBooking(String expectedDate) throws Exception {
        List<String> listPama = new ArrayList<>();
        // Parameter order matters to the procedure: the booking date first, then the cached branch
        // id.
        listPama.add(expectedDate);
        listPama.add(MISACommon.getCachedBranchId());
        List<TimeSlot> listTimeSlot = baseDao.excuteDataTable("dbo.Proc_GetTimeSlotByFromTimeBooking", listPama, TimeSlot.class);
        // If several time slots match, only the first row is used; a null or empty result gives
        // null.
        if(listTimeSlot != null && listTimeSlot.size() > 0) {
            return listTimeSlot.get(0);
        }
        return null;
    }

    public TimeSlot getTimeSlotByTimeSlotID(String timeSlotID) throws Exception {
        List<String> listPama = new ArrayList<>();
        listPama.add(timeSlotID);
        List<TimeSlot> listTimeSlot = baseDao.excuteDataTable("dbo.Proc_GetTimeSlotByTimeSlotID", listPama, TimeSlot.class);
        // Only the first returned row is used; no row gives null.
        if(listTimeSlot != null && listTimeSlot.size() > 0) {
            return listTimeSlot.get(0);
        }
        return null;
    }

    public TimeSlot getTimeSlotIsApplyNow(String branchID) throws Exception {
        List<String> listPama = new ArrayList<>();
        listPama.add(branchID);
        List<TimeSlot> listTimeSlot = baseDao.excuteDataTable("dbo.Proc_GetTimeSlotIsApplyNow", listPama, TimeSlot.class);
        // Uses the first slot the procedure returns for the branch, or null when none is returned.
        if(listTimeSlot != null && listTimeSlot.size() > 0) {
            return listTimeSlot.get(0);
        }
        return null;
    }

}
