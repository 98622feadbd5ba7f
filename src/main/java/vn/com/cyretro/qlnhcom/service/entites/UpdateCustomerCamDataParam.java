/*
 * Request that pairs a CustomerCam record with an SAInvoice, plus a reset version. The constructor
 * sets only the first two; ResetVersion stays 0 until setResetVersion is called.
 */
package vn.com.cyretro.qlnhcom.service.entites;

import com.google.gson.annotations.SerializedName;

import org.jetbrains.annotations.NotNull;

import vn.com.cyretro.qlnhcom.object.CustomerCam;
import vn.com.cyretro.qlnhcom.object.SAInvoice;

public class UpdateCustomerCamDataParam {
    @SerializedName("CustomerCam")
    private CustomerCam customerCam;
    @SerializedName("SAInvoice")
    private SAInvoice saInvoice;
    @SerializedName("ResetVersion")
    private int ResetVersion;

    public UpdateCustomerCamDataParam(@NotNull CustomerCam customerCam, SAInvoice saInvoice) {
        this.customerCam = customerCam;
        this.saInvoice = saInvoice;
    }

    public CustomerCam getCustomerCam() {
        return customerCam;
    }

    public void setCustomerCam(CustomerCam customerCam) {
        this.customerCam = customerCam;
    }

    public SAInvoice getSaInvoice() {
        return saInvoice;
    }

    public void setSaInvoice(SAInvoice saInvoice) {
        this.saInvoice = saInvoice;
    }

    public int getResetVersion() {
        return ResetVersion;
    }

    public void setResetVersion(int resetVersion) {
        ResetVersion = resetVersion;
    }
}
