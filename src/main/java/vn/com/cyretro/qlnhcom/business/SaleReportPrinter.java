/*
 * Lays out a shift sales report as fixed-width text for a receipt printer, then sends the buffered
 * bytes to whichever driver type is in use. printReport drives the sequence: the header with
 * shift, cashier and times, then the item table, then, when the report asks for a footer, the fee,
 * tax, rounding and grand-total summary. The item table accumulates totalIncome and totalQuantity
 * in fields that the summary later reads. sumVatAmount sets hasTaxableFee before the summary tests
 * it, so these steps must run in this order. Column widths differ between K58 and every other
 * paper type, and each summary row is laid out by printLabelRow as a wrapped label followed by a
 * right-side value.
 */
package vn.com.cyretro.qlnhcom.business;

import android.content.Context;
import android.text.TextUtils;

import java.util.Date;
import java.util.List;

import vn.com.cyretro.printerlib.BluetoothPrintDriver;
import vn.com.cyretro.printerlib.UsbPrintDriver;
import vn.com.cyretro.printerlib.WifiPrintDriver;
import vn.com.cyretro.printerlib.common.PrinterUtil;
import vn.com.cyretro.printerlib.interfaces.IPrintCallback;
import vn.com.cyretro.printerlib.sunmi.SunMiPrintDriver;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.common.InventoryItemFilterUtils;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.PreciseNumber;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.enums.PageType;
import vn.com.cyretro.qlnhcom.object.PrintSaleReport;
import vn.com.cyretro.qlnhcom.object.RevenueDetail;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.object.SAInvoiceDetail;
import vn.com.cyretro.qlnhcom.object.ShiftRecord;
import vn.com.cyretro.qlnhcom.object.Tax;
import vn.com.cyretro.qlnhcom.object.TaxWrapper;

/**
 * Cấu hình in báo cáo bán hàng
 * <p>
 * k80 32 ký tự
 * k58 20 ký tự
 */
public class SaleReportPrinter extends BasePrinter {

    /**
     * Indent, in characters, for the per-tax-rate rows in the summary, so they stand out from the
     * total rows; printLabelRow's parameter of the same name shadows it.
     */
    private static int valueIndent = 2;

    // Phụ phí chịu thuế
    private boolean hasTaxableFee = false;

    // Tổng thành tiền
    private double totalIncome = 0;

    // Tổng số lượng
    private double totalQuantity = 0;

    private PrintSaleReport saleReport;

    /**
     * saleReport supplies both the print info passed to the base class and every value printed, so
     * it must be non-null.
     */
    public SaleReportPrinter(Context context, PrintSaleReport saleReport) {
        super(context, saleReport.getPrintInfo());
        this.saleReport = saleReport;
    }

    /**
     * In danh sách các mặt hàng trong ca bán
     */
    private void printItems(List<SAInvoiceDetail> list) {
        // A null or empty list prints no table at all and leaves totalIncome at zero for the
        // summary.
        if (list == null || list.isEmpty())
            return;

        // K58 gets three columns (item, quantity, amount); every other paper type gets the
        // four-column layout with a unit column.
        if (paperType == PageType.K58) {
            printItemsK58(list);
        } else {
            printItemsK80(list);
        }
    }

