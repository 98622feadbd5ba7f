package vn.com.cyretro.qlnhcom.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import androidx.fragment.app.e_2;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.adapter.BankAccountAdapter;
import vn.com.cyretro.qlnhcom.adapter.RecycleViewCardAdapter;
import vn.com.cyretro.qlnhcom.adapter.RecycleViewPaymentsDetailAdapter;
import vn.com.cyretro.qlnhcom.business.AddOrderBusiness;
import vn.com.cyretro.qlnhcom.business.AuditingLogBuilder;
import vn.com.cyretro.qlnhcom.business.PaymentBusiness;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteCustomerBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnhcom.enums.BillActionType;
import vn.com.cyretro.qlnhcom.enums.BillActionType2;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.ErrorType2;
import vn.com.cyretro.qlnhcom.enums.OrderActionType3;
import vn.com.cyretro.qlnhcom.enums.PaymentButtonAction;
import vn.com.cyretro.qlnhcom.event.AutoLogoutEvent;
import vn.com.cyretro.qlnhcom.fragment.PaymentFragment;
import vn.com.cyretro.qlnhcom.listener.CommunicateService;
import vn.com.cyretro.qlnhcom.listener.SaveSAInvoiceListener;
import vn.com.cyretro.qlnhcom.mobile.event.OnSAInvoiceChanged;
import vn.com.cyretro.qlnhcom.mobile.event.OnSAInvoicePaid;
import vn.com.cyretro.qlnhcom.mobile.event.OnSAInvoiceSaveDraft;
import vn.com.cyretro.qlnhcom.object.BankAccount;
import vn.com.cyretro.qlnhcom.object.Card;
import vn.com.cyretro.qlnhcom.object.Customer;
import vn.com.cyretro.qlnhcom.object.DinningTableReference;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.PaymentTypeDetails;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnhcom.object.SAInvoiceData;
import vn.com.cyretro.qlnhcom.object.SAInvoiceDetail;
import vn.com.cyretro.qlnhcom.object.SAInvoicePayment;
import vn.com.cyretro.qlnhcom.object.SAInvoiceResult;
import vn.com.cyretro.qlnhcom.object.VATSAInvoice;
import vn.com.cyretro.qlnhcom.service.CommonService;
import vn.com.cyretro.qlnhcom.view.MISAEditTextCalculator;
import vn.com.cyretro.qlnhcom.view.MessageDialog2;

public class TakeMoneyDialog extends e_2 implements View.OnClickListener {
    private TextView cashLabel;
    private MISAEditTextCalculator amountInput;
    private RecyclerView paymentsRecyclerView;
    private CheckBox cbDeliveryOption;

    private BankAccountAdapter bankAccountAdapter;
    private List<BankAccount> bankAccounts;
    private List<Card> cards;
    private RecycleViewPaymentsDetailAdapter paymentsDetailAdapter;
    private RecycleViewCardAdapter cardAdapter;
    private List<SAInvoicePayment> payments;
    private Customer customer;

    private SAInvoice invoice;
    private SAInvoice originalInvoice;
    private Context context;
    PaymentFragment paymentFragment;

    private double paidAmount = 0.0;
    private boolean isContinuousRefNo = false;
    String amountText;

