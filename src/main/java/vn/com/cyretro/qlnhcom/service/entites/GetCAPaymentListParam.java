/*
 * Carries the request parameters for loading a payment list: branch, company and device type, a
 * string date range, Start and Limit counts, a filter string, and the caller's token and user ids.
 * There are no annotations, so a serializer that reads field names emits them exactly as written,
 * capitals included. The int fields default to 0 and IsLoadAll to false until set.
 */
package vn.com.cyretro.qlnhcom.service.entites;

public class GetCAPaymentListParam {
    private String BranchID;
    private String CompanyCode;
    private int DeviceType;
    private String Filter;
    private String FromDate;
    /**
     * Exposed through isLoadAll and setLoadAll, so JavaBeans tools see the property as loadAll,
     * not IsLoadAll.
     */
    private boolean IsLoadAll;
    private int Limit;
    private int ResetVersion;
    private int Start;
    private String ToDate;
    private String Token;
    /**
     * UserID and UserIDBySearch both start null, and setUserID gives both the same value.
     */
    private String UserID;
    private String UserIDBySearch;

    public String getBranchID() {
        return BranchID;
    }

    public String getCompanyCode() {
        return CompanyCode;
    }

    public int getDeviceType() {
        return DeviceType;
    }

    public String getFilter() {
        return Filter;
    }

    public String getFromDate() {
        return FromDate;
    }

    public int getLimit() {
        return Limit;
    }

    public int getResetVersion() {
        return ResetVersion;
    }

    public int getStart() {
        return Start;
    }

    public String getToDate() {
        return ToDate;
    }

    public String getToken() {
        return Token;
    }

    public String getUserID() {
        return UserID;
    }

    public String getUserIDBySearch() {
        return UserIDBySearch;
    }

    public boolean isLoadAll() {
        return IsLoadAll;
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

    public void setFilter(String filter) {
        Filter = filter;
    }

    public void setFromDate(String fromDate) {
        FromDate = fromDate;
    }

    public void setLimit(int limit) {
        Limit = limit;
    }

    public void setLoadAll(boolean loadAll) {
        IsLoadAll = loadAll;
    }

    public void setResetVersion(int resetVersion) {
        ResetVersion = resetVersion;
    }

    public void setStart(int start) {
        Start = start;
    }

    public void setToDate(String toDate) {
        ToDate = toDate;
    }

    public void setToken(String token) {
        Token = token;
    }

    // Also uses the user as the search user
    public void setUserID(String userId) {
        UserID = userId;
        UserIDBySearch = userId;
    }

    /**
     * Call this after setUserID when the two ids must differ, because setUserID writes both
     * fields. For example, setUserIDBySearch("b") followed by setUserID("a") leaves both as "a".
     */
    public void setUserIDBySearch(String userIdBySearch) {
        UserIDBySearch = userIdBySearch;
    }
}
