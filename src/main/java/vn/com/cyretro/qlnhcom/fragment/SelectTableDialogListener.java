/*
 * Handles the confirm button of the select-table dialog while an order is being saved. It copies
 * the chosen guest count onto the order, loads the chosen tables into the order screen, and starts
 * a duplicate-table check. Its result goes to CheckTableAvailableListener, which continues the
 * save.
 */
package vn.com.cyretro.qlnhcom.fragment;

import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;
import vn.com.cyretro.qlnhcom.dialog.SelectTableDialog;
import vn.com.cyretro.qlnhcom.object.MapObject;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

class SelectTableDialogListener implements OnClickDialogListener {
    final ConfirmSaveListener confirmListener;
    final SelectTableDialog dialog;

    SelectTableDialogListener(ConfirmSaveListener confirmSaveListener, SelectTableDialog selectTableDialog) {
        this.confirmListener = confirmSaveListener;
        this.dialog = selectTableDialog;
    }

    @Override
    public void clickButtonNegative(int i) {
    }

    @Override
    public void clickButtonPositive(int i) {
        final List<MapObject> selectedTables = this.dialog.getSelectedTables();
        AddOrderFragment addOrderFragment = this.confirmListener.menuItemListener.detailBillListener.addOrderFragment;
        if (addOrderFragment.order != null) {
            // The dialog's selected index is used as the number of people, so index 4 means 4
            // guests. This is skipped when the screen has no order.
            addOrderFragment.numberOfPeople = this.dialog.getSelectedIndex();
            addOrderFragment.order.setNumberOfPeople(addOrderFragment.numberOfPeople);
            addOrderFragment.updateCustomerQuantity();
        }
        // With no table chosen, a toast asks for one and the dialog stays open. This guarantees
        // the later listeners a non-empty table list.
        if (selectedTables.size() > 0) {
            addOrderFragment.reloadTables(selectedTables);
            addOrderFragment.checkTableDuplicate(addOrderFragment.tableReferences, new CheckTableAvailableListener(this, selectedTables));
            return;
        }
        new ToastMessageDialog(addOrderFragment.getContext(), addOrderFragment.getString(R.string.create_order_msg_not_select_table)).show();
    }
}
