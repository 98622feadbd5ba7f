/*
 * Writes a delivery order and its lines to the local database, optionally queuing it for sync and
 * recording kitchen-print history, and builds a sales invoice for an order. saveOrderData runs
 * every local write in one transaction, marking lines as sent according to the printer connection
 * and raising the local order number when the order has no online ID.
 * saveOrderMasterDetailByService hands the order to a shared business save with an add-order
 * action. saveSAInvoice converts the order to an invoice, computes taxed and untaxed amounts, and
 * saves it, waiting for a coupon lookup first when the order carries a coupon code.
 */
package vn.com.cyretro.qlnhcom.mobile.controller.grab.detail;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import vn.com.cyretro.qlnhcom.business.OrderChangedHistoryBusiness;
import vn.com.cyretro.qlnhcom.business.PaymentBusiness;
import vn.com.cyretro.qlnhcom.business.SaveOrderDataBussines;
import vn.com.cyretro.qlnhcom.business.SendKitchenBarUtils;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.OrderConverter;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.MSDBManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderTabletBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.OrderDetailStatus;
import vn.com.cyretro.qlnhcom.enums.OrderEditAction;
import vn.com.cyretro.qlnhcom.enums.PrinterConnectType;
import vn.com.cyretro.qlnhcom.enums.SaveType;
import vn.com.cyretro.qlnhcom.eventsourcing.entities.EnumEventType;
import vn.com.cyretro.qlnhcom.listener.ISavingOrderResultCallback;
import vn.com.cyretro.qlnhcom.mobile.db.OrderDB;
import vn.com.cyretro.qlnhcom.mobile.db.OrderDetailDB;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.OrderBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.OrderDetailBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.ReprintHistoryBase;
import vn.com.cyretro.qlnhcom.object.BookingDeliveryPackage;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnhcom.object.event.OnReloadListOrderQS;
import vn.com.cyretro.qlnhcom.object.service.CouponFiveFoodOutput;
import vn.com.cyretro.qlnhcom.object.service.OrderData;
import vn.com.cyretro.qlnhcom.service.CommonService;
import vn.com.cyretro.qlnhcom.service.volley.IRequestListener;
import vn.com.cyretro.qlnhcom.service.volley.RequestError;
import vn.com.cyretro.qlnhcom.sync.syncdatacreator.SyncDataCreator;

public class MobileDetailJalbeViaModel implements IMobileDetailJalbeViaContact.IModel {

    @Override
    public void increaseOrderNo() {
        // saveOrderData calls this inside its transaction, so the number change is rolled back
        // together with the order if a later step fails.
        SQLiteOrderBL.getInstance().updateAutoID();
    }

