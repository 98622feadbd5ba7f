/*
 * Runs the fragment's save-and-add-next action once the duplicate-table check answers true; on
 * false no save takes place.
 */
package vn.com.cyretro.qlnhcom.mobile.controller;

import vn.com.cyretro.qlnhcom.fragment.AddOrderFragment;

class TableCheckRefreshListener implements AddOrderFragment.ICheckTableAvailable {
    private final AddOrderFragmentMobile mobileFragment;

    TableCheckRefreshListener(AddOrderFragmentMobile mobileFragment) {
        this.mobileFragment = mobileFragment;
    }

    @Override
    public void onCheckDuplicateTableResponse(boolean result) {
        if (result) {
            mobileFragment.saveAndAddNext();
        }
    }
}
