/*
 * Response wrapper that Gson fills from the lower-case keys "data" and "success". If a key is
 * absent, the list stays null and the flag stays false.
 */
package vn.com.cyretro.qlnhcom.object.service;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BankBeneficialAccountResponse {
    @SerializedName("data")
    private List<BankBeneficialAccount> data;
    @SerializedName("success")
    private boolean success;

    public List<BankBeneficialAccount> getData() {
        return data;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setData(List<BankBeneficialAccount> data) {
        this.data = data;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
