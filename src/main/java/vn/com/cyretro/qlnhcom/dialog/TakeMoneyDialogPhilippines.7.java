package vn.com.cyretro.qlnhcom.dialog;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;

import com.android.volley.VolleyError;

import e3.b_2;

import g3.a_2;
import g3.c_2;
import java.util.ArrayList;
import java.util.List;
import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.ITakeMoneyDataProvider;
import vn.com.cyretro.qlnhcom.adapter.RecycleViewCardAdapter;
import vn.com.cyretro.qlnhcom.adapter.RecycleViewPaymentsDetailAdapter;
import vn.com.cyretro.qlnhcom.business.AddOrderBusiness;
import vn.com.cyretro.qlnhcom.business.AuditingLogBuilder;
import vn.com.cyretro.qlnhcom.business.NegativeInvoiceHelper;
import vn.com.cyretro.qlnhcom.business.PaymentBusiness;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.database.store.SQLiteCustomerBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnhcom.enums.BillActionType;
import vn.com.cyretro.qlnhcom.enums.BillActionType2;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.ErrorType2;
import vn.com.cyretro.qlnhcom.enums.PaymentButtonAction;
import vn.com.cyretro.qlnhcom.fragment.PaymentFragmentPhilippines;
import vn.com.cyretro.qlnhcom.listener.CommunicateService;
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
import vn.com.cyretro.qlnhcom.object.PaymentTypeDetails;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.object.SAInvoiceData;
import vn.com.cyretro.qlnhcom.object.SAInvoiceDetail;
import vn.com.cyretro.qlnhcom.object.SAInvoicePayment;
import vn.com.cyretro.qlnhcom.object.SAInvoiceResult;
import vn.com.cyretro.qlnhcom.object.VoucherCard;
import vn.com.cyretro.qlnhcom.object.VoucherCardInfo;
import vn.com.cyretro.qlnhcom.object.event.EditInvoiceEvent;
import vn.com.cyretro.qlnhcom.object.event.OnSAInvoiceEditSuccess;
import vn.com.cyretro.qlnhcom.service.CommonService;
import vn.com.cyretro.qlnhcom.view.MISAEditTextCalculator;
import vn.com.cyretro.qlnhcom.view.MessageDialog2;

/**
 * Payment dialog that saves an edited invoice as a negative copy plus a new invoice, or saves a
 * single paid invoice. In both cases the server write comes first and local SQLite is written only
 * after the server has returned a RefNo for each invoice.
 */
public class TakeMoneyDialogPhilippines extends DialogFragment implements View.OnClickListener {
    private LinearLayout linearLayout;
    private MISAEditTextCalculator edtAmount;
    private CheckBox cbTransfer;
    private CheckBox cbCard;
    TextView textView;
    ITakeMoneyDataProvider dataProvider;
    PaymentFragmentPhilippines paymentFragment;
    private SAInvoice invoice;
    private List<Card> cardList;
    private List<SAInvoicePayment> invoicePayments;
    private RecycleViewPaymentsDetailAdapter paymentDetailAdapter;
    private RecycleViewCardAdapter cardAdapter;
    private Customer customer;
    private double amountPaid = 0.0;
    private double otherAmount = 0.0;
    private boolean isHandled = false;
    private final a_2 compositeDisposable = new a_2();
    private Context context;

