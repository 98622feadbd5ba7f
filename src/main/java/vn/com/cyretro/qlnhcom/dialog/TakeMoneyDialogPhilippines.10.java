package vn.com.cyretro.qlnhcom.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.fragment.app.e_2;
import androidx.recyclerview.widget.RecyclerView;

import e3.b_2;

import g3.a_2;
import g3.c_2;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.ITakeMoneyDataProvider;
import vn.com.cyretro.qlnhcom.adapter.RecycleViewCardAdapter;
import vn.com.cyretro.qlnhcom.adapter.RecycleViewPaymentsDetailAdapter;
import vn.com.cyretro.qlnhcom.business.NegativeInvoiceHelper;
import vn.com.cyretro.qlnhcom.common.DateUtils2;
import vn.com.cyretro.qlnhcom.common.DecimalMath;
import vn.com.cyretro.qlnhcom.common.MISAClonator;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.PreciseNumber;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.OrderType;
import vn.com.cyretro.qlnhcom.enums.PaymentStatus2;
import vn.com.cyretro.qlnhcom.enums.PaymentType2;
import vn.com.cyretro.qlnhcom.enums.RefDetailType;
import vn.com.cyretro.qlnhcom.fragment.PaymentFragmentPhilippines;
import vn.com.cyretro.qlnhcom.listener.SaveSAInvoiceListener;
import vn.com.cyretro.qlnhcom.module.issuevoucher.business.VoucherCardBusiness;
import vn.com.cyretro.qlnhcom.module.paymentparticular.model.PaymentParticularWrapper;
import vn.com.cyretro.qlnhcom.object.Card;
import vn.com.cyretro.qlnhcom.object.Customer;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.PaymentParticularData;
import vn.com.cyretro.qlnhcom.object.PaymentTypeDetails;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnhcom.object.SAInvoiceDetail;
import vn.com.cyretro.qlnhcom.object.SAInvoicePayment;
import vn.com.cyretro.qlnhcom.object.VoucherCardInfo;
import vn.com.cyretro.qlnhcom.view.MessageDialog2;

/***
 * Hiển thị dialog thanh toán
 */
public class TakeMoneyDialogPhilippines extends e_2 implements View.OnClickListener {
    private SAInvoice invoice;
    private Context context;
    TextView labelView;

    private List<Card> cards;
    private List<SAInvoicePayment> invoicePayments;
    private RecycleViewPaymentsDetailAdapter paymentDetailAdapter;
    private RecycleViewCardAdapter cardAdapter;
    private RecyclerView denominationRecycler;
    private TextView amountTextView;
    private double amountDue; // số tiền phải trả

    private Customer customer;
    private TextView btnApplyVoucher;

    private double amountPaid = 0;
    private double discountAmount = 0; // giảm doanh thu
    private double bankAmount = 0; //số tiền gửi tại quầy
    private double remainingAmount = 0; // số tiền thừa sau khi trả
    private double debitAmount = 0;

    private LinearLayout containerLayout;
    private CheckBox cbUnpaid;

    private final a_2 cleanupHelper = new a_2();

    ITakeMoneyDataProvider dataProvider;
    PaymentFragmentPhilippines paymentFragment;
    ProgressDialog progressDialog;
    String bankAccountId;

