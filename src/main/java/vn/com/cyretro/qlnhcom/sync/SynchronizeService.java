/*
 * Sends the app's sync, login, ledger-mapping and image-upload calls to the back-end through
 * Volley, and keeps the auth cookies those calls return. One shared instance is used, and each
 * getInstance call refreshes the query string and the up/down API host names from the cached
 * company code. Endpoint methods build a URL through ServerUrls and pass it to callService, which
 * sends a JSON body and re-logs in on 401, or to callServiceString, which sends a raw string body.
 * Both log every response through CommonService and put the request on one shared queue, tagged
 * with the endpoint name so the cancel methods can drop it. getRequestQueue builds that queue
 * lazily together with the HTTP client whose cookie store the cookie getters read, so it must run
 * before getCookieStore. Image uploads post multipart data to the upload handler and retry once
 * after reLogin when the server answers with a non-200 code or an HTML page.
 */
package vn.com.cyretro.qlnhcom.sync;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Header;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpClientStack;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.load.model.LazyHeaders;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLSocketFactory;

import org.apache.http.client.CookieStore;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

import ssl.SslSocketProvider;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.AppConfig;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.ImageHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.ServerUrls;
import vn.com.cyretro.qlnhcom.controller.AppController;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.enums.ServiceLogLevel;
import vn.com.cyretro.qlnhcom.enums.ServiceEndpoint;
import vn.com.cyretro.qlnhcom.listener.CommunicateService;
import vn.com.cyretro.qlnhcom.mobile.common.MobileCommonUtils;
import vn.com.cyretro.qlnhcom.mobile.common.PersistentCookieStore;
import vn.com.cyretro.qlnhcom.mobile.entities.UploadImageResponse;
import vn.com.cyretro.qlnhcom.service.CommonService;
import vn.com.cyretro.qlnhcom.service.entites.ImageFile;
import vn.com.cyretro.qlnhcom.service.entites.ImageFileType;
import vn.com.cyretro.qlnhcom.service.entites.ImageObject;
import vn.com.cyretro.qlnhcom.service.entites.SyncUpImageParam;
import vn.com.cyretro.qlnhcom.service.VolleyRequestSender;
import vn.com.cyretro.qlnhcom.service.MultipartUploader;
import vn.com.cyretro.qlnhcom.sync.entites.LoginParam;
import vn.com.cyretro.qlnhcom.sync.entites.LoginPinParam;
import vn.com.cyretro.qlnhcom.sync.entites.interfaces.IHandlerService;
import vn.com.cyretro.qlnhcom.sync.entites.interfaces.ISynchronizeService;

/**
 * Only one instance exists: the constructor is private and getInstance creates the object lazily.
 * Host suffixes, protocol strings and endpoint names are kept as fields so that URLs and queue
 * tags come from the same text.
 */
public class SynchronizeService implements ISynchronizeService {
    public static final String INTERNET_HOST = ".pos-cloud.example";
    public static final String LOCAL_HOST = ".pos-local.example";
    public static final String HTTP = "https://";
    public static final String API = "api";
    public static final boolean isRelease = AppConfig.firstFlagEnabled;
    /**
     * Company codes that switch API_UP and API_DOWN to the "…test" host names in getInstance. Any
     * other code resets them to the plain names.
     */
    private static String[] DOMAIN_TEST = new String[]{"test2", "test2001", "test2002", "test2003", "test2004", "test2005",
            "test2006", "test2007", "test2008", "test2009", "test2010", "test2011", "test2012", "test2013", "test2014",
            "test2015", "test2016", "test2017", "test2018", "test2019", "test2020"};
    /**
     * These are mutable statics, not constants. getInstance rewrites API_UP and API_DOWN on every
     * call, so their value depends on the last company code it saw.
     */
    public static String HTTPS = "https://";
    public static String API_UP = "apiup";
    public static String API_DOWN = "apidown";
    public static String USED_HTTP;

    // hard code
    public static final boolean isCompress = true;
    public static final boolean isEightGrade = false;
    public static final String protocol = "https://";
    /**
     * This is chosen once from the release flag at class load, and urlService below is built from
     * this first value. getRootURL later overwrites rootURL with the cached sub-domain, but
     * urlService keeps the first value.
     */
    private static String rootURL = isRelease ? INTERNET_HOST : LOCAL_HOST;
    private static String urlService = "https://%s" + rootURL + "/Service/SynchronizeService.svc/";

