package vn.com.cyretro.qlnhcom.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import org.apache.commons.lang3.builder.CompareToBuilder;
import org.greenrobot.eventbus.EventBus;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.IInvoiceDetailProvider;
import vn.com.cyretro.qlnhcom.PaymentActivity;
import vn.com.cyretro.qlnhcom.ProvisionalReceiptActivity;
import vn.com.cyretro.qlnhcom.adapter.CurrencyConverterAdapter;
import vn.com.cyretro.qlnhcom.BaseFragment;
import vn.com.cyretro.qlnhcom.business.PaymentBusiness;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.PreciseNumber;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.dialog.ConfirmDialog;
import vn.com.cyretro.qlnhcom.dialog.TakeMoneyDialog;
import vn.com.cyretro.qlnhcom.dialog.TakeMoneyDialogInternational;
import vn.com.cyretro.qlnhcom.dialog.TaxInventoryItemListDialog;
import vn.com.cyretro.qlnhcom.dialog.UsePointDialog;
import vn.com.cyretro.qlnhcom.dialog.issuevatinvoice.IssueVatInvoiceDialog;
import vn.com.cyretro.qlnhcom.enums.NationalLanguage2;
import vn.com.cyretro.qlnhcom.enums.PushEventType;
import vn.com.cyretro.qlnhcom.enums.OrderActionType3;
import vn.com.cyretro.qlnhcom.enums.RefDetailType;
import vn.com.cyretro.qlnhcom.event.AutoLogoutEvent;
import vn.com.cyretro.qlnhcom.listener.ISaveBillDraftResult;
import vn.com.cyretro.qlnhcom.mobile.event.OnSAInvoiceChanged;
import vn.com.cyretro.qlnhcom.object.CommonPickList;
import vn.com.cyretro.qlnhcom.object.CurrencyConverterModel;
import vn.com.cyretro.qlnhcom.object.Customer;
import vn.com.cyretro.qlnhcom.object.CustomerCam;
import vn.com.cyretro.qlnhcom.object.Employee;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnhcom.object.SAInvoiceDetail;
import vn.com.cyretro.qlnhcom.object.SAInvoicePayment;
import vn.com.cyretro.qlnhcom.object.VATSAInvoice;
import vn.com.cyretro.qlnhcom.object.mpos.MposResponse;
import vn.com.cyretro.qlnhcom.view.IconButton;
import vn.com.cyretro.qlnhcom.view.RelativePopupWindow;
import vn.com.cyretro.qlnhcom.view.MessageDialog2;

public class PaymentFragment extends BaseFragment implements IInvoiceDetailProvider, TaxInventoryItemListDialog.ITaxDataProvider {
    private PushEventType pushEventType;
    private MposResponse mposResponse;
    private SAInvoice invoice2;
    private Order cancelledOrder;
    private List<OrderDetail> detailList;
    private double amount = 0;
    VATSAInvoice vatInvoice = null;
    @BindView(R.id.ivShowCurrencyConvert)
    ImageView ivShowCurrencyConvert;
    @BindView(R.id.rlConvertAmount)
    RelativeLayout rlConvertAmount;
    @BindView(R.id.tvConvertAmount)
    TextView tvConvertAmount;
    @BindView(R.id.cbIssueCamInvoice)
    CheckBox cbIssueCamInvoice;
    @BindView(R.id.tvLabelConvertedAmount)
    TextView tvLabelConvertedAmount;
    @BindView(R.id.tvPltAmount)
    TextView tvPltAmount;
    @BindView(R.id.llPltAmount)
    LinearLayout llPltAmount;
    @BindView(R.id.lnVatAmount)
    LinearLayout lnVatAmount;
    public List<SAInvoiceDetail> invoiceDetails = new ArrayList<>();
    private CustomerCam customerCam;
    InvoiceAction paymentMode;
    enum InvoiceAction {
        PRINT_INVOICE, PRINT_CHECK, SEND_INVOICE, SEND_CHECK, DELIVERY,SEND_AHAMOVE
    }
    enum PaymentAction {
        SAVE_DRAFT, PRINT_DRAFT, TAKE_MONEY, BACK_AND_SAVE, DELIVERY, SEND_AHAMOVE;
    }
    SAInvoice invoice3;
    Order order;
    public boolean isEditMode = false;
    private List<OrderDetail> orderDetails2;
    @BindView(R.id.tvRemainAmount)
    TextView tvRemainAmount;
    @BindView(R.id.btnPrintBillDraft)
    IconButton btnPrintBillDraft;
    TakeMoneyDialog takeMoneyDialog;
    TakeMoneyDialogInternational takeMoneyDialogInternational;
    List<CommonPickList> pickLists;
    private ConfirmDialog confirmDialog;
    ConfirmDialog backConfirmDialog;
    SAInvoiceCoupon invoiceCoupon;
    public SAInvoicePayment currentPayment;
    String orderId;
    PaymentActivity paymentActivity;
    PaymentOptionFragment paymentOptionFragment;
    private boolean canApplyQuantityChanges;
    private List<SAInvoicePayment> invoicePayments = new ArrayList<>();

