package vn.com.cyretro.qlnhcom.mobile.controller.payment;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.adapter.BankAccountAdapter;
import vn.com.cyretro.qlnhcom.business.NegativeInvoiceHelper;
import vn.com.cyretro.qlnhcom.business.PaymentBusiness;
import vn.com.cyretro.qlnhcom.business.promotion.ApplyPromotionBusiness;
import vn.com.cyretro.qlnhcom.business.promotion.IPromotionHandler;
import vn.com.cyretro.qlnhcom.butterbase.BaseFragment;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.common.DateUtils2;
import vn.com.cyretro.qlnhcom.common.MISAClonator;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.OrderConverter;
import vn.com.cyretro.qlnhcom.common.OrderDetailMerger;
import vn.com.cyretro.qlnhcom.common.PreciseNumber;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteCustomerBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnhcom.dialog.TaxInventoryItemListDialog;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.NationalLanguage2;
import vn.com.cyretro.qlnhcom.enums.OrderStatus;
import vn.com.cyretro.qlnhcom.enums.OrderType;
import vn.com.cyretro.qlnhcom.enums.PaymentStatus;
import vn.com.cyretro.qlnhcom.enums.PaymentType2;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.OrderExtensionBase;
import vn.com.cyretro.qlnhcom.object.Card;
import vn.com.cyretro.qlnhcom.object.CommonPickList;
import vn.com.cyretro.qlnhcom.object.CurrencyConverterModel;
import vn.com.cyretro.qlnhcom.object.Customer;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.PaymentTypeDetails;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.object.SAInvoiceDetail;
import vn.com.cyretro.qlnhcom.object.SAInvoicePayment;
import vn.com.cyretro.qlnhcom.object.TaxWrapper;

/**
 * Payment screen for one order. It builds or reloads the sales invoice for the order and shows the
 * amount, payment and delivery views. It also acts as the tax data provider for the taxable item
 * list dialog.
 */
public class PaymentFragment extends BaseFragment implements TaxInventoryItemListDialog.ITaxDataProvider {

    @BindView(R.id.layoutDelivery)
    RelativeLayout layoutDelivery;
    @BindView(R.id.tvLabelTotalAmount)
    TextView tvLabelTotalAmount;
    @BindView(R.id.lnPaymentWithCard)
    RelativeLayout lnPaymentWithCard;
    @BindView(R.id.autoTextDeliveryPersonName)
    AutoCompleteTextView autoTextDeliveryPersonName;
    ListView listView;

    @BindView(R.id.layoutShipperName)
    LinearLayout layoutShipperName;
    @BindView(R.id.lnPaymentParticular)
    RelativeLayout lnPaymentParticular;
    @BindView(R.id.tvReturnMoney)
    TextView tvReturnMoney;
    @BindView(R.id.lnReceivable)
    LinearLayout lnReceivable;
    @BindView(R.id.tvReceivableTotal)
    TextView tvReceivableTotal;
    @BindView(R.id.lnConvertedAmount)
    LinearLayout lnConvertedAmount;
    @BindView(R.id.relPaymentFuncButton)
    LinearLayout relPaymentFuncButton;
    @BindView(R.id.btnAccept)
    Button btnAccept;
    @BindView(R.id.layoutDeliveryEmployee)
    LinearLayout layoutDeliveryEmployee;
    @BindView(R.id.tvDeliveryEmployee)
    TextView tvDeliveryEmployee;

    @BindView(R.id.btn_print_invoice)
    Button btnPrintInvoice;
    private PaymentTypeDetails paymentTypeDetails;
    List<CommonPickList> commonPickLists;
    private boolean flag;
    private IPromotionHandler promotionHandler;
    private SAInvoice draftInvoice;
    private CurrencyConverterModel currencyConverter;
    private BankAccountAdapter bankAccountAdapter;

    private List<SAInvoiceDetail> invoiceDetails2;

    private boolean amountEdited = false;
    Order order;
    private List<OrderDetail> orderDetails;
    SAInvoice invoice;
    private String orderId;
    String bankAccountId;
    private double payableAmount;
    private List<TaxWrapper> taxWrappers = new ArrayList<>();
    private boolean applyMultipleVATRate = false;
    private double roundingAmount = 0.0;
    private double appliedDiscount = 0.0;
    private boolean isPriceIncludedVAT = false;

