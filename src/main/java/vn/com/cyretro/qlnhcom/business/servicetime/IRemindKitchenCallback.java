/*
 * Single callback that reports whether an operation completed successfully.
 */
package vn.com.cyretro.qlnhcom.business.servicetime;

public interface IRemindKitchenCallback {
    void onComplete(boolean isSuccess);
}
