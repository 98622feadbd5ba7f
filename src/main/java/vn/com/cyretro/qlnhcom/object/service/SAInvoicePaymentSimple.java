/*
 * Mutable record of one payment: the amount, a currency id, an exchanged amount, two exchange
 * rates, an integer payment type, and string ids for the owning reference and for the payment
 * itself. Every field has a plain getter and setter with no checks.
 */
package vn.com.cyretro.qlnhcom.object.service;

public class SAInvoicePaymentSimple {
    private double Amount;
    private String CurrencyID;
    /**
     * ExchangeAmount, ExchangeRate and ExchangeRateNew are stored independently of Amount; nothing
     * here recomputes one from another, so a caller that changes a rate must update the amounts
     * itself.
     */
    private double ExchangeAmount;
    private double ExchangeRate;
    private double ExchangeRateNew;
    private int PaymentType;
    private String RefID;
    private String SAInvoicePaymentID;

    public double getAmount() {
        return Amount;
    }

    public String getCurrencyID() {
        return CurrencyID;
    }

    public double getExchangeAmount() {
        return ExchangeAmount;
    }

    public double getExchangeRate() {
        return ExchangeRate;
    }

    public double getExchangeRateNew() {
        return ExchangeRateNew;
    }

    public int getPaymentType() {
        return PaymentType;
    }

    public String getRefID() {
        return RefID;
    }

    public String getSAInvoicePaymentID() {
        return SAInvoicePaymentID;
    }

    public void setAmount(double amount) {
        Amount = amount;
    }

    public void setCurrencyID(String currencyID) {
        CurrencyID = currencyID;
    }

    public void setExchangeAmount(double exchangeAmount) {
        ExchangeAmount = exchangeAmount;
    }

    public void setExchangeRate(double exchangeRate) {
        ExchangeRate = exchangeRate;
    }

    public void setExchangeRateNew(double exchangeRateNew) {
        ExchangeRateNew = exchangeRateNew;
    }

    public void setPaymentType(int paymentType) {
        PaymentType = paymentType;
    }

    public void setRefID(String refID) {
        RefID = refID;
    }

    public void setSAInvoicePaymentID(String SAInvoicePaymentID) {
        this.SAInvoicePaymentID = SAInvoicePaymentID;
    }
}
