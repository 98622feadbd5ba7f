package vn.com.cyretro.qlnhcom.dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;

import e3.b_2;

import g3.a_2;
import g3.c_2;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import org.greenrobot.eventbus.EventBus;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.ITakeMoneyDataProvider;
import vn.com.cyretro.qlnhcom.adapter.RecycleViewCardAdapter;
import vn.com.cyretro.qlnhcom.adapter.RecycleViewCashAdapter;
import vn.com.cyretro.qlnhcom.adapter.RecycleViewPaymentsDetailAdapter;
import vn.com.cyretro.qlnhcom.business.AuditingLogBuilder;
import vn.com.cyretro.qlnhcom.business.NegativeInvoiceHelper;
import vn.com.cyretro.qlnhcom.common.DateUtils2;
import vn.com.cyretro.qlnhcom.common.MISAClonator;
import vn.com.cyretro.qlnhcom.common.MISACommon;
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
import vn.com.cyretro.qlnhcom.object.Card;
import vn.com.cyretro.qlnhcom.object.CurrencyConverterModel;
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
import vn.com.cyretro.qlnhcom.printer.object.PrintInfo;
import vn.com.cyretro.qlnhcom.view.MessageDialog2;

/**
 * Dialog that turns the entered payment lines into SAInvoicePayment records and saves the paid
 * invoice, choosing the save path by edit state, partial payment and online, sync or local mode.
 */
public class TakeMoneyDialogInternational extends DialogFragment implements View.OnClickListener {

    private Context context;
    private TextView amountView;
    private double paidAmount;

    private TextView debtValueView;
    private double debitAmount = 0;
    private double discountAmount = 0;
    private double adjustmentAmount = 0;
    private LinearLayout containerLayout;
    ProgressDialog progressDialog;
    ITakeMoneyDataProvider dataProvider;
    String bankAccountId;
    PaymentFragment paymentFragment;

    private SAInvoice editingInvoice;
    private CheckBox cbCardPayment;
    private CheckBox cbCashPayment;

    /**
     * Holds the Rx subscriptions started here, so the async voucher save can be tracked together
     * with the dialog.
     */
    private final a_2 disposables = new a_2();
    private RecycleViewPaymentsDetailAdapter paymentsDetailAdapter;
    private RecycleViewCardAdapter cardAdapter;
    private RecycleViewCashAdapter cashAdapter;
    /**
     * Change owed back to the customer; it is negative when the payments do not cover the bill.
     */
    private double amountDue = 0;
    private List<SAInvoicePayment> invoicePayments;
    private List<Card> cards;
    private boolean entertainEnabled;
    private double amountToPay;
    private SAInvoice invoice;
    private String paymentNote = "";
    private boolean continuousRefNo = false;

    private Customer customer;

    private PrintInfo printInfo;

