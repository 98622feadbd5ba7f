/*
 * Manages the app's local SQLite database file as a process-wide singleton. It copies a blank
 * database from assets into an internal folder, keeps its schema current by running SQL scripts
 * from a JSON version file, and wipes table data on logout. checkDataBaseVersion is the entry
 * point: it either creates the file through isCreatedDatabase and openDB, or opens it and runs
 * every script whose version is above the code cached in CukcukCache, then stores DB_VERSION_CODE
 * there. The open handle lives in the shared database field, which openDB fills from the
 * application DAO and which the delete, vacuum and transaction helpers read, so those need openDB
 * to have run first. A quick-support copy of the version file, when enabled and present, forces an
 * update pass and is deleted afterwards.
 */
package vn.com.cyretro.qlnhcom.database;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.changesetmanager.FileUtils;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.AppConfig;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.mobile.db.AccessTimeDB;
import vn.com.cyretro.qlnhcom.mobile.db.AreaServiceDB;
import vn.com.cyretro.qlnhcom.mobile.db.BADepositDB;
import vn.com.cyretro.qlnhcom.mobile.db.BADepositDetailDB;
import vn.com.cyretro.qlnhcom.mobile.db.BankAccountDB;
import vn.com.cyretro.qlnhcom.mobile.db.CAReceiptDB;
import vn.com.cyretro.qlnhcom.mobile.db.CAReceiptDetailDB;
import vn.com.cyretro.qlnhcom.mobile.db.CloseBookDB;
import vn.com.cyretro.qlnhcom.mobile.db.CloseBookDetailDB;
import vn.com.cyretro.qlnhcom.mobile.db.CommonPickListDB;
import vn.com.cyretro.qlnhcom.mobile.db.DeliveryPartnerDB;
import vn.com.cyretro.qlnhcom.mobile.db.InventoryItemAdditionDB;
import vn.com.cyretro.qlnhcom.mobile.db.InventoryItemCategoryAdditionDB;
import vn.com.cyretro.qlnhcom.mobile.db.InventoryItemSalePriceByAreaDB;
import vn.com.cyretro.qlnhcom.mobile.db.InvoiceAutoIDDB;
import vn.com.cyretro.qlnhcom.mobile.db.KitchenAreaReferenceDB;
import vn.com.cyretro.qlnhcom.mobile.db.NationalLanguageDB;
import vn.com.cyretro.qlnhcom.mobile.db.OrderChangedHistoryDB;
import vn.com.cyretro.qlnhcom.mobile.db.OrderHistoryDB;
import vn.com.cyretro.qlnhcom.mobile.db.PrintDataCacheDB;
import vn.com.cyretro.qlnhcom.mobile.db.PrintOptionDB;
import vn.com.cyretro.qlnhcom.mobile.db.PrintOptionDetailDB;
import vn.com.cyretro.qlnhcom.mobile.db.PrinterHubDB;
import vn.com.cyretro.qlnhcom.mobile.db.ReprintKitchenBarDB;
import vn.com.cyretro.qlnhcom.mobile.db.RoundingRulesDB;
import vn.com.cyretro.qlnhcom.mobile.db.SAInvoiceCouponDB;
import vn.com.cyretro.qlnhcom.mobile.db.SAInvoiceExtensionDB;
import vn.com.cyretro.qlnhcom.mobile.db.SAVATInfoDB;
import vn.com.cyretro.qlnhcom.mobile.db.SelfOrderDB;
import vn.com.cyretro.qlnhcom.mobile.db.SelfOrderDetailDB;
import vn.com.cyretro.qlnhcom.mobile.db.SelfOrderMasterDB;
import vn.com.cyretro.qlnhcom.mobile.db.SendKitchenHistoryDB;
import vn.com.cyretro.qlnhcom.mobile.db.SynchronizeDataDB;
import vn.com.cyretro.qlnhcom.sync.SynchronizeController;
import vn.com.cyretro.qlnhcom.sync.entites.SynchronizeData;
import vn.com.cyretro.qlnhcom.sync.enums.EnumSyncType;

/**
 * Instances are normally reached through getSingleton, so every caller shares one database handle
 * and one DB_PATH; the fields are protected and non-final, so subclasses or setDbName can redirect
 * the file names.
 */
public class MSDBManager {
    /**
     * Name of the asset that is copied as the blank database, and also the file name used under
     * DB_PATH; every path method reads it at call time.
     */
    protected String DB_NAME = "cukcuk_blank.db";

    /**
     * Asset and device file name of the JSON list of versions, where each entry carries a version
     * number and its SQL scripts.
     */
    protected String DB_VERSION = "DBVersion.txt";
    /**
     * Schema version this build expects. checkDataBaseVersion compares it with the cached code and
     * stores it once an update pass or a fresh copy is done.
     */
    protected int DB_VERSION_CODE = 86;
    /**
     * Set in the constructor and ends with a slash, so file names are appended to it directly.
     */
    protected String DB_PATH;
    /**
     * Key under which CukcukCache holds the last applied schema version code.
     */
    protected String Cached_DB_VersionCode = "Cached_DB_VersionCode";

