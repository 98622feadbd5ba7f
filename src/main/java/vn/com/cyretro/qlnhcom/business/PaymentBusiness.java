package vn.com.cyretro.qlnhcom.business;

import android.app.ProgressDialog;
import android.text.TextUtils;
import android.util.Pair;

import androidx.fragment.app.FragmentActivity;

import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.builder.CompareToBuilder;
import org.json.JSONObject;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.AppConstants;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.InventoryItemFilterUtils;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.MISAClonator;
import vn.com.cyretro.qlnhcom.common.PreciseNumber;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteDeliveryPartnerBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteInventoryItemBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteInventoryItemDetailAdditionBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnhcom.dialog.MessageDialog;
import vn.com.cyretro.qlnhcom.enums.BillSaveActionType;
import vn.com.cyretro.qlnhcom.enums.DiscountType;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.InventoryItemType;
import vn.com.cyretro.qlnhcom.enums.InvoiceBillType;
import vn.com.cyretro.qlnhcom.enums.NationalLanguage2;
import vn.com.cyretro.qlnhcom.enums.OrderStatus;
import vn.com.cyretro.qlnhcom.enums.OrderType;
import vn.com.cyretro.qlnhcom.enums.RefDetailType;
import vn.com.cyretro.qlnhcom.listener.CommunicateService;
import vn.com.cyretro.qlnhcom.listener.ISaveNegativeInvoiceCallback;
import vn.com.cyretro.qlnhcom.mobile.common.CommonBussiness;
import vn.com.cyretro.qlnhcom.mobile.common.EntityMapper;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.OrderBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.OrderDetailBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.SAInvoiceBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.SAInvoiceCouponBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.SAInvoiceDetailBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.SAInvoicePaymentBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.SAVATInfoBase;
import vn.com.cyretro.qlnhcom.object.DeliveryPartner;
import vn.com.cyretro.qlnhcom.object.DinningTableReference;
import vn.com.cyretro.qlnhcom.object.InventoryItem;
import vn.com.cyretro.qlnhcom.object.InventoryItemDetailAddition;
import vn.com.cyretro.qlnhcom.object.InvoiceAutoID;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnhcom.object.SAInvoiceData;
import vn.com.cyretro.qlnhcom.object.SAInvoiceDetail;
import vn.com.cyretro.qlnhcom.object.SAInvoiceDetailChild;
import vn.com.cyretro.qlnhcom.object.SAInvoiceDetailHolder;
import vn.com.cyretro.qlnhcom.object.SAInvoiceOfDeviceByRefIDRespone;
import vn.com.cyretro.qlnhcom.object.SAInvoicePayment;
import vn.com.cyretro.qlnhcom.object.SAInvoiceResult;
import vn.com.cyretro.qlnhcom.object.Tax;
import vn.com.cyretro.qlnhcom.object.TaxWrapper;
import vn.com.cyretro.qlnhcom.object.VATSAInvoice;
import vn.com.cyretro.qlnhcom.service.CommonService;
import vn.com.cyretro.qlnhcom.service.entites.SaveInvoiceOutput;

/**
 * Holds no fields; all state lives in the entities handed in and in the global settings, so two
 * calls that share a detail list see each other's changes to fields such as TaxRate, ServiceAmount
 * and PreTaxAmount.
 */
public class PaymentBusiness {

    /**
     * Copies the coupon's matching properties first and only then overwrites the ID, RefID and
     * edit mode, so the copy step cannot put back the source coupon's ID. The result is a new row
     * tied to refID and marked for insertion.
     */
    public static SAInvoiceCouponBase createCouponBase(SAInvoiceCoupon coupon, String refID) {
        SAInvoiceCouponBase couponBase = new SAInvoiceCouponBase();
        EntityMapper.copyProperties(couponBase, coupon);
        couponBase.setSAInvoiceCouponID(MISACommon.generateUuid());
        couponBase.setRefID(refID);
        couponBase.setEditMode(EditMode.ADD.getValue());
        return couponBase;
    }

    /**
     * Applies the service fee of the option settings to the invoice and its details.
     */
    public static void applyServiceAmount(SAInvoice saInvoice, List<SAInvoiceDetail> listDetailParent, Double discount) {
        // Only the per-item branch adds into this sum; the other branches set the invoice fee
        // directly.
        double sumServiceAmount = 0.0;
        try {
            double discountAmount;
            // A null discount counts as zero, so callers may pass null when no coupon discount
            // applies.
            if (discount == null) {
                discountAmount = 0.0;
            } else {
                discountAmount = discount;
            }
            // Missing inputs end the method quietly and leave the invoice unchanged; the discount
            // is resolved before this only because it is a local value.
            if (saInvoice == null || listDetailParent == null) {
                return;
            }
            // A fixed service amount is configured: old rates and per-detail fees are cleared
            // first, so values from an earlier rate-based run do not linger on the details. The
            // configured amount then becomes the invoice fee and is spread over the lines only
            // when service tax is per item.
            if (MISACommon.dbOptionValues.isHasAmountService()) {
                clearServiceAmounts(saInvoice, listDetailParent);
                setServiceAmountAndDistribute(MISACommon.dbOptionValues.getAmountService(), saInvoice, listDetailParent,
                        discountAmount);
            } else {
                // Rate mode: the invoice always takes the configured rate, even when the per-item
                // branch below then sets the same rate on every detail.
                double serviceRate = MISACommon.dbOptionValues.getServiceRate();
                saInvoice.setServiceRate(serviceRate);
                // Per-item service tax: each detail gets the same rate, applyServiceTaxPerDetail
                // computes each fee from that detail's own base, and the invoice fee is the sum of
                // those fees, with null fees skipped. Example: rate 5 with detail bases 200 and
                // 100 gives 10 + 5 = 15.
                if (saInvoice.isTaxForServiceEachInventoryItem()) {
                    for (SAInvoiceDetail item : listDetailParent) {
                        item.setServiceRate(serviceRate);
                    }
                    applyServiceTaxPerDetail(saInvoice, listDetailParent, discountAmount);
                    for (SAInvoiceDetail item : listDetailParent) {
                        Double serviceAmountItem = item.getServiceAmount();
                        if (serviceAmountItem != null) {
                            sumServiceAmount += serviceAmountItem;
                        }
                    }
                    saInvoice.setServiceAmount(sumServiceAmount);
                } else {
                    // Invoice-level fee: round(base × rate / 100), with the base from
                    // getTotalAfterPromotion. Example: base 850 at rate 10 gives 85.
                    // isTaxForServiceEachInventoryItem is false in this branch, so
                    // setServiceAmountAndDistribute only stores the amount and does not spread it
                    // over the details.
                    setServiceAmountAndDistribute(MISACommon.roundAmount(PreciseNumber.multiply(
                            getTotalAfterPromotion(saInvoice, discountAmount), saInvoice.getServiceRate())
                            .dividedBy(100.0).getValue()), saInvoice, listDetailParent, discountAmount);
                }
            }
        } catch (Exception e) {
            // Any exception is logged and swallowed, so the invoice can be left partly updated,
            // for example with the rate set but the amount unchanged.
            MISACommon.logException(e);
        }
    }

    /**
     * Builds a paid duplicate of an order and its invoice in which every entity gets a new ID and
     * the copies point at each other rather than at the originals. It returns null if any step
     * throws, so callers must check for null before using the result.
     */
    public static SAInvoiceData createCopiedInvoiceData(Order order, List<OrderDetail> orderDetails,
            List<DinningTableReference> tableReferences, SAInvoice saInvoice, List<SAInvoiceDetail> invoiceDetails,
            List<SAInvoicePayment> payments) {
        try {
            // One timestamp is shared by all copied detail and payment rows, so they carry the
            // same creation date.
            Date createdDate = MISACommon.getCurrentDate();
            Order newOrder = copyOrderWithNewId(order);
            EditMode editMode = EditMode.ADD;
            newOrder.setEditMode(editMode.getValue());
            newOrder.setOrderStatus(OrderStatus.PAID.getValue());
            newOrder.setEditSAInvoice(false);
            // copyOrderDetails gives each cloned line a new ID, numbers sort order from 1, and
            // re-points child lines at the new ID of the last parent line before them.
            List<OrderDetail> newOrderDetails = copyOrderDetails(MISAClonator.getInstance().cloneEach(orderDetails, OrderDetail.class),
                    createdDate, newOrder.getOrderID());
            // Table references get new IDs and are tied to the new order's ID, passed in as the
            // refID argument.
            List<DinningTableReference> newTableReferences = copyTableReferences(tableReferences, newOrder.getOrderID());
            CommonBussiness.setOrderDinningList(newOrder, newTableReferences);
            // The copy keeps a link to its source through ReferenceRefNo and ReferenceRefID, and
            // its cancel fields are cleared so it does not inherit a cancelled state.
            SAInvoice newInvoice = copyInvoiceWithNewId(saInvoice);
            newInvoice.setReferenceRefNo(saInvoice.getRefNo());
            newInvoice.setReferenceRefID(saInvoice.getRefID());
            newInvoice.setCancelType(null);
            newInvoice.setCancelInvoice(false);
            newInvoice.setEEditMode(editMode);
            // The invoice is tied to the new order, not the source order, so the pair stays
            // consistent when both are saved.
            newInvoice.setOrderID(newOrder.getOrderID());
            // Invoice details and payments are re-keyed to the new invoice RefID, with the same
            // parent relinking and sort numbering used for order details.
            List<SAInvoiceDetail> newInvoiceDetails = copyInvoiceDetails(
                    MISAClonator.getInstance().cloneEach(invoiceDetails, SAInvoiceDetail.class), createdDate, newInvoice.getRefID());
            List<SAInvoicePayment> newPayments = copyInvoicePayments(MISAClonator.getInstance().cloneEach(payments, SAInvoicePayment.class),
                    createdDate, newInvoice.getRefID());
            return new SAInvoiceData(newInvoice, newInvoiceDetails, newPayments, newOrder, newOrderDetails,
                    newTableReferences);
        } catch (Exception e) {
            MISACommon.logException(e);
            // A null return is the only failure signal; the exception itself is only logged.
            return null;
        }
    }

