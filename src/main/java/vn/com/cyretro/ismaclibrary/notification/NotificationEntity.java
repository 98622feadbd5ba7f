/*
 * Carries one notification's values as plain fields with getters and setters and no validation.
 * The fields are package-private, so code in this package can also read and write them directly.
 */
package vn.com.cyretro.ismaclibrary.notification;

public class NotificationEntity {
    int notificationID;
    /**
     * The full constructor takes no type, so it stays 0 until setType is called.
     */
    int type;
    String title;
    String subContent;
    String contentDetail;
    String detailUri;
    /**
     * isRead and isForceRead are separate flags; nothing here changes one when the other is set.
     */
    boolean isRead;
    boolean isForceRead;
    /**
     * Stored as the given text; nothing here parses it as a date.
     */
    String createDate;


    public NotificationEntity(int notificationID, String title, String subContent, String contentDetail, String detailUri, boolean isRead, boolean isForceRead, String createDate) {
        this.notificationID = notificationID;
        this.title = title;
        this.subContent = subContent;
        this.contentDetail = contentDetail;
        this.detailUri = detailUri;
        this.isRead = isRead;
        this.isForceRead = isForceRead;
        this.createDate = createDate;
    }

    /**
     * Leaves all fields at their defaults: 0 for the ids and type, null for the strings, and false
     * for both flags.
     */
    public NotificationEntity() {

    }

    public String getContentDetail() {
        return contentDetail;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getDetailUri() {
        return detailUri;
    }

    public int getNotificationID() {
        return notificationID;
    }

    public String getSubContent() {
        return subContent;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public boolean isForceRead() {
        return isForceRead;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setContentDetail(String contentDetail) {
        this.contentDetail = contentDetail;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setDetailUri(String detailUri) {
        this.detailUri = detailUri;
    }

    public void setForceRead(boolean forceRead) {
        isForceRead = forceRead;
    }

    public void setNotificationID(int notificationID) {
        this.notificationID = notificationID;
    }

    public void setRead(boolean read) {
        isRead = read;
    }

    public void setSubContent(String subContent) {
        this.subContent = subContent;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }
}
