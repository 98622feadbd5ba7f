/*
 * When the table check answers true, saves the order for payment with
 * SaveOrderPaymentClearListener, which clears removed rows and opens payment; a false answer does
 * nothing.
 */
package vn.com.cyretro.qlnhcom.mobile.controller;

import vn.com.cyretro.qlnhcom.fragment.AddOrderFragment;

class TableCheckClearItemsListener implements AddOrderFragment.ICheckTableAvailable {
    final AddOrderFragmentMobile mobileFragment;

    TableCheckClearItemsListener(AddOrderFragmentMobile mobileFragment) {
        this.mobileFragment = mobileFragment;
    }

    @Override
    public void onCheckDuplicateTableResponse(boolean didSave) {
        if (didSave) {
            mobileFragment.saveOrderAndPay(new SaveOrderPaymentClearListener(this));
        }
    }
}
