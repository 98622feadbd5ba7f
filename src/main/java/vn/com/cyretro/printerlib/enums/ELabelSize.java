/*
 * Preset label sizes in millimetres, each with an integer code. Width and height convert to
 * printer dots for a given dpi, and CUSTOM falls back to 40 by 25 mm.
 */
package vn.com.cyretro.printerlib.enums;

public enum ELabelSize
{
	L40_30(0), L40_25(1), L50_30(2), CUSTOM(3);
	
	int value;
	
	ELabelSize(int v)
	{
		value = v;
	}

	public int getHeight(int dpi)
	{
		switch (this)
		{
			case L40_30:
			case L50_30:
				return getSize(30, dpi);
			case L40_25:
				return getSize(25, dpi);
		}
		return getSize(25, dpi);
	}

	public int getHeightMM()
	{
		switch (this)
		{
			case L40_30:
			case L50_30:
				return 30;
			case L40_25:
				return 25;
		}
		return 25;
	}
	
	public int getSize(int mm, int dpi)
	{
		// Dots per mm is rounded before multiplying: at 203 dpi, 203/25.4 ≈ 7.99 rounds to 8, so
		// 30 mm gives 240 dots.
		return mm * (int)Math.round(dpi/25.4);
	}

	public int getWidth(int dpi)
	{
		switch (this)
		{
			case L40_30:
			case L40_25:
				return getSize(40, dpi);

			case L50_30:
				return getSize(50, dpi);
		}
		return getSize(40, dpi);
	}

	public int getWidthMM()
	{
		switch (this)
		{
			case L40_30:
			case L40_25:
				return 40;
			case L50_30:
				return 50;
		}
		return 40;
	}
	
	public static ELabelSize instanceOf(int val)
	{
		switch (val)
		{
			case 0:		
				return L40_30;			
			case 1:			
				return L40_25;
			case 2:			
				return L50_30;
			case 3:
				return CUSTOM;
		}
		// Unknown codes map to L50_30, not CUSTOM.
		return L50_30;
	}
	
	public int getValue()
	{
		return value;
	}
}
