/*
 * Holds one partner service quote: partner and service ids and names, a status code, a success
 * flag and a total fee. Each field is tied by @SerializedName to a JSON key spelled like the
 * field. The class only stores values, with plain getters and setters and no checks.
 */
package vn.com.cyretro.qlnhcom.service.entites;

import com.google.gson.annotations.SerializedName;

public class AhaMoveService {

    @SerializedName("PartnerID")
    private String PartnerID;
    @SerializedName("PartnerName")
    private String PartnerName;
    @SerializedName("ServiceID")
    private String ServiceID;
    @SerializedName("ServiceName")
    private String ServiceName;
    @SerializedName("StatusCode")
    private int StatusCode;
    @SerializedName("Success")
    private boolean Success;
    @SerializedName("TotalFee")
    private double TotalFee;

    public String getPartnerID() {
        return PartnerID;
    }

    public String getPartnerName() {
        return PartnerName;
    }

    public String getServiceID() {
        return ServiceID;
    }

    public String getServiceName() {
        return ServiceName;
    }

    public int getStatusCode() {
        return StatusCode;
    }

    public double getTotalFee() {
        return TotalFee;
    }

    public boolean isSuccess() {
        return Success;
    }

    public void setPartnerID(String PartnerID) {
        this.PartnerID = PartnerID;
    }

    public void setPartnerName(String PartnerName) {
        this.PartnerName = PartnerName;
    }

    public void setServiceID(String ServiceID) {
        this.ServiceID = ServiceID;
    }

    public void setServiceName(String ServiceName) {
        this.ServiceName = ServiceName;
    }

    public void setStatusCode(int StatusCode) {
        this.StatusCode = StatusCode;
    }

    public void setSuccess(boolean Success) {
        this.Success = Success;
    }

    public void setTotalFee(double TotalFee) {
        this.TotalFee = TotalFee;
    }
}
