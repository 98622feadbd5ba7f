package vn.com.cyretro.qlnhcom.dialog;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import androidx.fragment.app.e_2;

import e3.b_2;

import g3.a_2;
import g3.c_2;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.ITakeMoneyDataProvider;
import vn.com.cyretro.qlnhcom.adapter.RecycleViewCardAdapter;
import vn.com.cyretro.qlnhcom.adapter.RecycleViewCashAdapter;
import vn.com.cyretro.qlnhcom.adapter.RecycleViewPaymentsDetailAdapter;
import vn.com.cyretro.qlnhcom.adapter.RecycleViewSuggestMoneyAdapter;
import vn.com.cyretro.qlnhcom.business.AddOrderBusiness;
import vn.com.cyretro.qlnhcom.business.AuditingLogBuilder;
import vn.com.cyretro.qlnhcom.business.OrderDetailUtils;
import vn.com.cyretro.qlnhcom.business.PaymentBusiness;
import vn.com.cyretro.qlnhcom.business.NegativeInvoiceHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.AppCache;
import vn.com.cyretro.qlnhcom.common.DenominationUtils;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnhcom.enums.BillActionType;
import vn.com.cyretro.qlnhcom.enums.ErrorType2;
import vn.com.cyretro.qlnhcom.enums.BillActionType2;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.event.OnPartialOrderPaid;
import vn.com.cyretro.qlnhcom.fragment.PaymentFragment;
import vn.com.cyretro.qlnhcom.listener.SaveSAInvoiceListener;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.OrderBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.OrderDetailBase;
import vn.com.cyretro.qlnhcom.mobile.event.OnSAInvoiceChanged;
import vn.com.cyretro.qlnhcom.mobile.event.OnSAInvoicePaid;
import vn.com.cyretro.qlnhcom.mobile.event.OnSAInvoiceSaveDraft;
import vn.com.cyretro.qlnhcom.module.issuevoucher.business.VoucherCardBusiness;
import vn.com.cyretro.qlnhcom.module.paymentparticular.model.PaymentParticularWrapper;
import vn.com.cyretro.qlnhcom.object.Card;
import vn.com.cyretro.qlnhcom.object.CurrencyDenomination;
import vn.com.cyretro.qlnhcom.object.Customer;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.PaymentParticularData;
import vn.com.cyretro.qlnhcom.object.PaymentTypeDetails;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.object.SAInvoiceData;
import vn.com.cyretro.qlnhcom.object.SAInvoiceDetail;
import vn.com.cyretro.qlnhcom.object.SAInvoicePayment;
import vn.com.cyretro.qlnhcom.object.SAInvoiceResult;
import vn.com.cyretro.qlnhcom.object.VoucherCardInfo;
import vn.com.cyretro.qlnhcom.object.event.EditInvoiceEvent;
import vn.com.cyretro.qlnhcom.object.event.OnSAInvoiceEditSuccess;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfo;
import vn.com.cyretro.qlnhcom.view.MessageDialog2;

/**
 * Payment dialog for the international flavour. It saves partial (split) payments and edited
 * invoices through PaymentBusiness, then writes the results to the local SQLite store and posts
 * EventBus events so other screens refresh.
 */
public class TakeMoneyDialogInternational extends e_2 implements View.OnClickListener {
    ITakeMoneyDataProvider dataProvider;
    PaymentFragment paymentFragment;
    private Context context;
    private SAInvoice invoice;
    private Customer customer;
    private double amountToPay;
    private double receivedAmount;
    private PrintInfo printInfo;

    //adapter
    private List<Card> cards;
    private RecycleViewSuggestMoneyAdapter suggestMoneyAdapter;
    private RecycleViewCardAdapter cardAdapter;
    private RecycleViewCashAdapter cashAdapter;
    private RecycleViewPaymentsDetailAdapter paymentsDetailAdapter;

    private List<SAInvoicePayment> listSAInvoicePayment;

    private boolean entertainEnabled;
    private CheckBox cbCardPayment;
    /*
     * dùng để kiểm tra số hoá đơn có được liên tục
     * không, mặc định là không
     */
    private boolean isRefNoContinuous = false;
    private TextView amountView;
    /**
     * Holds the voucher-card save subscriptions created in saveEditedInvoice, so they can be
     * disposed together with the dialog.
     */
    private final a_2 disposables = new a_2();

