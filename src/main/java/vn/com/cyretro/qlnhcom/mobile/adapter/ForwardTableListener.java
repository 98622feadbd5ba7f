/*
 * Handles the outcome of a request to move an order to another table. Every outcome first
 * dismisses the progress dialog passed in by the caller. On completion, the map is reloaded and
 * the move-table screen is closed. If the auto-send setting is on, the order is then re-read from
 * local storage and checked before it goes to the kitchen. A server error offers a retry that
 * repeats changeTable with the fragment, flag, list and order held in the fields. A plain error
 * only shows a toast.
 */
package vn.com.cyretro.qlnhcom.mobile.adapter;

import android.app.ProgressDialog;

import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.business.OrderBusinessHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.enums.OrderStatus;
import vn.com.cyretro.qlnhcom.listener.IForwardTableHandler;
import vn.com.cyretro.qlnhcom.mobile.controller.MapMainFragment;
import vn.com.cyretro.qlnhcom.mobile.controller.MoveTableMainFragment;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

class ForwardTableListener
implements IForwardTableHandler {
    /**
     * The constructor arguments are kept unchanged so that a retry can rebuild the same
     * changeTable call.
     */
    final MapAdapterMobile mapAdapter;
    final ProgressDialog progressDialog;
    final MoveTableMainFragment moveTableFragment;
    final Order order;
    /**
     * This flag is read only to be passed back to changeTable on retry.
     */
    final boolean keepSourceOrder;
    final List orderList;

    ForwardTableListener(MapAdapterMobile mapAdapter, ProgressDialog progressDialog, MoveTableMainFragment moveTableFragment, Order order, boolean keepSourceOrder, List orderList) {
        this.mapAdapter = mapAdapter;
        this.progressDialog = progressDialog;
        this.moveTableFragment = moveTableFragment;
        this.order = order;
        this.keepSourceOrder = keepSourceOrder;
        this.orderList = orderList;
    }

    @Override
    public void onComplete() {
        try {
            this.progressDialog.dismiss();
            // The static map fragment reference is null-checked, so the reload is skipped when it
            // is not set.
            MapMainFragment mapMainFragment = MapMainFragment.instance;
            if (mapMainFragment != null) {
                mapMainFragment.reloadCurrentMap();
            }
            // Navigation back happens before any kitchen send, so a send failure cannot keep the
            // user on the move screen.
            MoveTableMainFragment moveTableMapFragment2 = this.moveTableFragment;
            if (moveTableMapFragment2 != null) {
                moveTableMapFragment2.goBack();
            }
            // The send check works on the copy read by ID from storage, not on the captured
            // this.order. A null result from that read skips sending.
            if (PermissionManager.getInstance().isAutoSendKitchenOnChange()) {
                // Resend to the kitchen only while the moved order is still open and has changes
                Order order = SQLiteOrderBL.getInstance().getOrderByOrderID(this.order.getOrderID());
                if (order != null && order.getOrderStatus() != OrderStatus.PAID.getValue()
                        && order.getOrderStatus() != OrderStatus.CANCELED.getValue() && OrderBusinessHelper.isOrderChangedFromHistory(order)) {
                    this.mapAdapter.sendKitchenOrder(order, null);
                }
            }
        }
        catch (Exception exception) {
            MISACommon.logException(exception);
        }
    }

    @Override
    public void onError() {
        // No retry is offered on this path, only the common not-allowed message.
        this.progressDialog.dismiss();
        MapAdapterMobile mapAdapterMobile = this.mapAdapter;
        new ToastMessageDialog(mapAdapterMobile.activity, mapAdapterMobile.activity.getString(R.string.common_msg_not_allow_pls_retry)).show();
    }

    @Override
    public void onServerError() {
        try {
            this.progressDialog.dismiss();
            // In the retry dialog, the positive button restarts the whole move and the negative
            // button does nothing.
            this.mapAdapter.showRetryDialog(new RetryDialogListener());
        }
        catch (Exception exception) {
            MISACommon.logException(exception);
        }
    }

    /**
     * Nothing is done when the request starts.
     */
    @Override
    public void onPrepare() {
    }

    /**
     * This class is non-static so it can read the outer listener's captured arguments when the
     * user taps retry.
     */
    private class RetryDialogListener
    implements OnClickDialogListener {

        @Override
        public void clickButtonPositive(int which) {
            try {
                // A failure to restart the move is only logged.
                mapAdapter.changeTable(moveTableFragment, keepSourceOrder, orderList, order);
            }
            catch (Exception exception) {
                MISACommon.logException(exception);
            }
        }

        @Override
        public void clickButtonNegative(int which) {
        }
    }
}
