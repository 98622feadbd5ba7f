/*
 * Mutable holder for a service area record: identifier, name, owning branch, description, and
 * creation and modification audit data. Every getter returns its field and every setter stores its
 * argument as given, with no checks, so null or empty values pass through unchanged.
 */
package vn.com.cyretro.qlnhcom.object;

import java.util.Date;

/**
 * Một khu vực, area
 *
 */
public class AreaService {

	/**
	 * Supplied by callers; nothing in this class generates or validates the identifier.
	 */
	private String AreaServiceID;

	private String AreaServiceName;

	private String BranchID;

	private String Description;

	/**
	 * Holds the caller's Date reference, and getCreatedDate returns that same object, so changes
	 * to it show through here.
	 */
	private Date CreatedDate;

	private String CreatedBy;

	private Date ModifiedDate;

	/**
	 * Audit fields change only through their setters; no code here stamps them on creation or
	 * update.
	 */
	private String ModifiedBy;

	/**
	 * @return the areaServiceID
	 */
	public String getAreaServiceID() {
		return AreaServiceID;
	}

	/**
	 * @return the areaServiceName
	 */
	public String getAreaServiceName() {
		return AreaServiceName;
	}

	/**
	 * @return the branchID
	 */
	public String getBranchID() {
		return BranchID;
	}

	/**
	 * @param areaServiceID the AreaServiceID to set
	 */
	public void setAreaServiceID(String areaServiceID) {
		AreaServiceID = areaServiceID;
	}

	/**
	 * @param areaServiceName the AreaServiceName to set
	 */
	public void setAreaServiceName(String areaServiceName) {
		AreaServiceName = areaServiceName;
	}

	/**
	 * @param branchID the BranchID to set
	 */
	public void setBranchID(String branchID) {
		BranchID = branchID;
	}

	public String getDescription() {
		return Description;
	}

	public void setDescription(String description) {
		Description = description;
	}

	public Date getCreatedDate() {
		return CreatedDate;
	}

	public void setCreatedDate(Date createdDate) {
		CreatedDate = createdDate;
	}

	public String getCreatedBy() {
		return CreatedBy;
	}

	public void setCreatedBy(String createdBy) {
		CreatedBy = createdBy;
	}

	public Date getModifiedDate() {
		return ModifiedDate;
	}

	public void setModifiedDate(Date modifiedDate) {
		ModifiedDate = modifiedDate;
	}

	public String getModifiedBy() {
		return ModifiedBy;
	}

	public void setModifiedBy(String modifiedBy) {
		ModifiedBy = modifiedBy;
	}

}
