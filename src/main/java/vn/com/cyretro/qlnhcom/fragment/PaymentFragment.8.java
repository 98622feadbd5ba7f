package vn.com.cyretro.qlnhcom.fragment;

import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Pair;
import butterknife.Unbinder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import org.apache.commons.lang3.StringUtils;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.BaseFragment;
import vn.com.cyretro.qlnhcom.IInvoiceDetailProvider;
import vn.com.cyretro.qlnhcom.business.PaymentBusiness;
import vn.com.cyretro.qlnhcom.common.BluetoothUtils2;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.PreciseNumber;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnhcom.dialog.ConfirmDialog;
import vn.com.cyretro.qlnhcom.dialog.TakeMoneyDialog;
import vn.com.cyretro.qlnhcom.dialog.TaxInventoryItemListDialog;
import vn.com.cyretro.qlnhcom.enums.BillActionType;
import vn.com.cyretro.qlnhcom.enums.BillActionType2;
import vn.com.cyretro.qlnhcom.enums.DeliveryConfirmStatus;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.ErrorType2;
import vn.com.cyretro.qlnhcom.enums.NationalLanguage2;
import vn.com.cyretro.qlnhcom.enums.PaymentButtonAction;
import vn.com.cyretro.qlnhcom.enums.PaymentStatus;
import vn.com.cyretro.qlnhcom.enums.PaymentType;
import vn.com.cyretro.qlnhcom.enums.PushEventType;
import vn.com.cyretro.qlnhcom.enums.RefDetailType;
import vn.com.cyretro.qlnhcom.object.CommonPickList;
import vn.com.cyretro.qlnhcom.object.DinningTableReference;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnhcom.object.SAInvoiceData;
import vn.com.cyretro.qlnhcom.object.SAInvoiceDetail;
import vn.com.cyretro.qlnhcom.object.SAInvoicePayment;
import vn.com.cyretro.qlnhcom.object.SAInvoiceResult;
import vn.com.cyretro.qlnhcom.object.Tax;
import vn.com.cyretro.qlnhcom.object.TaxWrapper;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfo;
import vn.com.cyretro.qlnhcom.printer.printinvoicesetting.PrintSettingActivity;
import vn.com.cyretro.qlnhcom.service.CommonService;
import vn.com.cyretro.qlnhcom.service.entites.UpdateStatusOrderOnlineParam;
import vn.com.cyretro.qlnhcom.view.MessageDialog2;

