/*
 * Strings for a small tag markup that describes formatted receipt lines. TEXT_FORMAT takes three
 * attributes and the text, so formatting it with ALIGN_CENTER, TEXT_SIZE_2, TEXT_BOLD and "Hi"
 * gives "<Align=Center,TextSize=2,TextBold=Bold>Hi</>", which PrinterUtil.getAttributeWithText
 * splits back into its parts.
 */
package vn.com.cyretro.printerlib.common;

public class PrinterContains {
	public static final String TAG_START = "<";
	public static final String TAG_END = ">";
	public static final String TAG_FINISH = "</>";
	/**
	 * These TAG_ prefixes are the part of an attribute before its value, usable for telling which
	 * attribute a split piece holds.
	 */
	public static final String TAG_ALIGN = "Align=";
	public static final String TAG_TEXT_BOLD = "TextBold=";
	public static final String TAG_TEXT_SIZE = "TextSize=";
	public static final String TAG_LINE_FEED = "LineFeed=";
	public static final String TAG_BARCODE = "barcode=";
	public static final String TAG_QR = "qrcode=";
	
	public static final String BARCODE = "barcode=%s";
	
	public static final String ALIGN_LEFT = "Align=Left";
	
	public static final String ALIGN_CENTER = "Align=Center";
	
	public static final String ALIGN_RIGHT = "Align=Right";
	
	public static final String PARTIAL_CUT = "PartialCut";
	
	public static final String TEXT_SIZE_1 = "TextSize=1";
	
	public static final String TEXT_SIZE_2 = "TextSize=2";
	
	public static final String TEXT_SIZE_3 = "TextSize=3";
	
	public static final String TEXT_SIZE_4 = "TextSize=4";
	
	public static final String TEXT_NORMAL = "TextBold=Normal";
	
	public static final String TEXT_BOLD = "TextBold=Bold";
	
	public static final String TEXT_FORMAT = "<%s,%s,%s>%s</>";
	
	/**
	 * Takes an integer count, so 3 yields "LineFeed=3"; LINE_FEED is the fixed count of one.
	 */
	public static final String LINE_FEED_COUNT = "LineFeed=%d";
	
	public static final String LINE_FEED = "LineFeed=1";
	
	public static final String NEW_LINE = "\n";
}
