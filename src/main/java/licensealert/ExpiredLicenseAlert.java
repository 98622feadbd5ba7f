package licensealert;

/**
 * Licence alert on tablets worded from the day counts: the days left while the licence runs, the
 * days past expiry and the data-deletion notice once it has expired.
 */
public class ExpiredLicenseAlert extends LicenseAlert {

    private String productPackCode;
    private int remainDay;
    private int overDay;

    public ExpiredLicenseAlert() {
    }

    public ExpiredLicenseAlert(String productPackCode, int remainDay, int overDay) {
        this.productPackCode = productPackCode;
        this.remainDay = remainDay;
        this.overDay = overDay;
    }

    @Override
    protected String getProductPackCode() {
        return productPackCode;
    }

    @Override
    protected String getLabelText() {
        return LicenseAlertTexts.label(requireContext());
    }

    @Override
    protected String getTitleText() {
        return LicenseAlertTexts.title(requireContext(), remainDay, overDay);
    }

    @Override
    protected String getContentText() {
        return LicenseAlertTexts.content(requireContext(), productPackCode, remainDay);
    }

    @Override
    protected boolean isOverLimit() {
        return remainDay < 0;
    }
}
