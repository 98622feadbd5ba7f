package vn.com.cyretro.qlnhcom.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.fragment.app.e_2;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.ITakeMoneyDataProvider;
import vn.com.cyretro.qlnhcom.adapter.CurrencyConverterAdapter;
import vn.com.cyretro.qlnhcom.business.KitchenPrintBusiness;
import vn.com.cyretro.qlnhcom.common.AppConfig;
import vn.com.cyretro.qlnhcom.common.BaseDialogFragment;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.PreciseNumber;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.OrderDetailStatus;
import vn.com.cyretro.qlnhcom.enums.OrderType;
import vn.com.cyretro.qlnhcom.enums.PaymentType2;
import vn.com.cyretro.qlnhcom.enums.PrintType;
import vn.com.cyretro.qlnhcom.enums.ValueFormatType;
import vn.com.cyretro.qlnhcom.fragment.PaymentFragment;
import vn.com.cyretro.qlnhcom.listener.ICommonListener;
import vn.com.cyretro.qlnhcom.listener.IPrintOrderViaCashierPCListener;
import vn.com.cyretro.qlnhcom.listener.IPrintOrderViaPCListener;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.ReprintHistoryBase;
import vn.com.cyretro.qlnhcom.object.Card;
import vn.com.cyretro.qlnhcom.object.CurrencyConverterModel;
import vn.com.cyretro.qlnhcom.object.EBookingDeliveryStatus;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnhcom.object.SAInvoiceData;
import vn.com.cyretro.qlnhcom.object.SAInvoicePayment;
import vn.com.cyretro.qlnhcom.object.service.ObjectKitchenOrder;
import vn.com.cyretro.qlnhcom.object.service.PrintRequestResult;
import vn.com.cyretro.qlnhcom.object.service.RequestConfirmManagerParam;
import vn.com.cyretro.qlnhcom.object.service.SimpleOrder;
import vn.com.cyretro.qlnhcom.object.service.SimpleOrderDetail;
import vn.com.cyretro.qlnhcom.sync.SynchronizeController;
import vn.com.cyretro.qlnhcom.sync.enums.EnumSyncType;
import vn.com.cyretro.qlnhcom.view.MessageDialog2;
import vn.com.cyretro.qlnhcom.view.MISAEditTextCalculator;
import vn.com.cyretro.qlnhcom.view.RelativePopupWindow;

/**
 * Payment dialog for an invoice: takes the cash amount, applies coupon and card amounts, asks for
 * manager confirmation where required, and saves and prints the payment.
 */
public class TakeMoneyDialog extends e_2 implements View.OnClickListener {
    private SAInvoice invoice;
    ITakeMoneyDataProvider dataProvider;

    private List<Card> cards;

    PaymentFragment paymentFragment;
    private TextView btnConfirm;
    TextView btnKey000;
    private TextView tvMemberLabel;
    private TextView cashLabel;
    private LinearLayout layoutDebitPayment;
    private LinearLayout cashLayout;
    private CheckBox cbDebit;
    private CheckBox cbDeliveryOption;
    private CheckBox cashCheckBox;

    private boolean isContinuousRefNo = false;
    ProgressDialog progressDialog;
    private List<SAInvoicePayment> payments;
    private MISAEditTextCalculator amountInput;
    private double amountToPay;
    private double inputAmount = 0.0;
    private double cardAmount = 0.0;
    private double tipAmount = 0;
    private String invoiceNo = "";
    private Context context;
    @BindView(R.id.btnFinish)
    View btnFinish;
    @BindView(R.id.ivShowCurrencyConvert)
    ImageView ivShowCurrencyConvert;

    /**
     * A coupon marked for deletion is skipped, so only a coupon still attached to the invoice is
     * committed.
     */
    final void applyCouponIfNeeded(SAInvoice saInvoice) {
        SAInvoiceCoupon coupon = dataProvider.getSAInvoiceCoupon();

        if (coupon == null ||
                coupon.getEditMode() == EditMode.DELETE.getValue()) {
            return;
        }

        commitCoupon(coupon, saInvoice);
    }

