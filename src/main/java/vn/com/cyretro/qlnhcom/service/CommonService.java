/*
 * Builds the app's server requests and turns their answers into typed results for the screens.
 * Most bodies start from session values read at call time from the cache and local options
 * (company code, branch, user, device, token, reset and front-end versions). The cached login type
 * picks the host: -1 means the online servers, any other value the restaurant server on the LAN,
 * and a few services are always addressed online. Answers pass through small CommunicateService
 * adapters that parse JSON with the app's Gson, check Success flags and map Volley errors to
 * RequestError before a listener is called. A few methods block the calling thread and return or
 * throw instead of calling back, and service logs are queued on one background thread.
 */
package vn.com.cyretro.qlnhcom.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.enums.SearchMode;
import vn.com.cyretro.qlnhcom.common.AppConfig;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.ServerUrls;
import vn.com.cyretro.qlnhcom.controller.AppController;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.database.store.SQLiteDBOptionBL;
import vn.com.cyretro.qlnhcom.enums.BillSaveActionType;
import vn.com.cyretro.qlnhcom.enums.DataScope;
import vn.com.cyretro.qlnhcom.enums.DevicePlatform;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.ServiceLogLevel;
import vn.com.cyretro.qlnhcom.enums.MembershipSearchType;
import vn.com.cyretro.qlnhcom.enums.OrderEditAction;
import vn.com.cyretro.qlnhcom.enums.OrderStatus;
import vn.com.cyretro.qlnhcom.enums.ServiceEndpoint;
import vn.com.cyretro.qlnhcom.eventsourcing.entities.EnumEventType;
import vn.com.cyretro.qlnhcom.listener.CommunicateService;
import vn.com.cyretro.qlnhcom.listener.ICallback;
import vn.com.cyretro.qlnhcom.listener.ICommonListener;
import vn.com.cyretro.qlnhcom.listener.ISavingOrderResultCallback;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.OrderBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.OrderDetailBase;
import vn.com.cyretro.qlnhcom.object.AddPointOutput;
import vn.com.cyretro.qlnhcom.object.CAPayment;
import vn.com.cyretro.qlnhcom.object.CAPaymentDetail;
import vn.com.cyretro.qlnhcom.object.CancelReason;
import vn.com.cyretro.qlnhcom.object.Cashier;
import vn.com.cyretro.qlnhcom.object.CurrencyDenomination;
import vn.com.cyretro.qlnhcom.object.CustomerCam;
import vn.com.cyretro.qlnhcom.object.CustomerReceipt;
import vn.com.cyretro.qlnhcom.object.DataSuggest;
import vn.com.cyretro.qlnhcom.object.DinningTableReference;
import vn.com.cyretro.qlnhcom.object.InventoryItemAddition;
import vn.com.cyretro.qlnhcom.object.InvoiceAutoID;
import vn.com.cyretro.qlnhcom.object.LicenseGerData;
import vn.com.cyretro.qlnhcom.object.LicenseGerResponse;
import vn.com.cyretro.qlnhcom.object.LogReqObj;
import vn.com.cyretro.qlnhcom.object.MembershipInfo;
import vn.com.cyretro.qlnhcom.object.OrderOnline;
import vn.com.cyretro.qlnhcom.object.OrderOnlineDetail;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.object.SAInvoice5Food;
import vn.com.cyretro.qlnhcom.object.SAInvoiceData;
import vn.com.cyretro.qlnhcom.object.SelfOrderDetail;
import vn.com.cyretro.qlnhcom.object.SelfOrderMaster;
import vn.com.cyretro.qlnhcom.object.VATSAInvoice;
import vn.com.cyretro.qlnhcom.object.map.SaveAreaParam;
import vn.com.cyretro.qlnhcom.object.service.AvailableCouponCodeCukCukParam;
import vn.com.cyretro.qlnhcom.object.service.BankBeneficialAccount;
import vn.com.cyretro.qlnhcom.object.service.BankBeneficialAccountResponse;
import vn.com.cyretro.qlnhcom.object.service.CheckStatusRequestConfirmManagerParam;
import vn.com.cyretro.qlnhcom.object.service.CouponFiveFoodOutput;
import vn.com.cyretro.qlnhcom.object.service.CurrencyDenominationResponse;
import vn.com.cyretro.qlnhcom.object.service.EInvoiceParam;
import vn.com.cyretro.qlnhcom.object.service.EInvoiceResponse;
import vn.com.cyretro.qlnhcom.object.service.FeedBackManagerResponse;
import vn.com.cyretro.qlnhcom.object.service.FiveFoodServiceOutput;
import vn.com.cyretro.qlnhcom.object.service.GetDeliveryFrom5FoodResult;
import vn.com.cyretro.qlnhcom.object.service.GetListLomasResult;
import vn.com.cyretro.qlnhcom.object.service.GetMISAPaymentTokenResponse;
import vn.com.cyretro.qlnhcom.object.service.GetShortLinkResponse;
import vn.com.cyretro.qlnhcom.object.service.MISAServiceOutput;
import vn.com.cyretro.qlnhcom.object.service.MembershipCardPolicyOutput;
import vn.com.cyretro.qlnhcom.object.service.MembershipInfoOutput;
import vn.com.cyretro.qlnhcom.object.service.OpenApiCouponCodeInfoResult;
import vn.com.cyretro.qlnhcom.object.service.OrderData;
import vn.com.cyretro.qlnhcom.object.service.PrintRequestMobileParam;
import vn.com.cyretro.qlnhcom.object.service.PrintRequestParam;
import vn.com.cyretro.qlnhcom.object.service.PrintRequestResult;
import vn.com.cyretro.qlnhcom.object.service.QRTransactionResponse;
import vn.com.cyretro.qlnhcom.object.service.ReceiptOutput;
import vn.com.cyretro.qlnhcom.object.service.RequestConfirmManagerParam;
import vn.com.cyretro.qlnhcom.object.service.SavingOrderDataResult;
import vn.com.cyretro.qlnhcom.object.service.SelfOrderMasterUpdateParam;
import vn.com.cyretro.qlnhcom.object.service.UpdateCouponCukCukParam;
import vn.com.cyretro.qlnhcom.object.service.UsedPoint5FoodOutput;
import vn.com.cyretro.qlnhcom.object.service.map.AreaQuickSetting;
import vn.com.cyretro.qlnhcom.object.service.map.CheckAreaIsUsedParam;
import vn.com.cyretro.qlnhcom.object.service.map.CheckAreaSymbolParam;
import vn.com.cyretro.qlnhcom.object.service.map.FormListParam;
import vn.com.cyretro.qlnhcom.object.service.map.SaveMapObjectParam;
import vn.com.cyretro.qlnhcom.object.service.map.SaveQuickSettingMapParam;
import vn.com.cyretro.qlnhcom.object.service.starter.CommonInputStarter;
import vn.com.cyretro.qlnhcom.object.service.starter.DeleteInventoryItemCategoryParam;
import vn.com.cyretro.qlnhcom.object.service.starter.RegisterBranchInfo;
import vn.com.cyretro.qlnhcom.object.service.starter.SaveInventoryItemCategoryParam;
import vn.com.cyretro.qlnhcom.object.service.starter.StarterGetLocationParam;
import vn.com.cyretro.qlnhcom.object.service.starter.StarterSaveBranchInput;
import vn.com.cyretro.qlnhcom.object.service.starter.StarterUpdateRestaurantTypeParam;
import vn.com.cyretro.qlnhcom.service.entites.AhaMoveService;
import vn.com.cyretro.qlnhcom.service.entites.BaseAhaMoveData;
import vn.com.cyretro.qlnhcom.service.entites.BaseAhaMoveResponse;
import vn.com.cyretro.qlnhcom.service.entites.BookingDeliverySearchParam;
import vn.com.cyretro.qlnhcom.service.entites.BookingDeliveryStatusParam;
import vn.com.cyretro.qlnhcom.service.entites.CalculateFeeAhaMoveParam;
import vn.com.cyretro.qlnhcom.service.entites.CancelOrderAhaMoveParam;
import vn.com.cyretro.qlnhcom.service.entites.CAPaymentWrapper;
import vn.com.cyretro.qlnhcom.service.entites.CreateOrderAhaMoveData;
import vn.com.cyretro.qlnhcom.service.entites.CreateVATInvoiceParam;
import vn.com.cyretro.qlnhcom.service.entites.GetListJalbeViaParam;
import vn.com.cyretro.qlnhcom.service.entites.GetListOrderDetailGrabParam;
import vn.com.cyretro.qlnhcom.service.entites.GetListOrderOnlineHasConfirmParam;
import vn.com.cyretro.qlnhcom.service.entites.GetOrderOnlineDetailResponse;
import vn.com.cyretro.qlnhcom.service.entites.HandOverOrderParam;
import vn.com.cyretro.qlnhcom.service.entites.JalbeViaResponse;
import vn.com.cyretro.qlnhcom.service.entites.ListSelfOrderDetailResult;
import vn.com.cyretro.qlnhcom.service.entites.ListSelfOrderResult;
import vn.com.cyretro.qlnhcom.service.entites.OrderAhamove;
import vn.com.cyretro.qlnhcom.service.entites.OrderIDParam;
import vn.com.cyretro.qlnhcom.service.entites.OrderStatusData;
import vn.com.cyretro.qlnhcom.service.entites.RegisterNotificationParam;
import vn.com.cyretro.qlnhcom.service.entites.RecentSAInvoiceResponse;
import vn.com.cyretro.qlnhcom.service.entites.SAInvoiceByRefIDResponse;
import vn.com.cyretro.qlnhcom.service.entites.SAInvoiceListResponse;
import vn.com.cyretro.qlnhcom.service.entites.SaveCAPaymentParam;
import vn.com.cyretro.qlnhcom.service.entites.SaveInvoiceServerParam;
import vn.com.cyretro.qlnhcom.service.entites.SaveOrderDataViaServerResponse;
import vn.com.cyretro.qlnhcom.service.entites.SaveOrderServerParam;
import vn.com.cyretro.qlnhcom.service.entites.SearchVATInvoiceParam;
import vn.com.cyretro.qlnhcom.service.entites.UpdateCustomerCamDataParam;
import vn.com.cyretro.qlnhcom.service.entites.UpdateOrderStatusParam;
import vn.com.cyretro.qlnhcom.service.entites.UpdateStatusOrderOnlineParam;
import vn.com.cyretro.qlnhcom.service.entites.UpdateStatusSelfBookingParam;
import vn.com.cyretro.qlnhcom.service.entites.ValidateDuplicateTableParams;
import vn.com.cyretro.qlnhcom.service.volley.FiveFoodRequest;
import vn.com.cyretro.qlnhcom.service.volley.GetOrderParam;
import vn.com.cyretro.qlnhcom.service.volley.IRequestListener;
import vn.com.cyretro.qlnhcom.service.volley.RequestError;
import vn.com.cyretro.qlnhcom.sync.SynchronizeController;
import vn.com.cyretro.qlnhcom.sync.SynchronizeService;

/**
 * Client for the company server and the partner services (licence, login helpers, online orders,
 * bookings and deliveries, coupons and membership points, e-invoices, QR payments, shift records,
 * inventory items, images, feedback, notifications).
 * <p>
 * Each method builds its request from the arguments, sends it through VolleyRequestSender (the
 * loyalty services through FiveFoodRequest) and hands what came back to the caller's listener:
 * a CommunicateService gets the answer as it arrived, an IRequestListener or ICommonListener gets
 * it parsed into the type it takes. Transport and service errors always reach the error callback.
 * The company services (*.svc) answer with a JSON string that holds the object (WCF style); the
 * REST services answer with the object itself. The endpoints are listed in
 * notes/commonservice-endpoints.md.
 */
public class CommonService {
    /**
     * Host of a company's web site: the company code and the domain suffix, e.g.
     * "https://abc.restopos-global.example".
     */
    public static final String ONLINE_URL_FORMAT = "https://%s%s";
    public static final String ONLINE_DOMAIN = ".restopos-global.example";
    /**
     * URL_FORMAT, DOMAIN, DEFAULT_TAG and sharedValue repeat the two strings above under other
     * names, so any edit to ONLINE_URL_FORMAT or ONLINE_DOMAIN carries over to all four.
     */
    public static final String URL_FORMAT = ONLINE_URL_FORMAT;
    public static final String DOMAIN = ONLINE_DOMAIN;
    public static final String DEFAULT_TAG = ONLINE_URL_FORMAT;
    public static final String sharedValue = ONLINE_DOMAIN;

    /**
     * Base of the customer feedback service; GetCustomerFeedbackLink is called by the screens
     * with a full URL of the same base.
     */
    private static final String FEEDBACK_SERVICE_URL = "https://feedback.example/Feedback/services/feedbackservice.svc/json/";

    /**
     * Key of the MISA payment token in the cache.
     */
    private static final String CACHE_MISA_PAYMENT_TOKEN = "CACHE_MISA_PAYMENT_TOKEN";

    /**
     * Service logs are sent one after another, off the caller's thread.
     */
    private static final ExecutorService logExecutor = Executors.newSingleThreadExecutor();

    /**
     * Created by the first getInstance call; the public constructor still lets other code make
     * separate objects, and each of those gets its own sender.
     */
    private static CommonService instance;

    /**
     * Most requests of this object go through this one sender; the loyalty requests, postSync,
     * getSubscriberInfo, the business login and the log upload use other objects.
     */
    private final VolleyRequestSender requestSender = new VolleyRequestSender();

    public CommonService() {
    }

    /**
     * Lazy creation: the first call makes the object, and every later call returns that same
     * object.
     */
    public static CommonService getInstance() {
        if (instance == null)
            instance = new CommonService();
        return instance;
    }

    // region request helpers

    /**
     * -1 for an online login; any other value is a login to the restaurant server on the LAN.
     */
    private int getLoginType() {
        // Read on every call rather than stored, so a change of login takes effect on the next
        // request without rebuilding this object.
        return CukcukCache.getInstance().getInt("Cache_LoginType");
    }

    /**
     * URL of a method of the given service for the current login (online or LAN).
     */
    private String getUrl(ServiceEndpoint endpoint, String methodName) {
        // The same endpoint and method name can give different URLs, because the current login
        // type is passed along to ServerUrls with them.
        return ServerUrls.getInstance().getUrl(endpoint, methodName, getLoginType());
    }

    /**
     * URL of a method of a service that only exists online (register, payment, assistant).
     */
    private String getOnlineUrl(ServiceEndpoint endpoint, String methodName) {
        // Passing -1, the online login type, ignores the cached login, so these services are
        // reached online even while the device works with a restaurant server.
        return ServerUrls.getInstance().getUrl(endpoint, methodName, -1);
    }

    /**
     * URL of a method of MobileService.svc, which is on the restaurant server when the device is
     * connected to one.
     */
    private String getMobileUrl(String methodName) {
        // Resolved by the sender rather than by ServerUrls, unlike getUrl; every MobileService.svc
        // call below goes through here except the licence and permission calls.
        return requestSender.getMobileServiceUrl(methodName);
    }

    /**
     * Fields every request to the company server carries.
     */
    private JSONObject createCommonParam() throws JSONException {
        // With org.json, putting a null value removes the key, so a null token or device id leaves
        // that field out of the body instead of sending JSON null.
        JSONObject param = new JSONObject();
        param.put("CompanyCode", MISACommon.getOfflineCompanyCode());
        param.put("BranchID", MISACommon.getCachedBranchId());
        param.put("UserID", MISACommon.getUserId());
        param.put("DeviceID", CukcukCache.getInstance().getString("Cache_DeviceID"));
        param.put("Token", CukcukCache.getInstance().getString("Cache_Token"));
        param.put("ResetVersion", SQLiteDBOptionBL.getInstance().getResetVersion());
        param.put("FEVersion", SynchronizeController.FE_VERSION);
        return param;
    }

    /**
     * Common fields plus the given object serialised to JSON under "Data".
     */
    private JSONObject createDataParam(Object data) throws JSONException {
        JSONObject param = createCommonParam();
        // Data holds JSON text, not a nested object: an object with field A = 1 goes out as
        // "Data":"{\"A\":1}", a string inside the body.
        param.put("Data", GsonHelper.getGson().toJson(data));
        return param;
    }

    /**
     * Turns an object into a JSON object with the app's Gson settings (field names as keys).
     */
    private JSONObject toJsonObject(Object object) throws JSONException {
        // Gson output that is not a JSON object, such as the text null for a null argument or an
        // array for a list, makes the JSONObject constructor throw JSONException, which each
        // public method catches and reports.
        return new JSONObject(GsonHelper.getGson().toJson(object));
    }

    /**
     * POST to a method of a company service (*.svc): the answer is a JSON string holding the
     * object, which the sender unwraps before it reaches the service.
     */
    private void postService(String url, JSONObject body, CommunicateService service) {
        // Unlike postJson, which makes the same call and differs only in this flag, this passes
        // true, the value that goes with the string-wrapped answer described above.
        requestSender.sendRequestDefaultTimeout(url, Request.Method.POST, body, true, service);
    }

    /**
     * POST whose answer is the JSON object itself (REST services and the wrapped WCF methods that
     * answer {"&lt;Method&gt;Result": ...}).
     */
    private void postJson(String url, JSONObject body, CommunicateService service) {
        // Same method, timeout and sender as postService; only the flag differs, so the answer
        // reaches the service exactly as the server sent it.
        requestSender.sendRequestDefaultTimeout(url, Request.Method.POST, body, false, service);
    }