    /**
     * Builds a clone of the invoice, fills its payments and totals, and saves it. Every outcome
     * reaches the listener once, through onSuccess or onFailed, except the conflict branch, which
     * only dismisses the progress dialog, and the online, sync and voucher paths, which hand the
     * listener on.
     */
    void processPayment(SaveSAInvoiceListener saveSAInvoiceListener) {
        try {
            // A negative change means the entered payments are short of the bill, so nothing is
            // saved.
            if (amountDue < 0) {
                new MessageDialog2(getContext(), getString(R.string.take_money_total_payment_smaller_remain_money)).show();
                saveSAInvoiceListener.onFailed();
                return;
            }
            else if (amountDue > 0 && ((paymentsDetailAdapter.hasCashPayment() && amountDue > paymentsDetailAdapter.getCashTotal())
                  || (!paymentsDetailAdapter.hasCashPayment() && ((amountToPay < 0 && Math.abs(amountToPay) != (amountDue + adjustmentAmount)) || amountToPay >= 0)))) {
                // Change may only come out of cash. With cash present, it must not exceed the cash
                // total. Without cash, it is allowed only for a negative amountToPay whose size
                // equals change plus adjustment. Example: amountToPay -30, change 20, adjustment
                // 10 passes; a non-negative amountToPay always fails.
                new MessageDialog2(getContext(), getString(R.string.take_money_total_payment_not_cash_lager_remain_money)).show();
                saveSAInvoiceListener.onFailed();
                return;
            }
            // Works on a clone, so the invoice field is left untouched if a later step throws or
            // the save fails.
            SAInvoice saInvoiceCloned = MISAClonator.getInstance().cloneObject(invoice, SAInvoice.class);
            invoicePayments = new ArrayList<>();
            // Starts as PAID; the debit step below can still switch it to DEBIT.
            saInvoiceCloned.setEPaymentStatus(PaymentStatus2.PAID);
            if (hasOnlinePayment()) {
                invoicePayments.add(dataProvider.getSAInvoicePaymentOnline());
            }

            // Update all details if the list exists
            if (dataProvider.getSAInvoiceDetailList() != null) {
                for (SAInvoiceDetail detail : dataProvider.getSAInvoiceDetailList()) {
                    // Rows already marked ADD keep that mode; every other row becomes EDIT, so the
                    // save writes the changed modified date.
                    if (detail.getEEditMode() != EditMode.ADD)
                        detail.setEEditMode(EditMode.EDIT);
                    detail.setModifiedDate(MISACommon.getCurrentDate());
                    detail.setModifiedBy(MISACommon.getUserName());
                }
            }

            // A debit line needs a customer, so customer must be set whenever debitAmount is
            // positive. It also moves that customer onto the invoice, which the payment loop below
            // copies onto every line.
            if (debitAmount > 0) {
                saInvoiceCloned.setCustomerID(customer.getCustomerID());
                saInvoiceCloned.setCustomerName(customer.getCustomerName());
                saInvoiceCloned.setCustomerTel(customer.getTel());
                saInvoiceCloned.setEPaymentStatus(PaymentStatus2.DEBIT);
                SAInvoicePayment payment = new SAInvoicePayment();
                payment.setSAInvoicePaymentID(UUID.randomUUID().toString());
                payment.setRefID(saInvoiceCloned.getRefID());
                payment.setPaymentType(PaymentType2.DEBIT.getValue());
                payment.setAmount(debitAmount);
                payment.setCustomerID(customer.getCustomerID());
                payment.setCustomerName(customer.getCustomerName());
                payment.setPaymentName(getString(R.string.take_money_payment_debit_title_debit));
                payment.setCreatedDate(MISACommon.getCurrentDate());
                payment.setCreatedBy(MISACommon.getUserName());
                payment.setEEditMode(EditMode.ADD);
                payment.setModifiedDate(DateUtils2.getCurrentGmtDate());
                payment.setModifiedBy(MISACommon.getEmployeeFullName());
                invoicePayments.add(payment);
            }

            if (paymentsDetailAdapter.getData() != null && paymentsDetailAdapter.getData().size() > 0) {
                for (PaymentTypeDetails paymentTypeDetail : paymentsDetailAdapter.getData()) {
                    SAInvoicePayment payment = new SAInvoicePayment();
                    payment.setSAInvoicePaymentID(UUID.randomUUID().toString());
                    payment.setRefID(saInvoiceCloned.getRefID());

                    // Only the key "CASH" counts as cash. Any other key, including a null one, is
                    // stored as a card type.
                    if (paymentTypeDetail.getPaymentKey() != null && paymentTypeDetail.getPaymentKey().equals("CASH")) {
                        payment.setPaymentType(PaymentType2.CASH.getValue());
                    } else {
                        payment.setPaymentType(PaymentType2.CARD.getValue());
                        // "CARD_NH" and "TRANSFER" carry no card ID. Any other key is used as the
                        // card ID itself.
                        if (paymentTypeDetail.getPaymentKey() != null && !paymentTypeDetail.getPaymentKey().equalsIgnoreCase("CARD_NH")) {
                            if (paymentTypeDetail.getPaymentKey().equals("TRANSFER"))
                                payment.setCardID(null);
                            else
                                payment.setCardID(paymentTypeDetail.getPaymentKey());
                        }

                        if (paymentTypeDetail.getPaymentName() != null) {
                            payment.setCardName(paymentTypeDetail.getPaymentName());
                        }
                    }
                    if (!TextUtils.isEmpty(saInvoiceCloned.getCustomerID())) {
                        payment.setCustomerID(saInvoiceCloned.getCustomerID());
                        payment.setCustomerName(saInvoiceCloned.getCustomerName());
                    }

                    if ( paymentTypeDetail.getmPosInfomation() != null && paymentTypeDetail.getmPosInfomation().isMPOSPayment()) {
                        PaymentTypeDetails.MPosInfomation mPosInfomation = paymentTypeDetail.getmPosInfomation();
                        payment.setMPOSPayment(true);
                        payment.setMPOSDate(mPosInfomation.getMPOSDate());
                        // An MPOS payment without a date takes the current time, so the date is
                        // never left empty.
                        if(payment.getMPOSDate() == null)
                        {
                            payment.setMPOSDate(new Date());
                        }
                        payment.setMPOSCode(mPosInfomation.getMPOSCode());
                        payment.setMPOSAmount(mPosInfomation.getMPOSAmount());
                    }

                    payment.setPaymentName(paymentTypeDetail.getPaymentName());
                    payment.setAmount(paymentTypeDetail.getPaymentValue());
                    payment.setCreatedDate(MISACommon.getCurrentDate());
                    payment.setCreatedBy(MISACommon.getUserName());
                    payment.setModifiedDate(DateUtils2.getCurrentGmtDate());
                    payment.setModifiedBy(MISACommon.getEmployeeFullName());
                    payment.setEEditMode(EditMode.ADD);
                    // A null or empty bank account is stored as an empty string.
                    payment.setBankAccountID(MISACommon.isNullOrEmpty(bankAccountId) ? "" : bankAccountId);

                    // Card number and approval code are kept only when the user may enter card
                    // info.
                    if (PermissionManager.getInstance().isInputCardInfo()) {
                        payment.setCardNo(paymentTypeDetail.getCardNo());
                        payment.setApprovalCode(paymentTypeDetail.getAuthenCode());
                    }

                    if (paymentTypeDetail.getCurrencyConverterModel() != null) {
                        CurrencyConverterModel currencyConverterModel = paymentTypeDetail.getCurrencyConverterModel();
                        payment.setCurrencyID(currencyConverterModel.getCurrencyID());
                        payment.setExchangeRate(currencyConverterModel.getExchangeRate());
                        // The new rate starts out equal to the original rate.
                        payment.setExchangeRateNew(currencyConverterModel.getExchangeRate());
                        payment.setExchangeAmount(paymentTypeDetail.getConvertedAmount());
                    }

                    invoicePayments.add(payment);
                }
            }

            // The change is deducted from one payment line so that the stored amounts add up to
            // the bill. The first cash line large enough is tried first. Example: cash 100, change
            // 20 stores 80.
            if (amountDue > 0) {
                // trừ tiền đối với payment cây tiền mặt.
                boolean deducted = false;
                for (SAInvoicePayment payment : invoicePayments) {
                    if (payment.getPaymentType() == PaymentType2.CASH.getValue() && payment.getAmount() >= amountDue) {
                        double remainPayment =
                                PreciseNumber.subtract2(payment.getAmount(), amountDue).getValue();
                        payment.setAmount(remainPayment);

                        // A rate of 0 means the line has no foreign currency, so there is nothing
                        // to recompute; it also avoids dividing by zero.
                        if (payment.getExchangeRate() != 0) {
                            payment.setExchangeAmount(
                                    PreciseNumber.divide2(remainPayment, payment.getExchangeRate()).getValue());
                        }
                        deducted = true;
                        break;
                    }
                }
                // không có tiền mặt đủ thì trừ vào hình thức thanh toán khác
                if (!deducted) {
                    for (SAInvoicePayment payment : invoicePayments) {
                        if (payment.getPaymentType() != PaymentType2.CASH.getValue() && payment.getAmount() >= amountDue) {
                            double remainPayment =
                                    PreciseNumber.subtract2(payment.getAmount(), amountDue).getValue();
                            payment.setAmount(remainPayment);

                            if (payment.getExchangeRate() != 0) {
                                payment.setExchangeAmount(
                                        PreciseNumber.divide2(remainPayment, payment.getExchangeRate()).getValue());
                            }
                            break;
                        }
                    }
                }
            }

            double promotionCouponAmount = 0;
            SAInvoiceCoupon couponInfo = dataProvider.getSAInvoiceCoupon();
            if (couponInfo != null) {
                promotionCouponAmount = couponInfo.getInvoiceDiscountAmount();
            }
            VATSAInvoice vatSaInvoice = dataProvider.getSAVATInfo();

            // update số tiền sau khi đã giảm các promotion khác
            if (discountAmount > 0) {
                saInvoiceCloned.setOtherPromotionAmount(discountAmount);

                // nếu có promotion khác thì add vào discount amount
                saInvoiceCloned.setDiscountAmount(PreciseNumber.add2(saInvoiceCloned.getDiscountAmount(), discountAmount).getValue());

                // Total = sale - discount - coupon. Example: 500 - 50 - 20 = 430, then rounded,
                // plus the rounding amount when rounding is on.
                double totalAmount = PreciseNumber.subtract2(saInvoiceCloned.getSaleAmount(), saInvoiceCloned.getDiscountAmount())
                        .minus(promotionCouponAmount).getValue();
                //Tròn giá trị
                totalAmount = MISACommon.roundAmount(totalAmount);

                saInvoiceCloned.setTotalAmount(MISACommon.isApplyRounding() ?
                        PreciseNumber.add2(totalAmount,
                                saInvoiceCloned.getRoundingAmount()).getValue() :
                        totalAmount);
                // Called after the total changes, so the point amount is checked against the new
                // total.
                clampPointAmount();
            } else if (adjustmentAmount > 0) {
                boolean existed = false;
                // Adds the express-cash detail row at most once, so paying again does not
                // duplicate it. This reads the provider's detail list directly, which would throw
                // if the list were null.
                for (SAInvoiceDetail detail : dataProvider.getSAInvoiceDetailList()) {
                    if (detail.getRefDetailType() == RefDetailType.EXPRESS_CASH.getValue()) {
                        existed = true;
                        break;
                    }
                }
                if (!existed) {

                    SAInvoiceDetail saInvoiceDetailCash = new SAInvoiceDetail().initSaInvoiceDetailExpressCash(getContext(), saInvoiceCloned.getRefID(), adjustmentAmount);
                    dataProvider.getSAInvoiceDetailList().add(saInvoiceDetailCash);
                }
                // Thêm số tiền điều chỉnh
                saInvoiceCloned.setTipAmount(adjustmentAmount);
                // The adjustment is added to amount and to sale amount. Total item amount is then
                // recalculated from the new amount.
                saInvoiceCloned.setAmount(PreciseNumber.add2(saInvoiceCloned.getAmount(), adjustmentAmount).getValue());
                saInvoiceCloned.setTotalItemAmount(PreciseNumber.subtract2(saInvoiceCloned.getAmount(), saInvoiceCloned.getPromotionItemsAmount()).getValue());
                saInvoiceCloned.setSaleAmount(PreciseNumber.add2(saInvoiceCloned.getSaleAmount(), adjustmentAmount).getValue());

                double totalAmount = PreciseNumber.subtract2(saInvoiceCloned.getSaleAmount(), saInvoiceCloned.getDiscountAmount())
                        .minus(promotionCouponAmount).getValue();
                // Unlike the discount branch, this total is not passed through roundAmount before
                // rounding is added.
                totalAmount = MISACommon.isApplyRounding() ?
                        PreciseNumber.add2(totalAmount,
                                saInvoiceCloned.getRoundingAmount()).getValue() :
                        totalAmount;

                saInvoiceCloned.setTotalAmount(totalAmount);
                clampPointAmount();
            }

            // Remaining amount is set to 0 because the invoice is treated as fully settled. The
            // change is kept as the return amount.
            saInvoiceCloned.setReturnAmount(amountDue);
            saInvoiceCloned.setRemainAmount(0);

            if (saInvoiceCloned.getEEditMode() != EditMode.ADD)
                saInvoiceCloned.setEEditMode(EditMode.EDIT);

            saInvoiceCloned.setModifiedDate(MISACommon.getCurrentDate());
            saInvoiceCloned.setModifiedBy(MISACommon.getUserName());

            if (saInvoiceCloned.getEOrderType() == OrderType.DELIVERY) {
                saInvoiceCloned.setShippingDate(MISACommon.getCurrentDate());
            }

            saInvoiceCloned.setEmployeeID(MISACommon.getEmployeeID());
            saInvoiceCloned.setFullName(MISACommon.getEmployeeFullName());

            // Cập nhật lại prebattax nếu có điều chỉnh
            dataProvider.checkToUpdatePreTaxAmount();
            List<SAInvoiceDetail> invoiceDetails = dataProvider.getSAInvoiceDetailForSaveList();

            // Prepares the detail rows before any save path reads them.
            prepareDetailsForSave(invoiceDetails);

                List<SAInvoicePayment> issueVoucherPayments = dataProvider.getVoucherPaymentForSaveList();
            if (issueVoucherPayments != null && !issueVoucherPayments.isEmpty()) {
                invoicePayments.addAll(issueVoucherPayments);
            }
            // Editing an invoice that was already paid: the old payments are marked DELETE and
            // saved together with the new ones.
            if ((dataProvider.isEditInvoiceAfterPaid())) {
                List<OrderDetail> orderDetailList = dataProvider.getOrderDetailForSaveList();
                List<OrderDetail> orderDetailDeleteList = dataProvider.getOrderDetailDeleteList();
                Order orderForSave = dataProvider.getOrderForSave();

                // Khi có phát sinh payment mới -> đổi payment cũ sang trạng thái Delete
                List<SAInvoicePayment> invoicePaymentOldList = dataProvider.getInvoicePaymentOldList();
                for (SAInvoicePayment invoicePaymentTemp : invoicePaymentOldList) {
                    invoicePaymentTemp.setEEditMode(EditMode.DELETE);
                }
                invoicePayments.addAll(invoicePaymentOldList);
                // Sort order is set only after the old payments are appended, so it covers the
                // full list.
                updateSortOrder(invoicePayments);
                List<OrderDetail> orderDetails = new ArrayList<>();
                for (OrderDetail deletedDetail : orderDetailDeleteList) {
                    deletedDetail.setEEditMode(EditMode.DELETE);
                }
                // Deleted order rows go in ahead of the current ones.
                orderDetails.addAll(orderDetailDeleteList);
                orderDetails.addAll(orderDetailList);
                //lấy thời gian sửa hoá đơn chưa thanh toán
                Date modifiedTime = MISACommon.getCurrentDate();
                saInvoiceCloned.setCreatedDate(MISACommon.getCurrentDate());
                saInvoiceCloned.setModifiedDate(modifiedTime);
                saInvoiceCloned.setModifiedBy(MISACommon.getUserName());
                saInvoiceCloned.setMACAddress(MISACommon.getMacAddress());

                // Copies the dining-list option onto the order before it is saved.
                orderForSave.setAllowStoreDinningInOrderTemp(MISACommon.dbOptionValues.isAllowDiningList());

                if (PermissionManager.getInstance().isSaveNewInvoiceWhenEdit()) {
                    if (PermissionManager.getInstance().isOnlineMode()) {
                        saveEditedInvoice(orderForSave, orderDetails, saInvoiceCloned, invoiceDetails, saveSAInvoiceListener);
                    } else {
                        boolean isSuccess = false;
                        // The stored details and payments are read before the save overwrites
                        // them. They feed the edit history and the voucher restore.
                        List<SAInvoiceDetail> detailInvoiceOld = SQLiteSAInvoiceBL.getInstance().getSAInvoiceDetailByRefID(saInvoiceCloned.getRefID());
                        List<SAInvoicePayment> paymentInvoiceOld = SQLiteSAInvoiceBL.getInstance().getSAInvoicePaymentByRefID(saInvoiceCloned.getRefID());

                        // Vouchers used by the new payments are settled within the same database
                        // save.
                        VoucherCardInfo restoreVoucherInfo = NegativeInvoiceHelper.restoreVoucherCardForInvoice(saInvoiceCloned, invoicePayments, false);
                        isSuccess = SQLiteSAInvoiceBL.getInstance().saveNewInvoiceDataWhenEditOrder(
                            saInvoiceCloned,
                            paymentNote,
                            invoiceDetails, invoicePayments,
                            orderForSave, couponInfo, vatSaInvoice,
                            orderDetails, dataProvider.getDinningTableRefList(),
                            restoreVoucherInfo.getVoucherCard(), restoreVoucherInfo.getVoucherCardDetail(),
                            continuousRefNo);


                        if (isSuccess) {
                            Handler handler = new Handler();
                            // The edit event is posted 2.5 seconds later. This runs on a Handler
                            // created on the calling thread.
                            handler.postDelayed(this::postEditInvoiceEvent, 2500);
                            new MessageDialog2(getContext(), getString(R.string.take_money_msg_payment_success)).show();
                            saveEntertainmentFlag(saInvoiceCloned);

                            EventBus.getDefault().post(new OnSAInvoiceEditSuccess());
                            EventBus.getDefault().post(new OnSAInvoiceChanged(saInvoiceCloned.getOrderID(), true));
                            onPaymentFinished();
                            saveSAInvoiceListener.onSuccess(new SAInvoiceData(saInvoiceCloned, invoiceDetails, invoicePayments, null, null, null));

                            // Lưu lịch sử sửa hoá đơn khi không phải thị trường Đức
                            if (PermissionManager.getNationalLanguage() != NationalLanguage2.GERMANY)
                                SQLiteSAInvoiceEditCancelBL.getInstance().saveSAInvoiceEditCancel(editingInvoice, saInvoiceCloned, detailInvoiceOld, invoiceDetails, paymentInvoiceOld, invoicePayments);

                        } else {
                            saveSAInvoiceListener.onFailed();
                            new MessageDialog2(getContext(), getString(R.string.common_msg_something_were_wrong)).show();
                        }
                    }
                } else {
                    List<SAInvoiceDetail> detailInvoiceOld = SQLiteSAInvoiceBL.getInstance().getSAInvoiceDetailByRefID(saInvoiceCloned.getRefID());
                    List<SAInvoicePayment> paymentInvoiceOld = SQLiteSAInvoiceBL.getInstance().getSAInvoicePaymentByRefID(saInvoiceCloned.getRefID());

                    VoucherCardInfo restoreVoucherInfo = NegativeInvoiceHelper.restoreVoucherCardForInvoice(saInvoiceCloned, invoicePayments, false);
                    boolean isSuccess = SQLiteSAInvoiceBL.getInstance().saveInvoiceDataWhenEditOrder(saInvoiceCloned, invoiceDetails, invoicePayments, orderForSave, couponInfo, vatSaInvoice, orderDetails, dataProvider.getDinningTableRefList(), restoreVoucherInfo.getVoucherCard(), restoreVoucherInfo.getVoucherCardDetail());
                    if (!isSuccess) {
                        saveSAInvoiceListener.onFailed();
                        new MessageDialog2(getContext(), getString(R.string.common_msg_something_were_wrong)).show();
                    } else {
                        // After a successful save, vouchers from the old payments are restored off
                        // the main thread. The listener is completed in saveInvoiceWithVoucher; on
                        // error only a log is written and the listener is never called.
                        VoucherCardInfo addVoucherInfo = NegativeInvoiceHelper.restoreVoucherCardForInvoice(saInvoiceCloned, paymentInvoiceOld, true);
                        c_2 disposable = VoucherCardBusiness.getInstance().saveVoucherCardInfo(addVoucherInfo)
                                .j(v3.a_2.b())
                                .f(b_2.c())
                                .h(result -> {
                                    saveInvoiceWithVoucher(addVoucherInfo, restoreVoucherInfo, saInvoiceCloned, saveSAInvoiceListener, invoiceDetails, detailInvoiceOld, paymentInvoiceOld, result);
                                }, error -> {
                                    logException2(error);
                                });
                        // Tracked in the dialog's disposables.
                        disposables.b(disposable);
                    }
                }
            } else {
            	// Conflicting data stops the payment without calling the listener; only the
            	// progress dialog is dismissed.
            	if(dataProvider.isConflictData()){
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                   return;
                }
                saInvoiceCloned.setEditSAInvoice(false);
                updateSortOrder(invoicePayments);

                PaymentParticularData paymentParticularData = dataProvider.getPaymentParticularData();
                // Partial payment: the wrapper gets the clone and its lists, and the last part
                // also marks the whole order as paid.
                if (dataProvider.isPaymentParticular()) {
                    PaymentParticularWrapper paymentOrder = paymentParticularData.getPaymentOrder();
                    paymentOrder.setSAInvoice(saInvoiceCloned);
                    paymentOrder.setSAInvoiceDetailList(invoiceDetails);
                    paymentOrder.setSAInvoicePaymentList(invoicePayments);
                    paymentOrder.setSAInvoiceCoupon(couponInfo);
                    boolean isLastOrder = paymentParticularData.isLastOrder();
                    if (PermissionManager.getInstance().isOnlineMode()) {
                        saveInvoiceWithPayment(saInvoiceCloned, invoiceDetails, isLastOrder, paymentParticularData, saveSAInvoiceListener);
                    } else if (PermissionManager.getInstance().isSyncMode()) {
                        savePartialPayment(saInvoiceCloned, invoiceDetails, isLastOrder, paymentParticularData, saveSAInvoiceListener);
                    } else {
                        boolean isSaved = SQLiteSAInvoiceBL.getInstance().saveSAInvoiceForPaymentParticular(paymentParticularData,
                                continuousRefNo,
                                true);
                        if (isSaved) {
                            new MessageDialog2(getContext(), getString(R.string.take_money_msg_payment_success)).show();
                            saveEntertainmentFlag(saInvoiceCloned);
                            EventBus.getDefault().post(new OnPartialOrderPaid(isLastOrder, saInvoiceCloned.getOrderID(), paymentParticularData.getPaymentOrder().getId()));
                            EventBus.getDefault().post(new OnSAInvoiceChanged(saInvoiceCloned.getOrderID()));
                            // The draft-saved and paid events fire only when the last part of the
                            // order is paid.
                            if (isLastOrder) {
                                EventBus.getDefault().post(new OnSAInvoiceSaveDraft(saInvoiceCloned.getOrderID()));
                                EventBus.getDefault().post(new OnSAInvoicePaid(saInvoiceCloned.getOrderID()));
                            }
                            onPaymentFinished();
                            saveInvoice();
                            AuditingLogBuilder.logInvoicePayment(saInvoiceCloned, invoiceDetails, invoicePayments);
                            saveSAInvoiceListener.onSuccess(new SAInvoiceData(saInvoiceCloned, invoiceDetails, invoicePayments, null, null, null));
                        } else {
                            saveSAInvoiceListener.onFailed();
                            new MessageDialog2(getContext(), getString(R.string.common_msg_something_were_wrong)).show();
                        }
                    }
                } else {
                    // Quantity changes on screen are applied before the invoice is saved.
                    if (paymentFragment != null) {
                        paymentFragment.applyQuantityChanges();
                    }

                    // Copies the recipes from the original invoice, since the save needs them on
                    // the clone.
                    saInvoiceCloned.setOrderDetailRecipesList(invoice.getOrderDetailRecipesList());

                    if (PermissionManager.getInstance().isOnlineMode()) {
                        saveInvoiceUsingRefNo(saInvoiceCloned, invoiceDetails, saveSAInvoiceListener);
                    } else if (PermissionManager.getInstance().isSyncMode()) {
                        saveInvoiceWithCoupon(saInvoiceCloned, invoiceDetails, couponInfo, saveSAInvoiceListener);
                    } else {
                        // Settles voucher usage inside the same local save as the invoice.
                        VoucherCardInfo restoreVoucherInfo = NegativeInvoiceHelper.restoreVoucherCardForInvoice(saInvoiceCloned, invoicePayments, false);
                        boolean isSaved = SQLiteSAInvoiceBL.getInstance().saveSAInvoice(saInvoiceCloned, null, invoiceDetails, invoicePayments, couponInfo, vatSaInvoice, continuousRefNo, PaymentButtonAction.PAYMENT, restoreVoucherInfo.getVoucherCard(), restoreVoucherInfo.getVoucherCardDetail(), false);


                        if (!isSaved) {
                            saveSAInvoiceListener.onFailed();
                            new MessageDialog2(getContext(), getString(R.string.common_msg_something_were_wrong)).show();
                        } else {
                            new MessageDialog2(getContext(), getString(R.string.take_money_msg_payment_success)).show();
                            saveEntertainmentFlag(saInvoiceCloned);
                            EventBus.getDefault().post(new OnSAInvoiceChanged(saInvoiceCloned.getOrderID(), true));

                            EventBus.getDefault().post(new OnSAInvoiceSaveDraft(saInvoiceCloned.getOrderID()));
                            EventBus.getDefault().post(new OnSAInvoicePaid(saInvoiceCloned.getOrderID()));
                            onPaymentFinished();

                            saveInvoice();
                            AuditingLogBuilder.logInvoicePayment(saInvoiceCloned, invoiceDetails, invoicePayments);
                            saveSAInvoiceListener.onSuccess(new SAInvoiceData(saInvoiceCloned, invoiceDetails, invoicePayments, null, null, null));
                        }
                    }
                }
            }
        } catch (Exception e) {
            saveSAInvoiceListener.onFailed();
            new MessageDialog2(context, getString(R.string.common_msg_something_were_wrong)).show();
            MISACommon.logException(e);
        }
    }
}
