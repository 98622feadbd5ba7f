/*
 * Carries the money figures of an online order for display. Each amount is a plain double that is
 * set and read on its own, and no totals are computed here. PLTAmount and VATPLTAmount are always
 * set as a pair. The tax list is the only place with logic: it returns a copy of the stored
 * wrappers, and for the Cambodian national type it builds an extra PLT wrapper on each call from
 * the invoice details that apply PLT tax.
 */
package vn.com.cyretro.qlnhcom.module.orderonline;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.enums.NationalLanguage2;
import vn.com.cyretro.qlnhcom.object.SAInvoiceDetail;
import vn.com.cyretro.qlnhcom.object.TaxWrapper;

/**
 * Thông tin thanh toán của đơn hàng online, dùng để show dữ liệu lên view
 */
public class OrderOnlinePaymentInfo {

    /**
     * Phí giao hàng
     */
    private double deliveryAmount;

    /**
     * Phí dịch vụ
     */
    private double serviceAmount;

    /**
     * Số tiền coupon
     */
    private double couponAmount;

    /**
     * Số tiền thanh toán
     */
    private double paymentAmount;

    /**
     * Giá trị khuyến mãi chi tiết
     */
    private double promotionItemAmount;

    /**
     * Giá trị khuyến mãi hóa đơn
     */
    private double promotionInvoiceAmount;

    /**
     * Set only together with VATPLTAmount through setPLTAmountInfo; there is no separate setter.
     */
    private double PLTAmount;

    private double VATPLTAmount;

    /**
     *  Tổng số tiền còn phải trả
     */
    private double remainAmount;

    /**
     * Tổng số tiền thuế
     */
    private double taxAmount;

    /**
     * Tổng tiền hàng
     */
    private double totalItemAmount;

    private double totalAmount;

    /**
     * List thuế để binding view
     */
    private List<TaxWrapper> taxWrapperList = new ArrayList<>();

    /**
     * Read only by getTaxWrapperList, and only for the Cambodian national type. It starts empty,
     * so that path finds no details until a list is set.
     */
    private List<SAInvoiceDetail> saInvoiceDetailList = new ArrayList<>();

    public double getCouponAmount() {
        return couponAmount;
    }

    public List<TaxWrapper> getTaxWrapperList() {
        // Copying first keeps the extra PLT wrapper added below out of the stored taxWrapperList,
        // so repeated calls do not stack duplicates.
        List<TaxWrapper> list = new ArrayList<>(taxWrapperList);
        if (PermissionManager.getNationalType() == NationalLanguage2.CAMBODIA) {
            List<SAInvoiceDetail> invoiceDetailList = new ArrayList<>();
            for (SAInvoiceDetail invoiceDetail : saInvoiceDetailList) {
                // A detail counts only when PLT tax is applied and its rate is positive. For
                // example, of three flagged details with rates 0, 5 and 10, the last two go into
                // the wrapper.
                if (invoiceDetail.isApplyPLTTax() && invoiceDetail.getPLTTaxRate() > 0) {
                    invoiceDetailList.add(invoiceDetail);
                }
            }
            // With no qualifying detail, no PLT wrapper is added and the copy equals the stored
            // list.
            if (!MISACommon.isNullOrEmpty(invoiceDetailList)) {
                // The wrapper is built from the detail list alone, with null in the other two
                // arguments, and is marked as a PLT tax.
                TaxWrapper pltTaxWrapper = new TaxWrapper(null, invoiceDetailList, null);
                pltTaxWrapper.setPLTTax(true);
                list.add(pltTaxWrapper);
            }
        }
        return list;
    }

    public double getDeliveryAmount() {
        return deliveryAmount;
    }

    public double getPLTAmount() {
        return PLTAmount;
    }

    public double getPaymentAmount() {
        return paymentAmount;
    }

    public double getPromotionInvoiceAmount() {
        return promotionInvoiceAmount;
    }

    public double getPromotionItemAmount() {
        return promotionItemAmount;
    }

    public double getRemainAmount() {
        return remainAmount;
    }

    public double getServiceAmount() {
        return serviceAmount;
    }

    public double getTaxAmount() {
        return taxAmount;
    }

    public double getTotalAmount() {
        return totalAmount;
    }

    public double getTotalItemAmount() {
        return totalItemAmount;
    }

    public double getVATPLTAmount() {
        return VATPLTAmount;
    }

    public void setCouponAmount(double couponAmount) {
        this.couponAmount = couponAmount;
    }

    public void setDeliveryAmount(double deliveryAmount) {
        this.deliveryAmount = deliveryAmount;
    }

    /**
     * Both values are written in one call, so they always change together.
     */
    public void setPLTAmountInfo(double PLTAmount, double VATPLTAmount) {
        this.PLTAmount = PLTAmount;
        this.VATPLTAmount = VATPLTAmount;
    }

    public void setPaymentAmount(double paymentAmount) {
        this.paymentAmount = paymentAmount;
    }

    public void setPromotionInvoiceAmount(double promotionInvoiceAmount) {
        this.promotionInvoiceAmount = promotionInvoiceAmount;
    }

    public void setPromotionItemAmount(double promotionItemAmount) {
        this.promotionItemAmount = promotionItemAmount;
    }

    public void setRemainAmount(double remainAmount) {
        this.remainAmount = remainAmount;
    }

    /**
     * Stores the given list itself, so later changes to it show up in the next getTaxWrapperList
     * call.
     */
    public void setSaInvoiceDetailList(List<SAInvoiceDetail> saInvoiceDetailList) {
        this.saInvoiceDetailList = saInvoiceDetailList;
    }

    public void setServiceAmount(double serviceAmount) {
        this.serviceAmount = serviceAmount;
    }

    public void setTaxAmount(double taxAmount) {
        this.taxAmount = taxAmount;
    }

    /**
     * Stores the list itself. getTaxWrapperList copies it on every read, so adding to or removing
     * from the returned list never changes this one.
     */
    public void setTaxWrapperList(List<TaxWrapper> taxWrapperList) {
        this.taxWrapperList = taxWrapperList;
    }

    public void setTotalAmount(double totalAmount) {
        this.totalAmount = totalAmount;
    }

    public void setTotalItemAmount(double totalItemAmount) {
        this.totalItemAmount = totalItemAmount;
    }
}
