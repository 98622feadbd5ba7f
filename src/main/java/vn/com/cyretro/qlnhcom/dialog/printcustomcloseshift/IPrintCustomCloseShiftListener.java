/*
 * Callbacks from the close-shift report dialog: accept and close-and-print each receive the chosen
 * print options, while cancel receives nothing.
 */
package vn.com.cyretro.qlnhcom.dialog.printcustomcloseshift;

import vn.com.cyretro.qlnhcom.object.PrintCustomCloseShiftParam;

public interface IPrintCustomCloseShiftListener {
    void onClickAccept(PrintCustomCloseShiftParam param);

    void onClickCancel();

    void onClickCloseAndPrint(PrintCustomCloseShiftParam param);
}
