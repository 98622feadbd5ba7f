/*
 * Records one kitchen event for an order line as a mutable bean. KitchenDateType says which kind
 * of event it is, and matching quantity and date fields hold the amounts and times for sending,
 * cancelling, returning and processing. Order context (OrderNo, OrderDate, TableName, SenderName,
 * InventoryItemID, UnitID, KitchenID, OrderDetailIDSendKitchen) and audit stamps sit alongside.
 * Every field goes through a direct getter/setter pair with no checks, and nothing here ties
 * KitchenDateType to which quantity is filled.
 */
package vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase;

import java.util.Date;

import libraries.sqlite.IEditMode;

/**
 * No constructor is declared, so the quantities held as Double start as null, while CancelQuantity
 * starts at 0.0.
 */
public class KitchenDateBase {
    /**
     * KitchenDateID is the field marked as both primary key and ref ID.
     */
    @IPrimaryKeyAnnotation(isPrimaryKey = true)
    @IRefIDAnnotation(isRefID = true)
    private String KitchenDateID;
    /**
     * A new instance holds 0, which is not one of the four listed codes.
     */
    private int KitchenDateType; //1:Send kitchen, 2:cancel order, 3:returned order, 4: processing
    /**
     * SendKitchenQuantity, ReturnedQuantity and ProcessingQuantity are boxed Doubles and may be
     * null; unboxing a null one, as in double q = getReturnedQuantity(), throws
     * NullPointerException.
     */
    private Double SendKitchenQuantity;
    /**
     * CancelQuantity is a primitive double, so it cannot be null and reads 0.0 when never set; a
     * cancel that was never set and a cancel of zero therefore look the same.
     */
    private double CancelQuantity;
    private Double ReturnedQuantity;
    private Double ProcessingQuantity;
    /**
     * The three event dates pair with the send, returned and processing quantities; a cancel has a
     * quantity but no date.
     */
    private Date SendKitchenDate;
    private Date ReturnedOrderDate;
    private Date ProcessingDate;
    private String OrderNo;
    private String InventoryItemID;
    private String UnitID;
    private Date OrderDate;
    private String TableName;
    private String SenderName;
    private String BranchID;
    private Date CreatedDate;
    private String CreatedBy;
    private Date ModifiedDate;
    private String ModifiedBy;
    /**
     * Holds an order detail ID as text; nothing here checks it against OrderNo.
     */
    private String OrderDetailIDSendKitchen;
    private String KitchenID;
    /**
     * Marked with IEditMode from libraries.sqlite; the class only reads and writes it through its
     * accessors.
     */
    @IEditMode
    private int EditMode;

    public String getBranchID() {
        return BranchID;
    }

    public double getCancelQuantity() {
        return CancelQuantity;
    }

    public String getCreatedBy() {
        return CreatedBy;
    }

    public Date getCreatedDate() {
        return CreatedDate;
    }

    public int getEditMode() {
        return EditMode;
    }

    public String getInventoryItemID() {
        return InventoryItemID;
    }

    public String getKitchenDateID() {
        return KitchenDateID;
    }

    public int getKitchenDateType() {
        return KitchenDateType;
    }

    public String getKitchenID() {
        return KitchenID;
    }

    public String getModifiedBy() {
        return ModifiedBy;
    }

    public Date getModifiedDate() {
        return ModifiedDate;
    }

    public Date getOrderDate() {
        return OrderDate;
    }

    public String getOrderDetailIDSendKitchen() {
        return OrderDetailIDSendKitchen;
    }

    public String getOrderNo() {
        return OrderNo;
    }

    public Date getProcessingDate() {
        return ProcessingDate;
    }

    public Double getProcessingQuantity() {
        return ProcessingQuantity;
    }

    public Date getReturnedOrderDate() {
        return ReturnedOrderDate;
    }

    public Double getReturnedQuantity() {
        return ReturnedQuantity;
    }

    public Date getSendKitchenDate() {
        return SendKitchenDate;
    }

    public Double getSendKitchenQuantity() {
        return SendKitchenQuantity;
    }

    public String getSenderName() {
        return SenderName;
    }

    public String getTableName() {
        return TableName;
    }

    public String getUnitID() {
        return UnitID;
    }

    public void setBranchID(String branchID) {
        BranchID = branchID;
    }

    /**
     * Takes a primitive, so passing a null Double here unboxes it and throws NullPointerException
     * before the assignment runs.
     */
    public void setCancelQuantity(double cancelQuantity) {
        CancelQuantity = cancelQuantity;
    }

    public void setCreatedBy(String createdBy) {
        CreatedBy = createdBy;
    }

    public void setCreatedDate(Date createdDate) {
        CreatedDate = createdDate;
    }

    public void setEditMode(int editMode) {
        EditMode = editMode;
    }

    public void setInventoryItemID(String inventoryItemID) {
        InventoryItemID = inventoryItemID;
    }

    public void setKitchenDateID(String kitchenDateID) {
        KitchenDateID = kitchenDateID;
    }

    public void setKitchenDateType(int kitchenDateType) {
        KitchenDateType = kitchenDateType;
    }

    public void setKitchenID(String kitchenID) {
        KitchenID = kitchenID;
    }

    public void setModifiedBy(String modifiedBy) {
        ModifiedBy = modifiedBy;
    }

    public void setModifiedDate(Date modifiedDate) {
        ModifiedDate = modifiedDate;
    }

    public void setOrderDate(Date orderDate) {
        OrderDate = orderDate;
    }

    public void setOrderDetailIDSendKitchen(String orderDetailIDSendKitchen) {
        OrderDetailIDSendKitchen = orderDetailIDSendKitchen;
    }

    public void setOrderNo(String orderNo) {
        OrderNo = orderNo;
    }

    public void setProcessingDate(Date processingDate) {
        ProcessingDate = processingDate;
    }

    public void setProcessingQuantity(Double processingQuantity) {
        ProcessingQuantity = processingQuantity;
    }

    public void setReturnedOrderDate(Date returnedOrderDate) {
        ReturnedOrderDate = returnedOrderDate;
    }

    public void setReturnedQuantity(Double returnedQuantity) {
        ReturnedQuantity = returnedQuantity;
    }

    public void setSendKitchenDate(Date sendKitchenDate) {
        SendKitchenDate = sendKitchenDate;
    }

    public void setSendKitchenQuantity(Double sendKitchenQuantity) {
        SendKitchenQuantity = sendKitchenQuantity;
    }

    public void setSenderName(String senderName) {
        SenderName = senderName;
    }

    public void setTableName(String tableName) {
        TableName = tableName;
    }

    public void setUnitID(String unitID) {
        UnitID = unitID;
    }
}
