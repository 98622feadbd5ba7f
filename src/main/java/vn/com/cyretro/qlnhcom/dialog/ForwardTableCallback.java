/*
 * Receives the outcome of a table move and reacts on the move-table dialog that started it. Each
 * outcome first dismisses the progress dialog. Success hands the order back to the dialog, a plain
 * error shows a toast asking the user to retry, and a server error asks the dialog to show a retry
 * prompt. Every handler catches and logs its own exceptions instead of rethrowing them.
 */
package vn.com.cyretro.qlnhcom.dialog;

import android.app.ProgressDialog;

import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.listener.IForwardTableHandler;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

class ForwardTableCallback implements IForwardTableHandler {
    final MoveTableDialog moveTableDialog;
    final ProgressDialog progressDialog;
    final Order order;
    final List newMapObjects;
    final List oldMapObjects;
    final boolean confirmed;

    ForwardTableCallback(MoveTableDialog moveTableDialog, ProgressDialog progressDialog, Order order, List newMapObjects, List oldMapObjects, boolean confirmed) {
        this.moveTableDialog = moveTableDialog;
        this.progressDialog = progressDialog;
        this.order = order;
        this.newMapObjects = newMapObjects;
        this.oldMapObjects = oldMapObjects;
        this.confirmed = confirmed;
    }

    /**
     * Nothing needs to happen before the move starts, so this is left empty.
     */
    public void onPrepare() {
    }

    public void onComplete() {
        try {
            this.progressDialog.dismiss();
            this.moveTableDialog.onMoveSuccess(this.order);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    public void onError() {
        try {
            this.progressDialog.dismiss();
            new ToastMessageDialog(this.moveTableDialog.getActivity(), this.moveTableDialog.getString(R.string.common_msg_not_allow_pls_retry)).show();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    public void onServerError() {
        try {
            this.progressDialog.dismiss();
            // The retry listener receives this whole callback, so it can reach the same order,
            // lists and flag stored in its package-private fields.
            this.moveTableDialog.showRetryDialog(new MoveTableRetryListener(this));
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
}
