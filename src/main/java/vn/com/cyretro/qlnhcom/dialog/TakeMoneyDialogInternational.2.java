package vn.com.cyretro.qlnhcom.dialog;

import Decoder.BASE64Encoder;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;

import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.ITakeMoneyDataProvider;
import vn.com.cyretro.qlnhcom.adapter.CurrencyAdapter;
import vn.com.cyretro.qlnhcom.adapter.RecycleViewCardAdapter;
import vn.com.cyretro.qlnhcom.adapter.RecycleViewPaymentsDetailAdapter;
import vn.com.cyretro.qlnhcom.business.AuditingLogBuilder;
import vn.com.cyretro.qlnhcom.business.NegativeInvoiceHelper;
import vn.com.cyretro.qlnhcom.business.OrderDetailUtils;
import vn.com.cyretro.qlnhcom.business.PaymentBusiness;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.PreciseNumber;
import vn.com.cyretro.qlnhcom.common.RoundingHelper;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnhcom.enums.BillActionType;
import vn.com.cyretro.qlnhcom.enums.CardType2;
import vn.com.cyretro.qlnhcom.enums.CashVoucherType;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.ErrorType2;
import vn.com.cyretro.qlnhcom.event.OnPartialOrderPaid;
import vn.com.cyretro.qlnhcom.fragment.PaymentFragment;
import vn.com.cyretro.qlnhcom.listener.SaveSAInvoiceListener;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.OrderBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.OrderDetailBase;
import vn.com.cyretro.qlnhcom.mobile.event.OnSAInvoiceChanged;
import vn.com.cyretro.qlnhcom.mobile.event.OnSAInvoicePaid;
import vn.com.cyretro.qlnhcom.mobile.event.OnSAInvoiceSaveDraft;
import vn.com.cyretro.qlnhcom.module.paymentparticular.model.PaymentParticularWrapper;
import vn.com.cyretro.qlnhcom.object.Card;
import vn.com.cyretro.qlnhcom.object.Cash;
import vn.com.cyretro.qlnhcom.object.Currency;
import vn.com.cyretro.qlnhcom.object.CurrencyDenomination;
import vn.com.cyretro.qlnhcom.object.Customer;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.PaymentParticularData;
import vn.com.cyretro.qlnhcom.object.PaymentTypeDetails;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.object.SAInvoiceData;
import vn.com.cyretro.qlnhcom.object.SAInvoiceDetail;
import vn.com.cyretro.qlnhcom.object.SAInvoicePayment;
import vn.com.cyretro.qlnhcom.object.SAInvoiceResult;
import vn.com.cyretro.qlnhcom.object.VoucherCardInfo;
import vn.com.cyretro.qlnhcom.object.mpos.MposRequest;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfo;
import vn.com.cyretro.qlnhcom.printer.printinvoicesetting.PrintSettingActivity;
import vn.com.cyretro.qlnhcom.view.MessageDialog2;

public class TakeMoneyDialogInternational extends DialogFragment implements View.OnClickListener {

    @BindView(R.id.btnPrintAndFinish)
    View btnPrintAndFinish;

    private TextView amountView;
    private TextView amountText;
    private Context context;
    private CheckBox cbCardPayment;
    private double discountAmount = 0;
    private double adjustmentAmount = 0;
    private Order order;
    private SAInvoice invoice;
    private List<SAInvoicePayment> invoicePayments;
    private CheckBox cardCheckBox;
    private List<Card> cards;
    private Customer customer;
    private boolean continuousRefNo = false;
    private RecycleViewCardAdapter cardAdapter;
    private RecycleViewPaymentsDetailAdapter paymentsDetailAdapter;
    private CurrencyAdapter currencyAdapter;
    private PrintInfo printInfo;
    private double cardAmount;
    private double debitAmount = 0;
    private double amountDue = 0;
    PaymentFragment paymentFragment;
    private double paidAmount;
    ITakeMoneyDataProvider dataProvider;
    boolean isCashPayment = false;


