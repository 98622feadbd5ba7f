/*
 * Handles the result of checking that the local server can be reached before an order is saved and
 * checked out. On failure it hides the loading dialog and offers a retry dialog. On success it
 * calls saveOrderAndCheckout with the stored order extension and flag, passing a ListenerForwarder
 * so the caller's listener is told and the order list can be reloaded.
 */
package vn.com.cyretro.qlnhcom.fragment;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.dialog.ConfirmDialog;
import vn.com.cyretro.qlnhcom.listener.IPingServiceResult;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.OrderExtensionBase;

class PingResultHandler implements IPingServiceResult {
    final CheckProductFragment fragment;
    final OrderExtensionBase orderExtension;
    final boolean checkFlag;
    final CheckProductFragment.ICheckProductListener listener;
    /**
     * When true, every completion event forwarded through ListenerForwarder is followed by a
     * reload of the fragment's order data.
     */
    final boolean reloadAfter;

    PingResultHandler(CheckProductFragment fragment, OrderExtensionBase orderExtension, boolean checkFlag, CheckProductFragment.ICheckProductListener listener, boolean reloadAfter) {
        this.fragment = fragment;
        this.orderExtension = orderExtension;
        this.checkFlag = checkFlag;
        this.listener = listener;
        this.reloadAfter = reloadAfter;
    }

    @Override
    public void onFailed() {
        this.fragment.hideLoadingDialog();
        // Confirming the dialog retries the save directly through RetryDialogListener, and
        // cancelling does nothing more.
        ConfirmDialog confirmDialog = new ConfirmDialog(this.fragment.getActivity(), this.fragment.getString(R.string.loss_of_connection_to_the_local_server_pls_try_again), this.fragment.getString(R.string.dialog_retry_print_btn_retry), this.fragment.getString(R.string.common_btn_cancel), new RetryDialogListener(this));
        confirmDialog.setTitle(this.fragment.getActivity().getString(R.string.more_setting_product_info_label_url_app));
        confirmDialog.show(this.fragment.getFragmentManager());
    }

    @Override
    public void onSuccess(int i, long j) {
        try {
            this.fragment.saveOrderAndCheckout(this.orderExtension, this.checkFlag, null, null, new ListenerForwarder(this));
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
}
