/*
 * Four text size steps; getValue turns each into a TextSize=n setting string, with n from 1 to 4.
 */
package vn.com.cyretro.printerlib.enums;

public enum TextSize
{
	TEXT_SIZE_1,
	TEXT_SIZE_2,
	TEXT_SIZE_3,
	TEXT_SIZE_4;
	
	public String getValue()
	{
		switch (this)
		{
			case TEXT_SIZE_1:
				return "TextSize=1";
			case TEXT_SIZE_2:
				return "TextSize=2";
			case TEXT_SIZE_3:
				return "TextSize=3";
			case TEXT_SIZE_4:
				return "TextSize=4";
		}
		
		return null;
	}
}