    /**
     * The PLT row is shown only for Cambodia, when the invoice has a positive PLT amount and unit
     * prices exclude VAT; otherwise it is hidden.
     */
    private void updatePltAmount() {
        try {
            if (PermissionManager.getNationalType() == NationalLanguage2.CAMBODIA
                    && invoice3.getPLTAmount() > 0 && !invoice3.isInventoryItemUnitPriceIncludedVAT()) {
                // The first time the row is shown, the VAT container is made visible and its
                // content is replaced by the PLT row alone. Later calls find the container visible
                // and leave it as it is.
                if (lnVatAmount.getVisibility() == View.GONE) {
                    lnVatAmount.setVisibility(View.VISIBLE);
                    lnVatAmount.removeAllViews();
                    lnVatAmount.addView(llPltAmount);
                }
                llPltAmount.setVisibility(View.VISIBLE);
                tvPltAmount.setText(MISACommon.formatAmountWithMinDigits(invoice3.getPLTAmount()));
            } else {
                llPltAmount.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Finishes the activity only when payment was started from the delivery book action.
     */
    private void finishActivityIfPaid() {
        try {
            if (paymentActivity.isFromActionPaymentDeliveryBookFlag())
                getActivity().finish();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private void finishActivityIfDone() {
        try {
            if (paymentActivity.isFromActionPaymentDeliveryBookFlag())
                getActivity().finish();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private void showCurrencyConvertPopup(List<CurrencyConverterModel> currencyConverters, double amount) {
        try {
            View popupAction = LayoutInflater.from(getContext()).inflate(R.layout.layout_currency_convert, null, true);
            RelativePopupWindow currencyConvertPopup = new RelativePopupWindow(popupAction, (int) getResources().getDimension((R.dimen.width_popup_currency_convert)), ViewGroup.LayoutParams.WRAP_CONTENT);
            currencyConvertPopup.setOutsideTouchable(true);
            currencyConvertPopup.setFocusable(true);
            currencyConvertPopup.setBackgroundDrawable(getResources().getDrawable(android.R.drawable.picture_frame));
            RecyclerView rcvContent = popupAction.findViewById(R.id.rcvContent);
            rcvContent.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
            rcvContent.setAdapter(new CurrencyConverterAdapter(getContext(), currencyConverters, MISACommon.dbOptionValues.getMainCurrency(), amount));
            currencyConvertPopup.showOnAnchor(tvRemainAmount, 1, 4, true);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * The customer is applied to the invoice, the order and this fragment only when the reference
     * ID matches the loaded invoice. Even without a match the result is true and the Cambodia
     * invoice box is checked; it is false only when an exception occurs.
     */
    private boolean updateCustomerCam(String refInvoiceId, CustomerCam customerCam, boolean isEditInvoiceCancelled) {
        boolean isSuccess = false;
        try {
            if (invoice3 != null && Objects.equals(invoice3.getRefID(),refInvoiceId)) {
                invoice3.setCustomerCam(customerCam);
                if (order != null)
                    order.setCustomerCam(customerCam);
                this.customerCam = customerCam;
            }
            isSuccess = true;
            cbIssueCamInvoice.setChecked(true);
        } catch (Exception e) {
            isSuccess = false;
            MISACommon.logException(e);
        }
        return isSuccess;
    }

    private void showTaxInventoryDialog() {
        TaxInventoryItemListDialog dialog = TaxInventoryItemListDialog.newInstance();
        dialog.setTaxDataProvider(this);
        dialog.show(getChildFragmentManager());
    }

    final void checkAutoLogout(OrderActionType3 type) {
        if (MISACommon.isAutoLogoutItemSelected(type)) {
            EventBus.getDefault().post(new AutoLogoutEvent());
        }
    }

    private void handlePaymentAction(PaymentAction paymentAction) {
        try {
            switch (paymentAction) {
                case SAVE_DRAFT:
                    confirmSaveBillDraft(null, false, false, true);
                    break;
                case PRINT_DRAFT:
                    savePayment();
                    break;
                case TAKE_MONEY:
                    showTakeMoneyDialog();
                    break;
                case BACK_AND_SAVE:
                    // Back saves directly only when the order is unchanged; a changed order is not
                    // saved here.
                    if (!isOrderChanged()) {
                        savePaymentDirect();
                    }
                    break;
                case DELIVERY:
                    startDelivery();
                    break;
                case SEND_AHAMOVE:
                    sendAhamoveOrder();
                    break;
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Points cannot be used in edit mode. The payment option fragment must hold a non-null
     * customer, or the dialog is not shown and the error is only logged.
     */
    private void showUsePointDialog() {
        try {
            if (isEditMode) {
                return;
            }
            if (paymentOptionFragment != null) {
                Customer customer = paymentOptionFragment.customer;
                Long memShipID = customer.getMemberShipID();
                UsePointDialog usePointDialog = UsePointDialog.newInstance(invoice3.getUsedPoint(), memShipID, customer.getCustomerName(), customer.getTel(), customer.getMemberLevelName());
                usePointDialog.setListenerArgs(new UsePointDialog.IUsePointListenerArgs() {
                    @Override
                    public SAInvoicePayment getUsePointPayment() {
                        return currentPayment;
                    }
                });
                usePointDialog.setListener(new UsePointDialog.IUsePointListener() {
                    @Override
                    public void onAccept(double usedPoint, SAInvoicePayment usePointPayment) {
                        try {
                            applyPointPayment(usedPoint, usePointPayment);
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }

                    @Override
                    public void onDismiss() {

                    }
                });
                usePointDialog.show(getChildFragmentManager());
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Returns 0 when quantity changes cannot be applied. Otherwise it takes the count from the
     * first detail already printed and adds one. For example, a detail printed twice gives 3, and
     * details never printed give 1. Only the first nonzero count is used, so details are assumed
     * to share one count. orderDetails2 must be non-null when the flag is set.
     */
    private int getPrintCheckCount() {
        int printCheckCount = 0;
        if (canApplyQuantityChanges) {
            for (OrderDetail item : orderDetails2) {
                if (item.getPrintCheckOrderCount() > 0) {
                    printCheckCount = item.getPrintCheckOrderCount();
                    break;
                }
            }
            printCheckCount++;
        }
        return printCheckCount;
    }

    private void setVatInvoice(VATSAInvoice vatInvoice) {
        this.vatInvoice = vatInvoice;
    }

    private void showIssueVatInvoiceDialog() {
        new IssueVatInvoiceDialog(invoice3, invoiceDetails, invoiceCoupon, vatInvoice,
                paymentOptionFragment.customer,
                vatInvoice -> setVatInvoice(vatInvoice)).show(getChildFragmentManager());
    }

    /**
     * Opens the fragment by order ID and invoice reference ID. newInstanceFromInvoice instead
     * carries the whole invoice as JSON.
     */
    public static PaymentFragment newInstance(String idxx, String refIdSainvoice, String cancelReason, boolean isEditInvoiceCancelled) {
        PaymentFragment fg = new PaymentFragment();
        Bundle bundle = new Bundle();
        bundle.putString("order_id", idxx);
        bundle.putString("sa_ref_id", refIdSainvoice);
        bundle.putString("sa_cancel_reason", cancelReason);
        bundle.putBoolean("KEY_EDIT_INVOICE_CANCELLED", isEditInvoiceCancelled);
        fg.setArguments(bundle);
        return fg;
    }

    /**
     * Orders details by ascending quantity only. Collections.sort is stable, so details with equal
     * quantity keep their existing relative order.
     */
    private void sortOrderDetails(List<OrderDetail> orderDetails2) {
        Collections.sort(orderDetails2, new Comparator<OrderDetail>() {
            @Override
            public int compare(OrderDetail orderDetail, OrderDetail t1) {
                return new CompareToBuilder()
                        .append(orderDetail.getQuantity(), t1.getQuantity())
                        .toComparison();
            }
        });
    }

    public static PaymentFragment newInstanceFromInvoice(SAInvoice invoice, String cancelReason, boolean isEditInvoiceCancelled) {
        PaymentFragment fg = new PaymentFragment();
        Bundle bundle = new Bundle();
        bundle.putString("KEY_SAINVOICE", GsonHelper.getGson().toJson(invoice));
        bundle.putString("sa_cancel_reason", cancelReason);
        bundle.putBoolean("KEY_EDIT_INVOICE_CANCELLED", isEditInvoiceCancelled);
        fg.setArguments(bundle);

        return fg;
    }

    /**
     * In normal mode, the receipt screen is given only the invoice RefID. In edit mode, the whole
     * invoice, its details and its coupon are passed as JSON, after missing names, notes, phone
     * and member level have been filled in.
     */
    private void openProvisionalReceipt(boolean allowPrint) {
        Intent intent = null;
        if(!isEditMode){
            intent = new Intent(getActivity(), ProvisionalReceiptActivity.class);
            intent.putExtra("SA_INVOICE", invoice3.getRefID());
            intent.putExtra("IS_FORCE_PRINT_USED_POINT", invoice3.getUsedPoint() > 0);
            intent.putExtra("SA_INVOICE_TOTAL_VOUCHER_AMOUNT", invoice3.getTotalVoucherAmount());
            intent.putExtra("IS_PAYMENT", true);

        }else {
            try {
                // These fills are wrapped in their own try block. A failure, such as a null
                // cancelledOrder, is logged and skipped, and the receipt still opens with whatever
                // was filled.
                if (!TextUtils.isEmpty(invoice3.getEmployeeID()) && MISACommon.isNullOrEmpty(invoice3.getFullName())) {
                    Employee employee = SQLiteOrderBL.getInstance().getEmploeeByEmployeeID(invoice3.getEmployeeID());
                    invoice3.setFullName(employee.getFullName());
                }
                if (!MISACommon.isNullOrEmpty(cancelledOrder.getPaymentDescription())) {
                    invoice3.setRequestDescription(cancelledOrder.getPaymentDescription());
                }
                if (!TextUtils.isEmpty(cancelledOrder.getPaymentNote())) {
                    invoice3.setPaymentNote(cancelledOrder.getPaymentNote());
                }
                if (!TextUtils.isEmpty(cancelledOrder.getPaymentNoteDetail())) {
                    invoice3.setPaymentNoteDetail(cancelledOrder.getPaymentNoteDetail());
                }
                // The description is always rebuilt from the cancelled order's note parts, even
                // when all of them are empty.
                invoice3.setSADescription(PaymentBusiness.joinNoteParts(cancelledOrder.getPaymentNote(), cancelledOrder.getPaymentNoteDetail(), cancelledOrder.getPaymentDescription()));
                if (paymentOptionFragment.customer != null) {
                    if (MISACommon.isNullOrEmpty(invoice3.getMemberLevelName())) {
                        invoice3.setMemberLevelName(paymentOptionFragment.customer.getMemberLevelName());
                    }
                    if (MISACommon.isNullOrEmpty(invoice3.getTel())) {
                        invoice3.setTel(paymentOptionFragment.customer.getTel());
                    }
                }
            } catch (Exception e) {
                MISACommon.logException(e);
            }
            intent = new Intent(getActivity(), ProvisionalReceiptActivity.class);
            intent.putExtra(ProvisionalReceiptActivity.KEY_SA_INVOICE_JSON, GsonHelper.getGson().toJson(invoice3));
            intent.putExtra(ProvisionalReceiptActivity.KEY_SA_INVOICE_DETAILS_JSON, GsonHelper.getGson().toJson(invoiceDetails));
            intent.putExtra("IS_FORCE_PRINT_USED_POINT", invoice3.getUsedPoint() > 0);
            if(invoiceCoupon!=null){
                intent.putExtra(ProvisionalReceiptActivity.KEY_SA_INVOICE_COUPON_JSON, GsonHelper.getGson().toJson(invoiceCoupon));
            }
            intent.putExtra("SA_INVOICE_TOTAL_VOUCHER_AMOUNT", invoice3.getTotalVoucherAmount());
            intent.putExtra("IS_PAYMENT", true);
            intent.putExtra(ProvisionalReceiptActivity.KEY_IS_EDIT_INVOICE, true);
        }

        intent.putExtra("KEY_IS_ALLOW_PRINT", allowPrint);
        // The receipt counts as a draft print only when the mode is PRINT_CHECK; a null mode
        // counts as not a draft.
        intent.putExtra("KEY_IS_PRINT_DRAFT", paymentMode != null && paymentMode == InvoiceAction.PRINT_CHECK);
        startActivity(intent);
    }

    /**
     * The option for temporary invoice printing chooses between the print actions and the send
     * actions. When printing is not enabled, a draft action is always used. When printing is
     * enabled, the choice depends on shouldShowPayFooter: the draft action when it is true, the
     * final action when it is false.
     */
    private void updatePrintButton() {
        try {
            // The button is never hidden here, so in edit mode it keeps whatever visibility it
            // already had.
            if (!isEditMode) {
                btnPrintBillDraft.setVisibility(View.VISIBLE);
            }

            if (MISACommon.dbOptionValues.isHasPrintSAInvoiceTemporary()) {
                paymentMode = InvoiceAction.PRINT_CHECK;
                if (MISACommon.isPrinterSettingEnabled()) {
                    if (shouldShowPayFooter()){
                        btnPrintBillDraft.setText(getString(R.string.take_bill_btn_print_draft_invoice));
                        paymentMode = InvoiceAction.PRINT_CHECK;
                    }
                    else {
                        btnPrintBillDraft.setText(getString(R.string.take_bill_btn_print_invoice));
                        paymentMode = InvoiceAction.PRINT_INVOICE;
                    }
                }
                else {
                    btnPrintBillDraft.setText(getString(R.string.take_bill_btn_print_draft_invoice));
                    paymentMode = InvoiceAction.PRINT_CHECK;
                }
            } else {
                paymentMode = InvoiceAction.SEND_INVOICE;

                if (MISACommon.isPrinterSettingEnabled()) {
                    if (shouldShowPayFooter()) {
                        btnPrintBillDraft.setText(getString(R.string.take_bill_btn_send_draft_invoice));
                        paymentMode = InvoiceAction.SEND_CHECK;
                    } else {
                        btnPrintBillDraft.setText(getString(R.string.take_bill_btn_send_invoice));
                        paymentMode = InvoiceAction.SEND_INVOICE;
                    }
                } else {
                    btnPrintBillDraft.setText(getString(R.string.take_bill_btn_send_draft_invoice));
                    paymentMode = InvoiceAction.SEND_CHECK;
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Every outcome of the save, whether failure, success or exception, ends in dismissAndFinish,
     * so the screen never stays open after this call.
     */
    private void saveBillDraftAndPrint(boolean printPdf) {
        try {
            saveBillDraft4(new ISaveBillDraftResult() {
                @Override
                public void onFail() {
                    try {
                        // Uses the application context, so the message can still be shown if the
                        // fragment is no longer attached.
                        new MessageDialog2(MyApplication.getAppContext(), getString(R.string.common_msg_something_were_wrong)).show();
                        dismissAndFinish();
                    } catch (Exception e) {
                        dismissAndFinish();
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void onSuccess() {
                    try {
                        new MessageDialog2(getActivity(), getString(R.string.take_bill_msg_invoice_draft_saved)).show();
                        // The refresh event carries an extra true flag unless the flow came from
                        // the add-order screen.
                        if (paymentActivity.isFromAddOrderScreenFlag()) {
                            EventBus.getDefault().post(new OnSAInvoiceChanged(orderId));
                        } else {
                            EventBus.getDefault().post(new OnSAInvoiceChanged(orderId, true));
                        }

                        onDraftSaved();
                        dismissAndFinish();
                    } catch (Exception e) {
                        dismissAndFinish();
                        MISACommon.logException(e);
                    }
                }
            }, printPdf, false);
        } catch (Exception e) {
            dismissAndFinish();

            MISACommon.logException(e);
        }
    }

    /**
     * Copies the print-check state of a parent onto each of its direct children, matched by
     * ParentID. Deeper descendants are not reached. Objects.equals keeps a null ParentID from
     * throwing.
     */
    private void copyPrintCheckStatus(OrderDetail orderDetailParent, List<OrderDetail> listOrderDetails) {
        for (OrderDetail childDetail : listOrderDetails) {
            if (Objects.equals(childDetail.getParentID(), orderDetailParent.getOrderDetailID())) {
                childDetail.setPrintCheckOrderCount(orderDetailParent.getPrintCheckOrderCount());
                childDetail.setChangeReturnQuantity(orderDetailParent.isChangeReturnQuantity());
                childDetail.setPrintCheckOrderStatus(orderDetailParent.isPrintCheckOrderStatus());
                childDetail.setDontRePrintRecipesItemZeroQuantity(orderDetailParent.isDontRePrintRecipesItemZeroQuantity());
            }
        }
    }

    // Sums the amounts of details that are not covered by a dish promotion.
    private double calculateNonPromotionTotal() {
        List<String> promoDishParentIds = new ArrayList<>();
        // PreciseNumber accumulates the sum so that adding many decimal amounts does not drift the
        // way repeated double addition can.
        PreciseNumber nonPromotionTotal = new PreciseNumber(0.0d);
        // A null or empty detail list yields 0 rather than throwing.
        if (invoiceDetails == null || invoiceDetails.isEmpty())
            return nonPromotionTotal.getValue();

        for (SAInvoiceDetail detail : invoiceDetails) {
            // A promotion line points at its dish through its ParentID, so these IDs are the
            // RefDetailIDs of promoted dishes.
            if (detail.getRefDetailType() == RefDetailType.PROMOTION_BY_DISH.getValue())
                promoDishParentIds.add(detail.getParentID());
        }

        for (SAInvoiceDetail detail : invoiceDetails) {
            // Promotion lines are never counted, whichever dish they belong to.
            if (detail.getRefDetailType() == RefDetailType.PROMOTION_BY_DISH.getValue())
                continue;
            // An addition (topping) is matched through its ParentID, so it is excluded together
            // with the promoted dish it hangs off. A plain dish is matched by its own RefDetailID.
            // For example, dish A of 50 has topping T of 10 and a promotion on A, and dish B is
            // 30: only B counts, so the total is 30.
            if (detail.isInventoryItemAddition()) {
                if (!promoDishParentIds.contains(detail.getParentID()))
                    nonPromotionTotal.plus(detail.getAmount());
            } else {
                if (!promoDishParentIds.contains(detail.getRefDetailID()))
                    nonPromotionTotal.plus(detail.getAmount());
            }
        }

        return nonPromotionTotal.getValue();
    }

    private void handlePrimaryAction() {
        if (!isEditMode) {
            saveInvoice();
        } else {
            printTemporaryInvoice();
        }
    }

    /**
     * Shows the remaining amount in another currency only when it is positive and at least one
     * converter is configured; in every other case both convert views are hidden. With one
     * converter the value is shown inline. With several, only an icon is shown, and it opens a
     * popup list.
     */
    private void showConvertedAmount(double remainAmount) {
        try {
            if (remainAmount > 0) {
                List<CurrencyConverterModel> currencyConverters = MISACommon.dbOptionValues.getCurrencyConverter();
                if (currencyConverters != null && currencyConverters.size() > 0) {
                    if (currencyConverters.size() == 1) {
                        ivShowCurrencyConvert.setVisibility(View.GONE);
                        rlConvertAmount.setVisibility(View.VISIBLE);
                        CurrencyConverterModel currencyConverter = currencyConverters.get(0);
                        double rate = currencyConverter.getExchangeRate();
                        // A zero or negative rate shows 0 instead of dividing. For example, 100000
                        // remaining at a rate of 4000 shows 25.
                        if (rate > 0) {
                            tvLabelConvertedAmount.setText(String.format("%s(%s)", getString(R.string.phone_invoice_footer_convert_amount), currencyConverter.getCurrencyID()));
                            tvConvertAmount.setText(currencyConverter.isKhrOrLakNotMain() ? MISACommon.formatKhrOrLakAmount(PreciseNumber.divide2(remainAmount, rate).getValue()) : MISACommon.formatAmountWithMinDigits(PreciseNumber.divide2(remainAmount, rate).getValue()));
                        } else {
                            tvLabelConvertedAmount.setText(getString(R.string.phone_invoice_footer_convert_amount));
                            tvConvertAmount.setText(currencyConverter.isKhrOrLakNotMain() ? MISACommon.formatKhrOrLakAmount(0.0d) : MISACommon.formatAmountWithMinDigits(0.0d));
                        }
                    } else {
                        ivShowCurrencyConvert.setVisibility(View.VISIBLE);
                        rlConvertAmount.setVisibility(View.GONE);
                        ivShowCurrencyConvert.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    // Disabling the view for a moment stops a double tap from
                                    // opening two popups.
                                    MISACommon.disableViewTemporarily(v);
                                    // The listener captures remainAmount from this call, so the
                                    // popup uses the value from the last refresh, not a live
                                    // value.
                                    if (remainAmount > 0) {
                                        showCurrencyConvertPopup(currencyConverters, remainAmount);
                                    }
                                } catch (Exception e) {
                                    MISACommon.logException(e);
                                }
                            }
                        });
                    }

                } else {
                    rlConvertAmount.setVisibility(View.GONE);
                    ivShowCurrencyConvert.setVisibility(View.GONE);
                }
            } else {
                rlConvertAmount.setVisibility(View.GONE);
                ivShowCurrencyConvert.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            MISACommon.logException(e);
        }

    }

}
