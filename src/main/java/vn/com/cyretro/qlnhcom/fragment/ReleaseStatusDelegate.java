/*
 * Tells RecycleViewInvoiceListAdapter whether to show e-invoice release controls. It decides from
 * the fragment's filter, its canSendEInvoice flag and PermissionManager's Vietnam publishing
 * check, and reports selection changes back to the fragment.
 */
package vn.com.cyretro.qlnhcom.fragment;

import vn.com.cyretro.qlnhcom.adapter.RecycleViewInvoiceListAdapter;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.enums.GuestRequestStatus;

class ReleaseStatusDelegate implements RecycleViewInvoiceListAdapter.RecycleViewInvoiceListDelegate {
    private final InvoiceListFragment fragment;

    ReleaseStatusDelegate(InvoiceListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean isShowReleaseAll() {
        // Same conditions as isShowReleaseStatus plus the NOT_GUESTS_REQUESTED filter. For
        // example, with the filter set to any other status, the release-all control stays hidden
        // even though per-invoice status may show.
        return this.fragment.filterOptions.getRequestStatus() == (GuestRequestStatus.NOT_GUESTS_REQUESTED) && this.fragment.canSendEInvoice && PermissionManager.getInstance().isMachinePublishingForVietnam();
    }

    @Override
    public boolean isShowReleaseStatus() {
        // Both the fragment flag and the machine publishing check must be true.
        return this.fragment.canSendEInvoice && PermissionManager.getInstance().isMachinePublishingForVietnam();
    }

    @Override
    public void onCheckSelectedReleaseInvoice() {
        // Each checkbox change in the adapter makes the fragment recompute its selection state.
        this.fragment.updateSelectionState();
    }
}
