/*
 * Next action after the resend confirmation when editing a paid invoice: it only closes the
 * take-money dialog reached through the save-success listener.
 */
package vn.com.cyretro.qlnhcom.dialog;

class PaidEditNextActionListener implements TakeMoneyDialog.IConfirmResendInvoice5FoodListener {
    final TakeMoneyDialogSaveSuccessListener saveSuccessListener;

    PaidEditNextActionListener(TakeMoneyDialogSaveSuccessListener saveSuccessListener) {
        this.saveSuccessListener = saveSuccessListener;
    }

    @Override
    public void onNextAction() {
        saveSuccessListener.takeMoneyDialog.dismissAndFinish();
    }
}
