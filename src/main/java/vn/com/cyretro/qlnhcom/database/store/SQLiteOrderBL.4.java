package vn.com.cyretro.qlnhcom.database.store;

import android.text.TextUtils;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import invoice.InvoiceSaver;
import libraries.sqlite.IDAL;
import vn.com.cyretro.qlnhcom.business.KitchenPrintBusiness;
import vn.com.cyretro.qlnhcom.common.AppCache;
import vn.com.cyretro.qlnhcom.common.DateUtils2;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.MSDBManager;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.mobile.common.EntityMapper;
import vn.com.cyretro.qlnhcom.mobile.common.MobileCommonUtils;
import vn.com.cyretro.qlnhcom.mobile.db.OrderDB;
import vn.com.cyretro.qlnhcom.mobile.db.OrderDetailDB;
import vn.com.cyretro.qlnhcom.mobile.db.SAInvoiceDB;
import vn.com.cyretro.qlnhcom.mobile.db.SAInvoiceDetailDB;
import vn.com.cyretro.qlnhcom.mobile.db.SAInvoicePaymentDB;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.AutoIDBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.OrderBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.OrderDetailBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.SAInvoiceBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.SAInvoiceCouponBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.SAInvoiceDetailBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.SAInvoicePaymentBase;
import vn.com.cyretro.qlnhcom.object.AreaService;
import vn.com.cyretro.qlnhcom.object.Booking;
import vn.com.cyretro.qlnhcom.object.BookingDetail;
import vn.com.cyretro.qlnhcom.object.CommonPickList;
import vn.com.cyretro.qlnhcom.object.Customer;
import vn.com.cyretro.qlnhcom.object.DinningTableReference;
import vn.com.cyretro.qlnhcom.object.Employee;
import vn.com.cyretro.qlnhcom.object.InventoryItemMaterial;
import vn.com.cyretro.qlnhcom.object.Kitchen;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.OrderTypeCount;
import vn.com.cyretro.qlnhcom.object.PrinterHub;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnhcom.object.SAInvoiceDetail;
import vn.com.cyretro.qlnhcom.object.SAInvoicePayment;
import vn.com.cyretro.qlnhcom.sync.syncdatacreator.SyncDataCreator;

/**
 * Business layer over the local SQLite store: each method passes its arguments as an ordered list
 * of strings to a named stored procedure through baseDao, so the order of additions to each list
 * must match the parameter order that procedure expects.
 */
public class SQLiteOrderBL {

    /**
     * khởi tạo đối tượng
     */
    private volatile IDAL baseDao;

