/*
 * Holds one price entry as a mutable bean, with a policy ID, an item ID, a reference ID and a
 * price, each copied straight through with no checks.
 */
package vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase;

public class SalePolicyDetailBase {
private String InventoryItemID;
private double Price;
private String ReferenceID;
private String SalePolicyDetailID;
/**
 * Has the same name and type as SalePolicyBase's SalePolicyID, but nothing here checks that the
 * value names an existing policy.
 */
private String SalePolicyID;
public String getInventoryItemID() {
	return InventoryItemID;
}
public double getPrice() {
	return Price;
}
public String getReferenceID() {
	return ReferenceID;
}
public String getSalePolicyDetailID() {
	return SalePolicyDetailID;
}
public String getSalePolicyID() {
	return SalePolicyID;
}
public void setInventoryItemID(String inventoryItemID) {
	InventoryItemID = inventoryItemID;
}
public void setPrice(double price) {
	Price = price;
}
public void setReferenceID(String referenceID) {
	ReferenceID = referenceID;
}
public void setSalePolicyDetailID(String salePolicyDetailID) {
	SalePolicyDetailID = salePolicyDetailID;
}
public void setSalePolicyID(String salePolicyID) {
	SalePolicyID = salePolicyID;
}


}
