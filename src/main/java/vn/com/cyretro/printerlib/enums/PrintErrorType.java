package vn.com.cyretro.printerlib.enums;

/**
 * Loại lỗi với máy in
 */
public enum PrintErrorType
{
	UNKNOWN,
	DISCONNECT
}
