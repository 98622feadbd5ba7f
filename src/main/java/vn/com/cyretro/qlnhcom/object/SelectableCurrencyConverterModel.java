/*
 * Wraps a CurrencyConverterModel with a selection flag and a total amount, so each converter in a
 * list can carry its own picked state. A new instance has a null model, false and 0.0.
 */
package vn.com.cyretro.qlnhcom.object;

public class SelectableCurrencyConverterModel {
    private CurrencyConverterModel model;
    private boolean isSelected;
    private double totalAmount;

    public CurrencyConverterModel getModel() {
        return model;
    }

    public double getTotalAmount() {
        return totalAmount;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setModel(CurrencyConverterModel model) {
        this.model = model;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setTotalAmount(double totalAmount) {
        this.totalAmount = totalAmount;
    }
}
