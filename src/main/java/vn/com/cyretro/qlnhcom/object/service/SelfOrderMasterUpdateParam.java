/*
 * Carries the body of a self-order update request: company, branch and order identifiers, a device
 * type, a version string, a change flag, and the master record with its detail list. Each
 * @SerializedName pins the JSON key to the field's exact name. Gson therefore reads and writes
 * these keys whatever field naming policy is set on the Gson instance.
 */
package vn.com.cyretro.qlnhcom.object.service;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import vn.com.cyretro.qlnhcom.object.SelfOrderDetail;
import vn.com.cyretro.qlnhcom.object.SelfOrderMaster;

public class SelfOrderMasterUpdateParam {

    /**
     * When Gson reads JSON that lacks a key, the field keeps its default: null for the strings,
     * the detail list and SelfOrderMaster, 0 for DeviceType, false for HasChangeData.
     */
    @SerializedName("BranchId")
    private String BranchId;
    @SerializedName("CompanyCode")
    private String CompanyCode;
    @SerializedName("DeviceType")
    private int DeviceType;
    @SerializedName("FEVersion")
    private String FEVersion;
    @SerializedName("HasChangeData")
    private boolean HasChangeData;
    @SerializedName("OrderId")
    private String OrderId;
    @SerializedName("SelfOrderDetails")
    private List<SelfOrderDetail> SelfOrderDetails;
    @SerializedName("SelfOrderMaster")
    private SelfOrderMaster SelfOrderMaster;

    public String getBranchId() {
        return BranchId;
    }

    public String getCompanyCode() {
        return CompanyCode;
    }

    public int getDeviceType() {
        return DeviceType;
    }

    public String getFEVersion() {
        return FEVersion;
    }

    public String getOrderId() {
        return OrderId;
    }

    public List<SelfOrderDetail> getSelfOrderDetails() {
        return SelfOrderDetails;
    }

    public SelfOrderMaster getSelfOrderMaster() {
        return SelfOrderMaster;
    }

    /**
     * Named isHasChangeData, so bean-style tools derive the property hasChangeData.
     */
    public boolean isHasChangeData() {
        return HasChangeData;
    }

    public void setBranchId(String branchId) {
        BranchId = branchId;
    }

    public void setCompanyCode(String companyCode) {
        CompanyCode = companyCode;
    }

    public void setDeviceType(int deviceType) {
        DeviceType = deviceType;
    }

    public void setFEVersion(String feVersion) {
        FEVersion = feVersion;
    }

    public void setHasChangeData(boolean hasChangeData) {
        HasChangeData = hasChangeData;
    }

    public void setOrderId(String orderId) {
        OrderId = orderId;
    }

    public void setSelfOrderDetails(List<SelfOrderDetail> selfOrderDetails) {
        SelfOrderDetails = selfOrderDetails;
    }

    public void setSelfOrderMaster(SelfOrderMaster selfOrderMaster) {
        SelfOrderMaster = selfOrderMaster;
    }
}
