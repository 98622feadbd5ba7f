/*
 * Decides whether to suggest switching to offline mode by comparing the branch's device count with
 * the number allowed online. It runs only when the cached login type is -1 and the app is not in
 * tablet mode. The dialog appears at most once per 2 hours, and the server is queried at most once
 * per 24 hours after a successful check. Both timestamps are cached as "yyyy-MM-dd'T'HH:mm:ss"
 * strings by paired get/save helpers. The server call is asynchronous, and its response writes
 * them.
 */
package vn.com.cyretro.qlnhcom.business;

import android.content.Context;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import java.util.Calendar;
import java.util.Date;
import java.util.UUID;

import org.json.JSONObject;

import vn.com.cyretro.qlnhcom.common.AppConfig;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.AppController;
import vn.com.cyretro.qlnhcom.dialog.SuggestChangeOfflineModeDialog;
import vn.com.cyretro.qlnhcom.object.RegisterDeviceInfo;
import vn.com.cyretro.qlnhcom.object.service.CheckTotalDeviceResponse;
import vn.com.cyretro.qlnhcom.service.BusinessAuthService;
import vn.com.cyretro.qlnhcom.service.volley.IRequestListener;
import vn.com.cyretro.qlnhcom.service.volley.RequestError;

public class OfflineModeSuggestChecker {

