/*
 * Stores SynchronizeData change records and, after each successful insert, queues the parent
 * record of changed child tables so that the parent is synchronized too. createSyncData builds a
 * record and queueSync stores it. The insert overrides pass stored records to syncRelatedRecords,
 * which groups them by table and refID, looks up each parent row and queues it through queueSync.
 * The update and delete clauses are fields of the shared singleton. The constructor sets the
 * default clause, and deleteSyncData and updateSyncData swap in the object-ID clause only for
 * their own call.
 */
package vn.com.cyretro.qlnhcom.mobile.db;

import android.content.ContentValues;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sync.UpdateSynchronizeDataByObjectIdClause;
import sync.UpdateSynchronizeDataClause;

import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.BADepositBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.BookingBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.CAReceiptBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.OrderBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.SAInvoiceBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.SelfOrderMasterBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.ShiftRecordBase;
import vn.com.cyretro.qlnhcom.mobile.interfaces.IParserDateString;
import vn.com.cyretro.qlnhcom.sync.SynchronizeController;
import vn.com.cyretro.qlnhcom.sync.entites.SynchronizeData;
import vn.com.cyretro.qlnhcom.sync.enums.EnumSyncAction;

/**
 * Truy cập dữ liệu với bảng SynchronizeData
 */
public class SynchronizeDataDB extends AbstractDao<SynchronizeData> {

    /**
     * Lazily created shared instance; the clause fields swapped by deleteSyncData and
     * updateSyncData belong to it, so every caller sees those swaps while they last.
     */
    private static SynchronizeDataDB instance;


    private SynchronizeDataDB() {
        TB_Name = "SynchronizeData";

        // One clause class serves both updates and deletes by default; the ByObjectId variant is
        // set only temporarily by the methods below.
        updateClauseStragory = new UpdateSynchronizeDataClause();
        deleteClauseStragory = new UpdateSynchronizeDataClause();
    }

    @Keep
    public static SynchronizeDataDB getInstance() {
        if (instance == null) {
            instance = new SynchronizeDataDB();
        }
        return instance;
    }

