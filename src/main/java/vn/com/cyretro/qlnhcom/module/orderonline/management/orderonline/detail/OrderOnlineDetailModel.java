/*
 * Carries out the storage and network work behind the order online detail screen. Order data is
 * saved either locally, inside one database transaction with an optional sync record, or through
 * the order-saving business service with a result callback. saveSAInvoice turns an order and its
 * details into a sales invoice, computes its amounts, adds an online payment when the order is
 * paid and stores it, waiting for a coupon lookup first when the order has a coupon code. Location
 * lists are read on an IO thread and seeded from a bundled JSON asset when the table is empty. The
 * deleting and saving methods log exceptions instead of throwing them.
 */
package vn.com.cyretro.qlnhcom.module.orderonline.management.orderonline.detail;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import io.reactivex.rxjava3.core.Single;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.greenrobot.eventbus.EventBus;

import io.reactivex.rxjava3.schedulers.Schedulers;

import vn.com.cyretro.qlnhcom.business.PaymentBusiness;
import vn.com.cyretro.qlnhcom.business.SaveOrderDataBussines;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.PreciseNumber;
import vn.com.cyretro.qlnhcom.common.OrderConverter;
import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.MSDBManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteLocationBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteNotificationBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.OrderEditAction;
import vn.com.cyretro.qlnhcom.enums.PaymentStatus;
import vn.com.cyretro.qlnhcom.eventsourcing.entities.EnumEventType;
import vn.com.cyretro.qlnhcom.listener.ISavingOrderResultCallback;
import vn.com.cyretro.qlnhcom.mobile.db.OrderDB;
import vn.com.cyretro.qlnhcom.mobile.db.OrderDetailDB;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.OrderBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.OrderDetailBase;
import vn.com.cyretro.qlnhcom.object.Location;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnhcom.object.SAInvoicePayment;
import vn.com.cyretro.qlnhcom.object.event.OnReloadListOrderQS;
import vn.com.cyretro.qlnhcom.object.service.CouponFiveFoodOutput;
import vn.com.cyretro.qlnhcom.object.service.OrderData;
import vn.com.cyretro.qlnhcom.service.CommonService;
import vn.com.cyretro.qlnhcom.service.volley.IRequestListener;
import vn.com.cyretro.qlnhcom.service.volley.RequestError;
import vn.com.cyretro.qlnhcom.sync.syncdatacreator.SyncDataCreator;

class OrderOnlineDetailModel implements IOrderOnlineDetailContact.Model {


    @Override
    public boolean checkNetwork() {
        return MISACommon.isNetworkConnected(MyApplication.getAppContext());
    }

