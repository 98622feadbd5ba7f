/*
 * Holds one invoice-cancel reason as mutable fields keyed by CancelInvoiceID. All setters are
 * declared first and all getters after; each simply stores or returns its field with no checks.
 * Audit fields (created and modified by and date) and EditVersion are plain values that the class
 * never fills in itself. Unset fields read as null or 0.
 */
package vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase;

import java.util.Date;

import libraries.sqlite.IEditMode;

public class CancelInvoiceReasonBase {
    /**
     * CancelInvoiceID is the only field flagged as primary key. It stays null until
     * setCancelInvoiceID is called.
     */
    @IPrimaryKeyAnnotation(isPrimaryKey = true)
    private String CancelInvoiceID;
    private String CancelInvoiceName;
    private String BranchID;
    private Date CreatedDate;
    private String CreatedBy;
    private Date ModifiedDate;
    private String ModifiedBy;
    private String EditVersion;
    /**
     * EditMode is annotated from libraries.sqlite, and its setter accepts any int without a range
     * check.
     */
    @IEditMode
    private int EditMode;

    public void setBranchID(String branchID) {
        BranchID = branchID;
    }

    public void setCancelInvoiceID(String cancelInvoiceID) {
        CancelInvoiceID = cancelInvoiceID;
    }

    public void setCancelInvoiceName(String cancelInvoiceName) {
        CancelInvoiceName = cancelInvoiceName;
    }

    /**
     * The Date passed in is stored by reference, so later changes to the caller's Date object show
     * up here.
     */
    public void setCreatedDate(Date createdDate) {
        CreatedDate = createdDate;
    }

    public void setCreatedBy(String createdBy) {
        CreatedBy = createdBy;
    }

    public void setModifiedDate(Date modifiedDate) {
        ModifiedDate = modifiedDate;
    }

    public void setModifiedBy(String modifiedBy) {
        ModifiedBy = modifiedBy;
    }

    public void setEditVersion(String editVersion) {
        EditVersion = editVersion;
    }

    public void setEditMode(int editMode) {
        EditMode = editMode;
    }

    public String getBranchID() {
        return BranchID;
    }

    public String getCancelInvoiceID() {
        return CancelInvoiceID;
    }

    public String getCancelInvoiceName() {
        return CancelInvoiceName;
    }

    public Date getCreatedDate() {
        return CreatedDate;
    }

    public String getCreatedBy() {
        return CreatedBy;
    }

    public Date getModifiedDate() {
        return ModifiedDate;
    }

    public String getModifiedBy() {
        return ModifiedBy;
    }

    public String getEditVersion() {
        return EditVersion;
    }

    /**
     * Returns 0 for an entity whose edit mode was never set.
     */
    public int getEditMode() {
        return EditMode;
    }
}
