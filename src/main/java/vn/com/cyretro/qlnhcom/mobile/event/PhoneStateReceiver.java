/*
 * Keeps the app in front while kiosk mode is on. setAlarm schedules a one-shot alarm, due at once,
 * whose broadcast comes back to this receiver. onReceive, when the cached Is_Kios_Mode flag is
 * true, re-arms that alarm and, if isForeground finds neither this app nor the com.android.vending
 * process in front, launches a main or login screen. The alarm therefore repeats until the flag is
 * cleared or cancelAlarm stops it; cancelAlarm also disables StartupReceiver.
 */
package vn.com.cyretro.qlnhcom.mobile.event;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.SystemClock;

import java.util.List;

import receiver.BaseBroadcastReceiver;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.login.LoginV2Activity;
import vn.com.cyretro.qlnhcom.MainActivity;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.mobile.controller.MobileTabMainActivity;

public class PhoneStateReceiver extends BaseBroadcastReceiver {

  /**
   * Request code shared by setAlarm and cancelAlarm; both build the PendingIntent with this code
   * and the same target intent, so cancel matches the scheduled alarm.
   */
  private static final int alarmID = 21536;
  AlarmManager alarmManager;
  private PendingIntent alarmIntent;

  /**
   * Returns true when any running process with foreground importance is named like this package or
   * com.android.vending, compared case-insensitively; any exception is logged and yields false.
   */
  public static boolean isForeground(Context myContext) {
    try {
      ActivityManager manager =
          (ActivityManager) myContext.getSystemService(Context.ACTIVITY_SERVICE);
      List<ActivityManager.RunningAppProcessInfo> runningTaskInfo =
          manager.getRunningAppProcesses();

      String packageName = myContext.getPackageName();

      for (int i = 0; i < runningTaskInfo.size(); i++) {
        if (runningTaskInfo.get(i).importance
                == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
            && (runningTaskInfo.get(i).processName.equalsIgnoreCase(packageName)
                || runningTaskInfo
                    .get(i)
                    .processName
                    .equalsIgnoreCase("com.android.vending"))) {
          return true;
        }
      }
    } catch (Exception ex) {
      MISACommon.logException(ex);
    }

    return false;
  }

  public void cancelAlarm(Context context) {
    try {
      this.alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
      int flag = PendingIntent.FLAG_UPDATE_CURRENT;
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        flag = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
      }
      if (this.alarmManager != null) {
        this.alarmIntent = PendingIntent.getBroadcast(context, alarmID,
            new Intent(context, PhoneStateReceiver.class), flag);
        this.alarmManager.cancel(this.alarmIntent);
      }
      // Disabling the StartupReceiver component stops it from re-arming the alarm; DONT_KILL_APP
      // keeps the running process alive.
      ComponentName receiver = new ComponentName(context, StartupReceiver.class);
      PackageManager pm = context.getPackageManager();
      pm.setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
          PackageManager.DONT_KILL_APP);
    } catch (Exception e) {
      MISACommon.logException(e);
    }
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    try {
      // Nothing happens unless the cached kiosk flag is true, so clearing it ends the alarm loop
      // at the next delivery.
      if (CukcukCache.getInstance().getBoolean("Is_Kios_Mode")) {
        // Re-armed before the launch, so the check repeats even if starting the activity throws.
        this.setAlarm(context);
        if (!isForeground(context)) {
          final Intent i = new Intent(Intent.ACTION_MAIN);
          i.setAction(Intent.CATEGORY_DEFAULT);
          i.addCategory(Intent.CATEGORY_LAUNCHER);
          i.addCategory(Intent.CATEGORY_DEFAULT);
          i.addCategory(Intent.CATEGORY_HOME);
          i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
          i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
          // A non-empty value under Cache_LastSyncDate routes to a main screen; a null or empty
          // one routes to LoginV2Activity.
          String currentUserId = CukcukCache.getInstance().getString("Cache_LastSyncDate");
          if (currentUserId != null && currentUserId.length() > 0) {
            // The isTab resource picks MainActivity when true and MobileTabMainActivity otherwise.
            if (context.getResources().getBoolean(R.bool.isTab)) {
              i.setComponent(new ComponentName(context, MainActivity.class));
            } else {
              i.setComponent(new ComponentName(context, MobileTabMainActivity.class));
            }
          } else {
            i.setComponent(new ComponentName(context, LoginV2Activity.class));
          }

          // FLAG_ACTIVITY_NEW_TASK is needed because a receiver context has no task to start into.
          context.startActivity(i);
        }
      }
    } catch (Exception e) {
      MISACommon.logException(e);
    }
  }

  public void setAlarm(Context context) {
    try {
      AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
      Intent i = new Intent(context, PhoneStateReceiver.class);
      // FLAG_CANCEL_CURRENT cancels any existing PendingIntent with this code before a new one is
      // made; FLAG_IMMUTABLE is added from API 23.
      int flag = PendingIntent.FLAG_CANCEL_CURRENT;
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        flag = PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE;
      }
      PendingIntent pendingIntent = PendingIntent.getBroadcast(context, alarmID, i, flag);
      // The trigger time is the current elapsed time, so the alarm is due at once;
      // ELAPSED_REALTIME does not wake a sleeping device.
      am.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime(), pendingIntent);
    } catch (Exception e) {
      MISACommon.logException(e);
    }
  }
}
