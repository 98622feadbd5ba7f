/*
 * Turns an order received from a delivery partner (a JalbeVia plus its OrderDetailGrab lines) into
 * local Order and OrderDetail objects, then works out the subtotal, tax and total and writes them
 * back onto the JalbeVia. Lines with an empty ParentID are main items. Lines whose ParentID equals
 * a main item's FoodOrderDeliveryDetailID are its add-ons, and the wrap, flatten and build methods
 * all put each main item first and its add-ons after it. processGrabOrderAsync fetches the lines
 * through CommonService, and GrabOrderCallback emits the flattened list. The amounts are then
 * calculated and the result is delivered on the main thread. Tax results depend on shared global
 * settings in PermissionManager and MISACommon.dbOptionValues, read at call time.
 */
package vn.com.cyretro.qlnhcom.business;

import android.util.Log;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleSource;
import io.reactivex.rxjava3.core.SingleEmitter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

import mainthread.MainThreadScheduler;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.OrderConverter;
import vn.com.cyretro.qlnhcom.common.PreciseNumber;
import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.controller.AppController;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteDeliveryPartnerBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.NationalLanguage2;
import vn.com.cyretro.qlnhcom.enums.OrderDetailStatus;
import vn.com.cyretro.qlnhcom.enums.OrderStatus;
import vn.com.cyretro.qlnhcom.enums.OrderType;
import vn.com.cyretro.qlnhcom.listener.ICommonListener;
import vn.com.cyretro.qlnhcom.object.DeliveryPartner;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.OrderDetailGrab;
import vn.com.cyretro.qlnhcom.object.OrderDetailGrabWrapper;
import vn.com.cyretro.qlnhcom.object.JalbeVia;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnhcom.object.SAInvoiceDetail;
import vn.com.cyretro.qlnhcom.object.TaxWrapper;
import vn.com.cyretro.qlnhcom.service.CommonService;
import vn.com.cyretro.qlnhcom.service.entites.GetListOrderDetailGrabParam;
import vn.com.cyretro.qlnhcom.service.entites.JalbeViaResponse;

/**
 * tinh toan so tien se trong order cho don Grab
 */
public class GrabOrderBusiness {

    // Tạo OrderDetail từ OrderDetailGrab
    private static OrderDetail createOrderDetail(OrderDetailGrab source, Order parentOrder,
                                                   int sortOrder, String areaServiceId) {
        // Builds one new, unsent line. The edit mode ADD and status NOT_SEND mark it as not yet
        // saved or sent to the kitchen. AppController.employee must already be set, because both
        // audit fields dereference it.
        OrderDetail detail = new OrderDetail();
        detail.setEEditMode(EditMode.ADD);
        detail.setSortOrder(sortOrder);
        // The partner's detail ID is reused as the local OrderDetailID. This is why an add-on's
        // ParentID, copied at the end of this method, still points at its main line.
        detail.setOrderDetailID(source.getFoodOrderDeliveryDetailID());
        detail.setOrderID(parentOrder.getOrderID());
        detail.setItemName(source.getItemName());
        detail.setAmount(source.getAmount());
        detail.setDescription(source.getDescription());
        detail.setCreatedDate(new Date());
        detail.setCreatedBy(AppController.employee.getEmployeeCode());
        detail.setModifiedDate(new Date());
        detail.setModifiedBy(AppController.employee.getEmployeeCode());
        detail.setUnitPrice(source.getUnitPrice());
        // OriginalPrice is seeded from the partner's unit price, so an untouched line has
        // OriginalPrice equal to UnitPrice.
        detail.setOriginalPrice(source.getUnitPrice());
        detail.setPrice(source.getPrice());
        detail.setUnitName(source.getUnitName());
        detail.setUnitID(source.getUnitID());
        detail.setQuantity(source.getQuantity());
        detail.setInventoryItemID(source.getInventoryItemID());
        detail.setItemID(source.getItemID());
        detail.setInventoryItemType(source.getInventoryItemType());
        detail.setEOrderDetailStatus(OrderDetailStatus.NOT_SEND);
        detail.setAreaServiceID(areaServiceId);
        detail.setInventoryItemAdditionID(source.getInventoryItemAdditionID());
        detail.setParentID(source.getParentID());

        return detail;
    }

