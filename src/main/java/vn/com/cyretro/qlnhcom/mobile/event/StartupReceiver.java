/*
 * On any broadcast it receives, arms the PhoneStateReceiver alarm through a fresh instance, which
 * starts the repeating kiosk check; failures are only logged.
 */
package vn.com.cyretro.qlnhcom.mobile.event;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import vn.com.cyretro.qlnhcom.common.MISACommon;

public class StartupReceiver extends BroadcastReceiver {
  @Override
  public void onReceive(final Context context, Intent intent) {
    try {
      PhoneStateReceiver phoneStateReceiver = new PhoneStateReceiver();
      phoneStateReceiver.setAlarm(context);
    } catch (Exception ex) {
      MISACommon.logException(ex);
    }
  }
}
