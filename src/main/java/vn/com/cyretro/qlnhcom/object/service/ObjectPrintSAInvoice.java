/*
 * Bundles an SAInvoiceSimple header with its detail and payment lists, an SAInvoiceCouponSimple
 * and a PrintType action. The four invoice parts arrive through the constructor or the setters,
 * while printAction is set only through its setter. setIsBillDraft stores no flag in this class;
 * it forwards the flag to the header object.
 */
package vn.com.cyretro.qlnhcom.object.service;

import java.util.List;

import vn.com.cyretro.qlnhcom.enums.PrintType;

/**
 * Dữ liệu tạo in
 */

public class ObjectPrintSAInvoice {
    /**
     * No constructor takes this value, so it stays null until setPrintAction is called.
     */
    private PrintType printAction;
    /**
     * The four invoice fields are package-private with capitalized names, while their getters and
     * setters use Sa-prefixed names such as getSaInvoiceSimple.
     */
    SAInvoiceSimple SAInvoice;
    List<SAInvoiceDetailSimple> ListSAInvoiceDetail;
    List<SAInvoicePaymentSimple> ListSAInvoicePayment;
    SAInvoiceCouponSimple SAInvoiceCoupon;

    public ObjectPrintSAInvoice() {
    }

    /**
     * Writes through to the current header, so it has an effect only after SAInvoice is set; with
     * a null header the call does nothing, and a header assigned later does not receive the flag.
     */
    public void setIsBillDraft(boolean isBillDraft){
        if(SAInvoice != null){
            SAInvoice.setBillDraft(isBillDraft);
        }
    }
    /**
     * Stores all four parts by reference without copying; any of them may be null, and printAction
     * is not touched.
     */
    public ObjectPrintSAInvoice(SAInvoiceSimple saInvoiceSimple, List<SAInvoiceDetailSimple> saInvoiceDetailSimples,
                                List<SAInvoicePaymentSimple> saInvoicePaymentSimples, SAInvoiceCouponSimple saInvoiceCouponSimple) {
        this.SAInvoice = saInvoiceSimple;
        this.ListSAInvoiceDetail = saInvoiceDetailSimples;
        this.ListSAInvoicePayment = saInvoicePaymentSimples;
        this.SAInvoiceCoupon = saInvoiceCouponSimple;
    }


    public PrintType getPrintAction() {
        return printAction;
    }

    public SAInvoiceCouponSimple getSaInvoiceCouponSimple() {
        return SAInvoiceCoupon;
    }

    public List<SAInvoiceDetailSimple> getSaInvoiceDetailSimples() {
        return ListSAInvoiceDetail;
    }

    public List<SAInvoicePaymentSimple> getSaInvoicePaymentSimples() {
        return ListSAInvoicePayment;
    }

    public SAInvoiceSimple getSaInvoiceSimple() {
        return SAInvoice;
    }

    public void setPrintAction(PrintType printAction) {
        this.printAction = printAction;
    }

    public void setSaInvoiceCouponSimple(SAInvoiceCouponSimple saInvoiceCouponSimple) {
        SAInvoiceCoupon = saInvoiceCouponSimple;
    }

    public void setSaInvoiceDetailSimples(List<SAInvoiceDetailSimple> saInvoiceDetailSimples) {
        ListSAInvoiceDetail = saInvoiceDetailSimples;
    }

    public void setSaInvoicePaymentSimples(List<SAInvoicePaymentSimple> saInvoicePaymentSimples) {
        ListSAInvoicePayment = saInvoicePaymentSimples;
    }

    public void setSaInvoiceSimple(SAInvoiceSimple saInvoiceSimple) {
        SAInvoice = saInvoiceSimple;
    }
}
