/*
 * Carries a flattened copy of a booking line as kept in history: item and unit names, quantity and
 * prices, status and item-type codes, and kitchen or bar sending data. It is a plain holder with
 * matching getters and setters and no logic. Unlike BookingDetail, status and item type exist only
 * as ints with no enum conversion, and there are no parent or child helpers.
 */
package vn.com.cyretro.qlnhcom.object;

import java.util.Date;

/**
 * Field names match those of BookingDetail, so each value maps to the same-named BookingDetail
 * property; the reprint data, audit stamps and cooking quantities of BookingDetail have no place
 * here.
 */
public class BookingDetailHistoryWrapper {
    private String BookingDetailID;
    private String BookingID;
    private String ItemID;
    /**
     * Null for a top-level line, as in BookingDetail.isParent; with no helper here, grouping has
     * to be read from this field directly.
     */
    private String ParentID;
    /**
     * Raw item-type code; InventoryItemType.getInventoryItemType turns it into the enum, as
     * BookingDetail does.
     */
    private int InventoryItemType;
    private int SortOrder;
    private String Description;
    /**
     * Quantity, UnitPrice and Amount are stored separately; nothing here computes Amount, so
     * Quantity 2 and UnitPrice 30 can sit beside any Amount the source row held.
     */
    private double Quantity;
    private double Amount;
    private String InventoryItemAdditionID;
    private Date SendKitchenBarDate;
    private double UnitPrice;
    /**
     * Raw status code; BookingDetailStatus.getBookingDetailStatus gives the enum form when it is
     * needed.
     */
    private int BookingDetailStatus;
    private String ItemName;
    private int TimesToSendKitchenInOrder;
    private String OtherPrintKitchenBarID;
    private String UnitName;
    private String PrintKitchenBarID;
    private String SendKitchenBarGroupID;
    private String AreaServiceID;

    public double getAmount() {
        return Amount;
    }

    public String getAreaServiceID() {
        return AreaServiceID;
    }

    public String getBookingDetailID() {
        return BookingDetailID;
    }

    public int getBookingDetailStatus() {
        return BookingDetailStatus;
    }

    public String getBookingID() {
        return BookingID;
    }

    public String getDescription() {
        return Description;
    }

    public String getInventoryItemAdditionID() {
        return InventoryItemAdditionID;
    }

    public int getInventoryItemType() {
        return InventoryItemType;
    }

    public String getItemID() {
        return ItemID;
    }

    public String getItemName() {
        return ItemName;
    }

    public String getOtherPrintKitchenBarID() {
        return OtherPrintKitchenBarID;
    }

    public String getParentID() {
        return ParentID;
    }

    public String getPrintKitchenBarID() {
        return PrintKitchenBarID;
    }

    public double getQuantity() {
        return Quantity;
    }

    public Date getSendKitchenBarDate() {
        return SendKitchenBarDate;
    }

    public String getSendKitchenBarGroupID() {
        return SendKitchenBarGroupID;
    }

    public int getSortOrder() {
        return SortOrder;
    }

    public int getTimesToSendKitchenInOrder() {
        return TimesToSendKitchenInOrder;
    }

    public String getUnitName() {
        return UnitName;
    }

    public double getUnitPrice() {
        return UnitPrice;
    }

    public void setAmount(double amount) {
        Amount = amount;
    }

    public void setAreaServiceID(String areaServiceID) {
        AreaServiceID = areaServiceID;
    }

    public void setBookingDetailID(String bookingDetailID) {
        BookingDetailID = bookingDetailID;
    }

    public void setBookingDetailStatus(int bookingDetailStatus) {
        BookingDetailStatus = bookingDetailStatus;
    }

    public void setBookingID(String bookingID) {
        BookingID = bookingID;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public void setInventoryItemAdditionID(String inventoryItemAdditionID) {
        InventoryItemAdditionID = inventoryItemAdditionID;
    }

    public void setInventoryItemType(int inventoryItemType) {
        InventoryItemType = inventoryItemType;
    }

    public void setItemID(String itemID) {
        ItemID = itemID;
    }

    public void setItemName(String itemName) {
        ItemName = itemName;
    }

    public void setOtherPrintKitchenBarID(String otherPrintKitchenBarID) {
        OtherPrintKitchenBarID = otherPrintKitchenBarID;
    }

    public void setParentID(String parentID) {
        ParentID = parentID;
    }

    public void setPrintKitchenBarID(String printKitchenBarID) {
        PrintKitchenBarID = printKitchenBarID;
    }

    public void setQuantity(double quantity) {
        Quantity = quantity;
    }

    /**
     * The Date reference is stored as given, so later changes to the passed object show up here
     * too.
     */
    public void setSendKitchenBarDate(Date sendKitchenBarDate) {
        SendKitchenBarDate = sendKitchenBarDate;
    }

    public void setSendKitchenBarGroupID(String sendKitchenBarGroupID) {
        SendKitchenBarGroupID = sendKitchenBarGroupID;
    }

    public void setSortOrder(int sortOrder) {
        SortOrder = sortOrder;
    }

    public void setTimesToSendKitchenInOrder(int timesToSendKitchenInOrder) {
        TimesToSendKitchenInOrder = timesToSendKitchenInOrder;
    }

    public void setUnitName(String unitName) {
        UnitName = unitName;
    }

    public void setUnitPrice(double unitPrice) {
        UnitPrice = unitPrice;
    }

}
