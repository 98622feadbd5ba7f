package vn.com.cyretro.qlnhcom.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import androidx.fragment.app.e_2;

import butterknife.BindView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.adapter.BankAccountAdapter;
import vn.com.cyretro.qlnhcom.adapter.RecycleViewPaymentsDetailAdapter;
import vn.com.cyretro.qlnhcom.business.AuditingLogBuilder;
import vn.com.cyretro.qlnhcom.business.NegativeInvoiceHelper;
import vn.com.cyretro.qlnhcom.business.OrderDetailUtils;
import vn.com.cyretro.qlnhcom.business.PaymentBusiness;
import vn.com.cyretro.qlnhcom.common.AppCache;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;
import vn.com.cyretro.qlnhcom.database.store.SQLiteBankAccountBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnhcom.enums.BillActionType;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.ErrorType2;
import vn.com.cyretro.qlnhcom.enums.CouponStatus;
import vn.com.cyretro.qlnhcom.event.OnPartialOrderPaid;
import vn.com.cyretro.qlnhcom.fragment.PaymentFragmentPhilippines;
import vn.com.cyretro.qlnhcom.listener.SaveSAInvoiceListener;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.OrderBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.OrderDetailBase;
import vn.com.cyretro.qlnhcom.mobile.event.OnSAInvoiceChanged;
import vn.com.cyretro.qlnhcom.mobile.event.OnSAInvoicePaid;
import vn.com.cyretro.qlnhcom.mobile.event.OnSAInvoiceSaveDraft;
import vn.com.cyretro.qlnhcom.module.paymentparticular.model.PaymentParticularWrapper;
import vn.com.cyretro.qlnhcom.object.BankAccount;
import vn.com.cyretro.qlnhcom.object.Card;
import vn.com.cyretro.qlnhcom.object.Customer;
import vn.com.cyretro.qlnhcom.object.PaymentParticularData;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnhcom.object.SAInvoiceData;
import vn.com.cyretro.qlnhcom.object.SAInvoiceDetail;
import vn.com.cyretro.qlnhcom.object.SAInvoicePayment;
import vn.com.cyretro.qlnhcom.object.SAInvoiceResult;
import vn.com.cyretro.qlnhcom.object.VoucherCardInfo;
import vn.com.cyretro.qlnhcom.object.service.CouponFiveFoodOutput;
import vn.com.cyretro.qlnhcom.printer.dialog.PrintInvoiceDialog;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfo;
import vn.com.cyretro.qlnhcom.printer.printinvoicesetting.PrintSettingActivity;
import vn.com.cyretro.qlnhcom.service.CommonService;
import vn.com.cyretro.qlnhcom.service.volley.IRequestListener;
import vn.com.cyretro.qlnhcom.service.volley.RequestError;
import vn.com.cyretro.qlnhcom.view.MessageDialog2;

