/*
 * Checks whether the device has a connected network and probes a URL with an HTTP GET. Both ping
 * methods build their own Apache DefaultHttpClient and send the request through Firebase
 * Performance's execute wrapper. They time the call and count only status 500 or -1 as failure.
 * Each client's connection manager is shut down in finally, so nothing is shared between calls.
 */
package vn.com.cyretro.qlnhcom.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.google.firebase.perf.network.FirebasePerfHttpClient;

import java.net.URL;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

import vn.com.cyretro.qlnhcom.object.PingStatistics;

public class NetworkPinger {

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = 
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = 
                connectivityManager.getActiveNetworkInfo();
        // Returns false when no network is active, which is when getActiveNetworkInfo gives null.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    public static boolean pingUrl(String urlString) {
        DefaultHttpClient client = null;
        try {
            long time = System.currentTimeMillis();
            URL url = new URL(urlString);

            HttpUriRequest req = new HttpGet(url.toURI());
            BasicHttpParams httpParams = new BasicHttpParams();
            // Connect and read timeouts are both set to 15 s.
            HttpConnectionParams.setConnectionTimeout(httpParams, 15000);
            HttpConnectionParams.setSoTimeout(httpParams, 15000);
            client = new DefaultHttpClient(httpParams);

            // Blocks the calling thread until the response arrives or the 15 s timeout throws.
            HttpResponse rp = FirebasePerfHttpClient.execute(client, req);

            // The host check runs only after the request has already been sent. An empty host, or
            // one spelled "null", reports success without timing the call.
            if (MISACommon.isNullOrEmpty(req.getURI().getHost())
                    || req.getURI().getHost().equals("null")
                    || req.getURI().getHost().equals(""))
                return true;

            // The elapsed time covers URL parsing, connecting and reading the response headers.
            time = System.currentTimeMillis() - time;

            int  code = rp.getStatusLine().getStatusCode();
            // Only 500 and -1 fail. Any other code, such as 404 or 503, is treated as a successful
            // ping.
            if (code == 500 || code == -1) {
                Log.d("NetworkMonitor", "Ping failed! Time: " + time + " ms with code: " + code);
                return false;
            }

            Log.d("NetworkMonitor", "Ping success! Time: " + time + " ms with code: " + code);
            return true;
        } catch (Exception e) {
            MISACommon.logException(e);
            Log.d("NetworkMonitor", "Ping failed!");
            return false;
        } finally {
            // Runs on every return path, including the early host-check return.
            if (client != null) client.getConnectionManager().shutdown();
        }
    }

    /**
     * Applies timeoutMs to both the connect and read timeouts. It returns success, status code and
     * elapsed time instead of a plain boolean.
     */
    public static PingStatistics pingWithStats(String urlString, int timeoutMs) {
        // These defaults stay at -1 when an exception occurs before a response, so such a failure
        // yields (false, -1, -1).
        long elapsedMs = -1;
        int  code      = -1;
        boolean success = false;
        DefaultHttpClient client = null;
        try {
            long time = System.currentTimeMillis();
            URL url = new URL(urlString);

            HttpUriRequest req = new HttpGet(url.toURI());
            BasicHttpParams httpParams = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParams, timeoutMs);
            HttpConnectionParams.setSoTimeout(httpParams, timeoutMs);
            client = new DefaultHttpClient(httpParams);

            HttpResponse rp = FirebasePerfHttpClient.execute(client, req);

            if (MISACommon.isNullOrEmpty(req.getURI().getHost())
                    || req.getURI().getHost().equals("null")
                    || req.getURI().getHost().equals(""))
                return new PingStatistics(false, 0, 0L);

            elapsedMs = System.currentTimeMillis() - time;

            code = rp.getStatusLine().getStatusCode();
            if (code == 500 || code == -1) {
                Log.d("PingService", "Ping failed! Time: " + elapsedMs + " ms with code: " + code);
            } else {
                Log.d("PingService", "Ping success! Time: " + elapsedMs + " ms with code: " + code);
                // A failing code still reports its code and elapsed time, with success left false.
                success = true;
            }
        } catch (Exception e) {
            MISACommon.logException(e);
            Log.d("PingService", "Ping failed!");
        } finally {
            if (client != null) client.getConnectionManager().shutdown();
        }
        return new PingStatistics(success, code, elapsedMs);
    }
}
