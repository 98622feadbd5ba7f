/*
 * Sends JSON requests to a mobile service through the shared Volley queue, and gets and stores the
 * bearer token that those requests carry. request adds the access token kept in CukcukCache. When
 * the server answers with an auth failure, it first tries the stored refresh token, then a full
 * token login, and on success sends the same request again. Both token calls store the new access
 * and refresh tokens under the two PREF_KEY constants before they report through
 * I5FoodTokenListener. The requestOffline variants send no token header, never retry, and also
 * check the service output's success flag.
 */
package vn.com.cyretro.qlnhcom.service.volley;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import java.util.HashMap;

import org.json.JSONObject;

import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.ServerUrls;
import vn.com.cyretro.qlnhcom.database.store.SQLiteDBOptionBL;
import vn.com.cyretro.qlnhcom.enums.ServiceEndpoint;
import vn.com.cyretro.qlnhcom.listener.CommunicateService;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.EmployeeBase;
import vn.com.cyretro.qlnhcom.object.service.FiveFoodServiceOutput;
import vn.com.cyretro.qlnhcom.service.VolleyRequestSender;
import vn.com.cyretro.qlnhcom.service.entites.TokenFiveFoodResponse;
import vn.com.cyretro.qlnhcom.sync.SynchronizeService;

public class FiveFoodRequest {
    /**
     * key luu access token xuong, de gui kem trong header len server
     */
    public final static String PREF_KEY_TOKEN_VALUE = "PREF_KEY_TOKEN_VALUE";
    /**
     * Cache key for the refresh token. Both token calls write it, and the auth-failure handler in
     * request reads it to choose between refreshing and logging in again.
     */
    public final static String PREF_KEY_REFRESH_TOKEN_VALUE = "PREF_KEY_REFRESH_TOKEN_VALUE";

    /**
     * Context de kiem tra ket noi mang
     */
    private Context mContext;

    /**
     * Instance cua volley queue
     */
    private RequestQueue mRequestQueue;

    /**
     * Created on the first getInstance call. The Context from that first call is the one used by
     * every later connectivity check.
     */
    private static FiveFoodRequest mInstance;

    private FiveFoodRequest(Context context) {
        this.mContext = context;
        // Reuses the queue owned by SynchronizeService, so requests sent here share that queue
        // with the sync code.
        mRequestQueue = SynchronizeService.getInstance().getRequestQueue();
    }