    @Override
    public void deleteNotificationByOrderOnlineID(String orderOnlineID) {
        // Errors from the delete are logged and swallowed, so a caller gets no sign the
        // notification remained.
        try {
            SQLiteNotificationBL.getInstance().deleteNotificationByObjectID(orderOnlineID);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public Single<List<Location>> initLocationIfNeed() {
        // Nothing runs until subscription; the callable then runs on an IO thread and its result
        // is delivered on the Android main thread.
        return Single.fromCallable(() -> {
            List<Location> listTinhTP = SQLiteLocationBL.getInstance().getListProvinceCity();
            // Seeding happens only when no province or city is stored; a null list is treated as
            // empty.
            if (listTinhTP == null || listTinhTP.isEmpty()) {
                String textTinhTP = MISACommon.readAssetFile(MyApplication.getAppContext(), "data/LocationDefault.json");
                Type listType = new TypeToken<List<Location>>() {
                }.getType();

                List<Location> listTinhTPQuanHuyen = new ArrayList<>();
                // An empty asset text skips parsing; with nothing parsed, the stored list, null or
                // empty, is returned as is.
                if (!TextUtils.isEmpty(textTinhTP)) {
                    listTinhTPQuanHuyen = GsonHelper.getGson().fromJson(textTinhTP, listType);
                }

                if (listTinhTPQuanHuyen != null && !listTinhTPQuanHuyen.isEmpty()) {
                    // The returned list holds only kind 1 entries, while all parsed entries are
                    // inserted; entries of kinds 1, 2 and 2 give a one-item result and three
                    // inserted rows.
                    listTinhTP = new ArrayList<>();
                    // kind 1: province or city
                    CollectionUtils.select(listTinhTPQuanHuyen,
                            location -> location.getKind() == 1, listTinhTP);
                    SQLiteLocationBL.getInstance().insertListLocations(listTinhTPQuanHuyen);
                }
            }
            return listTinhTP;
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Returns false when any step throws; the success mark is then skipped, so the transaction is
     * ended without being marked successful.
     */
    @Override
    public boolean saveOrderDataToDatabase(boolean isAutoSyncData, OrderData orderData) {
        boolean executeSaveDBSuccess = true;
        MSDBManager.getSingleton().database.beginTransaction();
        try {
            OrderBase order = orderData.getOrder();
            List<OrderDetailBase> orderDetails = orderData.getOrderDetailList();

            // When isAutoSyncData is set, a sync record for the order and its details is created
            // before they are saved, inside the open transaction.
            if (isAutoSyncData) {
                new SyncDataCreator.SyncDataBuilder()
                        .setSyncGroupName("OrderData")
                        .set(order)
                        .withDetailList(orderDetails)
                        .build()
                        .insertNow();
            }

            // saveData takes a list, so the single order is wrapped in one.
            List<OrderBase> items = new ArrayList<>();
            items.add(order);
            OrderDB.getInstance().saveData(items, false);
            OrderDetailDB.getInstance().saveData(orderDetails, false);

            // The auto ID is updated only for orders without an online order ID.
            if (TextUtils.isEmpty(order.getOrderOnlineID())){
                SQLiteOrderBL.getInstance().updateAutoID();
            }

            // Reached only if every step above succeeded.
            MSDBManager.getSingleton().database.setTransactionSuccessful();
        } catch (Exception e) {
            MISACommon.logException(e);
            executeSaveDBSuccess = false;
        } finally {
            // Runs on success and failure alike so the transaction begun above is always closed.
            MSDBManager.getSingleton().endTransaction();
        }
        return executeSaveDBSuccess;
    }

    @Override
    public void saveOrderDataViaService(OrderData orderData, ISavingOrderResultCallback listener) {
        // The outcome arrives through listener; if the call itself throws, the exception is only
        // logged and this method does not call listener.
        try {
            SaveOrderDataBussines.getInstance().saveOrderMasterAndDetail(EnumEventType.EnumOrderEventType.SaveOrderOnCheckOrder_Card_Android,
                    orderData.getOrder(), orderData.getOrderDetailList(), null, OrderEditAction.ADD_ORDER, listener);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Builds and saves a sales invoice for the order on the current thread, except when a coupon
     * code defers the save to the coupon lookup callback. Any exception while building is logged
     * and nothing is saved.
     */
    @Override
    public void saveSAInvoice(Order order, List<OrderDetail> orderDetails) {
        try {
            SAInvoice saInvoice = OrderConverter.toSAInvoice(order);
            // Each call gets a new reference ID and the next invoice number.
            String refID = MISACommon.generateUuid();
            String refNo = SQLiteOrderBL.getInstance().getInvoiceNo();
            saInvoice.setRefID(refID);
            saInvoice.setRefNo(refNo);
            saInvoice.setEEditMode(EditMode.ADD);
            saInvoice.setDeviceID(MISACommon.getAndroidId());
            saInvoice.setBranchID(MISACommon.getCachedBranchId());

            Date createdDateGmt = MISACommon.getCurrentDate();
            // Creation fields copied from the order are kept and only missing values are filled
            // in, while the modified fields are always set to now and the current user.
            if (saInvoice.getCreatedDate() == null) {
                saInvoice.setCreatedDate(createdDateGmt);
            }
            if (TextUtils.isEmpty(saInvoice.getCreatedBy())) {
                saInvoice.setCreatedBy(MISACommon.getCachedUserFullName());
            }
            if (saInvoice.getMACAddress() == null) {
                saInvoice.setMACAddress(MISACommon.getAndroidId());
            }
            saInvoice.setModifiedDate(createdDateGmt);
            saInvoice.setModifiedBy(MISACommon.getCachedUserFullName());
            saInvoice.setShiftRecordID(MISACommon.getShiftRecordID());
            // The waiting number follows the order number only when waiting numbers are generated
            // automatically.
            if (PermissionManager.getInstance().isAutoGenerateWaitingNo()) {
                saInvoice.setWaitingNumber(order.getOrderNo());
            }

            // Details are split into taxed ones and untaxed promotion ones to build the grouped
            // tax entries used by the amount calculation.
            List saInvoiceDetailList = OrderConverter.toInvoiceDetails(orderDetails, saInvoice);
            List saInvoiceDetailListWithTax = PaymentBusiness.filterDetailsWithTaxRate(saInvoiceDetailList);
            List saInvoiceDetailsWithOutTax = PaymentBusiness.getUntaxedPromotionDetails(saInvoiceDetailList);
            List saInvoiceTaxDetails = PaymentBusiness.buildGroupedTaxWrappers(saInvoice, saInvoiceDetailListWithTax, saInvoiceDetailsWithOutTax);

            // Whether VAT applies depends on the order type.
            boolean isApplyVAT = PaymentBusiness.isVATApplicable(order.getOrderType());
            PaymentBusiness.calculateInvoiceAmounts(saInvoice, saInvoiceDetailList, saInvoiceTaxDetails, isApplyVAT, true);
            List<SAInvoicePayment> saInvoicePaymentList = new ArrayList<>();
            // For an order paid online, one payment record is added and the remaining amount is
            // reduced by the paid amount, floored at zero: remain 150000 and paid 100000 leave
            // 50000, while paid 200000 would give -50000 and leave 0.
            if (order.getPaymentStatusOrderOnline() == PaymentStatus.PAID.getValue()) {
                SAInvoicePayment saInvoicePayment = getSAInvoicePaymentOrderOnline(saInvoice, order);
                saInvoicePaymentList.add(saInvoicePayment);
                double remainingAmount = PreciseNumber.subtract(saInvoice.getRemainAmount(), order.getPaymentAmountOrderOnline()).getValue();
                saInvoice.setRemainAmount(remainingAmount < 0.0 ? 0.0 : remainingAmount);
            }

            if (!TextUtils.isEmpty(order.getCouponCode())) {
                // With a coupon code, the invoice is saved only once the coupon lookup answers. On
                // an error or a null response, it is saved without the coupon.
                CommonService.getInstance().getCouponInfo(order.getCouponCode(), order.getOrderID(), false, new IRequestListener<CouponFiveFoodOutput>() {
                    @Override
                    public void onError(RequestError requestError, String error) {
                        try {
                            SQLiteSAInvoiceBL.getInstance().saveSAInvoiceQS(saInvoice, saInvoiceDetailList,
                                    null,
                                    saInvoicePaymentList,
                                    null, null, false);
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }

                    @Override
                    public void onResponse(CouponFiveFoodOutput couponFiveFoodOutput) {
                        if (couponFiveFoodOutput != null) {
                            try {
                                SAInvoiceCoupon saInvoiceCoupon = OrderConverter.toSAInvoiceCouponFromOutput(saInvoice.getRefID(), couponFiveFoodOutput);
                                SQLiteSAInvoiceBL.getInstance().saveSAInvoiceQS(saInvoice, saInvoiceDetailList,
                                        saInvoiceCoupon,
                                        saInvoicePaymentList,
                                        null, null, false);

                                // Only this coupon path posts OnReloadListOrderQS after saving;
                                // the other save paths post nothing.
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
                SQLiteSAInvoiceBL.getInstance().saveSAInvoiceQS(saInvoice, saInvoiceDetailList,
                        null,
                        saInvoicePaymentList,
                        null, null, false);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Builds the payment for an order paid online, marked as an online payment and in add mode. A
     * null order leaves the payment type, card and amount unset, and a null invoice leaves it
     * unlinked from any invoice and customer.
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
        // Created date comes from getCurrentDate while modified date comes from getCurrentGmtDate.
        saInvoicePayment.setCreatedDate(MISACommon.getCurrentDate());
        saInvoicePayment.setCreatedBy(MISACommon.getCachedUserFullName());
        saInvoicePayment.setEEditMode(EditMode.ADD);
        saInvoicePayment.setModifiedDate(DateTimeUtils.getCurrentGmtDate());
        saInvoicePayment.setModifiedBy(MISACommon.getCachedUserFullName());

        return saInvoicePayment;
    }


}
