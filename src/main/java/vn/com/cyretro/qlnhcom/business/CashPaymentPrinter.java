/*
 * Formats a cash payment voucher and sends it to a receipt printer over the transport that
 * PrintInfo names: Wi-Fi, Bluetooth, Sunmi, USB, or a Star printer recognised by its address. The
 * constructor picks the driver and the character widths for an 80 mm or 58 mm roll. connect opens
 * the link that the print methods send through, and disconnect closes it. printPayment writes
 * styled commands into the driver one after another, takes the bytes the driver buffered, and
 * passes them with the page count to the driver-specific printDatas. Driver-specific calls go
 * through type checks on the one shared printDriver field, and the connecting, printing and status
 * methods catch their exceptions and log them instead of throwing.
 */
package vn.com.cyretro.qlnhcom.business;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.graphics.Bitmap;

import app.printing.PrintFormatUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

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
import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.enums.ConnectType;
import vn.com.cyretro.qlnhcom.enums.PrintTemplate;
import vn.com.cyretro.qlnhcom.object.CAPayment;
import vn.com.cyretro.qlnhcom.printer.object.PrintCashPaymentWrapper;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfo;

import util.Pair2;

public class CashPaymentPrinter {

    /**
     * Used for string resources, localized labels, and building the Wi-Fi, Bluetooth, USB and Star
     * drivers.
     */
    private Context context;
    /**
     * Chosen in the constructor and possibly replaced by a StarPrintDriver in connect; every
     * print, connect and status call goes through this one instance.
     */
    private PrintDriver printDriver;
    private PrintInfo printInfo;

    /**
     * K80 or K58, fixed in the constructor; printPayment uses it to choose font enlargement and
     * whether the signature block has three or two columns.
     */
    private Printer printer;

    /**
     * Characters that fit on one line at TEXT_SIZE_1 for the chosen roll; this is the width for
     * body text, the column split and the label-plus-value lines.
     */
    private int maxCharsSize1;
    /**
     * Line width at TEXT_SIZE_2, used to wrap the restaurant name on K58.
     */
    private int maxCharsSize2;
    /**
     * Line width at TEXT_SIZE_3, used to wrap the restaurant name on K80.
     */
    private int maxCharsSize3;

    /**
     * Wi-Fi, Bluetooth and USB get a new driver built on the context, and Sunmi uses its shared
     * instance. Any other connect type gets a StarPrintDriver only when the address is a Star
     * printer address; otherwise printDriver stays unset here.
     */
    public CashPaymentPrinter(Context context, PrintCashPaymentWrapper printCashPaymentWrapper) {
        this.context = context;
        this.printInfo = printCashPaymentWrapper.getPrintInfo();

        if (printInfo.getEConnectType() == ConnectType.WIFI) {
            printDriver = new WifiPrintDriver(context);
        } else if (printInfo.getEConnectType() == ConnectType.BLUETOOTH) {
            printDriver = new BluetoothPrintDriver(context);
        } else if (printInfo.getEConnectType() == ConnectType.SUNMI) {
            printDriver = SunMiPrintDriver.getInstance();
        } else if (printInfo.getEConnectType() == ConnectType.USB) {
            printDriver = new UsbPrintDriver(context);
        } else {
            if (StarPrintDriver.isStarPrinterAddress(printInfo.getIpMac())) {
                printDriver = new StarPrintDriver(context);
            }
        }

        // K80 size 80mm , K58 size 58mm
        if (printInfo.getPageType() == 1) {
            // Page type 1 selects the 80 mm roll, and any other value selects 58 mm. The three
            // widths are read for the chosen roll so that later wrapping matches the paper.
            printer = Printer.K80;
            maxCharsSize1 = PrinterUtil.getMaxCharacter(TextSize.TEXT_SIZE_1, printer);
            maxCharsSize2 = PrinterUtil.getMaxCharacter(TextSize.TEXT_SIZE_2, printer);
            maxCharsSize3 = PrinterUtil.getMaxCharacter(TextSize.TEXT_SIZE_3, printer);
        } else {
            printer = Printer.K58;
            maxCharsSize1 = PrinterUtil.getMaxCharacter(TextSize.TEXT_SIZE_1, printer);
            maxCharsSize2 = PrinterUtil.getMaxCharacter(TextSize.TEXT_SIZE_2, printer);
            maxCharsSize3 = PrinterUtil.getMaxCharacter(TextSize.TEXT_SIZE_3, printer);
        }
    }

