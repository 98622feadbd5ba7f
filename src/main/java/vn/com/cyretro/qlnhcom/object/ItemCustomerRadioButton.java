/*
 * Describes one row of a customer-choice radio list: a customer's ID, name and address, whether
 * the row is checked, and whether it stands for creating a new customer. The two-flag constructor
 * sets only the flags and leaves the customer fields null. The empty constructor leaves both flags
 * false as well. In either case, the remaining fields are filled through setters afterwards.
 */
package vn.com.cyretro.qlnhcom.object;

/**
 * Model cho radio button chọn khách hàng
 */
public class ItemCustomerRadioButton {
    private String CustomerID;
    private String CustomerName;
    private String Address;
    /**
     * These two boolean fields start with "is", and their accessors drop that prefix from the
     * setter names (setCreateNewCustomer, setChecked) while the getters are isCreateNewCustomer
     * and isChecked.
     */
    private boolean isCreateNewCustomer;
    private boolean isChecked;

    /**
     * Sets only the two flags. CustomerID, CustomerName and Address stay null until their setters
     * are called.
     */
    public ItemCustomerRadioButton(boolean isChecked,boolean isCreateNewCustomer) {
        this.isChecked = isChecked;
        this.isCreateNewCustomer = isCreateNewCustomer;
    }

    public ItemCustomerRadioButton() {

    }

    public String getAddress() {
        return Address;
    }

    public String getCustomerID() {
        return CustomerID;
    }

    public String getCustomerName() {
        return CustomerName;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public boolean isCreateNewCustomer() {
        return isCreateNewCustomer;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public void setCreateNewCustomer(boolean createNewCustomer) {
        isCreateNewCustomer = createNewCustomer;
    }

    public void setCustomerID(String customerID) {
        CustomerID = customerID;
    }

    public void setCustomerName(String customerName) {
        CustomerName = customerName;
    }
}
