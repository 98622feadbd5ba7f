package vn.com.cyretro.qlnhcom.mobile.controller;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import java.util.ArrayList;
import java.util.List;

import base.BaseFragment;

import org.apache.commons.collections4.CollectionUtils;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.business.AddOrderBusiness;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.AppController;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.dialog.AcceptDialog;
import vn.com.cyretro.qlnhcom.enums.OrderDetailStatus;
import vn.com.cyretro.qlnhcom.enums.SaveType;
import vn.com.cyretro.qlnhcom.enums.OrderType;
import vn.com.cyretro.qlnhcom.enums.SaveAction;
import vn.com.cyretro.qlnhcom.fragment.AddOrderFragment;
import vn.com.cyretro.qlnhcom.mobile.adapter.AddOrderAdapterMobile;
import vn.com.cyretro.qlnhcom.mobile.common.CommonBussiness;
import vn.com.cyretro.qlnhcom.mobile.dialog.DialogAddInventoryItem;
import vn.com.cyretro.qlnhcom.mobile.entities.InventoryWrapper;
import vn.com.cyretro.qlnhcom.mobile.interfaces.IInventoryCallBack;
import vn.com.cyretro.qlnhcom.object.DinningTableReference;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.OrderDetailWrapper;

public class AddOrderFragmentMobile extends BaseFragment {
    View contentView;
    View rootView;
    Order order;

    AddOrderAdapterMobile adapter;

    private ImageView policyLayout;
    private DialogAddInventoryItem addInventoryDialog;
    private ImageView imgEdit;
    private ImageView imgSendKitchen;
    private TextView textView;

    private double discountAmount = 0;
    private double extraAmountOne;
    private double extraAmountTwo;
    private double extraAmountThree;

    private boolean isAlreadySent;
    private boolean allowsNewItems = false;
    public Spinner orderTypeSpinner;
    private AdapterView.OnItemSelectedListener itemSelectedListener;
    private boolean dataLoaded;

