/*
 * Holds a customer record keyed by CustomerCamID, which carries the primary-key and ref-ID
 * annotations. Alongside the key it keeps CustomerNameKhmer and CustomerNameEnglish, the matching
 * company names, contact data, Vattin, audit stamps, an Inactive flag and EditMode under
 * IEditMode.
 */
package vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase;

import java.util.Date;

import libraries.sqlite.IEditMode;

public class CustomerCamBase {
    @IPrimaryKeyAnnotation(isPrimaryKey = true)
    @IRefIDAnnotation(isRefID = true)
    private String CustomerCamID;
    private String CustomerCategoryID;
    private String CustomerNameKhmer;
    private String CustomerNameEnglish;
    private Date BirthDay;
    private String Address;
    private String PhoneNumber;
    private String Email;
    private String CompanyNameKhmer;
    private String CompanyNameEnglish;
    private String Vattin;
    private String CreatedBy;
    private Date CreatedDate;
    private String ModifiedBy;
    private Date ModifiedDate;
    private String Description;
    private boolean Inactive;
    private String DeviceID;
    private String CompanyName;
    @IEditMode
    private int EditMode;

    /**
     * The key is read through a method named getCustomerID even though the field is CustomerCamID.
     * Code asking this type for a customer ID therefore gets the CustomerCamID value.
     */
    public String getCustomerID() {
        return CustomerCamID;
    }

}
