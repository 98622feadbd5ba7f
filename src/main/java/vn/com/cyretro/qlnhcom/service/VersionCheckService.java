/*
 * Runs version checks against the backend and sends device version data for this Android client.
 * Each public check reads the cached login type to choose a URL, posts a small JSON body through
 * the shared SynchronizeService, and acts in the async callback. Depending on the check, it shows
 * a blocking conflict dialog, reports through a caller's callback, or shows an update notice. The
 * dialogShowing flag is shared by the server-version and force-version dialogs, so neither opens
 * while it is set, and setDialogShowing lets outside code change it. The latest-version check runs
 * at most once per calendar day, gated by a timestamp stored in the cache.
 */
package vn.com.cyretro.qlnhcom.service;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import androidx.fragment.app.FragmentManager;

import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.AppConfig;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.common.ServerUrls;
import vn.com.cyretro.qlnhcom.common.VersionParser;
import vn.com.cyretro.qlnhcom.controller.AppController;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteDBOptionBL;
import vn.com.cyretro.qlnhcom.dialog.NotifyUpdateNewVersionDialog;
import vn.com.cyretro.qlnhcom.enums.DeviceType;
import vn.com.cyretro.qlnhcom.enums.VersionCheckDeviceType;
import vn.com.cyretro.qlnhcom.enums.PushEventType;
import vn.com.cyretro.qlnhcom.enums.ServiceEndpoint;
import vn.com.cyretro.qlnhcom.login.LoginV2Activity;
import vn.com.cyretro.qlnhcom.mobile.dialog.ConcurrencyDialog;
import vn.com.cyretro.qlnhcom.mvp.view.MainActivityView;
import vn.com.cyretro.qlnhcom.service.entites.CheckLastestVersionAppResponse;
import vn.com.cyretro.qlnhcom.service.entites.VersionInforServer;
import vn.com.cyretro.qlnhcom.service.entites.VersionInforServerResponse;
import vn.com.cyretro.qlnhcom.sync.SynchronizeController;
import vn.com.cyretro.qlnhcom.sync.SynchronizeService;
import vn.com.cyretro.qlnhcom.sync.entites.CompanyForceVersion;
import vn.com.cyretro.qlnhcom.sync.entites.VersionData;
import vn.com.cyretro.qlnhcom.sync.entites.interfaces.IHandlerService;
import vn.com.cyretro.qlnhcom.sync.entites.interfaces.IHandlerServiceReponse;
import vn.com.cyretro.util_common.DateUtils;

/**
 * getInstance lazily creates and reuses one shared object; the public constructor does not
 * register itself there, so a directly constructed object has its own dialogShowing flag.
 */
public class VersionCheckService {
    /**
     * Transport for every request here, taken once at construction from SynchronizeService's
     * shared instance.
     */
    private SynchronizeService syncService;
    private static VersionCheckService instance;
    /**
     * True while a server-version or force-version dialog is up. It is cleared by the
     * server-version dialog's OK and Cancel, by the force-version dialog's OK, or by
     * setDialogShowing.
     */
    private boolean dialogShowing;

    public VersionCheckService() {
        syncService = SynchronizeService.getInstance();
    }

    /**
     * Builds the device and version payload that collectVersionData and checkForceVersion send. It
     * draws on the cached branch, the device id, the screen type and local configuration. An
     * exception outside the service-type lookup makes it return null rather than a partly filled
     * object.
     */
    private VersionData createVersionData() {
        VersionData versionData = null;
        try {
            versionData = new VersionData();
            versionData.setVersionDataID(MISACommon.generateUuid());
            versionData.setCompanyCode(MISACommon.getOfflineCompanyCode());
            CukcukCache appPreferences = CukcukCache.getInstance();
            versionData.setBranchID(appPreferences.getString("Cache_BranchID"));
            versionData.setDeviceID(MISACommon.getAndroidId());

            versionData.setAppType(DeviceType.Android_Sale.getValue());

            // Thông tin loại thiết bị
            if (MyApplication.getInstance().getApplicationContext().getResources().getBoolean(R.bool.isTab)) {
                // R.bool.isTab picks tablet here and phone in the else branch; the server-version
                // dialog's OK handler reads the same resource flag.
                versionData.setDeviceKind(VersionCheckDeviceType.AndroidTablet.getValue());
            } else {
                versionData.setDeviceKind(VersionCheckDeviceType.AndroidPhone.getValue());
            }

            // FEVersion carries AppConfig.localHostAddress, the same value the server-version
            // checks send as sVersionData.
            versionData.setFEVersion(AppConfig.localHostAddress);
            versionData.setOSInfo(MyApplication.getInstance().getDeviceInfo());

            // Service type is 1 for quick-service restaurants and 2 otherwise; a failure while
            // reading the option also falls back to 2, so the payload is still built.
            try {
                if (SQLiteDBOptionBL.getInstance().isRetaurantTypeIsQuickService()) {
                    versionData.setServiceType(1);
                } else {
                    versionData.setServiceType(2);
                }
            } catch (Exception ex) {
                MISACommon.logException(ex);
                versionData.setServiceType(2);
            }

            // One timestamp serves both created and modified dates, so the two are equal on every
            // new record.
            Date date = MISACommon.getCurrentDate();
            versionData.setCreatedDate(date);
            versionData.setModifiedDate(date);
        } catch (Exception ex) {
            MISACommon.logException(ex);
            return null;
        }

        return versionData;
    }


