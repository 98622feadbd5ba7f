/*
 * Customer record with Khmer and English forms of both the person and company name, plus phone,
 * address, tax number and audit fields. Both building constructors assign a fresh UUID and mark
 * the record ADD. The name setters, setAddress and setPhoneNumber move it from NONE to EDIT only
 * when the value really changes, and they leave ADD untouched. updateCommonInforBeforeSave reads
 * that edit mode to stamp the created, modified and device fields, so it should run after the last
 * edit. Name getters prefer the Khmer form, while the print getters join both forms with "/".
 */
package vn.com.cyretro.qlnhcom.object;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.enums.EditMode;

public class CustomerCam {
    private String CustomerCamID;

    private String CustomerNameEnglish;

    private String CustomerNameKhmer;

    private String CompanyNameEnglish;

    private String CompanyNameKhmer;

    private String CompanyName;

    private String PhoneNumber;

    private String Address;

    /**
     * Held as the int value of the EditMode enum. getEEditMode maps it back, and the typed setter
     * stores getValue() of the enum passed.
     */
    private int EditMode;

    private String Email;

    private String Vattin;

    private String Description;
    private String CreatedBy;
    private String ModifiedBy;
    private boolean Inactive;
    private Date CreatedDate;
    private Date ModifiedDate;
    private String DeviceID;
    private String CustomerCategoryID;
    private Date BirthDay;

    public CustomerCam() {

    }

    /**
     * A null customer still yields a new record with an id and ADD mode and no copied fields.
     * Khmer name fields take the source names, and English names stay null. Calling
     * customer.getTel() also refreshes that customer's derived phone fields.
     */
    public CustomerCam(Customer customer) {
        this.CustomerCamID = MISACommon.generateUuid();
        if (customer != null) {
            this.Vattin = customer.getCompanyTaxCode();
            this.CustomerNameKhmer = customer.getCustomerName();
            this.CompanyNameKhmer = customer.getCompanyName();
            this.PhoneNumber = customer.getTel();
            this.Address = customer.getAddress();
        }
        this.EditMode = vn.com.cyretro.qlnhcom.enums.EditMode.ADD.getValue();
    }

    public CustomerCam(
            String vattin,
            String customerNameKhmer,
            String customerNameEnglish,
            String companyNameKhmer,
            String companyNameEnglish,
            String phoneNumber,
            String address) {
        this.CustomerCamID = MISACommon.generateUuid();
        this.Vattin = vattin;
        this.CustomerNameKhmer = customerNameKhmer;
        this.CustomerNameEnglish = customerNameEnglish;
        this.CompanyNameKhmer = companyNameKhmer;
        this.CompanyNameEnglish = companyNameEnglish;
        this.PhoneNumber = phoneNumber;
        this.Address = address;
        this.EditMode = vn.com.cyretro.qlnhcom.enums.EditMode.ADD.getValue();
    }

    /**
     * get name khmer hay tiếng anh
     */
    public String getCustomerName() {
        // Only null is skipped, so an empty Khmer name is returned even when an English one
        // exists. The result is "" when both are null.
        if (this.CustomerNameKhmer != null) {
            return CustomerNameKhmer;
        }
        if (this.CustomerNameEnglish != null) {
            return CustomerNameEnglish;
        }
        return "";
    }

    /**
     * Empty or null parts are left out before joining. Example: Khmer "A" and English "B" give
     * "A/B", only English "B" gives "B", and neither gives "".
     */
    public String getCompanyNamePrint() {
        List<String> listName = new ArrayList<>();
        if (!MISACommon.isNullOrEmpty(this.CompanyNameKhmer))
            listName.add(this.CompanyNameKhmer);
        if (!MISACommon.isNullOrEmpty(this.CompanyNameEnglish))
            listName.add(this.CompanyNameEnglish);
        return String.join("/", listName);
    }

    public String getCustomerNamePrint() {
        List<String> listName = new ArrayList<>();
        if (!MISACommon.isNullOrEmpty(this.CustomerNameKhmer))
            listName.add(this.CustomerNameKhmer);
        if (!MISACommon.isNullOrEmpty(this.CustomerNameEnglish))
            listName.add(this.CustomerNameEnglish);
        return String.join("/", listName);
    }

    /**
     * get name khmer hay tiếng anh
     */
    public String getCompanyName() {
        // Same rule as getCustomerName: null falls through, but an empty Khmer name wins.
        if (this.CompanyNameKhmer != null) {
            return CompanyNameKhmer;
        }
        if (this.CompanyNameEnglish != null) {
            return CompanyNameEnglish;
        }
        return "";
    }

    public String getAddress() {
        return Address;
    }

    public String getCompanyNameEnglish() {
        return CompanyNameEnglish;
    }

    public String getCompanyNameKhmer() {
        return CompanyNameKhmer;
    }

    public String getCustomerCamID() {
        return CustomerCamID;
    }

