/*
 * Pairs a tax rate with an amount and a VAT-PLT amount, and builds the label text for that rate
 * once, when the object is constructed. All fields are final, so the object cannot change after it
 * is built.
 */
package vn.com.cyretro.qlnhcom.object;

import android.content.Context;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.MISACommon;

public class TaxByLevel {
    private final double TaxRate;
    private final double TaxAmount;
    private final double VATPLTAmount;
    private final String TaxRateDisplay;

    public TaxByLevel(final double taxRate, final double preTaxAmount,double VATPLTAmount, final Context context) {
        this.TaxRate = taxRate;
        // The argument named preTaxAmount is stored here, so getTaxAmount returns whatever the
        // caller passed as preTaxAmount.
        this.TaxAmount = preTaxAmount;
        this.VATPLTAmount = VATPLTAmount;
        // The text is the sale tax label from resources followed by "(", the formatted rate and
        // "%)". The Context is used only here and is not stored.
        this.TaxRateDisplay = context.getString(R.string.shift_report_label_sale_tax) + "("+ MISACommon.formatCoefficient(taxRate)+"%)";
    }

    public double getTaxAmount() {
        return TaxAmount;
    }

    public double getTaxRate() {
        return TaxRate;
    }

    public String getTaxRateDisplay() {
        return TaxRateDisplay;
    }

    public double getVATPLTAmount() {
        return VATPLTAmount;
    }
}
