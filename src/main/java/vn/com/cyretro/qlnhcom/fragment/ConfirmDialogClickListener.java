/*
 * Listens for the two buttons of the confirm dialog opened by AreaUsedCheckListener; the positive
 * button continues deletion of that listener's area through the fragment.
 */
package vn.com.cyretro.qlnhcom.fragment;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;

class ConfirmDialogClickListener implements OnClickDialogListener {
    final AreaUsedCheckListener areaUsedCheckListener;

    ConfirmDialogClickListener(AreaUsedCheckListener areaUsedCheckListener) {
        this.areaUsedCheckListener = areaUsedCheckListener;
    }

    @Override
    public void clickButtonPositive(int requestCode) {
        try {
            // Reuses the fragment and area held by the listener that opened the dialog, so the
            // same area the check ran for is passed on.
            areaUsedCheckListener.fragment.checkDeleteArea(areaUsedCheckListener.area);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Nothing is done here, so no deletion call follows a negative click.
     */
    @Override
    public void clickButtonNegative(int requestCode) {
    }
}
