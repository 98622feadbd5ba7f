/*
 * Holds one cancelled order line as mutable fields: order, item, quantity, price, amount, cancel
 * date, employee and reason IDs. It carries no key or edit-mode annotations, and every accessor
 * passes its value through unchanged.
 */
package vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase;

import java.util.Date;

public class CancelReasonLedgerBase {
    private String CancelReasonLedgerID;
    private String BranchID;
    private String OrderID;
    private String OrderNo;
    private String ItemID;
    private String ItemName;
    /**
     * Quantity is a double, so fractional values are accepted. The setter does not reject zero or
     * negative quantities.
     */
    private double Quantity;
    private double UnitPrice;
    /**
     * Amount is stored independently of Quantity and UnitPrice. With Quantity 2 and UnitPrice 50,
     * Amount still reads 0.0 until setAmount is called, because no setter recomputes it.
     */
    private double Amount;
    /**
     * CancelDate holds the caller's Date reference. getCancelDate returns that same object, so
     * changing it alters this record.
     */
    private Date CancelDate;
    private String EmployeeID;
    /**
     * CancelReasonID is a plain string. Nothing here checks that it matches an existing cancel
     * reason.
     */
    private String CancelReasonID;

    public Date getCancelDate() {
        return CancelDate;
    }

    public void setCancelDate(Date cancelDate) {
        CancelDate = cancelDate;
    }

    public String getCancelReasonID() {
        return CancelReasonID;
    }

    public void setCancelReasonID(String cancelReasonID) {
        CancelReasonID = cancelReasonID;
    }

    public String getCancelReasonLedgerID() {
        return CancelReasonLedgerID;
    }

    public void setCancelReasonLedgerID(String cancelReasonLedgerID) {
        CancelReasonLedgerID = cancelReasonLedgerID;
    }

    public String getBranchID() {
        return BranchID;
    }

    public void setBranchID(String branchID) {
        BranchID = branchID;
    }

    public String getOrderID() {
        return OrderID;
    }

    public void setOrderID(String orderID) {
        OrderID = orderID;
    }

    public String getEmployeeID() {
        return EmployeeID;
    }

    public void setEmployeeID(String employeeID) {
        EmployeeID = employeeID;
    }

    public String getOrderNo() {
        return OrderNo;
    }

    public void setOrderNo(String orderNo) {
        OrderNo = orderNo;
    }

    public String getItemID() {
        return ItemID;
    }

    public void setItemID(String itemID) {
        ItemID = itemID;
    }

    public String getItemName() {
        return ItemName;
    }

    public void setItemName(String itemName) {
        ItemName = itemName;
    }

    public double getQuantity() {
        return Quantity;
    }

    public void setQuantity(double quantity) {
        Quantity = quantity;
    }

    public double getUnitPrice() {
        return UnitPrice;
    }

    public void setUnitPrice(double unitPrice) {
        UnitPrice = unitPrice;
    }

    public double getAmount() {
        return Amount;
    }

    public void setAmount(double amount) {
        Amount = amount;
    }
}
