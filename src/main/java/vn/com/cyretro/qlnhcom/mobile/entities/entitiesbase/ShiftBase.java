/*
 * Plain data holder for a work shift: code, name, type, branch, start and end times, a break
 * window, flags and audit fields, with one getter and one setter per field. Each of the four times
 * is kept twice, as an int and as a Date, and the two are set through separate setters with
 * nothing converting or comparing them. No field carries an annotation, and no method checks that
 * the start precedes the end or that the break lies inside the shift.
 */
package vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase;

import java.util.Date;

public class ShiftBase {
    private String ShiftID;
    private String ShiftCode;
    private String ShiftName;
    /**
     * StartTimeAsInt and StartTime are independent fields: setting one leaves the other unchanged,
     * so callers that change a time must set both forms to keep them in step.
     */
    private int StartTimeAsInt;
    private Date StartTime;
    private int EndTimeAsInt;
    private Date EndTime;
    /**
     * The break window uses the same int and Date pairing; an unset int reads 0 and an unset Date
     * reads null, so the two forms can disagree on whether a break exists.
     */
    private int StartBreakTimeAsInt;
    private Date StartBreakTime;
    private int EndBreakTimeAsInt;
    private Date EndBreakTime;
    private int ShiftType;
    private boolean Inactive;
    private String BranchID;
    private Date CreatedDate;
    private String CreatedBy;
    private Date ModifiedDate;
    private String ModifiedBy;
    /**
     * Read through isSystem and written through setSystem, so JavaBeans naming gives this property
     * the name "system", not IsSystem.
     */
    private boolean IsSystem;

    public String getBranchID() {
        return BranchID;
    }

    public String getCreatedBy() {
        return CreatedBy;
    }

    public Date getCreatedDate() {
        return CreatedDate;
    }

    public Date getEndBreakTime() {
        return EndBreakTime;
    }

    public int getEndBreakTimeAsInt() {
        return EndBreakTimeAsInt;
    }

    public Date getEndTime() {
        return EndTime;
    }

    public int getEndTimeAsInt() {
        return EndTimeAsInt;
    }

    public String getModifiedBy() {
        return ModifiedBy;
    }

    public Date getModifiedDate() {
        return ModifiedDate;
    }

    public String getShiftCode() {
        return ShiftCode;
    }

    public String getShiftID() {
        return ShiftID;
    }

    public String getShiftName() {
        return ShiftName;
    }

    public int getShiftType() {
        return ShiftType;
    }

    public Date getStartBreakTime() {
        return StartBreakTime;
    }

    public int getStartBreakTimeAsInt() {
        return StartBreakTimeAsInt;
    }

    public Date getStartTime() {
        return StartTime;
    }

    public int getStartTimeAsInt() {
        return StartTimeAsInt;
    }

    /**
     * Primitive boolean, so a new shift reads as active (false) until setInactive(true) is called.
     */
    public boolean isInactive() {
        return Inactive;
    }

    public boolean isSystem() {
        return IsSystem;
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

    public void setEndBreakTime(Date endBreakTime) {
        EndBreakTime = endBreakTime;
    }

    public void setEndBreakTimeAsInt(int endBreakTimeAsInt) {
        EndBreakTimeAsInt = endBreakTimeAsInt;
    }

    public void setEndTime(Date endTime) {
        EndTime = endTime;
    }

    public void setEndTimeAsInt(int endTimeAsInt) {
        EndTimeAsInt = endTimeAsInt;
    }

    public void setInactive(boolean inactive) {
        Inactive = inactive;
    }

    public void setModifiedBy(String modifiedBy) {
        ModifiedBy = modifiedBy;
    }

    public void setModifiedDate(Date modifiedDate) {
        ModifiedDate = modifiedDate;
    }

    public void setShiftCode(String shiftCode) {
        ShiftCode = shiftCode;
    }

    public void setShiftID(String shiftID) {
        ShiftID = shiftID;
    }

    public void setShiftName(String shiftName) {
        ShiftName = shiftName;
    }

    public void setShiftType(int shiftType) {
        ShiftType = shiftType;
    }

    public void setStartBreakTime(Date startBreakTime) {
        StartBreakTime = startBreakTime;
    }

    public void setStartBreakTimeAsInt(int startBreakTimeAsInt) {
        StartBreakTimeAsInt = startBreakTimeAsInt;
    }

    public void setStartTime(Date startTime) {
        StartTime = startTime;
    }

    public void setStartTimeAsInt(int startTimeAsInt) {
        StartTimeAsInt = startTimeAsInt;
    }

    public void setSystem(boolean system) {
        IsSystem = system;
    }
}
