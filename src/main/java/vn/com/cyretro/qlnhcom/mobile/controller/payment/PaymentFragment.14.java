package vn.com.cyretro.qlnhcom.mobile.controller.payment;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import vn.com.cyretro.qlnhcom.adapter.ListviewPaymentdapter;
import vn.com.cyretro.qlnhcom.business.promotion.IPromotionHandler;
import vn.com.cyretro.qlnhcom.butterbase.BaseFragment;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.PreciseNumber;
import vn.com.cyretro.qlnhcom.common.RoundingHelper;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.dialog.ConfirmCancelOrderDialog;
import vn.com.cyretro.qlnhcom.dialog.KeyboardGeneralDialog;
import vn.com.cyretro.qlnhcom.dialog.PaymentPromotionDialog;
import vn.com.cyretro.qlnhcom.dialog.TaxInventoryItemListDialog;
import vn.com.cyretro.qlnhcom.enums.ConnectType;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.NationalLanguage2;
import vn.com.cyretro.qlnhcom.enums.OrderType;
import vn.com.cyretro.qlnhcom.enums.PaymentStep;
import vn.com.cyretro.qlnhcom.enums.PaymentType2;
import vn.com.cyretro.qlnhcom.enums.PrintOrderMethod;
import vn.com.cyretro.qlnhcom.enums.RefDetailType;
import vn.com.cyretro.qlnhcom.enums.ValueFormatType;
import vn.com.cyretro.qlnhcom.mobile.common.ViewClickHelper;
import vn.com.cyretro.qlnhcom.module.issuevoucher.UseVoucherCardDialog;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.Promotion;
import vn.com.cyretro.qlnhcom.object.Reason;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.object.SAInvoiceDetail;
import vn.com.cyretro.qlnhcom.object.SAInvoicePayment;
import vn.com.cyretro.qlnhcom.object.TaxWrapper;
import vn.com.cyretro.qlnhcom.object.VoucherCard;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfo;
import vn.com.cyretro.qlnhcom.printer.object.PrintInforList;
import vn.com.cyretro.qlnhcom.view.MessageDialog2;
import vn.com.cyretro.qlnhcom.view.UsePointView;

public class PaymentFragment extends BaseFragment implements TaxInventoryItemListDialog.ITaxDataProvider {

    @BindView(R.id.tvCustomerReceipt)
    TextView tvCustomerReceipt;
    @BindView(R.id.img_choose_print)
    ImageView imgChoosePrint;
    @BindView(R.id.btn_print_invoice)
    Button btnPrintInvoice;
    @BindView(R.id.lnContentDraftBill)
    LinearLayout lnContentDraftBill;
    @BindView(R.id.lnContentPayment)
    LinearLayout lnContentPayment;
    @BindView(R.id.imgViewInvoiceDraft)
    ImageView imgViewInvoiceDraft;
    @BindView(R.id.tvTitle)
    TextView tvTitle;

    @BindView(R.id.tvPaymentWithCard)
    TextView tvPaymentWithCard;
    @BindView(R.id.lnCustomerTake)
    LinearLayout lnCustomerTake;
    @BindView(R.id.tvReturnMoney)
    TextView tvReturnMoney;
    @Nullable
    @BindView(R.id.vUsePoint)
    UsePointView vUsePoint;

    @BindView(R.id.tvIgnoreExpressCashAmount)
    TextView tvIgnoreExpressCashAmount;

    /**
     * The part of the change the customer lets the restaurant keep. It is always between 0 and the
     * change computed at entry time.
     */
    private double ignoreExpressCashAmount = 0;

    private double payableAmount;
    private double returnAmount;

