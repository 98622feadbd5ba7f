/*
 * Gathers everything one close-shift print needs: printer info, the ShiftRecord, money and order
 * lists, per-currency records and a cash breakdown, three ShiftRecordExtension detail lists, and
 * flags that choose which sections to print. The class has no no-argument constructor. The first
 * constructor takes two flags directly and leaves every other flag false. The second copies all
 * seven flags from a PrintCustomCloseShiftParam and also takes the per-currency data. Neither
 * constructor sets the three detail lists, so they must be supplied through setters.
 */
package vn.com.cyretro.qlnhcom.object;

import java.util.List;
import java.util.Map;

import vn.com.cyretro.qlnhcom.object.service.Money;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfo;

/**
 * Dữ liệu in chốt tổng ca
 */

public class PrintDataWrapper {

    private PrintInfo printInfo;
    private ShiftRecord shiftRecord;
    private List<Money> moneyList;
    private List<Order> orderList;
    private boolean isPrintOrderNotPayment;
    private boolean isPrintDetailTally;

    private List<ShiftRecordByCurrency> shiftRecordByCurrencyList;
    /**
     * Maps a String key to a list of Money. Only the second constructor or setDetailCashCurrency
     * fills it, so it is null after the first constructor.
     */
    private Map<String, List<Money>> detailCashCurrency;

    private boolean isPrintCAPayment;
    private boolean isPrintPaymentCard;
    private boolean isPrintPaymentDebit;
    /**
     * The first constructor never assigns this flag, so it keeps Java's default of false there.
     * The second constructor takes it from isPrintReceipt.
     */
    private boolean IsPrintShiftSalesDetail;
    private boolean IsPrintRevueneArea;
    /**
     * caPaymentDetailList is shared by two accessor pairs. getCaPaymentList/setCaPaymentList and
     * getCaPaymentDetailList/setCaPaymentDetailList read and write this same field, so a value set
     * through either name shows through both.
     */
    private List<ShiftRecordExtension> caPaymentDetailList;
    private List<ShiftRecordExtension> saInvoicePaymentCardList;
    private List<ShiftRecordExtension> saInvoicePaymentDebitList;


    public List<ShiftRecordExtension> getCaPaymentDetailList() {
        return caPaymentDetailList;
    }

    public List<ShiftRecordExtension> getCaPaymentList() {
        return caPaymentDetailList;
    }

    public Map<String, List<Money>> getDetailCashCurrency() {
        return detailCashCurrency;
    }

    public List<Money> getMoneyList() {
        return moneyList;
    }

    public List<Order> getOrderList() {
        return orderList;
    }

    public PrintInfo getPrintInfo() {
        return printInfo;
    }

    public List<ShiftRecordExtension> getSaInvoicePaymentCardList() {
        return saInvoicePaymentCardList;
    }

    public List<ShiftRecordExtension> getSaInvoicePaymentDebitList() {
        return saInvoicePaymentDebitList;
    }

    public ShiftRecord getShiftRecord() {
        return shiftRecord;
    }

    public List<ShiftRecordByCurrency> getShiftRecordByCurrencyList() {
        return shiftRecordByCurrencyList;
    }

    public boolean isPrintCAPayment() {
        return isPrintCAPayment;
    }

    public boolean isPrintDetailTally() {
        return isPrintDetailTally;
    }

    public boolean isPrintOrderNotPayment() {
        return isPrintOrderNotPayment;
    }

    public boolean isPrintPaymentCard() {
        return isPrintPaymentCard;
    }

    public boolean isPrintPaymentDebit() {
        return isPrintPaymentDebit;
    }

    public boolean isPrintRevueneArea() {
        return IsPrintRevueneArea;
    }

    public boolean isPrintShiftSalesDetail() {
        return IsPrintShiftSalesDetail;
    }

    public void setCaPaymentDetailList(List<ShiftRecordExtension> caPaymentDetailList) {
        this.caPaymentDetailList = caPaymentDetailList;
    }

    public void setCaPaymentList(List<ShiftRecordExtension> caPaymentDetailList) {
        this.caPaymentDetailList = caPaymentDetailList;
    }

    public void setDetailCashCurrency(Map<String, List<Money>> detailCashCurrency) {
        this.detailCashCurrency = detailCashCurrency;
    }

    public void setMoneyList(List<Money> moneyList) {
        this.moneyList = moneyList;
    }

    public void setOrderList(List<Order> orderList) {
        this.orderList = orderList;
    }

    public void setPrintCAPayment(boolean printCAPayment) {
        isPrintCAPayment = printCAPayment;
    }

