package vn.com.cyretro.qlnhcom.fragment;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.Unbinder;
import java.util.ArrayList;
import java.util.List;
import org.apache.commons.lang3.StringUtils;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.IInvoiceDetailProvider;
import vn.com.cyretro.qlnhcom.PaymentActivity;
import vn.com.cyretro.qlnhcom.BaseFragment;
import vn.com.cyretro.qlnhcom.business.PaymentBusiness;
import vn.com.cyretro.qlnhcom.business.OrderBusinessHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.PreciseNumber;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnhcom.dialog.ConfirmDialog;
import vn.com.cyretro.qlnhcom.dialog.TakeMoneyDialog;
import vn.com.cyretro.qlnhcom.dialog.TaxInventoryItemListDialog;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.NationalLanguage2;
import vn.com.cyretro.qlnhcom.enums.OrderStatus;
import vn.com.cyretro.qlnhcom.enums.OrderType;
import vn.com.cyretro.qlnhcom.enums.DeliveryConfirmStatus;
import vn.com.cyretro.qlnhcom.enums.PaymentButtonAction;
import vn.com.cyretro.qlnhcom.enums.PaymentStatus2;
import vn.com.cyretro.qlnhcom.enums.PushEventType;
import vn.com.cyretro.qlnhcom.enums.ConnectType;
import vn.com.cyretro.qlnhcom.enums.RefDetailType;
import vn.com.cyretro.qlnhcom.enums.BillActionType2;
import vn.com.cyretro.qlnhcom.enums.BillActionType;
import vn.com.cyretro.qlnhcom.enums.ErrorType2;
import vn.com.cyretro.qlnhcom.listener.ISaveBillDraftResult;
import vn.com.cyretro.qlnhcom.object.CommonPickList;
import vn.com.cyretro.qlnhcom.object.DinningTableReference;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnhcom.object.SAInvoiceData;
import vn.com.cyretro.qlnhcom.object.SAInvoiceDetail;
import vn.com.cyretro.qlnhcom.object.SAInvoiceDetailHolder;
import vn.com.cyretro.qlnhcom.object.SAInvoicePayment;
import vn.com.cyretro.qlnhcom.object.SAInvoiceResult;
import vn.com.cyretro.qlnhcom.object.TaxWrapper;
import vn.com.cyretro.qlnhcom.object.VATSAInvoice;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfo;
import vn.com.cyretro.qlnhcom.view.IconButton;
import vn.com.cyretro.qlnhcom.view.MessageDialog2;

/**
 * Payment screen for one order's invoice (invoice3): saves drafts, sends checks, starts delivery
 * and recalculates VAT per tax group before printing or saving.
 */
public class PaymentFragment extends BaseFragment implements IInvoiceDetailProvider, TaxInventoryItemListDialog.ITaxDataProvider {
    Unbinder unbinder;
    @BindView(R.id.btnPaymentParticular)
    Button btnPaymentParticular;
    @BindView(R.id.btnPrintBillDraft)
    IconButton btnPrintBillDraft;
    @BindView(R.id.btnSaveBillDraft)
    IconButton btnSaveBillDraft;

    private SAInvoice invoice2;
    SAInvoiceCoupon invoiceCoupon;
    PaymentActivity paymentActivity;
    public List<DinningTableReference> dinningTables;
    @BindView(R.id.imgBtnEditInvoice)
    View imgBtnEditInvoice;
    TakeMoneyDialog takeMoneyDialog;
    InvoiceAction paymentMode;
    String cancelReason;
    Order order;
    PushEventType pushEventType;
    private boolean isLoaded = false;
    private double amount = 0;
    VATSAInvoice vatInvoice = null;
    public List<SAInvoiceDetail> invoiceDetails = new ArrayList<>();
    /// list thong tin thuế để tính lại total
    private List<TaxWrapper> taxWrappers = new ArrayList<>();
    List<CommonPickList> pickLists;
    public boolean isEditMode = false;
    public boolean continuousRefNo = false;
    private ProgressDialog progressDialog;
    private List<SAInvoicePayment> invoicePayments = new ArrayList<>();
    private PrintInfo printInfo;

    SAInvoice invoice3;