    private double roundingAmount;
    private double amountToPay;

    private void onPrintAndFinishClicked() {
        // membership check only applies to a payment that is not an edit after paid
        if (!dataProvider.isEditInvoiceAfterPaid()) {
            // The membership check runs only when membership is enabled through either the
            // permission or the LOMAS option.
            if (!PermissionManager.getInstance().isUseMembership()
                    && !MISACommon.dbOptionValues.isUseMemberShipLOMAS()) {
                processPayment(btnPrintAndFinish);
            } else {
                // Once the membership check passes, processPrintAndFinish is called directly
                // instead of going through processPayment.
                checkMembershipPayment(btnPrintAndFinish, () -> processPrintAndFinish());
            }
        } else {
            processPayment(btnPrintAndFinish);
        }
    }

    private void payByMpos()
    {
        try {
            double payAmount = 0;
            if (isPaymentEditable()) {
                // When payment is editable, mPOS is refused if there is a voucher, a debit or a
                // cash deposit. Those payment kinds have to be settled first.
                if (hasVoucherPayment()) {
                    new MessageDialog2(getActivity(), getString(R.string.take_money_msg_warn_voucher_payment_required)).show();
                    return;
                } else if (debitAmount > 0) {
                    new MessageDialog2(getActivity(), getString(R.string.take_money_msg_warn_debit_payment_required)).show();
                    return;
                } else if (invoice.getDepositAmount() > 0 && invoice.getDepositRefType() == CashVoucherType.DEPOSIT_BY_CASH.getValue()) {
                    new MessageDialog2(getActivity(), getString(R.string.take_money_msg_warn_cash_payment_required)).show();
                    return;
                } else
                    payAmount = amountToPay;
            } else {
                // A negative amountDue means the invoice is already overpaid, so its absolute
                // value is the amount to collect. For example, an amountDue of -20000 gives a
                // payAmount of 20000.
                if (amountDue >= 0)
                    payAmount = amountToPay;
                else
                    payAmount = Math.abs(amountDue);
            }

            // An amount of zero or less is rejected here, before any external app is launched.
            if (payAmount <= 0) {
                new MessageDialog2(getActivity(), getString(R.string.take_money_msg_mpos_money_too_low)).show();
                return;
            }

            // gọi sang ứng dụng mpos-vn
            MposRequest request = new MposRequest();
            // The invoice RefNo serves as the order id and also appears in the description, so the
            // payment can be matched to this invoice when the callback arrives.
            request.orderId = invoice.getRefNo();
            // The cast to long drops any fractional part of the amount. For example, 125000.75 is
            // sent as 125000.
            request.amount = (long)payAmount;
            request.description = getString(R.string.take_money_mpos_payment_description, invoice.getRefNo());
            request.urlCallBack = getString(R.string.uri_mpos_callback);
            String json = GsonHelper.getGson().toJson(request);
            // The request travels as Base64 of the Gson JSON appended to the mpos-vn scheme, so
            // every field set above has to serialize through Gson.
            String url = "mpos-vn://" + new BASE64Encoder().encode(json.getBytes());

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getContext(), R.string.take_money_msg_mpos_app_not_found, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
    private void payByCard(final Card card) {

        // Xử lý payment
        Bundle paramBundle = new Bundle();
        // The analytics event name depends on whether the card icon maps to the CASH capacity.
        if (CardType2.getCapacity(card.getIcon()) == CardType2.CASH)
            MyApplication.getInstance().getAppHelper().logEvent("GetPayment_SelectCash", paramBundle);
        else
            MyApplication.getInstance().getAppHelper().logEvent("GetPayment_SelectBankCard", paramBundle);

        if (!validateCardPayment(card)) return;

        double payAmount = amountToPay;
        // If part of the bill is already paid, the keyboard is pre-filled with what remains.
        // Otherwise it is pre-filled with the full amount to pay.
        if (paymentsDetailAdapter.getRemainingAmount() > 0) {
            payAmount = paymentsDetailAdapter.getRemainingAmount();

        } else {
            payAmount = amountToPay;
        }

        // With thousand rounding on, the invoice rounding amount is removed from the pre-filled
        // value and the result is floored at 0. The value is then rounded up to the configured
        // decimal digits. For example, 125400 minus a rounding of 400 gives 125000.
        showCardKeyboard(card,
                MISACommon.roundWithMode(
                        RoundingHelper.getInstance().isThousandRounding()
                                ? Math.max(PreciseNumber.subtract2(payAmount, invoice.getRoundingAmount()).getValue(),
                                0)
                                : payAmount,
                        MISACommon.dbOptionValues.getAmountDecimalDigits(), RoundingMode.UP),
                MISACommon.getMainCurrencyConverter());
    }

    private final List<CurrencyDenomination> currencyDenominations = new ArrayList<>();

    private void selectCashAmount(Cash cash) {
        Bundle paramBundle = new Bundle();
        MyApplication.getInstance().getAppHelper().logEvent("GetPayment_SelectCash", paramBundle);
        Card card = MISACommon.getCashCard();
        // A cash denomination is entered through the shared cash card, so it goes through the same
        // validation as card payments.
        if (validateCardPayment(card)) {
            showCardKeyboard(card, cash.getAmount(), cash.getConverterModel());
        }
    }

    private void showPrintSettingDialog() {
        try {
            ConfirmDialog confirmDialog = new ConfirmDialog(getContext(),
                    getString(R.string.print_common_message_confrim_setting_printer),
                    getResources().getString(R.string.common_btn_yes),
                    getResources().getString(R.string.common_dialog_btn_cancel), new OnClickDialogListener() {
                @Override
                public void clickButtonPositive(int requestCode) {
                    try {
                        Intent i = new Intent(getContext(), PrintSettingActivity.class);
                        // CLEAR_TASK has an effect only together with FLAG_ACTIVITY_NEW_TASK,
                        // which is not set here.
                        i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        // The settings screen receives the printer's connect type so it opens on
                        // the matching connection setup.
                        i.putExtra("KEY_CONNECT_PRINT_TYPE", printInfo.getConnectType());
                        startActivity(i);
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }

                @Override
                public void clickButtonNegative(int dialogRequestId) {

                }
            });

            confirmDialog.setShowCloseButton(false);
            confirmDialog.setTitle(getString(R.string.url_app));
            confirmDialog.show(getChildFragmentManager());
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private void refreshPaymentState() {
        try {
            // The checkboxes are reset before rounding and amountDue are recomputed, so the option
            // panels below start from an unselected state.
            isCashPayment = false;
            cbCardPayment.setChecked(false);
            cardCheckBox.setChecked(false);
            // applyRounding has to run before amountDue is read, because it may change amountToPay
            // and the invoice totals.
            applyRounding();
            amountDue = getNegatedPaymentTotal();
            discountAmount = 0;
            adjustmentAmount = 0;
            // The debit layout is shown whenever the bill is overpaid or there is an outstanding
            // debit.
            if (!(amountDue >= 0 && debitAmount <= 0)) {
                setDebitLayoutVisible(true);
            } else {
                setDebitLayoutVisible(false);
            }
            // With cash in the payments, a negative amountDue shows the delivery or change options
            // and a positive one shows the card options. A zero amountDue hides both.
            if (paymentsDetailAdapter.hasCashPayment()) {
                if (amountDue < 0) {
                    setDeliveryOptionsVisible(true);
                    setCardOptionsVisible(false);
                } else if (amountDue > 0) {
                    setDeliveryOptionsVisible(false);
                    setCardOptionsVisible(true);
                    checkOverpayment();
                } else {
                    setDeliveryOptionsVisible(false);
                    setCardOptionsVisible(false);
                }
            } else {
                // Without cash, a negative amountToPay still shows the card options. A positive
                // amountDue also locks the payment option.
                if (amountToPay < 0) {
                    setDeliveryOptionsVisible(false);
                    setCardOptionsVisible(true);
                    checkOverpayment();
                } else if (amountDue > 0) {
                    setDeliveryOptionsVisible(false);
                    setCardOptionsVisible(true);
                    lockPaymentOption(true);
                } else if (amountDue < 0) {
                    setDeliveryOptionsVisible(true);
                    setCardOptionsVisible(false);
                } else {
                    setDeliveryOptionsVisible(false);
                    setCardOptionsVisible(false);
                }
            }
            refreshPaymentLabels();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private void setDenominations(List<CurrencyDenomination> denominations) {
        currencyDenominations.clear();
        currencyDenominations.addAll(denominations);
    }

    private void applyRoundingToInvoice() {
        try {
            // Rounding is applied only when a non-zero rounding amount exists and thousand
            // rounding is enabled. In every other case the invoice is left unchanged.
            if (roundingAmount != 0 && RoundingHelper.getInstance().isThousandRounding()) {
                // The total and the remaining amount each have roundingAmount added. For example,
                // a card amount of 99600 plus a rounding of 400 gives 100000.
                invoice.setTotalAmount(PreciseNumber.add2(cardAmount, roundingAmount).getValue());
                invoice.setRoundingAmount(roundingAmount);
                invoice.setRemainAmount(PreciseNumber.add2(paidAmount, roundingAmount).getValue());

            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private void applyRounding() {
        try {
            if (roundingAmount != 0 && RoundingHelper.getInstance().isThousandRounding()) {
                boolean hasNonCashPayment = paymentsDetailAdapter.hasNonCashPayment();

                // Rounding is applied only for cash-only payments. Once any non-cash payment is
                // present, the unrounded paidAmount is used and the invoice rounding is reset to
                // 0.
                if (hasNonCashPayment) {
                    amountToPay = paidAmount;
                    invoice.setTotalAmount(cardAmount);
                    invoice.setRoundingAmount(0);
                } else {
                    amountToPay = PreciseNumber.add2(paidAmount, roundingAmount).getValue();
                    invoice.setTotalAmount(PreciseNumber.add2(cardAmount, roundingAmount).getValue());
                    invoice.setRoundingAmount(roundingAmount);
                }
                // The adapter's amount due and the invoice's remaining amount are both set to the
                // same rounded value, so the two stay equal.
                paymentsDetailAdapter.setAmountDue(amountToPay);
                invoice.setRemainAmount(amountToPay);

                // A negative amount is shown as 0 instead of being displayed.
                if (amountToPay > 0) {
                    amountText.setText(MISACommon.formatAmountWithMinDigits(amountToPay));
                    updateAmountText(amountToPay);
                } else {
                    amountText.setText(MISACommon.formatAmountWithMinDigits(0d));
                    updateAmountText(0d);
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private static void logException(Throwable e) {
        // The throwable is wrapped in a new Exception, so the logged stack trace also includes the
        // place where this was called.
        Exception stacktrace = new Exception(e);
        MISACommon.logException(stacktrace);
    }

    private void addPaymentDetail(PaymentTypeDetails paymentTypeDetails) {
        try {
            // Despite the method name, this removes the given payment and then recomputes the
            // state, the overpayment check, the bank account visibility and the cash list, in that
            // order.
            paymentsDetailAdapter.removePayment(paymentTypeDetails);

            refreshPaymentState();
            checkOverpayment();
            updateBankAccountVisibility();
            refreshCashList();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private void payCash(double amount) {
        if (isPaymentEditable()) {
            if (hasVoucherPayment()) {
                // nếu có sử dụng thẻ dịch vụ hoặc voucher
                new MessageDialog2(getActivity(), getString(R.string.take_money_msg_warn_voucher_payment_required)).show();
                return;
            } else if (isDepositPending()) {
                // A pending deposit made by bank card or by bank transfer must be settled through
                // that same method, not with cash.
                if (invoice.getDepositRefType() == CashVoucherType.DEPOSIT_BY_BANK_CARD.getValue()) {
                    new MessageDialog2(getActivity(), getString(R.string.take_money_msg_warn_card_payment_required)).show();
                    return;
                } else if (invoice.getDepositRefType() == CashVoucherType.DEPOSIT_BY_BANK_TRANSFER.getValue()) {
                    new MessageDialog2(getActivity(), getString(R.string.take_money_msg_warn_transfer_payment_required)).show();
                    return;
                }
            } else if (debitAmount > 0) {
                new MessageDialog2(getActivity(), getString(R.string.take_money_msg_warn_debit_payment_required)).show();
                return;
            }
            // Any non-cash payments already entered are dropped before cash is added, so cash is
            // never mixed with other kinds here.
            if (!paymentsDetailAdapter.allPaymentsMatchKey("CASH")) {
                paymentsDetailAdapter.removeAllPayments();
            }
        }

        // Only the first active currency receives the cash. The converted amount is amount times
        // its exchange rate, and the original amount is kept alongside it.
        for (Currency currency : currencyAdapter.getCurrencies()) {
            if (currency.getModel().isActive()) {
                PaymentTypeDetails cashPayment = new PaymentTypeDetails("CASH",
                        context.getString(R.string.take_money_item_title_cash),
                        PreciseNumber.multiply2(amount, currency.getModel().getExchangeRate()).getValue(), currency.getModel(), amount);
                paymentsDetailAdapter.addOrMergePayment(cashPayment);
                break;
            }
        }
        refreshPaymentState();
    }

    private void saveInvoiceWithPayment(final SAInvoice invoice, final List<SAInvoiceDetail> list,
                                        boolean isUpdateOrder,
                                        final PaymentParticularData paymentParticularData, final SaveSAInvoiceListener saveSAInvoiceListener) {
        try {

            // The caller's list is copied so that the detail rows marked for deletion are added to
            // the copy only.
            List<SAInvoiceDetail> invoiceDetails = new ArrayList<>(list);

            List<SAInvoiceDetail> listUpdate = new ArrayList<>();

            if (paymentParticularData.getPaymentOrder().isRootOrder()) {
                // get invoice từ db(nếu có)
                SAInvoice invoiceNew = SQLiteSAInvoiceBL.getInstance().
                        getSAInvoiceByRefID(paymentParticularData.getPaymentOrder().getSAInvoice().getRefID());

                // When the stored invoice for the root order is marked for refresh, all of its
                // stored detail rows are sent with DELETE mode so the server replaces them.
                if (invoiceNew != null && invoiceNew.isRefreshSAInvoice()) {
                    // lấy list sainvoice detail
                    List<SAInvoiceDetail> listDbDetail = SQLiteSAInvoiceBL.getInstance().
                            getSAInvoiceDetailByRefID(paymentParticularData.getPaymentOrder().getSAInvoice().getRefID());

                    if (listDbDetail != null && !listDbDetail.isEmpty()) {
                        for (SAInvoiceDetail saInvoiceDetail : listDbDetail) {
                            saInvoiceDetail.setEEditMode(EditMode.DELETE);
                            listUpdate.add(saInvoiceDetail);
                        }
                        invoiceDetails.addAll(listUpdate);
                    }
                }
            }

            final PaymentParticularWrapper remainOrder = paymentParticularData.getRemainOrder();

            final List<OrderBase> orderUpdateRemain;
            final List<OrderDetailBase> orderDetailCancelUpdate;
            if (remainOrder != null) {
                orderUpdateRemain = new ArrayList<>();
                if (remainOrder.getOrder() != null) {
                    // The remaining part of a split order is flagged to refresh its invoice and is
                    // tagged with this device before it is saved.
                    remainOrder.getOrder().setRefreshSAInvoice(true);
                    remainOrder.getOrder().setEEditMode(EditMode.EDIT);
                    remainOrder.getOrder().setDeviceID(CukcukCache.getInstance().getString("Cache_DeviceID"));
                    orderUpdateRemain.add(remainOrder.getOrder().buildOrderBase());
                }
                orderDetailCancelUpdate = new ArrayList<>();
                if (remainOrder.getOrderDetailList() != null && remainOrder.getOrderDetailList().size() > 0) {
                    orderDetailCancelUpdate.addAll(OrderDetailUtils.toOrderDetailBases(remainOrder.getOrderDetailList()));
                }


                if (remainOrder.getOrderDetailCancelList() != null && remainOrder.getOrderDetailCancelList().size() > 0) {
                    orderDetailCancelUpdate.addAll(OrderDetailUtils.toOrderDetailBases(remainOrder.getOrderDetailCancelList()));
                }

            } else {
                // When there is no remaining order, both lists are passed as null instead of
                // empty.
                orderUpdateRemain = null;
                orderDetailCancelUpdate = null;
            }

            PaymentParticularWrapper paymentOrder = paymentParticularData.getPaymentOrder();
            final SAInvoiceData invoiceData = new SAInvoiceData(invoice, invoiceDetails, invoicePayments,
                    paymentOrder.getOrder(), paymentOrder.getOrderDetailList(), paymentOrder.getDinningTableReferenceList(), BillActionType.INVOICE_PAYMENT);

            List<SAInvoiceData> listSaInvoiceData = new ArrayList<>();
            listSaInvoiceData.add(invoiceData);
            PaymentBusiness.saveInvoicesSafely(listSaInvoiceData, orderUpdateRemain,
                    orderDetailCancelUpdate, new PaymentBusiness.SaveInvoiceViaSeverListener() {
                        @Override
                        public void saveSuccessful(List<SAInvoiceResult> listSAInvoiceResults) {
                            try {
                                if (listSAInvoiceResults != null && listSAInvoiceResults.size() > 0) {
                                    // phải lấy ra ref no phù hợp với ref ID
                                    SAInvoiceResult saInvoiceResult = null;
                                    // The server may return results for several invoices, so the
                                    // RefNo is taken only from the result whose RefID matches this
                                    // invoice.
                                    for (SAInvoiceResult ret : listSAInvoiceResults) {
                                        if (StringUtils.equals(invoice.getRefID(), ret.getRefID())) {
                                            saInvoiceResult = ret;
                                            break;
                                        }
                                    }
                                    if (saInvoiceResult != null) {

                                        invoice.setRefNo(saInvoiceResult.getRefNo());
                                        invoice.setRefNoCam(saInvoiceResult.getRefNoCam());

                                        VoucherCardInfo voucherCardInfo = NegativeInvoiceHelper.restoreVoucherCardForInvoice(invoice, invoiceData.getSaInvoicePayments(), false);
                                        // The local save uses the RefNo the server assigned above,
                                        // so it must come after setRefNo and setRefNoCam.
                                        if (SQLiteSAInvoiceBL.getInstance().
                                                saveSAInvoiceForPaymentParticularWithRestaurantUsingRefNoContinuous(paymentParticularData, listUpdate,
                                                        voucherCardInfo.getVoucherCard(), voucherCardInfo.getVoucherCardDetail(), continuousRefNo)) {
                                            MessageDialog2 messageDialog2 = new MessageDialog2(getContext(), getString(R.string.take_money_msg_payment_success));
                                            messageDialog2.show();

                                            saveEntertainmentFlag(invoice);

                                            // The partial-payment event is always posted. An
                                            // updated order also gets the change, the draft and
                                            // the paid events, in that order.
                                            EventBus.getDefault().post(new OnPartialOrderPaid(isUpdateOrder, invoice.getOrderID(), paymentParticularData.getPaymentOrder().getId()));
                                            if (isUpdateOrder) {
                                                EventBus.getDefault().post(new OnSAInvoiceChanged(invoice.getOrderID(), true));
                                                EventBus.getDefault().post(new OnSAInvoiceSaveDraft(invoice.getOrderID()));
                                                EventBus.getDefault().post(new OnSAInvoicePaid(invoice.getOrderID()));
                                            } else {
                                                EventBus.getDefault().post(new OnSAInvoiceChanged(invoice.getOrderID()));
                                            }
                                            // The dialog closes before saveInvoice and the audit
                                            // log run, so those must not rely on the dialog's
                                            // view.
                                            closeAfterPayment();

                                            saveInvoice();
                                            AuditingLogBuilder.logInvoicePayment(invoice, invoiceDetails, invoicePayments);
                                            saveSAInvoiceListener.onSuccess(invoiceData);
                                        } else {
                                            saveSAInvoiceListener.onFailed();
                                            MessageDialog2 messageDialog2 = new MessageDialog2(
                                                    getContext(), getString(R.string.common_msg_something_were_wrong));
                                            messageDialog2.show();
                                        }
                                    } else {
                                        saveSAInvoiceListener.onFailed();
                                        MessageDialog2 messageDialog2 = new MessageDialog2(
                                                getContext(), getString(R.string.common_msg_something_were_wrong));
                                        messageDialog2.show();
                                    }
                                } else {
                                    saveSAInvoiceListener.onFailed();
                                    MessageDialog2 messageDialog2 = new MessageDialog2(
                                            getContext(), getString(R.string.common_msg_something_were_wrong));
                                    messageDialog2.show();
                                }

                            } catch (Exception ex) {
                                saveSAInvoiceListener.onFailed();
                                MessageDialog2 messageDialog2 = new MessageDialog2(
                                        getContext(), getString(R.string.common_msg_something_were_wrong));
                                messageDialog2.show();
                                MISACommon.logException(ex);
                            }
                        }

                        @Override
                        public void error() {
                            try {
                                saveSAInvoiceListener.onFailed();
                                MessageDialog2 messageDialog2 = new MessageDialog2(
                                        getContext(), getString(R.string.common_msg_something_were_wrong));
                                messageDialog2.show();


                            } catch (Exception ex) {
                                MISACommon.logException(ex);
                            }
                        }

                        @Override
                        public void saveFailedWithErrorType(int errorType) {
                            try {
                                saveSAInvoiceListener.onFailed();
                                // A typed server error is handed to the payment fragment for the
                                // original order, and no message dialog is shown here.
                                ErrorType2 errorType2 = ErrorType2.getErrorType(errorType);
                                paymentFragment.processOrder(errorType2, paymentParticularData.getOrderOriginal());

                            } catch (Exception ex) {
                                saveSAInvoiceListener.onFailed();
                                MessageDialog2 messageDialog2 = new MessageDialog2(
                                        getContext(), getString(R.string.common_msg_something_were_wrong));
                                messageDialog2.show();
                                MISACommon.logException(ex);
                            }
                        }
                    });
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private void selectCurrency(int position) {
        List<Currency> currencies = currencyAdapter.getCurrencies();
        for (int i = 0; i < currencies.size(); i++) {
            currencies.get(i).getModel().setActive(i == position);
            currencies.get(i).setShouldDisplayDivider(i != position);
            // Clearing the divider on the item just before the active one means no divider is
            // drawn directly above the selected currency. The range check skips this when position
            // is 0.
            if (i == position && position - 1 >= 0 && position - 1 < currencies.size()) {
                currencies.get(position - 1).setShouldDisplayDivider(false);
            }
        }
        // Every row is refreshed because the active flag and the divider can change on any row,
        // not only on the old and new selection.
        currencyAdapter.notifyItemRangeChanged(0, currencies.size());
        // This throws if position is outside the list, because currencies.get(position) is called
        // with no bounds check.
        updateDenominations(currencies.get(position));
    }
}
