/*
 * Holds the response of the SAInvoiceOfDeviceByRefID service, with invoices, their extensions,
 * line details, payments, coupons and VAT info each as a list. Gson fills every list from the JSON
 * key given in its @SerializedName, so the Java field names can differ from the keys. A key
 * missing from the JSON leaves that list null, so callers must check for null before iterating.
 */
package vn.com.cyretro.qlnhcom.object;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * đối tượng trả về khi gọi service SAInvoiceOfDeviceByRefID
 */
public class SAInvoiceOfDeviceByRefIDRespone {
    /**
     * The JSON key, not the field name, decides the match; renaming the field is harmless, but
     * changing the annotation value stops the list from being filled.
     */
    @SerializedName("ListSAInvoiceExtension")
    List<SAInvoiceExtension> ListSAInvoiceExtension;
    /**
     * danh sách bill thật
     */
    @SerializedName("ListSAInvoice")
    List<SAInvoice> ListSAInvoice;
    /**
     * danh sách mặt hàng trong bill
     */
    @SerializedName("ListSAInvoiceDetail")
    List<SAInvoiceDetail> listSAInvoiceDetail;
    /**
     * danh sách thanh toán của bill
     */
    @SerializedName("ListSAInvoicePayment")
    List<SAInvoicePayment> listSAInvoicePayment;

    /**
     * Voucher Coupon
     */
    @SerializedName("ListSAInvoiceCoupon")
    private List<SAInvoiceCoupon> saInvoiceCouponList;

    @SerializedName("ListSAVATInfo")
    List<VATSAInvoice> ListSAVATInfo;

    /**
     * Sets only the detail and payment lists; the other four stay null until a setter runs or Gson
     * writes them.
     */
    public SAInvoiceOfDeviceByRefIDRespone(List<SAInvoiceDetail> listSAInvoiceDetail, List<SAInvoicePayment> listSAInvoicePayment) {
        this.listSAInvoiceDetail = listSAInvoiceDetail;
        this.listSAInvoicePayment = listSAInvoicePayment;
    }

    public List<SAInvoice> getListSAInvoice() {
        return ListSAInvoice;
    }

    /**
     * Getters hand back the held list itself, so a caller that changes it changes this response
     * too.
     */
    public List<SAInvoiceDetail> getListSAInvoiceDetail() {
        return listSAInvoiceDetail;
    }

    public List<SAInvoiceExtension> getListSAInvoiceExtension() {
        return ListSAInvoiceExtension;
    }

    public List<SAInvoicePayment> getListSAInvoicePayment() {
        return listSAInvoicePayment;
    }

    public List<VATSAInvoice> getListSAVATInfo() {
        return ListSAVATInfo;
    }

    public List<SAInvoiceCoupon> getSaInvoiceCouponList() {
        return saInvoiceCouponList;
    }

    public void setListSAInvoice(List<SAInvoice> listSAInvoice) {
        ListSAInvoice = listSAInvoice;
    }

    public void setListSAInvoiceDetail(List<SAInvoiceDetail> listSAInvoiceDetail) {
        this.listSAInvoiceDetail = listSAInvoiceDetail;
    }

    public void setListSAInvoiceExtension(List<SAInvoiceExtension> listSAInvoiceExtension) {
        ListSAInvoiceExtension = listSAInvoiceExtension;
    }

    public void setListSAInvoicePayment(List<SAInvoicePayment> listSAInvoicePayment) {
        this.listSAInvoicePayment = listSAInvoicePayment;
    }

    public void setListSAVATInfo(List<VATSAInvoice> listSAVATInfo) {
        ListSAVATInfo = listSAVATInfo;
    }

    public void setSaInvoiceCouponList(List<SAInvoiceCoupon> saInvoiceCouponList) {
        this.saInvoiceCouponList = saInvoiceCouponList;
    }
}
