/*
 * Helpers for laying out receipt text: word wrapping to a line width, splitting tagged lines into
 * attributes and text, per-printer character widths, padding and centring, loose conversion to
 * int, accent stripping and Bluetooth device lookup. getArrayText and subString share the static
 * endLine, in which subString leaves the tail of an over-long word for getArrayText to read right
 * after the call.
 */
package vn.com.cyretro.printerlib.common;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import vn.com.cyretro.printerlib.enums.Printer;
import vn.com.cyretro.printerlib.enums.TextSize;

public class PrinterUtil {
	/**
	 * Shared by all callers; only meaningful immediately after subString returns.
	 */
	private static String endLine;
	/**
	 * Greedy word wrap on single spaces: with limit 8, "hello world foo" gives "hello", "world",
	 * "foo", because 5 + 1 + 5 exceeds 8.
	 */
	public static List<String> getArrayText(String str, int maxLineCharacter) {
		List<String> listData = new ArrayList<String>();
		
		/* get array string item */
	    String listStrData[] = str.split(" ");
	    
	    int length = listStrData.length;
	    /* check with only 1 item in array */
	    if (length == 1) {
	    	listData.add(str);
		} else {
		    /* count character, if > character
		     * append next item to list data */
		    String strInLine  = "";
		    /* check maxLineCharacter > 0 */
		    if (maxLineCharacter > 0) {
		    	 // strInLine is either empty or ends with a space after a word that was checked to
		    	 // fit, so the limit is only exceeded when one word alone is longer than it.
		    	 for (int i = 0; i < length; i++) {
					strInLine += listStrData[i];
					if (strInLine.length() <= maxLineCharacter) {
						// The +1 leaves room for the joining space, so a line is filled
						// up to exactly maxLineCharacter characters.
						if ((i + 1) < length && (listStrData[i + 1].length() + strInLine.length() + 1 <= maxLineCharacter)) {
							strInLine += " ";
						} else {
							/* add to listData */
							listData.add(strInLine);
							
							/* reset fill */
							strInLine = "";
						}
					} else {
						// The long word is cut into limit-sized pieces; with limit 4, "abcdefghij"
						// adds "abcd" and "efgh", and the tail "ij" either starts the next line or
						// is added alone.
						subString(maxLineCharacter, listData, strInLine);
						if ((i + 1) < length && (listStrData[i + 1].length() + endLine.length() + 1 <= maxLineCharacter)) {
							strInLine = endLine + " ";
						} else {
							/* add the remaining tail to listData */
							listData.add(endLine);
							/* reset fill */
							strInLine = "";
						}
						
					}
				}
		    } else {
		    	// A limit of zero or less, such as an unknown width from getMaxCharacter, leaves
		    	// the text unwrapped.
		    	listData.add(str);
		    }
		}
		return listData;
	}

	/**
	 * Recursively emits maxLineCharacter-long chunks until the rest is no longer than the limit,
	 * then stores that rest in endLine instead of adding it.
	 */
	private static void subString(int maxLineCharacter, List<String> listData, String strInLine) {
		String str = strInLine.substring(maxLineCharacter, strInLine.length());
		listData.add(strInLine.substring(0, maxLineCharacter));
		if (str.length() > maxLineCharacter) {
			subString(maxLineCharacter, listData, str);
		} else {
			endLine = str;
		}

	}
	
	/**
	 * Splits "<Align=Left,TextSize=1>Hi</>" into ["Align=Left", "TextSize=1", "Hi</>"]: attributes
	 * come from the first <...> pair, and everything after it, closing tag included, becomes the
	 * last element.
	 */
	public static String[] getAttributeWithText(String textAlignWithTag) {
		int startIndex = textAlignWithTag.indexOf(PrinterContains.TAG_START);
		int endIndex = textAlignWithTag.indexOf(PrinterContains.TAG_END) + 1;
		
		String tag = textAlignWithTag.substring(startIndex, endIndex);
		String text = textAlignWithTag.substring(endIndex);
		
		String[] listStr = tag.replace(PrinterContains.TAG_START, "").replace(PrinterContains.TAG_END, "").split(",");
		String[] result = new String[listStr.length + 1];
		for (int i = 0; i < listStr.length; i++) {
			result[i] = listStr[i];
		}
		result[listStr.length] = text;
		
		return result;
	}
	
