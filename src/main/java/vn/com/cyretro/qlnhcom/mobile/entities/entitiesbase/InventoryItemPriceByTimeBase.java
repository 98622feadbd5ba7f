/*
 * Stores one timed price for a menu item: a price, start and end times kept both as Date and as
 * int, seven weekday flags, a slot name, an inactive flag, a branch ID and audit fields. Nothing
 * here checks whether a given moment falls inside the window; callers read the fields and decide.
 * Each Date field and its int counterpart have separate setters, so the two stay in step only if a
 * caller writes both.
 */
package vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase;

import java.util.Date;

public class InventoryItemPriceByTimeBase {
    private String BranchID;
    private String CreatedBy;
    private Date CreatedDate;
    /**
     * EndTime and EndTimeAsInt are independent fields. setEndTime leaves EndTimeAsInt unchanged,
     * and this class does not define how the int form encodes a time.
     */
    private Date EndTime;
    private int EndTimeAsInt;
    /**
     * Có bán ngày thứ sáu không
     */
    private boolean Friday;
    /**
     * Defaults to false on a new object, like every day flag.
     */
    private boolean Inactive;
    /**
     * ID Món ăn
     */
    private String InventoryItemID;
    /**
     * Khóa chính
     */
    @IPrimaryKeyAnnotation(isPrimaryKey = true)
    private String InventoryItemPriceByTimeID;
    private String ModifiedBy;
    private Date ModifiedDate;
    /**
     * Có bán ngày thứ hai không
     */
    private boolean Monday;
    /**
     * Giá bán
     */
    private double Price;
    /**
     * Có bán ngày thứ bảy không
     */
    private boolean Saturday;
    /**
     * Thời gian bắt đầu
     */
    private Date StartTime;
    /**
     * Mirrors StartTime in the same loose way as EndTimeAsInt mirrors EndTime. A start later than
     * the end is not rejected here.
     */
    private int StartTimeAsInt;
    /**
     * Có bán ngày chủ nhật không
     */
    private boolean Sunday;
    /**
     * Có bán ngày thứ năm không
     */
    private boolean Thursday;
    private String TimeSlotName;
    /**
     * Có bán ngày thứ 3 không
     */
    private boolean Tuesday;
    /**
     * Có bán ngày thứ tư không
     */
    private boolean Wednesday;

    public String getBranchID() {
        return BranchID;
    }

    public String getCreatedBy() {
        return CreatedBy;
    }

    public Date getCreatedDate() {
        return CreatedDate;
    }

    public Date getEndTime() {
        return EndTime;
    }

    public int getEndTimeAsInt() {
        return EndTimeAsInt;
    }

    public String getInventoryItemID() {
        return InventoryItemID;
    }

    public String getInventoryItemPriceByTimeID() {
        return InventoryItemPriceByTimeID;
    }

    public String getModifiedBy() {
        return ModifiedBy;
    }

    public Date getModifiedDate() {
        return ModifiedDate;
    }

    /**
     * Returned exactly as stored, with no rounding or currency applied; for example, 35000.0 comes
     * back as 35000.0.
     */
    public double getPrice() {
        return Price;
    }

    public Date getStartTime() {
        return StartTime;
    }

    public int getStartTimeAsInt() {
        return StartTimeAsInt;
    }

    public String getTimeSlotName() {
        return TimeSlotName;
    }

    public boolean isFriday() {
        return Friday;
    }

    public boolean isInactive() {
        return Inactive;
    }

    /**
     * The seven day flags are separate booleans, all false by default, so a new row names no day
     * until at least one flag is set. For a weekends-only row, Saturday and Sunday are true and
     * the other five are false.
     */
    public boolean isMonday() {
        return Monday;
    }

    public boolean isSaturday() {
        return Saturday;
    }

    public boolean isSunday() {
        return Sunday;
    }

    public boolean isThursday() {
        return Thursday;
    }

    public boolean isTuesday() {
        return Tuesday;
    }

    public boolean isWednesday() {
        return Wednesday;
    }

    public void setBranchID(String branchID) {
        BranchID = branchID;
    }

    public void setCreatedBy(String createdBy) {
        CreatedBy = createdBy;
    }

    public void setCreatedDate(Date createdDate) {
        CreatedDate = createdDate;
    }

    public void setEndTime(Date endTime) {
        EndTime = endTime;
    }

    /**
     * Writes only the int form; the EndTime Date keeps its previous value.
     */
    public void setEndTimeAsInt(int endTimeAsInt) {
        EndTimeAsInt = endTimeAsInt;
    }

    public void setFriday(boolean friday) {
        Friday = friday;
    }

    public void setInactive(boolean inactive) {
        Inactive = inactive;
    }

    public void setInventoryItemID(String inventoryItemID) {
        InventoryItemID = inventoryItemID;
    }

    public void setInventoryItemPriceByTimeID(String inventoryItemPriceByTimeID) {
        InventoryItemPriceByTimeID = inventoryItemPriceByTimeID;
    }

    public void setModifiedBy(String modifiedBy) {
        ModifiedBy = modifiedBy;
    }

    public void setModifiedDate(Date modifiedDate) {
        ModifiedDate = modifiedDate;
    }

    public void setMonday(boolean monday) {
        Monday = monday;
    }

    public void setPrice(double price) {
        Price = price;
    }

    public void setSaturday(boolean saturday) {
        Saturday = saturday;
    }

    public void setStartTime(Date startTime) {
        StartTime = startTime;
    }

    public void setStartTimeAsInt(int startTimeAsInt) {
        StartTimeAsInt = startTimeAsInt;
    }

    public void setSunday(boolean sunday) {
        Sunday = sunday;
    }

    public void setThursday(boolean thursday) {
        Thursday = thursday;
    }

    public void setTimeSlotName(String timeSlotName) {
        TimeSlotName = timeSlotName;
    }

    public void setTuesday(boolean tuesday) {
        Tuesday = tuesday;
    }

    public void setWednesday(boolean wednesday) {
        Wednesday = wednesday;
    }
}
