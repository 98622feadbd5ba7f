/*
 * Pulls logging rules from Firebase Remote Config into the local cache, then decides from that
 * cache whether to upload logs and sends them to Firebase Storage. initRemoteConfig fetches the
 * config, and on success applyRemoteConfig copies each key into the cache; sendLogsAsync later
 * reads the cache back to choose a hot-log or daily upload. The chosen upload zips the log folder,
 * gathers extra database and sync files, uploads each one, and counts completions so the
 * LogUploadStore learns of success once every file succeeded, or of failure once all finished with
 * any failing. Nearly every step catches and logs its own exceptions rather than throwing.
 */
package app.remotelog;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageMetadata;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import io.reactivex.rxjava3.core.Maybe;
import io.reactivex.rxjava3.core.MaybeEmitter;

import io.reactivex.rxjava3.disposables.Disposable;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

import io.reactivex.rxjava3.schedulers.Schedulers;

import vn.com.cyretro.misalogger.MISALogger;
import vn.com.cyretro.misalogger.ZipHelper;
import vn.com.cyretro.qlnhcom.common.AppConfig;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.database.MSDBManager;
import vn.com.cyretro.qlnhcom.database.MSDBManagerConnectionLog;
import vn.com.cyretro.qlnhcom.database.MSDBManagerEventSourcing;
import vn.com.cyretro.qlnhcom.firebase.IFirebaseStore;
import vn.com.cyretro.qlnhcom.sync.entites.SynchronizeData;

public class RemoteLogUploader {