    private ListviewPaymentdapter paymentAdapter;
    /**
     * Xác định xem đang tiến hành thanh toán ở bước nào:
     * tiến hành thanh toán luôn hay bấm vào vào hóa đơn xem bill hay bấm vào nút chuyen hình thức thanh toán
     */
    private PaymentStep paymentStep;
    private Reason reason;
    private String orderId;
    Order order;
    /**
     * Lưu lại trạng thái xem đang bấm vào nút xem phiếu dự thanh toán để xử lí sự kiện quay lại
     */
    boolean draftBillShown = false;
    boolean amountEdited = false;
    /**
     * Set when the customer amount was entered by hand. Recalculations restore that amount instead
     * of the new payable amount.
     */
    boolean amountAdjusted = false;
    ListView listView;

    SAInvoice invoice;
    private List<SAInvoiceDetail> invoiceDetails2;
    private List<Promotion> promotions;
    private IPromotionHandler promotionHandler;
    private VoucherCard voucherCard;
    private List<TaxWrapper> taxWrappers = new ArrayList<>();
    private boolean applyMultipleVATRate = false;
    private PrintInfo printInfo = null;

    private int permissionRequestCode = 100;
    @BindView(R.id.chkIgnoreExpressCash)
    CheckBox chkIgnoreExpressCash;

    private PermissionManager permissionManager = PermissionManager.getInstance();

