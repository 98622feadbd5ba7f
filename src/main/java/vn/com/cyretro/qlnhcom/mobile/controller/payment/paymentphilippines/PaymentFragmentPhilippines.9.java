package vn.com.cyretro.qlnhcom.mobile.controller.payment.paymentphilippines;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.adapter.ListviewPaymentdapter;
import vn.com.cyretro.qlnhcom.business.PaymentBusiness;
import vn.com.cyretro.qlnhcom.butterbase.BaseFragment;
import vn.com.cyretro.qlnhcom.common.DateUtils2;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISAClonator;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnhcom.dialog.TaxInventoryItemListDialog;
import vn.com.cyretro.qlnhcom.enums.DevicePlatform;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.PaymentStatus2;
import vn.com.cyretro.qlnhcom.enums.PaymentType2;
import vn.com.cyretro.qlnhcom.enums.PaymentStep;
import vn.com.cyretro.qlnhcom.enums.PushEventType;
import vn.com.cyretro.qlnhcom.enums.PrintCallType;
import vn.com.cyretro.qlnhcom.mobile.controller.PrintSettingActivity;
import vn.com.cyretro.qlnhcom.mobile.controller.payment.PaymentActivity;
import vn.com.cyretro.qlnhcom.mobile.dialog.ChoosePrintDialog;
import vn.com.cyretro.qlnhcom.object.BankAccount;
import vn.com.cyretro.qlnhcom.object.EBookingDeliveryStatus;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.PaymentParticularData;
import vn.com.cyretro.qlnhcom.object.PaymentTypeDetails;
import vn.com.cyretro.qlnhcom.object.Reason;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.object.SAInvoiceData;
import vn.com.cyretro.qlnhcom.object.SAInvoiceDetail;
import vn.com.cyretro.qlnhcom.object.SAInvoicePayment;
import vn.com.cyretro.qlnhcom.object.ShiftRecord;
import vn.com.cyretro.qlnhcom.object.service.GetDeliveryFrom5FoodResult;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfo;
import vn.com.cyretro.qlnhcom.service.CommonService;
import vn.com.cyretro.qlnhcom.service.entites.BookingDeliveryStatusParam;
import vn.com.cyretro.qlnhcom.service.volley.IRequestListener;
import vn.com.cyretro.qlnhcom.service.volley.RequestError;

/**
 * Fragment xử lý thanh toán
 */
public class PaymentFragmentPhilippines extends BaseFragment implements TaxInventoryItemListDialog.ITaxDataProvider {
    private ListviewPaymentdapter paymentAdapter;
    private PaymentStep paymentType;
    private PushEventType paymentMode;
    private PaymentActivity paymentActivity;
    Order order;
    @BindView(R.id.chkIgnoreExpressCash)
    CheckBox chkIgnoreExpressCash;
    @BindView(R.id.tvIgnoreExpressCashAmount)
    TextView tvIgnoreExpressCashAmount;
    @BindView(R.id.tvReturnMoney)
    TextView tvReturnMoney;
    @BindView(R.id.tvCustomerTakeMoneyTitle)
    TextView tvCustomerTakeMoneyTitle;
    @BindView(R.id.btnAccept)
    Button btnAccept;
    @BindView(R.id.relPaymentFuncButton)
    LinearLayout relPaymentFuncButton;
    @BindView(R.id.btn_print_invoice)
    Button btnPrintInvoice;
    private String bankAccountId;
    private boolean bankAccountLocked = false;
    private List<SAInvoiceDetail> invoiceDetails;
    private List<BankAccount> bankAccounts;
    private double totalAmount;
    @BindView(R.id.cbVAT)
    CheckBox cbVAT;
    @BindView(R.id.lnVatTax)
    LinearLayout lnVatTax;
    @BindView(R.id.tvVatTaxTitle)
    TextView tvVatTaxTitle;
    @BindView(R.id.ivVATArrow)
    ImageView ivVATArrow;
    /**danh sach voucher */
    List<SAInvoicePayment> invoicePayments2 = new ArrayList<>();
    private String orderId;
    private List<OrderDetail> orderDetails;
    private List<OrderDetail> allOrderDetails;
    private PaymentTypeDetails paymentTypeDetails;

    private double returnAmount;

