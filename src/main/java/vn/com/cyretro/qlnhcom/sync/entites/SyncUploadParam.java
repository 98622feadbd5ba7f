package vn.com.cyretro.qlnhcom.sync.entites;

/**
 * Request body for an upload sync. Data holds the payload sent up, and rawData keeps the payload
 * before any encoding.
 */
public class SyncUploadParam {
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
     * Người dùng
     */
    private String UserID;

    /**
     * Dữ liệu đẩy lên
     */
    private String Data;

    /**
     * Đẩy lên từ máy nào
     */
    private String DeviceID;

    /**
     * Dữ liệu đầu tiên
     */
    private boolean IsFirst;

    /**
     * Bắt buộc lấy ra danh sách bảng để reset lại version
     */
    private int ResetVersion;

    /**
     * Xác định thiết bị
     */
    private String ServerDeviceID;

    /**
     * Có nén dữ liệu hay không
     */
    private boolean IsCompress;

    /**
     * Dữ liệu đồng bộ gốc
     */
    private String rawData;
    //endregion

    //region Constructor
    public SyncUploadParam(){

    }
    //endregion

    //region Getter, Setter
    public String getBranchID() {
        return BranchID;
    }

    public String getCompanyCode() {
        return CompanyCode;
    }

    public String getData() {
        return Data;
    }

    public String getDeviceID() {
        return DeviceID;
    }

    public String getRawData() {
        return rawData;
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

    public String getUserID() {
        return UserID;
    }

    public String getVersion() {
        return Version;
    }

    /**
     * isCompress and isIsCompress both read IsCompress.
     */
    public boolean isCompress() {
        return IsCompress;
    }

    public boolean isFirst() {
        return IsFirst;
    }

    public boolean isIsCompress() {
        return IsCompress;
    }

    public void setBranchID(String branchID) {
        BranchID = branchID;
    }

    public void setCompanyCode(String companyCode) {
        CompanyCode = companyCode;
    }

    /**
     * setCompress and setIsCompress both write the same flag.
     */
    public void setCompress(boolean compress) {
        IsCompress = compress;
    }

    public void setData(String data) {
        Data = data;
    }

    public void setDeviceID(String deviceID) {
        DeviceID = deviceID;
    }

    public void setFirst(boolean first) {
        IsFirst = first;
    }

    public void setIsCompress(boolean isCompress) {
        IsCompress = isCompress;
    }

    /**
     * This field is lowercase, unlike the others, so a name-based serializer emits "rawData".
     */
    public void setRawData(String rawData) {
        this.rawData = rawData;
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

    public void setUserID(String userID) {
        UserID = userID;
    }

    public void setVersion(String version) {
        Version = version;
    }

    //endregion
}
