/*
 * Keeps bookings, their detail lines and their table references in the local database, reading
 * them through named procedures on baseDao and writing them through the BookingDB,
 * BookingDetailDB, DinningTableReferenceDB, ReprintHistoryDB and SynchronizeDataDB singletons.
 * Most writes run inside a transaction begun on MSDBManager's database and ended by
 * MSDBManager.endTransaction, and some methods can instead join a transaction their caller owns.
 * Sending a booking to the kitchen marks unsent lines as sent and sets their print status from the
 * multi-serve-dish, print-by-order and print-enabled options. It then writes the lines, reprint
 * history and UPDATE sync records for BookingDetail. Change-info flags and order history are
 * refreshed afterwards by updateChangeInforOrder.
 */
package vn.com.cyretro.qlnhcom.database.store;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import libraries.sqlite.IDAL;

import vn.com.cyretro.qlnhcom.business.KitchenSendBusiness;
import vn.com.cyretro.qlnhcom.business.OrderChangedHistoryBusiness;
import vn.com.cyretro.qlnhcom.business.PrintOrderChangeBusiness;
import vn.com.cyretro.qlnhcom.business.SendKitchenBarUtils;
import vn.com.cyretro.qlnhcom.business.KitchenPrintBusiness;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.AppController;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.MSDBManager;
import vn.com.cyretro.qlnhcom.enums.BookingDetailStatus;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.InventoryItemType;
import vn.com.cyretro.qlnhcom.enums.KitchenOrderStatus;
import vn.com.cyretro.qlnhcom.enums.OrderDetailStatus;
import vn.com.cyretro.qlnhcom.fragment.printorderchange.object.DataContent;
import vn.com.cyretro.qlnhcom.mobile.common.EntityMapper;
import vn.com.cyretro.qlnhcom.mobile.common.MobileCommonUtils;
import vn.com.cyretro.qlnhcom.mobile.db.BookingDB;
import vn.com.cyretro.qlnhcom.mobile.db.BookingDetailDB;
import vn.com.cyretro.qlnhcom.mobile.db.DinningTableReferenceDB;
import vn.com.cyretro.qlnhcom.mobile.db.ReprintHistoryDB;
import vn.com.cyretro.qlnhcom.mobile.db.SynchronizeDataDB;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.BookingBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.BookingDetailBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.DinningTableReferenceBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.EmployeeBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.OrderDetailSync;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.ReprintHistoryBase;
import vn.com.cyretro.qlnhcom.object.BADeposit;
import vn.com.cyretro.qlnhcom.object.BADepositDetail;
import vn.com.cyretro.qlnhcom.object.Booking;
import vn.com.cyretro.qlnhcom.object.BookingDetail;
import vn.com.cyretro.qlnhcom.object.BookingOverView;
import vn.com.cyretro.qlnhcom.object.CAReceipt;
import vn.com.cyretro.qlnhcom.object.CAReceiptDetail;
import vn.com.cyretro.qlnhcom.object.DinningTableReference;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.OrderHistory;
import vn.com.cyretro.qlnhcom.object.ReversationMonth;
import vn.com.cyretro.qlnhcom.object.SendKitchenResult;
import vn.com.cyretro.qlnhcom.object.SendOrderByArea;
import vn.com.cyretro.qlnhcom.object.auditing.BookingAuditing;
import vn.com.cyretro.qlnhcom.object.auditing.BookingDetailAuditing;
import vn.com.cyretro.qlnhcom.object.service.CommonParam;
import vn.com.cyretro.qlnhcom.printer.PrintCommon;
import vn.com.cyretro.qlnhcom.sync.SynchronizeController;
import vn.com.cyretro.qlnhcom.sync.entites.SynchronizeData;
import vn.com.cyretro.qlnhcom.sync.enums.EnumSyncAction;

/**
 * Shared through getInstance; every read method goes through the one baseDao taken at
 * construction, while transactions go through MSDBManager's singleton.
 */
public class SQLiteBookingBL {
    /**
     * Created on the first getInstance call and reused for every later call.
     */
    private static SQLiteBookingBL INSTANCE;
    /**
     * Taken once from MyApplication in the constructor; each read method passes a procedure name,
     * an ordered string parameter list and a row class to it.
     */
    private IDAL baseDao;

    private SQLiteBookingBL() {
        // The returned manager is discarded; the call only makes sure MSDBManager's singleton has
        // been obtained before the dao is fetched.
        MSDBManager.getSingleton();
        this.baseDao = MyApplication.getInstance().getDao();
    }

    /**
     * The androidx Keep annotation stops code shrinking from removing or renaming this method, so
     * it stays reachable by name.
     */
    @Keep
    public static SQLiteBookingBL getInstance() {
        // Only the first call builds the object; later calls get the same instance back.
        if (INSTANCE == null) {
            INSTANCE = new SQLiteBookingBL();
        }
        return INSTANCE;
    }

