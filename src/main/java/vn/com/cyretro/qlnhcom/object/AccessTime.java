/*
 * Mutable holder for one employee's weekly access schedule: an enable flag for each weekday, an
 * int start and end time for each day, creation and modification audit data, and an edit mode. No
 * method computes anything. Every getter returns its field and every setter stores its argument
 * unchanged, so callers own all consistency between the flags and the times. Fields keep Java
 * defaults (false, 0, null) until set, so an unset day reads as disabled with start and end both
 * 0.
 */
package vn.com.cyretro.qlnhcom.object;

import java.util.Date;

/**
 * Thời gian truy cập
 */
public class AccessTime {

    /**
     * Links this schedule to an employee. It stays null until setEmployeeID is called, and no
     * accessor guards against that.
     */
    private String EmployeeID;
    /**
     * Day flags are independent of the start and end ints below, so clearing a flag leaves that
     * day's times in place.
     */
    private boolean Monday;
    private boolean Tuesday;
    private boolean Wednesday;
    private boolean Thursday;
    private boolean Friday;
    private boolean Saturday;
    private boolean Sunday;
    /**
     * Start and end values are raw ints with no range or ordering check, so an end below its start
     * is stored as given. This class does not fix the unit.
     */
    private int MondayStartTime;
    private int MondayEndTime;
    private int TuesdayStartTime;
    private int TuesdayEndTime;
    private int WednesdayStartTime;
    private int WednesdayEndTime;
    private int ThursdayStartTime;
    private int ThursdayEndTime;
    private int FridayStartTime;
    private int FridayEndTime;
    private int SaturdayStartTime;
    private int SaturdayEndTime;
    private int SundayStartTime;
    private int SundayEndTime;
    /**
     * Audit fields change only through their setters; nothing here stamps them automatically.
     */
    private String CreatedBy;
    private Date CreatedDate;
    private String ModifiedBy;
    private Date ModifiedDate;
    /**
     * EditMode is an opaque int passed through unchanged; its meaning belongs to the code that
     * sets and reads it.
     */
    private int EditMode;

    public String getCreatedBy() {
        return CreatedBy;
    }

    /**
     * Returns the stored Date reference itself, so a caller that mutates it changes this object's
     * state.
     */
    public Date getCreatedDate() {
        return CreatedDate;
    }

    public int getEditMode() {
        return EditMode;
    }

    public String getEmployeeID() {
        return EmployeeID;
    }

    public int getFridayEndTime() {
        return FridayEndTime;
    }

    public int getFridayStartTime() {
        return FridayStartTime;
    }

    public String getModifiedBy() {
        return ModifiedBy;
    }

    public Date getModifiedDate() {
        return ModifiedDate;
    }

    public int getMondayEndTime() {
        return MondayEndTime;
    }

    public int getMondayStartTime() {
        return MondayStartTime;
    }

    public int getSaturdayEndTime() {
        return SaturdayEndTime;
    }

    public int getSaturdayStartTime() {
        return SaturdayStartTime;
    }

    public int getSundayEndTime() {
        return SundayEndTime;
    }

    public int getSundayStartTime() {
        return SundayStartTime;
    }

    public int getThursdayEndTime() {
        return ThursdayEndTime;
    }

    public int getThursdayStartTime() {
        return ThursdayStartTime;
    }

    public int getTuesdayEndTime() {
        return TuesdayEndTime;
    }

    public int getTuesdayStartTime() {
        return TuesdayStartTime;
    }

    public int getWednesdayEndTime() {
        return WednesdayEndTime;
    }

    public int getWednesdayStartTime() {
        return WednesdayStartTime;
    }

    /**
     * Day flags use is-prefixed getters, so bean introspection sees them as boolean properties
     * named friday, monday and so on.
     */
    public boolean isFriday() {
        return Friday;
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

    public void setCreatedBy(String createdBy) {
        CreatedBy = createdBy;
    }

    /**
     * Keeps the caller's Date reference as is, so later changes to that Date show through
     * getCreatedDate.
     */
    public void setCreatedDate(Date createdDate) {
        CreatedDate = createdDate;
    }

    public void setEditMode(int editMode) {
        EditMode = editMode;
    }

    public void setEmployeeID(String employeeID) {
        EmployeeID = employeeID;
    }

    public void setFriday(boolean friday) {
        Friday = friday;
    }

    public void setFridayEndTime(int fridayEndTime) {
        FridayEndTime = fridayEndTime;
    }

    public void setFridayStartTime(int fridayStartTime) {
        FridayStartTime = fridayStartTime;
    }

    public void setModifiedBy(String modifiedBy) {
        ModifiedBy = modifiedBy;
    }

    public void setModifiedDate(Date modifiedDate) {
        ModifiedDate = modifiedDate;
    }

    /**
     * Setting a day flag does not touch that day's times; set start and end separately to describe
     * the day fully.
     */
    public void setMonday(boolean monday) {
        Monday = monday;
    }

    public void setMondayEndTime(int mondayEndTime) {
        MondayEndTime = mondayEndTime;
    }

    /**
     * There is no check against MondayEndTime here, so the start and end setters can be called in
     * either order.
     */
    public void setMondayStartTime(int mondayStartTime) {
        MondayStartTime = mondayStartTime;
    }

    public void setSaturday(boolean saturday) {
        Saturday = saturday;
    }

    public void setSaturdayEndTime(int saturdayEndTime) {
        SaturdayEndTime = saturdayEndTime;
    }

    public void setSaturdayStartTime(int saturdayStartTime) {
        SaturdayStartTime = saturdayStartTime;
    }

    public void setSunday(boolean sunday) {
        Sunday = sunday;
    }

    public void setSundayEndTime(int sundayEndTime) {
        SundayEndTime = sundayEndTime;
    }

    public void setSundayStartTime(int sundayStartTime) {
        SundayStartTime = sundayStartTime;
    }

    public void setThursday(boolean thursday) {
        Thursday = thursday;
    }

    public void setThursdayEndTime(int thursdayEndTime) {
        ThursdayEndTime = thursdayEndTime;
    }

    public void setThursdayStartTime(int thursdayStartTime) {
        ThursdayStartTime = thursdayStartTime;
    }

    public void setTuesday(boolean tuesday) {
        Tuesday = tuesday;
    }

    public void setTuesdayEndTime(int tuesdayEndTime) {
        TuesdayEndTime = tuesdayEndTime;
    }

    public void setTuesdayStartTime(int tuesdayStartTime) {
        TuesdayStartTime = tuesdayStartTime;
    }

    public void setWednesday(boolean wednesday) {
        Wednesday = wednesday;
    }

    public void setWednesdayEndTime(int wednesdayEndTime) {
        WednesdayEndTime = wednesdayEndTime;
    }

    public void setWednesdayStartTime(int wednesdayStartTime) {
        WednesdayStartTime = wednesdayStartTime;
    }

}
