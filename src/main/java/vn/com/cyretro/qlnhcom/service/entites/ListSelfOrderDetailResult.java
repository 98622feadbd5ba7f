/*
 * Receives a self-order detail reply from Gson under the lowercase keys data and success. There
 * are no setters, so only deserialization fills it.
 */
package vn.com.cyretro.qlnhcom.service.entites;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import vn.com.cyretro.qlnhcom.object.OrderOnlineDetail;

public class ListSelfOrderDetailResult {
    @SerializedName("data")
    private List<OrderOnlineDetail> data;
    @SerializedName("success")
    private boolean success;

    public List<OrderOnlineDetail> getData() {
        return data;
    }

    public boolean isSuccess() {
        return success;
    }
}
