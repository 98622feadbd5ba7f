package vn.com.cyretro.qlnhcom.mobile.controller;

import vn.com.cyretro.qlnhcom.fragment.AddOrderFragment;

/**
 * Saves and closes the screen once the table check finds the tables free.
 */
class TableCheckSaveAndRefreshListener implements AddOrderFragment.ICheckTableAvailable {
    final AddOrderFragmentMobile mobileFragment;

    TableCheckSaveAndRefreshListener(AddOrderFragmentMobile mobileFragment) {
        this.mobileFragment = mobileFragment;
    }

    @Override
    public void onCheckDuplicateTableResponse(boolean result) {
        if (result) {
            mobileFragment.confirmSaveOrder(new SaveOrderRefreshTableListener(this));
        }
    }
}
