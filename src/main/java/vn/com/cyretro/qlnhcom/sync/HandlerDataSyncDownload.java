package vn.com.cyretro.qlnhcom.sync;

import android.database.DatabaseUtils;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;

import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.AppConfig;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.IDao;
import vn.com.cyretro.qlnhcom.database.MSDBManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteDBOptionBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteInventoryItemOutOfStockBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSelfOrderBL;
import vn.com.cyretro.qlnhcom.database.store.StoreConfig;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.NationalLanguage2;
import vn.com.cyretro.qlnhcom.enums.OrderStatus;
import vn.com.cyretro.qlnhcom.enums.SelfOrderStatus;
import vn.com.cyretro.qlnhcom.enums.InvoicePaymentStatus;
import vn.com.cyretro.qlnhcom.enums.PushEventType;
import vn.com.cyretro.qlnhcom.eventsourcing.entities.EnumEventType;
import vn.com.cyretro.qlnhcom.eventsourcing.event.factory.EventOrderBuilder;
import vn.com.cyretro.qlnhcom.fragment.AddOrderFragment;
import vn.com.cyretro.qlnhcom.fragment.PaymentFragment;
import vn.com.cyretro.qlnhcom.mobile.controller.OrderPagerFragmentMobile;
import vn.com.cyretro.qlnhcom.mobile.db.InventoryItemBranchApplyDB;
import vn.com.cyretro.qlnhcom.mobile.db.InventoryItemDB;
import vn.com.cyretro.qlnhcom.mobile.db.InventoryItemOutOfStockDB;
import vn.com.cyretro.qlnhcom.mobile.db.OrderDetailDB;
import vn.com.cyretro.qlnhcom.mobile.db.SAInvoiceDB;
import vn.com.cyretro.qlnhcom.mobile.db.SynchronizeDataDB;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.BookingBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.DBOptionBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.InventoryItemBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.InventoryItemBranchApplyBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.InventoryItemOutOfStockBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.OrderBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.OrderDetailBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.SAInvoiceBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.SelfOrderBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.SelfOrderDetailBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.SelfOrderMasterBase;
import vn.com.cyretro.qlnhcom.object.DBOption;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.ShiftRecord;
import vn.com.cyretro.qlnhcom.object.event.DBOptionChangeEvent;
import vn.com.cyretro.qlnhcom.sync.entites.SyncDownloadData;
import vn.com.cyretro.qlnhcom.sync.entites.SynchronizeData;
import vn.com.cyretro.qlnhcom.sync.entites.interfaces.HandlerSyncData;

/**
 * Xử lý dữ liệu sau khi tải về
 */
public class HandlerDataSyncDownload {

    // các bảng được cập nhật/thêm mới cả khi không phải đồng bộ lần đầu
    private static final String[] tableUpdateOrInsertWhenFirst = {SynchronizeController.DBOption};

    private interface ICustomPrimary {
        String getPrimaryName();
    }

