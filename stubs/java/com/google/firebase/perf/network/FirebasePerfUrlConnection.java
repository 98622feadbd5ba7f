package com.google.firebase.perf.network;

/**
 * Stand-in for Firebase Performance's URLConnection wrapper (firebase-perf is not served), used
 * by SpeechService, MultipartUploader and AnalyticsTracker: hands back the connection it is given,
 * without recording a trace.
 */
public class FirebasePerfUrlConnection {

    private FirebasePerfUrlConnection() {
    }

    public static Object instrument(Object connection) {
        return connection;
    }
}
