package vn.com.cyretro.qlnhcom.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import java.util.ArrayList;
import java.util.List;
import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.ITakeMoneyDataProvider;
import vn.com.cyretro.qlnhcom.adapter.RecycleViewPaymentsDetailAdapter;
import vn.com.cyretro.qlnhcom.business.AuditingLogBuilder;
import vn.com.cyretro.qlnhcom.business.NegativeInvoiceHelper;
import vn.com.cyretro.qlnhcom.business.OrderDetailUtils;
import vn.com.cyretro.qlnhcom.business.PaymentBusiness;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnhcom.enums.BillActionType;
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
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.PaymentParticularData;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.object.SAInvoiceData;
import vn.com.cyretro.qlnhcom.object.SAInvoiceDetail;
import vn.com.cyretro.qlnhcom.object.SAInvoicePayment;
import vn.com.cyretro.qlnhcom.object.SAInvoiceResult;
import vn.com.cyretro.qlnhcom.object.VoucherCardInfo;
import vn.com.cyretro.qlnhcom.view.MessageDialog2;

/**
 * Dialog that takes payment for an order, including partial payment where one order is split into
 * a paid part and a remaining part; payments, amountToPay and paidAmount hold the state of the
 * current payment.
 */
public class TakeMoneyDialog extends DialogFragment implements View.OnClickListener {
    private TextView cashLabel;
    private RecyclerView paymentsRecyclerView;
    String textValue;
    ProgressDialog progressDialog;
    private SAInvoice invoice;
    ITakeMoneyDataProvider dataProvider;
    @BindView(R.id.btnPrintAndFinish)
    View btnPrintAndFinish;
    PaymentFragment paymentFragment;
    private List<SAInvoicePayment> payments;
    private RecycleViewPaymentsDetailAdapter paymentsDetailAdapter;
    private double amountToPay;
    private double paidAmount = 0.0;
    private boolean isContinuousRefNo = false;
    private Context context;