    /**
     * Kiểm tra xem số lượng thiết bị tablet (server)
     * So sánh với số lượng thiết bị cho phép sử dụng app ở chế độ online
     * Nếu số lượng thiết bị vượt quá -> hiển thị dialog gợi ý chuyển chế độ
     */
    public static void checkOfflineModeSuggestion(AppCompatActivity activity, FragmentManager fragmentManager) {
        try {
            int loginType = CukcukCache.getInstance().getInt("Cache_LoginType");
            // Any other cached login type, or tablet mode, ends the check.
            if (loginType != -1 || AppController.isTabletMode) {
                return;
            }

            // The 2-hour dialog throttle is tested before the 24-hour server throttle, and
            // returning early touches neither timestamp.
            if (!shouldShowSuggestDialog()) {
                return;
            }

            if (!shouldCheckMaximumDevice()) {
                return;
            }

            // xóa business token đã lưu
            CukcukCache.getInstance().removeKey("CACHE_API_BUSINESS_TOKEN");

            BusinessAuthService.getInstance().checkTotalDevice(activity, buildDeviceRegisterInfo(activity), new IRequestListener<CheckTotalDeviceResponse>() {
                @Override
                public void onResponse(CheckTotalDeviceResponse response) {
                    try {
                        if (response.isSuccess()) {
                            // Saved only on a success response, before parsing, so an error
                            // response leaves the next call free to retry, while a malformed
                            // success body still starts the 24-hour wait.
                            saveLastCheckMaximumDeviceTime(new Date());
                            JSONObject jsonObject = new JSONObject(response.getData());
                            //Tổng số thiết bị tại chi nhánh
                            int totalDeviceOnBranch                = jsonObject.getInt("TotalDeviceOnBranch");
                            //Số lượng thiết bị tối đa được phép đăng ký sử dụng ở chế độ online tại chi nhánh
                            int maximumDeviceAllowModeOnlineCount  = jsonObject.getInt("MaximumDeviceAllowModeOnline");
                            // Example: 5 devices on the branch with 3 allowed shows the dialog
                            // with count 3 and saves the suggestion time; equal counts show
                            // nothing.
                            if (totalDeviceOnBranch > maximumDeviceAllowModeOnlineCount) {
                                saveLastSuggestTime(new Date());
                                new SuggestChangeOfflineModeDialog()
                                        .setCount(maximumDeviceAllowModeOnlineCount)
                                        .show(fragmentManager);
                            }
                        }
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void onError(RequestError error, String userMsg) {
                }
            });
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Builds the request payload. A new random management ID is made on each call. The device
     * model name fills both hardware ID and device ID, and manufacturer-and-model fills both
     * names. Device type comes from the column count, and the last login date is the current time
     * at seconds precision.
     */
    private static RegisterDeviceInfo buildDeviceRegisterInfo(Context context) {
        String companyCode    = MISACommon.getOfflineCompanyCode();
        String branchID       = MISACommon.getCachedBranchId();
        RegisterDeviceInfo deviceInfo = new RegisterDeviceInfo();
        deviceInfo.setDeviceManagementID(UUID.randomUUID().toString());
        deviceInfo.setHardwareID(MISACommon.getDeviceModelName(context));
        deviceInfo.setDefaultDeviceName(MISACommon.getDeviceManufacturerAndModel());
        deviceInfo.setDeviceName(MISACommon.getDeviceManufacturerAndModel());
        deviceInfo.setDeviceType(MISACommon.getColumnCountByDevice(context));
        deviceInfo.setStatus(1);
        deviceInfo.setProductType(2);
        deviceInfo.setLastLoginDate(DateTimeUtils.formatDate(Calendar.getInstance().getTime(), "yyyy-MM-dd'T'HH:mm:ss"));
        deviceInfo.setProductVersionInfo(AppConfig.localHostAddress);
        deviceInfo.setBranchID(branchID);
        deviceInfo.setCompanyCode(companyCode);
        deviceInfo.setDeviceID(MISACommon.getDeviceModelName(context));
        return deviceInfo;
    }

    /**
     * Returns null when the key is missing or empty, or when parsing fails, in which case the
     * exception is logged.
     */
    private static Date getLastSuggestTime() {
        Date result = null;
        try {
            CukcukCache cukcukCache = CukcukCache.getInstance();
            final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";
            //lấy ra thời gian lần cuối hiển thị dialog gợi ý chuyển sang online
            String lastShowSuggestTime = cukcukCache.getStringOrDefault("KEY_LAST_SHOW_SUGGEST_CHANGE_OFFLINE_MODE_TIME", null);
            if (!TextUtils.isEmpty(lastShowSuggestTime)) {
                result = DateTimeUtils.parseCalendar(lastShowSuggestTime, DATE_FORMAT).getTime();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return result;
    }

    /**
     * Same null rules as getLastSuggestTime, for the last successful server check.
     */
    private static Date getLastCheckMaximumDeviceTime() {
        Date result = null;
        try {
            CukcukCache cukcukCache = CukcukCache.getInstance();
            final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";
            //lấy ra thời gian lần cuối check số tối đa thiết bị sử dụng ở mode online
            String lastCheckMaximumDeviceTime      = cukcukCache.getStringOrDefault("KeyLastCheckMaximumDevice", null);
            if (!TextUtils.isEmpty(lastCheckMaximumDeviceTime)) {
                result = DateTimeUtils.parseCalendar(lastCheckMaximumDeviceTime, DATE_FORMAT).getTime();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return result;
    }

    /**
     * A missing timestamp counts as due, so the first run always queries. Example: a check 25
     * hours ago gives 90,000,000 ms, above 86,400,000, so true. An exception here leaves false and
     * skips the query.
     */
    private static boolean shouldCheckMaximumDevice() {
        boolean isDifference24Hours = false;
        try {
            Date lastTime = OfflineModeSuggestChecker.getLastCheckMaximumDeviceTime();
            if (lastTime != null) {
                Calendar calpre = Calendar.getInstance();
                calpre.setTime(lastTime);
                long time = calpre.getTimeInMillis();
                long timeCurrent = Calendar.getInstance().getTimeInMillis();
                long subtract = timeCurrent - time;
                isDifference24Hours = subtract > 86400000L;
            } else {
                isDifference24Hours = true;
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return isDifference24Hours;
    }

    /**
     * Same pattern with a 7,200,000 ms (2-hour) limit: a dialog shown 1.5 hours ago gives
     * 5,400,000 ms, so false. A missing time allows the dialog.
     */
    private static boolean shouldShowSuggestDialog() {
        boolean isDifferenceGreater2Hr = false;
        try {
            Date lastTime = OfflineModeSuggestChecker.getLastSuggestTime();
            if (lastTime != null) {
                Calendar calpre = Calendar.getInstance();
                calpre.setTime(lastTime);
                //lấy ra millisecond của lần mở dialog cuối cùng
                long time = calpre.getTimeInMillis();
                long timeCurrent = Calendar.getInstance().getTimeInMillis();
                long subtract = timeCurrent - time;
                //quá 2 tiếng
                isDifferenceGreater2Hr = subtract > 7200000L;
            } else {
                isDifferenceGreater2Hr = true;
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return isDifferenceGreater2Hr;
    }

    /**
     * Written in the same format the getter parses, so stored times keep only whole seconds.
     */
    private static void saveLastSuggestTime(Date date) {
        try {
            CukcukCache cukcukCache = CukcukCache.getInstance();
            final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";
            cukcukCache.putString("KEY_LAST_SHOW_SUGGEST_CHANGE_OFFLINE_MODE_TIME", DateTimeUtils.formatDate(date, DATE_FORMAT));
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Called from the network response callback, not from the caller's thread of
     * checkOfflineModeSuggestion.
     */
    private static void saveLastCheckMaximumDeviceTime(Date date) {
        try {
            CukcukCache cukcukCache = CukcukCache.getInstance();
            final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";
            cukcukCache.putString("KeyLastCheckMaximumDevice", DateTimeUtils.formatDate(date, DATE_FORMAT));
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
}
