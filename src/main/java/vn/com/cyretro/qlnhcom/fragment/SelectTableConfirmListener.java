/*
 * Handles the positive button of the select-table dialog. It first copies the dialog's guest count
 * into the order when one exists. With tables chosen, it either asks for a price-change
 * confirmation when sale policy applies by area, handled by AreaSalePolicyConfirmListener, or
 * refreshes the fragment's tables and closes the dialog directly. With no tables it shows a
 * message and keeps the dialog open.
 */
package vn.com.cyretro.qlnhcom.fragment;

import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;
import vn.com.cyretro.qlnhcom.dialog.SelectTableDialog;
import vn.com.cyretro.qlnhcom.enums.SaveType;
import vn.com.cyretro.qlnhcom.object.MapObject;

/**
 * Confirm listener fired when the user picks a table in the select-table
 * dialog.  Checks area sale policy before finalising the selection.
 */
class SelectTableConfirmListener implements OnClickDialogListener {
    /**
     * Package-private so AreaSalePolicyConfirmListener can finish the refresh and close the
     * dialog.
     */
    final AddOrderFragment fragment;
    final SelectTableDialog dialog;
    final SaveType saveType;
    final boolean isRefresh;

    SelectTableConfirmListener(AddOrderFragment fragment, SelectTableDialog dialog,
                       SaveType saveType, boolean isRefresh) {
        this.fragment = fragment;
        this.dialog = dialog;
        this.saveType = saveType;
        this.isRefresh = isRefresh;
    }

    @Override
    public void clickButtonPositive(int which) {
        List<MapObject> selectedTables = dialog.getSelectedTables();
        if (fragment.order != null) {
            // The dialog's selected index is taken as the guest count and copied only when an
            // order exists, even if no table is chosen.
            fragment.numberOfPeople = dialog.getSelectedIndex();
            fragment.order.setNumberOfPeople(fragment.numberOfPeople);
            fragment.updateCustomerQuantity();
        }
        if (selectedTables.size() > 0) {
            if (MISACommon.dbOptionValues.isApplySalePolicyByArea()) {
                // The dialog stays open until the confirmation's positive button is pressed, since
                // cancelling that confirmation does nothing.
                fragment.showPriceChangeConfirm(new AreaSalePolicyConfirmListener(this, selectedTables));
            } else {
                fragment.refreshTables(selectedTables, saveType, isRefresh);
                dialog.dismiss();
            }
        } else {
            // An empty selection shows a message and leaves the dialog open.
            fragment.showToast(R.string.create_order_msg_not_select_table);
        }
    }

    @Override
    public void clickButtonNegative(int which) {

    }
}
