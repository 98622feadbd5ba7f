/*
 * Builds fixed sample invoices for previewing print layouts, with toAcronym turning each sample
 * dish name into an item code. buildSampleInvoice returns the invoice, its two dish lines and its
 * two payments, converted by SAInvoicePrintHelper into an ObjectPrintSAInvoice.
 * buildSamplePrintInfo builds the same data as raw SAInvoice objects inside a PrintInfoWrapper,
 * adding line taxes and a variant for several VAT rates. Both branch on PermissionManager's
 * online-only and Cambodia-invoice settings, and the second also on the several-VAT-rate setting,
 * so the figures follow the current permissions.
 */
package app.printing;

import android.content.Context;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.business.SAInvoicePrintHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.enums.DisplayLanguageType;
import vn.com.cyretro.qlnhcom.enums.NationalLanguage2;
import vn.com.cyretro.qlnhcom.enums.OrderType;
import vn.com.cyretro.qlnhcom.enums.InvoicePaymentStatus;
import vn.com.cyretro.qlnhcom.enums.InvoicePaymentType;
import vn.com.cyretro.qlnhcom.enums.RefDetailType;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.object.SAInvoiceDetail;
import vn.com.cyretro.qlnhcom.object.SAInvoicePayment;
import vn.com.cyretro.qlnhcom.object.service.ObjectPrintSAInvoice;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfo;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfoWrapper;

public class PrintSampleFactory {
    /**
     * Takes the upper-cased, accent-free first character of each space-separated word and skips it
     * when it is one of the listed punctuation marks, so a name like "Grilled fish" gives "GF".
     * Splitting is on single spaces and substring(0, 1) needs a character, so text must be
     * non-empty with no leading or doubled space; trailing empty pieces are already dropped by
     * split.
     */
    public static String toAcronym(String text) {
        StringBuilder sb = new StringBuilder();
        String[] split = text.split(" ");
        for (String s : split) {
            String character = s.substring(0, 1).toUpperCase();
            character = MISACommon.removeAccents(character);
            if (!"!@#$%^&*()_+<>?:|~`,./';{}[]'".contains(character)) {
                sb.append(character);
            }
        }
        return sb.toString();
    }

