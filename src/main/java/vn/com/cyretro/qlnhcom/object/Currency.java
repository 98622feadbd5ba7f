/*
 * Wraps a currency converter model with a flag telling the list display whether a divider goes
 * after this entry.
 */
package vn.com.cyretro.qlnhcom.object;

public class Currency {
    private CurrencyConverterModel model;
    private boolean shouldDisplayDivider;

    public Currency(CurrencyConverterModel model, boolean shouldDisplayDivider) {
        this.model = model;
        this.shouldDisplayDivider = shouldDisplayDivider;
    }

    public CurrencyConverterModel getModel() {
        return model;
    }

    public boolean isShouldDisplayDivider() {
        return shouldDisplayDivider;
    }

    public void setModel(CurrencyConverterModel model) {
        this.model = model;
    }

    public void setShouldDisplayDivider(boolean shouldDisplayDivider) {
        this.shouldDisplayDivider = shouldDisplayDivider;
    }
}