    public String getCustomerNameEnglish() {
        return CustomerNameEnglish;
    }

    public String getCustomerNameKhmer() {
        return CustomerNameKhmer;
    }

    public int getEditMode() {
        return EditMode;
    }

    public String getPhoneNumber() {
        return PhoneNumber;
    }

    public String getVattin() {
        return Vattin;
    }

    public EditMode getEEditMode() {
        return vn.com.cyretro.qlnhcom.enums.EditMode.getEditMode(this.EditMode);
    }

    /**
     * Appends the phone only when it is non-null and non-empty. Example: name "An" and phone
     * "0123" give "An - 0123". A record with no phone returns just the name, which can be "".
     */
    public String getCustomerNameAndPhone() {
        String customerName = getCustomerName();
        if (PhoneNumber != null && !PhoneNumber.isEmpty())
            customerName = String.format("%s - %s", getCustomerName(), PhoneNumber);
        return customerName;
    }

    // set value
    public void setAddress(String address) {
        // Objects.equals treats two nulls as equal, so setting null on a null field changes
        // nothing and leaves the mode as it is. A changed value on a new record keeps ADD, so the
        // record is still inserted rather than updated.
        if (!Objects.equals(Address, address)) {
            Address = address;
            if (EditMode == vn.com.cyretro.qlnhcom.enums.EditMode.NONE.getValue())
                EditMode = vn.com.cyretro.qlnhcom.enums.EditMode.EDIT.getValue();
        }
    }

    public void setCompanyNameEnglish(String companyNameEnglish) {
        if (!Objects.equals(CompanyNameEnglish, companyNameEnglish)) {
            CompanyNameEnglish = companyNameEnglish;
            if (EditMode == vn.com.cyretro.qlnhcom.enums.EditMode.NONE.getValue())
                EditMode = vn.com.cyretro.qlnhcom.enums.EditMode.EDIT.getValue();
        }
    }

    public void setCompanyNameKhmer(String companyNameKhmer) {
        if (!Objects.equals(CompanyNameKhmer, companyNameKhmer)) {
            CompanyNameKhmer = companyNameKhmer;
            if (EditMode == vn.com.cyretro.qlnhcom.enums.EditMode.NONE.getValue())
                EditMode = vn.com.cyretro.qlnhcom.enums.EditMode.EDIT.getValue();
        }
    }

    public void setCustomerNameEnglish(String customerNameEnglish) {
        if (!Objects.equals(CustomerNameEnglish, customerNameEnglish)) {
            CustomerNameEnglish = customerNameEnglish;
            if (EditMode == vn.com.cyretro.qlnhcom.enums.EditMode.NONE.getValue())
                EditMode = vn.com.cyretro.qlnhcom.enums.EditMode.EDIT.getValue();
        }
    }

    public void setCustomerNameKhmer(String customerNameKhmer) {
        if (!Objects.equals(CustomerNameKhmer, customerNameKhmer)) {
            CustomerNameKhmer = customerNameKhmer;
            if (EditMode == vn.com.cyretro.qlnhcom.enums.EditMode.NONE.getValue())
                EditMode = vn.com.cyretro.qlnhcom.enums.EditMode.EDIT.getValue();
        }
    }

    /**
     * Sets the mode unconditionally, with no change check. This is how a caller can reset a saved
     * record to NONE or force a mode.
     */
    public void setEditMode(EditMode editMode) {
        EditMode = editMode.getValue();
    }

    public void setPhoneNumber(String phoneNumber) {
        if (!Objects.equals(PhoneNumber, phoneNumber)) {
            PhoneNumber = phoneNumber;
            if (EditMode == vn.com.cyretro.qlnhcom.enums.EditMode.NONE.getValue())
                EditMode = vn.com.cyretro.qlnhcom.enums.EditMode.EDIT.getValue();
        }
    }

    /**
     * Does nothing for NONE. For ADD it stamps CreatedDate and CreatedBy. For ADD or EDIT it
     * stamps ModifiedDate, ModifiedBy and the DeviceID read from the "Cache_DeviceID" cache key.
     * Calling it again on an ADD record overwrites the created stamps with the newer time and
     * user.
     */
    public void updateCommonInforBeforeSave() {
        if (getEEditMode() != vn.com.cyretro.qlnhcom.enums.EditMode.NONE) {
            Date now = MISACommon.getCurrentDate();
            String userName = MISACommon.getCachedUserFullName();
            if (getEEditMode() == vn.com.cyretro.qlnhcom.enums.EditMode.ADD) {
                this.CreatedDate = now;
                this.CreatedBy = userName;
            }
            this.ModifiedDate = MISACommon.getCurrentDate();
            this.ModifiedBy = MISACommon.getCachedUserFullName();
            this.DeviceID = CukcukCache.getInstance().getString("Cache_DeviceID");
        }
    }

}
