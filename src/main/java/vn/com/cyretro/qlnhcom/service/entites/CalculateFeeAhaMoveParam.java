/*
 * Request body for a fee quote: company and branch, origin and destination as LocationAhaMove
 * values, and parcel length, width, height and weight. It also carries an integration application
 * code, an insurance fee, a partner string, an IsCOD flag and a total amount. @SerializedName
 * fixes each JSON key, so lowercase fields such as to, from and totalAmount still go out as To,
 * From and TotalAmount.
 */
package vn.com.cyretro.qlnhcom.service.entites;

import com.google.gson.annotations.SerializedName;

public class CalculateFeeAhaMoveParam {
    @SerializedName("BranchID")
    private String BranchID;

    @SerializedName("CompanyCode")
    private String CompanyCode;

    /**
     * to and from hold LocationAhaMove references. A null one is left out of the JSON unless the
     * Gson instance is set to serialize nulls.
     */
    @SerializedName("To")
    private LocationAhaMove to;

    @SerializedName("From")
    private LocationAhaMove from;

    /**
     * Dimensions and weight are ints, so they carry whole numbers only, and any left unset are
     * sent as 0.
     */
    @SerializedName("Length")
    private int length;

    @SerializedName("Width")
    private int width;

    @SerializedName("Height")
    private int height;

    @SerializedName("Weight")
    private int weight;

    @SerializedName("IntegrationApplication")
    private int IntegrationApplication;

    /**
     * InsuranceFee and totalAmount are doubles that default to 0.0. They are sent even when never
     * set, and the class does not relate one to the other.
     */
    @SerializedName("InsuranceFee")
    private double InsuranceFee;

    @SerializedName("Partner")
    private String Partner;

    /**
     * The accessors for IsCOD are named isCOD and setCOD, so bean-style tools see a property
     * called COD. Gson reads the field itself and still writes the key IsCOD.
     */
    @SerializedName("IsCOD")
    private boolean IsCOD;

    @SerializedName("TotalAmount")
    private double totalAmount;

    public String getBranchID() {
        return BranchID;
    }

    public String getCompanyCode() {
        return CompanyCode;
    }

    public LocationAhaMove getFrom() {
        return from;
    }

    public int getHeight() {
        return height;
    }

    public double getInsuranceFee() {
        return InsuranceFee;
    }

    public int getIntegrationApplication() {
        return IntegrationApplication;
    }

    public int getLength() {
        return length;
    }

    public String getPartner() {
        return Partner;
    }

    public LocationAhaMove getTo() {
        return to;
    }

    public double getTotalAmount() {
        return totalAmount;
    }

    public int getWeight() {
        return weight;
    }

    public int getWidth() {
        return width;
    }

    public boolean isCOD() {
        return IsCOD;
    }

    public void setBranchID(String branchID) {
        BranchID = branchID;
    }

    public void setCOD(boolean COD) {
        IsCOD = COD;
    }

    public void setCompanyCode(String companyCode) {
        CompanyCode = companyCode;
    }

    public void setFrom(LocationAhaMove from) {
        this.from = from;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setInsuranceFee(double insuranceFee) {
        InsuranceFee = insuranceFee;
    }

    public void setIntegrationApplication(int integrationApplication) {
        IntegrationApplication = integrationApplication;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public void setPartner(String partner) {
        Partner = partner;
    }

    public void setTo(LocationAhaMove to) {
        this.to = to;
    }

    public void setTotalAmount(double totalAmount) {
        this.totalAmount = totalAmount;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
