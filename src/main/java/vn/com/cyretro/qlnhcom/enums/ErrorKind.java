/*
 * Pairs client error kinds with numeric codes and converts a code back with getErrorByType.
 */
package vn.com.cyretro.qlnhcom.enums;

public enum ErrorKind {
    /**Thiếu tham số*/
    PARAMS_INVALIDATED(1001),
    /**Exception ở client*/
    EXCEPTION(1000);

    private int value;

    ErrorKind(int value) {
        this.value = value;
    }

    /**
     * Codes other than 1000 and 1001 fall back to EXCEPTION.
     */
    public static ErrorKind getErrorByType(int type) {
        switch (type) {
            case 1000:
                return ErrorKind.EXCEPTION;
            case 1001:
                return ErrorKind.PARAMS_INVALIDATED;
        }
        return EXCEPTION;
    }
}
