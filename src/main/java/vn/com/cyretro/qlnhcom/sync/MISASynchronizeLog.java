/*
 * Writes synchronisation log entries to one text file per day in a fixed folder on external
 * storage. getInstance creates the single instance on first use and runs init, which enables
 * logging and creates the folder. Each log call works out the current file name, creates the file
 * if needed and appends a timestamped block.
 */
package vn.com.cyretro.qlnhcom.sync;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class MISASynchronizeLog {

    private static MISASynchronizeLog instance;
    /**
     * Computed once, when the class loads, from the external storage root.
     */
    private static final String ROOT_PATH = Environment
            .getExternalStorageDirectory().getAbsolutePath()
            + "/MISAJSC/Synchronize"; // Root path để chứa các log folder
    private String folderName; // tên folder chứa dữ liệu log
    private String APP_PATH; // đường dẫn tới folder hiện tại của app
    private boolean isEnable;

    /**
     * Each entry is the local time as HH:mm:ss, then the title, then the text, followed by two
     * blank lines. The writer opens in append mode and is closed by try-with-resources; write
     * errors are only printed.
     */
    private static void appendLog(File logFile, String title, String text) {

        // BufferedWriter for performance, true to set append to file flag
        try (BufferedWriter buf = new BufferedWriter(new FileWriter(logFile,
                true))) {
            buf.append(convertDateToString(Calendar.getInstance().getTime(),
                    "HH:mm:ss"));
            buf.append("\r\n");
            buf.append(title);
            buf.append("\r\n");
            buf.append(text);
            buf.append("\r\n");
            buf.append("\r\n");
            buf.append("\r\n");

        } catch (Exception e) {
            e.printStackTrace();
            Log.e("Exception", "Error");
        }
    }

    private static String convertDateToString(Date date, String patterns) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(patterns,
                Locale.getDefault());
        return dateFormat.format(date);
    }

    private static Date getCurrentDate() {
        // File names use the GMT date, while entry times use the default time zone, so near
        // midnight an entry can show a local time from a different day than its file name.
        return Calendar.getInstance(TimeZone.getTimeZone("GMT"),
                Locale.getDefault()).getTime();
    }

    private static String getCurrentFileName() {
        return convertDateToString(getCurrentDate(), "yyyyMMdd") + ".txt";
    }

    /**
     * Lazily creates the instance and runs init on first use; later calls return the same object.
     */
    public static MISASynchronizeLog getInstance() {
        if (instance == null) {
            instance = new MISASynchronizeLog();
            instance.init();
        }
        return instance;
    }

    private void init() {
        isEnable = true;
        APP_PATH = ROOT_PATH;

        File file = new File(APP_PATH);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    /**
     * Returns at once when logging is disabled. A failed createNewFile is only printed, and the
     * append is still attempted.
     */
    public void log(String title, String text) {
        if (!isEnable)
            return;

        File currentFile = new File(APP_PATH + "/" + getCurrentFileName());
        if (!currentFile.exists()) {
            try {
                currentFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            appendLog(currentFile, title, text);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
