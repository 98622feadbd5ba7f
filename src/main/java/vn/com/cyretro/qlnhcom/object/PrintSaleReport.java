/*
 * Gathers in one object everything printed on a sales report: the target printer's PrintInfo, the
 * shift record, the invoices with their detail lines, revenue figures, tax lines, a footer flag
 * and a delivery discount amount. The only constructor takes all eight values, so each field is
 * set when the object is created, though nulls are not rejected. Setters can replace any value
 * later, and getters hand back the same references, lists included.
 */
package vn.com.cyretro.qlnhcom.object;

import java.util.List;

import vn.com.cyretro.qlnhcom.printer.object.PrintInfo;

/**
 * Dữ liệu in bảng kê bán hàng
 */
public class PrintSaleReport {

    private PrintInfo printInfo;
    private ShiftRecord shiftRecord;
    /**
     * The invoice list and the detail list are two separate lists passed in by the caller. Nothing
     * here checks that each detail line belongs to an invoice in saInvoiceList.
     */
    private List<SAInvoice> saInvoiceList;
    private List<SAInvoiceDetail> saInvoiceDetailList;
    private RevenueDetail revenueDetail;
    private List<TaxWrapper> taxWrapperList;
    /**
     * Read through isPrintFooter() and written through setPrintFooter(), so under JavaBeans naming
     * the property is printFooter, not isPrintFooter.
     */
    private boolean isPrintFooter;
    /**
     * Stored exactly as given, with no rounding and no sign check.
     */
    private double deliveryDiscountAmount;

    public PrintSaleReport(PrintInfo printInfo, ShiftRecord shiftRecord, List<SAInvoice> saInvoiceList, List<SAInvoiceDetail> saInvoiceDetailList, RevenueDetail revenueDetail, List<TaxWrapper> taxWrapperList, boolean isPrintFooter, double deliveryDiscountAmount) {
        this.printInfo = printInfo;
        this.shiftRecord = shiftRecord;
        this.saInvoiceList = saInvoiceList;
        this.saInvoiceDetailList = saInvoiceDetailList;
        this.revenueDetail = revenueDetail;
        this.taxWrapperList = taxWrapperList;
        this.isPrintFooter = isPrintFooter;
        this.deliveryDiscountAmount = deliveryDiscountAmount;
    }

    public double getDeliveryDiscountAmount() {
        return deliveryDiscountAmount;
    }

    public PrintInfo getPrintInfo() {
        return printInfo;
    }

    public RevenueDetail getRevenueDetail() {
        return revenueDetail;
    }

    public List<SAInvoiceDetail> getSaInvoiceDetailList() {
        return saInvoiceDetailList;
    }

    public List<SAInvoice> getSaInvoiceList() {
        return saInvoiceList;
    }

    public ShiftRecord getShiftRecord() {
        return shiftRecord;
    }

    public List<TaxWrapper> getTaxWrapperList() {
        return taxWrapperList;
    }

    public boolean isPrintFooter() {
        return isPrintFooter;
    }

    public void setDeliveryDiscountAmount(double deliveryDiscountAmount) {
        this.deliveryDiscountAmount = deliveryDiscountAmount;
    }

    public void setPrintFooter(boolean printFooter) {
        isPrintFooter = printFooter;
    }

    public void setPrintInfo(PrintInfo printInfo) {
        this.printInfo = printInfo;
    }

    public void setRevenueDetail(RevenueDetail revenueDetail) {
        this.revenueDetail = revenueDetail;
    }

    public void setSaInvoiceDetailList(List<SAInvoiceDetail> saInvoiceDetailList) {
        this.saInvoiceDetailList = saInvoiceDetailList;
    }

    public void setSaInvoiceList(List<SAInvoice> saInvoiceList) {
        this.saInvoiceList = saInvoiceList;
    }

    public void setShiftRecord(ShiftRecord shiftRecord) {
        this.shiftRecord = shiftRecord;
    }

    public void setTaxWrapperList(List<TaxWrapper> taxWrapperList) {
        this.taxWrapperList = taxWrapperList;
    }
}
