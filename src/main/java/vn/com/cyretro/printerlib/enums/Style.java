/*
 * Bold or normal text; getValue maps every non-bold constant to TextBold=Normal.
 */
package vn.com.cyretro.printerlib.enums;

public enum Style
{
	STYLE_NOMARL,
	STYLE_BOLD;
	
	public String getValue()
	{
		switch (this)
		{
			case STYLE_BOLD:
				return "TextBold=Bold";
			case STYLE_NOMARL:
			default:
				return "TextBold=Normal";
		}
	}
}
