package vn.com.cyretro.qlnhcom.dialog;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import java.util.List;
import vn.com.cyretro.qlnhcom.business.PrintViaPCHelper;
import vn.com.cyretro.qlnhcom.business.SaveOrderDataBussines;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteBADepositBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.enums.ConflictType;
import vn.com.cyretro.qlnhcom.enums.ConnectType;
import vn.com.cyretro.qlnhcom.enums.DataScope;
import vn.com.cyretro.qlnhcom.enums.OrderStatus;
import vn.com.cyretro.qlnhcom.enums.PrintOrderMethod;
import vn.com.cyretro.qlnhcom.fragment.PaymentFragmentPhilippines;
import vn.com.cyretro.qlnhcom.listener.ConflictResult;
import vn.com.cyretro.qlnhcom.object.BADeposit;
import vn.com.cyretro.qlnhcom.object.Card;
import vn.com.cyretro.qlnhcom.object.Customer;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.object.service.OrderDataLatestResponse;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfo;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfoList;
import vn.com.cyretro.qlnhcom.view.MISAEditTextCalculator;
import vn.com.cyretro.qlnhcom.view.MessageDialog2;

public class TakeMoneyDialogPhilippines extends DialogFragment implements View.OnClickListener {

    private LinearLayout containerLayout;
    private MISAEditTextCalculator amountInput;
    private CheckBox cbTransfer;
    private CheckBox cashCheckBox;
    String bankAccountId;
    TextView tvSummary;
    private PrintInfo printInfo;
    boolean isEntertainmentEnabled;
    PaymentFragmentPhilippines paymentFragment;
    private SAInvoice invoice;
    private List<Card> cards;
    private boolean canProcessPayment;
    private Customer customer;
    private double amountDue;
    private TextView debitAmountView;
    private TextView btnApplyCoupon;
    private double transferAmount = 0.0;
    private double cashAmount = 0.0;
    private double remainingAmount = 0.0;
    private double debitAmount = 0.0;
    private boolean hasBankAccount = false;
    private Context context;