    /**
     * In danh sách các mặt hàng trong ca bán -- Khổ K58
     */
    private void printItemsK58(List<SAInvoiceDetail> list) {
        // Row widths for this layout: 15 for the item, 5 for quantity and 12 for amount, totalling
        // 32 characters.
        List<String> arrayText;

        printDriver.SetDefaultSetting();

        // In header
        printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
        printDriver.CR();
        printDriver.SetBold((byte) 0x01);

        String columnTitle = context.getString(R.string.print_sale_report_item_col); // Mặt hàng
        // Centres the title in a 15-character column. For example, an 8-character title leaves 7
        // spare: 3 go to getContent as leading space and 4 are appended as trailing spaces.
        int line = 15 - columnTitle.length();
        printDriver.BT_Write(PrinterUtil.getContent(columnTitle, line / 2) + PrinterUtil.getLine(' ', line - line / 2));

        columnTitle = context.getString(R.string.print_sale_report_quantity_col); // SL
        line = 5 - columnTitle.length();
        printDriver.BT_Write(PrinterUtil.getContent(columnTitle, line / 2) + PrinterUtil.getLine(' ', line - line / 2));

        columnTitle = context.getString(R.string.print_sale_report_amount_col); // Doanh thu
        line = 12 - columnTitle.length();
        printDriver.BT_Write(PrinterUtil.getContent(columnTitle, line / 2) + PrinterUtil.getLine(' ', line - line / 2));

        printDriver.CR();
        printDriver.SetDefaultSetting();

        for (SAInvoiceDetail item : list) {

            double quantity = item.getTotalQuantityByItem();
            double income = item.getIncomeByItem();

            // Cộng dồn
            totalQuantity += quantity;
            // The running sums are kept in fields, not locals, because printSummary later uses
            // totalIncome for the pre-tax total. Nothing in this class resets them.
            totalIncome += income;

            printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
            printDriver.CR();
            // Names wrap at 15 characters. Only the first wrapped line carries quantity and
            // amount; continuation lines print the name fragment alone.
            arrayText = PrinterUtil.getArrayText(item.getItemName(), 15);
            for (int i = 0; i < arrayText.size(); i++) {
                String text = arrayText.get(i);
                if (i == 0) {
                    // Pads the first fragment to the full 15 characters, so the quantity starts at
                    // the same position on every row.
                    printDriver.BT_Write(text + PrinterUtil.getLine(' ', 15 - text.length()));

                    // A trailing space separates quantity from amount. The string is placed in its
                    // 5-character column by passing the spare width to getContent.
                    String quantityStr = String.format("%s ", MISACommon.formatQuantity(quantity));
                    printDriver.BT_Write(PrinterUtil.getContent(quantityStr, 5 - quantityStr.length()));

                    String incomeStr = MISACommon.formatAmountWithMinDigits(income);
                    printDriver.BT_Write(PrinterUtil.getContent(incomeStr, 12 - incomeStr.length()));
                } else {
                    printDriver.BT_Write(text);
                }
                printDriver.CR();
            }
        }

        // Tổng
        printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
        printDriver.CR();
        printDriver.SetBold((byte) 0x01);

        String totalStr = context.getResources().getString(R.string.print_sale_report_total);
        // The total row reuses the 15/5/12 widths, so its figures line up with the item rows
        // above.
        printDriver.BT_Write(totalStr + PrinterUtil.getLine(' ', 15 - totalStr.length()));

        String quantityStr = String.format("%s ", MISACommon.formatQuantity(totalQuantity));
        printDriver.BT_Write(PrinterUtil.getContent(quantityStr, 5 - quantityStr.length()));

        String incomeStr = MISACommon.formatAmountWithMinDigits(totalIncome);
        printDriver.BT_Write(PrinterUtil.getContent(incomeStr, 12 - incomeStr.length()));

        printDriver.CR();
        printDriver.SetDefaultSetting();

        // EndLine
        printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
        printDriver.CR();

        // This row appears only for a positive amount. The label wraps at 15, but its first line
        // is padded to 20, so label plus the 12-character value spans 32 — the same 20/12 split
        // printSummary uses for K58.
        if (saleReport.getDeliveryDiscountAmount() > 0) {

            arrayText = PrinterUtil.getArrayText(context.getResources().getString(R.string.delivery_paid_promotion_amount_title), 15);
            for (int i = 0; i < arrayText.size(); i++) {
                String text = arrayText.get(i);
                if (i == 0) {
                    printDriver.BT_Write(text + PrinterUtil.getLine(' ', 20 - text.length()));
                    String incomeStrOrder = MISACommon.formatAmountWithMinDigits(saleReport.getDeliveryDiscountAmount());
                    printDriver.BT_Write(PrinterUtil.getContent(incomeStrOrder, 12 - incomeStrOrder.length()));
                } else {
                    printDriver.BT_Write(text);
                }
                printDriver.CR();
            }
            // EndLine
            printDriver.SetDefaultSetting();
            printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
            printDriver.CR();
        }
    }

