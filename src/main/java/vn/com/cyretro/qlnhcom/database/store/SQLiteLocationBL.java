/*
 * Reads location lists (province or city, district, commune) through the DAO's stored procedures
 * and resolves a location ID from a name and kind. It also bulk-inserts locations through the
 * location table helper inside one transaction and reports whether that table has any rows.
 * District and commune lookups share one procedure that takes the parent location's ID followed by
 * the numeric value of the wanted level.
 */
package vn.com.cyretro.qlnhcom.database.store;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

import libraries.sqlite.IDAL;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.database.MSDBManager;
import vn.com.cyretro.qlnhcom.enums.AddressLevel;
import vn.com.cyretro.qlnhcom.mobile.common.OrderFactory;
import vn.com.cyretro.qlnhcom.mobile.db.LocationDB;
import vn.com.cyretro.qlnhcom.object.Location;

public class SQLiteLocationBL {
    private IDAL baseDao;

    private SQLiteLocationBL() {
        MSDBManager.getSingleton();
        this.baseDao = MyApplication.getInstance().getDao();
    }

    @Keep
    public static SQLiteLocationBL getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new SQLiteLocationBL();
        }

        return INSTANCE;
    }

    private static SQLiteLocationBL INSTANCE;


    public List<Location> getListCommune(String districtID) throws Exception {
        List<String> array = new ArrayList<>();
        array.add(districtID);
        // Order matters: the parent ID comes first, then the COMMUNE level value, so this yields
        // the communes under that district.
        array.add(String.valueOf(AddressLevel.COMMUNE.getValue()));
        return baseDao.excuteDataTable("dbo.Proc_GetListLocationByKindAndLocationID", array, Location.class);
    }

    public List<Location> getListDistrict(String cityID) throws Exception {
        List<String> array = new ArrayList<>();
        array.add(cityID);
        // Same procedure as getListCommune, but with the DISTRICT level, so cityID acts as the
        // parent.
        array.add(String.valueOf(AddressLevel.DISTRICT.getValue()));
        return baseDao.excuteDataTable("dbo.Proc_GetListLocationByKindAndLocationID", array, Location.class);
    }

    public List<Location> getListProvinceCity() throws Exception {
        List<String> array = new ArrayList<>();
        // Top-level list; the procedure takes no arguments.
        return baseDao.excuteDataTable("dbo.Proc_GetListProvinceCity", array, Location.class);
    }

    /**
     * lay danh sach tỉnh / thành cho AhaMove
     *
     * @throws Exception
     */
    public List<Location> getListProvinceCityAhaMove() throws Exception {
        List<String> array = new ArrayList<>();
        // Same shape as getListProvinceCity, but it calls a separate procedure that takes no
        // arguments.
        return baseDao.excuteDataTable("dbo.Proc_GetListLocationAhamove", array, Location.class);
    }

    /**
     * lay locationID theo location name
     *
     * @param locationName tên location
     * @param location     kind cua location
     */
    public String getLocationIDByLocationName(String locationName, int location) {
        try {
            List<String> array = new ArrayList<>();
            array.add(locationName);
            array.add(String.valueOf(location));
            List<Location> result = baseDao.excuteDataTable("dbo.Proc_GetLocationByLocationNameAndKind", array, Location.class);
            // When several locations share the name and kind, only the first row is used; the
            // method returns null when nothing matches or the query throws.
            if (result != null && result.isEmpty() == false) {
                return result.get(0).getLocationID();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return null;

    }

    public void insertListLocations(List<Location> list) {
        try {
            // The list is mapped to base entities and inserted in one transaction; if anything
            // throws, the success mark is skipped and endTransaction in finally rolls back the
            // whole batch.
            MSDBManager.getSingleton().database.beginTransaction();
            LocationDB.getInstance().insertSync(OrderFactory.toLocationBases(list));
            MSDBManager.getSingleton().database.setTransactionSuccessful();
        } catch (Exception e) {
            MISACommon.logException(e);
        } finally {
            MSDBManager.getSingleton().database.endTransaction();
        }
    }

    public boolean isEmpty(){
        try {
            // LIMIT 1 reads at most one ID; the method returns true when the table has no rows,
            // and also when the query fails.
            return MISACommon.isNullOrEmpty(LocationDB.getInstance().getAll("SELECT LocationID FROM Location LIMIT 1"));
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return true;
    }
}
