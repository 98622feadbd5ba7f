/*
 * Answers the table check started when the user agrees to save before splitting. It saves the
 * order and then, through SaveAfterNegativeCheck, splits the menu listener's own item.
 */
package vn.com.cyretro.qlnhcom.mobile.adapter;

import vn.com.cyretro.qlnhcom.fragment.AddOrderFragment;

/**
 * Saves the order when the table check allows it.
 */
class NegativeCheckCallback implements AddOrderFragment.ICheckTableAvailable {

    final SplitOrderDialogListener dialogListener;

    NegativeCheckCallback(SplitOrderDialogListener dialogListener) {
        this.dialogListener = dialogListener;
    }

    @Override
    public void onCheckDuplicateTableResponse(boolean isDuplicate) {
        // A false response means nothing is saved or split.
        if (isDuplicate) {
            dialogListener.menuListener.holder.adapter.fragment.saveOrder(true, new SaveAfterNegativeCheck(this));
        }
    }
}
