/*
 * Dialog click listener whose accept and cancel handlers both do nothing; it only holds the
 * ConfirmSaveListener passed to its constructor.
 */
package vn.com.cyretro.qlnhcom.fragment;

import vn.com.cyretro.qlnhcom.dialog.AcceptDialog;

class AcceptDialogNoOpListenerB implements AcceptDialog.OnClickDialogListener {
    final ConfirmSaveListener confirmListener;

    AcceptDialogNoOpListenerB(ConfirmSaveListener confirmSaveListener) {
        this.confirmListener = confirmSaveListener;
    }

    @Override
    public void onClickAccept(AcceptDialog acceptDialog) {
    }

    @Override
    public void onClickCancel(AcceptDialog acceptDialog) {
    }
}
