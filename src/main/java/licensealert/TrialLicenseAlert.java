/*
 * Licence alert whose label, title, content, pack code and over-limit flag are plain fields,
 * filled by the five-argument constructor or the setters and handed back unchanged through the
 * LicenseAlert getter overrides. The register and close buttons are shown unless a setter turns
 * them off.
 */
package licensealert;

/**
 * Licence alert on tablets with the texts given by the caller (the trial and Vietnamese-company
 * alerts, and the over-30-days notice at login).
 */
public class TrialLicenseAlert extends LicenseAlert {

    private String productPackCode;
    /**
     * Has no setter, so it is true only when the five-argument constructor was given true; the
     * no-argument constructor leaves it false.
     */
    private boolean overLimit;
    private String label;
    private String title;
    private String content;
    /**
     * Both buttons default to visible; setRegisterVisible and setCloseVisible are the only way to
     * hide them.
     */
    private boolean registerVisible = true;
    private boolean closeVisible = true;

    /**
     * Leaves every text and the pack code null until the setters run.
     */
    public TrialLicenseAlert() {
    }

    public TrialLicenseAlert(String productPackCode, boolean overLimit, String label, String title, String content) {
        this.productPackCode = productPackCode;
        this.overLimit = overLimit;
        this.label = label;
        this.title = title;
        this.content = content;
    }

    public void setProductPackCode(String productPackCode) {
        this.productPackCode = productPackCode;
    }

    public void setRegisterVisible(boolean registerVisible) {
        this.registerVisible = registerVisible;
    }

    public void setCloseVisible(boolean closeVisible) {
        this.closeVisible = closeVisible;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    protected String getProductPackCode() {
        return productPackCode;
    }

    @Override
    protected String getLabelText() {
        return label;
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
    protected boolean isOverLimit() {
        return overLimit;
    }

    @Override
    protected boolean isRegisterVisible() {
        return registerVisible;
    }

    @Override
    protected boolean isCloseVisible() {
        return closeVisible;
    }
}
