/*
 * Holds one voucher definition: ID, name, publisher, description, an edit-version string, an
 * inactive flag, and created and modified audit fields. The fields are private, and each getter or
 * setter only returns or stores its value, with no validation. Nothing is set at construction, so
 * the strings and dates start as null and Inactive starts as false.
 */
package vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase;

import java.util.Date;

public class VoucherBase {
    private String CreatedBy;
    /**
     * The Date setters and getters keep and return the same object they were given, so changing
     * that Date later also changes this record.
     */
    private Date CreatedDate;
    private String Description;
    /**
     * EditVersion is stored as a String, so any ordering or equality between versions is left to
     * how the caller handles text.
     */
    private String EditVersion;
    private boolean Inactive;
    private String ModifiedBy;
    private Date ModifiedDate;
    private String PublisherName;
    private String VoucherID;
    private String VoucherName;

    public String getCreatedBy() {
        return this.CreatedBy;
    }

    public Date getCreatedDate() {
        return this.CreatedDate;
    }

    public String getDescription() {
        return this.Description;
    }

    public String getEditVersion() {
        return this.EditVersion;
    }

    public boolean isInactive() {
        return this.Inactive;
    }

    public String getModifiedBy() {
        return this.ModifiedBy;
    }

    public Date getModifiedDate() {
        return this.ModifiedDate;
    }

    public String getPublisherName() {
        return this.PublisherName;
    }

    public String getVoucherID() {
        return this.VoucherID;
    }

    public String getVoucherName() {
        return this.VoucherName;
    }

    public void setCreatedBy(String createdBy) {
        this.CreatedBy = createdBy;
    }

    public void setCreatedDate(Date createdDate) {
        this.CreatedDate = createdDate;
    }

    public void setDescription(String description) {
        this.Description = description;
    }

    public void setEditVersion(String editVersion) {
        this.EditVersion = editVersion;
    }

    public void setInactive(boolean inactive) {
        this.Inactive = inactive;
    }

    public void setModifiedBy(String modifiedBy) {
        this.ModifiedBy = modifiedBy;
    }

    public void setModifiedDate(Date modifiedDate) {
        this.ModifiedDate = modifiedDate;
    }

    public void setPublisherName(String publisherName) {
        this.PublisherName = publisherName;
    }

    public void setVoucherID(String voucherID) {
        this.VoucherID = voucherID;
    }

    public void setVoucherName(String voucherName) {
        this.VoucherName = voucherName;
    }
}
