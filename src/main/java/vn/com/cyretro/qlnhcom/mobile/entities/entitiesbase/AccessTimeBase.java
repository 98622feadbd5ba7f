/*
 * Holds one employee's weekly access schedule as a plain mutable record. For each of the seven
 * weekdays it keeps a boolean flag plus an integer start time and end time, along with creator and
 * last-modifier audit fields and an edit-mode marker. Every getter returns its field as stored and
 * every setter overwrites it with no check. So nothing here keeps a day's start before its end,
 * ties a day's times to its flag, or fills the audit fields automatically. The record is keyed by
 * the employee ID field rather than by an ID of its own.
 */
package vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase;

import java.util.Date;

import libraries.sqlite.IEditMode;

public class AccessTimeBase {
    /**
     * The edit-mode field carries the IEditMode annotation from the SQLite library and has no
     * initializer, so it starts at the int default of 0 until setEditMode is called;
     * AuditingLogBase starts its own at 1 instead.
     */
    @IEditMode
    private int EditMode;

    public int getEditMode() {
        return EditMode;
    }

    public void setEditMode(int editMode) {
        EditMode = editMode;
    }

    /**
     * These getter and setter pairs only pass values through, and the fields they touch are
     * declared further down, which Java allows because field order in a class does not matter to
     * its methods.
     */
    public int getFridayEndTime() {
        return FridayEndTime;
    }

    public void setFridayEndTime(int fridayEndTime) {
        FridayEndTime = fridayEndTime;
    }

    public int getFridayStartTime() {
        return FridayStartTime;
    }

    public void setFridayStartTime(int fridayStartTime) {
        FridayStartTime = fridayStartTime;
    }

    public String getModifiedBy() {
        return ModifiedBy;
    }

    public void setModifiedBy(String modifiedBy) {
        ModifiedBy = modifiedBy;
    }

    public Date getModifiedDate() {
        return ModifiedDate;
    }

    public void setModifiedDate(Date modifiedDate) {
        ModifiedDate = modifiedDate;
    }

    public int getMondayEndTime() {
        return MondayEndTime;
    }

    public void setMondayEndTime(int mondayEndTime) {
        MondayEndTime = mondayEndTime;
    }

    public int getMondayStartTime() {
        return MondayStartTime;
    }

    public void setMondayStartTime(int mondayStartTime) {
        MondayStartTime = mondayStartTime;
    }

    public int getSaturdayEndTime() {
        return SaturdayEndTime;
    }

    public void setSaturdayEndTime(int saturdayEndTime) {
        SaturdayEndTime = saturdayEndTime;
    }

    public int getSaturdayStartTime() {
        return SaturdayStartTime;
    }

    public void setSaturdayStartTime(int saturdayStartTime) {
        SaturdayStartTime = saturdayStartTime;
    }

    public int getSundayEndTime() {
        return SundayEndTime;
    }

    public void setSundayEndTime(int sundayEndTime) {
        SundayEndTime = sundayEndTime;
    }

    public int getSundayStartTime() {
        return SundayStartTime;
    }

    public void setSundayStartTime(int sundayStartTime) {
        SundayStartTime = sundayStartTime;
    }

    public int getThursdayEndTime() {
        return ThursdayEndTime;
    }

    public void setThursdayEndTime(int thursdayEndTime) {
        ThursdayEndTime = thursdayEndTime;
    }

    public int getThursdayStartTime() {
        return ThursdayStartTime;
    }

    public void setThursdayStartTime(int thursdayStartTime) {
        ThursdayStartTime = thursdayStartTime;
    }

    public int getTuesdayEndTime() {
        return TuesdayEndTime;
    }

    public void setTuesdayEndTime(int tuesdayEndTime) {
        TuesdayEndTime = tuesdayEndTime;
    }

    public int getTuesdayStartTime() {
        return TuesdayStartTime;
    }

    public void setTuesdayStartTime(int tuesdayStartTime) {
        TuesdayStartTime = tuesdayStartTime;
    }

    public int getWednesdayEndTime() {
        return WednesdayEndTime;
    }

    public void setWednesdayEndTime(int wednesdayEndTime) {
        WednesdayEndTime = wednesdayEndTime;
    }

