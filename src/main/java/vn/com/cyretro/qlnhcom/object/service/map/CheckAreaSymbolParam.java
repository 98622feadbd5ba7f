package vn.com.cyretro.qlnhcom.object.service.map;

import java.util.List;

import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.object.Area;

/**
 * Tham số kiểm tra tên/ký hiệu khu vực đã tồn tại chưa. Like CheckAreaIsUsedParam, the session
 * fields are read from the cache when the object is built.
 */
public class CheckAreaSymbolParam {
    private List<Area> Areas;
    private String Token;
    private String CompanyCode;
    private String UserID;
    private String BranchId;

    public CheckAreaSymbolParam(List<Area> areas) {
        this.Areas = areas;
        this.Token = CukcukCache.getInstance().getString("Cache_Token");
        this.CompanyCode = CukcukCache.getInstance().getString("Cache_CompanyCode");
        this.UserID = MISACommon.getUserId();
        this.BranchId = MISACommon.getCachedBranchId();
    }
}
