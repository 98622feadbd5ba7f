/*
 * Keeps quantities in step as the user moves items between the source order and one payment split.
 * On each quantity change it finds the matching source line by order detail ID and rejects
 * increases the source cannot cover. Otherwise it moves the difference out of, or back into, the
 * source line. It then rescales any addition lines under that item in both lists, and recomputes
 * kitchen statuses for dish-by-material items. The same source wrapper is mutated in place by
 * every change, so all splits built on it see the updated source quantities.
 */
package vn.com.cyretro.qlnhcom.module.paymentparticular.presenter.impl;

import android.text.TextUtils;

import java.util.List;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.enums.InventoryItemType;
import vn.com.cyretro.qlnhcom.enums.OrderDetailStatus;
import vn.com.cyretro.qlnhcom.module.paymentparticular.model.PaymentParticularWrapper;
import vn.com.cyretro.qlnhcom.module.paymentparticular.presenter.PaymentParticularOrderDetailAdaptPresenter;
import vn.com.cyretro.qlnhcom.module.paymentparticular.view.PaymentParticularOrderDetailVH;
import vn.com.cyretro.qlnhcom.module.splitorder.business.SplitBusinessCommon;
import vn.com.cyretro.qlnhcom.module.splitorder.enums.ChangeQuantityType;
import vn.com.cyretro.qlnhcom.object.OrderDetail;

public class PaymentParticularOrderDetailAdaptPresenterImpl implements PaymentParticularOrderDetailAdaptPresenter {

    /**
     * Source wrapper whose order detail list is edited directly; when null, quantity changes are
     * ignored.
     */
    private PaymentParticularWrapper mSplitOrderSource;
    /**
     * May be null; each view notification is guarded, so the model still updates without a view.
     */
    private PaymentParticularOrderDetailVH mView;

    public PaymentParticularOrderDetailAdaptPresenterImpl(PaymentParticularWrapper paymentParticularSource, PaymentParticularOrderDetailVH view) {
        mSplitOrderSource = paymentParticularSource;
        mView = view;
    }

    @Override
    public OrderDetail findOrderDetailInSourceList(List<OrderDetail> orderDetails, OrderDetail orderDetail) {
        // Linear scan matching on order detail ID; returns the first match, or null when the ID is
        // absent or the list is empty.
        for (OrderDetail item : orderDetails) {
            if (TextUtils.equals(item.getOrderDetailID(), orderDetail.getOrderDetailID())) {
                return item;
            }
        }
        return null;
    }

    @Override
    public void onQuantityChange(ChangeQuantityType eChangeQuantityType, OrderDetail orderDetail, double newQuantity, List<OrderDetail> orderDetailListPay) {
        // The split line is expected to exist in the source list by ID; if it does not, nothing
        // changes and the view is not notified.
        if (orderDetail != null && mSplitOrderSource != null) {
            List<OrderDetail> orderDetailListSource = mSplitOrderSource.getOrderDetailList();
            OrderDetail orderDetailSource = findOrderDetailInSourceList(orderDetailListSource, orderDetail);
            if (orderDetailSource != null) {
                /**
                 * kiểm tra số lượng thay đổi của màn hình thanh toán của item tại chức năng tách món
                 */
                double quantityOftheBeforeTableSplitOrderSource = orderDetailSource.getQuantity();
                // A source at zero has nothing left to give, so an increase is refused and the
                // view is told to redraw the row with its unchanged quantity.
                if (quantityOftheBeforeTableSplitOrderSource == 0 && eChangeQuantityType == ChangeQuantityType.INCREASE) {
                    if (mView != null) {
                        mView.onNotifyOrderDetailChanged(orderDetail);
                    }
                    return;
                }
                // Refuses an increase larger than what remains in the source, e.g. source 2, split
                // 1, requested 4: 2 - (4 - 1) = -1, so the row is reset.
                if (orderDetailSource.getQuantity() - (newQuantity - orderDetail.getQuantity()) < 0 && eChangeQuantityType == ChangeQuantityType.INCREASE) {
                    if (mView != null) {
                        mView.onNotifyOrderDetailChanged(orderDetail);
                    }
                    return;
                }
                // Setting the same value again is a no-op, which also avoids repeat view
                // callbacks.
                if (orderDetail.getQuantity() != newQuantity) {
                    double quantityOfTheOldCurrentSplitOrderItem = orderDetail.getQuantity();
                    // Negative input is stored as 0, and the source is adjusted by the stored
                    // difference.
                    orderDetail.setQuantity(newQuantity > 0 ? newQuantity : 0);
                    /** lấy số lượng ban đầu của item trong nguồn tách */
                    double quantityOfTheBeforeTableSplitOrderSourceDishByMaterial = orderDetailSource.getQuantity();
                    // Both branches apply source - (stored - old); with source 3, old 1, new 2 the
                    // source becomes 2. Any other change type leaves the source quantity as it
                    // was.
                    double quantityOfTheNewTableSplitOrderSource = orderDetailSource.getQuantity();
                    if (eChangeQuantityType == ChangeQuantityType.INCREASE) {
                        quantityOfTheNewTableSplitOrderSource -= (orderDetail.getQuantity() - quantityOfTheOldCurrentSplitOrderItem);
                    } else if (eChangeQuantityType == ChangeQuantityType.DECREASE) {
                        quantityOfTheNewTableSplitOrderSource += (quantityOfTheOldCurrentSplitOrderItem - orderDetail.getQuantity());
                    }
                    // Clamped at zero so a decrease below zero on the split side can never push
                    // the source negative.
                    orderDetailSource.setQuantity(quantityOfTheNewTableSplitOrderSource > 0 ? quantityOfTheNewTableSplitOrderSource : 0);
                    // Must run after both quantities are stored, because the shared helper reads
                    // the final values to set line status.
                    SplitBusinessCommon.updateQuantityAndDetailStatus(orderDetailSource, orderDetail);

                    // Needs the source quantity captured before the change, since the ratio of
                    // addition to parent must come from the pre-change source.
                    calculateAdditionItemQuantity(orderDetail, orderDetailSource, orderDetailListPay, orderDetailListSource, newQuantity, quantityOfTheOldCurrentSplitOrderItem, quantityOfTheBeforeTableSplitOrderSourceDishByMaterial);
                    // Runs last so the statuses reflect the quantities just written, including any
                    // source quantity rewritten by the addition step.
                    updateStatusInventoryItemForDishMaterial(orderDetail, orderDetailSource);
                    if (mView != null) {
                        mView.onQuantityOrderDetailChanged(orderDetail);
                    }
                }
            }
        }
    }

