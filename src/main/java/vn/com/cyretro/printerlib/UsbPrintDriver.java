/*
 * Drives a USB-attached printer on Android. The constructor snapshots the attached devices and
 * keeps those with a printer-class interface. connect either asks the user for permission,
 * re-entering itself from a broadcast receiver once the user answers, or starts ConnectTask, which
 * picks an interface and OUT endpoint and opens the device. The print methods claim that interface
 * and stream each payload in 2048-byte bulk chunks, pausing 500 ms per copy. Devices are keyed by
 * a synthetic vendor/product "address" that every callback receives, and the connection fields
 * shared by the task and the print calls must be filled by a successful connect before printing.
 */
package vn.com.cyretro.printerlib;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.AsyncTask;
import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import vn.com.cyretro.printerlib.common.MISAPrinterException;
import vn.com.cyretro.printerlib.interfaces.IConnectCallback;
import vn.com.cyretro.printerlib.interfaces.IPrintCallback;

import util.Pair2;

public class UsbPrintDriver extends PrintDriver {
    /**
     * Format for the synthetic address; with Locale.ENGLISH, vendor 10 and product 20 give "USB:
     * VID:PID=10:20", so devices of the same model get equal addresses.
     */
    private final String mAddressPattern = "USB: VID:PID=%d:%d";
    private ConnectTask mConnectTask = null;
    /**
     * The same action string must be used by the PendingIntent built in the constructor and by the
     * receiver's filter, or the permission answer is never delivered.
     */
    private static final String ACTION_USB_PERMISSION = "com.android.example.USB_PERMISSION";
    private UsbManager mUsbManager;
    private UsbDeviceConnection mConnection;
    private UsbEndpoint mOutEndPoint;
    /**
     * Snapshot taken once in the constructor; devices attached later do not appear in lookups or
     * in the printer list.
     */
    private List<UsbDevice> mDeviceList;
    /**
     * Lazily built by getPrintDeviceList and never rebuilt, so it shares the snapshot's staleness.
     */
    private List<UsbDevice> mPrintDeviceList;
    /**
     * Address of the last device passed to connect, reported by every connect and print callback;
     * it is null when connect was given a null device.
     */
    private String mIpAddress;
    private UsbInterface mInterface;
    private Context mContext;
    private BroadcastReceiver mBroadCast;
    private PendingIntent mPermissionIntent;
    public final static String POSBANK_SECOND_SCREEN_NAME = "/dev/bus/usb/001/006";
    public final static String POSBANK_SECOND_SCREEN_ADDRESS = "USB: VID:PID=1027:24592";

