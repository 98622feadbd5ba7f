/*
 * Handles the "more" popup menu of one order-detail row: editing a combo, editing the price,
 * removing the line and moving it to another order. The position fixed at construction identifies
 * the row for every action. ConfirmSaveListener reads that position together with
 * detailBillListener when the move needs a save first.
 */
package vn.com.cyretro.qlnhcom.fragment;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.dialog.ConfirmDialog;
import vn.com.cyretro.qlnhcom.enums.SaveType;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.popup.PopupMenuItem;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

class MenuItemListener implements PopupMenuItem.OnItemMenuListener {
    final DetailBillListener detailBillListener;
    /**
     * Adapter index of the row the menu was opened on; it is not re-resolved if the list changes
     * while the menu is open.
     */
    final int position;

    MenuItemListener(DetailBillListener listener, int pos) {
        detailBillListener = listener;
        position = pos;
    }

    @Override
    public void onEditCombo() {
        detailBillListener.addOrderFragment.handleComboDetailView(
                (OrderDetail) detailBillListener.addOrderFragment.detailBillAdapter.getData().get(position));
    }

    @Override
    public void onEditPrice() {
        detailBillListener.addOrderFragment.confirmEditPrice(position);
    }

    @Override
    public void onExchange() {
        try {
            OrderDetail orderDetail = (OrderDetail) detailBillListener.addOrderFragment.detailBillAdapter.getItem(position);
            int countParentItems = detailBillListener.addOrderFragment.countParentItems();
            // Before moving, two cases are refused. With integer quantities, the last parent item
            // at quantity 1 can't leave the order. A zero or negative quantity can't be split
            // unless the line is billed by time.
            if (MISACommon.dbOptionValues.getQuantityDecimalDigits() == 0
                    && countParentItems == 1
                    && orderDetail.getQuantity() == 1.0d) {
                new ToastMessageDialog(detailBillListener.addOrderFragment.getContext(),
                        String.format(detailBillListener.addOrderFragment.getString(R.string.create_order_msg_can_not_move_all_item),
                                detailBillListener.addOrderFragment.order.getOrderNo())).show();
            } else if (orderDetail.getQuantity() <= 0.0d && !orderDetail.isItemByTime()) {
                new ToastMessageDialog(detailBillListener.addOrderFragment.getContext(),
                        detailBillListener.addOrderFragment.getString(R.string.create_order_split_order_when_quantity_zero)).show();
            } else {
                ConfirmDialog confirmDialog;
                // With unsaved changes, the user is asked to save first and ConfirmSaveListener
                // continues. Otherwise the row goes into orderTabIndex and the move dialog opens
                // unless needsSaveConfirmation takes over. That check is skipped when
                // isConfirmOnAppManagerVietnam is set.
                if (detailBillListener.addOrderFragment.hasUnsavedChanges()) {
                    confirmDialog = new ConfirmDialog(
                            detailBillListener.addOrderFragment.getContext(),
                            detailBillListener.addOrderFragment.getString(R.string.dialog_confirm_msg_confirm_save_order),
                            detailBillListener.addOrderFragment.getResources().getString(R.string.dialog_confirm_btn_yes).toUpperCase(),
                            detailBillListener.addOrderFragment.getResources().getString(R.string.common_btn_no_1).toUpperCase(),
                            new ConfirmSaveListener(this));
                    confirmDialog.setTitle(detailBillListener.addOrderFragment.getString(R.string.url_app));
                    confirmDialog.show(detailBillListener.addOrderFragment.getChildFragmentManager());
                } else {
                    detailBillListener.addOrderFragment.orderTabIndex = position;
                    if (PermissionManager.getInstance().isConfirmOnAppManagerVietnam()
                            || !detailBillListener.addOrderFragment.needsSaveConfirmation(SaveType.SAVE_AND_EXCHANGE)) {
                        detailBillListener.addOrderFragment.showMoveItemDialog(position);
                    }
                }
            }

        } catch (Exception e) {
            MISACommon.logException(e);
        }

    }

    @Override
    public void onRemove() {
        try {
            detailBillListener.addOrderFragment.removeOrderDetail(
                    (OrderDetail) detailBillListener.addOrderFragment.detailBillAdapter.getItem(position), position);
            detailBillListener.addOrderFragment.onBottomButtonClick();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
}
