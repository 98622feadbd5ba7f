/*
 * Builds the printer byte stream for a waiting-number ticket from a sales invoice. getPrintData
 * opens a page on the inherited printDriver and writes, all centered, the restaurant name and
 * address, a localized title, and the order type for take-away and delivery. It then writes the
 * waiting number, the invoice number, and a date and time line, and ends with the page end and a
 * paper cut. An exception while writing content is logged, and whatever was written so far is
 * still returned.
 */
package vn.com.cyretro.qlnhcom.business;

import android.content.Context;
import android.text.TextUtils;

import app.printing.PrintFormatUtils;

import java.util.List;

import vn.com.cyretro.printerlib.common.PrinterUtil;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfo;

public class WaitingNumberPrinter extends BasePrinter {

    /**
     * The invoice that supplies the order type, waiting number, reference number and reference
     * date.
     */
    private SAInvoice invoice;

    public WaitingNumberPrinter(Context context, SAInvoice invoice, PrintInfo printInfo) {
        super(context, printInfo);
        this.invoice = invoice;
    }

    private void printWaitingContent() {
        try {
            printDriver.SetDefaultSetting();

            // Tên nhà hàng
            printDriver.SetBold((byte) 1);
            printDriver.SetAlignMode((byte) 1);
            printDriver.SetFontEnlarge((byte) 16);
            printDriver.BT_Write(printInfo.getResName());
            printDriver.CR();

            // Địa chỉ nhà hàng
            printDriver.SetAlignMode((byte) 1);
            printDriver.SetFontEnlarge((byte) 0);
            printDriver.BT_Write(printInfo.getResAddress());
            printDriver.CR();
            printDriver.CR();

            // PHIẾU CHỜ
            printDriver.SetAlignMode((byte) 1);
            printDriver.SetFontEnlarge((byte) 16);
            printDriver.SetBold((byte) 1);
            String waitingNoteTitle = PrintFormatUtils.getLocalizedText(context,
                    printInfo.getEPrintTemplate(),
                    printInfo.getEPrintDisplayLanguageType(),
                    R.string.fragment_print_waiting_note_title,
                    "/");
            printDriver.BT_Write(waitingNoteTitle);
            printDriver.CR();

            // KIỂU ĐƠN HÀNG
            printDriver.SetAlignMode((byte) 1);
            printDriver.SetFontEnlarge((byte) 16);
            printDriver.SetBold((byte) 1);
            // Only take-away and delivery orders print a type line in parentheses, and other types
            // print nothing. A null order type makes the switch throw, so only the header reaches
            // the output.
            switch (invoice.getEOrderType()) {
                case BRING_HOME:
                    String orderType = String.format("(%s)", PrintFormatUtils.getLocalizedText(context,
                            printInfo.getEPrintTemplate(),
                            printInfo.getEPrintDisplayLanguageType(),
                            R.string.common_take_away,
                            "/"));
                    printDriver.BT_Write(orderType);
                    printDriver.CR();
                    break;
                case DELIVERY:
                    String deliveryOrderType = String.format("(%s)", PrintFormatUtils.getLocalizedText(context,
                            printInfo.getEPrintTemplate(),
                            printInfo.getEPrintDisplayLanguageType(),
                            R.string.common_delivery,
                            "/"));
                    printDriver.BT_Write(deliveryOrderType);
                    printDriver.CR();
                    break;
            }
            // A blank line follows the type block whether or not a type line was printed.
            printDriver.CR();

            // Số phiếu chờ
            printDriver.SetAlignMode((byte) 1);
            printDriver.SetFontEnlarge((byte) 16);
            printDriver.SetBold((byte) 1);
            // A missing waiting number or reference number prints as an empty string inside its
            // label.
            String waitingNo = !TextUtils.isEmpty(invoice.getWaitingNumber()) ? invoice.getWaitingNumber() : "";
            printDriver.BT_Write(context.getString(R.string.print_common_waiting_number_invoice_label, waitingNo));
            printDriver.CR();
            printDriver.CR();

            // Số chứng từ
            printDriver.SetDefaultSetting();
            printDriver.SetAlignMode((byte) 1);
            printDriver.SetFontEnlarge((byte) 0);
            String refNo = !TextUtils.isEmpty(invoice.getRefNo()) ? invoice.getRefNo() : "";
            printDriver.BT_Write(context.getString(R.string.fragment_print_waiting_note_invoice_no, refNo));
            printDriver.CR();
            printDriver.CR();

            // Ngày giờ
            printDriver.SetAlignMode((byte) 1);
            printDriver.SetFontEnlarge((byte) 0);
            printDriver.SetBold((byte) 1);
            // The date uses the dd/MM/yy pattern and the time uses HH:mm, both taken from the
            // invoice's reference date.
            String date = DateTimeUtils.formatDate(invoice.getRefDate(), "dd/MM/yy");
            String time = DateTimeUtils.formatDate(invoice.getRefDate(), "HH:mm");
            // The date is wrapped to the width left after the time, so the first line still has
            // room for the time.
            List<String> dateContents = PrinterUtil.getArrayText(date, maxCharsSize1 - time.length());
            for (int i = 0; i < dateContents.size(); i++) {
                String dateContent = PrinterUtil.getContent(dateContents.get(i), 0);
                printDriver.BT_Write(dateContent);
                if (i == 0) {
                    // The time goes only on the first date line. The width passed is what remains
                    // after the date and the time: with maxCharsSize1 of 32, an 8-character date
                    // and a 5-character time, that is 32 − 8 − 5 = 19.
                    String timeContent = PrinterUtil.getContent(time, maxCharsSize1 - dateContent.length() - time.length());
                    printDriver.BT_Write(timeContent);
                }
                printDriver.CR();
            }
            printDriver.CR();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Lấy dữ liệu in
     */
    public byte[] getPrintData() {
        // Steps run in this order: begin, content, end page, cut. The bytes are collected
        // afterwards, so the cut command is part of the returned data.
        printDriver.Begin();
        printWaitingContent();
        printDriver.endPage();
        printDriver.CutPaper();

        return printDriver.getByteArrayOutputStream().toByteArray();
    }
}
