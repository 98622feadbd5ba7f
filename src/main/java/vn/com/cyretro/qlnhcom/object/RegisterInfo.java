/*
 * Collects a company code, a user name and a password through setters only. The class itself
 * offers no way to read them back.
 */
package vn.com.cyretro.qlnhcom.object;

/**
 * Thông tin tài khoản vừa đăng ký.
 */
public class RegisterInfo {
    private String CompanyCode;
    private String UserName;
    private String PassWord;

    public RegisterInfo() {
    }

    public void setCompanyCode(String companyCode) {
        this.CompanyCode = companyCode;
    }

    public void setUserName(String userName) {
        this.UserName = userName;
    }

    public void setPassWord(String passWord) {
        this.PassWord = passWord;
    }
}
