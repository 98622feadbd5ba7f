/*
 * Carries one notification's data as a mutable bean: its content text, title, links, type and
 * status codes, push and receipt times, and audit fields. Each field has one getter and one
 * setter, and nothing is validated or derived. EditMode is the only field tagged with IEditMode,
 * which lets annotation-driven persistence code find the record's edit state. Values change only
 * through the setters, so callers fill an instance before handing it on.
 */
package vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase;

import java.util.Date;

import libraries.sqlite.IEditMode;

public class NotificationBase {
    /**
     * It starts at 0 on a new instance, and setEditMode is the only method here that changes it.
     */
    @IEditMode
    private int EditMode;
    private String NotificationID;
    private int NotificationType;
    private String ContentDetail;
    private String SubContent;
    private String Title;
    private String ObjectID;
    private String DetailUri;
    private String ThumbnailsImage;
    private String MarketingID;
    private int ISMACID;
    /**
     * Status and NotificationType are plain int codes whose range nothing here restricts, and both
     * read 0 before they are set.
     */
    private int Status;
    /**
     * PushDate and ReceiptDate stay null until set. Their getters return the stored Date objects
     * themselves, so changing a returned Date changes this record.
     */
    private Date PushDate;
    private Date ReceiptDate;
    private Date CreatedDate;
    private String CreatedBy;
    private Date ModifiedDate;
    private String ModifiedBy;
    /**
     * It is read with isForceRead and written with setForceRead rather than a get/set pair, and it
     * is false by default.
     */
    private boolean IsForceRead;

    public String getContentDetail() {
        return ContentDetail;
    }

    public String getCreatedBy() {
        return CreatedBy;
    }

    public Date getCreatedDate() {
        return CreatedDate;
    }

    public String getDetailUri() {
        return DetailUri;
    }

    public int getEditMode() {
        return EditMode;
    }

    public int getISMACID() {
        return ISMACID;
    }

    public String getMarketingID() {
        return MarketingID;
    }

    public String getModifiedBy() {
        return ModifiedBy;
    }

    public Date getModifiedDate() {
        return ModifiedDate;
    }

    public String getNotificationID() {
        return NotificationID;
    }

    public int getNotificationType() {
        return NotificationType;
    }

    public String getObjectID() {
        return ObjectID;
    }

    public Date getPushDate() {
        return PushDate;
    }

    public Date getReceiptDate() {
        return ReceiptDate;
    }

    public int getStatus() {
        return Status;
    }

    public String getSubContent() {
        return SubContent;
    }

    public String getThumbnailsImage() {
        return ThumbnailsImage;
    }

    public String getTitle() {
        return Title;
    }

    public boolean isForceRead() {
        return IsForceRead;
    }

    public void setContentDetail(String contentDetail) {
        ContentDetail = contentDetail;
    }

    public void setCreatedBy(String createdBy) {
        CreatedBy = createdBy;
    }

    public void setCreatedDate(Date createdDate) {
        CreatedDate = createdDate;
    }

    public void setDetailUri(String detailUri) {
        DetailUri = detailUri;
    }

    public void setEditMode(int editMode) {
        EditMode = editMode;
    }

    public void setForceRead(boolean forceRead) {
        IsForceRead = forceRead;
    }

    public void setISMACID(int ISMACID) {
        // The this qualifier is required because the parameter shares the field's name; without it
        // the assignment would only overwrite the parameter and leave the field unchanged.
        this.ISMACID = ISMACID;
    }

    public void setMarketingID(String marketingID) {
        MarketingID = marketingID;
    }

    public void setModifiedBy(String modifiedBy) {
        ModifiedBy = modifiedBy;
    }

    public void setModifiedDate(Date modifiedDate) {
        ModifiedDate = modifiedDate;
    }

    public void setNotificationID(String notificationID) {
        NotificationID = notificationID;
    }

    public void setNotificationType(int notificationType) {
        NotificationType = notificationType;
    }

    public void setObjectID(String objectID) {
        ObjectID = objectID;
    }

    public void setPushDate(Date pushDate) {
        PushDate = pushDate;
    }

    public void setReceiptDate(Date receiptDate) {
        ReceiptDate = receiptDate;
    }

    public void setStatus(int status) {
        Status = status;
    }

    public void setSubContent(String subContent) {
        SubContent = subContent;
    }

    public void setThumbnailsImage(String thumbnailsImage) {
        ThumbnailsImage = thumbnailsImage;
    }

    public void setTitle(String title) {
        Title = title;
    }
}
