/*
 * Checked exception for printer errors that keeps its message both as the exception message and in
 * a field read back through getError.
 */
package vn.com.cyretro.printerlib.common;

public class MISAPrinterException extends Exception {
	private static final long serialVersionUID = 1L;
	String error;
	public MISAPrinterException(String message) {
	    super(message);
	    error = message;
	}
	public String getError() {
		return error;
	}
}
