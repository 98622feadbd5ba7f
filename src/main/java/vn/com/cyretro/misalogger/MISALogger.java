/*
 * Appends timestamped text entries to .txt files in a log folder under the app's external files
 * directory, and can delete old files or all files there. An entry goes to a named file, to one of
 * the fixed category files, or to a file named after the current date. Every write passes through
 * the three-argument log, which finds or creates the file and then appends under a lock object
 * keyed by file name. initialize must run first, since it sets the folder path that every other
 * method reads.
 */
package vn.com.cyretro.misalogger;

import android.content.Context;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class MISALogger {

    //log file name upload & download
    public static final String SYNC_DOWNLOAD_LOG_FILE_NAME = "SyncDownload";
    private static final String SYNC_UPLOAD_LOG_FILE_NAME = "SyncUpload";

    private static final String LOG_FOLDER_NAME = "CUKCUK"; // thư mục chứa dữ liệu log
    private static final String API_CONNECTION = "ApiConnection"; // file log chứa kết nối API
    private static final String SOCKET_CONNECTION= "SocketConnection"; // file log chứa kết nối Socket
    private static final String LIVE_UPDATE_LOG_FILE_NAME= "liveupdate"; // file log chứa thông tin cập nhật lại app
    private static final String FIREBASE_LOG_FILE_NAME= "firebase"; // file log chứa thông tin tương tác với firebase

    private static String mLogFolderPath; // lưu đường dẫn chứa dữ liệu log
    /**
     * Keyed by file name, so writers to different files never wait on each other.
     */
    private static final LockObjects lockObjects = new LockObjects(); // lock multy thread

    public static String getLogFolderPath(Context context){
        return context.getExternalFilesDir(null).getAbsolutePath() + "/" + LOG_FOLDER_NAME;
    }

    public static void initialize(Context context){
        mLogFolderPath = getLogFolderPath(context);
        File file = new File(mLogFolderPath);
        if(!file.exists()){
            // If mkdirs fails, later file creation fails too and getFileLog returns null, so
            // logging quietly writes nothing.
            file.mkdirs();
        }
    }

    public static void log(String message){
        try {
            log(getCurrentFileName(),message, null);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    public static void log(Exception ex){
        try {
            // A null exception message is written as the text "null", which is how Writer.append
            // treats a null sequence.
            log(ex.getMessage(), ex.getStackTrace());

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void log(String msg, StackTraceElement[] trace){
        log(getCurrentFileName(), msg, trace);
    }


    public static void log(String message, Exception ex){
        log(message + " " + ex.getMessage(), ex.getStackTrace());
    }

    public static void log(String fileName,String message){
        log(fileName,message, null);
    }


    public static void logSyncUpload(String message) {
        log(SYNC_UPLOAD_LOG_FILE_NAME, message);
    }

    public static void logSyncDownload(String message) {
        log(SYNC_DOWNLOAD_LOG_FILE_NAME, message);
    }

    public static void logSocketConnection(String message) {
        log(SOCKET_CONNECTION, message);
    }

    public static void logLiveUpdate(String message){
        log(LIVE_UPDATE_LOG_FILE_NAME, message);
    }

    public static void logFirebase(String message){
        log(FIREBASE_LOG_FILE_NAME, message);
    }

    public static void log(String fileName, String message, StackTraceElement[] trace){
        // The file is found or created before taking the lock; a null result drops the message.
        File file = getFileLog(fileName);
        if(file == null){
            return;
        }
        // Threads logging to the same file share one lock object, so whole entries are appended
        // one after another.
        synchronized (getLockObject(fileName)){
            try {
                appendLog(file,message, trace);
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
    }

    public static Object getLockObject(String key){
        return lockObjects.getLockObject(key);
    }

    private static void appendLog(File file, String message, StackTraceElement[] trace) {
        // Append mode keeps earlier entries; try-with-resources closes the writer even if a write
        // throws.
        try (BufferedWriter logWriter = new BufferedWriter(new FileWriter(file, true))) {

            // Each entry holds the dd/MM/yyyy HH:mm:ss timestamp, the message, one line per stack
            // frame when a trace is given, and a blank separator line, with every line ending in
            // CRLF.
            logWriter.append(convertDateToString(Calendar.getInstance().getTime(),"dd/MM/yyyy HH:mm:ss"));
            logWriter.append("\r\n");

            logWriter.append(message);
            logWriter.append("\r\n");

            if(trace != null){
                for(StackTraceElement element : trace){
                    logWriter.append(element.toString());
                    logWriter.append("\r\n");

                }
            }
            logWriter.append("\r\n");
            logWriter.flush();
            logWriter.close();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static File getFileLog(String fileName) {
        File logFile= new File(mLogFolderPath, fileName + ".txt");
        if(!logFile.exists()){
            try {
                // createNewFile returns false if another thread or process made the file first, so
                // the exists() check still returns it; null means the file could not be made.
                return (logFile.createNewFile() || logFile.exists()) ? logFile : null;
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }
        return logFile;
    }

    private static String getCurrentFileName(){
        // Four-digit year, then month and day with no separators, so each day gets its own file
        // and the names sort by date; getFileLog adds .txt.
        return convertDateToString(getCurrentDate(),"yyyyMMdd");
    }


    /**
     * Lấy danh sách file trong thư mục
     *
     *
     * @return arrayList File
     */
    private static ArrayList<File> getAllFileInFolder() {
        return getAllFileInFolder(new File(mLogFolderPath));
    }

    private static ArrayList<File> getAllFileInFolder(File childFile) {
        ArrayList<File> fileList = new ArrayList<>();
        try {
            File[] subfiles = childFile.listFiles();
            // listFiles returns null for a path that is not a readable directory, which gives an
            // empty list.
            if (subfiles == null) {
                return new ArrayList<>();
            }
            for (File file : subfiles) {
                if (file.isDirectory()) {
                    // Subfolders are walked but never returned, so the cleanup methods remove only
                    // files.
                    fileList.addAll(getAllFileInFolder(file));
                } else {
                    fileList.add(file);
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return fileList;
    }

    private static Date getCurrentDate() {
        return Calendar.getInstance(TimeZone.getTimeZone("GMT"), Locale.getDefault()).getTime();
    }

    private static String convertDateToString(Date date, String format) {
        return new SimpleDateFormat(format, Locale.getDefault())
                .format(date);
    }

    public static void deleteOldFile(int numberDayOld) {
        try {
            ArrayList<File> fileList = getAllFileInFolder();
            for (File file : fileList) {
                if (isOldFile(file, numberDayOld)) {
                    file.delete();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Kiểm tra file có phải là file cũ hơn                           ngày quy định hay
     * không
     *
     * @param file
     * @param numberDayOld
     * @return true: là file cũ
     */
    private static boolean isOldFile(File file, int numberDayOld) {
        try {
            Calendar calendar = Calendar.getInstance();
            // The cutoff is now minus numberDayOld days, at the same time of day. With 7, a file
            // last changed 7 days and an hour ago is old and one changed 6 days ago is not; 0
            // marks anything changed before now.
            calendar.add(Calendar.DAY_OF_YEAR, -numberDayOld);
            // lastModified gives 0 for a file that no longer exists, which comes before any cutoff
            // and so counts as old.
            Date date = new Date(file.lastModified());
            if (date.before(calendar.getTime())) {
                return true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    public static void deleteLogFiles() {
        try {
            ArrayList<File> arrFile = getAllFileInFolder();
            for (File file : arrFile) {
                try {
                    // Each delete has its own catch and its result is ignored, so one file that
                    // cannot be removed does not stop the rest.
                    file.delete();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }
}
