package vn.com.cyretro.qlnhcom.dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import org.greenrobot.eventbus.EventBus;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.ITakeMoneyDataProvider;
import vn.com.cyretro.qlnhcom.adapter.RecycleViewPaymentsDetailAdapter;
import vn.com.cyretro.qlnhcom.business.SAInvoicePrintHelper;
import vn.com.cyretro.qlnhcom.common.BluetoothUtils2;
import vn.com.cyretro.qlnhcom.common.CommonHelper;
import vn.com.cyretro.qlnhcom.common.DateUtils2;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.DecimalMath;
import vn.com.cyretro.qlnhcom.common.PreciseMath;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSAInvoiceEditCancelBL;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.NationalLanguage2;
import vn.com.cyretro.qlnhcom.enums.PaymentType2;
import vn.com.cyretro.qlnhcom.enums.OrderActionType3;
import vn.com.cyretro.qlnhcom.fragment.PaymentFragment;
import vn.com.cyretro.qlnhcom.listener.ICommonListener;
import vn.com.cyretro.qlnhcom.listener.SaveSAInvoiceListener;
import vn.com.cyretro.qlnhcom.mobile.event.OnSAInvoiceChanged;
import vn.com.cyretro.qlnhcom.object.Card;
import vn.com.cyretro.qlnhcom.object.CurrencyConverterModel;
import vn.com.cyretro.qlnhcom.object.Customer;
import vn.com.cyretro.qlnhcom.object.EBookingDeliveryStatus;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.PaymentTypeDetails;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.object.SAInvoiceData;
import vn.com.cyretro.qlnhcom.object.SAInvoiceDetail;
import vn.com.cyretro.qlnhcom.object.SAInvoicePayment;
import vn.com.cyretro.qlnhcom.object.VoucherCardInfo;
import vn.com.cyretro.qlnhcom.object.event.EditInvoiceEvent;
import vn.com.cyretro.qlnhcom.object.event.OnChangeDetailOrder;
import vn.com.cyretro.qlnhcom.object.event.OnSAInvoiceEditSuccess;
import vn.com.cyretro.qlnhcom.object.service.FiveFoodServiceOutput;
import vn.com.cyretro.qlnhcom.printer.PrintCommon;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfo;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfoList;

/**
 * Dialog cho chức năng thu ngân
 */

public class TakeMoneyDialog extends DialogFragment implements View.OnClickListener  {
    private double cardAmount = 0;
    private double tipAmount = 0;
    private double changeAmount = 0;
    private double debitAmount = 0;
    private CurrencyConverterModel currencyConverter;
    private SAInvoice invoice;
    PaymentFragment paymentFragment;
    private List<SAInvoicePayment> payments;
    private Context context;
    String bankAccountId;
    @BindView(R.id.btnCancel)
    View btnCancel;
    @BindView(R.id.btnFinish)
    View btnFinish;
    @BindView(R.id.btnPrintAndFinish)
    View btnPrintAndFinish;
    private RecycleViewPaymentsDetailAdapter paymentsDetailAdapter;
    private List<Card> cards;
    private Customer customer;
    private double amountToPay;
    private CheckBox cashCheckBox;
    private TextView cashLabel;
    private LinearLayout cashLayout;
    private TextView amountView;
    private boolean isCashOnly;
    private TextView btnConfirm;
    private LinearLayout containerLayout;
    PrintInfo printInfo;
    private SAInvoice originalInvoice;

    ITakeMoneyDataProvider dataProvider;

