/*
 * Holds one time-based price row for an inventory item: a price, a named time slot, seven weekday
 * flags, and a start and end time kept both as Date and as int, plus audit and branch fields. It
 * has no logic. Callers build it with the implicit no-argument constructor and then write and read
 * each field through its own setter and getter. Nothing ties the fields together: setting
 * StartTime does not update StartTimeAsInt, and no setter checks that the start comes before the
 * end or that any weekday is chosen.
 */
package vn.com.cyretro.qlnhcom.object;

import java.util.Date;

public class InventoryItemPriceByTime {

    private String InventoryItemPriceByTimeID;
    private String InventoryItemID;
    /**
     * A primitive double, so a price that was never set reads as 0.0 rather than null.
     */
    private double Price;
    private String TimeSlotName;
    /**
     * Each weekday has its own independent flag. All seven start false, so a newly built object
     * applies to no day until the matching setters are called.
     */
    private boolean Friday;
    private boolean Saturday;
    private boolean Sunday;
    private boolean Monday;
    private boolean Tuesday;
    private boolean Wednesday;
    private boolean Thursday;
    /**
     * StartTime and EndTime and their int twins below are separate fields. A caller that changes
     * one form must set the other itself, because no code here derives one from the other.
     */
    private Date StartTime;
    private Date EndTime;
    private int StartTimeAsInt;
    private int EndTimeAsInt;
    private Date CreatedDate;
    private String CreatedBy;
    private Date ModifiedDate;
    private String ModifiedBy;
    private String BranchID;
    /**
     * Defaults to false, so an object built without a call to setInactive reads as active.
     */
    private boolean Inactive;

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

    /**
     * Stores the Date reference as passed, without copying it, so later changes to that Date
     * object show through getEndTime.
     */
    public void setEndTime(Date endTime) {
        EndTime = endTime;
    }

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

    /**
     * Like setEndTime, this keeps the caller's Date object itself and does not touch
     * StartTimeAsInt.
     */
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
