/*
 * Carries seven independent boolean flags that select optional sections of a close-shift print.
 * Every flag starts false, so a fresh instance requests none of the sections. The second
 * constructor of PrintDataWrapper reads all seven flags into its own fields. A new flag added here
 * changes nothing in printing until that constructor copies it too.
 */
package vn.com.cyretro.qlnhcom.object;

public class PrintCustomCloseShiftParam {

    private boolean IsPrintCAPaymentDetail = false;
    private boolean IsPrintOrderNotPayment = false;
    private boolean IsPrintPaymentCardDetail = false;
    private boolean IsPrintPaymentDebitDetail = false;
    /**
     * PrintDataWrapper copies this flag into its isPrintDetailTally field, not into a field with a
     * matching name.
     */
    private boolean IsPrintShiftRecordDetail = false;
    /**
     * PrintDataWrapper copies this flag into IsPrintShiftSalesDetail, so this flag is what
     * switches that section on.
     */
    private boolean IsPrintReceipt = false;
    private boolean IsPrintDetailRevenueByArea = false;

    public boolean isPrintCAPaymentDetail() {
        return IsPrintCAPaymentDetail;
    }

    public boolean isPrintDetailRevenueByArea() {
        return IsPrintDetailRevenueByArea;
    }

    public boolean isPrintOrderNotPayment() {
        return IsPrintOrderNotPayment;
    }

    public boolean isPrintPaymentCardDetail() {
        return IsPrintPaymentCardDetail;
    }

    public boolean isPrintPaymentDebitDetail() {
        return IsPrintPaymentDebitDetail;
    }

    public boolean isPrintReceipt() {
        return IsPrintReceipt;
    }

    public boolean isPrintShiftRecordDetail() {
        return IsPrintShiftRecordDetail;
    }

    public void setPrintCAPaymentDetail(boolean printCAPaymentDetail) {
        IsPrintCAPaymentDetail = printCAPaymentDetail;
    }

    public void setPrintDetailRevenueByArea(boolean printDetailRevenueByArea) {
        IsPrintDetailRevenueByArea = printDetailRevenueByArea;
    }

    public void setPrintOrderNotPayment(boolean printOrderNotPayment) {
        IsPrintOrderNotPayment = printOrderNotPayment;
    }

    public void setPrintPaymentCardDetail(boolean printPaymentCardDetail) {
        IsPrintPaymentCardDetail = printPaymentCardDetail;
    }

    public void setPrintPaymentDebitDetail(boolean printPaymentDebitDetail) {
        IsPrintPaymentDebitDetail = printPaymentDebitDetail;
    }

    public void setPrintReceipt(boolean printReceipt) {
        IsPrintReceipt = printReceipt;
    }

    public void setPrintShiftRecordDetail(boolean printShiftRecordDetail) {
        IsPrintShiftRecordDetail = printShiftRecordDetail;
    }
}
