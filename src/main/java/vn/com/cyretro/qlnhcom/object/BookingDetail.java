/*
 * Holds one line of a booking: the ordered item and unit, quantities and prices, kitchen or bar
 * sending and reprint data, and audit stamps. Four codes (course type, edit mode, item type and
 * line status) live twice, as an int and as an enum. The enum getters fill the enum lazily from
 * the int on first call, the enum setters write both forms, and the plain int setters touch only
 * the int. Lines form a two-level tree through ParentID: a line with a null ParentID is top-level,
 * and isChild tests whether this line's ParentID equals another line's BookingDetailID.
 */
package vn.com.cyretro.qlnhcom.object;

import android.text.TextUtils;

import java.util.Date;

import vn.com.cyretro.qlnhcom.enums.BookingDetailStatus;
import vn.com.cyretro.qlnhcom.enums.CourseType;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.InventoryItemType;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.ReprintHistoryBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.ReprintKitchenBarBase;

public class BookingDetail {
    /**
     * Amount, UnitPrice, Price and OriginalPrice are each stored on their own; no method here
     * multiplies Quantity by a price, so Amount stays whatever was last set.
     */
    private double Amount;
    private String AreaServiceID;
    private String CancelName;
    private Date SendKitchenBarDate;
    private Date ProcessingDate;
    /**
     * Served, cooked and cooking quantities are plain stored values; nothing in this class ties
     * them to Quantity or to each other, so any limit between them must be kept by the code that
     * sets them.
     */
    private double ServedQuantity;
    private double CookedQuantity;
    private double UnitPrice;
    private String PrintKitchenBarID;
    /**
     * Raw course code; ECourseType below is a cache of its enum form that stays null until
     * getECourseType or setECourseType fills it.
     */
    private int CourseType;
    private CourseType ECourseType;
    private String BookingDetailID;
    private String BookingID;
    private String ItemID;
    private String UnitID;
    private String ParentID;
    private String Description;
    /**
     * Raw edit-mode code, cached as EEditMode in the same way as the course type.
     */
    private int EditMode;
    private EditMode EEditMode;
    private String InventoryItemName;
    private double CookingQuantity;
    private String InventoryItemAdditionID;
    private double Quantity;
    private int InventoryItemType;
    private InventoryItemType EInventoryItemType;
    private String OriginalItemID;
    private double Price;
    private double OriginalPrice;
    /**
     * A second item-type code with no enum twin and no link to InventoryItemType; setting one
     * never changes the other.
     */
    private int InventoryItemTypeOrigin;
    private boolean IsMenu;
    /**
     * Raw status code; eBookingDetailStatus is its cached enum form, which the full constructor
     * may also set directly.
     */
    private int BookingDetailStatus;
    private BookingDetailStatus eBookingDetailStatus;
    private String InventoryItemCode;
    private String ItemName;
    private int SortOrder;
    private Date CreatedDate;
    private String CreatedBy;
    private Date ModifiedDate;
    private String ModifiedBy;
    private String OtherPrintKitchenBarID;
    private String UnitName;
    private String SenderName;
    private String ResenderName;
    private int TimesToSendKitchenInOrder;
    /**
     * IsReprint and ReprintCount are independent: setReprint(true) does not raise the count.
     */
    private boolean IsReprint;
    private int ReprintCount;
    private String DeviceID;

    private String ListKitchenID;
    private String ReprintKitchenBarID;
    private String InventoryItemKitchenID;
    private String InventoryItemNameForKitchen;
    private String SendKitchenBarGroupID;
    /**
     * Plain references to the reprint records; the accessors for reprintKitchenBarBase drop the
     * Base suffix from their names.
     */
    private ReprintHistoryBase reprintHistoryBase;
    private ReprintKitchenBarBase reprintKitchenBarBase;
    private boolean AcceptExchange;

    // The enum types are written out in full because the int fields of the same name hide them here
    public CourseType getECourseType() {
        // Cached on first call. With CourseType 1, the first call stores getCourseType(1); after
        // setCourseType(2) this still returns that stored value, because only setECourseType
        // refreshes the cache.
        if (this.ECourseType == null) {
            this.ECourseType = vn.com.cyretro.qlnhcom.enums.CourseType.getCourseType(this.CourseType);
        }
        return this.ECourseType;
    }

    public EditMode getEEditMode() {
        // Same lazy caching as getECourseType: the int EditMode is read only while the cache is
        // null.
        if (this.EEditMode == null) {
            this.EEditMode = vn.com.cyretro.qlnhcom.enums.EditMode.getEditMode(this.EditMode);
        }
        return this.EEditMode;
    }

