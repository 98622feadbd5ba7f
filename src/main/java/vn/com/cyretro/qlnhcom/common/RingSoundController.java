/*
 * Plays notification sounds for payment requests and served dishes, using the enable flag, volume
 * and source of each type from a SoundNotificationSettingData. A single lazily created instance
 * holds at most one current MediaPlayer. playSound stops whatever is playing before it starts a
 * new sound, and either stopSound or the completion callback releases the player.
 * playSoundSequence reads the saved settings once and chains the sounds: each sound's completion
 * listener starts the next index, so the sounds play one after another instead of overlapping.
 * playSound, stopSound and release synchronize on the instance around the shared player field.
 */
package vn.com.cyretro.qlnhcom.common;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;

import vn.com.cyretro.qlnhcom.enums.SoundType;
import vn.com.cyretro.qlnhcom.object.SoundNotificationSettingData;

/**
 * Phát âm thanh thông báo (yêu cầu thanh toán, phục vụ món, đơn hàng mới) theo cài đặt âm thanh
 * lưu trong cache (PREF_KEY_SOUND_SETTING_DATA). Âm lượng cài đặt 0..100.
 */
public class RingSoundController {

    /**
     * Âm thanh mặc định trong assets
     */
    private static final String DEFAULT_SOUND_ASSET = "sound/ringtone_data_changed.mp3";

    /**
     * Cache key whose string value is the JSON of a SoundNotificationSettingData, read by
     * loadSetting.
     */
    private static final String KEY_SOUND_SETTING = "PREF_KEY_SOUND_SETTING_DATA";

    /**
     * Stored volumes run from 0 to 100; dividing by this gives MediaPlayer's 0..1 gain, so a
     * setting of 75 becomes 0.75.
     */
    private static final float MAX_VOLUME = 100f;

    /**
     * Created on first use by getInstance.
     */
    private static RingSoundController instance;

    /**
     * Player that is currently playing, or null; only stopSound, release and a successful
     * playSound change it.
     */
    private MediaPlayer mediaPlayer;

    private RingSoundController() {
    }

    /**
     * Synchronized so that two threads reaching first use together cannot create two instances.
     */
    public static synchronized RingSoundController getInstance() {
        if (instance == null) {
            instance = new RingSoundController();
        }
        return instance;
    }

    /**
     * Phát lần lượt các âm thanh, dừng ở phần tử NONE đầu tiên
     */
    public void playSoundSequence(Context context, SoundType[] soundTypes) {
        // Keeps the application context rather than the caller's, and loads the settings once for
        // every sound in the sequence.
        playSoundAt(context.getApplicationContext(), soundTypes, 0, loadSetting());
    }

