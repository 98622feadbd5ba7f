/*
 * After a successful save, runs the fragment's cancel handler with its icon view, as if that icon
 * had been tapped.
 */
package vn.com.cyretro.qlnhcom.mobile.controller;

class SaveOrderRefreshTableListener implements AddOrderFragmentMobile.ISaveOrder {
    private final TableCheckSaveAndRefreshListener parent;

    SaveOrderRefreshTableListener(TableCheckSaveAndRefreshListener parent) {
        this.parent = parent;
    }

    @Override
    public void onSaveOrderSuccess() {
        parent.mobileFragment.onCancelClick(parent.mobileFragment.imgIcon);
    }
}
