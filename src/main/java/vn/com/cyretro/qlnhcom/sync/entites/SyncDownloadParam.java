package vn.com.cyretro.qlnhcom.sync.entites;

import java.util.List;

/**
 * Request body for a download sync. PageIndex and PageSize start at -1 rather than 0, so an unset
 * page is distinguishable from page zero; IsSyncPaging starts true, so paging is on unless turned
 * off.
 */
public class SyncDownloadParam {
    //region Thuộc tính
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
     * Trang cần đồng bộ
     */
    private int PageIndex = -1;

    /**
     * Số bản ghi một trang
     */
    private int PageSize = -1;

    /**
     * Có đồng bộ phân trang không
     */
    private boolean IsSyncPaging = true;

    /**
     * Danh sách đối tượng cần đồng bộ
     */
    private List<SyncDownloadItem> SyncDownloadItems;


    /**
     * Loại thiết bị
     */
    private int DeviceType;

    /**
     * Xác định thiết bị
     */
    private String DeviceID;

    /**
     * Lần đồng bộ trước
     */
    private String LastSyncDate;

    /**
     * Của máy nào
     */
    private String ServerDeviceID;

    /**
     * Nhóm dữ liệu cần đồng bộ
     */
    private int GroupID;

    /**
     * Bắt đầu khởi tạo dữ liệu
     */

    private boolean IsFirst;

    /**
     * Tên bảng
     */
    private String ForceTableName;

    /**
     * Bắt buộc lấy ra danh sách bảng để reset lại version
     */
    private int ResetVersion;

    /**
     * Nén dữ liệu
     */
    private boolean IsCompress;

    /**
     * Mã phần cứng thiết bị
     */
    private String HardwareID;

    /**
     * Các tham số mở rộng
     */
    private SyncExtendParam SyncExtendParam;
    //endregion

    //region Constructor
    public SyncDownloadParam(){

    }
    //endregion

    //region Getter, Setter

    public String getBranchID() {
        // Field names are capitalised, so any reflection-based serializer that keys on field names
        // sends them with that capitalisation.
        return BranchID;
    }

    public String getCompanyCode() {
        return CompanyCode;
    }

    public String getDeviceID() {
        return DeviceID;
    }

    public int getDeviceType() {
        return DeviceType;
    }

    public String getForceTableName() {
        return ForceTableName;
    }

    public int getGroupID() {
        return GroupID;
    }

    public String getHardwareID() {
        return HardwareID;
    }

    public String getLastSyncDate() {
        return LastSyncDate;
    }

    public int getPageIndex() {
        return PageIndex;
    }

    public int getPageSize() {
        return PageSize;
    }

    public int getResetVersion() {
        return ResetVersion;
    }

    public String getServerDeviceID() {
        return ServerDeviceID;
    }

    public List<SyncDownloadItem> getSyncDownloadItems() {
        return SyncDownloadItems;
    }

    public SyncExtendParam getSyncExtendParam() {
        return SyncExtendParam;
    }

    public String getToken() {
        return Token;
    }

    public String getVersion() {
        return Version;
    }

    /**
     * isCompress and isIsCompress read the same field, so either accessor may be used by callers
     * or by a bean-based serializer.
     */
    public boolean isCompress() {
        return IsCompress;
    }

    public boolean isFirst() {
        return IsFirst;
    }

    /**
     * Duplicate of isCompress; both must keep returning IsCompress or the two views of the flag
     * drift apart.
     */
    public boolean isIsCompress() {
        return IsCompress;
    }

    public boolean isSyncPaging() {
        return IsSyncPaging;
    }

    public void setBranchID(String branchID) {
        BranchID = branchID;
    }

    public void setCompanyCode(String companyCode) {
        CompanyCode = companyCode;
    }

    /**
     * setCompress and setIsCompress both write IsCompress; the last call wins.
     */
    public void setCompress(boolean compress) {
        IsCompress = compress;
    }

    public void setDeviceID(String deviceID) {
        DeviceID = deviceID;
    }

    public void setDeviceType(int deviceType) {
        DeviceType = deviceType;
    }

    public void setFirst(boolean first) {
        IsFirst = first;
    }

    public void setForceTableName(String forceTableName) {
        ForceTableName = forceTableName;
    }

    public void setGroupID(int groupID) {
        GroupID = groupID;
    }

    public void setHardwareID(String hardwareID) {
        HardwareID = hardwareID;
    }

    public void setIsCompress(boolean isCompress) {
        IsCompress = isCompress;
    }

    public void setLastSyncDate(String lastSyncDate) {
        LastSyncDate = lastSyncDate;
    }

    /**
     * No range check is done; -1 is kept as the unset value, so callers should not treat it as a
     * real page.
     */
    public void setPageIndex(int pageIndex) {
        PageIndex = pageIndex;
    }

    public void setPageSize(int pageSize) {
        PageSize = pageSize;
    }

    public void setResetVersion(int resetVersion) {
        ResetVersion = resetVersion;
    }

    public void setServerDeviceID(String serverDeviceID) {
        ServerDeviceID = serverDeviceID;
    }

    /**
     * The list is stored as given, not copied, so later changes by the caller show up in this
     * request.
     */
    public void setSyncDownloadItems(List<SyncDownloadItem> syncDownloadItems) {
        SyncDownloadItems = syncDownloadItems;
    }

    public void setSyncExtendParam(SyncExtendParam syncExtendParam) {
        SyncExtendParam = syncExtendParam;
    }

    public void setSyncPaging(boolean syncPaging) {
        IsSyncPaging = syncPaging;
    }

    public void setToken(String token) {
        Token = token;
    }

    public void setVersion(String version) {
        Version = version;
    }

    //endregion
}
