/*
 * Opens the drop-down of the loader's search view after the list was set, reaching it through the
 * result runnable and its loader; failures are only logged.
 */
package vn.com.cyretro.qlnhcom.mobile.controller;

import vn.com.cyretro.qlnhcom.common.MISACommon;

class DelayedRefreshRunnable implements Runnable {
    final CustomerSearchResultRunnable resultRunnable;

    DelayedRefreshRunnable(CustomerSearchResultRunnable resultRunnable) { this.resultRunnable = resultRunnable; }

    @Override
    public void run() {
        try {
            resultRunnable.loader.searchView.showDropDown();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
}
