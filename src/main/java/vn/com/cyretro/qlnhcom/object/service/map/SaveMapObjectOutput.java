/*
 * Holds a save reply as a message and a success flag. Until they are set, the two fields stay at
 * their defaults, null and false.
 */
package vn.com.cyretro.qlnhcom.object.service.map;

public class SaveMapObjectOutput {

    /**
     * Message : string
     * Success : true
     */

    private String Message;
    private boolean Success;

    public String getMessage() {
        return Message;
    }

    public boolean isSuccess() {
        return Success;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public void setSuccess(boolean success) {
        Success = success;
    }
}
