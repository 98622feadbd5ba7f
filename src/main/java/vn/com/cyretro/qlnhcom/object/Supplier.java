/*
 * Holds one supplier's record: its ID, code, name and address, its branch, its bank account and
 * bank name, a contact name, two int type codes, and the name of its object type in three forms.
 * Every member is a plain getter or setter with no checks or conversions, so an unset String reads
 * as null, an unset int as 0 and Inactive as false. No field depends on another, so a caller that
 * changes one value must also update any related field itself.
 */
package vn.com.cyretro.qlnhcom.object;

public class Supplier {

    private String BankAccount;
    private String BankName;
    private String BranchID;
    /**
     * Plain flag with no logic attached here; it starts false, so a new Supplier reads as active
     * until setInactive(true) is called.
     */
    private boolean Inactive;
    private String ObjectAddress;
    private String ObjectCode;
    private String ObjectID;
    private String ObjectName;
    /**
     * Numeric type code; the three ObjectTypeName fields below are separate strings that
     * setObjectType does not touch, so the code and its names can disagree if only one is set.
     */
    private int ObjectType;
    private String ObjectTypeName;
    /**
     * ObjectTypeName_de and ObjectTypeName_en hold the same type name in other forms; choosing
     * which one to show is left to the caller.
     */
    private String ObjectTypeName_de;
    private String ObjectTypeName_en;
    private String VendorContactName;
    /**
     * A second int type code, separate from ObjectType and not derived from it.
     */
    private int VendorType;

    public String getBankAccount() {
        return BankAccount;
    }

    public String getBankName() {
        return BankName;
    }

    public String getBranchID() {
        return BranchID;
    }

    public String getObjectAddress() {
        return ObjectAddress;
    }

    public String getObjectCode() {
        return ObjectCode;
    }

    public String getObjectID() {
        return ObjectID;
    }

    public String getObjectName() {
        return ObjectName;
    }

    public int getObjectType() {
        return ObjectType;
    }

    public String getObjectTypeName() {
        return ObjectTypeName;
    }

    public String getObjectTypeName_de() {
        return ObjectTypeName_de;
    }

    public String getObjectTypeName_en() {
        return ObjectTypeName_en;
    }

    public String getVendorContactName() {
        return VendorContactName;
    }

    public int getVendorType() {
        return VendorType;
    }

    public boolean isInactive() {
        return Inactive;
    }

    public void setBankAccount(String bankAccount) {
        BankAccount = bankAccount;
    }

    public void setBankName(String bankName) {
        BankName = bankName;
    }

    public void setBranchID(String branchID) {
        BranchID = branchID;
    }

    public void setInactive(boolean inactive) {
        Inactive = inactive;
    }

    public void setObjectAddress(String objectAddress) {
        ObjectAddress = objectAddress;
    }

    public void setObjectCode(String objectCode) {
        ObjectCode = objectCode;
    }

    public void setObjectID(String objectID) {
        ObjectID = objectID;
    }

    public void setObjectName(String objectName) {
        ObjectName = objectName;
    }

    public void setObjectType(int objectType) {
        ObjectType = objectType;
    }

    public void setObjectTypeName(String objectTypeName) {
        ObjectTypeName = objectTypeName;
    }

    public void setObjectTypeName_de(String objectTypeName_de) {
        ObjectTypeName_de = objectTypeName_de;
    }

    public void setObjectTypeName_en(String objectTypeName_en) {
        ObjectTypeName_en = objectTypeName_en;
    }

    public void setVendorContactName(String vendorContactName) {
        VendorContactName = vendorContactName;
    }

    public void setVendorType(int vendorType) {
        VendorType = vendorType;
    }
}
