/*
 * Drives a printer through a bound Android AIDL service: connect starts and binds the service, and
 * connService stores the proxy that every print method needs. Printing goes through sendRawData
 * for bytes or sendBitmap for images, both of which throw while no service is bound. Results reach
 * IPrintCallback listeners or come back as a boolean. Multi-copy methods send one copy at a time
 * and sleep 500 ms after each, blocking the calling thread. One shared instance from getInstance
 * holds the service reference, listener and buffer for all callers.
 */
package vn.com.cyretro.printerlib.sunmi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.IBinder;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.printerlib.PrintDriver;
import vn.com.cyretro.printerlib.common.BitmapConvertUtil;
import vn.com.cyretro.printerlib.interfaces.IConnectCallback;
import vn.com.cyretro.printerlib.interfaces.IPrintCallback;

import util.Pair2;

import woyou.aidlservice.jiuiv5.ICallback;
import woyou.aidlservice.jiuiv5.IWoyouService;

public final class SunMiPrintDriver extends PrintDriver {
    private static final String TAG = "SunMiPrintDriver";
    private static final String SERVICE＿ACTION = "";
    private static final String SERVICE＿PACKAGE = "";

    private static SunMiPrintDriver instance;

    /**
     * Null until onServiceConnected, and null again after a disconnection or a dead binding;
     * isConnect and every send method test it.
     */
    private IWoyouService mSunMiService;

    /**
     * Listener from the latest connect call; connService notifies it later.
     */
    private IConnectCallback mListener;
    /**
     * Adapts an IPrintCallback to the service's ICallback: a run result maps to printSuccess or
     * printError, a raised exception maps to printError with its message, and returned strings are
     * ignored; with a null callback every result is dropped.
     */
    private ICallback.Stub generalDefaultCallback(final IPrintCallback callback) {
        return new ICallback.Stub() {
            @Override
            public void onRunResult(boolean isSuccess) {
                if (callback != null) {
                    if (isSuccess) {
                        callback.printSuccess("");
                    } else {
                        callback.printError("", "");
                    }
                }
            }

            @Override
            public void onReturnString(String result) {

            }

            @Override
            public void onRaiseException(int code, String msg) {
                if (callback != null) {
                    callback.printError("", msg);
                }
            }

        };
    }

