package logging;

import android.util.Log;

/**
 * Holds the logger that the application installs at start; lines written before one is installed
 * go to logcat.
 */
public final class LogManager {

    private static volatile Logger logger;

    private LogManager() {
    }

    public static void setLogger(Logger newLogger) {
        logger = newLogger;
    }

    public static Logger getLogger() {
        return logger;
    }

    /**
     * Writes "tag: message" to the installed logger.
     */
    public static void log(String tag, String message) {
        Logger current = logger;
        if (current != null) {
            current.log(tag + ": " + message);
        } else {
            Log.i(tag, String.valueOf(message));
        }
    }
}
