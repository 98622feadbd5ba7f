/*
 * Shows one exchange-rate line on the Cam80 printout. The line states how much of a given currency
 * equals one unit of the main currency from the global option values. The view inflates its layout
 * once and fills a single text view.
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
import vn.com.cyretro.qlnhcom.common.PreciseNumber;
import vn.com.cyretro.qlnhcom.object.CurrencyConverterModel;

public class ExchangeRateDetailCam80View extends LinearLayout {

    private final Context context;
    private TextView rateView;

    public ExchangeRateDetailCam80View(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.view_exchange_rate_detail_cam_k80, this);
        rateView = findViewById(R.id.tvExchangeRate);
    }

    /**
     * Builds "title 1 MAIN = X CUR", where X is 1 divided by the currency's exchange rate,
     * computed with PreciseNumber.divide. For example, a rate of 0.5 gives X = 2, so the line
     * reads "title 1 MAIN = 2 CUR". When isKhrOrLakNotMain is true, X is printed with no decimals;
     * otherwise formatAmount is used with its flag false.
     */
    public void showExchangeRate(String title, CurrencyConverterModel currency) {
        String exchangeRateText = String.format("%s 1 %s = %s %s",
                title, MISACommon.dbOptionValues.getMainCurrency(),
                currency.isKhrOrLakNotMain() ?
                        MISACommon.formatAmountWithoutDecimals(PreciseNumber.divide(1.0, currency.getExchangeRate()).getValue()) :
                        MISACommon.formatAmount(PreciseNumber.divide(1.0, currency.getExchangeRate()).getValue(), false),
                currency.getCurrencyID());
        rateView.setText(exchangeRateText);
    }
    public ExchangeRateDetailCam80View(Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        initViews();
    }

    public ExchangeRateDetailCam80View(Context context, @Nullable AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.context = context;
        initViews();
    }
}
