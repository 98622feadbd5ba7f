package vn.com.cyretro.qlnhcom.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.ITakeMoneyDataProvider;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.PreciseNumber;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnhcom.fragment.PaymentFragment;
import vn.com.cyretro.qlnhcom.listener.ICommonListener;
import vn.com.cyretro.qlnhcom.object.BankAccount;
import vn.com.cyretro.qlnhcom.object.EBookingDeliveryStatus;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.SAInvoice;

public class TakeMoneyDialogInternational extends DialogFragment implements View.OnClickListener {


    String bankAccountId;
    PaymentFragment paymentFragment;
    private SAInvoice editingInvoice;
    private Order order;
    private SAInvoice invoice;
    /**
     * số tiền cần thanh toán
     */
    private double amountToPay;
    private double paidAmount;
    private double cardAmount;
    private double roundingAmount;
    private double discountAmount = 0;
    private double adjustmentAmount = 0;
    private Context context;
    /**
     * danh sách tài khoản ngân hàng
     */
    private List<BankAccount> bankAccounts;

    ITakeMoneyDataProvider dataProvider;


    /**
     * Khởi tạo dữ liệu khi view được tạo
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            // Assumes the parent fragment is a PaymentFragment; any other parent throws and is
            // logged.
            paymentFragment = (PaymentFragment) getParentFragment();

            // dataProvider must be set before the view is created, or the whole setup is skipped
            // by the catch.
            invoice = dataProvider.getSAInvoiceForSave();
            order = dataProvider.getOrder();


            if (invoice != null) {
                // The stored copy of the invoice is looked up by RefID so the cancel reason and
                // canceller can be set on it; a new empty SAInvoice is used when none is stored.
                editingInvoice = SQLiteSAInvoiceBL.getInstance().getSAInvoiceByRefID(invoice.getRefID());
                if (editingInvoice != null) {
                    editingInvoice.setCancelReason(invoice.getCancelReason());
                    editingInvoice.setCancelBy(MISACommon.getCachedUserFullName());
                } else
                    editingInvoice = new SAInvoice();
            }


            // Bank accounts are loaded only when the cash payment option is on; otherwise the list
            // is empty but never null.
            if (MISACommon.dbOptionValues.isUsedPaymentTypeByCash()) {
                loadBankAccounts();
                loadDepositBankAccount();
            } else bankAccounts = new ArrayList<>();

            // When nothing remains to pay and change is owed, amountToPay is the change made
            // negative, e.g. return 20000 gives -20000; invoice is dereferenced here even though
            // the block above allows null, so a null invoice ends in the catch.
            if (invoice.getRemainAmount() <= 0 && invoice.getReturnAmount() > 0)
                amountToPay = invoice.getReturnAmount() * -1;
            else {
                amountToPay = invoice.getRemainAmount();
                // Paid and card amounts are set only when rounding exists and change is not owed;
                // otherwise they stay 0. Example: remain 100500, rounding 500 gives paidAmount
                // 100000.
                if (invoice.getRoundingAmount() != 0) {
                    paidAmount = PreciseNumber.subtract2(invoice.getRemainAmount(), invoice.getRoundingAmount()).getValue();
                    cardAmount = PreciseNumber.subtract2(invoice.getTotalAmount(), invoice.getRoundingAmount()).getValue();
                    roundingAmount = invoice.getRoundingAmount();
                }
            }

            // An online order's bank account overrides the selection and is also cached under
            // LAST_BANKACCOUNT_ID.
            if (order != null && !TextUtils.isEmpty(order.getBankAccountIDOrderOnline())) {
                bankAccountId = order.getBankAccountIDOrderOnline();
                CukcukCache.getInstance().putString("LAST_BANKACCOUNT_ID", order.getBankAccountIDOrderOnline());
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    protected int getLayout() {
        return R.layout.dialog_take_money_international;
    }

    /**
     * Hàm tính tổng tiền
     */
    public double calculateTotal() {
        // Total is invoice total plus adjustment minus discount, e.g. 100000 + 5000 - 10000 =
        // 95000.
        return PreciseNumber.add2(invoice.getTotalAmount(), adjustmentAmount).minus(discountAmount).getValue();
    }

    /**
     * Hiển thị dialog
     */
    public void show(FragmentManager fragmentManager) {
        super.show(fragmentManager, getTAG());
    }


    /**
     * xử lý trạng thái giao hàng
     */
    void handleDeliveryStatus(Order order, SAInvoice invoice, EBookingDeliveryStatus ebookingDeliveryStatus, ICommonListener<Object> iCommonListener) {
        try {
            // Only DELIVERING triggers an update to DONE; every other status reports success at
            // once.
            if (ebookingDeliveryStatus == EBookingDeliveryStatus.DELIVERING) {
                updateDeliveryStatus(order, invoice, EBookingDeliveryStatus.DONE, iCommonListener);
            } else if (ebookingDeliveryStatus == EBookingDeliveryStatus.DONE) {
                iCommonListener.onSuccess(true);
            } else {
                iCommonListener.onSuccess(true);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @SuppressLint("ValidFragment")
    public TakeMoneyDialogInternational(Context context) {

        try {
            this.context = context;
        } catch (Exception ex) {
            MISACommon.logError(ex, "Error");
        }
    }

    public interface IActionCancel {
        void onCancel();
    }

    public interface IConfirmResendInvoice5FoodListener {
        void onNextAction();
    }

    public interface ILockCouponListener {
        void onSAInvoiceCanSave();
    }


    public interface ICommitCouponListener {
        void onSAInvoiceSaved(boolean isSuccess);
    }

    public interface IPaymentWithMembershipListener {
        void onContinuePayment();
    }


}
