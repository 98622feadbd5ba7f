/*
 * Callback for a dialog's positive and negative buttons, each receiving an int button value.
 */
package vn.com.cyretro.qlnhcom.controller;

public interface OnClickDialogListener {
    void clickButtonPositive(int button);

    void clickButtonNegative(int button);
}