    /**
     * khởi tạo view cho màn hình thanh toán
     */
    private void setupPaymentViews() {
        // nếu show thanh toán bằng thẻ
        if (MISACommon.cacheSettings.isUsedPaymentTypeByCard()) {
            relPaymentFuncButton.setVisibility(View.VISIBLE);
            lnPaymentWithCard.setVisibility(View.VISIBLE);
        } else {
            lnPaymentWithCard.setVisibility(View.GONE);
        }

        boolean isItemByTime = ((PaymentActivity) getActivity()).isItemByTime();

        // Partial payment is offered only with the permission, and never for item-by-time orders
        // or delivery orders.
        if (PermissionManager.getInstance().hasPartialPaymentPermission() && !isItemByTime && order.getEOrderType() != OrderType.DELIVERY) {
            lnPaymentParticular.setVisibility(View.VISIBLE);
        } else {
            lnPaymentParticular.setVisibility(View.GONE);
        }

        // check hiển thị trường thông tin giao hàng
        if (order.getOrderType() == OrderType.DELIVERY.getValue() &&
            (order.getOrderStatus() == OrderStatus.WAIT_DELIVERY.getValue() ||
                    order.getOrderStatus() == OrderStatus.NOT_PROCESS.getValue() ||
                    (order.getOrderStatus() == OrderStatus.DELIVERING.getValue() ||
                    order.getOrderStatus() == OrderStatus.DELIVERED.getValue()) && flag )) {
            layoutDelivery.setVisibility(View.VISIBLE);
            // The shipper name input is shown only when the order has no delivery partner ID,
            // meaning it is null, empty or the all-zero ID.
            if(MISACommon.isNullOrEmpty(order.getDeliveryPartnerID()) || StringUtils.equals(order.getDeliveryPartnerID(), "00000000-0000-0000-0000-000000000000")){
                layoutShipperName.setVisibility(View.VISIBLE);
            } else {
                layoutShipperName.setVisibility(View.GONE);
            }
            autoTextDeliveryPersonName.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                // Every edit writes the name straight into the invoice and marks the screen as
                // edited. Clearing the field rebuilds the suggestion list.
                @Override
                public void afterTextChanged(final Editable editable) {
                    try {
                        if (editable.length() == 0) {
                            setupDeliveryPersonAutoComplete();
                        }

                        invoice.setDeliveryEmployeeName(editable.toString());

                        amountEdited = true;
                        // The summary row is shown only for a non-empty name, so clearing the
                        // field hides it.
                        if (!TextUtils.isEmpty(invoice.getDeliveryEmployeeName())) {
                            tvDeliveryEmployee.setText(invoice.getDeliveryEmployeeName());
                            layoutDeliveryEmployee.setVisibility(View.VISIBLE);
                        } else {
                            layoutDeliveryEmployee.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        MISACommon.handleException(e);
                    }
                }
            });

            try {
                // The pick list is loaded before the autocomplete is set up, because the setup
                // runs on this list.
                commonPickLists = SQLiteSAInvoiceBL.getInstance().GetAllCommomPickList();
                setupDeliveryPersonAutoComplete();
            } catch (Exception e) {
                MISACommon.handleException(e);
            }
        } else {
            layoutDelivery.setVisibility(View.GONE);
            layoutShipperName.setVisibility(View.GONE);
        }

