/*
 * Drives one split order card on the mobile screen and keeps the source order wrapper the split is
 * taken from. Finishing a card runs its checks in a fixed order, and the first failure is shown on
 * the view and stops the process. The source must still have quantity left, and weighed items in
 * the source and then in the split must not be partly moved. The split itself must hold at least
 * one detail with quantity. On success the split passes through
 * SplitBusinessCommon.addOrderDetailUnSelectToList, each detail's quantity is saved as its
 * after-done value, and the view switches to DONE. Editing merges the unselected details back and
 * switches the view to EDIT.
 */
package vn.com.cyretro.qlnhcom.module.splitorder.mobile.presenter.impl;

import java.util.List;

import vn.com.cyretro.mvpframework.base.BasePresenter;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.enums.InventoryItemType;
import vn.com.cyretro.qlnhcom.module.splitorder.business.SplitBusinessCommon;
import vn.com.cyretro.qlnhcom.module.splitorder.enums.SplitOrderValidateMessageType;
import vn.com.cyretro.qlnhcom.module.splitorder.enums.SplitOrderViewChangeType;
import vn.com.cyretro.qlnhcom.module.splitorder.mobile.presenter.SplitOrderMobilePresenter;
import vn.com.cyretro.qlnhcom.module.splitorder.mobile.view.impl.SplitOrderMobileFragment;
import vn.com.cyretro.qlnhcom.module.splitorder.model.SplitOrderWrapper;
import vn.com.cyretro.qlnhcom.object.OrderDetail;

