/*
 * Holds one kitchen or bar reprint record: referenced document and detail IDs, a send date, group
 * and type, a reprint flag and count, and audit fields. Every accessor only reads or writes its
 * own field. ReprintKitchenBarID carries the primary-key annotation, RefID carries the ref-ID
 * annotation, and EditMode carries the IEditMode annotation.
 */
package vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase;

import java.util.Date;

import libraries.sqlite.IEditMode;

public class ReprintKitchenBarBase {
    private String CreatedBy;
    private Date CreatedDate;
    @IEditMode
    private int EditMode;
    /**
     * As in the reprint history record, IsReprint and ReprintCount are stored separately, and
     * setting one never changes the other.
     */
    private boolean IsReprint;
    private String ModifiedBy;
    private Date ModifiedDate;
    private String RefDetailID;
    /**
     * RefID is the only field marked with IRefIDAnnotation. RefDetailID above stays unmarked,
     * though both are strings set the same way.
     */
    @IRefIDAnnotation(isRefID = true)
    private String RefID;
    private int ReprintCount;
    @IPrimaryKeyAnnotation(isPrimaryKey = true)
    private String ReprintKitchenBarID;
    private Date SendDate;
    private String SendGroupID;
    /**
     * SendType is an int code kept as given, 0 after construction.
     */
    private int SendType;

    public String getCreatedBy() {
        return this.CreatedBy;
    }

    public Date getCreatedDate() {
        return this.CreatedDate;
    }

    public int getEditMode() {
        return this.EditMode;
    }

    public String getModifiedBy() {
        return this.ModifiedBy;
    }

    public Date getModifiedDate() {
        return this.ModifiedDate;
    }

    public String getRefDetailID() {
        return this.RefDetailID;
    }

    public String getRefID() {
        return this.RefID;
    }

    public int getReprintCount() {
        return this.ReprintCount;
    }

    public String getReprintKitchenBarID() {
        return this.ReprintKitchenBarID;
    }

    public Date getSendDate() {
        return this.SendDate;
    }

    public String getSendGroupID() {
        return this.SendGroupID;
    }

    public int getSendType() {
        return this.SendType;
    }

    public boolean isReprint() {
        return this.IsReprint;
    }

    public void setCreatedBy(String str) {
        this.CreatedBy = str;
    }

    public void setCreatedDate(Date date) {
        this.CreatedDate = date;
    }

    public void setEditMode(int i) {
        this.EditMode = i;
    }

    public void setModifiedBy(String str) {
        this.ModifiedBy = str;
    }

    public void setModifiedDate(Date date) {
        this.ModifiedDate = date;
    }

    public void setRefDetailID(String str) {
        this.RefDetailID = str;
    }

    public void setRefID(String str) {
        this.RefID = str;
    }

    /**
     * Sets IsReprint; the pair is named isReprint and setReprint rather than after the field.
     */
    public void setReprint(boolean z) {
        this.IsReprint = z;
    }

    public void setReprintCount(int i) {
        this.ReprintCount = i;
    }

    public void setReprintKitchenBarID(String str) {
        this.ReprintKitchenBarID = str;
    }

    public void setSendDate(Date date) {
        this.SendDate = date;
    }

    public void setSendGroupID(String str) {
        this.SendGroupID = str;
    }

    public void setSendType(int i) {
        this.SendType = i;
    }
}