    public InventoryItemType getEInventoryItemType() {
        // Same lazy caching; setInventoryItemType(int) after a call here leaves the old enum in
        // place.
        if (this.EInventoryItemType == null) {
            this.EInventoryItemType = vn.com.cyretro.qlnhcom.enums.InventoryItemType.getInventoryItemType(this.InventoryItemType);
        }
        return EInventoryItemType;
    }

    public BookingDetailStatus geteBookingDetailStatus() {
        // If the full constructor passed a non-null enum, that value is returned as is and the int
        // status is never consulted, even when the two disagree.
        if (this.eBookingDetailStatus == null) {
            this.eBookingDetailStatus = vn.com.cyretro.qlnhcom.enums.BookingDetailStatus.getBookingDetailStatus(this.BookingDetailStatus);
        }
        return eBookingDetailStatus;
    }

    /**
     * Top-level only when ParentID is null; an empty string counts as having a parent, so a line
     * stored with "" is not top-level.
     */
    public boolean isParent() {
        return this.ParentID == null;
    }

    public boolean isChild(BookingDetail bookingDetail) {
        // TextUtils.equals treats two nulls as equal, so a top-level line tested against a line
        // whose BookingDetailID is still null returns true; a null argument throws
        // NullPointerException.
        return TextUtils.equals(this.ParentID, bookingDetail.getBookingDetailID());
    }

    public void setECourseType(CourseType ECourseType) {
        // The enum is stored before getValue is called, so passing null leaves the cache null and
        // throws NullPointerException with the int unchanged; the next getter call then rebuilds
        // the enum from the old int.
        this.ECourseType = ECourseType;
        this.CourseType = ECourseType.getValue();
    }

    public void setEEditMode(EditMode EEditMode) {
        // Keeps both forms in step, unlike setEditMode(int), which leaves any cached enum stale.
        this.EEditMode = EEditMode;
        this.EditMode = EEditMode.getValue();
    }

    public void setEInventoryItemType(InventoryItemType EInventoryItemType) {
        // Writes the enum and its code together, so getInventoryItemType and getEInventoryItemType
        // agree afterwards.
        this.EInventoryItemType = EInventoryItemType;
        this.InventoryItemType = EInventoryItemType.getValue();
    }

    public void seteBookingDetailStatus(BookingDetailStatus eBookingDetailStatus) {
        // Writes both status forms; setBookingDetailStatus(int) alone would leave this enum
        // behind.
        this.eBookingDetailStatus = eBookingDetailStatus;
        this.BookingDetailStatus = eBookingDetailStatus.getValue();
    }

    /**
     * Copies arguments as given, including both status forms with no check that they agree. The
     * other three enum caches start null and the ints behind them start at 0, so their getters
     * first derive from code 0.
     */
    public BookingDetail(String bookingDetailID, String bookingID, String itemID, String parentID, String inventoryItemAdditionID, String unitID,
                         double quantity, String description, int bookingDetailStatus,
                         BookingDetailStatus eBookingDetailStatus, int sortOrder, Date createdDate, String createdBy, Date modifiedDate, String modifiedBy) {
        this.BookingDetailID = bookingDetailID;
        this.BookingID = bookingID;
        this.ItemID = itemID;
        this.ParentID = parentID;
        this.InventoryItemAdditionID = inventoryItemAdditionID;
        this.UnitID = unitID;
        this.Quantity = quantity;
        this.Description = description;
        this.BookingDetailStatus = bookingDetailStatus;
        this.eBookingDetailStatus = eBookingDetailStatus;
        this.SortOrder = sortOrder;
        this.CreatedDate = createdDate;
        this.CreatedBy = createdBy;
        this.ModifiedDate = modifiedDate;
        this.ModifiedBy = modifiedBy;
    }

    /**
     * Leaves every field at its Java default (null, 0, false); isParent is therefore true until a
     * ParentID is set.
     */
    public BookingDetail() {
    }

    public double getAmount() {
        return Amount;
    }

    public String getAreaServiceID() {
        return AreaServiceID;
    }

    public String getBookingDetailID() {
        return BookingDetailID;
    }

    /**
     * Returns the raw code only; a cached enum from geteBookingDetailStatus may no longer match
     * it.
     */
    public int getBookingDetailStatus() {
        return BookingDetailStatus;
    }