        // These run after the card and delivery settings above, so the function bar always ends up
        // visible and the accept and print buttons always hidden.
        relPaymentFuncButton.setVisibility(View.VISIBLE);
        btnAccept.setVisibility(View.GONE);
        btnPrintInvoice.setVisibility(View.GONE);
        updatePrintStateView(false);
    }

    private void handleInvoiceDetail(SAInvoiceDetail detail, int position) {
        showEditCheckInCheckOutTimeDialog(detail);
    }

    /**
     * Cập nhật hiển thị số tiền sau cùng, nếu có chênh lệch trả về chi tiêt
     *
     * @param amount Số tiền khách hàng trả
     */
    private void updateAmountDisplay(double amount) {
        try {
            // check có là trả đủ hay không
            int labelTextId;
            if (amount != invoice.getTotalAmount()) {
                lnReceivable.setVisibility(View.VISIBLE);
                tvReceivableTotal.setText(MISACommon.formatAmount(amount));
                labelTextId = R.string.print_common_remain_amount;
            } else {
                lnReceivable.setVisibility(View.GONE);
                labelTextId = R.string.phone_invoice_footer_subtotal_amount;
            }

            // clear converted amount view and converted amount
            try {
                // The old rows are removed first so that repeated calls do not stack duplicate
                // currency rows.
                lnConvertedAmount.removeAllViews();
            } catch (Exception e) {
                MISACommon.handleException(e);
            }

            // hiển thị view chuyển đổi tiền
            if (amount > 0) {
                List<CurrencyConverterModel> currencyList = MISACommon.cacheSettings.getCurrencyConverter();
                if (currencyList != null && currencyList.size() > 0) {
                    lnConvertedAmount.setVisibility(View.VISIBLE);
                    int ct = 0;
                    for (CurrencyConverterModel item : currencyList) {
                        // Each currency row shows amount / rate. For example, 100000 at rate 25000
                        // shows 4. Currencies with a rate of 0 or below get no row, which also
                        // avoids dividing by zero.
                        double exchangeRate = item.getExchangeRate();
                        if (exchangeRate > 0) {
                            // TH rate = 0 thì bỏ qua
                            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_currency_convert_for_phone, null);
                            TextView tvTitle = view.findViewById(R.id.tvLabelConvertedAmount);
                            TextView tvAmount = view.findViewById(R.id.tvConvertAmount);

                            tvTitle.setText(String.format("%s(%s)", getString(labelTextId), item.getCurrencyID()));
                            String text;
                            // KHR or LAK, when not the main currency, is shown with rounded
                            // formatting. Other currencies use plain number formatting.
                            if (item.isKhrOrLakNotMain()) {
                                text = MISACommon.formatRoundedAmount(Double.valueOf(PreciseNumber.divide2(amount, exchangeRate).getValue()));
                            } else {
                                text = MISACommon.formatNumber(PreciseNumber.divide2(amount, exchangeRate).getValue(), false);
                            }
                            tvAmount.setText(text);

                            lnConvertedAmount.addView(view);

                            ct++;
                        }
                    }

                    // The main currency code is added to the total label only when at least one
                    // converted row was added.
                    if (ct != 0) {
                        tvLabelTotalAmount.setText(String.format("%s(%s)", getString(R.string.phone_invoice_footer_subtotal_amount), MISACommon.cacheSettings.getMainCurrency()));
                    }

                } else {
                    lnConvertedAmount.setVisibility(View.GONE);
                }

            } else {
                lnConvertedAmount.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            MISACommon.handleException(e);
        }
    }

    /**
     * Builds a new card payment line for the current invoice, in the main currency at rate 1, so
     * the exchange amount equals the amount.
     */
    private SAInvoicePayment createCardPayment(Card card, double amount) {
        SAInvoicePayment payment = new SAInvoicePayment();
        payment.setSAInvoicePaymentID(MISACommon.newGuid());
        payment.setRefID(invoice.getRefID());

        payment.setPaymentType(PaymentType2.CARD.getValue());
        // card "TRANSFER" không có CardID
        if (card.getCardID().equals("TRANSFER")) {
            // The "TRANSFER" pseudo-card is stored with a null CardID.
            payment.setCardID(null);
        } else {
            payment.setCardID(card.getCardID());
        }
        // Customer fields are copied only when the invoice has a customer ID. The cash payment
        // copies them unconditionally.
        if (!TextUtils.isEmpty(invoice.getCustomerID())) {
            payment.setCustomerID(invoice.getCustomerID());
            payment.setCustomerName(invoice.getCustomerName());
        }
        payment.setPaymentName(card.getCardName());
        payment.setAmount(amount);

        Date date = MISACommon.getCurrentDate();
        payment.setCreatedDate(date);
        payment.setCreatedBy(MISACommon.getCurrentUserName());
        payment.setModifiedDate(DateUtils2.getCurrentGmtDate());
        payment.setModifiedBy(MISACommon.getCurrentFullName());
        payment.setEEditMode(EditMode.ADD);

        // A null bank account is stored as an empty string rather than null.
        payment.setBankAccountID(bankAccountId != null ? bankAccountId : "");
        if (!MISACommon.isNullOrEmpty(bankAccountId)) {
            // Phục vụ cho màn hình chọn số tài khoản lần sau hiển thị đúng số tài khoản lần trước đã chọn
            CukcukCache.getInstance().putString("LAST_BANKACCOUNT_ID", bankAccountId);
        }

        // Card number, approval code and card name come from the entered payment details. Each is
        // set only when non-empty, so blank input leaves the field unset.
        if (paymentTypeDetails != null && !TextUtils.isEmpty(paymentTypeDetails.getCardNo())) {
            payment.setCardNo(paymentTypeDetails.getCardNo());
        }
        if (paymentTypeDetails != null && !TextUtils.isEmpty(paymentTypeDetails.getAuthenCode())) {
            payment.setApprovalCode(paymentTypeDetails.getAuthenCode());
        }

        if (paymentTypeDetails != null && !TextUtils.isEmpty(paymentTypeDetails.getPaymentName())) {
            payment.setCardName(paymentTypeDetails.getPaymentName());
        }
        payment.setCurrencyID(MISACommon.cacheSettings.getMainCurrency());
        payment.setExchangeRateNew(1);
        payment.setExchangeRate(1);
        payment.setExchangeAmount(amount);
        return payment;
    }

    private void setReturnCurrency(CurrencyConverterModel currencyConverter) {
        this.currencyConverter = currencyConverter;
        tvReturnMoney.setText(getTipDisplayText());
        updateReturnMoney();
    }

    /**
     * Builds a new cash payment line for the amount handed over, in the main currency at rate 1.
     */
    private SAInvoicePayment createCashPayment(double amountGiven) {
        SAInvoicePayment payment = new SAInvoicePayment();
        payment.setSAInvoicePaymentID(MISACommon.newGuid());
        payment.setRefID(invoice.getRefID());

        payment.setPaymentType(PaymentType2.CASH.getValue());
        payment.setAmount(amountGiven);
        payment.setCustomerID(invoice.getCustomerID());
        payment.setCustomerName(invoice.getCustomerName());
        payment.setPaymentName(getString(R.string.take_money_item_title_cash));

        Date date = MISACommon.getCurrentDate();
        payment.setCreatedDate(date);
        payment.setCreatedBy(MISACommon.getCurrentUserName());
        payment.setEEditMode(EditMode.ADD);
        payment.setModifiedDate(DateUtils2.getCurrentGmtDate());
        payment.setModifiedBy(MISACommon.getCurrentFullName());
        payment.setCurrencyID(MISACommon.cacheSettings.getMainCurrency());
        payment.setExchangeRateNew(1);
        payment.setExchangeRate(1);
        payment.setExchangeAmount(amountGiven);
        return payment;
    }

    /**
     * Loads the order and either rebuilds its invoice or reuses the saved one. It then sets up
     * taxes, payments, bank account and promotions. A missing order ID or order stops it early,
     * leaving invoice unset.
     */
    private void initData() {
        try {
            orderId = getArguments().getString("KEY_ORDER");
            if (orderId == null) {
                return;
            }

            loadOrderData();


            if (order == null) {
                return;
            }

            // For an online order already paid online, the paid amount is kept and later
            // subtracted from what is still payable.
            if(!TextUtils.isEmpty(order.getOrderOnlineID()) && order.getPaymentStatusOrderOnline() == PaymentStatus.PAID.getValue()){
                if(order.getPaymentAmountOrderOnline() > 0){
                    appliedDiscount = order.getPaymentAmountOrderOnline();
                }
            }

            if (orderDetails != null) {
                // get saved invoice if have
                SAInvoice savedInvoice = SQLiteSAInvoiceBL.getInstance().getSAInvoiceByOrderID(orderId);
                // The invoice is rebuilt when none is saved, when the saved one is marked for
                // refresh, or when it no longer matches the order. Otherwise the saved invoice is
                // used as is.
                flag = savedInvoice == null || savedInvoice.isRefreshSAInvoice() || PaymentBusiness.isSAInvoiceChanged(savedInvoice, order);
                if (flag) {
                    String refID, refNo, deliveryEmployeeName, customerID, customerName, memberLevelName, memberCard;

                    // A saved invoice keeps its RefID, RefNo, delivery employee and customer. A
                    // new invoice gets a new GUID and the next invoice number.
                    if (savedInvoice != null) {
                        refID = savedInvoice.getRefID();
                        refNo = savedInvoice.getRefNo();
                        deliveryEmployeeName = savedInvoice.getDeliveryEmployeeName();

                        customerID = savedInvoice.getCustomerID();
                        customerName = savedInvoice.getCustomerName();
                        memberLevelName = savedInvoice.getMemberLevelName();
                        memberCard = savedInvoice.getMemberCard();


                    } else {
                        refID = MISACommon.newGuid();
                        refNo = SQLiteOrderBL.getInstance().getInvoiceNo();
                        deliveryEmployeeName = null;
                        customerID = null;
                        customerName = null;
                        memberLevelName = null;
                        memberCard = null;
                    }

                    if (savedInvoice == null) {
                        // create invoice from order model
                        invoice = OrderConverter.toSAInvoice(order);
                        invoice.setEEditMode(EditMode.ADD);

                    } else {
                        // add saved invoice data to order
                        invoice = savedInvoice;

                        PaymentBusiness.updateSAInvoiceFromOrder(order, savedInvoice);

                        invoice.setEEditMode(EditMode.EDIT);
                    }

                    // lấy khách hàng từ order nếu khác khách hàng của invoice đã lưu
                    if (savedInvoice != null && order != null && savedInvoice.isRefreshSAInvoice() && order.isRefreshSAInvoice()) {
                        if (!TextUtils.isEmpty(order.getCustomerID())) {
                            if (!TextUtils.equals(order.getCustomerID(), customerID)) {
                                customerID = order.getCustomerID();
                                customerName = order.getCustomerName();
                                memberLevelName = order.getMemberLevelName();
                                memberCard = order.getMemberCardNo();
                            }
                        }
                    }

                    // Customer fields are written back only for a refreshed saved invoice.
                    if (savedInvoice != null &&
                            savedInvoice.isRefreshSAInvoice()) {
                        invoice.setCustomerID(customerID);
                        invoice.setCustomerName(customerName);
                        invoice.setMemberLevelName(memberLevelName);
                        invoice.setMemberCard(memberCard);
                    }

                    if (order != null && invoice != null) {
                        // With still no customer, the membership code on the order extension is
                        // used to look one up. If that finds nothing, the invoice stays without a
                        // customer.
                        if (TextUtils.isEmpty(invoice.getCustomerID())) {
                            // lấy khách hàng theo mã thành viên của order
                            OrderExtensionBase orderExtension = SQLiteOrderBL.getInstance().getOrderExtensionByOrderID(order.getOrderID());
                            if (orderExtension != null) {
                                String memberShipCode = orderExtension.getMemberShipCode();
                                if (!TextUtils.isEmpty(memberShipCode)) {
                                    Customer customer = SQLiteCustomerBL.getInstance().getCustomerByMemberShipCode(memberShipCode);
                                    if (customer != null) {
                                        invoice.setCustomerID(customer.getCustomerID());
                                        invoice.setCustomerName(customer.getCustomerName());
                                        invoice.setMemberLevelName(customer.getMemberLevelName());
                                        invoice.setMemberCard(customer.getMemberCardNo());
                                        invoice.setTel(customer.getTel());
                                    }
                                }
                            }
                        }
                    }

                    if (invoice == null) {
                        invoice = new SAInvoice();
                    }
                    // set các thông tin cần thiết cho invoice
                    invoice.setRefID(refID);
                    invoice.setRefNo(refNo);
                    invoice.setBranchID(MISACommon.getBranchID());

                    invoice.setDeliveryEmployeeName(deliveryEmployeeName);

                    // Delivery amount and shipping fields are cleared for every order type except
                    // delivery.
                    if (invoice.getEOrderType() != OrderType.DELIVERY) {
                        invoice.setDeliveryAmount(0);
                        invoice.setDeliveryEmployeeName(null);
                        invoice.setShippingDueDate(null);
                        invoice.setShippingAddress(null);
                        invoice.setShippingDate(null);
                    }


                    // Created fields are filled only when missing, so a reused invoice keeps its
                    // original creation data. Modified fields are always refreshed.
                    Date dateSetTimeZone = DateUtils2.getCurrentGmtDate();
                    if (invoice.getCreatedDate() == null) {
                        invoice.setCreatedDate(dateSetTimeZone);
                    }
                    if (TextUtils.isEmpty(invoice.getCreatedBy())) {
                        invoice.setCreatedBy(MISACommon.getCurrentUserName());
                    }
                    if (invoice.getMACAddress() == null) {
                        invoice.setMACAddress(MISACommon.getMacAddress());
                    }


                    invoice.setModifiedDate(dateSetTimeZone);
                    invoice.setModifiedBy(MISACommon.getCurrentUserName());

                    // prepare invoice details
                    List<OrderDetail> innerItems = PaymentBusiness.getChildOrderDetails(orderDetails);

                    PaymentBusiness.prepareOrderDetails(orderDetails);
                    PaymentBusiness.updateOrderDetails(orderDetails);

                    this.orderDetails = OrderDetailMerger.combineForPayment(orderDetails, innerItems);
                    PaymentBusiness.mergeChildOrderDetails(this.orderDetails, innerItems);
                    invoiceDetails2 = OrderConverter.toInvoiceDetails(orderDetails, invoice);

                } else {
                    // Path for reusing the saved invoice. This is the only place
                    // isPriceIncludedVAT is set to true.
                    isPriceIncludedVAT = true;
                    invoice = savedInvoice;
                    // A copy of the saved invoice is taken before it is switched to edit mode.
                    draftInvoice = MISAClonator.getInstance().cloneObject(invoice, SAInvoice.class);
                    invoice.setEEditMode(EditMode.EDIT);
                    // add data to saved invoice details
                    invoiceDetails2 = SQLiteSAInvoiceBL.getInstance().getSAInvoiceDetailByRefID(invoice.getRefID());
                    for (SAInvoiceDetail detail: invoiceDetails2) {
                        // Item-by-time details are recalculated after loading rather than taken
                        // from the stored values.
                        if (detail.isItemByTime()) { NegativeInvoiceHelper.calculateItemByTimeDetail(detail, false); }
                    }

                    // Payable is total minus deposit, floored at 0. For example, total 500000 with
                    // deposit 200000 gives 300000, and deposit 600000 gives 0.
                    if (hasDepositAmount()) {
                        if (invoice.getDepositAmount() > invoice.getTotalAmount()) {
                            payableAmount = 0;
                        } else {
                            payableAmount = invoice.getTotalAmount() - invoice.getDepositAmount();
                        }
                    } else {
                        payableAmount = invoice.getTotalAmount();
                    }

                    if (appliedDiscount > 0) {
                        // The online-paid amount is subtracted after the deposit, and this result
                        // is not floored. For example, 300000 payable with 300000 paid online
                        // gives 0.
                        payableAmount = PreciseNumber.subtract2(payableAmount, appliedDiscount).getValue();
                    }

                }


                invoice.setFullName(MISACommon.getCurrentFullName());

                // VAT application settings are copied onto the invoice only for the Vietnam
                // national language.
                if (PermissionManager.getNationalLanguage() == NationalLanguage2.VIETNAM) {
                    invoice.setApplyVATType(MISACommon.cacheSettings.getApplyVATType());
                    invoice.setInventoryItemUnitPriceAfterTax(MISACommon.cacheSettings.isInventoryItemUnitPriceAfterTax());
                    invoice.setTaxForServiceEachInventoryItem(PermissionManager.getInstance().isTaxForServiceEachInventoryItem());
                }
                this.checkDepositBankAccount();
                // Per-item tax rates are applied only when the multiple-tax-rate permission and
                // applyMultipleVATRate are both on.
                if (PermissionManager.getInstance().isUseMultipleTaxRate() && applyMultipleVATRate) {
                    PaymentBusiness.applyTaxRateForDetails(order, invoiceDetails2);
                }
                loadInvoicePayments();

                // A rebuilt invoice has its amounts recalculated. A reused one keeps its stored
                // amounts and rounding. Its tax breakdown is rebuilt only when it has VAT or tax
                // is applied on request.
                if (flag) {

                    refreshInvoiceAmounts();
                } else {
                    if ((invoice.getVATAmount() > 0 || invoice.isApplyTaxWhenRequire()) && PermissionManager.getInstance().isUseMultipleTaxRate() && applyMultipleVATRate) {
                        updateTaxRates();
                        PaymentBusiness.calculateTaxWrappers(taxWrappers, invoice, invoiceDetails2, invoice.getTotalAmount(), false);
                    }
                    roundingAmount = invoice.getRoundingAmount();
                }
            }

            // The online order's bank account overrides any earlier choice. It is cached as the
            // last used account before the card is auto-selected.
            if (!TextUtils.isEmpty(order.getBankAccountIDOrderOnline())) {
                bankAccountId = order.getBankAccountIDOrderOnline();
                CukcukCache.getInstance().putString("LAST_BANKACCOUNT_ID", bankAccountId);
            }
            autoSelectCardForOnlineOrder();


            loadPromotions(order.getOrderDate(), invoice.getRefDate(), null);

            Customer customer = null;

            // The customer is looked up only when the invoice has a customer ID. Otherwise
            // promotions are applied with no customer.
            if (!TextUtils.isEmpty(invoice.getCustomerID())) {
                customer = SQLiteCustomerBL.getInstance().getCustomerById(invoice.getCustomerID());
            }
            promotionHandler = new ApplyPromotionBusiness(invoice, invoiceDetails2, customer, getContext());
            applyAutoPromotions();
        } catch (Exception e) {
            MISACommon.handleException(e);
        }
    }
}
