/*
 * Reacts to the table picker opened by SaveOrderPromptListener. Confirming with at least one table
 * reloads the fragment's tables, then starts a duplicate check answered by
 * TableAvailabilityPromptCallback. An empty pick only shows a toast. That callback and
 * SaveOrderPromptSuccessListener later use these fields to reach the activity, fragment and
 * notification.
 */
package vn.com.cyretro.qlnhcom;

import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;
import vn.com.cyretro.qlnhcom.dialog.SelectTableDialog;
import vn.com.cyretro.qlnhcom.object.MapObject;

class TableSelectionPromptListener implements OnClickDialogListener {
    final SelectTableDialog dialog;
    final SaveOrderPromptListener parent;

    TableSelectionPromptListener(SaveOrderPromptListener parent, SelectTableDialog dialog) {
        this.parent = parent;
        this.dialog = dialog;
    }

    @Override
    public void clickButtonPositive(int i) {
        List<MapObject> selectedTables = dialog.getSelectedTables();
        // With no tables selected, a toast is shown and the flow ends.
        if (selectedTables.size() > 0) {
            // The table references are fetched after reloadTables, so the check runs on the state
            // the reload produces.
            parent.fragment.reloadTables(selectedTables);
            parent.fragment.checkTableDuplicate(parent.fragment.getDinningTableReferences(),
                    new TableAvailabilityPromptCallback(this));
        } else {
            parent.activity.showToast(R.string.create_order_msg_not_select_table);
        }
    }

    /**
     * Cancelling does nothing: no save and no payment follow.
     */
    @Override
    public void clickButtonNegative(int i) {
    }
}
