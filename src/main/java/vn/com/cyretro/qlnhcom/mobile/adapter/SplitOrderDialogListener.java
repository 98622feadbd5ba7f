/*
 * Acts on the answer to the unsaved-changes prompt that OrderMenuListener shows before splitting.
 * The negative answer reloads the order and splits at once. The positive answer stops if a table
 * is required, otherwise it registers a change listener that runs a check through
 * ExchangeCheckCallback. It then starts a table check whose NegativeCheckCallback saves and
 * splits.
 */
package vn.com.cyretro.qlnhcom.mobile.adapter;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;
import vn.com.cyretro.qlnhcom.enums.SaveAction;
import vn.com.cyretro.qlnhcom.enums.SaveType;
import vn.com.cyretro.qlnhcom.mobile.common.CommonBussiness;
import vn.com.cyretro.qlnhcom.object.OrderDetailWrapper;

/**
 * Handles the answer to the "order changed" prompt shown before splitting an order item.
 */
class SplitOrderDialogListener implements OnClickDialogListener {

    final OrderMenuListener menuListener;

    SplitOrderDialogListener(OrderMenuListener menuListener) {
        this.menuListener = menuListener;
    }

    /**
     * Starts a table check for the given item and position, and ExchangeCheckCallback then saves
     * the order and splits the item.
     */
    private void saveAfterTableCheck(OrderDetailWrapper item, int position, SaveType saveType) {
        try {
            menuListener.holder.adapter.fragment.checkDuplicateTable(menuListener.holder.adapter.fragment.getDinningTableReferences(),
                    new ExchangeCheckCallback(this, item, position));
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void clickButtonNegative(int tag) {
        try {
            // A blocked exchange ends the action with nothing reloaded or split.
            if (menuListener.holder.adapter.fragment.isActionBlocked(SaveType.SAVE_AND_EXCHANGE))
                return;
            // The order is reloaded before the split, so the split runs on the reloaded order
            // rather than the edited one.
            menuListener.holder.adapter.fragment.reloadOrder();
            menuListener.holder.adapter.splitOrderItem(menuListener.wrapper, menuListener.position);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void clickButtonPositive(int tag) {
        // When this check is true, only the no-table message is shown, and nothing is saved, split
        // or registered.
        if (CommonBussiness.isTableRequiredForOrder(menuListener.holder.adapter.fragment.getDinningTableReferences(),
                menuListener.holder.adapter.fragment.getOrder())) {
            menuListener.holder.adapter.fragment.showNoTableMessage(SaveAction.SAVE, true);
        } else {
            // Registered before the block check, so the listener stays set even when the action
            // turns out to be blocked.
            menuListener.holder.adapter.fragment.setOrderChangeListener(saveType ->  saveAfterTableCheck(menuListener.wrapper, menuListener.position, saveType));
            if (menuListener.holder.adapter.fragment.isActionBlocked(SaveType.SAVE_AND_EXCHANGE))
                return;
            // NegativeCheckCallback gets only this listener and later reads the menu listener's
            // own wrapper and position.
            menuListener.holder.adapter.fragment.checkDuplicateTable(menuListener.holder.adapter.fragment.getDinningTableReferences(),
                    new NegativeCheckCallback(this));
        }
    }
}
