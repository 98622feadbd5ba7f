package vn.com.cyretro.qlnhcom.mobile.controller;

import vn.com.cyretro.qlnhcom.fragment.AddOrderFragment;

/**
 * Saves and closes the screen without checking the table result; it confirms even when the check
 * is false.
 */
class TableCheckSaveAndRefreshListener implements AddOrderFragment.ICheckTableAvailable {
    final AddOrderFragmentMobile mobileFragment;

    TableCheckSaveAndRefreshListener(AddOrderFragmentMobile mobileFragment) {
        this.mobileFragment = mobileFragment;
    }

    @Override
    public void onCheckDuplicateTableResponse(boolean result) {
        mobileFragment.confirmSaveOrder(new SaveOrderRefreshTableListener(this));
    }
}
