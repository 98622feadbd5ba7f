/*
 * Holds an order and two invoice references, one kept as the original and one as the current
 * invoice. It only stores and returns them, with no checks, so any of the three may be null.
 */
package vn.com.cyretro.qlnhcom.quickservice.entity;

import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.SAInvoice;

/**
 * Combine of Order && SAInvoice
 */
public class OrderWrapper {
  private Order order;
  /**
   * Set on its own through its setter; nothing here copies it from or to saInvoice.
   */
  private SAInvoice originalSAInvoice;
  private SAInvoice saInvoice;

  public Order getOrder() {
    return order;
  }

  public SAInvoice getOriginalSAInvoice() {
    return originalSAInvoice;
  }

  public SAInvoice getSaInvoice() {
    return saInvoice;
  }

  public void setOrder(Order order) {
    this.order = order;
  }

  public void setOriginalSAInvoice(SAInvoice originalSAInvoice) {
    this.originalSAInvoice = originalSAInvoice;
  }

  public void setSaInvoice(SAInvoice saInvoice) {
    this.saInvoice = saInvoice;
  }


}
