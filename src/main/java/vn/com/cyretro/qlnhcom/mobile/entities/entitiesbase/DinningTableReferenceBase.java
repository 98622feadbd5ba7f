/*
 * Links a record, identified by RefID and RefType, to one dining table over a time span from
 * FromTime to ToTime, with order and booking status, party size and a note alongside. Every field
 * has a plain getter and setter with no checks. DinningTableReferenceID carries the primary-key
 * annotation, RefID the ref-ID annotation, and EditMode the edit-mode annotation from the sqlite
 * library.
 */
package vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase;

import java.util.Date;

import libraries.sqlite.IEditMode;

public class DinningTableReferenceBase {
    public int getBookingStatus() {
        return BookingStatus;
    }

    public String getBranchID() {
        return BranchID;
    }

    public int getCapacity() {
        return Capacity;
    }

    public Date getCreatedDate() {
        return CreatedDate;
    }

    public String getDinningTableID() {
        return DinningTableID;
    }

    public String getDinningTableReferenceID() {
        return DinningTableReferenceID;
    }

    public int getEditMode() {
        return EditMode;
    }

    public Date getFromTime() {
        return FromTime;
    }

    public Date getModifiedDate() {
        return ModifiedDate;
    }

    public int getOrderStatus() {
        return OrderStatus;
    }

    public Date getRefDate() {
        return RefDate;
    }

    public String getRefID() {
        return RefID;
    }

    public int getRefType() {
        return RefType;
    }

    public String getTableNote() {
        return TableNote;
    }

    public Date getToTime() {
        return ToTime;
    }

    public void setBookingStatus(int bookingStatus) {
        BookingStatus = bookingStatus;
    }

    public void setBranchID(String branchID) {
        BranchID = branchID;
    }

    /**
     * Capacity accepts any int, including zero and negative numbers.
     */
    public void setCapacity(int capacity) {
        Capacity = capacity;
    }

    public void setCreatedDate(Date createdDate) {
        CreatedDate = createdDate;
    }

    public void setDinningTableID(String dinningTableID) {
        DinningTableID = dinningTableID;
    }

    public void setDinningTableReferenceID(String dinningTableReferenceID) {
        DinningTableReferenceID = dinningTableReferenceID;
    }

    public void setEditMode(int editMode) {
        EditMode = editMode;
    }

    /**
     * FromTime and ToTime are set independently; nothing here requires FromTime to come before
     * ToTime or either to be non-null.
     */
    public void setFromTime(Date fromTime) {
        FromTime = fromTime;
    }

    public void setModifiedDate(Date modifiedDate) {
        ModifiedDate = modifiedDate;
    }

    public void setOrderStatus(int orderStatus) {
        OrderStatus = orderStatus;
    }

    public void setRefDate(Date refDate) {
        RefDate = refDate;
    }

    public void setRefID(String refID) {
        RefID = refID;
    }

    /**
     * RefType is a plain int with no validation, so any value is accepted.
     */
    public void setRefType(int refType) {
        RefType = refType;
    }

    public void setTableNote(String tableNote) {
        TableNote = tableNote;
    }

    public void setToTime(Date toTime) {
        ToTime = toTime;
    }

    /**
     * primary key
     */
    @IPrimaryKeyAnnotation(isPrimaryKey = true)
    private String DinningTableReferenceID;

    /**
     * branch
     */
    private String BranchID;

    /**
     * ref id
     */
    @IRefIDAnnotation(isRefID = true)
    private String RefID;

    /**
     * ref type
     */
    private int RefType;

    private Date RefDate;

    /**
     * dinning table id
     */
    private String DinningTableID;

    /**
     * khách sẽ tới lúc
     */
    private Date FromTime;

    /**
     * ToTime stays null until it is set, as does every other Date field in this class.
     */
    private Date ToTime;

    private Date CreatedDate;

    private Date ModifiedDate;
    private int OrderStatus; // Trạng thái
    private int BookingStatus; // Trạng thái
    private int Capacity; // Số người đặt
    private String TableNote; // Ghi chú người đặt
    /**
     * EditMode starts at 0 for a new instance because it is a primitive int.
     */
    @IEditMode
    private int EditMode;
}
