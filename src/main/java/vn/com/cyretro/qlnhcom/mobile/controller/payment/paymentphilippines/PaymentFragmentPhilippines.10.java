package vn.com.cyretro.qlnhcom.mobile.controller.payment.paymentphilippines;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;
import java.util.ArrayList;
import java.util.List;
import org.greenrobot.eventbus.EventBus;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.adapter.BankAccountAdapter;
import vn.com.cyretro.qlnhcom.adapter.ListviewPaymentdapter;
import vn.com.cyretro.qlnhcom.butterbase.BaseFragment;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.PreciseNumber;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.dialog.KeyboardGeneralDialog;
import vn.com.cyretro.qlnhcom.dialog.TaxInventoryItemListDialog;
import vn.com.cyretro.qlnhcom.enums.ConnectType;
import vn.com.cyretro.qlnhcom.enums.DiscountType2;
import vn.com.cyretro.qlnhcom.enums.ErrorType2;
import vn.com.cyretro.qlnhcom.enums.PaymentStep;
import vn.com.cyretro.qlnhcom.enums.PrintOrderMethod;
import vn.com.cyretro.qlnhcom.enums.PushEventType;
import vn.com.cyretro.qlnhcom.enums.RefDetailType;
import vn.com.cyretro.qlnhcom.enums.ValueFormatType;
import vn.com.cyretro.qlnhcom.fragment.PaymentFragment;
import vn.com.cyretro.qlnhcom.listener.ConflictResult;
import vn.com.cyretro.qlnhcom.mobile.common.ViewClickHelper;
import vn.com.cyretro.qlnhcom.mobile.controller.payment.PaymentActivity;
import vn.com.cyretro.qlnhcom.object.Card;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.Reason;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.object.SAInvoiceDetail;
import vn.com.cyretro.qlnhcom.object.SAInvoicePayment;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfo;
import vn.com.cyretro.qlnhcom.printer.object.PrintInforList;
import vn.com.cyretro.qlnhcom.view.MessageDialog2;

public class PaymentFragmentPhilippines extends BaseFragment implements TaxInventoryItemListDialog.ITaxDataProvider {

    public PaymentFragment.OrderChangedEvent paymentCallback;

    Order order;

    private Card card;
    private Reason reason;
    private BankAccountAdapter bankAccountAdapter;
    private boolean draftPrinted = false;
    private String orderId;
    private List<OrderDetail> orderDetails;
    SAInvoice invoice;
    private PrintInfo printInfo = null;
    private PaymentStep paymentType;
    private ListviewPaymentdapter paymentAdapter;
    private PaymentActivity paymentActivity;
    @BindView(R.id.btn_print_invoice)
    Button btnPrintInvoice;
    @BindView(R.id.img_choose_print)
    ImageView imgChoosePrint;
    @BindView(R.id.imgViewInvoiceDraft)
    ImageView imgViewInvoiceDraft;
    @BindView(R.id.lnContentDraftBill)
    LinearLayout lnContentDraftBill;
    @BindView(R.id.lnContentPayment)
    LinearLayout lnContentPayment;
    @BindView(R.id.lnCustomerTake)
    LinearLayout lnCustomerTake;
    @BindView(R.id.tvIgnoreExpressCashAmount)
    TextView tvIgnoreExpressCashAmount;
    @BindView(R.id.tvReturnMoney)
    TextView tvReturnMoney;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    private boolean hasManyVatRates = false;
    // True while the draft bill is shown instead of the payment content
    private boolean isShowingDraftBill = false;
    private double totalAmount;
    private double returnAmount;
    private boolean isExpressCashEntered = false;
    private double ignoreExpressCashAmount = 0;

    @Override
    public Boolean isTaxForServiceEachInventoryItem() {
        return invoice.isTaxForServiceEachInventoryItem();
    }