    /**
     * Manager confirmation is needed only when all three hold: the invoice is being edited after
     * payment, the logged-in user is not a manager, and the permission requires confirmation. In
     * every other case the callback runs at once.
     */
    private void confirmInvoiceEdit(ConfirmCancelOrderDialog.IConfirmOrderDialog callback) {
        try {
            if (dataProvider.isEditInvoiceAfterPaid()
                    && !MISACommon.isManagerLoggedIn()
                    && PermissionManager.getInstance().isRequireConfirmEditInvoice()) {

                RequestConfirmManagerParam.RequestConfirmEditInvoice requestParam =
                        new RequestConfirmManagerParam.RequestConfirmEditInvoice(invoice, dataProvider.getSAInvoiceDetailList());
                requestParam.setSaInvoicePayments(buildPaymentList());
                requestParam.setSaInvoiceCoupon(dataProvider.getSAInvoiceCoupon());
                // The old info is captured after the payments and coupon are set, so the request
                // carries both the new and the previous state.
                requestParam.updateOldInfo();
                requestParam.setReasonName(invoice.getCancelReason());

                RequestManagerConfirmDialog dialog =
                        RequestManagerConfirmDialog.newInstance(
                                RequestConfirmManagerParam.EnumConfirmType.EDIT_INVOICE,
                                GsonHelper.getGson().toJson(requestParam)
                        );

                dialog.setWaitingMessage(
                        R.string.request_manager_confirm_waiting_msg_confirm_edit_invoice,
                        invoice.getRefNo()
                );

                dialog.setConfirmListener(callback);
                dialog.show(getChildFragmentManager());

            } else {
                callback.onCredentialSuccess();
            }

        } catch (Exception e) {
            MISACommon.handleException(e);

        }
    }

    private void deleteLastDigit() {
        try {
            String text = amountInput.getText().toString();
            // A lone "0" is the floor value of the field, so backspace leaves it unchanged.
            if (text.equals("0")) return;

            // The two checks use a non-short-circuit OR; both sides are evaluated. Nothing is
            // deleted while the cursor and selection both sit at position 0.
            if (amountInput.getSelectionStart() > 0 | amountInput.getSelectionEnd() > 0) {
                if (amountInput.getSelectionStart() == amountInput.getSelectionEnd()) {
                    int position = 0;
                    int length = text.length();
                    int digitToDelete = 1;
                    if (length != 0) {
                        if (length != 1) {
                            position = amountInput.getSelectionStart();
                            // A grouping separator before the cursor is removed together with the digit in front of it
                            if (position > 1 && text.substring(position - 1, position).equals(String.valueOf(MISACommon.decimalFormatSymbols.getGroupingSeparator()))) {
                                digitToDelete = 2;
                                text = text.substring(0, position - 2) + text.substring(position);
                            } else {
                                text = text.substring(0, position - 1) + text.substring(position);
                            }
                            String newText = formatAmountInput(text);
                            // This is the number of characters formatting added or removed. The
                            // cursor is shifted by it so it stays next to the same digit. For
                            // example, "1,234" with the cursor at 5 gives "1,23", reformatted to
                            // "123": the difference is -1, so the cursor lands at 5 - 1 - 1 = 3.
                            int newTextLength = newText.length() - text.length();
                            amountInput.setText(newText);
                            if (newText.equals("0")) {
                                amountInput.setSelection(newText.length());
                            } else {
                                amountInput.setSelection(position + newTextLength - digitToDelete);
                            }
                        } else {
                            // Deleting the only character resets the field to "0" rather than
                            // leaving it empty.
                            amountInput.setText("0");
                            amountInput.setSelection(amountInput.length());
                        }
                    } else {
                        amountInput.setText(text);
                    }
                } else {
                    int start = amountInput.getSelectionStart();
                    int end = amountInput.getSelectionEnd();
                    String newText = text.substring(0, start) + text.substring(end);

                    // Removing the whole selection leaves "0" in the field, never an empty string.
                    if (newText.isEmpty()) {
                        newText = "0";
                    }

                    String newText0 = formatAmountInput(newText);
                    int newTextLength = newText0.length() - newText.length();
                    amountInput.setText(newText0);
                    amountInput.setSelection(start + newTextLength);


                    // This compares the unformatted text. For "0" the cursor goes to the end of
                    // the new text.
                    if (newText.equals("0")) {
                        amountInput.setSelection(newText.length());
                    } else {
                        amountInput.setSelection(start + newTextLength);
                    }
                }
            }

        } catch (Exception e) {
            MISACommon.handleException(e);
        }

    }