    /**
     * In danh sách các mặt hàng trong ca bán -- Khổ K80
     */
    private void printItemsK80(List<SAInvoiceDetail> list) {
        // Row widths for this layout: 18 item, 8 unit, 6 quantity and 16 amount, totalling 48
        // characters.
        List<String> arrayText;

        printDriver.SetDefaultSetting();

        // In header
        printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
        printDriver.CR();
        printDriver.SetBold((byte) 0x01);

        String columnTitle = context.getString(R.string.print_sale_report_item_col); // Mặt hàng
        int line = 18 - columnTitle.length();
        printDriver.BT_Write(PrinterUtil.getContent(columnTitle, line / 2) + PrinterUtil.getLine(' ', line - line / 2));

        columnTitle = context.getString(R.string.print_sale_report_unit_col); // ĐVT
        line = 8 - columnTitle.length();
        printDriver.BT_Write(PrinterUtil.getContent(columnTitle, line / 2) + PrinterUtil.getLine(' ', line - line / 2));

        columnTitle = context.getString(R.string.print_sale_report_quantity_col); // SL
        line = 6 - columnTitle.length();
        printDriver.BT_Write(PrinterUtil.getContent(columnTitle, line / 2) + PrinterUtil.getLine(' ', line - line / 2));

        columnTitle = context.getString(R.string.print_sale_report_amount_col); // Doanh thu
        line = 16 - columnTitle.length();
        printDriver.BT_Write(PrinterUtil.getContent(columnTitle, line / 2) + PrinterUtil.getLine(' ', line - line / 2));

        printDriver.CR();
        printDriver.SetDefaultSetting();

        for (SAInvoiceDetail item : list) {

            double quantity = item.getTotalQuantityByItem();
            double income = item.getIncomeByItem();

            // Cộng dồn
            totalQuantity += quantity;
            totalIncome += income;

            printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
            printDriver.CR();
            // Names wrap at 18 characters. Only the first line carries unit, quantity and amount.
            arrayText = PrinterUtil.getArrayText(item.getItemName(), 18);
            for (int i = 0; i < arrayText.size(); i++) {
                String text = arrayText.get(i);
                if (i == 0) {
                    printDriver.BT_Write(text + PrinterUtil.getLine(' ', 18 - text.length()));

                    // The leading space separates unit from name. A missing unit still yields that
                    // space plus 7 padding characters, so the later columns stay aligned.
                    String unitName = String.format(" %s", TextUtils.isEmpty(item.getUnitName()) ? "" : item.getUnitName());
                    printDriver.BT_Write(unitName + PrinterUtil.getLine(' ', 8 - unitName.length()));

                    String quantityStr = String.format("%s ", MISACommon.formatQuantity(quantity));
                    printDriver.BT_Write(PrinterUtil.getContent(quantityStr, 6 - quantityStr.length()));

                    String incomeStr = MISACommon.formatAmountWithMinDigits(income);
                    printDriver.BT_Write(PrinterUtil.getContent(incomeStr, 16 - incomeStr.length()));

                } else {
                    printDriver.BT_Write(text);
                }
                printDriver.CR();
            }
        }

        // Tổng
        printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
        printDriver.CR();
        printDriver.SetBold((byte) 0x01);

        String totalStr = context.getResources().getString(R.string.print_sale_report_total);
        // 26 = 18 + 8, so the total label spans the item and unit columns and the totals fall
        // under quantity and amount.
        printDriver.BT_Write(totalStr + PrinterUtil.getLine(' ', 26 - totalStr.length()));

        String quantityStr = String.format("%s ", MISACommon.formatQuantity(totalQuantity));
        printDriver.BT_Write(PrinterUtil.getContent(quantityStr, 6 - quantityStr.length()));

        String incomeStr = MISACommon.formatAmountWithMinDigits(totalIncome);
        printDriver.BT_Write(PrinterUtil.getContent(incomeStr, 16 - incomeStr.length()));

        printDriver.SetDefaultSetting();
        printDriver.CR();

        // EndLine
        printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
        printDriver.CR();

        if (saleReport.getDeliveryDiscountAmount() > 0) {
            // The label wraps at 18, but its first line is padded to 32, so the 16-character value
            // lands where the summary values do (32 + 16 = 48).
            arrayText = PrinterUtil.getArrayText(context.getResources().getString(R.string.delivery_paid_promotion_amount_title), 18);
            for (int i = 0; i < arrayText.size(); i++) {
                String text = arrayText.get(i);
                if (i == 0) {
                    printDriver.BT_Write(text + PrinterUtil.getLine(' ', 32 - text.length()));

                    String incomeStrOrder = MISACommon.formatAmountWithMinDigits(saleReport.getDeliveryDiscountAmount());
                    printDriver.BT_Write(PrinterUtil.getContent(incomeStrOrder, 16 - incomeStrOrder.length()));
                } else {
                    printDriver.BT_Write(text);
                }
                printDriver.CR();
            }

            // EndLine
            printDriver.SetDefaultSetting();
            printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
            printDriver.CR();
        }
    }

