/*
 * Gson target for a token reply that combines the token values with the service's Success flag and
 * ErrorType code.
 */
package vn.com.cyretro.qlnhcom.object.service;

import com.google.gson.annotations.SerializedName;

public class GetMISAPaymentTokenResponse {

    /**
     * The token fields use lowercase snake_case keys while the status fields use capitalized ones,
     * so each SerializedName must match its key exactly or the field stays null or 0.
     */
    @SerializedName("access_token")
    private String accessToken;
    @SerializedName("appid")
    private String appId;
    @SerializedName("token_type")
    private String tokenType;
    /**
     * Field names are capitalized here while the setter parameters are not, which is why the
     * setters assign without this.
     */
    @SerializedName("ErrorType")
    private int ErrorType;
    @SerializedName("Success")
    private boolean Success;

    public String getAccessToken() {
        return accessToken;
    }

    public String getAppId() {
        return appId;
    }

    public int getErrorType() {
        return ErrorType;
    }

    public String getTokenType() {
        return tokenType;
    }

    public boolean isSuccess() {
        return Success;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setErrorType(int errorType) {
        ErrorType = errorType;
    }

    public void setSuccess(boolean success) {
        Success = success;
    }

    public void setTokenType(String tokenType) {
        this.tokenType = tokenType;
    }
}
