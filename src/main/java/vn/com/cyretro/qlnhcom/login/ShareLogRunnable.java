/*
 * Runnable posted to the UI thread that opens an e-mail share with the collected log files
 * attached. It builds the subject from the cached company code and picks the recipient list by
 * national type: one list for Germany, one for Vietnam, and one for every other value.
 */
package vn.com.cyretro.qlnhcom.login;

import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.enums.NationalLanguage2;
import vn.com.cyretro.util_common.AppUtils;

class ShareLogRunnable implements Runnable {
    final LoginInputFormFragment fragment;
    /**
     * Raw list of files passed as-is to AppUtils.shareEmail as attachments.
     */
    final List logFiles;

    ShareLogRunnable(LoginInputFormFragment fragment, List logFiles) {
        this.fragment = fragment;
        this.logFiles = logFiles;
    }

    @Override
    public void run() {
        try {
            String companyCode = CukcukCache.getInstance().getString("Cache_CompanyCode");

            // For example, cached code "ABC" and offline code "01" give the subject code "ABC-01".
            // With no login type set, or an empty offline code, it stays "ABC".
            if (!MISACommon.isLoginTypeUnset()) {
                String strCodeForOffline = CukcukCache.getInstance().getString("CACHE_COMPANY_CODE_FOR_OFFLINE");
                if (!MISACommon.isNullOrEmpty(strCodeForOffline)) {
                    companyCode += "-" + strCodeForOffline;
                }
            }

            String strEmailDeverlop;
            // Each branch sends the same subject, body and attachments; only the recipient list
            // differs.
            if (PermissionManager.getNationalType() == NationalLanguage2.GERMANY) {
                strEmailDeverlop = "helpdesk-eu@vendor.example";
                AppUtils.shareEmail(fragment.getActivity(), new String[]{strEmailDeverlop, "mobile@vendor.example", "dev@vendor.example"}, fragment.getString(R.string.more_setting_log_crash_subject, companyCode), "strBody", logFiles);
            } else if (PermissionManager.getNationalType() == NationalLanguage2.VIETNAM) {
                strEmailDeverlop = "helpdesk-vn@vendor.example";
                AppUtils.shareEmail(fragment.getActivity(), new String[]{strEmailDeverlop, "care@vendor.example", "mobile@vendor.example", "dev@vendor.example"}, fragment.getString(R.string.more_setting_log_crash_subject, companyCode), "strBody", logFiles);
            } else {
                strEmailDeverlop = "intl@vendor.example";
                AppUtils.shareEmail(fragment.getActivity(), new String[]{strEmailDeverlop, "care@vendor.example", "mobile@vendor.example", "dev@vendor.example"}, fragment.getString(R.string.more_setting_log_crash_subject, companyCode), "strBody", logFiles);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
}
