/*
 * Builds one log entry to send as JSON, with Gson's SerializedName fixing the snake_case key of
 * each field. The constructor stamps the time, sets the level to INFO, fills the fixed app fields
 * and copies company, branch, user ID and user name from MISACommon's cached session. Trace ID,
 * URL, log data, nloglevel and env start empty and device info starts null. Every field then has a
 * setter, so a caller creates the object, overrides what differs for this entry and serializes it.
 */
package vn.com.cyretro.qlnhcom.object;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.AppConfig;
import vn.com.cyretro.qlnhcom.enums.ServiceLogLevel;

public class LogReqObj {
    /**
     * The JSON keys come from these annotation names, not from the Java field names, so renaming a
     * field does not change the serialized format.
     */
    @SerializedName("time")
    private Date time;

    @SerializedName("level")
    private String level;

    @SerializedName("trace_id")
    private String trace_id;//uuid,tạo 1 action chỉ 1 1 trace_id xử lý trên điện thoại . giao diện.

    @SerializedName("app_id")
    private String app_id;//cố định mỗi app gán 1 app_kay

    @SerializedName("token")
    private String token;//cố định mỗi app gán 1 mã token

    @SerializedName("system")
    private String system;//hê thống app com,app mobile

    @SerializedName("company_code")
    private String company_code;//mã công ty đăng kí

    @SerializedName("branch_id")
    private String branch_id;//chi nhánh

    @SerializedName("user_id")
    private String user_id;//tài khoảng xử lý trên giao diện

    @SerializedName("user_name")
    private String user_name;//tên người dùng

    @SerializedName("url")
    private String url;// đường dẫn gọi api xử lý action hoặc thao tác lên giao diện

    @SerializedName("log_data")
    private String log_data;//object json

    @SerializedName("app_version")
    private String app_version;//version app xử lý request log này

    @SerializedName("nloglevel")
    private String nloglevel;

    @SerializedName("env")
    private String env;//môi trường

    @SerializedName("device_info")
    private DeviceInfoObj device_info;//đối tượng thiết bị đã xử lý

    public LogReqObj() {
        // Records when the object is built, not when it is sent; setTime replaces it if another
        // instant should be logged.
        time = new Date();
        // Stores the enum's string value, because level is a String field.
        level = ServiceLogLevel.INFO.getValue();
        // These per-entry fields start as empty strings rather than null, and the caller fills
        // them through the setters.
        trace_id = "";
        app_id = "YOUR_APP_ID";
        token = "YOUR_LOG_TOKEN";
        // The system tag is the fixed prefix followed by AppConfig.localHostAddress, read at
        // construction.
        system = "ANDROID_SALE_COM" + AppConfig.localHostAddress;
        // The session values are read once, here, so if the user or branch changes later this
        // entry keeps the old values unless the setters are called.
        company_code = MISACommon.getOfflineCompanyCode();
        branch_id = MISACommon.getCachedBranchId();
        user_id = MISACommon.getUserId();
        user_name = MISACommon.getCachedUserFullName();
        url = "";
        log_data = "";
        app_version = AppConfig.localHostAddress;
        nloglevel = "";
        env = "";
        // Stays null unless a DeviceInfoObj is attached through setDevice_info.
        device_info = null;
    }

    public String getApp_id() {
        return app_id;
    }

    public String getApp_version() {
        return app_version;
    }

    public String getBranch_id() {
        return branch_id;
    }

    public String getCompany_code() {
        return company_code;
    }

    public DeviceInfoObj getDevice_info() {
        return device_info;
    }

    public String getEnv() {
        return env;
    }

    public String getLevel() {
        return level;
    }

    public String getLog_data() {
        return log_data;
    }

    public String getNloglevel() {
        return nloglevel;
    }

    public String getSystem() {
        return system;
    }

    public Date getTime() {
        return time;
    }

    public String getToken() {
        return token;
    }

    public String getTrace_id() {
        return trace_id;
    }

    public String getUrl() {
        return url;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public void setApp_version(String app_version) {
        this.app_version = app_version;
    }

    public void setBranch_id(String branch_id) {
        this.branch_id = branch_id;
    }

    public void setCompany_code(String company_code) {
        this.company_code = company_code;
    }

    public void setDevice_info(DeviceInfoObj device_info) {
        this.device_info = device_info;
    }

    public void setEnv(String env) {
        this.env = env;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setLog_data(String log_data) {
        this.log_data = log_data;
    }

    public void setNloglevel(String nloglevel) {
        this.nloglevel = nloglevel;
    }

    public void setSystem(String system) {
        this.system = system;
    }

    public void setTime(Date time) {
        this.time = time;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setTrace_id(String trace_id) {
        this.trace_id = trace_id;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }
}