    /**
     * Save edit invoice using refno continuous
     *
     * Save flow:
     * 1. Build negative invoice (defer SQLite save)
     * 2. Build new invoice (defer SQLite save)
     * 3. Save both to API via saveInvoicesDirect()
     * 4. On API success: Save both to SQLite
     * 5. On failure: Show error, don't save to SQLite
     */
    private void saveEditedInvoice(Order order, List<OrderDetail> orderDetailList,
                                   SAInvoice pendingInvoice, List<SAInvoiceDetail> pendingDetails,
                                   SaveSAInvoiceListener saveSAInvoiceListener) {
        // Any exception while building the invoices is only logged, so saveSAInvoiceListener gets
        // neither onSuccess nor onFailed in that case.
        try {
            // ========== PREPARE NEGATIVE INVOICE (defer save) ==========
            SAInvoiceData negativeInvoiceData = NegativeInvoiceHelper.buildNegativeInvoiceData(paymentFragment.getInvoice3());

            // ========== PREPARE NEW INVOICE (defer save) ==========
            AddOrderBusiness.recalculateOrderDetails(order, orderDetailList);

            SAInvoiceData saInvoiceData = PaymentBusiness.buildInvoiceData(
                    order,
                    orderDetailList,
                    dataProvider.getDinningTableRefList(),
                    pendingInvoice,
                    pendingDetails,
                    this.invoicePayments
            );

            saInvoiceData.getSaInvoice().setNumberOfPeople(order.getNumberOfPeople());

            // Create invoice data with action type
            SAInvoiceData invoiceData = new SAInvoiceData(
                    saInvoiceData.getSaInvoice(),
                    saInvoiceData.getSaInvoiceDetails(),
                    saInvoiceData.getSaInvoicePayments(),
                    saInvoiceData.getOrder(),
                    saInvoiceData.getOrderDetails(),
                    saInvoiceData.getDinningTableReferences(),
                    BillActionType.INVOICE_EDIT
            );

            // Prepare list of both invoices
            List<SAInvoiceData> invoiceList = new ArrayList<>();
            // The negative invoice goes first and the edited invoice second. Results are matched
            // back by RefID, but the new-invoice save also passes the result at index 1, so keep
            // this order.
            invoiceList.add(negativeInvoiceData);
            invoiceList.add(invoiceData);


            // ========== SAVE DIRECTLY TO API (no SQLite yet) ==========
            PaymentBusiness.saveInvoicesDirect(
                    invoiceList,
                    BillActionType2.EDIT,
                    new PaymentBusiness.SaveInvoiceViaSeverListener() {
                        @Override
                        public void saveSuccessful(List<SAInvoiceResult> listSAInvoiceResult) {
                            try {
                                // Fewer than two results fails the whole edit before anything is
                                // written to SQLite. A null list would throw and land in the catch
                                // below.
                                if (listSAInvoiceResult.size() >= 2) {
                                    // Find results matching our RefIDs
                                    SAInvoiceResult negativeResult = null;
                                    SAInvoiceResult newResult = null;

                                    // Results are looked up by RefID rather than position, so the
                                    // server may return them in any order for the RefNo lookup.
                                    for (SAInvoiceResult result : listSAInvoiceResult) {
                                        if (StringUtils.equals(negativeInvoiceData.getSaInvoice().getRefID(), result.getRefID())) {
                                            negativeResult = result;
                                            break;
                                        }
                                    }

                                    for (SAInvoiceResult result : listSAInvoiceResult) {
                                        if (StringUtils.equals(invoiceData.getSaInvoice().getRefID(), result.getRefID())) {
                                            newResult = result;
                                            break;
                                        }
                                    }

                                    // Both RefIDs must come back. If either is missing, nothing is
                                    // stored locally and the caller gets onFailed.
                                    if (negativeResult != null && newResult != null) {
                                        // ========== API SUCCESS: Now save to SQLite ==========

                                        // Save negative invoice
                                        negativeInvoiceData.getSaInvoice().setRefNo(negativeResult.getRefNo());
                                        // pendingInvoice also gets the server numbers because it
                                        // was handed to buildInvoiceData. The built invoice is
                                        // updated again before its own save, whether or not they
                                        // are the same object.
                                        pendingInvoice.setRefNo(newResult.getRefNo());

                                        negativeInvoiceData.getSaInvoice().setRefNoCam(negativeResult.getRefNoCam());
                                        pendingInvoice.setRefNoCam(newResult.getRefNoCam());

                                        // The true flag marks this as the negative invoice; the
                                        // new invoice below passes false.
                                        VoucherCardInfo negativeVoucherCardInfo = NegativeInvoiceHelper.restoreVoucherCardForInvoice(
                                                negativeInvoiceData.getSaInvoice(),
                                                negativeInvoiceData.getSaInvoicePayments(),
                                                true);

                                        // The negative invoice is stored first. The new invoice is
                                        // only stored when this returns true.
                                        boolean negativeOk = SQLiteSAInvoiceBL.getInstance().saveSAInvoiceWhenBuildNegativeInvoice(
                                                negativeInvoiceData.getOrder(),
                                                negativeInvoiceData.getOrderDetails(),
                                                negativeInvoiceData.getDinningTableReferences(),
                                                negativeInvoiceData.getSaInvoice(),
                                                negativeInvoiceData.getSaInvoiceDetails(),
                                                negativeInvoiceData.getSaInvoicePayments(),
                                                null,
                                                null,
                                                negativeVoucherCardInfo.getVoucherCard(),
                                                negativeVoucherCardInfo.getVoucherCardDetail(),
                                                false
                                        );

                                        // A false result here skips the new invoice and the
                                        // voucher step and reports failure.
                                        if (negativeOk) {
                                            // Save new invoice
                                            saInvoiceData.getSaInvoice().setRefNo(newResult.getRefNo());
                                            saInvoiceData.getSaInvoice().setRefNoCam(newResult.getRefNoCam());

                                            VoucherCardInfo newVoucherCardInfo = NegativeInvoiceHelper.restoreVoucherCardForInvoice(
                                                    saInvoiceData.getSaInvoice(),
                                                    invoiceData.getSaInvoicePayments(),
                                                    false);

                                            // Takes the built data rather than pendingInvoice,
                                            // plus the second server result by position.
                                            boolean newOk = SQLiteSAInvoiceBL.getInstance().saveNewInvoiceDataWhenEditOrderWithRestaurantUsingRefNoContinuous(
                                                    saInvoiceData,
                                                    newVoucherCardInfo.getVoucherCard(),
                                                    newVoucherCardInfo.getVoucherCardDetail(),
                                                    listSAInvoiceResult.get(1)
                                            );

                                            // Voucher handling and the success notification run
                                            // only after both SQLite writes succeed.
                                            if (newOk) {
                                                // Handle voucher after save
                                                c_2 disposable = VoucherCardBusiness.getInstance().saveVoucherCardInfo(negativeVoucherCardInfo)
                                                        .j(v3.a_2.b())
                                                        .f(b_2.c())
                                                        .h(aBoolean -> {
                                                            // A null card here means the negative invoice
                                                            // carried no voucher, so voucherChanged is false.
                                                            VoucherCard vCard = negativeVoucherCardInfo.getVoucherCard();
                                                            // True when the old voucher still has a balance and
                                                            // the new invoice either has no voucher or uses a
                                                            // different card ID. Example: old card A with 50
                                                            // remaining and new card B gives true. Card A in
                                                            // both gives false.
                                                            boolean voucherChanged =
                                                                    vCard != null && negativeVoucherCardInfo.getVoucherCard().getRemainAmount() > 0
                                                                            && (newVoucherCardInfo.getVoucherCard() == null
                                                                            || newVoucherCardInfo.getVoucherCard() != null
                                                                            && !negativeVoucherCardInfo.getVoucherCard().getVoucherCardID().equals(newVoucherCardInfo.getVoucherCard().getVoucherCardID()));
                                                            // notifySaveSuccess is passed as the continuation,
                                                            // so success is reported only once voucher handling
                                                            // calls it back.
                                                            handleVoucherPayment(saInvoiceData.getSaInvoice(), negativeVoucherCardInfo.getVoucherCard(),
                                                                    voucherChanged,
                                                                    () -> notifySaveSuccess(invoiceData, saveSAInvoiceListener));
                                                        }, error -> MISACommon.logException(new Exception(error)));
                                                compositeDisposable.b(disposable);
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
                                } else {
                                    saveSAInvoiceListener.onFailed();
                                    new MessageDialog2(getContext(),
                                            getString(R.string.common_msg_something_were_wrong)).show();
                                }
                            } catch (Exception e) {
                                // Any exception while matching results or writing locally is
                                // reported as a failure and logged.
                                saveSAInvoiceListener.onFailed();
                                new MessageDialog2(getContext(),
                                        getString(R.string.common_msg_something_were_wrong)).show();
                                MISACommon.logException(e);
                            }
                        }

                        @Override
                        public void saveFailedWithErrorType(int errorType) {
                            try {
                                // Unlike the payment flow, the server's error type is ignored here
                                // and only a generic message is shown.
                                saveSAInvoiceListener.onFailed();
                                new MessageDialog2(getContext(),
                                        getString(R.string.common_msg_something_were_wrong)).show();
                            } catch (Exception e) {
                                MISACommon.logException(e);
                            }
                        }

                        @Override
                        public void error() {
                            try {
                                saveSAInvoiceListener.onFailed();
                                new MessageDialog2(getContext(),
                                        getString(R.string.common_msg_something_were_wrong)).show();
                            } catch (Exception e) {
                                MISACommon.logException(e);
                            }
                        }

                        private void notifySaveSuccess(SAInvoiceData invoiceData, SaveSAInvoiceListener saveSAInvoiceListener) {
                            // EditInvoiceEvent fires 2500 ms after the other events. The no-arg
                            // Handler binds to the calling thread's Looper, so this must run on a
                            // thread that has one.
                            new Handler().postDelayed(() -> postEditInvoiceEvent(), 2500);
                            new MessageDialog2(getContext(), getString(R.string.take_money_msg_payment_success)).show();
                            saveEntertainmentFlag(invoiceData.getSaInvoice());
                            EventBus.getDefault().post(new OnSAInvoiceEditSuccess());
                            EventBus.getDefault().post(new OnSAInvoiceChanged());
                            noOpHook();

                            // The listener is told last, after the dialog and all events have been
                            // posted.
                            saveSAInvoiceListener.onSuccess(invoiceData);
                        }

                        private void postEditInvoiceEvent() {
                            EventBus.getDefault().post(new EditInvoiceEvent());
                        }
                    }
            );
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Save payment invoice using refno continuous
     *
     * Save flow:
     * 1. Build invoice data (defer SQLite save)
     * 2. Save via API (no SQLite yet)
     * 3. On API success: Save to SQLite
     * 4. On failure: Show error, don't save to SQLite
     */
    private void savePaymentInvoice(SAInvoice saInvoice, List<SAInvoiceDetail> listSAInvoiceDetail,
                                    SaveSAInvoiceListener saveSAInvoiceListener) {
        // Any exception while building the data is only logged, so the listener is not notified.
        try {
            // Prepare deleted invoice details
            List<SAInvoiceDetail> listAllDetail = new ArrayList<>(listSAInvoiceDetail);
            List<SAInvoiceDetail> directDeleteInvoiceDetailList = new ArrayList<>();
            // Stored lines are replaced only when the stored invoice is flagged for refresh. A
            // missing stored invoice adds no deletions.
            SAInvoice invoiceInDatabase = SQLiteSAInvoiceBL.getInstance().getSAInvoiceByRefID(saInvoice.getRefID());

            if (invoiceInDatabase != null && invoiceInDatabase.isRefreshSAInvoice()) {
                List<SAInvoiceDetail> listSAInvoiceDetailFromDB = SQLiteSAInvoiceBL.getInstance().getSAInvoiceDetailByRefID(saInvoice.getRefID());
                if (listSAInvoiceDetailFromDB != null && !listSAInvoiceDetailFromDB.isEmpty()) {
                    for (SAInvoiceDetail iDetail : listSAInvoiceDetailFromDB) {
                        // Every stored detail is marked DELETE and appended, so the server
                        // receives the old lines as deletions next to the current ones.
                        iDetail.setEEditMode(EditMode.DELETE);
                        directDeleteInvoiceDetailList.add(iDetail);
                    }
                    listAllDetail.addAll(directDeleteInvoiceDetailList);
                }
            }

            // Stamps this device's Android ID on the invoice before it is sent.
            String deviceId = MISACommon.getAndroidId();
            saInvoice.setDeviceID(deviceId);

            // Get order
            Order order = SQLiteOrderBL.getInstance().getOrderByOrderID(saInvoice.getOrderID());

            // Get order details
            List<OrderDetail> orderDetailList = saInvoice.getOrderDetailRecipesList();
            // Falls back to the stored order details when the invoice carries none, whether the
            // list is null or empty.
            if (orderDetailList == null || orderDetailList.size() == 0) {
                List<OrderDetail> orderDetailFromDB = SQLiteOrderBL.getInstance().getOrderDetailByOrderID(saInvoice.getOrderID());
                orderDetailList = orderDetailFromDB;
            }

            // Recalculate order
            AddOrderBusiness.recalculateOrder(order);

            // If no order exists for the OrderID, the recalculation above or this line throws, and
            // the outer catch only logs it.
            saInvoice.setNumberOfPeople(order.getNumberOfPeople());

            // Prepare payments (remove vouchers)
            List<SAInvoicePayment> saInvoicePaymentWithoutVoucherList = this.getPaymentsWithoutVoucher(saInvoice.getRefID());
            List<SAInvoicePayment> saInvoicePaymentsToSave = new ArrayList<>();
            if (saInvoicePaymentWithoutVoucherList != null && saInvoicePaymentWithoutVoucherList.size() > 0) {
                saInvoicePaymentsToSave.addAll(saInvoicePaymentWithoutVoucherList);
            }
            if (this.invoicePayments != null && this.invoicePayments.size() > 0) {
                saInvoicePaymentsToSave.addAll(this.invoicePayments);
            }

            // Get table references
            List<DinningTableReference> dinningTableReferenceList =
                    SQLiteOrderBL.getInstance().getDinningTableReferenceByOrderID(saInvoice.getOrderID());

            // Create invoice data
            SAInvoiceData saInvoiceData = new SAInvoiceData(
                    saInvoice,
                    listAllDetail,
                    saInvoicePaymentsToSave,
                    order,
                    orderDetailList,
                    dinningTableReferenceList,
                    BillActionType.INVOICE_PAYMENT
            );

            List<SAInvoiceData> invoiceDataList = new ArrayList<>();
            invoiceDataList.add(saInvoiceData);


            // ========== SAVE DIRECTLY TO API (no SQLite yet) ==========
            PaymentBusiness.saveInvoicesDirect(
                    invoiceDataList,
                    BillActionType2.PAYMENT,
                    new PaymentBusiness.SaveInvoiceViaSeverListener() {
                        @Override
                        public void saveSuccessful(List<SAInvoiceResult> listSAInvoiceResult) {
                            try {
                                // A null or empty result list is treated as a failure.
                                if (listSAInvoiceResult != null && listSAInvoiceResult.size() > 0) {
                                    // Find result matching our RefID
                                    SAInvoiceResult saInvoiceResult = null;
                                    for (SAInvoiceResult result : listSAInvoiceResult) {
                                        if (StringUtils.equals(result.getRefID(), saInvoice.getRefID())) {
                                            saInvoiceResult = result;
                                            break;
                                        }
                                    }

                                    // Nothing is written to SQLite unless a result with this
                                    // invoice's RefID came back.
                                    if (saInvoiceResult != null) {
                                        // ========== API SUCCESS: Now save to SQLite ==========
                                        saInvoice.setRefNo(saInvoiceResult.getRefNo());
                                        saInvoice.setRefNoCam(saInvoiceResult.getRefNoCam());

                                        // Restore voucher card if needed
                                        VoucherCardInfo voucherCardInfo = NegativeInvoiceHelper.restoreVoucherCardForInvoice(
                                                saInvoice, saInvoiceData.getSaInvoicePayments(), false);
                                        // The SQLite save gets the original details and the
                                        // deletion list separately, while the server got them
                                        // merged in listAllDetail.
                                        boolean success = SQLiteSAInvoiceBL.getInstance().saveSAInvoiceWithRestaurantUsingRefNoContinuous(
                                                saInvoice, listSAInvoiceDetail, directDeleteInvoiceDetailList,
                                                saInvoicePaymentsToSave, null,
                                                voucherCardInfo.getVoucherCard(), voucherCardInfo.getVoucherCardDetail(),
                                                PaymentButtonAction.PAYMENT
                                        );

                                        if (success) {
                                            new MessageDialog2(getContext(), getString(R.string.take_money_msg_payment_success)).show();

                                            // Post events
                                            saveEntertainmentFlag(saInvoice);
                                            // Events go out only after the local write succeeds,
                                            // and before the audit log and the listener.
                                            EventBus.getDefault().post(new OnSAInvoiceChanged(saInvoice.getOrderID(), true));
                                            EventBus.getDefault().post(new OnSAInvoiceSaveDraft(saInvoice.getOrderID()));
                                            EventBus.getDefault().post(new OnSAInvoicePaid(saInvoice.getOrderID()));
                                            noOpHook();

                                            AuditingLogBuilder.logInvoicePayment(saInvoice, listAllDetail, saInvoicePaymentsToSave);

                                            saveSAInvoiceListener.onSuccess(saInvoiceData);
                                        } else {
                                            saveSAInvoiceListener.onFailed();
                                            new MessageDialog2(getContext(), getString(R.string.common_msg_something_were_wrong)).show();
                                        }
                                    } else {
                                        saveSAInvoiceListener.onFailed();
                                        new MessageDialog2(getContext(), getString(R.string.common_msg_something_were_wrong)).show();
                                    }
                                } else {
                                    saveSAInvoiceListener.onFailed();
                                    new MessageDialog2(getContext(), getString(R.string.common_msg_something_were_wrong)).show();
                                }
                            } catch (Exception e) {
                                saveSAInvoiceListener.onFailed();
                                new MessageDialog2(getContext(), getString(R.string.common_msg_something_were_wrong)).show();
                                MISACommon.logException(e);
                            }
                        }

                        @Override
                        public void saveFailedWithErrorType(int errorType) {
                            try {
                                saveSAInvoiceListener.onFailed();
                                // The server's numeric error is mapped to ErrorType2 and handed to
                                // the payment fragment, which handles it instead of the generic
                                // message.
                                ErrorType2 logicErrorType = ErrorType2.getErrorType(errorType);
                                paymentFragment.handleOrderAction2(logicErrorType, paymentFragment.getOrder());
                            } catch (Exception e) {
                                // onFailed can be called twice if the first call or the mapping
                                // throws.
                                saveSAInvoiceListener.onFailed();
                                new MessageDialog2(getContext(), getString(R.string.common_msg_something_were_wrong)).show();
                                MISACommon.logException(e);
                            }
                        }

                        @Override
                        public void error() {
                            try {
                                saveSAInvoiceListener.onFailed();
                                new MessageDialog2(getContext(), getString(R.string.common_msg_something_were_wrong)).show();
                            } catch (Exception e) {
                                MISACommon.logException(e);
                            }
                        }
                    }
            );
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void payWithCard(Card card) {
        // The typed amount decides the branch: zero fills from existing rows, anything else is
        // added as-is under the card.
        double amount = MISACommon.parseNumber(edtAmount.getText().toString());
        double deliveryAmount = 0;

        // Check delivery promotion
        if (canUseDeliveryPromotion()) {
            // With a delivery promotion, only the first row's value is kept. All rows are cleared
            // so the card replaces them.
            if (paymentDetailAdapter.getData() != null && !paymentDetailAdapter.getData().isEmpty()) {
                PaymentTypeDetails paymentTypeDetails = paymentDetailAdapter.getData().get(0);
                deliveryAmount = paymentTypeDetails.getPaymentValue();
                paymentDetailAdapter.removeAllPayments();
            }
        }

        // Exact comparison, so only a field that parses to exactly 0 takes this path.
        if (amount == 0) {
            if (canUseDeliveryPromotion()) {
                // Example: a first row of 120 becomes a single card row of 120. With no rows,
                // deliveryAmount stays 0 and nothing is added.
                if (deliveryAmount > 0) {
                    addPaymentDetail(new PaymentTypeDetails(card.getCardID(), card.getCardName(), deliveryAmount));
                }
            } else {
                // Handle based on checkbox state
                if (paymentDetailAdapter.getRemainingAmount() > 0) {
                    // With an amount still due, transfer checked and exactly one row, that row's
                    // value is repeated under the card.
                    if (cbTransfer.isChecked() && paymentDetailAdapter.getItemCount() == 1) {
                        addPaymentDetail(new PaymentTypeDetails(
                                card.getCardID(), card.getCardName(), paymentDetailAdapter.getItem(0).getPaymentValue()));
                    } else {
                        // Otherwise nothing is added. The field is filled with the remaining
                        // amount so the next tap can use it.
                        edtAmount.setText(MISACommon.formatAmount(paymentDetailAdapter.getRemainingAmount()));
                    }
                } else {
                    // Nothing left to pay: a single existing row is repeated under the card. With
                    // several rows nothing is added.
                    if (paymentDetailAdapter.getItemCount() == 1) {
                        addPaymentDetail(new PaymentTypeDetails(
                                card.getCardID(), card.getCardName(), paymentDetailAdapter.getItem(0).getPaymentValue()));
                    }
                }
            }
        } else {
            addPaymentDetail(new PaymentTypeDetails(card.getCardID(), card.getCardName(), amount));
        }

        // Runs on every path, including the ones that added no row.
        refreshPaymentState();
        updateBankAccountVisibility();
    }

    private boolean hasDeposit() {
        // Only a strictly positive deposit counts.
        return invoice.getDepositAmount() > 0;
    }

    private void sendSmsToCustomer(String message) {
        try {
            final Customer customer = SQLiteCustomerBL.getInstance().getCustomerById(invoice.getCustomerID());
            // An SMS is sent only to an existing customer not yet flagged as sent.
            if (customer != null && !customer.isSmsSent()) {
                CommonService.getInstance().sendDefaultSms(message, new CommunicateService() {
                    @Override
                    public void onResponse(JSONObject result) {
                        // The sent flag is saved only on a successful response. The error
                        // callbacks do nothing, so after a failure the customer stays unflagged
                        // and a later call sends again.
                        saveSmsSentCustomer(customer, result.toString());
                    }

                    @Override
                    public String getTag() {
                        return "sendIntroduce5Food";
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }

                    @Override
                    public void onErrorService(String LMsg) {
                    }

                    @Override
                    public void onStartService() {
                    }

                    @Override
                    public void onFinish() {
                    }
                });
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }


    private boolean isSecondCheckBoxChecked() {
        // The card checkbox counts only while it is visible. A hidden but checked box returns
        // false.
        return cbCard != null && cbCard.getVisibility() == View.VISIBLE && cbCard.isChecked();
    }
}
