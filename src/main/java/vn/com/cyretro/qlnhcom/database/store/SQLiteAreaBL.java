/*
 * Reads areas, table map objects, table statuses, orders and counters from the local database by
 * calling named stored procedures through one shared IDAL, passing each procedure its arguments as
 * an ordered list of strings. Several methods load an area's map objects and then apply a status
 * from a second procedure by matching TableStatus.getTableID against MapObject.getMapObjectID.
 * getAllAreaMobile combines getAllArea with getTableStatusForCalculateArea to count tables per
 * area by code prefix, and records on AppController whether only one area has tables. The
 * getServiceOutputData methods bundle map objects and orders, and in one case bookings, into a
 * ServiceOutputData.
 */
package vn.com.cyretro.qlnhcom.database.store;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import libraries.sqlite.IDAL;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.Predicate;

import vn.com.cyretro.qlnhcom.business.KitchenPrintBusiness;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.AppController;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.database.MSDBManager;
import vn.com.cyretro.qlnhcom.enums.MapObjectType;
import vn.com.cyretro.qlnhcom.enums.TableStatusType;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesextend.TableStatus;
import vn.com.cyretro.qlnhcom.object.Area;
import vn.com.cyretro.qlnhcom.object.CancelReason;
import vn.com.cyretro.qlnhcom.object.MapObject;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.service.ServiceOutputData;

public class SQLiteAreaBL {
    /**
     * Single shared instance, created on the first getInstance call.
     */
    private static SQLiteAreaBL INSTANCE;
    /**
     * DAO that runs every stored procedure called in this class; it is fetched once in the
     * constructor from MyApplication.
     */
    private IDAL baseDao = null;

    private SQLiteAreaBL() {
        // Called before the DAO is fetched; its returned manager is discarded, so only the call's
        // side effects matter here.
        MSDBManager.getSingleton();
        baseDao = MyApplication.getInstance().getDao();
    }

    /**
     * Lấy tất cả sơ đồ bàn theo areaID
     *
     * @param keyAreaID
     * @return
     * @throws Exception
     */
    private List<MapObject> getAllMapObjectByAreaIDForMap(String keyAreaID) throws Exception {
        // Runs the same procedure as getAllMapObjectByAreaID but returns the rows as they come,
        // with no type filter and no status overlay.
        List<String> getList = new ArrayList<>();
        getList.add(keyAreaID);
        return baseDao.excuteDataTable("dbo.Proc_GetAllMapObjectByAreaID", getList, MapObject.class);
    }

    // Tạo singleton
    @Keep
    public static SQLiteAreaBL getInstance() {
        if (INSTANCE == null)
            INSTANCE = new SQLiteAreaBL();
        return INSTANCE;
    }

    /**
     * Lấy tất cả khu vực
     *
     * @return danh sách khu vực
     */
    public List<Area> getAllArea() throws Exception {
        // This empty list is replaced by the query result, so the method returns null whenever
        // excuteDataTable does.
        List<Area> listAreas = new ArrayList<>();
        List<String> getList = new ArrayList<>();
        // The only procedure argument is the cached branch ID.
        getList.add(MISACommon.getCachedBranchId());
        // chi nhánh Select Store
        listAreas = baseDao.excuteDataTable("dbo.Proc_GetAllArea", getList, Area.class);

        if (listAreas != null) {
            for (Area area : listAreas) {
                // Copies the value returned by IsLeaf into setLeaf for every returned area before
                // the list is handed out.
                area.setLeaf(area.IsLeaf());
            }
        }

        return listAreas;
    }

