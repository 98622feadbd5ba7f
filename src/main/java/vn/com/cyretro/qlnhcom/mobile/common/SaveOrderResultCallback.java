/*
 * Callback for saving an order during a kitchen and bar send. On success it may start a weigh-item
 * print, then posts print and kitchen-sync events, reports completion and closes the dialog. Both
 * failure callbacks close the dialog, undo one guest check turn for at-restaurant orders that had
 * printed items, and show a send-failed toast. Each callback logs its own exceptions and swallows
 * them.
 */
package vn.com.cyretro.qlnhcom.mobile.common;

import android.app.ProgressDialog;

import androidx.fragment.app.FragmentActivity;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.enums.OrderType;
import vn.com.cyretro.qlnhcom.eventsourcing.entities.EnumEventType;
import vn.com.cyretro.qlnhcom.fragment.printorder.WeighItemPrintData;
import vn.com.cyretro.qlnhcom.listener.IPrintOrderCompleted;
import vn.com.cyretro.qlnhcom.listener.ISavingOrderResultCallback;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderChangedHistory;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.SendKitchenResult;
import vn.com.cyretro.qlnhcom.printer.PrintCommon;
import vn.com.cyretro.qlnhcom.printer.printorderview.PrintOrderUtils;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

class SaveOrderResultCallback implements ISavingOrderResultCallback {
    final SendKitchenBarListener outer;
    final PrintCommon printCommon;
    final FragmentActivity activity;
    final Order order;
    final OrderChangedHistory history;
    final boolean showInFragment;
    final List printedItems;
    final SendKitchenResult sendResult;
    final IPrintOrderCompleted completed;
    final ProgressDialog dialog;
    SaveOrderResultCallback(SendKitchenBarListener outer,
        PrintCommon printCommon,
        FragmentActivity activity,
        Order order,
        OrderChangedHistory history,
        boolean showInFragment,
        List printedItems,
        SendKitchenResult sendResult,
        IPrintOrderCompleted completed,
        ProgressDialog dialog) {
        super();
        this.outer = outer;
        this.printCommon = printCommon;
        this.activity = activity;
        this.order = order;
        this.history = history;
        this.showInFragment = showInFragment;
        this.printedItems = printedItems;
        this.sendResult = sendResult;
        this.completed = completed;
        this.dialog = dialog;
    }
    /**
     * Works from the fields captured at construction, this.order included, rather than from the
     * order and lists passed in.
     */
    @Override
    public void onSaveOrderSuccess(Order order, List<OrderDetail> newOrderDetails, List<OrderDetail> printedDetails, EnumEventType.EnumOrderEventType eventType) {
        try {
            // Weight print
            PrintCommon.PrintAction printAction = printCommon.checkPrintState(activity, activity.getSupportFragmentManager(), true);
            // A weigh print starts only when select print order is on and the state check returns
            // PROCESS_PRINT.
            if (MISACommon.isSelectPrintOrder() && printAction == PrintCommon.PrintAction.PROCESS_PRINT) {
                WeighItemPrintData weighItemPrintData = new WeighItemPrintData(this.order.getOrderID(), true, history);
                // showInFragment chooses between showing the weigh dialog directly, with a
                // listener that ignores its outcome, and posting the data on the default EventBus
                // for a subscriber.
                if (showInFragment) {
                    CommonBussiness.showPrintWeighDialog(activity.getSupportFragmentManager(), weighItemPrintData, new NoOpPrintCompletedListener(this));
                }
                else {
                    EventBus.getDefault().post(weighItemPrintData);
                }
            }
            // These posts run whether or not a weigh print started. If either throws, the catch
            // only logs, so the completion callback is skipped and the dialog stays open.
            PrintOrderUtils.postOrderPrintEvent(this.order, printedItems);
            // Đồng bộ trạng thái chế biến món ăn
            CommonBussiness.logOrderSendKitchen(this.order, sendResult.getOrderDetailList());
    
    
            if (completed != null) {
                completed.onPrintCompleted();
            }
            if (dialog != null) {
                dialog.dismiss();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }
    @Override
    public void onSaveOrderFailed() {
        try {
            if (dialog != null) {
                dialog.dismiss();
            }
            // Turns a guest check turn of 3 into 2 only when print info is shown, the order is
            // at-restaurant and at least one item was printed.
            if (MISACommon.shouldShowPrintInfo(false) && order.getEOrderType() == OrderType.AT_RESTAURANT && printedItems.size() > 0) {
                order.setGuestCheckTurn(order.getGuestCheckTurn() - 1);
            }
            new ToastMessageDialog(activity, activity.getString(R.string.create_order_msg_send_kitchen_bar_failed)).show();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }
    @Override
    public void onSaveOrderFailedWithErrorType(int serviceCode) {
        try {
            if (dialog != null) {
                dialog.dismiss();
            }
            if (MISACommon.shouldShowPrintInfo(false) && order.getEOrderType() == OrderType.AT_RESTAURANT && printedItems.size() > 0) {
                order.setGuestCheckTurn(order.getGuestCheckTurn() - 1);
            }
            new ToastMessageDialog(activity, activity.getString(R.string.create_order_msg_send_kitchen_bar_failed)).show();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }
}