    /**
     * Wrap lại thông tin các OrderDetailGrab để dễ xử lý
     */
    public static List<OrderDetailGrabWrapper> wrapGrabItems(List<OrderDetailGrab> list) {
        // Groups lines into one wrapper per main item, keeping the input order of main items.
        // Example: [A, B(parent A), C, D(parent X)] gives A{B} and C{}. D is dropped because no
        // main item has ID X.
        List<OrderDetailGrabWrapper> result = new ArrayList<>();
        List<OrderDetailGrab> itemList = new ArrayList<>();
        List<OrderDetailGrab> addOnItemList = new ArrayList<>();

        CollectionUtils.select(list, source -> isParentGrabItem(source), itemList);
        CollectionUtils.select(list, source -> isChildGrabItem(source), addOnItemList);

        for (OrderDetailGrab odd : itemList) {
            OrderDetailGrabWrapper wrapper = new OrderDetailGrabWrapper();
            wrapper.setParentOrderDetailGrab(odd);
            // When the input has no add-ons at all, the child list is left unset rather than
            // empty. flattenGrabItems checks for that null.
            if (addOnItemList.size() > 0) {
                List<OrderDetailGrab> addOnList = new ArrayList<>();
                for (OrderDetailGrab orderDetail : addOnItemList) {
                    // An add-on is attached to every main item whose ID matches. Duplicate main
                    // IDs would therefore copy the same add-on under each of them.
                    if (StringUtils.equals(orderDetail.getParentID(),
                            odd.getFoodOrderDeliveryDetailID())) {
                        addOnList.add(orderDetail);
                    }
                }
                wrapper.setListChildOrderDetailGrab(addOnList);
            }
            result.add(wrapper);
        }

        return result;
    }

