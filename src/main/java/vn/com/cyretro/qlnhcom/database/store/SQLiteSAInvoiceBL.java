package vn.com.cyretro.qlnhcom.database.store;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import libraries.sqlite.IDAL;

import org.apache.commons.lang3.builder.CompareToBuilder;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.business.AddOrderBusiness;
import vn.com.cyretro.qlnhcom.business.PaymentBusiness;
import vn.com.cyretro.qlnhcom.business.KitchenSendBusiness;
import vn.com.cyretro.qlnhcom.business.WeighItemFactory;
import vn.com.cyretro.qlnhcom.business.OrderDetailUtils;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.MISAClonator;
import vn.com.cyretro.qlnhcom.common.PreciseNumber;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.common.OrderConverter;
import vn.com.cyretro.qlnhcom.common.ToastUtils;
import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.controller.AppController;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.MSDBManager;
import vn.com.cyretro.qlnhcom.enums.KitchenOrderStatus;
import vn.com.cyretro.qlnhcom.enums.OrderDetailStatus;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.OrderStatus;
import vn.com.cyretro.qlnhcom.enums.OrderType;
import vn.com.cyretro.qlnhcom.enums.InventoryItemType;
import vn.com.cyretro.qlnhcom.enums.PaymentButtonAction;
import vn.com.cyretro.qlnhcom.enums.InvoicePaymentStatus;
import vn.com.cyretro.qlnhcom.enums.InvoicePaymentType;
import vn.com.cyretro.qlnhcom.enums.CashTransactionType;
import vn.com.cyretro.qlnhcom.enums.RefDetailType;
import vn.com.cyretro.qlnhcom.eventsourcing.entities.EnumEventType;
import vn.com.cyretro.qlnhcom.eventsourcing.event.factory.EventOrderBuilder;
import vn.com.cyretro.qlnhcom.eventsourcing.event.factory.EventSAInvoiceBuilder;
import vn.com.cyretro.qlnhcom.fragment.printorder.OrderDetailPrintData;
import vn.com.cyretro.qlnhcom.mobile.common.CommonBussiness;
import vn.com.cyretro.qlnhcom.mobile.common.MobileCommonUtils;
import vn.com.cyretro.qlnhcom.mobile.common.EntityMapper;
import vn.com.cyretro.qlnhcom.mobile.db.CancelInvoiceReasonDB;
import vn.com.cyretro.qlnhcom.mobile.db.CancelReasonDB;
import vn.com.cyretro.qlnhcom.mobile.db.CommonPickListDB;
import vn.com.cyretro.qlnhcom.mobile.db.DinningTableReferenceDB;
import vn.com.cyretro.qlnhcom.mobile.db.OrderDB;
import vn.com.cyretro.qlnhcom.mobile.db.OrderDetailDB;
import vn.com.cyretro.qlnhcom.mobile.db.ReasonDB;
import vn.com.cyretro.qlnhcom.mobile.db.ReprintHistoryDB;
import vn.com.cyretro.qlnhcom.mobile.db.SAInvoiceCouponDB;
import vn.com.cyretro.qlnhcom.mobile.db.SAInvoiceDB;
import vn.com.cyretro.qlnhcom.mobile.db.SAInvoiceDetailDB;
import vn.com.cyretro.qlnhcom.mobile.db.SAInvoiceExtensionDB;
import vn.com.cyretro.qlnhcom.mobile.db.SAInvoicePaymentDB;
import vn.com.cyretro.qlnhcom.mobile.db.SAInvoiceTemporaryDB;
import vn.com.cyretro.qlnhcom.mobile.db.SAVATInfoDB;
import vn.com.cyretro.qlnhcom.mobile.db.ShiftRecordByCurrencyDB;
import vn.com.cyretro.qlnhcom.mobile.db.ShiftRecordDB;
import vn.com.cyretro.qlnhcom.mobile.db.ShiftRecordDetailDB;
import vn.com.cyretro.qlnhcom.mobile.db.VoucherCardDB;
import vn.com.cyretro.qlnhcom.mobile.db.VoucherCardDetailDB;
import vn.com.cyretro.qlnhcom.mobile.entities.DetailRevenueByArea;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.AutoIDBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.CancelInvoiceReasonBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.CancelReasonBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.CommonPickListBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.DinningTableReferenceBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.OrderBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.OrderDetailBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.ReasonBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.SAInvoiceBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.SAInvoiceCouponBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.SAInvoiceDetailBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.SAInvoiceExtensionBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.SAInvoicePaymentBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.SAInvoiceTemporaryBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.SAVATInfoBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.ShiftRecordBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.ShiftRecordByCurrencyBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.ShiftRecordDetailBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.VoucherCardBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.VoucherCardDetailBase;
import vn.com.cyretro.qlnhcom.module.paymentparticular.model.PaymentParticularWrapper;
import vn.com.cyretro.qlnhcom.module.splitorder.business.SplitBusinessCommon;
import vn.com.cyretro.qlnhcom.object.CancelInvoiceReason;
import vn.com.cyretro.qlnhcom.object.CancelReason;
import vn.com.cyretro.qlnhcom.object.Card;
import vn.com.cyretro.qlnhcom.object.Cashier;
import vn.com.cyretro.qlnhcom.object.CommonPickList;
import vn.com.cyretro.qlnhcom.object.DeliveryPartnerAmountByShiftRecord;
import vn.com.cyretro.qlnhcom.object.DetailCardRevenue;
import vn.com.cyretro.qlnhcom.object.DetailRevenueSale;
import vn.com.cyretro.qlnhcom.object.DinningTableReference;
import vn.com.cyretro.qlnhcom.object.Employee;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.PaymentParticularData;
import vn.com.cyretro.qlnhcom.object.Reason;
import vn.com.cyretro.qlnhcom.object.ReportShiftDetail;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnhcom.object.SAInvoiceData;
import vn.com.cyretro.qlnhcom.object.SAInvoiceDetail;
import vn.com.cyretro.qlnhcom.object.SAInvoiceDetailTemp;
import vn.com.cyretro.qlnhcom.object.SAInvoiceExtension;
import vn.com.cyretro.qlnhcom.object.SAInvoicePayment;
import vn.com.cyretro.qlnhcom.object.SAInvoiceResult;
import vn.com.cyretro.qlnhcom.object.SAInvoiceTemporary;
import vn.com.cyretro.qlnhcom.object.SaveOrderDetailResult;
import vn.com.cyretro.qlnhcom.object.Shift;
import vn.com.cyretro.qlnhcom.object.ShiftRecord;
import vn.com.cyretro.qlnhcom.object.ShiftRecordByCurrency;
import vn.com.cyretro.qlnhcom.object.ShiftRecordDetail;
import vn.com.cyretro.qlnhcom.object.ShiftRecordExtension;
import vn.com.cyretro.qlnhcom.object.VATSAInvoice;
import vn.com.cyretro.qlnhcom.object.Voucher;
import vn.com.cyretro.qlnhcom.object.VoucherCard;
import vn.com.cyretro.qlnhcom.object.VoucherCardDetail;
import vn.com.cyretro.qlnhcom.object.WeighItem;
import vn.com.cyretro.qlnhcom.sync.SAInvoiceDataBusiness;
import vn.com.cyretro.qlnhcom.sync.entites.UserInfo;
import vn.com.cyretro.qlnhcom.sync.syncdatacreator.IDataDetailEndpoint;
import vn.com.cyretro.qlnhcom.sync.syncdatacreator.SyncDataCreator;

/**
 * Lazily created singleton; every business method works through the one DAO captured at
 * construction.
 */
public class SQLiteSAInvoiceBL {
    /**
     * Created on the first getInstance call and shared by all later callers.
     */
    private static SQLiteSAInvoiceBL INSTANCE;
    /**
     * Runs the named procedures for every read in this class and the few direct non-query calls;
     * fetched once from MyApplication and never replaced.
     */
    private final IDAL baseDao;

    private SQLiteSAInvoiceBL() {
        // Called only for its side effect: the MSDBManager singleton is obtained before the DAO is
        // read, and the returned value is discarded.
        MSDBManager.getSingleton();
        baseDao = MyApplication.getInstance().getDao();
    }

