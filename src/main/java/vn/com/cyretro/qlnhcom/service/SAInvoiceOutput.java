/*
 * Holds the result of an invoice service call as read by Gson, adding the invoice header, its
 * detail lines, payments, coupon, electronic-invoice VAT data and a new full receipt number to the
 * fields of MISAServiceOutput. Each field takes its JSON key from @SerializedName, so renaming a
 * Java field leaves the mapping unchanged, while editing an annotation string changes which key is
 * read.
 */
package vn.com.cyretro.qlnhcom.service;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnhcom.object.SAInvoiceDetail;
import vn.com.cyretro.qlnhcom.object.SAInvoicePayment;
import vn.com.cyretro.qlnhcom.object.VATSAInvoice;
import vn.com.cyretro.qlnhcom.object.service.MISAServiceOutput;

public class SAInvoiceOutput extends MISAServiceOutput {
    /**
     * Thông tin hóa đơn điện tử
     */
    @SerializedName("SAVATInfos")
    private List<VATSAInvoice> vatInfos;

    /**
     * A single VAT record read apart from the SAVATInfos list; the two keys are filled
     * independently.
     */
    @SerializedName("VATInfo")
    private VATSAInvoice vatInfo;

    @SerializedName("SAInvoice")
    private SAInvoice saInvoice;

    @SerializedName("SAInvoiceDetails")
    private List<SAInvoiceDetail> saInvoiceDetails;

    @SerializedName("SAInvoicePayments")
    private List<SAInvoicePayment> saInvoicePayments;

    @SerializedName("SAInvoiceCoupon")
    private SAInvoiceCoupon saInvoiceCoupon;

    //region getters/setters
    public SAInvoice getSAInvoice() {
        return saInvoice;
    }

    public String getNewFullReceiptNo() {
        return newFullReceiptNo;
    }

    public SAInvoiceCoupon getSAInvoiceCoupon() {
        return saInvoiceCoupon;
    }

    public List<SAInvoiceDetail> getSAInvoiceDetails() {
        return saInvoiceDetails;
    }

    public List<SAInvoicePayment> getSAInvoicePayments() {
        return saInvoicePayments;
    }

    public VATSAInvoice getVATInfo() {
        return vatInfo;
    }

    public List<VATSAInvoice> getVATInfos() {
        return vatInfos;
    }

    /**
     * Declared after the getters; where a field is placed does not change how Gson maps it.
     */
    @SerializedName("NewFullReceiptNo")
    private String newFullReceiptNo;

    /**
     * Only the invoice and the single VAT record have setters; in this class the other fields are
     * filled only by deserialization.
     */
    public void setSAInvoice(SAInvoice saInvoice) {
        this.saInvoice = saInvoice;
    }
    public void setVATInfo(VATSAInvoice vatInfo) {
        this.vatInfo = vatInfo;
    }

    //endregion

}
