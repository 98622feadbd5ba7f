/*
 * Holds one order line as a flat record of item, quantity, price, tax, cancel, return, print and
 * kitchen-send values. Each value is reached only through its own getter and setter pair. No
 * method reads or changes more than its own field, so the class keeps no rule between values, and
 * any totals or status changes are worked out by the caller. Annotations on the class and on three
 * fields mark a table name, the edit-mode field, the primary key and the reference field. Fields
 * that are never set keep Java defaults: false, zero or null.
 */
package vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase;

import java.util.Date;

import libraries.sqlite.IEditMode;

import vn.com.cyretro.qlnhcom.anotation.MISATable;

/**
 * The annotation carries the name OrderDetail rather than OrderDetailSync, so renaming the class
 * leaves that name as it is; only changing the annotation value changes it.
 */
@MISATable(name = "OrderDetail")
public class OrderDetailSync {


    /**
     * Fields start with a capital letter and keep the exact spelling shown, while accessors follow
     * Java style, so a field name and its accessor stem can differ, as with IsTakeAwayItem and
     * isTakeAwayItem.
     */
    private boolean AcceptExchange;

    /**
     * Amount is stored as given, and setAmount does not recompute it from Quantity, UnitPrice or
     * TaxAmount; with Amount at 50, changing Quantity from 1 to 2 still leaves 50 until the caller
     * sets Amount itself.
     */
    private double Amount;

    private String AreaServiceID;

    private String BranchID;

    private String CancelEmployeeID;

    private String CancelEmployeeName;

    private String CancelName;

    private String CancelReasonID;

    private String CancelReasonName;

    /**
     * Quantities here and below are double, so fractional values such as 0.5 are kept; nothing
     * checks that CookedQuantity, CookingQuantity, ServedQuantity or ReturnQuantity stay at or
     * below Quantity.
     */
    private double CookedQuantity;

    private double CookingQuantity;

    private String CreatedBy;

    /**
     * Date fields hold the Date object passed in and the getter returns that same object, so a
     * change a caller makes to it shows through in this record.
     */
    private Date CreatedDate;

    private String Description;

    private String DeviceID;

    /**
     * EditMode is the only field marked with IEditMode; it is an int with no range check and stays
     * 0 until setEditMode is called.
     */
    @IEditMode
    private int EditMode;

    private String EmployeeID;

    private String EmployeeName;

    private String InventoryItemAdditionID;

    /**
     * InventoryItemType and OrderDetailStatus are ints taken as they come; no constants or allowed
     * values for them are defined in this class.
     */
    private int InventoryItemType;

    private boolean IsReprint;

    private boolean IsTakeAwayItem;

    private String ItemID;

    private String ItemName;

    private String LastChangeInfo;

    private String ModifiedBy;

    private Date ModifiedDate;

    /**
     * The accessor pairs for SplitOrderDescription, SendKitchenBarGroupID and SortOrder sit next
     * to their fields rather than in the run of accessors below; where they sit does not change
     * how they behave.
     */
    public String getSplitOrderDescription() {
        return SplitOrderDescription;
    }

    public void setSplitOrderDescription(String splitOrderDescription) {
        SplitOrderDescription = splitOrderDescription;
    }

    private String SplitOrderDescription;
    /**
     * OrderDetailID is the field marked as primary key; it starts as null, so a new record has no
     * key until setOrderDetailID is called.
     */
    @IPrimaryKeyAnnotation(isPrimaryKey = true)
    private String OrderDetailID;

    private int OrderDetailStatus;
    /**
     * OrderID is the field marked with the reference annotation; nothing here checks that it names
     * an existing order.
     */
    @IRefIDAnnotation(isRefID = true)
    private String OrderID;

    private String OrderNo;

    private String OriginalItemID;

    private String OtherPrintKitchenBarID;

    private String ParentID;

    /**
     * PrintCheckOrderCount and ReprintCount have no increment method, so a caller raises them by
     * reading and setting, e.g. getReprintCount() returns 2 and the caller then calls
     * setReprintCount(3).
     */
    private int PrintCheckOrderCount;

    private boolean PrintCheckOrderStatus;

    private String PrintKitchenBarID;

    /**
     * PrintStatus, PrintCheckOrderStatus and IsReprint are separate flags; setting one leaves the
     * other flags and the counters unchanged.
     */
    private boolean PrintStatus;


    private String PromotionID;

    private String PromotionName;