    public List<Area> getAllAreaMobile() throws Exception {
        // Returns null when either the area list or the status list is null; otherwise it returns
        // only the areas that have at least one table.
        List<Area> allArea = getAllArea();
        List<Area> listHaveTableAreas = new ArrayList<>();
        if (allArea == null) return null;

        try {
            // getTableStatusForCalculateArea logs its own failures and yields null, and that null
            // ends this method with null.
            List<TableStatus> tableStatusForCalculateAreas = SQLiteAreaBL.getInstance().getTableStatusForCalculateArea();
            if (tableStatusForCalculateAreas == null) return null;
            for (Area area : allArea) {
                // A table belongs to every area whose code is a prefix of the table's code: area
                // "01" counts tables coded "01", "0102" and "0103A", and if areas "01" and "0102"
                // both exist, a table coded "0102" is counted in each.
                String areaCode = area.getMISACode();
                for (TableStatus tableStatusForCalculateArea : tableStatusForCalculateAreas) {
                    //MISACode của bàn bắt đầu bằng MISACode của khu vực thì bàn thuộc khu vực
                    //area là những mã kế thừa lẫn nhau. Ví dụ khu vực 01. Thì > "01" thì bàn thuộc khu vực đó luôn
                    if (tableStatusForCalculateArea.getMISACode().startsWith(areaCode)) {
                        // Counts are added onto whatever the Area object already holds, so they
                        // start from the values the mapper gave it in getAllArea.
                        area.setTotalTableOfArea(area.getTotalTableOfArea() + 1);

                        // tính tổng bàn trống của khu vực đó. Trong đó status của table lúc đầu
                        if (tableStatusForCalculateArea.getEStatus() == TableStatusType.BOOKING || tableStatusForCalculateArea.getEStatus() == TableStatusType.EMPTY) {
                            // Only BOOKING and EMPTY tables count as available, and only they add
                            // free chairs to the capacity; for example, two empty tables with 4
                            // and 6 free chairs give 2 available tables and capacity 10.
                            area.setTotalTableAvailableOfArea(area.getTotalTableAvailableOfArea() + 1);
                            area.setTotalCapacityAvailableOfArea(area.getTotalCapacityAvailableOfArea() + tableStatusForCalculateArea.getNumChairAvailable());

                        }
                    }
                }
            }
        } catch (Exception ex) {
            // A failure partway through leaves partial counts, and the filtering below still runs
            // on them.
            MISACommon.logException(ex);
        }
        try {
            // Areas whose table count is still zero are dropped from the returned list.
            for (int i = 0; i < allArea.size(); i++) {
                Area area = allArea.get(i);

                // bỏ những khu vực không có bàn thì ko add vào listview
                if (area.getTotalTableOfArea() > 0) {
                    listHaveTableAreas.add(area);
                }
            }
            // The single-area flag is set to true when zero or one area has tables; for example,
            // three areas where only one has tables set it to true.
            if (listHaveTableAreas.size() > 1) {
                AppController.setSingleArea(false);
            } else {
                AppController.setSingleArea(true);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        return listHaveTableAreas;
    }

    /**
     * Logs the failure and returns null if the query throws.
     */
    public List<CancelReason> getAllCancelReason(String restaurantID) {
        try {
            List<String> getList = new ArrayList<>();
            getList.add(restaurantID);
            return baseDao.excuteDataTable("dbo.Proc_GetAllCancelReason", getList, CancelReason.class);
        } catch (Exception e) {
            MISACommon.logException(e);
            return null;
        }
    }

    /**
     * Loads every map object of the area, keeps only TABLE objects, then sets each table's status
     * from its matching status row.
     */
    public List<MapObject> getAllMapObjectByAreaID(String areaID) throws Exception {
        List<String> getList = new ArrayList<>();
        getList.add(areaID);
        List<MapObject> listMapObjects;
        listMapObjects = baseDao.excuteDataTable("dbo.Proc_GetAllMapObjectByAreaID", getList, MapObject.class);
        // filter removes the non-table objects from listMapObjects in place instead of building a
        // new list.
        CollectionUtils.filter(listMapObjects, new Predicate<MapObject>() {
            @Override
            public boolean evaluate(MapObject object) {
                return object.getEMapObjectType() == MapObjectType.TABLE;
            }
        });
        List<String> getList1 = new ArrayList<>();
        // The status procedure receives the current date-time string first and then the area ID.
        getList1.add(MISACommon.getDateTimeStringByMode());
        getList1.add(areaID);

        List<TableStatus> listTableStatus = baseDao.excuteDataTable("dbo.Proc_GetTableStatusForCalculateMapObjectByAreaID", getList1, TableStatus.class);
        for (MapObject object : listMapObjects) {
            for (TableStatus tableStatus : listTableStatus) {
                // A table with no matching status row keeps the status it was given when its row
                // was mapped.
                if (tableStatus.getTableID().equals(object.getMapObjectID())) {
                    object.setEStatus(TableStatusType.getStatus(tableStatus.getStatus()));
                    // Removing the matched row shortens the scans for later tables; the break
                    // straight after it is required, because continuing a for-each over a standard
                    // java.util list after removing from it outside the iterator throws
                    // ConcurrentModificationException.
                    listTableStatus.remove(tableStatus);
                    break;
                }
            }
        }


        return listMapObjects;
    }

    /**
     * Same as getAllMapObjectByAreaID but without the TABLE filter, so non-table map objects are
     * returned too and keep their mapped status unless a status row shares their ID.
     */
    public List<MapObject> getAllMapObjectByAreaIDForTablet(String areaID) throws Exception {
        List<String> getList = new ArrayList<>();
        getList.add(areaID);
        List<MapObject> listMapObjects;
        listMapObjects = baseDao.excuteDataTable("dbo.Proc_GetAllMapObjectByAreaID", getList, MapObject.class);

        List<String> getList1 = new ArrayList<>();
        getList1.add(MISACommon.getDateTimeStringByMode());
        getList1.add(areaID);

        List<TableStatus> listTableStatus = baseDao.excuteDataTable("dbo.Proc_GetTableStatusForCalculateMapObjectByAreaID", getList1, TableStatus.class);
        for (MapObject object : listMapObjects) {
            for (TableStatus tableStatus : listTableStatus) {
                if (tableStatus.getTableID().equals(object.getMapObjectID())) {
                    object.setEStatus(TableStatusType.getStatus(tableStatus.getStatus()));
                    listTableStatus.remove(tableStatus);
                    break;
                }
            }
        }


        return listMapObjects;
    }

    /**
     * Passes no arguments and returns the procedure's rows with no status overlay.
     */
    public List<MapObject> getAllMapObjectIsTable() throws Exception {
        List<String> getList = new ArrayList<>();
        List<MapObject> lstMapObjects = new ArrayList<>();
        lstMapObjects = baseDao.excuteDataTable("dbo.Proc_GetAllMapObjectIsTable", getList, MapObject.class);
        return lstMapObjects;
    }

    /**
     * Lấy tất cả đơn
     *
     * @param areaID
     * @return
     */
    public List<Order> getAllOrderByID(String areaID) {
        // Logs the failure and returns null if the query throws.
        try {
            List<String> getList = new ArrayList<>();
            // The first argument is "1" when printing orders via PC is enabled and "0" otherwise;
            // the area ID and then the current date-time string follow it.
            getList.add(KitchenPrintBusiness.isPrintOrderViaPCEnabled() ? "1" : "0");
            getList.add(areaID);
            getList.add(MISACommon.getDateTimeStringByMode());
            return baseDao.excuteDataTable("dbo.Proc_GetListOrderAndBookingByAreaIDForOrderMap", getList, Order.class);
        } catch (Exception e) {
            MISACommon.logException(e);
            return null;
        }
    }

    /**
     * Lấy tất cả đơn
     *
     * @return danh sách đơn hàng
     */
    public List<Order> getAllOrderForMergeOrder() {
        // Unlike the areaID overload further down, this passes only the date-time string and no
        // area ID; it returns null after logging on failure.
        try {
            List<String> getList = new ArrayList<>();
            getList.add(MISACommon.getDateTimeStringByMode());
            return baseDao.excuteDataTable("dbo.Proc_GetListOrderAndBookingForMergeOrder", getList, Order.class);
        } catch (Exception e) {
            MISACommon.logException(e);
            return null;
        }
    }

    /**
     * Lấy tất cả đơn All Nhà Hàng
     *
     * @return danh sách đơn hàng
     */
    public List<Order> getListOrderAllRestaurantForSplitOrder() {
        // Passes only the current date-time string and returns null after logging on failure.
        try {
            List<String> getList = new ArrayList<>();
            getList.add(MISACommon.getDateTimeStringByMode());
            return baseDao.excuteDataTable("dbo.Proc_GetListOrderAllRestaurantForSplitOrder", getList, Order.class);
        } catch (Exception e) {
            MISACommon.logException(e);
            return null;
        }
    }

    /**
     * check trạng thái sơ đồ bàn theo thời gian
     *
     * @param areaID
     * @return
     * @throws Exception
     */
    public List<MapObject> getMapObjectsByAreaIdAndTimeRange(String areaID, String fromTime, String toTime, String currentDate) throws Exception {
        // Procedure arguments go in the order area ID, fromTime, toTime, currentDate; map objects
        // are not filtered by type here.
        List<String> getList = new ArrayList<>();
        List<MapObject> listMapObjects = new ArrayList<>();
        getList.add(areaID);
        listMapObjects = baseDao.excuteDataTable("dbo.Proc_GetAllMapObjectByAreaID", getList, MapObject.class);

        List<String> getListSP = new ArrayList<>();
        getListSP.add(areaID);
        getListSP.add(fromTime);
        getListSP.add(toTime);
        getListSP.add(currentDate);

        List<TableStatus> listTableStatus = baseDao.excuteDataTable("dbo.Proc_GetTableStatusForBookingCalculateMapObjectByAreaID", getListSP, TableStatus.class);

        // Matched rows are not removed here, so each object scans the whole status list until it
        // finds its first match.
        for (MapObject object : listMapObjects) {
            for (TableStatus tableStatus : listTableStatus) {
                if (tableStatus.getTableID().equals(object.getMapObjectID())) {
                    // The first matching row decides: BOOKING gives BOOKING, and any other status
                    // gives EMPTY; an object with no matching row keeps its mapped status.
                    if (tableStatus.getEStatus() == TableStatusType.BOOKING) {
                        object.setEStatus(TableStatusType.BOOKING);
                        break;
                    }
                    object.setEStatus(TableStatusType.EMPTY);
                    break;
                }
            }
        }
        return listMapObjects;
    }

    /**
     * lấy số booking chưa có bàn kèm theo
     *
     * @return
     */
    public int getNumBookingWithoutArrangedTable() {
        try {
            List<String> getList = new ArrayList<>();
            // The cast works only when excuteScalar returns an Integer; any other result throws
            // ClassCastException, which is caught here, logged, and turned into 0 like any query
            // failure.
            return (int) baseDao.excuteScalar("dbo.Proc_GetNumBookingWithoutArrangedTable", getList, null);
        } catch (Exception e) {
            MISACommon.logException(e);
            return 0;
        }
    }

    /**
     * lấy số order chưa có bàn để lên sơ đồ bàn
     *
     * @return
     */
    public int getNumInServiceWithoutArrangedTable() {
        try {
            List<String> getList = new ArrayList<>();
            // Same rule as the booking counter: a failed query or a non-Integer result is logged
            // and gives 0.
            return (int) baseDao.excuteScalar("dbo.Proc_GetNumInServiceWithoutArrangedTable", getList, null);

        } catch (Exception e) {
            MISACommon.logException(e);
            return 0;
        }
    }

    /**
     * @param areaID
     * @return
     * @throws Exception
     */
    public ServiceOutputData getServiceOutputDataByID(String areaID) throws Exception {
        // Bundles the area's tables with their statuses, the area's orders (null if that query
        // failed) and all bookings from SQLiteBookingBL; exceptions from the map-object query
        // propagate to the caller.
        ServiceOutputData serviceOutputData = new ServiceOutputData();
        //đã đặt và đang phục vụ
        serviceOutputData.setListMapObject(getAllMapObjectByAreaID(areaID));
        serviceOutputData.setListOrder(getAllOrderByID(areaID));
        serviceOutputData.setListBooking(SQLiteBookingBL.getInstance().getAllListBooking());
        return serviceOutputData;
    }

    /**
     * @param areaID
     * @return
     * @throws Exception
     */
    public ServiceOutputData getServiceOutputDataByIDForMergeOrder(String areaID) throws Exception {
        // Uses map objects of every type for the area, paired with merge-order orders fetched
        // without an area argument.
        ServiceOutputData serviceOutputData = new ServiceOutputData();
        //đã đặt và đang phục vụ
        serviceOutputData.setListMapObject(getAllMapObjectByAreaIDForTablet(areaID));
        serviceOutputData.setListOrder(getAllOrderForMergeOrder());
        return serviceOutputData;
    }

    public ServiceOutputData getServiceOutputDataByIDForTablet(String areaID) throws Exception {
        // Same as getServiceOutputDataByID but without the TABLE filter and without the bookings
        // list.
        ServiceOutputData serviceOutputData = new ServiceOutputData();
        //đã đặt và đang phục vụ
        serviceOutputData.setListMapObject(getAllMapObjectByAreaIDForTablet(areaID));
        serviceOutputData.setListOrder(getAllOrderByID(areaID));
        return serviceOutputData;
    }

    public ServiceOutputData getServiceOutputDataByIDForTabletMergeOrder(String areaID) throws Exception {
        // Like getServiceOutputDataByIDForMergeOrder, except that the orders come from the areaID
        // overload of getAllOrderForMergeOrder.
        ServiceOutputData serviceOutputData = new ServiceOutputData();
        //đã đặt và đang phục vụ
        serviceOutputData.setListMapObject(getAllMapObjectByAreaIDForTablet(areaID));
        serviceOutputData.setListOrder(getAllOrderForMergeOrder(areaID));
        return serviceOutputData;
    }

    /**
     * check trạng thái sơ đồ bàn khi booking
     *
     * @param areaID
     * @param strFromTime
     * @param strToTime
     * @return
     * @throws Exception
     */
    public List<TableStatus> getTableStatusForBookingCalculateMapObject(String areaID, String strFromTime, String strToTime) throws Exception {
        // Arguments go in the order area ID, from-time, to-time; the raw rows are returned without
        // being merged into map objects.
        List<String> getList = new ArrayList<>();
        getList.add(areaID);
        getList.add(strFromTime);
        getList.add(strToTime);
        List<TableStatus> listTableStatus = baseDao.excuteDataTable("dbo.Proc_GetTableStatusForBookingCalculateMapObject", getList, TableStatus.class);
        return listTableStatus;
    }

    /**
     * Logs any failure and returns null in that case, so callers such as getAllAreaMobile must
     * check for null.
     */
    public List<TableStatus> getTableStatusForCalculateArea() {
        List<String> getList = new ArrayList<>();
        List<TableStatus> areasWithTables = null;

        try {
            getList.add(MISACommon.getDateTimeStringByMode());
            areasWithTables = baseDao.excuteDataTable("dbo.Proc_GetTableStatusForCalculateArea"
                    , getList, TableStatus.class);

        } catch (Exception e) {
            MISACommon.logException(e);
        }

        return areasWithTables;
    }


    public List<MapObject> getAllMapObjectIsTable(boolean needGetAll, String oldResList) throws Exception {
        List<String> getList = new ArrayList<>();
        // With needGetAll true, every table map object is returned with no status overlay, and
        // oldResList is not consulted.
        if (needGetAll) {
            return baseDao.excuteDataTable("dbo.Proc_GetAllMapObjectIsTable", getList, MapObject.class);
        }
        List<MapObject> lstMapObjects = baseDao.excuteDataTable("dbo.Proc_GetAllMapObjectIsTable", getList, MapObject.class);
        List<String> getList1 = new ArrayList<>();
        getList1.add(MISACommon.getDateTimeStringByMode());

        // Statuses come from the all-restaurant procedure, which receives only the current
        // date-time string.
        List<TableStatus> listTableStatus = baseDao.excuteDataTable("dbo.Proc_GetTableStatusForCalculateMapObjectAllRestaurant", getList1, TableStatus.class);
        for (MapObject object : lstMapObjects) {
            for (TableStatus tableStatus : listTableStatus) {
                if (tableStatus.getTableID().equals(object.getMapObjectID())) {
                    object.setEStatus(TableStatusType.getStatus(tableStatus.getStatus()));
                    listTableStatus.remove(tableStatus);
                    break;
                }
            }
        }
        List<MapObject> result = new ArrayList<>();
        // select copies the matching objects into result and leaves lstMapObjects unchanged.
        CollectionUtils.select(lstMapObjects, new Predicate<MapObject>() {
            @Override
            public boolean evaluate(MapObject object) {
                // Keeps EMPTY or BOOKING tables, plus any table whose ID occurs in oldResList,
                // whatever its status. contains is a substring test on that string, so oldResList
                // "T1,T5" keeps the tables with IDs "T1" and "T5". A null oldResList keeps only
                // EMPTY and BOOKING tables.
                if (object.getEStatus() == TableStatusType.EMPTY ||
                        object.getEStatus() == TableStatusType.BOOKING ||
                        (oldResList != null && oldResList.contains(object.getMapObjectID()))) {
                    return true;
                }
                return false;
            }
        }, result);

        return result;
    }

    /**
     * Lấy tất cả đơn Lấy tất cả đơn Theo area ID
     *
     * @return danh sách đơn hàng
     */
    public List<Order> getAllOrderForMergeOrder(String areaID) {
        // Arguments are the area ID and then the date-time string, the reverse of the status
        // procedures' order; returns null after logging on failure.
        try {
            List<String> getList = new ArrayList<>();
            getList.add(areaID);
            getList.add(MISACommon.getDateTimeStringByMode());
            return baseDao.excuteDataTable("dbo.Proc_GetListOrderForMergeOrderByAreaID", getList, Order.class);
        } catch (Exception e) {
            MISACommon.logException(e);
            return null;
        }
    }

    public List<MapObject> getAllMapObjectByAreaIDForTablet(String areaID, Date oldTime) throws Exception {
        List<String> getList = new ArrayList<>();
        getList.add(areaID);
        List<MapObject> listMapObjects = baseDao.excuteDataTable("dbo.Proc_GetAllMapObjectByAreaID", getList, MapObject.class);

        List<String> getList1 = new ArrayList<>();
        getList1.add(MISACommon.getDateTimeStringByMode());
        getList1.add(areaID);

        List<TableStatus> listTableStatus = baseDao.excuteDataTable("dbo.Proc_GetTableStatusForCalculateMapObjectByAreaID", getList1, TableStatus.class);
        // Matched status rows are not removed here, so every map object scans the full status list
        // from the start.
        for (MapObject object : listMapObjects) {
            for (TableStatus tableStatus : listTableStatus) {
                if (tableStatus.getTableID().equals(object.getMapObjectID())) {
                    object.setEStatus(TableStatusType.getStatus(tableStatus.getStatus()));
                    break;
                }
            }
        }
        return listMapObjects;
    }

}
