/*
 * Handles the two buttons of the no-connection dialog raised when a full payment cannot be saved
 * through the server. Negative closes the host activity. Positive shows progress and resubmits
 * with the invoice, detail items, remain amount and result listener held by the
 * SaveViaServerListener that created this handler.
 */
package vn.com.cyretro.qlnhcom.mobile.controller.payment;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;

class ErrorDialogClickListener implements OnClickDialogListener {
    private final SaveViaServerListener parent;

    ErrorDialogClickListener(SaveViaServerListener parent) {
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
            parent.fragment.submitInvoicePayment(parent.invoice, parent.detailItems, parent.remainAmount, parent.listener);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
}
