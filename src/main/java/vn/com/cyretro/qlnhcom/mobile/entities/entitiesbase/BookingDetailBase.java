/*
 * Holds one booking detail line as mutable fields with plain getters and setters and no
 * computation. BookingDetailID carries the primary-key annotation, and BookingID carries the
 * ref-ID annotation that BookingBase also puts on its BookingID. InventoryItemNameForKitchen
 * carries IIgnoreAnnotation and EditMode carries IEditMode, both imported from libraries.sqlite;
 * no other field carries those two. Quantities, prices and amounts are separate doubles that no
 * method relates to each other.
 */
package vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase;

import java.util.Date;

import libraries.sqlite.IEditMode;
import libraries.sqlite.IIgnoreAnnotation;

public class BookingDetailBase {
    @IPrimaryKeyAnnotation(isPrimaryKey = true)
    private String BookingDetailID;
    @IRefIDAnnotation(isRefID = true)
    private String BookingID;
    /**
     * OriginalItemID, ItemID, InventoryItemAdditionID and ParentID are plain strings. Nothing here
     * checks that ParentID names another line or differs from this line's own BookingDetailID.
     */
    private String OriginalItemID;
    private int InventoryItemType;
    private String InventoryItemAdditionID;
    private String ItemID;
    private String ItemName;
    /**
     * The four quantity fields are set one by one. With Quantity 3.0 and CookedQuantity 2.0,
     * CookingQuantity stays 0.0 until set, and nothing stops CookedQuantity from exceeding
     * Quantity.
     */
    private double Quantity;
    private double CookedQuantity;
    private double ServedQuantity;
    private double CookingQuantity;
    private String Description;
    private String ParentID;
    private String UnitID;
    private String UnitName;
    private boolean AcceptExchange;
    private String AreaServiceID;
    /**
     * PrintKitchenBarID, OtherPrintKitchenBarID and ReprintKitchenBarID are independent strings;
     * setting one does not copy it into the others.
     */
    private String PrintKitchenBarID;
    private int SortOrder;
    /**
     * IsReprint and ReprintCount are not linked. setReprint(true) leaves ReprintCount at 0, and
     * raising the count does not set the flag.
     */
    private boolean IsReprint;
    /**
     * SendKitchenBarDate keeps the caller's Date reference, so later changes to that object show
     * through getSendKitchenBarDate.
     */
    private Date SendKitchenBarDate;
    private String OtherPrintKitchenBarID;
    private String SendKitchenBarGroupID;
    private String DeviceID;
    private String CreatedBy;
    private Date CreatedDate;
    private String ModifiedBy;
    private Date ModifiedDate;
    private int TimesToSendKitchenInOrder;
    /**
     * Amount is not derived from UnitPrice and Quantity. With Quantity 2.0 and UnitPrice 50.0,
     * getAmount() still returns 0.0 until setAmount(100.0) is called.
     */
    private double UnitPrice;
    private double Amount;
    /**
     * The class does not interpret BookingDetailStatus, and a new line reports 0. It is not tied
     * to BookingBase's BookingStatus.
     */
    private int BookingDetailStatus;
    private int ReprintCount;
    private String ReprintKitchenBarID;
    private String SenderName;
    private String ResenderName;
    private String CancelName;
    private Date ProcessingDate;
    /**
     * PrintStatus defaults to false and changes only through setPrintStatus, not when
     * print-related ids or dates are set.
     */
    private boolean PrintStatus;
    @IIgnoreAnnotation()
    private String InventoryItemNameForKitchen;
    /**
     * EditMode matches BookingBase's field of that name: same annotation, a bare int, default 0. A
     * line and its booking each hold their own value, so setting one leaves the other unchanged.
     */
    @IEditMode()
    private int EditMode;

    public BookingDetailBase() {
    }

    public String getBookingDetailID() {
        return BookingDetailID;
    }

    public void setBookingDetailID(String bookingDetailID) {
        BookingDetailID = bookingDetailID;
    }

    public String getBookingID() {
        return BookingID;
    }

    public void setBookingID(String bookingID) {
        BookingID = bookingID;
    }

    public String getOriginalItemID() {
        return OriginalItemID;
    }

    public void setOriginalItemID(String originalItemID) {
        OriginalItemID = originalItemID;
    }

    public int getInventoryItemType() {
        return InventoryItemType;
    }

    public void setInventoryItemType(int inventoryItemType) {
        InventoryItemType = inventoryItemType;
    }

    public String getInventoryItemAdditionID() {
        return InventoryItemAdditionID;
    }

