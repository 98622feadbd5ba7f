/*
 * Holds one table's seating data and status, and keeps a raw int Status and a TableStatusType view
 * of it in step. setEStatus stores the enum and copies its value into Status. setStatus stores the
 * int and drops the enum, so the next getEStatus maps it again. Both fields stay consistent
 * whichever setter runs last.
 */
package vn.com.cyretro.qlnhcom.mobile.entities.entitiesextend;

import vn.com.cyretro.qlnhcom.enums.TableStatusType;

public class TableStatus {
    private int Capacity;
    private int Grade;
    private String MISACode;
    private int NumChairAvailable;
    private int Status;
    private String TableAreaID;
    private String TableID;

    /**
     * If TableStatusType.getStatus returns null for some Status value, this stays null and the
     * mapping is retried on every read.
     */
    private TableStatusType EStatus;


    /**
     * Lazily maps Status to the enum on first read and caches it; setStatus clears the cache.
     */
    public TableStatusType getEStatus() {
        if (EStatus == null) {
            EStatus = TableStatusType.getStatus(Status);
        }
        return EStatus;
    }

    public void setEStatus(TableStatusType EStatus) {
        this.EStatus = EStatus;
        // The argument must not be null: the value is read from the enum just stored, so null
        // throws NullPointerException here.
        Status = this.EStatus.getValue();
    }

    public int getCapacity() {
        return Capacity;
    }

    public int getGrade() {
        return Grade;
    }

    public String getMISACode() {
        return MISACode;
    }

    public int getNumChairAvailable() {
        return NumChairAvailable;
    }

    public int getStatus() {
        return Status;
    }

    public String getTableAreaID() {
        return TableAreaID;
    }

    public String getTableID() {
        return TableID;
    }

    public void setCapacity(int capacity) {
        Capacity = capacity;
    }

    public void setGrade(int grade) {
        Grade = grade;
    }

    public void setMISACode(String MISACode) {
        this.MISACode = MISACode;
    }

    public void setNumChairAvailable(int numChairAvailable) {
        NumChairAvailable = numChairAvailable;
    }

    /**
     * Sets the raw value and clears the cached EStatus.
     */
    public void setStatus(int status) {
        Status = status;
        EStatus = null;
    }

    public void setTableAreaID(String tableAreaID) {
        TableAreaID = tableAreaID;
    }

    public void setTableID(String tableID) {
        TableID = tableID;
    }
}
