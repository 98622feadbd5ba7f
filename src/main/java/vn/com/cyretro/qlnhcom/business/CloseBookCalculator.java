/*
 * Computes the totals shown on a close-book record and filters close books and invoices.
 * calculateCloseBookTotals makes one pass over the detail rows, sorting each amount into buckets
 * by closing-detail type and payment type. It writes the rounded bucket totals to the CloseBook
 * and then derives net, zero-rated, gross and overall totals from those stored values. A second
 * pass over invoices sets the discount fields by discount target. calculateCloseBookTotalsFromRows
 * feeds database rows into the same calculation, and the two filter methods narrow lists for the
 * cashier role and for OTHERS discounts.
 */
package vn.com.cyretro.qlnhcom.business;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.PreciseNumber;
import vn.com.cyretro.qlnhcom.controller.AppController;
import vn.com.cyretro.qlnhcom.enums.ClosingDetailType;
import vn.com.cyretro.qlnhcom.enums.DiscountTargetType;
import vn.com.cyretro.qlnhcom.enums.LoginRoleType;
import vn.com.cyretro.qlnhcom.enums.InvoicePaymentType;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.CloseBookDetailBase;
import vn.com.cyretro.qlnhcom.object.CloseBook;
import vn.com.cyretro.qlnhcom.object.CloseBookDetail;
import vn.com.cyretro.qlnhcom.object.SAInvoice;

public class CloseBookCalculator {

    /**
     * Only a user in the CASHIER role is limited to close books whose closing employee matches the
     * cached employee ID; for other roles, or for a null or empty list, the input list itself is
     * returned.
     */
    public static List<CloseBook> filterCloseBooksForCashier(List<CloseBook> closeBookList) {
        List<CloseBook> filteredCloseBooks = null;
        List<CloseBook> cashierCloseBooks = new ArrayList<>();
        try {
            if (closeBookList != null
                    && closeBookList.size() > 0
                    && AppController.currentRole == LoginRoleType.CASHIER) {
                String currentEmployeeId = MISACommon.getCachedEmployeeId();
                for (CloseBook closeBook : closeBookList) {
                    if (StringUtils.equals(closeBook.getEmployeeCloseBookID(), currentEmployeeId)) {
                        cashierCloseBooks.add(closeBook);
                    }
                }
                filteredCloseBooks = cashierCloseBooks;
            } else {
                filteredCloseBooks = closeBookList;
            }
        } catch (Exception e) {
            MISACommon.logException(e);
            // On an exception, the close books matched so far are returned.
            return cashierCloseBooks;
        }
        return filteredCloseBooks;
    }

    /**
     * Returns a new list of invoices with the OTHERS discount type, or null when the input is null
     * or empty, so callers must handle null.
     */
    public static List<SAInvoice> filterOthersDiscountInvoices(List<SAInvoice> saInvoices) {
        List<SAInvoice> filteredInvoices = null;
        if (saInvoices != null && saInvoices.size() > 0) {
            List<SAInvoice> othersDiscountInvoices = new ArrayList<>();
            for (SAInvoice saInvoice : saInvoices) {
                if (saInvoice.getDiscountType() == DiscountTargetType.OTHERS.getValue()) {
                    othersDiscountInvoices.add(saInvoice);
                }
            }
            filteredInvoices = othersDiscountInvoices;
        }
        return filteredInvoices;
    }

    /**
     * The same from the detail rows as the database gives them.
     */
    public static void calculateCloseBookTotalsFromRows(CloseBook target, List<CloseBookDetailBase> rows, List<SAInvoice> saInvoices) {
        // Serializing the rows to JSON and parsing them back as CloseBookDetail converts the
        // element type; fields carry over by their JSON names.
        calculateCloseBookTotals(target, GsonHelper.parseList(GsonHelper.getGson().toJson(rows), CloseBookDetail.class), saInvoices);
    }