    /**
     * Builds the payment rows saved with the invoice. The order is online payment, then debit,
     * then each non-cash method, then one cash row for whatever is still unpaid. Every new row is
     * marked EditMode.ADD and gets a fresh UUID.
     */
    private List<SAInvoicePayment> buildPaymentList() {
        List<SAInvoicePayment> payments = new ArrayList<>();

        double totalPaymentValue = 0;
        // The online payment is added as it is. Its amount is not added to totalPaymentValue, so
        // it does not reduce the cash remainder below.
        if (hasOrderOnlinePayment()) {
            payments.add(dataProvider.getSAInvoicePaymentOnline());
        }
        // nếu là khách nợ: tạo payment từ công nợ
        if (debitAmount > 0) {
            SAInvoicePayment paymentDebit = new SAInvoicePayment();
            paymentDebit.setSAInvoicePaymentID(UUID.randomUUID().toString());
            paymentDebit.setRefID(invoice.getRefID());
            paymentDebit.setPaymentType(PaymentType2.DEBIT.getValue());
            paymentDebit.setAmount(debitAmount);
            paymentDebit.setCustomerID(customer.getCustomerID());
            paymentDebit.setCustomerName(customer.getCustomerName());
            paymentDebit.setPaymentName(getString(R.string.take_money_payment_debit_title_debit));
            paymentDebit.setCreatedDate(MISACommon.getCurrentDate());
            paymentDebit.setCreatedBy(MISACommon.getCachedUserName());
            paymentDebit.setEEditMode(EditMode.ADD);
            paymentDebit.setModifiedDate(DateUtils2.getCurrentGmtDate());
            paymentDebit.setModifiedBy(MISACommon.getCachedUserFullName());
            payments.add(paymentDebit);
            // PreciseMath is used so the running total does not pick up floating-point drift
            // before the cash remainder is computed from it.
            totalPaymentValue = PreciseMath.add(totalPaymentValue, debitAmount);
        }

        //nếu có thu trả bằng phương thức khác tiền mặt: tạo payment từ phương thức thu trả
        if (paymentsDetailAdapter.getData() != null && paymentsDetailAdapter.getData().size() > 0) {
            for (PaymentTypeDetails item : paymentsDetailAdapter.getData()) {

                // Cash rows from the adapter are skipped here. A single cash row is derived from
                // the remainder further down, so cash is never saved twice.
                if (item.getPaymentKey() != null && item.getPaymentKey().equals("CASH")) {
                    continue;
                }
                SAInvoicePayment newItem = new SAInvoicePayment();
                newItem.setSAInvoicePaymentID(UUID.randomUUID().toString());
                newItem.setRefID(invoice.getRefID());
                if (item.getPaymentKey() != null && item.getPaymentKey().equals("CASH")) {
                    // payment type cash
                    newItem.setPaymentType(PaymentType2.CASH.getValue());

                } else {
                    // payment type card
                    newItem.setPaymentType(PaymentType2.CARD.getValue());
                    // For CARD_NH the card ID is left unset. TRANSFER stores a null card ID. Any
                    // other key is stored as the card ID itself.
                    if (item.getPaymentKey() != null && !item.getPaymentKey().equalsIgnoreCase("CARD_NH")) {
                        //Card ID
                        if (item.getPaymentKey().equals("TRANSFER")) {
                            newItem.setCardID(null);
                        } else {
                            newItem.setCardID(item.getPaymentKey());
                        }
                    }
                    if (item.getPaymentName() != null) {
                        newItem.setCardName(item.getPaymentName());
                    }
                }

                // Customer fields are copied only when the invoice already has a customer.
                if (!TextUtils.isEmpty(invoice.getCustomerID())) {
                    newItem.setCustomerID(invoice.getCustomerID());
                    newItem.setCustomerName(invoice.getCustomerName());
                }

                if (item.getmPosInfomation() != null && item.getmPosInfomation().isMPOSPayment()) {
                    PaymentTypeDetails.MPosInfomation infomation = item.getmPosInfomation();
                    newItem.setMPOSPayment(true);
                    newItem.setMPOSDate(infomation.getMPOSDate());
                    // If the mPOS terminal gave no date, the current time is used so the row
                    // always has one.
                    if (newItem.getMPOSDate() == null) {
                        newItem.setMPOSDate(new Date());
                    }
                    newItem.setMPOSCode(infomation.getMPOSCode());
                    newItem.setMPOSAmount(infomation.getMPOSAmount());
                }
                //Tên payemnt
                newItem.setPaymentName(item.getPaymentName());
                newItem.setAmount(item.getPaymentValue());
                newItem.setCreatedDate(MISACommon.getCurrentDate());
                newItem.setCreatedBy(MISACommon.getCachedUserName());
                newItem.setModifiedDate(DateUtils2.getCurrentGmtDate());
                newItem.setModifiedBy(MISACommon.getCachedUserFullName());
                                newItem.setEEditMode(EditMode.ADD);
                newItem.setBankAccountID(MISACommon.isNullOrEmpty(bankAccountId) ? "" : bankAccountId);

                // Card number and approval code are stored only when the permission to save card
                // info is on.
                if (PermissionManager.getInstance().isSaveCardInfo()) {
                    newItem.setCardNo(item.getCardNo());
                    newItem.setApprovalCode(item.getAuthenCode());
                }
                // Non-cash rows are always in the main currency at rate 1, with the exchange
                // amount equal to the paid value.
                newItem.setCurrencyID(MISACommon.dbOptionValues.getMainCurrency());
                newItem.setExchangeAmount(1);
                newItem.setExchangeRateNew(1);
                newItem.setExchangeAmount(item.getPaymentValue());

                payments.add(newItem);
                totalPaymentValue = PreciseMath.add(totalPaymentValue, item.getPaymentValue());
            }
        }
        // neu co thu tra tienmat
        if (paymentsDetailAdapter.hasCashPayment()) {

            double remainAmount = PreciseMath.subtract(amountToPay, totalPaymentValue);
            if (cardAmount > 0) {
                remainAmount = PreciseMath.subtract(remainAmount, cardAmount);
            } else if (tipAmount > 0) {
                remainAmount = PreciseMath.add(remainAmount, tipAmount);
            }
            // A zero or negative remainder adds no cash row. Overpaid cash shows up as change
            // instead.
            if (remainAmount > 0) {
                SAInvoicePayment cashPayment = new SAInvoicePayment();
                cashPayment.setSAInvoicePaymentID(java.util.UUID.randomUUID().toString());
                cashPayment.setRefID(invoice.getRefID());
                cashPayment.setPaymentType(PaymentType2.CASH.getValue());
                if (!TextUtils.isEmpty(invoice.getCustomerID())) {
                    cashPayment.setCustomerID(invoice.getCustomerID());
                    cashPayment.setCustomerName(invoice.getCustomerName());
                }
                cashPayment.setPaymentName(context.getString(R.string.take_money_item_title_cash));
                cashPayment.setAmount(remainAmount);
                cashPayment.setCreatedDate(MISACommon.getCurrentDate());
                cashPayment.setCreatedBy(MISACommon.getCachedUserName());
                cashPayment.setModifiedDate(DateUtils2.getCurrentGmtDate());
                cashPayment.setModifiedBy(MISACommon.getCachedUserFullName());
                cashPayment.setCurrencyID(MISACommon.dbOptionValues.getMainCurrency());
                cashPayment.setExchangeAmount(1);
                cashPayment.setExchangeRateNew(1);
                cashPayment.setExchangeAmount(remainAmount);
                cashPayment.setEEditMode(EditMode.ADD);


                payments.add(cashPayment);
            }

        }
        return payments;
    }