    public String getBookingID() {
        return BookingID;
    }

    public String getCancelName() {
        return CancelName;
    }

    public double getCookedQuantity() {
        return CookedQuantity;
    }

    public double getCookingQuantity() {
        return CookingQuantity;
    }

    public int getCourseType() {
        return CourseType;
    }

    public String getCreatedBy() {
        return CreatedBy;
    }

    public Date getCreatedDate() {
        return CreatedDate;
    }

    public String getDescription() {
        return Description;
    }

    public String getDeviceID() {
        return DeviceID;
    }

    public int getEditMode() {
        return EditMode;
    }

    public String getInventoryItemAdditionID() {
        return InventoryItemAdditionID;
    }

    public String getInventoryItemCode() {
        return InventoryItemCode;
    }

    public String getInventoryItemKitchenID() {
        return InventoryItemKitchenID;
    }

    public String getInventoryItemName() {
        return InventoryItemName;
    }

    public String getInventoryItemNameForKitchen() {
        return InventoryItemNameForKitchen;
    }

    public int getInventoryItemType() {
        return InventoryItemType;
    }

    public int getInventoryItemTypeOrigin() {
        return InventoryItemTypeOrigin;
    }

    public String getItemID() {
        return ItemID;
    }

    public String getItemName() {
        return ItemName;
    }

    public String getListKitchenID() {
        return ListKitchenID;
    }

    public String getModifiedBy() {
        return ModifiedBy;
    }

    public Date getModifiedDate() {
        return ModifiedDate;
    }

    public String getOriginalItemID() {
        return OriginalItemID;
    }

    public double getOriginalPrice() {
        return OriginalPrice;
    }

    public String getOtherPrintKitchenBarID() {
        return OtherPrintKitchenBarID;
    }

    public String getParentID() {
        return ParentID;
    }

    public double getPrice() {
        return Price;
    }

    public String getPrintKitchenBarID() {
        return PrintKitchenBarID;
    }

    public double getQuantity() {
        return Quantity;
    }

    public int getReprintCount() {
        return ReprintCount;
    }

    public ReprintHistoryBase getReprintHistoryBase() {
        return reprintHistoryBase;
    }

    /**
     * Returns the stored reference itself, so changes made through it are seen by this line as
     * well.
     */
    public ReprintKitchenBarBase getReprintKitchenBar() {
        return reprintKitchenBarBase;
    }

    public String getReprintKitchenBarID() {
        return ReprintKitchenBarID;
    }

    public String getResenderName() {
        return ResenderName;
    }

    public Date getSendKitchenBarDate() {
        return SendKitchenBarDate;
    }

    public String getSendKitchenBarGroupID() {
        return SendKitchenBarGroupID;
    }

    public String getSenderName() {
        return SenderName;
    }

    public double getServedQuantity() {
        return ServedQuantity;
    }

    public int getSortOrder() {
        return SortOrder;
    }

    public int getTimesToSendKitchenInOrder() {
        return TimesToSendKitchenInOrder;
    }

    public String getUnitID() {
        return UnitID;
    }

    public String getUnitName() {
        return UnitName;
    }

    public double getUnitPrice() {
        return UnitPrice;
    }

    public boolean isMenu() {
        return IsMenu;
    }

    /**
     * PrintStatus is declared further down beside its setter and defaults to false.
     */
    public boolean isPrintStatus() {
        return PrintStatus;
    }

