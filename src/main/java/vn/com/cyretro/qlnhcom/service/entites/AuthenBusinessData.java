/*
 * Carries an access token, its token type and a company code as three plain strings. There are no
 * annotations, so a reflective mapper such as Gson takes the JSON keys from the field names.
 * Renaming a field therefore changes the key it binds to.
 */
package vn.com.cyretro.qlnhcom.service.entites;

public class AuthenBusinessData {
    private String access_token;
    private String companyCode;
    private String token_type;

    public String getAccess_token() {
        return access_token;
    }

    public String getCompanyCode() {
        return companyCode;
    }

    public String getToken_type() {
        return token_type;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public void setCompanyCode(String companyCode) {
        this.companyCode = companyCode;
    }

    public void setToken_type(String token_type) {
        this.token_type = token_type;
    }
}