    public int getWednesdayStartTime() {
        return WednesdayStartTime;
    }

    public void setWednesdayStartTime(int wednesdayStartTime) {
        WednesdayStartTime = wednesdayStartTime;
    }

    public String getCreatedBy() {
        return CreatedBy;
    }

    public void setCreatedBy(String createdBy) {
        CreatedBy = createdBy;
    }

    public Date getCreatedDate() {
        return CreatedDate;
    }

    public void setCreatedDate(Date createdDate) {
        CreatedDate = createdDate;
    }

    /**
     * EmployeeID is the only field carrying the primary-key annotation and is null on a new
     * instance, so a caller must set it before the record can be identified.
     */
    @IPrimaryKeyAnnotation(isPrimaryKey = true)
    private String EmployeeID;

    /**
     * The audit fields start as null and this class never stamps them, so whoever saves the record
     * must set the dates and user names itself.
     */
    private Date ModifiedDate;  //Ngày sửa cuối cùng
    private String ModifiedBy;  //Người sửa cuối cùng
    private String CreatedBy;     //Người tạo
    private Date CreatedDate;   //Ngày tạo

    /**
     * Each weekday flag is stored separately from that day's start and end times, so setting the
     * flag to false leaves the times untouched; a reader should check the flag before trusting the
     * times.
     */
    public boolean isMonday() {
        return Monday;
    }

    public void setMonday(boolean monday) {
        Monday = monday;
    }

    private boolean Monday;

    public boolean isTuesday() {
        return Tuesday;
    }

    public void setTuesday(boolean tuesday) {
        Tuesday = tuesday;
    }

    private boolean Tuesday;

    public boolean isWednesday() {
        return Wednesday;
    }

    public void setWednesday(boolean wednesday) {
        Wednesday = wednesday;
    }

    private boolean Wednesday;

    public boolean isThursday() {
        return Thursday;
    }

    public void setThursday(boolean thursday) {
        Thursday = thursday;
    }

    private boolean Thursday;
    private boolean Friday;

    public boolean isFriday() {
        return Friday;
    }

    public void setFriday(boolean friday) {
        Friday = friday;
    }

    public boolean isSaturday() {
        return Saturday;
    }

    public void setSaturday(boolean saturday) {
        Saturday = saturday;
    }

    public boolean isSunday() {
        return Sunday;
    }

    public void setSunday(boolean sunday) {
        Sunday = sunday;
    }

    private boolean Saturday;
    private boolean Sunday;


    public String getEmployeeID() {
        return EmployeeID;
    }

    public void setEmployeeID(String employeeID) {
        EmployeeID = employeeID;
    }

    /**
     * The fourteen time fields are plain ints with no unit or range enforced here; on a new
     * instance every start and end is 0, so Monday reads 0 to 0 until setMondayStartTime and
     * setMondayEndTime are called.
     */
    private int MondayStartTime;  //Bắt đầu hoạt động trong ngày thứ 2
    private int MondayEndTime;    //Kết thúc hoạt động trong ngày thứ 2
    private int TuesdayStartTime; //Bắt đầu hoạt động trong ngày thứ 3 
    private int TuesdayEndTime;   //Kết thúc hoạt động trong ngày thứ 3 
    private int WednesdayStartTime;//Bắt đầu hoạt động trong ngày thứ 4 
    private int WednesdayEndTime;//Kết thúc hoạt động trong ngày thứ 4 
    private int ThursdayStartTime;    //Bắt đầu hoạt động trong ngày thứ 5 
    private int ThursdayEndTime;  //Kết thúc hoạt động trong ngày thứ 5 
    private int FridayStartTime;  //Bắt đầu hoạt động trong ngày thứ 6 
    private int FridayEndTime;    //Kết thúc hoạt động trong ngày thứ 6 
    private int SaturdayStartTime;//Bắt đầu hoạt động trong ngày thứ 7 
    private int SaturdayEndTime;  //Kết thúc hoạt động trong ngày thứ 7 
    private int SundayStartTime;  //Bắt đầu hoạt động trong ngày Chủ nhật 
    private int SundayEndTime;    //Kết thúc hoạt động trong ngày Chủ nhật
}
