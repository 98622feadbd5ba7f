/*
 * Holds one voucher's name, publisher, description, inactive flag, edit version and creation and
 * modification audit fields, each read and written by a plain getter and setter. There is no
 * constructor, so every reference field starts null and Inactive starts false until a setter or
 * deserialization fills it.
 */
package vn.com.cyretro.qlnhcom.object;

import java.util.Date;

public class Voucher {
    private String CreatedBy;
    private Date CreatedDate;
    private String Description;
    /**
     * Kept as a String, unlike the Date audit fields beside it; nothing here interprets it.
     */
    private String EditVersion;
    private boolean Inactive;
    private String ModifiedBy;
    private Date ModifiedDate;
    private String PublisherName;
    /**
     * Nothing here generates the id; it stays null until set.
     */
    private String VoucherID;
    private String VoucherName;

    public String getCreatedBy() {
        return CreatedBy;
    }

    public Date getCreatedDate() {
        return CreatedDate;
    }

    public String getDescription() {
        return Description;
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

    public String getPublisherName() {
        return PublisherName;
    }

    public String getVoucherID() {
        return VoucherID;
    }

    public String getVoucherName() {
        return VoucherName;
    }

    /**
     * This getter uses the is prefix while the field has none; the matching setter is setInactive.
     */
    public boolean isInactive() {
        return Inactive;
    }

    public void setCreatedBy(String createdBy) {
        CreatedBy = createdBy;
    }

    public void setCreatedDate(Date createdDate) {
        CreatedDate = createdDate;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public void setEditVersion(String editVersion) {
        EditVersion = editVersion;
    }

    public void setInactive(boolean inactive) {
        Inactive = inactive;
    }

    public void setModifiedBy(String modifiedBy) {
        ModifiedBy = modifiedBy;
    }

    public void setModifiedDate(Date modifiedDate) {
        ModifiedDate = modifiedDate;
    }

    public void setPublisherName(String publisherName) {
        PublisherName = publisherName;
    }

    public void setVoucherID(String voucherID) {
        VoucherID = voucherID;
    }

    public void setVoucherName(String voucherName) {
        VoucherName = voucherName;
    }
}
