/*
 * Applies downloaded bookings, orders and order details to local data. For each record it rebuilds
 * the dining-table links, and it flags a local sales invoice for refresh when the order it came
 * from has changed. handerOrder compares each incoming order with the local Order row. When the
 * two match, it puts the order ID in orderIdHaveCheck. handerOrderDetail then compares that
 * order's details and deleted details, and on the first difference it flags the invoice and drops
 * the ID. For this reason handerOrder must run before handerOrderDetail on the same instance.
 */
package vn.com.cyretro.qlnhcom.sync.entites.interfaces;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.database.store.SQLiteBookingBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.mobile.db.DinningTableReferenceDB;
import vn.com.cyretro.qlnhcom.mobile.db.OrderDB;
import vn.com.cyretro.qlnhcom.mobile.db.OrderDetailDB;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.BookingBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.DinningTableReferenceBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.OrderBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.OrderDetailBase;
import vn.com.cyretro.qlnhcom.sync.HandlerDataSyncDownload;
import vn.com.cyretro.qlnhcom.sync.entites.OrderCompareJson;
import vn.com.cyretro.qlnhcom.sync.entites.OrderDetailCompareJson;

public class HandlerSyncData implements IHandlerSyncData {
    private List<OrderBase> listOrder;
    /**
     * Holds the order IDs whose header matched the local copy and whose details still need
     * checking. An ID is removed as soon as its invoice is flagged, so later details of that order
     * are skipped. Nothing in this class clears the list.
     */
    private List<String> orderIdHaveCheck = new ArrayList<>();
    /**
     * Shared Gson instance, used only for the compare round trips below.
     */
    private Gson gson = new Gson();

    /**
     * Marks every link found for the given ID as DELETE, then hands the list to deleteSync. It is
     * called with both order IDs and booking IDs.
     */
    private void deleteDinningTableOldOfOrder(String orderID) throws Exception {
        List<DinningTableReferenceBase> listDinningTableOld = SQLiteBookingBL.getInstance().getDinningTableReferenceBaseByOrderID(orderID);
        if (listDinningTableOld != null && !listDinningTableOld.isEmpty()) {
            for (DinningTableReferenceBase item : listDinningTableOld) {
                item.setEditMode(EditMode.DELETE.getValue());
            }
        }
        DinningTableReferenceDB.getInstance().deleteSync(listDinningTableOld);
    }

    /**
     * Scans orderIdHaveCheck in order and returns true when any entry equals orderID.
     */
    public boolean checkContainsOrderOfList(String orderID) {
        for (String id : orderIdHaveCheck) {
            if (id.equals(orderID)) {
                return true;
            }
        }
        return false;
    }

    public boolean checkExistsSAInvoiceByOrderID(String orderID) throws Exception {
        return SQLiteSAInvoiceBL.getInstance().checkExistsSAInvoiceByOrderID(orderID);
    }

