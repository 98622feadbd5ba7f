/*
 * Builds a shift or day close-book sales report as printer commands and sends it to a receipt
 * printer over Wi-Fi, Bluetooth, USB, a SunMi device or a Star printer. The constructor picks a
 * driver from the PrintInfo connect type and sets column widths from the paper size. connect may
 * swap in a Star driver and pairs unpaired Bluetooth devices before connecting. printCloseBook
 * writes every section in order through small row helpers that share the one driver and the width
 * fields. It then reads the driver's buffered bytes back as a single page and passes them to
 * sendPrintData, which casts to the concrete driver type. printCloseBook never checks isConnected
 * itself, so connecting is a separate call made through connect.
 */
package vn.com.cyretro.qlnhcom.business;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.usb.UsbDevice;

import app.printing.PrintFormatUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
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
import vn.com.cyretro.qlnhcom.enums.CloseBookType;
import vn.com.cyretro.qlnhcom.enums.ConnectType;
import vn.com.cyretro.qlnhcom.object.CloseBook;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.printer.object.PrintCloseBookWrapper;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfo;

import util.Pair2;

/*
 *====================================================================*
 *   Class phục vụ việc in loại phiếu CloseBook
 *====================================================================*
 *
 * */
public class CloseBookPrinter {

    /**
     * Used to read string resources and to construct the Wi-Fi, Bluetooth, USB and Star drivers.
     */
    private Context context;
    /**
     * Read once from the wrapper. It supplies the connect type, the address from getIpMac, the
     * port, the paper type, the page number, and the template and display language passed to every
     * localized label lookup.
     */
    private PrintInfo printInfo;
    /**
     * Every row helper writes into this single driver. The page content therefore depends on the
     * exact order of calls in printCloseBook, and connect may replace the driver with a
     * StarPrintDriver.
     */
    private PrintDriver printDriver;

    /**
     * Width of the first column in printTransactionRow. The payment label text is wrapped to this
     * many characters.
     */
    private int lineWidth;

    /**
     * Width of the middle column in printTransactionRow, which holds the transaction count.
     */
    private int labelWidth;
    /**
     * Width of the amount column in printTransactionRow and the pad base for the amount heading in
     * printPaymentBreakdown. It is 14 on both paper sizes.
     */
    private int valueWidth;
    /**
     * Either K80 or K58. It selects the title wrap width in printCloseBook and is the paper
     * argument for every getMaxCharacter lookup.
     */
    private Printer paperPrinter;

    // Số ký tự tối đa trên một dòng theo từng cỡ chữ
    private int maxCharsSize1;
    /**
     * Used only to wrap the report title on K58 paper.
     */
    private int maxCharsSize2;
    /**
     * Used only to wrap the report title on K80 paper.
     */
    private int maxCharsSize3;

    /*
     *====================================================================*
     *   Khởi tạo In chuẩn bị dữ liệu và các biến khi load khởi tạo
     *====================================================================*
     *
     * */
    public CloseBookPrinter(Context context, PrintCloseBookWrapper printCloseBookWrapper) {
        this.context = context;
        // The wrapper must be non-null and carry a PrintInfo, because the connect-type checks
        // right below dereference printInfo.
        this.printInfo = printCloseBookWrapper.getPrintInfo();
        // The driver is picked once from the connect type, with the Star address check only as the
        // last fallback. If nothing matches, printDriver stays null. The instanceof dispatches in
        // connect, disconnect and isConnected then take no branch, and printCloseBook fails at
        // Begin() into its catch.
        if (printInfo.getEConnectType() == ConnectType.WIFI) {
            printDriver = new WifiPrintDriver(context);
        } else if (printInfo.getEConnectType() == ConnectType.BLUETOOTH) {
            printDriver = new BluetoothPrintDriver(context);
        } else if (printInfo.getEConnectType() == ConnectType.SUNMI) {
            printDriver = SunMiPrintDriver.getInstance();
        } else if (printInfo.getEConnectType() == ConnectType.USB) {
            printDriver = new UsbPrintDriver(context);
        } else if (StarPrintDriver.isStarPrinterAddress(printInfo.getIpMac())) {
            printDriver = new StarPrintDriver(context);
        }
        if (printInfo.getPageType() == 1) {// pageType 1: khổ 80mm, còn lại: khổ 58mm
            // On K80 the three transaction columns span 25 + 9 + 14 = 48 characters.
            lineWidth = 25;
            labelWidth = 9;
            valueWidth = 14;
            paperPrinter = Printer.K80;
            // Line capacities come from the printer library's table for each text size on the
            // chosen paper. All amount-row and heading padding follows these values rather than
            // the three column widths.
            maxCharsSize1 = PrinterUtil.getMaxCharacter(TextSize.TEXT_SIZE_1, paperPrinter);
            maxCharsSize2 = PrinterUtil.getMaxCharacter(TextSize.TEXT_SIZE_2, paperPrinter);
            maxCharsSize3 = PrinterUtil.getMaxCharacter(TextSize.TEXT_SIZE_3, paperPrinter);
        } else {
            // On K58 the transaction columns span 13 + 5 + 14 = 32 characters; only the first two
            // columns shrink.
            lineWidth = 13;
            labelWidth = 5;
            valueWidth = 14;
            paperPrinter = Printer.K58;
            maxCharsSize1 = PrinterUtil.getMaxCharacter(TextSize.TEXT_SIZE_1, paperPrinter);
            maxCharsSize2 = PrinterUtil.getMaxCharacter(TextSize.TEXT_SIZE_2, paperPrinter);
            maxCharsSize3 = PrinterUtil.getMaxCharacter(TextSize.TEXT_SIZE_3, paperPrinter);
        }
    }