    private void savePaymentCallback(View view) {
        try {
            if (paymentFragment != null) {
                // If the ref number conflicts, it is reloaded and not saved. Every other path goes
                // through savePaymentAfterCheck, which uses SaveInvoiceListener.
                paymentFragment.savePayment(false, new PaymentFragment.IPaymentCallback() {
                    @Override
                    public void onConflictWhenGetRefNo() {
                        try {
                            paymentFragment.reloadRefNo();
                        } catch (Exception e) {
                            MISACommon.handleException(e);
                        }
                    }

                    @Override
                    public void onContinuePaymentWithContinuousRefNo() {
                        try {
                            isContinuousRefNo = true;
                            savePaymentAfterCheck();
                        } catch (Exception e) {
                            MISACommon.handleException(e);
                        }
                    }

                    @Override
                    public void onSavePaymentBillDraft(boolean isContinuousRefNo) {

                    }

                    @Override
                    public void onContinueSavePayment(boolean isContinuousRefNo) {
                        try {
                            // When a paid invoice is edited and the old invoice number is not
                            // kept, a fresh number is fetched before saving.
                            if (paymentFragment.isEditInvoiceAfterPaid() && !PermissionManager.getInstance().isKeepOldInvoiceNo()) {
                                invoiceNo = SQLiteOrderBL.getInstance().getInvoiceNo();
                            }
                            // The outer field is set explicitly because the callback parameter
                            // shadows it.
                            TakeMoneyDialog.this.isContinuousRefNo = isContinuousRefNo;
                            savePaymentAfterCheck();
                        } catch (Exception e) {
                            MISACommon.handleException(e);
                        }
                    }

                    @Override
                    public void onGetPaymentContinuousError() {

                    }
                });
            }
        } catch (Exception e) {
            MISACommon.handleException(e);
        }
    }

    private void showAmountKeyboard(Card card, double amountToPay) {
        try {
            double currentInput = MISACommon.parseAmount(amountInput.getText().toString());
            // A zero amount to pay falls back to the value already typed, so the keyboard opens
            // with the current input.
            double calculateValue = amountToPay == 0 ? currentInput : amountToPay;

            //Bôi đen
            amountInput.setSelection(0, amountInput.getText().toString().length());

            KeyboardTakeMoneyDialog calDialog = KeyboardTakeMoneyDialog.createSimple(
                    this.getActivity(),
                    calculateValue
                    , new KeyboardTakeMoneyDialog.IOnConfirmKeyboardDialog() {
                        @Override
                        public void onAcceptDialog(BaseDialogFragment baseDialogFragment, double value) {
                            try {
                                baseDialogFragment.dismiss();
                                amountInput.setText(MISACommon.formatNumber(Double.valueOf(value)));
                                //Bôi đen
                                amountInput.setSelection(0, amountInput.getText().toString().length());
                                // The card amount is applied again only when the keyboard was
                                // opened for a card.
                                if (card != null) {
                                    applyCardAmount(card);
                                }

                            } catch (Exception e) {
                                MISACommon.handleException(e);
                            }
                        }

                        @Override
                        public void onCancelDialog(BaseDialogFragment baseDialogFragment) {
                            baseDialogFragment.dismiss();
                        }
                    });
            calDialog.show(getFragmentManager(), "KeyboardTakeMoneyDialog");
        } catch (Exception ex) {
            MISACommon.handleException(ex);
        }
    }

