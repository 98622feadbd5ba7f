package vn.com.cyretro.qlnhcom.sync.entites;

/**
 * Tham số lấy danh sách chi nhánh theo mã công ty.
 */
public class SyncBranchParam {
    private String CompanyCode;
    private String UserName;
    private String Token;

    public SyncBranchParam() {
    }

    public void setCompanyCode(String companyCode) {
        this.CompanyCode = companyCode;
    }

    public void setUserName(String userName) {
        this.UserName = userName;
    }

    public void setToken(String token) {
        this.Token = token;
    }
}
