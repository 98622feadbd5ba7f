/*
 * Callback for a refresh of one order, receiving either the refreshed order or an error code.
 */
package vn.com.cyretro.qlnhcom.module.splitorder.listener;

import vn.com.cyretro.qlnhcom.object.Order;

public interface ILoadOrderDataLatestResult {
    void onLoadDataCompleted(Order order) throws Exception;

    void onFailed(int errorType);
}
