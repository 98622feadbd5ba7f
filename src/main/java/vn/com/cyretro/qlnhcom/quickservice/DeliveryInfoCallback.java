/*
 * Resumes a save after the delivery-info dialog is filled in. onInputCompleted calls
 * SaveOrderClickListener.clickButtonPositive again with the position stored at creation, so every
 * save check runs again.
 */
package vn.com.cyretro.qlnhcom.quickservice;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.quickservice.viewcontroller.order.QSAddOrderFragment;

class DeliveryInfoCallback implements QSAddOrderFragment.onInputDeliveryInfoCallback {
    final SaveOrderClickListener saveOrderListener;
    final int index;

    DeliveryInfoCallback(SaveOrderClickListener saveOrderListener, int index) {
        this.saveOrderListener = saveOrderListener;
        this.index = index;
    }

    @Override
    public void onInputCompleted() {
        try {
            saveOrderListener.clickButtonPositive(index);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
}
