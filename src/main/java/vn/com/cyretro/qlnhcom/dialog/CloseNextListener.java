/*
 * Callback for the resend prompt on the close-after-save path: once the user moves past the
 * prompt, the take-money dialog closes after a delay.
 */
package vn.com.cyretro.qlnhcom.dialog;

class CloseNextListener implements TakeMoneyDialogPhilippines.IConfirmResendInvoice5FoodListener {
    final CloseSaveListener closeSaveListener;

    CloseNextListener(CloseSaveListener closeSaveListener) {
        this.closeSaveListener = closeSaveListener;
    }

    @Override
    public void onNextAction() {
        closeSaveListener.takeMoneyDialog.closeDialogDelayed();
    }
}
