package vn.com.cyretro.qlnhcom.dialog;

import java.util.List;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;
import vn.com.cyretro.qlnhcom.object.MapObject;

/**
 * Retry prompt after a server error while moving tables: retry repeats the move with the same
 * tables, cancel closes the move dialog.
 */
class MoveTableRetryListener implements OnClickDialogListener {
    final ForwardTableCallback callback;

    MoveTableRetryListener(ForwardTableCallback callback) {
        this.callback = callback;
    }

    @Override
    public void clickButtonNegative(int id) {
        try {
            callback.moveTableDialog.dismiss();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void clickButtonPositive(int id) {
        try {
            callback.moveTableDialog.moveTables((List<MapObject>) callback.newMapObjects, (List<MapObject>) callback.oldMapObjects, callback.confirmed);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }
}