    public void setPrintDetailTally(boolean printDetailTally) {
        isPrintDetailTally = printDetailTally;
    }

    public void setPrintInfo(PrintInfo printInfo) {
        this.printInfo = printInfo;
    }

    public void setPrintOrderNotPayment(boolean printOrderNotPayment) {
        isPrintOrderNotPayment = printOrderNotPayment;
    }

    public void setPrintPaymentCard(boolean printPaymentCard) {
        isPrintPaymentCard = printPaymentCard;
    }

    public void setPrintPaymentDebit(boolean printPaymentDebit) {
        isPrintPaymentDebit = printPaymentDebit;
    }

    public void setPrintRevueneArea(boolean printRevueneArea) {
        IsPrintRevueneArea = printRevueneArea;
    }

    public void setPrintShiftSalesDetail(boolean printShiftSalesDetail) {
        IsPrintShiftSalesDetail = printShiftSalesDetail;
    }

    public void setSaInvoicePaymentCardList(List<ShiftRecordExtension> saInvoicePaymentCardList) {
        this.saInvoicePaymentCardList = saInvoicePaymentCardList;
    }

    public void setSaInvoicePaymentDebitList(List<ShiftRecordExtension> saInvoicePaymentDebitList) {
        this.saInvoicePaymentDebitList = saInvoicePaymentDebitList;
    }

    public void setShiftRecord(ShiftRecord shiftRecord) {
        this.shiftRecord = shiftRecord;
    }

    public void setShiftRecordByCurrencyList(List<ShiftRecordByCurrency> shiftRecordByCurrencyList) {
        this.shiftRecordByCurrencyList = shiftRecordByCurrencyList;
    }

    /**
     * Leaves shiftRecordByCurrencyList, detailCashCurrency and the three detail lists null. The
     * false assignments below only restate Java's defaults, and IsPrintShiftSalesDetail also stays
     * false. For example, new PrintDataWrapper(info, shift, money, orders, true, false) gives
     * isPrintOrderNotPayment true and every other flag false.
     */
    public PrintDataWrapper(PrintInfo printInfo, ShiftRecord shiftRecord, List<Money> moneyList, List<Order> orderList, boolean isPrintOrderNotPayment, boolean isPrintDetailTally) {
        this.printInfo = printInfo;
        this.shiftRecord = shiftRecord;
        this.moneyList = moneyList;
        this.orderList = orderList;
        this.isPrintOrderNotPayment = isPrintOrderNotPayment;
        this.isPrintDetailTally = isPrintDetailTally;
        this.isPrintCAPayment = false;
        this.isPrintPaymentCard = false;
        this.isPrintPaymentDebit = false;
        this.IsPrintRevueneArea = false /*default = false*/;
    }

    /*
    các cờ in lấy từ PrintCustomCloseShiftParam
     */
    public PrintDataWrapper(PrintInfo printInfo, ShiftRecord shiftRecord, List<Money> moneyList, List<Order> orderList, PrintCustomCloseShiftParam printCustomCloseShiftParam
            , List<ShiftRecordByCurrency> shiftRecordByCurrencyList, Map<String, List<Money>> detailCashCurrency) {
        // printCustomCloseShiftParam must be non-null, because its getters are called directly
        // with no check.
        this.printInfo = printInfo;
        this.shiftRecord = shiftRecord;
        this.moneyList = moneyList;
        this.orderList = orderList;
        this.isPrintOrderNotPayment = printCustomCloseShiftParam.isPrintOrderNotPayment();
        // Copies isPrintShiftRecordDetail into isPrintDetailTally. The names differ, so trace this
        // flag by its getter rather than by its field name.
        this.isPrintDetailTally = printCustomCloseShiftParam.isPrintShiftRecordDetail();
        this.shiftRecordByCurrencyList = shiftRecordByCurrencyList;
        this.detailCashCurrency = detailCashCurrency;
        this.isPrintCAPayment = printCustomCloseShiftParam.isPrintCAPaymentDetail();
        this.isPrintPaymentCard = printCustomCloseShiftParam.isPrintPaymentCardDetail();
        this.isPrintPaymentDebit = printCustomCloseShiftParam.isPrintPaymentDebitDetail();
        // Copies isPrintReceipt into IsPrintShiftSalesDetail. For example, a param with only
        // setPrintReceipt(true) gives IsPrintShiftSalesDetail true and the other six flags false.
        this.IsPrintShiftSalesDetail = printCustomCloseShiftParam.isPrintReceipt();
        this.IsPrintRevueneArea = printCustomCloseShiftParam.isPrintDetailRevenueByArea() /*default = false*/;
    }

}
