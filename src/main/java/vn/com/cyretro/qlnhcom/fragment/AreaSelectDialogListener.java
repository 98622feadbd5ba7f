/*
 * Handles the confirm button of the price-change prompt shown when the sale policy is applied by
 * area. It closes the select-table dialog, filters the order screen by the area of the first
 * chosen table, and then saves the order.
 */
package vn.com.cyretro.qlnhcom.fragment;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;
import vn.com.cyretro.qlnhcom.object.MapObject;

class AreaSelectDialogListener implements OnClickDialogListener {
    final CheckTableAvailableListener checkListener;

    AreaSelectDialogListener(CheckTableAvailableListener checkTableAvailableListener) {
        this.checkListener = checkTableAvailableListener;
    }

    @Override
    public void clickButtonNegative(int i) {
    }

    @Override
    public void clickButtonPositive(int i) {
        // If any step throws, such as get(0) on an empty table list, the exception is logged and
        // the remaining steps are skipped.
        try {
            this.checkListener.selectListener.dialog.dismiss();
            this.checkListener.selectListener.confirmListener.menuItemListener.detailBillListener.addOrderFragment.filterByArea(((MapObject) this.checkListener.tables.get(0)).getAreaID());
            this.checkListener.selectListener.confirmListener.saveOrder();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
}