    /**
     * The try wraps the whole loop. An exception on one booking is logged, and the remaining
     * bookings are not processed.
     */
    @Override
    public void handerBooking(boolean fullSync, List<BookingBase> listBooking, String[] syncParamFullSync) {
        try {
            for (BookingBase bookingBase : listBooking) {
                handleDinningTableReferenceWithBooking(fullSync, bookingBase);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * In incremental mode each order has its own try, so a failure skips only that order. In full
     * sync the try wraps the loop, so the first failure ends it.
     */
    @Override
    public void handerOrder(boolean isFullSync, List<OrderBase> listOrder, String[] syncParamFullSync) {
        this.listOrder = listOrder;
        if (!isFullSync) {
            for (OrderBase orderBase : listOrder) {
                try {
                    // An order matters for invoices only when a local sales invoice already exists
                    // for it. If this check throws, the dining-table step below is skipped for
                    // that order.
                    if (checkExistsSAInvoiceByOrderID(orderBase.getOrderID())) {
                        // Single quotes are doubled so the ID stays inside the SQL literal; for
                        // example, A'B becomes 'A''B'.
                        List<OrderBase> orderBaseList = OrderDB.getInstance().getAll("SELECT * FROM [Order] where OrderID = '" + String.valueOf(orderBase.getOrderID()).replace("'", "''") + "'");
                        if (orderBaseList != null && orderBaseList.size() > 0) {
                            OrderBase orderDown = orderBaseList.get(0);
                            // Round-tripping each object through OrderCompareJson keeps only the
                            // fields that class maps. The string comparison therefore ignores all
                            // other OrderBase fields.
                            String orderDownString = gson.toJson(gson.fromJson(gson.toJson(orderDown), OrderCompareJson.class));
                            String orderUpString = gson.toJson(gson.fromJson(gson.toJson(orderBase), OrderCompareJson.class));
                            if (!orderDownString.equals(orderUpString)) {
                                // Đơn đã thay đổi: đánh dấu hóa đơn cần làm mới
                                updateIsRefreshSAInvoiceForSAInvoice(orderBase.getOrderID());
                            } else {
                                // Đơn không đổi: kiểm tra tiếp các chi tiết của đơn
                                orderIdHaveCheck.add(orderBase.getOrderID());
                            }
                        } else {
                            // Đơn chưa có trong máy: đánh dấu hóa đơn cần làm mới
                            updateIsRefreshSAInvoiceForSAInvoice(orderBase.getOrderID());
                        }
                    }
                    // Runs whether or not an invoice exists, using the incremental rules.
                    handleDinningTableReferenceWithOrder(false, orderBase);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            try {
                for (OrderBase orderBase : listOrder) {
                    // In full sync the links are only inserted; old links are never deleted first.
                    handleDinningTableReferenceWithOrder(true, orderBase);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

    }

    @Override
    public void handerOrderDetail(List<OrderDetailBase> listOrderDetail, String[] syncParamFullSync) {
        for (OrderDetailBase orderDetailBase : listOrderDetail) {
            try {
                // Only orders whose header matched in handerOrder are checked here. Orders already
                // flagged, or without an invoice, are skipped.
                if (checkContainsOrderOfList(orderDetailBase.getOrderID())) {
                    List<OrderDetailBase> listResult = OrderDetailDB.getInstance().getAll("SELECT * FROM [OrderDetail] where OrderDetailID = '" +
                            String.valueOf(orderDetailBase.getOrderDetailID()).replace("'", "''") + "'");
                    if (listResult != null && listResult.size() > 0) {
                        OrderDetailBase orderDetailDown = listResult.get(0);
                        // Uses the same projection comparison as for orders, limited to the fields
                        // of OrderDetailCompareJson.
                        String orderDetailDownString = gson.toJson(gson.fromJson(gson.toJson(orderDetailDown), OrderDetailCompareJson.class));
                        String orderDetailUpString = gson.toJson(gson.fromJson(gson.toJson(orderDetailBase), OrderDetailCompareJson.class));
                        if (!orderDetailDownString.equals(orderDetailUpString)) {
                            // Chi tiết đã thay đổi: đánh dấu hóa đơn cần làm mới
                            updateIsRefreshSAInvoiceForSAInvoice(orderDetailBase.getOrderID());

                            // Không bật icon refresh các chi tiết của đơn trong bảng đơn lưu xuống
                            removeOrderOfList(orderDetailBase.getOrderID());

                        }
                    } else {
                        // Chi tiết chưa có trong máy: đánh dấu hóa đơn cần làm mới
                        updateIsRefreshSAInvoiceForSAInvoice(orderDetailBase.getOrderID());

                        // Không bật icon refresh các chi tiết của đơn trong bảng đơn lưu xuống
                        removeOrderOfList(orderDetailBase.getOrderID());
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
        // Các đơn có chi tiết bị xóa khi đồng bộ xuống: đánh dấu hóa đơn cần làm mới
        List<String> listOrderIdHaveDelete = HandlerDataSyncDownload.listOrderIDHaveOrderDetailDelete(syncParamFullSync);
        for (String orderIdHaveDetailDelete : listOrderIdHaveDelete) {
            // Failures are swallowed so that one order ID does not stop the rest.
            try {
                if (checkContainsOrderOfList(orderIdHaveDetailDelete)) {
                    updateIsRefreshSAInvoiceForSAInvoice(orderIdHaveDetailDelete);
                    removeOrderOfList(orderIdHaveDetailDelete);
                }
            } catch (Exception ignored) {
            }
        }
    }

    public void handleDinningTableReferenceWithBooking(boolean isFullSync, BookingBase bookingBase) throws Exception {
        boolean isDelete = false;
        // In incremental sync the old links are dropped when a new dining list arrives, or when
        // there is no table name and the dining-list option is on. In the second case, with an
        // empty list, the booking ends up with no links.
        if (!isFullSync && (!MISACommon.isNullOrEmpty(bookingBase.getDinningList()) || (MISACommon.isNullOrEmpty(bookingBase.getTableName()) && MISACommon.dbOptionValues.isAllowDiningList()))) {
            // xóa dinning cũ và insert lại
            deleteDinningTableOldOfOrder(bookingBase.getBookingID());
            isDelete = true;
        }
        if (!MISACommon.isNullOrEmpty(bookingBase.getDinningList())) {
            if (!isDelete && !isFullSync && MISACommon.dbOptionValues.isAllowDiningList()) {
                deleteDinningTableOldOfOrder(bookingBase.getBookingID());
            }
            // DinningList holds a JSON array of links. Each parsed link is marked ADD and
            // inserted, so a two-element array gives two insertSync calls.
            List<DinningTableReferenceBase> dinningTable = GsonHelper.getGson().fromJson(bookingBase.getDinningList(), new TypeToken<List<DinningTableReferenceBase>>() {
            }.getType());
            if (dinningTable != null) {
                for (DinningTableReferenceBase item2 : dinningTable) {
                    item2.setEditMode(EditMode.ADD.getValue());
                    DinningTableReferenceDB.getInstance().insertSync(item2);
                }
            }
        }
    }

    /**
     * Follows the same steps as the booking variant, keyed by OrderID instead of BookingID.
     */
    public void handleDinningTableReferenceWithOrder(boolean isFullSync, OrderBase orderBase) throws Exception {
        boolean isDelete = false;
        if (!isFullSync && (!MISACommon.isNullOrEmpty(orderBase.getDinningList()) || (MISACommon.isNullOrEmpty(orderBase.getTableName()) && MISACommon.dbOptionValues.isAllowDiningList()))) {
            deleteDinningTableOldOfOrder(orderBase.getOrderID());
            isDelete = true;
        }
        if (!MISACommon.isNullOrEmpty(orderBase.getDinningList())) {
            if (!isDelete && !isFullSync && MISACommon.dbOptionValues.isAllowDiningList()) {
                deleteDinningTableOldOfOrder(orderBase.getOrderID());
            }
            List<DinningTableReferenceBase> dinningTable = GsonHelper.getGson().fromJson(orderBase.getDinningList(), new TypeToken<List<DinningTableReferenceBase>>() {
            }.getType());
            if (dinningTable != null) {
                for (DinningTableReferenceBase item2 : dinningTable) {
                    item2.setEditMode(EditMode.ADD.getValue());
                    DinningTableReferenceDB.getInstance().insertSync(item2);
                }
            }
        }

    }

    /**
     * Removes only the first matching entry. The break right after remove ends the for-each before
     * its iterator can throw ConcurrentModificationException.
     */
    public void removeOrderOfList(String orderID) {
        for (String id : orderIdHaveCheck) {
            if (id.equals(orderID)) {
                orderIdHaveCheck.remove(id);
                break;
            }
        }
    }


    /**
     * The callers in this class ignore the returned result.
     */
    public boolean updateIsRefreshSAInvoiceForSAInvoice(String orderID) {
        return SQLiteSAInvoiceBL.getInstance().updateIsRefreshSAInvoiceForSAInvoice(orderID);
    }
}
