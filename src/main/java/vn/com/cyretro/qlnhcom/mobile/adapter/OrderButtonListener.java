/*
 * Routes taps on an order's action buttons in the map view to MapAdapterMobile, which it reaches
 * through the view holder. Every handler except cancelEditSplitEquallyOrder first blocks repeat
 * taps on the pressed view for ViewClickHelper.DEFAULT_DELAY. The checkout, check-out item,
 * detail, forward, merge and receive handlers also dismiss the table panel dialog when one is set,
 * before handing off. Most handlers catch and log exceptions so they do not leave the click
 * handler. The listener holds no order, so one instance serves whichever order each call passes
 * in.
 */
package vn.com.cyretro.qlnhcom.mobile.adapter;

import android.view.View;

import popup.OrderMenuPopup;

import printsetting.PrintSettingCallback;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.AppController;
import vn.com.cyretro.qlnhcom.database.store.SQLiteBookingBL;
import vn.com.cyretro.qlnhcom.enums.LoginRoleType;
import vn.com.cyretro.qlnhcom.enums.OrderListType;
import vn.com.cyretro.qlnhcom.mobile.common.ViewClickHelper;
import vn.com.cyretro.qlnhcom.mobile.dialog.DialogUtils;
import vn.com.cyretro.qlnhcom.mobile.entities.OrderWrapper;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;
import vn.com.cyretro.qlnhcom.view.OrderButtonViewLayout;

