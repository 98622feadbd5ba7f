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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import vn.com.cyretro.qlnhcom.adapter.RecycleViewPaymentsDetailAdapter;
import vn.com.cyretro.qlnhcom.business.SAInvoicePrintHelper;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.PreciseNumber;
import vn.com.cyretro.qlnhcom.controller.AppController;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.enums.FeatureSetting;
import vn.com.cyretro.qlnhcom.enums.NationalLanguage2;
import vn.com.cyretro.qlnhcom.enums.ValueFormatType;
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
import vn.com.cyretro.qlnhcom.view.MISAEditTextCalculator;
import vn.com.cyretro.util_common.ViewUtils;

public class TakeMoneyDialog extends DialogFragment implements View.OnClickListener {

    private Context context;

    PrintInfo printInfo;

    ProgressDialog progressDialog;

    PaymentFragment paymentFragment;

    ITakeMoneyDataProvider dataProvider;

    private TextView remainAmountView, tvCustomerDetail, tvDebtValue, tvMoneyReturn;
    private TextView tvPenceValue, tvExcessCashValue, suggestTitleView;

    private List<Card> cards;
    private List<SAInvoicePayment> payments;
    private RecycleViewPaymentsDetailAdapter paymentsDetailAdapter;
    private RecycleViewCardAdapter cardAdapter;
    private Customer customer;
    private double amountToPay;
    private LinearLayout layoutDebitPayment;
    private CheckBox cbPence, cashCheckBox;
    private LinearLayout tipLayout;
    private MISAEditTextCalculator amountInput;
    private ImageView imgFirst, imgScrollBottom;
    private RecyclerView rcvSuggestMoney;
    private double tipAmount = 0;
    private Order order;
    TextView btnKey000;
    private RecyclerView rcvDenomination;
    private LinearLayout keyboardLayout;
    private View tvDenominationTitle;
    private CheckBox cbDebit;
    private CheckBox cbPrintEntertain;

    private IActionCancel actionCancelListener;
    private final a_2 compositeDisposable = new a_2();

    String amountText;
    private RecyclerView paymentsRecyclerView, paymentsDetailRecyclerView;

    @BindView(R.id.lnPrintPoint)
    LinearLayout lnPrintPoint;

    /**********************************
     * UI bindings & màn hình thanh toán
     **********/

    @BindView(R.id.btnScanCard)
    View btnScanCard;

    @BindView(R.id.btnCancel)
    View btnCancel;

    @BindView(R.id.btnFinish)
    View btnFinish;

    @BindView(R.id.btnPrintAndFinish)
    View btnPrintAndFinish;
    private SAInvoice invoice;

