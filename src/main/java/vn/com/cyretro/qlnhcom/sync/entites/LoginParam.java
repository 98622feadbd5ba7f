/*
 * Carries a login request made with a user name and password. It is created empty, and each value
 * is set through its setter before the object is sent.
 */
package vn.com.cyretro.qlnhcom.sync.entites;

/**
 * Tham số đăng nhập bằng tên đăng nhập và mật khẩu.
 */
public class LoginParam {
    private String UserName;
    private String Password;
    /**
     * Defaults to false until its setter is called, like ConfirmConvertToNewPhoneNumber below.
     */
    private boolean AllowReceptionst;
    private boolean ConfirmConvertToNewPhoneNumber;

    public LoginParam() {
    }

    public void setUserName(String userName) {
        this.UserName = userName;
    }

    public void setPassword(String password) {
        this.Password = password;
    }

    public void setAllowReceptionst(boolean allowReceptionst) {
        this.AllowReceptionst = allowReceptionst;
    }

    public void setConfirmConvertToNewPhoneNumber(boolean confirmConvertToNewPhoneNumber) {
        this.ConfirmConvertToNewPhoneNumber = confirmConvertToNewPhoneNumber;
    }
}
