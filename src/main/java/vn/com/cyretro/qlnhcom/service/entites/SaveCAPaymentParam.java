/*
 * Request body for saving a payment: the company, branch, user and token of the caller, a reset
 * version, and the payment itself as one string in Data. No field is annotated, so under Gson's
 * default naming each JSON key is the field name exactly as written, capitals included.
 */
package vn.com.cyretro.qlnhcom.service.entites;

public class SaveCAPaymentParam {
    /**
     * CompanyCode :
     * BranchID :
     * UserID :
     * Token :
     * ResetVersion :
     * Data
     */

    private String CompanyCode;
    private String BranchID;
    private String UserID;
    private String Token;
    private int ResetVersion;
    /**
     * Text, not an object, so callers must serialize the payload before passing it to setData.
     */
    private String Data;

    public String getCompanyCode() {
        return CompanyCode;
    }

    public void setCompanyCode(String companyCode) {
        CompanyCode = companyCode;
    }

    public String getBranchID() {
        return BranchID;
    }

    public void setBranchID(String branchID) {
        BranchID = branchID;
    }

    public String getUserID() {
        return UserID;
    }

    public void setUserID(String userID) {
        UserID = userID;
    }

    public String getToken() {
        return Token;
    }

    public void setToken(String token) {
        Token = token;
    }

    public int getResetVersion() {
        return ResetVersion;
    }

    public void setResetVersion(int resetVersion) {
        ResetVersion = resetVersion;
    }

    public String getData() {
        return Data;
    }

    public void setData(String data) {
        Data = data;
    }
}
