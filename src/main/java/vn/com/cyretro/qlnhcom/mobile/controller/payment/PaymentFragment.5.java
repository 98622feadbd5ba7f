package vn.com.cyretro.qlnhcom.mobile.controller.payment;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.adapter.BankAccountAdapter;
import vn.com.cyretro.qlnhcom.business.OrderDetailUtils;
import vn.com.cyretro.qlnhcom.butterbase.BaseFragment;
import vn.com.cyretro.qlnhcom.common.AppCache;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.dialog.ConfirmDialog;
import vn.com.cyretro.qlnhcom.dialog.TaxInventoryItemListDialog;
import vn.com.cyretro.qlnhcom.enums.CashVoucherType;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.OrderStatus;
import vn.com.cyretro.qlnhcom.enums.PaymentStatus2;
import vn.com.cyretro.qlnhcom.enums.PrintCallType;
import vn.com.cyretro.qlnhcom.enums.PushEventType;
import vn.com.cyretro.qlnhcom.mobile.controller.PrintSettingActivity;
import vn.com.cyretro.qlnhcom.object.BankAccount;
import vn.com.cyretro.qlnhcom.object.Card;
import vn.com.cyretro.qlnhcom.object.Customer;
import vn.com.cyretro.qlnhcom.object.MySAInvoiceDetail;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.Promotion;
import vn.com.cyretro.qlnhcom.object.Reason;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.object.SAInvoiceDetail;
import vn.com.cyretro.qlnhcom.object.SAInvoicePayment;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfo;
import vn.com.cyretro.qlnhcom.view.MessageDialog2;
import vn.com.cyretro.qlnhcom.view.UsePointView;

/**
 * Payment screen for one order's invoice. It keeps the invoice, the order and the payment lists in
 * step as the user applies promotions, coupons, points, prepayment and bank accounts, and supplies
 * tax data to TaxInventoryItemListDialog.
 */
