/*
 * Sends a text message to the assistant chatbot endpoint with an HTTP GET request and returns the
 * response body through ICallback. createTask only builds an AsyncTask, so the caller must execute
 * it. The request runs in doInBackground, readStream reads the body, and onPostExecute then calls
 * either onResult or onError on the main thread. Each request carries the voice type, the gender,
 * and the company and branch identifiers taken from the app cache.
 */
package vn.com.cyretro.qlnhcom.module.assistant.speech;

import android.os.AsyncTask;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.common.ServerUrls;
import vn.com.cyretro.qlnhcom.enums.ServiceEndpoint;

public class SpeechService {


    public AsyncTask<Void, Void, String> createTask(int type, String text, int gender, ICallback callback) {
        // Null or empty text produces no task, so callers must check the return value for null
        // before calling execute.
        if (text == null || text.length() <= 0) {
            return null;
        }
        return new AsyncTask<Void, Void, String>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            // These fields are set in doInBackground and read in onPostExecute. AsyncTask runs the
            // two steps in that order, so the main thread sees the values set in the background
            // step.
            private boolean failed;
            private int errorCode = -1;

            @Override
            protected void onPostExecute(String s) {
                // A failed request is delivered to onError with the HTTP status, or -1 when none
                // was received.
                if (failed) {
                    callback.onError(errorCode);
                    return;
                }
                callback.onResult(s);
            }


            @Override
            protected String doInBackground(Void... voids) {
                InputStream inputStream = null;
                HttpURLConnection urlConnection = null;
                try {

                    // The text is form-encoded, so "hi there" becomes "hi+there". With type 1 this
                    // gives a query of ?message=hi+there&voice=1 appended to the chatbot URL.
                    String encodedText = URLEncoder.encode(text, "UTF-8");
                    String urlImage = ServerUrls.getInstance().getUrl(ServiceEndpoint.ASSISTANT, "chatbot", -1) + "?message=" + encodedText + "&voice=" + type;
                    URL url = new URL(urlImage);
                    // The connection is wrapped by Firebase Performance for network monitoring
                    // before any headers are set.
                    urlConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                    // A missing company code defaults to null, while the branch ID is read without
                    // a default.
                    String companyCode = CukcukCache.getInstance().getStringOrDefault("Cache_CompanyCode", null);
                    String branchId = CukcukCache.getInstance().getString("Cache_BranchID");
                    urlConnection.setRequestProperty("Token", "YOUR_ASSISTANT_API_TOKEN");
                    urlConnection.setRequestProperty("CompanyCode", companyCode);
                    urlConnection.setRequestProperty("BranchID", branchId);
                    urlConnection.setRequestProperty("Gender", String.valueOf(gender));
                    // Exceeding the 15 s connect limit or the 10 s read limit throws into the
                    // catch block below, which leads to onError.
                    urlConnection.setReadTimeout(10000);
                    urlConnection.setConnectTimeout(15000);
                    urlConnection.setRequestMethod("GET");
                    urlConnection.setDoInput(true);
                    urlConnection.connect();
                    // For HTTP error statuses such as 404 or 500, getInputStream throws, and
                    // control goes to the catch block where the status is read.
                    inputStream = urlConnection.getInputStream();
                    String data = readStream(inputStream);
                    return data;

                } catch (Exception e) {
                    e.printStackTrace();
                    failed = true;
                    if (urlConnection != null) {
                        try {
                            // After a server error this call returns the status, for example 500.
                            // If no response arrived, this call also throws and errorCode stays at
                            // -1.
                            errorCode = urlConnection.getResponseCode();
                        } catch (Exception ignored) {
                        }
                    }
                } finally {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // This line is reached only after an exception. onPostExecute ignores the null
                // value because failed is set.
                return null;
            }
        };

    }

    /**
     * Reads the body line by line and joins the lines with no separator, so "a\nb" becomes "ab".
     * It decodes with the platform default charset. After a read error it returns the text read up
     * to that point.
     */
    private static String readStream(InputStream is) {
        StringBuffer sb = new StringBuffer();

        BufferedReader bf = null;
        try {
            bf = new BufferedReader(new InputStreamReader(is));
            String str;
            while ((str = bf.readLine()) != null) {
                sb.append(str);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bf != null) {
                try {
                    bf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return sb.toString();
    }

    /**
     * One of these two methods is called on the main thread, once for each task that finishes
     * without being cancelled.
     */
    public interface ICallback{
        public void onResult(String data);
        public void onError(int code);
    }
}