    /**
     * Xóa order
     */
    public boolean deleteOrderWrapper(String orderID) {
        // isSuccess is overwritten by each later save, so the returned value reflects the last
        // step that ran (order, else invoice, else details); an earlier failed save followed by a
        // successful one still yields true.
        boolean isSuccess = false;
        SAInvoice saInvoice = null;
        try {
            // Details, invoice rows, payments and the order are all marked DELETE inside one
            // transaction so they are removed together or not at all.
            MSDBManager.getSingleton().database.beginTransaction();
            // get dữ liệu
            Order mOrder = getOrderByOrderID(orderID);
            List<OrderDetail> orderDetails = getOrderDetailByOrderID(orderID);

            // update detail
            List<OrderDetailBase> details = new ArrayList<>();
            // A null detail list skips the detail save, and the sync record below is then built
            // with an empty detail list.
            if (orderDetails != null) {
                for (OrderDetail orderDetail : orderDetails) {
                    orderDetail.setEEditMode(EditMode.DELETE);
                    OrderDetailBase orderDetailDb = new OrderDetailBase();
                    EntityMapper.copy(orderDetailDb, orderDetail);
                    details.add(orderDetailDb);
                }
                // The second argument false is passed to the order and detail saves alike; the
                // invoice-side saves use the overloads without it.
                isSuccess = OrderDetailDB.getInstance().saveData(details, false);
            }

            // update SAInvoice
            saInvoice = SQLiteSAInvoiceBL.getInstance().getSAInvoiceByOrderID(orderID);
            // An order without an invoice skips all invoice work, and InvoiceSaver is never called
            // afterwards because saInvoice stays null.
            if (saInvoice != null) {
                List<SAInvoiceDetail> saInvoiceDetails = SQLiteSAInvoiceBL.getInstance().getSAInvoiceDetailByRefID(saInvoice.getRefID());
                if (saInvoiceDetails != null) {
                    List<SAInvoiceDetailBase> saInvoiceDetailBases = new ArrayList<>();
                    for (SAInvoiceDetail saInvoiceDetail : saInvoiceDetails) {
                        saInvoiceDetail.setEEditMode(EditMode.DELETE);
                        SAInvoiceDetailBase saInvoiceDetailDb = new SAInvoiceDetailBase();
                        EntityMapper.copy(saInvoiceDetailDb, saInvoiceDetail);
                        saInvoiceDetailBases.add(saInvoiceDetailDb);
                    }
                    // The results of the detail and payment saves are not checked; only the
                    // invoice header save feeds isSuccess.
                    SAInvoiceDetailDB.getInstance().saveData(saInvoiceDetailBases);
                }

                List<SAInvoicePayment> saInvoicePayments = SQLiteSAInvoiceBL.getInstance().getSAInvoicePaymentByRefID(saInvoice.getRefID());
                if (saInvoicePayments != null) {
                    List<SAInvoicePaymentBase> saInvoicePaymentBases = new ArrayList<>();
                    for (SAInvoicePayment saInvoicePayment : saInvoicePayments) {
                        saInvoicePayment.setEEditMode(EditMode.DELETE);
                        SAInvoicePaymentBase saInvoicePaymentDb = new SAInvoicePaymentBase();
                        EntityMapper.copy(saInvoicePaymentDb, saInvoicePayment);
                        saInvoicePaymentBases.add(saInvoicePaymentDb);
                    }
                    SAInvoicePaymentDB.getInstance().saveData(saInvoicePaymentBases);
                }

                SAInvoiceBase saInvoiceDb = new SAInvoiceBase();
                // Edit mode is set on the source before copying so the copied base row carries
                // DELETE.
                saInvoice.setEEditMode(EditMode.DELETE);
                EntityMapper.copy(saInvoiceDb, saInvoice);
                isSuccess = SAInvoiceDB.getInstance().saveData(saInvoiceDb);
            }

            // update order
            if (mOrder != null) {
                OrderBase orderDb = new OrderBase();
                mOrder.setEEditMode(EditMode.DELETE);
                EntityMapper.copy(orderDb, mOrder);
                List<OrderBase> orderBases = new ArrayList<>();
                orderBases.add(orderDb);
                isSuccess = OrderDB.getInstance().saveData(orderBases, false);

                // db sync
                new SyncDataCreator.SyncDataBuilder()
                        .setSyncGroupName("OrderData")
                        .set(orderDb)
                        .withDetailList(details)
                        .build()
                        .insertNow();
            }

            // Reached only if no step threw; the order, invoice and detail saves do not throw on a
            // false result, so the transaction still commits even when one of them returns false.
            MSDBManager.getSingleton().database.setTransactionSuccessful();
        } catch (Exception e) {
            MISACommon.logException(e);
            // lỗi giữa chừng thì coi như xóa không thành công
            isSuccess = false;
        } finally {
            // Always runs, so the transaction is closed on both the success and the exception
            // path.
            MSDBManager.getSingleton().endTransaction();
        }
        // The invoice is handed to InvoiceSaver only after the transaction has ended and only when
        // the last save reported success; if an exception rolled the delete back, isSuccess is
        // false and nothing is saved.
        if (isSuccess && saInvoice != null) {
            new InvoiceSaver().save(saInvoice);
        }
        return isSuccess;
    }

    /**
     * delete dữ liệu in bếp trước thời điểm truyền vào
     *
     * @param createdDate
     */
    public boolean deleteReprintHistoryByMaxEndTime(Date createdDate) {
        // The cutoff is sent as text in "yyyy-MM-dd HH:mm:ss", for example 2024-01-05 14:30:00, so
        // the procedure compares it at second precision.
        String endTime = DateUtils2.formatDate(createdDate, "yyyy-MM-dd HH:mm:ss");
        List<String> parram = new ArrayList<>();
        parram.add(endTime);

        return baseDao.excuteNonQuery("dbo.Proc_DeleteReprintHistoryByMaxEndTime", parram);
    }

    /**
     * xóa dữ liệu trong hóa đơn tạm
     */
    public boolean deleteSAInvoiceTemporaryByOrderID(String orderID) {
        List<String> parram = new ArrayList<>();
        parram.add(orderID);

        return baseDao.excuteNonQuery("dbo.Proc_DeleteSAInvoiceTemporaryByOrderID", parram);
    }

