/*
 * Holds delivery details for an order: customer name and phone, delivery employee, shipping
 * address and due date, and delivery and deposit amounts, with a getter and setter pair for each
 * of those seven fields.
 */
package vn.com.cyretro.qlnhcom.object.compare;

import java.util.Date;

public class DeliveryInfo {
    private String CustomerName;
    private String CustomerTel;
    private double DeliveryAmount;
    private String DeliveryEmployeeName;
    private double DepositAmount;
    /**
     * PaymentDescription and RequestDescription have no getter or setter here, so callers of this
     * class cannot read or change them.
     */
    private String PaymentDescription;
    private String RequestDescription;
    private String ShippingAddress;
    private Date ShippingDueDate;

    public String getCustomerName() {
        return CustomerName;
    }

    public String getCustomerTel() {
        return CustomerTel;
    }

    public double getDeliveryAmount() {
        return DeliveryAmount;
    }

    public String getDeliveryEmployeeName() {
        return DeliveryEmployeeName;
    }

    public double getDepositAmount() {
        return DepositAmount;
    }

    public String getShippingAddress() {
        return ShippingAddress;
    }

    public Date getShippingDueDate() {
        return ShippingDueDate;
    }

    public void setCustomerName(String customerName) {
        CustomerName = customerName;
    }

    public void setCustomerTel(String customerTel) {
        CustomerTel = customerTel;
    }

    public void setDeliveryAmount(double deliveryAmount) {
        DeliveryAmount = deliveryAmount;
    }

    public void setDeliveryEmployeeName(String deliveryEmployeeName) {
        DeliveryEmployeeName = deliveryEmployeeName;
    }

    public void setDepositAmount(double depositAmount) {
        DepositAmount = depositAmount;
    }

    public void setShippingAddress(String shippingAddress) {
        ShippingAddress = shippingAddress;
    }

    /**
     * The setter stores the caller's Date object itself, so changing that Date later also changes
     * what getShippingDueDate returns.
     */
    public void setShippingDueDate(Date shippingDueDate) {
        ShippingDueDate = shippingDueDate;
    }
}