    /*
     *====================================================================*
     *   In ra loại lable (header) đậm của phiếu in
     *   <p>
     *   VD: Voucher:
     *====================================================================*
     *
     * */
    private String writeBoldLabel(int idString) {

        // Settings are reset before and after writing, so the bold does not carry into the value
        // that follows. No CR is written, so the caller's value continues on the same line.
        printDriver.SetDefaultSetting();
        printDriver.SetBold((byte) 1);

        String labelName = PrintFormatUtils.getLocalizedText(context,
                printInfo.getEPrintTemplate(),
                printInfo.getEPrintDisplayLanguageType(),
                idString,
                "/");

        printDriver.BT_Write(labelName);
        printDriver.SetDefaultSetting();
        // The label is returned so callers can subtract its length from maxCharsSize1 when
        // wrapping the value. For example, a 12-character label on a 32-character line leaves 20
        // characters for the first value chunk.
        return labelName;
    }

    /*
     *====================================================================*
     *   In ra các dòng phương thức thanh tóan
     *   <p>
     *   VD: Cash Payment      #Tran        Amount
     *
     *    Cash                 12           14. 453.00
     *====================================================================*
     *
     * */
    private void printPaymentBreakdown(CloseBook closeBook) {
        try {
            printDriver.SetDefaultSetting();
            printDriver.SetBold((byte) 1);

            String transaction = PrintFormatUtils.getLocalizedText(context,
                    printInfo.getEPrintTemplate(),
                    printInfo.getEPrintDisplayLanguageType(),
                    R.string.transactions,
                    "/");
            String amount = PrintFormatUtils.getLocalizedText(context,
                    printInfo.getEPrintTemplate(),
                    printInfo.getEPrintDisplayLanguageType(),
                    R.string.amount_php_title,
                    "/");
            // The amount heading gets a pad count of valueWidth minus its length, so it lines up
            // with the 14-character amount column of the rows below.
            String valueContent = PrinterUtil.getContent(amount, valueWidth - amount.length());

            // The left pad count is maxCharsSize1 minus the transactions heading minus the padded
            // amount heading. For example, 48 - 12 - 14 = 22 pushes both headings to the right
            // edge of the size-1 line.
            String padHeaderLeft = PrinterUtil.getContent("", this.maxCharsSize1 - transaction.length() - valueContent.length());

            printDriver.BT_Write(padHeaderLeft);
            printDriver.BT_Write(transaction);

            printDriver.BT_Write(valueContent);
            printDriver.CR();

            // The header bold is cleared here; printTransactionRow also resets settings for each
            // row.
            printDriver.SetDefaultSetting();

            // The cash row is gated on its transaction count, while the bank card, voucher, point
            // and debit rows are gated on their amounts being positive.
            if (closeBook.getCashTransaction() > 0) {
                String cash = PrintFormatUtils.getLocalizedText(context,
                        printInfo.getEPrintTemplate(),
                        printInfo.getEPrintDisplayLanguageType(),
                        R.string.cash,
                        "/");
                printTransactionRow(cash,
                        String.valueOf(closeBook.getCashTransaction()),
                        MISACommon.formatAmountWithMinDigits(closeBook.getCashAmount()), false);
            }
            if (closeBook.getBankCardAmount() > 0) {
                String bankCard = PrintFormatUtils.getLocalizedText(context,
                        printInfo.getEPrintTemplate(),
                        printInfo.getEPrintDisplayLanguageType(),
                        R.string.bank_card,
                        "/");
                printTransactionRow(bankCard,
                        String.valueOf(closeBook.getBankCardTransaction()),
                        MISACommon.formatAmountWithMinDigits(closeBook.getBankCardAmount()), false);
            }
            if (closeBook.getVoucherAmount() > 0) {
                String voucher = PrintFormatUtils.getLocalizedText(context,
                        printInfo.getEPrintTemplate(),
                        printInfo.getEPrintDisplayLanguageType(),
                        R.string.shift_report_label_voucher,
                        "/");
                printTransactionRow(voucher,
                        String.valueOf(closeBook.getVoucherTransaction()),
                        MISACommon.formatAmountWithMinDigits(closeBook.getVoucherAmount()), false);
            }
            if (closeBook.getPointAmount() > 0) {
                String point = PrintFormatUtils.getLocalizedText(context,
                        printInfo.getEPrintTemplate(),
                        printInfo.getEPrintDisplayLanguageType(),
                        R.string.point,
                        "/");
                printTransactionRow(point,
                        String.valueOf(closeBook.getPointTransaction()),
                        MISACommon.formatAmountWithMinDigits(closeBook.getPointAmount()), false);
            }
            if (closeBook.getDebitAmount() > 0) {
                String debit = PrintFormatUtils.getLocalizedText(context,
                        printInfo.getEPrintTemplate(),
                        printInfo.getEPrintDisplayLanguageType(),
                        R.string.detail_income_bebt,
                        "/");
                printTransactionRow(debit,
                        String.valueOf(closeBook.getDebitTransaction()),
                        MISACommon.formatAmountWithMinDigits(closeBook.getDebitAmount()), false);
            }
            // The total row is always printed, even when every method row was skipped. It is bold
            // through its isBold flag.
            String totalPayment = PrintFormatUtils.getLocalizedText(context,
                    printInfo.getEPrintTemplate(),
                    printInfo.getEPrintDisplayLanguageType(),
                    R.string.total_collection,
                    "/");
            printTransactionRow(totalPayment,
                    String.valueOf(closeBook.getTotalTransaction()),
                    MISACommon.formatAmountWithMinDigits(closeBook.getTotalCollections()), true);

        } catch (Exception ex) {
            // Failures are only logged, so printCloseBook goes on with the remaining sections
            // after a partly written table.
            MISACommon.logException(ex);
        }
    }

