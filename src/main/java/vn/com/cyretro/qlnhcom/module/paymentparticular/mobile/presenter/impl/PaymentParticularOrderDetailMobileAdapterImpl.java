/*
 * Applies a quantity change on one split row by moving quantity between that split detail and the
 * matching detail of the root wrapper. onQuantityChange finds the root detail by ID and refuses
 * increases the root can't cover. It moves the difference, rescales topping children, re-derives
 * statuses of dish-by-material children, then tells the view. The root wrapper and view are fixed
 * at construction, and root details are changed in place.
 */
package vn.com.cyretro.qlnhcom.module.paymentparticular.mobile.presenter.impl;

import android.text.TextUtils;

import java.util.List;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.enums.InventoryItemType;
import vn.com.cyretro.qlnhcom.enums.OrderDetailStatus;
import vn.com.cyretro.qlnhcom.module.paymentparticular.mobile.presenter.PaymentParticularOrderDetailAdaptMobilePresenter;
import vn.com.cyretro.qlnhcom.module.paymentparticular.model.PaymentParticularWrapper;
import vn.com.cyretro.qlnhcom.module.paymentparticular.view.PaymentParticularOrderDetailVH;
import vn.com.cyretro.qlnhcom.module.splitorder.business.SplitBusinessCommon;
import vn.com.cyretro.qlnhcom.module.splitorder.enums.ChangeQuantityType;
import vn.com.cyretro.qlnhcom.object.OrderDetail;

public class PaymentParticularOrderDetailMobileAdapterImpl implements PaymentParticularOrderDetailAdaptMobilePresenter {
    /**
     * Its details hold what remains unsplit. When this is null, onQuantityChange does nothing.
     */
    private PaymentParticularWrapper mSplitOrderSource;
    /**
     * Row view to notify; it may be null, and each notification is then skipped.
     */
    private PaymentParticularOrderDetailVH mView;

    public PaymentParticularOrderDetailMobileAdapterImpl(PaymentParticularWrapper splitOrderSource, PaymentParticularOrderDetailVH mPaymentParticularOrderDetailVH) {
        this.mSplitOrderSource = splitOrderSource;
        this.mView = mPaymentParticularOrderDetailVH;
    }


    @Override
    public OrderDetail findOrderDetailInSourceList(List<OrderDetail> paymentOrderDetailSourceList, OrderDetail changedOrderDetail) {
        for (OrderDetail orderDetailSource : paymentOrderDetailSourceList) {
            if (TextUtils.equals(orderDetailSource.getOrderDetailID(), changedOrderDetail.getOrderDetailID())) {
                return orderDetailSource;
            }
        }
        return null;
    }

