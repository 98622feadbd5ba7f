/*
 * Holds an access-token reply, adding token fields to the ones inherited from
 * FiveFoodServiceOutput. Gson maps the snake_case keys access_token, token_type, expires_in,
 * refresh_token and client_id onto camelCase fields through @SerializedName. Every field also has
 * a plain setter, so a token can be built or changed in code.
 */
package vn.com.cyretro.qlnhcom.object.service.fivefood;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

import vn.com.cyretro.qlnhcom.object.service.FiveFoodServiceOutput;

public class Token extends FiveFoodServiceOutput {

    @SerializedName("access_token")
    private String accessToken;
    @SerializedName("token_type")
    private String tokenType;
    /**
     * expiresIn is a long taken as sent under expires_in. Nothing in this class derives it from
     * issued and expires, or checks it against them.
     */
    @SerializedName("expires_in")
    private long expiresIn;
    @SerializedName("refresh_token")
    private String refreshToken;
    private String userName;
    private Date issued;
    private Date expires;
    @SerializedName("client_id")
    private String clientId;

    public String getAccessToken() {
        return accessToken;
    }

    public String getClientId() {
        return clientId;
    }

    public Date getExpires() {
        return expires;
    }

    public long getExpiresIn() {
        return expiresIn;
    }

    public Date getIssued() {
        return issued;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getTokenType() {
        return tokenType;
    }

    public String getUserName() {
        return userName;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setExpires(Date expires) {
        this.expires = expires;
    }

    public void setExpiresIn(long expiresIn) {
        this.expiresIn = expiresIn;
    }

    public void setIssued(Date issued) {
        this.issued = issued;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public void setTokenType(String tokenType) {
        this.tokenType = tokenType;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

}
