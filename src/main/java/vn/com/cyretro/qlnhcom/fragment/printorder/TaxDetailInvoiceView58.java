/*
 * Provides a title-and-amount row for tax details on the 58 invoice. The layout is inflated and
 * its two text views are found in every constructor. showAmount then fills them.
 */
package vn.com.cyretro.qlnhcom.fragment.printorder;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.MISACommon;

public class TaxDetailInvoiceView58 extends LinearLayout {

    private TextView titleView, amountView;
    private Context context;

    public TaxDetailInvoiceView58(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    /**
     * Attaches the 58 tax layout before looking up its views; both ids must exist in that layout
     * or the fields stay null.
     */
    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.view_tax_detail_invoice_58, this);
        titleView = findViewById(R.id.tvTitle);
        amountView = findViewById(R.id.tvAmount);
    }

    /**
     * The amount is turned into text by MISACommon.formatAmountWithMinDigits, with useBaseCurrency
     * choosing the currency formatting.
     */
    public void showAmount(String title, double amountValue, boolean useBaseCurrency) {
        titleView.setText(title);
        amountView.setText(MISACommon.formatAmountWithMinDigits(amountValue, useBaseCurrency));
    }

    public TaxDetailInvoiceView58(Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        initViews();
    }

    public TaxDetailInvoiceView58(Context context, @Nullable AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.context = context;
        initViews();
    }
}
