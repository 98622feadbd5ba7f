/*
 * A second store over the same OrderDetail table, used for kitchen writes. It shares the delete
 * clause, date format and canceled-line sync record with OrderDetailDB. It differs in two ways:
 * other lines are serialized with the plain Gson and their print-check flag is not reset. Its
 * saveData(entity, saveToSync) override also sets the print status around the local write. Inserts
 * stamp the current time as the created date.
 */
package vn.com.cyretro.qlnhcom.mobile.db;

import android.content.ContentValues;

import androidx.annotation.Keep;

import java.util.Date;
import java.util.List;

import libraries.sqlite.SQLiteUtils;
import libraries.sqlite.entities.EnumEditMode;

import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.database.ClauseStragory;
import vn.com.cyretro.qlnhcom.database.MSDBManager;
import vn.com.cyretro.qlnhcom.enums.OrderDetailStatus;
import vn.com.cyretro.qlnhcom.mobile.common.EntityMapper;
import vn.com.cyretro.qlnhcom.mobile.common.MobileCommonUtils;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.OrderBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.OrderDetailBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.OrderDetailSync;
import vn.com.cyretro.qlnhcom.mobile.interfaces.IParserDateString;
import vn.com.cyretro.qlnhcom.object.service.CommonParam;
import vn.com.cyretro.qlnhcom.sync.entites.SynchronizeData;
import vn.com.cyretro.qlnhcom.sync.enums.EnumSyncAction;

/**
 * lưu thông tin của bếp
 *
 */
public class OrderDetailForKitchenDB extends AbstractDao<OrderDetailBase> {
    private static OrderDetailForKitchenDB instance;

    @Keep
    public static OrderDetailForKitchenDB getInstance() {
        if (instance == null)
            instance = new OrderDetailForKitchenDB();
        return instance;
    }

    private OrderDetailForKitchenDB() {
        // Same table as OrderDetailDB, so rows written here are the same order lines.
        TB_Name = "OrderDetail";
        updateClauseStragory = null;
        deleteClauseStragory = new ClauseStragory<OrderDetailBase>() {
            @Override
            public String getClause(OrderDetailBase entity) {
                // Deletes match one row by OrderDetailID.
                return "OrderDetailID='" + entity.getOrderDetailID() + "'";
            }
        };
    }

