/*
 * On a true table-check answer, asks the fragment to confirm and save the order, using
 * EmptySaveOrderListener so that success triggers nothing more; false does nothing.
 */
package vn.com.cyretro.qlnhcom.mobile.controller;

import vn.com.cyretro.qlnhcom.fragment.AddOrderFragment;

class TableCheckSaveOrderListener implements AddOrderFragment.ICheckTableAvailable {
    private final AddOrderFragmentMobile mobileFragment;

    TableCheckSaveOrderListener(AddOrderFragmentMobile mobileFragment) {
        this.mobileFragment = mobileFragment;
    }

    @Override
    public void onCheckDuplicateTableResponse(boolean result) {
        if (result) {
            mobileFragment.confirmSaveOrder(new EmptySaveOrderListener(this));
        }
    }
}