    /**
     * This follows the same flow as savePaymentCallback, but both continue paths save through
     * TakeMoneyDialogSaveSuccessListener.
     */
    private void savePaymentContinuous() {
        try {
            if (paymentFragment != null) {
                paymentFragment.savePayment(false, new PaymentFragment.IPaymentCallback() {
                    @Override
                    public void onConflictWhenGetRefNo() {
                        try {
                            paymentFragment.reloadRefNo();
                        } catch (Exception e) {
                            MISACommon.handleException(e);
                        }
                    }

                    @Override
                    public void onContinuePaymentWithContinuousRefNo() {
                        try {
                            TakeMoneyDialog.this.isContinuousRefNo = true;
                            savePaymentDefault();
                        } catch (Exception e) {
                            MISACommon.handleException(e);
                        }
                    }

                    @Override
                    public void onContinueSavePayment(boolean isContinuousRefNo) {
                        try {
                            TakeMoneyDialog.this.isContinuousRefNo = isContinuousRefNo;
                            savePaymentDefault();
                        } catch (Exception e) {
                            MISACommon.handleException(e);
                        }
                    }

                    @Override
                    public void onSavePaymentBillDraft(boolean isContinuousRefNo) {

                    }

                    @Override
                    public void onGetPaymentContinuousError() {

                    }
                });
            }
        } catch (Exception e) {
            MISACommon.handleException(e);
        }
    }

    public interface ILockCouponListener {
        void onSAInvoiceCanSave();
    }

    private void updateDebitVisibility(boolean isDebitSelected) {
        try {
            // Debit is shown only when it is selected, enabled in settings and not hidden by
            // permission. Even then it stays hidden for delivery-partner orders in
            // delivery-partner mode. Whenever the layout is hidden for the non-selected case, the
            // checkbox is also cleared.
            if (isDebitSelected && MISACommon.appSetting.isUsedPaymentTypeByDebit() && !PermissionManager.getInstance().isDebitPaymentHidden()) {
                Order order = dataProvider.getOrder();
                if (order != null
                        && AppConfig.isDeliveryPartnerMode
                        && order.getOrderType() == OrderType.DELIVERY.getValue()
                        && !MISACommon.isNullOrEmpty(order.getDeliveryPartnerID())) {
                    layoutDebitPayment.setVisibility(View.GONE);
                } else {
                    layoutDebitPayment.setVisibility(View.VISIBLE);
                }
            } else {
                layoutDebitPayment.setVisibility(View.GONE);
                cbDebit.setChecked(false);
            }
        } catch (Exception e) {
            MISACommon.handleException(e);
        }
    }

    private void updateAmountLabel(ValueFormatType amountType) {

        switch (amountType) {
            // Only price and money formats relabel the key with the currency unit; other formats
            // leave it unchanged.
            case UNIT_PRICE, MONEY -> {
                String currencyUnit = MISACommon.getCurrencyUnit();
                btnKey000.setText(currencyUnit);
            }
        }
    }

    private void notifyCanSave(ILockCouponListener listener) {
        if (listener != null) {
            listener.onSAInvoiceCanSave();
        }
    }

    private void updateVoucherVisibility(boolean isCashSelected) {
        try {
            if (isCashSelected) {
                cashLayout.setEnabled(true);
                cashLayout.setAlpha(1);
                cashLayout.setClickable(true);
                cashCheckBox.setClickable(true);
                cashLabel.setClickable(true);
                cashCheckBox.setVisibility(View.VISIBLE);
                cashLabel.setVisibility(View.VISIBLE);
                cashLayout.setVisibility(View.VISIBLE);
            } else {
                // Hiding the cash option also unchecks it, so a hidden box cannot stay selected.
                cashCheckBox.setVisibility(View.GONE);
                cashLabel.setVisibility(View.GONE);
                cashLayout.setVisibility(View.GONE);
                cashCheckBox.setChecked(false);
            }
        } catch (Exception e) {
            MISACommon.handleException(e);
        }
    }

    private void confirmBeforeFinish(View v) {
        confirmInvoiceEdit(() -> onPaymentOkClicked(v));

    }

    private void applyCardAmount(Card selectedCard) {
        try {
            payByCard(selectedCard);
        } catch (Exception e) {
            MISACommon.handleException(e);
        }
    }

