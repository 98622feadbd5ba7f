package vn.com.cyretro.qlnhcom.object;

/**
 * Đối tượng nhận, gửi
 */
public class ObjectReceiver {
    /**
     * ID đối tượng
     */
    private String objectID;

    /**
     * Tên đối tượng
     */
    private String objectName;

    /**
     * Mã đối tượng
     */
    private String objectCode;

    /**
     * Số điện thoại
     */
    private String phoneNumber;

    /**
     * Địa chỉ
     */
    private String address;

    /**
     * Tên người liên hệ
     */
    private String contactName;

    /**
     * Loại đối tượng (khách hàng, nhân viên, nhà cung cấp)
     */
    private EObjectType objectType;

    /**
     * Plain accessors below; no field is validated or defaulted, so every value may be null.
     */
    public String getAddress() {
        return address;
    }

    public String getContactName() {
        return contactName;
    }

    public String getObjectCode() {
        return objectCode;
    }

    public String getObjectID() {
        return objectID;
    }

    public String getObjectName() {
        return objectName;
    }

    public EObjectType getObjectType() {
        return objectType;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public void setObjectCode(String objectCode) {
        this.objectCode = objectCode;
    }

    public void setObjectID(String objectID) {
        this.objectID = objectID;
    }

    public void setObjectName(String objectName) {
        this.objectName = objectName;
    }

    /**
     * Stores the type as given, which may be null.
     */
    public void setObjectType(EObjectType objectType) {
        this.objectType = objectType;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    /**
     * Cách phân loại đối tượng của hệ thống:
     * - Customer: Khách hàng
     * - Employee: Nhân viên
     * - Provider: Nhà cung cấp
     */
    public enum EObjectType {
        /**
         * Order of constants fixes their ordinal values; reordering changes anything that relies
         * on ordinal().
         */
        Customer,
        Employee,
        Provider
    }
}
