/*
 * Holds one shift definition: code, name, type, branch, audit stamps, and its start, end and break
 * times, each kept twice, as an int field and as a Date field. Each of the eight time fields has
 * its own setter, and none of them updates its counterpart. A caller changing StartTime must
 * therefore also set StartTimeAsInt if both are read later. Inactive and IsSystem are Strings, not
 * booleans.
 */
package vn.com.cyretro.qlnhcom.object;

import java.util.Date;

/**
 * Entity class
 *
 */

public class Shift {
    /**
     * Int forms of the shift and break times; nothing here converts between them and the Date
     * fields below, so their encoding is whatever the caller stores.
     */
    private int EndBreakTimeAsInt;
    private int EndTimeAsInt;
    private String ShiftCode;
    private String ShiftID;
    private String ShiftName;
    /**
     * Raw int with no enum or range check.
     */
    private int ShiftType;
    private int StartBreakTimeAsInt;
    private int StartTimeAsInt;
    private Date CreatedDate;
    private String CreatedBy;
    private Date ModifiedDate;
    private String ModifiedBy;
    private String BranchID;
    /**
     * Stored as Strings, so the caller has to parse any true or false reading, and an unset value
     * is null.
     */
    private String Inactive;
    private String IsSystem;
    /**
     * Date forms of the same four times; the setters store the reference, so mutating a passed
     * Date also changes the shift.
     */
    private Date StartTime;
    private Date EndTime;
    private Date StartBreakTime;
    private Date EndBreakTime;

    /**
     * The empty constructor leaves every String and Date null and every int 0 until the setters
     * run.
     */
    public Shift(){}
    public String getShiftID(){return ShiftID;}
    public void setShiftID(String shiftID){ShiftID = shiftID;}
    public String getShiftCode(){return ShiftCode;}
    public void setShiftCode(String shiftCode){ShiftCode = shiftCode;}
    public String getShiftName(){return ShiftName;}
    public void setShiftName(String shiftName){ShiftName = shiftName;}
    public int getStartTimeAsInt(){return StartTimeAsInt;}
    public void setStartTimeAsInt(int startTimeAsInt){StartTimeAsInt = startTimeAsInt;}
    public int getEndTimeAsInt(){return EndTimeAsInt;}
    public void setEndTimeAsInt(int endTimeAsInt){EndTimeAsInt = endTimeAsInt;}
    public int getStartBreakTimeAsInt(){return StartBreakTimeAsInt;}
    public void setStartBreakTimeAsInt(int startBreakTimeAsInt){StartBreakTimeAsInt = startBreakTimeAsInt;}
    public int getEndBreakTimeAsInt(){return EndBreakTimeAsInt;}
    public void setEndBreakTimeAsInt(int endBreakTimeAsInt){EndBreakTimeAsInt = endBreakTimeAsInt;}
    public int getShiftType(){return ShiftType;}
    public void setShiftType(int shiftType){ShiftType = shiftType;}
    public Date getCreatedDate(){return CreatedDate;}
    public void setCreatedDate(Date createdDate){CreatedDate = createdDate;}
    public String getCreatedBy(){return CreatedBy;}
    public void setCreatedBy(String createdBy){CreatedBy = createdBy;}
    public Date getModifiedDate(){return ModifiedDate;}
    public void setModifiedDate(Date modifiedDate){ModifiedDate = modifiedDate;}
    public String getModifiedBy(){return ModifiedBy;}
    public void setModifiedBy(String modifiedBy){ModifiedBy = modifiedBy;}
    public String getBranchID(){return BranchID;}
    public void setBranchID(String branchID){BranchID = branchID;}
    public String getInactive(){return Inactive;}
    public void setInactive(String inactive){Inactive = inactive;}
    public String getIsSystem(){return IsSystem;}
    public void setIsSystem(String isSystem){IsSystem = isSystem;}
    public Date getStartTime(){return StartTime;}
    public void setStartTime(Date startTime){StartTime = startTime;}
    public Date getEndTime(){return EndTime;}
    public void setEndTime(Date endTime){EndTime = endTime;}
    public Date getStartBreakTime(){return StartBreakTime;}
    public void setStartBreakTime(Date startBreakTime){StartBreakTime = startBreakTime;}
    public Date getEndBreakTime(){return EndBreakTime;}
    public void setEndBreakTime(Date endBreakTime){EndBreakTime = endBreakTime;}
}
