/*
 * Groups one sales invoice with its detail lines, payments, order links and sync links in a single
 * holder. Each part is a field whose getter and setter keep the reference as given, so callers
 * share the lists rather than copies. Every part stays null until its setter is called.
 */
package vn.com.cyretro.qlnhcom.eventsourcing.aggregate;

import java.util.List;

import vn.com.cyretro.qlnhcom.eventsourcing.entities.OrderReference;
import vn.com.cyretro.qlnhcom.eventsourcing.entities.SyncReference;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.SAInvoiceBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.SAInvoiceDetailBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.SAInvoicePaymentBase;

/**
 * Model dữ liệu event sourcing cho cac phieu bán hàng những bước thay đổi
 */
public class SAInvoiceAggregate {

    public List<OrderReference> getOrderReference() {
        return OrderReference;
    }

    public SAInvoiceBase getSAInvoice() {
        return SAInvoice;
    }

    public List<SAInvoiceDetailBase> getSAInvoiceDetail() {
        return SAInvoiceDetail;
    }

    public List<SAInvoicePaymentBase> getSAInvoicePayment() {
        return SAInvoicePayment;
    }

    public List<SyncReference> getSyncReference() {
        return SyncReference;
    }

    private List<OrderReference> OrderReference;
    private SAInvoiceBase SAInvoice;
    private List<SAInvoiceDetailBase> SAInvoiceDetail;
    private List<SAInvoicePaymentBase> SAInvoicePayment;
    private List<SyncReference> SyncReference;

    /**
     * A plain assignment works here because the lowercase parameter name differs from the field's
     * name.
     */
    public void setOrderReference(List<OrderReference> orderReference) {
        OrderReference = orderReference;
    }

    /**
     * Needs this. because the parameter has the field's exact name. The detail and payment setters
     * below need it for the same reason.
     */
    public void setSAInvoice(SAInvoiceBase SAInvoice) {
        this.SAInvoice = SAInvoice;
    }

    public void setSAInvoiceDetail(List<SAInvoiceDetailBase> SAInvoiceDetail) {
        this.SAInvoiceDetail = SAInvoiceDetail;
    }

    public void setSAInvoicePayment(List<SAInvoicePaymentBase> SAInvoicePayment) {
        this.SAInvoicePayment = SAInvoicePayment;
    }

    public void setSyncReference(List<SyncReference> syncReference) {
        SyncReference = syncReference;
    }
}
