/*
 * Events a split order item raises toward its host: a quantity change, or adding, editing,
 * deleting or finishing a split order. Only delete carries the affected wrapper.
 */
package vn.com.cyretro.qlnhcom.module.splitorder.listener;

import vn.com.cyretro.qlnhcom.module.splitorder.model.SplitOrderWrapper;

public interface ISplitOrderItemListener {
    void onQuantityChanged();

    void onAddNewSplitOrder();

    void onEditSpliOrder();

    void onDeleteSplitOrder(SplitOrderWrapper splitOrderWrapper);

    void onDoneSplitOrder();
}