    private Reason reason;
    @BindView(R.id.spnBankAccount)
    Spinner spnBankAccount;
    @BindView(R.id.llBankAccount)
    LinearLayout llBankAccount;
    private ProgressDialog progressDialog;
    @BindView(R.id.cbVATTaxItem)
    CheckBox cbVATTaxItem;
    private double ignoreExpressCashAmount = 0;
    private boolean hasManyVatRates = false;

    private PrintInfo printInfo = null;
    private int printSettingRequestCode = 100;
    private ChoosePrintDialog choosePrintDialog = null;
    private List<PrintInfo> printInfoList;
    private boolean isExpressCashEntered = false;
    private boolean isPromotionApplied = false;

    SAInvoice invoice;

    private void setupVatViews() {
        try {
            ivVATArrow.setVisibility(View.GONE);
            if (PaymentBusiness.isVATApplicable(order.getOrderType())) {
                cbVAT.setChecked(true);
                cbVAT.setVisibility(PermissionManager.getInstance().isAllowChangeVATEachOrder() ? View.VISIBLE : View.GONE);
                // The item-tax checkbox is offered only when all items share one VAT rate and the
                // user may change VAT per order; otherwise it is hidden and forced off.
                if (!hasManyVatRates && PermissionManager.getInstance().isAllowChangeVATEachOrder()) {
                    cbVATTaxItem.setVisibility(View.VISIBLE);
                    cbVATTaxItem.setChecked(true);
                } else {
                    cbVATTaxItem.setVisibility(View.GONE);
                    cbVATTaxItem.setChecked(false);
                }
            } else if (PaymentBusiness.isVATRequiredApplicable(order.getOrderType())) {
                cbVAT.setChecked(false);
                cbVAT.setVisibility(View.VISIBLE);
                if (!hasManyVatRates) {
                    cbVATTaxItem.setVisibility(View.VISIBLE);
                } else {
                    cbVATTaxItem.setVisibility(View.GONE);
                }
            } else {
                cbVAT.setVisibility(View.GONE);
                cbVATTaxItem.setVisibility(View.GONE);
            }
            cbVATTaxItem.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // Unchecking clears the stored VAT amount before the flag is turned off, so no
                    // stale VAT remains when the details are refreshed.
                    if (!b) {
                        invoice.setVATAmount(0);
                    }
                    invoice.setApplyTaxWhenRequire(b);
                    // The invoice details are refreshed before binding so the receipt views show
                    // the amounts recalculated with the new tax flag.
                    refreshInvoiceDetails();
                    bindReceiptViews();
                }
            });

            cbVAT.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (!b) {
                        invoice.setVATAmount(0);
                    }
                    invoice.setApplyTaxWhenRequire(b);
                    // The arrow and the blue title show that the tax row can be tapped; this
                    // matches the click guard on lnVatTax.
                    ivVATArrow.setVisibility(b ? View.VISIBLE : View.GONE);
                    tvVatTaxTitle.setTextColor(b ? getResources().getColor(R.color.my_blue) : getResources().getColor(R.color.black));
                    refreshInvoiceDetails();
                    bindReceiptViews();
                }
            });
            lnVatTax.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The tax dialog opens only while VAT is both checked and visible, so hidden
                    // or unchecked VAT can't be edited through the row.
                    if (cbVAT.isChecked() && cbVAT.getVisibility() == View.VISIBLE) {
                        showTaxDialog();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateReturnAmountView(boolean isPayByCard) {
        try {
            // The return amount is copied onto the invoice before the views change, so the saved
            // invoice matches what is shown.
            if (invoice != null) {
                invoice.setReturnAmount(returnAmount);
            }
            // When ignore-express-cash is checked, the return-money fields stay editable only for
            // a cash payment where no customer money has been entered yet; card payments always
            // lock them.
            if (chkIgnoreExpressCash.isChecked()) {
                if (isPayByCard || paymentType == PaymentStep.FINAL_PAYMENT_WITH_CARD) {
                    disableReturnMoneyViews();
                } else {
                    if (isCustomerMoneyEntered()) {
                        disableReturnMoneyViews();
                    } else {
                        enableReturnMoneyViews();
                    }
                }
            } else {
                disableReturnMoneyViews();
            }
            // The text update is delayed by 300 ms so it runs after other view updates and is not
            // overwritten by them; both labels show the field values as they stand when the delay
            // ends.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    tvReturnMoney.setText(formatCurrency(returnAmount));
                    tvIgnoreExpressCashAmount.setText(formatCurrency(ignoreExpressCashAmount));
                }
            }, 300);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void showPrintDialog() {
        try {
            choosePrintDialog = new ChoosePrintDialog(getContext());
            // The dialog works on a cloned list, so cancelling leaves printInfoList unchanged;
            // only the positive click replaces and saves it.
            choosePrintDialog.setPrintInfos(MISAClonator.getInstance().cloneList(printInfoList, PrintInfo.class));
            choosePrintDialog.setPositiveClick(new ChoosePrintDialog.PositiveClick() {
                @Override
                public void onClick(PrintInfo newPrintInfo, List<PrintInfo> updatedPrintInfos) {
                    printInfo = newPrintInfo;
                    printInfoList = updatedPrintInfos;
                    savePrintInfos(printInfoList);
                    printInvoice();
                }
            });
            choosePrintDialog.setSettingClick(new ChoosePrintDialog.SettingClick() {
                @Override
                public void onClick() {
                    // The dialog is dismissed before PrintSettingActivity opens; its result comes
                    // back under printSettingRequestCode.
                    choosePrintDialog.dismiss();
                    Intent intent = new Intent(getActivity(), PrintSettingActivity.class);
                    intent.putExtra("TYPE_CALL_PRINT_SETTING", PrintCallType.PAYMENT_CALL.getValue());
                    startActivityForResult(intent, printSettingRequestCode);
                }
            });
            choosePrintDialog.show();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void applyPaymentMode(boolean isCardPayment) {
        try {
            if (isCardPayment) {
                // With a card payment, any return amount or ignored cash is turned into ignored
                // express cash, and the return fields are locked.
                if (returnAmount > 0 || ignoreExpressCashAmount > 0) {
                    chkIgnoreExpressCash.setChecked(true);
                    setIgnoreExpressCash(true);
                    recalculateReturnAmount();
                    disableReturnMoneyViews();
                }
                if (paymentTypeDetails != null) {
                    String srtText;
                    // The title format follows the card data: card number plus authorization code,
                    // card number only, or just the label. Surplus format arguments are ignored by
                    // String.format.
                    if (!TextUtils.isEmpty(paymentTypeDetails.getCardNo()) && !TextUtils.isEmpty(paymentTypeDetails.getAuthenCode())) {
                        srtText = "%s: %s (%s) - %s: %s";
                    } else if (!TextUtils.isEmpty(paymentTypeDetails.getCardNo()) && TextUtils.isEmpty(paymentTypeDetails.getAuthenCode())) {
                        srtText = "%s: %s (%s)";
                    } else {
                        srtText = "%s";
                    }
                    // hiển thị số thẻ
                    tvCustomerTakeMoneyTitle.setText(String.format(srtText, getString(R.string.invoice_detail_title_restaurant_card),
                            paymentTypeDetails.getPaymentName(), paymentTypeDetails.getCardNo(), getString(R.string.label_code), paymentTypeDetails.getAuthenCode()));
                } else {
                    tvCustomerTakeMoneyTitle.setText(getResources().getString(R.string.invoice_detail_title_restaurant_card));
                }

            } else {
                if (!isCustomerMoneyEntered()) {
                    enableTipViews();
                } else {
                    // With cash and customer money already entered, a positive ignored amount
                    // locks the return fields just as in card mode.
                    if (ignoreExpressCashAmount > 0) {
                        chkIgnoreExpressCash.setChecked(true);
                        setIgnoreExpressCash(true);
                        recalculateReturnAmount();
                        disableReturnMoneyViews();
                    }
                }
                tvCustomerTakeMoneyTitle.setText(getResources().getString(R.string.invoice_detail_title_cash));
            }
            updateReturnAmountView(isCardPayment);
            relPaymentFuncButton.setVisibility(View.GONE);
            // When printing the invoice is required, Accept is hidden, so the only way to finish
            // is the print button.
            if (PermissionManager.getInstance().isRequirePrintInvoice()) {
                btnAccept.setVisibility(View.GONE);
                btnPrintInvoice.setVisibility(View.VISIBLE);
                setPrintIconVisible(true);
            } else {
                btnAccept.setVisibility(View.VISIBLE);
                if (hasPaymentPermission()) {
                    btnPrintInvoice.setVisibility(View.VISIBLE);
                    setPrintIconVisible(true);
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void markPrintCompleted() {
        // The method is named for print completion but sets isExpressCashEntered.
        this.isExpressCashEntered = true;
    }

    /**
     * Điền dữ liệu cho invoice
     *
     * @param invoice
     */
    private void fillInvoiceInfo(SAInvoice invoice) {
        try {
            // The same GMT timestamp is used for the ref, created and modified dates, so all three
            // are equal.
            Date now = DateUtils2.getCurrentGmtDate();
            invoice.setRefDate(now);
            invoice.setCreatedDate(now);
            invoice.setEPaymentStatus(PaymentStatus2.PAID);
            invoice.setModifiedDate(now);
            invoice.setMACAddress(MISACommon.getAndroidId());
            ShiftRecord shiftRecord = SQLiteSAInvoiceBL.getInstance().getCurrentShiftRecord();
            // With no current shift record the invoice keeps whatever ShiftRecordID it already
            // had.
            if (shiftRecord != null) {
                invoice.setShiftRecordID(shiftRecord.getShiftRecordID());
            }
            // mã nhân viên
            invoice.setEmployeeID(MISACommon.getUserId());

            // tên nhân viên
            invoice.setModifiedBy(MISACommon.getCachedUserFullName());
            invoice.setCreatedBy(MISACommon.getCachedUserFullName());
            // completeInvoice runs last, after the dates, status, device and user fields are set.
            completeInvoice(invoice);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Điền ngày tháng cho SAInvoiceDetail
     */
    private void fillDetailDates() {
        try {
            if (invoiceDetails == null) return;

            for (SAInvoiceDetail detail : invoiceDetails) {
                // Only missing dates are filled, so dates already on a detail are kept.
                if (detail.getModifiedDate() == null) {
                    detail.setModifiedDate(MISACommon.getCurrentDate());
                }
                if (detail.getCreatedDate() == null) {
                    detail.setCreatedDate(MISACommon.getCurrentDate());
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Load danh sách voucher sử dụng trong HDBH
     */
    void loadVouchers() {
        try {
            // Lấy danh sach voucher thanh toán
            List<SAInvoicePayment> voucherPayments = SQLiteSAInvoiceBL.getInstance().getSAInvoicePaymentByRefID(invoice.getRefID());
            if (voucherPayments != null && !voucherPayments.isEmpty()) {
                for (SAInvoicePayment payment : voucherPayments) {
                    // Chỉ lấy những voucher
                    if (payment.getEPaymentType() == PaymentType2.VOUCHER) {
                        // Voucher payments that aren't new are marked EDIT so saving updates the
                        // existing rows instead of inserting them again.
                        if (payment.getEEditMode() != EditMode.ADD) {
                            payment.setEEditMode(EditMode.EDIT);
                        }
                        // invoicePayments2 is never cleared here, so calling this twice adds the
                        // same vouchers twice.
                        invoicePayments2.add(payment);
                    }
                }
                // The voucher total is set only when at least one voucher was found; otherwise the
                // invoice keeps its previous value.
                if (!invoicePayments2.isEmpty()) {
                    double totalVoucherAmount = getTotalPaidAmount();
                    invoice.setTotalVoucherAmount(totalVoucherAmount);
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Tải dữ liệu cho Order
     *
     * @throws Exception
     */
    private void loadOrderData() throws Exception {
        // getActivity is cast straight to PaymentActivity, so this fragment can only be hosted by
        // PaymentActivity, or a ClassCastException is thrown.
        this.paymentActivity = (PaymentActivity) getActivity();
        if (paymentActivity.hasParticularData()) {
            PaymentParticularData particularData = paymentActivity.getParticularData();
            // When particular data is flagged but null, order and both detail lists keep their
            // previous values, which may be null.
            if (particularData != null) {
                // The order is cloned and the detail lists are rebuilt through a Gson round trip,
                // so edits made on this screen do not write back into the activity's
                // PaymentParticularData.
                order = MISAClonator.getInstance().cloneObject(particularData.getPaymentOrder().getOrder(), Order.class);
                Type typeListOrderDetail = new TypeToken<List<OrderDetail>>() {
                }.getType();
                // orderDetails and allOrderDetails are serialized separately, so they are two
                // independent lists with the same content; changing one leaves the other
                // untouched.
                orderDetails = GsonHelper.getGson().fromJson(GsonHelper.getGson().toJson(particularData.getPaymentOrder().getOrderDetailList()), typeListOrderDetail);
                allOrderDetails = GsonHelper.getGson().fromJson(GsonHelper.getGson().toJson(particularData.getPaymentOrder().getOrderDetailList()), typeListOrderDetail);
            }

        } else {
            order = SQLiteOrderBL.getInstance().getOrderForPaymentByOrderID(orderId);
            orderDetails = SQLiteOrderBL.getInstance().getOrderDetailForPaymentByOrderID(orderId);
            allOrderDetails = SQLiteOrderBL.getInstance().getOrderDetailByOrderID(orderId);
        }

    }

    /**
     * Cập nhật trạng thái các booking delivery sau thanh toán
     *
     * @param saInvoiceData
     */
    private void updateBookingDeliveryStatus(SAInvoiceData saInvoiceData) {
        SAInvoice saInvoice = saInvoiceData.getSaInvoice();
        BookingDeliveryStatusParam params = new BookingDeliveryStatusParam();
        params.setBookingStatus(EBookingDeliveryStatus.DONE.getType());
        params.setOrderID(orderId);
        params.setBookingDeliveryID(order.getBookingDeliveryID());
        // The device type sent is the IOS platform value.
        params.setDeviceType(DevicePlatform.IOS.getValue());
        params.setRefID(saInvoice.getRefID());
        params.setRefNo(saInvoice.getRefNo());
        params.setRefDate(MISACommon.formatDateTimeWithZone(saInvoice.getRefDate()));
        CommonService.getInstance().updateBookingStatus(params, new IRequestListener<GetDeliveryFrom5FoodResult>() {
            @Override
            public void onResponse(GetDeliveryFrom5FoodResult resultData) {
                // A failed response and a request error both fall back to notifyDeliveryStatus for
                // the order's booking.
                if (!resultData.isSuccess()) {
                    notifyDeliveryStatus(order.getBookingDeliveryID(), order.getOrderID());
                }
            }

            @Override
            public void onError(RequestError error, String msg) {
                notifyDeliveryStatus(order.getBookingDeliveryID(), order.getOrderID());
            }
        });
    }

    final void showProgressDialog() {
        try {
            // The dialog is created once and reused. It can't be cancelled by the user, so it must
            // be dismissed in code.
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(getActivity());
                progressDialog.setMessage(getString(R.string.coupon_msg_please_wait));
                progressDialog.setIndeterminate(true);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setCancelable(false);
            }
            progressDialog.show();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void updateBankAccountView() {
        try {
            // Bank accounts apply only to non-cash steps. On cash steps the selection is cleared
            // unless the account is locked.
            if (paymentType == PaymentStep.START_PAYMENT || paymentType == PaymentStep.FINAL_PAYMENT_WITH_CASH) {
                llBankAccount.setVisibility(View.GONE);
                if (!bankAccountLocked) {
                    bankAccountId = "";
                }


            } else {
                llBankAccount.setVisibility(View.VISIBLE);
                selectBankAccount();
                // A locked account keeps its selection and disables the spinner, shown with the
                // disabled border.
                if (bankAccountLocked) {
                    spnBankAccount.setEnabled(false);
                    llBankAccount.setBackgroundResource(R.drawable.shape_border_background_disable);
                } else {
                    spnBankAccount.setEnabled(true);
                    llBankAccount.setBackgroundResource(R.drawable.bg_border_gray);
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Áp dụng khuyến mại cho hóa đơn
     */
    public void applyPromotion(String promotionId, String promotionName, double promotionRate, double promotionAmount) {
        invoice.setPromotionID(promotionId);
        invoice.setPromotionName(promotionName);
        invoice.setPromotionRate(promotionRate);
        invoice.setPromotionAmount(promotionAmount);


        // The total is captured before the refresh because refreshInvoiceDetails and
        // bindReceiptViews may overwrite this.totalAmount; the local copy is what gets compared
        // afterwards.
        double totalAmount = this.totalAmount;
        refreshInvoiceDetails();
        bindReceiptViews();

        // onTotalAmountChanged receives the old total and fires only when a promotion was already
        // applied and the total actually moved; a first application, or one that leaves the total
        // unchanged, triggers nothing.
        if (totalAmount != this.totalAmount && isPromotionApplied) {
            onTotalAmountChanged(totalAmount);
        }
    }

    public void reloadInvoice(boolean updateTip) {
        // The current VAT checkbox state is read at call time and passed on with the tip flag.
        boolean isVatChecked = isVatChecked();
        updateInvoiceAmounts(invoice, invoiceDetails, isVatChecked, updateTip);
    }
}
