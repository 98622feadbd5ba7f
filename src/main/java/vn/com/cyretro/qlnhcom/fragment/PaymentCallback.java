package vn.com.cyretro.qlnhcom.fragment;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.listener.IProcessOrderCallback;

/**
 * Result of processing after a successful print: hides the loading dialog, stores the reprint
 * history and reports to the payment flow or the listener.
 */
class PaymentCallback implements IProcessOrderCallback {
        private final PrintOrderCallback outer;

        PaymentCallback(PrintOrderCallback outer) {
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
                // The reprint history taken off the printed details is stored once the order is saved.
                if (!this.outer.reprintHistoryList.isEmpty()) {
                    SQLiteOrderBL.getInstance().saveReprintHistoryBaseList(this.outer.reprintHistoryList);
                }
                // A payment request takes precedence; the listener is told only when this is not a
                // payment request and the listener is set.
                if (this.outer.isPaymentRequest) {
                    this.outer.fragment.onRequestPaymentSuccess();
                } else if (this.outer.listener != null) {
                    this.outer.listener.onCheckProductCompleted();
                }
            } catch (Exception e) {
                // The dialog is hidden again in case the success handling threw before or after
                // the first call.
                this.outer.fragment.hideLoadingDialog();
                MISACommon.logException(e);
            }
        }
    }
