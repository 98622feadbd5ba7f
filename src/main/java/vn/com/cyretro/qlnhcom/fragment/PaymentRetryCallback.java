/*
 * Result handler for processOrder after printing has failed. It hides the loading dialog in every
 * outcome and shows a not-successful toast on failure. On success it notifies the fragment if this
 * is a payment request, and otherwise notifies the listener when one is present; it stores no
 * reprint history.
 */
package vn.com.cyretro.qlnhcom.fragment;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.listener.IProcessOrderCallback;

class PaymentRetryCallback implements IProcessOrderCallback {
        private final PrintOrderCallback outer;

        PaymentRetryCallback(PrintOrderCallback outer) {
            this.outer = outer;
        }

        @Override
        public void onFaild() {
            try {
                this.outer.fragment.hideLoadingDialog();
                this.outer.fragment.showToast(R.string.common_msg_request_payment_not_success);
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }

        @Override
        public void onSuccess() {
            try {
                this.outer.fragment.hideLoadingDialog();
                if (this.outer.isPaymentRequest) {
                    this.outer.fragment.onRequestPaymentSuccess();
                } else if (this.outer.listener != null) {
                    this.outer.listener.onCheckProductCompleted();
                }
            } catch (Exception e) {
                // Hidden again here so the dialog does not stay up when the fragment or listener
                // call throws.
                this.outer.fragment.hideLoadingDialog();
                MISACommon.logException(e);
            }
        }
    }
