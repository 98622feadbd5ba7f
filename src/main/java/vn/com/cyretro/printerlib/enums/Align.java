/*
 * Text alignment options; getValue renders each as a key=value setting string such as
 * Align=Center.
 */
package vn.com.cyretro.printerlib.enums;

public enum Align
{
	ALIGN_LEFT,
	ALIGN_CENTER,
	ALIGN_RIGHT;
	
	public String getValue()
	{
		switch (this)
		{
			case ALIGN_LEFT:
				return "Align=Left";

			case ALIGN_CENTER:
				return "Align=Center";

			case ALIGN_RIGHT:
				return "Align=Right";
		}
		
		return null;
	}
}
