/*
 * Builds a 5Food invoice from an SAInvoice and its details, payments, coupon and customer.
 * Non-deleted detail rows of type EXPRESS_CASH become the tip and are dropped from the copied
 * detail list. Non-deleted payments are summed per type, delivery orders get fixed statuses, and
 * the first membership payment becomes the points amount. The payable amount is the total minus
 * voucher and points. Restaurant, company, device, user and cashier fields are then filled from
 * cached globals.
 */
package vn.com.cyretro.qlnhcom.business;

import java.util.List;

import vn.com.cyretro.qlnhcom.common.AppConfig;
import vn.com.cyretro.qlnhcom.common.MISAClonator;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.OrderConverter;
import vn.com.cyretro.qlnhcom.common.PreciseNumber;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.OrderStatus;
import vn.com.cyretro.qlnhcom.enums.OrderType;
import vn.com.cyretro.qlnhcom.enums.InvoicePaymentStatus;
import vn.com.cyretro.qlnhcom.enums.InvoicePaymentType;
import vn.com.cyretro.qlnhcom.enums.RefDetailType;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.EmployeeBase;
import vn.com.cyretro.qlnhcom.object.Customer;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.object.SAInvoice5Food;
import vn.com.cyretro.qlnhcom.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnhcom.object.SAInvoiceDetail;
import vn.com.cyretro.qlnhcom.object.SAInvoicePayment;
import vn.com.cyretro.qlnhcom.sync.entites.Branch;
import vn.com.cyretro.qlnhcom.sync.enums.EnumDeviceType;

/**
 * Builder tạo SAInvoice5Food và SAInvoiceDetail5Foods.
 * <p>
 * Logic nghiệp vụ:
 * - Clone danh sách chi tiết trước khi xử lý
 * - Calculate voucher, cash, card amounts
 * - Xác định payment status, order status
 * - Build footer (restaurant info, device info, cashier info)
 */
public class InvoiceBuilder {