    @Override
    public void onQuantityChange(ChangeQuantityType changeQuantityType, OrderDetail changedOrderDetail, double newQuantity, List<OrderDetail> paymentOrderDetailSplitList) {
        if (changedOrderDetail != null && mSplitOrderSource != null) {
            List<OrderDetail> paymentOrderDetailSourceList = mSplitOrderSource.getOrderDetailList();
            OrderDetail orderDetailSource = findOrderDetailInSourceList(paymentOrderDetailSourceList, changedOrderDetail);
            if (orderDetailSource != null) {
                // A root detail with nothing left can't supply more, so the increase is dropped
                // and the unchanged split detail is handed back to the view.
                if (orderDetailSource.getQuantity() == 0 && changeQuantityType == ChangeQuantityType.INCREASE) {
                    if (mView != null) {
                        mView.onNotifyOrderDetailChanged(changedOrderDetail);
                    }
                    return;
                }
                // changeQuantity is the requested delta: split 1 to 4 gives 3, and with root 2 the
                // check below refuses it because 2 - 3 < 0.
                double changeQuantity = newQuantity - changedOrderDetail.getQuantity();
                // Increase is refused when it would drive the source below zero.
                if (orderDetailSource.getQuantity() - (changeQuantity) < 0 && changeQuantityType == ChangeQuantityType.INCREASE) {
                    if (mView != null) {
                        mView.onNotifyOrderDetailChanged(changedOrderDetail);
                    }
                    return;
                }
                // Nothing happens when the quantity is unchanged, so the view is not notified in
                // that case.
                if (changedOrderDetail.getQuantity() != newQuantity) {
                    // separated changes and base changes
                    double oldQuantity = changedOrderDetail.getQuantity();
                    // The split is clamped at 0. An increase moves the delta from root to split
                    // and a decrease moves it back: root 3 with split 1 to 2 leaves root 2, and
                    // split 2 to 0 returns 2 to the root. Any other change type updates only the
                    // split.
                    double newQuantitySplit = newQuantity > 0 ? newQuantity : 0;
                    changedOrderDetail.setQuantity(newQuantitySplit);

                    // for addition item before
                    double sourceQuantityBefore = orderDetailSource.getQuantity();

                    // split changes and base changes
                    double newQuantitySource = orderDetailSource.getQuantity();
                    if (changeQuantityType == ChangeQuantityType.INCREASE) {
                        newQuantitySource -= (newQuantitySplit - oldQuantity);
                    } else if (changeQuantityType == ChangeQuantityType.DECREASE) {
                        newQuantitySource += (oldQuantity - newQuantitySplit);
                    }
                    // The root is clamped at 0 too, so this path never stores a negative root
                    // quantity.
                    newQuantitySource = newQuantitySource > 0 ? newQuantitySource : 0;
                    orderDetailSource.setQuantity(newQuantitySource);

                    SplitBusinessCommon.updateQuantityAndDetailStatus(orderDetailSource, changedOrderDetail);
                    // Tinh toan lai topping.
                    calculateAdditionItemQuantity(changedOrderDetail, orderDetailSource, paymentOrderDetailSplitList, paymentOrderDetailSourceList, newQuantity, oldQuantity, sourceQuantityBefore);

                    updateStatusInventoryItemForDishMaterial(changedOrderDetail, orderDetailSource);
                    if (mView != null) {
                        mView.onQuantityOrderDetailChanged(changedOrderDetail);
                    }
                }
            }

        }
    }

