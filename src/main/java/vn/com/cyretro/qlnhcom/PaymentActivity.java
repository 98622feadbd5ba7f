/*
 * Builds the tablet payment screen from its Intent. onCreateData copies the caller flags and the
 * parsed split payment into fields, and the hosted fragment reads them back through the getters.
 * initView picks the fragment by login and market: a Germany edit of a cancelled invoice first,
 * then the Philippines variant, else the default. It places that fragment in frContent.
 * updateOrder writes the new order id back into the activity's own Intent, which is where initView
 * reads it.
 */
package vn.com.cyretro.qlnhcom;

import android.content.Intent;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.base.BaseActivity;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.fragment.PaymentFragment;
import vn.com.cyretro.qlnhcom.fragment.PaymentFragmentPhilippines;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.PaymentParticularData;
import vn.com.cyretro.qlnhcom.object.SAInvoice;

/**
 * Tablet payment screen: hosts a PaymentFragment for the order ("order_id", with "sa_ref_id",
 * "sa_cancel_reason" and "KEY_EDIT_INVOICE_CANCELLED" when a cancelled invoice is edited; a Germany
 * login edits the invoice given as JSON in "KEY_SAINVOICE"). It keeps for the fragment the split
 * payment ("KEY_PAYMENT_PARTICULAR_DATA") and the flags of the screen that opened it.
 */
public class PaymentActivity extends BaseActivity {

    /**
     * Null unless "KEY_PAYMENT_PARTICULAR_DATA" held non-empty JSON; hasPaymentParticularData
     * tests exactly this.
     */
    private PaymentParticularData paymentParticularData;
    /**
     * The three caller flags are false when their extras are absent, because each getBooleanExtra
     * call defaults to false.
     */
    private boolean isFromAddOrderScreen;
    private boolean isFromActionPaymentDeliveryBook;
    private boolean isFromActionDeliveringDeliveryBook;

    @Override
    public int getLayout() {
        return R.layout.activity_fragment_host;
    }

    @Override
    public void onCreateData() {
        try {
            Intent intent = getIntent();
            isFromAddOrderScreen = intent.getBooleanExtra("KEY_IS_FROM_ADD_ORDER_SCREEN", false);
            isFromActionPaymentDeliveryBook = intent.getBooleanExtra("KEY_IS_FROM_ACTION_PAYMENT_DELIVERY_BOOK", false);
            isFromActionDeliveringDeliveryBook = intent.getBooleanExtra("KEY_IS_FROM_ACTION_DELIVERING_DELIVERY_BOOK", false);
            String particularJson = intent.getStringExtra("KEY_PAYMENT_PARTICULAR_DATA");
            // A missing or empty JSON string is never parsed, so the field stays null and
            // hasPaymentParticularData reports false.
            if (!MISACommon.isNullOrEmpty(particularJson)) {
                paymentParticularData = GsonHelper.getGson().fromJson(particularJson, PaymentParticularData.class);
            }
        } catch (Exception ex) {
            // A parse failure is only logged: the flags read before it keep their values and
            // paymentParticularData stays null.
            MISACommon.logException(ex);
        }
    }

    @Override
    public void initView() {
        try {
            Intent intent = getIntent();
            String cancelReason = intent.getStringExtra("sa_cancel_reason");
            boolean isEditInvoiceCancelled = intent.getBooleanExtra("KEY_EDIT_INVOICE_CANCELLED", false);
            PaymentFragment fragment;
            // The Germany check is tested before the market check. With the edit flag set but no
            // Germany login, control falls through to the order-id branches, and the flag still
            // reaches the fragment as its last argument.
            if (isEditInvoiceCancelled && PermissionManager.getInstance().isGermanyLoggedIn()) {
                SAInvoice invoice = GsonHelper.getGson().fromJson(intent.getStringExtra("KEY_SAINVOICE"), SAInvoice.class);
                fragment = PaymentFragment.newInstanceFromInvoice(invoice, cancelReason, true);
            } else if (PermissionManager.getInstance().isPhilippinesMarket()) {
                // The Philippines fragment is stored in a PaymentFragment variable, so it is a
                // subclass and shares the transaction below.
                fragment = PaymentFragmentPhilippines.newInstance(intent.getStringExtra("order_id"),
                        intent.getStringExtra("sa_ref_id"), cancelReason, isEditInvoiceCancelled);
            } else {
                fragment = PaymentFragment.newInstance(intent.getStringExtra("order_id"),
                        intent.getStringExtra("sa_ref_id"), cancelReason, isEditInvoiceCancelled);
            }
            // Both variants get the PaymentFragment tag, so a lookup by that tag finds whichever
            // one is shown. commitAllowingStateLoss does not throw when the activity state has
            // already been saved.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.frContent, fragment, PaymentFragment.class.getSimpleName())
                    .commitAllowingStateLoss();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    public boolean hasPaymentParticularData() {
        return paymentParticularData != null;
    }

    public PaymentParticularData getPaymentParticularData() {
        return paymentParticularData;
    }

    public boolean isFromAddOrderScreenFlag() {
        return isFromAddOrderScreen;
    }

    public boolean isFromActionPaymentDeliveryBookFlag() {
        return isFromActionPaymentDeliveryBook;
    }

    public boolean isFromActionDeliveringDeliveryBookFlag() {
        return isFromActionDeliveringDeliveryBook;
    }

    /**
     * The order was edited from the payment screen: a rebuilt screen opens the edited order.
     */
    public void updateOrder(Order order) {
        // A null order leaves the Intent unchanged, so the previous order id stays in force.
        if (order != null) {
            getIntent().putExtra("order_id", order.getOrderID());
        }
    }
}