    private void startDelivery() {
        try {
            if (!validateVoucherPayment())
                return;
            // Only orders that are waiting for delivery, not yet processed, or already sent to
            // Ahamove move to DELIVERING. An order in any other status keeps its status, but it is
            // still saved and printed below.
            if (order.getOrderStatus() == OrderStatus.WAIT_DELIVERY.getValue() || order.getOrderStatus() == OrderStatus.NOT_PROCESS.getValue() || order.getEOrderStatus() == OrderStatus.AHAMOVE_ORDER_SEND) {
                order.setEOrderStatus(OrderStatus.DELIVERING);
                // An unchanged order is flagged as EDIT so the status change is included when the
                // draft is saved.
                if (order.getEditMode() == EditMode.NONE.getValue()) {
                    order.setEEditMode(EditMode.EDIT);
                }
            }
            if(invoice3!=null){
                invoice3.setShippingDate(MISACommon.getCurrentDate());
            }
            paymentMode = InvoiceAction.DELIVERY;
            confirmSaveBillDraft(new ISaveBillDraftResult() {
                @Override
                public void onSuccess() {
                    try {
                        if (!MISACommon.isNullOrEmpty(order.getBookingDeliveryID()))
                            OrderBusinessHelper.notifyDeliveryStatus(order);
                        // Update delivery status of AppOrder (if any)
                        if (order != null && !TextUtils.isEmpty(order.getOrderOnlineID()))
                            updateOrderOnlineStatus(order.getOrderOnlineID(), DeliveryConfirmStatus.DeliveryInProcessing);
                        if (MISACommon.isPrinterSettingEnabled())
                            printWithDeviceCheck(false, false);
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }

                @Override
                public void onFail() {

                }
            }, true, true, false);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Saves the check on the server first. The server's RefNo and RefNoCam are then copied into
     * the invoice before the local save, so the local invoice keeps the server's numbering. This
     * needs a network connection and stops with a message when there is none.
     */
    private void saveCheckInvoice() {
        try {
            if (!MISACommon.isNetworkConnected(getContext())) {
                MessageDialog2 dialog = new MessageDialog2(getContext(), getString(R.string.common_msg_not_allow_no_internet));
                dialog.show();
                return;
            }
            showProgress();
            List<SAInvoiceDetail> saInvoiceDetails = getAllInvoiceDetails();
            int count = 0;
            for (SAInvoiceDetail invoiceDetail : saInvoiceDetails) {
                // Outward amounts and sort orders (starting at 1) are recomputed on every save, so
                // the row order sent matches the current list order.
                invoiceDetail.setOutwardAmount(PreciseNumber.multiply2(invoiceDetail.getOutwardPrice(), invoiceDetail.getQuantity()).getValue());
                invoiceDetail.setSortOrder(++count);
            }
            List<SAInvoiceDetail> saInvoiceDetailsList = new ArrayList<>(saInvoiceDetails);
            List<SAInvoiceDetail> saInvoiceDetailsListDelete = new ArrayList<>();

            // lay ra sa_invoice_detail can xoa
            SAInvoice oldInvoice = SQLiteSAInvoiceBL.getInstance().getSAInvoiceByRefID(invoice3.getRefID());
            // When the stored invoice is marked for refresh, all of its stored local details are
            // sent again marked DELETE, together with the current details, so the server replaces
            // the old rows.
            if (oldInvoice != null && oldInvoice.isRefreshSAInvoice()) {
                List<SAInvoiceDetail> listSADetailLocal = SQLiteSAInvoiceBL.getInstance().getSAInvoiceDetailByRefID(invoice3.getRefID());
                if (listSADetailLocal != null && !listSADetailLocal.isEmpty()) {
                    for (SAInvoiceDetail saInvoiceDetail : listSADetailLocal) {
                        saInvoiceDetail.setEEditMode(EditMode.DELETE);
                        saInvoiceDetailsListDelete.add(saInvoiceDetail);
                    }
                    saInvoiceDetailsList.addAll(saInvoiceDetailsListDelete);
                }
            }
            List<OrderDetail> listOrderDetails = SQLiteOrderBL.getInstance().getOrderDetailByOrderID(order.getOrderID());
            // The refresh flag is cleared here, before the server responds; it is not restored if
            // the save fails.
            order.setRefreshSAInvoice(false);
            order.setEEditMode(EditMode.EDIT);
            // A dine-in order moves to REQUEST_PAYMENT once its check is sent.
            if (invoice3.getEOrderType() == OrderType.AT_RESTAURANT && order.getEOrderStatus() != OrderStatus.REQUEST_PAYMENT) {
                order.setEOrderStatus(OrderStatus.REQUEST_PAYMENT);
            }

            // lay ra invoicePayment
            List<SAInvoicePayment> saInvoicePayments = getNormalPayments(invoice3.getRefID());
            List<SAInvoicePayment> saInvoicePaymentsList = new ArrayList<>();
            if (saInvoicePayments != null && saInvoicePayments.size() > 0) {
                saInvoicePaymentsList.addAll(saInvoicePayments);
            }
            List<SAInvoicePayment> particularPayments = getAllPayments();
            if (particularPayments != null && particularPayments.size() > 0) { // ko rỗng thì load vào danh sách thanh toán
                saInvoicePaymentsList.addAll(particularPayments);
            }

            List<SAInvoiceData> data = new ArrayList<>();
            SAInvoiceData saInvoiceData = new SAInvoiceData(invoice3, saInvoiceDetailsList, saInvoicePaymentsList, order, listOrderDetails, dinningTables, BillActionType.CHECK);
            data.add(saInvoiceData);
            PaymentBusiness.saveInvoicesDirect(data, BillActionType2.CHECK, new PaymentBusiness.SaveInvoiceViaSeverListener() {
                @Override
                public void saveSuccessful(List<SAInvoiceResult> saInvoiceResults) {
                    try {
                        dismissProgress();
                        // An empty or null result list dismisses the progress dialog and shows
                        // nothing else, not even an error.
                        if (saInvoiceResults != null && saInvoiceResults.size() > 0) {
                            SAInvoiceResult resultSave = null;
                            for (SAInvoiceResult invoiceResult : saInvoiceResults) {
                                if (StringUtils.equals(invoiceResult.getRefID(), invoice3.getRefID())) {
                                    resultSave = invoiceResult;
                                    break;
                                }
                            }
                            if (resultSave != null) {
                                invoice3.setRefNo(resultSave.getRefNo());
                                invoice3.setRefNoCam(resultSave.getRefNoCam());
                                // The local save receives saInvoiceDetails without the DELETE
                                // rows; the deleted rows are passed separately.
                                if (SQLiteSAInvoiceBL.getInstance().saveSAInvoiceWithRestaurantUsingRefNoContinuous(invoice3, saInvoiceDetails, saInvoiceDetailsListDelete, saInvoicePaymentsList, invoiceCoupon, null, null, PaymentButtonAction.PRINT_PROVISIONAL_RECEIPT)) {
                                    afterInvoiceSaved();
                                } else {
                                    showSomethingWrongDialog();
                                }
                            } else {
                                showSomethingWrongDialog();
                            }
                        }
                    } catch (Exception e) {
                        dismissProgress();
                        showSomethingWrongDialog();
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void saveFailedWithErrorType(int errorType) {
                    try {
                        dismissProgress();
                        ErrorType2 e = ErrorType2.getErrorType(errorType);
                        processOrder(e, order);
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void error() {
                    try {
                        dismissProgress();
                        showSomethingWrongDialog();
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            });
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * @param refreshVATInfo Có tính VAT hay không ?
     */
    private double calculateVATAmount(boolean refreshVATInfo) {
        PreciseNumber totalVATAmount = PreciseNumber.of(0.0);
        for (int i = 0; i < taxWrappers.size(); i++) {
            TaxWrapper taxWrapper = taxWrappers.get(i);
            if (taxWrapper.getTax() != null) {
                List<SAInvoiceDetail> listItemWrapper = taxWrapper.getSAInvoiceDetail();
                PreciseNumber itemVATAmount = PreciseNumber.of(0.0);
				// The coupon discount is counted only when a coupon is active; otherwise every
				// item's coupon share below comes out as zero.
				double invoiceDiscountAmount = (hasActiveCoupon()) ? invoiceCoupon.getInvoiceDiscountAmount() : 0;
                if (listItemWrapper != null && !listItemWrapper.isEmpty()) {
					//Nếu áp dụng cho các món không có KM thì tổng thực đơn cần phải trừ đi số tiền giảm giá của món đó
					boolean isApplyForNoPromotion = invoice3.isApplyForNoPromotion();
                    for (int j = 0; j < listItemWrapper.size(); j++) {
                        SAInvoiceDetail invoiceDetail = listItemWrapper.get(j);
						if (invoiceDetail.getERefDetailType() == RefDetailType.PROMOTION_BY_DISH) {
							// Promotion-by-dish rows are skipped.
							continue;
						}
                        if (!invoiceDetail.isInventoryItemAddition()) {
                            // A detail whose RefDetailID is the all-zero GUID is never
                            // recalculated, even when refreshVATInfo is true.
                            if (TextUtils.equals("00000000-0000-0000-0000-000000000000", invoiceDetail.getRefDetailID())) {
                                // Detail with an empty ID: its stored tax amount is taken, rounded.
                                itemVATAmount.plus(MISACommon.roundAmount(invoiceDetail.getTaxAmount()));
                                continue;
                            } else if (refreshVATInfo) {
                                // Refresh preTaxAmount(CSHT) and taxAmount(CSHTGTGT) per item

                                // Modifier item price
                                double itemAmount = invoiceDetail.getAmount();
                                double modifierAmount = 0;
                                // Modifier rows are expected to follow their parent directly; the
                                // scan stops at the first row whose parent ID differs, so a
                                // modifier placed after an unrelated row is not added to the item
                                // amount.
                                for (int k = j + 1; k < listItemWrapper.size(); k++) {
                                    SAInvoiceDetail saInvoiceDetailModify = listItemWrapper.get(k);
                                    if (invoiceDetail.getRefDetailID().equals(saInvoiceDetailModify.getParentID())) {
                                        if (saInvoiceDetailModify.isInventoryItemAddition())
                                            modifierAmount += saInvoiceDetailModify.getAmount();
                                    } else
                                        break;
                                }
                                // Example: item amount 100 with two modifiers of 10 and 5 gives
                                // amountWithModify 115, which is the base for promotion, coupon
                                // and tax shares.
                                double amountWithModify = itemAmount + modifierAmount;

                                // promotion amount (allocate to item)
                                int index = indexOfPromotion(invoiceDetail);
                                SAInvoiceDetail detail = index == -1 ? null : invoiceDetails.get(index);
                                double amountPromotionDetail = detail == null ? 0 : detail.getAmount();

                                // When the coupon applies only to non-promotion items, the
                                // promotion is spread over the non-promotion total instead of the
                                // invoice's total item amount.
                                double totalItemAmountWithoutDetailPromotion = isApplyForNoPromotion
										? calculateNonPromotionTotal()
										: invoice3.getTotalItemAmount();
                                /* Nếu coupon được áp dụng cho món không có khuyến mại thì không cần trừ khuyến mại của từng món*/
                                double quantityPromotionApportion = isApplyForNoPromotion && index >= 0 ? 0 :
                                	totalItemAmountWithoutDetailPromotion > 0
											? PreciseNumber.divide2(invoice3.getPromotionAmount(), totalItemAmountWithoutDetailPromotion)
												.times(PreciseNumber.subtract2(amountWithModify, amountPromotionDetail).getValue()).getValue()
                                			: 0;

                                // coupon amount (allocate to item)
                                double quantityCouponApportion = invoice3.getTotalItemAmount() > invoice3.getPromotionAmount()
										? PreciseNumber.divide2(invoiceDiscountAmount
												, PreciseNumber.subtract2(invoice3.getTotalItemAmount(), invoice3.getPromotionAmount()).getValue())
											.times(PreciseNumber.subtract2(amountWithModify, amountPromotionDetail)
												.minus(quantityPromotionApportion).getValue()).getValue()
										: 0;

                                // A null tax rate counts as 0%, so the item contributes no VAT.
                                double itemTaxRate = invoiceDetail.getTaxRate() == null ? 0 : invoiceDetail.getTaxRate();
                                // Tax = (amountWithModify − own promotion − promotion share −
                                // coupon share) × rate / 100. Example: (115 − 0 − 10 − 9) × 10 /
                                // 100 = 9.6.
                                double itemTaxAmount = PreciseNumber.multiply2(
                                        PreciseNumber.subtract2(amountWithModify, amountPromotionDetail)
                                                .plus(0.0)
                                                .minus(quantityPromotionApportion).minus(quantityCouponApportion).getValue(),
                                        itemTaxRate).dividedBy(100).getValue();

                                double itemPreTaxAmount = PreciseNumber.subtract2(amountWithModify, amountPromotionDetail)
										                        .minus(quantityPromotionApportion)
										                        .minus(quantityCouponApportion).getValue();
                                // Only the pre-tax amount is clamped at zero; the tax amount
                                // computed above is not clamped, so a negative base can still give
                                // negative tax.
                                if (itemPreTaxAmount < 0) {
                                    itemPreTaxAmount = 0;
                                }

                                invoiceDetail.setPromotionAmount(quantityPromotionApportion);
                                invoiceDetail.setCouponDiscountAmount(quantityCouponApportion);
                                // The stored per-item values are rounded, but the unrounded tax is
                                // added to the group total, so the group total can differ slightly
                                // from the sum of the stored item taxes.
                                invoiceDetail.setPreTaxAmount(MISACommon.roundAmount(itemPreTaxAmount));
                                invoiceDetail.setTaxAmount(MISACommon.roundAmount(itemTaxAmount));
                                itemVATAmount.plus(itemTaxAmount);
                            } else {
                                itemVATAmount.plus(invoiceDetail.getTaxAmount());
                            }
                        } else {
                            // Modifier rows carry no tax of their own; their amount was already
                            // folded into the parent item above, so every tax field is zeroed here
                            // to avoid counting it twice.
                            invoiceDetail.setPreTaxAmount(0);
                            invoiceDetail.setTaxAmount(0);
                            invoiceDetail.setTaxServiceAmount(0);
                            invoiceDetail.setVATPLTAmount(0);
                            invoiceDetail.setPLTAmount(0);
                        }
                    }
                }

                double totalVATAmount1 = itemVATAmount.getValue();
                taxWrapper.setTotalVATAmount(totalVATAmount1);
                totalVATAmount.plus(totalVATAmount1);
            }
        }

        PreciseNumber totalPltAmount = PreciseNumber.of(0.0);
        PreciseNumber totalPltVatAmount = PreciseNumber.of(0.0);

        // PLT amounts are only gathered for the Cambodia national type; for other types both
        // totals stay zero, but they are still written to the invoice.
        if (PermissionManager.getNationalType() == NationalLanguage2.CAMBODIA
                && !MISACommon.isListEmpty(invoiceDetails)) {
            for (SAInvoiceDetailHolder detailHolder : SAInvoiceDetailHolder.group(invoiceDetails)) {
                totalPltAmount.plus(detailHolder.calculatePLTAmountPriceNotInclude());
                totalPltVatAmount.plus(detailHolder.calculatePltVatAmountMultiTaxRate());
            }
        }

        invoice3.setPLTAmountInfo(totalPltAmount.getValue(), totalPltVatAmount.getValue());

        // Refresh totalVATAmount - set total VAT amount & VAT PLT per tax
        for (TaxWrapper taxWrapper : taxWrappers) {
            taxWrapper.setTotalVATAmount(PreciseNumber.of(taxWrapper.getTotalVATAmount())
                    .plus(taxWrapper.getTotalVATPLTAmount())
                    .getValue());
        }

        // Return totalVATAmount include pltVatAmount and pltAmount
        return totalVATAmount.plus(totalPltVatAmount.getValue())
                .plus(totalPltAmount.getValue())
                .getValue();
    }

    private void showAhamoveDisconnectDialog() {
        try {
            String message = (!MISACommon.isNetworkConnected(getContext())) ? getString(R.string.message_error_disconnect_network_ahamove) : getString(R.string.message_error_disconnect_ahamove);
            ConfirmDialog confirmDeleteDialog2 = new ConfirmDialog(getContext(), message, getString(R.string.delivery_restaurant), getString(R.string.common_btn_cancel), new OnClickDialogListener() {
                @Override
                public void clickButtonPositive(int typeDialog) {
                    sendEditEvents();
                }

                @Override
                public void clickButtonNegative(int typeDialog) {

                }
            });
            confirmDeleteDialog2.show(getChildFragmentManager());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }


    /**
     * Printing a temporary invoice always leaves the invoice unpaid and stamps who changed it and
     * when. Without a printer setting the provisional receipt screen opens instead.
     */
    private void printTemporaryInvoice() {
        try {
            invoice3.setEPaymentStatus(PaymentStatus2.NOT_PAY);
            invoice3.setModifiedDate(MISACommon.getCurrentDate());
            invoice3.setModifiedBy(MISACommon.getCurrentUserName());
            if (MISACommon.dbOptionValues.isHasPrintSAInvoiceTemporary()) {
                if (MISACommon.isPrinterSettingEnabled()) {
                    // An ANYPOS printer uses the invoice bill path; every other connection type
                    // checks the device first.
                    if (printInfo != null && printInfo.getEConnectType() == ConnectType.ANYPOS) {
                        printInvoiceBill();
                    } else {
                        printWithDeviceCheck(true, true);
                    }
                } else {
                    openProvisionalReceipt(false);
                }
            } else {
                if (MISACommon.isPrinterSettingEnabled()) {
                    if (!PaymentBusiness.isOffPromotionCode(invoice3.getRefNo())) {
                        MessageDialog2 dialog = new MessageDialog2(getContext(), getString(R.string.take_bill_msg_invoice_message_success));
                        dialog.show();
                    }
                } else {
                    openProvisionalReceipt(false);
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void updateButtonStates() {
        // When continuous reference numbers are in use, the draft, particular-payment and edit
        // controls are dimmed to 30% and disabled; otherwise they are restored.
        if (continuousRefNo) {
            btnPaymentParticular.setEnabled(false);
            btnPaymentParticular.setAlpha(0.3f);
            btnPrintBillDraft.setEnabled(false);
            btnPrintBillDraft.setAlpha(0.3f);
            btnSaveBillDraft.setEnabled(false);
            btnSaveBillDraft.setAlpha(0.3f);
            imgBtnEditInvoice.setEnabled(false);
            imgBtnEditInvoice.setAlpha(0.3f);
        } else {
            btnPaymentParticular.setEnabled(true);
            btnPaymentParticular.setAlpha(1f);
            btnPrintBillDraft.setEnabled(true);
            btnPrintBillDraft.setAlpha(1f);
            btnSaveBillDraft.setEnabled(true);
            btnSaveBillDraft.setAlpha(1f);
            imgBtnEditInvoice.setEnabled(true);
            imgBtnEditInvoice.setAlpha(1f);
        }

        boolean isFormDelivery;
        if (order != null) {
            // The && binds only the Ahamove test: an AHM delivery order counts only when it
            // already has a bill number, while DELIVERING or DELIVERED count on their own.
            isFormDelivery = (order.getEOrderType() == OrderType.DELIVERY && (order.getEOrderStatus() == OrderStatus.DELIVERING
                    || order.getEOrderStatus() == OrderStatus.DELIVERED
                    // Ahamove order that already has a bill number
                    || (TextUtils.equals("AHM", order.getDeliveryForm()))
                    && !TextUtils.isEmpty(order.getBillNo())));
        } else {
            isFormDelivery = false;
        }

        // Once hidden, the edit button is never made visible again by this method.
        if (paymentActivity.isFromActionDeliveringDeliveryBookFlag()
                || paymentActivity.isFromActionPaymentDeliveryBookFlag()
                || isFormDelivery)
            imgBtnEditInvoice.setVisibility(View.GONE);
    }

    private void saveBillDraft2() {
        try {
            if (!isEditMode) {
                Bundle params = new Bundle();
                MyApplication.getInstance().getAppHelper().logEvent("Checkout_SaveCheck", params);
                // Checks run in this order: no details, Cambodia invoice, input, order changed,
                // then confirmation. Each check may show its own dialog and stop the save.
                if (this.invoiceDetails.isEmpty()) {
                    new MessageDialog2(getActivity(), getString(R.string.take_bill_msg_no_invoice_detail_when_print_draft_invoice)).show();
                    return;
                }
                if (shouldIssueCamInvoice()) return;
                if (!isInputValid()) {
                    return;
                }
                if (isOrderChanged()){
                    return;
                }
                if (checkNeedConfirm(PaymentAction.SAVE_DRAFT)) {
                    return;
                }
                confirmSaveBillDraft(null, false, false, true);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void saveInvoice() {
        try {
            // An invoice with edit mode NONE has no changes, so nothing is saved.
            if (invoice3.getEEditMode() != EditMode.NONE) {
                if (shouldIssueCamInvoice())
                    return;
                if (!isInputValid())
                    return;
                if( isOrderChanged()){
                    return;
                }
                invoice3.setEPaymentStatus(PaymentStatus2.NOT_PAY);
                invoice3.setModifiedDate(MISACommon.getCurrentDate());
                invoice3.setModifiedBy(MISACommon.getCurrentUserName());
                invoice3.setFullName(MISACommon.getCachedUserFullName());
                applyQuantityChanges();

                // There are three paths: continuous numbering without Cambodia invoices saves
                // through the server; without the multi-dish permission the invoice is saved
                // locally; otherwise the check path is used.
                if (PermissionManager.getInstance().canContinuousInvoiceRefNo() && !PermissionManager.getInstance().isCambodiaInvoiceEnabled()) {
                    saveCheckInvoice();
                } else if (!PermissionManager.getInstance().canServeMultiDishes()) {
                    // The coupon and VAT invoice are tied to the invoice's RefID before saving, so
                    // they are stored with this invoice.
                    if (invoice3 != null) {
                        if (hasActiveCoupon()) {
                            invoiceCoupon.setRefID(invoice3.getRefID());
                            invoiceCoupon.setOrderID(invoice3.getOrderID());
                        }
                        if (vatInvoice != null) {
                            vatInvoice.setRefID(invoice3.getRefID());
                        }
                    }
                    // lay ra invoicePayment
                    List<SAInvoicePayment> saInvoicePayments = getNormalPayments(invoice3.getRefID());
                    List<SAInvoicePayment> paymentList = new ArrayList<>();
                    if (saInvoicePayments != null && saInvoicePayments.size() > 0) {
                        paymentList.addAll(saInvoicePayments);
                    }
                    List<SAInvoicePayment> particularPayments = getAllPayments();
                    if (particularPayments != null && particularPayments.size() > 0) { // ko rỗng thì load vào danh sách thanh toán
                        paymentList.addAll(particularPayments);
                    }
                    // A Cambodia invoice number is requested only once; an invoice that already
                    // has a RefNo keeps it.
                    if (PermissionManager.getInstance().isCambodiaInvoiceEnabled() && MISACommon.isNullOrEmpty(invoice3.getRefNo())) {
                        // Request bill number if necessary and it wasn't created yet
                        invoice3.setRefNo(SQLiteOrderBL.getInstance().requireInvoiceNo());
                    }
					boolean saved = SQLiteSAInvoiceBL.getInstance().saveSAInvoice(invoice3, null, getAllInvoiceDetails(),
							paymentList, invoiceCoupon, vatInvoice,
							PermissionManager.getInstance().canContinuousInvoiceRefNo() && !PermissionManager.getInstance().isCambodiaInvoiceEnabled(), PaymentButtonAction.PRINT_PROVISIONAL_RECEIPT, null, null, false);
                    if (saved) {
                        afterInvoiceSaved();
                    } else {
                        showSomethingWrongDialog();
                    }
                } else {
                    saveInvoiceWithCheck();
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void sendAhamoveOrder() {
        try {
            if (!validateVoucherPayment())
                return;
            // The order is marked as sent to Ahamove before the send is tried. A send that throws
            // is only logged, so the status change stays in place.
            order.setEOrderStatus(OrderStatus.AHAMOVE_ORDER_SEND);
            if (order.getEditMode() == EditMode.NONE.getValue()) {
                order.setEEditMode(EditMode.EDIT);
            }
            try {
				sendAhamoveDelivery(order, invoiceDetails, invoice3.getRemainAmount());
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    enum InvoiceAction {PRINT_INVOICE, PRINT_CHECK, SEND_INVOICE, SEND_CHECK, DELIVERY, SEND_AHAMOVE}

    enum PaymentAction {SAVE_DRAFT, PRINT_DRAFT, TAKE_MONEY, BACK_AND_SAVE, DELIVERY, SEND_AHAMOVE}
}
