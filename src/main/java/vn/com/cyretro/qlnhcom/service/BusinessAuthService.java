/*
 * Gets an authorization token for the business API and uses it to ask the server about device
 * counts for the current branch. Credentials come from the login shared preferences plus the
 * company code and branch id. Each request wraps a payload passed through compressToBase64 inside
 * an envelope carrying CompanyCode and BranchID, and each reply must hold a "Data" string that is
 * decompressed and parsed with Gson. checkTotalDevice reads the cached token; when it is empty,
 * requestBusinessToken authenticates, stores the token and calls checkTotalDevice again. Network
 * or service errors clear the cached token when a listener is given, so a later call authenticates
 * again.
 */
package vn.com.cyretro.qlnhcom.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.VolleyError;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import vn.com.cyretro.qlnhcom.common.AesCryptoHelper;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.common.ServerUrls;
import vn.com.cyretro.qlnhcom.controller.AppController;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.enums.ServiceEndpoint;
import vn.com.cyretro.qlnhcom.listener.CommunicateService;
import vn.com.cyretro.qlnhcom.object.RegisterDeviceInfo;
import vn.com.cyretro.qlnhcom.object.service.CheckTotalDeviceResponse;
import vn.com.cyretro.qlnhcom.service.entites.AuthenBusinessData;
import vn.com.cyretro.qlnhcom.service.entites.AuthenBusinessResponse;
import vn.com.cyretro.qlnhcom.service.volley.IRequestListener;
import vn.com.cyretro.qlnhcom.service.volley.RequestError;

public class BusinessAuthService {
    /**
     * Created when the class loads; getInstance hands out this same object, so all callers share
     * one request sender.
     */
    private static BusinessAuthService instance = new BusinessAuthService();
    private VolleyRequestSender requestService = new VolleyRequestSender();

    public static BusinessAuthService getInstance() {
        return instance;
    }