    private double Quantity;

    private int ReprintCount;

    private String ReprintKitchenBarID;

    private String ResenderName;

    private String ReturnAreaServiceID;

    private double ReturnQuantity;

    /**
     * ReturnSAInvoiceQuantity is kept apart from ReturnQuantity, and neither setter touches the
     * other field.
     */
    private double ReturnSAInvoiceQuantity;

    /**
     * SendKitchenBarDate carries no time annotation and is null until it is set.
     */
    private Date SendKitchenBarDate;

    private String SenderName;

    private double ServedQuantity;

    public String getSendKitchenBarGroupID() {
        return SendKitchenBarGroupID;
    }

    public void setSendKitchenBarGroupID(String sendKitchenBarGroupID) {
        SendKitchenBarGroupID = sendKitchenBarGroupID;
    }

    private String SendKitchenBarGroupID;

    public int getSortOrder() {
        return SortOrder;
    }

    public void setSortOrder(int sortOrder) {
        SortOrder = sortOrder;
    }

    private int SortOrder;

    private double TaxAmount;

    private String TaxID;

    /**
     * No method multiplies TaxRate by UnitPrice, Quantity or Amount, so TaxAmount is only whatever
     * setTaxAmount last stored.
     */
    private double TaxRate;

    /**
     * TimesToSendKitchenInOrder is a plain int counter with no bounds; like the other counters it
     * is changed only through its setter.
     */
    private int TimesToSendKitchenInOrder;

    private String UnitID;

    private String UnitName;

    private double UnitPrice;

    /**
     * isTakeAwayItem and setTakeAwayItem drop the Is prefix of the field IsTakeAwayItem; isReprint
     * and setReprint further down do the same for IsReprint.
     */
    public boolean isTakeAwayItem() {
        return IsTakeAwayItem;
    }

    public void setTakeAwayItem(boolean takeAwayItem) {
        IsTakeAwayItem = takeAwayItem;
    }

    public boolean isAcceptExchange() {
        return this.AcceptExchange;
    }

    public void setAcceptExchange(boolean AcceptExchange) {
        this.AcceptExchange = AcceptExchange;
    }

    public double getAmount() {
        return this.Amount;
    }

    public void setAmount(double Amount) {
        this.Amount = Amount;
    }

    public String getAreaServiceID() {
        return this.AreaServiceID;
    }

    public void setAreaServiceID(String AreaServiceID) {
        this.AreaServiceID = AreaServiceID;
    }

    public String getBranchID() {
        return this.BranchID;
    }

    public void setBranchID(String BranchID) {
        this.BranchID = BranchID;
    }

    public String getCancelEmployeeID() {
        return this.CancelEmployeeID;
    }

    public void setCancelEmployeeID(String CancelEmployeeID) {
        this.CancelEmployeeID = CancelEmployeeID;
    }

    public String getCancelEmployeeName() {
        return this.CancelEmployeeName;
    }

    public void setCancelEmployeeName(String CancelEmployeeName) {
        this.CancelEmployeeName = CancelEmployeeName;
    }

    public String getCancelName() {
        return this.CancelName;
    }

    public void setCancelName(String CancelName) {
        this.CancelName = CancelName;
    }

    public String getCancelReasonID() {
        return this.CancelReasonID;
    }

    public void setCancelReasonID(String CancelReasonID) {
        this.CancelReasonID = CancelReasonID;
    }

    public String getCancelReasonName() {
        return this.CancelReasonName;
    }

    public void setCancelReasonName(String CancelReasonName) {
        this.CancelReasonName = CancelReasonName;
    }

    public double getCookedQuantity() {
        return this.CookedQuantity;
    }

    public void setCookedQuantity(double CookedQuantity) {
        this.CookedQuantity = CookedQuantity;
    }

    public double getCookingQuantity() {
        return this.CookingQuantity;
    }

    public void setCookingQuantity(double CookingQuantity) {
        this.CookingQuantity = CookingQuantity;
    }

    public String getCreatedBy() {
        return this.CreatedBy;
    }

    public void setCreatedBy(String CreatedBy) {
        this.CreatedBy = CreatedBy;
    }

    public Date getCreatedDate() {
        return this.CreatedDate;
    }

    public void setCreatedDate(Date CreatedDate) {
        this.CreatedDate = CreatedDate;
    }

    public String getDescription() {
        return this.Description;
    }

    public void setDescription(String Description) {
        this.Description = Description;
    }

