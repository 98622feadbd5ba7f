/*
 * Run after a delay once No is tapped; it tells the listener's navigator that nothing changed.
 */
package vn.com.cyretro.qlnhcom.quickservice.viewcontroller.editorder;

class NothingChangedRunnable implements Runnable {
    final ConfirmDialogListener listener;

    NothingChangedRunnable(ConfirmDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.navigate.onNothingChanged();
    }
}
