/*
 * Builds the printer byte stream for a voucher card slip using the printDriver inherited from
 * BasePrinter. getPrintData opens a page, lets printVoucherCard write a centered restaurant
 * header, a localized title and the voucher code, then label and value rows for the issue date,
 * validity period, value, used amount and remaining amount. It then ends the page and cuts the
 * paper. Each row prints its label in bold and wraps the value into the width left after the
 * label.
 */
package vn.com.cyretro.qlnhcom.business;

import android.content.Context;
import android.text.TextUtils;

import app.printing.PrintFormatUtils;

import java.util.Date;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.PreciseNumber;
import vn.com.cyretro.qlnhcom.object.VoucherCard;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfo;

public class VoucherCardPrinter extends BasePrinter {

    /**
     * The card whose code, dates and amounts are printed. It is fixed at construction.
     */
    private final VoucherCard voucherCard;

    public VoucherCardPrinter(Context context, VoucherCard voucherCard, PrintInfo printInfo) {
        super(context, printInfo);
        this.voucherCard = voucherCard;
    }

    /**
     * In thẻ mặc định
     */
    private void printVoucherCard() {
        try {
            // Formatting is reset at the start of each block, so one block's bold or size settings
            // do not carry into the next.
            printDriver.SetDefaultSetting();

            printDriver.SetBold((byte) 1);
            printDriver.SetAlignMode((byte) 1);
            // Enlarge value 16 is used for the name, title and code lines, and 0 for the address
            // line.
            printDriver.SetFontEnlarge((byte) 16);
            printDriver.BT_Write(printInfo.getResName());
            printDriver.CR();

            printDriver.SetAlignMode((byte) 1);
            printDriver.SetFontEnlarge((byte) 0);
            printDriver.BT_Write(printInfo.getResAddress());
            printDriver.CR();
            printDriver.CR();

            printDriver.SetAlignMode((byte) 1);
            printDriver.SetFontEnlarge((byte) 16);
            printDriver.SetBold((byte) 1);
            String cardTitle = PrintFormatUtils.getLocalizedText(context,
                    printInfo.getEPrintTemplate(),
                    printInfo.getEPrintDisplayLanguageType(),
                    R.string.close_book_voucher_label,
                    "/");
            printDriver.BT_Write(cardTitle);
            printDriver.CR();

            printDriver.SetAlignMode((byte) 1);
            printDriver.SetFontEnlarge((byte) 16);
            printDriver.SetBold((byte) 1);
            // A missing code is printed as an empty string inside the formatted label.
            String code = !TextUtils.isEmpty(voucherCard.getVoucherCardCode()) ? voucherCard.getVoucherCardCode() : "";
            printDriver.BT_Write(context.getString(R.string.issue_voucher_label_print_voucher_code, code));
            printDriver.CR();
            printDriver.CR();

            printDriver.SetDefaultSetting();
            String title;

            // printLabel prints the label and returns it, so its length can set the width of the
            // value column.
            title = printLabel(R.string.issue_voucher_label_print_issue_date);
            // The value is wrapped to maxCharsSize1 minus the label length. With a 48-character
            // line and a 10-character label, it wraps at 38 characters.
            writeWrappedText(String.format("%s", DateTimeUtils.formatDateWithPattern(voucherCard.getPurchaseDate())), maxCharsSize1 - title.length(), title.length());

            printDriver.SetDefaultSetting();
            printDriver.SetBold((byte) 1);
            String expiredLabel = PrintFormatUtils.getLocalizedText(context,
                    printInfo.getEPrintTemplate(),
                    printInfo.getEPrintDisplayLanguageType(),
                    R.string.issue_voucher_label_print_applicable_time,
                    "/");
            printDriver.BT_Write(expiredLabel);
            printDriver.SetDefaultSetting();

            Date expiredDate = voucherCard.getExpiredDate();
            // A card with no expiry date prints the unlimited text. Otherwise it prints the period
            // from the purchase date to the expiry date.
            if (expiredDate == null) {
                writeWrappedText(context.getString(R.string.issue_voucher_expired_date_unlimited), maxCharsSize1 - expiredLabel.length(), expiredLabel.length());
            } else {
                writeWrappedText(DateTimeUtils.formatDateWithPattern(voucherCard.getPurchaseDate()) + " - " + DateTimeUtils.formatDateWithPattern(expiredDate), maxCharsSize1 - expiredLabel.length(), expiredLabel.length());
            }

            printDriver.SetDefaultSetting();
            printDriver.SetBold((byte) 1);
            String voucherValueLabel = PrintFormatUtils.getLocalizedText(context,
                    printInfo.getEPrintTemplate(),
                    printInfo.getEPrintDisplayLanguageType(),
                    R.string.issue_voucher_label_print_voucher_value,
                    "/");
            printDriver.BT_Write(voucherValueLabel);
            printDriver.SetDefaultSetting();

            writeWrappedText(MISACommon.formatAmountWithMinDigits(voucherCard.getVoucherCardAmount()), maxCharsSize1 - voucherValueLabel.length(), voucherValueLabel.length());

            printDriver.SetDefaultSetting();
            printDriver.SetBold((byte) 1);
            String usedValueLabel = PrintFormatUtils.getLocalizedText(context,
                    printInfo.getEPrintTemplate(),
                    printInfo.getEPrintDisplayLanguageType(),
                    R.string.issue_voucher_label_print_used_value,
                    "/");
            printDriver.BT_Write(usedValueLabel);
            printDriver.SetDefaultSetting();

            // Used value is the card amount minus the remaining amount, for example 500000 −
            // 120000 = 380000.
            writeWrappedText(MISACommon.formatAmountWithMinDigits(PreciseNumber.subtract(voucherCard.getVoucherCardAmount(), voucherCard.getRemainAmount()).getValue()), maxCharsSize1 - usedValueLabel.length(), usedValueLabel.length());

            printDriver.SetDefaultSetting();
            printDriver.SetBold((byte) 1);
            String remainValueLabel = PrintFormatUtils.getLocalizedText(context,
                    printInfo.getEPrintTemplate(),
                    printInfo.getEPrintDisplayLanguageType(),
                    R.string.issue_voucher_label_print_remain_value,
                    "/");
            printDriver.BT_Write(remainValueLabel);

            printDriver.SetDefaultSetting();
            writeWrappedText(MISACommon.formatAmountWithMinDigits(voucherCard.getRemainAmount()), maxCharsSize1 - remainValueLabel.length(), remainValueLabel.length());

            printDriver.CR();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Writes a localized label in bold, then resets formatting so the value that follows prints
     * plain.
     */
    private String printLabel(int stringId) {
        printDriver.SetDefaultSetting();
        printDriver.SetBold((byte) 1);
        String title = PrintFormatUtils.getLocalizedText(context,
                printInfo.getEPrintTemplate(),
                printInfo.getEPrintDisplayLanguageType(),
                stringId,
                "/");
        printDriver.BT_Write(title);
        printDriver.SetDefaultSetting();
        return title;
    }

    /**
     * Lấy dữ liệu in
     */
    public byte[] getPrintData() {
        // Steps run in this order: begin, content, end page, cut. The bytes are read after the
        // cut, so the cut command is included. If content writing fails, the partial content is
        // still ended, cut and returned.
        printDriver.Begin();
        printVoucherCard();
        printDriver.endPage();
        printDriver.CutPaper();

        return printDriver.getByteArrayOutputStream().toByteArray();
    }
}
