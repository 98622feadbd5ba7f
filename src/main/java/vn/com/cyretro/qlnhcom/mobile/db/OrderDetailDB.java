/*
 * Stores order lines in the OrderDetail table and builds the sync records queued for upload. For a
 * canceled line, insertOrUpdateToSyncData queues an OrderDetailSync copy filled with the parent
 * order's number and employee, the current user as canceller, and the cached branch ID. For any
 * other line, it first resets the print-check flag through updatePrintCheckStatus and then
 * serializes the line itself. Each insert stamps the current time as the created date before the
 * parent class writes it.
 */
package vn.com.cyretro.qlnhcom.mobile.db;

import android.content.ContentValues;

import androidx.annotation.Keep;

import java.util.Date;
import java.util.List;

import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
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
import vn.com.cyretro.qlnhcom.printer.PrintCommon;
import vn.com.cyretro.qlnhcom.sync.entites.SynchronizeData;
import vn.com.cyretro.qlnhcom.sync.enums.EnumSyncAction;

/**
 * Luu tru thong tin chi tiet don hang
 *
 */
public class OrderDetailDB extends AbstractDao<OrderDetailBase> {
    private static OrderDetailDB instance;

    @Keep
    public static OrderDetailDB getInstance() {
        if (instance == null) instance = new OrderDetailDB();

        return instance;
    }

    private OrderDetailDB() {
        TB_Name = "OrderDetail";
        updateClauseStragory = null;
        deleteClauseStragory = new ClauseStragory<OrderDetailBase>() {
            @Override
            public String getClause(OrderDetailBase entity) {
                // Deletes match a single row by OrderDetailID.
                return "OrderDetailID='" + entity.getOrderDetailID() + "'";
            }
        };
    }

    @Override
    protected ContentValues createContent(OrderDetailBase orderDetail) {
        ContentValues values = null;
        try {
            // Dates become "yyyy-MM-dd HH:mm:ss" text; a failure prints the trace and yields null
            // values.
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
        // Derives the table name by dropping the last four characters of the class name, e.g.
        // OrderDetailBase (15 chars) becomes OrderDetail (11 chars).
        tableName = tableName.substring(0, tableName.length() - 4);
        boolean needToUpload = checkIsNeedToUpload(tableName);
        // When the table is not marked for upload, or the entity has no primary key, no record is
        // queued and true is returned.
        if (needToUpload) {
            String primaryKeyValue = getPrimaryKeyOfObject(entity);
            String refKeyValue = getRefKeyOfObject(entity);
            if (primaryKeyValue != null) {
                SynchronizeData synchronizeData = new SynchronizeData();
                synchronizeData.setAction(action.getValue());
                synchronizeData.setTableName(tableName);
                // A canceled line is sent as an OrderDetailSync so the server also gets the order
                // and the cancelling employee.
                if (entity.getOrderDetailStatus() == OrderDetailStatus.CANCELED.getValue()) {
                    OrderDetailSync orderDetailSync = new OrderDetailSync();
                    try {
                        EntityMapper.copyProperties(orderDetailSync, entity);
                        // Only four order columns are loaded. Single quotes in the ID are doubled
                        // so the string literal stays well formed.
                        List<OrderBase> orderBases = OrderDB.getInstance().getAll("SELECT OrderID,OrderNo,EmployeeName,EmployeeID FROM [Order] where OrderID = '" + String.valueOf(entity.getOrderID()).replace("'", "''") + "'");
                        // If the order is not found, the order fields and canceller fields stay as
                        // copied from the line. Any exception in this block is ignored and the
                        // partly filled record is still queued.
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
                    // The branch ID is set outside the try, so it is present even when the order
                    // lookup failed.
                    orderDetailSync.setBranchID(CukcukCache.getInstance().getString("Cache_BranchID"));
                    synchronizeData.setData(GsonHelper.getGson().toJson(orderDetailSync));
                } else {
                    //set lai gia tri in hang
                    updatePrintCheckStatus(entity);
                    // Non-canceled lines are serialized with the exclude-sync Gson, after the
                    // print-check flag has been reset.
                    synchronizeData.setData(GsonHelper.getExcludeSyncGson().toJson(entity));
                }
                synchronizeData.setObjectID(primaryKeyValue);
                // Each call generates a fresh synchronize ID, so every save queues a separate
                // record rather than replacing an earlier one.
                synchronizeData.setSynchronizeID(MISACommon.generateUuid());
                synchronizeData.setRefID(refKeyValue);
                // The method's result is the result of writing the queue record.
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

    /**
     * Sets the print-check flag from device and permission settings. If multi-serve dish is on for
     * the device and allowed, the flag becomes false when print-order selection is on and true
     * when it is off. Otherwise, selection on gives true. With selection off, a flag that is
     * already true becomes false unless isSetPrintCheckOrderStatusTrue holds. A false flag is left
     * as is. Example: multi-serve on device but not allowed, selection off, flag true, marker
     * false → flag becomes false.
     */
    public void updatePrintCheckStatus(OrderDetailBase entity) {
        boolean isMultiServeDishOnDevice = PermissionManager.getInstance().isMultiServeDishOnDevice();
        boolean isSelectPrintOrder = MISACommon.isSelectPrintOrder();
        boolean isPrintEnabled = PrintCommon.isPrintEnabled();
        boolean isAllowMultiServeDish = PermissionManager.getInstance().isAllowMultiServeDish();
        if (isMultiServeDishOnDevice) {
            if (isAllowMultiServeDish) {
                if (isSelectPrintOrder) {
                    if (isPrintEnabled) {
                        entity.setPrintCheckOrderStatus(false);
                    } else {
                        entity.setPrintCheckOrderStatus(false);
                    }
                } else {
                    entity.setPrintCheckOrderStatus(true);
                }
            } else {
                if (isSelectPrintOrder) {
                    entity.setPrintCheckOrderStatus(true);
                } else if (entity.isPrintCheckOrderStatus()) {
                    if (!entity.isSetPrintCheckOrderStatusTrue()) {
                        entity.setPrintCheckOrderStatus(false);
                    }
                }
            }

        } else {
            // Same rule as the branch without multi-serve permission, but the selection setting is
            // read again here instead of using the local value.
            if (MISACommon.isSelectPrintOrder()) {
                entity.setPrintCheckOrderStatus(true);
            } else if (entity.isPrintCheckOrderStatus()) {
                if (!entity.isSetPrintCheckOrderStatusTrue()) {
                    entity.setPrintCheckOrderStatus(false);
                }
            }
        }
    }
}