    public UsbPrintDriver(Context context) {
        // Any failure here is only printed; if the USB service is not a UsbManager, mUsbManager
        // and mDeviceList stay null, and a later connect fails inside its try and reports
        // onConnectionFailed.
        try {
            mContext = context;
            Object object = context.getSystemService(Context.USB_SERVICE);
            if (object instanceof UsbManager) {
                mUsbManager = (UsbManager) object;
                // Copies the values of the device map into a list so lookups iterate it in a fixed
                // order.
                mDeviceList = Collections.list(Collections.enumeration(mUsbManager.getDeviceList().values()));
                // Builds the printer cache right away so hasPrintDeviceAttack gives a real answer
                // without an earlier call.
                getPrintDeviceList();
            }
            // The broadcast sent through this intent carries the EXTRA_PERMISSION_GRANTED and
            // EXTRA_DEVICE extras that the receiver reads.
            mPermissionIntent = PendingIntent.getBroadcast(mContext, 0,
                    new Intent(ACTION_USB_PERMISSION), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers a new receiver on every request, replacing the previous one. The receiver
     * unregisters itself once it fires.
     */
    private void requestUsbDevicePermission(final UsbDevice usbDevice, final IConnectCallback listener) {
        IntentFilter filter;
        try {
            filter = new IntentFilter(ACTION_USB_PERMISSION);
            if (mBroadCast != null) {
                // A request still waiting for the user loses its receiver here, so its listener is
                // never told the outcome.
                mContext.unregisterReceiver(mBroadCast);
            }
            mBroadCast = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    try {

                        String action = intent.getAction();
                        if (ACTION_USB_PERMISSION.equals(action)) {
                            // The receiver is one-shot; it unregisters before doing anything else.
                            mContext.unregisterReceiver(this);
                            // The field is cleared only when it still points at this receiver, so
                            // a newer request registered meanwhile is not unregistered by mistake.
                            if (mBroadCast == this) {
                                mBroadCast = null;
                            }
                            synchronized (this) {
                                boolean permission = intent.getBooleanExtra(
                                        UsbManager.EXTRA_PERMISSION_GRANTED, false);
                                if (permission) {
                                    UsbDevice device = intent
                                            .getParcelableExtra(UsbManager.EXTRA_DEVICE);
                                    // With permission now granted, connect skips the permission
                                    // branch and starts ConnectTask; a missing device extra
                                    // reports nothing.
                                    if (device != null) {
                                        //Cấp quyền thành công thì connect vào máy in
                                        connect(device, listener);
                                    }
                                } else {
                                    // A denial is reported with mIpAddress, which belongs to the
                                    // last device passed to connect, not necessarily this one.
                                    listener.onConnectionFailed(mIpAddress, "");
                                }
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            };
            mContext.registerReceiver(mBroadCast, filter);
            // Returns at once; the user's answer arrives later through the receiver registered
            // above.
            mUsbManager.requestPermission(usbDevice, mPermissionIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void cancel() throws MISAPrinterException {
        // Only an unfinished connect can be cancelled; its onCancelled then reports
        // onConnectionCancelled to that task's listener.
        if (mIsConnecting && mConnectTask != null) {
            mConnectTask.cancel(true);
        } else {
            throw new MISAPrinterException("No connection is in progress");
        }
    }

    public void connect(UsbDevice usbDevice, IConnectCallback listener) {
        try {
            // The address is set first so that permission, failure and success callbacks all carry
            // it.
            mIpAddress = getUsbFakeAddress(usbDevice);

            //Check xem đã có quyền chưa, nếu chưa thì request permission
            if (usbDevice != null && !mUsbManager.hasPermission(usbDevice)) {
                // Connecting resumes from the permission receiver, which calls connect again with
                // the same listener.
                requestUsbDevicePermission(usbDevice, listener);
                return;
            }

            //Check có connect khong
            if (mConnectTask != null) {
                // An unfinished earlier task is cancelled before a new one starts, which tells its
                // own listener onConnectionCancelled.
                mConnectTask.cancel(true);
                mConnectTask = null;
            }
            if (usbDevice == null) {
                if (listener != null) {
                    listener.onConnectionFailed(mIpAddress, "");
                }
                return;
            }
            mConnectTask = new ConnectTask(usbDevice, listener);
            mConnectTask.execute();
        } catch (Exception e) {
            // The listener is told only when one was given.
            if (listener != null) {
                listener.onConnectionFailed(mIpAddress, e.getMessage());
            }
            e.printStackTrace();
        }
    }

    /**
     * Sends the bytes to the printer; a failed transfer (a negative result) throws.
     */
    private void transfer(byte[] byteBuff, int byteRead) throws Exception {
        // Only the first byteRead bytes of the buffer are sent; a timeout of 0 makes the call wait
        // until the transfer finishes.
        if (mConnection.bulkTransfer(mOutEndPoint, byteBuff, byteRead, 0) < 0) {
            throw new Exception("USB transfer failed");
        }
    }

    public void disconnect() {
        try {
            if (mConnection != null) {
                mConnection.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mInterface = null;
            mOutEndPoint = null;
            mConnection = null;
            // Replaces the buffer so the next session starts empty.
            mByteArrayOutputStream = new ByteArrayOutputStream();
            // Only a running task is cancelled; its listener is cleared first, so its onCancelled
            // reports nothing to the caller.
            if (mConnectTask != null && mConnectTask.getStatus() == AsyncTask.Status.RUNNING) {
                mConnectTask.listener = null;
                mConnectTask.cancel(true);
                mConnectTask = null;
            }
            mIsConnecting = false;
            // A pending permission request is dropped as well, so its listener hears nothing.
            if (mBroadCast != null && mContext != null) {
                mContext.unregisterReceiver(mBroadCast);
                mBroadCast = null;
            }
        }
    }

    public List<UsbDevice> getPrintDeviceList() {
        if (mPrintDeviceList == null) {
            mPrintDeviceList = new ArrayList<>();
            if (mDeviceList != null) {
                for (UsbDevice item : mDeviceList) {
                    if (isUsbPrinter(item)) {
                        mPrintDeviceList.add(item);
                    }
                }
            }
        }
        return mPrintDeviceList;
    }

    public UsbDevice getUsbDeviceFromDeviceName(String deviceName) {
        try {
            if (mDeviceList != null) {
                for (UsbDevice item : mDeviceList) {
                    // TextUtils.equals treats two nulls as equal; the first device whose name
                    // matches is returned, otherwise null.
                    if (TextUtils.equals(deviceName, item.getDeviceName())) {
                        return item;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public UsbDevice getUsbDeviceFromFakeAddress(String fakeAddress) {
        try {
            if (mDeviceList != null) {
                for (UsbDevice item : mDeviceList) {
                    // Two devices of the same model produce the same address, so the first one in
                    // the snapshot wins.
                    String fakeItemAddress = getUsbFakeAddress(item);
                    if (TextUtils.equals(fakeAddress, fakeItemAddress)) {
                        return item;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getUsbFakeAddress(UsbDevice usbDevice) {
        String fakeAddress = null;
        if (usbDevice != null) {
            int vendorId = usbDevice.getVendorId();
            int productId = usbDevice.getProductId();

            fakeAddress = String.format(Locale.ENGLISH, mAddressPattern, vendorId, productId);
        }
        return fakeAddress;
    }

    public boolean hasPrintDeviceAttack() {
        // Reads only the cache filled by getPrintDeviceList.
        if (mPrintDeviceList != null && !mPrintDeviceList.isEmpty()) {
            return true;
        }
        return false;
    }

    public boolean isUsbPrinter(UsbDevice usbDevice) {
        // A composite device qualifies as soon as any of its interfaces has the printer class.
        for (int i = 0; i < usbDevice.getInterfaceCount(); i++) {
            UsbInterface usbInterface = usbDevice.getInterface(i);
            if (usbInterface.getInterfaceClass() == UsbConstants.USB_CLASS_PRINTER) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void print(byte[] data, int numberCopy, IPrintCallback listener) {
        // Without a listener nothing is sent and the connection stays open.
        if (listener != null) {
            listener.prePrint(mIpAddress);
        } else {
            return;
        }
        // Passing true lets Android detach any kernel driver holding the interface before the
        // transfers.
        mConnection.claimInterface(mInterface, true);
        boolean success = true;
        String message = null;
        try {
            // A count of zero or less sends nothing, yet still disconnects and reports success.
            for (int i = 0; i < numberCopy; i++) {
                // Write
                int byteRead;
                byte[] byteBuff = new byte[2048];
                // A fresh stream per copy resends the whole payload; 5000 bytes go out as chunks
                // of 2048, 2048 and 904.
                InputStream inputStream = new ByteArrayInputStream(data);
                while ((byteRead = inputStream.read(byteBuff)) != -1) {
                    transfer(byteBuff, byteRead);
                }
                success = true;
                Thread.sleep(500);
            }
        } catch (Exception e) {
            e.printStackTrace();
            message = e.getMessage();
            success = false;
        } finally {
            try {
                // Every call ends the session, so another print needs a new connect first.
                disconnect();
            } catch (Exception e) {
                e.printStackTrace();
                message = e.getMessage();
                success = false;
            }
        }
        if (success) {
            listener.printSuccess(mIpAddress);
        } else {
            listener.printError(mIpAddress, message);
        }
    }
    @Override
    public void printBitmaps(List<Pair2<Bitmap, Integer>> listData, IPrintCallback listener) {
        if (listener != null) {
            listener.prePrint(mIpAddress);
        } else {
            return;
        }
        mConnection.claimInterface(mInterface, true);
        boolean success = true;
        // A failing bitmap only clears the flag; the remaining bitmaps are still sent.
        for (Pair2<Bitmap, Integer> data : listData) {
            byte[] commandBytes = convertBitmap2ByteArray(data.first);
            try {
                for (int i = 0; i < data.second; i++) {
                    // Write
                    int byteRead;
                    byte[] byteBuff = new byte[2048];
                    InputStream inputStream = new ByteArrayInputStream(commandBytes);
                    while ((byteRead = inputStream.read(byteBuff)) != -1) {
                        transfer(byteBuff, byteRead);
                    }
                    Thread.sleep(500);
                }
            } catch (Exception e) {
                success = false;
            }
        }
        try {
            disconnect();
        } catch (Exception e) {
            success = false;
        }
        if (success) {
            listener.printSuccess(mIpAddress);
        } else {
            // The address is passed in the message slot as well.
            listener.printError(mIpAddress, mIpAddress);
        }
    }


    @Override
    public boolean printBitmapsNew(List<Pair2<Bitmap, Integer>> listData) {
        // Same transfer and disconnect steps as printBitmaps, but the outcome is returned instead
        // of reported.
        mConnection.claimInterface(mInterface, true);
        boolean isPrintSuccess = true;
        for (Pair2<Bitmap, Integer> data : listData) {
            byte[] commandBytes = convertBitmap2ByteArray(data.first);
            try {
                for (int i = 0; i < data.second; i++) {
                    // Write
                    int byteRead;
                    byte[] byteBuff = new byte[2048];
                    InputStream inputStream = new ByteArrayInputStream(commandBytes);
                    while ((byteRead = inputStream.read(byteBuff)) != -1) {
                        transfer(byteBuff, byteRead);
                    }
                    Thread.sleep(500);

                }
            } catch (Exception e) {
                isPrintSuccess = false;
            }
        }
        try {
            disconnect();
        } catch (Exception e) {
            isPrintSuccess = false;
        }
        return isPrintSuccess;
    }

    @Override
    public void printDatas(List<Pair2<byte[], Integer>> listData, IPrintCallback listener) {
        if (listener != null) {
            listener.prePrint(mIpAddress);
        } else {
            return;
        }
        mConnection.claimInterface(mInterface, true);
        boolean success = true;
        String message = null;
        try {
            for (Pair2<byte[], Integer> data : listData) {
                byte[] dataBytes = data.first;
                try {
                    // A null copy count means one copy.
                    int numberOfCopy = data.second != null ? data.second : 1;
                    for (int i = 0; i < numberOfCopy; i++) {
                        // Write
                        int byteRead;
                        byte[] byteBuff = new byte[2048];
                        InputStream inputStream = new ByteArrayInputStream(dataBytes);
                        while ((byteRead = inputStream.read(byteBuff)) != -1) {
                            transfer(byteBuff, byteRead);
                        }
                        Thread.sleep(500);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    success = false;
                    message = e.getMessage();
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
            message = e.getMessage();
        } finally {
            try {
                // Closes the connection once, after every list entry.
                disconnect();
            } catch (Exception e) {
                e.printStackTrace();
                success = false;
                message = e.getMessage();
            }
        }
        if (success) {
            listener.printSuccess(mIpAddress);
        } else {
            listener.printError(mIpAddress, message);
        }
    }

    @Override
    public boolean printLabel(int labelWidth, int labelHeight, int labelGap, int marginTop, int marginLeft , List<Pair2<Bitmap, Integer>> bitmaps) {
        boolean isPrintSuccess = false;
        try {
            mConnection.claimInterface(mInterface, true);
            // Write
            int byteRead;
            byte[] byteBuff = new byte[2048];
            List<Bitmap> listNewData = new ArrayList<>();
            // Each bitmap is repeated by its copy count, so [(A,2),(B,null)] becomes [A,A,B] and
            // the converter gets one entry per label.
            for(Pair2<Bitmap, Integer> item : bitmaps) {
                int numberCopy = item.second != null ? item.second : 1;
                for (int i = 0; i < numberCopy; i++) {
                    listNewData.add(item.first);
                }
            }
            // All labels become a single payload sent through one chunk loop.
            byte[] dataBytes = convertBitmap2ByteArrayForTSPL(listNewData, labelWidth, labelHeight, labelGap , marginTop , marginLeft);
            InputStream inputStream = new ByteArrayInputStream(dataBytes);
            while ((byteRead = inputStream.read(byteBuff)) != -1) {
                transfer(byteBuff, byteRead);
            }
            // Unlike the other print methods, this one leaves the connection open after sending.
            Thread.sleep(500);
            isPrintSuccess = true;
        } catch (Exception e) {
        }
        return isPrintSuccess;
    }

    public boolean isConnected() {
        // True only after a successful ConnectTask and before disconnect clears the fields.
        return mInterface != null && mOutEndPoint != null && mConnection != null;
    }

    //Opens the USB connection in the background
    @SuppressLint("StaticFieldLeak")
    private class ConnectTask extends AsyncTask<Void, Void, Boolean> {
        /**
         * Device chosen at construction; doInBackground uses it off the main thread.
         */
        private UsbDevice usbDevice;
        /**
         * Cleared by disconnect so a cancelled task reports nothing.
         */
        private IConnectCallback listener = null;

        ConnectTask(UsbDevice usbDevice, IConnectCallback listener) {
            this.usbDevice = usbDevice;
            this.listener = listener;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            if (listener != null) {
                listener.onConnectionCancelled(mIpAddress);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before the background work, so the buffer reset and the
            // connecting flag are set before any result arrives.
            mByteArrayOutputStream = new ByteArrayOutputStream();
            mIsConnecting = true;
            if (listener != null) {
                listener.onStartConnecting(mIpAddress);
            }

        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            try {
                // Permission is checked again because it may have been revoked since connect
                // checked it.
                if (usbDevice != null && mUsbManager.hasPermission(usbDevice)) {
                    // The printer-class interface found by isUsbPrinter is used; interface 0 is
                    // the fallback when there is none.
                    mInterface = usbDevice.getInterface(0);
                    for (int i = 0; i < usbDevice.getInterfaceCount(); i++) {
                        if (usbDevice.getInterface(i).getInterfaceClass() == UsbConstants.USB_CLASS_PRINTER) {
                            mInterface = usbDevice.getInterface(i);
                            break;
                        }
                    }
                    // When the interface has several OUT endpoints, the last one found is kept.
                    for (int index = 0; index < mInterface.getEndpointCount(); index++) {
                        UsbEndpoint usbEndpoint = mInterface.getEndpoint(index);
                        if (usbEndpoint.getDirection() == UsbConstants.USB_DIR_OUT) {
                            mOutEndPoint = usbEndpoint;
                        }
                    }
                    // openDevice gives null on failure, which makes the task report failure.
                    mConnection = mUsbManager.openDevice(usbDevice);
                    if (mInterface != null && mOutEndPoint != null && mConnection != null) {
                        return true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            super.onPostExecute(success);
            // The flag drops on success and failure alike; cancel then throws because nothing is
            // in progress.
            mIsConnecting = false;
            if (listener != null) {
                if (success) {
                    listener.onConnectionSuccess(mIpAddress);
                } else {
                    // The failure message is the literal text "null".
                    listener.onConnectionFailed(mIpAddress, "null");
                }
            }
        }
    }

    /**
     * Callback that receives a list of USB devices in one call.
     */
    public interface GetListPrinterCallback {
        void onReceive(List<UsbDevice> devices);
    }
}