public class PaymentFragment extends BaseFragment
        implements TaxInventoryItemListDialog.ITaxDataProvider {
    @BindView(R.id.img_choose_print)
    ImageView imgChoosePrint;

    @BindView(R.id.tv_state_connect)
    TextView tvStateConnect;

    @BindView(R.id.btn_print_invoice)
    Button  btnPrintInvoice;

    @BindView(R.id.spnBankAccount)
    Spinner spnBankAccount;

    @BindView(R.id.vUsePoint)
    @Nullable
    UsePointView vUsePoint;

    @BindView(R.id.lnRecentInvoice)
    LinearLayout lnRecentInvoice;

    private BankAccountAdapter adapter;

    @BindView(R.id.lnTotalAmountVAT)
    LinearLayout lnTotalAmountVAT;

    @BindView(R.id.cbVAT)
    CheckBox cbVAT;

    @BindView(R.id.tvVatTaxTitle)
    TextView tvVatTaxTitle;

    @BindView(R.id.tvVatTax)
    TextView tvVatTax;

    @BindView(R.id.ivVATArrow)
    ImageView ivVATArrow;
    @BindView(R.id.cbServiceFee)
    CheckBox cbServiceFee;
    @BindView(R.id.ivServiceArrow)
    ImageView ivServiceArrow;

    @BindView(R.id.tvServiceChargReceiptTitle)
    TextView tvServiceChargReceiptTitle;

    @BindView(R.id.tvServiceChargeceipt)
    TextView tvServiceChargeceipt;

    @BindView(R.id.chkIgnoreExpressCash)
    CheckBox chkIgnoreExpressCash;

    @BindView(R.id.tvIgnoreExpressCashTitle)
    TextView tvIgnoreExpressCashTitle;

    @BindView(R.id.tvIgnoreExpressCashAmount)
    TextView tvIgnoreExpressCashAmount;

    Order order;
    @BindView(R.id.tvReturnMoney)
    TextView tvReturnMoney;

    @BindView(R.id.tvReturnCustomerAmount)
    TextView tvReturnCustomerAmount;

    SAInvoice invoice;

    @BindView(R.id.layoutPromotionByInvoiceContent)
    LinearLayout layoutPromotionByInvoiceContent;

    @BindView(R.id.iv_deletePromotionAmount)
    ImageView iv_deletePromotionAmount;

    @BindView(R.id.ivDeleteCoupon)
    View ivDeleteCoupon;

    @BindView(R.id.lnCustomerTipMoney)
    LinearLayout lnCustomerTipMoney;
    @BindView(R.id.ivShowCurrencyConvertReturnAmount)
    ImageView ivShowCurrencyConvertReturnAmount;


    List<MySAInvoiceDetail> invoiceDetails;
    private double payableAmount;
    private boolean bankAccountDisabled = false;
    String bankAccountId;

    public SAInvoicePayment payment2;
    List<SAInvoicePayment> payments = new ArrayList<>();
    /**
     * Afterwards this list keeps only entries marked DELETE, each of which is also held in
     * deletedPayments.
     */
    List<SAInvoicePayment> extraPayments = new ArrayList<>();
    List<SAInvoicePayment> deletedPayments = new ArrayList<>();
    boolean isCashPayment = false;
    private List<Promotion> promotions;
    private List<BankAccount> bankAccounts;
    private List<PrintInfo> printInfos;
    /**
     * Request code for the print settings screen. Results for this fragment are matched on this
     * value.
     */
    private int requestCodePrintSetting = 100;
    private boolean amountEdited = false;
    private boolean amountAdjusted = false;
    private Card card;
    private List<SAInvoiceDetail> invoiceDetails2;

    private Reason reason;

    private View.OnClickListener clickListener;



    private void refreshVatState() {
        boolean vatChecked = cbVAT.isChecked();
        // A hidden VAT checkbox counts as off even when it is ticked, so the arrow and the
        // highlight only show for a VAT line the user can see.
        boolean vatEnabled = vatChecked && cbVAT.getVisibility() == View.VISIBLE;
        ivVATArrow.setVisibility(vatEnabled ? View.VISIBLE : View.GONE);
        int color = vatEnabled ?
                getResources().getColor(R.color.my_blue) :
                getResources().getColor(R.color.black);

        tvVatTaxTitle.setTextColor(color);
        tvVatTax.setTextColor(color);
    }
    private void loadInvoiceDetails() {
        invoiceDetails = groupInvoiceDetails(invoiceDetails2);
    }
    private void setPrintButtonsVisible(boolean isVisible) {
        if (!isVisible) {
            imgChoosePrint.setVisibility(View.GONE);
            tvStateConnect.setVisibility(View.GONE);
            btnPrintInvoice.setVisibility(View.GONE);
        } else {
            imgChoosePrint.setVisibility(View.VISIBLE);
            // The connection label is shown only for a non-built-in printer. With the built-in
            // printer it stays hidden.
            if (!MISACommon.isBuiltInPrinter()) {
                tvStateConnect.setVisibility(View.VISIBLE);
            } else {
                tvStateConnect.setVisibility(View.GONE);
            }
            btnPrintInvoice.setVisibility(View.VISIBLE);
        }
    }
    private void refreshServiceFeeState() {
        // Same rule as VAT: the fee is highlighted only when the checkbox is both ticked and
        // visible.
        boolean isService = cbServiceFee.isChecked() && cbServiceFee.getVisibility() == View.VISIBLE;
        ivServiceArrow.setVisibility(isService ? View.VISIBLE : View.GONE);
        int color = isService ? getResources().getColor(R.color.my_blue) : getResources().getColor(R.color.black);
        tvServiceChargReceiptTitle.setTextColor(color);
        tvServiceChargeceipt.setTextColor(color);
    }


    private void setupBankAccountSpinner() {
        try {
            adapter = new BankAccountAdapter(getContext());
            spnBankAccount.setAdapter(adapter);
            spnBankAccount.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        // Child 0 of the spinner is the view of the selected item. It is
                        // recoloured on each selection.
                        TextView selectedText = (TextView) parent.getChildAt(0);
                        selectedText.setTextColor(getContext().getResources().getColor(R.color.my_blue));
                        // position indexes bankAccounts, so that list must match the adapter's
                        // items in the same order.
                        bankAccountId = bankAccounts.get(position).getBankAccountID();
                        // The chosen account is kept in AppCache under this key, so the choice
                        // outlives this screen.
                        AppCache.getInstance().putString("LAST_BANKACCOUNT_ID", bankAccountId);
                    } catch (Exception ex) {
                        MISACommon.handleException(ex);
                    }
                }
                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        } catch (Exception ex) {
            MISACommon.handleException(ex);
        }
    }

    private void setConnectionState(boolean isConnected, String text) {
        if (isConnected) {
            tvStateConnect.setBackgroundColor(getContext().getResources().getColor(R.color.my_green));
        } else {
            tvStateConnect.setBackgroundColor(getContext().getResources().getColor(R.color.my_red));
        }
        tvStateConnect.setText(text);
    }
    /**
     * QRIS applies only when the QRIS permission is on, the card type is 2 and the card name is
     * exactly "QRIS", with matching case. With no card it is false.
     */
    private boolean isQrisCard() {
        if (card == null) return false;
        boolean qrisEnabled = PermissionManager.getInstance().isQrisUsed() && card.getCardType() == 2
                && card.getCardName().equals("QRIS");
        return qrisEnabled;
    }
    private void setupClickListeners() {
        if (lnTotalAmountVAT != null) {
            lnTotalAmountVAT.setOnClickListener(clickListener);
        }
        imgChoosePrint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    MISACommon.disableView(v);
                    Bundle bundle = new Bundle();
                    MyApplication.getInstance().getAppHelper().logEvent("Checkout_SetPrinter", bundle);
                    // Print settings open when printing is disabled, when the built-in printer is
                    // used, or when no printer info is loaded. The print dialog opens only when a
                    // non-built-in printer is enabled and at least one printer is configured. The
                    // result returns under requestCodePrintSetting.
                    if (!MISACommon.isPrintEnabled()) {
                        Intent myintent = new Intent(getActivity(), PrintSettingActivity.class);
                        myintent.putExtra("TYPE_CALL_PRINT_SETTING", PrintCallType.PAYMENT_CALL.getValue());
                        startActivityForResult(myintent, requestCodePrintSetting);
                    } else {
                        if (MISACommon.isBuiltInPrinter()) {
                            Intent intent = new Intent(getActivity(), PrintSettingActivity.class);
                            intent.putExtra("TYPE_CALL_PRINT_SETTING", PrintCallType.PAYMENT_CALL.getValue());
                            startActivityForResult(intent, requestCodePrintSetting);
                        } else {
                            if (printInfos == null || printInfos.isEmpty()) {
                                Intent myintent = new Intent(getActivity(), PrintSettingActivity.class);
                                myintent.putExtra("TYPE_CALL_PRINT_SETTING", PrintCallType.PAYMENT_CALL.getValue());
                                startActivityForResult(myintent, requestCodePrintSetting);
                            } else {
                                showPrintDialog();
                            }
                        }
                    }
                } catch (Exception ex) {
                    MISACommon.handleException(ex);
                }
            }
        });
        chkIgnoreExpressCash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    MISACommon.disableView(view);
                    boolean isChecked = ((CheckBox) view).isChecked();
                    // Editing prepayment marks the amount as edited before the totals and the
                    // change due are recalculated.
                    amountEdited = true;
                    // Prepayment is applied first because the change due and the currency toggle
                    // depend on the new total.
                    applyPrepayment(isChecked);
                    updateReturnMoney2();
                    updateConvertedAmountVisibility();
                } catch (Exception ex) {
                    MISACommon.handleException(ex);
                }
            }
        });

        iv_deletePromotionAmount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    MISACommon.disableView(v);
                    if (!TextUtils.isEmpty(invoice.getPromotionID()) &&
                            promotions != null && !promotions.isEmpty()) {
                        // Only the first promotion whose ID matches is unticked.
                        for (Promotion promo : promotions) {
                            if (TextUtils.equals(promo.getPromotionID(), invoice.getPromotionID())) {
                                promo.setChecked(false);
                                break;
                            }
                        }
                    }
                    // All promotion fields are cleared together, and the reason is dropped with
                    // them. Otherwise rate, amount or reason from the removed promotion could
                    // remain on the invoice.
                    invoice.setPromotionID(null);
                    invoice.setPromotionName(null);
                    invoice.setPromotionRate(0);
                    invoice.setPromotionAmount(0);
                    invoice.setApplyForNoPromotion(false);
                    reason = null;
                    amountEdited = true;
                    // Remember the amount the user adjusted so it can be restored after recalculation
                    Double prevCustomerAmount = amountAdjusted ? payableAmount : null;
                    refreshInvoiceAmounts();
                    bindInvoiceInfo();
                    // With the promotion gone, prepayment is turned off and undone, so the new
                    // total is not reduced by an amount that was applied against the old one.
                    if (chkIgnoreExpressCash.isChecked()) {
                        chkIgnoreExpressCash.setChecked(false);
                        applyPrepayment(false);
                    }
                    // Runs after the recalculation and the prepayment reset so the user's own
                    // figure has the last word. For example, with an adjusted 480 and a new
                    // payable of 500 once the promotion is gone, 480 is put back. amountAdjusted
                    // is set again so that later recalculations still treat it as user-entered.
                    if (prevCustomerAmount != null && prevCustomerAmount != payableAmount) {
                        setCustomerAmount(prevCustomerAmount);
                        amountAdjusted = true;
                    }
                } catch (Exception ex) {
                    MISACommon.handleException(ex);
                }
            }
        });
        layoutPromotionByInvoiceContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    MISACommon.disableView(v);
                    // An absent reason is passed as an empty name rather than null.
                    String reasonName = (reason == null) ? "" : reason.getReasonName();
                    showPromotionDialog(invoice.getPromotionRate(), invoice.getPromotionAmount(), reasonName);
                } catch (Exception ex) {
                    MISACommon.handleException(ex);
                }
            }
        });

        ivDeleteCoupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    MISACommon.disableView(v);
                    removeCoupon();
                    // The coupon is removed before the totals are recalculated, and the screen is
                    // rebound only after that, so it shows amounts without the coupon.
                    refreshInvoiceAmounts();
                    bindInvoiceInfo();
                } catch (Exception ex) {
                    MISACommon.handleException(ex);
                }
            }
        });

        vUsePoint.setUsePointClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUsePointDialog();
            }
        });
        vUsePoint.setOnCustomerChangedListener(new UsePointView.OnCustomerChangedListener() {
            @Override
            public void onCustomerChanged(Customer customer) {
                try {
                    // The customer is written to both the invoice and the order so the two agree.
                    // Clearing the customer also clears both and hides the recent invoices. It
                    // also calls onRemoveUsedPoint5FoodClick, so points used for the old customer
                    // do not stay on the bill.
                    if (customer != null) {
                        invoice.setCustomerID(customer.getCustomerID());
                        invoice.setCustomerName(customer.getCustomerName());
                        invoice.setCustomerTel(customer.getTel());
                        order.setCustomerID(customer.getCustomerID());
                        order.setCustomerName(customer.getCustomerName());
                        order.setCustomerTel(customer.getTel());
                        loadRecentInvoice(customer.getCustomerID());
                    } else {
                        invoice.setCustomerID(null);
                        invoice.setCustomerName(null);
                        invoice.setCustomerTel(null);
                        order.setCustomerID(null);
                        order.setCustomerName(null);
                        order.setCustomerTel(null);
                        lnRecentInvoice.setVisibility(View.GONE);
                        onRemoveUsedPoint5FoodClick();
                        loadRecentInvoice(null);
                    }
                    // Rebinds after either branch so the screen shows the new customer or its
                    // absence.
                    bindInvoiceInfo();
                } catch (Exception ex) {
                    MISACommon.handleException(ex);
                }
            }
        });
        ivShowCurrencyConvertReturnAmount.setOnClickListener(view -> toggleReturnCurrency(view));
    }

    private void showBluetoothConfirmDialog() {
        ConfirmDialog dialog = new ConfirmDialog(getActivity(),
                getString(R.string.take_bill_msg_confirm_setting_bluetooth),
                getString(R.string.common_btn_yes),
                getString(R.string.common_dialog_btn_cancel),
                new OnClickDialogListener() {
                    @Override
                    public void clickButtonPositive(int typeDialog) {
                        try {
                            BluetoothAdapter bt = BluetoothAdapter.getDefaultAdapter();
                            // Turning Bluetooth on only when the user confirms with the positive
                            // button. Cancel does nothing.
                            bt.enable();
                        } catch (Exception ex) {
                            MISACommon.handleException(ex);
                        }
                    }

                    @Override
                    public void clickButtonNegative(int typeDialog) {

                    }
                });
        // No close button, so the user must answer yes or cancel.
        dialog.setShowCloseButton(false);
        dialog.setTitle(getString(R.string.url_app));
        dialog.show(getChildFragmentManager());
    }
    private void processPayment(boolean isTryContinue) {
        try {
            Bundle bundle = new Bundle();
            MyApplication.getInstance().getAppHelper().logEvent("GetPayment_ClickOk", bundle);
            // The invoice is marked PAID before continueSavePayment, so the status travels with
            // the saved invoice.
            invoice.setEPaymentStatus(PaymentStatus2.PAID);
            continueSavePayment(new vn.com.cyretro.qlnhcom.fragment.PaymentFragment.IPaymentCallback() {

                @Override
                public void onContinueSavePayment(boolean isCashPayment) {
                    try {
                        PaymentFragment.this.isCashPayment = isCashPayment;
                        // The callback's isCashPayment is kept on the fragment before the shift
                        // check so later steps can read it.
                        ensureShiftOpen(isTryContinue);
                    } catch (Exception ex2) {
                        MISACommon.handleException(ex2);
                    }
                }

                @Override
                public void onGetPaymentContinuousError() {
                }

                @Override
                public void onConflictWhenGetRefNo() {
                    // On a reference-number conflict, the order is still stored locally as PAID
                    // before the conflict dialog is shown.
                    try {
                        hideProgressDialog();
                        order.setEOrderStatus(OrderStatus.PAID);
                        SQLiteOrderBL.getInstance().saveOrder(order, false);
                        showDialogConflictOnSync(PushEventType.INVOICE_PAID);
                    } catch (Exception ex2) {
                        MISACommon.handleException(ex2);
                    }
                }

                @Override
                public void onSavePaymentBillDraft(boolean isCashPayment) {
                }

                @Override
                public void onContinuePaymentWithContinuousRefNo() {
                    try {

                        // This path always continues as a cash payment, whatever the user chose.
                        PaymentFragment.this.isCashPayment = true;
                        ensureShiftOpen(isTryContinue);
                    } catch (Exception ex2) {
                        MISACommon.handleException(ex2);
                    }
                }
            });
        } catch (Exception ex) {
            hideProgressDialog();
            MISACommon.handleException(ex);
        }
    }
    // Shows the conflict dialog for the change made to the current order elsewhere
    private void handleOrderConflict(vn.com.cyretro.qlnhcom.fragment.PaymentFragment.OrderChangedEvent event) throws Exception {
        // The order is reloaded from the local database so the change is resolved against its
        // stored state, not the in-memory copy.
        Order currentOrder = SQLiteOrderBL.getInstance().getOrderByOrderID(order.getOrderID());
        PushEventType eventType = OrderDetailUtils.resolveOrderChange(currentOrder, event);

        showDialogConflictOnSync(eventType);
    }
    /**
     * Payments still in ADD mode were never stored, so they are just dropped. Any other payment is
     * marked DELETE in both its int and enum edit-mode fields and queued in deletedPayments so the
     * save can remove it. The iterator's remove is needed because removing from the list inside
     * the loop would fail with ConcurrentModificationException.
     */
    private void markPaymentsForDeletion() {
        try {
            if (!extraPayments.isEmpty()) {
                Iterator<SAInvoicePayment> it = extraPayments.iterator();
                while (it.hasNext()) {
                    SAInvoicePayment p = it.next();
                    if (p.getEditMode() == EditMode.ADD.getValue()) {
                        it.remove();
                    } else {
                        p.setEditMode(EditMode.DELETE.getValue());
                        p.setEEditMode(EditMode.DELETE);
                        deletedPayments.add(p);
                    }
                }
            }
        } catch (Exception ex) {
            MISACommon.handleException(ex);
        }
    }
    private boolean hasPaymentPermission() {
        // Either the cashier or the manager role is enough.
        return PermissionManager.getInstance().hasCashierRole() || PermissionManager.getInstance().hasManagerRole();
    }
    private void disableReturnMoneyViews() {
        // The change-due views are made non-clickable and turned black, so they no longer look
        // interactive.
        tvReturnMoney.setClickable(false);
        tvReturnCustomerAmount.setClickable(false);
        tvReturnCustomerAmount.setTextColor(getActivity().getResources().getColor(R.color.black));
        tvReturnMoney.setTextColor(getActivity().getResources().getColor(R.color.black));
    }
    // Returns true when a warning was shown and cash payment must not go on
    private boolean validateCashPayment() {
        // Existing voucher payments block cash payment first, before any deposit check.
        if (hasPayments()) {
            new MessageDialog2(getActivity(),
                    getString(R.string.take_money_msg_warn_voucher_payment_required)).show();
            return true;
        }
        // Only a cash deposit blocks cash payment here. Card and transfer deposits are checked in
        // validateNonCashPayment.
        if (hasDepositAmount() && invoice.getDepositRefType() == CashVoucherType.DEPOSIT_BY_CASH.getValue()) {
            new MessageDialog2(getActivity(),
                    getString(R.string.take_money_msg_warn_cash_payment_required)).show();
            return true;
        }
        return false;
    }

    private void disableTipAndExpressCash() {
        lnCustomerTipMoney.setEnabled(false);
        lnCustomerTipMoney.setClickable(false);
        // Tip entry is shown at half opacity as well as disabled, so it reads as unavailable.
        // Prepayment is disabled through both its checkbox and its labels.
        lnCustomerTipMoney.setAlpha(0.5f);

        chkIgnoreExpressCash.setEnabled(false);
        chkIgnoreExpressCash.setClickable(false);

        tvIgnoreExpressCashAmount.setClickable(false);
        tvIgnoreExpressCashTitle.setClickable(false);
    }
    // Returns true when a warning was shown and card or transfer payment must not go on
    private boolean validateNonCashPayment() {
        // Existing voucher payments block card and transfer payment first, before any deposit
        // check.
        if (hasPayments()) {
            new MessageDialog2(getActivity(),
                    getString(R.string.take_money_msg_warn_voucher_payment_required)).show();
            return true;
        }
        // A card deposit or a transfer deposit blocks this path, each with its own message. A cash
        // deposit does not.
        if (hasDepositAmount()) {
            if (invoice.getDepositRefType() == CashVoucherType.DEPOSIT_BY_BANK_CARD.getValue()) {
                new MessageDialog2(getActivity(),
                        getString(R.string.take_money_msg_warn_card_payment_required)).show();
                return true;
            }
            if (invoice.getDepositRefType() == CashVoucherType.DEPOSIT_BY_BANK_TRANSFER.getValue()) {
                new MessageDialog2(getActivity(),
                        getString(R.string.take_money_msg_warn_transfer_payment_required)).show();
                return true;
            }
        }
        return false;
    }
}
