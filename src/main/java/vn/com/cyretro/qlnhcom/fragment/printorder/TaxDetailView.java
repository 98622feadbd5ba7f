/*
 * Shows a tax row on an invoice: a label, the amount before tax and the tax amount. The page type
 * chosen at construction decides the label's width. Three methods fill the row: plain amounts,
 * bold-italic amounts, or free text in the two amount cells. Bold-italic styling applied by one
 * call stays in place, because no method resets the typeface.
 */
package vn.com.cyretro.qlnhcom.fragment.printorder;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.enums.PageType;

public class TaxDetailView  extends LinearLayout {

    private Context context;
    private TextView titleView, beforeTaxView, taxView;

    public TaxDetailView(Context context, PageType pageType) {
        super(context);
        this.context = context;
        initViews(pageType);
    }

    /**
     * Inflates the shared tax layout, then adjusts the label before looking up the two amount
     * views.
     */
    private void initViews(PageType pageType) {
        LayoutInflater.from(context).inflate(R.layout.view_tax_detail_invoice, this);

        titleView = findViewById(R.id.tvTaxLabel);
        // For K58 pages, the label gets width 0 and a weight from an integer resource, so its
        // share of the row is set by weight. Other page types keep the layout's own parameters.
        if (pageType == PageType.K58){
            TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(
                    0,
                    TableRow.LayoutParams.WRAP_CONTENT,
                    context.getResources().getInteger(R.integer.weight_print_tax_label_k58));
            titleView.setLayoutParams(layoutParams);
        }
        beforeTaxView = findViewById(R.id.tvBeforeTaxAmount);
        taxView = findViewById(R.id.tvTaxAmount);
    }

    public void showTaxAmounts(String title, double beforeTaxAmount, double taxAmount, boolean useBaseCurrency) {
        titleView.setText(title);
        beforeTaxView.setText(MISACommon.formatAmountWithMinDigits(beforeTaxAmount, useBaseCurrency));
        taxView.setText(MISACommon.formatAmountWithMinDigits(taxAmount, useBaseCurrency));
    }

    /**
     * Leaves the label unchanged and appends a space to each text, so "VAT" becomes "VAT ". Both
     * cells are then set to bold italic on top of their current typeface.
     */
    public void showTaxTexts(String textBeforeTax, String textTax) {
        beforeTaxView.setText(String.format("%s ", textBeforeTax));
        taxView.setText(String.format("%s ", textTax));

        beforeTaxView.setTypeface(beforeTaxView.getTypeface(), Typeface.BOLD_ITALIC);
        taxView.setTypeface(taxView.getTypeface(), Typeface.BOLD_ITALIC);
    }

    /**
     * Same values as showTaxAmounts, but all three cells, including the label, are switched to
     * bold italic.
     */
    public void showBoldTaxAmounts(String title, double beforeTaxAmount, double taxAmount, boolean useBaseCurrency) {
        titleView.setText(title);
        titleView.setTypeface(titleView.getTypeface(), Typeface.BOLD_ITALIC);
        beforeTaxView.setText(MISACommon.formatAmountWithMinDigits(beforeTaxAmount, useBaseCurrency));
        beforeTaxView.setTypeface(beforeTaxView.getTypeface(), Typeface.BOLD_ITALIC);
        taxView.setText(MISACommon.formatAmountWithMinDigits(taxAmount, useBaseCurrency));
        taxView.setTypeface(taxView.getTypeface(), Typeface.BOLD_ITALIC);
    }

}
