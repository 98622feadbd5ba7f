/*
 * Serves the booking and delivery detail screen by passing remote calls to the injected
 * BookingDeliveryService or the CommonService singleton, and local reads and writes to SQLite
 * business singletons. Most lookups catch exceptions, log them and return null. Two flows carry
 * the main logic. saveSAInvoice turns an order into a sales invoice, computes its tax and amounts,
 * adds any paid online payment, and saves it either at once or after a coupon lookup returns.
 * saveOrderData writes the order and its details inside one database transaction: it sets kitchen
 * print flags by printer connection type, records print and change history, and advances the order
 * number. The two kitchen print methods reshape an order into simple order forms and send them to
 * the cashier PC.
 */
package vn.com.cyretro.qlnhcom.module.bookingdelivery.ui.detail.impl;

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
import vn.com.cyretro.qlnhcom.business.KitchenPrintBusiness;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.PreciseNumber;
import vn.com.cyretro.qlnhcom.common.AppConfig;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.common.OrderConverter;
import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.common.InventoryItemFilterUtils;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.MSDBManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteCustomerBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteInventoryItemBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteInventoryItemDetailAdditionBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteInventoryItemMaterialBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteNotificationBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderTabletBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSalePolicy;
import vn.com.cyretro.qlnhcom.enums.OrderDetailStatus;
import vn.com.cyretro.qlnhcom.enums.MembershipSearchType;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.RejectReason;
import vn.com.cyretro.qlnhcom.enums.SaveType;
import vn.com.cyretro.qlnhcom.enums.OrderEditAction;
import vn.com.cyretro.qlnhcom.enums.InventoryItemType;
import vn.com.cyretro.qlnhcom.enums.PaymentStatus;
import vn.com.cyretro.qlnhcom.enums.PrintType;
import vn.com.cyretro.qlnhcom.enums.PrinterConnectType;
import vn.com.cyretro.qlnhcom.eventsourcing.entities.EnumEventType;
import vn.com.cyretro.qlnhcom.listener.IPrintAndSaveOrderViaCashierPCListener;
import vn.com.cyretro.qlnhcom.listener.IPrintOrderViaCashierPCListener;
import vn.com.cyretro.qlnhcom.listener.ISavingOrderResultCallback;
import vn.com.cyretro.qlnhcom.mobile.db.OrderDB;
import vn.com.cyretro.qlnhcom.mobile.db.OrderDetailDB;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.OrderBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.OrderDetailBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.ReprintHistoryBase;
import vn.com.cyretro.qlnhcom.module.bookingdelivery.data.BookingDeliveryService;
import vn.com.cyretro.qlnhcom.module.bookingdelivery.ui.detail.IBookingDeliveryDetailModel;
import vn.com.cyretro.qlnhcom.object.BookingDeliveryPackage;
import vn.com.cyretro.qlnhcom.object.Customer;
import vn.com.cyretro.qlnhcom.object.EBookingDeliveryStatus;
import vn.com.cyretro.qlnhcom.object.InventoryItem;
import vn.com.cyretro.qlnhcom.object.InventoryItemDetailAddition;
import vn.com.cyretro.qlnhcom.object.InventoryItemMaterial;
import vn.com.cyretro.qlnhcom.object.MembershipInfo;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnhcom.object.SAInvoicePayment;
import vn.com.cyretro.qlnhcom.object.TimeSlot;
import vn.com.cyretro.qlnhcom.object.event.OnReloadListOrderQS;
import vn.com.cyretro.qlnhcom.object.service.CouponFiveFoodOutput;
import vn.com.cyretro.qlnhcom.object.service.GetDeliveryFrom5FoodResult;
import vn.com.cyretro.qlnhcom.object.service.MISAServiceOutput;
import vn.com.cyretro.qlnhcom.object.service.MembershipInfoOutput;
import vn.com.cyretro.qlnhcom.object.service.ObjectKitchenOrder;
import vn.com.cyretro.qlnhcom.object.service.ObjectKitchenOrderMobile;
import vn.com.cyretro.qlnhcom.object.service.OrderData;
import vn.com.cyretro.qlnhcom.object.service.SimpleOrder;
import vn.com.cyretro.qlnhcom.object.service.SimpleOrderDetail;
import vn.com.cyretro.qlnhcom.service.CommonService;
import vn.com.cyretro.qlnhcom.service.entites.GetBookingDeliveryDetailResult;
import vn.com.cyretro.qlnhcom.service.entites.GetOrderOnlineDetailResponse;
import vn.com.cyretro.qlnhcom.service.entites.SaveOrderServerParam;
import vn.com.cyretro.qlnhcom.service.entites.UpdateStatusOrderOnlineParam;
import vn.com.cyretro.qlnhcom.service.volley.IRequestListener;
import vn.com.cyretro.qlnhcom.service.volley.RequestError;
import vn.com.cyretro.qlnhcom.sync.syncdatacreator.SyncDataCreator;

