/*
 * Drives a voice-assistant screen through a small set of view states: idle (setViewDefault),
 * greeting, listening, chat, suggestion and error. Tapping ivAction checks the microphone
 * permission and the network, plays a greeting clip and then starts the presenter's voice
 * recorder. The presenter pushes the user's words into setUserSpeech, which appends a user row and
 * a loading row, and pushes the answer into handlerMessage/setAwser, which fills that loading row.
 * Spoken answers arrive as OnPlaySpeech events on the EventBus and play from a URL only while the
 * fragment is started. Two MediaPlayers are kept apart (bundled clips vs. URL speech), and two
 * Handlers hold the suggestion and error timers; every state method cancels the timers it no
 * longer wants. The isShowError and isCanShowError flags decide whether showError acts at all.
 */
package vn.com.cyretro.qlnhcom.module.assistant;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.security.ProviderInstaller;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import vn.com.cyretro.mvpframework.base.BasePresenter;
import vn.com.cyretro.mvpframework.base.MvpFragmentBase;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.mobile.dialog.DialogUtils;
import vn.com.cyretro.qlnhcom.module.assistant.adapter.AssistantConversionAdapter;
import vn.com.cyretro.qlnhcom.module.assistant.entities.AssistantConversion;
import vn.com.cyretro.qlnhcom.module.assistant.entities.EErrorType;
import vn.com.cyretro.qlnhcom.module.assistant.speech.MessageDialogFragment;
import vn.com.cyretro.qlnhcom.module.assistant.speech.OnPlaySpeech;
import vn.com.cyretro.qlnhcom.module.assistant.view.TypeWriter;
import vn.com.cyretro.util_common.AppUtils;

/**
 * Serves as its own MVP view, since getMvpView returns this, and implements AssistantView, whose
 * methods the presenter calls to switch screens and feed the conversation.
 */
public class AssistantFragment extends MvpFragmentBase<AssistantFragment> implements AssistantView {

    /**
     * Set by the Dagger component in initData. setViewDefault, showListener and the other state
     * methods all call it, so injection must have happened before initViews reaches
     * setViewDefault.
     */
    @Inject
    AssistantPresenter basePresenter;

    private static final String FRAGMENT_MESSAGE_DIALOG = "message_dialog";
    /**
     * Matched in onRequestPermissionsResult to recognise the answer to the RECORD_AUDIO request
     * made in checkPermission.
     */
    private static final int REQUEST_RECORD_AUDIO_PERMISSION = 1;
    /**
     * Carries only runSuggestion, posted 8000 ms after showListener.
     */
    private Handler handler = new Handler();
    /**
     * Carries only runOnCompletionAudio, posted 4000 ms after showError.
     */
    private Handler handlerAudio = new Handler();
    private ImageView ivWave;
    private ImageView ivGender;
    /**
     * false shows the female icon and sends 0 to the presenter; true shows the male icon and sends
     * 1.
     */
    private boolean gender;
    /**
     * Player for the bundled raw clips (hello, error, no connection). Each assistantSay call
     * releases it and replaces it.
     */
    private MediaPlayer mpAssistantSay;
    private View ivRetry;
    private View iv1;
    private AssistantConversionAdapter adapter;
    private View iv2;
    private ImageView ivAction;
    private TypeWriter tvSay;
    private RecyclerView rcvConversion;
    private View ivPause;
    private View lnChat;
    private View ivVoice;
    private View tvStart;
    private View lnListener;
    private View rlMain;
    private View rlHello;
    private View lnSuggestion;
    /**
     * True between onStart and onPause/onStop; OnPlaySpeech events are dropped while it is false,
     * so no answer audio starts while the screen is hidden.
     */
    private boolean mIsActive;

    /**
     * The same ArrayList handed to the adapter in initViews, so adapter.getData() and this field
     * name one list.
     */
    private List<AssistantConversion> listConversion;
    private View ivVoice2;

