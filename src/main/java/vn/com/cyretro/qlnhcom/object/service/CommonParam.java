package vn.com.cyretro.qlnhcom.object.service;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * Các tham số common của tất cả các url
 */

public class CommonParam implements Serializable {

    /**
     * ID của chi nhánh
     */
    private String BranchID = "994C6FE5-DA83-441B-A0E8-57A6FED98FB2";
    /**
     * ID người dùng đặt món
     */
    private String UserID = "3FF836C5-557A-4F0C-A56C-984CF93D0CEE";
    /**
     * Tên người dùng đặt món
     */
    private String UserName = "admin";
    /**
     * Tên đầy đủ của người dùng
     */
    private String FullName = "admin";

    /**
     * Số điện thoại
     */
    private String Tel;

    /**
     * Serialises this object with a new Gson, so the JSON keys match the field names exactly
     * (BranchID, UserID and so on).
     */
    @Override
    public String toString() {
        Gson gson = new Gson();
        String s = gson.toJson(this);
        return s;
    }

    /**
     * Keeps the hard-coded default IDs and the name "admin" for every field the caller does not
     * set. Tel stays null.
     */
    public CommonParam() {

    }

    /**
     * @param branchID branchID
     * @param userID   userID
     * @param userName userName
     */
    public CommonParam(String branchID, String userID, String userName) {
        // FullName is not touched here and keeps its default "admin".
        this.BranchID = branchID;
        this.UserID = userID;
        this.UserName = userName;
    }

    /**
     * @return BranchID
     */
    public String getBranchID() {
        return BranchID;
    }

    /**
     * @return FullName
     */
    public String getFullName() {
        return FullName;
    }

    /**
     * @return Tel
     */
    public String getTel() {
        return Tel;
    }

    /**
     * @return UserID
     */
    public String getUserID() {
        return UserID;
    }

    /**
     * @return UserName
     */
    public String getUserName() {
        return UserName;
    }

    /**
     * @param branchID branchID
     */
    public void setBranchID(String branchID) {
        BranchID = branchID;
    }

    /**
     * @param fullName fullName
     */
    public void setFullName(String fullName) {
        FullName = fullName;
    }

    /**
     * @param tel tel
     */
    public void setTel(String tel) {
        Tel = tel;
    }

    /**
     * @param userID userID
     */
    public void setUserID(String userID) {
        UserID = userID;
    }

    /**
     * @param userName userName
     */
    public void setUserName(String userName) {
        UserName = userName;
    }
}
