/*
 * Connects an activity to a bound SpeechAPIService and feeds the service microphone audio from a
 * VoiceRecorder. onStart binds through the application context. When onServiceConnected fires, the
 * manager stores the service, attaches the recognition listener and notifies the optional
 * connection listener. The recorder callback then streams audio: onVoiceStart opens recognition,
 * onVoice passes each chunk, and onVoiceEnd closes it. Audio that arrives while no service is
 * connected is dropped. onStop unbinds the service, clears the reference and stops the service.
 */
package vn.com.cyretro.qlnhcom.module.assistant.speech;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.module.assistant.speech.google.SpeechAPIService;
import vn.com.cyretro.qlnhcom.module.assistant.speech.google.VoiceRecorder;

public class SpeechServiceManager {


    /**
     * Service-related fields
     */
    private SpeechAPIService mSpeechService;
    private SpeechAPIService.Listener mSpeechServiceListener;
    private SpeechServiceConnectListener serviceConnectionListener;
    /**
     * The activity supplies the application context and the Intent context. It must be set through
     * Builder before onStart or onStop is called.
     */
    private Activity activity;

    /**
     * Binds the speech service when it is not connected yet.
     *
     * @return true if binding was started
     */
    public boolean checkToStartService() {
        // mSpeechService is set only in onServiceConnected, so a true result means a bind was
        // requested, not that the service is ready. Wait for onConnect before recording.
        if (mSpeechService == null) {
            onStart();
            return true;
        }
        return false;
    }

    public void onStart() {
        // Binding through the application context ties the connection to the app rather than to
        // the activity. BIND_AUTO_CREATE creates the service if it is not already running.
        activity.getApplicationContext().bindService(new Intent(activity, SpeechAPIService.class), mServiceConnection,
                Context.BIND_AUTO_CREATE);
    }

    public void onStop() {
        // This unbinds and stops the service.
        try {
            activity.getApplicationContext().unbindService(mServiceConnection);
        } catch (IllegalArgumentException e) {
            // The connection was not bound.
        }
        // The reference is cleared here because Android does not call onServiceDisconnected for an
        // unbind the app requests. A null reference also makes checkToStartService bind again.
        mSpeechService = null;
        activity.getApplicationContext().stopService(new Intent(activity, SpeechAPIService.class));
    }


    /**
     * ***************************
     * Voice Recorder
     * ****************************
     */
    private VoiceRecorder mVoiceRecorder;
    private final VoiceRecorder.Callback mVoiceCallback = new VoiceRecorder.Callback() {

        @Override
        public void onVoiceStart() {
            if (mSpeechService != null) {
                // Recognition is opened at the sample rate of the current recorder.
                mSpeechService.startRecognizing(mVoiceRecorder.getSampleRate());
            }
        }

        @Override
        public void onVoice(byte[] data, int size) {
            try {
                if (mSpeechService != null) {
                    mSpeechService.recognize(data, size);
                }
            } catch (Exception e) {
                // If recognize throws, the exception is only printed, and the recorder is stopped
                // and started again.
                mVoiceRecorder.stop();
                mVoiceRecorder.start();
                e.printStackTrace();
            }
        }

        @Override
        public void onVoiceEnd() {
            if (mSpeechService != null) {
                mSpeechService.finishRecognizing();
            }
        }

    };


    public void startVoiceRecorder() {
        try {
            if (mVoiceRecorder != null) {
                // The previous recorder is dismissed and stopped before a new one is created, so
                // this manager records with one recorder at a time.
                mVoiceRecorder.dismiss();
                mVoiceRecorder.stop();
            }
            mVoiceRecorder = new VoiceRecorder(mVoiceCallback);
            mVoiceRecorder.start();
        } catch (Exception e) {
            // Errors are logged and not rethrown, so the caller is not told when recording fails
            // to start.
            MISACommon.logException(e);
        }
    }

    public void stopVoiceRecorder() {
        try {
            // Nothing happens if no recorder was ever started. The field keeps the stopped
            // recorder, so a second call stops that same recorder again.
            if (mVoiceRecorder != null) {
                mVoiceRecorder.dismiss();
                mVoiceRecorder.stop();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * ****************************
     * Speech Service Connect listener
     * *****************************
     */
    private final ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder binder) {
            try {
                mSpeechService = SpeechAPIService.from(binder);
                // Clearing the listeners first leaves this manager's listener as the only one,
                // even if the service kept listeners from an earlier binding.
                mSpeechService.clearListener();
                mSpeechService.addListener(mSpeechServiceListener);
                if (serviceConnectionListener != null) {
                    serviceConnectionListener.onConnect();
                }
            } catch (Exception e) {
                // If attaching fails, the exception is printed and onConnect is not called,
                // although mSpeechService may already be set.
                e.printStackTrace();
            }

        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Android calls this method when the connection to the service is lost. Dropping the
            // reference makes later audio be ignored until a new bind succeeds.
            mSpeechService = null;
            if (serviceConnectionListener != null) {
                serviceConnectionListener.onDisconect();
            }
        }

    };

    public interface SpeechServiceConnectListener {
        public void onConnect();

        public void onDisconect();
    }

    /**
     * Any setter that is not called leaves its field null. The connection listener is optional,
     * but a missing activity makes onStart and onStop throw.
     */
    public static class Builder {
        private SpeechAPIService.Listener speechServiceListener;
        private SpeechServiceConnectListener mServiceConnectionListener;
        private Activity activity;

        public SpeechServiceManager build() {
            SpeechServiceManager appUtils = new SpeechServiceManager();
            appUtils.activity = activity;
            appUtils.mSpeechServiceListener = speechServiceListener;
            appUtils.serviceConnectionListener = mServiceConnectionListener;
            return appUtils;
        }

        public Builder setSpeechServiceListener(SpeechAPIService.Listener speechServiceListener) {
            this.speechServiceListener = speechServiceListener;
            return this;
        }

        public Builder setServiceConnection(SpeechServiceConnectListener mServiceConnectionListener) {
            this.mServiceConnectionListener = mServiceConnectionListener;
            return this;
        }

        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }
    }
}