    /**
     * Creates the shared instance on the first call and returns that same object afterward.
     */
    public static VersionCheckService getInstance() {
        if (instance == null) {
            instance = new VersionCheckService();
        }
        return instance;
    }

    /**
     * Tears down the main view's socket, then, if no dialog is up, stops data sync and raises the
     * SERVER_VERSION conflict dialog. The socket is closed even when a dialog is already showing.
     */
    private void showConcurrencyDialog(final Activity activity, final MainActivityView mainActivityView) {
        try {
            if (mainActivityView.getSocket() != null) {
                mainActivityView.getSocket().onDetroy();
            }

            // Hiển thị dialog
            if (!dialogShowing) {
                // Sync is stopped before the dialog appears, and neither button handler here
                // restarts it.
                SynchronizeController.getInstance().stopSyncData();
                // Set before the dialog is shown; both button handlers clear it again.
                dialogShowing = true;
                ConcurrencyDialog concurrencyDialog = new ConcurrencyDialog(activity, PushEventType.SERVER_VERSION, null, new ConcurrencyDialog.IConcurrencyDialogConfirm() {
                    @Override
                    public void onCancel(PushEventType type) {
                        dialogShowing = false;
                    }

                    @Override
                    public void onOK(PushEventType type) {
                        // The current activity is finished, then the login screen is started:
                        // LoginV2Activity on tablets and phones.
                        dialogShowing = false;
                        // Finishing the current screen before starting login removes it from the
                        // back stack, so Back does not return to it.
                        activity.finish();

                        Intent intent = new Intent(activity, LoginV2Activity.class);
                        if (activity.getResources().getBoolean(R.bool.isTab)) {
                            intent = new Intent(activity, LoginV2Activity.class);
                        }
                        activity.startActivity(intent);
                    }
                });
                concurrencyDialog.setDismissAfterClick(false);
                concurrencyDialog.showConflictDialog(null, "MobileConcurrencyDialog");
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Asks the backend for its version and raises the conflict dialog when the server is too old
     * for this app. It does nothing when the cached login type is -1 or no offline-server
     * connection is flagged. Request errors are only logged.
     */
    public void checkServerVersionAndShowConcurrency(final Activity activity, final MainActivityView mainActivityView) {
        try {
            CukcukCache appPreferences = CukcukCache.getInstance();
            int iLoginType = appPreferences.getInt("Cache_LoginType");
            if (iLoginType == -1 || !AppController.isConnectServerOffline) return;
            String url = ServerUrls.getInstance().getUrl(ServiceEndpoint.PUBLIC_SERVICE, "GetVersionInforServerSupport", iLoginType);
            // The body is a JSON object with one key, sVersionData, holding
            // AppConfig.localHostAddress.
            JSONObject jsonObject = new JSONObject().put("sVersionData", AppConfig.localHostAddress);
            String json = jsonObject.toString();

            syncService.callServiceString(url, json, "GetVersionInforServerSupport", new IHandlerService() {
                @Override
                public void onErrorResponse(String error) {
                    Log.d("callCheckServerVersion", error);
                }

                @Override
                public void onResponse(String response, String requestCode, String userTag) {
                    Log.d("callCheckServerVersion", response);
                    // A null or empty reply is ignored without any log beyond the line above.
                    if (response != null && response.length() > 0) {
                        try {
                            VersionInforServerResponse versionInforServerResponse = GsonHelper.getInstance().fromJson(response, VersionInforServerResponse.class);
                            // Two-step parse: first the envelope, then its data field parsed again
                            // as VersionInforServer.
                            VersionInforServer versionInforServer = GsonHelper.getInstance().fromJson(versionInforServerResponse.getData(), VersionInforServer.class);
                            if (versionInforServer != null) {
                                VersionParser versionParser = new VersionParser();
                                // VersionParser turns both sides into long codes, so the versions
                                // compare numerically rather than as strings.
                                long serverVersionCode = versionParser.toVersionCode(versionInforServer.getVersionServer());

                                // Không đạt chuẩn tối thiểu
                                if (serverVersionCode < versionParser.toVersionCode(AppConfig.minSupportedVersion)) {
                                    // First rule: a server version below
                                    // AppConfig.minSupportedVersion always raises the dialog.
                                    showConcurrencyDialog(activity, mainActivityView);
                                }
                                // Đúng version nhưng là phiên bản trước nâng cấp phiên bản có lưu món và in bill
                                else if (serverVersionCode < versionParser.toVersionCode("64.0.0.0") &&
                                        PermissionManager.getInstance().isSaveAndPrintOrderMobileAllowed()) {
                                    showConcurrencyDialog(activity, mainActivityView);
                                }


                            }
                        } catch (Exception ex) {
                            MISACommon.logException(ex);
                        }
                    }
                }
            });
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    public void checkServerVersion(final Activity activity, final IHandlerServiceReponse callback) {
        try {
            CukcukCache appPreferences = CukcukCache.getInstance();
            int iLoginType = appPreferences.getInt("Cache_LoginType");
            if (iLoginType == -1 || !AppController.isConnectServerOffline) return;
            String url = ServerUrls.getInstance().getUrl(ServiceEndpoint.PUBLIC_SERVICE, "GetVersionInforServerSupport", iLoginType);
            JSONObject jsonObject = new JSONObject().put("sVersionData", AppConfig.localHostAddress);
            String json = jsonObject.toString();

            syncService.callServiceString(url, json, "GetVersionInforServerSupport", new IHandlerService() {
                @Override
                public void onErrorResponse(String error) {
                    Log.d("callCheckServerVersion", error);
                    // A failed request counts as success, so callers proceed when the server
                    // cannot be reached.
                    callback.onSuccess();
                }

                @Override
                public void onResponse(String response, String requestCode, String userTag) {
                    try {
                        VersionInforServerResponse versionInforServerResponse = GsonHelper.getInstance().fromJson(response, VersionInforServerResponse.class);
                        VersionInforServer versionInforServer = GsonHelper.getInstance().fromJson(versionInforServerResponse.getData(), VersionInforServer.class);
                        if (versionInforServer != null) {
                            VersionParser versionParser = new VersionParser();
                            long serverVersionCode = versionParser.toVersionCode(versionInforServer.getVersionServer());

                            // Không đạt chuẩn tối thiểu
                            if (serverVersionCode < versionParser.toVersionCode(AppConfig.minSupportedVersion)) {
                                // onError(0, "") carries no code or message; callers learn only
                                // that the server is below the minimum.
                                callback.onError(0, "");
                            }else {
                                callback.onSuccess();
                            }
                        }  else {
                            // A reply without version info also counts as success.
                            callback.onSuccess();
                        }
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                        // Parse failures are reported as success too.
                        callback.onSuccess();
                    }
                }
            });
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Posts the createVersionData payload to the server; both the reply and errors are only
     * logged.
     */
    public void collectVersionData() {
        try {
            CukcukCache appPreferences = CukcukCache.getInstance();
            int iLoginType = appPreferences.getInt("Cache_LoginType");
            VersionData versionData = createVersionData();
            String version = GsonHelper.getInstance().toJson(versionData);
            // The payload is serialized to a JSON string and stored as a string value under param,
            // so the body holds JSON nested inside a string.
            JSONObject jsonObject = new JSONObject().put("param", version);
            String json = jsonObject.toString();
            String url;

            // Login type 0 uses the dedicated collect URL; every other type, including -1, builds
            // a VERSION_SERVICE URL.
            if (iLoginType == 0) {
                url = ServerUrls.getInstance().getCollectVersionDataUrl();
            } else {
                url = ServerUrls.getInstance().getUrl(ServiceEndpoint.VERSION_SERVICE, "CollectVersionData", iLoginType);
            }

            // A null URL skips the request without logging.
            if (url != null) {
                syncService.callServiceString(url, json, "CollectVersionData", new IHandlerService() {
                    @Override
                    public void onErrorResponse(String error) {
                        Log.d("VersionServiceError", error);
                    }

                    @Override
                    public void onResponse(String response, String requestCode, String userTag) {
                        Log.d("VersionService", response);
                    }
                });
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Asks whether the company must update. If the server returns a CompanyForceVersion, it closes
     * the socket, stops sync and shows a FORCE_VERSION dialog whose OK opens the store page. The
     * whole check is skipped for login type 0.
     */
    public void checkForceVersion(final Activity activity, final MainActivityView mainActivityView) {
        try {
            CukcukCache appPreferences = CukcukCache.getInstance();
            int iLoginType = appPreferences.getInt("Cache_LoginType");
            if (iLoginType == 0) return;
            VersionData versionData = createVersionData();
            String url = ServerUrls.getInstance().getUrl(ServiceEndpoint.PUBLIC_SERVICE, "CheckForceVersion", iLoginType);
            String version = GsonHelper.getInstance().toJson(versionData);
            JSONObject jsonObject = new JSONObject().put("param", version);
            String json = jsonObject.toString();

            syncService.callServiceString(url, json, "CheckForceVersion", new IHandlerService() {
                @Override
                public void onErrorResponse(String error) {
                    Log.d("CheckForceVersion", error);
                }

                @Override
                public void onResponse(String res, String requestCode, String userTag) {
                    Log.d("CheckForceVersion", res);
                    if (res != null && res.length() > 0) {
                        // The reply is a JSON-encoded string, so it is decoded once to a String
                        // and then parsed again into CompanyForceVersion.
                        res = GsonHelper.getInstance().fromJson(res, String.class);
                        CompanyForceVersion versionData = GsonHelper.getInstance().fromJson(res, CompanyForceVersion.class);
                        if (versionData != null) {
                            // As in showConcurrencyDialog, the socket is closed even when a dialog
                            // is already showing.
                            if (mainActivityView.getSocket() != null) {
                                mainActivityView.getSocket().onDetroy();
                            }
                            // Hiển thị dialog
                            if (!dialogShowing) {
                                SynchronizeController.getInstance().stopSyncData();
                                // Cancel leaves dialogShowing true, so after a cancel neither
                                // dialog opens again until setDialogShowing(false) is called.
                                ConcurrencyDialog concurrencyDialog = new ConcurrencyDialog(activity, PushEventType.FORCE_VERSION, null, new ConcurrencyDialog.IConcurrencyDialogConfirm() {
                                    @Override
                                    public void onCancel(PushEventType type) {

                                    }

                                    @Override
                                    public void onOK(PushEventType type) {
                                        try {
                                            dialogShowing = false;
                                            // Builds the store link by putting this app's package
                                            // name into common_appirator_market_url; a failure to
                                            // start it, such as no app handling the link, is
                                            // logged.
                                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                                                    String.format(activity.getString(R.string.common_appirator_market_url), activity.getPackageName()))));
                                        } catch (Exception e) {
                                            MISACommon.logException(e);
                                        }
                                    }
                                });
                                concurrencyDialog.setDismissAfterClick(false);
                                concurrencyDialog.showConflictDialog(null, "MobileConcurrencyDialog");
                                // Unlike showConcurrencyDialog, this sets the flag only after
                                // showConflictDialog returns.
                                dialogShowing = true;
                            }
                        }
                    }
                }
            });
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Checks at most once per calendar day whether a newer app release exists and shows a notice
     * if so. IS_SHOW_NOTIFY_UPDATE_NEW_VERSION holds a millisecond timestamp, and 0 means none is
     * stored. Nothing in this class writes that key.
     */
    public void checkLatestVersionApp(final Activity activity, final FragmentManager fragmentManager) {
        Log.d("checkLatestVersionApp", "checkLatestVersionApp: ");
        try {
            Calendar currentCal = Calendar.getInstance();
            Calendar cal = Calendar.getInstance();
            long isShowNow = CukcukCache.getInstance().getLong("IS_SHOW_NOTIFY_UPDATE_NEW_VERSION");
            cal.setTimeInMillis(isShowNow);

            // Returns early when the stored timestamp falls on today, e.g. stored at 09:00 and
            // checked at 17:00 the same day; a stored 0 always lets the check run.
            if(isShowNow != 0
                    && DateUtils.isSameDay(currentCal, cal)) {
                return;
            }

            CukcukCache appPreferences = CukcukCache.getInstance();
            int iLoginType = appPreferences.getInt("Cache_LoginType");
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("appType", 1);
            jsonObject.put("oSType", 1);
            String json = jsonObject.toString();
            String url;

            // Login type -1 goes to the LIVE_UPDATE endpoint, and any other type goes to
            // PUBLIC_SERVICE.
            if (iLoginType == -1) {
                url = ServerUrls.getInstance().getUrl(ServiceEndpoint.LIVE_UPDATE, "CheckLastestVersionApp", iLoginType);
            } else {
                url = ServerUrls.getInstance().getUrl(ServiceEndpoint.PUBLIC_SERVICE, "CheckLastestVersionApp", iLoginType);
            }
            Log.d("checkLastestVersionApp", "url: " + url);
            syncService.callServiceString(url, json, "CheckLastestVersionApp", new IHandlerService() {
                @Override
                public void onErrorResponse(String error) {
                    Log.d("checkLastestVersionApp", "onErrorResponse: " + error);
                }

                @Override
                public void onResponse(String response, String requestCode, String userTag) {
                    try {
                        Log.d("checkLastestVersionApp", "onResponse: " + response);
                        handleLatestVersionResponse(activity, fragmentManager, response);
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }
            });
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Parses the reply and compares dotted versions segment by segment, left to right; the first
     * differing segment decides. For example, latest 3.2.1 against installed 3.1.9 ties at segment
     * 0, then 1 < 2 at segment 1, so the dialog is shown. Against 3.3.0 the loop stops at segment
     * 1 with no dialog, and identical versions run to the end with no dialog.
     */
    private void handleLatestVersionResponse(Activity activity, FragmentManager fragmentManager, String response) {
        try {
            if (!MISACommon.isNullOrEmpty(response)) {
                CheckLastestVersionAppResponse checkLastestVersionAppResponse;
                checkLastestVersionAppResponse = GsonHelper.getInstance().fromJson(response, CheckLastestVersionAppResponse.class);

                // When the server's isNeedCheck is false, no comparison is made.
                if (checkLastestVersionAppResponse != null && checkLastestVersionAppResponse.isNeedCheck()) {
                    String lastestVersion = checkLastestVersionAppResponse.getLastestVersion();
                    String versionCode = MISACommon.getAppVersionNameFormatted(activity, true);
                    if (!MISACommon.isNullOrEmpty(lastestVersion)) {
                        String[] lastestVersionSplits = lastestVersion.split("\\.");
                        String[] versionCodeSplits = versionCode.split("\\.");

                        // Định dạng phiên bản khác nhau thì bỏ qua
                        if (lastestVersionSplits.length != versionCodeSplits.length) {
                            // Different segment counts, e.g. 3.2 against 3.2.1, are never
                            // compared.
                            return;
                        }

                        // So sánh cột phiên bản
                        for(int i = 0; i < lastestVersionSplits.length; i++) {
                            // A non-numeric segment throws NumberFormatException, which is caught
                            // below and logged, so no dialog is shown.
                            int lastest = Integer.parseInt(lastestVersionSplits[i]);
                            int vcode = Integer.parseInt(versionCodeSplits[i]);

                            //NEU: version.bk < version.moi -> i = 0 -> True / neu == False thi check i = 1
                            if (vcode < lastest) {
                                // The break after showing means the dialog is raised at most once
                                // per reply.
                                showUpdateNotifyDialog(activity, fragmentManager, checkLastestVersionAppResponse);
                                break;
                            } else if (vcode > lastest) {
                                break;
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Repeats the once-per-day test, because the reply arrives asynchronously after
     * checkLatestVersionApp's own test. It shows NotifyUpdateNewVersionDialog with the server's
     * version info only when the stored timestamp is 0 or from another day.
     */
    private void showUpdateNotifyDialog(Activity activity,
                                        FragmentManager fragmentManager,
                                        CheckLastestVersionAppResponse versionInfor) {
        try {
            Calendar currentCal = Calendar.getInstance();
            Calendar cal = Calendar.getInstance();
            long isShowNow = CukcukCache.getInstance().getLong("IS_SHOW_NOTIFY_UPDATE_NEW_VERSION");
            cal.setTimeInMillis(isShowNow);

            if(isShowNow == 0
                    || !DateUtils.isSameDay(currentCal, cal)){
                NotifyUpdateNewVersionDialog notifyUpdateNewVersionDialog = new NotifyUpdateNewVersionDialog();
                notifyUpdateNewVersionDialog.setActivity(activity);
                notifyUpdateNewVersionDialog.setVersionInfo(versionInfor);
                notifyUpdateNewVersionDialog.show(fragmentManager);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Lets outside code set or clear the flag shared by both conflict dialogs, for instance after
     * a force-version dialog closed by Cancel, which does not clear it.
     */
    public void setDialogShowing(boolean dialogShowing) {
        this.dialogShowing = dialogShowing;
    }
}
