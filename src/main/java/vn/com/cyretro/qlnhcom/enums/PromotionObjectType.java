/*
 * Codes the customer groups a promotion can target, 1 to 5, with two lookups keyed on the same raw
 * code: one to the constant and one to a localized label read through the application context.
 * Both fall back to the all-customer case for unknown codes, so a label and a constant from the
 * same code agree.
 */
package vn.com.cyretro.qlnhcom.enums;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.controller.MyApplication;

public enum PromotionObjectType {
    /**1 - Tất cả khách hàng*/
    ALL_CUSTOMER(1),
    /**2 - Khách hàng có ngày sinh trong tháng*/
    BIRTHDAY_IN_MONTH(2),
    /**3 - Theo ngày sinh*/
    BIRTHDAY_ON_DAY(3),
    /**4 - Theo mức thẻ thành viên*/
    MEMBER_LEVEL(4),
    /**5 - Theo nhóm khách hàng*/
    CUSTOMER_GROUP(5);

    private int value;

    PromotionObjectType(int value) {
        this.value = value;
    }

    /**
     * Takes the raw code, not the constant, so callers pass getValue(); the label is read on each
     * call from the current context.
     */
    public static String getPromotionObjectString(int value) {
        switch (value) {
            case 1:
                return MyApplication.getAppContext().getString(R.string.promotion_object_all_customer);
            case 2:
                return MyApplication.getAppContext().getString(R.string.promotion_object_customer_has_birthday_month);
            case 3:
                return MyApplication.getAppContext().getString(R.string.promotion_object_customer_has_birthday_day);
            case 4:
                return MyApplication.getAppContext().getString(R.string.promotion_object_card_level);
            case 5:
                return MyApplication.getAppContext().getString(R.string.promotion_object_group_customer);
            default:
                return MyApplication.getAppContext().getString(R.string.promotion_object_all_customer);
        }
    }

    public static PromotionObjectType getPromotionObject(int value) {
        switch (value) {
            case 1:
                return ALL_CUSTOMER;
            case 2:
                return BIRTHDAY_IN_MONTH;
            case 3:
                return BIRTHDAY_ON_DAY;
            case 4:
                return MEMBER_LEVEL;
            case 5:
                return CUSTOMER_GROUP;
            default:
                return ALL_CUSTOMER;
        }
    }

    public int getValue() {
        return value;
    }

    /**
     * Changing value on a constant changes it for every user of that shared instance, while the
     * two lookups above keep the fixed numbers.
     */
    public void setValue(int value) {
        this.value = value;
    }
}