    /**
     * Phát một âm thanh theo cài đặt data; listener (có thể null) được gọi khi phát xong hoặc khi
     * không có gì để phát
     */
    public synchronized void playSound(Context context, SoundType soundType, SoundNotificationSettingData data,
                                       MediaPlayer.OnCompletionListener listener) {
        // A new call cuts off the current sound without running that sound's completion listener,
        // so any sequence in progress ends here.
        stopSound();
        String source = null;
        // With no settings data these defaults apply: the bundled asset at full volume (1.0).
        boolean asset = true;
        float volume = 1f;
        // A type that has no case in the switch below keeps enabled true and plays the default
        // asset at full volume.
        boolean enabled = context != null && soundType != null && soundType != SoundType.NONE;
        if (enabled && data != null) {
            switch (soundType) {
                case REQUEST_PAYMENT_SOUND:
                    // A volume of 0 counts as disabled, so nothing plays and the listener is
                    // called at once.
                    enabled = data.isEnableRequestPaymentSound() && data.getValueRequestPaymentSound() > 0;
                    source = data.getUrlSoundRequestPayment();
                    // An empty URL forces asset mode, and the empty source is then replaced with
                    // the default asset below.
                    asset = data.isRequestPaymentSoundAsset() || TextUtils.isEmpty(source);
                    volume = data.getValueRequestPaymentSound() / MAX_VOLUME;
                    break;
                case SERVED_SOUND:
                    enabled = data.isEnableServeSound() && data.getValueServeSound() > 0;
                    source = data.getUrlSoundServe();
                    asset = data.isServeSoundAsset() || TextUtils.isEmpty(source);
                    volume = data.getValueServeSound() / MAX_VOLUME;
                    break;
                default:
                    break;
            }
        }
        // Nothing to play, but the listener still runs with a null player, so a sequence moves on
        // to the next sound.
        if (!enabled) {
            if (listener != null) {
                listener.onCompletion(null);
            }
            return;
        }
        // Covers both the case where no setting supplied a source and the case where the setting's
        // URL was empty.
        if (TextUtils.isEmpty(source)) {
            source = DEFAULT_SOUND_ASSET;
        }
        MediaPlayer player = new MediaPlayer();
        try {
            // Marks the audio as a notification sound rather than media.
            player.setAudioAttributes(new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build());
            if (asset) {
                // An asset is opened as a file descriptor with its start offset and length;
                // try-with-resources closes the descriptor once setDataSource has used it.
                try (AssetFileDescriptor descriptor = context.getAssets().openFd(source)) {
                    player.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
                }
            } else {
                // Any non-asset source is parsed as a URI.
                player.setDataSource(context, Uri.parse(source));
            }
            player.setVolume(volume, volume);
            // On natural completion the player releases itself first and then passes itself to the
            // caller's listener.
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    release(mp);
                    if (listener != null) {
                        listener.onCompletion(mp);
                    }
                }
            });
            // prepare() is synchronous, so a slow source blocks the calling thread while the
            // instance lock is held.
            player.prepare();
            player.start();
            // The player is stored only after start succeeds; on failure mediaPlayer stays null,
            // as stopSound left it.
            mediaPlayer = player;
        } catch (Exception e) {
            // A failure is handled like having nothing to play: it is logged and the listener
            // receives null, so a sequence continues.
            player.release();
            MISACommon.logException(e);
            if (listener != null) {
                listener.onCompletion(null);
            }
        }
    }

    /**
     * Dừng âm thanh đang phát
     */
    public synchronized void stopSound() {
        if (mediaPlayer != null) {
            try {
                // stop() throws IllegalStateException when the player is not in a stoppable state;
                // that exception is ignored so release still runs.
                mediaPlayer.stop();
            } catch (IllegalStateException ignored) {
                // chưa phát hoặc đã dừng
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Recurses through completion callbacks and ends at the end of the array, at a null entry or
     * at the first NONE. For [REQUEST_PAYMENT_SOUND, NONE, SERVED_SOUND], only the first sound
     * plays.
     */
    private void playSoundAt(final Context context, final SoundType[] soundTypes, final int index,
                             final SoundNotificationSettingData data) {
        if (soundTypes == null || index >= soundTypes.length || soundTypes[index] == null
                || soundTypes[index] == SoundType.NONE) {
            return;
        }
        playSound(context, soundTypes[index], data, new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                playSoundAt(context, soundTypes, index + 1, data);
            }
        });
    }

    /**
     * The field is cleared only if this player is still the current one, so a newer player started
     * in the meantime is not lost.
     */
    private synchronized void release(MediaPlayer player) {
        player.release();
        if (mediaPlayer == player) {
            mediaPlayer = null;
        }
    }

    /**
     * Returns a fresh SoundNotificationSettingData when nothing is cached or the JSON parses to
     * null, so a sequence always passes non-null data to playSound.
     */
    private SoundNotificationSettingData loadSetting() {
        SoundNotificationSettingData data = null;
        String json = CukcukCache.getInstance().getString(KEY_SOUND_SETTING);
        if (!TextUtils.isEmpty(json)) {
            data = GsonHelper.getGson().fromJson(json, SoundNotificationSettingData.class);
        }
        return data != null ? data : new SoundNotificationSettingData();
    }
}
