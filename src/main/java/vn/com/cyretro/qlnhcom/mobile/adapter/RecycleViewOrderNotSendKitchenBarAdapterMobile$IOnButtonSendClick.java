/*
 * Callback for a send action on one not-yet-sent kitchen/bar history item at a list position.
 */
package vn.com.cyretro.qlnhcom.mobile.adapter;

import android.view.View;

import vn.com.cyretro.qlnhcom.object.OrderHistorySendKitchenBar;

public interface RecycleViewOrderNotSendKitchenBarAdapterMobile$IOnButtonSendClick {
    void onClickSend(View view, OrderHistorySendKitchenBar orderHistorySendKitchenBar, int position);
}
