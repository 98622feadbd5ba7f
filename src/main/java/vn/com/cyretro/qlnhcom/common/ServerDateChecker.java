/*
 * Compares the device clock with the server's and, when the gap exceeds five minutes, asks the
 * user to fix the device date. checkServerDate starts a background thread that fetches the server
 * time over HTTP, parses it and measures the gap. Only the dialog is posted back to the activity's
 * UI thread. A non-200 reply, an empty result or any exception ends the check without a message,
 * and exceptions are logged.
 */
package vn.com.cyretro.qlnhcom.common;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

import org.joda.time.DateTimeZone;
import org.joda.time.format.ISODateTimeFormat;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Date;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.enums.ServiceEndpoint;
import vn.com.cyretro.qlnhcom.mobile.dialog.DialogUtils;
import vn.com.cyretro.qlnhcom.object.ServerDate;

/**
 * So giờ của thiết bị với giờ server (dịch vụ GetServerDateForMobile). Nếu lệch quá 5 phút thì
 * hỏi người dùng chỉnh lại ngày giờ của thiết bị (mở cài đặt ngày giờ).
 */
public class ServerDateChecker {

    /**
     * Độ lệch cho phép (ms)
     */
    private static final long MAX_DIFFERENCE_MILLIS = 5 * 60 * 1000L;

    /**
     * Used as both the connect and the read timeout, so each phase gives up after about 10 s.
     */
    private static final int TIMEOUT_MILLIS = 10000;

    /**
     * Used for the UI thread, strings, the dialog and the settings intent; the worker thread keeps
     * a reference to it until the request ends.
     */
    private final Activity activity;

    public ServerDateChecker(Activity activity) {
        this.activity = activity;
    }

    /**
     * Lấy giờ server trên luồng nền rồi so với giờ thiết bị
     */
    public void checkServerDate() {
        // The network call runs on its own thread because Android forbids network access on the
        // main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final Date serverDate = getServerDate();
                    if (serverDate == null) {
                        return;
                    }
                    // Absolute difference, so a clock either ahead or behind counts. A device 6
                    // minutes ahead gives 360000 ms, which exceeds 300000, so the dialog is shown.
                    long difference = Math.abs(serverDate.getTime() - System.currentTimeMillis());
                    if (difference > MAX_DIFFERENCE_MILLIS) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showWrongDateDialog(serverDate);
                            }
                        });
                    }
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }
        }).start();
    }

    private Date getServerDate() throws Exception {
        // The cached login type is passed to ServerUrls together with the endpoint and the method
        // name to build the request URL.
        int loginType = CukcukCache.getInstance().getInt("Cache_LoginType");
        String url = ServerUrls.getInstance().getUrl(ServiceEndpoint.PUBLIC_SERVICE, "GetServerDateForMobile", loginType);
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT_MILLIS);
        connection.setReadTimeout(TIMEOUT_MILLIS);
        try {
            // A non-200 status is treated as an unknown server time and skips the check; it is not
            // treated as an error.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            String json;
            // Reads the whole body into memory in 4 KB chunks and decodes it as UTF-8.
            try (InputStream input = connection.getInputStream()) {
                ByteArrayOutputStream output = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int read;
                while ((read = input.read(buffer)) != -1) {
                    output.write(buffer, 0, read);
                }
                json = new String(output.toByteArray(), StandardCharsets.UTF_8);
            }
            ServerDate serverDate = GsonHelper.getGson().fromJson(json, ServerDate.class);
            if (serverDate == null || serverDate.getGetServerDateForMobileResult() == null
                    || TextUtils.isEmpty(serverDate.getGetServerDateForMobileResult().getData())) {
                return null;
            }
            // Double quotes in the data string are removed, and the rest is parsed as an ISO 8601
            // date-time; text without an offset is read in the device's default zone.
            String data = serverDate.getGetServerDateForMobileResult().getData().replace("\"", "");
            return ISODateTimeFormat.dateTimeParser().withZone(DateTimeZone.getDefault()).parseDateTime(data).toDate();
        } finally {
            // Runs on every path after the connection opens, including early returns and parse
            // errors.
            connection.disconnect();
        }
    }

    private void showWrongDateDialog(Date serverDate) {
        // The result arrives asynchronously, so the activity may already be closing; no dialog is
        // shown in that case.
        if (activity.isFinishing()) {
            return;
        }
        // The message includes the server time so the user knows what to set the device clock to.
        String serverTime = DateTimeUtils.formatDateLocalized(serverDate, "dd/MM/yyyy HH:mm", true);
        DialogUtils.showConfirmDialog(activity, activity.getString(R.string.url_app),
                activity.getString(R.string.check_date_time_msg_data_report_may_be_wrong, serverTime),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the system date and time settings.
                        activity.startActivity(new Intent(Settings.ACTION_DATE_SETTINGS));
                    }
                });
    }
}