    @Override
    protected ContentValues createContent(SynchronizeData item) {
        ContentValues contentValue = null;
        try {
            contentValue = genericContentValues(item, new IParserDateString() {
                @Override
                public String parserStringToDateTime(Date date) {
                    return DateTimeUtils.formatDate(date, "yyyy-MM-dd HH:mm:ss");
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return contentValue;
    }

    /**
     * Builds an UPDATE action record whose Data is the Gson JSON of the given object. refID is
     * stored as both ObjectID and RefID, and SynchronizeID gets a new UUID, so two calls for the
     * same row give two distinct records.
     */
    public SynchronizeData createSyncData(String tableName, Object data, String refID) {
        SynchronizeData synchronizeData = new SynchronizeData();
        synchronizeData.setAction(EnumSyncAction.UPDATE.getValue());
        synchronizeData.setTableName(tableName);
        synchronizeData.setData(GsonHelper.getGson().toJson(data));
        synchronizeData.setObjectID(refID);
        synchronizeData.setSynchronizeID(MISACommon.generateUuid());
        synchronizeData.setRefID(refID);
        return synchronizeData;
    }

    /**
     * Uses the alternate delete clause for this call only. If delete throws, the default clause
     * is still restored and false is returned.
     */
    public boolean deleteSyncData(List<SynchronizeData> items) {
        boolean status = false;
        try {
            // The field belongs to the singleton, so any other delete on this instance while this
            // call runs also uses the object-ID clause.
            this.deleteClauseStragory = new UpdateSynchronizeDataByObjectIdClause();
            status = super.delete(items);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            this.deleteClauseStragory = new UpdateSynchronizeDataClause();
        }

        return status;
    }

    public boolean updateSyncData(List<SynchronizeData> items) {
        // The alternate clause is used by insertSync here. The default is restored even if
        // insertSync throws.
        this.updateClauseStragory = new UpdateSynchronizeDataByObjectIdClause();
        try {
            // this.insertSync resolves to the list override below, so parent records are queued by
            // syncRelatedRecords while the object-ID update clause is still set.
            return this.insertSync(items);
        } finally {
            this.updateClauseStragory = new UpdateSynchronizeDataClause();
        }
    }

    public  void queueSync(String tableName, Object data, String refID) {
        SynchronizeData synchronizeData = createSyncData(tableName, data, refID);
        // Inserting through the single-record insertSync sends the queued record through
        // syncRelatedRecords too; Booking, Order, SAInvoice, CAReceipt, BADeposit and ShiftRecord
        // records are filtered out there, so queueing those parents starts no further round.
        SynchronizeDataDB.getInstance().insertSync(synchronizeData);
    }

    @Override
    public boolean insertSync(SynchronizeData item) {
        // Parents are queued only when the base insert reports success; a failed insert returns
        // false and queues nothing.
        boolean status = super.insertSync(item);
        //đồng bộ các bảng con
        if (status) {
            // The single record is wrapped in a list so that single and list inserts share the
            // same grouping logic.
            List<SynchronizeData> synchronizeDataList = new ArrayList<>();
            synchronizeDataList.add(item);
            syncRelatedRecords(synchronizeDataList);
        }
        return status;
    }

    @Override
    public boolean insert(List<SynchronizeData> items) {
        boolean status = super.insert(items);
        Map<String,SynchronizeData> mapRelated = new HashMap<>();
        if (status) {
            syncRelatedRecords(items);
        }
        return status;
    }

    @Override
    public boolean insertSync(List<SynchronizeData> items) {
        boolean status = super.insertSync(items);

        if (status) {
            syncRelatedRecords(items);
        }
        return status;
    }

    // Queues the parent record of each changed child table for synchronization
    private void syncRelatedRecords(List<SynchronizeData> synchronizeDataList) {
        // Keys join the table name and refID with a semicolon, so several detail rows for one
        // parent collapse to one entry; for example, three OrderDetail records with refID X lead
        // to one lookup and one queued Order.
        Map<String,SynchronizeData> mapRelated = new HashMap<>();
        for (SynchronizeData synchronizeData : synchronizeDataList) {
            // Records with a null or empty refID, and records from the parent tables themselves,
            // are skipped.
            if (synchronizeData.getRefID() != null &&
                !synchronizeData.getRefID().equals("") &&
                !synchronizeData.getTableName().equals(SynchronizeController.Booking) &&
                !synchronizeData.getTableName().equals(SynchronizeController.Order) &&
                !synchronizeData.getTableName().equals(SynchronizeController.SAInvoice)&&
                !synchronizeData.getTableName().equals(SynchronizeController.CAReceipt)&&
                !synchronizeData.getTableName().equals(SynchronizeController.BADeposit)&&
                !synchronizeData.getTableName().equals(SynchronizeController.ShiftRecord)&&
                !mapRelated.containsKey(synchronizeData.getTableName()+";"+synchronizeData.getRefID())) {
                mapRelated.put(synchronizeData.getTableName()+";"+synchronizeData.getRefID(),synchronizeData);
            }
        }

        // HashMap order is unspecified, so parents are queued in no particular order relative to
        // the input list.
        for (Map.Entry<String, SynchronizeData> record : mapRelated.entrySet()) {
            SynchronizeData item = record.getValue();
            // DinningTableReference is tried against Booking first; if no Booking matches, the Order branch below is tried.
            if (item.getTableName().equals(SynchronizeController.BookingDetail) ||
                    item.getTableName().equals(SynchronizeController.DinningTableReference)) {
                // Only the first matching row is queued, and single quotes in refID are doubled so
                // that it stays one SQL literal.
                List<BookingBase> list = BookingDB.getInstance().getAll("SELECT * FROM [Booking] where BookingID = '"+item.getRefID().replace("'", "''")+"'");
                // If no Booking row exists, the later branches are checked.
                if (list != null && list.size() > 0) {
                    queueSync(SynchronizeController.Booking,list.get(0),item.getRefID());
                    continue;
                }
            }
            if (item.getTableName().equals(SynchronizeController.OrderDetail) ||
                    item.getTableName().equals(SynchronizeController.DinningTableReference)) {
                // The continue runs whether or not an Order is found, so an OrderDetail or
                // DinningTableReference record never reaches the branches below.
                List<OrderBase> list = OrderDB.getInstance().getAll("SELECT * FROM [Order] where OrderID = '"+item.getRefID().replace("'", "''")+"'");
                if (list != null && list.size() > 0) {
                    queueSync(SynchronizeController.Order,list.get(0),item.getRefID());
                }
                continue;
            }
            if (item.getTableName().equals(SynchronizeController.SAInvoiceDetail) ||
                    item.getTableName().equals(SynchronizeController.SAInvoicePayment) ||
                    item.getTableName().equals(SynchronizeController.SAInvoiceCoupon)) {
                // SAInvoice, CAReceipt and BADeposit are looked up by their RefID column, while
                // Booking, Order, ShiftRecord and SelfOrderMaster use their own ID columns.
                List<SAInvoiceBase> list = SAInvoiceDB.getInstance().getAll("SELECT * FROM [SAInvoice] where RefID = '"+item.getRefID().replace("'", "''")+"'");
                if (list != null && list.size() > 0) {
                    queueSync(SynchronizeController.SAInvoice,list.get(0),item.getRefID());
                }

                continue;
            }
            // Each of these single-table branches ends with continue, so a record is handled by at
            // most one of them.
            if (item.getTableName().equals(SynchronizeController.CAReceiptDetail)) {
                List<CAReceiptBase> list = CAReceiptDB.getInstance().getAll("SELECT * FROM [CAReceipt] where RefID = '"+item.getRefID().replace("'", "''")+"'");
                if (list != null && list.size() > 0) {
                    queueSync(SynchronizeController.CAReceipt,list.get(0),item.getRefID());
                }
                continue;
            }
            if (item.getTableName().equals(SynchronizeController.BADepositDetail)) {
                List<BADepositBase> list = BADepositDB.getInstance().getAll("SELECT * FROM [BADeposit] where RefID = '"+item.getRefID().replace("'", "''")+"'");
                if (list != null && list.size() > 0) {
                    queueSync(SynchronizeController.BADeposit,list.get(0),item.getRefID());
                }
                continue;
            }
            if (item.getTableName().equals(SynchronizeController.ShiftRecordDetail)) {
                List<ShiftRecordBase> list = ShiftRecordDB.getInstance().getAll("SELECT * FROM [ShiftRecord] where ShiftRecordID = '"+item.getRefID().replace("'", "''")+"'");
                if (list != null && list.size() > 0) {
                    queueSync(SynchronizeController.ShiftRecord,list.get(0),item.getRefID());
                }
                continue;
            }
            if (item.getTableName().equals(SynchronizeController.OrderDetail)) {
                List<OrderBase> list = OrderDB.getInstance().getAll("SELECT * FROM [Order] where OrderID = '"+item.getRefID().replace("'", "''")+"'");
                if (list != null && list.size() > 0) {
                    queueSync(SynchronizeController.Order,list.get(0),item.getRefID());
                }
                continue;
            }
            // SelfOrderDetail is the last branch; a table name that matches none of the branches
            // queues nothing.
            if (item.getTableName().equals(SynchronizeController.SelfOrderDetail)) {
                List<SelfOrderMasterBase> list = SelfOrderMasterDB.getInstance().getAll("SELECT * FROM [SelfOrderMaster] where MasterID = '"+item.getRefID().replace("'", "''")+"'");
                if (list != null && list.size() > 0) {
                    queueSync(SynchronizeController.SelfOrderMaster,list.get(0),item.getRefID());
                }
            }
        }
    }

    @Override
    public Class<SynchronizeData> getClassType() {
        return SynchronizeData.class;
    }

    @Override
    public Class<SynchronizeData[]> getClassTypeList() {
        return SynchronizeData[].class;
    }
}
