/*
 * Holds one reason for cancelling an item. It keeps audit data, the edit mode, inactive and system
 * flags, a reason kind, a branch and a usage count, plus a checked flag and a cancel quantity. The
 * kind is stored twice, as an int and as a CancelReasonKind enum, and the getter resolves the enum
 * from the int the first time it finds the enum null, then caches it. Other accessors store and
 * return values without checks.
 */
package vn.com.cyretro.qlnhcom.object;

import java.util.Date;

import vn.com.cyretro.qlnhcom.enums.CancelReasonKind;

/**
 * Lý do hủy món.
 */
public class CancelReason {
    private String CancelReasonID;
    private String CancelReasonName;
    private String CreatedBy;
    private Date CreatedDate;
    private String ModifiedBy;
    private Date ModifiedDate;
    private int EditMode;


    private boolean Inactive;
    private boolean IsSystem;
    /**
     * Cached enum form of TypeCancelReason; null until the getter resolves it or
     * setETypeCancelReason assigns it.
     */
    private CancelReasonKind ETypeCancelReason;
    private int TypeCancelReason;

    /**
     * Looks up CancelReasonKind.getTypeCancelReason only while the cache is null. For example,
     * after setTypeCancelReason(2) and a first call here, the kind for 2 is cached, and a later
     * setTypeCancelReason(3) does not change what this method returns.
     */
    public CancelReasonKind getETypeCancelReason() {

        if (ETypeCancelReason == null)
            ETypeCancelReason = CancelReasonKind.getTypeCancelReason(this.TypeCancelReason);

        return ETypeCancelReason;
    }

    /**
     * Writes both forms so the cache and the int agree; a null argument throws
     * NullPointerException after the enum field has been set to null.
     */
    public void setETypeCancelReason(CancelReasonKind type) {
        ETypeCancelReason = type;
        TypeCancelReason = type.getValue();
    }
    private boolean IsGenerate;
    private String BranchID;
    private int UsedCount;
    private boolean isChecked;
    private double cancelQuantity;

    public String getBranchID() {
        return BranchID;
    }

    public double getCancelQuantity() {
        return cancelQuantity;
    }

    public String getCancelReasonID() {
        return CancelReasonID;
    }

    public String getCancelReasonName() {
        return CancelReasonName;
    }

    public String getCreatedBy() {
        return CreatedBy;
    }

    public Date getCreatedDate() {
        return CreatedDate;
    }

    public int getEditMode() {
        return EditMode;
    }

    public String getModifiedBy() {
        return ModifiedBy;
    }

    public Date getModifiedDate() {
        return ModifiedDate;
    }

    public int getTypeCancelReason() {
        return TypeCancelReason;
    }

    public int getUsedCount() {
        return UsedCount;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public boolean isInactive() {
        return Inactive;
    }

    public boolean isIsGenerate() {
        return IsGenerate;
    }

    public boolean isIsSystem() {
        return IsSystem;
    }

    public void setBranchID(String branchID) {
        BranchID = branchID;
    }

    public void setCancelQuantity(double cancelQuantity) {
        this.cancelQuantity = cancelQuantity;
    }

    public void setCancelReasonID(String cancelReasonID) {
        CancelReasonID = cancelReasonID;
    }

    public void setCancelReasonName(String cancelReasonName) {
        CancelReasonName = cancelReasonName;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public void setCreatedBy(String createdBy) {
        CreatedBy = createdBy;
    }

    public void setCreatedDate(Date createdDate) {
        CreatedDate = createdDate;
    }

    public void setEditMode(int editMode) {
        EditMode = editMode;
    }

    public void setInactive(boolean inactive) {
        Inactive = inactive;
    }

    public void setIsGenerate(boolean isGenerate) {
        IsGenerate = isGenerate;
    }

    public void setIsSystem(boolean isSystem) {
        IsSystem = isSystem;
    }

    public void setModifiedBy(String modifiedBy) {
        ModifiedBy = modifiedBy;
    }

    public void setModifiedDate(Date modifiedDate) {
        ModifiedDate = modifiedDate;
    }

    /**
     * Changes only the int; if the enum is already cached, getETypeCancelReason keeps returning
     * the old kind.
     */
    public void setTypeCancelReason(int typeCancelReason) {
        TypeCancelReason = typeCancelReason;
    }

    public void setUsedCount(int usedCount) {
        UsedCount = usedCount;
    }

}
