/*
 * Turns one invoice, with its detail lines, coupon, VAT data and payments, into receipt bytes for
 * a thermal printer and hands them to the driver that matches the configured connection. printBill
 * and printBillFromDatabase set the per-print flags, fix column widths through setupPaperLayout,
 * pull the express-cash line out of the details, compute totalAmount and number the promotions,
 * then call printInvoice. printInvoice writes the header, item table and body sections into the
 * driver's buffer between Begin and CutPaper, reads the bytes back and queues any entertain,
 * waiting-number or voucher slips before sendPrintData sends them. The helpers share state through
 * fields (driver, layout widths, negativeInvoice, coupon, vatInvoice, totalAmount, prepayment
 * flags), so setupPaperLayout must run before any writing helper. Connecting and disconnecting are
 * separate public calls that dispatch on the driver's concrete type.
 */
package vn.com.cyretro.qlnhcom.business;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.usb.UsbDevice;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.StringRes;

import app.printing.PrintFormatUtils;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import util.Pair2;

import vn.com.cyretro.printerlib.BluetoothPrintDriver;
import vn.com.cyretro.printerlib.PrintDriver;
import vn.com.cyretro.printerlib.UsbPrintDriver;
import vn.com.cyretro.printerlib.WifiPrintDriver;
import vn.com.cyretro.printerlib.common.PrinterUtil;
import vn.com.cyretro.printerlib.enums.Printer;
import vn.com.cyretro.printerlib.enums.TextSize;
import vn.com.cyretro.printerlib.interfaces.IConnectCallback;
import vn.com.cyretro.printerlib.interfaces.IPrintTextCallback;
import vn.com.cyretro.printerlib.star.StarPrintDriver;
import vn.com.cyretro.printerlib.sunmi.SunMiPrintDriver;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.MainActivity;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.common.ImageHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.PreciseNumber;
import vn.com.cyretro.qlnhcom.controller.AppController;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnhcom.enums.ConnectType;
import vn.com.cyretro.qlnhcom.enums.EInvoiceReleaseStatus;
import vn.com.cyretro.qlnhcom.enums.ESendType;
import vn.com.cyretro.qlnhcom.enums.InventoryItemType;
import vn.com.cyretro.qlnhcom.enums.NationalLanguage2;
import vn.com.cyretro.qlnhcom.enums.OrderType;
import vn.com.cyretro.qlnhcom.enums.InvoicePaymentStatus;
import vn.com.cyretro.qlnhcom.enums.InvoicePaymentType;
import vn.com.cyretro.qlnhcom.enums.PromotionReceiptType;
import vn.com.cyretro.qlnhcom.enums.InvoiceDetailPromotionType;
import vn.com.cyretro.qlnhcom.enums.RefDetailType;
import vn.com.cyretro.qlnhcom.mobile.common.EntityMapper;
import vn.com.cyretro.qlnhcom.object.CurrencyConverterModel;
import vn.com.cyretro.qlnhcom.object.FooterPromotionReceipt;
import vn.com.cyretro.qlnhcom.object.InvoiceAutoID;
import vn.com.cyretro.qlnhcom.object.MySAInvoiceDetail;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnhcom.object.SAInvoiceDetail;
import vn.com.cyretro.qlnhcom.object.SAInvoiceExtension;
import vn.com.cyretro.qlnhcom.object.SAInvoicePayment;
import vn.com.cyretro.qlnhcom.object.TaxWrapper;
import vn.com.cyretro.qlnhcom.object.VATSAInvoice;
import vn.com.cyretro.qlnhcom.object.service.BankBeneficialAccount;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfo;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfoWrapper;
import vn.com.cyretro.util_common.BitmapUtils;

import printview.PrintLogoView;

/**
 * Each instance is tied to one PrintInfoWrapper and one driver; the per-print fields below are
 * reassigned at the start of printBill or printBillFromDatabase and then read by every section
 * writer during that print.
 */
public class InvoicePrinter {
    private Context context;
    /**
     * Chosen in the constructor from the connection type and replaced in connectPrinter when the
     * address matches the address-based driver; it stays null when none of the constructor's
     * branches matches.
     */
    private PrintDriver printDriver;
    /**
     * K80 when the print setting's page type is 1, otherwise K58; set by setupPaperLayout and used
     * everywhere to switch between the four-column and three-column item layouts and to pick long
     * or short labels.
     */
    private Printer printerModel;
    /**
     * Characters per line at text size 3 for the current model; used as the wrap width for the
     * enlarged restaurant name and title on K80.
     */
    private int maxCharsSize3;
    /**
     * Characters per line at text size 2, the wrap width for the enlarged restaurant name and
     * title on K58.
     */
    private int maxCharsSize2;
    /**
     * Characters per line at normal size; almost every label-value row, dashed separator and
     * wrapped paragraph is laid out against this width.
     */
    private int maxCharsSize1;
    /**
     * Characters per line at text size 4, used when the waiting number and order number are
     * printed enlarged.
     */
    private int maxCharsSize4;
    /**
     * Set from the wrapper in the constructor and set again by setupPaperLayout, which is handed
     * the same object.
     */
    private PrintInfo printInfo;
    /**
     * On K80 the four column widths 16, 5, 13 and 14 add up to a 48-character row; on K58 only the
     * first three are assigned (5, 13 and 14, summing to 32) and they act as right edges for
     * quantity, unit price and amount on the line below the item name.
     */
    private int itemNameWidth;
    private int quantityWidth;
    private int unitPriceWidth;
    private int amountWidth;
    /**
     * Set per print; when true, payments marked as online-order are moved out of the card total
     * into their own paid row, and the membership point block at the end of the payment summary is
     * not printed.
     */
    private boolean isOnlineOrder = false;
    /**
     * True only when the print setting has a pay footer and the print is a prepayment; it selects
     * the draft title, the pay footer instead of the order footer, and hides the Philippine
     * receipt-number lines and the point block.
     */
    private boolean usePayFooter = false;
    /**
     * Taken from the caller when given, otherwise read from the database by RefID in printInvoice;
     * its invoice discount lowers the pre-VAT total, adds to the promotion row and appears in the
     * promotion footer with its code.
     */
    private SAInvoiceCoupon coupon;
    /**
     * Filled in printInvoice from the argument or, on a machine publishing for Vietnam with no
     * argument, from the database; printVatReceipt prints the Vietnamese VAT receipt section from
     * it.
     */
    private VATSAInvoice vatInvoice;
    /**
     * Prepayment (temporary bill) mode: card, cash, debit, change, express-cash, other-promotion
     * and rounding rows are skipped and a remaining-amount block with its own rounding rows is
     * printed instead.
     */
    private boolean isPrePayment = false;
    /**
     * Grand total after express cash or other promotion, computed by calculateTotals;
     * printPaymentSummary prints it (minus rounding) as the total row and uses it for the currency
     * conversion and the cash-row check.
     */
    private double totalAmount;
    /**
     * When true, printBillFromDatabase rereads the invoice and details by RefID; when false it
     * prints the invoice and details already held in the wrapper. Defaults to true and is changed
     * only through setLoadFromDatabase.
     */
    private boolean loadFromDatabase = true;
    /**
     * Send type given to the constructor; it decides which slips printInvoice builds and, through
     * isThaiMarket and isVietnamMarket, which header, seller tax code and VAT details appear.
     */
    private ESendType printMode;
    /**
     * Assigned only in printBillFromDatabase; when true, positive amounts are flipped to negative
     * and negative quantities to positive before printing, and the many "greater than zero" guards
     * also accept negative values.
     */
    boolean negativeInvoice;
    /**
     * Source of print settings, payments, VAT invoice, voucher card and flags such as preview,
     * check bill, waiting note and edit or cancel info.
     */
    private PrintInfoWrapper printInfoWrapper;

    /**
     * Picks the driver by connection type in a fixed order: Wi-Fi, Bluetooth, the shared
     * getInstance driver, USB, and only when none of these matches does the address decide. For
     * example a Wi-Fi setting gets a WifiPrintDriver here even if its address passes
     * isStarPrinterAddress; connectPrinter swaps it later.
     */
    public InvoicePrinter(Context context, PrintInfoWrapper printInfoWrapper, ESendType typeSendPrint) {
        this.context = context;
        this.printInfoWrapper = printInfoWrapper;
        this.printInfo = printInfoWrapper.getPrintInfo();
        if (printInfo.getEConnectType() == ConnectType.WIFI) {
            this.printDriver = new WifiPrintDriver(context);
        } else if (printInfo.getEConnectType() == ConnectType.BLUETOOTH) {
            this.printDriver = new BluetoothPrintDriver(context);
        } else if (printInfo.getEConnectType() == ConnectType.SUNMI) {
            // Unlike the other branches this one reuses the instance returned by getInstance
            // instead of constructing a new driver, so every InvoicePrinter of this connection
            // type shares it.
            this.printDriver = SunMiPrintDriver.getInstance();
        } else if (printInfo.getEConnectType() == ConnectType.USB) {
            this.printDriver = new UsbPrintDriver(context);
        } else if (StarPrintDriver.isStarPrinterAddress(printInfo.getIpMac())) {
            this.printDriver = new StarPrintDriver(context);
        }
        this.printMode = typeSendPrint;
    }

    public InvoicePrinter(Context context, PrintInfoWrapper printInfoWrapper) {
        // The two-argument form always prints an ordinary bill.
        this(context, printInfoWrapper, ESendType.SEND_BILL);
    }