    /**
     * lấy ra danh sách các khu vực
     */
    public List<AreaService> getAllAreaService() throws Exception {
        List<AreaService> results = null;
        results = baseDao.excuteDataTable("dbo.Proc_GetAllAreaService", null, AreaService.class);
        return results;
    }

    /**
     * lấy booking theo danh sách bookingid
     *
     * @param bookingID
     */
    public List<Booking> getAllBookingByBookingIDList(String bookingID) throws Exception {

        List<String> parram = new ArrayList<>();
        parram.add(bookingID);
        // bookingID is passed as a single string even though the procedure takes an ID list, so a
        // caller holding several IDs must join them into one string beforehand.
        List<Booking> bookings = baseDao.excuteDataTable(StoreConfig.GetBookingByBookingIDList, parram, Booking.class);

        return bookings;
    }

    /**
     * lấy ra danh sách bookings đã thay đổi trong khoảng thời gian
     *
     * @param minBookingDate
     * @param maxBookingDate
     */
    public List<Booking> getAllBookingChanged(Date minBookingDate, Date maxBookingDate) throws Exception {

        List<String> parram = new ArrayList<>();
        // Both bounds use the same second-precision text format; min must come before max because
        // the procedure reads them by position.
        parram.add(DateUtils2.formatDate(minBookingDate, "yyyy-MM-dd HH:mm:ss"));
        parram.add(DateUtils2.formatDate(maxBookingDate, "yyyy-MM-dd HH:mm:ss"));
        List<Booking> results = baseDao.excuteDataTable(StoreConfig.GetAllBookingChanged, parram, Booking.class);

        return results;
    }