	/**
	 * True for null, empty or whitespace-only input.
	 */
	public static boolean isEmpty(String value) {
		return value == null || value.trim().length() == 0 || TextUtils.isEmpty(value.trim());
	}
	/**
	* Returns the max number of characters per line for the text size and printer.
	*/
	public static int getMaxCharacter(TextSize fonsize, Printer printer) {
        // An unlisted printer or size leaves the width at 0.
        int maxCharItem = 0;
        if(printer == Printer.K58) {
            switch (fonsize) {
				case TEXT_SIZE_1: maxCharItem = 32;
				break;
	            case TEXT_SIZE_2: maxCharItem = 16;
                break;
	            case TEXT_SIZE_3: maxCharItem = 10;
	            break;
	            case TEXT_SIZE_4: maxCharItem = 8;
	            break;
			}
        } else if(printer == Printer.K80) {
            switch (fonsize) {
				case TEXT_SIZE_1: maxCharItem = 48;
				break;
	            case TEXT_SIZE_2: maxCharItem = 24;
	            break;
	            case TEXT_SIZE_3: maxCharItem = 16;
	            break;
	            case TEXT_SIZE_4: maxCharItem = 11;
	            break;
			}
        }
        return maxCharItem;
	}
	
	/**
	 * Depends only on the printer: 31 for K80, 21 for any other value.
	 */
	public static int getMaxCharacterFontSpecial(Printer printer) {
		if(printer == Printer.K80) {
			return 31; 
		}
		return 21;
	}

    /**
     * Null, blank strings and anything that fails to convert give 0; commas are removed first, so
     * "1,234" gives 1234, and Float or Double values are truncated, so 2.9 gives 2.
     */
    public static int getInt(Object obj) {
        if (obj == null) {
            return 0;
        }
        try {
            if (String.class.isInstance(obj)) {
                if (((String) obj).trim().length() == 0) {
                    return 0;
                } else {
                    return Integer.parseInt(((String) obj).replaceAll(",", ""));
                }
            } else {
                if (Float.class.isInstance(obj)) {
                    return (int) ((Float) obj).floatValue();
                } else if (Double.class.isInstance(obj)) {
                    return ((Double) obj).intValue();
                } else {
                    // Any other type is cast to Integer; if it is not one, the exception is caught
                    // below and 0 is returned.
                    return (Integer) obj;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * When Bluetooth is off, this only asks the adapter to turn on and returns null, so callers
     * must try again once it is on.
     */
    public static BluetoothDevice getBluetoothDevice(String address) {
        BluetoothDevice device = null;
        /**
		* Get the default Bluetooth adapter
		*/
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        /**
		* Always check if Adapter is enabled
		*/
        if (!mBluetoothAdapter.isEnabled()) {
            mBluetoothAdapter.enable();
        } else {
            device = mBluetoothAdapter.getRemoteDevice(address);
        }
        return device;
    }

    /**
     * The count is the number of spaces put in front, not a total width: ("ab", 3) gives "   ab".
     */
    public static String getContent(String content, int maxCharacterInLine) {
        String space = "";
        for (int i = 0; i < maxCharacterInLine; i++) {
                space += " ";}
                return space + content;
    }

    /**
     * Same as getContent but appends the spaces after the content.
     */
    public static String getContentRight(String content, int maxCharacterInLine) {
        String space = "";
        for (int i = 0; i < maxCharacterInLine; i++) {
                space += " ";
        }
        return content + space;
   
    }

    public static String getLine(char ch, int maxCharacterInLine) {
        String line = "";
        for (int i = 0; i < maxCharacterInLine; i++) {
                line += ch;
        }
        return line;
    }
    
    /**
     * Centres by putting half the free space, rounded down, before the header: width 10 and "ABCD"
     * leave 6, giving three spaces, ABCD, then three spaces.
     */
    public static String getStringHeader(String strHeader, int maxChar) {
        int countSpace = maxChar - strHeader.length();
        if(countSpace == 0) {
            return strHeader;
        }
        // Needed because half of 1 is 0, and the loop counts from 1, so it would never insert the
        // header.
        if(countSpace == 1) {
            return String.format(" %s", strHeader);
        }
        String result = "";
        int startPaddingBumber = countSpace/2;
        for (int i = 1; i <= countSpace; i++) {
            result += " ";
            if(i==startPaddingBumber){
                result += strHeader;
            }
        }
        return result;
    }
    
    /**
     * NFD splits accented letters into a base letter and combining marks, and the pattern deletes
     * those marks, so "Việt" becomes "Viet".
     */
    @TargetApi(9)
    public static String removeVietnameseSign(final String strContent) {
    	String prevalidString = Normalizer.normalize(strContent, Normalizer.Form.NFD);          
		Pattern pattern = Pattern.compile("\\p{InCombiningDiacriticalMarks}+");
		String newString = pattern.matcher(prevalidString).replaceAll("");
		// Đ and đ have no decomposition under NFD, so they pass through the pattern and are
		// replaced explicitly.
		return newString.replace("Đ", "D").replace("đ", "d");
    }
}
