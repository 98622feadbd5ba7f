/*
 * Builds the printer byte stream for an entertainment invoice, a mostly blank form with dotted
 * rows to fill in by hand. getPrintBytes runs three private steps in a fixed order on the
 * inherited printDriver. printHeader writes the restaurant name, title, invoice number, visit
 * times and address. printEntertainFields writes bold labels, each followed by dotted rows, and
 * printDateAndSignatures writes the dated signature block. Every label comes from
 * PrintFormatUtils.getLocalizedText with the template and display language in printInfo, and row
 * widths come from the inherited maxCharsSize1 for normal text and maxCharsSize2 for enlarged
 * text.
 */
package vn.com.cyretro.qlnhcom.business;

import android.content.Context;
import android.text.TextUtils;

import app.printing.PrintFormatUtils;

import java.util.Date;

import org.apache.commons.lang3.StringUtils;

import vn.com.cyretro.printerlib.common.PrinterUtil;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.enums.NationalLanguage2;
import vn.com.cyretro.qlnhcom.enums.PageType;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfo;

public class EntertainInvoicePrinter extends BasePrinter {
    /**
     * Read only for its reference number, reference date and order date; no amounts are taken from
     * it, so the money rows print as dotted rows only.
     */
    private SAInvoice invoice;


    public EntertainInvoicePrinter(Context context, SAInvoice invoice, PrintInfo printInfo) {
        super(context, printInfo);
        this.invoice = invoice;
    }

    /**
     * Each field follows one pattern: the label in bold, a reset so the dots are not bold, dots
     * filling the rest of the row, and two carriage returns. Text fields then add one or two full
     * rows of dots. With a width of 32, a 10-character label leaves 32 - 10 = 22 dots on its row.
     */
    private void printEntertainFields() {

        printDriver.SetBold((byte) 1);
        String employeeName = PrintFormatUtils.getLocalizedText(context, printInfo.getEPrintTemplate(),
                printInfo.getEPrintDisplayLanguageType(), R.string.print_entertain_employee_name,"/");
        printDriver.BT_Write(employeeName);
        // The reset ends the bold run, so only the label is bold and the dots print in the default
        // style.
        printDriver.SetDefaultSetting();
        printDriver.BT_Write(PrinterUtil.getLine('.', maxCharsSize1 - employeeName.length()));
        printDriver.CR();
        printDriver.CR();
        printDriver.BT_Write(PrinterUtil.getLine('.', maxCharsSize1));
        printDriver.CR();
        printDriver.CR();
        printDriver.SetBold((byte) 1);
        String personName = PrintFormatUtils.getLocalizedText(context, printInfo.getEPrintTemplate(),
                printInfo.getEPrintDisplayLanguageType(), R.string.print_entertain_person_name,"/");
        printDriver.BT_Write(personName);
        printDriver.SetDefaultSetting();

        printDriver.BT_Write(PrinterUtil.getLine('.', maxCharsSize1 - personName.length()));
        printDriver.CR();
        printDriver.CR();
        printDriver.BT_Write(PrinterUtil.getLine('.', maxCharsSize1));
        printDriver.CR();
        printDriver.CR();
        printDriver.SetBold((byte) 1);
        String purpose = PrintFormatUtils.getLocalizedText(context, printInfo.getEPrintTemplate(),
                printInfo.getEPrintDisplayLanguageType(), R.string.print_entertain_purpose,"/");
        printDriver.BT_Write(purpose);
        printDriver.SetDefaultSetting();
        printDriver.BT_Write(PrinterUtil.getLine('.', maxCharsSize1 - purpose.length()));
        printDriver.CR();
        printDriver.CR();
        // Purpose is the only field with two extra full dotted rows.
        printDriver.BT_Write(PrinterUtil.getLine('.', maxCharsSize1));
        printDriver.CR();
        printDriver.CR();
        printDriver.BT_Write(PrinterUtil.getLine('.', maxCharsSize1));
        printDriver.CR();
        printDriver.CR();
        printDriver.SetBold((byte) 1);
        // The total label gets only its own filled row; the three money lines below it are
        // separate labelled rows.
        String total = PrintFormatUtils.getLocalizedText(context, printInfo.getEPrintTemplate(),
                printInfo.getEPrintDisplayLanguageType(), R.string.print_entertain_total,"/");
        printDriver.BT_Write(total);
        printDriver.SetDefaultSetting();
        printDriver.BT_Write(PrinterUtil.getLine('.', maxCharsSize1 - total.length()));
        printDriver.CR();
        printDriver.CR();
        printDriver.SetBold((byte) 1);
        // The label passes through PrinterUtil.getContent with 2, and the dot count uses the
        // length of what that call returns, so anything it adds to the label is taken out of the
        // dots.
        String totalAmount = PrinterUtil.getContent(PrintFormatUtils.getLocalizedText(context, printInfo.getEPrintTemplate(),
                printInfo.getEPrintDisplayLanguageType(), R.string.print_entertain_money,"/"), 2);

        printDriver.BT_Write(totalAmount);
        printDriver.SetDefaultSetting();
        printDriver.BT_Write(PrinterUtil.getLine('.', maxCharsSize1 - totalAmount.length()));

        printDriver.CR();
        printDriver.CR();
        printDriver.SetBold((byte) 1);
        String tip = PrinterUtil.getContent(PrintFormatUtils.getLocalizedText(context, printInfo.getEPrintTemplate(),
                printInfo.getEPrintDisplayLanguageType(), R.string.print_entertain_tip,"/"), 2);

        printDriver.BT_Write(tip);
        printDriver.SetDefaultSetting();
        printDriver.BT_Write(PrinterUtil.getLine('.', maxCharsSize1 - tip.length()));

        printDriver.CR();
        printDriver.CR();
        printDriver.SetBold((byte) 1);
        String totalAmount2 = PrinterUtil.getContent(PrintFormatUtils.getLocalizedText(context, printInfo.getEPrintTemplate(),
                printInfo.getEPrintDisplayLanguageType(), R.string.print_entertain_total_amount,"/"), 2);

        printDriver.BT_Write(totalAmount2);
        printDriver.SetDefaultSetting();
        printDriver.BT_Write(PrinterUtil.getLine('.', maxCharsSize1 - totalAmount2.length()));

        printDriver.CR();
        printDriver.CR();
    }

