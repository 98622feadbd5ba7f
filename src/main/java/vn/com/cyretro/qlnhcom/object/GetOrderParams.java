/*
 * Bundles the company code, branch ID, order ID and token used to fetch an order. All four start
 * as null and are set only through setters, which store the given strings unchanged.
 */
package vn.com.cyretro.qlnhcom.object;

public class GetOrderParams {
    private String CompanyCode;
    private String BranchID;
    private String OrderID;
    private String Token;

    public String getBranchID() {
        return BranchID;
    }

    public String getCompanyCode() {
        return CompanyCode;
    }

    public String getOrderID() {
        return OrderID;
    }

    public String getToken() {
        return Token;
    }

    public void setBranchID(String branchID) {
        BranchID = branchID;
    }

    public void setCompanyCode(String companyCode) {
        CompanyCode = companyCode;
    }

    public void setOrderID(String orderID) {
        OrderID = orderID;
    }

    public void setToken(String token) {
        Token = token;
    }
}
