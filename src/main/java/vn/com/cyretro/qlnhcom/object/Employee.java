/*
 * Holds an employee's identity, personal, contact, address, identity-document, job and audit data
 * as plain fields, with one getter and one setter per field and no other logic. Setters store what
 * they receive unchecked, so nulls, empty strings and any int value are accepted. No field is
 * derived from another. Date values are kept by reference: a caller that later mutates a Date it
 * passed in, or one it got back, changes this object as well.
 */
package vn.com.cyretro.qlnhcom.object;

import java.util.Date;

/**
 * Declares no equals or hashCode, so two instances with the same EmployeeID are still distinct
 * keys in maps and sets.
 */
public class Employee {
	
	/**
	 * UserID and EmployeeID are independent fields; nothing here links them or checks one against
	 * the other.
	 */
	private String UserID;
	private String EmployeeID;
    private String EmployeeCode;
    private String FirstName;
    private String LastName;
    /**
     * FullName is stored on its own and is not built from FirstName and LastName, so changing
     * either name leaves FullName as it was.
     */
    private String FullName;
    private Date BirthDay;
    private String  BirthPlace;

    private String Nationality;

    private String Religion;
    private String Email;
    private String HomeTel;
    private String Mobile;
    /**
     * The Current* fields and the Native* fields below are two parallel address sets, each split
     * into address, village, district, province and country. They are set one field at a time, so
     * a partial update can leave a set mixed.
     */
    private String CurrentAddress;
    private String CurrentVillage;
    private String CurrentDistrict;
    private String CurrentProvince;
    private String CurrentCountry;
    private String NativeAddress;
    private String NativeVillage;
    private String NativeDistrict;
    private String NativeProvince;
    private String NativeCountry;
    /**
     * Gender is a raw int code with no mapping in this class, and an employee whose gender was
     * never set reads as 0.
     */
    private int Gender;
    private String IdentifyNumber;
    /**
     * The identity number, its issue date and issue place are separate fields with no check that
     * they are set together.
     */
    private Date IdentifyNumberIssuedDate;
    private String IdentifyNumberIssuedPlace;
    private String PassportNumber;
    private Date PassportIssuedDate;
    private String PassportIssuedPlace;
    /**
     * Passport validity is two independent dates; this class does not compare them, and either can
     * be null.
     */
    private Date PassportEffectFromDate;
    private Date PassportEffectToDate;
    private String HomeLand;
    private String MaritalStatus;
    private String BranchID;

    private String JobPositionID;
    /**
     * ProbationDate, ReceiveDate and TerminationDate stay null until set, and this class keeps no
     * order among them.
     */
    private Date ProbationDate;
    private Date ReceiveDate;
    private Date TerminationDate;
    private String CreatedBy;
    private Date CreatedDate;
    private String ModifiedBy;
    private Date ModifiedDate;
    /**
     * StatusID, RoleID and priority are plain ints with no range checks, and each reads 0 until
     * set.
     */
    private int StatusID;
    private int RoleID;
    private int priority;
    /**
     * Defaults to false when never set, so isAllowAccessByTime returns false for a new Employee.
     */
    private boolean AllowAccessByTime;

    public String getUserID() {
        return UserID;
    }

    public void setUserID(String userID) {
        UserID = userID;
    }

    public String getEmployeeID() {
        return EmployeeID;
    }

    public void setEmployeeID(String employeeID) {
        EmployeeID = employeeID;
    }

    public void setEmployeeCode(String employeeCode) {
        EmployeeCode = employeeCode;
    }

    public String getEmployeeCode() {
        return EmployeeCode;
    }

    public String getFirstName() {
        return FirstName;
    }

    public void setFirstName(String firstName) {
        FirstName = firstName;
    }

    public String getLastName() {
        return LastName;
    }

    public void setLastName(String lastName) {
        LastName = lastName;
    }

    public String getFullName() {
        return FullName;
    }

    public void setFullName(String fullName) {
        // Stores the given string as is; it does not split it into FirstName and LastName.
        FullName = fullName;
    }

    public Date getBirthDay() {
        // Returns the stored Date itself rather than a copy, so calling setTime on the result
        // changes this employee's birthday.
        return BirthDay;
    }

    public void setBirthDay(Date birthDay) {
        // Keeps the caller's Date reference, so later changes the caller makes to that Date show
        // up here.
        BirthDay = birthDay;
    }

    public String getBirthPlace() {
        return BirthPlace;
    }

    public void setBirthPlace(String birthPlace) {
        BirthPlace = birthPlace;
    }

    public String getNationality() {
        return Nationality;
    }

    public void setNationality(String nationality) {
        Nationality = nationality;
    }

    public String getReligion() {
        return Religion;
    }

    public void setReligion(String religion) {
        Religion = religion;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public String getHomeTel() {
        return HomeTel;
    }

    public void setHomeTel(String homeTel) {
        HomeTel = homeTel;
    }

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String mobile) {
        Mobile = mobile;
    }

    public String getCurrentAddress() {
        return CurrentAddress;
    }

    public void setCurrentAddress(String currentAddress) {
        CurrentAddress = currentAddress;
    }

    public String getCurrentVillage() {
        return CurrentVillage;
    }

    public void setCurrentVillage(String currentVillage) {
        CurrentVillage = currentVillage;
    }

    public String getCurrentDistrict() {
        return CurrentDistrict;
    }

    public void setCurrentDistrict(String currentDistrict) {
        CurrentDistrict = currentDistrict;
    }

    public String getCurrentProvince() {
        return CurrentProvince;
    }

