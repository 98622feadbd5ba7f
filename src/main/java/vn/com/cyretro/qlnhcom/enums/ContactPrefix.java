/*
 * Pairs each contact prefix with an int code and turns a stored code back into a constant through
 * getContactPrefix.
 */
package vn.com.cyretro.qlnhcom.enums;

public enum ContactPrefix {
    /**Danh sách các liên hệ kiểu 1*/
    MR(0),
    /**Danh sách các liên hệ kiểu 2*/
    MS(1);

    /**
     * Any code other than 1, such as -1 or 5, yields MR.
     */
    public static ContactPrefix getContactPrefix(int prefix) {
        switch (prefix) {
            case 0:
                return ContactPrefix.MR;
            case 1:
                return ContactPrefix.MS;
            default:
                return MR;
        }
    }

    private int prefix;

    ContactPrefix(int prefix) {
        this.prefix = prefix;
    }

    public int getPrefix() {
        return prefix;
    }

    public void setPrefix(int prefix) {
        this.prefix = prefix;
    }
}
