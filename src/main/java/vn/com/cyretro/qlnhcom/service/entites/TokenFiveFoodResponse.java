/*
 * Parses a token reply: a success flag, an error type, a message and a Data payload. Data is held
 * as raw text, and the nested TokenFiveFoodData class maps the keys shown in the sample Data
 * object, so the string can be parsed a second time into it. All four outer fields are annotated,
 * so their JSON keys do not depend on the Java names.
 */
package vn.com.cyretro.qlnhcom.service.entites;

import com.google.gson.annotations.SerializedName;

public class TokenFiveFoodResponse {

    /**
     * Data : {"AccessToken":"","AccessType":"","RefreshToken":"","ExpiresIn":"","_Issued":"","_Expries":"","Username":"","_CilentID":""}
     * Success : true
     * ErrorType : 0
     * Message
     */

    @SerializedName("Data")

    private String data;
    @SerializedName("Success")
    private boolean success;
    @SerializedName("ErrorType")
    private String errorType;
    @SerializedName("Message")
    private String message;

    public String getData() {
        return data;
    }

    public void setData(String Data) {
        this.data = Data;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean Success) {
        this.success = Success;
    }

    public String getErrorType() {
        return errorType;
    }

    public void setErrorType(String errorType) {
        this.errorType = errorType;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String Message) {
        this.message = Message;
    }

    /**
     * An inner, non-static class, so creating one by hand needs an enclosing TokenFiveFoodResponse
     * instance. Its annotations use the sample keys exactly, including the leading underscores and
     * the spellings _Expries and _CilentID; altering any of them leaves the matching field null
     * after parsing.
     */
    public class TokenFiveFoodData {
        @SerializedName("AccessToken")
        private String accessToken;
        @SerializedName("AccessType")
        private String AccessType;
        @SerializedName("RefreshToken")
        private String refreshToken;
        /**
         * Text, so a numeric lifetime must be parsed by the caller.
         */
        @SerializedName("ExpiresIn")
        private String expiresIn;
        @SerializedName("_Issued")
        private String issued;
        @SerializedName("_Expries")
        private String expires;
        @SerializedName("Username")
        private String userName;
        @SerializedName("_CilentID")
        private String clientID;

        public String getAccessToken() {
            return accessToken;
        }

        public void setAccessToken(String accessToken) {
            this.accessToken = accessToken;
        }

        public String getAccessType() {
            return AccessType;
        }

        public void setAccessType(String accessType) {
            AccessType = accessType;
        }

        public String getRefreshToken() {
            return refreshToken;
        }

        public void setRefreshToken(String refreshToken) {
            this.refreshToken = refreshToken;
        }

        public String getExpiresIn() {
            return expiresIn;
        }

        public void setExpiresIn(String expiresIn) {
            this.expiresIn = expiresIn;
        }

        public String getIssued() {
            return issued;
        }

        public void setIssued(String issued) {
            this.issued = issued;
        }

        public String getExpires() {
            return expires;
        }

        public void setExpires(String expires) {
            this.expires = expires;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getClientID() {
            return clientID;
        }

        public void setClientID(String clientID) {
            this.clientID = clientID;
        }
    }
}
