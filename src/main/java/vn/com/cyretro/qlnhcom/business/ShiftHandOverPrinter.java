/*
 * Builds a shift hand-over receipt as printer commands and hands the buffered bytes to the
 * configured printer driver. printShiftHandOver runs a fixed sequence: header, cash and revenue
 * summary, a denomination tally (single or per currency), unpaid orders, cash payouts and debt
 * collections in either the K58 or the wider layout, then signatures, page end and cut. Numbered
 * headings share the sectionIndex counter, so a heading's numeral depends on which optional
 * sections printed before it. Flags in the PrintDataWrapper and permission checks decide which
 * sections appear, and disableDetails must run before printing to hide the detail rows.
 */
package vn.com.cyretro.qlnhcom.business;

import android.content.Context;
import android.text.TextUtils;

import java.util.List;
import java.util.Map;
import java.util.Objects;

import vn.com.cyretro.printerlib.BluetoothPrintDriver;
import vn.com.cyretro.printerlib.UsbPrintDriver;
import vn.com.cyretro.printerlib.WifiPrintDriver;
import vn.com.cyretro.printerlib.common.PrinterUtil;
import vn.com.cyretro.printerlib.interfaces.IPrintCallback;
import vn.com.cyretro.printerlib.sunmi.SunMiPrintDriver;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.AppConfig;
import vn.com.cyretro.qlnhcom.common.CommonHelper;
import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.PreciseNumber;
import vn.com.cyretro.qlnhcom.controller.AppController;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnhcom.dialog.PrintShiftHandOverDialog;
import vn.com.cyretro.qlnhcom.enums.NationalLanguage2;
import vn.com.cyretro.qlnhcom.enums.PageType;
import vn.com.cyretro.qlnhcom.mobile.entities.DetailRevenueByArea;
import vn.com.cyretro.qlnhcom.object.DeliveryPartnerAmountByShiftRecord;
import vn.com.cyretro.qlnhcom.object.DetailCardRevenue;
import vn.com.cyretro.qlnhcom.object.DetailRevenueSale;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.PrintDataWrapper;
import vn.com.cyretro.qlnhcom.object.ShiftRecord;
import vn.com.cyretro.qlnhcom.object.ShiftRecordByCurrency;
import vn.com.cyretro.qlnhcom.object.ShiftRecordExtension;
import vn.com.cyretro.qlnhcom.object.TaxWrapper;
import vn.com.cyretro.qlnhcom.object.Voucher;
import vn.com.cyretro.qlnhcom.object.service.Money;

public class ShiftHandOverPrinter extends BasePrinter {
    /**
     * Single source for every figure and list on the receipt, plus the isPrint... flags that
     * switch optional sections on or off.
     */
    private final PrintDataWrapper printData;
    /**
     * Index of the next numeral in PrintShiftHandOverDialog.ROMAN_PREFIXES; each numbered heading
     * reads it and post-increments it. Nothing here resets it, and ROMAN_PREFIXES must hold at
     * least as many entries as headings printed in one run.
     */
    private int sectionIndex = 0;
    /**
     * Starts true; when cleared it hides the actual balance and difference rows, the voucher and
     * point sections, and the bill and voucher counts.
     */
    private boolean showDetails = true;

    /**
     * The print info goes to BasePrinter; printDriver, paperType, context, printInfo and the
     * maxCharsSize fields used below are not declared here, so they come from BasePrinter.
     */
    public ShiftHandOverPrinter(Context context, PrintDataWrapper printData) {
        super(context, printData.getPrintInfo());
        this.printData = printData;
    }

    /**
     * Writes the whole receipt into the driver's buffer first and only then sends it, so section
     * order here is the order on paper. Lists read from printData may be null; each section method
     * returns early on a null or empty list.
     */
    public void printShiftHandOver(IPrintCallback callback) {
        ShiftRecord shiftRecord = printData.getShiftRecord();
        List<ShiftRecordByCurrency> shiftRecordByCurrencyList = printData.getShiftRecordByCurrencyList();

        // Begin must come before any other driver call so the buffered receipt starts from the
        // driver's initial state.
        printDriver.Begin();

        printReceiptHeader(shiftRecord);
        printCashSection(shiftRecord, shiftRecordByCurrencyList);

        // With currency conversion on, the tally is grouped by currency code from
        // getDetailCashCurrency; otherwise a single list of denominations is used.
        if (!MISACommon.isCurrencyConversionEnabled()) {
            printMoneyTally(printData.getMoneyList());
        } else {
            printMoneyTallyByCurrency(printData.getDetailCashCurrency());
        }

        // Only K58 gets the narrow layouts; any other paper type falls through to the layouts
        // whose column widths sum to 48.
        if (paperType == PageType.K58) {
            printUnpaidOrdersK58(printData.getOrderList());
            printCaPaymentK58(printData.getCaPaymentList());
            printDebitPaymentK58(printData.getSaInvoicePaymentDebitList());
        } else {
            printUnpaidOrdersK80(printData.getOrderList());
            printCaPaymentK80(printData.getCaPaymentList());
            printDebitPaymentK80(printData.getSaInvoicePaymentDebitList());
        }

        // Signatures go last so endPage and CutPaper follow them directly.
        printSignatures(shiftRecord);

        // Page end and cut are appended to the same byte buffer, so they must be written before
        // the buffer is converted to a byte array below.
        printDriver.endPage();
        printDriver.CutPaper();

        // Only the first matching driver type sends; each branch passes the whole buffer and the
        // callback, and the Bluetooth driver's print takes an extra long argument. If the driver
        // matches none of the four types, nothing is sent and the callback is not called.
        if (printDriver instanceof BluetoothPrintDriver) {
            ((BluetoothPrintDriver) printDriver).print(printDriver.getByteArrayOutputStream().toByteArray(), 1, 3000L, callback);
            return;
        }
        if (printDriver instanceof WifiPrintDriver) {
            ((WifiPrintDriver) printDriver).

                    print(printDriver.getByteArrayOutputStream().

                            toByteArray(), 1, callback);
            return;
        }
        if (printDriver instanceof SunMiPrintDriver) {
            ((SunMiPrintDriver) printDriver).

                    print(printDriver.getByteArrayOutputStream().

                            toByteArray(), 1, callback);
            return;
        }
        if (printDriver instanceof UsbPrintDriver) {
            ((UsbPrintDriver) printDriver).

                    print(printDriver.getByteArrayOutputStream().

                            toByteArray(), 1, callback);
        }
    }

    /**
     * Prints the restaurant name and title, an optional shift label, then one bold-label line per
     * known field: cashier drawer, opening time, closing time, hand-over person and takeover
     * person. A field whose value is null or empty is left out entirely.
     */
    private void printReceiptHeader(ShiftRecord shiftRecord) {
        printDriver.SetDefaultSetting();
        printDriver.SetBold((byte) 1);
        printDriver.SetAlignMode((byte) 1);
        writeLines(printInfo.getResName(), maxCharsSize1);
        printDriver.SetFontEnlarge((byte) 16);
        writeLines(context.getString(R.string.print_shift_handover_title), maxCharsSize2);
        // The shift label needs both a start time and a shift name; for a shift named "Evening" it
        // reads "Evening", the lowercased day label and the formatted start date, joined by
        // spaces.
        if (shiftRecord.getStartTime() != null && !TextUtils.isEmpty(shiftRecord.getShiftName())) {
            String shiftLabel = String.format("%s %s %s",
                    shiftRecord.getShiftName(),
                    context.getString(R.string.common_label_day).toLowerCase(),
                    DateTimeUtils.formatDateWithPattern(shiftRecord.getStartTime()));
            // The title above was printed with SetFontEnlarge 16, so enlargement is reset before
            // the shift label is wrapped at maxCharsSize1.
            printDriver.SetFontEnlarge((byte) 0);
            writeLines(shiftLabel, maxCharsSize1);
        }
        printDriver.CR();

        // Each labelled field writes its bold label with BT_Write, resets the style, then wraps
        // the value at maxCharsSize1 minus the label length and passes the label length as the
        // last argument; with a 48-column line and a 10-character label, the value gets 38
        // columns.
        if (!TextUtils.isEmpty(shiftRecord.getCashierName())) {
            printDriver.SetDefaultSetting();
            printDriver.SetBold((byte) 1);
            String label = context.getString(R.string.print_shift_handover_drawer);
            printDriver.BT_Write(label);
            printDriver.SetDefaultSetting();
            writeWrappedText(shiftRecord.getCashierName(), maxCharsSize1 - label.length(), label.length());
        }

        // The opening time is printed as the date pattern followed by the configured time pattern,
        // both taken from the same start time.
        if (shiftRecord.getStartTime() != null) {
            printDriver.SetDefaultSetting();
            printDriver.SetBold((byte) 1);
            String label = context.getString(R.string.print_shift_handover_opening_shift);
            printDriver.BT_Write(label);
            printDriver.SetDefaultSetting();
            writeWrappedText(
                    String.format("%s %s",
                            DateTimeUtils.formatDateWithPattern(shiftRecord.getStartTime()),
                            DateTimeUtils.formatWithConfiguredPattern(shiftRecord.getStartTime())),
                    maxCharsSize1 - label.length(),
                    label.length());
        }

        // The closing row only appears once the shift record has an end time.
        if (shiftRecord.getEndTime() != null) {
            printDriver.SetDefaultSetting();
            printDriver.SetBold((byte) 1);
            String label = context.getString(R.string.print_shift_handover_close_shift);
            printDriver.BT_Write(label);
            printDriver.SetDefaultSetting();
            writeWrappedText(
                    String.format("%s %s",
                            DateTimeUtils.formatDateWithPattern(shiftRecord.getEndTime()),
                            DateTimeUtils.formatWithConfiguredPattern(shiftRecord.getEndTime())),
                    maxCharsSize1 - label.length(),
                    label.length());
        }

        // The hand-over and takeover names here are the same values printSignatures later places
        // under the two signature titles.
        if (!TextUtils.isEmpty(shiftRecord.getCashierPersonName())) {
            printDriver.SetDefaultSetting();
            printDriver.SetBold((byte) 1);
            String label = context.getString(R.string.print_shift_handover_person);
            printDriver.BT_Write(label);
            printDriver.SetDefaultSetting();
            writeWrappedText(shiftRecord.getCashierPersonName(), maxCharsSize1 - label.length(), label.length());
        }
        if (!TextUtils.isEmpty(shiftRecord.getHandOverEmployeeName())) {
            printDriver.SetDefaultSetting();
            printDriver.SetBold((byte) 1);
            String label = context.getString(R.string.print_shift_handover_takeover_person);
            printDriver.BT_Write(label);
            printDriver.SetDefaultSetting();
            writeWrappedText(shiftRecord.getHandOverEmployeeName(), maxCharsSize1 - label.length(), label.length());
        }
        // Blank line separating the header block from the summary section.
        printDriver.CR();
    }

