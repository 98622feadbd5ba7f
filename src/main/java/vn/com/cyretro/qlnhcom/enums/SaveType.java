/*
 * Save actions for an order screen, each able to name itself as a string.
 */
package vn.com.cyretro.qlnhcom.enums;

public enum SaveType {
    SENT_KITCHEN,
    SAVE,
    SAVE_AND_ADD,
    PAYMENT,
    SAVE_AND_EXCHANGE,
    SAVE_AND_TAB_CHANGE,
    SAVE_AND_BACK;

    /**
     * Each case returns the same text as name(), so for example SAVE_AND_BACK gives
     * "SAVE_AND_BACK". A constant added without a case would yield null instead.
     */
    public String getSaveTypeName(){
        switch (this) {
            case SENT_KITCHEN:
                return "SENT_KITCHEN";
            case SAVE:
                return "SAVE";
            case SAVE_AND_ADD:
                return "SAVE_AND_ADD";
            case PAYMENT:
                return "PAYMENT";
            case SAVE_AND_EXCHANGE:
                return "SAVE_AND_EXCHANGE";
            case SAVE_AND_TAB_CHANGE:
                return "SAVE_AND_TAB_CHANGE";
            case SAVE_AND_BACK:
                return "SAVE_AND_BACK";
            default:
                return null;
        }
    }
}
