package vn.com.cyretro.qlnhcom.printer.printorderview;

import android.view.View;

import java.util.List;

import vn.com.cyretro.qlnhcom.fragment.printorder.OrderDetailPrintData;
import vn.com.cyretro.qlnhcom.object.Order;

/**
 * Lắng nghe sự kiện khi tạo view
 */
public interface IOnCreateViewListener {
    /**
     * Tạo view cho order và danh sách chi tiết
     */
    View getView(Order order, List<OrderDetailPrintData> orderDetails);
}