    private void printDateAndSignatures() {
        printDriver.SetDefaultSetting();
        // RefDate is used first; OrderDate is used only when RefDate is null.
        Date orderDate = invoice.getRefDate() == null ? invoice.getOrderDate() : invoice.getRefDate();
        // With neither date set, the localized pattern is filled with a run of spaces, so the line
        // still prints with a gap for a handwritten date. Otherwise formatDateWithPattern supplies
        // the date. The argument shows only if the resource holds a format specifier.
        String orderDateString = orderDate == null
                ? String.format(PrintFormatUtils.getLocalizedText(context, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.print_entertain_order_date,"/"), "           ")
                : String.format(PrintFormatUtils.getLocalizedText(context, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.print_entertain_order_date,"/"), DateTimeUtils.formatDateWithPattern(orderDate));
        // getContent gets the width left on the row, maxCharsSize1 minus the text length.
        printDriver.BT_Write(PrinterUtil.getContent(orderDateString, maxCharsSize1 - orderDateString.length()));
        printDriver.CR();
        // K58 paper stacks the two signature captions, each centered and followed by four blank
        // lines for signing; any other paper type puts both captions on one row.
        if (paperType == PageType.K58) {
            printDriver.SetAlignMode((byte) 1);
            writeTextLines(PrintFormatUtils.getLocalizedText(context, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.print_entertain_employee_signal,"/"), maxCharsSize1);
            printDriver.CR();
            printDriver.CR();
            printDriver.CR();
            printDriver.CR();
            writeTextLines(PrintFormatUtils.getLocalizedText(context, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.print_entertain_person_signal,"/"), maxCharsSize1);
            printDriver.CR();
            printDriver.CR();
            printDriver.CR();
            printDriver.CR();
        } else {
            String employee = PrintFormatUtils.getLocalizedText(context, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.print_entertain_employee_signal,"/");
            printDriver.BT_Write(employee);
            String person = PrintFormatUtils.getLocalizedText(context, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.print_entertain_person_signal,"/");
            // The employee caption is already written at the left. getContent gets the person
            // caption and the width left after both captions, for example 48 - 12 - 14 = 22, so
            // the two captions share one row. Five blank lines follow.
            String whiteSpace = PrinterUtil.getContent(person, maxCharsSize1-employee.length()-person.length());
            printDriver.BT_Write(whiteSpace);
            printDriver.CR();
            printDriver.CR();
            printDriver.CR();
            printDriver.CR();
            printDriver.CR();
        }
        // On every paper type the restaurant caption comes last, centered, with four blank lines
        // below it for a signature.
        printDriver.SetAlignMode((byte) 1);
        writeTextLines(PrintFormatUtils.getLocalizedText(context, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.print_entertain_restaurant_signal,"/"), maxCharsSize1);
        printDriver.CR();
        printDriver.CR();
        printDriver.CR();
        printDriver.CR();
    }

