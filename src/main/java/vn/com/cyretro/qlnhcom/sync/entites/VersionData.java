/*
 * Records version details for one device within a company and branch: app, service and device-kind
 * codes, a front-end version string, OS info, and created and modified dates. It is a plain bean
 * with a no-argument constructor and getters and setters. Unset fields stay null or zero, and no
 * value is checked or computed.
 */
package vn.com.cyretro.qlnhcom.sync.entites;

import java.util.Date;

public class VersionData {
    //region Thuộc tính
    /**
     * Mã phiên bản dữ liệu
     */
    private String VersionDataID;

    /**
     * AppType, DeviceKind and ServiceType are int codes whose meanings this class does not define;
     * each is 0 until set.
     */
    private int AppType;

    private String BranchID;

    private String CompanyCode;


    private int DeviceKind;

    private String FEVersion;

    private int ServiceType;

    private String DeviceID;

    private String OSInfo;

    /**
     * Both dates start null and are only changed through their setters, unlike SynchronizeData,
     * which stamps its creation date.
     */
    private Date CreatedDate;

    private Date ModifiedDate;
    //endregion

    //region Constructor
    public VersionData(){

    }
    //endregion

    //region Getter, Setter

    public int getAppType() {
        return AppType;
    }

    public String getBranchID() {
        return BranchID;
    }

    public String getCompanyCode() {
        return CompanyCode;
    }

    public Date getCreatedDate() {
        return CreatedDate;
    }

    public String getDeviceID() {
        return DeviceID;
    }

    public int getDeviceKind() {
        return DeviceKind;
    }

    public String getFEVersion() {
        return FEVersion;
    }

    public Date getModifiedDate() {
        return ModifiedDate;
    }

    public String getOSInfo() {
        return OSInfo;
    }

    public int getServiceType() {
        return ServiceType;
    }

    public String getVersionDataID() {
        return VersionDataID;
    }

    public void setAppType(int appType) {
        AppType = appType;
    }

    public void setBranchID(String branchID) {
        BranchID = branchID;
    }

    public void setCompanyCode(String companyCode) {
        CompanyCode = companyCode;
    }

    public void setCreatedDate(Date createdDate) {
        CreatedDate = createdDate;
    }

    public void setDeviceID(String deviceID) {
        DeviceID = deviceID;
    }

    public void setDeviceKind(int deviceKind) {
        DeviceKind = deviceKind;
    }

    /**
     * The parameter shares the field's name, so this. is needed; without it, the parameter would
     * be assigned to itself.
     */
    public void setFEVersion(String FEVersion) {
        this.FEVersion = FEVersion;
    }

    public void setModifiedDate(Date modifiedDate) {
        ModifiedDate = modifiedDate;
    }

    public void setOSInfo(String OSInfo) {
        this.OSInfo = OSInfo;
    }

    public void setServiceType(int serviceType) {
        ServiceType = serviceType;
    }

    public void setVersionDataID(String versionDataID) {
        VersionDataID = versionDataID;
    }

    //endregion
}
