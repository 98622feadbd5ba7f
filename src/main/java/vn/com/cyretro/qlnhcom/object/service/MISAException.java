/*
 * Value holder describing a server-side failure: a detail text, an int type code, an
 * EnumExceptionType and a message. It does not extend Throwable, so it travels as data inside a
 * reply instead of being thrown.
 */
package vn.com.cyretro.qlnhcom.object.service;

public class MISAException {
	/**
	 * ExceptionDetail : Chi tiết lỗi
	 * ExceptionType : Loại lỗi
	 * EExceptionType: Enum loại lỗi
	 * Message : Thông báo lỗi
	 */
	
	private String ExceptionDetaill;
	/**
	 * The int code and the EnumExceptionType are assigned independently; no code here keeps them
	 * consistent with each other.
	 */
	private int ExceptionType;
	private EnumExceptionType EExceptionType;
	private String Message;
	
	/**
	 * Leaves every field null or 0, for callers that fill the object through setters.
	 */
	public MISAException(){
		
	}
	/**
	 * Parameter names match the field names, so the this qualifiers are what make each assignment
	 * reach the field.
	 */
	public MISAException(String ExceptionDetaill, int ExceptionType, EnumExceptionType oEExceptionType,String Message) {
		this.ExceptionDetaill = ExceptionDetaill;
		this.ExceptionType = ExceptionType;
		this.EExceptionType = oEExceptionType;
		this.Message = Message;
	}
	public EnumExceptionType getEExceptionType() {
		return EExceptionType;
	}
	
	public String getExceptionDetaill() {
		return ExceptionDetaill;
	}
	
	public int getExceptionType() {
		return ExceptionType;
	}
	
	public String getMessage() {
		return Message;
	}
	
	public void setEExceptionType(EnumExceptionType eExceptionType) {
		EExceptionType = eExceptionType;
	}
	
	public void setExceptionDetaill(String exceptionDetaill) {
		ExceptionDetaill = exceptionDetaill;
	}
	
	public void setExceptionType(int exceptionType) {
		ExceptionType = exceptionType;
	}
	
	public void setMessage(String message) {
		Message = message;
	}
}