    // begin: calculate addition item
    private void calculateAdditionItemQuantity(OrderDetail changedOrderDetail, OrderDetail orderDetailSource, List<OrderDetail> orderDetailListSplit, List<OrderDetail> orderDetailListSource, double newQuantity, double oldQuantity, double sourceQuantityBefore) {
        if (changedOrderDetail.isHaveAddition()) {
            for (OrderDetail childOrderDetailSplit : orderDetailListSplit) {
                if (childOrderDetailSplit.isChild(changedOrderDetail)) {
                    if (!MISACommon.isNullOrEmpty(childOrderDetailSplit.getInventoryItemAdditionID())) {
                        for (OrderDetail childOrderDetailSource : orderDetailListSource) {
                            if (childOrderDetailSource.isChild(orderDetailSource)) {
                                if (TextUtils.equals(childOrderDetailSplit.getInventoryItemAdditionID(), childOrderDetailSource.getInventoryItemAdditionID())) {
                                    double sourceQuantityBeforeTemp = childOrderDetailSource.getQuantity();
                                    double splitQuantityTemp;
                                    if (sourceQuantityBefore <= 0 && oldQuantity > 0) {
                                        splitQuantityTemp = newQuantity * childOrderDetailSplit.getQuantity() / oldQuantity;
                                    } else {
                                        splitQuantityTemp = newQuantity * sourceQuantityBeforeTemp / sourceQuantityBefore;
                                    }
                                    // The root parent is recomputed from the pre-change values and
                                    // newQuantity as passed in, and overwrites what
                                    // onQuantityChange stored.
                                    double sourceQuantity = sourceQuantityBefore + oldQuantity - newQuantity;
                                    double sourceQuantityTemp;
                                    if (sourceQuantityBefore <= 0 && oldQuantity > 0) {
                                        sourceQuantityTemp = sourceQuantity * childOrderDetailSplit.getQuantity() / oldQuantity;
                                    } else {
                                        sourceQuantityTemp = sourceQuantity * sourceQuantityBeforeTemp / sourceQuantityBefore;
                                    }
                                    orderDetailSource.setQuantity(sourceQuantity);
                                    childOrderDetailSource.setQuantity(sourceQuantityTemp);
                                    childOrderDetailSplit.setQuantity(splitQuantityTemp);
                                    childOrderDetailSource.setEOrderDetailStatus(orderDetailSource.getEOrderDetailStatus());
                                    childOrderDetailSplit.setEOrderDetailStatus(changedOrderDetail.getEOrderDetailStatus());
                                    // Only the first root topping with the same addition ID is
                                    // paired with each split topping; each paired topping then
                                    // takes its parent's status.
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Runs only when the root detail is a combo or dish-by-material. Children are paired by
     * OrderDetailID. Their quantities are read from the root child only when the split child is
     * itself dish-by-material; otherwise they stay 0. Statuses change only when the changed parent
     * is dish-by-material.
     */
    private void updateStatusInventoryItemForDishMaterial(OrderDetail changedOrderDetail, OrderDetail orderDetailSource) {
        if (orderDetailSource.getInventoryItemType() == InventoryItemType.COMBO.getValue()
                || orderDetailSource.getInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL.getValue()) {
            List<OrderDetail> orderDetailListInCombo = orderDetailSource.getChildOrderDetailList();
            for (OrderDetail childOrderDetailSplit : changedOrderDetail.getChildOrderDetailList()) {
                for (OrderDetail childOrderDetailSource : orderDetailListInCombo) {
                    if (TextUtils.equals(childOrderDetailSource.getOrderDetailID(), childOrderDetailSplit.getOrderDetailID())) {
                        double quantity = 0, servedQuantity = 0, cookingQuantity = 0, cookedQuantity = 0;
                        if (childOrderDetailSplit.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL) {
                            quantity = childOrderDetailSource.getQuantity();
                            servedQuantity = childOrderDetailSource.getServedQuantity();
                            cookingQuantity = childOrderDetailSource.getCookingQuantity();
                            cookedQuantity = childOrderDetailSource.getCookedQuantity();
                        }

                        if (changedOrderDetail.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL) {
                            // Starts from the root child's initial status, and each later check
                            // overrides it, so the last one that holds wins. Quantity 2, cooking
                            // 1, cooked 1, served 0 goes RETURNED then PROCESSING and ends
                            // PROCESSING. Cooked 2 of 2 gives RETURNED, and served 2 of 2 gives
                            // SERVED.
                            childOrderDetailSplit.setEOrderDetailStatus(childOrderDetailSource.getEOrderDetailStatusInitial());
                            if (cookedQuantity > 0) {
                                childOrderDetailSplit.setEOrderDetailStatus(OrderDetailStatus.RETURNED);
                            }

                            if (cookingQuantity > 0) {
                                childOrderDetailSplit.setEOrderDetailStatus(OrderDetailStatus.PROCESSING);
                            }

                            if (cookedQuantity > 0 && cookedQuantity == quantity) {
                                childOrderDetailSplit.setEOrderDetailStatus(OrderDetailStatus.RETURNED);
                            }

                            if (servedQuantity > 0 && servedQuantity == quantity) {
                                childOrderDetailSplit.setEOrderDetailStatus(OrderDetailStatus.SERVED);
                            }

                            // The root child is marked SERVED when its served quantity equals the
                            // quantity read above.
                            if (childOrderDetailSource.getServedQuantity() == quantity) {
                                childOrderDetailSource.setEOrderDetailStatus(OrderDetailStatus.SERVED);
                            }
                        }
                    }
                }
            }
            // The parent resets to the root's initial status. It becomes SERVED only when it has
            // children and all are SERVED. A quantity of 0 then overrides both with NOT_SEND, so a
            // split cut to 0 ends NOT_SEND even if every child was served.
            if (changedOrderDetail.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL) {
                changedOrderDetail.setEOrderDetailStatus(orderDetailSource.getEOrderDetailStatusInitial());
                List<OrderDetail> orderDetailListFlat = changedOrderDetail.getChildOrderDetailList();
                if (!orderDetailListFlat.isEmpty()) {
                    boolean isAllChildServed = true;
                    for (OrderDetail orderDetail : orderDetailListFlat) {
                        if (orderDetail.getEOrderDetailStatus() != OrderDetailStatus.SERVED) {
                            isAllChildServed = false;
                        }
                    }
                    if (isAllChildServed) {
                        changedOrderDetail.setEOrderDetailStatus(OrderDetailStatus.SERVED);
                    }
                }
                if (changedOrderDetail.getQuantity() == 0) {
                    changedOrderDetail.setEOrderDetailStatus(OrderDetailStatus.NOT_SEND);
                }
            }
        }
    }

    // end: calculate addition item
}