    void processPayment(final SaveSAInvoiceListener listener) {
        try {
            // Validation runs before anything is built: negative change means the tendered total
            // is below the amount due, so nothing is saved and the listener gets onFailed.
            if (remainingAmount < 0) {
                MessageDialog2 dialog2 = new MessageDialog2(getContext(), getString(R.string.take_money_total_payment_smaller_remain_money));
                dialog2.show();
                listener.onFailed();
            } else if (remainingAmount > 0
                    // kiểm tra tiền thừa so với phần thanh toán bằng tiền mặt
                    && (paymentDetailAdapter.hasCashPayment() && remainingAmount > paymentDetailAdapter.getCashTotal()
                    || !paymentDetailAdapter.hasCashPayment() && (amountDue < 0 && Math.abs(amountDue) != remainingAmount + bankAmount || amountDue >= 0))
            ) {
                // Positive change is allowed only when cash can cover it (change no more than the
                // cash total) or, with no cash row, when amountDue is negative and its absolute
                // value equals remainingAmount plus bankAmount. Example: amountDue -300,
                // bankAmount 100, change 200 passes; change 150 is rejected.
                MessageDialog2 dialog2 = new MessageDialog2(getContext(), getString(R.string.take_money_total_payment_not_cash_lager_remain_money));
                dialog2.show();
                listener.onFailed();
            } else {
                // Every later change to the invoice goes to invoiceForSave; the invoice field is
                // read again only for its recipes list.
                final SAInvoice invoiceForSave = MISAClonator.getInstance().cloneObject(invoice, SAInvoice.class);
                // The list is rebuilt on each call so a retry after a failed save does not repeat
                // earlier payment rows.
                invoicePayments = new ArrayList<>();
                invoiceForSave.setEPaymentStatus(PaymentStatus2.PAID);
                applyInvoiceAutoId(invoiceForSave);
                //region update invoice detail information
                if (dataProvider.getSAInvoiceDetailList() != null) {
                    for (SAInvoiceDetail item : dataProvider.getSAInvoiceDetailList()) {
                        // Rows still in ADD mode keep it so they are inserted; all others are
                        // marked for update.
                        if (item.getEEditMode() != EditMode.ADD)
                            item.setEEditMode(EditMode.EDIT);

                        item.setModifiedDate(MISACommon.getCurrentDate());
                        item.setModifiedBy(MISACommon.getUserName());
                    }
                }
                //endregion
                double totalPayment = 0;
                // region thanh toán công nợ
                if (debitAmount > 0) {
                    // A positive debitAmount requires a selected customer; a null customer throws
                    // here and ends in the catch block with onFailed.
                    invoiceForSave.setCustomerID(customer.getCustomerID());
                    invoiceForSave.setCustomerName(customer.getCustomerName());
                    invoiceForSave.setCustomerTel(customer.getTel());
                    // DEBIT replaces the PAID status set above whenever part of the bill goes on
                    // credit.
                    invoiceForSave.setEPaymentStatus(PaymentStatus2.DEBIT);
                    SAInvoicePayment debitPayment = new SAInvoicePayment();
                    debitPayment.setSAInvoicePaymentID(UUID.randomUUID().toString());
                    debitPayment.setRefID(invoiceForSave.getRefID());
                    debitPayment.setPaymentType(PaymentType2.DEBIT.getValue());
                    debitPayment.setAmount(debitAmount);
                    debitPayment.setCustomerID(customer.getCustomerID());
                    debitPayment.setCustomerName(customer.getCustomerName());
                    debitPayment.setPaymentName(getString(R.string.take_money_payment_debit_title_debit));
                    debitPayment.setCreatedDate(MISACommon.getCurrentDate());
                    debitPayment.setCreatedBy(MISACommon.getUserName());
                    debitPayment.setEEditMode(EditMode.ADD);
                    debitPayment.setModifiedDate(DateUtils2.getCurrentGmtDate());
                    debitPayment.setModifiedBy(MISACommon.getCachedUserFullName());
                    invoicePayments.add(debitPayment);
                    // totalPayment sums debit and non-cash rows only; the cash row below is
                    // derived from it.
                    totalPayment = DecimalMath.add3(totalPayment, debitAmount);
                }

                //endregion
                //cập nhật các khoản thanh toán không dùng tiền mặt
                if (paymentDetailAdapter.getData() != null && paymentDetailAdapter.getData().size() > 0) {
                    for (PaymentTypeDetails paymentTypeDetails : paymentDetailAdapter.getData()) {
                        if (paymentTypeDetails.getPaymentKey() != null && paymentTypeDetails.getPaymentKey().equals("CASH")) {
                            // Cash entries are skipped here because cash is written as one derived
                            // row after this loop.
                            continue;
                        }
                        SAInvoicePayment saInvoicePayment = new SAInvoicePayment();
                        saInvoicePayment.setSAInvoicePaymentID(UUID.randomUUID().toString());
                        saInvoicePayment.setRefID(invoiceForSave.getRefID());

                        if (paymentTypeDetails.getPaymentKey() != null && paymentTypeDetails.getPaymentKey().equals("CASH")) {
                            saInvoicePayment.setPaymentType(PaymentType2.CASH.getValue());

                        } else {
                            saInvoicePayment.setPaymentType(PaymentType2.CARD.getValue());

                            // A null key or the CARD_NH key leaves CardID unset; any other key is
                            // stored as the card ID.
                            if (paymentTypeDetails.getPaymentKey() != null && !paymentTypeDetails.getPaymentKey().equalsIgnoreCase("CARD_NH")) {
                                saInvoicePayment.setCardID(paymentTypeDetails.getPaymentKey());
                            }

                            if (paymentTypeDetails.getPaymentName() != null)
                                saInvoicePayment.setCardName(paymentTypeDetails.getPaymentName());
                        }
                        if (!TextUtils.isEmpty(invoiceForSave.getCustomerID())) {
                            saInvoicePayment.setCustomerID(invoiceForSave.getCustomerID());
                            saInvoicePayment.setCustomerName(invoiceForSave.getCustomerName());
                        }

                        if (paymentTypeDetails.getmPosInfomation() != null
                                && paymentTypeDetails.getmPosInfomation().isMPOSPayment()) {
                            PaymentTypeDetails.MPosInfomation mPosInfomation = paymentTypeDetails.getmPosInfomation();
                            saInvoicePayment.setMPOSPayment(true);
                            saInvoicePayment.setMPOSDate(mPosInfomation.getMPOSDate());
                            // The current time stands in when the mPOS entry carries no date.
                            if (saInvoicePayment.getMPOSDate() == null)
                                saInvoicePayment.setMPOSDate(new Date());
                            saInvoicePayment.setMPOSCode(mPosInfomation.getMPOSCode());
                            saInvoicePayment.setMPOSAmount(mPosInfomation.getMPOSAmount());
                        }

                        saInvoicePayment.setPaymentName(paymentTypeDetails.getPaymentName());
                        saInvoicePayment.setAmount(paymentTypeDetails.getPaymentValue());
                        saInvoicePayment.setCreatedDate(MISACommon.getCurrentDate());
                        saInvoicePayment.setCreatedBy(MISACommon.getUserName());
                        saInvoicePayment.setModifiedDate(DateUtils2.getCurrentGmtDate());
                        saInvoicePayment.setModifiedBy(MISACommon.getCachedUserFullName());
                        saInvoicePayment.setEEditMode(EditMode.ADD);
                        // An empty bank account ID is written as an empty string rather than null.
                        saInvoicePayment.setBankAccountID(MISACommon.isNullOrEmpty(bankAccountId) ? "" : bankAccountId);

                        // Card number and approval code are kept only when the user may record
                        // card details.
                        if (PermissionManager.getInstance().isAllowRecognizeCardInfo()) {
                            saInvoicePayment.setCardNo(paymentTypeDetails.getCardNo());
                            saInvoicePayment.setApprovalCode(paymentTypeDetails.getAuthenCode());
                        }
                        invoicePayments.add(saInvoicePayment);
                        totalPayment = DecimalMath.add3(totalPayment, paymentTypeDetails.getPaymentValue());
                    }
                }

                // region Thanh toán bằng tiền mặt
                if (paymentDetailAdapter.hasCashPayment()) {
                    // Cash is the remainder after debit and non-cash rows, reduced by
                    // discountAmount or, failing that, raised by bankAmount; the two adjustments
                    // never apply together. Example: due 1000, card 300, discount 50 gives cash
                    // 650; with bankAmount 200 instead it gives 900.
                    double totalCash = DecimalMath.subtract3(amountDue, totalPayment);
                    if (discountAmount > 0) {
                        totalCash = DecimalMath.subtract3(totalCash, discountAmount);
                    } else if (bankAmount > 0) {
                        totalCash = DecimalMath.add3(totalCash, bankAmount);
                    }
                    // Zero or negative remainders add no cash row. The change is not part of this
                    // amount; it is stored as ReturnAmount.
                    if (totalCash > 0) {
                        SAInvoicePayment saInvoicePayment = new SAInvoicePayment();
                        saInvoicePayment.setSAInvoicePaymentID(UUID.randomUUID().toString());
                        saInvoicePayment.setRefID(invoiceForSave.getRefID());

                        saInvoicePayment.setPaymentType(PaymentType2.CASH.getValue());

                        if (!TextUtils.isEmpty(invoiceForSave.getCustomerID())) {
                            saInvoicePayment.setCustomerID(invoiceForSave.getCustomerID());
                            saInvoicePayment.setCustomerName(invoiceForSave.getCustomerName());
                        }

                        saInvoicePayment.setPaymentName(context.getString(R.string.take_money_item_title_cash));
                        saInvoicePayment.setAmount(totalCash);
                        saInvoicePayment.setCreatedDate(MISACommon.getCurrentDate());
                        saInvoicePayment.setCreatedBy(MISACommon.getUserName());
                        saInvoicePayment.setModifiedDate(DateUtils2.getCurrentGmtDate());
                        saInvoicePayment.setModifiedBy(MISACommon.getCachedUserFullName());
                        saInvoicePayment.setEEditMode(EditMode.ADD);
                        invoicePayments.add(saInvoicePayment);

                    }
                }
                //endregion
                // region tính lại thông tin hóa đơn
                final SAInvoiceCoupon saInvoiceCoupon = dataProvider.getSAInvoiceCoupon();
                // With no coupon the coupon deduction is zero.
                double couponAmount = 0;
                if (saInvoiceCoupon != null) {
                    couponAmount = saInvoiceCoupon.getInvoiceDiscountAmount();
                }
                if (discountAmount > 0) {
                    // The discount is added to the existing invoice discount, and the total is
                    // then recomputed from SaleAmount and rounded.
                    invoiceForSave.setOtherPromotionAmount(discountAmount);
                    invoiceForSave.setDiscountAmount(PreciseNumber.add(invoiceForSave.getDiscountAmount(), discountAmount).toDouble());
                    double totalAmount = MISACommon.roundAmount(PreciseNumber.subtract(invoiceForSave.getSaleAmount(),
                            invoiceForSave.getDiscountAmount())
                            .minus(couponAmount)
                            .minus(invoiceForSave.getDiscountOfPWD())
                            .minus(invoiceForSave.getDiscountOfStudent())
                            .minus(invoiceForSave.getTaxAmountOfPWD())
                            .toDouble());
                    totalAmount = MISACommon.isAddRoundingAmount() ? PreciseNumber.add(totalAmount, invoiceForSave.getRoundingAmount()).toDouble() : totalAmount;
                    invoiceForSave.setTotalAmount(totalAmount);
                    adjustPaymentPointAmount();
                } else if (bankAmount > 0) {
                    // chỉ thêm dòng EXPRESS_CASH khi hóa đơn chưa có
                    boolean isUpdateInvoiceBankAccount = false;
                    // The detail list comes from dataProvider, not from the copy, so it keeps
                    // changes across retries; this check stops a second EXPRESS_CASH row from
                    // being added.
                    for (SAInvoiceDetail detail : dataProvider.getSAInvoiceDetailList()) {
                        if (detail.getRefDetailType() == RefDetailType.EXPRESS_CASH.getValue()) {
                            isUpdateInvoiceBankAccount = true;
                            break;
                        }
                    }
                    if (!isUpdateInvoiceBankAccount) {
                        SAInvoiceDetail invoiceDetail = new SAInvoiceDetail().initSaInvoiceDetailExpressCash(getContext(), invoiceForSave.getRefID(), bankAmount);
                        dataProvider.getSAInvoiceDetailList().add(invoiceDetail);
                    }

                    invoiceForSave.setTipAmount(bankAmount);
                    // Amount must be raised before TotalItemAmount is recomputed from it.
                    invoiceForSave.setAmount(PreciseNumber.add(invoiceForSave.getAmount(), bankAmount).toDouble());
                    invoiceForSave.setTotalItemAmount(PreciseNumber.subtract(invoiceForSave.getAmount(), invoiceForSave.getPromotionItemsAmount()).toDouble());
                    invoiceForSave.setSaleAmount(PreciseNumber.add(invoiceForSave.getSaleAmount(), bankAmount).toDouble());
                    double totalAmount = PreciseNumber.subtract(invoiceForSave.getSaleAmount(), invoiceForSave.getDiscountAmount())
                            .minus(couponAmount)
                            .plus(invoiceForSave.getRoundingAmount())
                            .minus(invoiceForSave.getDiscountOfPWD())
                            .minus(invoiceForSave.getDiscountOfStudent())
                            .minus(invoiceForSave.getTaxAmountOfPWD())
                            .toDouble();
                    totalAmount = MISACommon.isAddRoundingAmount() ? PreciseNumber.add(totalAmount, invoiceForSave.getRoundingAmount()).toDouble() : totalAmount;
                    invoiceForSave.setTotalAmount(totalAmount);
                    adjustPaymentPointAmount();
                }
                // After a successful save nothing stays outstanding; the change is recorded as
                // ReturnAmount.
                invoiceForSave.setReturnAmount(remainingAmount);
                invoiceForSave.setRemainAmount(0);
                if (invoiceForSave.getEEditMode() != EditMode.ADD)
                    invoiceForSave.setEEditMode(EditMode.EDIT);
                invoiceForSave.setModifiedDate(MISACommon.getCurrentDate());
                invoiceForSave.setModifiedBy(MISACommon.getUserName());
                if (invoiceForSave.getEOrderType() == OrderType.DELIVERY) {
                    invoiceForSave.setShippingDate(MISACommon.getCurrentDate());
                }
                invoiceForSave.setEmployeeID(MISACommon.getUserId());
                invoiceForSave.setFullName(MISACommon.getCachedUserFullName());
                //endregion
                //region save data

                dataProvider.checkToUpdatePreTaxAmount();

                List<SAInvoiceDetail> orderDetailList = dataProvider.getSAInvoiceDetailForSaveList();
                updateSortOrder(orderDetailList);
                // Voucher and membership rows are added after the cash amount is worked out, so
                // they never count toward totalPayment.
                List<SAInvoicePayment> voucherCardPayments = dataProvider.getVoucherPaymentForSaveList();
                if (voucherCardPayments != null && !voucherCardPayments.isEmpty()) {
                    invoicePayments.addAll(voucherCardPayments);
                }
                if (dataProvider.isEditInvoiceAfterPaid()) {
                    //region Cập nhật lại món đã sửa
                    final List<OrderDetail> orderDetails = dataProvider.getOrderDetailForSaveList();
                    final List<OrderDetail> deleteOrderDetailList = dataProvider.getOrderDetailDeleteList();
                    final Order order = dataProvider.getOrderForSave();
                    List<SAInvoicePayment> invoicePaymentOld = dataProvider.getInvoicePaymentOldList();
                    // When a paid invoice is edited, every earlier payment row is sent with DELETE
                    // mode next to the new rows.
                    for (SAInvoicePayment invoicePayment : invoicePaymentOld) {
                        invoicePayment.setEEditMode(EditMode.DELETE);
                    }
                    invoicePayments.addAll(invoicePaymentOld);
                    List<OrderDetail> allInvoiceDetailList = new ArrayList<>();
                    for (OrderDetail deleteOrderDetail : deleteOrderDetailList) {
                        deleteOrderDetail.setEEditMode(EditMode.DELETE);
                    }
                    // Deleted order lines come first in the combined list, followed by the current
                    // ones.
                    allInvoiceDetailList.addAll(deleteOrderDetailList);
                    allInvoiceDetailList.addAll(orderDetails);
                    //endregion
                    Date now = MISACommon.getCurrentDate();
                    // CreatedDate is reset to the time of this edit.
                    invoiceForSave.setCreatedDate(MISACommon.getCurrentDate());
                    invoiceForSave.setModifiedDate(now);
                    invoiceForSave.setModifiedBy(MISACommon.getUserName());
                    invoiceForSave.setMACAddress(MISACommon.getAndroidId());

                    order.setAllowStoreDinningInOrderTemp(MISACommon.dbOptionValues.isAllowDiningList());
                    if (PermissionManager.getInstance().isCreateInvoiceWhenEditAndCancel()) {
                        saveEditedInvoice(order, allInvoiceDetailList, invoiceForSave, orderDetailList, listener);
                    } else {
                        // Both lists are read from the database before the save, so they still
                        // hold the rows from before the edit.
                        List<SAInvoiceDetail> invoiceDetailOldList = SQLiteSAInvoiceBL.getInstance().getSAInvoiceDetailByRefID(invoiceForSave.getRefID());
                        List<SAInvoicePayment> invoicePaymentList = SQLiteSAInvoiceBL.getInstance().getSAInvoicePaymentByRefID(invoiceForSave.getRefID());
                        VoucherCardInfo voucherCardInfo = NegativeInvoiceHelper.restoreVoucherCardForInvoice(invoiceForSave, invoicePayments, false);
                        // restoreVoucherCardForInvoice must return non-null here, as its voucher
                        // card fields are read directly.
                        boolean isSuccess = SQLiteSAInvoiceBL.getInstance().saveInvoiceDataWhenEditOrder(invoiceForSave, orderDetailList, invoicePayments, order,
                                saInvoiceCoupon, null, allInvoiceDetailList, dataProvider.getDinningTableRefList(), voucherCardInfo.getVoucherCard(),
                                voucherCardInfo.getVoucherCardDetail());
                        if (!isSuccess) {
                            listener.onFailed();
                            MessageDialog2 dialog2 = new MessageDialog2(getContext(), getString(R.string.common_msg_something_were_wrong));
                            dialog2.show();
                        } else {
                            // The earlier payment rows are used here, with true as the last
                            // argument, unlike the call above on the new rows.
                            VoucherCardInfo voucherCardInfoOfInvoice = NegativeInvoiceHelper.restoreVoucherCardForInvoice(invoiceForSave, invoicePaymentList, true);
                            c_2 disposable = VoucherCardBusiness.getInstance().saveVoucherCardInfo(voucherCardInfoOfInvoice)
                                    .j(v3.a_2.b())
                                    .f(b_2.c()).h(
                                            (Boolean result) -> {
                                                handleVoucherCardPayment(voucherCardInfoOfInvoice, voucherCardInfo,
                                                        invoiceForSave, listener, orderDetailList, invoiceDetailOldList,
                                                        invoicePaymentList, result);
                                            }
                                            , error -> logException(error)
                                    );
                            // The subscription handle is handed to cleanupHelper.
                            cleanupHelper.b(disposable);
                        }
                    }
                } else if (!dataProvider.isConflictData()) {
                    // Only non-conflicting data is saved; on conflict the progress dialog is
                    // dismissed and the listener is not called.
                    invoiceForSave.setEditSAInvoice(false);
                    final PaymentParticularData paymentParticularData = dataProvider.getPaymentParticularData();
                    if (dataProvider.isPaymentParticular()) {
                        // The split-payment wrapper receives the full save set: invoice, details,
                        // payments and coupon.
                        PaymentParticularWrapper paymentParticularWrapper = paymentParticularData.getPaymentOrder();
                        paymentParticularWrapper.setSAInvoice(invoiceForSave);
                        paymentParticularWrapper.setSAInvoiceDetailList(orderDetailList);
                        paymentParticularWrapper.setSAInvoicePaymentList(invoicePayments);
                        paymentParticularWrapper.setSAInvoiceCoupon(saInvoiceCoupon);

                        savePaymentParticularInvoice(invoiceForSave, orderDetailList, paymentParticularData.isLastOrder(), paymentParticularData, listener);
                    } else {
                        if (paymentFragment != null) {
                            paymentFragment.updateChangedQuantities();
                        }
                        // Recipe lists are taken from the invoice field because the save goes
                        // through invoiceForSave.
                        invoiceForSave.setOrderDetailRecipesList(invoice.getOrderDetailRecipesList());
                        savePaymentInvoice(invoiceForSave, orderDetailList, listener);
                    }
                } else {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                }
            }
        } catch (Exception e) {
            // Any exception while building or saving ends with onFailed and a generic message.
            listener.onFailed();
            MessageDialog2 dialog2 = new MessageDialog2(context, getString(R.string.common_msg_something_were_wrong));
            dialog2.show();
            MISACommon.logException(e);
        }

    }

    /**
     * Returns the change amount minus active voucher and membership payments; rows in DELETE mode
     * and other payment types are ignored. Example: change 500 with a 200 voucher gives 300. The
     * result can be negative.
     */
    public double getNetPayableAmount() {
        double netPay = 0;
        List<SAInvoicePayment> voucherCardPayments = dataProvider.getVoucherPaymentForSaveList();
        if (voucherCardPayments != null && !voucherCardPayments.isEmpty()) {
            for (SAInvoicePayment voucherCardPayment : voucherCardPayments) {
                if (voucherCardPayment.getEEditMode() != EditMode.DELETE
                        && (voucherCardPayment.getEPaymentType() == PaymentType2.VOUCHER || voucherCardPayment.getEPaymentType() == PaymentType2.MEMBERSHIP)) {
                    netPay += voucherCardPayment.getAmount();
                }
            }
        }
        return calculateChangeAmount() - netPay;
    }

    public String getTAG() {
        return TakeMoneyDialogPhilippines.class.getSimpleName();
    }

}