    public boolean isReprint() {
        return IsReprint;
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

    /**
     * Changes only the int; a status enum already cached or passed to the constructor is not
     * refreshed.
     */
    public void setBookingDetailStatus(int bookingDetailStatus) {
        BookingDetailStatus = bookingDetailStatus;
    }

    public void setBookingID(String bookingID) {
        BookingID = bookingID;
    }

    public void setCancelName(String cancelName) {
        CancelName = cancelName;
    }

    public void setCookedQuantity(double cookedQuantity) {
        CookedQuantity = cookedQuantity;
    }

    public void setCookingQuantity(double cookingQuantity) {
        CookingQuantity = cookingQuantity;
    }

    /**
     * Changes only the int; call setECourseType instead when getECourseType must follow.
     */
    public void setCourseType(int courseType) {
        CourseType = courseType;
    }

    public void setCreatedBy(String createdBy) {
        CreatedBy = createdBy;
    }

    public void setCreatedDate(Date createdDate) {
        CreatedDate = createdDate;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public void setDeviceID(String deviceID) {
        DeviceID = deviceID;
    }

    /**
     * Changes only the int; a cached EEditMode keeps its old value.
     */
    public void setEditMode(int editMode) {
        EditMode = editMode;
    }

    public void setInventoryItemAdditionID(String inventoryItemAdditionID) {
        InventoryItemAdditionID = inventoryItemAdditionID;
    }

    public void setInventoryItemCode(String inventoryItemCode) {
        InventoryItemCode = inventoryItemCode;
    }

    public void setInventoryItemKitchenID(String inventoryItemKitchenID) {
        InventoryItemKitchenID = inventoryItemKitchenID;
    }

    public void setInventoryItemName(String inventoryItemName) {
        InventoryItemName = inventoryItemName;
    }

    public void setInventoryItemNameForKitchen(String inventoryItemNameForKitchen) {
        InventoryItemNameForKitchen = inventoryItemNameForKitchen;
    }

    /**
     * Changes only the int; a cached EInventoryItemType keeps its old value.
     */
    public void setInventoryItemType(int inventoryItemType) {
        InventoryItemType = inventoryItemType;
    }

    public void setInventoryItemTypeOrigin(int inventoryItemTypeOrigin) {
        InventoryItemTypeOrigin = inventoryItemTypeOrigin;
    }

    public void setItemID(String itemID) {
        ItemID = itemID;
    }

    public void setItemName(String itemName) {
        ItemName = itemName;
    }

    public void setListKitchenID(String listKitchenID) {
        ListKitchenID = listKitchenID;
    }

    public void setMenu(boolean menu) {
        IsMenu = menu;
    }

    public void setModifiedBy(String modifiedBy) {
        ModifiedBy = modifiedBy;
    }

    public void setModifiedDate(Date modifiedDate) {
        ModifiedDate = modifiedDate;
    }

    public void setOriginalItemID(String originalItemID) {
        OriginalItemID = originalItemID;
    }

    public void setOriginalPrice(double originalPrice) {
        OriginalPrice = originalPrice;
    }

    public void setOtherPrintKitchenBarID(String otherPrintKitchenBarID) {
        OtherPrintKitchenBarID = otherPrintKitchenBarID;
    }

    /**
     * Null makes the line top-level for isParent; any string, even empty, makes it a child.
     */
    public void setParentID(String parentID) {
        ParentID = parentID;
    }

    public void setPrice(double price) {
        Price = price;
    }

    public void setPrintKitchenBarID(String printKitchenBarID) {
        PrintKitchenBarID = printKitchenBarID;
    }

    private boolean PrintStatus;

    public void setPrintStatus(boolean printStatus) {
        PrintStatus = printStatus;
    }

    public void setQuantity(double quantity) {
        Quantity = quantity;
    }

    public void setReprint(boolean reprint) {
        IsReprint = reprint;
    }

    public void setReprintCount(int reprintCount) {
        ReprintCount = reprintCount;
    }

    public void setReprintHistoryBase(ReprintHistoryBase reprintHistoryBase) {
        this.reprintHistoryBase = reprintHistoryBase;
    }

    public void setReprintKitchenBar(ReprintKitchenBarBase reprintKitchenBarBase) {
        this.reprintKitchenBarBase = reprintKitchenBarBase;
    }

    public void setReprintKitchenBarID(String reprintKitchenBarID) {
        ReprintKitchenBarID = reprintKitchenBarID;
    }

    public void setResenderName(String resenderName) {
        ResenderName = resenderName;
    }

    public void setSendKitchenBarDate(Date sendKitchenBarDate) {
        SendKitchenBarDate = sendKitchenBarDate;
    }

    public void setSendKitchenBarGroupID(String sendKitchenBarGroupID) {
        SendKitchenBarGroupID = sendKitchenBarGroupID;
    }

    public void setSenderName(String senderName) {
        SenderName = senderName;
    }

    public void setServedQuantity(double servedQuantity) {
        ServedQuantity = servedQuantity;
    }

    public void setSortOrder(int sortOrder) {
        SortOrder = sortOrder;
    }

    public void setTimesToSendKitchenInOrder(int timesToSendKitchenInOrder) {
        TimesToSendKitchenInOrder = timesToSendKitchenInOrder;
    }

    public void setUnitID(String unitID) {
        UnitID = unitID;
    }

    public void setUnitName(String unitName) {
        UnitName = unitName;
    }

    public void setUnitPrice(double unitPrice) {
        UnitPrice = unitPrice;
    }

}
