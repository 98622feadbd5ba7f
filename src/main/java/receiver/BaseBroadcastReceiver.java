package receiver;

import android.content.BroadcastReceiver;

/**
 * Base of the application's broadcast receivers; subclasses handle the broadcast in onReceive.
 */
public abstract class BaseBroadcastReceiver extends BroadcastReceiver {
}
