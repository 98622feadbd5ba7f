/*
 * Volley request that sends an optional string body as JSON, parses the reply with the shared Gson
 * instance into the given class, and hands the result to the success listener. Two flags, set
 * before the request is queued, can unwrap the reply from a JSON string literal before the final
 * parse. The retry policy takes its timeout from VolleyRequestSender and sets zero retries.
 */
package vn.com.cyretro.qlnhcom.service.volley;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.service.VolleyRequestSender;

public class BaseRequest<T> extends Request<T> {
    /**
     * Map returned by getHeaders. addHeader, getHeaders and ApiRequest all write into this same
     * instance, so entries build up over calls.
     */
    Map<String, String> headers = new HashMap<>();

    private Class<T> clazz;
    private String body;
    private String mMyTag;
    private Response.Listener<T> listener;
    private boolean isStringWrapJsonObject = false;

    private boolean isConvertString = false;

    public BaseRequest(int method, String url, String body, Class<T> clazz, String myTag, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.clazz = clazz;
        this.body = body;
        this.listener = listener;
        this.mMyTag = myTag;
        // With a retry count of zero, a timed-out request fails at once and is not resent.
        this.setRetryPolicy(new DefaultRetryPolicy(VolleyRequestSender.defaultTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    public void addHeader(String key, String value) {
        headers.put(key, value);
    }


    @Override
    protected void deliverResponse(T response) {
        listener.onResponse(response);
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        if (this.body != null) {
            return body.getBytes();
        }
        // With no body, Volley's default builds one from getParams.
        return super.getBody();
    }

    @Override
    public String getBodyContentType() {
        return "application/json" + ";charset=" + getParamsEncoding();
    }

    @Override
    public Map<String, String> getHeaders() {
        // Content-Type is written on every call and replaces any value set earlier through
        // addHeader.
        headers.put("Content-Type", "application/json;charset=UTF-8");
        return headers;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {

        try {
            String json = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));

            // A reply that is a quoted JSON string holding object text is first turned into that
            // inner text, which is then parsed into clazz.
            if (isStringWrapJsonObject) {//neu la object ma dang string
                String jsonNew = GsonHelper.getGson().fromJson(json, String.class);
                json = jsonNew;
            }

            // This runs after the first unwrap, so with both flags set the reply must be a string
            // nested inside a string.
            if (isConvertString) {//neu du lieu la string chua json thi giai string ra truoc
                json = GsonHelper.getGson().fromJson(json, String.class);
            }

            return Response.success(GsonHelper.getGson().fromJson(json, clazz),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    public String getTag() {
        // Returns the tag given to the constructor, which may be null; cancelling the queue by tag
        // matches against it.
        return mMyTag;
    }


    public boolean isConvertString() {
        return isConvertString;
    }

    public void setConvertString(boolean convertString) {
        isConvertString = convertString;
    }

    public boolean isStringWrapJsonObject() {
        return isStringWrapJsonObject;
    }

    public void setStringWrapJsonObject(boolean stringWrapJsonObject) {
        isStringWrapJsonObject = stringWrapJsonObject;
    }
}
