/*
 * Extends BaseRequest with an optional map of extra headers that getHeaders merges over the base
 * headers when Volley sends the request. Each constructor passes the new request to its
 * RequestErrorHandler through with(this), unless the handler is null.
 */
package vn.com.cyretro.qlnhcom.service.volley;

import com.android.volley.Response;

import java.util.HashMap;
import java.util.Map;

/**
 * @param <T>: class cua doi tuong de tra ve sau khi goi Api lay thanh cong
 *
 * @description: request len server co them header tuy chinh
 *
 */
public class ApiRequest<T> extends BaseRequest<T> {

    /**
     * Extra headers; null until setCustomerHeader is called. Entries here replace base headers
     * with the same key, such as Content-Type.
     */
    protected HashMap<String, String> mCustomerHeader;

    public ApiRequest(int method, String url, String requestBody, Class<T> clazz, Response.Listener<T> listener, RequestErrorHandler errorListener) {
        super(method, url, requestBody, clazz, null, listener, errorListener);
        if (errorListener != null) {
            errorListener.with(this);
        }
    }

    public ApiRequest(int method, String url, String requestBody, Class<T> clazz, String tag, Response.Listener<T> listener, RequestErrorHandler errorListener) {
        super(method, url, requestBody, clazz, tag, listener, errorListener);
        if (errorListener != null) {
            errorListener.with(this);
        }
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> baseHeader = super.getHeaders();
        // putAll writes into the map that BaseRequest returns, so the extra entries stay in it
        // after this call. A null or empty map leaves the base headers unchanged.
        if (mCustomerHeader != null && !mCustomerHeader.isEmpty()) {
            baseHeader.putAll(mCustomerHeader);
        }

        return baseHeader;
    }

    public HashMap<String, String> getCustomerHeader() {
        return mCustomerHeader;
    }

    public void setCustomerHeader(HashMap<String, String> mCustomerHeader) {
        this.mCustomerHeader = mCustomerHeader;
    }
}
