/*
 * Holds one time slot of a branch: its ID and name, start and end times kept both as Date and as
 * int, seven flags for the days of the week, inactive and system flags, audit fields for who
 * created or last changed it and when, a flag for whether a policy applies, and a checked flag.
 * Apart from equals, every member is a plain getter or setter. Nothing here keeps the paired
 * fields or the day flags consistent with each other.
 */
package vn.com.cyretro.qlnhcom.object;

import java.util.Date;

public class TimeSlot {

    private String BranchID;
    private String CreatedBy;
    private Date CreatedDate;
    private Date EndTime;
    /**
     * EndTimeAsInt is a separate copy of the end time; setting EndTime does not change it, and
     * setting it does not change EndTime, so a caller that updates one must update the other.
     */
    private int EndTimeAsInt;
    /**
     * Each day of the week is its own flag. No method here combines them, so a slot with every
     * flag false is not rejected.
     */
    private boolean Friday;
    private boolean Inactive;
    private boolean IsSystem;
    private String ModifiedBy;
    private Date ModifiedDate;
    private boolean Monday;
    private Date StartTime;
    /**
     * StartTimeAsInt follows the same rule as EndTimeAsInt: it is independent of StartTime, and
     * both have to be set together.
     */
    private int StartTimeAsInt;
    private boolean Saturday;
    private boolean Sunday;
    private String TimeSlotID;
    private String TimeSlotName;
    private boolean Tuesday;
    private boolean Thursday;
    private boolean Wednesday;
    /**
     * The lower-case name is used by the isNotApplyPolicy and setNotApplyPolicy accessors.
     */
    private boolean isNotApplyPolicy;
    /**
     * IsChecked is stored beside the record data but no other member here reads it.
     */
    private boolean IsChecked;

    public String getBranchID() {
        return BranchID;
    }

    public boolean isChecked() {
        return IsChecked;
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

    public boolean isFriday() {

        return Friday;
    }

    public boolean isInactive() {
        return Inactive;
    }

    /**
     * Compares only the TimeSlotID strings, so two slots with the same ID are equal even if their
     * times or days differ. The parameter type is TimeSlot, so this overloads Object.equals rather
     * than overriding it, and collections that call equals(Object) fall back to identity. A null
     * TimeSlotID on this object throws.
     */
    public boolean equals(TimeSlot timeSlot){
        return TimeSlotID.equals(timeSlot.getTimeSlotID());
    }

    public String getModifiedBy() {
        return ModifiedBy;
    }

    public Date getModifiedDate() {
        return ModifiedDate;
    }

    public boolean isMonday() {
        return Monday;
    }

    public boolean isSaturday() {
        return Saturday;
    }

    public Date getStartTime() {
        return StartTime;
    }

    public int getStartTimeAsInt() {
        return StartTimeAsInt;
    }

    public boolean isSunday() {
        return Sunday;
    }

    public boolean isSystem() {
        return IsSystem;
    }

    public String getTimeSlotID() {
        return TimeSlotID;
    }

    public String getTimeSlotName() {
        return TimeSlotName;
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
    public void setChecked(boolean checked) {
        IsChecked = checked;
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

    public void setEndTimeAsInt(int endTimeAsInt) {
        EndTimeAsInt = endTimeAsInt;
    }

    public void setFriday(boolean friday) {
        Friday = friday;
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

    public void setMonday(boolean monday) {
        Monday = monday;
    }


    public boolean isNotApplyPolicy() {
        return isNotApplyPolicy;
    }

    public void setNotApplyPolicy(boolean notApplyPolicy) {
        isNotApplyPolicy = notApplyPolicy;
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

    public void setSystem(boolean system) {
        IsSystem = system;
    }

    public void setThursday(boolean thursday) {
        Thursday = thursday;
    }

    public void setTimeSlotID(String timeSlotID) {
        TimeSlotID = timeSlotID;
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
