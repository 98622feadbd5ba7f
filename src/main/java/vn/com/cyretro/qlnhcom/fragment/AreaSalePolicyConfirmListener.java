/*
 * Handles the positive answer to the price-change warning shown when sale policy applies by area.
 * It filters the fragment by the area of the first chosen table, then refreshes tables using the
 * parent listener's save type and refresh flag, and closes the parent's dialog.
 */
package vn.com.cyretro.qlnhcom.fragment;

import java.util.List;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;
import vn.com.cyretro.qlnhcom.object.MapObject;

/**
 * After the user confirms the area sale-policy warning, this listener filters
 * by area then proceeds to refresh tables.
 */
class AreaSalePolicyConfirmListener implements OnClickDialogListener {
    private final SelectTableConfirmListener listener;
    private final List tables;

    AreaSalePolicyConfirmListener(SelectTableConfirmListener listener, List tables) {
        this.listener = listener;
        this.tables = tables;
    }

    @Override
    public void clickButtonPositive(int which) {
        try {
            // The first table sets the area. The caller builds this listener only for a non-empty
            // list. Any exception is logged and leaves the dialog open.
            String areaID = ((MapObject) tables.get(0)).getAreaID();
            listener.fragment.filterByArea(areaID);
            listener.fragment.refreshTables(tables, listener.saveType, listener.isRefresh);
            listener.dialog.dismiss();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void clickButtonNegative(int which) {

    }
}
