/*
 * Holds a manager's confirmation reply, filled by Gson from a JSON object whose capitalized keys
 * the SerializedName annotations map onto camel-case fields. It has only getters, so its values
 * come only from deserialization. A key missing from the JSON leaves a String field null and an
 * int field 0.
 */
package vn.com.cyretro.qlnhcom.object.service;

import com.google.gson.annotations.SerializedName;

public class FeedBackManagerResponse {

    @SerializedName("BranchID")
    private String branchID;
    @SerializedName("CompanyCode")
    private String companyCode;
    @SerializedName("ConfirmStatus")
    private int confirmStatus;
    @SerializedName("ConfirmType")
    private int confirmType;
    @SerializedName("ManagerID")
    private String managerID;
    @SerializedName("RequestConfirmID")
    private String requestConfirmID;

    public String getBranchID() {
        return branchID;
    }

    public String getCompanyCode() {
        return companyCode;
    }

    public int getConfirmStatus() {
        return confirmStatus;
    }

    public int getConfirmType() {
        return confirmType;
    }

    public String getManagerID() {
        return managerID;
    }

    public String getRequestConfirmID() {
        return requestConfirmID;
    }
}
