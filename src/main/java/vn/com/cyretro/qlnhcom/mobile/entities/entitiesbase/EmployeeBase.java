/*
 * Stores one employee profile as a mutable bean: identity and names, current and native address
 * parts, ID card and passport data, employment dates, contact details, branch, position, role and
 * status, audit fields, and two access flags. Each field has one getter and one setter that copy
 * the value with no validation or conversion. FullName, FirstName and LastName are stored
 * separately, as are the address parts, so changing one never updates another. EmployeeID is the
 * field marked with the primary-key annotation. IsAllowUseSoftware is the only field with an
 * initializer, so a new instance starts with it set to true.
 */
package vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase;

import java.util.Date;

public class EmployeeBase {
    /**
     * Returns the stored Date itself, so a caller that modifies it changes the employee too; every
     * Date getter here works the same way.
     */
    public Date getBirthDay() {
        return BirthDay;
    }

    public String getBirthPlace() {
        return BirthPlace;
    }

    public String getBranchID() {
        return BranchID;
    }

    public String getCreatedBy() {
        return CreatedBy;
    }

    public Date getCreatedDate() {
        return CreatedDate;
    }

    public String getCurrentAddress() {
        return CurrentAddress;
    }

    public String getCurrentCountry() {
        return CurrentCountry;
    }

    public String getCurrentDistrict() {
        return CurrentDistrict;
    }

    public String getCurrentProvince() {
        return CurrentProvince;
    }

    public String getCurrentVillage() {
        return CurrentVillage;
    }

    public String getEmail() {
        return Email;
    }

    public String getEmployeeCode() {
        return EmployeeCode;
    }

    public String getEmployeeID() {
        return EmployeeID;
    }

    public String getFileResourceID() {
        return FileResourceID;
    }

    public String getFirstName() {
        return FirstName;
    }

    /**
     * FullName is not built from FirstName and LastName; for example, after setFirstName with a
     * new value, getFullName still returns the old text until setFullName is called.
     */
    public String getFullName() {
        return FullName;
    }

    /**
     * Gender is a primitive int, so a value never set reads as 0 and cannot be told apart from an
     * explicit 0.
     */
    public int getGender() {
        return Gender;
    }

    public String getHomeLand() {
        return HomeLand;
    }

    public String getHomeTel() {
        return HomeTel;
    }

    public String getIdentifyNumber() {
        return IdentifyNumber;
    }

    public Date getIdentifyNumberIssuedDate() {
        return IdentifyNumberIssuedDate;
    }

    public String getIdentifyNumberIssuedPlace() {
        return IdentifyNumberIssuedPlace;
    }

    public String getJobPositionID() {
        return JobPositionID;
    }

    public String getLastName() {
        return LastName;
    }

    public String getMaritalStatus() {
        return MaritalStatus;
    }

    public String getMobile() {
        return Mobile;
    }

    public String getModifiedBy() {
        return ModifiedBy;
    }

    public Date getModifiedDate() {
        return ModifiedDate;
    }

    public String getNationality() {
        return Nationality;
    }

    public String getNativeAddress() {
        return NativeAddress;
    }

    public String getNativeCountry() {
        return NativeCountry;
    }

    public String getNativeDistrict() {
        return NativeDistrict;
    }

    public String getNativeProvince() {
        return NativeProvince;
    }

    public String getNativeVillage() {
        return NativeVillage;
    }

    public Date getPassportEffectFromDate() {
        return PassportEffectFromDate;
    }

    public Date getPassportEffectToDate() {
        return PassportEffectToDate;
    }

    public Date getPassportIssuedDate() {
        return PassportIssuedDate;
    }

    public String getPassportIssuedPlace() {
        return PassportIssuedPlace;
    }

    public String getPassportNumber() {
        return PassportNumber;
    }

    public Date getProbationDate() {
        return ProbationDate;
    }

    public Date getReceiveDate() {
        return ReceiveDate;
    }

    public String getReligion() {
        return Religion;
    }

    /**
     * RoleID and StatusID are ints that start at 0 and accept any value; no range is checked.
     */
    public int getRoleID() {
        return RoleID;
    }

