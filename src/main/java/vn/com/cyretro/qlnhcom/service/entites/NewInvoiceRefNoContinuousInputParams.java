/*
 * Carries the request for issuing continuous invoice reference numbers. It holds the branch,
 * company, device, employee and user issuing them, a token and version, the reference type, a
 * count and a list of reference ids. No annotations are present, so a serializer reading field
 * names emits them with their capitals. The ints default to 0, and the strings and list to null.
 */
package vn.com.cyretro.qlnhcom.service.entites;

import java.util.List;

public class NewInvoiceRefNoContinuousInputParams {
    private String BranchID;
    private String CompanyCode;
    /**
     * CountRefNo and ListRefID are set independently, and nothing here checks that the count
     * matches the list's size. For example, a count of 3 with a list of 2 ids is stored as is.
     */
    private int CountRefNo;
    private String DeviceID;
    private String EmployeeID;
    private String EmployeeName;
    private List<String> ListRefID;
    private int RefType;
    /**
     * ResetVersion is an int while Version is a String. They are separate fields, and setting one
     * does not touch the other.
     */
    private int ResetVersion;
    private String Token;
    private String UserID;
    private String Version;

    public String getBranchID() {
        return BranchID;
    }

    public String getCompanyCode() {
        return CompanyCode;
    }

    public int getCountRefNo() {
        return CountRefNo;
    }

    public String getDeviceID() {
        return DeviceID;
    }

    public String getEmployeeID() {
        return EmployeeID;
    }

    public String getEmployeeName() {
        return EmployeeName;
    }

    public List<String> getListRefID() {
        return ListRefID;
    }

    public int getRefType() {
        return RefType;
    }

    public int getResetVersion() {
        return ResetVersion;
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

    public void setBranchID(String branchId) {
        BranchID = branchId;
    }

    public void setCompanyCode(String companyCode) {
        CompanyCode = companyCode;
    }

    public void setCountRefNo(int countRefNo) {
        CountRefNo = countRefNo;
    }

    public void setDeviceID(String deviceId) {
        DeviceID = deviceId;
    }

    public void setEmployeeID(String employeeId) {
        EmployeeID = employeeId;
    }

    public void setEmployeeName(String employeeName) {
        EmployeeName = employeeName;
    }

    public void setListRefID(List<String> listRefId) {
        ListRefID = listRefId;
    }

    public void setRefType(int refType) {
        RefType = refType;
    }

    public void setResetVersion(int resetVersion) {
        ResetVersion = resetVersion;
    }

    public void setToken(String token) {
        Token = token;
    }

    public void setUserID(String userId) {
        UserID = userId;
    }

    public void setVersion(String version) {
        Version = version;
    }
}