/**
 * Its only state is the injected service; every other collaborator is reached through a singleton
 * or static helper, so instances hold nothing between calls.
 */
public class BookingDeliveryDetailModelImpl implements IBookingDeliveryDetailModel {

    /**
     * Remote source used only for fetching a booking's details and updating its status; all other
     * remote calls go through CommonService.
     */
    private BookingDeliveryService mService;

    public BookingDeliveryDetailModelImpl(BookingDeliveryService service) {
        mService = service;
    }

    @Override
    public void fetchOrderDetailByMaster(String orderMasterID, IRequestListener<GetBookingDeliveryDetailResult> listener) {
        // Forwarded unchanged; the listener gets the booking detail result or the request error.
        mService.fetchOrderDetailByMaster(orderMasterID,listener);
    }

    @Override
    public TimeSlot getCurrentTimeSlot() {
        // Looks up the time slot applying now for the cached branch. Any exception is logged and
        // turned into null, so a null result can mean a failure as well as no slot.
        try {
            return SQLiteSalePolicy.getInstance().getTimeSlotIsApplyNow(MISACommon.getCachedBranchId());
        } catch (Exception ex) {
            MISACommon.logException(ex);
            return null;
        }
    }

    /**
     * Lấy chi tiết đơn online từ service
     * @param orderOnlineID
     * @param callback
     */
    @Override
    public void getOrderOnlineDetail(String orderOnlineID, IRequestListener<GetOrderOnlineDetailResponse> callback) {
        CommonService.getInstance().getOrderOnlineDetail(orderOnlineID, callback);
    }

