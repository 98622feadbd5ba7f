/*
 * Button handler for the no-connection dialog that SaveParticularListener raises when a partial
 * payment cannot reach the server. Negative finishes the host activity. Positive shows progress
 * and resubmits the remaining-order save with the same particular data, invoice, partially-paid
 * flag, remain amount and result listener.
 */
package vn.com.cyretro.qlnhcom.mobile.controller.payment;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;

class ParticularErrorClickListener implements OnClickDialogListener {
    private final SaveParticularListener parent;

    ParticularErrorClickListener(SaveParticularListener parent) {
        this.parent = parent;
    }

    @Override
    public void clickButtonNegative(int typeDialog) {
        try {
            parent.fragment.getActivity().finish();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void clickButtonPositive(int typeDialog) {
        try {
            parent.fragment.showProgressDialog();
            parent.fragment.saveRemainOrderInvoice(parent.particularData, parent.invoice, parent.partiallyPaid, parent.remainAmount, parent.listener);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
}
