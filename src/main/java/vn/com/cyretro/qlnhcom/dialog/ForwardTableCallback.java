package vn.com.cyretro.qlnhcom.dialog;

import android.app.ProgressDialog;

import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.listener.IForwardTableHandler;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.view.MessageDialog2;

/**
 * Result handler for a table move started from MoveTableDialog; every outcome dismisses the
 * progress dialog first so the user is never left behind a spinner.
 */
class ForwardTableCallback implements IForwardTableHandler {
    final /* synthetic */ MoveTableDialog this$0;
    final /* synthetic */ ProgressDialog val$a;
    final /* synthetic */ Order val$b;
    final /* synthetic */ List val$c;
    final /* synthetic */ List val$d;
    final /* synthetic */ boolean val$e;

    ForwardTableCallback(MoveTableDialog moveTableDialog, ProgressDialog progressDialog, Order order, List list, List list2, boolean z) {
        this.this$0 = moveTableDialog;
        this.val$a = progressDialog;
        this.val$b = order;
        this.val$c = list;
        this.val$d = list2;
        this.val$e = z;
    }

    /**
     * Nothing to prepare; the progress dialog is already showing when this handler is created.
     */
    public void onPrepare() {
    }

    public void onComplete() {
        try {
            this.val$a.dismiss();
            this.this$0.onMoveSuccess(this.val$b);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    public void onError() {
        try {
            this.val$a.dismiss();
            new MessageDialog2(this.this$0.getActivity(), this.this$0.getString(R.string.common_msg_not_allow_pls_retry)).show();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * A server error offers a retry instead of a plain message, and the retry listener receives
     * this handler.
     */
    public void onServerError() {
        try {
            this.val$a.dismiss();
            this.this$0.showRetryDialog(new MoveTableRetryListener(this));
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
}