    /**
     * Saves one split-off part of an order as a paid invoice. The remaining part of the order is
     * sent along in the same call so the server and the device agree on what is still unpaid. Any
     * exception while building the request is only logged, and saveSAInvoiceListener is not called
     * on that path.
     */
    private void savePartialPayment(final SAInvoice saInvoice, List<SAInvoiceDetail> saInvoiceDetails, final boolean isCheckPayment, final PaymentParticularData mPaymentParticularData, final SaveSAInvoiceListener saveSAInvoiceListener) {
        try {
            // tách hoá đơn, thêm list SAInvoiceDetail với deletemode
            List<SAInvoiceDetail> lstSAInvoiceDetail = new ArrayList<>(saInvoiceDetails);

            // tách hoá đơn: nếu hoá đơn gốc được refresh thì khi thanh toán các hoá đơn tách
            //  phải xoá hết chi tiết trong hoá đơn gốc
            if (mPaymentParticularData.getPaymentOrder().isRootOrder()) {
                // Reads the invoice already stored for the root order. If it is marked for
                // refresh, every stored detail row is sent again with EditMode.DELETE, so the root
                // invoice ends up with no details once its split parts are paid.
                SAInvoice currentSAInvoiceSaved = SQLiteSAInvoiceBL.getInstance().getSAInvoiceByRefID(mPaymentParticularData.getPaymentOrder().getSAInvoice().getRefID());
                if (currentSAInvoiceSaved != null && currentSAInvoiceSaved.isRefreshSAInvoice()) {
                    List<SAInvoiceDetail> tmpSaInvoiceDetails = SQLiteSAInvoiceBL.getInstance().getSAInvoiceDetailByRefID(mPaymentParticularData.getPaymentOrder().getSAInvoice().getRefID());
                    if (tmpSaInvoiceDetails != null && !tmpSaInvoiceDetails.isEmpty()) {
                        List<SAInvoiceDetail> invoiceDetails = new ArrayList<>();
                        for (
                                SAInvoiceDetail saInvoiceDetail : tmpSaInvoiceDetails) {
                            saInvoiceDetail.setEEditMode(EditMode.DELETE);
                            invoiceDetails.add(saInvoiceDetail);
                        }
                        lstSAInvoiceDetail.addAll(invoiceDetails);
                    }
                }
            }
            // tách hoá đơn: lấy order còn lại sau khi bỏ đi các món đã thanh toán
            List<OrderBase> lstOrderBase = null;
            List<OrderDetailBase> lstOrderDetailBase = null;
            // If there is no remaining order, both lists stay null and are passed to
            // saveInvoicesSafely as null, not as empty lists.
            if (mPaymentParticularData.getRemainOrder() != null) {
                lstOrderBase = new ArrayList<>();
                Order remainOrder = mPaymentParticularData.getRemainOrder().getOrder();
                List<OrderDetail> remainOrderDetailList = mPaymentParticularData.getRemainOrder().getOrderDetailList();
                if (remainOrder != null) {
                    // cần refresh order còn lại
                    remainOrder.setRefreshSAInvoice(true);
                    remainOrder.setEEditMode(EditMode.EDIT);
                    remainOrder.setDeviceID(AppCache.getInstance().getString("Cache_DeviceID"));
                    lstOrderBase.add(remainOrder.buildOrderBase());
                }
                lstOrderDetailBase = new ArrayList<>();
                if (remainOrderDetailList != null && remainOrderDetailList.size() > 0) {
                    List<OrderDetailBase> orderDetailBases = OrderDetailUtils.toOrderDetailBases(remainOrderDetailList);
                    lstOrderDetailBase.addAll(orderDetailBases);
                }
                // Cancelled detail rows of the remaining order are sent together with the active
                // ones, in the same list.
                if (mPaymentParticularData.getRemainOrder().getOrderDetailCancelList() != null && mPaymentParticularData.getRemainOrder().getOrderDetailCancelList().size() > 0) {
                    List<OrderDetailBase> orderDetailBases = OrderDetailUtils.toOrderDetailBases(mPaymentParticularData.getRemainOrder().getOrderDetailCancelList());
                    lstOrderDetailBase.addAll(orderDetailBases);
                }
            }

            Order order = mPaymentParticularData.getPaymentOrder().getOrder();
            List<OrderDetail> orderDetails = mPaymentParticularData.getPaymentOrder().getOrderDetailList();
            PaymentParticularWrapper paymentData = mPaymentParticularData.getPaymentOrder();
            SAInvoiceData saInvoiceData = new SAInvoiceData(saInvoice, lstSAInvoiceDetail, listSAInvoicePayment, order, orderDetails, paymentData.getDinningTableReferenceList(), paymentData.getSAInvoiceCouponList(), BillActionType.INVOICE_PAYMENT);
            List<SAInvoiceData> listSAInvoiceData = new ArrayList<>();
            listSAInvoiceData.add(saInvoiceData);
            // The local SQLite write happens only after the server returns at least one result. An
            // empty or null result counts as a failure, and nothing is saved locally.
            PaymentBusiness.saveInvoicesSafely(listSAInvoiceData, lstOrderBase, lstOrderDetailBase, new PaymentBusiness.SaveInvoiceViaSeverListener() {
                @Override
                public void saveSuccessful(List<SAInvoiceResult> lstSaInvoiceResult) {
                    try {
                        if (lstSaInvoiceResult != null && lstSaInvoiceResult.size() > 0) {

                            // This local save does not add a queue entry, because the server has
                            // already accepted the invoice.
                            boolean saveSuccessful = SQLiteSAInvoiceBL.getInstance().saveSAInvoiceForPaymentParticularNotInsertQueue(mPaymentParticularData, isRefNoContinuous);
                            if (saveSuccessful) {
                                MessageDialog2 messageDialog2 = new MessageDialog2(getContext(), getString(R.string.take_money_msg_payment_success));
                                messageDialog2.show();
                                saveEntertainmentFlag(saInvoice);
                                EventBus.getDefault().post(new OnPartialOrderPaid(isCheckPayment, saInvoice.getOrderID(), mPaymentParticularData.getPaymentOrder().getId()));
                                // A check payment also fires the draft-saved and paid events, so
                                // listeners treat the order as settled. Otherwise only a plain
                                // change event is posted.
                                if (isCheckPayment) {
                                    EventBus.getDefault().post(new OnSAInvoiceChanged(saInvoice.getOrderID(), true));
                                    EventBus.getDefault().post(new OnSAInvoiceSaveDraft(saInvoice.getOrderID()));
                                    EventBus.getDefault().post(new OnSAInvoicePaid(saInvoice.getOrderID()));
                                } else {
                                    EventBus.getDefault().post(new OnSAInvoiceChanged(saInvoice.getOrderID()));
                                }
                                // The dialog is reset before saveInvoice() and the audit log run.
                                // Those later calls must not depend on dialog state that
                                // resetAfterPayment clears.
                                resetAfterPayment();
                                saveInvoice();
                                AuditingLogBuilder.logInvoicePayment(saInvoice, lstSAInvoiceDetail, listSAInvoicePayment);
                                saveSAInvoiceListener.onSuccess(saInvoiceData);
                            } else {
                                saveSAInvoiceListener.onFailed();
                                MessageDialog2 messageDialog2 = new MessageDialog2(getContext(), getString(R.string.common_msg_something_were_wrong));
                                messageDialog2.show();
                            }
                        } else {
                            saveSAInvoiceListener.onFailed();
                            MessageDialog2 messageDialog2 = new MessageDialog2(getContext(), getString(R.string.common_msg_something_were_wrong));
                            messageDialog2.show();
                        }
                    } catch (Exception e) {
                        saveSAInvoiceListener.onFailed();
                        MessageDialog2 messageDialog2 = new MessageDialog2(getContext(), getString(R.string.common_msg_something_were_wrong));
                        messageDialog2.show();
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void error() {
                    try {
                        saveSAInvoiceListener.onFailed();
                        MessageDialog2 messageDialog2 = new MessageDialog2(getContext(), getString(R.string.common_msg_something_were_wrong));
                        messageDialog2.show();
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void saveFailedWithErrorType(int errorType) {
                    try {
                        saveSAInvoiceListener.onFailed();
                        ErrorType2 mErrorType2 = ErrorType2.getErrorType(errorType);
                        // For typed server errors the order is handed to paymentFragment with the
                        // original (unsplit) order instead of showing a generic message.
                        paymentFragment.processOrder(mErrorType2, mPaymentParticularData.getOrderOriginal());
                    } catch (Exception e) {
                        saveSAInvoiceListener.onFailed();
                        MessageDialog2 messageDialog2 = new MessageDialog2(getContext(), getString(R.string.common_msg_something_were_wrong));
                        messageDialog2.show();
                        MISACommon.logException(e);
                    }
                }
            });
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Card-type payments (any key other than "CASH" or "TRANSFER") first open
     * InputCardNumberDialog, but only when the permission to recognise card info is on. Otherwise
     * the payment is added straight away. Both paths merge the payment into the adapter and then
     * refresh the totals and the bank-account row.
     */
    private void addPaymentDetail2(PaymentTypeDetails paymentTypeDetails) {
        //mặc định ban đầu không cho nhập số thẻ nếu như ở settings không bật Phục vụ biết thông tin thẻ
        if (!TextUtils.equals(paymentTypeDetails.getPaymentKey(), "CASH")
                && !TextUtils.equals(paymentTypeDetails.getPaymentKey(), "TRANSFER")
                && PermissionManager.getInstance().isAllowRecognizeCardInfo()) {
            InputCardNumberDialog inputCardNumberDialog = new InputCardNumberDialog(paymentTypeDetails);
            inputCardNumberDialog.setCallBack(new InputCardNumberDialog.CallBack() {
                @Override
                public void onAccept(PaymentTypeDetails paymentTypeDetails) {
                    paymentsDetailAdapter.addOrMergePayment(paymentTypeDetails);
                    refreshPaymentState();
                    updateBankAccountVisibility();
                }
            });
            inputCardNumberDialog.show(getFragmentManager(), inputCardNumberDialog.getTag());
        } else {
            paymentsDetailAdapter.addOrMergePayment(paymentTypeDetails);
            refreshPaymentState();
            updateBankAccountVisibility();
        }
    }

    /**
     * Returns the raw list from DenominationUtils.computeRemainders. Callers treat its items as
     * Double values, as updateSuggestMoney does.
     */
    private static List getDenominationSuggestions(CurrencyDenomination denomination, double totalAmount) {
        return DenominationUtils.computeRemainders(denomination.getDenominationList(), totalAmount);
    }

    /**
     * Edits a paid invoice by saving two invoices in one request: a negative invoice that reverses
     * the current one (index 0) and the new invoice (index 1). The local saves and the
     * voucher-card handling follow only when both are found in the server result.
     */
    private void saveEditedInvoice(Order order, List<OrderDetail> orderDetailList, SAInvoice newSaInvoice, List<SAInvoiceDetail> saInvoiceDetailList, SaveSAInvoiceListener saveSAInvoiceListener) {
        try {
            SAInvoiceData negativeInvoiceData = NegativeInvoiceHelper.buildNegativeInvoiceData(paymentFragment.getInvoice2());

            // Order details are prepared before buildInvoiceData reads them.
            AddOrderBusiness.prepareOrderDetails(order, orderDetailList);

            SAInvoiceData saInvoiceData = PaymentBusiness.buildInvoiceData(
                    order,
                    orderDetailList,
                    dataProvider.getDinningTableRefList(),
                    newSaInvoice,
                    saInvoiceDetailList,
                    listSAInvoicePayment);
            saInvoiceData.getSaInvoice().setNumberOfPeople(order.getNumberOfPeople());

            // The built data is copied with BillActionType.INVOICE_EDIT so the server treats it as
            // an edit, not as a new payment.
            SAInvoiceData invoiceDataToSave = new SAInvoiceData(
                    saInvoiceData.getSaInvoice(),
                    saInvoiceData.getSaInvoiceDetails(),
                    saInvoiceData.getSaInvoicePayments(),
                    saInvoiceData.getOrder(),
                    saInvoiceData.getOrderDetails(),
                    saInvoiceData.getDinningTableReferences(),
                    BillActionType.INVOICE_EDIT
            );


            List<SAInvoiceData> invoiceDatas = new ArrayList<>();
            invoiceDatas.add(negativeInvoiceData);
            invoiceDatas.add(invoiceDataToSave);

            PaymentBusiness.saveInvoicesDirect(invoiceDatas, BillActionType2.EDIT, new PaymentBusiness.SaveInvoiceViaSeverListener() {
                @Override
                public void saveSuccessful(List<SAInvoiceResult> lstSaInvoiceResult) {
                    try {
                        // Fewer than two results means one of the pair is missing, so the edit is
                        // abandoned before anything is written locally.
                        if (lstSaInvoiceResult.size() < 2) {
                            saveSAInvoiceListener.onFailed();
                            MessageDialog2 messageDialog2 = new MessageDialog2(getContext(), getString(R.string.common_msg_something_were_wrong));
                            messageDialog2.show();
                            return;
                        }

                        // Results are matched by RefID instead of by position, because the list
                        // order is not used to tell the negative invoice from the new one.
                        SAInvoiceResult invoiceResultOfInvoiceNegative = null;
                        for (SAInvoiceResult invoiceResultItem : lstSaInvoiceResult) {
                            if (StringUtils.equals(negativeInvoiceData.getSaInvoice().getRefID(), invoiceResultItem.getRefID())) {
                                invoiceResultOfInvoiceNegative = invoiceResultItem;
                                break;
                            }
                        }
                        SAInvoiceResult invoiceResultOfInvoiceToEdit = null;
                        for (SAInvoiceResult invoiceResultItem : lstSaInvoiceResult) {
                            if (StringUtils.equals(invoiceDataToSave.getSaInvoice().getRefID(), invoiceResultItem.getRefID())) {
                                invoiceResultOfInvoiceToEdit = invoiceResultItem;
                                break;
                            }
                        }

                        if (invoiceResultOfInvoiceNegative == null || invoiceResultOfInvoiceToEdit == null) {
                            saveSAInvoiceListener.onFailed();
                            MessageDialog2 messageDialog2 = new MessageDialog2(getContext(), getString(R.string.common_msg_something_were_wrong));
                            messageDialog2.show();
                            return;
                        }

                        // Ref numbers issued by the server are copied onto both invoices before
                        // the local saves. This keeps the local numbering continuous with the
                        // server's.
                        negativeInvoiceData.getSaInvoice().setRefNo(invoiceResultOfInvoiceNegative.getRefNo());
                        newSaInvoice.setRefNo(invoiceResultOfInvoiceToEdit.getRefNo());
                        negativeInvoiceData.getSaInvoice().setRefNoCam(invoiceResultOfInvoiceNegative.getRefNoCam());
                        newSaInvoice.setRefNoCam(invoiceResultOfInvoiceToEdit.getRefNoCam());

                        VoucherCardInfo negativeVoucherInfo = NegativeInvoiceHelper.restoreVoucherCardForInvoice(negativeInvoiceData.getSaInvoice(), negativeInvoiceData.getSaInvoicePayments(), true);
                        // The negative invoice is saved locally first. If that fails, the new
                        // invoice is never written.
                        boolean saveNegativeSuccessful = SQLiteSAInvoiceBL.getInstance().saveSAInvoiceWhenBuildNegativeInvoice(negativeInvoiceData.getOrder(),
                                negativeInvoiceData.getOrderDetails(),
                                negativeInvoiceData.getDinningTableReferences(),
                                negativeInvoiceData.getSaInvoice(),
                                negativeInvoiceData.getSaInvoiceDetails(),
                                negativeInvoiceData.getSaInvoicePayments(),
                                null,
                                null,
                                negativeVoucherInfo.getVoucherCard(),
                                negativeVoucherInfo.getVoucherCardDetail(), false);

                        if (!saveNegativeSuccessful) {
                            saveSAInvoiceListener.onFailed();
                            MessageDialog2 messageDialog2 = new MessageDialog2(getContext(), getString(R.string.common_msg_something_were_wrong));
                            messageDialog2.show();
                            return;
                        }
                        saInvoiceData.getSaInvoice().setRefNo(invoiceResultOfInvoiceToEdit.getRefNo());
                        saInvoiceData.getSaInvoice().setRefNoCam(invoiceResultOfInvoiceToEdit.getRefNoCam());

                        VoucherCardInfo newVoucherInfo = NegativeInvoiceHelper.restoreVoucherCardForInvoice(saInvoiceData.getSaInvoice(), invoiceDataToSave.getSaInvoicePayments(), false);
                        // This save still passes lstSaInvoiceResult.get(1) by position, even
                        // though the RefID matching above looked the results up by RefID.
                        boolean saveNewDataSuccessful = SQLiteSAInvoiceBL.getInstance().saveNewInvoiceDataWhenEditOrderWithRestaurantUsingRefNoContinuous(saInvoiceData
                                , newVoucherInfo.getVoucherCard(), newVoucherInfo.getVoucherCardDetail(), lstSaInvoiceResult.get(1));

                        if (saveNewDataSuccessful) {
                            // The voucher-card save runs off the main thread and its result is
                            // observed on the main thread. On error the exception is only logged,
                            // so saveSAInvoiceListener gets neither onSuccess nor onFailed in that
                            // case.
                            c_2 disposable = VoucherCardBusiness.getInstance().saveVoucherCardInfo(negativeVoucherInfo)
                                    .j(v3.a_2.b())
                                    .f(b_2.c())
                                    .h(saved -> {
                                        // Mặc định là false
                                        boolean needToPrintCard = false;
                                        // Nếu có thẻ ở hoá đơn gốc
                                        if (negativeVoucherInfo.getVoucherCard() != null
                                                && negativeVoucherInfo.getVoucherCard().getRemainAmount() > 0) {
                                            // Mà không có thẻ ở hoá đơn mới thì phải in
                                            if (newVoucherInfo.getVoucherCard() == null)
                                                needToPrintCard = true;
                                            // Nếu cùng có thẻ ở cả 2 hoá đơn, nhưng không phải cùng 1 thẻ thì vẫn phải in
                                            if (newVoucherInfo.getVoucherCard() != null)
                                                if (!negativeVoucherInfo.getVoucherCard().getVoucherCardID().equals(newVoucherInfo.getVoucherCard().getVoucherCardID()))
                                                    needToPrintCard = true;
                                        }
                                        handleVoucherPrint(saInvoiceData.getSaInvoice(), negativeVoucherInfo.getVoucherCard(), needToPrintCard, () -> finishEdit(invoiceDataToSave, saveSAInvoiceListener));
                                    }, throwable -> {
                                        logError(throwable);
                                    });
                            // The subscription is tracked so it can be disposed along with the
                            // dialog.
                            disposables.b(disposable);
                        } else {
                            saveSAInvoiceListener.onFailed();
                            MessageDialog2 messageDialog2 = new MessageDialog2(getContext(), getString(R.string.common_msg_something_were_wrong));
                            messageDialog2.show();
                        }
                    } catch (Exception e) {
                        saveSAInvoiceListener.onFailed();
                        MessageDialog2 messageDialog2 = new MessageDialog2(getContext(), getString(R.string.common_msg_something_were_wrong));
                        messageDialog2.show();
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void error() {
                    try {
                        saveSAInvoiceListener.onFailed();
                        MessageDialog2 messageDialog2 = new MessageDialog2(getContext(), getString(R.string.common_msg_something_were_wrong));
                        messageDialog2.show();
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void saveFailedWithErrorType(int errorType) {
                    try {
                        saveSAInvoiceListener.onFailed();
                        MessageDialog2 messageDialog2 = new MessageDialog2(getContext(), getString(R.string.common_msg_something_were_wrong));
                        messageDialog2.show();
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                private void finishEdit(SAInvoiceData saInvoiceData, SaveSAInvoiceListener saveSAInvoiceListener) {
                    // EditInvoiceEvent is posted 2500 ms later, after the success events below.
                    // The Handler is created on the thread that runs finishEdit.
                    new Handler().postDelayed(() -> postEditInvoiceEvent(), 2500);
                    // hiện thông báo thanh toán thành công
                    MessageDialog2 messageDialog2 = new MessageDialog2(getContext(), getString(R.string.take_money_msg_payment_success));
                    messageDialog2.show();
                    saveEntertainmentFlag(saInvoiceData.getSaInvoice());
                    EventBus.getDefault().post(new OnSAInvoiceEditSuccess());
                    EventBus.getDefault().post(new OnSAInvoiceChanged());
                    resetAfterPayment();
                    saveSAInvoiceListener.onSuccess(saInvoiceData);
                }

                private void postEditInvoiceEvent() {
                    EventBus.getDefault().post(new EditInvoiceEvent());
                }

                private void logError(Throwable throwable) {
                    MISACommon.logException(new Exception(throwable));
                }
            });
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Sets sortOrder to 1-based positions in list order. For example, three payments get 1, 2 and
     * 3.
     */
    private void updateSortOrder(List<SAInvoicePayment> paymentList) {
        for (int i = 0; i < paymentList.size(); i++) {
            paymentList.get(i).setSortOrder(i + 1);
        }
    }

    /**
     * Custom suggestions are rounded up to whole numbers and shown in full format. Denomination
     * suggestions are shown unchanged in short format. A non-Double item in the custom list throws
     * a ClassCastException.
     */
    private void updateSuggestMoney(boolean isCustomizeMoney, List suggestMoneys) {
        List suggestions = new ArrayList();
        if (isCustomizeMoney) {
            for (Object suggestion : suggestMoneys) {
                suggestions.add(MISACommon.roundUpToInteger((Double) suggestion));
            }
            suggestMoneyAdapter.setUseShortFormat(false);
        } else {
            suggestions.addAll(suggestMoneys);
            suggestMoneyAdapter.setUseShortFormat(true);
        }
        // The adapter is cleared before the new items are added, so suggestions from an earlier
        // call do not remain.
        suggestMoneyAdapter.clear();
        suggestMoneyAdapter.addAll(suggestions);
        suggestMoneyAdapter.notifyDataSetChanged();
    }
}
