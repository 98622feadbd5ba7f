/*
 * Pairs one order detail with a list of detail lines, a code and a count for printing. It can be
 * built empty and filled by setters, or created with the detail, list and code at once.
 */
package vn.com.cyretro.qlnhcom.fragment.printorder;

import java.util.List;

import vn.com.cyretro.qlnhcom.object.OrderDetail;

public class OrderDetailPrintData {
    private OrderDetail orderDetail;
    private List<OrderDetail> details;
    private String code;
    private int count;

    /**
     * Leaves every field null or 0 so callers can fill it through the setters.
     */
    public OrderDetailPrintData() {
    }

    public List<OrderDetail> getDetails() {
        return details;
    }

    public String getCode() {
        return code;
    }

    public OrderDetail getOrderDetail() {
        return orderDetail;
    }

    public int getCount() {
        return count;
    }

    public void setDetails(List<OrderDetail> details) {
        this.details = details;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setOrderDetail(OrderDetail orderDetail) {
        this.orderDetail = orderDetail;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * Sets everything except count, which stays 0 until setCount is called.
     */
    public OrderDetailPrintData(OrderDetail orderDetail, List<OrderDetail> details, String code) {
        this.orderDetail = orderDetail;
        this.details = details;
        this.code = code;
    }
}
