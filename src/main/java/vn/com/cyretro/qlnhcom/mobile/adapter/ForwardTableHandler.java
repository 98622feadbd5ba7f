/*
 * Carries out the follow-up of a table change for one order row: the constructor captures the view
 * holder, progress dialog, move-table fragment, order and change arguments, and the result
 * callbacks act on them. On success the progress dialog is closed, the order list is refreshed,
 * the table map goes back, and the order may be resent to kitchen or bar. A plain error shows a
 * retry message, while a server error offers a retry dialog that replays viewHolder.changeTable
 * with the same captured arguments. Each callback logs and swallows its own exceptions.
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
import vn.com.cyretro.qlnhcom.mobile.controller.MoveTableMainFragment;
import vn.com.cyretro.qlnhcom.mobile.controller.OrderMainFragment;
import vn.com.cyretro.qlnhcom.mobile.entities.OrderWrapper;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

class ForwardTableHandler implements IForwardTableHandler {


    @Override
    public void onPrepare() {
    }

    @Override
    public void onComplete() {
        try {
            // The progress dialog is closed before any other step; because every step shares one
            // try block, an exception at any point skips the steps after it and is only logged.
            dialog.dismiss();
            if (OrderMainFragment.instance != null) {
                OrderMainFragment.instance.refreshOrderList();
            }
            if (tableMapFragment != null) {
                tableMapFragment.goBack();
            }
            // Re-send to kitchen/bar if the still open order has changed
            if (PermissionManager.getInstance().isAutoSendKitchenOnChange()) {
                // The order is reloaded from the local store by ID rather than using the captured
                // order, so the status and history check sees the saved state. For example, a
                // stored order that is PAID or CANCELED, or one that is not found, is never
                // resent.
                Order storedOrder = SQLiteOrderBL.getInstance().getOrderByOrderID(order.getOrderID());
                if (storedOrder != null && storedOrder.getOrderStatus() != OrderStatus.PAID.getValue() && storedOrder.getOrderStatus() != OrderStatus.CANCELED.getValue()
                        && OrderBusinessHelper.isOrderChangedFromHistory(storedOrder)) {
                    viewHolder.sendToKitchenOrBar(null);
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onError() {
        try {
            dialog.dismiss();
            // A plain error shows a please-retry message but, unlike a server error, offers no
            // retry action.
            new ToastMessageDialog(viewHolder.adapter.activity, viewHolder.adapter.activity.getString(R.string.common_msg_not_allow_pls_retry)).show();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onServerError() {
        try {
            dialog.dismiss();

            viewHolder.showRetryDialog(new OnClickDialogListener() {
                @Override
                public void clickButtonPositive(int type) {
                    try {
                        // The retry replays the same change with every argument captured at
                        // construction, including flag and index; the negative button has no
                        // action here.
                        viewHolder.changeTable(tableMapFragment, flag, index, wrapper, oldDetails, newDetails);
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void clickButtonNegative(int type) {

                }
            });
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    final OrderListAdapter.OrderViewHolder viewHolder;
    final ProgressDialog dialog;
    final MoveTableMainFragment tableMapFragment;
    final Order order;
    final boolean flag;
    final int index;
    final OrderWrapper wrapper;
    /**
     * Raw lists of order details from before and after the change; they are read only to replay
     * changeTable on a server error.
     */
    final List oldDetails;
    final List newDetails;

    /**
     * Parameters are renamed on storage: forceFollowOrder becomes flag, threadCount becomes index,
     * orderDetailList_Origin becomes oldDetails and orderDetailList becomes newDetails.
     * onServerError passes them back to changeTable in that order after the fragment.
     */
    ForwardTableHandler(
            OrderListAdapter.OrderViewHolder viewHolder,
            ProgressDialog progressDialog,
            MoveTableMainFragment fragment,
            Order order,
            boolean forceFollowOrder,
            int threadCount,
            OrderWrapper orderWrapper,
            List orderDetailList_Origin,
            List orderDetailList) {
        this.viewHolder = viewHolder;
        dialog = progressDialog;
        tableMapFragment = fragment;
        this.order = order;
        flag = forceFollowOrder;
        index = threadCount;
        wrapper = orderWrapper;
        oldDetails = orderDetailList_Origin;
        newDetails = orderDetailList;


    }
}
