/*
 * Splits one order into a root wrapper and split wrappers and prepares them for saving.
 * onStartInit reads the order-number counter, builds the root wrapper from the order, builds one
 * new numbered split, and hands both to the view. The view then calls the validation methods,
 * returnQuantityToOrderSource to move quantities back to the root, and updateValueBeforeSaveData
 * to flatten details, total amounts, link tables and divide the people count. The counter fields,
 * the source order and both wrappers are state set by onStartInit. The getters return nothing
 * useful before it runs.
 */
package vn.com.cyretro.qlnhcom.module.paymentparticular.mobile.presenter.impl;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import vn.com.cyretro.mvpframework.base.BasePresenter;
import vn.com.cyretro.qlnhcom.business.AddOrderBusiness;
import vn.com.cyretro.qlnhcom.common.CommonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.enums.InventoryItemType;
import vn.com.cyretro.qlnhcom.mobile.common.CommonBussiness;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.AutoIDBase;
import vn.com.cyretro.qlnhcom.module.paymentparticular.business.PaymentParticularCommonBusiness;
import vn.com.cyretro.qlnhcom.module.paymentparticular.enums.PaymentOrderMessageType;
import vn.com.cyretro.qlnhcom.module.paymentparticular.enums.PaymentParticularStatusType;
import vn.com.cyretro.qlnhcom.module.paymentparticular.mobile.presenter.PaymentParticularMobilePresenter;
import vn.com.cyretro.qlnhcom.module.paymentparticular.mobile.view.impl.PaymentParticularMobileFragment;
import vn.com.cyretro.qlnhcom.module.paymentparticular.model.PaymentParticularWrapper;
import vn.com.cyretro.qlnhcom.module.splitorder.business.SplitBusinessCommon;
import vn.com.cyretro.qlnhcom.object.DinningTableReference;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;

public class PaymentParticularMobilePresenterImpl extends BasePresenter<PaymentParticularMobileFragment> implements PaymentParticularMobilePresenter {
    /**
     * These are the order-number pieces that initAutoID reads. If no counter record is found they
     * keep these defaults, and getOrderNo then yields plain "1", "2" with no prefix or padding.
     */
    private String mPrefixAutoID = "";
    private String mSuffixAutoID = "";
    private double mAutoIDCurrent = 0;
    private int mLengthOfValue = 0;
    /**
     * Every wrapper built by createPaymentParticularWrapper copies from this order, so onStartInit
     * sets it before building any of them.
     */
    private Order mOrderSource;
    /**
     * Root wrapper holding the quantities still left on the original order; split rows move
     * quantity to and from its details.
     */
    private PaymentParticularWrapper mSplitOrderSource;
    /**
     * The caller's list is stored as the same object and the new split is appended to it, so the
     * caller sees the added wrapper.
     */
    private List<PaymentParticularWrapper> mSplitOrderWrapperList;

    /**
     * Rewrites the detail list so each top-level combo or dish-by-material item is followed by its
     * children, e.g. [comboA(children c1,c2), dishB] becomes [comboA, c1, c2, dishB]. Children of
     * other item kinds are not added. A null wrapper is ignored, and an empty input leaves the
     * original list in place.
     */
    public static void convertOrderDetailTreeListToFlatList(PaymentParticularWrapper paymentParticularWrapper) {
        if (paymentParticularWrapper != null) {
            List<OrderDetail> orderDetailListNew = new ArrayList<>();
            OrderDetail orderDetail;
            for (int i = 0; i < paymentParticularWrapper.getOrderDetailList().size(); i++) {
                orderDetail = paymentParticularWrapper.getOrderDetailList().get(i);
                orderDetailListNew.add(orderDetail);
                // Combo hoặc món chế biến theo nguyên liệu: thêm các món con ngay sau món cha
                if (TextUtils.isEmpty(orderDetail.getParentID()) &&
                        (orderDetail.getInventoryItemType() == InventoryItemType.COMBO.getValue() ||
                                orderDetail.getInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL.getValue())) {
                    List<OrderDetail> childOrderDetailList = orderDetail.getChildOrderDetailList();
                    if (childOrderDetailList != null && !childOrderDetailList.isEmpty()) {
                        orderDetailListNew.addAll(childOrderDetailList);
                    }
                }
            }
            if (!orderDetailListNew.isEmpty()) {
                paymentParticularWrapper.setOrderDetailList(orderDetailListNew);
            }
        }
    }

