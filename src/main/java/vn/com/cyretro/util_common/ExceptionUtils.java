/*
 * Reports a caught exception by printing its stack trace.
 */
package vn.com.cyretro.util_common;

public class ExceptionUtils {
    /**
     * Handle exception
     */
    public static void handleException(Exception ex) {
        ex.printStackTrace();
    }
}