    public void setCurrentProvince(String currentProvince) {
        CurrentProvince = currentProvince;
    }

    public String getCurrentCountry() {
        return CurrentCountry;
    }

    public void setCurrentCountry(String currentCountry) {
        CurrentCountry = currentCountry;
    }

    public String getNativeAddress() {
        return NativeAddress;
    }

    public void setNativeAddress(String nativeAddress) {
        NativeAddress = nativeAddress;
    }

    public String getNativeVillage() {
        return NativeVillage;
    }

    public void setNativeVillage(String nativeVillage) {
        NativeVillage = nativeVillage;
    }

    public String getNativeDistrict() {
        return NativeDistrict;
    }

    public void setNativeDistrict(String nativeDistrict) {
        NativeDistrict = nativeDistrict;
    }

    public String getNativeProvince() {
        return NativeProvince;
    }

    public void setNativeProvince(String nativeProvince) {
        NativeProvince = nativeProvince;
    }

    public String getNativeCountry() {
        return NativeCountry;
    }

    public void setNativeCountry(String nativeCountry) {
        NativeCountry = nativeCountry;
    }

    public int getGender() {
        return Gender;
    }

    public void setGender(int gender) {
        // Any int is accepted; no value is rejected or mapped.
        Gender = gender;
    }

    public String getIdentifyNumber() {
        return IdentifyNumber;
    }

    public void setIdentifyNumber(String identifyNumber) {
        IdentifyNumber = identifyNumber;
    }

    public Date getIdentifyNumberIssuedDate() {
        return IdentifyNumberIssuedDate;
    }

    public void setIdentifyNumberIssuedDate(Date identifyNumberIssuedDate) {
        IdentifyNumberIssuedDate = identifyNumberIssuedDate;
    }

    public String getIdentifyNumberIssuedPlace() {
        return IdentifyNumberIssuedPlace;
    }

    public void setIdentifyNumberIssuedPlace(String identifyNumberIssuedPlace) {
        IdentifyNumberIssuedPlace = identifyNumberIssuedPlace;
    }

    public String getPassportNumber() {
        return PassportNumber;
    }

    public void setPassportNumber(String passportNumber) {
        PassportNumber = passportNumber;
    }

    public Date getPassportIssuedDate() {
        return PassportIssuedDate;
    }

    public void setPassportIssuedDate(Date passportIssuedDate) {
        PassportIssuedDate = passportIssuedDate;
    }

    public String getPassportIssuedPlace() {
        return PassportIssuedPlace;
    }

    public void setPassportIssuedPlace(String passportIssuedPlace) {
        PassportIssuedPlace = passportIssuedPlace;
    }

    public Date getPassportEffectFromDate() {
        return PassportEffectFromDate;
    }

    public void setPassportEffectFromDate(Date passportEffectFromDate) {
        PassportEffectFromDate = passportEffectFromDate;
    }

    public Date getPassportEffectToDate() {
        return PassportEffectToDate;
    }

    public void setPassportEffectToDate(Date passportEffectToDate) {
        PassportEffectToDate = passportEffectToDate;
    }

    public String getHomeLand() {
        return HomeLand;
    }

    public void setHomeLand(String homeLand) {
        HomeLand = homeLand;
    }

    public String getMaritalStatus() {
        return MaritalStatus;
    }

    public void setMaritalStatus(String maritalStatus) {
        MaritalStatus = maritalStatus;
    }

    public String getBranchID() {
        return BranchID;
    }

    public void setBranchID(String branchID) {
        BranchID = branchID;
    }

    public String getJobPositionID() {
        return JobPositionID;
    }

    public void setJobPositionID(String jobPositionID) {
        JobPositionID = jobPositionID;
    }

    public Date getProbationDate() {
        return ProbationDate;
    }

    public void setProbationDate(Date probationDate) {
        ProbationDate = probationDate;
    }

    public Date getReceiveDate() {
        return ReceiveDate;
    }

    public void setReceiveDate(Date receiveDate) {
        ReceiveDate = receiveDate;
    }

    public Date getTerminationDate() {
        return TerminationDate;
    }

    public void setTerminationDate(Date terminationDate) {
        TerminationDate = terminationDate;
    }

    public String getCreatedBy() {
        return CreatedBy;
    }

    public void setCreatedBy(String createdBy) {
        CreatedBy = createdBy;
    }

    public Date getCreatedDate() {
        return CreatedDate;
    }

    public void setCreatedDate(Date createdDate) {
        CreatedDate = createdDate;
    }

    public String getModifiedBy() {
        return ModifiedBy;
    }

    public void setModifiedBy(String modifiedBy) {
        ModifiedBy = modifiedBy;
    }

    public Date getModifiedDate() {
        return ModifiedDate;
    }

    public void setModifiedDate(Date modifiedDate) {
        // Stores the reference unchanged; the Date is not set here, so the caller supplies the
        // modification time.
        ModifiedDate = modifiedDate;
    }

    public int getStatusID() {
        return StatusID;
    }

    public void setStatusID(int statusID) {
        StatusID = statusID;
    }

    public int getRoleID() {
        return RoleID;
    }

    public void setRoleID(int roleID) {
        RoleID = roleID;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        // Only this setter uses this-qualified assignment, because the parameter has the same name
        // as the lowercase field.
        this.priority = priority;
    }

    public boolean isAllowAccessByTime() {
        return AllowAccessByTime;
    }

    public void setAllowAccessByTime(boolean allowAccessByTime) {
        AllowAccessByTime = allowAccessByTime;
    }
}
