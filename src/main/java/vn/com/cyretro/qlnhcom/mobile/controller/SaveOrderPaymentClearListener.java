package vn.com.cyretro.qlnhcom.mobile.controller;

/**
 * After saving for payment, clears the row selection and then opens the payment screen.
 */
class SaveOrderPaymentClearListener implements AddOrderFragmentMobile.ISaveOrderPayment {
    private final TableCheckClearItemsListener parent;

    SaveOrderPaymentClearListener(TableCheckClearItemsListener parent) {
        this.parent = parent;
    }

    @Override
    public void onSaveOrderSuccess() {
        // Either the adapter or its selection list may be null here, and both are checked before
        // clearing.
        if (parent.mobileFragment.adapter != null && parent.mobileFragment.adapter.getSelectedItems() != null) {
            parent.mobileFragment.adapter.getSelectedItems().clear();
        }
        parent.mobileFragment.openPaymentScreen();
    }
}
