/*
 * Sends HTTP requests through Volley and turns their outcomes into callbacks on a
 * CommunicateService. Each method that takes a service first checks connectivity; offline, it
 * reports "NO_NETWORK" through onErrorService and stops, otherwise it calls onStartService, builds
 * a StringRequest or JsonObjectRequest with a JSON content type, sets a DefaultRetryPolicy and
 * queues the request under the service's tag. Response text is parsed into a JSONObject, sometimes
 * after Gson unwraps a JSON string literal, and passed to onResponse and then onFinish, while
 * Volley errors go to onErrorResponse and NetworkLogger. Every request except the silent one also
 * passes its URL, body and raw reply or error to CommonService.runInBackground from
 * parseNetworkResponse or parseNetworkError.
 */
package vn.com.cyretro.qlnhcom.service;

import android.text.Html;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.common.ServerUrls;
import vn.com.cyretro.qlnhcom.common.networklog.NetworkLogger;
import vn.com.cyretro.qlnhcom.controller.AppController;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.enums.ServiceLogLevel;
import vn.com.cyretro.qlnhcom.enums.ServiceEndpoint;
import vn.com.cyretro.qlnhcom.listener.CommunicateService;
import vn.com.cyretro.qlnhcom.mobile.common.MobileCommonUtils;
import vn.com.cyretro.qlnhcom.sync.SynchronizeService;

public class VolleyRequestSender {
    /**
     * Base URL that ends in a query parameter name, so a file resource ID can be appended directly
     * to form a download address.
     */
    public static String downloadImageUrl = "https://DOMAIN_NAME/service/MobileService.svc/DownloadImage?fileResourceID=";
    /**
     * Per-attempt timeout in milliseconds used by most methods below; because it is a mutable
     * static, any change applies to every request built afterwards.
     */
    public static int defaultTimeout = 60000;

    private String stripHtml(String inputString, boolean isObfuscate) {
        try {
            String result = Html.fromHtml(inputString).toString();
            return isObfuscate ? GsonHelper.getInstance().toJson(result) : result;
        } catch (Exception e) {
            MISACommon.logException(e);
            // On any decoding failure the exception is logged and the input is returned unchanged,
            // so the caller's parsing continues on the original text.
            return inputString;
        }
    }

    /**
     * Success path for sendJsonObjectRequest: onResponse then onFinish, and nothing at all when no
     * service was given.
     */
    private static void deliverResponse(CommunicateService service, JSONObject response) {
        if (service != null) {
            service.onResponse(response);
            service.onFinish();
        }
    }

