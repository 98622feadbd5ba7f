/*
 * Builds the request that saves an area with its map objects: Master holds the Area and Detail
 * holds the list of MapObject items, both given through setters. The constructor fills CompanyCode
 * from CukcukCache, ResetVersion from the local DBOption table and UserID from MISACommon. It does
 * not set Token or BranchId, so they stay null until their setters run.
 */
package vn.com.cyretro.qlnhcom.object.service.map;

import java.util.List;

import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.mobile.db.DBOptionDB;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.DBOptionBase;
import vn.com.cyretro.qlnhcom.object.Area;
import vn.com.cyretro.qlnhcom.object.MapObject;

public class SaveMapObjectParam {

    private Area Master;
    private List<MapObject> Detail;
    private String Token;
    private String CompanyCode;
    private int ResetVersion;
    private String UserID;
    private String BranchId;

    public SaveMapObjectParam() {
        try {
            // ResetVersion is set to 0 first, so a null or empty query result, or a stored value
            // that will not parse, leaves it at 0. Only the first matching row is read.
            this.ResetVersion = 0;
            this.CompanyCode = CukcukCache.getInstance().getString("Cache_CompanyCode");
            List<DBOptionBase> dbOptionBases = DBOptionDB.getInstance().
                    getAll("SELECT * FROM DBOption where OptionID = 'ResetVersion'");
            if (dbOptionBases != null && dbOptionBases.size() > 0) {
                try {
                    ResetVersion = Integer.parseInt(dbOptionBases.get(0).getOptionValue());

                } catch (Exception e) {

                    MISACommon.logException(e);
                }
            }
            this.UserID = MISACommon.getUserId();
        } catch (Exception e) {
            MISACommon.logException(e);

        }
    }

    public String getBranchId() {
        return BranchId;
    }

    public String getCompanyCode() {
        return CompanyCode;
    }

    public List<MapObject> getDetail() {
        return Detail;
    }

    public Area getMaster() {
        return Master;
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

    public void setBranchId(String branchId) {
        BranchId = branchId;
    }

    public void setCompanyCode(String companyCode) {
        CompanyCode = companyCode;
    }

    public void setDetail(List<MapObject> detail) {
        Detail = detail;
    }

    public void setMaster(Area master) {
        Master = master;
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