    private static void postEditInvoiceEvent() {
        EditInvoiceEvent editInvoiceEvent = new EditInvoiceEvent();
        EventBus.getDefault().post(editInvoiceEvent);
    }

    /**
     * Marks the customer as SMS-sent only when the service reply parses and reports success. An
     * empty reply does nothing. Parse or save errors are logged and swallowed.
     */
    private void markCustomerSmsSent(Customer customer, String soap11Response) {
        try {
            if (TextUtils.isEmpty(soap11Response)) {
                return;
            }
            FiveFoodServiceOutput serviceOutput = GsonHelper.getGson()
                    .fromJson(soap11Response, FiveFoodServiceOutput.class);
            if (serviceOutput != null && serviceOutput.isSuccess()) {
                customer.setSmsSent(true);
                SQLiteOrderBL.getInstance().saveCustomer(customer);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * The adapter reports the remaining amount as negative when the customer overpaid. Flipping
     * the sign and rounding gives the change to hand back, for example -30000 becomes 30000. On
     * any error this returns whatever was read so far, 0 if nothing was read.
     */
    private double calculateChange() {
        double remaining = 0;
        try {
            remaining = paymentsDetailAdapter.getRemainingAmount();
            if (remaining != 0) {
                remaining = MISACommon.roundAmount(PreciseMath.multiply(remaining, -1));
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        return remaining;
    }

    /**
     * Runs once the payment is stored. Events are posted before listener.onSuccess, so listeners
     * see the updated invoice first.
     */
    private void onPaymentSaved(SAInvoice local, SaveSAInvoiceListener listener, List list, List list2, List list3) {
        new vn.com.cyretro.qlnhcom.view.MessageDialog2(getContext(), getString(R.string.take_money_msg_payment_success)).show();
        saveEntertainmentPrintFlag(local);
        OnSAInvoiceEditSuccess event = new OnSAInvoiceEditSuccess();
        EventBus.getDefault().post(event);
        EventBus.getDefault().post(new OnSAInvoiceChanged(local.getOrderID(), true));
        afterPaymentSuccess();
        SAInvoiceData data = new SAInvoiceData(local, list, payments, null, null, null);
        listener.onSuccess(data);
        // The edit/cancel history record is not written when the national language is Germany.
        if (PermissionManager.getNationalLanguage() != NationalLanguage2.GERMANY)
            SQLiteSAInvoiceEditCancelBL.getInstance().saveSAInvoiceEditCancel(this.originalInvoice, local, list2, list, list3, payments);
    }

    /**
     * Caps an existing, non-deleted point payment so it never exceeds what is still owed. For
     * example, total 300000, voucher 50000 and deposit 100000 give a cap of 150000, so 200000
     * points are cut to 150000. Negative intermediate values are clamped to 0. A point payment
     * marked DELETE is left untouched.
     */
    private void updatePointPayment() {
        boolean hasOldPoint = (dataProvider.getSAInvoicePaymentPoint() != null) && (dataProvider.getSAInvoicePaymentPoint().getEditMode() != EditMode.DELETE.getValue());
        double oldPointAmount = hasOldPoint ? dataProvider.getSAInvoicePaymentPoint().getAmount() : 0;
        double amountAfterVoucher = DecimalMath.subtract(invoice.getTotalAmount(), invoice.getTotalVoucherAmount()).doubleValue();
        double maxDeduct = DecimalMath.subtract(Math.max(amountAfterVoucher, 0), invoice.getDepositAmount()).doubleValue();
        maxDeduct = maxDeduct < 0 ? 0 : maxDeduct;

        if (hasOldPoint) {
            double pointToUse = oldPointAmount > maxDeduct ? maxDeduct : oldPointAmount;
            dataProvider.getSAInvoicePaymentPoint().setAmount(pointToUse);
        }
    }

    /**
     * The old voucher card needs handling only when it still had a balance and was removed or
     * replaced by a card with a different ID. The save callback runs through processVoucherPayment
     * in both cases.
     */
    private void handleVoucherCardChange(
            VoucherCardInfo oldCardInfo, VoucherCardInfo newCardInfo,
            SAInvoice invoice,
            SaveSAInvoiceListener listener,
            List reportInvoiceChanges,
            List invoiceDetails,
            List invoicePayments,
            Boolean isEditInvoice) {
        boolean needHandleCard = false;
        if (oldCardInfo.getVoucherCard() != null && oldCardInfo.getVoucherCard().getRemainAmount() > 0) {
            if (newCardInfo.getVoucherCard() == null) {
                needHandleCard = true;
            }
            if (newCardInfo.getVoucherCard() != null && !oldCardInfo.getVoucherCard().getVoucherCardID().equals(newCardInfo.getVoucherCard().getVoucherCardID())) {
                needHandleCard = true;
            }
        }
        OnDoneListener callback = () -> {
            onPaymentSaved(invoice, listener, reportInvoiceChanges, invoiceDetails, invoicePayments);
        };
        processVoucherPayment(invoice, oldCardInfo.getVoucherCard(), needHandleCard, callback);
    }

    /**
     * Runs only for cash-only payments by a member customer when the payment fragment is not yet
     * done. Any failure is logged so the save flow continues.
     */
    final void finishInvoiceSave(SAInvoice mSaInvoice) {
        try {
            if (isCashOnly && isCustomerMember() && !paymentFragment.isPaymentDone()) {
                boolean shouldGenerateCoupon = true;
                Order orderForPayment = dataProvider.getOrder();
                // A booking-delivery order is marked DONE instead of being sent to 5Food, and it
                // generates no coupon.
                if (orderForPayment != null && PermissionManager.getInstance().isBookingDeliveryEnabled() && orderForPayment.getBookingDeliveryID() != null && !orderForPayment.getBookingDeliveryID().isEmpty()) {
                    shouldGenerateCoupon = false;
                    saveBookingDeliveryStatus(mSaInvoice, orderForPayment);
                }
                if (PermissionManager.getInstance().isFiveFoodEnabled() && shouldGenerateCoupon) {
                    List<SAInvoiceDetail> invoiceDetails = dataProvider.getSAInvoiceDetailForSaveList();
                    paymentFragment.sendInvoiceTo5Food(mSaInvoice, invoiceDetails, payments, paymentFragment.getInvoiceCoupon());
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Chooses the print route. With printer hub via PC, missing hub IP, ID or port opens the PC
     * settings prompt. Otherwise an empty printer address opens the printer settings prompt. Wi-Fi
     * and Bluetooth printers are checked for connectivity first, and any other connection type
     * prints straight away.
     */
    final void printInvoice() {
        PrintInfoList printInfoList = MISACommon.getCachedBillPrintInfo();

        if (PermissionManager.getInstance().isUsePrinterHub() && printInfoList != null && printInfoList.getPrintOrderType() == vn.com.cyretro.qlnhcom.enums.PrintOrderMethod.PRINT_ORDER_VIA_PC) {
            if (MISACommon.isNullOrEmpty(printInfoList.getPrinterHubIPIDPC())
                    || MISACommon.isNullOrEmpty(printInfoList.getPrinterHubPortPC())
                    || MISACommon.isNullOrEmpty(printInfoList.getPrinterHubIPPC())) {
                SAInvoicePrintHelper.showPrintViaPCSettingsConfirm(context, getFragmentManager());
            } else {
                printInvoiceDirect();
            }
        } else if (TextUtils.isEmpty(printInfo.getIpMac())) {
            showPrinterSettingConfirm();
        } else {
            if (printInfo.getEConnectType() == vn.com.cyretro.qlnhcom.enums.ConnectType.WIFI) {
                if (CommonHelper.isNetworkConnected(getActivity())) {
                    printInvoiceDirect();
                } else {
                    ConfirmDialog confirmDialog = new ConfirmDialog(getContext(), getString(R.string.print_common_message_confrim_setting_wifi), getString(R.string.common_btn_yes), getString(R.string.common_dialog_btn_cancel), new OnClickDialogListener() {
                        @Override
                        public void clickButtonPositive(int type) {
                            // Opens general device settings so the user can turn on the network.
                            // Printing is not retried afterwards.
                            startActivity(new Intent(Settings.ACTION_SETTINGS));
                        }

                        @Override
                        public void clickButtonNegative(int type) {

                        }
                    });
                    confirmDialog.setShowCloseButton(false);
                    confirmDialog.setTitle(getString(R.string.url_app));
                    confirmDialog.show(getChildFragmentManager());
                }
            } else if (printInfo.getEConnectType() == vn.com.cyretro.qlnhcom.enums.ConnectType.BLUETOOTH) {
                if (BluetoothUtils2.isBluetoothEnabled(getContext())) {
                    printInvoiceDirect();
                } else {
                    ConfirmDialog confirmDialog = new ConfirmDialog(getContext(), getString(R.string.print_common_message_confrim_setting_bluetooth), getString(R.string.common_btn_yes), getString(R.string.common_dialog_btn_cancel), new OnClickDialogListener() {
                        @Override
                        public void clickButtonPositive(int type) {
                            // Only enables Bluetooth. The user has to print again afterwards.
                            BluetoothUtils2.setBluetoothEnabled(getContext(), true);
                        }

                        @Override
                        public void clickButtonNegative(int type) {

                        }
                    });
                    confirmDialog.setShowCloseButton(false);
                    confirmDialog.setTitle(getString(R.string.url_app));
                    confirmDialog.show(getChildFragmentManager());
                }
            } else {
                printInvoiceDirect();
            }
        }
    }

    final void printInvoiceDirect() {
        try {
            // Coupons are checked before the bill prints, so the printout reflects the coupon
            // result. Exceptions are logged, not shown.
            checkCoupon(() -> printInvoiceAfterCouponCheck());
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Changing the currency refreshes both the amount-due text and the converted change stored on
     * the invoice.
     */
    private void setCurrencyConverter(CurrencyConverterModel converter) {
        currencyConverter = converter;
        btnConfirm.setText(formatAmountDue());
        updateReturnMoney();
    }


    private void saveBookingDeliveryStatus(SAInvoice invoice, Order order) {
        // The invoice is saved whether the delivery status update succeeds or fails. A failed
        // status update must not block the payment.
        updateBookingDeliveryStatus(order, invoice, EBookingDeliveryStatus.DONE, new ICommonListener<Object>() {
            @Override
            public void onFailed() {
                saveInvoice(invoice);
            }

            @Override
            public void onSuccess(Object data) {
                saveInvoice(invoice);
            }
        });

    }



    /**
     * The cash drawer opens only when some cash was taken and the open-by-cash setting is on.
     * Errors are logged so payment is not interrupted.
     */
    private void openCashBox() {
        try {
            double cashTotal = paymentsDetailAdapter.getCashTotal();
            if (cashTotal > 0) {
                if (vn.com.cyretro.qlnhcom.common.SettingsCache.getInstance().getBooleanOrDefault("CACHE_SETTING_OPEN_CASH_BOX_BY_CASH", false)) {
                    PrintInfo localPrintInfo = PrintCommon.getBillPrintInfo();
                    new app.printing.CashDrawerOpener(context, localPrintInfo).open();
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Runs after the voucher payment is applied. The order is refreshed before printing, and
     * auto-logout is checked last.
     */
    private void onInvoiceSaved(SAInvoiceData data) {
        EventBus.getDefault().post(new OnChangeDetailOrder());
        refreshPaymentOrder();
        printAndFinish(data.getSaInvoice());
        sendCustomerTelNotice(data.getSaInvoice());
        markOnlineOrderDone();
        checkAutoLogout(OrderActionType3.PAYMENT_INVOICE);
    }

    private void saveInvoiceData(SAInvoiceData data) {
        OnDoneListener callback = () -> onInvoiceSaved(data);
        applyVoucherPayment(data, callback);
    }

    final void setButtonsEnabled(boolean isEnable) {
        try {
            btnCancel.setEnabled(isEnable);
            btnFinish.setEnabled(isEnable);
            btnPrintAndFinish.setEnabled(isEnable);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private void onButtonClick(View view) {
        showCurrencyConverter();
    }

    boolean editLocked = false;

    /**
     * Cash is always ticked here. Passing false still sets editLocked and recalculates cash. It
     * only skips disabling the controls.
     */
    private void lockPaymentInput(boolean locked) {
        cashCheckBox.setChecked(true);
        if (locked) {
            cashLayout.setEnabled(false);
            cashLayout.setAlpha(0.5f);
            cashCheckBox.setClickable(false);
            cashLabel.setClickable(false);
            btnConfirm.setEnabled(false);
            btnConfirm.setBackgroundColor(Color.TRANSPARENT);
        }
        editLocked = true;
        updateCashPayment();
    }

    /**
     * For a foreign currency the change is divided by the exchange rate, for example 230000 at
     * rate 23000 gives 10. In the main currency the code is cleared and the change is stored as
     * is. currencyConverter must be set before this is called.
     */
    private void updateReturnMoney() {
        if (!currencyConverter.getCurrencyID().equals(MISACommon.dbOptionValues.getMainCurrency())) {
            invoice.setReturnMoneyCurrencyConvertCode(currencyConverter.getCurrencyID());
            invoice.setReturnMoneyConvertedAmount(DecimalMath.divide(changeAmount, currencyConverter.getExchangeRate()).doubleValue());
        } else {
            invoice.setReturnMoneyCurrencyConvertCode(null);
            invoice.setReturnMoneyConvertedAmount(changeAmount);
        }
    }


}
