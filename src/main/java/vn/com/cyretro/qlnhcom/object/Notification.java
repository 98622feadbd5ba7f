/*
 * Holds one notification record: text content, links, audit fields, dates and linked orders, with
 * a plain getter and setter for most fields. Three coded values (status, type and edit mode) are
 * stored both as raw ints and as enum objects. Each enum getter builds its enum from the int on
 * first call through the enum class's lookup method, then caches it. Each enum setter writes both
 * the enum and its int. The int setters write only the int, so an enum already cached stays as it
 * was until the matching enum setter is called.
 */
package vn.com.cyretro.qlnhcom.object;

import java.util.Date;
import java.util.List;

import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.NotificationStatus;
import vn.com.cyretro.qlnhcom.enums.NotificationEntryType;

public class Notification {

    /**
     * Tiêu đề thông báo
     */
    private String Title;
    /**
     * Nội dung chi tiết của thông báo
     */
    private String ContentDetail;
    /**
     * Link uri chi tiết
     */
    private String DetailUri;

    /**
     * Mã thông báo
     */
    private String NotificationID;

    /**
     * Người tạo
     */
    private String CreatedBy;

    /**
     * Ngày tạo
     */
    private Date CreatedDate;
    /**
     * Người sửa
     */
    private String ModifiedBy;
    /**
     * Ngày sửa
     */
    private Date ModifiedDate;
    /**
     * Nội dung phụ của thông báo
     */
    private String SubContent;
    /**
     * Trạng thái của thông báo
     */
    private int Status;
    /**
     * Loại NotificationStatus
     */
    private NotificationStatus ENotificationStatus;
    /**
     * Loại thông báo
     */
    private int NotificationType;
    /**
     * Loại NotificationEntryType
     */
    private NotificationEntryType ENotificationType;
    /**
     * Ngày nhận thông báo
     */
    private Date ReceiptDate;
    /**
     * Hình ảnh thông báo dạng thumbnails
     */
    private String ThumbnailsImage;
    /**
     * Mã đối tượng
     */
    private String ObjectID;

    /**
     * Ngày đẩy thông báo
     */
    private Date PushDate;

    /**
     * Là bắt buộc đọc
     */
    private boolean IsForceRead;

    /**
     * Mã marketing
     */
    private String MarketingID;

    private int ISMACID;

    /**
     * Orders linked to this notification; the setter stores the list reference it is given and the
     * getter returns that same list, so caller and object share one list.
     */
    private List<Order> listOrder;

    /**
     * Edit mode is held twice, as the enum and as its int code. Both are transient, unlike the
     * status and type pairs, so serializers that honour the modifier neither write nor read them.
     */
    private transient EditMode EEditMode;
    private transient int EditMode;

    /**
     * Lazy lookup: while the enum field is null it is built from the int code, and later calls
     * reuse the cached enum.
     */
    public EditMode getEEditMode() {
        if (EEditMode == null) {
            // The enum class is fully qualified because inside this class the simple name EditMode
            // resolves to the int field, which obscures the type name.
            EEditMode = vn.com.cyretro.qlnhcom.enums.EditMode.getEditMode(EditMode);
        }
        return EEditMode;
    }

    /**
     * Same lazy pattern for status: the first read looks the enum up from Status and caches it.
     */
    public NotificationStatus getENotificationStatus() {
        if (ENotificationStatus == null)
            ENotificationStatus = NotificationStatus.getNotificationStatus(Status);
        return ENotificationStatus;
    }

    /**
     * Same lazy pattern for type: the first read looks the enum up from NotificationType and
     * caches it.
     */
    public NotificationEntryType getENotificationType() {
        if (ENotificationType == null)
            ENotificationType = NotificationEntryType.getNotificationType(NotificationType);
        return ENotificationType;
    }

    /**
     * Writes the enum and its int together so the two forms agree. A null argument throws
     * NullPointerException, because getValue() is called on it.
     */
    public void setEEditMode(EditMode EEditMode) {
        this.EEditMode = EEditMode;
        this.EditMode = EEditMode.getValue();
    }

    /**
     * Keeps Status in step with the enum. The argument must not be null.
     */
    public void setENotificationStatus(NotificationStatus ENotificationStatus) {
        this.ENotificationStatus = ENotificationStatus;
        this.Status = ENotificationStatus.getValue();
    }

    /**
     * Keeps NotificationType in step with the enum. The argument must not be null.
     */
    public void setENotificationType(NotificationEntryType ENotificationType) {
        this.ENotificationType = ENotificationType;
        this.NotificationType = ENotificationType.getValue();
    }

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

    public List<Order> getListOrder() {
        return listOrder;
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

    /**
     * Writes only the int. A cached EEditMode is not cleared, so once getEEditMode has been read
     * it keeps returning the earlier enum.
     */
    public void setEditMode(int editMode) {
        EditMode = editMode;
    }

    public void setForceRead(boolean forceRead) {
        IsForceRead = forceRead;
    }

    public void setISMACID(int ISMACID) {
        this.ISMACID = ISMACID;
    }

    public void setListOrder(List<Order> listOrder) {
        this.listOrder = listOrder;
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

    /**
     * Changes only the int code. Once getENotificationType has cached an enum, it does not follow
     * this change.
     */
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

    /**
     * Changes only the int code. Once getENotificationStatus has cached an enum, it does not
     * follow this change.
     */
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
