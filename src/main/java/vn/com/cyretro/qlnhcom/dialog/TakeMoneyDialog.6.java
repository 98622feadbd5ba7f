package vn.com.cyretro.qlnhcom.dialog;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import e3.b_2;

import g3.a_2;
import g3.c_2;
import java.util.ArrayList;
import java.util.List;
import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.ITakeMoneyDataProvider;
import vn.com.cyretro.qlnhcom.adapter.BankAccountAdapter;
import vn.com.cyretro.qlnhcom.adapter.RecycleViewCardAdapter;
import vn.com.cyretro.qlnhcom.adapter.RecycleViewPaymentsDetailAdapter;
import vn.com.cyretro.qlnhcom.business.AddOrderBusiness;
import vn.com.cyretro.qlnhcom.business.AuditingLogBuilder;
import vn.com.cyretro.qlnhcom.business.NegativeInvoiceHelper;
import vn.com.cyretro.qlnhcom.business.PaymentBusiness;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnhcom.enums.BillActionType;
import vn.com.cyretro.qlnhcom.enums.BillActionType2;
import vn.com.cyretro.qlnhcom.enums.CashVoucherType;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.ErrorType2;
import vn.com.cyretro.qlnhcom.enums.PaymentButtonAction;
import vn.com.cyretro.qlnhcom.enums.PaymentType;
import vn.com.cyretro.qlnhcom.fragment.PaymentFragment;
import vn.com.cyretro.qlnhcom.listener.SaveSAInvoiceListener;
import vn.com.cyretro.qlnhcom.mobile.event.OnSAInvoiceChanged;
import vn.com.cyretro.qlnhcom.mobile.event.OnSAInvoicePaid;
import vn.com.cyretro.qlnhcom.mobile.event.OnSAInvoiceSaveDraft;
import vn.com.cyretro.qlnhcom.module.issuevoucher.business.VoucherCardBusiness;
import vn.com.cyretro.qlnhcom.object.Card;
import vn.com.cyretro.qlnhcom.object.Customer;
import vn.com.cyretro.qlnhcom.object.DinningTableReference;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.object.SAInvoiceData;
import vn.com.cyretro.qlnhcom.object.SAInvoiceDetail;
import vn.com.cyretro.qlnhcom.object.SAInvoicePayment;
import vn.com.cyretro.qlnhcom.object.SAInvoiceResult;
import vn.com.cyretro.qlnhcom.object.VoucherCardInfo;
import vn.com.cyretro.qlnhcom.object.event.EditInvoiceEvent;
import vn.com.cyretro.qlnhcom.object.event.OnSAInvoiceEditSuccess;
import vn.com.cyretro.qlnhcom.view.MessageDialog2;

/**
 * dialog thanh toán
 */
public class TakeMoneyDialog extends DialogFragment implements View.OnClickListener {

    private SAInvoice invoice;
    ITakeMoneyDataProvider dataProvider;
    PaymentFragment paymentFragment;
    private List<SAInvoicePayment> payments;
    private Context context;

    String paymentNote;

    private double paidAmount = 0;

    private double debitAmount = 0;

    private double amountToPay;

    private double totalAmount;

    private Order order;

    private Customer customer;

    private List<Card> cards;

    private TextView cashLabel;

    private RecyclerView paymentsRecyclerView;

    private BankAccountAdapter bankAccountAdapter;

    private RecycleViewCardAdapter cardAdapter;

    private RecycleViewPaymentsDetailAdapter paymentsDetailAdapter;

    private final a_2 compositeDisposable = new a_2();

