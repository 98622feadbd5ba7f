/*
 * Receives the table-duplicate check result started by SwitchUserPromptTableSelectionListener and
 * finishes the user switch. With multi-dish permission, it saves through saveOrder10, and
 * dismissal and the switch wait for the success callback. Without that permission, it proceeds
 * only if validateOrderForSave passes.
 */
package vn.com.cyretro.qlnhcom;

import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.fragment.AddOrderFragment;

class SwitchUserPromptTableAvailabilityCallback implements AddOrderFragment.ICheckTableAvailable  {
    final SwitchUserPromptTableSelectionListener selectionListener;

    SwitchUserPromptTableAvailabilityCallback(SwitchUserPromptTableSelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    @Override
    public void onCheckDuplicateTableResponse(boolean isDuplicate) {
        // Only a true response goes further. A false one does nothing here, and the picker is not
        // dismissed.
        if (isDuplicate) {
            if (PermissionManager.getInstance().canServeMultiDishes()) {
                selectionListener.parent.fragment.saveOrder10(new SwitchUserPromptSaveSuccessListener(this));
            } else if (selectionListener.parent.fragment.validateOrderForSave()) {
                selectionListener.dialog.dismiss();
                selectionListener.parent.activity.onSwitchUserTypeChosen(selectionListener.parent.userType, selectionListener.parent.loginDialog);
            }
        }
    }
}
