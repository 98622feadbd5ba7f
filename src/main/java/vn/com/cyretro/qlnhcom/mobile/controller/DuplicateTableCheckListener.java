/*
 * Receives the duplicate-table check result: an unavailable table ends the save chain with no
 * further action, otherwise confirmSaveOrder runs with a SaveOrderSuccessListener wrapping this
 * object.
 */
package vn.com.cyretro.qlnhcom.mobile.controller;

import vn.com.cyretro.qlnhcom.fragment.AddOrderFragment;

class DuplicateTableCheckListener implements AddOrderFragment.ICheckTableAvailable {
    final ConfirmDialogListener confirmListener;

    DuplicateTableCheckListener(ConfirmDialogListener listener) {
        confirmListener = listener;
    }

    @Override
    public void onCheckDuplicateTableResponse(boolean isAvailable) {
        if (!isAvailable) return;
        confirmListener.clickListener.fragment.confirmSaveOrder(new SaveOrderSuccessListener(this));
    }
}
