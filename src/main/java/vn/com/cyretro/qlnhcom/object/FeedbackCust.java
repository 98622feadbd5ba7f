/*
 * Plain data holder for one customer feedback submission. It has sixteen String fields covering
 * the project and screen, the feedback text and type, the customer's identity, company and contact
 * details, client info, version, subsystem, rating and tax code. Each field has a getter and a
 * setter, and no setter validates its value.
 */
package vn.com.cyretro.qlnhcom.object;

public class FeedbackCust {
    private String ProjectName;
    private String FeedbackScreen;
    private String FeedbackDetail;
    private String FeedbackType;
    private String CustomerDomain;
    private String CustomerName;
    private String CustomerFullName;
    private String CustomerJobRole;
    private String CustomerCompany;
    private String CustomerTel;
    private String CustomerEmail;
    private String UserAgentInfo;
    private String Version;
    private String SubSystem;
    /**
     * Kept as a String rather than a number, so any range or format rule must be enforced by
     * whoever sets it.
     */
    private String CustomerRating;
    /**
     * Every field is null until its setter is called, since there is no constructor that fills
     * them.
     */
    private String TaxCode;

    public String getCustomerCompany() {
        return CustomerCompany;
    }

    public String getCustomerDomain() {
        return CustomerDomain;
    }

    public String getCustomerEmail() {
        return CustomerEmail;
    }

    public String getCustomerFullName() {
        return CustomerFullName;
    }

    public String getCustomerJobRole() {
        return CustomerJobRole;
    }

    public String getCustomerName() {
        return CustomerName;
    }

    /**
     * Returns the raw string passed to setCustomerRating, or null if it was never set.
     */
    public String getCustomerRating() {
        return CustomerRating;
    }

    public String getCustomerTel() {
        return CustomerTel;
    }

    public String getFeedbackDetail() {
        return FeedbackDetail;
    }

    public String getFeedbackScreen() {
        return FeedbackScreen;
    }

    public String getFeedbackType() {
        return FeedbackType;
    }

    public String getProjectName() {
        return ProjectName;
    }

    public String getSubSystem() {
        return SubSystem;
    }

    public String getTaxCode() {
        return TaxCode;
    }

    public String getUserAgentInfo() {
        return UserAgentInfo;
    }

    public String getVersion() {
        return Version;
    }

    public void setCustomerCompany(String customerCompany) {
        // The parameter names are lower-case and don't shadow the capitalized fields, so the
        // assignment needs no this prefix.
        CustomerCompany = customerCompany;
    }

    public void setCustomerDomain(String customerDomain) {
        CustomerDomain = customerDomain;
    }

    public void setCustomerEmail(String customerEmail) {
        CustomerEmail = customerEmail;
    }

    public void setCustomerFullName(String customerFullName) {
        CustomerFullName = customerFullName;
    }

    public void setCustomerJobRole(String customerJobRole) {
        CustomerJobRole = customerJobRole;
    }

    public void setCustomerName(String customerName) {
        CustomerName = customerName;
    }

    public void setCustomerRating(String customerRating) {
        CustomerRating = customerRating;
    }

    public void setCustomerTel(String customerTel) {
        CustomerTel = customerTel;
    }

    public void setFeedbackDetail(String feedbackDetail) {
        FeedbackDetail = feedbackDetail;
    }

    public void setFeedbackScreen(String feedbackScreen) {
        FeedbackScreen = feedbackScreen;
    }

    public void setFeedbackType(String feedbackType) {
        FeedbackType = feedbackType;
    }

    public void setProjectName(String projectName) {
        ProjectName = projectName;
    }

    public void setSubSystem(String subSystem) {
        SubSystem = subSystem;
    }

    public void setTaxCode(String taxCode) {
        TaxCode = taxCode;
    }

    public void setUserAgentInfo(String userAgentInfo) {
        UserAgentInfo = userAgentInfo;
    }

    public void setVersion(String version) {
        Version = version;
    }
}
