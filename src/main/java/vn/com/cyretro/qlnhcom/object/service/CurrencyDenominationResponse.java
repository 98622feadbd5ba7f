/*
 * Response wrapper that Gson fills from the lower-case keys "data" and "success": a list of
 * CurrencyDenomination entries and a flag. A missing list stays null and a missing flag reads
 * false.
 */
package vn.com.cyretro.qlnhcom.object.service;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import vn.com.cyretro.qlnhcom.object.CurrencyDenomination;

public class CurrencyDenominationResponse {
    @SerializedName("data")
    private List<CurrencyDenomination> data;
    @SerializedName("success")
    private boolean success;

    public List<CurrencyDenomination> getData() {
        return data;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setData(List<CurrencyDenomination> data) {
        this.data = data;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