    /**
     * Replaces a paid invoice with two records sent together: a negative copy that cancels the old
     * invoice, then the edited invoice. Both are saved to the server first and only then stored on
     * the device, so the local data never holds an edit the server rejected.
     */
    private void saveEditedInvoice(Order order, List<OrderDetail> orderDetailRecipesList, SAInvoice invoice, List<SAInvoiceDetail> saInvoiceDetails, SaveSAInvoiceListener listener) {
        try {
            // The negative copy must be built from the invoice as it stood before editing, so this
            // runs before refreshOrderDetails changes the order details below.
            final SAInvoiceData original = NegativeInvoiceHelper.buildNegativeInvoiceData(paymentFragment.getInvoice2());

            AddOrderBusiness.refreshOrderDetails(order, orderDetailRecipesList);

            final SAInvoiceData newInvoiceData = PaymentBusiness.buildInvoiceData(order, orderDetailRecipesList,
                    dataProvider.getDinningTableRefList(), invoice, saInvoiceDetails, payments);

            /*
             * set số khách bằng với order
             */
            newInvoiceData.getSaInvoice().setNumberOfPeople(order.getNumberOfPeople());

            // A separate copy tagged INVOICE_EDIT is what gets sent. newInvoiceData keeps its own
            // action type and is the one later stored on the device.
            final SAInvoiceData tempNew = new SAInvoiceData(newInvoiceData.getSaInvoice(),
                    newInvoiceData.getSaInvoiceDetails(),
                    newInvoiceData.getSaInvoicePayments(),
                    newInvoiceData.getOrder(),
                    newInvoiceData.getOrderDetails(),
                    newInvoiceData.getDinningTableReferences(),
                    BillActionType.INVOICE_EDIT);

            // Order matters: the original goes first and the edited invoice second. Further down,
            // results.get(1) is passed as the edited invoice's result, which relies on this order.
            List<SAInvoiceData> data = new ArrayList<>();
            data.add(original);
            data.add(tempNew);
            PaymentBusiness.saveInvoicesDirect(data, BillActionType2.EDIT, new PaymentBusiness.SaveInvoiceViaSeverListener() {
                // Static, so the delayed post below holds no reference to this listener.
                private static void postEditInvoiceEvent() {
                    final EditInvoiceEvent event = new EditInvoiceEvent();
                    EventBus.getDefault().post(event);
                }

                private void handleEditSuccess(SAInvoiceData data, SaveSAInvoiceListener listener) {
                    // The EditInvoiceEvent is posted 2500 ms after success, not at once. The
                    // success message and the other events below go out immediately.
                    new Handler().postDelayed(() -> postEditInvoiceEvent(), 2500);

                    new MessageDialog2(getContext(),
                            getString(R.string.take_money_msg_payment_success)).show();

                    saveEntertainmentPrintFlag(data.getSaInvoice());
                    EventBus.getDefault().post(new OnSAInvoiceEditSuccess());
                    EventBus.getDefault().post(new OnSAInvoiceChanged());

                    emptyHook();

                    listener.onSuccess(data);
                }

                // Runs after the original's voucher card has been saved. It decides whether the
                // voucher used by the old invoice must be written back, then finishes the edit.
                private void processVoucherSaved(VoucherCardInfo currentVoucherCard,
                                                 VoucherCardInfo newVoucherCard,
                                                 SAInvoiceData currentData,
                                                 SAInvoiceData data,
                                                 SaveSAInvoiceListener listener,
                                                 Boolean aBoolean) {
                    /*
                     * voucher cũ còn số dư mà hoá đơn mới không dùng nó nữa thì phải cập nhật lại voucher
                     */
                    boolean needUpsertVoucher = false;
                    // A write-back is needed only when the old voucher still has a balance above 0
                    // and the edited invoice either uses no voucher or uses one with a different
                    // VoucherCardID. If the old invoice had no voucher, or its balance is 0,
                    // nothing is upserted.
                    if (currentVoucherCard.getVoucherCard() != null)
                        if (currentVoucherCard.getVoucherCard().getRemainAmount() > 0) {
                            if (newVoucherCard.getVoucherCard() == null)
                                needUpsertVoucher = true;

                            if (newVoucherCard.getVoucherCard() != null)
                                if (!currentVoucherCard.getVoucherCard().getVoucherCardID()
                                        .equals(newVoucherCard.getVoucherCard().getVoucherCardID())) {
                                    needUpsertVoucher = true;
                                }
                        }

                    processVoucherPayment(currentData.getSaInvoice(), currentVoucherCard.getVoucherCard(), needUpsertVoucher,
                            () -> {
                                handleEditSuccess(data, listener);
                            });
                }

                private static void logThrowable(Throwable t) {
                    MISACommon.logException(new Exception(t));
                }

                @Override
                public void saveSuccessful(List<SAInvoiceResult> results) {
                    try {
                        // Fewer than two results means the server did not return both the negative
                        // and the edited invoice. This is treated as a failure.
                        if (results.size() >= 2) {
                            /*
                             * tìm bản ghi SA invoice result của original invoice
                             */
                            SAInvoiceResult originalResult = null;
                            // Results are matched by RefID rather than by position, so the new
                            // numbers land on the right invoice even if the server reorders them.
                            for (SAInvoiceResult result : results) {
                                if (StringUtils.equals(original.getSaInvoice().getRefID(), result.getRefID())) {
                                    originalResult = result;
                                    break;
                                }
                            }
                            /*
                             * tìm bản ghi SA invoice result của hoá đơn mới
                             */
                            SAInvoiceResult newResult = null;
                            for (SAInvoiceResult result : results) {
                                if (StringUtils.equals(tempNew.getSaInvoice().getRefID(), result.getRefID())) {
                                    newResult = result;
                                    break;
                                }
                            }
                            // Both invoices must have a result, otherwise nothing is stored
                            // locally and the listener gets onFailed.
                            if (originalResult != null && newResult != null) {
                                /*
                                 * cập nhật refno mới của original
                                 */
                                original.getSaInvoice().setRefNo(originalResult.getRefNo());
                                // The server assigns the invoice numbers. The invoice passed in
                                // gets the edited invoice's numbers so callers see the final RefNo
                                // and RefNoCam.
                                invoice.setRefNo(newResult.getRefNo());
                                /*
                                 * cập nhật ref no cam
                                 */
                                original.getSaInvoice().setRefNoCam(originalResult.getRefNoCam());
                                invoice.setRefNoCam(newResult.getRefNoCam());

                                // The true flag restores the voucher for the original (negative)
                                // invoice. The edited invoice below passes false.
                                final VoucherCardInfo originVoucherCard = NegativeInvoiceHelper.restoreVoucherCardForInvoice(original.getSaInvoice(), original.getSaInvoicePayments(), true);

                                final boolean isSaveOringinalSuccess = SQLiteSAInvoiceBL.getInstance()
                                        .saveSAInvoiceWhenBuildNegativeInvoice(original.getOrder(),
                                                original.getOrderDetails(),
                                                original.getDinningTableReferences(),
                                                original.getSaInvoice(),
                                                original.getSaInvoiceDetails(),
                                                original.getSaInvoicePayments(),
                                                null,
                                                null,
                                                originVoucherCard.getVoucherCard(),
                                                originVoucherCard.getVoucherCardDetail(),
                                                false
                                        );
                                // The edited invoice is stored only if the negative original was
                                // stored first. This keeps the device from holding the new invoice
                                // without its cancelling record.
                                if (isSaveOringinalSuccess) {
                                    newInvoiceData.getSaInvoice().setRefNo(newResult.getRefNo());
                                    newInvoiceData.getSaInvoice().setRefNoCam(newResult.getRefNoCam());

                                    final VoucherCardInfo newVoucherCard =
                                            NegativeInvoiceHelper.restoreVoucherCardForInvoice(newInvoiceData.getSaInvoice(), tempNew.getSaInvoicePayments(), false);

                                    if (SQLiteSAInvoiceBL.getInstance()
                                            .saveNewInvoiceDataWhenEditOrderWithRestaurantUsingRefNoContinuous(newInvoiceData,
                                                    newVoucherCard.getVoucherCard(), newVoucherCard.getVoucherCardDetail(), results.get(1))) {
                                        // The original voucher card is saved off the calling
                                        // thread. The result is observed on the scheduler from
                                        // b_2.c before processVoucherSaved runs. The subscription
                                        // is kept in compositeDisposable.
                                        final c_2 disposable = VoucherCardBusiness.getInstance()
                                                .saveVoucherCardInfo(originVoucherCard)
                                                .j(v3.a_2.b())
                                                .f(b_2.c())
                                                .h(t -> {
                                                            processVoucherSaved(originVoucherCard, newVoucherCard, newInvoiceData, tempNew, listener, t);
                                                        },
                                                        t -> {
                                                            // If the voucher save fails, the error is only
                                                            // logged. The listener gets neither onSuccess nor
                                                            // onFailed on this path.
                                                            logThrowable(t);
                                                        });
                                        compositeDisposable.b(disposable);

                                    } else {
                                        listener.onFailed();
                                        new MessageDialog2(getContext(),
                                                getString(R.string.common_msg_something_were_wrong)).show();
                                    }
                                } else {
                                    listener.onFailed();
                                    new MessageDialog2(getContext(),
                                            getString(R.string.common_msg_something_were_wrong)).show();
                                }
                            } else {
                                listener.onFailed();
                                new MessageDialog2(getContext(),
                                        getString(R.string.common_msg_something_were_wrong)).show();
                            }
                        } else {
                            listener.onFailed();
                            new MessageDialog2(getContext(),
                                    getString(R.string.common_msg_something_were_wrong)).show();
                        }
                    } catch (Exception ex) {
                        listener.onFailed();
                        new MessageDialog2(getContext(),
                                getString(R.string.common_msg_something_were_wrong)).show();
                        MISACommon.logException(ex);
                    }
                }

                @Override
                public void error() {
                    try {
                        listener.onFailed();
                        new MessageDialog2(getContext(),
                                getString(R.string.common_msg_something_were_wrong)).show();
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }

                @Override
                public void saveFailedWithErrorType(int errorType) {
                    try {
                        listener.onFailed();
                        new MessageDialog2(getContext(),
                                getString(R.string.common_msg_something_were_wrong)).show();
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }
            });
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private void printAndAcceptPayment() {
        try {
            MyApplication.getInstance().getAppHelper().a("GetPayment_PrintAndAccept", new Bundle());
            Order regetOrder = null;
            // With continuous invoice numbering, the conflict check uses the order as originally
            // loaded rather than the fragment's current order.
            if (paymentFragment.continuousRefNo) {
                regetOrder = dataProvider.getPaymentParticularData().getOrderOriginal();
            } else {
                regetOrder = paymentFragment.getOrder();
            }

            // Payment continues only through OrderConflictListener after checkOrderConflict has
            // looked at regetOrder.
            checkOrderConflict(regetOrder, new OrderConflictListener(
                    this,
                    regetOrder
            ));
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * lưu hóa đơn thanh toán, sau khi lưu thành công thì cập nhật số hóa đơn và lưu vào máy
     *
     * @param invoice
     * @param listDetail
     * @param saveSAInvoiceListener
     */
    private void savePaymentInvoice(SAInvoice invoice, List<SAInvoiceDetail> listDetail, SaveSAInvoiceListener saveSAInvoiceListener) {
        try {
            final List<SAInvoiceDetail> listDetailToSave = new ArrayList<>(listDetail);

            List<SAInvoiceDetail> listDetailToDelete = new ArrayList<>();

            // If the stored invoice is flagged for refresh, every detail already on the device is
            // marked DELETE and added to the list that is sent. The server then drops stale lines.
            // listDetail itself stays free of these, and the deletions are passed separately when
            // saving locally.
            final SAInvoice saInvoice = SQLiteSAInvoiceBL.getInstance().getSAInvoiceByRefID(invoice.getRefID());
            if (saInvoice != null) {
                if (saInvoice.isRefreshSAInvoice()) {
                    List<SAInvoiceDetail> currentSAInvoiceDetails = SQLiteSAInvoiceBL.getInstance().getSAInvoiceDetailByRefID(invoice.getRefID());
                    if (currentSAInvoiceDetails != null) {
                        if (!currentSAInvoiceDetails.isEmpty()) {
                            /*
                             * đánh dấu xóa các detail đang có trong máy
                             */
                            for (SAInvoiceDetail detail : currentSAInvoiceDetails) {
                                detail.setEEditMode(EditMode.DELETE);
                                listDetailToDelete.add(detail);
                            }
                            listDetailToSave.addAll(listDetailToDelete);
                        }
                    }
                }
            }

            invoice.setDeviceID(MISACommon.getAndroidId());

            // The order is read fresh from the database so the invoice's number of people matches
            // it. If the order is missing, the exception is caught by the outer catch and logged.
            final Order tempOrder = SQLiteOrderBL.getInstance().getOrderByOrderID(invoice.getOrderID());
            List<OrderDetail> orderDetails = invoice.getOrderDetailRecipesList();
            // Details from the invoice are used when present; an empty or null list falls back to
            // the stored order details.
            if (orderDetails == null || orderDetails.size() == 0) {
                orderDetails = SQLiteOrderBL.getInstance().getOrderDetailByOrderID(invoice.getOrderID());
            }

            AddOrderBusiness.refreshNumberOfPeople(tempOrder);
            invoice.setNumberOfPeople(tempOrder.getNumberOfPeople());

            // Payments sent are the stored non-voucher payments of this invoice followed by the
            // payments entered in this dialog. A null or empty list on either side simply adds
            // nothing.
            List<SAInvoicePayment> paymentsToSave = getNonVoucherPayments(invoice.getRefID());
            final List<SAInvoicePayment> newPayments = new ArrayList<>();
            if(paymentsToSave!=null) {
                if (paymentsToSave.size() > 0) {
                    newPayments.addAll(paymentsToSave);
                }
            }
            if(payments!=null) {
                if (payments.size() > 0) {
                    newPayments.addAll(payments);
                }
            }
            paymentsToSave = newPayments;
            final List<DinningTableReference> dinningTableRefs = SQLiteOrderBL.getInstance().getDinningTableReferenceByOrderID(invoice.getOrderID());
            final SAInvoiceData newData = new SAInvoiceData(invoice,
                    listDetailToSave,
                    paymentsToSave,
                    tempOrder,
                    orderDetails,
                    dinningTableRefs,
                    BillActionType.INVOICE_PAYMENT);

            final List<SAInvoiceData> invoiceDatas = new ArrayList<>();
            invoiceDatas.add(newData);

            PaymentBusiness.saveInvoicesDirect(invoiceDatas, BillActionType2.PAYMENT,
                    new PaymentBusiness.SaveInvoiceViaSeverListener() {
                        @Override
                        public void saveSuccessful(List<SAInvoiceResult> results) {
                            try {
                                if (results != null) {
                                    if (results.size() > 0) {
                                        SAInvoiceResult myResult = null;
                                        for (SAInvoiceResult result : results) {
                                            // Only the result whose RefID matches this invoice is
                                            // used. Any other results in the list are ignored.
                                            if (StringUtils.equals(result.getRefID(), invoice.getRefID())) {
                                                myResult = result;
                                                break;
                                            }
                                        }

                                        if (myResult != null) {
                                            invoice.setRefNo(myResult.getRefNo());
                                            invoice.setRefNoCam(myResult.getRefNoCam());

                                            // The false flag restores the voucher for a
                                            // non-negative invoice, matching the edited-invoice
                                            // case above.
                                            final VoucherCardInfo myVoucherCardInfo = NegativeInvoiceHelper.restoreVoucherCardForInvoice(invoice, newData.getSaInvoicePayments(), false);

                                            // The server already accepted the payment. If the
                                            // local save fails, the user sees an error and none of
                                            // the success events or audit log are produced.
                                            if (!SQLiteSAInvoiceBL.getInstance()
                                                    .saveSAInvoiceWithRestaurantUsingRefNoContinuous(
                                                            invoice,
                                                            listDetail,
                                                            listDetailToDelete,
                                                            newPayments,
                                                            null,
                                                            myVoucherCardInfo.getVoucherCard(),
                                                            myVoucherCardInfo.getVoucherCardDetail(),
                                                            PaymentButtonAction.PAYMENT)) {
                                                saveSAInvoiceListener.onFailed();
                                                new MessageDialog2(getContext(),
                                                        getString(R.string.common_msg_something_were_wrong)).show();
                                                return;
                                            }

                                            new MessageDialog2(getContext(),
                                                    getString(R.string.take_money_msg_payment_success)).show();

                                            saveEntertainmentPrintFlag(invoice);
                                            // These events tell other screens that this order's
                                            // invoice changed, was saved, and was paid. They are
                                            // posted only after the local save succeeds.
                                            EventBus.getDefault().post(new OnSAInvoiceChanged(invoice.getOrderID(), true));
                                            EventBus.getDefault().post(new OnSAInvoiceSaveDraft(invoice.getOrderID()));
                                            EventBus.getDefault().post(new OnSAInvoicePaid(invoice.getOrderID()));

                                            emptyHook();

                                            logInvoiceChanges();

                                            // The audit entry includes the DELETE-marked details
                                            // appended to listDetailToSave.
                                            AuditingLogBuilder.logInvoicePayment(invoice, listDetailToSave, newPayments);
                                            saveSAInvoiceListener.onSuccess(newData);

                                        } else {
                                            saveSAInvoiceListener.onFailed();
                                            new MessageDialog2(getContext(),
                                                    getString(R.string.common_msg_something_were_wrong)).show();
                                        }
                                    } else {
                                        saveSAInvoiceListener.onFailed();
                                        new MessageDialog2(getContext(),
                                                getString(R.string.common_msg_something_were_wrong)).show();
                                    }
                                } else {
                                    saveSAInvoiceListener.onFailed();
                                    new MessageDialog2(getContext(),
                                            getString(R.string.common_msg_something_were_wrong)).show();
                                }
                            } catch (Exception ex) {
                                saveSAInvoiceListener.onFailed();
                                new MessageDialog2(getContext(),
                                        getString(R.string.common_msg_something_were_wrong)).show();
                                MISACommon.logException(ex);
                            }
                        }

                        @Override
                        public void error() {
                            try {
                                saveSAInvoiceListener.onFailed();
                                new MessageDialog2(getContext(),
                                        getString(R.string.common_msg_something_were_wrong)).show();
                            } catch (Exception ex) {
                                MISACommon.logException(ex);
                            }
                        }

                        @Override
                        public void saveFailedWithErrorType(int errorType) {
                            try {
                                saveSAInvoiceListener.onFailed();
                                // A typed server error is handed to the payment fragment's
                                // processOrder instead of showing the generic message. The
                                // fragment's current order is passed, not the order reloaded here.
                                final ErrorType2 errorType2 = ErrorType2.getErrorType(errorType);

                                paymentFragment.processOrder(errorType2, paymentFragment.getOrder());
                            } catch (Exception ex) {
                                saveSAInvoiceListener.onFailed();
                                new MessageDialog2(getContext(),
                                        getString(R.string.common_msg_something_were_wrong)).show();
                                MISACommon.logException(ex);
                            }
                        }
                    });

        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Adds paidAmount to the cash collected so far. Delivery or promotion orders are first checked
     * for payment methods that must be settled another way.
     */
    private void takePayment(double paidAmount) {
        final boolean hasDeliveryOrder = isDeliveryOrPromotion();
        // For these orders, a voucher payment, a card or transfer deposit, or any debit with no
        // deposit stops the cash payment with a warning. A deposit of any other type lets it
        // continue.
        if (hasDeliveryOrder) {
            if (hasVoucherPayments()) {
                new MessageDialog2(getActivity(), getString(R.string.take_money_msg_warn_voucher_payment_required)).show();
                return;
            }
            if (hasDeposit()) {
                if (invoice.getDepositRefType() == CashVoucherType.DEPOSIT_BY_BANK_CARD.getValue()) {
                    new MessageDialog2(getActivity(), getString(R.string.take_money_msg_warn_card_payment_required)).show();
                    return;
                }
                if (invoice.getDepositRefType() == CashVoucherType.DEPOSIT_BY_BANK_TRANSFER.getValue()) {
                    new MessageDialog2(getActivity(), getString(R.string.take_money_msg_warn_transfer_payment_required)).show();
                    return;
                }
            } else if (debitAmount > 0) {
                new MessageDialog2(getActivity(), getString(R.string.take_money_msg_warn_debit_payment_required)).show();
                return;
            }
        }
        if (hasDeliveryOrder) {
            /*
             * không phải chỉ có tiền mặt thì xoá tất cả và tính lại từ đầu
             */
            if (!paymentsDetailAdapter.allPaymentsMatchKey("CASH")) {
                paymentsDetailAdapter.removeAllPayments();
                this.paidAmount = 0;
            }
        }

        if (hasOrderOnlinePayment()) {
            // An online-paid order with nothing left to pay cannot take more cash. The warning
            // names the online payment type.
            if (amountToPay == 0) {
                final String keyPaymentName = PaymentType.getPaymentTypeNameByValue(order.getPaymentTypeOrderOnline());
                String message = getString(R.string.take_money_msg_warn_order_paid_all);
                message = String.format(message, keyPaymentName);
                new MessageDialog2(getActivity(),
                        message).show();
                return;
            }
        }

        // Amounts add up: paying 100000 and then 50000 leaves paidAmount at 150000, and the cash
        // line shows that total.
        this.paidAmount += paidAmount;

        paymentsDetailAdapter.updateCash(this.paidAmount);
        // The payment state is refreshed before checkDeposit runs, so checkDeposit sees the
        // updated cash total.
        refreshPaymentState();

        checkDeposit();
    }
}