    /**
     * Fires 8 s into listening unless a state change removed it first, and moves the screen to the
     * suggestion panel; exceptions are logged so the Handler callback never throws.
     */
    private Runnable runSuggestion = new Runnable() {
        @Override
        public void run() {
            try {
                showSuggestion();
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }
    };
    /**
     * A timed second path to enableAfterShowError besides the error clip's completion listener. If
     * both run, the retry and close listeners are simply set again to the same behaviour.
     */
    private Runnable runOnCompletionAudio = new Runnable() {
        @Override
        public void run() {
            try {
                if (handlerAudio != null) {
                    handlerAudio.removeCallbacks(this);
                }
                enableAfterShowError();
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }
    };
    /**
     * Set by showError so that further showError calls are ignored; cleared by setViewDefault and
     * by the retry button.
     */
    private boolean isShowError;
    /**
     * True only in the listening and chat states. While it is false, showError drops HAS_ERROR but
     * still shows NO_CONNECT.
     */
    private boolean isCanShowError;
    /**
     * Given to assistantSay by showError, so that when the error clip ends the retry and close
     * buttons become active.
     */
    private MediaPlayer.OnCompletionListener onCompletion = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            enableAfterShowError();
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.fragment_assistant;
    }


    /**
     * Removes a trailing loading row (type 1) left by an earlier utterance whose answer never
     * came. For example, [user "a", loading] becomes [user "a"] before setUserSpeech appends the
     * new pair. On an empty list, get(-1) throws, and the exception is logged.
     */
    private void checkAfterNextUserSpeech() {
        try {
            AssistantConversion lastIndex = adapter.getData().get(adapter.getData().size() - 1);
            if (lastIndex != null && lastIndex.getType() == 1) {
                adapter.getData().remove(lastIndex);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Ends the error state's lockout. Close goes back to idle and retry becomes visible. Retry
     * clears isShowError and then greets again when online; offline it plays the no-connection
     * clip with no completion listener and types the message again.
     */
    private void enableAfterShowError() {
        ivAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setViewDefault();
            }
        });
        // showError left retry INVISIBLE with an empty listener; this is the only place it is
        // shown and armed again.
        ivRetry.setVisibility(View.VISIBLE);
        ivRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isShowError = false;
                if (AppUtils.isConnectedNetwork(getActivity())) {
                    showGreeting();
                } else {
                    assistantSay(R.raw.say_no_connect, null);
                    tvSay.setText(R.string.assistant_no_connect);
                    tvSay.animateText();
                }
            }
        });
    }

    /**
     * mo man hinh setting cho app
     */
    private void openPermissionSettingDialog() {
        // Called when RECORD_AUDIO was refused and no rationale may be shown. The button opens
        // this app's details page in system settings, and below API 23 (M) the button does
        // nothing.
        try {
            DialogUtils.showMessageDialog(getActivity(), getString(R.string.url_app),
                    this.getString(R.string.splash_msg_explain_draw_overlay_app_setting), getString(R.string.splash_btn_open_settings),
                    false, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                            Uri.parse("package:" + getActivity().getPackageName()));
                                    startActivity(intent);
                                }
                            } catch (Exception e) {
                                MISACommon.logException(e);
                            }
                        }
                    });
        } catch (Exception e) {
            MISACommon.logError(e, "ScanPrinterDialog openPermissionSettingDialog");
        }
    }

    /**
     * Shows the message about permission.
     */
    private void showPermissionMessageDialog(FragmentActivity activity) {
        // Shows the dialog under the FRAGMENT_MESSAGE_DIALOG tag, so the fragment manager can find
        // it by that tag.
        MessageDialogFragment
                .newInstance(this.getClass().getSimpleName())
                .show(activity.getSupportFragmentManager(), FRAGMENT_MESSAGE_DIALOG);
    }

    /**
     * Stops the clip only if it is playing, then releases it and nulls the field, so a second call
     * finds null and does nothing.
     */
    private void stopAssistantSay() {
        try {
            if (mpAssistantSay != null) {
                if (mpAssistantSay.isPlaying()) {
                    mpAssistantSay.stop();
                }
                mpAssistantSay.release();
                mpAssistantSay = null;
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * The same stop-release-null sequence as stopAssistantSay, but for the URL player that plays
     * spoken answers.
     */
    private void stopMediaWhenCallApi() {
        try {
            if (mMediaPlayer != null) {
                if (mMediaPlayer.isPlaying()) {
                    mMediaPlayer.stop();
                }
                mMediaPlayer.release();
                mMediaPlayer = null;
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private MediaPlayer mMediaPlayer;

    /**
     * Replaces any playing clip with the raw resource resID. On completion the caller's listener
     * runs first, and only then is the player stopped and released, so the listener must not keep
     * using mp.
     */
    public void assistantSay(int resID, final MediaPlayer.OnCompletionListener listener) {
        try {
            stopAssistantSay();
            // MediaPlayer.create returns null when the resource cannot be opened; the next call
            // would then throw and land in the outer catch.
            mpAssistantSay = MediaPlayer.create(getActivity(), resID);
            mpAssistantSay.setAudioStreamType(AudioManager.STREAM_MUSIC);
            try {
                mpAssistantSay.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    public void onCompletion(MediaPlayer mp) {
                        try {
                            if (listener != null) {
                                listener.onCompletion(mp);
                            }
                            mp.stop();
                            mp.release();
                        } catch (Exception ex) {
                            MISACommon.logException(ex);
                        }
                    }
                });
                mpAssistantSay.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    public void onPrepared(MediaPlayer mp) {
                        mp.start();
                    }
                });
                mpAssistantSay.prepare();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns true only when RECORD_AUDIO is already granted, and refreshes the security provider
     * in that case. Otherwise it requests the permission and returns false, and nothing here
     * repeats the caller's action after a later grant, so the user has to tap again.
     */
    public boolean checkPermission() {
        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.RECORD_AUDIO)
                == PackageManager.PERMISSION_GRANTED) {
            updateAndroidSecurityProvider(getActivity());
            return true;
        }
        requestPermissions(
                new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_RECORD_AUDIO_PERMISSION);
        return false;
    }

    @Override
    public AssistantFragment getMvpView() {
        return this;
    }

    @Override
    protected BasePresenter<AssistantFragment> getPresenter() {
        return (BasePresenter) basePresenter;
    }

    @Override
    public void handlerMessage(String ssml, String message) {
        try {
            setAwser(message);
            stopMediaWhenCallApi();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initData() {
        // Injection comes first because basePresenter.onStart runs right after. onStart runs only
        // if the permission is already granted at this moment.
        DaggerAssistantComponent.builder().assistantModule(new AssistantModule(getActivity())).build().inject(this);
        if (checkPermission()) {
            basePresenter.onStart();
        }
    }

    @Override
    protected void initViews() {
        // An empty listener still makes the view clickable, so taps on this area are consumed
        // instead of reaching views behind it.
        getView().findViewById(R.id.rlMain).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        getView().findViewById(R.id.bgArrow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        ivWave = getView().findViewById(R.id.ivWave);
        // The start is posted so it happens after the view is laid out. The background must be an
        // AnimationDrawable or this cast throws.
        ivWave.post(new Runnable() {
            @Override
            public void run() {
                ((AnimationDrawable) ivWave.getBackground()).start();
            }
        });
        ivGender = getView().findViewById(R.id.ivGender);
        // Toggles gender, updates the icon and sends 1 (male) or 0 (female) to the presenter.
        ivGender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gender = !gender;
                updateGenderIcon();
                basePresenter.setGender(gender ? 1 : 0);
            }
        });
        iv1 = getView().findViewById(R.id.iv1);
        iv2 = getView().findViewById(R.id.iv2);
        ivAction = getView().findViewById(R.id.ivAction);
        tvSay = getView().findViewById(R.id.tvSay);
        ivPause = getView().findViewById(R.id.ivPause);
        rlHello = getView().findViewById(R.id.rlHello);
        ivRetry = getView().findViewById(R.id.ivRetry);
        // Placeholder; showError and enableAfterShowError replace this listener.
        ivRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        rcvConversion = (RecyclerView) getView().findViewById(R.id.rcvAssistantConversion);
        LinearLayoutManager rcvLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        rcvConversion.setLayoutManager(rcvLayoutManager);
        adapter = new AssistantConversionAdapter(getContext());
        // The raw cast lets the typed list go to setData; listConversion and the adapter keep
        // sharing it.
        adapter.setData((ArrayList) (listConversion = new ArrayList<>()));
        rcvConversion.setAdapter(adapter);
        ivVoice = getView().findViewById(R.id.ivVoice);
        ivVoice2 = getView().findViewById(R.id.ivVoice2);
        lnChat = getView().findViewById(R.id.lnChat);
        rlMain = getView().findViewById(R.id.rlMain);
        lnListener = getView().findViewById(R.id.lnListener);
        tvStart = getView().findViewById(R.id.tvStart);
        lnSuggestion = getView().findViewById(R.id.lnSuggestion);
        ivPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSuggestion();
            }
        });
        updateGenderIcon();
        // Needs the views found above and the injected presenter, because setViewDefault calls
        // basePresenter.stopVoiceRecorder.
        setViewDefault();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy, so events reach this fragment for its whole life,
        // even when stopped; mIsActive filters those.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        // Cancels both timers and releases both players before stopping the presenter, so no
        // posted callback or completion listener touches views after destruction.
        handler.removeCallbacks(runSuggestion);
        handlerAudio.removeCallbacks(runOnCompletionAudio);
        stopAssistantSay();
        stopMediaWhenCallApi();
        basePresenter.onStop();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OnPlaySpeech response) {
        try {
            if (!mIsActive) return;
            // Playback needs isPlay plus a non-empty URL. For example, isPlay true with url ""
            // takes the else branch and drops the last row.
            if (response.isPlay() && response.getUrl() != null && response.getUrl().length() > 0) {
                playHanderMessage(response.getUrl());
            } else {
                // With no URL to play, the last row (normally the loading row) is removed and the
                // adapter is notified.
                AssistantConversion lastIndex = adapter.getData().get(adapter.getData().size() - 1);
                adapter.getData().remove(lastIndex);
                adapter.notifyDataSetChanged();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mIsActive = false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_RECORD_AUDIO_PERMISSION) {
            // When shouldShowRequestPermissionRationale is false after a refusal, the system will
            // not ask again, so the only route left is the settings screen.
            if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED
                    && !shouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO)) {
                openPermissionSettingDialog();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        mIsActive = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        mIsActive = false;
    }

    @Override
    public void playHanderMessage(String url) {
        try {
            // Any earlier player is released before the new one replaces mMediaPlayer.
            stopMediaWhenCallApi();
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setDataSource(url);
            mMediaPlayer.prepare();
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    mMediaPlayer.start();
                }
            });
            mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                    // Returning false means MediaPlayer then calls the completion listener, which
                    // releases the player and clears the field.
                    return false;
                }
            });
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Releasing here and nulling mMediaPlayer means a later stopMediaWhenCallApi
                    // or stopSpeechAwser finds null rather than a released player.
                    try {
                        if (!mp.isPlaying()) {
                            mp.pause();
                        }
                        mp.release();
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                    mMediaPlayer = null;
                }
            });

        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void runOnUI(IRunOnUI onUI) {
        // Runs the presenter's callback on the UI thread with this fragment as the view.
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                onUI.callView(AssistantFragment.this);
            }
        });
    }

    @Override
    public void setAwser(final String awser) {
        // Posted to the UI thread, so any thread may call it. For example, [user "hi", loading]
        // with answer "hello" becomes [user "hi", answer "Hello"].
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                // Fills the loading row added by setUserSpeech with the answer and turns it into
                // an answer row (type 2). Does nothing on an empty list.
                if (adapter.getData().isEmpty()) return;
                AssistantConversion lastIndex = adapter.getData().get(adapter.getData().size() - 1);
                // capitalize changes only the first character, and a null answer stays null.
                lastIndex.setContent(StringUtils.capitalize(awser));
                lastIndex.setType(2);
                adapter.notifyDataSetChanged();
                rcvConversion.smoothScrollToPosition(adapter.getData().size() - 1);

            }
        });
    }

    @Override
    public void setUserSpeech(final String text) {
        // Appends the capitalised user row, which keeps the entity's default type, and then a type
        // 1 loading row that setAwser later fills. For example, [] with "book a table" becomes
        // [user "Book a table", loading], then the list scrolls to index 1.
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                checkAfterNextUserSpeech();
                AssistantConversion conversion = new AssistantConversion();
                conversion.setContent(StringUtils.capitalize(text));
                adapter.getData().add(conversion);
                //add loading user speech before receice text
                AssistantConversion conversionSpeech = new AssistantConversion();
                conversionSpeech.setType(1);
                adapter.getData().add(conversionSpeech);
                adapter.notifyDataSetChanged();
                rcvConversion.smoothScrollToPosition(adapter.getData().size() - 1);
            }
        });
    }

    @Override
    public void setViewDefault() {
        isShowError = false;
        isCanShowError = false;
        stopAssistantSay();
        basePresenter.stopVoiceRecorder();
        handler.removeCallbacks(runSuggestion);
        handlerAudio.removeCallbacks(runOnCompletionAudio);
        ivAction.setImageResource(R.drawable.ic_voice_default);
        ivAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts only with the permission granted. Online it greets; offline it shows
                // NO_CONNECT, which passes the gate because isCanShowError was just cleared only
                // for HAS_ERROR.
                if (checkPermission()) {
                    if (AppUtils.isConnectedNetwork(getActivity()))
                        showGreeting();
                    else
                        showError(EErrorType.NO_CONNECT);
                }
            }
        });
        lnSuggestion.setVisibility(View.GONE);
        tvStart.setVisibility(View.VISIBLE);
        lnListener.setVisibility(View.VISIBLE);
        rlMain.setVisibility(View.GONE);
        lnChat.setVisibility(View.GONE);
        rlHello.setVisibility(View.GONE);
        adapter.getData().clear();
        adapter.notifyDataSetChanged();
        iv1.setVisibility(View.VISIBLE);
        iv2.setVisibility(View.GONE);
    }

    @Override
    public void showChat() {
        isCanShowError = true;
        handler.removeCallbacks(runSuggestion);
        ivVoice2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showListener();
            }
        });
        ivAction.setImageResource(R.drawable.icon_close);
        ivAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setViewDefault();
            }
        });
        tvStart.setVisibility(View.GONE);
        lnChat.setVisibility(View.VISIBLE);
        rlMain.setVisibility(View.VISIBLE);
        lnListener.setVisibility(View.GONE);
        lnSuggestion.setVisibility(View.GONE);
        rlHello.setVisibility(View.GONE);
        iv2.setVisibility(View.VISIBLE);
        iv1.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showError(EErrorType errorType) {
        // The recorder stops before the gates, so even an error that is then dropped ends
        // recording.
        basePresenter.stopVoiceRecorder();
        int stringId;
        // For example, HAS_ERROR during the greeting (isCanShowError false) returns here, while
        // NO_CONNECT in the same state is shown.
        if (!isCanShowError && errorType == EErrorType.HAS_ERROR) {
            return;
        }
        if (isShowError) return;
        isShowError = true;
        switch (errorType) {
            case NO_CONNECT:
                stringId = R.string.assistant_no_connect;
                assistantSay(R.raw.say_no_connect, onCompletion);
                break;
            case HAS_ERROR:
            default:
                stringId = R.string.assistant_has_error;
                assistantSay(R.raw.say_error, onCompletion);
                break;
        }
        // 4 × 1000 ms; retry becomes usable even if the clip's completion never fires.
        handlerAudio.postDelayed(runOnCompletionAudio, 4 * 1000);
        ivAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setViewDefault();
            }
        });
        ivRetry.setVisibility(View.INVISIBLE);
        ivRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        tvSay.setText(stringId);
        tvSay.animateText();
        handler.removeCallbacks(runSuggestion);
        ivVoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        // The last listener set wins, so close does nothing until enableAfterShowError arms it
        // again, and the first setOnClickListener above has no lasting effect.
        ivAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        ivAction.setImageResource(R.drawable.icon_close);
        rlMain.setVisibility(View.VISIBLE);
        lnSuggestion.setVisibility(View.GONE);
        lnListener.setVisibility(View.GONE);
        tvStart.setVisibility(View.GONE);
        lnChat.setVisibility(View.GONE);
        rlHello.setVisibility(View.VISIBLE);
    }

    @Override
    public void showGreeting() {
        isCanShowError = false;
        tvSay.setText(getString(R.string.assistant_greating));
        tvSay.animateText();
        ivRetry.setVisibility(View.GONE);
        handler.removeCallbacks(runSuggestion);
        // ivVoice stays inert until the hello clip completes.
        ivVoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        ivAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setViewDefault();
            }
        });
        ivAction.setImageResource(R.drawable.icon_close);
        rlMain.setVisibility(View.VISIBLE);
        lnSuggestion.setVisibility(View.GONE);
        lnListener.setVisibility(View.GONE);
        tvStart.setVisibility(View.GONE);
        lnChat.setVisibility(View.GONE);
        rlHello.setVisibility(View.VISIBLE);
        assistantSay(R.raw.say_hello, new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                ivVoice.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showListener();
                    }
                });
                showListener();
            }
        });
    }

    @Override
    public void showListener() {
        // Cuts off any answer still playing before recording starts. Close also stops the
        // presenter's service call, which the other states' close buttons do not.
        stopSpeechAwser();
        isCanShowError = true;
        basePresenter.startVoiceRecorder();
        ivAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setViewDefault();
                basePresenter.stopCallService();
            }
        });
        tvStart.setVisibility(View.GONE);
        lnChat.setVisibility(View.GONE);
        rlMain.setVisibility(View.VISIBLE);
        lnListener.setVisibility(View.VISIBLE);
        lnSuggestion.setVisibility(View.GONE);
        ivAction.setImageResource(R.drawable.icon_close);
        rlHello.setVisibility(View.GONE);
        // Any earlier post is removed first, so only one suggestion timer is pending;
        // setViewDefault, showChat and showSuggestion remove it too.
        handler.removeCallbacks(runSuggestion);
        // After 8000 ms in listening with no other transition, runSuggestion switches to the
        // suggestion panel.
        handler.postDelayed(runSuggestion, 8000);
        iv1.setVisibility(View.VISIBLE);
        iv2.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showSuggestion() {
        isCanShowError = false;
        basePresenter.stopCallService();
        basePresenter.stopVoiceRecorder();
        handler.removeCallbacks(runSuggestion);
        ivVoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showListener();
            }
        });
        ivAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setViewDefault();
            }
        });
        ivAction.setImageResource(R.drawable.icon_collaps);
        rlMain.setVisibility(View.VISIBLE);
        lnSuggestion.setVisibility(View.VISIBLE);
        lnListener.setVisibility(View.GONE);
        tvStart.setVisibility(View.GONE);
        lnChat.setVisibility(View.GONE);
        rlHello.setVisibility(View.GONE);
    }

    public void updateGenderIcon() {
        if (gender) {
            ivGender.setImageResource(R.drawable.male);
        } else {
            ivGender.setImageResource(R.drawable.female);
        }
    }

    /**
     * Called from checkPermission each time the microphone is already granted; installIfNeeded
     * runs synchronously on the calling thread.
     */
    private void updateAndroidSecurityProvider(Activity callingActivity) {
        try {
            ProviderInstaller.installIfNeeded(callingActivity);
        } catch (GooglePlayServicesRepairableException e) {
            // Thrown when Google Play Services is not installed, up-to-date, or enabled
            // Show dialog to allow users to install, update, or otherwise enable Google Play services.
            GooglePlayServicesUtil.getErrorDialog(e.getConnectionStatusCode(), callingActivity, 0);
        } catch (GooglePlayServicesNotAvailableException e) {
            Log.e("SecurityException", "Google Play Services not available.");
        }
    }

    /**
     * Stop a media file when text to speech done.
     */
    private void stopSpeechAwser() {
        // With mMediaPlayer null, the NullPointerException is caught and ignored, so callers such
        // as showListener need no null check.
        try {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
            }
            mMediaPlayer.release();
            mMediaPlayer = null;
        } catch (Exception ex) {
            ex.getMessage();
        }
    }

}