    // Gắn header, footer và adapter cho danh sách món trong phiếu thanh toán
    @Override
    public void onBindView(View view) {
        super.onBindView(view);
        try {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            View headerView = inflater.inflate(R.layout.view_payment_header, null, false);
            ViewGroup footerView = (ViewGroup) inflater.inflate(R.layout.view_payment_footer, null, false);
            listView = (ListView) view.findViewById(R.id.lvReceipt);
            // Header and footer are added before setAdapter. Older Android versions throw if
            // addHeaderView or addFooterView is called after an adapter is set.
            listView.addHeaderView(headerView);
            listView.addFooterView(footerView);
            // paymentAdapter is created in onCreate, which runs before the view is bound. If
            // onCreate failed before that point, the list gets a null adapter.
            listView.setAdapter(paymentAdapter);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Returns the row index of the per-dish promotion that belongs to the given dish, or -1 if
     * there is none. It relies on a dish's child rows sitting directly after it. The scan stops
     * with -1 at the first row whose ParentID differs from the dish's RefDetailID. Child rows of
     * other types are skipped. A null dish or one not in invoiceDetails2 also gives -1.
     */
    int findPromotionDishIndex(SAInvoiceDetail sAInvoiceDetail) {
        if (sAInvoiceDetail != null) {
            int normalDish = invoiceDetails2.indexOf(sAInvoiceDetail);
            if (normalDish != -1) {
                for (int i = normalDish + 1; i < invoiceDetails2.size(); i++) {
                    SAInvoiceDetail detail = invoiceDetails2.get(i);
                    if (TextUtils.equals(sAInvoiceDetail.getRefDetailID(), detail.getParentID())) {
                        if (detail.getERefDetailType() == RefDetailType.PROMOTION_BY_DISH) {
                            return i;
                        }
                    } else {
                        return -1;
                    }
                }
            }
        }
        return -1;
    }


    @OnClick(R.id.tvLinkVoucherPrint)
    void applyVoucher(View v) {
        try {
            // Disabling the view briefly stops a double tap from opening two voucher dialogs.
            MISACommon.disableViewTemporarily(v);
            UseVoucherCardDialog useVoucherCardDialog = UseVoucherCardDialog.newInstance(invoice, voucherCard);
            useVoucherCardDialog.setOnClickAcceptListener(this::applyVoucherCard);
            useVoucherCardDialog.show(getChildFragmentManager(), useVoucherCardDialog.getTAG());
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    public IPromotionHandler getPromotionHandler() {
        return promotionHandler;
    }

    @Override
    public List<TaxWrapper> getListTax() {
        // A copy is returned so the PLT wrapper added below never lands in the field. Otherwise
        // every call would append another PLT entry.
        List<TaxWrapper> taxWrappers = new ArrayList<>(this.taxWrappers);
        // Chỉ áp dụng thuế PLT khi là quốc gia Cam-pu-chia
        if (PermissionManager.getNationalType() == NationalLanguage2.CAMBODIA) {

            List<SAInvoiceDetail> saInvoiceDetails = new ArrayList<>();
            for (SAInvoiceDetail saInvoiceDetail : invoiceDetails2) {
                // Nếu chi tiết áp dụng thuế PLT sẽ được thêm vào list
                if (saInvoiceDetail.isApplyPLTTax() && saInvoiceDetail.getPLTTaxRate() > 0) {
                    saInvoiceDetails.add(saInvoiceDetail);
                }
            }
            // The PLT wrapper is added only when at least one detail qualifies. A Cambodian
            // invoice with no PLT items gets the plain tax list.
            if (!MISACommon.isListEmpty(saInvoiceDetails)) {
                TaxWrapper pltTax = new TaxWrapper(null, saInvoiceDetails, null);
                pltTax.setPLTTax(true);
                taxWrappers.add(pltTax);
            }
        }
        return taxWrappers;
    }

    @Override
    protected String getTAG() {
        return PaymentFragment.class.getSimpleName();
    }


    /**
     * Lấy số tiền cần thanh toán trừ thanh toán bằng Voucher hoặc Bằng điểm
     */
    public double getAmountAfterNonCashPayments() {
        List<SAInvoicePayment> payments = getAllPayments();
        double total = 0;
        if (payments != null && !payments.isEmpty()) {
            for (SAInvoicePayment payment : payments) {
                if (payment.getEEditMode() != EditMode.DELETE &&
                        (payment.getEPaymentType() == PaymentType2.VOUCHER ||
                                payment.getEPaymentType() == PaymentType2.MEMBERSHIP)) {
                    total += payment.getAmount();
                }
            }
        }
        double amountAfter = getRemainingAmount() - total;
        return amountAfter;
    }

    @OnClick(R.id.btnPickup)
    void handleDelivery(View v) {
        try {
            MISACommon.disableViewTemporarily(v);
            // A true result from isReadyToPay stops delivery here. The same guard is used by the
            // accept and print handlers.
            if (isReadyToPay()) {
                return;
            }
            if (MISACommon.dbOptionValues.isHasPrintSAInvoiceTemporary() && PermissionManager.getInstance().isPrintInvoiceStateOn()) {
                // lấy thông tin loại kết nối
                int connectType = CukcukCache.getInstance().getIntOrDefault("TYPE_CONNECT_CURRENT", -1);
                if (!MISACommon.isNetworkConnected(getActivity()) && connectType == ConnectType.WIFI.getValue()) {
                    hideProgressDialog();
                    showCheckingWifiNetworkDialog();
                } else if (!BluetoothAdapter.getDefaultAdapter().isEnabled() && connectType == ConnectType.BLUETOOTH.getValue()) {
                    hideProgressDialog();
                    showBluetoothConfirmDialog();
                } else {
                    PrintInforList lanPrinter = MISACommon.getLanPrintInfoFromCache();
                    // Printing through the PC needs the hub ID, port and IP all set. If any is
                    // empty, the user is asked to set up printing instead of delivering.
                    if (PermissionManager.getInstance().canPrintInvoiceDirectViaPc() && lanPrinter != null && lanPrinter.getPrintOrderType() == PrintOrderMethod.PRINT_ORDER_VIA_PC) {
                        if (MISACommon.isNullOrEmpty(lanPrinter.getPrinterHubIPIDPC())
                                || MISACommon.isNullOrEmpty(lanPrinter.getPrinterHubPortPC())
                                || MISACommon.isNullOrEmpty(lanPrinter.getPrinterHubIPPC())) {
                            hideProgressDialog();
                            new MessageDialog2(getContext(), getString(R.string.please_setup_print)).show();
                        } else {
                            deliverOrder(true);
                        }
                    } else if (printInfo == null) {
                        hideProgressDialog();
                        new MessageDialog2(getContext(), getString(R.string.please_setup_print)).show();
                    } else {
                        deliverOrder(true);
                    }
                }
            } else {
                // With temporary-invoice printing off, delivery goes ahead without printing.
                deliverOrder(false);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    public void loadOrder(String orderID) {
        try {
            // The order id replaces the fragment arguments under "KEY_ORDER" before initData runs
            // again for the new order.
            Bundle mArgs = new Bundle();
            mArgs.putString("KEY_ORDER", orderID);
            setArguments(mArgs);
            initData();
            if (order != null) {
                String coupon;
                // The online-order voucher code takes precedence over the order's coupon code.
                // Nothing is applied when both are empty. onCreate repeats this logic.
                if (!TextUtils.isEmpty(order.getVoucherCodeOrderOnline())) {
                    coupon = order.getVoucherCodeOrderOnline();
                } else {
                    coupon = order.getCouponCode();
                }

                if (!TextUtils.isEmpty(coupon)) {
                    applyCoupon(coupon);
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Ánh xạ view, load dữ liệu
     */
    @Override
    protected void initView(View view) {
        try {
            // nếu là đặt món online
            boolean isOrderDelivery = invoice.getOrderType() == OrderType.DELIVERY.getValue() && !MISACommon.isNullOrEmpty(invoice.getDeliveryPartnerID());

            // sử dụng membership Lomas
            if (MISACommon.dbOptionValues.isUseMemberShipLOMAS() && !isOrderDelivery) {
                if (vUsePoint != null) {
                    vUsePoint.setVisibility(View.VISIBLE);
                }
                tvCustomerReceipt.setVisibility(View.GONE);
            } else {
                if (vUsePoint != null) {
                    vUsePoint.setVisibility(View.GONE);
                }
                tvCustomerReceipt.setVisibility(View.VISIBLE);
            }
            if (vUsePoint != null) {
                vUsePoint.setActivity(getActivity());
            }

            if (PermissionManager.getNationalType() == NationalLanguage2.VIETNAM) {
                tvPaymentWithCard.setText(R.string.payment_title_take_money_card_transfer);
            } else {
                tvPaymentWithCard.setText(R.string.shift_report_label_bank_card);
            }

            updateCamInvoiceView();
            setupBankAccountSpinner();
            updateBankAccountView();
            updateRoundAmountVisibility();
            updateConvertedAmountVisibility();
            setupTaxControls();

            loadRecentInvoice(invoice.getCustomerID());
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public Boolean isTaxForServiceEachInventoryItem() {
        return invoice.isTaxForServiceEachInventoryItem();
    }

    public void applyPromotion(String promotionID, String promotionName, double promotionRate, double promotionAmount, boolean isApplyPromotionForNoPromotionDetail) {
        invoice.setPromotionID(promotionID);
        invoice.setPromotionName(promotionName);
        invoice.setPromotionRate(promotionRate);
        invoice.setPromotionAmount(promotionAmount);
        invoice.setApplyForNoPromotion(isApplyPromotionForNoPromotionDetail);

        // The amount the customer entered is remembered only if it was adjusted by hand. After the
        // promotion changes the totals it is put back if the payable amount moved, so the entry
        // survives the recalculation.
        Double lastAmount = null;
        if (amountAdjusted) {
            lastAmount = payableAmount;
        }

        refreshInvoiceAmounts();
        bindInvoiceInfo();

        if (lastAmount != null && lastAmount != payableAmount) {
            setCustomerAmount(lastAmount);
            amountAdjusted = true;
        }

        // amountEdited is set on every promotion change, whether or not the customer amount was
        // restored.
        amountEdited = true;
    }

    /**
     * Xử lý khi chọn khuyến mại của hóa đơn
     *
     * @param discountType:        ('%' hoặc số tiền)
     * @param discountValue
     * @param reasonData
     * @param isApplyPromotionForNoPromotionDetail
     */
    public void applyInvoicePromotion(PaymentPromotionDialog.DiscountType discountType, double discountValue, Reason reasonData, boolean isApplyPromotionForNoPromotionDetail) {
        try {
            reason = reasonData;
            // reasonData must not be null. A null reason throws here, the catch only logs it, and
            // no promotion is applied.
            String promotionName = String.format(getString(R.string.promotion_invoice_message), this.reason.getReasonName());

            double promotionAmount;
            double promotionRate;
            if (discountType == PaymentPromotionDialog.DiscountType.PERCENTAGE) {
                // Percentages above 100 are capped at 100, so the discount never exceeds the
                // pre-tax item total. Example: 250,000 at 10% gives 25,000 before roundAmount.
                // PreciseNumber does the multiply and divide to avoid double rounding noise.
                promotionRate = discountValue > 100 ? 100 : discountValue;
                double totalAmount = PreciseNumber.multiply2(invoice.getTotalItemAmount(), promotionRate).dividedBy(100).getValue();
                promotionAmount = MISACommon.roundAmount(totalAmount);

            } else {
                // A fixed discount carries rate 0 and is capped at the after-tax item total. The
                // percentage branch works on the pre-tax total instead.
                promotionRate = 0;
                promotionAmount = discountValue > invoice.getTotalItemAmountAfterTax() ? invoice.getTotalItemAmountAfterTax() : discountValue;
            }
            applyPromotion(null, promotionName, promotionRate, promotionAmount, isApplyPromotionForNoPromotionDetail);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }

    }

    public List<Promotion> getPromotions() {
        return promotions;
    }

    public void continueSavePayment(vn.com.cyretro.qlnhcom.fragment.PaymentFragment.IPaymentCallback iPaymentCallback) {
        try {
            // The callback receives whether Cambodian invoices are enabled, so it can decide
            // whether to check them before saving.
            boolean isCheckCamInvoice = PermissionManager.getInstance().isCambodiaInvoiceEnabled();
            iPaymentCallback.onContinueSavePayment(isCheckCamInvoice);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            updateView();
            // Without an order id there is nothing to pay, so the payment content stays hidden.
            if (orderId == null) {
                hidePaymentContent();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // permissionRequestCode must match the code used when starting the permission screen.
        // Print buttons come back, and the invoice prints, only if permission is now held.
        if (requestCode == permissionRequestCode && resultCode == Activity.RESULT_OK) {
            if (hasPaymentPermission()) {
                setPrintButtonsVisible(true);
                printInvoice();
            } else {
                setPrintButtonsVisible(false);
            }
        }
    }

    /**
     * click button thanh toán
     */
    @OnClick(R.id.btnAccept)
    void onClickAccept(View v) {
        try {
            if (isReadyToPay()) {
                return;
            }
            // Admin confirmation is asked only when this option is on and some time-priced item
            // changed, unless confirmation happens on the manager app. Any one of the three checks
            // below shows the dialog. Payment then goes through confirmAcceptPayment. If none
            // match, payment goes ahead directly.
            if (PermissionManager.getInstance().isConfirmAdminWhenEditSAInvoice()) {
                if (!hasChangeTimeItem(invoiceDetails2) || PermissionManager.getInstance().isConfirmOnAppManagerVietnam()) {
                    acceptPayment(v);
                    return;
                }
                ConfirmCancelOrderDialog.IConfirmOrderDialog iConfirmOrderDialog = () -> confirmAcceptPayment(v);
                if (PermissionManager.getInstance().isConfirmWhenChangeCostByTime()) {
                    showConfirmCancelOrderDialog(iConfirmOrderDialog);
                    return;
                }
                if (MISACommon.dbOptionValues.isConfirmWhenDecreaseQuanity() &&
                        hasIncreasedTimeItem(invoiceDetails2)) {
                    showConfirmCancelOrderDialog(iConfirmOrderDialog);
                    return;
                }
                if (MISACommon.dbOptionValues.isConfirmWhenIncreaseQuantity() &&
                        hasDecreasedTimeItem(invoiceDetails2)) {
                    showConfirmCancelOrderDialog(iConfirmOrderDialog);
                    return;
                }
            }
            acceptPayment(v);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @OnClick(R.id.btnBack)
    public void onClickBack() {
        try {
            Bundle bundle = new Bundle();
            MyApplication.getInstance().getAppHelper().logEvent("Checkout_Back", bundle);
            // In the first two steps Back either closes the draft bill or leaves the screen. In
            // every other step it closes the draft bill, or else returns to START_PAYMENT.
            if (paymentStep == PaymentStep.START_PAYMENT || paymentStep == PaymentStep.DISABLE_SELECT_PAYMENT) {
                if (draftBillShown) {
                    tvTitle.setText(getString(R.string.phone_invoice_title));

                    lnContentDraftBill.setVisibility(View.INVISIBLE);
                    lnContentPayment.setVisibility(View.VISIBLE);

                    draftBillShown = false;
                    imgViewInvoiceDraft.setVisibility(View.VISIBLE);
                    imgChoosePrint.setVisibility(View.GONE);
                    // Here the print state is restored only if the print button was already
                    // visible. The branch below restores it whenever the user has permission.
                    if (hasPaymentPermission() && btnPrintInvoice.getVisibility() == View.VISIBLE) {
                        updatePrintStateView(true);
                    }
                } else {
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                }
            } else if (draftBillShown) {
                tvTitle.setText(getString(R.string.phone_invoice_title));

                lnContentDraftBill.setVisibility(View.INVISIBLE);
                lnContentPayment.setVisibility(View.VISIBLE);

                draftBillShown = false;
                imgViewInvoiceDraft.setVisibility(View.VISIBLE);
                imgChoosePrint.setVisibility(View.GONE);

                if (hasPaymentPermission()) {
                    updatePrintStateView(true);
                }
            } else {
                tvTitle.setText(getString(R.string.phone_invoice_title));
                imgViewInvoiceDraft.setVisibility(View.VISIBLE);
                // Leaving the card step under thousand rounding needs a recalculation, because the
                // card step can change the rounded payable amount. The step is reset to
                // START_PAYMENT first so recalculateInvoice sees the cash step.
                boolean needReset = paymentStep == PaymentStep.FINAL_PAYMENT_WITH_CARD
                        && RoundingHelper.getInstance().isThousandRounding();
                paymentStep = PaymentStep.START_PAYMENT;
                if (needReset) {
                    Double lastAmount = null;
                    if (amountAdjusted) {
                        lastAmount = payableAmount;
                    }

                    recalculateInvoice(false);

                    bindInvoiceInfo();
                    // Unlike applyPromotion, the earlier customer amount is put back only if it is
                    // greater than the new payable amount. A smaller entry is dropped.
                    if (lastAmount != null && lastAmount > payableAmount) {
                        setCustomerAmount(lastAmount);
                        amountAdjusted = true;
                    }
                }
                updateBankAccountView();
                resetPaymentView();
            }


        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }


    @OnClick(R.id.btnCustomerTake)
    void onClickCustomerTakeMoney() {
        try {
            MISACommon.disableViewTemporarily(lnCustomerTake);
            showCustomerTakeMoneyDialog();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @OnClick(R.id.img_choose_print)
    void onClickPrintInvoice(View v) {
        try {
            if (isReadyToPay()) {
                return;
            }
            // Blocks repeat taps for 3000 ms, so one tap cannot print and pay twice.
            ViewClickHelper.preventDoubleClick(v, 3000);
            ConfirmCancelOrderDialog.IConfirmOrderDialog iConfirmOrderDialog = () -> confirmPrintInvoice(v);
            // The same confirmation gate as onClickAccept, leading to confirmPrintInvoice instead
            // of confirmAcceptPayment.
            if (PermissionManager.getInstance().isConfirmAdminWhenEditSAInvoice()) {
                if (!hasChangeTimeItem(invoiceDetails2) || PermissionManager.getInstance().isConfirmOnAppManagerVietnam()) {
                    printAndAccept(v);
                    return;
                }
                if (PermissionManager.getInstance().isConfirmWhenChangeCostByTime()) {
                    showConfirmCancelOrderDialog(iConfirmOrderDialog);
                    return;
                }
                if (MISACommon.dbOptionValues.isConfirmWhenDecreaseQuanity() &&
                        hasIncreasedTimeItem(invoiceDetails2)) {
                    showConfirmCancelOrderDialog(iConfirmOrderDialog);
                    return;
                }
                if (MISACommon.dbOptionValues.isConfirmWhenIncreaseQuantity() &&
                        hasDecreasedTimeItem(invoiceDetails2)) {
                    showConfirmCancelOrderDialog(iConfirmOrderDialog);
                    return;
                }
            }
            printAndAccept(v);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * ham khoi tao
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Registered here and unregistered in onDestroy, so each instance is subscribed
            // exactly once during its lifetime.
            EventBus.getDefault().register(this);
            // paymentStep is set before initData, so the data load always sees the starting step.
            paymentStep = PaymentStep.START_PAYMENT;
            applyMultipleVATRate = MISACommon.dbOptionValues.isHasApplyManyVATRate();
            initData();
            if (order != null) {
                String coupon;
                if (!TextUtils.isEmpty(order.getVoucherCodeOrderOnline())) {
                    coupon = order.getVoucherCodeOrderOnline();
                } else {
                    coupon = order.getCouponCode();
                }

                if (!TextUtils.isEmpty(coupon)) {
                    applyCoupon(coupon);
                }
            }
            paymentAdapter = new ListviewPaymentdapter(getContext(), (invoiceDetail, deletePosition) -> handleInvoiceDetail(invoiceDetail, deletePosition));

        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onDestroy() {
        try {
            EventBus.getDefault().unregister(PaymentFragment.this);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        super.onDestroy();
    }

    @OnClick(R.id.lnExpressCash)
    public void onEnterExpressCashDialog() {
        try {
            // The keyboard opens only while the ignore-express-cash box is checked.
            if (!chkIgnoreExpressCash.isChecked()) {
                return;
            }
            KeyboardGeneralDialog keyboardGeneralDialog = new KeyboardGeneralDialog(getContext(),
                    ignoreExpressCashAmount, 0.0,
                    getString(R.string.common_label_enter_money_amount),
                    new KeyboardGeneralDialog.OnClickKeyboardDialog() {
                        @Override
                        public void onClickAccept(KeyboardGeneralDialog dialog, Double inputNumberCustomer) {
                            try {
                                dialog.dismiss();
                                amountEdited = true;
                                // The change is recalculated from calculateTipAmount each time, so
                                // repeated edits don't compound. The ignored part is capped at the
                                // change. Example: change 30,000 and input 50,000 gives ignored
                                // 30,000 and change 0. Input 10,000 gives ignored 10,000 and
                                // change 20,000.
                                returnAmount = calculateTipAmount();
                                if (inputNumberCustomer > returnAmount) {
                                    ignoreExpressCashAmount = returnAmount;
                                    returnAmount = 0;
                                } else {
                                    ignoreExpressCashAmount = inputNumberCustomer;
                                    returnAmount = returnAmount - ignoreExpressCashAmount;
                                }
                                if (invoice != null) {
                                    invoice.setReturnAmount(returnAmount);
                                }

                                tvReturnMoney.setText(getTipDisplayText());
                                tvIgnoreExpressCashAmount.setText(formatExpressCashAmount(ignoreExpressCashAmount));
                                updateConvertedAmountVisibility();
                                updateReturnMoney();
                            } catch (Exception e) {
                                MISACommon.logException(e);
                            }
                        }

                        @Override
                        public void onClickCancel(KeyboardGeneralDialog dialog, Double value) {
                            try {
                                dialog.dismiss();
                            } catch (Exception e) {
                                MISACommon.logException(e);
                            }
                        }
                    }, ValueFormatType.MONEY);
            keyboardGeneralDialog.show(getFragmentManager(), "keyboardGeneralDialog");
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

}
