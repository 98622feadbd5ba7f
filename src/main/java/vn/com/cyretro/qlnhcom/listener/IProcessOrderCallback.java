/*
 * Reports success or failure of processing an order, with no result data.
 */
package vn.com.cyretro.qlnhcom.listener;

public interface IProcessOrderCallback {
    void onSuccess();
    void onFaild();
}
