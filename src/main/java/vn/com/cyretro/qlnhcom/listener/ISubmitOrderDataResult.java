/*
 * Reports whether submitting order data succeeded or failed, with no result data.
 */
package vn.com.cyretro.qlnhcom.listener;

public interface ISubmitOrderDataResult {
    void onSuccess();

    void onFailed();
}
