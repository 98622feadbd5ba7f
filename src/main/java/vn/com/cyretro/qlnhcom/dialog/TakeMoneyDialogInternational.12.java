package vn.com.cyretro.qlnhcom.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import g3.a_2;
import java.util.Date;
import java.util.List;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.ITakeMoneyDataProvider;
import vn.com.cyretro.qlnhcom.adapter.RecycleViewCardAdapter;
import vn.com.cyretro.qlnhcom.adapter.RecycleViewCashAdapter;
import vn.com.cyretro.qlnhcom.adapter.RecycleViewPaymentsDetailAdapter;
import vn.com.cyretro.qlnhcom.business.SAInvoicePrintHelper;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.PreciseNumber;
import vn.com.cyretro.qlnhcom.controller.AppController;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.FeatureSetting;
import vn.com.cyretro.qlnhcom.enums.NationalLanguage2;
import vn.com.cyretro.qlnhcom.enums.PaymentType2;
import vn.com.cyretro.qlnhcom.fragment.PaymentFragment;
import vn.com.cyretro.qlnhcom.mobile.event.OnScanCardCompletedEvent;
import vn.com.cyretro.qlnhcom.object.Card;
import vn.com.cyretro.qlnhcom.object.Customer;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.PaymentTypeDetails;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnhcom.object.SAInvoiceDetail;
import vn.com.cyretro.qlnhcom.object.SAInvoicePayment;
import vn.com.cyretro.qlnhcom.printer.PrintCommon;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfo;
import vn.com.cyretro.util_common.ViewUtils;

public class TakeMoneyDialogInternational extends DialogFragment implements View.OnClickListener {

    public interface IActionCancel {
        public void onCancel();
    }
    public interface ICommitCouponListener {

        /**
         * invoice đã đc lưu
         *
         * @param success {@code true}
         */
        void onSAInvoiceSaved(boolean success);
    }

    public interface ILockCouponListener {

        /**
         * invoice có thể save dc
         */
        void onSAInvoiceCanSave();
    }

    private RecyclerView cardRecyclerView;
    private RecyclerView paymentDetailsRecycler;
    private RecycleViewPaymentsDetailAdapter paymentsDetailAdapter;
    private RecycleViewCashAdapter cashAdapter;
    private RecyclerView rcvSuggestMoney;
    private RecycleViewCardAdapter cardAdapter;
    ProgressDialog progressDialog;
    private List<Card> cards;

    public void setCancelListener(IActionCancel cancelListener) {
        this.cancelListener = cancelListener;
    }

    private IActionCancel cancelListener;
    private PrintInfo printInfo;
    private double movedRoundingDifference = 0.0;

    @BindView(R.id.btnScanCard)
    View btnScanCard;
    @BindView(R.id.btnCancel)
    View btnCancel;
    @BindView(R.id.btnPrintAndFinish)
    View btnPrintAndFinish;
    @BindView(R.id.btnFinish)
    View btnFinish;
    private List<SAInvoicePayment> invoicePayments;

    private TextView amountText;
    private TextView amountView;
    private TextView moneyReturnView;
    private TextView customerDetailView;

    private TextView deliveryPartnerLabel;
    private TextView suggestMoneyTitleView;
    private TextView debtValueView;
    private LinearLayout containerLayout;
    private LinearLayout cardLayout;
    private CheckBox cbCashPayment;
    private CheckBox cbCardPayment;
    private CheckBox cardCheckBox;
    private CheckBox cbDebitPayment;
    private PaymentFragment paymentFragment;

    private Order order;
    private SAInvoice invoice;
    private Customer customer;
    private final a_2 disposables = new a_2();
    private Context context;

    private double amountToPay = 0;

    @BindView(R.id.lnPrintPoint)
    LinearLayout lnPrintPoint;

    public String getTAG() {
        return TakeMoneyDialogInternational.class.getSimpleName();
    }

    ITakeMoneyDataProvider dataProvider;

    public void setDataProvider(ITakeMoneyDataProvider dataProvider) {
        this.dataProvider = dataProvider;
    }