    /**
     * Authenticates, stores the token, then calls checkTotalDevice again. If the response fails or
     * has an empty token, the listener gets an error.
     */
    private void requestBusinessToken(final Context context, final RegisterDeviceInfo info, final IRequestListener<CheckTotalDeviceResponse> listener) throws IOException, JSONException {
        // authenticate sends the stored password without encryption, because it passes false for
        // isCompressPassword.
        authenticate(context, new IRequestListener<AuthenBusinessResponse>() {
            @Override
            public void onResponse(AuthenBusinessResponse response) {
                try {
                    // A failed result or a null data object falls through to the SERVER_ERROR
                    // report at the end.
                    if (response.isSuccess() && response.getData() != null) {
                        final AuthenBusinessData data = response.getData();
                        final String access_token = data.getAccess_token();
                        final String token_type = data.getToken_type();

                        // The token is stored as "token_type access_token", so a type "Bearer" and
                        // a token "abc" give "Bearer abc", which checkTotalDevice later sends
                        // unchanged as the Authorization header. checkTotalDevice reads the token
                        // back from the cache rather than receiving it, so it is called only after
                        // the commit reports success.
                        if (!TextUtils.isEmpty(access_token) && CukcukCache.getInstance().putStringCommit("CACHE_API_BUSINESS_TOKEN", String.format("%s %s", token_type, access_token))) {
                            // Any exception thrown synchronously by this call is caught below and
                            // reported as SERVER_ERROR; the return skips that report.
                            checkTotalDevice(context, info, listener);
                            return;
                        }
                    }
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
                // Reached on a failed result, null data, an empty token, a failed commit or a
                // caught exception; the listener still gets exactly one error.
                if (listener != null) {
                    listener.onError(RequestError.SERVER_ERROR, "SERVER_ERROR");
                }
            }

            @Override
            public void onError(RequestError error, String message) {
                // Whatever error authentication reported, including RESPONSE_ERROR for missing
                // credentials, reaches the caller as SERVER_ERROR.
                if (listener != null) {
                    listener.onError(RequestError.SERVER_ERROR, "SERVER_ERROR");
                }
            }
        });
    }

    /**
     * Sends the saved credentials to the authentication endpoint and passes the parsed reply to
     * the listener without checking its success flag; callers such as requestBusinessToken check
     * it. isCompressPassword decides whether the password goes through AesCryptoHelper.encrypt,
     * and it is also sent to the server as a flag.
     */
    public void authenticateBusiness(Context context, Boolean isCompressPassword, final IRequestListener<AuthenBusinessResponse> listener) throws IOException, JSONException {
        // Both the username and the password read as null when they were never saved, which the
        // check below treats as missing.
        final SharedPreferences preferences = context.getSharedPreferences("vn.com.cyretro.cukcuk.order.ui.Login", Context.MODE_PRIVATE);
        final String companyCode = MISACommon.getOfflineCompanyCode();
        final String branchId = MISACommon.getCachedBranchId();
        final String userName = preferences.getString("pref_username", null);
        final String login_password = preferences.getString("pref_password", null);

        // The branch id is not checked. When any checked value is missing, the listener is called
        // synchronously with RESPONSE_ERROR and no request is sent.
        if (TextUtils.isEmpty(companyCode) || TextUtils.isEmpty(userName) || TextUtils.isEmpty(login_password)) {
            if (listener != null) {
                listener.onError(RequestError.RESPONSE_ERROR, "SERVER_ERROR");
            }
            return;
        }

        JSONObject objectRequest = new JSONObject();
        objectRequest.put("AppId", "CUKCUK");
        objectRequest.put("CompanyCode", companyCode);
        objectRequest.put("UserName", userName);
        // The IsCompressPassword field on the next line tells the server which form of password
        // this is.
        objectRequest.put("Password", isCompressPassword ? AesCryptoHelper.encrypt(login_password) : login_password);
        objectRequest.put("IsCompressPassword", isCompressPassword);

        // Outer envelope: company code and branch id in plain JSON, while the whole inner object
        // travels as one string in Data.
        JSONObject object = new JSONObject();
        object.put("CompanyCode", companyCode);
        object.put("BranchID", branchId);
        object.put("Data", MISACommon.compressToBase64(objectRequest.toString()));
        String url = ServerUrls.getInstance().getUrl(ServiceEndpoint.API_BUSINESS, "APIAuthen/Authen", -1);
        requestService.sendJsonRequest(url, Request.Method.POST, object, new CommunicateService() {
            @Override
            public void onStartService() {
            }

            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (listener != null) {
                        // A reply without "Data" is treated as a failure, and so are
                        // exceptions from decompression or parsing.
                        if (response.has("Data")) {
                            // A successful reply is not cached here; only requestBusinessToken
                            // stores the token.
                            String data = MISACommon.decompress(response.getString("Data"));
                            AuthenBusinessResponse responseObject = GsonHelper.getGson().fromJson(data, AuthenBusinessResponse.class);
                            listener.onResponse(responseObject);
                        } else {
                            listener.onError(RequestError.RESPONSE_ERROR, "SERVER_ERROR");
                        }
                    }
                } catch (Exception e) {
                    MISACommon.logException(e);
                    if (listener != null) {
                        listener.onError(RequestError.RESPONSE_ERROR, "SERVER_ERROR");
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (listener != null) {
                    // A failed authentication also drops any older token, so checkTotalDevice will
                    // try to authenticate again on its next call.
                    if (CukcukCache.getInstance().hasKey("CACHE_API_BUSINESS_TOKEN")) {
                        CukcukCache.getInstance().removeKey("CACHE_API_BUSINESS_TOKEN");
                    }
                    listener.onError(RequestError.SERVER_ERROR, "SERVER_ERROR");
                }
            }

            @Override
            public void onErrorService(String error) {
                if (listener != null) {
                    // Same handling as onErrorResponse for errors reported by the sender.
                    if (CukcukCache.getInstance().hasKey("CACHE_API_BUSINESS_TOKEN")) {
                        CukcukCache.getInstance().removeKey("CACHE_API_BUSINESS_TOKEN");
                    }
                    listener.onError(RequestError.SERVER_ERROR, "SERVER_ERROR");
                }
            }

            @Override
            public void onFinish() {
            }

            @Override
            public String getTag() {
                return null;
            }
        });
    }

    /**
     * Shorthand for authenticateBusiness with an unencrypted password.
     */
    public void authenticate(Context context, final IRequestListener<AuthenBusinessResponse> listener) throws IOException, JSONException {
        authenticateBusiness(context, false, listener);
    }

    /**
     * Builds the same credentials and envelope as authenticateBusiness with an unencrypted
     * password, but posts to the GetBusinessApiToken path of the PC_SERVICE endpoint. The envelope
     * is sent as a string under "data", through sendDecodedJsonRequest. The reply is only parsed
     * and passed on; storing a token is left to the caller.
     */
    public void getBusinessApiToken(final Context context, final IRequestListener<AuthenBusinessResponse> listener) throws IOException, JSONException {
        final SharedPreferences preferences = context.getSharedPreferences("vn.com.cyretro.cukcuk.order.ui.Login", Context.MODE_PRIVATE);
        final String companyCode = MISACommon.getOfflineCompanyCode();
        final String branchId = MISACommon.getCachedBranchId();
        final String userName = preferences.getString("pref_username", null);
        final String login_password = preferences.getString("pref_password", null);

        if (TextUtils.isEmpty(companyCode) || TextUtils.isEmpty(userName) || TextUtils.isEmpty(login_password)) {
            if (listener != null) {
                listener.onError(RequestError.RESPONSE_ERROR, "SERVER_ERROR");
            }
            return;
        }

        JSONObject objectRequest = new JSONObject();
        objectRequest.put("AppId", "CUKCUK");
        objectRequest.put("CompanyCode", companyCode);
        objectRequest.put("UserName", userName);
        objectRequest.put("Password", login_password);
        objectRequest.put("IsCompressPassword", false);

        JSONObject object = new JSONObject();
        object.put("CompanyCode", companyCode);
        object.put("BranchID", branchId);
        object.put("Data", MISACommon.compressToBase64(objectRequest.toString()));

        // The envelope is nested once more as text, giving
        // {"data":"{\"CompanyCode\":...,\"Data\":...}"}.
        JSONObject dataRequest = new JSONObject();
        dataRequest.put("data", object.toString());

        final String url = ServerUrls.getInstance().getUrl(ServiceEndpoint.PC_SERVICE, "GetBusinessApiToken", 0);
        requestService.sendDecodedJsonRequest(url, Request.Method.POST, dataRequest, new CommunicateService() {
            @Override
            public void onStartService() {
            }

            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (listener != null) {
                        // A reply without "Data", or one whose decompression or parsing throws,
                        // reaches the listener as RESPONSE_ERROR.
                        if (response.has("Data")) {
                            String data = MISACommon.decompress(response.getString("Data"));
                            AuthenBusinessResponse responseObject = GsonHelper.getGson().fromJson(data, AuthenBusinessResponse.class);
                            listener.onResponse(responseObject);
                        } else {
                            listener.onError(RequestError.RESPONSE_ERROR, "SERVER_ERROR");
                        }
                    }
                } catch (Exception e) {
                    MISACommon.logException(e);
                    if (listener != null) {
                        listener.onError(RequestError.RESPONSE_ERROR, "SERVER_ERROR");
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (listener != null) {
                    // Clears the cached token the same way the other requests do on a transport
                    // failure.
                    if (CukcukCache.getInstance().hasKey("CACHE_API_BUSINESS_TOKEN")) {
                        CukcukCache.getInstance().removeKey("CACHE_API_BUSINESS_TOKEN");
                    }
                    listener.onError(RequestError.SERVER_ERROR, "SERVER_ERROR");
                }
            }

            @Override
            public void onErrorService(String error) {
                if (listener != null) {
                    if (CukcukCache.getInstance().hasKey("CACHE_API_BUSINESS_TOKEN")) {
                        CukcukCache.getInstance().removeKey("CACHE_API_BUSINESS_TOKEN");
                    }
                    listener.onError(RequestError.SERVER_ERROR, "SERVER_ERROR");
                }
            }

            @Override
            public void onFinish() {
            }

            @Override
            public String getTag() {
                return null;
            }
        });
    }

    /**
     * Entry point for the device check. With no cached token it goes through requestBusinessToken
     * first and receives control back here, so the caller's listener still gets a single final
     * result or error.
     */
    public void checkTotalDevice(Context context, RegisterDeviceInfo info, final IRequestListener<CheckTotalDeviceResponse> listener) throws IOException, JSONException {
        final String token = CukcukCache.getInstance().getString("CACHE_API_BUSINESS_TOKEN");
        if (TextUtils.isEmpty(token)) {
            requestBusinessToken(context, info, listener);
            return;
        }

        final String deviceInfo = MyApplication.getInstance().getDeviceInfo();
        final String loginMode = MISACommon.dbOptionValues.getLoginMode();
        // Phone mode sends 1 and tablet mode sends 0; for example, isTabletMode false gives
        // ServiceType 1.
        final int serviceType = !AppController.isTabletMode ? 1 : 0;
        final String companyCode = MISACommon.getOfflineCompanyCode();
        final String branchId = MISACommon.getCachedBranchId();

        // The device info is serialized by Gson and then extended; the three puts below overwrite
        // any keys of the same name that came from info.
        JSONObject objectRequest = new JSONObject(GsonHelper.getGson().toJson(info));
        objectRequest.put("OSInfo", deviceInfo);
        objectRequest.put("LoginMode", loginMode);
        objectRequest.put("ServiceType", serviceType);

        JSONObject object = new JSONObject();
        object.put("CompanyCode", companyCode);
        object.put("BranchID", branchId);
        object.put("Data", MISACommon.compressToBase64(objectRequest.toString()));

        final String url = ServerUrls.getInstance().getUrl(ServiceEndpoint.API_BUSINESS, "System/CheckTotalDeviceOnBranchActiveToDay",
                -1);
        Map<String, String> mapHeader = new HashMap<>();
        // The cached string already contains the token type, so it is sent as is.
        mapHeader.put("Authorization", token);
        mapHeader.put("content-type", "application/json");
        // The null argument is the params map; the body is the envelope built above.
        requestService.sendJsonRequestWithParams(url, Request.Method.POST, mapHeader, null, object, new CommunicateService() {

            @Override
            public void onStartService() {
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Only a successful result reaches onResponse. An unsuccessful result, a
                    // missing "Data" key or a parse error is reported through onError.
                    String data = MISACommon.decompress(response.getString("Data"));
                    CheckTotalDeviceResponse checkTotalResponse = GsonHelper.getGson().fromJson(data, CheckTotalDeviceResponse.class);
                    // Only a result whose success flag is set counts as success.
                    if (checkTotalResponse.isSuccess()) {
                        if (listener != null) {
                            listener.onResponse(checkTotalResponse);
                        }
                    } else if (listener != null) {
                        listener.onError(RequestError.RESPONSE_ERROR, "SERVER_ERROR");
                    }
                } catch (Exception e) {
                    MISACommon.logException(e);
                    if (listener != null) {
                        listener.onError(RequestError.RESPONSE_ERROR, "SERVER_ERROR");
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (listener != null) {
                    // Clearing the token here makes the next checkTotalDevice call authenticate
                    // again, for example after an HTTP error status, which Volley delivers as an
                    // error response.
                    if (CukcukCache.getInstance().hasKey("CACHE_API_BUSINESS_TOKEN")) {
                        CukcukCache.getInstance().removeKey("CACHE_API_BUSINESS_TOKEN");
                    }
                    listener.onError(RequestError.SERVER_ERROR, "SERVER_ERROR");
                }
            }

            @Override
            public void onErrorService(String error) {
                if (listener != null) {
                    // Service errors clear the token just like transport errors.
                    if (CukcukCache.getInstance().hasKey("CACHE_API_BUSINESS_TOKEN")) {
                        CukcukCache.getInstance().removeKey("CACHE_API_BUSINESS_TOKEN");
                    }
                    listener.onError(RequestError.SERVER_ERROR, "SERVER_ERROR");
                }
            }

            @Override
            public String getTag() {
                return null;
            }
        });
    }
}
