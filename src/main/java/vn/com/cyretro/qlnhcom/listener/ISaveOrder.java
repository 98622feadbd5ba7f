/*
 * Single callback fired once an order has been saved successfully.
 */
package vn.com.cyretro.qlnhcom.listener;

public interface ISaveOrder {
    void onSaveOrderSuccess();
}