    /**
     * The payment fragment is told the dialog is closed before dismissing, and onDismiss tells it
     * again, so onTakeMoneyDialogClosed may run twice.
     */
    @OnClick({R.id.tv_cancel, R.id.btnCancel})
    void clickCancel(View btnTitleCancel) {
        try {

            MISACommon.disableViewTemporarily(btnTitleCancel);
            Bundle bundle = new Bundle();
            MyApplication.getInstance().getAppHelper().logEvent("GetPayment_ClickCancel", bundle);
            if (paymentFragment != null) {
                paymentFragment.onTakeMoneyDialogClosed();
            }
            dismiss();
            if (cancelListener != null) {
                cancelListener.onCancel();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Printing needs a printer setting. Without one, only the print-via-PC confirm dialog is
     * shown. With one, the cash box is opened before any QR payment, and printAndAccept runs only
     * after the QR dialog reports success. Closing that dialog does nothing.
     */
    @OnClick(R.id.btnPrintAndFinish)
    void clickPrintAndFinishPayment(View v) {
        try {
            // The button is disabled for 3000 ms to block double taps that would start a second
            // payment.
            ViewUtils.disableViewTemporary(v, 3000);
            if (MISACommon.isPrinterSettingEnabled()) {
                openCashBox();
                PaymentTypeDetails currentType = paymentsDetailAdapter.getQRPaymentType();
                if (currentType != null) {
                    QRPaymentDialog paymentDialog = new QRPaymentDialog(
                        new QRPaymentDialog.IPaymentSuccessListener() {
                            @Override
                            public void onPaymentSuccess() {
                                printAndAccept();
                            }

                            @Override
                            public void onClose() {}
                        });
                    paymentDialog.setInvoice(invoice);
                    paymentDialog.setAmount(currentType.getPaymentValue());
                    paymentDialog.show(getChildFragmentManager());
                } else {
                    printAndAccept();
                }
            } else {
                SAInvoicePrintHelper.showPrintViaPCSettingsConfirm(context, getFragmentManager());
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * When a QR payment line exists, acceptance waits for QR success for that line's value.
     * Otherwise the payment is accepted at once.
     */
    @OnClick(R.id.btnFinish)
    void clickFinishPayment(View v) {
        try {
            ViewUtils.disableViewTemporary(v, 3000);
            PaymentTypeDetails currentType = paymentsDetailAdapter.getQRPaymentType();
            if (currentType != null) {
                QRPaymentDialog paymentDialog = new QRPaymentDialog(new QRPaymentDialog.IPaymentSuccessListener() {
                    @Override
                    public void onPaymentSuccess() {
                        acceptAndPay(v);
                    }

                    @Override
                    public void onClose() {
                    }
                });
                paymentDialog.setInvoice(invoice);
                paymentDialog.setAmount(currentType.getPaymentValue());
                paymentDialog.show(getChildFragmentManager());
            } else {
                acceptAndPay(v);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @OnClick(R.id.btnScanCard)
    void clickPaymentWithMPos(View v) {
        try {
            MISACommon.disableViewTemporarily(v);
            payByMpos();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Nothing is printed unless both the data provider and the payment fragment are set. The
     * invoice payments field is passed as it is, even if null.
     */
    void printSavedInvoice(SAInvoice invoice) {
        try {
            if (dataProvider != null) {
                List<SAInvoiceDetail> invoiceDetails = dataProvider.getSAInvoiceDetailForSaveList();
                if (paymentFragment != null) {
                    paymentFragment.printInvoice(invoice, invoiceDetails, invoicePayments, paymentFragment.getPrintOption());
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Nothing happens, not even dismissing the progress dialog, when no listener is given. The
     * listener is always told the save succeeded.
     */
    void notifyInvoiceSaved(SAInvoiceCoupon coupon, @Nullable ICommitCouponListener listener) {
        if (listener == null) {
            return;
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        listener.onSAInvoiceSaved(true);
    }

    /*
     * Nếu order đã thanh toán online với số tiền lớn hơn số tiền phải trả
     * thì khóa các phương thức thanh toán và vô hiệu hóa nút
     * */
    public void checkOverpayment(){
        // The online amount is only read when the order has one, and the same check is repeated
        // inside, so price is always the online amount at this point. Both the options and the
        // buttons are locked only when a return amount exists and the online payment is strictly
        // greater than amountToPay. An exact match leaves them open.
        if (hasOnlineOrderAmount()) {
            double price = hasOnlineOrderAmount() ? PreciseNumber.add2(0.0, order.getPaymentAmountOrderOnline()).getValue() : 0;
            if (hasReturnAmount() && price > amountToPay) {
                lockPaymentOption(true);
                disableButton();
            }
        }
    }

    /**
     * The progress dialog is created and shown before the coupon is read. A valid coupon goes
     * through saveWithCoupon; a missing provider or an invalid coupon skips straight to
     * notifyInvoiceCanSave. Any exception also ends in onSAInvoiceCanSave, so the caller's flow
     * always continues.
     */
    void lockCouponAndSave(ILockCouponListener lockCouponListener) {
        try {
            createProgressDialog();
            if (dataProvider != null) {
                if (progressDialog != null) {
                    progressDialog.show();
                }
                SAInvoiceCoupon saInvoiceCoupon = dataProvider.getSAInvoiceCoupon();
                if (isCouponValid(saInvoiceCoupon)) {
                    saveWithCoupon(lockCouponListener, saInvoiceCoupon);
                } else {
                    notifyInvoiceCanSave(lockCouponListener);
                }
            } else {
                notifyInvoiceCanSave(lockCouponListener);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
            if (lockCouponListener != null) {
                lockCouponListener.onSAInvoiceCanSave();
            }
        }
    }

    /**
     * Load view
     *
     */
    protected void initView(View view) {
        try {
            btnScanCard.setMinimumWidth(MISACommon.dpToPx(120.0F));
            btnCancel.setMinimumWidth(MISACommon.dpToPx(120.0F));
            btnPrintAndFinish.setMinimumWidth(MISACommon.dpToPx(120.0F));
            btnFinish.setMinimumWidth(MISACommon.dpToPx(120.0F));
            TextView titleView = view.findViewById(R.id.tv_dialog_title);

            amountView = view.findViewById(R.id.tv_payables);
            customerDetailView = view.findViewById(R.id.tv_customer_detail);
            debtValueView = view.findViewById(R.id.tv_debt_value);
            moneyReturnView = view.findViewById(R.id.tv_money_return);
            deliveryPartnerLabel = view.findViewById(R.id.tv_pence_value);
            amountText = view.findViewById(R.id.tv_excess_cash_value);
            suggestMoneyTitleView = view.findViewById(R.id.tv_title_suggest_money);
            containerLayout = view.findViewById(R.id.ln_Debt);
            cardLayout = view.findViewById(R.id.lnTip);
            LinearLayout printEntertainView = view.findViewById(R.id.lnPrintEntertain);
            cbDebitPayment = view.findViewById(R.id.cbPrintEntertain);
            cardRecyclerView = view.findViewById(R.id.rcv_payments);
            paymentDetailsRecycler = view.findViewById(R.id.rcv_payments_details);
            rcvSuggestMoney = view.findViewById(R.id.rcv_suggest_money);
            cbCashPayment = view.findViewById(R.id.cb_debt);
            cbCardPayment = view.findViewById(R.id.cb_pence);
            cardCheckBox= view.findViewById(R.id.cb_excess_cash);
            titleView.setText(context.getString(R.string.take_money_label_take_money));
            containerLayout.setOnClickListener(this);
            cbCardPayment.setOnClickListener(this);
            cardCheckBox.setOnClickListener(this);

            moneyReturnView.setOnClickListener(this);
            amountText.setOnClickListener(this);

            cbDebitPayment.setOnClickListener(this);

            // When invoice printing is required, Finish is hidden so every payment goes through
            // Print and Finish. The entertainment-note row also needs the ENTERTAINMENT_NOTE
            // feature.
            try {
                if (PermissionManager.getInstance().isRequirePrintInvoice()) {
                    btnPrintAndFinish.setVisibility(View.VISIBLE);
                    btnFinish.setVisibility(View.GONE);
                    if (PermissionManager.getInstance().hasFeature(FeatureSetting.ENTERTAINMENT_NOTE)) {
                        printEntertainView.setVisibility(View.VISIBLE);
                    } else {
                        printEntertainView.setVisibility(View.GONE);
                    }
                } else {
                    // Without required printing, Finish keeps its layout visibility and Print and
                    // Finish depends on the printer setting.
                    if (MISACommon.isPrinterSettingEnabled()) {
                        btnPrintAndFinish.setVisibility(View.VISIBLE);
                        if (PermissionManager.getInstance().hasFeature(FeatureSetting.ENTERTAINMENT_NOTE)) {
                            printEntertainView.setVisibility(View.VISIBLE);
                        } else {
                            printEntertainView.setVisibility(View.GONE);
                        }
                    } else {
                        btnPrintAndFinish.setVisibility(View.GONE);
                        printEntertainView.setVisibility(View.GONE);
                    }
                }
            } catch (Exception e) {
                MISACommon.logException(e);
            }

            setupBankAccountSpinner();
            updateBankAccountVisibility();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Entries marked DELETE are ignored. Only VOUCHER and MEMBERSHIP amounts are subtracted from
     * the total. For example, a total of 500 with a 100 voucher and a 50 membership payment gives
     * 350. The result can go negative if vouchers exceed the total. dataProvider must be set, or
     * this throws.
     */
    public double getAmountExcludingVouchers() {
        List<SAInvoicePayment> voucherPayments = dataProvider.getVoucherPaymentForSaveList();

        double totalVoucher = 0.0;
        if (voucherPayments != null && !voucherPayments.isEmpty()) {
            for (SAInvoicePayment item : voucherPayments) {
                if (item.getEEditMode() == EditMode.DELETE) continue;
                if (item.getEPaymentType() == PaymentType2.VOUCHER || item.getEPaymentType() == PaymentType2.MEMBERSHIP) {
                    totalVoucher += item.getAmount();
                }
            }
        }

        double innerPayment = calculateTotal() - totalVoucher;
        return innerPayment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        try {
            super.onActivityCreated(savedInstanceState);
            // A dialog opened without an invoice tells the payment fragment it is closed and then
            // dismisses itself before any view is filled.
            if (invoice == null) {
                if (paymentFragment != null) {
                    paymentFragment.onTakeMoneyDialogClosed();
                }
                dismiss();
                return;
            }
            // Any other missing provider is treated as a setup error. The exception is caught just
            // below and only logged, so the dialog stays open with empty views.
            if (dataProvider == null) {
                throw new NullPointerException("ITakeMoneyDataProvider chưa được triển khai!");
            }
            // Currency and suggestions are loaded and the card list is set up before the payment
            // details and cash list, and the payment state is refreshed before the labels and the
            // amount are written.
            loadCurrencyAndSuggestions(amountToPay);
            initCardList();
            loadPaymentDetails(amountToPay);
            initCashList();
            refreshPaymentState();
            updateCurrencyLabels();
            // Zero or negative amounts are shown and used as 0.0 for the change calculation.
            if (amountToPay > 0.0) {

                amountView.setText(MISACommon.formatAmountWithMinDigits(amountToPay));
                updateMoneyReturn(amountToPay);
            } else {
                amountView.setText(MISACommon.formatAmountWithMinDigits(0.0));
                updateMoneyReturn(0.0);
            }
            checkOverpayment();
            // The print-point option appears only for a customer with a non-zero membership ID, in
            // Vietnam, when the server is online, when not editing a paid invoice, and when a
            // printer setting is enabled.
            if (dataProvider.getCustomer() != null && dataProvider.getCustomer().getMemberShipID() != null && dataProvider.getCustomer().getMemberShipID() != 0L
                    && PermissionManager.getNationalLanguage() == NationalLanguage2.VIETNAM && !AppController.isConnectServerOffline && !dataProvider.isEditInvoiceAfterPaid()) {
                if (MISACommon.isPrinterSettingEnabled()) {
                    lnPrintPoint.setVisibility(View.VISIBLE);
                } else {
                    lnPrintPoint.setVisibility(View.GONE);
                }
            } else {
                lnPrintPoint.setVisibility(View.GONE);
            }

            // The mPOS scan button needs both at least one card and the "Setting_Using_MPOS" cache
            // flag.
            if (cards != null && cards.size() > 0) {
                if (CukcukCache.getInstance().getBoolean("Setting_Using_MPOS")) {
                    btnScanCard.setVisibility(View.VISIBLE);
                } else {
                    btnScanCard.setVisibility(View.GONE);
                }
            } else {
                btnScanCard.setVisibility(View.GONE);
            }
            refreshCashList();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void onClick(View v) {
        Bundle bundle;
        try {
            bundle = new Bundle();
            switch (v.getId()) {
                case R.id.ln_Debt:
                    MISACommon.disableViewTemporarily(v);
                    validatePayment();
                    break;
                case R.id.cb_pence:
                    MISACommon.disableViewTemporarily(v);
                    MyApplication.getInstance().getAppHelper().logEvent("GetPayment_ChangeDeducted", bundle);
                    toggleDeductPence();
                    break;
                case R.id.cb_excess_cash:
                    MISACommon.disableViewTemporarily(v);
                    MyApplication.getInstance().getAppHelper().logEvent("GetPayment_ClickTipCheckbox", bundle);
                    toggleExcessCash();
                    break;

                case R.id.tv_excess_cash_value:
                    MyApplication.getInstance().getAppHelper().logEvent("GetPayment_ChangeTipAmount", bundle);
                    MISACommon.disableViewTemporarily(v);
                    showCashKeyboard();
                    break;
                case R.id.tv_money_return:
                    MISACommon.disableViewTemporarily(v);
                    showAmountKeyboard();
                    break;
                case R.id.cbPrintEntertain:
                    MISACommon.disableViewTemporarily(v);
                    MyApplication.getInstance().getAppHelper().logEvent("GetPayment_PrintEntertainmentNote", bundle);
                    break;
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so scan events reach the dialog for its
        // whole lifetime, not just while it is visible.
        EventBus.getDefault().register(this);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The same layout is inflated again in onCreateView, which is what gets bound by
        // ButterKnife.
        View view = getActivity().getLayoutInflater().inflate(getLayout(), null);
        Dialog dialog = new Dialog(getActivity());

        try {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(view);
            dialog.getWindow().setLayout(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT);
            // Không hiển thị bàn phím của hệ thống kể cả khi mở ở chế độ landscape
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Binding must happen before initView, because initView uses the bound buttons.
        View view = getActivity().getLayoutInflater().inflate(getLayout(), container, false);
        ButterKnife.bind(this, view);
        try {
            initView(view);
            MyApplication.getInstance().getAppHelper().setCurrentScreen(getActivity(), "Màn hình thu tiền", "Màn hình thu tiền");
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        return view;
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Pending subscriptions are released and rounding is applied to the invoice before the
        // fragment is torn down.
        disposables.e();
        applyRoundingToInvoice();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        try {
            if (paymentFragment != null) {
                paymentFragment.onTakeMoneyDialogClosed();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Subscribe
    public void onEvent(OnScanCardCompletedEvent event) {
        try {
            // Looks for the first card named "ATM", case-insensitive, so the scanned amount is
            // booked against that card entry. An item with a null card name would throw here and
            // end up in the catch, so the scan would be dropped.
            PaymentTypeDetails pm = null;
            if (cardAdapter.getData() != null && cardAdapter.getData().size() > 0) {
                for (Card item : cardAdapter.getData()) {
                    if (item.getCardName().equalsIgnoreCase("ATM")) {
                        pm = new PaymentTypeDetails(item.getCardID(), item.getCardName(), event.data.transAmount, item.getCardType());
                        break;
                    }
                }

                // When no card is named "ATM", the payment falls back to a generic "CARD_NH" entry
                // labelled with the common card string. Nothing is added at all when the card list
                // is empty, because this whole block needs at least one card.
                if (pm == null) {
                    pm = new PaymentTypeDetails("CARD_NH", getString(R.string.print_common_card), event.data.transAmount);
                }
                PaymentTypeDetails.MPosInfomation mPosInfomation = new PaymentTypeDetails.MPosInfomation();
                mPosInfomation.setMPOSAmount(event.data.transAmount);
                mPosInfomation.setMPOSPayment(true);
                mPosInfomation.setMPOSCode(event.data.transCode);
                mPosInfomation.setMPOSDate(event.data.transDate);
                // A null transaction code becomes "" and a null transaction date becomes the
                // current time, so later saving and printing never see null mPOS fields.
                if (mPosInfomation.getMPOSCode() == null)
                    mPosInfomation.setMPOSCode("");
                if (mPosInfomation.getMPOSDate() == null)
                    mPosInfomation.setMPOSDate(new Date());

                pm.setmPosInfomation(mPosInfomation);
                // When payments are editable, the scanned card replaces every existing payment
                // line instead of being added next to them.
                if (isPaymentEditable()) {
                    paymentsDetailAdapter.clearPayments();
                }
                paymentsDetailAdapter.addPayment(pm);

                refreshPaymentState();

                // The order matters here. The coupon is locked and saved first, and only after the
                // listener fires does the flow go on to membership or plain confirmation. A
                // failure inside lockCouponAndSave still calls onSAInvoiceCanSave, so payment goes
                // ahead anyway.
                lockCouponAndSave(new ILockCouponListener() {
                    private void proceedWithoutMembership() {
                        confirmPaymentOnly();
                    }

                    @Override
                    public void onSAInvoiceCanSave() {
                        try {
                            // Membership handling is skipped when editing an invoice that is
                            // already paid. Otherwise it runs when either membership setting is
                            // on, and the no-membership path is passed in as the fallback.
                            if (!dataProvider.isEditInvoiceAfterPaid()) {
                                if (PermissionManager.getInstance().isUseMembership() || MISACommon.dbOptionValues.isUseMemberShipLOMAS()) {
                                    startPaymentWithMembership(btnScanCard, this::proceedWithoutMembership);
                                } else {
                                    confirmPaymentOnly();
                                }
                            } else {
                                confirmPaymentOnly();
                            }
                        } catch (Exception ex) {
                            MISACommon.logException(ex);
                        }

                    }
                });
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Print info is reloaded on every resume, so printer changes made while the dialog was
            // covered are picked up, and the action buttons are enabled again.
            this.printInfo = PrintCommon.getPrintInfo();
            setActionButtonsEnabled(true);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

}
