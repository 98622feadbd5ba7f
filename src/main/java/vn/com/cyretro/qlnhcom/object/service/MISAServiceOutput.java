package vn.com.cyretro.qlnhcom.object.service;

/**
 * Field names are used directly as the JSON keys. IsServer, ErrorType and DeviceID are filled only
 * by deserialization or setters.
 */
public class MISAServiceOutput {
	/**
	 *  IsServer; check nếu lỗi xảy ra tại chính phía server
	 */
	private boolean IsServer;
	/**
	 * CodeField : mã Field của đối tượng bị lỗi trên Server
	 */
	private String  CodeField;
	/**
	 * Data: dữ liệu trả về ở dạng string json
	 */
	private String  Data;
	/**
	 * ErrorMessage: mã lỗi ở dạng thông báo từ server
	 */
	private String  ErrorMessage;
	/**
	 * Exception: mã lỗi thực thi ở dạng ngoại lệ từ server
	 */
	private MISAException  Exception;
	/**
	 *  HtmlContent: đại diện cho một trang HTML
	 */
	private String HtmlContent;
	/**
	 * HtmlContent2: đại diện cho một trang HTML khác
	 */
	private String HtmlContent2;
	/**
	 * Message: thông báo trả về
	 */
	private String Message;
	/**
	 * Success: thành công hay thất bại
	 */
	private boolean  Success;
	/**
	 * Total: Tổng số bản ghi
	 */
	private int Total;
	/**
	 *  quy định loại lỗi trả về
	 */
	private int ErrorType;
	/**
	 * mã thiết bị cấp mã hd
	 */
	private String  DeviceID;
	public MISAServiceOutput() {
		
	}
	/**
	 * This constructor does not set IsServer, ErrorType or DeviceID, which keep the defaults
	 * false, 0 and null.
	 */
	public MISAServiceOutput( String codeField, String data, String errorMessage, MISAException oException, String htmlContent, String htmlContent2, String message, boolean success, int total) {
		this.CodeField = codeField;
		this.Data = data;
		this.ErrorMessage = errorMessage;
		this.Exception = oException;
		this.HtmlContent = htmlContent;
		this.HtmlContent2 = htmlContent2;
		this.Message = message;
		this.Success = success;
		this.Total = total;
	}
	
	
	
	/**
	 * This boolean getter for IsServer is named isServer, and its setter is setServer.
	 */
	public boolean isServer() {
		return IsServer;
	}
	
	public String getCodeField() {
		return CodeField;
	}
	
	public String getData() {
		return Data;
	}
	public String getDeviceID() {
		return DeviceID;
	}
	
	public String getErrorMessage() {
		return ErrorMessage;
	}
	public int getErrorType() {
		return ErrorType;
	}
	public MISAException getException() {
		return Exception;
	}
	
	public String getHtmlContent() {
		return HtmlContent;
	}
	
	public String getHtmlContent2() {
		return HtmlContent2;
	}
	
	public String getMessage() {
		return Message;
	}
	
	public boolean isSuccess() {
		return Success;
	}
	
	public int getTotal() {
		return Total;
	}
	
	public void setServer(boolean server) {
		IsServer = server;
	}
	
	public void setCodeField(String codeField) {
		CodeField = codeField;
	}
	
	public void setData(String data) {
		Data = data;
	}
	
	public void setDeviceID(String deviceID) {
		DeviceID = deviceID;
	}
	
	public void setErrorMessage(String errorMessage) {
		ErrorMessage = errorMessage;
	}
	
	public void setErrorType(int errorType) {
		ErrorType = errorType;
	}
	
	public void setException(MISAException oException) {
		Exception = oException;
	}
	
	public void setHtmlContent(String htmlContent) {
		HtmlContent = htmlContent;
	}
	
	public void setHtmlContent2(String htmlContent2) {
		HtmlContent2 = htmlContent2;
	}
	
	public void setMessage(String message) {
		Message = message;
	}
	
	public void setSuccess(boolean success) {
		Success = success;
	}
	
	public void setTotal(int total) {
		Total = total;
	}
}