    /**
     * Biến instance
     */
    private static SynchronizeService INSTANCE;
    private Context context;
    /**
     * Tag used by addToRequestQueue when the caller passes a null or empty tag.
     */
    private String TAG_DEFAULT = "SyncCukcuk";
    /**
     * Each of these strings is both the service operation name appended to the URL and the queue
     * tag of its request. That lets cancelAllRequestSync cancel by name, and lets callService skip
     * re-login for the two login operations.
     */
    private String GetBranchByCompanyCode = "GetBranchByCompanyCode";
    private String SyncGenerateToken = "SyncGenerateToken";
    private String SyncDownloadData = "GetSyncData";
    private String SyncUploadData = "SyncUploadData";
    private String GetChange = "GetChange";
    private String ValidateSyncDataWithoutToken = "ValidateSyncDataWithoutToken";
    private String LoginMobileOrder = "LoginMobileOrder";
    private String LoginMobileOrderByPincode = "LoginMobileOrderByPincode";
    private String MappingOrderLedger = "MappingOrderLedger";
    private String SyncUploadImage = "SyncUploadImage";
    /**
     * Created lazily by getRequestQueue. It is null again after setRequestQueueIsNull, and it is
     * replaced by setRequestQueue.
     */
    private RequestQueue mRequestQueue;
    /**
     * Client whose cookie store backs getCookieStore and the auth-cookie getters. It is only
     * created inside getRequestQueue, so it stays null until a queue has been built.
     */
    private DefaultHttpClient mDefaultHttpClient;
    private int NOT_AUTHEN = 401;
    /**
     * Holds "?CompanyCode=<code>&Version=<FE version>" and is rebuilt on every getInstance call.
     */
    private String queryParam;

    private SynchronizeService() {
    }

