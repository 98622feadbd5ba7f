/*
 * Bundles device registration data: app name, branch, user, device ID, token and type, FEVersion,
 * language, an active flag, and creation and modification dates. All members are plain accessors
 * with no defaults. A new instance has null strings and dates, zero DeviceType and FEVersion, and
 * IsActive false until setActive(true) is called.
 */
package vn.com.cyretro.qlnhcom.service.entites;

import java.util.Date;

public class RegisterNotificationParam {
    private String AppName;
    private String BranchID;
    /**
     * CreatedDate and ModifiedDate are independent mutable Date references. Nothing updates
     * ModifiedDate when other fields change, and each stored Date is shared with whoever passed it
     * in.
     */
    private Date CreatedDate;
    private String DeviceID;
    private String DeviceTokenID;
    private int DeviceType;
    private int FEVersion;
    private boolean IsActive;
    private String Language;
    private Date ModifiedDate;
    private String UserID;

    public String getAppName() {
        return AppName;
    }

    public String getBranchID() {
        return BranchID;
    }

    public Date getCreatedDate() {
        return CreatedDate;
    }

    public String getDeviceID() {
        return DeviceID;
    }

    public String getDeviceTokenID() {
        return DeviceTokenID;
    }

    public int getDeviceType() {
        return DeviceType;
    }

    public int getFEVersion() {
        return FEVersion;
    }

    public String getLanguage() {
        return Language;
    }

    public Date getModifiedDate() {
        return ModifiedDate;
    }

    public String getUserID() {
        return UserID;
    }

    /**
     * isActive and setActive drop the Is prefix of the IsActive field, so a mapper reading fields
     * sees IsActive while a bean-property view sees active.
     */
    public boolean isActive() {
        return IsActive;
    }

    public void setActive(boolean active) {
        IsActive = active;
    }

    public void setAppName(String appName) {
        AppName = appName;
    }

    public void setBranchID(String branchID) {
        BranchID = branchID;
    }

    public void setCreatedDate(Date createdDate) {
        CreatedDate = createdDate;
    }

    public void setDeviceID(String deviceID) {
        DeviceID = deviceID;
    }

    public void setDeviceTokenID(String deviceTokenID) {
        DeviceTokenID = deviceTokenID;
    }

    public void setDeviceType(int deviceType) {
        DeviceType = deviceType;
    }

    /**
     * this. is required because the parameter shares the field's name; without it the field would
     * stay 0.
     */
    public void setFEVersion(int FEVersion) {
        this.FEVersion = FEVersion;
    }

    public void setLanguage(String language) {
        Language = language;
    }

    public void setModifiedDate(Date modifiedDate) {
        ModifiedDate = modifiedDate;
    }

    public void setUserID(String userID) {
        UserID = userID;
    }
}
