/*
 * Holds one registration record: contact person details, company details, three password-related
 * strings, registration and audit dates, and verification-code fields. Every member is a plain
 * getter and setter pair over one private field, and no setter trims, formats or checks its value,
 * so whatever a caller sets is exactly what later callers read.
 */
package vn.com.cyretro.qlnhcom.object;

import java.util.Date;

public class Register {

    private String RegisterID;
    private String ContactName;
    private String ContactPrefix;
    private String ContactMobile;
    private String ContactEmail;
    private String CompanyCode;
    private String CompanyName;
    private String CompanyCountry;
    private String CompanySize;
    /**
     * CompanyIncome is an int that reads 0 until set, so an unset income and an income of zero
     * cannot be told apart here.
     */
    private int CompanyIncome;
    /**
     * Password, PasswordReg and PasswordSalt are three independent strings; no method in this
     * class combines, compares or transforms them.
     */
    private String Password;
    private String PasswordReg;
    private String PasswordSalt;
    private String CompanyEmail;
    private String CompanyWebsite;
    private String CompanyTel;
    /**
     * RegisterDate, CreatedDate and ModifiedDate are held by reference, so changing a Date after
     * passing it in, or after reading it out, changes what this record reports.
     */
    private Date RegisterDate;
    private Date CreatedDate;
    private Date ModifiedDate;
    /**
     * VerifyCode is stored as given, and nothing here relates it to ActiveTimeout or checks it
     * against any other value.
     */
    private String VerifyCode;
    /**
     * VerifyCodeIsSended is a String rather than a boolean, so it keeps whatever text the setter
     * receives, including null.
     */
    private String VerifyCodeIsSended;
    /**
     * ActiveTimeout is a Date held by reference like the other dates, and no method here compares
     * it with the current time.
     */
    private Date ActiveTimeout;

    public Date getActiveTimeout() {
        return ActiveTimeout;
    }

    public String getCompanyCode() {
        return CompanyCode;
    }

    public String getCompanyCountry() {
        return CompanyCountry;
    }

    public String getCompanyEmail() {
        return CompanyEmail;
    }

    public int getCompanyIncome() {
        return CompanyIncome;
    }

    public String getCompanyName() {
        return CompanyName;
    }

    public String getCompanySize() {
        return CompanySize;
    }

    public String getCompanyTel() {
        return CompanyTel;
    }

    public String getCompanyWebsite() {
        return CompanyWebsite;
    }

    public String getContactEmail() {
        return ContactEmail;
    }

    public String getContactMobile() {
        return ContactMobile;
    }

    public String getContactName() {
        return ContactName;
    }

    public String getContactPrefix() {
        return ContactPrefix;
    }

    public Date getCreatedDate() {
        return CreatedDate;
    }

    public Date getModifiedDate() {
        return ModifiedDate;
    }

    public String getPassword() {
        return Password;
    }

    public String getPasswordReg() {
        return PasswordReg;
    }

    public String getPasswordSalt() {
        return PasswordSalt;
    }

    public Date getRegisterDate() {
        return RegisterDate;
    }

    public String getRegisterID() {
        return RegisterID;
    }

    public String getVerifyCode() {
        return VerifyCode;
    }

    public String getVerifyCodeIsSended() {
        return VerifyCodeIsSended;
    }

    public void setActiveTimeout(Date activeTimeout) {
        ActiveTimeout = activeTimeout;
    }

    public void setCompanyCode(String companyCode) {
        CompanyCode = companyCode;
    }

    public void setCompanyCountry(String companyCountry) {
        CompanyCountry = companyCountry;
    }

    public void setCompanyEmail(String companyEmail) {
        CompanyEmail = companyEmail;
    }

    public void setCompanyIncome(int companyIncome) {
        CompanyIncome = companyIncome;
    }

    public void setCompanyName(String companyName) {
        CompanyName = companyName;
    }

    public void setCompanySize(String companySize) {
        CompanySize = companySize;
    }

    public void setCompanyTel(String companyTel) {
        CompanyTel = companyTel;
    }

    public void setCompanyWebsite(String companyWebsite) {
        CompanyWebsite = companyWebsite;
    }

    public void setContactEmail(String contactEmail) {
        ContactEmail = contactEmail;
    }

    public void setContactMobile(String contactMobile) {
        ContactMobile = contactMobile;
    }

    public void setContactName(String contactName) {
        ContactName = contactName;
    }

    public void setContactPrefix(String contactPrefix) {
        ContactPrefix = contactPrefix;
    }

    public void setCreatedDate(Date createdDate) {
        CreatedDate = createdDate;
    }

    public void setModifiedDate(Date modifiedDate) {
        ModifiedDate = modifiedDate;
    }

    public void setPassword(String password) {
        Password = password;
    }

    public void setPasswordReg(String passwordReg) {
        PasswordReg = passwordReg;
    }

    public void setPasswordSalt(String passwordSalt) {
        PasswordSalt = passwordSalt;
    }

    public void setRegisterDate(Date registerDate) {
        RegisterDate = registerDate;
    }

    public void setRegisterID(String registerID) {
        RegisterID = registerID;
    }

    public void setVerifyCode(String verifyCode) {
        VerifyCode = verifyCode;
    }

    public void setVerifyCodeIsSended(String verifyCodeIsSended) {
        VerifyCodeIsSended = verifyCodeIsSended;
    }
}
