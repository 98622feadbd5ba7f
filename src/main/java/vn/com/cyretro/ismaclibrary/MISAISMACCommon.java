/*
 * Static helpers for an Android library: they read the device's IP addresses and connection state,
 * convert between Date and text in the YYYMMDD pattern, and handle notifications. Parsing and
 * formatting share the same pattern and the same floor from getMinDate, so both clamp early values
 * the same way. The notification helpers build a NotificationEntity from JSON and store it through
 * XMLHelper, count the unread entries in that store, and send an in-process broadcast named by a
 * constant. They swallow every exception, so callers get no error signal.
 */
package vn.com.cyretro.ismaclibrary;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;

import org.json.JSONObject;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import vn.com.cyretro.ismaclibrary.notification.NotificationEntity;
import vn.com.cyretro.ismaclibrary.notification.XMLHelper;

public class MISAISMACCommon {

    /**
     * Intent action used by raiseLocalBroadcast_CountNotifycation; receivers must register for
     * this same string with LocalBroadcastManager.
     */
    public static final String LocalBroadcast_CountNotifycationChanged = "CountNotifycationChanged";
    /**
     * hh is a 12-hour clock, so the trailing a (AM/PM marker) is needed to tell morning from
     * afternoon; parsing and formatting use Locale.ENGLISH so the marker text matches.
     */
    public static final String YYYMMDD = "yyyy-MM-dd hh:mm:ss a";
    static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

