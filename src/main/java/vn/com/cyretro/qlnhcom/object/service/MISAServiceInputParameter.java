/*
 * One name-value pair for a service call; Value is an Object, so readers must cast it to whatever
 * type the caller stored.
 */
package vn.com.cyretro.qlnhcom.object.service;

public class MISAServiceInputParameter {
	/**
	 * Tên tham số
	 */
	private String Name;
	/**
	 * Giá trị tham số
	 */
	private Object Value;
	
	public String getName() {
		return Name;
	}
	
	public Object getValue() {
		return Value;
	}
	
	
	public void setName(String name) {
		Name = name;
	}
	
	public void setValue(Object value) {
		Value = value;
	}
}
