/*
 * Debounces text edits. Each afterTextChanged call cancels any pending timer and starts a new one,
 * so the callback runs only once the text has stayed unchanged for delay milliseconds. The call is
 * then posted to the activity's UI thread with the Editable from the latest edit. The other
 * TextWatcher methods do nothing.
 */
package vn.com.cyretro.qlnhcom.listener;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;

import java.util.Timer;
import java.util.TimerTask;

public class MISATextChangedListener implements TextWatcher {

    private Activity activity;
    private Timer timer;
    private ICallback callback;
    private long delay;
    public MISATextChangedListener(Activity activity, ICallback callback, long delay) {
        this.activity = activity;
        this.callback = callback;
        this.delay = delay;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Cancelling discards the earlier edit's pending task. For example, with a delay of 500
        // and edits at 0 ms and 300 ms, the callback fires once, at 800 ms.
        if (this.timer != null) {
            this.timer.cancel();
        }

        this.timer = new Timer();
        this.timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.afterTextChanged(editable);
                            }
                        }
                    });
                }
            }
        }, delay);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    public interface ICallback {
        void afterTextChanged(Editable editable);
    }
}