    /**
     * lay token de request
     */
    public static void getTokenAuthen5Food(I5FoodTokenListener accessTokenCallback) {
        // Static, so it can run before getInstance. It builds the login payload from the cached
        // branch, company, reset version and mobile token. UserName is the cached employee's code,
        // or an empty string when no employee is cached.
        try {
            String branchID = MISACommon.getCachedBranchId();
            String companyCode = MISACommon.getCompanyCode();
            int resetVersion = SQLiteDBOptionBL.getInstance().getResetVersion();
            // When no mobile token is cached, the empty default is sent as Token.
            String tokenMobile = CukcukCache.getInstance().getStringOrDefault("Cache_Token", "");
            String username = "";
            EmployeeBase employeeBase = MISACommon.getCachedEmployee();
            if (employeeBase != null) {
                username = employeeBase.getEmployeeCode();
            }

            JSONObject jsonData = new JSONObject();
            jsonData.put("BranchID", branchID);
            jsonData.put("CompanyCode", companyCode);
            jsonData.put("ResetVersion", resetVersion);
            jsonData.put("Token", tokenMobile);
            jsonData.put("AppId", 3);
            jsonData.put("UserName", username);//ma nhan vien dang nhap phan mem

            JSONObject jsonLogin = new JSONObject();
            // The fields go out as one JSON string under data, not as a nested object, so the
            // payload is serialized twice.
            jsonLogin.put("data", jsonData.toString());

            String url = ServerUrls.getInstance().getUrl(ServiceEndpoint.MOBILE_SERVICE, "Get5FoodToken", -1);
            // A new sender is made for each call. Results come back only through the
            // CommunicateService callbacks below.
            VolleyRequestSender volleyRequestSender = new VolleyRequestSender();
            volleyRequestSender.sendJsonPostRequest(url, 1, jsonLogin, true, 1, new CommunicateService() {
                @Override
                public void onStartService() {

                }

                @Override
                public void onResponse(JSONObject response) {
                    // Stays false unless an access token was stored. Any path that stores none,
                    // including an exception thrown before storing, ends in onError.
                    boolean tokenSaved = false;
                    try {
                        if (response != null) {
                            String jsonMsg = response.toString();
                            if (!MISACommon.isNullOrEmpty(jsonMsg)) {
                                // The reply is parsed twice. First the envelope is parsed; then
                                // its data field, which is itself a JSON string, is parsed into
                                // TokenFiveFoodData.
                                TokenFiveFoodResponse mTokenFiveFoodResponse = GsonHelper.getGson().fromJson(jsonMsg, TokenFiveFoodResponse.class);
                                if (mTokenFiveFoodResponse != null) {
                                    String data = mTokenFiveFoodResponse.getData();
                                    if (!MISACommon.isNullOrEmpty(data)) {
                                        TokenFiveFoodResponse.TokenFiveFoodData tokenFiveFoodData = GsonHelper.getGson().fromJson(data, TokenFiveFoodResponse.TokenFiveFoodData.class);
                                        if (tokenFiveFoodData != null) {
                                            String mAccesToken = tokenFiveFoodData.getAccessToken();
                                            String mRefreshToken = tokenFiveFoodData.getRefreshToken();
                                            // getSuccess runs only when an access token is
                                            // present; on any failure onError runs instead.
                                            if (!MISACommon.isNullOrEmpty(mAccesToken)) {
                                                CukcukCache.getInstance().putString(PREF_KEY_TOKEN_VALUE, mAccesToken);
                                                tokenSaved = true;
                                                if (accessTokenCallback != null) {
                                                    accessTokenCallback.getSuccess();
                                                }
                                            }

                                            // The refresh token is stored on its own. A reply that
                                            // carries only a refresh token keeps it for the next
                                            // auth failure but still ends in onError.
                                            if (!MISACommon.isNullOrEmpty(mRefreshToken)) {
                                                CukcukCache.getInstance().putString(PREF_KEY_REFRESH_TOKEN_VALUE, mRefreshToken);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Exception ex) {
                        // Exceptions are only logged. If one is thrown before the access token is
                        // saved, the flag check below then calls onError. If it is thrown inside
                        // getSuccess, the flag is already true and onError does not run.
                        MISACommon.logException(ex);
                    }
                    if (!tokenSaved && accessTokenCallback != null) {
                        accessTokenCallback.onError();
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    if (error != null) {
                        // A failed login is logged and the callback is told.
                        Log.d("5Food Service Error", error.toString());
                    }
                    if (accessTokenCallback != null) {
                        accessTokenCallback.onError();
                    }
                }

                @Override
                public void onErrorService(String err) {
                    // A service-level error ends the same way as a transport error: it is logged,
                    // then onError runs.
                    Log.d("5Food Service Error", err);
                    if (accessTokenCallback != null) {
                        accessTokenCallback.onError();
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
        } catch (Exception ex) {
            // Exceptions while building or sending the payload are only logged. No callback method
            // runs in that case.
            MISACommon.logException(ex);
        }
    }

    /**
     * lay token moi bang refresh token
     */
    public void getRefreshToken5Food(String refreshToken, I5FoodTokenListener accessTokenCallback) {
        // Builds the same payload as the token login, except that it carries the given refresh
        // token in place of UserName.
        try {
            String branchID = MISACommon.getCachedBranchId();
            String companyCode = MISACommon.getCompanyCode();
            int resetVersion = SQLiteDBOptionBL.getInstance().getResetVersion();
            String tokenMobile = CukcukCache.getInstance().getStringOrDefault("Cache_Token", "");
            JSONObject jsonData = new JSONObject();
            jsonData.put("BranchID", branchID);
            jsonData.put("CompanyCode", companyCode);
            jsonData.put("ResetVersion", resetVersion);
            jsonData.put("Token", tokenMobile);
            jsonData.put("AppId", 3);
            jsonData.put("RefreshToken", refreshToken);

            JSONObject jsonLogin = new JSONObject();
            jsonLogin.put("data", jsonData.toString());

            String url = ServerUrls.getInstance().getUrl(ServiceEndpoint.MOBILE_SERVICE, "GetRefresh5FoodToken", -1);
            VolleyRequestSender volleyRequestSender = new VolleyRequestSender();
            volleyRequestSender.sendJsonPostRequest(url, 1, jsonLogin, true, 1, new CommunicateService() {
                @Override
                public void onStartService() {

                }

                @Override
                public void onResponse(JSONObject response) {
                    // The reply is handled as in getTokenAuthen5Food: only a stored access token
                    // leads to getSuccess, and each token is saved when it is present.
                    boolean tokenSaved = false;
                    try {
                        if (response != null) {
                            String jsonMsg = response.toString();
                            if (!MISACommon.isNullOrEmpty(jsonMsg)) {
                                TokenFiveFoodResponse mTokenFiveFoodResponse = GsonHelper.getGson().fromJson(jsonMsg, TokenFiveFoodResponse.class);
                                if (mTokenFiveFoodResponse != null) {
                                    String data = mTokenFiveFoodResponse.getData();
                                    if (!MISACommon.isNullOrEmpty(data)) {
                                        TokenFiveFoodResponse.TokenFiveFoodData tokenFiveFoodData = GsonHelper.getGson().fromJson(data, TokenFiveFoodResponse.TokenFiveFoodData.class);
                                        if (tokenFiveFoodData != null) {
                                            String mAccesToken = tokenFiveFoodData.getAccessToken();
                                            String mRefreshToken = tokenFiveFoodData.getRefreshToken();
                                            if (!MISACommon.isNullOrEmpty(mAccesToken)) {
                                                CukcukCache.getInstance().putString(PREF_KEY_TOKEN_VALUE, mAccesToken);
                                                tokenSaved = true;
                                                if (accessTokenCallback != null) {
                                                    accessTokenCallback.getSuccess();
                                                }
                                            }

                                            if (!MISACommon.isNullOrEmpty(mRefreshToken)) {
                                                CukcukCache.getInstance().putString(PREF_KEY_REFRESH_TOKEN_VALUE, mRefreshToken);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                    if (!tokenSaved && accessTokenCallback != null) {
                        accessTokenCallback.onError();
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    // Here onError runs only when a non-null error arrives. accessTokenCallback is
                    // called without a null check, so callers must pass a non-null listener.
                    if (error != null) {
                        accessTokenCallback.onError();
                        Log.d("5Food Service Error", error.toString());
                    }
                }

                @Override
                public void onErrorService(String err) {
                    // This path also calls accessTokenCallback without a null check.
                    accessTokenCallback.onError();
                    Log.d("5Food Service Error", err);
                }

                @Override
                public void onFinish() {

                }

                @Override
                public String getTag() {
                    return null;
                }
            });
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * xoa refresh token tren server
     */
    public static void deleteRefreshToken() {
        // Asks the server to drop the refresh token for the cached branch, company and mobile
        // token. The local PREF_KEY_REFRESH_TOKEN_VALUE entry is left as it is.
        try {
            String branchID = MISACommon.getCachedBranchId();
            String companyCode = MISACommon.getCompanyCode();
            int resetVersion = SQLiteDBOptionBL.getInstance().getResetVersion();
            String tokenMobile = CukcukCache.getInstance().getStringOrDefault("Cache_Token", "");
            JSONObject jsonData = new JSONObject();
            jsonData.put("BranchID", branchID);
            jsonData.put("CompanyCode", companyCode);
            jsonData.put("ResetVersion", resetVersion);
            jsonData.put("Token", tokenMobile);
            jsonData.put("AppId", 3);

            JSONObject jsonLogin = new JSONObject();
            jsonLogin.put("data", jsonData.toString());

            String url = ServerUrls.getInstance().getUrl(ServiceEndpoint.MOBILE_SERVICE, "DeleteRefreshToken5Food", -1);
            VolleyRequestSender volleyRequestSender = new VolleyRequestSender();
            // Every callback is empty, so the caller cannot tell success from failure, and the
            // reply is ignored.
            volleyRequestSender.sendJsonPostRequest(url, 1, jsonLogin, true, 1, new CommunicateService() {
                @Override
                public void onStartService() {

                }

                @Override
                public void onResponse(JSONObject response) {

                }

                @Override
                public void onErrorResponse(VolleyError error) {

                }

                @Override
                public void onErrorService(String err) {

                }

                @Override
                public void onFinish() {

                }

                @Override
                public String getTag() {
                    return null;
                }
            });
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    public static FiveFoodRequest getInstance(Context context) {
        // The Context given on the first call is kept. Later calls return the same instance,
        // whatever Context they pass.
        if (mInstance == null) {
            mInstance = new FiveFoodRequest(context);
        }
        return mInstance;
    }

    /**
     * Gui request len server, khong hien thi hop thoai loi
     */
    public <T> ApiRequest request(int method, String url, JSONObject jsonObject, Class<T> clazz, IRequestListener<T> requestListener) {
        // Delegates with no string unwrap and no tag.
        return request(false, method, url, jsonObject, clazz, null, requestListener);
    }

    /**
     * Gui request len server khong hine thi hop thoai loi
     *
     * @param tag String (optional): gan tag cho request de co the cancel request khi can
     */
    public <T> ApiRequest request(int method, String url, JSONObject jsonObject, Class<T> clazz, String tag, IRequestListener<T> requestListener) {
        return request(false, method, url, jsonObject, clazz, tag, requestListener);
    }

    /**
     * Gui request len server
     *
     * @param tag String (optional): gan tag cho request de co the cancel request khi can
     */
    public <T> ApiRequest request(boolean stringWrapJSONObject, int method, String url, JSONObject jsonObject, Class<T> clazz, String tag, IRequestListener<T> requestListener) {
        // With no network, the listener gets NO_CONNECTION with a null message and null is
        // returned, so there is no request to cancel. The request is not queued.
        if (!MISACommon.isNetworkConnected(mContext)) {
            if (requestListener != null) {
                requestListener.onError(RequestError.NO_CONNECTION, null);
            }
            return null;
        }
        try {
            ApiRequest request;

            // Any FiveFoodServiceOutput is passed on whatever its success flag says. A null result
            // or any other type becomes RESPONSE_ERROR. Exceptions thrown by the caller's listener
            // are printed and not rethrown.
            Response.Listener<T> listener = new Response.Listener<T>() {
                @Override
                public void onResponse(T result) {
                    try {
                        if (requestListener == null) {
                            return;
                        }

                        if (result != null && result instanceof FiveFoodServiceOutput) {
                            FiveFoodServiceOutput output = (FiveFoodServiceOutput) result;
                            requestListener.onResponse(result);
                        } else {
                            requestListener.onError(RequestError.RESPONSE_ERROR, "Error service!");
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            };

            RequestErrorHandler errorListener = new RequestErrorHandler() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // An auth failure is sent to requestListener only if no new token can be
                    // obtained; otherwise the request is sent again.
                    if (error != null && error instanceof AuthFailureError) {//Auth khong thanh cong/Token loi/Het han
                        // The default is null, so both a missing key and an empty value lead to
                        // the full-login branch below.
                        String refreshTokenValue = CukcukCache.getInstance().getStringOrDefault(PREF_KEY_REFRESH_TOKEN_VALUE, null);
                        if (!MISACommon.isNullOrEmpty(refreshTokenValue)) { // neu refresh token da duoc save truoc do
                            // The order is: refresh, then resend. If the refresh fails: log in,
                            // then resend. If the login also fails: UNEXPECTED. Each resend builds
                            // a new ApiRequest with its own copy of this handler, so an auth
                            // failure on the resend starts the same chain again.
                            getRefreshToken5Food(refreshTokenValue, new I5FoodTokenListener() {
                                @Override
                                public void getSuccess() {
                                    // The retry keeps the tag and the string-wrap flag of the
                                    // first call.
                                    request(stringWrapJSONObject, method, url, jsonObject, clazz, tag, requestListener);
                                }

                                @Override
                                public void onError() {
                                    // If this login fails as well, the caller's listener gets an
                                    // error.
                                    getTokenAuthen5Food(new I5FoodTokenListener() {// refresh token het han goi dang nhap lai
                                        @Override
                                        public void getSuccess() {
                                            request(stringWrapJSONObject, method, url, jsonObject, clazz, tag, requestListener);
                                        }

                                        @Override
                                        public void onError() {
                                            if (requestListener != null) {
                                                requestListener.onError(RequestError.UNEXPECTED, "");
                                            }
                                        }
                                    });
                                }
                            });
                        } else {//trong truong hop chua dang nhap
                            // No refresh token is stored, so the chain goes straight to a full
                            // login and then either resends or reports UNEXPECTED.
                            getTokenAuthen5Food(new I5FoodTokenListener() {
                                @Override
                                public void getSuccess() {
                                    request(stringWrapJSONObject, method, url, jsonObject, clazz, tag, requestListener);
                                }

                                @Override
                                public void onError() {
                                    if (requestListener != null) {
                                        requestListener.onError(RequestError.UNEXPECTED, "");
                                    }
                                }
                            });
                        }
                    } else {
                        // Non-auth errors are mapped to a RequestError by type. NoConnectionError
                        // is checked before NetworkError because Volley's NoConnectionError
                        // extends NetworkError. A null error, or any type not listed, stays
                        // UNEXPECTED with an empty message.
                        RequestError errorMessage = RequestError.UNEXPECTED;

                        if (error != null) {
                            if (error instanceof TimeoutError) {
                                errorMessage = RequestError.TIMEOUT;
                            } else if (error instanceof NoConnectionError) {
                                errorMessage = RequestError.NO_CONNECTION;
                            } else if (error instanceof ServerError) {
                                errorMessage = RequestError.SERVER_ERROR;
                            } else if (error instanceof NetworkError) {
                                errorMessage = RequestError.NETWORK;
                            } else if (error instanceof ParseError) {
                                errorMessage = RequestError.PARSER_ERROR;
                            }
                        }
                        if (requestListener != null) {
                            requestListener.onError(errorMessage, "");
                        }
                    }
                }
            };

            // A null jsonObject sends no explicit body. The tag lets callers cancel by tag, and
            // the flag makes BaseRequest unwrap a reply that comes as a JSON string before the
            // final parse.
            request = new ApiRequest<T>(method, url, jsonObject != null ? jsonObject.toString() : null, clazz, tag, listener, errorListener);
            request.setStringWrapJsonObject(stringWrapJSONObject);
            // The token is read when the request is built, so a resend after a refresh or login
            // carries the newly stored value. With no token stored, no Authorization header is
            // added.
            String tokenValue = CukcukCache.getInstance().getStringOrDefault(PREF_KEY_TOKEN_VALUE, "");
            HashMap<String, String> customHeader = new HashMap<>();
            if (!MISACommon.isNullOrEmpty(tokenValue)) {
                customHeader.put("Authorization", "Bearer " + tokenValue);
            }
            // An empty map is set rather than null, so ApiRequest adds nothing when no token
            // exists.
            request.setCustomerHeader(customHeader);

            // The request is queued before it is returned, so the caller can cancel it.
            mRequestQueue.add(request);
            return request;
        } catch (Exception ex) {
            // If an exception is thrown while building the request, it is logged and null is
            // returned. The listener is not told.
            MISACommon.logException(ex);
        }
        return null;
    }

    /**
     * Works like request but adds no token header and no tag, and never retries. Every error goes
     * straight to the listener; an AuthFailureError matches none of the checks and arrives as
     * UNEXPECTED.
     */
    public <T> ApiRequest requestOffline(int method, String url, JSONObject jsonObject, Class<T> clazz, IRequestListener<T> requestListener) {
        if (!MISACommon.isNetworkConnected(mContext)) {
            if (requestListener != null) {
                requestListener.onError(RequestError.NO_CONNECTION, null);
            }
            return null;
        }
        try {
            ApiRequest request;

            Response.Listener<T> listener = new Response.Listener<T>() {
                @Override
                public void onResponse(T result) {
                    try {
                        if (requestListener == null) {
                            return;
                        }

                        if (result != null && result instanceof FiveFoodServiceOutput) {
                            // Unlike request, a FiveFoodServiceOutput whose isSuccess is false is
                            // reported as RESPONSE_ERROR with its own error message.
                            if (((FiveFoodServiceOutput) result).isSuccess()) {
                                requestListener.onResponse(result);
                            } else {
                                requestListener.onError(RequestError.RESPONSE_ERROR, ((FiveFoodServiceOutput) result).getErrorMessage());
                            }
                        } else {
                            requestListener.onError(RequestError.RESPONSE_ERROR, "Error service!");
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            };

            RequestErrorHandler errorListener = new RequestErrorHandler() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    RequestError errorMessage = RequestError.UNEXPECTED;

                    if (error != null) {
                        if (error instanceof TimeoutError) {
                            errorMessage = RequestError.TIMEOUT;
                        } else if (error instanceof NoConnectionError) {
                            errorMessage = RequestError.NO_CONNECTION;
                        } else if (error instanceof ServerError) {
                            errorMessage = RequestError.SERVER_ERROR;
                        } else if (error instanceof NetworkError) {
                            errorMessage = RequestError.NETWORK;
                        } else if (error instanceof ParseError) {
                            errorMessage = RequestError.PARSER_ERROR;
                        }
                    }

                    if (requestListener != null) {
                        requestListener.onError(errorMessage, "");
                    }
                }
            };
            // Built without a tag, so getTag returns null and this request cannot be cancelled by
            // tag.
            request = new ApiRequest<T>(method, url, jsonObject != null ? jsonObject.toString() : null, clazz, listener, errorListener);
            mRequestQueue.add(request);
            return request;
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        return null;
    }

    /**
     * Same as the overload above, except that the flag is applied through setConvertString. With
     * only that flag set, BaseRequest unwraps a reply that comes as a JSON string once, just as
     * setStringWrapJsonObject would.
     */
    public <T> ApiRequest requestOffline(boolean stringWrapJSONObject, int method, String url, JSONObject jsonObject, Class<T> clazz, IRequestListener<T> requestListener) {
        if (!MISACommon.isNetworkConnected(mContext)) {
            if (requestListener != null) {
                requestListener.onError(RequestError.NO_CONNECTION, null);
            }
            return null;
        }
        try {
            ApiRequest request;

            Response.Listener<T> listener = new Response.Listener<T>() {
                @Override
                public void onResponse(T result) {
                    try {
                        if (requestListener == null) {
                            return;
                        }

                        if (result != null && result instanceof FiveFoodServiceOutput) {
                            if (((FiveFoodServiceOutput) result).isSuccess()) {
                                requestListener.onResponse(result);
                            } else {
                                requestListener.onError(RequestError.RESPONSE_ERROR, ((FiveFoodServiceOutput) result).getErrorMessage());
                            }
                        } else {
                            requestListener.onError(RequestError.RESPONSE_ERROR, "Error service!");
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            };

            RequestErrorHandler errorListener = new RequestErrorHandler() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    RequestError errorMessage = RequestError.UNEXPECTED;

                    if (error != null) {
                        if (error instanceof TimeoutError) {
                            errorMessage = RequestError.TIMEOUT;
                        } else if (error instanceof NoConnectionError) {
                            errorMessage = RequestError.NO_CONNECTION;
                        } else if (error instanceof ServerError) {
                            errorMessage = RequestError.SERVER_ERROR;
                        } else if (error instanceof NetworkError) {
                            errorMessage = RequestError.NETWORK;
                        } else if (error instanceof ParseError) {
                            errorMessage = RequestError.PARSER_ERROR;
                        }
                    }

                    if (requestListener != null) {
                        requestListener.onError(errorMessage, "");
                    }
                }
            };
            request = new ApiRequest<T>(method, url, jsonObject != null ? jsonObject.toString() : null, clazz, listener, errorListener);
            request.setConvertString(stringWrapJSONObject);
            mRequestQueue.add(request);
            return request;
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        return null;
    }

    /**
     * Result of a token call. getSuccess runs after a new access token is stored; onError runs on
     * every other outcome the callbacks handle.
     */
    public interface I5FoodTokenListener {
        void getSuccess();

        void onError();
    }
}
