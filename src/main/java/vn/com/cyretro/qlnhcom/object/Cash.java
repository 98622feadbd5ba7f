/*
 * Pairs a money amount with a CurrencyConverterModel. The constructor sets both values, and the
 * setters replace either one without checks, so the model may be null.
 */
package vn.com.cyretro.qlnhcom.object;

public class Cash {
    private double amount;
    private CurrencyConverterModel converterModel;

    public Cash(double amount, CurrencyConverterModel converterModel) {
        this.amount = amount;
        this.converterModel = converterModel;
    }

    public double getAmount() {
        return amount;
    }

    public CurrencyConverterModel getConverterModel() {

        return converterModel;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setConverterModel(CurrencyConverterModel converterModel) {
        this.converterModel = converterModel;
    }
}