    /**
     * Trước khi xóa, thì xử lý cái dữ liệu khác trước
     *
     * @param dbManager
     * @param tableName
     * @param deleteID
     */
    private static void beforeDeleteSync(MSDBManager dbManager, String tableName, String deleteID) {
        try {
            if (tableName.equalsIgnoreCase(SynchronizeController.Order)) {
                // xóa thông tin
                List<String> arraryParams = new ArrayList<>();
                arraryParams.add(deleteID);
                // The booking linked to the order must be looked up before the order row is
                // deleted. Its table references are cleared by booking ID, separately from the
                // order's own references cleared after the delete.
                Object o = MyApplication.getInstance().getDao().excuteScalar(StoreConfig.SelectBookingIdOfOrder, arraryParams, null);
                if (o != null) {
                    String bookingId = (String) o;
                    dbManager.database.delete("[" + SynchronizeController.DinningTableReference + "]",
                            "RefID = ?", new String[]{bookingId});
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        deleteByBranchID(tableName, deleteID);
    }

    /**
     * Cập nhật giá trị các tùy chọn thay đổi nếu có
     *
     * @param dbOptions
     * @param optionListBase
     * @return 0 - không xử lý gì thêm, 2 - DeleteDataVersion thay đổi, 3 - ResetVersion thay đổi
     */
    private static int checkDBOptionSyncWithLocal(List<DBOption> dbOptions, List<DBOptionBase> optionListBase) throws Exception {
        // Each of the three display options is added only when it exists locally and its value
        // differs from the downloaded one. A missing local option is never reported as changed.
        // The two version checks return at the first mismatch, and DeleteDataVersion is checked
        // first, so it wins when both differ. In that case options already added to dbOptions stay
        // in the list.
        if (!optionListBase.isEmpty()) {
            DBOptionBase optionBaseKitchen = findVisibleKitchenBarDBOption(optionListBase);
            if (optionBaseKitchen != null) {
                DBOption optionKitchen = SQLiteDBOptionBL.getInstance().getDBOptionByOptionID("HasOrderHistoryStorage");
                // The "1" default is never compared, because a null option is excluded by the
                // check below.
                String optionKitchenValue = optionKitchen == null ? "1" : optionKitchen.getOptionValue();
                if (optionKitchen != null
                        && !TextUtils.equals(optionBaseKitchen.getOptionValue(), optionKitchenValue)) {
                    dbOptions.add(optionKitchen);
                }
            }
            DBOptionBase optionBasePrintRestaurantName = findDBOptionPrintRestaurantName(optionListBase);
            if (optionBasePrintRestaurantName != null) {
                DBOption optionPrintRestaurantName = SQLiteDBOptionBL.getInstance().getDBOptionByOptionID("PrintRestaurantName");
                String optionPrintRestaurantNameValue = optionPrintRestaurantName == null ? "" : optionPrintRestaurantName.getOptionValue();
                if (optionPrintRestaurantName != null
                        && !TextUtils.equals(optionBasePrintRestaurantName.getOptionValue(), optionPrintRestaurantNameValue)) {
                    dbOptions.add(optionPrintRestaurantName);
                }
            }
            DBOptionBase optionBasePrintTitleOther = findDBOptionPrintTitleOther(optionListBase);
            if (optionBasePrintTitleOther != null) {
                DBOption optionPrintTitleOther = SQLiteDBOptionBL.getInstance().getDBOptionByOptionID("PrintTitleOther");
                String optionPrintTitleOtherValue = "";
                if (optionPrintTitleOther != null)
                    optionPrintTitleOtherValue = optionPrintTitleOther.getOptionValue();
                if (optionPrintTitleOther != null
                        && !TextUtils.equals(optionBasePrintTitleOther.getOptionValue(), optionPrintTitleOtherValue)) {
                    dbOptions.add(optionPrintTitleOther);
                }
            }
            DBOptionBase deleteDataVersionOptionBase = findDeleteDataVersionDBOption(optionListBase);
            if (deleteDataVersionOptionBase != null) {
                DBOption dbOptionByOptionID = SQLiteDBOptionBL.getInstance().getDBOptionByOptionID("DeleteDataVersion");
                if (dbOptionByOptionID != null &&
                        !TextUtils.equals(deleteDataVersionOptionBase.getOptionValue(), dbOptionByOptionID.getOptionValue())) {
                    return 2;
                }
            }
            DBOptionBase resetVersionOptionBase = findResetVersionDBOption(optionListBase);
            if (resetVersionOptionBase != null) {
                DBOption dbOptionByOptionID = SQLiteDBOptionBL.getInstance().getDBOptionByOptionID("ResetVersion");
                if (dbOptionByOptionID != null &&
                        !TextUtils.equals(resetVersionOptionBase.getOptionValue(), dbOptionByOptionID.getOptionValue())) {
                    return 3;
                }
            }
        }
        return 0;
    }

    /**
     * Bảng chỉ được thêm mới khi đồng bộ lần đầu
     *
     * @param tableName
     */
    private static boolean checkOnlyInsertOnFirtSync(String tableName) {
        // Only tables listed here get updates on later syncs. Every other table is reported as
        // insert-only, DBOption being the one exception.
        String[] tableUpdateOrInsertWhenFirst = HandlerDataSyncDownload.tableUpdateOrInsertWhenFirst;
        for (String table : tableUpdateOrInsertWhenFirst) {
            if (table.equalsIgnoreCase(tableName)) {
                return false;
            }
        }
        return true;
    }

    private static DBOptionBase findVisibleKitchenBarDBOption(List<DBOptionBase> optionListBase) {
        for (DBOptionBase optionBase : optionListBase) {
            if (TextUtils.equals(optionBase.getOptionID(), "HasOrderHistoryStorage"))
                return optionBase;
        }
        return null;
    }

    private static DBOptionBase findDBOptionPrintRestaurantName(List<DBOptionBase> optionListBase) {
        for (DBOptionBase optionBase : optionListBase) {
            if (TextUtils.equals(optionBase.getOptionID(), "PrintRestaurantName"))
                return optionBase;
        }
        return null;
    }

    private static DBOptionBase findDBOptionPrintTitleOther(List<DBOptionBase> optionListBase) {
        for (DBOptionBase optionBase : optionListBase) {
            if (TextUtils.equals(optionBase.getOptionID(), "PrintTitleOther"))
                return optionBase;
        }
        return null;
    }

    private static DBOptionBase findDeleteDataVersionDBOption(List<DBOptionBase> optionListBase) {
        for (DBOptionBase optionBase : optionListBase) {
            if (TextUtils.equals(optionBase.getOptionID(), "DeleteDataVersion"))
                return optionBase;
        }
        return null;
    }

    private static DBOptionBase findResetVersionDBOption(List<DBOptionBase> optionListBase) {
        for (DBOptionBase optionBase : optionListBase) {
            if (TextUtils.equals(optionBase.getOptionID(), "ResetVersion"))
                return optionBase;
        }
        return null;
    }


    /**
     * Set check dấu hiệu thay đổi giá trị option
     *
     * @param dboOptions
     */
    static boolean dBOptionChangeHandler(List<DBOption> dboOptions) {
        // publish event lên thay đổi cấu hình
        EventBus.getDefault().post(new DBOptionChangeEvent(dboOptions));
        // Always returns false after posting the change event, whatever the list holds.
        return false;
    }

    /**
     * Xữ lý dữ liệu khi tải thành công
     *
     * @param syncData
     * @param dao
     * @param isSyncFromFirt
     * @param listTableData
     * @param dboOptions
     * @param entityDeletes
     * @param lastSyncDate
     * @return 0 - lưu dữ liệu không thành công, 1 - thành công, 2/3 - kết quả kiểm tra tùy chọn DBOption
     */
    static <T> int handlerData(SyncDownloadData syncData, IDao<T> dao, boolean
            isSyncFromFirt,
                                       List<T> listTableData,
                                       List<DBOption> dboOptions, HashMap<String, String> entityDeletes, String lastSyncDate) throws Exception {
        // Picks the primary key column for tables whose key is not the table name plus "ID". A
        // null result makes the delete step fall back to that default, for example table "Booking"
        // deletes by "BookingID". Table names here are matched case-sensitively.
        ICustomPrimary getPrimaryName = syncData.getTableName().equals(SynchronizeController.InventoryItemBranchApply)
                ? () -> "ItemApplyID" : syncData.getTableName().equals(SynchronizeController.SAInvoice)
                ? () -> "RefID" : syncData.getTableName().equals(SynchronizeController.SAInvoiceDetail)
                ? () -> "RefDetailID" : syncData.getTableName().equals(SynchronizeController.PromotionDetailByItem)
                ? () -> "PromotionDetailID" : syncData.getTableName().equals("MSC_UserJoinRole")
                ? () -> "UserJoinRoleID" : syncData.getTableName().equals("CommonPickList")
                ? () -> "PickListID" : syncData.getTableName().equals("CancelInvoiceReason")
                ? () -> "CancelInvoiceID" : syncData.getTableName().equals(SynchronizeController.Feature)
                ? () -> "FeatureCode" : syncData.getTableName().equals(SynchronizeController.FeatureApply)
                ? () -> "FeatureApplyID" : syncData.getTableName().equals(SynchronizeController.National)
                ? () -> "Language" : syncData.getTableName().equals(SynchronizeController.KitchenAreaReference)
                ? () -> "KitchenAreaID" : syncData.getTableName().equals(SynchronizeController.RoundingRules)
                ? () -> "LastValue"
                : null;

        HandlerSyncData handlerSyncData = new HandlerSyncData();
        // xóa dữ liệu được thông báo xóa
        deleteSyncDownload(syncData, getPrimaryName, lastSyncDate);
        // đồng bộ bảng mới đừa về thôi
        if (listTableData != null) {
            if (syncData.getTableName().equals(SynchronizeController.SAInvoice)) {
                try {
                    ShiftRecord shiftRecord = null;
                    // The current shift is needed only for incremental syncs. On a first sync
                    // every invoice is kept, so the shift is never read.
                    if (!isSyncFromFirt) {
                        shiftRecord = SQLiteSAInvoiceBL.getInstance().getCurrentShiftRecord();
                    }
                    List<SAInvoiceBase> listSaInvoiceBase = new ArrayList<>();
                    for (SAInvoiceBase sInvoice : (List<SAInvoiceBase>) listTableData) {
                        // On incremental syncs outside the Germany national type, only unpaid
                        // invoices and invoices from the current shift are stored. Everything else
                        // in the batch is dropped. If there is no current shift, only unpaid
                        // invoices pass.
                        if (!isSyncFromFirt && PermissionManager.getNationalType() != NationalLanguage2.GERMANY) {
                            // lấy hóa đơn chưa thanh toán
                            if (sInvoice.getPaymentStatus() == InvoicePaymentStatus.NOT_PAY.getValue()
                                    // nếu trạng thái thanh toán khác chưa thanh toán thì phải là hóa đơn đã thanh toán trong ca đang đăng nhập
                                    || (shiftRecord != null && TextUtils.equals(sInvoice.getShiftRecordID(), shiftRecord.getShiftRecordID()))) {
                                listSaInvoiceBase.add(sInvoice);
                            }
                        } else {
                            listSaInvoiceBase.add(sInvoice);
                        }
                    }
                    if (!SAInvoiceDB.getInstance().insertSync(listSaInvoiceBase)) {
                        return 0;
                    }
                } catch (Exception e) {
                    MISACommon.logException(e);
                    return 0;
                }
            } else if (syncData.getTableName().equals(SynchronizeController.InventoryItemOutOfStock)) {
                for (InventoryItemOutOfStockBase itemOutOfStock : (List<InventoryItemOutOfStockBase>) listTableData) {
                    // The existing row for the same item, branch and kitchen is removed before
                    // inserting, so each combination holds at most one out-of-stock row. This is
                    // done per item, not as a batch.
                    SQLiteInventoryItemOutOfStockBL.getInstance().deleteInventoryItemOutOfStock(itemOutOfStock.getInventoryItemID(),
                            itemOutOfStock.getBranchID(), itemOutOfStock.getKitchenID());
                    InventoryItemOutOfStockDB.getInstance().insertSync(itemOutOfStock);
                }
            } else {
                // Thực hiện bắn ra immediate
                if (syncData.getTableName().equals(SynchronizeController.Order)) {
                    handlerSyncData.handerOrder(isSyncFromFirt, (List<OrderBase>) listTableData, HandlerDataSyncDownload.getListDeletes(syncData));
                } else if (syncData.getTableName().equals(SynchronizeController.Booking)) {
                    handlerSyncData.handerBooking(isSyncFromFirt, (List<BookingBase>) listTableData, HandlerDataSyncDownload.getListDeletes(syncData));
                }
                // DBOption, order detail and self order handling run only on incremental syncs. On
                // a first sync the rows are just inserted.
                if (!isSyncFromFirt) {
                    // nếu là đồng bộ lần đầu tiên không bắn đồng bộ order detail đi
                    if (syncData.getTableName().equals(SynchronizeController.OrderDetail)) {
                        handlerSyncData.handerOrderDetail((List<OrderDetailBase>) listTableData, HandlerDataSyncDownload.getListDeletes(syncData));

                    } else if (syncData.getTableName().equals(SynchronizeController.DBOption)) {

                        // A non-zero result returns before the DBOption rows are inserted. The
                        // caller then gets 2 or 3, and the local options keep their old values.
                        int resultCheckDBOption = checkDBOptionSyncWithLocal(dboOptions, (List<DBOptionBase>) listTableData);
                        if (resultCheckDBOption != 0) {
                            return resultCheckDBOption;
                        }
                    } else {
                        handleDataSelfOrder(syncData, listTableData, entityDeletes);
                    }
                }
                // Insert failure returns 0. The deletes made earlier in this call are not undone.
                if (!dao.insertSync(listTableData, isSyncFromFirt)) {
                    return 0;
                }
            }
        }
        return 1;
    }

    /**
     * Xử lý dữ liệu đơn tự gọi món trước khi insert cập nhật xuống database
     *
     * @param syncDownloadData
     * @param listTableData
     * @param entityDeletes
     */
    private static <T> void handleDataSelfOrder(SyncDownloadData syncDownloadData, List<T> listTableData, HashMap<String, String> entityDeletes) {
        if (syncDownloadData.getTableName().equals(SynchronizeController.SelfOrder)) {
            // xử lý đơn hàng
            getListDeletes(syncDownloadData);
            if (listTableData != null && !listTableData.isEmpty()) {
                for (SelfOrderBase selfOrderBase : (List<SelfOrderBase>) listTableData) {
                    // chỉ xử lý đơn hàng chưa có trong danh sách
                    if (!entityDeletes.containsKey(selfOrderBase.getSelfOrderID())) {
                        int selfOrderStatus = SQLiteSelfOrderBL.getInstance().getSelfOrderStatusBySelfOrderID(selfOrderBase.getSelfOrderID());
                        // A status of -1 is taken to mean the order has no local row. Such orders
                        // are never marked.
                        if (selfOrderStatus != -1) {
                            // set đơn hàng về là null trước -> lấy để kiểm tra xem có bị xóa ở dưới k
                            // chỉ các đơn PAID hoặc CANCELLED_ORDER mới được xử lý thôi
                            if (SelfOrderStatus.getSelfOrderStatusByValue(selfOrderStatus) == SelfOrderStatus.PAID
                                    || SelfOrderStatus.getSelfOrderStatusByValue(selfOrderStatus) == SelfOrderStatus.CANCELLED_ORDER)
                                entityDeletes.put(selfOrderBase.getSelfOrderID(), null);
                        }
                    }
                }
            }
        } else if (syncDownloadData.getTableName().equals(SynchronizeController.SelfOrderMaster)) {
            getListDeletes(syncDownloadData);
            if (listTableData != null && !listTableData.isEmpty()) {
                for (Iterator<T> iterator = listTableData.iterator(); iterator.hasNext(); ) {
                    SelfOrderMasterBase selfOrderBase = (SelfOrderMasterBase) iterator.next();
                    if (selfOrderBase != null) {
                        // chỉ xử lý dữ liệu khi đơn hàng nằm trong danh sách cần loại bỏ
                        if (entityDeletes.containsKey(selfOrderBase.getSelfOrderID())) {
                            // set dữ liệu masterID vào đây để tham chiếu xuống dưới
                            entityDeletes.put(selfOrderBase.getSelfOrderID(), selfOrderBase.getMasterID());
                            iterator.remove();
                        }
                    }
                }
            }
        } else if (syncDownloadData.getTableName().equals(SynchronizeController.SelfOrderDetail)) {
            getListDeletes(syncDownloadData);
            List<String> masterIDs = new ArrayList<>();
            // duyệt từng phần tử trong danh sách self order id lấy được từ đơn hàng xuống
            for (Map.Entry<String, String> entry : entityDeletes.entrySet()) {
                // Entries whose master was never seen keep a null value, so masterIDs can hold
                // nulls. A detail with a null master ID then matches one and is removed.
                masterIDs.add(entry.getValue());
            }
            // nếu ds chi tiết đơn hàng bị xóa mà nằm trong đơn hàng bị xóa được add vào bucket thì xóa khỏi đơn hàng
            if (!masterIDs.isEmpty()) {
                // xóa đơn hàng trả về, nếu tồn tại trong bucket cần phải xóa
                if (listTableData != null && !listTableData.isEmpty()) {
                    for (Iterator<T> iterator = listTableData.iterator(); iterator.hasNext(); ) {
                        SelfOrderDetailBase selfOrderBase = (SelfOrderDetailBase) iterator.next();
                        if (selfOrderBase != null) {
                            // chỉ xử lý dữ liệu khi chi tiết thuộc master cần loại bỏ
                            if (masterIDs.contains(selfOrderBase.getMasterID())) {
                                // xóa đơn hàng trả về
                                iterator.remove();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Xóa đồng bộ
     *
     * @param syncData
     * @param getPrimaryName
     * @param lastSyncDate
     */
    private static boolean deleteSyncDownload(SyncDownloadData
                                                      syncData, ICustomPrimary getPrimaryName, String lastSyncDate) {
        String[] dataDeleteSyncs = getListDeletes(syncData);
        if (dataDeleteSyncs != null) {
            for (int i = 0; i < dataDeleteSyncs.length; i++) {
                // The database handle is fetched and opened again for every ID. The deletes below
                // rely on dbManager.database being open.
                MSDBManager dbManager = MSDBManager.getSingleton();
                dbManager.openDB();
                // The delete event is published before the row is deleted. This order lets the
                // builder look the order up by ID while it still exists locally.
                eventSourcingHandlerDeleteOrder(syncData, dataDeleteSyncs[i], lastSyncDate);
                // Default key name is the table name with "ID" appended. It is overridden only
                // when the handler resolved a custom key for this table.
                String getPrimaryName1 = syncData.getTableName() + "ID";
                if (getPrimaryName != null)
                    getPrimaryName1 = getPrimaryName.getPrimaryName();
                // cần xử lý dữ liệu khác trước khi xóa
                beforeDeleteSync(dbManager, syncData.getTableName(), dataDeleteSyncs[i]);
                int delete = dbManager.database.delete("[" + syncData.getTableName() + "]",
                        getPrimaryName1 + " = ?", new String[]{dataDeleteSyncs[i]});
                // Detail rows, kitchen area defaults and the pending sync record are cleared only
                // when a row was actually removed. An ID that is unknown locally leaves all of
                // them untouched.
                if (delete > 0) {
                    // chỉ những object được xóa thành công thì mới xóa kitchen area tương ứng
                    SQLiteDBOptionBL.getInstance().setDefaultKitchenAreaDBOption(delete > 0, syncData.getTableName(), dataDeleteSyncs[i]);
                    // xóa chi tiết sau khi xóa thành công
                    deleteSyncDetailByMaster(syncData, dataDeleteSyncs[i]);
                    SynchronizeData synchronizeData = new SynchronizeData();
                    synchronizeData.setObjectID(dataDeleteSyncs[i]);
                    // xóa sync thành công
                    SynchronizeDataDB.getInstance().delete(synchronizeData);
                }
            }
        }
        return true;
    }

    /**
     * Xử lý theo dõi sự kiện xóa của đơn hàng
     *
     * @param syncData
     * @param deleteID
     * @param lastSyncDate
     */
    private static void eventSourcingHandlerDeleteOrder(SyncDownloadData syncData, String deleteID, String lastSyncDate) {
        try {
            if (syncData.getTableName().equalsIgnoreCase(SynchronizeController.Order)) {
                if (AppConfig.cachedEventSourcingEnabled) {
                    int loginType = CukcukCache.getInstance().getInt("Cache_LoginType");
                    EnumEventType.EnumOrderEventType eventType = EnumEventType.EnumOrderEventType.Synchronize_Online_Delete;
                    // A login type of 0 marks the delete as offline. Any other value, including
                    // the default, marks it as online.
                    if (loginType == 0) {
                        eventType = EnumEventType.EnumOrderEventType.Synchronize_Offline_Delete;
                    }
                    EventOrderBuilder.newInstance().
                            withOrderIdLookup(deleteID, false).
                            setLoadOrderDetails(false).
                            setLoadDinningTables(false).
                            withEventType(eventType).
                            withSyncReference(MISACommon.getLastSyncDate(), MISACommon.parseIsoDate(lastSyncDate)).
                            publish();
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * xóa sync chi tiết theo bảng master đã xóa, xóa chi tiết dữ liệu dàn tham chiếu
     *
     * @param syncDownloadData
     * @param deleteID
     */
    private static void deleteSyncDetailByMaster(SyncDownloadData syncDownloadData, String deleteID) {
        try {
            MSDBManager dbManager = MSDBManager.getSingleton();
            if (syncDownloadData.getTableName().equalsIgnoreCase(SynchronizeController.Order)) {
                // xóa data chi tiết trong bảng Order nếu có
                dbManager.database.delete("[" + SynchronizeController.OrderDetail + "]",
                        "OrderID = ?", new String[]{deleteID});

                // xóa data trong bảng dàn tham chiếu
                dbManager.database.delete("[" + SynchronizeController.DinningTableReference + "]",
                        "RefID = ?", new String[]{deleteID});
            } else if (syncDownloadData.getTableName().equalsIgnoreCase(SynchronizeController.Booking)) {
                // xóa data chi tiết trong bảng BookingDetail nếu có
                dbManager.database.delete("[" + SynchronizeController.BookingDetail + "]",
                        "BookingID = ?", new String[]{deleteID});

                // xóa data trong bảng dàn tham chiếu
                dbManager.database.delete("[" + SynchronizeController.DinningTableReference + "]",
                        "RefID = ?", new String[]{deleteID});
            } else if (syncDownloadData.getTableName().equalsIgnoreCase(SynchronizeController.SAInvoice)) {
                // xóa data chi tiết trong bảng SAInvoiceDetail nếu có
                dbManager.database.delete("[" + SynchronizeController.SAInvoiceDetail + "]",
                        "RefID = ?", new String[]{deleteID});
                // xóa data chi tiết trong bảng SAInvoicePayment nếu có
                dbManager.database.delete("[" + SynchronizeController.SAInvoicePayment + "]",
                        "RefID = ?", new String[]{deleteID});
            }

        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Xóa tùy theo dữ liệu bảng có branchID
     *
     * @param tableName
     * @param deleteID
     */
    private static void deleteByBranchID(String tableName, String deleteID) {
        if (tableName.equals(SynchronizeController.InventoryItemBranchApply)) {
            // xóa luôn thằng InventoryItem
            List<InventoryItemBranchApplyBase> itemApplies = InventoryItemBranchApplyDB.getInstance().getAll("select * from InventoryItemBranchApply where ItemApplyID = " + DatabaseUtils.sqlEscapeString(deleteID));
            if (itemApplies != null && itemApplies.size() > 0) {
                List<InventoryItemBase> inventoryItems = new ArrayList<>();
                for (InventoryItemBranchApplyBase applyBase : itemApplies) {
                    InventoryItemBase itemBase = new InventoryItemBase();
                    itemBase.setInventoryItemID(applyBase.getInventoryItemID());
                    inventoryItems.add(itemBase);
                }
                InventoryItemDB.getInstance().deleteSync(inventoryItems);
            }
        }
    }

    /**
     * Xử lý dữ liệu đồng bộ khi có dữ liệu là Order
     *
     * @param syncDownloadData
     * @param originalIdDeletes
     * @param isSyncFromFirst
     * @param lastSynDate
     */
    static boolean handlerOrder(SyncDownloadData syncDownloadData, ArrayList<String> originalIdDeletes, boolean isSyncFromFirst, String lastSynDate) {
        String[] orderDeletes = getListDeletes(syncDownloadData);
        List<OrderBase> orderUpdated = SynchronizeController.getListInsertUpdateListOfSync(syncDownloadData, new TypeToken<ArrayList<OrderBase>>() {
        });

        // On a first sync, deleted orders are neither collected nor checked against the open
        // screen.
        if (orderDeletes != null && !isSyncFromFirst) {
            // cập nhật lại danh sách cập nhật từ đơn hàng
            for (int i = 0; i < orderDeletes.length; i++) {
                // đơn hàng đã tồn tại trong danh sách cập nhật ban đầu k
                if (!originalIdDeletes.contains(orderDeletes[i])) {
                    // đơn  hàng chưa tồn tại trong danh sách -> add vào luôn
                    originalIdDeletes.add(orderDeletes[i]);
                }
                // The order pager screen takes precedence: while it is open, the add-order screen
                // is not checked.
                if (OrderPagerFragmentMobile.currentInstance != null) {
                    // kiểm tra có đơn hàng đang hiện lên -> bắn lên msg đã hủy đơn hàng
                    if (OrderPagerFragmentMobile.currentInstance.getOrder().getOrderID().equals(orderDeletes[i])) {
                        // ngừng đồng bộ - bắn cập nhật đơn hàng xuống
                        OrderPagerFragmentMobile.currentInstance.showConcurrencyError(PushEventType.ORDER_DELETE);
                        // Returning true stops processing at the first conflict. The later deleted
                        // IDs are not added to the list, and the payment screen event below is not
                        // posted.
                        return true;
                    }
                } else if (AddOrderFragment.currentInstance != null) {
                    if (AddOrderFragment.currentInstance.getOrder().getOrderID().equals(orderDeletes[i])) {
                        // bắn thông báo xung đột
                        if (AddOrderFragment.currentInstance.autoPrintEnabled && AddOrderFragment.currentInstance.isVisible()) {
                            AddOrderFragment.currentInstance.showConcurrencyConflict(PushEventType.ORDER_DELETE);
                            // ngừng đồng bộ
                            return true;
                        }
                    }
                }
            }
        }
        if (orderUpdated != null) {
            handlerOrderEventSourcing(lastSynDate, orderUpdated);
            if (!isSyncFromFirst) {
                for (OrderBase orderBased : orderUpdated) {
                    // xử lý đẩy ds cập nhật lên đồng bộ
                    if (!originalIdDeletes.contains(orderBased.getOrderID())) {
                        originalIdDeletes.add(orderBased.getOrderID());
                    }
                    Order originalOrder = null;
                    PushEventType pushEventType = null;
                    if (OrderPagerFragmentMobile.currentInstance != null) {
                        originalOrder = OrderPagerFragmentMobile.currentInstance.getOrder();
                    } else if (AddOrderFragment.currentInstance != null) {
                        originalOrder = AddOrderFragment.currentInstance.getOrder();
                    }

                    if (originalOrder != null) {

                        if (originalOrder.getOrderID().equals(orderBased.getOrderID())) {
                            // -> bắn detail lên để cập nhật
                            pushEventType = getConcurrencyTypeByOrdered(orderBased, originalOrder);
                            // Any update to the order open on screen counts as a conflict. With no
                            // status-based type, it is reported as an order change.
                            if (pushEventType == null) {
                                // nếu bị conflict mà k có thông tin gì khác thì mặc định là đơn hàng bị sửa
                                pushEventType = PushEventType.ORDER_CHANGE;
                            }
                        }

                        if (pushEventType != null) {
                            // kiểm tra có đơn hàng đang hiện lên -> bắn lên thông báo xung đột
                            if (OrderPagerFragmentMobile.currentInstance != null) {
                                // The pager screen gets the whole updated list, not just the
                                // matching order.
                                OrderPagerFragmentMobile.currentInstance.showConcurrencyDialog(pushEventType, orderUpdated);
                                return true;
                            } else if (AddOrderFragment.currentInstance != null) {
                                // bắn luôn việc cập nhật lên đơn hàng
                                if (AddOrderFragment.currentInstance.autoPrintEnabled && AddOrderFragment.currentInstance.isVisible()) {
                                    AddOrderFragment.currentInstance.showConcurrencyConflict(pushEventType);
                                    // ngừng đồng bộ để biết được id của đơn hàng mới đồng bộ
                                    return true;
                                }
                            }
                        }
                    }

                }
            }
        }
        // reload lại màn hình thanh toán nếu có tồn tại khi có đồng bộ đơn hàng thành công
        EventBus.getDefault().post(new PaymentFragment.OrderChangedEvent(orderDeletes, orderUpdated));
        return false;

    }

    /**
     * Theo dõi sự kiện đơn hàng
     *
     * @param lastSyncDate
     * @param orderUpdated
     */
    private static void handlerOrderEventSourcing(String lastSyncDate, List<OrderBase> orderUpdated) {
        if (!AppConfig.cachedEventSourcingEnabled) {
            return;
        }

        // Events are published on a separate thread, so handlerOrder returns before they are
        // written. Order rows may also be inserted before their events are saved.
        Thread threadSaveOrder = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    for (OrderBase orderBase : orderUpdated) {
                        try {

                            Date lastSyncDatetime = MISACommon.getLastSyncDate();
                            int loginType = CukcukCache.getInstance().getInt("Cache_LoginType");
                            EnumEventType.EnumOrderEventType eventType = EnumEventType.EnumOrderEventType.Synchronize_Online_Edit;
                            // The online-edit event type is passed to ignore before each order's
                            // event is built.
                            EventOrderBuilder.ignore(eventType.name());
                            // This test uses -1 for online, while the delete path uses 0 for
                            // offline. A login type of 0 therefore produces offline events here
                            // too, but any value other than -1 also counts as offline.
                            if (loginType == -1) {
                                if (orderBase.getEditMode() == EditMode.ADD.getValue())
                                    eventType = EnumEventType.EnumOrderEventType.Synchronize_Online_Add;
                            } else {
                                eventType = EnumEventType.EnumOrderEventType.Synchronize_Offline_Edit;
                                if (orderBase.getEditMode() == EditMode.ADD.getValue())
                                    eventType = EnumEventType.EnumOrderEventType.Synchronize_Offline_Add;
                            }
                            // lastSyncDate is parsed with the device's default time zone for every
                            // order. A bad value fails each order separately and is only logged.
                            DateTimeFormatter dtfOut = ISODateTimeFormat.dateTimeParser().withZone(DateTimeZone.getDefault());
                            Date lastSyncReference = dtfOut.parseDateTime(lastSyncDate).toDate();
                            EventOrderBuilder.newInstance().
                                    withOrder(orderBase).
                                    setUseTransaction(true).
                                    setLoadOrderDetails(false).
                                    setLoadDinningTables(false).
                                    withEventType(eventType).
                                    withSyncReference(lastSyncDatetime, lastSyncReference).
                                    publish();
                        } catch (Exception ex) {
                            MISACommon.logException(ex);
                        }
                    }
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            }
        });
        threadSaveOrder.start();
    }

    /**
     * Phát hiện loại xung đột khi cập nhật
     * Loại xung đột:
     * 1/ {@link PushEventType#ORDER_DELIVERY} : đơn hàng đang giao hoặc đã giao
     * 2/ {@link PushEventType#ORDER_PAID_BY_OTHER} : đơn hàng đã thanh toán
     * 3/ {@link PushEventType#ORDER_CANCEL} : đơn hàng đã CANCEL
     * 4/ {@link PushEventType#ORDER_STATUS} : trạng thái đơn hàng thay đổi
     *
     * @param orderBased
     * @param originalOrder
     * @return loại xung đột hoặc null
     */
    public static PushEventType getConcurrencyTypeByOrdered(OrderBase orderBased, Order originalOrder) {
        // The checks run in priority order. Cancel beats paid, paid beats delivered or delivering,
        // and only then is a plain status difference reported.
        if (orderBased.getOrderStatus() == OrderStatus.CANCELED.getValue()) {
            return PushEventType.ORDER_CANCEL;
        } else if (orderBased.getOrderStatus() == OrderStatus.PAID.getValue()) {
            return PushEventType.ORDER_PAID_BY_OTHER;
        } else if (orderBased.getOrderStatus() == OrderStatus.DELIVERED.getValue()
                || orderBased.getOrderStatus() == OrderStatus.DELIVERING.getValue()) {
            return PushEventType.ORDER_DELIVERY;
        } else if (orderBased.getOrderStatus() != originalOrder.getOrderStatus()) {
            return PushEventType.ORDER_STATUS;
        }
        return null;
    }

    /**
     * Phát hiện loại xung đột theo trạng thái đơn hàng
     *
     * @param orderStatus
     * @param originalOrder
     * @return loại xung đột hoặc null
     */
    public static PushEventType getConcurrencyTypeByOrdered(int orderStatus, Order originalOrder) {
        if (orderStatus == OrderStatus.CANCELED.getValue()) {
            return PushEventType.ORDER_CANCEL;
        } else if (orderStatus == OrderStatus.PAID.getValue()) {
            return PushEventType.ORDER_PAID_BY_OTHER;
        } else if (orderStatus == OrderStatus.DELIVERED.getValue()
                || orderStatus == OrderStatus.DELIVERING.getValue()) {
            return PushEventType.ORDER_DELIVERY;
        }
        return null;
    }

    /**
     * Phát hiện loại xung đột khi cập nhật cho trang cập nhật hóa đơn (mobile)
     * Loại xung đột:
     * 1/ {@link PushEventType#INVOICE_PAID} : đơn hàng đã thanh toán
     * 2/ {@link PushEventType#INVOICE_CHANGED} : trạng thái đơn hàng thay đổi
     * 3/ {@link PushEventType#INVOICE_CANCEL} : đơn hàng đã CANCEL
     *
     * @param orderBased
     * @param originalOrder
     * @return loại xung đột hoặc null
     */
    public static PushEventType getConcurrencyTypeByOrderedForInvoice(OrderBase orderBased, Order originalOrder) {
        if (orderBased.getOrderStatus() == OrderStatus.CANCELED.getValue()) {
            return PushEventType.INVOICE_CANCEL;
        } else if (orderBased.getOrderStatus() == OrderStatus.PAID.getValue()) {
            return PushEventType.INVOICE_PAID;
        } else if (orderBased.getOrderStatus() != originalOrder.getOrderStatus()) {
            return PushEventType.INVOICE_CHANGED;
        }
        return null;
    }

    /**
     * Xử lý dữ liệu khi cập nhật là Order Detail
     *
     * @param syncDownloadData
     * @param orderDetailResponse
     * @param originalIdDeletes
     */
    static boolean handlerOrderDetail(SyncDownloadData syncDownloadData, List<String> orderDetailResponse, ArrayList<String> originalIdDeletes) {
        if (orderDetailResponse != null) {
            // nếu có order detail request về, thì check xem order đang hiện là gì -> nếu cùng OrderID -> gọi đồng bộ entity lên
            for (String orderID : orderDetailResponse) {

                // lưu lại danh sách
                if (!originalIdDeletes.contains(orderID)) {
                    originalIdDeletes.add(orderID);
                }
                // TH đang không thêm mới cũng không sửa -> ko cần check đến
                if (OrderPagerFragmentMobile.currentInstance == null && AddOrderFragment.currentInstance == null) {
                    continue;
                }
                // kiểm tra có đơn hàng đang hiện lên -> bắn lên msg đã hủy order detail + gọi lại đơn hàng + chi tiết hóa đơn
                if (OrderPagerFragmentMobile.currentInstance != null
                        && OrderPagerFragmentMobile.currentInstance.getOrder().getOrderID().equals(orderID)) {
                    // ngừng đồng bộ - bắn cập nhật đơn hàng xuống
                    OrderPagerFragmentMobile.currentInstance.showConcurrencyError(PushEventType.ORDER_CHANGE);
                    return true;
                }
                if (AddOrderFragment.currentInstance != null) {
                    // bắn luôn việc hủy đơn hàng lên trên giao diện
                    if (AddOrderFragment.currentInstance.autoPrintEnabled && AddOrderFragment.currentInstance.isVisible()) {
                        if (AddOrderFragment.currentInstance.getOrder().getOrderID().equals(orderID)) {
                            // bắn về dùng luồng xử lý chung khi bị xung đột đơn hàng
                            AddOrderFragment.currentInstance.showConcurrencyConflict(PushEventType.ORDER_CHANGE);
                            // ngừng đồng bộ để biết được id của đơn hàng mới đồng bộ
                            return true;
                        }

                    }
                }
            }
        }
        List<OrderBase> orderUpdated = new ArrayList<>();
        List<OrderDetailBase> orderDetails = null;
        // Already-parsed detail rows are preferred. Otherwise the JSON insert list is parsed as
        // order details.
        if (syncDownloadData.getListInsertUpdateList() != null) {
            orderDetails = syncDownloadData.getListInsertUpdateList();
        } else if (syncDownloadData.getInsertUpdateList() != null) {
            Type type = new TypeToken<ArrayList<OrderDetailBase>>() {
            }.getType();
            orderDetails = GsonHelper.getGson().fromJson(syncDownloadData.getInsertUpdateList(), type);
        }
        if (orderDetails != null) {
            for (OrderDetailBase orderDetailBase : orderDetails) {
                // lưu lại danh sách
                if (!originalIdDeletes.contains(orderDetailBase.getOrderID())) {
                    originalIdDeletes.add(orderDetailBase.getOrderID());
                    OrderBase orderBase = new OrderBase();
                    orderBase.setOrderID(orderDetailBase.getOrderID());
                    orderUpdated.add(orderBase);
                }
                // kiểm tra có đơn hàng đang hiện lên -> bắn lên msg đã hủy order detail + gọi lại đơn hàng + chi tiết hóa đơn
                if (OrderPagerFragmentMobile.currentInstance != null) {
                    if (OrderPagerFragmentMobile.currentInstance.getOrder().getOrderID().equals(orderDetailBase.getOrderID())) {
                        // ngừng đồng bộ - bắn cập nhật đơn hàng xuống
                        OrderPagerFragmentMobile.currentInstance.showConcurrencyError(PushEventType.ORDER_CHANGE);
                        return true;
                    }
                } else if (AddOrderFragment.currentInstance != null) {
                    // bắn luôn việc hủy đơn hàng lên trên giao diện
                    if (AddOrderFragment.currentInstance.autoPrintEnabled && AddOrderFragment.currentInstance.isVisible()) {
                        if (AddOrderFragment.currentInstance.getOrder().getOrderID().equals(orderDetailBase.getOrderID())) {
                            // bắn về dùng luồng xử lý chung khi bị xung đột đơn hàng
                            AddOrderFragment.currentInstance.showConcurrencyConflict(PushEventType.ORDER_CHANGE);
                            // ngừng đồng bộ để biết được id của đơn hàng mới đồng bộ
                            return true;
                        }
                    }
                }
            }
        }
        // reload lại màn hình thanh toán nếu có tồn tại khi có đồng bộ đơn hàng thành công
        EventBus.getDefault().post(new PaymentFragment.OrderChangedEvent(null, orderUpdated));
        // Returns true even without a conflict, unlike handlerOrder.
        return true;
    }

    /**
     * Lấy danh sách Order id có tồn tại order detail bị xóa
     *
     * @param syncDownloadData dữ liệu được đồng bộ
     */
    static List<String> listOrderIDHaveOrderDetailDelete(SyncDownloadData syncDownloadData) {
        return new ArrayList<>(listOrderIDHaveOrderDetailDelete(getListDeletes(syncDownloadData)));
    }

    /**
     * Lấy danh sách Order id có tồn tại order detail bị xóa
     *
     * @param orderDetailIDs ID các order detail bị xóa
     */
    public static List<String> listOrderIDHaveOrderDetailDelete(String[] orderDetailIDs) {
        List<String> orderIDs = new ArrayList<>();
        if (orderDetailIDs != null) {
            for (int i = 0; i < orderDetailIDs.length; i++) {
                // tìm đơn hàng tham chiếu của các order detail bị xóa này
                List<OrderDetailBase> maybeOrderID = OrderDetailDB.getInstance().getAll("SELECT OrderID FROM OrderDetail where OrderDetailID = " + DatabaseUtils.sqlEscapeString(orderDetailIDs[i]));
                if (maybeOrderID != null && maybeOrderID.size() > 0) {
                    orderIDs.add(maybeOrderID.get(0).getOrderID());
                }
            }
        }
        return orderIDs;
    }

    /**
     * Xử lý dữ liệu khi là booking
     *
     * @param syncDownloadData
     * @param originalIdDeletes
     * @param isSyncFromFirst
     */
    static boolean handlerBooking(SyncDownloadData syncDownloadData, ArrayList<String> originalIdDeletes, boolean isSyncFromFirst) {
        String[] entityDeletes = getListDeletes(syncDownloadData);
        List<BookingBase> entityUpdateds = SynchronizeController.getListInsertUpdateListOfSync(syncDownloadData, new TypeToken<ArrayList<BookingBase>>() {
        });
        if (entityDeletes != null && !isSyncFromFirst) {
            // cập nhật lại danh sách cập nhật từ đơn hàng
            for (int i = 0; i < entityDeletes.length; i++) {
                // đơn hàng đã tồn tại trong danh sách cập nhật ban đầu k
                if (!originalIdDeletes.contains(entityDeletes[i])) {
                    // đơn  hàng chưa tồn tại trong danh sách -> add vào luôn
                    originalIdDeletes.add(entityDeletes[i]);
                }
            }
        }
        if (entityUpdateds != null && !isSyncFromFirst) {
            for (BookingBase bookingBase : entityUpdateds) {
                // Updated bookings are appended without the duplicate check used for deleted IDs,
                // so an ID can appear twice.
                originalIdDeletes.add(bookingBase.getBookingID());
            }
        }
        // Always returns false, so booking sync never stops the caller.
        return false;
    }

    /**
     * Lấy danh sách xóa, chuẩn hóa(lọc ra)
     *
     * @param syncDownloadData
     * @return danh sách xóa
     */
    static String[] getListDeletes(SyncDownloadData syncDownloadData) {
        if (syncDownloadData != null && syncDownloadData.getDeleteList() != null) {
            syncDownloadData.setDeleteList(syncDownloadData.getDeleteList().toLowerCase());
            // Lower-cases the stored delete list in place, so every later call sees lower-case
            // IDs, and the IDs later used in the delete statements, the booking reference lookup
            // and the self order checks are all lower-case. Calling this again on the same data
            // gives the same result.
            String[] listDel = syncDownloadData.getDeleteList().split(";");
            // split(";") drops trailing empty pieces, so a delete list of just ";" yields an empty
            // array and returns null. An empty string still yields one empty element, so callers
            // can get an array holding "".
            if (listDel.length > 0) {
                return listDel;
            }
        }
        return null;
    }
}
