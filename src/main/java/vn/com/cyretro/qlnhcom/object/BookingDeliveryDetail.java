/*
 * Holds one line of a delivery booking as JSON-mapped fields: the owning booking ID, item and menu
 * identifiers, status, note, unit, price, quantity and total. Every field has a SerializedName
 * equal to its name and a plain getter and setter. Nothing here computes or checks one field from
 * another.
 */
package vn.com.cyretro.qlnhcom.object;

import com.google.gson.annotations.SerializedName;

public class BookingDeliveryDetail {
    /**
     * DetailID identifies this line. BookingDeliveryID holds the same kind of value as the
     * BookingDeliveryID field of BookingDelivery.
     */
    @SerializedName("DetailID")
    private String DetailID;
    @SerializedName("BookingDeliveryID")
    private String BookingDeliveryID;

    @SerializedName("ItemAdditionID")
    private String ItemAdditionID;

    @SerializedName("ItemCategoryID")
    private String ItemCategoryID;

    @SerializedName("ItemID")
    private String ItemID;

    @SerializedName("ItemName")
    private String ItemName;

    /**
     * ItemStatus and MenuType are raw int codes. A missing JSON key leaves them at 0.
     */
    @SerializedName("ItemStatus")
    private int ItemStatus;

    @SerializedName("MenuName")
    private String MenuName;

    @SerializedName("MenuType")
    private int MenuType;

    /**
     * The accessors are isHasAddition and setHasAddition, while the JSON key keeps the full name
     * IsHasAddition.
     */
    @SerializedName("IsHasAddition")
    private boolean IsHasAddition;

    @SerializedName("Note")
    private String Note;

    /**
     * ParentID and ItemAdditionID are plain strings; nothing here checks that they refer to
     * another line.
     */
    @SerializedName("ParentID")
    private String ParentID;

    /**
     * Price, Quantity and TotalAmount are stored independently, and TotalAmount is never
     * recomputed here. For example, with Price 50000 and TotalAmount 100000, raising Quantity from
     * 2 to 3 leaves TotalAmount at 100000 until it is set as well.
     */
    @SerializedName("Price")
    private double Price;

    /**
     * Quantity is a double, so fractional amounts such as 0.5 are kept exactly as given.
     */
    @SerializedName("Quantity")
    private double Quantity;

    @SerializedName("TotalAmount")
    private double TotalAmount;

    @SerializedName("UnitName")
    private String UnitName;

    public String getBookingDeliveryID() {
        return BookingDeliveryID;
    }

    public String getDetailID() {
        return DetailID;
    }

    public String getItemAdditionID() {
        return ItemAdditionID;
    }

    public String getItemCategoryID() {
        return ItemCategoryID;
    }

    public String getItemID() {
        return ItemID;
    }

    public String getItemName() {
        return ItemName;
    }

    public int getItemStatus() {
        return ItemStatus;
    }

    public String getMenuName() {
        return MenuName;
    }

    public int getMenuType() {
        return MenuType;
    }

    public String getNote() {
        return Note;
    }

    public String getParentID() {
        return ParentID;
    }

    public double getPrice() {
        return Price;
    }

    public double getQuantity() {
        return Quantity;
    }

    public double getTotalAmount() {
        return TotalAmount;
    }

    public String getUnitName() {
        return UnitName;
    }

    public boolean isHasAddition() {
        return IsHasAddition;
    }

    public void setBookingDeliveryID(String bookingDeliveryID) {
        BookingDeliveryID = bookingDeliveryID;
    }

    public void setDetailID(String detailID) {
        DetailID = detailID;
    }

    public void setHasAddition(boolean hasAddition) {
        IsHasAddition = hasAddition;
    }

    public void setItemAdditionID(String itemAdditionID) {
        ItemAdditionID = itemAdditionID;
    }

    public void setItemCategoryID(String itemCategoryID) {
        ItemCategoryID = itemCategoryID;
    }

    public void setItemID(String itemID) {
        ItemID = itemID;
    }

    public void setItemName(String itemName) {
        ItemName = itemName;
    }

    public void setItemStatus(int itemStatus) {
        ItemStatus = itemStatus;
    }

    public void setMenuName(String menuName) {
        MenuName = menuName;
    }

    public void setMenuType(int menuType) {
        MenuType = menuType;
    }

    public void setNote(String note) {
        Note = note;
    }

    public void setParentID(String parentID) {
        ParentID = parentID;
    }

    public void setPrice(double price) {
        Price = price;
    }

    public void setQuantity(double quantity) {
        Quantity = quantity;
    }

    public void setTotalAmount(double totalAmount) {
        TotalAmount = totalAmount;
    }

    public void setUnitName(String unitName) {
        UnitName = unitName;
    }
}
