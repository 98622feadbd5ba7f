/*
 * Handles OK on the add-order table selection dialog. It first copies the dialog's selection into
 * the order's number of people when an order exists, then branches on the chosen tables. With
 * tables, it shows a toast for a mixed-area selection when sale policy by area is on and stops
 * when checkTableInUse returns true. Otherwise it applies the tables, first asking for a
 * price-change confirmation when the policy is on and the area changes. With no tables, it warns
 * for restaurant or booking orders and otherwise clears the tables, through
 * AreaPolicyConfirmListener when the policy is on and tables were already set. Applying or
 * clearing happens only in the callback handed to confirmChangeTable.
 */
package vn.com.cyretro.qlnhcom.fragment;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.business.AddOrderBusiness;
import vn.com.cyretro.qlnhcom.common.OrderConverter;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;
import vn.com.cyretro.qlnhcom.dialog.AddOrderSelectTableDialog;
import vn.com.cyretro.qlnhcom.object.DinningTableReference;
import vn.com.cyretro.qlnhcom.object.MapObject;
import vn.com.cyretro.qlnhcom.view.MessageToast;

class TableSelectDialogListener implements OnClickDialogListener {
    final AddOrderFragment fragment;
    final AddOrderSelectTableDialog dialog;

    TableSelectDialogListener(AddOrderFragment addOrderFragment, AddOrderSelectTableDialog addOrderSelectTableDialog) {
        this.fragment = addOrderFragment;
        this.dialog = addOrderSelectTableDialog;
    }

    @Override
    public void clickButtonPositive(int type) {
        try {
            List selectedTables = this.dialog.getSelectedTables();
            if (this.fragment.order != null) {
                // The dialog's selected position is stored directly as the number of people.
                this.fragment.numberOfPeople = this.dialog.getSelectedPosition();
                this.fragment.order.setNumberOfPeople(this.fragment.numberOfPeople);
                this.fragment.updateCustomerQuantity();
            }
            if (selectedTables.size() > 0) {
                // Tables from different areas are accepted only while sale policy by area is off.
                if (!MISACommon.dbOptionValues.isApplySalePolicyByArea() || MISACommon.isSameArea(selectedTables)) {
                    // Key built from the selected table ids, used to check whether they are already in use
                    StringBuilder sb = new StringBuilder();
                    for (MapObject mapObject : (List<MapObject>) selectedTables) {
                        // Tables with ids A and B give the key "_A_B", built in selection order.
                        sb.append("_");
                        sb.append(mapObject.getMapObjectID());
                    }
                    // When checkTableInUse returns true, the method returns without a message here
                    // and leaves the dialog open.
                    if (!AddOrderBusiness.checkTableInUse(sb.toString(), this.fragment.order.getOrderID())) {
                        String str = null;
                        // str stays null when the order had no tables. StringUtils.equals(null,
                        // "x") is false, so a first selection counts as an area change.
                        if (!(this.fragment.tableReferences == null || this.fragment.tableReferences.size() == 0)) {
                            str = ((DinningTableReference) this.fragment.tableReferences.get(0)).getAreaID();
                        }
                        String areaID = ((MapObject) selectedTables.get(0)).getAreaID();
                        boolean changeAreaID = !StringUtils.equals(str, areaID);
                        if (!MISACommon.dbOptionValues.isApplySalePolicyByArea() || !changeAreaID) {
                            AddOrderFragment addOrderFragment = this.fragment;
                            List list = selectedTables;
                            AddOrderSelectTableDialog addOrderSelectTableDialog = this.dialog;
                            addOrderFragment.confirmChangeTable(list, () -> {
                                applySelectedTables(list, addOrderSelectTableDialog);
                            });
                        } else {
                            // Under the policy with a new area, the confirmation listener receives
                            // the selection and the new area id.
                            this.fragment.showPriceChangeConfirm(new AddOrderSelectTableConfirmListener(this, selectedTables, areaID));
                        }
                    } else {
                        return;
                    }
                } else {
                    new MessageToast(this.fragment.getContext(), this.fragment.getString(R.string.notice_not_select_table_different_area)).show();
                }
            } else if (this.fragment.isRestaurantOrBooking()) {
                new MessageToast(this.fragment.getActivity(), this.fragment.getString(R.string.create_order_msg_not_select_table)).show();
            } else {
                // True only if the order already had tables. Clearing an order that had none skips
                // the price-change confirmation.
                boolean chosenTableExisted = this.fragment.tableReferences != null && this.fragment.tableReferences.size() > 0;
                if (!MISACommon.dbOptionValues.isApplySalePolicyByArea() || !chosenTableExisted) {
                    AddOrderFragment addOrderFragment2 = this.fragment;
                    List list2 = selectedTables;
                    AddOrderSelectTableDialog addOrderSelectTableDialog2 = this.dialog;
                    addOrderFragment2.confirmChangeTable(list2, () -> {
                        clearTablesAndDismiss(addOrderSelectTableDialog2);
                    });
                } else {
                    this.fragment.showPriceChangeConfirm(new AreaPolicyConfirmListener(this, selectedTables));
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Replaces the order's tables with references converted from the selection.
     */
    private void applySelectedTables(List list, AddOrderSelectTableDialog addOrderSelectTableDialog) {
        try {
            this.fragment.tableReferences.clear();
            this.fragment.tableReferences.addAll(OrderConverter.toDinningTableReferencesForOrder(list, this.fragment.order));
            // With exactly one table, the dialog's label becomes the note of both that reference
            // and the order. With any other count, the order's note is cleared.
            if (this.fragment.tableReferences != null && this.fragment.tableReferences.size() == 1) {
                ((DinningTableReference) this.fragment.tableReferences.get(0)).setTableNote(addOrderSelectTableDialog.getTableLabel());
                if (this.fragment.order != null) {
                    this.fragment.order.setTableNote(addOrderSelectTableDialog.getTableLabel());
                }
            } else if (this.fragment.order != null) {
                this.fragment.order.setTableNote(null);
            }
            // An unset count (0 or less) is filled automatically. The true argument is used only
            // for an order opened from a table that is not loaded yet.
            if (this.fragment.numberOfPeople <= 0) {
                if (this.fragment.isFromTable && !this.fragment.isOrderLoaded) {
                    this.fragment.autoFillNumberOfPeople(true);
                } else {
                    this.fragment.autoFillNumberOfPeople(false);
                }
                this.fragment.updateCustomerQuantity();
            }
            // The dialog is dismissed before the table name and view are refreshed.
            addOrderSelectTableDialog.dismiss();
            this.fragment.refreshTableName();
            this.fragment.updateView();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Same steps as applySelectedTables but without adding references, so the order is left with
     * no tables.
     */
    private void clearTablesAndDismiss(AddOrderSelectTableDialog addOrderSelectTableDialog) {
        try {
            this.fragment.tableReferences.clear();
            if (this.fragment.numberOfPeople <= 0) {
                if (this.fragment.isFromTable && !this.fragment.isOrderLoaded) {
                    this.fragment.autoFillNumberOfPeople(true);
                } else {
                    this.fragment.autoFillNumberOfPeople(false);
                }
                this.fragment.updateCustomerQuantity();
            }
            addOrderSelectTableDialog.dismiss();
            this.fragment.refreshTableName();
            this.fragment.updateView();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void clickButtonNegative(int type) {
    }
}