    // Escapes single quotes for values concatenated into SQL text
    private static String escapeSqlValue(String value) {
        // Null passes through unchanged; otherwise each single quote is doubled, so O'Brien
        // becomes O''Brien and stays one literal inside the quoted WHERE clause.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Cancels a saved invoice and its order in sequence, each step running only if the previous
     * write succeeded: the invoice header is saved as CANCELLED and queued for sync, its
     * provisional-receipt copies are deleted, then the linked order is marked CANCELED, its
     * still-open details are sent to the kitchen as cancelled, and order and invoice cancel events
     * are published. It opens no transaction itself; cancelSAInvoiceWithTransaction supplies one.
     * Exceptions from the reads propagate to that caller.
     */
    private boolean cancelSAInvoice(SAInvoice saInvoice) throws Exception {
        saInvoice.setEditMode(EditMode.EDIT.getValue());
        // When the cached user name is empty the invoice keeps whatever CancelBy it already
        // carried.
        String cancelBy = MISACommon.getCachedUserFullName();
        if (!MISACommon.isNullOrEmpty(cancelBy)) {
            saInvoice.setCancelBy(cancelBy);
        }
        saInvoice.setEPaymentStatus(InvoicePaymentStatus.CANCELLED);
        SAInvoiceBase saInvoiceBase = new SAInvoiceBase();
        EntityMapper.copyProperties(saInvoiceBase, saInvoice);
        // Only the base copy loses its cancel type; the caller's SAInvoice still holds its own
        // value for the events published below.
        saInvoiceBase.setCancelType(null);
        boolean isSuccess = SAInvoiceDB.getInstance().saveData(saInvoiceBase);
        if (isSuccess) {
            // Queued straight after the header save with null detail, payment and coupon lists, so
            // this sync entry carries the invoice header alone.
            SAInvoiceDataBusiness.insertSAInvoiceDataToSyncQueue(SAInvoiceDataBusiness.createSAInvoiceDataSyncData(saInvoiceBase, null, null, null));
            // With no provisional-receipt copies stored, isSuccess keeps the result of the header
            // save.
            List<SAInvoiceTemporary> lstTemporary = getSAInvoiceTemporaryByRefID(saInvoice.getRefID());
            if (lstTemporary != null && !lstTemporary.isEmpty()) {
                List<SAInvoiceTemporaryBase> temporaryBases = new ArrayList<>();
                for (SAInvoiceTemporary temporary : lstTemporary) {
                    temporary.setEditMode(EditMode.DELETE.getValue());
                    SAInvoiceTemporaryBase base = new SAInvoiceTemporaryBase();
                    EntityMapper.copyProperties(base, temporary);
                    temporaryBases.add(base);
                }
                isSuccess = SAInvoiceTemporaryDB.getInstance().saveData(temporaryBases);
            }
        }
        // If the order cannot be found the method still returns the earlier result and no order,
        // kitchen or event work happens.
        if (isSuccess) {
            Order order = SQLiteOrderBL.getInstance().getOrderByOrderID(saInvoice.getOrderID());
            if (order != null) {
                order.setEOrderStatus(OrderStatus.CANCELED);
                order.setEditMode(EditMode.EDIT.getValue());
                OrderBase orderBase = new OrderBase();
                EntityMapper.copyProperties(orderBase, order);
                List<OrderBase> lstOrderBase = new ArrayList<>();
                lstOrderBase.add(orderBase);
                isSuccess = OrderDB.getInstance().saveData(lstOrderBase, false);
                if (isSuccess) {
                    // The order sync entry is built with the no-argument withDetailList(), unlike
                    // the edit paths that pass explicit saved and deleted detail lists.
                    new SyncDataCreator.SyncDataBuilder().setSyncGroupName("OrderData").set(orderBase).withDetailList()
                            .build().insertNow();
                    // Kitchen cancellation runs in its own try: a failure here is logged and
                    // changes neither isSuccess nor the surrounding transaction.
                    try {
                        List<OrderDetail> lstOrderDetail = SQLiteOrderBL.getInstance()
                                .getOrderDetailByOrderID(order.getOrderID());
                        List<OrderDetail> lstOrderDetailCancel = new ArrayList<>();
                        for (OrderDetail orderDetail : lstOrderDetail) {
                            // Details already CANCELED are skipped, so only the newly cancelled
                            // lines reach the kitchen; with three lines of which one was already
                            // cancelled, two are sent.
                            if (orderDetail.getEOrderDetailStatus() != OrderDetailStatus.CANCELED) {
                                orderDetail.setEOrderDetailStatus(OrderDetailStatus.CANCELED);
                                lstOrderDetailCancel.add(orderDetail);
                            }
                        }
                        if (!lstOrderDetailCancel.isEmpty()) {
                            KitchenSendBusiness.saveOrderKitchenDates(order, lstOrderDetailCancel, KitchenOrderStatus.CANCELED);
                        }
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                    // Both events are published only after the order row was saved; an order save
                    // failure leaves the invoice cancelled but no events sent.
                    EventOrderBuilder.newInstance().setOrder(order).withSAInvoiceReference(saInvoice)
                            .withEventType(EnumEventType.EnumOrderEventType.SAInvoice_Cancel_Remove).withEmployee(AppController.employee).publish();
                    EventSAInvoiceBuilder.create().setInvoiceFromEntity(saInvoice).setOrder(order)
                            .setOrderEventType(EnumEventType.EnumOrderEventType.Cancel_Remove).setEmployee(AppController.employee).send2();
                }
            }
        }
        return isSuccess;
    }

    /**
     * Reports whether the branch's pick list of type "1" already holds an entry with this name.
     * Any exception is logged and reported as false, so saveDeliveryMan then goes on to insert the
     * name.
     */
    private boolean checkExitCommonPickList(String name) {
        List<String> lsParam = new ArrayList<>();
        try {
            lsParam.add(MISACommon.getCachedBranchId());
            lsParam.add("1");
            lsParam.add(name);
            List<CommonPickList> lstCommonPickList = baseDao.excuteDataTable("dbo.Proc_CheckExitCommonPickList", lsParam, CommonPickList.class);
            // A null or empty result both mean the name is not present.
            return lstCommonPickList != null && !lstCommonPickList.isEmpty();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return false;
    }

    /**
     * Marks the stored payments of the invoice for deletion before new payments are saved, keeping
     * voucher, membership and online-order payments. With a cash payment and a voucher payment
     * stored, only the cash row is deleted. Exceptions from the read propagate to saveSAInvoice,
     * whose transaction then rolls back.
     */
    private void checkOldInvoicePaymentToDelete(String refID) throws Exception {
        List<SAInvoicePayment> lstPayment = getInstance().getSAInvoicePaymentByRefID(refID);
        if (lstPayment != null && !lstPayment.isEmpty()) {
            List<SAInvoicePaymentBase> lstPaymentBase = new ArrayList<>();
            for (SAInvoicePayment payment : lstPayment) {
                if (payment.getEPaymentType() != InvoicePaymentType.VOUCHER && payment.getEPaymentType() != InvoicePaymentType.MEMBERSHIP
                        && !payment.isPaymentOrderOnline()) {
                    SAInvoicePaymentBase paymentBase = new SAInvoicePaymentBase();
                    EntityMapper.copyProperties(paymentBase, payment);
                    paymentBase.setEditMode(EditMode.DELETE.getValue());
                    lstPaymentBase.add(paymentBase);
                }
            }
            // No write is issued when every stored payment is of a kept type.
            if (!lstPaymentBase.isEmpty()) {
                SAInvoicePaymentDB.getInstance().saveData(lstPaymentBase);
            }
        }
    }

    /**
     * Fills the caller's list rather than writing: each stored EXPRESS_CASH detail of the invoice
     * is appended marked DELETE, and the caller's later detail save removes them together with the
     * user's own deletions. Other details are copied but discarded.
     */
    private void deleteExpressCashOfInvoice(String refID, List<SAInvoiceDetailBase> lstDetail) throws Exception {
        List<SAInvoiceDetail> lstSaInvoiceDetail = getSAInvoiceDetailByRefID(refID);
        if (lstSaInvoiceDetail != null && !lstSaInvoiceDetail.isEmpty()) {
            for (SAInvoiceDetail detail : lstSaInvoiceDetail) {
                SAInvoiceDetailBase saInvoiceDetailBase = new SAInvoiceDetailBase();
                EntityMapper.copyProperties(saInvoiceDetailBase, detail);
                if (detail.getERefDetailType() == RefDetailType.EXPRESS_CASH) {
                    saInvoiceDetailBase.setEditMode(EditMode.DELETE.getValue());
                    lstDetail.add(saInvoiceDetailBase);
                }
            }
        }
    }

    /**
     * Replaces a coupon only when it really changed: the stored coupon rows for the RefID are read
     * with a literal SQL string, and all of them are deleted when the first one's ID differs from
     * the new coupon's ID. With the same ID stored, nothing is deleted and the later save updates
     * that row. Errors are logged and never stop the invoice save.
     */
    private void deleteSAInvoiceCouponOldIfExist(SAInvoice saInvoice, SAInvoiceCoupon coupon) {
        try {
            List<SAInvoiceCouponBase> lstSaInvoiceCouponOld = SAInvoiceCouponDB.getInstance()
                    .getAll("SELECT SAInvoiceCouponID, RefID FROM " + SAInvoiceCouponDB.getInstance().getTB_Name()
                            + " WHERE RefID = '" + escapeSqlValue(saInvoice.getRefID()) + "'");
            if (lstSaInvoiceCouponOld != null && !lstSaInvoiceCouponOld.isEmpty()
                    && !TextUtils.equals(lstSaInvoiceCouponOld.get(0).getSAInvoiceCouponID(), coupon.getSAInvoiceCouponID())) {
                SAInvoiceCouponDB.getInstance().delete(lstSaInvoiceCouponOld);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Removes the stored VAT info of the invoice so saveSAVATInfo can insert a fresh one; no
     * stored row means nothing to do, and failures are only logged.
     */
    private void deleteSAVATInfoOldIfExist(String refId) {
        try {
            VATSAInvoice vatSAInvoiceData = getInstance().getVatInvoiceByRefId(refId);
            if (vatSAInvoiceData != null) {
                SAVATInfoBase vatOld = new SAVATInfoBase();
                EntityMapper.copyProperties(vatOld, vatSAInvoiceData);
                SAVATInfoDB.getInstance().delete(vatOld);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Deletes every provisional-receipt copy of the invoice by marking each DELETE and saving them
     * in one call; exceptions propagate to the caller's transaction.
     */
    private void deleteTemporaryOfInvoice(String refId) throws Exception {
        List<SAInvoiceTemporary> lstTemporary = getSAInvoiceTemporaryByRefID(refId);
        if (lstTemporary != null && !lstTemporary.isEmpty()) {
            List<SAInvoiceTemporaryBase> temporaryBases = new ArrayList<>();
            for (SAInvoiceTemporary temporary : lstTemporary) {
                temporary.setEditMode(EditMode.DELETE.getValue());
                SAInvoiceTemporaryBase base = new SAInvoiceTemporaryBase();
                EntityMapper.copyProperties(base, temporary);
                temporaryBases.add(base);
            }
            SAInvoiceTemporaryDB.getInstance().saveData(temporaryBases);
        }
    }

    @Keep
    public static SQLiteSAInvoiceBL getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new SQLiteSAInvoiceBL();
        }
        return INSTANCE;
    }

    private List<SAInvoiceTemporary> getSAInvoiceTemporaryByRefID(String refID) throws Exception {
        List<String> lstParam = new ArrayList<>();
        lstParam.add(refID);
        return baseDao.excuteDataTable("dbo.Proc_GetSAInvoiceTemporaryByRefID", lstParam, SAInvoiceTemporary.class);
    }

    /**
     * Returns how many provisional-receipt copies the invoice already has, read as a scalar; a
     * null scalar counts as 0. The next copy is numbered this value plus one, so with two stored
     * copies the new one gets 3.
     */
    private int getSAInvoiceTemporaryTimes(String refID) throws Exception {
        List<String> lstParam = new ArrayList<>();
        lstParam.add(refID);
        Object scManagerTemp = baseDao.excuteScalar("dbo.Proc_GetSAInvoiceTemporaryTimes", lstParam, null);
        if (scManagerTemp != null) {
            return (int) scManagerTemp;
        }
        return 0;
    }

    /**
     * Adds the delivery person's name to the branch pick list the first time it is used. It does
     * nothing for non-delivery orders, an empty name, or a name already stored; otherwise it
     * builds a type 1 entry stamped with the current user and date and saves it through
     * saveCommonPickList, which runs its own transaction.
     */
    private void saveDeliveryMan(SAInvoice saInvoice) {
        if (saInvoice.getEOrderType() != OrderType.DELIVERY)
            return;
        if (TextUtils.isEmpty(saInvoice.getDeliveryEmployeeName()))
            return;
        if (checkExitCommonPickList(saInvoice.getDeliveryEmployeeName()))
            return;
        CommonPickList commonPickList = new CommonPickList();
        commonPickList.setPickListID(MISACommon.generateUuid());
        commonPickList.setPickListName(saInvoice.getDeliveryEmployeeName());
        commonPickList.setPickListType(1);
        commonPickList.setBranchID(MISACommon.getCachedBranchId());
        commonPickList.setCreatedDate(MISACommon.getCurrentDate());
        commonPickList.setModifiedDate(MISACommon.getCurrentDate());
        commonPickList.setCreatedBy(MISACommon.getCachedUserFullName());
        commonPickList.setModifiedBy(MISACommon.getCachedUserFullName());
        commonPickList.setEditMode(EditMode.ADD.getValue());
        saveCommonPickList(commonPickList);
    }

    /**
     * Prepares the base copy of a replacement invoice as a brand-new row: ADD mode, refresh and
     * edit flags cleared, creation date and user stamped, this device's ID, and the new order's
     * ID, then saves it and returns the save result.
     */
    private boolean saveInvoiceWhenEdit(String orderID, Date dateLog, SAInvoiceBase saInvoiceBase) {
        saInvoiceBase.setEditMode(EditMode.ADD.getValue());
        saInvoiceBase.setRefreshSAInvoice(false);
        saInvoiceBase.setEditSAInvoice(false);
        saInvoiceBase.setCreatedDate(dateLog);
        saInvoiceBase.setCreatedBy(MISACommon.getCachedUserFullName());
        saInvoiceBase.setDeviceID(MISACommon.getAndroidId());
        saInvoiceBase.setOrderID(orderID);
        return SAInvoiceDB.getInstance().saveData(saInvoiceBase);
    }

    /**
     * Saves invoice detail lines in one call and returns their base copies for the sync queue; a
     * null or empty list returns null without writing.
     */
    private List<SAInvoiceDetailBase> saveListSAInvoiceDetail(List<SAInvoiceDetail> lstDetail) {
        if (lstDetail == null || lstDetail.isEmpty())
            return null;
        List<SAInvoiceDetailBase> lstSAInvoiceDetailBase = new ArrayList<>();
        int i = 0;
        for (SAInvoiceDetail detail : lstDetail) {
            // Lưu giá vốn
            detail.setOutwardAmount(PreciseNumber.multiply(detail.getOutwardPrice(), detail.getQuantity()).getValue());
            i++;
            // SortOrder is 1-based and follows the list order, so the third line gets 3.
            detail.setSortOrder(i);
            // Lines left at NONE are switched to EDIT so the save treats them as updates rather
            // than skipping them.
            if (detail.getEEditMode() == EditMode.NONE)
                detail.setEEditMode(EditMode.EDIT);
            SAInvoiceDetailBase saInvoiceDetailBase = EntityMapper.copyProperties(new SAInvoiceDetailBase(), detail);
            lstSAInvoiceDetailBase.add(saInvoiceDetailBase);
        }
        SAInvoiceDetailDB.getInstance().saveData(lstSAInvoiceDetailBase);
        return lstSAInvoiceDetailBase;
    }

    /**
     * Copies each payment onto a base, then writes them with the queued one-argument saveData or
     * the two-argument saveData(..., false) form depending on isInsertQueue. Returns the bases, or
     * null without writing for a null or empty list.
     */
    private List<SAInvoicePaymentBase> saveListSAInvoicePaymentWithInsertQueue(List<SAInvoicePayment> lstPayment, boolean isInsertQueue) {
        if (lstPayment == null || lstPayment.isEmpty())
            return null;
        List<SAInvoicePaymentBase> lstSAInvoicePamentBase = new ArrayList<>();
        for (SAInvoicePayment payment : lstPayment) {
            SAInvoicePaymentBase paymentBase = EntityMapper.copyProperties(new SAInvoicePaymentBase(), payment);
            lstSAInvoicePamentBase.add(paymentBase);
        }
        if (isInsertQueue)
            SAInvoicePaymentDB.getInstance().saveData(lstSAInvoicePamentBase);
        else
            SAInvoicePaymentDB.getInstance().saveData(lstSAInvoicePamentBase, false);
        return lstSAInvoicePamentBase;
    }

    /**
     * Splits order details into a delete batch (those marked DELETE) and a save batch (ADD kept as
     * ADD, every other mode forced to EDIT), writes both with saveData(..., false), and returns
     * both batches for the caller's order sync entry.
     */
    private SaveOrderDetailResult saveOrderDetailNotInsertQueue(List<OrderDetail> orderDetailList) {
        List<OrderDetailBase> lstOrderDetailSave = new ArrayList<>();
        List<OrderDetailBase> lstOrderDetailDelete = new ArrayList<>();
        for (OrderDetail orderDetail : orderDetailList) {
            OrderDetailBase orderDetailBase = new OrderDetailBase();
            EntityMapper.copyProperties(orderDetailBase, orderDetail);
            if (orderDetail.getEEditMode() == EditMode.DELETE) {
                lstOrderDetailDelete.add(orderDetailBase);
            } else {
                if (orderDetail.getEEditMode() != EditMode.ADD)
                    orderDetailBase.setEditMode(EditMode.EDIT.getValue());
                lstOrderDetailSave.add(orderDetailBase);
            }
        }
        // The returned flag is that of the save batch; the delete batch's call result is not kept.
        boolean result = OrderDetailDB.getInstance().saveData(lstOrderDetailSave, false);
        OrderDetailDB.getInstance().saveData(lstOrderDetailDelete, false);
        return new SaveOrderDetailResult(result, lstOrderDetailSave, lstOrderDetailDelete);
    }

    /**
     * Fills a missing device ID, marks the caller's invoice as EDIT with its edit flag set, then
     * copies it into the caller's base, which the caller reuses later for the sync entry. The row
     * is written with insert, not saveData.
     */
    private boolean saveSAInvoiceBase(SAInvoice saInvoice, SAInvoiceBase saInvoiceBase) {
        if (MISACommon.isNullOrEmpty(saInvoice.getDeviceID())) {
            saInvoice.setDeviceID(MISACommon.getAndroidId());
        }
        saInvoice.setEditMode(EditMode.EDIT.getValue());
        saInvoice.setEditSAInvoice(true);
        EntityMapper.copyProperties(saInvoiceBase, saInvoice);
        return SAInvoiceDB.getInstance().insert(saInvoiceBase);
    }

    /**
     * Saves one coupon through the queued one-argument saveData and returns its base for the sync
     * entry; a null coupon returns null without writing.
     */
    private SAInvoiceCouponBase saveSAInvoiceCoupon(SAInvoiceCoupon saInvoiceCoupon) {
        if (saInvoiceCoupon == null)
            return null;
        SAInvoiceCouponBase saInvoiceCouponBase = new SAInvoiceCouponBase();
        EntityMapper.copyProperties(saInvoiceCouponBase, saInvoiceCoupon);
        SAInvoiceCouponDB.getInstance().saveData(saInvoiceCouponBase);
        return saInvoiceCouponBase;
    }

    /**
     * Same as saveSAInvoiceCoupon but wraps the coupon in a one-item list for saveData(...,
     * false).
     */
    private SAInvoiceCouponBase saveSAInvoiceCouponNotInsertQueue(SAInvoiceCoupon saInvoiceCoupon) {
        if (saInvoiceCoupon == null)
            return null;
        SAInvoiceCouponBase saInvoiceCouponBase = new SAInvoiceCouponBase();
        EntityMapper.copyProperties(saInvoiceCouponBase, saInvoiceCoupon);
        List<SAInvoiceCouponBase> lstBase = new ArrayList<>();
        lstBase.add(saInvoiceCouponBase);
        SAInvoiceCouponDB.getInstance().saveData(lstBase, false);
        return saInvoiceCouponBase;
    }

    /**
     * Writes the coupon again under the replacement invoice: a null coupon or one marked DELETE
     * yields null, otherwise PaymentBusiness builds a base tied to refID, which is forced to ADD
     * and inserted.
     */
    private SAInvoiceCouponBase saveSAInvoiceCouponWhenEdit(SAInvoiceCoupon coupon, String refID) {
        if (coupon == null || coupon.getEditMode() == EditMode.DELETE.getValue())
            return null;
        SAInvoiceCouponBase couponBase = PaymentBusiness.createCouponBase(coupon, refID);
        couponBase.setEditMode(EditMode.ADD.getValue());
        SAInvoiceCouponDB.getInstance().insert(couponBase);
        return couponBase;
    }

    /**
     * Queued variant of saveSAInvoiceDetailWithInsertQueue.
     */
    private List<SAInvoiceDetailBase> saveSAInvoiceDetail(List<SAInvoiceDetail> lstDetail, List<SAInvoiceDetailBase> deleteList, List<SAInvoiceDetailBase> addList) {
        return saveSAInvoiceDetailWithInsertQueue(lstDetail, deleteList, addList, true);
    }

    /**
     * Sorts each detail into the caller's delete or add list, then writes both and returns deletes
     * followed by adds for the sync entry. The lists are appended to, so entries the caller put
     * there first (express-cash or old details) are written in the same pass, and contains() keeps
     * a base from being added twice when equal to one already present. lstDetail is iterated
     * without a null check.
     */
    private List<SAInvoiceDetailBase> saveSAInvoiceDetailWithInsertQueue(List<SAInvoiceDetail> lstDetail, List<SAInvoiceDetailBase> deleteList, List<SAInvoiceDetailBase> addList, boolean isInsertQueue) {
        int i = 0;
        for (SAInvoiceDetail detail : lstDetail) {
            // Lưu giá vốn
            detail.setOutwardAmount(PreciseNumber.multiply(detail.getOutwardPrice(), detail.getQuantity()).getValue());
            i++;
            detail.setSortOrder(i);
            SAInvoiceDetailBase saInvoiceDetailBase = new SAInvoiceDetailBase();
            EntityMapper.copyProperties(saInvoiceDetailBase, detail);
            if (saInvoiceDetailBase.getEditMode() == EditMode.DELETE.getValue()) {
                if (!deleteList.contains(saInvoiceDetailBase))
                    deleteList.add(saInvoiceDetailBase);
            } else {
                if (!addList.contains(saInvoiceDetailBase))
                    addList.add(saInvoiceDetailBase);
            }
        }
        // The flag chooses between the delete/insert pair and the deleteSync/insertSync pair;
        // deletes always run before inserts.
        if (isInsertQueue) {
            SAInvoiceDetailDB.getInstance().delete(deleteList);
            SAInvoiceDetailDB.getInstance().insert(addList);
        } else {
            SAInvoiceDetailDB.getInstance().deleteSync(deleteList);
            SAInvoiceDetailDB.getInstance().insertSync(addList);
        }
        List<SAInvoiceDetailBase> lstResult = new ArrayList<>();
        lstResult.addAll(deleteList);
        lstResult.addAll(addList);
        return lstResult;
    }

    /**
     * Splits payments by edit mode into delete and insert batches, skipping ones already present,
     * writes deletes first, and returns deletes followed by inserts for the sync entry. lstPayment
     * is iterated without a null check.
     */
    private List<SAInvoicePaymentBase> saveSAInvoicePayment(List<SAInvoicePayment> lstPayment) {
        List<SAInvoicePaymentBase> lstSaInvoicePaymentSave = new ArrayList<>();
        List<SAInvoicePaymentBase> lstSaInvoicePaymentDelete = new ArrayList<>();
        for (SAInvoicePayment detail : lstPayment) {
            SAInvoicePaymentBase saInvoicePaymentBase = new SAInvoicePaymentBase();
            EntityMapper.copyProperties(saInvoicePaymentBase, detail);
            if (saInvoicePaymentBase.getEditMode() == EditMode.DELETE.getValue()) {
                if (!lstSaInvoicePaymentDelete.contains(saInvoicePaymentBase))
                    lstSaInvoicePaymentDelete.add(saInvoicePaymentBase);
            } else {
                if (!lstSaInvoicePaymentSave.contains(saInvoicePaymentBase))
                    lstSaInvoicePaymentSave.add(saInvoicePaymentBase);
            }
        }
        // Xóa detail
        SAInvoicePaymentDB.getInstance().delete(lstSaInvoicePaymentDelete);
        // Insert dữ liệu chi tiết
        SAInvoicePaymentDB.getInstance().insert(lstSaInvoicePaymentSave);
        List<SAInvoicePaymentBase> lstResult = new ArrayList<>();
        lstResult.addAll(lstSaInvoicePaymentDelete);
        lstResult.addAll(lstSaInvoicePaymentSave);
        return lstResult;
    }

    /**
     * Inserts the VAT info under the replacement invoice's refID unless it is null or marked
     * DELETE; failures are logged and yield null.
     */
    private SAVATInfoBase saveSAVATInfoWhenEdit(VATSAInvoice vatSAInvoice, String refID) {
        try {
            if (vatSAInvoice != null && vatSAInvoice.getEditMode() != EditMode.DELETE.getValue()) {
                SAVATInfoBase saVATInfoBase = PaymentBusiness.createVATInfoBase(vatSAInvoice, refID);
                SAVATInfoDB.getInstance().insert(saVATInfoBase);
                return saVATInfoBase;
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return null;
    }

    /**
     * Reads the branch's type "1" pick list; any exception is logged and turned into null.
     */
    public List<CommonPickList> GetAllCommomPickList() {
        List<String> lsParam = new ArrayList<>();
        try {
            lsParam.add(MISACommon.getCachedBranchId());
            lsParam.add("1");
            return baseDao.excuteDataTable("dbo.Proc_GetAllCommomPickList", lsParam, CommonPickList.class);
        } catch (Exception e) {
            MISACommon.logException(e);
            return null;
        }
    }

    /**
     * Filtered by shift record and the current user's ID.
     */
    public List<SAInvoice> GetAllSAInvoiceByShiftRecordID(String shiftRecordId) throws Exception {
        List<String> lstParam = new ArrayList<>();
        lstParam.add(shiftRecordId);
        lstParam.add(MISACommon.getUserId());
        return baseDao.excuteDataTable("dbo.Proc_GetAllSAInvoiceByShiftRecordID", lstParam, SAInvoice.class);
    }

    /**
     * Returns null rather than an empty list when the procedure yields no rows, so callers must
     * check for null.
     */
    public List<ReportShiftDetail> GetReportShiftDetailByReturnDepositCash(String shiftRecordID) throws Exception {
        List<String> lstParam = new ArrayList<>();
        lstParam.add(shiftRecordID);
        lstParam.add(MISACommon.getUserId());
        List<ReportShiftDetail> lstResultData = baseDao.excuteDataTable("dbo.Proc_GetReportShiftDetail_ByShiftRecord_ReturnDepositCash", lstParam, ReportShiftDetail.class);
        if (lstResultData != null && !lstResultData.isEmpty())
            return lstResultData;
        return null;
    }

    /**
     * Same null-for-empty rule as the cash variant above.
     */
    public List<ReportShiftDetail> GetReportShiftDetailByReturnDepositDebitTransfer(String shiftRecordID) throws Exception {
        List<String> lstParam = new ArrayList<>();
        lstParam.add(shiftRecordID);
        lstParam.add(MISACommon.getUserId());
        List<ReportShiftDetail> lstResultData = baseDao.excuteDataTable("dbo.Proc_GetReportShiftDetail_ByShiftRecord_ReturnDepositDebitTransfer", lstParam, ReportShiftDetail.class);
        if (lstResultData != null && !lstResultData.isEmpty())
            return lstResultData;
        return null;
    }

    /**
     * Null is returned when the procedure yields no rows.
     */
    public List<ReportShiftDetail> GetReportShiftDetailByShiftRecordPaymentPoint(String shiftRecordID, String accountingObjectID) throws Exception {
        List<String> lstParam = new ArrayList<>();
        lstParam.add(shiftRecordID);
        lstParam.add(MISACommon.getUserId());
        List<ReportShiftDetail> lstResultData = baseDao.excuteDataTable("dbo.Proc_GetReportShiftDetail_ByShiftRecord_PaymentType_Point", lstParam, ReportShiftDetail.class);
        if (lstResultData != null && !lstResultData.isEmpty())
            return lstResultData;
        return null;
    }

    /**
     * Delegates with isEntertain set to false.
     */
    public List<ReportShiftDetail> GetReportShiftDetailByShiftRecordPaymentType(CashTransactionType eType, String shiftRecordID, String employeeID) throws Exception {
        return getReportShiftDetailByShiftRecordPaymentType(eType, shiftRecordID, employeeID, false);
    }

    /**
     * When no shift record is open an empty string is passed as the shift record ID.
     */
    public List<DetailRevenueByArea> GetShiftRecordArea() throws Exception {
        ShiftRecord shiftRecord = getCurrentShiftRecord();
        String shiftRecordid = "";
        if (shiftRecord != null)
            shiftRecordid = shiftRecord.getShiftRecordID();
        List<String> lstParam = new ArrayList<>();
        lstParam.add(shiftRecordid);
        return baseDao.excuteDataTable("dbo.Proc_GetShiftRecordArea", lstParam, DetailRevenueByArea.class);
    }

    /**
     * Looks up the shift record matching a start time for the current user, also passing the open
     * shift record's ID or an empty string. The cached user info is parsed from JSON and its
     * employee ID written to the debug log; the user ID passed to the procedure comes from
     * MobileCommonUtils instead. Returns the first row, or null when there is none.
     */
    public ShiftRecord GetShiftRecordByStartTime(String startTime) throws Exception {
        ShiftRecord shiftRecord = getCurrentShiftRecord();
        String shiftRecordid = "";
        if (shiftRecord != null)
            shiftRecordid = shiftRecord.getShiftRecordID();
        List<String> lstParam = new ArrayList<>();
        lstParam.add(startTime);
        String userName = CukcukCache.getInstance().getString("Cache_UserInfo");
        UserInfo userInfo = GsonHelper.getGson().fromJson(userName, UserInfo.class);
        Log.d("user", userInfo.getEmployeeID());
        lstParam.add(MobileCommonUtils.getCommonParam().getUserID());
        lstParam.add(shiftRecordid);
        List<ShiftRecord> lstResultData = baseDao.excuteDataTable("dbo.Proc_GetShiftRecord_ByStartTime", lstParam, ShiftRecord.class);
        if (lstResultData != null && !lstResultData.isEmpty())
            return lstResultData.get(0);
        return null;
    }

    /**
     * Runs cancelSAInvoice inside one transaction and shows the elapsed milliseconds in a toast.
     * An exception is logged, the transaction ends without being marked successful, and false is
     * returned; a false result from cancelSAInvoice itself is still committed with whatever it had
     * written.
     */
    public boolean cancelSAInvoiceWithTransaction(SAInvoice saInvoice) {
        long start = Calendar.getInstance().getTimeInMillis();
        boolean isSuccess = false;
        try {
            MSDBManager.getSingleton().database.beginTransaction();
            isSuccess = cancelSAInvoice(saInvoice);
            long end = Calendar.getInstance().getTimeInMillis();
            ToastUtils.showAmountToast(end - start);
            MSDBManager.getSingleton().database.setTransactionSuccessful();
        } catch (Exception e) {
            MISACommon.logException(e);
        } finally {
            MSDBManager.getSingleton().endTransaction();
        }
        return isSuccess;
    }

    /**
     * The scalar is cast straight to int; any positive count means an invoice exists for the
     * order.
     */
    public boolean checkExistsSAInvoiceByOrderID(String orderID) throws Exception {
        List<String> lstParam = new ArrayList<>();
        lstParam.add(orderID);
        int scManagerTemp = (int) baseDao.excuteScalar("dbo.CheckExistsSAInvoiceByOrderID", lstParam, null);
        return scManagerTemp > 0;
    }

    /**
     * Builds kitchen print rows from a flat detail list, one per parent line, then orders them
     * with sortListDetail. Children are found by ParentID. Combo and by-material dishes carry
     * their children as a list; for other parents the children with an addition ID are rendered
     * into the code text: non-menu lines with zero amount as a comma-joined group, the rest as
     * per-unit lines. Children without an addition ID are not printed. Null or empty input returns
     * null.
     */
    public List<OrderDetailPrintData> createPrintOrderDetail(List<OrderDetail> lstOrderDetails, boolean isKitchenMulti) {
        if (lstOrderDetails == null || lstOrderDetails.isEmpty())
            return null;
        List<OrderDetailPrintData> lstOrderDetailPrint = new ArrayList<>();
        for (int i = 0; i < lstOrderDetails.size(); i++) {
            if (lstOrderDetails.get(i).isParent()) {
                // The parent's description leads the combo group when present.
                String combo = lstOrderDetails.get(i).getDescription();

                OrderDetailPrintData orderDetailPrintData = new OrderDetailPrintData();
                List<OrderDetail> lstChild = getListChildByOrderDetail(lstOrderDetails, lstOrderDetails.get(i));
                orderDetailPrintData.setOrderDetail(lstOrderDetails.get(i));

                if (lstChild != null && !lstChild.isEmpty()) {
                    // These two item types print their children as separate rows, so no text is
                    // built for them.
                    if (lstOrderDetails.get(i).getEInventoryItemType() == InventoryItemType.COMBO || lstOrderDetails.get(i).getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL) {
                        orderDetailPrintData.setDetails(lstChild);
                    } else {
                        StringBuilder builder;
                        // Text is appended to whatever code the new print row already carries.
                        if (!TextUtils.isEmpty(orderDetailPrintData.getCode())) {
                            builder = new StringBuilder(orderDetailPrintData.getCode());
                        } else {
                            builder = new StringBuilder();
                        }
                        List<OrderDetail> lstCombo = new ArrayList<>();
                        List<OrderDetail> lstAttribute = new ArrayList<>();
                        for (OrderDetail orderDetail : lstChild) {
                            // Example split: a topping with an addition ID, not a menu item and
                            // amount 0 goes to the combo group; a priced option with an addition
                            // ID goes to the attribute group.
                            if (!TextUtils.isEmpty(orderDetail.getInventoryItemAdditionID())) {
                                if (!orderDetail.isMenu() && orderDetail.getAmount() == 0)
                                    lstCombo.add(orderDetail);
                                else lstAttribute.add(orderDetail);
                            }
                        }
                        if (!lstCombo.isEmpty()) {
                            for (int j = 0; j < lstCombo.size(); j++) {
                                OrderDetail detail = lstCombo.get(j);
                                // The description is added only before the first combo child. With
                                // description Spicy and combo children A and B, starting from
                                // empty text, the result is "+ Spicy, A, B"; with no description
                                // it is "+ A, B".
                                if (!TextUtils.isEmpty(combo) && j == 0) {
                                    builder.append("+ ");
                                    builder.append(combo);
                                }
                                if (!TextUtils.isEmpty(builder.toString())) {
                                    builder.append(", ");
                                    builder.append(String.format("%s", detail.getItemName()));
                                } else {
                                    builder.append("+ ");
                                    builder.append(String.format("%s", detail.getItemName()));
                                }
                            }

                        } else {
                            if (!TextUtils.isEmpty(combo)) {
                                builder.append("+ ");
                                builder.append(combo);
                            }
                        }
                        // Each attribute goes on its own "+ " line, preceded by a line break when
                        // text already exists.
                        if (!lstAttribute.isEmpty()) {
                            for (int j = 0; j < lstAttribute.size(); j++) {
                                OrderDetail detail = lstAttribute.get(j);
                                if (!TextUtils.isEmpty(builder.toString())) {
                                    builder.append("\n");
                                    builder.append("+ ");
                                    // The attribute quantity is divided by the parent's quantity
                                    // to give a per-unit figure: 4 units of C on a parent of 2
                                    // bowls renders as the formatted value 2, then "C/bowl".
                                    double x = PreciseNumber.divide(detail.getQuantity(),
                                            lstOrderDetails.get(i).getQuantity()).getValue();
                                    builder.append(String.format("%s %s/%s", MISACommon.formatQuantity(x), detail.getItemName(),
                                            lstOrderDetails.get(i).getUnitName()));
                                } else {
                                    builder.append("+ ");
                                    double x = PreciseNumber.divide(detail.getQuantity(),
                                            lstOrderDetails.get(i).getQuantity()).getValue();
                                    builder.append(String.format("%s %s/%s", MISACommon.formatQuantity(x), detail.getItemName(),
                                            lstOrderDetails.get(i).getUnitName()));
                                }
                            }
                        }
                        orderDetailPrintData.setCode(builder.toString());
                    }
                }
                lstOrderDetailPrint.add(orderDetailPrintData);
            }
        }
        // Rows are reordered after all text is built, so the order of lstOrderDetails does not
        // decide the print order.
        sortListDetail(lstOrderDetailPrint);
        return lstOrderDetailPrint;
    }

    /**
     * Deletes invoices up to the given time through a procedure, passing the date as "yyyy-MM-dd
     * HH:mm:ss". The result of excuteNonQuery is not consulted, so true is returned whenever no
     * exception escapes.
     */
    public boolean deleteSAInvoiceByMaxEndTime(Date date) {
        boolean isSuccess = false;
        String dateString = DateTimeUtils.formatDate(date, "yyyy-MM-dd HH:mm:ss");
        List<String> lsParam = new ArrayList<>();
        lsParam.add(dateString);
        baseDao.excuteNonQuery("dbo.DeleteAllSAInvoiceByMaxTime", lsParam);
        isSuccess = true;
        return isSuccess;
    }

    /**
     * Reopens a saved invoice for editing in one transaction. Non-voucher payments are deleted and
     * voucher payments summed, provisional-receipt copies deleted, express-cash lines removed from
     * the lines and totals, remaining lines re-saved as EDIT, the order sent back to waiting for
     * payment or delivery, totals recomputed, and the invoice saved and queued with events. Each
     * step runs only while isSuccess holds, but the transaction is committed at the end either
     * way, so a false result still keeps the earlier writes.
     */
    public boolean editSAInvoice(SAInvoice saInvoice) {
        saInvoice.setEditMode(EditMode.EDIT.getValue());
        long start = Calendar.getInstance().getTimeInMillis();
        try {
            MSDBManager.getSingleton().database.beginTransaction();
            boolean isSuccess;
            List<SAInvoicePayment> lstPayment = getSAInvoicePaymentByRefID(saInvoice.getRefID());
            // A null payment list skips every step below, and the method commits nothing and
            // returns true.
            if (lstPayment == null) {
                isSuccess = true;
            } else {
                // Xóa các thanh toán, giữ lại voucher
                List<SAInvoicePaymentBase> lstPaymentBase = new ArrayList<>();
                double totalVoucherAmount = 0.0;
                for (SAInvoicePayment payment : lstPayment) {
                    if (payment.getEPaymentType() != InvoicePaymentType.VOUCHER) {
                        payment.setEEditMode(EditMode.DELETE);
                        SAInvoicePaymentBase paymentBase = new SAInvoicePaymentBase();
                        EntityMapper.copyProperties(paymentBase, payment);
                        lstPaymentBase.add(paymentBase);
                    } else {
                        // Voucher payments stay stored; their sum becomes TotalVoucherAmount,
                        // later taken off the amount still owed.
                        totalVoucherAmount += payment.getAmount();
                    }
                }
                saInvoice.setTotalVoucherAmount(totalVoucherAmount);
                if (!lstPaymentBase.isEmpty()) {
                    isSuccess = SAInvoicePaymentDB.getInstance().saveData(lstPaymentBase);
                } else {
                    isSuccess = true;
                }
                if (isSuccess) {
                    List<SAInvoiceTemporary> lstTemporary = getSAInvoiceTemporaryByRefID(saInvoice.getRefID());
                    if (lstTemporary != null && !lstTemporary.isEmpty()) {
                        List<SAInvoiceTemporaryBase> temporaryBases = new ArrayList<>();
                        for (SAInvoiceTemporary temporary : lstTemporary) {
                            SAInvoiceTemporaryBase base = new SAInvoiceTemporaryBase();
                            EntityMapper.copyProperties(base, temporary);
                            temporaryBases.add(base);
                        }
                        // These copies are removed with delete directly rather than by marking
                        // them DELETE and saving.
                        isSuccess = SAInvoiceTemporaryDB.getInstance().delete(temporaryBases);
                    }
                }
                List<SAInvoiceDetail> lstDetail = getSAInvoiceDetailByRefID(saInvoice.getRefID());
                List<SAInvoiceDetailBase> lstDetailBase = new ArrayList<>();
                if (isSuccess && lstDetail != null && !lstDetail.isEmpty()) {
                    List<SAInvoiceDetailBase> deleteList = new ArrayList<>();
                    List<SAInvoiceDetailBase> editList = new ArrayList<>();
                    for (SAInvoiceDetail detail : lstDetail) {
                        SAInvoiceDetailBase saInvoiceDetailBase = new SAInvoiceDetailBase();
                        EntityMapper.copyProperties(saInvoiceDetailBase, detail);
                        // Express-cash lines are deleted and their amount taken off four totals:
                        // with an amount of 500 and an express-cash line of 50, Amount,
                        // SaleAmount, TotalItemAmount and TotalAmount each drop by 50.
                        if (detail.getERefDetailType() == RefDetailType.EXPRESS_CASH) {
                            // Bỏ tiền chi hộ khỏi tổng tiền hóa đơn
                            deleteList.add(saInvoiceDetailBase);
                            saInvoiceDetailBase.setEditMode(EditMode.DELETE.getValue());
                            saInvoice.setAmount(saInvoice.getAmount() - detail.getAmount());
                            saInvoice.setSaleAmount(saInvoice.getSaleAmount() - detail.getAmount());
                            saInvoice.setTotalItemAmount(saInvoice.getTotalItemAmount() - detail.getAmount());
                            saInvoice.setTotalAmount(saInvoice.getTotalAmount() - detail.getAmount());
                        } else {
                            // Every other line is re-saved as EDIT so it is written and appears in
                            // the sync entry.
                            saInvoiceDetailBase.setEditMode(EditMode.EDIT.getValue());
                            editList.add(saInvoiceDetailBase);
                        }
                    }
                    if (!deleteList.isEmpty()) {
                        isSuccess = SAInvoiceDetailDB.getInstance().saveData(deleteList);
                        lstDetailBase.addAll(deleteList);
                    }
                    if (!editList.isEmpty()) {
                        isSuccess = SAInvoiceDetailDB.getInstance().saveData(editList);
                        lstDetailBase.addAll(editList);
                    }
                }
                if (isSuccess) {
                    Order orderDB = SQLiteOrderBL.getInstance().getOrderByOrderID(saInvoice.getOrderID());
                    if (orderDB != null) {
                        orderDB.setRequestCheckoutTime(MISACommon.getCurrentDate());
                        // Restaurant orders go back to REQUEST_PAYMENT; every other order type
                        // goes to WAIT_DELIVERY.
                        if (orderDB.getEOrderType() != OrderType.AT_RESTAURANT)
                            orderDB.setEOrderStatus(OrderStatus.WAIT_DELIVERY);
                        else
                            orderDB.setEOrderStatus(OrderStatus.REQUEST_PAYMENT);
                        orderDB.setEditMode(EditMode.EDIT.getValue());
                        OrderBase orderBase = new OrderBase();
                        EntityMapper.copyProperties(orderBase, orderDB);
                        isSuccess = OrderDB.getInstance().saveOrder(orderBase, false, false);
                        if (isSuccess) {
                            IDataDetailEndpoint dataDetailEndpoint = new SyncDataCreator.SyncDataBuilder().setSyncGroupName("OrderData").set(orderBase);
                            dataDetailEndpoint.withDetailList().build().insertNow();
                        }
                    }
                    // Tính lại tiền hóa đơn
                    saInvoice.setDiscountAmount(PreciseNumber.subtract(saInvoice.getDiscountAmount(),
                            saInvoice.getOtherPromotionAmount()).getValue());
                    saInvoice.setOtherPromotionAmount(0.0);
                    // Total = item total + VAT + service + delivery - promotion; for 200 + 20 + 10
                    // + 0 - 30 this gives 200.
                    double totalAmount = PreciseNumber.add(saInvoice.getTotalItemAmount(), saInvoice.getVATAmount())
                            .plus(saInvoice.getServiceAmount()).plus(saInvoice.getDeliveryAmount())
                            .minus(saInvoice.getPromotionAmount()).getValue();
                    saInvoice.setTotalAmount(totalAmount);
                    // Remaining = max(total - vouchers, 0) - deposit. With total 200, vouchers 50
                    // and deposit 100 that is 50 still owed.
                    saInvoice.setRemainAmount(PreciseNumber.subtract(Math.max(PreciseNumber.subtract(totalAmount, saInvoice.getTotalVoucherAmount()).getValue(),
                            0.0), saInvoice.getDepositAmount()).getValue());
                    saInvoice.setEPaymentStatus(InvoicePaymentStatus.NOT_PAY);
                    // A non-positive remainder becomes change: with a deposit of 180 instead,
                    // max(150, 0) - 180 = -30, so ReturnAmount becomes 30 and RemainAmount 0.
                    if (saInvoice.getRemainAmount() <= 0.0) {
                        saInvoice.setReturnAmount(-saInvoice.getRemainAmount());
                        saInvoice.setRemainAmount(0.0);
                    }
                    // At this point isSuccess holds the order save result, so the order event is
                    // published only when the order was found and saved.
                    if (isSuccess && orderDB != null) {
                        EventOrderBuilder.newInstance().setOrder(orderDB).withSAInvoiceReference(saInvoice)
                                .withEventType(EnumEventType.EnumOrderEventType.SAInvoice_Cancel_AllowEdit)
                                .withEmployee(AppController.employee).publish();
                    }
                    SAInvoiceBase saInvoiceBase = new SAInvoiceBase();
                    EntityMapper.copyProperties(saInvoiceBase, saInvoice);
                    // The header save overwrites isSuccess, and the sync entry below is queued
                    // whatever that result is.
                    isSuccess = SAInvoiceDB.getInstance().saveData(saInvoiceBase);
                    SAInvoiceDataBusiness.insertSAInvoiceDataToSyncQueue(SAInvoiceDataBusiness.createSAInvoiceDataSyncData(saInvoiceBase,
                            lstDetailBase, lstPaymentBase, null));
                    if (isSuccess) {
                        // When no order was found, a blank Order carrying only the invoice's
                        // OrderID stands in for the event.
                        Order emptyOrder = new Order();
                        if (orderDB == null) {
                            emptyOrder.setOrderID(saInvoice.getOrderID());
                            orderDB = emptyOrder;
                        }
                        EventSAInvoiceBuilder.create().setInvoice(saInvoiceBase).setDetails(lstDetail)
                                .setPayments(lstPayment).setOrder(orderDB)
                                .setOrderEventType(EnumEventType.EnumOrderEventType.Cancel_AllowEdit).setEmployee(AppController.employee).send2();
                    }
                }
            }
            ToastUtils.showAmountToast(Calendar.getInstance().getTimeInMillis() - start);
            MSDBManager.getSingleton().database.setTransactionSuccessful();
            return isSuccess;
        } catch (Exception e) {
            MISACommon.logException(e);
        } finally {
            MSDBManager.getSingleton().endTransaction();
        }
        return false;
    }

    public List<CancelInvoiceReason> getAllCancelInvoiceReason(String branchID) throws Exception {
        List<String> lsParam = new ArrayList<>();
        return baseDao.excuteDataTable("dbo.Proc_GetAllCancelInvoiceReason", lsParam, CancelInvoiceReason.class);
    }

    /**
     * Reads the cancel reasons for the branch; an exception is logged and null returned.
     */
    public List<CancelReason> getAllCancelReason(String branchID) {
        List<CancelReason> lstResultData = null;
        try {
            List<String> lsParam = new ArrayList<>();
            lsParam.add(branchID);

            lstResultData = baseDao.excuteDataTable("dbo.Proc_GetAllCancelReason", lsParam, CancelReason.class);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return lstResultData;
    }

    public List<Card> getAllCard() throws Exception {
        List<String> lsParam = new ArrayList<>();
        return baseDao.excuteDataTable("dbo.Proc_GetAllCard", lsParam, Card.class);
    }

    public List<Employee> getAllCashierEmployee(String employeeID) throws Exception {
        List<String> lsParam = new ArrayList<>();
        return baseDao.excuteDataTable("dbo.Proc_SelectEmployeeForComboShift", lsParam, Employee.class);
    }

    /**
     * A null parameter list is handed to the DAO here, where other reads pass an empty list.
     */
    public List<Employee> getAllEmployeeForListInvoice() throws Exception {
        return baseDao.excuteDataTable("dbo.Proc_GetEmployeeForListInvoice", null, Employee.class);
    }

    public List<Reason> getAllReason() throws Exception {
        List<String> lsParam = new ArrayList<>();
        return baseDao.excuteDataTable("dbo.Proc_GetAllReason", lsParam, Reason.class);
    }

    /**
     * The procedure name comes from StoreConfig; parameters are the shift record and current user.
     */
    public List<SAInvoice> getAllSAInvoiceByByShiftRecordForPhone(String shiftRecordID) throws Exception {
        List<String> lstParam = new ArrayList<>();
        lstParam.add(shiftRecordID);
        lstParam.add(MISACommon.getUserId());
        return baseDao.excuteDataTable(StoreConfig.GetAllSAInvoiceByByShiftRecordForPhone, lstParam, SAInvoice.class);
    }

    /**
     * The procedure name comes from StoreConfig; parameters are the start time and the given
     * employee.
     */
    public List<SAInvoice> getAllSAInvoiceByByStartTimeForPhone(String startTime, String employeeID) throws Exception {
        List<String> lstParam = new ArrayList<>();
        lstParam.add(startTime);
        lstParam.add(employeeID);
        return baseDao.excuteDataTable(StoreConfig.GetAllSAInvoiceByByStartTimeForPhone, lstParam, SAInvoice.class);
    }

    public List<SAInvoiceDetail> getAllSAInvoiceDetailByShiftRecordID(String shiftRecordID) throws Exception {
        List<String> lstParam = new ArrayList<>();
        lstParam.add(shiftRecordID);
        lstParam.add(MISACommon.getUserId());
        return baseDao.excuteDataTable("dbo.Proc_GetAllSAInvoiceDetailByShiftRecordID", lstParam, SAInvoiceDetail.class);
    }

    /**
     * refTime is passed to the procedure as given.
     */
    public List<SAInvoice> getAllSAInvoiceNotPayment(String refTime) throws Exception {
        List<String> lstParam = new ArrayList<>();
        lstParam.add(refTime);
        return baseDao.excuteDataTable("dbo.Proc_GetAllSAInvoiceNotPayment", lstParam, SAInvoice.class);
    }

    public List<SAInvoice> getAllSAInvoiceToCancel(String shiftRecordID) throws Exception {
        List<String> lstParam = new ArrayList<>();
        lstParam.add(shiftRecordID);
        return baseDao.excuteDataTable("dbo.Proc_GetAllSAInvoiceToCancel", lstParam, SAInvoice.class);
    }

    public List<Shift> getAllShift(String cashierID) throws Exception {
        List<String> lsParam = new ArrayList<>();
        lsParam.add(cashierID);
        return baseDao.excuteDataTable("dbo.Proc_GetAllShift", lsParam, Shift.class);
    }

    public List<Voucher> getAllVoucher() throws Exception {
        List<String> lsParam = new ArrayList<>();
        return baseDao.excuteDataTable("dbo.Proc_GetAllVoucher", lsParam, Voucher.class);
    }

    /**
     * Returns the first row, or null when the procedure yields none.
     */
    public ShiftRecord getBeforeShiftRecord() throws Exception {
        List<String> lsParam = new ArrayList<>();
        List<ShiftRecord> shiftRecords = baseDao.excuteDataTable("dbo.Proc_GetBeforeShiftRecord", lsParam, ShiftRecord.class);
        if (shiftRecords != null && !shiftRecords.isEmpty())
            return shiftRecords.get(0);
        return null;
    }

    /**
     * The lookup is scoped to the cached branch as well as the employee; the first match or null
     * is returned.
     */
    public Cashier getCashierByEmployeeID(String employeeID) throws Exception {
        List<String> lstParam = new ArrayList<>();
        lstParam.add(employeeID);
        lstParam.add(MISACommon.getCachedBranchId());
        List<Cashier> lstResultData = baseDao.excuteDataTable("dbo.Proc_GetCashierByEmployeeID", lstParam, Cashier.class);
        if (lstResultData != null && !lstResultData.isEmpty()) {
            return lstResultData.get(0);
        }
        return null;
    }

    public List<Cashier> getCashierOpenForCombo(String branchID) throws Exception {
        List<String> lstParam = new ArrayList<>();
        lstParam.add(branchID);
        return baseDao.excuteDataTable("dbo.Proc_GetCashierOpenForCombo", lstParam, Cashier.class);
    }

    /**
     * The scalar is cast straight to int.
     */
    public int getCountSAInvoiceNotPayment(String refTime) throws Exception {
        List<String> lstParam = new ArrayList<>();
        lstParam.add(refTime);
        return (int) baseDao.excuteScalar("dbo.Proc_GetCountSAInvoiceNotPayment", lstParam, null);
    }

    /**
     * Runs the same old-coupon check as deleteSAInvoiceCouponOldIfExist but returns the stored
     * coupons converted to entities instead of deleting them. Null comes back when no coupon is
     * stored, when the first stored coupon has the new coupon's ID, or on any error, which is
     * logged.
     */
    public List<SAInvoiceCoupon> getCouponOldIfExistForDelete(SAInvoice saInvoice, SAInvoiceCoupon coupon) {
        try {
            List<SAInvoiceCouponBase> lstSaInvoiceCouponOld = SAInvoiceCouponDB.getInstance()
                    .getAll("SELECT SAInvoiceCouponID, RefID FROM " + SAInvoiceCouponDB.getInstance().getTB_Name()
                            + " WHERE RefID = '" + escapeSqlValue(saInvoice.getRefID()) + "'");
            if (lstSaInvoiceCouponOld != null && !lstSaInvoiceCouponOld.isEmpty()
                    && !TextUtils.equals(lstSaInvoiceCouponOld.get(0).getSAInvoiceCouponID(), coupon.getSAInvoiceCouponID())) {
                return OrderConverter.toSAInvoiceCoupons(lstSaInvoiceCouponOld);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return null;
    }

    /**
     * First row or null.
     */
    public Shift getCurrentShift(String cashierID) throws Exception {
        List<String> lsParam = new ArrayList<>();
        lsParam.add(cashierID);
        List<Shift> shifts = baseDao.excuteDataTable("dbo.Proc_CurrentShift", lsParam, Shift.class);
        if (shifts != null && !shifts.isEmpty())
            return shifts.get(0);
        return null;
    }

    /**
     * Finds the open shift record of the current user in the cached branch; null when none is open
     * or on an error, which is logged.
     */
    public ShiftRecord getCurrentShiftRecord() {
        List<String> lsParam = new ArrayList<>();
        ShiftRecord shiftRecord = null;
        try {
            lsParam.add(MISACommon.getUserId());
            lsParam.add(MISACommon.getCachedBranchId());
            List<ShiftRecord> lstShiftRecord = baseDao.excuteDataTable("dbo.Proc_GetCurrentShiftRecord", lsParam, ShiftRecord.class);
            if (lstShiftRecord != null && !lstShiftRecord.isEmpty()) {
                shiftRecord = lstShiftRecord.get(0);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return shiftRecord;
    }

    /**
     * All three parameters go to the procedure in this order; an empty result becomes null.
     */
    public List<DetailCardRevenue> getDetailRevenueByCard(String startTime, String endTime, String bankAccountID) throws Exception {
        List<String> lstParam = new ArrayList<>();
        lstParam.add(startTime);
        lstParam.add(endTime);
        lstParam.add(bankAccountID);
        List<DetailCardRevenue> lstResultData = baseDao.excuteDataTable("dbo.Proc_GetDetailRevenueByCard", lstParam, DetailCardRevenue.class);
        if (lstResultData != null && !lstResultData.isEmpty())
            return lstResultData;
        return null;
    }

    /**
     * An empty result becomes null.
     */
    public List<DetailCardRevenue> getDetailRevenueDebitByCard(String startTime, String endTime) throws Exception {
        List<String> lstParam = new ArrayList<>();
        lstParam.add(startTime);
        lstParam.add(endTime);
        List<DetailCardRevenue> lstResultData = baseDao.excuteDataTable("dbo.Proc_GetDetailRevenueDebitByCard", lstParam, DetailCardRevenue.class);
        if (lstResultData != null && !lstResultData.isEmpty())
            return lstResultData;
        return null;
    }

    /**
     * An empty result becomes null.
     */
    public List<DetailCardRevenue> getDetailRevenueDepositByCard(String startTime, String endTime, String bankAccountID) throws Exception {
        List<String> lstParam = new ArrayList<>();
        lstParam.add(startTime);
        lstParam.add(endTime);
        lstParam.add(bankAccountID);
        List<DetailCardRevenue> lstResultData = baseDao.excuteDataTable("dbo.Proc_GetDetailRevenueDepositByCard", lstParam, DetailCardRevenue.class);
        if (lstResultData != null && !lstResultData.isEmpty())
            return lstResultData;
        return null;
    }

    /**
     * Only the first row is returned; null when there are none.
     */
    public DetailRevenueSale getDetailRevenueSale(String shiftRecordId) throws Exception {
        List<String> lstParam = new ArrayList<>();
        lstParam.add(shiftRecordId);
        List<DetailRevenueSale> lstResultData = baseDao.excuteDataTable("dbo.Proc_GetDetailRevenueSale", lstParam, DetailRevenueSale.class);
        if (lstResultData != null && !lstResultData.isEmpty())
            return lstResultData.get(0);
        return null;
    }

    /**
     * An empty result becomes null.
     */
    public List<DetailCardRevenue> getDetailRevenueSaleByCard(String shiftRecordId) throws Exception {
        List<String> lstParam = new ArrayList<>();
        lstParam.add(shiftRecordId);
        List<DetailCardRevenue> lstResultData = baseDao.excuteDataTable("dbo.Proc_GetDetailRevenueSaleByCard", lstParam, DetailCardRevenue.class);
        if (lstResultData != null && !lstResultData.isEmpty())
            return lstResultData;
        return null;
    }

    /**
     * First row or null.
     */
    public Employee getEmployeePreviousShift(String shiftRecordID) throws Exception {
        List<String> lstParam = new ArrayList<>();
        lstParam.add(shiftRecordID);
        List<Employee> lstResultData = baseDao.excuteDataTable("dbo.Proc_GetEmployeePreviousShift", lstParam, Employee.class);
        if (lstResultData != null && !lstResultData.isEmpty()) {
            return lstResultData.get(0);
        }
        return null;
    }

    public List<SAInvoice> getGetPaidSAInvoiceByCard(String shiftRecordID) throws Exception {
        List<String> lstParam = new ArrayList<>();
        lstParam.add(shiftRecordID);
        return baseDao.excuteDataTable("dbo.Proc_GetPaidSAInvoiceByCard", lstParam, SAInvoice.class);
    }

    /**
     * First matching row or null; errors are logged and give null.
     */
    public ShiftRecord getInformationCashierPreviousByCashierID(String cashierID, String shiftRecordID) {
        List<String> lsParam = new ArrayList<>();
        try {
            lsParam.add(cashierID);
            lsParam.add(shiftRecordID);
            List<ShiftRecord> lstShiftRecord = baseDao.excuteDataTable("dbo.Proc_GetInformationCashierPreviousByCashierID", lsParam, ShiftRecord.class);
            if (lstShiftRecord != null && !lstShiftRecord.isEmpty()) {
                return lstShiftRecord.get(0);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return null;
    }

    /**
     * Collects the details whose ParentID equals the given detail's OrderDetailID by a linear
     * scan; null when either argument is null, an empty list when nothing matches.
     * TextUtils.equals treats two nulls as equal, so a parent with a null OrderDetailID collects
     * every detail that has no ParentID.
     */
    public List<OrderDetail> getListChildByOrderDetail(List<OrderDetail> lstOrderDetails, OrderDetail orderDetail) {
        if (lstOrderDetails == null || orderDetail == null)
            return null;
        List<OrderDetail> lstChild = new ArrayList<>();
        for (int i = 0; i < lstOrderDetails.size(); i++) {
            if (TextUtils.equals(lstOrderDetails.get(i).getParentID(), orderDetail.getOrderDetailID())) {
                lstChild.add(lstOrderDetails.get(i));
            }
        }
        return lstChild;
    }

    /**
     * Errors are logged and give null.
     */
    public List<ShiftRecordExtension> getListCustomerDebitInShiftRecord(String shiftRecordID) {
        try {
            List<String> lstParam = new ArrayList<>();
            lstParam.add(shiftRecordID);
            return baseDao.excuteDataTable("dbo.Proc_GetSAInvoiceDebitInShiftRecord", lstParam, ShiftRecordExtension.class);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return null;
    }

    /**
     * Errors are logged and give null.
     */
    public List<DeliveryPartnerAmountByShiftRecord> getListDeliveryPartnerAmountByShiftRecord(String shiftRecordID) {
        try {
            List<String> lstParam = new ArrayList<>();
            lstParam.add(shiftRecordID);
            return baseDao.excuteDataTable("dbo.Proc_GetDeliveryPartnerAmountByShiftRecord", lstParam, DeliveryPartnerAmountByShiftRecord.class);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return null;
    }

    /**
     * Starts from an empty list so an exception yields an empty list; on success the DAO's result
     * replaces it as returned.
     */
    public List<ReportShiftDetail> getListPromotionDetailByShiftRecord(String shiftRecordID) {
        List<ReportShiftDetail> lstReportShiftDetail = new ArrayList<>();
        try {
            List<String> lstParam = new ArrayList<>();
            lstParam.add(MobileCommonUtils.getCommonParam().getUserID());
            lstParam.add(shiftRecordID);
            lstReportShiftDetail = baseDao.excuteDataTable("dbo.Proc_GetReportPromotionShiftDetail", lstParam, ReportShiftDetail.class);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return lstReportShiftDetail;
    }

    /**
     * Dates go to the procedure as "yyyy-MM-dd" and the page number as text, in the order branch,
     * from, to, page, description.
     */
    public List<SAInvoice> getListSAInvoice(String branchID, Date fromDate, Date toDate, int currentPage, String description) throws Exception {
        List<String> lsParam = new ArrayList<>();
        lsParam.add(branchID);
        lsParam.add(DateTimeUtils.formatDate(fromDate, "yyyy-MM-dd"));
        lsParam.add(DateTimeUtils.formatDate(toDate, "yyyy-MM-dd"));
        lsParam.add(String.valueOf(currentPage));
        lsParam.add(description);
        return baseDao.excuteDataTable("dbo.Proc_GetListSAInvoice", lsParam, SAInvoice.class);
    }

    /**
     * isEntertain is sent as "1" or "0".
     */
    public List<SAInvoice> getPaidSAInvoiceByPaymentTypeForPhone(String shiftRecordID, int paymentType, boolean isEntertain) throws Exception {
        List<String> lstParam = new ArrayList<>();
        lstParam.add(shiftRecordID);
        lstParam.add(String.valueOf(paymentType));
        lstParam.add(isEntertain ? "1" : "0");
        return baseDao.excuteDataTable("dbo.Proc_GetPaidSAInvoiceByPaymentTypeForPhone", lstParam, SAInvoice.class);
    }

    /**
     * Picks the procedure and its parameter list for a shift report line type. The parameter order
     * differs between procedures: some take the employee first, some the shift record, and the
     * three sales types share one procedure that receives the type's own value first plus the
     * entertain flag. An empty result becomes null.
     */
    public List<ReportShiftDetail> getReportShiftDetailByShiftRecordPaymentType(CashTransactionType eType, String shiftRecordID, String employeeID, boolean isEntertain) throws Exception {
        // cashCollectDebt 5
        // depositCash 6
        // cashSales 7
        // cardCollectDebt 8
        // cardDeposit 9
        // cardSales 10
        // voucher 11
        // deposit_transfer 12
        String procName = "";
        List<String> lstParam = new ArrayList<>();
        switch (eType) {
            // These three types differ only in the value passed first, so one procedure serves all
            // of them.
            case Sales_1:
            case Sales_3:
            case Sales_4:
                lstParam.add(String.valueOf(eType.getValue()));
                lstParam.add(shiftRecordID);
                lstParam.add(MISACommon.getUserId());
                lstParam.add(isEntertain ? "1" : "0");
                procName = "dbo.Proc_GetReportShiftDetail_ByShiftRecord_PaymentType";
                break;
            case Sales_2:
                lstParam.add(shiftRecordID);
                lstParam.add(MISACommon.getUserId());
                procName = "dbo.Proc_GetReportShiftDetail_ByShiftRecord_PaymentType_Transfer";
                break;
            case CASH_SALES:
                lstParam.add(shiftRecordID);
                lstParam.add(MISACommon.getUserId());
                procName = "dbo.Proc_GetReportShiftDetail_ByShiftRecord_PaymentType_7";
                break;
            case TRANSFER_DEPOSIT:
                lstParam.add(employeeID);
                lstParam.add(MISACommon.getUserId());
                lstParam.add(shiftRecordID);
                procName = "dbo.Proc_GetReportShiftDetail_ByShiftRecord_PaymentType_12";
                break;
            case CARD_DEPOSIT:
                lstParam.add(employeeID);
                lstParam.add(MISACommon.getUserId());
                lstParam.add(shiftRecordID);
                procName = "dbo.Proc_GetReportShiftDetail_ByShiftRecord_PaymentType_9";
                break;
            case CASH_DEPOSIT:
                lstParam.add(employeeID);
                lstParam.add(MISACommon.getUserId());
                lstParam.add(shiftRecordID);
                procName = "dbo.Proc_GetReportShiftDetail_ByShiftRecord_PaymentType_6";
                break;
            // The debt-collection cases pass the employee and user but no shift record.
            case COLLECT_CASH_DEBIT:
                lstParam.add(employeeID);
                lstParam.add(MISACommon.getUserId());
                procName = "dbo.Proc_GetReportShiftDetail_ByShiftRecord_PaymentType_5";
                break;
            case COLLECT_CARD_DEBIT:
                lstParam.add(employeeID);
                lstParam.add(MISACommon.getUserId());
                procName = "dbo.Proc_GetReportShiftDetail_ByShiftRecord_PaymentType_8";
                break;
            case CARD_SALES:
                lstParam.add(shiftRecordID);
                lstParam.add(MISACommon.getUserId());
                procName = "dbo.Proc_GetReportShiftDetail_ByShiftRecord_PaymentType_10";
                break;
            case VOUCHER:
                lstParam.add(shiftRecordID);
                lstParam.add(MISACommon.getUserId());
                procName = "dbo.Proc_GetReportShiftDetail_ByShiftRecord_PaymentType_11";
                break;
            case REPORT_COLLECT_TRANSFER_DEBIT:
                lstParam.add(employeeID);
                lstParam.add(MISACommon.getUserId());
                procName = "dbo.Proc_GetReportShiftDetail_ByShiftRecord_PaymentType_Debit_Transfer";
                break;
            case REPORT_COLLECT_CASH_DEBIT:
                lstParam.add(employeeID);
                lstParam.add(MISACommon.getUserId());
                procName = "dbo.Proc_GetReportShiftDetail_ByShiftRecord_PaymentType_5502";
                break;
            case REPORT_COLLECT_CARD_DEBIT:
                lstParam.add(employeeID);
                lstParam.add(MISACommon.getUserId());
                procName = "dbo.Proc_GetReportShiftDetail_ByShiftRecord_PaymentType_5507";
                break;
            case RETURN_TRANSFER_DEPOSIT:
                lstParam.add(employeeID);
                lstParam.add(MISACommon.getUserId());
                procName = "dbo.Proc_GetReportShiftDetail_ByShiftRecord_ReturnDepositDebitTransfer";
                break;
            case RETURN_CASH_DEPOSIT:
                lstParam.add(employeeID);
                lstParam.add(MISACommon.getUserId());
                procName = "dbo.Proc_GetReportShiftDetail_ByShiftRecord_ReturnDepositCash";
                break;
            case SPEND_CASH_SAFES:
                lstParam.add(shiftRecordID);
                lstParam.add(MISACommon.getUserId());
                procName = "dbo.Proc_GetReportShiftDetail_ByShiftRecord_CashPayout";
                break;
            case BUY_VOUCHER_CASH:
                lstParam.add(shiftRecordID);
                lstParam.add(MISACommon.getUserId());
                procName = "dbo.Proc_GetReportShiftDetail_ByShiftRecord_VoucherPurchaseCashAmount";
                break;
            case BUY_VOUCHER_CARD:
                lstParam.add(shiftRecordID);
                lstParam.add(MISACommon.getUserId());
                procName = "dbo.Proc_GetReportShiftDetail_ByShiftRecord_VoucherPurchaseCardAmount";
                break;
            default:
                procName = "";
                break;
        }
        List<ReportShiftDetail> lstResultData = baseDao.excuteDataTable(procName, lstParam, ReportShiftDetail.class);
        if (lstResultData != null && !lstResultData.isEmpty())
            return lstResultData;
        return null;
    }

    /**
     * Scoped to this device through the Android ID; returns the first row or null.
     */
    public SAInvoice getSAInvoiceByOrderID(String orderID) throws Exception {
        List<String> lstParam = new ArrayList<>();
        lstParam.add(orderID);
        lstParam.add(MISACommon.getAndroidId());
        List<SAInvoice> lstSAInvoice = baseDao.excuteDataTable("dbo.Proc_GetSAInvoiceByOrderID", lstParam, SAInvoice.class);
        if (lstSAInvoice != null && !lstSAInvoice.isEmpty())
            return lstSAInvoice.get(0);
        return null;
    }

    /**
     * Same lookup as getSAInvoiceByOrderID without the device filter.
     */
    public SAInvoice getSAInvoiceByOrderIdIgnoreDevice(String orderID) throws Exception {
        List<String> lstParam = new ArrayList<>();
        lstParam.add(orderID);
        List<SAInvoice> lstSAInvoice = baseDao.excuteDataTable("dbo.Proc_GetSAInvoiceByOrderIDIgnoreDevice", lstParam, SAInvoice.class);
        if (lstSAInvoice != null && !lstSAInvoice.isEmpty())
            return lstSAInvoice.get(0);
        return null;
    }

    public SAInvoice getSAInvoiceByRefID(String refID) throws Exception {
        List<String> lstParam = new ArrayList<>();
        lstParam.add(refID);
        List<SAInvoice> lstSAInvoice = baseDao.excuteDataTable("dbo.Proc_GetSAInvoiceByRefID", lstParam, SAInvoice.class);
        if (lstSAInvoice != null && !lstSAInvoice.isEmpty())
            return lstSAInvoice.get(0);
        return null;
    }

    /**
     * First coupon row or null.
     */
    public SAInvoiceCoupon getSAInvoiceCouponByRefId(String refId) throws Exception {
        List<String> lstParam = new ArrayList<>();
        lstParam.add(refId);
        List<SAInvoiceCoupon> lstResultData = baseDao.excuteDataTable("dbo.Proc_GetSAInvoiceCouponByRefID", lstParam, SAInvoiceCoupon.class);
        return lstResultData != null && !lstResultData.isEmpty() ? lstResultData.get(0) : null;
    }

    /**
     * The whole ID list travels as one string parameter, followed by this device's Android ID.
     */
    public List<SAInvoiceCoupon> getSAInvoiceCouponListByOrderIDList(String orderIDList) throws Exception {
        List<String> lstParam = new ArrayList<>();
        lstParam.add(orderIDList);
        lstParam.add(MISACommon.getAndroidId());
        return baseDao.excuteDataTable("dbo.Proc_GetSAInvoiceCouponIDByListOrderID", lstParam, SAInvoiceCoupon.class);
    }

    public List<SAInvoiceDetail> getSAInvoiceDetailByRefID(String refId) throws Exception {
        List<String> lstParam = new ArrayList<>();
        lstParam.add(refId);
        return baseDao.excuteDataTable("dbo.Proc_GetSAInvoiceDetailByRefID", lstParam, SAInvoiceDetail.class);
    }

    public List<SAInvoiceDetail> getSAInvoiceDetailBySAInvoice(String refID) throws Exception {
        List<String> lst = new ArrayList<>();
        lst.add(refID);
        return baseDao.excuteDataTable("dbo.Proc_GetSAInvoiceDetailBySAInvoice", lst, SAInvoiceDetail.class);
    }

    public List<SAInvoiceDetail> getSAInvoiceDetailForPrintByRefID(String refId) throws Exception {
        List<SAInvoiceDetail> lstSaInvoiceDetail = getSAInvoiceDetailByRefID(refId);
        if (lstSaInvoiceDetail != null && !lstSaInvoiceDetail.isEmpty()) {
            for (int i = lstSaInvoiceDetail.size() - 1; i >= 0; i--) {
                SAInvoiceDetail item = lstSaInvoiceDetail.get(i);
            }
        }
        return lstSaInvoiceDetail;
    }

    /**
     * First row or null.
     */
    public SAInvoiceExtension getSAInvoiceExtensionByRefId(String refId) throws Exception {
        List<String> lstParam = new ArrayList<>();
        lstParam.add(refId);
        List<SAInvoiceExtension> lstResultData = baseDao.excuteDataTable("dbo.Proc_GetSAInvoiceExtensionByRefID", lstParam, SAInvoiceExtension.class);
        return lstResultData != null && !lstResultData.isEmpty() ? lstResultData.get(0) : null;
    }

    public List<SAInvoicePayment> getSAInvoicePaymentByRefID(String refID) throws Exception {
        List<String> lstParam = new ArrayList<>();
        lstParam.add(refID);
        return baseDao.excuteDataTable("dbo.Proc_GetSAInvoicePaymentByRefID", lstParam, SAInvoicePayment.class);
    }

    /**
     * Errors are logged and give null.
     */
    public ShiftRecord getShiftRecordByShiftRecordID(String shiftRecordID) {
        List<String> lsParam = new ArrayList<>();
        ShiftRecord shiftRecord = null;
        try {
            lsParam.add(shiftRecordID);
            List<ShiftRecord> lstShiftRecord = baseDao.excuteDataTable("dbo.Proc_GetShiftRecordByShiftRecordID", lsParam, ShiftRecord.class);
            if (lstShiftRecord != null && !lstShiftRecord.isEmpty()) {
                shiftRecord = lstShiftRecord.get(0);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return shiftRecord;
    }

    /**
     * Parameters go in the order start, end, employee, bank account; first row or null.
     */
    public ShiftRecord getShiftRecordByStartTimeCard(String startTime, String endTime, String employeeID, String bankAccountID) throws Exception {
        List<String> lstParam = new ArrayList<>();
        lstParam.add(startTime);
        lstParam.add(endTime);
        lstParam.add(employeeID);
        lstParam.add(bankAccountID);
        List<ShiftRecord> lstResultData = baseDao.excuteDataTable("dbo.Proc_GetShiftRecord_ByStartTime_Card", lstParam, ShiftRecord.class);
        if (lstResultData != null && !lstResultData.isEmpty())
            return lstResultData.get(0);
        return null;
    }

    /**
     * An exception is logged and yields an empty list; otherwise the DAO's result is returned as
     * is.
     */
    public List<ShiftRecordByCurrency> getShiftRecordCurrencyByShiftRecordID(String shiftRecordID) {
        List<ShiftRecordByCurrency> lstShiftRecordByCurrency = new ArrayList<>();
        try {
            List<String> lstParam = new ArrayList<>();
            lstParam.add(shiftRecordID);
            lstShiftRecordByCurrency = baseDao.excuteDataTable("dbo.Proc_GetShiftRecordByCurrencyByShiftRecordID", lstParam, ShiftRecordByCurrency.class);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return lstShiftRecordByCurrency;
    }

    /**
     * Uses the same open-shift query as getCurrentShiftRecord and returns its start time as
     * "yyyy-MM-dd HH:mm:ss", or an empty string when no shift is open or on error.
     */
    public String getShiftStartTime() {
        String shiftStartTime = "";
        try {
            List<String> lsParam = new ArrayList<>();
            lsParam.add(MISACommon.getUserId());
            lsParam.add(MISACommon.getCachedBranchId());
            List<ShiftRecord> lstShiftRecord = baseDao.excuteDataTable("dbo.Proc_GetCurrentShiftRecord", lsParam, ShiftRecord.class);
            if (lstShiftRecord != null && !lstShiftRecord.isEmpty()) {
                shiftStartTime = DateTimeUtils.formatDate(lstShiftRecord.get(0).getStartTime(), "yyyy-MM-dd HH:mm:ss");
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return shiftStartTime;
    }

    /**
     * The scalar is cast straight to int.
     */
    public int getTotalSAInvoiceCancel(String shiftRecordID) throws Exception {
        List<String> lstParam = new ArrayList<>();
        lstParam.add(shiftRecordID);
        return (int) baseDao.excuteScalar("dbo.Proc_GetTotalSAInvoiceCancelInShiftRecord", lstParam, null);
    }

    /**
     * First VAT row or null; errors are logged and give null.
     */
    public VATSAInvoice getVatInvoiceByRefId(String refId) {
        try {
            List<String> lstParam = new ArrayList<>();
            lstParam.add(refId);

            List<VATSAInvoice> lstResultData = baseDao.excuteDataTable("dbo.Proc_GetSAVATInfoByRefID", lstParam, VATSAInvoice.class);
            return lstResultData != null && !lstResultData.isEmpty() ? lstResultData.get(0) : null;
        } catch (Exception e) {
            MISACommon.logException(e);
            return null;
        }
    }

    /**
     * True when the procedure returns any row for the cashier shift and cashier; rows are mapped
     * onto ShiftRecordBase only to be counted. Errors are logged and give false.
     */
    public boolean hasOpeningShiftRecordR60(String cashierShiftID, String cashierID) {
        try {
            List<String> lstParam = new ArrayList<>();
            lstParam.add(cashierShiftID);
            lstParam.add(cashierID);

            List<?> lstResultData = baseDao.excuteDataTable("dbo.Proc_GetOpeningShiftRecordWithVersionR60", lstParam, ShiftRecordBase.class);
            return lstResultData != null && !lstResultData.isEmpty();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return false;
    }

    /**
     * Saves a new cancel reason as ADD in its own transaction; an exception returns false and
     * finally still ends the transaction uncommitted.
     */
    public boolean saveCancelInvoiceReason(CancelInvoiceReason reason) {
        boolean isSuccess = false;
        try {
            reason.setEditMode(EditMode.ADD.getValue());
            MSDBManager.getSingleton().database.beginTransaction();
            CancelInvoiceReasonBase dataBase = EntityMapper.copyProperties(new CancelInvoiceReasonBase(), reason);
            isSuccess = CancelInvoiceReasonDB.getInstance().saveData(dataBase);
            MSDBManager.getSingleton().database.setTransactionSuccessful();
        } catch (Exception e) {
            MISACommon.logException(e);
            return false;
        } finally {
            MSDBManager.getSingleton().endTransaction();
        }
        return isSuccess;
    }

    /**
     * Saves one pick-list entry in its own transaction and returns the save result; exceptions are
     * logged and give false.
     */
    public boolean saveCommonPickList(CommonPickList commonPickList) {
        boolean isSuccess = false;
        try {
            MSDBManager.getSingleton().database.beginTransaction();
            CommonPickListBase commonPickListBase = new CommonPickListBase();
            EntityMapper.copyProperties(commonPickListBase, commonPickList);
            isSuccess = CommonPickListDB.getInstance().saveData(commonPickListBase);
            MSDBManager.getSingleton().database.setTransactionSuccessful();
        } catch (Exception e) {
            MISACommon.logException(e);
        } finally {
            MSDBManager.getSingleton().database.endTransaction();
        }
        return isSuccess;
    }

    /**
     * Saves a new reason as ADD through saveData(..., false) in its own transaction; an exception
     * gives false.
     */
    public boolean saveEditInvoiceReason(CancelReason cancelReason) {
        boolean isSuccess = false;
        try {
            cancelReason.setEditMode(EditMode.ADD.getValue());
            MSDBManager.getSingleton().database.beginTransaction();
            CancelReasonBase cancelReasonBase = new CancelReasonBase();
            EntityMapper.copyProperties(cancelReasonBase, cancelReason);
            List<CancelReasonBase> lstTemp = new ArrayList<>();
            lstTemp.add(cancelReasonBase);
            isSuccess = CancelReasonDB.getInstance().saveData(lstTemp, false);
            MSDBManager.getSingleton().database.setTransactionSuccessful();
        } catch (Exception e) {
            MISACommon.logException(e);
            return false;
        } finally {
            MSDBManager.getSingleton().endTransaction();
        }
        return isSuccess;
    }

    /**
     * Saves an edit made to an already paid invoice in place, in one transaction. The order is
     * stored as PAID and edited, its details and table references saved, newly cancelled lines
     * sent to the kitchen, voucher usage counts and the delivery person recorded, then the invoice
     * header, coupon, voucher card, details, payments, sync entry and VAT follow. Express-cash
     * lines already stored are deleted alongside the user's deletions.
     */
    public boolean saveInvoiceDataWhenEditOrder(SAInvoice saInvoice, List<SAInvoiceDetail> lstDetail, List<SAInvoicePayment> lstPayment,
                                                Order order, SAInvoiceCoupon coupon, VATSAInvoice vatSAInvoice, List<OrderDetail> lstOrderDetail,
                                                List<DinningTableReference> lstDinningTableReference, VoucherCard voucherCard, VoucherCardDetail voucherCardDetail) {
        try {
            // Tính lại tổng số tiền, tổng số lượng
            AddOrderBusiness.applyNumberOfPeople(order, lstOrderDetail);
            saInvoice.setNumberOfPeople(order.getNumberOfPeople());

            MSDBManager.getSingleton().database.beginTransaction();
            // Cập nhật bảng order
            long startTime = Calendar.getInstance().getTimeInMillis();
            OrderBase orderBase = new OrderBase();
            EntityMapper.copyProperties(orderBase, order);
            // The stored order carries the edit flag, PAID status, alwaysInsert and EDIT mode,
            // whatever the caller's Order held.
            orderBase.setEditSAInvoice(true);
            orderBase.setOrderStatus(OrderStatus.PAID.getValue());
            orderBase.setAlwaysInsert(true);
            orderBase.setEditMode(EditMode.EDIT.getValue());

            boolean isSaveOrder = OrderDB.getInstance().saveData(orderBase);
            // This return happens inside the transaction before it is marked successful, so
            // nothing is committed.
            if (!isSaveOrder)
                return false;
            List<OrderDetail> lstOrderDetailCancel = new ArrayList<>();

            // Lấy ra danh sách orderdetail đã hủy
            try {
                // Cancelled lines are gathered first; when there are any, the list is replaced by
                // KitchenSendBusiness's filter over the full detail list. An error keeps the list
                // as gathered so far.
                for (OrderDetail orderDetail : lstOrderDetail) {
                    if (orderDetail.getEOrderDetailStatus() == OrderDetailStatus.CANCELED)
                        lstOrderDetailCancel.add(orderDetail);
                }

                if (!lstOrderDetailCancel.isEmpty())
                    lstOrderDetailCancel = KitchenSendBusiness.filterCanceledOrderDetails(order, lstOrderDetail);

            } catch (Exception e) {
                MISACommon.logException(e);
            }

            SaveOrderDetailResult orderDetailResult = saveOrderDetailNotInsertQueue(lstOrderDetail);
            // Table references, the order sync entry and kitchen cancellation are written only
            // when the detail save batch succeeded.
            if (orderDetailResult != null && orderDetailResult.isResult()) {
                // Lưu dữ liệu dinningTableReference
                if (lstDinningTableReference != null && !lstDinningTableReference.isEmpty())
                    SQLiteOrderTabletBL.getInstance().saveDinningTableReference(lstDinningTableReference, order.getOrderID(),
                            !order.isAllowStoreDinningInOrderTemp());
                List<OrderDetailBase> lstDetailSaved = orderDetailResult.getDetailSavedList();
                List<OrderDetailBase> lstDetailDeletedSaved = orderDetailResult.getDetailDeletedSavedList();
                IDataDetailEndpoint dataDetailEndpoint = new SyncDataCreator.SyncDataBuilder().setSyncGroupName("OrderData").set(orderBase);
                // The sync entry carries exactly the saved and deleted detail batches returned
                // above.
                dataDetailEndpoint.withDetailList(lstDetailSaved, lstDetailDeletedSaved).build().insertNow();
                try {
                    if (!lstOrderDetailCancel.isEmpty())
                        KitchenSendBusiness.saveOrderKitchenDates(order, lstOrderDetailCancel, KitchenOrderStatus.CANCELED);
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }
            // Cập nhật số lần sử dụng voucher
            SQLiteOrderBL.getInstance().updateUsedCount(lstOrderDetail);
            saveDeliveryMan(saInvoice);

            List<SAInvoiceDetailBase> deleteList = new ArrayList<>();
            List<SAInvoiceDetailBase> addList = new ArrayList<>();
            // Pre-loads the stored express-cash lines as deletions so saveSAInvoiceDetail removes
            // them in the same pass as the user's deletions.
            deleteExpressCashOfInvoice(saInvoice.getRefID(), deleteList);
            saInvoice.setRefreshSAInvoice(false);

            SAInvoiceBase saInvoiceBase = new SAInvoiceBase();
            // Fills saInvoiceBase, which the sync entry below reuses.
            boolean isSaveInvoice = saveSAInvoiceBase(saInvoice, saInvoiceBase);
            SAInvoiceCouponBase couponBase = null;
            // Coupon, voucher card and provisional-copy cleanup run only when the header insert
            // succeeded; details, payments and the sync entry run either way.
            if (isSaveInvoice) {
                // Lưu dữ liệu Coupon
                if (coupon != null) {
                    // An older coupon with a different ID is removed before the new one is saved.
                    deleteSAInvoiceCouponOldIfExist(saInvoice, coupon);
                    couponBase = saveSAInvoiceCoupon(coupon);
                }
                saveVoucherCard(voucherCard);
                saveVoucherCardDetail(voucherCardDetail);
                deleteTemporaryOfInvoice(saInvoice.getRefID());
            }
            List<SAInvoiceDetailBase> lstSaInvoiceDetailBase = saveSAInvoiceDetail(lstDetail, deleteList, addList);
            List<SAInvoicePaymentBase> lstSaInvoicePaymentBase = saveSAInvoicePayment(lstPayment);
            // couponBase is null when there was no coupon or the header insert failed.
            SAInvoiceDataBusiness.insertSAInvoiceDataToSyncQueue(SAInvoiceDataBusiness.createSAInvoiceDataSyncData(saInvoiceBase, lstSaInvoiceDetailBase, lstSaInvoicePaymentBase, couponBase));

            if (vatSAInvoice != null) {
                // Lưu VAT
                vatSAInvoice.setRefID(saInvoice.getRefID());
                saveSAVATInfo(vatSAInvoice);
            }

            long endTime = Calendar.getInstance().getTimeInMillis();
            ToastUtils.showAmountToast(endTime - startTime);
            MSDBManager.getSingleton().database.setTransactionSuccessful();
            // isSaveOrder is necessarily true here; the results of the later writes do not change
            // what is returned.
            return isSaveOrder;
        } catch (Exception e) {
            MISACommon.logException(e);
            return false;
        } finally {
            MSDBManager.getSingleton().endTransaction();
        }
    }

    /**
     * Queued variant of saveListSAInvoicePaymentWithInsertQueue.
     */
    public List<SAInvoicePaymentBase> saveListSAInvoicePayment(List<SAInvoicePayment> lstPayment) {
        return saveListSAInvoicePaymentWithInsertQueue(lstPayment, true);
    }

    /**
     * Replaces an edited invoice with a new order and a new invoice instead of changing the old
     * ones, in one transaction. The order, its lines, table references, invoice lines and payments
     * are cloned with new IDs; deleted lines are dropped and invoice lines and payments
     * deduplicated. The new invoice points back at the old one through its reference fields. On
     * return the caller's saInvoice carries the new RefID and RefNo. The transaction is committed
     * whenever no exception occurs, even when isSuccess is false.
     */
    public boolean saveNewInvoiceDataWhenEditOrder(SAInvoice saInvoice, String refID, List<SAInvoiceDetail> lstDetail, List<SAInvoicePayment> lstPayment,
                                                   Order order, SAInvoiceCoupon coupon, VATSAInvoice vatSAInvoice, List<OrderDetail> lstOrderDetail,
                                                   List<DinningTableReference> lstDinningTableReference, VoucherCard voucherCard, VoucherCardDetail voucherCardDetail, boolean isRefNoContinuous) {
        boolean isSuccess = false;
        try {
            MSDBManager.getSingleton().database.beginTransaction();
            Date dateNow = MISACommon.getCurrentDate();

            Order newOrder = PaymentBusiness.copyOrderWithNewId(order);

            // The lines and payments the edit deleted (kept in the lists, marked DELETE, for the
            // edited invoice's own save) are left out of the copy.
            List<OrderDetail> lstNewOrderDetail = OrderDetailUtils.excludeDeletedDetails(MISAClonator.getInstance().cloneEach(lstOrderDetail, OrderDetail.class));
            List<SAInvoiceDetail> lstNewDetail = OrderDetailUtils.distinctInvoiceDetails(MISAClonator.getInstance().cloneEach(lstDetail, SAInvoiceDetail.class));

            lstNewOrderDetail = PaymentBusiness.copyOrderDetails(lstNewOrderDetail, dateNow, newOrder.getOrderID());
            List<DinningTableReference> lstNewDinningTableReference = PaymentBusiness.copyTableReferences(lstDinningTableReference, newOrder.getOrderID());
            CommonBussiness.setOrderDinningList(newOrder, lstNewDinningTableReference);

            SAInvoiceBase saInvoiceBase = PaymentBusiness.createInvoiceBase(saInvoice);
            // The refID argument is stored as the new RefNo; it is replaced below when numbering
            // is not continuous.
            saInvoiceBase.setRefNo(refID);
            saInvoiceBase.setReferenceRefNo(saInvoice.getRefNo());
            saInvoiceBase.setReferenceRefID(saInvoice.getRefID());
            // The copy starts uncancelled even if the source invoice was cancelled.
            saInvoiceBase.setCancelType(null);
            saInvoiceBase.setCancelInvoice(false);

            // journalMemo holds the new invoice's RefID and is the ref ID handed to the line,
            // payment, coupon and VAT builders.
            String journalMemo = saInvoiceBase.getRefID();
            List<SAInvoiceDetailBase> lstNewDetailBase = PaymentBusiness.createInvoiceDetailBases(lstNewDetail, dateNow, journalMemo);
            List<SAInvoicePaymentBase> lstNewPaymentBase = PaymentBusiness.createPaymentBases(OrderDetailUtils.distinctInvoicePayments(MISAClonator.getInstance().cloneEach(lstPayment, SAInvoicePayment.class)), dateNow, journalMemo);

            newOrder.setEditMode(EditMode.ADD.getValue());
            newOrder.setOrderStatus(OrderStatus.PAID.getValue());
            newOrder.setEditSAInvoice(false);
            AddOrderBusiness.applyNumberOfPeople(newOrder, lstNewOrderDetail);
            // The head count is recomputed from the copied lines and carried onto the new invoice.
            saInvoiceBase.setNumberOfPeople(newOrder.getNumberOfPeople());

            // Lưu lại bảng order
            OrderBase newOrderBase = new OrderBase();
            EntityMapper.copyProperties(newOrderBase, newOrder);
            List<OrderBase> orderBases = new ArrayList<>();
            orderBases.add(newOrderBase);
            // The new order is inserted with saveData(..., false); its lines and references follow
            // only when this succeeds.
            isSuccess = OrderDB.getInstance().saveData(orderBases, false);
            // Lưu lại các order detail
            if (isSuccess) {
                List<OrderDetailBase> lsOrderDetailBases = new ArrayList<>();
                // Cập nhật số lần sử dụng voucher
                SQLiteOrderBL.getInstance().updateUsedCount(lstNewOrderDetail);
                for (OrderDetail result : lstNewOrderDetail) {
                    OrderDetailBase orderDetailBase = new OrderDetailBase();
                    EntityMapper.copyProperties(orderDetailBase, result);
                    // Every copied line is saved as a new row whatever mode the clone carried.
                    orderDetailBase.setEditMode(EditMode.ADD.getValue());
                    lsOrderDetailBases.add(orderDetailBase);
                }
                isSuccess = OrderDetailDB.getInstance().saveData(lsOrderDetailBases, false);
                if (isSuccess) {
                    // Lưu lại bảng Reference
                    List<DinningTableReferenceBase> lstDinningTableReferenceBase = new ArrayList<>();
                    for (DinningTableReference tableReference : lstNewDinningTableReference) {
                        // References marked DELETE are not copied to the new order.
                        if (tableReference.getEditMode() != EditMode.DELETE.getValue()) {
                            DinningTableReferenceBase dinningTableReferenceBase = new DinningTableReferenceBase();
                            EntityMapper.copyProperties(dinningTableReferenceBase, tableReference);
                            dinningTableReferenceBase.setEditMode(EditMode.ADD.getValue());
                            lstDinningTableReferenceBase.add(dinningTableReferenceBase);
                        }
                    }
                    DinningTableReferenceDB.getInstance().saveData(lstDinningTableReferenceBase, false);
                    new SyncDataCreator.SyncDataBuilder().setSyncGroupName("OrderData").set(newOrderBase).withDetailList(lsOrderDetailBases).build().insertNow();
                }
                // Lưu bảng người giao hàng
                saveDeliveryMan(saInvoice);
            }
            // Lưu bảng hóa đơn
            saInvoiceBase.setJournalMemo(MyApplication.getInstance().getString(R.string.edit_invoice_content_edit_from, saInvoice.getRefNo()));
            // Without continuous numbering the next invoice number replaces refID, and the counter
            // is advanced only after the invoice row is saved.
            if (!isRefNoContinuous)
                saInvoiceBase.setRefNo(SQLiteOrderBL.getInstance().getInvoiceNo());

            // This overwrites isSuccess, so the invoice is saved even when the order writes
            // failed.
            isSuccess = saveInvoiceWhenEdit(newOrderBase.getOrderID(), dateNow, saInvoiceBase);
            if (isSuccess) {
                if (!isRefNoContinuous)
                    SQLiteOrderBL.getInstance().updateAutoIDInvoice();
                isSuccess = SAInvoiceDetailDB.getInstance().saveData(lstNewDetailBase);
                if (isSuccess) {
                    // Lưu bảng payment
                    SAInvoicePaymentDB.getInstance().saveData(lstNewPaymentBase);
                    // The coupon is written inside this call's argument, so it is saved only when
                    // the invoice lines were saved.
                    SAInvoiceDataBusiness.insertSAInvoiceDataToSyncQueue(SAInvoiceDataBusiness.createSAInvoiceDataSyncData(saInvoiceBase,
                            lstNewDetailBase, lstNewPaymentBase, saveSAInvoiceCouponWhenEdit(coupon, journalMemo)));
                    // Lưu bảng vat
                    saveSAVATInfoWhenEdit(vatSAInvoice, journalMemo);
                    // Lưu card voucher
                    saveVoucherCard(voucherCard);
                    saveVoucherCardDetail(voucherCardDetail);
                }
            }

            // Set lại refId, refNo cho hóa đơn mới
            saInvoice.setRefID(journalMemo);
            saInvoice.setRefNo(saInvoiceBase.getRefNo());
            MSDBManager.getSingleton().database.setTransactionSuccessful();
        } catch (Exception e) {
            MISACommon.logException(e);
        } finally {
            MSDBManager.getSingleton().endTransaction();
        }
        return isSuccess;
    }

    /**
     * Saves a replacement order and invoice prepared by the caller in SAInvoiceData, using RefNo
     * and RefNoCam from saInvoiceResult. The order is saved in the mode it carries, its lines as
     * ADD, references not marked DELETE as ADD, then the invoice as a new row with its lines,
     * payments and voucher card. No invoice sync entry is queued here. The transaction commits
     * whenever no exception occurs.
     */
    public boolean saveNewInvoiceDataWhenEditOrderWithRestaurantUsingRefNoContinuous(SAInvoiceData saInvoiceData, VoucherCard voucherCard, VoucherCardDetail voucherCardDetail, SAInvoiceResult saInvoiceResult) {
        boolean isSuccess = false;
        try {
            MSDBManager.getSingleton().database.beginTransaction();
            Date dateLog = MISACommon.getCurrentDate();

            SAInvoice saInvoice = saInvoiceData.getSaInvoice();
            saInvoice.setRefNo(saInvoiceResult.getRefNo());
            saInvoice.setRefNoCam(saInvoiceResult.getRefNoCam());

            List<SAInvoiceDetail> lstDetail = saInvoiceData.getSaInvoiceDetails();
            List<SAInvoicePayment> lstPayment = saInvoiceData.getSaInvoicePayments();

            List<SAInvoiceDetailBase> lstSAInvoiceDetailBase = new ArrayList<>();
            // Null or empty line and payment lists simply produce empty batches.
            if (lstDetail != null && lstDetail.size() > 0) {
                for (SAInvoiceDetail detail : lstDetail) {
                    SAInvoiceDetailBase saInvoiceDetailBase = new SAInvoiceDetailBase();
                    EntityMapper.copyProperties(saInvoiceDetailBase, detail);
                    lstSAInvoiceDetailBase.add(saInvoiceDetailBase);
                }
            }
            List<SAInvoicePaymentBase> lstSAInvoicePaymentBase = new ArrayList<>();
            if (lstPayment != null && lstPayment.size() > 0) {
                for (SAInvoicePayment payment : lstPayment) {
                    SAInvoicePaymentBase paymentBase = new SAInvoicePaymentBase();
                    EntityMapper.copyProperties(paymentBase, payment);
                    lstSAInvoicePaymentBase.add(paymentBase);
                }
            }
            // The head count is recomputed from the order's lines before the order is stored.
            AddOrderBusiness.applyNumberOfPeople(saInvoiceData.getOrder(), saInvoiceData.getOrderDetails());
            saInvoice.setNumberOfPeople(saInvoiceData.getOrder().getNumberOfPeople());
            // Lưu bảng order
            OrderBase orderBase = new OrderBase();
            EntityMapper.copyProperties(orderBase, saInvoiceData.getOrder());
            List<OrderBase> lsOrderBases = new ArrayList<>();
            lsOrderBases.add(orderBase);
            isSuccess = OrderDB.getInstance().saveData(lsOrderBases, false);
            if (isSuccess) {
                // Lưu các order detail
                List<OrderDetailBase> lstOrderDetailBase = new ArrayList<>();
                // Cập nhật số lần sử dụng voucher
                SQLiteOrderBL.getInstance().updateUsedCount(saInvoiceData.getOrderDetails());
                for (OrderDetail result : saInvoiceData.getOrderDetails()) {
                    OrderDetailBase orderDetailBase = new OrderDetailBase();
                    EntityMapper.copyProperties(orderDetailBase, result);
                    orderDetailBase.setEditMode(EditMode.ADD.getValue());
                    lstOrderDetailBase.add(orderDetailBase);
                }

                isSuccess = OrderDetailDB.getInstance().saveData(lstOrderDetailBase, false);
                if (isSuccess) {
                    // Lưu Reference
                    List<DinningTableReferenceBase> lstDinningTableReferenceBase = new ArrayList<>();
                    if (saInvoiceData.getDinningTableReferences() != null && saInvoiceData.getDinningTableReferences().size() > 0) {
                        for (DinningTableReference tableReference : saInvoiceData.getDinningTableReferences()) {
                            if (tableReference.getEditMode() != EditMode.DELETE.getValue()) {
                                DinningTableReferenceBase dinningTableReferenceBase = new DinningTableReferenceBase();
                                EntityMapper.copyProperties(dinningTableReferenceBase, tableReference);
                                dinningTableReferenceBase.setEditMode(EditMode.ADD.getValue());
                                lstDinningTableReferenceBase.add(dinningTableReferenceBase);
                            }
                        }
                    }
                    DinningTableReferenceDB.getInstance().saveData(lstDinningTableReferenceBase, false);

                    new SyncDataCreator.SyncDataBuilder().setSyncGroupName("OrderData").set(orderBase).withDetailList(lstOrderDetailBase).build().insertNow();
                }
                // Lưu bảng người giao hàng
                saveDeliveryMan(saInvoice);
            }
            // The memo names the edited invoice's RefNo as stored, falling back to the
            // ReferenceRefNo the new invoice carries when that invoice is not found.
            SAInvoice editedFrom = getSAInvoiceByRefID(saInvoice.getReferenceRefID());
            saInvoice.setJournalMemo(MyApplication.getInstance().getString(R.string.edit_invoice_content_edit_from, editedFrom != null ? editedFrom.getRefNo() : saInvoice.getReferenceRefNo()));
            SAInvoiceBase saInvoiceBase = new SAInvoiceBase();
            EntityMapper.copyProperties(saInvoiceBase, saInvoice);
            // This overwrites isSuccess, so the invoice is saved even when the order writes
            // failed.
            isSuccess = saveInvoiceWhenEdit(orderBase.getOrderID(), dateLog, saInvoiceBase);
            if (isSuccess) {
                isSuccess = SAInvoiceDetailDB.getInstance().saveData(lstSAInvoiceDetailBase);
                if (isSuccess) {
                    // Lưu bảng payment
                    SAInvoicePaymentDB.getInstance().saveData(lstSAInvoicePaymentBase);
                    // Lưu card voucher
                    saveVoucherCard(voucherCard);
                    saveVoucherCardDetail(voucherCardDetail);
                }
            }
            MSDBManager.getSingleton().database.setTransactionSuccessful();
        } catch (Exception e) {
            MISACommon.logException(e);
        } finally {
            MSDBManager.getSingleton().endTransaction();
        }
        return isSuccess;
    }

    /**
     * Saves a new reason as ADD without a transaction of its own; errors are logged and give
     * false.
     */
    public boolean saveReason(Reason reason) {
        try {
            ReasonBase reasonBase = new ReasonBase();
            reason.setEditMode(EditMode.ADD.getValue());
            ReasonBase mappedReasonBase = EntityMapper.copyProperties(reasonBase, reason);
            return ReasonDB.getInstance().saveData(mappedReasonBase);
        } catch (Exception e) {
            MISACommon.logException(e);
            return false;
        }
    }

    /**
     * Saves an invoice at checkout, draft or provisional print in one transaction. The invoice
     * number counter advances only for an invoice not stored yet, unless hasCancelAutoNumber is
     * set. Lines are costed, numbered and split into saves and deletes; old payments are cleared,
     * then payments, coupon, voucher card, sync entry and VAT saved; the order status and recipe
     * lines are updated and synced; weigh items, a provisional copy and events follow. The
     * transaction is marked successful only after the header save and everything after it ran
     * without an exception.
     */
    public boolean saveSAInvoice(SAInvoice saInvoice, Order order, List<SAInvoiceDetail> lstDetail, List<SAInvoicePayment> lstPayment,
                                 SAInvoiceCoupon coupon, VATSAInvoice vatSAInvoice, boolean hasCancelAutoNumber, PaymentButtonAction paymentButtonAction, VoucherCard voucherCard, VoucherCardDetail voucherCardDetail, boolean isNoSync) {
        long start = Calendar.getInstance().getTimeInMillis();
        boolean isSuccess;
        try {
            // Without a caller-supplied order it is loaded by the invoice's OrderID and updated
            // from the invoice through updateCustomerCamFromInvoice.
            if (order == null) {
                order = SQLiteOrderBL.getInstance().getOrderByOrderID(saInvoice.getOrderID());
                order.updateCustomerCamFromInvoice(saInvoice);
            }

            // Only a final payment recomputes the head count.
            if (paymentButtonAction == PaymentButtonAction.PAYMENT) {
                AddOrderBusiness.refreshNumberOfPeople(order);
                saInvoice.setNumberOfPeople(order.getNumberOfPeople());
            }
            // Update lại dữ liệu tạm thời
            saInvoice.setRefreshSAInvoice(false);

            // Runs before the transaction begins; saveCommonPickList opens its own.
            saveDeliveryMan(saInvoice);

            // Bắt đầu transaction
            MSDBManager.getSingleton().database.beginTransaction();

            // Lấy hóa đơn trong csdl
            SAInvoice saInvoiceManager = getInstance().getSAInvoiceByRefID(saInvoice.getRefID());
            // Chỉ sinh số phiếu khi tạo mới
            if (saInvoiceManager == null && !hasCancelAutoNumber)
                SQLiteOrderBL.getInstance().updateAutoIDInvoice();

            saInvoice.setDeviceID(MISACommon.getAndroidId());
            // An invoice in NONE mode writes nothing and reports success.
            if (saInvoice.getEEditMode() != EditMode.NONE) {
                SAInvoiceBase saInvoiceBase = EntityMapper.copyProperties(new SAInvoiceBase(), saInvoice);
                isSuccess = SAInvoiceDB.getInstance().saveData(saInvoiceBase);
                if (isSuccess) {

                    // Insert dữ liệu hóa đơn chi tiết
                    List<SAInvoiceDetailBase> addList = new ArrayList<>();
                    List<SAInvoiceDetailBase> deleteList = new ArrayList<>();
                    // Nếu hóa đơn cần làm mới thì xóa list detail cũ
                    if (saInvoiceManager != null && saInvoiceManager.isRefreshSAInvoice()) {
                        List<SAInvoiceDetail> lstDetailOld = getSAInvoiceDetailByRefID(saInvoice.getRefID());
                        if (lstDetailOld != null && !lstDetailOld.isEmpty()) {
                            for (SAInvoiceDetail detailOld : lstDetailOld) {
                                detailOld.setEEditMode(EditMode.DELETE);
                                deleteList.add(EntityMapper.copyProperties(new SAInvoiceDetailBase(), detailOld));
                            }
                        }
                    }

                    int i = 0;
                    for (SAInvoiceDetail detail : lstDetail) {
                        // Lưu giá vốn
                        detail.setOutwardAmount(PreciseNumber.multiply(detail.getOutwardPrice(), detail.getQuantity()).getValue());
                        i++;
                        detail.setSortOrder(i);
                        if (detail.getEEditMode() == EditMode.NONE)
                            detail.setEEditMode(EditMode.EDIT);
                        SAInvoiceDetailBase saInvoiceDetailBase = EntityMapper.copyProperties(new SAInvoiceDetailBase(), detail);
                        switch (detail.getEEditMode()) {
                            case ADD:
                            case EDIT:
                            case NONE:
                                addList.add(saInvoiceDetailBase);
                                break;
                            case DELETE:
                                deleteList.add(saInvoiceDetailBase);
                                break;
                            default:
                                break;
                        }
                    }
                    // Saves are written before deletes; the sync list lists saves first as well.
                    SAInvoiceDetailDB.getInstance().saveData(addList);
                    SAInvoiceDetailDB.getInstance().saveData(deleteList);
                    List<SAInvoiceDetailBase> lstSaInvoiceDetailBase = new ArrayList<>();
                    lstSaInvoiceDetailBase.addAll(addList);
                    lstSaInvoiceDetailBase.addAll(deleteList);
                    // Cash-type payments stored earlier are removed before the new list is saved;
                    // voucher, membership and online-order payments stay.
                    checkOldInvoicePaymentToDelete(saInvoice.getRefID());
                    List<SAInvoicePaymentBase> lstPaymentBase = saveListSAInvoicePayment(lstPayment);
                    SAInvoiceCouponBase couponBase;
                    if (coupon != null) {
                        deleteSAInvoiceCouponOldIfExist(saInvoice, coupon);
                        couponBase = saveSAInvoiceCoupon(coupon);
                    } else {
                        couponBase = null;
                    }
                    saveVoucherCard(voucherCard);
                    saveVoucherCardDetail(voucherCardDetail);
                    // isNoSync leaves the invoice out of the sync queue; all local writes still
                    // happen.
                    if (!isNoSync)
                        SAInvoiceDataBusiness.insertSAInvoiceDataToSyncQueue(SAInvoiceDataBusiness.createSAInvoiceDataSyncData(saInvoiceBase, lstSaInvoiceDetailBase, lstPaymentBase, couponBase));

                    if (vatSAInvoice != null) {
                        // VAT info takes both RefID and RefNo from the invoice.
                        vatSAInvoice.setRefID(saInvoice.getRefID());
                        vatSAInvoice.setRefNo(saInvoice.getRefNo());
                        // Lưu VAT
                        saveSAVATInfo(vatSAInvoice);
                    }

                    // Update lại order
                    order.setRefreshSAInvoice(false);
                    order.setEEditMode(EditMode.EDIT);
                    // The status before the change is kept so the order can be synced once with it
                    // and once with the new one.
                    OrderStatus oldOrderStatus = order.getEOrderStatus();
                    // An unpaid restaurant invoice puts the order into REQUEST_PAYMENT, an unpaid
                    // invoice of another type leaves the status alone, and any other payment
                    // status makes the order PAID.
                    if (saInvoice.getEPaymentStatus() == InvoicePaymentStatus.NOT_PAY) {
                        if (saInvoice.getEOrderType() == OrderType.AT_RESTAURANT) {
                            if (order.getEOrderStatus() != OrderStatus.REQUEST_PAYMENT)
                                order.setEOrderStatus(OrderStatus.REQUEST_PAYMENT);
                        }
                    } else {
                        order.setEOrderStatus(OrderStatus.PAID);
                    }
                    OrderStatus orderStatus = order.getEOrderStatus();

                    // EEditMode was set to EDIT just above, so this block always runs.
                    if (order.getEEditMode() == EditMode.EDIT) {
                        // Cập nhật bảng Order
                        OrderBase orderBase = new OrderBase();
                        EntityMapper.copyProperties(orderBase, order);
                        List<OrderBase> saOrderBaseList = new ArrayList<>();
                        saOrderBaseList.add(orderBase);
                        if (OrderDB.getInstance().saveData(saOrderBaseList, false)) {
                            // Recipe lines come from the invoice; when they are saved, each saved
                            // line's print check status is updated.
                            List<OrderDetail> lstOrderDetailRecipes = saInvoice.getOrderDetailRecipesList();
                            if (lstOrderDetailRecipes != null) {
                                SaveOrderDetailResult orderDetailResult = saveOrderDetailNotInsertQueue(lstOrderDetailRecipes);
                                if (orderDetailResult != null && orderDetailResult.isResult()) {
                                    List<OrderDetailBase> lstDetailSaved = orderDetailResult.getDetailSavedList();
                                    if (lstDetailSaved != null)
                                        for (OrderDetailBase detail : lstDetailSaved) {
                                            OrderDetailDB.getInstance().updatePrintCheckStatus(detail);
                                        }
                                    // Đồng bộ với trạng thái cũ, sau đó với trạng thái mới
                                    orderBase.setOrderStatus(oldOrderStatus.getValue());
                                    // The first entry, with the old status, carries the saved and
                                    // deleted line batches; the second, with the new status, uses
                                    // the no-argument detail list.
                                    new SyncDataCreator.SyncDataBuilder().setSyncGroupName("OrderData").set(orderBase).withDetailList(lstDetailSaved, orderDetailResult.getDetailDeletedSavedList()).build().insertNow();
                                    orderBase.setOrderStatus(orderStatus.getValue());
                                    new SyncDataCreator.SyncDataBuilder().setSyncGroupName("OrderData").set(orderBase).withDetailList().build().insertNow();
                                }
                                // Reprint history is written only when the order history option is
                                // on and canUseOnDevice is false; canSyncReprintHistory chooses
                                // insert or insertSync.
                                if (orderDetailResult != null && MISACommon.dbOptionValues.isHasOrderHistoryStorage()
                                        && !PermissionManager.getInstance().canUseOnDevice()) {
                                    boolean allowSync = PermissionManager.getInstance().canSyncReprintHistory();
                                    for (OrderDetail orderDetail : lstOrderDetailRecipes) {
                                        if (orderDetail.getReprintHistoryBase() != null) {
                                            if (allowSync) {
                                                ReprintHistoryDB.getInstance().insert(orderDetail.getReprintHistoryBase());
                                            } else
                                                ReprintHistoryDB.getInstance().insertSync(orderDetail.getReprintHistoryBase());
                                        }
                                    }
                                }
                            } else {
                                // Without recipe lines a single order sync entry with the new
                                // status is queued.
                                new SyncDataCreator.SyncDataBuilder().setSyncGroupName("OrderData").set(orderBase).withDetailList().build().insertNow();
                            }
                            // Draft and provisional print publish SaveTemporary, a debit invoice
                            // Checkout_Debit, anything else Checkout_Paid.
                            EnumEventType.EnumOrderEventType orderEventType = EnumEventType.EnumOrderEventType.SAInvoice_Checkout_Paid;
                            if (paymentButtonAction == PaymentButtonAction.SAVE_DRAFF || paymentButtonAction == PaymentButtonAction.PRINT_PROVISIONAL_RECEIPT)
                                orderEventType = EnumEventType.EnumOrderEventType.SAInvoice_SaveTemporary;
                            else if (saInvoice.getEPaymentStatus() == InvoicePaymentStatus.DEBIT) {
                                orderEventType = EnumEventType.EnumOrderEventType.SAInvoice_Checkout_Debit;
                            }
                            EventOrderBuilder.newInstance().withOrder(orderBase).withSAInvoiceReference(saInvoice)
                                    .withEventType(orderEventType).withEmployee(AppController.employee).publish();
                        }
                    }
                    // Weigh items are built only for a final payment made by weighing-balance
                    // staff.
                    if (paymentButtonAction == PaymentButtonAction.PAYMENT && PermissionManager.getInstance().isWeightingBalanceStaff()) {
                        List<WeighItem> lstWeighItem = WeighItemFactory.buildWeighItems(WeighItemFactory.OrderAction.PAYMENT_ORDER, order, null);
                        if (lstWeighItem != null && lstWeighItem.size() > 0) {
                            SQLiteWeighItemBL.getInstance().saveListWeighItem(lstWeighItem);
                        }
                    }
                    switch (paymentButtonAction) {
                        case PRINT_PROVISIONAL_RECEIPT: {
                            // A provisional print stores a copy of the invoice whose line data is
                            // the saved lines as JSON, numbered one more than the copies already
                            // stored.
                            SAInvoiceTemporary saInvoiceTemp = OrderConverter.createTemporaryInvoice(saInvoice, 1);
                            List<SAInvoiceDetailTemp> lstInvoiceDetailTemp = OrderConverter.toSAInvoiceDetailTemps(addList);
                            int time = this.getSAInvoiceTemporaryTimes(saInvoice.getRefID());
                            saInvoiceTemp.setTimes(time + 1);
                            saInvoiceTemp.setInvoiceDetail(GsonHelper.getGson().toJson(lstInvoiceDetailTemp));
                            SAInvoiceTemporaryBase base = new SAInvoiceTemporaryBase();
                            EntityMapper.copyProperties(base, saInvoiceTemp);
                            base.setEditMode(EditMode.ADD.getValue());
                            SAInvoiceTemporaryDB.getInstance().saveData(base);
                            break;
                        }
                        default:
                            break;
                    }

                    // Here only a draft maps to SaveTemporary; a provisional print falls through
                    // to the debit or paid choice.
                    EnumEventType.EnumOrderEventType eventOrderType = EnumEventType.EnumOrderEventType.Checkout_Paid;
                    if (paymentButtonAction == PaymentButtonAction.SAVE_DRAFF)
                        eventOrderType = EnumEventType.EnumOrderEventType.SaveTemporary;
                    else if (saInvoice.getEPaymentStatus() == InvoicePaymentStatus.DEBIT) {
                        eventOrderType = EnumEventType.EnumOrderEventType.Checkout_Debit;
                    }
                    // Sent with sendInBackground, where the cancel and edit paths use send2.
                    EventSAInvoiceBuilder.create().setInvoiceFromEntity(saInvoice).setDetails(lstDetail).setPayments(lstPayment).setOrder(order)
                            .setOrderEventType(eventOrderType).setEmployee(AppController.employee).sendInBackground();
                    MSDBManager.getSingleton().database.setTransactionSuccessful();
                }
            } else {
                // Reached only for an invoice in NONE mode.
                isSuccess = true;
            }
            long end = Calendar.getInstance().getTimeInMillis();
            ToastUtils.showAmountToast(end - start);
        } catch (Exception e) {
            MISACommon.logException(e);
            // Any exception rolls back and reports false.
            return false;
        } finally {
            MSDBManager.getSingleton().endTransaction();
        }
        return isSuccess;
    }

    /**
     * Saves a partial payment that splits an order, in one transaction. The remaining order is
     * flagged for refresh and saved, and its stored invoice re-saved with the refresh flag set to
     * whether it is the root order. The paid order is saved as PAID (new when it is not the root),
     * the order-number counter raised if needed, and its invoice saved as PAID with lines,
     * payments and coupon. When the root's stored invoice was flagged for refresh, its stored
     * lines are deleted first. The transaction commits whenever no exception occurs.
     */
    public boolean saveSAInvoiceForPaymentParticular(PaymentParticularData paymentParticular, boolean hasCancelAutoNumber, boolean isInsertSyncQueue) {
        boolean isSuccess = false;
        try {
            MSDBManager.getSingleton().database.beginTransaction();

            PaymentParticularWrapper remOrder = paymentParticular.getRemainOrder();
            PaymentParticularWrapper paymentOrder = paymentParticular.getPaymentOrder();
            Order remOrderDB;
            // Without a remaining order isSuccess is false, but the paid order is still processed
            // and its result replaces that value.
            if (remOrder != null && (remOrderDB = remOrder.getOrder()) != null) {
                remOrderDB.setRefreshSAInvoice(true);
                remOrderDB.setEditMode(EditMode.EDIT.getValue());
                boolean isRootOrderRem = remOrder.isRootOrder();
                isSuccess = SQLiteOrderBL.getInstance().saveOrderForPaymentParticular(false, remOrder);
                if (isSuccess) {
                    SAInvoice saInvoiceRem = getInstance().getSAInvoiceByOrderID(remOrderDB.getOrderID());
                    if (saInvoiceRem != null) {
                        SAInvoiceBase saInvoiceBaseRemDB = new SAInvoiceBase();
                        EntityMapper.copyProperties(saInvoiceBaseRemDB, saInvoiceRem);
                        saInvoiceBaseRemDB.setEditMode(EditMode.EDIT.getValue());
                        // The remaining order's stored invoice is flagged for refresh only when
                        // that order is the root order.
                        saInvoiceBaseRemDB.setRefreshSAInvoice(isRootOrderRem);
                        SAInvoiceDB.getInstance().saveData(saInvoiceBaseRemDB);
                        SAInvoiceDataBusiness.insertSAInvoiceDataToSyncQueue(SAInvoiceDataBusiness.createSAInvoiceDataSyncData(saInvoiceBaseRemDB, null, null, null));
                    }
                }
            } else {
                isSuccess = false;
            }

            if (paymentOrder != null) {
                // Lưu order
                Order orderPay = paymentOrder.getOrder();
                if (orderPay != null) {
                    // Trạng thái đã thanh toán
                    orderPay.setOrderStatus(OrderStatus.PAID.getValue());
                    // A split-off paid order is a new row; the root order is updated in place.
                    if (!paymentOrder.isRootOrder())
                        orderPay.setEditMode(EditMode.ADD.getValue());
                    else
                        orderPay.setEditMode(EditMode.EDIT.getValue());
                }
                isSuccess = SQLiteOrderBL.getInstance().saveOrderForPaymentParticular(false, paymentOrder);

                if (isSuccess) {
                    AutoIDBase autoIDBase = SplitBusinessCommon.getAutoIDOfOrderNo();
                    // The order-number counter only moves up: stored 41 with a split order at 43
                    // becomes 43, stored 45 stays 45.
                    if (autoIDBase != null && autoIDBase.getValue() < paymentOrder.getAutoIDValue()) {
                        SQLiteOrderBL.getInstance().updateAutoIDByOrderNo(paymentOrder.getAutoIDValue());
                    }

                    SAInvoice saInvoice = paymentOrder.getSAInvoice();
                    List<SAInvoiceDetail> lstDetail = paymentOrder.getSAInvoiceDetailList();
                    List<SAInvoicePayment> lstPayment = paymentOrder.getSAInvoicePaymentList();
                    SAInvoiceCoupon coupon = paymentOrder.getSAInvoiceCoupon();

                    List<SAInvoiceDetailBase> addList = new ArrayList<>();
                    List<SAInvoiceDetailBase> deleteList = new ArrayList<>();
                    // Nếu là order gốc thì xóa list detail cũ
                    if (paymentOrder.isRootOrder()) {
                        // The old lines are deleted only when the root's stored invoice is flagged
                        // for refresh.
                        SAInvoice saInvoiceDB = getInstance().getSAInvoiceByRefID(paymentOrder.getSAInvoice().getRefID());
                        if (saInvoiceDB != null && saInvoiceDB.isRefreshSAInvoice()) {
                            List<SAInvoiceDetail> lstDetailOld = getSAInvoiceDetailByRefID(saInvoice.getRefID());
                            if (lstDetailOld != null && !lstDetailOld.isEmpty()) {
                                for (SAInvoiceDetail detailOld : lstDetailOld) {
                                    detailOld.setEEditMode(EditMode.DELETE);
                                    deleteList.add(EntityMapper.copyProperties(new SAInvoiceDetailBase(), detailOld));
                                }
                            }
                        }
                    }

                    saInvoice.setRefreshSAInvoice(false);
                    saInvoice.setDeviceID(MISACommon.getAndroidId());
                    saInvoice.setEPaymentStatus(InvoicePaymentStatus.PAID);
                    // RefDate is set to the moment of saving.
                    saInvoice.setRefDate(new Date());
                    if (!hasCancelAutoNumber)
                        SQLiteOrderBL.getInstance().updateAutoIDInvoice();
                    SAInvoiceBase saInvoiceBase = new SAInvoiceBase();
                    EntityMapper.copyProperties(saInvoiceBase, saInvoice);

                    isSuccess = SAInvoiceDB.getInstance().saveData(saInvoiceBase);
                    if (isSuccess) {
                        List<SAInvoiceDetailBase> lstAddDetailBase = saveSAInvoiceDetail(lstDetail, deleteList, addList);
                        List<SAInvoicePaymentBase> lstAddPaymentBase = saveListSAInvoicePayment(lstPayment);
                        SAInvoiceCouponBase saInvoiceCouponBase = saveSAInvoiceCoupon(coupon);
                        // isInsertSyncQueue decides whether the paid invoice is queued; the
                        // remaining invoice's header entry above is queued in every case.
                        if (isInsertSyncQueue)
                            SAInvoiceDataBusiness.insertSAInvoiceDataToSyncQueue(SAInvoiceDataBusiness.createSAInvoiceDataSyncData(saInvoiceBase, lstAddDetailBase, lstAddPaymentBase, saInvoiceCouponBase));
                    }
                }
            }
            MSDBManager.getSingleton().database.setTransactionSuccessful();
        } catch (Exception e) {
            MISACommon.logException(e);
        } finally {
            MSDBManager.getSingleton().endTransaction();
        }
        return isSuccess;
    }

    /**
     * Same split-payment save as saveSAInvoiceForPaymentParticular, but every write uses the
     * non-queued forms and no invoice sync entry is queued. The remaining invoice goes through
     * saveData(list, true) and the paid order through saveOrderForPaymentParticularNotInsertQueue
     * with true as its first argument.
     */
    public boolean saveSAInvoiceForPaymentParticularNotInsertQueue(PaymentParticularData paymentParticular, boolean hasCancelAutoNumber) {
        boolean isSuccess = false;
        try {
            MSDBManager.getSingleton().database.beginTransaction();

            PaymentParticularWrapper remOrder = paymentParticular.getRemainOrder();
            PaymentParticularWrapper paymentOrder = paymentParticular.getPaymentOrder();
            Order remOrderDB;
            if (remOrder != null && (remOrderDB = remOrder.getOrder()) != null) {
                remOrderDB.setRefreshSAInvoice(true);
                remOrderDB.setEditMode(EditMode.EDIT.getValue());

                isSuccess = SQLiteOrderBL.getInstance().saveOrderForPaymentParticularNotInsertQueue(false, remOrder);
                if (isSuccess) {
                    SAInvoice saInvoiceRem = getInstance().getSAInvoiceByOrderID(remOrderDB.getOrderID());
                    boolean isRootOrderRem = remOrder.isRootOrder();
                    if (saInvoiceRem != null) {
                        SAInvoiceBase saInvoiceBaseRemDB = new SAInvoiceBase();
                        EntityMapper.copyProperties(saInvoiceBaseRemDB, saInvoiceRem);
                        saInvoiceBaseRemDB.setEditMode(EditMode.EDIT.getValue());
                        saInvoiceBaseRemDB.setRefreshSAInvoice(isRootOrderRem);
                        List<SAInvoiceBase> saInvoiceBaseList = new ArrayList<>();
                        saInvoiceBaseList.add(saInvoiceBaseRemDB);
                        SAInvoiceDB.getInstance().saveData(saInvoiceBaseList, true);
                    }
                }
            } else {
                isSuccess = false;
            }

            if (paymentOrder != null) {
                // Lưu order
                Order orderPay = paymentOrder.getOrder();
                if (orderPay != null) {
                    // Trạng thái đã thanh toán
                    orderPay.setOrderStatus(OrderStatus.PAID.getValue());
                    if (!paymentOrder.isRootOrder())
                        orderPay.setEditMode(EditMode.ADD.getValue());
                    else
                        orderPay.setEditMode(EditMode.EDIT.getValue());
                }
                isSuccess = SQLiteOrderBL.getInstance().saveOrderForPaymentParticularNotInsertQueue(true, paymentOrder);

                if (isSuccess) {
                    AutoIDBase autoIDBase = SplitBusinessCommon.getAutoIDOfOrderNo();
                    // The order-number counter only moves up to the split order's value.
                    if (autoIDBase != null && autoIDBase.getValue() < paymentOrder.getAutoIDValue()) {
                        SQLiteOrderBL.getInstance().updateAutoIDByOrderNo(paymentOrder.getAutoIDValue());
                    }

                    SAInvoice saInvoice = paymentOrder.getSAInvoice();
                    List<SAInvoiceDetail> lstDetail = paymentOrder.getSAInvoiceDetailList();
                    List<SAInvoicePayment> lstPayment = paymentOrder.getSAInvoicePaymentList();
                    SAInvoiceCoupon coupon = paymentOrder.getSAInvoiceCoupon();

                    List<SAInvoiceDetailBase> addList = new ArrayList<>();
                    List<SAInvoiceDetailBase> deleteList = new ArrayList<>();
                    // Nếu là order gốc thì xóa list detail cũ
                    if (paymentOrder.isRootOrder()) {
                        SAInvoice saInvoiceDB = getInstance().getSAInvoiceByRefID(paymentOrder.getSAInvoice().getRefID());
                        // The old lines are deleted only when the root's stored invoice is flagged
                        // for refresh.
                        if (saInvoiceDB != null && saInvoiceDB.isRefreshSAInvoice()) {
                            List<SAInvoiceDetail> lstDetailOld = getSAInvoiceDetailByRefID(saInvoice.getRefID());
                            if (lstDetailOld != null && !lstDetailOld.isEmpty()) {
                                for (SAInvoiceDetail detailOld : lstDetailOld) {
                                    detailOld.setEEditMode(EditMode.DELETE);
                                    deleteList.add(EntityMapper.copyProperties(new SAInvoiceDetailBase(), detailOld));
                                }
                            }
                        }
                    }

                    saInvoice.setRefreshSAInvoice(false);
                    saInvoice.setDeviceID(MISACommon.getAndroidId());
                    saInvoice.setEPaymentStatus(InvoicePaymentStatus.PAID);
                    saInvoice.setRefDate(new Date());
                    if (!hasCancelAutoNumber)
                        SQLiteOrderBL.getInstance().updateAutoIDInvoice();
                    SAInvoiceBase saInvoiceBase = new SAInvoiceBase();
                    EntityMapper.copyProperties(saInvoiceBase, saInvoice);

                    List<SAInvoiceBase> saInvoiceBaseList = new ArrayList<>();
                    saInvoiceBaseList.add(saInvoiceBase);
                    isSuccess = SAInvoiceDB.getInstance().saveData(saInvoiceBaseList, false);

                    if (isSuccess) {
                        // Lines go through deleteSync and insertSync, payments and coupon through
                        // saveData(..., false).
                        saveSAInvoiceDetailWithInsertQueue(lstDetail, deleteList, addList, false);
                        saveListSAInvoicePaymentWithInsertQueue(lstPayment, false);
                        saveSAInvoiceCouponNotInsertQueue(coupon);
                    }
                }
            }
            MSDBManager.getSingleton().database.setTransactionSuccessful();
        } catch (Exception e) {
            MISACommon.logException(e);
        } finally {
            MSDBManager.getSingleton().endTransaction();
        }
        return isSuccess;
    }

    /**
     * Split-payment save for continuous numbering. The remaining invoice is still saved and queued
     * with the one-argument forms, but the paid order and invoice use the non-queued forms. The
     * lines to delete come from the caller's oldSAInvoiceDetailList instead of the stored refresh
     * flag, and the voucher card and its detail are saved too.
     */
    public boolean saveSAInvoiceForPaymentParticularWithRestaurantUsingRefNoContinuous(PaymentParticularData paymentParticular, List<SAInvoiceDetail> oldSAInvoiceDetailList,
                                                                                       VoucherCard voucherCard, VoucherCardDetail voucherCardDetail, boolean hasCancelAutoNumber) {
        boolean isSuccess = false;
        try {
            MSDBManager.getSingleton().database.beginTransaction();

            PaymentParticularWrapper remOrder = paymentParticular.getRemainOrder();
            PaymentParticularWrapper paymentOrder = paymentParticular.getPaymentOrder();
            Order remOrderDB;
            if (remOrder != null && (remOrderDB = remOrder.getOrder()) != null) {
                remOrderDB.setRefreshSAInvoice(true);
                remOrderDB.setEditMode(EditMode.EDIT.getValue());

                isSuccess = SQLiteOrderBL.getInstance().saveOrderForPaymentParticularNotInsertQueue(false, remOrder);
                if (isSuccess) {
                    SAInvoice saInvoiceRem = getInstance().getSAInvoiceByOrderID(remOrderDB.getOrderID());
                    boolean isRootOrderRem = remOrder.isRootOrder();
                    if (saInvoiceRem != null) {
                        SAInvoiceBase saInvoiceBaseRemDB = new SAInvoiceBase();
                        EntityMapper.copyProperties(saInvoiceBaseRemDB, saInvoiceRem);
                        saInvoiceBaseRemDB.setEditMode(EditMode.EDIT.getValue());
                        saInvoiceBaseRemDB.setRefreshSAInvoice(isRootOrderRem);
                        SAInvoiceDB.getInstance().saveData(saInvoiceBaseRemDB);
                        SAInvoiceDataBusiness.insertSAInvoiceDataToSyncQueue(SAInvoiceDataBusiness.createSAInvoiceDataSyncData(saInvoiceBaseRemDB, null, null, null));
                    }
                }
            } else {
                isSuccess = false;
            }

            if (paymentOrder != null) {
                // Lưu order
                Order orderPay = paymentOrder.getOrder();
                if (orderPay != null) {
                    // Trạng thái đã thanh toán
                    orderPay.setOrderStatus(OrderStatus.PAID.getValue());
                    if (!paymentOrder.isRootOrder())
                        orderPay.setEditMode(EditMode.ADD.getValue());
                    else
                        orderPay.setEditMode(EditMode.EDIT.getValue());
                }
                isSuccess = SQLiteOrderBL.getInstance().saveOrderForPaymentParticularNotInsertQueue(true, paymentOrder);
                // Nếu lưu được order thì mới lưu invoice
                if (isSuccess) {

                    AutoIDBase autoIDBase = SplitBusinessCommon.getAutoIDOfOrderNo();
                    // The order-number counter only moves up to the split order's value.
                    if (autoIDBase != null && autoIDBase.getValue() < paymentOrder.getAutoIDValue()) {
                        SQLiteOrderBL.getInstance().updateAutoIDByOrderNo(paymentOrder.getAutoIDValue());
                    }

                    SAInvoice saInvoice = paymentOrder.getSAInvoice();
                    List<SAInvoiceDetail> lstDetail = paymentOrder.getSAInvoiceDetailList();
                    List<SAInvoicePayment> lstPayment = paymentOrder.getSAInvoicePaymentList();
                    SAInvoiceCoupon coupon = paymentOrder.getSAInvoiceCoupon();

                    List<SAInvoiceDetailBase> addList = new ArrayList<>();
                    List<SAInvoiceDetailBase> deleteList = new ArrayList<>();
                    // Nếu là order gốc thì xóa list detail cũ
                    if (paymentOrder.isRootOrder() && oldSAInvoiceDetailList != null && !oldSAInvoiceDetailList.isEmpty()) {
                        for (SAInvoiceDetail detailOld : oldSAInvoiceDetailList) {
                            detailOld.setEEditMode(EditMode.DELETE);
                            deleteList.add(EntityMapper.copyProperties(new SAInvoiceDetailBase(), detailOld));
                        }
                    }

                    saInvoice.setRefreshSAInvoice(false);
                    saInvoice.setDeviceID(MISACommon.getAndroidId());
                    saInvoice.setEPaymentStatus(InvoicePaymentStatus.PAID);
                    saInvoice.setRefDate(new Date());
                    if (!hasCancelAutoNumber)
                        SQLiteOrderBL.getInstance().updateAutoIDInvoice();

                    SAInvoiceBase saInvoiceBase = new SAInvoiceBase();
                    EntityMapper.copyProperties(saInvoiceBase, saInvoice);
                    List<SAInvoiceBase> lsSAInvoiceBases = new ArrayList<>();
                    lsSAInvoiceBases.add(saInvoiceBase);
                    isSuccess = SAInvoiceDB.getInstance().saveData(lsSAInvoiceBases, false);

                    if (isSuccess) {
                        saveSAInvoiceDetailWithInsertQueue(lstDetail, deleteList, addList, false);
                        saveListSAInvoicePaymentWithInsertQueue(lstPayment, false);
                        saveSAInvoiceCouponNotInsertQueue(coupon);
                        saveVoucherCard(voucherCard);
                        saveVoucherCardDetail(voucherCardDetail);
                    }
                }
            }
            MSDBManager.getSingleton().database.setTransactionSuccessful();
        } catch (Exception e) {
            MISACommon.logException(e);
        } finally {
            MSDBManager.getSingleton().endTransaction();
        }
        return isSuccess;
    }

    /**
     * Saves an invoice without queuing sync data, in one transaction. It loads the order, handles
     * the PAYMENT and DELIVERY actions, saves the header, lines (plus the lines to drop from
     * lstDetailDeleteVatInfo), payments and coupons with the non-queued forms, updates the order
     * and its recipe lines, stores a provisional copy when printing, and publishes events. Unlike
     * saveSAInvoice, OutwardAmount and SortOrder are not recomputed; lines are saved as given. The
     * result is the header save result, or true for an invoice in NONE mode.
     */
    public boolean saveSAInvoiceNotInsertQueue(SAInvoice saInvoice, List<SAInvoiceDetail> lstDetail, List<SAInvoiceDetail> lstDetailDeleteVatInfo, List<SAInvoicePayment> lstPayment, List<SAInvoiceCoupon> lstCoupon, boolean hasCancelAutoNumber, PaymentButtonAction paymentButtonAction) {
        boolean isSuccess = false;
        try {
            Order order = SQLiteOrderBL.getInstance().getOrderByOrderID(saInvoice.getOrderID());

            // A delivery action moves an order waiting for delivery or not yet processed into
            // DELIVERING; this is written with the order update below.
            if (paymentButtonAction == PaymentButtonAction.PAYMENT) {
                AddOrderBusiness.refreshNumberOfPeople(order);
                saInvoice.setNumberOfPeople(order.getNumberOfPeople());
            } else if (paymentButtonAction == PaymentButtonAction.DELIVERY
                    && (order.getOrderStatus() == OrderStatus.WAIT_DELIVERY.getValue() || order.getOrderStatus() == OrderStatus.NOT_PROCESS.getValue())) {
                // Chuyển sang trạng thái đang giao hàng
                order.setEOrderStatus(OrderStatus.DELIVERING);
            }
            saveDeliveryMan(saInvoice);

            // Bắt đầu transaction
            MSDBManager.getSingleton().database.beginTransaction();

            // Chỉ sinh số phiếu khi tạo mới
            if (getInstance().getSAInvoiceByRefID(saInvoice.getRefID()) == null && !hasCancelAutoNumber)
                SQLiteOrderBL.getInstance().updateAutoIDInvoice();

            if (saInvoice.getEEditMode() != EditMode.NONE) {
                SAInvoiceBase saInvoiceBase = EntityMapper.copyProperties(new SAInvoiceBase(), saInvoice);
                List<SAInvoiceBase> lstAdd = new ArrayList<>();
                lstAdd.add(saInvoiceBase);
                boolean isSaveInvoice = SAInvoiceDB.getInstance().saveData(lstAdd, false);
                if (isSaveInvoice) {

                    // Insert dữ liệu hóa đơn chi tiết
                    List<SAInvoiceDetailBase> addList = new ArrayList<>();
                    List<SAInvoiceDetailBase> deleteList = new ArrayList<>();
                    if (lstDetailDeleteVatInfo != null && !lstDetailDeleteVatInfo.isEmpty()) {
                        for (SAInvoiceDetail detail : lstDetailDeleteVatInfo) {
                            // Every line in lstDetailDeleteVatInfo is deleted whatever mode it
                            // carried.
                            detail.setEEditMode(EditMode.DELETE);
                            deleteList.add(EntityMapper.copyProperties(new SAInvoiceDetailBase(), detail));
                        }
                    }

                    for (SAInvoiceDetail detail : lstDetail) {
                        if (detail.getEEditMode() == EditMode.NONE)
                            detail.setEEditMode(EditMode.EDIT);
                        SAInvoiceDetailBase saInvoiceDetailBase = EntityMapper.copyProperties(new SAInvoiceDetailBase(), detail);
                        switch (detail.getEEditMode()) {
                            case ADD:
                            case EDIT:
                            case NONE:
                                addList.add(saInvoiceDetailBase);
                                break;
                            case DELETE:
                                deleteList.add(saInvoiceDetailBase);
                                break;
                            default:
                                break;
                        }
                    }
                    SAInvoiceDetailDB.getInstance().saveData(addList, false);
                    SAInvoiceDetailDB.getInstance().saveData(deleteList, false);

                    saveListSAInvoicePaymentWithInsertQueue(lstPayment, false);

                    if (lstCoupon != null && lstCoupon.size() > 0)
                        saveSAInvoiceCouponNotInsertQueue(lstCoupon);

                    order.setRefreshSAInvoice(false);
                    order.setEEditMode(EditMode.EDIT);
                    // An unpaid non-restaurant invoice leaves the status as is, so a delivery
                    // order set to DELIVERING above keeps that status; any paid or debit status
                    // makes it PAID.
                    if (saInvoice.getEPaymentStatus() == InvoicePaymentStatus.NOT_PAY) {
                        if (saInvoice.getEOrderType() == OrderType.AT_RESTAURANT) {
                            if (order.getEOrderStatus() != OrderStatus.REQUEST_PAYMENT)
                                order.setEOrderStatus(OrderStatus.REQUEST_PAYMENT);
                        }
                    } else order.setEOrderStatus(OrderStatus.PAID);

                    if (order.getEEditMode() == EditMode.EDIT) {
                        // Cập nhật bảng Order
                        OrderBase orderBase = new OrderBase();
                        EntityMapper.copyProperties(orderBase, order);
                        List<OrderBase> lstOrderBase = new ArrayList<>();
                        lstOrderBase.add(orderBase);
                        if (OrderDB.getInstance().saveData(lstOrderBase, false)) {
                            List<OrderDetail> lstOrderDetailRecipes = saInvoice.getOrderDetailRecipesList();
                            if (lstOrderDetailRecipes != null) {
                                // Recipe lines are saved without the print-status update done in
                                // saveSAInvoice.
                                saveOrderDetailNotInsertQueue(lstOrderDetailRecipes);
                                if (MISACommon.dbOptionValues.isHasOrderHistoryStorage()
                                        && !PermissionManager.getInstance().canUseOnDevice()) {
                                    boolean allowSync = PermissionManager.getInstance().canSyncReprintHistory();
                                    for (OrderDetail orderDetail : lstOrderDetailRecipes) {
                                        if (orderDetail.getReprintHistoryBase() != null) {
                                            if (allowSync) {
                                                ReprintHistoryDB.getInstance().insert(orderDetail.getReprintHistoryBase());
                                            } else
                                                ReprintHistoryDB.getInstance().insertSync(orderDetail.getReprintHistoryBase());
                                        }
                                    }
                                }
                            }
                            EnumEventType.EnumOrderEventType orderEventType = EnumEventType.EnumOrderEventType.SAInvoice_Checkout_Paid;
                            // Delivery is treated like a draft here and publishes SaveTemporary.
                            if (paymentButtonAction == PaymentButtonAction.SAVE_DRAFF || paymentButtonAction == PaymentButtonAction.PRINT_PROVISIONAL_RECEIPT || paymentButtonAction == PaymentButtonAction.DELIVERY)
                                orderEventType = EnumEventType.EnumOrderEventType.SAInvoice_SaveTemporary;
                            else if (saInvoice.getEPaymentStatus() == InvoicePaymentStatus.DEBIT) {
                                orderEventType = EnumEventType.EnumOrderEventType.SAInvoice_Checkout_Debit;
                            }
                            EventOrderBuilder.newInstance().withOrder(orderBase).withSAInvoiceReference(saInvoice)
                                    .withEventType(orderEventType).withEmployee(AppController.employee).publish();
                        }
                    }

                    switch (paymentButtonAction) {
                        case PRINT_PROVISIONAL_RECEIPT: {
                            // A provisional print stores a copy whose line data is the saved lines
                            // as JSON, numbered one more than the copies already stored.
                            SAInvoiceTemporary saInvoiceTemp = OrderConverter.createTemporaryInvoice(saInvoice, 1);
                            List<SAInvoiceDetailTemp> lstInvoiceDetailTemp = OrderConverter.toSAInvoiceDetailTemps(addList);
                            int time = this.getSAInvoiceTemporaryTimes(saInvoice.getRefID());
                            saInvoiceTemp.setTimes(time + 1);
                            saInvoiceTemp.setInvoiceDetail(GsonHelper.getGson().toJson(lstInvoiceDetailTemp));
                            SAInvoiceTemporaryBase base = new SAInvoiceTemporaryBase();
                            EntityMapper.copyProperties(base, saInvoiceTemp);
                            base.setEditMode(EditMode.ADD.getValue());
                            SAInvoiceTemporaryDB.getInstance().saveData(base);
                            break;
                        }
                        default:
                            break;
                    }

                    EnumEventType.EnumOrderEventType eventOrderType = EnumEventType.EnumOrderEventType.Checkout_Paid;
                    // Delivery, like a draft, maps to SaveTemporary for the invoice event.
                    if (paymentButtonAction == PaymentButtonAction.SAVE_DRAFF || paymentButtonAction == PaymentButtonAction.DELIVERY)
                        eventOrderType = EnumEventType.EnumOrderEventType.SaveTemporary;
                    else if (saInvoice.getEPaymentStatus() == InvoicePaymentStatus.DEBIT) {
                        eventOrderType = EnumEventType.EnumOrderEventType.Checkout_Debit;
                    }
                    EventSAInvoiceBuilder.create().setInvoiceFromEntity(saInvoice).setDetails(lstDetail).setPayments(lstPayment).setOrder(order)
                            .setOrderEventType(eventOrderType).setEmployee(AppController.employee).sendInBackground();
                    // Marked successful only after the header save and everything after it;
                    // otherwise the transaction ends uncommitted.
                    MSDBManager.getSingleton().database.setTransactionSuccessful();
                }
                isSuccess = isSaveInvoice;
            } else {
                isSuccess = true;
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        } finally {
            MSDBManager.getSingleton().endTransaction();
        }
        return isSuccess;
    }

    /**
     * Quick-service save: the invoice is stamped with the current date and device, the number
     * counter advanced for a new invoice unless hasCancelAutoNumber is set, then the header,
     * coupon, lines, payments and voucher card are saved, the invoice queued for sync, and the
     * order's status updated and synced. Stored payments are not cleared first. The transaction is
     * marked successful after the if/else, so it commits even when the header save failed.
     */
    public boolean saveSAInvoiceQS(SAInvoice saInvoice, List<SAInvoiceDetail> lstDetail, SAInvoiceCoupon invoiceCoupon, List<SAInvoicePayment> lstPayment, VoucherCard voucherCard, VoucherCardDetail voucherCardDetail, boolean hasCancelAutoNumber) {
        boolean isSuccess;
        try {
            saInvoice.setRefreshSAInvoice(false);
            saveDeliveryMan(saInvoice);

            // Bắt đầu transaction
            MSDBManager.getSingleton().database.beginTransaction();

            // Chỉ sinh số phiếu khi tạo mới
            if (getInstance().getSAInvoiceByRefID(saInvoice.getRefID()) == null && !hasCancelAutoNumber)
                SQLiteOrderBL.getInstance().updateAutoIDInvoice();

            saInvoice.setRefDate(MISACommon.getCurrentDate());
            saInvoice.setDeviceID(MISACommon.getAndroidId());
            if (saInvoice.getEEditMode() != EditMode.NONE) {
                SAInvoiceBase saInvoiceBase = EntityMapper.copyProperties(new SAInvoiceBase(), saInvoice);
                isSuccess = SAInvoiceDB.getInstance().saveData(saInvoiceBase);
                if (isSuccess) {
                    SAInvoiceCouponBase couponBase;
                    if (invoiceCoupon != null) {
                        deleteSAInvoiceCouponOldIfExist(saInvoice, invoiceCoupon);
                        couponBase = saveSAInvoiceCoupon(invoiceCoupon);
                    } else {
                        couponBase = null;
                    }
                    // An order row must exist for the invoice's OrderID; without one the status
                    // update throws, the catch returns false and nothing is committed.
                    Order orderOld = SQLiteOrderBL.getInstance().getOrderByOrderID(saInvoice.getOrderID());
                    // Lines are costed and numbered by saveListSAInvoiceDetail before saving.
                    List<SAInvoiceDetailBase> lstSaInvoiceDetailBase = saveListSAInvoiceDetail(lstDetail);
                    List<SAInvoicePaymentBase> lstSaInvoicePaymentBase = saveListSAInvoicePayment(lstPayment);
                    saveVoucherCard(voucherCard);
                    saveVoucherCardDetail(voucherCardDetail);
                    SAInvoiceDataBusiness.insertSAInvoiceDataToSyncQueue(SAInvoiceDataBusiness.createSAInvoiceDataSyncData(saInvoiceBase, lstSaInvoiceDetailBase, lstSaInvoicePaymentBase, couponBase));

                    orderOld.setEEditMode(EditMode.EDIT);
                    // An unpaid restaurant invoice puts the order into REQUEST_PAYMENT, an unpaid
                    // invoice of another type leaves it, and any other status makes it PAID.
                    if (saInvoice.getEPaymentStatus() == InvoicePaymentStatus.NOT_PAY) {
                        if (saInvoice.getEOrderType() == OrderType.AT_RESTAURANT) {
                            if (orderOld.getEOrderStatus() != OrderStatus.REQUEST_PAYMENT)
                                orderOld.setEOrderStatus(OrderStatus.REQUEST_PAYMENT);
                        }
                    } else {
                        orderOld.setEOrderStatus(OrderStatus.PAID);
                    }
                    if (orderOld.getEEditMode() == EditMode.EDIT) {
                        // Cập nhật bảng Order
                        OrderBase orderBase = new OrderBase();
                        EntityMapper.copyProperties(orderBase, orderOld);
                        List<OrderBase> saOrderBaseList = new ArrayList<>();
                        saOrderBaseList.add(orderBase);
                        if (OrderDB.getInstance().saveData(saOrderBaseList, false)) {
                            // The order is synced with the no-argument detail list once its row is
                            // saved.
                            new SyncDataCreator.SyncDataBuilder().setSyncGroupName("OrderData").set(orderBase).withDetailList().build().insertNow();
                        }
                    }
                }
            } else {
                isSuccess = true;
            }
            // Kết thúc Transaction
            MSDBManager.getSingleton().database.setTransactionSuccessful();
        } catch (Exception e) {
            MISACommon.logException(e);
            return false;
        } finally {
            MSDBManager.getSingleton().endTransaction();
        }
        return isSuccess;
    }

    /**
     * Inserts a complete new order and invoice, every row forced to ADD, in one transaction:
     * order, lines, table references, invoice header with its cancel type cleared, lines,
     * payments, coupon, VAT, voucher card and its detail. Each write runs only while isSuccess
     * holds; a null order leaves isSuccess false so nothing else is written. The order sync entry
     * is queued once the order lines are saved, and the invoice entry only when every write
     * succeeded and syncCompleted is true. The transaction commits whenever no exception occurs.
     */
    public boolean saveSAInvoiceWhenBuildNegativeInvoice(Order order, List<OrderDetail> lstOrderDetail, List<DinningTableReference> orderReferenceList, SAInvoice newInvoice, List<SAInvoiceDetail> lstDetail, List<SAInvoicePayment> lstPayment,
                                                         SAInvoiceCoupon coupon, VATSAInvoice vatSAInvoice, VoucherCard voucherCard, VoucherCardDetail voucherCardDetail, boolean syncCompleted) {
        boolean isSuccess = false;
        try {
            OrderBase orderBase = new OrderBase();
            List<OrderDetailBase> lstOrderDetailBase = new ArrayList<>();
            // Bắt đầu transaction
            MSDBManager.getSingleton().database.beginTransaction();
            if (order != null) {
                EntityMapper.copyProperties(orderBase, order);
                orderBase.setEditMode(EditMode.ADD.getValue());
                List<OrderBase> lsOrderBase = new ArrayList<>();
                lsOrderBase.add(orderBase);
                isSuccess = OrderDB.getInstance().saveData(lsOrderBase, false);
            }
            if (isSuccess) {
                // An empty line list keeps the order save result.
                if (lstOrderDetail != null && lstOrderDetail.size() > 0) {
                    for (OrderDetail result : lstOrderDetail) {
                        OrderDetailBase orderDetailBase = new OrderDetailBase();
                        EntityMapper.copyProperties(orderDetailBase, result);
                        orderDetailBase.setEditMode(EditMode.ADD.getValue());
                        lstOrderDetailBase.add(orderDetailBase);
                    }
                    isSuccess = OrderDetailDB.getInstance().saveData(lstOrderDetailBase, false);
                }
                if (isSuccess) {
                    // Lưu Reference
                    if (orderReferenceList != null && orderReferenceList.size() > 0) {
                        List<DinningTableReferenceBase> lstReferences = new ArrayList<>();
                        for (DinningTableReference tableReference : orderReferenceList) {
                            DinningTableReferenceBase reference = new DinningTableReferenceBase();
                            EntityMapper.copyProperties(reference, tableReference);
                            reference.setEditMode(EditMode.ADD.getValue());
                            lstReferences.add(reference);
                        }
                        // The reference rows are written with the queued one-argument saveData.
                        isSuccess = DinningTableReferenceDB.getInstance().saveData(lstReferences);
                    }
                    // Queued even when the reference save failed.
                    new SyncDataCreator.SyncDataBuilder().setSyncGroupName("OrderData").set(orderBase).withDetailList(lstOrderDetailBase).build().insertNow();
                    if (isSuccess && newInvoice != null) {
                        SAInvoiceBase saInvoiceBase = new SAInvoiceBase();
                        EntityMapper.copyProperties(saInvoiceBase, newInvoice);
                        saInvoiceBase.setCancelType(null);
                        saInvoiceBase.setEditMode(EditMode.ADD.getValue());

                        isSuccess = SAInvoiceDB.getInstance().saveData(saInvoiceBase);
                        if (isSuccess) {
                            List<SAInvoiceDetailBase> lsSAInvoiceDetailBases = new ArrayList<>();
                            List<SAInvoicePaymentBase> lstSAInvoicePaymentBase = new ArrayList<>();

                            if (lstDetail != null && lstDetail.size() > 0) {
                                for (SAInvoiceDetail detail : lstDetail) {
                                    SAInvoiceDetailBase saInvoiceDetailBase = new SAInvoiceDetailBase();
                                    EntityMapper.copyProperties(saInvoiceDetailBase, detail);
                                    saInvoiceDetailBase.setEditMode(EditMode.ADD.getValue());
                                    lsSAInvoiceDetailBases.add(saInvoiceDetailBase);
                                }
                                isSuccess = SAInvoiceDetailDB.getInstance().saveData(lsSAInvoiceDetailBases);
                            }
                            if (isSuccess) {
                                if (lstPayment != null && lstPayment.size() > 0) {
                                    for (SAInvoicePayment payment : lstPayment) {
                                        SAInvoicePaymentBase paymentBase = new SAInvoicePaymentBase();
                                        EntityMapper.copyProperties(paymentBase, payment);
                                        paymentBase.setEditMode(EditMode.ADD.getValue());
                                        lstSAInvoicePaymentBase.add(paymentBase);
                                    }
                                    isSuccess = SAInvoicePaymentDB.getInstance().saveData(lstSAInvoicePaymentBase);
                                }
                                SAInvoiceCouponBase couponBase = null;
                                if (isSuccess) {
                                    if (coupon != null) {
                                        couponBase = new SAInvoiceCouponBase();
                                        EntityMapper.copyProperties(couponBase, coupon);
                                        couponBase.setEditMode(EditMode.ADD.getValue());
                                        isSuccess = SAInvoiceCouponDB.getInstance().saveData(couponBase);
                                    }
                                    if (vatSAInvoice != null) {
                                        // VAT info is built for the new invoice's RefID.
                                        SAVATInfoBase saVATInfoBase = PaymentBusiness.createVATInfoBase(vatSAInvoice, newInvoice.getRefID());
                                        isSuccess = SAVATInfoDB.getInstance().saveData(saVATInfoBase);
                                    }
                                }
                                // saveVoucherCard and saveVoucherCardDetail return true for null
                                // input, so a missing card does not break the chain.
                                if (isSuccess)
                                    isSuccess = saveVoucherCard(voucherCard);
                                if (isSuccess)
                                    isSuccess = saveVoucherCardDetail(voucherCardDetail);
                                // Lưu database thành công, tiến hành tạo sync data
                                if (isSuccess && syncCompleted) {
                                    SAInvoiceDataBusiness.insertSAInvoiceDataToSyncQueue(SAInvoiceDataBusiness.createSAInvoiceDataSyncData(saInvoiceBase, lsSAInvoiceDetailBases, lstSAInvoicePaymentBase, couponBase));
                                }
                            }
                        }
                    }
                }
            }
            MSDBManager.getSingleton().database.setTransactionSuccessful();
        } catch (Exception e) {
            MISACommon.logException(e);
        } finally {
            MSDBManager.getSingleton().endTransaction();
        }
        return isSuccess;
    }

    /**
     * Saves an invoice for continuous numbering, without touching the number counter and with the
     * non-queued forms for header, lines, payments and coupon. The order is loaded, its status and
     * recipe lines updated and saved with saveData(list, true), then a provisional copy and events
     * follow. No invoice sync entry is queued. The result is the header save result, or true for
     * an invoice in NONE mode.
     */
    public boolean saveSAInvoiceWithRestaurantUsingRefNoContinuous(SAInvoice saInvoice, List<SAInvoiceDetail> lstDetail, List<SAInvoiceDetail> lstDetailDeleteVatInfo, List<SAInvoicePayment> lstPayment, SAInvoiceCoupon coupon, VoucherCard voucherCard, VoucherCardDetail voucherCardDetail, PaymentButtonAction paymentButtonAction) {
        long start = Calendar.getInstance().getTimeInMillis();
        boolean isSuccess;
        try {
            Order order = SQLiteOrderBL.getInstance().getOrderByOrderID(saInvoice.getOrderID());

            // Update lại dữ liệu tạm thời
            saInvoice.setRefreshSAInvoice(false);

            saveDeliveryMan(saInvoice);

            // Bắt đầu transaction
            MSDBManager.getSingleton().database.beginTransaction();
            saInvoice.setDeviceID(MISACommon.getAndroidId());

            // Only a final payment recomputes the head count.
            if (paymentButtonAction == PaymentButtonAction.PAYMENT) {
                AddOrderBusiness.refreshNumberOfPeople(order);
                saInvoice.setNumberOfPeople(order.getNumberOfPeople());
            }

            isSuccess = true;
            if (saInvoice.getEEditMode() != EditMode.NONE) {

                SAInvoiceBase saInvoiceBase = EntityMapper.copyProperties(new SAInvoiceBase(), saInvoice);
                List<SAInvoiceBase> lsSaInvoiceBases = new ArrayList<>();
                lsSaInvoiceBases.add(saInvoiceBase);
                isSuccess = SAInvoiceDB.getInstance().saveData(lsSaInvoiceBases, false);
                if (isSuccess) {

                    // Insert dữ liệu hóa đơn chi tiết
                    List<SAInvoiceDetailBase> addList = new ArrayList<>();
                    List<SAInvoiceDetailBase> deleteList = new ArrayList<>();
                    // Every line in lstDetailDeleteVatInfo is deleted whatever mode it carried.
                    if (lstDetailDeleteVatInfo != null && !lstDetailDeleteVatInfo.isEmpty()) {
                        for (SAInvoiceDetail detail : lstDetailDeleteVatInfo) {
                            detail.setEEditMode(EditMode.DELETE);
                            deleteList.add(EntityMapper.copyProperties(new SAInvoiceDetailBase(), detail));
                        }
                    }

                    for (SAInvoiceDetail detail : lstDetail) {
                        if (detail.getEEditMode() == EditMode.NONE)
                            detail.setEEditMode(EditMode.EDIT);
                        SAInvoiceDetailBase saInvoiceDetailBase = EntityMapper.copyProperties(new SAInvoiceDetailBase(), detail);
                        switch (detail.getEEditMode()) {
                            case ADD:
                            case EDIT:
                            case NONE:
                                addList.add(saInvoiceDetailBase);
                                break;
                            case DELETE:
                                deleteList.add(saInvoiceDetailBase);
                                break;
                            default:
                                break;
                        }
                    }
                    SAInvoiceDetailDB.getInstance().saveData(addList, false);
                    SAInvoiceDetailDB.getInstance().saveData(deleteList, false);
                    List<SAInvoiceDetailBase> lstSaInvoiceDetailBase = new ArrayList<>();
                    lstSaInvoiceDetailBase.addAll(addList);
                    lstSaInvoiceDetailBase.addAll(deleteList);

                    saveListSAInvoicePaymentWithInsertQueue(lstPayment, false);

                    if (coupon != null) {
                        // An older coupon with a different ID is removed before the new one is
                        // saved.
                        deleteSAInvoiceCouponOldIfExist(saInvoice, coupon);
                        saveSAInvoiceCouponNotInsertQueue(coupon);
                    }
                    saveVoucherCard(voucherCard);
                    saveVoucherCardDetail(voucherCardDetail);
                    order.setRefreshSAInvoice(false);
                    order.setEEditMode(EditMode.EDIT);
                    // An unpaid restaurant invoice puts the order into REQUEST_PAYMENT, an unpaid
                    // invoice of another type leaves it, and any other status makes it PAID.
                    if (saInvoice.getEPaymentStatus() == InvoicePaymentStatus.NOT_PAY) {
                        if (saInvoice.getEOrderType() == OrderType.AT_RESTAURANT) {
                            if (order.getEOrderStatus() != OrderStatus.REQUEST_PAYMENT)
                                order.setEOrderStatus(OrderStatus.REQUEST_PAYMENT);
                        }
                    } else order.setEOrderStatus(OrderStatus.PAID);

                    if (order.getEEditMode() == EditMode.EDIT) {
                        // Cập nhật bảng Order
                        OrderBase orderBase = new OrderBase();
                        EntityMapper.copyProperties(orderBase, order);
                        List<OrderBase> lsOrderBases = new ArrayList<>();
                        lsOrderBases.add(orderBase);
                        // The order goes through the two-argument saveData with true, while its
                        // lines use saveOrderDetailNotInsertQueue.
                        if (OrderDB.getInstance().saveData(lsOrderBases, true)) {
                            List<OrderDetail> lstOrderDetailRecipes = saInvoice.getOrderDetailRecipesList();
                            if (lstOrderDetailRecipes != null) {
                                SaveOrderDetailResult orderDetailResult = saveOrderDetailNotInsertQueue(lstOrderDetailRecipes);
                                if (orderDetailResult != null && orderDetailResult.isResult()) {
                                    List<OrderDetailBase> lstDetailSaved = orderDetailResult.getDetailSavedList();
                                    if (lstDetailSaved != null)
                                        for (OrderDetailBase detail : lstDetailSaved) {
                                            OrderDetailDB.getInstance().updatePrintCheckStatus(detail);
                                        }
                                }
                                if (orderDetailResult != null && MISACommon.dbOptionValues.isHasOrderHistoryStorage()
                                        && !PermissionManager.getInstance().canUseOnDevice()) {
                                    boolean allowSync = PermissionManager.getInstance().canSyncReprintHistory();
                                    for (OrderDetail orderDetail : lstOrderDetailRecipes) {
                                        if (orderDetail.getReprintHistoryBase() != null) {
                                            if (allowSync) {
                                                ReprintHistoryDB.getInstance().insert(orderDetail.getReprintHistoryBase());
                                            } else
                                                ReprintHistoryDB.getInstance().insertSync(orderDetail.getReprintHistoryBase());
                                        }
                                    }
                                }
                            }
                            EnumEventType.EnumOrderEventType orderEventType = EnumEventType.EnumOrderEventType.SAInvoice_Checkout_Paid;
                            // Draft and provisional print publish SaveTemporary, a debit invoice
                            // Checkout_Debit, anything else Checkout_Paid.
                            if (paymentButtonAction == PaymentButtonAction.SAVE_DRAFF || paymentButtonAction == PaymentButtonAction.PRINT_PROVISIONAL_RECEIPT)
                                orderEventType = EnumEventType.EnumOrderEventType.SAInvoice_SaveTemporary;
                            else if (saInvoice.getEPaymentStatus() == InvoicePaymentStatus.DEBIT) {
                                orderEventType = EnumEventType.EnumOrderEventType.SAInvoice_Checkout_Debit;
                            }
                            EventOrderBuilder.newInstance().withOrder(orderBase).withSAInvoiceReference(saInvoice)
                                    .withEventType(orderEventType).withEmployee(AppController.employee).publish();
                        }
                    }
                    switch (paymentButtonAction) {
                        case PRINT_PROVISIONAL_RECEIPT: {
                            // A provisional print stores a copy whose line data is the saved lines
                            // as JSON, numbered one more than the copies already stored.
                            SAInvoiceTemporary saInvoiceTemp = OrderConverter.createTemporaryInvoice(saInvoice, 1);
                            List<SAInvoiceDetailTemp> lstInvoiceDetailTemp = OrderConverter.toSAInvoiceDetailTemps(addList);
                            int time = this.getSAInvoiceTemporaryTimes(saInvoice.getRefID());
                            saInvoiceTemp.setTimes(time + 1);
                            saInvoiceTemp.setInvoiceDetail(GsonHelper.getGson().toJson(lstInvoiceDetailTemp));
                            SAInvoiceTemporaryBase base = new SAInvoiceTemporaryBase();
                            EntityMapper.copyProperties(base, saInvoiceTemp);
                            base.setEditMode(EditMode.ADD.getValue());
                            SAInvoiceTemporaryDB.getInstance().saveData(base);
                            break;
                        }
                        default:
                            break;
                    }

                    EnumEventType.EnumOrderEventType eventOrderType = EnumEventType.EnumOrderEventType.Checkout_Paid;
                    if (paymentButtonAction == PaymentButtonAction.SAVE_DRAFF)
                        eventOrderType = EnumEventType.EnumOrderEventType.SaveTemporary;
                    else if (saInvoice.getEPaymentStatus() == InvoicePaymentStatus.DEBIT) {
                        eventOrderType = EnumEventType.EnumOrderEventType.Checkout_Debit;
                    }
                    EventSAInvoiceBuilder.create().setInvoiceFromEntity(saInvoice).setDetails(lstDetail).setPayments(lstPayment).setOrder(order)
                            .setOrderEventType(eventOrderType).setEmployee(AppController.employee).sendInBackground();
                    // Marked successful only after the header save and everything after it;
                    // otherwise the transaction ends uncommitted.
                    MSDBManager.getSingleton().database.setTransactionSuccessful();
                }
            }

            long end = Calendar.getInstance().getTimeInMillis();
            ToastUtils.showAmountToast(end - start);
        } catch (Exception e) {
            MISACommon.logException(e);
            return false;
        } finally {
            MSDBManager.getSingleton().endTransaction();
        }
        return isSuccess;
    }

    /**
     * Ties the VAT info to refId before handing it to the private save, which replaces any stored
     * VAT row for that ID.
     */
    public void saveSAVATInfo(String refId, VATSAInvoice vatSAInvoice) {
        vatSAInvoice.setRefID(refId);
        this.saveSAVATInfo(vatSAInvoice);
    }

    /**
     * Saves a shift record and its per-currency rows in one transaction. isCreated picks the
     * queued one-argument saveData for a new record, or the two-argument saveData(..., false) form
     * for an existing one. Currency rows are written only when the header save succeeded and the
     * list is not empty; the list itself must not be null.
     */
    public boolean saveShiftRecord(ShiftRecord shiftRecord, List<ShiftRecordByCurrency> lstShiftRecordCurrency, boolean isCreated) {
        boolean isSuccess = false;
        try {
            MSDBManager.getSingleton().database.beginTransaction();
            ShiftRecordBase shiftRecordBase = EntityMapper.copyProperties(new ShiftRecordBase(), shiftRecord);

            List<ShiftRecordByCurrencyBase> lstTemp = new ArrayList<>();
            for (ShiftRecordByCurrency item : lstShiftRecordCurrency) {
                lstTemp.add(EntityMapper.copyProperties(new ShiftRecordByCurrencyBase(), item));
            }
            if (isCreated) {
                isSuccess = ShiftRecordDB.getInstance().saveData(shiftRecordBase);
                if (isSuccess)
                    if (!lstTemp.isEmpty())
                        isSuccess = ShiftRecordByCurrencyDB.getInstance().saveData(lstTemp);
            } else {
                List<ShiftRecordBase> lstBase = new ArrayList<>();
                lstBase.add(shiftRecordBase);
                isSuccess = ShiftRecordDB.getInstance().saveData(lstBase, false);
                if (isSuccess)
                    if (!lstTemp.isEmpty()) isSuccess = ShiftRecordByCurrencyDB.getInstance().saveData(lstTemp, false);
            }

            MSDBManager.getSingleton().database.setTransactionSuccessful();
        } catch (Exception e) {
            MISACommon.logException(e);
        } finally {
            MSDBManager.getSingleton().endTransaction();
        }
        return isSuccess;
    }

    /**
     * A null card counts as success so the callers' isSuccess chains carry on.
     */
    public boolean saveVoucherCard(VoucherCard voucherCard) {
        if (voucherCard == null)
            return true;
        VoucherCardBase voucherCardBase = new VoucherCardBase();
        EntityMapper.copyProperties(voucherCardBase, voucherCard);
        return VoucherCardDB.getInstance().saveData(voucherCardBase);
    }

    /**
     * A null detail counts as success, as for saveVoucherCard.
     */
    public boolean saveVoucherCardDetail(VoucherCardDetail voucherCardDetail) {
        if (voucherCardDetail == null)
            return true;
        VoucherCardDetailBase voucherCardDetailBase = new VoucherCardDetailBase();
        EntityMapper.copyProperties(voucherCardDetailBase, voucherCardDetail);
        return VoucherCardDetailDB.getInstance().saveData(voucherCardDetailBase);
    }

    /**
     * Orders print rows by kitchen send round, then by a rank given to each row. Named item types
     * get fixed ranks (bottled drink 1, concoction 2, other 3, combo 5, other different 9); every
     * other item type is ranked by course (appetizer 4, main 6, none 7, other 8, dessert 10,
     * anything else 11). Within one send round a bottled drink (1) prints before a main dish (6),
     * and any second-round row prints after all first-round rows. The ranks are stored on the rows
     * through setCount.
     */
    public void sortListDetail(List<OrderDetailPrintData> lstOrderDetailPrint) {
        if (lstOrderDetailPrint == null || lstOrderDetailPrint.isEmpty())
            return;
        // Gán thứ tự theo loại món và loại món ăn
        for (OrderDetailPrintData temp : lstOrderDetailPrint) {
            switch (temp.getOrderDetail().getEInventoryItemType()) {
                case DRINK_BOTTLED:
                    temp.setCount(1);
                    break;
                case CONCOCTION:
                    temp.setCount(2);
                    break;
                case OTHER:
                    temp.setCount(3);
                    break;
                case COMBO:
                    temp.setCount(5);
                    break;
                case OTHER_DIFFERENT:
                    temp.setCount(9);
                    break;
                default:
                    // Only item types not named above reach the course-type ranking.
                    switch (temp.getOrderDetail().getECourseType()) {
                        case APPETITE:
                            temp.setCount(4);
                            break;
                        case MAIN_DISH:
                            temp.setCount(6);
                            break;
                        case NONE:
                            temp.setCount(7);
                            break;
                        case OTHER:
                            temp.setCount(8);
                            break;
                        case DESSERT_DISH:
                            temp.setCount(10);
                            break;
                        default:
                            temp.setCount(11);
                            break;
                    }
                    break;
            }
        }
        // Collections.sort is stable, so rows with the same round and rank keep the order they
        // arrived in.
        Collections.sort(lstOrderDetailPrint, new Comparator<OrderDetailPrintData>() {
            @Override
            public int compare(OrderDetailPrintData a, OrderDetailPrintData b) {
                return new CompareToBuilder()
                        .append(a.getOrderDetail().getTimesToSendKitchenInOrder(), b.getOrderDetail().getTimesToSendKitchenInOrder())
                        .append(a.getCount(), b.getCount())
                        .toComparison();
            }
        });
    }

    /**
     * Adds one entertainment print to the invoice's extension row. An existing row is incremented
     * and stamped as modified; otherwise a new row is created with an entertainment count of 1 and
     * the invoice's date, number, type and ID. The ordinary print count is left untouched here.
     * Errors are logged and give false.
     */
    public boolean updateEntertainPrintCountForInvoice(SAInvoice saInvoice, SAInvoiceExtension invoiceExtension) {
        try {
            SAInvoiceExtensionBase saInvoiceExtensionBase;
            if (invoiceExtension != null) {
                // Cập nhật lần xuất gần nhất
                invoiceExtension.increasePrintCountEntertainment();
                invoiceExtension.setEditMode(EditMode.EDIT.getValue());
                invoiceExtension.setModifiedBy(MISACommon.getCachedUserFullName());
                invoiceExtension.setModifiedDate(new Date());
                saInvoiceExtensionBase = new SAInvoiceExtensionBase();
                EntityMapper.copyProperties(saInvoiceExtensionBase, invoiceExtension);
            } else {
                // Thêm mới lần xuất gần nhất
                saInvoiceExtensionBase = new SAInvoiceExtensionBase();
                saInvoiceExtensionBase.setSAInvoiceExtensionID(MISACommon.generateUuid());
                saInvoiceExtensionBase.setPrintCountEntertainment(1);
                saInvoiceExtensionBase.setRefDate(saInvoice.getRefDate());
                saInvoiceExtensionBase.setRefNo(saInvoice.getRefNo());
                saInvoiceExtensionBase.setRefType(saInvoice.getRefType());
                saInvoiceExtensionBase.setCreatedDate(new Date());
                saInvoiceExtensionBase.setCreatedBy(MISACommon.getCachedUserFullName());
                saInvoiceExtensionBase.setRefID(saInvoice.getRefID());
                saInvoiceExtensionBase.setEditMode(EditMode.ADD.getValue());
            }

            return SAInvoiceExtensionDB.getInstance().saveData(saInvoiceExtensionBase);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return false;
    }

    /**
     * Returns the DAO's result for the refresh-flag update procedure.
     */
    public boolean updateIsRefreshSAInvoiceForSAInvoice(String saInvoiceID) {
        List<String> lsParam = new ArrayList<>();
        lsParam.add(saInvoiceID);
        return baseDao.excuteNonQuery("dbo.UpdateIsRefreshSAInvoiceForSAInvoice", lsParam);
    }

    /**
     * Counts an entertainment print as well whenever the invoice is flagged for one.
     */
    public boolean updateSAInvoiceExtValueForInvoice(SAInvoice saInvoice, SAInvoiceExtension invoiceExtension) {
        return updateSAInvoiceExtValueForInvoice(saInvoice, invoiceExtension, true);
    }

    /**
     * Records a print on the invoice's extension row, creating it on first print. The print count
     * always rises by one; the entertainment count rises only when isAddCount is true and the
     * invoice is flagged isPrintEntertainment. With stored counts of 2 and 1 and both conditions
     * true, they become 3 and 2; a new row starts at 1 and, under the same condition, 1. Errors
     * are logged and give false.
     */
    public boolean updateSAInvoiceExtValueForInvoice(SAInvoice saInvoice, SAInvoiceExtension invoiceExtension, boolean isAddCount) {
        try {
            SAInvoiceExtensionBase saInvoiceExtensionBase;
            if (invoiceExtension != null) {
                // Cập nhật lần xuất gần nhất
                invoiceExtension.increasePrintCount();
                if (isAddCount && saInvoice.isPrintEntertainment())
                    invoiceExtension.increasePrintCountEntertainment();
                invoiceExtension.setEditMode(EditMode.EDIT.getValue());
                invoiceExtension.setModifiedBy(MISACommon.getCachedUserFullName());
                invoiceExtension.setModifiedDate(new Date());
                saInvoiceExtensionBase = new SAInvoiceExtensionBase();
                EntityMapper.copyProperties(saInvoiceExtensionBase, invoiceExtension);
            } else {
                // Thêm mới lần xuất gần nhất
                saInvoiceExtensionBase = new SAInvoiceExtensionBase();
                saInvoiceExtensionBase.setSAInvoiceExtensionID(MISACommon.generateUuid());
                saInvoiceExtensionBase.setPrintCount(1);
                if (saInvoice.isPrintEntertainment() && isAddCount)
                    saInvoiceExtensionBase.setPrintCountEntertainment(1);
                saInvoiceExtensionBase.setRefDate(saInvoice.getRefDate());
                saInvoiceExtensionBase.setRefNo(saInvoice.getRefNo());
                saInvoiceExtensionBase.setRefType(saInvoice.getRefType());
                saInvoiceExtensionBase.setCreatedDate(new Date());
                saInvoiceExtensionBase.setCreatedBy(MISACommon.getCachedUserFullName());
                saInvoiceExtensionBase.setRefID(saInvoice.getRefID());
                saInvoiceExtensionBase.setEditMode(EditMode.ADD.getValue());
            }

            return SAInvoiceExtensionDB.getInstance().saveData(saInvoiceExtensionBase);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return false;
    }

    /**
     * Replaces the VAT info for its RefID: the stored row is deleted, then the new one inserted.
     * Null input does nothing; errors are logged and never reach the caller's transaction.
     */
    private void saveSAVATInfo(VATSAInvoice vatSAInvoice) {
        if (vatSAInvoice == null)
            return;
        try {
            deleteSAVATInfoOldIfExist(vatSAInvoice.getRefID());
            SAVATInfoBase saVATInfoBase = new SAVATInfoBase();
            EntityMapper.copyProperties(saVATInfoBase, vatSAInvoice);
            SAVATInfoDB.getInstance().insert(saVATInfoBase);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Saves each coupon through its own one-item saveData(..., false) call; unlike the
     * single-coupon paths, no older coupon is looked up or deleted.
     */
    private void saveSAInvoiceCouponNotInsertQueue(List<SAInvoiceCoupon> lstCoupon) {
        if (lstCoupon != null && lstCoupon.size() > 0)
            for (SAInvoiceCoupon coupon : lstCoupon) {
                SAInvoiceCouponBase saInvoiceCouponBase = new SAInvoiceCouponBase();
                EntityMapper.copyProperties(saInvoiceCouponBase, coupon);
                List<SAInvoiceCouponBase> lstSaInvoiceCouponBase = new ArrayList<>();
                lstSaInvoiceCouponBase.add(saInvoiceCouponBase);
                SAInvoiceCouponDB.getInstance().saveData(lstSaInvoiceCouponBase, false);
            }
    }

    /**
     * Closes out a shift record in one transaction: the header is saved as EDIT with
     * return-deposit amounts made negative, then its detail rows, then its per-currency rows when
     * there are any. Both lists must be non-null. An exception returns false without committing.
     */
    public boolean saveShiftRecord(ShiftRecord shiftRecord, List<ShiftRecordDetail> lstShiftRecordDetail, List<ShiftRecordByCurrency> lstShiftRecordCurrency) {
        boolean isSuccess;
        try {
            MSDBManager.getSingleton().database.beginTransaction();
            shiftRecord.setEditMode(EditMode.EDIT.getValue());
            ShiftRecordBase shiftRecordBase = new ShiftRecordBase();
            EntityMapper.copyProperties(shiftRecordBase, shiftRecord);
            // Positive return-deposit amounts are stored negated: cash 100 and transfer 50 are
            // stored as -100 and -50.
            double returnDepositCash = shiftRecordBase.getReturnDepositCashAmount();
            if (returnDepositCash > 0) {
                double value = PreciseNumber.multiply(returnDepositCash, -1.0).getValue();
                shiftRecordBase.setReturnDepositCashAmount(value);
            }

            double returnDepositTransfer = shiftRecordBase.getReturnDepositTransferAmount();
            if (returnDepositTransfer > 0) {
                double value = PreciseNumber.multiply(returnDepositTransfer, -1.0).getValue();
                shiftRecordBase.setReturnDepositTransferAmount(value);
            }
            // The total uses the amounts as read before negation and is then negated, so 100 and
            // 50 give a stored total of -150.
            double totalDepositReturn = PreciseNumber.add(returnDepositCash,
                    returnDepositTransfer).getValue();
            shiftRecordBase.setTotalReturnDepositAmount(PreciseNumber.multiply(totalDepositReturn, -1.0).getValue());

            isSuccess = ShiftRecordDB.getInstance().saveData(shiftRecordBase);
            if (isSuccess) {
                List<ShiftRecordDetailBase> lstTempDetail = new ArrayList<>();
                for (ShiftRecordDetail shiftRecordDetail : lstShiftRecordDetail) {
                    ShiftRecordDetailBase shiftRecordDetailBase = new ShiftRecordDetailBase();
                    EntityMapper.copyProperties(shiftRecordDetailBase, shiftRecordDetail);
                    lstTempDetail.add(shiftRecordDetailBase);
                }
                isSuccess = ShiftRecordDetailDB.getInstance().saveData(lstTempDetail);
            }
            if (isSuccess && !lstShiftRecordCurrency.isEmpty()) {
                List<ShiftRecordByCurrencyBase> currencyBases = new ArrayList<>();
                for (ShiftRecordByCurrency currency : lstShiftRecordCurrency) {
                    ShiftRecordByCurrencyBase base = new ShiftRecordByCurrencyBase();
                    EntityMapper.copyProperties(base, currency);
                    currencyBases.add(base);
                }
                isSuccess = ShiftRecordByCurrencyDB.getInstance().saveData(currencyBases);
            }
            MSDBManager.getSingleton().database.setTransactionSuccessful();
        } catch (Exception e) {
            MISACommon.logException(e);
            return false;
        } finally {
            MSDBManager.getSingleton().endTransaction();
        }
        return isSuccess;
    }

    /**
     * Saves a single invoice header in its own transaction, opening the database first; errors are
     * logged and give false.
     */
    public boolean saveSAInvoice(SAInvoice saInvoice) {
        boolean isSuccess = false;
        try {
            MSDBManager.getSingleton().openDB();
            MSDBManager.getSingleton().database.beginTransaction();
            SAInvoiceBase saInvoiceBase = EntityMapper.copyProperties(new SAInvoiceBase(), saInvoice);
            isSuccess = SAInvoiceDB.getInstance().saveData(saInvoiceBase);
            MSDBManager.getSingleton().database.setTransactionSuccessful();
        } catch (Exception e) {
            MISACommon.logException(e);
        } finally {
            MSDBManager.getSingleton().endTransaction();
        }
        return isSuccess;
    }
}
