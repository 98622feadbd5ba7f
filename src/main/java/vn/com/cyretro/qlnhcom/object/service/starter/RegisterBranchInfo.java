/*
 * Carries a branch's registration details: branch and company identifiers, address parts, contact
 * data, tax code, currency settings, deploy type, zone and time zone. Values sit in fields with
 * plain accessors, and no method validates, combines or derives one value from another.
 * StarterSaveBranchInput wraps one instance as its Data, and every field starts as null or 0.
 */
package vn.com.cyretro.qlnhcom.object.service.starter;

public class RegisterBranchInfo {
    /**
     * Address is its own string and is not built here from Street, WardOrCommune, District,
     * ProvinceOrCity or Country.
     */
    private String Address;
    private String BranchID;
    private String BranchName;
    private String CompanyCode;
    private String Country;
    /**
     * Denomination and DenominationHasConfig are both free strings; nothing here parses or
     * validates them.
     */
    private String Denomination;
    private String DenominationHasConfig;
    /**
     * DeployType, Gender and PositionCurrency are ints that read 0 on a new instance; their codes
     * are not interpreted in this class.
     */
    private int DeployType;
    private String District;
    /**
     * A plain int with no enum cache, unlike the edit mode in InventoryItemDetailAddition.
     */
    private int EditMode;
    private String Email;
    private String FullName;
    private int Gender;
    /**
     * Has a setter but no getter in this class.
     */
    private String LanguageCode;
    private String MainCurrency;
    /**
     * MainCurrency, SymbolCurrency and PositionCurrency are stored separately; nothing here
     * formats amounts with them.
     */
    private int PositionCurrency;
    private String ProvinceOrCity;
    private String Street;
    private String SymbolCurrency;
    private String TaxCode;
    private String Tel;
    /**
     * TimeZoneCode and TimeZoneValue are reached through gettZCode/settZCode and
     * gettZValue/settZValue, the accessor names TimeZoneInfo also uses, not through getters named
     * after the fields.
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

    public String gettZCode() {
        return this.TimeZoneCode;
    }

    public String gettZValue() {
        return this.TimeZoneValue;
    }

    public void setAddress(String address) {
        this.Address = address;
    }

    public void setBranchID(String branchID) {
        this.BranchID = branchID;
    }

    public void setBranchName(String branchName) {
        this.BranchName = branchName;
    }

    public void setCompanyCode(String companyCode) {
        this.CompanyCode = companyCode;
    }

    public void setCountry(String country) {
        this.Country = country;
    }

    public void setDenomination(String denomination) {
        this.Denomination = denomination;
    }

    public void setDenominationHasConfig(String denominationHasConfig) {
        this.DenominationHasConfig = denominationHasConfig;
    }

    public void setDeployType(int deployType) {
        this.DeployType = deployType;
    }

    public void setDistrict(String district) {
        this.District = district;
    }

    public void setEditMode(int editMode) {
        this.EditMode = editMode;
    }

    public void setEmail(String email) {
        this.Email = email;
    }

    public void setFullName(String fullName) {
        this.FullName = fullName;
    }

    public void setGender(int gender) {
        this.Gender = gender;
    }

    public void setLanguageCode(String languageCode) {
        this.LanguageCode = languageCode;
    }

    public void setMainCurrency(String mainCurrency) {
        this.MainCurrency = mainCurrency;
    }

    public void setPositionCurrency(int positionCurrency) {
        this.PositionCurrency = positionCurrency;
    }

    public void setProvinceOrCity(String provinceOrCity) {
        this.ProvinceOrCity = provinceOrCity;
    }

    public void setStreet(String street) {
        this.Street = street;
    }

    public void setSymbolCurrency(String symbolCurrency) {
        this.SymbolCurrency = symbolCurrency;
    }

    public void setTaxCode(String taxCode) {
        this.TaxCode = taxCode;
    }

    public void setTel(String tel) {
        this.Tel = tel;
    }

    public void setWardOrCommune(String wardOrCommune) {
        this.WardOrCommune = wardOrCommune;
    }

    public void setZoneID(String zoneID) {
        this.ZoneID = zoneID;
    }

    /**
     * Writes TimeZoneCode; with settZValue it lets the results of a TimeZoneInfo's gettZCode and
     * gettZValue be stored under matching names.
     */
    public void settZCode(String tZCode) {
        this.TimeZoneCode = tZCode;
    }

    public void settZValue(String tZValue) {
        this.TimeZoneValue = tZValue;
    }
}
