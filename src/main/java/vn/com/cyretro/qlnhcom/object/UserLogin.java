/*
 * Holds one login's branch, user name, password, int role value and the linked UserInfo. It is a
 * plain holder with no checks, and the password is kept as the String that was passed in.
 */
package vn.com.cyretro.qlnhcom.object;

import vn.com.cyretro.qlnhcom.sync.entites.UserInfo;

public class UserLogin {

    private String branch;
    private String passWord;
    /**
     * The role value is a single int. Nothing here reads or splits its meaning.
     */
    private int roles;
    private UserInfo userInfo;
    private String userName;

    public String getBranch() {
        return branch;
    }

    public String getPassWord() {
        return passWord;
    }

    public int getRoles() {
        return roles;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public String getUserName() {
        return userName;
    }

    public void setBranch(String branch) {
        this.branch = branch;
    }

    public void setPassWord(String passWord) {
        this.passWord = passWord;
    }

    public void setRoles(int roles) {
        this.roles = roles;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
