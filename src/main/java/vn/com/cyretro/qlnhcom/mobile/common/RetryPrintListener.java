/*
 * Handles the retry-via-PC prompt through the shared progress dialog: closing the prompt hides the
 * dialog, and a retry hides it, then shows it again on the activity given at construction.
 */
package vn.com.cyretro.qlnhcom.mobile.common;

import androidx.fragment.app.FragmentActivity;

import vn.com.cyretro.qlnhcom.listener.IRetryPrintOrderViaPCHandler;

class RetryPrintListener implements IRetryPrintOrderViaPCHandler {
    final FragmentActivity activity;

    RetryPrintListener(FragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClose() {
        CommonBussiness.hideProgressDialog();
    }

    @Override
    public void onPrintRetry() {
        CommonBussiness.hideProgressDialog();
        CommonBussiness.showProgressDialog(this.activity);
    }
}
