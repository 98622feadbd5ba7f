/*
 * Maps the membership error codes 603 and 608 to named conditions.
 */
package vn.com.cyretro.qlnhcom.enums;

public enum MembershipErrorType {

    MEMBERSHIP_EXISTED(603),
    MEMBERSHIP_PHONE_NUMBER_EXISTED(608);

    private int value;

    MembershipErrorType(int value) {
        this.value = value;
    }

    /**
     * Any other code returns null, so callers treat null as an error that this enum does not
     * describe.
     */
    public static MembershipErrorType getMembershipErrorType(int value) {
        switch (value) {
            case 603:
                return MEMBERSHIP_EXISTED;
            case 608:
                return MEMBERSHIP_PHONE_NUMBER_EXISTED;
            default:
                return null;
        }
    }

    public int getValue() {
        return value;
    }
}
