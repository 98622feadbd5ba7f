/*
 * Gathers the session fields that every starter request inherits: branch, company code, device ID,
 * token, user ID, a version string and a reset-version number. The constructor reads them at
 * creation time from MISACommon, CukcukCache, AppConfig and the local DBOption table. Each
 * subclass instance therefore carries a snapshot of those values, and the setters can overwrite
 * any of them afterwards.
 */
package vn.com.cyretro.qlnhcom.object.service.starter;

import java.util.List;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.AppConfig;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.mobile.db.DBOptionDB;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.DBOptionBase;

public class CommonParamStarter {
    private String BranchID;
    private String CompanyCode;
    private String DeviceID;
    private String Token;
    private String UserID;
    private String Version;
    private int ResetVersion;

    public CommonParamStarter() {
        this.BranchID = MISACommon.getCachedBranchId();
        this.Token = CukcukCache.getInstance().getString("Cache_Token");
        // Fallback that is kept when the DBOption row is missing or its value fails to parse.
        this.ResetVersion = 0;
        this.Version = AppConfig.localHostAddress;
        this.CompanyCode = CukcukCache.getInstance().getString("Cache_CompanyCode");
        this.DeviceID = MISACommon.getAndroidId();
        // Looks up the ResetVersion option in the local database. Only the first returned row is
        // used, and a null or empty result leaves ResetVersion at 0.
        List<DBOptionBase> lst = DBOptionDB.getInstance().getAll("SELECT * FROM DBOption where OptionID = 'ResetVersion'");
        if (lst != null && lst.size() > 0)
            try {
                // A non-numeric or null value, e.g. "abc", throws and is only logged, so
                // ResetVersion stays 0 and construction still succeeds.
                this.ResetVersion = Integer.parseInt(lst.get(0).getOptionValue());
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        this.UserID = MISACommon.getUserId();
    }

    public String getBranchID() {
        return BranchID;
    }

    public String getCompanyCode() {
        return CompanyCode;
    }

    public String getDeviceID() {
        return DeviceID;
    }

    public int getResetVersion() {
        return ResetVersion;
    }

    public String getToken() {
        return Token;
    }

    public String getUserID() {
        return UserID;
    }

    public String getVersion() {
        return Version;
    }

    public void setBranchID(String branchID) {
        BranchID = branchID;
    }

    public void setCompanyCode(String companyCode) {
        CompanyCode = companyCode;
    }

    public void setDeviceID(String deviceID) {
        DeviceID = deviceID;
    }

    public void setResetVersion(int resetVersion) {
        ResetVersion = resetVersion;
    }

    public void setToken(String token) {
        Token = token;
    }

    public void setUserID(String userID) {
        UserID = userID;
    }

    public void setVersion(String version) {
        Version = version;
    }
}
