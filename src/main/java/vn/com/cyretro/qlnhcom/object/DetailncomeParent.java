/*
 * Groups ReportShiftDetail rows under a named parent that has its own total and a
 * DetailIncomeType. Every member only stores or returns a field.
 */
package vn.com.cyretro.qlnhcom.object;

import java.util.List;

import vn.com.cyretro.qlnhcom.enums.DetailIncomeType;

public class DetailncomeParent {
	/**
	 * Tên nhóm
	 */
	private String parentName;
	/**
	 * Giá trị
	 */
	private double totalValue;
	/**
	 * Danh sách chi tiết doanh thu thuộc nhóm
	 */
	private List<ReportShiftDetail> lsChild;

	/**
	 * The no-argument constructor leaves this null, along with parentName and lsChild, so readers
	 * get null until setType or the full constructor supplies a value.
	 */
	private DetailIncomeType type;

	public DetailncomeParent() {
	}

	/**
	 * Stores totalValue as passed without summing lsChild, so the caller must keep the total in
	 * step with the child rows. The list is kept by reference, not copied.
	 */
	public DetailncomeParent(String parentName, double totalValue, List<ReportShiftDetail> lsChild, DetailIncomeType type) {
		super();
		this.parentName = parentName;
		this.totalValue = totalValue;
		this.lsChild = lsChild;
		this.type = type;
	}

	public List<ReportShiftDetail> getLsChild() {
		return lsChild;
	}

	public String getParentName() {
		return parentName;
	}

	public double getTotalValue() {
		return totalValue;
	}

	public DetailIncomeType getType() {
		return type;
	}

	public void setLsChild(List<ReportShiftDetail> lsChild) {
		this.lsChild = lsChild;
	}

	public void setParentName(String parentName) {
		this.parentName = parentName;
	}

	public void setTotalValue(double totalValue) {
		this.totalValue = totalValue;
	}

	public void setType(DetailIncomeType type) {
		this.type = type;
	}
}
