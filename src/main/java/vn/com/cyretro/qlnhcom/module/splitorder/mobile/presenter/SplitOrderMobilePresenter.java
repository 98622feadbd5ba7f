/*
 * Contract for the presenter of a single split order card: switching it to edit, deleting it,
 * checking its details and finishing it.
 */
package vn.com.cyretro.qlnhcom.module.splitorder.mobile.presenter;

import vn.com.cyretro.qlnhcom.module.splitorder.model.SplitOrderWrapper;

public interface SplitOrderMobilePresenter {
    void onEditSplitOrder(SplitOrderWrapper splitOrderWrapper);

    void onDeleteSplitOrder();

    boolean isValidateOrderDetail(SplitOrderWrapper splitOrderWrapper);

    void onDoneSplitOrder(SplitOrderWrapper splitOrderWrapper);
}
