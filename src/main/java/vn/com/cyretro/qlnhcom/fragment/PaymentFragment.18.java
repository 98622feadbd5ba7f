package vn.com.cyretro.qlnhcom.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import butterknife.OnClick;
import butterknife.Unbinder;
import java.util.ArrayList;
import java.util.List;
import printorderdialog.PrintOrderDialog;
import promotionlimit.InvoiceSaver;
import promotionlimit.PromotionLimitError;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.BaseFragment;
import vn.com.cyretro.qlnhcom.IDetailVoucherArgs;
import vn.com.cyretro.qlnhcom.IInvoiceDetailProvider;
import vn.com.cyretro.qlnhcom.PaymentActivity;
import vn.com.cyretro.qlnhcom.business.KitchenPrintBusiness;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.PreciseNumber;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.database.store.SQLitePromotionBL;
import vn.com.cyretro.qlnhcom.dialog.MessageDialog;
import vn.com.cyretro.qlnhcom.dialog.PaymentPromotionDialog;
import vn.com.cyretro.qlnhcom.dialog.PrintViaPcProgressDialog;
import vn.com.cyretro.qlnhcom.dialog.TakeMoneyDialog;
import vn.com.cyretro.qlnhcom.dialog.TaxInventoryItemListDialog;
import vn.com.cyretro.qlnhcom.dialog.VoucherDetailDialog;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.ErrorType2;
import vn.com.cyretro.qlnhcom.enums.NationalLanguage2;
import vn.com.cyretro.qlnhcom.enums.OrderDetailStatus;
import vn.com.cyretro.qlnhcom.enums.OrderStatus;
import vn.com.cyretro.qlnhcom.enums.PrintType;
import vn.com.cyretro.qlnhcom.enums.PushEventType;
import vn.com.cyretro.qlnhcom.eventsourcing.entities.EnumEventType;
import vn.com.cyretro.qlnhcom.fragment.printorder.PrintValueHolder;
import vn.com.cyretro.qlnhcom.listener.IPrintOrderCompleted;
import vn.com.cyretro.qlnhcom.listener.IPrintOrderViaCashierPCListener;
import vn.com.cyretro.qlnhcom.mobile.common.EntityMapper;
import vn.com.cyretro.qlnhcom.mobile.db.OrderDB;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.OrderBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.ReprintHistoryBase;
import vn.com.cyretro.qlnhcom.module.common.syncerror.SyncErrorDialog;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.Promotion;
import vn.com.cyretro.qlnhcom.object.Reason;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnhcom.object.SAInvoiceDetail;
import vn.com.cyretro.qlnhcom.object.SAInvoiceDetailHolder;
import vn.com.cyretro.qlnhcom.object.SAInvoicePayment;
import vn.com.cyretro.qlnhcom.object.TaxWrapper;
import vn.com.cyretro.qlnhcom.object.VoucherCard;
import vn.com.cyretro.qlnhcom.object.mpos.MposResponse;
import vn.com.cyretro.qlnhcom.object.service.ObjectKitchenOrder;
import vn.com.cyretro.qlnhcom.object.service.PrintRequestResult;
import vn.com.cyretro.qlnhcom.object.service.SimpleOrder;
import vn.com.cyretro.qlnhcom.object.service.SimpleOrderDetail;
import vn.com.cyretro.qlnhcom.printer.PrintCommon;
import vn.com.cyretro.qlnhcom.printer.dialog.PrintInvoiceDialog;
import vn.com.cyretro.qlnhcom.sync.SynchronizeController;
import vn.com.cyretro.qlnhcom.sync.enums.EnumSyncType;
import vn.com.cyretro.qlnhcom.view.MessageDialog2;

public class PaymentFragment extends BaseFragment implements IInvoiceDetailProvider, TaxInventoryItemListDialog.ITaxDataProvider {
    private boolean isLoaded = false;
    private MposResponse mposResponse;

    public static PaymentFragment instance;
    SharedPreferences preferences;

    Unbinder unbinder;
    private double amount = 0;

    public List<SAInvoiceDetail> invoiceDetails = new ArrayList<>();
    private final List<SAInvoicePayment> payments = new ArrayList<>();
    private List<TaxWrapper> taxWrappers = new ArrayList<>();

    SAInvoice invoice3;


    private SAInvoice invoice2;

    PaymentOptionFragment paymentOptionFragment;
    SAInvoiceCoupon invoiceCoupon;