    // Tính tổng thuế của hóa đơn từ danh sách invoice detail
    private static double calculateInvoiceTaxAmount(SAInvoice invoice, List<SAInvoiceDetail> invoiceDetails) {
        // Mutates the invoice by setting its service and delivery tax rates, then returns the
        // total tax computed by PaymentBusiness from those rates and the per-line rates.
        NationalLanguage2 nationalLanguage = PermissionManager.getNationalType();

        // 1. Calculate service tax rate
        boolean isValidService = (!(nationalLanguage == NationalLanguage2.VIETNAM
                && !PermissionManager.getInstance().isCalcTaxForService())
                && invoice.getServiceAmount() > 0)
                || (invoice.getServiceAmount() < 0 && invoice.isNegativeInvoiceAmount());

        // Service tax applies to a positive service amount unless the country is Vietnam and
        // service tax is switched off. A negative service amount on a negative invoice qualifies
        // regardless of that setting.
        if (isValidService) {
            Double rate = PermissionManager.getInstance().getServiceTax();
            // A negative configured rate is treated as no rate (null), never as a negative
            // percentage.
            if (rate != null && Double.compare(rate, 0d) == -1) {
                rate = null;
            }
            // When service tax is charged per inventory item, the invoice-level rate stays null,
            // so the per-line rates carry it instead.
            if (invoice.isTaxForServiceEachInventoryItem()) {
                invoice.setServiceTaxRate(null);
            } else {
                invoice.setServiceTaxRate(rate);
            }
        } else {
            invoice.setServiceTaxRate(null);
        }

        // 2. Calculate VAT for delivery
        boolean isValidVatForShip = MISACommon.dbOptionValues.isVATForShip()
                && (invoice.getDeliveryAmount() > 0
                || (invoice.getDeliveryAmount() < 0 && invoice.isNegativeInvoiceAmount()));

        // Delivery VAT needs the VAT-for-ship option, and either a positive delivery amount or a
        // negative one on a negative invoice. Orders built here have a delivery amount of 0, so
        // this normally ends with a null rate.
        if (isValidVatForShip) {
            Double rate = PermissionManager.getInstance().getDeliveryTax();
            if (rate != null && Double.compare(rate, 0d) == -1) {
                rate = null;
            }
            invoice.setDeliveryTaxRate(rate);
        } else {
            invoice.setDeliveryTaxRate(null);
        }

        // 3. Build tax wrappers and calculate total
        List<SAInvoiceDetail> detailsWithTax = PaymentBusiness.filterDetailsWithTaxRate(invoiceDetails);
        // Lines with a tax rate and lines without one are gathered separately, so that
        // buildGroupedTaxWrappers can group taxed amounts by rate alongside the untaxed rest.
        List<SAInvoiceDetail> detailsWithoutTax = PaymentBusiness.collectUntaxedDetails(invoice, invoiceDetails);
        List<TaxWrapper> taxWrappers = PaymentBusiness.buildGroupedTaxWrappers(invoice, detailsWithTax, detailsWithoutTax);

        // When unit prices already include VAT, the tax is extracted from the after-tax item
        // total. Otherwise VAT is summed on top of the net amounts.
        if (invoice.isInventoryItemUnitPriceIncludedVAT()) {
            return PaymentBusiness.calculateTaxWrapperAmounts(taxWrappers, invoice, invoiceDetails,
                    invoice.getTotalItemAmountAfterTax(), true);
        } else {
            return PaymentBusiness.calculateVatTotal(taxWrappers, invoice, invoiceDetails, true);
        }
    }