    /**
     * Besides returning the singleton, every call re-reads the company code from the app cache and
     * recomputes queryParam and the API host names. Callers therefore see the values for the
     * current company even after it changes.
     */
    public static SynchronizeService getInstance() {
        if (INSTANCE == null)
            INSTANCE = new SynchronizeService();
        String subDomain = CukcukCache.getInstance().getString("Cache_CompanyCode");
        try {
            if (MyApplication.getAppContext() != null && CukcukCache.getInstance() != null) {
                INSTANCE.queryParam = "?CompanyCode=" + subDomain + "&Version=" + SynchronizeController.FE_VERSION;
                // With an empty code, API_UP and API_DOWN keep whatever values they had before.
                if (!TextUtils.isEmpty(subDomain)) {
                    // A mismatch resets the plain names and the loop goes on, while a match sets
                    // the test names and stops. The last write therefore decides: "test2005" gives
                    // "apiuptest"/"apidowntest", and "abc" runs through all 21 entries and ends on
                    // "apiup"/"apidown".
                    for (String item : DOMAIN_TEST) {
                        if (subDomain.equals(item)) {
                            API_UP = "apiuptest";
                            API_DOWN = "apidowntest";
                            break;
                        }
                        API_UP = "apiup";
                        API_DOWN = "apidown";
                    }
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return INSTANCE;
    }

    public static SynchronizeService getInstanceOrNull() {
        if (INSTANCE != null) {
            return INSTANCE;
        }
        return null;
    }

    /**
     * Hàm call service
     *
     * @param url
     * @param jsonStr
     * @param tag
     * @throws JSONException
     */
    public void callService(final String url, final String jsonStr, String tag,
                            final IHandlerService handlerService) throws JSONException {
        // Only the URL is debug-logged, and only for https URLs. The body is not logged here.
        if (url.toLowerCase().startsWith("https://")) {
            MobileCommonUtils.debugLog(url);
        }
        // The body string must be valid JSON. A parse failure throws JSONException to the caller
        // before anything is queued.
        JSONObject jsobj = new JSONObject(jsonStr);
        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, url,
                jsobj, response -> {
            String value = response.toString();
            handlerService.onResponse(value, url, jsonStr);
        }, error -> {
            if (error != null) {
                // Chỗ nãy phải bọc try/catch không thì sẽ báo lỗi.
                try {
                    // The handler hears about every error first. The re-login below runs after it.
                    handlerService.onErrorResponse(error.toString());
                    // A 401 on a non-login call starts a background re-login with the saved
                    // credentials. Login calls are excluded so that a rejected login does not
                    // start another login.
                    if (error.networkResponse != null && error.networkResponse.statusCode == NOT_AUTHEN) {
                        // xử lý lỗi
                        if (!url.contains(LoginMobileOrder) && !url.contains(LoginMobileOrderByPincode)) {
                            reLogin(context);
                        }
                    }
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            }
        }) {
            @Override
            protected VolleyError parseNetworkError(VolleyError volleyError) {
                try {
                    // Failures are logged with the request URL, the body and the elapsed network
                    // time at ERROR level before Volley turns them into an error.
                    CommonService.getInstance().runInBackground(url, jsonStr, volleyError.getMessage(), volleyError.getNetworkTimeMs(), ServiceLogLevel.ERROR);
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
                return super.parseNetworkError(volleyError);
            }

            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                // Dung ham nay de readcookies trong header
                String cookieHeader = response.headers.get("Set-Cookie");
                // The raw Set-Cookie header is cached as-is, and may be null when the response has
                // none.
                CukcukCache.getInstance().putString("RAW_COOKIES", cookieHeader);
                try {
                    // Scans every header because a response can carry several Set-Cookie lines.
                    // Only the first one whose value starts with ".ASPXAUTH" is cached as the auth
                    // cookie.
                    for (Header header : response.allHeaders) {
                        if (header.getName() == null || !header.getName().equalsIgnoreCase("Set-Cookie"))
                            continue;
                        if (header.getValue() == null || !header.getValue().startsWith(".ASPXAUTH"))
                            continue;
                        CukcukCache.getInstance().putString("ASPXAUTH_COOKIES", header.getValue());
                        break;
                    }
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
                try {
                    // The body is decoded with the response charset, falling back to UTF-8, only
                    // for logging. Status 200 is logged as INFO and any other status as ERROR. The
                    // real parsing is left to the superclass.
                    String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
                    CommonService.getInstance().runInBackground(url, jsonStr, json, response.networkTimeMs, response.statusCode == 200 ? ServiceLogLevel.INFO : ServiceLogLevel.ERROR);
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
                return super.parseNetworkResponse(response);
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                return null;
            }
        };
        // Uses the shared default timeout, one retry and a backoff multiplier of 1, so the retry
        // gets the same timeout.
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(VolleyRequestSender.defaultTimeout, 1, 1f));
        // Adding request to request queue
        addToRequestQueue(jsonRequest, tag);

    }

    /**
     * Unlike callService, this sends jsonStr without parsing it, returns the raw response text,
     * and does not re-login on 401. Handler exceptions are caught so a faulty handler cannot break
     * Volley's delivery.
     */
    public void callServiceString(final String url, final String jsonStr, String tag, final IHandlerService handlerService) {
        Log.d("url request", url);
        StringRequest jsonRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    handlerService.onResponse(response, url, jsonStr);
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    handlerService.onErrorResponse(error.toString());
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }
        }) {
            @Override
            public byte[] getBody() {
                // The body is the caller's string as bytes, so its contents are not checked before
                // sending.
                return jsonStr.getBytes();
            }

            @Override
            protected VolleyError parseNetworkError(VolleyError volleyError) {
                try {
                    CommonService.getInstance().runInBackground(url, jsonStr, volleyError.getMessage(), volleyError.getNetworkTimeMs(), ServiceLogLevel.ERROR);
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
                return super.parseNetworkError(volleyError);
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                try {
                    // Here the charset fallback is Volley's default, not the explicit "utf-8" used
                    // in callService.
                    String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                    CommonService.getInstance().runInBackground(url, jsonStr, json, response.networkTimeMs, response.statusCode == 200 ? ServiceLogLevel.INFO : ServiceLogLevel.ERROR);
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
        // Zero retries. An upload or download that times out fails at once instead of being sent
        // again.
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(VolleyRequestSender.defaultTimeout, 0, 1f));
        addToRequestQueue(jsonRequest, tag);
    }

    @Override
    public void GetBranchByCompanyCode(String param, IHandlerService handlerService) {
        int loginType = CukcukCache.getInstance().getInt("Cache_LoginType");
        String url = ServerUrls.getInstance().getUrl(ServiceEndpoint.APIDOWN, GetBranchByCompanyCode, loginType);
        callServiceString(url, param, GetBranchByCompanyCode, handlerService);
    }

    @Override
    public void SyncDownloadData(String param, IHandlerService handlerService) {
        int loginType = CukcukCache.getInstance().getInt("Cache_LoginType");
        String url = ServerUrls.getInstance().getUrl(ServiceEndpoint.APIDOWN, SyncDownloadData, loginType);
        callServiceString(url, param, SyncDownloadData, handlerService);
    }

    @Override
    public void SyncGenerateToken(String param, IHandlerService handlerService) {
        int loginType = CukcukCache.getInstance().getInt("Cache_LoginType");
        String url = ServerUrls.getInstance().getUrl(ServiceEndpoint.APIDOWN, SyncGenerateToken, loginType);
        callServiceString(url, param, SyncGenerateToken, handlerService);
    }

    @Override
    public void SyncUploadData(String param, IHandlerService handlerService) {
        int loginType = CukcukCache.getInstance().getInt("Cache_LoginType");
        String url = ServerUrls.getInstance().getUrl(ServiceEndpoint.APIUP, SyncUploadData, loginType);
        callServiceString(url, param, SyncUploadData, handlerService);
    }

    @Override
    public void getChange(String param, IHandlerService handlerService) {
        int loginType = CukcukCache.getInstance().getInt("Cache_LoginType");
        // The literal equals the GetChange field, so the URL operation and the queue tag match.
        String url = ServerUrls.getInstance().getUrl(ServiceEndpoint.APIDOWN, "GetChange", loginType);
        callServiceString(url, param, GetChange, handlerService);
    }

    @Override
    public void login(int loginType, String subDomain, String json, IHandlerService handlerService) throws JSONException {
        // Reloads the server URL configuration before the host is chosen, so a login uses the
        // current settings.
        ServerUrls.getInstance().reloadConfig();
        if (loginType == -1) {
            String format = String.format(ServerUrls.baseUrlFormat, subDomain);
            callService(format + "/Service/ClientAuthenticationService.svc/" + LoginMobileOrder, json, LoginMobileOrder, handlerService);
            return;
        }
        // The PIN operation is chosen only when the pass-through check and the cached "select
        // input PIN" flag both hold. getLoginParam uses the same test to build a matching PIN
        // body.
        if (MISACommon.passThrough(true) && CukcukCache.getInstance().getBoolean("CACHED_SELECT_INPUT_PIN")) {
            callService("https://" + subDomain + "/Service/ClientAuthenticationService.svc/" + LoginMobileOrderByPincode, json, LoginMobileOrderByPincode, handlerService);
        } else {
            callService("https://" + subDomain + "/Service/ClientAuthenticationService.svc/" + LoginMobileOrder, json, LoginMobileOrder, handlerService);
        }
    }

    /**
     * The URL comes only from the cached login type and the COMPANY_CUSTOMDATA endpoint.
     */
    @Override
    public void mappingOrderLedger(String subDomain, String json, IHandlerService handlerService) {
        String url = "";
        int loginType = CukcukCache.getInstance().getInt("Cache_LoginType");
        url = ServerUrls.getInstance().getUrl(ServiceEndpoint.COMPANY_CUSTOMDATA, MappingOrderLedger, loginType);
        callServiceString(url, json, MappingOrderLedger, handlerService);
    }

    /**
     * Same flow as mappingOrderLedger, but calls the invoice-ledger operation and tags the request
     * with that name.
     */
    public void mappingOrderLedgerInvoice(String subDomain, String json, IHandlerService handlerService) {
        String url = "";
        int loginType = CukcukCache.getInstance().getInt("Cache_LoginType");
        url = ServerUrls.getInstance().getUrl(ServiceEndpoint.COMPANY_CUSTOMDATA, "MappingInvoiceLedgerWithHardwareID", loginType);
        callServiceString(url, json, "MappingInvoiceLedgerWithHardwareID", handlerService);
    }

    /**
     * Cancel hết các service sync
     */
    public void cancelAllRequestSync() {
        // Cancels the three sync operations and the version check by tag, then clears Volley's
        // response cache. Requests with other tags keep running.
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(SyncDownloadData);
            mRequestQueue.cancelAll(SyncUploadData);
            mRequestQueue.cancelAll(GetChange);
            mRequestQueue.cancelAll("CheckVersionInfo");
            mRequestQueue.getCache().clear();
        }
    }

    /**
     * Cancel những request lấy version
     */
    public void cancelAllRequestNormal() {
        // Reads mRequestQueue directly, so a queue must already exist.
        mRequestQueue.cancelAll("CheckVersionInfo");
    }

    /**
     * Pass the same tag that was given to addToRequestQueue. getJsonContent uses the URL itself as
     * the tag.
     */
    public void cancelPendingRequests(Object tag) {
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(tag);
        }
    }

    /**
     * Item images go to the upload handler with the item id and FileType=1 in the query. Calling
     * with no isReLogin argument allows one re-login retry.
     */
    public ImageObject uploadImageInventoryItem(Activity activity, File fileUpload, String inventoryItemId, boolean... isReLogin) throws IOException {
        return uploadImage(activity, fileUpload, inventoryItemId, null,
                getRootURL() + String.format("/handler/uploadhandler.ashx?UpdateImageInventoryItemFromFE=true&InventoryItemID=%s&FileType=1", inventoryItemId), isReLogin);
    }

    /**
     * Without isReplace it uploads a new area background (FileType=4). With it, OldFile names the
     * file to replace.
     */
    public ImageObject uploadImageBackgroundArea(Activity activity, boolean isReplace, File fileUpload, String oldFileName, boolean... isReLogin) throws IOException {
        String url;
        if (!isReplace) {
            url = getRootURL() + "/Handler/UploadHandler.ashx?FileType=4";
        } else {
            url = String.format(getRootURL() + "/Handler/UploadHandler.ashx?FileType=4&OldFile=%s", oldFileName);
        }
        MultipartUploader<String> multiPartUploader = new MultipartUploader<String>(url, "UTF-8");
        multiPartUploader.addFilePart("file", fileUpload);
        // finish() sends the request and returns the response text. The status is read afterwards
        // from getResponseCode.
        String rawText = multiPartUploader.finish();
        Log.d("RESPONSE_IMAGE", rawText);

        if (multiPartUploader.getResponseCode() == 200) {
            // An HTML page in a 200 response is treated as a sign the session expired, not as a
            // result.
            if (rawText != null && !rawText.contains("<!DOCTYPE html>")) {
                UploadImageResponse data = new Gson().fromJson(rawText, UploadImageResponse.class);
                return data.getData();
            } else {
                // The retry depth is set by the varargs length. The first call has none, so it
                // re-logs in and retries with one argument, and the retry then returns null
                // instead of recursing again.
                if (isReLogin.length == 0) {
                    // resend lại hình 1 lần nữa qua api
                    reLogin(activity);
                    return uploadImageBackgroundArea(activity, isReplace, fileUpload, oldFileName, true);
                }
            }
        } else {
            // Unlike uploadImage, a non-200 code only triggers a retry when it is 401.
            if (multiPartUploader.getResponseCode() == 401 && isReLogin.length == 0) {
                // resend lại hình 1 lần nữa qua api
                reLogin(activity);
                return uploadImageBackgroundArea(activity, isReplace, fileUpload, oldFileName, true);
            }
        }
        return null;
    }

    /**
     * Shared by the item-image uploads. It returns the parsed image object on success, or the
     * result argument otherwise, which both callers pass as null.
     */
    private ImageObject uploadImage(Activity activity, File fileUpload, String inventoryItemId, ImageObject result, String url, boolean... isReLogin) throws IOException {
        MultipartUploader<String> multiPartUploader = new MultipartUploader<String>(url, "UTF-8");
        multiPartUploader.addFilePart("file", fileUpload);
        String rawText = multiPartUploader.finish();
        Log.d("RESPONSE_IMAGE", rawText);

        if (multiPartUploader.getResponseCode() == 200) {
            if (rawText != null && !rawText.contains("<!DOCTYPE html>")) {
                UploadImageResponse data = new Gson().fromJson(rawText, UploadImageResponse.class);
                return data.getData();
            } else {
                // Here the varargs array itself is the flag. A call with no extra arguments gets
                // an empty, non-null array and retries once. Any failure status, not only 401,
                // triggers the retry.
                if (isReLogin != null) {
                    // resend lại hình 1 lần nữa qua api; the retry passes a null array so it stops there
                    reLogin(activity);
                    return uploadImage(activity, fileUpload, inventoryItemId, result, url, null);
                }
            }
        } else {
            // Same single retry for a non-200 status. Example: a 500 answer re-logs in and uploads
            // once more, and a second failure returns result.
            if (isReLogin != null) {
                // resend lại hình 1 lần nữa qua api
                reLogin(activity);
                return uploadImage(activity, fileUpload, inventoryItemId, result, url, null);
            }
        }
        return result;
    }

    /**
     * Menu item images use FileType=1. The inventoryItemId is passed on to uploadImage but is not
     * part of this URL.
     */
    public ImageObject uploadImageInventoryItemForMenu(Activity activity, File fileUpload, String inventoryItemId, String oldFileName, boolean isReplace, boolean... isReLogin) throws IOException {
        String url;
        if (isReplace) {
            url = String.format(getRootURL() + "/Handler/UploadHandler.ashx?FileType=1&OldFile=%s", oldFileName);
        } else {
            url = getRootURL() + "/Handler/UploadHandler.ashx?FileType=1";
        }
        return uploadImage(activity, fileUpload, inventoryItemId, null, url, isReLogin);
    }

    public String getRootURL() {
        String subDomain = CukcukCache.getInstance().getString("Cache_CompanyCode");
        String schema = "https://";
        rootURL = CukcukCache.getInstance().getStringOrDefault("CACHED_LOGIN_SUB_DOMAIN", ".pos-web.example");
        return schema + subDomain + rootURL;
    }

    @Override
    public void validateSyncDataWithoutToken(String param, IHandlerService handlerService) {
        int loginType = CukcukCache.getInstance().getInt("Cache_LoginType");
        String url = ServerUrls.getInstance().getUrl(ServiceEndpoint.APIDOWN, ValidateSyncDataWithoutToken, loginType);
        callServiceString(url, param, ValidateSyncDataWithoutToken, handlerService);
    }

    /**
     * The login type is fixed at 0 when the IMAGE_SERVICE URL is built, unlike the other endpoint
     * methods.
     */
    public void syncUploadImage(String param, IHandlerService handlerService) {
        int loginType = CukcukCache.getInstance().getInt("Cache_LoginType");
        String url = ServerUrls.getInstance().getUrl(ServiceEndpoint.IMAGE_SERVICE, SyncUploadImage, 0);
        callServiceString(url, param, SyncUploadImage, handlerService);
    }

    /**
     * Builds the request body for syncUploadImage: one image file with its server and device ids,
     * serialized, compressed and wrapped as {"param": "<base64>"}.
     */
    public String createBodyToSyncUploadImage(String fileResourceID, String inventoryItemID, boolean isUpdateImageInventoryItem, ImageFileType imageFileType, File fileUpload, String oldFileName) throws IOException, JSONException {
        SyncUpImageParam syncImage = new SyncUpImageParam();
        String server = CukcukCache.getInstance().getString("Cache_ServiceDeviceID");
        syncImage.setServerDeviceID(server);
        String deviceID = CukcukCache.getInstance().getString("Cache_DeviceID");
        syncImage.setDeviceID(deviceID);
        List<ImageFile> lstFile = new ArrayList<>();
        ImageFile imageFile = new ImageFile();
        imageFile.setFileResourceID(fileResourceID);
        imageFile.setInventoryItemID(inventoryItemID);
        imageFile.setOldFile(oldFileName);
        // Nếu như đang cập nhật, mà mất kết nối thì
        if (AppController.isConnectServerOffline) {
            if (!isUpdateImageInventoryItem) {
                // ID của hình ảnh tạo đứng từ FE
                imageFile.setFileResourceID(MISACommon.generateUuid());
                imageFile.setUpdateInventoryItem(true);
            } else {
                imageFile.setUpdateInventoryItem(false);
            }
        } else {
            imageFile.setUpdateInventoryItem(isUpdateImageInventoryItem);
        }

        imageFile.setFileType(imageFileType.getValue());
        imageFile.setFileExtention(ImageHelper.getFileExtension(fileUpload.getAbsolutePath()));
        // The whole file is read into memory and Base64-encoded with DEFAULT flags, which insert
        // line breaks into the text.
        imageFile.setFileContent(new String(Base64.encode(ImageHelper.readFileBytes(fileUpload), Base64.DEFAULT)));
        lstFile.add(imageFile);
        syncImage.setImageFiles(lstFile);
        JSONObject jsobj = new JSONObject();
        // The body is the Gson JSON of syncImage, compressed and Base64-encoded by the common
        // helper, so the server must reverse both steps.
        jsobj.put("param", MISACommon.compressToBase64(GsonHelper.getInstance().toJson(syncImage)));
        return jsobj.toString();
    }

    /**
     * Fire-and-forget re-login. It reads the saved user name and password and returns quietly when
     * any value is missing. It only queues the login call and does not wait for it, and the empty
     * handler ignores the outcome. The new auth cookie arrives through callService's response
     * parsing.
     */
    public void reLogin(Context context) {
        try {
            SharedPreferences preferences = context.getSharedPreferences(
                    "vn.com.cyretro.cukcuk.order.ui.Login", Context.MODE_PRIVATE);

            String subdomain = CukcukCache.getInstance().getString("Cache_CompanyCode");
            String username = preferences.getString("pref_username", null);
            String password = preferences.getString("pref_password", null);
            if (subdomain == null || username == null || password == null) {
                return;
            }
            int loginType = CukcukCache.getInstance().getInt("Cache_LoginType");
            // A login type of 0 counts as the default login when the body is built. That decides,
            // together with the PIN flag, whether the stored password is sent as a PIN.
            SynchronizeService.getInstance().login(loginType, subdomain, SynchronizeService.getInstance().getLoginParam(false, loginType == 0, username, password),
                    new IHandlerService() {
                        @Override
                        public void onResponse(String result, String url, String param) {
                        }

                        @Override
                        public void onErrorResponse(String result) {
                        }
                    });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns the JSON body for login. When the PIN path is chosen the stored password goes into
     * the pincode field, otherwise into the password field. The tablet flag from resources sets
     * whether reception access is allowed.
     */
    public String getLoginParam(boolean isConfirmConvertToNewPhoneNumber, boolean isDefaultLogin, String username, String password) {
        boolean isTab = MyApplication.getAppContext().getResources().getBoolean(R.bool.isTab);
        if (MISACommon.passThrough(isDefaultLogin) && CukcukCache.getInstance().getBoolean("CACHED_SELECT_INPUT_PIN")) {
            LoginPinParam param = new LoginPinParam();
            param.setUserName(username);
            param.setPincode(password);
            param.setAllowReceptionst(isTab);
            param.setConfirmConvertToNewPhoneNumber(isConfirmConvertToNewPhoneNumber);
            return GsonHelper.getInstance().toJson(param);
        } else {
            LoginParam param = new LoginParam();
            param.setUserName(username);
            param.setPassword(password);
            param.setAllowReceptionst(isTab);
            param.setConfirmConvertToNewPhoneNumber(isConfirmConvertToNewPhoneNumber);
            return GsonHelper.getInstance().toJson(param);
        }
    }

    /**
     * Every request loses Volley's response cache. The URL only affects which stack the queue is
     * built with when no queue exists yet; after that all requests share the existing queue.
     */
    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // set the default tag if tag is empty
        req.setTag(TextUtils.isEmpty(tag) ? TAG_DEFAULT : tag);
        req.setShouldCache(false);
        getRequestQueue(req.getUrl() != null ? req.getUrl().contains(LOCAL_HOST) : false).add(req);
    }

    public RequestQueue getRequestQueue() {
        return getRequestQueue(false);
    }

    /**
     * This is the only place mDefaultHttpClient is created, so cookie reads need this to have run
     * first. The local flag matters only on this first build.
     */
    public RequestQueue getRequestQueue(boolean local) {
        if (mRequestQueue == null) {
            if (context == null) {
                context = MyApplication.getAppContext();
            }
            // Sets a process-wide default cookie handler backed by the persistent store, so
            // URL-connection-based stacks share those cookies.
            CookieManager manager = new CookieManager(
                    new PersistentCookieStore(context), CookiePolicy.ACCEPT_ALL);
            CookieHandler.setDefault(manager);
            ClientConnectionManager mange;
            mDefaultHttpClient = new DefaultHttpClient();
            mange = mDefaultHttpClient.getConnectionManager();
            HttpParams params = mDefaultHttpClient.getParams();
            // Rebuilds the client on a thread-safe connection manager with the same params and
            // scheme registry, so Volley's worker threads can share one client and its cookie
            // store.
            ClientConnectionManager conMgr = new ThreadSafeClientConnManager(params, mange.getSchemeRegistry());
            mDefaultHttpClient = new DefaultHttpClient(conMgr, params);
            HttpClientStack httpClientStack = new HttpClientStack(mDefaultHttpClient);
            // Local hosts use a HurlStack with the socket factory from SslSocketProvider. All
            // others use the Apache client stack above. If creating the socket factory throws, the
            // error is logged and no queue is set.
            if (local) {
                try {
                    SSLSocketFactory sslSocketFactory = SslSocketProvider.getInstance().getSslContext().getSocketFactory();
                    mRequestQueue = Volley.newRequestQueue(this.context, new HurlStack(null, sslSocketFactory));
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            } else {
                mRequestQueue = Volley.newRequestQueue(context, httpClientStack);
            }
            // The newly built client's cookies are copied to the app cache right away.
            CukcukCache.getInstance().saveCookies(mDefaultHttpClient.getCookieStore().getCookies());
        }
        return mRequestQueue;
    }

    /**
     * Always uses TAG_DEFAULT, and getRequestQueue() builds a non-local queue when none exists
     * yet.
     */
    public <T> void addToRequestQueue(Request<T> req) {
        // set the default tag if tag is empty
        req.setTag(TAG_DEFAULT);
        req.setShouldCache(false);
        getRequestQueue().add(req);
    }

    public RequestQueue getmRequestQueue() {
        return mRequestQueue;
    }

    /**
     * Supplies the context that getRequestQueue and setRequestQueue use. Without it
     * getRequestQueue falls back to the application context.
     */
    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * The next getRequestQueue call builds a fresh queue, a fresh HTTP client and a new default
     * cookie manager.
     */
    public void setRequestQueueIsNull() {
        if (mRequestQueue != null) {
            mRequestQueue = null;
        }
    }

    /**
     * Replaces the queue with one on a plain HurlStack that has no custom socket factory.
     * mDefaultHttpClient is left as it is, so the cookie getters keep reading the old client's
     * store.
     */
    public void setRequestQueue(String NotiFullUrl) {
        mRequestQueue = Volley.newRequestQueue(this.context, new HurlStack(null, null));

    }

    /**
     * Hands the first cookie whose name contains ".ASPXAUTH" to the callback as "name=value", or
     * calls onFaild if none exists. Exactly one callback method runs.
     */
    public void getAuthCookie(final IGetCookie callback) {
        List<Cookie> cookies = getCookieStore().getCookies();
        LazyHeaders.Builder headerBuilder = new LazyHeaders.Builder();
        for (Cookie var : cookies) {
            if (var.getName().contains(".ASPXAUTH")) {
                callback.getCookie(var.getName() + "=" + var.getValue());
                return;
            }
        }
        callback.onFaild();
    }

    /**
     * Same search as the callback version, but returns an empty string when no auth cookie exists
     * or the lookup throws.
     */
    public String getAuthCookie() {
        String ASPXAUTH = "";
        try {
            List<Cookie> cookies = getCookieStore().getCookies();

            LazyHeaders.Builder headerBuilder = new LazyHeaders.Builder();
            for (Cookie var : cookies) {
                if (var.getName().contains(".ASPXAUTH")) {
                    ASPXAUTH = var.getName() + "=" + var.getValue();
                    break;
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return ASPXAUTH;
    }

    /**
     * Joins every cookie whose domain does not contain "api" as "name=value;". Example: a=1 on
     * "abc.pos-web.example" and b=2 on "api.pos-web.example" give "a=1;".
     */
    public String getAuthCookieForUploadImage() {
        String data = "";
        try {
            List<Cookie> cookies = getCookieStore().getCookies();
            LazyHeaders.Builder headerBuilder = new LazyHeaders.Builder();
            for (Cookie var : cookies) {
                if (!var.getDomain().contains("api")) {
                    data += var.getName() + "=" + var.getValue() + ";";
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }

        return data;
    }

    /**
     * Precondition: getRequestQueue must have run so the client exists.
     */
    public CookieStore getCookieStore() {
        return mDefaultHttpClient.getCookieStore();
    }

    /**
     * Unlike reLogin(Context), this reports its outcome. Missing credentials or an exception are
     * passed to onErrorResponse, and otherwise the handler is handed to login. In offline mode the
     * offline company code is used instead of the online one.
     */
    public void reLogin(Context context, IHandlerService handlerService) {
        try {
            SharedPreferences preferences = context.getSharedPreferences(
                    "vn.com.cyretro.cukcuk.order.ui.Login", Context.MODE_PRIVATE);

            String subdomain = preferences.getString("pref_domain", null);
            String company = CukcukCache.getInstance().getString("Cache_CompanyCode");
            if (AppController.isConnectServerOffline) {
                company = CukcukCache.getInstance().getString("Cache_CompanyCode_Offline");
            }

            String username = preferences.getString("pref_username", null);
            String password = preferences.getString("pref_password", null);
            if (company == null || username == null || password == null) {
                handlerService.onErrorResponse("Missing login information");
                return;
            }

            int loginType = CukcukCache.getInstance().getInt("Cache_LoginType");
            SynchronizeService.getInstance().login(loginType, company, getLoginParam(false, loginType == 0, username, password),
                    handlerService);
        } catch (Exception ex) {
            ex.printStackTrace();
            handlerService.onErrorResponse(ex.toString());
        }
    }

    /**
     * Sends an empty JSON object with the given method. It stops early with "NO_NETWORK" when
     * there is no connection, and calls onFinish after either a response or an error.
     */
    public void getJsonContent(final String url, final CommunicateService communicateService, int methodType) {
        try {
            if (!MISACommon.isNetworkConnected(MyApplication.getInstance())) {
                communicateService.onErrorService("NO_NETWORK");
                return;
            }
            if (communicateService != null) {
                communicateService.onStartService();
            }

            JSONObject jsobj = new JSONObject();
            JsonObjectRequest jsonRequest = new JsonObjectRequest(methodType, url,
                    jsobj, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    if (communicateService != null) {
                        communicateService.onResponse(response);
                        communicateService.onFinish();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (communicateService != null) {
                        communicateService.onErrorResponse(error);
                        communicateService.onFinish();
                    }
                }
            }) {
            };

            jsonRequest.setRetryPolicy(new DefaultRetryPolicy(VolleyRequestSender.defaultTimeout,
                    1,
                    1.0f));
            // Adding request to request queue
            addToRequestQueue(jsonRequest, url);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void getJsonContentByMethodGet(final String url, final CommunicateService communicateService) {
        try {
            getJsonContent(url, communicateService, Request.Method.GET);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Callback for getAuthCookie(IGetCookie): getCookie receives the "name=value" auth cookie, and
     * onFaild is called when there is none.
     */
    public interface IGetCookie {
        void getCookie(String aspxAuth);

        void onFaild();
    }
}