    /**
     * Recomputes every invoice total from the detail lines, in this order: item and promotion
     * sums, discounts and service, VAT, sale amount, total, remaining and returned money,
     * rounding, and delivery promotion. Later steps read values the earlier steps wrote onto the
     * invoice, so the order matters. Nothing is changed when the invoice or the detail list is
     * null.
     */
    public void updateInvoiceAmounts(SAInvoice invoice, List<SAInvoiceDetail> details, boolean changeVATRate, boolean numberDecimal) {
        if (invoice == null || details == null) return;

        // Tính tổng PreciseNumber cho các khoản
        PreciseNumber promotionTotal = PreciseNumber.of(0);
        PreciseNumber chuaVatPromotion = PreciseNumber.of(0);
        PreciseNumber chuaVatTotal = PreciseNumber.of(0);
        PreciseNumber amountTotal = PreciseNumber.of(0);

        // Promotion-by-dish lines feed only the promotion sums, and all other lines feed only the
        // item sums. Each line's pre-VAT amount is amount / (1 + rate/100), rounded per line
        // before it is added. For example, an amount of 112 at rate 12 gives 112 / 1.12 = 100. A
        // null tax rate counts as 0, so the pre-VAT amount equals the amount.
        for (SAInvoiceDetail detail : details) {
            if (detail.getERefDetailType() == RefDetailType.PROMOTION_BY_DISH) {
                promotionTotal.plus(detail.getAmount());
                PreciseNumber vatRatePlusOne = PreciseNumber.add2(1, PreciseNumber.divide2(detail.getTaxRate() != null ? detail.getTaxRate() : 0, 100).getValue());
                chuaVatPromotion.plus(MISACommon.roundAmount(PreciseNumber.divide2(detail.getAmount(), vatRatePlusOne.getValue()).getValue()));
            } else {
                PreciseNumber vatRatePlusOne = PreciseNumber.add2(1, PreciseNumber.divide2(detail.getTaxRate() != null ? detail.getTaxRate() : 0, 100).getValue());
                chuaVatTotal.plus(MISACommon.roundAmount(PreciseNumber.divide2(detail.getAmount(), vatRatePlusOne.getValue()).getValue()));
                amountTotal.plus(detail.getAmount());
            }
        }


        double promotionAmount = promotionTotal.getValue();

        promotionAmount = MISACommon.roundAmount(promotionAmount);

        invoice.setPromotionItemsAmount(promotionAmount);
        invoice.setAmount(MISACommon.roundAmount(chuaVatTotal.getValue()));
        double amount = MISACommon.roundAmount(amountTotal.getValue());

        // Total item amount after tax is the item sum minus the promotion sum. For example, items
        // of 1000 and a promotion of 100 give 900.
        double totalAmountAftertax = MISACommon.roundAmount(PreciseNumber.subtract2(amount, promotionAmount).getValue());
        this.invoice.setTotalItemAmountAfterTax(totalAmountAftertax);

        // This must run before the discount total below, because that total reads the promotion
        // and other-promotion amounts set here.
        calcDiscountsAndService(numberDecimal);

        // Tổng chiết khấu
        double totalDiscount = PreciseNumber.add2(this.invoice.getPromotionAmount(), invoice.getPromotionItemsAmount()).plus(invoice.getOtherPromotionAmount()).getValue();
        totalDiscount = MISACommon.roundAmount(totalDiscount);
        invoice.setDiscountAmount(totalDiscount);

        // Vận chuyển + VAT
        double deliveryAmount = invoice.getDeliveryAmount();
        double taxAmount = invoice.getVATAmount();

        if (PermissionManager.getInstance().isApplyManyVATRateForInventory() && hasManyVatRates) {
            updateTaxWrappers();
        }
        // VAT is recomputed only when the stored VAT is zero or decimal numbers are in use, and
        // only if changeVATRate is set. The VAT rate is reset to 0 first so the total is taken
        // from the per-line rates. Otherwise the stored VAT amount is written back unchanged.
        if (taxAmount == 0 || numberDecimal) {
            if (changeVATRate) {
                invoice.setVATRate(0.0);
                taxAmount = calculateTotalVAT(numberDecimal);
                taxAmount = MISACommon.roundAmount(taxAmount);
            }

            invoice.setVATAmount(taxAmount);
            invoice.setTotalTaxNotPWD(taxAmount);
        }


        // Tổng amount chưa VAT
        double chuaVat = 0;
        for (SAInvoiceDetail detail : details) {
            chuaVat = PreciseNumber.add2(chuaVat, detail.getPreTaxAmount()).getValue();
        }
        invoice.setTotalItemAmount(chuaVat);

        //Doanh so ban trong nhas hang
        double totalSaleAmount = PreciseNumber.add2(amount, this.invoice.getServiceAmount()).plus(deliveryAmount).getValue();
        totalSaleAmount = MISACommon.roundAmount(totalSaleAmount);
        invoice.setSaleAmount(totalSaleAmount);

        // Tổng thành tiền (chưa cộng voucher/deposit)
        double totalAmount = PreciseNumber.subtract2(totalSaleAmount, totalDiscount).minus(this.invoice.getDiscountOfPWD()).minus(this.invoice.getTaxAmountOfPWD()).minus(this.invoice.getDiscountOfStudent()).getValue();
        totalAmount = MISACommon.roundAmount(totalAmount);
        invoice.setTotalAmount(totalAmount);

        // Số tiền còn phải thanh toán
        double remainAmount = PreciseNumber.subtract2(Math.max(PreciseNumber.subtract2(totalAmount, invoice.getTotalVoucherAmount()).getValue(), 0), invoice.getDepositAmount()).getValue();
        double returnAmount = 0;
        if (remainAmount < 0) {
            returnAmount = -remainAmount;
            remainAmount = 0;
        }
        // The rounding adjustment is added to the remaining amount, and the rounding amount is
        // stored with it.
        double rounding = calcConvertedAmount(remainAmount);
        if (rounding != 0) {
            remainAmount = MISACommon.roundAmount(PreciseNumber.add2(remainAmount, rounding).getValue());
            invoice.setRoundingAmount(rounding);
        } else {
            invoice.setRoundingAmount(0);
        }

        invoice.setRemainAmount(remainAmount);
        invoice.setReturnAmount(returnAmount);

        // The field totalAmount is the invoice total less the deposit, never below 0. For example,
        // total 500 with deposit 600 gives 0.
        if (hasDepositAmount()) {
            this.totalAmount = this.invoice.getDepositAmount() > this.invoice.getTotalAmount() ? 0 : this.invoice.getTotalAmount() - this.invoice.getDepositAmount();
        } else {
            this.totalAmount = this.invoice.getTotalAmount();
        }
        // Rounding is applied again to the field total, and this setRoundingAmount call replaces
        // the value stored above. Inside this method, the bare totalAmount on the next lines is
        // the local variable, not the field.
        double rounding1 = calcConvertedAmount(this.totalAmount);
        if (rounding1 != 0) {
            this.totalAmount = MISACommon.roundAmount(PreciseNumber.add2(this.totalAmount, rounding1).getValue());
            invoice.setTotalAmount(MISACommon.roundAmount(PreciseNumber.add2(totalAmount, rounding1).getValue()));
            invoice.setRoundingAmount(rounding1);
        } else {
            invoice.setRoundingAmount(0);
        }
        // A percent delivery promotion is taken from the invoice total minus the ignored express
        // cash, floored at 0. For example, total 1000, ignored 200 and 10 percent give 80. Any
        // other type uses the value as a fixed amount. When the value is 0 or less, the delivery
        // promotion amount is left as it was.
        if (invoice.getDeliveryPromotionValue() > 0) {
            if (invoice.getDeliveryPromotionType() == DiscountType2.PERCENT.getValue()) {
                invoice.setDeliveryPromotionAmount(PreciseNumber.multiply2(Math.max(invoice.getTotalAmount() - ignoreExpressCashAmount, 0), invoice.getDeliveryPromotionValue()).dividedBy(100).getValue());
            }
            else {
                invoice.setDeliveryPromotionAmount(invoice.getDeliveryPromotionValue());
            }
        }
    }

