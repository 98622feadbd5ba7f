/*
 * Identifies where an item is prepared, kitchen or bar, plus NONE and ALL, and decodes stored
 * codes.
 */
package vn.com.cyretro.qlnhcom.enums;

public enum KitchenType 
{

	NONE(-1),
	
	/**
	 * Bếp
	 */
	KITCHEN(0),
	
	/**
	 * Quầy bar
	 */
	BAR(1),
	
	/**
	 * Tất cả
	 */
	ALL(2);

	private int value;
	KitchenType(int value)
	{
		this.value = value;
	}

	/**
	 * Only -1 yields NONE; any unmatched code yields KITCHEN, not NONE.
	 */
	public static KitchenType getKitchenType(int type)
	{
		switch (type)
		{
			case -1:
				return KitchenType.NONE;
			case 0:
				return KitchenType.KITCHEN;
			case 1:
				return KitchenType.BAR;
			case 2:
				return KitchenType.ALL;
			default:
				return KitchenType.KITCHEN;
		}
	}
	
	public int getValue()
	{
		return value;
	}
}