    /**
     * Builds the sample with fixed figures: lines of 2 × 150,000 = 300,000 and 3 × 60,000 =
     * 180,000 make the 480,000 amount, with a 24,000 discount. The invoice date is now and the
     * order date two hours earlier. The customer ID is a fresh UUID on each call, and the names
     * come from string resources.
     */
    public static ObjectPrintSAInvoice buildSampleInvoice(Context context) {
        Context mContext = context;
        boolean isPltEnabled = PermissionManager.getInstance().isCambodiaInvoiceEnabled();
        SAInvoice invoice = new SAInvoice();
        invoice.setRefNo("160200001");
        Calendar calOrder = Calendar.getInstance();
        calOrder.add(Calendar.HOUR, -2);
        Date orderDate = calOrder.getTime();
        invoice.setOrderDate(orderDate);

        Calendar cal = Calendar.getInstance();
        Date refDate = cal.getTime();
        invoice.setRefDate(refDate);

        if (!PermissionManager.getInstance().isOnlyOrderOnline()) invoice.setTableName("401");
        invoice.setCustomerTel("0900.000.000");
        invoice.setEPaymentStatus(InvoicePaymentStatus.PAID);

        invoice.setAmount(480000d);
        invoice.setTotalItemAmount(480000d);
        invoice.setDiscountAmount(24000d);

        // With service and VAT: 480,000 − 24,000 + 48,000 service (10% of 480,000) = 504,000; VAT
        // at 10% adds 50,400 for a 554,400 total, and the 145,600 return is 700,000 − 554,400.
        // Online-only drops both: 480,000 − 24,000 = 456,000, and 500,000 − 456,000 = 44,000.
        if (!PermissionManager.getInstance().isOnlyOrderOnline()) {
            invoice.setServiceRate(10d);
            invoice.setServiceAmount(48000d);
            invoice.setVATRate(10d);
            invoice.setVATAmount(50400d);
            invoice.setTotalAmount(554400d);
            invoice.setReturnAmount(145600d);

        } else {
            invoice.setTotalAmount(456000d);
            invoice.setReturnAmount(44000d);
        }

        invoice.setWaiterEmployeeName(context.getString(R.string.printer_setting_label_employee_value));
        invoice.setFullName(context.getString(R.string.printer_setting_label_cashier_value));
        invoice.setCustomerID(MISACommon.generateUuid());
        invoice.setCustomerName(context.getString(R.string.printer_setting_label_guest_value));
        invoice.setMemberCard(context.getString(R.string.printer_setting_label_card_value));
        if (!PermissionManager.getInstance().isOnlyOrderOnline())
            invoice.setPromotionName(context.getString(R.string.printer_setting_label_promotion_receipt_value));
        invoice.setPromotionAmount(24000d);

        // The Cambodia-invoice totals 2,880 and 288 are sums of the line values set below: 1,800 +
        // 1,080 and 180 + 108.
        if (isPltEnabled) {
            invoice.setRefNoCam("RE240001");
            invoice.setEOrderType(OrderType.DELIVERY);
            invoice.setPLTAmountInfo(2880.0d, 288.0d);
        }

        List<SAInvoiceDetail> sampleListDetail = new ArrayList<>();
        SAInvoiceDetail detail1 = new SAInvoiceDetail();
        detail1.setERefDetailType(RefDetailType.DISH);
        detail1.setInventoryItemCode(toAcronym(mContext.getString(R.string.lan_print_kitchen_example_list_item_1_1)));
        detail1.setItemName(mContext.getString(R.string.lan_print_kitchen_example_list_item_1_1));
        detail1.setQuantity(2d);
        detail1.setUnitPrice(150000d);
        detail1.setAmount(300000d);

        if (isPltEnabled) {
            detail1.setPLTAmount(1800.0d);
            detail1.setVATPLTAmount(180.0d);
            detail1.setPLTTaxRate(3.0d);
            detail1.setApplyPLTTax(true);
        }

        SAInvoiceDetail detail2 = new SAInvoiceDetail();
        detail2.setERefDetailType(RefDetailType.DISH);
        detail2.setInventoryItemCode(toAcronym(mContext.getString(R.string.lan_print_kitchen_example_list_item_2_1)));
        detail2.setItemName(mContext.getString(R.string.lan_print_kitchen_example_list_item_2_1));
        detail2.setQuantity(3d);
        detail2.setUnitPrice(60000d);
        detail2.setAmount(180000d);

        if (isPltEnabled) {
            detail2.setPLTAmount(1080.0d);
            detail2.setVATPLTAmount(108.0d);
            detail2.setPLTTaxRate(3.0d);
            detail2.setApplyPLTTax(true);
        }

        sampleListDetail.add(detail1);
        sampleListDetail.add(detail2);

        List<SAInvoicePayment> sampleListPayment = new ArrayList<>();
        SAInvoicePayment payment1 = new SAInvoicePayment();
        payment1.setEPaymentType(InvoicePaymentType.CASH);
        // Cash of 354,400 plus the 200,000 voucher equals the 554,400 total; online-only pays the
        // whole 456,000 in cash.
        if (!PermissionManager.getInstance().isOnlyOrderOnline()) {
            payment1.setAmount(354400d);
        } else {
            payment1.setAmount(456000f);
        }


        // payment2 is added in both modes; in online-only mode its type and amount are never set.
        SAInvoicePayment payment2 = new SAInvoicePayment();
        if (!PermissionManager.getInstance().isOnlyOrderOnline()) {
            payment2.setEPaymentType(InvoicePaymentType.VOUCHER);
            payment2.setAmount(200000d);
        }

        sampleListPayment.add(payment1);
        sampleListPayment.add(payment2);

        ObjectPrintSAInvoice objectPrintSAInvoice = new ObjectPrintSAInvoice();
        // SAInvoicePrintHelper converts the invoice, lines and payments into the simple forms the
        // print object holds.
        objectPrintSAInvoice.setSaInvoiceSimple(SAInvoicePrintHelper.toInvoiceSimple(invoice));
        objectPrintSAInvoice.setSaInvoiceDetailSimples(SAInvoicePrintHelper.toDetailSimples(sampleListDetail));
        objectPrintSAInvoice.setSaInvoicePaymentSimples(SAInvoicePrintHelper.toPaymentSimples(sampleListPayment));
        return objectPrintSAInvoice;
    }

