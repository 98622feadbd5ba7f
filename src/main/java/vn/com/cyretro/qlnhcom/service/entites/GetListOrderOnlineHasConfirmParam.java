/*
 * Holds a branch id and an optional string date range for a confirmed online-order list, each
 * mapped by @SerializedName to a JSON key matching its field name.
 */
package vn.com.cyretro.qlnhcom.service.entites;

import com.google.gson.annotations.SerializedName;

public class GetListOrderOnlineHasConfirmParam {
    @SerializedName("FromDate")
    private String FromDate;
    @SerializedName("ToDate")
    private String ToDate;
    @SerializedName("BranchID")
    private String BranchID;

    public GetListOrderOnlineHasConfirmParam() {
    }

    /**
     * Sets only the branch, leaving FromDate and ToDate null; Gson by default omits null fields
     * from the JSON it writes.
     */
    public GetListOrderOnlineHasConfirmParam(String branchID) {
        BranchID = branchID;
    }

    public String getBranchID() {
        return BranchID;
    }

    public String getFromDate() {
        return FromDate;
    }

    public String getToDate() {
        return ToDate;
    }

    public void setBranchID(String branchID) {
        BranchID = branchID;
    }

    public void setFromDate(String fromDate) {
        FromDate = fromDate;
    }

    public void setToDate(String toDate) {
        ToDate = toDate;
    }
}