    /**
     * Tạo danh sách OrderDetail từ danh sách OrderDetailGrab
     *
     * @param parentOrder Order cha
     * @param list        Danh sách OrderDetailGrab
     * @return Danh sách OrderDetail
     */
    public static List<OrderDetail> buildOrderDetails(Order parentOrder, List<OrderDetailGrab> list) {
        // Produces the local order lines with one running sortOrder: each main item is followed by
        // its add-ons. Example: [A, B(parent A), C] gives A=1, B=2, C=3. If the list has no main
        // items, the result is empty even when add-ons exist.
        List<OrderDetail> result = new ArrayList<>();
        List<OrderDetailGrab> itemList = new ArrayList<>();
        List<OrderDetailGrab> addOnItemList = new ArrayList<>();

        CollectionUtils.select(list, source -> isParentOrderItem(source), itemList);
        CollectionUtils.select(list, source -> isChildOrderItem(source), addOnItemList);

        if (itemList.size() > 0) {
            int sortOrder = 1;
            // One area service ID is shared by every line. It is null when serving one dish from
            // several areas is not allowed.
            String areaServiceId = PermissionManager.getInstance().isAllowMultiServeDish()
                    ? KitchenPrintBusiness.getKitchenAreaServiceId()
                    : null;

            for (OrderDetailGrab odd : itemList) {
                OrderDetail mainDetail = createOrderDetail(odd, parentOrder, sortOrder++, areaServiceId);
                result.add(mainDetail);

                if (addOnItemList.size() > 0) {
                    for (OrderDetailGrab orderDetail : addOnItemList) {
                        if (StringUtils.equals(orderDetail.getParentID(),
                                odd.getFoodOrderDeliveryDetailID())) {
                            OrderDetail addOnDetail = createOrderDetail(orderDetail, parentOrder,
                                    sortOrder++, areaServiceId);
                            result.add(addOnDetail);
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Tạo đối tượng Order chính từ đối tượng JalbeVia
     *
     * @param source Đối tượng JalbeVia
     * @return Đối tượng Order
     */
    public static Order buildOrderFromGrab(JalbeVia source) {
        // Creates a fresh Order with a new UUID in ADD mode. Customer and delivery fields are
        // copied from the source, and the partner and delivery form are fixed to the same partner
        // string.
        Order order = new Order();

        order.setEEditMode(EditMode.ADD);
        order.setOrderID(MISACommon.generateUuid());
        order.setOrderNo(source.getBillNo());

        // Only the exact string TakeAway maps to BRING_HOME. Any other value, including null,
        // becomes DELIVERY.
        if (StringUtils.equals(source.getPartnerOrderType(), "TakeAway")) {
            order.setEOrderType(OrderType.BRING_HOME);
        } else {
            order.setEOrderType(OrderType.DELIVERY);
        }

        order.setEOrderStatus(OrderStatus.NOT_PROCESS);

        // The shipping due time is 30 minutes after the current calendar time. Order and created
        // dates use the GMT helper instead.
        Calendar calendar = MISACommon.getCurrentCalendar();
        calendar.add(Calendar.MINUTE, 30);
        order.setShippingDueDate(calendar.getTime());

        order.setOrderDate(DateTimeUtils.getCurrentGmtDate());
        order.setCreatedDate(DateTimeUtils.getCurrentGmtDate());

        order.setMACAddress(MISACommon.getAndroidId());
        order.setDeliveryNote(source.getDeliveryNote());
        order.setCustomerName(source.getCustomerName());
        order.setShippingAddress(source.getShippingAddress());
        order.setCustomerTel(source.getCustomerTel());
        order.setFoodOrderDeliveryID(source.getFoodOrderDeliveryID());
        order.setPartnerOrderID("Grab");
        order.setShortOrderNumber(source.getShortOrderNumber());
        order.setPromotionFromPartner(source.getOtherPromotionAmount());
        // The delivery amount is fixed at 0. OldAmountFromPartner keeps the partner's original
        // total, so it stays available after TotalAmount is recalculated elsewhere.
        order.setDeliveryAmount(0);
        order.setDeliveryForm("Grab");
        order.setBranchID(MISACommon.getCachedBranchId());
        order.setEmployeeID(MISACommon.getUserId());
        order.setTotalAmount(source.getTotalAmount());
        order.setOldAmountFromPartner(source.getTotalAmount());

        // Find the first active system delivery partner of type 1
        List<DeliveryPartner> partners = SQLiteDeliveryPartnerBL.getInstance()
                .getAllDeliveryPartnerActive();
        // If no partner matches, DeliveryPartnerID is left unset.
        if (partners != null && partners.size() > 0) {
            for (DeliveryPartner partner : partners) {
                if (partner.isSystem() && partner.getPartnerType() == 1) {
                    order.setDeliveryPartnerID(partner.getDeliveryPartnerID());
                    break;
                }
            }
        }

        return order;
    }

    /**
     * Dựng lại danh sách các đối tượng OrderDetailGrab
     */
    public static List<OrderDetailGrab> flattenGrabItems(List<OrderDetailGrabWrapper> wrappers) {
        // Reverses wrapGrabItems: each main item is followed by its add-ons. Add-ons dropped
        // during wrapping, because their parent was missing, do not come back. Example: A{B}, C{}
        // gives [A, B, C].
        List<OrderDetailGrab> result = new ArrayList<>();

        for (OrderDetailGrabWrapper wrapper : wrappers) {
            result.add(wrapper.getParentOrderDetailGrab());
            if (wrapper.getListChildOrderDetailGrab() != null) {
                result.addAll(wrapper.getListChildOrderDetailGrab());
            }
        }

        return result;
    }

    /**
     * Each pair of predicates is complementary: a line with a null or empty ParentID is a main
     * item, and every other line is an add-on. So every input line falls into exactly one list.
     */
    private static boolean isParentGrabItem(OrderDetailGrab source) {
        return source.getParentID() == null || source.getParentID().isEmpty();
    }

    private static boolean isChildGrabItem(OrderDetailGrab source) {
        return source.getParentID() != null && !source.getParentID().isEmpty();
    }

    private static boolean isParentOrderItem(OrderDetailGrab source) {
        return source.getParentID() == null || source.getParentID().isEmpty();
    }

    private static boolean isChildOrderItem(OrderDetailGrab source) {
        return source.getParentID() != null && !source.getParentID().isEmpty();
    }

    private static void fetchGrabOrderDetails(JalbeVia source,
                                         SingleEmitter<List<OrderDetailGrab>> emitter) {
        // Requests the detail lines for this FoodOrderDeliveryID with both accept flags false. The
        // emitter completes only when GrabOrderCallback is invoked.
        GetListOrderDetailGrabParam param = new GetListOrderDetailGrabParam();
        param.setFoodOrderDeliveryID(source.getFoodOrderDeliveryID());
        param.setAccept(false);
        param.setSearchAccept(false);

        CommonService.getInstance().getOrderDetailGrab(param, new GrabOrderCallback(emitter));
    }

    /**
     * update lai so lieu cho don grab
     *
     * @return Boolean
     */
    private static Boolean processGrabOrder(JalbeVia source, List<OrderDetailGrab> list) {
        // Runs the calculation, which writes its results into source. It returns true whenever the
        // calculation does not throw.
        calculateGrabOrderAmounts(source, list);
        Log.e("TAG", Thread.currentThread().getName());

        return true;
    }

    private static SingleSource scheduleProcessGrabOrder(JalbeVia source, List<OrderDetailGrab> list) {

        // fromCallable delays the calculation until subscription. An exception thrown by the
        // calculation reaches the subscriber as an error instead of true.
        Single<Boolean> originalObservable = Single.fromCallable(() -> processGrabOrder(source, list));

        // Only the result delivery is moved to the main thread. Without a subscribeOn, the
        // calculation runs on the thread that emitted the fetched list.
        return originalObservable.observeOn(MainThreadScheduler.mainThread());
    }

    /**
     * Lay chi tiet don Grab tu server roi tinh toan lai so tien tren don, chay bat dong bo
     *
     * @param source order tu Grab ve
     */
    public static Single<Boolean> processGrabOrderAsync(JalbeVia source) {

        // Fetches the details first, then recalculates the amounts on the JalbeVia. The returned
        // Single emits true once source has been updated.
        Single<List<OrderDetailGrab>> fetchDetailObservable =
                Single.create(emitter -> fetchGrabOrderDetails(source, emitter));

        // Nothing is requested until the Single is subscribed, and each subscription sends a new
        // request. If the fetch fails, the calculation is skipped and the error passes through.
        return fetchDetailObservable.flatMap(orderDetailGrabs -> scheduleProcessGrabOrder(source, orderDetailGrabs));
    }


    /**
     * tinh toan so tien se trong order cho don Grab
     *
     * @param source order tu Grab ve, ket qua tinh duoc gan lai vao day
     * @param list   danh sach chi tiet don Grab
     */
    public static void calculateGrabOrderAmounts(JalbeVia source, List<OrderDetailGrab> list) {
        // Tạo Order từ đơn Grab
        Order order = buildOrderFromGrab(source);

        // Tạo danh sách OrderDetail
        List<OrderDetail> orderDetails = buildOrderDetails(order, list);

        // b1: tinh toan tong tien sau khuyen mai cua tat ca orderdetail
        OrderType oderType = order.getEOrderType();
        // Read once so that the same setting drives the tax base and is stored on source at the
        // end.
        boolean isCalcTaxBeforeDiscount = PermissionManager.getInstance().isCalcTaxBeforePromotion();
        // The partner promotion is taken off the item total before any tax or service amount is
        // added.
        double promotionAmount = order.getPromotionFromPartner();
        double totalItemAmount = 0;
        double totalTax = 0;
        // set delivery amount = 0 cho order
        order.setDeliveryAmount(0);

        // Tính toán các khoản tiền trên order theo nguyên tắc trừ hết khuyến mại,
        // sau đó cộng tiền ship, sau đó cộng thuế và phí dịch vụ
        if (!orderDetails.isEmpty()) {
            // Every line counts here, add-ons included, since buildOrderDetails emits them as
            // separate lines.
            for (OrderDetail od : orderDetails) {
                totalItemAmount = PreciseNumber.add(totalItemAmount, od.getAmount()).getValue();
            }
        }
        // The subtotal is captured before promotion and delivery are applied, so it is the plain
        // sum of the line amounts.
        double subtotal = totalItemAmount;

        // Delivery is 0, so this is the sum minus the promotion. Example: 100000 + 20000 in lines
        // with a 15000 promotion gives 105000.
        totalItemAmount = PreciseNumber.add(totalItemAmount, order.getDeliveryAmount())
                .minus(promotionAmount)
                .getValue();

        // For order types without VAT, totalTax stays 0 and the total is items minus promotion.
        if (PaymentBusiness.isVATApplicable(oderType.getValue())) {
            SAInvoice saInvoice = OrderConverter.toSAInvoice(order);
            SAInvoiceCoupon coupon;
            List<SAInvoiceDetail> listSAInvoiceDetail = OrderConverter.toGroupedInvoiceDetails(orderDetails, saInvoice);

            // The invoice carries the post-promotion total as both its before-tax and after-tax
            // item amount. The tax helpers then derive tax from that base.
            saInvoice.setDeliveryAmount(0);
            saInvoice.setTotalItemAmount(totalItemAmount);
            saInvoice.setTotalItemAmountAfterTax(totalItemAmount);
            saInvoice.setPromotionAmount(promotionAmount);

            // Multi-rate mode: updateTaxRates assigns a rate to each invoice line before the total
            // tax is computed from those lines.
            if (PermissionManager.getInstance().isApplyManyVATRateForInventory()) {
                PaymentBusiness.updateTaxRates(order, listSAInvoiceDetail);
                totalTax = calculateInvoiceTaxAmount(saInvoice, listSAInvoiceDetail);
                // Prices already include VAT, so totalTax is only recorded and not added to the
                // total. Only in Vietnam are service tax and ship VAT added on top.
                if (saInvoice.isInventoryItemUnitPriceIncludedVAT()) {
                    if (PermissionManager.getNationalType() == NationalLanguage2.VIETNAM) {
                        // tiền hàng + thuế VAT (chưa phải giá thành) + phí dịch vụ + vat phí ship
                        if (PermissionManager.getInstance().isCalcTaxForService()) {
                            totalItemAmount = PreciseNumber.add(totalItemAmount, PaymentBusiness.calculateServiceTaxAmount(saInvoice, listSAInvoiceDetail)).getValue();
                        }
                        // tiền hàng + VAT tiền ship
                        if (MISACommon.dbOptionValues.isVATForShip()){
                            // The invoice delivery amount was set to 0 at the start of this block,
                            // so the ship VAT is computed on a zero base.
                            totalItemAmount = PreciseNumber.add(totalItemAmount, PaymentBusiness.calculateVatAmount(saInvoice.getDeliveryAmount())).getValue();
                        }
                    }
                } else {
                    // tiền hàng + thuế
                    totalItemAmount = PreciseNumber.add(totalItemAmount, totalTax).getValue();
                }
            } else {
                // Single-rate mode, using the VAT rate from dbOptionValues.
                if (saInvoice.isInventoryItemUnitPriceIncludedVAT()) {
                    if (PermissionManager.getNationalType() == NationalLanguage2.VIETNAM) {
                        // With a zero invoice discount, the tax is computed on the full amounts
                        // without any discount.
                        coupon = new SAInvoiceCoupon(); // Để tính VAT thì tất cả thuế không tính chiết khấu
                        coupon.setInvoiceDiscountAmount(0);
                        // As in the multi-rate branch, the extracted tax is stored but not added
                        // to the total, because prices already include it.
                        totalTax = PaymentBusiness.calculateTaxTotalWithCoupon(saInvoice, listSAInvoiceDetail, coupon);
                        if (PermissionManager.getInstance().isCalcTaxForService()) {
                            totalItemAmount = PreciseNumber.add(totalItemAmount, PaymentBusiness.calculateServiceTaxAmount(saInvoice, listSAInvoiceDetail)).getValue();
                        }
                        // tiền hàng + VAT tiền ship
                        if (MISACommon.dbOptionValues.isVATForShip()) {
                            totalItemAmount = PreciseNumber.add(totalItemAmount, PaymentBusiness.calculateVatAmount(saInvoice.getDeliveryAmount())).getValue();
                        }
                    } else {
                        // tính thuế VAT
                        double totalTaxAmount = saInvoice.getTotalItemAmount();
                        // The base is the post-promotion item total, rounded before the service
                        // amount and the rate are applied.
                        totalTaxAmount = MISACommon.roundAmount(totalTaxAmount);
                        if (PermissionManager.getInstance().isCalcTaxForService()) {
                            totalTaxAmount = PreciseNumber.add(totalTaxAmount, saInvoice.getServiceAmount()).getValue();
                            totalTaxAmount = MISACommon.roundAmount(totalTaxAmount);
                        }
                        // tính thuế VAT/GTGT cho tiền ship
                        if (MISACommon.dbOptionValues.isVATForShip()) {
                            if (PermissionManager.getInstance().isApplyManyVATRateForInventory() && !MISACommon.dbOptionValues.isHasApplyManyVATRate()) {
                                Double vatRate = MISACommon.dbOptionValues.getVATRate();
                                if (Double.compare(vatRate, 0d) == -1) {
                                    vatRate = null;
                                }
                                double amountTax = PreciseNumber.multiply(saInvoice.getDeliveryAmount(), vatRate != null ? vatRate : 0).dividedBy(100).getValue();
                                saInvoice.setDeliveryTaxRate(vatRate);
                                totalTaxAmount = PreciseNumber.multiply(totalTaxAmount, MISACommon.dbOptionValues.getVATRate()).dividedBy(100).getValue();
                                totalTaxAmount = MISACommon.roundAmount(totalTaxAmount);
                                totalTaxAmount = PreciseNumber.add(totalTaxAmount, amountTax).getValue();
                                totalTax = totalTaxAmount;
                            } else {
                                // Delivery is folded into the base before the rate is applied
                                // once. Example: 105000 + 0 delivery at rate 10 gives 10500 before
                                // rounding.
                                totalTaxAmount = PreciseNumber.add(totalTaxAmount, saInvoice.getDeliveryAmount()).getValue();
                                totalTaxAmount = MISACommon.roundAmount(totalTaxAmount);
                                totalTaxAmount = PreciseNumber.multiply(totalTaxAmount, MISACommon.dbOptionValues.getVATRate()).dividedBy(100).getValue();
                                totalTaxAmount = MISACommon.roundAmount(totalTaxAmount);
                                totalTax = totalTaxAmount;
                            }
                        } else {
                            // Without ship VAT, the tax is the rounded base times the rate over
                            // 100. Example: 105000 at rate 10 gives 10500 before rounding. The
                            // total is left unchanged, since prices include VAT.
                            totalTaxAmount = PreciseNumber.multiply(totalTaxAmount, MISACommon.dbOptionValues.getVATRate()).dividedBy(100).getValue();
                            totalTaxAmount = MISACommon.roundAmount(totalTaxAmount);
                            totalTax = totalTaxAmount;
                        }
                    }
                } else {
                    // tính thuế khi tiền hàng đã trừ khuyến mãi
                    PreciseNumber totalAmount = new PreciseNumber(totalItemAmount);
                    // The tax base starts from the post-promotion total. The promotion and
                    // delivery adjustments are made by plus and minus calls on totalAmount, and
                    // their return values are not assigned.
                    if (isCalcTaxBeforeDiscount) {
                        totalAmount.plus(promotionAmount);
                    }
                    if (!MISACommon.dbOptionValues.isVATForShip()) {
                        totalAmount.minus(order.getDeliveryAmount());
                    }
                    // tính cả tiền phí dịch vụ VAT
                    double serviceAmountVat = 0d;
                    if (PermissionManager.getInstance().isCalcTaxForService()) {
                        totalAmount.plus(serviceAmountVat);
                    }
                    // The tax is the base times the VAT rate over 100, and it is added to the
                    // total. Example: a base of 105000 at rate 10 gives 10500 tax and a total of
                    // 115500.
                    totalTax = totalAmount
                            .times(MISACommon.dbOptionValues.getVATRate())
                            .dividedBy(100).getValue();
                    totalItemAmount = PreciseNumber.add(totalItemAmount, totalTax).getValue();
                }
            }
        }
        // b7 set ket qua moi tinh
        source.setSubtotal(subtotal);
        // Results written back: subtotal is the raw line sum, tax is the computed VAT, and total
        // is the post-promotion amount plus whatever tax and service amounts the chosen branch
        // added.
        source.setTax(totalTax);
        source.setTotalAmount(totalItemAmount);
        source.setCalcTaxBeforePromotion(isCalcTaxBeforeDiscount);
    }

    /**
     * Tự động kiểm tra các đơn order hủy từ Grab với những đơn chưa thanh toán
     */
    public static void syncCancelledGrabOrders() {
        // Asks the server which unpaid local partner orders were cancelled or failed on the
        // partner side, and marks those orders canceled locally.
        try {
            // Does nothing when the partner connection is off.
            if (!PermissionManager.getInstance().isGrabConnected()) return;

            List<Order> list = SQLiteOrderBL.getInstance().getAllOrderNotPaidFromGrab();
            if (list != null && list.size() > 0) {
                StringBuilder stringBuilder = new StringBuilder();

                // Joins the order IDs with semicolons and no trailing separator. Example: IDs a,
                // b, c give a;b;c.
                for (Order order : list) {
                    if (!MISACommon.isNullOrEmpty(stringBuilder.toString())) {
                        stringBuilder.append(";");
                        stringBuilder.append(order.getOrderID());
                    } else {
                        stringBuilder.append(order.getOrderID());
                    }
                }

                GetListOrderDetailGrabParam param = new GetListOrderDetailGrabParam();
                param.setListDeliveryCheckCancelID(stringBuilder.toString());
                param.setListPartnerOrderState("CANCELLED;FAILED");

                // The call is asynchronous. The outer try only covers building and sending the
                // request, so errors during the response are caught separately inside onSuccess.
                CommonService.getInstance().checkCancelJalbeVia(param, new ICommonListener<JalbeViaResponse>() {
                    @Override
                    public void onSuccess(JalbeViaResponse response) {
                        try {
                            List<Order> cancelOrder = response.getListOrderCancel();
                            if (cancelOrder != null && cancelOrder.size() > 0) {
                                for (Order order : cancelOrder) {
                                    // Each order returned by the server is saved with the CANCELED
                                    // status. Local orders missing from the response are left
                                    // unchanged.
                                    order.setOrderStatus(OrderStatus.CANCELED.getValue());
                                    SQLiteOrderBL.getInstance().saveOrder(order, true);
                                }
                            }
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }

                    // A failed check is ignored. The affected orders keep their state until the
                    // next time this method runs.
                    @Override
                    public void onFailed() {
                    }
                });
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
}
