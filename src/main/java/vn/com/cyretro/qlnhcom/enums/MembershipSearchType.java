/*
 * Membership lookup modes, by membership code or by phone number, coded 1 and 2.
 */
package vn.com.cyretro.qlnhcom.enums;

public enum MembershipSearchType {

    BY_MEMBERSHIP_CODE(1),
    BY_NUMBER_PHONE(2);

    int value;

    MembershipSearchType(int value) {
        this.value = value;
    }

    /**
     * Unknown codes fall back to BY_NUMBER_PHONE, so for example 0 searches by phone.
     */
    public static MembershipSearchType getGetMemberShipType(int value) {
        switch (value) {
            case 1:
                return BY_MEMBERSHIP_CODE;
            case 2:
                return BY_NUMBER_PHONE;
            default:
                return BY_NUMBER_PHONE;
        }
    }

    public int getValue() {
        return value;
    }
}
