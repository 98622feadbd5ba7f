/*
 * Mutable parameter object that groups BranchId, CompanyCode, CouponCode, DeviceType, FEVersion
 * and OrderId for a coupon-code request. It has only getters and setters and does no validation.
 */
package vn.com.cyretro.qlnhcom.object.service;

public class AvailableCouponCodeCukCukParam {
    private String BranchId;
    private String CompanyCode;
    private String CouponCode;
    /**
     * Plain int with no range check. It stays 0 until setDeviceType is called.
     */
    private int DeviceType;
    private String FEVersion;
    private String OrderId;

    public String getBranchId() {
        return this.BranchId;
    }

    public String getCompanyCode() {
        return this.CompanyCode;
    }

    public String getCouponCode() {
        return this.CouponCode;
    }

    public int getDeviceType() {
        return this.DeviceType;
    }

    public String getFEVersion() {
        return this.FEVersion;
    }

    public String getOrderId() {
        return this.OrderId;
    }

    public void setBranchId(String branchId) {
        this.BranchId = branchId;
    }

    public void setCompanyCode(String companyCode) {
        this.CompanyCode = companyCode;
    }

    public void setCouponCode(String couponCode) {
        this.CouponCode = couponCode;
    }

    public void setDeviceType(int deviceType) {
        this.DeviceType = deviceType;
    }

    public void setFEVersion(String FEVersion) {
        this.FEVersion = FEVersion;
    }

    public void setOrderId(String orderId) {
        this.OrderId = orderId;
    }
}
