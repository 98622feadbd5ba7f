/*
 * Carries the request body for a coupon update: callers fill the nine fields through setters, and
 * Gson writes each one under the key named in its @SerializedName, which here matches the field
 * name exactly. No field is checked or derived from another, so whatever the setters receive is
 * sent as is.
 */
package vn.com.cyretro.qlnhcom.object.service;

import com.google.gson.annotations.SerializedName;

public class UpdateCouponCukCukParam {

    /**
     * BranchId : string
     * CompanyCode : string
     * CouponCode : string
     * CouponCodeId : 0
     * DeviceType : 0
     * FEVersion : string
     * OrderId : string
     * SARefId : string
     * SARefNo : string
     */

    @SerializedName("BranchId")
    private String BranchId;
    @SerializedName("CompanyCode")
    private String CompanyCode;
    @SerializedName("CouponCode")
    private String CouponCode;
    /**
     * CouponCodeId is a primitive int, so when no setter is called it is written as 0 rather than
     * left out. The String fields differ: under default settings Gson omits them while they are
     * null.
     */
    @SerializedName("CouponCodeId")
    private int CouponCodeId;
    /**
     * DeviceType also defaults to 0 when unset, and its setter accepts any int without a range
     * check.
     */
    @SerializedName("DeviceType")
    private int DeviceType;
    @SerializedName("FEVersion")
    private String FEVersion;
    @SerializedName("OrderId")
    private String OrderId;
    @SerializedName("SARefId")
    private String SARefId;
    @SerializedName("SARefNo")
    private String SARefNo;

    public String getBranchId() {
        return BranchId;
    }

    public void setBranchId(String BranchId) {
        this.BranchId = BranchId;
    }

    public String getCompanyCode() {
        return CompanyCode;
    }

    public void setCompanyCode(String CompanyCode) {
        this.CompanyCode = CompanyCode;
    }

    public String getCouponCode() {
        return CouponCode;
    }

    public void setCouponCode(String CouponCode) {
        this.CouponCode = CouponCode;
    }

    public int getCouponCodeId() {
        return CouponCodeId;
    }

    public void setCouponCodeId(int CouponCodeId) {
        this.CouponCodeId = CouponCodeId;
    }

    public int getDeviceType() {
        return DeviceType;
    }

    public void setDeviceType(int DeviceType) {
        this.DeviceType = DeviceType;
    }

    public String getFEVersion() {
        return FEVersion;
    }

    public void setFEVersion(String FEVersion) {
        this.FEVersion = FEVersion;
    }

    public String getOrderId() {
        return OrderId;
    }

    public void setOrderId(String OrderId) {
        this.OrderId = OrderId;
    }

    public String getSARefId() {
        return SARefId;
    }

    public void setSARefId(String SARefId) {
        this.SARefId = SARefId;
    }

    public String getSARefNo() {
        return SARefNo;
    }

    public void setSARefNo(String SARefNo) {
        this.SARefNo = SARefNo;
    }
}
