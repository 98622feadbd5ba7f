/*
 * Holds the detail part of an SAInvoice search reply: lists of invoice details, payments,
 * extensions, temporary records, VAT info and coupons. SAInvoiceDetailSearchOnlineResponse reads
 * this object from the "Data" key, and each list inside comes from its own key. The lists are
 * independent, and any list whose key is absent stays null, so each needs a null check before
 * iteration.
 */
package vn.com.cyretro.qlnhcom.service.entites;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import vn.com.cyretro.qlnhcom.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnhcom.object.SAInvoiceDetail;
import vn.com.cyretro.qlnhcom.object.SAInvoiceExtension;
import vn.com.cyretro.qlnhcom.object.SAInvoicePayment;
import vn.com.cyretro.qlnhcom.object.SAInvoiceTemporary;
import vn.com.cyretro.qlnhcom.object.VATSAInvoice;

public class SAInvoiceDetailSearchOnlineData {
    /**
     * The keys are singular ("SAInvoiceDetail") while the fields are lists, so Gson expects a JSON
     * array under each key and fails the whole parse if a single object arrives instead.
     */
    @SerializedName("SAInvoiceDetail")
    private List<SAInvoiceDetail> invoiceDetailList;

    @SerializedName("SAInvoicePayment")
    private List<SAInvoicePayment> saInvoicePaymentList;

    @SerializedName("SAInvoiceExtension")
    private List<SAInvoiceExtension> saInvoiceExtensionList;

    @SerializedName("SAInvoiceTemporary")
    private List<SAInvoiceTemporary> saInvoiceTemporaryList;

    /**
     * The key "SAVATInfo" does not match either the field name or the element type VATSAInvoice,
     * so the annotation is the only link; changing the key to match the class name would stop this
     * list from parsing.
     */
    @SerializedName("SAVATInfo")
    private List<VATSAInvoice> saVatInfoList;

    @SerializedName("SAInvoiceCoupon")
    private List<SAInvoiceCoupon> saInvoiceCouponList;

    public List<SAInvoiceDetail> getInvoiceDetailList() {
        return invoiceDetailList;
    }

    public List<SAInvoiceCoupon> getSaInvoiceCouponList() {
        return saInvoiceCouponList;
    }

    public List<SAInvoiceExtension> getSaInvoiceExtensionList() {
        return saInvoiceExtensionList;
    }

    public List<SAInvoicePayment> getSaInvoicePaymentList() {
        return saInvoicePaymentList;
    }

    public List<SAInvoiceTemporary> getSaInvoiceTemporaryList() {
        return saInvoiceTemporaryList;
    }

    public List<VATSAInvoice> getSaVatInfoList() {
        return saVatInfoList;
    }


    /**
     * The setters store the given list reference without copying, so the caller and this object
     * share one list.
     */
    public void setInvoiceDetailList(List<SAInvoiceDetail> invoiceDetailList) {
        this.invoiceDetailList = invoiceDetailList;
    }

    public void setSaInvoiceCouponList(List<SAInvoiceCoupon> saInvoiceCouponList) {
        this.saInvoiceCouponList = saInvoiceCouponList;
    }

    public void setSaInvoiceExtensionList(List<SAInvoiceExtension> saInvoiceExtensionList) {
        this.saInvoiceExtensionList = saInvoiceExtensionList;
    }

    public void setSaInvoicePaymentList(List<SAInvoicePayment> saInvoicePaymentList) {
        this.saInvoicePaymentList = saInvoicePaymentList;
    }

    public void setSaInvoiceTemporaryList(List<SAInvoiceTemporary> saInvoiceTemporaryList) {
        this.saInvoiceTemporaryList = saInvoiceTemporaryList;
    }

    public void setSaVatInfoList(List<VATSAInvoice> saVatInfoList) {
        this.saVatInfoList = saVatInfoList;
    }
}
