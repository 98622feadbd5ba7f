/*
 * Describes what a kitchen ticket does (send, remove items, remove the order, return items) with
 * codes 1 to 4. It converts both a kitchen-send history value and a raw integer into this type.
 */
package vn.com.cyretro.qlnhcom.enums;

public enum KitchenSendType
{
    /**
     * Gửi bếp
     */
    SEND_KITCHEN(1),

    /**
     * Xóa món
     */
    DELETE_ITEMS(2),

    /**
     * Xóa đơn
     */
    DELETE_ORDER(3),

    /**
     * Đổi trả món
     */
    RECIPES_ITEMS(4);

    private int value;
    private KitchenSendType(int value)
    {
        this.value = value;
    }

    /**
     * Converts a KitchenSendHistoryType value into this enum. Null or any unmatched value yields
     * SEND_KITCHEN, so callers never receive null.
     */
    public static KitchenSendType getESendTypeByEnumSendKitchenBar(KitchenSendHistoryType sendKitchenBar)
    {
        // The identity comparisons are enough because enum constants are singletons. Each check
        // returns at once, so only the first match counts; for example, CANCEL_ITEM yields
        // DELETE_ITEMS.
        if (sendKitchenBar == KitchenSendHistoryType.ORDER_PROCESS)
        {
            return KitchenSendType.SEND_KITCHEN;
        }
        if (sendKitchenBar == KitchenSendHistoryType.CANCEL_ITEM)
        {
            return KitchenSendType.DELETE_ITEMS;
        }
        if (sendKitchenBar == KitchenSendHistoryType.CANCEL_ORDER)
        {
            return KitchenSendType.DELETE_ORDER;
        }
        if (sendKitchenBar == KitchenSendHistoryType.RETURN_ITEM)
        {
            return KitchenSendType.RECIPES_ITEMS;
        }
        return KitchenSendType.SEND_KITCHEN;
    }

    /**
     * Decodes the stored integer; codes outside 1 to 4 fall back to SEND_KITCHEN, matching the
     * default of the history-value conversion.
     */
    public static KitchenSendType getESendType(int sendType)
    {
        switch (sendType)
        {
            case 1:
                return KitchenSendType.SEND_KITCHEN;
            case 2:
                return KitchenSendType.DELETE_ITEMS;
            case 3:
                return KitchenSendType.DELETE_ORDER;
            case 4:
                return KitchenSendType.RECIPES_ITEMS;
            default:
                return KitchenSendType.SEND_KITCHEN;
        }
    }


    public int getValue()
    {
        return value;
    }
}
