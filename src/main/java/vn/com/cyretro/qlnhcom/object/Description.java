package vn.com.cyretro.qlnhcom.object;

import android.text.TextUtils;

/**
 * 
 * Class chứa mô tả món ăn
 * 
 * 
 */
public class Description {
	private String description;
	private boolean isDescriptionReal = false;// Đánh dấu mô tả xác định mô tả
	private double quantity;

	/**
	 * This overloads rather than overrides Object.equals, so collections keep using identity. It
	 * throws NullPointerException when this description is null or other is null.
	 */
	public boolean equals(Description other) {
		return description.equals(other.getDescription());
	}

	@Override
	public String toString() {
		// Both branches return the text when non-empty, so isDescriptionReal does not change the
		// result; null or empty gives "".
		if (!isDescriptionReal) {
			if (!TextUtils.isEmpty(description)) {
				return description;
			}
		} else if (!TextUtils.isEmpty(description)) {
			return description;
		}
		return "";
	}

	public String getDescription() {
		return description;
	}

	public double getQuantity() {
		return quantity;
	}

	public boolean isDescriptionReal() {
		return isDescriptionReal;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setDescriptionReal(boolean isDescriptionReal) {
		this.isDescriptionReal = isDescriptionReal;
	}

	public void setQuantity(double quantity) {
		this.quantity = quantity;
	}
}
