package vn.com.cyretro.qlnhcom.object.service.starter;

/**
 * Branch registration details. The int fields DeployType, EditMode, Gender and PositionCurrency
 * read 0 when unset, which may not be a valid code. The string fields read null.
 */
public class RegisterBranchInfo {
    private String Address;
    private String BranchID;
    private String BranchName;
    private String CompanyCode;
    private String Country;
    private String Denomination;
    /**
     * Held as a String, not a boolean, so callers compare text rather than test a flag.
     */
    private String DenominationHasConfig;
    private int DeployType;
    private String District;
    private int EditMode;
    private String Email;
    private String FullName;
    private int Gender;
    private String LanguageCode;
    private String MainCurrency;
    private int PositionCurrency;
    private String ProvinceOrCity;
    private String Street;
    private String SymbolCurrency;
    private String TaxCode;
    private String Tel;
    /**
     * TimeZoneCode and TimeZoneValue have no getters or setters named after them. They are reached
     * only through gettZCode/settZCode and gettZValue/settZValue, the same accessor names
     * TimeZoneInfo uses.
     */
    private String TimeZoneCode;
    private String TimeZoneValue;
    private String WardOrCommune;
    private String ZoneID;

    public String getAddress() {
        return this.Address;
    }

    public String getBranchID() {
        return this.BranchID;
    }

    public String getBranchName() {
        return this.BranchName;
    }

    public String getCompanyCode() {
        return this.CompanyCode;
    }

    public String getCountry() {
        return this.Country;
    }

    public String getDenomination() {
        return this.Denomination;
    }

    public String getDenominationHasConfig() {
        return this.DenominationHasConfig;
    }

    public int getDeployType() {
        return this.DeployType;
    }

    public String getDistrict() {
        return this.District;
    }

    public int getEditMode() {
        return this.EditMode;
    }

    public String getEmail() {
        return this.Email;
    }

    public String getFullName() {
        return this.FullName;
    }

    public int getGender() {
        return this.Gender;
    }

    public String getMainCurrency() {
        return this.MainCurrency;
    }

    public int getPositionCurrency() {
        return this.PositionCurrency;
    }

    public String getProvinceOrCity() {
        return this.ProvinceOrCity;
    }

    public String getStreet() {
        return this.Street;
    }

    public String getSymbolCurrency() {
        return this.SymbolCurrency;
    }

    public String getTaxCode() {
        return this.TaxCode;
    }

    public String getTel() {
        return this.Tel;
    }

    public String getWardOrCommune() {
        return this.WardOrCommune;
    }

    public String getZoneID() {
        return this.ZoneID;
    }

    /**
     * A bean-style mapper would see this as property tZCode. Serialization by field name still
     * uses the key TimeZoneCode, so the two naming schemes differ for this value.
     */
    public String gettZCode() {
        return this.TimeZoneCode;
    }

    /**
     * Same split as gettZCode: accessor property tZValue, field key TimeZoneValue.
     */
    public String gettZValue() {
        return this.TimeZoneValue;
    }

    public void setAddress(String str) {
        this.Address = str;
    }

    public void setBranchID(String str) {
        this.BranchID = str;
    }

    public void setBranchName(String str) {
        this.BranchName = str;
    }

    public void setCompanyCode(String str) {
        this.CompanyCode = str;
    }

    public void setCountry(String str) {
        this.Country = str;
    }

    public void setDenomination(String str) {
        this.Denomination = str;
    }

    public void setDenominationHasConfig(String str) {
        this.DenominationHasConfig = str;
    }

    public void setDeployType(int i) {
        this.DeployType = i;
    }

    public void setDistrict(String str) {
        this.District = str;
    }

    public void setEditMode(int i) {
        this.EditMode = i;
    }

    public void setEmail(String str) {
        this.Email = str;
    }

    public void setFullName(String str) {
        this.FullName = str;
    }

    public void setGender(int i) {
        this.Gender = i;
    }

    public void setLanguageCode(String str) {
        this.LanguageCode = str;
    }

    public void setMainCurrency(String str) {
        this.MainCurrency = str;
    }

    public void setPositionCurrency(int i) {
        this.PositionCurrency = i;
    }

    public void setProvinceOrCity(String str) {
        this.ProvinceOrCity = str;
    }

    public void setStreet(String str) {
        this.Street = str;
    }

    public void setSymbolCurrency(String str) {
        this.SymbolCurrency = str;
    }

    public void setTaxCode(String str) {
        this.TaxCode = str;
    }

    public void setTel(String str) {
        this.Tel = str;
    }

    public void setWardOrCommune(String str) {
        this.WardOrCommune = str;
    }

    public void setZoneID(String str) {
        this.ZoneID = str;
    }

    public void settZCode(String str) {
        this.TimeZoneCode = str;
    }

    public void settZValue(String str) {
        this.TimeZoneValue = str;
    }
}
