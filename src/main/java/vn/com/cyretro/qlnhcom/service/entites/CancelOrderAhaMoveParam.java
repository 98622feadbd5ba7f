/*
 * Carries an order code together with company, branch, an integration application code and a
 * partner string. Unlike CalculateFeeAhaMoveParam it has no @SerializedName, so a reflective
 * mapper uses the field names as keys, which are already capitalized.
 */
package vn.com.cyretro.qlnhcom.service.entites;

public class CancelOrderAhaMoveParam {

    private String CompanyCode;

    private String BranchID;

    /**
     * IntegrationApplication is an int and reads 0 if never set.
     */
    private int IntegrationApplication;

    private String Partner;

    private String OrderCode;

    public String getBranchID() {
        return BranchID;
    }

    public String getCompanyCode() {
        return CompanyCode;
    }

    public int getIntegrationApplication() {
        return IntegrationApplication;
    }

    public String getOrderCode() {
        return OrderCode;
    }

    public String getPartner() {
        return Partner;
    }

    public void setBranchID(String branchID) {
        BranchID = branchID;
    }

    public void setCompanyCode(String companyCode) {
        CompanyCode = companyCode;
    }

    public void setIntegrationApplication(int integrationApplication) {
        IntegrationApplication = integrationApplication;
    }

    public void setOrderCode(String orderCode) {
        OrderCode = orderCode;
    }

    public void setPartner(String partner) {
        Partner = partner;
    }
}
