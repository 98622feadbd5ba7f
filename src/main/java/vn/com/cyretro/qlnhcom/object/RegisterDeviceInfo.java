/*
 * Holds the details of one device registration: device and hardware identifiers, names, integer
 * device type, product type and status, product version text, company and branch keys, a
 * last-login value and user fields. Each getter returns one field as stored and each setter
 * overwrites it with no checks.
 */
package vn.com.cyretro.qlnhcom.object;

public class RegisterDeviceInfo {
    private String DeviceID;
    private String DeviceName;
    private String HardwareID;
    /**
     * DeviceType, ProductType and Status are plain ints with no range check; each reads 0 until
     * its setter is called.
     */
    private int DeviceType;
    private int ProductType;
    private String ProductVersionInfo;
    private String CompanyCode;
    private String BranchID;
    /**
     * DeviceManagementID is held apart from DeviceID and HardwareID; no method links the three
     * identifiers.
     */
    private String DeviceManagementID;
    private int Status;
    private String DefaultDeviceName;
    /**
     * LastLoginDate is held as a String rather than a Date, so no parsing happens here and its
     * format is whatever the setter received.
     */
    private String LastLoginDate;
    /**
     * UserRequire and UserRequireName are separate strings, and nothing here keeps the name in
     * step with the key or with UserID.
     */
    private String UserRequire;
    private String UserRequireName;
    private String UserID;

    public String getBranchID() {
        return BranchID;
    }

    public String getCompanyCode() {
        return CompanyCode;
    }

    public String getDefaultDeviceName() {
        return DefaultDeviceName;
    }

    public String getDeviceID() {
        return DeviceID;
    }

    public String getDeviceManagementID() {
        return DeviceManagementID;
    }

    public String getDeviceName() {
        return DeviceName;
    }

    public int getDeviceType() {
        return DeviceType;
    }

    public String getHardwareID() {
        return HardwareID;
    }

    public String getLastLoginDate() {
        return LastLoginDate;
    }

    public int getProductType() {
        return ProductType;
    }

    public String getProductVersionInfo() {
        return ProductVersionInfo;
    }

    public int getStatus() {
        return Status;
    }

    public String getUserID() {
        return UserID;
    }

    public String getUserRequire() {
        return UserRequire;
    }

    public String getUserRequireName() {
        return UserRequireName;
    }

    public void setBranchID(String branchID) {
        BranchID = branchID;
    }

    public void setCompanyCode(String companyCode) {
        CompanyCode = companyCode;
    }

    public void setDefaultDeviceName(String defaultDeviceName) {
        DefaultDeviceName = defaultDeviceName;
    }

    public void setDeviceID(String deviceID) {
        DeviceID = deviceID;
    }

    public void setDeviceManagementID(String deviceManagementID) {
        DeviceManagementID = deviceManagementID;
    }

    public void setDeviceName(String deviceName) {
        DeviceName = deviceName;
    }

    public void setDeviceType(int deviceType) {
        DeviceType = deviceType;
    }

    public void setHardwareID(String hardwareID) {
        HardwareID = hardwareID;
    }

    public void setLastLoginDate(String lastLoginDate) {
        LastLoginDate = lastLoginDate;
    }

    public void setProductType(int productType) {
        ProductType = productType;
    }

    public void setProductVersionInfo(String productVersionInfo) {
        ProductVersionInfo = productVersionInfo;
    }

    public void setStatus(int status) {
        Status = status;
    }

    public void setUserID(String userID) {
        UserID = userID;
    }

    public void setUserRequire(String userRequire) {
        UserRequire = userRequire;
    }

    public void setUserRequireName(String userRequireName) {
        UserRequireName = userRequireName;
    }
}
