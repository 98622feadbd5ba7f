/*
 * After a save started by TableCheckSaveAndExchangeListener, redraws the adapter's selected row
 * when that save was a save-and-exchange; otherwise nothing is done.
 */
package vn.com.cyretro.qlnhcom.mobile.controller;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.object.OrderDetailWrapper;

class SaveOrderRefreshItemListener implements AddOrderFragmentMobile.ISaveOrder {
    private final TableCheckSaveAndExchangeListener parent;

    SaveOrderRefreshItemListener(TableCheckSaveAndExchangeListener parent) {
        this.parent = parent;
    }

    @Override
    public void onSaveOrderSuccess() {
        try {
            if (parent.saveAndExchange) {
                int sePosition = parent.mobileFragment.adapter.getSelectedPosition();
                // The position is checked against zero and the item count, so no selection, such
                // as -1, or a stale index past the end skips the redraw.
                if (sePosition >= 0 && sePosition < parent.mobileFragment.adapter.getItemCount()) {
                    OrderDetailWrapper item = (OrderDetailWrapper) parent.mobileFragment.adapter.getItem(sePosition);
                    parent.mobileFragment.adapter.updateItem(item, sePosition);
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
}