    /**
     * Builds one INVOICE_PAYMENT package from the invoice, its details, payments, order and
     * tables, sends it to the server with retry, and writes to local SQLite only after the server
     * returns a non-empty result. Every path ends in exactly one listener.onSuccess or
     * listener.onFailed, except an exception thrown before the send, which is only logged, so the
     * listener is never called.
     */
    private void saveSAInvoice2(final SAInvoice invoice, final List<SAInvoiceDetail> details,
                                SAInvoiceCoupon coupon, final SaveSAInvoiceListener listener) {
        try {
            List<SAInvoiceDetail> detailsToLog = new ArrayList<>(details);
            List<SAInvoiceDetail> clonedDetails = new ArrayList<>();
            SAInvoice invoicet = SQLiteSAInvoiceBL.getInstance().getSAInvoiceByRefID(invoice.getRefID());
            // When the stored invoice is flagged for refresh, every stored detail is resent marked
            // DELETE so the server drops the old lines before the new ones are applied. The same
            // rows go into the local save as clonedDetails.
            if (invoicet != null && invoicet.isRefreshSAInvoice()) {
                List<SAInvoiceDetail> allDetails = SQLiteSAInvoiceBL.getInstance().getSAInvoiceDetailByRefID(invoice.getRefID());
                if (allDetails != null && !allDetails.isEmpty()) {
                    for (SAInvoiceDetail d : allDetails) {
                        d.setEEditMode(EditMode.DELETE);
                        clonedDetails.add(d);
                    }
                    // detailsToLog is a copy, so appending the deleted rows leaves the caller's
                    // details list holding only the new lines, which is what the local save
                    // receives as its own argument.
                    detailsToLog.addAll(clonedDetails);
                }
            }
            invoice.setDeviceID(MISACommon.getAndroidId());
            Order order;
            List<OrderDetail> currentOrderDetailList;
            order = SQLiteOrderBL.getInstance().getOrderByOrderID(invoice.getOrderID());
            currentOrderDetailList = invoice.getOrderDetailRecipesList();
            // Falls back to the stored order details when the invoice carries no recipe list,
            // whether null or empty.
            if (currentOrderDetailList == null || currentOrderDetailList.size() == 0) {
                currentOrderDetailList = SQLiteOrderBL.getInstance().getOrderDetailByOrderID(invoice.getOrderID());
            }
            // order is used without a null check. An invoice whose OrderID has no stored order
            // throws here, and the outer catch only logs it.
            AddOrderBusiness.refreshNumberOfPeople(order);
            invoice.setNumberOfPeople(order.getNumberOfPeople());
            List<DinningTableReference> currentDinningTableList = SQLiteOrderBL.getInstance().getDinningTableReferenceByOrderID(invoice.getOrderID());
            // The refresh flag is cleared before saving so the stored copy does not trigger the
            // delete-and-resend of details again next time.
            invoice.setRefreshSAInvoice(false);
            invoice.setDeviceID(MISACommon.getAndroidId());
            // Sent payments are the stored non-voucher payments of this invoice followed by the
            // dialog's current payments. Either part may be empty.
            List<SAInvoicePayment> paymentsToLog = getNonVoucherPayments(invoice.getRefID());
            List<SAInvoicePayment> paymentList = new ArrayList<>();
            if (paymentsToLog != null && paymentsToLog.size() > 0) {
                paymentList.addAll(paymentsToLog);
            }
            if (payments != null && payments.size() > 0) {
                paymentList.addAll(payments);
            }
            List<SAInvoiceCoupon> couponList = new ArrayList<>();
            if (coupon != null) {
                // Any older coupon that the new one replaces is sent first, then the new coupon.
                // With no coupon, an empty list is sent.
                List<SAInvoiceCoupon> oldCoupons = SQLiteSAInvoiceBL.getInstance().getCouponOldIfExistForDelete(invoice, coupon);
                if (oldCoupons != null && oldCoupons.size() > 0) {
                    couponList.addAll(oldCoupons);
                }
                couponList.add(coupon);
            }
            final List<SAInvoiceCoupon> finalCouponList = couponList;
            SAInvoiceData data = new SAInvoiceData(invoice, detailsToLog, paymentList, order, currentOrderDetailList, currentDinningTableList, couponList, BillActionType.INVOICE_PAYMENT);
            List<SAInvoiceData> listData = new ArrayList<>();
            listData.add(data);
            PaymentBusiness.SaveInvoiceViaSeverListener saveInvoiceListener = new PaymentBusiness.SaveInvoiceViaSeverListener() {
                @Override
                public void saveSuccessful(List<SAInvoiceResult> result) {
                    try {
                        if (result != null && result.size() > 0) {
                            // Local save runs only after the server accepted the data, so a failed
                            // server call leaves the local invoice unchanged. If this local save
                            // fails, the user sees the generic error even though the server
                            // already holds the payment.
                            boolean isSSucess = SQLiteSAInvoiceBL.getInstance().saveSAInvoiceNotInsertQueue(invoice, details, clonedDetails, paymentList, finalCouponList, isContinuousRefNo, PaymentButtonAction.PAYMENT);
                            if (!isSSucess) {
                                listener.onFailed();
                                new MessageDialog2(getContext(), getString(R.string.common_msg_something_were_wrong)).show();
                                return;
                            }
                            new MessageDialog2(getContext(), getString(R.string.take_money_msg_payment_success)).show();
                            saveEntertainmentPrintFlag(invoice);
                            // Events are posted only after both the server and the local save
                            // succeed, so listeners always read the saved state.
                            EventBus.getDefault().post(new OnSAInvoiceChanged(invoice.getOrderID(), true));
                            EventBus.getDefault().post(new OnSAInvoiceSaveDraft(invoice.getOrderID()));
                            EventBus.getDefault().post(new OnSAInvoicePaid(invoice.getOrderID()));
                            emptyHook();
                            logInvoiceChanges();
                            AuditingLogBuilder.logInvoicePayment(invoice, detailsToLog, paymentList);
                            listener.onSuccess(data);
                        } else {
                            listener.onFailed();
                            new MessageDialog2(getContext(), getString(R.string.common_msg_something_were_wrong)).show();
                        }
                    } catch (Exception e) {
                        listener.onFailed();
                        new MessageDialog2(getContext(), getString(R.string.common_msg_something_were_wrong)).show();
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void saveFailedWithErrorType(int type) {
                    try {
                        listener.onFailed();
                        ErrorType2 errorType = ErrorType2.getErrorType(type);
                        paymentFragment.processOrder(errorType, paymentFragment.getOrder());
                    } catch (Exception e) {
                        listener.onFailed();
                        new MessageDialog2(getContext(), getString(R.string.common_msg_something_were_wrong)).show();
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void error() {
                    try {
                        listener.onFailed();
                        new MessageDialog2(getContext(), getString(R.string.common_msg_something_were_wrong)).show();
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            };
            PaymentBusiness.saveInvoicesWithRetry(listData, BillActionType2.PAYMENT, saveInvoiceListener);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Posts AutoLogoutEvent only when the setting for this action type is selected. Errors are
     * logged and never rethrown.
     */
    final void checkAutoLogout(OrderActionType3 typeAutoLogout) {
        try {
            boolean isAutoLogout = MISACommon.isAutoLogoutItemSelected(typeAutoLogout);
            if (isAutoLogout) {
                EventBus.getDefault().post(new AutoLogoutEvent());
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Payments other than CASH and TRANSFER open the card-number dialog when recognising card info
     * is allowed. The payment is then added only if the user accepts. Otherwise it is added at
     * once. Equal payments may be merged by the adapter rather than appended.
     */
    private void addPaymentDetail(PaymentTypeDetails paymentDetail) {
        if (!TextUtils.equals(paymentDetail.getPaymentKey(), "CASH")
                && !TextUtils.equals(paymentDetail.getPaymentKey(), "TRANSFER")) {
            if (PermissionManager.getInstance().isAllowRecognizeCardInfo()) {
                InputCardNumberDialog dialog = new InputCardNumberDialog(paymentDetail);
                dialog.setCallBack(new InputCardNumberDialog.CallBack() {
                    @Override
                    public void onAccept(PaymentTypeDetails paymentTypeDetails) {
                        paymentsDetailAdapter.addOrMergePayment(paymentTypeDetails);
                        refreshPaymentState();
                        updateBankAccountVisibility();
                    }
                });
                dialog.show(getFragmentManager(), dialog.getTag());
                return;
            }
        }
        paymentsDetailAdapter.addOrMergePayment(paymentDetail);
        refreshPaymentState();
        updateBankAccountVisibility();
    }

    private static void logThrowable(Throwable ex) {
        MISACommon.logException(new Exception(ex));
    }

    /**
     * method thực hiện tạo một paymentdetail khi chọn thẻ để thanh toán
     *
     * @param card
     */
    private void payByCard(Card card) {
        // Empty or zero input means "pay the rest". Any other value becomes a card payment of
        // exactly that amount.
        double inputAmount = MISACommon.parseNumber(amountInput.getText().toString());
        double freeAmount = 0.0;
        // For delivery or promotion orders, the first existing payment is taken as the amount to
        // move, and all payments are cleared so the card replaces it. For example, a single 150000
        // entry becomes a 150000 card payment.
        if (isDeliveryOrPromotion() && paymentsDetailAdapter.getData() != null && !paymentsDetailAdapter.getData().isEmpty()) {
            freeAmount = paymentsDetailAdapter.getData().get(0).getPaymentValue();
            paymentsDetailAdapter.removeAllPayments();
        }
        if (inputAmount == 0) {
            if (isDeliveryOrPromotion()) {
                if (freeAmount > 0) {
                    PaymentTypeDetails paymentDetail = new PaymentTypeDetails(card.getCardID(), card.getCardName(), freeAmount, card.getCardType());
                    addPaymentDetail(paymentDetail);
                }
            } else {
                // With money still owed, one payment and the delivery box ticked, that payment's
                // value is moved onto the card. Otherwise the remaining amount is only written
                // into the input, and no payment is added until the card is picked again.
                if (paymentsDetailAdapter.getRemainingAmount() > 0) {
                    if (cbDeliveryOption.isChecked() && paymentsDetailAdapter.getItemCount() == 1) {
                        PaymentTypeDetails paymentDetail = new PaymentTypeDetails(card.getCardID(),
                                card.getCardName(), paymentsDetailAdapter.getItem(0).getPaymentValue(),
                                card.getCardType());
                        addPaymentDetail(paymentDetail);
                    } else {
                        amountInput.setText(MISACommon.formatAmountWithMinDigits(paymentsDetailAdapter.getRemainingAmount()));
                    }
                } else {
                    // With nothing owed, a single existing payment is moved onto the card. With
                    // several, nothing is added.
                    if (paymentsDetailAdapter.getItemCount() == 1) {
                        PaymentTypeDetails paymentDetail = new PaymentTypeDetails(card.getCardID(),
                                card.getCardName(), paymentsDetailAdapter.getItem(0).getPaymentValue(),
                                card.getCardType());
                        addPaymentDetail(paymentDetail);
                    }

                }
            }
        } else {
            PaymentTypeDetails paymentDetail = new PaymentTypeDetails(card.getCardID(), card.getCardName(), inputAmount, card.getCardType());
            addPaymentDetail(paymentDetail);
        }
        // Runs even when addPaymentDetail has already refreshed, and even while the card dialog is
        // still open, so the view shows the state before the dialog returns.
        refreshPaymentState();
        updateBankAccountVisibility();
    }

    /**
     * method chuyển đổi text khi nhập vào calculator
     * @param s
     */
    private void onCalculatorKey(String s) {
        try {
            String text = amountInput.getText().toString();
            // Empty or "0" input is replaced rather than edited. The decimal separator gives "0"
            // plus the separator, the 000 key keeps "0", and any other key replaces the text.
            if (text.length() == 0 || text.equals("0")) {
                if (s.equals(MISACommon.decimalFormatSymbols.getDecimalSeparator() + "")) {
                    text = "0" + s;
                } else if (s.equals(getString(R.string.key000))) {
                    text = "0";
                } else {
                    text = s;
                }
                amountInput.setText(text);
                amountInput.setSelection(text.length());
                return;
            }
            boolean isFormatOnlyPlace = false;
            int currentStartSelection = amountInput.getSelectionStart();
            int currentEndSelection = amountInput.getSelectionEnd();
            boolean isNegative = false;
            // The leading minus is stripped so formatting works on digits only, and the selection
            // is shifted left by one and clamped at 0. It is added back, with one extra caret
            // step, at the end.
            if (text.substring(0, 1).equals(getString(R.string.common_label_minus))) {
                text = text.substring(1);
                currentStartSelection--;
                if (--currentEndSelection < 0) {
                    currentEndSelection = 0;
                }
                if (currentStartSelection < 0) {
                    currentStartSelection = 0;
                }
                isNegative = true;
            }
            int caretIncrease = 0;
            String result;
            if (s.equals(MISACommon.decimalFormatSymbols.getDecimalSeparator() + "")) {
                // With the caret at the end, the separator is appended to the unformatted text
                // before the caret. The caret shift comes from how much formatting that prefix
                // would lengthen it.
                if (currentEndSelection == text.length()) {
                    String textBefore = text.substring(0, currentStartSelection);
                    caretIncrease = formatAmountInput(textBefore).length() - textBefore.length();
                    result = textBefore + s;
                } else {
                    // select 1 khoảng
                    if (!text.substring(currentEndSelection).contains(getString(R.string.common_label_plus))
                            && !text.substring(currentEndSelection).contains(getString(R.string.common_label_minus))
                            && MISACommon.parseNumber(text.substring(currentEndSelection)) == 0
                            && s.equals(MISACommon.decimalFormatSymbols.getDecimalSeparator() + "")) {
                        isFormatOnlyPlace = true;
                    }

                    text = text.substring(0, currentStartSelection) + s + text.substring(currentEndSelection);
                    result = formatAmountInput(text);
                    caretIncrease = result.length() - text.length();
                    if (isFormatOnlyPlace) {
                        result = result + MISACommon.decimalFormatSymbols.getDecimalSeparator();
                    }
                }
            } else {
                if (MISACommon.parseNumber(text.substring(currentEndSelection)) == 0
                        && s.equals(MISACommon.decimalFormatSymbols.getDecimalSeparator() + "")) {
                    isFormatOnlyPlace = true;
                }
                String check = MISACommon.decimalFormatSymbols.getDecimalSeparator() + "";
                String check2 = check + "0";
                // Typing 0 at the end right after the separator, or after separator plus 0, keeps
                // the zero that formatting would drop. For example, with "." as the separator,
                // "12." plus 0 gives formatted "12" plus ".0". The check on currentEndSelection >=
                // 2 guards the two-character look-back.
                if (s.equals("0") && currentEndSelection == amountInput.length() &&
                        (text.substring(currentEndSelection - 1).equals(check)
                                || (currentEndSelection >= 2 && text.substring(currentEndSelection - 2).equals(check2)))) {
                    result = formatAmountInput(text) + check2;
                    isFormatOnlyPlace = true;

                } else {
                    text = text.substring(0, currentStartSelection) + s + text.substring(currentEndSelection);
                    result = formatAmountInput(text);
                }
                // caretIncrease is how many grouping characters formatting added. It moves the
                // caret past them and is clamped to the text length below.
                caretIncrease = result.length() - text.length();
            }
            if (isNegative) {
                caretIncrease++;
                result = String.format("%s%s", getString(R.string.common_label_minus), result);
            }
            amountInput.setText(result);
            if (isFormatOnlyPlace) {
                amountInput.setSelection(result.length());
            } else {
                if (s.equals(MISACommon.decimalFormatSymbols.getDecimalSeparator() + ""))
                    amountInput.setSelection(currentStartSelection + s.length());
                else {
                    int distanceSelection = currentStartSelection + (s.length() + caretIncrease);
                    if (distanceSelection > result.length()) {
                        distanceSelection = result.length();
                    }
                    amountInput.setSelection(distanceSelection);
                }
            }


        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Hoàn tất quá trình lưu invoice, sẽ gọi callback onSuccess()
     *
     * @param invoice   Hóa đơn đã hoàn thành
     * @param listener  Listener callback
     * @param detailList Danh sách SAInvoiceDetail
     * @param dataVAT   Dữ liệu VAT (nếu có)
     */
    private void finishSaveInvoice(
            SAInvoice invoice,
            SaveSAInvoiceListener listener,
            List detailList,
            VATSAInvoice dataVAT) {

        // Lưu VAT info nếu có
        if (dataVAT != null) {
            SQLiteSAInvoiceBL.getInstance().saveSAVATInfo(invoice.getRefID(), dataVAT);
        }

        // Gọi callback success
        SAInvoiceData data = new SAInvoiceData(invoice, detailList, payments);
        listener.onSuccess(data);
    }

    private void sendSmsIntroduce(String smsContent) {
        try {
            // SMS is sent only to an existing customer not yet marked as sent. Only a successful
            // response marks the customer, and every error callback is ignored.
            Customer customer = SQLiteCustomerBL.getInstance().getCustomerById(invoice.getCustomerID());
            if (customer != null && !customer.isSmsSent()) {
                CommonService.getInstance().sendDefaultSms(smsContent, new CommunicateService() {
                    @Override
                    public void onStartService() {

                    }

                    @Override
                    public void onErrorService(String message) {
                    }

                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onResponse(JSONObject response) {
                        markCustomerSmsSent(customer, response.toString());
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }

                    @Override
                    public String getTag() {
                        return "sendIntroduce5Food";
                    }
                });
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
}