    /**
     * The target is updated in place. Detail-derived fields are set only when closeBookDetails is
     * non-empty, and invoice discount fields only when saInvoices is non-empty; otherwise those
     * fields keep their prior values.
     */
    public static void calculateCloseBookTotals(CloseBook target, List<CloseBookDetail> closeBookDetails, List<SAInvoice> saInvoices) {
        PreciseNumber lessDiscount = PreciseNumber.of(0.0);
        PreciseNumber TTBTVATFromScPwdOthers = PreciseNumber.of(0.0);
        PreciseNumber totalCashTransactions = PreciseNumber.of(0.0);
        PreciseNumber totalBankCardTransactions = PreciseNumber.of(0.0);
        PreciseNumber totalVoucherTransactions = PreciseNumber.of(0.0);
        PreciseNumber totalPointTransactions = PreciseNumber.of(0.0);
        PreciseNumber totalDebitTransactions = PreciseNumber.of(0.0);
        PreciseNumber totalVATableSales = PreciseNumber.of(0.0);
        PreciseNumber totalVATExemptSales = PreciseNumber.of(0.0);
        PreciseNumber totalVATAmount = PreciseNumber.of(0.0);
        PreciseNumber totalSCDiscount = PreciseNumber.of(0.0);
        PreciseNumber totalPWDDiscount = PreciseNumber.of(0.0);
        PreciseNumber totalOthersDiscount = PreciseNumber.of(0.0);
        PreciseNumber totalServiceDeliveryAmount = PreciseNumber.of(0.0);
        PreciseNumber totalRoundingAmount = PreciseNumber.of(0.0);
        PreciseNumber totalTipAmount = PreciseNumber.of(0.0);
        PreciseNumber netSales = PreciseNumber.of(0.0);
        boolean pwdFromRows = false;
        if (closeBookDetails != null && closeBookDetails.size() > 0) {
            int totalCashTransactionCount = 0, totalBankCardTransactionCount = 0, totalVoucherTransactionCount = 0, totalPointTransactionCount = 0, totalDebitCount = 0;
            for (CloseBookDetail closeBookDetail : closeBookDetails) {
                // Each check below is independent, so a row is added to every bucket whose
                // condition it meets.
                if (closeBookDetail.getCloseBookDetailType() == ClosingDetailType.LESS_DISCOUNT.getValue()) {
                    lessDiscount.plus(closeBookDetail.getRevenueAfterTaxAmount());
                }
                if (closeBookDetail.getCloseBookDetailType() == ClosingDetailType.VAT_SC_PWD_OTHER.getValue()) {
                    TTBTVATFromScPwdOthers.plus(closeBookDetail.getRevenueAfterTaxAmount());
                }

                // Cash and card take both day-detail rows with that payment type and collection
                // rows of the matching type, while voucher, membership points and debit come only
                // from day-detail rows. Each matching row adds one to that payment's transaction
                // count.
                if ((closeBookDetail.getCloseBookDetailType() == ClosingDetailType.CLOSE_DETAIL_DAY.getValue()
                        && closeBookDetail.getPaymentType() == InvoicePaymentType.CASH.getValue())
                        || closeBookDetail.getCloseBookDetailType() == ClosingDetailType.CASH_COLLECTION.getValue()) {
                    totalCashTransactions.plus(closeBookDetail.getRevenueAfterTaxAmount());
                    totalCashTransactionCount++;
                }
                if ((closeBookDetail.getCloseBookDetailType() == ClosingDetailType.CLOSE_DETAIL_DAY.getValue()
                        && closeBookDetail.getPaymentType() == InvoicePaymentType.CARD.getValue())
                        || closeBookDetail.getCloseBookDetailType() == ClosingDetailType.CARD_COLLECTION.getValue()) {
                    totalBankCardTransactions.plus(closeBookDetail.getRevenueAfterTaxAmount());
                    totalBankCardTransactionCount++;
                }
                if (closeBookDetail.getCloseBookDetailType() == ClosingDetailType.CLOSE_DETAIL_DAY.getValue() && closeBookDetail.getPaymentType() == InvoicePaymentType.VOUCHER.getValue()) {
                    totalVoucherTransactions.plus(closeBookDetail.getRevenueAfterTaxAmount());
                    totalVoucherTransactionCount++;
                }
                if (closeBookDetail.getCloseBookDetailType() == ClosingDetailType.CLOSE_DETAIL_DAY.getValue() && closeBookDetail.getPaymentType() == InvoicePaymentType.MEMBERSHIP.getValue()) {
                    totalPointTransactions.plus(closeBookDetail.getRevenueAfterTaxAmount());
                    totalPointTransactionCount++;
                }
                if (closeBookDetail.getCloseBookDetailType() == ClosingDetailType.CLOSE_DETAIL_DAY.getValue() && closeBookDetail.getPaymentType() == InvoicePaymentType.DEBIT.getValue()) {
                    totalDebitTransactions.plus(closeBookDetail.getRevenueAfterTaxAmount());
                    totalDebitCount++;
                }
                // VAT-exempt and VATable sales use the pre-tax amount and, like the VAT amount,
                // take only rows with payment type 0.
                if (closeBookDetail.getCloseBookDetailType() == ClosingDetailType.DETAIL_FREE_TAX.getValue() && closeBookDetail.getPaymentType() == 0) {
                    totalVATExemptSales.plus(closeBookDetail.getRevenuePreTaxAmount());
                }
                if (closeBookDetail.getCloseBookDetailType() == ClosingDetailType.VATABLE_SALE.getValue() && closeBookDetail.getPaymentType() == 0) {
                    totalVATableSales.plus(closeBookDetail.getRevenuePreTaxAmount());
                }
                if (closeBookDetail.getCloseBookDetailType() == ClosingDetailType.VAT_AMOUNT.getValue() && closeBookDetail.getPaymentType() == 0) {
                    totalVATAmount.plus(closeBookDetail.getRevenueAfterTaxAmount());
                }
                if (closeBookDetail.getCloseBookDetailType() == ClosingDetailType.CLOSE_DETAIL_SERVICE_DELIVERY.getValue()) {
                    totalServiceDeliveryAmount.plus(closeBookDetail.getRevenueAfterTaxAmount());
                }
                if (closeBookDetail.getCloseBookDetailType() == ClosingDetailType.CLOSE_DETAIL_ROUNDING.getValue()) {
                    totalRoundingAmount.plus(closeBookDetail.getRevenueAfterTaxAmount());
                }
                if (closeBookDetail.getCloseBookDetailType() == ClosingDetailType.CLOSE_DETAIL_TIP.getValue()) {
                    totalTipAmount.plus(closeBookDetail.getRevenueAfterTaxAmount());
                }
                // Net sales start from day-detail rows with sort order 0 and payment type 0.
                if (closeBookDetail.getCloseBookDetailType() == ClosingDetailType.CLOSE_DETAIL_DAY.getValue() && closeBookDetail.getSortOrder() == 0 && closeBookDetail.getPaymentType() == 0) {
                    netSales.plus(closeBookDetail.getRevenueAfterTaxAmount());
                }
                if (closeBookDetail.getCloseBookDetailType() == ClosingDetailType.PWD_DISCOUNT.getValue()) {
                    totalPWDDiscount.plus(closeBookDetail.getRevenueAfterTaxAmount());
                    pwdFromRows = true;
                }
            }
            // When PWD_DISCOUNT rows exist, the PWD discount comes from those rows and the total
            // discount is recomputed with the target's current SC and others discounts.
            if (pwdFromRows) {
                target.setPWDDiscount(MISACommon.roundAmount(totalPWDDiscount.getValue()));
                target.setTotalDiscount(MISACommon.roundAmount(PreciseNumber.add(target.getSCDiscount(), target.getPWDDiscount())
                        .plus(target.getOthersDiscount()).getValue()));
            }
            target.setLessDiscount(MISACommon.roundAmount(lessDiscount.getValue()));
            target.setVATFromScPwdOthers(MISACommon.roundAmount(TTBTVATFromScPwdOthers.getValue()));
            target.setRoundingAmount(MISACommon.roundAmount(totalRoundingAmount.getValue()));
            target.setCashAmount(MISACommon.roundAmount(totalCashTransactions.getValue()));
            target.setBankCardAmount(MISACommon.roundAmount(totalBankCardTransactions.getValue()));
            target.setVoucherAmount(MISACommon.roundAmount(totalVoucherTransactions.getValue()));
            target.setPointAmount(MISACommon.roundAmount(totalPointTransactions.getValue()));
            target.setDebitAmount(MISACommon.roundAmount(totalDebitTransactions.getValue()));
            // Totals are built from the rounded values already stored on the target, so each
            // setter must run before any sum that reads it.
            PreciseNumber totalCollectionAmount = PreciseNumber.add(target.getCashAmount(), target.getBankCardAmount())
                    .plus(target.getVoucherAmount())
                    .plus(target.getPointAmount())
                    .plus(target.getDebitAmount());
            target.setTotalCollections(MISACommon.roundAmount(totalCollectionAmount.getValue()));
            target.setCashTransaction(totalCashTransactionCount);
            target.setBankCardTransaction(totalBankCardTransactionCount);
            target.setVoucherTransaction(totalVoucherTransactionCount);
            target.setPointTransaction(totalPointTransactionCount);
            target.setDebitTransaction(totalDebitCount);

            // The overall transaction count is the sum of the per-payment counts, so collection
            // rows count as cash or card transactions.
            int totalTransactionCount = totalCashTransactionCount + totalBankCardTransactionCount + totalVoucherTransactionCount + totalPointTransactionCount + totalDebitCount;
            target.setTotalTransaction(totalTransactionCount);
            target.setVATExemptSales(MISACommon.roundAmount(totalVATExemptSales.getValue()));
            target.setVATableSales(MISACommon.roundAmount(totalVATableSales.getValue()));
            target.setVATAmount(MISACommon.roundAmount(totalVATAmount.getValue()));
            target.setTipAmount(MISACommon.roundAmount(totalTipAmount.getValue()));
            target.setServiceDeliveryAmount(MISACommon.roundAmount(totalServiceDeliveryAmount.getValue()));

            // Example: a day base of 1000, rounding of 0.5 and a tip of 20 give net sales of
            // 1020.5.
            PreciseNumber totalNetSales = PreciseNumber.add(netSales.getValue(), target.getRoundingAmount())
                    .plus(target.getTipAmount());

            target.setNetSales(MISACommon.roundAmount(totalNetSales.getValue()));
            // Zero-rated sales are what remains of net sales after VATable, VAT, exempt, tip and
            // rounding. Continuing the example with VATable 800, VAT 96 and exempt 100: 1020.5 -
            // 800 - 96 - 100 - 20 - 0.5 = 4.
            PreciseNumber totalZeroRatedSales = PreciseNumber.subtract(target.getNetSales(), target.getVATableSales())
                    .minus(target.getVATAmount())
                    .minus(target.getVATExemptSales())
                    .minus(target.getTipAmount())
                    .minus(target.getRoundingAmount());

            target.setZeroRatedSales(MISACommon.roundAmount(totalZeroRatedSales.getValue()));

            // Gross sales add back the VATFromScPwdOthers and LessDiscount values and remove
            // service delivery and rounding.
            PreciseNumber totalGrossSales = PreciseNumber.add(target.getNetSales(), target.getVATFromScPwdOthers())
                    .plus(target.getLessDiscount())
                    .minus(target.getServiceDeliveryAmount())
                    .minus(target.getRoundingAmount());

            target.setGrossSales(MISACommon.roundAmount(totalGrossSales.getValue()));
            // Because zero-rated sales are defined as the remainder, this sum equals net sales
            // minus rounding, apart from per-field rounding: in the example 100 + 800 + 96 + 4 +
            // 20 = 1020.
            PreciseNumber totalTotalSales = PreciseNumber.add(target.getVATExemptSales(), target.getVATableSales())
                    .plus(target.getVATAmount())
                    .plus(target.getZeroRatedSales())
                    .plus(target.getTipAmount());

            target.setTotal(MISACommon.roundAmount(totalTotalSales.getValue()));


        }
        // STUDENT invoices feed SCDiscount, PWD invoices feed PWDDiscount and OTHERS invoices feed
        // OthersDiscount, each summed from the promotion amount.
        if (saInvoices != null && saInvoices.size() > 0) {
            for (SAInvoice saInvoice : saInvoices) {
                if (saInvoice.getDiscountType() == DiscountTargetType.STUDENT.getValue()) {
                    totalSCDiscount.plus(saInvoice.getPromotionAmount());
                }
                // totalPWDDiscount is the same accumulator used for PWD_DISCOUNT rows in the
                // detail pass, so the value set below starts from whatever those rows added.
                if (saInvoice.getDiscountType() == DiscountTargetType.PWD.getValue()) {
                    totalPWDDiscount.plus(saInvoice.getPromotionAmount());
                }
                if (saInvoice.getDiscountType() == DiscountTargetType.OTHERS.getValue()) {
                    totalOthersDiscount.plus(saInvoice.getPromotionAmount());
                }
            }
            target.setSCDiscount(MISACommon.roundAmount(totalSCDiscount.getValue()));
            target.setPWDDiscount(MISACommon.roundAmount(totalPWDDiscount.getValue()));
            target.setOthersDiscount(MISACommon.roundAmount(totalOthersDiscount.getValue()));
            // The total discount is the sum of the three rounded discounts and replaces any total
            // set from the rows.
            target.setTotalDiscount(MISACommon.roundAmount(PreciseNumber.add(target.getSCDiscount(), target.getPWDDiscount())
                    .plus(target.getOthersDiscount()).getValue()));
        }
    }


}