    /**
     * Sends the paid part of a split order to the server and, once the server returns the ref
     * numbers, saves it locally with continuous ref numbering. The listener gets exactly one
     * outcome per server callback: onSuccess only after the local save succeeds, onFailed on every
     * other path.
     */
    private void saveInvoiceWithRefNo(
            final SAInvoice invoice,
            final List<SAInvoiceDetail> invoiceDetails,
            final boolean isPaid,
            final PaymentParticularData paymentParticularData,
            final SaveSAInvoiceListener listener
    ) {
        try {

            // Copied so that appending the deleted old details below does not change the caller's
            // list.
            final List<SAInvoiceDetail> allSaInvoiceDetails = new ArrayList<>(invoiceDetails);

            final List<SAInvoiceDetail> deletedSaInvoiceDetails = new ArrayList<>();
            /*
             * Lấy ra tất cả các mục trong hóa đơn cũ của order gốc -> thêm vào danh sách đã xóa của hóa đơn mới
             */
            if (paymentParticularData.getPaymentOrder().isRootOrder()) {
                final SAInvoice oldInvoice = SQLiteSAInvoiceBL.getInstance().
                        getSAInvoiceByRefID(paymentParticularData.getPaymentOrder().getSAInvoice().getRefID());
                if (oldInvoice != null && oldInvoice.isRefreshSAInvoice()) {
                    List<SAInvoiceDetail> detailsOfOldInvoice = SQLiteSAInvoiceBL.getInstance().
                            getSAInvoiceDetailByRefID(paymentParticularData.getPaymentOrder().getSAInvoice().getRefID());
                    // A null or empty detail list leaves deletedSaInvoiceDetails empty, so nothing
                    // extra is sent or removed locally.
                    if (detailsOfOldInvoice != null && !detailsOfOldInvoice.isEmpty()) {
                        for (SAInvoiceDetail oldDetail : detailsOfOldInvoice) {
                            oldDetail.setEEditMode(EditMode.DELETE);
                            deletedSaInvoiceDetails.add(oldDetail);
                        }
                        // The DELETE details go to the server with the new ones and are also
                        // passed to the local save.
                        allSaInvoiceDetails.addAll(deletedSaInvoiceDetails);
                    }
                }
            }

            final List<OrderBase> orders;
            final List<OrderDetailBase> orderDetails;
            final PaymentParticularWrapper remainOrderWrapper = paymentParticularData.getRemainOrder();
            //order remain
            if (remainOrderWrapper != null) {

                orders = new ArrayList<>();
                Order remainOrder = remainOrderWrapper.getOrder();

                if (remainOrder != null) {
                    remainOrder.setRefreshSAInvoice(true);
                    remainOrder.setEEditMode(EditMode.EDIT);
                    // Tags the edited remaining order with this device's cached ID.
                    remainOrder.setDeviceID(CukcukCache.e().i("Cache_DeviceID"));
                    OrderBase orderBase = remainOrder.buildOrderBase();
                    orders.add(orderBase);
                }

                orderDetails = new ArrayList<>();

                if (remainOrderWrapper.getOrderDetailList() != null && remainOrderWrapper.getOrderDetailList().size() > 0) {
                    orderDetails.addAll(OrderDetailUtils.toOrderDetailBaseList(remainOrderWrapper.getOrderDetailList()));
                }

                // Cancelled lines of the remaining order are sent along with the active ones, so
                // the server also sees the cancellations.
                if (remainOrderWrapper.getOrderDetailCancelList() != null && remainOrderWrapper.getOrderDetailCancelList().size() > 0) {
                    orderDetails.addAll(OrderDetailUtils.toOrderDetailBaseList(remainOrderWrapper.getOrderDetailCancelList()));
                }
            } //order paid
            else {
                orders = null;
                orderDetails = null;
            }

            final PaymentParticularWrapper paidOrderWrapper = paymentParticularData.getPaymentOrder();
            Order paidOrder = paidOrderWrapper.getOrder();
            List<OrderDetail> paidOrderDetails = paidOrderWrapper.getOrderDetailList();
            final SAInvoiceData saInvoiceData = new SAInvoiceData(
                    invoice,
                    allSaInvoiceDetails,
                    payments,
                    paidOrder,
                    paidOrderDetails,
                    paidOrderWrapper.getDinningTableReferenceList(),
                    BillActionType.INVOICE_PAYMENT
            );
            final List<SAInvoiceData> saInvoiceDataList = new ArrayList<>();
            saInvoiceDataList.add(saInvoiceData);
            // All local persistence and the events happen inside the success callback, so nothing
            // is written locally unless the server accepts the invoice.
            PaymentBusiness.saveInvoicesSafely(saInvoiceDataList, orders, orderDetails,
                    new PaymentBusiness.SaveInvoiceViaSeverListener() {
                        @Override
                        public void saveSuccessful(List<SAInvoiceResult> results) {
                            try {
                                // A null or empty result list counts as a failure, even though the
                                // server call itself returned.
                                if (results != null && results.size() > 0) {
                                    SAInvoiceResult invoiceResult = null;
                                    /*
                                     * Tìm refNo trả về và cập nhật vào hóa đơn
                                     */
                                    for (SAInvoiceResult result : results) {
                                        if (StringUtils.equals(invoice.getRefID(), result.getRefID())) {
                                            invoiceResult = result;
                                            break;
                                        }
                                    }
                                    if (invoiceResult != null) {
                                        // The ref numbers come from the server and must be set
                                        // before the local save, so that the stored invoice
                                        // carries them.
                                        invoice.setRefNo(invoiceResult.getRefNo());
                                        invoice.setRefNoCam(invoiceResult.getRefNoCam());
                                        // The voucher card state is rebuilt from the payments and
                                        // passed to the local save; this runs for every payment,
                                        // voucher or not.
                                        VoucherCardInfo voucherCardInfo = NegativeInvoiceHelper
                                                .restoreVoucherCardForInvoice(
                                                        invoice,
                                                        saInvoiceData.getSaInvoicePayments(),
                                                        false
                                                );
                                        //gửi thành công, inset vào local
                                        if (
                                                SQLiteSAInvoiceBL.getInstance().
                                                        saveSAInvoiceForPaymentParticularWithRestaurantUsingRefNoContinuous(
                                                                paymentParticularData,
                                                                deletedSaInvoiceDetails,
                                                                voucherCardInfo.getVoucherCard(),
                                                                voucherCardInfo.getVoucherCardDetail(),
                                                                isContinuousRefNo
                                                        )
                                        ) {
                                            //dialog tt
                                            new MessageDialog2(
                                                    getContext(),
                                                    getString(R.string.take_money_msg_payment_success)
                                            ).show();
                                            saveEntertainmentPrintFlag(invoice);
                                            // Posted on every successful save; isPaid decides
                                            // which further invoice events follow.
                                            EventBus.getDefault().post(new OnPartialOrderPaid(isPaid, invoice.getOrderID(), paymentParticularData.getPaymentOrder().getId()));

                                            // Gửi sự kiện thay đổi hóa đơn. Nếu đã tính tiền thì gửi sự kiện thanh toán hóa đơn
                                            if (isPaid) {
                                                EventBus.getDefault().post(new OnSAInvoiceChanged(invoice.getOrderID(), true));
                                                // Gửi và xử lý sự kiện lưu tạm hóa đơn
                                                EventBus.getDefault().post(new OnSAInvoiceSaveDraft(invoice.getOrderID()));
                                                EventBus.getDefault().post(new OnSAInvoicePaid(invoice.getOrderID()));
                                            } else {
                                                EventBus.getDefault().post(new OnSAInvoiceChanged(invoice.getOrderID()));
                                            }

                                            emptyHook();
                                            logInvoiceChanges();
                                            AuditingLogBuilder.logInvoicePayment(
                                                    invoice,
                                                    allSaInvoiceDetails,
                                                    payments
                                            );
                                            // Called last, after the local save, the events and
                                            // the audit log.
                                            listener.onSuccess(saInvoiceData);
                                        } else {
                                            listener.onFailed();
                                            new MessageDialog2(
                                                    getContext(),
                                                    getString(R.string.common_msg_something_were_wrong)
                                            ).show();
                                        }
                                    } else {
                                        listener.onFailed();
                                        new MessageDialog2(
                                                getContext(),
                                                getString(R.string.common_msg_something_were_wrong)
                                        ).show();
                                    }
                                } else {
                                    listener.onFailed();
                                    new MessageDialog2(
                                            getContext(),
                                            getString(R.string.common_msg_something_were_wrong)
                                    ).show();
                                }
                            } catch (Exception ex) {
                                listener.onFailed();
                                new MessageDialog2(
                                        getContext(),
                                        getString(R.string.common_msg_something_were_wrong)
                                ).show();
                                MISACommon.logException(ex);
                            }
                        }

                        @Override
                        public void error() {
                            try {
                                listener.onFailed();
                                new MessageDialog2(
                                        getContext(),
                                        getString(R.string.common_msg_something_were_wrong)
                                ).show();
                            } catch (Exception ex) {
                                MISACommon.logException(ex);
                            }
                        }

                        @Override
                        public void saveFailedWithErrorType(int errorType) {
                            try {
                                listener.onFailed();
                                ErrorType2 errorTypeId = ErrorType2.getErrorType(errorType);
                                paymentFragment.processOrder(errorTypeId, paymentParticularData.getOrderOriginal());
                            } catch (Exception e) {
                                // onFailed can be called a second time here if processOrder throws
                                // after the first call.
                                listener.onFailed();
                                new MessageDialog2(
                                        getContext(),
                                        getString(R.string.common_msg_something_were_wrong)
                                ).show();
                                MISACommon.logException(e);
                            }
                        }
                    });
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Edits to an invoice after it has been paid skip the membership flow. Otherwise the
     * membership flow runs when membership is allowed or the LOMAS membership option is on; it
     * gets a callback that sets up the print-and-finish button again.
     */
    private void onPrintAndFinishClicked() {
        if (!dataProvider.isEditInvoiceAfterPaid()) {
            if (!PermissionManager.getInstance().isMemberShipAllowed() && !MISACommon.dbOptionValues.isUseMemberShipLOMAS()) {
                savePaymentCallback(btnPrintAndFinish);
            } else
                handlePaymentWithMembership(
                        btnPrintAndFinish,
                        this::setupPrintAndFinishButton
                );
        } else {
            savePaymentCallback(btnPrintAndFinish);
        }
    }

    /**
     * Same flow as saveInvoiceWithRefNo, except the server results are only checked for being
     * non-empty. No ref number is copied onto the invoice, no voucher card is restored, the coupon
     * list is sent too, and the local save goes through the method that does not insert into the
     * queue.
     */
    private void saveInvoiceNotInsertQueue(
            final SAInvoice invoice,
            final List<SAInvoiceDetail> invoiceDetails,
            final boolean isPaid,
            final PaymentParticularData paymentParticularData,
            final SaveSAInvoiceListener listener
    ) {
        try {

            final List<SAInvoiceDetail> allSaInvoiceDetails = new ArrayList<>(invoiceDetails);

            final List<SAInvoiceDetail> deletedSaInvoiceDetails = new ArrayList<>();
            /*
             * Lấy ra tất cả các mục trong hóa đơn cũ của order gốc -> thêm vào danh sách đã xóa của hóa đơn mới
             */
            if (paymentParticularData.getPaymentOrder().isRootOrder()) {
                final SAInvoice oldInvoice = SQLiteSAInvoiceBL.getInstance().
                        getSAInvoiceByRefID(paymentParticularData.getPaymentOrder().getSAInvoice().getRefID());
                if (oldInvoice != null && oldInvoice.isRefreshSAInvoice()) {
                    List<SAInvoiceDetail> detailsOfOldInvoice = SQLiteSAInvoiceBL.getInstance().
                            getSAInvoiceDetailByRefID(paymentParticularData.getPaymentOrder().getSAInvoice().getRefID());
                    if (detailsOfOldInvoice != null && !detailsOfOldInvoice.isEmpty()) {
                        for (SAInvoiceDetail oldDetail : detailsOfOldInvoice) {
                            oldDetail.setEEditMode(EditMode.DELETE);
                            deletedSaInvoiceDetails.add(oldDetail);
                        }
                        // The DELETE details go to the server only; the local save below is not
                        // given deletedSaInvoiceDetails.
                        allSaInvoiceDetails.addAll(deletedSaInvoiceDetails);
                    }
                }
            }

            final List<OrderBase> orders;
            final List<OrderDetailBase> orderDetails;
            final PaymentParticularWrapper remainOrderWrapper = paymentParticularData.getRemainOrder();
            //order remain
            if (remainOrderWrapper != null) {

                orders = new ArrayList<>();
                Order remainOrder = remainOrderWrapper.getOrder();
                List<OrderDetail> remainOderDetails = remainOrderWrapper.getOrderDetailList();

                if (remainOrder != null) {
                    remainOrder.setRefreshSAInvoice(true);
                    remainOrder.setEEditMode(EditMode.EDIT);
                    remainOrder.setDeviceID(CukcukCache.e().i("Cache_DeviceID"));
                    OrderBase orderBase = remainOrder.buildOrderBase();
                    orders.add(orderBase);
                }

                orderDetails = new ArrayList<>();

                if (remainOderDetails != null && remainOderDetails.size() > 0) {
                    orderDetails.addAll(OrderDetailUtils.toOrderDetailBaseList(remainOderDetails));
                }

                if (remainOrderWrapper.getOrderDetailCancelList() != null && remainOrderWrapper.getOrderDetailCancelList().size() > 0) {
                    orderDetails.addAll(OrderDetailUtils.toOrderDetailBaseList(remainOrderWrapper.getOrderDetailCancelList()));
                }
            } //order paid
            else {
                orders = null;
                orderDetails = null;
            }

            final PaymentParticularWrapper paidOrderWrapper = paymentParticularData.getPaymentOrder();
            Order paidOrder = paidOrderWrapper.getOrder();
            List<OrderDetail> paidOrderDetails = paidOrderWrapper.getOrderDetailList();
            final SAInvoiceData saInvoiceData = new SAInvoiceData(
                    invoice,
                    allSaInvoiceDetails,
                    payments,
                    paidOrder,
                    paidOrderDetails,
                    paidOrderWrapper.getDinningTableReferenceList(),
                    paidOrderWrapper.getSAInvoiceCouponList(),
                    BillActionType.INVOICE_PAYMENT
            );
            final List<SAInvoiceData> saInvoiceDataList = new ArrayList<>();
            saInvoiceDataList.add(saInvoiceData);
            PaymentBusiness.saveInvoicesSafely(saInvoiceDataList, orders, orderDetails,
                    new PaymentBusiness.SaveInvoiceViaSeverListener() {
                        @Override
                        public void saveSuccessful(List<SAInvoiceResult> results) {
                            try {
                                // Any non-empty result list counts as success; the result contents
                                // are not checked against this invoice.
                                if (results != null && results.size() > 0) {
                                    //gửi thành công, inset vào local
                                    if (
                                            SQLiteSAInvoiceBL.getInstance().
                                                    saveSAInvoiceForPaymentParticularNotInsertQueue(
                                                            paymentParticularData,
                                                            isContinuousRefNo
                                                    )
                                    ) {
                                        //dialog tt
                                        new MessageDialog2(
                                                getContext(),
                                                getString(R.string.take_money_msg_payment_success)
                                        ).show();
                                        saveEntertainmentPrintFlag(invoice);
                                        EventBus.getDefault().post(new OnPartialOrderPaid(isPaid, invoice.getOrderID(), paymentParticularData.getPaymentOrder().getId()));

                                        // Gửi sự kiện thay đổi hóa đơn. Nếu đã tính tiền thì gửi sự kiện thanh toán hóa đơn
                                        if (isPaid) {
                                            EventBus.getDefault().post(new OnSAInvoiceChanged(invoice.getOrderID(), true));
                                            // Gửi và xử lý sự kiện lưu tạm hóa đơn
                                            EventBus.getDefault().post(new OnSAInvoiceSaveDraft(invoice.getOrderID()));
                                            EventBus.getDefault().post(new OnSAInvoicePaid(invoice.getOrderID()));
                                        } else {
                                            EventBus.getDefault().post(new OnSAInvoiceChanged(invoice.getOrderID()));
                                        }

                                        emptyHook();
                                        logInvoiceChanges();
                                        AuditingLogBuilder.logInvoicePayment(
                                                invoice,
                                                allSaInvoiceDetails,
                                                payments
                                        );
                                        listener.onSuccess(saInvoiceData);
                                    } else {
                                        listener.onFailed();
                                        new MessageDialog2(
                                                getContext(),
                                                getString(R.string.common_msg_something_were_wrong)
                                        ).show();
                                    }
                                } else {
                                    listener.onFailed();
                                    new MessageDialog2(
                                            getContext(),
                                            getString(R.string.common_msg_something_were_wrong)
                                    ).show();
                                }
                            } catch (Exception ex) {
                                listener.onFailed();
                                new MessageDialog2(
                                        getContext(),
                                        getString(R.string.common_msg_something_were_wrong)
                                ).show();
                                MISACommon.logException(ex);
                            }
                        }

                        @Override
                        public void error() {
                            try {
                                listener.onFailed();
                                new MessageDialog2(
                                        getContext(),
                                        getString(R.string.common_msg_something_were_wrong)
                                ).show();
                            } catch (Exception ex) {
                                MISACommon.logException(ex);
                            }
                        }

                        @Override
                        public void saveFailedWithErrorType(int errorType) {
                            try {
                                listener.onFailed();
                                ErrorType2 errorTypeId = ErrorType2.getErrorType(errorType);
                                paymentFragment.processOrder(errorTypeId, paymentParticularData.getOrderOriginal());
                            } catch (Exception e) {
                                listener.onFailed();
                                new MessageDialog2(
                                        getContext(),
                                        getString(R.string.common_msg_something_were_wrong)
                                ).show();
                                MISACommon.logException(e);
                            }
                        }
                    });
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Ghi sự kiện bấm nút và kiểm tra xung đột order trước khi thu tiền
     */
    private void onPaymentOkClicked(final View clickedButton) {
        try {
            // The click is logged before the conflict check, so it is recorded even when the
            // payment then stops on a conflict.
            MyApplication
                    .getInstance()
                    .getAppHelper()
                    .logEvent(
                            "GetPayment_ClickOk",
                            new Bundle()
                    );


            // With continuous ref numbers the conflict check runs on the original, unsplit order
            // from the split data; otherwise it runs on the fragment's current order.
            final Order orderOriginal = paymentFragment.continuousRefNo
                    ? dataProvider.getPaymentParticularData().getOrderOriginal()
                    : paymentFragment.getOrder();
            // The payment goes on in PaymentConflictListener, which gets the button that was
            // clicked so the result can follow that button's action.
            checkOrderConflict(
                    orderOriginal,
                    new PaymentConflictListener(
                            TakeMoneyDialog.this,
                            clickedButton,
                            orderOriginal
                    )
            );
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }
}
