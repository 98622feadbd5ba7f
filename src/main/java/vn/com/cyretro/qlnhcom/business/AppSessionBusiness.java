/*
 * Manages the local session: it wipes the local database and sync state once the stored last-open
 * time is more than seven days old, keeps that timestamp under LAST_OPEN_APP, and fetches the
 * current branch code. clearDataIfExpired reads the timestamp, tests it with isOlderThanDays and
 * then calls clearLocalData. Both clearDataIfExpired and updateLastOpenTime write the timestamp
 * with the "dd/MM/yyyy hh:mm a" pattern, and it is parsed back with the same pattern, so all three
 * places must keep it identical. fetchBranchCode wraps requestBranchCode in a Single that
 * BranchCodeResponseHandler completes from the server reply, also caching the code.
 */
package vn.com.cyretro.qlnhcom.business;

import android.text.TextUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleEmitter;

import java.util.Date;

import org.json.JSONObject;

import io.reactivex.rxjava3.schedulers.Schedulers;

import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.AppController;
import vn.com.cyretro.qlnhcom.database.MSDBManager;
import vn.com.cyretro.qlnhcom.sync.SynchronizeController;
import vn.com.cyretro.qlnhcom.sync.SynchronizeService;
import vn.com.cyretro.qlnhcom.sync.entites.SyncBranchParam;

public class AppSessionBusiness {

    /**
     * True when now is strictly after date plus the given number of days. For a date 8 days ago
     * and days = 7 the limit falls 1 day ago, so it returns true; a date exactly 7 days ago gives
     * false.
     */
    public static boolean isOlderThanDays(Date date, int days) {
        Date targetDate = new Date();
        long currentTime = date.getTime();
        // 86,400,000 fits in an int, and days * millisPerDay is computed in long because
        // millisPerDay is long, so large day counts do not overflow.
        long millisPerDay = 24 * 60 * 60 * 1000;
        long futureTime = currentTime + (days * millisPerDay);
        return targetDate.after(new Date(futureTime));
    }

    /**
     * Clears the local data when the app was last opened more than 7 days ago.
     */
    public static boolean clearDataIfExpired(boolean forceUpdate) {
        // Without an existing database there is nothing to clear, and the timestamp is not written
        // even when forceUpdate is true.
        boolean isNeedNext = MSDBManager.getSingleton().isExitsDatabase();
        if (isNeedNext) {
            isNeedNext = false;
            String lastOpenApp = CukcukCache.getInstance().getString("LAST_OPEN_APP");
            // A missing or unparseable timestamp counts as not expired, so the data is kept.
            if (lastOpenApp != null) {
                Date lastOpenDate = MISACommon.parseDate(lastOpenApp, "dd/MM/yyyy hh:mm a");
                if (lastOpenDate != null) {
                    if (isOlderThanDays(lastOpenDate, 7)) {
                        isNeedNext = true;
                    }
                }

            }

            if (isNeedNext) {
                // From here the result reports whether clearing succeeded, not merely whether the
                // data had expired.
                isNeedNext = clearLocalData();
            }

            // The new timestamp is stored after the expiry check, so the check always compares
            // against the previous open time.
            if (forceUpdate) {
                Date today = new Date();
                String lastOpenAppStr = MISACommon.formatDate(today, "dd/MM/yyyy hh:mm a");
                CukcukCache.getInstance().putString("LAST_OPEN_APP", lastOpenAppStr);
            }
            return isNeedNext;
        } else {
            return false;
        }
    }

    public static void loadBranchCodeAsync() {
        try {
            // Passing true skips the cached code and always asks the server; the request runs on
            // the io scheduler and the result is delivered on the Android main thread.
            AppSessionBusiness.fetchBranchCode(true)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> onBranchCodeLoaded(result), error -> onBranchCodeError(error));
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    public static Single<String> fetchBranchCode(boolean forceReload) {
        return Single.create(emitter -> requestBranchCode(forceReload, emitter));
    }

    private static void onBranchCodeLoaded(String branchCode) {

    }

    private static void onBranchCodeError(Throwable error) {
        MISACommon.logException(new Exception(error));
    }

    private static void requestBranchCode(boolean forceReload, SingleEmitter<String> emitter) {
        try {
            String branchCode = CukcukCache.getInstance().getString("Cache_BranchCode");
            // The cached code is reused only when no reload is forced and the cached value is
            // non-empty.
            if (!forceReload && !TextUtils.isEmpty(branchCode)) {
                emitter.onSuccess(branchCode);
                return;
            }

            SyncBranchParam syncBranchParam = new SyncBranchParam();
            syncBranchParam.setCompanyCode(CukcukCache.getInstance().getString("Cache_CompanyCode"));
            syncBranchParam.setUserName(CukcukCache.getInstance().getString("Cache_UserID"));
            // The session's sync token, as the other sync requests send it.
            syncBranchParam.setToken(CukcukCache.getInstance().getString("Cache_Token"));
            String param = GsonHelper.getInstance().toJson(syncBranchParam);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("param", param);
            // The emitter is completed later by the handler, not here; only failures while
            // building the request reach the catch below.
            SynchronizeService.getInstance().GetBranchByCompanyCode(jsonObject.toString(), new BranchCodeResponseHandler(emitter));
        } catch (Exception e) {
            MISACommon.logException(e);
            emitter.onError(e);
        }
    }

    public static boolean clearLocalData() {
        SynchronizeController.getInstance().stopSyncData();
        SynchronizeService.getInstance().cancelAllRequestSync();
        CukcukCache.getInstance().removeKey("Cache_LastSyncDate");
        // The database is opened before clearDB runs, and the flag passed to clearDB is the
        // inverse of AppController.isTabletMode.
        MSDBManager.getSingleton().openDB();
        boolean isClearDatabaseSuccess;
        isClearDatabaseSuccess = MSDBManager.getSingleton().clearDB(!AppController.isTabletMode);
        if (isClearDatabaseSuccess) {
            // Is_Login is reset only when clearing the database succeeded.
            CukcukCache.getInstance().putBoolean("Is_Login", false);
        }
        return isClearDatabaseSuccess;
    }

    public static void updateLastOpenTime() {
        Date currentDate = new Date();
        String lastOpenAppStr = MISACommon.formatDate(currentDate, "dd/MM/yyyy hh:mm a");
        CukcukCache.getInstance().putString("LAST_OPEN_APP", lastOpenAppStr);
    }
}