    /**
     * Thông tin tổng kết
     */
    private void printSummary(PrintSaleReport saleReport) {

        boolean isApplyManyVATRateForInventory = PermissionManager.getInstance().isApplyManyVATRateForInventory();
        PageType paperType = this.paperType;
        PageType k58 = PageType.K58;
        // Độ rộng phần label
        int labelSize = paperType == k58 ? 20 : 32;
        // Độ rộng phần value
        int valueSize = paperType == k58 ? 12 : 16;

        RevenueDetail revenueDetail = saleReport.getRevenueDetail();
        double serviceAmount = revenueDetail.getServiceAmount(); // Phí phục vụ
        double shipAmount = revenueDetail.getShipAmount(); // Phí giao hàng
        double customerRefundChange = revenueDetail.getCustomerRefundChange(); // Khách không lấy tiền thừa

        // Khi áp dụng nhiều thuế suất thì dùng tiền phí chịu thuế
        if (isApplyManyVATRateForInventory && MISACommon.dbOptionValues.isHasApplyManyVATRate() && PermissionManager.getInstance().isInventoryPriceAfterOrIncludedVat()) {
            serviceAmount = revenueDetail.getServiceTaxFee(); // Phí phục vụ
            shipAmount = revenueDetail.getDeliveryTaxFee(); // Phí giao hàng
        }

        List<TaxWrapper> taxWrapperList = saleReport.getTaxWrapperList();
        InventoryItemFilterUtils.sortTaxWrappers(taxWrapperList);
        List<SAInvoice> saInvoiceList = saleReport.getSaInvoiceList();
        // sumVatAmount must run here, before the pre-tax check below, because it is what sets
        // hasTaxableFee.
        double vatAmount = sumVatAmount(saInvoiceList); // Tổng tiền thuế

        // Tổng tiền dịch vụ
        if (serviceAmount > 0) {
            printLabelRow(context.getString(R.string.print_sale_report_service_amount),
                    MISACommon.formatAmountWithMinDigits(serviceAmount), labelSize, valueSize, 0);
            printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
            printDriver.CR();
        }

        // Phí giao hàng
        if (shipAmount > 0) {
            printLabelRow(context.getString(R.string.print_sale_report_shipping_charge),
                    MISACommon.formatAmountWithMinDigits(shipAmount), labelSize, valueSize, 0);
            printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
            printDriver.CR();
        }

        // Tổng số tiền chưa tính thuế
        double amountBeforeTax = PreciseNumber.add(PreciseNumber.add(totalIncome, serviceAmount).getValue(), shipAmount).getValue();

        // Nếu hoá đơn có áp dụng thuế hoặc có phụ phí áp dụng thuế
        if ((!taxWrapperList.isEmpty() || hasTaxableFee) && isApplyManyVATRateForInventory) {
            printDriver.SetBold((byte) 0x01);
            printLabelRow(context.getString(R.string.print_sale_report_total_before_tax),
                    MISACommon.formatAmountWithMinDigits(amountBeforeTax), labelSize, valueSize, 0);
            printDriver.SetDefaultSetting();
            printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
            printDriver.CR();
        }

        boolean isShowVatByTaxWrapper = false;

        // Tổng số tiền chưa thuế cho từng thuế xuất
        if (vatAmount > 0 && taxWrapperList.size() > 1 && MISACommon.dbOptionValues.isHasApplyManyVATRate()) {
            int countTax = 0;
            for (TaxWrapper taxWrapper : taxWrapperList) {
                // Null wrappers or taxes are skipped, and groups without invoice details print
                // nothing.
                if (taxWrapper == null || taxWrapper.getTax() == null)
                    continue;

                Tax tax = taxWrapper.getTax();
                List<SAInvoiceDetail> saInvoiceDetailList = taxWrapper.getSAInvoiceDetail();
                if (saInvoiceDetailList != null && !saInvoiceDetailList.isEmpty()) {

                    double preTaxAmount = 0d;
                    for (SAInvoiceDetail sa : saInvoiceDetailList) {
                        preTaxAmount += sa.getPreTaxAmount();
                    }

                    String taxRate;
                    // A group with no rate is labelled as not applying a tax rate and does not
                    // count toward countTax.
                    if (tax.getTaxRate() == null) {
                        taxRate = context.getString(R.string.print_sale_report_not_apply_tax_rate); // Không áp dụng thuế suất
                    } else {
                        // Thuế suất
                        taxRate = paperType == k58 ?
                                context.getString(R.string.print_sale_report_before_vat_k58, MISACommon.formatCoefficient(taxWrapper.getTax().getTaxRate())) :
                                context.getString(R.string.print_sale_report_before_vat_k80, MISACommon.formatCoefficient(taxWrapper.getTax().getTaxRate()));
                        countTax += 1;
                    }

                    String amountTaxStr = MISACommon.formatAmountWithMinDigits(preTaxAmount);
                    printLabelRow(taxRate, amountTaxStr, labelSize, valueSize, valueIndent);
                    printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
                    printDriver.CR();
                }
            }

            // Per-rate VAT rows follow only when at least two groups have a real rate and details.
            // For example, one 8% group plus one group without a rate gives countTax 1, so only
            // the VAT total prints.
            isShowVatByTaxWrapper = countTax > 1;
        }

        // Tổng tiền thuế
        if (vatAmount > 0) {
            printDriver.SetDefaultSetting();
            // The VAT title string depends on the many-VAT-rate permission.
            int vatTitleRes = isApplyManyVATRateForInventory ? R.string.print_sale_report_vat_amount : R.string.printer_setting_label_vat;
            printLabelRow(context.getString(vatTitleRes), MISACommon.formatAmountWithMinDigits(vatAmount), labelSize, valueSize, 0);
            printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
            printDriver.CR();

            if (isShowVatByTaxWrapper) {
                for (TaxWrapper taxWrapper : taxWrapperList) {
                    // Unlike the pre-tax breakdown, groups without a rate are skipped here, since
                    // they have no VAT to show.
                    if (taxWrapper == null || taxWrapper.getTax() == null || taxWrapper.getTax().getTaxRate() == null)
                        continue;

                    List<SAInvoiceDetail> saInvoiceDetailList = taxWrapper.getSAInvoiceDetail();
                    if (saInvoiceDetailList != null && !saInvoiceDetailList.isEmpty()) {

                        Tax tax = taxWrapper.getTax();
                        if (tax == null)
                            continue;

                        // Thuế suất
                        String taxRate = String.format(context.getString(R.string.print_sale_report_vat),
                                MISACommon.formatCoefficient(tax.getTaxRate()));


                        String taxAmountStr = MISACommon.formatAmountWithMinDigits(taxWrapper.getTotalVATAmount());
                        printLabelRow(taxRate, taxAmountStr, labelSize, valueSize, valueIndent);

                        printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
                        printDriver.CR();
                    }
                }
            }
        }

        // Khách không lấy tiền thừa
        if (customerRefundChange > 0) {

            printLabelRow(context.getString(R.string.print_sale_report_customer_ignore_express_cash),
                    MISACommon.formatAmountWithMinDigits(customerRefundChange), labelSize, valueSize, 0);
            printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
            printDriver.CR();
        }

        // Sums every invoice's rounding amount through PreciseNumber; a null or empty list leaves
        // it at zero.
        double roundAmoutAutoCaculate = 0;
        if (saInvoiceList != null && !saInvoiceList.isEmpty()) {
            // Lấy tổng tiền được làm tròn
            for (SAInvoice sa : saInvoiceList) {
                roundAmoutAutoCaculate = PreciseNumber.add(sa.getRoundingAmount(), roundAmoutAutoCaculate).getValue();
            }
        }

        // Nếu tiền làm tròn khác 0  _  In ra tiền làm tròn
        if (MISACommon.isAutoRoundingRemainAmount() && roundAmoutAutoCaculate != 0) {
            printLabelRow(context.getString(R.string.phone_invoice_footer_round_amount),
                    MISACommon.formatAmountWithMinDigits(roundAmoutAutoCaculate), labelSize, valueSize, 0);
            printDriver.SetDefaultSetting();
            printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
            printDriver.CR();
        }

        // The grand total is printed only when something was added to the item revenue or rounding
        // is nonzero. Otherwise it would just equal the item table total.
        if ((serviceAmount + shipAmount + vatAmount + customerRefundChange) > 0 || roundAmoutAutoCaculate != 0) {
            // Tổng doanh thu
            printDriver.SetBold((byte) 0x01);
            String textTotal = context.getString(R.string.print_sale_report_grand_total);
            // Grand total = pre-tax + VAT + change the customer left, plus rounding when nonzero.
            // For example, 115000 + 11500 + 500 + (−500) gives 126500.
            double total = PreciseNumber.add(PreciseNumber.add(amountBeforeTax, vatAmount).getValue(), customerRefundChange).getValue();
            printLabelRow(textTotal, MISACommon.formatAmountWithMinDigits(roundAmoutAutoCaculate != 0 ? PreciseNumber.add(total, roundAmoutAutoCaculate).getValue() : total), labelSize, valueSize, 0);
            printDriver.SetDefaultSetting();
            printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
            printDriver.CR();
        }
    }