    /**
     * Lấy địa chỉ ip của WIfi
     */
    public static String getWIFIIP(Context context) {
        int ip;
        try {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            ip = wifiInfo.getIpAddress();
            String ipString = String.format(Locale.getDefault(), "%d.%d.%d.%d", (ip & 0xff), (ip >> 8 & 0xff),
                    (ip >> 16 & 0xff), (ip >> 24 & 0xff));
            return ipString;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Lấy địa chỉ ip của 3G
     */
    public static String getMobileIP() {
        try {
            // Returns the first non-loopback address in enumeration order across all interfaces,
            // whatever interface or address family it belongs to. It returns null if there is none
            // or if a SocketException occurs.
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (SocketException ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Convert chuỗi theo kiểu thời gian yyyy-MM-dd hh:mm:ss a về Date
     *
     * @param dateString Chuỗi cần convert về kiểu thời gian
     */
    public static Date convertISOStringToDate(String dateString) {
        //Convert chuỗi về kiểu thời gian
        Date dateTime = convertStringToDate(YYYMMDD, dateString, Locale.ENGLISH);
        // A parse failure yields null from convertStringToDate and is mapped to the floor date, so
        // this method never returns null.
        if (dateTime == null) {
            return getMinDate();
        }
        // Dates parsed as earlier than getMinDate are raised to it, matching the clamp in
        // convertDateToISOString.
        if (dateTime.compareTo(getMinDate()) < 0) {
            return getMinDate();
        }
        return dateTime;
    }

    /**
     * check null or empty string
     */
    public static boolean isNullOrEmpty(String str) {
        boolean flag = true;
        try {
            if (str != null) {
                // Only null and the empty string count as empty; a string of spaces returns false.
                if (!"".equals(str)) {
                    flag = false;
                }
            }
        } catch (Exception e) {
        }
        return flag;
    }

    /**
     * Convert thời gian thành chuỗi theo một kiểu thời gian cho trước
     *
     * @param formatOut Kiểu thòi gian cho trước
     * @param dateTime  thời gian cần convert
     * @param local     Locale
     */
    private static String convertDateToString(String formatOut, Date dateTime, Locale local) {
        DateFormat dateFormat;
        String dateStringOut = null;
        try {
            //Trường hợp chuyền vào locale
            if (local != null) {
                // A null locale falls back to English; any exception, including a null dateTime,
                // is printed and yields null.
                dateFormat = new SimpleDateFormat(formatOut, local);
            }
            //Trường hợp không chuyền vào locale
            else {
                dateFormat = new SimpleDateFormat(formatOut, Locale.ENGLISH);
            }
            dateStringOut = dateFormat.format(dateTime);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return dateStringOut;
    }

    /**
     * Convert thời gian sang chuỗi theo kiểu thời gian yyyy-MM-dd hh:mm:ss a
     */
    public static String convertDateToISOString(Date dateTime) {
        //Gán lại dateTime nếu Date nhỏ hơn 1973
        if (dateTime.compareTo(getMinDate()) < 0) {
            dateTime = getMinDate();
        }
        //Convert thời gian sang chuỗi
        String dateTimeString = convertDateToString(YYYMMDD, dateTime, Locale.ENGLISH);
        return dateTimeString;
    }

    /**
     * Lấy về ngày thấp nhất 01/01/1973
     */
    public static Date getMinDate() {
        Calendar c = Calendar.getInstance();
        // set changes only year, month (0 is January) and day, keeping the current time of day and
        // default time zone, so each call can return a slightly different instant.
        c.set(1973, 0, 1);
        Date minDate = c.getTime();
        return minDate;
    }

    /**
     * Convert chuỗi thời gian thành kiểu thời gian theo một kiểu xác định
     */
    private static Date convertStringToDate(String formatIn, String dateString, Locale locale) {
        Date dateTime = null;
        DateFormat dateFormat;
        try {
            //Trường hợp có truyền vào locale
            if (locale != null) {
                dateFormat = new SimpleDateFormat(formatIn, locale);
            }
            //Trường hợp không truyền vào locale
            else {
                dateFormat = new SimpleDateFormat(formatIn, Locale.ENGLISH);
            }
            // Only ParseException is caught and turned into null; other exceptions, such as a null
            // dateString, reach the caller.
            dateTime = dateFormat.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateTime;
    }

    /**
     * check network
     *
     * @return true - co ket noi
     */
    public static boolean checkNetwork(Context context) {
        ConnectivityManager ConnectionManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, which counts as
        // disconnected.
        NetworkInfo networkInfo = ConnectionManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            return true;
        }
        return false;
    }

    /**
     * check wifi network
     */
    public static boolean checkWifiConnected(Context context) {
        ConnectivityManager connManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return (mWifi.isConnected());
    }

    public static void addNotificaitonToXml(Context context, String data) {
        try {
            XMLHelper noteXml = new XMLHelper();
            JSONObject json = new JSONObject(data);
            String detalUri = json.getString("DetailUri");
            // The id is the text after "notificationid=" up to the end of DetailUri; for example
            // "...?notificationid=42" gives 42. Trailing text or a missing marker makes parsing
            // fail, and the catch below then drops the notification without storing it.
            int notificationId = Integer.valueOf(detalUri.substring(detalUri.indexOf("notificationid=") + "notificationid=".length(), detalUri.length()));
            // Title, SubContent and IsForceRead must be present in the JSON or the entry is
            // skipped; the current time is stored as Date.toString text.
            NotificationEntity notificationObj = new NotificationEntity(notificationId, json.getString("Title"), json.getString("SubContent"), "", detalUri, false, json.getBoolean("IsForceRead"), Calendar.getInstance().getTime().toString());
            noteXml.addNoteXMLFileNotificaiton(context, notificationObj);

        } catch (Exception ex) {

        }
    }

    public static int totalNotificationUnRead(Context context){
        int total = 0;
        try{
            // A null or empty list gives 0. An exception during the loop returns the count reached
            // so far.
            ArrayList<NotificationEntity> listNotification = new XMLHelper().getAllNotifications(context);
            if(listNotification == null)
                return total;
            if(listNotification.size() <= 0)
                return total;

            for (int i = 0; i < listNotification.size(); i++) {
                NotificationEntity entity = listNotification.get(i);
                if(!entity.isRead())
                    total++;
            }
        }catch (Exception e){}
        return total;
    }

    public static void raiseLocalBroadcast_CountNotifycation(Context context) {
        try {
            Intent intent = new Intent(MISAISMACCommon.LocalBroadcast_CountNotifycationChanged);
            // The broadcast goes only to receivers in this process and carries no extras;
            // listeners must recount themselves, for example with totalNotificationUnRead.
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        } catch (Exception ex) {

        }
    }
}
