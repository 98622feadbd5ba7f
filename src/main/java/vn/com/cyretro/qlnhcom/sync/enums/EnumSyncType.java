/*
 * Sync scopes with integer codes: CATEGORY is 1, TRANSACTION is 2, and ALL gets 0 through the
 * default branch.
 */
package vn.com.cyretro.qlnhcom.sync.enums;

public enum EnumSyncType {

    ALL, CATEGORY, TRANSACTION;

    public int getValue() {
        switch (this) {
            case CATEGORY:
                return 1;
            case TRANSACTION:
                return 2;
            default:
                return 0;
        }
    }

}
