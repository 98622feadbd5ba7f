/*
 * Handles OK on the price-change confirmation that TableSelectDialogListener shows when the user
 * confirms an empty table selection for an order that already had tables while sale policy by area
 * is on. OK passes the empty list to the fragment's confirmChangeTable, and the table clearing
 * runs only inside the callback given to that call. The clearing empties the table references,
 * auto-fills the number of people if it is unset, closes the table dialog, refreshes the table
 * name and re-filters by a fixed area id.
 */
package vn.com.cyretro.qlnhcom.fragment;

import java.util.List;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;
import vn.com.cyretro.qlnhcom.dialog.AddOrderSelectTableDialog;

class AreaPolicyConfirmListener implements OnClickDialogListener {
    final TableSelectDialogListener parent;
    final List tables;

    AreaPolicyConfirmListener(TableSelectDialogListener parent2, List list) {
        this.parent = parent2;
        this.tables = list;
    }

    @Override
    public void clickButtonPositive(int type) {
        // The fragment and dialog are read from the parent when the button is clicked, not when
        // this listener is built.
        AddOrderFragment addOrderFragment = this.parent.fragment;
        List list = this.tables;
        AddOrderSelectTableDialog addOrderSelectTableDialog = this.parent.dialog;
        addOrderFragment.confirmChangeTable(list, () -> clearTablesAndReload(addOrderSelectTableDialog));
    }

    /**
     * Matches clearTablesAndDismiss in TableSelectDialogListener, except that it ends with
     * filterByArea instead of updateView.
     */
    private void clearTablesAndReload(AddOrderSelectTableDialog addOrderSelectTableDialog) {
        try {
            this.parent.fragment.tableReferences.clear();
            // A value of 0 or less is treated as unset. The true argument is used only when
            // isFromTable is set and isOrderLoaded is not.
            if (this.parent.fragment.numberOfPeople <= 0) {
                if (this.parent.fragment.isFromTable && !this.parent.fragment.isOrderLoaded) {
                    this.parent.fragment.autoFillNumberOfPeople(true);
                } else {
                    this.parent.fragment.autoFillNumberOfPeople(false);
                }
                this.parent.fragment.updateCustomerQuantity();
            }
            addOrderSelectTableDialog.dismiss();
            this.parent.fragment.refreshTableName();
            this.parent.fragment.filterByArea("00000000-0000-0000-0000-000000000000");
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void clickButtonNegative(int type) {
    }
}