    /**
     * Builds a list of (bytes, copies) pairs and sends them in one call, so the bill and its extra
     * slips go out together. The bill bytes come from the driver's own output stream, while the
     * entertain, waiting-number and voucher slips are produced by their own printer classes and
     * only appended here.
     */
    private void printInvoice(SAInvoice invoice, SAInvoiceCoupon couponInfo, VATSAInvoice vatInfo,
                              List<SAInvoiceDetail> listDetail, SAInvoiceDetail expressCash,
                              List<FooterPromotionReceipt> listFooterPromotionReceipt, IPrintTextCallback printTextCallback) {
        // A null invoice or detail list produces no output and no callback.
        if (invoice == null || listDetail == null) return;
        List<Pair2<byte[], Integer>> listBytes = new ArrayList<>();
        // Coupon and VAT data are looked up only for an invoice that already has a RefID; for
        // others the fields keep whatever they held before.
        if (!TextUtils.isEmpty(invoice.getRefID())) {
            // A coupon passed in by the caller takes precedence over the stored one.
            if (couponInfo != null) {
                coupon = couponInfo;
            } else {
                try {
                    // A database failure is only printed to the stack trace; the bill is still
                    // produced without the stored coupon.
                    coupon = SQLiteSAInvoiceBL.getInstance().getSAInvoiceCouponByRefId(invoice.getRefID());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Reads the VAT invoice from storage only when this machine publishes for Vietnam and
            // the caller gave none; in every other case the caller's value, possibly null, is used
            // as is.
            if (PermissionManager.getInstance().isMachinePublishingForVietnam() && vatInfo == null) {
                try {
                    vatInvoice = SQLiteSAInvoiceBL.getInstance().getVatInvoiceByRefId(invoice.getRefID());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                vatInvoice = vatInfo;
            }
        }
        // Unknown send types fall through to default and build no bill, though waiting-number and
        // voucher slips below can still be queued.
        switch (printMode) {
            case SEND_BILL:
            case SEND_VAT_INVOICE_THAI_MARKET:
            case SEND_VAT_INVOICE_VIETNAM_MARKET:
                // Everything written between Begin and CutPaper lands in the driver's byte stream,
                // which is read out right after; a section written outside this window would not
                // be part of the bill.
                printDriver.Begin();
                // Thai VAT mode replaces the normal header with the VAT receipt header built from
                // the wrapper's VAT invoice; the item list and body are the same in both cases.
                if (isThaiMarket()) {
                    printVatReceiptHeader(invoice, this.printInfoWrapper.getVATInvoice());
                } else {
                    printHeaderSection(invoice);
                }
                printItemList(invoice, listDetail);
                printInvoiceBody(invoice, listDetail, expressCash, listFooterPromotionReceipt);
                printDriver.endPage();
                printDriver.CutPaper();
                byte[] bytesSendBill = printDriver.getByteArrayOutputStream().toByteArray();
                // The bill is repeated printInfo.getPageNum() times; every extra slip in this
                // method is queued with one copy.
                listBytes.add(new Pair2<>(bytesSendBill, printInfo.getPageNum()));
                break;
            case SEND_ENTERTAIN:
                // The entertain slip is built by its own printer class from the invoice; a null
                // result is simply left out of the batch.
                byte[] bytesSendEntertain = new EntertainInvoicePrinter(context, invoice, printInfo).getPrintBytes();
                if (bytesSendEntertain != null)
                    listBytes.add(new Pair2<>(bytesSendEntertain, 1));
                break;
            case SEND_BILL_AND_ENTERTAIN:
                // Same bill sequence as SEND_BILL but always with the normal header, followed by
                // the entertain slip in the same batch.
                printDriver.Begin();
                printHeaderSection(invoice);
                printItemList(invoice, listDetail);
                printInvoiceBody(invoice, listDetail, expressCash, listFooterPromotionReceipt);
                printDriver.endPage();
                printDriver.CutPaper();
                byte[] bytes = printDriver.getByteArrayOutputStream().toByteArray();
                if (bytes != null)
                    listBytes.add(new Pair2<>(bytes, printInfo.getPageNum()));

                byte[] bytesEntertain = new EntertainInvoicePrinter(context, invoice, printInfo).getPrintBytes();
                if (bytesEntertain != null)
                    listBytes.add(new Pair2<>(bytesEntertain, 1));
                break;
            default:
                break;
        }
        // Waiting-number and voucher slips are added independent of the send type, after any bill
        // bytes.
        if (printInfoWrapper.isPrintWaitingNote()) {
            byte[] printBytes = new WaitingNumberPrinter(context, invoice, printInfo).getPrintData();
            if (printBytes != null)
                listBytes.add(new Pair2<>(printBytes, 1));
        }
        if (printInfoWrapper.getVoucherCard() != null) {
            byte[] printBytes = new VoucherCardPrinter(context, printInfoWrapper.getVoucherCard(), printInfo).getPrintData();
            if (printBytes != null)
                listBytes.add(new Pair2<>(printBytes, 1));
        }
        // With nothing queued, sendPrintData is not called and the callback receives nothing.
        if (!listBytes.isEmpty())
            sendPrintData(listBytes, printTextCallback);
    }

    /**
     * Drops zero-priced lines in two backward passes, so removing an element never shifts the
     * indexes still to be visited. The first pass handles addition lines; the second handles main
     * lines, which it can only judge once the zero-priced additions are already gone.
     */
    private void removeZeroPriceDetails(List<SAInvoiceDetail> listDetail) {
        if (listDetail != null && !listDetail.isEmpty()) {
            for (int i = listDetail.size() - 1; i >= 0; i--) {
                SAInvoiceDetail sAInvoiceDetail = listDetail.get(i);
                // An addition line (one with an InventoryItemAdditionID) is removed if either its
                // amount or unit price times quantity is zero; for example 2 × 0 = 0 removes it
                // even when its stored amount is not zero.
                if (!MISACommon.isNullOrEmpty(sAInvoiceDetail.getInventoryItemAdditionID())) {
                    double amount = sAInvoiceDetail.getAmount();
                    double amountBeforeDiscount = sAInvoiceDetail.getUnitPrice() * sAInvoiceDetail.getQuantity();
                    if (amount == 0 || amountBeforeDiscount == 0) {
                        listDetail.remove(i);
                    }
                }
            }
            for (int i = listDetail.size() - 1; i >= 0; i--) {
                SAInvoiceDetail sAInvoiceDetail = listDetail.get(i);
                // A main line with zero amount is kept when any remaining addition points to it
                // through a ParentID equal to its RefDetailID, so a free dish with a paid topping
                // stays and the topping still has a parent to print under.
                if (MISACommon.isNullOrEmpty(sAInvoiceDetail.getInventoryItemAdditionID())) {
                    double amount = sAInvoiceDetail.getAmount();
                    if (amount == 0) {
                        boolean hasIsNotAdditon = false;
                        String refDetailID = sAInvoiceDetail.getRefDetailID();
                        for (SAInvoiceDetail sAInvoiceDetail1 : listDetail) {
                            if (!MISACommon.isNullOrEmpty(sAInvoiceDetail1.getInventoryItemAdditionID())) {
                                if (sAInvoiceDetail1.getParentID().equals(refDetailID)) {
                                    hasIsNotAdditon = true;
                                }
                            }
                        }
                        if (!hasIsNotAdditon)
                            listDetail.remove(i);
                    }
                }
            }
        }
    }

    /**
     * Numbers the promotions found on the details and stores each number on the detail, so the
     * item list can print "promotion N" under the item and the footer can explain N. Returns null
     * only for null input; otherwise the list may be empty.
     */
    private List<FooterPromotionReceipt> buildPromotionReceipts(SAInvoice invoice, List<SAInvoiceDetail> listDetail) {
        if (invoice == null || listDetail == null) return null;
        List<FooterPromotionReceipt> listFooterPromotionReceipt = new ArrayList<>();
        int promotionNumber = 1;
        for (SAInvoiceDetail sAInvoiceDetail : listDetail) {
            // A detail counts when it has a PromotionID, or when it has none but its promotion
            // type is DISCOUNT_ITEM or INVITED.
            if (!TextUtils.isEmpty(sAInvoiceDetail.getPromotionID())
                    || (TextUtils.isEmpty(sAInvoiceDetail.getPromotionID())
                    && (sAInvoiceDetail.getEPromotionTypeSAInvoiceDetail() == InvoiceDetailPromotionType.DISCOUNT_ITEM
                    || sAInvoiceDetail.getEPromotionTypeSAInvoiceDetail() == InvoiceDetailPromotionType.INVITED))) {
                boolean addPromotionItem = true;
                for (FooterPromotionReceipt footerPromotionReceipt : listFooterPromotionReceipt) {
                    // Only details sharing a non-empty PromotionID reuse an existing number;
                    // details without an ID always get a new one. Example: A(P1), B(P2), C(P1),
                    // D(no ID, INVITED) are numbered 1, 2, 1, 3.
                    if (!TextUtils.isEmpty(sAInvoiceDetail.getPromotionID()) && TextUtils.equals(footerPromotionReceipt.getPromotionID(), sAInvoiceDetail.getPromotionID())) {
                        addPromotionItem = false;
                        sAInvoiceDetail.setNumPromotion(footerPromotionReceipt.getNumPromotion());
                        break;
                    }
                }
                if (addPromotionItem) {
                    FooterPromotionReceipt footerPromotionReceipt = new FooterPromotionReceipt();
                    footerPromotionReceipt.setNumPromotion(promotionNumber);
                    footerPromotionReceipt.setFooterPromotionReceiptType(sAInvoiceDetail.getPromotionType());
                    footerPromotionReceipt.setPromotionID(sAInvoiceDetail.getPromotionID());
                    footerPromotionReceipt.setPromotionName(sAInvoiceDetail.getPromotionName());
                    sAInvoiceDetail.setNumPromotion(promotionNumber);
                    promotionNumber++;
                    listFooterPromotionReceipt.add(footerPromotionReceipt);
                }
            }
        }
        // An invoice-level promotion is appended last as ORDER_OTHER with the next number;
        // continuing the example above it would be number 4. The counter is not advanced because
        // nothing follows.
        if (!TextUtils.isEmpty(invoice.getPromotionID()) || !TextUtils.isEmpty(invoice.getPromotionName())) {
            FooterPromotionReceipt footerPromotionReceipt = new FooterPromotionReceipt();
            footerPromotionReceipt.setNumPromotion(promotionNumber);
            footerPromotionReceipt.setEFooterPromotionReceiptType(PromotionReceiptType.ORDER_OTHER);
            footerPromotionReceipt.setPromotionID(invoice.getPromotionID());
            footerPromotionReceipt.setPromotionName(invoice.getPromotionName());
            listFooterPromotionReceipt.add(footerPromotionReceipt);
        }
        return listFooterPromotionReceipt;
    }

    /**
     * Removes the last EXPRESS_CASH detail from the list and returns a new detail holding only its
     * RefDetailID and amount; when there is none a blank detail is returned, never null. Because
     * the list is changed in place, this must run before calculateTotals and printing so the
     * express line is neither summed nor listed. Only one express-cash line is taken out.
     */
    private SAInvoiceDetail extractExpressCashDetail(List<SAInvoiceDetail> listDetail) {
        SAInvoiceDetail expressDetail = new SAInvoiceDetail();
        for (int index = listDetail.size() - 1; index >= 0; index--) {
            if (listDetail.get(index).getERefDetailType() == RefDetailType.EXPRESS_CASH) {
                expressDetail.setRefDetailID(listDetail.get(index).getRefDetailID());
                expressDetail.setAmount(listDetail.get(index).getAmount());
                listDetail.remove(index);
                return expressDetail;
            }
        }
        return expressDetail;
    }

    /**
     * Writes the localized label in bold without a line break and returns it, so the caller can
     * pass its length as the indent for the value printed right after it on the same line.
     */
    private String writeTitle(int resTitle) {
        printDriver.SetDefaultSetting();
        printDriver.SetBold((byte) 1);
        String content = PrintFormatUtils.getLocalizedText(context, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), resTitle, "/");
        printDriver.BT_Write(content);
        // Resetting here keeps the bold from carrying over into the value that follows.
        printDriver.SetDefaultSetting();
        return content;
    }

    /**
     * Derives every layout field from the page type and must run before any section writer, since
     * the widths and the model are otherwise unset. Language type 0 switches the driver into its
     * Vietnamese mode. The maxChars values come from PrinterUtil for the chosen model, so each
     * text size has its own per-line limit on K80 and K58.
     */
    private void setupPaperLayout(PrintInfo printInfo) {
        this.printInfo = printInfo;
        printDriver.setLanguageVN((printInfo.getLanguageType() == 0));
        if (this.printInfo.getPageType() == 1) {
            this.itemNameWidth = 16;
            this.quantityWidth = 5;
            this.unitPriceWidth = 13;
            this.amountWidth = 14;
            this.printerModel = Printer.K80;
            this.maxCharsSize1 = PrinterUtil.getMaxCharacter(TextSize.TEXT_SIZE_1, this.printerModel);
            this.maxCharsSize2 = PrinterUtil.getMaxCharacter(TextSize.TEXT_SIZE_2, this.printerModel);
            this.maxCharsSize3 = PrinterUtil.getMaxCharacter(TextSize.TEXT_SIZE_3, this.printerModel);
            this.maxCharsSize4 = PrinterUtil.getMaxCharacter(TextSize.TEXT_SIZE_4, this.printerModel);
        } else {
            // K58 assigns itemNameWidth, quantityWidth and unitPriceWidth but not amountWidth; the
            // three are used as right edges for quantity, price and amount, e.g. 5 + 13 + 14 = 32
            // characters.
            this.itemNameWidth = 5;
            this.quantityWidth = 13;
            this.unitPriceWidth = 14;
            this.printerModel = Printer.K58;
            this.maxCharsSize1 = PrinterUtil.getMaxCharacter(TextSize.TEXT_SIZE_1, this.printerModel);
            this.maxCharsSize2 = PrinterUtil.getMaxCharacter(TextSize.TEXT_SIZE_2, this.printerModel);
            this.maxCharsSize3 = PrinterUtil.getMaxCharacter(TextSize.TEXT_SIZE_3, this.printerModel);
            this.maxCharsSize4 = PrinterUtil.getMaxCharacter(TextSize.TEXT_SIZE_4, this.printerModel);
        }
    }

    /**
     * Both market checks depend on the send type chosen for this printer, not on the country
     * setting.
     */
    private boolean isVietnamMarket() {
        return printMode == ESendType.SEND_VAT_INVOICE_VIETNAM_MARKET;
    }

    private boolean isThaiMarket() {
        return printMode == ESendType.SEND_VAT_INVOICE_THAI_MARKET;
    }

    /**
     * Returns true when at least one group has a non-null rate above zero; Double.compare returns
     * a positive value only when the first argument is larger, so rates of 0, null rates and an
     * empty or null list all give false.
     */
    private boolean hasTaxRateAboveZero(List<TaxWrapper> listTaxWrapper) {
        boolean hasTaxRateIsDifferentFromZero = false;
        if (listTaxWrapper != null) {
            for (TaxWrapper taxWrapper : listTaxWrapper) {
                if (taxWrapper.getTax().getTaxRate() != null && Double.compare(taxWrapper.getTax().getTaxRate(), 0.0) >= 1) {
                    hasTaxRateIsDifferentFromZero = true;
                }
            }
        }
        return hasTaxRateIsDifferentFromZero;
    }

    /**
     * Wraps to the given width and ends each piece with CR; alignment, bold and enlargement must
     * already be set by the caller because this method changes none of them.
     */
    private void printWrappedText(String content, int lineWidth) {
        List<String> wrappedLines = PrinterUtil.getArrayText(content, lineWidth);
        for (String line : wrappedLines) {
            printDriver.BT_Write(line);
            printDriver.CR();
        }
    }

    /**
     * Used after a label of indentWidth characters has been written on the same line: the first
     * wrapped piece continues that line, and later pieces are padded by indentWidth so they line
     * up under the value. Example: a 7-character label on a 48-wide line wraps the value at 41,
     * and its second line starts after 7 spaces. Null or empty text is treated as "".
     */
    private void printIndentedText(String text, int lineWidth, int indentWidth) {
        if (TextUtils.isEmpty(text)) text = "";
        List<String> wrappedLines = PrinterUtil.getArrayText(text, lineWidth);
        for (int i = 0; i < wrappedLines.size(); i++) {
            String line = i > 0 ? PrinterUtil.getContent(wrappedLines.get(i), indentWidth) : wrappedLines.get(i);
            printDriver.BT_Write(line);
            printDriver.CR();
        }
    }

    /**
     * K58 row: the name is wrapped on its own lines, then quantity, price and amount share one
     * line, each right-aligned so it ends at itemNameWidth, then quantityWidth and unitPriceWidth
     * further on. With the K58 widths, "2", "50,000" and "100,000" end at columns 5, 18 and 32.
     * nameWidth and leftMargin only affect the name lines.
     */
    private void printRowWithColumns(String itemName, String quantity, String unitPrice, String amount,
                                     int nameWidth, int leftMargin) {
        List<String> wrappedNames = PrinterUtil.getArrayText(itemName, nameWidth);
        for (int i = 0; i < wrappedNames.size(); i++) {
            printDriver.BT_Write(PrinterUtil.getContent(wrappedNames.get(i), leftMargin));
            printDriver.CR();
        }
        printDriver.BT_Write(PrinterUtil.getContent(quantity, itemNameWidth - quantity.length()));
        printDriver.BT_Write(PrinterUtil.getContent(unitPrice, quantityWidth - unitPrice.length()));
        printDriver.BT_Write(PrinterUtil.getContent(amount, unitPriceWidth - amount.length()));
        printDriver.CR();
    }

    /**
     * K80 row: the numbers share the first name line. The quantity pad subtracts the padded name
     * length so it ends at itemNameWidth + quantityWidth. Example: name "Pho" and quantity "2" get
     * 16 + 5 − 3 − 1 = 17 spaces, ending at 21; "50,000" then gets 13 − 6 = 7 and ends at 34;
     * "100,000" gets 14 − 7 = 7 and ends at 48.
     */
    private void printRowK80(String itemName, String quantity, String unitPrice, String amount,
                             int nameWidth, int leftMargin) {
        List<String> wrappedNames = PrinterUtil.getArrayText(itemName, nameWidth);
        for (int i = 0; i < wrappedNames.size(); i++) {
            String name = PrinterUtil.getContent(wrappedNames.get(i), leftMargin);
            printDriver.BT_Write(name);
            if (i == 0) {
                printDriver.BT_Write(PrinterUtil.getContent(quantity, itemNameWidth + quantityWidth - name.length() - quantity.length()));
                printDriver.BT_Write(PrinterUtil.getContent(unitPrice, unitPriceWidth - unitPrice.length()));
                printDriver.BT_Write(PrinterUtil.getContent(amount, amountWidth - amount.length()));
            }
            printDriver.CR();
        }
    }

    /**
     * Prints the sub-lines under a detail's row: for combos and dishes by material, the children
     * description inside the note template; for items sold by time, each line of the time
     * description. Both wrap at maxCharsSize1 minus the indent and are padded by the indent;
     * nothing prints when neither case applies.
     */
    private void printItemDescription(SAInvoiceDetail detail, int indentWidth) {
        String groupDescription = detail.getListChildDescription(printInfo.getEDisplayItemType());
        if ((detail.getEInventoryItemType() == InventoryItemType.COMBO
                || detail.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL)
                && !TextUtils.isEmpty(groupDescription)) {
            // The description goes into the note template before wrapping, so the template's own
            // text counts toward the line width.
            List<String> lines = PrinterUtil.getArrayText(
                    String.format(context.getString(R.string.common_note_group), groupDescription),
                    maxCharsSize1 - indentWidth);
            for (String line : lines) {
                printDriver.BT_Write(PrinterUtil.getContent(line, indentWidth));
                printDriver.CR();
            }
        } else if (detail.isItemByTime() && !MISACommon.isNullOrEmpty(detail.getDescriptionItemByTime())) {
            // Each newline-separated part wraps on its own, so explicit breaks in the time
            // description survive on paper.
            for (String descLine : detail.getDescriptionItemByTime().split("\n")) {
                List<String> wrappedLines = PrinterUtil.getArrayText(descLine,
                        maxCharsSize1 - indentWidth);
                for (String line : wrappedLines) {
                    printDriver.BT_Write(PrinterUtil.getContent(line, indentWidth));
                    printDriver.CR();
                }
            }
        }
    }

    /**
     * Prints a label on the left and a value right-aligned to lineWidth on the first label line.
     * The label wraps at lineWidth − indent − value length − 1, leaving at least one space before
     * the value. Example at width 48: "Total" and "150,000" give a label width of 40 and a pad of
     * 48 − 5 − 7 = 36, so the value ends at column 48. An empty value makes the row a plain
     * heading.
     */
    private void printLabelValueRow(String label, String value, int lineWidth, int indentWidth) {
        List<String> labelLines = PrinterUtil.getArrayText(label,
                lineWidth - indentWidth - value.length() - 1);
        for (int i = 0; i < labelLines.size(); i++) {
            String labelLine = PrinterUtil.getContent(labelLines.get(i), indentWidth);
            printDriver.BT_Write(labelLine);
            if (i == 0) {
                printDriver.BT_Write(PrinterUtil.getContent(value, lineWidth - labelLine.length() - value.length()));
            }
            printDriver.CR();
        }
    }

    /**
     * Picks one title by priority. Draft title in pay footer mode when the temporary-invoice
     * option is on and the print is not for delivery; otherwise the bill title, its short form if
     * it would wrap at columnWidth, replaced by the reprint title for a print count above 1 when
     * the option allows. Edit or cancel titles are checked last, so they override the reprint
     * title.
     */
    private void printInvoiceTitle(SAInvoice invoice, int columnWidth) {
        String title;
        if (usePayFooter && MISACommon.dbOptionValues.isHasPrintSAInvoiceTemporary() && !printInfoWrapper.isPrintWhenDelivery()) {
            title = PrintFormatUtils.getLocalizedText(context, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(),
                    R.string.print_common_invoice_draff, "/");
        } else {
            // The full title is wrapped only to count its lines; if it needs more than one line at
            // the enlarged width the short title is used instead.
            List<String> titleLines = PrinterUtil.getArrayText(
                    PrintFormatUtils.getLocalizedText(context, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(),
                            R.string.print_common_bill_title, "/"),
                    columnWidth);
            title = titleLines.size() > 1
                    ? PrintFormatUtils.getLocalizedText(context, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(),
                    R.string.print_common_bill_title_tiny, "/")
                    : PrintFormatUtils.getLocalizedText(context, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(),
                    R.string.print_common_bill_title, "/");
            if (invoice.getPrintCount() > 1 && MISACommon.dbOptionValues.isShowRePrintSAInvoice()) {
                title = PrintFormatUtils.getLocalizedText(context, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(),
                        R.string.print_common_bill_reprint_title, "/");
            }
            if (printInfoWrapper.isPrintEditOrCancelInfo()) {
                // An invoice that references another is a cancel when its amount is negative or
                // its status is CANCELLED, and an edit otherwise; an unreferenced invoice gets the
                // cancel title only when its status is CANCELLED.
                if (!MISACommon.isNullOrEmpty(invoice.getReferenceRefID())) {
                    if (invoice.isNegativeInvoiceAmount() || invoice.getPaymentStatus() == InvoicePaymentStatus.CANCELLED.getValue()) {
                        title = PrintFormatUtils.getLocalizedText(context, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(),
                                R.string.print_common_invoice_cancel_draff, "/");
                    } else {
                        title = PrintFormatUtils.getLocalizedText(context, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(),
                                R.string.print_common_invoice_edit_draff, "/");
                    }
                } else if (invoice.getPaymentStatus() == InvoicePaymentStatus.CANCELLED.getValue()) {
                    title = PrintFormatUtils.getLocalizedText(context, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(),
                            R.string.print_common_invoice_cancel_draff, "/");
                }
            }
        }
        printDriver.BT_Write(title);
        printDriver.CR();
    }

    /**
     * Sets amountAfterTax to the sum of the detail amounts and derives totalAmount from the
     * invoice total. Express cash takes precedence: total 200,000 with express cash 5,000 gives
     * 195,000; with no express cash and other promotion 10,000 it gives 210,000. It relies on
     * extractExpressCashDetail having run first, so the sum excludes the express line.
     */
    private void calculateTotals(SAInvoice invoice, SAInvoiceDetail expressCash, List<SAInvoiceDetail> listDetail) {
        if (invoice == null) return;
        invoice.setAmountAfterTax(PaymentBusiness.sumItemAmount(listDetail));
        totalAmount = invoice.getTotalAmount();
        if (expressCash != null && expressCash.getAmount() > 0) {
            totalAmount -= expressCash.getAmount();
        } else if (invoice.getOtherPromotionAmount() > 0) {
            totalAmount += invoice.getOtherPromotionAmount();
        }
    }

    /**
     * Prints the pre-VAT and VAT rows for the non-table tax layout; label is only a holder reused
     * for each row's text. With many VAT rates allowed by both permission and option, it prints a
     * per-rate breakdown when there are several rate groups or untaxed details, otherwise a single
     * pre-VAT line. hasPrintSubTax and hasPrintPreVat record what was printed so the general block
     * at the end does not repeat the VAT or the pre-VAT row.
     */
    private void printVatBreakdown(String label, SAInvoice invoice, List<SAInvoiceDetail> listDetail) {
        List<TaxWrapper> listTaxWrapper;
        boolean hasTaxRateIsDifferentFromZero;
        boolean hasPrintSubTax = true;
        boolean hasPrintPreVat = false;
        // The Philippine market builds the rate groups with buildTaxWrappers; every other market
        // groups them through groupTaxWrappers.
        if (PermissionManager.getInstance().isPhilippinesMarket()) {
            listTaxWrapper = PaymentBusiness.buildTaxWrappers(invoice, listDetail, false);
        } else {
            listTaxWrapper = PaymentBusiness.groupTaxWrappers(invoice, listDetail);
        }
        hasTaxRateIsDifferentFromZero = hasTaxRateAboveZero(listTaxWrapper);
        boolean isTaxRateEnabled = PermissionManager.getInstance().isApplyManyVATRateForInventory();
        if (isTaxRateEnabled && MISACommon.dbOptionValues.isHasApplyManyVATRate()) {
            // For Vietnam only the first zero-rate group is removed, since the loop stops at the
            // first match, so zero-rate lines are not shown as a rate of their own.
            if (PermissionManager.getNationalType() == NationalLanguage2.VIETNAM) {
                Iterator<TaxWrapper> iteratorTaxWrapper = listTaxWrapper.iterator();
                while (iteratorTaxWrapper.hasNext()) {
                    TaxWrapper taxWrapper = iteratorTaxWrapper.next();
                    if (taxWrapper.getTax().getTaxRate() != null && taxWrapper.getTax().getTaxRate() == 0) {
                        iteratorTaxWrapper.remove();
                        break;
                    }
                }
            }
            // Details without any tax rate; their presence alone forces the detailed breakdown
            // even with a single rate group.
            List<SAInvoiceDetail> listDetailNoTaxRate = PaymentBusiness.collectUntaxedDetails(invoice, listDetail);
            if (!listTaxWrapper.isEmpty()) {
                // The coupon discount is taken off the stored pre-VAT total; with pre-VAT 500,000
                // and a 50,000 coupon, 450,000 is printed.
                double TotalAmountBeforeVAT = invoice.getTotalAmountBeforeVAT() - (coupon == null ? 0.0 : coupon.getInvoiceDiscountAmount());
                // Pre-VAT rows are printed outside Vietnam, and in Vietnam only when item unit
                // prices already include tax.
                boolean applyPreVat = PermissionManager.getNationalType() != NationalLanguage2.VIETNAM
                        || PermissionManager.getInstance().isInventoryUnitPriceAfterTax();
                // The detailed path applies when there are several rate groups or some details
                // carry no rate; a single rate with every detail taxed goes to the short branch
                // further down.
                if (listTaxWrapper.size() != 1 || !listDetailNoTaxRate.isEmpty()) {
                    if (applyPreVat) {
                        label = PrintFormatUtils.getLocalizedText(context, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(),
                                R.string.print_common_pre_vat, "/");
                        printDriver.SetBold((byte) 1);
                        printLabelValueRow(label, MISACommon.formatAmountWithMinDigits(TotalAmountBeforeVAT), maxCharsSize1, 0);
                        // One indented "before VAT n%" row per group with details, summing the
                        // details' pre-tax amounts; for groups at 8% and 10% holding 100,000 and
                        // 50,000, two rows with those totals follow the overall pre-VAT line.
                        for (TaxWrapper taxWrapper : listTaxWrapper) {
                            if (taxWrapper != null && taxWrapper.getTax() != null) {
                                if (taxWrapper.getTax().getTaxRate() != null) {
                                    List<SAInvoiceDetail> listDetailWrap = taxWrapper.getSAInvoiceDetail();
                                    if (listDetailWrap != null && !listDetailWrap.isEmpty() && taxWrapper.getTax() != null) {
                                        double preVAtAmount = 0;
                                        for (SAInvoiceDetail detailWrap : listDetailWrap) {
                                            preVAtAmount += detailWrap.getPreTaxAmount();
                                        }
                                        label = String.format(PrintFormatUtils.getLocalizedText(context, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(),
                                                R.string.print_common_before_vat_percent,
                                                "/"), MISACommon.formatCoefficient(taxWrapper.getTax().getTaxRate()));
                                        printDriver.SetDefaultSetting();
                                        printLabelValueRow(label, MISACommon.formatAmountWithMinDigits(preVAtAmount), maxCharsSize1, 3);
                                    }
                                }
                            }
                        }
                        // Untaxed details share one indented "not apply tax rate" row built from
                        // the sum of their pre-tax amounts.
                        if (listDetailNoTaxRate != null && !listDetailNoTaxRate.isEmpty()) {
                            PreciseNumber preTaxAmount = PreciseNumber.of(0.0);
                            for (SAInvoiceDetail saInvoiceDetail : listDetailNoTaxRate) {
                                int indexPromotion = PaymentBusiness.findPromotionDetailIndex(saInvoiceDetail, listDetail);
                                SAInvoiceDetail saInvoiceDetailPromotion = indexPromotion == -1 ? null : listDetail.get(indexPromotion);
                                double promotionItemAmount = saInvoiceDetailPromotion == null ? 0.0 : saInvoiceDetailPromotion.getAmount();
                                double TotalItemAmount = invoice.getTotalItemAmount();
                                double discountAmount = PreciseNumber.divide(invoice.getPromotionAmount(), TotalItemAmount).times(PreciseNumber.subtract(saInvoiceDetail.getAmount(), promotionItemAmount).getValue()).getValue();
                                double subTotalAfterDiscount = PreciseNumber.subtract(saInvoiceDetail.getAmount(), promotionItemAmount).minus(discountAmount).getValue();
                                preTaxAmount.plus(saInvoiceDetail.getPreTaxAmount());
                            }
                            label = PrintFormatUtils.getLocalizedText(context, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.print_common_not_apply_tax_rate, "/");
                            printDriver.SetDefaultSetting();
                            printLabelValueRow(label, MISACommon.formatAmountWithMinDigits(preTaxAmount.getValue()), maxCharsSize1, 3);
                        }
                        hasPrintPreVat = true;
                    }
                    // With several groups the VAT total prints first, followed by an indented row
                    // per rate holding the sum of that group's detail tax amounts.
                    if (listTaxWrapper.size() > 1) {
                        String vatLabel = PrintFormatUtils.getLocalizedText(context, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.provisional_title_vat_amount, "/");
                        printLabelValueRow(vatLabel, MISACommon.formatAmountWithMinDigits(invoice.getVATAmount()), maxCharsSize1, 0);
                        for (TaxWrapper taxWrapper : listTaxWrapper) {
                            PreciseNumber taxRateAmount = PreciseNumber.of(0.0);
                            if (taxWrapper != null && taxWrapper.getTax() != null) {
                                if (taxWrapper.getTax().getTaxRate() != null) {
                                    List<SAInvoiceDetail> listDetailWrap = taxWrapper.getSAInvoiceDetail();
                                    if (listDetailWrap != null && !listDetailWrap.isEmpty() && taxWrapper.getTax() != null) {
                                        for (SAInvoiceDetail detailWrap : listDetailWrap) {
                                            taxRateAmount.plus(detailWrap.getTaxAmount());
                                        }
                                        double taxRateAmountVal = taxRateAmount.getValue();
                                        label = String.format(PrintFormatUtils.getLocalizedText(context, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.print_common_after_vat_percent,
                                                "/"), MISACommon.formatCoefficient(taxWrapper.getTax().getTaxRate()));
                                        printDriver.SetDefaultSetting();
                                        printLabelValueRow(label, MISACommon.formatAmountWithMinDigits(taxRateAmountVal), maxCharsSize1, 3);
                                    }
                                }
                            }
                        }
                        hasPrintSubTax = false;
                    } else if (listTaxWrapper.size() == 1) {
                        TaxWrapper taxWrapper = listTaxWrapper.get(0);
                        if (taxWrapper != null) {
                            Double taxRate = taxWrapper.getTax().getTaxRate();
                            if (taxRate != null) {
                                List<SAInvoiceDetail> listDetailWrap = taxWrapper.getSAInvoiceDetail();
                                PreciseNumber taxRateAmount = PreciseNumber.of(0.0);
                                if (listDetailWrap != null && !listDetailWrap.isEmpty()) {
                                    for (SAInvoiceDetail detailWrap : listDetailWrap) {
                                        taxRateAmount.plus(detailWrap.getTaxAmount());
                                    }
                                    double taxAmount = taxRateAmount.getValue();
                                    label = PrintFormatUtils.getLocalizedText(context, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.provisional_title_vat_amount,
                                            "/");
                                    if (taxRate > 0)
                                        label += " (" + MISACommon.formatCoefficient(taxRate) + "%)";
                                    printDriver.SetBold((byte) 1);
                                    printLabelValueRow(label, MISACommon.formatAmountWithMinDigits(taxAmount), maxCharsSize1, 0);
                                }
                            }
                        }
                        hasPrintSubTax = false;
                    }
                } else if (applyPreVat
                        && (invoice.getAmount() != TotalAmountBeforeVAT && invoice.getVATAmount() > 0
                        || invoice.getAmount() != TotalAmountBeforeVAT && negativeInvoice && invoice.getVATAmount() < 0)) {
                    label = PrintFormatUtils.getLocalizedText(context, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(),
                            R.string.print_common_pre_vat, "/");
                    printDriver.SetBold((byte) 1);
                    printLabelValueRow(label, MISACommon.formatAmountWithMinDigits(TotalAmountBeforeVAT), maxCharsSize1, 0);
                    hasPrintPreVat = true;
                }
            }
        }
        // General VAT block, reached when no per-rate VAT rows were printed above.
        // hasIgnoreTaxRate lets a zero VAT row through when tax is applied on request under the
        // tax-rate permission.
        if (hasPrintSubTax) {
            boolean hasIgnoreTaxRate = false;
            if (isTaxRateEnabled && invoice.isApplyTaxWhenRequire() && invoice.getVATAmount() == 0) {
                hasIgnoreTaxRate = true;
            }
            // The block prints when VAT is positive, when a zero VAT is allowed by
            // hasIgnoreTaxRate, or when a negative invoice has negative VAT.
            if (invoice.getVATAmount() > 0 || hasIgnoreTaxRate || (negativeInvoice && invoice.getVATAmount() < 0)) {
                double TotalAmountBeforeVAT = invoice.getTotalAmountBeforeVAT() - (coupon == null ? 0.0 : coupon.getInvoiceDiscountAmount());
                if (isTaxRateEnabled) {
                    // Under the tax-rate permission the rows print only if some rate is above zero
                    // or the many-rates option is off; the pre-VAT line is skipped when already
                    // printed or equal to the invoice amount.
                    if (hasTaxRateIsDifferentFromZero || !MISACommon.dbOptionValues.isHasApplyManyVATRate()) {
                        if (!hasPrintPreVat && TotalAmountBeforeVAT != invoice.getAmount()) {
                            label = PrintFormatUtils.getLocalizedText(context, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.print_common_pre_vat, "/");
                            printDriver.SetBold((byte) 1);
                            printLabelValueRow(label, MISACommon.formatAmountWithMinDigits(TotalAmountBeforeVAT), maxCharsSize1, 0);
                        }
                        label = PrintFormatUtils.getLocalizedText(context, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.print_common_vat_global, "/");
                        printDriver.SetBold((byte) 1);
                        // With many rates allowed, a single group's rate replaces the invoice's
                        // own rate in the label, so the percent shown follows that group.
                        if (MISACommon.dbOptionValues.isHasApplyManyVATRate()) {
                            Double vatRate = invoice.getVATRate();
                            if (listTaxWrapper != null && listTaxWrapper.size() == 1) {
                                TaxWrapper wrap = listTaxWrapper.get(0);
                                if (wrap != null) {
                                    Double taxRateWrap = wrap.getTax().getTaxRate();
                                    if (taxRateWrap != null) {
                                        vatRate = taxRateWrap;
                                    }
                                }
                            }
                            if (vatRate > 0) label += " (" + MISACommon.formatCoefficient(vatRate) + "%)";
                        }
                        printLabelValueRow(label, MISACommon.formatAmountWithMinDigits(invoice.getVATAmount()), maxCharsSize1, 0);
                    }
                } else {
                    if (TotalAmountBeforeVAT != invoice.getAmount()) {
                        label = PrintFormatUtils.getLocalizedText(context, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.print_common_before_vat, "/");
                        printDriver.SetBold((byte) 1);
                        printLabelValueRow(label, MISACommon.formatAmountWithMinDigits(TotalAmountBeforeVAT), maxCharsSize1, 0);
                    }
                    label = PrintFormatUtils.getLocalizedText(context, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.print_common_vat, "/");
                    printDriver.SetDefaultSetting();
                    if (invoice.getVATRate() > 0)
                        label += " (" + MISACommon.formatCoefficient(Double.valueOf(invoice.getVATRate())) + "%)";
                    printLabelValueRow(label, MISACommon.formatAmountWithMinDigits(invoice.getVATAmount()), maxCharsSize1, 0);
                }
            }
        }
    }

    /**
     * Writes the centred shop block: name, optional seller tax code, address, optional
     * registration number and tax code, then a blank line. In Thai VAT mode name and address come
     * from the company fields with fallbacks to the headquarters and VAT info options; otherwise
     * from the restaurant fields. Each part is skipped when empty and applies its own bold
     * setting.
     */
    private void printCompanyHeader(SAInvoice invoice) {
        String resName;
        boolean styleOfResName;
        if (isThaiMarket()) {
            if (!TextUtils.isEmpty(printInfo.getCompanyName()))
                resName = printInfo.getCompanyName();
            else
                resName = MISACommon.dbOptionValues.getPrintHeadquarters();
            styleOfResName = printInfo.isBoldCompanyName();
        } else {
            resName = printInfo.getResName();
            styleOfResName = printInfo.isResNameStyle();
        }
        if (!TextUtils.isEmpty(resName)) {
            printDriver.SetDefaultSetting();
            if (styleOfResName)
                printDriver.SetBold((byte) 1);
            printDriver.SetAlignMode((byte) 1);
            // The name is enlarged and wrapped at the width that matches its enlargement code,
            // size 3 on K80 and size 2 on K58, so line breaks fit the larger characters.
            if (printerModel == Printer.K80) {
                printDriver.SetFontEnlarge((byte) 32);
                printWrappedText(resName, maxCharsSize3);
            } else {
                printDriver.SetFontEnlarge((byte) 16);
                printWrappedText(resName, maxCharsSize2);
            }
        }
        // Only in Vietnam VAT mode is the seller tax code from the wrapper's VAT invoice printed
        // under the name.
        if (isVietnamMarket() && printInfoWrapper.getVATInvoice() != null && printInfoWrapper.getVATInvoice().getSellerTaxCode() != null) {
            String taxCodeVatOrder = printInfoWrapper.getVATInvoice().getSellerTaxCode();
            if (!TextUtils.isEmpty(taxCodeVatOrder)) {
                printDriver.SetDefaultSetting();
                printDriver.SetAlignMode((byte) 1);
                printWrappedText(
                        String.format(PrintFormatUtils.getLocalizedText(context, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.label_vat_invoice_customer_tax, "/"), taxCodeVatOrder)
                        , maxCharsSize1);
            }
        }
        String resAddress;
        boolean styleOfResAddress;
        if (isThaiMarket()) {
            if (!TextUtils.isEmpty(printInfo.getCompanyInfo()))
                resAddress = printInfo.getCompanyInfo();
            else
                resAddress = MISACommon.dbOptionValues.getPrintRestaurantInfoVAT();
            styleOfResAddress = printInfo.isBoldCompanyInfo();
        } else {
            resAddress = printInfo.getResAddress();
            styleOfResAddress = printInfo.isResAddressStyle();
        }
        if (!TextUtils.isEmpty(resAddress)) {
            printDriver.SetDefaultSetting();
            if (styleOfResAddress)
                printDriver.SetBold((byte) 1);
            printDriver.SetAlignMode((byte) 1);
            printWrappedText(resAddress, maxCharsSize1);
        }
        // The VAT REG TIN line needs Thai VAT mode, the Philippine market and a non-empty code on
        // the invoice, which fillInvoiceRegistration may have set.
        if (isThaiMarket() && PermissionManager.getInstance().isPhilippinesMarket()) {
            if (!MISACommon.isNullOrEmpty(invoice.getVATREGTINCode())) {
                String registrationNumberTFront = PrintFormatUtils.getLocalizedText(context, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.vat_reg_tin_title, "/");
                String registrationNumberTBack = invoice.getVATREGTINCode();
                registrationNumberTFront += registrationNumberTBack;
                printDriver.SetDefaultSetting();
                printDriver.SetAlignMode((byte) 1);
                printWrappedText(registrationNumberTFront, maxCharsSize1);
            }
        }
        String tax;
        // The print setting's tax code wins over the option value; the line itself appears only in
        // Thai VAT mode.
        if (!TextUtils.isEmpty(printInfo.getCompanyTaxCode())) {
            tax = printInfo.getCompanyTaxCode();
        } else {
            tax = MISACommon.dbOptionValues.getPrintTaxCode();
        }
        if (isThaiMarket() && !TextUtils.isEmpty(tax)) {
            boolean styleOfTaxCodeRest = printInfo.isBoldCompanyTaxCode();
            String taxCodeRestTitle = PrintFormatUtils.getLocalizedText(context, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.print_common_vat_invoice_restaurant_tax_code, "/");
            String taxCodeRest = taxCodeRestTitle + tax;
            printDriver.SetDefaultSetting();
            if (styleOfTaxCodeRest)
                printDriver.SetBold((byte) 1);
            printDriver.SetAlignMode((byte) 1);
            printWrappedText(taxCodeRest, maxCharsSize1);
        }
        printDriver.CR();
        printDriver.LF();
    }

    /**
     * Writes the amounts between the item table and the payment block: gross amount, Philippine
     * discounts, promotions, subtotal after promotion, tax, service and delivery. The position of
     * the tax block depends on whether tax is calculated on service and whether shipping carries
     * VAT. On a negative invoice each positive figure is flipped before printing.
     */
    private void printAmountSummary(SAInvoice invoice, List<SAInvoiceDetail> listDetail) {
        if (invoice == null) return;
        String label = PrintFormatUtils.getLocalizedText(context, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(),
                R.string.print_common_amount, "/");
        // When unit prices include VAT the gross label says so, with a shorter text on paper other
        // than K80.
        if (invoice.isInventoryItemUnitPriceIncludedVAT()) {
            label = PrintFormatUtils.getLocalizedText(context, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(),
                    R.string.print_common_amount_after_tax_K80,
                    "/");
            String labelK58 = PrintFormatUtils.getLocalizedText(context, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(),
                    R.string.print_common_amount_after_tax_K58,
                    "/");
            if (printerModel != Printer.K80)
                label = labelK58;
        }
        printDriver.SetBold((byte) 1);
        printDriver.SetFontEnlarge((byte) 0);
        double amountBeforePromotion = invoice.getAmountAfterTax();
        // amountAfterTax was set by calculateTotals to the sum of the detail amounts; a positive
        // value is negated for a negative invoice and a negative one is kept.
        if (amountBeforePromotion > 0 && negativeInvoice)
            amountBeforePromotion = amountBeforePromotion * -1;
        printLabelValueRow(label, MISACommon.formatAmountWithMinDigits(amountBeforePromotion), maxCharsSize1, 0);
        double totalDiscreetAmount = 0;
        // Philippine student and PWD discounts plus the PWD tax are added and rounded into one
        // discount row; the same total feeds the subtotal after promotion.
        if (PermissionManager.getInstance().isPhilippinesMarket()) {
            totalDiscreetAmount = invoice.getDiscountOfStudent();
            totalDiscreetAmount = PreciseNumber.add(totalDiscreetAmount, invoice.getDiscountOfPWD())
                    .plus(invoice.getTaxAmountOfPWD())
                    .getValue();
            totalDiscreetAmount = MISACommon.roundAmount(totalDiscreetAmount);
            if (totalDiscreetAmount > 0 || (negativeInvoice && totalDiscreetAmount < 0)) {
                label = PrintFormatUtils.getLocalizedText(context, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.discount_payment_title,
                        "/");
                printLabelValueRow(label, MISACommon.formatAmountWithMinDigits(totalDiscreetAmount), maxCharsSize1, 0);
            }
        }
        double couponPromotionAmount;
        // Each promotion part is made negative for a negative invoice; the item part is taken only
        // when positive, or negative on a negative invoice, and stays 0 otherwise.
        double promotionAmount = invoice.getPromotionAmount();
        if (promotionAmount > 0 && negativeInvoice) {
            promotionAmount = promotionAmount * -1;
        }
        couponPromotionAmount = coupon == null ? 0.0 : coupon.getInvoiceDiscountAmount();
        if (couponPromotionAmount > 0 && negativeInvoice) {
            couponPromotionAmount = couponPromotionAmount * -1;
        }
        double promotionItemAmount = 0;
        if (invoice.getPromotionItemsAmount() > 0 || (negativeInvoice && invoice.getPromotionItemsAmount() < 0)) {
            promotionItemAmount = invoice.getPromotionItemsAmount();
            if (negativeInvoice && promotionItemAmount > 0) {
                promotionItemAmount = promotionItemAmount * -1;
            }
        }
        // Item promotions, invoice promotion and coupon are summed into one row; the breakdown
        // only follows when the total is strictly larger than each part. Example: items 10,000 and
        // coupon 5,000 give 15,000, which beats both, so both rows print; a lone 5,000 coupon
        // equals the total and gets no breakdown. With all parts zero or negative the total is
        // never larger, so a negative invoice shows only the total.
        double totalPromotionAmount = promotionItemAmount + promotionAmount + couponPromotionAmount;
        if (totalPromotionAmount > 0 || (negativeInvoice && totalPromotionAmount < 0)) {
            label = PrintFormatUtils.getLocalizedText(context, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.print_common_promotion_amount, "/");
            printDriver.SetDefaultSetting();
            printLabelValueRow(label, MISACommon.formatAmountWithMinDigits(totalPromotionAmount), maxCharsSize1, 0);
        }
        if (totalPromotionAmount > promotionItemAmount && totalPromotionAmount > promotionAmount && totalPromotionAmount > couponPromotionAmount) {
            if (promotionItemAmount > 0 || (negativeInvoice && promotionItemAmount < 0)) {
                label = PrintFormatUtils.getLocalizedText(context, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.print_common_promotion_items_amount, "/");
                printDriver.SetDefaultSetting();
                printLabelValueRow(label, MISACommon.formatAmountWithMinDigits(promotionItemAmount), maxCharsSize1, 0);
            }

            if (promotionAmount > 0 || (negativeInvoice && promotionAmount < 0)) {
                label = PrintFormatUtils.getLocalizedText(context, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.print_common_promotion_rate, "/");
                printDriver.SetDefaultSetting();
                if (invoice.getPromotionRate() > 0)
                    label += String.format(" (%s%%)", MISACommon.formatQuantity(Double.valueOf(invoice.getPromotionRate())));
                printLabelValueRow(label, MISACommon.formatAmountWithMinDigits(promotionAmount), maxCharsSize1, 0);
            }
            if (couponPromotionAmount > 0 || (negativeInvoice && couponPromotionAmount < 0)) {
                label = PrintFormatUtils.getLocalizedText(context, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.print_common_coupon_k80, "/");
                String labelK58 = PrintFormatUtils.getLocalizedText(context, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.print_common_coupon_k58, "/");
                if (printerModel == Printer.K58)
                    label = labelK58;
                printDriver.SetDefaultSetting();
                // coupon is non-null here because couponPromotionAmount is 0 whenever coupon is
                // null, and this branch needs it non-zero.
                if (coupon.getDiscountPercent() > 0)
                    label += String.format(" (%s%%)", MISACommon.formatQuantity(Double.valueOf(coupon.getDiscountPercent())));
                printLabelValueRow(label, MISACommon.formatAmountWithMinDigits(couponPromotionAmount), maxCharsSize1, 0);
            }
        }
        // Subtotal after promotion, shown only for VAT-inclusive prices that have a promotion:
        // |amount| − |promotion| − |discount|, re-signed for negative invoices. Example: 300,000 −
        // 30,000 − 0 = 270,000.
        if (invoice.isInventoryItemUnitPriceIncludedVAT() &&
                (totalPromotionAmount > 0 || (negativeInvoice && totalPromotionAmount < 0))) {
            label = PrintFormatUtils.getLocalizedText(context, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.print_common_subtotal_after_promotion_k80,
                    "/");
            String labelK58 = PrintFormatUtils.getLocalizedText(context, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.print_common_subtotal_after_promotion_k58,
                    "/");
            if (printerModel != Printer.K80) {
                label = labelK58;
            }
            printDriver.SetDefaultSetting();
            double promotionAmountPrint = totalPromotionAmount;
            if (negativeInvoice)
                promotionAmountPrint = Math.abs(promotionAmountPrint);
            double amountBefore = invoice.getAmountAfterTax();
            if (negativeInvoice)
                amountBefore = Math.abs(amountBefore);
            double totalAmountDis = totalDiscreetAmount;
            if (negativeInvoice)
                totalAmountDis = Math.abs(totalAmountDis);
            double subTotalAfterDiscount = PreciseNumber.subtract(amountBefore, promotionAmountPrint).minus(totalAmountDis).getValue();
            if (subTotalAfterDiscount > 0 && negativeInvoice)
                subTotalAfterDiscount = subTotalAfterDiscount * -1;
            printLabelValueRow(label, MISACommon.formatAmountWithMinDigits(subTotalAfterDiscount), maxCharsSize1, 0);
        }
        // When tax is not calculated on service, the tax block comes before the service row; when
        // it is, the block follows service, and delivery too when shipping carries VAT. Outside
        // Vietnam with VAT-inclusive prices the three-column tax table is printed; otherwise the
        // VAT breakdown.
        boolean applyTaxForService = PermissionManager.getInstance().isCalcTaxForService();
        if (!applyTaxForService) {
            if (!(PermissionManager.getNationalType() == NationalLanguage2.VIETNAM)
                    && invoice.isInventoryItemUnitPriceIncludedVAT()) {
                printThaiMarketTaxTable(invoice, listDetail);
            } else {
                printVatBreakdown(label, invoice, listDetail);
            }
        }
        double serviceAmount = invoice.getServiceAmount();
        if (serviceAmount > 0 && negativeInvoice) {
            serviceAmount = serviceAmount * -1;
        }
        if (serviceAmount > 0 || (negativeInvoice && serviceAmount < 0)) {
            label = PrintFormatUtils.getLocalizedText(context, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.print_common_service_amount, "/");
            // The service rate is appended as the raw number, without the coefficient formatting
            // the VAT rates get.
            label = label + (invoice.getServiceRate() > 0 ? (" (" + invoice.getServiceRate() + "%)") : "");
            printDriver.SetDefaultSetting();
            printLabelValueRow(label, MISACommon.formatAmountWithMinDigits(serviceAmount), maxCharsSize1, 0);
        }
        // With VAT on shipping, delivery is printed before the tax block; otherwise after it at
        // the end of this method.
        boolean applyTaxForShip = MainActivity.isVatForShip();
        if (applyTaxForShip) {
            double deliverAmount = invoice.getDeliveryAmount();
            if (deliverAmount > 0 && negativeInvoice) {
                deliverAmount = deliverAmount * -1;
            }
            if (invoice.getDeliveryAmount() > 0 || (negativeInvoice && deliverAmount < 0)) {
                label = PrintFormatUtils.getLocalizedText(context, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.print_common_delivery_amount, "/");
                printDriver.SetDefaultSetting();
                printLabelValueRow(label, MISACommon.formatAmountWithMinDigits(deliverAmount), maxCharsSize1, 0);
            }
        }
        if (applyTaxForService) {
            if (!(PermissionManager.getNationalType() == NationalLanguage2.VIETNAM)
                    && invoice.isInventoryItemUnitPriceIncludedVAT()) {
                printThaiMarketTaxTable(invoice, listDetail);
            } else {
                printVatBreakdown(label, invoice, listDetail);
            }
        }
        if (!applyTaxForShip) {
            double deliverAmount = invoice.getDeliveryAmount();
            if (deliverAmount > 0 && negativeInvoice) {
                deliverAmount = -1 * deliverAmount;
            }
            if (invoice.getDeliveryAmount() > 0 || (negativeInvoice && deliverAmount < 0)) {
                String deliveryLabel = PrintFormatUtils.getLocalizedText(context, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.print_common_delivery_amount, "/");
                printDriver.SetDefaultSetting();
                printLabelValueRow(deliveryLabel, MISACommon.formatAmountWithMinDigits(deliverAmount), maxCharsSize1, 0);
            }
        }
    }

    /**
     * Copies the cached registration data (MIN, VAT REG TIN, serial, register number, device
     * supplier, auto number) onto the invoice so the header and footer can print them; nothing
     * changes when the cache is empty, and failures are only logged.
     */
    private void fillInvoiceRegistration(SAInvoice invoice) {
        try {
            InvoiceAutoID invoiceAutoID = MISACommon.getCachedInvoiceAutoId();
            if (invoiceAutoID != null) {
                invoice.setMINCode(invoiceAutoID.getMINCode());
                invoice.setVATREGTINCode(invoiceAutoID.getVATREGTINCode());
                invoice.setSerialNumber(invoiceAutoID.getSerialNumber());
                invoice.setRegisterNumber(invoiceAutoID.getRegisterNumber());
                invoice.setDeviceSupplier(invoiceAutoID.getDeviceSupplier());
                invoice.setAutoNumber(invoiceAutoID.getAutoNumber());
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }

    }

    /**
     * Philippine-only line with the device supplier text and a blank line; errors are logged and
     * do not stop the rest of the bill.
     */
    private void printDeviceSupplier(SAInvoice invoice) {
        try {
            if (PermissionManager.getInstance().isPhilippinesMarket()) {
                if (!MISACommon.isNullOrEmpty(invoice.getDeviceSupplier())) {
                    printDriver.SetDefaultSetting();
                    printDriver.BT_Write(invoice.getDeviceSupplier());
                    printDriver.CR();
                    printDriver.CR();
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Centred Philippine-only footer text taken from a string resource, followed by a blank line.
     */
    private void printPhilippinesFooter() {
        try {
            if (PermissionManager.getInstance().isPhilippinesMarket()) {
                printDriver.SetDefaultSetting();
                printDriver.SetAlignMode((byte) 1);
                String content = context.getString(R.string.invoice_footer_philippines);
                printDriver.BT_Write(content);
                printDriver.CR();
                printDriver.CR();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Philippine-only blank form: each label is followed by dashes up to maxCharsSize1, so a
     * 5-character label on a 48-wide line gets 43 dashes, with an empty line between fields.
     */
    private void printRequestDraftFields() {
        try {
            if (PermissionManager.getInstance().isPhilippinesMarket()) {
                printDriver.SetDefaultSetting();
                printDriver.CR();
                String content = PrintFormatUtils.getLocalizedText(context, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.send_request_draft_bill_full_name, "/");
                String lineCount = PrinterUtil.getLine('-', maxCharsSize1 - content.length());
                printDriver.BT_Write(content + lineCount);
                printDriver.CR();
                printDriver.CR();
                content = PrintFormatUtils.getLocalizedText(context, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.print_SC_PWD_ID, "/");
                lineCount = PrinterUtil.getLine('-', maxCharsSize1 - content.length());
                printDriver.BT_Write(content + lineCount);
                printDriver.CR();
                printDriver.CR();
                content = PrintFormatUtils.getLocalizedText(context, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.collect_debt_title_address_debt, "/");
                lineCount = PrinterUtil.getLine('-', maxCharsSize1 - content.length());
                printDriver.BT_Write(content + lineCount);
                printDriver.CR();
                printDriver.CR();
                content = PrintFormatUtils.getLocalizedText(context, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.print_TIN, "/");
                lineCount = PrinterUtil.getLine('-', maxCharsSize1 - content.length());
                printDriver.BT_Write(content + lineCount);
                printDriver.CR();
                printDriver.CR();
                content = PrintFormatUtils.getLocalizedText(context, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.print_business_style, "/");
                lineCount = PrinterUtil.getLine('-', maxCharsSize1 - content.length());
                printDriver.BT_Write(content + lineCount);
                printDriver.CR();
                printDriver.CR();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Centred closing text followed by three line feeds; printInvoiceBody skips it when the cached
     * hide-footer flag is set.
     */
    private void printPoweredBy() {
        try {
            printDriver.SetDefaultSetting();
            printDriver.SetAlignMode((byte) 1);
            String content = context.getString(R.string.powered_by_cukcuk);
            printDriver.BT_Write(content);
            printDriver.CR();
            printDriver.CR();
            printDriver.CR();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Prints the promotion legend, then the order or pay footer and the no-VAT notice. A coupon
     * counts only with a positive discount and a code. ORDER_OTHER entries use the
     * invoice-promotion template with just the name; the others print their number and name,
     * matching the "promotion N" labels in the item list.
     */
    private void printPromotionFooter(SAInvoice invoice, List<FooterPromotionReceipt> listFooterPromotionReceipt) {
        boolean hasCoupon = coupon != null && coupon.getInvoiceDiscountAmount() > 0 && !TextUtils.isEmpty(coupon.getCouponCode());
        if ((listFooterPromotionReceipt != null && listFooterPromotionReceipt.size() > 0) || hasCoupon) {
            printDriver.CR();
            String title = PrintFormatUtils.getLocalizedText(context, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.print_common_promotion_receipt, "/");
            printDriver.SetDefaultSetting();
            printDriver.SetBold((byte) 1);
            printDriver.BT_Write(title);
            printDriver.CR();
            for (FooterPromotionReceipt receipt : listFooterPromotionReceipt) {
                String text;
                if (receipt.getEFooterPromotionReceiptType() == PromotionReceiptType.ORDER_OTHER) {
                    text = String.format(PrintFormatUtils.getLocalizedText(context, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.print_common_promotion_invoice, "/"), receipt.getPromotionName());
                } else {
                    text = String.format(PrintFormatUtils.getLocalizedText(context, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.print_common_promotion_item, "/"), String.valueOf(receipt.getNumPromotion()), receipt.getPromotionName());
                }
                printDriver.SetDefaultSetting();
                // Two spaces are written first and the text wrapped at width − 2 with indent 2, so
                // every wrapped line of the entry starts two columns in.
                String tabSpace = PrinterUtil.getLine(' ', 2);
                printDriver.BT_Write(tabSpace);
                printIndentedText(text, maxCharsSize1 - 2, 2);
            }
            if (hasCoupon) {
                String couponContent = String.format(PrintFormatUtils.getLocalizedText(context, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.print_common_coupon_footer, "/"),
                        coupon.getCouponCode().toUpperCase()
                );
                printDriver.SetDefaultSetting();
                String tabSpace = PrinterUtil.getLine(' ', 2);
                printDriver.BT_Write(tabSpace);
                printIndentedText(couponContent, maxCharsSize1 - 2, 2);
            }
        }
        printDriver.CR();
        printDriver.LF();
        printDriver.SetDefaultSetting();
        // Outside pay footer mode the order footer prints, followed by a CR; in pay footer mode
        // the pay footer prints only when the setting has one and it is non-empty.
        if (!usePayFooter) {
            if (!TextUtils.isEmpty(printInfo.getOrderFooter())) {
                if (printInfo.isOrderFooterStyle()) printDriver.SetBold((byte) 1);
                printDriver.SetAlignMode((byte) 1);
                printWrappedText(printInfo.getOrderFooter(), maxCharsSize1);
            }
            printDriver.CR();
        } else if (printInfo.hasPayFooter() && !TextUtils.isEmpty(printInfo.getPayFooter())) {
            if (printInfo.isPayFooterStyle()) printDriver.SetBold((byte) 1);
            printDriver.SetAlignMode((byte) 1);
            printWrappedText(printInfo.getPayFooter(), maxCharsSize1);
        }
        // The no-VAT message needs a VAT-required order type, the print setting's no-tax flag and
        // a VAT amount of zero or less.
        if (PaymentBusiness.isVATRequiredApplicable(invoice.getOrderType())) {
            if (printInfo.hasNoTax() && invoice.getVATAmount() <= 0) {
                printDriver.SetBold((byte) 1);
                printDriver.SetAlignMode((byte) 1);
                printWrappedText(PrintFormatUtils.getLocalizedText(context, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.print_common_no_vat_message, "/")
                        , maxCharsSize1);
            }
        }
    }

    /**
     * Prints the delivery-ordering QR code and its caption only when the delivery feature is
     * enabled and the print setting asks for it; a null bitmap prints nothing, and any failure is
     * logged.
     */
    private void printDeliveryQrCode() {
        try {
            if (PermissionManager.getInstance().isDelivery5FoodEnabled()) {
                if (printInfo.isPrintQROrderDelivery5Food()) {
                    Bitmap bitmap = MISACommon.createFiveFoodQrCode();
                    if (bitmap != null) {
                        printDriver.SetAlignMode((byte) 1);
                        printDriver.BT_WriteLogo(bitmap);
                        printDriver.LF();
                        printDriver.SetDefaultSetting();
                        printDriver.SetAlignMode((byte) 1);
                        printWrappedText(PrintFormatUtils.getLocalizedText(context, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.booking_delivery_label_booking_delivery_title, "/"),
                                maxCharsSize1
                        );
                        printDriver.CR();
                    }
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Same pattern for the online-ordering QR code, gated by its own permission and print setting.
     */
    private void printOnlineOrderQrCode() {
        try {
            if (PermissionManager.getInstance().isOrderOnlineUsed()) {
                if (printInfo.isPrintQROrderOnline()) {
                    Bitmap bitmap = MISACommon.createOrderOnlineQrCode();
                    if (bitmap != null) {
                        printDriver.SetAlignMode((byte) 1);
                        printDriver.BT_WriteLogo(bitmap);
                        printDriver.LF();
                        printDriver.SetDefaultSetting();
                        printDriver.SetAlignMode((byte) 1);
                        printWrappedText(PrintFormatUtils.getLocalizedText(context, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.delivery_order_online_from_web_title, "/"),
                                maxCharsSize1
                        );
                        printDriver.CR();
                    }
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Vietnam-only transfer QR built from the configured beneficiary account, the invoice RefNo
     * and an amount. For a check-bill print the amount is the invoice's remaining amount;
     * otherwise it is the first card payment with no card ID that is not an online-order payment.
     * No QR prints when that amount is 0 or less or the bitmap cannot be created.
     */
    private void printBankTransferQr(SAInvoice invoice) {
        try {
            if (PermissionManager.getNationalType() == NationalLanguage2.VIETNAM
                    && printInfo.isShowQRBankAccount() && printInfo.getBeneficialAccount() != null) {
                double amountPayment;
                if (printInfoWrapper.isCheckBill()) {
                    amountPayment = invoice.getRemainAmount();
                } else {
                    amountPayment = 0;
                    List<SAInvoicePayment> listPayment = printInfoWrapper.getListPayment();
                    if (listPayment != null && !listPayment.isEmpty()) {
                        for (SAInvoicePayment payment : listPayment) {
                            if (payment.getEPaymentType() == InvoicePaymentType.CARD
                                    && payment.getCardID() == null
                                    && !payment.isPaymentOrderOnline()) {
                                amountPayment = payment.getAmount();
                                break;
                            }
                        }
                    }
                }
                if (amountPayment > 0) {
                    BankBeneficialAccount beneficialAccount = printInfo.getBeneficialAccount();
                    // The account object builds the QR payload from the reference number and
                    // amount; the code is rendered at size 300.
                    String qrString = beneficialAccount.getQRString(invoice.getRefNo(), amountPayment);
                    Bitmap bitmap = MISACommon.createQrCode(qrString, 300);
                    if (bitmap != null) {
                        printDriver.SetDefaultSetting();
                        printDriver.SetAlignMode((byte) 1);
                        printWrappedText(
                                PrintFormatUtils.getLocalizedText(context, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(),
                                        R.string.print_invoice_qr_transfer_payment_title, "/"),
                                maxCharsSize1
                        );
                        printDriver.CR();
                        printDriver.BT_WriteLogo(bitmap);
                        // Name, account number, holder and additional info follow the QR, each
                        // trimmed and skipped when blank.
                        String name = beneficialAccount.getName();
                        if (name != null && !name.trim().isEmpty()) {
                            printWrappedText(name.trim(), maxCharsSize1);
                            printDriver.CR();
                        }
                        String accountNumber = beneficialAccount.getAccountNumber();
                        if (accountNumber != null && !accountNumber.trim().isEmpty()) {
                            printWrappedText(accountNumber.trim(), maxCharsSize1);
                            printDriver.CR();
                        }
                        String holderName = beneficialAccount.getHolderName();
                        if (holderName != null && !holderName.trim().isEmpty()) {
                            printWrappedText(holderName.trim(), maxCharsSize1);
                            printDriver.CR();
                        }
                        String additionalInfo = beneficialAccount.getAdditionalInfo();
                        if (additionalInfo != null && !additionalInfo.trim().isEmpty()) {
                            printWrappedText(additionalInfo.trim(), maxCharsSize1);
                            printDriver.CR();
                        }
                    }
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Philippine-only rows for VATable sales, VAT amount excluding PWD and VAT-exempt sales, taken
     * straight from the invoice fields.
     */
    private void printVatTotals(SAInvoice invoice) {
        try {
            if (PermissionManager.getInstance().isPhilippinesMarket()) {
                printDriver.SetDefaultSetting();
                printLabelValueRow(PrintFormatUtils.getLocalizedText(context, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(),
                                R.string.print_VATable_sale, "/"),
                        MISACommon.formatAmountWithMinDigits(invoice.getTotalAmountForTax()), maxCharsSize1, 0
                );
                printLabelValueRow(PrintFormatUtils.getLocalizedText(context, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(),
                        R.string.print_VATAmount, "/"),
                        MISACommon.formatAmountWithMinDigits(invoice.getTotalTaxNotPWD()), maxCharsSize1, 0
                );
                printLabelValueRow(PrintFormatUtils.getLocalizedText(context, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(),
                                R.string.print_VAT_exempt_sale, "/"),
                        MISACommon.formatAmountWithMinDigits(invoice.getTotalAmountExemptTax()), maxCharsSize1, 0
                );
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Writes the total and how it was settled: currency conversion, online-paid, deposit, voucher,
     * membership points, card, cash with currency rows, debit, change, express cash, other
     * promotion, rounding, the prepayment block and the point balance. It reads totalAmount from
     * calculateTotals and the payments from the wrapper, falling back to the database. An
     * exception is logged and the remaining rows are skipped.
     */
    private void printPaymentSummary(SAInvoice invoice, SAInvoiceDetail expressCash, List<FooterPromotionReceipt> promotionReceipts) {
        try {
            boolean isCurrencySetting = MISACommon.dbOptionValues.getCurrencyConverter() != null && MISACommon.dbOptionValues.getCurrencyConverter().size() > 0;
            double printBeforeRoundAmount = totalAmount;
            // With automatic rounding the total row shows the amount before rounding and the
            // rounding row later shows the difference: total 100,000 with rounding 300 prints
            // 99,700 here.
            if (MISACommon.isAutoRoundingRemainAmount() && invoice.getRoundingAmount() != 0) {
                printBeforeRoundAmount = PreciseNumber.subtract(totalAmount, invoice.getRoundingAmount()).getValue();
            }
            if (printBeforeRoundAmount > 0 && negativeInvoice) {
                printBeforeRoundAmount = printBeforeRoundAmount * -1;
            }
            String totalTitle = PrintFormatUtils.getLocalizedText(context, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(),
                    R.string.print_common_total_amount, "/");
            if (isCurrencySetting) {
                // With currencies configured the main currency code is added to the title;
                // otherwise the total row is underlined.
                totalTitle = String.format("%s (%s)", totalTitle, MISACommon.dbOptionValues.getMainCurrency());
            } else {
                printDriver.SetUnderline((byte) 2);
            }
            printDriver.SetBold((byte) 1);
            printLabelValueRow(totalTitle, MISACommon.formatAmountWithMinDigits(printBeforeRoundAmount), maxCharsSize1, 0);
            double cashAmount = 0;
            double voucherAmount = 0;
            double debitAmount = 0;
            double voucherPcAmount = 0;
            double membershipAmount = 0;
            double orderOnlineAmount = 0;

            // Payments in the wrapper take precedence; a null or empty list falls back to the
            // stored payments for this RefID.
            List<SAInvoicePayment> listPayment = printInfoWrapper.getListPayment();
            if (listPayment == null || listPayment.isEmpty())
                listPayment = SQLiteSAInvoiceBL.getInstance().getSAInvoicePaymentByRefID(invoice.getRefID());
            List<SAInvoicePayment> listCardPayMent = new ArrayList<>();
            List<SAInvoicePayment> listCashPayMent = new ArrayList<>();
            if (listPayment != null && listPayment.size() > 0) {
                for (SAInvoicePayment paymentSummary : listPayment) {
                    // Each payment is copied into a new object, so the amount changes made to the
                    // first cash payment later apply to the copy, not to the wrapper's objects.
                    SAInvoicePayment newPayment = new SAInvoicePayment();
                    EntityMapper.copyProperties(newPayment, paymentSummary);
                    if (newPayment.getPaymentType() == InvoicePaymentType.CASH.getValue()) {
                        cashAmount += newPayment.getAmount();
                        listCashPayMent.add(newPayment);
                    } else if (newPayment.getPaymentType() == InvoicePaymentType.CARD.getValue()) {
                        voucherPcAmount += newPayment.getAmount();
                        listCardPayMent.add(newPayment);
                    } else if (newPayment.getPaymentType() == InvoicePaymentType.DEBIT.getValue()) {
                        debitAmount += newPayment.getAmount();
                    } else if (newPayment.getPaymentType() == InvoicePaymentType.VOUCHER.getValue()) {
                        voucherAmount += newPayment.getAmount();
                    } else if (newPayment.getPaymentType() == InvoicePaymentType.MEMBERSHIP.getValue()) {
                        membershipAmount += newPayment.getAmount();
                    }
                    // An online-order payment is taken out of the card sum and list and shown on
                    // its own paid row; when several exist only the last one's amount is kept.
                    if (newPayment.isPaymentOrderOnline() && isOnlineOrder) {
                        orderOnlineAmount = newPayment.getAmount();
                        voucherPcAmount -= orderOnlineAmount;
                        listCardPayMent.remove(newPayment);
                    }
                }
            }
            // Outside prepayment the amount to convert is max(total − voucher, 0) − deposit −
            // membership. Example: 500,000 − 100,000 − 50,000 − 0 = 350,000; because it differs
            // from the total a remain row prints, and at a rate of 25,000 the converted row shows
            // 14.
            if (isCurrencySetting && !isPrePayment) {
                double amountPaymentCurrency = Math.max(PreciseNumber.subtract(totalAmount, voucherAmount).getValue(), 0);
                amountPaymentCurrency = PreciseNumber.subtract(amountPaymentCurrency, invoice.getDepositAmount()).getValue();
                double remainAmount = PreciseNumber.subtract(amountPaymentCurrency, membershipAmount).getValue();
                if (remainAmount > 0) {
                    int titleId;
                    // When voucher, deposit and membership are all zero the remain row is omitted,
                    // since it would repeat the total.
                    if (remainAmount != totalAmount) {
                        titleId = R.string.print_common_remain_amount;
                        String remainString = PrintFormatUtils.getLocalizedText(context, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(),
                                titleId, "/");
                        printDriver.SetBold((byte) 1);
                        printLabelValueRow(remainString, MISACommon.formatAmountWithMinDigits(remainAmount), maxCharsSize1, 0);
                    } else {
                        titleId = R.string.print_common_total_amount;
                    }
                    List<CurrencyConverterModel> listCurrencyConverter = MISACommon.dbOptionValues.getCurrencyConverter();
                    if (!listCurrencyConverter.isEmpty()) {
                        printLabelValueRow(PrintFormatUtils.getLocalizedText(context, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(),
                                R.string.phone_invoice_footer_convert_amount, "/"), "", maxCharsSize1, 0);
                    }
                    for (CurrencyConverterModel currency : listCurrencyConverter) {
                        String mainCurrency = PrintFormatUtils.getLocalizedText(context, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(),
                                titleId, "/");
                        // Each conversion row is labelled "foreign/main currency" and indented 12;
                        // currencies flagged by isKhrOrLakNotMain are shown without decimals.
                        mainCurrency = String.format("%s/%s", currency.getCurrencyID(), MISACommon.dbOptionValues.getMainCurrency());
                        printDriver.SetBold((byte) 1);
                        double currencyConverterValue = PreciseNumber.divide(remainAmount, currency.getExchangeRate()).getValue();
                        if (currencyConverterValue > 0 && negativeInvoice)
                            currencyConverterValue = currencyConverterValue * -1;
                        String amountMainCurrency = currency.isKhrOrLakNotMain() ? MISACommon.formatAmountWithoutDecimals(Double.valueOf(currencyConverterValue)) : MISACommon.formatAmountWithMinDigits(Double.valueOf(currencyConverterValue));
                        printLabelValueRow(mainCurrency, amountMainCurrency, maxCharsSize1, 12);
                    }

                }
            }
            // Online-paid row, underlined, printed only for online orders with a positive paid
            // amount.
            if (orderOnlineAmount > 0 && isOnlineOrder) {
                printDriver.SetDefaultSetting();
                String label;
                printDriver.SetUnderline((byte) 2);
                label = PrintFormatUtils.getLocalizedText(context, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(),
                        R.string.delivery_booking_state_paid, "/");
                printLabelValueRow(label, MISACommon.formatAmountWithMinDigits(orderOnlineAmount), maxCharsSize1, 0);
            }
            double depositAmount = invoice.getDepositAmount();
            // The deposit row needs a positive deposit, or a negative one on a negative invoice;
            // it is underlined only when it is the last row before the promotion legend in a fully
            // paid prepayment with no voucher.
            if (invoice.getDepositAmount() > 0 || (invoice.getDepositAmount() < 0 && negativeInvoice)) {
                if (depositAmount > 0 && negativeInvoice) {
                    depositAmount = depositAmount * -1;
                }
                printDriver.SetDefaultSetting();
                if (promotionReceipts != null && promotionReceipts.size() > 0 && invoice.getRemainAmount() <= 0 && voucherAmount <= 0 && isPrePayment) {
                    printDriver.SetUnderline((byte) 2);
                }
                printLabelValueRow(PrintFormatUtils.getLocalizedText(context, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.print_common_deposit_amount, "/"),
                        MISACommon.formatAmountWithMinDigits(depositAmount),
                        maxCharsSize1, 0);
            }
            // True whenever any payment exists, not only card payments; the voucher, card, cash
            // and debit rows below all depend on it.
            boolean hasCardPayment = listPayment != null && listPayment.size() > 0;
            // Voucher row, underlined when it ends a fully paid prepayment that has a promotion
            // legend.
            if (hasCardPayment && (voucherAmount > 0 || (voucherAmount < 0 && negativeInvoice))) {
                if (voucherAmount > 0 && negativeInvoice) {
                    voucherAmount = voucherAmount * -1;
                }
                printDriver.SetDefaultSetting();
                if (promotionReceipts != null && promotionReceipts.size() > 0 && invoice.getRemainAmount() <= 0 && isPrePayment) {
                    printDriver.SetUnderline((byte) 2);
                }
                printLabelValueRow(PrintFormatUtils.getLocalizedText(context, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.print_common_voucher, "/"), MISACommon.formatAmountWithMinDigits(voucherAmount), maxCharsSize1, 0);
            }
            // The membership row needs the membership feature or option, plus used points with a
            // positive amount, or a negative amount on a negative invoice; the point count is
            // filled into the label.
            if ((PermissionManager.getInstance().isMemberShipEnabled() || MISACommon.dbOptionValues.isUseMemberShipLOMAS())
                    && ((invoice.getUsedPoint() > 0 && membershipAmount > 0) || (membershipAmount < 0 && negativeInvoice))) {
                if (membershipAmount > 0 && negativeInvoice) {
                    membershipAmount = membershipAmount * -1;
                }
                printDriver.SetDefaultSetting();
                String msPointTitle = PrintFormatUtils.getLocalizedText(context, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.use_point_label_use_point_with_quantity_separate,
                        "/");
                msPointTitle = String.format(msPointTitle, MISACommon.formatWholeNumber(invoice.getUsedPoint()));
                printLabelValueRow(msPointTitle, MISACommon.formatAmountWithMinDigits(membershipAmount), maxCharsSize1, 0);
            }
            if (hasCardPayment) {
                // Card rows print outside prepayment. With card recognition enabled each named
                // card gets its own indented row whose format depends on card number, approval
                // code and preview; otherwise each card payment prints under its payment name.
                if ((voucherPcAmount > 0 || (voucherPcAmount < 0 && negativeInvoice)) && !isPrePayment) {
                    double cardAmount = voucherPcAmount > 0 && negativeInvoice ? voucherPcAmount * -1 : voucherPcAmount;
                    printDriver.SetDefaultSetting();
                    String creditCardString = PrintFormatUtils.getLocalizedText(context, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.invoice_detail_title_payment_card, "/");
                    printLabelValueRow(creditCardString, MISACommon.formatAmountWithMinDigits(cardAmount), maxCharsSize1, 0);
                    if (PermissionManager.getInstance().isAllowRecognizeCardInfo()) {
                        String cardNo, cardName;
                        for (SAInvoicePayment card : listCardPayMent) {
                            cardName = card.getCardName();
                            cardNo = card.getCardNo();
                            if (!TextUtils.isEmpty(cardName)) {
                                printDriver.SetDefaultSetting();
                                // No card number and no approval code selects the plain format; a
                                // number without a code, or any non-preview print, selects the
                                // card-number format; only a preview with an approval code uses
                                // the full format.
                                int idStringFormat = TextUtils.isEmpty(cardNo) && TextUtils.isEmpty(card.getApprovalCode())
                                        ? R.string.format_card_normal
                                        : !TextUtils.isEmpty(cardNo) && TextUtils.isEmpty(card.getApprovalCode()) || !printInfoWrapper.isPreview()
                                        ? R.string.format_card_have_card_no
                                        : R.string.format_card_have_card_no_have_aproval_code;
                                String cardInfor = PrintFormatUtils.getLocalizedText(context, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), idStringFormat, "/");
                                cardInfor = String.format(cardInfor, cardName, cardNo);
                                printLabelValueRow(cardInfor, MISACommon.formatAmountWithMinDigits(card.getAmount()), maxCharsSize1, 3);
                            }
                        }
                    } else {
                        for (SAInvoicePayment card : listCardPayMent) {
                            printLabelValueRow(card.getPaymentName(), MISACommon.formatAmountWithMinDigits(card.getAmount()), maxCharsSize1, 3);
                        }
                    }
                }
                // The cash row shows cash received plus change: cash 200,000 and change 50,000
                // print 250,000. It needs the deposit not to exceed the total in absolute value, a
                // DEBIT or PAID status and no prepayment.
                double refundAmount = PreciseNumber.add(cashAmount, invoice.getReturnAmount()).getValue();
                double depositAmountAbs = Math.abs(depositAmount);
                double totalAmountAbs = Math.abs(totalAmount);
                if ((refundAmount > 0 || refundAmount < 0 && negativeInvoice) && depositAmountAbs <= totalAmountAbs
                        && (invoice.getEPaymentStatus() == InvoicePaymentStatus.DEBIT || invoice.getEPaymentStatus() == InvoicePaymentStatus.PAID) && !isPrePayment) {
                    if (refundAmount > 0 && negativeInvoice) {
                        refundAmount = refundAmount * -1;
                    }
                    printDriver.SetDefaultSetting();
                    String refundString = PrintFormatUtils.getLocalizedText(context, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.print_common_cash, "/");
                    printLabelValueRow(refundString, MISACommon.formatAmountWithMinDigits(refundAmount), maxCharsSize1, 0);
                    // The first cash payment is grossed up by the change and its foreign amount
                    // recomputed, so 200,000 + 50,000 at a rate of 25,000 shows 10 in its currency
                    // row.
                    if (invoice.getReturnAmount() > 0 && !listCashPayMent.isEmpty()) {
                        SAInvoicePayment cashPayment = listCashPayMent.get(0);
                        if (cashPayment.getExchangeRate() != 0) {
                            double amount = PreciseNumber.add(cashPayment.getAmount(), invoice.getReturnAmount()).getValue();
                            double exchangeAmount = PreciseNumber.divide(amount, cashPayment.getExchangeRate()).getValue();
                            cashPayment.setAmount(amount);
                            cashPayment.setExchangeAmount(exchangeAmount);
                        }
                    }
                    // Outside Vietnam each cash payment with a currency gets a row: the main
                    // currency shows its exchange amount; others show "foreign (code) - main
                    // amount".
                    if (!(PermissionManager.getNationalType() == NationalLanguage2.VIETNAM)) {
                        for (SAInvoicePayment cash : listCashPayMent) {
                            if (cash.getCurrencyID() != null) {
                                if (cash.getCurrencyID().equals(MISACommon.dbOptionValues.getMainCurrency())) {
                                    printLabelValueRow(cash.getCurrencyID(), MISACommon.formatAmountWithMinDigits(cash.getExchangeAmount()), maxCharsSize1, 3);
                                } else {
                                    boolean formatKhrOrLak = cash.isKhrOrLakNotMain();
                                    String cashCurrency = String.format("%s (%s) - %s",
                                            formatKhrOrLak ? MISACommon.formatAmountWithoutDecimals(Double.valueOf(cash.getExchangeAmount())) : MISACommon.formatAmountWithMinDigits(Double.valueOf(cash.getExchangeAmount())),
                                            cash.getCurrencyID(), MISACommon.formatAmountWithMinDigits(Double.valueOf(cash.getAmount())));
                                    printLabelValueRow(cash.getCurrencyID(),
                                            cashCurrency,
                                            maxCharsSize1, 3);
                                }
                            }
                        }
                    }
                }
                // The debit row is bold and underlined when it is the last row before the
                // promotion legend, that is with no express cash, no other promotion and a
                // non-empty legend.
                if ((debitAmount > 0 || (debitAmount < 0 && negativeInvoice)) && !isPrePayment) {
                    double debitPrintAmount = debitAmount > 0 && negativeInvoice ? debitAmount * -1 : debitAmount;
                    printDriver.SetDefaultSetting();
                    String debitString = PrintFormatUtils.getLocalizedText(context, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.print_common_debit, "/");
                    if (negativeInvoice) {
                        if (((expressCash == null || expressCash.getAmount() == 0) && invoice.getOtherPromotionAmount() <= 0)
                                && (promotionReceipts != null && !promotionReceipts.isEmpty()))
                            printDriver.SetUnderline((byte) 2);
                    } else {
                        if (((expressCash == null || expressCash.getAmount() <= 0) && invoice.getOtherPromotionAmount() <= 0)
                                && (promotionReceipts != null && !promotionReceipts.isEmpty()))
                            printDriver.SetUnderline((byte) 2);
                    }
                    printDriver.SetBold((byte) 1);
                    printLabelValueRow(debitString, MISACommon.formatAmountWithMinDigits(debitPrintAmount), maxCharsSize1, 0);
                }
            }
            printDriver.SetBold((byte) 1);
            // Change is printed only when no debit of the invoice's sign exists; on a negative
            // invoice it is forced negative, and a converted change row indented 4 follows when a
            // conversion code is set and change is positive.
            if (!isPrePayment) {
                if (promotionReceipts != null && !promotionReceipts.isEmpty())
                    printDriver.SetUnderline((byte) 2);
                if (!negativeInvoice) {
                    if (debitAmount <= 0) {
                        String returnMoneyTitle = PrintFormatUtils.getLocalizedText(context, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.print_common_return_amount, "/");
                        printLabelValueRow(returnMoneyTitle, MISACommon.formatAmountWithMinDigits(invoice.getReturnAmount()), maxCharsSize1, 0);
                        if (invoice.getReturnAmount() > 0 && invoice.getReturnMoneyCurrencyConvertCode() != null) {
                            boolean formatKhrOrLak = invoice.isReturnMoneyCurrencyConvertCodeLakOrKhrNotMain();
                            printLabelValueRow(invoice.getReturnMoneyCurrencyConvertCode(),
                                    formatKhrOrLak ? MISACommon.formatAmountWithoutDecimals(Double.valueOf(invoice.getReturnMoneyConvertedAmount())) : MISACommon.formatAmountWithMinDigits(Double.valueOf(invoice.getReturnMoneyConvertedAmount())),
                                    maxCharsSize1,
                                    4);
                        }
                    }
                } else {
                    if (!(debitAmount < 0)) {
                        double refundAmount = invoice.getReturnAmount();
                        if (refundAmount > 0) {
                            refundAmount = refundAmount * -1;
                        }
                        String returnMoneyTitle = PrintFormatUtils.getLocalizedText(context, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.print_common_return_amount, "/");
                        printLabelValueRow(returnMoneyTitle, MISACommon.formatAmountWithMinDigits(refundAmount), maxCharsSize1, 0);
                        if (invoice.getReturnAmount() > 0 && invoice.getReturnMoneyCurrencyConvertCode() != null) {
                            boolean formatKhrOrLak = invoice.isReturnMoneyCurrencyConvertCodeLakOrKhrNotMain();
                            printLabelValueRow(invoice.getReturnMoneyCurrencyConvertCode(),
                                    formatKhrOrLak ? MISACommon.formatAmountWithoutDecimals(Double.valueOf(invoice.getReturnMoneyConvertedAmount())) : MISACommon.formatAmountWithMinDigits(Double.valueOf(invoice.getReturnMoneyConvertedAmount())),
                                    maxCharsSize1,
                                    4);
                        }
                    }
                }

                // Express cash the customer left is shown after change, flipped negative for a
                // negative invoice.
                if (expressCash != null && (expressCash.getAmount() > 0 || (expressCash.getAmount() < 0 && negativeInvoice))) {
                    double expressCashAmount = expressCash.getAmount();
                    if (expressCashAmount > 0 && negativeInvoice) {
                        expressCashAmount = expressCashAmount * -1;
                    }
                    printLabelValueRow(PrintFormatUtils.getLocalizedText(context, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.print_common_customer_ignore_express_cash, "/"), MISACommon.formatAmountWithMinDigits(expressCashAmount), maxCharsSize1, 0);
                }
                // Other promotion, which calculateTotals added back into the total when there is
                // no express cash, gets its own row here.
                if (invoice.getOtherPromotionAmount() > 0 || (invoice.getOtherPromotionAmount() < 0 && negativeInvoice)) {
                    double otherPromotionAmount = invoice.getOtherPromotionAmount();
                    if (otherPromotionAmount > 0 && negativeInvoice) {
                        otherPromotionAmount = otherPromotionAmount * -1;
                    }
                    printLabelValueRow(PrintFormatUtils.getLocalizedText(context, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.print_common_other_promotion, "/"), MISACommon.formatAmountWithMinDigits(otherPromotionAmount), maxCharsSize1, 0);
                }
            }
            // Outside prepayment the rounding row shows the signed difference removed from the
            // total row above.
            if (!isPrePayment && MISACommon.isAutoRoundingRemainAmount() && invoice.getRoundingAmount() != 0) {
                double roundingAmount = invoice.getRoundingAmount();
                if (roundingAmount > 0 && negativeInvoice) {
                    roundingAmount = roundingAmount * -1;
                }
                printDriver.SetDefaultSetting();
                String roundingString = PrintFormatUtils.getLocalizedText(context, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.phone_invoice_footer_round_amount, "/");
                printDriver.SetBold((byte) 1);
                printLabelValueRow(roundingString, MISACommon.formatAmountWithMinDigits(roundingAmount, true), maxCharsSize1, 0);
            }
            // Prepayment block: remaining amount before rounding, then the rounding and the
            // rounded remaining amount when auto rounding applies, then the remaining amount in
            // each configured currency. Example: remaining 100,000 with rounding 300 prints
            // 99,700, 300 and 100,000.
            if (isPrePayment) {
                double remainAmount = invoice.getRemainAmount();
                if (invoice.getRoundingAmount() != 0 && MISACommon.isAutoRoundingRemainAmount()) {
                    remainAmount = PreciseNumber.subtract(invoice.getRemainAmount(), invoice.getRoundingAmount()).getValue();
                }
                if (remainAmount > 0 && negativeInvoice) {
                    remainAmount = remainAmount * -1;
                }
                printDriver.SetDefaultSetting();
                if (promotionReceipts != null && promotionReceipts.size() > 0) {
                    printDriver.SetUnderline((byte) 2);
                }
                String remainString = PrintFormatUtils.getLocalizedText(context, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.print_common_remain_amount, "/");
                printDriver.SetBold((byte) 1);
                printLabelValueRow(remainString, MISACommon.formatAmountWithMinDigits(remainAmount), maxCharsSize1, 0);
                if (invoice.getRoundingAmount() != 0 && MISACommon.isAutoRoundingRemainAmount()) {
                    double roundingAmount = invoice.getRoundingAmount();
                    if (roundingAmount > 0 && negativeInvoice) {
                        roundingAmount = roundingAmount * -1;
                    }
                    printDriver.SetDefaultSetting();
                    String roundingString = PrintFormatUtils.getLocalizedText(context, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.phone_invoice_footer_round_amount, "/");
                    printDriver.SetBold((byte) 1);
                    printLabelValueRow(roundingString, MISACommon.formatAmountWithMinDigits(roundingAmount, true), maxCharsSize1, 0);
                    remainAmount = invoice.getRemainAmount();
                    if (remainAmount > 0 && negativeInvoice) {
                        remainAmount = -1 * remainAmount;
                    }
                    printDriver.SetDefaultSetting();
                    String afterRoundingString = PrintFormatUtils.getLocalizedText(context, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.print_common_money_after_round, "/");
                    printDriver.SetBold((byte) 1);
                    printLabelValueRow(afterRoundingString, MISACommon.formatAmountWithMinDigits(remainAmount, true), maxCharsSize1, 0);
                }
                // When rounding applied, remainAmount was reset to the invoice's remaining amount
                // above, so the conversion uses the rounded figure.
                if (remainAmount > 0 && isCurrencySetting) {
                    for (CurrencyConverterModel currency : MISACommon.dbOptionValues.getCurrencyConverter()) {
                        String mainCurrency = PrintFormatUtils.getLocalizedText(context, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.print_common_remain_amount, "/");
                        mainCurrency = String.format("%s (%s)", mainCurrency, currency.getCurrencyID());
                        printDriver.SetBold((byte) 1);
                        double currencyConverterValue = PreciseNumber.divide(remainAmount, currency.getExchangeRate()).getValue();
                        if (currencyConverterValue > 0 && negativeInvoice)
                            currencyConverterValue = currencyConverterValue * -1;
                        String amountMainCurrency = currency.isKhrOrLakNotMain() ? MISACommon.formatAmountWithoutDecimals(Double.valueOf(currencyConverterValue)) : MISACommon.formatAmountWithMinDigits(Double.valueOf(currencyConverterValue));
                        printLabelValueRow(mainCurrency, amountMainCurrency, maxCharsSize1, 0);
                    }
                }
            }
            // Point balance: initial + added − used, floored at 0; for example 120 + 15 − 50 = 85.
            // The added row is skipped when no points were earned.
            if (!isOnlineOrder && !usePayFooter && (PermissionManager.getInstance().isMemberShipEnabled() || MISACommon.dbOptionValues.isUseMemberShipLOMAS())
                    && invoice.isVisiblePointInfoPaymentFooter()) {
                int newPoint = invoice.getAvailablePoint() + invoice.getAddPoint() - invoice.getUsedPoint();
                newPoint = newPoint < 0 ? 0 : newPoint;
                printDriver.SetDefaultSetting();
                printDriver.SetBold((byte) 1);
                printIndentedText(
                        PrintFormatUtils.getLocalizedText(context, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.use_point_label_print_point_stored, "/"), maxCharsSize1, 0);
                printDriver.SetDefaultSetting();
                printLabelValueRow(
                        PrintFormatUtils.getLocalizedText(context, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.use_point_label_print_point_initial, "/"),
                        MISACommon.formatWholeNumber(invoice.getAvailablePoint()), maxCharsSize1, 0);
                if (invoice.getAddPoint() > 0) {
                    printDriver.SetDefaultSetting();
                    printLabelValueRow(
                            PrintFormatUtils.getLocalizedText(context, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.use_point_label_print_point_added, "/"),
                            MISACommon.formatWholeNumber(invoice.getAddPoint()), maxCharsSize1, 0);
                }
                printDriver.SetDefaultSetting();
                printLabelValueRow(
                        PrintFormatUtils.getLocalizedText(context, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.use_point_label_print_point_used, "/"),
                        MISACommon.formatWholeNumber(invoice.getUsedPoint()), maxCharsSize1, 0);
                printDriver.SetDefaultSetting();
                printDriver.SetBold((byte) 1);
                printLabelValueRow(
                        PrintFormatUtils.getLocalizedText(context, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.use_point_label_print_current_point, "/"),
                        MISACommon.formatWholeNumber(newPoint), maxCharsSize1, 0);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Vietnamese VAT receipt section after a dashed separator, printed when this machine publishes
     * for Vietnam, a VAT invoice is loaded, and the print is a preview or the e-invoice status is
     * a released state. Buyer, ID, company, tax code and address rows are skipped when empty;
     * series, number, code, transaction, lookup and note rows always print.
     */
    private void printVatReceipt() {
        if (PermissionManager.getInstance().isMachinePublishingForVietnam()
                && vatInvoice != null) {
            if (printInfoWrapper.isPreview() || EInvoiceReleaseStatus.getStatus(vatInvoice.getStatusReleaseEInvoice()).isReleasedState()) {
                try {
                    printDriver.SetDefaultSetting();
                    printDriver.CR();
                    printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
                    printDriver.CR();
                    printDriver.SetAlignMode((byte) 1);
                    printDriver.SetFontEnlarge((byte) 16);
                    // The section title is upper-cased and printed enlarged, centred.
                    String printItemContent = PrintFormatUtils.getLocalizedText(context, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.issue_vat_invoice_print_vat_receipt_title, "/").toUpperCase();
                    printWrappedText(printItemContent, maxCharsSize1);
                    if (!TextUtils.isEmpty(vatInvoice.getCustomerName()))
                        printDetailLine(R.string.issue_vat_invoice_print_buyer_name_title, vatInvoice.getCustomerName());
                    if (!TextUtils.isEmpty(vatInvoice.getAccountObjectIdentificationNumber()))
                        printDetailLine(R.string.issue_vat_invoice_print_identification_title, vatInvoice.getAccountObjectIdentificationNumber());
                    if (!TextUtils.isEmpty(vatInvoice.getCompanyName()))
                        printDetailLine(R.string.issue_vat_invoice_print_company_name_title, vatInvoice.getCompanyName());
                    if (!TextUtils.isEmpty(vatInvoice.getTaxCode()))
                        printDetailLine(R.string.print_common_vat_invoice_restaurant_tax_code, vatInvoice.getTaxCode());
                    if (!TextUtils.isEmpty(vatInvoice.getCompanyAddress()))
                        printDetailLine(R.string.phone_invoice_header_address_label, vatInvoice.getCompanyAddress());
                    printDetailLine(R.string.issue_vat_invoice_template_symbol_title, vatInvoice.getInvoiceSeries());
                    printDetailLine(R.string.issue_vat_invoice_print_ref_no_title, vatInvoice.getEInvoiceNumber());
                    printDetailLine(R.string.issue_vat_invoice_print_tax_division_code_title, vatInvoice.getInvoiceCode());
                    printDetailLine(R.string.issue_vat_invoice_print_receipt_code_title, vatInvoice.getTransactionID());
                    printDetailLine(R.string.issue_vat_invoice_print_receipt_url_title, "receipt-lookup.example/tra-cuu");
                    printDetailLine(R.string.starter_choose_language_notice_highlight,
                            PrintFormatUtils.getLocalizedText(context, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(),
                                    R.string.issue_vat_invoice_print_receipt_note_value, "/"));
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }
        }

    }

    /**
     * Writes the item table: a header between dashed separators, then each parent detail with its
     * row, its first-child promotion or its additions, and a separator after each item.
     * groupChildDetails gathers the children under their parents first. Any exception is logged
     * and ends the table at that point.
     */
    private void printItemList(SAInvoice invoice, List<SAInvoiceDetail> listDetail) {
        try {
            List<MySAInvoiceDetail> listMySAInvoiceDetail = PrintFormatUtils.groupChildDetails(listDetail);
            printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
            printDriver.CR();
            printDriver.SetDefaultSetting();
            printDriver.SetBold((byte) 1);
            // K80 has four header columns aligned to the row widths; K58 has no name header and
            // only quantity, price and amount over the second line of each item.
            if (printerModel == Printer.K80) {
                String headerItemName = PrintFormatUtils.getLocalizedText(context, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(),
                        R.string.print_common_header_item_name, "/");
                printDriver.BT_Write(PrinterUtil.getStringHeader(headerItemName, itemNameWidth));
                String headerQuality = PrintFormatUtils.getLocalizedText(context, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(),
                        R.string.print_shift_handover_col_qty, "/");
                printDriver.BT_Write(PrinterUtil.getContent(headerQuality, quantityWidth - headerQuality.length()));
                String headerPrice = PrintFormatUtils.getLocalizedText(context, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(),
                        R.string.print_common_header_unit_price, "/");
                printDriver.BT_Write(PrinterUtil.getContent(headerPrice, unitPriceWidth - headerPrice.length()));
                String headerAmount = PrintFormatUtils.getLocalizedText(context, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(),
                        R.string.print_common_preview_amount_80, "/");
                printDriver.BT_Write(PrinterUtil.getContent(headerAmount, amountWidth - headerAmount.length()));
            } else {
                String headerQuality = PrintFormatUtils.getLocalizedText(context, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(),
                        R.string.print_shift_handover_col_qty, "/");
                printDriver.BT_Write(PrinterUtil.getStringHeader(headerQuality, itemNameWidth + 2));
                String headerPrice = PrintFormatUtils.getLocalizedText(context, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(),
                        R.string.print_common_header_unit_price, "/");
                printDriver.BT_Write(PrinterUtil.getStringHeader(headerPrice, quantityWidth));
                String headerAmount = PrintFormatUtils.getLocalizedText(context, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(),
                        R.string.print_common_header_amount, "/");
                printDriver.BT_Write(PrinterUtil.getStringHeader(headerAmount, unitPriceWidth - 2));
            }
            printDriver.CR();
            printDriver.SetDefaultSetting();
            printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
            printDriver.CR();
            int itemNumber = 0;
            for (MySAInvoiceDetail mySAInvoiceDetail : listMySAInvoiceDetail) {
                SAInvoiceDetail parentDetail = mySAInvoiceDetail.getParentInvoiceDetail();
                List<SAInvoiceDetail> listChildDetail = mySAInvoiceDetail.getListChildInvoiceDetail();
                itemNumber++;
                printDriver.SetDefaultSetting();
                // Quantities are shown positive and prices and amounts negative on a negative
                // invoice, matching how rows are signed elsewhere on the bill.
                double quantity = parentDetail.getQuantity();
                if (quantity < 0 && negativeInvoice) {
                    quantity = quantity * -1;
                }
                double unitPrice = parentDetail.getUnitPrice();
                if (unitPrice > 0 && negativeInvoice) {
                    unitPrice = unitPrice * -1;
                }
                double amount = parentDetail.getAmount();
                if (amount > 0 && negativeInvoice) {
                    amount = amount * -1;
                }
                String quantityText = MISACommon.formatQuantity(quantity);
                String unitPriceText = MISACommon.formatAmountWithMinDigits(unitPrice);
                String amountText = MISACommon.formatAmountWithMinDigits(amount);
                String itemName = PrintFormatUtils.getDisplayName(printInfo.getEDisplayItemType(), parentDetail.getInventoryItemCode(), parentDetail.getItemName());
                // With food numbering on, the running index is prefixed, e.g. "3.Fried rice".
                if (printInfo.isDisplayFoodIndex()) {
                    itemName = String.format("%d.%s", itemNumber, itemName);
                }
                // K80 wraps names at itemNameWidth so the numbers fit beside the first line; K58
                // wraps at the full line width because the numbers go on the line below.
                if (printerModel == Printer.K80) {
                    printItemRowK80(parentDetail, itemName, quantityText, unitPriceText, amountText, itemNameWidth, 0);
                } else {
                    printItemRow(parentDetail, itemName, quantityText, unitPriceText, amountText, maxCharsSize1, 0);
                }
                List<SAInvoiceDetail> listAdditionNoZeroPrice = new ArrayList<>();
                if (listChildDetail != null && !listChildDetail.isEmpty()) {
                    for (int i = 0; i < listChildDetail.size(); i++) {
                        SAInvoiceDetail detail = listChildDetail.get(i);
                        // Zero-price additions are collected and printed together after the loop;
                        // other children print at once.
                        if (detail.isAdditionZeroPrice()) {
                            listAdditionNoZeroPrice.add(detail);
                        } else if (i == 0) {
                            if (detail.isInventoryItemAddition()) {
                                printInventoryAddition(detail);
                            } else {
                                StringBuilder promotionBuilder = new StringBuilder();
                                promotionBuilder.append(
                                        PrintFormatUtils.getLocalizedText(context, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.print_common_label_promotion, "/")
                                );
                                promotionBuilder.append(detail.getNumPromotion());
                                // A rate-based promotion prints "promotion N (x%)" with the amount
                                // right-aligned at maxCharsSize1; otherwise a full row with
                                // quantity and price.
                                if (detail.getPromotionRate() > 0) {
                                    promotionBuilder.append(" (" + MISACommon.formatQuantity(Double.valueOf(detail.getPromotionRate())) + "%)");
                                    double promotionAmount = detail.getAmount();
                                    if (promotionAmount > 0 && negativeInvoice) promotionAmount = promotionAmount * -1;
                                    String promotionHaveRateAmount = MISACommon.formatAmountWithMinDigits(promotionAmount);
                                    if (printerModel == Printer.K80) {
                                        printDriver.BT_Write(PrinterUtil.getContent(promotionBuilder.toString(), 2));
                                        String promotionHaveRateAmountTag = PrinterUtil.getContent(promotionHaveRateAmount, maxCharsSize1 - promotionHaveRateAmount.length() - PrinterUtil.getContent(promotionBuilder.toString(), 2).length());
                                        printDriver.BT_Write(promotionHaveRateAmountTag);
                                        printDriver.CR();
                                    } else {
                                        printDriver.BT_Write(promotionBuilder.toString());
                                        String promotionHaveRateAmountTag = PrinterUtil.getContent(promotionHaveRateAmount, maxCharsSize1 - promotionHaveRateAmount.length() - promotionBuilder.toString().length());
                                        printDriver.BT_Write(promotionHaveRateAmountTag);
                                        printDriver.CR();
                                    }
                                } else {
                                    double promotionQuantity = detail.getQuantity();
                                    if (promotionQuantity < 0 && negativeInvoice)
                                        promotionQuantity = promotionQuantity * -1;
                                    double promotionUnitPrice = detail.getUnitPrice();
                                    if (promotionUnitPrice > 0 && negativeInvoice)
                                        promotionUnitPrice = promotionUnitPrice * -1;
                                    double promotionAmount = detail.getAmount();
                                    if (promotionAmount > 0 && negativeInvoice) promotionAmount = promotionAmount * -1;
                                    // A quantity of zero or less and a zero unit price print as
                                    // blanks, so a fixed discount shows only its amount.
                                    String promotionQuantityText = promotionQuantity > 0 ? MISACommon.formatQuantity(promotionQuantity) : "";
                                    String promotionUnitPriceText = detail.getUnitPrice() != 0 ? MISACommon.formatPrice(promotionUnitPrice) : "";
                                    String promotionAmountText = MISACommon.formatAmountWithMinDigits(promotionAmount);
                                    if (printerModel == Printer.K80) {
                                        printRowK80(promotionBuilder.toString(), promotionQuantityText, promotionUnitPriceText, promotionAmountText, itemNameWidth, 2);
                                    } else {
                                        printRowWithColumns(promotionBuilder.toString(), promotionQuantityText, promotionUnitPriceText, promotionAmountText, maxCharsSize1, 0);
                                    }
                                }
                                String remainLabel = PrintFormatUtils.getLocalizedText(context, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.print_common_label_remain, "/");
                                // The remaining amount is |parent| − |promotion|, negated for a
                                // negative invoice: 100,000 with a 20,000 promotion prints 80,000.
                                double remainValue = Math.abs(parentDetail.getAmount()) - Math.abs(detail.getAmount());
                                if (negativeInvoice) remainValue = -1 * remainValue;
                                String remainAmountText = MISACommon.formatAmountWithMinDigits(remainValue);
                                if (printerModel == Printer.K80) {
                                    printDriver.BT_Write(PrinterUtil.getContent(remainLabel, 2));
                                    String remainAmountTag = PrinterUtil.getContent(remainAmountText, maxCharsSize1 - PrinterUtil.getContent(remainLabel, 2).length() - remainAmountText.length());
                                    printDriver.BT_Write(remainAmountTag);
                                    printDriver.CR();
                                } else {
                                    // On K58 the remain label ends at itemNameWidth +
                                    // quantityWidth, column 18, and its amount at column 32.
                                    String remainNameTag = PrinterUtil.getContent(remainLabel, itemNameWidth + quantityWidth - remainLabel.length());
                                    printDriver.BT_Write(remainNameTag);
                                    String remainAmountTag = PrinterUtil.getContent(remainAmountText, unitPriceWidth - remainAmountText.length());
                                    printDriver.BT_Write(remainAmountTag);
                                    printDriver.CR();
                                }
                            }
                        } else {
                            printInventoryAddition(detail);
                        }
                    }
                }
                // All zero-price additions of the item are joined with ", " into one line indented
                // 2, shown only when the setting allows it.
                if (printInfo.isShowAdditionZeroPrice() && listAdditionNoZeroPrice.size() > 0) {
                    SAInvoiceDetail detailAdditionOnZeroPrice = new SAInvoiceDetail();
                    StringBuilder itemNameZeroPrice = new StringBuilder();
                    StringBuilder itemCodeZeroPrice = new StringBuilder();
                    for (int i = 0; i < listAdditionNoZeroPrice.size(); i++) {
                        SAInvoiceDetail detail2 = listAdditionNoZeroPrice.get(i);
                        itemNameZeroPrice.append(detail2.getItemName());
                        itemCodeZeroPrice.append(detail2.getInventoryItemCode());
                        if (i != listAdditionNoZeroPrice.size() - 1) {
                            itemNameZeroPrice.append(", ");
                            itemCodeZeroPrice.append(", ");
                        }
                    }
                    detailAdditionOnZeroPrice.setItemName(itemNameZeroPrice.toString());
                    detailAdditionOnZeroPrice.setInventoryItemCode(itemCodeZeroPrice.toString());
                    String listAdditionNoZeroPriceName = PrintFormatUtils.getDisplayName(printInfo.getEDisplayItemType(), detailAdditionOnZeroPrice.getInventoryItemCode(), detailAdditionOnZeroPrice.getItemName());
                    printDriver.BT_Write(PrinterUtil.getContent(listAdditionNoZeroPriceName, 2));
                    printDriver.CR();
                }
                printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
                printDriver.CR();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Fixed order of the body sections after the item table; each Philippine or QR section checks
     * its own conditions and prints nothing when they fail.
     */
    private void printInvoiceBody(SAInvoice invoice, List<SAInvoiceDetail> listDetail, SAInvoiceDetail expressCash, List<FooterPromotionReceipt> listFooterPromotionReceipt) {
        printAmountSummary(invoice, listDetail);
        printPaymentSummary(invoice, expressCash, listFooterPromotionReceipt);
        printPromotionFooter(invoice, listFooterPromotionReceipt);
        printVatTotals(invoice);
        printRequestDraftFields();
        printDeliveryQrCode();
        printOnlineOrderQrCode();
        printBankTransferQr(invoice);
        printDeviceSupplier(invoice);
        printPhilippinesFooter();
        printVatReceipt();
        printFooterImage();
        boolean isHideFooter = CukcukCache.getInstance().getBooleanOrDefault("CACHE_HIDE_BILL_FOOTER", false);
        if (!isHideFooter) printPoweredBy();
    }

    /**
     * Writes logo and shop block, title, order type, references, registration numbers, edit or
     * cancel details, waiting and order numbers, dates and the customer and delivery fields. A
     * failure in the logo part is logged and the rest still prints.
     */
    private void printHeaderSection(SAInvoice invoice) {
        try {
            int logoWidth = printInfo.getLogoWidth();
            int logoHeight = printInfo.getLogoHeight();
            // Dimensions whose width is a multiple of 50 are increased by one before loading, e.g.
            // 200 × 100 becomes 201 × 101.
            if (logoWidth % 50 == 0) {
                logoWidth += 1;
                logoHeight += 1;
            }
            // With both logo and branch name, the logo location decides the order; LEFT and RIGHT
            // render a PrintLogoView measured at the paper width into one bitmap instead of
            // printing the shop block as text.
            if (printInfo.isCustomLogoEnable() && printInfo.isDisplayBranchNameEnable()) {
                Bitmap bitmap = ImageHelper.loadLogoPrintSettingScaled(logoWidth, logoHeight);
                switch (printInfo.getLogoLocation()) {
                    case TOP:
                        if (null != bitmap) {
                            printDriver.SetAlignMode((byte) 1);
                            printDriver.BT_WriteLogo(bitmap);
                            printDriver.CR();
                            printDriver.LF();
                        }
                        printCompanyHeader(invoice);
                        break;
                    case BOTTOM:
                        printCompanyHeader(invoice);
                        if (null != bitmap) {
                            printDriver.SetAlignMode((byte) 1);
                            printDriver.BT_WriteLogo(bitmap);
                            printDriver.CR();
                            printDriver.LF();
                        }
                        break;
                    case LEFT:
                    case RIGHT:
                        View view2 = new PrintLogoView(context, printInfo, printMode);
                        view2.setLayoutParams(new LinearLayout.LayoutParams(printInfo.getPaperSize(), ViewGroup.LayoutParams.WRAP_CONTENT));
                        view2.measure(
                                View.MeasureSpec.makeMeasureSpec(printInfo.getPaperSize(), View.MeasureSpec.EXACTLY),
                                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                        printDriver.SetAlignMode((byte) 1);
                        printDriver.BT_WriteLogo(BitmapUtils.getBitmapFromView(view2, view2.getMeasuredWidth(), view2.getMeasuredHeight()));
                        printDriver.CR();
                        printDriver.LF();
                        break;
                    default:
                        break;
                }
            } else if (printInfo.isCustomLogoEnable()) {
                Bitmap bitmap = ImageHelper.loadLogoPrintSettingScaled(logoWidth, logoHeight);
                if (null != bitmap) {
                    printDriver.SetAlignMode((byte) 1);
                    printDriver.BT_WriteLogo(bitmap);
                    printDriver.CR();
                    printDriver.LF();
                }
            } else if (printInfo.isDisplayBranchNameEnable()) {
                printCompanyHeader(invoice);
            }

        } catch (Exception exception) {
            MISACommon.logException(exception);
        }

        if (invoice != null) {
            printDriver.SetDefaultSetting();
            printDriver.SetAlignMode((byte) 1);
            if (printerModel == Printer.K80) {
                printDriver.SetFontEnlarge((byte) 16);
                printInvoiceTitle(invoice, maxCharsSize3);
            } else {
                printDriver.SetFontEnlarge((byte) 16);
                printInvoiceTitle(invoice, maxCharsSize2);
            }
            printDriver.SetDefaultSetting();
            printDriver.SetAlignMode((byte) 1);
            printDriver.SetBold((byte) 1);
            // Only delivery and take-away orders get a bracketed order type under the title.
            switch (invoice.getEOrderType()) {
                case DELIVERY:
                    String content = "(" + PrintFormatUtils.getLocalizedText(context, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(),
                            R.string.common_delivery, "/") + ")";
                    printWrappedText(content, maxCharsSize1);
                    break;
                case BRING_HOME:
                    String contentBringHome = "(" + PrintFormatUtils.getLocalizedText(context, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(),
                            R.string.common_take_away, "/") + ")";
                    printWrappedText(contentBringHome, maxCharsSize1);
                    break;
                default:
                    break;
            }
            // The reference number prints outside the Philippine market unless it contains "Temp",
            // or the country is Germany and the wrapper marks an edited cancelled invoice.
            if (!PermissionManager.getInstance().isPhilippinesMarket() && !MISACommon.isNullOrEmpty(invoice.getRefNo())) {
                if (!StringUtils.contains(invoice.getRefNo(), "Temp")
                        && !(PermissionManager.getNationalType() == NationalLanguage2.GERMANY && printInfoWrapper.isEditInvoiceCancelled())) {
                    String messageVal = String.format(PrintFormatUtils.getLocalizedText(context, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.provisional_code_receipt, "/"), invoice.getRefNo());
                    printWrappedText(messageVal, maxCharsSize1);
                    printDriver.CR();
                    printDriver.LF();

                }
            }
            // Philippine receipts print the RefNo twice, as receipt number and OR number (skipped
            // in pay footer mode), plus MIN, serial and register numbers when set.
            if (PermissionManager.getInstance().isPhilippinesMarket()) {
                if (!MISACommon.isNullOrEmpty(invoice.getRefNo()) && !usePayFooter) {
                    String receiptNoTitle = PrintFormatUtils.getLocalizedText(context, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.invoice_receipt_title, "/");
                    printDriver.SetDefaultSetting();
                    printDriver.SetBold((byte) 1);
                    printDriver.BT_Write(receiptNoTitle);
                    printDriver.SetDefaultSetting();
                    // The value is indented by the bold title's length so wrapped pieces line up
                    // after it.
                    printIndentedText(invoice.getRefNo(), maxCharsSize1 - receiptNoTitle.length(), receiptNoTitle.length());

                    String receiptORNoTitle = PrintFormatUtils.getLocalizedText(context, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.invoice_OR_number_title, "/");
                    printDriver.SetDefaultSetting();
                    printDriver.SetBold((byte) 1);
                    printDriver.BT_Write(receiptORNoTitle);
                    printDriver.SetDefaultSetting();
                    printIndentedText(invoice.getRefNo(), maxCharsSize1 - receiptORNoTitle.length(), receiptORNoTitle.length());
                }
                if (!MISACommon.isNullOrEmpty(invoice.getMINCode())) {
                    String MINNo = PrintFormatUtils.getLocalizedText(context, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.invoice_MIN_number_title, "/");
                    printDriver.SetDefaultSetting();
                    printDriver.SetBold((byte) 1);
                    printDriver.BT_Write(MINNo);
                    printDriver.SetDefaultSetting();
                    printIndentedText(invoice.getMINCode(), maxCharsSize1 - MINNo.length(), MINNo.length());
                }
                // Serial Number
                if (!MISACommon.isNullOrEmpty(invoice.getSerialNumber())) {
                    String serialTitle = PrintFormatUtils.getLocalizedText(context, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.invoice_serial_number_title, "/");
                    printDriver.SetDefaultSetting();
                    printDriver.SetBold((byte) 1);
                    printDriver.BT_Write(serialTitle);
                    printDriver.SetDefaultSetting();
                    printIndentedText(invoice.getSerialNumber(), maxCharsSize1 - serialTitle.length(), serialTitle.length());
                }
                // Register Number
                if (!MISACommon.isNullOrEmpty(invoice.getRegisterNumber())) {
                    String registerNumberTitle = PrintFormatUtils.getLocalizedText(context, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.invoice_register_number_title
                            , "/");
                    printDriver.SetDefaultSetting();
                    printDriver.SetBold((byte) 1);
                    printDriver.BT_Write(registerNumberTitle);
                    printDriver.SetDefaultSetting();
                    printIndentedText(invoice.getRegisterNumber(), maxCharsSize1 - registerNumberTitle.length(), registerNumberTitle.length());
                }
            }
            // The edit or cancel section uses the same reference and status tests as the title, so
            // its labels agree with it; each value prints only when non-empty.
            if (printInfoWrapper.isPrintEditOrCancelInfo()) {
                boolean hasPrint = false;
                String sourceTitle = "";
                String reasonTitle = "";
                String employeeTitle = "";
                if (!MISACommon.isNullOrEmpty(invoice.getReferenceRefID())) {
                    hasPrint = true;
                    if (invoice.isNegativeInvoiceAmount() || invoice.getPaymentStatus() == InvoicePaymentStatus.CANCELLED.getValue()) {
                        sourceTitle = PrintFormatUtils.getLocalizedText(context, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.print_common_invoice_cancel_from_invoice,
                                "/");

                        reasonTitle = PrintFormatUtils.getLocalizedText(context, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.print_common_invoice_cancel_invoice_reason,
                                "/");

                        employeeTitle = PrintFormatUtils.getLocalizedText(context, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.print_common_invoice_cancel_invoice_by_employee,
                                "/");
                    } else {
                        sourceTitle = PrintFormatUtils.getLocalizedText(context, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.print_common_invoice_edit_from_invoice,
                                "/");

                        reasonTitle = PrintFormatUtils.getLocalizedText(context, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.print_common_invoice_edit_invoice_reason,
                                "/");

                        employeeTitle = PrintFormatUtils.getLocalizedText(context, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.print_common_invoice_edit_invoice_by_employee,
                                "/");
                    }
                } else if (invoice.getPaymentStatus() == InvoicePaymentStatus.CANCELLED.getValue()) {
                    hasPrint = true;
                    sourceTitle = PrintFormatUtils.getLocalizedText(context, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.print_common_invoice_cancel_from_invoice,
                            "/");

                    reasonTitle = PrintFormatUtils.getLocalizedText(context, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.print_common_invoice_cancel_invoice_reason,
                            "/");

                    employeeTitle = PrintFormatUtils.getLocalizedText(context, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.print_common_invoice_cancel_invoice_by_employee,
                            "/");
                }

                if (hasPrint) {
                    if (!MISACommon.isNullOrEmpty(invoice.getSourceEditDeleteRefNo())) {
                        printDriver.SetDefaultSetting();
                        printDriver.SetBold((byte) 1);
                        printDriver.BT_Write(sourceTitle);
                        printDriver.SetDefaultSetting();
                        printIndentedText(invoice.getSourceEditDeleteRefNo(), maxCharsSize1 - sourceTitle.length(), sourceTitle.length());
                    }
                    if (!MISACommon.isNullOrEmpty(invoice.getCancelReason())) {
                        printDriver.SetDefaultSetting();
                        printDriver.SetBold((byte) 1);
                        printDriver.BT_Write(reasonTitle);
                        printDriver.SetDefaultSetting();
                        printIndentedText(invoice.getCancelReason(), maxCharsSize1 - reasonTitle.length(), reasonTitle.length());
                    }
                    if (!MISACommon.isNullOrEmpty(invoice.getModifiedBy())) {
                        printDriver.SetDefaultSetting();
                        printDriver.SetBold((byte) 1);
                        printDriver.BT_Write(employeeTitle);
                        printDriver.SetDefaultSetting();
                        printIndentedText(invoice.getModifiedBy(), maxCharsSize1 - employeeTitle.length(), employeeTitle.length());
                    }
                }
            }
            boolean isVietnamese = PermissionManager.getNationalType() == NationalLanguage2.VIETNAM;

            // The waiting number shows in tablet mode or when the permission allows it; in Vietnam
            // as a centred title plus an enlarged number, elsewhere as one normal line.
            if (AppController.isTabletMode || PermissionManager.getInstance().isWaitingNoTsForOther()) {
                if (!TextUtils.isEmpty(invoice.getWaitingNumber())) {
                    if (isVietnamese) {
                        String waitingNumberTitle = PrintFormatUtils.getLocalizedText(context, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(),
                                R.string.invoice_detail_waiting_number_invoice, "/");
                        printDriver.SetDefaultSetting();
                        printDriver.SetAlignMode((byte) 1);
                        printDriver.SetBold((byte) 1);
                        printDriver.SetFontEnlarge((byte) 0);
                        printDriver.BT_Write(waitingNumberTitle);

                        printDriver.SetFontEnlarge((byte) 34);
                        printWrappedText(invoice.getWaitingNumber(), maxCharsSize4);
                        printDriver.CR();
                    } else {
                        String currentWaitingNumber = String.format(PrintFormatUtils.getLocalizedText(context, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(),
                                R.string.print_common_waiting_number_invoice_label, "/"), invoice.getWaitingNumber());
                        printDriver.SetDefaultSetting();
                        printDriver.SetBold((byte) 1);
                        printDriver.SetFontEnlarge((byte) 0);
                        printWrappedText(currentWaitingNumber, maxCharsSize1);
                    }
                }
            }
            // Order number follows the same Vietnam versus other layout as the waiting number.
            String orderNo = invoice.getOrderNo();
            if (!TextUtils.isEmpty(orderNo)) {
                if (isVietnamese) {
                    String orderNoTitle = PrintFormatUtils.getLocalizedText(context, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.print_common_order_no, "/");
                    printDriver.SetDefaultSetting();
                    printDriver.SetAlignMode((byte) 1);
                    printDriver.SetBold((byte) 1);
                    printDriver.SetFontEnlarge((byte) 0);
                    printDriver.BT_Write(orderNoTitle);

                    printDriver.SetFontEnlarge((byte) 34);
                    printWrappedText(orderNo, maxCharsSize4);
                    printDriver.CR();
                } else {
                    String currentOrderNo = String.format(PrintFormatUtils.getLocalizedText(context, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(),
                            R.string.provisional_code_order, "/"), orderNo);
                    printDriver.SetDefaultSetting();
                    printDriver.SetBold((byte) 1);
                    printDriver.SetFontEnlarge((byte) 0);
                    printWrappedText(currentOrderNo, maxCharsSize1);
                }
            }
            String dateFormat;
            // K80 puts date and times on one line after the order-date title. Non-delivery
            // invoices on the same day show "date (in - out)", on different days "inDate inTime -
            // outDate outTime"; times appear only when the setting has order date on.
            if (invoice.getRefDate() != null) {
                if (printerModel == Printer.K80) {
                    String orderDateTitle = writeTitle(R.string.print_common_order_date);
                    if (invoice.getEOrderType() == OrderType.DELIVERY) {
                        if (printInfo.hasOrderDate()) {
                            dateFormat = String.format("%s (%s)",
                                    DateTimeUtils.formatDateWithPattern(invoice.getRefDate()),
                                    DateTimeUtils.formatDateLocalized(invoice.getRefDate(), MISACommon.getTimeFormat().getActualValue(), true));
                            printIndentedText(dateFormat, maxCharsSize1 - orderDateTitle.length(), orderDateTitle.length());
                        } else {
                            printIndentedText(DateTimeUtils.formatDateWithPattern(invoice.getRefDate()), maxCharsSize1 - orderDateTitle.length(), orderDateTitle.length());
                        }
                    } else {
                        if (invoice.getOrderDate() != null) {
                            // Same-day is decided by comparing the formatted dates, so the times
                            // do not matter.
                            if (DateTimeUtils.formatDateWithPattern(invoice.getRefDate()).equals(DateTimeUtils.formatDateWithPattern(invoice.getOrderDate()))) {
                                if (printInfo.hasOrderDate()) {
                                    dateFormat = String.format("%s (%s - %s)",
                                            DateTimeUtils.formatDateWithPattern(invoice.getRefDate()),
                                            DateTimeUtils.formatDateLocalized(invoice.getOrderDate(), MISACommon.getTimeFormat().getActualValue(), true),
                                            DateTimeUtils.formatDateLocalized(invoice.getRefDate(), MISACommon.getTimeFormat().getActualValue(), true));
                                    printIndentedText(dateFormat, maxCharsSize1 - orderDateTitle.length(), orderDateTitle.length());
                                } else {
                                    printIndentedText(DateTimeUtils.formatDateWithPattern(invoice.getRefDate()), maxCharsSize1 - orderDateTitle.length(), orderDateTitle.length());
                                }
                            } else {
                                if (printInfo.hasOrderDate()) {
                                    dateFormat = String.format("%s %s - %s %s",
                                            DateTimeUtils.formatDateLocalized(invoice.getOrderDate(), MISACommon.getDateFormat().getActualValue(), true),
                                            DateTimeUtils.formatDateLocalized(invoice.getOrderDate(), MISACommon.getTimeFormat().getActualValue(), true),
                                            DateTimeUtils.formatDateLocalized(invoice.getRefDate(), MISACommon.getDateFormat().getActualValue(), true),
                                            DateTimeUtils.formatDateLocalized(invoice.getRefDate(), MISACommon.getTimeFormat().getActualValue(), true));
                                    printIndentedText(dateFormat, maxCharsSize1 - orderDateTitle.length(), orderDateTitle.length());
                                } else {
                                    printIndentedText(DateTimeUtils.formatDateWithPattern(invoice.getRefDate()), maxCharsSize1 - orderDateTitle.length(), orderDateTitle.length());
                                }
                            }
                        } else {
                            if (printInfo.hasOrderDate()) {
                                dateFormat = String.format("%s (%s)",
                                        DateTimeUtils.formatDateWithPattern(invoice.getRefDate()),
                                        DateTimeUtils.formatDateLocalized(invoice.getRefDate(), MISACommon.getTimeFormat().getActualValue(), true));
                                printIndentedText(dateFormat, maxCharsSize1 - orderDateTitle.length(), orderDateTitle.length());
                            } else {
                                printIndentedText(DateTimeUtils.formatDateWithPattern(invoice.getRefDate()), maxCharsSize1 - orderDateTitle.length(), orderDateTitle.length());
                            }
                        }
                    }
                } else {
                    if (invoice.getEOrderType() == OrderType.DELIVERY) {
                        String orderDateTitle = writeTitle(R.string.print_common_order_date);
                        dateFormat = String.format("%s",
                                DateTimeUtils.formatDateLocalized(invoice.getRefDate(), MISACommon.getDateFormat().getActualValue(), true));
                        printIndentedText(dateFormat, maxCharsSize1 - orderDateTitle.length(), orderDateTitle.length());
                    } else {
                        if (invoice.getOrderDate() != null) {
                            if (DateTimeUtils.formatDateWithPattern(invoice.getRefDate()).equals(DateTimeUtils.formatDateWithPattern(invoice.getOrderDate()))) {
                                String orderDateTitle = writeTitle(R.string.print_common_order_date);
                                dateFormat = String.format("%s",
                                        DateTimeUtils.formatDateLocalized(invoice.getOrderDate(), MISACommon.getDateFormat().getActualValue(), true));
                                printIndentedText(dateFormat, maxCharsSize1 - orderDateTitle.length(), orderDateTitle.length());
                            } else {
                                if (printInfo.hasOrderDate()) {
                                    String orderDateTitle = writeTitle(R.string.print_common_order_date_in);
                                    dateFormat = String.format("%s %s",
                                            DateTimeUtils.formatDateLocalized(invoice.getOrderDate(), MISACommon.getDateFormat().getActualValue(), true),
                                            DateTimeUtils.formatDateLocalized(invoice.getOrderDate(), MISACommon.getTimeFormat().getActualValue(), true));
                                    printIndentedText(dateFormat, maxCharsSize1 - orderDateTitle.length(), orderDateTitle.length());
                                } else {
                                    String orderDateTitle = writeTitle(R.string.print_common_order_date);
                                    dateFormat = String.format("%s",
                                            DateTimeUtils.formatDateWithPattern(invoice.getRefDate()));
                                    printIndentedText(dateFormat, maxCharsSize1 - orderDateTitle.length(), orderDateTitle.length());
                                }
                            }
                        } else {
                            String orderDateTitle = writeTitle(R.string.print_common_order_date);
                            dateFormat = String.format("%s",
                                    DateTimeUtils.formatDateLocalized(invoice.getRefDate(), MISACommon.getDateFormat().getActualValue(), true));
                            printIndentedText(dateFormat, maxCharsSize1 - orderDateTitle.length(), orderDateTitle.length());
                        }
                    }

                    if (printInfo.hasOrderDate()) {
                        if (invoice.getEOrderType() == OrderType.DELIVERY) {
                            String timeTitle = writeTitle(R.string.print_common_order_hour);
                            dateFormat = String.format("%s",
                                    DateTimeUtils.formatDateLocalized(invoice.getRefDate(), MISACommon.getTimeFormat().getActualValue(), true));
                            printIndentedText(dateFormat, maxCharsSize1 - timeTitle.length(), timeTitle.length());
                        } else {
                            if (invoice.getOrderDate() != null) {
                                if (DateTimeUtils.formatDateWithPattern(invoice.getRefDate()).equals(DateTimeUtils.formatDateWithPattern(invoice.getOrderDate()))) {
                                    String timeTitle = writeTitle(R.string.print_common_order_hour);
                                    dateFormat = String.format("%s - %s",
                                            DateTimeUtils.formatDateLocalized(invoice.getOrderDate(), MISACommon.getTimeFormat().getActualValue(), true),
                                            DateTimeUtils.formatDateLocalized(invoice.getRefDate(), MISACommon.getTimeFormat().getActualValue(), true));
                                    printIndentedText(dateFormat, maxCharsSize1 - timeTitle.length(), timeTitle.length());
                                } else {
                                    String timeTitle = writeTitle(R.string.print_order_date_out);
                                    dateFormat = String.format("%s %s",
                                            DateTimeUtils.formatDateLocalized(invoice.getRefDate(), MISACommon.getDateFormat().getActualValue(), true),
                                            DateTimeUtils.formatDateLocalized(invoice.getRefDate(), MISACommon.getTimeFormat().getActualValue(), true));
                                    printIndentedText(dateFormat, maxCharsSize1 - timeTitle.length(), timeTitle.length());
                                }
                            } else {
                                String timeTitle = writeTitle(R.string.print_common_order_hour);
                                dateFormat = DateTimeUtils.formatDateLocalized(invoice.getRefDate(), MISACommon.getTimeFormat().getActualValue(), true);
                                printIndentedText(dateFormat, maxCharsSize1 - timeTitle.length(), timeTitle.length());
                            }
                        }
                    }
                }

            } else {
                // Without a reference date two blank lines stand in for the date rows.
                printDriver.CR();
                printDriver.CR();
            }
            // table name
            if (!TextUtils.isEmpty(invoice.getTableName())) {
                printDriver.SetDefaultSetting();
                printDriver.SetBold((byte) 1);
                String tableNameTitle = PrintFormatUtils.getLocalizedText(context, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.print_common_table_name, "/");
                printDriver.BT_Write(tableNameTitle);
                printDriver.SetDefaultSetting();
                printIndentedText(invoice.getTableNameShowed(), maxCharsSize1 - tableNameTitle.length(), tableNameTitle.length());
            }
            // guess quantity
            if (printInfo.isDisplayGuessQuantity() && invoice.getNumberOfPeople() > 0) {
                printDriver.SetDefaultSetting();
                printDriver.SetBold((byte) 1);
                String guessQuantityTitle = PrintFormatUtils.getLocalizedText(context, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.print_common_guess_quantity, "/");
                String guessQuantityTitle80 = PrintFormatUtils.getLocalizedText(context, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.print_common_guess_quantity, "/");
                if (printerModel != Printer.K58)
                    guessQuantityTitle = guessQuantityTitle80;
                printDriver.BT_Write(guessQuantityTitle);
                printDriver.SetDefaultSetting();
                printIndentedText(String.valueOf(invoice.getNumberOfPeople()), maxCharsSize1 - guessQuantityTitle.length(), guessQuantityTitle.length());
            }
            if ((printInfo.hasService() && !TextUtils.isEmpty(invoice.getWaiterEmployeeName()))) {
                printDriver.SetDefaultSetting();
                printDriver.SetBold((byte) 1);
                String waiterTitle = PrintFormatUtils.getLocalizedText(context, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.print_common_waiter_employee, "/");
                String waiterTitle80 = PrintFormatUtils.getLocalizedText(context, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.print_common_waiter_employee_80, "/");
                if (printerModel != Printer.K58) {
                    waiterTitle = waiterTitle80;
                }
                printDriver.BT_Write(waiterTitle);
                printDriver.SetDefaultSetting();
                printIndentedText(invoice.getWaiterEmployeeName(), maxCharsSize1 - waiterTitle.length(), waiterTitle.length());
            }
            if (invoice.getFullName() != null) {
                printDriver.SetDefaultSetting();
                printDriver.SetBold((byte) 1);
                String cashierTitle = PrintFormatUtils.getLocalizedText(context, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.print_common_cashier, "/"
                );
                String cashierTitle80 = PrintFormatUtils.getLocalizedText(context, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.print_common_cashier_80, "/"
                );
                if (printerModel != Printer.K58) cashierTitle = cashierTitle80;
                printDriver.BT_Write(cashierTitle);
                printDriver.SetDefaultSetting();
                printIndentedText(invoice.getFullName(), maxCharsSize1 - cashierTitle.length(), cashierTitle.length());
            }
            if (!TextUtils.isEmpty(invoice.getDeliveryEmployeeName())) {
                printDriver.SetDefaultSetting();
                printDriver.SetBold((byte) 1);
                String deliveryEmployeeTitle = PrintFormatUtils.getLocalizedText(context, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.print_common_delivery_employee, "/");
                String deliveryEmployeeTitle80 = PrintFormatUtils.getLocalizedText(context, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.print_common_delivery_employee_80, "/");
                if (printerModel != Printer.K58) deliveryEmployeeTitle = deliveryEmployeeTitle80;
                printDriver.BT_Write(deliveryEmployeeTitle);
                printDriver.SetDefaultSetting();
                printIndentedText(invoice.getDeliveryEmployeeName(), maxCharsSize1 - deliveryEmployeeTitle.length(), deliveryEmployeeTitle.length());
            }
            if (printInfo.hasCusInfo() && !TextUtils.isEmpty(invoice.getCustomerName())) {
                printDriver.SetDefaultSetting();
                printDriver.SetBold((byte) 1);
                String customerTitle = PrintFormatUtils.getLocalizedText(context, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.print_common_customer_name, "/");
                printDriver.BT_Write(customerTitle);
                printDriver.SetDefaultSetting();
                printIndentedText(invoice.getCustomerName(), maxCharsSize1 - customerTitle.length(), customerTitle.length());
            }
            if (printInfo.hasCusInfo() && !TextUtils.isEmpty(invoice.getMemberLevelName())) {
                printDriver.SetDefaultSetting();
                printDriver.SetBold((byte) 1);
                String customerCardTitle = PrintFormatUtils.getLocalizedText(context, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.print_common_customer_card, "/");
                printDriver.BT_Write(customerCardTitle);
                printDriver.SetDefaultSetting();
                printIndentedText(invoice.getMemberLevelName(), maxCharsSize1 - customerCardTitle.length(), customerCardTitle.length());
            }
            if (printInfo.hasCusInfo() && !TextUtils.isEmpty(invoice.getCustomerTel())) {
                printDriver.SetDefaultSetting();
                printDriver.SetBold((byte) 1);
                String customerTelTitle = PrintFormatUtils.getLocalizedText(context, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.print_common_customer_tel, "/");
                printDriver.BT_Write(customerTelTitle);
                printDriver.SetDefaultSetting();
                printIndentedText(invoice.getCustomerTel(), maxCharsSize1 - customerTelTitle.length(), customerTelTitle.length());
            }
            // K80 prints the due date and time on one line; K58 splits them into a date row and a
            // bracketed time row.
            if (invoice.getShippingDueDate() != null) {
                if (printerModel == Printer.K80) {
                    printDriver.SetDefaultSetting();
                    printDriver.SetBold((byte) 1);
                    String shippingDueDate = PrintFormatUtils.getLocalizedText(context, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(),
                            R.string.print_common_delivery_date_time, "/");
                    printDriver.BT_Write(shippingDueDate);
                    printDriver.SetDefaultSetting();
                    dateFormat = String.format("%s %s",
                            DateTimeUtils.formatDateLocalized(invoice.getShippingDueDate(), MISACommon.getDateFormat().getActualValue(), true),
                            DateTimeUtils.formatDateLocalized(invoice.getShippingDueDate(), MISACommon.getTimeFormat().getActualValue(), true));
                    printIndentedText(dateFormat, maxCharsSize1 - shippingDueDate.length(), shippingDueDate.length());
                } else {
                    printDriver.SetDefaultSetting();
                    printDriver.SetBold((byte) 1);
                    String shippingDate = PrintFormatUtils.getLocalizedText(context, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(),
                            R.string.print_common_delivery_date, "/");
                    printDriver.BT_Write(shippingDate);
                    printDriver.SetDefaultSetting();
                    printIndentedText(DateTimeUtils.formatDateWithPattern(invoice.getShippingDueDate()), maxCharsSize1 - shippingDate.length(), shippingDate.length());
                    printDriver.SetDefaultSetting();
                    printDriver.SetBold((byte) 1);
                    String shippingHours = PrintFormatUtils.getLocalizedText(context, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(),
                            R.string.print_common_delivery_time, "/");
                    printDriver.BT_Write(shippingHours);
                    printDriver.SetDefaultSetting();
                    dateFormat = String.format("(%s)",
                            DateTimeUtils.formatDateLocalized(invoice.getShippingDueDate(), MISACommon.getTimeFormat().getActualValue(), true));
                    printIndentedText(dateFormat, maxCharsSize1 - shippingHours.length(), shippingHours.length());
                }

            }
            if (!TextUtils.isEmpty(invoice.getShippingAddress())) {
                printDriver.SetDefaultSetting();
                printDriver.SetBold((byte) 1);
                String shippingAddressTitle = PrintFormatUtils.getLocalizedText(context, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.print_common_address, "/");
                printDriver.BT_Write(shippingAddressTitle);
                printDriver.SetDefaultSetting();
                printIndentedText(invoice.getShippingAddress(), maxCharsSize1 - shippingAddressTitle.length(), shippingAddressTitle.length());
            }
            if (printInfo.isShowOrderPartnerCode() && !TextUtils.isEmpty(invoice.getOrderPartnerCode())) {
                printDriver.SetDefaultSetting();
                printDriver.SetBold((byte) 1);
                String orderPartnerCodeTitle = PrintFormatUtils.getLocalizedText(context, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.print_common_order_partner_code, "/");
                printDriver.BT_Write(orderPartnerCodeTitle);
                printDriver.SetDefaultSetting();
                printIndentedText(invoice.getOrderPartnerCode(), maxCharsSize1 - orderPartnerCodeTitle.length(), orderPartnerCodeTitle.length());
            }
            // The sales description wins; when it is empty the payment note, its detail and the
            // request description are joined. The note prints only for invoices that do not
            // reference another.
            String invoiceNote = invoice.getSADescription();
            if (TextUtils.isEmpty(invoiceNote)) {
                invoiceNote = PaymentBusiness.joinNoteParts(invoice.getPaymentNote(), invoice.getPaymentNoteDetail(), invoice.getRequestDescription());
            }
            if (printInfo.isDisplayBillNote() && !TextUtils.isEmpty(invoiceNote) && MISACommon.isNullOrEmpty(invoice.getReferenceRefID())) {
                printDriver.SetDefaultSetting();
                printDriver.SetBold((byte) 1);
                String descriptionTitle = PrintFormatUtils.getLocalizedText(context, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.print_common_request_description, "/");
                printDriver.BT_Write(descriptionTitle);
                printDriver.SetDefaultSetting();
                printIndentedText(invoiceNote, maxCharsSize1 - descriptionTitle.length(), descriptionTitle.length());
            }
            // Reprint details need a print count above 1 and the reprint option; the time is the
            // current clock and the employee comes from the cached employee, omitted when none is
            // cached.
            if (invoice.getPrintCount() > 1 && MISACommon.dbOptionValues.isShowRePrintSAInvoice()) {
                if (MISACommon.dbOptionValues.isShowTimeRePrintSAInvoice()) {
                    printDriver.SetDefaultSetting();
                    printDriver.SetBold((byte) 1);
                    String dateRePrintTitle = writeTitle(R.string.print_common_date_print);
                    dateFormat = String.format(" %s (%s)",
                            DateTimeUtils.formatDateWithPattern(Calendar.getInstance().getTime()),
                            DateTimeUtils.formatDateLocalized(Calendar.getInstance().getTime(), MISACommon.getTimeFormat().getActualValue(), true));
                    printIndentedText(dateFormat, maxCharsSize1 - dateRePrintTitle.length(), dateRePrintTitle.length());

                }
                if (MISACommon.dbOptionValues.isShowEmployeeRePrintSAInvoice()) {
                    String nameEmployeeTitle = writeTitle(R.string.print_common_account_print);
                    printDriver.SetDefaultSetting();
                    if (MISACommon.getCachedEmployee() != null) {
                        String auth = String.format(" %s", MISACommon.getCachedEmployee().getFullName());
                        printIndentedText(auth, maxCharsSize1 - nameEmployeeTitle.length(), nameEmployeeTitle.length());
                    }
                }
            }
        }

    }

    /**
     * Loads the footer image and either regenerates its QR code at 400 px or scales it to 400 ×
     * 400, then prints it centred when the setting shows footer images.
     */
    private void printFooterImage() {
        try {
            Bitmap bitmap = ImageHelper.loadFooterImage();
            if (printInfo.isSharpenQrCode()) {
                // Sharpening decodes the QR content from the image and draws a fresh code; if that
                // yields null the original image is kept.
                Bitmap bitmapSharperQR = MISACommon.createQrCode(MISACommon.decodeQrCode(bitmap), 400);
                if (bitmapSharperQR != null) {
                    bitmap = bitmapSharperQR;
                }
            } else {
                bitmap = Bitmap.createScaledBitmap(bitmap, 400, 400, true);
            }
            if (null != bitmap && printInfo.isShowImageFooter()) {
                printDriver.SetDefaultSetting();
                printDriver.SetAlignMode((byte) 1);
                printDriver.LF();
                printDriver.SetAlignMode((byte) 1);
                printDriver.BT_WriteLogo(bitmap);
                printDriver.CR();
            }
        } catch (Exception ex) {
            // A missing or unreadable footer image is ignored.
        }
    }

    /**
     * Three fixed columns: 8, 12 and 12 characters on K58 (32 in total), 16 each on K80 (48). The
     * first column is left-aligned with trailing spaces; the second gets a trailing space before
     * right-alignment, so it ends one column short of its edge. Extra wrapped lines of the first
     * column print alone, and the style is reset afterwards.
     */
    private void printThreeColumnRow(String content1, String content2, String content3) {
        int maxCharacterColumn1 = printerModel == Printer.K58 ? 8 : 16;
        int maxCharacterColmn2 = printerModel == Printer.K58 ? 12 : 16;
        int maxCharacterColumn3 = printerModel == Printer.K58 ? 12 : 16;
        List<String> linesColumn1 = PrinterUtil.getArrayText(content1, maxCharacterColumn1);
        for (int i = 0; i < linesColumn1.size(); i++) {
            String content1Line = linesColumn1.get(i);
            if (i == 0) {
                printDriver.BT_Write(content1Line + PrinterUtil.getLine(' ', maxCharacterColumn1 - content1Line.length()));
                content2 = String.format("%s ", content2);
                printDriver.BT_Write(PrinterUtil.getContent(content2, maxCharacterColmn2 - content2.length()));
                printDriver.BT_Write(PrinterUtil.getContent(content3, maxCharacterColumn3 - content3.length()));
            } else {
                printDriver.BT_Write(content1Line);
            }
            printDriver.CR();
        }
        printDriver.SetDefaultSetting();
    }

    /**
     * Tax table used outside Vietnam when prices include VAT: a header row, one row per rate
     * group, an optional Philippine exempt row and a total row. Group amounts come from each
     * wrapper's getTotalPreTaxAndTaxAmount.
     */
    private void printThaiMarketTaxTable(SAInvoice invoice, List<SAInvoiceDetail> listDetail) {
        List<TaxWrapper> listTaxWrapper = PaymentBusiness.buildTaxWrappersForPermission(invoice, listDetail);
        if (listTaxWrapper != null && !listTaxWrapper.isEmpty()) {
            printDriver.SetBold((byte) 1);
            String totalAmountBeforeVat_VAT = PrintFormatUtils.getLocalizedText(context, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.tax_title_total_amount_before_VAT, "/");
            String vat = PrintFormatUtils.getLocalizedText(context, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.print_common_vat_global, "/");
            String title = "";
            // The header row leaves the first column empty above the rate labels.
            printThreeColumnRow("", totalAmountBeforeVat_VAT, vat);
            double preTaxAmountTotal = 0;
            double taxAmountTotal = 0;
            for (TaxWrapper taxWrapper : listTaxWrapper) {
                Pair2<Double, Double> preTaxAndTaxAmount = taxWrapper.getTotalPreTaxAndTaxAmount();

                // Group sums are added before the skip checks, so the totals include groups that
                // are not printed.
                preTaxAmountTotal = PreciseNumber.add(preTaxAmountTotal, preTaxAndTaxAmount.first).getValue();
                taxAmountTotal = PreciseNumber.add(taxAmountTotal, preTaxAndTaxAmount.second).getValue();
                if (taxWrapper.getSAInvoiceDetail() == null || taxWrapper.getSAInvoiceDetail().isEmpty()) {
                    continue;
                }
                Double taxRate = taxWrapper.getTax().getTaxRate();
                String rateTitle;
                // Label by case: no rate gives the not-apply label, a Philippine zero rate gives
                // zero-rated, K58 just "x%", and K80 the localized percent template.
                if (taxRate == null) {
                    rateTitle = PrintFormatUtils.getLocalizedText(context, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.print_common_not_apply_tax_rate, "/");
                } else if (PermissionManager.getInstance().isPhilippinesMarket() && taxRate == 0) {
                    rateTitle = PrintFormatUtils.getLocalizedText(context, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.print_zero_rated_sale, "/");
                } else if (printerModel == Printer.K58) {
                    rateTitle = String.format("%s%%", MISACommon.formatCoefficient(taxRate));
                } else {
                    rateTitle = String.format(PrintFormatUtils.getLocalizedText(context, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.print_common_tax_rate_percent,
                            "/"), MISACommon.formatCoefficient(taxRate));
                }
                // Groups with nothing to show, no positive amount or on a negative invoice no
                // negative one, are skipped.
                if (!((preTaxAndTaxAmount.first > 0 || preTaxAndTaxAmount.second > 0) || (negativeInvoice && (preTaxAndTaxAmount.first < 0 || preTaxAndTaxAmount.second < 0)))) {
                    continue;
                }
                printThreeColumnRow(rateTitle, MISACommon.formatAmountWithMinDigits(preTaxAndTaxAmount.first), MISACommon.formatAmountWithMinDigits(preTaxAndTaxAmount.second));
            }
            // Exempt sales get their own row with zero tax and are added, rounded, to the pre-tax
            // total.
            if (PermissionManager.getInstance().isPhilippinesMarket() && (invoice.getTotalAmountExemptTax() > 0 || (negativeInvoice && invoice.getTotalAmountExemptTax() < 0))) {
                String exemptText = PrintFormatUtils.getLocalizedText(context, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.print_VAT_exempt_sale, "/");
                printDriver.SetDefaultSetting();
                printThreeColumnRow(exemptText,
                        MISACommon.formatAmountWithMinDigits(invoice.getTotalAmountExemptTax()),
                        MISACommon.formatAmountWithMinDigits(0.0));
                preTaxAmountTotal = MISACommon.roundAmount(PreciseNumber.add(preTaxAmountTotal, invoice.getTotalAmountExemptTax()).getValue());
            }
            // The total row has no title on K58, where the first column is only 8 wide.
            if (printerModel != Printer.K58) {
                title = PrintFormatUtils.getLocalizedText(context, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.printer_setting_label_total, "/");
            }
            printDriver.SetBold((byte) 1);
            // The total row prints only when at least one total is positive, or negative on a
            // negative invoice.
            if (preTaxAmountTotal > 0 || taxAmountTotal > 0 || (negativeInvoice && (preTaxAmountTotal < 0 || taxAmountTotal < 0))) {
                printThreeColumnRow(title, MISACommon.formatAmountWithMinDigits(preTaxAmountTotal), MISACommon.formatAmountWithMinDigits(taxAmountTotal));
            }
        }
    }

    /**
     * Thai VAT header: shop block, the restaurant name again at normal size, the title, then date,
     * full receipt number, reference, customer, tax code, address, zip code and phone rows, each
     * skipped when empty. Returns without printing if either argument is null.
     */
    private void printVatReceiptHeader(SAInvoice invoice, VATSAInvoice vatInvoice) {
        if (invoice == null || vatInvoice == null) {
            return;
        }
        try {
            printCompanyHeader(invoice);
            printWrappedText(printInfo.getResName(), maxCharsSize1);
            printDriver.SetDefaultSetting();
            printDriver.SetAlignMode((byte) 1);

            if (printerModel == Printer.K80) {
                printDriver.SetFontEnlarge((byte) 16);
                printInvoiceTitle(invoice, maxCharsSize3);
            } else {
                printDriver.SetFontEnlarge((byte) 16);
                printInvoiceTitle(invoice, maxCharsSize2);
            }
            if (invoice.getRefDate() != null) {
                // The date is followed by the time in the configured pattern.
                String dateFormatted = String.format("%s %s", DateTimeUtils.formatDateWithPattern(invoice.getRefDate()),
                        DateTimeUtils.formatWithConfiguredPattern(invoice.getRefDate()));
                printDetailLine(R.string.print_common_order_date, dateFormatted);
            }
            if (!TextUtils.isEmpty(vatInvoice.getFullReceiptNo()))
                printDetailLine(R.string.print_common_vat_invoice_full_ref_no, vatInvoice.getFullReceiptNo());
            if (!TextUtils.isEmpty(invoice.getRefNo()))
                printDetailLine(R.string.print_common_vat_invoice_ref_no, invoice.getRefNo());
            if (!TextUtils.isEmpty(vatInvoice.getCustomerName()))
                printDetailLine(R.string.print_common_customer_name, vatInvoice.getCustomerName());
            if (!TextUtils.isEmpty(vatInvoice.getTaxCode()))
                printDetailLine(R.string.print_common_vat_invoice_tax_code, vatInvoice.getTaxCode());
            if (!TextUtils.isEmpty(vatInvoice.getCompanyAddress()))
                printDetailLine(R.string.print_common_shipping_address, vatInvoice.getCompanyAddress());
            if (!TextUtils.isEmpty(vatInvoice.getZipCode()))
                printDetailLine(R.string.print_common_vat_invoice_zip_code, vatInvoice.getZipCode());
            if (!TextUtils.isEmpty(vatInvoice.getTel()))
                printDetailLine(R.string.print_common_customer_tel, vatInvoice.getTel());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Bold localized label followed by its value indented by the label length, so wrapped value
     * lines line up after the label.
     */
    private void printDetailLine(@StringRes int labelRes, String value) {
        printDriver.SetDefaultSetting();
        printDriver.SetBold((byte) 1);
        String title = PrintFormatUtils.getLocalizedText(context, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), labelRes,
                "/");
        printDriver.BT_Write(title);
        printDriver.SetDefaultSetting();
        printIndentedText(value, maxCharsSize1 - title.length(), title.length());
    }

    /**
     * Starts Bluetooth pairing through reflection on the device's createBond method; any failure
     * is logged and rethrown so connectPrinter can report it and stop.
     */
    private void createBond(BluetoothDevice bluetoothDevice) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException,
            InvocationTargetException {
        try {
            Class.forName("android.bluetooth.BluetoothDevice").getMethod("createBond").invoke(bluetoothDevice);
        } catch (Exception e) {
            MISACommon.logException(e);
            throw e;
        }
    }

    /**
     * Addition row indented two columns under its parent, signed by the same rules as item rows;
     * unlike item rows it prints no description lines.
     */
    private void printInventoryAddition(SAInvoiceDetail detail) {
        double quantity = detail.getQuantity();
        if (quantity < 0 && negativeInvoice) quantity = quantity * -1;
        double unitPrice = detail.getUnitPrice();
        if (unitPrice > 0 && negativeInvoice) unitPrice = unitPrice * -1;
        double amount = detail.getAmount();
        if (amount > 0 && negativeInvoice) amount = amount * -1;
        String quantityText = MISACommon.formatQuantity(quantity);
        String unitPriceText = MISACommon.formatPrice(unitPrice);
        String amountText = MISACommon.formatAmountWithMinDigits(amount);
        String itemName = PrintFormatUtils.getDisplayName(printInfo.getEDisplayItemType(), detail.getInventoryItemCode(), detail.getItemName());
        if (printerModel == Printer.K80) {
            printRowK80(itemName, quantityText, unitPriceText, amountText, itemNameWidth, 2);
        } else {
            printRowWithColumns(itemName, quantityText, unitPriceText, amountText, maxCharsSize1, 2);
        }
    }

    /**
     * Dispatches on the driver's concrete type; an unlisted or null driver sends nothing and
     * reports nothing. Exceptions are logged without calling the callback.
     */
    public void sendPrintData(List<Pair2<byte[], Integer>> printDaTa, IPrintTextCallback
            printTextCallback) {
        try {
            // Pairs of (bitmap, copies), as the kitchen printer setting's print draft sends, print as images.
            if (!printDaTa.isEmpty() && ((Pair2<?, ?>) printDaTa.get(0)).first instanceof Bitmap) {
                // Only the first pair is checked, so the raw cast assumes every pair in the batch
                // holds a Bitmap.
                printBitmaps((List) printDaTa, printTextCallback);
                return;
            }
            if (printDriver instanceof BluetoothPrintDriver) {
                ((BluetoothPrintDriver) printDriver).printDatas(printDaTa, 3000L, printTextCallback);
            } else if (printDriver instanceof WifiPrintDriver) {
                ((WifiPrintDriver) printDriver).printDatas(printDaTa, printTextCallback);
            } else if (printDriver instanceof SunMiPrintDriver) {
                ((SunMiPrintDriver) printDriver).printDatas(printDaTa, printTextCallback);
            } else if (printDriver instanceof UsbPrintDriver) {
                ((UsbPrintDriver) printDriver).printDatas(printDaTa, printTextCallback);
            } else if (printDriver instanceof StarPrintDriver) {
                ((StarPrintDriver) printDriver).printDatas(printDaTa, printTextCallback);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    public PrintInfo getPrintInfo() {
        return printInfo;
    }

    /**
     * Returns the driver's connection state, or false when the driver is null, of an unlisted
     * type, or throws.
     */
    public boolean isConnected() {
        try {
            if (printDriver instanceof WifiPrintDriver) {
                WifiPrintDriver _wifiPrinter = (WifiPrintDriver) printDriver;
                return _wifiPrinter.isConnected();
            } else if (printDriver instanceof BluetoothPrintDriver) {
                BluetoothPrintDriver _bluetoothPrinter = (BluetoothPrintDriver) printDriver;
                return _bluetoothPrinter.isConnected();
            } else if (printDriver instanceof SunMiPrintDriver) {
                SunMiPrintDriver _sunMiPrintDriver = (SunMiPrintDriver) printDriver;
                return _sunMiPrintDriver.isConnect();
            } else if (printDriver instanceof UsbPrintDriver) {
                UsbPrintDriver _usbPrintDriver = (UsbPrintDriver) printDriver;
                return _usbPrintDriver.isConnected();
            } else if (printDriver instanceof StarPrintDriver) {
                StarPrintDriver _starPrintDriver = (StarPrintDriver) printDriver;
                return _starPrintDriver.isConnected();
            }
        } catch (Exception exception) {
            MISACommon.logException(exception);
        }
        return false;
    }

    /**
     * K58 item row: wrapped name lines at maxLength, then the description lines, then quantity,
     * price and amount on their own line ending at columns 5, 18 and 32.
     */
    protected void printItemRow(SAInvoiceDetail detail, String itemName, String quantity, String unitPrice, String
            totalAmount1, int maxLength, int columMaskTab) {
        List<String> listItemName = PrinterUtil.getArrayText(itemName, maxLength);
        for (int i = 0; i < listItemName.size(); i++) {
            String itemNameLine = PrinterUtil.getContent(listItemName.get(i), columMaskTab);
            printDriver.BT_Write(itemNameLine);
            printDriver.CR();
        }
        printItemDescription(detail, columMaskTab);
        printDriver.BT_Write(PrinterUtil.getContent(quantity, itemNameWidth - quantity.length()));
        printDriver.BT_Write(PrinterUtil.getContent(unitPrice, quantityWidth - unitPrice.length()));
        printDriver.BT_Write(PrinterUtil.getContent(totalAmount1, unitPriceWidth - totalAmount1.length()));
        printDriver.CR();
    }

    /**
     * K80 item row: numbers on the first name line at the same columns as printRowK80, then the
     * description lines after all name lines.
     */
    protected void printItemRowK80(SAInvoiceDetail detail, String itemName, String quantity, String unitPrice, String
            totalAmount1, int maxLength, int columMaskTab) {
        List<String> listItemName = PrinterUtil.getArrayText(itemName, maxLength);
        for (int i = 0; i < listItemName.size(); i++) {
            String itemName1 = PrinterUtil.getContent(listItemName.get(i), columMaskTab);
            printDriver.BT_Write(itemName1);
            if (i == 0) {
                String quantityText = PrinterUtil.getContent(quantity, itemNameWidth + quantityWidth - itemName1.length() - quantity.length());
                printDriver.BT_Write(quantityText);
                String unitPriceText = PrinterUtil.getContent(unitPrice, unitPriceWidth - unitPrice.length());
                printDriver.BT_Write(unitPriceText);
                String totalAmount11 = PrinterUtil.getContent(totalAmount1, amountWidth - totalAmount1.length());
                printDriver.BT_Write(totalAmount11);
            }
            printDriver.CR();
        }
        printItemDescription(detail, columMaskTab);
    }

    /**
     * Prints from an invoice and details supplied by the caller. Order matters: flags, layout,
     * express-cash extraction before totals, promotion numbering, then printing. negativeInvoice
     * is not assigned here. Failures are logged and passed to the callback with a null address.
     */
    public void printBill(boolean isPrePayment, boolean isOnlineOrder, SAInvoice invoiceData, SAInvoiceCoupon
            couponData, VATSAInvoice vatInvoiceData, List<SAInvoiceDetail> listDetail,
                          IPrintTextCallback printTextCallback) {
        try {
            this.isPrePayment = isPrePayment;
            this.isOnlineOrder = isOnlineOrder;
            // Pay footer mode needs both the setting's pay footer and a prepayment print.
            usePayFooter = printInfo.hasPayFooter() && isPrePayment;
            setupPaperLayout(printInfo);
            SAInvoiceDetail expressCash = extractExpressCashDetail(listDetail);
            calculateTotals(invoiceData, expressCash, listDetail);
            List<FooterPromotionReceipt> listFooterPromotionReceipt =
                    buildPromotionReceipts(invoiceData, listDetail);
            if (invoiceData != null)
                printInvoice(invoiceData, couponData, vatInvoiceData, listDetail, expressCash, listFooterPromotionReceipt, printTextCallback);
        } catch (Exception e) {
            MISACommon.logException(e);
            printTextCallback.printError(null, e.getMessage());
        }
    }

    /**
     * Prints a stored invoice: rereads it, its print count and its details by RefID when
     * loadFromDatabase is true, otherwise uses the wrapper's copies. The caller's invoice supplies
     * only the RefID and the return-money conversion fields. Errors are logged and the callback is
     * not told.
     */
    public void printBillFromDatabase(boolean isPrePayment, boolean isOnlineOrder, SAInvoice
            invoice, VATSAInvoice vatInvoice, IPrintTextCallback printTextCallback) {
        try {
            this.isPrePayment = isPrePayment;
            this.isOnlineOrder = isOnlineOrder;
            usePayFooter = printInfo.hasPayFooter() && isPrePayment;
            setupPaperLayout(printInfo);
            String refID = invoice.getRefID();
            List<SAInvoiceDetail> listDetail;
            SAInvoice saInvoice;
            if (loadFromDatabase) {
                saInvoice = SQLiteSAInvoiceBL.getInstance().getSAInvoiceByRefID(refID);
                // Philippine receipts need the cached registration numbers on the invoice before
                // the header is written.
                if (PermissionManager.getInstance().isPhilippinesMarket()) {
                    fillInvoiceRegistration(saInvoice);
                }
                // The print count comes from the extension record, which decides the reprint title
                // and reprint details.
                SAInvoiceExtension extension = SQLiteSAInvoiceBL.getInstance().getSAInvoiceExtensionByRefId(saInvoice.getRefID());
                if (extension != null)
                    saInvoice.setPrintCount(extension.getPrintCount());
                listDetail = SQLiteSAInvoiceBL.getInstance().getSAInvoiceDetailBySAInvoice(refID);
                if (listDetail != null && listDetail.size() > 0) {
                    for (SAInvoiceDetail detail : listDetail) {
                        // Time-based items are recalculated through NegativeInvoiceHelper before
                        // any total is computed.
                        if (detail.isItemByTime())
                            NegativeInvoiceHelper.calculateItemByTimeDetail(detail, false);
                    }
                }
            } else {
                saInvoice = printInfoWrapper.getInvoice();
                listDetail = printInfoWrapper.getListDetail();
            }
            // Zero-price lines are filtered before express-cash extraction and totals, so they
            // affect neither the amounts nor the promotion numbering.
            if (!printInfo.isShowZeroPrice()) {
                removeZeroPriceDetails(listDetail);
            }
            // Sets the sign mode that every section writer reads for this print.
            negativeInvoice = saInvoice.isNegativeInvoiceAmount();
            SAInvoiceDetail expressCash = extractExpressCashDetail(listDetail);
            calculateTotals(saInvoice, expressCash, listDetail);
            List<FooterPromotionReceipt> listFooterPromotionReceipt = buildPromotionReceipts(saInvoice, listDetail);
            // The return-money conversion values are copied from the caller's invoice onto the
            // reloaded one for the change rows.
            saInvoice.setReturnMoneyConvertedAmount(invoice.getReturnMoneyConvertedAmount());
            saInvoice.setReturnMoneyCurrencyConvertCode(invoice.getReturnMoneyCurrencyConvertCode());
            // A null coupon makes printInvoice read the stored coupon by RefID.
            printInvoice(saInvoice, null, vatInvoice, listDetail, expressCash, listFooterPromotionReceipt, printTextCallback);
        } catch (Exception e) {
            MISACommon.logException(e);
        }

    }

    /**
     * Prints only the wrapper's voucher card; when there is none or it yields no bytes the
     * callback gets printError with null values.
     */
    public void printVoucherCard(IPrintTextCallback printTextCallback) {
        try {
            setupPaperLayout(printInfo);
            if (printInfoWrapper.getVoucherCard() != null) {
                List<Pair2<byte[], Integer>> listBytes = new ArrayList<>();
                byte[] printBytes = new VoucherCardPrinter(context, printInfoWrapper.getVoucherCard(), printInfo).getPrintData();
                if (printBytes != null) {
                    listBytes.add(new Pair2<>(printBytes, 1));
                    sendPrintData(listBytes, printTextCallback);
                    return;
                }
            }
            printTextCallback.printError(null, null);
        } catch (Exception e) {
            MISACommon.logException(e);
            printTextCallback.printError(null, e.getMessage());
        }
    }

    /**
     * Only affects later printBillFromDatabase calls.
     */
    public void setLoadFromDatabase(boolean loadFromDatabase) {
        this.loadFromDatabase = loadFromDatabase;
    }

    /**
     * Opens the connection for the current driver and reports failures through the callback; a
     * null callback returns at once. The driver is first swapped when the address matches the
     * address-based driver but the constructor picked another one.
     */
    public void connectPrinter(final IConnectCallback connectCallback) {
        if (connectCallback == null) return;
        try {
            if (StarPrintDriver.isStarPrinterAddress(printInfo.getIpMac()) && !(printDriver instanceof StarPrintDriver)) {
                printDriver = new StarPrintDriver(context);
            }
            if (printDriver instanceof WifiPrintDriver) {
                ((WifiPrintDriver) printDriver).connect(printInfo.getIpMac(), printInfo.getPort(), connectCallback);
            } else if (printDriver instanceof BluetoothPrintDriver) {
                BluetoothPrintDriver bluetoothPrintDriver = (BluetoothPrintDriver) printDriver;
                BluetoothDevice bluetoothDevice = PrinterUtil.getBluetoothDevice(printInfo.getIpMac());
                if (bluetoothDevice == null) {
                    connectCallback.onConnectionFailed(printInfo.getIpMac(), context.getString(R.string.print_common_message_error));
                    return;
                }
                // An unpaired Bluetooth device is bonded before connecting; a bonding failure ends
                // the attempt after reporting it.
                if (bluetoothDevice.getBondState() == BluetoothDevice.BOND_NONE) {
                    try {
                        createBond(bluetoothDevice);
                    } catch (Exception e) {
                        connectCallback.onConnectionFailed(printInfo.getIpMac(), context.getString(R.string.print_common_message_error));
                        MISACommon.logException(e);
                        return;
                    }
                }
                // Connection errors are reported with the generic error message instead of
                // propagating.
                try {
                    bluetoothPrintDriver.connect(bluetoothDevice, connectCallback);
                } catch (Exception e) {
                    connectCallback.onConnectionFailed(printInfo.getIpMac(), context.getString(R.string.print_common_message_error));
                    MISACommon.logException(e);
                }
            } else if (printDriver instanceof SunMiPrintDriver) {
                SunMiPrintDriver sunMiPrintDriver = (SunMiPrintDriver) printDriver;
                // This driver is given the application context rather than the instance's context.
                sunMiPrintDriver.connect(MyApplication.getAppContext(), connectCallback);
            } else if (printDriver instanceof UsbPrintDriver) {
                UsbPrintDriver usbPrintDriver = (UsbPrintDriver) printDriver;
                // The USB device is resolved from the stored address; when none matches, the
                // failure is reported with a null message.
                UsbDevice usbDevice = usbPrintDriver.getUsbDeviceFromFakeAddress(printInfo.getIpMac());
                if (usbDevice == null) {
                    connectCallback.onConnectionFailed(printInfo.getIpMac(), null);
                    return;
                }
                usbPrintDriver.connect(usbDevice, connectCallback);
            } else if (printDriver instanceof StarPrintDriver) {
                // For a Bluetooth address of this driver the first three characters are dropped
                // before the device lookup, and pairing is handled as for plain Bluetooth before
                // the model name and full address are passed to connect.
                if (StarPrintDriver.isBluetoothPrinter(printInfo.getIpMac())) {
                    BluetoothDevice bluetoothDevice = PrinterUtil.getBluetoothDevice(printInfo.getIpMac().substring(3));
                    if (bluetoothDevice == null) {
                        connectCallback.onConnectionFailed(printInfo.getIpMac(), context.getString(R.string.print_common_message_error));
                        return;
                    }
                    if (bluetoothDevice.getBondState() == BluetoothDevice.BOND_NONE) {
                        try {
                            createBond(bluetoothDevice);
                        } catch (Exception e) {
                            connectCallback.onConnectionFailed(printInfo.getIpMac(), context.getString(R.string.print_common_message_error));
                            MISACommon.logException(e);
                            return;
                        }
                    }
                }
                StarPrintDriver starPrintDriver = (StarPrintDriver) printDriver;
                starPrintDriver.connect(printInfo.getModelName(), printInfo.getIpMac(), connectCallback);
            }
        } catch (Exception exception) {
            // Any other failure is reported with the generic error message.
            connectCallback.onConnectionFailed(printInfo.getIpMac(), context.getString(R.string.print_common_message_error));
            MISACommon.logException(exception);
        }

    }

    /**
     * Dispatches disconnect by driver type; failures are logged and an unlisted or null driver is
     * ignored.
     */
    public void disconnectPrinter() {
        try {
            if (printDriver instanceof WifiPrintDriver) {
                ((WifiPrintDriver) printDriver).disconnect();
            } else if (printDriver instanceof BluetoothPrintDriver) {
                ((BluetoothPrintDriver) printDriver).disconnect();
            } else if (printDriver instanceof SunMiPrintDriver) {
                ((SunMiPrintDriver) printDriver).disconnect(MyApplication.getAppContext());
            } else if (printDriver instanceof UsbPrintDriver) {
                ((UsbPrintDriver) printDriver).disconnect();
            } else if (printDriver instanceof StarPrintDriver) {
                ((StarPrintDriver) printDriver).disconnect();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Sends (bitmap, copies) pairs through the matching driver type; errors are logged and passed
     * to the callback with the printer address.
     */
    public void printBitmaps(List<Pair2<Bitmap, Integer>> listBitmap, IPrintTextCallback printTextCallback) {
        try {
            if (printDriver instanceof BluetoothPrintDriver) {
                ((BluetoothPrintDriver) printDriver).printBitmaps(listBitmap, 3000L, printTextCallback);
            } else if (printDriver instanceof WifiPrintDriver) {
                ((WifiPrintDriver) printDriver).printBitmaps(listBitmap, printTextCallback);
            } else if (printDriver instanceof SunMiPrintDriver) {
                ((SunMiPrintDriver) printDriver).printBitmaps(listBitmap, printTextCallback);
            } else if (printDriver instanceof UsbPrintDriver) {
                ((UsbPrintDriver) printDriver).printBitmaps(listBitmap, printTextCallback);
            } else if (printDriver instanceof StarPrintDriver) {
                ((StarPrintDriver) printDriver).printBitmaps(listBitmap, printTextCallback);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
            printTextCallback.printError(printInfo.getIpMac(), e.getMessage());
        }
    }
}