    /**
     * Writes a localized bold label without a line feed, so the value printed next continues on
     * the same line. It resets the style before and after writing, and returns the label so the
     * caller can subtract its length from the line width.
     */
    private String printTemplate(int id) {
        printDriver.SetDefaultSetting();
        printDriver.SetBold((byte) 1);
        String content = PrintFormatUtils.getLocalizedText(
                context,
                printInfo.getEPrintTemplate(),
                printInfo.getEPrintDisplayLanguageType(),
                id,
                "/"
        );
        printDriver.BT_Write(content);
        printDriver.SetDefaultSetting();
        return content;
    }

    /**
     * Starts Bluetooth pairing by looking up BluetoothDevice.createBond through reflection and
     * invoking it on the device. Any failure is printed and rethrown, so the caller must catch it
     * and abort the connection.
     */
    private void createBond(BluetoothDevice device) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        try {
            Class<?> bluetoothDeviceClass = Class.forName("android.bluetooth.BluetoothDevice");
            Method createBondMethod = bluetoothDeviceClass.getMethod("createBond");
            createBondMethod.invoke(device);
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Sends the buffered command bytes through the matching driver type; only the Bluetooth driver
     * takes the extra 3000L argument. Errors are logged and not passed to the callback here.
     */
    private void printDatas(List<Pair2<byte[], Integer>> list, IPrintTextCallback callback) {
        try {
            if (printDriver instanceof BluetoothPrintDriver) {
                ((BluetoothPrintDriver) printDriver).printDatas(list, 3000L, callback);
            } else if (printDriver instanceof WifiPrintDriver) {
                ((WifiPrintDriver) printDriver).printDatas(list, callback);
            } else if (printDriver instanceof SunMiPrintDriver) {
                ((SunMiPrintDriver) printDriver).printDatas(list, callback);
            } else if (printDriver instanceof UsbPrintDriver) {
                ((UsbPrintDriver) printDriver).printDatas(list, callback);
            } else if (printDriver instanceof StarPrintDriver) {
                ((StarPrintDriver) printDriver).printDatas(list, callback);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Returns a string of count spaces, or an empty string when count is zero or negative, because
     * the loop does not run.
     */
    private String makeSpaces(int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) sb.append(" ");
        return sb.toString();
    }


    /**
     * Splits text into pieces no longer than midLength using PrinterUtil.getArrayText, and ends
     * each piece with a carriage return. As a result, a value that follows an inline label is cut
     * to the room left after the label.
     */
    private void printWrappedText(String text, int midLength) {
        for (String line : PrinterUtil.getArrayText(text, midLength)) {
            printDriver.BT_Write(line);
            printDriver.CR();
        }
    }

    /**
     * Nothing happens when callback is null, because every failure is reported through it. All
     * other errors, including a missing or unpairable Bluetooth device, end in onConnectionFailed
     * with the address and a generic message.
     */
    public void connect(IConnectCallback callback) {
        if (callback == null) {
            return;
        }
        try {
            // If the address is a Star printer address but the constructor built a different
            // driver, for example Bluetooth, a StarPrintDriver replaces it before the type checks
            // below.
            if (StarPrintDriver.isStarPrinterAddress(printInfo.getIpMac()) && !(printDriver instanceof StarPrintDriver))
                printDriver = new StarPrintDriver(context);
            if (printDriver instanceof WifiPrintDriver) {
                ((WifiPrintDriver) printDriver).connect(printInfo.getIpMac(), printInfo.getPort(), callback);
            } else if (printDriver instanceof BluetoothPrintDriver) {
                BluetoothPrintDriver bluetoothPrintDriver = (BluetoothPrintDriver) printDriver;
                // Resolves the stored address to a paired or known device; null means it cannot be
                // found, and the attempt ends with a failure callback.
                BluetoothDevice bluetoothDevice = PrinterUtil.getBluetoothDevice(printInfo.getIpMac());
                if (bluetoothDevice == null) {
                    callback.onConnectionFailed(printInfo.getIpMac(), context.getString(R.string.print_common_message_error));
                    return;
                }
                // Pairing is requested first when getBondState reports 10. If bonding throws, the
                // method returns without attempting to connect.
                if (bluetoothDevice.getBondState() == 10) {
                    try {
                        createBond(bluetoothDevice);
                    } catch (Exception ex) {
                        callback.onConnectionFailed(printInfo.getIpMac(), context.getString(R.string.print_common_message_error));
                        MISACommon.logException(ex);
                        return;
                    }
                }
                try {
                    bluetoothPrintDriver.connect(bluetoothDevice, callback);
                } catch (Exception ex2) {
                    callback.onConnectionFailed(printInfo.getIpMac(), context.getString(R.string.print_common_message_error));
                    MISACommon.logException(ex2);
                }
            } else if (printDriver instanceof SunMiPrintDriver) {
                ((SunMiPrintDriver) printDriver).connect(MyApplication.getAppContext(), callback);
            } else if (printDriver instanceof UsbPrintDriver) {
                UsbPrintDriver usbPrintDriver = (UsbPrintDriver) printDriver;
                // For USB, the stored address is converted back into a USB device by the driver
                // before connecting.
                usbPrintDriver.connect(usbPrintDriver.getUsbDeviceFromFakeAddress(printInfo.getIpMac()), callback);
            } else if (printDriver instanceof StarPrintDriver) {
                // A Star printer on Bluetooth has its first three address characters dropped
                // before the device lookup, while the full address is still passed to the Star
                // driver. Non-Bluetooth Star printers connect directly with the model name and
                // address.
                if (StarPrintDriver.isBluetoothPrinter(printInfo.getIpMac())) {
                    BluetoothDevice bluetoothDevice2 = PrinterUtil.getBluetoothDevice(printInfo.getIpMac().substring(3));
                    if (bluetoothDevice2 == null) {
                        callback.onConnectionFailed(printInfo.getIpMac(), context.getString(R.string.print_common_message_error));
                    } else {
                        if (bluetoothDevice2.getBondState() == 10) {
                            try {
                                createBond(bluetoothDevice2);
                            } catch (Exception ex3) {
                                callback.onConnectionFailed(printInfo.getIpMac(), context.getString(R.string.print_common_message_error));
                                MISACommon.logException(ex3);
                                return;
                            }
                        }
                        ((StarPrintDriver) printDriver).connect(printInfo.getModelName(), printInfo.getIpMac(), callback);
                    }
                } else {
                    ((StarPrintDriver) printDriver).connect(printInfo.getModelName(), printInfo.getIpMac(), callback);
                }
            }
        } catch (Exception ex4) {
            callback.onConnectionFailed(printInfo.getIpMac(), context.getString(R.string.print_common_message_error));
            MISACommon.logException(ex4);
        }
    }

    /**
     * Closes the link on whichever driver is active; Sunmi needs the application context to do
     * this. Errors are only logged, so callers get no indication of failure.
     */
    public void disconnect() {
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
     * Sends a list of bitmaps, each paired with an integer, through the active driver; Bluetooth
     * again gets the 3000L argument. The final branch checks the Star address rather than the
     * driver type, and any exception is logged.
     */
    public void printBitmaps(List<Pair2<Bitmap, Integer>> list, IPrintTextCallback callback) {
        try {
            if (printDriver instanceof BluetoothPrintDriver) {
                ((BluetoothPrintDriver) printDriver).printBitmaps(list, 3000L, callback);
            } else if (printDriver instanceof WifiPrintDriver) {
                ((WifiPrintDriver) printDriver).printBitmaps(list, callback);
            } else if (printDriver instanceof SunMiPrintDriver) {
                ((SunMiPrintDriver) printDriver).printBitmaps(list, callback);
            } else if (printDriver instanceof UsbPrintDriver) {
                ((UsbPrintDriver) printDriver).printBitmaps(list, callback);
            } else if (StarPrintDriver.isStarPrinterAddress(printInfo.getIpMac())) {
                ((StarPrintDriver) printDriver).printBitmaps(list, callback);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    public PrintInfo getPrintInfo() {
        return printInfo;
    }

    /**
     * Returns false when no known driver type is set or when the driver's check throws. The Sunmi
     * driver's method is named isConnect.
     */
    public boolean isConnected() {
        try {
            if (printDriver instanceof WifiPrintDriver) {
                return ((WifiPrintDriver) printDriver).isConnected();
            } else if (printDriver instanceof BluetoothPrintDriver) {
                return ((BluetoothPrintDriver) printDriver).isConnected();
            } else if (printDriver instanceof SunMiPrintDriver) {
                return ((SunMiPrintDriver) printDriver).isConnect();
            } else if (printDriver instanceof UsbPrintDriver) {
                return ((UsbPrintDriver) printDriver).isConnected();
            } else if (printDriver instanceof StarPrintDriver) {
                return ((StarPrintDriver) printDriver).isConnected();
            }
            return false;
        } catch (Exception ex) {
            MISACommon.logException(ex);
            return false;
        }
    }

    /**
     * True for any template other than PRINT_TEMPLATE_1; printPayment passes it to
     * formatCurrencyWithOption when formatting the total.
     */
    protected boolean usesOtherTemplate() {
        return printInfo.getEPrintTemplate() != PrintTemplate.PRINT_TEMPLATE_1;
    }

    /**
     * Prints the voucher sections in this order: restaurant name, address, title, date, reference
     * number, payee fields, total, and the signature block. It then ends the page, cuts the paper,
     * and sends the buffered bytes. An exception is logged and reported through
     * callback.printError with a null first argument and the exception message.
     */
    public void printPayment(CAPayment payment, IPrintTextCallback callback) {
        try {
            List<Pair2<byte[], Integer>> list = new ArrayList<>();
            // Begin starts a fresh command buffer; the bytes read from getByteArrayOutputStream
            // near the end are everything written after this call.
            printDriver.Begin();
            // Tên nhà hàng
            String restaurantName = MISACommon.getRestaurantName();
            // Name is skipped when null or empty. On K80 it uses the larger enlargement and wraps
            // at the TEXT_SIZE_3 width; on K58 it wraps at the TEXT_SIZE_2 width so the enlarged
            // text fits.
            if (!MISACommon.isNullOrEmpty(restaurantName)) {
                printDriver.SetDefaultSetting();
                printDriver.SetBold((byte) 1);
                printDriver.SetAlignMode((byte) 1);
                if (printer == Printer.K80) {
                    printDriver.SetFontEnlarge((byte) 32);
                    printWrappedText(restaurantName, maxCharsSize3);
                } else {
                    printDriver.SetFontEnlarge((byte) 16);
                    printWrappedText(restaurantName, maxCharsSize2);
                }
            }

            // Địa chỉ nhà hàng
            String restaurantAddress = MISACommon.getRestaurantAddress();
            // Address is centered at normal size and wrapped at the TEXT_SIZE_1 width; it is
            // skipped when null or empty.
            if (!MISACommon.isNullOrEmpty(restaurantAddress)) {
                printDriver.SetDefaultSetting();
                printDriver.SetAlignMode((byte) 1);
                printWrappedText(restaurantAddress, maxCharsSize1);
            }
            // Xuống dòng
            printDriver.CR();
            // Tiêu đề phiếu chi
            printDriver.SetDefaultSetting();
            printDriver.SetBold((byte) 1);
            printDriver.SetAlignMode((byte) 1);
            if (printer == Printer.K80) {
                printDriver.SetFontEnlarge((byte) 32);
            } else {
                printDriver.SetFontEnlarge((byte) 16);
            }
            // Title uses the same bold, centered, enlarged style as the restaurant name. It is
            // written directly without wrapping and ended with a CR.
            String printCashPaymentTitle = PrintFormatUtils.getLocalizedText(
                    context,
                    printInfo.getEPrintTemplate(),
                    printInfo.getEPrintDisplayLanguageType(),
                    R.string.print_cash_payment_label_title,
                    "/"
            );
            printDriver.BT_Write(printCashPaymentTitle);
            printDriver.CR();

            // Ngày phiếu chi
            if (payment.getRefDate() != null) {
                // Date is printed only when the payment has one, formatted as day, month, year.
                printDriver.SetDefaultSetting();
                printDriver.SetBold((byte) 1);
                printDriver.SetAlignMode((byte) 1);
                printWrappedText(
                        DateTimeUtils.formatDate(payment.getRefDate(), "dd/MM/yyyy"),
                        maxCharsSize1
                );
            }

            printDriver.SetDefaultSetting();
            printDriver.SetAlignMode((byte) 1);
            // The localized reference label is used as a String.format pattern, so the payment's
            // reference number is placed at its format specifier.
            String refNoFormat = PrintFormatUtils.getLocalizedText(
                    context,
                    printInfo.getEPrintTemplate(),
                    printInfo.getEPrintDisplayLanguageType(),
                    R.string.phone_invoice_ref_no,
                    "/"
            );
            String refNoValue = String.format(
                    refNoFormat,
                    payment.getRefNo()
            );
            printWrappedText(refNoValue, maxCharsSize1);

            // ------------------- Nội dung phiếu chi -----------------------------
            // Xuống dòng
            printDriver.CR();
            // Người nhận hàng
            String objectReceiveTitle = printTemplate(R.string.object_receive_title_print);
            // Each payee line writes its label through printTemplate and then wraps the value in
            // the width left over. For example, a 48-character line with a 12-character label
            // gives 36 characters for the value. An empty value becomes "", so only the label is
            // printed.
            String objectName = payment.getObjectName();
            // The leading space separates the value from the label printed just before it on the
            // same line.
            objectName = MISACommon.isNullOrEmpty(objectName) ? "" : (" " + objectName);
            printWrappedText(objectName, maxCharsSize1 - objectReceiveTitle.length());

            // Cho
            String receiverTitle = printTemplate(R.string.receiver_title_print);
            String contactName = payment.getContactName();
            contactName = MISACommon.isNullOrEmpty(contactName) ? "" : (" " + contactName);
            printWrappedText(contactName, maxCharsSize1 - receiverTitle.length());

            // Địa chỉ
            String addressTitle = printTemplate(R.string.phone_invoice_header_address_label);
            String address = payment.getAddress();
            address = MISACommon.isNullOrEmpty(address) ? "" : (" " + address);
            printWrappedText(address, maxCharsSize1 - addressTitle.length());

            // Lý do chi
            String reasonTitle = printTemplate(R.string.reason_payment_title_print);
            String reason = payment.getReason();
            reason = MISACommon.isNullOrEmpty(reason) ? "" : (" " + reason);
            printWrappedText(reason, maxCharsSize1 - reasonTitle.length());

            // Tổng cộng tiền chi
            String totalAmountTitle = printTemplate(R.string.total_payment_cash_amount_title_print);
            // Total is always printed, even when it is zero. It is formatted according to the
            // active template and prefixed with a space like the other values.
            String totalAmount = PrintFormatUtils.formatCurrencyWithOption(payment.getTotalAmount(), usesOtherTemplate());
            totalAmount = " " + totalAmount;
            printWrappedText(totalAmount, maxCharsSize1 - totalAmountTitle.length());
            // ------------------- Nội dung phiếu chi -----------------------------

            // ------------------- Nội dung phiếu cuối---------------------------------------------
            printDriver.SetDefaultSetting();
            printDriver.SetBold((byte) 1);

            // The signature block is laid out as fixed-width columns filled with spaces: three on
            // K80 (creator, the person label and cashier) and two on K58.
            if (printer == Printer.K80) {
                // Each column is one third of the body width. For example, with 48 characters per
                // line each column is 16, so a 10-character label gets 6 spaces of padding.
                int oneColumnSize = maxCharsSize1 / 3;
                String createHandoverReceipt = PrintFormatUtils.getLocalizedText(
                        context,
                        printInfo.getEPrintTemplate(),
                        printInfo.getEPrintDisplayLanguageType(),
                        R.string.print_shift_handover_takeover_person_signal_k58,
                        "/"
                );

                String creater = PrintFormatUtils.getLocalizedText(
                        context,
                        printInfo.getEPrintTemplate(),
                        printInfo.getEPrintDisplayLanguageType(),
                        R.string.creater_receipt_cash_payment_title,
                        "/"
                );

                String cashier = PrintFormatUtils.getLocalizedText(
                        context,
                        printInfo.getEPrintTemplate(),
                        printInfo.getEPrintDisplayLanguageType(),
                        R.string.cashier_title,
                        "/"
                );

                // Expand dòng tiêu đề cho đủ 1/3
                if (createHandoverReceipt.length() < oneColumnSize) {
                    // Only labels shorter than a column are padded; a longer one is written as it
                    // is and pushes the following columns to the right.
                    createHandoverReceipt += makeSpaces(oneColumnSize - createHandoverReceipt.length());
                }
                printDriver.BT_Write(createHandoverReceipt);

                if (creater.length() < oneColumnSize) {
                    creater += makeSpaces(oneColumnSize - creater.length());
                }
                printDriver.BT_Write(creater);

                if (cashier.length() < oneColumnSize) {
                    cashier += makeSpaces(oneColumnSize - cashier.length());
                }
                printDriver.BT_Write(cashier);
                // Xuống dòng
                printDriver.CR();
                printDriver.SetDefaultSetting();

                // Line dòng ký tên cho đủ 1/3
                String signNameLine = PrintFormatUtils.getLocalizedText(
                        context,
                        printInfo.getEPrintTemplate(),
                        printInfo.getEPrintDisplayLanguageType(),
                        R.string.sign_name,
                        "/"
                );

                // The same signature line is padded to the column width and written once for each
                // column, so it lines up under the labels above.
                if (signNameLine.length() < oneColumnSize) {
                    signNameLine += makeSpaces(oneColumnSize - signNameLine.length());
                }
                printDriver.BT_Write(signNameLine);
                printDriver.BT_Write(signNameLine);
                printDriver.BT_Write(signNameLine);
            } else {
                // On K58 the body width is halved. For example, 32 characters per line gives two
                // 16-character columns, and the cashier column is left out.
                int oneColumnSize = maxCharsSize1 / 2;
                String createHandoverReceipt = PrintFormatUtils.getLocalizedText(
                        context,
                        printInfo.getEPrintTemplate(),
                        printInfo.getEPrintDisplayLanguageType(),
                        R.string.print_shift_handover_takeover_person_signal_k58,
                        "/"
                );

                String creater = PrintFormatUtils.getLocalizedText(
                        context,
                        printInfo.getEPrintTemplate(),
                        printInfo.getEPrintDisplayLanguageType(),
                        R.string.creater_receipt_cash_payment_title,
                        "/"
                );

                if (createHandoverReceipt.length() < oneColumnSize) {
                    createHandoverReceipt += makeSpaces(oneColumnSize - createHandoverReceipt.length());
                }
                printDriver.BT_Write(createHandoverReceipt);
                if (creater.length() < oneColumnSize) {
                    creater += makeSpaces(oneColumnSize - creater.length());
                }
                printDriver.BT_Write(creater);

                // Xuống dòng
                printDriver.CR();
                printDriver.SetDefaultSetting();

                // Line dòng ký tên cho đủ 1/2
                String signNameLine = PrintFormatUtils.getLocalizedText(
                        context,
                        printInfo.getEPrintTemplate(),
                        printInfo.getEPrintDisplayLanguageType(),
                        R.string.sign_name,
                        "/"
                );

                if (signNameLine.length() < oneColumnSize) {
                    signNameLine += makeSpaces(oneColumnSize - signNameLine.length());
                }
                printDriver.BT_Write(signNameLine);
                printDriver.BT_Write(signNameLine);
            }
            // ------------------- Nội dung phiếu cuối---------------------------------------------
            // Cuối trang xuống 5 dòng
            printDriver.CR();
            // Five carriage returns feed the signature area clear of the cutter before endPage and
            // CutPaper.
            printDriver.CR();
            printDriver.CR();
            printDriver.CR();
            printDriver.CR();
            // Kết thúc trang in
            printDriver.endPage();
            // Cắt cả bill
            printDriver.CutPaper();
            // Takes all command bytes buffered since Begin. They are paired with the configured
            // page number and sent as a single job.
            byte[] bitmapSlip = printDriver.getByteArrayOutputStream().toByteArray();
            if (bitmapSlip != null) {
                list.add(new Pair2<>(bitmapSlip, printInfo.getPageNum()));
            }

            // The list holds at most this one entry, so printDatas runs only when the byte array
            // was added.
            if (!list.isEmpty()) {
                printDatas(list, callback);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
            callback.printError(null, ex.getMessage());
        }
    }
}
