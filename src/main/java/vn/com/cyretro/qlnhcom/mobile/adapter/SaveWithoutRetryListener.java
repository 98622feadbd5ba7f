/*
 * Table-check callback for MenuOrderItemListener's saveAfterChoice. When hasDuplicate is true it
 * saves the order with EmptySaveOrderListener, so nothing runs after the save; false ends the
 * flow.
 */
package vn.com.cyretro.qlnhcom.mobile.adapter;

import vn.com.cyretro.qlnhcom.fragment.AddOrderFragment;

class SaveWithoutRetryListener implements AddOrderFragment.ICheckTableAvailable {
    final MenuOrderItemListener menuListener;

    SaveWithoutRetryListener(MenuOrderItemListener menuListener) {
        this.menuListener = menuListener;
    }

    @Override
    public void onCheckDuplicateTableResponse(boolean hasDuplicate) {
        {
            if (!hasDuplicate)
                return;

            menuListener.holder.owner.fragment.saveOrder(true, new EmptySaveOrderListener(this));
        }
    }
}
