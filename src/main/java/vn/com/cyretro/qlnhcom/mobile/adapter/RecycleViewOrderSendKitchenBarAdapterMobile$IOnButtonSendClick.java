/*
 * Callback for reprinting one already-sent kitchen/bar history item at a list position.
 */
package vn.com.cyretro.qlnhcom.mobile.adapter;

import android.view.View;

import vn.com.cyretro.qlnhcom.object.OrderHistorySendKitchenBar;

public interface RecycleViewOrderSendKitchenBarAdapterMobile$IOnButtonSendClick {
    void onClickPrintAgain(View view, OrderHistorySendKitchenBar orderHistorySendKitchenBar, int position);
}
