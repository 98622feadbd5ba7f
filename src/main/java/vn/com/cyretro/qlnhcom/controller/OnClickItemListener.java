/*
 * Callback for an item click, receiving the item's position.
 */
package vn.com.cyretro.qlnhcom.controller;

public interface OnClickItemListener {
    void onClickItem(int position);
}
