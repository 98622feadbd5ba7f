/*
 * Volley error listener that also carries its ApiRequest: with() attaches the request and
 * getRequest() returns it, or null before with() is called.
 */
package vn.com.cyretro.qlnhcom.service.volley;

import com.android.volley.Response;

public abstract class RequestErrorHandler implements Response.ErrorListener {
    ApiRequest request;

    public ApiRequest getRequest() {
        return request;
    }

    public void with( ApiRequest request) {
        this.request = request;
    }
}
