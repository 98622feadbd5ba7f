/*
 * Reacts to the table picker opened by SwitchUserPromptListener. Confirming with at least one
 * table reloads the fragment's tables and starts a duplicate check, whose result goes to
 * SwitchUserPromptTableAvailabilityCallback. An empty selection only shows a message. The parent
 * and dialog fields are read later by that callback chain.
 */
package vn.com.cyretro.qlnhcom;

import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;
import vn.com.cyretro.qlnhcom.dialog.SelectTableDialog;
import vn.com.cyretro.qlnhcom.object.MapObject;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

class SwitchUserPromptTableSelectionListener implements OnClickDialogListener {
    final SwitchUserPromptListener parent;
    final SelectTableDialog dialog;

    SwitchUserPromptTableSelectionListener(SwitchUserPromptListener parent, SelectTableDialog dialog) {
        this.parent = parent;
        this.dialog = dialog;
    }

    @Override
    public void clickButtonPositive(int i) {
        List<MapObject> selectedTables = dialog.getSelectedTables();
        // With zero selected tables, only a message is shown, and nothing is reloaded, checked or
        // saved.
        if (selectedTables.size() > 0) {
            // The table references passed to the check are read after reloadTables, so the check
            // sees the state the reload leaves.
            parent.fragment.reloadTables(selectedTables);
            parent.fragment.checkTableDuplicate(parent.fragment.getDinningTableReferences(),
                    new SwitchUserPromptTableAvailabilityCallback(this));
        } else {
            new ToastMessageDialog(parent.activity, parent.activity.getString(R.string.create_order_msg_not_select_table)).show();
        }
    }

    /**
     * The negative button does nothing, so no save or user switch happens.
     */
    @Override
    public void clickButtonNegative(int i) {
    }
}