    /**
     * POST with extra headers (the business API token); the answer is the JSON object itself.
     */
    private void postJsonWithHeaders(String url, Map<String, String> headers, JSONObject body, CommunicateService service) {
        // Uses the sender's default timeout like the two helpers above, but lets the caller add
        // headers such as Authorization.
        requestSender.sendRequestWithHeaders(url, Request.Method.POST, headers, body, false, VolleyRequestSender.defaultTimeout, 1, service);
    }

    /**
     * POST on the caller's thread (which must not be the main thread). Returns the JSON object of
     * the answer, unwrapped first when it came as a JSON string; a failed request throws.
     */
    private JSONObject postSync(String url, final JSONObject body) throws Exception {
        // One RequestFuture acts as both success and error listener, so get() returns the body
        // text or throws the Volley error wrapped in an ExecutionException.
        RequestFuture<String> future = RequestFuture.newFuture();
        StringRequest request = new StringRequest(Request.Method.POST, url, future, future) {
            @Override
            public byte[] getBody() {
                return body.toString().getBytes();
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }
        };
        // A single attempt: zero retries with the default timeout and a backoff multiplier of 1,
        // so a slow server is not asked twice.
        request.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(VolleyRequestSender.defaultTimeout, 0, 1f));
        // Linking the request lets a cancel on the future cancel the queued request as well.
        future.setRequest(request);
        SynchronizeService.getInstance().addToRequestQueue(request, null);
        // The wait is 5000 ms longer than the request timeout, so Volley's own TimeoutError
        // normally ends the call first; if nothing arrives, a TimeoutException ends the wait.
        String raw = future.get(VolleyRequestSender.defaultTimeout + 5000, TimeUnit.MILLISECONDS);
        return parseJsonText(raw);
    }

    /**
     * The answer as a JSON object; a JSON string literal is unwrapped first.
     */
    private static JSONObject parseJsonText(String raw) throws JSONException {
        // A null answer becomes empty text, which the JSONObject constructor rejects with
        // JSONException; trimming first keeps leading spaces from hiding the opening quote.
        String text = raw == null ? "" : raw.trim();
        if (text.startsWith("\"")) {
            // A string answer such as "{\"A\":1}" in quotes is decoded by Gson into the text
            // {"A":1}, which is then parsed as the object.
            text = GsonHelper.getGson().fromJson(text, String.class);
        }
        return new JSONObject(text);
    }

    private static RequestError toRequestError(VolleyError error) {
        // Anything unmatched below, a null error included, stays UNEXPECTED.
        RequestError requestError = RequestError.UNEXPECTED;
        if (error instanceof TimeoutError) {
            requestError = RequestError.TIMEOUT;
        } else if (error instanceof NoConnectionError) {
            requestError = RequestError.NO_CONNECTION;
        } else if (error instanceof AuthFailureError) {
            requestError = RequestError.ACCESS_DENIED;
        } else if (error instanceof ServerError) {
            requestError = RequestError.SERVER_ERROR;
        } else if (error instanceof NetworkError) {
            requestError = RequestError.NETWORK;
        } else if (error instanceof ParseError) {
            requestError = RequestError.PARSER_ERROR;
        }
        return requestError;
    }

    private static String getErrorMessage(VolleyError error) {
        if (error == null) {
            return null;
        }
        // The server's response body wins over the exception text; the bytes are decoded with the
        // platform's default charset.
        if (error.networkResponse != null && error.networkResponse.data != null) {
            return new String(error.networkResponse.data);
        }
        // toString is the last resort, so a non-null error never yields a null message.
        return error.getMessage() != null ? error.getMessage() : error.toString();
    }

    private static <T> void notifyError(IRequestListener<T> listener, VolleyError error) {
        if (listener != null) {
            listener.onError(toRequestError(error), getErrorMessage(error));
        }
    }

    /**
     * The sender reports "NO_NETWORK" when the device is offline, and the text of the exception
     * when the answer could not be read.
     */
    private static <T> void notifyServiceError(IRequestListener<T> listener, String message) {
        if (listener != null) {
            // Only the exact text NO_NETWORK counts as a lost connection; every other message,
            // null included, becomes RESPONSE_ERROR.
            listener.onError("NO_NETWORK".equals(message) ? RequestError.NO_CONNECTION : RequestError.RESPONSE_ERROR, message);
        }
    }

    private static <T> void deliver(IRequestListener<T> listener, T result) {
        if (listener == null) {
            return;
        }
        // An exception thrown by the listener is only logged, so it never reaches the sender and
        // never turns into an onError call after onResponse has run.
        try {
            listener.onResponse(result);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Service whose answer is parsed as a whole into resultType.
     */
    private <T> CommunicateService createResultService(final Type resultType, final String tag, final IRequestListener<T> listener) {
        return new CommunicateService() {
            @Override
            public void onErrorResponse(VolleyError error) {
                notifyError(listener, error);
            }

            @Override
            public void onResponse(JSONObject response) {
                T result;
                try {
                    // The JSONObject is turned back into text because Gson parses text; resultType
                    // may be a plain class or a generic Type built with TypeToken.
                    result = GsonHelper.getGson().fromJson(response.toString(), resultType);
                } catch (Exception e) {
                    MISACommon.logException(e);
                    // A parse failure gives PARSER_ERROR with the exception text, and onResponse
                    // is not called for that answer.
                    if (listener != null) {
                        listener.onError(RequestError.PARSER_ERROR, e.getMessage());
                    }
                    return;
                }
                // Delivered outside the parse try, so an exception in the listener cannot be
                // reported as a parse error.
                deliver(listener, result);
            }

            @Override
            public String getTag() {
                return tag;
            }

            @Override
            public void onStartService() {
            }

            @Override
            public void onErrorService(String error) {
                notifyServiceError(listener, error);
            }

            @Override
            public void onFinish() {
            }
        };
    }

    /**
     * Service whose answer is a MISAServiceOutput: on Success its Data (a JSON text) is parsed into
     * dataType; otherwise the listener gets RESPONSE_ERROR with the server's message.
     */
    private <T> CommunicateService createDataService(final Type dataType, final String tag, final IRequestListener<T> listener) {
        return new CommunicateService() {
            @Override
            public void onErrorResponse(VolleyError error) {
                notifyError(listener, error);
            }

            @Override
            public void onResponse(JSONObject response) {
                T data = null;
                try {
                    MISAServiceOutput output = GsonHelper.getGson().fromJson(response.toString(), MISAServiceOutput.class);
                    // A null output or Success false ends here with RESPONSE_ERROR; the message is
                    // ErrorMessage when it has text, else Message, so ErrorMessage "" with Message
                    // "Locked" gives "Locked".
                    if (output == null || !output.isSuccess()) {
                        if (listener != null) {
                            String message = output == null ? null
                                    : (!MISACommon.isNullOrEmpty(output.getErrorMessage()) ? output.getErrorMessage() : output.getMessage());
                            listener.onError(RequestError.RESPONSE_ERROR, message);
                        }
                        return;
                    }
                    // Success with an empty Data delivers null, so listeners of createDataService
                    // calls must accept a null result.
                    if (!MISACommon.isNullOrEmpty(output.getData())) {
                        // Data is itself JSON text inside the answer, so it is parsed a second
                        // time, into dataType.
                        data = GsonHelper.getGson().fromJson(output.getData(), dataType);
                    }
                } catch (Exception e) {
                    MISACommon.logException(e);
                    if (listener != null) {
                        listener.onError(RequestError.PARSER_ERROR, e.getMessage());
                    }
                    return;
                }
                deliver(listener, data);
            }

            @Override
            public String getTag() {
                return tag;
            }

            @Override
            public void onStartService() {
            }

            @Override
            public void onErrorService(String error) {
                notifyServiceError(listener, error);
            }

            @Override
            public void onFinish() {
            }
        };
    }

    /**
     * Adapts an ICommonListener: the parsed answer goes to onSuccess, every failure to onFailed.
     */
    private <T> IRequestListener<T> toRequestListener(final ICommonListener<T> listener) {
        // The RequestError and message are dropped, so onFailed carries no detail; a null
        // ICommonListener makes both paths do nothing.
        return new IRequestListener<T>() {
            @Override
            public void onResponse(T response) {
                if (listener != null) {
                    listener.onSuccess(response);
                }
            }

            @Override
            public void onError(RequestError error, String message) {
                if (listener != null) {
                    listener.onFailed();
                }
            }
        };
    }

    /**
     * Request to a loyalty service (coupons, membership, 5Food orders). Online it goes to the
     * partner API with the 5Food token (FiveFoodRequest gets a new one when it is refused); on the
     * LAN it goes to PublicService.svc of the restaurant server.
     */
    private <T extends FiveFoodServiceOutput> void requestFiveFood(ServiceEndpoint endpoint, String methodName, JSONObject body,
                                                                   Class<T> clazz, String tag, IRequestListener<T> listener) {
        // The URL follows the current login, and the same login type then picks which
        // FiveFoodRequest path sends it.
        String url = getUrl(endpoint, methodName);
        FiveFoodRequest fiveFoodRequest = FiveFoodRequest.getInstance(MyApplication.getAppContext());
        // Only the online branch passes the tag; the LAN branch passes none.
        if (getLoginType() != -1) {
            fiveFoodRequest.requestOffline(true, Request.Method.POST, url, body, clazz, listener);
        } else {
            fiveFoodRequest.request(false, Request.Method.POST, url, body, clazz, tag, listener);
        }
    }

    /**
     * Common fields of the loyalty requests.
     */
    private JSONObject createFiveFoodParam() throws JSONException {
        // The loyalty bodies use BranchId and DeviceType and carry no user, device id or token,
        // unlike createCommonParam, so the two kinds of body are built by separate helpers.
        JSONObject param = new JSONObject();
        param.put("CompanyCode", MISACommon.getOfflineCompanyCode());
        param.put("BranchId", MISACommon.getCachedBranchId());
        param.put("DeviceType", DevicePlatform.Android.getValue());
        param.put("FEVersion", SynchronizeController.FE_VERSION);
        return param;
    }

    /**
     * Runs the action with the business API token, logging in to the business API first when no
     * token is cached (on the LAN the restaurant server's PCService gets it). A failed login goes
     * to onError.
     */
    private void withBusinessToken(Context context, final IBusinessTokenAction action) {
        // A cached token is used as it is, with no expiry check here; within this class it is
        // written only after a successful login below.
        String token = CukcukCache.getInstance().getString("CACHE_API_BUSINESS_TOKEN");
        if (!TextUtils.isEmpty(token)) {
            // With a cached token the action runs at once on the caller's thread, before this
            // method returns.
            action.onToken(token);
            return;
        }
        try {
            IRequestListener<vn.com.cyretro.qlnhcom.service.entites.AuthenBusinessResponse> listener =
                    new IRequestListener<vn.com.cyretro.qlnhcom.service.entites.AuthenBusinessResponse>() {
                        @Override
                        public void onResponse(vn.com.cyretro.qlnhcom.service.entites.AuthenBusinessResponse response) {
                            try {
                                // A usable answer needs Success, Data and a non-empty access
                                // token; anything else is reported to the action as SERVER_ERROR.
                                if (response != null && response.isSuccess() && response.getData() != null
                                        && !TextUtils.isEmpty(response.getData().getAccess_token())) {
                                    // The cached value is the token type and the token joined by a
                                    // space, so type Bearer with token abc gives "Bearer abc",
                                    // which postBusiness sends unchanged as Authorization.
                                    String newToken = String.format("%s %s", response.getData().getToken_type(), response.getData().getAccess_token());
                                    CukcukCache.getInstance().putString("CACHE_API_BUSINESS_TOKEN", newToken);
                                    // onToken runs inside this try, so an exception thrown by the
                                    // action is caught below and is also reported through onError.
                                    action.onToken(newToken);
                                } else {
                                    action.onError("SERVER_ERROR");
                                }
                            } catch (Exception e) {
                                MISACommon.logException(e);
                                action.onError(e.getMessage());
                            }
                        }

                        @Override
                        public void onError(RequestError error, String message) {
                            action.onError(message);
                        }
                    };
            // A null context falls back to the application context in both branches.
            if (getLoginType() != -1) {
                BusinessAuthService.getInstance().getBusinessApiToken(context != null ? context : MyApplication.getAppContext(), listener);
            } else {
                BusinessAuthService.getInstance().authenticate(context != null ? context : MyApplication.getAppContext(), listener);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
            action.onError(e.getMessage());
        }
    }

    /**
     * Gets either the business token or a failure message from withBusinessToken.
     */
    private interface IBusinessTokenAction {
        void onToken(String token);

        void onError(String message);
    }

    /**
     * Request to the business API ({CompanyCode, BranchID, Data: compressed JSON}) with the token in
     * the Authorization header, at the address of the current login; the answer's Data is compressed
     * as well.
     */
    private void postBusiness(final Context context, final String path, final JSONObject body, final CommunicateService service) {
        withBusinessToken(context, new IBusinessTokenAction() {
            @Override
            public void onToken(String token) {
                // A fresh header map per request, built only once the token is known.
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", token);
                // The URL is resolved when the token arrives, so it follows the login type at that
                // moment rather than at the call.
                postJsonWithHeaders(getUrl(ServiceEndpoint.API_BUSINESS, path), headers, body, service);
            }

            @Override
            public void onError(String message) {
                // A token failure reaches the caller through onErrorService with the login's
                // message or SERVER_ERROR, never through onErrorResponse.
                service.onErrorService(message);
            }
        });
    }

    // endregion

    // region coupons, membership and points (loyalty services)

    private JSONObject createCouponParam(String couponCode, String orderId) throws JSONException {
        // A null order id removes OrderId from the body, because org.json drops keys whose value
        // is null.
        JSONObject param = createFiveFoodParam();
        param.put("CouponCode", couponCode);
        param.put("OrderId", orderId);
        return param;
    }

    private void requestCoupon(String methodName, String couponCode, String orderId, boolean isGetMembership,
                               IRequestListener<CouponFiveFoodOutput> listener) {
        try {
            JSONObject param = createCouponParam(couponCode, orderId);
            // Added here rather than in createCouponParam, so resetCouponCode sends no
            // IsGetMembership flag.
            param.put("IsGetMembership", isGetMembership);
            // The method name is used both in the URL and as the request tag.
            requestFiveFood(ServiceEndpoint.FIVEFOOD_COUPON, methodName, param, CouponFiveFoodOutput.class, methodName, listener);
        } catch (Exception e) {
            MISACommon.logException(e);
            if (listener != null) {
                // Errors while building the body, such as a JSONException, come back as UNEXPECTED
                // and no request is sent.
                listener.onError(RequestError.UNEXPECTED, e.getMessage());
            }
        }
    }

    /**
     * Thông tin mã coupon theo mã và đơn (kiểm tra lại trước khi lưu hóa đơn)
     */
    public void getCouponInfo(String couponCode, String orderId, boolean isGetMembership, IRequestListener<CouponFiveFoodOutput> listener) {
        // Same body and result type as the three coupon calls below; only the method name sent to
        // the coupon service differs.
        requestCoupon("GetCouponInfo", couponCode, orderId, isGetMembership, listener);
    }

    /**
     * Tìm coupon theo mã nhập
     */
    public void getCouponByCode(String couponCode, String orderId, boolean isGetMembership, IRequestListener<CouponFiveFoodOutput> listener) {
        requestCoupon("GetCouponByCode", couponCode, orderId, isGetMembership, listener);
    }

    /**
     * Kiểm tra mã coupon và giữ mã cho đơn
     */
    public void checkCouponCode(String couponCode, String orderId, boolean isGetMembership, IRequestListener<CouponFiveFoodOutput> listener) {
        requestCoupon("CheckCouponCode", couponCode, orderId, isGetMembership, listener);
    }

    /**
     * Gia hạn thời gian giữ mã coupon cho đơn
     */
    public void lockCouponCode(String couponCode, String orderId, boolean isGetMembership, IRequestListener<CouponFiveFoodOutput> listener) {
        requestCoupon("LockCouponCode", couponCode, orderId, isGetMembership, listener);
    }

    /**
     * Bỏ giữ mã coupon đã áp dụng cho đơn
     */
    public void resetCouponCode(String couponCode, String orderId, IRequestListener<FiveFoodServiceOutput> listener) {
        try {
            // Parsed as the base FiveFoodServiceOutput rather than CouponFiveFoodOutput, and the
            // body has no IsGetMembership flag.
            requestFiveFood(ServiceEndpoint.FIVEFOOD_COUPON, "ResetCouponCode", createCouponParam(couponCode, orderId),
                    FiveFoodServiceOutput.class, "ResetCouponCode", listener);
        } catch (Exception e) {
            MISACommon.logException(e);
            if (listener != null) {
                listener.onError(RequestError.UNEXPECTED, e.getMessage());
            }
        }
    }

    /**
     * Trả mã coupon về trạng thái có thể dùng
     */
    public void checkAvailableCoupon(String couponCode, String orderId, IRequestListener<FiveFoodServiceOutput> listener) {
        try {
            // Built from a typed object, so the key names come from that class's Gson
            // serialisation rather than from createFiveFoodParam.
            AvailableCouponCodeCukCukParam param = new AvailableCouponCodeCukCukParam();
            param.setCompanyCode(MISACommon.getOfflineCompanyCode());
            param.setBranchId(MISACommon.getCachedBranchId());
            param.setCouponCode(couponCode);
            param.setOrderId(orderId);
            param.setDeviceType(DevicePlatform.Android.getValue());
            param.setFEVersion(SynchronizeController.FE_VERSION);
            requestFiveFood(ServiceEndpoint.FIVEFOOD_COUPON, "CheckAvailableCouponCode", toJsonObject(param),
                    FiveFoodServiceOutput.class, "CheckAvailableCouponCode", listener);
        } catch (Exception e) {
            MISACommon.logException(e);
            if (listener != null) {
                listener.onError(RequestError.UNEXPECTED, e.getMessage());
            }
        }
    }

    private void requestCouponUpdate(String methodName, UpdateCouponCukCukParam param, IRequestListener<FiveFoodServiceOutput> listener) {
        try {
            // The caller's param object is modified: company, branch, device type and version are
            // overwritten with the current values before it is serialised.
            param.setCompanyCode(MISACommon.getOfflineCompanyCode());
            param.setBranchId(MISACommon.getCachedBranchId());
            param.setDeviceType(DevicePlatform.Android.getValue());
            param.setFEVersion(SynchronizeController.FE_VERSION);
            requestFiveFood(ServiceEndpoint.FIVEFOOD_COUPON, methodName, toJsonObject(param),
                    FiveFoodServiceOutput.class, methodName, listener);
        } catch (Exception e) {
            MISACommon.logException(e);
            if (listener != null) {
                listener.onError(RequestError.UNEXPECTED, e.getMessage());
            }
        }
    }

    /**
     * Ghi nhận mã coupon đã dùng cho hóa đơn
     */
    public void useCouponCode(UpdateCouponCukCukParam param, IRequestListener<FiveFoodServiceOutput> listener) {
        requestCouponUpdate("UseCouponCode", param, listener);
    }

    /**
     * Cập nhật hóa đơn đã dùng mã coupon
     */
    public void updateCoupon(UpdateCouponCukCukParam param, IRequestListener<FiveFoodServiceOutput> listener) {
        requestCouponUpdate("UpdateCouponCode", param, listener);
    }

    /**
     * Danh sách coupon của khách hàng (LOMAS), qua máy chủ của công ty
     */
    public void getCouponCodesByCustomer(Long customerId, String orderId, final IRequestListener<List<OpenApiCouponCodeInfoResult>> listener) {
        try {
            // Unlike the other coupon calls this goes to MobileService with the common fields and
            // the string-wrapped answer, not to the loyalty service.
            JSONObject param = createCommonParam();
            param.put("CustomerID", customerId);
            param.put("OrderID", orderId);
            postService(getMobileUrl("GetCouponCodesByCustomer"), param,
                    createResultService(GetListLomasResult.class, "GetCouponCodesByCustomer", new IRequestListener<GetListLomasResult>() {
                        @Override
                        public void onResponse(GetListLomasResult response) {
                            if (response != null && response.isSuccess()) {
                                deliver(listener, response.getData());
                            } else if (listener != null) {
                                // A failed answer passes only the text of its error type as the
                                // message; a null response gives a null message.
                                listener.onError(RequestError.RESPONSE_ERROR, response != null ? String.valueOf(response.getErrorType()) : null);
                            }
                        }

                        @Override
                        public void onError(RequestError error, String message) {
                            if (listener != null) {
                                listener.onError(error, message);
                            }
                        }
                    }));
        } catch (Exception e) {
            MISACommon.logException(e);
            if (listener != null) {
                listener.onError(RequestError.UNEXPECTED, e.getMessage());
            }
        }
    }

    /**
     * Chính sách thẻ và điểm hiện có của thẻ thành viên
     */
    public void getMembershipCardPolicy(Long membershipId, IRequestListener<MembershipCardPolicyOutput> listener) {
        try {
            JSONObject param = createFiveFoodParam();
            param.put("MembershipId", membershipId);
            // A null membership id removes MembershipId from the body, since org.json drops null
            // values.
            requestFiveFood(ServiceEndpoint.FIVEFOOD_MEMBERSHIP, "GetMembershipCardPolicy", param,
                    MembershipCardPolicyOutput.class, "GetMembershipCardPolicy", listener);
        } catch (Exception e) {
            MISACommon.logException(e);
            if (listener != null) {
                listener.onError(RequestError.UNEXPECTED, e.getMessage());
            }
        }
    }

    private void requestMembership(String methodName, JSONObject param, IRequestListener<MembershipInfoOutput> listener) {
        // Every membership call here parses into MembershipInfoOutput and uses the method name as
        // its tag.
        requestFiveFood(ServiceEndpoint.FIVEFOOD_MEMBERSHIP, methodName, param, MembershipInfoOutput.class, methodName, listener);
    }

    /**
     * Thông tin thẻ thành viên theo mã thẻ; chỉ khi tìm thấy mới trả về thẻ
     */
    public void getMembershipInfo(String membershipCode, final IRequestListener<MembershipInfo> listener) {
        try {
            JSONObject param = createFiveFoodParam();
            param.put("MembershipCode", membershipCode);
            requestMembership("GetMembershipInfo", param, new IRequestListener<MembershipInfoOutput>() {
                @Override
                public void onResponse(MembershipInfoOutput response) {
                    // Only a successful answer that holds a card reaches onResponse; Success with
                    // no card is an error carrying the server's ErrorMessage.
                    if (response != null && response.isSuccess() && response.getMembershipInfo() != null) {
                        deliver(listener, response.getMembershipInfo());
                    } else if (listener != null) {
                        listener.onError(RequestError.RESPONSE_ERROR, response != null ? response.getErrorMessage() : null);
                    }
                }

                @Override
                public void onError(RequestError error, String message) {
                    if (listener != null) {
                        listener.onError(error, message);
                    }
                }
            });
        } catch (Exception e) {
            MISACommon.logException(e);
            if (listener != null) {
                listener.onError(RequestError.UNEXPECTED, e.getMessage());
            }
        }
    }

    private JSONObject createMembershipSearchParam(String value, MembershipSearchType searchType) throws JSONException {
        JSONObject param = createFiveFoodParam();
        // Only BY_MEMBERSHIP_CODE sends the value as MembershipCode; any other type, null
        // included, sends it as PhoneNumber.
        if (searchType == MembershipSearchType.BY_MEMBERSHIP_CODE) {
            param.put("MembershipCode", value);
        } else {
            param.put("PhoneNumber", value);
        }
        // A null search type is sent as BY_NUMBER_PHONE, which matches the PhoneNumber key chosen
        // above.
        param.put("SearchType", searchType != null ? searchType.getValue() : MembershipSearchType.BY_NUMBER_PHONE.getValue());
        return param;
    }

    /**
     * Thông tin thẻ thành viên theo mã thẻ hoặc số điện thoại
     */
    public void getMembershipInfo(String value, MembershipSearchType searchType, IRequestListener<MembershipInfoOutput> listener) {
        try {
            requestMembership("GetMembershipInfo", createMembershipSearchParam(value, searchType), listener);
        } catch (Exception e) {
            MISACommon.logException(e);
            if (listener != null) {
                listener.onError(RequestError.UNEXPECTED, e.getMessage());
            }
        }
    }

    /**
     * Thông tin thẻ thành viên theo số điện thoại và mã thẻ
     */
    public void getMembershipInfo(String phoneNumber, String membershipCode, IRequestListener<MembershipInfoOutput> listener) {
        try {
            JSONObject param = createFiveFoodParam();
            param.put("PhoneNumber", phoneNumber);
            param.put("MembershipCode", membershipCode);
            // Both keys are sent and no SearchType, unlike the overload that takes a
            // MembershipSearchType.
            requestMembership("GetMembershipInfo", param, listener);
        } catch (Exception e) {
            MISACommon.logException(e);
            if (listener != null) {
                listener.onError(RequestError.UNEXPECTED, e.getMessage());
            }
        }
    }

    /**
     * Tìm thẻ thành viên theo mã thẻ hoặc số điện thoại
     */
    public void searchMembership(String value, MembershipSearchType searchType, IRequestListener<MembershipInfoOutput> listener) {
        try {
            requestMembership("SearchMembership", createMembershipSearchParam(value, searchType), listener);
        } catch (Exception e) {
            MISACommon.logException(e);
            if (listener != null) {
                listener.onError(RequestError.UNEXPECTED, e.getMessage());
            }
        }
    }

    /**
     * Tạo thẻ thành viên
     */
    public void saveMembership(MembershipInfo membershipInfo, IRequestListener<MembershipInfoOutput> listener) {
        try {
            JSONObject param = createFiveFoodParam();
            // The card is nested as a JSON object, not as JSON text the way createDataParam sends
            // Data.
            param.put("Membership", toJsonObject(membershipInfo));
            requestMembership("SaveMembership", param, listener);
        } catch (Exception e) {
            MISACommon.logException(e);
            if (listener != null) {
                listener.onError(RequestError.UNEXPECTED, e.getMessage());
            }
        }
    }

    /**
     * Cập nhật thông tin thẻ thành viên (họ tên)
     */
    public void saveMembershipInfo(MembershipInfo membershipInfo, IRequestListener<MembershipInfoOutput> listener) {
        try {
            JSONObject param = createFiveFoodParam();
            param.put("Membership", toJsonObject(membershipInfo));
            // Same body as saveMembership; only the method name differs.
            requestMembership("SaveMembershipInfo", param, listener);
        } catch (Exception e) {
            MISACommon.logException(e);
            if (listener != null) {
                listener.onError(RequestError.UNEXPECTED, e.getMessage());
            }
        }
    }

    private JSONObject createPointParam(Long membershipId, int point) throws JSONException {
        JSONObject param = createFiveFoodParam();
        param.put("MembershipId", membershipId);
        // Point is an int, so only whole points can be requested.
        param.put("Point", point);
        return param;
    }

    /**
     * Số tiền quy đổi từ số điểm dùng
     */
    public void getAmountByPoint(Long membershipId, int point, IRequestListener<UsedPoint5FoodOutput> listener) {
        try {
            requestFiveFood(ServiceEndpoint.FIVEFOOD_MEMBERSHIP, "GetAmountByPoint", createPointParam(membershipId, point),
                    UsedPoint5FoodOutput.class, "GetAmountByPoint", listener);
        } catch (Exception e) {
            MISACommon.logException(e);
            if (listener != null) {
                listener.onError(RequestError.UNEXPECTED, e.getMessage());
            }
        }
    }

    /**
     * Kiểm tra khách xác nhận dùng điểm
     */
    public void verifyUsePoint(Long membershipId, int point, IRequestListener<FiveFoodServiceOutput> listener) {
        try {
            requestFiveFood(ServiceEndpoint.FIVEFOOD_MEMBERSHIP, "VerifyUsePoint", createPointParam(membershipId, point),
                    FiveFoodServiceOutput.class, "VerifyUsePoint", listener);
        } catch (Exception e) {
            MISACommon.logException(e);
            if (listener != null) {
                listener.onError(RequestError.UNEXPECTED, e.getMessage());
            }
        }
    }

    /**
     * Xác nhận dùng điểm (bán hàng nhanh)
     */
    public void confirmUsePointFiveFood(Long membershipId, int point, IRequestListener<FiveFoodServiceOutput> listener) {
        try {
            requestFiveFood(ServiceEndpoint.FIVEFOOD_MEMBERSHIP, "ConfirmUsePoint", createPointParam(membershipId, point),
                    FiveFoodServiceOutput.class, "ConfirmUsePoint", listener);
        } catch (Exception e) {
            MISACommon.logException(e);
            if (listener != null) {
                listener.onError(RequestError.UNEXPECTED, e.getMessage());
            }
        }
    }

    /**
     * Tích điểm cho hóa đơn
     *
     * @param totalAmount    tổng tiền hóa đơn
     * @param amountForPoint số tiền được tính điểm
     */
    public void addPoint(Long membershipId, double totalAmount, double amountForPoint, IRequestListener<AddPointOutput> listener) {
        try {
            JSONObject param = createFiveFoodParam();
            param.put("MembershipId", membershipId);
            // org.json rejects NaN and infinite doubles with JSONException, so such an amount ends
            // as UNEXPECTED before any request is made.
            param.put("TotalAmount", totalAmount);
            param.put("AmountForPoint", amountForPoint);
            requestFiveFood(ServiceEndpoint.FIVEFOOD_MEMBERSHIP, "AddPoint", param, AddPointOutput.class, "AddPoint", listener);
        } catch (Exception e) {
            MISACommon.logException(e);
            if (listener != null) {
                listener.onError(RequestError.UNEXPECTED, e.getMessage());
            }
        }
    }

    /**
     * Tích điểm khi thanh toán, qua máy chủ của công ty; Data của kết quả là AddPointData
     */
    public void addPointWhenPayment(Long membershipId, double totalAmount, double totalAmountWithoutVAT, double remainingAmount,
                                    IRequestListener<MISAServiceOutput> listener) {
        try {
            JSONObject param = createCommonParam();
            // Sent to MobileService with the common fields and the key MembershipID, unlike the
            // loyalty bodies that use MembershipId.
            param.put("MembershipID", membershipId);
            param.put("TotalAmount", totalAmount);
            param.put("TotalAmountWithoutVAT", totalAmountWithoutVAT);
            param.put("RemainingAmount", remainingAmount);
            postService(getMobileUrl("AddPointWhenPayment"), param,
                    createResultService(MISAServiceOutput.class, "AddPointWhenPayment", listener));
        } catch (Exception e) {
            MISACommon.logException(e);
            if (listener != null) {
                listener.onError(RequestError.UNEXPECTED, e.getMessage());
            }
        }
    }

    /**
     * Gửi hóa đơn lên 5Food
     */
    public void sendSaInvoiceTo5Food(SAInvoice5Food invoice, IRequestListener<FiveFoodServiceOutput> listener) {
        try {
            // The invoice object is the whole body; none of the fields of createFiveFoodParam are
            // added to it.
            requestFiveFood(ServiceEndpoint.FIVEFOOD_MEMBERSHIP, "SendSAInvoice", toJsonObject(invoice),
                    FiveFoodServiceOutput.class, "SendSAInvoice", listener);
        } catch (Exception e) {
            MISACommon.logException(e);
            if (listener != null) {
                listener.onError(RequestError.UNEXPECTED, e.getMessage());
            }
        }
    }

    private void updateSelfOrderMaster(String methodName, String orderId, boolean hasChangeData, SelfOrderMaster selfOrderMaster,
                                       List<SelfOrderDetail> selfOrderDetails, IRequestListener<FiveFoodServiceOutput> listener) {
        try {
            // A typed object carrying the same common values as createFiveFoodParam plus the order
            // id, the change flag and the order with its lines.
            SelfOrderMasterUpdateParam param = new SelfOrderMasterUpdateParam();
            param.setCompanyCode(MISACommon.getOfflineCompanyCode());
            param.setBranchId(MISACommon.getCachedBranchId());
            param.setDeviceType(DevicePlatform.Android.getValue());
            param.setFEVersion(SynchronizeController.FE_VERSION);
            param.setOrderId(orderId);
            param.setHasChangeData(hasChangeData);
            param.setSelfOrderMaster(selfOrderMaster);
            param.setSelfOrderDetails(selfOrderDetails);
            requestFiveFood(ServiceEndpoint.FIVEFOOD_MEMBERSHIP, methodName, toJsonObject(param), FiveFoodServiceOutput.class, methodName, listener);
        } catch (Exception e) {
            MISACommon.logException(e);
            if (listener != null) {
                listener.onError(RequestError.UNEXPECTED, e.getMessage());
            }
        }
    }

    /**
     * Nhận đơn gọi món của khách (5Food)
     */
    public void acceptSelfOrderMaster(String orderId, boolean hasChangeData, SelfOrderMaster selfOrderMaster,
                                      List<SelfOrderDetail> selfOrderDetails, IRequestListener<FiveFoodServiceOutput> listener) {
        updateSelfOrderMaster("AcceptSelfOrder", orderId, hasChangeData, selfOrderMaster, selfOrderDetails, listener);
    }

    /**
     * Từ chối đơn gọi món của khách (5Food)
     */
    public void rejectSelfOrderMaster(String orderId, boolean hasChangeData, SelfOrderMaster selfOrderMaster,
                                      List<SelfOrderDetail> selfOrderDetails, IRequestListener<FiveFoodServiceOutput> listener) {
        // Same body as acceptSelfOrderMaster; only the method name differs.
        updateSelfOrderMaster("RejectSelfOrder", orderId, hasChangeData, selfOrderMaster, selfOrderDetails, listener);
    }

    /**
     * Hủy đơn 5Food
     */
    public void cancelOrderFiveFood(String orderNo, String cancelReason, IRequestListener<FiveFoodServiceOutput> listener) {
        try {
            JSONObject param = createFiveFoodParam();
            // The order is identified by its number (OrderNo), not by an id.
            param.put("OrderNo", orderNo);
            param.put("CancelReason", cancelReason);
            requestFiveFood(ServiceEndpoint.FIVEFOOD_MEMBERSHIP, "CancelOrder", param, FiveFoodServiceOutput.class, "CancelOrder", listener);
        } catch (Exception e) {
            MISACommon.logException(e);
            if (listener != null) {
                listener.onError(RequestError.UNEXPECTED, e.getMessage());
            }
        }
    }

    /**
     * Báo đơn gọi món của khách đã thanh toán
     */
    public void notifySelfOrderPaid(String selfOrderId, IRequestListener<FiveFoodServiceOutput> listener) {
        try {
            JSONObject param = createFiveFoodParam();
            // The key is SelfOrderID with a capital D, unlike OrderId in the coupon bodies.
            param.put("SelfOrderID", selfOrderId);
            requestFiveFood(ServiceEndpoint.FIVEFOOD_MEMBERSHIP, "PaySelfOrder", param, FiveFoodServiceOutput.class, "PaySelfOrder", listener);
        } catch (Exception e) {
            MISACommon.logException(e);
            if (listener != null) {
                listener.onError(RequestError.UNEXPECTED, e.getMessage());
            }
        }
    }

    /**
     * Danh sách đặt bàn / giao hàng từ 5Food theo trang
     */
    public void getBookingDeliveries(BookingDeliverySearchParam param, IRequestListener<GetDeliveryFrom5FoodResult> listener) {
        try {
            // Goes through postFiveFood, so online it uses the saved token as it is; the param
            // object alone forms the body.
            postFiveFood(ServiceEndpoint.FIVEFOOD_MEMBERSHIP, "GetBookingDeliveries", toJsonObject(param), GetDeliveryFrom5FoodResult.class, listener);
        } catch (Exception e) {
            MISACommon.logException(e);
            if (listener != null) {
                listener.onError(RequestError.UNEXPECTED, e.getMessage());
            }
        }
    }

    /**
     * Chi tiết một đặt bàn / giao hàng; Data là GetBookingDeliveryDetailResult
     */
    public void getBookingDeliveryDetail(String bookingDeliveryId, IRequestListener<GetDeliveryFrom5FoodResult> listener) {
        try {
            JSONObject param = createFiveFoodParam();
            // The loyalty common fields plus the booking or delivery id.
            param.put("BookingDeliveryID", bookingDeliveryId);
            postFiveFood(ServiceEndpoint.FIVEFOOD_MEMBERSHIP, "GetBookingDeliveryDetail", param, GetDeliveryFrom5FoodResult.class, listener);
        } catch (Exception e) {
            MISACommon.logException(e);
            if (listener != null) {
                listener.onError(RequestError.UNEXPECTED, e.getMessage());
            }
        }
    }

    /**
     * Cập nhật trạng thái đặt bàn / giao hàng
     */
    public void updateBookingStatus(BookingDeliveryStatusParam param, IRequestListener<GetDeliveryFrom5FoodResult> listener) {
        try {
            // The status param object alone forms the body, as in getBookingDeliveries.
            postFiveFood(ServiceEndpoint.FIVEFOOD_MEMBERSHIP, "UpdateBookingDeliveryStatus", toJsonObject(param), GetDeliveryFrom5FoodResult.class, listener);
        } catch (Exception e) {
            MISACommon.logException(e);
            if (listener != null) {
                listener.onError(RequestError.UNEXPECTED, e.getMessage());
            }
        }
    }

    /**
     * Authorization header with the 5Food token, if one is saved.
     */
    private Map<String, String> createFiveFoodHeaders() {
        Map<String, String> headers = new HashMap<>();
        // An empty default means no Authorization header at all, rather than a header holding just
        // Bearer.
        String token = CukcukCache.getInstance().getStringOrDefault(FiveFoodRequest.PREF_KEY_TOKEN_VALUE, "");
        if (!TextUtils.isEmpty(token)) {
            headers.put("Authorization", "Bearer " + token);
        }
        return headers;
    }

    /**
     * Request to a loyalty service whose answer type is not a FiveFoodServiceOutput: online to the
     * partner API with the 5Food token, on the LAN to PublicService.svc of the restaurant server.
     */
    private <T> void postFiveFood(ServiceEndpoint endpoint, String methodName, JSONObject body, Type resultType, IRequestListener<T> listener) {
        CommunicateService service = createResultService(resultType, methodName, listener);
        String url = getUrl(endpoint, methodName);
        // On the LAN the answer is unwrapped as a string and no header is sent; online it is read
        // as a JSON object with the token header.
        if (getLoginType() != -1) {
            postService(url, body, service);
        } else {
            postJsonWithHeaders(url, createFiveFoodHeaders(), body, service);
        }
    }

    /**
     * Request to the 5Food invitation API with the 5Food token, if one is saved.
     */
    private void postInvitation(String methodName, JSONObject param, CommunicateService service) {
        // The token header is added whatever the login type, while the URL still follows the
        // current login.
        postJsonWithHeaders(getUrl(ServiceEndpoint.INVITE_FIVEFOOD, methodName), createFiveFoodHeaders(), param, service);
    }

    /**
     * Gửi tin nhắn mời khách dùng 5Food; kết quả là FiveFoodServiceOutput
     */
    public void sendSms(String phoneNumber, int smsType, CommunicateService service) {
        try {
            JSONObject param = createFiveFoodParam();
            param.put("PhoneNumber", phoneNumber);
            param.put("SmsType", smsType);
            // The SMS type number is passed through unchanged.
            postInvitation("SendSms", param, service);
        } catch (Exception e) {
            MISACommon.logException(e);
            // The service must not be null, because the error path calls it directly.
            service.onErrorService(e.getMessage());
        }
    }

    /**
     * Gửi tin nhắn mời mặc định cho khách sau khi thanh toán
     */
    public void sendDefaultSms(String phoneNumber, CommunicateService service) {
        try {
            JSONObject param = createFiveFoodParam();
            param.put("PhoneNumber", phoneNumber);
            postInvitation("SendDefaultSms", param, service);
        } catch (Exception e) {
            MISACommon.logException(e);
            service.onErrorService(e.getMessage());
        }
    }

    // endregion

    // region orders, tables, online orders and self bookings (MobileService.svc)

    /**
     * Common fields overlaid with the fields of the given request object (its own values win).
     */
    private JSONObject createParam(Object param) throws JSONException {
        // Example: the common fields hold BranchID b1 and the object serialises BranchID b2; the
        // body then sends b2. Fields absent from the object's JSON keep their common values.
        JSONObject result = createCommonParam();
        JSONObject fields = toJsonObject(param);
        // names() is null for an empty object, which leaves just the common fields.
        JSONArray names = fields.names();
        if (names != null) {
            for (int i = 0; i < names.length(); i++) {
                String name = names.getString(i);
                // Nested values are copied as JSON objects or arrays, not as text.
                result.put(name, fields.get(name));
            }
        }
        return result;
    }

    /**
     * Lưu đơn (thêm, sửa, gửi bếp, tách, gộp...) lên máy chủ; kết quả là SaveOrderDataViaServerResponse
     */
    public void saveOrder(List<OrderData> orderDataList, OrderEditAction editAction, CommunicateService service) {
        try {
            // A null editAction throws a NullPointerException here, which the catch turns into
            // onErrorService.
            SaveOrderServerParam param = new SaveOrderServerParam(orderDataList, CukcukCache.getInstance().getString("Cache_DeviceID"),
                    SynchronizeController.FE_VERSION, editAction.getValue());
            postService(getMobileUrl("SaveOrderData"), createParam(param), service);
        } catch (Exception e) {
            MISACommon.logException(e);
            service.onErrorService(e.getMessage());
        }
    }

    private void requestOrders(List<OrderIDParam> orderIdParams, OrderEditAction editAction, CommunicateService service) throws JSONException {
        // Throws JSONException to its callers, whose catch reports it through onErrorService.
        GetOrderParam param = new GetOrderParam(orderIdParams, CukcukCache.getInstance().getString("Cache_DeviceID"),
                SynchronizeController.FE_VERSION, editAction.getValue());
        postService(getMobileUrl("GetOrderData"), createParam(param), service);
    }

    /**
     * Dữ liệu mới nhất của các đơn; kết quả là OrderDataOutput với Data là danh sách OrderDataLatestResponse
     */
    public void getOrders(List<String> orderIds, OrderEditAction editAction, CommunicateService service) {
        try {
            List<OrderIDParam> orderIdParams = new ArrayList<>();
            // A null list sends an empty list of ids; each given id asks for the ALL data scope.
            if (orderIds != null) {
                for (String orderId : orderIds) {
                    orderIdParams.add(new OrderIDParam(orderId, DataScope.ALL.getValue()));
                }
            }
            requestOrders(orderIdParams, editAction, service);
        } catch (Exception e) {
            MISACommon.logException(e);
            service.onErrorService(e.getMessage());
        }
    }

    /**
     * Dữ liệu mới nhất của một đơn trong phạm vi dataScope
     */
    public void getSingleOrder(String orderId, DataScope dataScope, OrderEditAction editAction, CommunicateService service) {
        try {
            List<OrderIDParam> orderIdParams = new ArrayList<>();
            // One id with the caller's scope; a null scope throws and ends in onErrorService.
            orderIdParams.add(new OrderIDParam(orderId, dataScope.getValue()));
            requestOrders(orderIdParams, editAction, service);
        } catch (Exception e) {
            MISACommon.logException(e);
            service.onErrorService(e.getMessage());
        }
    }

    /**
     * Đơn và chi tiết đơn trên máy chủ khi dữ liệu hai bên lệch nhau; kết quả là ResolveOrderDataConflictOutput
     */
    public void getOrderByOrderId(String orderId, CommunicateService service) {
        try {
            JSONObject param = createCommonParam();
            // Only the common fields and the order id are sent.
            param.put("OrderID", orderId);
            postService(getMobileUrl("GetOrderByOrderID"), param, service);
        } catch (Exception e) {
            MISACommon.logException(e);
            service.onErrorService(e.getMessage());
        }
    }

    /**
     * Kiểm tra bàn đã có đơn khác dùng chưa; kết quả là CheckDuplicateTableResult
     */
    public void validateDuplicateTable(List<DinningTableReference> tableReferences, String orderId, CommunicateService service) {
        try {
            ValidateDuplicateTableParams param = new ValidateDuplicateTableParams();
            // Also set on the param, and createParam lets that value override the common BranchID,
            // which comes from the same cached branch.
            param.setBranchID(MISACommon.getCachedBranchId());
            param.setOrderID(orderId);
            param.setListTable(tableReferences);
            postService(getMobileUrl("ValidateDuplicateTable"), createParam(param), service);
        } catch (Exception e) {
            MISACommon.logException(e);
            service.onErrorService(e.getMessage());
        }
    }

    private void updateOrderStatus(OrderEditAction editAction, OrderStatusData statusData, CommunicateService service) throws JSONException {
        // The server method takes a list, so the single status goes in a one-element list.
        List<OrderStatusData> statusDataList = new ArrayList<>();
        statusDataList.add(statusData);
        UpdateOrderStatusParam param = new UpdateOrderStatusParam(editAction.getValue(), statusDataList,
                CukcukCache.getInstance().getString("Cache_DeviceID"), SynchronizeController.FE_VERSION);
        postService(getMobileUrl("UpdateOrderStatus"), createParam(param), service);
    }

    /**
     * Hủy đơn trên máy chủ; đơn và chi tiết sau khi hủy đến listener
     */
    public void cancelOrder(String orderId, CancelReason cancelReason, IRequestListener<SavingOrderDataResult> listener) {
        try {
            // With no signed-in employee object, the cached user id and full name are used
            // instead.
            String employeeId = AppController.employee != null ? AppController.employee.getEmployeeID() : MISACommon.getUserId();
            String employeeName = AppController.employee != null ? AppController.employee.getFullName() : MISACommon.getCachedUserFullName();
            // A null cancel reason sends a null reason name and id.
            OrderStatusData statusData = new OrderStatusData(orderId, OrderStatus.CANCELED.getValue(),
                    cancelReason != null ? cancelReason.getCancelReasonName() : null,
                    cancelReason != null ? cancelReason.getCancelReasonID() : null,
                    employeeName, employeeId);
            // The answer is a MISAServiceOutput whose Data createDataService parses into
            // SavingOrderDataResult.
            updateOrderStatus(OrderEditAction.CANCEL_ORDER, statusData, createDataService(SavingOrderDataResult.class, "CancelOrder", listener));
        } catch (Exception e) {
            MISACommon.logException(e);
            if (listener != null) {
                listener.onError(RequestError.UNEXPECTED, e.getMessage());
            }
        }
    }

    /**
     * Yêu cầu thanh toán cho đơn, kèm ghi chú thanh toán
     */
    public void requestPaymentOrderStatus(String orderId, String paymentNote, String paymentNoteDetail, final ISavingOrderResultCallback callback) {
        try {
            OrderStatusData statusData = new OrderStatusData(orderId, OrderStatus.REQUEST_PAYMENT.getValue(), paymentNote, paymentNoteDetail);
            updateOrderStatus(OrderEditAction.SEND_REQUEST_PAYMENT, statusData, new CommunicateService() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Transport errors, like service errors and parse failures, all end in
                    // onSaveOrderFailed with no detail.
                    callback.onSaveOrderFailed();
                }

                @Override
                public void onResponse(JSONObject response) {
                    SavingOrderDataResult result = null;
                    try {
                        SaveOrderDataViaServerResponse output = GsonHelper.getGson().fromJson(response.toString(), SaveOrderDataViaServerResponse.class);
                        // A null output fails plainly; Success false passes the server's error
                        // type to onSaveOrderFailedWithErrorType instead.
                        if (output == null) {
                            callback.onSaveOrderFailed();
                            return;
                        }
                        if (!output.isSuccess()) {
                            callback.onSaveOrderFailedWithErrorType(output.getErrorType());
                            return;
                        }
                        // Success with an empty Data still reports success, with a null order and
                        // null lines.
                        if (!MISACommon.isNullOrEmpty(output.getData())) {
                            result = GsonHelper.getGson().fromJson(output.getData(), SavingOrderDataResult.class);
                        }
                    } catch (Exception e) {
                        MISACommon.logException(e);
                        callback.onSaveOrderFailed();
                        return;
                    }
                    callback.onSaveOrderSuccess(result != null ? result.getOrder() : null,
                            result != null ? result.getOrderDetailListl() : null,
                            result != null ? result.getOrderDetailListl() : null,
                            EnumEventType.EnumOrderEventType.RequestPayment_Card_Android);
                }

                @Override
                public String getTag() {
                    return "RequestPaymentOrder";
                }

                @Override
                public void onStartService() {
                }

                @Override
                public void onErrorService(String error) {
                    // Service errors, NO_NETWORK included, all end in onSaveOrderFailed without
                    // detail.
                    callback.onSaveOrderFailed();
                }

                @Override
                public void onFinish() {
                }
            });
        } catch (Exception e) {
            MISACommon.logException(e);
            // The callback must not be null, as every path calls it directly.
            callback.onSaveOrderFailed();
        }
    }

    /**
     * Bàn giao đơn và đặt bàn cho nhân viên khác
     */
    public void handOverOrder(HandOverOrderParam param, IRequestListener<SavingOrderDataResult> listener) {
        try {
            // The caller's param object is updated with the device id and front-end version before
            // it is sent.
            param.setDeviceID(CukcukCache.getInstance().getString("Cache_DeviceID"));
            param.setFEVersion(SynchronizeController.FE_VERSION);
            postService(getMobileUrl("HandOverOrder"), createParam(param), createDataService(SavingOrderDataResult.class, "HandOverOrder", listener));
        } catch (Exception e) {
            MISACommon.logException(e);
            if (listener != null) {
                listener.onError(RequestError.UNEXPECTED, e.getMessage());
            }
        }
    }

    /**
     * Gửi yêu cầu xác nhận (hủy món, chuyển bàn, sửa hóa đơn...) cho quản lý
     */
    public void pushRequestConfirmToManager(RequestConfirmManagerParam param, final IRequestListener<Boolean> listener) {
        try {
            postService(getMobileUrl("PushRequestConfirmToManager"), createParam(param),
                    createResultService(MISAServiceOutput.class, "PushRequestConfirmToManager", new IRequestListener<MISAServiceOutput>() {
                        @Override
                        public void onResponse(MISAServiceOutput response) {
                            // An answer without Success is delivered as false through onResponse,
                            // not as an error; only transport, service and parse failures reach
                            // onError.
                            deliver(listener, response != null && response.isSuccess());
                        }

                        @Override
                        public void onError(RequestError error, String message) {
                            if (listener != null) {
                                listener.onError(error, message);
                            }
                        }
                    }));
        } catch (Exception e) {
            MISACommon.logException(e);
            if (listener != null) {
                listener.onError(RequestError.UNEXPECTED, e.getMessage());
            }
        }
    }

    /**
     * Trạng thái yêu cầu xác nhận đã gửi cho quản lý
     */
    public void checkStatusRequestConfirm(String requestConfirmId, String managerId, IRequestListener<FeedBackManagerResponse> listener) {
        try {
            CheckStatusRequestConfirmManagerParam param = new CheckStatusRequestConfirmManagerParam(requestConfirmId, managerId);
            // Data of the answer is parsed into FeedBackManagerResponse; empty Data delivers null.
            postService(getMobileUrl("CheckStatusRequestConfirm"), createParam(param),
                    createDataService(FeedBackManagerResponse.class, "CheckStatusRequestConfirm", listener));
        } catch (Exception e) {
            MISACommon.logException(e);
            if (listener != null) {
                listener.onError(RequestError.UNEXPECTED, e.getMessage());
            }
        }
    }

    private void requestOrderOnlineList(String methodName, Object param, final IRequestListener<List<OrderOnline>> listener) {
        try {
            // With no param only the common fields are sent; otherwise the param's fields are
            // merged over them by createParam.
            postService(getMobileUrl(methodName), param != null ? createParam(param) : createCommonParam(),
                    createResultService(ListSelfOrderResult.class, methodName, new IRequestListener<ListSelfOrderResult>() {
                        @Override
                        public void onResponse(ListSelfOrderResult response) {
                            if (response != null && response.isSuccess()) {
                                deliver(listener, response.getData());
                            } else if (listener != null) {
                                // Success false gives RESPONSE_ERROR with no message.
                                listener.onError(RequestError.RESPONSE_ERROR, null);
                            }
                        }

                        @Override
                        public void onError(RequestError error, String message) {
                            if (listener != null) {
                                listener.onError(error, message);
                            }
                        }
                    }));
        } catch (Exception e) {
            MISACommon.logException(e);
            if (listener != null) {
                listener.onError(RequestError.UNEXPECTED, e.getMessage());
            }
        }
    }

    /**
     * Đơn đặt hàng online chưa xác nhận
     */
    public void getListOrderOnline(IRequestListener<List<OrderOnline>> listener) {
        // No filter param, so only the common fields are sent.
        requestOrderOnlineList("GetListOrderOnline", null, listener);
    }

    /**
     * Đơn đặt hàng online đã xác nhận trong khoảng ngày
     */
    public void getListOrderOnlineConfirmed(GetListOrderOnlineHasConfirmParam param, IRequestListener<List<OrderOnline>> listener) {
        requestOrderOnlineList("GetListOrderOnlineConfirmed", param, listener);
    }

    /**
     * Đặt bàn của khách chưa xác nhận
     */
    public void getListSelfOrder(IRequestListener<List<OrderOnline>> listener) {
        // Same ListSelfOrderResult shape and handling as the online-order lists; only the method
        // name differs.
        requestOrderOnlineList("GetListSelfOrder", null, listener);
    }

    /**
     * Chi tiết món của đặt bàn chưa xác nhận
     */
    public void getListSelfOrderDetailUnconfirm(String orderOnlineId, final IRequestListener<List<OrderOnlineDetail>> listener) {
        try {
            JSONObject param = createCommonParam();
            param.put("OrderOnlineID", orderOnlineId);
            postService(getMobileUrl("GetListSelfOrderDetailUnconfirm"), param,
                    createResultService(ListSelfOrderDetailResult.class, "GetListSelfOrderDetailUnconfirm", new IRequestListener<ListSelfOrderDetailResult>() {
                        @Override
                        public void onResponse(ListSelfOrderDetailResult response) {
                            if (response != null && response.isSuccess()) {
                                deliver(listener, response.getData());
                            } else if (listener != null) {
                                // Success false gives RESPONSE_ERROR with no message, as in
                                // requestOrderOnlineList.
                                listener.onError(RequestError.RESPONSE_ERROR, null);
                            }
                        }

                        @Override
                        public void onError(RequestError error, String message) {
                            if (listener != null) {
                                listener.onError(error, message);
                            }
                        }
                    }));
        } catch (Exception e) {
            MISACommon.logException(e);
            if (listener != null) {
                listener.onError(RequestError.UNEXPECTED, e.getMessage());
            }
        }
    }

    /**
     * Xác nhận / hủy đặt bàn của khách; callback nhận true khi máy chủ nhận
     */
    public void updateSelfOrderStatus(OrderOnline orderOnline, List<OrderOnlineDetail> orderOnlineDetails, final ICallback<Boolean> callback) {
        try {
            UpdateStatusSelfBookingParam param = new UpdateStatusSelfBookingParam();
            // Built field by field instead of with createCommonParam, and no FEVersion is set
            // here.
            param.setCompanyCode(MISACommon.getOfflineCompanyCode());
            param.setBranchID(MISACommon.getCachedBranchId());
            param.setUserID(MISACommon.getUserId());
            param.setToken(CukcukCache.getInstance().getString("Cache_Token"));
            param.setDeviceID(CukcukCache.getInstance().getString("Cache_DeviceID"));
            param.setResetVersion(SQLiteDBOptionBL.getInstance().getResetVersion());
            param.setOrderOnline(orderOnline);
            param.setListOrderOnlineDetail(orderOnlineDetails);
            // The typed param is the whole body; createParam is not used.
            postService(getMobileUrl("UpdateSelfOrderStatus"), toJsonObject(param),
                    createResultService(MISAServiceOutput.class, "UpdateSelfOrderStatus", new IRequestListener<MISAServiceOutput>() {
                        @Override
                        public void onResponse(MISAServiceOutput response) {
                            // true only for a successful answer; an unsuccessful answer, a
                            // transport error or a parse failure all give false, so the callback
                            // cannot tell them apart.
                            callback.invoke(response != null && response.isSuccess());
                        }

                        @Override
                        public void onError(RequestError error, String message) {
                            callback.invoke(false);
                        }
                    }));
        } catch (Exception e) {
            MISACommon.logException(e);
            // The callback must not be null, since every path calls it directly.
            callback.invoke(false);
        }
    }

    /**
     * Chi tiết đơn đặt hàng online
     */
    public void getOrderOnlineDetail(String orderOnlineId, IRequestListener<GetOrderOnlineDetailResponse> listener) {
        try {
            JSONObject param = createCommonParam();
            param.put("OrderOnlineID", orderOnlineId);
            // Data is parsed into GetOrderOnlineDetailResponse; empty Data delivers null.
            postService(getMobileUrl("GetOrderOnlineDetail"), param,
                    createDataService(GetOrderOnlineDetailResponse.class, "GetOrderOnlineDetail", listener));
        } catch (Exception e) {
            MISACommon.logException(e);
            if (listener != null) {
                listener.onError(RequestError.UNEXPECTED, e.getMessage());
            }
        }
    }

    /**
     * Cập nhật trạng thái đơn đặt hàng online (xác nhận, hủy, đã giao)
     */
    public void updateStatusOrderOnline(UpdateStatusOrderOnlineParam param, IRequestListener<MISAServiceOutput> listener) {
        try {
            // The whole MISAServiceOutput goes to the listener, which checks Success itself.
            postService(getMobileUrl("UpdateStatusOrderOnline"), createParam(param),
                    createResultService(MISAServiceOutput.class, "UpdateStatusOrderOnline", listener));
        } catch (Exception e) {
            MISACommon.logException(e);
            if (listener != null) {
                listener.onError(RequestError.UNEXPECTED, e.getMessage());
            }
        }
    }

    // endregion

    // region delivery partners (Grab, AhaMove) through MobileService.svc

    private void requestJalbeVia(String methodName, Object param, ICommonListener<JalbeViaResponse> listener) {
        try {
            // The three partner list calls share this path, and any failure reaches the
            // ICommonListener only as onFailed.
            postService(getMobileUrl(methodName), createParam(param),
                    createDataService(JalbeViaResponse.class, methodName, toRequestListener(listener)));
        } catch (Exception e) {
            MISACommon.logException(e);
            if (listener != null) {
                listener.onFailed();
            }
        }
    }

    /**
     * Đơn giao hàng của đối tác (Grab)
     */
    public void getListJalbeVia(GetListJalbeViaParam param, ICommonListener<JalbeViaResponse> listener) {
        requestJalbeVia("GetListJalbeVia", param, listener);
    }

    /**
     * Chi tiết món của một đơn đối tác
     */
    public void getOrderDetailGrab(GetListOrderDetailGrabParam param, ICommonListener<JalbeViaResponse> listener) {
        requestJalbeVia("GetListOrderDetailGrab", param, listener);
    }

    /**
     * Các đơn đối tác đã bị hủy hoặc giao lỗi trong danh sách đơn gửi lên
     */
    public void checkCancelJalbeVia(GetListOrderDetailGrabParam param, ICommonListener<JalbeViaResponse> listener) {
        requestJalbeVia("CheckCancelJalbeVia", param, listener);
    }

    /**
     * Nhận / hủy đơn đối tác
     */
    public void updateStatusJalbeVia(GetListOrderDetailGrabParam param, ICommonListener<BaseAhaMoveResponse> listener) {
        try {
            // Parsed whole into BaseAhaMoveResponse, not from a Data field.
            postService(getMobileUrl("UpdateStatusJalbeVia"), createParam(param),
                    createResultService(BaseAhaMoveResponse.class, "UpdateStatusJalbeVia", toRequestListener(listener)));
        } catch (Exception e) {
            MISACommon.logException(e);
            if (listener != null) {
                listener.onFailed();
            }
        }
    }

    /**
     * Phí giao hàng AhaMove theo từng dịch vụ
     */
    public void calculateAhaMoveFee(CalculateFeeAhaMoveParam param, ICommonListener<List<AhaMoveService>> listener) {
        try {
            // A TypeToken is needed because a class literal of List cannot carry its element type
            // after erasure.
            Type type = new TypeToken<List<AhaMoveService>>() {
            }.getType();
            // Data holds the fee list; empty Data reaches onSuccess as null.
            postService(getMobileUrl("CalculateFeeAhaMove"), createParam(param),
                    createDataService(type, "CalculateFeeAhaMove", toRequestListener(listener)));
        } catch (Exception e) {
            MISACommon.logException(e);
            if (listener != null) {
                listener.onFailed();
            }
        }
    }

    /**
     * Tạo đơn giao hàng AhaMove
     */
    public void createOrderAhamove(OrderAhamove param, ICommonListener<CreateOrderAhaMoveData> listener) {
        try {
            // Parsed whole into CreateOrderAhaMoveData, unlike the fee call, which reads Data.
            postService(getMobileUrl("CreateOrderAhaMove"), createParam(param),
                    createResultService(CreateOrderAhaMoveData.class, "CreateOrderAhaMove", toRequestListener(listener)));
        } catch (Exception e) {
            MISACommon.logException(e);
            if (listener != null) {
                listener.onFailed();
            }
        }
    }

    /**
     * Hủy đơn giao hàng AhaMove
     */
    public void cancelAhaMoveOrder(CancelOrderAhaMoveParam param, ICommonListener<BaseAhaMoveData> listener) {
        try {
            // Parsed whole into BaseAhaMoveData; any failure reaches onFailed without detail.
            postService(getMobileUrl("CancelOrderAhaMove"), createParam(param),
                    createResultService(BaseAhaMoveData.class, "CancelOrderAhaMove", toRequestListener(listener)));
        } catch (Exception e) {
            MISACommon.logException(e);
            if (listener != null) {
                listener.onFailed();
            }
        }
    }

    // endregion

    // region invoices, e-invoices, shifts and cash (MobileService.svc, business API)

    private static String formatDate(Date date) {
        // A null date gives null, and org.json then leaves that date key out of the body.
        return date != null ? MISACommon.formatDateTimeWithZone(date) : null;
    }

    /**
     * Lưu hóa đơn lên máy chủ; kết quả là SaveInvoiceOutput với Data là danh sách SAInvoiceResult
     */
    public void saveSAInvoice(List<SAInvoiceData> saInvoiceDataList, CommunicateService service, BillSaveActionType billActionType) {
        try {
            // A null billActionType throws here and is reported through onErrorService.
            SaveInvoiceServerParam param = new SaveInvoiceServerParam(saInvoiceDataList, CukcukCache.getInstance().getString("Cache_DeviceID"),
                    SynchronizeController.FE_VERSION, billActionType.getValue());
            postService(getMobileUrl("SaveSAInvoiceData"), createParam(param), service);
        } catch (Exception e) {
            MISACommon.logException(e);
            service.onErrorService(e.getMessage());
        }
    }

    /**
     * Lưu hóa đơn hủy kèm các đơn và chi tiết đơn bị ảnh hưởng
     */
    public void saveSAInvoiceWithOrders(List<SAInvoiceData> saInvoiceDataList, List<OrderBase> otherOrders,
                                        List<OrderDetailBase> otherOrderDetails, CommunicateService service) {
        try {
            // The action is always CANCEL; the other orders and lines go along with the invoices
            // in one request.
            SaveInvoiceServerParam param = new SaveInvoiceServerParam(saInvoiceDataList, CukcukCache.getInstance().getString("Cache_DeviceID"),
                    SynchronizeController.FE_VERSION, BillSaveActionType.CANCEL.getValue(), otherOrders, otherOrderDetails);
            postService(getMobileUrl("SaveSAInvoiceData"), createParam(param), service);
        } catch (Exception e) {
            MISACommon.logException(e);
            service.onErrorService(e.getMessage());
        }
    }

    /**
     * Hóa đơn theo RefID (kiểm tra hóa đơn đã lưu khi lưu bị quá thời gian); kết quả là
     * SAInvoiceOfDeviceByRefIDRespone
     */
    public void getSAInvoiceOfDeviceByRefId(String refId, CommunicateService service) {
        try {
            JSONObject param = createCommonParam();
            // Only the common fields and the RefID are sent.
            param.put("RefID", refId);
            postService(getMobileUrl("GetSAInvoiceOfDeviceByRefID"), param, service);
        } catch (Exception e) {
            MISACommon.logException(e);
            service.onErrorService(e.getMessage());
        }
    }

    /**
     * Chi tiết hóa đơn tra cứu online; kết quả là SAInvoiceDetailSearchOnlineResponse
     */
    public void searchSAInvoiceDetailOnline(SAInvoice saInvoice, CommunicateService service) {
        try {
            JSONObject param = createCommonParam();
            // A null invoice throws here and ends in onErrorService; RefDate goes out in the zoned
            // format of formatDate.
            param.put("RefID", saInvoice.getRefID());
            param.put("RefNo", saInvoice.getRefNo());
            param.put("RefDate", formatDate(saInvoice.getRefDate()));
            postService(getMobileUrl("SearchSAInvoiceDetailOnline"), param, service);
        } catch (Exception e) {
            MISACommon.logException(e);
            service.onErrorService(e.getMessage());
        }
    }

    /**
     * Tra cứu hóa đơn online theo số hóa đơn, khách hàng, bàn hoặc số order; kết quả là
     * ListSAInvoiceSearchOnlineResponse
     */
    public void searchInvoiceOnline(Date fromDate, Date toDate, SearchMode searchMode, String keyword, int releaseStatus,
                                    int requestStatus, CommunicateService service) {
        try {
            JSONObject param = createCommonParam();
            param.put("FromDate", formatDate(fromDate));
            param.put("ToDate", formatDate(toDate));
            // A null search mode sends SEARCH_INVOICE.
            param.put("SearchType", searchMode != null ? searchMode.getValue() : SearchMode.SEARCH_INVOICE.getValue());
            param.put("KeySearch", keyword);
            param.put("ReleaseStatus", releaseStatus);
            param.put("RequestStatus", requestStatus);
            postService(getMobileUrl("SearchSAInvoiceOnline"), param, service);
        } catch (Exception e) {
            MISACommon.logException(e);
            service.onErrorService(e.getMessage());
        }
    }

    /**
     * Danh sách hóa đơn theo trang (máy tính bảng)
     */
    public void getSAInvoiceList(String employeeId, Date fromDate, int paymentStatus, String searchText, int start, int limit,
                                 String viewRevenue, int releaseStatus, int requestStatus, IRequestListener<SAInvoiceListResponse> listener) {
        try {
            // Both overloads call GetListSAInvoice; this one adds paging (Start, Limit) and the
            // revenue and status filters, the other sends a ToDate.
            JSONObject param = createCommonParam();
            param.put("EmployeeID", employeeId);
            param.put("FromDate", formatDate(fromDate));
            param.put("PaymentStatus", paymentStatus);
            param.put("SearchText", searchText);
            param.put("Start", start);
            param.put("Limit", limit);
            param.put("ViewRevenue", viewRevenue);
            param.put("ReleaseStatus", releaseStatus);
            param.put("RequestStatus", requestStatus);
            postService(getMobileUrl("GetListSAInvoice"), param, createResultService(SAInvoiceListResponse.class, "GetListSAInvoice", listener));
        } catch (Exception e) {
            MISACommon.logException(e);
            if (listener != null) {
                listener.onError(RequestError.UNEXPECTED, e.getMessage());
            }
        }
    }

    /**
     * Danh sách hóa đơn trong khoảng ngày (điện thoại)
     */
    public void getSAInvoiceList(String searchText, int paymentStatus, String employeeId, Date fromDate, Date toDate,
                                 IRequestListener<SAInvoiceListResponse> listener) {
        try {
            JSONObject param = createCommonParam();
            param.put("SearchText", searchText);
            param.put("PaymentStatus", paymentStatus);
            param.put("EmployeeID", employeeId);
            param.put("FromDate", formatDate(fromDate));
            param.put("ToDate", formatDate(toDate));
            // A null fromDate or toDate leaves that key out of the body.
            postService(getMobileUrl("GetListSAInvoice"), param, createResultService(SAInvoiceListResponse.class, "GetListSAInvoice", listener));
        } catch (Exception e) {
            MISACommon.logException(e);
            if (listener != null) {
                listener.onError(RequestError.UNEXPECTED, e.getMessage());
            }
        }
    }

    /**
     * Hóa đơn cùng chi tiết, thanh toán và đơn theo RefID
     */
    public void getSAInvoiceByRefID(String refId, IRequestListener<SAInvoiceByRefIDResponse> listener) {
        try {
            JSONObject param = createCommonParam();
            param.put("RefID", refId);
            // The whole answer is parsed into SAInvoiceByRefIDResponse, not just a Data field.
            postService(getMobileUrl("GetSAInvoiceByRefID"), param, createResultService(SAInvoiceByRefIDResponse.class, "GetSAInvoiceByRefID", listener));
        } catch (Exception e) {
            MISACommon.logException(e);
            if (listener != null) {
                listener.onError(RequestError.UNEXPECTED, e.getMessage());
            }
        }
    }

    /**
     * Hóa đơn theo số hóa đơn trong chi nhánh
     */
    public void getSAInvoiceByRefNo(String refNo, String organizationUnitId, IRequestListener<SAInvoiceOutput> listener) {
        try {
            JSONObject param = createCommonParam();
            param.put("RefNo", refNo);
            param.put("OrganizationUnitID", organizationUnitId);
            // Parsed whole into SAInvoiceOutput; Success is left to the listener to check.
            postService(getMobileUrl("GetSAInvoiceByRefNo"), param, createResultService(SAInvoiceOutput.class, "GetSAInvoiceByRefNo", listener));
        } catch (Exception e) {
            MISACommon.logException(e);
            if (listener != null) {
                listener.onError(RequestError.UNEXPECTED, e.getMessage());
            }
        }
    }

    /**
     * Thông tin hóa đơn GTGT của hóa đơn bán hàng
     */
    public void getSavatInfoByRefId(String refId, IRequestListener<SAInvoiceOutput> listener) {
        try {
            JSONObject param = createCommonParam();
            param.put("RefID", refId);
            // Same SAInvoiceOutput handling as the lookup by number.
            postService(getMobileUrl("GetSAVATInfoByRefID"), param, createResultService(SAInvoiceOutput.class, "GetSAVATInfoByRefID", listener));
        } catch (Exception e) {
            MISACommon.logException(e);
            if (listener != null) {
                listener.onError(RequestError.UNEXPECTED, e.getMessage());
            }
        }
    }

    /**
     * Lưu hóa đơn GTGT
     */
    public void saveVATInvoice(VATSAInvoice vatsaInvoice, IRequestListener<SAInvoiceOutput> listener) {
        try {
            CreateVATInvoiceParam param = new CreateVATInvoiceParam();
            // BranchID on the param overrides the common field with the same cached value.
            param.setBranchID(MISACommon.getCachedBranchId());
            param.setVatsaInvoice(vatsaInvoice);
            postService(getMobileUrl("SaveVATInvoice"), createParam(param), createResultService(SAInvoiceOutput.class, "SaveVATInvoice", listener));
        } catch (Exception e) {
            MISACommon.logException(e);
            if (listener != null) {
                listener.onError(RequestError.UNEXPECTED, e.getMessage());
            }
        }
    }

    /**
     * Tìm hóa đơn GTGT theo từ khóa và khoảng ngày
     */
    public void searchVATInvoice(SearchVATInvoiceParam param, IRequestListener<List<VATSAInvoice>> listener) {
        try {
            Type type = new TypeToken<List<VATSAInvoice>>() {
            }.getType();
            // Data holds the list and is parsed with the TypeToken; empty Data delivers null.
            postService(getMobileUrl("SearchVATInvoice"), createParam(param), createDataService(type, "SearchVATInvoice", listener));
        } catch (Exception e) {
            MISACommon.logException(e);
            if (listener != null) {
                listener.onError(RequestError.UNEXPECTED, e.getMessage());
            }
        }
    }

    /**
     * Hóa đơn gần nhất của khách hàng
     */
    public void getRecentSAInvoiceByCustomerId(FragmentActivity activity, String customerId, IRequestListener<RecentSAInvoiceResponse> listener) {
        try {
            JSONObject param = createCommonParam();
            param.put("CustomerID", customerId);
            // Data is parsed into RecentSAInvoiceResponse; empty Data delivers null.
            postService(getMobileUrl("GetRecentSAInvoiceByCustomerID"), param,
                    createDataService(RecentSAInvoiceResponse.class, "GetRecentSAInvoiceByCustomerID", listener));
        } catch (Exception e) {
            MISACommon.logException(e);
            if (listener != null) {
                listener.onError(RequestError.UNEXPECTED, e.getMessage());
            }
        }
    }

    /**
     * Lưu thông tin khách hàng xuất hóa đơn (Campuchia); kết quả có khóa "success"
     */
    public void saveInvoiceCam(SAInvoice saInvoice, CustomerCam customerCam, CommunicateService service) {
        try {
            UpdateCustomerCamDataParam param = new UpdateCustomerCamDataParam(customerCam, saInvoice);
            // The reset version is set on the param as well as by the common fields, and
            // createParam lets the param's value win.
            param.setResetVersion(SQLiteDBOptionBL.getInstance().getResetVersion());
            postService(getMobileUrl("UpdateCustomerCamData"), createParam(param), service);
        } catch (Exception e) {
            MISACommon.logException(e);
            service.onErrorService(e.getMessage());
        }
    }

    /**
     * Gửi yêu cầu hóa đơn điện tử (phát hành, tải, gửi email...) qua API nghiệp vụ. methodName là
     * tên phương thức của dịch vụ hóa đơn điện tử; kết quả là EInvoiceResponse với Data nén.
     */
    public void sendEInvoiceRequest(final String methodName, EInvoiceParam param, final IRequestListener<EInvoiceResponse.EInvoiceResult> listener) {
        try {
            // A null param is replaced by an EInvoiceParam built with null, so toJsonObject always
            // gets an object.
            final JSONObject body = toJsonObject(param != null ? param : new EInvoiceParam(null));
            final CommunicateService service = new CommunicateService() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    notifyError(listener, error);
                }

                @Override
                public void onResponse(JSONObject response) {
                    EInvoiceResponse.EInvoiceResult result;
                    try {
                        EInvoiceResponse output = GsonHelper.getGson().fromJson(response.toString(), EInvoiceResponse.class);
                        // No output or an empty Data is reported as RESPONSE_ERROR with the text
                        // SERVER_ERROR.
                        if (output == null || MISACommon.isNullOrEmpty(output.getData())) {
                            if (listener != null) {
                                listener.onError(RequestError.RESPONSE_ERROR, "SERVER_ERROR");
                            }
                            return;
                        }
                        // Data is compressed, so it is decompressed with MISACommon.decompress
                        // before Gson parses it into EInvoiceResult.
                        result = GsonHelper.getGson().fromJson(MISACommon.decompress(output.getData()), EInvoiceResponse.EInvoiceResult.class);
                    } catch (Exception e) {
                        MISACommon.logException(e);
                        if (listener != null) {
                            listener.onError(RequestError.PARSER_ERROR, e.getMessage());
                        }
                        return;
                    }
                    deliver(listener, result);
                }

                @Override
                public String getTag() {
                    return methodName;
                }

                @Override
                public void onStartService() {
                }

                @Override
                public void onErrorService(String error) {
                    notifyServiceError(listener, error);
                }

                @Override
                public void onFinish() {
                }
            };
            // The path is EInvoice/ followed by the method name, so method X gives EInvoice/X; the
            // application context is always passed, and a business login that is needed uses it.
            postBusiness(MyApplication.getAppContext(), "EInvoice/" + methodName, body, service);
        } catch (Exception e) {
            MISACommon.logException(e);
            if (listener != null) {
                listener.onError(RequestError.UNEXPECTED, e.getMessage());
            }
        }
    }

    /**
     * Thông tin thiết bị xuất hóa đơn (Philippines); kết quả là MISAServiceOutputV2 với Data là
     * DeviceByInvoiceResult
     */
    public void getInvoiceAutoId(CommunicateService service) {
        try {
            // Only the common fields are sent.
            postService(getMobileUrl("GetInvoiceAutoID"), createCommonParam(), service);
        } catch (Exception e) {
            MISACommon.logException(e);
            service.onErrorService(e.getMessage());
        }
    }

    /**
     * Lưu thông tin thiết bị xuất hóa đơn; kết quả là MISAServiceOutputV2 với Data là InvoiceAutoID
     */
    public void saveInvoiceAutoId(InvoiceAutoID invoiceAutoId, CommunicateService service) {
        try {
            // The device record travels as JSON text under Data.
            postService(getMobileUrl("SaveInvoiceAutoID"), createDataParam(invoiceAutoId), service);
        } catch (Exception e) {
            MISACommon.logException(e);
            service.onErrorService(e.getMessage());
        }
    }

    /**
     * Kiểm tra mã MIN của thiết bị chưa dùng ở thiết bị khác; kết quả là MISAServiceOutputV3
     * (Data true khi dùng được)
     */
    public void getMinCodeByBranchAndDevice(String minCode, String deviceId, CommunicateService service) {
        try {
            JSONObject param = createCommonParam();
            param.put("MINCode", minCode);
            // Sent as InvoiceDeviceID, so the common DeviceID of this device stays in the body
            // alongside it.
            param.put("InvoiceDeviceID", deviceId);
            postService(getMobileUrl("GetMINCodeByBranchAndDevice"), param, service);
        } catch (Exception e) {
            MISACommon.logException(e);
            service.onErrorService(e.getMessage());
        }
    }

    /**
     * Khóa sổ theo ngày (Philippines); kết quả là CloseBookResult
     */
    public void closeBookPhilippines(CommunicateService service) {
        try {
            JSONObject param = createCommonParam();
            // The close date is the moment given by MISACommon.getCurrentDate, in the zoned format
            // of formatDate.
            param.put("CloseBookDate", formatDate(MISACommon.getCurrentDate()));
            postService(getMobileUrl("CloseBookPhilippines"), param, service);
        } catch (Exception e) {
            MISACommon.logException(e);
            service.onErrorService(e.getMessage());
        }
    }

    /**
     * Ca đang mở của thu ngân; kết quả là CheckOpenShiftRecordResponse
     */
    public void checkOpenShiftRecord(String cashierId, CommunicateService service) {
        try {
            JSONObject param = createCommonParam();
            param.put("CashierID", cashierId);
            postService(getMobileUrl("CheckOpenShiftRecord"), param, service);
        } catch (Exception e) {
            MISACommon.logException(e);
            service.onErrorService(e.getMessage());
        }
    }

    /**
     * Thu ngân gắn với người dùng
     */
    public void getCashierByUser(String userId, IRequestListener<Cashier> listener) {
        try {
            JSONObject param = createCommonParam();
            param.put("EmployeeID", userId);
            // Data holds the cashier; empty Data delivers null.
            postService(getMobileUrl("GetCashierByUser"), param, createDataService(Cashier.class, "GetCashierByUser", listener));
        } catch (Exception e) {
            MISACommon.logException(e);
            if (listener != null) {
                listener.onError(RequestError.UNEXPECTED, e.getMessage());
            }
        }
    }

    /**
     * Thu tiền công nợ của khách (phiếu thu tiền mặt hoặc nộp tiền vào tài khoản); kết quả là
     * {"DoReceiptCustomerFromFEResult": "true" | "false"}
     */
    public void doReceiptCustomer(String sourceId, boolean isCashReceipt, Object voucher, List<?> voucherDetails,
                                  List<CustomerReceipt> customerReceipts, CommunicateService service) {
        try {
            JSONObject param = createCommonParam();
            param.put("SourceID", sourceId);
            param.put("IsCashReceipt", isCashReceipt);
            // Gson writes a null argument as the text null, so these three keys are always present
            // as text.
            param.put("MasterData", GsonHelper.getGson().toJson(voucher));
            param.put("DetailData", GsonHelper.getGson().toJson(voucherDetails));
            param.put("CustomerReceiptData", GsonHelper.getGson().toJson(customerReceipts));
            // postJson, not postService: the answer is read as the object holding
            // DoReceiptCustomerFromFEResult.
            postJson(getMobileUrl("DoReceiptCustomerFromFE"), param, service);
        } catch (Exception e) {
            MISACommon.logException(e);
            service.onErrorService(e.getMessage());
        }
    }

    /**
     * Công nợ của khách và các hóa đơn còn nợ (thu tiền công nợ); kết quả là MISAServiceOutput với
     * Data là ReceiptOutput
     */
    public void getReceiptOutput(IRequestListener<ReceiptOutput> listener) {
        try {
            // Data is parsed into ReceiptOutput; empty Data delivers null.
            postService(getMobileUrl("GetReceiptOutput"), createCommonParam(),
                    createDataService(ReceiptOutput.class, "GetReceiptOutput", listener));
        } catch (Exception e) {
            MISACommon.logException(e);
            if (listener != null) {
                listener.onError(RequestError.UNEXPECTED, e.getMessage());
            }
        }
    }

    /**
     * Danh mục mục thu/chi (API nghiệp vụ); Data của kết quả là CAPaymentServiceResult nén
     */
    public void getBudgetItemDictionary(Context context, CommunicateService service) {
        try {
            // With no data, the body's Data is the compressed text of an empty object.
            postBusiness(context, "CAPayment/GetBudgetItemDictionary", createBusinessParam(null), service);
        } catch (Exception e) {
            MISACommon.logException(e);
            service.onErrorService(e.getMessage());
        }
    }

    /**
     * Lưu / xóa phiếu chi trong két (API nghiệp vụ); Data của kết quả là CAPaymentServiceResult nén
     */
    public void saveCaPayment(Context context, CAPayment payment, List<CAPaymentDetail> details, CommunicateService service) {
        try {
            // The payment and its lines are wrapped in one object before compression.
            postBusiness(context, "CAPayment/SaveCAPayment", createBusinessParam(new CAPaymentWrapper(payment, details)), service);
        } catch (Exception e) {
            MISACommon.logException(e);
            service.onErrorService(e.getMessage());
        }
    }

    private JSONObject createBusinessParam(Object data) throws Exception {
        SaveCAPaymentParam param = new SaveCAPaymentParam();
        param.setCompanyCode(MISACommon.getOfflineCompanyCode());
        param.setBranchID(MISACommon.getCachedBranchId());
        param.setUserID(MISACommon.getUserId());
        param.setToken(CukcukCache.getInstance().getString("Cache_Token"));
        param.setResetVersion(SQLiteDBOptionBL.getInstance().getResetVersion());
        // Data is the JSON of the argument compressed to Base64 text; a null argument becomes {}
        // first.
        param.setData(MISACommon.compressToBase64(data != null ? GsonHelper.getGson().toJson(data) : "{}"));
        // Serialised with the app's Gson, so the key names follow the param class.
        return toJsonObject(param);
    }

    // endregion

    // region licence, permissions and options

    /**
     * Gói thuê bao (licence) của công ty cho thiết bị. Data của kết quả là LicenseGerData.
     */
    public void getLicenseObjectInfo(int loginType, String companyCode, String deviceInfo, int screenSize, int appType,
                                     final IRequestListener<LicenseGerResponse> listener) {
        try {
            JSONObject param = createCommonParam();
            // The companyCode argument is sent as OEM and the device info as CPUID.
            param.put("OEM", companyCode);
            param.put("CPUID", deviceInfo);
            param.put("ScreenSize", screenSize);
            param.put("AppType", appType);
            // The URL follows the loginType argument, not the cached login type that getUrl uses.
            String url = ServerUrls.getInstance().getUrl(ServiceEndpoint.MOBILE_SERVICE, "GetLicenseObjectInfo", loginType);
            postService(url, param, createResultService(LicenseGerResponse.class, "GetLicenseObjectInfo", new IRequestListener<LicenseGerResponse>() {
                @Override
                public void onResponse(LicenseGerResponse response) {
                    try {
                        // The answer carries its data as text; it is parsed into LicenseGerData
                        // and set on the same response, and empty text leaves the data unset.
                        if (response != null && !MISACommon.isNullOrEmpty(response.getDataString())) {
                            response.setData(GsonHelper.getGson().fromJson(response.getDataString(), LicenseGerData.class));
                        }
                    } catch (Exception e) {
                        MISACommon.logException(e);
                        if (listener != null) {
                            listener.onError(RequestError.PARSER_ERROR, e.getMessage());
                        }
                        return;
                    }
                    deliver(listener, response);
                }

                @Override
                public void onError(RequestError error, String message) {
                    if (listener != null) {
                        listener.onError(error, message);
                    }
                }
            }));
        } catch (Exception e) {
            MISACommon.logException(e);
            if (listener != null) {
                listener.onError(RequestError.UNEXPECTED, e.getMessage());
            }
        }
    }

    /**
     * Vai trò của tài khoản (xác nhận của quản lý bằng tài khoản); kết quả là MISAServiceOutput
     * với Data là danh sách vai trò
     */
    public void getListRoleForUser(String userName, String password, CommunicateService service) {
        try {
            JSONObject param = createCommonParam();
            param.put("UserName", userName);
            param.put("Password", password);
            // Reaches the company's authentication service at the address of the current login.
            postService(getUrl(ServiceEndpoint.COMPANY_AUTH, "GetListRoleForUser"), param, service);
        } catch (Exception e) {
            MISACommon.logException(e);
            service.onErrorService(e.getMessage());
        }
    }

    /**
     * Đổi mật khẩu của tài khoản đăng nhập; kết quả là MISAServiceOutput
     */
    public void changePassword(String userName, String oldPassword, String newPassword, CommunicateService service) {
        try {
            JSONObject param = createCommonParam();
            param.put("UserName", userName);
            param.put("OldPassword", oldPassword);
            param.put("NewPassword", newPassword);
            // Sent through postService, so the answer is unwrapped like the other company
            // services.
            postService(getUrl(ServiceEndpoint.COMPANY_AUTH, "ChangePassword"), param, service);
        } catch (Exception e) {
            MISACommon.logException(e);
            service.onErrorService(e.getMessage());
        }
    }

    /**
     * Quyền của một vai trò trong phân hệ; kết quả là CheckRoleManageInventoryResponse
     */
    public void getPermissionsOfRole(String subSystemCode, String roleId, CommunicateService service) {
        try {
            JSONObject param = createCommonParam();
            param.put("SubSystemCode", subSystemCode);
            param.put("RoleID", roleId);
            // Resolved through ServerUrls with COMPANY_MOBILE, not through the sender as
            // getMobileUrl does.
            postService(getUrl(ServiceEndpoint.COMPANY_MOBILE, "GetPermissionsOfRoleInSubSystem"), param, service);
        } catch (Exception e) {
            MISACommon.logException(e);
            service.onErrorService(e.getMessage());
        }
    }

    /**
     * Quyền quản lý thực đơn của người dùng; kết quả là CheckRoleManageInventoryResponse
     */
    public void checkRoleManageInventory(CommunicateService service) {
        try {
            // Only the common fields are sent; the answer goes to the service unparsed.
            postService(getMobileUrl("CheckRoleManageInventory"), createCommonParam(), service);
        } catch (Exception e) {
            MISACommon.logException(e);
            service.onErrorService(e.getMessage());
        }
    }

    /**
     * Quyền trên danh mục món của người dùng; kết quả là CheckRoleManageInventoryResponse
     */
    public void getDictionaryFoodPermissions(CommunicateService service) {
        try {
            postService(getMobileUrl("GetDictionaryFoodPermissions"), createCommonParam(), service);
        } catch (Exception e) {
            MISACommon.logException(e);
            service.onErrorService(e.getMessage());
        }
    }

    /**
     * Tùy chọn cho dùng POC; kết quả có Data kiểu boolean
     */
    public void getAllowUsingPOCOption(CommunicateService service) {
        try {
            postService(getMobileUrl("GetAllowUsingPOCOption"), createCommonParam(), service);
        } catch (Exception e) {
            MISACommon.logException(e);
            service.onErrorService(e.getMessage());
        }
    }

    /**
     * Tùy chọn gợi ý món khi gọi món; kết quả có Data kiểu boolean
     */
    public void getEnableSuggestionOrderOption(CommunicateService service) {
        try {
            postService(getMobileUrl("GetEnableSuggestionOrderOption"), createCommonParam(), service);
        } catch (Exception e) {
            MISACommon.logException(e);
            service.onErrorService(e.getMessage());
        }
    }

    /**
     * Mệnh giá tiền của các loại tiền; gọi đồng bộ, không gọi trên luồng chính. Lỗi được ném ra.
     */
    public List<CurrencyDenomination> getAllCurrencyDenominations() {
        try {
            // Runs on the caller's thread and waits for the answer, as postSync does.
            JSONObject response = postSync(getMobileUrl("GetAllCurrencyDenominations"), createCommonParam());
            CurrencyDenominationResponse result = GsonHelper.getGson().fromJson(response.toString(), CurrencyDenominationResponse.class);
            // Success false, or no result at all, becomes an IllegalStateException naming the
            // method.
            if (result == null || !result.isSuccess()) {
                throw new IllegalStateException("GetAllCurrencyDenominations: Success = false");
            }
            return result.getData();
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Tài khoản ngân hàng nhận tiền của chi nhánh; gọi đồng bộ, không gọi trên luồng chính. Lỗi được
     * ném ra.
     */
    public List<BankBeneficialAccount> getBankBeneficialAccounts() {
        try {
            JSONObject response = postSync(getMobileUrl("GetBankBeneficialAccounts"), createCommonParam());
            BankBeneficialAccountResponse result = GsonHelper.getGson().fromJson(response.toString(), BankBeneficialAccountResponse.class);
            // Same failure handling as getAllCurrencyDenominations.
            if (result == null || !result.isSuccess()) {
                throw new IllegalStateException("GetBankBeneficialAccounts: Success = false");
            }
            return result.getData();
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // endregion

    // region registration and restaurant information (register service)

    private void postRegister(String methodName, JSONObject body, CommunicateService service) {
        // Always the online address, whatever the current login.
        postService(getOnlineUrl(ServiceEndpoint.REGISTER, methodName), body, service);
    }

    /**
     * Kích hoạt tài khoản đăng ký bằng mã xác thực; kết quả là StarterServiceOutput
     */
    public void activeAccount(String companyCode, String verifyCode, CommunicateService service) {
        try {
            // No common fields: the body holds only the company code and the verification code.
            JSONObject param = new JSONObject();
            param.put("CompanyCode", companyCode);
            param.put("VerifyCode", verifyCode);
            postRegister("ActiveAccount", param, service);
        } catch (Exception e) {
            MISACommon.logException(e);
            service.onErrorService(e.getMessage());
        }
    }

    /**
     * Kiểm tra tên miền (mã công ty) đã có chưa; kết quả là StarterServiceOutput
     */
    public void checkExistCompany(String companyCode, CommunicateService service) {
        try {
            JSONObject param = new JSONObject();
            param.put("CompanyCode", companyCode);
            postRegister("CheckExistCompany", param, service);
        } catch (Exception e) {
            MISACommon.logException(e);
            service.onErrorService(e.getMessage());
        }
    }

    /**
     * Gửi lại mã xác thực tới số điện thoại đăng ký; kết quả là StarterServiceOutput
     */
    public void resendVerifyCode(String companyCode, String companyTel, CommunicateService service) {
        try {
            JSONObject param = new JSONObject();
            param.put("CompanyCode", companyCode);
            // The phone number is sent under Tel.
            param.put("Tel", companyTel);
            postRegister("ResendVerifyCode", param, service);
        } catch (Exception e) {
            MISACommon.logException(e);
            service.onErrorService(e.getMessage());
        }
    }

    /**
     * Lưu thông tin nhà hàng của chi nhánh mới đăng ký; kết quả là StarterSaveBranchOutput
     */
    public void saveBranchInfo(String token, RegisterBranchInfo branchInfo, CommunicateService service) {
        try {
            StarterSaveBranchInput param = new StarterSaveBranchInput();
            param.setToken(token);
            param.setCompanyCode(branchInfo.getCompanyCode());
            param.setBranchID(branchInfo.getBranchID());
            // The branch info is nested as the param's Data, and its company and branch ids are
            // copied onto the param as well.
            param.setData(branchInfo);
            postRegister("SaveBranchInfo", toJsonObject(param), service);
        } catch (Exception e) {
            MISACommon.logException(e);
            service.onErrorService(e.getMessage());
        }
    }

    /**
     * Cập nhật loại hình kinh doanh của công ty; kết quả là StarterServiceOutput
     */
    public void updateRestaurantType(RegisterBranchInfo branchInfo, String token, String restaurantTypeId, CommunicateService service) {
        try {
            StarterUpdateRestaurantTypeParam param = new StarterUpdateRestaurantTypeParam();
            param.setToken(token);
            param.setCompanyCode(branchInfo.getCompanyCode());
            param.setBranchID(branchInfo.getBranchID());
            // The new type id goes under RestaurantType, with the token and ids copied from the
            // branch info.
            param.setRestaurantType(restaurantTypeId);
            postRegister("UpdateRestaurantType", toJsonObject(param), service);
        } catch (Exception e) {
            MISACommon.logException(e);
            service.onErrorService(e.getMessage());
        }
    }

    /**
     * Danh sách địa danh con của một địa danh; kết quả là StarterLocationOutput
     */
    public void getLocationByID(String token, String branchId, String companyCode, String locationId, CommunicateService service) {
        try {
            StarterGetLocationParam param = new StarterGetLocationParam();
            param.setToken(token);
            param.setBranchID(branchId);
            param.setCompanyCode(companyCode);
            param.setLocationID(locationId);
            // The typed param is the whole body; no common fields are added.
            postRegister("GetLocationByID", toJsonObject(param), service);
        } catch (Exception e) {
            MISACommon.logException(e);
            service.onErrorService(e.getMessage());
        }
    }

    /**
     * Danh sách địa danh theo mã (và cấp) trong Data; kết quả là StarterLocationOutput
     */
    public void getLocationByLocationId(CommonInputStarter input, CommunicateService service) {
        try {
            postRegister("GetLocationByLocationID", toJsonObject(input), service);
        } catch (Exception e) {
            MISACommon.logException(e);
            service.onErrorService(e.getMessage());
        }
    }

    /**
     * Thông tin nhà hàng và các loại hình kinh doanh; kết quả là InfoRestaurantOutput
     */
    public void checkRestaurantInfo(CommonInputStarter input, CommunicateService service) {
        try {
            postRegister("CheckRestaurantInfo", toJsonObject(input), service);
        } catch (Exception e) {
            MISACommon.logException(e);
            service.onErrorService(e.getMessage());
        }
    }

    /**
     * Cập nhật thông tin nhà hàng; kết quả là StarterServiceOutput
     */
    public void updateRestaurantInfo(CommonInputStarter input, CommunicateService service) {
        try {
            postRegister("UpdateRestaurantInfo", toJsonObject(input), service);
        } catch (Exception e) {
            MISACommon.logException(e);
            service.onErrorService(e.getMessage());
        }
    }

    /**
     * Gửi mật khẩu mới về email của tài khoản; kết quả là MISAServiceOutput với Data là email
     */
    public void resetPassword(String domain, String userName, CommunicateService service) {
        try {
            JSONObject param = new JSONObject();
            // The typed domain serves both as CompanyCode and as the base of the URL.
            param.put("CompanyCode", domain);
            param.put("UserName", userName);
            // ServerUrls.reloadConfig is called first, although the URL below is built from the
            // domain with ensureHttps rather than by ServerUrls.
            ServerUrls.getInstance().reloadConfig();
            // the address typed holds the sub-domain already (the dialog completes a bare name)
            String url = ensureHttps(domain) + "/Service/ClientAuthenticationService.svc/ResetPassword";
            // postService, so the answer is unwrapped like the other company services.
            postService(url, param, service);
        } catch (Exception e) {
            MISACommon.logException(e);
            service.onErrorService(e.getMessage());
        }
    }

    // endregion

    // region menu, units and areas (CustomDataService.svc)

    private void postCustomData(String methodName, JSONObject body, CommunicateService service) {
        // Reaches the company's CustomDataService at the address of the current login.
        postService(getUrl(ServiceEndpoint.COMPANY_CUSTOMDATA, methodName), body, service);
    }

    /**
     * Lưu món; kết quả là StarterServiceOutput
     */
    public void saveInventoryItem(CommonInputStarter input, CommunicateService service) {
        try {
            // The input object is the whole body, with no common fields added.
            postCustomData("SaveInventoryItem", toJsonObject(input), service);
        } catch (Exception e) {
            MISACommon.logException(e);
            service.onErrorService(e.getMessage());
        }
    }

    /**
     * Lưu đơn vị tính; kết quả là StarterServiceOutput
     */
    public void saveUnit(CommonInputStarter input, CommunicateService service) {
        try {
            postCustomData("SaveUnit", toJsonObject(input), service);
        } catch (Exception e) {
            MISACommon.logException(e);
            service.onErrorService(e.getMessage());
        }
    }

    /**
     * Đơn vị tính của món đã được dùng chưa; kết quả là CheckUnitOutput
     */
    public void checkUnitInUsed(CommonInputStarter input, CommunicateService service) {
        try {
            postCustomData("CheckUnitInUsed", toJsonObject(input), service);
        } catch (Exception e) {
            MISACommon.logException(e);
            service.onErrorService(e.getMessage());
        }
    }

    /**
     * Mã món mới theo quy tắc tự tăng; kết quả là StarterServiceOutput với Data là mã
     */
    public void getNewInventoryItemCode(CommonInputStarter input, CommunicateService service) {
        try {
            // Same path as saveInventoryItem; only the method name differs.
            postCustomData("GetNewInventoryItemCode", toJsonObject(input), service);
        } catch (Exception e) {
            MISACommon.logException(e);
            service.onErrorService(e.getMessage());
        }
    }

    /**
     * Ảnh gợi ý theo tên món
     */
    public void getSuggestImage(CommonInputStarter input, CommunicateService service) {
        try {
            postCustomData("GetSuggestImage", toJsonObject(input), service);
        } catch (Exception e) {
            MISACommon.logException(e);
            service.onErrorService(e.getMessage());
        }
    }

    /**
     * Lưu nhóm món
     */
    public void saveInventoryItemCategory(SaveInventoryItemCategoryParam param, CommunicateService service) {
        try {
            postCustomData("SaveInventoryItemCategory", toJsonObject(param), service);
        } catch (Exception e) {
            MISACommon.logException(e);
            service.onErrorService(e.getMessage());
        }
    }

    /**
     * Xóa nhóm món
     */
    public void deleteInventoryItemCategory(DeleteInventoryItemCategoryParam param, CommunicateService service) {
        try {
            postCustomData("DeleteInventoryItemCategory", toJsonObject(param), service);
        } catch (Exception e) {
            MISACommon.logException(e);
            service.onErrorService(e.getMessage());
        }
    }

    /**
     * Lưu phụ thu / giảm giá; listener nhận nguyên văn kết quả (Base5FoodServiceResult dạng JSON)
     */
    public void saveInventoryItemAddition(InventoryItemAddition inventoryItemAddition, final IRequestListener<String> listener) {
        try {
            // Data holds the addition as JSON text next to the common fields.
            postCustomData("SaveInventoryItemAddition", createDataParam(inventoryItemAddition), new CommunicateService() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    notifyError(listener, error);
                }

                @Override
                public void onResponse(JSONObject response) {
                    // The answer text goes to the listener unparsed and without a Success check.
                    deliver(listener, response.toString());
                }

                @Override
                public String getTag() {
                    return "SaveInventoryItemAddition";
                }

                @Override
                public void onStartService() {
                }

                @Override
                public void onErrorService(String error) {
                    notifyServiceError(listener, error);
                }

                @Override
                public void onFinish() {
                }
            });
        } catch (Exception e) {
            MISACommon.logException(e);
            if (listener != null) {
                listener.onError(RequestError.UNEXPECTED, e.getMessage());
            }
        }
    }

    /**
     * Thêm / sửa / xóa khu vực; kết quả là MapObjectOutput
     */
    public void saveArea(SaveAreaParam param, EditMode editMode, CommunicateService service) {
        try {
            JSONObject body = toJsonObject(param);
            // EditMode is put after serialisation, so it replaces any EditMode field of the param;
            // a null editMode throws and ends in onErrorService.
            body.put("EditMode", editMode.getValue());
            postCustomData("SaveArea", body, service);
        } catch (Exception e) {
            MISACommon.logException(e);
            service.onErrorService(e.getMessage());
        }
    }

    /**
     * Lưu sơ đồ (khu vực và các đối tượng trên sơ đồ); kết quả là MISAServiceOutput
     */
    public void saveMapObject(SaveMapObjectParam param, CommunicateService service) {
        try {
            postCustomData("SaveMapObject", toJsonObject(param), service);
        } catch (Exception e) {
            MISACommon.logException(e);
            service.onErrorService(e.getMessage());
        }
    }

    /**
     * Thiết lập nhanh bàn cho các khu vực; fillValue là cách đặt tên bàn đã chọn. Kết quả là
     * MapObjectOutput
     */
    public void saveQuickSettingMap(int fillValue, List<AreaQuickSetting> areaQuickSettings, CommunicateService service) {
        try {
            // Each call makes a new id; the fill value is sent as text, so 2 becomes "2", under
            // the form name AreaFastSetting.
            FormListParam formListParam = new FormListParam(MISACommon.generateUuid(), MISACommon.getUserId(), "0",
                    "AreaFastSetting", String.valueOf(fillValue));
            SaveQuickSettingMapParam param = new SaveQuickSettingMapParam(formListParam, areaQuickSettings);
            postCustomData("SaveQuickSettingMap", toJsonObject(param), service);
        } catch (Exception e) {
            MISACommon.logException(e);
            service.onErrorService(e.getMessage());
        }
    }

    /**
     * Khu vực đã có bàn hoặc đơn dùng chưa; kết quả là MapSettingLeftFragment.AreaOutput
     */
    public void checkAreaIsUsed(CheckAreaIsUsedParam param, CommunicateService service) {
        try {
            // The param object alone forms the body.
            postCustomData("CheckAreaIsUsed", toJsonObject(param), service);
        } catch (Exception e) {
            MISACommon.logException(e);
            service.onErrorService(e.getMessage());
        }
    }

    /**
     * Tên / ký hiệu khu vực đã có chưa
     */
    public void checkExitsAreaName(CheckAreaSymbolParam param, CommunicateService service) {
        try {
            postCustomData("CheckExitsAreaName", toJsonObject(param), service);
        } catch (Exception e) {
            MISACommon.logException(e);
            service.onErrorService(e.getMessage());
        }
    }

    // endregion

    // region feedback, subscriber, notifications, assistant

    /**
     * GET the given link; the sender wraps the text of the answer as {"Response": text}.
     */
    public void getFeedbackLink(String url, CommunicateService service) {
        // No try block: the sender gets the URL exactly as given.
        requestSender.sendGetRequest(url, service);
    }

    /**
     * Gửi góp ý của khách hàng ({"feedbackCust": {...}})
     */
    public void sendFeedback(String body, CommunicateService service) {
        try {
            // The body text is sent as given to InsertFeedback under the feedback base.
            requestSender.sendJsonObjectRequest(FEEDBACK_SERVICE_URL + "InsertFeedback", body, service);
        } catch (Exception e) {
            MISACommon.logException(e);
            service.onErrorService(e.getMessage());
        }
    }

    /**
     * GET the subscriber information at the given URL; the answer is the JSON object itself.
     */
    public void getSubscriberInfo(String url, CommunicateService service) {
        // Goes through SynchronizeService rather than this object's sender.
        SynchronizeService.getInstance().getJsonContentByMethodGet(url, service);
    }

    /**
     * Thông báo mới từ lần lấy trước; kết quả là {"GetListNotificationResult": "{Success, Data}"}
     */
    public void getListNotification(Date lastPullDate, CommunicateService service) {
        try {
            JSONObject param = createCommonParam();
            // A null lastPullDate leaves LastPullDate out; Language is the device locale's
            // language code, such as en.
            param.put("LastPullDate", formatDate(lastPullDate));
            param.put("Language", java.util.Locale.getDefault().getLanguage());
            // postJson: this service answers with the wrapped object, which reaches the service as
            // it is.
            postJson(getUrl(ServiceEndpoint.PUBLIC_SERVICE, "GetListNotification"), param, service);
        } catch (Exception e) {
            MISACommon.logException(e);
            service.onErrorService(e.getMessage());
        }
    }

    /**
     * Nội dung của một thông báo; kết quả là {"GetNotificationContenDetailResult": "{Data}"}
     */
    public void getNotificationContentDetail(int notificationId, CommunicateService service) {
        try {
            JSONObject param = createCommonParam();
            param.put("NotificationID", notificationId);
            // Same wrapped-object answer as getListNotification.
            postJson(getUrl(ServiceEndpoint.PUBLIC_SERVICE, "GetNotificationContenDetail"), param, service);
        } catch (Exception e) {
            MISACommon.logException(e);
            service.onErrorService(e.getMessage());
        }
    }

    /**
     * Món gợi ý khi gọi món (trợ lý)
     */
    public void getSuggestInventory(String key, String orderDate, String branchId, String searchKey, String modelId,
                                    IRequestListener<DataSuggest> listener) {
        try {
            // Snake-case keys and no common fields; the branch comes from the argument, not from
            // the cache.
            JSONObject param = new JSONObject();
            param.put("company_code", MISACommon.getOfflineCompanyCode());
            param.put("branch_id", branchId);
            param.put("key", key);
            param.put("order_date", orderDate);
            param.put("search_key", searchKey);
            param.put("model_id", modelId);
            // The assistant is reached online only, and its answer is parsed whole into
            // DataSuggest.
            postJson(getOnlineUrl(ServiceEndpoint.ASSISTANT, "SuggestInventory"), param,
                    createResultService(DataSuggest.class, "SuggestInventory", listener));
        } catch (Exception e) {
            MISACommon.logException(e);
            if (listener != null) {
                listener.onError(RequestError.UNEXPECTED, e.getMessage());
            }
        }
    }

    // endregion

    // region QR payment (payment service)

    /**
     * Token of the payment service. With isRefresh false a token got earlier is reused; otherwise,
     * or when there is none yet, a new one is requested.
     */
    public void refreshTokenIfNeeded(boolean isRefresh, final IRequestListener<String> listener) {
        // The token stays cached until a refresh replaces it; a failed refresh leaves the old one
        // in place.
        String cachedToken = CukcukCache.getInstance().getString(CACHE_MISA_PAYMENT_TOKEN);
        // With isRefresh false and a cached token, the token is delivered at once on the caller's
        // thread; isRefresh true always asks for a new one.
        if (!isRefresh && !MISACommon.isNullOrEmpty(cachedToken)) {
            deliver(listener, cachedToken);
            return;
        }
        try {
            JSONObject param = new JSONObject();
            param.put("CompanyCode", MISACommon.getOfflineCompanyCode());
            param.put("BranchID", MISACommon.getCachedBranchId());
            param.put("DeviceID", CukcukCache.getInstance().getString("Cache_DeviceID"));
            postJson(getOnlineUrl(ServiceEndpoint.MISA_PAYMENT, "GetToken"), param,
                    createResultService(GetMISAPaymentTokenResponse.class, "GetPaymentToken", new IRequestListener<GetMISAPaymentTokenResponse>() {
                        @Override
                        public void onResponse(GetMISAPaymentTokenResponse response) {
                            // Only a successful answer with a non-empty access token is cached and
                            // delivered.
                            if (response != null && response.isSuccess() && !MISACommon.isNullOrEmpty(response.getAccessToken())) {
                                CukcukCache.getInstance().putString(CACHE_MISA_PAYMENT_TOKEN, response.getAccessToken());
                                deliver(listener, response.getAccessToken());
                            } else if (listener != null) {
                                // A failed answer gives RESPONSE_ERROR with the text of its error
                                // type.
                                listener.onError(RequestError.RESPONSE_ERROR, response != null ? String.valueOf(response.getErrorType()) : null);
                            }
                        }

                        @Override
                        public void onError(RequestError error, String message) {
                            if (listener != null) {
                                listener.onError(error, message);
                            }
                        }
                    }));
        } catch (Exception e) {
            MISACommon.logException(e);
            if (listener != null) {
                listener.onError(RequestError.UNEXPECTED, e.getMessage());
            }
        }
    }

    private void requestQrTransaction(String methodName, JSONObject param, String token, final IRequestListener<QRTransactionResponse> listener) {
        Map<String, String> headers = new HashMap<>();
        // The caller supplies the token; this method neither reads nor refreshes the cached one.
        headers.put("Authorization", "Bearer " + token);
        postJsonWithHeaders(getOnlineUrl(ServiceEndpoint.MISA_PAYMENT, methodName), headers, param,
                createResultService(QRTransactionResponse.class, methodName, new IRequestListener<QRTransactionResponse>() {
                    @Override
                    public void onResponse(QRTransactionResponse response) {
                        if (response != null && response.isSuccess()) {
                            deliver(listener, response);
                        } else if (listener != null) {
                            // Success false arrives as RESPONSE_ERROR carrying ReturnMessage.
                            listener.onError(RequestError.RESPONSE_ERROR, response != null ? response.getReturnMessage() : null);
                        }
                    }

                    @Override
                    public void onError(RequestError error, String message) {
                        if (listener != null) {
                            listener.onError(error, message);
                        }
                    }
                }));
    }

    /**
     * Tạo giao dịch thanh toán QR cho hóa đơn; kết quả có chuỗi mã QR (ReturnData)
     */
    public void createQrTransaction(SAInvoice invoice, Double amount, String token, IRequestListener<QRTransactionResponse> listener) {
        try {
            JSONObject param = new JSONObject();
            param.put("CompanyCode", MISACommon.getOfflineCompanyCode());
            param.put("BranchID", MISACommon.getCachedBranchId());
            param.put("RefID", invoice.getRefID());
            param.put("RefNo", invoice.getRefNo());
            param.put("OrderID", invoice.getOrderID());
            // A null amount removes Amount from the body; a null invoice throws and ends as
            // UNEXPECTED.
            param.put("Amount", amount);
            requestQrTransaction("CreateQRTransaction", param, token, listener);
        } catch (Exception e) {
            MISACommon.logException(e);
            if (listener != null) {
                listener.onError(RequestError.UNEXPECTED, e.getMessage());
            }
        }
    }

    /**
     * Tra cứu giao dịch QR của hóa đơn; Success chỉ đúng khi khách đã trả tiền
     */
    public void queryQrTransaction(SAInvoice invoice, String token, IRequestListener<QRTransactionResponse> listener) {
        try {
            JSONObject param = new JSONObject();
            param.put("CompanyCode", MISACommon.getOfflineCompanyCode());
            param.put("BranchID", MISACommon.getCachedBranchId());
            param.put("RefID", invoice.getRefID());
            // Only RefID identifies the transaction; since requestQrTransaction turns Success
            // false into RESPONSE_ERROR, a transaction not yet paid comes back through onError.
            requestQrTransaction("QueryQRTransaction", param, token, listener);
        } catch (Exception e) {
            MISACommon.logException(e);
            if (listener != null) {
                listener.onError(RequestError.UNEXPECTED, e.getMessage());
            }
        }
    }

    // endregion

    // region printing through the print hub on a PC of the restaurant

    private <T> void requestPrintHub(String host, String port, String methodName, Object param, IRequestListener<PrintRequestResult> listener) {
        try {
            // A plain http address built from the host, the port and the method name under
            // PrintService.
            String url = String.format("http://%s:%s/PrintService/%s", host, port, methodName);
            // postJson: the print hub's answer is parsed whole into PrintRequestResult, with the
            // method name as tag.
            postJson(url, toJsonObject(param), createResultService(PrintRequestResult.class, methodName, listener));
        } catch (Exception e) {
            MISACommon.logException(e);
            if (listener != null) {
                listener.onError(RequestError.UNEXPECTED, e.getMessage());
            }
        }
    }

    /**
     * In hóa đơn / phiếu qua máy tính in (print hub) tại host:port
     */
    public void doPrint(String host, String port, PrintRequestParam param, IRequestListener<PrintRequestResult> listener) {
        requestPrintHub(host, port, "Print", param, listener);
    }

    /**
     * In phiếu bếp / bar qua máy tính in
     */
    public <T> void printOrderViaPC(String host, String port, PrintRequestParam<T> param, IRequestListener<PrintRequestResult> listener) {
        // The same print hub with the PrintOrder method; only the method name and the param type
        // differ from doPrint.
        requestPrintHub(host, port, "PrintOrder", param, listener);
    }

    /**
     * In phiếu bếp / bar và lưu đơn qua máy tính in
     */
    public <T> void printAndSaveOrderViaPC(String host, String port, PrintRequestMobileParam<T> param, IRequestListener<PrintRequestResult> listener) {
        // PrintAndSaveOrder on the same hub, with the mobile param type.
        requestPrintHub(host, port, "PrintAndSaveOrder", param, listener);
    }

    // endregion

    // region logs and bug reports (log service)

    /**
     * Sends the service log of a request off the caller's thread (called by the request layer for
     * every answer or error).
     */
    public void runInBackground(final String url, final String requestBody, final String response, final long duration, final ServiceLogLevel level) {
        // One worker thread runs these in the order they were queued, so the request thread never
        // waits for a log to be sent.
        logExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Logs from the request layer carry an empty error message.
                saveServiceLog(url, requestBody, response, duration, level, "");
            }
        });
    }

    /**
     * Gửi log của một lần gọi dịch vụ lên máy chủ log (không chờ kết quả)
     */
    public void saveServiceLog(String url, String requestBody, String response, long duration, ServiceLogLevel level, String errorMessage) {
        try {
            JSONObject logData = new JSONObject();
            logData.put("Request", requestBody);
            logData.put("Response", response);
            logData.put("Duration", duration);
            logData.put("ErrorMessage", errorMessage);
            LogReqObj log = new LogReqObj();
            // A null level is sent as INFO.
            log.setLevel(level != null ? level.getValue() : ServiceLogLevel.INFO.getValue());
            // Each log gets a new trace id.
            log.setTrace_id(MISACommon.generateUuid());
            log.setUrl(url);
            // The request details are nested as JSON text in log_data.
            log.setLog_data(logData.toString());
            // Sent with no callback, to the log service at the address of the current login; build
            // failures are only logged.
            requestSender.sendSilentRequest(getUrl(ServiceEndpoint.COLLECTION_LOG, "SaveServiceLog"), Request.Method.POST, toJsonObject(log));
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Token để gửi báo cáo lỗi; kết quả là MISAServiceOutput với Data là token
     */
    public void getToken(CommunicateService service, String userName, String password) {
        try {
            JSONObject param = new JSONObject();
            param.put("CompanyCode", MISACommon.getOfflineCompanyCode());
            param.put("UserName", userName);
            param.put("Password", password);
            // postJson: the answer is read as the object itself.
            postJson(getUrl(ServiceEndpoint.COLLECTION_LOG, "GetToken"), param, service);
        } catch (Exception e) {
            MISACommon.logException(e);
            service.onErrorService(e.getMessage());
        }
    }

    /**
     * Gửi một phần của tệp báo cáo lỗi (multipart); gọi đồng bộ, không gọi trên luồng chính. Trả về
     * kết quả của máy chủ, hoặc null khi gửi lỗi.
     */
    public JSONObject uploadCollectLog(File file, String fileName, String description, int partNo, int totalPart,
                                      String fullName, String phoneNumber, String token) {
        try {
            // The user name comes from the login screen's preferences and is an empty string when
            // none is saved.
            String userName = MyApplication.getAppContext()
                    .getSharedPreferences("vn.com.cyretro.cukcuk.order.ui.Login", Context.MODE_PRIVATE)
                    .getString("pref_username", "");
            // Values are URL-encoded as UTF-8; a null description, name or phone becomes empty,
            // while a null fileName throws and the method returns null.
            String query = "?FileName=" + java.net.URLEncoder.encode(fileName, "UTF-8")
                    + "&PartNo=" + partNo
                    + "&TotalPart=" + totalPart
                    + "&Description=" + java.net.URLEncoder.encode(description != null ? description : "", "UTF-8")
                    + "&FullName=" + java.net.URLEncoder.encode(fullName != null ? fullName : "", "UTF-8")
                    + "&PhoneNumber=" + java.net.URLEncoder.encode(phoneNumber != null ? phoneNumber : "", "UTF-8");
            MultipartUploader<String> uploader = new MultipartUploader<>(getUrl(ServiceEndpoint.COLLECTION_LOG, "UploadCollectLog") + query,
                    "UTF-8", userName, token, MISACommon.getOfflineCompanyCode(), 4096);
            uploader.addFilePart("file", file);
            String response = uploader.finish();
            // An empty answer logs the HTTP code and returns null, the same as an exception does.
            if (MISACommon.isNullOrEmpty(response)) {
                MISACommon.logMessage("UploadCollectLog: HTTP " + uploader.getResponseCode());
                return null;
            }
            // A text answer holding JSON in quotes is unwrapped by parseJsonText.
            return parseJsonText(response);
        } catch (Exception e) {
            MISACommon.logException(e);
            return null;
        }
    }

    // endregion

    // region links and start-up tasks

    /**
     * The link with https: http is replaced and a link without a scheme gets one.
     */
    public String ensureHttps(String url) {
        if (url == null) {
            return null;
        }
        String link = url.trim();
        // The checks ignore case; an https value is returned trimmed but otherwise unchanged.
        if (link.toLowerCase().startsWith("https://")) {
            return link;
        }
        if (link.toLowerCase().startsWith("http://")) {
            return "https://" + link.substring("http://".length());
        }
        return "https://" + link;
    }

    /**
     * Web root of the company for the current login (online site or restaurant server).
     */
    public String getCompanyDomain() {
        // Follows the cached login type, so it changes when the login does.
        return ServerUrls.getInstance().getRootURL(getLoginType());
    }

    /**
     * Gets the short link of the restaurant's delivery page for sharing and keeps it in the cache
     * under CACHE_DELIVERY_SHORT_LINK. Failures are logged.
     */
    public void shareDeliveryShortLink() {
        try {
            postService(getMobileUrl("GetDeliveryShortLink"), createCommonParam(),
                    createResultService(GetShortLinkResponse.class, "GetDeliveryShortLink", new IRequestListener<GetShortLinkResponse>() {
                        @Override
                        public void onResponse(GetShortLinkResponse response) {
                            // The cache is written only when Data holds a non-empty URL; otherwise
                            // the previous link stays and the server's Message is logged.
                            if (response != null && response.getData() != null && !MISACommon.isNullOrEmpty(response.getData().getURL())) {
                                CukcukCache.getInstance().putString("CACHE_DELIVERY_SHORT_LINK", response.getData().getURL());
                            } else {
                                MISACommon.logMessage("GetDeliveryShortLink: " + (response != null ? response.getMessage() : null));
                            }
                        }

                        @Override
                        public void onError(RequestError error, String message) {
                            MISACommon.logMessage("GetDeliveryShortLink: " + error + " " + message);
                        }
                    }));
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Registers the device's push token (kept by MSFirebaseMessagingService) with the server, so
     * that online orders and bookings are notified to this device. Failures are logged.
     */
    public void startBackgroundTask() {
        try {
            // No saved push token means no request at all.
            String deviceToken = MyApplication.getAppContext().getSharedPreferences("CACHE_FIREBASE", Context.MODE_PRIVATE)
                    .getString("CACHE_TOKEN", null);
            if (MISACommon.isNullOrEmpty(deviceToken)) {
                return;
            }
            Date now = MISACommon.getCurrentDate();
            RegisterNotificationParam param = new RegisterNotificationParam();
            param.setAppName("CUKCUK");
            param.setBranchID(MISACommon.getCachedBranchId());
            param.setDeviceID(CukcukCache.getInstance().getString("Cache_DeviceID"));
            param.setDeviceTokenID(deviceToken);
            param.setDeviceType(DevicePlatform.Android.getValue());
            // FEVersion comes from AppConfig.femobileRevision as an int; a non-numeric value
            // throws NumberFormatException, which the catch logs.
            param.setFEVersion(Integer.parseInt(AppConfig.femobileRevision));
            param.setActive(true);
            param.setLanguage(java.util.Locale.getDefault().getLanguage());
            param.setUserID(MISACommon.getUserId());
            // The created and modified dates share one reading of the current date.
            param.setCreatedDate(now);
            param.setModifiedDate(now);
            // The param's fields are merged over the common ones by createParam; answer failures
            // are only logged and no caller is told.
            postService(getMobileUrl("RegisterNotification"), createParam(param),
                    createResultService(MISAServiceOutput.class, "RegisterNotification", new IRequestListener<MISAServiceOutput>() {
                        @Override
                        public void onResponse(MISAServiceOutput response) {
                            if (response == null || !response.isSuccess()) {
                                MISACommon.logMessage("RegisterNotification: " + (response != null ? response.getErrorMessage() : null));
                            }
                        }

                        @Override
                        public void onError(RequestError error, String message) {
                            MISACommon.logMessage("RegisterNotification: " + error + " " + message);
                        }
                    }));
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    // endregion
}
