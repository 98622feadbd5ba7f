/*
 * Holds one cancel reason as mutable fields keyed by CancelReasonID. Each field has pass-through
 * accessors, and IsSystem has two getter names and two setter names for the same boolean.
 */
package vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase;

import libraries.sqlite.IEditMode;

public class CancelReasonBase {
    @IPrimaryKeyAnnotation(isPrimaryKey = true)
    private String CancelReasonID;
    private String CancelReasonName;
    private boolean Inactive;
    private String BranchID;
    private boolean IsSystem;
    /**
     * Loại lý do huỷ.
     */
    private int TypeCancelReason;
    /**
     * Any int is accepted, and an entity that was never set reads 0.
     */
    @IEditMode
    private int EditMode;
    /**
     * UsedCount is only stored here. Nothing in the class increments it when the reason is used.
     */
    private int UsedCount;

    public int getTypeCancelReason() {
        return TypeCancelReason;
    }

    public void setTypeCancelReason(int typeCancelReason) {
        TypeCancelReason = typeCancelReason;
    }

    public String getCancelReasonID() {
        return CancelReasonID;
    }

    public void setCancelReasonID(String cancelReasonID) {
        CancelReasonID = cancelReasonID;
    }

    public String getCancelReasonName() {
        return CancelReasonName;
    }

    public void setCancelReasonName(String cancelReasonName) {
        CancelReasonName = cancelReasonName;
    }

    public boolean isInactive() {
        return Inactive;
    }

    public void setInactive(boolean inactive) {
        Inactive = inactive;
    }

    public String getBranchID() {
        return BranchID;
    }

    public void setBranchID(String branchID) {
        BranchID = branchID;
    }

    /**
     * isIsSystem and isSystem both read the same IsSystem field and always return the same value.
     */
    public boolean isIsSystem() {
        return IsSystem;
    }

    public boolean isSystem() {
        return IsSystem;
    }

    public void setSystem(boolean system) {
        IsSystem = system;
    }

    /**
     * setIsSystem and setSystem write the same field, so the last call wins. For example,
     * setSystem(true) followed by setIsSystem(false) leaves isSystem() returning false.
     */
    public void setIsSystem(boolean isSystem) {
        IsSystem = isSystem;
    }

    public int getEditMode() {
        return EditMode;
    }

    public void setEditMode(int editMode) {
        EditMode = editMode;
    }

    public int getUsedCount() {
        return UsedCount;
    }

    public void setUsedCount(int usedCount) {
        UsedCount = usedCount;
    }
}