    public int getStatusID() {
        return StatusID;
    }

    public Date getTerminationDate() {
        return TerminationDate;
    }

    public String getUserID() {
        return UserID;
    }

    /**
     * AllowAccessByTime starts at false, unlike IsAllowUseSoftware, which starts at true.
     */
    public boolean isAllowAccessByTime() {
        return AllowAccessByTime;
    }

    /**
     * Reads IsAllowUseSoftware; this getter and setAllowUseSoftware both drop the field's Is
     * prefix.
     */
    public boolean isAllowUseSoftware() {
        return IsAllowUseSoftware;
    }

    public void setAllowAccessByTime(boolean allowAccessByTime) {
        AllowAccessByTime = allowAccessByTime;
    }

    /**
     * Passing false here overrides the true value the field gets at construction.
     */
    public void setAllowUseSoftware(boolean allowUseSoftware) {
        IsAllowUseSoftware = allowUseSoftware;
    }

    public void setBirthDay(Date birthDay) {
        BirthDay = birthDay;
    }

    public void setBirthPlace(String birthPlace) {
        BirthPlace = birthPlace;
    }

    public void setBranchID(String branchID) {
        BranchID = branchID;
    }

    public void setCreatedBy(String createdBy) {
        CreatedBy = createdBy;
    }

    public void setCreatedDate(Date createdDate) {
        CreatedDate = createdDate;
    }

    public void setCurrentAddress(String currentAddress) {
        CurrentAddress = currentAddress;
    }

    public void setCurrentCountry(String currentCountry) {
        CurrentCountry = currentCountry;
    }

    public void setCurrentDistrict(String currentDistrict) {
        CurrentDistrict = currentDistrict;
    }

    public void setCurrentProvince(String currentProvince) {
        CurrentProvince = currentProvince;
    }