public class SplitOrderMobilePresenterImpl extends BasePresenter<SplitOrderMobileFragment>
        implements SplitOrderMobilePresenter {
    /**
     * The source wrapper the split is taken from; every done action checks it before checking the
     * split itself.
     */
    private SplitOrderWrapper mSplitOrderSource;

    public SplitOrderMobilePresenterImpl(SplitOrderWrapper splitOrderSource) {
        mSplitOrderSource = splitOrderSource;
    }

    /**
     * Appends the unselected details to the main detail list in place so the view shows them
     * again. The unselected list is not cleared, so a second call adds the same details again. The
     * main list must be non-null whenever unselected details exist.
     */
    private void addDetailUnSelectToListSelect(SplitOrderWrapper splitOrderWrapper) {
        List<OrderDetail> selectList = splitOrderWrapper.getOrderDetailList();
        List<OrderDetail> unSelectList = splitOrderWrapper.getOrderDetailUnSelectList();
        if (unSelectList != null && !unSelectList.isEmpty()) {
            selectList.addAll(unSelectList);
        }
    }

    /**
     * Returns the comma-joined names of weighed items that are only partly moved. It returns an
     * empty string when there are none, when the weighing setting is off, or when the wrapper is
     * null or has no details. Callers treat a non-empty result as a failure.
     */
    private String isValidateWeighItem(SplitOrderWrapper splitOrderWrapper) {
        String weighItemNames_backup = "";
        boolean isSetupWeighBalance = PermissionManager.getInstance().isWeightingBalanceStaff();
        if (isSetupWeighBalance && splitOrderWrapper != null) {
            List<OrderDetail> orderDetailList = splitOrderWrapper.getOrderDetailList();
            if (orderDetailList == null || orderDetailList.isEmpty()) {
                return weighItemNames_backup;
            }
            for (OrderDetail orderDetail : orderDetailList) {
                // A detail counts only if it is a top-level, non-addition DISH_BY_MATERIAL item
                // that needs weighing and has a quantity above 0 and below its initial quantity.
                // For example, with initial 2.5 a quantity of 1.0 is listed, while 2.5 or 0 is
                // skipped.
                if (!(orderDetail.getInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL.getValue() &&
                        MISACommon.isNullOrEmpty(orderDetail.getParentID()) &&
                        MISACommon.isNullOrEmpty(orderDetail.getInventoryItemAdditionID()) &&
                        orderDetail.isRequireWeighingItem() && orderDetail.getQuantity() > 0 &&
                        orderDetail.getQuantity() < orderDetail.getQuantityInitial()))
                    continue;
                // The first name goes in bare and later names get a comma prefix, giving for
                // example "Fish, Crab".
                if (MISACommon.isNullOrEmpty(weighItemNames_backup)) {
                    weighItemNames_backup += orderDetail.getItemName();
                } else
                    weighItemNames_backup += ", " + orderDetail.getItemName();

            }
        }
        return weighItemNames_backup;
    }

    /**
     * Runs only after every done check has passed, so the saved values reflect a split that passed
     * validation.
     */
    private void updateQuantityToCompareChange(SplitOrderWrapper itemSplitOrderWrapper) {
        List<OrderDetail> orderDetailList = itemSplitOrderWrapper.getOrderDetailList();
        if (orderDetailList != null && !orderDetailList.isEmpty()) {
            for (OrderDetail orderDetail : orderDetailList) {
                // -- Cập nhật lại số lượng để so sánh với số lượng gốc để validate xem có thay đổi dữ liệu.
                orderDetail.setQuantityAfterDone(orderDetail.getQuantity());
            }
        }
    }

    /**
     * Each failure sends its message type to the view, plus the joined item names for the weighing
     * checks, and then returns.
     */
    private void validateDataBeforeDone(SplitOrderWrapper splitOrderWrapper) {
        // Validate order detail source không có số lượng.
        if (!SplitBusinessCommon.isValidateQuantityOrderSource(mSplitOrderSource)) {
            getMvpView().onValidateErrorWhenDoneEdit(SplitOrderValidateMessageType.ORDER_SOURCE_NO_DETAIL_REMAIN, null);
            return;
        }

        // The source is checked before the split, so a partly moved weighed item in the source is
        // reported first.
        if (PermissionManager.getInstance().isWeightingBalanceStaff()) {
            String listWeighItem = isValidateWeighItem(mSplitOrderSource);
            if (!MISACommon.isNullOrEmpty(listWeighItem)) {
                getMvpView().onValidateErrorWhenDoneEdit(SplitOrderValidateMessageType.WEIGHT_ITEM_SPLIT_NOT_ALL, listWeighItem);
                return;
            }
        }
        // Requires at least one detail with quantity above zero; an empty split or one with all
        // quantities at zero is rejected.
        if (!isValidateOrderDetail(splitOrderWrapper)) {
            getMvpView().onValidateErrorWhenDoneEdit(SplitOrderValidateMessageType.ORDER_SPLIT_NO_ITEM_CHOOSE, null);
            return;
        }

        // Validate những mặt hàng có cân.
        if (PermissionManager.getInstance().isWeightingBalanceStaff()) {
            String listWeighItem = isValidateWeighItem(splitOrderWrapper);
            if (!MISACommon.isNullOrEmpty(listWeighItem)) {
                getMvpView().onValidateErrorWhenDoneEdit(SplitOrderValidateMessageType.WEIGHT_ITEM_SPLIT_NOT_ALL, listWeighItem);
                return;
            }
        }

        // Runs after the checks, so the unselected details take no part in validation.
        SplitBusinessCommon.addOrderDetailUnSelectToList(splitOrderWrapper);
        // -- Cập nhật lại số lượng để so sánh với số lượng gốc để validate xem có thay đổi dữ liệu.
        updateQuantityToCompareChange(splitOrderWrapper);
        getMvpView().onSplitOrderViewChanged(SplitOrderViewChangeType.DONE);
    }

    @Override
    public void onEditSplitOrder(SplitOrderWrapper splitOrderWrapper) {
        // With no view attached nothing happens, and the details are not merged either.
        if (getMvpView() != null) {
            // Đẩy detail unselect quay lại list detail chính để đưa ra view cập nhật
            addDetailUnSelectToListSelect(splitOrderWrapper);
            getMvpView().onSplitOrderViewChanged(SplitOrderViewChangeType.EDIT);
        }
    }

    @Override
    public void onDeleteSplitOrder() {
    }

    /**
     * splitOrderWrapper must not be null. The method returns true as soon as one detail has
     * quantity above zero, and false for a null or empty list. For example, quantities 0, 0 and 1
     * give true.
     */
    @Override
    public boolean isValidateOrderDetail(SplitOrderWrapper splitOrderWrapper) {
        List<OrderDetail> orderDetailList = splitOrderWrapper.getOrderDetailList();
        if (orderDetailList != null && !orderDetailList.isEmpty()) {
            for (OrderDetail orderDetail : orderDetailList) {
                // -- Validate số lượng của mỗi order detail > 0.
                if (orderDetail.getQuantity() > 0) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onDoneSplitOrder(SplitOrderWrapper splitOrderWrapper) {
        // A null wrapper is ignored, and the view gets no message.
        if (splitOrderWrapper != null) {
            validateDataBeforeDone(splitOrderWrapper);
        }
    }
}
