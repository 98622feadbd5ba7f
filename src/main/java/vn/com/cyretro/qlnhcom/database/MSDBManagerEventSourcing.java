package vn.com.cyretro.qlnhcom.database;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import vn.com.cyretro.changesetmanager.FileUtils;
import vn.com.cyretro.misalogger.MISALogger;
import vn.com.cyretro.misalogger.ZipHelper;
import vn.com.cyretro.qlnhcom.common.AppConfig;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.database.store.SQLiteDBOptionBL;

/**
 * class xử lý cho db phục vụ cho event soucing
 */
public class MSDBManagerEventSourcing extends MSDBManager {

    public final String BACKUP_FOLDER = "backup";
    public final String DB_NAME_SOURCE = "EventSourcing.db";//version file db
    private static MSDBManagerEventSourcing singleton;
    /**
     * Cache key for the last backup time. It differs from the connection log key, so the two
     * schedules are independent.
     */
    private static String Cached_LastBackUp = "Cached_LastBackUp";

    /**
     * Lay instance
     *
     * @return
     */
    public static synchronized MSDBManagerEventSourcing getSingleton() {
        // neu chua ton tai instance -> khoi tao
        if (singleton == null) {
            // Same lazy setup as the connection log manager, but with its own version cache key.
            singleton = new MSDBManagerEventSourcing();
            // Set version code va ten key version code can de xu ly version
            singleton.DB_VERSION_CODE = -1;
            singleton.Cached_DB_VersionCode = "Cached_DB_EventSource_VersionCode";
            initEventSoucing(false);
        }

        return singleton;
    }

