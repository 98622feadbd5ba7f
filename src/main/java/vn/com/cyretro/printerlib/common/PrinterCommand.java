/*
 * Single-byte arguments handed to the print driver's setting methods; PrintTextBuilder maps its
 * enums onto the size, alignment and bold values. The same byte, such as 0x01, serves as bold,
 * centre, inverse and first underline, so a value only has meaning together with the method it is
 * passed to.
 */
package vn.com.cyretro.printerlib.common;

public class PrinterCommand {
	/* font size */
	public static final byte TEXT_SIZE_1 = 0x00;
	public static final byte TEXT_SIZE_2 = 0x10;
	public static final byte TEXT_SIZE_3 = 0x20;
	public static final byte TEXT_SIZE_4 = 0x22;
	
	/* bold */
	public static final byte TEXT_BOLD = 0x01;
	
	/* alignment */
	public static final byte ALIGN_LEFT = 0x00;
	public static final byte ALIGN_CENTER = 0x01;
	public static final byte ALIGN_RIGHT = 0x02;
	
	/* Inverse */
	public static final byte TEXT_INVERSE = 0x01;
	
	/* under line*/
	public static final byte UNDER_LINE_1 = 0x01;
	public static final byte UNDER_LINE_2 = 0x02;
	
	/* font */
	public static final byte CHARACTER_FONT_A = 0;
	public static final byte CHARACTER_FONT_B = 1;
}