    @Override
    public List<InventoryItemMaterial> getInventoryItemMaterialByInventoryItemID(String inventoryItemID) {
        // Stays null when the database read throws, so callers must handle null.
        List<InventoryItemMaterial> listInventoryItemMaterial = null;
        try {
            listInventoryItemMaterial = SQLiteInventoryItemMaterialBL.getInstance().getInventoryItemMaterialByInventoryItemID(inventoryItemID);
            // Refers to the same list object, not a copy, so any in-place filtering or sorting
            // below shows in the returned list.
            List<InventoryItemMaterial> listInventoryItemMaterialTemp = listInventoryItemMaterial;

            InventoryItemFilterUtils.filterMaterialsByItemId(inventoryItemID, listInventoryItemMaterialTemp);
            InventoryItem inventoryItemByItemID = SQLiteInventoryItemBL.getInstance().getInventoryItemByItemID(inventoryItemID);
            // Combo items use sortMaterials; any other type, or an item the lookup cannot find,
            // falls back to ordering by sort order.
            if (inventoryItemByItemID != null && inventoryItemByItemID.getEInventoryItemType() == InventoryItemType.COMBO) {
                InventoryItemFilterUtils.sortMaterials(listInventoryItemMaterialTemp);
            } else {
                InventoryItemFilterUtils.sortMaterialsBySortOrder(listInventoryItemMaterialTemp);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return listInventoryItemMaterial;
    }

    @Override
    public List<InventoryItemDetailAddition> getInventoryItemDetailAdditionByInventoryItemID(String inventoryItemID) {
        try {
            // Null on any failure, which callers cannot tell apart from the value the store
            // returns.
            return SQLiteInventoryItemDetailAdditionBL.getInstance().getInventoryItemDetailAdditionByInventoryItemID(inventoryItemID);
        } catch (Exception ex) {
            MISACommon.logException(ex);
            return null;
        }
    }

    @Override
    public List<Customer> findCustomerByKeyword(String keyword) {
        try {
            // The keyword has its accents removed before the search. A failed search is logged and
            // gives null.
            return SQLiteCustomerBL.getInstance().findCustomerByKeyword(MISACommon.removeAccents(keyword));
        } catch (Exception ex) {
            MISACommon.logException(ex);
            return null;
        }
    }

    @Override
    public void increaseOrderNo() {
        // Advances the stored auto ID behind order numbers. saveOrderData calls it inside its
        // transaction, and only for orders without an online order ID.
        SQLiteOrderBL.getInstance().updateAutoID();
    }

    @Override
    public boolean saveCustomer(Customer customer) {
        // Nothing is caught here, unlike most lookups in this class, so any runtime exception
        // reaches the caller.
        return SQLiteCustomerBL.getInstance().saveOrder(customer);
    }

    @Override
    public void deleteNotificationByBookingDeliveryID(String bookingDeliveryID) {
        try {
            // Notifications are keyed by object ID, and the booking delivery ID serves as that
            // key. A failure is only logged.
            SQLiteNotificationBL.getInstance().deleteNotificationByObjectID(bookingDeliveryID);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void getMemberShipInfo(String fieldValue, MembershipSearchType membershipSearchType, IRequestListener<MembershipInfoOutput> callback) {
        // Forwarded to the shared service; the search type tells it which membership field
        // fieldValue matches.
        CommonService.getInstance().searchMembership(fieldValue, membershipSearchType, callback);
    }

    @Override
    public void createMembershipInfo(MembershipInfo membershipInfo, IRequestListener<MembershipInfoOutput> callback) {
        CommonService.getInstance().saveMembership(membershipInfo, callback);
    }

    @Override
    public Customer getCustomerByMemberShipID(String membershipID) throws Exception {
        // Declared to throw, so lookup errors reach the caller. The membership-code lookup below
        // instead logs them and returns null.
        return SQLiteCustomerBL.getInstance().getCustomerByMemberShipID(membershipID);
    }

    @Override
    public Customer getCustomerByMemberShipCode(String membershipCode) {
        try {
            return SQLiteCustomerBL.getInstance().getCustomerByMemberShipCode(membershipCode);
        } catch (Exception ex) {
            MISACommon.logException(ex);
            return null;
        }
    }

    @Override
    public void updateBookingDeliveryStatus(String orderMasterID,
            String bookingDeliveryID, EBookingDeliveryStatus status, RejectReason rejectReasonType,
            String rejectReasonText, IRequestListener<GetDeliveryFrom5FoodResult> listener) {
        // Forwarded unchanged, with the reject reason type and text passed along with the new
        // status.
        mService.updateBookingDeliveryStatus(orderMasterID, bookingDeliveryID, status, rejectReasonType, rejectReasonText,listener);
    }

    @Override
    public void updateStatusOrderOnline(UpdateStatusOrderOnlineParam param, IRequestListener<MISAServiceOutput> callback) {
        CommonService.getInstance().updateStatusOrderOnline(param, callback);
    }

    @Override
    public void printOrderSendKitchenBarViaCashierPC(BookingDeliveryPackage orderData, PrintType printType,
                                                    IPrintOrderViaCashierPCListener listener) {
        // orderData and its order must be non-null because the order ID is read below. Nothing is
        // saved here; this only builds and sends a print request.
        Order order = orderData.getOrder();
        List<OrderDetail> listOrderDetail = orderData.getOrderDetailList();
        ObjectKitchenOrder requestKitchenBarOrder = new ObjectKitchenOrder();
        SimpleOrder orderMaster = KitchenPrintBusiness.toSimpleOrder(order);
        // Details are converted against the master's order ID so the PC can tie each line to its
        // order.
        List<SimpleOrderDetail> listOrderDetailPc = KitchenPrintBusiness.toSimpleOrderDetails(order.getOrderID(), listOrderDetail);
        requestKitchenBarOrder.setOrderMaster(orderMaster);
        requestKitchenBarOrder.setListOrderDetail(listOrderDetailPc);
        // The second argument is passed as null; the listener receives the print outcome.
        KitchenPrintBusiness.sendPrintRequestToPC(requestKitchenBarOrder, null, printType, listener);
    }

    @Override
    public void printOrderSendKitchenBarViaCashierPCWithOrderData(BookingDeliveryPackage orderData,
            PrintType printType, IPrintAndSaveOrderViaCashierPCListener listener) {
        Order order = orderData.getOrder();
        List<OrderDetail> listOrderDetail = orderData.getOrderDetailList();
        // The mobile request type also carries a save parameter, so the PC gets data to store the
        // order as well as to print it.
        ObjectKitchenOrderMobile requestKitchenBarOrder = new ObjectKitchenOrderMobile();
        SimpleOrder orderMaster = KitchenPrintBusiness.toSimpleOrder(order);
        List<SimpleOrderDetail> listOrderDetailPc =
                KitchenPrintBusiness.toSimpleOrderDetails(order.getOrderID(), listOrderDetail);
        requestKitchenBarOrder.setOrderMaster(orderMaster);
        requestKitchenBarOrder.setListOrderDetail(listOrderDetailPc);
        // The save parameter expects a list, so the package's single OrderData is wrapped in a
        // one-element list.
        List<OrderData> listOrder = new ArrayList<>();
        listOrder.add(orderData.getOrderData());
        // The device ID comes from the cache key "Cache_DeviceID" and is sent as is, even if
        // nothing was cached.
        String cacheDeviceID = CukcukCache.getInstance().getString("Cache_DeviceID");
        String localHostAddress = AppConfig.localHostAddress;
        requestKitchenBarOrder.setSaveOrderParam(
                new SaveOrderServerParam(listOrder, cacheDeviceID, localHostAddress,
                        OrderEditAction.SEND_KITCHEN_BAR.getValue()));
        KitchenPrintBusiness.sendMobilePrintRequestToPC(requestKitchenBarOrder, null, printType, listener);
    }

    @Override
    public void saveSAInvoice(Order order, List<OrderDetail> listOrderDetail) {
        try {
            // Same object as order, not a copy.
            Order orderTemp = order;
            SAInvoice saInvoice = OrderConverter.toSAInvoice(order);
            // A fresh UUID RefID and the next invoice number are assigned on every call, so
            // calling twice for one order yields two separate invoices.
            String refID = MISACommon.generateUuid();
            String invoiceNo = SQLiteOrderBL.getInstance().getInvoiceNo();
            saInvoice.setRefID(refID);
            saInvoice.setRefNo(invoiceNo);
            saInvoice.setEEditMode(EditMode.ADD);
            saInvoice.setDeviceID(MISACommon.getAndroidId());
            saInvoice.setBranchID(MISACommon.getCachedBranchId());
            Date date = MISACommon.getCurrentDate();
            // Created date, creator and MAC address are filled only when the converter left them
            // empty. The modified fields below are always overwritten.
            if (saInvoice.getCreatedDate() == null) {
                saInvoice.setCreatedDate(date);
            }
            if (TextUtils.isEmpty(saInvoice.getCreatedBy())) {
                saInvoice.setCreatedBy(MISACommon.getCachedUserFullName());
            }
            if (saInvoice.getMACAddress() == null) {
                saInvoice.setMACAddress(MISACommon.getAndroidId());
            }

            saInvoice.setModifiedDate(date);
            saInvoice.setModifiedBy(MISACommon.getCachedUserFullName());
            saInvoice.setShiftRecordID(MISACommon.getShiftRecordID());

            // The waiting number copies the order number only when the auto-generate waiting
            // number permission is on.
            if (PermissionManager.getInstance().isAutoGenerateWaitingNo()) {
                saInvoice.setWaitingNumber(orderTemp.getOrderNo());
            }

            // Declared final so the coupon callback below can capture it.
            final List saInvoiceDetailList = OrderConverter.toInvoiceDetails(listOrderDetail, saInvoice);

            // Tạo thông tin thuế (SAInvoiceTaxDetail)
            PaymentBusiness.calculateInvoiceAmounts(saInvoice, saInvoiceDetailList,
                    PaymentBusiness.buildGroupedTaxWrappers(saInvoice,
                            PaymentBusiness.filterDetailsWithTaxRate(saInvoiceDetailList),
                            PaymentBusiness.getUntaxedPromotionDetails(saInvoiceDetailList)),
                    PaymentBusiness.isVATApplicable(orderTemp.getOrderType()), true);

            // Tạo thông tin thanh toán online (SAInvoicePayment)
            final List<SAInvoicePayment> listSAInvoicePayments = new ArrayList<>();
            // Only a PAID online payment adds a payment row and lowers the remaining amount. For
            // example, remaining 150000 minus paid 100000 leaves 50000, while remaining 150000
            // minus paid 200000 gives -50000, which is clamped to 0.
            if (orderTemp.getPaymentStatusOrderOnline() == PaymentStatus.PAID.getValue()) {
                listSAInvoicePayments.add(getSAInvoicePaymentOrderOnline(saInvoice, orderTemp));
                final PreciseNumber amount = PreciseNumber.subtract(saInvoice.getRemainAmount(), orderTemp.getPaymentAmountOrderOnline());
                double remainAmount = amount.getValue();
                if (remainAmount < 0) {
                    remainAmount = 0;
                }
                saInvoice.setRemainAmount(remainAmount);
            }

            // With a coupon code, the save is deferred until the coupon lookup returns, so this
            // method returns before the invoice exists. Exceptions inside the callbacks are logged
            // and never reach the caller.
            if (!TextUtils.isEmpty(orderTemp.getCouponCode())) {
                CommonService.getInstance().getCouponInfo(orderTemp.getCouponCode(),orderTemp.getOrderID(), false,
                        new IRequestListener<CouponFiveFoodOutput>() {
                    @Override
                    public void onError(RequestError error, String nameEntity) {
                        // When the coupon cannot be fetched, the invoice is still saved, just
                        // without a coupon row, and no reload event is posted.
                        try {
                            // Lỗi không lấy được thông tin coupon, lưu đơn ngay
                            SQLiteSAInvoiceBL.getInstance().saveSAInvoiceQS(saInvoice, saInvoiceDetailList, null, listSAInvoicePayments, null, null, false);
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }

                    @Override
                    public void onResponse(CouponFiveFoodOutput res) {
                        // A null response is routed to onError, so the invoice is still saved
                        // without a coupon.
                        if (res != null) {
                            try {
                                // The coupon row is linked to the invoice through the invoice's
                                // RefID.
                                SAInvoiceCoupon saInvoiceCoupon = OrderConverter.toSAInvoiceCouponFromOutput(saInvoice.getRefID(), res);
                                SQLiteSAInvoiceBL.getInstance().saveSAInvoiceQS(saInvoice, saInvoiceDetailList, saInvoiceCoupon
                                        , listSAInvoicePayments, null, null, false);
                                // The order list reload event is posted only on this coupon path,
                                // after a successful save.
                                EventBus.getDefault().post(new OnReloadListOrderQS());
                            } catch (Exception e) {
                                MISACommon.logException(e);
                            }
                        } else {
                            onError(null, null);
                        }
                    }
                });
            } else {
                // Without a coupon code the invoice is saved synchronously, and no reload event is
                // posted.
                SQLiteSAInvoiceBL.getInstance().saveSAInvoiceQS(saInvoice, saInvoiceDetailList, null, listSAInvoicePayments, null, null, false);
            }
        } catch (Exception e) {
            // An exception before a save is reached means no invoice is stored, and the caller is
            // not told.
            MISACommon.logException(e);
        }
    }

    /**
     * Builds the payment row for an already-paid online order. Card type, card ID, amount and name
     * come from the order, and the RefID and customer come from the invoice. A null order or
     * invoice leaves those fields unset instead of failing.
     */
    private SAInvoicePayment getSAInvoicePaymentOrderOnline(SAInvoice saInvoice, Order order) {
        SAInvoicePayment saInvoicePayment = new SAInvoicePayment();
        saInvoicePayment.setSAInvoicePaymentID(MISACommon.generateUuid());
        if (order != null) {
            saInvoicePayment.setPaymentType(order.getCardTypeOrderOnline());
            saInvoicePayment.setCardID(order.getCardIDOrderOnline());
            saInvoicePayment.setAmount(order.getPaymentAmountOrderOnline());
            saInvoicePayment.setPaymentName(order.getCardNameOrderOnline());

        }
        if (saInvoice != null) {
            saInvoicePayment.setRefID(saInvoice.getRefID());
            saInvoicePayment.setCustomerID(saInvoice.getCustomerID());
            saInvoicePayment.setCustomerName(saInvoice.getCustomerName());
        }

        saInvoicePayment.setPaymentOrderOnline(true);
        // The created date uses getCurrentDate while the modified date uses getCurrentGmtDate, so
        // the two may be in different time bases.
        saInvoicePayment.setCreatedDate(MISACommon.getCurrentDate());
        saInvoicePayment.setCreatedBy(MISACommon.getCachedUserFullName());
        saInvoicePayment.setEEditMode(EditMode.ADD);
        saInvoicePayment.setModifiedDate(DateTimeUtils.getCurrentGmtDate());
        saInvoicePayment.setModifiedBy(MISACommon.getCachedUserFullName());
        return saInvoicePayment;
    }


    @Override
    public boolean isNetworkAvailable() {
        // Checked against the application context, so it works without an activity.
        return MISACommon.isNetworkConnected(MyApplication.getAppContext());
    }

    @Override
    public void saveOrderMasterDetailByService(OrderData orderData, ISavingOrderResultCallback callback) {
        try {
            OrderBase masterInfo = orderData.getOrder();
            List<OrderDetailBase> listOrderDetail = orderData.getOrderDetailList();
            // Saved with a fixed event type and the ADD_ORDER action, and the callback gets the
            // result. If reading orderData throws first, the error is only logged and the callback
            // is not invoked here.
            SaveOrderDataBussines.getInstance().saveOrderMasterAndDetail(EnumEventType.EnumOrderEventType.SaveOrderOnCheckOrder_Card_Android, masterInfo, listOrderDetail, null, OrderEditAction.ADD_ORDER, callback);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public boolean saveOrderData(boolean isSyncData, PrinterConnectType printConnectType, BookingDeliveryPackage orderData) {
        // Every write below shares this transaction. setTransactionSuccessful is reached only when
        // all steps complete, so any exception ends the transaction without being marked
        // successful.
        MSDBManager.getSingleton().database.beginTransaction();
        try {
            boolean isPrintInLocal = PermissionManager.getInstance().canUseOnDevice();
            boolean hasReprintHistoryStorage = MISACommon.dbOptionValues.isHasOrderHistoryStorage();
            OrderBase orderMaster = orderData.getOrderData().getOrder();
            List<OrderDetailBase> listOrderDetail = orderData.getOrderData().getOrderDetailList();

            // The sync record is created only when requested, inside the same transaction as the
            // order writes.
            if (isSyncData) {
                // 1. Tạo đồng bộ
                new SyncDataCreator.SyncDataBuilder()
                        .setSyncGroupName("OrderData")
                        .set(orderMaster)
                        .withDetailList(listOrderDetail)
                        .build().insertNow();
            }

            // Đổi trạng thái In bếp bar của món theo kiểu kết nối máy in
            if (printConnectType == PrinterConnectType.DIRECT) {
                // All three printer connection types mark each detail SENT. DIRECT sets the print
                // flag false, while PC_NEW and PC_OLD set it true. NONE and any other type leave
                // the details unchanged.
                for (OrderDetailBase orderDetailBase : listOrderDetail) {
                    orderDetailBase.setPrintStatus(false);
                    orderDetailBase.setOrderDetailStatus(OrderDetailStatus.SENT.getValue());
                }
            } else if (printConnectType == PrinterConnectType.PC_NEW) {
                for (OrderDetailBase orderDetailBase : listOrderDetail) {
                    orderDetailBase.setPrintStatus(true);
                    orderDetailBase.setOrderDetailStatus(OrderDetailStatus.SENT.getValue());
                }
            } else if (printConnectType == PrinterConnectType.PC_OLD) {
                for (OrderDetailBase orderDetailBase : listOrderDetail) {
                    orderDetailBase.setPrintStatus(true);
                    orderDetailBase.setOrderDetailStatus(OrderDetailStatus.SENT.getValue());
                }
            }

            List<OrderBase> listOrderBase = new ArrayList<>();
            listOrderBase.add(orderMaster);
            // Master and details are written with the second argument false, after the print flags
            // above have been set.
            OrderDB.getInstance().saveData(listOrderBase, false);
            OrderDetailDB.getInstance().saveData(listOrderDetail, false);

            if (printConnectType != PrinterConnectType.NONE) {
                // The send group ID is taken from the first detail, so an empty detail list throws
                // here; the catch then turns that into a false return.
                String orderReasonChangeID = listOrderDetail.get(0).getSendKitchenBarGroupID();
                // When printing can be done on the device, only the order's changed history is
                // updated. Otherwise reprint history, order change history and the order's changed
                // flag are written as the database options allow.
                if (isPrintInLocal) {
                    OrderChangedHistoryBusiness.updateOrderChangedHistory(false, orderMaster.getOrderID(), true,
                            false);
                } else {
                    if (hasReprintHistoryStorage) {
                        // Tạo bản ghi lịch sử in bếp
                        List<ReprintHistoryBase> listHistory = createReprintHistoryBaseListByOrderDetailList(orderReasonChangeID, orderMaster, listOrderDetail);
                        if (!listHistory.isEmpty()) {
                            SQLiteOrderBL.getInstance().saveReprintHistoryBaseList(listHistory, false);
                        }
                    }

                    if (MISACommon.dbOptionValues.isSaveDataForChangeOrder()) {
                        // Tạo bản ghi lịch sử đơn (thay đổi số lượng món)
                        SQLiteOrderTabletBL.getInstance().saveOrderHistory(orderData.getOrder(), SaveType.SENT_KITCHEN, Collections.emptyList(), false);
                    }

                    // Thay đổi trường OrderChanged trong bảng Order
                    SQLiteOrderBL.getInstance().updateChangeInforOrder(orderMaster.getOrderID(), false);
                }
            }

            // 2. Tăng số hóa đơn nếu không phải đơn online
            if (TextUtils.isEmpty(orderMaster.getOrderOnlineID())) {
                increaseOrderNo();
            }

            MSDBManager.getSingleton().database.setTransactionSuccessful();
        } catch (Exception e) {
            MISACommon.logException(e);
            return false;
        } finally {
            MSDBManager.getSingleton().endTransaction();
        }
        // True only when every step ran without an exception.
        return true;
    }

    /**
     * Every history row shares one send date and the given group ID. For each detail, the print
     * flag is set to true and the group ID is stamped before its row is built.
     */
    private List<ReprintHistoryBase> createReprintHistoryBaseListByOrderDetailList(String orderReasonChangeID, OrderBase orderMaster, List<OrderDetailBase> listOrderDetail) {
        List<ReprintHistoryBase> listHistory = new ArrayList<>();
        Date sendKitchenDate = MISACommon.getCurrentDate();
        for (OrderDetailBase orderDetailBase : listOrderDetail) {
            orderDetailBase.setPrintStatus(true);
            orderDetailBase.setSendKitchenBarGroupID(orderReasonChangeID);
            listHistory.add(SendKitchenBarUtils.createDefaultOrderBaseReprint(orderReasonChangeID, orderMaster, orderDetailBase, sendKitchenDate));
        }
        return listHistory;
    }

    @Override
    public void deleteNotificationByOrderOnlineID(String orderOnlineID) {
        try {
            // Deletes notifications whose object ID equals the online order ID; a failure is only
            // logged.
            SQLiteNotificationBL.getInstance().deleteNotificationByObjectID(orderOnlineID);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }
}