    /**
     * isInitSource true with isNewOrder false builds the root copy; false with true builds a new
     * split. createOrderDetailToSplit also fills orderDetailListCancel as a second output, which
     * is kept on the wrapper. Children are grouped under their parents, so the list stays a tree
     * until it is flattened on save.
     */
    private PaymentParticularWrapper createPaymentParticularWrapper(boolean isInitSource, boolean isNewOrder) throws Exception {
        Order order = SplitBusinessCommon.createOrderToSplit(mOrderSource, isInitSource);
        order.setAllowStoreDinningInOrderTemp(MISACommon.dbOptionValues.isAllowDiningList());
        List<OrderDetail> orderDetailListCancel = new ArrayList<>();
        List<OrderDetail> orderDetailList = SplitBusinessCommon.createOrderDetailToSplit(mOrderSource, order, orderDetailListCancel, isInitSource, isNewOrder);
        SplitBusinessCommon.groupChildDetailToParent(orderDetailList);
        List<DinningTableReference> dinningTableReferenceList = SplitBusinessCommon.createDinningTableRefToSplit(mOrderSource, order, isInitSource);
        // The area comes from the first table reference only; with no references the order keeps
        // whatever area createOrderToSplit gave it.
        if (dinningTableReferenceList != null && !dinningTableReferenceList.isEmpty()) {
            order.setAreaID(dinningTableReferenceList.get(0).getAreaID());
            order.setAreaName(dinningTableReferenceList.get(0).getAreaName());
        }
        PaymentParticularWrapper paymentParticularWrapper = new PaymentParticularWrapper(MISACommon.generateUuid(), order, orderDetailList, dinningTableReferenceList);
        paymentParticularWrapper.setOrderDetailCancelList(orderDetailListCancel);
        return paymentParticularWrapper;
    }

    private PaymentParticularWrapper createPaymentParticularWrapper() throws Exception {
        return createPaymentParticularWrapper(false, true);
    }

    /**
     * Increments before formatting, zero-padded to the book's LengthOfValue as the other orders'
     * numbers are, so with prefix "#", counter 12, length 6 and empty suffix the next number is
     * "#000013"; the counter is stored as a double and cast to int here.
     */
    private String getOrderNo() {
        mAutoIDCurrent++;
        return String.format("%s%s%s", mPrefixAutoID, StringUtils.leftPad(String.valueOf((int) mAutoIDCurrent), mLengthOfValue, '0'), mSuffixAutoID).trim();
    }

    /**
     * A null prefix falls back to "#" and a null suffix to empty. When no counter record exists,
     * nothing here changes and the field defaults stay.
     */
    private void initAutoID() throws Exception {
        AutoIDBase autoIDBase = SplitBusinessCommon.getAutoIDOfOrderNo();
        if (autoIDBase != null) {
            mAutoIDCurrent = autoIDBase.getValue();
            if (autoIDBase.getPrefix() != null) {
                mPrefixAutoID = autoIDBase.getPrefix();
            } else {
                mPrefixAutoID = "#";
            }
            mSuffixAutoID = autoIDBase.getSuffix() != null ? autoIDBase.getSuffix() : "";
            mLengthOfValue = autoIDBase.getLengthOfValue();
        }
    }

    private void initOrderSource() throws Exception {
        mSplitOrderSource = createPaymentParticularWrapper(true, false);
        // A root number such as "#000012.2" splits on "." into ["#000012", "2"], giving
        // autoIDValue 2. A number without exactly two parts leaves autoIDValue unset. A
        // non-numeric tail throws NumberFormatException to the caller.
        String[] splitOrderNo = StringUtils.split(mSplitOrderSource.getOrder().getOrderNo(), ".");
        if (splitOrderNo != null && splitOrderNo.length == 2) {
            mSplitOrderSource.setAutoIDValue(Double.parseDouble(splitOrderNo[1]));
        }
        mSplitOrderSource.setRootOrder(true);
    }