class OrderButtonListener
implements OrderButtonViewLayout.IOrderButtonListener {
    /**
     * This is the only state kept; the adapter is always reached through viewHolder.mapAdapter.
     */
    final MapAdapterMobile.MapObjectViewHolder viewHolder;

    OrderButtonListener(MapAdapterMobile.MapObjectViewHolder viewHolder) {
        this.viewHolder = viewHolder;
    }

    @Override
    public void cancelEditSplitEquallyOrder() {
        MapAdapterMobile mapAdapterMobile = this.viewHolder.mapAdapter;
        // No double-tap guard or exception handling applies here; the handler only shows the
        // split-paid dialog with the adapter's context and the map fragment's child fragment
        // manager.
        DialogUtils.showSplitPaidDialog(mapAdapterMobile.context, mapAdapterMobile.mapFragment.getChildFragmentManager());
    }

    @Override
    public void onButtonArrageTable(View view, Order order) {
        ViewClickHelper.preventDoubleClick(view, ViewClickHelper.DEFAULT_DELAY);
        new ToastMessageDialog(this.viewHolder.mapAdapter.context, order.getOrderNo()).show();
    }

    @Override
    public void onButtonCalculatorMoney(View view, Order order) {
        try {
            ViewClickHelper.preventDoubleClick(view, ViewClickHelper.DEFAULT_DELAY);
            // tablePanel is null-checked, so the dismissal is skipped when no panel is set.
            if (this.viewHolder.mapAdapter.tablePanel != null) {
                this.viewHolder.mapAdapter.tablePanel.dialog.dismiss();
            }
            // The three branches are tried in order. First, the ORDER_PAYMENT role with no open
            // shift must open a shift. Next, if auto-send at checkout applies to the order type
            // and getEnableSendKitchen() is 1, the order is sent and payment opens from the
            // callback. Otherwise payment opens at once. For example, ORDER_PAYMENT with the shift
            // closed takes the first branch even when kitchen sending is enabled.
            if (AppController.currentRole == LoginRoleType.ORDER_PAYMENT && !AppController.isShiftOpened()) {
                this.viewHolder.mapAdapter.showOpenShiftDialog(order);
            } else if (MISACommon.shouldAutoSendKitchenBarWhenCheckout(order.getOrderType()) && order.getEnableSendKitchen() == 1) {
                // A new callback captures this order, because the listener itself holds none.
                this.viewHolder.mapAdapter.sendKitchenOrder(order, new CalculatorPrintCallback(order));
            } else {
                this.viewHolder.mapAdapter.openPaymentActivity(order);
            }
        }
        catch (Exception exception) {
            MISACommon.logException(exception);
        }
    }

    @Override
    public void onButtonCallOrderForBooking(View view, Order order) {
        try {
            ViewClickHelper.preventDoubleClick(view, ViewClickHelper.DEFAULT_DELAY);
            new ToastMessageDialog(this.viewHolder.mapAdapter.context, order.getOrderNo()).show();
        }
        catch (Exception exception) {
            MISACommon.logException(exception);
        }
    }

    @Override
    public void onButtonCancelOrder(View view, Order order) {
        try {
            ViewClickHelper.preventDoubleClick(view, ViewClickHelper.DEFAULT_DELAY);
            // Cancellation is delegated without dismissing the panel, unlike the forward and merge
            // buttons.
            this.viewHolder.mapAdapter.requestCancelOrder(order);
        }
        catch (Exception exception) {
            MISACommon.logException(exception);
        }
    }

    @Override
    public void onButtonCheckOutItem(View view, Order order) {
        try {
            ViewClickHelper.preventDoubleClick(view, ViewClickHelper.DEFAULT_DELAY);
            if (this.viewHolder.mapAdapter.tablePanel != null) {
                this.viewHolder.mapAdapter.tablePanel.dialog.dismiss();
            }
            // The raw order is passed on; the detail button below wraps it first.
            this.viewHolder.mapAdapter.openBookingWrapper(order);
        }
        catch (Exception exception) {
            MISACommon.logException(exception);
        }
    }

    @Override
    public void onButtonDetailOrder(View view, Order order) {
        try {
            ViewClickHelper.preventDoubleClick(view, ViewClickHelper.DEFAULT_DELAY);
            if (this.viewHolder.mapAdapter.tablePanel != null) {
                this.viewHolder.mapAdapter.tablePanel.dialog.dismiss();
            }
            // The order is wrapped in an OrderWrapper and opened with the SERVING list type.
            this.viewHolder.mapAdapter.openBookingTable(new OrderWrapper(order), OrderListType.SERVING);
        }
        catch (Exception exception) {
            MISACommon.logException(exception);
        }
    }

    @Override
    public void onButtonForrwardTable(View view, Order order) {
        try {
            ViewClickHelper.preventDoubleClick(view, ViewClickHelper.DEFAULT_DELAY);
            if (this.viewHolder.mapAdapter.tablePanel != null) {
                this.viewHolder.mapAdapter.tablePanel.dialog.dismiss();
            }
            this.viewHolder.mapAdapter.requestChangeTable(order);
        }
        catch (Exception exception) {
            MISACommon.logException(exception);
        }
    }

    @Override
    public void onButtonMergerOrder(View view, Order order) {
        try {
            ViewClickHelper.preventDoubleClick(view, ViewClickHelper.DEFAULT_DELAY);
            if (this.viewHolder.mapAdapter.tablePanel != null) {
                this.viewHolder.mapAdapter.tablePanel.dialog.dismiss();
            }
            this.viewHolder.mapAdapter.requestMergeOrder(order);
        }
        catch (Exception exception) {
            MISACommon.logException(exception);
        }
    }

    @Override
    public void onButtonMore(View view, Order order, OrderMenuPopup orderMenuPopup) {
        try {
            ViewClickHelper.preventDoubleClick(view, ViewClickHelper.DEFAULT_DELAY);
            // The popup is stored on the adapter before setOrder is called, so the adapter's
            // popupWindow field refers to the popup for this order.
            this.viewHolder.mapAdapter.popupWindow = orderMenuPopup;
            this.viewHolder.mapAdapter.popupWindow.setOrder(order);
        }
        catch (Exception exception) {
            MISACommon.logException(exception);
        }
    }

    @Override
    public void onButtonReceiveTable(View view, Order order) {
        try {
            ViewClickHelper.preventDoubleClick(view, ViewClickHelper.DEFAULT_DELAY);
            if (this.viewHolder.mapAdapter.tablePanel != null) {
                this.viewHolder.mapAdapter.tablePanel.dialog.dismiss();
            }
            // The booking is fetched from local storage by the order's ID and handed straight to
            // openBookingDetail.
            this.viewHolder.mapAdapter.openBookingDetail(SQLiteBookingBL.getInstance().getBooking(order.getOrderID()));
        }
        catch (Exception exception) {
            MISACommon.logException(exception);
        }
    }

    @Override
    public void onButtonRequestDraftBill5Food(View view, Order order) {
        try {
            ViewClickHelper.preventDoubleClick(view, ViewClickHelper.DEFAULT_DELAY);
            this.viewHolder.mapAdapter.openDraftBill(order);
        }
        catch (Exception exception) {
            MISACommon.logException(exception);
        }
    }

    @Override
    public void onButtonRequestPrintItemChecking(View view, Order order) {
        try {
            ViewClickHelper.preventDoubleClick(view, ViewClickHelper.DEFAULT_DELAY);
            // Printing the item checking is delegated to the adapter's printCheckingListener
            // field.
            this.viewHolder.mapAdapter.printCheckingListener.onProcessPrintItemChecking(order);
        }
        catch (Exception exception) {
            MISACommon.logException(exception);
        }
    }

    @Override
    public void onButtonSendKitchenOrBar(View view, Order order) {
        try {
            ViewClickHelper.preventDoubleClick(view, ViewClickHelper.DEFAULT_DELAY);
            // No callback is passed, so unlike checkout no payment screen opens afterwards from
            // here.
            this.viewHolder.mapAdapter.sendKitchenOrder(order, null);
        }
        catch (Exception exception) {
            MISACommon.logException(exception);
        }
    }

    @Override
    public void onButtonSendRequestPayment(View view, Order order) {
        try {
            ViewClickHelper.preventDoubleClick(view, ViewClickHelper.DEFAULT_DELAY);
            // A plain payment request goes straight to requestPaymentEntry.
            this.viewHolder.mapAdapter.requestPaymentEntry(order);
        }
        catch (Exception exception) {
            MISACommon.logException(exception);
        }
    }

    @Override
    public void onButtonSendRequestPaymentWithNote(View view, Order order) {
        try {
            ViewClickHelper.preventDoubleClick(view, ViewClickHelper.DEFAULT_DELAY);
            // The with-note variant goes through showPaymentNote instead of requestPaymentEntry.
            this.viewHolder.mapAdapter.showPaymentNote(order);
        }
        catch (Exception exception) {
            MISACommon.logException(exception);
        }
    }

    @Override
    public void onButtonSplitOrder(View view, Order order) {
        try {
            ViewClickHelper.preventDoubleClick(view, ViewClickHelper.DEFAULT_DELAY);
            this.viewHolder.mapAdapter.onTableTapped(order);
        }
        catch (Exception exception) {
            MISACommon.logException(exception);
        }
    }

    /** Opens the payment screen once sending to the kitchen has finished, whatever its result. */
    private class CalculatorPrintCallback
    extends PrintSettingCallback {
        /**
         * The order is held per callback because the outer listener has no order field.
         */
        private final Order order;

        private CalculatorPrintCallback(Order order) {
            this.order = order;
        }

        @Override
        public void onFailed() {
            viewHolder.mapAdapter.openPaymentActivity(this.order);
        }

        @Override
        public void onSuccess() {
            viewHolder.mapAdapter.openPaymentActivity(this.order);
        }

        /**
         * A print-setting failure leaves the payment screen closed.
         */
        @Override
        public void onPrintSettingFailed() {
        }
    }
}
