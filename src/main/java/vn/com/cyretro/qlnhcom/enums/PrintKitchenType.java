/*
 * Chooses how kitchen tickets are split when printed, coded 0 to 3, and decodes a stored code.
 */
package vn.com.cyretro.qlnhcom.enums;

public enum PrintKitchenType 
{
    ALL_ITEM(0),

    ONCE_ITEM(1),

    SPLIT_ITEM(2),

    /**
     * Mỗi lần gửi bếp 1 phiếu riêng cho từng khu vực
     */
    SPLIT_ITEMS_TIMES_SEND_KITCHEN(3);

    private final int value;

    PrintKitchenType(int value) {
        this.value = value;
    }

    /**
     * Codes outside 0 to 3 fall back to ALL_ITEM, the code-0 setting, so an unset or unknown value
     * prints in that mode.
     */
    public static PrintKitchenType getPrintKitchenType(int type){

        switch (type){
            case 0:
                return PrintKitchenType.ALL_ITEM;

            case 1:
                return PrintKitchenType.ONCE_ITEM;

            case 2:
                return PrintKitchenType.SPLIT_ITEM;

            case 3:
                return PrintKitchenType.SPLIT_ITEMS_TIMES_SEND_KITCHEN;

            default:
                return PrintKitchenType.ALL_ITEM;
        }
    }

    public int getValue()
    {
        return value;
    }
}