    /**
     * Error path for sendJsonObjectRequest; callbacks run before the NetworkLogger entry, so if
     * onErrorResponse or onFinish throws, the error is logged through MISACommon instead and the
     * network log entry is skipped.
     */
    private static void deliverErrorLogged(CommunicateService service, String url, String body, VolleyError error) {
        try {
            if (service != null) {
                service.onErrorResponse(error);
                service.onFinish();
            }
            NetworkLogger.getInstance().logVolleyError(url, body, error);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * The raw body is expected to be a JSON string literal that wraps a JSON object, so it is
     * unwrapped twice. For example, the body "{\"a\":1}" becomes {"a":1} after the Gson step and
     * is then parsed into a JSONObject. A parse failure is printed and reported through
     * onErrorResponse.
     */
    private static void deliverStringResponse(CommunicateService service, String response) {
        if (service != null) {
            try {
                try {
                    Gson gson = new Gson();
                    String result = gson.fromJson(response, String.class);
                    JSONObject object = new JSONObject(result);
                    service.onResponse(object);
                } catch (Exception e) {
                    e.printStackTrace();
                    service.onErrorResponse(new VolleyError(e));
                }
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }
        // Sitting outside both try blocks, onFinish runs after either a delivered response or a
        // reported parse error, and even when the error callback itself throws.
        if (service != null) {
            service.onFinish();
        }
    }

    /**
     * Error path for sendStringPostRequest; unlike deliverErrorLogged, onFinish is outside the
     * try, so it still runs when onErrorResponse or the logger throws, and it comes after the
     * network log entry.
     */
    private static void deliverErrorAndFinish(CommunicateService service, String url, String body, VolleyError error) {
        try {
            if (service != null) {
                service.onErrorResponse(error);
            }
            NetworkLogger.getInstance().logVolleyError(url, body, error);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        if (service != null) {
            service.onFinish();
        }
    }

    /**
     * No-op listener for sendSilentRequest; the reply is ignored.
     */
    private static void discardResponse(String response) {
    }

    /**
     * No-op error listener for sendSilentRequest; failures are neither reported nor written to
     * NetworkLogger.
     */
    private static void discardError(VolleyError error) {
    }

    /**
     * Delegates to sendStringRequest with the retry count fixed at 1, so with a zero backoff there
     * are at most two attempts of timeOut milliseconds each.
     */
    private void sendRequestSingleRetry(final String url,
                                        int urlIndex,
                                        final JSONObject body,
                                        final boolean isObfuscate,
                                        final int timeOut,
                                        final CommunicateService service) {
        sendStringRequest(url, urlIndex, body, isObfuscate, timeOut, 1, service);
    }

    /**
     * Same as sendRequestSingleRetry but with defaultTimeout, read at call time.
     */
    void sendRequestDefaultTimeout(final String url,
                                   int urlIndex,
                                   final JSONObject body,
                                   final boolean isObfuscate,
                                   final CommunicateService service) {
        sendRequestSingleRetry(url, urlIndex, body, isObfuscate, defaultTimeout, service);
    }

    /**
     * Sends with the caller's extra headers, always unwrapping the response as a JSON string
     * literal, using defaultTimeout and one retry.
     */
    void sendRequestWithHeaderMap(final String url,
                                  int urlIndex, final Map<String, String> headerMap,
                                  final JSONObject body,
                                  final CommunicateService service) {
        sendRequestWithHeaders(url, urlIndex, headerMap, body, true, defaultTimeout, 1, service);
    }

    /**
     * Core request with caller headers; urlIndex is handed to Volley as the HTTP method code, so
     * it must be one of the Request.Method constants.
     */
    void sendRequestWithHeaders(final String url,
                                int urlIndex, final Map<String, String> headerMap,
                                final JSONObject body,
                                final boolean isObfuscate,
                                final int timeOut,
                                final int numberRetry,
                                CommunicateService service) {

        // Offline, neither onStartService nor onFinish is called; the caller only sees
        // onErrorService("NO_NETWORK").
        if (!MISACommon.isNetworkConnected(MyApplication.getInstance())) {
            if (service != null)
                service.onErrorService("NO_NETWORK");
            return;
        }
        // onStartService comes before the request is queued, so it always precedes any response or
        // error callback of this request.
        if (service != null)
            service.onStartService();

        if (url.toLowerCase().startsWith("https://")) {
            MobileCommonUtils.debugLog(url);
        }
        Request<String> request = new StringRequest(urlIndex, url,
                new Response.Listener <String>() {
                    @Override
                    public void onResponse(String stringResponse) {
                        try {
                            if (service != null) {
                                try {
                                    Log.i("RESPONSE", "onResponse: " + stringResponse);
                                    Gson gson = new Gson();
                                    String response = isObfuscate ? gson.fromJson(stringResponse, String.class) : stringResponse;
                                    // A body of the literal null unwraps to a null string under
                                    // Gson, so it lands in the "Body empty!" branch rather than a
                                    // parse error.
                                    if (!MISACommon.isNullOrEmpty(response)) {
                                        JSONObject body = new JSONObject(response);
                                        service.onResponse(body);
                                    } else {
                                        service.onErrorResponse(new VolleyError("Body empty!"));
                                    }

                                    // onFinish follows both onResponse and the empty-body error,
                                    // but not the JSONException branch below, which reports only
                                    // through onErrorService.
                                    service.onFinish();
                                } catch (JSONException e) {
                                    // A body that is not a JSON object, such as an array, raises
                                    // JSONException and is reported as a service error with the
                                    // exception message, not through onErrorResponse.
                                    service.onErrorService(e.getMessage());
                                    MISACommon.logException(e);
                                }
                            }
                        } catch (Exception e) {
                            service.onErrorService(e.getMessage());
                            MISACommon.logException(e);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    if (service != null) {
                        service.onErrorResponse(error);
                        service.onFinish();
                    }
                    // A null request body is logged as an empty string so the logger always
                    // receives text.
                    NetworkLogger.getInstance().logVolleyError(url, body != null ? body.toString() : "", error);
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }
        }) {
            @Override
            public Map <String, String> getHeaders() {
                // Content-Type is put first and headerMap is merged afterwards, so a caller entry
                // with the same key, for example "Content-Type": "text/plain", replaces the JSON
                // value in this map.
                Map<String, String> params = new HashMap <>();
                params.put("Content-Type", "application/json");
                if (headerMap != null) {
                    params.putAll(headerMap);
                }

                return params;
            }

            @Override
            public byte[] getBody() {
                // A null body yields no request body at all, which suits methods such as GET sent
                // through this path.
                return body != null ? body.toString().getBytes() : null;
            }

            @Override
            protected VolleyError parseNetworkError(VolleyError volleyError) {
                try {
                    // Passes the error message and network time with ERROR level; any exception
                    // here is only logged, so the normal Volley error handling still runs.
                    CommonService.getInstance().runInBackground(url, body.toString(), volleyError.getMessage(), volleyError.getNetworkTimeMs(), ServiceLogLevel.ERROR);
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
                return super.parseNetworkError(volleyError);
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                try {
                    // Decodes the reply with the charset from the response headers and tags it
                    // INFO only for status 200; any other status, such as 201 or 204, is sent as
                    // ERROR.
                    CommonService.getInstance().runInBackground(url, body.toString(), new String(response.data, HttpHeaderParser.parseCharset(response.headers)), response.networkTimeMs, response.statusCode == 200 ? ServiceLogLevel.INFO : ServiceLogLevel.ERROR);
                } catch (Exception e){
                    MISACommon.logException(e);
                }
                return super.parseNetworkResponse(response);
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }
        };

        // A backoff multiplier of 0 keeps every attempt at timeOut; with timeOut 60000 and
        // numberRetry 1 the request gets two attempts of 60 seconds each.
        request.setRetryPolicy(new DefaultRetryPolicy(timeOut,
                                                      numberRetry,
                                                      0.0F));
        // The request is queued only when a service is given; with a null service nothing is sent.
        if (service != null) {
            SynchronizeService.getInstance().addToRequestQueue(request, service.getTag());
        }
    }

    /**
     * POST-style JSON request without caller headers; the timeout is always defaultTimeout, the
     * retry count comes from the caller and the timeout grows on each retry.
     */
    public void sendJsonPostRequest(final String url, int urlIndex, final JSONObject body, final boolean isObfuscate, final int numberRetry, CommunicateService service) {
        if (!MISACommon.isNetworkConnected(MyApplication.getInstance())) {
            if (service != null)
                service.onErrorService("NO_NETWORK");
            return;
        }
        if (service != null)
            service.onStartService();
        Request<String> request = new StringRequest(urlIndex, url,
                new Response.Listener <String>() {
                    @Override
                    public void onResponse(String stringResponse) {

                        try {
                            if (service != null) {
                                try {
                                    Gson gson = new Gson();
                                    String response = isObfuscate ? gson.fromJson(stringResponse, String.class) : stringResponse;
                                    if (!MISACommon.isNullOrEmpty(response)) {
                                        JSONObject object = new JSONObject(response);
                                        service.onResponse(object);
                                    } else {
                                        service.onErrorResponse(new VolleyError("Body empty!"));
                                    }
                                    // onFinish follows both the success and the empty-body
                                    // outcome. A JSON parse failure is printed and reported
                                    // through onErrorResponse and onFinish.
                                    service.onFinish();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    service.onErrorResponse(new VolleyError(e));
                                    service.onFinish();
                                }
                            }
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    if (service != null) {
                        service.onErrorResponse(error);
                        service.onFinish();
                    }
                    NetworkLogger.getInstance().logVolleyError(url, body != null ? body.toString() : "", error);
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }
        }) {
            @Override
            public byte[] getBody() {
                // Unlike sendRequestWithHeaders, there is no null check here, so body must be
                // non-null for the request to send.
                return body.toString().getBytes();
            }

            @Override
            public Map <String, String> getHeaders() {
                // Only the JSON content type is set; this method offers no way to add other
                // headers.
                Map<String, String> params = new HashMap <>();
                params.put("Content-Type", "application/json");

                return params;
            }

            @Override
            protected VolleyError parseNetworkError(VolleyError volleyError) {
                try {
                    CommonService.getInstance().runInBackground(url, body.toString(), volleyError.getMessage(), volleyError.getNetworkTimeMs(), ServiceLogLevel.ERROR);
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
                return super.parseNetworkError(volleyError);
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                try {
                    CommonService.getInstance().runInBackground(url, body.toString(), new String(response.data, HttpHeaderParser.parseCharset(response.headers)), response.networkTimeMs, response.statusCode == 200 ? ServiceLogLevel.INFO : ServiceLogLevel.ERROR);
                } catch (Exception e){
                    MISACommon.logException(e);
                }
                return super.parseNetworkResponse(response);
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }
        };

        // DEFAULT_BACKOFF_MULT is 1, so each retry doubles the timeout; with numberRetry 2 the
        // attempts wait 60, 120 and 240 seconds.
        request.setRetryPolicy(new DefaultRetryPolicy(
            defaultTimeout,
                                                      numberRetry,
                                                      DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        if (service != null) {
            SynchronizeService.getInstance().addToRequestQueue(request, service.getTag());
        }
    }

    /**
     * Fire-and-forget send with no service: offline it returns without any callback, and the reply
     * and errors are discarded.
     */
    public void sendSilentRequest(final String url, int urlIndex, final JSONObject body) {
        if (!MISACommon.isNetworkConnected(MyApplication.getInstance())) {
            return;
        }
        // urlIndex again selects the HTTP method; the no-op listeners mean no callback ever
        // reaches a caller.
        Request<String> request = new StringRequest(urlIndex, url,
                response -> discardResponse(response), error -> discardError(error)) {
            @Override
            public byte[] getBody() {
                // body must be non-null, since its text is serialized here without a check.
                return body.toString().getBytes();
            }

            @Override
            public Map <String, String> getHeaders() {
                Map<String, String> params = new HashMap <>();
                params.put("Content-Type", "application/json");
                return params;
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }
        };

        // A single attempt with a 5-second timeout and no retries, so a slow server just drops the
        // request.
        request.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 0.0F));
        // Queued with a null tag, so unlike the other methods this one is sent without any
        // service.
        SynchronizeService.getInstance().addToRequestQueue(request, null);
    }

    /**
     * Plain GET without a body; the reply text is not parsed as JSON but wrapped as a field of a
     * new object.
     */
    void sendGetRequest(final String url,
                        final CommunicateService service) {
        if (!MISACommon.isNetworkConnected(MyApplication.getInstance())) {
            if (service != null)
                service.onErrorService("NO_NETWORK");
            return;
        }
        if (service != null)
            service.onStartService();

        Request<String> request = new StringRequest(Request.Method.GET, url,
                new Response.Listener <String>() {
                    @Override
                    public void onResponse(String stringResponse) {
                        try {
                            // The raw text is stored under the key "Response", for example a reply
                            // OK becomes {"Response":"OK"}, so non-JSON replies reach onResponse
                            // without a parse error.
                            JSONObject object = new JSONObject();
                            object.put("Response", stringResponse);
                            if (service != null) {
                                service.onResponse(object);
                                service.onFinish();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    if (service != null) {
                        service.onErrorResponse(error);
                        service.onFinish();
                    }
                    // The request has no body, so an empty string is logged in its place.
                    NetworkLogger.getInstance().logVolleyError(url, "", error);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }) {
            @Override
            protected VolleyError parseNetworkError(VolleyError volleyError) {
                try {
                    CommonService.getInstance().runInBackground(url, "", volleyError.getMessage(), volleyError.getNetworkTimeMs(), ServiceLogLevel.ERROR);
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
                return super.parseNetworkError(volleyError);
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                try {
                    // An empty string stands for the request body in the log because GET sends
                    // none.
                    CommonService.getInstance().runInBackground(url, "", new String(response.data, HttpHeaderParser.parseCharset(response.headers)), response.networkTimeMs, response.statusCode == 200 ? ServiceLogLevel.INFO : ServiceLogLevel.ERROR);
                } catch (Exception e){
                    MISACommon.logException(e);
                }
                return super.parseNetworkResponse(response);
            }

        };
        // 60-second first attempt and one retry of 120 seconds, since the default backoff doubles
        // the timeout.
        request.setRetryPolicy(new DefaultRetryPolicy(
            defaultTimeout,
                                                      1,
                                                      DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        if (service != null) {
            // Queued on MyApplication's request queue, unlike the other methods, which use
            // SynchronizeService's queue.
            MyApplication.getInstance().addToRequestQueue(request, service.getTag());
        }
    }

    /**
     * POST with a JsonObjectRequest built from strBody; the reply is parsed by Volley into a
     * JSONObject before it reaches the listener.
     */
    void sendJsonObjectRequest(final String url, final String strBody, final CommunicateService service) throws JSONException {
        if (!MISACommon.isNetworkConnected(MyApplication.getInstance())) {
            if (service != null)
                service.onErrorService("NO_NETWORK");
            return;
        }
        if (service != null)
            service.onStartService();
        // Parsed only after onStartService, so an invalid strBody throws JSONException to the
        // caller with the service already started and no onFinish following.
        JSONObject object = new JSONObject(strBody);
        // The listeners delegate to deliverResponse and deliverErrorLogged, which keep the
        // onResponse/onErrorResponse then onFinish order.
        Request<JSONObject> request = new JsonObjectRequest
                (Request.Method.POST, url, object,
                    response -> deliverResponse(service, response),
                    error -> deliverErrorLogged(service, url, strBody, error)) {

                    @Override
                    protected VolleyError parseNetworkError(VolleyError volleyError) {
                        try {
                            CommonService.getInstance().runInBackground(url, strBody, volleyError.getMessage(), volleyError.getNetworkTimeMs(), ServiceLogLevel.ERROR);
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                        return super.parseNetworkError(volleyError);
                    }

                    @Override
                    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                        try {
                            // Falls back to UTF-8 when the response headers name no charset,
                            // matching the charset JsonObjectRequest uses to parse the reply.
                            CommonService.getInstance().runInBackground(url, strBody, new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8")), response.networkTimeMs, response.statusCode == 200 ? ServiceLogLevel.INFO : ServiceLogLevel.ERROR);
                        } catch (Exception e){
                            MISACommon.logException(e);
                        }
                        return super.parseNetworkResponse(response);
                    }
                };
        // defaultTimeout with one retry whose timeout doubles under the default backoff.
        request.setRetryPolicy(new DefaultRetryPolicy(
            defaultTimeout,
                                                      1,
                                                      DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        if (service != null) {
            SynchronizeService.getInstance().addToRequestQueue(request, service.getTag());
        }
    }

    /**
     * POST of strBody as raw bytes; the reply must be a JSON string literal wrapping an object,
     * which deliverStringResponse unwraps and parses.
     */
    void sendStringPostRequest(final String url, final String strBody, final CommunicateService service) {
        if (!MISACommon.isNetworkConnected(MyApplication.getInstance())) {
            if (service != null)
                service.onErrorService("NO_NETWORK");
            return;
        }
        if (service != null)
            service.onStartService();
        // Both outcomes end in onFinish, and errors are also written to NetworkLogger with
        // strBody.
        Request<String> request = new StringRequest(Request.Method.POST, url,
                response -> deliverStringResponse(service, response),
                error -> deliverErrorAndFinish(service, url, strBody, error)) {
            @Override
            protected VolleyError parseNetworkError(VolleyError volleyError) {
                try {
                    CommonService.getInstance().runInBackground(url, strBody, volleyError.getMessage(), volleyError.getNetworkTimeMs(), ServiceLogLevel.ERROR);
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
                return super.parseNetworkError(volleyError);
            }

            @Override
            public byte[] getBody() {
                // The body is sent exactly as the caller formatted it; no JSON validation happens
                // before sending.
                return strBody.getBytes();
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                try {
                    CommonService.getInstance().runInBackground(url, strBody, new String(response.data, HttpHeaderParser.parseCharset(response.headers)), response.networkTimeMs, response.statusCode == 200 ? ServiceLogLevel.INFO : ServiceLogLevel.ERROR);
                } catch (Exception e){
                    MISACommon.logException(e);
                }
                return super.parseNetworkResponse(response);
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }
        };

        // defaultTimeout with one retry; the second attempt waits twice as long.
        request.setRetryPolicy(new DefaultRetryPolicy(
            defaultTimeout,
                                                      1,
                                                      DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        if (service != null) {
            SynchronizeService.getInstance().addToRequestQueue(request, service.getTag());
        }
    }

    /**
     * POST of strBody with a caller-chosen timeout; the reply must be a JSON string literal around
     * an object.
     */
    void sendJsonStringRequest(final String url, final String strBody, final CommunicateService service, final int timeOut) {
        if (!MISACommon.isNetworkConnected(MyApplication.getInstance())) {
            if (service != null)
                service.onErrorService("NO_NETWORK");
            return;
        }
        if (service != null)
            service.onStartService();
        Request<String> request = new StringRequest(Request.Method.POST, url,
                new Response.Listener <String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            if (service != null) {
                                try {
                                    Gson gson = new Gson();
                                    // Unwraps one level of quoting, for example "{\"ok\":true}"
                                    // with its quotes becomes {"ok":true}; a reply that is already
                                    // a bare object makes Gson throw and is reported as an error.
                                    response = gson.fromJson(response, String.class);
                                    JSONObject object = new JSONObject(response);
                                    service.onResponse(object);
                                    service.onFinish();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    // Any unwrap or parse failure reaches the caller as a
                                    // VolleyError wrapping the exception, followed by onFinish.
                                    service.onErrorResponse(new VolleyError(e));
                                    service.onFinish();
                                }
                            }
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    if (service != null) {
                        service.onErrorResponse(error);
                        service.onFinish();
                    }
                    NetworkLogger.getInstance().logVolleyError(url, strBody, error);
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }
        }) {
            @Override
            public byte[] getBody() {
                // strBody must be non-null here, as it is serialized without a check.
                return strBody.getBytes();
            }

            @Override
            protected VolleyError parseNetworkError(VolleyError volleyError) {
                try {
                    CommonService.getInstance().runInBackground(url, strBody, volleyError.getMessage(), volleyError.getNetworkTimeMs(), ServiceLogLevel.ERROR);
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
                return super.parseNetworkError(volleyError);
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                try {
                    CommonService.getInstance().runInBackground(url, strBody, new String(response.data, HttpHeaderParser.parseCharset(response.headers)), response.networkTimeMs, response.statusCode == 200 ? ServiceLogLevel.INFO : ServiceLogLevel.ERROR);
                } catch (Exception e){
                    MISACommon.logException(e);
                }
                return super.parseNetworkResponse(response);
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }
        };

        // The caller's timeOut is the per-attempt timeout in milliseconds, with the default
        // retry count.
        request.setRetryPolicy(new DefaultRetryPolicy(
            timeOut,
                                                      DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                                                      DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Queued only when a service is given, under that service's tag.
        if (service != null) {
            SynchronizeService.getInstance().addToRequestQueue(request, service.getTag());
        }
    }

    /**
     * POST of strBody with a single attempt of timeOut milliseconds; the reply may be either a
     * JSON string literal or a bare JSON object.
     */
    void sendJsonRequestWithRetries(final String url, final String strBody, final int timeOut, final CommunicateService service) {
        if (!MISACommon.isNetworkConnected(MyApplication.getInstance())) {
            if (service != null)
                service.onErrorService("NO_NETWORK");
            return;
        }
        if (service != null)
            service.onStartService();
        Request<String> request = new StringRequest(Request.Method.POST, url,
                new Response.Listener <String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            if (service != null) {
                                try {
                                    Gson gson = new Gson();
                                    try {
                                        // If the reply is a bare object such as {"a":1}, Gson
                                        // cannot read it as a string and throws; the exception is
                                        // only logged and the original text is kept for the parse
                                        // below.
                                        response = gson.fromJson(response, String.class);
                                    } catch (Exception e) {
                                        MISACommon.logException(e);
                                    }
                                    // Parses either the unwrapped text or the original reply; only
                                    // text that is not a JSON object fails here and goes to
                                    // onErrorResponse and onFinish.
                                    JSONObject object = new JSONObject(response);
                                    service.onResponse(object);
                                    service.onFinish();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    service.onErrorResponse(new VolleyError(e));
                                    service.onFinish();
                                }
                            }
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    if (service != null) {
                        service.onErrorResponse(error);
                        service.onFinish();
                    }
                    NetworkLogger.getInstance().logVolleyError(url, strBody, error);
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }
        }) {
            @Override
            public byte[] getBody() {
                // strBody must be non-null, since getBytes is called on it directly.
                return strBody.getBytes();
            }

            @Override
            protected VolleyError parseNetworkError(VolleyError volleyError) {
                try {
                    CommonService.getInstance().runInBackground(url, strBody, volleyError.getMessage(), volleyError.getNetworkTimeMs(), ServiceLogLevel.ERROR);
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
                return super.parseNetworkError(volleyError);
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                try {
                    CommonService.getInstance().runInBackground(url, strBody, new String(response.data, HttpHeaderParser.parseCharset(response.headers)), response.networkTimeMs, response.statusCode == 200 ? ServiceLogLevel.INFO : ServiceLogLevel.ERROR);
                } catch (Exception e){
                    MISACommon.logException(e);
                }
                return super.parseNetworkResponse(response);
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }
        };

        // A retry count of 0 means exactly one attempt; the backoff multiplier then has no effect.
        request.setRetryPolicy(new DefaultRetryPolicy(
            timeOut,
            0,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        if (service != null) {
            SynchronizeService.getInstance().addToRequestQueue(request, service.getTag());
        }
    }

    /**
     * Builds the COMPANY_MOBILE endpoint URL for the given path, always passing -1 as the protocol
     * argument.
     */
    String getCompanyMobileUrl(String strPermsision) {
        int tempProtocol = -1;
        return ServerUrls.getInstance().getUrl(ServiceEndpoint.COMPANY_MOBILE, strPermsision, tempProtocol);
    }

    String getMobileServiceUrl(String strPath) {
        // The protocol argument is 0 when AppController.isConnectServerOffline is set and -1
        // otherwise, so this shared flag changes the URL built for every later call.
        int tempProtocol = AppController.isConnectServerOffline ? 0 : -1;
        return ServerUrls.getInstance().getUrl(ServiceEndpoint.MOBILE_SERVICE, strPath, tempProtocol);
    }

    /**
     * Sends body through a JsonObjectRequest with the method code urlIndex, caller headers and
     * caller params; the reply arrives already parsed as a JSONObject.
     */
    void sendJsonRequestWithParams(final String url,
                                   int urlIndex, final Map<String, String> headerMap,
                                   final Map<String, String> paramMap,
                                   final JSONObject body, final CommunicateService service) {
        if (!MISACommon.isNetworkConnected(MyApplication.getInstance())) {
            if (service != null)
                service.onErrorService("NO_NETWORK");
            return;
        }
        if (service != null) {
            service.onStartService();
        }
        // Volley serializes body itself and parses the reply into a JSONObject, so a reply that is
        // not a JSON object surfaces through the error listener.
        Request<JSONObject> request = new JsonObjectRequest
                (urlIndex, url, body, new Response.Listener <JSONObject>() {
                    @Override
                    public void onResponse(JSONObject responseO) {
                        if (service != null) {
                            service.onResponse(responseO);
                            service.onFinish();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        try {
                            if (service != null) {
                                service.onErrorResponse(error);
                                service.onFinish();
                            }
                            NetworkLogger.getInstance().logVolleyError(url, body != null ? body.toString() : "", error);
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }
                }) {
                    @Override
                    public Map <String, String> getHeaders() {
                        // Caller headers are merged after the JSON content type, so an entry with
                        // the same key replaces it in this map.
                        Map<String, String> params = new HashMap <>();
                        params.put("Content-Type", "application/json");
                        if (headerMap != null) {
                            params.putAll(headerMap);
                        }
                        return params;
                    }

                    @Override
                    protected Map <String, String> getParams() throws AuthFailureError {
                        Map<String, String> superParams = super.getParams();
                        if (paramMap != null) {
                            superParams.putAll(paramMap);
                        }
                        return superParams;
                    }

                    @Override
                    protected VolleyError parseNetworkError(VolleyError volleyError) {

                        try {
                            CommonService.getInstance().runInBackground(url, body.toString(), volleyError.getMessage(), volleyError.getNetworkTimeMs(), ServiceLogLevel.ERROR);
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                        return super.parseNetworkError(volleyError);
                    }

                    @Override
                    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                        try {
                            // A null body is logged as the text "null" so the log call still
                            // receives a string.
                            CommonService.getInstance().runInBackground(url, body == null ? "null" : body.toString(), new String(response.data, HttpHeaderParser.parseCharset(response.headers)), response.networkTimeMs, response.statusCode == 200 ? ServiceLogLevel.INFO : ServiceLogLevel.ERROR);
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                        return super.parseNetworkResponse(response);
                    }

                    @Override
                    public String getBodyContentType() {
                        return "application/json";
                    }
                };
        // defaultTimeout with one retry, the second attempt waiting twice as long.
        request.setRetryPolicy(new DefaultRetryPolicy(
            defaultTimeout,
                                                      1,
                                                      DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        if (service != null) {
            SynchronizeService.getInstance().addToRequestQueue(request, service.getTag());
        }
    }

    /**
     * Convenience form with no extra headers or params.
     */
    void sendJsonRequest(final String url,
                                   int urlIndex, final JSONObject body, final CommunicateService service) {
        sendJsonRequestWithParams(url, urlIndex, null, null, body, service);
    }

    /**
     * Always unwraps the reply as a JSON string literal, with defaultTimeout and a single retry at
     * the same timeout.
     */
    void sendDecodedJsonRequest(final String url,
                                int urlIndex,
                                final JSONObject body,
                                final CommunicateService service) {
        sendRequestSingleRetry(url, urlIndex, body, true, defaultTimeout, service);
    }

    void sendStringRequest(final String url,
                           int urlIndex,
                           final JSONObject body,
                           final boolean isObfuscate,
                           final int timeOut,
                           final int numberRetry,
                           CommunicateService service) {

        if (!MISACommon.isNetworkConnected(MyApplication.getInstance())) {
            if (service != null)
                service.onErrorService("NO_NETWORK");
            return;
        }
        if (service != null)
            service.onStartService();
        Request<String> request = new StringRequest(urlIndex, url,
                new Response.Listener <String>() {
                    @Override
                    public void onResponse(String stringResponse) {
                        try {
                            if (service != null) {
                                try {
                                    Log.i("RESPONSE", "onResponse: " + stringResponse);
                                    Gson gson = new Gson();
                                    // Permission responses for login type 0 are HTML-decoded first
                                    if (CukcukCache.getInstance().getInt("Cache_LoginType") == 0 && url.contains("GetPermissionsOfRoleInSubSystem")) {
                                        stringResponse = stripHtml(stringResponse, isObfuscate);
                                    }
                                    String response = isObfuscate ? gson.fromJson(stringResponse, String.class) : stringResponse;
                                    if (!MISACommon.isNullOrEmpty(response)) {
                                        JSONObject body = new JSONObject(response);
                                        service.onResponse(body);
                                    } else {
                                        service.onErrorResponse(new VolleyError("Body empty!"));
                                    }

                                    service.onFinish();
                                } catch (JSONException e) {
                                    // A reply that is not a JSON object is reported through
                                    // onErrorService with the parse message, without
                                    // onErrorResponse or onFinish.
                                    service.onErrorService(e.getMessage());
                                    MISACommon.logException(e);
                                }
                            }
                        } catch (Exception e) {
                            service.onErrorService(e.getMessage());
                            MISACommon.logException(e);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        try {
                            if (service != null) {
                                service.onErrorResponse(error);
                                service.onFinish();
                            }
                            NetworkLogger.getInstance().logVolleyError(url, body != null ? body.toString() : "", error);
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }
                }) {
                    @Override
                    public byte[] getBody() {
                        // A null body sends no request body, which lets this path carry bodiless
                        // requests.
                        return body != null ? body.toString().getBytes() : null;
                    }

                    @Override
                    public Map <String, String> getHeaders() {
                        // Only the JSON content type is set; caller headers are not supported on
                        // this path.
                        Map<String, String> params = new HashMap <>();
                        params.put("Content-Type", "application/json");
                        return params;
                    }

                    @Override
                    protected VolleyError parseNetworkError(VolleyError volleyError) {

                        try {
                            // The error text and network time go out with ERROR level; failures of
                            // the log call are caught so Volley's own error handling still runs.
                            CommonService.getInstance().runInBackground(url, body.toString(), volleyError.getMessage(), volleyError.getNetworkTimeMs(), ServiceLogLevel.ERROR);
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                        return super.parseNetworkError(volleyError);
                    }

                    @Override
                    protected Response<String> parseNetworkResponse(NetworkResponse response) {
                        try {
                            // The reply is decoded with the response's charset and tagged INFO
                            // only for status 200, ERROR for any other status.
                            CommonService.getInstance().runInBackground(url, body.toString(), new String(response.data, HttpHeaderParser.parseCharset(response.headers)), response.networkTimeMs, response.statusCode == 200 ? ServiceLogLevel.INFO : ServiceLogLevel.ERROR);
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                        return super.parseNetworkResponse(response);
                    }

                    @Override
                    public String getBodyContentType() {
                        return "application/json";
                    }
                };
        // A zero backoff keeps every attempt at timeOut; with timeOut 60000 and numberRetry 1
        // there are two attempts of 60 seconds.
        request.setRetryPolicy(new DefaultRetryPolicy(
            timeOut,
                                                      numberRetry,
                                                      0.0F));
        // With a null service the request is built but never queued.
        if (service != null) {
            SynchronizeService.getInstance().addToRequestQueue(
                request, service.getTag());
        }
    }
}
