/*
 * Groups one order with its related records in a single holder: the order itself, its detail
 * lines, table links, order links, sales invoice links and sync links. Each part is a plain field
 * whose getter and setter store and return the reference as given, so lists are shared rather than
 * copied. Every field starts null, and nothing fills in defaults, so a reader must check each part
 * before use.
 */
package vn.com.cyretro.qlnhcom.eventsourcing.aggregate;

import java.util.List;

import vn.com.cyretro.qlnhcom.eventsourcing.entities.OrderReference;
import vn.com.cyretro.qlnhcom.eventsourcing.entities.SAInvoiceReference;
import vn.com.cyretro.qlnhcom.eventsourcing.entities.SyncReference;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.DinningTableReferenceBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.OrderBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.OrderDetailBase;

/**
 * Model aggregate event
 */
public class OrderAggregate {
    private List<DinningTableReferenceBase> DinningTableReference;

    public List<DinningTableReferenceBase> getDinningTableReference() {
        return DinningTableReference;
    }

    public OrderBase getOrder() {
        return Order;
    }

    public List<OrderDetailBase> getOrderDetail() {
        return OrderDetail;
    }

    public List<OrderReference> getOrderReference() {
        return OrderReference;
    }

    public List<SAInvoiceReference> getSAInvoiceReference() {
        return SAInvoiceReference;
    }

    public List<SyncReference> getSyncReference() {
        return SyncReference;
    }

    private OrderBase Order;
    private List<OrderDetailBase> OrderDetail;
    private List<OrderReference> OrderReference;
    private List<SAInvoiceReference> SAInvoiceReference;
    private List<SyncReference> SyncReference;

    public void setDinningTableReference(List<DinningTableReferenceBase> dinningTableReference) {
        DinningTableReference = dinningTableReference;
    }

    public void setOrder(OrderBase order) {
        Order = order;
    }

    public void setOrderDetail(List<OrderDetailBase> orderDetail) {
        OrderDetail = orderDetail;
    }

    public void setOrderReference(List<OrderReference> orderReference) {
        OrderReference = orderReference;
    }

    /**
     * Needs this. because the parameter has the same name as the field. Without it the assignment
     * would only change the parameter, and the field would stay null.
     */
    public void setSAInvoiceReference(List<SAInvoiceReference> SAInvoiceReference) {
        this.SAInvoiceReference = SAInvoiceReference;
    }

    public void setSyncReference(List<SyncReference> syncReference) {
        SyncReference = syncReference;
    }
}
