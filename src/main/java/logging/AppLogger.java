package logging;

/**
 * Writes application lines, tagged "AppLogger", to the logger that LogManager holds.
 */
public final class AppLogger {

    private static final String TAG = "AppLogger";

    private AppLogger() {
    }

    public static void log(String message) {
        LogManager.log(TAG, message);
    }
}