    private void initOrderSplit() throws Exception {
        // When onStartInit receives a null list a fresh one is created, and
        // getPaymentParticularWrapperList then returns that list, not the caller's.
        if (mSplitOrderWrapperList == null) {
            mSplitOrderWrapperList = new ArrayList<>();
        }
        PaymentParticularWrapper paymentParticularWrapper = createPaymentParticularWrapper();
        // getOrderNo advances mAutoIDCurrent, so the value stored as autoIDValue below is the
        // number just given to this split.
        String orderNO = getOrderNo();
        paymentParticularWrapper.getOrder().setOrderNo(orderNO);
        paymentParticularWrapper.setAutoIDValue(mAutoIDCurrent);
        paymentParticularWrapper.setStatus(PaymentParticularStatusType.ORDER_EDITING);

        mSplitOrderWrapperList.add(paymentParticularWrapper);
    }

    @Override
    public boolean isOrderDetailSourceOutOfQuantity(PaymentParticularWrapper paymentParticularWrapper) {
        // Returns true only when every detail has quantity 0 or less, which also holds for an
        // empty list: [0, 0] gives true and [0, 1] gives false. A null wrapper gives false.
        if (paymentParticularWrapper != null) {
            for (OrderDetail orderDetail : paymentParticularWrapper.getOrderDetailList()) {
                if (orderDetail.getQuantity() > 0) {
                    return false;
                }
            }
            return true;
        }
        return false;

    }