    /**
     * In tiêu đề báo cáo bán hàng
     */
    private void printHeader(ShiftRecord shiftRecord) {

        printDriver.SetDefaultSetting();

        // Tên báo cáo
        printDriver.SetBold((byte) 0x01);
        // The title is centred, bold and enlarged, and wraps at maxCharsSize2 rather than the
        // normal maxCharsSize1.
        printDriver.SetAlignMode((byte) 1);
        printDriver.SetFontEnlarge((byte) 16);
        writeLines(context.getString(R.string.print_sale_report_title), maxCharsSize2);

        // Tên ca bán hàng
        if (shiftRecord.getStartTime() != null && !TextUtils.isEmpty(shiftRecord.getShiftName())) {
            String shift = String.format("%s %s %s", shiftRecord.getShiftName(), context.getString(R.string.common_label_day).toLowerCase(),
                    DateTimeUtils.formatDateWithPattern(shiftRecord.getStartTime()));
            printDriver.SetFontEnlarge((byte) 0);
            writeLines(shift, maxCharsSize1);
        }
        printDriver.CR();

        // Nhân viên thu ngân
        String valueToPrint;
        // Each label/value pair prints the bold label, then passes the value to writeWrappedText
        // with the width left after the label and the label's length.
        if (shiftRecord.getFullName() != null) {
            printDriver.SetDefaultSetting();

            printDriver.SetBold((byte) 0x01);
            String cashier = context.getString(R.string.print_sale_report_cashier);
            printDriver.BT_Write(cashier);

            printDriver.SetDefaultSetting();
            valueToPrint = shiftRecord.getFullName();
            writeWrappedText(valueToPrint, maxCharsSize1 - cashier.length(), cashier.length());
        }

        // Mở ca
        if (shiftRecord.getStartTime() != null) {
            printDriver.SetDefaultSetting();

            printDriver.SetBold((byte) 0x01);
            String openingShift = context.getString(R.string.print_sale_report_opening_shift);
            printDriver.BT_Write(openingShift);

            printDriver.SetDefaultSetting();
            valueToPrint = String.format("%s %s", DateTimeUtils.formatDateWithPattern(shiftRecord.getStartTime()),
                    DateTimeUtils.formatWithConfiguredPattern(shiftRecord.getStartTime()));
            writeWrappedText(valueToPrint, maxCharsSize1 - openingShift.length(), openingShift.length());
        }

        // Thời gian In
        printDriver.SetDefaultSetting();

        printDriver.SetBold((byte) 0x01);
        String printTime = context.getString(R.string.print_sale_report_print_time);
        printDriver.BT_Write(printTime);

        printDriver.SetDefaultSetting();
        // The print time comes from the device clock at the moment of printing, not from the
        // report data.
        valueToPrint = String.format("%s %s", DateTimeUtils.formatDateWithPattern(new Date()),
                DateTimeUtils.formatWithConfiguredPattern(new Date()));
        writeWrappedText(valueToPrint, maxCharsSize1 - printTime.length(), printTime.length());
        printDriver.CR();
    }


