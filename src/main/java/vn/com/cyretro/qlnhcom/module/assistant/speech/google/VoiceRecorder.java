package vn.com.cyretro.qlnhcom.module.assistant.speech.google;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import vn.com.cyretro.qlnhcom.common.MISACommon;

/**
 * Ghi âm giọng nói cho trợ lý: records 16-bit mono PCM from the microphone on a background
 * thread and cuts it into utterances. An utterance starts with the first loud enough buffer
 * (onVoiceStart), every buffer of it is passed on (onVoice), and it ends after a pause or when it
 * grows too long (onVoiceEnd).
 */
public class VoiceRecorder {

    /**
     * Tần số lấy mẫu thử lần lượt; the first one the device supports is used
     */
    private static final int[] SAMPLE_RATE_CANDIDATES = new int[]{16000, 11025, 22050, 44100};
    private static final int CHANNEL = AudioFormat.CHANNEL_IN_MONO;
    private static final int ENCODING = AudioFormat.ENCODING_PCM_16BIT;
    /**
     * A buffer whose loudest sample is above this counts as voice
     */
    private static final int AMPLITUDE_THRESHOLD = 1500;
    /**
     * Silence that ends an utterance
     */
    private static final int SPEECH_TIMEOUT_MILLIS = 2000;
    /**
     * Longest utterance sent at once
     */
    private static final int MAX_SPEECH_LENGTH_MILLIS = 30 * 1000;

    public interface Callback {
        /**
         * Bắt đầu nghe thấy giọng nói
         */
        void onVoiceStart();

        /**
         * Một đoạn âm thanh của câu nói: data holds size bytes of PCM
         */
        void onVoice(byte[] data, int size);

        /**
         * Kết thúc câu nói
         */
        void onVoiceEnd();
    }

    private final Callback callback;
    private final Object lock = new Object();
    private AudioRecord audioRecord;
    private Thread thread;
    private byte[] buffer;
    /**
     * Time of the last buffer with voice; 0 while no utterance is going on
     */
    private volatile long lastVoiceHeardMillis = 0;
    private long voiceStartedMillis;

    public VoiceRecorder(Callback callback) {
        this.callback = callback;
    }

    /**
     * Bắt đầu ghi âm; a recorder already running is stopped first
     */
    public void start() {
        stop();
        audioRecord = createAudioRecord();
        if (audioRecord == null) {
            throw new RuntimeException("Cannot instantiate VoiceRecorder");
        }
        audioRecord.startRecording();
        thread = new Thread(new ProcessVoice(), "VoiceRecorder");
        thread.start();
    }

    /**
     * Dừng ghi âm và giải phóng micro; an utterance going on is ended first
     */
    public void stop() {
        synchronized (lock) {
            dismiss();
            if (thread != null) {
                thread.interrupt();
                thread = null;
            }
            if (audioRecord != null) {
                try {
                    audioRecord.stop();
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
                audioRecord.release();
                audioRecord = null;
            }
            buffer = null;
        }
    }

    /**
     * Kết thúc câu nói đang nghe (nếu có) mà không dừng ghi âm
     */
    public void dismiss() {
        if (lastVoiceHeardMillis != 0) {
            lastVoiceHeardMillis = 0;
            callback.onVoiceEnd();
        }
    }

    /**
     * Tần số lấy mẫu đang dùng; 0 while not recording
     */
    public int getSampleRate() {
        return audioRecord != null ? audioRecord.getSampleRate() : 0;
    }

    private AudioRecord createAudioRecord() {
        for (int sampleRate : SAMPLE_RATE_CANDIDATES) {
            final int sizeInBytes = AudioRecord.getMinBufferSize(sampleRate, CHANNEL, ENCODING);
            if (sizeInBytes <= 0) {
                continue;
            }
            try {
                final AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, CHANNEL, ENCODING, sizeInBytes);
                if (record.getState() == AudioRecord.STATE_INITIALIZED) {
                    buffer = new byte[sizeInBytes];
                    return record;
                }
                record.release();
            } catch (SecurityException e) {
                // Without the microphone permission no rate can be used.
                MISACommon.logException(e);
                return null;
            }
        }
        return null;
    }

    /**
     * Reads the microphone until stopped and splits the sound into utterances.
     */
    private class ProcessVoice implements Runnable {

        @Override
        public void run() {
            while (true) {
                synchronized (lock) {
                    if (Thread.currentThread().isInterrupted() || audioRecord == null || buffer == null) {
                        break;
                    }
                    final int size = audioRecord.read(buffer, 0, buffer.length);
                    if (size <= 0) {
                        continue;
                    }
                    final long now = System.currentTimeMillis();
                    if (isHearingVoice(buffer, size)) {
                        if (lastVoiceHeardMillis == 0) {
                            voiceStartedMillis = now;
                            callback.onVoiceStart();
                        }
                        callback.onVoice(buffer, size);
                        lastVoiceHeardMillis = now;
                        if (now - voiceStartedMillis > MAX_SPEECH_LENGTH_MILLIS) {
                            end();
                        }
                    } else if (lastVoiceHeardMillis != 0) {
                        // The pause is sent too, so the recognizer hears the utterance as spoken.
                        callback.onVoice(buffer, size);
                        if (now - lastVoiceHeardMillis > SPEECH_TIMEOUT_MILLIS) {
                            end();
                        }
                    }
                }
            }
        }

        private void end() {
            lastVoiceHeardMillis = 0;
            callback.onVoiceEnd();
        }

        /**
         * 16-bit little-endian samples: voice when one is louder than the threshold
         */
        private boolean isHearingVoice(byte[] data, int size) {
            for (int i = 0; i < size - 1; i += 2) {
                int s = data[i + 1];
                if (s < 0) {
                    s = -s;
                }
                s <<= 8;
                s += Math.abs(data[i]);
                if (s > AMPLITUDE_THRESHOLD) {
                    return true;
                }
            }
            return false;
        }
    }
}
