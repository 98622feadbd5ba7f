/*
 * Holds one sale policy as a plain mutable bean whose getters and setters copy each field straight
 * through. It carries no primary-key, RefID or EditMode annotations, so no field is marked as its
 * key.
 */
package vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase;

public class SalePolicyBase {
private String BranchID;
private String Description;
private boolean Inactive;
private String SalePolicyID;
private String SalePolicyName;
private int Type;
public String getBranchID() {
	return BranchID;
}
public String getDescription() {
	return Description;
}
public String getSalePolicyID() {
	return SalePolicyID;
}
public String getSalePolicyName() {
	return SalePolicyName;
}
public int getType() {
	return Type;
}
/**
 * Inactive defaults to false, so isInactive() returns false on a new policy until
 * setInactive(true) is called.
 */
public boolean isInactive() {
	return Inactive;
}
public void setBranchID(String branchID) {
	BranchID = branchID;
}
public void setDescription(String description) {
	Description = description;
}
public void setInactive(boolean inactive) {
	Inactive = inactive;
}
public void setSalePolicyID(String salePolicyID) {
	SalePolicyID = salePolicyID;
}
public void setSalePolicyName(String salePolicyName) {
	SalePolicyName = salePolicyName;
}
public void setType(int type) {
	Type = type;
}


}
