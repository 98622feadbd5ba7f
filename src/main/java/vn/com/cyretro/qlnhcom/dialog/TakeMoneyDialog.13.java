package vn.com.cyretro.qlnhcom.dialog;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.w_2;
import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.ITakeMoneyDataProvider;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.PreciseNumber;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnhcom.fragment.PaymentFragment;
import vn.com.cyretro.qlnhcom.object.BankAccount;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.object.SAInvoiceCoupon;

// Declared in other parts of this class:
//   private void loadBankAccounts()
//   private void initProgressDialog()
//   private boolean isCouponValid(SAInvoiceCoupon coupon)
//   private void loadDepositBankAccount()
//   private void notifyCanSave(ILockCouponListener listener)
//   private void checkCouponBeforeSave(ILockCouponListener listener, SAInvoiceCoupon coupon)
//   public String getTAG()
public class TakeMoneyDialog extends DialogFragment implements View.OnClickListener {
    String bankAccountId;
    private SAInvoice invoice;
    private SAInvoice originalInvoice;
    private List<BankAccount> bankAccounts;
    private double amountToPay , discountAmount , roundedTotalAmount , roundingAmount;
    ProgressDialog progressDialog;
    ITakeMoneyDataProvider dataProvider;
    PaymentFragment paymentFragment;


    private Context context;
    private Order order;


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        try {
            paymentFragment= (PaymentFragment) getParentFragment();
            invoice = dataProvider.getSAInvoiceForSave();
            order = dataProvider.getOrder();

            if (invoice != null) {
                // Reloads the stored invoice by RefID so the cancel reason and canceller can be
                // set on the saved copy. When no stored row exists, an empty SAInvoice is used so
                // that originalInvoice is never null past this point.
                originalInvoice = SQLiteSAInvoiceBL.getInstance().getSAInvoiceByRefID(invoice.getRefID());
                if (originalInvoice != null) {
                    originalInvoice.setCancelReason(invoice.getCancelReason());
                    originalInvoice.setCancelBy(MISACommon.getCachedUserFullName());
                } else {
                    originalInvoice = new SAInvoice();
                }
            }

            // Bank accounts are loaded only under this option; otherwise the list is left empty
            // rather than null.
            if (MISACommon.dbOptionValues.isUsedPaymentTypeByCash()) {
                loadBankAccounts();
                loadDepositBankAccount();
            } else {
                bankAccounts = new ArrayList<>();
            }


            // Takes the refund branch only when nothing is left to pay and change is owed, so
            // amountToPay turns negative; for example a return amount of 20000 gives -20000. This
            // dereferences invoice even when it was null above, and the catch below then swallows
            // the error.
            if (invoice.getRemainAmount() <= 0 && invoice.getReturnAmount() > 0) {
                amountToPay = invoice.getReturnAmount() * -1;
            } else {
                amountToPay = invoice.getRemainAmount();
                // Discount and rounded totals are set only for a non-zero rounding amount;
                // otherwise they keep their previous field values, which start at 0. For example,
                // remain 100500 with rounding 500 gives discountAmount 100000.
                if ((invoice.getRoundingAmount() != 0)) {
                    discountAmount = PreciseNumber.subtract2(invoice.getRemainAmount(), invoice.getRoundingAmount()).getValue();
                    roundedTotalAmount = PreciseNumber.subtract2(invoice.getTotalAmount(), invoice.getRoundingAmount()).getValue();
                    roundingAmount = invoice.getRoundingAmount();
                }
            }
            // An online order's bank account takes precedence over any account loaded above, and
            // it is cached under LAST_BANKACCOUNT_ID.
            if (order != null && !TextUtils.isEmpty(order.getBankAccountIDOrderOnline())) {
                this.bankAccountId = order.getBankAccountIDOrderOnline();
                CukcukCache.getInstance().putString("LAST_BANKACCOUNT_ID", order.getBankAccountIDOrderOnline());
            }

        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }


    public void show(w_2 manager) {
        super.show(manager, getTAG());
    }

    /**
     * The listener is always told it can save, even when no provider is set, the coupon is
     * invalid, or an exception is thrown. The progress dialog is shown only on the path that
     * checks the coupon.
     */
    void checkCoupon(final ILockCouponListener lockCouponListener) {
        try {
            initProgressDialog();

            if (dataProvider != null) {
                if (progressDialog != null) {
                    progressDialog.show();
                }
                final SAInvoiceCoupon model = dataProvider.getSAInvoiceCoupon();
                if (isCouponValid(model)) {
                    checkCouponBeforeSave(lockCouponListener, model);
                } else {
                    notifyCanSave(lockCouponListener);
                }
            } else {
                notifyCanSave(lockCouponListener);
            }


        } catch (Exception e) {
            MISACommon.logException(e);
            // Falls back to allowing the save so a failed coupon check does not block payment.
            if (lockCouponListener != null) {
                lockCouponListener.onSAInvoiceCanSave();
            }
        }
    }

    /**
     * This constructor takes arguments, so recreation by the framework cannot supply the context.
     */
    @SuppressLint("ValidFragment")
    public TakeMoneyDialog(Context context) {
        try {
            this.context = context;
        } catch (Exception e) {
            MISACommon.logError(e, "Error");
        }
    }


    protected int getLayout() {
        return R.layout.dialog_take_money;
    }

    public interface ILockCouponListener {
        void onSAInvoiceCanSave();
    }

    public interface ICommitCouponListener {
        void onSAInvoiceSaved(boolean isSaved);
    }

    public interface IActionCancel {
        void onCancel();
    }

    public interface IConfirmResendInvoice5FoodListener {
        void onNextAction();
    }

    public interface IPaymentWithMembershipListener {
        void onContinuePayment();
    }
}
