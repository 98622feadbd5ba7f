package vn.com.cyretro.printerlib.interfaces;

/**
 * Declares a generic single-method receiver for a finished scan; ScanStarPrinterTask uses it with
 * a printer list.
 */
public interface IScanTaskCallback<Result> {
    void onScanDone(Result result);
}
