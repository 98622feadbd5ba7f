/*
 * Follows the preparation for saving an order. One callback, named for the start, receives the
 * order; the other, named for the final step, receives the order and its prepared detail data.
 */
package vn.com.cyretro.qlnhcom.listener;

import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.PrepareOrderDetailDataResult;

public interface ISavingOrderDataProgressHandler {
    void onStartPrepare(Order order);

    void onFinalPrepareData(Order order,
                            PrepareOrderDetailDataResult prepareOrderDetailDataResult);


}