    private void updateDeliveryOptionVisibility(boolean isCashSelected) {
        try {
            if (isCashSelected) {
                // Delivery orders that have a partner never show this option, and it is also
                // cleared so it does not stay checked.
                if (dataProvider.getOrder().getOrderType() == OrderType.DELIVERY.getValue() && !MISACommon.isNullOrEmpty(dataProvider.getOrder().getDeliveryPartnerID())) {
                    cbDeliveryOption.setVisibility(View.GONE);
                    tvMemberLabel.setVisibility(View.GONE);
                    cbDeliveryOption.setChecked(false);
                } else {
                    cbDeliveryOption.setVisibility(View.VISIBLE);
                    tvMemberLabel.setVisibility(View.VISIBLE);
                }
            } else {
                cbDeliveryOption.setVisibility(View.GONE);
                tvMemberLabel.setVisibility(View.GONE);
                cbDeliveryOption.setChecked(false);
            }
        } catch (Exception e) {
            MISACommon.handleException(e);
        }
    }

    private void confirmBeforeSave() {
        confirmInvoiceEdit(() -> printAndAcceptPayment());
    }

    private void confirmAndSave(View v) {
        savePayment(new TakeMoneyDialogSaveListener(this));
    }

    private void showCurrencyConvertPopup(List<CurrencyConverterModel> lstCurrency, double paidAmount) {
        try {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            final View popup = inflater.inflate(R.layout.layout_currency_convert, null, true);
            final RelativePopupWindow popupWindow = new RelativePopupWindow(popup, (int) (this.getResources()
                    .getDimension(R.dimen.width_popup_currency_convert)),
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setBackgroundDrawable(getResources().getDrawable(android.R.drawable.picture_frame));
            RecyclerView rcvContent = popup.findViewById(R.id.rcvContent);
            LinearLayout layoutDeliveryAmount = popup.findViewById(R.id.layoutDeliveryAmount);
            LinearLayout layoutDeliveryPartnerRemainCheckout = popup.findViewById(R.id.layoutDeliveryPartnerRemainCheckout);
            TextView tvDeliveryDiscountAmount = popup.findViewById(R.id.tvDeliveryDiscountAmount);
            TextView tvDeliveryPartnerRemainCheckout = popup.findViewById(R.id.tvDeliveryPartnerRemainCheckout);
            TextView tvTitle = popup.findViewById(R.id.tvConvertCurrencyTitle);

            // The delivery promotion rows appear only when cash is not received with the promotion
            // and the promotion is positive. The remainder is clamped at 0. For example, paying
            // 50,000 with a 70,000 promotion shows 0.
            if (!invoice.isReceiveCashWithPromotion() && invoice.getDeliveryPromotionAmount() > 0) {
                layoutDeliveryAmount.setVisibility(View.VISIBLE);
                layoutDeliveryPartnerRemainCheckout.setVisibility(View.VISIBLE);
                tvDeliveryDiscountAmount.setText(MISACommon.formatMoney(Double.valueOf(invoice.getDeliveryPromotionAmount())));
                double lastPaidAmount = amountToPay - invoice.getDeliveryPromotionAmount();
                tvDeliveryPartnerRemainCheckout.setText(MISACommon.formatMoney(Double.valueOf(lastPaidAmount >= 0 ? lastPaidAmount : 0.0)));
            } else {
                layoutDeliveryAmount.setVisibility(View.GONE);
                layoutDeliveryPartnerRemainCheckout.setVisibility(View.GONE);
            }
            // Conversion rows are shown only when there is more than one currency; a single
            // currency would be the main one.
            if (lstCurrency != null && lstCurrency.size() > 1) {
                tvTitle.setVisibility(View.VISIBLE);
                rcvContent.setVisibility(View.VISIBLE);
                rcvContent.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                CurrencyConverterAdapter currencyConverterAdapter = new CurrencyConverterAdapter(getContext(), lstCurrency, MISACommon.appSetting.getMainCurrency(), paidAmount);
                rcvContent.setAdapter(currencyConverterAdapter);
            } else {
                tvTitle.setVisibility(View.GONE);
                rcvContent.setVisibility(View.GONE);
            }

            popupWindow.showOnAnchor(ivShowCurrencyConvert, 2, 0, true);
        } catch (Exception e) {
            MISACommon.handleException(e);
        }
    }

    private void savePaymentDefault() {
        savePayment(new TakeMoneyDialogSaveSuccessListener(this));
    }

    /**
     * Hiển thị dialog có nút cancel
     */
    private void showRetryConnectionDialog(OnClickDialogListener listener) {
        try {
            ConfirmDialog dialog = new ConfirmDialog(
                    getContext(), getString(R.string.loss_of_connection_to_the_local_server_pls_try_again),
                    getString(R.string.dialog_retry_print_btn_retry),
                    getString(R.string.common_btn_cancel),
                    listener);
            dialog.setTitleText(getString(R.string.more_setting_product_info_label_url_app));
            dialog.show(getFragmentManager());
        } catch (Exception e) {
            MISACommon.handleException(e);
        }
    }

    private void disableConfirmButton() {
        btnConfirm.setEnabled(false);
        btnConfirm.setBackgroundColor(Color.TRANSPARENT);
    }

    private void savePaymentAfterCheck() {
        savePayment(new SaveInvoiceListener(this));
    }

    final void finishWithInvoiceData(SAInvoiceData data) {
        try {

            // Data is saved only after printer processing completes, through its callback.
            processInvoiceWithPrinter(data.getSaInvoice(), () -> {
                saveInvoiceData(data);
            });

        } catch (Exception e) {
            MISACommon.handleException(e);
        }

    }

    /**
     * In món cho trường hợp Món trả
     */
    private void printReturnItems(SAInvoice saInvoice, IPrintOrderViaPCListener listener) {
        try {
            //Lấy order để in
            ObjectKitchenOrder objKitchenOrder = new ObjectKitchenOrder();
            // The order is read again from the database so that kitchen print flags are set on the
            // stored details.
            Order order = SQLiteOrderBL.getInstance().getOrderByOrderID(saInvoice.getOrderID());

            //Convert dùng để in món ăn tại cashier PC
            SimpleOrder simpleOrderMaster = KitchenPrintBusiness.toSimpleOrder(order);
            List<OrderDetail> recipesItems = SQLiteOrderBL.getInstance().getRecipesItemsByOrderIDForPrint(order.getOrderID());
            List<SimpleOrderDetail> listSimpleOrderDetail = KitchenPrintBusiness.toSimpleOrderDetails(order.getOrderID(), recipesItems);

            objKitchenOrder.setOrderMaster(simpleOrderMaster);
            objKitchenOrder.setListOrderDetail(listSimpleOrderDetail);

            //Hiển thị loading khi đang thực hiện in
            LoadingDialog loadingDialog = new LoadingDialog(getActivity());
            loadingDialog.show();

            List<OrderDetail> returnDetails = saInvoice.getOrderDetailRecipesList();
            boolean isDeviceReprintHistory = PermissionManager.getInstance().isSkipReprintHistory();
            KitchenPrintBusiness.printOrderToCashierPC(objKitchenOrder, PrintType.RETURN_ITEM, new IPrintOrderViaCashierPCListener() {
                @Override
                public void onResponsePrintComplete(PrintRequestResult requestResult) {
                    try {
                        // After a successful print, every detail that is not canceled is marked as
                        // edited and printed, so it is not sent to the kitchen again.
                        for (OrderDetail detail : recipesItems) {
                            if (detail.getEOrderDetailStatus() != OrderDetailStatus.CANCELED) {
                                detail.setEEditMode(EditMode.EDIT);
                                detail.setPrintStatus(true);
                                detail.setPrintCheckOrderStatus(true);
                            }
                        }
                        // Reprint history is written only when the order saved and there are
                        // return details. It is also skipped when the permission says to skip it.
                        if (
                                SQLiteOrderBL.getInstance().saveOrder(order, recipesItems)
                                        && returnDetails != null) {
                            List<ReprintHistoryBase> lstSaleDataReprintObjects = new ArrayList<>();
                            for (OrderDetail detail : returnDetails) {
                                if (detail.getReprintHistoryBase() != null) {
                                    lstSaleDataReprintObjects.add(detail.getReprintHistoryBase());
                                }
                            }
                            if (!lstSaleDataReprintObjects.isEmpty() && !isDeviceReprintHistory) {
                                SQLiteOrderBL.getInstance().saveReprintHistoryBaseList(lstSaleDataReprintObjects);
                            }
                        }
                        //sync data len server
                        SynchronizeController.getInstance().syncData(EnumSyncType.ALL.getValue());
                        loadingDialog.dismiss();
                        if (listener != null) {
                            listener.onPrintCompleted();
                        }
                    } catch (Exception ex) {
                        MISACommon.handleException(ex);
                    }
                }

                @Override
                public void onResponsePrintError(int code) {
                    try {
                        // On print error the loading dialog is closed and the caller notified.
                        // Nothing is saved.
                        loadingDialog.dismiss();
                        if (listener != null) {
                            listener.onPrintFailed();
                        }
                    } catch (Exception ex) {
                        MISACommon.handleException(ex);
                    }
                }
            });
        } catch (Exception e) {
            MISACommon.handleException(e);
        }
    }

    private void emptyHook() {
    }

    private void checkCouponBeforeSave(ILockCouponListener coupon, SAInvoiceCoupon saInvoiceCoupon) {
        // Coupons need a network connection. Without one, the progress dialog is closed and the
        // finish button is re-enabled so the user can retry.
        if (!MISACommon.isNetworkAvailable(context)) {
            MessageDialog2 infoDialog = new MessageDialog2(context, getString(R.string.coupon_msg_coupon_feature_require_internet));

            infoDialog.show();

            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            if (btnFinish != null) {
                btnFinish.setEnabled(true);
            }
            return;
        }
        // An expired coupon time triggers a code check before saving; otherwise saving continues
        // at once.
        if (saInvoiceCoupon.isCouponDateTimeExpired()) {
            checkCouponCode(saInvoiceCoupon, coupon);
        } else {
            coupon.onSAInvoiceCanSave();
        }
    }

    void updateDeliveryStatus(Order order, SAInvoice invoice, EBookingDeliveryStatus oldDeliveryStatus, ICommonListener<Object> commonListener) {
        try {
            // Only a DELIVERING booking is moved to DONE. Every other status reports success
            // without changes.
            if (oldDeliveryStatus == EBookingDeliveryStatus.DELIVERING) {
                updateBookingDeliveryStatus(order, invoice, EBookingDeliveryStatus.DONE, commonListener);
            } else {
                if (oldDeliveryStatus == EBookingDeliveryStatus.DONE) {
                    commonListener.onSuccess(true);
                } else {
                    commonListener.onSuccess(true);
                }
            }
        } catch (Exception e) {
            MISACommon.handleException(e);
        }
    }

    public double getRemainingAmount() {
        List<SAInvoicePayment> listPayment = dataProvider.getVoucherPaymentForSaveList();
        double totalAmountVoucher = 0;
        if (listPayment != null && !listPayment.isEmpty()) {
            for (SAInvoicePayment payment : listPayment) {
                // Only voucher and membership payments that are not being deleted reduce the
                // remainder. The result can be negative when the vouchers exceed the total.
                if (payment.getEEditMode() != EditMode.DELETE && (payment.getEPaymentType() == PaymentType2.VOUCHER || payment.getEPaymentType() == PaymentType2.MEMBERSHIP)) {
                    totalAmountVoucher += payment.getAmount();
                }
            }
        }
        return getTotalAmountAfterDiscount() - totalAmountVoucher;
    }

    public double getTotalAmountAfterDiscount() {
        // PreciseNumber is used to avoid double rounding. For example, a total of 100,000 plus a
        // tip of 10,000 minus a card amount of 30,000 gives 80,000.
        return PreciseNumber.add(invoice.getTotalAmount(), tipAmount).subtract(cardAmount).toDouble();
    }

}