    public String getDeviceID() {
        return this.DeviceID;
    }

    public void setDeviceID(String DeviceID) {
        this.DeviceID = DeviceID;
    }

    /**
     * Returns the raw int; the meaning of each EditMode value is not defined in this class.
     */
    public int getEditMode() {
        return this.EditMode;
    }

    public void setEditMode(int EditMode) {
        this.EditMode = EditMode;
    }

    public String getEmployeeID() {
        return this.EmployeeID;
    }

    public void setEmployeeID(String EmployeeID) {
        this.EmployeeID = EmployeeID;
    }

    public String getEmployeeName() {
        return this.EmployeeName;
    }

    public void setEmployeeName(String EmployeeName) {
        this.EmployeeName = EmployeeName;
    }

    public String getInventoryItemAdditionID() {
        return this.InventoryItemAdditionID;
    }

    public void setInventoryItemAdditionID(String InventoryItemAdditionID) {
        this.InventoryItemAdditionID = InventoryItemAdditionID;
    }

    public int getInventoryItemType() {
        return this.InventoryItemType;
    }

    public void setInventoryItemType(int InventoryItemType) {
        this.InventoryItemType = InventoryItemType;
    }

    public String getItemID() {
        return this.ItemID;
    }

    public void setItemID(String ItemID) {
        this.ItemID = ItemID;
    }

    public String getItemName() {
        return this.ItemName;
    }

    public void setItemName(String ItemName) {
        this.ItemName = ItemName;
    }

    public String getLastChangeInfo() {
        return this.LastChangeInfo;
    }

    public void setLastChangeInfo(String LastChangeInfo) {
        this.LastChangeInfo = LastChangeInfo;
    }

    public String getModifiedBy() {
        return this.ModifiedBy;
    }

    public void setModifiedBy(String ModifiedBy) {
        this.ModifiedBy = ModifiedBy;
    }

    public Date getModifiedDate() {
        return this.ModifiedDate;
    }

    public void setModifiedDate(Date ModifiedDate) {
        this.ModifiedDate = ModifiedDate;
    }

    public String getOrderDetailID() {
        return this.OrderDetailID;
    }

    /**
     * Stores the key as given, with no check for null, empty or duplicate values.
     */
    public void setOrderDetailID(String OrderDetailID) {
        this.OrderDetailID = OrderDetailID;
    }

    public int getOrderDetailStatus() {
        return this.OrderDetailStatus;
    }

    public void setOrderDetailStatus(int OrderDetailStatus) {
        this.OrderDetailStatus = OrderDetailStatus;
    }

    public String getOrderID() {
        return this.OrderID;
    }

    /**
     * Stores the order reference as given; the field keeps its reference annotation whatever value
     * is set.
     */
    public void setOrderID(String OrderID) {
        this.OrderID = OrderID;
    }

    public String getOrderNo() {
        return this.OrderNo;
    }

    public void setOrderNo(String OrderNo) {
        this.OrderNo = OrderNo;
    }

    public String getOriginalItemID() {
        return this.OriginalItemID;
    }

    public void setOriginalItemID(String OriginalItemID) {
        this.OriginalItemID = OriginalItemID;
    }

    public String getOtherPrintKitchenBarID() {
        return this.OtherPrintKitchenBarID;
    }

    public void setOtherPrintKitchenBarID(String OtherPrintKitchenBarID) {
        this.OtherPrintKitchenBarID = OtherPrintKitchenBarID;
    }

    public String getParentID() {
        return this.ParentID;
    }

    /**
     * ParentID is not compared with OrderDetailID, so a record may hold its own ID as its parent.
     */
    public void setParentID(String ParentID) {
        this.ParentID = ParentID;
    }

    public int getPrintCheckOrderCount() {
        return this.PrintCheckOrderCount;
    }

    public void setPrintCheckOrderCount(int PrintCheckOrderCount) {
        this.PrintCheckOrderCount = PrintCheckOrderCount;
    }

    public boolean isPrintCheckOrderStatus() {
        return this.PrintCheckOrderStatus;
    }

    public void setPrintCheckOrderStatus(boolean PrintCheckOrderStatus) {
        this.PrintCheckOrderStatus = PrintCheckOrderStatus;
    }

    public String getPrintKitchenBarID() {
        return this.PrintKitchenBarID;
    }

    public void setPrintKitchenBarID(String PrintKitchenBarID) {
        this.PrintKitchenBarID = PrintKitchenBarID;
    }

