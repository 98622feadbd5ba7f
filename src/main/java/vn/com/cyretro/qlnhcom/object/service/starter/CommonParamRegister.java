/*
 * Carries the branch, company code, token and user ID for register calls. Only UserID is filled on
 * construction, so the other three stay null until their setters run.
 */
package vn.com.cyretro.qlnhcom.object.service.starter;

import vn.com.cyretro.qlnhcom.common.MISACommon;

/**
 *CommonParamRegister: Commonparam dùng cho register
 */
public class CommonParamRegister {
    private String BranchID;
    private String CompanyCode;
    private String Token;
    private String UserID;

    public CommonParamRegister() {
        // Snapshot of MISACommon.getUserId() taken when the object is built; setUserID can
        // overwrite it.
        UserID = MISACommon.getUserId();
    }

    public String getBranchID() {
        return BranchID;
    }

    public String getCompanyCode() {
        return CompanyCode;
    }

    public String getToken() {
        return Token;
    }

    public String getUserID() {
        return UserID;
    }

    public void setBranchID(String branchID) {
        BranchID = branchID;
    }

    public void setCompanyCode(String companyCode) {
        CompanyCode = companyCode;
    }

    public void setToken(String token) {
        Token = token;
    }

    public void setUserID(String userID) {
        UserID = userID;
    }
}