    /**
     * Receives binding events from bindService in connect, and each event clears mIsConnecting;
     * only a successful connection and a dead binding notify mListener, while a plain disconnect
     * just drops the proxy.
     */
    private final ServiceConnection connService = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            try {
                mIsConnecting = false;

                mSunMiService = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                mIsConnecting = false;

                // Tạo byte arr
                mByteArrayOutputStream = new ByteArrayOutputStream();

                // Tạo service
                mSunMiService = IWoyouService.Stub.asInterface(service);

                // Success is reported only after the proxy is stored, so the listener can print at
                // once.
                if (mListener != null) {
                    mListener.onConnectionSuccess("");
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onBindingDied(ComponentName name) {
            try {
                mIsConnecting = false;

                mSunMiService = null;

                if (mListener != null) {
                    mListener.onConnectionFailed("", "không bind được AIDL của SunMi");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private SunMiPrintDriver() {
        this.mByteArrayOutputStream = new ByteArrayOutputStream();
    }

    /**
     * Creates the instance on the first call and tries to initialise it; any exception from
     * initPrinter is printed and ignored, so a caller always receives the instance.
     */
    public static SunMiPrintDriver getInstance() {
        if (instance == null) {
            instance = new SunMiPrintDriver();

            try {
                instance.initPrinter();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return instance;
    }

    /**
     * The result arrives asynchronously through connService, not on return. If a service is
     * already bound, success is reported at once without rebinding. The package check runs only
     * when a listener is given.
     */
    @Override
    public void connect(Context context, IConnectCallback listener) {
        mListener = listener;
        // Nếu như đã kết nối rồi
        if (mSunMiService != null) {
            if (listener != null) {
                listener.onConnectionSuccess("");
            }
            return;
        }
        if (listener != null) {
            if (!isSunMiDevice(context)) {
                listener.onConnectionFailed("", "không bind được AIDL của SunMi");
                return;
            }
            listener.onStartConnecting("");
        }
        // Tạo intent
        Intent intent = new Intent();
        intent.setPackage(SERVICE＿PACKAGE);
        intent.setAction(SERVICE＿ACTION);

        // Chạy service
        context.getApplicationContext().startService(intent);

        // Connect
        mIsConnecting = true;
        // mIsConnecting stays true until a connService callback clears it; BIND_AUTO_CREATE lets
        // the bind create the service if it is not running.
        context.getApplicationContext().bindService(intent, connService, Context.BIND_AUTO_CREATE);
    }

    /**
     * Resets only the connecting flag and the byte buffer; the binding and mSunMiService are kept,
     * so isConnect does not change.
     */
    @Override
    public void disconnect(Context context) {
        mIsConnecting = false;
        mByteArrayOutputStream = new ByteArrayOutputStream();
    }

    /**
     * Throws while no service is bound; otherwise the call passes a null callback, so its outcome
     * is not reported.
     */
    @Override
    public void initPrinter() throws Exception {
        if (mSunMiService == null) {
            throw new Exception();
        }

        mSunMiService.f(null);
    }

    /**
     * Returns true only when the package manager finds the service package; a
     * NameNotFoundException is printed and yields false.
     */
    public boolean isSunMiDevice(Context context) {
        // Kiểm tra sự tồn tại của package dịch vụ
        boolean willBeChecked = false;

        PackageManager manager = context.getPackageManager();

        try {
            PackageInfo info = manager.getPackageInfo(SERVICE＿PACKAGE, 0);

            willBeChecked = info != null;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return willBeChecked;
    }

    /**
     * Sends a fixed five-byte command through sendRawData, so it throws while unbound and reports
     * through callback.
     */
    public void openDrawer(IPrintCallback callback) throws Exception {
        sendRawData(new byte[]{0x10, 0x14, 0x00, 0x00, 0x00}, callback);
    }

    /**
     * Does nothing when listener is null. Each copy is sent and then followed by a 500 ms pause,
     * and the first failure stops the remaining copies. Example: copies = 3 with the second send
     * throwing sends one copy and passes that exception's message to printError; copies = 0 sends
     * nothing and still reports success.
     */
    @Override
    public void print(byte[] data, int copies, IPrintCallback listener) {
        if (listener != null) {
            try {
                listener.prePrint("");

                boolean isSuccess = true;
                String printError = "";

                for (int i = 0; i < copies; i++) {
                    try {
                        sendRawData(data, null);

                        Thread.sleep(500);
                    } catch (Exception e) {
                        e.printStackTrace();

                        isSuccess = false;
                        printError = e.getMessage();
                        break;
                    }
                }

                if (isSuccess) {
                    listener.printSuccess("");
                } else {
                    listener.printError("", printError);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Throws while unbound; only the printBarCode call reports to callback, and the call after it
     * passes null.
     */
    public void printBarCode(String data, int symbology, int height, int width, int textPosition, IPrintCallback callback) throws Exception {
        if (mSunMiService == null) {
            throw new Exception("");
        }

        mSunMiService.printBarCode(data, symbology, height, width, textPosition, generalDefaultCallback(callback));
        mSunMiService.j(3, null);
    }

    /**
     * Same flow as print, but each copy converts the bitmap to gray again before calling
     * sendBitmap.
     */
    @Override
    public void printBitmap(Bitmap bitmap, int copies, IPrintCallback listener) {
        if (listener != null) {
            try {
                listener.prePrint("");

                boolean isSuccess = true;
                String printError = "";

                for (int i = 0; i < copies; i++) {
                    try {
                        sendBitmap(BitmapConvertUtil.bitmap2Gray(bitmap), null);

                        Thread.sleep(500);
                    } catch (Exception e) {
                        e.printStackTrace();

                        isSuccess = false;
                        printError = e.getMessage();
                        break;
                    }
                }

                if (isSuccess) {
                    listener.printSuccess("");
                } else {
                    listener.printError("", printError);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Needs a non-null listener. Unlike print, a failed entry does not stop later entries, and the
     * error reported is the last failure's message. A null copy count fails its entry through
     * unboxing. Example: [(A, 2), (B, 1)] sends A twice, then B once, sleeping 1.5 s in total.
     */
    @Override
    public void printBitmaps(List<Pair2<Bitmap, Integer>> list, IPrintCallback listener) {
        if (listener != null) {
            listener.prePrint("");

            boolean isSuccess = true;
            String printError = "";

            for (Pair2<Bitmap, Integer> bitmapCopile : list) {
                try {
                    for (int i = 0; i < bitmapCopile.second; i++) {
                        sendBitmap(BitmapConvertUtil.bitmap2Gray(bitmapCopile.first), null);

                        Thread.sleep(500);
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                    isSuccess = false;
                    printError = e.getMessage();
                }
            }

            if (isSuccess) {
                listener.printSuccess("");
            } else {
                listener.printError("", printError);
            }

        }
    }

    /**
     * Raw-byte twin of the listener printBitmaps: each entry is sent its count of times, and
     * failures are recorded while the loop goes on.
     */
    @Override
    public void printDatas(List<Pair2<byte[], Integer>> list, IPrintCallback listener) {
        if (listener != null) {
            listener.prePrint("");

            boolean isSuccess = true;
            String printError = "";

            for (Pair2<byte[], Integer> rawDataCompile : list) {
                try {
                    for (int i = 0; i < rawDataCompile.second; i++) {
                        sendRawData(rawDataCompile.first, null);

                        Thread.sleep(500);
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                    isSuccess = false;
                    printError = e.getMessage();
                }
            }

            if (isSuccess) {
                listener.printSuccess("");
            } else {
                listener.printError("", printError);
            }
        }
    }

    /**
     * Expands the list into one bitmap per copy, with a null count meaning one, so [(A, 2), (B,
     * null)] becomes [A, A, B]. It then builds a single TSPL byte array and sends it once. Any
     * exception, including an unbound service, returns false without a report.
     */
    @Override
    public boolean printLabel(int width, int height, int gap, int speed, int density, List<Pair2<Bitmap, Integer>> list) {
        boolean isSuccess = false;

        try {
            List<Bitmap> listBitmap = new ArrayList<>();

            for (Pair2<Bitmap, Integer> pair : list) {
                int copies = pair.second != null ? pair.second : 1;

                for (int c = 0; c < copies; c++) {
                    listBitmap.add(pair.first);
                }
            }

            byte[] data = convertBitmap2ByteArrayForTSPL(listBitmap, width, height, gap, speed, density);

            sendRawData(data, null);

            Thread.sleep(500);

            isSuccess = true;
        } catch (Exception e) {

        }

        return isSuccess;
    }

    /**
     * Throws while unbound; only printQRCode gets the caller's callback, and the calls around it
     * pass null.
     */
    public void printQr(String data, int modulesize, int errorlevel, IPrintCallback callback) throws Exception {
        if (mSunMiService == null) {
            throw new Exception("");
        }

        mSunMiService.n(1, null);
        mSunMiService.printQRCode(data, modulesize, errorlevel, generalDefaultCallback(callback));
        mSunMiService.j(3, null);
    }

    /**
     * Makes four service calls in order; only printBitmap reports to callback, and the last call
     * sends an empty raw byte array.
     */
    @Override
    public void sendBitmap(Bitmap bmp, IPrintCallback callback) throws Exception {
        if (mSunMiService == null) {
            throw new Exception("");
        }

        mSunMiService.n(1, null);
        mSunMiService.printBitmap(bmp, generalDefaultCallback(callback));
        mSunMiService.j(3, null);

        mSunMiService.sendRAWData(new byte[]{}, null);
    }

    /**
     * Every raw send passes through here: a missing service throws at once, while the service's
     * result arrives later through the adapted callback.
     */
    @Override
    public void sendRawData(byte[] data, IPrintCallback callback) throws Exception {
        if (mSunMiService == null) {
            throw new Exception("");
        }

        mSunMiService.sendRAWData(data, generalDefaultCallback(callback));
    }

    /**
     * Listener-free variant of the loop above: every entry is attempted, and the method returns
     * false if any entry failed.
     */
    @Override
    public boolean printBitmaps(List<Pair2<Bitmap, Integer>> list) {
        boolean isSuccess = true;

        for (Pair2<Bitmap, Integer> pair : list) {
            try {
                for (int i = 0; i < pair.second; i++) {
                    sendBitmap(BitmapConvertUtil.bitmap2Gray(pair.first), null);

                    Thread.sleep(500);
                }
            } catch (Exception e) {
                e.printStackTrace();

                isSuccess = false;
            }
        }

        return isSuccess;
    }

    /**
     * Attempts every entry and returns false if any failed; a null count fails its entry.
     */
    @Override
    public boolean printDatas(List<Pair2<byte[], Integer>> list) {
        boolean isSuccess = true;

        for (Pair2<byte[], Integer> pair : list) {
            try {
                for (int i = 0; i < pair.second; i++) {
                    sendRawData(pair.first, null);

                    Thread.sleep(500);
                }
            } catch (Exception e) {
                e.printStackTrace();

                isSuccess = false;
            }
        }

        return isSuccess;
    }

    /**
     * Shows only whether a proxy is held, not whether a connection attempt is running.
     */
    @Override
    public boolean isConnect() {
        return mSunMiService != null;
    }
}
