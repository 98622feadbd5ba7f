package vn.com.cyretro.qlnhcom.dialog;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import androidx.fragment.app.DialogFragment;

import com.android.volley.VolleyError;

import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.ITakeMoneyDataProvider;
import vn.com.cyretro.qlnhcom.adapter.RecycleViewCashAdapter;
import vn.com.cyretro.qlnhcom.adapter.RecycleViewPaymentsDetailAdapter;
import vn.com.cyretro.qlnhcom.business.AddOrderBusiness;
import vn.com.cyretro.qlnhcom.business.AuditingLogBuilder;
import vn.com.cyretro.qlnhcom.business.PaymentBusiness;
import vn.com.cyretro.qlnhcom.business.NegativeInvoiceHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.DecimalMath;
import vn.com.cyretro.qlnhcom.common.PreciseNumber;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteCustomerBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSAInvoiceEditCancelBL;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.NationalLanguage2;
import vn.com.cyretro.qlnhcom.enums.PaymentButtonAction;
import vn.com.cyretro.qlnhcom.enums.BillActionType;
import vn.com.cyretro.qlnhcom.enums.ErrorType2;
import vn.com.cyretro.qlnhcom.enums.BillActionType2;
import vn.com.cyretro.qlnhcom.fragment.PaymentFragment;
import vn.com.cyretro.qlnhcom.listener.CommunicateService;
import vn.com.cyretro.qlnhcom.listener.SaveSAInvoiceListener;
import vn.com.cyretro.qlnhcom.mobile.event.OnSAInvoiceChanged;
import vn.com.cyretro.qlnhcom.mobile.event.OnSAInvoicePaid;
import vn.com.cyretro.qlnhcom.mobile.event.OnSAInvoiceSaveDraft;
import vn.com.cyretro.qlnhcom.object.Card;
import vn.com.cyretro.qlnhcom.object.Cash;
import vn.com.cyretro.qlnhcom.object.CurrencyConverterModel;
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
import vn.com.cyretro.qlnhcom.object.VoucherCardInfo;
import vn.com.cyretro.qlnhcom.object.event.EditInvoiceEvent;
import vn.com.cyretro.qlnhcom.object.event.OnSAInvoiceEditSuccess;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfo;
import vn.com.cyretro.qlnhcom.service.CommonService;
import vn.com.cyretro.qlnhcom.view.MessageDialog2;

public class TakeMoneyDialogInternational extends DialogFragment implements View.OnClickListener {
    private PrintInfo printInfo;
    private boolean bankAccountReadOnly = false;
    private boolean continuousRefNo = false;

    ITakeMoneyDataProvider dataProvider;
    PaymentFragment paymentFragment;
    private Customer customer;
    private SAInvoice editingInvoice;

    private SAInvoice invoice;
    private List<Card> cards;
    private List<SAInvoicePayment> invoicePayments;


    private RecycleViewPaymentsDetailAdapter paymentsDetailAdapter;
    private RecycleViewCashAdapter cashAdapter;
    private Context context;

    boolean isCashPayment = false;
    private CheckBox cbCardPayment;

