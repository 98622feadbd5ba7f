package vn.com.cyretro.qlnhcom;

import java.util.List;

import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.OrderDetailWrapper;

/**
 * What the other-request screens read from the order screen that opens them: the item being
 * requested on and the items selected with it.
 */
public interface IRequestOtherDialogArgs {
    OrderDetailWrapper IGetOrderDetailWrapper();

    List<OrderDetail> getListSelectedByOrderDetail();
}
