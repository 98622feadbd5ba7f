/*
 * Receives an online-order detail reply from Gson: the order header under JSON key Master and its
 * lines under ListOrderOnlineDetail.
 */
package vn.com.cyretro.qlnhcom.service.entites;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import vn.com.cyretro.qlnhcom.object.OrderOnline;
import vn.com.cyretro.qlnhcom.object.OrderOnlineDetail;

public class GetOrderOnlineDetailResponse {
    /**
     * A reply without this key leaves the list null rather than empty, so check it before
     * iterating.
     */
    @SerializedName("ListOrderOnlineDetail")
    private List<OrderOnlineDetail> ListOrderOnlineDetail;
    @SerializedName("Master")
    private OrderOnline Master;

    public List<OrderOnlineDetail> getListOrderOnlineDetail() {
        return ListOrderOnlineDetail;
    }

    public OrderOnline getMaster() {
        return Master;
    }

    public void setListOrderOnlineDetail(List<OrderOnlineDetail> listOrderOnlineDetail) {
        ListOrderOnlineDetail = listOrderOnlineDetail;
    }

    public void setMaster(OrderOnline master) {
        Master = master;
    }
}
