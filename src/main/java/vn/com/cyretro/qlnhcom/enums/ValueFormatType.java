/*
 * Kinds of numeric value to format, as plain constants without codes.
 */
package vn.com.cyretro.qlnhcom.enums;

public enum ValueFormatType {
    QUANTITY, UNIT_PRICE, MONEY, PERCENTAGE, INTEGER;
}
