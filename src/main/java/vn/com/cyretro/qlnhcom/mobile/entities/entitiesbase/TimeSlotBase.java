/*
 * Holds one time-slot record. It stores a name and ID, a branch, start and end times kept both as
 * Date objects and as ints, seven weekday flags, and inactive and system flags. Each getter and
 * setter only returns or stores its one field as given, with no checks and no derived values. Most
 * fields are public, so callers can write them directly without going through the setters.
 */
package vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase;

import java.util.Date;

public class TimeSlotBase {
    public String BranchID;
    public Date EndTime;
    /**
     * The int forms of the times are private and change only through setEndTimeAsInt and
     * setStartTimeAsInt. Nothing here keeps them in step with EndTime or StartTime, so a caller
     * that changes one form must set the other as well.
     */
    private int EndTimeAsInt;
    /**
     * Each weekday flag defaults to false, so a newly built slot is selected on no day until the
     * matching setters run.
     */
    public boolean Friday;
    public boolean Inactive;
    public boolean IsSystem;
    public boolean Monday;
    public boolean Saturday;
    public Date StartTime;
    private int StartTimeAsInt;
    public boolean Sunday;
    public boolean Thursday;
    public String TimeSlotID;
    public String TimeSlotName;
    public boolean Tuesday;
    public boolean Wednesday;

    public String getBranchID() {
        return this.BranchID;
    }

    public Date getEndTime() {
        return this.EndTime;
    }

    public int getEndTimeAsInt() {
        return this.EndTimeAsInt;
    }

    public Date getStartTime() {
        return this.StartTime;
    }

    public int getStartTimeAsInt() {
        return this.StartTimeAsInt;
    }

    public String getTimeSlotID() {
        return this.TimeSlotID;
    }

    public String getTimeSlotName() {
        return this.TimeSlotName;
    }

    public boolean isFriday() {
        return this.Friday;
    }

    public boolean isInactive() {
        return this.Inactive;
    }

    public boolean isMonday() {
        return this.Monday;
    }

    public boolean isSaturday() {
        return this.Saturday;
    }

    public boolean isSunday() {
        return this.Sunday;
    }

    /**
     * Reads the IsSystem field, but the matching setter is named setSystem, not setIsSystem.
     */
    public boolean isSystem() {
        return this.IsSystem;
    }

    public boolean isThursday() {
        return this.Thursday;
    }

    public boolean isTuesday() {
        return this.Tuesday;
    }

    public boolean isWednesday() {
        return this.Wednesday;
    }

    public void setBranchID(String brancID) {
        this.BranchID = brancID;
    }

    public void setEndTime(Date endTime) {
        this.EndTime = endTime;
    }

    public void setEndTimeAsInt(int endtimeasint) {
        this.EndTimeAsInt = endtimeasint;
    }

    public void setFriday(boolean friday) {
        this.Friday = friday;
    }

    public void setInactive(boolean inactive) {
        this.Inactive = inactive;
    }

    public void setMonday(boolean monday) {
        this.Monday = monday;
    }

    public void setSaturday(boolean saturday) {
        this.Saturday = saturday;
    }

    public void setStartTime(Date startTime) {
        this.StartTime = startTime;
    }

    public void setStartTimeAsInt(int starttimeasint) {
        this.StartTimeAsInt = starttimeasint;
    }

    public void setSunday(boolean sunday) {
        this.Sunday = sunday;
    }

    public void setSystem(boolean system) {
        this.IsSystem = system;
    }

    public void setThursday(boolean thursday) {
        this.Thursday = thursday;
    }

    public void setTimeSlotID(String timeSlotID) {
        this.TimeSlotID = timeSlotID;
    }

    public void setTimeSlotName(String timeSlotName) {
        this.TimeSlotName = timeSlotName;
    }

    public void setTuesday(boolean tuesday) {
        this.Tuesday = tuesday;
    }

    public void setWednesday(boolean wednesday) {
        this.Wednesday = wednesday;
    }
}
