/*
 * Holds one row of the kitchen processing list: which order line was sent to which kitchen, for
 * which item, unit, table and order number, with quantities and times for sending, processing,
 * returning and cancelling. The constructor stamps a generated id, creation and modification
 * times, the cached user's full name and the cached branch id, so a new row is filled before any
 * setter runs. Setters can overwrite these values, for example to load an existing row. Everything
 * else is plain getters and setters, with no checks between fields.
 */
package vn.com.cyretro.qlnhcom.object;

import java.util.Date;

import vn.com.cyretro.qlnhcom.common.MISACommon;

/**
 * Mô tả: Danh sách chế biến. Chứa thông tin của 1 dòng danh sách chế biến
 */
public class KitchenDate {
    private String BranchID;
    /**
     * This is a primitive double, so it reads 0 when never set, unlike the boxed quantities below.
     */
    private double CancelQuantity;
    private String CreatedBy;
    private Date CreatedDate;
    private String InventoryItemID;
    private String KitchenDateID;
    /**
     * Raw int code with no enum or range check here; it is 0 until set.
     */
    private int KitchenDateType;
    private String KitchenID;
    private String ModifiedBy;
    private Date ModifiedDate;
    // Thời gian tạo đơn của chi tiết đơn hàng
    private Date OrderDate;
    private String OrderDetailIDSendKitchen;
    private String OrderNo;
    // Thời gian đang chế biến
    private Date ProcessingDate;
    // Số lượng đang chế biến
    private Double ProcessingQuantity;
    /**
     * Like every Date field here, this keeps the same mutable object the caller passed in.
     */
    private Date ReturnedOrderDate;
    /**
     * ProcessingQuantity, ReturnedQuantity and SendKitchenQuantity are boxed Double values that
     * start as null. Unboxing one that was never set, as in double q = getReturnedQuantity(),
     * throws NullPointerException.
     */
    private Double ReturnedQuantity;
    private Date SendKitchenDate;
    private Double SendKitchenQuantity;
    private String SenderName;
    private String TableName;
    private String UnitID;

    public KitchenDate() {
        // Each instance gets its own generated id unless setKitchenDateID replaces it.
        KitchenDateID = MISACommon.generateUuid();
        // CreatedDate and ModifiedDate come from two separate new Date() calls, so they can differ
        // by a few milliseconds rather than being equal.
        CreatedDate = new Date();
        // The creator and modifier both come from the user name cached in MISACommon at
        // construction time. Later changes to that cache do not reach rows that already exist.
        CreatedBy = MISACommon.getCachedUserFullName();
        ModifiedDate = new Date();
        ModifiedBy = MISACommon.getCachedUserFullName();
        // The branch comes from the cached branch id, so a row keeps the branch current at its
        // creation unless setBranchID is called.
        BranchID = MISACommon.getCachedBranchId();
    }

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

    public void setBranchID(String BranchID) {
        this.BranchID = BranchID;
    }

    public void setCancelQuantity(double CancelQuantity) {
        this.CancelQuantity = CancelQuantity;
    }

    public void setCreatedBy(String CreatedBy) {
        this.CreatedBy = CreatedBy;
    }

    public void setCreatedDate(Date CreatedDate) {
        this.CreatedDate = CreatedDate;
    }

    public void setInventoryItemID(String InventoryItemID) {
        this.InventoryItemID = InventoryItemID;
    }

    public void setKitchenDateID(String KitchenDateID) {
        this.KitchenDateID = KitchenDateID;
    }

    public void setKitchenDateType(int KitchenDateType) {
        this.KitchenDateType = KitchenDateType;
    }

    public void setKitchenID(String KitchenID) {
        this.KitchenID = KitchenID;
    }

    public void setModifiedBy(String ModifiedBy) {
        this.ModifiedBy = ModifiedBy;
    }

    public void setModifiedDate(Date ModifiedDate) {
        this.ModifiedDate = ModifiedDate;
    }

    public void setOrderDate(Date OrderDate) {
        this.OrderDate = OrderDate;
    }

    public void setOrderDetailIDSendKitchen(String OrderDetailIDSendKitchen) {
        this.OrderDetailIDSendKitchen = OrderDetailIDSendKitchen;
    }

    public void setOrderNo(String OrderNo) {
        this.OrderNo = OrderNo;
    }

    public void setProcessingDate(Date ProcessingDate) {
        this.ProcessingDate = ProcessingDate;
    }

    public void setProcessingQuantity(Double ProcessingQuantity) {
        this.ProcessingQuantity = ProcessingQuantity;
    }

    public void setReturnedOrderDate(Date ReturnedOrderDate) {
        this.ReturnedOrderDate = ReturnedOrderDate;
    }

    public void setReturnedQuantity(Double ReturnedQuantity) {
        this.ReturnedQuantity = ReturnedQuantity;
    }

    public void setSendKitchenDate(Date SendKitchenDate) {
        this.SendKitchenDate = SendKitchenDate;
    }

    public void setSendKitchenQuantity(Double SendKitchenQuantity) {
        this.SendKitchenQuantity = SendKitchenQuantity;
    }

    public void setSenderName(String SenderName) {
        this.SenderName = SenderName;
    }

    public void setTableName(String TableName) {
        this.TableName = TableName;
    }

    public void setUnitID(String UnitID) {
        this.UnitID = UnitID;
    }
}
