/*
 * Holds one notification record as plain fields with getters and setters and no logic of its own.
 * It carries identifiers, a type code, a restaurant id, the users it concerns, creation and
 * modification dates, a read flag and a free-form data string.
 */
package vn.com.cyretro.ismaclibrary.notification;

import java.util.ArrayList;
import java.util.Date;

public class NotificationData {
    private String NotificationDataID;
    private String BranchID;
    private String ObjectId;
    private long RestaurantId;
    private int NotificationType;
    /**
     * getUsers and setUsers pass this list itself, not a copy, so changes made through either
     * reference are seen by both.
     */
    private ArrayList<NotificationUser> Users;
    private String NotificationUserID;
    /**
     * Both dates are mutable java.util.Date objects, and the accessors store and return the same
     * instances.
     */
    private Date CreatedDate;
    private Date ModifiedDate;
    /**
     * The read flag is exposed as isRead and setRead rather than through the field's own name.
     */
    private boolean IsRead;
    private String Data;
    
	public String getBranchID() {
		return BranchID;
	}
	public Date getCreatedDate() {
		return CreatedDate;
	}
	public String getData() {
		return Data;
	}
	public Date getModifiedDate() {
		return ModifiedDate;
	}
	public String getNotificationDataID() {
		return NotificationDataID;
	}
	public int getNotificationType() {
		return NotificationType;
	}
	public String getNotificationUserID() {
		return NotificationUserID;
	}
	public String getObjectId() {
		return ObjectId;
	}
	public long getRestaurantId() {
		return RestaurantId;
	}
	public ArrayList<NotificationUser> getUsers() {
		return Users;
	}
	public boolean isRead() {
		return IsRead;
	}
	public void setBranchID(String branchID) {
		BranchID = branchID;
	}
	public void setCreatedDate(Date createdDate) {
		CreatedDate = createdDate;
	}
	public void setData(String data) {
		Data = data;
	}
	public void setModifiedDate(Date modifiedDate) {
		ModifiedDate = modifiedDate;
	}
	public void setNotificationDataID(String notificationDataID) {
		NotificationDataID = notificationDataID;
	}
	public void setNotificationType(int notificationType) {
		NotificationType = notificationType;
	}
	public void setNotificationUserID(String notificationUserID) {
		NotificationUserID = notificationUserID;
	}
	public void setObjectId(String objectId) {
		ObjectId = objectId;
	}
	public void setRead(boolean isRead) {
		IsRead = isRead;
	}
	public void setRestaurantId(long restaurantId) {
		RestaurantId = restaurantId;
	}
	public void setUsers(ArrayList<NotificationUser> users) {
		Users = users;
	}
    
    
}
