/*
 * Holds nine String parameters (branch, company, employee, limit, start, reference date, status,
 * search text and token) with a plain getter and setter for each. Every value is a String, so the
 * caller must format numbers such as Limit and Start and the date in RefDate. Nothing here parses
 * or checks them, and unset values stay null.
 */
package vn.com.cyretro.qlnhcom.object;

public class ParamGetSAInvoiceOfDeviceByRefID {
    private String BranchID;
    private String CompanyCode;
    private String EmployeeID;
    private String Limit;
    private String RefDate;
    private String Start;
    private String Status;
    private String TextSearch;
    private String Token;

    public String getBranchID() {
        return BranchID;
    }

    public String getCompanyCode() {
        return CompanyCode;
    }

    public String getEmployeeID() {
        return EmployeeID;
    }

    public String getLimit() {
        return Limit;
    }

    public String getRefDate() {
        return RefDate;
    }

    public String getStart() {
        return Start;
    }

    public String getStatus() {
        return Status;
    }

    public String getTextSearch() {
        return TextSearch;
    }

    public String getToken() {
        return Token;
    }

    public void setBranchID(String branchID) {
        // These setters assign without `this.` because the parameter names differ from the
        // capitalised field names only in case, which Java treats as different identifiers.
        BranchID = branchID;
    }

    public void setCompanyCode(String companyCode) {
        CompanyCode = companyCode;
    }

    public void setEmployeeID(String employeeID) {
        EmployeeID = employeeID;
    }

    public void setLimit(String limit) {
        Limit = limit;
    }

    public void setRefDate(String refDate) {
        RefDate = refDate;
    }

    public void setStart(String start) {
        Start = start;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public void setTextSearch(String textSearch) {
        TextSearch = textSearch;
    }

    public void setToken(String token) {
        Token = token;
    }
}
