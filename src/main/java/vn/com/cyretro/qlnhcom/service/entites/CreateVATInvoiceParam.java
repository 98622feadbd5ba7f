/*
 * Request body pairing a branch id with a VATSAInvoice. @SerializedName sends them as BranchID and
 * SAVATInfo, so the Java field name vatsaInvoice never appears in the JSON.
 */
package vn.com.cyretro.qlnhcom.service.entites;

import com.google.gson.annotations.SerializedName;

import vn.com.cyretro.qlnhcom.object.VATSAInvoice;

public class CreateVATInvoiceParam {
    @SerializedName("BranchID")
    private String branchID;

    @SerializedName("SAVATInfo")
    private VATSAInvoice vatsaInvoice;

    public String getBranchID() {
        return branchID;
    }

    public VATSAInvoice getVatsaInvoice() {
        return vatsaInvoice;
    }

    public void setBranchID(String branchID) {
        this.branchID = branchID;
    }

    public void setVatsaInvoice(VATSAInvoice vatsaInvoice) {
        this.vatsaInvoice = vatsaInvoice;
    }
}
