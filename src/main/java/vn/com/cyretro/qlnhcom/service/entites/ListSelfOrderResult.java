/*
 * Receives a self-order list reply from Gson under the lowercase keys data and success. With no
 * setters, only deserialization fills the fields.
 */
package vn.com.cyretro.qlnhcom.service.entites;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import vn.com.cyretro.qlnhcom.object.OrderOnline;

public class ListSelfOrderResult {
    @SerializedName("data")
    private List<OrderOnline> data;
    /**
     * Stays false when the key is missing from the reply.
     */
    @SerializedName("success")
    private boolean success;

    public List<OrderOnline> getData() {
        return data;
    }

    public boolean isSuccess() {
        return success;
    }
}
