/*
 * Finishes the payment screen's activity once the waiting-note print is done, reaching the
 * fragment through SaveInvoiceListener and then MembershipPaymentListener.
 */
package vn.com.cyretro.qlnhcom.mobile.controller.payment;

import vn.com.cyretro.qlnhcom.dialog.OnDoneListener;

class FinishOnDoneListener implements OnDoneListener {
    private final SaveInvoiceListener parent;

    FinishOnDoneListener(SaveInvoiceListener parent) {
        this.parent = parent;
    }

    @Override
    public void onDone() {
        parent.parent.fragment.getActivity().finish();
    }
}
