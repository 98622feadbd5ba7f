/*
 * Continues payment once the membership step allows it. It asks the fragment to save the invoice
 * and passes a SaveInvoiceListener, which later reads fragment and printInvoice from this object.
 */
package vn.com.cyretro.qlnhcom.mobile.controller.payment;

import vn.com.cyretro.qlnhcom.common.MISACommon;

class MembershipPaymentListener implements PaymentFragment.IPaymentWithMembershipListener {
    final PaymentFragment fragment;
    final boolean printInvoice;

    MembershipPaymentListener(PaymentFragment fragment, boolean printInvoice) {
        this.fragment = fragment;
        this.printInvoice = printInvoice;
    }

    @Override
    public void onContinuePayment() {
        try {
            fragment.saveInvoice(new SaveInvoiceListener(this));
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
}