    /**
     * Tổng tiền thuế với những hoá đơn được chọn
     */
    private double sumVatAmount(List<SAInvoice> list) {
        // Sums each invoice's VAT through PreciseNumber. As a side effect, it sets hasTaxableFee
        // when an invoice has a positive service amount with both apply flags on, or a positive
        // delivery amount with tax applied. The flag is only ever set to true. The list is
        // iterated directly, so it must be non-null.
        double totalVAT = 0;
        for (SAInvoice sa : list) {
            totalVAT = PreciseNumber.add(totalVAT, sa.getVATAmount()).getValue();

            if (((sa.getServiceAmount() > 0 && sa.isApplyServiceFeeWhenRequire() && sa.isApplyTaxWhenRequire()) || (sa.getDeliveryAmount() > 0 && sa.isApplyTaxWhenRequire())))
                hasTaxableFee = true;
        }

        return totalVAT;
    }

    /**
     * In 1 dòng kiểu như này: Số hoá đơn ......... 12.000
     *
     * @param label: text
     * @param value: value
     * @param checkK58   : độ rộng phần label
     * @param maxValue   : độ rộng phần value
     * @param valueIndent      : Khoảng trống
     */
    private void printLabelRow(String label, String value, int checkK58, int maxValue, int valueIndent) {
        // The label wraps at its width minus the indent. For example, width 32 and indent 2 give
        // 30-character pieces, each indented and padded back to 32 so the value column always
        // starts at the same place.
        List<String> arrayText = PrinterUtil.getArrayText(label, checkK58 - valueIndent);
        for (int i = 0; i < arrayText.size(); i++) {
            String text = arrayText.get(i);

            // Canh lề trái
            String startLine = PrinterUtil.getContent(text, valueIndent);
            printDriver.BT_Write(startLine + PrinterUtil.getLine(' ', checkK58 - startLine.length()));

            // Only the first wrapped line carries the value; later lines hold just the rest of the
            // label.
            if (i == 0) {
                // In dòng tổng số tiền ở cuối
                printDriver.BT_Write(PrinterUtil.getContent(value, maxValue - value.length()));
            }
            printDriver.CR();
        }
    }