    @Override
    public boolean saveOrderData(boolean isOnline, PrinterConnectType printerConnectType, BookingDeliveryPackage bookingDeliveryPackage) {
        // Everything up to setTransactionSuccessful commits together; any exception skips that
        // call, so the finally block ends the transaction without committing.
        MSDBManager.getSingleton().database.beginTransaction();
        try {
            boolean isPrintImmediately = PermissionManager.getInstance().canUseOnDevice();
            boolean isSaveReprintHistory = MISACommon.dbOptionValues.isHasOrderHistoryStorage();
            OrderBase orderBase = bookingDeliveryPackage.getOrderData().getOrder();
            List<OrderDetailBase> orderDetailBaseList = bookingDeliveryPackage.getOrderData().getOrderDetailList();
            // The sync record is queued only for online saves and inside the same transaction as
            // the local order.
            if (isOnline) {
                new SyncDataCreator.SyncDataBuilder()
                        .setSyncGroupName("OrderData")
                        .set(orderBase)
                        .withDetailList(orderDetailBaseList)
                        .build()
                        .insertNow();
            }
            // Gán giá trị cho các món
            if (printerConnectType == PrinterConnectType.DIRECT) {
                // Direct printing marks lines as sent but not yet printed; both PC connection
                // types below mark them as printed, and any other type leaves the lines unchanged.
                for (OrderDetailBase orderDetail : orderDetailBaseList) {
                    orderDetail.setPrintStatus(false);
                    orderDetail.setOrderDetailStatus(OrderDetailStatus.SENT.getValue());
                }
            } else if (printerConnectType == PrinterConnectType.PC_NEW) {
                for (OrderDetailBase orderDetail : orderDetailBaseList) {
                    orderDetail.setPrintStatus(true);
                    orderDetail.setOrderDetailStatus(OrderDetailStatus.SENT.getValue());
                }
            } else if (printerConnectType == PrinterConnectType.PC_OLD) {
                for (OrderDetailBase orderDetail : orderDetailBaseList) {
                    orderDetail.setPrintStatus(true);
                    orderDetail.setOrderDetailStatus(OrderDetailStatus.SENT.getValue());
                }
            }
            ArrayList<OrderBase> orderBaseArrayList = new ArrayList<>();
            orderBaseArrayList.add(orderBase);
            OrderDB.getInstance().saveData(orderBaseArrayList , false);
            OrderDetailDB.getInstance().saveData(orderDetailBaseList, false);
            // With no printer, no print history or change tracking is written, but the order still
            // saves.
            if (printerConnectType != PrinterConnectType.NONE) {
                // The group ID is taken from the first line, so an empty line list throws here and
                // the whole save is rolled back with a false result.
                String sendKitchenBarGroupID = orderDetailBaseList.get(0).getSendKitchenBarGroupID();
                if (isPrintImmediately) {
                    // When printing happens on the device, only the change history is updated;
                    // reprint history and order history are skipped.
                    OrderChangedHistoryBusiness.updateOrderChangedHistory(false, orderBase.getOrderID(), true, false);
                } else {
                    if (isSaveReprintHistory) {
                        // One reprint record is built per line, all sharing the first line's group
                        // ID.
                        List<ReprintHistoryBase> reprintHistoryBaseList = createReprintHistories(sendKitchenBarGroupID, orderBase, orderDetailBaseList);
                        if (!reprintHistoryBaseList.isEmpty()) {
                            SQLiteOrderBL.getInstance().saveReprintHistoryBaseList(reprintHistoryBaseList, false);
                        }
                    }
                    if (MISACommon.dbOptionValues.isSaveDataForChangeOrder()) {
                        SQLiteOrderTabletBL.getInstance().saveOrderHistory(bookingDeliveryPackage.getOrder(), SaveType.SENT_KITCHEN, Collections.emptyList(), false);
                    }
                    // Marks the order's change info as handled after the kitchen send.
                    SQLiteOrderBL.getInstance().updateChangeInforOrder(orderBase.getOrderID(), false);
                }
            }
            // An order with no online ID has not reached the server yet, so the local bill counter
            // is advanced.
            if (TextUtils.isEmpty(orderBase.getOrderOnlineID())) {
                // chưa đồng bộ lên server thì tăng số Bill lên 1
                increaseOrderNo();
            }
            MSDBManager.getSingleton().database.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            MISACommon.logException(e);
            // Returning false, with the transaction not committed, tells the caller that nothing
            // from this save was stored.
            return false;
        } finally {
            MSDBManager.getSingleton().endTransaction();
        }
    }