    // Doubles single quotes so the value can be embedded in a SQL string literal
    private static String escapeSqlValue(String value) {
        // A null value stays null, and every single quote is doubled, so "it's" becomes "it''s"
        // and stays one literal inside the quoted WHERE clauses below.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * True only when order history storage is on and at least one of these holds: multi-serve on
     * device is off, multi-serve is not allowed, or reprint history is saved on device. For
     * example, with storage on, multi-serve on device and allowed, and on-device saving off, it
     * gives false, and sendBookingToKitchen then builds no reprint records.
     */
    private boolean isCreateReprintHistory() {
        return MISACommon.dbOptionValues.isHasOrderHistoryStorage()
                && (!PermissionManager.getInstance().isMultiServeDishOnDevice()
                || !PermissionManager.getInstance().isAllowMultiServeDish() || MISACommon.isSaveReprintHistoryOnDevice());
    }

    /**
     * Writes each line twice in effect. The line is first given a print status for the local row
     * and written with insertSync. It is then given a second print status that goes only into the
     * JSON of its sync record. Any print status the caller set beforehand is overwritten by both
     * passes.
     */
    private void saveBookingDetailWithPrintStatus(List<BookingDetailBase> bookingDetailWithPrintStatus) {
        try {
            // The four options are read once before the loop, so every line in one call is judged
            // by the same settings.
            boolean printByOrder = MISACommon.isPrintByOrder();
            boolean isPrintOrder = PrintCommon.isPrintEnabled();
            boolean isMultiServeDishOnDevice = PermissionManager.getInstance().isMultiServeDishOnDevice();
            boolean isAllowMultiServeDish = PermissionManager.getInstance().isAllowMultiServeDish();
            List<SynchronizeData> synchronizeDataList = new ArrayList<>();
            for (BookingDetailBase bookingDetailBase : bookingDetailWithPrintStatus) {
                // Local value: when multi-serve on device is on and allowed, it is false in both
                // branches, whatever isPrintOrder is. In every other case it is true without
                // print-by-order and false with it.
                if (isMultiServeDishOnDevice) {
                    if (isAllowMultiServeDish) {
                        if (!isPrintOrder) {
                            bookingDetailBase.setPrintStatus(false);
                        } else {
                            bookingDetailBase.setPrintStatus(false);
                        }
                    } else {

                        if (!printByOrder) {
                            bookingDetailBase.setPrintStatus(true);
                        } else {
                            bookingDetailBase.setPrintStatus(false);
                        }
                    }
                } else {
                    if (!printByOrder) {
                        bookingDetailBase.setPrintStatus(true);
                    } else {
                        bookingDetailBase.setPrintStatus(false);
                    }
                }
                // The row is written here with the first value, before the flag is changed again
                // for the sync payload.
                BookingDetailDB.getInstance().insertSync(bookingDetailBase);
                // Payload value: each branch ends up equal to isPrintOrder. For example, with
                // print-by-order on, printing enabled and multi-serve off, the row stores false
                // while the payload carries true.
                if (isMultiServeDishOnDevice) {
                    if (isAllowMultiServeDish) {
                        if (!isPrintOrder) {
                            bookingDetailBase.setPrintStatus(false);
                        } else {
                            bookingDetailBase.setPrintStatus(true);
                        }
                    } else {
                        bookingDetailBase.setPrintStatus(isPrintOrder);
                    }
                } else {
                    bookingDetailBase.setPrintStatus(isPrintOrder);
                }
                // One UPDATE record per line for the BookingDetail table. The object ID is the
                // line ID, the RefID is the booking ID, and each record gets a fresh UUID as its
                // synchronize ID.
                SynchronizeData synchronizeData = new SynchronizeData();
                synchronizeData.setAction(EnumSyncAction.UPDATE.getValue());
                synchronizeData.setTableName(SynchronizeController.BookingDetail);
                synchronizeData.setData(GsonHelper.getGson().toJson(bookingDetailBase));
                synchronizeData.setObjectID(bookingDetailBase.getBookingDetailID());
                synchronizeData.setSynchronizeID(MISACommon.generateUuid());
                synchronizeData.setRefID(bookingDetailBase.getBookingID());
                synchronizeDataList.add(synchronizeData);
            }
            // Nothing is written to the sync table when the input list is empty. Any exception is
            // logged and rethrown, so the caller's transaction is not committed.
            if (synchronizeDataList.size() > 0) {
                // All records go in as one batch after the loop, so none is written if an earlier
                // line threw.
                SynchronizeDataDB.getInstance().insertSync(synchronizeDataList);
            }

        } catch (Exception e) {
            MISACommon.logException(e);
            throw new RuntimeException(e);
        }
    }

    /**
     * The amount is unit price times quantity, for example 25000 × 3 = 75000. A child line
     * (ParentID set) whose own item type is COMBO or DISH_BY_MATERIAL then has both unit price and
     * amount forced to 0, so the product computed first is discarded. Callers run this on their
     * own objects before copying them to the base entity.
     */
    private void updateAmountOrderDetail(BookingDetail detail) {
        detail.setAmount(detail.getUnitPrice() * detail.getQuantity());
        if(detail.getParentID() != null && (detail.getEInventoryItemType() == InventoryItemType.COMBO || detail.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL)) {
            detail.setUnitPrice(0);
            detail.setAmount(0);
        }
    }

    /**
     * Reloads the booking, clears its change-info flag and saves it in EDIT mode. When the
     * change-order data option is on, it also records order history. Every exception is logged and
     * swallowed, so a caller's transaction carries on and can still be committed.
     */
    private void updateChangeInforOrder(String refID) {
        try {
            // If no row matches, getBooking returns null and the next call throws. The catch below
            // logs it, and nothing is written.
            Booking booking = SQLiteBookingBL.getInstance().getBooking(refID);
            booking.setEditMode(EditMode.EDIT.getValue());
            booking.setChangeInforOrder(false);
            BookingBase bookingBase = new BookingBase();
            EntityMapper.copyProperties(bookingBase, booking);
            BookingDB.getInstance().saveData(bookingBase);
            // The lines are read after the booking save, through the same procedure
            // getListBookingDetailByBookingID uses.
            List<BookingDetail> bookingDetails = SQLiteBookingBL.getInstance().getListBookingDetailByBookingID(refID);
            if (MISACommon.dbOptionValues.isSaveDataForChangeOrder()) {
                OrderHistory orderHistory = null;
                // If the booking was not printed yet, a hidden CHANGE_ORDER record is built with
                // print set to true. Otherwise createBookingChangeHistory builds the record from
                // the booking and its lines, and it may give null, which the check below skips.
                if (!SQLiteOrderHistoryBL.getInstance().checkOrderOrBookingIsPrinted(booking.getBookingID())) {
                    orderHistory = PrintOrderChangeBusiness.createOrderHistoryRecord(booking.getBookingID(),
                            new DataContent(booking, bookingDetails),
                            OrderHistory.EActionType.CHANGE_ORDER, false, 0, false);
                    orderHistory.setDisplay(false);
                    // true để lọc theo tab chỉ in trên may dưới máy.
                    orderHistory.setPrint(true);
                } else {
                    orderHistory = PrintOrderChangeBusiness.createBookingChangeHistory(booking, bookingDetails);
                }
                if (orderHistory != null) {
                    SQLiteOrderHistoryBL.getInstance().saveOrderHistory(orderHistory, false);
                    // đã tạo ra lịch sử chế biến và không cho in trực tiếp
                    if (!PrintCommon.isPrintEnabled()) {
                        // Runs only when printing is disabled, and passes the saved record's RefID
                        // to the history store.
                        SQLiteOrderHistoryBL.getInstance().updateIsPrintOfOrderHistoryByRefID(orderHistory.getRefID());
                    }
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * fromDate is the only parameter and is passed as given; the rows map to Booking.
     */
    public List<Booking> GetListBookingCustomerToDo(String fromDate) throws Exception {
        List<String> listParam = new ArrayList<String>();
        listParam.add(fromDate);
        return this.baseDao.excuteDataTable("dbo.Proc_GetListBookingCustomerToDo", listParam, Booking.class);
    }

    /**
     * excuteScalar's result is cast to Integer and compared with 1, so any other value, including
     * 0 or 2, gives false.
     */
    public boolean IsHaveLeastBookingDetailSent(String refID) throws Exception {
        List<String> listParam = new ArrayList<String>();
        listParam.add(refID);
        int iResult = (Integer) this.baseDao.excuteScalar("dbo.Proc_IsHaveLeastBookingDetailSent", listParam, null);
        return iResult == 1;
    }

    /**
     * Runs in one transaction. The detail lines are marked DELETE and removed with
     * BookingDetailDB.delete, while table references and the booking row are marked DELETE and
     * passed to saveData. It returns false on any exception and true otherwise, including when no
     * row matched the ID.
     */
    public boolean cancelBooking(String bookingID) {
        try {
            MSDBManager.getSingleton().database.beginTransaction();
            List<String> listparam = new ArrayList<>();
            listparam.add(bookingID);
            // One escaped copy of the ID is used in all three quoted WHERE clauses.
            String escapedBookingID = escapeSqlValue(bookingID);
            List<BookingDetailBase> listBookingDetails = BookingDetailDB.getInstance().getAll("Select * from " + "BookingDetail" + " where BookingID = '" + escapedBookingID + "'");
            // A null or empty result skips that step, so a booking with no lines or no tables is
            // still processed.
            if (listBookingDetails != null && listBookingDetails.size() > 0) {
                for (BookingDetailBase bookingDetailBase : listBookingDetails) {
                    bookingDetailBase.setEditMode(EditMode.DELETE.getValue());
                }
                BookingDetailDB.getInstance().delete(listBookingDetails);
            }
            List<DinningTableReferenceBase> listDTRef = DinningTableReferenceDB.getInstance().getAll("select * from " + "DinningTableReference" + " where RefID = '" + escapedBookingID + "'");
            if (listDTRef != null && listDTRef.size() > 0) {
                for (DinningTableReferenceBase dinningTableReferenceBase : listDTRef) {
                    dinningTableReferenceBase.setEditMode(EditMode.DELETE.getValue());
                }
                DinningTableReferenceDB.getInstance().saveData(listDTRef);
            }
            List<BookingBase> listBooking = BookingDB.getInstance().getAll("Select * from " + "Booking" + " where BookingID = '" + escapedBookingID + "'");
            if (listBooking != null && listBooking.size() > 0) {
                for (BookingBase bookingBase : listBooking) {
                    bookingBase.setEditMode(EditMode.DELETE.getValue());
                }
                BookingDB.getInstance().saveData(listBooking);
            }
            // This is reached only if all three steps finished without throwing. The finally block
            // ends the transaction in both cases, and on failure it was never marked successful.
            MSDBManager.getSingleton().database.setTransactionSuccessful();

        } catch (Exception e) {
            MISACommon.logException(e);
            return false;
        } finally {
            MSDBManager.getSingleton().endTransaction();
        }
        return true;
    }

    /**
     * The single parameter is "1" when order printing via PC is enabled and "0" otherwise.
     */
    public List<Booking> getAllListBooking() throws Exception {
        List<String> listparam = new ArrayList<>();
        listparam.add(KitchenPrintBusiness.isPrintOrderViaPCEnabled() ? "1" : "0");
        return this.baseDao.excuteDataTable("dbo.Proc_GetAllListBooking", listparam, Booking.class);
    }

    /**
     * The parameter order is fixed: the date string as given first, then dateSearch formatted with
     * the yyyy-MM-dd pattern.
     */
    public List<Booking> getAllListBookingByDate(String date, Date dateSearch) throws Exception {
        List<String> listparam = new ArrayList<>();
        listparam.add(date);
        listparam.add(DateTimeUtils.formatDate(dateSearch, "yyyy-MM-dd"));
        return this.baseDao.excuteDataTable("dbo.Proc_GetListBookingByDate", listparam, Booking.class);
    }

    /**
     * Returns every row the procedure gives for the deposit reference, mapped to BADeposit.
     */
    public List<BADeposit> getBADepositByDepositRefID(String depositRefID) throws Exception {
        List<String> listparam = new ArrayList<String>();
        listparam.add(depositRefID);
        return this.baseDao.excuteDataTable("dbo.Proc_GetBADepositByDepositRefID", listparam, BADeposit.class);

    }

    /**
     * Returns the deposit detail rows for RefID, mapped to BADepositDetail.
     */
    public List<BADepositDetail> getBADepositDetailByRefID(String RefID) throws Exception {
        List<String> listParam = new ArrayList<String>();
        listParam.add(RefID);
        return this.baseDao.excuteDataTable("dbo.Proc_GetBADepositDetailByRefID", listParam, BADepositDetail.class);
    }

    /**
     * Returns the first row of getBookingByBookingID, or null when the list is null or empty.
     */
    public Booking getBooking(String bookingID) throws Exception {
        List<Booking> listBooking = SQLiteBookingBL.getInstance().getBookingByBookingID(bookingID);
        Booking booking = listBooking != null && listBooking.size() > 0 ? listBooking.get(0) : null;
        return booking;
    }

    /**
     * The base booking read; getBooking and the change-info update both rely on it.
     */
    public List<Booking> getBookingByBookingID(String bookingID) throws Exception {
        List<String> listparam = new ArrayList<>();
        listparam.add(bookingID);
        return this.baseDao.excuteDataTable("dbo.Proc_GetBookingByBookingID", listparam, Booking.class);
    }

    /**
     * The single ID is passed to the detail-and-child procedure, and the rows map to
     * BookingDetail.
     */
    public List<BookingDetail> getBookingDetailAndChildByBookingDetailID(String orderDetailID) throws Exception {
        List<String> listparam = new ArrayList<>();
        listparam.add(orderDetailID);
        return this.baseDao.excuteDataTable("dbo.Proc_GetBookingDetailAndChildByBookingDetailID", listparam, BookingDetail.class);
    }

    /**
     * Returns the first row only, or null when nothing matched.
     */
    public BookingDetail getBookingDetailByBookingDetailID(String orderDetailID) throws Exception {
        List<String> listparam = new ArrayList<>();
        listparam.add(orderDetailID);
        List<BookingDetail> listBookingDetails = this.baseDao.excuteDataTable("dbo.Proc_GetBookingDetailByBookingDetailID", listparam, BookingDetail.class);
        BookingDetail bookingDetail = null;
        if (listBookingDetails != null && listBookingDetails.size() > 0) {
            bookingDetail = listBookingDetails.get(0);
        }
        return bookingDetail;
    }

    /**
     * Reads through Proc_GetBookingDetailByBookingID, which is a different procedure from the one
     * getListBookingDetailByBookingID uses.
     */
    public List<BookingDetail> getBookingDetailByBookingID(String orderID) throws Exception {
        List<String> listparam = new ArrayList<>();
        listparam.add(orderID);
        return this.baseDao.excuteDataTable("dbo.Proc_GetBookingDetailByBookingID", listparam, BookingDetail.class);
    }

    /**
     * Returns the lines whose parent is the given line ID.
     */
    public List<BookingDetail> getBookingDetailByParentID(String orderDetailID) throws Exception {
        List<String> listparam = new ArrayList<>();
        listparam.add(orderDetailID);
        return this.baseDao.excuteDataTable("dbo.Proc_GetBookingDetailByParentID", listparam, BookingDetail.class);
    }

    /**
     * saveBooking uses this result to decide the booking's change-info flag: a non-empty list
     * means lines have already gone to kitchen or bar.
     */
    public List<BookingDetail> getBookingDetailIsKitchenBarByOrderID(String orderID) throws Exception {
        List<String> listparam = new ArrayList<>();
        listparam.add(orderID);
        return this.baseDao.excuteDataTable("dbo.Proc_GetBookingDetailIsKitchenBarByOrderID", listparam, BookingDetail.class);
    }

    /**
     * Uses the same procedure as getBookingByBookingID but reads through
     * excuteDataTableWithDefineField, with BookingAuditing as the extra class. It returns the
     * first row or null.
     */
    public Booking getBookingForLogAuditingByBookingID(String bookingID) throws Exception {
        List<String> listparam = new ArrayList<>();
        listparam.add(bookingID);
        List<Booking> listBooking = this.baseDao.excuteDataTableWithDefineField("dbo.Proc_GetBookingByBookingID",
                listparam, Booking.class, BookingAuditing.class);
        Booking booking = listBooking != null && listBooking.size() > 0 ? listBooking.get(0) : null;
        return booking;
    }

    /**
     * The formatted date comes first and timeType second, the reverse of the string-then-date
     * order in getAllListBookingByDate. The first row is returned, or null when there are none.
     */
    public BookingOverView getBookingOverviewByDate(String timeType, Date dateSearch) throws Exception {
        List<String> listparam = new ArrayList<>();
        String date = DateTimeUtils.formatDate(dateSearch, "yyyy-MM-dd");
        listparam.add(date);
        listparam.add(timeType);
        List<BookingOverView> listBookingOverview = this.baseDao.excuteDataTable("dbo.Proc_GetBookingOverviewByDate",
                listparam, BookingOverView.class);
        if (listBookingOverview != null && listBookingOverview.size() > 0) {
            return listBookingOverview.get(0);
        }

        return null;
    }

    /**
     * Returns the receipt rows for the deposit reference, mapped to CAReceipt.
     */
    public List<CAReceipt> getCAReceiptByDepositRefID(String depositRefID) throws Exception {
        List<String> listParam = new ArrayList<String>();
        listParam.add(depositRefID);
        return this.baseDao.excuteDataTable("dbo.Proc_GetCAReceiptByDepositRefID", listParam, CAReceipt.class);

    }

    /**
     * Returns the receipt detail rows for RefID, mapped to CAReceiptDetail.
     */
    public List<CAReceiptDetail> getCAReceiptDetailByRefID(String RefID) throws Exception {
        List<String> listParam = new ArrayList<String>();
        listParam.add(RefID);
        return this.baseDao.excuteDataTable("dbo.Proc_GetCAReceiptDetailByRefID", listParam, CAReceiptDetail.class);
    }

    /**
     * Uses the same procedure as getDinningTableReferenceByOrderID, but maps the rows to the base
     * entity so they can go straight to DinningTableReferenceDB.
     */
    public List<DinningTableReferenceBase> getDinningTableReferenceBaseByOrderID(String orderID) throws Exception {
        List<String> listParam = new ArrayList<String>();
        listParam.add(orderID);
        return this.baseDao.excuteDataTable("dbo.Proc_GetDinningTableReferenceByOrderID", listParam,
                DinningTableReferenceBase.class);
    }

    /**
     * saveBooking with lines calls this to load the old references it deletes before adding the
     * new ones.
     */
    public List<DinningTableReference> getDinningTableReferenceByOrderID(String orderID) throws Exception {
        List<String> listParam = new ArrayList<String>();
        listParam.add(orderID);
        return this.baseDao.excuteDataTable("dbo.Proc_GetDinningTableReferenceByOrderID", listParam,
                DinningTableReference.class);
    }

    /**
     * Reads through Proc_GetOrderDetailByBookingID. updateChangeInforOrder uses it to build order
     * history.
     */
    public List<BookingDetail> getListBookingDetailByBookingID(String bookingID) throws Exception {
        List<String> listparam = new ArrayList<>();
        listparam.add(bookingID);
        return this.baseDao.excuteDataTable("dbo.Proc_GetOrderDetailByBookingID", listparam, BookingDetail.class);
    }

    /**
     * Uses the same procedure as getListBookingDetailByBookingID, read through
     * excuteDataTableWithDefineField with BookingDetailAuditing.
     */
    public List<BookingDetail> getListBookingDetailForLogAuditingByBookingID(String bookingID) throws Exception {
        List<String> listparam = new ArrayList<>();
        listparam.add(bookingID);
        return this.baseDao.excuteDataTableWithDefineField("dbo.Proc_GetOrderDetailByBookingID", listparam, BookingDetail.class, BookingDetailAuditing.class);
    }

    /**
     * The single ID is passed as given; the rows map to Booking.
     */
    public List<Booking> getListBookingNotArrangedTable(String ID) throws Exception {
        List<String> listparam = new ArrayList<>();
        listparam.add(ID);
        return this.baseDao.excuteDataTable("dbo.Proc_GetListBookingNotArrangedTable", listparam, Booking.class);
    }

    /**
     * dates is passed as one string, and the rows map to ReversationMonth.
     */
    public List<ReversationMonth> getListBookingToMonthView(String dates) throws Exception {
        List<String> listParam = new ArrayList<String>();
        listParam.add(dates);
        return this.baseDao.excuteDataTable("dbo.Proc_GetListBookingForMonthView", listParam, ReversationMonth.class);
    }

    /**
     * Uses the same procedure as getListBookingDetailByBookingID, with the rows mapped to
     * OrderDetail.
     */
    public List<OrderDetail> getOrderDetailByBookingID(String OrderID) throws Exception {
        List<String> listparam = new ArrayList<>();
        listparam.add(OrderID);
        return this.baseDao.excuteDataTable("dbo.Proc_GetOrderDetailByBookingID", listparam, OrderDetail.class);
    }

    /**
     * Returns lines from the receive-table procedure, mapped to OrderDetail.
     */
    public List<OrderDetail> getOrderDetailByBookingIDForReceiveTable(String OrderID) throws Exception {
        List<String> listparam = new ArrayList<>();
        listparam.add(OrderID);
        return this.baseDao.excuteDataTable("dbo.Proc_GetOrderDetailByBookingIDForReceiveTable", listparam, OrderDetail.class);
    }

    /**
     * Uses the parent-ID procedure of getBookingDetailByParentID, with the rows mapped to
     * OrderDetail.
     */
    public List<OrderDetail> getOrderDetailByParentID(String orderDetailID) throws Exception {
        List<String> listparam = new ArrayList<>();
        listparam.add(orderDetailID);
        return this.baseDao.excuteDataTable("dbo.Proc_GetBookingDetailByParentID", listparam, OrderDetail.class);
    }

    /**
     * Saves the booking row. Table references are written only when that save returned true and
     * listDTRef is not null. The value returned is BookingDB.saveData's result, and the reference
     * write's return value is not checked.
     */
    public boolean saveBooking(Booking booking, List<DinningTableReference> listDTRef) {
        boolean result = false;
        try {
            MSDBManager.getSingleton().database.beginTransaction();
            if (booking != null) {
                BookingBase bookingBase = new BookingBase();
                EntityMapper.copyProperties(bookingBase, booking);
                result = BookingDB.getInstance().saveData(bookingBase);
                if (result && listDTRef != null) {
                    List<DinningTableReferenceBase> listDTBase = new ArrayList<>();
                    for (DinningTableReference dinningTableReference : listDTRef) {
                        // Each reference is switched to EDIT on the caller's own object before it
                        // is copied.
                        dinningTableReference.setEditMode(EditMode.EDIT.getValue());
                        DinningTableReferenceBase dinningTableReferenceBase = new DinningTableReferenceBase();
                        EntityMapper.copyProperties(dinningTableReferenceBase, dinningTableReference);
                        listDTBase.add(dinningTableReferenceBase);
                    }
                    DinningTableReferenceDB.getInstance().saveData(listDTBase);
                }
            }
            // Also reached when booking is null or its save returned false, so the transaction is
            // marked successful with nothing or only part written.
            MSDBManager.getSingleton().database.setTransactionSuccessful();

        } catch (Exception e) {
            MISACommon.logException(e);
        } finally {
            MSDBManager.getSingleton().endTransaction();
        }
        return result;

    }

    /**
     * Recomputes each line's amount, copies it to a base entity and saves all lines in one batch
     * inside its own transaction. It returns true whenever no exception occurs, because saveData's
     * return value is not checked. A null list throws in the loop and gives false.
     */
    public boolean saveListBookingDetail(List<BookingDetail> bookingDetails) {
        try {
            MSDBManager.getSingleton().database.beginTransaction();
            List<BookingDetailBase> bookingDetailBases = new ArrayList<>();
            for (BookingDetail bookingDetail : bookingDetails) {
                updateAmountOrderDetail(bookingDetail);
                BookingDetailBase bookingDetailBase = EntityMapper.copyProperties(new BookingDetailBase(), bookingDetail);
                // The item name is set again from the source after the property copy.
                bookingDetailBase.setItemName(bookingDetail.getItemName());
                // Only a copied unit price of zero or less is overwritten with the source's value.
                // After updateAmountOrderDetail, a combo child is 0 in both, so it stays 0.
                if (bookingDetailBase.getUnitPrice() <= 0) bookingDetailBase.setUnitPrice(bookingDetail.getUnitPrice());
                bookingDetailBases.add(bookingDetailBase);
            }
            BookingDetailDB.getInstance().saveData(bookingDetailBases);
            MSDBManager.getSingleton().database.setTransactionSuccessful();
            MSDBManager.getSingleton().endTransaction();
            return true;
        } catch (Exception e) {
            // The transaction is ended without being marked successful before the exception is
            // logged.
            MSDBManager.getSingleton().endTransaction();
            MISACommon.logException(e);
        }
        return false;
    }

    /**
     * Delegates with isHandleTransaction true, so this call begins and ends its own transaction.
     */
    public SendKitchenResult sendBookingToKitchen(final String bookingID) throws Exception {

        return SQLiteBookingBL.getInstance().sendBookingToKitchen(bookingID, true);

    }

    /**
     * Delegates with isUseTransaction true, so the update runs in its own transaction.
     */
    public boolean updateBooking(Booking booking, List<DinningTableReference> listDTRef) {
        return updateBooking(booking, listDTRef, true);
    }

    /**
     * With isUseChangeHistory true, the work goes to OrderChangedHistoryBusiness along with the
     * transaction flag. Otherwise updateChangeInforOrder runs, wrapped in a transaction only when
     * isTrasaction is true. With false it joins whatever transaction the caller has open.
     */
    public void updateChangeInfoBooking(String orderID, boolean isUseChangeHistory, boolean isTrasaction) throws Exception{
        if (isUseChangeHistory) {
            OrderChangedHistoryBusiness.updateOrderChangedHistory(true, orderID, true, isTrasaction);
        } else {
            try {
                if(isTrasaction) MSDBManager.getSingleton().database.beginTransaction();
                updateChangeInforOrder(orderID);
                // updateChangeInforOrder swallows its own exceptions, so this commit happens even
                // when that update failed inside; the catch here sees only transaction errors.
                if(isTrasaction) MSDBManager.getSingleton().database.setTransactionSuccessful();
            } catch (Exception e) {
                MISACommon.logException(e);
            } finally {
                if(isTrasaction) MSDBManager.getSingleton().endTransaction();
            }
        }
    }


    /**
     * Passes the order ID to the StoreConfig procedure through excuteNonQuery and returns its
     * boolean as is.
     */
    public boolean updateOrderDetailAfterPrintWhenCancelOrder(String orderID){
        List<String> listParam = new ArrayList<String>();
        listParam.add(orderID);
        return this.baseDao.excuteNonQuery(StoreConfig.UpdateBookingDetailAfterPrintWhenCancelOrder, listParam, null);
    }

    /**
     * Loads the lines to send and the booking row, then sends NOT_SEND lines and prints CANCELED
     * ones. It writes the lines, reprint history and sync records, and refreshes change info when
     * multi-serve on device is off. The result holds the success flag, the booking (null when no
     * row was found) and the NOT_SEND lines handled.
     */
    public SendKitchenResult sendBookingToKitchen(final String bookingID, boolean isHandleTransaction) throws Exception{
        boolean result = false;
        Booking booking = null;
        boolean printByOrder = MISACommon.isPrintByOrder();
        boolean isPrint = false;
        boolean isMultiServeDishOnDevice = false;
        boolean isAllowMultiServeDish = false;


        // These options are read once and used by both print-status passes. The loop below still
        // queries PermissionManager again when it decides the status.
        isPrint = PrintCommon.isPrintEnabled();
        isMultiServeDishOnDevice = PermissionManager.getInstance().isMultiServeDishOnDevice();
        isAllowMultiServeDish = PermissionManager.getInstance().isAllowMultiServeDish();

        // Decides once, for the whole call, whether reprint history records are built.
        boolean flagSavePrintOrder = isCreateReprintHistory();


        List<BookingDetail> bookingDetails = SQLiteOrderBL.getInstance().getBookingDetailListForSendKitchenBar(bookingID);
        List<BookingDetail> listBookingDetailToArea = new ArrayList<>();
        // The booking and its lines are read before the transaction begins, so these reads are
        // outside it.
        List<BookingBase> listBooking = BookingDB.getInstance().getAll("SELECT * FROM Booking WHERE BookingID = '" + escapeSqlValue(bookingID) + "'");
        if (!listBooking.isEmpty()) {
            booking = new Booking();
            EntityMapper.copyProperties(booking, listBooking.get(0));
        }

        // When the caller owns the transaction, nothing is begun here, and the commit and end at
        // the bottom are skipped as well.
        if(isHandleTransaction){
            MSDBManager.getSingleton().database.beginTransaction();
        }
        try {
        if (bookingDetails != null && bookingDetails.size() > 0) {
            List<BookingDetail> listBookingDetailBase = new ArrayList<>();
            // The area setting is read once and passed to updateSendKitchenToArea for each line.
            SendOrderByArea menuSettingArea = MISACommon.dbOptionValues.getSettingSendOrderByArea();
            List<ReprintHistoryBase> listReprintBase = new ArrayList<>();
            // One timestamp is shared by every reprint record, while each sent line gets its own
            // send date further down.
            Date now = MISACommon.getCurrentDate();
            // Every line sent in this call shares this group ID, which links the lines to their
            // reprint records.
            String sendKitchenBarGroupID = MISACommon.generateUuid();
            String kitchenAreaServiceID = KitchenPrintBusiness.getKitchenAreaServiceId();
            for (BookingDetail bookingDetail : bookingDetails) {
                // The kitchen area service ID goes on lines that are NOT_SEND, or SENT but not yet
                // printed, before either branch below runs.
                if ((bookingDetail.getBookingDetailStatus() == BookingDetailStatus.NOT_SEND.getValue())
                        || (bookingDetail.getBookingDetailStatus() == BookingDetailStatus.SENT.getValue()
                        && !bookingDetail.isPrintStatus())) {
                    bookingDetail.setAreaServiceID(kitchenAreaServiceID);
                }
                if (bookingDetail.getBookingDetailStatus() == OrderDetailStatus.NOT_SEND.getValue()) {
                    bookingDetail.setSendKitchenBarGroupID(sendKitchenBarGroupID);
                    // Status becomes SENT in every case except one: multi-serve on device and
                    // allowed while waiting to send to kitchen. That line stays NOT_SEND but still
                    // gets the group ID, sender, date, print status and list entries.
                    if (PermissionManager.getInstance().isMultiServeDishOnDevice()){
                        if (PermissionManager.getInstance().isAllowMultiServeDish()){
                            if (!MISACommon.isWaitSendKitchen()) {
                                bookingDetail.setBookingDetailStatus(OrderDetailStatus.SENT.getValue());
                            }
                        } else {
                            bookingDetail.setBookingDetailStatus(OrderDetailStatus.SENT.getValue());
                        }
                    } else {
                        bookingDetail.setBookingDetailStatus(OrderDetailStatus.SENT.getValue());
                    }
                    // The sender name is set only when an employee is held in AppController;
                    // otherwise the line keeps its old value.
                    EmployeeBase employeeBase = AppController.employee;
                    if (employeeBase != null) {
                        bookingDetail.setSenderName(employeeBase.getFullName());
                    }
                    // Stored print status: multi-serve on and allowed gives false with
                    // print-by-order (isPrint makes no difference) and true without it. In every
                    // other case it is true without print-by-order and left unchanged with it.
                    if (isMultiServeDishOnDevice) {
                        if (isAllowMultiServeDish) {
                            if (printByOrder) {
                                if (!isPrint) {
                                    bookingDetail.setPrintStatus(false);
                                } else {
                                    bookingDetail.setPrintStatus(false);
                                }
                            } else {
                                bookingDetail.setPrintStatus(true);
                            }
                        } else {
                            if (!printByOrder) {
                                bookingDetail.setPrintStatus(true);
                            }
                        }
                    } else {
                        if (!printByOrder) {
                            bookingDetail.setPrintStatus(true);
                        }
                    }
                    // Khi gửi bếp thì set thời gian gửi bếp
                    bookingDetail.setSendKitchenBarDate(MISACommon.getCurrentDate());

                    // khi send bếp từ tab đặt bàn và tab yêu cầu mở bàn thì kiểm tra check nếu k phải tab chế biến thì không cần update "isSendKitchen"
                    // nếu k phải tab chế biến thì khi đặt dm không tạo đc món và send bếp k đc trong tab chế biến. Do mặc định = 0 và k hiển thị trong tab chế biến
                    if (!isMultiServeDishOnDevice &&
                            bookingDetail.getInventoryItemType() != InventoryItemType.OTHER_DIFFERENT.getValue())
                        SQLiteOrderBL.getInstance().updateSendKitchenToArea(bookingDetail, menuSettingArea);
                    // Only NOT_SEND lines are returned to the caller. They are the same objects as
                    // in listBookingDetailBase, so the second print-status pass below also changes
                    // them.
                    listBookingDetailToArea.add(bookingDetail);

                    // A reprint record is built only when history is on and the booking row was
                    // found.
                    if (flagSavePrintOrder && booking != null){
                        listReprintBase.add(SendKitchenBarUtils.createBookingReprint(sendKitchenBarGroupID, booking, bookingDetail, now));
                    }

                    listBookingDetailBase.add(bookingDetail);

                } else if (bookingDetail.getBookingDetailStatus() == OrderDetailStatus.CANCELED.getValue()) {
                    // chỉ in tem khi cấu hình phần mềm hủy đơn đã gửi bếp không cần xác nhận
                    if (isMultiServeDishOnDevice) {
                        if (isAllowMultiServeDish) {
                            if (printByOrder) {
                                if (!isPrint) {
                                    bookingDetail.setPrintStatus(false);
                                } else {
                                    bookingDetail.setPrintStatus(false);
                                }
                            } else {
                                bookingDetail.setPrintStatus(true);
                            }
                        } else {
                            if (!printByOrder) {
                                bookingDetail.setPrintStatus(true);
                            }
                        }
                    } else {
                        if (!printByOrder) {
                            bookingDetail.setPrintStatus(true);
                        }
                    }
                    listBookingDetailBase.add(bookingDetail);

                    if (flagSavePrintOrder && booking != null){
                        // The copy is taken before the second pass rewrites this line's print
                        // status.
                        BookingDetail detailClone = new BookingDetail();
                        EntityMapper.copyProperties(detailClone, bookingDetail);
                        listReprintBase.add(SendKitchenBarUtils.createBookingReprint(sendKitchenBarGroupID, booking, detailClone, now));
                    }
                }
            }
            // A failure in this block is logged and leaves result false. When the method owns the
            // transaction, it is then not committed, so the partial writes are rolled back.
            try {
                // The stored rows carry the print status from the first pass, because the payload
                // values are set only after this insert.
                List<BookingDetailBase> listOrderDetailBase = new ArrayList<>();
                for (BookingDetail orderDetail : listBookingDetailBase) {
                    BookingDetailBase bookingDetailBase = new BookingDetailBase();
                    EntityMapper.copyProperties(bookingDetailBase, orderDetail);
                    listOrderDetailBase.add(bookingDetailBase);

                }
                BookingDetailDB.getInstance().insertSync(listOrderDetailBase);

                // Read once; the branch below picks insert or insertSync for every reprint record.
                boolean canSyncOrderTempCreateReprint = PermissionManager.getInstance().canSyncReprintHistory();
                for (ReprintHistoryBase reprintHistoryBase : listReprintBase){
                    if (canSyncOrderTempCreateReprint){
                        ReprintHistoryDB.getInstance().insert(reprintHistoryBase);
                    } else {
                        // Khi chưa sync món mà cũng chưa sync được lịch sử chế biến lần đầu thì vẫn lưu lịch sử chế biến luôn.
                        // Nếu đã sync được thì cập nhật lại lịch sử chế biến theo món mới đó.
                        ReprintHistoryDB.getInstance().insertSync(reprintHistoryBase);
                    }
                }
                // Payload print status: multi-serve on and allowed gives isPrint with
                // print-by-order and true without it. Otherwise it equals printByOrder. For
                // example, multi-serve off with print-by-order on stores the old value but sends
                // true.
                List<SynchronizeData> listOSD = new ArrayList<>();
                for (BookingDetail orderDetail : listBookingDetailBase) {
                    if (isMultiServeDishOnDevice) {
                        if (isAllowMultiServeDish) {
                            if (printByOrder) {
                                if (!isPrint) {
                                    orderDetail.setPrintStatus(false);
                                } else {
                                    orderDetail.setPrintStatus(true);
                                }
                            } else {
                                orderDetail.setPrintStatus(true);
                            }
                        } else {
                            if (!printByOrder) {
                                orderDetail.setPrintStatus(false);
                            } else {
                                orderDetail.setPrintStatus(true);
                            }
                        }
                    } else {
                        if (!printByOrder) {
                            orderDetail.setPrintStatus(false);
                        } else {
                            orderDetail.setPrintStatus(true);
                        }
                    }
                    SynchronizeData synchronizeData = new SynchronizeData();
                    synchronizeData.setAction(EnumSyncAction.UPDATE.getValue());
                    synchronizeData.setTableName(SynchronizeController.BookingDetail);

                    if (orderDetail.getBookingDetailStatus() == OrderDetailStatus.CANCELED.getValue())//Món bị hủy thì set thêm hai thông tin cho orderdetailmobile gửi lên phần mềm Local
                    {
                        // For a canceled line, the payload is an OrderDetailSync copy that also
                        // carries the cancelling user's ID and name from the common params and the
                        // branch ID cached under "Cache_BranchID".
                        OrderDetailSync orderDetailSync = new OrderDetailSync();
                        EntityMapper.copyProperties(orderDetailSync, orderDetail);
                        CommonParam commonParam = MobileCommonUtils.getCommonParam();
                        orderDetailSync.setCancelEmployeeID(commonParam.getUserID());
                        orderDetailSync.setCancelEmployeeName(commonParam.getFullName());
                        orderDetailSync.setBranchID(CukcukCache.getInstance().getString("Cache_BranchID"));
                        synchronizeData.setData(GsonHelper.getGson().toJson(orderDetailSync));
                    } else {
                        synchronizeData.setData(GsonHelper.getGson().toJson(orderDetail));
                    }
                    synchronizeData.setObjectID(orderDetail.getBookingDetailID());
                    synchronizeData.setSynchronizeID(MISACommon.generateUuid());
                    synchronizeData.setRefID(orderDetail.getBookingID());
                    listOSD.add(synchronizeData);
                }
                // All sync records go in as one batch, and result turns true only after this write
                // succeeds.
                SynchronizeDataDB.getInstance().insertSync(listOSD);
                result = true;
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        } else {
            // With no lines to send, nothing is written and result is true, but the change-info
            // update below still runs.
            result = true;
        }

        if (!PermissionManager.getInstance().isMultiServeDishOnDevice()) {
            // Reached only when multi-serve on device is off, so false is passed as
            // isUseChangeHistory. Passing false for the transaction flag makes the update join
            // this call's transaction. It runs even when result is false.
            SQLiteBookingBL.getInstance().updateChangeInfoBooking(bookingID, PermissionManager.getInstance().isMultiServeDishOnDevice(), false);
        }
        // The transaction opened at the top is committed only when the writes succeeded and
        // nothing escaped, and it is always ended in the finally block below.
        if(isHandleTransaction && result) {
            MSDBManager.getSingleton().database.setTransactionSuccessful();
        }
        } finally {
            if(isHandleTransaction) MSDBManager.getSingleton().endTransaction();
        }

        // The same result object is built whether or not anything was sent.
        return new SendKitchenResult(result, booking, listBookingDetailToArea);
    }

    /**
     * Sets EDIT on the caller's booking (a null booking throws before the try) and saves it
     * without checking the result. When listDTRef is not null, the old references are saved as
     * DELETE and the new ones as ADD. result is overwritten by each reference save, so only the
     * last save decides it, and it stays false when listDTRef is null.
     */
    public boolean updateBooking(Booking booking, List<DinningTableReference> listDTRef, boolean isUseTransaction) {
        booking.setEEditMode(EditMode.EDIT);
        boolean result = false;
        try {
            if (isUseTransaction) MSDBManager.getSingleton().database.beginTransaction();
            BookingBase bookingBase = new BookingBase();
            EntityMapper.copyProperties(bookingBase, booking);
            BookingDB.getInstance().saveData(bookingBase);
            if (listDTRef != null) {
                // The old references are loaded through SQLiteOrderBL, not through this class's
                // method of the same name.
                List<DinningTableReference> listOldDTRef = SQLiteOrderBL.getInstance().getDinningTableReferenceByOrderID(booking.getBookingID());
                if (listOldDTRef != null) {
                    // The deletes do not stop on failure, and a later successful add overwrites
                    // the failed result.
                    for (DinningTableReference dinningTableReference : listOldDTRef) {
                        dinningTableReference.setEEditMode(EditMode.DELETE);
                        DinningTableReferenceBase dinningTableReferenceBase = new DinningTableReferenceBase();
                        EntityMapper.copyProperties(dinningTableReferenceBase, dinningTableReference);
                        result = DinningTableReferenceDB.getInstance().saveData(dinningTableReferenceBase);
                    }
                    for (DinningTableReference dinningTableReference : listDTRef) {
                        dinningTableReference.setEEditMode(EditMode.ADD);
                        DinningTableReferenceBase dinningTableReferenceBase = new DinningTableReferenceBase();
                        EntityMapper.copyProperties(dinningTableReferenceBase, dinningTableReference);
                        result = DinningTableReferenceDB.getInstance().saveData(dinningTableReferenceBase);
                        // Stops at the first failed add. The transaction is then not marked
                        // successful, so the earlier changes are rolled back when this call owns it.
                        if (!result) {
                            break;
                        }
                    }

                } else {
                    // With no old references loaded, only the adds run, again stopping at the
                    // first failed save.
                    for (DinningTableReference dinningTableReference : listDTRef) {
                        dinningTableReference.setEEditMode(EditMode.ADD);
                        DinningTableReferenceBase dinningTableReferenceBase = new DinningTableReferenceBase();
                        EntityMapper.copyProperties(dinningTableReferenceBase, dinningTableReference);
                        result = DinningTableReferenceDB.getInstance().saveData(dinningTableReferenceBase);
                        if (!result) {
                            break;
                        }
                    }
                }
            }
            if (isUseTransaction) {
                // Commits when listDTRef is null or empty, or when the last save succeeded. For
                // example, an empty list still commits the booking save and the deletion of its
                // old references.
                if (listDTRef == null || listDTRef.isEmpty() || result) MSDBManager.getSingleton().database.setTransactionSuccessful();
                MSDBManager.getSingleton().endTransaction();
            }
        } catch (Exception ex) {
            // The stack trace is printed and, when this call owns the transaction, it is ended
            // unmarked. result is returned as it stood when the exception was thrown.
            ex.printStackTrace();
            if (isUseTransaction) {
                MSDBManager.getSingleton().endTransaction();
            }
        }
        return result;
    }

    /**
     * Saves the booking row alone. A null booking still commits an empty transaction and returns
     * false.
     */
    public boolean saveBooking(Booking booking) {
        boolean result = false;
        try {
            MSDBManager.getSingleton().database.beginTransaction();
            if (booking != null) {
                BookingBase bookingBase = new BookingBase();
                EntityMapper.copyProperties(bookingBase, booking);
                result = BookingDB.getInstance().saveData(bookingBase);
            }
            MSDBManager.getSingleton().database.setTransactionSuccessful();

        } catch (Exception e) {
            MISACommon.logException(e);
        } finally {
            MSDBManager.getSingleton().endTransaction();
        }
        return result;

    }

    /**
     * Saves a booking, its details and its table references in one transaction. Details in
     * ADD/EDIT whose status is SENT or CANCELED, and whose print status is false, go through
     * saveBookingDetailWithPrintStatus. Other ADD/EDIT details are saved normally, and DELETE
     * details are deleted. Returns the last step's success. Some inner failures are swallowed, and
     * the transaction is still committed.
     */
    public boolean saveBooking(Booking booking, List<BookingDetail> listOrderDetails, List<DinningTableReference> listDTRef) {
        boolean isSuccess = false;
        try {
            MSDBManager.getSingleton().database.beginTransaction();
            // Canceled lines are picked by their status enum and filtered by KitchenSendBusiness.
            // If that throws, bookingDetailsCancel stays the empty list created above, and no
            // cancel kitchen dates are saved.
            List<BookingDetail> orderDetailsCancel = new ArrayList<>();
            List<BookingDetail> bookingDetailsCancel = new ArrayList<>();
            if (listOrderDetails != null) {
                try {
                    for (BookingDetail orderDetail : listOrderDetails) {
                        if (orderDetail.geteBookingDetailStatus() == BookingDetailStatus.CANCELED) {
                            orderDetailsCancel.add(orderDetail);
                        }
                    }
                    if (!orderDetailsCancel.isEmpty()) {
                        bookingDetailsCancel = KitchenSendBusiness.filterCanceledBookingDetails(booking, orderDetailsCancel);
                    }
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
                // Read once; when true, no reprint history is written for the new lines.
                boolean canUseOnDevice = PermissionManager.getInstance().canUseOnDevice();

                List<BookingDetailBase> listOrderDetailsNew = new ArrayList<>();
                List<BookingDetailBase> listOrderDetailDelete = new ArrayList<>();
                List<BookingDetailBase> listBookingDetailWithPrintStatus = new ArrayList<>();
                for (BookingDetail orderDetail : listOrderDetails) {
                    // Amounts are recomputed on the caller's objects before they are copied, so
                    // the caller sees the new values too.
                    updateAmountOrderDetail(orderDetail);
                    EditMode editMode = orderDetail.getEEditMode();
                    BookingDetailBase bookingDetailBase = new BookingDetailBase();
                    EntityMapper.copyProperties(bookingDetailBase, orderDetail);
                    // A null edit mode makes the switch throw, which the outer catch turns into
                    // false.
                    switch (editMode) {
                        case ADD:
                        case EDIT:
                            if ((orderDetail.getBookingDetailStatus() == OrderDetailStatus.CANCELED.getValue()
                                    || orderDetail.getBookingDetailStatus() == OrderDetailStatus.SENT.getValue())
                                    && !orderDetail.isPrintStatus()) {
                                // The true set here is replaced by both passes inside
                                // saveBookingDetailWithPrintStatus before anything is written.
                                bookingDetailBase.setPrintStatus(true);
                                listBookingDetailWithPrintStatus.add(bookingDetailBase);
                            } else {
                                listOrderDetailsNew.add(bookingDetailBase);
                            }
                            break;
                        case DELETE:
                            // A separate copy is built for deletions, and the copy made above is
                            // not used for DELETE lines.
                            BookingDetailBase deleteBookingDetailBase = new BookingDetailBase();
                            EntityMapper.copyProperties(deleteBookingDetailBase, orderDetail);
                            listOrderDetailDelete.add(deleteBookingDetailBase);
                            break;
                        default:
                            break;
                    }
                }
                try {
                    // The change flag is true only when the booking already has a kitchen or bar
                    // line and isBookingChanged is true; otherwise it is false. A failure here is
                    // rethrown to the outer catch.
                    List<BookingDetail> listBookingDetailKitchenBar = SQLiteBookingBL.getInstance().getBookingDetailIsKitchenBarByOrderID(booking.getBookingID());
                    // Nếu đã từng gửi bếp sau đó mới thêm loại món không phải bếp tiếp nhận=> đơn hàng bị thay đổi
                    if (listBookingDetailKitchenBar != null && !listBookingDetailKitchenBar.isEmpty()) {
                        if (booking.isBookingChanged()) {
                            booking.setChangeInforOrder(true);
                        } else {
                            booking.setChangeInforOrder(false);
                        }
                    } else {
                        booking.setChangeInforOrder(false);
                    }
                    BookingBase bookingBase = new BookingBase();
                    EntityMapper.copyProperties(bookingBase, booking);
                    isSuccess = BookingDB.getInstance().saveData(bookingBase);
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                    throw ex;
                }
                // cập nhật trạng thái in sau khi lưu bookingDetail
                saveBookingDetailWithPrintStatus(listBookingDetailWithPrintStatus);
                // New lines are saved only after a successful booking save, and their result
                // decides whether history and deletions follow.
                if (isSuccess && !listOrderDetailsNew.isEmpty()) {
                    isSuccess = BookingDetailDB.getInstance().saveData(listOrderDetailsNew);
                    // chỉ tạo lịch sử lưu món khi ở online hoặc offline mà bán hàng trực tiếp
                    if (isSuccess && MISACommon.dbOptionValues.isHasOrderHistoryStorage()
                            && !canUseOnDevice) {
                        boolean canSyncBookingTempCreateReprint = PermissionManager.getInstance().canSyncReprintHistory();
                        // Loops over every input line, not just the new ones, and inserts any
                        // reprint history attached to it.
                        for (BookingDetail orderDetail : listOrderDetails) {
                            if (orderDetail.getReprintHistoryBase() != null) {
                                if (canSyncBookingTempCreateReprint) {
                                    ReprintHistoryDB.getInstance().insert(orderDetail.getReprintHistoryBase());
                                } else {
                                    // Khi chưa sync món mà cũng chưa sync được lịch sử chế biến lần đầu thì vẫn lưu lịch sử chế biến luôn.
                                    // Nếu đã sync được thì cập nhật lại lịch sử chế biến theo món mới đó.
                                    ReprintHistoryDB.getInstance().insertSync(orderDetail.getReprintHistoryBase());
                                }
                            }
                        }
                    }
                }
                if (isSuccess && !listOrderDetailDelete.isEmpty()) {
                    // Deleted lines go through saveData, not delete, and the return value does not
                    // change isSuccess.
                    BookingDetailDB.getInstance().saveData(listOrderDetailDelete);
                }
            } else {
                // Without lines, only the booking row is saved, after the same change-flag rule is
                // applied.
                List<BookingDetail> listBookingDetailKitchenBar = SQLiteBookingBL.getInstance().getBookingDetailIsKitchenBarByOrderID(booking.getBookingID());
                // Nếu đã từng gửi bếp sau đó mới thêm loại món không phải bếp tiếp nhận=> đơn hàng bị thay đổi
                if (listBookingDetailKitchenBar != null && !listBookingDetailKitchenBar.isEmpty()) {
                    if (booking.isBookingChanged()) {
                        booking.setChangeInforOrder(true);
                    } else {
                        booking.setChangeInforOrder(false);
                    }
                } else {
                    booking.setChangeInforOrder(false);
                }
                BookingBase bookingBase = new BookingBase();
                EntityMapper.copyProperties(bookingBase, booking);
                isSuccess = BookingDB.getInstance().saveData(bookingBase);
            }
            if (listDTRef != null) {
                List<DinningTableReferenceBase> listDTRefBase = new ArrayList<>();
                // The old references are loaded through this class's own method and all marked
                // DELETE for one delete call.
                List<DinningTableReference> listOldDTRef = getDinningTableReferenceByOrderID(booking.getBookingID());
                if (listOldDTRef != null && !listOldDTRef.isEmpty()) {
                    for (DinningTableReference orderRef : listOldDTRef) {
                        orderRef.setEEditMode(EditMode.DELETE);
                        DinningTableReferenceBase orderRefBase = new DinningTableReferenceBase();
                        EntityMapper.copyProperties(orderRefBase, orderRef);
                        listDTRefBase.add(orderRefBase);
                    }
                }
                // chỉ xóa bàn khi có mới được xóa
                if (isSuccess && listDTRefBase.size() > 0) {
                    // The old references are removed only when there are some and every earlier
                    // step succeeded. A non-null empty listDTRef therefore clears the tables
                    // without adding new ones.
                    isSuccess = DinningTableReferenceDB.getInstance().delete(listDTRefBase);
                }
                if (!listDTRef.isEmpty() && isSuccess) {
                    for (DinningTableReference dinningTableReference : listDTRef) {
                        dinningTableReference.setEditMode(EditMode.ADD.getValue());
                        DinningTableReferenceBase dinningTableReferenceBase = new DinningTableReferenceBase();
                        EntityMapper.copyProperties(dinningTableReferenceBase, dinningTableReference);
                        // đang ở mobile gửi đơn tạm lên thì mới lưu bảng tạm
                        if (booking.isAllowStoreDinningInOrderTemp())
                        {
                            // isSuccess is overwritten by each reference save, so only the last
                            // one decides the returned value.
                            isSuccess = DinningTableReferenceDB.getInstance().insertSync(dinningTableReferenceBase);
                        } else {
                            isSuccess = DinningTableReferenceDB.getInstance().saveData(dinningTableReferenceBase);
                        }
                    }
                }
            }

            try {
                // cập nhật các đơn hàng bị hủy khi update hoặc merge đơn
                if (!bookingDetailsCancel.isEmpty()) {
                    // Cancel kitchen dates are saved with the CANCELED status. A failure is logged
                    // and does not stop the commit.
                    KitchenSendBusiness.saveBookingKitchenDates(booking, bookingDetailsCancel, KitchenOrderStatus.CANCELED);
                }
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }

            // This is reached whenever nothing threw, even if isSuccess is false, so writes made
            // before a false step are kept.
            MSDBManager.getSingleton().database.setTransactionSuccessful();
            MSDBManager.getSingleton().endTransaction();
        } catch (Exception ex) {
            MISACommon.logException(ex);
            // Any escaped exception forces false and ends the transaction without marking it
            // successful.
            isSuccess = false;
            MSDBManager.getSingleton().endTransaction();
        }
        return isSuccess;

    }


}
