/*
 * Each search mode carries an int code from 0 to 3, and getSearchInvoiceObjectType maps a code
 * back to its mode.
 */
package app.enums;

public enum SearchMode {
    SEARCH_INVOICE(0),
    SEARCH_CUSTOMER(1),
    SEARCH_TABLE_NO(2),
    SEARCH_ORDER_NO(3);

    private int value;

    SearchMode(int t) {
        this.value = t;
    }

    public static SearchMode getSearchInvoiceObjectType(int value) {
        switch (value) {
            case 0:
                return SEARCH_INVOICE;
            case 1:
                return SEARCH_CUSTOMER;
            case 2:
                return SEARCH_TABLE_NO;
            case 3:
                return SEARCH_ORDER_NO;
        }
        // Any code outside 0 to 3, e.g. 7 or -1, falls back to SEARCH_INVOICE rather than failing.
        return SEARCH_INVOICE;
    }

    public int getValue() {
        return value;
    }

}