    /**
     * @param pArg = true: khởi tạo cho cơ sở dữ liệu event soucing reset db
     *             false: các trường db sẽ vẫn giữ nguyên giá trị hiện tại
     */
    public static void initEventSoucing(boolean pArg) {
        try {
            String cCode = CukcukCache.getInstance().getString("Cache_CompanyCode");
            initEventSoucing(cCode,pArg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * backup db eventsourcing
     */
    public void backup() {
        try {

            String lastBackUp = CukcukCache.getInstance().getStringOrDefault(Cached_LastBackUp, null);
            // cuoi cung phai backup
            if (lastBackUp == null) {
                // neu dong bo lan dau thi gan last back up = now

                CukcukCache.getInstance().putString(Cached_LastBackUp, MISACommon.formatDate(new Date(), "yyyy-MM-dd'T'HH:mm:ss"));
            } else {
                Date startTime = SQLiteDBOptionBL.getInstance().getStartTimeTrade();
                Date lastBackupDate = MISACommon.parseDate(lastBackUp, "yyyy-MM-dd'T'HH:mm:ss");
                Calendar now = Calendar.getInstance();
                Calendar minusDate = Calendar.getInstance();
                minusDate.setTime(startTime);
                // Example: trade start on day 50 with primaryRetryCount 1 gives day 49 after the
                // start and day 48 before it.
                int dayCurrent = minusDate.get(Calendar.DAY_OF_YEAR);
                // neu chua qua ngay bat dau ban thi check backup tru di 1 ngay
                if (now.getTime().after(startTime)) {
                    minusDate.set(Calendar.DAY_OF_YEAR, dayCurrent - AppConfig.primaryRetryCount);
                } else {
                    minusDate.set(Calendar.DAY_OF_YEAR, dayCurrent - AppConfig.primaryRetryCount - 1);
                }
                if (minusDate.getTime().after(lastBackupDate)) {
                    // The database is closed, copied and deleted, then recreated empty by
                    // initEventSoucing.
                    getSingleton().database.close();
                    backupDatabase();
                    initEventSoucing(false);
                }

            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * backup db
     */
    public void backupDatabase() throws IOException {
        //Neu khong xu ly event soucing
        if (!AppConfig.cachedEventSourcingEnabled){
            return;
        }

        // With no cached company code, no backup is written and the live file is kept.
        String cCode = CukcukCache.getInstance().getString("Cache_CompanyCode");
        if (cCode != null){
            String dbName = "EventSourcing_" + cCode + "_" + MISACommon.formatDate(new Date(), "ddMMyyyy_HHmmss");
            String pathFolderBackup  = DB_PATH + "backup/" + dbName;
            // Clears any entry with the same timestamped name before the copy writes it.
            deleteFolder(new File(pathFolderBackup));
            checkExistDataBaseOnFullPath(pathFolderBackup,DB_PATH + "backup");

            OutputStream dbFileOutput = new FileOutputStream(DB_PATH + "backup/" + dbName);
            InputStream dbFileInput = null;
            try {
                dbFileInput = new FileInputStream(DB_PATH + DB_NAME);
                byte[] buffer = new byte[1024];
                int length;
                while ((length = dbFileInput.read(buffer)) > 0) {
                    dbFileOutput.write(buffer, 0, length);
                }
                dbFileOutput.flush();
            } finally {
                try {
                    dbFileOutput.close();
                } finally {
                    if (dbFileInput != null) dbFileInput.close();
                }
            }
            // The live file is removed only after a successful copy. Any exception above leaves it
            // in place and propagates to the caller.
            new File(DB_PATH + DB_NAME).delete();
            // putlasttime backup
            CukcukCache.getInstance().putString(Cached_LastBackUp, MISACommon.formatDate(new Date(), "yyyy-MM-dd'T'HH:mm:ss"));
            // list() can be null if the backup folder is missing.
            String[] list = new File(DB_PATH + "backup").list();
            for (String f:list) {
                Log.d("List File Backup", f);
            }
        }
    }

    @Override
    protected void copyDataBase() throws IOException {
        // Open your local db as the input stream
        InputStream myInput = mContext.getAssets().open(DB_NAME_SOURCE);
        OutputStream myOutput = null;
        try {
            // Path to the just created empty db
            String outFileName = DB_PATH + DB_NAME;
            // Open the empty db as the output stream
            myOutput = new FileOutputStream(outFileName);
            // transfer bytes from the inputfile to the outputfile
            byte[] buffer = new byte[1024];
            int length;
            while ((length = myInput.read(buffer)) > 0) {
                myOutput.write(buffer, 0, length);
            }
            myOutput.flush();
        } finally {
            // Close the streams
            try {
                if (myOutput != null) myOutput.close();
            } finally {
                myInput.close();
            }
        }
    }

    /**
     * xoa toan bo db
     */
    public void deleteDatabaseFile() {
        try {
            //Neu khong xu ly event soucing
            if (!AppConfig.cachedEventSourcingEnabled){
                return;
            }
            final File dataDir = new File(DB_PATH);
            if (dataDir.exists()) {

                deleteFolder(dataDir,"EventSourcing");
            }

        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * xoa folder chua file backup
     */
    public void deleteEventSourceBackupFolder() {
        try {
            //Neu khong xu ly event soucing
            if (!AppConfig.cachedEventSourcingEnabled){
                return;
            }
            String backupDirectoryPath = getBackupFolderPath();
            if (!MISACommon.isNullOrEmpty(backupDirectoryPath)) {
                final File dir = new File(backupDirectoryPath);
                if (dir.exists()) {
                    deleteFolder(dir,"EventSourcing");

                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * lấy file backup db
     */
    public File getBackupFileToSend(){
        File directory = new File(DB_PATH + "backup");
        File[] files = directory.listFiles();
        // Returns null when the backup folder is missing or empty.
        if (files == null || files.length <= 0) {
            return null;
        }

        List<File> listFile = new ArrayList<>();
        for ( int i = 0 ; i<files.length;i++){
            listFile.add(files[i]);
        }
        // Sap xep lai tu file
        Collections.sort(listFile, new Comparator<File>() {
            public int compare(File file1, File file2) {
                if (file1.lastModified() == file2.lastModified()) {
                    return 0;
                } else {
                    // Sorts oldest first, so this returns the oldest backup, unlike the connection
                    // log list, which puts the newest first.
                    return file1.lastModified() > file2.lastModified() ? 1 : -1;
                }
            }
        });
        return listFile.get(0);
    }

    /**
     * lấy đường dẫn thư mục backup
     */
    public String getBackupFolderPath(){
        return DB_PATH + "backup";
    }
    /**
     * lấy file db hiện có
     */
    public File getCurrentFile(){
        File checkFile = new File(DB_PATH + DB_NAME);
        if(checkFile.exists()){
            try {
                // The copy goes into the logger folder, while the zip below is made from the live
                // database file, not from the copy.
                String dbName = "EventSourcing_" + CukcukCache.getInstance().getString("Cache_CompanyCode") + "_" + MISACommon.formatDate(new Date(), "ddMMyyyy_HHmmss");
                //copy lai file
                OutputStream dbFileOutput = new FileOutputStream(MISALogger.getLogFolderPath(mContext) +"/" + dbName);
                InputStream dbFileInput = null;
                try {
                    dbFileInput = new FileInputStream(DB_PATH + DB_NAME);
                    byte[] buffer = new byte[1024];
                    int length;
                    while ((length = dbFileInput.read(buffer)) > 0) {
                        dbFileOutput.write(buffer, 0, length);
                    }
                    dbFileOutput.flush();
                } finally {
                    try {
                        dbFileOutput.close();
                    } finally {
                        if (dbFileInput != null) dbFileInput.close();
                    }
                }

                List<File> files = new ArrayList<>();
                files.add(new File(DB_PATH + DB_NAME));
                // thuc hien zip
                ZipHelper zipHelper = new ZipHelper(MyApplication.getAppContext());
                zipHelper.zipFile(
                        files,
                        MISALogger.getLogFolderPath(mContext),
                        dbName + ".zip",
                        new ZipHelper.IZip() {
                            @Override
                            public void onZipResult(boolean isSuccess, File zipFile) {
                                //Đã thực hiện xong
                            }
                        });
                // The path is returned without waiting for the zip callback.
                return new File(MISALogger.getLogFolderPath(mContext) + "/" +dbName + ".zip");
            }catch (Exception ex){
                MISACommon.logException(ex);
                return null;
            }

        }else {
            return null;
        }
    }

    @Override
    public void openDB() {
        if (database == null || (database != null && !database.isOpen())) {
            // Event sourcing uses a database without localized collators.
            database = MyApplication.getInstance().getEventSourcingDao(false).getCurrentDatabaseWithNoLocalizedCollators();
        }
    }

    /**
     * Tổng dung lượng của cả event sourcing
     */
    public long getEventSourcingDataSize(){
        String pathForderBackup = getBackupFolderPath();
        long backupSize = 0;
        long size = 0;
        try{
            backupSize = getEventSourcingBackupFolderSize(pathForderBackup);
            // lấy dung lượng database
            File directoryData = new File(DB_PATH);
            if (directoryData.exists() && directoryData.isDirectory()) {
                File[] files = directoryData.listFiles();
                // Counts only EventSourcing*.db files, because the data folder is shared with
                // other databases.
                for (File file : files) {
                    String name = file.getName();

                    if (name.startsWith("EventSourcing") && name.endsWith(".db")) {
                        size += FileUtils.getFileFolderSize(file);
                    }
                }
            }
        }catch (Exception e){
            MISACommon.logException(e);
        }
        // If an exception is thrown, the total covers only what was summed before it.
        return size + backupSize;
    }

    /**
     * lấy dung lượng folder backup eventsourcing
     */
    public long getEventSourcingBackupFolderSize(String backupFolderPath){
        File directoryBackup = new File(backupFolderPath);

        if (!directoryBackup.exists() || !directoryBackup.isDirectory())
            return 0;
        File[] filesBackup = directoryBackup.listFiles();
        long size = 0;
        for (File file : filesBackup) {
            String name = file.getName();
            // Backup copies are named without a .db extension, so only the prefix is checked.
            if (name.startsWith("EventSourcing")) {
                size += FileUtils.getFileFolderSize(file);
            }
        }
        return size;
    }

    public void processDeleteDatabaseFile() {
        deleteDatabaseFile();
        deleteEventSourceBackupFolder();
    }
    /**
     * Reset Database khi ko xac dinh dc version
     */
    public void resetDatabase() {
        try {
            final File dbDir = new File(DB_PATH + DB_NAME);

            // When the file does not exist, the database is not reopened.
            if (dbDir != null && dbDir.exists()) {
                dbDir.delete();
                initEventSoucing(false);
            }

        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
    /**
     * @param pArg = true: khởi tạo cho cơ sở dữ liệu event soucing reset db
     *             false: các trường db sẽ vẫn giữ nguyên giá trị hiện tại
     */
    public static void initEventSoucing(String cCode,  boolean pArg){
        try {
            MSDBManagerEventSourcing edb = MSDBManagerEventSourcing.getSingleton();
            // Each company has its own file, for example EventSourcing_ABC.db.
            edb.setDbName("EventSourcing_"+cCode+".db");
            // khoi tao Sqllite
            edb.isCreatedDatabase();

            //get dao
            MyApplication.getInstance().getEventSourcingDao(true);

            // khoi tao DB
            edb.openDB();
            //neu reset db th backup
            if (pArg){
                // When pArg is true, backup runs only if the stored time is past the threshold.
                edb.backup();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void initEventSoucing(String cCode ){
        initEventSoucing(cCode,false);
    }
}
