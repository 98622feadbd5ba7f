/*
 * Continues the "save before moving items?" prompt raised by the line menu's exchange action. The
 * positive button first checks that a table is chosen, then runs the save-confirmation gate and
 * the duplicate-table check; handleConfirm then saves and opens the move-item dialog for the
 * menu's row. The negative button skips saving, reloads the order and opens the move dialog,
 * unless that would move the last whole item. saveOrder runs the same gate and save steps without
 * the table checks. All state is read through menuItemListener, then detailBillListener, then
 * addOrderFragment.
 */
package vn.com.cyretro.qlnhcom.fragment;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.OrderConverter;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.dialog.AcceptDialog;
import vn.com.cyretro.qlnhcom.dialog.SelectTableDialog;
import vn.com.cyretro.qlnhcom.enums.OrderType;
import vn.com.cyretro.qlnhcom.enums.SaveType;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

class ConfirmSaveListener implements OnClickDialogListener {
    /**
     * Supplies the row position and, through its chain, the order fragment that every step reads
     * and changes.
     */
    final MenuItemListener menuItemListener;

    ConfirmSaveListener(MenuItemListener menuItem) {
        menuItemListener = menuItem;
    }

    /**
     * Package-visible entry point that starts the same gate-save-move flow from outside this
     * class.
     */
    final void saveOrder() {
        try {
            // When a people count is mandatory for AT_RESTAURANT orders, a count of zero or less
            // blocks the save with a notice dialog whose listener ends the flow. Otherwise, and
            // for every other order type, the flow continues.
            if (PermissionManager.getInstance().isRequiredPeopleCountOnCreate()
                    && this.menuItemListener.detailBillListener.addOrderFragment.order.getOrderType() == OrderType.AT_RESTAURANT.getValue()) {
                if (this.menuItemListener.detailBillListener.addOrderFragment.order.getNumberOfPeople() <= 0) {
                    AcceptDialog acceptDialog = new AcceptDialog(this.menuItemListener.detailBillListener.addOrderFragment.getString(R.string.require_input_number_customer_title),
                            new AcceptDialogNoOpListenerC(this));
                    acceptDialog.setTitle(this.menuItemListener.detailBillListener.addOrderFragment.getString(R.string.concurency_dialog_title));
                    acceptDialog.show(this.menuItemListener.detailBillListener.addOrderFragment.getFragmentManager());
                } else {
                    // A true result from needsSaveConfirmation means another prompt takes over, so
                    // this flow stops and nothing is saved here.
                    boolean isShow = this.menuItemListener.detailBillListener.addOrderFragment.needsSaveConfirmation(SaveType.SAVE_AND_EXCHANGE);
                    if (isShow) {
                        return;
                    }
                    // With multi-dish serving, the save runs through saveOrderInternal and
                    // OrderSavedRefreshListener gets control afterwards. Otherwise the order is
                    // validated, reloaded by its ID and its printed details marked, and then the
                    // move dialog opens for the menu row.
                    if (PermissionManager.getInstance().canServeMultiDishes()) {
                        this.menuItemListener.detailBillListener.addOrderFragment.saveOrderInternal(new OrderSavedRefreshListener(this), false);
                    } else if (this.menuItemListener.detailBillListener.addOrderFragment.validateOrder(false)) {
                        this.menuItemListener.detailBillListener.addOrderFragment.openOrder(this.menuItemListener.detailBillListener.addOrderFragment.order.getOrderID(), false);
                        this.menuItemListener.detailBillListener.addOrderFragment.markPrintedDetails();
                        this.menuItemListener.detailBillListener.addOrderFragment.showMoveItemDialog(menuItemListener.position);
                    }
                }
            } else {
                // Same gate and save path as the people-count branch, but
                // OrderSavedRefreshTaskListener is the completion callback.
                boolean isShow = this.menuItemListener.detailBillListener.addOrderFragment.needsSaveConfirmation(SaveType.SAVE_AND_EXCHANGE);
                if (isShow) {
                    return;
                }
                if (PermissionManager.getInstance().canServeMultiDishes()) {
                    this.menuItemListener.detailBillListener.addOrderFragment.saveOrderInternal(new OrderSavedRefreshTaskListener(this), false);
                } else if (this.menuItemListener.detailBillListener.addOrderFragment.validateOrder(false)) {
                    this.menuItemListener.detailBillListener.addOrderFragment.openOrder(this.menuItemListener.detailBillListener.addOrderFragment.order.getOrderID(), false);
                    this.menuItemListener.detailBillListener.addOrderFragment.markPrintedDetails();
                    this.menuItemListener.detailBillListener.addOrderFragment.showMoveItemDialog(menuItemListener.position);
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Completion step after saveOrderInternal: the order is reloaded before the move dialog opens
     * at the given row, so the dialog sees the saved state.
     */
    private void saveAndMoveTo(int position) {
        try {
            this.menuItemListener.detailBillListener.addOrderFragment.openOrder(this.menuItemListener.detailBillListener.addOrderFragment.order.getOrderID(), false);
            this.menuItemListener.detailBillListener.addOrderFragment.markPrintedDetails();
            this.menuItemListener.detailBillListener.addOrderFragment.showMoveItemDialog(position);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Performs the same steps as saveAndMoveTo; it is the completion callback on the branch
     * without a people-count requirement.
     */
    private void saveAndMoveToIndex(int index) {
        try {
            this.menuItemListener.detailBillListener.addOrderFragment.openOrder(this.menuItemListener.detailBillListener.addOrderFragment.order.getOrderID(), false);
            this.menuItemListener.detailBillListener.addOrderFragment.markPrintedDetails();
            this.menuItemListener.detailBillListener.addOrderFragment.showMoveItemDialog(index);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Continuation of the duplicate-table check; a false result ends the flow with nothing saved.
     */
    private void handleConfirm(int position, boolean confirmed) {
        if (confirmed) {
            if (PermissionManager.getInstance().isRequiredPeopleCountOnCreate()
                    && this.menuItemListener.detailBillListener.addOrderFragment.order.getOrderType() == OrderType.AT_RESTAURANT.getValue()) {
                if (this.menuItemListener.detailBillListener.addOrderFragment.order.getNumberOfPeople() <= 0) {
                    AcceptDialog acceptDialog = new AcceptDialog(this.menuItemListener.detailBillListener.addOrderFragment.getString(R.string.require_input_number_customer_title),
                            new AcceptDialogNoOpListenerB(this));
                    acceptDialog.setTitle(this.menuItemListener.detailBillListener.addOrderFragment.getString(R.string.concurency_dialog_title));
                    acceptDialog.show(this.menuItemListener.detailBillListener.addOrderFragment.getFragmentManager());
                } else if (PermissionManager.getInstance().canServeMultiDishes()) {
                    // The lambda captures position, so the dialog opens for the row the menu was
                    // shown on even though it runs after the save finishes.
                    this.menuItemListener.detailBillListener.addOrderFragment.saveOrderInternal(() -> saveAndMoveTo(position), false);
                } else if (this.menuItemListener.detailBillListener.addOrderFragment.validateOrder(false)) {
                    this.menuItemListener.detailBillListener.addOrderFragment.openOrder(this.menuItemListener.detailBillListener.addOrderFragment.order.getOrderID(), false);
                    this.menuItemListener.detailBillListener.addOrderFragment.markPrintedDetails();
                    this.menuItemListener.detailBillListener.addOrderFragment.showMoveItemDialog(position);
                }
            } else if (PermissionManager.getInstance().canServeMultiDishes()) {
                this.menuItemListener.detailBillListener.addOrderFragment.saveOrderInternal(() -> saveAndMoveToIndex(position), false);
            } else if (this.menuItemListener.detailBillListener.addOrderFragment.validateOrder(false)) {
                this.menuItemListener.detailBillListener.addOrderFragment.openOrder(this.menuItemListener.detailBillListener.addOrderFragment.order.getOrderID(), false);
                this.menuItemListener.detailBillListener.addOrderFragment.markPrintedDetails();
                this.menuItemListener.detailBillListener.addOrderFragment.showMoveItemDialog(position);
            }
        }
    }

    @Override
    public void clickButtonNegative(int viewId) {
        try {
            // With isConfirmOnAppManagerVietnam set, the save-confirmation gate is skipped and the
            // move goes ahead without saving.
            if (!PermissionManager.getInstance().isConfirmOnAppManagerVietnam()) {
                boolean isShow = this.menuItemListener.detailBillListener.addOrderFragment.needsSaveConfirmation(SaveType.SAVE_AND_EXCHANGE);
                if (isShow) {
                    return;
                }
            }
            this.menuItemListener.detailBillListener.addOrderFragment.openOrder(this.menuItemListener.detailBillListener.addOrderFragment.order.getOrderID(), false);
            // Moving out the only parent item when its quantity is exactly 1 and quantities have
            // no decimal digits would empty the order, so a toast naming the order number is shown
            // instead. Example: one parent line at 1.0 is blocked, while the same line at 2.0 is
            // allowed.
            int countParentItems = this.menuItemListener.detailBillListener.addOrderFragment.countParentItems();
            OrderDetail child = (OrderDetail) this.menuItemListener.detailBillListener.addOrderFragment.detailBillAdapter.getItem(this.menuItemListener.position);
            if (MISACommon.dbOptionValues.getQuantityDecimalDigits() == 0 && countParentItems == 1 && child.getQuantity() == 1.0D) {
                ToastMessageDialog messageDialog = new ToastMessageDialog(this.menuItemListener.detailBillListener.addOrderFragment.getContext(),
                        String.format(this.menuItemListener.detailBillListener.addOrderFragment.getString(R.string.create_order_msg_can_not_move_all_item), this.menuItemListener.detailBillListener.addOrderFragment.order.getOrderNo()));
                messageDialog.show();
                return;
            }
            this.menuItemListener.detailBillListener.addOrderFragment.showMoveItemDialog(this.menuItemListener.position);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void clickButtonPositive(int viewId) {
        // A restaurant order without a table can't be saved yet, so a toast explains this and a
        // table picker opens. The picker preselects the fragment's selectedTableIndex when an
        // order exists, and SelectTableDialogListener continues from there.
        if (this.menuItemListener.detailBillListener.addOrderFragment.isRestaurantWithNoTable()) {
            ToastMessageDialog messageDialog = new ToastMessageDialog(this.menuItemListener.detailBillListener.addOrderFragment.getContext(), this.menuItemListener.detailBillListener.addOrderFragment.getString(R.string.create_order_msg_not_select_table_when_save));
            messageDialog.show();
            SelectTableDialog selectTableDialog = new SelectTableDialog(OrderConverter.toMapObjects(this.menuItemListener.detailBillListener.addOrderFragment.getDinningTableReferences()), null);
            if (this.menuItemListener.detailBillListener.addOrderFragment.order != null) {
                selectTableDialog.setSelectedIndex(this.menuItemListener.detailBillListener.addOrderFragment.selectedTableIndex);
            }
            selectTableDialog.setClickDialogListener(new SelectTableDialogListener(this, selectTableDialog));
            selectTableDialog.show(this.menuItemListener.detailBillListener.addOrderFragment.getChildFragmentManager());
        } else {
            // The row is stored on the fragment before the gate runs, as on the no-changes path in
            // MenuItemListener.
            this.menuItemListener.detailBillListener.addOrderFragment.orderTabIndex = this.menuItemListener.position;
            boolean isShow = this.menuItemListener.detailBillListener.addOrderFragment.needsSaveConfirmation(SaveType.SAVE_AND_EXCHANGE);
            if (isShow) {
                return;
            }
            // Checks the order's tables for conflicts, and the callback's boolean decides whether
            // handleConfirm saves.
            this.menuItemListener.detailBillListener.addOrderFragment.checkTableDuplicate(this.menuItemListener.detailBillListener.addOrderFragment.tableReferences, isConfirmed -> {

                handleConfirm(menuItemListener.position, isConfirmed);
            });

        }
    }
}
