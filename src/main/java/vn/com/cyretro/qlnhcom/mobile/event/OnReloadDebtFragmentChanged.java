/*
 * Event carrying an org.json JSONObject payload, stored by reference in a public field.
 */
package vn.com.cyretro.qlnhcom.mobile.event;

import org.json.JSONObject;

public class OnReloadDebtFragmentChanged {

    public JSONObject jsonObject;

    public OnReloadDebtFragmentChanged(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }
}
