/*
 * Builds reversal (negative) invoices and prices items billed by time. A reversal copies the
 * original invoice with its order, order details, table references, invoice details and payments,
 * gives each copy a new ID linked to its new parent, and negates money and quantity fields.
 * saveNegativeInvoice sends such data through PaymentBusiness and saves it once the result brings
 * a number, while createNegativeInvoice numbers and saves one directly. buildEditOrderSaveDraft
 * lists changed order lines for a manager confirmation. Time pricing splits a stay by day and by
 * price-by-time rows, rounding only the last segment up to whole blocks.
 */
package vn.com.cyretro.qlnhcom.business;

import android.text.TextUtils;
import android.util.Pair;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.MISAClonator;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.PreciseNumber;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteInventoryItemBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSalePolicy;
import vn.com.cyretro.qlnhcom.enums.BillActionType;
import vn.com.cyretro.qlnhcom.enums.DiscountType;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.InventoryItemType;
import vn.com.cyretro.qlnhcom.enums.NationalLanguage2;
import vn.com.cyretro.qlnhcom.enums.InvoicePaymentType;
import vn.com.cyretro.qlnhcom.enums.InvoiceDetailPromotionType;
import vn.com.cyretro.qlnhcom.fragment.InvoiceListFragment;
import vn.com.cyretro.qlnhcom.listener.ISaveNegativeInvoiceCallback;
import vn.com.cyretro.qlnhcom.mobile.common.CommonBussiness;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.InventoryItemBase;
import vn.com.cyretro.qlnhcom.module.issuevoucher.business.VoucherCardBusiness;
import vn.com.cyretro.qlnhcom.object.DinningTableReference;
import vn.com.cyretro.qlnhcom.object.InventoryItemPriceByTime;
import vn.com.cyretro.qlnhcom.object.InvoiceData;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnhcom.object.SAInvoiceData;
import vn.com.cyretro.qlnhcom.object.SAInvoiceDetail;
import vn.com.cyretro.qlnhcom.object.SAInvoicePayment;
import vn.com.cyretro.qlnhcom.object.SAInvoiceResult;
import vn.com.cyretro.qlnhcom.object.TimeSlot;
import vn.com.cyretro.qlnhcom.object.VoucherCard;
import vn.com.cyretro.qlnhcom.object.VoucherCardDetail;
import vn.com.cyretro.qlnhcom.object.VoucherCardInfo;
import vn.com.cyretro.qlnhcom.object.service.RequestConfirmManagerParam;

/**
 * Has no fields and only static methods, so every result depends only on the arguments, the local
 * database lookups and the permission and option flags read during the call.
 */
public class NegativeInvoiceHelper {

    /**
     * Formats one priced segment as "start -> end (duration')  unit price: amount". Start and end
     * are minutes since midnight printed with the hour unit, while the duration drops the hour
     * part when under an hour. For example, 600 to 645 prints "10" + unit + "00", "10" + unit +
     * "45" and the duration "45".
     */
    private static String formatPeriodDescription(final int startTime, final int endTime, final double price) {
        return formatDuration(startTime, true) +
                " -> " + formatDuration(endTime, true) +
                " (" + formatDuration(endTime - startTime, false) + "')" +
                "  " + MyApplication.getAppContext().getString(R.string.common_label_unit_price)
                + ": " + MISACommon.formatAmountWithMinDigits(price);
    }