    private VoucherCard voucherCard;
    private Order savedOrder;
    PaymentActivity paymentActivity;
    TakeMoneyDialog takeMoneyDialog;
    String extraText;
    PaymentMode paymentMode;
    private boolean canApplyQuantityChanges;
    Order order;
    private boolean isProcessed = false;
    public boolean isEditMode = false;
    public boolean continuousRefNo = false;
    private boolean hasApplyManyVatRate = false;

    enum PaymentAction {
        SAVE_DRAFT,
        PRINT_DRAFT,
        TAKE_MONEY,
        BACK_AND_SAVE,
        DELIVERY,
        SEND_AHAMOVE
    }

    @OnClick(2131299242)
    void showVoucherDetailList(View view) {
        try {
            MISACommon.disableView(view);
            // The voucher list only opens when at least one payment exists. The view is disabled
            // first, so repeated taps do nothing.
            if (payments == null || payments.isEmpty()) {
                return;
            }
            VoucherDetailDialog dialog = new VoucherDetailDialog();
            dialog.setDetailVoucherArgs(new IDetailVoucherArgs() {
                @Override
                public List<SAInvoicePayment> getISAInvoicePaymentDeletedList() {
                    return getDeletedPayments();
                }

                @Override
                public List<SAInvoicePayment> getISAInvoicePaymentList() {
                    return getPaymentList();
                }

                @Override
                public double getIVoucherAmount() {
                    return getPaidAmountExcludingMembership();
                }
            });
            dialog.setDialogListener(new VoucherDetailDialog.IDetailVoucherDialogListener() {
                @Override
                public void onCancel() {
                    refreshVoucherAmount();
                }

                @Override
                public void onDeleteItem() {
                    // Deleting an item clears the selected card. The voucher payments are then
                    // rebuilt before the totals are recalculated from them.
                    voucherCard = null;
                    updateVoucherPayments();
                    refreshVoucherAmount();
                }
            });
            dialog.show(getChildFragmentManager(), VoucherDetailDialog.class.getSimpleName());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    void refreshPaymentView() {
        refreshPaymentAdapter();
        refreshPaymentUi();
    }

    @OnClick(2131296537)
    void takeMoney(View view) {
        try {
            MISACommon.disableView(view);
            Bundle bundle = new Bundle();
            MyApplication.getInstance().getAnalytics().logEvent("Checkout_GetPayment", bundle);
            // Taking money on an empty invoice is refused before any checks or dialogs run.
            if (invoiceDetails.isEmpty()) {
                new MessageDialog2(getActivity(), getString(R.string.take_bill_msg_no_invoice_detail_when_take_money)).show();
                return;
            }
            // Vouchers must cover the whole bill when the voucher check permission is on or there
            // is a delivery promotion. If any payment exists and something still remains, taking
            // money is blocked.
            if (PermissionManager.getInstance().isCheckVoucherAmount() || invoice3.getDeliveryPromotionAmount() > 0) {
                if (payments != null && !payments.isEmpty() && invoice3.getRemainAmount() > 0) {
                    new MessageDialog2(getActivity(), getString(R.string.take_money_msg_warn_voucher_value_not_enough_to_pay)).show();
                    return;
                }
            }
            if (checkBeforeAction(PaymentAction.TAKE_MONEY)) {
                return;
            }
            MISACommon.hideKeyboard(getContext());
            processTakeMoney();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * The voucher total excludes membership payments. The invoice amounts are recalculated before
     * the UI refreshes so the shown totals match.
     */
    public void refreshVoucherAmount() {
        try {
            double paidAmount = getPaidAmountExcludingMembership();
            invoice3.setTotalVoucherAmount(paidAmount);
            recalculateAmounts(false);
            refreshPaymentUi();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }


    double getTaxAmount() {
        return calculateTaxAmount(false);
    }

    /**
     * Builds the VAT for the invoice from a taxable base, then adds service, delivery and
     * Cambodian PLT parts. When isPLT is true it only records and returns the PLT price part and
     * skips VAT. Whichever branch runs, the result is rounded once at the end with
     * MISACommon.roundAmount.
     */
    double calculateTaxAmount(boolean isPLT) {
        boolean isInvoiceHaveFixedDiscount = hasActiveCoupon();
        double fixedDiscount = isInvoiceHaveFixedDiscount ? invoiceCoupon.getInvoiceDiscountAmount() : 0;

        double tax = 0;
        double deliveryTax = 0;
        PreciseNumber pltPrice = PreciseNumber.of(0);

        PreciseNumber pltVat = PreciseNumber.of(0);

        // The branch picks the taxable base. Before promotion, the base is item total plus
        // promotion-item amount. After promotion, the base is item total minus promotion minus any
        // fixed coupon discount, rounded right away. For example, 500 items, 50 promotion and a 20
        // coupon give a base of 430.
        if (PermissionManager.getInstance().computeTaxBeforePromotion()) {
            // Tính thuế trước chiết khấu thường
            tax = invoice3.getTotalItemAmount() + invoice3.getPromotionItemsAmount();

            // The PLT parts are only summed for Cambodia and a non-empty detail list. Otherwise
            // pltPrice and pltVat stay at zero and add nothing to the result. The detail amounts
            // are recalculated before grouping so each holder reads current values.
            if (PermissionManager.getNationalLanguage() == NationalLanguage2.CAMBODIA && !MISACommon.isListEmpty(invoiceDetails)) {
                calculateInvoiceDetailAmounts();
                List<SAInvoiceDetailHolder> invoiceDetailHolderList = SAInvoiceDetailHolder.group(invoiceDetails);
                for (SAInvoiceDetailHolder itemDetail : invoiceDetailHolderList) {
                    // PreciseNumber.plus is called here without using its return value, so the sum
                    // relies on plus changing pltPrice in place. Both branches keep this same
                    // order of steps.
                    pltPrice.plus(itemDetail.calculatePLTAmountPriceNotInclude());
                    pltVat.plus(itemDetail.calculatePltVatAmountOneTaxRate(MISACommon.dbOptionValues.getVATRate()));
                }
            }
        } else {
            // Tính thuế sau chiết khấu thường
            if (isInvoiceHaveFixedDiscount) {
                tax = MISACommon.roundAmount(PreciseNumber.subtract2(invoice3.getTotalItemAmount(), invoice3.getPromotionAmount())
                        .minus(fixedDiscount)
                        .getValue());
            } else {
                tax = MISACommon.roundAmount(PreciseNumber.subtract2(invoice3.getTotalItemAmount(), invoice3.getPromotionAmount()).getValue());
            }
            if (PermissionManager.getNationalLanguage() == NationalLanguage2.CAMBODIA && !MISACommon.isListEmpty(invoiceDetails)) {
                calculateInvoiceDetailAmounts();
                List<SAInvoiceDetailHolder> invoiceDetailHolderList = SAInvoiceDetailHolder.group(invoiceDetails);
                for (SAInvoiceDetailHolder itemDetail : invoiceDetailHolderList) {
                    pltPrice.plus(itemDetail.calculatePLTAmountPriceNotInclude());
                    pltVat.plus(itemDetail.calculatePltVatAmountOneTaxRate(MISACommon.dbOptionValues.getVATRate()));
                }
            }
        }

        // In PLT-only mode the PLT VAT is stored as 0. The PLT price is returned as 0 when unit
        // prices already include VAT, so it is not added a second time.
        if (isPLT) {
            invoice3.setPLTAmountInfo(pltPrice.getValue(), 0);
            return invoice3.isInventoryItemUnitPriceIncludedVAT() ? 0 : pltPrice.getValue();
        }
        PreciseNumber amount;
        Double itemTaxRate;
        // Service is taxed apart at the option VAT rate only when many rates are enabled and this
        // invoice uses them. A negative option rate is treated as no rate and gives 0 tax. For
        // example, a 200 service at 10 gives 20.
        boolean isApplyTwoTaxRate = PermissionManager.getInstance().isApplyManyVATRateForInventory() && hasApplyManyVatRate;
        if (isApplyTwoTaxRate) {
            itemTaxRate = MISACommon.dbOptionValues.getVATRate();
            if (itemTaxRate < 0) {
                itemTaxRate = null;
            }
            amount = PreciseNumber.multiply2(invoice3.getServiceAmount(), itemTaxRate != null ? itemTaxRate : 0).dividedBy(100);
            // When tax is counted per inventory item, the service rate is cleared instead of set.
            // The separate service amount is still added to the result either way.
            if (invoice3.isTaxForServiceEachInventoryItem()) {
                invoice3.setServiceTaxRate(null);
            } else {
                invoice3.setServiceTaxRate(itemTaxRate);
            }
        } else {
            // In the single-rate case, service is folded into the shared base, and only when
            // service tax is enabled. The separate service part then stays 0.
            if (PermissionManager.getInstance().isCalcTaxForService()) {
                tax = MISACommon.roundAmount(PreciseNumber.add2(tax, invoice3.getServiceAmount()).getValue());
            }
            amount = PreciseNumber.of(0);
            invoice3.setServiceTaxRate(null);
        }

        // Delivery is taxed apart only when many rates are enabled but not used by this invoice.
        // Otherwise the delivery amount joins the shared base and its stored rate is cleared.
        if (MISACommon.dbOptionValues.isVATForShip()) {
            if (PermissionManager.getInstance().isApplyManyVATRateForInventory() && !hasApplyManyVatRate) {
                itemTaxRate = MISACommon.dbOptionValues.getVATRate();
                if (itemTaxRate < 0) itemTaxRate = null;
                deliveryTax = PreciseNumber.multiply2(invoice3.getDeliveryAmount(), itemTaxRate != null ? itemTaxRate : 0).dividedBy(100).getValue();
                invoice3.setDeliveryTaxRate(itemTaxRate);
            } else {
                tax = MISACommon.roundAmount(PreciseNumber.add2(tax, invoice3.getDeliveryAmount()).getValue());
                invoice3.setDeliveryTaxRate(null);
            }
        }

        // Final VAT is base × option rate / 100, plus the separate service, delivery, PLT VAT and
        // PLT price parts. For example, a base of 430 at 10 gives 43, and with a 20 service part
        // the total is 63.
        PreciseNumber preciseResult = PreciseNumber.multiply2(tax, MISACommon.dbOptionValues.getVATRate())
                .dividedBy(100);
        PreciseNumber result = PreciseNumber.add2(preciseResult.getValue(), amount.getValue())
                .plus(deliveryTax)
                .plus(pltVat.getValue())
                .plus(pltPrice.getValue());

        // PLT info is written on every non-PLT call too, so the invoice keeps the latest PLT price
        // and VAT.
        invoice3.setPLTAmountInfo(pltPrice.getValue(), pltVat.getValue());
        return MISACommon.roundAmount(result.getValue());
    }

    /**
     * Returns true when there is no promotion, when the limit is not reached, or when an exception
     * is thrown. It shows a message and returns false only when checkLimit reports an error.
     */
    public boolean validatePromotionLimit() {
        try {
            String promotionId = invoice3.getPromotionID();
            if (MISACommon.isNullOrEmpty(promotionId)) {
                return true;
            }

            // When no customer is chosen, a null customer ID is passed. A limit that needs a
            // customer can then report CustomerEmptyError.
            String customerID = paymentOptionFragment.customer != null ? paymentOptionFragment.customer.getCustomerID() : null;
            Promotion promotion = SQLitePromotionBL.getInstance().getPromotionByPromotionID(promotionId);
            InvoiceSaver saver = new InvoiceSaver();
            PromotionLimitError limitError = saver.checkLimit(promotion, invoice3.getRefID(), customerID);
            if (limitError != null) {
                if (limitError instanceof PromotionLimitError.InvoiceCountMaxError) {
                    int invoiceCount = ((PromotionLimitError.InvoiceCountMaxError) limitError).count;
                    MessageDialog.newInstance(getString(R.string.common_btn_yes),
                            getString(R.string.promotion_limit_msg_invoice_count_is_maximum, String.valueOf(invoiceCount)), false).show(getChildFragmentManager(), "MessageDialog");
                } else if (limitError instanceof PromotionLimitError.UsedCountMaxError) {
                    int usedCount = ((PromotionLimitError.UsedCountMaxError) limitError).count;
                    MessageDialog.newInstance(getString(R.string.common_btn_yes),
                            getString(R.string.promotion_limit_msg_used_count_is_maximum, String.valueOf(usedCount)), false).show(getChildFragmentManager(), "MessageDialog");
                } else if (limitError instanceof PromotionLimitError.CustomerEmptyError) {
                    MessageDialog.newInstance(getString(R.string.common_btn_yes),
                            getString(R.string.promotion_limit_msg_customer_is_empty), false).show(getChildFragmentManager(), "MessageDialog");
                } else {
                    new MessageDialog2(getActivity(), getString(R.string.common_msg_error)).show();
                }
            }

            return limitError == null;
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return true;
    }

    SAInvoice invoice;

    public void updateOrderPaid() {
        try {
            order.setEOrderStatus(OrderStatus.PAID);

            SQLiteOrderBL.getInstance().saveOrder(order, false);

            notifyOrderChanged(PushEventType.INVOICE_PAID, order);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * After payment the invoice print dialog is closed. Kitchen orders may also be printed, either
     * as temp orders or via the cashier PC, depending on the multi-serve and print mode
     * permissions.
     */
    public void handlePrintAfterPayment() {
        try {
            // Edit mode and continuous ref numbers skip all order printing and only close the
            // dialog.
            if (isEditMode || continuousRefNo) {
                if (printInvoiceDialog != null) {
                    printInvoiceDialog.dismiss();
                }
                return;
            }
            boolean shouldPrintOrderWaitingForMoreItems;
            boolean shouldPrintTempOrders;
            if (PermissionManager.getInstance().isMultiServeDishOnDevice()) {
                if (PermissionManager.getInstance().isAllowMultiServeDish()) {
                    if (!MISACommon.isDirectPrintOrder()) {
                        shouldPrintOrderWaitingForMoreItems = MISACommon.isPrintOrderViaPc();
                        shouldPrintTempOrders = false;
                    } else {
                        shouldPrintTempOrders = true;
                        shouldPrintOrderWaitingForMoreItems = false;
                    }
                } else {
                    shouldPrintTempOrders = MISACommon.isSelectPrintOrder();
                    shouldPrintOrderWaitingForMoreItems = false;
                }
            } else {
                shouldPrintTempOrders = MISACommon.isSelectPrintOrder();
                shouldPrintOrderWaitingForMoreItems = false;
            }

            // Nothing more is printed unless quantity changes apply and the screen has finished
            // loading. isLoaded is reset either way.
            if (!canApplyQuantityChanges || !isLoaded) {
                isLoaded = false;
                if (printInvoiceDialog != null) {
                    printInvoiceDialog.dismiss();
                }
                return;
            }


            if (shouldPrintTempOrders) {
                // Kiểm tra trạng thái in của order
                PrintCommon.PrintAction printOrderState =
                        printCommon != null ? printCommon.checkPrintState(getActivity(), getChildFragmentManager(), false) : PrintCommon.PrintAction.CANCEL_PRINT;
                switch (printOrderState) {
                    case PROCESS_PRINT:
                        final PrintOrderDialog printOrderDialog = PrintOrderDialog.newInstance();
                        printOrderDialog.setValueHolder(new PrintValueHolder(invoice3.getOrderID()));
                        printOrderDialog.setPrintListener(new IPrintOrderCompleted() {
                            @Override
                            public void onPrintCompleted() {
                                handlePrintOrderDone(printOrderDialog);
                            }

                            @Override
                            public void onPrintError() {
                                handlePrintOrderDone(printOrderDialog);
                            }
                        });
                        printOrderDialog.show(getChildFragmentManager());

                        break;
                    default:
                        break;
                }
            } else if (shouldPrintOrderWaitingForMoreItems) {
                // Kiểm tra trạng thái in của order
                PrintCommon.PrintAction printOrderState =
                        printCommon != null ? printCommon.checkPrintOrderState(getActivity(), getChildFragmentManager(), true) : PrintCommon.PrintAction.CANCEL_PRINT;
                switch (printOrderState) {
                    // Only SETTING_PRINT stops the flow here. Any other state, cancel included,
                    // still sends to the cashier PC.
                    case SETTING_PRINT:
                        return;
                    default:
                        break;
                }

                ObjectKitchenOrder objectData = new ObjectKitchenOrder();
                SimpleOrder simpleOrder = KitchenPrintBusiness.toSimpleOrder(order);
                List<OrderDetail> orderDetailList =
                        SQLiteOrderBL.getInstance().getOrderDetailByOrderIDForPrintReturnOrderMultiKitchen(order.getOrderID());
                List<SimpleOrderDetail> simpleOrderDetailList = KitchenPrintBusiness.toSimpleOrderDetails(order.getOrderID(), orderDetailList);
                objectData.setOrderMaster(simpleOrder);
                objectData.setListOrderDetail(simpleOrderDetailList);
                PrintViaPcProgressDialog dialogPrintViaPc = new PrintViaPcProgressDialog(getActivity());
                dialogPrintViaPc.show();
                KitchenPrintBusiness.printOrderToCashierPC(objectData, PrintType.RETURN_ITEM, new IPrintOrderViaCashierPCListener() {
                    @Override
                    public void onResponsePrintComplete(PrintRequestResult result) {
                        try {
                            // Canceled details are left untouched. All others are marked printed
                            // and check-printed before saving.
                            for (OrderDetail orderDetail : orderDetailList) {
                                if (orderDetail.getEOrderDetailStatus() != OrderDetailStatus.CANCELED) {
                                    orderDetail.setEEditMode(EditMode.EDIT);
                                    orderDetail.setPrintStatus(true);
                                    orderDetail.setPrintCheckOrderStatus(true);
                                }
                            }

                            // Reprint history is saved only when the order save succeeds. A sync
                            // runs afterwards whatever the save result.
                            boolean isSaveSuccess = SQLiteOrderBL.getInstance().saveOrder(order, orderDetailList, EnumEventType.EnumOrderEventType.OrderCreated_Card_Android, false);
                            if (isSaveSuccess) {
                                List<ReprintHistoryBase> reprintHistoryList = new ArrayList<>();
                                for (OrderDetail orderDetail : orderDetailList) {
                                    if (orderDetail.getReprintHistoryBase() != null) {
                                        reprintHistoryList.add(orderDetail.getReprintHistoryBase());
                                    }
                                }
                                if (!reprintHistoryList.isEmpty()) {
                                    SQLiteOrderBL.getInstance().saveReprintHistoryBaseList(reprintHistoryList);
                                }
                            }
                            SynchronizeController.getInstance().syncData(EnumSyncType.ALL.getValue());
                            dialogPrintViaPc.dismiss();
                            isLoaded = false;
                            if (printInvoiceDialog != null && printInvoiceDialog.isVisible()) {
                                printInvoiceDialog.dismiss();
                            }
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }

                    @Override
                    public void onResponsePrintError(int errorType) {
                        try {
                            dialogPrintViaPc.dismiss();
                            isLoaded = false;
                            if (printInvoiceDialog != null && printInvoiceDialog.isVisible()) {
                                printInvoiceDialog.dismiss();
                            }
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }
                });
            } else {
                isLoaded = false;
                if (printInvoiceDialog != null) {
                    printInvoiceDialog.dismiss();
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    PrintInvoiceDialog printInvoiceDialog;

    SyncErrorDialog.SyncErrorDialogManager syncErrorDialogManager;

    /**
     * Each case writes the server's order state to the local database, then notifies. A merged
     * order is saved as deleted, a paid order is marked paid, and a canceled order is marked
     * canceled. A missing local order skips the write but still notifies.
     */
    public void handleOrderError(ErrorType2 errorType, Order order) {
        try {
            switch (errorType) {
                case ORDER_IS_MERGE:
                    try {
                        Order currentOrder = SQLiteOrderBL.getInstance().getOrderByOrderID(order.getOrderID());
                        if (currentOrder != null) {
                            OrderBase orderBase = new OrderBase();
                            currentOrder.setEEditMode(EditMode.DELETE);
                            EntityMapper.copyProperties(orderBase, currentOrder);
                            List<OrderBase> listOrder = new ArrayList<>();
                            listOrder.add(orderBase);
                            OrderDB.getInstance().saveData(listOrder, false);
                        }

                        notifyOrderChanged(PushEventType.ORDER_DELETE, order);
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                    break;
                case ORDER_IS_PAYMENT:
                    try {
                        Order currentOrder = SQLiteOrderBL.getInstance().getOrderByOrderID(order.getOrderID());
                        if (currentOrder != null) {
                            currentOrder.setEOrderStatus(OrderStatus.PAID);
                            currentOrder.setEEditMode(EditMode.EDIT);
                            OrderBase orderBase = new OrderBase();
                            EntityMapper.copyProperties(orderBase, currentOrder);
                            OrderDB.getInstance().updateSync(orderBase);
                        }

                        notifyOrderChanged(PushEventType.INVOICE_PAID, order);
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                    break;
                case ORDER_IS_CANCEL:
                    try {
                        Order currentOrder = SQLiteOrderBL.getInstance().getOrderByOrderID(order.getOrderID());
                        if (currentOrder != null) {
                            currentOrder.setEOrderStatus(OrderStatus.CANCELED);
                            currentOrder.setEEditMode(EditMode.EDIT);
                            OrderBase orderBase = new OrderBase();
                            EntityMapper.copyProperties(orderBase, currentOrder);
                            OrderDB.getInstance().updateSync(orderBase);
                        }

                        notifyOrderChanged(PushEventType.ORDER_CANCEL, order);
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                    break;
                default:
                    new MessageDialog2(getContext(), getString(R.string.common_msg_something_were_wrong)).show();
                    break;
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void addIPromotion(PaymentPromotionDialog.DiscountType type, double discount, Reason reason, boolean isEditing) {
        applyDiscount(type, discount, reason, isEditing);
    }
}