    public void setCurrentVillage(String currentVillage) {
        CurrentVillage = currentVillage;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public void setEmployeeCode(String employeeCode) {
        EmployeeCode = employeeCode;
    }

    public void setEmployeeID(String employeeID) {
        EmployeeID = employeeID;
    }

    public void setFileResourceID(String fileResourceID) {
        FileResourceID = fileResourceID;
    }

    public void setFirstName(String firstName) {
        FirstName = firstName;
    }

    public void setFullName(String fullName) {
        FullName = fullName;
    }

    public void setGender(int gender) {
        Gender = gender;
    }

    public void setHomeLand(String homeLand) {
        HomeLand = homeLand;
    }

    public void setHomeTel(String homeTel) {
        HomeTel = homeTel;
    }

    public void setIdentifyNumber(String identifyNumber) {
        IdentifyNumber = identifyNumber;
    }

    public void setIdentifyNumberIssuedDate(Date identifyNumberIssuedDate) {
        IdentifyNumberIssuedDate = identifyNumberIssuedDate;
    }

    public void setIdentifyNumberIssuedPlace(String identifyNumberIssuedPlace) {
        IdentifyNumberIssuedPlace = identifyNumberIssuedPlace;
    }

    public void setJobPositionID(String jobPositionID) {
        JobPositionID = jobPositionID;
    }

    public void setLastName(String lastName) {
        LastName = lastName;
    }

    public void setMaritalStatus(String maritalStatus) {
        MaritalStatus = maritalStatus;
    }

    public void setMobile(String mobile) {
        Mobile = mobile;
    }

    public void setModifiedBy(String modifiedBy) {
        ModifiedBy = modifiedBy;
    }

    public void setModifiedDate(Date modifiedDate) {
        ModifiedDate = modifiedDate;
    }

    public void setNationality(String nationality) {
        Nationality = nationality;
    }

    public void setNativeAddress(String nativeAddress) {
        NativeAddress = nativeAddress;
    }

    public void setNativeCountry(String nativeCountry) {
        NativeCountry = nativeCountry;
    }

    public void setNativeDistrict(String nativeDistrict) {
        NativeDistrict = nativeDistrict;
    }

    public void setNativeProvince(String nativeProvince) {
        NativeProvince = nativeProvince;
    }

    public void setNativeVillage(String nativeVillage) {
        NativeVillage = nativeVillage;
    }

    /**
     * The passport date range is not validated, so PassportEffectToDate may be set earlier than
     * PassportEffectFromDate, or either may be null.
     */
    public void setPassportEffectFromDate(Date passportEffectFromDate) {
        PassportEffectFromDate = passportEffectFromDate;
    }

    public void setPassportEffectToDate(Date passportEffectToDate) {
        PassportEffectToDate = passportEffectToDate;
    }

    public void setPassportIssuedDate(Date passportIssuedDate) {
        PassportIssuedDate = passportIssuedDate;
    }

    public void setPassportIssuedPlace(String passportIssuedPlace) {
        PassportIssuedPlace = passportIssuedPlace;
    }

    public void setPassportNumber(String passportNumber) {
        PassportNumber = passportNumber;
    }

    /**
     * ReceiveDate, ProbationDate and TerminationDate are independent; nothing checks their order.
     */
    public void setProbationDate(Date probationDate) {
        ProbationDate = probationDate;
    }

    public void setReceiveDate(Date receiveDate) {
        ReceiveDate = receiveDate;
    }

    public void setReligion(String religion) {
        Religion = religion;
    }

    public void setRoleID(int roleID) {
        RoleID = roleID;
    }

    public void setStatusID(int statusID) {
        StatusID = statusID;
    }

    public void setTerminationDate(Date terminationDate) {
        TerminationDate = terminationDate;
    }

    public void setUserID(String userID) {
        UserID = userID;
    }

    /**
     * EmployeeID is the only field in this class that carries the primary-key annotation.
     */
    @IPrimaryKeyAnnotation(isPrimaryKey = true)
    private String EmployeeID;

    private String EmployeeCode;

    private String FullName;

    private String FirstName;

    private String LastName;

    /**
     * UserID is a separate string from EmployeeID, and no code here links the two.
     */
    private String UserID;

    /**
     * The five Current fields and the five Native fields below form two parallel address groups;
     * setting one part never changes another, and no combined form is built.
     */
    private String CurrentAddress;

    private String CurrentVillage;

    private String CurrentDistrict;

    private String CurrentProvince;

    private String CurrentCountry;

    private int Gender;

    private Date BirthDay;

    private String BirthPlace;

    private String Religion;

    private String Nationality;

    private String NativeAddress;

    private String NativeVillage;

    private String NativeDistrict;

    private String NativeProvince;

    private String NativeCountry;

    /**
     * The identity card number, issue date and issue place are set one by one, so a number can be
     * stored with no date or place.
     */
    private String IdentifyNumber;

    private Date IdentifyNumberIssuedDate;

    private String IdentifyNumberIssuedPlace;

    private String PassportNumber;

    private Date PassportEffectFromDate;

    private Date PassportEffectToDate;

    private Date PassportIssuedDate;

    private String PassportIssuedPlace;

    private Date ReceiveDate;

    private Date ProbationDate;

    private Date TerminationDate;

    /**
     * MaritalStatus is held as a String, while Gender is an int.
     */
    private String MaritalStatus;

    private String HomeLand;

    private String HomeTel;

    private String Mobile;

    private String Email;

    /**
     * FileResourceID holds only an ID string; no file data is loaded or stored here.
     */
    private String FileResourceID;

    private String BranchID;

    /**
     * JobPositionID is a string reference, while RoleID below is an int.
     */
    private String JobPositionID;

    private int RoleID;

    private int StatusID;

    /**
     * CreatedBy, CreatedDate, ModifiedBy and ModifiedDate are plain values; no setter updates
     * ModifiedDate when another field changes.
     */
    private String CreatedBy;

    private Date CreatedDate;

    private String ModifiedBy;

    private Date ModifiedDate;

    private boolean AllowAccessByTime;

    /**
     * The initializer runs for every new instance, so an EmployeeBase built with new starts with
     * this flag true; to get false, it must be set explicitly.
     */
    private boolean IsAllowUseSoftware = true;



}