    /**
     * Sends one paid invoice to the server, then on success stamps the server-issued RefNo and
     * RefNoCam onto it before writing it locally. Exceptions thrown before the request starts are
     * only logged, so the listener is not called in that case.
     */
    private void saveInvoiceUsingRefNo(final SAInvoice invoice, List<SAInvoiceDetail> invoiceDetailList, final SaveSAInvoiceListener listener) {
        try {
            // The list is copied so appended delete rows reach the server payload only. The local
            // save below still gets the original invoiceDetailList and deleteDetails as separate
            // arguments.
            List<SAInvoiceDetail> saInvoiceDetails = new ArrayList<>(invoiceDetailList);
            List<SAInvoiceDetail> deleteDetails = new ArrayList<>();
            SAInvoice existsInvoice = SQLiteSAInvoiceBL.getInstance().getSAInvoiceByRefID(invoice.getRefID());
            // When the stored invoice is flagged for refresh, every detail saved earlier is sent
            // back marked DELETE. This lets the new detail set replace it rather than add to it.
            if (existsInvoice != null && existsInvoice.isRefreshSAInvoice()) {
                List<SAInvoiceDetail> oldDetails = SQLiteSAInvoiceBL.getInstance().getSAInvoiceDetailByRefID(invoice.getRefID());
                if (oldDetails != null && !oldDetails.isEmpty()) {
                    for (SAInvoiceDetail old : oldDetails) {
                        old.setEEditMode(EditMode.DELETE);
                        deleteDetails.add(old);
                    }
                    saInvoiceDetails.addAll(deleteDetails);
                }
            }
            invoice.setDeviceID(MISACommon.getAndroidId());
            Order order = SQLiteOrderBL.getInstance().getOrderByOrderID(invoice.getOrderID());
            List<OrderDetail> listOrderDetails = invoice.getOrderDetailRecipesList();
            if (listOrderDetails == null || listOrderDetails.size() == 0) {
                listOrderDetails = SQLiteOrderBL.getInstance().getOrderDetailByOrderID(invoice.getOrderID());
            }
            // The head count is refreshed on the order first, so the invoice copies the current
            // value rather than a stale one.
            AddOrderBusiness.refreshNumberOfPeople(order);
            invoice.setNumberOfPeople(order.getNumberOfPeople());
            // The payment list is the stored non-voucher payments for this RefID followed by the
            // payments entered in this dialog. Null or empty sources add nothing.
            List<SAInvoicePayment> invoicePayments = getNonVoucherPayments(invoice.getRefID());
            List<SAInvoicePayment> mSaInvoicePayments = new ArrayList<>();
            if (invoicePayments != null && invoicePayments.size() > 0) {
                mSaInvoicePayments.addAll(invoicePayments);
            }
            if (this.invoicePayments != null && this.invoicePayments.size() > 0) {
                mSaInvoicePayments.addAll(this.invoicePayments);
            }
            List<DinningTableReference> referenceList = SQLiteOrderBL.getInstance().getDinningTableReferenceByOrderID(invoice.getOrderID());
            final SAInvoiceData saInvoiceData = new SAInvoiceData(invoice, saInvoiceDetails, mSaInvoicePayments, order, listOrderDetails, referenceList, BillActionType.INVOICE_PAYMENT);
            List<SAInvoiceData> invoiceList = new ArrayList<>();
            invoiceList.add(saInvoiceData);
            PaymentBusiness.saveInvoicesDirect(invoiceList, BillActionType2.PAYMENT, new PaymentBusiness.SaveInvoiceViaSeverListener() {
                @Override
                public void saveSuccessful(List<SAInvoiceResult> listResult) {
                    try {
                        if (listResult != null && listResult.size() > 0) {
                            SAInvoiceResult invoiceResult = null;
                            // The result is matched by RefID, because the server returns a list
                            // and only this invoice's entry holds its RefNo.
                            for (SAInvoiceResult result : listResult) {
                                if (StringUtils.equals(result.getRefID(), invoice.getRefID())) {
                                    invoiceResult = result;
                                    break;
                                }
                            }

                            if (invoiceResult != null) {
                                // RefNo and RefNoCam must be set before the local save below,
                                // which persists them with the invoice.
                                invoice.setRefNo(invoiceResult.getRefNo());
                                invoice.setRefNoCam(invoiceResult.getRefNoCam());
                                VoucherCardInfo voucherCardInfo = NegativeInvoiceHelper.restoreVoucherCardForInvoice(invoice, saInvoiceData.getSaInvoicePayments(), false);
                                // If the local write fails after the server accepted the invoice,
                                // the caller is told it failed and none of the paid events are
                                // posted.
                                if (!SQLiteSAInvoiceBL.getInstance().saveSAInvoiceWithRestaurantUsingRefNoContinuous(invoice, invoiceDetailList, deleteDetails, mSaInvoicePayments, null, voucherCardInfo.getVoucherCard(), voucherCardInfo.getVoucherCardDetail(), PaymentButtonAction.PAYMENT)) {
                                    listener.onFailed();
                                    new MessageDialog2(getContext(), TakeMoneyDialogInternational.this.getString(R.string.common_msg_something_were_wrong)).show();
                                    return;
                                }
                                new MessageDialog2(getContext(), TakeMoneyDialogInternational.this.getString(R.string.take_money_msg_payment_success)).show();
                                saveEntertainmentFlag(invoice);
                                // Listeners learn of the change, the draft save and the payment in
                                // this order, before the dialog's own completion and save run.
                                EventBus.getDefault().post(new OnSAInvoiceChanged(invoice.getOrderID(), true));
                                EventBus.getDefault().post(new OnSAInvoiceSaveDraft(invoice.getOrderID()));
                                EventBus.getDefault().post(new OnSAInvoicePaid(invoice.getOrderID()));
                                onPaymentCompleted();
                                saveInvoice();
                                // Nghiep vu ghi auditing logt khi thu tien
                                AuditingLogBuilder.logInvoicePayment(invoice, saInvoiceDetails, mSaInvoicePayments);
                                listener.onSuccess(saInvoiceData);
                                return;
                            }

                            // trường hợp không lấy dc invoice result lỗi
                            listener.onFailed();
                            new MessageDialog2(getContext(), TakeMoneyDialogInternational.this.getString(R.string.common_msg_something_were_wrong)).show();
                        } else {
                            listener.onFailed();
                            new MessageDialog2(getContext(), TakeMoneyDialogInternational.this.getString(R.string.common_msg_something_were_wrong)).show();
                        }
                    } catch (Exception e) {
                        listener.onFailed();
                        new MessageDialog2(getContext(), TakeMoneyDialogInternational.this.getString(R.string.common_msg_something_were_wrong)).show();
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void error() {
                    try {
                        listener.onFailed();
                        new MessageDialog2(getContext(), TakeMoneyDialogInternational.this.getString(R.string.common_msg_something_were_wrong)).show();
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void saveFailedWithErrorType(int errorCode) {
                    try {
                        listener.onFailed();
                        ErrorType2 errorType = ErrorType2.getErrorType(errorCode);
                        // Error codes from the server go to the payment fragment to handle against
                        // its current order, and no generic message is shown. The generic message
                        // appears only if that handling throws.
                        paymentFragment.processOrder(errorType, paymentFragment.getOrder());
                    } catch (Exception e) {
                        listener.onFailed();
                        new MessageDialog2(getContext(), TakeMoneyDialogInternational.this.getString(R.string.common_msg_something_were_wrong)).show();
                        MISACommon.logException(e);
                    }
                }
            });
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    // The first entry is the main currency; the others are the amount converted and rounded up.
    private List<Cash> buildCashList(double amount, double amountInMainCurrency) {
        // The converter list is copied, so the loop does not iterate the shared option list
        // directly.
        List<CurrencyConverterModel> currencyConverterList = new ArrayList<>(MISACommon.dbOptionValues.getCurrencyConverter());
        List<Cash> list = new ArrayList<>();
        for (CurrencyConverterModel currencyConverter : currencyConverterList) {
            double valueInCurrency;
            if (currencyConverter.isKhrOrLakNotMain()) {
                valueInCurrency = MISACommon.roundUpToInteger(PreciseNumber.divide2(amount, currencyConverter.getExchangeRate()).getValue());
            } else {
                valueInCurrency = MISACommon.roundWithMode(PreciseNumber.divide2(amount, currencyConverter.getExchangeRate()).getValue(), MISACommon.dbOptionValues.getAmountDecimalDigits(), RoundingMode.UP);
            }
            Cash cash = new Cash(valueInCurrency, currencyConverter);
            list.add(cash);
        }
        // The main currency entry uses rate 1 and the amount passed in unchanged. It is inserted
        // at index 0 after the loop, so it is always first.
        Cash cash = new Cash(amountInMainCurrency, new CurrencyConverterModel(MISACommon.dbOptionValues.getMainCurrency(), 1, true));
        list.add(0, cash);
        return list;
    }

    private static void logThrowable(Throwable tr) {
        MISACommon.logException(new Exception(tr));
    }

    /**
     * Same flow as saveInvoiceUsingRefNo, but it also sends coupons, saves through the retry path,
     * and keeps the local RefNo. Any non-empty result list counts as success; the result is not
     * matched by RefID.
     */
    private void saveInvoiceWithCoupon(final SAInvoice invoice, List<SAInvoiceDetail> invoiceDetailList, SAInvoiceCoupon saInvoiceCoupon, final SaveSAInvoiceListener listener) {
        try {
            List<SAInvoiceDetail> saInvoiceDetails = new ArrayList<>(invoiceDetailList);
            List<SAInvoiceDetail> deleteDetails = new ArrayList<>();
            SAInvoice existsInvoice = SQLiteSAInvoiceBL.getInstance().getSAInvoiceByRefID(invoice.getRefID());

            if (existsInvoice != null && existsInvoice.isRefreshSAInvoice()) {
                List<SAInvoiceDetail> oldDetails = SQLiteSAInvoiceBL.getInstance().getSAInvoiceDetailByRefID(invoice.getRefID());
                if (oldDetails != null && !oldDetails.isEmpty()) {
                    for (SAInvoiceDetail old : oldDetails) {
                        old.setEEditMode(EditMode.DELETE);
                        deleteDetails.add(old);
                    }
                    saInvoiceDetails.addAll(deleteDetails);
                }
            }
            invoice.setDeviceID(MISACommon.getAndroidId());
            Order order = SQLiteOrderBL.getInstance().getOrderByOrderID(invoice.getOrderID());
            List<OrderDetail> listOrderDetails = invoice.getOrderDetailRecipesList();
            if (listOrderDetails == null || listOrderDetails.size() == 0) {
                listOrderDetails = SQLiteOrderBL.getInstance().getOrderDetailByOrderID(invoice.getOrderID());
            }
            AddOrderBusiness.refreshNumberOfPeople(order);
            invoice.setNumberOfPeople(order.getNumberOfPeople());
            List<DinningTableReference> referenceList = SQLiteOrderBL.getInstance().getDinningTableReferenceByOrderID(invoice.getOrderID());
            // The refresh flag is cleared only after existsInvoice has been read, so the old
            // details above are still marked for deletion on this save.
            invoice.setRefreshSAInvoice(false);
            invoice.setDeviceID(MISACommon.getAndroidId());
            final SAInvoiceData invoiceData;
            List<SAInvoicePayment> invoicePayments = getNonVoucherPayments(invoice.getRefID());
            List<SAInvoicePayment> mSaInvoicePayments = new ArrayList<>();
            if (invoicePayments != null && invoicePayments.size() > 0) {
                mSaInvoicePayments.addAll(invoicePayments);
            }
            if (this.invoicePayments != null && this.invoicePayments.size() > 0) {
                mSaInvoicePayments.addAll(this.invoicePayments);
            }
            // Stored coupons that the new one replaces are listed first for deletion, then the new
            // coupon. With no coupon, an empty list is sent.
            List<SAInvoiceCoupon> couponList = new ArrayList<>();
            if (saInvoiceCoupon != null) {
                List<SAInvoiceCoupon> couponsOld = SQLiteSAInvoiceBL.getInstance().getCouponOldIfExistForDelete(invoice, saInvoiceCoupon);
                if (couponsOld != null && couponsOld.size() > 0) {
                    couponList.addAll(couponsOld);
                }
                couponList.add(saInvoiceCoupon);
            }
            invoiceData = new SAInvoiceData(invoice, saInvoiceDetails, mSaInvoicePayments, order, listOrderDetails, referenceList, couponList, BillActionType.INVOICE_PAYMENT);
            List<SAInvoiceData> invoiceList = new ArrayList<>();
            invoiceList.add(invoiceData);
            PaymentBusiness.saveInvoicesWithRetry(invoiceList, BillActionType2.PAYMENT, new PaymentBusiness.SaveInvoiceViaSeverListener() {
                @Override
                public void saveSuccessful(List<SAInvoiceResult> listResult) {
                    try {
                        if (listResult != null && listResult.size() > 0) {
                            // continuousRefNo decides how the RefNo is handled in the local save.
                            // This save does not queue the invoice again.
                            if (!SQLiteSAInvoiceBL.getInstance().saveSAInvoiceNotInsertQueue(invoice, invoiceDetailList, deleteDetails, mSaInvoicePayments, couponList, continuousRefNo, PaymentButtonAction.PAYMENT)) {
                                listener.onFailed();
                                new MessageDialog2(getContext(), TakeMoneyDialogInternational.this.getString(R.string.common_msg_something_were_wrong)).show();
                                return;
                            }
                            new MessageDialog2(getContext(), TakeMoneyDialogInternational.this.getString(R.string.take_money_msg_payment_success)).show();
                            saveEntertainmentFlag(invoice);
                            EventBus.getDefault().post(new OnSAInvoiceChanged(invoice.getOrderID(), true));
                            EventBus.getDefault().post(new OnSAInvoiceSaveDraft(invoice.getOrderID()));
                            EventBus.getDefault().post(new OnSAInvoicePaid(invoice.getOrderID()));
                            onPaymentCompleted();
                            saveInvoice();
                            // Nghiep vu ghi auditing logt khi thu tien
                            AuditingLogBuilder.logInvoicePayment(invoice, saInvoiceDetails, mSaInvoicePayments);
                            listener.onSuccess(invoiceData);
                        } else {
                            listener.onFailed();
                            new MessageDialog2(getContext(), TakeMoneyDialogInternational.this.getString(R.string.common_msg_something_were_wrong)).show();
                        }
                    } catch (Exception e) {
                        listener.onFailed();
                        new MessageDialog2(getContext(), TakeMoneyDialogInternational.this.getString(R.string.common_msg_something_were_wrong)).show();
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void error() {
                    try {
                        listener.onFailed();
                        new MessageDialog2(getContext(), TakeMoneyDialogInternational.this.getString(R.string.common_msg_something_were_wrong)).show();
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void saveFailedWithErrorType(int errorCode) {
                    try {
                        listener.onFailed();
                        ErrorType2 errorType = ErrorType2.getErrorType(errorCode);
                        paymentFragment.processOrder(errorType, paymentFragment.getOrder());
                    } catch (Exception e) {
                        listener.onFailed();
                        new MessageDialog2(getContext(), TakeMoneyDialogInternational.this.getString(R.string.common_msg_something_were_wrong)).show();
                        MISACommon.logException(e);
                    }
                }
            });
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Returns the adapter's remaining amount with its sign flipped and rounded. For example, a
     * remaining amount of -50000 gives 50000. Zero is returned as is and is never multiplied, and
     * on an exception the value read so far is returned.
     */
    private double getNegatedPaymentTotal() {
        double tongTienTra = 0;
        try {
            tongTienTra = paymentsDetailAdapter.getRemainingAmount();
            if (tongTienTra != 0) {
                tongTienTra = MISACommon.roundAmount(DecimalMath.multiply3(tongTienTra, -1));
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return tongTienTra;
    }

    private static void postEditInvoiceEvent() {
        EventBus.getDefault().post(new EditInvoiceEvent());
    }

    /**
     * rawAmount is in the converter's currency. It is multiplied by the exchange rate to get the
     * main-currency value; for example, 10 at rate 25000 gives 250000.
     */
    private void addCardPayment(Card card, double rawAmount, CurrencyConverterModel converter) {
        double convertedAmount = PreciseNumber.multiply2(rawAmount, converter.getExchangeRate()).getValue();
        double previousValue = 0;
        // In editable mode, the first payment's value is captured before every payment row is
        // cleared. A zero amount can then bring that value back on the new card.
        if (isPaymentEditable() && paymentsDetailAdapter.getData() != null && !paymentsDetailAdapter.getData().isEmpty()) {
            previousValue = paymentsDetailAdapter.getData().get(0).getPaymentValue();
            paymentsDetailAdapter.removeAllPayments();
        }
        // A zero converted amount does not add a zero row. It re-adds an earlier value only in the
        // cases below, otherwise nothing is added.
        if (convertedAmount == 0) {
            if (isPaymentEditable()) {
                if (previousValue > 0) {
                    addPaymentDetail2(new PaymentTypeDetails(card.getCardID(), card.getCardName(), previousValue, card.getCardType(), converter, rawAmount));
                }
            } else {
                if (paymentsDetailAdapter.getRemainingAmount() > 0) {
                    // When the amount is still short, the single existing row's value moves to
                    // this card only if card payment is checked.
                    if (cbCardPayment.isChecked() && paymentsDetailAdapter.getItemCount() == 1) {
                        addPaymentDetail2(new PaymentTypeDetails(card.getCardID(), card.getCardName(), paymentsDetailAdapter.getItem(0).getPaymentValue(), card.getCardType(), converter, rawAmount));
                    }
                } else if (paymentsDetailAdapter.getItemCount() == 1) {
                    addPaymentDetail2(new PaymentTypeDetails(card.getCardID(), card.getCardName(), paymentsDetailAdapter.getItem(0).getPaymentValue(), card.getCardType(), converter, rawAmount));
                }
            }
        } else {
            addPaymentDetail2(new PaymentTypeDetails(card.getCardID(), card.getCardName(), convertedAmount, card.getCardType(), converter, rawAmount));
        }
        // These refreshes run on every path, including when no row was added, so the totals, bank
        // account field and cash list match the adapter.
        refreshPaymentState();
        updateBankAccountVisibility();
        refreshCashList();
    }

    // Caps the point payment at the amount still owed after vouchers and deposit.
    private void clampPointAmount() {
        boolean hasPoint = dataProvider.getSAInvoicePaymentPoint() != null && dataProvider.getSAInvoicePaymentPoint().getEditMode() != EditMode.DELETE.getValue();
        double point = hasPoint ? dataProvider.getSAInvoicePaymentPoint().getAmount() : 0;
        double maxPoint = PreciseNumber.subtract2(Math.max(PreciseNumber.subtract2(invoice.getTotalAmount(), invoice.getTotalVoucherAmount()).getValue(), 0), invoice.getDepositAmount()).getValue();
        maxPoint = maxPoint < 0 ? 0 : maxPoint;
        if (hasPoint) {
            point = point > maxPoint ? maxPoint : point;
            dataProvider.getSAInvoicePaymentPoint().setAmount(point);
        }
    }

    /**
     * The listener is notified before the edit log is written. The log is skipped when the
     * national type is GERMANY.
     */
    private void finishPaymentSuccess(SAInvoice invoice, SaveSAInvoiceListener listener, List data, List oldData, List couponOld) {
        new MessageDialog2(getContext(), getString(R.string.take_money_msg_payment_success)).show();
        saveEntertainmentFlag(invoice);
        EventBus.getDefault().post(new OnSAInvoiceEditSuccess());
        EventBus.getDefault().post(new OnSAInvoiceChanged(invoice.getOrderID(), true));
        onPaymentCompleted();
        // This SAInvoiceData carries no order, order details or table references, only the
        // invoice, its details and the dialog's payments.
        listener.onSuccess(new SAInvoiceData(invoice, data, invoicePayments, null, null, null));
        if (PermissionManager.getNationalType() != NationalLanguage2.GERMANY) {
            // lưu nhật ký sửa hóa đơn
            SQLiteSAInvoiceEditCancelBL.getInstance().saveSAInvoiceEditCancel(editingInvoice, invoice, oldData, data, couponOld, invoicePayments);
        }
    }

    /**
     * The introduction SMS is sent at most once per customer. Nothing happens when the invoice's
     * customer is not found or is already marked as sent.
     */
    private void sendIntroduceSms(final String smsContent) {
        try {
            final Customer customer = SQLiteCustomerBL.getInstance().getCustomerById(invoice.getCustomerID());
            if (customer == null || customer.isSmsSent()) {
                return;
            }
            CommonService.getInstance().sendDefaultSms(smsContent, new CommunicateService() {
                @Override
                public void onResponse(JSONObject response) {
                    // The customer is marked as sent only when a response arrives. Errors and
                    // failed requests leave the customer unmarked.
                    markSmsSent(customer, response.toString());
                }

                @Override
                public String getTag() {
                    return "sendIntroduce5Food";
                }

                @Override
                public void onStartService() {

                }

                @Override
                public void onErrorService(String error) {

                }

                @Override
                public void onErrorResponse(VolleyError error) {

                }

                @Override
                public void onFinish() {

                }
            });

        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

}
