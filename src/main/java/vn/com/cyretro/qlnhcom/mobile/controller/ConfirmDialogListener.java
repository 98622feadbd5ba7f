/*
 * Answers the unsaved-changes confirmation: the negative button leaves through the fragment's
 * cancel path with the clicked view, and the positive button starts the save chain that
 * DuplicateTableCheckListener continues.
 */
package vn.com.cyretro.qlnhcom.mobile.controller;

import android.view.View;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;
import vn.com.cyretro.qlnhcom.enums.SaveType;
import vn.com.cyretro.qlnhcom.enums.SaveAction;
import vn.com.cyretro.qlnhcom.mobile.common.CommonBussiness;

class ConfirmDialogListener implements OnClickDialogListener {
    final OrderChangedClickListener clickListener;
    /**
     * The originally clicked view, passed again to onCancelClick when the user declines to save.
     */
    final View view;

    ConfirmDialogListener(OrderChangedClickListener listener, View v) {
        clickListener = listener;
        view = v;
    }

    @Override
    public void clickButtonNegative(int action) {
        try {
            clickListener.fragment.onCancelClick(view);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void clickButtonPositive(int action) {
        // A required but missing table stops the save with a message; otherwise the
        // duplicate-table check runs only if SAVE_AND_BACK is not blocked.
        if (CommonBussiness.isTableRequiredForOrder(clickListener.fragment.dinningTableReferences, clickListener.fragment.order)) {
            clickListener.fragment.showNoTableMessage(SaveAction.SAVE, false);
        } else if (!clickListener.fragment.isActionBlocked(SaveType.SAVE_AND_BACK)) {
            clickListener.fragment.checkDuplicateTable(clickListener.fragment.dinningTableReferences, new DuplicateTableCheckListener(this));
        }
    }
}
