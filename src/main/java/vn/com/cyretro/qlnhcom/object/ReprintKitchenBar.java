/*
 * Holds one kitchen or bar print entry as a plain bean: order references and dates, the item, send
 * and reprint bookkeeping, audit fields, and several status codes. Each code is kept as an int
 * field with a matching enum field. The E-prefixed getters build the enum from the int on first
 * call and cache it, and the E-prefixed setters write both. The plain int setters change only the
 * int, so set the codes before the first enum getter call, because a cached enum is not rebuilt
 * afterwards.
 */
package vn.com.cyretro.qlnhcom.object;

import java.util.Date;

import libraries.sqlite.IFieldAnnotation;

import vn.com.cyretro.qlnhcom.enums.BookingStatus;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.InventoryItemType;
import vn.com.cyretro.qlnhcom.enums.OrderDetailStatus;
import vn.com.cyretro.qlnhcom.enums.OrderStatus;
import vn.com.cyretro.qlnhcom.enums.OrderType;

public class ReprintKitchenBar {
    /**
     * The annotation gives OrderDate the column name RefDate, and it is the only field in this
     * class with such an annotation.
     */
    @IFieldAnnotation(columnName = "RefDate")
    private Date OrderDate;
    private Date SendDate;
    private String TableName;
    private String RefID;
    private String PrintKitchenBarID;
    private String ParentID;
    private String OtherPrintKitchenBarID;
    private String RefNo;
    private String RefDetailID;
    public int getOrderType() {
        return OrderType;
    }

    public void setOrderType(int orderType) {
        OrderType = orderType;
    }

    private int OrderType;
    private int SortOrder;
    private int EditMode;
    private String ItemID;
    private String ItemName;
    private int InventoryItemType;
    private String SendGroupID;
    /**
     * The count and the IsReprint flag below are set separately, and neither setter updates the
     * other.
     */
    private int ReprintCount;
    private boolean IsReprint;
    private String CreatedBy;
    private Date CreatedDate;
    private String ModifiedBy;
    private Date ModifiedDate;
    private boolean IsOrderChanged;
    private String ReprintKitchenBarID;

    public int getSendType() {
        return SendType;
    }

    public void setSendType(int sendType) {
        SendType = sendType;
    }

    private int SendType;
    private int Type;

    private int OrderDetailStatus;//status detail

    public int getOrderStatus() {
        return OrderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        OrderStatus = orderStatus;
    }

    private int OrderStatus;//status order

    /**
     * These are caches of the int codes above. Each is null until its matching E-getter or
     * E-setter runs.
     */
    private OrderType EOrderType;
    private OrderStatus EOrderStatus;
    private OrderDetailStatus EOrderDetailStatus;
    private EditMode EEditMode;
    private InventoryItemType EInventoryItemType;
    private int BookingStatus;
    private String EmployeeID;
    private String CustomerName;
    private BookingStatus EBookingStatus;

    public BookingStatus getEBookingStatus() {
        // The full package name is needed because the int field BookingStatus shadows the enum
        // type. With the bare name the call would resolve against the int and would not compile.
        // The other E-getters follow the same pattern.
        if (EBookingStatus == null) {
            EBookingStatus = vn.com.cyretro.qlnhcom.enums.BookingStatus.getBookingStatus(this.BookingStatus);
        }
        return EBookingStatus;
    }

    public EditMode getEEditMode() {
        if (EEditMode == null) {
            EEditMode = vn.com.cyretro.qlnhcom.enums.EditMode.getEditMode(this.EditMode);
        }
        return EEditMode;
    }

    public InventoryItemType getEInventoryItemType() {
        if (EInventoryItemType == null) {
            EInventoryItemType = vn.com.cyretro.qlnhcom.enums.InventoryItemType.getInventoryItemType(this.InventoryItemType);
        }
        return EInventoryItemType;
    }

    public OrderDetailStatus getEOrderDetailStatus() {
        if (EOrderDetailStatus == null) {
            EOrderDetailStatus = vn.com.cyretro.qlnhcom.enums.OrderDetailStatus.getOrderDetailStatus(this.OrderDetailStatus);
        }
        return EOrderDetailStatus;
    }

    public OrderStatus getEOrderStatus() {
        if (EOrderStatus == null) {
            EOrderStatus = vn.com.cyretro.qlnhcom.enums.OrderStatus.getOrderStatus(this.OrderStatus);
        }
        return EOrderStatus;
    }

    public OrderType getEOrderType() {
        if (EOrderType == null) {
            EOrderType = vn.com.cyretro.qlnhcom.enums.OrderType.getOrderType(this.OrderType);
        }
        return EOrderType;
    }

    /**
     * getValue is called on the argument, so a null argument throws NullPointerException after the
     * cache has been cleared. The other enum setters behave the same way, except setEEditMode,
     * which checks for null.
     */
    public void setEBookingStatus(BookingStatus EBookingStatus) {
        this.EBookingStatus = EBookingStatus;
        this.BookingStatus = EBookingStatus.getValue();
    }

