/*
 * Applies a table choice from the add-order table dialog to the owning fragment. The positive
 * button passes the chosen tables to the fragment's confirmChangeTable together with a deferred
 * action. When that action runs, applySelectedTables rebuilds the fragment's table references and
 * sets the table note. It fills in the guest count if none is set, then closes the dialog and
 * refreshes the table name and area filter. All fragment and dialog state is reached through the
 * TableSelectDialogListener held here.
 */
package vn.com.cyretro.qlnhcom.fragment;

import java.util.List;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.OrderConverter;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;
import vn.com.cyretro.qlnhcom.dialog.AddOrderSelectTableDialog;
import vn.com.cyretro.qlnhcom.object.DinningTableReference;

/**
 * Confirm listener fired when the user picks a table in the add-order
 * select-table dialog.  Confirms potential price/table changes via a
 * sub-dialog before applying the selection.
 */
class AddOrderSelectTableConfirmListener implements OnClickDialogListener {
    /**
     * Source of the fragment and dialog that applySelectedTables reads and changes.
     */
    private final TableSelectDialogListener listener;
    private final List selectedTables;
    private final String selectedArea;

    AddOrderSelectTableConfirmListener(TableSelectDialogListener listener,
                                       List selectedTables, String selectedArea) {
        this.listener = listener;
        this.selectedTables = selectedTables;
        this.selectedArea = selectedArea;
    }

    /**
     * References are cleared and rebuilt from the converter, so earlier tables never remain. Any
     * exception is only logged, which leaves the dialog open and the fragment possibly half
     * updated.
     */
    private void applySelectedTables(List selectedTables, AddOrderSelectTableDialog dialog, String selectedArea) {
        try {
            listener.fragment.tableReferences.clear();
            listener.fragment.isPrintPending = true;
            listener.fragment.tableReferences.addAll(
                    OrderConverter.toDinningTableReferencesForOrder(selectedTables, listener.fragment.order));
            // The dialog's label is kept only when exactly one table results; with zero or several
            // tables the order's note is set to null.
            if (listener.fragment.tableReferences != null && listener.fragment.tableReferences.size() == 1) {
                ((DinningTableReference) listener.fragment.tableReferences.get(0)).setTableNote(dialog.getTableLabel());
                if (listener.fragment.order != null) {
                    listener.fragment.order.setTableNote(dialog.getTableLabel());
                }
            } else if (listener.fragment.order != null) {
                listener.fragment.order.setTableNote(null);
            }
            // Auto-fill runs only when the guest count is zero or negative. It gets true only when
            // the screen was opened from a table and the order is not loaded yet.
            if (listener.fragment.numberOfPeople <= 0) {
                if (listener.fragment.isFromTable && !listener.fragment.isOrderLoaded) {
                    listener.fragment.autoFillNumberOfPeople(true);
                } else {
                    listener.fragment.autoFillNumberOfPeople(false);
                }
                listener.fragment.updateCustomerQuantity();
            }
            // The dialog closes only after the data updates above succeed, so a failure keeps it
            // on screen.
            dialog.dismiss();
            listener.fragment.refreshTableName();
            listener.fragment.filterByArea(selectedArea);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void clickButtonPositive(int which) {
        // Applying is deferred to confirmChangeTable, which decides whether and when the selection
        // is applied.
        listener.fragment.confirmChangeTable(selectedTables, () -> applySelectedTables(selectedTables, listener.dialog, selectedArea));
    }

    @Override
    public void clickButtonNegative(int which) {

    }
}