public class PaymentFragment extends BaseFragment implements IInvoiceDetailProvider,
        TaxInventoryItemListDialog.ITaxDataProvider {

    SAInvoice invoice3;
    private SAInvoice invoice2;
    Order order;
    List<CommonPickList> pickLists;
    public boolean isAttached;
    private boolean isLoaded = false;
    private PrintInfo printInfo;
    private ConfirmDialog confirmDialog;
    TakeMoneyDialog takeMoneyDialog;
    private PushEventType pushEventType;
    public List<SAInvoiceDetail> invoiceDetails = new ArrayList<>();
    private List<TaxWrapper> taxWrappers = new ArrayList<>();
    private List<SAInvoicePayment> invoicePayments = new ArrayList<>();
    public List<DinningTableReference> dinningTables;
    SAInvoiceCoupon invoiceCoupon;
    String cancelReason;
    private double orderOnlineAmount;
    Unbinder unbinder;

    /**
     * This saves the invoice as a check through the server and writes it locally only after the
     * server accepts it. It needs a network connection, and without one it shows a message and
     * returns before the progress indicator appears.
     */
    private void saveInvoiceWithCheck() {
        try {
            if (!MISACommon.isNetworkConnected(getContext())) {
                MessageDialog2 messageDialog = new MessageDialog2(getContext(), getString(R.string.common_msg_not_allow_no_internet));
                messageDialog.show();
                return;
            }
            showProgress();

            List<SAInvoiceDetail> listInvoiceDetailSave = getAllInvoiceDetails();
            // tính toán xuất kho
            int sortOrder = 0;
            // Sort order is renumbered from 1 in list order each time the invoice is saved.
            for (SAInvoiceDetail invoiceDetail : listInvoiceDetailSave) {
                PreciseNumber outwardAmount = PreciseNumber.multiply2((invoiceDetail.getOutwardPrice()), invoiceDetail.getQuantity());
                invoiceDetail.setOutwardAmount(outwardAmount.getValue());
                sortOrder += 1;
                invoiceDetail.setSortOrder(sortOrder);
            }

            List<SAInvoiceDetail> invoiceDetails = new ArrayList<>(listInvoiceDetailSave);
            List<SAInvoiceDetail> invoiceDetailsForDeleteLocal = new ArrayList<>();
            SAInvoice invoiceOld = SQLiteSAInvoiceBL.getInstance().getSAInvoiceByRefID(invoice3.getRefID());
            // When the invoice is flagged for refresh, every stored detail is sent to the server
            // marked DELETE together with the new details. The same rows are kept so that they can
            // be deleted locally after the save succeeds.
            if (invoiceOld != null && invoiceOld.isRefreshSAInvoice()) {
                // Chi tiết cũ ban đầu trong database
                List<SAInvoiceDetail> invoiceDetailsOld = SQLiteSAInvoiceBL.getInstance().getSAInvoiceDetailByRefID(invoice3.getRefID());
                if (invoiceDetailsOld != null && !invoiceDetailsOld.isEmpty()) {
                    for (SAInvoiceDetail invoiceDetail : invoiceDetailsOld) {
                        invoiceDetail.setEEditMode(EditMode.DELETE);
                        invoiceDetailsForDeleteLocal.add(invoiceDetail); // data local
                    }
                    invoiceDetails.addAll(invoiceDetailsForDeleteLocal); // data api
                }
            }

            List<OrderDetail> orderDetails = SQLiteOrderBL.getInstance().getOrderDetailByOrderID(order.getOrderID());

            // The refresh flag is cleared before sending, so the saved invoice is not refreshed
            // again.
            invoice3.setRefreshSAInvoice(false);
            invoice3.setDeviceID(MISACommon.getDeviceID());
            List<SAInvoicePayment> saInvoicePaymentsOld = getNormalPayments(invoice3.getRefID());
            List<SAInvoicePayment> saInvoicePayments = new ArrayList<>();
            if (saInvoicePaymentsOld != null && saInvoicePaymentsOld.size() > 0) {
                saInvoicePayments.addAll(saInvoicePaymentsOld);

            }
            List<SAInvoicePayment> allPayments = getAllPayments();
            if (allPayments != null && allPayments.size() > 0) {
                saInvoicePayments.addAll(allPayments);
            }

            List<SAInvoiceCoupon> saInvoiceCoupons = new ArrayList<>();
            if (invoiceCoupon != null) {
                // Coupons stored earlier for this invoice are sent for deletion ahead of the
                // current coupon.
                List<SAInvoiceCoupon> couponOldForDelete = SQLiteSAInvoiceBL.getInstance().getCouponOldIfExistForDelete(invoice3, invoiceCoupon);// coupon cũ bên api
                if (couponOldForDelete != null && couponOldForDelete.size() > 0)
                    saInvoiceCoupons.addAll(couponOldForDelete);
                saInvoiceCoupons.add(invoiceCoupon);
            }
            SAInvoiceData saInvoiceData = new SAInvoiceData(invoice3, invoiceDetails, saInvoicePayments, order, orderDetails, this.dinningTables, saInvoiceCoupons, BillActionType.CHECK);
            List<SAInvoiceData> saInvoiceDatas = new ArrayList<>();
            saInvoiceDatas.add(saInvoiceData);
            PaymentBusiness.saveInvoicesWithRetry(saInvoiceDatas, BillActionType2.CHECK, new PaymentBusiness.SaveInvoiceViaSeverListener() {
                @Override
                public void error() {
                    try {
                        dismissProgress();
                        showSomethingWrongDialog();
                    } catch (Exception ex) {
                        MISACommon.handleException(ex);
                    }
                }

                @Override
                public void saveFailedWithErrorType(int errorType) {
                    try {
                        dismissProgress();
                        ErrorType2 errorType1 = ErrorType2.getErrorType(errorType);
                        processOrder(errorType1, order);
                    } catch (Exception ex) {
                        MISACommon.handleException(ex);
                    }
                }

                @Override
                public void saveSuccessful(List<SAInvoiceResult> saInvoiceResults) {
                    try {
                        dismissProgress();
                        // An empty or null result list dismisses the progress indicator and shows
                        // nothing else.
                        if (saInvoiceResults != null && saInvoiceResults.size() > 0) {
                            SAInvoiceResult invoiceSave = null;
                            for (SAInvoiceResult saInvoiceResult : saInvoiceResults) {
                                // Only the result whose RefID matches this invoice is used. If
                                // none matches, an error is shown.
                                if (StringUtils.equals(saInvoiceResult.getRefID(), invoice3.getRefID())) {
                                    invoiceSave = saInvoiceResult;
                                    break;
                                }
                            }
                            if (invoiceSave != null) {
                                invoice3.setRefNo(invoiceSave.getRefNo());
                                invoice3.setRefNoCam(invoiceSave.getRefNoCam());
                                // Update vào local
                                boolean status = SQLiteSAInvoiceBL.getInstance().saveSAInvoiceNotInsertQueue(invoice3, getAllInvoiceDetails(),
                                        invoiceDetailsForDeleteLocal, saInvoicePayments, saInvoiceCoupons,
                                        PermissionManager.getInstance().getNationalType(), PaymentButtonAction.PRINT_PROVISIONAL_RECEIPT);

                                if (status) {
                                    afterInvoiceSaved();
                                } else {
                                    showSomethingWrongDialog();
                                }
                            } else {
                                showSomethingWrongDialog();
                            }
                        }
                    } catch (Exception ex) {
                        dismissProgress();
                        showSomethingWrongDialog();
                        MISACommon.handleException(ex);
                    }
                }
            });
        } catch (Exception ex) {
            MISACommon.handleException(ex);
        }
    }

    private void updateOrderOnlineStatus(String orderOnlineID, DeliveryConfirmStatus deliveryConfirmStatus) {
        UpdateStatusOrderOnlineParam updateStatusOrderOnlineParam = new UpdateStatusOrderOnlineParam();
        updateStatusOrderOnlineParam.setOrderOnlineID(orderOnlineID);
        updateStatusOrderOnlineParam.setConfirmStatus(deliveryConfirmStatus);
        // This sends the status without a callback, so the result of the update is not observed.
        CommonService.getInstance().updateStatusOrderOnline(updateStatusOrderOnlineParam, null);
    }

    private void showCheckingBluetoothNetworkDialog() {
        ConfirmDialog confirmDialog = new ConfirmDialog(getContext(), getString(R.string.print_common_message_confrim_setting_bluetooth),
                getString(R.string.common_btn_yes), getString(R.string.common_dialog_btn_cancel), new OnClickDialogListener() {
            @Override
            public void clickButtonPositive(int whichButton) {
                BluetoothUtils2.setBluetoothEnabled(getContext(), true);
            }

            @Override
            public void clickButtonNegative(int whichButton) {
            }
        });
        confirmDialog.setShowCloseButton(false);
        confirmDialog.setTitle(getString(R.string.url_app));
        confirmDialog.show(getChildFragmentManager());
    }

    private void showCheckingPrintSettingDialog() {
        ConfirmDialog confirmDialog = new ConfirmDialog(getContext(), getString(R.string.print_common_message_confrim_setting_printer),
                getResources().getString(R.string.common_btn_yes), getResources().getString(R.string.common_dialog_btn_cancel), new OnClickDialogListener() {
            @Override
            public void clickButtonPositive(int whichButton) {
                try {
                    Intent intent = new Intent(getContext(), PrintSettingActivity.class);
                    // This clears the task, so the settings screen is started as the only
                    // activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.putExtra("KEY_CONNECT_PRINT_TYPE", printInfo.getConnectType());
                    startActivity(intent);
                } catch (Exception e) {
                    try {
                        MISACommon.handleException(e);
                    } catch (Exception e2) {
                        MISACommon.handleException(e2);
                    }
                }
            }

            @Override
            public void clickButtonNegative(int whichButton) {
            }
        });
        confirmDialog.setShowCloseButton(false);
        confirmDialog.setTitle(getString(R.string.url_app));
        confirmDialog.show(getChildFragmentManager());
    }

    private void showCheckingWifiNetworkDialog() {
        ConfirmDialog confirmDialog = new ConfirmDialog(getContext(), getString(R.string.print_common_message_confrim_setting_wifi),
                getString(R.string.common_btn_yes), getString(R.string.common_dialog_btn_cancel), new OnClickDialogListener() {
            @Override
            public void clickButtonPositive(int whichButton) {
                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                startActivity(intent);
            }

            @Override
            public void clickButtonNegative(int whichButton) {
            }
        });
        confirmDialog.setShowCloseButton(false);
        confirmDialog.setTitle(getString(R.string.url_app));
        confirmDialog.show(getChildFragmentManager());
    }

    private void showConfirmEditOrderOnline(OnClickDialogListener onClickDialogListener) {
        // An online order that is not yet paid goes straight on without asking. The positive
        // callback is invoked with 0.
        if (order != null && order.getPaymentStatusOrderOnline() != PaymentStatus.PAID.getValue()
                && onClickDialogListener != null) {
            onClickDialogListener.clickButtonPositive(0);
            return;
        }
        String paymentTypeName = getString(R.string.take_money_item_title_tranfer);
        // The transfer label is used only when there is no order. Otherwise the name comes from
        // the order's online payment type.
        if (order != null) {
            paymentTypeName = PaymentType.getPaymentTypeNameByValue(order.getPaymentTypeOrderOnline());
        }
        String strMessage = String.format(getString(R.string.message_confirm_edit_order_online_had_payment), paymentTypeName);
        String strCancel = getString(R.string.common_btn_no_1);
        String strOK = getString(R.string.common_btn_yes_1);
        confirmDialog = new ConfirmDialog(getContext(), strMessage, strOK, strCancel, onClickDialogListener);
        confirmDialog.setTitle(getString(R.string.check_item_btn_edit_order));
        confirmDialog.show(getChildFragmentManager());
    }

    // Hàm tính thuế
    private double calculateVATAmount(boolean isAllocPromotion, double totalPromotionAmount) {
        if (taxWrappers == null) return 0;
        PreciseNumber preciseVATAmount = PreciseNumber.of(0);
        List<SAInvoiceDetail> linkDiscountIDList = new ArrayList<>();
        List<SAInvoiceDetail> listSmallFood = new ArrayList<>();
        for (TaxWrapper taxWrapper : taxWrappers) {
            if (taxWrapper.getTax() != null) {
                List<SAInvoiceDetail> detailList = taxWrapper.getSAInvoiceDetail();
                Tax tax = taxWrapper.getTax();
                boolean isEqualToServiceTax = tax.getTaxRate() != null
                        && invoice3.getServiceTaxRate() != null
                        && Double.compare(tax.getTaxRate(), invoice3.getServiceTaxRate()) == 0;
                boolean isEqualToDeliveryTax = tax.getTaxRate() != null
                        && invoice3.getDeliveryTaxRate() != null
                        && Double.compare(tax.getTaxRate(), invoice3.getDeliveryTaxRate()) == 0;
                // The zero-tax case counts a rate that is null or negative, not one equal to zero,
                // because Double.compare must return -1.
                boolean isEqualZeroTax = (tax.getTaxRate() == null || Double.compare(tax.getTaxRate(), 0) == -1)
                        && (invoice3.getServiceTaxRate() == null || Double.compare(invoice3.getServiceTaxRate(), 0) == -1
                        || invoice3.getDeliveryTaxRate() == null || Double.compare(invoice3.getDeliveryTaxRate(), 0) == -1);
                if (isEqualToServiceTax || isEqualToDeliveryTax || isEqualZeroTax || invoice3.isTaxForServiceEachInventoryItem()) {
                    // Matching groups get their base totals here. The second loop then adds the
                    // allocated amounts of their details to these totals.
                    Pair<Double, Double> taxTotals = calculateTaxTotals(detailList);
                    taxWrapper.setTotalPreVATAmount(taxTotals.first);
                    taxWrapper.setTotalVATAmount(taxTotals.second);
                    List<SAInvoiceDetail> haveToppingList = new ArrayList<>();
                    // Details with an addition ID are moved out of the tax group into
                    // listSmallFood, so they are not allocated on their own.
                    // allocatePromotionToChildren later folds them into their parent.
                    for (Iterator<SAInvoiceDetail> detailIterator = detailList.iterator(); detailIterator.hasNext(); ) {
                        SAInvoiceDetail invoiceDetail = detailIterator.next();
                        // Details with this RefDetailID stay in the group but are left out of
                        // allocation. Their totals come only from calculateTaxTotals.
                        if (TextUtils.equals(invoiceDetail.getRefDetailID(), "00000000-0000-0000-0000-000000000000")) {
                            continue;
                        }
                        if (!MISACommon.isNullOrEmpty(invoiceDetail.getInventoryItemAdditionID())) {
                            listSmallFood.add(invoiceDetail);
                            detailIterator.remove();
                            continue;
                        }
                        haveToppingList.add(invoiceDetail);
                    }
                    linkDiscountIDList.addAll(haveToppingList);
                } else {
                    // những hàng hóa không phải hàng Combo,Topping
                    List<SAInvoiceDetail> haveToppingList = new ArrayList<>();
                    for (Iterator<SAInvoiceDetail> detailIterator = detailList.iterator(); detailIterator.hasNext(); ) {
                        SAInvoiceDetail invoiceDetail = detailIterator.next();
                        if (!MISACommon.isNullOrEmpty(invoiceDetail.getInventoryItemAdditionID())) {
                            listSmallFood.add(invoiceDetail);
                            detailIterator.remove();
                            continue;
                        }
                        haveToppingList.add(invoiceDetail);
                    }
                    linkDiscountIDList.addAll(haveToppingList);
                }
            }
        }
        if (!linkDiscountIDList.isEmpty()) {
            // Allocation order matters, because the last detail in the sorted list absorbs the
            // rounding remainders.
            Collections.sort(linkDiscountIDList, (discount1, discount2) -> compareDetailForAllocation(discount1, discount2));
        }
        // isAllocPromotion: có phân bổ chiết khấu tm ko
        if (isAllocPromotion) {
            // Nếu có sử dụng khuyến mại
            double invoiceDiscount = isOnlyActiveCoupon() ? invoiceCoupon.getInvoiceDiscountAmount() : 0;
            double promotionOthers = invoice3.getOtherPromotionAmount();
            double totalBillDiscountAmount = invoice3.getPromotionAmount();
            if (!linkDiscountIDList.isEmpty()) {
                PreciseNumber precisePromotionAllocated = PreciseNumber.of(0);
                PreciseNumber precisePreTaxAmount = PreciseNumber.of(0);
                PreciseNumber preciseInvoiceDiscountAllocated = PreciseNumber.of(0);
                PreciseNumber precisePLTAmount = PreciseNumber.of(0);
                PreciseNumber preciseVATPLTAmount = PreciseNumber.of(0);
                int size = linkDiscountIDList.size();
                // When this flag is set, the promotion is spread over the non-promotion total and
                // details that have a promotion line may get nothing.
                boolean finishAllocPromotion = invoice3.isApplyForNoPromotion();
                for (int i = 0; i < size; i++) {
                    SAInvoiceDetail item = linkDiscountIDList.get(i);
                    if (item.getERefDetailType() != RefDetailType.PROMOTION_BY_DISH) {
                        PreciseNumber preciseVATAmountItem = PreciseNumber.of(0);
                        double amountAfterTaxAfterAllocItem = PaymentBusiness.allocatePromotionToChildren(item, listSmallFood);

                        // Số tiền trước thuế
                        double taxRateItem = item.getTaxRate() == null ? 0 : item.getTaxRate();
                        // This is the tax factor for inclusive prices. A tax rate of 10 gives 1 +
                        // 10 / 100 = 1.1, so an amount of 110 including tax becomes 100 before
                        // tax.
                        double taxFtem = PreciseNumber.add2(1, PreciseNumber.divide2(taxRateItem, 100).getValue()).getValue();
                        double preTaxAmountBeforePromotionItem = PreciseNumber.divide2(amountAfterTaxAfterAllocItem, taxFtem).getValue();
                        preTaxAmountBeforePromotionItem = MISACommon.roundAmount(preTaxAmountBeforePromotionItem);
                        if (PermissionManager.getNationalLanguage() == NationalLanguage2.CAMBODIA) {
                            // For Cambodia the pre-tax sum also removes PLT, charged on 20% of the
                            // base. A PLT rate of 10 gives a divisor of 1 + 10 * 0.2 / 100 = 1.02.
                            precisePreTaxAmount.plus(MISACommon.roundAmount(PreciseNumber.of(preTaxAmountBeforePromotionItem).dividedBy(PreciseNumber.of(item.getPLTTaxRate()).times(0.2).dividedBy(100).plus(1).getValue()).getValue()));
                        } else {
                            precisePreTaxAmount.plus(preTaxAmountBeforePromotionItem);
                        }
                        int indexNext = indexOfPromotion(item);
                        // indexOfPromotion returns an index into the invoiceDetails field, not
                        // into linkDiscountIDList. A value of -1 means the detail has no promotion
                        // line.
                        SAInvoiceDetail itemNext = indexNext == -1 ? null : invoiceDetails.get(indexNext);
                        double plusAmountItem = itemNext == null ? 0 : MISACommon.roundAmount(itemNext.getAmount());

                        double remainAmountItem = PreciseNumber.subtract2(amountAfterTaxAfterAllocItem, plusAmountItem).getValue();
                        double preTaxAmountBeforePromotion = MISACommon.roundAmount(PreciseNumber.divide2(plusAmountItem, taxFtem).getValue());
                        double amountItemPromotion = PreciseNumber.add2(promotionOthers, totalBillDiscountAmount).getValue();
                        preciseVATAmountItem.plus(PreciseNumber.subtract2(plusAmountItem, preTaxAmountBeforePromotion).getValue());
                        // tính % khuyến mãi tm giảm trừ
                        double percent = 0;
                        if (finishAllocPromotion) {
                            // The percent divides the bill promotion by the base it is spread
                            // over: the non-promotion total when only items without a promotion
                            // count, otherwise the passed totalPromotionAmount. A zero base leaves
                            // percent at 0.
                            double promotionNotCoupon = calculateNonPromotionTotal();
                            if (promotionNotCoupon > 0)
                                percent = PreciseNumber.divide2(amountItemPromotion, promotionNotCoupon).getValue();
                        } else {
                            if (totalPromotionAmount > 0)
                                percent = PreciseNumber.divide2(amountItemPromotion, totalPromotionAmount).getValue();

                        }
                        double promotionItemActual;
                        // When the bill promotion applies only to items without a promotion, a
                        // detail that has a promotion line at a positive index gets no share. It
                        // is also left out of the running total.
                        if (finishAllocPromotion && indexNext > 0) {
                            promotionItemActual = 0;
                        } else if (i >= (size - 1) && size != 1) {
                            // The last detail takes whatever promotion is left after the others
                            // have been rounded, so the allocated parts add up exactly to the
                            // total. For example, a total of 100 split three ways gives 33, 33 and
                            // 34 instead of 33, 33 and 33. The check on size keeps a single detail
                            // on the percentage branch.
                            promotionItemActual = MISACommon.roundAmount(PreciseNumber.subtract2(amountItemPromotion, precisePromotionAllocated.getValue()).getValue());
                        } else {
                            // A detail's promotion share is its allocated amount minus the
                            // attached promotion line, times percent. With an amount of 200, a
                            // promotion line of 20 and a percent of 0.1, the share is (200 - 20) *
                            // 0.1 = 18. It is added to the running total that the last detail
                            // subtracts from.
                            promotionItemActual = MISACommon.roundAmount(PreciseNumber.multiply2(PreciseNumber.add2(amountAfterTaxAfterAllocItem, 0).minus(plusAmountItem).getValue(), percent).getValue());
                            precisePromotionAllocated.plus(promotionItemActual);
                        }

                        // tính toán chiết khấu riêng lẻ
                        double invoiceDiscountItem = 0;
                        double invoiceDiscountPercent = 0;
                        if (totalPromotionAmount > totalBillDiscountAmount) {
                            // The invoice discount is spread over the promotion total minus the
                            // bill discount. When that base is zero or negative the percent stays
                            // 0, which avoids dividing by zero.
                            invoiceDiscountPercent = PreciseNumber.divide2(invoiceDiscount, PreciseNumber.subtract2(totalPromotionAmount, totalBillDiscountAmount).getValue()).getValue();
                        }
                        if (i >= (size - 1) && size != 1)
                            invoiceDiscountItem = MISACommon.roundAmount(PreciseNumber.subtract2(invoiceDiscount, preciseInvoiceDiscountAllocated.getValue()).getValue());
                        else {
                            // The invoice discount share is taken from what remains after the
                            // promotion line and this detail's promotion share have been removed.
                            invoiceDiscountItem = MISACommon.roundAmount(PreciseNumber.multiply2(PreciseNumber.add2(amountAfterTaxAfterAllocItem, 0).minus(plusAmountItem).minus(promotionItemActual).getValue(), invoiceDiscountPercent).getValue());
                            preciseInvoiceDiscountAllocated.plus(invoiceDiscountItem);
                        }

                        // tổng chiết khấu
                        double totalPromotionItem = PreciseNumber.add2(promotionItemActual, invoiceDiscountItem).getValue();
                        double amountAfterPromotionItem = PreciseNumber.subtract2(remainAmountItem, totalPromotionItem).getValue();
                        double preTaxAmountPromotionItem = MISACommon.roundAmount(PreciseNumber.divide2(totalPromotionItem, taxFtem).getValue());
                        preciseVATAmountItem.plus(PreciseNumber.subtract2(totalPromotionItem, preTaxAmountPromotionItem).getValue());
                        // The pre-tax amount of a detail is its pre-promotion pre-tax amount minus
                        // the pre-tax part of its promotion line and the pre-tax part of its
                        // allocated discounts. Each part is rounded on its own before it is
                        // subtracted.
                        double preTaxAmountItem = PreciseNumber.subtract2(preTaxAmountBeforePromotionItem, preTaxAmountBeforePromotion).minus(preTaxAmountPromotionItem).getValue();
                        double vatAmount = PreciseNumber.subtract2(amountAfterPromotionItem, preTaxAmountItem).getValue();
                        if (PermissionManager.getNationalLanguage() == NationalLanguage2.CAMBODIA) {
                            // For Cambodia the pre-tax amount is split into a base and a PLT part,
                            // where PLT is 20% of the base times the PLT rate. The stored
                            // PreTaxAmount is the base plus the PLT, and the VAT on the PLT is
                            // kept separately.
                            double preTaxAmount = MISACommon.roundAmount(PreciseNumber.of(preTaxAmountItem).dividedBy(PreciseNumber.of(item.getPLTTaxRate()).times(0.2).dividedBy(100).plus(1).getValue()).getValue());
                            double amount = MISACommon.roundAmount(PreciseNumber.of(preTaxAmount).times(0.2).times(item.getPLTTaxRate()).dividedBy(100).getValue());
                            double vatAmountPLT = MISACommon.roundAmount(PreciseNumber.of(amount).times(taxRateItem).dividedBy(100).getValue());
                            item.setPLTAmount(amount);
                            precisePLTAmount.plus(amount);
                            item.setVATPLTAmount(vatAmountPLT);
                            preciseVATPLTAmount.plus(vatAmountPLT);
                            item.setPreTaxAmount(PreciseNumber.add2(preTaxAmount, amount).getValue());
                            item.setTaxAmount(vatAmount);
                        } else {
                            item.setPreTaxAmount(preTaxAmountItem);
                            item.setTaxAmount(vatAmount);
                        }
                        item.setAllocationAmountForTax(preciseVATAmountItem.getValue());
                        item.setPreTaxAmountBeforePromotion(preTaxAmountBeforePromotionItem);
                    }
                }
                // The invoice amount is replaced only when allocation ran. Otherwise the previous
                // value is kept.
                invoice3.setAmount(precisePreTaxAmount.getValue());
                invoice3.setPLTAmountInfo(precisePLTAmount.getValue(), preciseVATPLTAmount.getValue());
            }
        }
        for (Iterator<TaxWrapper> iterator = taxWrappers.iterator(); iterator.hasNext(); ) {
            TaxWrapper taxWrapper = iterator.next();
            if (taxWrapper.getTax() != null) {
                Tax tax = taxWrapper.getTax();
                List<SAInvoiceDetail> detailList = taxWrapper.getSAInvoiceDetail();
                if (detailList != null && !detailList.isEmpty()) {
                    PreciseNumber preciseTotalVATAmount = PreciseNumber.of(0);
                    PreciseNumber preciseTotalPreVATAmount = PreciseNumber.of(0);
                    // Each group sums the allocated amounts of all allocated details that have the
                    // same tax rate, and adds them to the totals it already had. The sum is keyed
                    // on the rate, not on membership in the group.
                    for (SAInvoiceDetail saInvoiceDetail : linkDiscountIDList) {
                        if (saInvoiceDetail.getTaxRate() != null && tax.getTaxRate() != null && Double.compare(saInvoiceDetail.getTaxRate(), tax.getTaxRate()) == 0) {
                            preciseTotalVATAmount.plus(saInvoiceDetail.getTaxAmount());
                            preciseTotalPreVATAmount.plus(saInvoiceDetail.getPreTaxAmount());
                        }
                    }
                    taxWrapper.setTotalVATAmount(PreciseNumber.add2(taxWrapper.getTotalVATAmount(), preciseTotalVATAmount.getValue()).getValue());
                    taxWrapper.setTotalPreVATAmount(PreciseNumber.add2(taxWrapper.getTotalPreVATAmount(), preciseTotalPreVATAmount.getValue()).getValue());
                    //cộng tổng tiền thuế
                    preciseVATAmount.plus(taxWrapper.getTotalVATAmount());
                } else {
                    // Groups whose detail list is empty, including those emptied by moving
                    // additions out, are removed. This changes the taxWrappers field for later
                    // callers.
                    iterator.remove();
                }
            }
        }
        return preciseVATAmount.getValue();
    }
}