    /**
     * Like the other enum setters this one also writes the EditMode int, so getEditMode follows
     * the enum; a null argument leaves the int as it was.
     */
    public void setEEditMode(EditMode EEditMode) {
        this.EEditMode = EEditMode;
        if (EEditMode != null) {
            this.EditMode = EEditMode.getValue();
        }
    }

    public void setEInventoryItemType(InventoryItemType EInventoryItemType) {
        this.EInventoryItemType = EInventoryItemType;
        this.InventoryItemType = EInventoryItemType.getValue();
    }

    public void setEOrderDetailStatus(OrderDetailStatus EOrderDetailStatus) {
        this.EOrderDetailStatus = EOrderDetailStatus;
        this.OrderDetailStatus = EOrderDetailStatus.getValue();
    }

    public void setEOrderStatus(OrderStatus EOrderStatus) {
        this.EOrderStatus = EOrderStatus;
        this.OrderStatus = EOrderStatus.getValue();
    }

    public void setEOrderType(OrderType EOrderType) {
        this.EOrderType = EOrderType;
        this.OrderType = EOrderType.getValue();
    }

    /**
     * Leaves every int code at 0, both booleans false and every reference null, so an E-getter
     * called next resolves from code 0.
     */
    public ReprintKitchenBar() {
    }

    public int getBookingStatus() {
        return BookingStatus;
    }

    public String getCreatedBy() {
        return CreatedBy;
    }

    public Date getCreatedDate() {
        return CreatedDate;
    }

    public String getCustomerName() {
        return CustomerName;
    }

    public int getEditMode() {
        return EditMode;
    }

    public String getEmployeeID() {
        return EmployeeID;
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

    public String getModifiedBy() {
        return ModifiedBy;
    }

    public Date getModifiedDate() {
        return ModifiedDate;
    }

    public Date getOrderDate() {
        return OrderDate;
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

    public String getRefDetailID() {
        return RefDetailID;
    }

    public String getRefID() {
        return RefID;
    }

    public String getRefNo() {
        return RefNo;
    }

    public int getReprintCount() {
        return ReprintCount;
    }

    public String getReprintKitchenBarID() {
        return ReprintKitchenBarID;
    }

    public Date getSendDate() {
        return SendDate;
    }

    public String getSendGroupID() {
        return SendGroupID;
    }

    public int getSortOrder() {
        return SortOrder;
    }

    public String getTableName() {
        return TableName;
    }

    public int getType() {
        return Type;
    }

    public boolean isOrderChanged() {
        return IsOrderChanged;
    }

    public boolean isReprint() {
        return IsReprint;
    }

    public void setBookingStatus(int bookingStatus) {
        BookingStatus = bookingStatus;
    }

    public void setCreatedBy(String createdBy) {
        CreatedBy = createdBy;
    }

    public void setCreatedDate(Date createdDate) {
        CreatedDate = createdDate;
    }

    public void setCustomerName(String customerName) {
        CustomerName = customerName;
    }

    /**
     * Changes only the int. For example, after getEEditMode() then setEditMode(2), getEditMode()
     * returns 2 while getEEditMode() still returns the enum cached earlier. The other int setters
     * behave the same way.
     */
    public void setEditMode(int editMode) {
        EditMode = editMode;
    }

    public void setEmployeeID(String employeeID) {
        EmployeeID = employeeID;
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

    public void setModifiedBy(String modifiedBy) {
        ModifiedBy = modifiedBy;
    }

    public void setModifiedDate(Date modifiedDate) {
        ModifiedDate = modifiedDate;
    }

    public void setOrderChanged(boolean orderChanged) {
        IsOrderChanged = orderChanged;
    }

    public void setOrderDate(Date orderDate) {
        OrderDate = orderDate;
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

    public void setRefDetailID(String refDetailID) {
        RefDetailID = refDetailID;
    }

    public void setRefID(String refID) {
        RefID = refID;
    }

    public void setRefNo(String refNo) {
        RefNo = refNo;
    }

    public void setReprint(boolean reprint) {
        IsReprint = reprint;
    }

    public void setReprintCount(int reprintCount) {
        ReprintCount = reprintCount;
    }

    public void setReprintKitchenBarID(String reprintKitchenBarID) {
        ReprintKitchenBarID = reprintKitchenBarID;
    }

    public void setSendDate(Date sendDate) {
        SendDate = sendDate;
    }

    public void setSendGroupID(String sendGroupID) {
        SendGroupID = sendGroupID;
    }

    public void setSortOrder(int sortOrder) {
        SortOrder = sortOrder;
    }

    public void setTableName(String tableName) {
        TableName = tableName;
    }

    public void setType(int type) {
        Type = type;
    }

    /**
     * The string form is the item name, which is null when no name has been set.
     */
    @Override
    public String toString() {
        return this.ItemName;
    }
}
