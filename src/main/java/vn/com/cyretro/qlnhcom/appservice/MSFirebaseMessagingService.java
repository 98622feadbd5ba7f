/*
 * Receives push messages, turns their NotificationType, alert text and Data payload into a system
 * notification, and stores refreshed push tokens. onMessageReceived resolves the type and passes
 * it to buildPendingIntent, which chooses the screen a tap opens; showNotification then posts the
 * notification. Online-order messages open the order management screen for the order id parsed
 * from Data. Any other type opens the splash screen with the raw payload as extras.
 */
package vn.com.cyretro.qlnhcom.appservice;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Objects;

import vn.com.cyretro.qlnh.com.R;

import org.jetbrains.annotations.NotNull;

import vn.com.cyretro.qlnhcom.SplashActivity;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.enums.OnlineOrderNotificationType;
import vn.com.cyretro.qlnhcom.module.orderonline.tablet.OrderOnlineManagementActivity;
import vn.com.cyretro.qlnhcom.object.notification.NewOrderOnlineNotification;

public class MSFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * show thông báo
     *
     * @param message content của thông báo
     */
    private void buildPendingIntent(String message,String data,int typeNotification) {
        OnlineOrderNotificationType orderType = OnlineOrderNotificationType.getType(typeNotification);
        PendingIntent contentIntent;
        Intent detailIntent;
        int pendingIntentFlag = PendingIntent.FLAG_ONE_SHOT;
        if (Build.VERSION.SDK_INT >= 23) // android 6.0 or later
        {
            pendingIntentFlag |= PendingIntent.FLAG_IMMUTABLE;
        }
        switch (orderType) {
            case OrderOnline:
                // Data must be JSON matching NewOrderOnlineNotification; its order id decides
                // which order the opened screen shows.
                NewOrderOnlineNotification itemNofication = GsonHelper.getGson().fromJson(data, NewOrderOnlineNotification.class);
                detailIntent = OrderOnlineManagementActivity.newIntent(this, itemNofication.getOrderOnlineID());
                detailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The request code is the low 24 bits of the current time in milliseconds; for
                // example, 0x18F2A3B4C5D gives 0x3B4C5D. Notifications posted at different moments
                // therefore get separate PendingIntents and do not overwrite each other's extras.
                contentIntent = PendingIntent.getActivity(this, (int) (System.currentTimeMillis() & 0xffffff), detailIntent, pendingIntentFlag);
                break;
            default: {
                detailIntent = new Intent(this, SplashActivity.class);
                detailIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                Bundle bundle = new Bundle();
                // These extras carry the launch flag, the numeric type and the raw Data payload to
                // the splash screen.
                bundle.putBoolean("IS_LAUNCH_BY_NOTI", true);
                detailIntent.putExtra("NotificationType", typeNotification);
                bundle.putString("KEY_NOTIFICATION_ORDER_ONLINE", data);
                detailIntent.putExtras(bundle);
                contentIntent = PendingIntent.getActivity(this, (int) (System.currentTimeMillis() & 0xffffff), detailIntent, pendingIntentFlag);
            }
            break;
        }

        showNotification(message, contentIntent);
    }

    /**
     * show thông báo
     */
    private void showNotification(String message, PendingIntent contentIntent) {
        NotificationChannel notificationChannel = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            notificationChannel = new NotificationChannel("Notification CukCuk Sale", "Notification CukCuk Sale", NotificationManager.IMPORTANCE_HIGH);
        Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, "Notification CukCuk Sale")
                .setContentTitle(getString(R.string.app_name))
                .setAutoCancel(true)
                .setContentText(message)
                .setSound(notificationSound)
                .setPriority(2)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setChannelId("Notification CukCuk Sale")
                .setContentIntent(contentIntent);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            mBuilder.setPriority(4);

        mBuilder.setSmallIcon(vn.com.cyretro.qlnh.com.R.drawable.logo_cukcuk_white);

        mBuilder.setColor(getResources().getColor(vn.com.cyretro.qlnh.com.R.color.background_app));
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From API 26 a channel must exist before notify is called, so it is created here on
            // every post.
            mNotificationManager.createNotificationChannel(notificationChannel);
        }
        // The id is the current time cast to int, so each message adds a new notification instead
        // of updating an earlier one.
        mNotificationManager.notify((int) System.currentTimeMillis(), mBuilder.build());
    }

    @Override
    public void onMessageReceived(@NonNull @NotNull RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        // A message without NotificationType throws NullPointerException here, and a non-numeric
        // value throws NumberFormatException.
        OnlineOrderNotificationType orderType = OnlineOrderNotificationType.getType(Integer.parseInt(Objects.requireNonNull(remoteMessage.getData().get("NotificationType"))));
        // Only types the enum can resolve produce a notification; other messages are ignored.
        if (orderType != null) {
            buildPendingIntent(remoteMessage.getData().get("alert"), remoteMessage.getData().get("Data"),orderType.getValue());
        }

    }

    @Override
    public void onNewToken(@NotNull String token) {
        super.onNewToken(token);
        // Keeps only the newest token under CACHE_TOKEN in the private CACHE_FIREBASE preferences;
        // apply writes it asynchronously.
        SharedPreferences sharedPreferences = getSharedPreferences("CACHE_FIREBASE", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("CACHE_TOKEN", token);
        editor.apply();
    }
}
