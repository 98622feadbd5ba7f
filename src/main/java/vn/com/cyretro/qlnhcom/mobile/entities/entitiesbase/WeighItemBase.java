/*
 * Holds one weighing entry tied to an order line. It stores the order and detail IDs, the order
 * number, the table name, the inventory item and unit, the weighed and requested quantities, a
 * status, a note, a reprint ID, the device and branch, and created and modified dates. Each
 * accessor just returns or stores one private field. WeighItemID is annotated as the primary key
 * and, with isRefID set explicitly to true, as the ref ID, and EditMode carries IEditMode.
 */
package vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase;

import java.util.Date;

import libraries.sqlite.IEditMode;

public class WeighItemBase {
    private String BranchID;
    /**
     * Dates are kept by reference, so if a caller later changes a Date passed to setCreatedDate or
     * setModifiedDate, this entry changes too.
     */
    private Date CreatedDate;
    private String DeviceID;
    @IEditMode
    private int EditMode;
    private String InventoryItemID;
    private String InventoryItemName;
    private Date ModifiedDate;
    private String Note;
    /**
     * OrderID, OrderDetailID and OrderNo are held as separate strings, and setting one does not
     * fill in or check the others.
     */
    private String OrderDetailID;
    private String OrderID;
    private String OrderNo;
    /**
     * Quantity and QuantityRequest are independent doubles. No code here compares them or copies
     * one into the other, so a caller must set both.
     */
    private double Quantity;
    private double QuantityRequest;
    private String ReprintID;
    /**
     * Status is a plain int that starts at 0 on a new instance, and this class defines and checks
     * no values for it.
     */
    private int Status;
    private String TableName;
    private String UnitName;
    /**
     * Here the ref-ID annotation passes isRefID = true explicitly, while the other entity classes
     * in this package use it with no argument.
     */
    @IPrimaryKeyAnnotation(isPrimaryKey = true)
    @IRefIDAnnotation(isRefID = true)
    private String WeighItemID;

    public String getBranchID() {
        return this.BranchID;
    }

    public Date getCreatedDate() {
        return this.CreatedDate;
    }

    public String getDeviceID() {
        return this.DeviceID;
    }

    public int getEditMode() {
        return this.EditMode;
    }

    public String getInventoryItemID() {
        return this.InventoryItemID;
    }

    public String getInventoryItemName() {
        return this.InventoryItemName;
    }

    public Date getModifiedDate() {
        return this.ModifiedDate;
    }

    public String getNote() {
        return this.Note;
    }

    public String getOrderDetailID() {
        return this.OrderDetailID;
    }

    public String getOrderID() {
        return this.OrderID;
    }

    public String getOrderNo() {
        return this.OrderNo;
    }

    public double getQuantity() {
        return this.Quantity;
    }

    public double getQuantityRequest() {
        return this.QuantityRequest;
    }

    public String getReprintID() {
        return this.ReprintID;
    }

    public int getStatus() {
        return this.Status;
    }

    public String getTableName() {
        return this.TableName;
    }

    public String getUnitName() {
        return this.UnitName;
    }

    public String getWeighItemID() {
        return this.WeighItemID;
    }

    public void setBranchID(String branchID) {
        this.BranchID = branchID;
    }

    public void setCreatedDate(Date createdDate) {
        this.CreatedDate = createdDate;
    }

    public void setDeviceID(String deviceID) {
        this.DeviceID = deviceID;
    }

    public void setEditMode(int editMode) {
        this.EditMode = editMode;
    }

    public void setInventoryItemID(String inventoryItemID) {
        this.InventoryItemID = inventoryItemID;
    }

    public void setInventoryItemName(String inventoryItemName) {
        this.InventoryItemName = inventoryItemName;
    }

    public void setModifiedDate(Date modifiedDate) {
        this.ModifiedDate = modifiedDate;
    }

    public void setNote(String note) {
        this.Note = note;
    }

    public void setOrderDetailID(String orderDetailID) {
        this.OrderDetailID = orderDetailID;
    }

    public void setOrderID(String orderID) {
        this.OrderID = orderID;
    }

    public void setOrderNo(String orderNo) {
        this.OrderNo = orderNo;
    }

    public void setQuantity(double quantity) {
        this.Quantity = quantity;
    }

    public void setQuantityRequest(double quantityRequest) {
        this.QuantityRequest = quantityRequest;
    }

    public void setReprintID(String reprintID) {
        this.ReprintID = reprintID;
    }

    public void setStatus(int status) {
        this.Status = status;
    }

    public void setTableName(String tableName) {
        this.TableName = tableName;
    }

    public void setUnitName(String unitName) {
        this.UnitName = unitName;
    }

    public void setWeighItemID(String weighItemID) {
        this.WeighItemID = weighItemID;
    }
}
