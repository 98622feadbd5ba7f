package vn.com.cyretro.qlnhcom.mobile.controller;

/**
 * After saving for payment, drops the removed rows kept for the save (they are now stored) and
 * then opens the payment screen.
 */
class SaveOrderPaymentClearListener implements AddOrderFragmentMobile.ISaveOrderPayment {
    private final TableCheckClearItemsListener parent;

    SaveOrderPaymentClearListener(TableCheckClearItemsListener parent) {
        this.parent = parent;
    }

    @Override
    public void onSaveOrderSuccess() {
        // Either the adapter or its removed-row list may be null here, and both are checked before
        // clearing.
        if (parent.mobileFragment.adapter != null && parent.mobileFragment.adapter.getDeletedDetails() != null) {
            parent.mobileFragment.adapter.getDeletedDetails().clear();
        }
        parent.mobileFragment.openPaymentScreen();
    }
}
