/*
 * Receives the duplicate-table check result for the tables chosen in the select-table dialog. It
 * then either asks about a price change by area or closes the dialog and saves the order directly.
 */
package vn.com.cyretro.qlnhcom.fragment;

import java.util.List;

import vn.com.cyretro.qlnhcom.common.MISACommon;

class CheckTableAvailableListener implements AddOrderFragment.ICheckTableAvailable {
    final SelectTableDialogListener selectListener;
    /**
     * Tables chosen in the dialog. SelectTableDialogListener only builds this listener with a
     * non-empty list, and AreaSelectDialogListener reads the area of the first table.
     */
    final List tables;

    CheckTableAvailableListener(SelectTableDialogListener selectTableDialogListener, List list) {
        this.selectListener = selectTableDialogListener;
        this.tables = list;
    }

    @Override
    public void onCheckDuplicateTableResponse(boolean z) {
        // A false result ends the flow here, and the select-table dialog stays open.
        if (z) {
            if (MISACommon.dbOptionValues.isApplySalePolicyByArea()) {
                ConfirmSaveListener confirmSaveListener = this.selectListener.confirmListener;
                confirmSaveListener.menuItemListener.detailBillListener.addOrderFragment.showPriceChangeConfirm(new AreaSelectDialogListener(this));
                return;
            }
            this.selectListener.dialog.dismiss();
            this.selectListener.confirmListener.saveOrder();
        }
    }
}
