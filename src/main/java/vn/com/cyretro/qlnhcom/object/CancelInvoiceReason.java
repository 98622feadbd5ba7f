/*
 * Holds one invoice-cancellation reason record: its ID and display name, a branch, the edit mode
 * as a plain int, a version string, and created and modified audit data. Each field is reached
 * through a getter and setter that store and return values as given, with no validation and no
 * derived state.
 */
package vn.com.cyretro.qlnhcom.object;

import java.util.Date;

public class CancelInvoiceReason {

    /**
     * Date fields keep the caller's object, and their getters return that same reference rather
     * than a copy.
     */
    private Date CreatedDate;
    /**
     * Identifier stored as given; nothing here checks it for null or uniqueness.
     */
    private String CancelInvoiceID;
    private String BranchID;
    private String CreatedBy;
    private String CancelInvoiceName;
    /**
     * Only an int here, unlike the voucher classes that also keep an enum; whatever int the caller
     * sets is returned unchanged.
     */
    private int EditMode;
    private String EditVersion;
    private String ModifiedBy;
    private Date ModifiedDate;

    public Date getCreatedDate() {
        return CreatedDate;
    }

    public String getCancelInvoiceID() {
        return CancelInvoiceID;
    }

    public String getBranchID() {
        return BranchID;
    }

    public String getCreatedBy() {
        return CreatedBy;
    }

    public String getCancelInvoiceName() {
        return CancelInvoiceName;
    }

    public int getEditMode() {
        return EditMode;
    }

    public String getEditVersion() {
        return EditVersion;
    }

    public String getModifiedBy() {
        return ModifiedBy;
    }

    public Date getModifiedDate() {
        return ModifiedDate;
    }

    public void setCreatedDate(Date createdDate) {
        CreatedDate = createdDate;
    }

    public void setCancelInvoiceID(String cancelInvoiceID) {
        CancelInvoiceID = cancelInvoiceID;
    }

    public void setBranchID(String branchID) {
        BranchID = branchID;
    }

    public void setCreatedBy(String createdBy) {
        CreatedBy = createdBy;
    }

    public void setCancelInvoiceName(String cancelInvoiceName) {
        CancelInvoiceName = cancelInvoiceName;
    }

    public void setEditMode(int editMode) {
        EditMode = editMode;
    }

    public void setEditVersion(String editVersion) {
        EditVersion = editVersion;
    }

    public void setModifiedBy(String modifiedBy) {
        ModifiedBy = modifiedBy;
    }

    public void setModifiedDate(Date modifiedDate) {
        ModifiedDate = modifiedDate;
    }
}
