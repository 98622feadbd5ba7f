/*
 * Immutable request parameter built entirely in its constructor from two arguments and values read
 * from the cache. Each value is stored twice, under a PascalCase and a camelCase serialized key,
 * so the JSON carries both spellings.
 */
package vn.com.cyretro.qlnhcom.object.service;

import com.google.gson.annotations.SerializedName;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.CukcukCache;

public class CheckStatusRequestConfirmManagerParam {
    @SerializedName("BranchID")
    private final String branchID;
    @SerializedName("CompanyCode")
    private final String companyCode;
    @SerializedName("RequestConfirmID")
    private final String requestConfirmID;
    @SerializedName("UserID")
    private final String userID;

    /**
     * The camelCase copies duplicate the fields above. Both BranchID fields come from separate
     * getCachedBranchId calls.
     */
    @SerializedName("branchID")
    private final String branchIDOffline;
    @SerializedName("companyCode")
    private final String companyCodeOffline;
    @SerializedName("requestConfirmID")
    private final String requestConfirmIDOffline;
    @SerializedName("userID")
    private final String userIDOffline;

    public CheckStatusRequestConfirmManagerParam(String requestConfirmID, String userID) {
        this.requestConfirmID = requestConfirmID;
        this.requestConfirmIDOffline = requestConfirmID;

        this.userID = userID;
        this.userIDOffline = userID;

        // The two company codes come from different cache keys and can differ. The offline one
        // passes null as its default when the key is not cached.
        this.companyCode = CukcukCache.getInstance().getString("Cache_CompanyCode");
        this.companyCodeOffline = CukcukCache.getInstance().getStringOrDefault("CACHE_COMPANY_CODE_FOR_OFFLINE", null);

        this.branchID = MISACommon.getCachedBranchId();
        this.branchIDOffline = MISACommon.getCachedBranchId();
    }
}
