package vn.com.cyretro.qlnhcom.sync.entites;

import java.util.List;

/**
 * Request body that asks which data groups changed, given the last sync time of each group.
 */
public class SyncGetChangeParam {
    //region Thuộc tính
    /**
     * Danh sách nhóm dữ liệu
     */
    private List<LastSyncTime> ListLastSyncTime;

    /**
     * Công ty
     */
    private String CompanyCode;

    /**
     * Chi nhánh
     */
    private String BranchID;

    /**
     * Token xác định phiên
     */
    private String Token;

    /**
     * Version dữ liệu máy trạm hiện có
     */
    private String Version;

    /**
     * Loại nhóm
     */
    private int GroupType;

    /**
     * Loại thiết bị
     */
    private int DeviceType;

    /**
     * Xác đinh thiết bị
     */
    private String ServerDeviceID;

    /**
     * Đồng bộ reset version dữ liệu
     */
    private int ResetVersion;

    /**
     * Dữ liệu đầu tiên
     */
    private boolean IsFirst;
    //endregion

    //region Constructor
    public SyncGetChangeParam(){
        
    }
    //endregion

    //region Getter, Setter

    public String getBranchID() {
        return BranchID;
    }

    public String getCompanyCode() {
        return CompanyCode;
    }

    public int getDeviceType() {
        return DeviceType;
    }

    public int getGroupType() {
        return GroupType;
    }

    /**
     * The list is stored and returned as is, not copied.
     */
    public List<LastSyncTime> getListLastSyncTime() {
        return ListLastSyncTime;
    }

    public int getResetVersion() {
        return ResetVersion;
    }

    public String getServerDeviceID() {
        return ServerDeviceID;
    }

    public String getToken() {
        return Token;
    }

    public String getVersion() {
        return Version;
    }

    /**
     * The field is named IsFirst, but the accessors are isFirst and setFirst, so bean-style
     * mapping sees a property named "first".
     */
    public boolean isFirst() {
        return IsFirst;
    }

    public void setBranchID(String branchID) {
        BranchID = branchID;
    }

    public void setCompanyCode(String companyCode) {
        CompanyCode = companyCode;
    }

    public void setDeviceType(int deviceType) {
        DeviceType = deviceType;
    }

    /**
     * Marks this request as the first sync for the device.
     */
    public void setFirst(boolean first) {
        IsFirst = first;
    }

    public void setGroupType(int groupType) {
        GroupType = groupType;
    }

    public void setListLastSyncTime(List<LastSyncTime> listLastSyncTime) {
        ListLastSyncTime = listLastSyncTime;
    }

    public void setResetVersion(int resetVersion) {
        ResetVersion = resetVersion;
    }

    public void setServerDeviceID(String serverDeviceID) {
        ServerDeviceID = serverDeviceID;
    }

    public void setToken(String token) {
        Token = token;
    }

    public void setVersion(String version) {
        Version = version;
    }
    //endregion
}
