/*
 * Holds a success flag and an error type together with an Order and its OrderDetail list.
 */
package vn.com.cyretro.qlnhcom.object.service;

import java.util.List;

import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;

public class ResolveOrderDataConflictOutput {
    private int ErrorType;
    private List<OrderDetail> ListOrderDetail;
    /**
     * The field Order has the same name as its type. In setOrder and getOrder the bare name refers
     * to the field, while in the declarations the type position still resolves to the class.
     */
    private Order Order;
    private boolean Success;

    public int getErrorType() {
        return ErrorType;
    }

    public List<OrderDetail> getListOrderDetail() {
        return ListOrderDetail;
    }

    public Order getOrder() {
        return Order;
    }

    public boolean isSuccess() {
        return Success;
    }

    public void setErrorType(int errorType) {
        ErrorType = errorType;
    }

    public void setListOrderDetail(List<OrderDetail> listOrderDetail) {
        ListOrderDetail = listOrderDetail;
    }

    public void setOrder(Order order) {
        Order = order;
    }

    public void setSuccess(boolean success) {
        Success = success;
    }
}
