/*
 * Holds one income entry with a customer name, phone number, value and date, built either empty or
 * with all four values at once.
 */
package vn.com.cyretro.qlnhcom.object;

import java.util.Date;

public class DetailIncome {
	/**
	 * Tên khách hàng
	 */
	private String CustomeName;
	/**
	 * Số điện thoại
	 */
	private String Tel;
	/**
	 * Giá trị
	 */
	private double value;
	private Date date;

	public DetailIncome() {
	}

	/**
	 * The explicit super() only runs Object's constructor. The Date argument is stored by
	 * reference, so later changes to that object show through getDate.
	 */
	public DetailIncome(String customeName, String tel, double value, Date date) {
		super();
		CustomeName = customeName;
		Tel = tel;
		this.value = value;
		this.date = date;
	}

	public String getCustomeName() {
		return CustomeName;
	}

	public Date getDate() {
		return date;
	}

	public String getTel() {
		return Tel;
	}

	public double getValue() {
		return value;
	}

	public void setCustomeName(String customeName) {
		CustomeName = customeName;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public void setTel(String tel) {
		Tel = tel;
	}

	public void setValue(double value) {
		this.value = value;
	}
}
