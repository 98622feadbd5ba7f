/*
 * Callback reporting that saving a split succeeded, or that it failed with a code.
 */
package vn.com.cyretro.qlnhcom.module.splitorder.listener;

public interface ISavingSplitOrderResult {
    void onSuccess();

    void onFailed(int errorType);
}
