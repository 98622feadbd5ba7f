/*
 * Holds one customer membership record read by Gson from JSON, where each field's annotation gives
 * its JSON key, and turns it into a local Customer through convertToCustomer. When Gson uses the
 * no-argument constructor and then fills fields by reflection, absent keys leave object fields
 * null and primitive fields at zero or false. The getters and setters each read or write one
 * field. convertToCustomer is the one method that reads several fields together; it copies a
 * subset into a new Customer and leaves the point and preferential fields behind.
 */
package vn.com.cyretro.qlnhcom.object;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.mobile.entities.CommonEnum;

public class MembershipInfo {

    /*Tên khách hàng*/
    @SerializedName(value = "FullName")
    private String fullName;

    /*Số điện thoại liên hệ*/
    @SerializedName(value = "PhoneNumber")
    private String phoneNumber;

    /*Địa chỉ*/
    @SerializedName(value = "Address")
    private String address;

    /*Ngày sinh*/
    @SerializedName(value = "BirthDate")
    private Date birthDate;

    /*Id của thành viên*/
    @SerializedName(value = "MembershipId")
    private Long membershipId;

    /*mã khách hàng*/
    @SerializedName(value = "MembershipCode")
    private String membershipCode;

    /*Email*/
    @SerializedName(value = "Email")
    private String email;

    /*ID hạng thẻ của khách hàng*/
    @SerializedName(value = "MembershipCardId")
    private String membershipCardId;

    /**
     * No comment in the source marks this field; convertToCustomer passes it to the customer's
     * member level name.
     */
    @SerializedName(value = "MembershipCardName")
    private String membershipCardName;

    @SerializedName(value = "MemberCardNo")
    private String memberCardNo;

    @SerializedName(value = "AvatarId")
    private String avatarId;

    /**
     * Gson matches this field by the annotation's key, not by the field name, so the Java name
     * here differs from its JSON key; changing the annotation string changes which key is read.
     */
    @SerializedName(value = "CUKCUKMemberLevelID")
    private String memberLevelID;

    /**
     * Neither this nor normalizedPhoneNumber is copied by convertToCustomer; only phoneNumber
     * becomes the customer's Tel.
     */
    @SerializedName(value = "StandardPhoneNumber")
    private String standardPhoneNumber;

    @SerializedName(value = "NormalizedPhoneNumber")
    private String normalizedPhoneNumber;

    /**
     * Declared as a primitive long, so a response without this key reads as 0 points rather than
     * null, and callers cannot tell a missing balance from an empty one.
     */
    @SerializedName(value = "AvailablePoint")
    private long availablePoint;

    @SerializedName(value = "PreferentialPoint")
    private long preferentialPoint;

    /**
     * Raw int with no range check; no code here reads its values, and convertToCustomer does not
     * carry it over.
     */
    @SerializedName(value = "PreferentialType")
    private int preferentialType;

    /**
     * Both the rate and the amount are doubles that default to 0.0 when the key is absent; neither
     * reaches the Customer.
     */
    @SerializedName(value = "PreferentialRate")
    private double preferentialRate;

    @SerializedName(value = "HasAddPointPolicy")
    private boolean hasAddPointPolicy;

    @SerializedName(value = "PreferentialAmount")
    private double preferentialAmount;


    /**
     * With this no-argument constructor present, Gson calls it before filling fields, so every
     * field starts as null, 0 or false.
     */
    public MembershipInfo() {
    }

    /**
     * Builds a new Customer on each call, with no null checks, so a missing name or phone stays
     * null on the Customer. The customer ID comes from MISACommon.generateUuid rather than from
     * membershipId, which goes to MemberShipID instead. The edit mode is set to the Add value of
     * CommonEnum.EditMode.
     */
    public Customer convertToCustomer(){
        Customer customer = new Customer();
        customer.setCustomerID(MISACommon.generateUuid());
        customer.setCustomerName(fullName);
        customer.setTel(phoneNumber);
        customer.setAddress(address);
        customer.setBirthday(birthDate);
        customer.setEditMode(CommonEnum.EditMode.Add.getValue());
        customer.setMemberShipID(membershipId);
        customer.setMemberShipCode(membershipCode);
        customer.setMemberLevelName(membershipCardName);
        customer.setMemberCardNo(membershipCode);
        customer.setEmail(email);
        customer.setMemberLevelID(memberLevelID);
        customer.setMemberCardNo(memberCardNo);
        return  customer;
    }

    public String getAddress() {
        return address;
    }

    public long getAvailablePoint() {
        return availablePoint;
    }

    public String getAvatarId() {
        return avatarId;
    }

    public Date getBirthDate() {
        return birthDate;
    }

    public String getEmail() {
        return email;
    }

    public String getFullName() {
        return fullName;
    }

    public String getMemberCardNo() {
        return memberCardNo;
    }

    public String getMemberLevelID() {
        return memberLevelID;
    }

    public String getMembershipCardId() {
        return membershipCardId;
    }

    public String getMembershipCardName() {
        return membershipCardName;
    }

    public String getMembershipCode() {
        return membershipCode;
    }

    /**
     * Boxed Long, unlike the point fields, so it is null when the JSON has no MembershipId key.
     */
    public Long getMembershipId() {
        return membershipId;
    }

    public String getNormalizedPhoneNumber() {
        return normalizedPhoneNumber;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public double getPreferentialAmount() {
        return preferentialAmount;
    }

    public long getPreferentialPoint() {
        return preferentialPoint;
    }

    public double getPreferentialRate() {
        return preferentialRate;
    }

    public int getPreferentialType() {
        return preferentialType;
    }

    public String getStandardPhoneNumber() {
        return standardPhoneNumber;
    }

    public boolean isHasAddPointPolicy() {
        return hasAddPointPolicy;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAvailablePoint(long availablePoint) {
        this.availablePoint = availablePoint;
    }

    public void setAvatarId(String avatarId) {
        this.avatarId = avatarId;
    }

    public void setBirthDate(Date birthDate) {
        this.birthDate = birthDate;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public void setHasAddPointPolicy(boolean hasAddPointPolicy) {
        this.hasAddPointPolicy = hasAddPointPolicy;
    }

    public void setMemberCardNo(String memberCardNo) {
        this.memberCardNo = memberCardNo;
    }

    public void setMemberLevelID(String memberLevelID) {
        this.memberLevelID = memberLevelID;
    }

    public void setMembershipCardId(String membershipCardId) {
        this.membershipCardId = membershipCardId;
    }

    public void setMembershipCardName(String membershipCardName) {
        this.membershipCardName = membershipCardName;
    }

    public void setMembershipCode(String membershipCode) {
        this.membershipCode = membershipCode;
    }

    public void setMembershipId(Long membershipId) {
        this.membershipId = membershipId;
    }

    public void setNormalizedPhoneNumber(String normalizedPhoneNumber) {
        this.normalizedPhoneNumber = normalizedPhoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setPreferentialAmount(double preferentialAmount) {
        this.preferentialAmount = preferentialAmount;
    }

    public void setPreferentialPoint(long preferentialPoint) {
        this.preferentialPoint = preferentialPoint;
    }

    public void setPreferentialRate(double preferentialRate) {
        this.preferentialRate = preferentialRate;
    }

    public void setPreferentialType(int preferentialType) {
        this.preferentialType = preferentialType;
    }

    public void setStandardPhoneNumber(String standardPhoneNumber) {
        this.standardPhoneNumber = standardPhoneNumber;
    }
}