    @OnClick({R.id.btnCancel, R.id.btn_cancel})
    void clickCancel(View v) {
        try {
            MISACommon.disableViewTemporarily(v);
            Bundle bunde = new Bundle();
            MyApplication.getInstance().getAppHelper().logEvent("GetPayment_ClickCancel", bunde);

            // The payment state is cleared before the dialog is dismissed, and the cancel listener
            // is told last.
            if (paymentFragment != null) {
                paymentFragment.clearPaymentState();
            }

            dismiss();
            if (actionCancelListener != null) {
                actionCancelListener.onCancel();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    public interface IActionCancel {
        public void onCancel();
    }

    @OnClick(R.id.btnFinish)
    void clickFinishPayment(View v) {
        try {
            // The button stays disabled for 3000 ms so that a double tap cannot start two finish
            // flows.
            ViewUtils.disableViewTemporary(v, 3000);
            // A QRIS payment has to be confirmed in the QR dialog first; the finish flow only
            // continues in onPaymentSuccess. Closing the QR dialog cancels the finish without any
            // further action.
            PaymentTypeDetails qrisPayment = paymentsDetailAdapter.getQrisPayment();

            if (qrisPayment != null) {
                QRPaymentDialog qrPaymentDialog = new QRPaymentDialog(new QRPaymentDialog.IPaymentSuccessListener() {
                    @Override
                    public void onPaymentSuccess() {
                        confirmBeforeFinish(v);
                    }

                    @Override
                    public void onClose() {
                    }
                });
                qrPaymentDialog.setInvoice(invoice);
                // Only the QRIS share of the payments is sent to the QR dialog, not the whole
                // amount to pay. This local variable shadows the field of the same name.
                double amountToPay = qrisPayment.getPaymentValue();
                qrPaymentDialog.setAmount(amountToPay);
                qrPaymentDialog.show(getChildFragmentManager());
                return;
            }

            confirmBeforeFinish(v);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @OnClick(2131296521)
    void clickPaymentWithMPos(View v) {
        try {
            MISACommon.disableViewTemporarily(v);
            startMposPayment();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @OnClick(R.id.btnPrintAndFinish)
    void clickPrintAndFinishPayment(View v) {
        try {
            ViewUtils.disableViewTemporary(v, 3000);
            // Without printer settings, only the confirmation for printing via PC is shown and
            // nothing is saved. The cash box opens before the QR step, so it opens even if the QR
            // payment is later closed.
            if (!MISACommon.isPrinterSettingEnabled()) {
                SAInvoicePrintHelper.showPrintViaPCSettingsConfirm(context, getFragmentManager());
                return;
            }
            openCashBox();

            PaymentTypeDetails qrisPayment = paymentsDetailAdapter.getQrisPayment();
            if (qrisPayment != null) {
                QRPaymentDialog qrPaymentDialog = new QRPaymentDialog(new QRPaymentDialog.IPaymentSuccessListener() {
                    @Override
                    public void onPaymentSuccess() {
                        confirmBeforeSave();
                    }

                    @Override
                    public void onClose() {

                    }
                });
                qrPaymentDialog.setInvoice(invoice);
                double amountToPay = qrisPayment.getPaymentValue();
                qrPaymentDialog.setAmount(amountToPay);
                qrPaymentDialog.show(getChildFragmentManager());
                return;
            }
            confirmBeforeSave();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }

    }

    void saveInvoice(SAInvoice invoice) {
        try {
            if (dataProvider != null) {

                // Danh sách món ăn có trong hóa đơn
                List<SAInvoiceDetail> invoiceDetails = dataProvider.getSAInvoiceDetailForSaveList();

                // Nothing is saved when either the data provider or the payment fragment is
                // missing.
                if (paymentFragment != null) {
                    paymentFragment.commitSaveInvoice(invoice, invoiceDetails, payments, paymentFragment.getInvoiceCoupon());
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }

    }

    public String getTAG() {
        return TakeMoneyDialog.class.getSimpleName();
    }

    protected void initView(View view) {
        try {
            btnScanCard.setMinimumWidth(MISACommon.dpToPx(120f));
            btnCancel.setMinimumWidth(MISACommon.dpToPx(120f));
            btnPrintAndFinish.setMinimumWidth(MISACommon.dpToPx(120f));
            btnFinish.setMinimumWidth(MISACommon.dpToPx(120f));
            TextView tvDialogTitle = view.findViewById(R.id.tv_dialog_title);
            remainAmountView = view.findViewById(R.id.tv_payables);
            tvCustomerDetail = view.findViewById(R.id.tv_customer_detail);
            tvDebtValue = view.findViewById(R.id.tv_debt_value);
            tvMoneyReturn = view.findViewById(R.id.tv_money_return);
            tvPenceValue = view.findViewById(R.id.tv_pence_value);
            tvExcessCashValue = view.findViewById(R.id.tv_excess_cash_value);
            suggestTitleView = view.findViewById(R.id.tv_title_suggest_money);
            layoutDebitPayment = view.findViewById(R.id.ln_Debt);
            tipLayout = view.findViewById(R.id.lnTip);
            amountInput = view.findViewById(R.id.txt_money);
            imgFirst = view.findViewById(R.id.img_payments_scroll_top);
            imgScrollBottom = view.findViewById(R.id.img_payments_scroll_bottom);
            rcvDenomination = view.findViewById(R.id.rcvDenomination);
            tvDenominationTitle = view.findViewById(R.id.tvDenominationTitle);
            keyboardLayout = view.findViewById(R.id.lnKeyBoard);
            View lnPrintEntertain = view.findViewById(R.id.lnPrintEntertain);
            cbPrintEntertain = view.findViewById(R.id.cbPrintEntertain);
            paymentsRecyclerView = view.findViewById(R.id.rcv_payments);
            paymentsDetailRecyclerView = view.findViewById(R.id.rcv_payments_details);
            rcvSuggestMoney = view.findViewById(R.id.rcv_suggest_money);
            cbDebit = view.findViewById(R.id.cb_debt);
            cbPence = view.findViewById(R.id.cb_pence);
            cashCheckBox = view.findViewById(R.id.cb_excess_cash);
            ((TextView) view.findViewById(R.id.dialog_key_btnKeyComma))
                    .setText(String.valueOf(MISACommon.decimalFormatSymbols.getDecimalSeparator()));
            tvDialogTitle.setText(context.getString(R.string.take_money_label_take_money));
            imgFirst.setOnClickListener(this);
            imgScrollBottom.setOnClickListener(this);
            layoutDebitPayment.setOnClickListener(this);
            cbPence.setOnClickListener(this);
            cashCheckBox.setOnClickListener(this);
            tvMoneyReturn.setOnClickListener(this);
            tvExcessCashValue.setOnClickListener(this);
            cbPrintEntertain.setOnClickListener(this);

            // Bàn phím số
            btnKey000 = view.findViewById(R.id.dialog_key_btnKey000);
            btnKey000.setOnClickListener(keypadListener);
            view.findViewById(R.id.dialog_key_btnKey0).setOnClickListener(keypadListener);
            view.findViewById(R.id.dialog_key_btnKey1).setOnClickListener(keypadListener);
            view.findViewById(R.id.dialog_key_btnKey2).setOnClickListener(keypadListener);
            view.findViewById(R.id.dialog_key_btnKey3).setOnClickListener(keypadListener);
            view.findViewById(R.id.dialog_key_btnKey4).setOnClickListener(keypadListener);
            view.findViewById(R.id.dialog_key_btnKey5).setOnClickListener(keypadListener);
            view.findViewById(R.id.dialog_key_btnKey6).setOnClickListener(keypadListener);
            view.findViewById(R.id.dialog_key_btnKey7).setOnClickListener(keypadListener);
            view.findViewById(R.id.dialog_key_btnKey8).setOnClickListener(keypadListener);
            view.findViewById(R.id.dialog_key_btnKey9).setOnClickListener(keypadListener);
            view.findViewById(R.id.dialog_key_btnKeyComma).setOnClickListener(keypadListener);
            view.findViewById(R.id.dialog_key_btnKeyClear).setOnClickListener(keypadListener);
            view.findViewById(R.id.dialog_key_btnKeyBack).setOnClickListener(keypadListener);

            // Không có phần thập phân thì khóa phím dấu phẩy
            int decimalDigits = getAmountDecimalDigits();
            if (decimalDigits <= 0) {
                view.findViewById(R.id.dialog_key_btnKeyComma).setClickable(false);
                view.findViewById(R.id.dialog_key_btnKeyComma).setEnabled(false);
            }
            // The inner try keeps a permission lookup failure from skipping the label and
            // bank-account setup that follows.
            try {
                // With "always print invoice" on, only the print-and-finish button is shown. With
                // printer settings on, both buttons are shown. Otherwise only finish is shown. The
                // entertainment-note option goes along with printing and also needs its feature to
                // be enabled.
                if (PermissionManager.getInstance().isAlwaysPrintInvoice()) {
                    btnPrintAndFinish.setVisibility(View.VISIBLE);
                    btnFinish.setVisibility(View.GONE);
                    lnPrintEntertain.setVisibility(PermissionManager.getInstance().isFeatureEnabled(FeatureSetting.ENTERTAINMENT_NOTE) ? View.VISIBLE : View.GONE);
                } else if (MISACommon.isPrinterSettingEnabled()) {
                    btnPrintAndFinish.setVisibility(View.VISIBLE);
                    lnPrintEntertain.setVisibility(PermissionManager.getInstance().isFeatureEnabled(FeatureSetting.ENTERTAINMENT_NOTE) ? View.VISIBLE : View.GONE);
                } else {
                    btnPrintAndFinish.setVisibility(View.GONE);
                    lnPrintEntertain.setVisibility(View.GONE);
                }
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
            updateAmountLabel(ValueFormatType.MONEY);
            initBankAccountSpinner();
            updateBankAccountVisibility();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    public void setActionCancelListener(IActionCancel actionCancelListener) {
        this.actionCancelListener = actionCancelListener;
    }

    @Subscribe
    public void onEvent(OnScanCardCompletedEvent onScanCardCompletedEvent) {
        try {
            PaymentTypeDetails payment;
            // A scan result is ignored when the card list is empty. Otherwise it is booked against
            // the first card named "ATM", compared without regard to case, or against a generic
            // "CARD_NH" entry when no such card exists.
            if (cardAdapter.getData() != null && cardAdapter.getData().size() > 0) {
                Card card = null;
                for (Card item : cardAdapter.getData()) {
                    if (item.getCardName().equalsIgnoreCase("ATM")) {
                        card = item;
                        break;
                    }
                }
                if (card == null) {
                    payment = new PaymentTypeDetails("CARD_NH", getString(R.string.print_common_card), onScanCardCompletedEvent.data.transAmount);
                } else {
                    payment = new PaymentTypeDetails(card.getCardID(), card.getCardName(), onScanCardCompletedEvent.data.transAmount, card.getCardType());
                }
                PaymentTypeDetails.MPosInfomation mPosInfomation = new PaymentTypeDetails.MPosInfomation();
                mPosInfomation.setMPOSAmount(onScanCardCompletedEvent.data.transAmount);
                mPosInfomation.setMPOSPayment(true);
                mPosInfomation.setMPOSCode(onScanCardCompletedEvent.data.transCode);
                mPosInfomation.setMPOSDate(onScanCardCompletedEvent.data.transDate);
                // Code and date from the scan may be null. They are replaced with an empty code
                // and the current time, so later printing and saving always get values.
                if (mPosInfomation.getMPOSCode() == null) {
                    mPosInfomation.setMPOSCode("");
                }
                if (mPosInfomation.getMPOSDate() == null) {
                    mPosInfomation.setMPOSDate(new Date());
                }
                payment.setmPosInfomation(mPosInfomation);

                // For delivery or promotion orders the card payment replaces all existing payments
                // instead of being merged with them.
                if (isDeliveryOrPromotion()) {
                    paymentsDetailAdapter.removeAllPayments();
                }

                // Thêm payment vào adapter
                paymentsDetailAdapter.addOrMergePayment(payment);

                // Cập nhật lại UI tổng số tiền giao dịch:
                refreshPaymentState();

                // Saving continues only after checkCoupon calls back. A membership step is placed
                // in between only for a new invoice when membership is allowed, or when the LOMAS
                // membership option is on.
                checkCoupon(new ILockCouponListener() {
                    private void savePayment() {
                        savePaymentContinuous();
                    }

                    @Override
                    public void onSAInvoiceCanSave() {
                        try {

                            if (dataProvider.isEditInvoiceAfterPaid()) {
                                savePayment();
                            } else {
                                if (PermissionManager.getInstance().isMemberShipAllowed() || MISACommon.dbOptionValues.isUseMemberShipLOMAS()) {
                                    handlePaymentWithMembership(btnScanCard, this::savePayment);
                                } else {
                                    savePayment();
                                }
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

    public interface ILockCouponListener {
        public void onSAInvoiceCanSave();
    }

    public interface ICommitCouponListener {
        public void onSAInvoiceSaved(boolean isLockSuccess);
    }

    /**
     * With a null listener this does nothing, and the progress dialog stays open. Otherwise it
     * always reports a successful lock.
     */
    void commitCoupon(SAInvoiceCoupon saInvoiceCoupon, ICommitCouponListener iCommitCouponListener) {
        if (iCommitCouponListener == null) {
            return;
        }
        if (progressDialog != null)
            progressDialog.dismiss();
        iCommitCouponListener.onSAInvoiceSaved(true);
    }

    public void setDataProvider(ITakeMoneyDataProvider dataProvider) {
        this.dataProvider = dataProvider;
    }

    /**
     * Khi tiền đặt cọc (cộng tiền đã thanh toán đơn online) vượt quá số tiền phải trả
     * thì khóa nhập tiền thanh toán
     */
    public void checkDeposit() {
        // Nothing happens unless there is a deposit or an online payment on the order. When only a
        // deposit exists, the prepaid total is the deposit alone.
        if (hasDeposit() || hasOrderOnlinePayment()) {
            double depositAmount = invoice.getDepositAmount();
            // The online-order amount is added with PreciseNumber instead of plain double
            // addition, so the prepaid total does not pick up binary rounding error before it is
            // compared with amountToPay.
            double prepaidAmount = hasOrderOnlinePayment()
                    ? PreciseNumber.add(depositAmount, order.getPaymentAmountOrderOnline()).getValue()
                    : depositAmount;
            // Input is locked only when change is due and the prepaid total is strictly above the
            // amount to pay; a prepaid total exactly equal to it leaves the input open. Example:
            // deposit 50,000 plus online payment 30,000 gives 80,000, which locks the input for an
            // amount to pay of 70,000 but not for one of 80,000.
            if (isChangeDue() && prepaidAmount > amountToPay) {
                lockPaymentInput(true);
                disableConfirmButton();
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        try {
            super.onActivityCreated(bundle);

            // Without an invoice the dialog cannot show anything. The payment state in the
            // fragment is cleared and the dialog closes before any further setup runs.
            if (invoice == null) {
                if (paymentFragment != null) {
                    paymentFragment.clearPaymentState();
                }
                dismiss();
                return;
            }

            // The data provider has to be set through setDataProvider before the activity is
            // created. Failing fast here keeps the setup below from running half-way; the
            // exception is caught and logged by the handler at the end of this method.
            if (this.dataProvider == null) {
                throw new NullPointerException("ITakeMoneyDataProvider chưa được triển khai!");
            }
            // Suggested amounts, cards and payment details are loaded before refreshPaymentState,
            // so the refresh sees every list already in place. Deposit checking runs last because
            // it may lock the input after everything else has been set up.
            loadSuggestMoney(amountToPay);
            setupCardList();
            loadPaymentDetails(amountToPay);
            refreshPaymentState();
            setupDenominations();

            // A zero or negative amount to pay is shown as 0 instead of a negative remainder.
            if (amountToPay > 0) {
                remainAmountView.setText(MISACommon.formatAmountWithMinDigits(amountToPay));
                updateCurrencyConvert(amountToPay);
            } else {
                remainAmountView.setText(MISACommon.formatAmountWithMinDigits(0.0));
                updateCurrencyConvert(0);
            }

            checkDeposit();
            // The print-points option is shown only when all of these hold: the customer has a
            // membership ID other than 0, the language is Vietnamese, the server connection is not
            // offline, and the invoice is not being edited after payment. Even then it needs
            // printer settings enabled.
            if (dataProvider.getCustomer() != null && dataProvider.getCustomer().getMemberShipID() != null && dataProvider.getCustomer().getMemberShipID() != 0
                    && PermissionManager.getNationalLanguage() == NationalLanguage2.VIETNAM
                    && !AppController.isConnectServerOffline && !dataProvider.isEditInvoiceAfterPaid()) {
                lnPrintPoint.setVisibility(MISACommon.isPrinterSettingEnabled() ? View.VISIBLE : View.GONE);
            } else {
                lnPrintPoint.setVisibility(View.GONE);
            }
            /**
             * Nếu trong cửa hàng có khai báo thẻ thì mới hiển thị nút quét thẻ
             * Căn cứ vào danh sách thẻ, và On/Off của người dùng cho máy POS
             */
            if (cards != null && cards.size() > 0) {
                if (CukcukCache.getInstance().getBoolean("Setting_Using_MPOS")) {
                    btnScanCard.setVisibility(View.VISIBLE);
                } else {
                    btnScanCard.setVisibility(View.GONE);
                }
            } else {
                btnScanCard.setVisibility(View.GONE);
            }

        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }


    @Override
    public void onClick(View view) {
        try {
            Bundle bundle = new Bundle();
            switch (view.getId()) {
                case R.id.tv_excess_cash_value:
                    MyApplication.getInstance().getAppHelper().logEvent("GetPayment_ChangeTipAmount", bundle);
                    MISACommon.disableViewTemporarily(view);
                    showChangeInputDialog();
                    break;

                case R.id.cb_excess_cash:
                    MISACommon.disableViewTemporarily(view);
                    MyApplication.getInstance().getAppHelper().logEvent("GetPayment_ClickTipCheckbox", bundle);
                    updateCashPayment();
                    break;

                case R.id.tv_money_return:
                    MISACommon.disableViewTemporarily(view);
                    showCashInputDialog();
                    break;
                case R.id.cbPrintEntertain:
                    MISACommon.disableViewTemporarily(view);
                    MyApplication.getInstance().getAppHelper().logEvent("GetPayment_PrintEntertainmentNote", bundle);
                    break;

                case R.id.cb_pence:
                    MISACommon.disableViewTemporarily(view);
                    MyApplication.getInstance().getAppHelper().logEvent("GetPayment_ChangeDeducted", bundle);
                    updateDebtPayment();
                    break;

                case R.id.ln_Debt:
                    MISACommon.disableViewTemporarily(view);
                    validatePaymentInput();
                    break;
            }

        } catch (Exception ex) {
            MISACommon.logException(ex);
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and unregistered in onDestroy, so card-scan events reach this
        // dialog for its whole lifetime, including while its view is torn down.
        EventBus.getDefault().register(TakeMoneyDialog.this);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(getLayout(), null);

        Dialog dialog = new Dialog(getActivity());
        try {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(view);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // The system keyboard stays hidden because amounts are typed on the built-in keypad.
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }

        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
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
        EventBus.getDefault().unregister(TakeMoneyDialog.this);
        compositeDisposable.e();
        // Rounding is applied to the invoice when the dialog is destroyed. This happens after the
        // subscriptions and disposables have been released.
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
                paymentFragment.clearPaymentState();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            printInfo = PrintCommon.getBillPrintInfo();
            // Print settings are read again and the buttons re-enabled on every resume, so changes
            // made while the dialog was in the background are picked up.
            setButtonsEnabled(true);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

}
