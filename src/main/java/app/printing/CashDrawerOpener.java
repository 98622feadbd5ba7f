/*
 * Opens a cash drawer in one of two ways. It either sends a byte command through an InvoicePrinter
 * or, for the ECashBoxType.IMIN type, writes to a GPIO file through a shell, and it keeps the
 * drawer type and a custom command in the shared cache. A caller runs connectWithCallback. After a
 * successful printer connection, or straight away for IMIN, a ConnectThread sends the command off
 * the calling thread, reports the outcome through callbackHandler as message 1 or 0, and then
 * disconnects. ConnectHandler turns those messages back into IConnectCallback calls.
 */
package app.printing;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import vn.com.cyretro.printerlib.interfaces.IConnectCallback;
import vn.com.cyretro.printerlib.interfaces.IPrintTextCallback;
import vn.com.cyretro.printerlib.star.StarPrintDriver;
import vn.com.cyretro.qlnhcom.business.InvoicePrinter;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.printer.object.ECashBoxType;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfo;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfoWrapper;
import util.Pair2;

public class CashDrawerOpener {

    /**
     * Built once in the constructor from the given PrintInfo; it connects, sends the command bytes
     * and is disconnected at the end of each ConnectThread run.
     */
    private InvoicePrinter printer;
    private Context context;
    /**
     * Shared with ConnectThread: it is replaced on each connection and read by the thread when it
     * reports, so it is always assigned before the thread is started.
     */
    private Handler callbackHandler;

    /**
     * Fallback sent when no custom command parses to bytes; the cast is needed because 255 is
     * outside the byte range, so it is stored as -1.
     */
    private final byte[] defaultOpenCommand = new byte[]{27, 112, 0, 25, (byte) 255};
    /**
     * Sent as is for the SUNMI type; the stored custom command is not consulted for that type.
     */
    private final byte[] sunmiOpenCommand = new byte[]{0x10,0x14,0x00,0x00,0x00};

    public CashDrawerOpener(@NonNull final Context context, @NonNull final PrintInfo printInfo) {
        this.context = context;

        PrintInfoWrapper infoWrapper = new PrintInfoWrapper();
        infoWrapper.setPrintInfo(printInfo);

        printer = new InvoicePrinter(context, infoWrapper);
    }

