/*
 * Hands back the loaded Order once its data has finished loading.
 */
package vn.com.cyretro.qlnhcom.listener;

import vn.com.cyretro.qlnhcom.object.Order;

public interface IGetOrderDataResult {
    void onLoadDataCompleted(Order order);
}
