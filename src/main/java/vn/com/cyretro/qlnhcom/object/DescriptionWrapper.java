/*
 * Pairs an order-detail group identifier with the list of descriptions belonging to it, both
 * stored as given.
 */
package vn.com.cyretro.qlnhcom.object;

import java.util.List;

/**
 * 
 * Class chứa mô tả món ăn của từng món ăn
 * 
 * 
 */
public class DescriptionWrapper {
	private String orderDetailIDGroup;
	private List<Description> listDescription;

	/**
	 * Keeps the passed list itself rather than a copy, so later additions or removals by the
	 * caller show through getListDescription.
	 */
	public DescriptionWrapper(String orderDetailIDGroup, List<Description> listDescription) {
		this.orderDetailIDGroup = orderDetailIDGroup;
		this.listDescription = listDescription;
	}

	public List<Description> getListDescription() {
		return listDescription;
	}

	/**
	 * Returns orderDetailIDGroup; both accessor names drop the field's Group suffix.
	 */
	public String getOrderDetailID() {
		return orderDetailIDGroup;
	}

	public void setListDescription(List<Description> listDescription) {
		this.listDescription = listDescription;
	}

	public void setOrderDetailID(String orderDetailIDGroup) {
		this.orderDetailIDGroup = orderDetailIDGroup;
	}
}