    /**
     * This calls createBond through reflection on BluetoothDevice. Its boolean result is not read,
     * so only a thrown exception counts as failure. The exception is logged and rethrown so that
     * connect reports onConnectionFailed and returns.
     */
    private void bondDevice(BluetoothDevice bluetoothDevice) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        try {
            Class<?> cl = Class.forName("android.bluetooth.BluetoothDevice");
            Method createBondMethod = cl.getMethod("createBond");
            createBondMethod.invoke(bluetoothDevice);

        } catch (Exception ex) {
            MISACommon.logException(ex);
            throw ex;
        }
    }

    /*
     *====================================================================*
     *   gửi dữ liệu in đến máy in tùy theo các kiểu kết nối vật lý
     *====================================================================*
     *
     * */
    private void sendPrintData(List<Pair2<byte[], Integer>> listBitmapPage, IPrintTextCallback callback) {
        try {
            // Dispatches on the runtime driver type. If no branch matches, nothing is sent and the
            // callback is never called. Only the Bluetooth driver takes the extra 3000L argument.
            if (printDriver instanceof BluetoothPrintDriver) {
                ((BluetoothPrintDriver) printDriver).printDatas(listBitmapPage, 3000L, callback);
            } else if (printDriver instanceof WifiPrintDriver) {
                ((WifiPrintDriver) printDriver).printDatas(listBitmapPage, callback);
            } else if (printDriver instanceof SunMiPrintDriver) {
                ((SunMiPrintDriver) printDriver).printDatas(listBitmapPage, callback);
            } else if (printDriver instanceof UsbPrintDriver) {
                ((UsbPrintDriver) printDriver).printDatas(listBitmapPage, callback);
            } else if (printDriver instanceof StarPrintDriver) {
                ((StarPrintDriver) printDriver).printDatas(listBitmapPage, callback);
            }
        } catch (Exception ex) {
            // Send failures are only logged, so the callback hears nothing from this path.
            MISACommon.logException(ex);
        }
    }

    /**
     * Splits content with PrinterUtil.getArrayText for the given width and ends each chunk with
     * CR. After writeBoldLabel, the first chunk continues beside the label, and later chunks start
     * at the left margin.
     */
    private void printWrappedText(String content, int countCharacter) {
        List<String> contentWrappedLines = PrinterUtil.getArrayText(content, countCharacter);

        for (String line : contentWrappedLines) {
            printDriver.BT_Write(line);
            printDriver.CR();
        }
    }

    /**
     * Writes a label on the left and a value at the right edge. A long label wraps onto extra
     * lines, which carry no value.
     */
    private void printAmountRow(String label, String value, boolean isBold) {
        try {
            // Settings are reset first, so any bold a caller set just before is dropped unless
            // isBold is true.
            printDriver.SetDefaultSetting();
            if (isBold) {
                printDriver.SetBold((byte) 1);
            }

            String content = value;
            // The label wrap width reserves the value's length plus one space, so label text never
            // runs into the value. For example, maxCharsSize1 32 with value "1,234.00" (8
            // characters) allows label chunks of up to 23 characters.
            List<String> totalWrappedLines = PrinterUtil.getArrayText(label, this.maxCharsSize1 - content.length() - 1);
            for (int i = 0; i < totalWrappedLines.size(); i++) {
                String line = totalWrappedLines.get(i);
                String contentWrappedLocal = PrinterUtil.getContent(line, 0);
                printDriver.BT_Write(contentWrappedLocal);
                if (i == 0) {
                    // The pad count is the line capacity minus the first label chunk minus the
                    // value. For example, 32 - 11 for "Gross Sales" - 8 = 13 places the value
                    // flush right on the first line only.
                    printDriver.BT_Write(PrinterUtil.getContent(content, this.maxCharsSize1 - contentWrappedLocal.length() - content.length()));
                }
                printDriver.CR();
            }
        } catch (Exception ex) {
            // Errors are logged and the row may be left partly written; the report continues.
            MISACommon.logException(ex);
        }
    }

    /**
     * Uses the same layout and width arithmetic as printAmountRow with bold always on. It is used
     * for the net sales line.
     */
    private void printBoldAmountRow(String label, String value) {
        try {
            printDriver.SetDefaultSetting();
            printDriver.SetBold((byte) 1);

            String content = value;
            List<String> totalWrappedLines = PrinterUtil.getArrayText(label, this.maxCharsSize1 - content.length() - 1);
            for (int i = 0; i < totalWrappedLines.size(); i++) {
                String line = totalWrappedLines.get(i);
                String contentWrappedLocal = PrinterUtil.getContent(line, 0);
                printDriver.BT_Write(contentWrappedLocal);
                if (i == 0) {
                    printDriver.BT_Write(PrinterUtil.getContent(content, this.maxCharsSize1 - contentWrappedLocal.length() - content.length()));
                }
                printDriver.CR();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Lays out three columns using lineWidth, labelWidth and valueWidth instead of maxCharsSize1.
     * It has no catch of its own, so an exception propagates to the try in printPaymentBreakdown.
     */
    private void printTransactionRow(String col1, String col2, String col3, boolean isBold) {
        printDriver.SetDefaultSetting();
        if (isBold) {
            printDriver.SetBold((byte) 1);
        }

        List<String> colsOneWrappedLines = PrinterUtil.getArrayText(col1, lineWidth);
        for (int i = 0; i < colsOneWrappedLines.size(); i++) {
            String colOneWrappedLocal = colsOneWrappedLines.get(i);
            // Each col1 chunk gets a pad count of lineWidth minus its length. For example, on K80
            // "Cash" gets 25 - 4 = 21.
            String contentWrappedLocal = PrinterUtil.getContentRight(colOneWrappedLocal, lineWidth - colOneWrappedLocal.length());
            printDriver.BT_Write(contentWrappedLocal);
            if (i == 0) {
                // The count and amount appear only beside the first chunk. On K80, "12" gets 9 - 2
                // = 7 and "14,453.00" gets 14 - 9 = 5. A value longer than its column produces a
                // negative count, which is passed to PrinterUtil.
                printDriver.BT_Write(PrinterUtil.getStringHeader(col2, labelWidth - col2.length()));
                printDriver.BT_Write(PrinterUtil.getContent(col3, valueWidth - col3.length()));
            }
            printDriver.CR();
        }
    }

    public void connect(IConnectCallback connectCallback) {
        // Without a callback nothing is attempted, because every failure path reports through it.
        if (connectCallback == null) {
            return;
        }
        try {
            // The constructor tests the Star address only after all connect types. A Star address
            // stored with, for example, the WIFI type therefore first gets a Wi-Fi driver, and
            // this line replaces it so the Star branch below and in later dispatches is taken.
            if (StarPrintDriver.isStarPrinterAddress(printInfo.getIpMac()) && printDriver instanceof StarPrintDriver == false) {
                printDriver = new StarPrintDriver(context);
            }

            if (printDriver instanceof WifiPrintDriver) {
                String ip = printInfo.getIpMac();
                int port = printInfo.getPort();
                ((WifiPrintDriver) printDriver).connect(ip, port, connectCallback);
            } else if (printDriver instanceof BluetoothPrintDriver) {
                String mac = printInfo.getIpMac();
                // The MAC is resolved to a device. A null result fails before any pairing is
                // tried.
                BluetoothDevice bluetoothDevice = PrinterUtil.getBluetoothDevice(mac);
                if (bluetoothDevice == null) {
                    connectCallback.onConnectionFailed(printInfo.getIpMac(), context.getString(R.string.print_common_message_error));
                    return;
                }

                // Pairing is started only for devices with no bond. Devices that are already
                // bonded or still bonding go straight to the driver connect.
                if (bluetoothDevice.getBondState() == BluetoothDevice.BOND_NONE) {
                    try {
                        bondDevice(bluetoothDevice);
                    } catch (Exception ex) {
                        // không ghép được cần báo lỗi
                        connectCallback.onConnectionFailed(printInfo.getIpMac(), context.getString(R.string.print_common_message_error));
                        MISACommon.logException(ex);
                        return;
                    }
                }

                // This has its own catch, so a Bluetooth driver failure reports the same generic
                // message as the lookup and pairing failures.
                try {
                    ((BluetoothPrintDriver) printDriver).connect(bluetoothDevice, connectCallback);
                } catch (Exception ex) {
                    connectCallback.onConnectionFailed(printInfo.getIpMac(), context.getString(R.string.print_common_message_error));
                    MISACommon.logException(ex);
                }
            } else if (printDriver instanceof SunMiPrintDriver) {
                ((SunMiPrintDriver) printDriver).connect(MyApplication.getAppContext(), connectCallback);
            } else if (printDriver instanceof UsbPrintDriver) {
                // The USB driver resolves the device from the stored address string. Its result is
                // passed to connect without a null check.
                UsbDevice usbDevice = ((UsbPrintDriver) printDriver).getUsbDeviceFromFakeAddress(printInfo.getIpMac());
                ((UsbPrintDriver) printDriver).connect(usbDevice, connectCallback);
            } else if (printDriver instanceof StarPrintDriver) {
                // Only Star Bluetooth addresses need the lookup and pairing step; other Star
                // addresses go straight to the Star connect.
                if (StarPrintDriver.isBluetoothPrinter(printInfo.getIpMac())) {
                    // The first three characters of the stored address are dropped for the
                    // Bluetooth lookup. The Star connect below still receives the full address
                    // along with the model name.
                    String bluetoothMac = printInfo.getIpMac().substring(3);
                    BluetoothDevice bluetoothDevice = PrinterUtil.getBluetoothDevice(bluetoothMac);
                    if (bluetoothDevice == null) {
                        connectCallback.onConnectionFailed(printInfo.getIpMac(), context.getString(R.string.print_common_message_error));
                        return;
                    }
                    if (bluetoothDevice.getBondState() == BluetoothDevice.BOND_NONE) {
                        try {
                            bondDevice(bluetoothDevice);
                        } catch (Exception ex) {
                            // không ghép được cần báo lỗi
                            connectCallback.onConnectionFailed(printInfo.getIpMac(), context.getString(R.string.print_common_message_error));
                            MISACommon.logException(ex);
                            return;
                        }
                    }
                }

                ((StarPrintDriver) printDriver).connect(printInfo.getModelName(), printInfo.getIpMac(), connectCallback);
            }
        } catch (Exception ex) {
            // Catches any other exception, including one thrown by the Wi-Fi, SunMi, USB or Star
            // connect calls, and reports it with one generic error message.
            connectCallback.onConnectionFailed(printInfo.getIpMac(), context.getString(R.string.print_common_message_error));
            MISACommon.logException(ex);
        }
    }

    /**
     * SunMi disconnects against the application context, matching how connect connects it.
     */
    public void disconnect() {
        // With no matching driver this does nothing; any error is only logged.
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
     * Uses the same per-driver dispatch as sendPrintData but takes Bitmap pages instead of byte
     * arrays. Bluetooth again gets the 3000L argument.
     */
    public void printBitmaps(List<Pair2<Bitmap, Integer>> listBitmapPage, IPrintTextCallback callback) {
        try {
            // Unlike the other dispatch methods, the Star branch here tests the address, not the
            // driver type. The cast therefore relies on connect having already swapped in a
            // StarPrintDriver. If it has not, the ClassCastException is caught below and only
            // logged.
            if (printDriver instanceof BluetoothPrintDriver) {
                ((BluetoothPrintDriver) printDriver).printBitmaps(listBitmapPage, 3000L, callback);
            } else if (printDriver instanceof WifiPrintDriver) {
                ((WifiPrintDriver) printDriver).printBitmaps(listBitmapPage, callback);
            } else if (printDriver instanceof SunMiPrintDriver) {
                ((SunMiPrintDriver) printDriver).printBitmaps(listBitmapPage, callback);
            } else if (printDriver instanceof UsbPrintDriver) {
                ((UsbPrintDriver) printDriver).printBitmaps(listBitmapPage, callback);
            } else if (StarPrintDriver.isStarPrinterAddress(printInfo.getIpMac())) {
                ((StarPrintDriver) printDriver).printBitmaps(listBitmapPage, callback);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    public PrintInfo getPrintInfo() {
        return printInfo;
    }

    /**
     * Returns false when no driver branch matches or when the driver call throws.
     */
    public boolean isConnected() {
        try {
            if (printDriver instanceof WifiPrintDriver) {
                return ((WifiPrintDriver) printDriver).isConnected();
            } else if (printDriver instanceof BluetoothPrintDriver) {
                return ((BluetoothPrintDriver) printDriver).isConnected();
            } else if (printDriver instanceof SunMiPrintDriver) {
                // The SunMi driver exposes isConnect instead of isConnected.
                return ((SunMiPrintDriver) printDriver).isConnect();
            } else if (printDriver instanceof UsbPrintDriver) {
                return ((UsbPrintDriver) printDriver).isConnected();
            } else if (printDriver instanceof StarPrintDriver) {
                return ((StarPrintDriver) printDriver).isConnected();
            } else {
                return false;
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        return false;
    }

    /*
     *====================================================================*
     *   In gọi lên chuẩn bị dử liệu in
     *====================================================================*
     *
     * */
    public void printCloseBook(CloseBook closeBook, List<SAInvoice> listSAInvoiceOthersDiscount, IPrintTextCallback callback) {
        // Any exception while building the report is logged and reported to the callback as a
        // print error; nothing is sent.
        try {
            // Holds at most one entry, because the whole report is built as a single byte buffer.
            List<Pair2<byte[], Integer>> listByteBitmapPage = new ArrayList<>();

            // Called before any write. Everything written until CutPaper is read back from the
            // driver's buffer at the end of this method.
            printDriver.Begin();

            // header
            String closeTitle = "";
            // The shift value gets the shift title; any other type value, not only the day value,
            // gets the day title.
            if (closeBook.getCloseBookType() == CloseBookType.CLOSE_BOOK_SHIFT.getValue()) {
                closeTitle = PrintFormatUtils.getLocalizedText(context,
                        printInfo.getEPrintTemplate(),
                        printInfo.getEPrintDisplayLanguageType(),
                        R.string.close_book_on_shift,
                        "/");
            } else {
                closeTitle = PrintFormatUtils.getLocalizedText(context,
                        printInfo.getEPrintTemplate(),
                        printInfo.getEPrintDisplayLanguageType(),
                        R.string.close_book_on_day,
                        "/");
            }
            // The close-book number is appended in parentheses, so number 12 adds "(12)" directly
            // after the title text.
            closeTitle += "(" +closeBook.getCloseBookNo() + ")";
            printDriver.SetDefaultSetting();
            printDriver.SetBold((byte) 1);

            // Both paper sizes use the same enlarge value. Only the wrap width differs: the size-3
            // capacity on K80 and the size-2 capacity on K58.
            if (this.paperPrinter == Printer.K80) {
                printDriver.SetFontEnlarge((byte) 0x10);
                printWrappedText(closeTitle, this.maxCharsSize3);
            } else {
                printDriver.SetFontEnlarge((byte) 0x10);
                printWrappedText(closeTitle, this.maxCharsSize2);
            }
            // Ends the title block. The enlarged font stays set until the next SetDefaultSetting,
            // which writeBoldLabel and the later section code issue.
            printDriver.CR();

            Date closeDate = closeBook.getToDate();
            // The close time row appears only when toDate is set. It is formatted as
            // day/month/year with no time of day.
            if (closeDate != null) {
                String closeTimeTitle = writeBoldLabel(R.string.close_time);
                String closeTimeValue = DateTimeUtils.formatDate(closeDate, "dd/MM/yyyy");
                // The value width is the line capacity minus the label length, so the first chunk
                // fits on the label's line.
                printWrappedText(closeTimeValue, this.maxCharsSize1 - closeTimeTitle.length());
            }

            // In dòng ZCount
            if (closeBook.getCloseBookType() == CloseBookType.CLOSE_BOOK_DAY.getValue()) {
                // The ZCount row is printed only for day close books, as the plain String.valueOf
                // text of the count.
                String zCount = writeBoldLabel(R.string.zcount_title);
                printWrappedText(String.valueOf(closeBook.getZCount()), this.maxCharsSize1 - zCount.length());
            }

            // register number
            if (MISACommon.isNullOrEmpty(closeBook.getRegisterNumber()) == false) {
                // The register and store rows are skipped when the value is null or empty.
                String registeNumber = writeBoldLabel(R.string.register_title);
                printWrappedText(closeBook.getRegisterNumber(), this.maxCharsSize1 - registeNumber.length());
            }

            // storename
            if (MISACommon.isNullOrEmpty(closeBook.getStoreName()) == false) {
                String storeName = writeBoldLabel(R.string.store_title);
                printWrappedText(closeBook.getStoreName(), this.maxCharsSize1 - storeName.length());
            }

            // khi in theo ca thì mới hien thi các tab dưới
            if (closeBook.getCloseBookType() == CloseBookType.CLOSE_BOOK_SHIFT.getValue()) {
                // The VAT registration, MIN, serial number and cashier rows appear only in shift
                // close books, and each is skipped when its value is empty.
                if (MISACommon.isNullOrEmpty(closeBook.getVATREGTIN()) == false) {
                    String vatReTin = writeBoldLabel(R.string.vat_reg_tin_title);
                    printWrappedText(closeBook.getVATREGTIN(), this.maxCharsSize1 - vatReTin.length());
                }

                if (MISACommon.isNullOrEmpty(closeBook.getMINCode()) == false) {
                    String miamountber = writeBoldLabel(R.string.invoice_MIN_number_title);
                    printWrappedText(closeBook.getMINCode(), this.maxCharsSize1 - miamountber.length());
                }
                if (MISACommon.isNullOrEmpty(closeBook.getSerialNumber()) == false) {
                    String posSerialnumber = writeBoldLabel(R.string.pos_serial_no_title);
                    printWrappedText(closeBook.getSerialNumber(), this.maxCharsSize1 - posSerialnumber.length());
                }

                if (MISACommon.isNullOrEmpty(closeBook.getCashierName()) == false) {
                    String cashierName = writeBoldLabel(R.string.print_sale_report_cashier);
                    printWrappedText(closeBook.getCashierName(), this.maxCharsSize1 - cashierName.length());
                }
            }
            printDriver.CR();

            printDriver.SetDefaultSetting();
            printDriver.SetBold((byte) 1);
            String amount = PrintFormatUtils.getLocalizedText(context,
                    printInfo.getEPrintTemplate(),
                    printInfo.getEPrintDisplayLanguageType(),
                    R.string.amount_php_title,
                    "/");
            // Right-aligns the amount heading with a pad count of maxCharsSize1 minus its length.
            String valueContetn = PrinterUtil.getContent(amount, this.maxCharsSize1 - amount.length());
            printDriver.BT_Write(valueContetn);
            printDriver.CR();

            printDriver.SetDefaultSetting();
            String grosSales = PrintFormatUtils.getLocalizedText(context,
                    printInfo.getEPrintTemplate(),
                    printInfo.getEPrintDisplayLanguageType(),
                    R.string.gross_sales,
                    "/");
            // Gross sales, discount, refund and void rows are always printed, including zero
            // values.
            printAmountRow(grosSales, MISACommon.formatAmountWithMinDigits(closeBook.getGrossSales()), false);

            String lessDiscount = PrintFormatUtils.getLocalizedText(context,
                    printInfo.getEPrintTemplate(),
                    printInfo.getEPrintDisplayLanguageType(),
                    R.string.less_discount_title,
                    "/");
            printAmountRow(lessDiscount, MISACommon.formatAmountWithMinDigits(closeBook.getLessDiscount()), false);

            String lessRefund = PrintFormatUtils.getLocalizedText(context,
                    printInfo.getEPrintTemplate(),
                    printInfo.getEPrintDisplayLanguageType(),
                    R.string.less_refund_title,
                    "/");
            printAmountRow(lessRefund, MISACommon.formatAmountWithMinDigits(closeBook.getLessRefund()), false);

            String lessVoidCancel = PrintFormatUtils.getLocalizedText(context,
                    printInfo.getEPrintTemplate(),
                    printInfo.getEPrintDisplayLanguageType(),
                    R.string.less_void_cancel,
                    "/");
            printAmountRow(lessVoidCancel, MISACommon.formatAmountWithMinDigits(closeBook.getTotalCancelAmount()), false);

            // The service delivery and rounding rows appear only when their amounts are above
            // zero, so zero and negative amounts are both omitted.
            if (closeBook.getServiceDeliveryAmount() > 0) {
                String serviceDeliveryAmount = PrintFormatUtils.getLocalizedText(context,
                        printInfo.getEPrintTemplate(),
                        printInfo.getEPrintDisplayLanguageType(),
                        R.string.service_delivery_amount,
                        "/");
                printAmountRow(serviceDeliveryAmount, MISACommon.formatAmountWithMinDigits(closeBook.getServiceDeliveryAmount()), false);
            }

            if (closeBook.getRoundingAmount() > 0) {
                String roundingAmount = PrintFormatUtils.getLocalizedText(context,
                        printInfo.getEPrintTemplate(),
                        printInfo.getEPrintDisplayLanguageType(),
                        R.string.round_amount_title,
                        "/");
                printAmountRow(roundingAmount, MISACommon.formatAmountWithMinDigits(closeBook.getRoundingAmount()), false);
            }

            String vatFromSC = PrintFormatUtils.getLocalizedText(context,
                    printInfo.getEPrintTemplate(),
                    printInfo.getEPrintDisplayLanguageType(),
                    R.string.vat_sc_pwd_others,
                    "/");

            // This VAT row is always printed, even when zero.
            printAmountRow(vatFromSC, MISACommon.formatAmountWithMinDigits(closeBook.getVATFromScPwdOthers()), false);

            String totalNetsale = PrintFormatUtils.getLocalizedText(context,
                    printInfo.getEPrintTemplate(),
                    printInfo.getEPrintDisplayLanguageType(),
                    R.string.net_sales,
                    "/");
            // Net sales is the one bold row in this section.
            printBoldAmountRow(totalNetsale, MISACommon.formatAmountWithMinDigits(closeBook.getNetSales()));

            printDriver.CR();

            printDriver.SetDefaultSetting();
            String collections = PrintFormatUtils.getLocalizedText(context,
                    printInfo.getEPrintTemplate(),
                    printInfo.getEPrintDisplayLanguageType(),
                    R.string.collections,
                    "/");
            // Section titles are uppercased and wrapped to the full size-1 line.
            printWrappedText(collections.toUpperCase(), this.maxCharsSize1);

            // The payment table catches its own errors, so the report goes on after it either way.
            printPaymentBreakdown(closeBook);

            printDriver.CR();

            printDriver.SetDefaultSetting();
            String otherinfo = PrintFormatUtils.getLocalizedText(context,
                    printInfo.getEPrintTemplate(),
                    printInfo.getEPrintDisplayLanguageType(),
                    R.string.other_info,
                    "/");
            printWrappedText(otherinfo.toUpperCase(), this.maxCharsSize1);

            printDriver.SetDefaultSetting();
            printDriver.SetBold((byte) 1);
            String totalAmount = PrintFormatUtils.getLocalizedText(context,
                    printInfo.getEPrintTemplate(),
                    printInfo.getEPrintDisplayLanguageType(),
                    R.string.amount_php_title,
                    "/");
            // Uses the same right-aligned amount heading as the sales section above.
            String headerContent = PrinterUtil.getContent(totalAmount, this.maxCharsSize1 - totalAmount.length());
            printDriver.BT_Write(headerContent);

            printDriver.CR();

            String vatTitle = PrintFormatUtils.getLocalizedText(context,
                    printInfo.getEPrintTemplate(),
                    printInfo.getEPrintDisplayLanguageType(),
                    R.string.print_VATable_sale,
                    "/");
            printAmountRow(vatTitle, MISACommon.formatAmountWithMinDigits(closeBook.getVATableSales()), false);

            String vatAmount = PrintFormatUtils.getLocalizedText(context,
                    printInfo.getEPrintTemplate(),
                    printInfo.getEPrintDisplayLanguageType(),
                    R.string.print_VATAmount,
                    "/");
            printAmountRow(vatAmount, MISACommon.formatAmountWithMinDigits(closeBook.getVATAmount()), false);

            String vatExempt = PrintFormatUtils.getLocalizedText(context,
                    printInfo.getEPrintTemplate(),
                    printInfo.getEPrintDisplayLanguageType(),
                    R.string.print_VAT_exempt_sale,
                    "/");
            printAmountRow(vatExempt, MISACommon.formatAmountWithMinDigits(closeBook.getVATExemptSales()), false);

            // The tip row appears only for a positive tip amount.
            if (closeBook.getTipAmount() > 0) {
                String tipTitle = PrintFormatUtils.getLocalizedText(context,
                        printInfo.getEPrintTemplate(),
                        printInfo.getEPrintDisplayLanguageType(),
                        R.string.tip_amount_title,
                        "/");
                printAmountRow(tipTitle, MISACommon.formatAmountWithMinDigits(closeBook.getTipAmount()), false);
            }

            // printAmountRow resets settings first, so this bold is cleared there. The true flag
            // is what makes the total row bold.
            printDriver.SetDefaultSetting();
            printDriver.SetBold((byte) 1);
            String total = PrintFormatUtils.getLocalizedText(context,
                    printInfo.getEPrintTemplate(),
                    printInfo.getEPrintDisplayLanguageType(),
                    R.string.total,
                    "/");
            printAmountRow(total, MISACommon.formatAmountWithMinDigits(closeBook.getTotal()), true);

            printDriver.CR();

            printDriver.SetDefaultSetting();
            String discount = PrintFormatUtils.getLocalizedText(context,
                    printInfo.getEPrintTemplate(),
                    printInfo.getEPrintDisplayLanguageType(),
                    R.string.discount,
                    "/");
            printWrappedText(discount.toUpperCase(), this.maxCharsSize1);

            printDriver.SetDefaultSetting();
            printDriver.SetBold((byte) 1);
            String totalAmount1 = PrintFormatUtils.getLocalizedText(context,
                    printInfo.getEPrintTemplate(),
                    printInfo.getEPrintDisplayLanguageType(),
                    R.string.amount_php_title,
                    "/");
            String headerContent1 = PrinterUtil.getContent(totalAmount1, this.maxCharsSize1 - totalAmount1.length());
            printDriver.BT_Write(headerContent1);
            printDriver.CR();

            String srDiscount = PrintFormatUtils.getLocalizedText(context,
                    printInfo.getEPrintTemplate(),
                    printInfo.getEPrintDisplayLanguageType(),
                    R.string.sc_discount,
                    "/");
            printAmountRow(srDiscount, MISACommon.formatAmountWithMinDigits(closeBook.getSCDiscount()), false);

            String pwdDiscount = PrintFormatUtils.getLocalizedText(context,
                    printInfo.getEPrintTemplate(),
                    printInfo.getEPrintDisplayLanguageType(),
                    R.string.pwd_discount,
                    "/");
            printAmountRow(pwdDiscount, MISACommon.formatAmountWithMinDigits(closeBook.getPWDDiscount()), false);

            String regularDiscount = PrintFormatUtils.getLocalizedText(context,
                    printInfo.getEPrintTemplate(),
                    printInfo.getEPrintDisplayLanguageType(),
                    R.string.regular_discount,
                    "/");

            printAmountRow(regularDiscount, MISACommon.formatAmountWithMinDigits(closeBook.getOthersDiscount()), false);

            // Promotion rows come from CloseBookCalculator's filter of the list passed in. A null
            // or empty result adds no rows.
            List<SAInvoice> listSAInvoicePromotionNew = CloseBookCalculator.filterOthersDiscountInvoices(listSAInvoiceOthersDiscount);
            if (listSAInvoicePromotionNew != null && listSAInvoicePromotionNew.size() > 0) {
                // The four leading spaces indent each promotion under regular discount. They count
                // toward the label wrap width of the row.
                for (SAInvoice invoice : listSAInvoicePromotionNew) {
                    // phân rã từng Promotion
                    printAmountRow("    " + invoice.getPromotionName(),
                            MISACommon.formatAmountWithMinDigits(invoice.getPromotionAmount()),
                            false);
                }
            }

            printDriver.SetDefaultSetting();
            printDriver.SetBold((byte) 1);
            String totalDiscount = PrintFormatUtils.getLocalizedText(context,
                    printInfo.getEPrintTemplate(),
                    printInfo.getEPrintDisplayLanguageType(),
                    R.string.total_discount,
                    "/");
            printAmountRow(totalDiscount, MISACommon.formatAmountWithMinDigits(closeBook.getTotalDiscount()), true);

            printDriver.CR();

            printDriver.SetDefaultSetting();
            String summary = PrintFormatUtils.getLocalizedText(context,
                    printInfo.getEPrintTemplate(),
                    printInfo.getEPrintDisplayLanguageType(),
                    R.string.summary,
                    "/");
            printWrappedText(summary.toUpperCase(), this.maxCharsSize1);

            String begor = PrintFormatUtils.getLocalizedText(context,
                    printInfo.getEPrintTemplate(),
                    printInfo.getEPrintDisplayLanguageType(),
                    R.string.beg_or,
                    "/");
            // The first and last reference numbers are passed as raw strings without amount
            // formatting.
            printAmountRow(begor, closeBook.getFirstRefNo(), false);

            String endor = PrintFormatUtils.getLocalizedText(context,
                    printInfo.getEPrintTemplate(),
                    printInfo.getEPrintDisplayLanguageType(),
                    R.string.end_or,
                    "/");
            printAmountRow(endor, closeBook.getLastRefNo(), false);

            printDriver.SetDefaultSetting();
            printDriver.SetBold((byte) 1);
            String totalInvoiceIssue = PrintFormatUtils.getLocalizedText(context,
                    printInfo.getEPrintTemplate(),
                    printInfo.getEPrintDisplayLanguageType(),
                    R.string.total_invoice_issued,
                    "/");

            // The issued-invoice count is printed as a plain integer.
            printAmountRow(totalInvoiceIssue, String.valueOf(closeBook.getTotalSAInvoice()), false);

            // Day close books add the old gross and accumulated grand total rows. These use
            // String.valueOf rather than amount formatting, so they keep Java's default number
            // text.
            if (closeBook.getCloseBookType() == CloseBookType.CLOSE_BOOK_DAY.getValue()) {
                printDriver.SetDefaultSetting();
                printDriver.SetBold((byte) 1);
                String oldGross = PrintFormatUtils.getLocalizedText(context,
                        printInfo.getEPrintTemplate(),
                        printInfo.getEPrintDisplayLanguageType(),
                        R.string.old_gross,
                        "/");
                printAmountRow(oldGross, String.valueOf(closeBook.getOldGrossSale()), false);

                String grantTotalSale = PrintFormatUtils.getLocalizedText(context,
                        printInfo.getEPrintTemplate(),
                        printInfo.getEPrintDisplayLanguageType(),
                        R.string.accumulated_grand_total_sales,
                        "/");

                printAmountRow(grantTotalSale, String.valueOf(closeBook.getGrandTotalSale()), false);

            }

            // A dotted line as wide as the size-1 capacity, reused as the signature line under
            // each signature title.
            String lineText = PrinterUtil.getLine('.', maxCharsSize1);

            // The cashier signature block appears only for shift close books; the manager block
            // below is printed for every type.
            if (closeBook.getCloseBookType() == CloseBookType.CLOSE_BOOK_SHIFT.getValue()) {
                printDriver.CR();

                printDriver.SetBold((byte) 1);
                String cashierTitle = PrintFormatUtils.getLocalizedText(context,
                        printInfo.getEPrintTemplate(),
                        printInfo.getEPrintDisplayLanguageType(),
                        R.string.cashier,
                        "/");
                printWrappedText(cashierTitle, maxCharsSize1);
                printDriver.CR();
                printWrappedText(lineText, maxCharsSize1);
            }

            printDriver.CR();

            printDriver.SetBold((byte) 1);
            String managerTitle = PrintFormatUtils.getLocalizedText(context,
                    printInfo.getEPrintTemplate(),
                    printInfo.getEPrintDisplayLanguageType(),
                    R.string.manager,
                    "/");
            printWrappedText(managerTitle, maxCharsSize1);

            printDriver.CR();
            printWrappedText(lineText, maxCharsSize1);

            // Five line feeds are written before the page is ended and the paper is cut.
            printDriver.CR();
            printDriver.CR();
            printDriver.CR();
            printDriver.CR();
            printDriver.CR();

            printDriver.endPage();
            printDriver.CutPaper();

            // Reads back all commands buffered since Begin, including the page end and cut.
            byte[] pageData = printDriver.getByteArrayOutputStream().toByteArray();

            if (pageData != null) {
                // The page number from PrintInfo is paired with the bytes and reaches the driver's
                // printDatas unchanged.
                listByteBitmapPage.add(new Pair2<>(pageData, printInfo.getPageNum()));
            }

            if (listByteBitmapPage.isEmpty() == false) {
                sendPrintData(listByteBitmapPage, callback);
            }
        } catch (Exception ex) {
            // Any failure while building the report, including a null driver at Begin, ends here.
            // The callback must be non-null for printError to report it.
            MISACommon.logException(ex);
            callback.printError(null, ex.getMessage());
        }
    }

}