    /**
     * Số lượng của order detail addition
     * số lượng của addition ở list tách = (số lượng cần tách của item cha * số lượng của item con trong list nguồn) / số lượng của item cha trong list nguồn
     */
    private void calculateAdditionItemQuantity(OrderDetail orderDetail, OrderDetail orderDetailSource, List<OrderDetail> orderDetailList, List<OrderDetail> orderDetailListSource, double newQuantity, double quantityOfTheOldCurrentSplitOrderItem, double quantityOfTheBeforeTableSplitOrderSourceDishByMaterial) {
        // Only additions whose parent is the changed split item and that carry an addition ID are
        // rescaled. Each is paired with the first source addition under the source parent that has
        // the same addition ID.
        double quantityOfTheItemAddition = 0;
        double newQuantityAddition;
        double newQuantityOfTheItemAddition;
        if (orderDetail.isHaveAddition()) {
            for (OrderDetail additionItem : orderDetailList) {
                if (additionItem.isChild(orderDetail) && !MISACommon.isNullOrEmpty(additionItem.getInventoryItemAdditionID())) {
                    for (OrderDetail additionItemSource : orderDetailListSource) {
                        if (additionItemSource.isChild(orderDetailSource)) {
                            if (TextUtils.equals(additionItem.getInventoryItemAdditionID(), additionItemSource.getInventoryItemAdditionID())) {
                                quantityOfTheItemAddition = additionItemSource.getQuantity();
                                // Normally scales by the source ratio; if the source parent was
                                // empty but the split held some, it scales from the split's own
                                // ratio. Example: source parent 3 with addition 6, split going 0
                                // to 1, gives split addition 6*1/3 = 2.
                                newQuantityAddition = quantityOfTheBeforeTableSplitOrderSourceDishByMaterial <= 0 && quantityOfTheOldCurrentSplitOrderItem > 0 ? (additionItem.getQuantity() * newQuantity) / quantityOfTheOldCurrentSplitOrderItem : (newQuantity * quantityOfTheItemAddition) / quantityOfTheBeforeTableSplitOrderSourceDishByMaterial;
                                // Continuing the example, source addition becomes 6*(3+0-1)/3 = 4,
                                // so split 2 plus source 4 still totals 6.
                                newQuantityOfTheItemAddition = quantityOfTheBeforeTableSplitOrderSourceDishByMaterial <= 0 && quantityOfTheOldCurrentSplitOrderItem > 0 ? additionItem.getQuantity() * (quantityOfTheBeforeTableSplitOrderSourceDishByMaterial + quantityOfTheOldCurrentSplitOrderItem - newQuantity) / quantityOfTheOldCurrentSplitOrderItem : quantityOfTheItemAddition * (quantityOfTheBeforeTableSplitOrderSourceDishByMaterial + quantityOfTheOldCurrentSplitOrderItem - newQuantity) / quantityOfTheBeforeTableSplitOrderSourceDishByMaterial;
                                // Rewrites the source parent as before + old - new using the raw
                                // new quantity, overriding the clamped value set earlier whenever
                                // a matching addition is found.
                                orderDetailSource.setQuantity(quantityOfTheBeforeTableSplitOrderSourceDishByMaterial + quantityOfTheOldCurrentSplitOrderItem - newQuantity);
                                additionItemSource.setQuantity(newQuantityOfTheItemAddition);
                                additionItem.setQuantity(newQuantityAddition);

                                // Additions copy their parent's status so each addition row shows
                                // the same state as its dish on both sides.
                                additionItemSource.setEOrderDetailStatus(orderDetailSource.getEOrderDetailStatus());
                                additionItem.setEOrderDetailStatus(orderDetail.getEOrderDetailStatus());

                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    private void updateStatusInventoryItemForDishMaterial(OrderDetail orderDetail, OrderDetail orderDetailSource) {
        // Only combo and dish-by-material parents have child lines to reconcile. For a combo
        // parent the loop changes nothing, since both status blocks require a dish-by-material
        // parent.
        if (orderDetailSource.getInventoryItemType() == InventoryItemType.COMBO.getValue() || orderDetailSource.getInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL.getValue()) {
            List<OrderDetail> childOrderDetailListSource = orderDetailSource.getChildOrderDetailList();
            double quantityServeIcon = 0;
            double quantity = 0;
            double quantityOfTheItemCooking = 0;
            double quantityOfTheItemServed = 0;
            for (OrderDetail subOrderDetail : orderDetail.getChildOrderDetailList()) {
                for (OrderDetail subOrderDetailSource : childOrderDetailListSource) {
                    if (TextUtils.equals(subOrderDetailSource.getOrderDetailID(), subOrderDetail.getOrderDetailID())) {
                        // Counters are reset for each matched child. They stay zero unless the
                        // split child itself is dish-by-material, so other children fall back to
                        // the initial status.
                        quantity = 0;
                        quantityOfTheItemServed = 0;
                        quantityOfTheItemCooking = 0;
                        quantityServeIcon = 0;
                        /**
                         * Các trạng thái cần kiểm tra khi thay đổi số lượng của cha trong combo: đang chế biến, đã trả
                         */
                        if (subOrderDetail.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL) {
                            quantity = subOrderDetailSource.getQuantity();
                            quantityOfTheItemServed = subOrderDetailSource.getServedQuantity();
                            quantityOfTheItemCooking = subOrderDetailSource.getCookingQuantity();
                            quantityServeIcon = subOrderDetailSource.getCookedQuantity();
                        }
                        if (orderDetail.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL) {
                            // Checks run in order and later ones win. With quantity 2, cooked 1
                            // and cooking 1 the result is PROCESSING; with cooked 2 and cooking 0
                            // it is RETURNED; with served 2 it is SERVED.
                            subOrderDetail.setEOrderDetailStatus(subOrderDetailSource.getEOrderDetailStatusInitial());
                            //Đã trả
                            if (quantityServeIcon > 0) {
                                subOrderDetail.setEOrderDetailStatus(OrderDetailStatus.RETURNED);
                            }
                            //Đang chế biến
                            if (quantityOfTheItemCooking > 0) {
                                subOrderDetail.setEOrderDetailStatus(OrderDetailStatus.PROCESSING);
                            }
                            //Đã trả - đã trả
                            if (quantityServeIcon > 0 && (quantityServeIcon == quantity)) {
                                subOrderDetail.setEOrderDetailStatus(OrderDetailStatus.RETURNED);
                            }
                            //Đã phục vụ
                            if (quantityOfTheItemServed > 0 && (quantityOfTheItemServed == quantity)) {
                                subOrderDetail.setEOrderDetailStatus(OrderDetailStatus.SERVED);
                            }
                            // Marks the source child SERVED when its served quantity equals the
                            // quantity read above, which is zero for a child that is not
                            // dish-by-material.
                            if (subOrderDetailSource.getServedQuantity() == quantity) {
                                subOrderDetailSource.setEOrderDetailStatus(OrderDetailStatus.SERVED);
                            }
                        }
                    }
                }
            }

            // The parent restarts from the source's initial status and becomes SERVED only if it
            // has children and all are SERVED. A zero quantity then overrides everything with
            // NOT_SEND.
            if (orderDetail.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL) {
                orderDetail.setEOrderDetailStatus(orderDetailSource.getEOrderDetailStatusInitial());
                List<OrderDetail> subOrderDetailList = orderDetail.getChildOrderDetailList();
                if (!subOrderDetailList.isEmpty()) {
                    boolean isServe = true;
                    for (OrderDetail item : subOrderDetailList) {
                        if (item.getEOrderDetailStatus() != OrderDetailStatus.SERVED) {
                            isServe = false;
                        }
                    }
                    if (isServe) {
                        orderDetail.setEOrderDetailStatus(OrderDetailStatus.SERVED);
                    }
                }
                if (orderDetail.getQuantity() == 0) {
                    orderDetail.setEOrderDetailStatus(OrderDetailStatus.NOT_SEND);
                }
            }
        }
    }

}
