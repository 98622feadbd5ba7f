/*
 * Carries a login request made with a user name and PIN instead of a password. It is created
 * empty, and each value is set through its setter before the object is sent.
 */
package vn.com.cyretro.qlnhcom.sync.entites;

/**
 * Tham số đăng nhập bằng tên đăng nhập và mã PIN.
 */
public class LoginPinParam {
    private String UserName;
    private String Pincode;
    /**
     * Defaults to false until its setter is called, like ConfirmConvertToNewPhoneNumber below.
     */
    private boolean AllowReceptionst;
    private boolean ConfirmConvertToNewPhoneNumber;

    public LoginPinParam() {
    }

    public void setUserName(String userName) {
        this.UserName = userName;
    }

    public void setPincode(String pincode) {
        this.Pincode = pincode;
    }

    public void setAllowReceptionst(boolean allowReceptionst) {
        this.AllowReceptionst = allowReceptionst;
    }

    public void setConfirmConvertToNewPhoneNumber(boolean confirmConvertToNewPhoneNumber) {
        this.ConfirmConvertToNewPhoneNumber = confirmConvertToNewPhoneNumber;
    }
}
