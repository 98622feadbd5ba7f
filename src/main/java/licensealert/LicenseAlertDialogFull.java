package licensealert;

import android.content.Context;

/**
 * Licence alert on phones for Vietnamese companies: worded from the day counts, or with the texts
 * given; the close button is there only when the licence allows the notice to be turned off.
 */
public class LicenseAlertDialogFull extends LicenseAlertDialog {

    private final String productPackCode;
    private final String title;
    private final String content;
    private final boolean finish;
    private final boolean allowTurnOff;

    public LicenseAlertDialogFull(Context context, String productPackCode, int remainDay, int overDay, boolean isNotifyAllowTurnOff) {
        super(context);
        this.productPackCode = productPackCode;
        this.title = LicenseAlertTexts.title(context, remainDay, overDay);
        this.content = LicenseAlertTexts.content(context, productPackCode, remainDay);
        this.finish = remainDay < 0;
        this.allowTurnOff = isNotifyAllowTurnOff;
    }

    /**
     * The notice past the 30 days: the licence is over its limit.
     */
    public LicenseAlertDialogFull(Context context, String title, String content, boolean isNotifyAllowTurnOff) {
        super(context);
        this.productPackCode = null;
        this.title = title;
        this.content = content;
        this.finish = true;
        this.allowTurnOff = isNotifyAllowTurnOff;
    }

    @Override
    protected String getProductPackCode() {
        return productPackCode;
    }

    @Override
    protected String getTitleText() {
        return title;
    }

    @Override
    protected String getContentText() {
        return content;
    }

    @Override
    protected boolean isFinish() {
        return finish;
    }

    @Override
    protected boolean isCloseVisible() {
        return allowTurnOff;
    }
}
