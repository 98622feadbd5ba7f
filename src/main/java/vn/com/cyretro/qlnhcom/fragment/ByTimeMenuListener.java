/*
 * Handles the popup-menu actions for one time-billed order line: editing its check-in time, and
 * pausing or resuming its clock. Each instance is bound to one OrderDetail and its adapter row.
 * Each action either changes that detail and refreshes only that row, or opens a dialog through
 * the owning fragment. Exceptions are logged and swallowed.
 */
package vn.com.cyretro.qlnhcom.fragment;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.popup.PopupMenuItemByTime;

class ByTimeMenuListener implements PopupMenuItemByTime.OnItemMenuByTimeListener {
    final DetailBillListener detailBillListener;
    final OrderDetail detail;
    final int position;

    ByTimeMenuListener(DetailBillListener listener, OrderDetail orderDetail, int pos) {
        detailBillListener = listener;
        detail = orderDetail;
        position = pos;
    }

    /**
     * Deferred target for the confirmation callback, so the check-in dialog opens only after the
     * user confirms the cost change.
     */
    private void applyCheckInTime(OrderDetail orderDetail, int pos) {
        detailBillListener.addOrderFragment.showCheckInTimeDialog(orderDetail, pos);
    }

    @Override
    public void onEditCheckInTime() {
        try {
            // Confirmation is asked only for an order not in ADD mode, when the change-cost
            // setting is on and isConfirmOnAppManagerVietnam is false; otherwise the dialog opens
            // directly.
            if (detailBillListener.addOrderFragment.order.getEEditMode() != EditMode.ADD
                    && PermissionManager.getInstance().isConfirmWhenChangeCostByTime()
                    && !PermissionManager.getInstance().isConfirmOnAppManagerVietnam()) {
                detailBillListener.addOrderFragment.confirmChangeItemByTime(
                        detailBillListener.addOrderFragment.order, () -> applyCheckInTime(detail, position));
            } else {
                detailBillListener.addOrderFragment.showCheckInTimeDialog(detail, position);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onPauseCountingTime() {
        try {
            detail.setStop(true);
            // Check-out is stamped with the current time truncated to seconds, which fixes the
            // billed end at the pause.
            detail.setCheckOut(MISACommon.truncateSeconds(MISACommon.getCurrentDate()));
            detailBillListener.addOrderFragment.detailBillAdapter.notifyItemChanged(position);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onPlayCountingTime() {
        try {
            detail.setStop(false);
            // An existing check-in is kept so resuming does not restart the billed period; only a
            // line that never started gets the current time.
            if (detail.getCheckIn() == null) {
                detail.setCheckIn(MISACommon.truncateSeconds(MISACommon.getCurrentDate()));
            }
            detailBillListener.addOrderFragment.detailBillAdapter.notifyItemChanged(position);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
}
