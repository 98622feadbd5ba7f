package vn.com.cyretro.qlnhcom.mobile.controller.payment;

import android.app.ProgressDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import java.util.ArrayList;
import java.util.List;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.adapter.BankAccountAdapter;
import vn.com.cyretro.qlnhcom.adapter.ListviewPaymentdapter;
import vn.com.cyretro.qlnhcom.business.PaymentBusiness;
import vn.com.cyretro.qlnhcom.butterbase.BaseFragment;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.PreciseNumber;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteBankAccountBL;
import vn.com.cyretro.qlnhcom.dialog.ConfirmDialog;
import vn.com.cyretro.qlnhcom.dialog.KeyboardGeneralDialog;
import vn.com.cyretro.qlnhcom.dialog.TaxInventoryItemListDialog;
import vn.com.cyretro.qlnhcom.dialog.UseLomasPointDialog;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.NationalLanguage2;
import vn.com.cyretro.qlnhcom.enums.PaymentStep;
import vn.com.cyretro.qlnhcom.enums.ValueFormatType;
import vn.com.cyretro.qlnhcom.module.issuevoucher.business.VoucherCardBusiness;
import vn.com.cyretro.qlnhcom.object.BankAccount;
import vn.com.cyretro.qlnhcom.object.Customer;
import vn.com.cyretro.qlnhcom.object.CustomerCam;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnhcom.object.SAInvoiceDetail;
import vn.com.cyretro.qlnhcom.object.SAInvoicePayment;
import vn.com.cyretro.qlnhcom.object.TaxWrapper;
import vn.com.cyretro.qlnhcom.object.VoucherCard;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfo;
import vn.com.cyretro.qlnhcom.printer.object.PrintInforList;
import vn.com.cyretro.qlnhcom.view.UsePointView;

/**
 * Implements ITaxDataProvider so the TaxInventoryItemListDialog opened from onVatTaxItemClicked
 * reads its tax data from this fragment.
 */
public class PaymentFragment extends BaseFragment implements TaxInventoryItemListDialog.ITaxDataProvider {
    SAInvoice invoice;
    Order order;
    SAInvoicePayment payment;
    List<SAInvoicePayment> payments = new ArrayList<>();
    List<SAInvoicePayment> extraPayments = new ArrayList<>();
    private double returnAmount;
    private double payableAmount;
    private PaymentStep paymentStep;
    private ProgressDialog loadingDialog;
    private double ignoreExpressCashAmount = 0;
    SAInvoiceCoupon coupon;
    @BindView(R.id.tvMoneyCustomerTake)
    TextView tvMoneyCustomerTake;
    @BindView(R.id.tvPltAmount)
    TextView tvPltAmount;
    @BindView(R.id.llPltAmount)
    LinearLayout llPltAmount;
    private boolean bankAccountDisabled = false;
    private List<BankAccount> bankAccounts;
    private BankAccountAdapter adapter;
    @BindView(R.id.vUsePoint)
    @Nullable
    UsePointView vUsePoint;
    private ListviewPaymentdapter paymentAdapter;
    private CustomerCam customerCam;
    @BindView(R.id.tvViewCamInvoiceDetail)
    TextView tvViewCamInvoiceDetail;
    @BindView(R.id.cbIssueCamInvoice)
    CheckBox cbIssueCamInvoice;
    @BindView(R.id.cbVATTaxItem)
    CheckBox cbVATTaxItem;
    public SAInvoicePayment payment2;
    ListView listView;
    private List<TaxWrapper> taxWrappers = new ArrayList<>();
    private boolean applyMultipleVATRate = false;
    private List<PrintInfo> printInfos;
    private VoucherCard voucherCard;
    private SAInvoice draftInvoice;
    private List<SAInvoiceDetail> invoiceDetails2;
    @BindView(R.id.chkIgnoreExpressCash)
    CheckBox chkIgnoreExpressCash;
    private int maxPercent = 100;
    private boolean amountEdited = false;
    // Ghi nhận user đã tự điều chỉnh So tien khach dua trong man hinh tinh tien
    private boolean amountAdjusted = false;
    private double appliedDiscount = 0.0;