    /**
     * In báo cáo bán hàng
     */
    public void printReport(IPrintCallback callback) {
        // printItems must come before printSummary, because it fills the totalIncome that the
        // summary reads.
        printDriver.Begin();
        printHeader(saleReport.getShiftRecord());
        printItems(saleReport.getSaInvoiceDetailList());

        if (saleReport.isPrintFooter()) {
            printSummary(saleReport);
        }

        // endPage and CutPaper are written into the driver's byte buffer, and the whole buffered
        // report is then sent in one print call.
        printDriver.endPage();

        printDriver.CutPaper();
        // Dispatches on the concrete driver type; the Bluetooth print takes an extra 3000L
        // argument. If the driver is none of these four types, the bytes are never sent and the
        // callback is never called.
        if (printDriver instanceof BluetoothPrintDriver) {
            ((BluetoothPrintDriver) printDriver).print(printDriver.getByteArrayOutputStream()
                    .toByteArray(), 1, 3000L, callback);
        } else if (printDriver instanceof WifiPrintDriver) {
            ((WifiPrintDriver) printDriver).print(printDriver.getByteArrayOutputStream()
                    .toByteArray(), 1, callback);
        } else if (printDriver instanceof SunMiPrintDriver) {
            ((SunMiPrintDriver) printDriver).print(printDriver.getByteArrayOutputStream()
                    .toByteArray(), 1, callback);
        } else if (printDriver instanceof UsbPrintDriver) {
            ((UsbPrintDriver) printDriver).print(printDriver.getByteArrayOutputStream()
                    .toByteArray(), 1, callback);
        }
    }
}