    // Checks whether the selected card matches the way the deposit was paid
    private boolean isCardAllowed(Card card) {
        try {
            // All the rules below apply only when canUseDeliveryPromotion() holds. Otherwise every
            // card is accepted.
            if (canUseDeliveryPromotion()) {
                // The voucher rule is checked before the deposit rules and wins over them.
                if (hasVoucherPayments()) {
                    new MessageDialog2(getActivity(),
                            getString(vn.com.cyretro.qlnh.com.R.string.take_money_msg_warn_voucher_payment_required))
                            .show();
                    return false;
                }
                if (hasDeposit()) {
                    if (TextUtils.equals(card.getCardID(), "CASH") && invoice.getDepositRefType()
                            == vn.com.cyretro.qlnhcom.enums.DepositRefType.DEPOSIT_BY_BANK_TRANSFER.getValue()) {
                        new MessageDialog2(getActivity(),
                                getString(vn.com.cyretro.qlnh.com.R.string.take_money_msg_warn_transfer_payment_required))
                                .show();
                        return false;
                    }
                    // A cash payment is refused when the deposit was by bank card. A non-cash card
                    // is refused when the deposit was by cash.
                    if (TextUtils.equals(card.getCardID(), "CASH")) {
                        if (invoice.getDepositRefType() == vn.com.cyretro.qlnhcom.enums.DepositRefType.DEPOSIT_BY_BANK_CARD.getValue()) {
                            new MessageDialog2(getActivity(),
                                    getString(vn.com.cyretro.qlnh.com.R.string.take_money_msg_warn_card_payment_required))
                                    .show();
                            return false;
                        }
                    } else if (invoice.getDepositRefType() == vn.com.cyretro.qlnhcom.enums.DepositRefType.DEPOSIT_BY_CASH.getValue()) {
                        new MessageDialog2(getActivity(),
                                getString(vn.com.cyretro.qlnh.com.R.string.take_money_msg_warn_cash_payment_required))
                                .show();
                        return false;
                    }
                } else if (debitAmount > 0.0) {
                    new MessageDialog2(getActivity(),
                            getString(vn.com.cyretro.qlnh.com.R.string.take_money_msg_warn_debit_payment_required)).show();
                    return false;
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return true;
    }

    // Makes sure the printer can be reached before printing
    private void checkPrinterConnectionAndPrint() {
        PrintInfoList printInfoList = MISACommon.getPrintInfoList();
        // Printing via PC needs the permission, a print list and the PC order method. All three
        // hub values must then be set, or the PC setting prompt is shown instead.
        if (PermissionManager.getInstance().isPrintViaPcEnabled() && printInfoList != null
                && printInfoList.getPrintOrderType() == PrintOrderMethod.PRINT_ORDER_VIA_PC) {
            if (!MISACommon.isNullOrEmpty(printInfoList.getPrinterHubIPIDPC()) && !MISACommon.isNullOrEmpty(printInfoList.getPrinterHubPortPC())
                    && !MISACommon.isNullOrEmpty(printInfoList.getPrinterHubIPPC())) {
                onPrintAndFinishClick();
            } else {
                PrintViaPCHelper.showSettingRequired(context, getFragmentManager());
            }
        } else if (TextUtils.isEmpty(printInfo.getIpMac())) {
            showPrintSettingConfirm();
        } else if (printInfo.getEConnectType() == ConnectType.WIFI) {
            if (vn.com.cyretro.qlnhcom.common.NetworkUtils.isWifiConnected(getActivity())) {
                onPrintAndFinishClick();
            } else {
                ConfirmDialog dialog = new ConfirmDialog(getContext(),
                        getString(vn.com.cyretro.qlnh.com.R.string.print_common_message_confrim_setting_wifi),
                        getString(vn.com.cyretro.qlnh.com.R.string.common_btn_yes),
                        getString(vn.com.cyretro.qlnh.com.R.string.common_dialog_btn_cancel),
                        new OnClickDialogListener() {
                    @Override
                    public void clickButtonPositive(int anyInteger) {
                        TakeMoneyDialogPhilippines.this.startActivity(new Intent("android.settings.SETTINGS"));
                    }

                    @Override
                    public void clickButtonNegative(int anyInteger) {}
                });
                dialog.setShowCloseButton(false);
                dialog.setTitle(getString(vn.com.cyretro.qlnh.com.R.string.url_app));
                dialog.show(getChildFragmentManager());
            }
        } else if (printInfo.getEConnectType() == ConnectType.BLUETOOTH) {
            if (vn.com.cyretro.qlnhcom.common.BluetoothUtils.isEnabled(getContext())) {
                onPrintAndFinishClick();
            } else {
                ConfirmDialog dialog = new ConfirmDialog(getContext(),
                        getString(vn.com.cyretro.qlnh.com.R.string.print_common_message_confrim_setting_bluetooth),
                        getString(vn.com.cyretro.qlnh.com.R.string.common_btn_yes),
                        getString(vn.com.cyretro.qlnh.com.R.string.common_dialog_btn_cancel),
                        new OnClickDialogListener() {
                    @Override
                    public void clickButtonPositive(int anyInteger) {
                        vn.com.cyretro.qlnhcom.common.BluetoothUtils.setEnabled(TakeMoneyDialogPhilippines.this.getContext(), true);
                    }

                    @Override
                    public void clickButtonNegative(int anyInteger) {}
                });
                dialog.setShowCloseButton(false);
                dialog.setTitle(getString(vn.com.cyretro.qlnh.com.R.string.url_app));
                dialog.show(getChildFragmentManager());
            }
        } else {
            onPrintAndFinishClick();
        }
    }

    private void noOp() {}

    private void onCashCheckChanged() {
        try {
            // The remainder is recomputed first. Checking cash then assigns all of it to cash and
            // leaves nothing remaining.
            remainingAmount = getChangeAmount();
            if (cashCheckBox.isChecked()) {
                cashAmount = remainingAmount;
                remainingAmount = 0.0;
            } else {
                // Unchecking clears cash but keeps the recomputed remainder.
                cashAmount = 0.0;
            }
            refreshAmountViews();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void onTransferCheckChanged() {
        try {
            if (cbTransfer.isChecked()) {
                // The debit layout is hidden only when there is no debit amount.
                if (debitAmount == 0.0) {
                    updateDebitLayout(false);
                }
                // Transfer takes the negated remainder from the last refresh, not a fresh
                // getChangeAmount(). For example, a remainder of -150.0 becomes a transfer of
                // 150.0. If cash was ticked first, the remainder is already 0, so nothing moves to
                // transfer.
                transferAmount = remainingAmount * -1.0;
                remainingAmount = 0.0;
            } else {
                updateDebitLayout(true);
                transferAmount = 0.0;
                remainingAmount = getChangeAmount();
            }
            refreshAmountViews();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    // Compares the order with its latest saved state before paying
    private void checkOrderConflict(Order order, ConflictResult result) {
        try {
            // When the payment fragment says so, the conflict check is skipped and payment goes on
            // at once.
            if (paymentFragment.isSkipCheckConflict) {
                result.success();
            } else if (PermissionManager.getInstance().isCheckOrderOnServer()) {
                if (MISACommon.isNetworkConnected(getContext())) {
                    SaveOrderDataBussines.getInstance()
                            .getOrderLatestViaServer(order.getOrderID(), DataScope.ALL, vn.com.cyretro.qlnhcom.enums.ActionType.PAYMENT,
                            new SaveOrderDataBussines.GetOrderLatestViaSeverListener() {
                        @Override
                        public void error() {
                            result.conflict(ConflictType.UNKNOWN_EXCEPTION);
                        }

                        @Override
                        public void getOrderDataFailedWithErrorType(int errorType) {
                            result.conflict(ConflictType.UNKNOWN_EXCEPTION);
                        }

                        @Override
                        public void getOrderDataSuccessful(List<OrderDataLatestResponse> list) {
                            try {
                                if (list != null && list.size() > 0 && list.get(0).getLatestOrder() != null) {
                                    Order latestOrder = list.get(0).getLatestOrder();
                                    if (latestOrder.getOrderStatus() == OrderStatus.PAID.getValue()) {
                                        result.conflict(ConflictType.INVOICE_PAID);
                                    } else if (latestOrder.getOrderStatus() == OrderStatus.CANCELED.getValue()) {
                                        result.conflict(ConflictType.ORDER_IS_CANCEL);
                                    } else if (latestOrder.getTotalAmount() != order.getTotalAmount()) {
                                        result.conflict(ConflictType.INVOICE_CHANGED);
                                    } else {
                                        result.success();
                                    }
                                } else {
                                    result.conflict(ConflictType.INVOICE_DELETE);
                                }
                            } catch (Exception e) {
                                result.conflict(ConflictType.UNKNOWN_EXCEPTION);
                                MISACommon.logException(e);
                            }
                        }
                    });
                } else {
                    // Offline with server checking on: retrying re-runs the whole check, and
                    // cancelling closes the payment.
                    showConnectionErrorDialog(new OnClickDialogListener() {
                        @Override
                        public void clickButtonNegative(int anyInteger) {
                            try {
                                TakeMoneyDialogPhilippines.this.paymentFragment.closePayment();
                            } catch (Exception e) {
                                MISACommon.logException(e);
                            }
                        }

                        @Override
                        public void clickButtonPositive(int anyInteger) {
                            try {
                                TakeMoneyDialogPhilippines.this.checkOrderConflict(order, result);
                            } catch (Exception e) {
                                MISACommon.logException(e);
                            }
                        }
                    });
                }
            } else {
                // Without server checking, the order is compared with the local database. A paid,
                // canceled or missing order goes straight to the payment fragment, so result is
                // never called in those cases.
                Order orderByOrderID = SQLiteOrderBL.getInstance().getOrderByOrderID(order.getOrderID());
                if (orderByOrderID != null) {
                    if (orderByOrderID.getEOrderStatus() == OrderStatus.PAID) {
                        paymentFragment.handleOrderConflict(ConflictType.INVOICE_PAID, orderByOrderID);
                    } else if (orderByOrderID.getEOrderStatus() == OrderStatus.CANCELED) {
                        paymentFragment.handleOrderConflict(ConflictType.INVOICE_CANCEL, orderByOrderID);
                    } else if (order.getTotalAmount() != orderByOrderID.getTotalAmount()) {
                        result.conflict(ConflictType.INVOICE_CHANGED);
                    } else {
                        result.success();
                    }
                } else {
                    // orderByOrderID is always null here.
                    paymentFragment.handleOrderConflict(ConflictType.INVOICE_DELETE, orderByOrderID);
                }
            }
        } catch (Exception e) {
            // Any exception outside the server callback is reported as UNKNOWN_EXCEPTION through
            // result.
            result.conflict(ConflictType.UNKNOWN_EXCEPTION);
            MISACommon.logException(e);
        }
    }

    final void saveAndPrintInvoice(SAInvoice invoice) {
        // Buttons are disabled before saving so the invoice cannot be submitted twice while
        // printing.
        setButtonsEnabled(false);
        try {
            // The auto ID is applied before either print path runs.
            applyInvoiceAutoId(invoice);
            if (MISACommon.isPrintBillViaPc()) {
                printSAInvoice(invoice);
            } else {
                printInvoice(invoice);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * True when the input has no locale decimal separator. With '.' as the separator, "125" gives
     * true and "12.5" gives false.
     */
    private boolean hasNoDecimalSeparator() {
        boolean contains;
        try {
            contains = amountInput.getText().toString().contains(String.valueOf(MISACommon.decimalFormatSymbols.getDecimalSeparator()));
        } catch (Exception e) {
            MISACommon.logException(e);
            // A failure reading the input counts as having a separator.
            return false;
        }
        return !contains;
    }

    final void processCurrentOrder() {
        PaymentFragmentPhilippines fragment = paymentFragment;
        // Nothing is updated when the dialog has no payment fragment.
        if (fragment != null) {
            vn.com.cyretro.qlnhcom.business.OrderHelper.updateOrder(fragment.getOrder());
        }
    }

    // Loads the bank account of the invoice's deposit, if any
    private void loadDepositBankAccount() {
        try {
            // With no deposit reference, bankAccountId keeps its previous value and only the flag
            // is cleared.
            if (MISACommon.isNullOrEmpty(invoice.getDepositRefID())) {
                hasBankAccount = false;
            } else {
                BADeposit baDepositByID = SQLiteBADepositBL.getInstance().getBADepositByID(invoice.getDepositRefID());
                if (baDepositByID != null) {
                    bankAccountId = baDepositByID.getBankAccountID();
                    hasBankAccount = true;
                } else {
                    // A reference whose deposit is not found clears both the account ID and the
                    // flag.
                    bankAccountId = "";
                    hasBankAccount = false;
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
}
