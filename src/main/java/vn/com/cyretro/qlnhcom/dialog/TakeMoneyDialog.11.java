package vn.com.cyretro.qlnhcom.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import e3.b_2;

import g3.CompositeDisposable;
import g3.Disposable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import org.greenrobot.eventbus.EventBus;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.ITakeMoneyDataProvider;
import vn.com.cyretro.qlnhcom.adapter.RecycleViewCardAdapter;
import vn.com.cyretro.qlnhcom.adapter.RecycleViewPaymentsDetailAdapter;
import vn.com.cyretro.qlnhcom.business.AuditingLogBuilder;
import vn.com.cyretro.qlnhcom.business.NegativeInvoiceHelper;
import vn.com.cyretro.qlnhcom.common.DateUtils2;
import vn.com.cyretro.qlnhcom.common.MISAClonator;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.DecimalMath;
import vn.com.cyretro.qlnhcom.common.PreciseNumber;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSAInvoiceEditCancelBL;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.NationalLanguage2;
import vn.com.cyretro.qlnhcom.enums.OrderType;
import vn.com.cyretro.qlnhcom.enums.PaymentButtonAction;
import vn.com.cyretro.qlnhcom.enums.PaymentStatus2;
import vn.com.cyretro.qlnhcom.enums.PaymentType2;
import vn.com.cyretro.qlnhcom.enums.RefDetailType;
import vn.com.cyretro.qlnhcom.event.OnPartialOrderPaid;
import vn.com.cyretro.qlnhcom.fragment.PaymentFragment;
import vn.com.cyretro.qlnhcom.listener.SaveSAInvoiceListener;
import vn.com.cyretro.qlnhcom.mobile.event.OnSAInvoiceChanged;
import vn.com.cyretro.qlnhcom.mobile.event.OnSAInvoicePaid;
import vn.com.cyretro.qlnhcom.mobile.event.OnSAInvoiceSaveDraft;
import vn.com.cyretro.qlnhcom.module.issuevoucher.business.VoucherCardBusiness;
import vn.com.cyretro.qlnhcom.module.paymentparticular.model.PaymentParticularWrapper;
import vn.com.cyretro.qlnhcom.object.BankAccount;
import vn.com.cyretro.qlnhcom.object.Card;
import vn.com.cyretro.qlnhcom.object.Customer;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.PaymentParticularData;
import vn.com.cyretro.qlnhcom.object.PaymentTypeDetails;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnhcom.object.SAInvoiceData;
import vn.com.cyretro.qlnhcom.object.SAInvoiceDetail;
import vn.com.cyretro.qlnhcom.object.SAInvoicePayment;
import vn.com.cyretro.qlnhcom.object.VATSAInvoice;
import vn.com.cyretro.qlnhcom.object.VoucherCardInfo;
import vn.com.cyretro.qlnhcom.object.event.OnSAInvoiceEditSuccess;
import vn.com.cyretro.qlnhcom.view.MessageDialog2;

/**
 * Dialog that turns the amounts entered for an invoice into payment rows and saves the paid
 * invoice; the amount fields hold the current totals for one payment session.
 */
public class TakeMoneyDialog extends DialogFragment implements View.OnClickListener {
    private TextView infoTextView;
    private LinearLayout containerLayout;
    private RecyclerView paymentsRecyclerView;
    private RecyclerView cardsRecyclerView;
    String bankAccountId;
    private List<BankAccount> bankAccounts;
    ProgressDialog progressDialog;
    private SAInvoice invoice;
    ITakeMoneyDataProvider dataProvider;
    private List<Card> cards;
    PaymentFragment paymentFragment;
    private List<SAInvoicePayment> payments;
    private RecycleViewPaymentsDetailAdapter paymentsDetailAdapter;
    private RecycleViewCardAdapter cardAdapter;
    private Customer customer;
    private SAInvoice originalInvoice;
    private double amountToPay;
    private double discountAmount;
    private TextView valueTextView;
    /**
     * These running totals start at zero; savePayment reads changeAmount, tipAmount, cardAmount
     * and debitAmount as already set by the time it runs.
     */
    private double paidAmount = 0.0;
    private double cardAmount = 0.0;
    private double tipAmount = 0.0;
    private double changeAmount = 0.0;
    private double debitAmount = 0.0;
    private String invoiceNo = "";
    private boolean isContinuousRefNo = false;
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();
    private Context context;

