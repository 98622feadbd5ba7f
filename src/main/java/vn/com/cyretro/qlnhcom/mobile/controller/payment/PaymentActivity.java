/*
 * Hosts the phone payment flow for one order. onCreateData reads the order ID and optional
 * split-payment data from the intent and loads the order, and initView puts either
 * PaymentFragmentPhilippines or PaymentFragment into frContent depending on the national type. The
 * fragments call back through the public methods here; several of them reach through
 * paymentFragment, so on the Philippines path, where only paymentFragmentPhilippines is set, they
 * return null or do nothing. The promotion screen is added over the payment fragment on the back
 * stack; while it is there isProcessing is true, and back closes it before leaving.
 */
package vn.com.cyretro.qlnhcom.mobile.controller.payment;

import java.util.List;

import androidx.fragment.app.Fragment;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.base.BaseActivity;
import vn.com.cyretro.qlnhcom.business.promotion.IPromotionHandler;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.dialog.PaymentPromotionDialog;
import vn.com.cyretro.qlnhcom.enums.PaymentErrorType;
import vn.com.cyretro.qlnhcom.enums.NationalLanguage2;
import vn.com.cyretro.qlnhcom.enums.OrderStatus;
import vn.com.cyretro.qlnhcom.enums.PushEventType;
import vn.com.cyretro.qlnhcom.mobile.controller.payment.paymentphilippines.PaymentFragmentPhilippines;
import vn.com.cyretro.qlnhcom.mobile.controller.payment.promotion.PromotionPaymentFragment;
import vn.com.cyretro.qlnhcom.mobile.dialog.MobileConcurrencyDialog;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.PaymentParticularData;
import vn.com.cyretro.qlnhcom.object.Promotion;
import vn.com.cyretro.qlnhcom.object.Reason;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

/**
 * Phone payment screen for the order in "KEY_ORDER" (a split payment in
 * "KEY_PAYMENT_PARTICULAR_DATA" as JSON): hosts the payment fragment (the Philippines one for that
 * market) and, over it, the promotion screen the payment fragment opens.
 */
public class PaymentActivity extends BaseActivity {

    /**
     * Taken from "KEY_ORDER"; when it is null, order stays null.
     */
    private String orderId;
    private Order order;
    /**
     * Non-null for a split payment; isItemByTime then reads this data's own detail list instead of
     * the whole order.
     */
    private PaymentParticularData particularData;
    private PaymentFragment paymentFragment;
    private PaymentFragmentPhilippines paymentFragmentPhilippines;
    /**
     * Whether closing the promotion screen refreshes the payment amounts.
     */
    private boolean notifyOnBack;
    /**
     * A concurrency dialog of the payment fragment is showing; another one is not opened over it.
     */
    public boolean concurrencyDialogShowing;

    @Override
    public int getLayout() {
        return R.layout.activity_fragment_host;
    }