    /**
     * Kiem tra hoa don Grab o Indo, neu tong tien lon hon oldAmountFromPartner
     * hien thi popup thong bao
     */
    private boolean showGrabIndoExceedDialogIfNeeded() {
        // Returns true only when the warning was shown, which needs a Grab order in Indonesia
        // whose total is strictly above the partner's earlier amount. An equal amount, missing
        // data or any exception returns false.
        try {
            if (order == null || invoice == null)
                return false;
            if (!order.isJalbeVia())
                return false;
            if (PermissionManager.getNationalType() != NationalLanguage2.INDO)
                return false;

            double oldAmountPartner = order.getOldAmountFromPartner();
            double totalAmount = invoice.getTotalAmount();
            if (totalAmount > oldAmountPartner) {
                String price = MISACommon.formatAmountWithMinDigits(oldAmountPartner);
                // The formatted amount fills both placeholders of the message. Both buttons read
                // "close" and the listener is null, so the dialog only informs.
                ConfirmDialog confirmDialog = new ConfirmDialog(getContext(),
                        getString(R.string.grab_indo_total_amount_exceed_error, price, price),
                        getString(R.string.common_btn_close),
                        getString(R.string.common_btn_close),
                        null);
                confirmDialog.setHideCancelButton(true);
                confirmDialog.show(getChildFragmentManager());
                return true;
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        return false;
    }

    private void applyVoucherPayment(double payToInvoice, VoucherCard voucherCard) {
        try {
            // The card is stored before the payment is built, so it stays set even if building the
            // payment throws.
            this.voucherCard = voucherCard;
            SAInvoicePayment saInvoicePayment = VoucherCardBusiness.getInstance().createSAInvoicePaymentFromVoucher(payToInvoice, voucherCard, invoice);
            // Existing payments are marked for deletion before extraPayments is replaced.
            // Afterwards extraPayments holds only the voucher payment.
            markPaymentsForDeletion();
            extraPayments.clear();
            extraPayments.add(saInvoicePayment);
            applyVoucherTotal();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Hiển thị dialog nhập tiền khách đưa
     */
    private void showTakeMoneyDialog() {
        // The amount offered to the dialog is total minus deposit, minus any applied discount,
        // minus the live payment2 amount, floored at 0. For example, total 500, deposit 100 and
        // discount 50 give 350; a payment2 of 400 is cut to 350 and written back, leaving 0. A
        // payment2 already marked DELETE is not counted.
        try {
            // Lấy số tiền khách phải trả sau khi trừ đi tiền cọc
            double totals = invoice.getTotalAmount() - invoice.getDepositAmount();
            if (appliedDiscount > 0) {
                totals = PreciseNumber.subtract2(totals, appliedDiscount).getValue();
            }
            boolean paymentExists = payment2 != null && payment2.getEditMode() != EditMode.DELETE.getValue();
            double paidValue = paymentExists ? payment2.getAmount() : 0.0;
            if (paymentExists) {
                if (paidValue > totals) {
                    paidValue = totals;
                }
                payment2.setAmount(paidValue);
                totals = PreciseNumber.subtract2(totals, paidValue).getValue();
                // - Sau khi normalize đảm bảo totals không âm
                totals = Math.max(totals, 0.0);
            }

            TakeMoneyDialog takeMoneyDialog = TakeMoneyDialog.newInstance(payableAmount, totals);
            takeMoneyDialog.setAcceptListener(new TakeMoneyDialog.IOnClickListener() {
                @Override
                public void onAceept(double totalMoney) {
                    try {
                        // Both flags are set on every accept, even when the amount is unchanged,
                        // so later logic treats the amount as chosen by the user.
                        amountAdjusted = true;
                        payableAmount = totalMoney;
                        tvMoneyCustomerTake.setText(formatMoneyWithCurrency(totalMoney));
                        // da chinh tien khach dua
                        amountEdited = true;
                        paymentAdapter.notifyDataSetChanged();
                        // The adapter is set again after the notify so the list is fully rebound
                        // with the new amount.
                        listView.setAdapter(paymentAdapter);
                        // Only in the card final step does a positive tip, or a nonzero ignored
                        // express-cash amount, force the checkbox on before applyPrepayment(true)
                        // and lock the tip, express-cash and change views.
                        if (paymentStep == PaymentStep.FINAL_PAYMENT_WITH_CARD) {
                            returnAmount = calculateTipAmount();
                            if (returnAmount > 0 || ignoreExpressCashAmount > 0) {
                                chkIgnoreExpressCash.setChecked(true);
                                applyPrepayment(true);
                                disableTipAndExpressCash();
                                disableReturnMoneyViews();
                            }
                        }
                        // This runs on every accept, whatever the payment step.
                        updateTipVisibility(false);
                    } catch (
                            Exception ex) {
                        MISACommon.logException(ex);
                    }
                }

                @Override
                public void onCancel() {

                }
            });
            takeMoneyDialog.show(getChildFragmentManager());
        } catch (
                Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Bật tắt cbIssueCamInvoice để bắn vào hàm onCamInvoiceCheckChanged
     */
    private void toggleCustomerCamInvoice(View view) {
        cbIssueCamInvoice.performClick();
    }

    private void showServiceAmountKeyboard() {
        try {
            KeyboardGeneralDialog dialog = new KeyboardGeneralDialog(getContext(), invoice.getServiceAmount(), 0.0d, getString(R.string.common_label_enter_money_amount), new KeyboardGeneralDialog.OnClickKeyboardDialog() {
                @Override
                public void onClickAccept(KeyboardGeneralDialog keyboardGeneralDialog, Double newValue) {
                    try {
                        // Zero and negative values are rejected and the dialog stays open, since
                        // dismiss is never reached.
                        if (newValue <= 0) {
                            showToast(R.string.common_msg_keyboard_money_than_0);
                            return;
                        }
                        // Existing service amounts are cleared before the new value is spread over
                        // the invoice and its details. The coupon's invoice discount is used as
                        // the base only when a coupon is active.
                        PaymentBusiness.clearServiceAmounts(invoice, invoiceDetails2);
                        double discountBase = isCouponActive() ? coupon.getInvoiceDiscountAmount() : 0.0;
                        PaymentBusiness.setServiceAmountAndDistribute(newValue, invoice, invoiceDetails2, discountBase);
                        // A VAT amount entered earlier is zeroed here whenever the service amount
                        // changes.
                        invoice.setVATAmount(0);
                        recalculateInvoice(false);
                        bindInvoiceInfo();
                        keyboardGeneralDialog.dismiss();
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }

                @Override
                public void onClickCancel(KeyboardGeneralDialog dialog1, Double value1) {
                    try {
                        dialog1.dismiss();
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }
            }, ValueFormatType.MONEY);
            dialog.show(getChildFragmentManager(), "keyboardGeneralDialog");
        } catch (
                Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private void loadBankAccounts() {
        try {
            List<BankAccount> bankAccountList = SQLiteBankAccountBL.getInstance().getAllBankAccount();
            if (bankAccountList != null && bankAccountList.size() > 0) {
                // A non-empty result refills the existing list object instead of replacing it. An
                // empty result, null or a failure gives a fresh empty list, so the adapter always
                // gets a non-null list.
                if (bankAccounts != null) {
                    bankAccounts.clear();
                } else {
                    bankAccounts = new ArrayList<>();
                }
                bankAccounts.addAll(bankAccountList);
            } else {
                bankAccounts = new ArrayList<>();
            }
            adapter.setAccounts(bankAccounts);
        } catch (Exception ex) {
            MISACommon.logException(ex);
            bankAccounts = new ArrayList<>();
            adapter.setAccounts(bankAccounts);
        }
    }

    private void handleCustomerCamInvoiceClick(View view) {
        // The view is disabled for a short time so repeated taps do not open the dialog more than
        // once.
        MISACommon.disableViewTemporarily(view);
        showCustomerCamIssueInvoice();
    }

    private void showVatAmountKeyboard() {
        try {
            KeyboardGeneralDialog dialog = new KeyboardGeneralDialog(getContext(), invoice.getVATAmount(), 0.0d, getString(R.string.common_label_enter_money_amount), new KeyboardGeneralDialog.OnClickKeyboardDialog() {
                @Override
                public void onClickAccept(KeyboardGeneralDialog keyboardGeneralDialog, Double newValue) {
                    try {
                        // As with the service amount, zero is not accepted and the dialog stays
                        // open.
                        if (newValue <= 0) {
                            showToast(R.string.common_msg_keyboard_money_than_0);
                            return;
                        }
                        invoice.setVATAmount(newValue);
                        recalculateInvoice(false);
                        bindInvoiceInfo();
                        keyboardGeneralDialog.dismiss();
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }

                @Override
                public void onClickCancel(KeyboardGeneralDialog dialog1, Double value1) {
                    try {
                        dialog1.dismiss();
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }
            }, ValueFormatType.MONEY);
            dialog.show(getChildFragmentManager(), "keyboardGeneralDialog");
        } catch (
                Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private void onCamInvoiceCheckChanged(View view) {
        // An invoice still in ADD mode keeps that mode. Any other invoice is marked EDIT.
        if (invoice.getEEditMode() != EditMode.ADD) {
            invoice.setEEditMode(EditMode.EDIT);
        }
        CheckBox cb = (CheckBox) view;
        // Checking attaches customerCam to both invoice and order; unchecking clears it from both,
        // so the two stay in step.
        if (cb.isChecked()) {
            tvViewCamInvoiceDetail.setEnabled(true);
            tvViewCamInvoiceDetail.setTextColor(getResources().getColor(R.color.mobile_color_link));
            if (invoice != null) {
                invoice.setCustomerCam(customerCam);
            }
            if (order != null) {
                order.setCustomerCam(customerCam);
            }
        } else {
            tvViewCamInvoiceDetail.setEnabled(false);
            tvViewCamInvoiceDetail.setTextColor(getResources().getColor(R.color.color_disable));
            if (invoice != null) {
                invoice.clearCustomerCam();
            }
            if (order != null) {
                order.clearCustomerCam();
            }
        }
    }

    private void updatePltAmountVisibility() {
        try {
            if (PermissionManager.getNationalType() == NationalLanguage2.CAMBODIA) {
                // The PLT row shows only in Cambodia, only for a positive PLT amount, and only
                // when unit prices exclude VAT.
                if (invoice.getPLTAmount() > 0 && !invoice.isInventoryItemUnitPriceIncludedVAT()) {
                    llPltAmount.setVisibility(View.VISIBLE);
                    tvPltAmount.setText(MISACommon.formatAmountWithMinDigits(invoice.getPLTAmount()));
                } else {
                    llPltAmount.setVisibility(View.GONE);
                }
            } else {
                llPltAmount.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Nullable
    private PrintInfo getSelectedPrintInfo() {
        if (printInfos == null)
            return null;
        // Only the first selected printer is returned, and its restaurant info is reset to
        // defaults before returning.
        for (PrintInfo printInfo : printInfos) {
            if (printInfo.isSelected()) {
                printInfo.updateRestaurantInfoDefault();
                return printInfo;
            }
        }
        return null;
    }

    private void onCurrencyConverterClicked(View view) {
        showCurrencyConverterDialog();
    }

    private void openPromotionFragment(double taxAmount, double totalDiscountAmount, String customerId2) {
        try {
            // Skipped when the fragment is detached. The host is expected to be a PaymentActivity.
            if (getActivity() != null) {
                ((PaymentActivity) getActivity()).showPromotionFragment(taxAmount, totalDiscountAmount, customerId2);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Tải danh sách máy in  từ cache vào
     */
    private List<PrintInfo> loadCachedPrintInfos() {
        // With nothing cached the default is an empty string, which Gson parses to null, so the
        // result is null.
        String json = CukcukCache.getInstance().getStringOrDefault("MOBILE_CACHED_LIST_PRINT_LAN_DATA_BILL", "");
        return parsePrintInfos(json);
    }

    private void onVatTaxItemClicked(View view) {
        try {
            if (cbVATTaxItem.isChecked() && PermissionManager.getInstance().isApplyManyVATRateForInventory() && applyMultipleVATRate) {
                // Hien thi dialog de nguoi dung co the nhap % VAT chi tiet
                if (taxWrappers != null && !taxWrappers.isEmpty()) {
                    // In Vietnam a single tax rate does not open the detail dialog. Elsewhere one
                    // rate is enough.
                    if (taxWrappers.size() > 1 || PermissionManager.getNationalType() != NationalLanguage2.VIETNAM) {
                        TaxInventoryItemListDialog dialog = TaxInventoryItemListDialog.newInstance();
                        dialog.setTaxDataProvider(this);
                        dialog.show(getChildFragmentManager());
                    }
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * hien thong bao bi mat ket noi toi may chu local
     */
    final void showConnectionLostDialog(OnClickDialogListener listener) {
        try {
            ConfirmDialog confirmDialog = new ConfirmDialog(getContext(),
                    getString(R.string.loss_of_connection_to_the_local_server_pls_try_again),
                    getString(R.string.dialog_retry_print_btn_retry),
                    getString(R.string.common_btn_cancel), listener);
            confirmDialog.setTitle(getString(R.string.more_setting_product_info_label_url_app));
            // Uses getFragmentManager, not the child manager, unlike the other dialogs here.
            confirmDialog.show(getFragmentManager());

        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Phan tich danh sach may in tu chuoi json
     */
    private List<PrintInfo> parsePrintInfos(String json) {
        // Gson throws on malformed JSON. That is not caught here, so callers see the exception.
        PrintInforList printInfoList = GsonHelper.getGson().fromJson(json, PrintInforList.class);
        if (printInfoList != null) {
            return printInfoList.getPrintInfoList();
        }
        return null;
    }

    private void onAcceptPaymentClicked(View view) {
        try {
            acceptPayment(view);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Hien thi dialog su dung loyalty point
     */
    private void showUsePointDialog() {
        try {
            if (vUsePoint != null && vUsePoint.getCustomer() != null) {
                Customer customer = vUsePoint.getCustomer();
                String memberShipCode = customer.getMemberShipCode();
                int usePointCurrent = invoice.getUsedPoint();
                // Voucher amount is taken off first and that part is floored at 0, then the
                // deposit is subtracted. For example, total 500, voucher 100 and deposit 50 give
                // 350.
                double totalInvoice = PreciseNumber.subtract2(Math.max(PreciseNumber.subtract2(invoice.getTotalAmount(), invoice.getTotalVoucherAmount()).getValue(), 0), invoice.getDepositAmount()).getValue();
                UseLomasPointDialog dialog = UseLomasPointDialog.newInstance(usePointCurrent, memberShipCode, customer.getCustomerName(), customer.getTel(), totalInvoice);
                // The supplier is called lazily, so the dialog reads the payment as it is at that
                // moment, not when it opened.
                dialog.setListenerArgs(() -> getInvoicePayment());
                dialog.setListener(new UseLomasPointDialog.IUsePointListener() {
                    @Override
                    public void onAccept(long availablePoint, double pointPrice, SAInvoicePayment invoicePayment) {
                        try {
                            // The casts drop any fraction: a pointPrice of 12.7 is stored as 12.
                            invoice.setUsedPoint((int) pointPrice);
                            invoice.setAvailablePoint((int) availablePoint);
                            invoice.setAddPoint(0);
                            if (invoicePayment != null) {
                                invoicePayment.setRefID(invoice.getRefID());
                                if (!TextUtils.isEmpty(invoice.getCustomerID())) {
                                    invoicePayment.setCustomerID(invoice.getCustomerID());
                                    invoicePayment.setCustomerName(invoice.getCustomerName());
                                }
                                // When the current payment is not new, the replacement takes over
                                // its ID and is marked EDIT, so it updates that record.
                                if (payment2 != null && payment2.getEEditMode() != EditMode.ADD) {
                                    invoicePayment.setEEditMode(EditMode.EDIT);
                                    invoicePayment.setSAInvoicePaymentID(payment2.getSAInvoicePaymentID());
                                }
                            }
                            // payment2 is replaced even when the dialog returns null.
                            payment2 = invoicePayment;
                            refreshInvoiceAmounts();
                            bindInvoiceInfo();
                        } catch (Exception ex) {
                            MISACommon.logException(ex);
                        }
                    }

                    @Override
                    public void onDismiss() {

                    }
                });
                dialog.show(getChildFragmentManager());
            }

        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private String formatMoneyWithCurrency(double money) {
        // With an empty symbol the plain formatAmount is used instead of the min-digits format.
        // For symbol "$", ND gives amount + "$", DN gives "$" + amount, and N_D and D_N add a
        // space between. Any other position falls back to the ND form.
        if (!TextUtils.isEmpty(MISACommon.dbOptionValues.getSymbolCurrency())) {
            switch (MISACommon.dbOptionValues.getEPositionCurrency()) {
                case ND: {
                    return MISACommon.formatAmountWithMinDigits(money) + (MISACommon.dbOptionValues.getSymbolCurrency());
                }
                case DN: {
                    return (MISACommon.dbOptionValues.getSymbolCurrency()) + MISACommon.formatAmountWithMinDigits(money);
                }
                case N_D: {
                    return MISACommon.formatAmountWithMinDigits(money) + " " + (MISACommon.dbOptionValues.getSymbolCurrency());
                }
                case D_N: {
                    return MISACommon.dbOptionValues.getSymbolCurrency() + " " + MISACommon.formatAmountWithMinDigits(money);
                }
                default: {
                    return MISACommon.formatAmountWithMinDigits(money) + MISACommon.dbOptionValues.getSymbolCurrency();
                }
            }
        } else {
            return MISACommon.formatAmount(money);
        }
    }

    private void onPrintAndAcceptClicked(View view) {
        printAndAccept(view);
    }


}
