/*
 * Provides a one-row view for the 58 printout that shows a title next to an amount. Each
 * constructor inflates the layout and looks up the two text views, so either show method can be
 * called as soon as the view exists.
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

public class CardAmountDetail58View extends LinearLayout {

    private TextView titleView, amountView;
    private Context context;

    public CardAmountDetail58View(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    /**
     * Inflates into this view, so the title and amount views become its children; the lookups must
     * follow the inflate or they would return null.
     */
    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.view_card_amount_detail_58, this);
        titleView = findViewById(R.id.tvTitle);
        amountView = findViewById(R.id.tvAmount);
    }

    /**
     * The amount text comes from MISACommon.formatAmountWithMinDigits, with the flag choosing the
     * currency formatting.
     */
    public void showAmount(String title, double amountValue, boolean useBaseCurrency) {
        titleView.setText(title);
        amountView.setText(MISACommon.formatAmountWithMinDigits(amountValue, useBaseCurrency));
    }

    /**
     * Shows a caller-formatted amount string as given, without any number formatting.
     */
    public void showAmountText(String title, String tvAmount) {
        titleView.setText(title);
        amountView.setText(tvAmount);
    }

    public CardAmountDetail58View(Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        initViews();
    }

    public CardAmountDetail58View(Context context, @Nullable AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.context = context;
        initViews();
    }
}
