/*
 * Two printer models, K58 and K80, as plain constants without data.
 */
package vn.com.cyretro.printerlib.enums;

public enum Printer
{	
	K58, K80;
}
