/*
 * Passed as the save callback by the plain table-checked save; a successful save triggers nothing
 * further here.
 */
package vn.com.cyretro.qlnhcom.mobile.controller;

class EmptySaveOrderListener implements AddOrderFragmentMobile.ISaveOrder {
    private final TableCheckSaveOrderListener parent;

    EmptySaveOrderListener(TableCheckSaveOrderListener parent) {
        this.parent = parent;
    }

    @Override
    public void onSaveOrderSuccess() {
    }
}
