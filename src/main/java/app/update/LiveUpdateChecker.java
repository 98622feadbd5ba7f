/*
 * Decides whether to show an update prompt, using a live-update config cached as JSON, and shows a
 * dialog that can open the app's store page. checkForUpdate runs a chain of early returns, and
 * each of these stops it: no cached config, a version code of zero, a domain list that leaves out
 * the current company code, or a target version that is not newer than the installed one. A device
 * filter then decides whether showUpdateDialog runs. Every exception, including one from a
 * non-numeric version code, is logged rather than thrown.
 */
package app.update;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.liveupdate.IUpdateDialog;
import vn.com.cyretro.qlnhcom.liveupdate.LiveUpdateInfo;

public class LiveUpdateChecker {
    public static void checkForUpdate(final Activity activity) {
        try {
            String json = CukcukCache.getInstance().getString("KEY_FIREBASE_LIVE_UPDATE_CONFIG");
            if (MISACommon.isNullOrEmpty(json)) return;
            LiveUpdateInfo config = GsonHelper.getGson().fromJson(json, LiveUpdateInfo.class);
            String domain = config.getDomain();
            int versionCode = 0;
            String versionCodeFromWebApp = config.getVersionCode();
            String hardwareID = config.getHardwareID();
            if (!MISACommon.isNullOrEmpty(versionCodeFromWebApp)) {
                versionCode = Integer.parseInt(versionCodeFromWebApp);
            }

            // A missing or empty version code leaves 0 here, which means no update is offered.
            if (versionCode == 0) return;
            // Check domain người dùng đang sử dụng
            if (!MISACommon.isNullOrEmpty(domain)) {
                // Entries are separated by commas and trimmed before comparing, so "a, b" matches
                // a current code of "b". An empty domain setting skips this filter.
                String[] listDomain = domain.split(",");
                String currentDomain = MISACommon.getOfflineCompanyCode();
                boolean isMatchDomain = false;
                for (String itemDomain: listDomain) {
                    if (itemDomain.trim().equals(currentDomain)) {
                        isMatchDomain = true;
                        break;
                    }
                }
                if (!isMatchDomain) {
                    return;
                }
            }
            // Lấy versionCode hiện tại của app
            int versionCodeInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
            // For example, a config value of 120 against an installed 118 goes on, while 118
            // against 118 stops here.
            if (versionCode <= versionCodeInfo) {
                return;//Không thỏa điều kiện update
            }

            //Check thiết bị người dùng
            if (MISACommon.isNullOrEmpty(hardwareID) || hardwareID.contains(MISACommon.getDeviceModelName(activity))) {
                showUpdateDialog(activity, config.getLastestVersion());
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private static void showUpdateDialog(final Activity activity, final String version) {
        try {
            LiveUpdateDialog dialog = new LiveUpdateDialog(activity, version, new IUpdateDialog() {
                @Override
                public void install() {
                    try {
                        // The store URL comes from a format resource with the package name filled
                        // in.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format(activity.getString(R.string.common_appirator_market_url), activity.getPackageName())));
                        activity.startActivity(intent);
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }

                @Override
                public void onDismiss() {
                    new Handler().postDelayed(() -> doNothing(), 500L);
                }

                private static void doNothing() {

                }
            });
            dialog.show();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }
}