    public static void initRemoteConfig() {
        try {
            FirebaseRemoteConfig cfg = FirebaseRemoteConfig.getInstance();
            // Remote values are refetched at most once per hour; fetchAndActivate completes
            // asynchronously, so the cache is updated only later, in onConfigFetched.
            cfg.setConfigSettingsAsync(new FirebaseRemoteConfigSettings.Builder()
                    .setMinimumFetchIntervalInSeconds(TimeUnit.HOURS.toSeconds(1)).build());
            cfg.fetchAndActivate().addOnCompleteListener(task -> onConfigFetched(cfg, task));
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Zips the main database file into a day-stamped archive inside a report subfolder of the log
     * folder, and returns the path of that archive, or null if any step throws.
     */
    private static File buildDbErrorReportZip(Context ctx) {
        try {
            List<File> dbFiles = new ArrayList<>();
            dbFiles.add(new File(MSDBManager.getSingleton().getFullPath()));

            String reportPath = MISALogger.getLogFolderPath(ctx) + "/DB_ERROR_REPORT";
            File reportFolder = new File(reportPath);
            if (!reportFolder.exists()) reportFolder.mkdirs();
            MSDBManager.getSingleton().deleteFolder(reportFolder);

            String zipName = "DBCukcuk"
                    .concat("_")
                    .concat(DateTimeUtils.formatDate(new Date(), "yyyyMMdd"))
                    .concat(".zip");

            new ZipHelper(MyApplication.getAppContext()).zipFile(dbFiles, reportPath, zipName,
                    new ZipHelper.IZip() {
                        @Override
                        public void onZipResult(boolean isSuccess, File zipFile) {
                        }
                    });

            return new File(reportPath + "/" + zipName);
        } catch (Exception e) {
            MISACommon.logException(e);
            return null;
        }
    }
    /**
     * Returns the hot-log rule saved by applyHotLogConfig, or null when nothing is cached or the
     * JSON cannot be parsed, which sendLogs treats as no hot log being due.
     */
    public static HotLogConfig loadHotLogConfig() {
        try {
            if (MISACommon.isNullOrEmpty(CukcukCache.getInstance().getString("KEY_FIREBASE_HOT_LOG_CONFIG")))
                return null;
            return GsonHelper.getGson().fromJson(
                    CukcukCache.getInstance().getString("KEY_FIREBASE_HOT_LOG_CONFIG"),
                    HotLogConfig.class);
        } catch (Exception e) {
            MISACommon.logException(e);
            return null;
        }
    }

    /**
     * Writes a text file with the sync device ID, hardware ID and default host address, followed
     * by the rows of the sync stored procedure as JSON when there are any, and returns it, or null
     * on failure.
     */
    private static File buildSyncDataLogFile(Context ctx) {
        try {
            ArrayList<String> emptyArgs = new ArrayList<>();
            List<?> dataList = MyApplication.getInstance().getDao()
                    .excuteDataTable("dbo.Proc_SelectSynchronizeData", emptyArgs, SynchronizeData.class);

            // The name carries only the day and FileWriter truncates, so a later run on the same
            // day replaces the earlier file.
            String filePath = MISALogger.getLogFolderPath(ctx)
                    .concat("/").concat("SynchronizeData")
                    .concat("_")
                    .concat(DateTimeUtils.formatDate(new Date(), "yyyyMMdd"))
                    .concat(".log");

            String content = "SyncDeviceID:" + CukcukCache.getInstance().getString("Cache_DeviceID")
                    + "\r\nHardwareID:" + MISACommon.getAndroidId()
                    + "\r\nVersionFE:" + AppConfig.defaultHostAddress;

            if (dataList != null && dataList.size() > 0) {
                content += "\r\n" + GsonHelper.getGson().toJson(dataList);
            }

            File outFile = new File(filePath);
            FileWriter writer = new FileWriter(outFile);
            writer.write(content);
            writer.close();

            return outFile.exists() ? outFile : null;
        } catch (Exception e) {
            MISACommon.logException(e);
            return null;
        }
    }
    /**
     * Daily logs are due only for companies in the semicolon-separated domain list, and only when
     * the last recorded send date differs from today's. markDailyLogSent writes that date with the
     * same pattern, so both must keep matching formats for the comparison to work.
     */
    private static boolean isDailyLogDue() {
        List<String> domains = Arrays.asList(
                CukcukCache.getInstance().getStringOrDefault("KEY_FIREBASE_LIST_DOMAIN_DAILY_LOG", "")
                        .split(";"));
        if (!domains.contains(MISACommon.getOfflineCompanyCode())) return false;
        String lastSent = CukcukCache.getInstance().getString("Cache_TimeFirebaseLogger");
        return !TextUtils.equals(lastSent,
                DateTimeUtils.formatDateLocalized(new Date(), "yyyy-MM-dd", false));
    }
    /**
     * A failed fetch leaves the previously cached values in place.
     */
    private static void onConfigFetched(FirebaseRemoteConfig cfg, Task<Boolean> task) {
        try {
            if (task.isSuccessful()) applyRemoteConfig(cfg);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private static void sendLogs(Context ctx, MaybeEmitter cb) {
        try {
            HotLogConfig hotLog = loadHotLogConfig();
            // A due hot log wins, because daily is only checked when no hot log is due. At most
            // one flag is true, which decides whether the upload goes to the Daily or the Error
            // folder.
            boolean hotLogDue = hotLog != null && hotLog.shouldSendHotLog();
            boolean dailyDue = !hotLogDue && isDailyLogDue();

            if (dailyDue || hotLogDue) {
                zipAndUpload(dailyDue, ctx, new LogUploadStore(dailyDue, hotLogDue, hotLog, cb));
            }
        } catch (Exception e) {
            MISACommon.logException(e);
            cb.onError(e);
        }
    }

    /**
     * Called once per file as each upload finishes; the shared counters decide when the whole
     * batch is done.
     */
    private static void onUploadComplete(AtomicInteger ok, AtomicInteger fail, List<File> files,
                                         boolean isDaily, IFirebaseStore store, Task<UploadTask.TaskSnapshot> task) {
        if (task.isSuccessful()) ok.getAndIncrement();
        else fail.getAndIncrement();

        // Success is reported only when every file uploaded, and daily runs call
        // MISALogger.deleteLogFiles before notifying the store.
        if (ok.get() == files.size()) {
            if (isDaily) MISALogger.deleteLogFiles();
            store.onSuccess();
        }

        // Failure fires once, on the completion that brings the total to the file count with at
        // least one failure. Example: three files finishing ok, fail, ok give counts 1/0, 1/1,
        // 2/1, and only the last triggers onFail.
        if (ok.get() + fail.get() == files.size() && ok.get() != files.size()) {
            store.onFail(files);
        }
    }

    /**
     * Collects the crash zip and up to four more files, each in its own try so one failing source
     * does not drop the others. It then starts one upload per file under a shared storage path.
     */
    private static void uploadLogFiles(Context ctx, boolean isDaily, IFirebaseStore store,
                                       boolean isSuccess, File crashZip) {
        try {
            List<File> files = new ArrayList<>();

            if (crashZip != null && crashZip.exists()) files.add(crashZip);

            try {
                File eventDb = MSDBManagerEventSourcing.getSingleton().getCurrentFile();
                if (eventDb != null) files.add(eventDb);
            } catch (Exception e) { MISACommon.logException(e); }

            try {
                File connectionZip = MSDBManagerConnectionLog.getSingleton().getConnectionLogFileZip();
                if (connectionZip != null) files.add(connectionZip);
            } catch (Exception e) { MISACommon.logException(e); }

            try {
                File syncFile = buildSyncDataLogFile(ctx);
                if (syncFile != null) files.add(syncFile);
            } catch (Exception e) { MISACommon.logException(e); }

            try {
                File dbErrorZip = buildDbErrorReportZip(ctx);
                if (dbErrorZip != null) files.add(dbErrorZip);
            } catch (Exception e) { MISACommon.logException(e); }

            // Every file, including the plain .log and database files, is tagged as zip content.
            StorageMetadata meta = new StorageMetadata.Builder()
                    .setContentType("application/zip").build();

            StorageReference fireRef = buildStorageReference(isDaily);
            if (fireRef != null) {
                // The counters are fresh for each batch and shared by all listeners of that batch.
                AtomicInteger ok = new AtomicInteger();
                AtomicInteger fail = new AtomicInteger();
                for (File f : files) {
                    fireRef.child(f.getName())
                            .putFile(Uri.fromFile(f), meta)
                            .addOnCompleteListener(task ->
                                    onUploadComplete(ok, fail, files, isDaily, store, task));
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Runs sendLogs through a Maybe; errors reach the subscriber through cb.onError.
     */
    public static Disposable sendLogsAsync(Context ctx) {
        // Work runs on the io scheduler, and the empty handlers consume both result and error so
        // nothing further happens with either; the returned Disposable lets the caller cancel.
        return Maybe.create(cb -> sendLogs(ctx, cb))
                .subscribeOn(Schedulers.io())
                .subscribe(result -> { }, error -> { });
    }

    /**
     * Stored by LogUploadStore after a successful daily upload; isDailyLogDue compares against
     * this value.
     */
    static void markDailyLogSent() {
        CukcukCache.getInstance().putString("Cache_TimeFirebaseLogger",
                DateTimeUtils.formatDateLocalized(new Date(), "yyyy-MM-dd", false));
    }

    /**
     * Builds the path Daily or Error, then today's date, the company code with branch appended,
     * device model, device ID and a timestamp to the second, so runs in different seconds get
     * separate folders. Example: company ABC with branch HN gives ABC-HN, and with no branch just
     * ABC.
     */
    private static StorageReference buildStorageReference(boolean isDaily) {
        try {
            String company = CukcukCache.getInstance().getString("Cache_CompanyCode");
            // Placeholders here and for the device ID keep each path segment non-empty.
            if (MISACommon.isNullOrEmpty(company)) company = "Empty CompanyCode";

            // The branch key depends on login type: the branch code when unset, otherwise the
            // offline company code.
            String branch = MISACommon.isLoginTypeUnset()
                    ? CukcukCache.getInstance().getString("Cache_BranchCode")
                    : CukcukCache.getInstance().getString("CACHE_COMPANY_CODE_FOR_OFFLINE");

            if (!MISACommon.isNullOrEmpty(branch)) company = company + "-" + branch;

            String deviceId = CukcukCache.getInstance().getString("Cache_DeviceID");
            if (MISACommon.isNullOrEmpty(deviceId)) deviceId = "Empty Device";

            return FirebaseStorage.getInstance().getReference()
                    .child(isDaily ? "Daily" : "Error")
                    .child(DateTimeUtils.formatDateLocalized(new Date(), "yyyy-MM-dd", false))
                    .child(company)
                    .child(MISACommon.getDeviceModelName(MyApplication.getAppContext()))
                    .child(deviceId)
                    .child(DateTimeUtils.formatDateLocalized(new Date(), "yyyy-MM-dd HH:mm:ss", false));
        } catch (Exception e) {
            MISACommon.logException(e);
            return null;
        }
    }

    /**
     * Missing keys fall back to empty strings and false. Invalid JSON throws before any put, which
     * leaves the previous cached values in place.
     */
    private static void applyConnectionLogConfig(FirebaseRemoteConfig cfg) {
        try {
            String json = cfg.getString("CONNECTION_LOG_CONFIG");
            if (MISACommon.isNullOrEmpty(json)) return;

            JSONObject obj = new JSONObject(json);
            String ignoreUrl = obj.has("IgnoreUrl") ? obj.getString("IgnoreUrl") : "";
            String trackingDomain = obj.has("TrackingDomain") ? obj.getString("TrackingDomain") : "";
            boolean enable = obj.has("EnableConnectionLog") && obj.getBoolean("EnableConnectionLog");

            CukcukCache.getInstance().putString("KEY_FIREBASE_LIST_IGNORE_URL", ignoreUrl);
            CukcukCache.getInstance().putString("KEY_FIREBASE_LIST_DOMAIN_TRACKING", trackingDomain);
            CukcukCache.getInstance().putBoolean("KEY_FIREBASE_GET_CONNECTION_LOG", enable);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private static void applyHotLogConfig(FirebaseRemoteConfig cfg) {
        try {
            // Stored trimmed so loadHotLogConfig can test for emptiness and parse it directly.
            CukcukCache.getInstance().putString("KEY_FIREBASE_HOT_LOG_CONFIG",
                    cfg.getString("SEND_LOG_CONFIG").trim());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private static void applyDailyLogDomains(FirebaseRemoteConfig cfg) {
        try {
            CukcukCache.getInstance().putString("KEY_FIREBASE_LIST_DOMAIN_DAILY_LOG",
                    cfg.getString("DOMAIN_DAILY_LOG"));
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private static void applyLiveUpdateConfig(FirebaseRemoteConfig cfg) {
        try {
            CukcukCache.getInstance().putString("KEY_FIREBASE_LIVE_UPDATE_CONFIG",
                    cfg.getString("live_update_config_android").trim());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Each helper catches its own errors, so one bad key does not stop the others from being
     * cached.
     */
    public static void applyRemoteConfig(FirebaseRemoteConfig cfg) {
        applyDailyLogDomains(cfg);
        applyHotLogConfig(cfg);
        applyConnectionLogConfig(cfg);

        applyLiveUpdateConfig(cfg);
    }


    /**
     * Zips the log folder into the crash log archive, then gathers and uploads all files from the
     * zip callback. A failure of the zip call itself is only logged.
     */
    public static void zipAndUpload(boolean isDaily, Context ctx, IFirebaseStore store) {
        try {
            new ZipHelper(ctx).zipFile(
                    MISALogger.getLogFolderPath(ctx),
                    MISACommon.buildCrashLogFileName(ctx),
                    (isSuccess, zipFile) -> uploadLogFiles(ctx, isDaily, store, isSuccess, zipFile));
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
}