    /**
     * Builds the reversal of originalInvoice in memory, without saving it or giving it a number,
     * and returns it packed as SAInvoiceData tagged NEGATIVE_INVOICE. Any exception is logged and
     * yields null, which saveNegativeInvoice reports as a failed cancellation.
     */
    public static SAInvoiceData buildNegativeInvoiceData(SAInvoice originalInvoice) {
        try {
            // Lấy dữ liệu gốc
            Order originalOrder;
            List<OrderDetail> originalOrderDetails;
            List<DinningTableReference> originalDinningTableReferences;

            // Order data comes from the invoice's embedded InvoiceData only when the Germany login
            // check holds and InvoiceData is present. In every other case the order, its details
            // and its table references are read from the database by the invoice's OrderID.
            if (PermissionManager.getInstance().isGermanyLoggedIn()){
                if (originalInvoice.getInvoiceData() != null) {
                    // Nếu có invoiceData, lấy từ đó
                    originalOrder = originalInvoice.getInvoiceData().getOrder();
                    originalOrderDetails = originalInvoice.getInvoiceData().getOrderDetails();
                    originalDinningTableReferences = originalInvoice.getInvoiceData().getDinningTableReferences();
                }else {
                    originalOrder = SQLiteOrderBL.getInstance().getOrderByOrderID(originalInvoice.getOrderID());
                    originalOrderDetails = SQLiteOrderBL.getInstance().getOrderDetailByOrderID(originalOrder.getOrderID());
                    originalDinningTableReferences = SQLiteOrderBL.getInstance().getDinningTableReferenceByOrderID(originalOrder.getOrderID());
                }
            }else {
                originalOrder = SQLiteOrderBL.getInstance().getOrderByOrderID(originalInvoice.getOrderID());
                originalOrderDetails = SQLiteOrderBL.getInstance().getOrderDetailByOrderID(originalOrder.getOrderID());
                originalDinningTableReferences = SQLiteOrderBL.getInstance().getDinningTableReferenceByOrderID(originalOrder.getOrderID());
            }

            // Tạo order mới cho hóa đơn âm
            Order newOrder = MISAClonator.getInstance().cloneObject(originalOrder, Order.class);
            // A fresh order ID keeps the reversal's order apart from the original, and the cloned
            // details, table references and the new invoice below are all pointed at this ID.
            newOrder.setOrderID(MISACommon.generateUuid());

            // Clone order details sang order mới
            List<OrderDetail> newOrderDetails = OrderDetailUtils.cloneDetailsForOrder(originalOrderDetails, newOrder.getOrderID());

            // Tạo dining table references mới
            List<DinningTableReference> newDinningTableReferences = new ArrayList<>();
            // Each table reference is cloned, given its own new ID and re-pointed at the new
            // order, so the original references stay with the original order. A null or empty list
            // yields an empty list.
            if (originalDinningTableReferences != null && originalDinningTableReferences.size() > 0) {
                for (DinningTableReference oldRef : originalDinningTableReferences) {
                    DinningTableReference newRef = MISAClonator.getInstance().cloneObject(oldRef, DinningTableReference.class);
                    newRef.setDinningTableReferenceID(MISACommon.generateUuid());
                    newRef.setRefID(newOrder.getOrderID());
                    newDinningTableReferences.add(newRef);
                }
            }

            // Clone hóa đơn gốc
            SAInvoice saInvoiceNew = MISAClonator.getInstance().cloneObject(originalInvoice, SAInvoice.class);
            // The reversal gets its own RefID and the new order's ID, while ReferenceRefID and
            // ReferenceRefNo keep the original invoice's ID and number so the two invoices stay
            // linked.
            saInvoiceNew.setRefID(MISACommon.generateUuid());
            saInvoiceNew.setOrderID(newOrder.getOrderID());
            saInvoiceNew.setReferenceRefID(originalInvoice.getRefID());
            saInvoiceNew.setReferenceRefNo(originalInvoice.getRefNo());

            // The number stays empty here; saveNegativeInvoice fills it from the RefNo of the
            // returned SAInvoiceResult before the local save.
            saInvoiceNew.setRefNo(null);

            // QUAN TRỌNG: Đặt tất cả các giá trị tài chính thành âm
            // Điều này đảm bảo rằng hóa đơn "hủy" thực sự là hóa đơn âm
            saInvoiceNew.setTotalItemAmountAfterTax(-originalInvoice.getTotalItemAmountAfterTax());
            saInvoiceNew.setTotalItemAmount(-originalInvoice.getTotalItemAmount());
            saInvoiceNew.setTotalAmount(-originalInvoice.getTotalAmount());
            saInvoiceNew.setAmount(-originalInvoice.getAmount());
            saInvoiceNew.setVATAmount(-originalInvoice.getVATAmount());
            saInvoiceNew.setTipAmount(-originalInvoice.getTipAmount());
            saInvoiceNew.setOtherPromotionAmount(-originalInvoice.getOtherPromotionAmount());
            saInvoiceNew.setAmountAfterTax(-originalInvoice.getAmountAfterTax());
            saInvoiceNew.setTotalVoucherAmount(-originalInvoice.getTotalVoucherAmount());
            saInvoiceNew.setPromotionAmount(-originalInvoice.getPromotionAmount());
            saInvoiceNew.setServiceAmount(-originalInvoice.getServiceAmount());
            saInvoiceNew.setDeliveryAmount(-originalInvoice.getDeliveryAmount());
            saInvoiceNew.setDepositAmount(-originalInvoice.getDepositAmount());
            saInvoiceNew.setSaleAmount(-originalInvoice.getSaleAmount());
            saInvoiceNew.setDiscountAmount(-originalInvoice.getDiscountAmount());
            saInvoiceNew.setPromotionItemsAmount(-originalInvoice.getPromotionItemsAmount());
            saInvoiceNew.setDiscountOfPWD(-originalInvoice.getDiscountOfPWD());
            saInvoiceNew.setDiscountOfStudent(-originalInvoice.getDiscountOfStudent());
            saInvoiceNew.setTotalAmountExemptTax(-originalInvoice.getTotalAmountExemptTax());
            saInvoiceNew.setTotalAmountForTax(-originalInvoice.getTotalAmountForTax());
            saInvoiceNew.setPreTaxServiceAmount(-originalInvoice.getPreTaxServiceAmount());
            saInvoiceNew.setServiceAmountOfPWD(-originalInvoice.getServiceAmountOfPWD());
            saInvoiceNew.setPreTaxDeliveryAmount(-originalInvoice.getPreTaxDeliveryAmount());
            saInvoiceNew.setDeliveryAmountOfPWD(-originalInvoice.getDeliveryAmountOfPWD());
            saInvoiceNew.setTaxAmountOfPWD(-originalInvoice.getTaxAmountOfPWD());
            saInvoiceNew.setPromotionAmountBeforeTax(-originalInvoice.getPromotionAmountBeforeTax());
            saInvoiceNew.setTaxDeduction(-originalInvoice.getTaxDeduction());
            saInvoiceNew.setTotalTaxNotPWD(-originalInvoice.getTotalTaxNotPWD());

            // Flags the copy as a cancel invoice, marks it for insertion and dates it at the
            // current time rather than at the original invoice's date.
            saInvoiceNew.setCancelInvoice(true);
            saInvoiceNew.setEEditMode(EditMode.ADD);
            saInvoiceNew.setRefDate(MISACommon.getCurrentDate());

            // Details and payments follow the same source rule as the order above: the embedded
            // InvoiceData when the Germany login check holds and it is present, otherwise database
            // lookups by the original invoice's RefID.
            List<SAInvoiceDetail> originalDetails;
            List<SAInvoicePayment> originalPayments;
            if (PermissionManager.getInstance().isGermanyLoggedIn() && originalInvoice.getInvoiceData() != null){
                 originalDetails = originalInvoice.getInvoiceData().getSaInvoiceDetails();
                 originalPayments = originalInvoice.getInvoiceData().getSaInvoicePayments();
            }else {
                 originalDetails = SQLiteSAInvoiceBL.getInstance().getSAInvoiceDetailBySAInvoice(originalInvoice.getRefID());
                 originalPayments = SQLiteSAInvoiceBL.getInstance().getSAInvoicePaymentByRefID(originalInvoice.getRefID());
            }
            // cloneInvoiceDetails gives each copied detail a new RefDetailID and the new RefID and
            // remaps child ParentIDs. The negation below then works on those copies, leaving the
            // original detail objects as they were.
            List<SAInvoiceDetail> newDetails = cloneInvoiceDetails(originalDetails, saInvoiceNew.getRefID());

            // Đặt số lượng, số tiền, thuế và các giá trị khác thành âm cho mỗi chi tiết
            if (newDetails != null && newDetails.size() > 0) {
                // Quantity and each listed amount are negated per detail, e.g. quantity 2 with
                // amount 40 becomes -2 and -40. ServiceAmount and TaxServiceAmount may be null and
                // stay null, since unboxing a null to negate it would throw.
                for (SAInvoiceDetail detail : newDetails) {
                    detail.setQuantity(-detail.getQuantity());
                    detail.setAmount(-detail.getAmount());
                    detail.setTaxAmount(-detail.getTaxAmount());
                    detail.setPreTaxAmount(-detail.getPreTaxAmount());
                    detail.setPreTaxAmountOfPWD(-detail.getPreTaxAmountOfPWD());
                    detail.setAllocationPromoSABeforeTax(-detail.getAllocationPromoSABeforeTax());
                    detail.setEEditMode(EditMode.ADD);
                    detail.setServiceAmount(detail.getServiceAmount() != null ? -detail.getServiceAmount() : null);
                    detail.setTaxServiceAmount(detail.getTaxServiceAmount() != null ? -detail.getTaxServiceAmount() : null);
                }
            }

            // Clone payments và đặt số tiền âm
            List<SAInvoicePayment> newPayments = new ArrayList<>();
            // Each payment copy gets a new payment ID, points at the reversal's RefID, carries the
            // original amount negated and is marked for insertion. Its other fields keep the
            // cloned values.
            if (originalPayments != null && originalPayments.size() > 0) {
                for (SAInvoicePayment oldPayment : originalPayments) {
                    SAInvoicePayment newPayment = MISAClonator.getInstance().cloneObject(oldPayment, SAInvoicePayment.class);
                    newPayment.setSAInvoicePaymentID(MISACommon.generateUuid());
                    newPayment.setRefID(saInvoiceNew.getRefID());
                    newPayment.setAmount(-oldPayment.getAmount()); // Đặt số tiền âm
                    newPayment.setEEditMode(EditMode.ADD);
                    newPayments.add(newPayment);
                }
            }

            // Tạo SAInvoiceData hoàn chỉnh với tất cả dữ liệu đã clone
            SAInvoiceData newInvoiceData = new SAInvoiceData(
                    saInvoiceNew, newDetails, newPayments,
                    newOrder, newOrderDetails, newDinningTableReferences, BillActionType.NEGATIVE_INVOICE
            );

            // Nothing in this method writes to the database; saveNegativeInvoice saves this data
            // only after the PaymentBusiness call returns a matching result.
            return newInvoiceData;

        } catch (Exception ex) {
            // The whole build is one try block, so a failure at any step discards the partly built
            // copies and the caller only sees null.
            MISACommon.logException(ex);
            return null;
        }
    }
    /**
     * Tạo hóa đơn âm với dữ liệu hoàn toàn độc lập
     * Clone tất cả dữ liệu để tránh tham chiếu đối tượng dùng chung
     */
    public static SAInvoice createNegativeInvoice(SAInvoice originalInvoice) {
        // Always reads the original order, details and payments from the database, takes the next
        // local invoice number and saves the reversal at once. It returns the saved invoice, or
        // null when the save reports failure or any step throws.
        try {
            // Lấy dữ liệu gốc
            Order originalOrder = SQLiteOrderBL.getInstance().getOrderByOrderID(originalInvoice.getOrderID());
            // These lookups use originalOrder's ID, so if the first lookup gives no order, the
            // call throws here and the catch below returns null.
            List<OrderDetail> originalOrderDetails = SQLiteOrderBL.getInstance().getOrderDetailByOrderID(originalOrder.getOrderID());
            List<DinningTableReference> originalDinningTableReferences = SQLiteOrderBL.getInstance().getDinningTableReferenceByOrderID(originalOrder.getOrderID());

            // Tạo order mới cho hóa đơn âm
            Order newOrder = MISAClonator.getInstance().cloneObject(originalOrder, Order.class);
            newOrder.setOrderID(MISACommon.generateUuid());

            // Clone order details sang order mới
            List<OrderDetail> newOrderDetails = OrderDetailUtils.cloneDetailsForOrder(originalOrderDetails, newOrder.getOrderID());

            // Tạo dining table references mới
            List<DinningTableReference> newDinningTableReferences = new ArrayList<>();
            if (originalDinningTableReferences != null && originalDinningTableReferences.size() > 0) {
                for (DinningTableReference oldRef : originalDinningTableReferences) {
                    DinningTableReference newRef = MISAClonator.getInstance().cloneObject(oldRef, DinningTableReference.class);
                    newRef.setDinningTableReferenceID(MISACommon.generateUuid());
                    newRef.setRefID(newOrder.getOrderID());
                    newDinningTableReferences.add(newRef);
                }
            }

            // The new order and its fresh table references go to
            // CommonBussiness.setOrderDinningList before the invoice is cloned; the same
            // references list is also passed to the save call below.
            CommonBussiness.setOrderDinningList(newOrder, newDinningTableReferences);

            // Clone hóa đơn gốc
            SAInvoice saInvoiceNew = MISAClonator.getInstance().cloneObject(originalInvoice, SAInvoice.class);
            saInvoiceNew.setRefID(MISACommon.generateUuid());
            saInvoiceNew.setOrderID(newOrder.getOrderID());
            // Unlike buildNegativeInvoiceData, the reversal is numbered here from the local order
            // store instead of waiting for a server result.
            saInvoiceNew.setRefNo(SQLiteOrderBL.getInstance().getInvoiceNo());
            saInvoiceNew.setReferenceRefID(originalInvoice.getRefID());
            saInvoiceNew.setReferenceRefNo(originalInvoice.getRefNo());

            // QUAN TRỌNG: Đặt tất cả các giá trị tài chính thành âm
            // Điều này đảm bảo rằng hóa đơn "hủy" thực sự là hóa đơn âm
            saInvoiceNew.setTotalItemAmountAfterTax(-originalInvoice.getTotalItemAmountAfterTax());
            saInvoiceNew.setTotalItemAmount(-originalInvoice.getTotalItemAmount());
            saInvoiceNew.setTotalAmount(-originalInvoice.getTotalAmount());
            saInvoiceNew.setAmount(-originalInvoice.getAmount());
            saInvoiceNew.setVATAmount(-originalInvoice.getVATAmount());
            saInvoiceNew.setTipAmount(-originalInvoice.getTipAmount());
            saInvoiceNew.setOtherPromotionAmount(-originalInvoice.getOtherPromotionAmount());
            saInvoiceNew.setAmountAfterTax(-originalInvoice.getAmountAfterTax());
            saInvoiceNew.setTotalVoucherAmount(-originalInvoice.getTotalVoucherAmount());
            saInvoiceNew.setPromotionAmount(-originalInvoice.getPromotionAmount());
            saInvoiceNew.setServiceAmount(-originalInvoice.getServiceAmount());
            saInvoiceNew.setDeliveryAmount(-originalInvoice.getDeliveryAmount());
            saInvoiceNew.setDepositAmount(-originalInvoice.getDepositAmount());
            saInvoiceNew.setSaleAmount(-originalInvoice.getSaleAmount());
            saInvoiceNew.setDiscountAmount(-originalInvoice.getDiscountAmount());
            saInvoiceNew.setPromotionItemsAmount(-originalInvoice.getPromotionItemsAmount());
            saInvoiceNew.setDiscountOfPWD(-originalInvoice.getDiscountOfPWD());
            saInvoiceNew.setDiscountOfStudent(-originalInvoice.getDiscountOfStudent());
            saInvoiceNew.setTotalAmountExemptTax(-originalInvoice.getTotalAmountExemptTax());
            saInvoiceNew.setTotalAmountForTax(-originalInvoice.getTotalAmountForTax());
            saInvoiceNew.setPreTaxServiceAmount(-originalInvoice.getPreTaxServiceAmount());
            saInvoiceNew.setServiceAmountOfPWD(-originalInvoice.getServiceAmountOfPWD());
            saInvoiceNew.setPreTaxDeliveryAmount(-originalInvoice.getPreTaxDeliveryAmount());
            saInvoiceNew.setDeliveryAmountOfPWD(-originalInvoice.getDeliveryAmountOfPWD());
            saInvoiceNew.setTaxAmountOfPWD(-originalInvoice.getTaxAmountOfPWD());
            saInvoiceNew.setPromotionAmountBeforeTax(-originalInvoice.getPromotionAmountBeforeTax());
            saInvoiceNew.setTaxDeduction(-originalInvoice.getTaxDeduction());
            saInvoiceNew.setTotalTaxNotPWD(-originalInvoice.getTotalTaxNotPWD());

            // Negation and linking match buildNegativeInvoiceData, but here the invoice, details
            // and payments get no edit mode, and the RefDate copied from the original is kept.
            saInvoiceNew.setCancelInvoice(true);

            // Clone chi tiết hóa đơn gốc
            List<SAInvoiceDetail> originalDetails = SQLiteSAInvoiceBL.getInstance().getSAInvoiceDetailBySAInvoice(originalInvoice.getRefID());
            // Uses the same cloning path as the in-memory build, so each child detail comes right
            // after its parent with a remapped ParentID.
            List<SAInvoiceDetail> newDetails = cloneInvoiceDetails(originalDetails, saInvoiceNew.getRefID());

            // Đặt số lượng, số tiền, thuế và các giá trị khác thành âm cho mỗi chi tiết
            if (newDetails != null && newDetails.size() > 0) {
                for (SAInvoiceDetail detail : newDetails) {
                    detail.setQuantity(-detail.getQuantity());
                    detail.setAmount(-detail.getAmount());
                    detail.setTaxAmount(-detail.getTaxAmount());
                    detail.setPreTaxAmount(-detail.getPreTaxAmount());
                    detail.setPreTaxAmountOfPWD(-detail.getPreTaxAmountOfPWD());
                    detail.setAllocationPromoSABeforeTax(-detail.getAllocationPromoSABeforeTax());
                    detail.setServiceAmount(detail.getServiceAmount() != null ? -detail.getServiceAmount() : null);
                    detail.setTaxServiceAmount(detail.getTaxServiceAmount() != null ? -detail.getTaxServiceAmount() : null);
                }
            }

            // Clone payments và đặt số tiền âm
            List<SAInvoicePayment> originalPayments = SQLiteSAInvoiceBL.getInstance().getSAInvoicePaymentByRefID(originalInvoice.getRefID());
            // Payments are cloned the same way as in buildNegativeInvoiceData: a new ID, the
            // reversal's RefID and a negated amount each.
            List<SAInvoicePayment> newPayments = new ArrayList<>();

            if (originalPayments != null && originalPayments.size() > 0) {
                for (SAInvoicePayment oldPayment : originalPayments) {
                    SAInvoicePayment newPayment = MISAClonator.getInstance().cloneObject(oldPayment, SAInvoicePayment.class);
                    newPayment.setSAInvoicePaymentID(MISACommon.generateUuid());
                    newPayment.setRefID(saInvoiceNew.getRefID());
                    newPayment.setAmount(-oldPayment.getAmount()); // Đặt số tiền âm
                    newPayments.add(newPayment);
                }
            }

            // Lưu hóa đơn âm mới
            boolean saveSuccess = SQLiteSAInvoiceBL.getInstance().saveSAInvoiceWhenBuildNegativeInvoice(
                    newOrder,
                    newOrderDetails,
                    newDinningTableReferences,
                    saInvoiceNew,
                    newDetails,
                    newPayments,
                    null,
                    null,
                    null,
                    null,
                    true
            );

            // The number taken above is used up once the invoice is saved.
            if (saveSuccess) SQLiteOrderBL.getInstance().updateAutoIDInvoice();
            // Callers can tell failure only by null, whether it comes from a failed save or from a
            // logged exception.
            return saveSuccess ? saInvoiceNew : null;

        } catch (Exception e) {
            MISACommon.logException(e);
            return null;
        }
    }