    /**
     * Passes cancel, failure and start events to the caller unchanged, skipping them when the
     * caller passed null. Connection success is not passed on; it starts an open attempt instead,
     * and the caller's onConnectionSuccess arrives later from ConnectHandler, only if the command
     * was sent.
     */
    private IConnectCallback wrapCallback(final IConnectCallback connectCallback) {
        return new IConnectCallback() {
            @Override
            public void onConnectionCancelled(String address) {
                if (connectCallback != null) {
                    connectCallback.onConnectionCancelled(address);
                }
            }

            @Override
            public void onConnectionFailed(String address, String message) {
                if (connectCallback != null) {
                    connectCallback.onConnectionFailed(address, message);
                }
            }

            @Override
            public void onConnectionSuccess(String address) {
                try {
                    // The handler must exist before the thread starts so the thread's report has
                    // somewhere to go; Handler's no-argument constructor binds it to the looper of
                    // the thread running this callback and throws, caught below, on a thread
                    // without one.
                    callbackHandler = new ConnectHandler(connectCallback);
                    new ConnectThread().start();
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            }

            @Override
            public void onStartConnecting(String address) {
                if (connectCallback != null) {
                    connectCallback.onStartConnecting(address);
                }
            }
        };
    }

    /**
     * The order fixes the index returned by getCashBoxTypeIndex: SUNMI is 0 and OTHER is 2, and a
     * type outside this list gives -1.
     */
    public static final List<ECashBoxType> supportedCashBoxTypes = Arrays.asList(ECashBoxType.SUNMI, ECashBoxType.IMIN, ECashBoxType.OTHER);

    public static ECashBoxType getCashBoxType() {
        // Falls back to raw value 0 when nothing is stored; ECashBoxType.getECashBoxType maps the
        // number to a type.
        int value = CukcukCache.getInstance().getIntOrDefault("KEY_OPEN_CASH_BOX_TYPE", 0);
        return ECashBoxType.getECashBoxType(value);
    }

    public static int getCashBoxTypeIndex() {
        return supportedCashBoxTypes.indexOf(getCashBoxType());
    }

    public static String getOpenCommand() {
        String value = CukcukCache.getInstance().getString("KEY_OPEN_CASH_BOX_COMMAND");

        // TextUtils.isEmpty is true for both null and an empty string, so either gives the
        // default, which parses to the same five bytes as defaultOpenCommand.
        if (TextUtils.isEmpty(value)) {
            value = "27.112.0.25.255";
        }

        return value;
    }

    public static void saveCashBoxType(ECashBoxType type) {
        CukcukCache.getInstance().putInt("KEY_OPEN_CASH_BOX_TYPE", type.getRawValue());
    }

    public static void saveOpenCommand(String command) {
        CukcukCache.getInstance().putString("KEY_OPEN_CASH_BOX_COMMAND", command);
    }

    public void connect() {
        connectWithCallback(null);
    }

    /**
     * Any exception here is logged and swallowed, and the caller then gets no callback at all.
     */
    public void connectWithCallback(IConnectCallback connectCallback) {
        try {
            ECashBoxType type = getCashBoxType();

            // The IMIN path opens the drawer through the shell, so it needs no printer connection
            // and starts the open thread at once.
            if (type == ECashBoxType.IMIN) {
                callbackHandler = new ConnectHandler(connectCallback);
                new ConnectThread().start();
                return;
            }

            printer.connectPrinter(wrapCallback(connectCallback));
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    public void disconnect() {
        try {
            if (printer != null) {
                printer.disconnectPrinter();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Static, and it holds the callback only weakly, so a queued message does not keep the caller
     * alive; if the callback is null or has been collected, the message is dropped. Message 1 maps
     * to onConnectionSuccess and 0 to onConnectionFailed, both with empty strings, and other codes
     * are ignored.
     */
    private static class ConnectHandler extends Handler {
        private final WeakReference<IConnectCallback> callbackRef;

        ConnectHandler(IConnectCallback callback) {
            this.callbackRef = new WeakReference<>(callback);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            try {
                IConnectCallback callback = callbackRef.get();
                if (callback == null) {
                    return;
                }
                switch (msg.what) {
                    case 0:
                        callback.onConnectionFailed("", "");
                        break;
                    case 1:
                        callback.onConnectionSuccess("");
                        break;
                }
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }
    }

    private class ConnectThread extends Thread {

        private byte[] resolveOpenCommand() {
            String customCommandStr = CukcukCache.getInstance().getString("KEY_OPEN_CASH_BOX_COMMAND");
            String modelName = printer.getPrintInfo().getModelName();

            // A Star printer with no custom command, or with the default command string compared
            // ignoring case, gets its model's own code from the driver. Every other case uses the
            // parsed custom string, which may be null.
            if (StarPrintDriver.isStarPrinter(modelName)
                    && (MISACommon.isNullOrEmpty(customCommandStr) || "27.112.0.25.255".equalsIgnoreCase(customCommandStr))) {
                return StarPrintDriver.getOpenCashBoxCode(modelName);
            } else {
                return parseCommandBytes(customCommandStr);
            }
        }

        // Parses a dot- or comma-separated list of decimal byte values.
        private byte[] parseCommandBytes(String str) {
            try {
                if (!TextUtils.isEmpty(str)) {
                    // Dots become commas so either separator works: "27.112.0.25.255" splits into
                    // five tokens and gives the bytes 27, 112, 0, 25, -1.
                    str = str.replace('.', ',');
                    String[] tokens = str.split(",");
                    byte[] codeBytes = new byte[tokens.length];
                    int i = 0;
                    for (String token : tokens) {
                        // Integer.parseInt does not trim, so a space, or an empty middle token as
                        // in "27,,112", throws and makes the whole command null. Trailing empty
                        // tokens are dropped by split, so "27,112," gives two bytes, and values
                        // above 255 wrap, so 256 becomes 0.
                        int value = Integer.parseInt(token);
                        codeBytes[i++] = (byte) value;
                    }

                    return codeBytes;
                }
            } catch (Exception e) {
                MISACommon.logException(e);
            }

            return null;
        }

        /**
         * Returns true as soon as sendPrintData returns without throwing; the print callbacks are
         * empty, so a later print error does not change that result.
         */
        private boolean sendOpenCommand(ECashBoxType type) {
            try {
                List<Pair2<byte[], Integer>> dataList = new ArrayList<>();

                if (type == ECashBoxType.SUNMI) {
                    dataList.add(new Pair2(sunmiOpenCommand, 1));
                } else {
                    byte[] command = resolveOpenCommand();

                    // Null covers an empty stored command on a non-Star printer and any command
                    // that failed to parse.
                    if (command == null) {
                        dataList.add(new Pair2(defaultOpenCommand, 1));
                    } else {
                        dataList.add(new Pair2(command, 1));
                    }
                }

                printer.sendPrintData(dataList, new IPrintTextCallback() {
                    @Override
                    public void prePrint(String address) {

                    }

                    @Override
                    public void printSuccess(String address) {

                    }

                    @Override
                    public void printError(String address, String message) {

                    }
                });

                return true;
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }

            return false;
        }

        // Opens the drawer of IMIN devices by writing to the GPIO control file through a shell.
        public boolean openWithShell() {
            try {
                Process process = Runtime.getRuntime().exec("sh");
                process.getOutputStream().write("echo 1 > /sys/class/neostra_gpioctl/dev/gpioctl \n".getBytes());
                process.getOutputStream().flush();

                // True means only that the line was written to the shell's input and flushed; the
                // shell's exit status is not read.
                return true;
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }

            return false;
        }

        @Override
        public void run() {
            super.run();
            try {
                boolean success;
                ECashBoxType type = getCashBoxType();

                if (type == ECashBoxType.IMIN) {
                    success = openWithShell();
                } else {
                    success = sendOpenCommand(type);
                }

                // Message 1 reports success and 0 failure to ConnectHandler, which calls the
                // caller's callback on the handler's looper thread.
                if (callbackHandler != null) {
                    if (success) {
                        callbackHandler.sendEmptyMessage(1);
                    } else {
                        callbackHandler.sendEmptyMessage(0);
                    }
                }
            } catch (Exception ex) {
                if (callbackHandler != null) {
                    callbackHandler.sendEmptyMessage(0);
                }

                MISACommon.logException(ex);
            } finally {
                // Runs after every attempt, whether it succeeded, failed or threw, including on
                // the IMIN path, where no printer connection was opened here.
                disconnect();
            }
        }
    }

}