    public boolean isPrintStatus() {
        return this.PrintStatus;
    }

    public void setPrintStatus(boolean PrintStatus) {
        this.PrintStatus = PrintStatus;
    }

    public String getPromotionID() {
        return this.PromotionID;
    }

    public void setPromotionID(String PromotionID) {
        this.PromotionID = PromotionID;
    }

    public String getPromotionName() {
        return this.PromotionName;
    }

    public void setPromotionName(String PromotionName) {
        this.PromotionName = PromotionName;
    }
    public double getQuantity() {
        return this.Quantity;
    }

    /**
     * Accepts any double, including zero and negative values, and leaves Amount and TaxAmount as
     * they were.
     */
    public void setQuantity(double Quantity) {
        this.Quantity = Quantity;
    }

    public boolean isReprint() {
        return this.IsReprint;
    }

    /**
     * Sets only the IsReprint flag; ReprintCount and ReprintKitchenBarID are not touched.
     */
    public void setReprint(boolean IsReprint) {
        this.IsReprint = IsReprint;
    }

    public int getReprintCount() {
        return this.ReprintCount;
    }

    public void setReprintCount(int ReprintCount) {
        this.ReprintCount = ReprintCount;
    }

    public String getReprintKitchenBarID() {
        return this.ReprintKitchenBarID;
    }

    public void setReprintKitchenBarID(String ReprintKitchenBarID) {
        this.ReprintKitchenBarID = ReprintKitchenBarID;
    }

    public String getResenderName() {
        return this.ResenderName;
    }

    public void setResenderName(String ResenderName) {
        this.ResenderName = ResenderName;
    }

    public String getReturnAreaServiceID() {
        return this.ReturnAreaServiceID;
    }

    public void setReturnAreaServiceID(String ReturnAreaServiceID) {
        this.ReturnAreaServiceID = ReturnAreaServiceID;
    }

    public double getReturnQuantity() {
        return this.ReturnQuantity;
    }

    public void setReturnQuantity(double ReturnQuantity) {
        // Accepts any double, with no check against Quantity or ServedQuantity.
        this.ReturnQuantity = ReturnQuantity;
    }

    public double getReturnSAInvoiceQuantity() {
        return this.ReturnSAInvoiceQuantity;
    }

    public void setReturnSAInvoiceQuantity(double ReturnSAInvoiceQuantity) {
        this.ReturnSAInvoiceQuantity = ReturnSAInvoiceQuantity;
    }

    public Date getSendKitchenBarDate() {
        return this.SendKitchenBarDate;
    }

    public void setSendKitchenBarDate(Date SendKitchenBarDate) {
        this.SendKitchenBarDate = SendKitchenBarDate;
    }

    public String getSenderName() {
        return this.SenderName;
    }

    public void setSenderName(String SenderName) {
        this.SenderName = SenderName;
    }

    public double getServedQuantity() {
        return this.ServedQuantity;
    }

    public void setServedQuantity(double ServedQuantity) {
        this.ServedQuantity = ServedQuantity;
    }

    public double getTaxAmount() {
        return this.TaxAmount;
    }

    public void setTaxAmount(double TaxAmount) {
        this.TaxAmount = TaxAmount;
    }

    public String getTaxID() {
        return this.TaxID;
    }

    public void setTaxID(String TaxID) {
        this.TaxID = TaxID;
    }

    public double getTaxRate() {
        return this.TaxRate;
    }

    public void setTaxRate(double TaxRate) {
        this.TaxRate = TaxRate;
    }

    public int getTimesToSendKitchenInOrder() {
        return this.TimesToSendKitchenInOrder;
    }

    public void setTimesToSendKitchenInOrder(int TimesToSendKitchenInOrder) {
        this.TimesToSendKitchenInOrder = TimesToSendKitchenInOrder;
    }

    public String getUnitID() {
        return this.UnitID;
    }

    public void setUnitID(String UnitID) {
        this.UnitID = UnitID;
    }

    public String getUnitName() {
        return this.UnitName;
    }

    public void setUnitName(String UnitName) {
        this.UnitName = UnitName;
    }

    public double getUnitPrice() {
        return this.UnitPrice;
    }

    /**
     * Like every setter here it stores the value without a check, and Amount keeps its old value.
     */
    public void setUnitPrice(double UnitPrice) {
        this.UnitPrice = UnitPrice;
    }
}