    /**
     * Xây dựng dữ liệu chỉnh sửa
     */
    public static RequestConfirmManagerParam.RequestConfirmEditOrderSaveDraft buildEditOrderSaveDraft(
            TimeSlot timeSlot, Order newOrder, List<OrderDetail> newDetails,
            Order oldOrder, List<OrderDetail> oldDetails
    ) {
        // Builds the draft for a manager confirmation of an order edit by pairing each new detail
        // with its old counterpart by OrderDetailID and keeping the entries whose quantity, price
        // or tax rate changed. Any exception is logged and null is returned.
        try {
            // Tạo một Map mới để lưu trữ các đối tượng ConfirmOrderDetailObject sau khi xử lý
            Map<String, RequestConfirmManagerParam.ConfirmOrderDetailObject> newChangedNormalItems = new HashMap<>();
            // The three maps split details into normal, time-billed and gift entries. The
            // new-details pass fills current values and the old-details pass adds old values to
            // the same entries, so the new pass must run first.
            Map<String, RequestConfirmManagerParam.ConfirmOrderDetailObject> newChangedETimeItems = new HashMap<>();
            Map<String, RequestConfirmManagerParam.ConfirmOrderDetailObject> newChangedGiftItems = new HashMap<>();

            // Sums the amounts of all new non-gift details, normal and time-billed, and is sent as
            // totalAmountItemNotHis next to the order's stored total.
            double tmpTotalAmount = 0;
            // Lặp qua các chi tiết hóa đơn mới để khởi tạo các đối tượng ConfirmOrderDetailObject
            for (OrderDetail orderDetail : newDetails) {
                // A new detail counts as a gift when it has a free-item quantity, reported as
                // INVITED with that quantity, or else when it has a promotion ID, reported as
                // DONATE with its plain quantity. Gifts skip the amount total.
                if (orderDetail.getQuantityFreeItem() != 0 || !TextUtils.isEmpty(orderDetail.getPromotionID())) {
                    RequestConfirmManagerParam.ConfirmOrderDetailObject itemRequest = new RequestConfirmManagerParam.ConfirmOrderDetailObject(
                            orderDetail.getOrderDetailID(),
                            orderDetail.getParentID(),
                            orderDetail.getItemName(),
                            orderDetail.getQuantityFreeItem() != 0 ? orderDetail.getQuantityFreeItem() : orderDetail.getQuantity(),
                            orderDetail.getQuantityFreeItem() != 0 ? InvoiceDetailPromotionType.INVITED : InvoiceDetailPromotionType.DONATE,
                            orderDetail.getFreeItemReason(),
                            orderDetail.getSortOrder());
                    newChangedGiftItems.put(orderDetail.getOrderDetailID(), itemRequest);
                    continue;
                }
                RequestConfirmManagerParam.ConfirmOrderDetailObject item;
                // Kiểm tra xem mặt hàng có phải là ETime không và thêm vào newChangedETimeItems
                if (orderDetail.isItemByTime()) {
                    // Tính toán quantity và amountValue theo thời gian sử dụng
                    Pair<Double, Double> quantityAndAmountValue = calculateOrderDetailItemByTime(orderDetail);
                    // Time-billed items are priced up to the current minute through
                    // calculateOrderDetailItemByTime; first is the billed minute count and second
                    // the amount.
                    double quantity = quantityAndAmountValue.first;
                    double amountValue = quantityAndAmountValue.second;
                    item = new RequestConfirmManagerParam.ConfirmOrderDetailObject(
                            orderDetail.getOrderDetailID(),
                            orderDetail.getParentID(),
                            orderDetail.getItemName(),
                            quantity,
                            amountValue,
                            orderDetail.getSortOrder()
                    );
                    item.setStop(orderDetail.isStop());
                    newChangedETimeItems.put(orderDetail.getOrderDetailID(), item);
                } else {
                    // Normal items take their current values through the ConfirmOrderDetailObject
                    // constructor that reads the whole OrderDetail.
                    item = new RequestConfirmManagerParam.ConfirmOrderDetailObject(orderDetail);
                    newChangedNormalItems.put(orderDetail.getOrderDetailID(), item);
                }
                tmpTotalAmount += item.getAmount();
            }

            // Lặp qua các chi tiết hóa đơn cũ để so sánh và cập nhật các thuộc tính nếu có thay đổi
            for (OrderDetail orderDetail : oldDetails) {
                // Thêm vào các thuộc tính của newChangedGiftItems
                if (orderDetail.getQuantityFreeItem() != 0 || (!TextUtils.isEmpty(orderDetail.getPromotionID()) && !(orderDetail.getQuantity() == 0))) {
                    // On the old side, a promotion-only detail counts as a gift only when its
                    // quantity is not zero, while a free-item quantity qualifies on its own. A
                    // matching new gift entry just gains the old quantity; an old-only gift gets a
                    // fresh entry with old quantity, type and reason.
                    RequestConfirmManagerParam.ConfirmOrderDetailObject item;
                    if (newChangedGiftItems.containsKey(orderDetail.getOrderDetailID()) &&
                            newChangedGiftItems.get(orderDetail.getOrderDetailID()) != null) {
                        item = newChangedGiftItems.get(orderDetail.getOrderDetailID());
                        item.setOldQuantity(orderDetail.getQuantityFreeItem() != 0 ? orderDetail.getQuantityFreeItem() : orderDetail.getQuantity());
                    } else {
                        item = new RequestConfirmManagerParam.ConfirmOrderDetailObject(
                                orderDetail.getOrderDetailID(),
                                orderDetail.getParentID(),
                                orderDetail.getItemName(),
                                orderDetail.getSortOrder()
                        );
                        item.setOldQuantity(orderDetail.getQuantityFreeItem() != 0 ? orderDetail.getQuantityFreeItem() : orderDetail.getQuantity());
                        item.setPromotionType(orderDetail.getQuantityFreeItem() != 0 ? InvoiceDetailPromotionType.INVITED.getValue() : InvoiceDetailPromotionType.DONATE.getValue());
                        item.setReasonName(orderDetail.getFreeItemReason());
                        newChangedGiftItems.put(orderDetail.getOrderDetailID(), item);
                    }
                    continue;
                }
                // Kiểm tra xem mặt hàng có phải là ETime không và thêm vào newChangedETimeItems
                if (orderDetail.isItemByTime()) {
                    // Tính toán quantity và amountValue theo thời gian sử dụng
                    Pair<Double, Double> quantityAndAmountValue = calculateOrderDetailItemByTime(orderDetail);

                    // Old time-billed details are also priced up to now, so old and new quantities
                    // use the same clock; the detail's stop flag is stored as the old stop flag.
                    RequestConfirmManagerParam.ConfirmOrderDetailObject item;
                    if (newChangedETimeItems.containsKey(orderDetail.getOrderDetailID()) &&
                            newChangedETimeItems.get(orderDetail.getOrderDetailID()) != null) {
                        item = newChangedETimeItems.get(orderDetail.getOrderDetailID());
                        item.setOldQuantity(quantityAndAmountValue.first);
                        item.setOldAmount(quantityAndAmountValue.second);
                        item.setOldStop(orderDetail.isStop());
                        newChangedETimeItems.put(orderDetail.getOrderDetailID(), item);
                    } else {
                        item = new RequestConfirmManagerParam.ConfirmOrderDetailObject(
                                orderDetail.getOrderDetailID(),
                                orderDetail.getParentID(),
                                orderDetail.getItemName(),
                                orderDetail.getSortOrder()
                        );
                        item.setOldQuantity(quantityAndAmountValue.first);
                        item.setOldAmount(quantityAndAmountValue.second);
                        item.setOldStop(orderDetail.isStop());
                        newChangedETimeItems.put(orderDetail.getInventoryItemID(), item);
                    }
                } else {
                    RequestConfirmManagerParam.ConfirmOrderDetailObject item;
                    if (!newChangedNormalItems.containsKey(orderDetail.getOrderDetailID()) ||
                            newChangedNormalItems.get(orderDetail.getOrderDetailID()) == null) {
                        // An old normal detail with no new counterpart gets an entry holding only
                        // old values. For a combo child or material the old unit price is recorded
                        // as 0, while the old amount still uses the real unit price.
                        item = new RequestConfirmManagerParam.ConfirmOrderDetailObject(
                                orderDetail.getOrderDetailID(),
                                orderDetail.getParentID(),
                                orderDetail.getItemName(),
                                orderDetail.getSortOrder()
                        );
                        item.setUnitName(orderDetail.getUnitName());
                        item.setInventoryItemType(orderDetail.getInventoryItemType());
                        item.setOldQuantity(orderDetail.getQuantity());
                        item.setOldUnitPrice(orderDetail.isChildInComboOrMaterial() ? 0 : orderDetail.getUnitPrice());
                        item.setOldAmount(orderDetail.getQuantity() * orderDetail.getUnitPrice());
                        newChangedNormalItems.put(orderDetail.getInventoryItemID(), item);
                    } else {
                        // For a detail on both sides, old quantity, unit price and tax rate are
                        // recorded, and for any type but OTHER_DIFFERENT the amount is recomputed
                        // as new quantity times the old unit price, e.g. 3 × 20 = 60 even if the
                        // new price is 25.
                        item = newChangedNormalItems.get(orderDetail.getOrderDetailID());
                        item.setOldQuantity(orderDetail.getQuantity());
                        item.setOldUnitPrice(orderDetail.isChildInComboOrMaterial() ? 0 : orderDetail.getUnitPrice());
                        item.setOldAmount(orderDetail.getQuantity() * orderDetail.getUnitPrice());
                        item.setOldTaxRate(orderDetail.getTaxRate());
                        if (orderDetail.getInventoryItemType() != InventoryItemType.OTHER_DIFFERENT.getValue()) {
                            item.setAmount(item.getQuantity() * orderDetail.getUnitPrice());
                        }
                        newChangedNormalItems.put(orderDetail.getOrderDetailID(), item);
                    }
                }
            }

            // Chuyển tất cả các item trong Map thành List và thêm vào changedItems của requestConfirmManager
            List<RequestConfirmManagerParam.ConfirmOrderDetailObject> listChangedNormalItem = new ArrayList<>();
            List<RequestConfirmManagerParam.ConfirmOrderDetailObject> listChangedETimeItem = new ArrayList<>();
            List<RequestConfirmManagerParam.ConfirmOrderDetailObject> listChangedPriceItem = new ArrayList<>();
            List<RequestConfirmManagerParam.ConfirmOrderDetailObject> giftOldItems = new ArrayList<>();
            List<RequestConfirmManagerParam.ConfirmOrderDetailObject> giftNewItems = new ArrayList<>();
            // Lọc ra những detail bị thay đổi để thêm vào list changeItems
            for (RequestConfirmManagerParam.ConfirmOrderDetailObject item : newChangedNormalItems.values()) {
                // Because && binds tighter than ||, an entry counts as changed when its quantity
                // differs, or, for OTHER_DIFFERENT items only, when unit price or tax rate
                // differs. Objects.equals treats two nulls as equal.
                if (item.getQuantity() != item.getOldQuantity() ||
                        item.getInventoryItemType() == InventoryItemType.OTHER_DIFFERENT.getValue() &&
                                (!Objects.equals(item.getUnitPrice(), item.getOldUnitPrice()) ||
                                        !Objects.equals(item.getTaxRate(), item.getOldTaxRate()))) {
                    listChangedNormalItem.add(item);
                }
                // The price list collects non-OTHER_DIFFERENT entries whose current and old unit
                // prices are both present and differ; an entry can be in both lists.
                if ((item.getInventoryItemType() != InventoryItemType.OTHER_DIFFERENT.getValue()) &&
                        item.getUnitPrice() != null && item.getOldUnitPrice() != null &&
                        (!Objects.equals(item.getUnitPrice(), item.getOldUnitPrice())))
                    listChangedPriceItem.add(item);
            }
            // Thêm những parent item chưa có trong danh sách thay đổi

            Set<String> parentOrderDetailIds = new HashSet<>();
            for (RequestConfirmManagerParam.ConfirmOrderDetailObject item : listChangedNormalItem) {

                // A child whose parent is already among the changed entries needs nothing more;
                // only children with an unchanged parent cause that parent to be added.
                if (!TextUtils.isEmpty(item.getParentID())) {
                    boolean hasChanged = false;
                    // tìm parent item đang được thay đổi
                    for (RequestConfirmManagerParam.ConfirmOrderDetailObject changedItem : listChangedNormalItem) {
                        if (TextUtils.equals(changedItem.getOrderDetailID(), item.getParentID())) {
                            hasChanged = true;
                            break;
                        }
                    }
                    if (!hasChanged) {
                        parentOrderDetailIds.add(item.getParentID());
                    }
                }
            }

            // Each missing parent is rebuilt from the old details with old values equal to its
            // current ones, so it is listed for context without showing a change. A parent ID not
            // found in oldDetails is skipped.
            for (String orderDetailId : parentOrderDetailIds) {
                // tìm parent item trong danh sách chi tiết cũ
                for (OrderDetail oldItem : oldDetails) {
                    if (TextUtils.equals(oldItem.getOrderDetailID(), orderDetailId)) {
                        // Tạo một đối tượng xác nhận và điền dữ liệu từ Order Detail
                        RequestConfirmManagerParam.ConfirmOrderDetailObject requestItem = new RequestConfirmManagerParam.ConfirmOrderDetailObject(oldItem);
                        requestItem.setOldQuantity(oldItem.getQuantity());
                        requestItem.setOldUnitPrice(oldItem.getUnitPrice());
                        requestItem.setOldAmount(oldItem.getQuantity() * oldItem.getUnitPrice());
                        requestItem.setOldTaxRate(oldItem.getTaxRate());
                        listChangedNormalItem.add(requestItem);
                        break;
                    }
                }
            }

            // Lọc ra những detail bị thay đổi số lượng ( đối với chọn sl eTime không cần thay đổi giá)
            for (RequestConfirmManagerParam.ConfirmOrderDetailObject item : newChangedETimeItems.values()) {
                // Time-billed entries are compared by quantity only; a change in amount alone does
                // not list them.
                if (item.getQuantity() != item.getOldQuantity()) {
                    listChangedETimeItem.add(item);
                }
            }
            //Sua trong gift detail
            for (RequestConfirmManagerParam.ConfirmOrderDetailObject item : newChangedGiftItems.values()) {
                // Once any gift entry's quantity differs, every gift entry is exported: those with
                // a non-zero current quantity go to the new list, and those with a non-zero old
                // quantity go, cloned, to the old list. The break stops after the first change so
                // the lists are filled once.
                if (item.getQuantity() != item.getOldQuantity()) {
                    for (RequestConfirmManagerParam.ConfirmOrderDetailObject giftItem : newChangedGiftItems.values()) {
                        if (giftItem.getQuantity() != 0)
                            giftNewItems.add(giftItem);
                        if (giftItem.getOldQuantity() != 0) {
                            // The clone keeps the entry already in giftNewItems unchanged when its
                            // quantity is overwritten with the old value.
                            RequestConfirmManagerParam.ConfirmOrderDetailObject oldGiftItem = MISAClonator.getInstance().cloneObject(giftItem, RequestConfirmManagerParam.ConfirmOrderDetailObject.class);
                            oldGiftItem.setQuantity(giftItem.getOldQuantity());
                            giftOldItems.add(oldGiftItem);
                        }
                    }
                    break;
                }
            }

            // Tạo và thiết lập các thuộc tính cho đối tượng requestEditOrderSaveDraft
            String orderId = newOrder.getOrderID();
            String orderNo = newOrder.getOrderNo();
            String tableName = newOrder.getTableName();
            double totalAmount = newOrder.getTotalAmount();
            // totalAmount is the new order's stored total, while totalAmountItemNotHis is the sum
            // gathered from the new details above.
            double totalAmountItemNotHis = tmpTotalAmount;

            RequestConfirmManagerParam.RequestConfirmEditOrderSaveDraft requestEditOrderSaveDraft = new RequestConfirmManagerParam.RequestConfirmEditOrderSaveDraft(
                    orderId, orderNo, tableName, totalAmount, totalAmountItemNotHis,
                    listChangedNormalItem, listChangedETimeItem, listChangedPriceItem, giftOldItems, giftNewItems);

            // An order type change is added only when the multi-VAT permission, the multi-VAT
            // option and the confirm-on-tax-fee-voucher option are all on and the type actually
            // differs.
            if (PermissionManager.getInstance().isApplyManyVATRateForInventory() &&
                    MISACommon.dbOptionValues.isHasApplyManyVATRate()) {
                if (oldOrder.getOrderType() != newOrder.getOrderType() && MISACommon.dbOptionValues.isConfirmWhenChangeTaxFeeVoucher()) {
                    requestEditOrderSaveDraft.setOldOrderType(oldOrder.getOrderType());
                    requestEditOrderSaveDraft.setOrderType(newOrder.getOrderType());
                }
            }

            // The delivery amount pair is filled only when old and new amounts differ.
            if (oldOrder.getDeliveryAmount() != newOrder.getDeliveryAmount()) {
                requestEditOrderSaveDraft.setOldDeliveryAmount(oldOrder.getDeliveryAmount());
                requestEditOrderSaveDraft.setDeliveryAmount(newOrder.getDeliveryAmount());
            }

            // The time slot is reported only when a slot is given and its ID differs from the old
            // order's. The old slot's name is added when the old order had a slot ID and the
            // lookup finds it.
            if (timeSlot != null && !TextUtils.equals(oldOrder.getTimeSlotID(), timeSlot.getTimeSlotID())) {
                requestEditOrderSaveDraft.setTimeSlot(timeSlot.getTimeSlotName());
                if(!TextUtils.isEmpty(oldOrder.getTimeSlotID())) {
                    TimeSlot timeSlot1 = SQLiteSalePolicy.getInstance().getTimeSlotByTimeSlotID(oldOrder.getTimeSlotID());
                    if (timeSlot1 != null) {
                        requestEditOrderSaveDraft.setOldTimeSlot(timeSlot1.getTimeSlotName());
                    }
                }

            }

            // thêm trường tableName
            if (PermissionManager.getInstance().isConfirmAdminWhenEditSAInvoice() && MISACommon.dbOptionValues.isConfirmWhenChangeTaxFeeVoucher()) {
                // Table names are added only when edit confirmation and the tax-fee-voucher
                // confirm option are on, the separate change-table confirmation is off, and the
                // names differ.
                if(!PermissionManager.getInstance().isConfirmAdminWhenChangeTable()) {
                    if(!TextUtils.equals(newOrder.getTableName(), oldOrder.getTableName())){
                        requestEditOrderSaveDraft.setOldTableName(oldOrder.getTableName());
                        requestEditOrderSaveDraft.setNewTableName(newOrder.getTableName());
                    }
                }
            }
            return requestEditOrderSaveDraft;
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        return null;
    }

    /**
     * Phục hồi Voucher Card cho hóa đơn
     * Lấy dữ liệu chi tiết voucher card theo mã của payment voucher đầu tiên trong invoice
     */
    public static VoucherCardInfo restoreVoucherCardForInvoice(SAInvoice saInvoice, List<SAInvoicePayment> paymentVoucherList,
                                                               boolean isReversal) {
        // Returns a VoucherCardInfo with both fields null when the national type is Vietnam, when
        // no live voucher payment exists, when the code search finds nothing, or when an exception
        // occurs before the fields are filled.
        VoucherCardInfo voucherCardInfo = new VoucherCardInfo();
        try {
            VoucherCard voucherCard = null;
            VoucherCardDetail voucherCardDetail = null;
            if (PermissionManager.getNationalType() != NationalLanguage2.VIETNAM) {
                for (SAInvoicePayment payment : paymentVoucherList) {
                    // Only the first voucher payment not marked for deletion is used; the loop
                    // breaks after it whether or not the code search found a card.
                    if (payment.getPaymentType() == InvoicePaymentType.VOUCHER.getValue() && payment.getEditMode() != EditMode.DELETE.getValue()) {
                        //lay voucher
                        List<VoucherCard> allVoucherCard = VoucherCardBusiness.getInstance().searchVoucherByCodeSynchronous(payment.getVoucherCardCode());
                        if (!allVoucherCard.isEmpty()) {
                            voucherCard = allVoucherCard.get(0);
                            voucherCardDetail = VoucherCardBusiness.getInstance().createVoucherCardDetailFromUseVoucher(payment.getVoucherAmount(),voucherCard,saInvoice);
                            double usedAmount = voucherCardDetail.getUsedAmount();
                            // For a reversal the detail's used amount is stored negated, so it
                            // offsets the original use.
                            double negativeAmount = PreciseNumber.multiply(-1.0, usedAmount).getValue();
                            voucherCardDetail.setUsedAmount(isReversal ? negativeAmount : usedAmount);
                            // The card is marked as edited with the current time and cached user
                            // name. Nothing in this method saves the card or detail; the caller
                            // receives both in VoucherCardInfo.
                            voucherCard.setModifiedDate(MISACommon.getCurrentDate());
                            voucherCard.setModifiedBy(MISACommon.getCachedUserFullName());
                            voucherCard.setEditMode(EditMode.EDIT.getValue());
                            // For a reversal the used amount goes back onto the remaining balance,
                            // otherwise it is taken off, e.g. remaining 100 with 30 used gives 130
                            // on reversal and 70 otherwise.
                            double remainAmount = (isReversal ? PreciseNumber.add(voucherCard.getRemainAmount(), usedAmount) :
                                    PreciseNumber.subtract(voucherCard.getRemainAmount(), usedAmount)).getValue();
                            voucherCard.setRemainAmount(remainAmount);
                        }
                        break;
                    }
                }
            }
            voucherCardInfo.setVoucherCard(voucherCard);
            voucherCardInfo.setVoucherCardDetail(voucherCardDetail);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return voucherCardInfo;
    }

    /**
     * Kiểm tra thời gian có hợp lệ trong ngày
     */
    public static boolean isTimeValidForDay(InventoryItemPriceByTime price, Date checkTime) {
        // Maps the weekday of checkTime to the matching flag on the price row. An exception, such
        // as from a null price row, is logged and returns false.
        try {
            // Calendar.getInstance uses the device's default time zone, so the weekday is the
            // local one.
            Calendar cal = Calendar.getInstance();
            cal.setTime(checkTime);
            int day = cal.get(Calendar.DAY_OF_WEEK);

            switch (day) {
                case Calendar.MONDAY:
                    return price.isMonday();
                case Calendar.TUESDAY:
                    return price.isTuesday();
                case Calendar.WEDNESDAY:
                    return price.isWednesday();
                case Calendar.THURSDAY:
                    return price.isThursday();
                case Calendar.FRIDAY:
                    return price.isFriday();
                case Calendar.SATURDAY:
                    return price.isSaturday();
                case Calendar.SUNDAY:
                    return price.isSunday();
                default:
                    // Only reached for a value outside the seven weekday constants, which is then
                    // treated as not valid.
                    return false;
            }
        } catch (Exception e) {
            MISACommon.logException(e);
            return false;
        }
    }

    /**
     * Clones details for a new invoice while keeping parent-child links: each top-level detail is
     * cloned, then its children are cloned right after it. A child whose ParentID matches no
     * top-level RefDetailID is not copied, and null or empty input gives an empty list. E.g.
     * parent A with child B becomes A' then B', with B'.ParentID set to A'.RefDetailID.
     */
    public static List<SAInvoiceDetail> cloneInvoiceDetails(List<SAInvoiceDetail> originalDetails, String saInvoiceRefID) {
        List<SAInvoiceDetail> newDetails = new ArrayList<>();

        if (originalDetails != null && originalDetails.size() > 0) {
            // Phân loại các chi tiết thành parent và child
            List<SAInvoiceDetail> parentDetails = new ArrayList<>();
            List<SAInvoiceDetail> childDetails = new ArrayList<>();

            // A detail is a child when its ParentID is not null or empty. Children are only
            // matched against top-level details, so a child of a child is not copied.
            for (SAInvoiceDetail detail : originalDetails) {
                if (!MISACommon.isNullOrEmpty(detail.getParentID())) {
                    childDetails.add(detail);
                } else {
                    parentDetails.add(detail);
                }
            }

            // Clone parent trước, sau đó clone child với parentID được cập nhật
            for (SAInvoiceDetail parentDetail : parentDetails) {
                SAInvoiceDetail newParent = cloneInvoiceDetail(parentDetail, saInvoiceRefID);
                newDetails.add(newParent);

                // Tìm và clone các child của parent này
                for (SAInvoiceDetail childDetail : childDetails) {
                    if (StringUtils.equals(parentDetail.getRefDetailID(), childDetail.getParentID())) {
                        SAInvoiceDetail newChild = cloneInvoiceDetail(childDetail, saInvoiceRefID);
                        // The child is matched on the original parent's RefDetailID but relinked
                        // to the clone's new ID; without this it would still point at the original
                        // invoice's detail.
                        newChild.setParentID(newParent.getRefDetailID()); // Cập nhật parentID
                        newDetails.add(newChild);
                    }
                }
            }
        }

        return newDetails;
    }

    /**
     * Returns a clone with a new RefDetailID and the given RefID; a null original gives an empty
     * SAInvoiceDetail with neither ID set.
     */
    public static SAInvoiceDetail cloneInvoiceDetail(SAInvoiceDetail original, String saInvoiceRefID) {
        SAInvoiceDetail newDetail = new SAInvoiceDetail();
        if (original != null) {
            newDetail = MISAClonator.getInstance().cloneObject(original, SAInvoiceDetail.class);
            newDetail.setRefDetailID(MISACommon.generateUuid()); // Tạo ID mới cho chi tiết
            newDetail.setRefID(saInvoiceRefID); // Liên kết với hóa đơn mới
        }
        return newDetail;
    }

    /**
     * Returns minutes since local midnight; setting AM_PM to AM and HOUR to 0 moves the calendar
     * to the start of the day, e.g. 13:45:30 gives 825, since the integer division drops leftover
     * seconds.
     */
    private static int getMinutesOfDay(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.set(Calendar.AM_PM, Calendar.AM);
        cal.set(Calendar.HOUR, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        Date startOf = cal.getTime();
        long minutes = (date.getTime() - startOf.getTime()) / 1000 / 60;
        return (int) minutes;
    }

    /**
     * PERCENT uses the with-maximum text when DiscountMax is above 0 and the plain percent text
     * otherwise; AMOUNT uses the amount text; any other type yields an empty string.
     */
    public static String getCouponTitle(SAInvoiceCoupon coupon) {
        String result = "";
        // lấy loại giảm giá
        DiscountType type = DiscountType.getType(coupon.getDiscountType());
        if (type == DiscountType.PERCENT) {
            //trường hợp có giảm tối đa > 0 thì hiển thị giảm tối đa
            if (coupon.getDiscountMax() > 0) {
                result = String.format(MyApplication.getAppContext().getString(R.string.coupon_title_program_discount_percent_with_maximum),
                        MISACommon.formatCoefficient(coupon.getDiscountPercent()),
                        MISACommon.formatAmount(coupon.getDiscountMax()));
            } else result = String.format(MyApplication.getAppContext().getString(R.string.coupon_title_program_discount_percent), MISACommon.formatCoefficient(coupon.getDiscountPercent()));
        } else if (type == DiscountType.AMOUNT) {
            result = String.format(MyApplication.getAppContext().getString(R.string.coupon_title_program_discount_amount), MISACommon.formatAmount(coupon.getDiscountAmount()));
        }
        return result;
    }

    /**
     * Formats minutes as hours and two-digit minutes. With hasUnit, or whenever the count reaches
     * an hour, the result is hours + hour unit + minutes, e.g. 125 gives "2" + unit + "05".
     */
    private static String formatDuration(int minutes, boolean hasUnit) {
        long hour = minutes / 60;
        int min = minutes % 60;
        if (hasUnit || hour != 0) {
            return hour + MyApplication.getAppContext().getString(R.string.hour_unit) + (min >= 10 ? String.valueOf(min) : String.format("0%s", String.valueOf(min)));
        }
        // Below an hour and without hasUnit only padded minutes remain, e.g. 7 gives "07" and 45
        // gives "45".
        return min >= 10 ? String.valueOf(min) : "0" + String.valueOf(min);
    }
    /**
     * Returns the billed minutes, with the last segment rounded up to whole blocks, and the amount
     * priced per segment. It returns (0, 0) when the item is missing, the end is not after the
     * start, or anything throws, and it moves the passed-in calendar forward while walking the
     * days.
     */
    public static Pair<Double, Double> calculateItemByTimePrice(Calendar calendar, Calendar calendarEnd, String itemID, String unitID) {
        try {
            InventoryItemBase inventoryItem = SQLiteInventoryItemBL.getInstance().getInventoryItemByID(itemID);
            if (inventoryItem == null || !calendarEnd.after(calendar)) {
                return new Pair<>(0.0, 0.0);
            }

            int blockTime = inventoryItem.getBlockTime();
            // A block time of 0 is treated as 1 minute, which also keeps the integer rounding
            // below from dividing by zero.
            blockTime = blockTime == 0 ? 1 : blockTime;

            List<InventoryItemPriceByTime> items = SQLiteSalePolicy.getInstance().getListInventoryItemPriceByTime(itemID);
            // With no price-by-time rows the whole span is billed at the item's base price in
            // whole blocks: 47 minutes with 15-minute blocks is 3 blocks plus 2, billed as 60;
            // exactly 45 stays 45.
            if (items == null || items.size() <= 0) {
                Date checkIn = calendar.getTime();
                Date checkOut = calendarEnd.getTime();
                long minutes = (checkOut.getTime() - checkIn.getTime()) / 1000 / 60;
                int block = (int) minutes / blockTime;
                int du = (int) minutes % blockTime;
                minutes = (long) block * blockTime;
                minutes += du > 0 ? blockTime : du;
                // For the unit matching this fixed ID the minutes are divided by 60 before
                // pricing; otherwise each minute is one unit. E.g. 90 minutes at price 50 gives 75
                // for that unit and 4500 otherwise, while the returned quantity stays 90.
                double quantity = (StringUtils.equals(unitID, "353624f0-daeb-49ec-aac5-50acf35980fb")) ? PreciseNumber.divide(minutes, 60.0).getValue() : minutes;
                return new Pair<>((double)minutes, PreciseNumber.multiply(quantity, inventoryItem.getPrice()).getValue());
            } else {
                // etimes and prices are parallel lists: each position holds one segment's length
                // in minutes and the unit price that applies to it.
                List<Integer> etimes = new ArrayList<>();
                List<Double> prices = new ArrayList<>();
                Date checkIn = calendar.getTime();
                Date checkOut = calendarEnd.getTime();
                // Each pass handles one calendar day, from checkIn to either the next midnight or
                // the final check-out, and the loop ends once a segment end reaches checkOut.
                while (true) {
                    int startTime = getMinutesOfDay(checkIn);
                    int endTime;
                    Date itemCheckout;
                    // While calendar's day of month or month differs from calendarEnd's, the
                    // segment ends at the next midnight, counted as minute 1440.
                    if (calendarEnd.get(Calendar.DATE) != calendar.get(Calendar.DATE)
                            || calendarEnd.get(Calendar.MONTH) != calendar.get(Calendar.MONTH)) {
                        Calendar calendarItem = Calendar.getInstance();
                        calendarItem.setTime(checkIn);
                        calendarItem.add(Calendar.DATE, 1);
                        calendarItem.set(Calendar.MINUTE, 0);
                        calendarItem.set(Calendar.HOUR, 0);
                        calendarItem.set(Calendar.AM_PM, Calendar.AM);
                        itemCheckout = calendarItem.getTime();
                        endTime = 24 * 60;
                    } else {
                        itemCheckout = calendarEnd.getTime();
                        endTime = getMinutesOfDay(itemCheckout);
                    }

                    // Rows not enabled for checkIn's weekday are skipped; the others are taken in
                    // list order, and each either closes the remaining span or prices part of it
                    // and hands the rest to the next row.
                    for (InventoryItemPriceByTime price : items) {
                        if (!isTimeValidForDay(price, checkIn)) continue;
                        // When the segment ends at or before this row starts, the whole remainder
                        // is billed at the base price and the row loop stops.
                        if (endTime <= price.getStartTimeAsInt()) {
                            etimes.add(endTime - startTime);
                            prices.add(inventoryItem.getPrice());
                        } else {
                            // khung giá đã kết thúc trước thời điểm bắt đầu, xét khung giá tiếp theo
                            if (startTime >= price.getEndTimeAsInt()) continue;
                            // Worked case: segment 600 to 780 with a row from 660 to 720 at price
                            // P gives 60 minutes at base price up to 660, then 60 minutes at P up
                            // to 720; the last 60 minutes go to the next row or to the base-price
                            // remainder below.
                            if (startTime < price.getStartTimeAsInt()) {
                                int t = price.getStartTimeAsInt();
                                etimes.add(t - startTime);
                                prices.add(inventoryItem.getPrice());
                                startTime = t;
                            }
                            if (endTime > price.getEndTimeAsInt()) {
                                int t = price.getEndTimeAsInt();
                                etimes.add(t - startTime);
                                prices.add(price.getPrice());
                                startTime = t;
                                // phần thời gian còn lại xét tiếp với khung giá sau
                                continue;
                            }
                            // The row covers the rest of the segment, so the remainder is billed
                            // at the row's price.
                            etimes.add(endTime - startTime);
                            prices.add(price.getPrice());
                        }
                        // Marks the segment as fully priced, so the base-price remainder check
                        // below adds nothing.
                        startTime = endTime;
                        break;
                    }

                    // Time left after all rows, such as the span after the last row's end, is
                    // billed at the base price.
                    if (startTime < endTime) {
                        etimes.add(endTime - startTime);
                        prices.add(inventoryItem.getPrice());
                    }
                    // calendar is moved to the segment end so the next pass's day comparison
                    // starts from the following day; this changes the caller's Calendar object.
                    calendar.setTime(itemCheckout);
                    if (!itemCheckout.before(checkOut)) {
                        break;
                    }
                    checkIn = itemCheckout;
                }

                double amount = 0;
                double quantity = 0;
                for (int etimeCount = 0; etimeCount < etimes.size(); etimeCount++) {
                    double min = etimes.get(etimeCount);
                    // Only the last segment is rounded up to whole blocks and earlier ones are
                    // billed by exact minutes, e.g. segments of 60 and 47 with 15-minute blocks
                    // become 60 and 60.
                    if (etimeCount == etimes.size() - 1) {
                        int block = (int) min / blockTime;
                        int du = (int) min % blockTime;
                        min = block * blockTime;
                        min += du > 0 ? blockTime : du;
                    }
                    double unitQuantity = (StringUtils.equals(unitID, "353624f0-daeb-49ec-aac5-50acf35980fb")) ? PreciseNumber.divide(min, 60.0).getValue() : min;
                    amount += PreciseNumber.multiply(unitQuantity, prices.get(etimeCount)).getValue();
                    // The returned quantity sums minutes, not the values divided by 60, while the
                    // amount uses the per-segment quantity for the fixed unit ID.
                    quantity += min;
                }

                return new Pair<>(quantity, amount);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
            return new Pair<>(0.0, 0.0);
        }
    }

    /**
     * Prices a time-billed order detail from its check-in to the current minute, with seconds and
     * milliseconds cleared on both ends.
     */
    public static Pair<Double, Double> calculateOrderDetailItemByTime(OrderDetail orderDetail) {
        Calendar calendarStart = Calendar.getInstance();
        calendarStart.setTime(orderDetail.getCheckIn());
        calendarStart.set(Calendar.SECOND, 0);
        calendarStart.set(Calendar.MILLISECOND, 0);
        Calendar calendarEnd = Calendar.getInstance();
        calendarEnd.setTime(new Date());
        calendarEnd.set(Calendar.SECOND, 0);
        calendarEnd.set(Calendar.MILLISECOND, 0);
        // When check-in and now fall in the same minute, the end is moved one minute later,
        // because calculateItemByTimePrice returns zeros unless the end is after the start.
        if(calendarStart.equals(calendarEnd)){
            calendarEnd.add(Calendar.MINUTE, 1);
        }
        return calculateItemByTimePrice(calendarStart, calendarEnd, orderDetail.getItemID(), orderDetail.getUnitID());
    }

    /**
     * Looks up the card by the ID on the payment chosen by findVoucherPayment; returns null when
     * there is no such payment or when the lookup throws.
     */
    public static VoucherCard findVoucherCardFromPayments(List<SAInvoicePayment> payments) {
        try {
            SAInvoicePayment voucherPayment = findVoucherPayment(payments);
            if (voucherPayment != null) {
                return VoucherCardBusiness.getInstance().getVoucherCardByID(voucherPayment.getVoucherCardID());
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return null;
    }

    /**
     * Returns the first voucher-type payment that is not marked for deletion and has a non-empty
     * VoucherCardID, and only outside Vietnam. Otherwise it returns null, as it also does when the
     * list is null and the loop throws.
     */
    public static SAInvoicePayment findVoucherPayment(List<SAInvoicePayment> saInvoicePaymentRemove) {
        try {
            if (PermissionManager.getNationalType() != NationalLanguage2.VIETNAM) {
                for (SAInvoicePayment payment : saInvoicePaymentRemove) {
                    if (payment.getPaymentType() == InvoicePaymentType.VOUCHER.getValue()) {
                        if(payment.getEditMode()!=EditMode.DELETE.getValue() && !TextUtils.isEmpty(payment.getVoucherCardID()))
                            return payment;
                    }
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return null;
    }
    /**
     * Builds the reversal with buildNegativeInvoiceData and sends it through
     * PaymentBusiness.cancelInvoicesWithProgress. The listener hears cancelSuccess only after the
     * result matches the reversal's RefID and the local save succeeds, and cancelFailed for every
     * other reported outcome. An exception thrown before the request goes out is only logged.
     */
    public static void saveNegativeInvoice(SAInvoice itemNeedResolve, FragmentActivity getSupportFragmentManager,
                                           InvoiceListFragment.ICancelInvoiceBuildInvoiceNegativeListener mListener) {
        try {
            SAInvoiceData saInvoiceData = buildNegativeInvoiceData(itemNeedResolve);
            if (saInvoiceData != null) {
                // The callback reads this reference later to number and save the same objects that
                // were sent; the list wraps the single reversal for the progress call.
                final SAInvoiceData finalSaInvoiceData = saInvoiceData;
                List<SAInvoiceData> saInvoiceDataList = new ArrayList<>();
                saInvoiceDataList.add(finalSaInvoiceData);

                PaymentBusiness.cancelInvoicesWithProgress(
                        getSupportFragmentManager,
                        saInvoiceDataList,
                        new ISaveNegativeInvoiceCallback() {
                            @Override
                            public void onSaveNegativeInvoiceSuccess(SAInvoiceResult result) {
                                try {
                                    if (result != null) {
                                        // The result must refer to this reversal's RefID; a null
                                        // or different result is reported as cancelFailed and
                                        // nothing is saved.
                                        if (StringUtils.equals(result.getRefID(), finalSaInvoiceData.getSaInvoice().getRefID())) {
                                            // cap nhat so hoa don
                                            finalSaInvoiceData.getSaInvoice().setRefNo(result.getRefNo());
                                            // The number and RefNoCam come from the result, since
                                            // buildNegativeInvoiceData left RefNo empty; they are
                                            // set before the save so the stored invoice carries
                                            // them.
                                            finalSaInvoiceData.getSaInvoice().setRefNoCam(result.getRefNoCam());
                                            if(SQLiteSAInvoiceBL.getInstance().saveSAInvoiceWhenBuildNegativeInvoice(finalSaInvoiceData.getOrder(),
                                                    finalSaInvoiceData.getOrderDetails(), finalSaInvoiceData.getDinningTableReferences(),
                                                    finalSaInvoiceData.getSaInvoice(), finalSaInvoiceData.getSaInvoiceDetails(),
                                                    finalSaInvoiceData.getSaInvoicePayments(), null,
                                                    null, null, null, false)) {
                                                // After a successful save the invoice gets an
                                                // InvoiceData snapshot of its order, details and
                                                // payments, so the object passed to cancelSuccess
                                                // carries its related data.
                                                finalSaInvoiceData.getSaInvoice().setInvoiceData(new InvoiceData(finalSaInvoiceData.getOrder(),
                                                        finalSaInvoiceData.getOrderDetails(), finalSaInvoiceData.getDinningTableReferences(),
                                                        finalSaInvoiceData.getSaInvoiceDetails(), finalSaInvoiceData.getSaInvoicePayments(),
                                                        null));
                                            if (mListener != null) {
                                                // return value result
                                                mListener.cancelSuccess(finalSaInvoiceData.getSaInvoice());
                                            }
                                            } else {
                                                if (mListener != null) {
                                                    mListener.cancelFailed();
                                                }
                                            }
                                        } else {
                                            if (mListener != null) {
                                                mListener.cancelFailed();
                                            }
                                        }
                                    } else {
                                        if (mListener != null) {
                                            mListener.cancelFailed();
                                        }
                                    }
                                } catch (Exception ex) {
                                    // Any exception while handling the result also reports
                                    // cancelFailed, so the listener hears an outcome once a result
                                    // arrives.
                                    if (mListener != null) {
                                        mListener.cancelFailed();
                                    }
                                    MISACommon.logException(ex);
                                }
                            }

                            @Override
                            public void onSaveError() {
                                try {
                                    if (mListener != null) {
                                        mListener.cancelFailed();
                                    }
                                } catch (Exception ex) {
                                    MISACommon.logException(ex);
                                }
                            }
                        });
            } else {
                // A null build result is reported at once, without calling PaymentBusiness.
                if (mListener != null) {
                    mListener.cancelFailed();
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Recomputes a time-billed invoice detail from its check-in and check-out, writing quantity,
     * amount, unit price and a multi-line description into the detail. Errors are logged and leave
     * whatever fields were already written.
     */
    public static void calculateItemByTimeDetail(SAInvoiceDetail detail, boolean isSetOrigin) {
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(detail.getCheckIn());
            Calendar calendarEnd = Calendar.getInstance();
            calendarEnd.setTime(detail.getCheckOut());
            //ignore second
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            calendarEnd.set(Calendar.SECOND, 0);
            calendarEnd.set(Calendar.MILLISECOND, 0);
            InventoryItemBase inventoryItem = SQLiteInventoryItemBL.getInstance().getInventoryItemByID(detail.getItemID());
            // A missing item, or a check-out not after check-in, gives quantity 0, amount 0 and a
            // description of the total-period label with 0; the unit price is left as it was.
            if (inventoryItem == null || !calendarEnd.after(calendar)) {
                detail.setDescriptionItemByTime(MyApplication.getAppContext().getString(R.string.total_period)+ ": 0");
                detail.setQuantity(0);
                detail.setAmount(0);
            } else {
                int blockTime = inventoryItem.getBlockTime();
                blockTime = blockTime == 0 ? 1 : blockTime;
                List<InventoryItemPriceByTime> items = SQLiteSalePolicy.getInstance().getListInventoryItemPriceByTime(detail.getItemID());
                // With no price-by-time rows, billing matches calculateItemByTimePrice: whole
                // blocks at the base price. The stored quantity is already divided by 60 for the
                // fixed unit ID.
                if (items == null || items.size() <= 0) {
                    Date checkIn = calendar.getTime();
                    Date checkOut = calendarEnd.getTime();
                    long minutes = (checkOut.getTime() - checkIn.getTime()) / 1000 / 60;
                    int block = (int) minutes / blockTime;
                    int du = (int) minutes % blockTime;
                    minutes = (long) block * blockTime;
                    minutes += du > 0 ? blockTime : du;
                    if (StringUtils.equals(detail.getUnitID(), "353624f0-daeb-49ec-aac5-50acf35980fb")) {
                        detail.setQuantity(PreciseNumber.divide(minutes, 60.0).getValue());
                    } else {
                        detail.setQuantity(minutes);
                    }
                    detail.setAmount(PreciseNumber.multiply(detail.getQuantity(), inventoryItem.getPrice()).getValue());
                    // The unit price is derived as amount over quantity only when quantity is
                    // positive, which avoids dividing by zero.
                    if (detail.getQuantity() > 0) {
                        detail.setUnitPrice(PreciseNumber.divide(detail.getAmount(), detail.getQuantity()).getValue());
                    }
                    String timeStr = "";
                    long hour = minutes / 60;
                    int min = (int) (minutes % 60);
                    // The period text shows hours and two-digit minutes from 60 minutes up, e.g.
                    // 75 gives "1" + hour unit + "15", and plain minutes below that, e.g. 45.
                    if (minutes >= 60) {
                        timeStr = hour + MyApplication.getAppContext().getString(R.string.hour_unit)
                                + (min >= 10 ? String.valueOf(min) : "0" + String.valueOf(min));
                    } else timeStr = String.valueOf(minutes);
                    // Start and end are printed as times of day, and the unit price line uses the
                    // item's base price.
                    String timeStartFormat = formatDuration(getMinutesOfDay(checkIn), true);
                    String timeEndFormat = formatDuration(getMinutesOfDay(checkOut), true);
                    String description = MyApplication.getAppContext().getString(R.string.total_period)
                            + ":" + timeStr + "'" + "\n"
                            + timeStartFormat + " -> "
                            + timeEndFormat + " (" + timeStr + "') " + " " + MyApplication.getAppContext().getString(R.string.common_label_unit_price)
                    + ": "+ MISACommon.formatAmountWithMinDigits(inventoryItem.getPrice());
                    detail.setDescriptionItemByTime(description);
                } else {
                    // Tạo danh sách để theo dõi các khoảng đơn giá khác nhau
                    List<String> amounts = new ArrayList<>();
                    // amounts holds one description line per segment, kept in step with etimes and
                    // prices.
                    List<Integer> etimes = new ArrayList<>();
                    List<Double> prices = new ArrayList<>();
                    Date checkIn = calendar.getTime();
                    Date checkOut = calendarEnd.getTime();
                    // Day and row splitting follows the same steps as calculateItemByTimePrice,
                    // and every branch that adds a segment also adds its description line.
                    while (true) {
                        int startTime = getMinutesOfDay(checkIn);
                        int endTime;
                        Date itemCheckout;
                        if (calendarEnd.get(Calendar.DATE) != calendar.get(Calendar.DATE) || calendarEnd.get(Calendar.MONTH) != calendar.get(Calendar.MONTH)) {
                            Calendar calendarItem = Calendar.getInstance();
                            calendarItem.setTime(checkIn);
                            calendarItem.add(Calendar.DATE, 1);
                            calendarItem.set(Calendar.MINUTE, 0);
                            calendarItem.set(Calendar.HOUR, 0);
                            calendarItem.set(Calendar.AM_PM, Calendar.AM);
                            itemCheckout = calendarItem.getTime();
                            endTime = 24 * 60;
                        } else {
                            itemCheckout = calendarEnd.getTime();
                            endTime = getMinutesOfDay(itemCheckout);
                        }

                        for (InventoryItemPriceByTime price : items) {
                            if (!isTimeValidForDay(price, checkIn)) continue;
                            // When the segment ends at or before this row starts, the remainder is
                            // billed and described at the base price.
                            if (endTime <= price.getStartTimeAsInt()) {
                                String timeStartFormat = formatDuration(startTime, true);
                                String timeEndFormat = formatDuration(endTime, true);
                                String des = timeStartFormat + " -> "
                                        + timeEndFormat + " (" + formatDuration(endTime - startTime, false) + "')" + "  "
                                        + MyApplication.getAppContext().getString(R.string.common_label_unit_price) + ": "
                                        + MISACommon.formatAmountWithMinDigits(inventoryItem.getPrice());
                                amounts.add(des);
                                etimes.add(endTime - startTime);
                                prices.add(inventoryItem.getPrice());

                            } else {
                                // khung giá đã kết thúc trước thời điểm bắt đầu, xét khung giá tiếp theo
                                if (startTime >= price.getEndTimeAsInt()) continue;
                                if (startTime < price.getStartTimeAsInt()) {
                                    int endType = price.getStartTimeAsInt();
                                    String timeStartFormat = formatDuration(startTime, true);
                                    String timeEndFormat = formatDuration(endType, true);
                                    String des = timeStartFormat + " -> "
                                            + timeEndFormat + " (" + formatDuration(endType - startTime, false) + "')" + "  "
                                            + MyApplication.getAppContext().getString(R.string.common_label_unit_price) + ": "
                                            + MISACommon.formatAmountWithMinDigits(inventoryItem.getPrice());
                                    amounts.add(des);
                                    etimes.add(endType - startTime);
                                    prices.add(inventoryItem.getPrice());
                                    startTime = endType;
                                }
                                if (endTime > price.getEndTimeAsInt()) {
                                    int endType = price.getEndTimeAsInt();
                                    String timeStartFormat = formatDuration(startTime, true);
                                    String timeEndFormat = formatDuration(endType, true);
                                    String des = timeStartFormat + " -> "
                                            + timeEndFormat + " (" + formatDuration(endType - startTime, false) + "')" + "  "
                                            + MyApplication.getAppContext().getString(R.string.common_label_unit_price) + ": "
                                            + MISACommon.formatAmountWithMinDigits(price.getPrice());
                                    amounts.add(des);
                                    etimes.add(endType - startTime);
                                    prices.add(price.getPrice());
                                    startTime = endType;
                                    // phần thời gian còn lại xét tiếp với khung giá sau
                                    continue;
                                }
                                String timeStartFormat = formatDuration(startTime, true);
                                String timeEndFormat = formatDuration(endTime, true);
                                String des = timeStartFormat + " -> "
                                        + timeEndFormat + " (" + formatDuration(endTime - startTime, false) + "')" + "  "
                                        + MyApplication.getAppContext().getString(R.string.common_label_unit_price) + ": "
                                        + MISACommon.formatAmountWithMinDigits(price.getPrice());
                                amounts.add(des);
                                etimes.add(endTime - startTime);
                                prices.add(price.getPrice());
                            }
                            startTime = endTime;
                            break;
                        }
                        // Time not covered by any row is billed and described at the base price.
                        if (startTime < endTime) {
                            String timeStartFormat = formatDuration(startTime, true);
                            String timeEndFormat = formatDuration(endTime, true);
                            String des = timeStartFormat + " -> "
                                    + timeEndFormat + " (" + formatDuration(endTime - startTime, false) + "')" + "  "
                                    + MyApplication.getAppContext().getString(R.string.common_label_unit_price) + ": "
                                    + MISACommon.formatAmountWithMinDigits(inventoryItem.getPrice());
                            amounts.add(des);
                            etimes.add(endTime - startTime);
                            prices.add(inventoryItem.getPrice());
                        }
                        // Tính toán khoảng thời gian cho ngày tiếp theo
                        calendar.setTime(itemCheckout);

                        // Kiểm tra điều kiện kết thúc vòng lặp
                        if (!itemCheckout.before(checkOut)) {
                            break;
                        }
                        checkIn = itemCheckout;
                    }
                    // Xử lý kết quả theo từng khoảng đơn giá
                    double amount = 0;
                    double quantity = 0;
                    // total sums billed minutes, with only the last segment rounded up, and feeds
                    // the period text. quantity sums per-segment quantities, which are divided by
                    // 60 for the fixed unit ID.
                    int total = 0;
                    for (int time = 0; time < etimes.size(); time++) {
                        double min = etimes.get(time);
                        if (time == etimes.size() - 1) {
                            int block = (int) min / blockTime;
                            int du = (int) min % blockTime;
                            min = block * blockTime;
                            min += du > 0 ? blockTime : du;
                        }
                        total += min;
                        double unitQuantity = (StringUtils.equals(detail.getUnitID(), "353624f0-daeb-49ec-aac5-50acf35980fb")) ? PreciseNumber.divide(min, 60.0).getValue() : min;
                        amount += PreciseNumber.multiply(unitQuantity, prices.get(time)).getValue();
                        quantity += unitQuantity;
                    }
                    //prepare description
                    if (amounts.size() > 0) {
                        // Segment lines are joined with newlines and the total-period header is
                        // inserted in front; the description is left unchanged when no segment was
                        // produced.
                        StringBuilder des = new StringBuilder();
                        for (String subDes : amounts) {
                            if (des.length() > 0) des.append("\n");
                            des.append(subDes);
                        }
                        String timeStr = "";
                        long hour = total / 60;
                        int min = total % 60;
                        if (total >= 60) {
                            timeStr = hour + MyApplication.getAppContext().getString(R.string.hour_unit)
                                    + (min >= 10 ? String.valueOf(min) : "0" + String.valueOf(min));
                        } else timeStr = String.valueOf(total);

                        des.insert(0, MyApplication.getAppContext().getString(R.string.total_period) + ":" + timeStr + "' \n");
                        detail.setDescriptionItemByTime(des.toString());
                    }
                    detail.setQuantity(quantity);
                    detail.setAmount(amount);
                    // As in the no-row case, the unit price is only derived when quantity is
                    // positive.
                    if (quantity > 0) {
                        detail.setUnitPrice(PreciseNumber.divide(amount, quantity).getValue());
                    }
                }
            }
            // With isSetOrigin, check-in, check-out and the resulting quantity are copied into the
            // origin fields after the calculation, including in the zero case.
            if (isSetOrigin) {
                detail.setCheckOutOrigin(detail.getCheckOut());
                detail.setCheckInOrigin(detail.getCheckIn());
                detail.setOriginQuantityItemByTime(detail.getQuantity());
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

}
