package vn.com.cyretro.qlnhcom.database;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import vn.com.cyretro.misalogger.ZipHelper;
import vn.com.cyretro.qlnhcom.common.AppConfig;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.database.store.SQLiteDBOptionBL;

/**
 * Quan ly db log trang thai ket noi mang
 */
public class MSDBManagerConnectionLog extends  MSDBManager{

    private  final String BACKUP_FOLDER = "ConnectionLog";
    private  final String ZIP_FILE_FOLDER = "/Document/ConnectionLog";//thu muc chua file zip
    private  final String DB_NAME_SOURCE = "ConnectionLog.db";//version file db
    /**
     * Lazily created in getSingleton, which also sets the version fields and opens the log
     * database.
     */
    private static MSDBManagerConnectionLog singleton;
    private static String Cached_LastBackUp = "Cached_ConnectionLog_LastBackUp";
    /**
     * Backups are kept newest first, and any beyond the first three are deleted when the folder is
     * initialised.
     */
    private final int MAX_BACKUP_FILE = 3;//file backup lon nhat
    /**
     * Backup file connectionlog
     *
     * @param pathFileBackup    path thu muc backup
     * @param pathFileDbCurrent path db hien tai
     */
    private void backupLogFile(String pathFileBackup, String pathFileDbCurrent) {
        // The old backups are trimmed before the copy, so up to four files can exist right after
        // it.
        try {
            String cCode = CukcukCache.getInstance().getString("Cache_CompanyCode");
            initBackupFolder(pathFileBackup);
            // The file name holds the company code and the current second, so two backups within
            // the same second reuse one name.
            String DB_BACKUP_NAME = "ConnectionLog_" + cCode + "_" + MISACommon.formatDate(new Date(), "yyyy-MM-dd'T'HH:mm:ss");
            File dbFile = new File(pathFileDbCurrent);
            copyBackupFile(dbFile, pathFileBackup + "/" + DB_BACKUP_NAME);
            Log.d("NetworkMonitor", pathFileBackup + "/" + DB_BACKUP_NAME);
            //putlasttime backup
            CukcukCache.getInstance().putString(Cached_LastBackUp, MISACommon.formatDate(new Date(), "yyyy-MM-dd'T'HH:mm:ss"));
            //reset file
            boolean result = dbFile.delete();
            if (result) {
                initConnectionLog(false);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // The live log database was closed for the copy and is kept: open it again
            initConnectionLog(false);
        }
    }

    /**
     * copy file
     *
     * @param fromFile
     * @param pathFile
     */
    private void copyBackupFile(File fromFile, String pathFile) {
        try {
            if (fromFile == null) {
                throw new NullPointerException("File log trạng thái mạng null!");
            }
            // A read of length 0 or -1 ends the loop, so the whole file is copied in 1024 byte
            // chunks.
            InputStream dbFileInput = new FileInputStream(fromFile);
            try {
                OutputStream dbFileOutput = new FileOutputStream(pathFile);
                try {
                    byte[] buffer = new byte[1024];
                    int length;
                    while ((length = dbFileInput.read(buffer)) > 0) {
                        dbFileOutput.write(buffer, 0, length);
                    }
                    dbFileOutput.flush();
                } finally {
                    dbFileOutput.close();
                }
            } finally {
                dbFileInput.close();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
            throw new RuntimeException(e);
        }
    }

    /**
     * lay danh sach file backup
     */
    private List<File> getListFileBackups(String pathBackup) {
        try {
            File directory = new File(pathBackup);
            //Chi get file khi doc duoc
            if (directory == null || !directory.canRead()) {
                return null;
            }

            // listFiles returns null when the path is not a readable directory, which is treated
            // like an empty folder.
            File[] files = directory.listFiles();

            //Neu thu muc rong
            if (files == null || files.length <= 0) {
                return null;
            }

            //Sap xep danh sach cac thu muc theo thu tu giam dan theo ngay sua cuoi
            List<File> listFileSort = new ArrayList<>();
            listFileSort.addAll(Arrays.asList(files));
            // Sap xep lai tu file
            Collections.sort(listFileSort, new Comparator<File>() {
                public int compare(File file1, File file2) {
                    if (file1.lastModified() == file2.lastModified()) {
                        return 0;
                    } else if (file1.lastModified() < file2.lastModified()) {
                        return 1;
                    } else {
                        return -1;
                    }
                }
            });
            return listFileSort;
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return null;
    }

    /**
     * Lay instance
     *
     * @return
     */
    public static synchronized MSDBManagerConnectionLog getSingleton() {
        // neu chua ton tai instance -> khoi tao
        if (singleton == null) {
            singleton = new MSDBManagerConnectionLog();
            // Set version code va ten key version code can de xu ly version
            singleton.DB_VERSION_CODE = -1;
            singleton.Cached_DB_VersionCode = "Cached_DB_ConnectionLog_VersionCode";
            // Runs after singleton is assigned, so its nested getSingleton call returns this
            // instance instead of building again.
            initConnectionLog(false);
        }

        return singleton;
    }

    /**
     * ham khoi tao backup
     * @param pathfolder
     */
    private void initBackupFolder(String pathfolder){
        File file = new File(pathfolder);
        if (!file.exists()) {
            file.mkdir();
        }
       // Runs on every backup, so the folder never keeps more than MAX_BACKUP_FILE older copies.
       deleteOldBackupFile( pathfolder);
    }

    /**
     *init thu muc zip
     * @param pathfolder
     */
    private void initBackupZipFolder(String pathfolder){
        File file = new File(pathfolder);
        if (!file.exists()) {
            file.mkdirs();
        }
        // The zip folder is emptied each time, so only the newest zip is kept there.
        deleteFolder(file);
    }

    /**
     * init conection lock
     * @param resetDb true: reset data base
     */
    public static void initConnectionLog(boolean resetDb) {
        try {
            // The company code from the cache picks which per-company database file is used.
            String cCode = CukcukCache.getInstance().getString("Cache_CompanyCode");
            initConnectionLog(cCode,resetDb);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sao luu db
     */
    public void backupDatabase() {
        try {
            // Nothing is backed up while the Firebase connection log is off.
            if(!AppConfig.isFirebaseConnectionLogEnabled()){
                return;
            }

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
                // The threshold is the trade start time moved back by primaryRetryCount days, or
                // one day more if now is before the start. Example: start on day 100 with a count
                // of 2 gives day 98 after the start, or day 97 before it.
                int dayCurrent = minusDate.get(Calendar.DAY_OF_YEAR);
                // neu chua qua ngay bat dau ban thi check backup tru di 1 ngay
                if (now.getTime().after(startTime)) {
                    minusDate.set(Calendar.DAY_OF_YEAR, dayCurrent - AppConfig.primaryRetryCount);
                } else {
                    minusDate.set(Calendar.DAY_OF_YEAR, dayCurrent - AppConfig.primaryRetryCount - 1);
                }

                // Ham backup file
                if (minusDate.getTime().after(lastBackupDate)) {
                    // The connection is closed before the file is copied and deleted.
                    getSingleton().database.close();
                    backupLogFile(DB_PATH + BACKUP_FOLDER, DB_PATH + DB_NAME);
                }

            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    protected void copyDataBase() throws IOException {
        // Open your local db as the input stream
        InputStream myInput = mContext.getAssets().open(DB_NAME_SOURCE);
        try {
            // Path to the just created empty db
            String outFileName = DB_PATH + DB_NAME;
            // Open the empty db as the output stream
            OutputStream myOutput = new FileOutputStream(outFileName);
            try {
                // transfer bytes from the inputfile to the outputfile
                byte[] buffer = new byte[1024];
                int length;
                while ((length = myInput.read(buffer)) > 0) {
                    myOutput.write(buffer, 0, length);
                }
                // Close the streams
                myOutput.flush();
            } finally {
                myOutput.close();
            }
        } finally {
            myInput.close();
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
                // Only entries matching the ConnectionLog name are removed from the shared data
                // folder.
                deleteFolder(dataDir,"ConnectionLog");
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
            String backupDirectoryPath = DB_PATH + BACKUP_FOLDER;
            if (!MISACommon.isNullOrEmpty(backupDirectoryPath)) {
                final File dir = new File(backupDirectoryPath);
                if (dir.exists()) {
                    deleteFolder(dir,"ConnectionLog");

                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * xoa file backup cu
     * @param pathBackup
     */
    public void deleteOldBackupFile(String pathBackup){
        try {
            List<File> listFileBackups = getListFileBackups(pathBackup);
            if (listFileBackups != null) {
                for (int i = 0; i < listFileBackups.size(); i++) {
                    // Entries past the third newest are deleted.
                    if (i >= MAX_BACKUP_FILE) {
                        listFileBackups.get(i).delete();
                    }
                }
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Lấy file connectionlog zip
     */
    public File getConnectionLogFileZip(){
        try{
            String cCode = CukcukCache.getInstance().getString("Cache_CompanyCode");
            String dbName = "ConnectionLog_" + cCode + "_" + MISACommon.formatDate(new Date(), "yyyy-MM-dd'T'HH:mm:ss");
            List<File> files = new ArrayList<>();
            files.add(new File(DB_PATH + DB_NAME));
            // lay path file
            String pathZip = mContext.getExternalFilesDir(null).getAbsolutePath() + "/"+ "CUKCUK"+"/" + ZIP_FILE_FOLDER;
            //init file
            initBackupZipFolder(pathZip);
            // thuc hien zip
            ZipHelper zipHelper = new ZipHelper(MyApplication.getAppContext());
            // The returned File is built from the expected path and does not wait for onZipResult,
            // so it may not exist yet.
            zipHelper.zipFile(
                    files,
                    pathZip,
                    dbName + ".zip",
                    new ZipHelper.IZip() {
                        @Override
                        public void onZipResult(boolean isSuccess, File zipFile) {
                            Log.d("onZipResult", isSuccess+"" + zipFile);
                        }
                    });
           // tra ve file duoc zip
            return new File(pathZip + "/" + dbName + ".zip");
        }catch (Exception ex){
            MISACommon.logException(ex);
            return null;
        }
    }

    @Override
    public void openDB() {
        // Reuses the current connection unless it is missing or closed.
        if (database == null || !database.isOpen()) {
            database = MyApplication.getInstance().getConnectionLogDao().getCurrentDatabase();
        }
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

            if (dbDir != null && dbDir.exists()) {
                dbDir.delete();
                initConnectionLog(false);
            }

        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
    /**
     * init conection lock
     * @param resetDb true: reset data base
     */
    public static void initConnectionLog(String companyCode,  boolean resetDb){
        try {

            // Triggers singleton creation on first use, which calls back into this method once
            // before cdb is returned.
            MSDBManagerConnectionLog cdb = MSDBManagerConnectionLog.getSingleton();

            // Each company has its own database file, for example ConnectionLog_ABC.db.
            cdb.setDbName("ConnectionLog_"+companyCode+".db");
            // khoi tao Sqllite
            cdb.isCreatedDatabase();

            //get dao
            MyApplication.getInstance().getEventSourcingDao(true);

            // khoi tao DB
            cdb.openDB();
            //neu reset db th backup
            if (resetDb) {
                // When resetDb is true, this only backs up if the time threshold in backupDatabase
                // is passed.
                cdb.backupDatabase();
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void initConnectionLog(String companyCode ){
        initConnectionLog(companyCode,false);
    }

}