    /**
     * Calculates the service fee and its tax for each detail from the detail's service rate.
     */
    public static void applyServiceTaxPerDetail(SAInvoice saInvoice, List<SAInvoiceDetail> saInvoiceDetailParent,
            Double discount) {
        // Null inputs make the call a no-op, and no details are changed.
        if (saInvoice != null && saInvoiceDetailParent != null) {
            try {
                double discountAmount = discount != null ? discount.doubleValue() : 0.0;
                // True when unit prices already include tax, which changes how service tax is
                // taken out below.
                boolean hasVAT = saInvoice.isInventoryItemUnitPriceAfterTax()
                        || saInvoice.isInventoryItemUnitPriceIncludedVAT();
                boolean isVietNam = PermissionManager.getNationalType() == NationalLanguage2.VIETNAM;
                List<SAInvoiceDetail> lstParentDetails = new ArrayList<>();
                // Only parent lines carry a service fee: addition lines (those with an addition
                // ID) and promotion-by-dish lines are skipped. Their value reaches the fee through
                // the parent's base instead.
                for (SAInvoiceDetail saInvoiceDetail : saInvoiceDetailParent) {
                    if (!MISACommon.isNullOrEmpty(saInvoiceDetail.getInventoryItemAdditionID())
                            || saInvoiceDetail.getERefDetailType() == RefDetailType.PROMOTION_BY_DISH) {
                        continue;
                    }
                    lstParentDetails.add(saInvoiceDetail);
                }
                // Must run before the loop, because it fills AmountItemApplyServiceFee on each
                // parent (the parent plus its additions, less its promotion shares); without it
                // the loop would read stale or null bases.
                allocatePromotionAmounts(saInvoice, saInvoiceDetailParent, discountAmount);
                PreciseNumber totalServiceAmount = PreciseNumber.of(0.0);
                for (int i = 0; i < lstParentDetails.size(); i++) {
                    SAInvoiceDetail detail = lstParentDetails.get(i);
                    // A null base counts as zero, which gives that line a zero fee rather than an
                    // exception.
                    double baseAmount = detail.getAmountItemApplyServiceFee() != null
                            ? detail.getAmountItemApplyServiceFee().doubleValue() : 0.0;
                    // Fee = round(rate × base / 100). Example: service rate 5 on base 200 gives
                    // 10.
                    double serviceAmount = MISACommon.roundAmount(PreciseNumber.multiply(detail.getServiceRate(),
                            baseAmount).dividedBy(100.0).getValue());
                    detail.setServiceAmount(serviceAmount);
                    totalServiceAmount.plus(serviceAmount);
                    double vatRate;
                    // A detail with no tax rate gets zero service tax in either formula below.
                    if (detail.getTaxRate() != null) {
                        vatRate = detail.getTaxRate();
                    } else {
                        vatRate = 0.0;
                    }
                    // Prices include tax outside Vietnam, so the tax is taken out of the fee: fee
                    // − fee / (1 + rate / 100). Example: fee 110 at 10% gives 110 − 100 = 10.
                    if (hasVAT && !isVietNam) {
                        detail.setTaxServiceAmount(PreciseNumber.subtract(serviceAmount,
                                PreciseNumber.divide(serviceAmount,
                                        PreciseNumber.add(1.0, PreciseNumber.divide(vatRate, 100.0).getValue()).getValue())
                                        .getValue()).getValue());
                    } else {
                        // Otherwise the tax is added on top: fee × rate / 100, not rounded.
                        // Example: fee 100 at 8% gives 8.
                        detail.setTaxServiceAmount(PreciseNumber.multiply(serviceAmount, vatRate).dividedBy(100.0)
                                .getValue());
                    }
                }
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }
    }

    /**
     * Copies the invoice header only, then gives it a fresh RefID; its details and payments must
     * be copied and re-keyed separately.
     */
    private static SAInvoice copyInvoiceWithNewId(SAInvoice saInvoice) {
        SAInvoice newInvoice = new SAInvoice();
        EntityMapper.copyProperties(newInvoice, saInvoice);
        newInvoice.setRefID(MISACommon.generateUuid());
        return newInvoice;
    }

    /**
     * Refreshes the tax rate of each detail from the stored inventory items.
     */
    public static void updateTaxRates(Order order, List<SAInvoiceDetail> invoiceDetails) {
        try {
            // Builds one underscore-joined ID string such as "A_B_", with a trailing separator,
            // for a single lookup. An item ID wins over an addition ID for the same detail,
            // because of the continue.
            StringBuilder itemIDs = new StringBuilder();
            for (SAInvoiceDetail detail : invoiceDetails) {
                if (!MISACommon.isNullOrEmpty(detail.getItemID())) {
                    itemIDs.append(detail.getItemID());
                    itemIDs.append("_");
                    continue;
                }
                if (!MISACommon.isNullOrEmpty(detail.getInventoryItemAdditionID())) {
                    itemIDs.append(detail.getInventoryItemAdditionID());
                    itemIDs.append("_");
                }
            }
            // One query fetches the tax rates for every listed item; it may return null or an
            // empty list, and the code below handles both.
            List<InventoryItem> taxRateItems = SQLiteInventoryItemBL.getInstance()
                    .getTaxRateByItemIDList(itemIDs.toString());
            for (SAInvoiceDetail detail : invoiceDetails) {
                // Addition lines look up their addition record one detail at a time, so this costs
                // one query per addition line.
                if (!MISACommon.isNullOrEmpty(detail.getInventoryItemAdditionID())) {
                    InventoryItemDetailAddition addition = SQLiteInventoryItemDetailAdditionBL.getInstance()
                            .getInventoryItemDetailFullByInventoryItemDetailAdditionID(detail.getInventoryItemAdditionID());
                    // In Vietnam with several VAT rates per item, an addition takes the single tax
                    // rate of the inventory item its addition record belongs to. If no fetched
                    // item matches, the detail keeps its current rate, and the order-type rules
                    // below are skipped either way.
                    if (PermissionManager.getNationalType() == NationalLanguage2.VIETNAM
                            && PermissionManager.getInstance().isApplyManyVATRateForInventory()) {
                        if (taxRateItems != null && !taxRateItems.isEmpty()) {
                            for (InventoryItem item : taxRateItems) {
                                if (!MISACommon.isNullOrEmpty(addition.getInventoryItemID())
                                        && TextUtils.equals(addition.getInventoryItemID(), item.getInventoryItemID())) {
                                    detail.setTaxRate(item.getTaxRate());
                                }
                            }
                        }
                        continue;
                    }
                    // Otherwise the rate follows how the line is served: a take-away flag on the
                    // line wins, then the order type picks the at-restaurant, take-away (also used
                    // for bring-home) or delivery rate, and any other type gets 0.
                    detail.setTaxRate(detail.isTakeAwayItem()
                            ? addition.getTakeAwayTaxRate()
                            : order.getEOrderType() == OrderType.AT_RESTAURANT
                            ? addition.getServeAtRestaurantTaxRate()
                            : order.getEOrderType() == OrderType.BRING_HOME
                            ? addition.getTakeAwayTaxRate()
                            : order.getEOrderType() == OrderType.DELIVERY
                            ? addition.getDeliveryTaxRate()
                            : Double.valueOf(0.0));
                    continue;
                }
                // Lines of type OTHER are skipped, and so is every line when the query returned
                // nothing; those lines keep whatever rate they had.
                if (detail.getRefDetailType() != RefDetailType.OTHER.getValue() && taxRateItems != null
                        && !taxRateItems.isEmpty()) {
                    for (InventoryItem item : taxRateItems) {
                        // Same serving-type choice as for additions, except that Vietnam with many
                        // VAT rates uses the item's single rate. If several fetched rows share the
                        // item ID, the last match wins.
                        if (!MISACommon.isNullOrEmpty(detail.getItemID())
                                && TextUtils.equals(detail.getItemID(), item.getInventoryItemID())) {
                            detail.setTaxRate(PermissionManager.getNationalType() == NationalLanguage2.VIETNAM
                                    && PermissionManager.getInstance().isApplyManyVATRateForInventory()
                                    ? Double.valueOf(item.getTaxRate())
                                    : detail.isTakeAwayItem() ? item.getTakeAwayTaxRate()
                                    : order.getEOrderType() == OrderType.AT_RESTAURANT ? item.getServeAtRestaurantTaxRate()
                                    : order.getEOrderType() == OrderType.BRING_HOME ? item.getTakeAwayTaxRate()
                                    : order.getEOrderType() == OrderType.DELIVERY ? item.getDeliveryTaxRate()
                                    : Double.valueOf(0.0));
                        }
                    }
                }
            }
        } catch (Exception e) {
            // A failure part-way leaves earlier details updated and later ones unchanged.
            MISACommon.logException(e);
        }
    }

    /**
     * Copies the VAT buyer info into a new row with a fresh VAT ID, ties it to refID, stamps the
     * current date and the cached user name, and marks it for insertion.
     */
    public static SAVATInfoBase createVATInfoBase(VATSAInvoice vatInvoice, String refID) {
        SAVATInfoBase vatInfoBase = new SAVATInfoBase();
        EntityMapper.copyProperties(vatInfoBase, vatInvoice);
        vatInfoBase.setVATID(MISACommon.generateUuid());
        vatInfoBase.setRefID(refID);
        vatInfoBase.setCreatedDate(MISACommon.getCurrentDate());
        vatInfoBase.setCreatedBy(MISACommon.getCachedUserFullName());
        vatInfoBase.setEditMode(EditMode.ADD.getValue());
        return vatInfoBase;
    }

    /**
     * Copies only the display fields of a component line. ItemID is kept because
     * toInvoiceDetailChildren merges children by it.
     */
    public static SAInvoiceDetailChild toInvoiceDetailChild(OrderDetail detail) {
        SAInvoiceDetailChild child = new SAInvoiceDetailChild();
        child.setItemName(detail.getItemName());
        child.setInventoryItemCode(detail.getInventoryItemCode());
        child.setQuantity(detail.getQuantity());
        child.setUnitName(detail.getUnitName());
        child.setSortOrder(detail.getSortOrder());
        child.setItemID(detail.getItemID());
        return child;
    }

    /**
     * Finds the index of the promotion-by-dish detail that belongs to the given detail, or -1.
     */
    public static int findPromotionDetailIndex(SAInvoiceDetail detail, List<SAInvoiceDetail> lstDetails) {
        // The detail must itself be in the list (indexOf uses equals), or the result is -1 even
        // when a matching promotion exists. The first line whose ParentID equals the detail's
        // RefDetailID and whose type is promotion-by-dish wins. Example: parent RefDetailID "P1"
        // and a promotion line at index 3 with ParentID "P1" gives 3.
        if (detail != null && lstDetails.indexOf(detail) != -1) {
            for (int i = 0; i < lstDetails.size(); i++) {
                SAInvoiceDetail otherDetail = lstDetails.get(i);
                if (TextUtils.equals(detail.getRefDetailID(), otherDetail.getParentID())
                        && otherDetail.getERefDetailType() == RefDetailType.PROMOTION_BY_DISH) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Groups the details of all invoices of a shift by tax rate.
     */
    public static List<TaxWrapper> getTaxWrappersByShiftRecord(String shiftRecordID) {
        try {
            // An empty or null shift ID gives an empty list without touching the database.
            if (MISACommon.isNullOrEmpty(shiftRecordID)) {
                return new ArrayList<>();
            }
            // Invoices and details of the shift come from two separate queries and are matched
            // below by RefID.
            List<SAInvoice> invoices = SQLiteSAInvoiceBL.getInstance().GetAllSAInvoiceByShiftRecordID(shiftRecordID);
            List<SAInvoiceDetail> allDetails = SQLiteSAInvoiceBL.getInstance()
                    .getAllSAInvoiceDetailByShiftRecordID(shiftRecordID);
            // Sorting by sort order fixes the order in which lines enter the wrappers.
            // Collections.sort is stable, so equal sort orders keep their load order.
            Collections.sort(allDetails, (detail, otherDetail) -> compareSortOrderForShift(detail, otherDetail));
            // Taxed lines have a rate of 0 or more. Untaxed lines have a null rate, no promotion
            // ID, and are neither promotion-by-dish nor express cash; lines with a negative rate
            // fall in neither list.
            List<SAInvoiceDetail> taxedDetails = filterDetailsWithTaxRate(allDetails);
            List<SAInvoiceDetail> untaxedDetails = collectPromotionWithoutTax(allDetails);
            List<TaxWrapper> lstTaxWrapper = new ArrayList<>();
            // Each invoice's lines are picked out by RefID; lines or invoices with a null RefID
            // never match and so are left out of the report.
            for (SAInvoice invoice : invoices) {
                double invoiceDiscountAmount = 0.0;
                List<SAInvoiceDetail> invoiceTaxedDetails = new ArrayList<>();
                for (SAInvoiceDetail detail : taxedDetails) {
                    if (detail.getRefID() != null && invoice.getRefID() != null
                            && detail.getRefID().equals(invoice.getRefID())) {
                        invoiceTaxedDetails.add(detail);
                    }
                }
                List<SAInvoiceDetail> invoiceUntaxedDetails = new ArrayList<>();
                for (SAInvoiceDetail detail : untaxedDetails) {
                    if (detail.getRefID() != null && invoice.getRefID() != null
                            && detail.getRefID().equals(invoice.getRefID())) {
                        invoiceUntaxedDetails.add(detail);
                    }
                }
                List<SAInvoiceDetail> invoiceAllDetails = new ArrayList<>();
                for (SAInvoiceDetail detail : allDetails) {
                    if (detail.getRefID() != null && invoice.getRefID() != null
                            && detail.getRefID().equals(invoice.getRefID())) {
                        invoiceAllDetails.add(detail);
                    }
                }
                // The invoice's coupon discount, if any, feeds the promotion allocation; without a
                // coupon the discount is 0.
                SAInvoiceCoupon coupon = SQLiteSAInvoiceBL.getInstance().getSAInvoiceCouponByRefId(invoice.getRefID());
                if (coupon != null) {
                    invoiceDiscountAmount = coupon.getInvoiceDiscountAmount();
                }
                // Fills each parent line's service-fee base from all of this invoice's lines,
                // promotions included, before the lines are grouped.
                allocatePromotionAmounts(invoice, invoiceAllDetails, invoiceDiscountAmount);
                // Each wrapper built for this invoice is merged into the shift-wide list. A
                // wrapper that isSame matches adds its lines into the existing one: a line with
                // the same item ID, code and service-fee flag has its amounts added into the
                // existing line, and any other line is appended. The existing line objects belong
                // to earlier invoices, so those objects end up holding the shift sums.
                for (TaxWrapper wrapper : buildGroupedTaxWrappers(invoice, invoiceTaxedDetails, invoiceUntaxedDetails)) {
                    boolean isMerged = false;
                    for (TaxWrapper existingWrapper : lstTaxWrapper) {
                        // The loop does not stop at the first matching wrapper, so a wrapper is
                        // merged into every existing wrapper that isSame accepts.
                        if (wrapper.isSame(existingWrapper)) {
                            for (SAInvoiceDetail detail : wrapper.getSAInvoiceDetail()) {
                                boolean isFound = false;
                                for (SAInvoiceDetail existingDetail : existingWrapper.getSAInvoiceDetail()) {
                                    // Same item, and both or neither are service fee lines
                                    if (TextUtils.equals(detail.getItemID(), existingDetail.getItemID())
                                            && TextUtils.equals(detail.getInventoryItemCode(),
                                            existingDetail.getInventoryItemCode())
                                            && detail.isServiceFee() == existingDetail.isServiceFee()) {
                                        existingDetail.setTaxAmount(PreciseNumber.add(existingDetail.getTaxAmount(),
                                                detail.getTaxAmount()).getValue());
                                        existingDetail.setPreTaxAmount(PreciseNumber.add(existingDetail.getPreTaxAmount(),
                                                detail.getPreTaxAmount()).getValue());
                                        existingDetail.setAmountItemApplyServiceFee(PreciseNumber.addNullable(
                                                existingDetail.getAmountItemApplyServiceFee(),
                                                detail.getAmountItemApplyServiceFee()).getValue());
                                        existingDetail.setServiceAmount(PreciseNumber.addNullable(
                                                existingDetail.getServiceAmount(), detail.getServiceAmount()).getValue());
                                        existingDetail.setTaxServiceAmount(PreciseNumber.addNullable(
                                                existingDetail.getTaxServiceAmount(), detail.getTaxServiceAmount()).getValue());
                                        isFound = true;
                                        break;
                                    }
                                }
                                // A line with no counterpart is appended as is, so the same object
                                // now belongs to the shift wrapper.
                                if (!isFound) {
                                    existingWrapper.getSAInvoiceDetail().add(detail);
                                }
                            }
                            isMerged = true;
                        }
                    }
                    // A rate not seen on earlier invoices starts its own shift wrapper.
                    if (!isMerged) {
                        lstTaxWrapper.add(wrapper);
                    }
                }
            }
            // Once all invoices are merged, each wrapper's VAT total is the plain sum of its
            // lines' tax amounts. Example: merged lines with tax 10 and 5 give 15.
            for (TaxWrapper wrapper : lstTaxWrapper) {
                List<SAInvoiceDetail> lstDetail = wrapper.getSAInvoiceDetail();
                PreciseNumber totalVATAmount = PreciseNumber.of(0.0);
                for (SAInvoiceDetail detail : lstDetail) {
                    totalVATAmount.plus(detail.getTaxAmount());
                }
                wrapper.setTotalVATAmount(totalVATAmount.getValue());
            }
            return lstTaxWrapper;
        } catch (Exception e) {
            MISACommon.logException(e);
            // Any failure gives an empty list rather than a partial report.
            return new ArrayList<>();
        }
    }

    public static double sumItemAmount(List<SAInvoiceDetail> lstDetails) {
        PreciseNumber total = PreciseNumber.of(0.0);
        if (lstDetails != null) {
            for (SAInvoiceDetail detail : lstDetails) {
                if (detail.getERefDetailType() != RefDetailType.PROMOTION_BY_DISH
                        && detail.getERefDetailType() != RefDetailType.EXPRESS_CASH) {
                    total.plus(detail.getAmount());
                }
            }
        }
        return total.getValue();
    }

    /**
     * Adds the amount of the addition details to the given detail's amount and clears the additions' taxes.
     */
    public static double allocatePromotionToChildren(SAInvoiceDetail invoiceDetail,
                                                     List<SAInvoiceDetail> lstAdditonDetail) {
        // Returns the parent amount plus the amount of each addition whose ParentID is the
        // parent's RefDetailID. Example: parent 100 with additions 20 and 10 gives 130. Each
        // matched addition takes the parent's tax rate and has its pre-tax, tax and service tax
        // set to 0, so its value is taxed only through the parent.
        double outwardAmount = invoiceDetail.getAmount();
        if (lstAdditonDetail != null && !lstAdditonDetail.isEmpty()) {
            for (SAInvoiceDetail item : lstAdditonDetail) {
                if (TextUtils.equals(invoiceDetail.getRefDetailID(), item.getParentID())) {
                    outwardAmount = PreciseNumber.add(outwardAmount, item.getAmount()).getValue();
                    item.setTaxRate(invoiceDetail.getTaxRate());
                    item.setPreTaxAmount(0.0);
                    item.setTaxAmount(0.0);
                    item.setTaxServiceAmount(0.0);
                }
            }
        }
        return outwardAmount;
    }

    public static String getCouponTitle(SAInvoiceCoupon coupon) {
        // A percent coupon gets the percent title with the formatted coefficient, discount type 2
        // gets the fixed-amount title, and any other type gets an empty string.
        if (DiscountType.getType(coupon.getDiscountType()) == DiscountType.PERCENT) {
            return String.format(MyApplication.getAppContext().getString(R.string.coupon_title_discount_percent),
                    MISACommon.formatCoefficient(Double.valueOf(coupon.getDiscountPercent())));
        }
        if (coupon.getDiscountType() == 2) {
            return String.format(MyApplication.getAppContext().getString(R.string.coupon_title_discount_amount));
        }
        return "";
    }

    /**
     * Joins the non-empty parts in order with " - ", skipping null or empty parts. Example: ("A",
     * null, "C") gives "A - C"; all empty gives "".
     */
    public static String joinNoteParts(String paymentNote, String paymentNoteDetail, String paymentDescription) {
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(paymentNote)) {
            builder.append(paymentNote);
        }
        if (!TextUtils.isEmpty(paymentNoteDetail)) {
            if (TextUtils.isEmpty(builder.toString())) {
                builder.append(paymentNoteDetail);
            } else {
                builder.append(" - ");
                builder.append(paymentNoteDetail);
            }
        }
        if (!TextUtils.isEmpty(paymentDescription)) {
            if (TextUtils.isEmpty(builder.toString())) {
                builder.append(paymentDescription);
            } else {
                builder.append(" - ");
                builder.append(paymentDescription);
            }
        }
        return builder.toString();
    }

    /**
     * Returns the component lines of one order line; null inputs give an empty list.
     */
    public static List<OrderDetail> findComboChildren(List<OrderDetail> allOrderDetails, OrderDetail orderDetail) {
        List<OrderDetail> lstChildDetail = new ArrayList<>();
        if (allOrderDetails != null && orderDetail != null) {
            for (OrderDetail e : allOrderDetails) {
                // For a combo parent with its own ID, an element that has a ParentID must match
                // both the parent's item ID and its order-detail ID. This keeps two servings of
                // the same combo apart. Elements without a ParentID fall through to the looser
                // test below.
                if (orderDetail.getEInventoryItemType() == InventoryItemType.COMBO && e.getParentID() != null
                        && orderDetail.getOrderDetailID() != null) {
                    if (TextUtils.equals(e.getItemParentID(), orderDetail.getItemID())
                            && TextUtils.equals(e.getParentID(), orderDetail.getOrderDetailID())) {
                        lstChildDetail.add(e);
                    }
                    continue;
                }
                // Every other case matches on ItemParentID alone, which linkComboChildrenItemIds
                // sets.
                if (TextUtils.equals(e.getItemParentID(), orderDetail.getItemID())) {
                    lstChildDetail.add(e);
                }
            }
        }
        return lstChildDetail;
    }

    /**
     * Returns the non-parent lines whose type is combo or dish-by-material, that is, the
     * components. A null list throws inside the try and gives an empty list.
     */
    public static List<OrderDetail> filterComboOrMaterialDetails(List<OrderDetail> lstOrderOrDetaill) {
        List<OrderDetail> lstDetailWithITemAdd = new ArrayList<>();
        try {
            for (OrderDetail detail : lstOrderOrDetaill) {
                if (!detail.isParent() && (detail.getEInventoryItemType() == InventoryItemType.COMBO
                        || detail.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL)) {
                    lstDetailWithITemAdd.add(detail);
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return lstDetailWithITemAdd;
    }

    public static List<SAInvoiceDetail> filterDetailsWithTaxRate(List<SAInvoiceDetail> lstDetail) {
        List<SAInvoiceDetail> lstDetailInvoiceItem = new ArrayList<>();
        try {
            for (SAInvoiceDetail detail : lstDetail) {
                // A rate of 0 counts as taxed here; only null or negative rates are left out.
                if (detail.getTaxRate() != null && detail.getTaxRate() >= 0.0) {
                    lstDetailInvoiceItem.add(detail);
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return lstDetailInvoiceItem;
    }

    /**
     * collectUntaxedDetails also sets the untaxed lines' TaxRate to null, a side effect that stays
     * on the caller's details. The grouped result is then sorted again with sortTaxWrappers.
     */
    public static List<TaxWrapper> groupTaxWrappers(SAInvoice saInvoice, List<SAInvoiceDetail> lstDetail) {
        List<TaxWrapper> lstTaxWrapper = buildGroupedTaxWrappers(saInvoice, filterDetailsWithTaxRate(lstDetail),
                collectUntaxedDetails(saInvoice, lstDetail));
        InventoryItemFilterUtils.sortTaxWrappers(lstTaxWrapper);
        return lstTaxWrapper;
    }

    public static List<TaxWrapper> buildTaxWrappers(SAInvoice saInvoice,
                                                    List<SAInvoiceDetail> lstDetail,
                                                    boolean isCopyPhase) {
        // Keyed by the rate's string form, such as "10.0", so rates that print the same share a
        // group. The linked map keeps groups in first-seen order until the final sort.
        LinkedHashMap<String, TaxWrapper> mapTaxWrappers = new LinkedHashMap<>();
        if (lstDetail != null && !lstDetail.isEmpty()) {
            for (SAInvoiceDetail sAInvoicedetail : lstDetail) {
                if (sAInvoicedetail.getTaxRate() != null && sAInvoicedetail.getTaxRate() >= 0.0) {
                    // A rate already seen adds the line to its group, creating the group's line
                    // list if it is missing.
                    if (mapTaxWrappers.containsKey(String.valueOf(sAInvoicedetail.getTaxRate()))) {
                        TaxWrapper taxWrapper = mapTaxWrappers.get(String.valueOf(sAInvoicedetail.getTaxRate()));
                        if (taxWrapper != null) {
                            if (taxWrapper.getSAInvoiceDetail() == null) {
                                taxWrapper.setSAInvoiceDetail(new ArrayList<>());
                            }
                            taxWrapper.getSAInvoiceDetail().add(sAInvoicedetail);
                        }
                        continue;
                    }
                    List<SAInvoiceDetail> lstInvoiceDetail = new ArrayList<>();
                    lstInvoiceDetail.add(sAInvoicedetail);
                    Tax tax = new Tax();
                    tax.setTaxRate(sAInvoicedetail.getTaxRate());
                    // A new group takes its description from the first line with that rate.
                    tax.setDescription(sAInvoicedetail.getDescription());
                    TaxWrapper invoiceTaxWrapper = new TaxWrapper(tax, lstInvoiceDetail, saInvoice);
                    mapTaxWrappers.put(String.valueOf(sAInvoicedetail.getTaxRate()), invoiceTaxWrapper);
                }
            }
        }
        // The invoice service fee line joins the group only when its rate equals that group's rate
        // exactly. Otherwise it gets its own group with a "before VAT" description, and no group
        // at all when there is no fee line to add.
        if (saInvoice.getServiceTaxRate() != null && saInvoice.getServiceTaxRate() >= 0.0) {
            if (mapTaxWrappers.containsKey(String.valueOf(saInvoice.getServiceTaxRate()))) {
                TaxWrapper taxWrapper = mapTaxWrappers.get(String.valueOf(saInvoice.getServiceTaxRate()));
                if (taxWrapper != null && taxWrapper.getTax() != null && taxWrapper.getTax().getTaxRate() != null
                        && taxWrapper.getTax().getTaxRate().equals(saInvoice.getServiceTaxRate())
                        && taxWrapper.getSAInvoiceDetail() != null) {
                    // isCopyPhase is passed on as buildServiceFeeDetails's flag that chooses
                    // between computing the PWD and student split and reusing the amounts already
                    // stored on the invoice.
                    List<SAInvoiceDetail> lstServiceDetail = buildServiceFeeDetails(saInvoice, isCopyPhase);
                    if (!lstServiceDetail.isEmpty()) {
                        taxWrapper.getSAInvoiceDetail().addAll(lstServiceDetail);
                    }
                }
            } else {
                Tax tax = new Tax();
                tax.setTaxRate(saInvoice.getServiceTaxRate());
                tax.setDescription(String.format(MyApplication.getAppContext()
                        .getString(R.string.provisional_title_before_vat_percent),
                        MISACommon.formatCoefficient(tax.getTaxRate())));
                List<SAInvoiceDetail> lstServiceDetail = buildServiceFeeDetails(saInvoice, isCopyPhase);
                if (!lstServiceDetail.isEmpty()) {
                    mapTaxWrappers.put(String.valueOf(tax.getTaxRate()),
                            new TaxWrapper(tax, lstServiceDetail, saInvoice));
                }
            }
        }
        // The delivery fee follows the same rules as the service fee, built by
        // buildDeliveryDetails.
        if (saInvoice.getDeliveryTaxRate() != null && saInvoice.getDeliveryTaxRate() >= 0.0) {
            if (mapTaxWrappers.containsKey(String.valueOf(saInvoice.getDeliveryTaxRate()))) {
                TaxWrapper taxWrapper = mapTaxWrappers.get(String.valueOf(saInvoice.getDeliveryTaxRate()));
                if (taxWrapper != null && taxWrapper.getTax() != null && taxWrapper.getTax().getTaxRate() != null
                        && taxWrapper.getTax().getTaxRate().equals(saInvoice.getDeliveryTaxRate())
                        && taxWrapper.getSAInvoiceDetail() != null) {
                    List<SAInvoiceDetail> lstDelieverDetail = buildDeliveryDetails(saInvoice);
                    if (!lstDelieverDetail.isEmpty()) {
                        taxWrapper.getSAInvoiceDetail().addAll(lstDelieverDetail);
                    }
                }
            } else {
                Tax tax = new Tax();
                tax.setTaxRate(saInvoice.getDeliveryTaxRate());
                tax.setDescription(String.format(MyApplication.getAppContext()
                        .getString(R.string.provisional_title_before_vat_percent),
                        MISACommon.formatCoefficient(tax.getTaxRate())));
                List<SAInvoiceDetail> lstDelieverDetail = buildDeliveryDetails(saInvoice);
                if (!lstDelieverDetail.isEmpty()) {
                    mapTaxWrappers.put(String.valueOf(tax.getTaxRate()),
                            new TaxWrapper(tax, lstDelieverDetail, saInvoice));
                }
            }
        }
        // The map values are copied into a list and sorted with sortTaxWrappers.
        ArrayList<TaxWrapper> lstTax = Collections.list(Collections.enumeration(mapTaxWrappers.values()));
        InventoryItemFilterUtils.sortTaxWrappers(lstTax);
        return lstTax;
    }

    public static List<SAInvoiceDetail> getUntaxedPromotionDetails(List<SAInvoiceDetail> lstDetail) {
        // Passing a null invoice keeps only the line filter: no service or delivery lines are
        // added.
        return collectUntaxedDetails(null, lstDetail);
    }

    /**
     * Collects the details without tax rate; outside Vietnam the untaxed service and delivery lines are added too.
     */
    public static List<SAInvoiceDetail> collectUntaxedDetails(SAInvoice saInvoice, List<SAInvoiceDetail> lstDetail) {
        List<SAInvoiceDetail> lstTemp = new ArrayList<>();
        try {
            for (SAInvoiceDetail detail : lstDetail) {
                // A line counts as untaxed when it has no promotion ID, is neither
                // promotion-by-dish nor express cash, and its rate is null or negative.
                if (MISACommon.isNullOrEmpty(detail.getPromotionID())
                        && detail.getERefDetailType() != RefDetailType.PROMOTION_BY_DISH
                        && (detail.getTaxRate() == null || Double.compare(detail.getTaxRate().doubleValue(), 0.0) == -1)
                        && detail.getERefDetailType() != RefDetailType.EXPRESS_CASH) {
                    // Negative rates are turned into null on the caller's detail, so later filters
                    // such as filterDetailsWithTaxRate also treat it as untaxed.
                    detail.setTaxRate(null);
                    lstTemp.add(detail);
                }
            }
            // Outside Vietnam, with service tax charged on the invoice rather than per item, the
            // service and delivery lines join the untaxed list when their rate is null or
            // negative. Those builders return an empty list when there is no fee.
            if (saInvoice != null && PermissionManager.getNationalType() != NationalLanguage2.VIETNAM
                    && !PermissionManager.getInstance().isServiceTaxPerInventoryItem()) {
                if (saInvoice.getServiceTaxRate() == null
                        || Double.compare(saInvoice.getServiceTaxRate().doubleValue(), 0.0) == -1) {
                    lstTemp.addAll(buildServiceDetails(saInvoice));
                }
                if (saInvoice.getDeliveryTaxRate() == null
                        || Double.compare(saInvoice.getDeliveryTaxRate().doubleValue(), 0.0) == -1) {
                    lstTemp.addAll(buildDeliveryDetails(saInvoice));
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return lstTemp;
    }

    public static List<SAInvoiceDetail> collectPromotionWithoutTax(List<SAInvoiceDetail> lstDetail) {
        List<SAInvoiceDetail> lstTemp = new ArrayList<>();
        try {
            for (SAInvoiceDetail detail : lstDetail) {
                // Like collectUntaxedDetails, but only a null rate counts, the details are not
                // changed, and no service or delivery lines are added.
                if (MISACommon.isNullOrEmpty(detail.getPromotionID())
                        && detail.getERefDetailType() != RefDetailType.PROMOTION_BY_DISH
                        && detail.getTaxRate() == null
                        && detail.getERefDetailType() != RefDetailType.EXPRESS_CASH) {
                    lstTemp.add(detail);
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return lstTemp;
    }

    public static List<TaxWrapper> buildTaxWrappersForPermission(SAInvoice saInvoice,
                                                                 List<SAInvoiceDetail> lstInvoiceDetail) {
        // The Philippines market adds a separate group for untaxed lines; other markets use the
        // plain grouping.
        if (PermissionManager.getInstance().isPhilippinesMarket()) {
            return buildTaxWrappersWithExtra(saInvoice, lstInvoiceDetail);
        }
        return buildTaxWrappersDefault(saInvoice, lstInvoiceDetail);
    }

    private static List<TaxWrapper> buildTaxWrappersWithExtra(SAInvoice invoice, List<SAInvoiceDetail> lstDetail) {
        List<TaxWrapper> lstTax = buildTaxWrappers(invoice, lstDetail, false);
        // The group for untaxed lines has a Tax with no rate. Its line list comes from a second
        // call, so any service and delivery lines in it are new objects, not the ones in
        // lstFreeDetail.
        List<SAInvoiceDetail> lstFreeDetail = collectUntaxedDetails(invoice, lstDetail);
        if (lstFreeDetail != null && !lstFreeDetail.isEmpty()) {
            Tax tax = new Tax();
            lstTax.add(new TaxWrapper(tax, collectUntaxedDetails(invoice, lstDetail), invoice));
        }
        return lstTax;
    }

    private static List<TaxWrapper> buildTaxWrappersDefault(SAInvoice saInvoice, List<SAInvoiceDetail> lstDetail) {
        return groupTaxWrappers(saInvoice, lstDetail);
    }

    /**
     * Total item amount after promotion, used as the base of the service fee.
     */
    public static double getTotalAfterPromotion(SAInvoice saInvoice, double invoiceDiscount) {
        // A null invoice gives a base of 0, which makes any rate-based fee 0.
        if (saInvoice == null) {
            return 0.0;
        }
        double tempCalcTotal;
        // The pre-tax item total is used when prices exclude tax, and the after-tax total when
        // they include it.
        if (!saInvoice.isInventoryItemUnitPriceAfterTax() && !saInvoice.isInventoryItemUnitPriceIncludedVAT()) {
            tempCalcTotal = saInvoice.getTotalItemAmount();
        } else {
            tempCalcTotal = saInvoice.getTotalItemAmountAfterTax();
        }
        // With the option to compute the fee before promotion, item promotions are added back.
        // Otherwise the invoice promotion and the discount are subtracted. Example: 1000 - 100 -
        // 50 gives 850. The Philippine PWD and student discounts and the PWD's VAT come off too,
        // as on the phone's Philippines payment (zero on other invoices).
        if (PermissionManager.getInstance().isCalcServiceExcludingPromotion()) {
            // calculateInvoiceTotals sets TotalItemAmount to Amount − PromotionItemsAmount, so
            // adding the item promotions back gives the total before any promotion. Example: 900 +
            // 100 gives 1000.
            return PreciseNumber.add(tempCalcTotal, saInvoice.getPromotionItemsAmount()).getValue();
        }
        return PreciseNumber.subtract(tempCalcTotal, saInvoice.getPromotionAmount()).minus(invoiceDiscount)
                .minus(saInvoice.getDiscountOfPWD()).minus(saInvoice.getTaxAmountOfPWD()).minus(saInvoice.getDiscountOfStudent()).getValue();
    }

    /**
     * Sums the pre-tax amount and the tax amount of the service and delivery lines.
     *
     * @return Pair(preTaxAmount, taxAmount)
     */
    public static Pair<Double, Double> sumTaxAndPreTax(List<SAInvoiceDetail> lstDetails) {
        // Only lines carrying the fixed marker RefDetailID that the service and delivery builders
        // stamp are summed; ordinary item lines are ignored. The pair's first value is the pre-tax
        // sum and the second is the tax; an empty list gives (0, 0).
        PreciseNumber sumTax = PreciseNumber.of(0.0);
        PreciseNumber sumPre = PreciseNumber.of(0.0);
        if (lstDetails != null && !lstDetails.isEmpty()) {
            for (SAInvoiceDetail detail : lstDetails) {
                if (TextUtils.equals(detail.getRefDetailID(), "00000000-0000-0000-0000-000000000000")) {
                    sumTax.plus(detail.getTaxAmount());
                    sumPre.plus(detail.getPreTaxAmount());
                }
            }
        }
        return new Pair<>(sumPre.getValue(), sumTax.getValue());
    }

    /**
     * Sums the amount of the details that have no promotion by dish.
     */
    public static double sumNonPromotionAmount(List<SAInvoiceDetail> lstDetails) {
        // The first pass collects the ParentID of every promotion-by-dish line, that is, the
        // RefDetailIDs of the promoted parents.
        List<String> promotedDetailIDs = new ArrayList<>();
        PreciseNumber total = new PreciseNumber(0.0);
        if (lstDetails != null) {
            try {
                if (!lstDetails.isEmpty()) {
                    for (SAInvoiceDetail detail : lstDetails) {
                        if (detail.getRefDetailType() == RefDetailType.PROMOTION_BY_DISH.getValue()) {
                            promotedDetailIDs.add(detail.getParentID());
                        }
                    }
                    // The second pass skips promotion and express-cash lines, counts an addition
                    // unless its parent is promoted, and counts a parent unless it is promoted.
                    // Example: promoted A 100 with addition 20, and B 50, gives 50.
                    for (SAInvoiceDetail detail : lstDetails) {
                        if (detail.getRefDetailType() != RefDetailType.PROMOTION_BY_DISH.getValue()
                                && detail.getRefDetailType() != RefDetailType.EXPRESS_CASH.getValue()) {
                            if (detail.isInventoryItemAddition()) {
                                if (!promotedDetailIDs.contains(detail.getParentID())) {
                                    total.plus(detail.getAmount());
                                }
                                continue;
                            }
                            if (!promotedDetailIDs.contains(detail.getRefDetailID())) {
                                total.plus(detail.getAmount());
                            }
                        }
                    }
                }
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }
        return total.getValue();
    }

    /**
     * Merges component lines by ItemID, adding quantities. Example: the same item with quantities
     * 1 and 2 gives one child with quantity 3. A null list gives an empty result.
     */
    public static List<SAInvoiceDetailChild> toInvoiceDetailChildren(List<OrderDetail> listChildDetail) {
        List<SAInvoiceDetailChild> listChildDetailModel = new ArrayList<>();
        if (listChildDetail != null) {
            try {
                for (OrderDetail detail : listChildDetail) {
                    if (listChildDetail.isEmpty()) {
                        listChildDetailModel.add(toInvoiceDetailChild(detail));
                        continue;
                    }
                    boolean hasItemAdded = false;
                    // The loop does not break, so any children already sharing the ItemID all
                    // receive the added quantity.
                    for (SAInvoiceDetailChild child : listChildDetailModel) {
                        if (TextUtils.equals(child.getItemID(), detail.getItemID())) {
                            child.setQuantity(PreciseNumber.add(child.getQuantity(), detail.getQuantity()).getValue());
                            hasItemAdded = true;
                        }
                    }
                    if (!hasItemAdded) {
                        listChildDetailModel.add(toInvoiceDetailChild(detail));
                    }
                }
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }
        return listChildDetailModel;
    }

    public static List<TaxWrapper> buildGroupedTaxWrappers(SAInvoice saInvoice, List<SAInvoiceDetail> lstInvoiceDetails,
            List<SAInvoiceDetail> lstNoTaxDetail) {
        List<TaxWrapper> lstTaxWrapper = new ArrayList<>();
        // Linear search for a group with the same rate. Callers pass lines already filtered to a
        // rate of 0 or more, because a group's rate is unboxed here.
        for (SAInvoiceDetail sAInvoicedetail : lstInvoiceDetails) {
            boolean isExist = false;
            int j = 0;
            for (TaxWrapper taxWrapper : lstTaxWrapper) {
                if (sAInvoicedetail.getTaxRate() != null && Double.compare(sAInvoicedetail.getTaxRate().doubleValue(),
                        taxWrapper.getTax().getTaxRate().doubleValue()) == 0) {
                    isExist = true;
                    if (lstTaxWrapper.get(j) != null && lstTaxWrapper.get(j).getSAInvoiceDetail() != null) {
                        lstTaxWrapper.get(j).getSAInvoiceDetail().add(sAInvoicedetail);
                    }
                    break;
                }
                j++;
            }
            if (!isExist) {
                Tax tax = new Tax();
                tax.setTaxRate(sAInvoicedetail.getTaxRate());
                // A new group's description comes from the first line's TaxDescription.
                tax.setDescription(sAInvoicedetail.getTaxDescription());
                List<SAInvoiceDetail> lstDetail = new ArrayList<>();
                lstDetail.add(sAInvoicedetail);
                lstTaxWrapper.add(new TaxWrapper(tax, lstDetail, saInvoice));
            }
        }

        // With service tax per item, each group gets service lines built from its own lines'
        // service amounts. Each item's service tax therefore stays in that item's rate group.
        if (saInvoice.isTaxForServiceEachInventoryItem()) {
            for (TaxWrapper item : lstTaxWrapper) {
                List<SAInvoiceDetail> lstItems = item.getSAInvoiceDetail();
                List<SAInvoiceDetail> lstDetailSVDetail = buildServiceDetailsPerItem(saInvoice, lstItems);
                if (!lstDetailSVDetail.isEmpty()) {
                    lstItems.addAll(lstDetailSVDetail);
                }
            }
        } else if (saInvoice.getServiceTaxRate() != null && saInvoice.getServiceTaxRate() >= 0.0) {
            // With an invoice-level service rate, the single service line joins the group with
            // that exact rate, or else starts a group with no description.
            boolean isExistServiceTaxRate = false;
            for (TaxWrapper taxWrapper : lstTaxWrapper) {
                Tax tax = taxWrapper.getTax();
                if (tax.getTaxRate() != null && tax.getTaxRate().equals(saInvoice.getServiceTaxRate())) {
                    List<SAInvoiceDetail> lstItems = taxWrapper.getSAInvoiceDetail();
                    List<SAInvoiceDetail> lstServiceDetail = buildServiceDetails(saInvoice);
                    if (!lstServiceDetail.isEmpty()) {
                        lstItems.addAll(lstServiceDetail);
                    }
                    isExistServiceTaxRate = true;
                    break;
                }
            }
            if (!isExistServiceTaxRate) {
                Tax tax = new Tax();
                tax.setTaxRate(saInvoice.getServiceTaxRate());
                List<SAInvoiceDetail> lstServiceDetail = buildServiceDetails(saInvoice);
                if (!lstServiceDetail.isEmpty()) {
                    lstTaxWrapper.add(new TaxWrapper(tax, lstServiceDetail, saInvoice));
                }
            }
        }

        // The delivery line is placed by the same rule as the invoice service line.
        if (saInvoice.getDeliveryTaxRate() != null && saInvoice.getDeliveryTaxRate() >= 0.0) {
            boolean isExistDelivertyTaxRate = false;
            for (TaxWrapper taxWrapper : lstTaxWrapper) {
                Tax tax = taxWrapper.getTax();
                if (tax.getTaxRate() != null && tax.getTaxRate().equals(saInvoice.getDeliveryTaxRate())) {
                    List<SAInvoiceDetail> lstItems = taxWrapper.getSAInvoiceDetail();
                    List<SAInvoiceDetail> lstDeliveryDetail = buildDeliveryDetails(saInvoice);
                    if (!lstDeliveryDetail.isEmpty()) {
                        lstItems.addAll(lstDeliveryDetail);
                    }
                    isExistDelivertyTaxRate = true;
                    break;
                }
            }
            if (!isExistDelivertyTaxRate) {
                Tax tax = new Tax();
                tax.setTaxRate(saInvoice.getDeliveryTaxRate());
                List<SAInvoiceDetail> lstDelievryDetail = buildDeliveryDetails(saInvoice);
                if (!lstDelievryDetail.isEmpty()) {
                    lstTaxWrapper.add(new TaxWrapper(tax, lstDelievryDetail, saInvoice));
                }
            }
        }
        // Outside Vietnam the untaxed lines form one extra group with a fixed marker TaxID and no
        // rate; in Vietnam they are left out.
        if (PermissionManager.getNationalType() != NationalLanguage2.VIETNAM && lstNoTaxDetail != null
                && !lstNoTaxDetail.isEmpty()) {
            Tax tax = new Tax();
            tax.setTaxID("00000000-0000-0000-0000-000000000000");
            tax.setTaxRate(null);
            lstTaxWrapper.add(new TaxWrapper(tax, lstNoTaxDetail, saInvoice));
        }
        // Groups with a rate come first, highest rate first; the group with no rate goes last.
        Collections.sort(lstTaxWrapper, (o, o2) -> compareTaxWrapperByRate(o, o2));
        return lstTaxWrapper;
    }

    /**
     * Groups the details by tax rate; with PWD guests an extra group holding all lines is added.
     */
    public static List<TaxWrapper> buildTaxWrappersWithPeople(SAInvoice otherInfo,
                                                              List<SAInvoiceDetail> iteminDetails,
                                                              List<SAInvoiceDetail> discountDetails,
                                                              boolean isHasNoVatItems) {
        List<TaxWrapper> lstTaxWrapper = new ArrayList<>();
        // isCopy is true only when both the number of people and the number of PWD guests are
        // positive.
        boolean isCopy = otherInfo.getNumberOfPeople() > 0 && otherInfo.getNumberOfPWD() > 0;
        List<SAInvoiceDetail> giamgiaService;
        if (isCopy) {
            // giamgiaService starts as a copy of the item lines plus the discount lines and
            // gathers the service lines below. At the end it becomes one more group that holds
            // every line.
            giamgiaService = new ArrayList<>(iteminDetails);
            if (discountDetails != null && discountDetails.size() > 0) {
                giamgiaService.addAll(discountDetails);
            }
        } else {
            giamgiaService = null;
        }
        // Groups item lines by rate, exactly as buildGroupedTaxWrappers does, so the lines must
        // have non-null rates.
        for (SAInvoiceDetail sAInvoicedetail : iteminDetails) {
            boolean isExist = false;
            int j = 0;
            for (TaxWrapper taxWrapper : lstTaxWrapper) {
                if (sAInvoicedetail.getTaxRate() != null && Double.compare(sAInvoicedetail.getTaxRate().doubleValue(),
                        taxWrapper.getTax().getTaxRate().doubleValue()) == 0) {
                    isExist = true;
                    if (lstTaxWrapper.get(j) != null && lstTaxWrapper.get(j).getSAInvoiceDetail() != null) {
                        lstTaxWrapper.get(j).getSAInvoiceDetail().add(sAInvoicedetail);
                    }
                    break;
                }
                j++;
            }
            if (!isExist) {
                Tax tax = new Tax();
                tax.setTaxRate(sAInvoicedetail.getTaxRate());
                tax.setDescription(sAInvoicedetail.getTaxDescription());
                List<SAInvoiceDetail> lstDetail = new ArrayList<>();
                lstDetail.add(sAInvoicedetail);
                lstTaxWrapper.add(new TaxWrapper(tax, lstDetail, otherInfo));
            }
        }

        // The service line is built with isHasNoVatItems, which chooses whether the PWD and
        // student split is computed or taken from the invoice. It is also added to giamgiaService
        // when isCopy is true, even when it is empty.
        if (otherInfo.getServiceTaxRate() != null && otherInfo.getServiceTaxRate() >= 0.0) {
            boolean isExistServiceTaxRate = false;
            for (TaxWrapper taxWrapper : lstTaxWrapper) {
                Tax tax = taxWrapper.getTax();
                if (tax.getTaxRate() != null && tax.getTaxRate().equals(otherInfo.getServiceTaxRate())) {
                    List<SAInvoiceDetail> lstItems = taxWrapper.getSAInvoiceDetail();
                    List<SAInvoiceDetail> lstServiceDetail = buildServiceFeeDetails(otherInfo, isHasNoVatItems);
                    if (isCopy) {
                        giamgiaService.addAll(lstServiceDetail);
                    }
                    if (!lstServiceDetail.isEmpty()) {
                        lstItems.addAll(lstServiceDetail);
                    }
                    isExistServiceTaxRate = true;
                    break;
                }
            }
            if (!isExistServiceTaxRate) {
                Tax tax = new Tax();
                tax.setTaxRate(otherInfo.getServiceTaxRate());
                List<SAInvoiceDetail> lstServiceDetail = buildServiceFeeDetails(otherInfo, isHasNoVatItems);
                if (isCopy) {
                    giamgiaService.addAll(lstServiceDetail);
                }
                if (!lstServiceDetail.isEmpty()) {
                    lstTaxWrapper.add(new TaxWrapper(tax, lstServiceDetail, otherInfo));
                }
            }
        }

        // Delivery lines join the rate groups but are not added to giamgiaService.
        if (otherInfo.getDeliveryTaxRate() != null && otherInfo.getDeliveryTaxRate() >= 0.0) {
            boolean isExistDelivertyTaxRate = false;
            for (TaxWrapper taxWrapper : lstTaxWrapper) {
                Tax tax = taxWrapper.getTax();
                if (tax.getTaxRate() != null && tax.getTaxRate().equals(otherInfo.getDeliveryTaxRate())) {
                    List<SAInvoiceDetail> lstItems = taxWrapper.getSAInvoiceDetail();
                    List<SAInvoiceDetail> lstDeliveryDetail = buildDeliveryDetails(otherInfo);
                    if (!lstDeliveryDetail.isEmpty()) {
                        lstItems.addAll(lstDeliveryDetail);
                    }
                    isExistDelivertyTaxRate = true;
                    break;
                }
            }
            if (!isExistDelivertyTaxRate) {
                Tax tax = new Tax();
                tax.setTaxRate(otherInfo.getDeliveryTaxRate());
                List<SAInvoiceDetail> lstDelievryDetail = buildDeliveryDetails(otherInfo);
                if (!lstDelievryDetail.isEmpty()) {
                    lstTaxWrapper.add(new TaxWrapper(tax, lstDelievryDetail, otherInfo));
                }
            }
        }

        // Discount lines form a no-rate group with the fixed marker TaxID.
        if (discountDetails != null && !discountDetails.isEmpty()) {
            Tax tax = new Tax();
            tax.setTaxID("00000000-0000-0000-0000-000000000000");
            tax.setTaxRate(null);
            lstTaxWrapper.add(new TaxWrapper(tax, discountDetails, otherInfo));
        }

        // The all-lines group uses AppConstants.defaultGuid as its TaxID. Unlike
        // buildGroupedTaxWrappers, this result is returned unsorted, in the order built.
        if (giamgiaService != null && giamgiaService.size() > 0) {
            Tax tax = new Tax();
            tax.setTaxID(AppConstants.defaultGuid);
            tax.setTaxRate(null);
            lstTaxWrapper.add(new TaxWrapper(tax, giamgiaService, otherInfo));
        }
        return lstTaxWrapper;
    }

    /**
     * Every path other than a success with at least one parsed result ends in onSaveError,
     * including empty input and parse errors. A success passes on only the first result.
     */
    private static void handleNegativeInvoiceResponse(String raw, ISaveNegativeInvoiceCallback onCancelNegativeInvoice) {
        try {
            if (!MISACommon.isNullOrEmpty(raw)) {
                SaveInvoiceOutput result = GsonHelper.getGson().fromJson(raw, SaveInvoiceOutput.class);
                if (result != null) {
                    if (result.isSuccess() && !MISACommon.isNullOrEmpty(result.getData())) {
                        List<SAInvoiceResult> lstSaveInvoiceResults = GsonHelper.parseList(result.getData(),
                                SAInvoiceResult.class);
                        if (lstSaveInvoiceResults != null && lstSaveInvoiceResults.size() > 0) {
                            onCancelNegativeInvoice.onSaveNegativeInvoiceSuccess(lstSaveInvoiceResults.get(0));
                        } else {
                            onCancelNegativeInvoice.onSaveError();
                        }
                    } else {
                        onCancelNegativeInvoice.onSaveError();
                    }
                } else {
                    onCancelNegativeInvoice.onSaveError();
                }
            } else {
                onCancelNegativeInvoice.onSaveError();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
            onCancelNegativeInvoice.onSaveError();
        }
    }

    /**
     * Builds the delivery fee line of the tax table.
     */
    private static List<SAInvoiceDetail> buildDeliveryDetails(SAInvoice saInvoice) {
        List<SAInvoiceDetail> lstDetails = new ArrayList<>();
        SAInvoiceDetail detail = new SAInvoiceDetail();
        boolean isNegativeInvoiceAmount = saInvoice.isNegativeInvoiceAmount();
        // A delivery line exists only when several VAT rates apply and shipping is taxed, and the
        // fee is positive, or negative on a negative invoice. In every other case the list is
        // empty.
        if (MISACommon.dbOptionValues.isHasApplyManyVATRate() && MISACommon.dbOptionValues.isVATForShip()
                && (saInvoice.getDeliveryAmount() > 0.0
                || saInvoice.getDeliveryAmount() < 0.0 && isNegativeInvoiceAmount)) {
            // The fixed marker RefID and RefDetailID let sumTaxAndPreTax and
            // calculateTaxWrapperAmounts tell this line from item lines.
            detail.setRefID("00000000-0000-0000-0000-000000000000");
            detail.setRefDetailID("00000000-0000-0000-0000-000000000000");
            detail.setItemName(MyApplication.getAppContext().getString(R.string.provisional_title_delivery_money));
            // The absolute value is used for the tax-inclusive split; the sign is put back below
            // for negative invoices.
            double deliveryAmount = Math.abs(saInvoice.getDeliveryAmount());
            Double deliverTaxRate = saInvoice.getDeliveryTaxRate();
            // A null or negative delivery rate counts as 0.
            if (deliverTaxRate == null || Double.compare(deliverTaxRate.doubleValue(), 0.0) == -1) {
                deliverTaxRate = 0.0;
            }
            // Prices include VAT outside Vietnam, so tax is taken out of the fee: pre = fee / (1 +
            // rate / 100), tax = fee − pre. Example: 110 at 10% gives 100 and 10.
            if (saInvoice.isInventoryItemUnitPriceIncludedVAT()
                    && PermissionManager.getNationalType() != NationalLanguage2.VIETNAM) {
                double preTaxAmountWithFc = PreciseNumber.divide(deliveryAmount,
                        PreciseNumber.add(1.0, PreciseNumber.divide(deliverTaxRate, 100.0).getValue()).getValue()).getValue();
                double taxDelivery = PreciseNumber.subtract(deliveryAmount, preTaxAmountWithFc).getValue();
                // On a negative invoice both parts are forced negative, so the line reduces the
                // group totals.
                if (isNegativeInvoiceAmount) {
                    if (taxDelivery > 0.0) {
                        taxDelivery = PreciseNumber.multiply(taxDelivery, -1.0).getValue();
                    }
                    if (preTaxAmountWithFc > 0.0) {
                        preTaxAmountWithFc = PreciseNumber.multiply(preTaxAmountWithFc, -1.0).getValue();
                    }
                }
                detail.setPreTaxAmount(preTaxAmountWithFc);
                detail.setTaxAmount(taxDelivery);
            } else {
                // Otherwise tax is added on top using the signed fee, so a negative fee already
                // gives a negative tax. Example: fee 100 at 8% gives tax 8 and pre-tax 100.
                detail.setTaxAmount(PreciseNumber.multiply(saInvoice.getDeliveryAmount(), deliverTaxRate).dividedBy(100.0).getValue());
                detail.setPreTaxAmount(saInvoice.getDeliveryAmount());
            }
            lstDetails.add(detail);
        }
        return lstDetails;
    }

    /**
     * Builds the service fee line of the tax table.
     */
    private static List<SAInvoiceDetail> buildServiceDetails(SAInvoice saInvoice) {
        List<SAInvoiceDetail> lstDetails = new ArrayList<>();
        SAInvoiceDetail detail = new SAInvoiceDetail();
        boolean isNegativeInvoiceAmount = saInvoice.isNegativeInvoiceAmount();
        // Same conditions as the delivery line, except that no shipping-VAT option is required.
        if (MISACommon.dbOptionValues.isHasApplyManyVATRate()
                && (saInvoice.getServiceAmount() > 0.0
                || saInvoice.getServiceAmount() < 0.0 && isNegativeInvoiceAmount)) {
            detail.setRefID("00000000-0000-0000-0000-000000000000");
            detail.setRefDetailID("00000000-0000-0000-0000-000000000000");
            detail.setItemName(MyApplication.getAppContext().getString(R.string.provisional_title_serve_money));
            double servceAmount = Math.abs(saInvoice.getServiceAmount());
            Double serviceTaxRate = saInvoice.getServiceTaxRate();
            if (serviceTaxRate == null || Double.compare(serviceTaxRate.doubleValue(), 0.0) == -1) {
                serviceTaxRate = 0.0;
            }
            if (saInvoice.isInventoryItemUnitPriceIncludedVAT()
                    && PermissionManager.getNationalType() != NationalLanguage2.VIETNAM) {
                // The pre-tax part is rounded and the tax is the fee minus that rounded value, so
                // pre-tax plus tax equals the fee exactly. Example: 105 at 5% gives 100 and 5.
                double preTaxAmountTemp = MISACommon.roundAmount(PreciseNumber.divide(servceAmount,
                        PreciseNumber.add(1.0, PreciseNumber.divide(serviceTaxRate, 100.0).getValue()).getValue()).getValue());
                double taxAmount = PreciseNumber.subtract(servceAmount, preTaxAmountTemp).getValue();
                if (isNegativeInvoiceAmount) {
                    if (taxAmount > 0.0) {
                        taxAmount = PreciseNumber.multiply(taxAmount, -1.0).getValue();
                    }
                    if (preTaxAmountTemp > 0.0) {
                        preTaxAmountTemp = PreciseNumber.multiply(preTaxAmountTemp, -1.0).getValue();
                    }
                }
                detail.setPreTaxAmount(preTaxAmountTemp);
                detail.setTaxAmount(taxAmount);
            } else {
                // Tax on top is computed from the absolute fee, then tax and fee are both forced
                // negative on a negative invoice. Example: fee 50 at 10% gives 5, or −5 and −50.
                double tax = PreciseNumber.multiply(servceAmount, serviceTaxRate).dividedBy(100.0).getValue();
                if (isNegativeInvoiceAmount) {
                    if (tax > 0.0) {
                        tax = PreciseNumber.multiply(tax, -1.0).getValue();
                    }
                    if (servceAmount > 0.0) {
                        servceAmount = PreciseNumber.multiply(servceAmount, -1.0).getValue();
                    }
                }
                detail.setTaxAmount(tax);
                detail.setPreTaxAmount(servceAmount);
            }
            lstDetails.add(detail);
        }
        return lstDetails;
    }

    /**
     * Builds one service fee line per detail that carries a service amount.
     */
    private static List<SAInvoiceDetail> buildServiceDetailsPerItem(SAInvoice saInvoice, List<SAInvoiceDetail> lstItems) {
        List<SAInvoiceDetail> lstDetails = new ArrayList<>();
        // Per-item service lines are built only when several VAT rates apply; otherwise the list
        // is empty.
        if (MISACommon.dbOptionValues.isHasApplyManyVATRate()) {
            for (SAInvoiceDetail item : lstItems) {
                // Lines with a null or zero service amount get no service line.
                if (item.getServiceAmount() != null) {
                    double itemServiceAmount = item.getServiceAmount();
                    double taxServiceAmount = 0.0;
                    if (itemServiceAmount != 0.0) {
                        SAInvoiceDetail detail = new SAInvoiceDetail();
                        // A fixed RefID different from the invoice-level service line's, with the
                        // usual marker RefDetailID, so sumTaxAndPreTax still counts this line.
                        detail.setRefID("11111111-1111-1111-1111-111111111111");
                        detail.setRefDetailID("00000000-0000-0000-0000-000000000000");
                        detail.setItemName(item.getItemName());
                        detail.setInventoryItemCode(item.getInventoryItemCode());
                        detail.setAmountItemApplyServiceFee(item.getAmountItemApplyServiceFee());
                        detail.setServiceRate(item.getServiceRate());
                        detail.setServiceAmount(item.getServiceAmount());
                        detail.setTaxServiceAmount(item.getTaxServiceAmount());
                        // The line's tax is the item's service tax, and its rate is the item's
                        // rate, so it falls into the item's group.
                        detail.setTaxAmount(item.getTaxServiceAmount());
                        detail.setTaxRate(item.getTaxRate());
                        double serviceAmount;
                        if (detail.getServiceAmount() != null) {
                            serviceAmount = detail.getServiceAmount();
                        } else {
                            serviceAmount = 0.0;
                        }
                        if (detail.getTaxServiceAmount() != null) {
                            taxServiceAmount = detail.getTaxServiceAmount();
                        }
                        // Prices include VAT outside Vietnam, so pre-tax = fee − service tax;
                        // otherwise pre-tax is the whole fee. Example: fee 11 with service tax 1
                        // gives 10.
                        if (saInvoice.isInventoryItemUnitPriceIncludedVAT()
                                && PermissionManager.getNationalType() != NationalLanguage2.VIETNAM) {
                            detail.setPreTaxAmount(serviceAmount - taxServiceAmount);
                        } else {
                            detail.setPreTaxAmount(serviceAmount);
                        }
                        lstDetails.add(detail);
                    }
                }
            }
        }
        return lstDetails;
    }

    /**
     * Distributes the given service amount over the details in proportion to their amount.
     */
    public static void distributeServiceAmount(double serviceAmount, SAInvoice saInvoice, List<SAInvoiceDetail> lstDetails,
            Double discount) {
        if (saInvoice != null && lstDetails != null) {
            try {
                double discountAmount;
                if (discount != null) {
                    discountAmount = discount;
                } else {
                    discountAmount = 0.0;
                }
                boolean hasVAT = saInvoice.isInventoryItemUnitPriceAfterTax()
                        || saInvoice.isInventoryItemUnitPriceIncludedVAT();
                boolean isVietNam = PermissionManager.getNationalType() == NationalLanguage2.VIETNAM;
                // Fee per unit of base. Example: fee 85 over a base of 850 gives 0.1; a zero base
                // gives 0, so every line except the last gets no fee.
                double totalPreTaxAmount = getTotalAfterPromotion(saInvoice, discountAmount);
                double ratio = totalPreTaxAmount != 0.0 ? serviceAmount / totalPreTaxAmount : 0.0;
                List<SAInvoiceDetail> lstParentDetails = new ArrayList<>();
                // Only parent lines take a share; addition and promotion-by-dish lines are
                // skipped.
                for (SAInvoiceDetail saInvoiceDetail : lstDetails) {
                    if (!MISACommon.isNullOrEmpty(saInvoiceDetail.getInventoryItemAdditionID())
                            || saInvoiceDetail.getERefDetailType() == RefDetailType.PROMOTION_BY_DISH) {
                        continue;
                    }
                    lstParentDetails.add(saInvoiceDetail);
                }
                // Fills AmountItemApplyServiceFee on the parents before the loop reads it.
                allocatePromotionAmounts(saInvoice, lstDetails, discountAmount);
                double amountApplyServiceFee = 0.0;
                PreciseNumber totalServiceAmount = PreciseNumber.of(0.0);
                int count = lstParentDetails.size();
                int i = 0;
                while (i < count) {
                    SAInvoiceDetail detail = lstParentDetails.get(i);
                    // A null base leaves the value at 0, which is reset after each line, so one
                    // line's base never carries over to the next.
                    if (detail.getAmountItemApplyServiceFee() != null) {
                        amountApplyServiceFee = detail.getAmountItemApplyServiceFee();
                    }
                    // The last item takes the remainder so the total matches exactly
                    if (i >= count - 1 && count != 1) {
                        // Example: fee 85 at ratio 0.1 over bases 300, 250 and 300 gives 30 and
                        // 25, and the last line gets 85 − 55 = 30. With a single line the ratio
                        // formula is used instead.
                        detail.setServiceAmount(PreciseNumber.subtract(serviceAmount, totalServiceAmount.getValue()).getValue());
                    } else {
                        double serviceFee = MISACommon.roundAmount(PreciseNumber.multiply(ratio, amountApplyServiceFee)
                                .getValue());
                        detail.setServiceAmount(serviceFee);
                        totalServiceAmount.plus(serviceFee);
                    }
                    double vatRate;
                    if (detail.getTaxRate() != null) {
                        vatRate = detail.getTaxRate();
                    } else {
                        vatRate = 0.0;
                    }
                    double serviceAmountDetail;
                    if (detail.getServiceAmount() != null) {
                        serviceAmountDetail = detail.getServiceAmount();
                    } else {
                        serviceAmountDetail = 0.0;
                    }
                    // Service tax uses the same two formulas as applyServiceTaxPerDetail: taken
                    // out of the fee when prices include tax outside Vietnam, added on top
                    // otherwise.
                    if (hasVAT && !isVietNam) {
                        detail.setTaxServiceAmount(PreciseNumber.subtract(serviceAmountDetail,
                                PreciseNumber.divide(serviceAmountDetail,
                                        PreciseNumber.add(1.0, PreciseNumber.divide(vatRate, 100.0).getValue()).getValue())
                                        .getValue()).getValue());
                    } else {
                        detail.setTaxServiceAmount(PreciseNumber.multiply(serviceAmountDetail, vatRate)
                                .dividedBy(100.0).getValue());
                    }
                    i++;
                    amountApplyServiceFee = 0.0;
                }
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }
    }

    /**
     * Builds the service fee line of the tax table, splitting PWD and student shares when there are PWD guests.
     */
    private static List<SAInvoiceDetail> buildServiceFeeDetails(SAInvoice saInvoice, boolean isHasNoVatItems) {
        List<SAInvoiceDetail> lstDetails = new ArrayList<>();
        SAInvoiceDetail detail = new SAInvoiceDetail();
        boolean isNegativeInvoiceAmount = saInvoice.isNegativeInvoiceAmount();
        // isCopy is true when the invoice has both guests and PWD guests, and it selects the split
        // computation below.
        boolean isCopy = saInvoice.getNumberOfPeople() > 0 && saInvoice.getNumberOfPWD() > 0;
        // Same presence rule as buildServiceDetails: a positive fee, or a negative one on a
        // negative invoice.
        if (MISACommon.dbOptionValues.isHasApplyManyVATRate()
                && (saInvoice.getServiceAmount() > 0.0
                || saInvoice.getServiceAmount() < 0.0 && isNegativeInvoiceAmount)) {
            detail.setRefID("00000000-0000-0000-0000-000000000000");
            detail.setRefDetailID("00000000-0000-0000-0000-000000000000");
            detail.setItemName(MyApplication.getAppContext().getString(R.string.provisional_title_serve_money));
            double servceAmount = Math.abs(saInvoice.getServiceAmount());
            Double serviceTaxRate = saInvoice.getServiceTaxRate();
            // Factor 1 + rate / 100, with a null or negative rate counting as 0. Example: 12%
            // gives 1.12.
            double vatRateFactor = PreciseNumber.add(1.0, PreciseNumber.divide(serviceTaxRate == null
                    || Double.compare(serviceTaxRate.doubleValue(), 0.0) == -1 ? 0.0 : serviceTaxRate, 100.0)
                    .getValue()).getValue();
            if (isCopy) {
                // The fee is split into PWD, student and other shares by the invoice's
                // percentages. Example: fee 112 with PWD 25% and student 25% gives 28, 28 and 56.
                if (isHasNoVatItems) {
                    double percentOfPWDAfterPromotionInvoice = saInvoice.getPercentOfPWDAfterPromotionInvoice();
                    double percentOfStudentAfterPromotionInvoice = saInvoice.getPercentOfStudentAfterPromotionInvoice();
                    double pwdServiceAmount = MISACommon.roundAmount(PreciseNumber.multiply(servceAmount,
                            percentOfPWDAfterPromotionInvoice).dividedBy(100.0).getValue());
                    double studentServiceAmount = MISACommon.roundAmount(PreciseNumber.multiply(servceAmount,
                            percentOfStudentAfterPromotionInvoice).dividedBy(100.0).getValue());
                    double otherServiceAmount = MISACommon.roundAmount(PreciseNumber.subtract(servceAmount,
                            pwdServiceAmount).minus(studentServiceAmount).getValue());
                    // The student and other shares include VAT and are split with the factor: 28 /
                    // 1.12 gives 25 with tax 3, and 56 gives 50 with tax 6.
                    double studentPreTaxAmount = MISACommon.roundAmount(PreciseNumber.divide(studentServiceAmount,
                            vatRateFactor).getValue());
                    double studentTaxAmount = MISACommon.roundAmount(PreciseNumber.subtract(studentServiceAmount,
                            studentPreTaxAmount).getValue());
                    double otherPreTaxAmount = MISACommon.roundAmount(PreciseNumber.divide(otherServiceAmount,
                            vatRateFactor).getValue());
                    double taxAmount = PreciseNumber.add(studentTaxAmount,
                            MISACommon.roundAmount(PreciseNumber.subtract(otherServiceAmount, otherPreTaxAmount).getValue()))
                            .getValue();
                    // The PWD share counts entirely as pre-tax, so in the example pre-tax = 28 +
                    // 25 + 50 = 103 and tax = 3 + 6 = 9.
                    double preTaxAmount = PreciseNumber.add(pwdServiceAmount, studentPreTaxAmount)
                            .plus(otherPreTaxAmount).getValue();
                    // On a negative invoice the tax, pre-tax and PWD amounts are forced negative.
                    if (isNegativeInvoiceAmount) {
                        if (taxAmount > 0.0) {
                            taxAmount = PreciseNumber.multiply(taxAmount, -1.0).getValue();
                        }
                        if (preTaxAmount > 0.0) {
                            preTaxAmount = PreciseNumber.multiply(preTaxAmount, -1.0).getValue();
                        }
                        if (pwdServiceAmount > 0.0) {
                            pwdServiceAmount = PreciseNumber.multiply(pwdServiceAmount, -1.0).getValue();
                        }
                    }
                    // The split is stored on the invoice so that later calls with isHasNoVatItems
                    // false can reuse it in the branch below.
                    saInvoice.setPreTaxServiceAmount(MISACommon.roundAmount(preTaxAmount));
                    saInvoice.setServiceAmountOfPWD(MISACommon.roundAmount(pwdServiceAmount));
                    detail.setPreTaxAmount(MISACommon.roundAmount(preTaxAmount));
                    detail.setTaxAmount(MISACommon.roundAmount(taxAmount));
                    detail.setPreTaxAmountOfPWD(MISACommon.roundAmount(pwdServiceAmount));
                } else {
                    // Reuses the stored split: pre-tax from PreTaxServiceAmount and tax = service
                    // amount − that pre-tax, using the signed amount.
                    detail.setPreTaxAmount(MISACommon.roundAmount(saInvoice.getPreTaxServiceAmount()));
                    detail.setTaxAmount(MISACommon.roundAmount(PreciseNumber.subtract(saInvoice.getServiceAmount(),
                            saInvoice.getPreTaxServiceAmount()).getValue()));
                    detail.setPreTaxAmountOfPWD(MISACommon.roundAmount(saInvoice.getServiceAmountOfPWD()));
                }
            } else {
                // Without PWD guests the fee is always treated as VAT-inclusive here, whatever the
                // country or price settings. Example: 112 at 12% gives 100 and 12.
                double preTaxAmountTemp = PreciseNumber.divide(servceAmount, vatRateFactor).getValue();
                double vatAmount = PreciseNumber.subtract(servceAmount, preTaxAmountTemp).getValue();
                if (isNegativeInvoiceAmount) {
                    if (vatAmount > 0.0) {
                        vatAmount = PreciseNumber.multiply(vatAmount, -1.0).getValue();
                    }
                    if (preTaxAmountTemp > 0.0) {
                        preTaxAmountTemp = PreciseNumber.multiply(preTaxAmountTemp, -1.0).getValue();
                    }
                }
                detail.setPreTaxAmount(MISACommon.roundAmount(preTaxAmountTemp));
                detail.setTaxAmount(MISACommon.roundAmount(vatAmount));
                detail.setPreTaxAmountOfPWD(MISACommon.roundAmount(0.0));
            }
            lstDetails.add(detail);
        }
        return lstDetails;
    }

    public static void calculateInvoiceAmounts(SAInvoice invoice,
                                               List<SAInvoiceDetail> detailList,
                                               List<TaxWrapper> tax,
                                               boolean isCalcVat,
                                               boolean isCalcCoupon) {
        // isCalcCoupon arrives as the multi-tax flag and the coupon flag is always false, so this
        // entry point never recomputes the service fee.
        calculateInvoiceTotals(invoice, detailList, tax, isCalcVat, false, isCalcCoupon);
    }

    public static boolean isVATApplicable(int orderType) {
        try {
            // A globally disabled permission turns VAT off before any option is read.
            if (PermissionManager.getInstance().isAlwaysDisabled()) {
                return false;
            }
            if (MISACommon.dbOptionValues.isHasVATRate()) {
                // In Vietnam, delivery and bring-home orders follow their own VAT switches; every
                // other case with VAT on returns true. An exception returns false.
                if (PermissionManager.getNationalType() == NationalLanguage2.VIETNAM) {
                    if (orderType == OrderType.DELIVERY.getValue()) {
                        return MISACommon.dbOptionValues.isVATForDelivery();
                    }
                    if (orderType == OrderType.BRING_HOME.getValue()) {
                        return MISACommon.dbOptionValues.isVATForTakeAway();
                    }
                }
                return true;
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return false;
    }

    /**
     * Recalculates the amounts, promotion, service fee, VAT and remaining amount of the invoice.
     */
    public static void calculateInvoiceTotals(SAInvoice invoice,
                                              List<SAInvoiceDetail> detailList,
                                              List<TaxWrapper> tax,
                                              boolean isCalcVat,
                                              boolean isCoupon,
                                              boolean isCalculateMulTax) {
        if (invoice != null && detailList != null) {
            PreciseNumber sumPromotionItems = PreciseNumber.of(0.0);
            PreciseNumber amount = PreciseNumber.of(0.0);
            if (!detailList.isEmpty()) {
                // Promotion-by-dish lines are summed apart; every other line, including express
                // cash and additions, goes into the amount. Example: 500 and 300 with a promotion
                // line of 50 give Amount 800, item promotions 50 and TotalItemAmount 750.
                for (SAInvoiceDetail detail : detailList) {
                    if (detail.getERefDetailType() == RefDetailType.PROMOTION_BY_DISH) {
                        sumPromotionItems.plus(detail.getAmount());
                        continue;
                    }
                    amount.plus(detail.getAmount());
                }
            }
            double promotionItemsAmount = MISACommon.roundAmount(sumPromotionItems.getValue());
            double sumAmount = MISACommon.roundAmount(amount.getValue());
            invoice.setAmount(sumAmount);
            invoice.setPromotionItemsAmount(promotionItemsAmount);
            double totalItemAmount = MISACommon.roundAmount(PreciseNumber.subtract(sumAmount, promotionItemsAmount)
                    .getValue());
            invoice.setTotalItemAmount(totalItemAmount);
            // A percentage promotion is recomputed from the rate, for example 10% of 750 gives 75;
            // with rate 0 a fixed promotion amount already on the invoice is kept.
            if (invoice.getPromotionRate() > 0.0) {
                invoice.setPromotionAmount(MISACommon.roundAmount(PreciseNumber.multiply(totalItemAmount,
                        invoice.getPromotionRate()).dividedBy(100.0).getValue()));
            }
            // The promotion never exceeds the total item amount
            double appliedPromotionAmount = invoice.getPromotionAmount();
            // Example: a promotion of 900 on a total of 750 is cut to 750.
            if (appliedPromotionAmount > totalItemAmount) {
                invoice.setPromotionAmount(totalItemAmount);
                appliedPromotionAmount = totalItemAmount;
            }
            // DiscountAmount holds all promotions together: invoice promotion, item promotions and
            // other promotions. Example: 75 + 50 + 0 gives 125.
            double totalPromotionAmount = MISACommon.roundAmount(PreciseNumber.add(appliedPromotionAmount,
                    invoice.getPromotionItemsAmount()).plus(invoice.getOtherPromotionAmount()).getValue());
            invoice.setDiscountAmount(totalPromotionAmount);
            // For dine-in, the fee is recomputed only with the coupon flag and either no fee yet
            // or a multi-tax recalculation. For every other order type the fee is cleared on the
            // invoice and the lines.
            if (invoice.getEOrderType() == OrderType.AT_RESTAURANT) {
                if ((invoice.getServiceAmount() == 0.0 || isCalculateMulTax) && isCoupon) {
                    applyServiceAmount(invoice, detailList, null);
                }
            } else {
                clearServiceAmounts(invoice, detailList);
            }
            // Read after the possible recompute, so the sale amount uses the current fee.
            double serviceAmount = invoice.getServiceAmount();
            double deliveryAmount = invoice.getDeliveryAmount();
            double vatAmount = invoice.getVATAmount();
            // VAT is recomputed only when it is still zero or a multi-tax recalculation is asked
            // for. With isCalcVat false the stored value is written back unchanged.
            if (vatAmount == 0.0 || isCalculateMulTax) {
                if (isCalcVat) {
                    // With several VAT rates the invoice rate is set to 0 and VAT comes from the
                    // rate groups. The multi-tax flag becomes calculateVatTotal's coupon flag,
                    // which decides whether line taxes are recomputed.
                    if (PermissionManager.getInstance().isApplyManyVATRateForInventory()
                            && MISACommon.dbOptionValues.isHasApplyManyVATRate()) {
                        invoice.setVATRate(0.0);
                        vatAmount = calculateVatTotal(buildGroupedTaxWrappers(invoice, filterDetailsWithTaxRate(detailList),
                                getUntaxedPromotionDetails(detailList)), invoice, detailList, isCalculateMulTax);
                    } else {
                        // Single rate: the base is the item total less the invoice promotion; item
                        // promotions are already out of TotalItemAmount, and other promotions are
                        // not subtracted.
                        invoice.setVATRate(MISACommon.dbOptionValues.getVATRate());
                        double totalAmountForVAT = MISACommon.roundAmount(PreciseNumber.subtract(
                                invoice.getTotalItemAmount(), invoice.getPromotionAmount()).getValue());
                        if (PermissionManager.getInstance().isCalcTaxForService()) {
                            totalAmountForVAT = MISACommon.roundAmount(PreciseNumber.add(totalAmountForVAT,
                                    invoice.getServiceAmount()).getValue());
                        }
                        double vatForDelivery;
                        // Taxed shipping either gets its own tax at the option rate, when per-item
                        // rates are allowed but the stored option for several rates is off, or is
                        // added to the base.
                        if (MISACommon.dbOptionValues.isVATForShip()) {
                            if (PermissionManager.getInstance().isApplyManyVATRateForInventory()
                                    && !MISACommon.dbOptionValues.isHasApplyManyVATRate()) {
                                double vatRate = MISACommon.dbOptionValues.getVATRate();
                                invoice.setDeliveryTaxRate(MISACommon.dbOptionValues.getVATRate());
                                vatForDelivery = PreciseNumber.multiply(invoice.getDeliveryAmount(), vatRate)
                                        .dividedBy(100.0).getValue();
                            } else {
                                totalAmountForVAT = MISACommon.roundAmount(PreciseNumber.add(totalAmountForVAT,
                                        invoice.getDeliveryAmount()).getValue());
                                vatForDelivery = 0.0;
                            }
                        } else {
                            vatForDelivery = 0.0;
                        }
                        // Example: base 675 with delivery 25 added gives 700 at 10%, so VAT 70.
                        vatAmount = PreciseNumber.add(MISACommon.roundAmount(PreciseNumber.multiply(totalAmountForVAT,
                                MISACommon.dbOptionValues.getVATRate()).dividedBy(100.0).getValue()), vatForDelivery).getValue();
                    }
                }
                invoice.setVATAmount(vatAmount);
            }
            // Without VAT the PLT amount is used as the tax of the sale amount
            double plt = invoice.getPLTAmount();
            // A Cambodian PLT amount stands in for tax only when VAT is exactly zero; otherwise
            // VAT is used.
            PreciseNumber taxForSale = vatAmount == 0.0 && plt > 0.0
                    ? PreciseNumber.of(plt) : PreciseNumber.of(vatAmount);
            // Sale amount = amount + service + tax + delivery. Example: 800 + 0 + 70 + 25 gives
            // 895.
            double saleAmount = MISACommon.roundAmount(PreciseNumber.add(sumAmount, serviceAmount)
                    .plus(taxForSale.getValue()).plus(deliveryAmount).getValue());
            invoice.setSaleAmount(saleAmount);
            // Example: 895 − 125 gives a total of 770.
            double totalAmount = MISACommon.roundAmount(PreciseNumber.subtract(saleAmount, totalPromotionAmount).getValue());
            invoice.setTotalAmount(totalAmount);
            double totalAfterVoucher = PreciseNumber.subtract(totalAmount, invoice.getTotalVoucherAmount()).getValue();
            double remainAmount = 0.0;
            // Vouchers are taken off first and the result cannot go below 0; the deposit is taken
            // off after that.
            double totalPay = PreciseNumber.subtract(Math.max(totalAfterVoucher, 0.0), invoice.getDepositAmount()).getValue();
            double returnAmount;
            // An overpaid deposit becomes a return amount. Example: total 770, deposit 800 gives
            // return 30 and remaining 0.
            if (totalPay < 0.0) {
                returnAmount = -totalPay;
            } else {
                returnAmount = 0.0;
                remainAmount = totalPay;
            }
            invoice.setRemainAmount(remainAmount);
            invoice.setReturnAmount(returnAmount);
        }
    }

    /**
     * Same decision as isVATApplicable, but driven by the option for VAT on request.
     */
    public static boolean isVATRequiredApplicable(int orderType) {
        try {
            if (PermissionManager.getInstance().isAlwaysDisabled()) {
                return false;
            }
            if (MISACommon.dbOptionValues.isHasVATRateWhenRequire()) {
                if (PermissionManager.getNationalType() == NationalLanguage2.VIETNAM) {
                    if (orderType == OrderType.DELIVERY.getValue()) {
                        return MISACommon.dbOptionValues.isVATForDelivery();
                    }
                    if (orderType == OrderType.BRING_HOME.getValue()) {
                        return MISACommon.dbOptionValues.isVATForTakeAway();
                    }
                }
                return true;
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return false;
    }

    /**
     * Allocates the promotions over the details and calculates their PLT amounts (Cambodia only).
     */
    public static double applyCambodiaPromotion(SAInvoice saInvoice, List<SAInvoiceDetail> lstDetails,
            double invoiceDiscount) {
        // Outside Cambodia the method returns 0 and changes nothing.
        if (PermissionManager.getNationalType() != NationalLanguage2.CAMBODIA) {
            return 0.0;
        }
        List<SAInvoiceDetail> lstParent = new ArrayList<>();
        List<SAInvoiceDetail> lstChild = new ArrayList<>();
        // Addition lines are removed from the caller's list and kept only in lstChild. Later
        // lookups in lstDetails, such as findPromotionDetailIndex and sumNonPromotionAmount,
        // therefore see the list without them.
        Iterator<SAInvoiceDetail> iterator = lstDetails.iterator();
        while (iterator.hasNext()) {
            SAInvoiceDetail saInvoiceDetail = iterator.next();
            if (!MISACommon.isNullOrEmpty(saInvoiceDetail.getInventoryItemAdditionID())) {
                lstChild.add(saInvoiceDetail);
                iterator.remove();
                continue;
            }
            lstParent.add(saInvoiceDetail);
        }
        if (!lstParent.isEmpty()) {
            // Parents are handled in sort order, so the last one in sort order takes the
            // remainders.
            Collections.sort(lstParent, (o, o2) -> compareSortOrderForCambodia(o, o2));
        }
        double otherPromotionAmount = saInvoice.getOtherPromotionAmount();
        double promotionAmount = saInvoice.getPromotionAmount();
        if (!lstParent.isEmpty()) {
            boolean isPriceCoerceWhenPromotion = saInvoice.isApplyForNoPromotion();
            PreciseNumber totalPromotion = PreciseNumber.of(0.0);
            PreciseNumber totalInvoiceDiscount = PreciseNumber.of(0.0);
            PreciseNumber totalPreTaxBeforePromotion = PreciseNumber.of(0.0);
            PreciseNumber totalPLTAmount = PreciseNumber.of(0.0);
            PreciseNumber totalVATPLTAmount = PreciseNumber.of(0.0);
            int count = lstParent.size();
            for (int i = 0; i < count; i++) {
                SAInvoiceDetail invoiceDetail = lstParent.get(i);
                // Promotion-by-dish lines stay in lstParent but are skipped, although they still
                // count in the index used to find the last line.
                if (invoiceDetail.getERefDetailType() != RefDetailType.PROMOTION_BY_DISH) {
                    PreciseNumber allocation = PreciseNumber.of(0.0);
                    double outwardAmount = allocatePromotionToChildren(invoiceDetail, lstChild);
                    // The rate here is 0, so the factor is 1 and the pre-tax amount before
                    // promotion is the rounded amount of the parent plus its additions.
                    double vatRateFactor = PreciseNumber.add(1.0, PreciseNumber.divide(0.0, 100.0).getValue()).getValue();
                    double preTaxAmountBeforePromotion = MISACommon.roundAmount(PreciseNumber.divide(outwardAmount,
                            vatRateFactor).getValue());
                    if (PermissionManager.getNationalType() == NationalLanguage2.CAMBODIA) {
                        // PLT base = pre-tax / (1 + PLT rate × 0.2 / 100). Example: PLT rate 10
                        // gives a factor of 1.02, so 102 gives 100.
                        totalPreTaxBeforePromotion.plus(MISACommon.roundAmount(PreciseNumber.of(preTaxAmountBeforePromotion)
                                .dividedBy(PreciseNumber.of(invoiceDetail.getPLTTaxRate()).times(0.2).dividedBy(100.0)
                                        .plus(1.0).getValue()).getValue()));
                    } else {
                        totalPreTaxBeforePromotion.plus(preTaxAmountBeforePromotion);
                    }
                    int promotionIndex = findPromotionDetailIndex(invoiceDetail, lstDetails);
                    SAInvoiceDetail promotionDetail = promotionIndex == -1 ? null : lstDetails.get(promotionIndex);
                    double promotionByItem = promotionDetail == null ? 0.0
                            : MISACommon.roundAmount(promotionDetail.getAmount());
                    double amountAfterItemPromotion = PreciseNumber.subtract(outwardAmount, promotionByItem).getValue();
                    double preTaxPromotionByItem = MISACommon.roundAmount(PreciseNumber.divide(promotionByItem,
                            vatRateFactor).getValue());
                    // The invoice promotion to spread is the other promotion plus the invoice
                    // promotion.
                    double invoicePromotion = PreciseNumber.add(otherPromotionAmount, promotionAmount).getValue();
                    allocation.plus(PreciseNumber.subtract(promotionByItem, preTaxPromotionByItem).getValue());
                    double promotionRate;
                    // When promotions are not combined, the rate is taken over the lines without a
                    // promotion by dish; otherwise over the invoiceDiscount argument. A zero
                    // denominator gives rate 0.
                    if (isPriceCoerceWhenPromotion) {
                        double sumParentNotPromotion = sumNonPromotionAmount(lstDetails);
                        promotionRate = sumParentNotPromotion > 0.0
                                ? PreciseNumber.divide(invoicePromotion, sumParentNotPromotion).getValue() : 0.0;
                    } else if (invoiceDiscount > 0.0) {
                        promotionRate = PreciseNumber.divide(invoicePromotion, invoiceDiscount).getValue();
                    } else {
                        promotionRate = 0.0;
                    }
                    double itemPromotion;
                    // A promoted line gets no invoice share when promotions are not combined. The
                    // last line takes the remainder, and other lines get (amount − item promotion)
                    // × rate. Example: 30 spread at 0.1 over 100 and 200 gives 10, then 20.
                    if (isPriceCoerceWhenPromotion && promotionIndex >= 0) {
                        itemPromotion = 0.0;
                    } else if (i >= count - 1 && count != 1) {
                        itemPromotion = MISACommon.roundAmount(PreciseNumber.subtract(invoicePromotion,
                                totalPromotion.getValue()).getValue());
                    } else {
                        itemPromotion = MISACommon.roundAmount(PreciseNumber.multiply(PreciseNumber.add(outwardAmount, 0.0)
                                .minus(promotionByItem).getValue(), promotionRate).getValue());
                        totalPromotion.plus(itemPromotion);
                    }
                    double discountRate;
                    // The numerator of the discount rate is 0, so every line's invoice discount
                    // comes out as 0.
                    if (invoiceDiscount > promotionAmount) {
                        discountRate = PreciseNumber.divide(0.0,
                                PreciseNumber.subtract(invoiceDiscount, promotionAmount).getValue()).getValue();
                    } else {
                        discountRate = 0.0;
                    }
                    double itemDiscount;
                    if (i >= count - 1 && count != 1) {
                        itemDiscount = MISACommon.roundAmount(PreciseNumber.subtract(0.0, totalInvoiceDiscount.getValue())
                                .getValue());
                    } else {
                        itemDiscount = MISACommon.roundAmount(PreciseNumber.multiply(PreciseNumber.add(outwardAmount, 0.0)
                                .minus(promotionByItem).minus(itemPromotion).getValue(), discountRate).getValue());
                        totalInvoiceDiscount.plus(itemDiscount);
                    }
                    // The allocation adds up the gross-minus-pre-tax part of the item promotion
                    // and of the invoice share, so it records how much promotion reduced the tax.
                    double itemTotalPromotion = PreciseNumber.add(itemPromotion, itemDiscount).getValue();
                    double itemAmountAfterPromotion = PreciseNumber.subtract(amountAfterItemPromotion, itemTotalPromotion)
                            .getValue();
                    double preTaxItemTotalPromotion = MISACommon.roundAmount(PreciseNumber.divide(itemTotalPromotion,
                            vatRateFactor).getValue());
                    allocation.plus(PreciseNumber.subtract(itemTotalPromotion, preTaxItemTotalPromotion).getValue());
                    // Pre-tax = pre-tax before promotion − pre-tax item promotion − pre-tax
                    // invoice share, and tax = amount after promotion − pre-tax. With factor 1 the
                    // tax holds only rounding differences.
                    double preTaxAmount = PreciseNumber.subtract(preTaxAmountBeforePromotion, preTaxPromotionByItem)
                            .minus(preTaxItemTotalPromotion).getValue();
                    double taxAmount = PreciseNumber.subtract(itemAmountAfterPromotion, preTaxAmount).getValue();
                    if (PermissionManager.getNationalType() == NationalLanguage2.CAMBODIA) {
                        // Example: pre-tax 102 at PLT rate 10 gives base 100 and PLT = 100 × 0.2 ×
                        // 10 / 100 = 2. The stored pre-tax is base + PLT = 102, and VAT on PLT is
                        // multiplied by 0 here.
                        double pltBaseAmount = MISACommon.roundAmount(PreciseNumber.of(preTaxAmount)
                                .dividedBy(PreciseNumber.of(invoiceDetail.getPLTTaxRate()).times(0.2).dividedBy(100.0)
                                        .plus(1.0).getValue()).getValue());
                        double pltAmount = MISACommon.roundAmount(PreciseNumber.of(pltBaseAmount).times(0.2)
                                .times(invoiceDetail.getPLTTaxRate()).dividedBy(100.0).getValue());
                        double vatPLTAmount = MISACommon.roundAmount(PreciseNumber.of(pltAmount).times(0.0)
                                .dividedBy(100.0).getValue());
                        invoiceDetail.setPLTAmount(pltAmount);
                        totalPLTAmount.plus(pltAmount);
                        invoiceDetail.setVATPLTAmount(vatPLTAmount);
                        totalVATPLTAmount.plus(vatPLTAmount);
                        invoiceDetail.setPreTaxAmount(PreciseNumber.add(pltBaseAmount, pltAmount).getValue());
                        invoiceDetail.setTaxAmount(taxAmount);
                    } else {
                        invoiceDetail.setPreTaxAmount(preTaxAmount);
                        invoiceDetail.setTaxAmount(taxAmount);
                    }
                    invoiceDetail.setAllocationAmountForTax(allocation.getValue());
                    invoiceDetail.setPreTaxAmountBeforePromotion(preTaxAmountBeforePromotion);
                }
            }
            // The invoice Amount is replaced with the sum of PLT bases before promotion, and the
            // PLT totals are stored on the invoice.
            saInvoice.setAmount(totalPreTaxBeforePromotion.getValue());
            saInvoice.setPLTAmountInfo(totalPLTAmount.getValue(), totalVATPLTAmount.getValue());
        }
        // The return value is always 0; the results are written onto the invoice and its lines.
        return 0.0;
    }

    public static boolean isOffPromotionCode(String promotionCode) {
        // True when the code contains "_OFF" anywhere and the permission allows it. Example:
        // "SUMMER_OFF" gives true, and null or empty gives false.
        return !MISACommon.isNullOrEmpty(promotionCode) && promotionCode.lastIndexOf("_OFF") != -1
                && PermissionManager.getInstance().isDefaultAllowed();
    }

    /**
     * Allocates the promotions over the details of each tax group and returns the total VAT.
     */
    public static double calculateTaxWrapperAmounts(List<TaxWrapper> saInvoiceTaxWrapper,
                                                    SAInvoice saInvoice,
                                                    List<SAInvoiceDetail> detailList,
                                                    double invoiceDiscount,
                                                    boolean isCoupon) {
        // Without groups, a coupon call falls back to the Cambodia allocation, which returns 0;
        // otherwise the result is 0.
        if (saInvoiceTaxWrapper == null) {
            if (isCoupon) {
                return applyCambodiaPromotion(saInvoice, detailList, invoiceDiscount);
            }
            return 0.0;
        }
        PreciseNumber tolalTax = PreciseNumber.of(0.0);
        List<SAInvoiceDetail> lstParentDetail = new ArrayList<>();
        List<SAInvoiceDetail> lstAdditionDetail = new ArrayList<>();
        for (TaxWrapper taxWrapper : saInvoiceTaxWrapper) {
            Tax tax = taxWrapper.getTax();
            if (tax != null) {
                List<SAInvoiceDetail> lstInvoiceDetails = taxWrapper.getSAInvoiceDetail();
                // The group's rate equals the service or the delivery rate.
                boolean isServiceOrDeliveryTax = tax.getTaxRate() != null
                        && (saInvoice.getServiceTaxRate() != null && Double.compare(tax.getTaxRate().doubleValue(),
                        saInvoice.getServiceTaxRate().doubleValue()) == 0
                        || saInvoice.getDeliveryTaxRate() != null && Double.compare(tax.getTaxRate().doubleValue(),
                        saInvoice.getDeliveryTaxRate().doubleValue()) == 0);
                // The group has no valid rate while the service or the delivery rate also has
                // none.
                boolean isNoTax = (tax.getTaxRate() == null || Double.compare(tax.getTaxRate().doubleValue(), 0.0) == -1)
                        && (saInvoice.getServiceTaxRate() == null
                        || Double.compare(saInvoice.getServiceTaxRate().doubleValue(), 0.0) == -1
                        || saInvoice.getDeliveryTaxRate() == null
                        || Double.compare(saInvoice.getDeliveryTaxRate().doubleValue(), 0.0) == -1);
                // Plain item groups, when service tax is not per item: addition lines are removed
                // from the group's own list into lstAdditionDetail, and the parents are gathered
                // for allocation.
                if (!isServiceOrDeliveryTax && !isNoTax && !saInvoice.isTaxForServiceEachInventoryItem()) {
                    List<SAInvoiceDetail> lstTempDetailParent = new ArrayList<>();
                    Iterator<SAInvoiceDetail> iterator = lstInvoiceDetails.iterator();
                    while (iterator.hasNext()) {
                        SAInvoiceDetail detail = iterator.next();
                        if (!MISACommon.isNullOrEmpty(detail.getInventoryItemAdditionID())) {
                            lstAdditionDetail.add(detail);
                            iterator.remove();
                            continue;
                        }
                        lstTempDetailParent.add(detail);
                    }
                    lstParentDetail.addAll(lstTempDetailParent);
                } else {
                    // Service, delivery and untaxed groups, or any group when service tax is per
                    // item: totals start from the marker lines. Those lines stay in the group,
                    // while additions are removed and item parents are gathered.
                    Pair<Double, Double> preTaxAndTax = sumTaxAndPreTax(lstInvoiceDetails);
                    taxWrapper.setTotalPreVATAmount(preTaxAndTax.first);
                    taxWrapper.setTotalVATAmount(preTaxAndTax.second);
                    List<SAInvoiceDetail> lstTempDetailParent = new ArrayList<>();
                    Iterator<SAInvoiceDetail> iterator = lstInvoiceDetails.iterator();
                    while (iterator.hasNext()) {
                        SAInvoiceDetail detail = iterator.next();
                        if (TextUtils.equals(detail.getRefDetailID(), "00000000-0000-0000-0000-000000000000")) {
                            continue;
                        }
                        if (!MISACommon.isNullOrEmpty(detail.getInventoryItemAdditionID())) {
                            lstAdditionDetail.add(detail);
                            iterator.remove();
                            continue;
                        }
                        lstTempDetailParent.add(detail);
                    }
                    lstParentDetail.addAll(lstTempDetailParent);
                }
            }
        }
        if (!lstParentDetail.isEmpty()) {
            // Parents are sorted by sort order so that the last one takes the rounding remainder.
            Collections.sort(lstParentDetail, (o, o2) -> compareSortOrderForTaxGroup(o, o2));
        }
        // Uses the same allocation as applyCambodiaPromotion, but with each line's own tax rate,
        // and with promotions looked up in the full detailList. Example: 110 at 10% gives pre-tax
        // 100; an item promotion of 11 has pre-tax 10 and an invoice share of 22 has pre-tax 20,
        // so pre-tax is 70, the amount after is 77 and the tax is 7.
        if (isCoupon) {
            double otherPromotionAmount = saInvoice.getOtherPromotionAmount();
            double promotionAmount = saInvoice.getPromotionAmount();
            if (!lstParentDetail.isEmpty()) {
                boolean isPriceCoerceWhenPromotion = saInvoice.isApplyForNoPromotion();
                PreciseNumber totalPromotion = PreciseNumber.of(0.0);
                PreciseNumber totalInvoiceDiscount = PreciseNumber.of(0.0);
                PreciseNumber totalPreTaxBeforePromotion = PreciseNumber.of(0.0);
                PreciseNumber totalPLTAmount = PreciseNumber.of(0.0);
                PreciseNumber totalVATPLTAmount = PreciseNumber.of(0.0);
                int count = lstParentDetail.size();
                for (int i = 0; i < count; i++) {
                    SAInvoiceDetail invoiceDetail = lstParentDetail.get(i);
                    if (invoiceDetail.getERefDetailType() != RefDetailType.PROMOTION_BY_DISH) {
                        PreciseNumber allocation = PreciseNumber.of(0.0);
                        double outwardAmount = allocatePromotionToChildren(invoiceDetail, lstAdditionDetail);
                        double taxRate;
                        // A null rate counts as 0, giving factor 1.
                        if (invoiceDetail.getTaxRate() == null) {
                            taxRate = 0.0;
                        } else {
                            taxRate = invoiceDetail.getTaxRate();
                        }
                        double vatRateFactor = PreciseNumber.add(1.0, PreciseNumber.divide(taxRate, 100.0).getValue())
                                .getValue();
                        double preTaxAmountBeforePromotion = MISACommon.roundAmount(PreciseNumber.divide(outwardAmount,
                                vatRateFactor).getValue());
                        if (PermissionManager.getNationalType() == NationalLanguage2.CAMBODIA) {
                            totalPreTaxBeforePromotion.plus(MISACommon.roundAmount(PreciseNumber
                                    .of(preTaxAmountBeforePromotion)
                                    .dividedBy(PreciseNumber.of(invoiceDetail.getPLTTaxRate()).times(0.2).dividedBy(100.0)
                                            .plus(1.0).getValue()).getValue()));
                        } else {
                            totalPreTaxBeforePromotion.plus(preTaxAmountBeforePromotion);
                        }
                        int promotionIndex = findPromotionDetailIndex(invoiceDetail, detailList);
                        SAInvoiceDetail promotionDetail = promotionIndex == -1 ? null : detailList.get(promotionIndex);
                        double promotionByItem = promotionDetail == null ? 0.0
                                : MISACommon.roundAmount(promotionDetail.getAmount());
                        double amountAfterItemPromotion = PreciseNumber.subtract(outwardAmount, promotionByItem).getValue();
                        double preTaxPromotionByItem = MISACommon.roundAmount(PreciseNumber.divide(promotionByItem,
                                vatRateFactor).getValue());
                        double invoicePromotion = PreciseNumber.add(otherPromotionAmount, promotionAmount).getValue();
                        allocation.plus(PreciseNumber.subtract(promotionByItem, preTaxPromotionByItem).getValue());
                        double promotionRate;
                        if (isPriceCoerceWhenPromotion) {
                            double sumParentNotPromotion = sumNonPromotionAmount(detailList);
                            promotionRate = sumParentNotPromotion > 0.0
                                    ? PreciseNumber.divide(invoicePromotion, sumParentNotPromotion).getValue() : 0.0;
                        } else if (invoiceDiscount > 0.0) {
                            promotionRate = PreciseNumber.divide(invoicePromotion, invoiceDiscount).getValue();
                        } else {
                            promotionRate = 0.0;
                        }
                        double itemPromotion;
                        if (isPriceCoerceWhenPromotion && promotionIndex >= 0) {
                            itemPromotion = 0.0;
                        } else if (i >= count - 1 && count != 1) {
                            itemPromotion = MISACommon.roundAmount(PreciseNumber.subtract(invoicePromotion,
                                    totalPromotion.getValue()).getValue());
                        } else {
                            itemPromotion = MISACommon.roundAmount(PreciseNumber.multiply(PreciseNumber
                                    .add(outwardAmount, 0.0).minus(promotionByItem).getValue(), promotionRate).getValue());
                            totalPromotion.plus(itemPromotion);
                        }
                        double discountRate = invoiceDiscount > promotionAmount
                                ? PreciseNumber.divide(0.0,
                                PreciseNumber.subtract(invoiceDiscount, promotionAmount).getValue()).getValue() : 0.0;
                        double itemDiscount;
                        if (i >= count - 1 && count != 1) {
                            itemDiscount = MISACommon.roundAmount(PreciseNumber.subtract(0.0,
                                    totalInvoiceDiscount.getValue()).getValue());
                        } else {
                            itemDiscount = MISACommon.roundAmount(PreciseNumber.multiply(PreciseNumber
                                    .add(outwardAmount, 0.0).minus(promotionByItem).minus(itemPromotion).getValue(),
                                    discountRate).getValue());
                            totalInvoiceDiscount.plus(itemDiscount);
                        }
                        double itemTotalPromotion = PreciseNumber.add(itemPromotion, itemDiscount).getValue();
                        double itemAmountAfterPromotion = PreciseNumber.subtract(amountAfterItemPromotion,
                                itemTotalPromotion).getValue();
                        double preTaxItemTotalPromotion = MISACommon.roundAmount(PreciseNumber.divide(itemTotalPromotion,
                                vatRateFactor).getValue());
                        allocation.plus(PreciseNumber.subtract(itemTotalPromotion, preTaxItemTotalPromotion).getValue());
                        double preTaxAmount = PreciseNumber.subtract(preTaxAmountBeforePromotion, preTaxPromotionByItem)
                                .minus(preTaxItemTotalPromotion).getValue();
                        double taxAmount = PreciseNumber.subtract(itemAmountAfterPromotion, preTaxAmount).getValue();
                        if (PermissionManager.getNationalType() == NationalLanguage2.CAMBODIA) {
                            double pltBaseAmount = MISACommon.roundAmount(PreciseNumber.of(preTaxAmount)
                                    .dividedBy(PreciseNumber.of(invoiceDetail.getPLTTaxRate()).times(0.2)
                                            .dividedBy(100.0).plus(1.0).getValue()).getValue());
                            double pltAmount = MISACommon.roundAmount(PreciseNumber.of(pltBaseAmount).times(0.2)
                                    .times(invoiceDetail.getPLTTaxRate()).dividedBy(100.0).getValue());
                            // VAT on PLT uses the line's own rate. Example: PLT 2 at 10% gives
                            // 0.2.
                            double vatPLTAmount = MISACommon.roundAmount(PreciseNumber.of(pltAmount).times(taxRate)
                                    .dividedBy(100.0).getValue());
                            invoiceDetail.setPLTAmount(pltAmount);
                            totalPLTAmount.plus(pltAmount);
                            invoiceDetail.setVATPLTAmount(vatPLTAmount);
                            totalVATPLTAmount.plus(vatPLTAmount);
                            invoiceDetail.setPreTaxAmount(PreciseNumber.add(pltBaseAmount, pltAmount).getValue());
                            invoiceDetail.setTaxAmount(taxAmount);
                        } else {
                            invoiceDetail.setPreTaxAmount(preTaxAmount);
                            invoiceDetail.setTaxAmount(taxAmount);
                        }
                        invoiceDetail.setAllocationAmountForTax(allocation.getValue());
                        invoiceDetail.setPreTaxAmountBeforePromotion(preTaxAmountBeforePromotion);
                    }
                }
                // The invoice Amount is replaced with the total pre-tax before promotion, as in
                // applyCambodiaPromotion.
                saInvoice.setAmount(totalPreTaxBeforePromotion.getValue());
                saInvoice.setPLTAmountInfo(totalPLTAmount.getValue(), totalVATPLTAmount.getValue());
            }
        }
        // Second pass: each group with lines adds the tax and pre-tax of every gathered parent
        // with the same rate to its starting totals, and the group VAT totals are summed.
        Iterator<TaxWrapper> wrapperIterator = saInvoiceTaxWrapper.iterator();
        while (wrapperIterator.hasNext()) {
            TaxWrapper taxWrapper = wrapperIterator.next();
            Tax tax = taxWrapper.getTax();
            if (tax != null) {
                List<SAInvoiceDetail> lstInvoiceDetails = taxWrapper.getSAInvoiceDetail();
                if (lstInvoiceDetails != null && !lstInvoiceDetails.isEmpty()) {
                    PreciseNumber sumTaxAmount = PreciseNumber.of(0.0);
                    PreciseNumber preTaxAmount = PreciseNumber.of(0.0);
                    // Parents are matched by rate, not by membership, so without a coupon the tax
                    // amounts already on the lines are what get summed.
                    for (SAInvoiceDetail detail : lstParentDetail) {
                        if (detail.getTaxRate() != null && tax.getTaxRate() != null
                                && Double.compare(detail.getTaxRate().doubleValue(), tax.getTaxRate().doubleValue()) == 0) {
                            sumTaxAmount.plus(detail.getTaxAmount());
                            preTaxAmount.plus(detail.getPreTaxAmount());
                        }
                    }
                    taxWrapper.setTotalVATAmount(PreciseNumber.add(taxWrapper.getTotalVATAmount(), sumTaxAmount.getValue())
                            .getValue());
                    taxWrapper.setTotalPreVATAmount(PreciseNumber.add(taxWrapper.getTotalPreVATAmount(),
                            preTaxAmount.getValue()).getValue());
                    tolalTax.plus(taxWrapper.getTotalVATAmount());
                } else {
                    // Groups left with no lines are removed from the caller's list.
                    wrapperIterator.remove();
                }
            }
        }
        return tolalTax.getValue();
    }

    /**
     * Ascending SortOrder, built with commons-lang CompareToBuilder.
     */
    private static int compareSortOrderForCambodia(SAInvoiceDetail saInvoiceDetail, SAInvoiceDetail otherDetail) {
        return new CompareToBuilder().append(saInvoiceDetail.getSortOrder(), otherDetail.getSortOrder()).toComparison();
    }

    /**
     * Total VAT of the tax groups, including the PLT amounts in Cambodia.
     */
    public static double calculateVatTotal(List<TaxWrapper> saInvoiceTaxWrapper,
                                           SAInvoice invoice,
                                           List<SAInvoiceDetail> detailList,
                                           boolean isCoupon) {
        // Without groups, a coupon call computes the single-rate Cambodian PLT; otherwise the
        // result is 0.
        if (saInvoiceTaxWrapper == null) {
            if (isCoupon) {
                return calculateCambodiaVat(invoice, detailList);
            }
            return 0.0;
        }
        PreciseNumber total = PreciseNumber.of(0.0);
        for (TaxWrapper taxWrapper : saInvoiceTaxWrapper) {
            if (taxWrapper.getTax() != null) {
                List<SAInvoiceDetail> lstDetail = taxWrapper.getSAInvoiceDetail();
                PreciseNumber taxwrapperSum = PreciseNumber.of(0.0);
                if (lstDetail != null && !lstDetail.isEmpty()) {
                    boolean isPriceCoerceWhenPromotion = invoice.isApplyForNoPromotion();
                    for (int i = 0; i < lstDetail.size(); i++) {
                        SAInvoiceDetail saInvoiceDetail = lstDetail.get(i);
                        if (saInvoiceDetail.getERefDetailType() == RefDetailType.PROMOTION_BY_DISH) {
                            continue;
                        }
                        // Addition lines have their taxes zeroed; their amount is counted with the
                        // parent below.
                        if (saInvoiceDetail.isInventoryItemAddition()) {
                            saInvoiceDetail.setPreTaxAmount(0.0);
                            saInvoiceDetail.setTaxAmount(0.0);
                            saInvoiceDetail.setTaxServiceAmount(0.0);
                            continue;
                        }
                        double amount;
                        // Marker service and delivery lines keep the tax their builder set.
                        if (TextUtils.equals("00000000-0000-0000-0000-000000000000", saInvoiceDetail.getRefDetailID())) {
                            amount = saInvoiceDetail.getTaxAmount();
                        } else if (isCoupon) {
                            double sum = saInvoiceDetail.getAmount();
                            double additionAmount = 0.0;
                            for (int j = i + 1; j < lstDetail.size(); j++) {
                                SAInvoiceDetail invoiceDetail = lstDetail.get(j);
                                if (!saInvoiceDetail.getRefDetailID().equals(invoiceDetail.getParentID())) {
                                    break;
                                }
                                if (invoiceDetail.isInventoryItemAddition()) {
                                    additionAmount += invoiceDetail.getAmount();
                                }
                            }
                            sum = sum + additionAmount;
                            int indexInvoicePromotion = findPromotionDetailIndex(saInvoiceDetail, detailList);
                            SAInvoiceDetail itemDetailPromotion = indexInvoicePromotion == -1 ? null
                                    : detailList.get(indexInvoicePromotion);
                            double outwardPricePromotion = itemDetailPromotion == null ? 0.0
                                    : itemDetailPromotion.getAmount();
                            // The denominator is the sum of lines without a promotion by dish when
                            // promotions are not combined, else TotalItemAmount; a zero
                            // denominator gives no share.
                            double totalParentInvoiceDetail = isPriceCoerceWhenPromotion
                                    ? sumNonPromotionAmount(detailList) : invoice.getTotalItemAmount();
                            double promotionItemFc;
                            // Example: parent 100 with addition 20, less an item promotion of 20,
                            // leaves 100. A promotion of 50 over 500 gives a share of 10, so
                            // pre-tax is 90 and tax at 10% is 9.
                            if (totalParentInvoiceDetail > 0.0) {
                                promotionItemFc = PreciseNumber.divide(invoice.getPromotionAmount(), totalParentInvoiceDetail)
                                        .times(PreciseNumber.subtract(sum, outwardPricePromotion).getValue()).getValue();
                            } else {
                                promotionItemFc = 0.0;
                            }
                            double taxRate;
                            if (saInvoiceDetail.getTaxRate() == null) {
                                taxRate = 0.0;
                            } else {
                                taxRate = saInvoiceDetail.getTaxRate();
                            }
                            double preTaxAmountItemFc;
                            // A promoted line gets no invoice share when promotions are not
                            // combined.
                            if (isPriceCoerceWhenPromotion && indexInvoicePromotion >= 0) {
                                amount = PreciseNumber.multiply(PreciseNumber.subtract(sum, outwardPricePromotion)
                                        .plus(0.0).minus(0.0).getValue(), taxRate).dividedBy(100.0).getValue();
                                preTaxAmountItemFc = PreciseNumber.subtract(sum, outwardPricePromotion).minus(0.0).getValue();
                            } else {
                                amount = PreciseNumber.multiply(PreciseNumber.subtract(sum, outwardPricePromotion)
                                        .plus(0.0).minus(promotionItemFc).getValue(), taxRate).dividedBy(100.0).getValue();
                                preTaxAmountItemFc = PreciseNumber.subtract(sum, outwardPricePromotion)
                                        .minus(promotionItemFc).getValue();
                            }
                            // Only pre-tax is floored at 0; the tax is stored as computed.
                            if (preTaxAmountItemFc < 0.0) {
                                preTaxAmountItemFc = 0.0;
                            }
                            saInvoiceDetail.setPromotionAmount(promotionItemFc);
                            saInvoiceDetail.setPreTaxAmount(preTaxAmountItemFc);
                            saInvoiceDetail.setTaxAmount(amount);
                        } else {
                            // Without a coupon the tax already on the line is taken as is.
                            amount = saInvoiceDetail.getTaxAmount();
                        }
                        taxwrapperSum.plus(amount);
                    }
                }
                double taxwrapperDouble = taxwrapperSum.getValue();
                // A group's VAT total is the sum of its line taxes computed in this pass.
                taxWrapper.setTotalVATAmount(taxwrapperDouble);
                total.plus(taxwrapperDouble);
            }
        }
        PreciseNumber sumPlt = PreciseNumber.of(0.0);
        PreciseNumber sumVatPlt = PreciseNumber.of(0.0);
        // In Cambodia, PLT and VAT on PLT are summed over grouped line holders.
        if (PermissionManager.getNationalType() == NationalLanguage2.CAMBODIA && !MISACommon.isNullOrEmpty(detailList)) {
            for (SAInvoiceDetailHolder item : SAInvoiceDetailHolder.group(detailList)) {
                sumPlt.plus(item.calculatePLTAmountPriceNotInclude());
                sumVatPlt.plus(item.calculatePltVatAmountMultiTaxRate());
            }
        }
        // The PLT info is written on the invoice in every country; outside Cambodia it is set to
        // zeros.
        invoice.setPLTAmountInfo(sumPlt.getValue(), sumVatPlt.getValue());
        // Each group's own VAT-on-PLT amount is added to its total, and the grand total adds the
        // summed VAT on PLT and PLT.
        for (TaxWrapper item : saInvoiceTaxWrapper) {
            item.setTotalVATAmount(PreciseNumber.of(item.getTotalVATAmount()).plus(item.getTotalVATPLTAmount()).getValue());
        }
        return total.plus(sumVatPlt.getValue()).plus(sumPlt.getValue()).getValue();
    }

    /**
     * Ascending SortOrder, as the other sort-order comparators do.
     */
    private static int compareSortOrderForTaxGroup(SAInvoiceDetail saInvoiceDetail, SAInvoiceDetail otherDetail) {
        return new CompareToBuilder().append(saInvoiceDetail.getSortOrder(), otherDetail.getSortOrder()).toComparison();
    }

    /**
     * PLT amount of the invoice in Cambodia without multiple tax rates.
     */
    public static double calculateCambodiaVat(SAInvoice invoice, List<SAInvoiceDetail> detailList) {
        double result = 0.0;
        // Outside Cambodia, or with no lines, the result is 0 and nothing changes.
        if (PermissionManager.getNationalType() == NationalLanguage2.CAMBODIA && !MISACommon.isNullOrEmpty(detailList)) {
            boolean isPriceCoerceWhenPromotion = invoice.isApplyForNoPromotion();
            for (int i = 0; i < detailList.size(); i++) {
                SAInvoiceDetail saInvoiceDetail = detailList.get(i);
                if (saInvoiceDetail.getERefDetailType() == RefDetailType.PROMOTION_BY_DISH) {
                    continue;
                }
                if (saInvoiceDetail.isInventoryItemAddition()) {
                    saInvoiceDetail.setPreTaxAmount(0.0);
                    saInvoiceDetail.setTaxAmount(0.0);
                    saInvoiceDetail.setTaxServiceAmount(0.0);
                    continue;
                }
                // Same line walk as calculateVatTotal's coupon branch, but the tax is multiplied
                // by 0, so every line's tax is 0. Only the promotion share and the pre-tax amount
                // carry information.
                if (!TextUtils.equals("00000000-0000-0000-0000-000000000000", saInvoiceDetail.getRefDetailID())) {
                    double sum = saInvoiceDetail.getAmount();
                    double additionAmount = 0.0;
                    for (int j = i + 1; j < detailList.size(); j++) {
                        SAInvoiceDetail invoiceDetail = detailList.get(j);
                        if (!saInvoiceDetail.getRefDetailID().equals(invoiceDetail.getParentID())) {
                            break;
                        }
                        if (invoiceDetail.isInventoryItemAddition()) {
                            additionAmount += invoiceDetail.getAmount();
                        }
                    }
                    sum = sum + additionAmount;
                    int indexInvoicePromotion = findPromotionDetailIndex(saInvoiceDetail, detailList);
                    SAInvoiceDetail itemDetailPromotion = indexInvoicePromotion == -1 ? null
                            : detailList.get(indexInvoicePromotion);
                    double outwardPricePromotion = itemDetailPromotion == null ? 0.0 : itemDetailPromotion.getAmount();
                    double totalParentInvoiceDetail;
                    if (isPriceCoerceWhenPromotion) {
                        totalParentInvoiceDetail = sumNonPromotionAmount(detailList);
                    } else {
                        totalParentInvoiceDetail = invoice.getTotalItemAmount();
                    }
                    double promotionItemFc;
                    if (totalParentInvoiceDetail > 0.0) {
                        promotionItemFc = PreciseNumber.divide(invoice.getPromotionAmount(), totalParentInvoiceDetail)
                                .times(PreciseNumber.subtract(sum, outwardPricePromotion).getValue()).getValue();
                    } else {
                        promotionItemFc = 0.0;
                    }
                    double taxAmountEach;
                    double preTaxAmountItemFc;
                    if (isPriceCoerceWhenPromotion && indexInvoicePromotion >= 0) {
                        taxAmountEach = PreciseNumber.multiply(PreciseNumber.subtract(sum, outwardPricePromotion)
                                .plus(0.0).minus(0.0).getValue(), 0.0).dividedBy(100.0).getValue();
                        preTaxAmountItemFc = PreciseNumber.subtract(sum, outwardPricePromotion).minus(0.0).getValue();
                    } else {
                        taxAmountEach = PreciseNumber.multiply(PreciseNumber.subtract(sum, outwardPricePromotion)
                                .plus(0.0).minus(promotionItemFc).getValue(), 0.0).dividedBy(100.0).getValue();
                        preTaxAmountItemFc = PreciseNumber.subtract(sum, outwardPricePromotion).minus(promotionItemFc)
                                .getValue();
                    }
                    if (preTaxAmountItemFc < 0.0) {
                        preTaxAmountItemFc = 0.0;
                    }
                    saInvoiceDetail.setPromotionAmount(promotionItemFc);
                    saInvoiceDetail.setPreTaxAmount(preTaxAmountItemFc);
                    saInvoiceDetail.setTaxAmount(taxAmountEach);
                }
            }
            // PLT is summed over the grouped line holders, and VAT on PLT is stored as 0.
            PreciseNumber sumPlt = PreciseNumber.of(0.0);
            for (SAInvoiceDetailHolder item : SAInvoiceDetailHolder.group(detailList)) {
                sumPlt.plus(item.calculatePLTAmountPriceNotInclude());
            }
            invoice.setPLTAmountInfo(sumPlt.getValue(), 0.0);
            // PLT is returned only when prices exclude VAT; otherwise it is recorded on the
            // invoice and 0 is returned.
            if (!invoice.isInventoryItemUnitPriceIncludedVAT()) {
                result = sumPlt.getValue();
            }
        }
        return result;
    }

    /**
     * Ascending SortOrder, used for the shift report.
     */
    private static int compareSortOrderForShift(SAInvoiceDetail saInvoiceDetail, SAInvoiceDetail otherDetail) {
        return new CompareToBuilder().append(saInvoiceDetail.getSortOrder(), otherDetail.getSortOrder()).toComparison();
    }

    /**
     * Not rounded. The rate is the delivery tax when per-item rates are allowed, else the VAT
     * option. Example: 50 at 10% gives 5.
     */
    public static double calculateVatAmount(double amount) {
        return PreciseNumber.multiply(amount,
                PermissionManager.getInstance().isApplyManyVATRateForInventory()
                        ? PermissionManager.getInstance().getDeliveryTax().doubleValue()
                        : MISACommon.dbOptionValues.getVATRate())
                .dividedBy(100.0).getValue();
    }

    /**
     * Orders tax wrappers by descending tax rate; wrappers without tax rate go last.
     */
    private static int compareTaxWrapperByRate(TaxWrapper taxWrapper, TaxWrapper otherTaxWrapper) {
        // A group without a rate sorts after one with a rate; otherwise the higher rate comes
        // first. Example: 10% before 8%.
        if (otherTaxWrapper.getTax() == null || otherTaxWrapper.getTax().getTaxRate() == null) {
            return -1;
        }
        if (taxWrapper.getTax() == null || taxWrapper.getTax().getTaxRate() == null) {
            return 1;
        }
        return otherTaxWrapper.getTax().getTaxRate().compareTo(taxWrapper.getTax().getTaxRate());
    }

    public static double calculateServiceTaxAmount(SAInvoice saInvoice, List<SAInvoiceDetail> lstDetails) {
        if (saInvoice != null && lstDetails != null) {
            try {
                // Per-item service tax: the sum of the lines' service taxes, with null counting as
                // 0.
                if (saInvoice.isTaxForServiceEachInventoryItem()) {
                    double totalTaxServiceAmount = 0.0;
                    for (SAInvoiceDetail detail : lstDetails) {
                        totalTaxServiceAmount += detail.getTaxServiceAmount() != null
                                ? detail.getTaxServiceAmount().doubleValue() : 0.0;
                    }
                    return totalTaxServiceAmount;
                }
                // Otherwise fee × rate / 100, with the service tax permission rate or the VAT
                // option. Example: fee 85 at 10% gives 8.5.
                double vatRate = PermissionManager.getInstance().isApplyManyVATRateForInventory()
                        ? PermissionManager.getInstance().getServiceTax().doubleValue()
                        : MISACommon.dbOptionValues.getVATRate();
                return PreciseNumber.multiply(saInvoice.getServiceAmount(), vatRate).dividedBy(100.0).getValue();
            } catch (Exception e) {
                MISACommon.logException(e);
                return 0.0;
            }
        }
        return 0.0;
    }

    private static void showConnectionErrorDialog(FragmentActivity myContext,
            ISaveNegativeInvoiceCallback onCancelNegativeInvoice) {
        try {
            MessageDialog errorDialog = MessageDialog.createWithButton(
                    myContext.getResources().getString(R.string.common_btn_yes),
                    myContext.getString(R.string.take_money_msg_disconnect_internet_when_take_money_pls_check_your_connect_to_server),
                    false);
            // Both listener methods are empty, so closing the dialog has no effect on the flow.
            errorDialog.setOKListener(new MessageDialog.IOKListener() {
                @Override
                public void onClose() {
                }

                @Override
                public void onOK() {
                }
            });
            errorDialog.show(myContext.getSupportFragmentManager(), "MessageDialog");
            // The caller is told of the error right away, without waiting for the user; if
            // building or showing the dialog throws, this line is not reached.
            onCancelNegativeInvoice.onSaveError();
        } catch (Exception e1) {
            MISACommon.logException(e1);
        }
    }

    /**
     * Total VAT of an invoice with a coupon when a single VAT rate applies.
     */
    public static double calculateTaxTotalWithCoupon(SAInvoice saInvoice, List<SAInvoiceDetail> lstDetails,
            SAInvoiceCoupon couponCode) {
        PreciseNumber vatTotal = PreciseNumber.of(0.0);
        double vatRate = MISACommon.dbOptionValues.getVATRate();
        // Example: a VAT rate of 10 gives a factor of 1.1.
        double vatRateFc = PreciseNumber.add(1.0, PreciseNumber.divide(vatRate, 100.0).getValue()).getValue();
        // Service tax is added on top when the option is on; the invoice service rate is then
        // cleared so that later grouping finds no service rate.
        if (PermissionManager.getInstance().isCalcTaxForService()) {
            vatTotal.plus(MISACommon.roundAmount(PreciseNumber.multiply(saInvoice.getServiceAmount(), vatRate)
                    .dividedBy(100.0).getValue()));
        }
        saInvoice.setServiceTaxRate(null);
        // Delivery tax follows the same pattern under the shipping-VAT option, and the delivery
        // rate is cleared too.
        if (MISACommon.dbOptionValues.isVATForShip()) {
            vatTotal.plus(MISACommon.roundAmount(PreciseNumber.multiply(saInvoice.getDeliveryAmount(), vatRate)
                    .dividedBy(100.0).getValue()));
        }
        saInvoice.setDeliveryTaxRate(null);
        double voucherDiscount;
        // The coupon's discount is spread like a promotion unless the invoice is being deleted.
        if (couponCode != null && saInvoice.getEditMode() != EditMode.DELETE.getValue()) {
            voucherDiscount = couponCode.getInvoiceDiscountAmount();
        } else {
            voucherDiscount = 0.0;
        }
        double otherPromotionAmount = saInvoice.getOtherPromotionAmount();
        double promotionAmount = saInvoice.getPromotionAmount();
        double totalItemAmountAfterTax = saInvoice.getTotalItemAmountAfterTax();
        PreciseNumber totalPromotion = PreciseNumber.of(0.0);
        PreciseNumber preTaxAmountFc = PreciseNumber.of(0.0);
        List<SAInvoiceDetail> lstAdditonDetail = new ArrayList<>();
        for (SAInvoiceDetail detail : lstDetails) {
            if (!MISACommon.isNullOrEmpty(detail.getInventoryItemAdditionID())) {
                lstAdditonDetail.add(detail);
            }
        }
        // The first pass finds the index of the last parent line and counts the parents, so that
        // the remainder lands on the last parent.
        int size = lstDetails.size();
        int lastParentIndex = -1;
        int parentCount = 0;
        for (int i = 0; i < size; i++) {
            SAInvoiceDetail detail = lstDetails.get(i);
            if (detail.getERefDetailType() != RefDetailType.PROMOTION_BY_DISH
                    && MISACommon.isNullOrEmpty(detail.getInventoryItemAdditionID())) {
                lastParentIndex = i;
                parentCount++;
            }
        }
        for (int i = 0; i < size; i++) {
            SAInvoiceDetail detail = lstDetails.get(i);
            if (detail.getERefDetailType() != RefDetailType.PROMOTION_BY_DISH
                    && MISACommon.isNullOrEmpty(detail.getInventoryItemAdditionID())) {
                PreciseNumber allocation = PreciseNumber.of(0.0);
                // The parent's amount includes its additions, which take the parent's rate and
                // have their own taxes zeroed.
                double amount = allocatePromotionToChildren(detail, lstAdditonDetail);
                double preTaxAmountBeforePromotion = MISACommon.roundAmount(PreciseNumber.divide(amount, vatRateFc)
                        .getValue());
                preTaxAmountFc.plus(preTaxAmountBeforePromotion);
                int promotionIndex = findPromotionDetailIndex(detail, lstDetails);
                SAInvoiceDetail promotion = promotionIndex == -1 ? null : lstDetails.get(promotionIndex);
                double promotionByItem = promotion == null ? 0.0 : MISACommon.roundAmount(promotion.getAmount());
                double amountAfterItemPromotion = PreciseNumber.subtract(amount, promotionByItem).getValue();
                double preTaxPromotionByItem = MISACommon.roundAmount(PreciseNumber.divide(promotionByItem, vatRateFc)
                        .getValue());
                // The invoice promotion here also includes the voucher discount.
                double invoicePromotion = PreciseNumber.add(otherPromotionAmount, promotionAmount)
                        .plus(voucherDiscount).getValue();
                allocation.plus(PreciseNumber.subtract(promotionByItem, preTaxPromotionByItem).getValue());
                double promotionRate;
                if (totalItemAmountAfterTax > 0.0) {
                    promotionRate = PreciseNumber.divide(invoicePromotion, totalItemAmountAfterTax).getValue();
                } else {
                    promotionRate = 0.0;
                }
                double itemPromotion;
                // Example: 30 spread over an after-tax total of 300 with parents 100 and 200 gives
                // 10 and then the remainder 20. A single parent gets its rate share.
                if (i >= lastParentIndex && parentCount != 1) {
                    itemPromotion = MISACommon.roundAmount(PreciseNumber.subtract(invoicePromotion,
                            totalPromotion.getValue()).getValue());
                } else {
                    itemPromotion = MISACommon.roundAmount(PreciseNumber.multiply(PreciseNumber.add(amount, 0.0)
                            .minus(promotionByItem).getValue(), promotionRate).getValue());
                    totalPromotion.plus(itemPromotion);
                }
                double amountAfterPromotion = PreciseNumber.subtract(amountAfterItemPromotion, itemPromotion).getValue();
                double preTaxItemPromotion = MISACommon.roundAmount(PreciseNumber.divide(itemPromotion, vatRateFc)
                        .getValue());
                allocation.plus(PreciseNumber.subtract(itemPromotion, preTaxItemPromotion).getValue());
                // Example: 110 at 10% with an item promotion of 11: pre-tax before is 100, the
                // promotion's pre-tax is 10, so pre-tax is 90; the amount after is 99, so tax is
                // 9.
                double preTaxAmount = PreciseNumber.subtract(preTaxAmountBeforePromotion, preTaxPromotionByItem)
                        .minus(preTaxItemPromotion).getValue();
                double taxAmount = PreciseNumber.subtract(amountAfterPromotion, preTaxAmount).getValue();
                detail.setPreTaxAmount(preTaxAmount);
                detail.setTaxAmount(taxAmount);
                vatTotal.plus(taxAmount);
                detail.setAllocationAmountForTax(allocation.getValue());
                detail.setPreTaxAmountBeforePromotion(preTaxAmountBeforePromotion);
            }
        }
        // The invoice Amount becomes the sum of pre-tax amounts before promotion.
        saInvoice.setAmount(preTaxAmountFc.getValue());
        return vatTotal.getValue();
    }

    public static void removeComboAndMaterialChildren(List<OrderDetail> lstOrderOrDetaill) {
        if (lstOrderOrDetaill != null) {
            try {
                // Walks backwards so that each removal shifts only lines already visited. It
                // removes the same lines that filterComboOrMaterialDetails returns.
                for (int i = lstOrderOrDetaill.size() - 1; i >= 0; i--) {
                    OrderDetail detail = lstOrderOrDetaill.get(i);
                    if (!detail.isParent() && (detail.getEInventoryItemType() == InventoryItemType.COMBO
                            || detail.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL)) {
                        lstOrderOrDetaill.remove(i);
                    }
                }
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }
    }

    private static void saveInvoicesToServer(List<SAInvoiceData> lstSAInvoice,
                                             List<OrderBase> resultSaveInvoiceOutputs,
                                             List<OrderDetailBase> resultSaveInvoiceOutputDetails,
                                             SaveInvoiceViaSeverListener onCancelNegativeInvoiceCrossApp) {
        try {
            CommonService.getInstance().saveSAInvoiceWithOrders(lstSAInvoice, resultSaveInvoiceOutputs,
                    resultSaveInvoiceOutputDetails, new CommunicateService() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Network and service errors call error(), guarded against a null
                            // listener.
                            if (onCancelNegativeInvoiceCrossApp != null) {
                                onCancelNegativeInvoiceCrossApp.error();
                            }
                        }

                        @Override
                        public void onErrorService(String err) {
                            if (onCancelNegativeInvoiceCrossApp != null) {
                                onCancelNegativeInvoiceCrossApp.error();
                            }
                        }

                        @Override
                        public void onResponse(JSONObject response) {
                            // A null response ends without any callback.
                            if (response != null) {
                                try {
                                    String raw = response.toString();
                                    if (!MISACommon.isNullOrEmpty(raw)) {
                                        SaveInvoiceOutput result = GsonHelper.getGson().fromJson(raw,
                                                SaveInvoiceOutput.class);
                                        if (result != null) {
                                            // A success with at least one parsed result passes the
                                            // whole list on. A success without results, or a
                                            // failure, reports the server's error type through a
                                            // call that is not null-guarded.
                                            if (result.isSuccess() && !MISACommon.isNullOrEmpty(result.getData())) {
                                                List<SAInvoiceResult> lstSaveInvoiceResults = GsonHelper.parseList(
                                                        result.getData(), SAInvoiceResult.class);
                                                if (lstSaveInvoiceResults != null && lstSaveInvoiceResults.size() > 0) {
                                                    onCancelNegativeInvoiceCrossApp.saveSuccessful(lstSaveInvoiceResults);
                                                } else {
                                                    onCancelNegativeInvoiceCrossApp.saveFailedWithErrorType(
                                                            result.getErrorType());
                                                }
                                            } else {
                                                onCancelNegativeInvoiceCrossApp.saveFailedWithErrorType(
                                                        result.getErrorType());
                                            }
                                        } else {
                                            if (onCancelNegativeInvoiceCrossApp != null) {
                                                onCancelNegativeInvoiceCrossApp.error();
                                            }
                                        }
                                    } else {
                                        if (onCancelNegativeInvoiceCrossApp != null) {
                                            onCancelNegativeInvoiceCrossApp.error();
                                        }
                                    }
                                } catch (Exception e) {
                                    if (onCancelNegativeInvoiceCrossApp != null) {
                                        onCancelNegativeInvoiceCrossApp.error();
                                    }
                                    MISACommon.logException(e);
                                }
                            }
                        }

                        @Override
                        public String getTag() {
                            return null;
                        }

                        @Override
                        public void onFinish() {
                        }

                        @Override
                        public void onStartService() {
                        }
                    });
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    public static void clearServiceAmounts(SAInvoice saInvoice, List<SAInvoiceDetail> saInvoiceDetailParent) {
        if (saInvoice != null && saInvoiceDetailParent != null) {
            saInvoice.setServiceRate(0.0);
            saInvoice.setServiceAmount(0.0);
            for (SAInvoiceDetail item : saInvoiceDetailParent) {
                // Detail fields become null, not 0; applyServiceAmount skips null when summing,
                // and buildServiceDetailsPerItem builds no service line for them.
                item.setServiceRate(null);
                item.setServiceAmount(null);
                item.setTaxServiceAmount(null);
            }
        }
    }

    /**
     * Checks whether the tax settings of the invoice no longer match the order.
     */
    public static boolean isTaxSettingChanged(SAInvoice saInvoice, Order order) {
        if (saInvoice != null && order != null) {
            // With the VAT option on, moving between dine-in and take-away or delivery counts as a
            // change when VAT does not apply to the take-away or delivery type involved. Example:
            // a dine-in invoice now on a delivery order in Vietnam, with VAT for delivery off,
            // gives true.
            if (MISACommon.dbOptionValues.isHasVATRate()) {
                int invoiceOrderType = saInvoice.getOrderType();
                OrderType atRestaurant = OrderType.AT_RESTAURANT;
                if (invoiceOrderType == atRestaurant.getValue() && (order.getOrderType() == OrderType.BRING_HOME.getValue()
                        || order.getOrderType() == OrderType.DELIVERY.getValue())) {
                    if (!isVATApplicable(order.getOrderType())) {
                        return true;
                    }
                } else if ((saInvoice.getOrderType() == OrderType.DELIVERY.getValue()
                        || saInvoice.getOrderType() == OrderType.BRING_HOME.getValue())
                        && order.getOrderType() == atRestaurant.getValue() && !isVATApplicable(saInvoice.getOrderType())) {
                    return true;
                }
            }
            // A per-item service-tax setting that differs from the current permission always
            // counts as a change.
            if (saInvoice.isTaxForServiceEachInventoryItem()
                    != PermissionManager.getInstance().isServiceTaxPerInventoryItem()) {
                return true;
            }
            if (MISACommon.dbOptionValues.isHasVATRateWhenRequire()) {
                int invoiceOrderType = saInvoice.getOrderType();
                OrderType atRestaurant = OrderType.AT_RESTAURANT;
                // With VAT on request, a dine-in invoice that applied it and now has a take-away
                // or delivery order returns whether VAT no longer applies. The opposite move
                // checks the invoice's old type.
                if (invoiceOrderType == atRestaurant.getValue() && saInvoice.isApplyTaxWhenRequire()
                        && (order.getOrderType() == OrderType.BRING_HOME.getValue()
                        || order.getOrderType() == OrderType.DELIVERY.getValue())) {
                    return !isVATRequiredApplicable(order.getOrderType());
                }
                if ((saInvoice.getOrderType() == OrderType.DELIVERY.getValue()
                        || saInvoice.getOrderType() == OrderType.BRING_HOME.getValue())
                        && order.getOrderType() == atRestaurant.getValue()) {
                    return !isVATRequiredApplicable(saInvoice.getOrderType());
                }
            }
        }
        return false;
    }

    public static void saveInvoicesSafely(List<SAInvoiceData> lstSAInvoice,
                                          List<OrderBase> resultSaveInvoiceOutputs,
                                          List<OrderDetailBase> resultSaveInvoiceOutputDetails,
                                          SaveInvoiceViaSeverListener onCancelNegativeInvoiceCross) {
        try {
            // Catches only exceptions thrown while the request is being sent; failures reported
            // later reach the listener.
            saveInvoicesToServer(lstSAInvoice, resultSaveInvoiceOutputs, resultSaveInvoiceOutputDetails,
                    onCancelNegativeInvoiceCross);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    public static List<DinningTableReference> copyTableReferences(List<DinningTableReference> tableReferences,
            String refID) {
        List<DinningTableReference> newTableReferences = new ArrayList<>();
        if (tableReferences != null && !tableReferences.isEmpty()) {
            for (DinningTableReference reference : tableReferences) {
                DinningTableReference newReference = new DinningTableReference();
                EntityMapper.copyProperties(newReference, reference);
                // Each reference gets a new ID and is tied to the given ID, which is the new order
                // ID when called from createCopiedInvoiceData.
                newReference.setDinningTableReferenceID(MISACommon.generateUuid());
                newReference.setRefID(refID);
                newTableReferences.add(newReference);
            }
        }
        return newTableReferences;
    }

    /**
     * Saves the invoices; on timeout the server is asked whether the first invoice was saved anyway.
     */
    public static void saveInvoicesWithRetry(List<SAInvoiceData> lstSAInvoice,
                                             BillSaveActionType enumBillAction,
                                             SaveInvoiceViaSeverListener onCancelNegativeInvoice) {
        try {
            // Sends the invoices with the given save action; each reply reaches the listener
            // through the callbacks below.
            CommonService.getInstance().saveSAInvoice(lstSAInvoice, new CommunicateService() {
                @Override
                public void onErrorService(String err) {
                    if (onCancelNegativeInvoice != null) {
                        onCancelNegativeInvoice.error();
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    try {
                        // After a timeout the server may still have stored the invoice, so it is
                        // looked up by the first invoice's RefID. An empty list throws here and
                        // ends in error().
                        if (error instanceof TimeoutError) {
                            String refID = lstSAInvoice.get(0).getSaInvoice().getRefID();
                            CommonService.getInstance().getSAInvoiceOfDeviceByRefId(refID, new CommunicateService() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    if (onCancelNegativeInvoice != null) {
                                        onCancelNegativeInvoice.error();
                                    }
                                }

                                @Override
                                public void onErrorService(String err) {
                                    if (onCancelNegativeInvoice != null) {
                                        onCancelNegativeInvoice.error();
                                    }
                                }

                                @Override
                                public void onResponse(JSONObject response) {
                                    try {
                                        SAInvoiceOfDeviceByRefIDRespone result = GsonHelper.getGson()
                                                .fromJson(response.toString(), SAInvoiceOfDeviceByRefIDRespone.class);
                                        if (result != null) {
                                            List<SAInvoice> listSAInvoice = result.getListSAInvoice();
                                            // It counts as saved only when the first returned
                                            // invoice has the same RefID and the payment bill
                                            // type. Its RefNo and RefDate then form a success
                                            // result.
                                            if (listSAInvoice != null && listSAInvoice.size() > 0
                                                    && StringUtils.equals(listSAInvoice.get(0).getRefID(), refID)
                                                    && listSAInvoice.get(0).getRefTypeWithPaymentStatus()
                                                    == InvoiceBillType.INVOICE_PAYMENT_TYPE.getValue()) {
                                                SAInvoice saInvoice = listSAInvoice.get(0);
                                                SAInvoiceResult item = new SAInvoiceResult(saInvoice.getRefID(),
                                                        saInvoice.getRefNo(), saInvoice.getRefDate().toString());
                                                List<SAInvoiceResult> lstSaveInvoiceResult = new ArrayList<>();
                                                lstSaveInvoiceResult.add(item);
                                                onCancelNegativeInvoice.saveSuccessful(lstSaveInvoiceResult);
                                            } else {
                                                if (onCancelNegativeInvoice != null) {
                                                    onCancelNegativeInvoice.error();
                                                }
                                            }
                                        } else {
                                            if (onCancelNegativeInvoice != null) {
                                                onCancelNegativeInvoice.error();
                                            }
                                        }
                                    } catch (Exception e) {
                                        if (onCancelNegativeInvoice != null) {
                                            onCancelNegativeInvoice.error();
                                        }
                                        MISACommon.logException(e);
                                    }
                                }

                                @Override
                                public String getTag() {
                                    return null;
                                }

                                @Override
                                public void onFinish() {
                                }

                                @Override
                                public void onStartService() {
                                }
                            });
                        } else {
                            // Errors other than a timeout go straight to error().
                            if (onCancelNegativeInvoice != null) {
                                onCancelNegativeInvoice.error();
                            }
                        }
                    } catch (Exception e) {
                        if (onCancelNegativeInvoice != null) {
                            onCancelNegativeInvoice.error();
                        }
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void onResponse(JSONObject response) {
                    // A null response ends without any callback; the handling otherwise matches
                    // saveInvoicesToServer.
                    if (response != null) {
                        try {
                            String raw = response.toString();
                            if (!MISACommon.isNullOrEmpty(raw)) {
                                SaveInvoiceOutput result = GsonHelper.getGson().fromJson(raw, SaveInvoiceOutput.class);
                                if (result != null) {
                                    if (result.isSuccess() && !MISACommon.isNullOrEmpty(result.getData())) {
                                        List<SAInvoiceResult> lstSaveInvoiceResults = GsonHelper.parseList(
                                                result.getData(), SAInvoiceResult.class);
                                        if (lstSaveInvoiceResults != null && lstSaveInvoiceResults.size() > 0) {
                                            onCancelNegativeInvoice.saveSuccessful(lstSaveInvoiceResults);
                                        } else {
                                            onCancelNegativeInvoice.saveFailedWithErrorType(result.getErrorType());
                                        }
                                    } else {
                                        onCancelNegativeInvoice.saveFailedWithErrorType(result.getErrorType());
                                    }
                                } else {
                                    if (onCancelNegativeInvoice != null) {
                                        onCancelNegativeInvoice.error();
                                    }
                                }
                            } else {
                                if (onCancelNegativeInvoice != null) {
                                    onCancelNegativeInvoice.error();
                                }
                            }
                        } catch (Exception e) {
                            if (onCancelNegativeInvoice != null) {
                                onCancelNegativeInvoice.error();
                            }
                            MISACommon.logException(e);
                        }
                    }
                }

                @Override
                public String getTag() {
                    return null;
                }

                @Override
                public void onFinish() {
                }

                @Override
                public void onStartService() {
                }
            }, enumBillAction);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    public static List<SAInvoiceDetailBase> createInvoiceDetailBases(List<SAInvoiceDetail> invoiceDetails,
            Date createdDate, String refID) {
        List<SAInvoiceDetailBase> detailBases = new ArrayList<>();
        if (invoiceDetails != null && !invoiceDetails.isEmpty()) {
            int sortOrder = 0;
            // parentDetailID holds the new ID of the last line without a ParentID, and every line
            // with a ParentID is re-pointed to it. Example: [A, A1, A2, B] links A1 and A2 to A's
            // new ID; a child before any parent gets "".
            String parentDetailID = "";
            for (SAInvoiceDetail detail : invoiceDetails) {
                SAInvoiceDetailBase detailBase = new SAInvoiceDetailBase();
                EntityMapper.copyProperties(detailBase, detail);
                detailBase.setRefDetailID(MISACommon.generateUuid());
                if (detailBase.getParentID() != null) {
                    detailBase.setParentID(parentDetailID);
                } else {
                    parentDetailID = detailBase.getRefDetailID();
                }
                // Outward amount = outward price × quantity. Example: 25 × 3 gives 75.
                detailBase.setOutwardAmount(PreciseNumber.multiply(detail.getOutwardPrice(), detail.getQuantity())
                        .getValue());
                // Sort order is renumbered from 1 in list order, whatever the source values were.
                sortOrder++;
                detailBase.setSortOrder(sortOrder);
                detailBase.setRefID(refID);
                detailBase.setCreatedDate(createdDate);
                detailBase.setCreatedBy(MISACommon.getCachedUserFullName());
                detailBase.setEditMode(EditMode.ADD.getValue());
                detailBases.add(detailBase);
            }
        }
        return detailBases;
    }

    public static void saveInvoicesDirect(List<SAInvoiceData> lstSAInvoice,
                                          BillSaveActionType enumBillAction,
                                          SaveInvoiceViaSeverListener onCancelNegativeInvoice) {
        try {
            // Every error goes straight to error(), with no lookup after a timeout; responses are
            // handled as in saveInvoicesWithRetry.
            CommonService.getInstance().saveSAInvoice(lstSAInvoice, new CommunicateService() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (onCancelNegativeInvoice != null) {
                        onCancelNegativeInvoice.error();
                    }
                }

                @Override
                public void onErrorService(String err) {
                    if (onCancelNegativeInvoice != null) {
                        onCancelNegativeInvoice.error();
                    }
                }

                @Override
                public void onResponse(JSONObject response) {
                    if (response != null) {
                        try {
                            String raw = response.toString();
                            if (!MISACommon.isNullOrEmpty(raw)) {
                                SaveInvoiceOutput result = GsonHelper.getGson().fromJson(raw, SaveInvoiceOutput.class);
                                if (result != null) {
                                    if (result.isSuccess() && !MISACommon.isNullOrEmpty(result.getData())) {
                                        List<SAInvoiceResult> lstSaveInvoiceResults = GsonHelper.parseList(
                                                result.getData(), SAInvoiceResult.class);
                                        if (lstSaveInvoiceResults != null && lstSaveInvoiceResults.size() > 0) {
                                            onCancelNegativeInvoice.saveSuccessful(lstSaveInvoiceResults);
                                        } else {
                                            onCancelNegativeInvoice.saveFailedWithErrorType(result.getErrorType());
                                        }
                                    } else {
                                        onCancelNegativeInvoice.saveFailedWithErrorType(result.getErrorType());
                                    }
                                } else {
                                    if (onCancelNegativeInvoice != null) {
                                        onCancelNegativeInvoice.error();
                                    }
                                }
                            } else {
                                if (onCancelNegativeInvoice != null) {
                                    onCancelNegativeInvoice.error();
                                }
                            }
                        } catch (Exception e) {
                            if (onCancelNegativeInvoice != null) {
                                onCancelNegativeInvoice.error();
                            }
                            MISACommon.logException(e);
                        }
                    }
                }

                @Override
                public String getTag() {
                    return null;
                }

                @Override
                public void onFinish() {
                }

                @Override
                public void onStartService() {
                }
            }, enumBillAction);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private static List<SAInvoiceDetail> copyInvoiceDetails(List<SAInvoiceDetail> invoiceDetails, Date createdDate,
            String refID) {
        List<SAInvoiceDetail> newDetails = new ArrayList<>();
        if (invoiceDetails != null && !invoiceDetails.isEmpty()) {
            int sortOrder = 0;
            String parentDetailID = "";
            for (SAInvoiceDetail detail : invoiceDetails) {
                SAInvoiceDetail newDetail = new SAInvoiceDetail();
                EntityMapper.copyProperties(newDetail, detail);
                // Same relinking and numbering as createInvoiceDetailBases, but the result stays
                // SAInvoiceDetail so it can go into SAInvoiceData.
                newDetail.setRefDetailID(MISACommon.generateUuid());
                if (newDetail.getParentID() != null) {
                    newDetail.setParentID(parentDetailID);
                } else {
                    parentDetailID = newDetail.getRefDetailID();
                }
                newDetail.setOutwardAmount(PreciseNumber.multiply(detail.getOutwardPrice(), detail.getQuantity())
                        .getValue());
                sortOrder++;
                newDetail.setSortOrder(sortOrder);
                newDetail.setRefID(refID);
                newDetail.setCreatedDate(createdDate);
                newDetail.setCreatedBy(MISACommon.getCachedUserFullName());
                newDetail.setEditMode(EditMode.ADD.getValue());
                newDetails.add(newDetail);
            }
        }
        return newDetails;
    }

    static void cancelInvoicesWithProgress(FragmentActivity mContext,
                                           List<SAInvoiceData> lstSAInvoice,
                                           ISaveNegativeInvoiceCallback onCancelNegativeInvoice) {
        // The progress dialog cannot be cancelled or closed by touch, so the user waits until a
        // callback dismisses it.
        ProgressDialog progressDialog = new ProgressDialog(mContext);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(mContext.getString(R.string.coupon_msg_please_wait));
        progressDialog.setIndeterminate(true);
        progressDialog.show();
        try {
            // Without a network the dialog is closed and the error dialog reports onSaveError; no
            // request is sent.
            if (!MISACommon.isNetworkConnected(mContext)) {
                progressDialog.dismiss();
                showConnectionErrorDialog(mContext, onCancelNegativeInvoice);
                return;
            }
            CommonService.getInstance().saveSAInvoice(lstSAInvoice, new CommunicateService() {
                @Override
                public void onFinish() {
                    progressDialog.dismiss();
                }

                @Override
                public void onResponse(JSONObject response) {
                    try {
                        progressDialog.dismiss();
                        // A null response throws here; the exception is logged and no callback
                        // follows.
                        handleNegativeInvoiceResponse(response.toString(), onCancelNegativeInvoice);
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    try {
                        progressDialog.dismiss();
                        // Service and network errors both show the connection message and report
                        // onSaveError.
                        showConnectionErrorDialog(mContext, onCancelNegativeInvoice);
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void onErrorService(String err) {
                    try {
                        progressDialog.dismiss();
                        showConnectionErrorDialog(mContext, onCancelNegativeInvoice);
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                @Override
                public String getTag() {
                    return "GetNewInvoiceRefNoContinuous";
                }

                @Override
                public void onStartService() {
                }
            }, BillSaveActionType.CANCEL);
        } catch (Exception e) {
            MISACommon.logException(e);
            progressDialog.dismiss();
            showConnectionErrorDialog(mContext, onCancelNegativeInvoice);
        }
    }

    public static List<SAInvoicePaymentBase> createPaymentBases(List<SAInvoicePayment> payments, Date createdDate,
            String refID) {
        List<SAInvoicePaymentBase> paymentBases = new ArrayList<>();
        if (payments != null && !payments.isEmpty()) {
            for (SAInvoicePayment payment : payments) {
                SAInvoicePaymentBase paymentBase = new SAInvoicePaymentBase();
                // Payment IDs come from the copied properties, so unlike copyInvoicePayments no
                // new ID is made.
                EntityMapper.copyProperties(paymentBase, payment);
                paymentBase.setCreatedDate(createdDate);
                paymentBase.setCreatedBy(MISACommon.getCachedUserFullName());
                paymentBase.setRefID(refID);
                paymentBase.setEditMode(EditMode.ADD.getValue());
                paymentBases.add(paymentBase);
            }
        }
        return paymentBases;
    }

    /**
     * Sets for each detail the amount the service fee applies to, after its share of the promotions.
     */
    public static void allocatePromotionAmounts(SAInvoice saInvoice, List<SAInvoiceDetail> saInvoiceDetailParent,
            Double discount) {
        if (saInvoice != null && saInvoiceDetailParent != null) {
            try {
                double discountAmount = discount != null ? discount.doubleValue() : 0.0;
                // With this option the base is the parent plus its additions, and no promotion or
                // discount is subtracted.
                boolean isCalcServiceExcludingPromotion = PermissionManager.getInstance()
                        .isCalcServiceExcludingPromotion();
                boolean hasVAT = saInvoice.isInventoryItemUnitPriceAfterTax()
                        || saInvoice.isInventoryItemUnitPriceIncludedVAT();
                boolean isPriceCoerceWhenPromotion = saInvoice.isApplyForNoPromotion();
                List<SAInvoiceDetail> lstParentInvoiceDetail = new ArrayList<>();
                List<SAInvoiceDetail> lstAdditonDetail = new ArrayList<>();
                // Additions are gathered for allocatePromotionToChildren; promotion-by-dish lines
                // are dropped, and the rest are parents.
                for (SAInvoiceDetail saInvoiceDetail : saInvoiceDetailParent) {
                    if (!MISACommon.isNullOrEmpty(saInvoiceDetail.getInventoryItemAdditionID())) {
                        lstAdditonDetail.add(saInvoiceDetail);
                        continue;
                    }
                    if (saInvoiceDetail.getERefDetailType() != RefDetailType.PROMOTION_BY_DISH) {
                        lstParentInvoiceDetail.add(saInvoiceDetail);
                    }
                }
                double promotionAmount = saInvoice.getPromotionAmount();
                // Denominator for the invoice promotion when promotions are not combined.
                double sumParentNotPromotion = sumNonPromotionAmount(saInvoiceDetailParent);
                PreciseNumber totalPromotion = PreciseNumber.of(0.0);
                PreciseNumber totalDiscount = PreciseNumber.of(0.0);
                int countParentInvoiceDetail = lstParentInvoiceDetail.size();
                for (int i = 0; i < countParentInvoiceDetail; i++) {
                    SAInvoiceDetail invoiceDetail = lstParentInvoiceDetail.get(i);
                    double outwardAmount = allocatePromotionToChildren(invoiceDetail, lstAdditonDetail);
                    if (!isCalcServiceExcludingPromotion) {
                        int indexInvoicePromotion = findPromotionDetailIndex(invoiceDetail, saInvoiceDetailParent);
                        SAInvoiceDetail itemDetailPromotion = indexInvoicePromotion == -1 ? null
                                : saInvoiceDetailParent.get(indexInvoicePromotion);
                        double outwardPricePromotion = itemDetailPromotion == null ? 0.0
                                : MISACommon.roundAmount(itemDetailPromotion.getAmount());
                        double amountAfterItemPromotion = PreciseNumber.subtract(outwardAmount, outwardPricePromotion)
                                .getValue();
                        double promotionEach = PreciseNumber.add(0.0, promotionAmount).getValue();
                        double rateApply;
                        if (isPriceCoerceWhenPromotion) {
                            if (sumParentNotPromotion > 0.0) {
                                rateApply = PreciseNumber.divide(promotionEach, sumParentNotPromotion).getValue();
                            } else {
                                rateApply = 0.0;
                            }
                        } else {
                            // Otherwise the promotion rate uses the after-tax item total when
                            // prices include tax, else the pre-tax total.
                            double totalParentInvoiceDetail = hasVAT ? saInvoice.getTotalItemAmountAfterTax()
                                    : saInvoice.getTotalItemAmount();
                            if (totalParentInvoiceDetail > 0.0) {
                                rateApply = PreciseNumber.divide(promotionEach, totalParentInvoiceDetail).getValue();
                            } else {
                                rateApply = 0.0;
                            }
                        }
                        double promotionItemFc;
                        if (isPriceCoerceWhenPromotion && indexInvoicePromotion > 0) {
                            promotionItemFc = 0.0;
                        } else if (i >= countParentInvoiceDetail - 1 && countParentInvoiceDetail != 1) {
                            promotionItemFc = MISACommon.roundAmount(PreciseNumber.subtract(promotionEach,
                                    totalPromotion.getValue()).getValue());
                        } else {
                            promotionItemFc = MISACommon.roundAmount(PreciseNumber.multiply(PreciseNumber
                                    .add(outwardAmount, 0.0).minus(outwardPricePromotion).getValue(), rateApply).getValue());
                            totalPromotion.plus(promotionItemFc);
                        }
                        double totalItemAmount;
                        if (hasVAT) {
                            totalItemAmount = saInvoice.getTotalItemAmountAfterTax();
                        } else {
                            totalItemAmount = saInvoice.getTotalItemAmount();
                        }
                        double discountRate;
                        // Discount rate = discount / (item total − promotion). Example: total
                        // 1000, promotion 100, discount 90 gives 0.1.
                        if (totalItemAmount > promotionAmount) {
                            discountRate = PreciseNumber.divide(discountAmount,
                                    PreciseNumber.subtract(totalItemAmount, promotionAmount).getValue()).getValue();
                        } else {
                            discountRate = 0.0;
                        }
                        double itemDiscount;
                        // Again the last parent takes the remainder of the discount.
                        if (i >= countParentInvoiceDetail - 1 && countParentInvoiceDetail != 1) {
                            itemDiscount = MISACommon.roundAmount(PreciseNumber.subtract(discountAmount,
                                    totalDiscount.getValue()).getValue());
                        } else {
                            itemDiscount = MISACommon.roundAmount(PreciseNumber.multiply(PreciseNumber
                                    .add(outwardAmount, 0.0).minus(outwardPricePromotion).minus(promotionItemFc).getValue(),
                                    discountRate).getValue());
                            totalDiscount.plus(itemDiscount);
                        }
                        // Example: parent 300 with no item promotion, a promotion share of 30 and
                        // a discount share of (300 − 30) × 0.1 = 27 gives a base of 243.
                        outwardAmount = PreciseNumber.subtract(amountAfterItemPromotion, promotionItemFc)
                                .minus(itemDiscount).getValue();
                    }
                    // Set on every parent in either mode; this is the base that
                    // applyServiceTaxPerDetail and distributeServiceAmount read.
                    invoiceDetail.setAmountItemApplyServiceFee(outwardAmount);
                }
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }
    }

    private static List<SAInvoicePayment> copyInvoicePayments(List<SAInvoicePayment> payments, Date createdDate,
            String refID) {
        List<SAInvoicePayment> newPayments = new ArrayList<>();
        if (payments != null && !payments.isEmpty()) {
            for (SAInvoicePayment payment : payments) {
                SAInvoicePayment newPayment = new SAInvoicePayment();
                EntityMapper.copyProperties(newPayment, payment);
                // Each copied payment gets a new ID and is tied to refID.
                newPayment.setSAInvoicePaymentID(MISACommon.generateUuid());
                newPayment.setCreatedDate(createdDate);
                newPayment.setCreatedBy(MISACommon.getCachedUserFullName());
                newPayment.setRefID(refID);
                newPayment.setEditMode(EditMode.ADD.getValue());
                newPayments.add(newPayment);
            }
        }
        return newPayments;
    }

    public static void linkComboChildrenItemIds(List<OrderDetail> orderDetails) {
        if (orderDetails == null) {
            return;
        }
        for (OrderDetail parent : orderDetails) {
            // For each combo or dish-by-material parent, every line that isChild reports as its
            // child gets the parent's item ID as ItemParentID. findComboChildren matches on that
            // value.
            if (parent.isParent() && (parent.getEInventoryItemType() == InventoryItemType.COMBO
                    || parent.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL)) {
                for (OrderDetail child : orderDetails) {
                    if (child.isChild(parent)) {
                        child.setItemParentID(parent.getItemID());
                    }
                }
            }
        }
    }

    /**
     * Copies the order header only, then gives it a fresh ID.
     */
    public static Order copyOrderWithNewId(Order order) {
        Order newOrder = new Order();
        EntityMapper.copyProperties(newOrder, order);
        newOrder.setOrderID(MISACommon.generateUuid());
        return newOrder;
    }

    /**
     * Stores the children of each combo or dish-by-material parent as JSON on the parent.
     */
    public static void setComboChildDetails(List<OrderDetail> parentDetails, List<OrderDetail> allOrderDetails) {
        try {
            for (OrderDetail detail : parentDetails) {
                if (detail.isParent() && (detail.getEInventoryItemType() == InventoryItemType.COMBO
                        || detail.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL)) {
                    // Children are found with findComboChildren and merged by item into
                    // SAInvoiceDetailChild.
                    List<OrderDetail> lstChildDetail = findComboChildren(allOrderDetails, detail);
                    if (lstChildDetail != null && !lstChildDetail.isEmpty()) {
                        List<SAInvoiceDetailChild> lstChildModel = toInvoiceDetailChildren(lstChildDetail);
                        if (lstChildModel != null && !lstChildModel.isEmpty()) {
                            // The merged children are stored on the parent as a JSON string;
                            // parents without children are left unchanged.
                            detail.setListChildDetail(GsonHelper.getGson().toJson(lstChildModel));
                        }
                    }
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    public static List<OrderDetail> copyOrderDetails(List<OrderDetail> orderDetails, Date createdDate, String orderID) {
        List<OrderDetail> newOrderDetails = new ArrayList<>();
        if (orderDetails != null && !orderDetails.isEmpty()) {
            int sortOrder = 0;
            String parentDetailID = "";
            for (OrderDetail detail : orderDetails) {
                OrderDetail newDetail = new OrderDetail();
                EntityMapper.copyProperties(newDetail, detail);
                newDetail.setOrderDetailID(MISACommon.generateUuid());
                // Same relinking and numbering as the invoice detail copies, keyed on
                // OrderDetailID.
                if (newDetail.getParentID() != null) {
                    newDetail.setParentID(parentDetailID);
                } else {
                    parentDetailID = newDetail.getOrderDetailID();
                }
                sortOrder++;
                newDetail.setSortOrder(sortOrder);
                newDetail.setOrderID(orderID);
                newDetail.setCreatedDate(createdDate);
                newDetail.setCreatedBy(MISACommon.getCachedUserFullName());
                newDetail.setEditMode(EditMode.ADD.getValue());
                newOrderDetails.add(newDetail);
            }
        }
        return newOrderDetails;
    }

    public static void copyOrderToInvoice(Order order, SAInvoice saInvoice) {
        if (order != null && saInvoice != null) {
            saInvoice.setBranchID(order.getBranchID());
            saInvoice.setShippingDueDate(order.getShippingDueDate());
            saInvoice.setCustomerID(order.getCustomerID());
            saInvoice.setCustomerName(order.getCustomerName());
            // The member card is always cleared rather than copied from the order.
            saInvoice.setMemberCard(null);
            saInvoice.setDepositRefID(order.getDepositRefID());
            saInvoice.setDepositRefType(order.getDepositRefType());
            saInvoice.setDepositAmount(order.getDepositAmount());
            saInvoice.setDeliveryAmount(order.getDeliveryAmount());
            saInvoice.setDeliveryEmployeeName(order.getDeliveryEmployeeName());
            saInvoice.setOrderID(order.getOrderID());
            saInvoice.setTableName(order.getTableName());
            saInvoice.setAreaID(order.getAreaID());
            saInvoice.setAreaName(order.getAreaName());
            saInvoice.setModifiedDate(order.getModifiedDate());
            saInvoice.setModifiedBy(order.getModifiedBy());
            saInvoice.setWaitingNumber(order.getWaitingNumber());
            saInvoice.setOrderNo(order.getOrderNo());
            saInvoice.setTimeSlotID(order.getTimeSlotID());
            saInvoice.setWaiterEmployeeID(order.getEmployeeID());
            saInvoice.setWaiterEmployeeName(order.getEmployeeName());
            saInvoice.setShippingAddress(order.getShippingAddress());
            saInvoice.setOrderType(order.getOrderType());
            saInvoice.setNumberOfPeople(order.getNumberOfPeople());
            // The Philippines market also copies the student and PWD counts and, when cached, the
            // device registration codes.
            if (PermissionManager.getInstance().isPhilippinesMarket()) {
                saInvoice.setNumberOfStudent(order.getNumberOfStudent());
                saInvoice.setNumberOfPWD(order.getNumberOfPWD());
                InvoiceAutoID invoiceAutoID = MISACommon.getCachedInvoiceAutoId();
                if (invoiceAutoID != null) {
                    saInvoice.setMINCode(invoiceAutoID.getMINCode());
                    saInvoice.setVATREGTINCode(invoiceAutoID.getVATREGTINCode());
                    saInvoice.setSerialNumber(invoiceAutoID.getSerialNumber());
                    saInvoice.setRegisterNumber(invoiceAutoID.getRegisterNumber());
                    saInvoice.setDeviceSupplier(invoiceAutoID.getDeviceSupplier());
                }
            }
            saInvoice.setTableList(order.getTableList());
            saInvoice.setCustomerTel(order.getCustomerTel());
            saInvoice.setOrderDate(order.getOrderDate());
            saInvoice.setTel(order.getTel());
            saInvoice.setMemberLevelName(order.getMemberLevelName());
            saInvoice.setRequestDescription(order.getPaymentDescription());
            saInvoice.setPaymentNote(order.getPaymentNote());
            saInvoice.setPaymentNoteDetail(order.getPaymentNoteDetail());
            // SADescription joins the note, note detail and description with joinNoteParts.
            saInvoice.setSADescription(joinNoteParts(order.getPaymentNote(), order.getPaymentNoteDetail(),
                    order.getPaymentDescription()));
            saInvoice.setSaleChanelID(order.getSaleChanelID());
            saInvoice.setDeliveryPartnerType(order.getDeliveryPartnerType());
            // Delivery orders with a partner take the partner's promotion settings
            if (order.getOrderType() == OrderType.DELIVERY.getValue()
                    && !MISACommon.isNullOrEmpty(order.getDeliveryPartnerID())) {
                // Looks up the partner's promotion type, value and cash setting; an unknown
                // partner leaves those fields unchanged.
                saInvoice.setDeliveryPartnerID(order.getDeliveryPartnerID());
                saInvoice.setOrderPartnerCode(order.getOrderPartnerCode());
                DeliveryPartner deliveryPartner = SQLiteDeliveryPartnerBL.getInstance()
                        .getDeliveryPartnerByID(order.getDeliveryPartnerID());
                if (deliveryPartner != null) {
                    saInvoice.setDeliveryPromotionType(deliveryPartner.getDeliveryPromotionType());
                    saInvoice.setDeliveryPromotionValue(deliveryPartner.getDeliveryPromotionValue());
                    saInvoice.setReceiveCashWithPromotion(deliveryPartner.isReceiveCashWithPromotion());
                }
            }
            // Orders with a sale channel take the channel's promotion settings
            if (order.getSaleChanelID() != null) {
                // Runs after the partner step, so when both lookups succeed the sale channel's
                // settings overwrite the partner's.
                DeliveryPartner deliveryPartner = SQLiteDeliveryPartnerBL.getInstance()
                        .getDeliveryPartnerByID(order.getSaleChanelID());
                if (deliveryPartner != null) {
                    saInvoice.setDeliveryPromotionType(deliveryPartner.getDeliveryPromotionType());
                    saInvoice.setDeliveryPromotionValue(deliveryPartner.getDeliveryPromotionValue());
                    saInvoice.setReceiveCashWithPromotion(deliveryPartner.isReceiveCashWithPromotion());
                }
            }
            saInvoice.setCustomerCamID(order.getCustomerCamID());
            saInvoice.setCustomerNameKhmer(order.getCustomerNameKhmer());
            saInvoice.setApplyCustomerCamInfo(order.isApplyCustomerCamInfo());
        }
    }

    /**
     * Copies the invoice header into a base entity with a fresh RefID; its details are not copied.
     */
    public static SAInvoiceBase createInvoiceBase(SAInvoice saInvoice) {
        SAInvoiceBase invoiceBase = new SAInvoiceBase();
        EntityMapper.copyProperties(invoiceBase, saInvoice);
        invoiceBase.setRefID(MISACommon.generateUuid());
        return invoiceBase;
    }

    /**
     * Sets the service amount of the invoice and distributes it over the details when taxed per item.
     */
    public static void setServiceAmountAndDistribute(double sumServiceAmountByUser, SAInvoice saInvoice,
            List<SAInvoiceDetail> saInvoiceDetailParent, Double discount) {
        if (saInvoice != null && saInvoiceDetailParent != null) {
            try {
                // The amount is always stored on the invoice; it is spread over the lines only
                // when service tax is per item.
                saInvoice.setServiceAmount(sumServiceAmountByUser);
                if (saInvoice.isTaxForServiceEachInventoryItem()) {
                    distributeServiceAmount(sumServiceAmountByUser, saInvoice, saInvoiceDetailParent,
                            discount == null ? 0.0 : discount.doubleValue());
                }
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }
    }

    /**
     * Listener for server saves: error() for transport or parse failures, saveFailedWithErrorType
     * when the server answers without success or without results, saveSuccessful otherwise.
     */
    public interface SaveInvoiceViaSeverListener {
        void error();

        void saveFailedWithErrorType(int errorType);

        /**
         * Receives the parsed results, which are never empty when called from this class.
         */
        void saveSuccessful(List<SAInvoiceResult> saInvoiceResults);
    }
}
