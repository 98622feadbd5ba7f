/*
 * Callbacks that one network request reports through: start, a JSON or Volley error response, a
 * service error string, finish, and a tag.
 */
package vn.com.cyretro.qlnhcom.listener;

import com.android.volley.VolleyError;

import org.json.JSONObject;

public interface CommunicateService {
    void onErrorResponse(VolleyError response);

    void onResponse(JSONObject response);

    String getTag();

    void onStartService();

    void onErrorService(String error);

    void onFinish();
}