    protected Context mContext;

    /**
     * Holds SynchronizeData rows only while a failed update rebuilds the database, so they can be
     * written back into the fresh copy.
     */
    private List<SynchronizeData> listData = null;
    /**
     * Shared open handle. It is null until openDB runs and again after closeDBAndClear; most
     * helpers below read it without opening it first.
     */
    public SQLiteDatabase database;

    public MSDBManager() {
        // Needs MyApplication to be initialised already, since both the context and, through it,
        // DB_PATH come from it.
        mContext = MyApplication.getInstance().getApplicationContext();
        DB_PATH = new ContextWrapper(mContext).getFilesDir().getAbsolutePath() + "/databases/";
    }

    /**
     * Copy file dbversion.txt from assets to device
     *
     * @throws IOException
     */
    private void copyDataBaseVersion() throws IOException {
        // Remove existing database file (if exists)
        File dbFile = new File(DB_PATH + DB_VERSION);
        // Removing the old copy first means the device file always matches the asset after a
        // successful run, even if the asset became shorter.
        dbFile.delete();

        // Open your local db as the input stream
        InputStream myInput = mContext.getAssets().open(DB_VERSION);
        // The nested try/finally blocks close the output stream first and then the input stream,
        // even when the copy loop throws.
        try {
            // Open the empty db as the output stream
            OutputStream myOutput = new FileOutputStream(DB_PATH + DB_VERSION);
            try {
                // transfer bytes from the input file to the output file
                byte[] buffer = new byte[1024];
                int length;
                // InputStream.read returns -1 at the end of the stream, which ends the loop; each
                // chunk of up to 1024 bytes is written as read.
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
     * volatile makes the double-checked locking in getSingleton publish a fully constructed
     * instance to other threads.
     */
    protected static volatile MSDBManager singleton = null;

    public static MSDBManager getSingleton() {
        // The first check avoids locking once the instance exists; the second, under the class
        // lock, stops two threads that both saw null from building two managers.
        if (singleton == null) {
            synchronized (MSDBManager.class) {
                if (singleton == null) {
                    singleton = new MSDBManager();
                }
            }
        }
        return singleton;
    }

    ArrayList<Object> lstSmsTemplates;

    private void updateVersionDB(ArrayList<DBVersion> allDBVersion, ArrayList<DBVersion> oldDBVersion) {

        // Equal list lengths mean the device copy already lists every version, so no script is
        // run.
        if (allDBVersion.size() == oldDBVersion.size()) return;
        int VERSION_LENGTH = oldDBVersion.size();

        for (int position = VERSION_LENGTH + 1; position < allDBVersion.size(); position++) {
            DBVersion newDBVersion = allDBVersion.get(position);
            if (newDBVersion == null || newDBVersion.getScripts() == null) continue;
            for (String sql : newDBVersion.getScripts()) {
                database.execSQL(sql);
            }
        }
    }

    /**
     * Reads the whole stream as text with the platform default charset.
     */
    public String getStringFromStream(InputStream inputStream) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(inputStream));
        StringBuilder stringBuilder = new StringBuilder();
        String line = null;
        while ((line = in.readLine()) != null) {
            // Lines are joined without separators, so line breaks vanish; JSON allows this between
            // tokens.
            stringBuilder.append(line);
        }
        return stringBuilder.toString();
    }

    /**
     * Parses the text as a JSON array of DBVersion through Gson, using a TypeToken so the generic
     * element type survives erasure.
     */
    private ArrayList<DBVersion> parseDBVersion(InputStream inputStream) throws IOException {
        try {
            String json = getStringFromStream(inputStream);
            Type type = new TypeToken<ArrayList<DBVersion>>() {
            }.getType();
            return (ArrayList<DBVersion>) GsonHelper.getInstance().fromJson(json, type);
        } finally {
            // The stream is closed here whether parsing succeeds or throws, so callers hand over
            // ownership of it.
            inputStream.close();
        }
    }

    /**
     * The quick support file is used only when the identity flag and the preference are both set
     * and the file exists. Otherwise, or when that file can't be read or parsed, the version file
     * from assets is read. It returns null if that can't be read or parsed either.
     */
    public ArrayList<DBVersion> getDBVersionNew() {
        // Stays null unless the quick-support file is enabled and exists, which sends parsing
        // straight to the assets copy.
        InputStream inputStream = null;
        try {
            // Both the build flag and the cached preference must be true; a failure while locating
            // the file is only logged.
            if (AppConfig.isFlagIdentity && CukcukCache.getInstance().getBoolean("IS_HAS_QUICK_SUPPORT")) {
                File quickSupportFile = FileUtils.getQuickSupportFile(mContext, DB_VERSION);
                if (quickSupportFile != null && quickSupportFile.exists()) {
                    inputStream = new FileInputStream(quickSupportFile);
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        ArrayList<DBVersion> versions = null;
        try {
            // A read or parse failure of the quick-support file is swallowed and versions stays
            // null, so the assets file is tried next.
            if (inputStream != null) versions = parseDBVersion(inputStream);
        } catch (Exception ignored) {
        }
        try {
            // Example: with the quick-support file present and valid, its list is returned and the
            // asset is never opened; otherwise the asset list is parsed.
            return versions != null ? versions : parseDBVersion(mContext.getAssets().open(DB_VERSION));
        } catch (Exception ignored) {
        }
        // Reached only when the assets file itself cannot be opened or parsed; callers must handle
        // null.
        return null;
    }

    public ArrayList<DBVersion> getDBVersionOld() {
        try {
            // Reads the device copy that copyDataBaseVersion writes; a missing or unreadable file
            // yields null instead of an exception.
            return parseDBVersion(new FileInputStream(DB_PATH + DB_VERSION));
        } catch (Exception ignored) {
        }
        return null;
    }

    /**
     * Run at startup before other database work: it decides between a fresh copy and an in-place
     * script update, and may delete and rebuild the file when a script fails.
     */
    public void checkDataBaseVersion() {
        File dbFile = new File(DB_PATH + DB_NAME);
        //Kiểm tra CSDL đã tồn tại chưa
        if (dbFile.exists()) {
            // The handle is opened before the version check because the scripts below run on it.
            openDB();
            int dbCachedVersionCode = CukcukCache.getInstance().getInt(Cached_DB_VersionCode);
            //Nếu DB_version_code > Cache_version_code -> Update
            File file = null;
            // True only when quick support is enabled and its version file exists; it both forces
            // an update pass and changes how script failures are handled.
            boolean isHasQuickSupportFile = false;
            try {
                if (AppConfig.isFlagIdentity && CukcukCache.getInstance().getBoolean("IS_HAS_QUICK_SUPPORT")) {
                    file = FileUtils.getQuickSupportFile(mContext, DB_VERSION);
                    boolean isHasLocalDBVersion = file != null && file.exists();
                    isHasQuickSupportFile = isHasLocalDBVersion;
                }
            } catch (Exception e) {
                MISACommon.logException(e);
            }

            // Example: cached code 84 with DB_VERSION_CODE 86 runs the pass; cached code 86 with
            // no quick-support file logs up-to-date. With the quick-support file the pass runs
            // even when the codes match.
            if (DB_VERSION_CODE > dbCachedVersionCode || isHasQuickSupportFile) {
                // All scripts of the pass share one transaction, so ending it without marking
                // success undoes every script already run.
                database.beginTransaction();
                try {
                    //Lấy danh sách các DBVersion mới trong file version
                    ArrayList<DBVersion> allDBVersion = getDBVersionNew();
                    if (allDBVersion != null) {
                        Log.i("CUKCUK_UPDATE_DB_LOG", "Current version: " + dbCachedVersionCode); //log phiên bản hiện tại
                        // Exe từng script trong từng phiên bản CSDL đã tạo
                        for (int i = 0; i < allDBVersion.size(); i++) {
                            // Entries are taken in list order, so the file must list versions in
                            // the order their scripts need to run.
                            DBVersion newDBVersion = allDBVersion.get(i); //Duyệt từng phiên bản mới trong danh sách
                            //Nếu không có script hoặc version không lớn hơn dbCachedVersionCode -> continue
                            if (newDBVersion == null
                                    || newDBVersion.getScripts() == null
                                    || newDBVersion.getVersion() <= dbCachedVersionCode) continue;

                            Log.i("CUKCUK_UPDATE_DB_LOG", "Start execute script " + newDBVersion.getVersion()); //Log phiên bản đang tạo script tạo mới
                            // Example: with cached code 84, entries 85 and 86 run their scripts,
                            // while entries up to 84 and entries with no scripts are skipped.
                            for (String sql : newDBVersion.getScripts()) {//Duyệt từng script trong phiên bản mới
                                try {
                                    // Each statement runs singly; an SQLException is handled per
                                    // script below, while other exceptions reach the outer catch
                                    // and roll back the pass.
                                    database.execSQL(sql);
                                    Log.i("CUKCUK_UPDATE_DB_LOG", "Exec script: " + sql);
                                } catch (SQLException sqlException) {
                                    // Without quick support the first failing script abandons the
                                    // update. With quick support the failing script is skipped,
                                    // its file deleted, and the loop goes on to the next script.
                                    if (!isHasQuickSupportFile) {
                                        Log.d("QUERY ERROR", sql);
                                        Log.i("CUKCUK_UPDATE_DB_LOG", "Exec script: " + sql + " failed!");
                                        //Nếu không phải là bản QuickSupport thì sẽ thoát script và bỏ qua ko thực hiện cho các phiên bản còn lại khác.
                                        database.endTransaction();
                                        // Rebuild path: the rollback has already ended the
                                        // transaction, then SynchronizeData rows are saved, the
                                        // file is deleted, and a blank copy is made, opened and
                                        // marked current before the saved rows are written back.
                                        try {
                                            // Read after the rollback, so the saved rows are the
                                            // ones present before this update pass began.
                                            listData = SynchronizeDataDB.getInstance().getAll("SELECT * FROM SynchronizeData");
                                            // Closing and nulling the handle before deleting the
                                            // file makes the next openDB fetch a fresh handle
                                            // instead of reusing the closed one.
                                            closeDBAndClear();// Đóng kết nối DB và xóa
                                            dbFile.delete(); // Xóa DB hiện tại
                                            // Removing the last sync date and login keys, and
                                            // clearing the login preferences below, forces a new
                                            // login and a full sync against the empty copy.
                                            CukcukCache.getInstance().removeKey("Cache_LastSyncDate");
                                            CukcukCache.getInstance().removeKey("Is_Login");
                                            MyApplication.getInstance().getSharedPreferences("vn.com.cyretro.cukcuk.order.ui.Login", Context.MODE_PRIVATE).edit().clear().commit();
                                            // isCreatedDatabase throws Error if the copy fails;
                                            // the catch below takes only Exception, so such an
                                            // Error leaves this method.
                                            getSingleton().isCreatedDatabase();
                                            getSingleton().openDB();
                                            // The fresh copy is marked current, so no script from
                                            // the version file runs on it.
                                            CukcukCache.getInstance().putInt(Cached_DB_VersionCode, DB_VERSION_CODE);
                                            if (listData != null) {
                                                SynchronizeDataDB.getInstance().insert(listData);
                                                listData = null;
                                            }
                                            // Both exits return at once, so the outer code never
                                            // calls endTransaction a second time on the
                                            // transaction that was already ended.
                                            return;
                                        } catch (Exception ex) {
                                            MISACommon.logException(ex);
                                            return;
                                        }
                                    } else if (file != null) {//Sau khi quick support chạy được 1 lần thì xóa luôn file DBversion trong folder quick support
                                        // Deleting the quick-support file makes the next launch
                                        // fall back to the assets version file.
                                        try {
                                            file.delete();
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                    }
                                }
                            }
                            Log.i("CUKCUK_UPDATE_DB_LOG", "Exec script version: " + newDBVersion.getVersion() + " successfully!");//execute xong tất cả script của phiên bản i. khởi chạy phiên bản tiếp theo.
                        }
                    }
                    // Set transaction successful sau khi exec xong
                    database.setTransactionSuccessful();
                    //Kết thúc việc tạo script
                    database.endTransaction();
                    // Sau khi execute script xong update version
                    CukcukCache.getInstance().putInt(Cached_DB_VersionCode, DB_VERSION_CODE); //update version code mới vào db
                    // The commit and the stored code come before this deletion, so even with quick
                    // support, failed scripts that were skipped still leave the version marked as
                    // updated.
                    if (file != null) {//Sau khi quick support chạy được 1 lần thì xóa luôn file DBversion trong folder quick support
                        try {
                            file.delete();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    // Logged only after the commit and the cache update have both succeeded.
                    Log.i("CUKCUK_UPDATE_DB_LOG", "DB Updated from: " + dbCachedVersionCode + " to: " + DB_VERSION_CODE + " successfully!"); //Cập nhật database thành công
                } catch (Exception e) {
                    // Ending without setTransactionSuccessful rolls back every script of this
                    // pass. The cached code is not updated in that case.
                    database.endTransaction();
                    // On this path the cached code is kept, so the next launch retries the same
                    // scripts.
                    e.printStackTrace();
                    Log.i("CUKCUK_UPDATE_DB_LOG", "DB Updated from: " + dbCachedVersionCode + " to: " + DB_VERSION_CODE + " failed!"); //Cập nhật database thất bại
                }
            } else {
                // Reached when the cached code is at least DB_VERSION_CODE and no quick-support
                // file exists.
                Log.i("CUKCUK_UPDATE_DB_LOG", "DB is up-to-date! Current version: " + DB_VERSION_CODE); //Không update CSDL do DB đã là mới nhất
            }
        } else {
            //Nếu CSDL không tồn tại trong device sẽ tạo mới
            getSingleton().isCreatedDatabase();
            // The constructor already set this instance as the singleton target only if it was
            // created through getSingleton; these calls work on the shared instance.
            getSingleton().openDB();
            // A freshly copied asset counts as current, so no script from the version file is run
            // on a new install.
            CukcukCache.getInstance().putInt(Cached_DB_VersionCode, DB_VERSION_CODE); // update version mới nhất vào db
            Log.i("CUKCUK_UPDATE_DB_LOG", "DB is not exist, CUKCUK is created a new database successfully!");
        }
    }

    /**
     * Kiểm tra CSDL đã tồn tại chưa
     *
     * @param dbname
     */
    protected boolean checkExistDataBase(String dbname) {
        try {
            // Any failure, including one from building the path, is reported as not existing.
            return checkExistDataBaseOnFullPath(DB_PATH + dbname, DB_PATH);
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Kiểm tra folder database đã tồn tại chưa
     *
     * @param fullPath
     * @param dbPath : thư mục lưu trữ CSDL
     */
    protected boolean checkExistDataBaseOnFullPath(String fullPath,
                                                   String dbPath) {
        // Besides testing the file, this creates the database folder when the file is missing, so
        // a copy into that folder can then open its output stream.
        try {
            File file = new File(fullPath);
            boolean val = file.exists();
            if (!val) {
                File f = new File(dbPath);
                // mkdir creates only the last directory level, and its result is not checked.
                f.mkdir();
            }
            file = null;
            return val;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * xoa database tu thu muc database
     */
    public boolean deleteDB() {
        // true means the file existed when delete was issued; the result of File.delete itself is
        // not checked.
        boolean isDeleted = false;
        try {
            String fullPath = DB_PATH + DB_NAME;
            File file = new File(fullPath);
            if (file.exists()) {
                file.delete();
                isDeleted = true;
            }
        } catch (Exception ignored) {
        }
        return isDeleted;
    }

    /**
     * Xóa cục bộ DB trong device
     */
    public boolean clearDB() {
        // Shortcut that passes true to the overload below.
        return clearDB(true);
    }

    /**
     * Wipes local table data, for example at logout: two DAO procedure calls run first, then every
     * listed table is emptied in one transaction, so either all deletes commit or none do.
     */
    public boolean clearDB(boolean isResetLastSyncDate) {
        boolean isSuccess = false;
        boolean isTransactionStarted = false;
        // If either DAO call throws, no transaction has begun, so the finally block skips
        // endTransaction and the method returns false.
        try {
            //khởi tạo lại thời gian các bảng sync
            MyApplication.getInstance().getDao().excuteNonQuery("dbo." + "ResetLastSyncTime", null);
            //xóa notification tự tạo tại máy tính bảng trên CSDL
            MyApplication.getInstance().getDao().excuteNonQuery("dbo." + "Proc_DeleteNotificationWithoutISMAC", null);
            //xóa dữ liệu khi đăng xuất
            database.beginTransaction();
            // The flag makes sure endTransaction is paired only with a beginTransaction that
            // actually succeeded; if database is null the begin throws first.
            isTransactionStarted = true;

            // Each call goes through the shared singleton handle, which must be the same one this
            // transaction was begun on.
            getSingleton().deleteDataFromTable(SynchronizeController.Area);
            getSingleton().deleteDataFromTable(SynchronizeController.Booking);
            getSingleton().deleteDataFromTable(SynchronizeController.BookingDetail);
            getSingleton().deleteDataFromTable(SynchronizeController.CancelReason);
            getSingleton().deleteDataFromTable(SynchronizeController.Customer);
            getSingleton().deleteDataFromTable(SynchronizeController.CustomerCam);
            getSingleton().deleteDataFromTable(SynchronizeController.CustomerCategory);
            getSingleton().deleteDataFromTable(SynchronizeController.DBOption);
            getSingleton().deleteDataFromTable(SynchronizeController.DinningTableReference);
            getSingleton().deleteDataFromTable(SynchronizeController.InventoryItem);
            getSingleton().deleteDataFromTable(SynchronizeController.InventoryItemCategory);
            getSingleton().deleteDataFromTable(SynchronizeController.InventoryItemCategoryReference);
            getSingleton().deleteDataFromTable(SynchronizeController.InventoryItemDetailAddition);
            getSingleton().deleteDataFromTable(SynchronizeController.InventoryItemMaterial);
            getSingleton().deleteDataFromTable(SynchronizeController.InventoryItemUnitConvert);
            getSingleton().deleteDataFromTable(SynchronizeController.MapObject);
            getSingleton().deleteDataFromTable(SynchronizeController.Order);
            getSingleton().deleteDataFromTable(SynchronizeController.Unit);
            getSingleton().deleteDataFromTable(SynchronizeController.OrderDetail);
            getSingleton().deleteDataFromTable(SynchronizeController.OrderMenuCategory);
            getSingleton().deleteDataFromTable(SynchronizeController.Kitchen);
            getSingleton().deleteDataFromTable(SynchronizeController.InventoryItemBranchApply);
            getSingleton().deleteDataFromTable(SynchronizeController.Promotion);
            getSingleton().deleteDataFromTable(SynchronizeController.PromotionDetailByItem);
            getSingleton().deleteDataFromTable(SynchronizeController.PromotionQuantityCondition);
            getSingleton().deleteDataFromTable(SynchronizeController.InventoryItemSalePriceByTimeSlot);
            getSingleton().deleteDataFromTable(SynchronizeController.InventoryItemSalePriceByArea);
            getSingleton().deleteDataFromTable(SynchronizeController.InventoryItemSalePriceByDeliveryPartner);
            getSingleton().deleteDataFromTable(SynchronizeController.TimeSlot);
            // Emptying SynchronizeData here drops the sync records kept between runs.
            getSingleton().deleteDataFromTable(SynchronizeController.SynchronizeData);


            getSingleton().deleteDataFromTable(SynchronizeController.SAInvoice);
            getSingleton().deleteDataFromTable(SynchronizeController.SAInvoiceDetail);
            getSingleton().deleteDataFromTable(SynchronizeController.SAInvoicePayment);
            getSingleton().deleteDataFromTable(SynchronizeController.MemberLevel);

            getSingleton().deleteDataFromTable(SynchronizeController.Shift);
            getSingleton().deleteDataFromTable(SynchronizeController.Employee);
            getSingleton().deleteDataFromTable(SynchronizeController.ShiftRecord);
            getSingleton().deleteDataFromTable(SynchronizeController.ShiftRecordDetail);
            getSingleton().deleteDataFromTable(SynchronizeController.Bank);
            getSingleton().deleteDataFromTable(SynchronizeController.Card);
            getSingleton().deleteDataFromTable(SynchronizeController.Cashier);
            getSingleton().deleteDataFromTable(SynchronizeController.InventoryItemForKitchen);
            getSingleton().deleteDataFromTable(SynchronizeController.InventoryItemOutOfStock);
            getSingleton().deleteDataFromTable(SynchronizeController.Voucher);
            getSingleton().deleteDataFromTable(SynchronizeController.CancelInvoiceReason);
            getSingleton().deleteDataFromTable(SynchronizeController.FileResource);

            getSingleton().deleteDataFromTable(CAReceiptDB.getInstance().getTB_Name());
            getSingleton().deleteDataFromTable(PrintOptionDB.getInstance().getTB_Name());
            getSingleton().deleteDataFromTable(PrintOptionDetailDB.getInstance().getTB_Name());
            getSingleton().deleteDataFromTable(BADepositDB.getInstance().getTB_Name());
            getSingleton().deleteDataFromTable(CommonPickListDB.getInstance().getTB_Name());
            getSingleton().deleteDataFromTable(CAReceiptDetailDB.getInstance().getTB_Name());
            getSingleton().deleteDataFromTable(OrderHistoryDB.getInstance().getTB_Name());
            getSingleton().deleteDataFromTable(PrintDataCacheDB.getInstance().getTB_Name());
            getSingleton().deleteDataFromTable(InventoryItemAdditionDB.getInstance().getTB_Name());
            getSingleton().deleteDataFromTable(BADepositDetailDB.getInstance().getTB_Name());
            // Table name given as a literal instead of a constant or DB class.
            getSingleton().deleteDataFromTable("MSC_UserJoinRole");
            getSingleton().deleteDataFromTable(SynchronizeController.Feature);
            getSingleton().deleteDataFromTable(SynchronizeController.FeatureApply);
            getSingleton().deleteDataFromTable(SynchronizeController.Tax);

            getSingleton().deleteDataFromTable(SynchronizeController.National);
            getSingleton().deleteDataFromTable(SynchronizeController.ReprintHistory);
            getSingleton().deleteDataFromTable(ReprintKitchenBarDB.getInstance().getTB_Name());
            getSingleton().deleteDataFromTable(AccessTimeDB.getInstance().getTB_Name());
            getSingleton().deleteDataFromTable(SAInvoiceCouponDB.getInstance().getTB_Name());
            getSingleton().deleteDataFromTable(SAInvoiceExtensionDB.getInstance().getTB_Name());
            getSingleton().deleteDataFromTable(NationalLanguageDB.getInstance().getTB_Name());
            getSingleton().deleteDataFromTable(InventoryItemCategoryAdditionDB.getInstance().getTB_Name());
            getSingleton().deleteDataFromTable(InvoiceAutoIDDB.getInstance().getTB_Name());

            getSingleton().deleteDataFromTable(SelfOrderDB.getInstance().getTB_Name());
            getSingleton().deleteDataFromTable(SelfOrderMasterDB.getInstance().getTB_Name());
            getSingleton().deleteDataFromTable(SelfOrderDetailDB.getInstance().getTB_Name());
            getSingleton().deleteDataFromTable(PrinterHubDB.getInstance().getTB_Name());
            getSingleton().deleteDataFromTable(AreaServiceDB.getInstance().getTB_Name());
            getSingleton().deleteDataFromTable(KitchenAreaReferenceDB.getInstance().getTB_Name());
            getSingleton().deleteDataFromTable(OrderChangedHistoryDB.getInstance().getTB_Name());
            getSingleton().deleteDataFromTable(SendKitchenHistoryDB.getInstance().getTB_Name());
            getSingleton().deleteDataFromTable(BankAccountDB.getInstance().getTB_Name());
            getSingleton().deleteDataFromTable(RoundingRulesDB.getInstance().getTB_Name());
            getSingleton().deleteDataFromTable(InventoryItemSalePriceByAreaDB.getInstance().getTB_Name());
            getSingleton().deleteDataFromTable(DeliveryPartnerDB.getInstance().getTB_Name());
            getSingleton().deleteDataFromTable(SynchronizeController.InventoryItemPriceByTime);
            getSingleton().deleteDataFromTable(CloseBookDetailDB.getInstance().getTB_Name());
            getSingleton().deleteDataFromTable(CloseBookDB.getInstance().getTB_Name());
            getSingleton().deleteDataFromTable(SynchronizeController.VoucherCard);
            getSingleton().deleteDataFromTable(SynchronizeController.VoucherCardDetail);
            getSingleton().deleteDataFromTable(SAVATInfoDB.getInstance().getTB_Name());

            // Marked successful only after every delete above returned, so any failed delete rolls
            // back the whole wipe.
            database.setTransactionSuccessful();
            isSuccess = true;
        } catch (Exception ignored) {
            MISACommon.logException(ignored);
        } finally {
            // endTransaction commits or rolls back depending on whether setTransactionSuccessful
            // ran.
            if (isTransactionStarted) database.endTransaction();
        }
        if (isSuccess) {
            // After a successful wipe the device gets a fresh id: "OAT_" followed by a new UUID,
            // stored under Cache_DeviceID.
            CukcukCache.getInstance().putString("Cache_DeviceID", "OAT_" + MISACommon.generateUuid());
        }
        return isSuccess;
    }

    /**
     * Xóa dữ liệu trong bảng
     *
     * @param table : Tên bảng
     */
    public int deleteDataFromTable(String table) {
        // With no open handle nothing is deleted and 0 is returned.
        int result = 0;
        if (database != null) {
            // Square brackets quote the name so table names that clash with SQL keywords still
            // work; a null where clause deletes every row and the count of deleted rows is
            // returned.
            result = database.delete("[" + table + "]", null, null);
        }
        return result;
    }

    public String getFullPath() {
        // Same path that the existence checks, copy, delete and backup methods use.
        return DB_PATH + DB_NAME;
    }

    /**
     * Tạo và import dữ liệu CSDL vào trong ứng dụng
     *
     * @return true: đã tồn tại; false: ngược lại
     */

    public boolean isCreatedDatabase() {
        // The check also creates the database folder when the file is absent, which the copy below
        // needs.
        boolean dbExist = checkExistDataBase();
        if (!dbExist) {
            /*Nếu CSDL chưa tồn tại trong thiết bị, bắt đầu coppy*/
            try {
                // Returns false after a successful copy, so false means "just created", not
                // "failed".
                copyDataBase();
            } catch (Exception e) {
                e.printStackTrace();
                // A failed copy is rethrown as Error, which bypasses the catch (Exception)
                // handlers of callers.
                throw new Error("Error copying database");
            }
        } else {
            /*return true khi CSDL đã tồn tại*/
            return true;
        }
        return false;
    }

    /**
     * Xóa file database
     */
    public boolean deleteDataBase() {
        // Returns false on every path; use isExitsDatabase to find out whether the file is gone.
        try {
            // Remove existing database file (if exists)
            File dbFile = new File(DB_PATH + DB_NAME);
            // File.delete does not throw when the file is missing, so the catch handles other
            // failures only.
            dbFile.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Copy file db trong asset to device
     *
     * @throws IOException
     */
    protected void copyDataBase() throws IOException {

        //Open your local db as the input stream
        InputStream myInput = mContext.getAssets().open(DB_NAME);
        // Overwrites any existing file at the target path; the nested finally blocks close both
        // streams even if the copy throws.
        try {
            // Open the empty db as the output stream
            OutputStream myOutput = new FileOutputStream(DB_PATH + DB_NAME);
            try {
                // Transfer bytes from the input file to the output file
                byte[] buffer = new byte[1024];
                int length;
                // Copies in 1024-byte chunks until read returns -1 at the end of the asset.
                while ((length = myInput.read(buffer)) > 0) {
                    myOutput.write(buffer, 0, length);
                }

                //Close the streams
                myOutput.flush();
            } finally {
                myOutput.close();
            }
        } finally {
            myInput.close();
        }

    }


    /**
     * check the database exist
     */
    private boolean checkExistDataBase() {
        // Checks DB_NAME under DB_PATH and creates the folder as a side effect when the file is
        // missing.
        try {
            return checkExistDataBase(DB_NAME);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * mở CSDL cho truy vấn
     */
    public void openDB() {
        // mở và lấy về SQLiteDatabase đã mở
        if (database == null || (database != null && !database.isOpen())) {
            // The handle comes from the application DAO, and it is replaced only when there is
            // none or the current one is closed, so repeated calls reuse an open handle.
            database = MyApplication.getInstance().getDao().getCurrentDatabase();
        }
    }

    /**
     * kiểm tra CSDL đã mở chưa
     *
     * @return true: Đang mở. false: CSDL chưa mở
     */
    public boolean isOpenDB() {
        // A null handle counts as not open.
        if (database != null) {
            return database.isOpen();
        }
        return false;
    }

    public void setDbName(String mDB_NAME) {
        // Affects every later path built from DB_NAME, so it must be called before
        // isCreatedDatabase or checkDataBaseVersion to take effect there.
        this.DB_NAME = mDB_NAME;
    }


    /**
     * ĐÓNG kết nối đến CSDL và xóa đối tượng DB
     */
    public void closeDBAndClear() {
        // Kiểm tra database đã null hay chưa
        if (database != null) {
            // đóng kết nối đến CSDL
            database.close();
        }
        // Nulling the field makes the next openDB fetch a new handle from the DAO.
        database = null;
    }

    public void closeDB() {
    }

    /**
     * Closes but keeps the reference; openDB then sees a closed handle and replaces it.
     */
    public void closeDB2() {
        // Kiểm tra database đã null hay chưa
        if (database != null) {
            // đóng kết nối đến CSDL
            database.close();
        }
    }

    /**
     * Needs database to be assigned already, because the isOpen check runs before any null test.
     */
    public boolean connectContinue() {
        // mở kết nối đến CSDL nếu chưa mở
        if (!database.isOpen()) {
            // Reopens through openDB, which swaps in the DAO's current handle.
            this.openDB();
        }

        // Trả về trạng thái DB đang mở
        return database.isOpen();
    }

    /**
     * Must run on the thread that began the transaction, since SQLiteDatabase transactions belong
     * to one thread.
     */
    public void endTransaction() {
        database.endTransaction();
        // After the transaction ends, a data sync of the TRANSACTION type is posted to the main
        // thread with a 2000 ms delay; each call posts its own sync.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                SynchronizeController.getInstance().syncData(EnumSyncType.TRANSACTION.getValue());
            }
        }, 2000);
    }

    /**
     * Only tests whether the file exists, unlike checkExistDataBase, which also creates the
     * folder.
     */
    public boolean isExitsDatabase() {
        File dbFile = new File(DB_PATH + DB_NAME);
        return dbFile.exists();
    }

    /**
     * Deletes every direct child of the folder, with no name filter.
     */
    public void deleteFolder(File file) {
        deleteFolder(file, null);

    }

    /**
     * Deletes only direct children of a directory whose names start with the given prefix, or all
     * of them when the prefix is null or empty; the directory itself stays.
     */
    public void deleteFolder(File file, String startWithFileName) {
        try {
            if (file != null && file.isDirectory()) {
                // listFiles can return null on an I/O error; the resulting exception is caught
                // below and only printed.
                for (File child : file.listFiles()) {
                    if (MISACommon.isNullOrEmpty(startWithFileName) == true) {
                        Log.d("MSDBManager", "Delete file: " + child.getAbsolutePath());
                        // File.delete does not remove a non-empty subdirectory, so nested content
                        // remains.
                        child.delete();
                    } else {
                        if (child.getName().startsWith(startWithFileName)) {
                            Log.d("MSDBManager", "Delete file: " + child.getAbsolutePath());
                            child.delete();
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Rebuilds the file to reclaim free pages; it does nothing when the handle is null or closed,
     * and failures are only logged.
     */
    public void vacuumDB() {
        try {
            if (database != null && database.isOpen()) {
                // SQLite refuses VACUUM inside an open transaction, which would end up in the
                // catch below.
                database.execSQL("VACUUM");
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Copies the database file, under the same name, into the app's external files directory; any
     * failure is swallowed without a log.
     */
    public void pullDatabase() {
        try {
            // getExternalFilesDir returns null when external storage is not available, which skips
            // the copy.
            File sd = mContext.getExternalFilesDir(null);
            if (sd != null && sd.canWrite()) {
                String currentDBPath = DB_PATH + DB_NAME;
                String backupDBPath = DB_NAME;
                File currentDB = new File(currentDBPath);
                File backupDB = new File(sd, backupDBPath);
                if (currentDB.exists()) {
                    FileChannel src = new FileInputStream(currentDB).getChannel();
                    FileChannel dst = new FileOutputStream(backupDB).getChannel();
                    // Copies the whole file from position 0 in one transfer, overwriting any
                    // earlier backup of the same name.
                    dst.transferFrom(src, 0, src.size());
                    src.close();
                    dst.close();
                }
            }

        } catch (Exception e) {
        }
    }

}
