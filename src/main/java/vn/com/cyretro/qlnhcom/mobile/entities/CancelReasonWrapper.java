/*
 * Pairs a CancelReason with a mutable checked flag. Both are filled only through setters after
 * default construction, so the reason starts null and the flag starts false.
 */
package vn.com.cyretro.qlnhcom.mobile.entities;

import vn.com.cyretro.qlnhcom.object.CancelReason;

public class CancelReasonWrapper {
    private CancelReason reason;
    private boolean isCheck;

    public CancelReason getReason() {
        return reason;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public void setReason(CancelReason reason) {
        this.reason = reason;
    }
}
