/*
 * Runs after a successful save to refresh the order screen. It reloads the current order by its
 * ID, marks the printed details, and opens the move-item dialog at the position kept by the menu
 * item listener.
 */
package vn.com.cyretro.qlnhcom.fragment;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.listener.ISaveOrder;

class OrderSavedRefreshListener implements ISaveOrder {
    final ConfirmSaveListener confirmListener;

    OrderSavedRefreshListener(ConfirmSaveListener confirmSaveListener) {
        this.confirmListener = confirmSaveListener;
    }

    @Override
    public void onSaveOrderSuccess() {
        try {
            AddOrderFragment addOrderFragment = this.confirmListener.menuItemListener.detailBillListener.addOrderFragment;
            // Any exception here is logged, and the remaining refresh steps are skipped.
            addOrderFragment.openOrder(addOrderFragment.order.getOrderID(), false);
            this.confirmListener.menuItemListener.detailBillListener.addOrderFragment.markPrintedDetails();
            AddOrderFragment addOrderFragment2 = this.confirmListener.menuItemListener.detailBillListener.addOrderFragment;
            addOrderFragment2.showMoveItemDialog(this.confirmListener.menuItemListener.position);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
}
