/*
 * Carries request and response details as a Gson-mapped record whose @SerializedName keys fix the
 * JSON field names. The constructor fills the id, logger name and funcName, and callers set the
 * URL, parameters and response through setters.
 */
package vn.com.cyretro.qlnhcom.object;

import com.google.gson.annotations.SerializedName;

import java.util.UUID;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.AppConfig;

public class ExtraObj {
    /**
     * Some JSON keys differ from the field names (request_id, request_url, response), so renaming
     * a field leaves the JSON unchanged, but editing an annotation value changes the key.
     */
    @SerializedName("request_id")
    String requestID;

    @SerializedName("loggerName")
    String loggerName;

    @SerializedName("request_url")
    String requestURL;

    @SerializedName("funcName")
    String funcName;

    @SerializedName("param")
    String param;

    @SerializedName("response")
    String responseData;

    public ExtraObj() {
        // Each instance gets its own random id unless setRequestID overwrites it.
        requestID = UUID.randomUUID().toString();
        // Read once at construction, so later changes to localHostAddress don't reach existing
        // instances; a null address yields "ANDROID_SALE_COM_null".
        loggerName = "ANDROID_SALE_COM_" + AppConfig.localHostAddress;
        // If getAndroidId throws, the exception is only logged and funcName stays null, so the
        // constructor still completes.
        try {
            funcName = MISACommon.getAndroidId();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    public String getFuncName() {
        return funcName;
    }

    public String getLoggerName() {
        return loggerName;
    }

    public String getParam() {
        return param;
    }

    public String getRequestID() {
        return requestID;
    }

    public String getRequestURL() {
        return requestURL;
    }

    public String getResponseData() {
        return responseData;
    }

    public void setFuncName(String funcName) {
        this.funcName = funcName;
    }

    public void setLoggerName(String loggerName) {
        this.loggerName = loggerName;
    }

    public void setParam(String param) {
        this.param = param;
    }

    public void setRequestID(String requestID) {
        this.requestID = requestID;
    }

    public void setRequestURL(String requestURL) {
        this.requestURL = requestURL;
    }

    public void setResponseData(String response) {
        this.responseData = response;
    }
}
