/*
 * Save callback with an empty success handler, so a save started by SaveWithoutRetryListener
 * triggers no further step.
 */
package vn.com.cyretro.qlnhcom.mobile.adapter;

import vn.com.cyretro.qlnhcom.mobile.controller.AddOrderFragmentMobile;

class EmptySaveOrderListener implements AddOrderFragmentMobile.ISaveOrder {
    final SaveWithoutRetryListener saveListener;

    EmptySaveOrderListener(SaveWithoutRetryListener saveListener) {
        this.saveListener = saveListener;
    }

    @Override
    public void onSaveOrderSuccess() {
    }
}