public class TakeMoneyDialogPhilippines extends e_2 implements View.OnClickListener {
    /**
     * Summary : thuc hien print setting func: 1. hien thi message 2.goi den man hinh Setting
     */
    private void showPrintSettingConfirm() {
        try {
            ConfirmDialog messDialog = new ConfirmDialog(getContext(), getString(R.string.print_common_message_confrim_setting_printer)
                    , getResources().getString(R.string.common_btn_yes), getResources().getString(R.string.common_dialog_btn_cancel), new OnClickDialogListener() {
                @Override
                public void clickButtonPositive(int windowId) {
                    try {
                        Intent intent = new Intent(getContext(), PrintSettingActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        // The current connection type is passed on so the setting screen opens for
                        // the printer connection in use.
                        intent.putExtra("KEY_CONNECT_PRINT_TYPE", printInfo.getConnectType());
                        startActivity(intent);
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void clickButtonNegative(int windowId) {

                }
            });
            // The user can only answer yes or cancel. Cancel does nothing further.
            messDialog.setShowCloseButton(false);
            messDialog.setTitle(getString(R.string.url_app));
            messDialog.show(getChildFragmentManager());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
    /**
     * Summary: Custom định dạng số
     */
    private String formatNumber(double total, DecimalFormatSymbols decimalFormatSymbol) {
        // A null symbol set falls back to the shared MISACommon symbols, so callers may pass null.
        if (decimalFormatSymbol == null) {
            decimalFormatSymbol = MISACommon.decimalFormatSymbols;
        }
        //tạo đối tượng cấu hình lại số
        DecimalFormat decimalFormat = new DecimalFormat();
        decimalFormat.setDecimalFormatSymbols(decimalFormatSymbol);

        // The fraction digits follow the amount decimal setting. With 2 digits and '.' decimal and
        // ',' grouping symbols, 1234567.891 is formatted as "1,234,567.89".
        decimalFormat.setMaximumFractionDigits(getDecimalDigits());
        decimalFormat.setGroupingUsed(true);
        return decimalFormat.format(total);
    }

    ProgressDialog progressDialog;
    private Context context;

    /**
     * Summary : cap nhap lai state cho phan thanh toan
     */
    private void refreshPaymentState() {
        try {
            // Every recalculation starts from a clean state. The card-only flag, both payment
            // checkboxes, the discount and the bank amount are reset before the amounts are read
            // again.
            isCardPaymentOnly = false;
            //clear payment method
            cbTransfer.setChecked(false);
            cashCheckBox.setChecked(false);
            //calculate parital amount

            remainingAmount = getChangeAmount();
            discountAmount = 0.0;
            bankAmount = 0.0;


            //visible if change money < 0 or debt > 0
            if (remainingAmount >= 0 && debitAmount <= 0) {
                updateDebitLayout(false);
            } else {
                updateDebitLayout(true);
            }


            //update state for parital payment
            if (paymentDetailAdapter.hasCashPayment()) {
                if (remainingAmount < 0) {//payment from credit cash
                    updatePartnerVisibility(true);
                    updateCouponVisibility(false);
                } else if (remainingAmount > 0) {//update value for coupon and deposit
                    updatePartnerVisibility(false);
                    updateCouponVisibility(true);
                    checkDepositPayment();
                } else {//remain money =0.0
                    updatePartnerVisibility(false);
                    updateCouponVisibility(false);
                }
            } else {//not partial payment
                // Without a cash payment, a negative amount due is checked before the remaining
                // amount. The coupon and deposit path wins even when money would also be left
                // over.
                if (amountDue < 0) {
                    updatePartnerVisibility(false);
                    updateCouponVisibility(true);
                    checkDepositPayment();
                } else if (remainingAmount > 0) {
                    updatePartnerVisibility(false);
                    updateCouponVisibility(true);
                    // Only this branch switches to cash mode by itself. The other branches only
                    // change which sections are visible.
                    setCashPaymentMode(true);//auto payment by cash mode
                } else {//remain money ==0.0
                    updatePartnerVisibility(false);
                    updateCouponVisibility(false);
                }
            }
            // The views are refreshed last so they show the values computed above.
            refreshAmountViews();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * load tai khoan ngan hang
     */
    private void loadBankAccounts() {
        try {
            List<BankAccount> accounts = SQLiteBankAccountBL.getInstance().getAllBankAccount();
            if (accounts != null && accounts.size() > 0) {
                // The existing list is reused when there is one, so its reference is kept and only
                // its contents are replaced.
                if (bankAccounts != null) {
                    bankAccounts.clear();
                } else {
                    bankAccounts = new ArrayList<>();
                }
                bankAccounts.addAll(accounts);
            } else {
                // An empty or null result still hands the adapter an empty list, never null.
                bankAccounts = new ArrayList<>();
            }
            bankAccountAdapter.setAccounts(bankAccounts);
        } catch (Exception e) {
            MISACommon.logException(e);
            // On any failure the adapter also gets an empty list, so it never keeps showing stale
            // accounts.
            bankAccounts = new ArrayList<>();
            bankAccountAdapter.setAccounts(bankAccounts);
        }
    }

    /**
     * Called once the coupon check allows the invoice to be saved.
     */
    public interface ILockCouponListener {
        void onSAInvoiceCanSave();
    }

    /**
     * Api cho phép load chi tiết coupon dựa vào code và orderID
     */
    private void checkCouponCode(SAInvoiceCoupon saInvoiceCoupon, ILockCouponListener iLockCoupon) {
        CommonService.getInstance().getCouponInfo(saInvoiceCoupon.getCouponCode(), invoice.getOrderID(), false, new IRequestListener<CouponFiveFoodOutput>() {
            @Override
            public void onResponse(CouponFiveFoodOutput result) {
                try {
                    // The finish button is enabled again before the result is checked, so the user
                    // can retry whatever the outcome.
                    if (btnFinish != null) {
                        btnFinish.setEnabled(true);
                    }
                    if (progressDialog != null)
                        progressDialog.dismiss();
                    if (result != null) {
                        if (result.isSuccess()) {
                            CouponStatus couponStatus = CouponStatus.getCouponStatusByType(result.getData().getCouponStatus());
                            if (couponStatus != null) {
                                if (couponStatus == CouponStatus.ValidCouponCode) {
                                    // For a valid code, the stored timeout is pushed later by the
                                    // number of seconds the server returns. For example, 300
                                    // seconds moves it 5 minutes later. The callback runs only
                                    // after this update.
                                    Calendar calendar = Calendar.getInstance();
                                    calendar.setTime(saInvoiceCoupon.getCouponCodeTimeoutDateTime());
                                    calendar.add(Calendar.SECOND, result.getData().getCouponCodeTimeout());
                                    saInvoiceCoupon.setCouponCodeTimeoutDateTime(calendar.getTime());
                                    iLockCoupon.onSAInvoiceCanSave();
                                } else {
                                    switch (couponStatus) {
                                        case NotUseCouponCode:
                                            new MessageDialog2(getActivity(), getString(R.string.coupon_title_coupon_code_not_in_range_time)).show();
                                            break;
                                        case CouponCodeExpired:
                                            new MessageDialog2(getActivity(), getString(R.string.coupon_title_coupon_code_out_of_date)).show();
                                            break;
                                        case CouponCodeUsed:
                                            new MessageDialog2(getActivity(), getString(R.string.coupon_title_coupon_code_used_by_another_invoice)).show();
                                            break;
                                        case IsReceivedCouponCode:
                                            new MessageDialog2(getActivity(), getString(R.string.coupon_title_coupon_code_not_get)).show();
                                            break;
                                        case CouponIsLocked:
                                            new MessageDialog2(getActivity(), getString(R.string.coupon_title_coupon_code_is_locked)).show();
                                            break;
                                        default:
                                            // Unknown statuses use the stored context, while the
                                            // known statuses above use the activity.
                                            new MessageDialog2(context, getString(R.string.common_msg_something_were_wrong)).show();
                                            break;

                                    }
                                }
                            } else {
                                new MessageDialog2(context, getString(R.string.common_msg_something_were_wrong)).show();
                            }
                        } else {
                            new MessageDialog2(context, getString(R.string.common_msg_something_were_wrong)).show();
                        }
                    } else {
                        new MessageDialog2(context, getString(R.string.common_msg_something_were_wrong)).show();
                    }
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }

            @Override
            public void onError(RequestError error, String message) {
                try {
                    // On a request error both buttons are made enabled and clickable again, not
                    // only the finish button.
                    if (btnFinish != null) {
                        btnFinish.setEnabled(true);
                        btnFinish.setClickable(true);
                        btnPrintAndFinish.setEnabled(true);
                        btnPrintAndFinish.setClickable(true);
                    }
                    if (progressDialog != null)
                        progressDialog.dismiss();
                    new MessageDialog2(context, getString(R.string.common_msg_something_were_wrong)).show();
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }
        });
    }

    /**
     * Summary: cap nhap lai
     */
    private void savePaymentInvoice(final SAInvoice invoice,
                                    List<SAInvoiceDetail> invoiceDetails,
                                    final boolean isPrintTempBill,
                                    final PaymentParticularData paymentParticularData,
                                    final SaveSAInvoiceListener saveSAInvoiceListener) {
        try {
            // The details are copied so the delete entries added below never change the caller's
            // list.
            final List<SAInvoiceDetail> allInvoiceDetails = new ArrayList<>(invoiceDetails);
            //1. lay ra danh sach deleteDetail
            List<SAInvoiceDetail> deleteSaInvoiceDetailList = new ArrayList<>();
            //neu gop ban
            if (paymentParticularData.getPaymentOrder().isRootOrder()) {
                //tim xem ban nao la cha cua ban gop
                SQLiteSAInvoiceBL sqLiteSAInvoiceBL = SQLiteSAInvoiceBL.getInstance();
                SAInvoice oldSaInvoice = sqLiteSAInvoiceBL.getSAInvoiceByRefID(paymentParticularData.getPaymentOrder().getSAInvoice().getRefID());
                // Stored details are marked for deletion only when the stored invoice of the root
                // order has the refresh flag. Otherwise nothing is deleted.
                if (oldSaInvoice != null && oldSaInvoice.isRefreshSAInvoice()) {
                    //neu la cha thi lay danh sach cac mon an cha de xoa
                    List<SAInvoiceDetail> tmpOldSaInvoiceDetails = sqLiteSAInvoiceBL.getSAInvoiceDetailByRefID(paymentParticularData.getPaymentOrder().getSAInvoice().getRefID());
                    if (tmpOldSaInvoiceDetails != null && !tmpOldSaInvoiceDetails.isEmpty()) {
                        for (SAInvoiceDetail tmpDetail : tmpOldSaInvoiceDetails) {
                            tmpDetail.setEEditMode(EditMode.DELETE);
                            deleteSaInvoiceDetailList.add(tmpDetail);
                        }
                        //2. add them delete detail vao list detail
                        allInvoiceDetails.addAll(deleteSaInvoiceDetailList);
                    }
                }
            }
            //2.2 lay ra mon an con lai
            PaymentParticularWrapper remainOrder = paymentParticularData.getRemainOrder();
            // These stay null when there is no remaining order, and they are passed to the save
            // call as null.
            List<OrderBase> tmpOrderBases = null;
            List<OrderDetailBase> tmpOrderDetailBases = null;
            if (remainOrder != null) {
                //add them mon an con lai
                tmpOrderBases = new ArrayList<>();
                if (remainOrder.getOrder() != null) {
                    // The remaining order is stored as an edited order with the refresh flag and
                    // this device's ID. Its details and cancelled details are saved with it.
                    remainOrder.getOrder().setRefreshSAInvoice(true);
                    remainOrder.getOrder().setEEditMode(EditMode.EDIT);
                    remainOrder.getOrder().setDeviceID(AppCache.getInstance().getString("Cache_DeviceID"));
                    tmpOrderBases.add(remainOrder.getOrder().buildOrderBase());
                }

                tmpOrderDetailBases = new ArrayList<>();
                if (remainOrder.getOrderDetailList() != null && remainOrder.getOrderDetailList().size() > 0) {
                    tmpOrderDetailBases.addAll(OrderDetailUtils.toOrderDetailBases(remainOrder.getOrderDetailList()));
                }
                if (remainOrder.getOrderDetailCancelList() != null && remainOrder.getOrderDetailCancelList().size() > 0) {
                    tmpOrderDetailBases.addAll(OrderDetailUtils.toOrderDetailBases(remainOrder.getOrderDetailCancelList()));
                }
            }
            PaymentParticularWrapper paymentParticularOrder = paymentParticularData.getPaymentOrder();

            SAInvoiceData saInvoiceDataTmp = new SAInvoiceData(invoice, allInvoiceDetails, invoicePayments, paymentParticularOrder.getOrder(), paymentParticularOrder.getOrderDetailList(), paymentParticularOrder.getDinningTableReferenceList(), BillActionType.INVOICE_PAYMENT);
            final List<SAInvoiceData> saInvoiceDataList = new ArrayList<>();
            saInvoiceDataList.add(saInvoiceDataTmp);

            // The same delete list sent to the server is passed to the local save afterwards, so
            // both sides remove the same rows.
            final List<SAInvoiceDetail> finalDeleteSaInvoiceDetailList = deleteSaInvoiceDetailList;
            PaymentBusiness.saveInvoicesSafely(saInvoiceDataList, tmpOrderBases, tmpOrderDetailBases, new PaymentBusiness.SaveInvoiceViaSeverListener() {
                @Override
                public void saveSuccessful(List<SAInvoiceResult> saInvoiceResultList) {
                    try {
                        // A null or empty result list counts as a failure. The listener is told
                        // before the message is shown.
                        if (saInvoiceResultList == null || saInvoiceResultList.size() <= 0) {
                            saveSAInvoiceListener.onFailed();
                            new MessageDialog2(getContext(), getString(R.string.common_msg_something_were_wrong)).show();
                            return;
                        }
                        //Result can tra ve nhieu R
                        SAInvoiceResult saInvoiceResult = null;
                        // Several results can come back, so only the one whose RefID matches this
                        // invoice is used.
                        for (SAInvoiceResult result : saInvoiceResultList) {
                            if (StringUtils.equals(invoice.getRefID(), result.getRefID())) {
                                saInvoiceResult = result;
                                break;
                            }
                        }
                        if (saInvoiceResult != null) {
                            // The server-assigned numbers are written to the invoice before the
                            // local save, so the stored invoice carries them.
                            invoice.setRefNo(saInvoiceResult.getRefNo());
                            invoice.setRefNoCam(saInvoiceResult.getRefNoCam());
                            // The voucher card data is rebuilt from the payments of the data that
                            // was sent, and it is saved together with the invoice.
                            VoucherCardInfo voucherCardInfo = NegativeInvoiceHelper.restoreVoucherCardForInvoice(invoice, saInvoiceDataTmp.getSaInvoicePayments(), false);
                            // The local save also receives the continuous reference number flag. A
                            // false result is treated the same as a server failure.
                            if (SQLiteSAInvoiceBL.getInstance().saveSAInvoiceForPaymentParticularWithRestaurantUsingRefNoContinuous(paymentParticularData, finalDeleteSaInvoiceDetailList, voucherCardInfo.getVoucherCard(), voucherCardInfo.getVoucherCardDetail(), isContinuousRefNo)) {
                                new MessageDialog2(getContext(), getString(R.string.take_money_msg_payment_success)).show();
                                saveEntertainmentFlag(invoice);
                                // The partial payment event is posted right after the local save,
                                // before the map status events.
                                EventBus.getDefault().post(new OnPartialOrderPaid(isPrintTempBill, invoice.getOrderID(), paymentParticularData.getPaymentOrder().getId()));
                                //cap nhat lai trang thai tren map->change status paid and draft invoice
                                if (isPrintTempBill) {
                                    // When a temporary bill is printed, the changed, draft and
                                    // paid events are posted in that order.
                                    EventBus.getDefault().post(new OnSAInvoiceChanged(invoice.getOrderID(), true));
                                    EventBus.getDefault().post(new OnSAInvoiceSaveDraft(invoice.getOrderID()));// notify will save draft done ->send before send paid
                                    EventBus.getDefault().post(new OnSAInvoicePaid(invoice.getOrderID()));
                                } else {
                                    EventBus.getDefault().post(new OnSAInvoiceChanged(invoice.getOrderID()));//  notify save draft done
                                }

                                noOpHook();
                                //ghi auditing log
                                AuditingLogBuilder.logInvoicePayment(invoice, allInvoiceDetails, invoicePayments);
                                saveSAInvoiceListener.onSuccess(saInvoiceDataTmp);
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
                public void error() {
                    try {
                        saveSAInvoiceListener.onFailed();
                        new MessageDialog2(getContext(), getString(R.string.common_msg_something_were_wrong)).show();
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void saveFailedWithErrorType(int errorType) {
                    try {
                        // This path shows no message of its own. The payment fragment handles the
                        // error type against the original order.
                        saveSAInvoiceListener.onFailed();
                        ErrorType2 errorType2 = ErrorType2.getErrorType(errorType);
                        paymentFragment.handleOrderAction2(errorType2, paymentParticularData.getOrderOriginal());
                    } catch (Exception e) {
                        // If that handling throws, the listener is told of the failure again and a
                        // general message is shown.
                        saveSAInvoiceListener.onFailed();
                        new MessageDialog2(getContext(), getString(R.string.common_msg_something_were_wrong)).show();
                        MISACommon.logException(e);
                    }
                }
            });
        } catch (Exception e) {
            // An exception while building the data is only logged, and the listener is not called
            // on this path.
            MISACommon.logException(e);
        }
    }

    private int getDecimalDigits() {
        return MISACommon.formatSetting.getAmountDecimalDigits();
    }

    /**
     * This value is passed to the local save of a partial payment.
     */
    private boolean isContinuousRefNo = false;
    boolean isCardPaymentOnly = false;

    @BindView(R.id.btnPrintAndFinish)
    View btnPrintAndFinish;

    @BindView(R.id.btnFinish)
    View btnFinish;

    TextView textView;

    private CheckBox cbTransfer;
    private CheckBox cashCheckBox;
    private BankAccountAdapter bankAccountAdapter;
    private List<BankAccount> bankAccounts;
    private PrintInfo printInfo;
    PaymentFragmentPhilippines paymentFragment;
    private SAInvoice invoice;
    private PrintInvoiceDialog printInvoiceDialog;
    private List<Card> cards;
    private List<SAInvoicePayment> invoicePayments;
    private RecycleViewPaymentsDetailAdapter paymentDetailAdapter;
    private Customer customer;
    private double amountDue;
    private double totalAmount = 0.0;
    private double discountAmount = 0.0;
    private double bankAmount = 0.0;
    /**
     * This is the value returned by getChangeAmount. A negative value means money is still owed,
     * and a positive value means change to give.
     */
    private double remainingAmount = 0.0;
    private double debitAmount = 0.0;
}