    @Override
    public boolean isPaymentParticularHasChanged(PaymentParticularWrapper paymentParticularWrapper) {
        // Reports a change as soon as one detail has a positive quantity; an empty list gives
        // false. The wrapper must not be null.
        for (OrderDetail orderDetail : paymentParticularWrapper.getOrderDetailList()) {
            if (orderDetail.getQuantity() > 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isValidateBeforeCalculate(PaymentParticularWrapper orderSourceWrapper, PaymentParticularWrapper splitWrapper, List<PaymentParticularWrapper> paymentParticularWrapperList) {
        // The check passes when any split detail has quantity above 0. Otherwise the view, if
        // attached, gets ORDER_SPLIT_NO_DETAIL_SELECTED and false is returned. Only splitWrapper
        // is examined.
        for (OrderDetail orderDetail : splitWrapper.getOrderDetailList()) {
            if (orderDetail.getQuantity() > 0) {
                return true;
            }
        }
        if (getMvpView() != null) {
            getMvpView().onValidatePaymentOrderMessage(PaymentOrderMessageType.ORDER_SPLIT_NO_DETAIL_SELECTED);
        }
        return false;
    }

    @Override
    public void onStartInit(Order orderSource, List<PaymentParticularWrapper> splitOrderWrapperList) throws Exception {
        mOrderSource = orderSource;
        mSplitOrderWrapperList = splitOrderWrapperList;

        // The order of these calls matters: the counter must be loaded before initOrderSplit
        // numbers the new split. mOrderSource is assigned above, before either wrapper is built
        // from it.
        initAutoID();
        initOrderSource();
        initOrderSplit();
        getMvpView().bindOrderView(mSplitOrderSource, mSplitOrderWrapperList);
    }

    @Override
    public void returnQuantityToOrderSource(PaymentParticularWrapper orderSourceWrapper, PaymentParticularWrapper splitWrapper) {
        if (orderSourceWrapper != null && splitWrapper != null) {
            List<OrderDetail> paymentOrderDetailSplitList = splitWrapper.getOrderDetailList();
            List<OrderDetail> paymentOrderDetailSourceList = orderSourceWrapper.getOrderDetailList();
            if (paymentOrderDetailSplitList != null) {
                // Details are matched by OrderDetailID. The four split quantities are read before
                // the inner loop because the split detail is zeroed inside it. Example: split
                // quantity 2, served 1 onto source quantity 3, served 0 gives source 5, served 1,
                // with all split quantities at 0.
                for (OrderDetail splitDetail : paymentOrderDetailSplitList) {
                    double quantitySplit = splitDetail.getQuantity();
                    double servedQuantitySplit = splitDetail.getServedQuantity();
                    double cookingQuantitySplit = splitDetail.getCookingQuantity();
                    double cookedQuantitySplit = splitDetail.getCookedQuantity();
                    for (OrderDetail sourceDetail : paymentOrderDetailSourceList) {
                        if (TextUtils.equals(sourceDetail.getOrderDetailID(), splitDetail.getOrderDetailID())) {
                            // send quantity
                            sourceDetail.setQuantity(sourceDetail.getQuantity() + quantitySplit);
                            sourceDetail.setServedQuantity(sourceDetail.getServedQuantity() + servedQuantitySplit);
                            sourceDetail.setCookingQuantity(sourceDetail.getCookingQuantity() + cookingQuantitySplit);
                            sourceDetail.setCookedQuantity(sourceDetail.getCookedQuantity() + cookedQuantitySplit);

                            // reset quantity
                            splitDetail.setQuantity(0);
                            splitDetail.setServedQuantity(0);
                            splitDetail.setCookingQuantity(0);
                            splitDetail.setCookedQuantity(0);
                        }
                    }
                }
            }

        }

    }

    /**
     * Flattening runs before totalling, so the total is computed over the list that will be saved,
     * children included.
     */
    public void updateOrder(PaymentParticularWrapper paymentParticularWrapper) {
        convertOrderDetailTreeListToFlatList(paymentParticularWrapper);
        calculateTotalAmountOrder(paymentParticularWrapper);
    }

    /**
     * Wrappers without an order are skipped; the sum over the details is rounded before it is
     * stored.
     */
    private void calculateTotalAmountOrder(PaymentParticularWrapper paymentParticularWrapper) {
        if (paymentParticularWrapper.getOrder() != null) {
            paymentParticularWrapper.getOrder().setTotalAmount(MISACommon.roundAmount(MISACommon.calculateTotalAmount(paymentParticularWrapper.getOrderDetailList())));
        }
    }


    @Override
    public void updateValueBeforeSaveData(PaymentParticularWrapper orderSourceWrapper, PaymentParticularWrapper splitWrapper) {
        try {
            PaymentParticularCommonBusiness.removeOrderDetailZeroQuantity(splitWrapper);
            PaymentParticularCommonBusiness.updateMissingValueBeforePayment(orderSourceWrapper, splitWrapper);
            updateOrder(orderSourceWrapper);
            Order orderSource = orderSourceWrapper.getOrder();
            // The root's people count is read before either order's count is changed below; it is
            // 0 when the root has no order.
            int orderNumberOfPeopleOld = 0;
            if (orderSource != null) {
                orderNumberOfPeopleOld = orderSource.getNumberOfPeople();
            }
            updateOrder(splitWrapper);

            List<DinningTableReference> dinningTableReferenceList = splitWrapper.getDinningTableReferenceList();
            if (dinningTableReferenceList != null) {
                // Set ref vao dinningTable
                for (DinningTableReference dinningTableReference : dinningTableReferenceList) {
                    dinningTableReference.setRefID(splitWrapper.getOrder().getOrderID());
                }
                CommonBussiness.setOrderDinningList(splitWrapper.getOrder(), dinningTableReferenceList);
                CommonHelper.setOrderTableInfo(dinningTableReferenceList, splitWrapper.getOrder());
            }

            // begin: update number of people
            if (PermissionManager.getInstance().isTrackCustomerNumber() && orderNumberOfPeopleOld == 0) {
                if (splitWrapper.isRootOrder()) {
                    int numberOfPeople = AddOrderBusiness.countNumberOfPeople(orderSourceWrapper.getOrderDetailList());
                    splitWrapper.getOrder().setNumberOfPeople(numberOfPeople);
                    orderSourceWrapper.getOrder().setNumberOfPeople(numberOfPeople);
                } else {
                    int numberOfPeople = AddOrderBusiness.countNumberOfPeople(splitWrapper.getOrderDetailList());
                    splitWrapper.getOrder().setNumberOfPeople(numberOfPeople);
                }
            } else {
                // Otherwise one person moves to the split when the root has more than one, e.g. 4
                // becomes 1 on the split and 3 on the root. With 0 or 1, the split gets 0 and the
                // root keeps its value.
                if (orderNumberOfPeopleOld > 1) {
                    splitWrapper.getOrder().setNumberOfPeople(1);
                    orderNumberOfPeopleOld = orderNumberOfPeopleOld - 1;
                } else {
                    splitWrapper.getOrder().setNumberOfPeople(0);
                }

                if (orderSourceWrapper.getOrder() != null) {
                    orderSourceWrapper.getOrder().setNumberOfPeople(orderNumberOfPeopleOld);
                }
            }
            // end: update number of people
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public PaymentParticularWrapper getPaymentParticularWrapperSource() {
        return mSplitOrderSource;
    }

    @Override
    public List<PaymentParticularWrapper> getPaymentParticularWrapperList() {
        return mSplitOrderWrapperList;
    }


}