    public void updateInventoryItems() {
        try {
            // Does nothing until data has loaded, since the adapter and order are not ready before
            // then.
            if (!dataLoaded) return;
            MobileAddOrderInventoryFragment inventoryFragment = OrderPagerFragmentMobile.currentInstance.getInventoryFragment();
            if (inventoryFragment != null) {
                List<OrderDetailWrapper> orderDetailsAll = adapter.getData();
                List<InventoryWrapper> inventoryItems = inventoryFragment.getAllItems();

                // Every row is matched against the inventory first, then combo prices are
                // recomputed from the updated rows, so the order of these two steps matters.
                for (OrderDetailWrapper wrapper : orderDetailsAll) {
                    AddOrderBusiness.updateOrderDetailByInventory(order.getEOrderType(), wrapper, inventoryItems, inventoryFragment.getSaleItems());
                }
                AddOrderBusiness.updateComboPricesWithWrappers(inventoryItems, orderDetailsAll);

                refreshOrderView();
                adapter.refreshAfterChange();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Detaches the listener while selecting programmatically so setSelection does not fire the
     * user-selection handler; selectOrderType is called directly with false instead, and the
     * listener is restored afterwards.
     */
    public void setTableSelection(int position) {

        orderTypeSpinner.setOnItemSelectedListener(null);

        orderTypeSpinner.setSelection(position);
        selectOrderType(position, false);

        orderTypeSpinner.setOnItemSelectedListener(itemSelectedListener);
    }

    public boolean isActionValid(SaveType codeAction) {
        //neu dang bat quyen bat buoc nhap so khach
        if (PermissionManager.getInstance().isRequiredPeopleCountOnCreate() &&
                order.getOrderType() == OrderType.AT_RESTAURANT.getValue() &&
                order.getNumberOfPeople() <= 0) {
            AcceptDialog acceptDialog = new AcceptDialog(getString(R.string.require_input_number_customer_title), new AcceptDialog.OnClickDialogListener() {
                @Override
                public void onClickAccept(AcceptDialog dialog) {

                }

                @Override
                public void onClickCancel(AcceptDialog dialog) {

                }
            });
            acceptDialog.setTitle(getString(R.string.concurency_dialog_title));
            acceptDialog.show(getFragmentManager());
            return false;
        }

        return true;
    }

    /**
     * Enabled state and tint are both derived from canSendToKitchen, so a disabled button is shown
     * in grey and ignores clicks.
     */
    public void updateSendButtonState() {
        try {
            boolean canSend = canSendToKitchen();
            imgSendKitchen.setEnabled(canSend);
            imgSendKitchen.setClickable(canSend);

            if (canSend) {
                imgSendKitchen.setColorFilter(ContextCompat.getColor(getContext(), R.color.my_white), android.graphics.PorterDuff.Mode.SRC_IN);
            } else {
                imgSendKitchen.setColorFilter(Color.parseColor("#ABABAB"), android.graphics.PorterDuff.Mode.SRC_IN);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    public void calculateQuantityTotals() {
        try {
            // Totals are reset before the null check, so an adapter with no data leaves all three
            // at zero instead of stale values.
            this.extraAmountOne = 0;
            this.extraAmountTwo = 0;
            this.extraAmountThree = 0;

            if (adapter.getData() == null) return;

            for (OrderDetailWrapper wrapper : adapter.getData()) {
                OrderDetail orderDetail = wrapper.getOrderDetail();
                // Canceled rows are skipped entirely, including any children they hold.
                if (orderDetail.getEOrderDetailStatus() == OrderDetailStatus.CANCELED) continue;

                double quantity = orderDetail.getQuantity();

                // grouped by the ordinal of the inventory item type
                switch (orderDetail.getEInventoryItemType().ordinal()) {
                    // Cases are enum ordinals, so reordering or inserting constants in the
                    // inventory item type enum silently moves items between the three totals.
                    case 4:
                    case 5:
                    case 9:
                    case 10:
                        extraAmountTwo += quantity;
                        break;
                    case 0:
                    case 2:
                        extraAmountOne += quantity;
                        break;
                    // For ordinal 1 only top-level rows with children count, and they contribute
                    // the sum of their children's quantities, not their own quantity.
                    case 1:
                        if (!TextUtils.isEmpty(orderDetail.getParentID())) break;
                        if (CollectionUtils.isEmpty(wrapper.getListChild())) break;

                        for (OrderDetail item : wrapper.getListChild()) {
                            extraAmountOne += item.getQuantity();
                        }

                        break;
                    // Ordinal 3 counts only rows without a parent ID, so child rows under a parent
                    // are not added twice.
                    case 3:
                        if (TextUtils.isEmpty(orderDetail.getParentID())) {
                            extraAmountThree += quantity;
                        }
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    public void goToCustomerTab() {
        // Jumps to the customer tab, page index 2, only for delivery orders that still have no
        // customer.
        if (this.order != null && this.order.getEOrderType() == OrderType.DELIVERY && this.order.getCustomerID() == null) {
            OrderPagerFragmentMobile orderPagerFragment = OrderPagerFragmentMobile.currentInstance;
            if (orderPagerFragment != null) {
                orderPagerFragment.getViewPager().setCurrentItem(2);
            }
        }
    }

    public void onOrderTypeChanged(boolean dialogResult, OrderType previousOrderType, OrderType selectedOrderType) {
        if (dialogResult) {
            try {
                clearTakeAwayItems();
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }
    }

    /**
     * The total is written to the label, the order and discountAmount together, so all three stay
     * equal after each call.
     */
    public void updateTotalMoney() {
        try {
            double totalMoney = CommonBussiness.getTotalAmount(adapter.getData());

            textView.setText(requireContext().getString(R.string.create_order_label_total_money_with_number, MISACommon.formatAmountWithMinDigits(totalMoney)));
            order.setTotalAmount(totalMoney);
            discountAmount = totalMoney;
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    public boolean canSendToKitchen() {
        try {
            // With no adapter the list is empty and the method returns false.
            List<OrderDetailWrapper> orderDetails = adapter != null
                    ? adapter.getData()
                    : new ArrayList<>();

            List<OrderDetail> orderDetailList = flattenOrderDetails2(orderDetails);
            for (OrderDetail orderDetail : orderDetailList) {
                int maxSendTimes = orderDetail.getTimesToSendKitchenInOrder();
                // A send limit of -1 is treated as unlimited; zero means the row can no longer be
                // sent, so it never enables the button.
                if (maxSendTimes == -1 || maxSendTimes > 0) {
                    // Status must lie in the half-open range from SENT up to, but not including,
                    // RETURNED; one matching row is enough to enable sending.
                    if (orderDetail.getOrderDetailStatus() >= OrderDetailStatus.SENT.getValue() && orderDetail.getOrderDetailStatus() < OrderDetailStatus.RETURNED.getValue()) {
                        return true;
                    }
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        return false;
    }

    public void handleActionWithoutTable(SaveAction saveAction) {
        try {
            showNoTableMessage(saveAction, false);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    public void refreshOrderView2() {

        try {
            reloadOrderList();
            refreshSaleChannelButton();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Take-away and delivery orders have no tables, and merge-table setting allows sharing, so
     * both answer true without any check.
     */
    public void checkDuplicateTable(List<DinningTableReference> tableRefList, AddOrderFragment.ICheckTableAvailable callback) {

        if (order.getEOrderType() == OrderType.BRING_HOME || order.getEOrderType() == OrderType.DELIVERY) {
            callback.onCheckDuplicateTableResponse(true);
            return;
        }

        if (MISACommon.restaurantSetting.isOptionAllowMergeTable()) {
            callback.onCheckDuplicateTableResponse(true);
            return;
        }

        // The server-side check is used only when connected to the offline server, the network is
        // up and server validation is enabled; every other path falls back to the local in-use
        // check, whose result is negated because "available" means not in use.
        if (AppController.isConnectServerOffline) {
            if (MISACommon.isNetworkConnected(getActivity())) {
                if (MISACommon.restaurantSetting.isValidateDuplicateTableOnCUKCUKServer()) {
                    checkDuplicateTables(tableRefList, callback);
                } else {
                    callback.onCheckDuplicateTableResponse(!checkTableInUse());
                }
            } else {
                callback.onCheckDuplicateTableResponse(!checkTableInUse());
            }
        } else {
            callback.onCheckDuplicateTableResponse(!checkTableInUse());
        }
    }

    public void showNoTableMessage(SaveAction saveAction, boolean checkDuplicateT) {
        try {
            // Actions outside the listed cases show an empty message and still go on to the
            // permission check.
            String message = "";
            switch (saveAction) {
                case SENT_KITCHEN_BAR:
                    message = getString(R.string.create_order_msg_not_select_table_when_send_kitchen);
                    break;
                case SAVE:
                case SAVE_AND_ADD:
                    message = getString(R.string.create_order_msg_not_select_table_when_save);
                    break;
                case PAYMENT:
                    message = getString(R.string.create_order_msg_not_select_table_when_payment);
                    break;
            }
            showToast(message);

            checkPermissionAndApply(saveAction, checkDuplicateT);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    public void updateViewVisibility() {
        try {
            // The table area is shown when there is no order or the order is neither take-away nor
            // delivery.
            updateTableLayoutVisibility(order == null || !order.getEOrderType().equals(OrderType.BRING_HOME) && !order.getEOrderType().equals(OrderType.DELIVERY));
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }

        reloadOrderList();

        if (MobileTabMainActivity.isFloorPlanTabEnabled()) {
            contentView.setVisibility(View.VISIBLE);
        } else {
            contentView.setVisibility(View.GONE);
        }

        // Take-away and delivery orders hide the content view even when the floor-plan tab is
        // enabled, overriding the previous step.
        if(order.getEOrderType()==OrderType.BRING_HOME || order.getEOrderType()==OrderType.DELIVERY ) {
            contentView.setVisibility(View.GONE);
        }

    }

    public void dismissChildDialogs() {
        try {
            // Only dialogs among child fragments are dismissed; state loss is allowed so this can
            // run after state has been saved.
            List<Fragment> fragments = getChildFragmentManager().getFragments();

            if (fragments != null && !fragments.isEmpty()) {
                for (Fragment fragment : fragments) {
                    if (fragment instanceof DialogFragment) {
                        DialogFragment dialogFragment = (DialogFragment) fragment;
                        dialogFragment.dismissAllowingStateLoss();
                    }
                }
            }

        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    public void showAddInventoryDialog(OrderDetailWrapper childWrapper) {
        this.addInventoryDialog = new DialogAddInventoryItem(getActivity(),
                getActivity().getSupportFragmentManager(),
                childWrapper);
        addInventoryDialog.setCallBack(new IInventoryCallBack() {

            @Override
            public void choisedList(List<OrderDetailWrapper> orderListTemp) {
                if (orderListTemp != null) {
                    addOrderDetails(orderListTemp);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onBackPress() {
                getActivity().onBackPressed();
            }

            @Override
            public int leftRightType() {
                return 1;
            }
        });
        addInventoryDialog.show(getActivity().getSupportFragmentManager(), "NoteOrderItem");

    }

    public void reloadOrderList() {
        // The send button state is refreshed before any early return so it is always current.
        updateSendButtonState();
        // Online-only ordering and orders not yet sent, or with sending disabled, hide both the
        // policy image and the edit icon.
        if (PermissionManager.getInstance().isOnlyOrderOnline()) {
            policyLayout.setVisibility(View.GONE);
            imgEdit.setVisibility(View.GONE);
            return;
        }

        if (!isAlreadySent || !MISACommon.isSendToKitchenBarEnabled()) {
            policyLayout.setVisibility(View.GONE);
            imgEdit.setVisibility(View.GONE);
            return;
        }

        boolean isChangeOrder = MISACommon.restaurantSetting.isSaveDataForChangeOrder();

        // Editing is offered when unsent items exist, or, while new items are not allowed, when
        // the printed order changed with change tracking on or order info changed; otherwise the
        // policy image is shown instead.
        if (hasUnsentItems2()
                || (!allowsNewItems && order.isPrintOrderChanged() && isChangeOrder)
                || (!allowsNewItems && order.isChangeInforOrder())) {
            imgEdit.setVisibility(View.VISIBLE);
            policyLayout.setVisibility(View.GONE);
        } else {
            policyLayout.setVisibility(View.VISIBLE);
            imgEdit.setVisibility(View.GONE);
        }
    }

}