    public void setInventoryItemAdditionID(String inventoryItemAdditionID) {
        InventoryItemAdditionID = inventoryItemAdditionID;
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

    public double getCookedQuantity() {
        return CookedQuantity;
    }

    public void setCookedQuantity(double cookedQuantity) {
        CookedQuantity = cookedQuantity;
    }

    public double getServedQuantity() {
        return ServedQuantity;
    }

    public void setServedQuantity(double servedQuantity) {
        ServedQuantity = servedQuantity;
    }

    public double getCookingQuantity() {
        return CookingQuantity;
    }

    public void setCookingQuantity(double cookingQuantity) {
        CookingQuantity = cookingQuantity;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getParentID() {
        return ParentID;
    }

    public void setParentID(String parentID) {
        ParentID = parentID;
    }

    public String getUnitID() {
        return UnitID;
    }

    public void setUnitID(String unitID) {
        UnitID = unitID;
    }

    public String getUnitName() {
        return UnitName;
    }

    public void setUnitName(String unitName) {
        UnitName = unitName;
    }

    public boolean isAcceptExchange() {
        return AcceptExchange;
    }

    public void setAcceptExchange(boolean acceptExchange) {
        AcceptExchange = acceptExchange;
    }

    public String getAreaServiceID() {
        return AreaServiceID;
    }

    public void setAreaServiceID(String areaServiceID) {
        AreaServiceID = areaServiceID;
    }

    public String getPrintKitchenBarID() {
        return PrintKitchenBarID;
    }

    public void setPrintKitchenBarID(String printKitchenBarID) {
        PrintKitchenBarID = printKitchenBarID;
    }

    public int getSortOrder() {
        return SortOrder;
    }

    public void setSortOrder(int sortOrder) {
        SortOrder = sortOrder;
    }

    /**
     * isReprint/setReprint drop the "Is" prefix, so under JavaBeans naming the property they
     * expose is reprint.
     */
    public boolean isReprint() {
        return IsReprint;
    }

    public void setReprint(boolean reprint) {
        IsReprint = reprint;
    }

    public Date getSendKitchenBarDate() {
        return SendKitchenBarDate;
    }

    public void setSendKitchenBarDate(Date sendKitchenBarDate) {
        SendKitchenBarDate = sendKitchenBarDate;
    }

    public String getOtherPrintKitchenBarID() {
        return OtherPrintKitchenBarID;
    }

    public void setOtherPrintKitchenBarID(String otherPrintKitchenBarID) {
        OtherPrintKitchenBarID = otherPrintKitchenBarID;
    }

    public String getSendKitchenBarGroupID() {
        return SendKitchenBarGroupID;
    }

    public void setSendKitchenBarGroupID(String sendKitchenBarGroupID) {
        SendKitchenBarGroupID = sendKitchenBarGroupID;
    }

    public String getDeviceID() {
        return DeviceID;
    }

    public void setDeviceID(String deviceID) {
        DeviceID = deviceID;
    }

    public String getCreatedBy() {
        return CreatedBy;
    }

    public void setCreatedBy(String createdBy) {
        CreatedBy = createdBy;
    }

    public Date getCreatedDate() {
        return CreatedDate;
    }

    public void setCreatedDate(Date createdDate) {
        CreatedDate = createdDate;
    }

    public String getModifiedBy() {
        return ModifiedBy;
    }

    public void setModifiedBy(String modifiedBy) {
        ModifiedBy = modifiedBy;
    }

    public Date getModifiedDate() {
        return ModifiedDate;
    }

    public void setModifiedDate(Date modifiedDate) {
        ModifiedDate = modifiedDate;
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

    public int getReprintCount() {
        return ReprintCount;
    }

    public void setReprintCount(int reprintCount) {
        ReprintCount = reprintCount;
    }

    public String getReprintKitchenBarID() {
        return ReprintKitchenBarID;
    }

    public void setReprintKitchenBarID(String reprintKitchenBarID) {
        ReprintKitchenBarID = reprintKitchenBarID;
    }

    public String getSenderName() {
        return SenderName;
    }

    public void setSenderName(String senderName) {
        SenderName = senderName;
    }

    public String getResenderName() {
        return ResenderName;
    }

    public void setResenderName(String resenderName) {
        ResenderName = resenderName;
    }

    public String getCancelName() {
        return CancelName;
    }

    public void setCancelName(String cancelName) {
        CancelName = cancelName;
    }

    public int getBookingDetailStatus() {
        return BookingDetailStatus;
    }

    public void setBookingDetailStatus(int bookingDetailStatus) {
        BookingDetailStatus = bookingDetailStatus;
    }

    public int getEditMode() {
        return EditMode;
    }

    public void setEditMode(int editMode) {
        EditMode = editMode;
    }

    public boolean isPrintStatus() {
        return PrintStatus;
    }

    public void setPrintStatus(boolean printStatus) {
        PrintStatus = printStatus;
    }
}