    /**
     * Tạo hóa đơn 5foods và danh sách chi tiết món ăn 5foods.
     */
    public static SAInvoice5Food buildInvoice5Food(
            SAInvoice invoice,
            Customer customer,
            List<SAInvoiceDetail> invoiceDetails,
            List<SAInvoicePayment> payments,
            SAInvoiceCoupon currentCoupon) {
        // Stays null if convertToInvoice5Food throws, so callers can receive null.
        SAInvoice5Food sAInvoice5Food = null;
        try {
            sAInvoice5Food = OrderConverter.convertToInvoice5Food(invoice);
            // The loop below removes rows from this returned list, not from invoiceDetails.
            List<SAInvoiceDetail> cloneDetails = MISAClonator.getInstance().cloneEach(invoiceDetails, SAInvoiceDetail.class);
            double tipAmount = 0.0;
            // Các dòng EXPRESS_CASH được tách khỏi chi tiết và dùng làm tiền tip
            for (int i = cloneDetails.size() - 1; i >= 0; i--) {
                // Walking backwards lets remove(i) run without shifting indexes still to be
                // visited.
                if (cloneDetails.get(i).getERefDetailType() == RefDetailType.EXPRESS_CASH) {
                    if (cloneDetails.get(i).getEEditMode() != EditMode.DELETE) {
                        // This assigns rather than adds, so with several live EXPRESS_CASH rows
                        // the lowest-index one wins. Example: amount 20 at index 5 is seen first,
                        // then 10 at index 2, leaving a tip of 10.
                        tipAmount = cloneDetails.get(i).getAmount();
                    }
                    // Deleted EXPRESS_CASH rows are removed too, but they add nothing to the tip.
                    cloneDetails.remove(i);
                }
            }
            sAInvoice5Food.setDetail(OrderConverter.toSAInvoiceDetail5Foods(cloneDetails));

            // Without a coupon, the coupon fields keep whatever the converter set.
            if (currentCoupon != null) {
                sAInvoice5Food.setCouponAmount(currentCoupon.getDiscountAmount());
                sAInvoice5Food.setCouponRate(currentCoupon.getDiscountPercent());
                sAInvoice5Food.setCouponCode(currentCoupon.getCouponCode());
            }
            sAInvoice5Food.setTipAmount(tipAmount);
            sAInvoice5Food.setTotalAmountBeforeRate(invoice.getTotalAmountBeforeVAT());
            double voucherAmount = 0d, cashAmount = 0d, cardAmount = 0d, debitAmount = 0d;
            if (payments != null && !payments.isEmpty()) {
                for (SAInvoicePayment payment : payments) {
                    // Payment types other than these four, such as MEMBERSHIP, are not summed
                    // here; the membership amount is read separately below.
                    if (payment.getEEditMode() == EditMode.DELETE) continue;
                    if (payment.getPaymentType() == InvoicePaymentType.CASH.getValue()) {
                        cashAmount += payment.getAmount();
                    } else if (payment.getPaymentType() == InvoicePaymentType.CARD.getValue()) {
                        cardAmount += payment.getAmount();
                    } else if (payment.getPaymentType() == InvoicePaymentType.DEBIT.getValue()) {
                        debitAmount += payment.getAmount();
                    } else if (payment.getPaymentType() == InvoicePaymentType.VOUCHER.getValue()) {
                        voucherAmount += payment.getAmount();
                    }
                }
            }
            sAInvoice5Food.setVoucherAmount(voucherAmount);
            sAInvoice5Food.setCardAmount(cardAmount);
            sAInvoice5Food.setCashAmount(cashAmount);
            sAInvoice5Food.setDebitAmount(debitAmount);
            // For delivery, cash and card are zeroed after being set above, while voucher and
            // debit totals are kept.
            if (sAInvoice5Food.getOrderType() == OrderType.DELIVERY.getValue()) {
                sAInvoice5Food.setPaymentStatus(InvoicePaymentStatus.NOT_PAY.getValue());
                sAInvoice5Food.setOrderStatus(OrderStatus.DELIVERING.getValue());
                sAInvoice5Food.setCashAmount(0.0);
                sAInvoice5Food.setCardAmount(0.0);
            }

            if (customer != null) {
                sAInvoice5Food.setMembershipCardName(customer.getMemberLevelName());
                sAInvoice5Food.setMembershipCode(customer.getMemberShipCode());
                sAInvoice5Food.setMembershipId(customer.getMemberShipID());
            }
            // Holds the first live MEMBERSHIP payment amount, or 0 when there is none.
            double xTemp = 0.0;
            // VAT text is shown when VAT is positive. It is also shown when VAT is zero, but only
            // if both the database option and the invoice allow VAT on request.
            boolean displayTextVAT = MISACommon.dbOptionValues.isHasVATRateWhenRequire() && invoice.isApplyTaxWhenRequire() && invoice.getVATAmount() == 0;
            sAInvoice5Food.setDisplayTextVAT(invoice.getVATAmount() > 0 || displayTextVAT);
            // Only the first MEMBERSHIP payment is used, and like the loop above it
            // skips DELETE rows.
            if (payments != null && !payments.isEmpty()) {
                for (SAInvoicePayment payment : payments) {
                    if (payment.getEEditMode() == EditMode.DELETE) continue;
                    if (payment.getPaymentType() == InvoicePaymentType.MEMBERSHIP.getValue()) {
                        xTemp = payment.getAmount();
                        break;
                    }
                }
            }
            sAInvoice5Food.setUsedPoint(invoice.getUsedPoint());
            sAInvoice5Food.setUsedPointAmount(xTemp);
            sAInvoice5Food.setAvailablePoint(invoice.getAvailablePoint());
            sAInvoice5Food.setAddPoint(invoice.getAddPoint());
            // PreciseNumber is used for total − (voucher + points); cash, card and debit are not
            // subtracted. Example: total 500000, voucher 100000, points 50000 gives 350000. For
            // delivery the voucher still counts, since only cash and card were zeroed.
            sAInvoice5Food.setPaymentAmount(PreciseNumber.subtract(sAInvoice5Food.getTotalAmount(), PreciseNumber.add(sAInvoice5Food.getVoucherAmount(), sAInvoice5Food.getUsedPointAmount()).getValue()).getValue());
            // With no cached branch, the restaurant name, address, phone and branch ID are left
            // unset.
            Branch restaurant = MISACommon.getCachedBranch();
            if (restaurant != null) {
                sAInvoice5Food.setRestaurantName(restaurant.getBranchName());
                sAInvoice5Food.setRestaurantAddress(restaurant.getAddress());
                sAInvoice5Food.setRestaurantTel(restaurant.getTel());
                sAInvoice5Food.setBranchId(restaurant.getBranchID());
            }
            sAInvoice5Food.setCompanyCode(MISACommon.getCompanyCode());
            sAInvoice5Food.setDeviceType(EnumDeviceType.SmartPhone.getValue());
            sAInvoice5Food.setFEVersion(AppConfig.localHostAddress);
            sAInvoice5Food.setUserId(MISACommon.getUserId());
            // Cashier fields are left unset when no employee is cached.
            EmployeeBase cashier = MISACommon.getCachedEmployee();
            if (cashier != null) {
                sAInvoice5Food.setEmployeeId(cashier.getEmployeeID());
                sAInvoice5Food.setEmployeeName(cashier.getFullName());
            }
        } catch (Exception e) {
            // The error is logged and the partly filled invoice is still returned, so fields after
            // the failing step may be missing.
            MISACommon.logException(e);
        }
        return sAInvoice5Food;
    }


}
