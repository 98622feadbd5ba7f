/*
 * Sends the order to the kitchen once the duplicate-table check answers true; a false answer
 * leaves the order unsent and does nothing.
 */
package vn.com.cyretro.qlnhcom.mobile.controller;

import vn.com.cyretro.qlnhcom.fragment.AddOrderFragment;

class TableCheckNextStepListener implements AddOrderFragment.ICheckTableAvailable {
    private final AddOrderFragmentMobile mobileFragment;

    TableCheckNextStepListener(AddOrderFragmentMobile mobileFragment) {
        this.mobileFragment = mobileFragment;
    }

    @Override
    public void onCheckDuplicateTableResponse(boolean result) {
        if (result) {
            mobileFragment.sendOrderToKitchen();
        }
    }
}