    /**
     * Builds the payment rows, updates invoice totals and saves through one of several paths
     * chosen by edit mode and permissions; every path ends in exactly one listener.onSuccess or
     * listener.onFailed, except the voucher path, where the outcome is handled in
     * handleVoucherCardChange.
     */
    void savePayment(SaveSAInvoiceListener listener) {
        try {
            // A negative change means the customer paid less than the amount due, so nothing is
            // saved and the listener is told it failed.
            if (changeAmount < 0) {
                MessageDialog2 messageDialog2 = new MessageDialog2(this.getContext(), getString(R.string.take_money_total_payment_smaller_remain_money));
                messageDialog2.show();
                listener.onFailed();
                return;
            }
            // Kiem tra so tien tra lai hop le
            if (changeAmount > 0) {
                // Change may only come out of cash: with cash it must not exceed the cash total,
                // and without cash it is allowed only when amountToPay is negative and its
                // absolute value equals change plus tip, for example amountToPay -50 with change
                // 40 and tip 10.
                if ((paymentsDetailAdapter.hasCashPayment() && changeAmount > paymentsDetailAdapter.getCashTotal()) || (!paymentsDetailAdapter.hasCashPayment() && ((amountToPay < 0 && Math.abs(amountToPay) != (changeAmount + tipAmount)) || amountToPay >= 0))) {
                    MessageDialog2 messageDialog2 = new MessageDialog2(this.getContext(), getString(R.string.take_money_total_payment_not_cash_lager_remain_money));
                    messageDialog2.show();
                    listener.onFailed();
                    return;
                }
            }

            // Works on a clone so a failed or rejected save leaves this.invoice unchanged for
            // another attempt.
            SAInvoice invoice = MISAClonator.getInstance().clone(this.invoice, SAInvoice.class);
            payments = new ArrayList<>();
            double customerPayAmount = 0;
            double cashTotal = 0;
            // PAID is the default status; a debit amount further down replaces it with DEBIT.
            invoice.setEPaymentStatus(PaymentStatus2.PAID);
            if (hasOrderOnlinePayment()) {
                // The online payment row goes first so it is kept alongside the rows built here.
                payments.add(dataProvider.getSAInvoicePaymentOnline());
            }
            List<SAInvoiceDetail> saInvoiceDetailList = dataProvider.getSAInvoiceDetailList();
            if (saInvoiceDetailList != null) {
                for (SAInvoiceDetail saInvoiceDetail : saInvoiceDetailList) {
                    // Details that are new stay ADD so they are inserted; every other detail is
                    // marked EDIT so the save rewrites it.
                    if (saInvoiceDetail.getEEditMode() != EditMode.ADD) {
                        saInvoiceDetail.setEEditMode(EditMode.EDIT);
                    }
                    saInvoiceDetail.setModifiedDate(MISACommon.getCurrentDate());
                    saInvoiceDetail.setModifiedBy(MISACommon.getLoginUserName());
                }
            }

            /**
             * Nếu khách hàng trả sau
             * */
            if (debitAmount > 0) {
                // Paying later needs a customer to carry the debt, so customer must be set
                // whenever debitAmount is positive or this line throws and the catch reports
                // failure.
                invoice.setCustomerID(customer.getCustomerID());
                invoice.setCustomerName(customer.getCustomerName());
                invoice.setCustomerTel(customer.getTel());
                invoice.setEPaymentStatus(PaymentStatus2.DEBIT);
                SAInvoicePayment paymentDebit = new SAInvoicePayment();
                paymentDebit.setSAInvoicePaymentID(UUID.randomUUID().toString());
                paymentDebit.setRefID(invoice.getRefID());
                paymentDebit.setPaymentType(PaymentType2.DEBIT.getValue());
                paymentDebit.setAmount(debitAmount);
                paymentDebit.setCustomerID(customer.getCustomerID());
                paymentDebit.setCustomerName(customer.getCustomerName());
                paymentDebit.setPaymentName(getString(R.string.take_money_payment_debit_title_debit));
                paymentDebit.setCreatedDate(MISACommon.getCurrentDate());
                paymentDebit.setCreatedBy(MISACommon.getLoginUserName());
                paymentDebit.setEEditMode(EditMode.ADD);
                paymentDebit.setModifiedDate(DateUtils2.getCurrentGmtDate());
                paymentDebit.setModifiedBy(MISACommon.getCachedUserFullName());
                payments.add(paymentDebit);
                // The debit counts toward what the customer has covered, so it is subtracted from
                // the cash computed below.
                customerPayAmount = DecimalMath.add3(customerPayAmount, debitAmount);
            }
            /**
             * Tạo thông tin thanh toán khác
             * */
            if (paymentsDetailAdapter.getData() != null && paymentsDetailAdapter.getData().size() > 0) {
                for (PaymentTypeDetails paymentTypeDetails : paymentsDetailAdapter.getData()) {
                    // Cash rows are skipped here because the cash row is built from the remainder
                    // afterwards; that is also why the CASH branch just below never runs.
                    if (paymentTypeDetails.getPaymentKey() != null && paymentTypeDetails.getPaymentKey().equals("CASH")) {
                        continue;
                    }
                    SAInvoicePayment payment = new SAInvoicePayment();
                    payment.setSAInvoicePaymentID(UUID.randomUUID().toString());
                    payment.setRefID(invoice.getRefID());
                    if (paymentTypeDetails.getPaymentKey() != null && paymentTypeDetails.getPaymentKey().equals("CASH")) {
                        payment.setPaymentType(PaymentType2.CASH.getValue());
                    } else {
                        payment.setPaymentType(PaymentType2.CARD.getValue());
                        // CARD_NH and a null key leave the card ID unset, TRANSFER clears it, and
                        // any other key is taken to be the card ID.
                        if (paymentTypeDetails.getPaymentKey() != null && !paymentTypeDetails.getPaymentKey().equalsIgnoreCase("CARD_NH")) {
                            if (paymentTypeDetails.getPaymentKey().equals("TRANSFER")) {
                                payment.setCardID(null);
                            } else {
                                payment.setCardID(paymentTypeDetails.getPaymentKey());
                            }
                        }
                        if (paymentTypeDetails.getPaymentName() != null) {
                            payment.setCardName(paymentTypeDetails.getPaymentName());
                        }
                    }
                    if (!TextUtils.isEmpty(invoice.getCustomerID())) {
                        payment.setCustomerID(invoice.getCustomerID());
                        payment.setCustomerName(invoice.getCustomerName());
                    }
                    if (paymentTypeDetails.getmPosInfomation() != null && paymentTypeDetails.getmPosInfomation().isMPOSPayment()) {
                        PaymentTypeDetails.MPosInfomation mPosInfo = paymentTypeDetails.getmPosInfomation();
                        payment.setMPOSPayment(true);
                        payment.setMPOSDate(mPosInfo.getMPOSDate());
                        // An mPOS payment with no date from the terminal is stamped with the
                        // current time so the row always has one.
                        if (payment.getMPOSDate() == null) {
                            payment.setMPOSDate(new Date());
                        }
                        payment.setMPOSCode(mPosInfo.getMPOSCode());
                        payment.setMPOSAmount(mPosInfo.getMPOSAmount());
                    }
                    payment.setPaymentName(paymentTypeDetails.getPaymentName());
                    payment.setAmount(paymentTypeDetails.getPaymentValue());
                    payment.setCreatedDate(MISACommon.getCurrentDate());
                    payment.setCreatedBy(MISACommon.getLoginUserName());
                    payment.setModifiedDate(DateUtils2.getCurrentGmtDate());
                    payment.setModifiedBy(MISACommon.getCachedUserFullName());
                    payment.setEEditMode(EditMode.ADD);
                    payment.setBankAccountID(MISACommon.isNullOrEmpty(bankAccountId) ? "" : bankAccountId);
                    // Card number and approval code are stored only when the permission to
                    // recognise card info is on.
                    if (PermissionManager.getInstance().isAllowRecognizeCardInfo()) {
                        payment.setCardNo(paymentTypeDetails.getCardNo());
                        payment.setApprovalCode(paymentTypeDetails.getAuthenCode());
                    }
                    payment.setCurrencyID(MISACommon.dbOptionValues.getMainCurrency());
                    // The exchange amount is set twice; the value that is kept is the payment
                    // value, at a rate of 1 in the main currency.
                    payment.setExchangeAmount(1);
                    payment.setExchangeRateNew(1);
                    payment.setExchangeAmount(paymentTypeDetails.getPaymentValue());
                    payments.add(payment);
                    customerPayAmount = DecimalMath.add3(customerPayAmount, paymentTypeDetails.getPaymentValue());
                }
            }
            /**
             * Tạo thông tin khách hàng trả tiền mặt
             * */
            if (paymentsDetailAdapter.hasCashPayment()) {
                // Cash is whatever the non-cash and debit rows leave uncovered, for example 500
                // due minus 200 by card gives 300 cash.
                cashTotal = DecimalMath.subtract3(amountToPay, customerPayAmount);
                // Thuc hien tru di tong gia tri cua giam gia khac
                if (cardAmount > 0) {
                    // A card amount is treated as an extra discount and lowers the cash; otherwise
                    // a tip raises it, for example 300 plus a tip of 20 gives 320.
                    cashTotal = DecimalMath.subtract3(cashTotal, cardAmount);
                } else {
                    if (tipAmount > 0) {
                        cashTotal = DecimalMath.add3(cashTotal, tipAmount);
                    }
                }
                // When the other methods already cover the total, no cash row is written.
                if (cashTotal > 0) {
                    SAInvoicePayment payment = new SAInvoicePayment();
                    payment.setSAInvoicePaymentID(UUID.randomUUID().toString());
                    payment.setRefID(invoice.getRefID());
                    payment.setPaymentType(PaymentType2.CASH.getValue());
                    if (!TextUtils.isEmpty(invoice.getCustomerID())) {
                        payment.setCustomerID(invoice.getCustomerID());
                        payment.setCustomerName(invoice.getCustomerName());
                    }
                    payment.setPaymentName(context.getString(R.string.take_money_item_title_cash));
                    payment.setAmount(cashTotal);
                    payment.setCreatedDate(MISACommon.getCurrentDate());
                    payment.setCreatedBy(MISACommon.getLoginUserName());
                    payment.setModifiedDate(DateUtils2.getCurrentGmtDate());
                    payment.setModifiedBy(MISACommon.getCachedUserFullName());
                    payment.setCurrencyID(MISACommon.dbOptionValues.getMainCurrency());
                    payment.setExchangeAmount(1);
                    payment.setExchangeRateNew(1);
                    payment.setExchangeAmount(cashTotal);
                    payment.setEEditMode(EditMode.ADD);
                    payments.add(payment);
                }
            }
            /**
             * Update tong tien don hang khi thanh toan
             * */

            SAInvoiceCoupon saInvoiceCoupon = dataProvider.getSAInvoiceCoupon();
            double couponAmount = 0;
            if (saInvoiceCoupon != null) {
                // The coupon discount is subtracted from the total in both branches below.
                couponAmount = saInvoiceCoupon.getInvoiceDiscountAmount();
            }
            VATSAInvoice vatInfo = dataProvider.getSAVATInfo();
            // When there is a card amount it is recorded as another promotion and added to the
            // discount, and the total is rebuilt as sale minus discount minus coupon, for example
            // 1000 minus 150 minus 50 gives 800, then rounded and shifted by the rounding amount.
            if (cardAmount > 0) {
                invoice.setOtherPromotionAmount(cardAmount);
                invoice.setDiscountAmount(PreciseNumber.add2(invoice.getDiscountAmount(), cardAmount).getValue());
                double total = PreciseNumber.subtract2(invoice.getSaleAmount(), invoice.getDiscountAmount()).minus(couponAmount).getValue();
                total = MISACommon.roundAmount(total);
                if (MISACommon.isAutoRoundingRemainAmount())
                    total = PreciseNumber.add2(total, invoice.getRoundingAmount()).getValue();
                invoice.setTotalAmount(total);
                updatePointPayment();
            } else {
                if (tipAmount > 0) {
                    boolean isExistTipAmount = false;
                    // Only one tip line may exist, so a new one is added only when no EXPRESS_CASH
                    // detail is present yet.
                    for (SAInvoiceDetail saInvoiceDetail : dataProvider.getSAInvoiceDetailList()) {
                        if (saInvoiceDetail.getRefDetailType() == RefDetailType.EXPRESS_CASH.getValue()) {
                            isExistTipAmount = true;
                            break;
                        }
                    }
                    if (!isExistTipAmount) {
                        SAInvoiceDetail express = new SAInvoiceDetail().initSaInvoiceDetailExpressCash(getContext(), invoice.getRefID(), tipAmount);
                        dataProvider.getSAInvoiceDetailList().add(express);
                    }
                    invoice.setTipAmount(tipAmount);
                    // The tip is added to the amount, the item total and the sale amount so the
                    // total recomputed below includes it; unlike the card branch, this total is
                    // not passed through roundAmount.
                    invoice.setAmount(PreciseNumber.add2(invoice.getAmount(), tipAmount).getValue());
                    invoice.setTotalItemAmount(PreciseNumber.subtract2(invoice.getAmount(), invoice.getPromotionItemsAmount()).getValue());
                    invoice.setSaleAmount(PreciseNumber.add2(invoice.getSaleAmount(), tipAmount).getValue());
                    double total = PreciseNumber.subtract2(invoice.getSaleAmount(), invoice.getDiscountAmount()).minus(couponAmount).getValue();
                    if (MISACommon.isAutoRoundingRemainAmount())
                        total = PreciseNumber.add2(total, invoice.getRoundingAmount()).getValue();
                    invoice.setTotalAmount(total);
                    updatePointPayment();
                }
            }
            // After payment nothing is left owing; the change given back is stored with the
            // invoice.
            invoice.setReturnAmount(changeAmount);
            invoice.setRemainAmount(0);
            if (invoice.getEEditMode() != EditMode.ADD) {
                invoice.setEEditMode(EditMode.EDIT);
            }
            invoice.setModifiedDate(MISACommon.getCurrentDate());
            invoice.setModifiedBy(MISACommon.getLoginUserName());
            // Delivery orders get the payment time as their shipping date.
            if (invoice.getEOrderType() == OrderType.DELIVERY) {
                invoice.setShippingDate(MISACommon.getCurrentDate());
            }
            invoice.setEmployeeID(MISACommon.getUserId());
            invoice.setFullName(MISACommon.getCachedUserFullName());
            // Pre-tax amounts are refreshed before the detail list is read for saving, so the
            // saved rows carry the updated values.
            dataProvider.checkToUpdatePreTaxAmount();
            List<SAInvoiceDetail> saInvoiceDetailForSaveList = dataProvider.getSAInvoiceDetailForSaveList();
            setSortOrders(saInvoiceDetailForSaveList);

            // Voucher rows are added after the cash row so they are not counted in the cash
            // remainder.
            List<SAInvoicePayment> voucherPayment = dataProvider.getVoucherPaymentForSaveList();
            if (voucherPayment != null && !voucherPayment.isEmpty()) {
                payments.addAll(voucherPayment);
            }
            //Neu sua hoa don cu
            if (dataProvider.isEditInvoiceAfterPaid()) {
                List<OrderDetail> orderDetailForSaveList = dataProvider.getOrderDetailForSaveList();
                List<OrderDetail> orderDetailDeleteList = dataProvider.getOrderDetailDeleteList();
                Order order = dataProvider.getOrderForSave();

                //Tất cả payment cũ -> DELETE
                List<SAInvoicePayment> oldPayments = dataProvider.getInvoicePaymentOldList();
                // Editing a paid invoice replaces its payments, so each old row is marked DELETE
                // and saved together with the new ones.
                for (SAInvoicePayment oldP : oldPayments) {
                    oldP.setEEditMode(EditMode.DELETE);
                }

                payments.addAll(oldPayments);

                //Xử lý danh sách orderDetail

                List<OrderDetail> orderDetailList = new ArrayList<>();
                // Deleted order details are marked DELETE and saved in the same list as the kept
                // ones, so a single save applies both.
                for (OrderDetail od : orderDetailDeleteList) {
                    od.setEEditMode(EditMode.DELETE);
                }
                orderDetailList.addAll(orderDetailDeleteList);
                orderDetailList.addAll(orderDetailForSaveList);

                Date createdDate = MISACommon.getCurrentDate();
                invoice.setCreatedDate(MISACommon.getCurrentDate());
                invoice.setModifiedDate(createdDate);
                invoice.setModifiedBy(MISACommon.getLoginUserName());
                invoice.setMACAddress(MISACommon.getAndroidId());
                order.setAllowStoreDinningInOrderTemp(MISACommon.dbOptionValues.isAllowDiningList());
                if (PermissionManager.getInstance().isCreateInvoiceWhenEditAndCancel()) {
                    if (PermissionManager.getInstance().canContinuousInvoiceRefNo()) {
                        saveEditedInvoice(order, orderDetailList, invoice, saInvoiceDetailForSaveList, listener);
                    } else {
                        // Lay chi tiet va thanh toan cu cua hoa don truoc khi luu
                        List<SAInvoiceDetail> originalInvoiceDetailsList = SQLiteSAInvoiceBL.getInstance().getSAInvoiceDetailByRefID(invoice.getRefID());
                        List<SAInvoicePayment> originalInvoicePaymentList = SQLiteSAInvoiceBL.getInstance().getSAInvoicePaymentByRefID(invoice.getRefID());

                        // Voucher card data is worked out from the new payments and saved in the
                        // same call as the invoice.
                        VoucherCardInfo voucherCardInfo = NegativeInvoiceHelper.restoreVoucherCardForInvoice(invoice, payments, false);
                        boolean isSuccessSave = SQLiteSAInvoiceBL.getInstance()
                                .saveNewInvoiceDataWhenEditOrder(invoice, invoiceNo, saInvoiceDetailForSaveList, payments, order, saInvoiceCoupon, vatInfo, orderDetailList, dataProvider.getDinningTableRefList(), voucherCardInfo.getVoucherCard(), voucherCardInfo.getVoucherCardDetail(), isContinuousRefNo);
                        if (isSuccessSave) {
                            // The edit event is posted 2.5 seconds later instead of right away.
                            new Handler().postDelayed(() -> {
                                postEditInvoiceEvent();
                            }, 2500);
                            MessageDialog2 dialog2 = new MessageDialog2(TakeMoneyDialog.this.getContext(), getString(R.string.take_money_msg_payment_success));
                            dialog2.show();

                            saveEntertainmentPrintFlag(invoice);

                            EventBus.getDefault().post(new OnSAInvoiceEditSuccess());
                            EventBus.getDefault().post(new OnSAInvoiceChanged(invoice.getOrderID(), true));
                            emptyHook();
                            listener.onSuccess(new SAInvoiceData(invoice, saInvoiceDetailForSaveList, payments));
                            // The edit and cancel record is saved for every country except
                            // Germany.
                            if (PermissionManager.getNationalType() != NationalLanguage2.GERMANY) {
                                //Luu thong tin sua hoa don sau khi thanh toan
                                // Doi voi quoc gia duc khong duoc luu
                                SQLiteSAInvoiceEditCancelBL.getInstance().saveSAInvoiceEditCancel(
                                        this.originalInvoice,
                                        invoice,
                                        originalInvoiceDetailsList,
                                        saInvoiceDetailForSaveList,
                                        originalInvoicePaymentList,
                                        payments);
                            }
                        } else {
                            listener.onFailed();
                            MessageDialog2 dialog2 = new MessageDialog2(TakeMoneyDialog.this.getContext(), getString(R.string.common_msg_something_were_wrong));
                            dialog2.show();
                        }
                    }
                } else {
                    // Lay chi tiet va thanh toan cu cua hoa don truoc khi luu
                    List<SAInvoiceDetail> originalInvoiceDetailsList = SQLiteSAInvoiceBL.getInstance().getSAInvoiceDetailByRefID(invoice.getRefID());
                    List<SAInvoicePayment> originalInvoicePaymentList = SQLiteSAInvoiceBL.getInstance().getSAInvoicePaymentByRefID(invoice.getRefID());

                    VoucherCardInfo voucherCardInfo = NegativeInvoiceHelper.restoreVoucherCardForInvoice(invoice, payments, false);
                    boolean isSuccessSave = SQLiteSAInvoiceBL.getInstance()
                            .saveInvoiceDataWhenEditOrder(invoice, saInvoiceDetailForSaveList, payments, order, saInvoiceCoupon, vatInfo, orderDetailList, dataProvider.getDinningTableRefList(), voucherCardInfo.getVoucherCard(), voucherCardInfo.getVoucherCardDetail());
                    if (!isSuccessSave) {
                        listener.onFailed();
                        MessageDialog2 dialog2 = new MessageDialog2(TakeMoneyDialog.this.getContext(), getString(R.string.common_msg_something_were_wrong));
                        dialog2.show();
                    } else {
                        //Neu sua hoa don sau khi thanh toan
                        VoucherCardInfo restoredVoucherCardInfo = NegativeInvoiceHelper.restoreVoucherCardForInvoice(invoice, originalInvoicePaymentList, true);
                        Disposable disposable = VoucherCardBusiness.getInstance().saveVoucherCardInfo(restoredVoucherCardInfo).j(v3.a_2.b())
                                .f(b_2.c())
                                .h(result -> {
                                    handleVoucherCardChange(restoredVoucherCardInfo, voucherCardInfo, invoice, listener, saInvoiceDetailForSaveList, originalInvoiceDetailsList, originalInvoicePaymentList, result);
                                }, throwable -> {
                                    // Only the error is logged on this path; the listener is not
                                    // called here.
                                    logThrowable(throwable);
                                });
                        // The subscription is kept so it can be disposed together with the
                        // dialog's other work.
                        compositeDisposable.b(disposable);
                    }
                }
            } else {
                // When the data conflicts, nothing is saved and only the progress dialog is
                // closed, without calling the listener.
                if (!dataProvider.isConflictData()) {
                    invoice.setEditSAInvoice(false);


                    PaymentParticularData paymentParticularData = dataProvider.getPaymentParticularData();
                    // A partial payment saves only this part of the order; OnSAInvoicePaid and
                    // OnSAInvoiceSaveDraft are posted only once the last part is paid.
                    if (dataProvider.isPaymentParticular()) {
                        PaymentParticularWrapper paymentParticularOrder = paymentParticularData.getPaymentOrder();
                        paymentParticularOrder.setSAInvoice(invoice);
                        paymentParticularOrder.setSAInvoiceDetailList(saInvoiceDetailForSaveList);
                        paymentParticularOrder.setSAInvoicePaymentList(payments);
                        paymentParticularOrder.setSAInvoiceCoupon(saInvoiceCoupon);
                        boolean lastOrder = paymentParticularData.isLastOrder();
                        if (PermissionManager.getInstance().canContinuousInvoiceRefNo()) {
                            saveInvoiceWithRefNo(invoice, saInvoiceDetailForSaveList, lastOrder, paymentParticularData, listener);
                        } else {
                            if (PermissionManager.getInstance().canServeMultiDishes()) {
                                saveInvoiceNotInsertQueue(invoice, saInvoiceDetailForSaveList, lastOrder, paymentParticularData, listener);
                            } else {
                                boolean success = SQLiteSAInvoiceBL.getInstance().saveSAInvoiceForPaymentParticular(paymentParticularData, isContinuousRefNo, true);
                                if (success) {
                                    MessageDialog2 messageDialog2 = new MessageDialog2(this.getContext(), getString(R.string.take_money_msg_payment_success));
                                    messageDialog2.show();
                                    saveEntertainmentPrintFlag(invoice);

                                    EventBus.getDefault().post(new OnPartialOrderPaid(lastOrder, invoice.getOrderID(), paymentParticularData.getPaymentOrder().getId()));
                                    EventBus.getDefault().post(new OnSAInvoiceChanged(invoice.getOrderID()));
                                    if (lastOrder) {
                                        EventBus.getDefault().post(new OnSAInvoiceSaveDraft(invoice.getOrderID()));
                                        EventBus.getDefault().post(new OnSAInvoicePaid(invoice.getOrderID()));
                                    }
                                    emptyHook();
                                    logInvoiceChanges();
                                    AuditingLogBuilder.logInvoicePayment(invoice, saInvoiceDetailForSaveList, payments);
                                    listener.onSuccess(new SAInvoiceData(invoice, saInvoiceDetailForSaveList, payments));
                                } else {
                                    listener.onFailed();
                                    MessageDialog2 messageDialog2 = new MessageDialog2(this.getContext(), getString(R.string.common_msg_something_were_wrong));
                                    messageDialog2.show();
                                }
                            }
                        }
                        // The partial path ends here so the whole-order save below does not also
                        // run.
                        return;
                    }


                    if (paymentFragment != null) {
                        // Quantity changes in the payment screen are applied before the save so
                        // the saved details match them.
                        paymentFragment.applyQuantityChanges();
                    }

                    // Recipe lists are carried over from the original invoice because the clone is
                    // what gets saved.
                    invoice.setOrderDetailRecipesList(this.invoice.getOrderDetailRecipesList());
                    if (PermissionManager.getInstance().canContinuousInvoiceRefNo()) {
                        savePaymentInvoice(invoice, saInvoiceDetailForSaveList, listener);
                        return;
                    } else {
                        if (PermissionManager.getInstance().canServeMultiDishes()) {
                            saveSAInvoice2(invoice, saInvoiceDetailForSaveList, saInvoiceCoupon, listener);
                            return;
                        }
                        VoucherCardInfo voucherCardInfo = NegativeInvoiceHelper.restoreVoucherCardForInvoice(invoice, payments, false);
                        // Plain path: saves everything in one call and, if that fails, stops
                        // before any success event is posted.
                        boolean isSuccessSave = SQLiteSAInvoiceBL.getInstance().saveSAInvoice(invoice, null, saInvoiceDetailForSaveList, payments, saInvoiceCoupon, vatInfo, isContinuousRefNo, PaymentButtonAction.PAYMENT, voucherCardInfo.getVoucherCard(), voucherCardInfo.getVoucherCardDetail(), false);
                        if (!isSuccessSave) {
                            listener.onFailed();
                            MessageDialog2 dialog2 = new MessageDialog2(TakeMoneyDialog.this.getContext(), getString(R.string.common_msg_something_were_wrong));
                            dialog2.show();
                            return;
                        }
                        MessageDialog2 dialog2 = new MessageDialog2(TakeMoneyDialog.this.getContext(), getString(R.string.take_money_msg_payment_success));
                        dialog2.show();
                        saveEntertainmentPrintFlag(invoice);
                        EventBus.getDefault().post(new OnSAInvoiceChanged(invoice.getOrderID(), true));
                        EventBus.getDefault().post(new OnSAInvoiceSaveDraft(invoice.getOrderID()));
                        EventBus.getDefault().post(new OnSAInvoicePaid(invoice.getOrderID()));
                        emptyHook();
                        logInvoiceChanges();
                        AuditingLogBuilder.logInvoicePayment(invoice, saInvoiceDetailForSaveList, payments);
                        // The electronic invoice is published last, and finishSaveInvoice reports
                        // the result to the listener.
                        publishEInvoice(invoice, vatInfo, payments,
                                saInvoiceDetailForSaveList, (vatInvoice) -> finishSaveInvoice(invoice, listener, saInvoiceDetailForSaveList, vatInvoice)
                        );
                        return;
                    }
                }
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        } catch (Exception ex) {
            // Any exception, including a missing customer or provider data, is reported as failure
            // and logged instead of being thrown.
            listener.onFailed();
            MessageDialog2 dialog2 = new MessageDialog2(TakeMoneyDialog.this.context, getString(R.string.common_msg_something_were_wrong));
            dialog2.show();
            MISACommon.logException(ex);
        }
    }
}
