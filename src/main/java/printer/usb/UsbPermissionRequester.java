package printer.usb;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Asks the user for permission to use a USB printer and waits for the answer, at most the given
 * time. Used by UsbPrinterPort before it opens or lists a device; it blocks, so it is called off the
 * main thread.
 */
class UsbPermissionRequester {

    private static final String ACTION_USB_PERMISSION = "printer.usb.USB_PERMISSION";

    private final Context context;
    private final int timeoutMillis;

    UsbPermissionRequester(Context context, int timeoutMillis) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.timeoutMillis = timeoutMillis;
    }

    /**
     * True when the app holds, or is now granted, the permission for the device.
     */
    boolean requestPermission(UsbDevice device) {
        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        if (usbManager == null || device == null) {
            return false;
        }
        if (usbManager.hasPermission(device)) {
            return true;
        }

        final CountDownLatch answered = new CountDownLatch(1);
        final boolean[] granted = {false};
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (ACTION_USB_PERMISSION.equals(intent.getAction())) {
                    granted[0] = intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false);
                    answered.countDown();
                }
            }
        };

        // The answer arrives on its own thread, so waiting here does not block its delivery.
        HandlerThread thread = new HandlerThread("UsbPermissionRequester");
        thread.start();
        try {
            IntentFilter filter = new IntentFilter(ACTION_USB_PERMISSION);
            Handler handler = new Handler(thread.getLooper());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(receiver, filter, null, handler, Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(receiver, filter, null, handler);
            }
            int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0;
            Intent intent = new Intent(ACTION_USB_PERMISSION).setPackage(context.getPackageName());
            PendingIntent permissionIntent = PendingIntent.getBroadcast(context, 0, intent, flags);
            usbManager.requestPermission(device, permissionIntent);
            answered.await(timeoutMillis, TimeUnit.MILLISECONDS);
            return granted[0] || usbManager.hasPermission(device);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return usbManager.hasPermission(device);
        } finally {
            try {
                context.unregisterReceiver(receiver);
            } catch (IllegalArgumentException ignored) {
                // not registered
            }
            thread.quitSafely();
        }
    }
}
