/*
 * Discount kinds coded 1 and 2.
 */
package vn.com.cyretro.qlnhcom.enums;

/*
@description: Kiểu giảm giá: 1 - Theo %, 2 - Theo số tiền
*/
public enum DiscountType {
    PERCENT(1),
    AMOUNT(2);

    private int value;

    DiscountType(int value){
        this.value = value;
    }

    /**
     * Returns null for anything other than 1 or 2, such as 0.
     */
    public static DiscountType getType(int value){
        switch (value) {
            case 1:
                return PERCENT;
            case 2:
                return AMOUNT;
            default:
                return null;
        }
    }

    public int getValue() {
        return value;
    }

    /**
     * Enum constants are single shared instances, so this changes the code every caller sees;
     * getType still matches the literals 1 and 2, not the stored field.
     */
    public void setValue(int value) {
        this.value = value;
    }
}