    /**
     * Prints the numbered summary sections: cash (single or per currency), card, transfer,
     * vouchers, points, revenue with taxes, service revenue, tips, customer figures, area revenue
     * and the "others" counts, each row separated by a dashed rule. Several rows are database
     * lookups; failures in the wrapped lookups are logged and the affected rows fall back to zero
     * or are skipped.
     */
    private void printCashSection(ShiftRecord shiftRecord, List<ShiftRecordByCurrency> shiftRecordByCurrencyList) {
        // Labels of ordinary rows are wrapped to half the line width minus the indent, leaving the
        // other half for right-aligned values; with 48 columns, valueWidth is 24.
        int valueWidth = maxCharsSize1 / 2;
        // Indent for sub-labels on wider paper; K58 rows start at column 0. Headings pass 0
        // explicitly so they stay flush left on any paper.
        int labelWidth = paperType == PageType.K58 ? 0 : 3;
        List<Voucher> allVoucher;
        // A failed voucher lookup leaves allVoucher null, which hides both the voucher section and
        // the voucher count row later on, as an empty list does.
        try {
            allVoucher = SQLiteSAInvoiceBL.getInstance().getAllVoucher();
        } catch (Exception e) {
            MISACommon.logException(e);
            allVoucher = null;
        }

        printDriver.SetDefaultSetting();
        printDriver.SetBold((byte) 1);
        printDriver.SetAlignMode((byte) 1);
        writeLines(context.getString(R.string.print_shift_handover_content), maxCharsSize1);

        printDriver.SetDefaultSetting();
        printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
        printDriver.CR();

        // The cash heading always takes the first numeral in this method, since it is printed
        // unconditionally.
        String sectionTitle = PrintShiftHandOverDialog.ROMAN_PREFIXES[sectionIndex++] + context.getString(R.string.print_shift_handover_cash);
        printDriver.SetBold((byte) 1);
        writeTextLines(sectionTitle, maxCharsSize1);
        printDriver.SetDefaultSetting();
        printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
        printDriver.CR();

        // Without currency conversion, every cash figure comes straight from the ShiftRecord; with
        // it, printCurrencySection prints one block per currency instead.
        if (!MISACommon.isCurrencyConversionEnabled()) {
            printLabelValueRow(
                    context.getString(R.string.print_shift_handover_opening_shift_value),
                    MISACommon.formatAmountWithMinDigits(shiftRecord.getOpeningCash()),
                    valueWidth,
                    labelWidth);

            // When the cashier may not see revenue, the sales, breakdown and payout rows are all
            // skipped, leaving opening, closing and hand-over figures.
            if (!PermissionManager.getInstance().isNotShowRevenueForCashier()) {
                printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
                printDriver.CR();
                // Sales in the shift are real money plus cash debt collection plus cash deposits,
                // shown bold only when positive; for 100 + 20 + 30 the row shows 150 in bold.
                if (shiftRecord.getRealMoneyAmount() + shiftRecord.getDebitCashAmount() + shiftRecord.getDepositCashAmount() > 0) {
                    printDriver.SetBold((byte) 1);
                }
                printLabelValueRow(
                        context.getString(R.string.print_shift_handover_shift_sales),
                        MISACommon.formatAmountWithMinDigits(shiftRecord.getRealMoneyAmount() + shiftRecord.getDebitCashAmount() + shiftRecord.getDepositCashAmount()),
                        valueWidth,
                        labelWidth
                );
                printDriver.SetDefaultSetting();
                final double totalReceipt = shiftRecord.getRealMoneyAmount()
                        + shiftRecord.getDebitCashAmount()
                        + shiftRecord.getDepositCashAmount();

                // The delivery partner list is read before the detail check and is not wrapped in
                // a try block, unlike the other lookups in this method.
                List<DeliveryPartnerAmountByShiftRecord> listDeliveryPartnerAmountByShiftRecord = SQLiteSAInvoiceBL.getInstance()
                        .getListDeliveryPartnerAmountByShiftRecord(shiftRecord.getShiftRecordID());
                // The breakdown lists sales, one row per delivery partner, collected debt,
                // deposits and issued vouchers, only when the hand-over dialog asked for shift
                // sales detail.
                if (printData.isPrintShiftSalesDetail()) {
                    // In đối tác giao hàng
                    printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
                    printDriver.CR();

                    printLabelValueRow(
                            "  " + context.getString(R.string.shift_report_label_sale),
                            MISACommon.formatAmountWithMinDigits(shiftRecord.getRealMoneyAmount()),
                            valueWidth,
                            labelWidth
                    );

                    // When any partner amounts exist, a self-selling row built from
                    // getSellByRestaurantAmount is inserted at index 0, so the returned list must
                    // accept insertion and self-selling always prints first.
                    if (listDeliveryPartnerAmountByShiftRecord != null && listDeliveryPartnerAmountByShiftRecord.size() > 0) {
                        listDeliveryPartnerAmountByShiftRecord.add(
                                0,
                                new DeliveryPartnerAmountByShiftRecord(context.getString(R.string.self_selling), shiftRecord.getSellByRestaurantAmount())
                        );

                        for (DeliveryPartnerAmountByShiftRecord item : listDeliveryPartnerAmountByShiftRecord) {
                            printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
                            printDriver.CR();

                            printLabelValueRow(
                                    "    " + item.getDeliveryPartnerName(),
                                    MISACommon.formatAmountWithMinDigits(item.getDeliveryAmountByPartner()),
                                    valueWidth,
                                    labelWidth
                            );
                        }
                    }
                    printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
                    printDriver.CR();
                    printLabelValueRow(
                            "  " + context.getString(R.string.shift_report_label_collect_debt),
                            MISACommon.formatAmountWithMinDigits(shiftRecord.getDebitCashAmount()),
                            valueWidth,
                            labelWidth);
                    printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
                    printDriver.CR();
                    printLabelValueRow(
                            "  " + context.getString(R.string.shift_report_label_deposit),
                            MISACommon.formatAmountWithMinDigits(shiftRecord.getDepositCashAmount()),
                            valueWidth,
                            labelWidth);
                    printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
                    printDriver.CR();
                    printLabelValueRow(
                            "  " + context.getString(R.string.issue_voucher),
                            MISACommon.formatAmountWithMinDigits(shiftRecord.getVoucherPurchaseCashAmount()),
                            valueWidth,
                            labelWidth);
                }

                // Payout in the shift is cash payouts plus the negated cash deposit refund; with
                // 50 paid out and 20 refunded, it prints 50 + (-20) = 30.
                final double payoutInShift = shiftRecord.getCashPayoutAmount() + PreciseNumber.multiply(shiftRecord.getReturnDepositCashAmount(), -1.0).getValue();

                printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
                printDriver.CR();
                printDriver.SetBold((byte) 1);
                printLabelValueRow(
                        context.getString(R.string.print_shift_handover_payout_in_shift),
                        MISACommon.formatAmountWithMinDigits(payoutInShift),
                        valueWidth,
                        labelWidth
                );
                printDriver.SetDefaultSetting();
                // The refund and cash payment rows repeat the two parts of the payout total and
                // appear only when cash payment printing is requested.
                if (printData.isPrintCAPayment()) {
                    printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
                    printDriver.CR();
                    printLabelValueRow(
                            "  " + context.getString(R.string.shift_report_label_refund_deposit),
                            MISACommon.formatAmountWithMinDigits(PreciseNumber.multiply(shiftRecord.getReturnDepositCashAmount(), -1.0).getValue()),
                            valueWidth,
                            labelWidth
                    );
                    printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
                    printDriver.CR();
                    printLabelValueRow(
                            "  " + context.getString(R.string.cash_payment),
                            MISACommon.formatAmountWithMinDigits(shiftRecord.getCashPayoutAmount()),
                            valueWidth,
                            labelWidth
                    );
                }
            }
            // Closing cash prints whether or not revenue is hidden, because it sits outside the
            // permission check.
            printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
            printDriver.CR();

            printLabelValueRow(
                    context.getString(R.string.print_shift_handover_close_shift_value),
                    MISACommon.formatAmountWithMinDigits(shiftRecord.getClosedCash()),
                    valueWidth,
                    labelWidth);

            // The actual balance label has K58 and K80 variants; the difference row is
            // additionally hidden when revenue is hidden.
            if (showDetails) {
                printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
                printDriver.CR();
                printLabelValueRow(
                        paperType == PageType.K58 ? context.getString(R.string.print_shift_handover_actual_balance_k58) : context.getString(R.string.print_shift_handover_actual_balance_k80),
                        MISACommon.formatAmountWithMinDigits(shiftRecord.getActualIncome()),
                        valueWidth,
                        labelWidth);

                // Ẩn dòng Chênh lệch nếu tích chọn Không hiển thị doanh thu
                if (!PermissionManager.getInstance().isNotShowRevenueForCashier()) {
                    printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
                    printDriver.CR();
                    printLabelValueRow(
                            context.getString(R.string.print_shift_handover_difference),
                            MISACommon.formatAmountWithMinDigits(shiftRecord.getUnequal()),
                            valueWidth,
                            labelWidth);
                }
            }

            printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
            printDriver.CR();

            // The hand-over amount uses printBoldValueRow, so only the value is bold and the style
            // is reset right after it.
            printBoldValueRow(
                    context.getString(R.string.print_shift_handover_amount),
                    MISACommon.formatAmountWithMinDigits(shiftRecord.getPutInCash()),
                    valueWidth,
                    labelWidth
            );
            // The unpaid delivery promotion row is skipped when the amount is zero or negative.
            if (shiftRecord.getDeliveryPromotionDebitCashAmount() > 0) {
                printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
                printDriver.CR();
                printLabelValueRow(
                        context.getString(R.string.delivery_unpaid_promotion_amount_title),
                        MISACommon.formatAmountWithMinDigits(shiftRecord.getDeliveryPromotionDebitCashAmount()),
                        valueWidth,
                        labelWidth
                );
            }
        } else {
            // Each currency gets its own block; the separator is written between blocks but not
            // after the last, because the sections that follow write their own leading rule.
            for (int i = 0; i < shiftRecordByCurrencyList.size(); i++) {
                ShiftRecordByCurrency item = shiftRecordByCurrencyList.get(i);
                printCurrencySection(shiftRecord, item, valueWidth, labelWidth);
                if (i != shiftRecordByCurrencyList.size() - 1) {
                    printDriver.SetDefaultSetting();
                    printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
                    printDriver.CR();
                }
            }
        }

        // Card, transfer and voucher sections are all revenue figures, so the same permission
        // hides them together.
        if (!PermissionManager.getInstance().isNotShowRevenueForCashier()) {
            // The card section appears when card sales, card debt and card deposits add up above
            // zero; PreciseNumber adds them, so 0.1 + 0.2 + 0 is compared as an exact sum rather
            // than a floating-point one.
            if (PreciseNumber.add(shiftRecord.getCardMoneyAmount(), shiftRecord.getDebitCardAmount())
                    .plus(shiftRecord.getDepositCardAmount())
                    .getValue() > 0) {
                printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
                printDriver.CR();
                // This heading takes a numeral only when printed, so later headings shift down a
                // numeral when there was no card money.
                String creditSection = PrintShiftHandOverDialog.ROMAN_PREFIXES[sectionIndex++] + context.getString(R.string.print_shift_handover_credit);
                printDriver.SetBold((byte) 1);
                printLabelValueRow(
                        creditSection,
                        MISACommon.formatAmountWithMinDigits(PreciseNumber.add(shiftRecord.getCardMoneyAmount(), shiftRecord.getDebitCardAmount()).plus(shiftRecord.getDepositCardAmount()).getValue()),
                        valueWidth,
                        0
                );

                printDriver.SetDefaultSetting();
                // Per-card detail issues one query for the card list and one more per card; any
                // exception stops the remaining card rows and is only logged.
                if (printData.isPrintPaymentCard()) {
                    try {
                        // The start time is formatted as yyyy-MM-dd HH:mm:ss for the query,
                        // together with the current user id and shift record id.
                        List<DetailCardRevenue> detailCardRevenuelist = SQLiteSAInvoiceBL.getInstance()
                                .getDetailRevenueByCard(
                                        DateTimeUtils.formatDate(shiftRecord.getStartTime(), "yyyy-MM-dd HH:mm:ss"),
                                        MISACommon.getUserId(),
                                        shiftRecord.getShiftRecordID());

                        for (DetailCardRevenue detailCardRevenue : detailCardRevenuelist) {
                            printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
                            printDriver.CR();
                            printLabelValueRow(
                                    detailCardRevenue.getCardName(),
                                    MISACommon.formatAmountWithMinDigits(detailCardRevenue.getTotalAmount()),
                                    valueWidth,
                                    labelWidth
                            );

                            // Each card's amounts come from a separate ShiftRecord; sub-rows print
                            // only for amounts above zero, so a card with only sales shows one
                            // sub-row.
                            ShiftRecord shiftRecordCard = SQLiteSAInvoiceBL.getInstance()
                                    .getShiftRecordByStartTimeCard(
                                            DateTimeUtils.formatDate(shiftRecord.getStartTime(), "yyyy-MM-dd HH:mm:ss"),
                                            MISACommon.getUserId(),
                                            shiftRecord.getShiftRecordID(),
                                            detailCardRevenue.getCardID());

                            if (shiftRecordCard.getCardMoneyAmount() > 0) {
                                printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
                                printDriver.CR();
                                printLabelValueRow(
                                        "  " + context.getString(R.string.shift_report_label_sale),
                                        MISACommon.formatAmountWithMinDigits(shiftRecordCard.getCardMoneyAmount()),
                                        valueWidth,
                                        labelWidth
                                );
                            }

                            if (shiftRecordCard.getDebitCardAmount() > 0) {
                                printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
                                printDriver.CR();
                                printLabelValueRow(
                                        "  " + context.getString(R.string.shift_report_label_collect_debt),
                                        MISACommon.formatAmountWithMinDigits(shiftRecordCard.getDebitCardAmount()),
                                        valueWidth,
                                        labelWidth
                                );
                            }

                            if (shiftRecordCard.getDepositCardAmount() > 0) {
                                printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
                                printDriver.CR();
                                printLabelValueRow(
                                        "  " + context.getString(R.string.shift_report_label_deposit),
                                        MISACommon.formatAmountWithMinDigits(shiftRecordCard.getDepositCardAmount()),
                                        valueWidth,
                                        labelWidth
                                );
                            }

                            if (shiftRecordCard.getVoucherPurchaseCardAmount() > 0) {
                                printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
                                printDriver.CR();
                                printLabelValueRow(
                                        "  " + context.getString(R.string.issue_voucher),
                                        MISACommon.formatAmountWithMinDigits(shiftRecordCard.getVoucherPurchaseCardAmount()),
                                        valueWidth,
                                        labelWidth
                                );
                            }
                        }
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            }
            // The transfer total also includes refunded deposit transfers, which have no sub-row
            // of their own, so the sub-rows may not add up to the heading.
            final double totalTransferAmount = shiftRecord.getTransferMoneyAmount() + shiftRecord.getDebitTransferAmount() + shiftRecord.getDepositCreditTransfer() + shiftRecord.getReturnDepositTransferAmount();
            // The test is not-equal-zero, so a net negative transfer total still prints the
            // section, while its sub-rows need positive amounts.
            if (totalTransferAmount != 0) {
                printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
                printDriver.CR();
                printDriver.SetBold((byte) 1);
                // Bold is already on, so printBoldValueRow prints both heading and value bold
                // before resetting.
                String transferSection = PrintShiftHandOverDialog.ROMAN_PREFIXES[sectionIndex++] + context.getString(R.string.print_shift_handover_payin_transfer_amount);
                printBoldValueRow(
                        transferSection,
                        MISACommon.formatAmountWithMinDigits(totalTransferAmount),
                        valueWidth,
                        0
                );
                printDriver.SetDefaultSetting();
                try {
                    if (shiftRecord.getTransferMoneyAmount() > 0) {
                        printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
                        printDriver.CR();
                        printLabelValueRow(
                                "  " + context.getString(R.string.shift_report_label_sale),
                                MISACommon.formatAmountWithMinDigits(shiftRecord.getTransferMoneyAmount()),
                                valueWidth,
                                labelWidth
                        );
                    }

                    if (shiftRecord.getDebitTransferAmount() > 0) {
                        printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
                        printDriver.CR();
                        printLabelValueRow(
                                "  " + context.getString(R.string.shift_report_label_collect_debt),
                                MISACommon.formatAmountWithMinDigits(shiftRecord.getDebitTransferAmount()),
                                valueWidth,
                                labelWidth
                        );
                    }

                    if (shiftRecord.getDepositCreditTransfer() > 0) {
                        printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
                        printDriver.CR();
                        printLabelValueRow(
                                "  " + context.getString(R.string.shift_report_label_deposit),
                                MISACommon.formatAmountWithMinDigits(shiftRecord.getDepositCreditTransfer()),
                                valueWidth,
                                labelWidth
                        );
                    }
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }
            // The voucher heading needs detail mode and at least one voucher defined; the amount
            // itself comes from the shift record.
            if (showDetails && allVoucher != null && !allVoucher.isEmpty()) {
                printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
                printDriver.CR();
                String voucherSection = PrintShiftHandOverDialog.ROMAN_PREFIXES[sectionIndex++] + context.getString(R.string.print_shift_handover_vouchers);
                printDriver.SetBold((byte) 1);
                printLabelValueRow(
                        voucherSection,
                        MISACommon.formatAmountWithMinDigits(shiftRecord.getVoucherMoneyAmount()),
                        valueWidth,
                        0
                );
                printDriver.SetDefaultSetting();
            }
        }
        // Spending by points appears only in detail mode and when membership is allowed, and is
        // not covered by the revenue permission.
        if (showDetails && PermissionManager.getInstance().isMemberShipAllowed()) {
            // Tổng chi bằng điểm
            printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
            printDriver.CR();
            String usePointTitle = PrintShiftHandOverDialog.ROMAN_PREFIXES[sectionIndex++] + context.getString(R.string.print_shift_handover_use_point);
            printDriver.SetBold((byte) 1);
            printLabelValueRow(
                    usePointTitle,
                    MISACommon.formatAmountWithMinDigits(shiftRecord.getSAInvoiceUsedPointAmount()),
                    valueWidth,
                    0
            );
            printDriver.SetDefaultSetting();
        }

        printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
        printDriver.CR();
        // A failed lookup leaves detailRevenueSale null; every read below then falls back to 0,
        // including the service revenue, which prints in every case.
        DetailRevenueSale detailRevenueSale;
        try {
            detailRevenueSale = SQLiteSAInvoiceBL.getInstance().getDetailRevenueSale(shiftRecord.getShiftRecordID());
        } catch (Exception e) {
            MISACommon.logException(e);
            detailRevenueSale = null;
        }
        // The before-tax, tax and after-tax block is left out for the GERMANY and VIETNAM national
        // types and when revenue is hidden; an exception inside it is logged and the rest of the
        // block is dropped.
        if (PermissionManager.getNationalType() != NationalLanguage2.GERMANY && PermissionManager.getNationalType() != NationalLanguage2.VIETNAM && !PermissionManager.getInstance().isNotShowRevenueForCashier()) {
            try {
                String revenueSection = PrintShiftHandOverDialog.ROMAN_PREFIXES[sectionIndex++] + context.getString(R.string.print_shift_handover_revenue);
                printDriver.SetBold((byte) 1);
                writeTextLines(revenueSection, maxCharsSize1);
                printDriver.SetDefaultSetting();
                printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
                printDriver.CR();
                // Null revenue data prints 0 in each of these rows rather than skipping them.
                double totalAmount = detailRevenueSale == null ? 0 : detailRevenueSale.getTotalAmountBeforeVAT();
                printLabelValueRow(
                        context.getString(R.string.close_book_amount_before_tax),
                        MISACommon.formatAmountWithMinDigits(totalAmount),
                        valueWidth,
                        labelWidth
                );

                printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
                printDriver.CR();
                double totalAmountDeclareTax = detailRevenueSale == null ? 0 : detailRevenueSale.getTotalTaxAmount();
                printLabelValueRow(
                        context.getString(R.string.close_book_amount_tax_send),
                        MISACommon.formatAmountWithMinDigits(totalAmountDeclareTax),
                        valueWidth,
                        labelWidth
                );

                double pltAmount = detailRevenueSale == null ? 0 : detailRevenueSale.getPLTAmount();

                // With several VAT rates, one row is printed per tax in
                // getTaxWrappersByShiftRecord; otherwise a single VAT row uses the configured VAT
                // rate, but only when a PLT amount exists.
                if (PermissionManager.getInstance().isManyVATRateApplied() == true) {
                    List<TaxWrapper> taxWrapperList = PaymentBusiness.getTaxWrappersByShiftRecord(shiftRecord.getShiftRecordID());
                    if (!MISACommon.isNullOrEmpty(taxWrapperList)) {
                        for (TaxWrapper taxWrapper : taxWrapperList) {
                            // Entries without a tax or rate are skipped; the label appends the
                            // rate in parentheses with a percent sign.
                            if (taxWrapper.getTax() != null && taxWrapper.getTax().getTaxRate() != null) {
                                double vatRateAmount = taxWrapper.getTotalVATAmount();
                                String label = context.getString(R.string.close_book_amount_sale_tax) + "(" + MISACommon.formatCoefficient(taxWrapper.getTax().getTaxRate()) + "%)";
                                printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
                                printDriver.CR();
                                printLabelValueRow(
                                        "  " + label,
                                        MISACommon.formatAmountWithMinDigits(vatRateAmount),
                                        valueWidth,
                                        labelWidth
                                );
                            }
                        }
                    }
                } else if (pltAmount > 0) {
                    // pltAmount can only be above zero when detailRevenueSale was loaded, since a
                    // null record yields 0, so reading it here needs no null check.
                    double totalAmountVAT = detailRevenueSale.getVATAmount();
                    String label = context.getString(R.string.close_book_amount_sale_tax) + "(" + MISACommon.formatCoefficient(MISACommon.dbOptionValues.getVATRate()) + "%)";

                    printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
                    printDriver.CR();
                    printLabelValueRow(
                            "  " + label,
                            MISACommon.formatAmountWithMinDigits(totalAmountVAT),
                            valueWidth,
                            labelWidth
                    );
                }

                // The PLT row is independent of the VAT branch above and follows it whenever
                // pltAmount is above zero.
                if (pltAmount > 0) {
                    String label = context.getString(R.string.close_book_amount_plt_tax);
                    printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
                    printDriver.CR();
                    printLabelValueRow(
                            "  " + label,
                            MISACommon.formatAmountWithMinDigits(pltAmount),
                            valueWidth,
                            labelWidth
                    );
                }

                // The after-tax total closes the revenue block with its own trailing rule.
                printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
                printDriver.CR();
                double totalAmountAfterTax = detailRevenueSale == null ? 0 : detailRevenueSale.getTotalAmount();
                printLabelValueRow(
                        context.getString(R.string.close_book_amount_after_tax),
                        MISACommon.formatAmountWithMinDigits(totalAmountAfterTax),
                        valueWidth,
                        labelWidth
                );
                printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
                printDriver.CR();
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }
        // Print Doanh thu phục vụ
        double totalServiceAmount = detailRevenueSale == null ? 0 : detailRevenueSale.getServiceAmount();
        // Service revenue and tips pass maxCharsSize1 as valueWidth, so their labels may span the
        // full line before the value is placed on the first line.
        String serviceTitle = PrintShiftHandOverDialog.ROMAN_PREFIXES[sectionIndex++] + context.getString(R.string.close_book_day_revenue_service);
        printDriver.SetBold((byte) 1);
        printLabelValueRow(
                serviceTitle,
                MISACommon.formatAmountWithMinDigits(totalServiceAmount),
                maxCharsSize1,
                0
        );
        printDriver.SetDefaultSetting();

        printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
        printDriver.CR();
        // Tips total cash plus card tips; each part then gets its own sub-row only when above
        // zero, for example 30 cash and 0 card gives one sub-row.
        String tipTitle = PrintShiftHandOverDialog.ROMAN_PREFIXES[sectionIndex++] + context.getString(R.string.close_book_day_tip_money);
        printDriver.SetBold((byte) 1);
        printLabelValueRow(
                tipTitle,
                MISACommon.formatAmountWithMinDigits(shiftRecord.getTipCashAmount() + shiftRecord.getTipCardAmount()),
                maxCharsSize1,
                0
        );
        printDriver.SetDefaultSetting();
        printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
        printDriver.CR();

        if (shiftRecord.getTipCashAmount() > 0) {
            printLabelValueRow(
                    "  " + context.getString(R.string.print_shift_handover_cash),
                    MISACommon.formatAmountWithMinDigits(shiftRecord.getTipCashAmount()),
                    maxCharsSize1,
                    0);
            printDriver.SetDefaultSetting();
            printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
            printDriver.CR();
        }

        if (shiftRecord.getTipCardAmount() > 0) {
            printLabelValueRow(
                    "  " + context.getString(R.string.shift_report_label_bank_tranfer_card),
                    MISACommon.formatAmountWithMinDigits(shiftRecord.getTipCardAmount()),
                    maxCharsSize1,
                    0);
            printDriver.SetDefaultSetting();
            printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
            printDriver.CR();
        }

        // Customer count and average revenue rows are printed only when AppController.isTabletMode
        // is false; a zero count or zero average prints "--" instead of a number.
        if (!AppController.isTabletMode) {
            //số khách
            String customerTitle = PrintShiftHandOverDialog.ROMAN_PREFIXES[sectionIndex++] + context.getString(R.string.used_point_label_customer);
            printDriver.SetBold((byte) 1);
            if (shiftRecord.getNumberOfPeople() == 0) {
                printLabelValueRow(
                        customerTitle,
                        "--",
                        maxCharsSize1,
                        0
                );
            } else {
                printLabelValueRow(
                        customerTitle,
                        String.valueOf(shiftRecord.getNumberOfPeople()),
                        maxCharsSize1,
                        0
                );
            }
            printDriver.SetDefaultSetting();
            printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
            printDriver.CR();
            //doanh thu binh quan
            if (shiftRecord.getAmountPerCustomer() == 0) {
                printLabelValueRow(
                        context.getString(R.string.revenue_customer),
                        "--",
                        valueWidth,
                        labelWidth
                );
            } else {
                printLabelValueRow(
                        context.getString(R.string.revenue_customer),
                        MISACommon.formatAmountWithMinDigits(shiftRecord.getAmountPerCustomer()),
                        valueWidth,
                        labelWidth
                );
            }
            printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
            printDriver.CR();

            // The real average per customer follows the same rule: zero prints "--".
            if (shiftRecord.getRealAmountPerCustomer() == 0) {
                printLabelValueRow(
                        context.getString(R.string.revenue_customer_real),
                        "--",
                        valueWidth,
                        labelWidth
                );
            } else {
                printLabelValueRow(
                        context.getString(R.string.revenue_customer_real),
                        MISACommon.formatAmountWithMinDigits(shiftRecord.getRealAmountPerCustomer()),
                        valueWidth,
                        labelWidth
                );
            }
            printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
            printDriver.CR();
        }

        // The area total is summed here before the heading because the heading shows the sum of
        // all areas.
        double allAreaAmount = 0;
        // Area revenue needs the print flag and non-tablet mode; a lookup failure drops the whole
        // area section after logging.
        if (printData.isPrintRevueneArea() && !AppController.isTabletMode) {
            try {
                List<DetailRevenueByArea> detailRevenueByAreaList = SQLiteSAInvoiceBL.getInstance().GetShiftRecordArea();
                for (DetailRevenueByArea detailRevenueByArea : detailRevenueByAreaList) {
                    allAreaAmount += detailRevenueByArea.getTotalAmount();
                }

                //Doanh thu khu vực
                String areaTitle = PrintShiftHandOverDialog.ROMAN_PREFIXES[sectionIndex++] + context.getString(R.string.revenue_area);
                printDriver.SetBold((byte) 1);
                printLabelValueRow(
                        areaTitle,
                        MISACommon.formatAmountWithMinDigits(allAreaAmount),
                        maxCharsSize1,
                        0
                );
                printDriver.SetDefaultSetting();
                printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
                printDriver.CR();

                for (DetailRevenueByArea detailRevenueByArea : detailRevenueByAreaList) {
                    // Rows with an empty area name print under the "other area" label; any other
                    // name, including null, goes through unchanged.
                    if (Objects.equals(detailRevenueByArea.getAreaName(), "")) {
                        printLabelValueRow(
                                context.getString(R.string.revenue_area_other),
                                MISACommon.formatAmountWithMinDigits(detailRevenueByArea.getTotalAmount()),
                                valueWidth,
                                labelWidth
                        );
                    } else {
                        printLabelValueRow(
                                detailRevenueByArea.getAreaName(),
                                MISACommon.formatAmountWithMinDigits(detailRevenueByArea.getTotalAmount()),
                                valueWidth,
                                labelWidth
                        );
                    }
                    printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
                    printDriver.CR();
                }
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }

        // Others
        String othersTitle = PrintShiftHandOverDialog.ROMAN_PREFIXES[sectionIndex++] + context.getString(R.string.print_shift_handover_others);
        // The "others" heading always prints and takes the next numeral; the counts below depend
        // on detail mode, card slips and vouchers.
        printDriver.SetBold((byte) 1);
        writeTextLines(othersTitle, maxCharsSize1);
        printDriver.SetDefaultSetting();
        // Bill count is a detail row, hidden by disableDetails.
        if (showDetails) {
            printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
            printDriver.CR();
            printLabelValueRow(
                    context.getString(R.string.print_shift_handover_qty_bills),
                    String.valueOf(shiftRecord.getSAInvoiceQuantity()),
                    valueWidth,
                    labelWidth
            );
        }
        // The card slip count is shown only when at least one card slip exists.
        if (shiftRecord.getCardQuantity() > 0) {
            printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
            printDriver.CR();
            printLabelValueRow(
                    context.getString(R.string.print_shift_handover_qty_card_slips),
                    String.valueOf(shiftRecord.getCardQuantity()),
                    valueWidth,
                    labelWidth
            );
        }
        if (showDetails && allVoucher != null && !allVoucher.isEmpty()) {
            printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
            printDriver.CR();
            printLabelValueRow(
                    context.getString(R.string.print_shift_handover_qty_vouchers),
                    String.valueOf(shiftRecord.getVoucherQuantity()),
                    valueWidth,
                    labelWidth
            );
        }
        printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
        printDriver.CR();
        // The unpaid order count uses the same list as the unpaid orders table, counting 0 when
        // the list is null.
        List<Order> orderList = printData.getOrderList();
        printLabelValueRow(
                context.getString(R.string.print_shift_handover_qty_unpaid_orders),
                String.valueOf(orderList != null ? orderList.size() : 0),
                valueWidth,
                labelWidth
        );

        // The cancelled invoice count is excluded for the same two national types as the revenue
        // block; a failed count is logged and the row may be left partly written.
        if (PermissionManager.getNationalType() != NationalLanguage2.GERMANY && PermissionManager.getNationalType() != NationalLanguage2.VIETNAM) {
            try {
                printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
                printDriver.CR();
                printLabelValueRow(
                        context.getString(R.string.close_shift_total_order_cancel),
                        String.valueOf(SQLiteSAInvoiceBL.getInstance().getTotalSAInvoiceCancel(shiftRecord.getShiftRecordID())),
                        valueWidth,
                        labelWidth
                );
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }

        // A note is printed only when non-empty, followed by the closing rule of the summary.
        String note = shiftRecord.getNote();
        if (!TextUtils.isEmpty(note)) {
            printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
            printDriver.CR();
            printNote(note);
        }
        printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
        printDriver.CR();
    }

    /**
     * Prints a table of denominations, counts and amounts with a bold total, only when detail
     * tally printing is requested and the list has entries.
     */
    private void printMoneyTally(List<Money> moneyList) {
        if (!printData.isPrintDetailTally() || moneyList == null || moneyList.isEmpty()) {
            return;
        }

        // Column widths sum to 32 for K58 (10 + 6 + 16) and 48 otherwise (19 + 10 + 19).
        int valueCol1Width;
        int valueCol2Width;
        int valueCol3Width;
        if (paperType == PageType.K58) {
            valueCol1Width = 10;
            valueCol2Width = 6;
            valueCol3Width = 16;
        } else {
            valueCol1Width = 19;
            valueCol2Width = 10;
            valueCol3Width = 19;
        }

        String title = PrintShiftHandOverDialog.ROMAN_PREFIXES[sectionIndex++] + context.getString(R.string.print_shift_handover_checking_details);
        printDriver.SetBold((byte) 1);
        writeTextLines(title, maxCharsSize1);
        printDriver.SetDefaultSetting();
        printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
        printDriver.CR();

        // Headers are centred: the spare width is split with the smaller half before the label; a
        // 10-column cell and a 5-character label give 2 spaces before and 3 after.
        printDriver.SetBold((byte) 1);
        String faceLabel = context.getString(R.string.print_shift_handover_col_face_value);
        int costCellBlank = valueCol1Width - faceLabel.length();
        printDriver.BT_Write(PrinterUtil.getContent(faceLabel, costCellBlank / 2));
        printDriver.BT_Write(PrinterUtil.getLine(' ', costCellBlank - costCellBlank / 2));
        String qtyLabel = context.getString(R.string.print_shift_handover_col_qty);
        int qtyCellBlank = valueCol2Width - qtyLabel.length();
        printDriver.BT_Write(PrinterUtil.getContent(qtyLabel, qtyCellBlank / 2));
        printDriver.BT_Write(PrinterUtil.getLine(' ', qtyCellBlank - qtyCellBlank / 2));
        String amountLabel = context.getString(R.string.print_shift_handover_col_amount);
        int moneyCellBlank = valueCol3Width - amountLabel.length();
        printDriver.BT_Write(PrinterUtil.getContent(amountLabel, moneyCellBlank / 2));
        printDriver.BT_Write(PrinterUtil.getLine(' ', moneyCellBlank - moneyCellBlank / 2));
        printDriver.CR();
        printDriver.SetDefaultSetting();

        double totalMoney = 0;
        int moneyQuantity = 0;
        // Every denomination is printed, including those with a count of 0, unlike the
        // per-currency tally.
        for (Money money : moneyList) {
            int quantity = money.getCount();
            double faceValue = money.getValue();
            // The amount is count times face value; 3 notes of 50000 give 150000, added to
            // totalMoney while the count adds 3 to moneyQuantity.
            double amount = quantity * faceValue;

            moneyQuantity += quantity;
            totalMoney += amount;

            printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
            printDriver.CR();
            String faceText = MISACommon.formatAmountWithMinDigits(faceValue);
            // Each cell is padded by its width minus its text length, so the value ends at the
            // cell's right edge.
            printDriver.BT_Write(PrinterUtil.getContent(faceText, valueCol1Width - faceText.length()));
            String countText = String.valueOf(quantity);
            printDriver.BT_Write(PrinterUtil.getContent(countText, valueCol2Width - countText.length()));
            String amountText = MISACommon.formatAmountWithMinDigits(amount);
            printDriver.BT_Write(PrinterUtil.getContent(amountText, valueCol3Width - amountText.length()));
            printDriver.CR();
        }

        printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
        printDriver.CR();
        printDriver.SetBold((byte) 1);
        // The total row has a K58 and a K80 label, and puts the summed count and amount in the
        // second and third columns.
        printTotalRow(
                paperType == PageType.K58 ? context.getString(R.string.print_shift_handover_col_total_k58) : context.getString(R.string.print_shift_handover_col_total_k80),
                String.valueOf(moneyQuantity),
                MISACommon.formatAmountWithMinDigits(totalMoney),
                valueCol1Width,
                valueCol2Width,
                valueCol3Width
        );
        printDriver.SetDefaultSetting();
        printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
        printDriver.CR();
    }

    /**
     * Same table as printMoneyTally, repeated once per currency code in the map's iteration order,
     * each with its own title, header and total.
     */
    private void printMoneyTallyByCurrency(Map<String, List<Money>> currencyMap) {
        if (!printData.isPrintDetailTally() || currencyMap.isEmpty()) {
            return;
        }

        // Same widths as the single-currency tally, assigned in a different order.
        int valueCol1Width;
        int valueCol2Width;
        int valueCol3Width;
        if (paperType == PageType.K58) {
            valueCol3Width = 16;
            valueCol1Width = 10;
            valueCol2Width = 6;
        } else {
            valueCol3Width = 19;
            valueCol1Width = 19;
            valueCol2Width = 10;
        }

        String sectionTitle = PrintShiftHandOverDialog.ROMAN_PREFIXES[sectionIndex++] + context.getString(R.string.print_shift_handover_checking_details);
        printDriver.SetBold((byte) 1);
        writeTextLines(sectionTitle, maxCharsSize1);
        printDriver.SetDefaultSetting();
        printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
        printDriver.CR();

        // The map key is the currency code shown in each block's title.
        for (Map.Entry<String, List<Money>> pair : currencyMap.entrySet()) {
            String currencyCode = pair.getKey();
            printDriver.SetBold((byte) 1);
            writeTextLines(context.getString(R.string.close_shift_detail_cash_currency, currencyCode), maxCharsSize1);
            printDriver.SetDefaultSetting();
            printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
            printDriver.CR();

            printDriver.SetBold((byte) 1);
            String faceLabel = context.getString(R.string.print_shift_handover_col_face_value);
            int costCellBlank = valueCol1Width - faceLabel.length();
            printDriver.BT_Write(PrinterUtil.getContent(faceLabel, costCellBlank / 2));
            printDriver.BT_Write(PrinterUtil.getLine(' ', costCellBlank - costCellBlank / 2));
            String qtyLabel = context.getString(R.string.print_shift_handover_col_qty);
            int qtyCellBlank = valueCol2Width - qtyLabel.length();
            printDriver.BT_Write(PrinterUtil.getContent(qtyLabel, qtyCellBlank / 2));
            printDriver.BT_Write(PrinterUtil.getLine(' ', qtyCellBlank - qtyCellBlank / 2));
            String amountLabel = context.getString(R.string.print_shift_handover_col_amount);
            int amountCellBlank = valueCol3Width - amountLabel.length();
            printDriver.BT_Write(PrinterUtil.getContent(amountLabel, amountCellBlank / 2));
            printDriver.BT_Write(PrinterUtil.getLine(' ', amountCellBlank - amountCellBlank / 2));
            printDriver.CR();
            printDriver.SetDefaultSetting();

            double totalAmountCurrency = 0;
            int moneyQuantity = 0;
            for (Money money : pair.getValue()) {
                int quantity = money.getCount();
                double faceValue = money.getValue();
                double itemAmount = quantity * faceValue;

                moneyQuantity += quantity;
                totalAmountCurrency += itemAmount;
                // Denominations with a count of 0 are skipped on paper; they add nothing to the
                // totals either way.
                if (quantity != 0) {
                    printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
                    printDriver.CR();
                    String faceText = MISACommon.formatAmountWithMinDigits(faceValue);
                    printDriver.BT_Write(PrinterUtil.getContent(faceText, valueCol1Width - faceText.length()));
                    String countText = String.valueOf(quantity);
                    printDriver.BT_Write(PrinterUtil.getContent(countText, valueCol2Width - countText.length()));
                    String amountText = MISACommon.formatAmountWithMinDigits(itemAmount);
                    printDriver.BT_Write(PrinterUtil.getContent(amountText, valueCol3Width - amountText.length()));
                    printDriver.CR();
                }
            }

            printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
            printDriver.CR();
            printDriver.SetBold((byte) 1);
            printTotalRow(
                    paperType == PageType.K58 ? context.getString(R.string.print_shift_handover_col_total_k58) : context.getString(R.string.print_shift_handover_col_total_k80),
                    String.valueOf(moneyQuantity),
                    MISACommon.formatAmountWithMinDigits(totalAmountCurrency),
                    valueCol1Width,
                    valueCol2Width,
                    valueCol3Width
            );
            printDriver.SetDefaultSetting();
            printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
            printDriver.CR();
        }
    }

    /**
     * Narrow layout for unpaid orders: number, order code and amount columns of 5, 11 and 16,
     * summing to 32, followed by a bold total.
     */
    private void printUnpaidOrdersK58(List<Order> orderList) {
        if (!printData.isPrintOrderNotPayment() || orderList == null || orderList.isEmpty()) {
            return;
        }

        // Width of the row-number column; numbers print as "%d " starting from 1, so row 12 is "12
        // ", centred with 1 space before and 1 after.
        int index = 5;
        int contentWidth = 11;
        int totalWidth = 16;

        String title = PrintShiftHandOverDialog.ROMAN_PREFIXES[sectionIndex++] + context.getString(R.string.print_shift_handover_unpaid_orders);
        printDriver.SetBold((byte) 1);
        writeTextLines(title, maxCharsSize1);
        printDriver.SetDefaultSetting();
        printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
        printDriver.CR();

        printDriver.SetBold((byte) 1);
        String noLabel = context.getString(R.string.print_shift_handover_col_no);
        int noBlank = index - noLabel.length();
        printDriver.BT_Write(PrinterUtil.getContent(noLabel, noBlank / 2));
        printDriver.BT_Write(PrinterUtil.getLine(' ', noBlank - noBlank / 2));
        String orderCodeLabel = context.getString(R.string.print_shift_handover_col_order_no);
        int orderCodeBlank = contentWidth - orderCodeLabel.length();
        printDriver.BT_Write(PrinterUtil.getContent(orderCodeLabel, orderCodeBlank / 2));
        printDriver.BT_Write(PrinterUtil.getLine(' ', orderCodeBlank - orderCodeBlank / 2));
        String totalLabel = context.getString(R.string.print_shift_handover_col_order_value);
        int totalBlank = totalWidth - totalLabel.length();
        printDriver.BT_Write(PrinterUtil.getContent(totalLabel, totalBlank / 2));
        printDriver.BT_Write(PrinterUtil.getLine(' ', totalBlank - totalBlank / 2));
        printDriver.CR();
        printDriver.SetDefaultSetting();

        double totalAmount = 0;
        for (int i = 0; i < orderList.size(); i++) {
            Order order = orderList.get(i);
            // An empty order number becomes a single space so the code column still has text to
            // wrap and centre.
            String orderCode = TextUtils.isEmpty(order.getOrderNo()) ? " " : order.getOrderNo();
            double saAmount = order.getTotalAmount();
            List<String> codeLines;

            totalAmount += saAmount;
            printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
            printDriver.CR();

            // Long order codes are wrapped into 11-character lines; only the first line carries
            // the row number and amount.
            codeLines = PrinterUtil.getArrayText(orderCode, contentWidth);

            for (int j = 0; j < codeLines.size(); j++) {
                String line = codeLines.get(j);
                // Later lines are padded by the number column width plus half their blank so they
                // sit under the code column.
                if (j == 0) {
                    String row = String.format("%d ", i + 1);
                    int rowBlank = index - row.length();
                    printDriver.BT_Write(PrinterUtil.getContent(row, rowBlank / 2));// lắp đầy khoảng trống ở sau mỗi số thứ tự cho đủ độ dài
                    printDriver.BT_Write(PrinterUtil.getLine(' ', rowBlank - rowBlank / 2));

                    int lineBlank = contentWidth - line.length();
                    printDriver.BT_Write(PrinterUtil.getContent(line, lineBlank / 2));
                    printDriver.BT_Write(PrinterUtil.getLine(' ', lineBlank - lineBlank / 2));
                    String amountText = MISACommon.formatAmountWithMinDigits(saAmount);
                    printDriver.BT_Write(PrinterUtil.getContent(amountText, totalWidth - amountText.length()));
                } else {
                    // These continuation lines are written without a CR between them.
                    int lineBlank = contentWidth - line.length();
                    printDriver.BT_Write(PrinterUtil.getContent(line, index + lineBlank / 2));
                    printDriver.BT_Write(PrinterUtil.getLine(' ', lineBlank - lineBlank / 2));
                }
            }
            // Continuation lines rely on the printer wrapping a full-width row
            printDriver.CR();
        }

        printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
        printDriver.CR();
        printDriver.SetBold((byte) 1);
        // The total label is centred in a 16-column cell and the total right-aligned in the next
        // 16, which still fills 32 columns.
        totalLabel = context.getString(R.string.print_shift_handover_col_order_total);
        totalBlank = totalWidth - totalLabel.length();
        printDriver.BT_Write(PrinterUtil.getContent(totalLabel, totalBlank / 2));
        printDriver.BT_Write(PrinterUtil.getLine(' ', totalBlank - totalBlank / 2));
        String totalText = MISACommon.formatAmountWithMinDigits(totalAmount);
        printDriver.BT_Write(PrinterUtil.getContent(totalText, totalWidth - totalText.length()));
        printDriver.CR();
        printDriver.SetDefaultSetting();
        printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
        printDriver.CR();
    }

    /**
     * Narrow layout for cash payments: number, reason and amount columns of 5, 16 and 11; rows
     * follow the unpaid orders pattern with reasons in place of codes.
     */
    private void printCaPaymentK58(List<ShiftRecordExtension> caPaymentList) {
        if (!printData.isPrintCAPayment() || caPaymentList == null || caPaymentList.isEmpty()) {
            return;
        }

        int idCellWidth = 5;
        int reasonCellWidth = 16;
        int costCellWidth = 11;

        String title = PrintShiftHandOverDialog.ROMAN_PREFIXES[sectionIndex++] + context.getString(R.string.text_print_ca_payment);
        printDriver.SetBold((byte) 1);
        writeTextLines(title, maxCharsSize1);
        printDriver.SetDefaultSetting();
        printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
        printDriver.CR();

        printDriver.SetBold((byte) 1);
        String idLabel = context.getString(R.string.print_shift_handover_col_no);
        int idBlankCell = idCellWidth - idLabel.length();
        printDriver.BT_Write(PrinterUtil.getContent(idLabel, idBlankCell / 2));
        printDriver.BT_Write(PrinterUtil.getLine(' ', idBlankCell - idBlankCell / 2));
        String reasonLabel = context.getString(R.string.print_shift_handover_col_description);
        int reasonBlankCell = reasonCellWidth - reasonLabel.length();
        printDriver.BT_Write(PrinterUtil.getContent(reasonLabel, reasonBlankCell / 2));
        printDriver.BT_Write(PrinterUtil.getLine(' ', reasonBlankCell - reasonBlankCell / 2));
        String costLabel = context.getString(R.string.print_shift_handover_col_ca_payment_value);
        int costBlankCell = costCellWidth - costLabel.length();
        // The amount header gets the whole blank before it, so it is right-aligned while the other
        // headers are centred.
        printDriver.BT_Write(PrinterUtil.getContent(costLabel, costBlankCell));
        printDriver.CR();
        printDriver.SetDefaultSetting();

        double totalAmount = 0;
        for (int i = 0; i < caPaymentList.size(); i++) {
            ShiftRecordExtension item = caPaymentList.get(i);
            String reason = item.getReason();
            List<String> reasonLines;
            double faceValue = item.getAmount();

            // Line breaks inside a reason are turned into spaces so wrapping alone decides where
            // the reason splits.
            if (reason.contains("\n")) {
                reason = reason.replaceAll("\n", " ");
            }
            totalAmount += faceValue;

            printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
            printDriver.CR();

            // Reasons are wrapped at 16 characters; only the first line carries the number and
            // amount.
            reasonLines = PrinterUtil.getArrayText(reason, reasonCellWidth);
            for (int j = 0; j < reasonLines.size(); j++) {
                String reasonLine = reasonLines.get(j);
                if (j == 0) {
                    String idCell = String.format("%d ", i + 1);
                    int idCellBlank = idCellWidth - idCell.length();
                    printDriver.BT_Write(PrinterUtil.getContent(idCell, idCellBlank / 2));
                    printDriver.BT_Write(PrinterUtil.getLine(' ', idCellBlank - idCellBlank / 2));

                    int lineBlank = reasonCellWidth - reasonLine.length();
                    printDriver.BT_Write(PrinterUtil.getContent(reasonLine, lineBlank / 2));
                    printDriver.BT_Write(PrinterUtil.getLine(' ', lineBlank - lineBlank / 2));
                    String totalText = MISACommon.formatAmountWithMinDigits(faceValue);
                    printDriver.BT_Write(PrinterUtil.getContent(totalText, costCellWidth - totalText.length()));
                } else {
                    // A continuation line is padded by the number width, then filled with spaces
                    // across the reason and amount columns.
                    printDriver.BT_Write(PrinterUtil.getContent(reasonLine, idCellWidth));
                    printDriver.BT_Write(PrinterUtil.getLine(' ', reasonCellWidth + costCellWidth - reasonLine.length()));
                }
            }
            // Continuation lines rely on the printer wrapping a full-width row
            printDriver.CR();
        }

        printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
        printDriver.CR();
        printDriver.SetBold((byte) 1);
        String totalSaInvoiceLabel = context.getString(R.string.print_shift_handover_col_order_total);
        // The total label is centred across the number and reason columns together, 21 columns;
        // "Total" leaves 16, split 8 before and 8 after, before the right-aligned amount.
        costBlankCell = idCellWidth + reasonCellWidth - totalSaInvoiceLabel.length();
        reasonBlankCell = costBlankCell;
        costBlankCell = costBlankCell / 2;
        printDriver.BT_Write(PrinterUtil.getContent(totalSaInvoiceLabel, costBlankCell));
        printDriver.BT_Write(PrinterUtil.getLine(' ', reasonBlankCell - costBlankCell));
        String totalText = MISACommon.formatAmountWithMinDigits(totalAmount);
        printDriver.BT_Write(PrinterUtil.getContent(totalText, costCellWidth - totalText.length()));
        printDriver.CR();
        printDriver.SetDefaultSetting();
        printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
        printDriver.CR();
    }

    /**
     * Wider layout for cash payments with columns of 5, 31 and 12, summing to 48; same structure
     * as the K58 version.
     */
    private void printCaPaymentK80(List<ShiftRecordExtension> caPaymentList) {
        if (!printData.isPrintCAPayment() || caPaymentList == null || caPaymentList.isEmpty()) {
            return;
        }

        int idCellWidth = 5;
        int reasonCellWidth = 31;
        int costCellWidth = 12;

        String title = PrintShiftHandOverDialog.ROMAN_PREFIXES[sectionIndex++] + context.getString(R.string.text_print_ca_payment);
        printDriver.SetBold((byte) 1);
        writeTextLines(title, maxCharsSize1);
        printDriver.SetDefaultSetting();
        printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
        printDriver.CR();

        printDriver.SetBold((byte) 1);
        String idLabel = context.getString(R.string.print_shift_handover_col_no);
        int idBlankCell = idCellWidth - idLabel.length();
        printDriver.BT_Write(PrinterUtil.getContent(idLabel, idBlankCell / 2));
        printDriver.BT_Write(PrinterUtil.getLine(' ', idBlankCell - idBlankCell / 2));
        String reasonLabel = context.getString(R.string.print_shift_handover_col_description);
        int reasonBlankCell = reasonCellWidth - reasonLabel.length();
        printDriver.BT_Write(PrinterUtil.getContent(reasonLabel, reasonBlankCell / 2));
        printDriver.BT_Write(PrinterUtil.getLine(' ', reasonBlankCell - reasonBlankCell / 2));
        String costLabel = context.getString(R.string.print_shift_handover_col_ca_payment_value);
        int costBlankCell = costCellWidth - costLabel.length();
        printDriver.BT_Write(PrinterUtil.getContent(costLabel, costBlankCell));
        printDriver.CR();
        printDriver.SetDefaultSetting();

        double totalAmount = 0;
        for (int i = 0; i < caPaymentList.size(); i++) {
            ShiftRecordExtension item = caPaymentList.get(i);
            String reason = item.getReason();
            List<String> reasonLines;
            double faceValue = item.getAmount();

            if (reason.contains("\n")) {
                reason = reason.replaceAll("\n", " ");
            }
            totalAmount += faceValue;

            printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
            printDriver.CR();

            reasonLines = PrinterUtil.getArrayText(reason, reasonCellWidth);
            for (int j = 0; j < reasonLines.size(); j++) {
                String reasonLine = reasonLines.get(j);
                if (j == 0) {
                    String idCell = String.format("%d ", i + 1);
                    int idCellBlank = idCellWidth - idCell.length();
                    printDriver.BT_Write(PrinterUtil.getContent(idCell, idCellBlank / 2));
                    printDriver.BT_Write(PrinterUtil.getLine(' ', idCellBlank - idCellBlank / 2));

                    int lineBlank = reasonCellWidth - reasonLine.length();
                    printDriver.BT_Write(PrinterUtil.getContent(reasonLine, lineBlank / 2));
                    printDriver.BT_Write(PrinterUtil.getLine(' ', lineBlank - lineBlank / 2));
                    String totalText = MISACommon.formatAmountWithMinDigits(faceValue);
                    printDriver.BT_Write(PrinterUtil.getContent(totalText, costCellWidth - totalText.length()));
                } else {
                    printDriver.BT_Write(PrinterUtil.getContent(reasonLine, idCellWidth));
                    printDriver.BT_Write(PrinterUtil.getLine(' ', reasonCellWidth + costCellWidth - reasonLine.length()));
                }
                // Here every wrapped line ends with its own CR, unlike the narrow layout, which
                // ends a row with one CR after all its lines.
                printDriver.CR();
            }
        }

        printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
        printDriver.CR();
        printDriver.SetBold((byte) 1);
        String totalOrderText = context.getString(R.string.print_shift_handover_col_order_total);
        costBlankCell = idCellWidth + reasonCellWidth - totalOrderText.length();
        reasonBlankCell = costBlankCell;
        costBlankCell = costBlankCell / 2;
        printDriver.BT_Write(PrinterUtil.getContent(totalOrderText, costBlankCell));
        printDriver.BT_Write(PrinterUtil.getLine(' ', reasonBlankCell - costBlankCell));
        String totalText = MISACommon.formatAmountWithMinDigits(totalAmount);
        printDriver.BT_Write(PrinterUtil.getContent(totalText, costCellWidth - totalText.length()));
        printDriver.CR();
        printDriver.SetDefaultSetting();
        printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
        printDriver.CR();
    }

    /**
     * Wider layout for unpaid orders with number, order code, table and amount columns of 5, 12,
     * 12 and 19, summing to 48.
     */
    private void printUnpaidOrdersK80(List<Order> orderList) {
        if (!printData.isPrintOrderNotPayment() || orderList == null || orderList.isEmpty()) {
            return;
        }

        int orderCodeWidth = 12;
        int tableNoWidth = 12;
        int costWidth = 19;
        int index = 5;

        String title = PrintShiftHandOverDialog.ROMAN_PREFIXES[sectionIndex++] + context.getString(R.string.print_shift_handover_unpaid_orders);
        printDriver.SetBold((byte) 1);
        writeTextLines(title, maxCharsSize1);
        printDriver.SetDefaultSetting();
        printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
        printDriver.CR();

        printDriver.SetBold((byte) 1);
        String noLabel = context.getString(R.string.print_shift_handover_col_no);
        int columnWidth = index - noLabel.length();
        printDriver.BT_Write(PrinterUtil.getContent(noLabel, columnWidth / 2));
        printDriver.BT_Write(PrinterUtil.getLine(' ', columnWidth - columnWidth / 2));
        String orderCodeLabel = context.getString(R.string.print_shift_handover_col_order_no);
        columnWidth = orderCodeWidth - orderCodeLabel.length();
        printDriver.BT_Write(PrinterUtil.getContent(orderCodeLabel, columnWidth / 2));
        printDriver.BT_Write(PrinterUtil.getLine(' ', columnWidth - columnWidth / 2));
        // The third column header becomes a queue number label when AppConfig.secondFlagEnabled is
        // true, and the table number label otherwise.
        String tableLabel = AppConfig.secondFlagEnabled == true ? context.getString(R.string.qs_order_list_queue_number) : context.getString(R.string.print_shift_handover_col_table_no);
        columnWidth = tableNoWidth - tableLabel.length();
        printDriver.BT_Write(PrinterUtil.getContent(tableLabel, columnWidth / 2));
        printDriver.BT_Write(PrinterUtil.getLine(' ', columnWidth - columnWidth / 2));
        String totalLabel = context.getString(R.string.print_shift_handover_col_order_value);
        columnWidth = costWidth - totalLabel.length();
        printDriver.BT_Write(PrinterUtil.getContent(totalLabel, columnWidth / 2));
        printDriver.BT_Write(PrinterUtil.getLine(' ', columnWidth - columnWidth / 2));
        printDriver.CR();
        printDriver.SetDefaultSetting();

        List<String> orderCodeLines;
        List<String> tableNoLines;
        double totalAmount = 0;
        for (int i = 0; i < orderList.size(); i++) {
            Order order = orderList.get(i);
            String orderCode = TextUtils.isEmpty(order.getOrderNo()) ? " " : order.getOrderNo();
            // The table text comes from CommonHelper.getOrderTypeLabel; an empty label becomes a
            // single space like the order code.
            String tableNo = CommonHelper.getOrderTypeLabel(context, order);

            tableNo = TextUtils.isEmpty(tableNo) ? " " : tableNo;
            double totalOrder = order.getTotalAmount();

            totalAmount += totalOrder;
            printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
            printDriver.CR();

            orderCodeLines = PrinterUtil.getArrayText(orderCode, orderCodeWidth);
            // Table text is wrapped one column narrower and each line is prefixed with a space, so
            // 11 characters plus the space fill the 12-column cell and keep a gap after the code.
            tableNoLines = PrinterUtil.getArrayText(tableNo, tableNoWidth - 1);

            int orderCodeSize = orderCodeLines.size();
            int tableNoSize = tableNoLines.size();
            // A row takes as many lines as the longer of the two wrapped columns; the shorter
            // column gives empty strings on the extra lines.
            int max = orderCodeSize > tableNoSize ? orderCodeSize : tableNoSize;

            for (int j = 0; j < max; j++) {
                String code = orderCodeSize > j ? orderCodeLines.get(j) : "";
                String table = tableNoSize > j ? " " + tableNoLines.get(j) : "";

                if (j == 0) {
                    String row = String.format("%d ", i + 1);
                    columnWidth = index - row.length();
                    printDriver.BT_Write(PrinterUtil.getContent(row, columnWidth / 2));
                    printDriver.BT_Write(PrinterUtil.getLine(' ', columnWidth - columnWidth / 2));

                    columnWidth = orderCodeWidth - code.length();
                    printDriver.BT_Write(PrinterUtil.getContent(code, columnWidth / 2));
                    printDriver.BT_Write(PrinterUtil.getLine(' ', columnWidth - columnWidth / 2));

                    columnWidth = tableNoWidth - table.length();
                    printDriver.BT_Write(PrinterUtil.getContent(table, columnWidth / 2));
                    printDriver.BT_Write(PrinterUtil.getLine(' ', columnWidth - columnWidth / 2));

                    String amountText = MISACommon.formatAmountWithMinDigits(totalOrder);
                    printDriver.BT_Write(PrinterUtil.getContent(amountText, costWidth - amountText.length()));
                } else {
                    // On later lines an empty code still writes blanks across the number and code
                    // columns so the table text stays aligned; the amount is never repeated.
                    if (!TextUtils.isEmpty(code)) {
                        columnWidth = orderCodeWidth - code.length();
                        printDriver.BT_Write(PrinterUtil.getContent(code, index + columnWidth / 2));
                        printDriver.BT_Write(PrinterUtil.getLine(' ', columnWidth - columnWidth / 2));
                    } else {
                        printDriver.BT_Write(PrinterUtil.getLine(' ', index + orderCodeWidth));
                    }

                    if (!TextUtils.isEmpty(table)) {
                        columnWidth = tableNoWidth - table.length();
                        printDriver.BT_Write(PrinterUtil.getContent(table, columnWidth / 2));
                        printDriver.BT_Write(PrinterUtil.getLine(' ', columnWidth - columnWidth / 2));
                    }
                }
                printDriver.CR();
            }
        }

        printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
        printDriver.CR();
        printDriver.SetBold((byte) 1);
        totalLabel = context.getString(R.string.print_shift_handover_col_order_total);
        // The total label is centred across number, code and table columns, 29 in all, so the
        // total lands in the amount column.
        columnWidth = index + orderCodeWidth + tableNoWidth - totalLabel.length();
        printDriver.BT_Write(PrinterUtil.getContent(totalLabel, columnWidth / 2));
        printDriver.BT_Write(PrinterUtil.getLine(' ', columnWidth - columnWidth / 2));

        String totalText = MISACommon.formatAmountWithMinDigits(totalAmount);
        printDriver.BT_Write(PrinterUtil.getContent(totalText, costWidth - totalText.length()));
        printDriver.CR();
        printDriver.SetDefaultSetting();
        printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
        printDriver.CR();
    }

    /**
     * Narrow layout for debt collections: number, guest and amount columns of 5, 11 and 16, with
     * the phone number appended to the guest name.
     */
    private void printDebitPaymentK58(List<ShiftRecordExtension> saInvoiceDebitPaymentList) {
        if (!printData.isPrintPaymentDebit() || saInvoiceDebitPaymentList == null || saInvoiceDebitPaymentList.isEmpty()) {
            return;
        }

        // Column widths are kept in an array and read by index, 5 + 11 + 16 = 32.
        int[] widthArr = new int[]{5, 11, 16};
        int contentWidth = widthArr[1];
        int index = widthArr[0];
        String title = PrintShiftHandOverDialog.ROMAN_PREFIXES[sectionIndex++]
                + context.getString(R.string.text_print_sainvoice_payment_debit);
        printDriver.SetBold((byte) 1);
        writeTextLines(title, maxCharsSize1);
        printDriver.SetDefaultSetting();
        printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
        printDriver.CR();

        printDriver.SetBold((byte) 1);
        String noLabel = context.getString(R.string.print_shift_handover_col_no);
        int columnWidth = index - noLabel.length();
        printDriver.BT_Write(PrinterUtil.getContent(noLabel, columnWidth / 2));
        printDriver.BT_Write(PrinterUtil.getLine(' ', columnWidth - columnWidth / 2));

        String guestLabel = context.getString(R.string.collect_debt_label_guest);
        int guestWidth = contentWidth - guestLabel.length();
        printDriver.BT_Write(PrinterUtil.getContent(guestLabel, guestWidth / 2));
        printDriver.BT_Write(PrinterUtil.getLine(' ', guestWidth - guestWidth / 2));

        String amountLabel = context.getString(R.string.collect_debt_label_unpaid_amount);
        printDriver.BT_Write(PrinterUtil.getContent(amountLabel, widthArr[2] - amountLabel.length()));
        printDriver.CR();
        printDriver.SetDefaultSetting();

        double totalAmount = 0;
        for (int i = 0; i < saInvoiceDebitPaymentList.size(); i++) {
            ShiftRecordExtension shiftRecordExtension = saInvoiceDebitPaymentList.get(i);
            String guestName = shiftRecordExtension.getCustomer();
            List<String> nameLines;
            double faceValue = shiftRecordExtension.getAmount();

            // When a phone number exists it is joined to the name with " - ", so "Guest" and "123"
            // wrap together as "Guest - 123".
            if (!TextUtils.isEmpty(shiftRecordExtension.getTel())) {
                guestName = String.format("%s - %s", guestName, shiftRecordExtension.getTel());
            }

            totalAmount += faceValue;
            printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
            printDriver.CR();

            nameLines = PrinterUtil.getArrayText(guestName, contentWidth);

            for (int j = 0; j < nameLines.size(); j++) {
                String nameLine = nameLines.get(j);
                if (j == 0) {
                    String row = String.format("%d ", i + 1);
                    columnWidth = index - row.length();
                    printDriver.BT_Write(PrinterUtil.getContent(row, columnWidth / 2));
                    printDriver.BT_Write(PrinterUtil.getLine(' ', columnWidth - columnWidth / 2));

                    guestWidth = contentWidth - nameLine.length();
                    printDriver.BT_Write(PrinterUtil.getContent(nameLine, guestWidth / 2));
                    printDriver.BT_Write(PrinterUtil.getLine(' ', guestWidth - guestWidth / 2));

                    String amountText = MISACommon.formatAmountWithMinDigits(faceValue);
                    printDriver.BT_Write(PrinterUtil.getContent(amountText, widthArr[2] - amountText.length()));
                } else {
                    printDriver.BT_Write(PrinterUtil.getContent(nameLine, index));
                    printDriver.BT_Write(PrinterUtil.getLine(' ', contentWidth + widthArr[2] - nameLine.length()));
                }
            }
            // Continuation lines rely on the printer wrapping a full-width row
            printDriver.CR();
        }

        printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
        printDriver.CR();
        printDriver.SetBold((byte) 1);
        String totalLabel = context.getString(R.string.print_shift_handover_col_order_total);
        // The total label is centred in the 16-column amount width rather than across the first
        // two columns, then the total follows right-aligned in another 16.
        columnWidth = widthArr[2] - totalLabel.length();
        printDriver.BT_Write(PrinterUtil.getContent(totalLabel, columnWidth / 2));
        printDriver.BT_Write(PrinterUtil.getLine(' ', columnWidth - columnWidth / 2));
        String totalText = MISACommon.formatAmountWithMinDigits(totalAmount);
        printDriver.BT_Write(PrinterUtil.getContent(totalText, widthArr[2] - totalText.length()));
        printDriver.CR();
        printDriver.SetDefaultSetting();
        printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
        printDriver.CR();
    }

    /**
     * Wider layout for debt collections with number, guest, phone and amount columns of 5, 12, 13
     * and 18, summing to 48.
     */
    private void printDebitPaymentK80(List<ShiftRecordExtension> saInvoiceDebitPaymentList) {
        if (!printData.isPrintPaymentDebit() || saInvoiceDebitPaymentList == null || saInvoiceDebitPaymentList.isEmpty()) {
            return;
        }

        // Phone numbers get their own column here instead of being joined to the name as in the
        // narrow layout.
        int[] widthArr = new int[]{5, 12, 13, 18};
        int guestWidth = widthArr[1];
        int telWidth = widthArr[2];
        int index = widthArr[0];
        String title = PrintShiftHandOverDialog.ROMAN_PREFIXES[sectionIndex++]
                + context.getString(R.string.text_print_sainvoice_payment_debit);
        printDriver.SetBold((byte) 1);
        writeTextLines(title, maxCharsSize1);
        printDriver.SetDefaultSetting();
        printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
        printDriver.CR();

        printDriver.SetBold((byte) 1);
        String noLabel = context.getString(R.string.print_shift_handover_col_no);
        int columnWidth = index - noLabel.length();
        printDriver.BT_Write(PrinterUtil.getContent(noLabel, columnWidth / 2));
        printDriver.BT_Write(PrinterUtil.getLine(' ', columnWidth - columnWidth / 2));

        String guestLabel = context.getString(R.string.collect_debt_label_guest);
        columnWidth = guestWidth - guestLabel.length();
        printDriver.BT_Write(PrinterUtil.getContent(guestLabel, columnWidth / 2));
        printDriver.BT_Write(PrinterUtil.getLine(' ', columnWidth - columnWidth / 2));

        String telLabel = context.getString(R.string.collect_debt_label_tel);
        columnWidth = telWidth - telLabel.length();
        printDriver.BT_Write(PrinterUtil.getContent(telLabel, columnWidth / 2));
        printDriver.BT_Write(PrinterUtil.getLine(' ', columnWidth - columnWidth / 2));

        String amountLabel = context.getString(R.string.collect_debt_label_unpaid_amount);
        columnWidth = widthArr[3] - amountLabel.length();
        printDriver.BT_Write(PrinterUtil.getContent(amountLabel, columnWidth));
        printDriver.CR();
        printDriver.SetDefaultSetting();

        List<String> guestNameLines;
        List<String> telLines;
        double totalAmount = 0;
        for (int i = 0; i < saInvoiceDebitPaymentList.size(); i++) {
            ShiftRecordExtension shiftRecordExtension = saInvoiceDebitPaymentList.get(i);
            String guestName = shiftRecordExtension.getCustomer();
            String guestTel = shiftRecordExtension.getTel();
            double faceValue = shiftRecordExtension.getAmount();

            totalAmount += faceValue;
            printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
            printDriver.CR();

            guestNameLines = PrinterUtil.getArrayText(guestName, guestWidth);
            // Phone lines are wrapped at 12 and prefixed with a space, so each fills at most the
            // 13-column phone cell.
            telLines = PrinterUtil.getArrayText(guestTel, telWidth - 1);

            int nameSize = guestNameLines.size();
            int telSize = telLines.size();
            int max = nameSize > telSize ? nameSize : telSize;

            for (int j = 0; j < max; j++) {
                String guest = nameSize > j ? guestNameLines.get(j) : "";
                String tel = telSize > j ? " " + telLines.get(j) : "";

                if (j == 0) {
                    String row = String.format("%d ", i + 1);

                    columnWidth = index - row.length();
                    printDriver.BT_Write(PrinterUtil.getContent(row, columnWidth / 2));
                    printDriver.BT_Write(PrinterUtil.getLine(' ', columnWidth - columnWidth / 2));

                    columnWidth = guestWidth - guest.length();
                    printDriver.BT_Write(PrinterUtil.getContent(guest, columnWidth / 2));
                    printDriver.BT_Write(PrinterUtil.getLine(' ', columnWidth - columnWidth / 2));

                    columnWidth = telWidth - tel.length();
                    printDriver.BT_Write(PrinterUtil.getContent(tel, columnWidth / 2));
                    printDriver.BT_Write(PrinterUtil.getLine(' ', columnWidth - columnWidth / 2));

                    String amountText = MISACommon.formatAmountWithMinDigits(faceValue);

                    printDriver.BT_Write(PrinterUtil.getContent(amountText, widthArr[3] - amountText.length()));
                } else {
                    // Continuation lines follow the wider unpaid orders pattern: blanks keep the
                    // phone column aligned when the name has run out of lines.
                    if (!TextUtils.isEmpty(guest)) {
                        columnWidth = guestWidth - guest.length();
                        printDriver.BT_Write(PrinterUtil.getContent(guest, index + columnWidth / 2));
                        printDriver.BT_Write(PrinterUtil.getLine(' ', columnWidth - columnWidth / 2));
                    } else {
                        printDriver.BT_Write(PrinterUtil.getLine(' ', index + guestWidth));
                    }

                    if (!TextUtils.isEmpty(tel)) {
                        columnWidth = telWidth - tel.length();
                        printDriver.BT_Write(PrinterUtil.getContent(tel, columnWidth / 2));
                        printDriver.BT_Write(PrinterUtil.getLine(' ', columnWidth - columnWidth / 2));
                    }
                }
                printDriver.CR();
            }
        }

        printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
        printDriver.CR();
        printDriver.SetBold((byte) 1);
        String totalLabel = context.getString(R.string.print_shift_handover_col_order_total);
        // The total label is centred across number, guest and phone columns, 30 in all, before the
        // right-aligned total.
        columnWidth = index + guestWidth + telWidth - totalLabel.length();
        printDriver.BT_Write(PrinterUtil.getContent(totalLabel, columnWidth / 2));
        printDriver.BT_Write(PrinterUtil.getLine(' ', columnWidth - columnWidth / 2));
        String totalText = MISACommon.formatAmountWithMinDigits(totalAmount);
        printDriver.BT_Write(PrinterUtil.getContent(totalText, widthArr[3] - totalText.length()));
        printDriver.CR();
        printDriver.SetDefaultSetting();
        printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
        printDriver.CR();
    }

    /**
     * Prints two signature titles side by side, space for signing, the two names, then the
     * head-signal line and blank feed before the cut.
     */
    private void printSignatures(ShiftRecord shiftRecord) {
        printDriver.SetBold((byte) 1);
        String leftTitle = paperType == PageType.K58
                ? context.getString(R.string.print_shift_handover_person_signal_k58)
                : context.getString(R.string.print_shift_handover_person_signal_k80);
        String rightTitle = paperType == PageType.K58
                ? context.getString(R.string.print_shift_handover_takeover_person_signal_k58)
                : context.getString(R.string.print_shift_handover_takeover_person_signal_k80);
        // Bold set above stays on for the titles and the names, since nothing resets it in
        // between.
        printSignatureRow(leftTitle, rightTitle);
        // Four empty lines leave room to sign between the titles and the names.
        printDriver.CR();
        printDriver.CR();
        printDriver.CR();
        printDriver.CR();

        // A missing name becomes a single space so that side still gets its half of the row.
        String leftName = !TextUtils.isEmpty(shiftRecord.getCashierPersonName()) ? shiftRecord.getCashierPersonName() : " ";
        String rightName = !TextUtils.isEmpty(shiftRecord.getHandOverEmployeeName()) ? shiftRecord.getHandOverEmployeeName() : " ";
        printSignatureRow(leftName, rightName);
        // Align mode 1, the same value used for the header title, is applied to the closing line.
        printDriver.SetAlignMode((byte) 1);
        printDriver.BT_Write(context.getString(R.string.print_shift_handover_head_signal));
        printDriver.CR();
        printDriver.CR();
        printDriver.CR();
        printDriver.CR();
    }

    /**
     * Prints the cash block for one currency; sales detail, payout rows and the delivery promotion
     * row appear only for the main currency, using ShiftRecord totals, while the other rows use
     * the per-currency record.
     */
    private void printCurrencySection(ShiftRecord shiftRecord, ShiftRecordByCurrency shiftRecordByCurrency, int valueWidth, int labelWidth) {
        // The main currency is the one configured in dbOptionValues; the currency id is compared
        // with equals, so it must not be null.
        boolean isMainCurrency = shiftRecordByCurrency.getCurrencyID().equals(MISACommon.dbOptionValues.getMainCurrency());
        // Non-main currencies flagged by isKhrOrLakNotMain print without decimals; all others use
        // formatAmountWithMinDigits.
        boolean showKDecimal = !isMainCurrency && shiftRecordByCurrency.isKhrOrLakNotMain();
        String sectionLabel = context.getString(R.string.close_shift_cash_currency, shiftRecordByCurrency.getCurrencyID());

        printDriver.SetBold((byte) 1);
        writeTextLines(sectionLabel, maxCharsSize1);
        printDriver.SetDefaultSetting();
        printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
        printDriver.CR();

        printLabelValueRow(
                context.getString(R.string.print_shift_handover_opening_shift_value),
                showKDecimal ? MISACommon.formatAmountWithoutDecimals(Double.valueOf(shiftRecordByCurrency.getOpeningCash())) : MISACommon.formatAmountWithMinDigits(Double.valueOf(shiftRecordByCurrency.getOpeningCash())),
                valueWidth,
                labelWidth
        );

        // The same revenue permission as the single-currency branch hides sales and payout rows
        // for every currency.
        if (!PermissionManager.getInstance().isNotShowRevenueForCashier()) {
            // Doanh thu trong ca
            printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
            printDriver.CR();
            if (shiftRecordByCurrency.getReceiveInShift() > 0) {
                printDriver.SetBold((byte) 1);
            }
            printLabelValueRow(
                    context.getString(R.string.print_shift_handover_shift_sales),
                    showKDecimal ? MISACommon.formatAmountWithoutDecimals(Double.valueOf(shiftRecordByCurrency.getReceiveInShift())) : MISACommon.formatAmountWithMinDigits(Double.valueOf(shiftRecordByCurrency.getReceiveInShift())),
                    valueWidth,
                    labelWidth
            );
            printDriver.SetDefaultSetting();

            final double saInvoiceCashAmount = shiftRecordByCurrency.getSAInvoiceCashAmount();
            // Cash debt collection and deposits are taken from the shift record only for the main
            // currency and set to 0 for the rest.
            final double debitCashAmount = isMainCurrency ? shiftRecord.getDebitCashAmount() : 0d;
            final double depositCashAmount = isMainCurrency ? shiftRecord.getDepositCashAmount() : 0d;
            List<DeliveryPartnerAmountByShiftRecord> listDeliveryPartnerAmountByShiftRecord = SQLiteSAInvoiceBL.getInstance()
                    .getListDeliveryPartnerAmountByShiftRecord(shiftRecord.getShiftRecordID());
            // The sales breakdown appears once, in the main currency's block, when shift sales
            // detail is requested.
            if (printData.isPrintShiftSalesDetail() && isMainCurrency) {
                // In đối tác giao hàng
                printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
                printDriver.CR();

                printLabelValueRow(
                        "  " + context.getString(R.string.shift_report_label_sale),
                        MISACommon.formatAmountWithMinDigits(saInvoiceCashAmount),
                        valueWidth,
                        labelWidth
                );

                // As in the single-currency branch, a self-selling row is inserted first, here
                // using the currency record's own restaurant amount.
                if (listDeliveryPartnerAmountByShiftRecord != null && listDeliveryPartnerAmountByShiftRecord.size() > 0) {
                    listDeliveryPartnerAmountByShiftRecord.add(
                            0,
                            new DeliveryPartnerAmountByShiftRecord(context.getString(R.string.self_selling), shiftRecordByCurrency.getSellByRestaurantAmount())
                    );

                    for (DeliveryPartnerAmountByShiftRecord item : listDeliveryPartnerAmountByShiftRecord) {
                        printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
                        printDriver.CR();

                        printLabelValueRow(
                                "    " + item.getDeliveryPartnerName(),
                                MISACommon.formatAmountWithMinDigits(item.getDeliveryAmountByPartner()),
                                valueWidth,
                                labelWidth
                        );
                    }
                }

                printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
                printDriver.CR();
                printLabelValueRow(
                        "  " + context.getString(R.string.shift_report_label_collect_debt),
                        MISACommon.formatAmountWithMinDigits(debitCashAmount),
                        valueWidth,
                        labelWidth);
                printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
                printDriver.CR();
                printLabelValueRow(
                        "  " + context.getString(R.string.shift_report_label_deposit),
                        MISACommon.formatAmountWithMinDigits(depositCashAmount),
                        valueWidth,
                        labelWidth);
                printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
                printDriver.CR();
                printLabelValueRow(
                        "  " + context.getString(R.string.issue_voucher),
                        MISACommon.formatAmountWithMinDigits(shiftRecord.getVoucherPurchaseCashAmount()),
                        valueWidth,
                        labelWidth
                );
            }

            // Payout is refund-negated plus cash payouts, as in the single-currency branch, and is
            // shown only for the main currency.
            if (isMainCurrency) {
                final double payoutInShift = shiftRecord.getCashPayoutAmount() + PreciseNumber.multiply(shiftRecord.getReturnDepositCashAmount(), -1.0).getValue();

                printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
                printDriver.CR();
                printDriver.SetBold((byte) 1);
                printLabelValueRow(
                        context.getString(R.string.print_shift_handover_payout_in_shift),
                        MISACommon.formatAmountWithMinDigits(payoutInShift),
                        valueWidth,
                        labelWidth
                );
                printDriver.SetDefaultSetting();
                if (printData.isPrintCAPayment()) {
                    printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
                    printDriver.CR();
                    printLabelValueRow(
                            "  " + context.getString(R.string.shift_report_label_refund_deposit),
                            MISACommon.formatAmountWithMinDigits(PreciseNumber.multiply(shiftRecord.getReturnDepositCashAmount(), -1.0).getValue()),
                            valueWidth,
                            labelWidth
                    );
                    printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
                    printDriver.CR();
                    printLabelValueRow(
                            "  " + context.getString(R.string.cash_payment),
                            MISACommon.formatAmountWithMinDigits(shiftRecord.getCashPayoutAmount()),
                            valueWidth,
                            labelWidth
                    );
                }
            }
        }

        printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
        printDriver.CR();
        printLabelValueRow(
                context.getString(R.string.print_shift_handover_close_shift_value),
                showKDecimal ? MISACommon.formatAmountWithoutDecimals(Double.valueOf(shiftRecordByCurrency.getClosedCash())) : MISACommon.formatAmountWithMinDigits(Double.valueOf(shiftRecordByCurrency.getClosedCash())),
                valueWidth,
                labelWidth
        );

        if (showDetails) {
            printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
            printDriver.CR();
            printLabelValueRow(
                    paperType == PageType.K58 ? context.getString(R.string.print_shift_handover_actual_balance_k58) : context.getString(R.string.print_shift_handover_actual_balance_k80),
                    showKDecimal ? MISACommon.formatAmountWithoutDecimals(Double.valueOf(shiftRecordByCurrency.getActualIncome())) : MISACommon.formatAmountWithMinDigits(Double.valueOf(shiftRecordByCurrency.getActualIncome())),
                    valueWidth,
                    labelWidth
            );

            if (!PermissionManager.getInstance().isNotShowRevenueForCashier()) {
                printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
                printDriver.CR();
                printLabelValueRow(
                        context.getString(R.string.print_shift_handover_difference),
                        showKDecimal ? MISACommon.formatAmountWithoutDecimals(Double.valueOf(shiftRecordByCurrency.getUnequal())) : MISACommon.formatAmountWithMinDigits(Double.valueOf(shiftRecordByCurrency.getUnequal())),
                        valueWidth,
                        labelWidth
                );
            }
        }
        printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
        printDriver.CR();
        printBoldValueRow(
                context.getString(R.string.print_shift_handover_amount),
                showKDecimal ? MISACommon.formatAmountWithoutDecimals(Double.valueOf(shiftRecordByCurrency.getPutInCash())) : MISACommon.formatAmountWithMinDigits(Double.valueOf(shiftRecordByCurrency.getPutInCash())),
                valueWidth,
                labelWidth
        );

        // The unpaid delivery promotion row prints once, in the main currency's block, and only
        // when above zero.
        if (isMainCurrency) {
            if (shiftRecord.getDeliveryPromotionDebitCashAmount() > 0) {
                printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
                printDriver.CR();
                printLabelValueRow(
                        context.getString(R.string.delivery_unpaid_promotion_amount_title),
                        MISACommon.formatAmountWithMinDigits(shiftRecord.getDeliveryPromotionDebitCashAmount()),
                        valueWidth,
                        0
                );
            }
        }
    }

    /**
     * Wraps the label and prints the value on the first line only, flush with the right edge;
     * further label lines are printed alone.
     */
    private void printLabelValueRow(String label, String value, int valueWidth, int labelWidth) {
        // The label gets valueWidth minus the indent; with 24 and an indent of 3, label lines hold
        // 21 characters.
        List<String> contentLines = PrinterUtil.getArrayText(label, valueWidth - labelWidth);
        for (int i = 0; i < contentLines.size(); i++) {
            String content = PrinterUtil.getContent(contentLines.get(i), labelWidth);
            printDriver.BT_Write(content);
            if (i == 0) {
                String amountText = value;
                // The pad is the line width minus the first label line and the value; with 48
                // columns, a 10-character first line and a 5-character value, it is 48 - 10 - 5 =
                // 33.
                printDriver.BT_Write(PrinterUtil.getContent(amountText, maxCharsSize1 - content.length() - amountText.length()));
            }
            printDriver.CR();
        }
    }

    /**
     * Same layout as printLabelValueRow, but the value is printed bold.
     */
    private void printBoldValueRow(String label, String value, int valueWidth, int labelWidth) {
        List<String> contentLines = PrinterUtil.getArrayText(label, valueWidth - labelWidth);
        for (int i = 0; i < contentLines.size(); i++) {
            String content = PrinterUtil.getContent(contentLines.get(i), labelWidth);
            printDriver.BT_Write(content);
            if (i == 0) {
                // SetDefaultSetting after the value clears every style, including bold a caller
                // turned on for the label, so wrapped label lines print plain.
                printDriver.SetBold((byte) 1);
                String amountText = value;
                printDriver.BT_Write(PrinterUtil.getContent(amountText, maxCharsSize1 - content.length() - amountText.length()));
                printDriver.SetDefaultSetting();
            }
            printDriver.CR();
        }
    }

    /**
     * Prints the bold note label followed by the note, wrapped at full width.
     */
    private void printNote(String note) {
        String noteLabel = context.getString(R.string.print_shift_handover_note);
        // The note is padded by the label's length before wrapping so the first line leaves room
        // for the label printed in front of it.
        String fullNote = PrinterUtil.getContent(note, noteLabel.length());
        List<String> lines = PrinterUtil.getArrayText(fullNote, maxCharsSize1);

        for (int i = 0; i < lines.size(); i++) {
            String lineText;
            if (i > 0) {
                lineText = lines.get(i);
            } else {
                printDriver.SetBold((byte) 1);
                printDriver.BT_Write(noteLabel);
                printDriver.SetDefaultSetting();
                // Only the first line is trimmed, removing that padding right after the label;
                // later lines print unchanged.
                lineText = lines.get(i).trim();
            }
            printDriver.BT_Write(lineText);
            printDriver.CR();
        }
    }

    /**
     * Prints two texts centred in the left and right halves of the line, wrapping each and
     * printing as many rows as the longer needs.
     */
    private void printSignatureRow(String leftText, String rightText) {
        int halfWidth = maxCharsSize1 / 2;
        List<String> leftLines = PrinterUtil.getArrayText(leftText, halfWidth);
        // The right text wraps one column narrower and gets a leading space, so it stays within
        // its half with a gap from the left side.
        List<String> rightLines = PrinterUtil.getArrayText(rightText, halfWidth - 1);

        int maxLines = Math.max(leftLines.size(), rightLines.size());

        for (int i = 0; i < maxLines; i++) {
            String leftLine = leftLines.size() > i ? leftLines.get(i) : "";
            String rightLine = rightLines.size() > i ? " " + rightLines.get(i) : "";

            // The left half is centred with spare columns split smaller half first; an empty left
            // line still writes a full half of spaces so the right text stays in place.
            int blankLeft = halfWidth - leftLine.length();
            if (!TextUtils.isEmpty(leftLine)) {
                printDriver.BT_Write(PrinterUtil.getContent(leftLine, blankLeft / 2));
                printDriver.BT_Write(PrinterUtil.getLine(' ', blankLeft - blankLeft / 2));
            } else {
                printDriver.BT_Write(PrinterUtil.getLine(' ', halfWidth));
            }

            // The right text gets only the leading part of its blank; nothing is written after it
            // before the CR.
            if (!TextUtils.isEmpty(rightLine)) {
                int blankRight = halfWidth - rightLine.length();
                printDriver.BT_Write(PrinterUtil.getContent(rightLine, blankRight / 2));
            }

            printDriver.CR();
        }
    }

    /**
     * Prints a total row across the three tally columns, wrapping the label to the first column's
     * width.
     */
    private void printTotalRow(String label, String quantityText, String totalText, int labelWidth, int quantityWidth, int totalWidth) {
        List<String> labelLines = PrinterUtil.getArrayText(label, labelWidth);
        for (int i = 0; i < labelLines.size(); i++) {
            String labelText = labelLines.get(i);
            printDriver.BT_Write(labelText);
            if (i == 0) {
                // The count is padded so it ends at the second column's right edge; for K80,
                // "Total" and "12" give 19 + 10 - 5 - 2 = 22.
                printDriver.BT_Write(PrinterUtil.getContent(quantityText, labelWidth + quantityWidth - labelText.length() - quantityText.length()));
                printDriver.BT_Write(PrinterUtil.getContent(totalText, totalWidth - totalText.length()));
            }
            printDriver.CR();
        }
    }

    /**
     * Affects only rows printed after the call, so it must run before printShiftHandOver.
     */
    public void disableDetails() {
        showDetails = false;
    }
}