    public List<Customer> getAllCustomer() {
        List<Customer> customers = null;
        try {
            List<String> parram = new ArrayList<>();
            // một số công ty chỉ lấy tối đa 200 khách hàng
            if (TextUtils.equals(MISACommon.getOfflineCompanyCode(), "biahaigia")) {
                customers = baseDao.excuteDataTable("dbo.Proc_GetAllCustomerLimit200", parram, Customer.class);
            } else {
                customers = baseDao.excuteDataTable("dbo.Proc_GetAllCustomer", parram, Customer.class);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return customers;
    }

    public List<Kitchen> getAllKitchenAllArea() throws Exception {
        List<Kitchen> kitchens = null;
        kitchens = baseDao.excuteDataTable("dbo.Proc_GetAllKitchenAllArea", null, Kitchen.class);
        return kitchens;
    }

    public List<Kitchen> getAllKitchenByAreaServiceID(String areaServiceID) throws Exception {
        List<Kitchen> kitchens = null;

        List<String> parram = new ArrayList<>();
        parram.add(areaServiceID);

        kitchens = baseDao.excuteDataTable("dbo.Proc_GetAllKitchenByAreaServiceID", parram, Kitchen.class);
        return kitchens;
    }

    /**
     * lấy order theo list OrderID
     *
     * @param orderIDList
     */
    public List<Order> getAllOrderByOrderIDList(String orderIDList) throws Exception {

        List<String> parram = new ArrayList<>();
        parram.add(orderIDList);
        // orderIDList is a single string carrying the list, handled the same way as the booking ID
        // list.
        List<Order> orders = baseDao.excuteDataTable(StoreConfig.GetOrderByOrderIDList, parram, Order.class);

        return orders;
    }

    /**
     * lấy ra danh sách đơn đã thay đổi trong khoảng thời gian
     *
     * @param minKitchenDate
     * @param maxKitchenDate
     */
    public List<Order> getAllOrderChanged(Date minKitchenDate, Date maxKitchenDate) throws Exception {

        List<String> parram = new ArrayList<>();
        parram.add(DateUtils2.formatDate(minKitchenDate, "yyyy-MM-dd HH:mm:ss"));
        parram.add(DateUtils2.formatDate(maxKitchenDate, "yyyy-MM-dd HH:mm:ss"));
        List<Order> results = baseDao.excuteDataTable(StoreConfig.GetAllOrderChanged, parram, Order.class);

        return results;
    }

    /**
     * lấy ra danh sách order dùng cho chế độ bán hàng nhanh
     */
    public List<Order> getAllOrderForQuickService() throws Exception {
        List<Order> results = null;

        List<String> parram = new ArrayList<>();
        // The device ID and this locale's decimal separator are passed, so the procedure returns
        // device-specific rows formatted to match the number display.
        parram.add(MISACommon.getAndroidId());
        parram.add(String.valueOf(MISACommon.decimalFormatSymbols.getDecimalSeparator()));

        results = baseDao.excuteDataTable("dbo.Proc_GetAllOrderForQuickService", parram, Order.class);
        return results;
    }

    /**
     * lấy danh sách đơn từ grab chưa thanh toán
     */
    public List<Order> getAllOrderNotPaidFromGrab() {
        List<Order> orders = null;
        try {
            List<String> parram = new ArrayList<>();
            // Errors are swallowed and logged, so callers must handle a null result.
            parram.add(MISACommon.getDateTimeStringByMode());
            orders = baseDao.excuteDataTable("dbo.Proc_GetAllJalbeViaNotPayment", parram, Order.class);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return orders;
    }

    /**
     * lấy ra danh sách các đơn chưa thanh toán
     */
    public List<Order> getAllOrderNotPayment() throws Exception {
        List<Order> results = null;

        List<String> parram = new ArrayList<>();
        parram.add(MISACommon.getDateTimeStringByMode());
        results = baseDao.excuteDataTable(StoreConfig.Proc_GetAllOrderNotPayment, parram, Order.class);
        return results;
    }

    /**
     * lấy ra danh sách đơn online đã xác nhận
     */
    public List<Order> getAllOrderOnlineConfirmed() {
        List<Order> orders = null;
        try {
            List<String> parram = new ArrayList<>();
            parram.add(MISACommon.getCachedBranchId());

            orders = baseDao.excuteDataTable("dbo.Proc_GetAllOrderOnlineConfirmed", parram, Order.class);
            // This method never returns null: an empty result, a null result (its
            // NullPointerException is caught) or an exception all fall through to a new empty
            // list.
            if (orders.size() > 0) {
                return orders;
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }

        orders = new ArrayList<>();
        return orders;
    }

    /**
     * lấy ra danh sách các đơn giao hàng cho layout card
     */
    public List<Order> getAllOrderTableServiceForLayoutCardByDelivery() throws Exception {
        List<Order> results = null;
        List<String> parram = new ArrayList<>();
        // The "1"/"0" flag for printing orders via PC is the first parameter for every layout-card
        // procedure; the in-service, request-checkout, take-away and wait-payment variants also
        // add the date-time string second.
        parram.add(KitchenPrintBusiness.isPrintOrderViaPCEnabled() ? "1" : "0");
        results = baseDao.excuteDataTable("dbo.Proc_GetAllOrderTableServiceForLayoutCardByDelivery", parram, Order.class);
        return results;
    }

    /**
     * lấy ra danh sách các đơn đang phục vụ cho layout card
     */
    public List<Order> getAllOrderTableServiceForLayoutCardByInService() throws Exception {
        List<Order> results = null;
        List<String> parram = new ArrayList<>();
        parram.add(KitchenPrintBusiness.isPrintOrderViaPCEnabled() ? "1" : "0");
        parram.add(MISACommon.getDateTimeStringByMode());
        results = baseDao.excuteDataTable("dbo.Proc_GetAllOrderTableServiceForLayoutCardByInService", parram, Order.class);
        return results;
    }

    /**
     * lấy ra danh sách các đơn yêu cầu thanh toán cho layout card
     */
    public List<Order> getAllOrderTableServiceForLayoutCardByRequestCheckOut() throws Exception {
        List<Order> results = null;
        List<String> parram = new ArrayList<>();
        parram.add(KitchenPrintBusiness.isPrintOrderViaPCEnabled() ? "1" : "0");
        parram.add(MISACommon.getDateTimeStringByMode());
        results = baseDao.excuteDataTable("dbo.Proc_GetAllOrderTableServiceForLayoutCardByRequestCheckOut", parram, Order.class);
        return results;
    }

    /**
     * lấy ra danh sách các đơn mang về cho layout card
     */
    public List<Order> getAllOrderTableServiceForLayoutCardByTakeAway() throws Exception {
        List<Order> results = null;
        List<String> parram = new ArrayList<>();
        parram.add(KitchenPrintBusiness.isPrintOrderViaPCEnabled() ? "1" : "0");
        parram.add(MISACommon.getDateTimeStringByMode());
        results = baseDao.excuteDataTable("dbo.Proc_GetAllOrderTableServiceForLayoutCardByTakeAway", parram, Order.class);
        return results;
    }

    /**
     * lấy ra danh sách các đơn chờ thanh toán cho layout card
     */
    public List<Order> getAllOrderTableServiceForLayoutCardByWaitPayment() throws Exception {
        List<Order> results = null;
        List<String> parram = new ArrayList<>();
        parram.add(KitchenPrintBusiness.isPrintOrderViaPCEnabled() ? "1" : "0");
        parram.add(MISACommon.getDateTimeStringByMode());
        results = baseDao.excuteDataTable("dbo.Proc_GetAllOrderTableServiceForLayoutCardByWaitPayment", parram, Order.class);
        return results;
    }

    /**
     * Lấy ra danh sách máy in
     */
    public List<PrinterHub> getAllPrinterHub() throws Exception {
        List<PrinterHub> results = null;

        results = baseDao.excuteDataTable("dbo.Proc_GetAllPrinterHub", null, PrinterHub.class);

        return results;
    }

    /**
     * lấy thông tin của autoID theo nhân viên
     */
    public List<AutoIDBase> getAutoIDByEmployeeID() throws Exception {
        List<AutoIDBase> orders = null;
        List<String> parram = new ArrayList<>();
        // The cached user ID is paired with the fixed ref type "502"; both are positional.
        parram.add(AppCache.getInstance().getString("Cache_UserID"));
        parram.add("502");
        orders = baseDao.excuteDataTable("dbo.Proc_GetAutoIDByEmployeeAndRefType", parram, AutoIDBase.class);
        return orders;
    }

    /**
     * lấy ra booking dùng cho in phiếu chế biến hoặc hủy
     *
     * @param bookingID
     */
    public Booking getBookingByBookingIDForPrintProcessOrCancelled(String bookingID) throws Exception {
        Booking booking = null;

        List<String> parram = new ArrayList<>();
        parram.add(bookingID);

        List<Booking> results = baseDao.excuteDataTable(StoreConfig.GetBookingByBookingIDForPrintProcessOrCancelled, parram, Booking.class);
        // Only the first row is used; an empty or null result yields null.
        if (results != null && !results.isEmpty() && results.size() > 0) {
            booking = results.get(0);
        }
        return booking;
    }

    /**
     * lấy ra booking detail dùng cho in phiếu chế biến hoặc hủy
     *
     * @param bookingID
     */
    public List<OrderDetail> getBookingDetailByBookingIDForPrintProcessOrCancelled(String bookingID) throws Exception {
        List<OrderDetail> orderDetails = null;

        List<String> parram = new ArrayList<>();
        parram.add(bookingID);

        orderDetails = baseDao.excuteDataTable(StoreConfig.GetBookingDetailByBookingIDForPrintProcessOrCancelled, parram, OrderDetail.class);

        return orderDetails;
    }

    /**
     * lấy bookingdetail ra dành cho in phiếu chế biến hoặc hủy nhiều bếp
     *
     * @param bookingDetailIDs
     */
    public List<OrderDetail> getBookingDetailByBookingIDForPrintProcessOrCancelledMultiKitchen(String bookingDetailIDs) throws Exception {
        List<OrderDetail> orderDetails = null;

        List<String> parram = new ArrayList<>();
        parram.add(bookingDetailIDs);

        orderDetails = baseDao.excuteDataTable("dbo.Proc_GetBookingDetailByBookingIDForPrintProcessOrCancelledMultiKitchen", parram, OrderDetail.class);

        return orderDetails;
    }

    /**
     * lấy ra danh sách bookingdetail cần gửi bếp/bar
     *
     * @param bookingID
     */
    public List<BookingDetail> getBookingDetailListForSendKitchenBar(String bookingID) throws Exception {
        List<BookingDetail> bookingDetails = null;
        List<String> parram = new ArrayList<>();
        // Here the PC-print flag comes before the booking ID, the opposite order from the
        // map-object queries.
        parram.add(KitchenPrintBusiness.isPrintOrderViaPCEnabled() ? "1" : "0");
        parram.add(bookingID);
        bookingDetails = baseDao.excuteDataTable("dbo.Proc_GetBookingDetailByOrderIDNeedSendToKitchen", parram, BookingDetail.class);
        return bookingDetails;
    }

    /**
     * lấy ra booking detail con chưa đc phục vụ
     *
     * @param parentItemID
     */
    public List<BookingDetail> getChildBookingDetailNotServed(String parentItemID) throws Exception {
        List<BookingDetail> childBookingDetails = null;
        List<String> parram = new ArrayList<>();
        parram.add(parentItemID);
        childBookingDetails = baseDao.excuteDataTable("dbo.Proc_SelectChildBookingDetailNotServed", parram, BookingDetail.class);
        return childBookingDetails;
    }

    /**
     * lấy ra orderdetail con chưa đc phục vụ
     *
     * @param parentItemID
     */
    public List<OrderDetail> getChildOrderDetailNotServed(String parentItemID) throws Exception {
        List<OrderDetail> orderDetails = null;
        List<String> parram = new ArrayList<>();
        parram.add(parentItemID);
        orderDetails = baseDao.excuteDataTable("dbo.Proc_SelectChildOrderDetailNotServed", parram, OrderDetail.class);
        return orderDetails;
    }

    /**
     * Lấy ra các danh sách mở rộng
     *
     * @param pickListType type tìm kiếm
     */
    public List<CommonPickList> getCommonPickListByType(int pickListType) throws Exception {
        List<CommonPickList> results = null;

        List<String> parram = new ArrayList<>();
        parram.add(MISACommon.getCachedBranchId());
        parram.add(pickListType + "");

        results = baseDao.excuteDataTable("dbo.Proc_GetCommonPickListByType", parram, CommonPickList.class);

        return results;
    }

    /**
     * lấy ra danh sách số lượng 1 loại đơn hàng
     *
     * @param branchID
     */
    public List<OrderTypeCount> getCountByOrderListType(String branchID, boolean isPrintOrderViaPCEnabled) throws Exception {

        List<String> parram = new ArrayList<>();
        parram.add(branchID);
        parram.add(MISACommon.getDateTimeStringByMode());
        parram.add(isPrintOrderViaPCEnabled ? "1" : "0");

        List<OrderTypeCount> results = baseDao.excuteDataTable("dbo.Proc_GetCountByOrderListType", parram, OrderTypeCount.class);

        return results;
    }

    /**
     * lấy ra danh sách số lượng 1 loại đơn hàng nhưng cho thanh toán
     *
     * @param branchID
     */
    public List<OrderTypeCount> getCountByOrderListTypeForCashier(String branchID) throws Exception {

        List<String> parram = new ArrayList<>();
        parram.add(branchID);
        parram.add(MISACommon.getDateTimeStringByMode());

        List<OrderTypeCount> results = baseDao.excuteDataTable("dbo.Proc_GetCountByOrderListTypeForCashier", parram, OrderTypeCount.class);

        return results;
    }

    /**
     * lấy ra số đơn hàng chưa giao nhận
     */
    public int getCountOrderNotHandorder() throws Exception {
        List<String> parram = new ArrayList<>();

        parram.add(MISACommon.getUserId());
        parram.add(MISACommon.getDateTimeStringByMode());

        // The scalar is cast straight to int, so a null or non-Integer result throws to the
        // caller.
        int result = (int) baseDao.excuteScalar("dbo.Proc_GetCountOrderNotHandorder", parram, null);

        return result;
    }

    /**
     * lấy ra danh sách bàn theo orderid
     *
     * @param orderID
     */
    public List<DinningTableReference> getDinningTableReferenceByOrderID(String orderID) throws Exception {
        List<DinningTableReference> dinningTableReferences = null;
        List<String> parram = new ArrayList<>();
        parram.add(orderID);
        dinningTableReferences = baseDao.excuteDataTable("dbo.Proc_GetDinningTableReferenceByOrderID", parram, DinningTableReference.class);
        return dinningTableReferences;
    }

    /**
     * lấy ra thông tin nhân viên theo mã
     *
     * @param employeeID
     */
    public Employee getEmploeeByEmployeeID(String employeeID) throws Exception {
        Employee employee = null;

        List<String> parram = new ArrayList<>();
        parram.add(employeeID);

        List<Employee> results = baseDao.excuteDataTable("dbo.Proc_GetEmploeeByEmployeeID", parram, Employee.class);
        // Returns null when no row is found; otherwise it returns only the first match.
        if (results != null && !results.isEmpty() && results.size() > 0) {
            employee = results.get(0);
        }
        return employee;
    }

    /**
     * lấy thông tin gửi lại bếp/bar theo danh sách additionid
     *
     * @param listID
     */
    public List<OrderDetail> getExInfoReSentKitchenBarByListInventoryItemAdditionID(String listID) throws
            Exception {
        List<OrderDetail> orderDetails = null;

        List<String> parram = new ArrayList<>();
        parram.add(listID);

        orderDetails = baseDao.excuteDataTable("dbo.Proc_GetExInfoReSentKitchenBarByListInventoryItemAdditionID", parram, OrderDetail.class);

        return orderDetails;
    }

    /**
     * Lấy thông tin gửi lại bếp/bar theo danh sách món
     *
     * @param listID
     */
    public List<OrderDetail> getExInfoReSentKitchenBarByListInventoryItemID(String listID) throws Exception {
        List<OrderDetail> orderDetails = null;

        List<String> parram = new ArrayList<>();
        parram.add(listID);

        orderDetails = baseDao.excuteDataTable("dbo.Proc_GetExInfoReSentKitchenBarByListInventoryItemID", parram, OrderDetail.class);

        return orderDetails;
    }

    /**
     * lấy thông tin gửi lại bếp/bar theo danh sách món cho nhiều bếp
     *
     * @param listID
     */
    public List<OrderDetail> getExInfoReSentKitchenBarByListInventoryItemIDMultiKitchen(String listID) throws
            Exception {
        List<OrderDetail> orderDetails = null;

        List<String> parram = new ArrayList<>();
        parram.add(listID);

        orderDetails = baseDao.excuteDataTable("dbo.Proc_GetExInfoReSentKitchenBarByListInventoryItemIDMultiKitchen", parram, OrderDetail.class);

        return orderDetails;
    }

    /**
     * Lấy ra tên nhân viên theo mã
     *
     * @param employeeID
     */
    public String getFullNameByEmployeeID(String employeeID) throws Exception {
        String employeeName;

        List<String> parram = new ArrayList<>();
        parram.add(employeeID);

        // A null scalar result is passed back as a null name.
        employeeName = (String) baseDao.excuteScalar("dbo.Proc_GetFullNameByEmployeeID", parram, null);

        return employeeName;
    }

    /**
     * lấy ra InventoryItemMaterial theo món
     *
     * @param inventoryItemID
     */
    public List<InventoryItemMaterial> getInventoryItemMaterialByInventoryItemID(String inventoryItemID) throws
            Exception {
        List<InventoryItemMaterial> inventoryItemMaterial = null;

        List<String> parram = new ArrayList<>();
        parram.add(inventoryItemID);
        inventoryItemMaterial = baseDao.excuteDataTable("dbo.Proc_GetInventoryItemMaterialByInventoryItemID", parram, InventoryItemMaterial.class);

        return inventoryItemMaterial;
    }

    /**
     * lấy ra loại món theo mã; lỗi thì trả về -1
     *
     * @param inventoryItemID
     */
    public int getInventoryItemTypeByItemID(String inventoryItemID) {
        // Any failure, including a null scalar or a failed cast, is swallowed and reported as -1,
        // so -1 must not be a valid item type.
        int menuTaxID;
        try {
            List<String> parram = new ArrayList<>();
            parram.add(inventoryItemID);
            menuTaxID = (int) baseDao.excuteScalar("dbo.Proc_SelectInventoryItemTypeByItemID", parram, null);
            return menuTaxID;
        } catch (Exception e) {
        }
        return -1;
    }

    /**
     * Tạo coupon mới cho hóa đơn từ coupon truyền vào
     *
     * @param saInvoice
     */
    public SAInvoiceCouponBase getInvoiceCouponToOrderSource(SAInvoice saInvoice, SAInvoiceCoupon saInvoiceCoupon) {
        // The coupon is copied and then re-keyed: a new ID, the target invoice RefID, this device,
        // ADD mode and the current user and time, so it is inserted as a new row rather than
        // updating the source coupon.
        SAInvoiceCouponBase invoiceCouponBase = new SAInvoiceCouponBase();
        EntityMapper.copy(invoiceCouponBase, saInvoiceCoupon);
        invoiceCouponBase.setRefID(saInvoice.getRefID());
        invoiceCouponBase.setDeviceID(MISACommon.getAndroidId());

        invoiceCouponBase.setEditMode(EditMode.ADD.getValue());
        invoiceCouponBase.setSAInvoiceCouponID(MISACommon.generateUuid());
        invoiceCouponBase.setCreatedBy(MISACommon.getCurrentUserName());
        invoiceCouponBase.setCreatedDate(new Date());

        return invoiceCouponBase;
    }

    /**
     * lấy ra mã chứng từ cho hóa đơn
     */
    public String getInvoiceNo() {
        List<String> parram = new ArrayList<>();
        String branchID = AppCache.getInstance().getString("Cache_BranchID");
        parram.add(MobileCommonUtils.getAndroidId());
        // The device ID, ref type "550" and branch ID are sent in that order.
        parram.add("550");
        parram.add(branchID);

        String invoiceNo = null;
        try {
            // A number is only fetched when continuous invoice numbering is not permitted;
            // otherwise, and on any error, null is returned.
            if (!PermissionManager.getInstance().canContinuousInvoiceRefNo()) {
                invoiceNo = (String) baseDao.excuteScalar("dbo.Proc_GetNewRefNoInvoice", parram, null);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }

        return invoiceNo;
    }

    /**
     * lấy ra danh sách order và booking ở 1 bàn
     *
     * @param mapObjectID
     */
    public List<Order> getListOrderAndBookingByMapObjectForOrderMap(String mapObjectID) throws Exception {
        List<Order> results = null;

        List<String> parram = new ArrayList<>();
        parram.add(mapObjectID);
        parram.add(KitchenPrintBusiness.isPrintOrderViaPCEnabled() ? "1" : "0");
        parram.add(MISACommon.getDateTimeStringByMode());

        results = baseDao.excuteDataTable("dbo.Proc_GetListOrderAndBookingByMapObjectForOrderMap", parram, Order.class);

        return results;
    }

    /**
     * lấy ra orderdetail đã trả theo danh sách id
     *
     * @param listID
     */
    public List<OrderDetail> getListOrderDetailFromListId(String listID, String orderID) throws Exception {
        List<OrderDetail> orderDetails = null;

        List<String> parram = new ArrayList<>();
        parram.add(listID);
        parram.add(orderID);

        orderDetails = baseDao.excuteDataTable("dbo.Proc_GetOrderDetailReturnedWhereListDetailID", parram, OrderDetail.class);

        return orderDetails;
    }

    /**
     * trả lại danh sách đơn giao hàng
     *
     * @param deviceID
     * @param startDate
     * @param endDate
     * @param pageNo
     */
    public List<Order> getListOrderForDeliveryBook(String deviceID, Date startDate, Date endDate, int pageNo) {
        // Dates are sent day-only as "yyyy-MM-dd", for example 2024-01-05, unlike the
        // second-precision filters above. pageNo is sent as text, and errors are logged and return
        // null.
        List<Order> orders = null;
        try {
            String strStartDate = DateUtils2.formatDate(startDate, "yyyy-MM-dd");
            String strEndDate = DateUtils2.formatDate(endDate, "yyyy-MM-dd");

            List<String> parram = new ArrayList<>();
            parram.add(deviceID);
            parram.add(strStartDate);
            parram.add(strEndDate);
            parram.add(String.valueOf(pageNo));
            // Both the deviceID argument and this device's own Android ID are sent, as separate
            // parameters.
            parram.add(MISACommon.getAndroidId());

            orders = baseDao.excuteDataTable("dbo.Proc_GetListOrderForDeliveryBook", parram, Order.class);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return orders;
    }

    /**
     * lấy danh sách đơn khách tự gọi món
     *
     * @param orderID
     */
    public List<Order> getListOrderForSelfBooking(String orderID) throws Exception {
        List<Order> results = null;
        List<String> parram = new ArrayList<>();
        parram.add(orderID);
        parram.add(KitchenPrintBusiness.isPrintOrderViaPCEnabled() ? "1" : "0");
        parram.add(MISACommon.getDateTimeStringByMode());

        results = baseDao.excuteDataTable("dbo.Proc_GetListOrderFromMapObjectIDForSelfOrder", parram, Order.class);
        return results;
    }

    /**
     * lấy ra số thứ tự lớn nhất của các món trong order
     *
     * @param orderID
     */
    public int getMaxSortOrderByOrderID(String orderID) throws Exception {
        int maxSortOrder;

        List<String> parram = new ArrayList<>();
        parram.add(orderID);

        // This is a direct int cast, so a null result (for example an order with no items) throws
        // rather than returning 0.
        maxSortOrder = (int) baseDao.excuteScalar("dbo.Proc_GetMaxSortOrderByOrderID", parram, null);

        return maxSortOrder;
    }

}