    /**
     * Returns the service amount. A fixed service amount set in the options always wins. Otherwise
     * the service rate is applied as a percentage of the after-tax items less the promotion, PWD
     * and student deductions. For example, 900 at rate 10 gives 90.
     */
    double calculateTotalAmount() {

        if (MISACommon.dbOptionValues.isHasAmountService()) {
            return MISACommon.dbOptionValues.getAmountService();
        }
        double totalAmount = PreciseNumber.subtract2(invoice.getTotalItemAmountAfterTax(), invoice.getPromotionAmount()).minus(invoice.getDiscountOfPWD()).minus(invoice.getTaxAmountOfPWD()).minus(invoice.getDiscountOfStudent()).times(invoice.getServiceRate()).dividedBy(100).getValue();
        return MISACommon.roundAmount(totalAmount);
    }


    @Override
    protected String getTAG() {
        return PaymentFragmentPhilippines.class.getSimpleName();
    }

    /**
     * An invoice that already has a RefNo continues saving with true. Without a RefNo, the
     * continuous numbering path is taken whether or not particular data exists. Exceptions are
     * logged and the callback is not called.
     */
    public void checkRefNoAndPay(PaymentFragment.IPaymentCallback callback){
        try {
            if(!MISACommon.isNullOrEmpty(invoice.getRefNo())){
                callback.onContinueSavePayment(true);
            }
            else{
                if(paymentActivity.hasParticularData()){
                    callback.onContinuePaymentWithContinuousRefNo();
                }
                else{
                    callback.onContinuePaymentWithContinuousRefNo();
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    List<SAInvoicePayment> invoicePayments2 = new ArrayList<>();

    ListView listView;

    /**
     * Sums the amounts of invoicePayments2 with PreciseNumber so that floating error does not
     * build up. An empty or null list gives 0.
     */
    public double getTotalPaidAmount() {
        double totalPaidCard = 0;
        if (invoicePayments2 != null && !invoicePayments2.isEmpty()) {
            for (SAInvoicePayment payment : invoicePayments2) {
                totalPaidCard = PreciseNumber.add2(totalPaidCard, payment.getAmount()).getValue();
            }
        }
        return totalPaidCard;
    }


    /**
     * The header and footer are added before setAdapter. Older ListView versions reject
     * addHeaderView once an adapter is set.
     */
    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
        try {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            View headerView = inflater.inflate(R.layout.view_payment_header_philippines, null, false);
            ViewGroup footerView = (ViewGroup) inflater.inflate(R.layout.view_payment_footer_philippines, null, false);

            listView = view.findViewById(R.id.lvReceipt);
            listView.addHeaderView(headerView);

            listView.addFooterView(footerView);
            listView.setAdapter(paymentAdapter);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    protected void initView(View view) {
        try {
            updateRoundAmountVisibility();
            updateConvertedAmountVisibility();
            setupBankAccountSpinner();
            updateBankAccountView();
            setupVatViews();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            updateView();
            // With no order id there is nothing to pay, so the content views stay hidden.
            if (orderId == null) {
                hideContentViews();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // printSettingRequestCode must match the code used when opening print settings. Print
        // views are shown and the setting reloaded only with payment permission.
        if (requestCode == printSettingRequestCode && resultCode == Activity.RESULT_OK) {
            if (hasPaymentPermission()) {
                setPrintViewsVisible(true);
                loadPrintSetting();
            } else {
                setPrintViewsVisible(false);
            }
        }
    }



    public void selectPaymentMethod(ErrorType2 errorType) {
        try {
            paymentActivity.handleOrderAction(errorType);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    public void showPaymentContent() {
        try {
            if (lnContentPayment != null) {
                lnContentPayment.setVisibility(View.VISIBLE);
            }
            if (imgViewInvoiceDraft != null) {
                imgViewInvoiceDraft.setVisibility(View.VISIBLE);

            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Double clicks are blocked for 3000 ms, so a fast second tap cannot save the payment twice.
     * The conflict check uses the original order from particular data when it is present, so the
     * check runs against the order as it was loaded.
     */
    @OnClick(2131296411)
    void onClickAccept(View view) {
        try {
            ViewClickHelper.preventDoubleClick(view, 3000);
            Order orderOriginal;
            if (paymentActivity.hasParticularData()) {
                orderOriginal = paymentActivity.getParticularData().getOrderOriginal();
            } else {
                orderOriginal = order;
            }
            if (MISACommon.isNetworkConnected(getContext())) {
                showProgressDialog();
                checkOrderConflict(orderOriginal, new ConflictResult() {
                    @Override
                    public void success() {
                        try {
                            savePayment(view, false);
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }

                    @Override
                    public void conflict(PushEventType conflictType) {
                        try {
                            hideProgressDialog();
                            paymentActivity.showConcurrencyDialogChecked(conflictType, orderOriginal, false);
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }
                });
            } else {
                // Positive retries the whole accept flow, including the network check, and
                // negative closes the screen.
                showNoNetworkDialog(new OnClickDialogListener() {
                    @Override
                    public void clickButtonNegative(int index) {
                        try {
                            getActivity().finish();
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }

                    @Override
                    public void clickButtonPositive(int index) {
                        try {
                            onClickAccept(view);
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }
                });
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Back undoes one level. In START_PAYMENT it closes the draft bill if one is shown, and
     * otherwise finishes the activity. In any later step it closes the draft bill, or returns to
     * START_PAYMENT and refreshes.
     */
    @OnClick(2131297695)
    public void onClickBack() {
        try {
            Bundle params = new Bundle();
            MyApplication.getInstance().getAppHelper().logEvent("Checkout_Back", params);
            if (paymentType == PaymentStep.START_PAYMENT) {
                if (isShowingDraftBill) {
                    tvTitle.setText(getString(R.string.phone_invoice_title));
                    lnContentDraftBill.setVisibility(View.INVISIBLE);
                    lnContentPayment.setVisibility(View.VISIBLE);
                    isShowingDraftBill = false;
                    imgViewInvoiceDraft.setVisibility(View.VISIBLE);
                    imgChoosePrint.setVisibility(View.GONE);
                    // In START_PAYMENT the print icon comes back only if the print button is
                    // visible too.
                    if (hasPaymentPermission() && btnPrintInvoice.getVisibility() == View.VISIBLE) {
                        setPrintIconVisible(true);
                    }
                } else {
                    getActivity().finish();
                }
            } else {
                tvTitle.setText(getString(R.string.phone_invoice_title));
                imgViewInvoiceDraft.setVisibility(View.VISIBLE);
                if (isShowingDraftBill) {
                    lnContentDraftBill.setVisibility(View.INVISIBLE);
                    lnContentPayment.setVisibility(View.VISIBLE);
                    isShowingDraftBill = false;
                    imgChoosePrint.setVisibility(View.GONE);
                    if (hasPaymentPermission()) {
                        setPrintIconVisible(true);
                    }
                } else {
                    paymentType = PaymentStep.START_PAYMENT;
                    updateBankAccountView();
                    refreshPaymentState();
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Checks run in this order, and any failure hides the progress dialog and stops: print state,
     * network, order conflict, Wi-Fi for Wi-Fi printers, Bluetooth for Bluetooth printers, the PC
     * hub settings when printing via PC, and finally printInfo. savePayment is called with true
     * only after all of them pass.
     */
    @OnClick(R.id.btn_print_invoice)
    void onClickPrintInvoice(View view) {
        try {
            ViewClickHelper.preventDoubleClick(view,3000);
            Bundle params = new Bundle();
            MyApplication.getInstance().getAppHelper().logEvent("GetPayment_PrintAndAccept", params);
            if (!MISACommon.isPrintInvoiceState()) {
                new MessageDialog2(getContext(), getResources().getString(R.string.please_setup_print)).show();
                return;
            }
            if (MISACommon.isNetworkConnected(this.getContext())) {
                showProgressDialog();
                Order orderOriginal = order;
                if (paymentActivity.hasParticularData()) {
                    orderOriginal = paymentActivity.getParticularData().getOrderOriginal();
                }
                checkOrderConflict(orderOriginal, new ConflictResult() {
                    @Override
                    public void conflict(PushEventType conflictType) {
                        try {
                            hideProgressDialog();
                            // Unlike onClickAccept, the dialog here receives order rather than
                            // orderOriginal.
                            paymentActivity.showConcurrencyDialogChecked(conflictType, order, false);
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }

                    @Override
                    public void success() {
                        try {
                            // -1 means no connection type is cached, which matches neither Wi-Fi
                            // nor Bluetooth, so both checks are skipped.
                            int connectType = CukcukCache.getInstance().getIntOrDefault("TYPE_CONNECT_CURRENT", -1);
                            if (MISACommon.isNetworkConnected(PaymentFragmentPhilippines.this.getActivity()) == false && connectType == ConnectType.WIFI.getValue()) {
                                hideProgressDialog();
                                showCheckingWifiNetworkDialog();
                                return;
                            }
                            if (BluetoothAdapter.getDefaultAdapter().isEnabled() == false && connectType == ConnectType.BLUETOOTH.getValue()) {
                                hideProgressDialog();
                                showBluetoothDialog();
                                return;
                            }
                            PrintInforList printInforList = MISACommon.getPrintInforListWifiFromCache();
                            // Printing via PC needs all three hub fields to be set. When this path
                            // is taken, printInfo is not consulted.
                            if (PermissionManager.getInstance().canPrintInvoiceDirectViaPc() && printInforList != null && printInforList.getPrintOrderType() == PrintOrderMethod.PRINT_ORDER_VIA_PC) {
                                if (MISACommon.isNullOrEmpty(printInforList.getPrinterHubIPIDPC())
                                        || MISACommon.isNullOrEmpty(printInforList.getPrinterHubPortPC())
                                        || MISACommon.isNullOrEmpty(printInforList.getPrinterHubIPPC())
                                ) {
                                    hideProgressDialog();
                                    MessageDialog2 messageDialog2 = new MessageDialog2(getContext(), getResources().getString(R.string.please_setup_print));
                                    messageDialog2.show();
                                } else {
                                    savePayment(view, true);
                                }
                                return;
                            }

                            if (printInfo == null) {
                                hideProgressDialog();
                                MessageDialog2 messageDialog2 = new MessageDialog2(getContext(), getResources().getString(R.string.please_setup_print));
                                messageDialog2.show();
                            } else {
                                savePayment(view, true);
                            }
                        } catch (Exception e) {
                            hideProgressDialog();
                            MISACommon.logException(e);
                        }
                    }
                });

            } else {
                showNoNetworkDialog(new OnClickDialogListener() {
                    @Override
                    public void clickButtonPositive(int index) {
                        try {
                            onClickPrintInvoice(view);
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }

                    @Override
                    public void clickButtonNegative(int index) {
                        try {
                            getActivity().finish();
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }
                });
            }

        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @OnClick(R.id.lnCustomerTake)
    void onClickCustomerTakeMoney() {
        try {
            // The view is disabled for a short time so repeated taps do not start the primary
            // action twice.
            MISACommon.disableViewTemporarily(lnCustomerTake);
            handlePrimaryAction();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private int printSettingRequestCode = 100;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // The registration is paired with the unregister in onDestroy. Registering twice
            // throws in EventBus.
            EventBus.getDefault().register(this);
            // Every new fragment starts at START_PAYMENT, and onClickBack depends on this.
            paymentType = PaymentStep.START_PAYMENT;
            hasManyVatRates = MISACommon.dbOptionValues.isHasApplyManyVATRate();
            initData();
            // Empty detail rows from the adapter are sent to emptyDetailHandler.
            paymentAdapter = new ListviewPaymentdapter(getContext(), (detail, position) -> emptyDetailHandler(detail, position));
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onDestroy() {
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        super.onDestroy();
    }

    @BindView(R.id.chkIgnoreExpressCash)
    CheckBox chkIgnoreExpressCash;
    /**
     * Tapping the label forwards the tap to the checkbox, so both toggle the same state.
     */
    @OnClick(2131300190)
    public void OnClickIgnoreExpressCash() {
        chkIgnoreExpressCash.performClick();
    }

    @OnClick(R.id.tvIgnoreExpressCashAmount)
    public void onEnterExpressCashDialog() {
        try {
            // The amount can be entered only while the checkbox is checked.
            if(!chkIgnoreExpressCash.isChecked()) return;
            KeyboardGeneralDialog keyboardGeneralDialog = new KeyboardGeneralDialog(getContext(), ignoreExpressCashAmount, 0.0,
                    getString(R.string.common_label_enter_money_amount), new KeyboardGeneralDialog.OnClickKeyboardDialog() {
                        @Override
                        public void onClickAccept(KeyboardGeneralDialog dialog, Double value) {
                            try {
                                dialog.dismiss();
                                isExpressCashEntered = true;
                                // The ignored amount is capped at the current return amount, and
                                // the return is reduced by it. For example, with a return of 50,
                                // entering 80 gives ignored 50 and return 0, while entering 30
                                // gives ignored 30 and return 20. The return is recalculated
                                // first, so entering a value again does not subtract twice.
                                returnAmount = calcReturnAmount();
                                if (value > returnAmount) {
                                    ignoreExpressCashAmount = returnAmount;
                                    returnAmount = 0;
                                }
                                else {
                                    ignoreExpressCashAmount = value;
                                    returnAmount -= ignoreExpressCashAmount;
                                }
                                if(invoice != null)
                                {
                                    invoice.setReturnAmount(returnAmount);
                                }
                                tvReturnMoney.setText(formatCurrency(returnAmount));
                                tvIgnoreExpressCashAmount.setText(formatCurrency(ignoreExpressCashAmount));
                            } catch (Exception ex) {
                                MISACommon.logException(ex);
                            }
                        }

                        @Override
                        public void onClickCancel(KeyboardGeneralDialog dialog, Double value) {
                            try {
                                dialog.dismiss();
                            } catch (Exception ex) {
                                MISACommon.logException(ex);
                            }
                        }
                    }, ValueFormatType.MONEY);
            keyboardGeneralDialog.show(getFragmentManager(), "keyboardGeneralDialog");
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
}
