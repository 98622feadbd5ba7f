/*
 * Runs one printer search in the background for the connection type given at construction and
 * hands the found printers back through an IScanTaskCallback. doInBackground calls the matching
 * StarPrintDriver finder with the first Context passed to execute. onPostExecute then delivers the
 * list on the main thread.
 */
package vn.com.cyretro.printerlib.star;

import android.content.Context;
import android.os.AsyncTask;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.printerlib.interfaces.IScanTaskCallback;

/**
 * Tìm kiếm printer star theo kiểu lan, usb, bluetooth
 */
public class ScanStarPrinterTask<T extends IScanTaskCallback<List<StarPrinterInfo>>> extends AsyncTask<Context, Void, List<StarPrinterInfo>> {
    /**
     * A weak reference, so a pending scan does not keep its caller alive; if the caller has been
     * collected, the result is simply dropped.
     */
    private WeakReference<T> weakReference;
    private EStarConnectType type;
    /**
     * True from onPreExecute until onPostExecute; a cancelled AsyncTask gets onCancelled instead
     * of onPostExecute, so the flag then stays true.
     */
    private boolean isRunning;

    public ScanStarPrinterTask(T scanAllTaskCallback, EStarConnectType type) {
        weakReference = new WeakReference<T>(scanAllTaskCallback);
        this.type = type;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        isRunning = true;
    }

    @Override
    protected List<StarPrinterInfo> doInBackground(Context... params) {
        List<StarPrinterInfo> result = new ArrayList<>();
        // With no Context, a null type or any exception from a finder, the result is an empty
        // list, because addAll is only reached after the finder returns.
        try {
            if (params != null && params.length > 0 && type != null) {
                switch (type) {
                    case LAN:
                        result.addAll(StarPrintDriver.findLANPrinter(params[0]));
                        break;
                    case USB:
                        result.addAll(StarPrintDriver.findUSBPrinter(params[0]));
                        break;
                    case BLUETOOTH:
                        result.addAll(StarPrintDriver.findBluetoothPrinter(params[0]));
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected void onPostExecute(List<StarPrinterInfo> starPrinterInfoList) {
        isRunning = false;
        try {
            WeakReference<T> weakReference = this.weakReference;
            if (weakReference != null && weakReference.get() != null) {
                // Runs on the main thread, as onPostExecute does; an exception thrown by the
                // callback is logged, not propagated.
                weakReference.get().onScanDone(starPrinterInfoList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isRunning() {
        return isRunning;
    }
}
