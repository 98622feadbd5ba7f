/*
 * Plain holder for string ids, a user name and an interaction date. With no constructor, every
 * field stays null until its setter runs.
 */
package vn.com.cyretro.ismaclibrary.notification;

import java.util.Date;

public class NotificationUser {
    private String AvatarID;

    private Date InteractionDate;

    private String NotificationDataID;

    private String NotificationUserID;

    private String UserId;

    private String UserName;

    public String getAvatarID() {
        return AvatarID;
    }

    /**
     * Returns the stored Date itself, not a copy, so changing the returned object changes this
     * holder's value.
     */
    public Date getInteractionDate() {
        return InteractionDate;
    }

    public String getNotificationDataID() {
        return NotificationDataID;
    }

    public String getNotificationUserID() {
        return NotificationUserID;
    }

    public String getUserId() {
        return UserId;
    }

    public String getUserName() {
        return UserName;
    }

    public void setAvatarID(String avatarID) {
        AvatarID = avatarID;
    }

    /**
     * Keeps the caller's Date object as given, so later changes to it show here.
     */
    public void setInteractionDate(Date interactionDate) {
        InteractionDate = interactionDate;
    }

    public void setNotificationDataID(String notificationDataID) {
        NotificationDataID = notificationDataID;
    }

    public void setNotificationUserID(String notificationUserID) {
        NotificationUserID = notificationUserID;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }
}