    @Override
    public void saveOrderMasterDetailByService(OrderData orderData, ISavingOrderResultCallback callback) {
        try {
            // An exception thrown here is logged and not rethrown, so this method does not report
            // it to its caller.
            SaveOrderDataBussines.getInstance().saveOrderMasterAndDetail(EnumEventType.EnumOrderEventType.SaveOrderOnCheckOrder_Card_Android, orderData.getOrder(), orderData.getOrderDetailList(), null, OrderEditAction.ADD_ORDER, callback);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void saveSAInvoice(Order orderMaster,  List<OrderDetail> orderDetails) {
        try {
            SAInvoice saInvoice = OrderConverter.toSAInvoice(orderMaster);
            // Each call gets a new UUID and the next invoice number, so calling twice for one
            // order creates two separate invoices.
            String refID = MISACommon.generateUuid();
            String refNo = SQLiteOrderBL.getInstance().getInvoiceNo();
            saInvoice.setRefID(refID);
            saInvoice.setRefNo(refNo);
            saInvoice.setEEditMode(EditMode.ADD);
            saInvoice.setDeviceID(MISACommon.getAndroidId());
            saInvoice.setBranchID(MISACommon.getCachedBranchId());
            Date now = MISACommon.getCurrentDate();
            // Creation fields keep any value carried over from the order; the modified fields
            // below are always overwritten with now and the cached user.
            if (saInvoice.getCreatedDate() == null) {
                saInvoice.setCreatedDate(now);
            }
            if (TextUtils.isEmpty(saInvoice.getCreatedBy())) {
                saInvoice.setCreatedBy(MISACommon.getCachedUserFullName());
            }
            if (saInvoice.getMACAddress() == null) {
                saInvoice.setMACAddress(MISACommon.getAndroidId());
            }
            saInvoice.setModifiedDate(now);
            saInvoice.setModifiedBy(MISACommon.getCachedUserFullName());
            saInvoice.setShiftRecordID(MISACommon.getShiftRecordID());
            // The order number doubles as the waiting number only when that permission option is
            // on.
            if (PermissionManager.getInstance().isWaitingNoTsForOther())
                saInvoice.setWaitingNumber(orderMaster.getOrderNo());

            // Taxed and untaxed promotion lines are taken from the converted invoice lines to build
            // the tax groups before the invoice amounts are calculated.
            List saInvoiceDetails = OrderConverter.toInvoiceDetails(orderDetails, saInvoice);
            List saInvoiceDetailsWithTax = PaymentBusiness.filterDetailsWithTaxRate(saInvoiceDetails);
            List saInvoiceDetailsWithoutTax = PaymentBusiness.getUntaxedPromotionDetails(saInvoiceDetails);
            List saInvoiceTaxDetails = PaymentBusiness.buildGroupedTaxWrappers(saInvoice, saInvoiceDetailsWithTax, saInvoiceDetailsWithoutTax);
            // The VAT flag comes from the order type, so the same lines can total differently for
            // different order types.
            PaymentBusiness.calculateInvoiceAmounts(saInvoice, saInvoiceDetails, saInvoiceTaxDetails, PaymentBusiness.isVATApplicable(orderMaster.getOrderType()),true);
            // No payments are attached; every save path below passes this empty list.
            List saInvoiceMCPayments = new ArrayList<>();
            if (!TextUtils.isEmpty(orderMaster.getCouponCode())) {
                // With a coupon code the invoice is saved only when the lookup answers, so this
                // method returns before the invoice exists.
                CommonService.getInstance().getCouponInfo(orderMaster.getCouponCode(), orderMaster.getOrderID(), false, new IRequestListener<CouponFiveFoodOutput>() {
                    @Override
                    public void onResponse(CouponFiveFoodOutput data) {
                        // A successful response with null data, like an error, still saves the
                        // invoice without a coupon.
                        if (data != null) {
                            try {
                                SAInvoiceCoupon saInvoiceCoupon = OrderConverter.toSAInvoiceCouponFromOutput(saInvoice.getRefID(), data);
                                // Only this coupon path posts the list reload event; the error and
                                // no-coupon paths save without posting it.
                                SQLiteSAInvoiceBL.getInstance().saveSAInvoiceQS(saInvoice, saInvoiceDetails, saInvoiceCoupon, saInvoiceMCPayments,null, null,false);
                                EventBus.getDefault().post(new OnReloadListOrderQS());
                            } catch (Exception ex) {
                                MISACommon.logException(ex);
                            }
                        } else {
                            // Passing nulls reuses the error path, which saves the invoice without
                            // a coupon.
                            onError(null, null);
                        }
                    }

                    @Override
                    public void onError(RequestError error, String reason) {
                        try {
                            SAInvoiceCoupon saInvoiceCoupon = null;
                            // A failed lookup still saves the invoice, only without coupon data.
                            SQLiteSAInvoiceBL.getInstance().saveSAInvoiceQS(saInvoice, saInvoiceDetails, saInvoiceCoupon, saInvoiceMCPayments,null, null,false);
                        } catch (Exception ex) {
                            MISACommon.logException(ex);
                        }
                    }
                });
            } else {
                // Without a coupon code the invoice is saved at once, before this method returns.
                SQLiteSAInvoiceBL.getInstance().saveSAInvoiceQS(saInvoice, saInvoiceDetails, null, saInvoiceMCPayments,null, null,false);
            }

        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Builds one reprint record per order line, all stamped with one shared time and group ID;
     * three lines give three records.
     */
    private List<ReprintHistoryBase> createReprintHistories(String sendKitchenBarGroupID, OrderBase orderBase, List<OrderDetailBase> detailBaseList) {
        List<ReprintHistoryBase> reprintHistories = new ArrayList<>();
        Date now = MISACommon.getCurrentDate();
        for (OrderDetailBase orderDetail : detailBaseList) {
            // Each line is marked printed and moved into the shared group before its record is
            // created.
            orderDetail.setPrintStatus(true);
            orderDetail.setSendKitchenBarGroupID(sendKitchenBarGroupID);

            ReprintHistoryBase orderChangeHistoryBase = SendKitchenBarUtils.createDefaultOrderBaseReprint(
                    sendKitchenBarGroupID, orderBase, orderDetail, now
            );
            reprintHistories.add(orderChangeHistoryBase);
        }
        return reprintHistories;
    }
}