    @Override
    public void onCreateData() {
        try {
            orderId = getIntent().getStringExtra("KEY_ORDER");
            String particularJson = getIntent().getStringExtra("KEY_PAYMENT_PARTICULAR_DATA");
            if (!MISACommon.isNullOrEmpty(particularJson)) {
                particularData = GsonHelper.getGson().fromJson(particularJson, PaymentParticularData.class);
            }
            if (orderId != null) {
                // Loaded once here; later status checks use this snapshot, not a fresh read.
                order = SQLiteOrderBL.getInstance().getOrderByOrderID(orderId);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void initView() {
        try {
            Fragment fragment;
            // Exactly one of the two fragment fields is set, chosen by the national type.
            if (PermissionManager.getNationalType() == NationalLanguage2.PHILIPPINES) {
                paymentFragmentPhilippines = PaymentFragmentPhilippines.newInstance(orderId);
                fragment = paymentFragmentPhilippines;
            } else {
                paymentFragment = PaymentFragment.newInstance(orderId);
                fragment = paymentFragment;
            }
            // replace removes whatever is already in frContent instead of stacking the new
            // fragment on top of it.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.frContent, fragment, fragment.getClass().getSimpleName())
                    .commitAllowingStateLoss();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void onBackPressed() {
        // With the promotion screen open, back only pops it. When notifyOnBack was set, the
        // payment fragment rolls its invoice back, and the flag is reset either way so the next
        // back starts clean.
        if (isProcessing()) {
            getSupportFragmentManager().popBackStackImmediate();
            if (notifyOnBack && paymentFragment != null) {
                paymentFragment.rollBackInvoice();
            }
            notifyOnBack = false;
        } else {
            super.onBackPressed();
        }
    }

    public boolean hasParticularData() {
        return particularData != null;
    }

    public PaymentParticularData getParticularData() {
        return particularData;
    }

    public Order getOrder4() {
        return order;
    }

    public SAInvoice getInvoice() {
        // Null on the Philippines path, or while the payment fragment has no promotion handler.
        IPromotionHandler handler = getPromotionHandler();
        return handler != null ? handler.getSAInvoice() : null;
    }

    public IPromotionHandler getPromotionHandler() {
        return paymentFragment != null ? paymentFragment.getPromotionHandler() : null;
    }

    public List<Promotion> getPromotions() {
        return paymentFragment != null ? paymentFragment.getPromotions() : null;
    }

    /**
     * The order waits for payment (draft bill sent): changing it then asks for confirmation.
     */
    public boolean isPaymentInProgress() {
        // Reads the order loaded in onCreateData, so a status change made after that is not seen
        // here.
        return order != null && order.getEOrderStatus() == OrderStatus.REQUEST_PAYMENT;
    }

    /**
     * Busy while the promotion screen is over the payment screen: order changes wait till then.
     */
    public boolean isProcessing() {
        // Looks for the same tag that showPromotionFragment uses, so the two must stay in step.
        return getSupportFragmentManager().findFragmentByTag(PromotionPaymentFragment.class.getSimpleName()) != null;
    }

    /**
     * Whether the order has items charged by time, which cannot be paid in part.
     */
    public boolean isItemByTime() {
        try {
            // A split payment with a payment order checks that order's detail list; otherwise all
            // details of the order are read from the database.
            List<OrderDetail> details = hasParticularData() && particularData.getPaymentOrder() != null
                    ? particularData.getPaymentOrder().getOrderDetailList()
                    : SQLiteOrderBL.getInstance().getOrderDetailByOrderID(orderId);
            if (details != null) {
                for (OrderDetail detail : details) {
                    if (detail.isItemByTime()) {
                        return true;
                    }
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        // Also false when reading the details failed and the exception was logged.
        return false;
    }

    public void setNotifyOnBack(boolean notifyOnBack) {
        this.notifyOnBack = notifyOnBack;
    }

    public void showPromotionFragment(double promotionRate, double promotionAmount, String promotionReason) {
        try {
            // The promotion screen is added over the payment fragment rather than replacing it,
            // and goes on the back stack under its tag, so back pops it and isProcessing finds it.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.frContent, PromotionPaymentFragment.newInstance(promotionRate, promotionAmount, promotionReason),
                            PromotionPaymentFragment.class.getSimpleName())
                    .addToBackStack(PromotionPaymentFragment.class.getSimpleName())
                    .commitAllowingStateLoss();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    public void applyPromotion(PaymentPromotionDialog.DiscountType discountType, double value, Reason reason, boolean applyForInvoiceHadPromotion) {
        // Has effect only on the standard payment fragment.
        if (paymentFragment != null) {
            paymentFragment.applyInvoicePromotion(discountType, value, reason, applyForInvoiceHadPromotion);
        }
    }

    public void reloadPaymentData() {
        try {
            if (paymentFragment != null) {
                // Amounts are recomputed first, so the invoice info and the list are redrawn with
                // the new totals.
                paymentFragment.refreshInvoiceAmounts();
                paymentFragment.bindInvoiceInfo();
                paymentFragment.refreshListView();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * The server refused the payment because the order was merged, paid or cancelled elsewhere.
     */
    public void handleOrderAction(PaymentErrorType errorType) {
        // Each known conflict opens the concurrency dialog with closeOnCancel set, so either
        // button closes the screen; any other error only shows a generic message.
        switch (errorType) {
            case ORDER_IS_MERGE:
                showConcurrencyDialogChecked(PushEventType.ORDER_DELETE, order, true);
                break;
            case ORDER_IS_PAYMENT:
                showConcurrencyDialogChecked(PushEventType.INVOICE_PAID, order, true);
                break;
            case ORDER_IS_CANCEL:
                showConcurrencyDialogChecked(PushEventType.ORDER_CANCEL, order, true);
                break;
            default:
                new ToastMessageDialog(this, getString(R.string.common_msg_something_were_wrong)).show();
                break;
        }
    }

    /**
     * Tells that the order was changed elsewhere; OK closes the payment screen, and with
     * closeOnCancel so does Cancel.
     */
    public void showConcurrencyDialogChecked(PushEventType eventType, Order conflictOrder, boolean closeOnCancel) {
        try {
            // Only one dialog at a time: further calls return while one is showing.
            if (concurrencyDialogShowing) {
                return;
            }
            // Without an order, the dialog gets a null order name.
            String orderName = conflictOrder != null ? conflictOrder.getOrderNo() : null;
            new MobileConcurrencyDialog(this, eventType, orderName, new MobileConcurrencyDialog.IConcurrencyDialogConfirm() {
                @Override
                public void onOK(PushEventType type) {
                    concurrencyDialogShowing = false;
                    finish();
                }

                @Override
                public void onCancel(PushEventType type) {
                    concurrencyDialogShowing = false;
                    if (closeOnCancel) {
                        finish();
                    }
                }
            }).show(getSupportFragmentManager(), "MobileConcurrencyDialog");
            // The flag is set once show() has been called, and each button clears it again.
            concurrencyDialogShowing = true;
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }
}
