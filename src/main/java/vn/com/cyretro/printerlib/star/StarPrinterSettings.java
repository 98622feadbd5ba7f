package vn.com.cyretro.printerlib.star;

/**
 * Timeouts used with Star printers, in milliseconds: TIMEOUT for opening and talking to the port,
 * END_CHECKED_BLOCK_TIMEOUT for waiting until a job has been printed.
 */
public final class StarPrinterSettings {

    public static final int TIMEOUT = 10000;

    public static final int END_CHECKED_BLOCK_TIMEOUT = 30000;

    private StarPrinterSettings() {
    }
}
