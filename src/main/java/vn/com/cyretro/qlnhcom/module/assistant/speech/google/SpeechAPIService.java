package vn.com.cyretro.qlnhcom.module.assistant.speech.google;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Base64;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import vn.com.cyretro.qlnhcom.common.MISACommon;

/**
 * Bound service that turns the recorder's audio into text. The PCM audio of one utterance
 * (startRecognizing .. recognize .. finishRecognizing) is sent to the speech recognition server in
 * one request, and the text it recognizes goes to the listeners as a final result.
 */
public class SpeechAPIService extends Service {

    /**
     * Recognition endpoint (16-bit PCM audio, base64, in a JSON body).
     */
    private static final String RECOGNIZE_URL = "https://speech.example/v1/speech:recognize";

    private static final String LANGUAGE_CODE = "vi-VN";

    public interface Listener {

        /**
         * Called when a new piece of text was recognized by the speech API.
         *
         * @param text    the text
         * @param isFinal true when the API finished processing audio
         */
        void onSpeechRecognized(String text, boolean isFinal);

        /**
         * Called when the request to the speech API failed.
         */
        void onErrorCallAPI();
    }

    private final SpeechBinder binder = new SpeechBinder();

    private final List<Listener> listeners = new ArrayList<>();

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Audio of the utterance being recorded; null when none is.
     */
    private ByteArrayOutputStream audioBuffer;

    private int sampleRate;

    public static SpeechAPIService from(IBinder binder) {
        return ((SpeechBinder) binder).getService();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        executor.shutdownNow();
        super.onDestroy();
    }

    public void addListener(Listener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    public void clearListener() {
        synchronized (listeners) {
            listeners.clear();
        }
    }

    /**
     * Starts a new utterance recorded at the given sample rate.
     */
    public synchronized void startRecognizing(int sampleRate) {
        this.sampleRate = sampleRate;
        audioBuffer = new ByteArrayOutputStream();
    }

    /**
     * Adds recorded audio to the utterance.
     */
    public synchronized void recognize(byte[] data, int size) {
        if (audioBuffer == null) {
            throw new IllegalStateException("startRecognizing was not called");
        }
        audioBuffer.write(data, 0, size);
    }

    /**
     * Ends the utterance and has its audio recognized in the background.
     */
    public synchronized void finishRecognizing() {
        if (audioBuffer == null) {
            return;
        }
        final byte[] audio = audioBuffer.toByteArray();
        final int rate = sampleRate;
        audioBuffer = null;
        if (audio.length == 0) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String text = requestRecognize(audio, rate);
                if (!MISACommon.isNullOrEmpty(text)) {
                    List<Listener> copy;
                    synchronized (listeners) {
                        copy = new ArrayList<>(listeners);
                    }
                    for (Listener listener : copy) {
                        listener.onSpeechRecognized(text, true);
                    }
                }
            }
        });
    }

    /**
     * @return the recognized text, or null when nothing was recognized or the request failed
     */
    private String requestRecognize(byte[] audio, int rate) {
        HttpURLConnection connection = null;
        try {
            JSONObject config = new JSONObject();
            config.put("encoding", "LINEAR16");
            config.put("sampleRateHertz", rate);
            config.put("languageCode", LANGUAGE_CODE);
            JSONObject content = new JSONObject();
            content.put("content", Base64.encodeToString(audio, Base64.NO_WRAP));
            JSONObject body = new JSONObject();
            body.put("config", config);
            body.put("audio", content);

            connection = (HttpURLConnection) new URL(RECOGNIZE_URL).openConnection();
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream outputStream = connection.getOutputStream();
            outputStream.write(body.toString().getBytes(StandardCharsets.UTF_8));
            outputStream.close();

            StringBuilder response = new StringBuilder();
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8));
            String line;
            while ((line = reader.readLine()) != null) {
                response.append(line);
            }
            reader.close();

            JSONArray results = new JSONObject(response.toString()).optJSONArray("results");
            if (results == null) {
                return null;
            }
            StringBuilder text = new StringBuilder();
            for (int i = 0; i < results.length(); i++) {
                JSONArray alternatives = results.getJSONObject(i).optJSONArray("alternatives");
                if (alternatives != null && alternatives.length() > 0) {
                    text.append(alternatives.getJSONObject(0).optString("transcript"));
                }
            }
            return text.toString().trim();
        } catch (Exception e) {
            MISACommon.logException(e);
            List<Listener> copy;
            synchronized (listeners) {
                copy = new ArrayList<>(listeners);
            }
            for (Listener listener : copy) {
                listener.onErrorCallAPI();
            }
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private class SpeechBinder extends Binder {

        SpeechAPIService getService() {
            return SpeechAPIService.this;
        }
    }
}