    /**
     * Style settings on printDriver carry over from call to call, so each block calls
     * SetDefaultSetting first and then sets only what it needs before writing.
     */
    private void printHeader() {
        printDriver.SetDefaultSetting();
        if (printInfo.isResNameStyle()) printDriver.SetBold((byte) 1);
        printDriver.SetAlignMode((byte) 1);
        // Enlarged text wraps at maxCharsSize2; normal-size text wraps at maxCharsSize1.
        printDriver.SetFontEnlarge((byte) (16));
        writeLines(printInfo.getResName(), maxCharsSize2);
        // The address block and its reset run only when an address is set. The title's own enlarge
        // and bold calls below do not depend on it.
        if (!TextUtils.isEmpty(printInfo.getResAddress())) {
            printDriver.SetDefaultSetting();
            if (printInfo.isResAddressStyle()) printDriver.SetBold((byte) 1);
            printDriver.SetAlignMode((byte) 1);
            writeLines(printInfo.getResAddress(), maxCharsSize1);
        }
        printDriver.CR();
        printDriver.SetFontEnlarge((byte) (16));
        printDriver.SetBold((byte) 1);
        writeLines(PrintFormatUtils.getLocalizedText(context, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.print_entertain_title,"/"), maxCharsSize2);
        // The size returns to normal before the number line, which wraps at maxCharsSize1.
        printDriver.SetFontEnlarge((byte) 0);
        // Outside the Germany setting, the number is put into the localized number pattern; in
        // Germany only the raw RefNo is printed.
        if (PermissionManager.getNationalType() != NationalLanguage2.GERMANY)
            writeLines(String.format(PrintFormatUtils.getLocalizedText(context, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.print_entertain_no,"/"), invoice.getRefNo()), maxCharsSize1);
        else {
            writeLines(invoice.getRefNo(), maxCharsSize1);
        }
        // When both dates are known, they are compared as day strings in the configured date
        // format. The same day gives one line: the date with the in and out times in brackets, as
        // in "date (18:00 - 20:15)". Different days give separate in and out lines, each with its
        // own date and time.
        if (invoice.getOrderDate() != null && invoice.getRefDate() != null) {
            if (TextUtils.equals(DateTimeUtils.formatDate(invoice.getOrderDate(), MISACommon.getDateFormat().getActualValue()), DateTimeUtils.formatDate(invoice.getRefDate(), MISACommon.getDateFormat().getActualValue()))) {
                printDriver.SetDefaultSetting();
                printDriver.SetBold((byte) 1);
                String date = PrintFormatUtils.getLocalizedText(context, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.print_entertain_date,"/");
                printDriver.BT_Write(date);
                printDriver.SetDefaultSetting();
                writeWrappedText(String.format("%s (%s - %s)",
                                DateTimeUtils.formatDate(invoice.getRefDate(), MISACommon.getDateFormat().getActualValue()),
                                DateTimeUtils.formatDateLocalized(invoice.getOrderDate(), MISACommon.getTimeFormat().getActualValue(), true),
                                DateTimeUtils.formatDateLocalized(invoice.getRefDate(), MISACommon.getTimeFormat().getActualValue(), true)),
                        maxCharsSize1 - date.length(), date.length());
            } else {
                // The in and out labels have separate K58 and K80 resources; any paper type other
                // than K58 uses the K80 text.
                String timeIn = PrintFormatUtils.getLocalizedText(context, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.print_entertain_date_in_k58,"/");
                String timeIn80 = PrintFormatUtils.getLocalizedText(context, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.print_entertain_date_in_k80,"/");
                timeIn = paperType == PageType.K58 ? timeIn : timeIn80;
                printDriver.SetDefaultSetting();
                printDriver.SetBold((byte) 1);
                printDriver.BT_Write(timeIn);
                printDriver.SetDefaultSetting();
                // writeWrappedText gets the width left after the label, plus the label length, so
                // the value fits into what remains of the row.
                writeWrappedText(String.format("%s %s",
                                DateTimeUtils.formatDateLocalized(invoice.getOrderDate(), MISACommon.getDateFormat().getActualValue(), true),
                                DateTimeUtils.formatDateLocalized(invoice.getOrderDate(), MISACommon.getTimeFormat().getActualValue(), true)),
                        maxCharsSize1 - timeIn.length(), timeIn.length());

                // The out line takes the date_out resources and RefDate, the in line OrderDate.
                String timeOut = PrintFormatUtils.getLocalizedText(context, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.print_entertain_date_out_k58,"/");
                String timeOut80 = PrintFormatUtils.getLocalizedText(context, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.print_entertain_date_out_k80,"/");
                timeOut = paperType == PageType.K58 ? timeOut : timeOut80;
                printDriver.SetDefaultSetting();
                printDriver.SetBold((byte) 1);
                printDriver.BT_Write(timeOut);
                printDriver.SetDefaultSetting();
                writeWrappedText(String.format("%s %s",
                                DateTimeUtils.formatDateLocalized(invoice.getRefDate(), MISACommon.getDateFormat().getActualValue(), true),
                                DateTimeUtils.formatDateLocalized(invoice.getRefDate(), MISACommon.getTimeFormat().getActualValue(), true)),
                        maxCharsSize1 - timeOut.length(), timeOut.length());
            }
        } else {
            // With at most one date known, RefDate is preferred. This branch uses the fixed
            // 12-hour pattern "dd/MM/yyyy hh:mm a" instead of the configured formats, and prints
            // an empty value when both dates are null.
            Date timeUp = invoice.getRefDate() == null ? invoice.getOrderDate() : invoice.getRefDate();
            printDriver.SetDefaultSetting();
            printDriver.SetBold((byte) 1);
            String dateUp = PrintFormatUtils.getLocalizedText(context, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.print_entertain_date,"/");
            printDriver.BT_Write(dateUp);
            printDriver.SetDefaultSetting();
            writeWrappedText(timeUp == null ? "" : DateTimeUtils.formatDateLocalized(timeUp, "dd/MM/yyyy hh:mm a", true), maxCharsSize1 - dateUp.length(), dateUp.length());
        }
        printDriver.SetDefaultSetting();
        printDriver.SetBold((byte) 1);

        String address = PrintFormatUtils.getLocalizedText(context, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.print_entertain_address,"/");
        printDriver.BT_Write(address);
        printDriver.SetDefaultSetting();
        // The address value comes from the global option values, not from printInfo. A restaurant
        // without an address prints the label alone.
        writeWrappedText(StringUtils.defaultString(MISACommon.dbOptionValues.getRestaurantAddress()), maxCharsSize1 - address.length(), address.length());
        // The note is centered with two carriage returns after it. The closing reset leaves the
        // default style for printEntertainFields.
        printDriver.SetAlignMode((byte) 1);
        String note = PrintFormatUtils.getLocalizedText(context, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.print_entertain_note,"/");
        printDriver.BT_Write(note);
        printDriver.CR();
        printDriver.CR();
        printDriver.SetDefaultSetting();
    }

    /**
     * Begin comes before any writing, and endPage and CutPaper come after the last section. The
     * result is the content of the driver's byte stream as an array.
     */
    public byte[] getPrintBytes() {
        printDriver.Begin();
        printHeader();
        printEntertainFields();
        printDateAndSignatures();
        printDriver.endPage();
        printDriver.CutPaper();
        return printDriver.getByteArrayOutputStream().toByteArray();
    }

}
