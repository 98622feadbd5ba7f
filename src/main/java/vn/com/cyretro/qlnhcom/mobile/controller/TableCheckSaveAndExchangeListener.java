/*
 * After a true table-check answer, saves the order, flagging whether it is a save-and-exchange,
 * and gives SaveOrderRefreshItemListener that flag through this object.
 */
package vn.com.cyretro.qlnhcom.mobile.controller;

import vn.com.cyretro.qlnhcom.enums.SaveType;
import vn.com.cyretro.qlnhcom.fragment.AddOrderFragment;

class TableCheckSaveAndExchangeListener implements AddOrderFragment.ICheckTableAvailable {

    final AddOrderFragmentMobile mobileFragment;
    final boolean saveAndExchange;


    TableCheckSaveAndExchangeListener(AddOrderFragmentMobile mobileFragment, boolean saveAndExchange) {
        this.mobileFragment = mobileFragment;
        this.saveAndExchange = saveAndExchange;
    }

    @Override
    public void onCheckDuplicateTableResponse(boolean result) {
        if (result) {
            SaveType actionType = saveAndExchange ? SaveType.SAVE_AND_EXCHANGE : SaveType.SAVE;
            // The blocking check uses SAVE_AND_EXCHANGE or SAVE to match the flag; when the action
            // is blocked, nothing is saved.
            if (mobileFragment.isActionBlocked(actionType)) {
                return;
            }
            mobileFragment.saveOrder(saveAndExchange, new SaveOrderRefreshItemListener(this));
        }
    }
}
