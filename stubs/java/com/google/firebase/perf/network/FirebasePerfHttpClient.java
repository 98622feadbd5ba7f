package com.google.firebase.perf.network;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;

import java.io.IOException;

/**
 * Stand-in for Firebase Performance's HttpClient wrapper (firebase-perf is not served), used by
 * ISMAC, NotificationDetail and NetworkPinger: runs the request on the given client unchanged,
 * without recording a trace.
 */
public class FirebasePerfHttpClient {

    private FirebasePerfHttpClient() {
    }

    public static HttpResponse execute(HttpClient httpClient, HttpUriRequest request) throws IOException {
        return httpClient.execute(request);
    }
}
