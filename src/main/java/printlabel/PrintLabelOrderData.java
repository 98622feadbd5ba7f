/*
 * Bundles what PrintLabelView needs to render an order's labels: the label layout settings, the
 * restaurant name and phone, the order, and its printable items. The fields are package-private,
 * so the view reads them directly; only headerText, order and labelInfo have getters. The
 * five-argument constructor leaves headerText null.
 */
package printlabel;

import androidx.annotation.NonNull;

import java.util.List;

import vn.com.cyretro.qlnhcom.fragment.printorder.OrderDetailPrintData;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.printer.object.PrintLabelInfo;

/**
 * Dữ liệu để tạo ảnh label in.
 */
public class PrintLabelOrderData {
    /**
     * Only the six-argument constructor sets this; otherwise it stays null.
     */
    String headerText;
    @NonNull
    PrintLabelInfo labelInfo;
    @NonNull
    String restaurantTel;
    @NonNull
    String restaurantName;
    @NonNull
    Order order;
    /**
     * Each entry yields one label per whole unit of quantity, or, for combos and dishes by
     * material, one per unit of each component.
     */
    @NonNull
    List<OrderDetailPrintData> orderItems;

    public PrintLabelOrderData(@NonNull PrintLabelInfo labelInfo, @NonNull String restaurantTel, @NonNull String restaurantName, @NonNull Order order, @NonNull List<OrderDetailPrintData> orderItems) {
        this.labelInfo = labelInfo;
        this.restaurantTel = restaurantTel;
        this.restaurantName = restaurantName;
        this.order = order;
        this.orderItems = orderItems;
    }

    public String getHeaderText() {
        return headerText;
    }

    @NonNull
    public Order getOrder() {
        return order;
    }

    @NonNull
    public PrintLabelInfo getLabelInfo() {
        return labelInfo;
    }

    public PrintLabelOrderData(String headerText, @NonNull PrintLabelInfo labelInfo, @NonNull String restaurantTel, @NonNull String restaurantName, @NonNull Order order, @NonNull List<OrderDetailPrintData> orderItems) {
        this.headerText = headerText;
        this.labelInfo = labelInfo;

        this.restaurantTel = restaurantTel;

        this.restaurantName = restaurantName;
        this.order = order;
        this.orderItems = orderItems;
    }
}
