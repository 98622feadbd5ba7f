/*
 * Holds one line of a shift record's detail as a mutable bean: a currency, a denomination value, a
 * quantity, a device and audit fields, each behind a plain get/set pair. ShiftRecordDetailID
 * carries the primary-key marker, and ShiftRecordID carries the ref-ID marker with isRefID set to
 * true, which ties each detail row to a shift record's key. Nothing in the class checks that link
 * or any amount.
 */
package vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase;

import java.util.Date;

import libraries.sqlite.IEditMode;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.IPrimaryKeyAnnotation;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.IRefIDAnnotation;

public class ShiftRecordDetailBase {
    @IEditMode
    private int EditMode;
    @IPrimaryKeyAnnotation(isPrimaryKey = true)
    private String ShiftRecordDetailID;
    @IRefIDAnnotation(isRefID = true)
    private String ShiftRecordID;
    private Date CreatedDate;
    private String CreatedBy;
    private String CurrencyID;
    /**
     * Although it is named as an ID, this field is a double, and its getter and setter use double
     * as well. Matching on it is therefore floating-point equality, and an unset value reads as
     * 0.0.
     */
    private double DenominationID;
    private String DeviceID;
    private Date ModifiedDate;
    private String ModifiedBy;
    /**
     * Quantity is an unchecked int that starts at 0, so a negative count is stored as given.
     */
    private int Quantity;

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

    public String getCurrencyID() {
        return CurrencyID;
    }

    public void setCurrencyID(String currencyID) {
        CurrencyID = currencyID;
    }

    public double getDenominationID() {
        return DenominationID;
    }

    public void setDenominationID(double denominationID) {
        DenominationID = denominationID;
    }

    public String getDeviceID() {
        return DeviceID;
    }

    public void setDeviceID(String deviceID) {
        DeviceID = deviceID;
    }

    public int getEditMode() {
        return EditMode;
    }

    public void setEditMode(int editMode) {
        EditMode = editMode;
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

    public int getQuantity() {
        return Quantity;
    }

    public void setQuantity(int quantity) {
        Quantity = quantity;
    }

    public String getShiftRecordDetailID() {
        return ShiftRecordDetailID;
    }

    public void setShiftRecordDetailID(String shiftRecordDetailID) {
        ShiftRecordDetailID = shiftRecordDetailID;
    }

    public String getShiftRecordID() {
        return ShiftRecordID;
    }

    public void setShiftRecordID(String shiftRecordID) {
        ShiftRecordID = shiftRecordID;
    }
}
