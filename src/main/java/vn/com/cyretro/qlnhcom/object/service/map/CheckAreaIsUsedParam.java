/*
 * Builds the request that asks whether an area is in use. The constructor takes only the area id
 * and fills the rest from shared state: token and company code from CukcukCache, user and branch
 * ids from MISACommon, and ResetVersion from the local DBOption table. Setters let a caller
 * override any field afterwards.
 */
package vn.com.cyretro.qlnhcom.object.service.map;

import java.util.List;

import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.mobile.db.DBOptionDB;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.DBOptionBase;

public class CheckAreaIsUsedParam {
    private String AreaId;
    private String Token;
    private String CompanyCode;
    private String UserID;
    private String BranchId;

    private int ResetVersion;

    public CheckAreaIsUsedParam(String areaId) {
        this.AreaId = areaId;
        this.Token = CukcukCache.getInstance().getString("Cache_Token");
        this.CompanyCode = CukcukCache.getInstance().getString("Cache_CompanyCode");
        this.UserID = MISACommon.getUserId();
        this.BranchId = MISACommon.getCachedBranchId();
        // ResetVersion is set to 0 before the query, so it stays 0 when the query returns null or
        // no rows, or when the stored value fails to parse.
        ResetVersion = 0;
        List<DBOptionBase> dbOptionBases = DBOptionDB.getInstance().
                getAll("SELECT * FROM DBOption where OptionID = 'ResetVersion'");
        if (dbOptionBases != null && dbOptionBases.size() > 0) {
            try {
                // Only the first matching row is used. A stored value of "3" gives 3, while a
                // non-numeric value throws, is logged, and leaves ResetVersion at 0.
                ResetVersion = Integer.parseInt(dbOptionBases.get(0).getOptionValue());

            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }
    }

    public String getAreaId() {
        return AreaId;
    }

    public String getBranchId() {
        return BranchId;
    }

    public String getCompanyCode() {
        return CompanyCode;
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

    public void setAreaId(String areaId) {
        AreaId = areaId;
    }

    public void setBranchId(String branchId) {
        BranchId = branchId;
    }

    public void setCompanyCode(String companyCode) {
        CompanyCode = companyCode;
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
}
