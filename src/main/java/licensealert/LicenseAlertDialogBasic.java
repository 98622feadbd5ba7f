/*
 * Feeds the LicenseAlertDialog hooks from a pack code and two day counts fixed at construction.
 * The title and content are rebuilt from LicenseAlertTexts on each call.
 */
package licensealert;

import android.content.Context;

/**
 * Licence alert on phones for companies outside Vietnam: worded from the day counts, always with
 * the close button.
 */
public class LicenseAlertDialogBasic extends LicenseAlertDialog {

    private final String productPackCode;
    private final int remainDay;
    private final int overDay;

    public LicenseAlertDialogBasic(Context context, String productPackCode, int remainDay, int overDay) {
        super(context);
        this.productPackCode = productPackCode;
        this.remainDay = remainDay;
        this.overDay = overDay;
    }

    @Override
    protected String getProductPackCode() {
        return productPackCode;
    }

    @Override
    protected String getTitleText() {
        return LicenseAlertTexts.title(context, remainDay, overDay);
    }

    @Override
    protected String getContentText() {
        return LicenseAlertTexts.content(context, productPackCode, remainDay);
    }

    @Override
    protected boolean isFinish() {
        // The alert counts as past the limit only once remainDay is negative, so 0 days left is
        // not finished but -1 is.
        return remainDay < 0;
    }

    @Override
    protected boolean isCloseVisible() {
        return true;
    }
}