    @Override
    protected ContentValues createContent(OrderDetailBase orderDetail) {
        ContentValues values = null;
        try {
            // Dates become "yyyy-MM-dd HH:mm:ss" text; on failure the trace is printed and null is
            // returned.
            values = genericContentValues(orderDetail, new IParserDateString() {

                @Override
                public String parserStringToDateTime(Date date) {
                    return DateTimeUtils.formatDate(date, "yyyy-MM-dd HH:mm:ss");
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return values;
    }

    @Override
    public boolean saveData(OrderDetailBase orderDetail) {
        return super.saveData(orderDetail);
    }

    @Override
    public boolean insertOrUpdateToSyncData(OrderDetailBase entity, EnumSyncAction action) {
        boolean result;
        String tableName = entity.getClass().getSimpleName();
        // Xử lý tên table: bỏ 4 ký tự cuối của tên lớp (đuôi "Base") để lấy tên table
        tableName = tableName.substring(0, tableName.length() - 4);
        // When upload is not needed, or the primary key is null, nothing is queued and the result
        // is true.
        boolean needToUpload = checkIsNeedToUpload(tableName);
        if (needToUpload) {
            String primaryKeyValue = getPrimaryKeyOfObject(entity);
            String refKeyValue = getRefKeyOfObject(entity);
            if (primaryKeyValue != null) {
                SynchronizeData synchronizeData = new SynchronizeData();
                synchronizeData.setAction(action.getValue());
                synchronizeData.setTableName(tableName);
                // Canceled lines get the enriched OrderDetailSync copy, as in OrderDetailDB.
                if (entity.getOrderDetailStatus() == OrderDetailStatus.CANCELED.getValue()) {
                    OrderDetailSync orderDetailSync = new OrderDetailSync();
                    try {
                        EntityMapper.copyProperties(orderDetailSync, entity);
                        // Single quotes in the order ID are doubled to keep the SQL literal well
                        // formed.
                        List<OrderBase> orderBases = OrderDB.getInstance().getAll("SELECT OrderID,OrderNo,EmployeeName,EmployeeID FROM [Order] where OrderID = '" + String.valueOf(entity.getOrderID()).replace("'", "''") + "'");
                        if (orderBases != null && orderBases.size() > 0) {
                            OrderBase orderBase = orderBases.get(0);
                            orderDetailSync.setOrderNo(orderBase.getOrderNo());
                            orderDetailSync.setEmployeeID(orderBase.getEmployeeID());
                            orderDetailSync.setEmployeeName(orderBase.getEmployeeName());
                            // Thong tin nhan vien huy mon
                            CommonParam commonParam = MobileCommonUtils.getCommonParam();
                            orderDetailSync.setCancelEmployeeID(commonParam.getUserID());
                            orderDetailSync.setCancelEmployeeName(commonParam.getFullName());
                        }
                    } catch (Exception es) {
                    }
                    // Set outside the try, so the branch ID is present even if the lookup failed.
                    orderDetailSync.setBranchID(CukcukCache.getInstance().getString("Cache_BranchID"));
                    synchronizeData.setData(GsonHelper.getGson().toJson(orderDetailSync));
                } else {
                    // Plain Gson with no print-check adjustment, unlike OrderDetailDB, which
                    // resets the flag and uses the exclude-sync Gson.
                    synchronizeData.setData(GsonHelper.getGson().toJson(entity));
                }
                synchronizeData.setObjectID(primaryKeyValue);
                // A fresh synchronize ID per call, so repeated saves queue separate records.
                synchronizeData.setSynchronizeID(MISACommon.generateUuid());
                synchronizeData.setRefID(refKeyValue);
                result = SynchronizeDataDB.getInstance().insertSync(synchronizeData);
            } else {
                result = true;
            }
        } else {
            result = true;
        }
        return result;
    }

    @Override
    public boolean queryInsert(MSDBManager msDBManager, OrderDetailBase entity, boolean queryUpdate) {
        // Cap nhat thoi gian tao
        entity.setCreatedDate(new Date());
        return super.queryInsert(msDBManager, entity, queryUpdate);
    }

    @Override
    public Class<OrderDetailBase> getClassType() {
        return OrderDetailBase.class;
    }

    @Override
    public Class<OrderDetailBase[]> getClassTypeList() {
        return OrderDetailBase[].class;
    }

    @Override
    protected boolean saveData(OrderDetailBase entity, boolean saveToSync) {
        boolean keepPrint = MISACommon.isSelectPrintOrder();
        boolean result = false;
        try {
            int editMode = SQLiteUtils.getEditModeOfObject(entity);
            // Properties are updated using the entity's edit mode before the print status is set
            // and the row is written.
            updatePropertyManager(entity, saveToSync, EnumEditMode.getEditMode(editMode));
            entity.setPrintStatus(!keepPrint);
            boolean isSaved = idal.saveData(entity);
            // When syncing after a successful local save, the result of the sync write is
            // returned.
            if (saveToSync && isSaved) {
                entity.setPrintStatus(keepPrint);
                switch (EnumEditMode.getEditMode(editMode)) {
                    case DELETE:
                        // Tạo mới Sync object rồi đẩy lên server
                        return deleteToSyncData(entity);
                    case INSERT:
                        // Tạo mới Sync object rồi đẩy lên server
                        return insertOrUpdateToSyncData(entity, EnumSyncAction.INSERT);
                    case UPDATE:
                        // Tạo mới Sync object rồi đẩy lên server
                        return insertOrUpdateToSyncData(entity, EnumSyncAction.UPDATE);
                    // Edit modes other than DELETE, INSERT and UPDATE queue nothing and return the
                    // local save result.
                    default:
                        break;
                }
            }
            result = isSaved;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }
}
