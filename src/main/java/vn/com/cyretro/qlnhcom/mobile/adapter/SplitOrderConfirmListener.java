/*
 * Answers the unsaved-changes prompt shown before an item is split. The negative button reloads
 * the order and splits at once. The positive button saves first and leaves the split to
 * DuplicateTableCheckListener and OrderSaveSuccessHandler.
 */
package vn.com.cyretro.qlnhcom.mobile.adapter;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;
import vn.com.cyretro.qlnhcom.enums.SaveAction;
import vn.com.cyretro.qlnhcom.enums.SaveType;
import vn.com.cyretro.qlnhcom.mobile.common.CommonBussiness;
import vn.com.cyretro.qlnhcom.object.OrderDetailWrapper;

class SplitOrderConfirmListener implements OnClickDialogListener {
    final MenuOrderItemListener menuListener;

    SplitOrderConfirmListener(MenuOrderItemListener menuListener) {
        this.menuListener = menuListener;
    }

    @Override
    public void clickButtonNegative(int type) {
        try {
            // The reload runs first, so splitOrderItem works on the reloaded order.
            menuListener.holder.owner.fragment.reloadOrder();
            menuListener.holder.owner.splitOrderItem(menuListener.wrapper, menuListener.position);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void clickButtonPositive(int type) {
        // If the order needs a table, the no-table message is shown and nothing is saved or split.
        boolean isNeedTable = CommonBussiness.isTableRequiredForOrder(menuListener.holder.owner.fragment.getDinningTableReferences(), menuListener.holder.owner.fragment.getOrder());

        if (isNeedTable) {
            menuListener.holder.owner.fragment.showNoTableMessage(SaveAction.SAVE, true);
            return;
        }

        // Registered before the blocked check; a SaveType choice reported by the fragment leads to
        // saveAfterExchangeChoice for the same wrapper and position.
        menuListener.holder.owner.fragment.setOrderChangeListener(choice -> saveAfterExchangeChoice(menuListener.wrapper, menuListener.position, choice));

        // A blocked SAVE_AND_EXCHANGE action stops before any table check or save.
        if (menuListener.holder.owner.fragment.isActionBlocked(SaveType.SAVE_AND_EXCHANGE))
            return;

        // The order is saved only when this check reports hasDuplicate true.
        menuListener.holder.owner.fragment.checkDuplicateTable(menuListener.holder.owner.fragment.getDinningTableReferences(), new DuplicateTableCheckListener(this));
    }

    /**
     * Runs the table check with TableAvailableSaveHandler, which saves the order when hasDuplicate
     * is true; exceptions are logged.
     */
    private void saveAfterExchangeChoice(OrderDetailWrapper wrapper, int position, SaveType choiceExchange) {
        try {
            menuListener.holder.owner.fragment.checkDuplicateTable(menuListener.holder.owner.fragment.getDinningTableReferences(), new TableAvailableSaveHandler(this, wrapper, position));

        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }
}