    /**
     * Fills a PrintInfoWrapper with sample data for printInfo, which is changed in place: its
     * display language type becomes by-national for Germany and by-device otherwise. The figures
     * match buildSampleInvoice, plus a 10% tax on each line, 6 as the number of people, a partner
     * code and a Cambodia reference number set in every case. When several VAT rates apply, the
     * VAT, total, return and card amount come from the line taxes instead.
     */
    public static PrintInfoWrapper buildSamplePrintInfo(Context context, PrintInfo printInfo) {
        Context mContext = context;
        boolean isPltEnabled = PermissionManager.getInstance().isCambodiaInvoiceEnabled();
        PrintInfoWrapper printInfoWrapper = new PrintInfoWrapper();
        printInfoWrapper.setIsEditInvoiceCancelled(true);

        printInfo.setEPrintDisplayLanguageType(PermissionManager.getNationalType() == NationalLanguage2.GERMANY
                ? DisplayLanguageType.LANGUAGE_BY_NATIONAL : DisplayLanguageType.LANGUAGE_BY_DEVICE);

        printInfoWrapper.setPrintInfo(printInfo);

        SAInvoice objectPrint = new SAInvoice();
        objectPrint.setRefNo("160200001");
        objectPrint.setRefNoCam("RE240001");
        Calendar calOrder = Calendar.getInstance();
        calOrder.add(Calendar.HOUR, -2);
        Date orderDate = calOrder.getTime();
        objectPrint.setOrderDate(orderDate);

        Calendar cal = Calendar.getInstance();
        Date refDate = cal.getTime();
        objectPrint.setRefDate(refDate);

        if (!PermissionManager.getInstance().isOnlyOrderOnline()) objectPrint.setTableName("401");
        objectPrint.setCustomerTel("0900.000.000");
        objectPrint.setEPaymentStatus(InvoicePaymentStatus.PAID);

        objectPrint.setAmount(480000d);
        objectPrint.setTotalItemAmount(480000d);
        objectPrint.setDiscountAmount(24000d);

        if (!PermissionManager.getInstance().isOnlyOrderOnline()) {
            objectPrint.setServiceRate(10d);
            objectPrint.setServiceAmount(48000d);
            objectPrint.setVATRate(10d);
            objectPrint.setVATAmount(50400d);

            if (PermissionManager.getInstance().isManyVATRateApplied()) {
                // With several VAT rates, the VAT is taken from the line taxes: 30,000 + 18,000 =
                // 48,000. So 504,000 + 48,000 = 552,000, and 700,000 - 552,000 = 148,000. The
                // 50,400 set above is replaced with 48,000.
                objectPrint.setVATAmount(48000d);
                objectPrint.setTotalAmount(552000d);
                objectPrint.setReturnAmount(148000d);

            } else {
                // Single-rate figures are the same as in buildSampleInvoice: 554,400 total and
                // 145,600 return.
                objectPrint.setTotalAmount(554400d);
                objectPrint.setReturnAmount(145600d);
            }

        } else {
            objectPrint.setTotalAmount(456000d);
            objectPrint.setReturnAmount(44000d);
        }

        objectPrint.setWaiterEmployeeName(context.getString(R.string.printer_setting_label_employee_value));
        objectPrint.setFullName(context.getString(R.string.printer_setting_label_cashier_value));
        objectPrint.setCustomerID(MISACommon.generateUuid());
        objectPrint.setCustomerName(context.getString(R.string.printer_setting_label_guest_value));
        objectPrint.setMemberCard(context.getString(R.string.printer_setting_label_card_value));
        if (!PermissionManager.getInstance().isOnlyOrderOnline())
            objectPrint.setPromotionName(context.getString(R.string.printer_setting_label_promotion_receipt_value));
        objectPrint.setPromotionAmount(24000d);
        objectPrint.setNumberOfPeople(6);
        objectPrint.setOrderPartnerCode("GF1000");

        if (isPltEnabled) {
            objectPrint.setEOrderType(OrderType.DELIVERY);
            objectPrint.setPLTAmountInfo(2880.0d, 288.0d);
        }

        List<SAInvoiceDetail> sampleListDetail = new ArrayList<>();
        SAInvoiceDetail detail1 = new SAInvoiceDetail();
        detail1.setERefDetailType(RefDetailType.DISH);
        detail1.setInventoryItemCode(toAcronym(mContext.getString(R.string.lan_print_kitchen_example_list_item_1_1)));
        detail1.setItemName(mContext.getString(R.string.lan_print_kitchen_example_list_item_1_1));
        detail1.setQuantity(2d);
        detail1.setUnitPrice(150000d);
        detail1.setAmount(300000d);

        // The pre-tax amount equals the line amount and the tax is 10% of it: 30,000 here and
        // 18,000 for detail2, which are the figures the several-VAT-rate total is built from.
        detail1.setPreTaxAmount(300000d);
        detail1.setTaxRate(10d);
        detail1.setTaxAmount(30000d);

        if (isPltEnabled) {
            detail1.setPLTAmount(1800.0d);
            detail1.setVATPLTAmount(180.0d);
            detail1.setPLTTaxRate(3.0d);
            detail1.setApplyPLTTax(true);
        }

        SAInvoiceDetail detail2 = new SAInvoiceDetail();
        detail2.setERefDetailType(RefDetailType.DISH);
        detail2.setInventoryItemCode(toAcronym(mContext.getString(R.string.lan_print_kitchen_example_list_item_2_1)));
        detail2.setItemName(mContext.getString(R.string.lan_print_kitchen_example_list_item_2_1));
        detail2.setQuantity(3d);
        detail2.setUnitPrice(60000d);
        detail2.setAmount(180000d);

        detail2.setPreTaxAmount(180000d);
        detail2.setTaxRate(10d);
        detail2.setTaxAmount(18000d);

        if (isPltEnabled) {
            detail2.setPLTAmount(1080.0d);
            detail2.setVATPLTAmount(108.0d);
            detail2.setPLTTaxRate(3.0d);
            detail2.setApplyPLTTax(true);
        }

        sampleListDetail.add(detail1);
        sampleListDetail.add(detail2);

        List<SAInvoicePayment> sampleListPayment = new ArrayList<>();
        SAInvoicePayment payment1 = new SAInvoicePayment();
        payment1.setEPaymentType(InvoicePaymentType.CARD);
        payment1.setCardID(null);
        if (!PermissionManager.getInstance().isOnlyOrderOnline()) {
            // Paid by card with no card ID; 352,000 or 354,400 plus the 200,000 voucher equals the
            // matching total of 552,000 or 554,400.
            payment1.setAmount(PermissionManager.getInstance().isManyVATRateApplied() ? 352000d : 354400d);
        } else {
            payment1.setAmount(456000f);
        }


        // As in buildSampleInvoice, this payment is listed even when online-only mode leaves it
        // unset.
        SAInvoicePayment payment2 = new SAInvoicePayment();
        if (!PermissionManager.getInstance().isOnlyOrderOnline()) {
            payment2.setEPaymentType(InvoicePaymentType.VOUCHER);
            payment2.setAmount(200000d);
        }

        sampleListPayment.add(payment1);
        sampleListPayment.add(payment2);

        // The wrapper holds the raw SAInvoice, detail and payment objects, not the simple forms
        // buildSampleInvoice produces.
        printInfoWrapper.setInvoice(objectPrint);
        printInfoWrapper.setListDetail(sampleListDetail);
        printInfoWrapper.setListPayment(sampleListPayment);

        return printInfoWrapper;
    }

}
