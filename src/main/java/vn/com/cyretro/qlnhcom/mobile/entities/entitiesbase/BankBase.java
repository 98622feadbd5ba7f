/*
 * Holds one bank record as mutable fields with plain getters and setters, no annotations and no
 * logic; every field stays null or false until set.
 */
package vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase;

/**
 * No field here carries IPrimaryKeyAnnotation, unlike the other classes in this package; BankID is
 * a plain string.
 */
public class BankBase {
    private String BankID;
    private String BankCode;
    private String BankName;
    private String BankNameEnglish;
    private String Address;
    /**
     * Icon is held as a boolean, so an instance records only true or false under that name.
     */
    private boolean Icon;
    private boolean Inactive;

    public BankBase() {
    }

    public String getBankID() {
        return BankID;
    }

    public void setBankID(String bankID) {
        BankID = bankID;
    }

    public String getBankCode() {
        return BankCode;
    }

    public void setBankCode(String bankCode) {
        BankCode = bankCode;
    }

    public String getBankName() {
        return BankName;
    }

    public void setBankName(String bankName) {
        BankName = bankName;
    }

    public String getBankNameEnglish() {
        return BankNameEnglish;
    }

    public void setBankNameEnglish(String bankNameEnglish) {
        BankNameEnglish = bankNameEnglish;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public boolean isIcon() {
        return Icon;
    }

    public void setIcon(boolean icon) {
        Icon = icon;
    }

    public boolean isInactive() {
        return Inactive;
    }

    public void setInactive(boolean inactive) {
        Inactive = inactive;
    }
}
