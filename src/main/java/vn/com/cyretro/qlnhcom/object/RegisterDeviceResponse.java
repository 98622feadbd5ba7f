/*
 * Holds the outcome of a device registration call: activation and success flags, a message and an
 * error type. With no setters or constructor arguments, its fields stay false, null and 0 unless
 * filled by reflection.
 */
package vn.com.cyretro.qlnhcom.object;

public class RegisterDeviceResponse {
    private boolean IsActived;
    private boolean Success;
    private String Message;
    private int ErrorType;

    public int getErrorType() {
        return ErrorType;
    }

    public String getMessage() {
        return Message;
    }

    public boolean isActived() {
        return IsActived;
    }

    public boolean isSuccess() {
        return Success;
    }
}
