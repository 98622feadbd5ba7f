package vn.com.cyretro.qlnhcom.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Pair;
import android.widget.CheckBox;

import butterknife.BindView;
import invoicehelper.InvoiceSaver;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import org.greenrobot.eventbus.EventBus;
import vn.com.cyretro.qlnhcom.BaseFragment;
import vn.com.cyretro.qlnhcom.IInvoiceDetailProvider;
import vn.com.cyretro.qlnhcom.ITakeMoneyDataProvider;
import vn.com.cyretro.qlnhcom.PaymentActivity;
import vn.com.cyretro.qlnhcom.business.PaymentBusiness;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.PreciseNumber;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.dialog.TakeMoneyDialog;
import vn.com.cyretro.qlnhcom.dialog.TakeMoneyDialogInternational;
import vn.com.cyretro.qlnhcom.dialog.TaxInventoryItemListDialog;
import vn.com.cyretro.qlnhcom.enums.DiscountType;
import vn.com.cyretro.qlnhcom.enums.DiscountType2;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.NationalLanguage2;
import vn.com.cyretro.qlnhcom.enums.RefDetailType;
import vn.com.cyretro.qlnhcom.mobile.event.OnEditInvoiceDetail;
import vn.com.cyretro.qlnhcom.mobile.event.OnSAInvoiceSaveDraft;
import vn.com.cyretro.qlnhcom.module.paymentparticular.view.impl.PaymentParticularControlActivity;
import vn.com.cyretro.qlnhcom.object.Customer;
import vn.com.cyretro.qlnhcom.object.DinningTableReference;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.PaymentParticularData;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnhcom.object.SAInvoiceDetail;
import vn.com.cyretro.qlnhcom.object.SAInvoicePayment;
import vn.com.cyretro.qlnhcom.object.VATSAInvoice;
import vn.com.cyretro.qlnhcom.view.MessageDialog2;

public class PaymentFragment extends BaseFragment
        implements IInvoiceDetailProvider, TaxInventoryItemListDialog.ITaxDataProvider {
    public static PaymentFragment instance;
    PaymentOptionFragment paymentOptionFragment;
    PaymentAdapter orderDetailAdapter;
    public SAInvoicePayment currentPayment;
    SAInvoiceCoupon invoiceCoupon;
    public List<SAInvoiceDetail> invoiceDetails = new ArrayList<>();

    @BindView(vn.com.cyretro.qlnh.com.R.id.chkVatAmount)
    CheckBox chkVatAmount;

    Order order;
    public boolean isEditMode = false;

    SAInvoice invoice3;
    private SAInvoice invoice2;
    SAInvoice draftInvoice;
    private ProgressDialog progressDialog;
    private HashMap<String, Double> originalQuantities = new HashMap<>();
    private double orderOnlineAmount;
    TakeMoneyDialog takeMoneyDialog;
    TakeMoneyDialogInternational takeMoneyDialogInternational;
    PaymentActivity paymentActivity;
    private boolean initialized = false;
    private boolean hasApplyManyVatRate = false;

    /**
     * Hành động thanh toán
     */
    enum PaymentAction {
        SAVE_DRAFT, // lưu tạm tính
        PRINT_DRAFT, // in tạm tính
        TAKE_MONEY, // thanh toán
        BACK_AND_SAVE,
        DELIVERY, // Giao hàng
        SEND_AHAMOVE // Giao hàng AhaMove
    }

    /**
     * Sums pre-tax and tax amounts for top-level lines only, meaning those whose RefDetailID is
     * the all-zero GUID. It returns (preTax, tax). A null or empty list gives (0, 0).
     */
    private Pair<Double, Double> sumPreTaxAndTaxAmounts(List<SAInvoiceDetail> items) {
        PreciseNumber totalTaxAmount = PreciseNumber.of(0.0);
        PreciseNumber totalPreTaxAmount = PreciseNumber.of(0.0);

        if (items != null && !items.isEmpty()) {
            for (SAInvoiceDetail item : items) {
                if (TextUtils.equals(item.getRefDetailID(), "00000000-0000-0000-0000-000000000000")) {
                    totalTaxAmount.plus(item.getTaxAmount());
                    totalPreTaxAmount.plus(item.getPreTaxAmount());
                }
            }
        }

        return new Pair<>(totalPreTaxAmount.getValue(), totalTaxAmount.getValue());
    }

    /**
     * Show dialog thanh toán
     */
    private void showTakeMoneyDialog() {
        if (shouldIssueCamInvoice()) {
            return;
        }
        if (!isInvoiceValid()) {
            return;
        }
        if (isOrderChanged()) {
            return;
        }
        if (handleEinvoiceRequest()) {
            return;
        }

        if (!validateVoucherPayment()) {
            return;
        }

        // Any previous dialog is dismissed first, so that two take-money dialogs are never shown
        // at once.
        if (takeMoneyDialog != null) {
            takeMoneyDialog.dismiss();
        }

        if (takeMoneyDialogInternational != null) {
            // huy trước khi khởi tạo
            takeMoneyDialogInternational.dismiss();
        }

        // The international dialog is used only when currency conversion is on and there is no
        // delivery promotion amount. Both dialogs get identical providers that read live fragment
        // state when asked, not a snapshot.
        if (MISACommon.isCurrencyConversionEnabled() && !(invoice3.getDeliveryPromotionAmount() > 0.0)) {
            takeMoneyDialogInternational = new TakeMoneyDialogInternational(getActivity());
            takeMoneyDialogInternational.setDataProvider(new ITakeMoneyDataProvider() {
                @Override
                public void checkToUpdatePreTaxAmount() {
                    checkPaymentPermission();
                }

                @Override
                public List<DinningTableReference> getDinningTableRefList() {
                    return getDinningTableRefs();
                }

                @Override
                public List<SAInvoiceDetail> getSAInvoiceDetailList() {
                    return getInvoiceDetails();
                }

                @Override
                public SAInvoice getSAInvoiceForSave() {
                    return getSaInvoice();
                }

                @Override
                public List<SAInvoiceDetail> getSAInvoiceDetailForSaveList() {
                    return getAllInvoiceDetails();
                }

                @Override
                public List<OrderDetail> getOrderDetailForSaveList() {
                    return getEditedOrderDetails();
                }

                @Override
                public SAInvoice getSAInvoice() {
                    return getInvoice();
                }

                @Override
                public boolean hasInvoiceCoupon() {
                    return hasActiveCoupon();
                }

                @Override
                public SAInvoiceCoupon getSAInvoiceCoupon() {
                    return getInvoiceCoupon();
                }

                @Override
                public List<OrderDetail> getOrderDetailDeleteList() {
                    return getOrderDetails();
                }

                @Override
                public Order getOrderForSave() {
                    return getOrder2();
                }

                @Override
                public Order getOrder() {
                    return PaymentFragment.this.getOrder();
                }

                @Override
                public SAInvoice getSAOriginalInvoice() {
                    return draftInvoice;
                }

                @Override
                public SAInvoicePayment getSAInvoicePaymentPoint() {
                    return currentPayment;
                }

                @Override
                public SAInvoicePayment getSAInvoicePaymentOnline() {
                    return getSAInvoicePayment();
                }

                @Override
                public List<SAInvoicePayment> getInvoicePaymentOldList() {
                    return getDeletedPayments();
                }

                @Override
                public Customer getCustomer() {
                    return paymentOptionFragment.customer;
                }

                @Override
                public VATSAInvoice getSAVATInfo() {
                    return getVatInvoice();
                }

                @Override
                public List<SAInvoicePayment> getVoucherPaymentForSaveList() {
                    return getAllPayments();
                }

                @Override
                public List<SAInvoicePayment> getVoucherPaymentList() {
                    return getSavedPayments();
                }

                @Override
                public boolean isEditInvoiceAfterPaid() {
                    return isEditMode;
                }

                @Override
                public boolean isConflictData() {
                    return isOrderChanged();
                }

                @Override
                public PaymentParticularData getPaymentParticularData() {
                    return paymentActivity.getPaymentParticularData();
                }

                @Override
                public boolean isPaymentParticular() {
                    return paymentActivity.hasPaymentParticularData();
                }
            });
            takeMoneyDialogInternational.setCancelListener(this::finishActivityIfDone);
            takeMoneyDialogInternational.show(getChildFragmentManager());
        } else {
            takeMoneyDialog = new TakeMoneyDialog(getActivity());
            takeMoneyDialog.setDataProvider(new ITakeMoneyDataProvider() {
                @Override
                public void checkToUpdatePreTaxAmount() {
                    checkPaymentPermission();
                }

                @Override
                public List<DinningTableReference> getDinningTableRefList() {
                    return getDinningTableRefs();
                }

                @Override
                public List<SAInvoiceDetail> getSAInvoiceDetailList() {
                    return getInvoiceDetails();
                }

                @Override
                public SAInvoice getSAInvoiceForSave() {
                    return getSaInvoice();
                }

                @Override
                public List<SAInvoiceDetail> getSAInvoiceDetailForSaveList() {
                    return getAllInvoiceDetails();
                }

                @Override
                public List<OrderDetail> getOrderDetailForSaveList() {
                    return getEditedOrderDetails();
                }

                @Override
                public SAInvoice getSAInvoice() {
                    return getInvoice();
                }

                @Override
                public boolean hasInvoiceCoupon() {
                    return hasActiveCoupon();
                }

                @Override
                public SAInvoiceCoupon getSAInvoiceCoupon() {
                    return getInvoiceCoupon();
                }

                @Override
                public List<OrderDetail> getOrderDetailDeleteList() {
                    return getOrderDetails();
                }

                @Override
                public Order getOrderForSave() {
                    return getOrder2();
                }

                @Override
                public Order getOrder() {
                    return PaymentFragment.this.getOrder();
                }

                @Override
                public SAInvoice getSAOriginalInvoice() {
                    return draftInvoice;
                }

                @Override
                public SAInvoicePayment getSAInvoicePaymentPoint() {
                    return currentPayment;
                }

                @Override
                public SAInvoicePayment getSAInvoicePaymentOnline() {
                    return getSAInvoicePayment();
                }

                @Override
                public List<SAInvoicePayment> getInvoicePaymentOldList() {
                    return getDeletedPayments();
                }

                @Override
                public Customer getCustomer() {
                    return paymentOptionFragment.customer;
                }

                @Override
                public VATSAInvoice getSAVATInfo() {
                    return getVatInvoice();
                }

                @Override
                public List<SAInvoicePayment> getVoucherPaymentForSaveList() {
                    return getAllPayments();
                }

                @Override
                public List<SAInvoicePayment> getVoucherPaymentList() {
                    return getSavedPayments();
                }

                @Override
                public boolean isEditInvoiceAfterPaid() {
                    return isEditMode;
                }

                @Override
                public boolean isConflictData() {
                    return isOrderChanged();
                }

                @Override
                public PaymentParticularData getPaymentParticularData() {
                    return paymentActivity.getPaymentParticularData();
                }

                @Override
                public boolean isPaymentParticular() {
                    return paymentActivity.hasPaymentParticularData();
                }
            });
            takeMoneyDialog.setActionCancelListener(this::finishActivityIfPaid);
            takeMoneyDialog.show(getChildFragmentManager());
        }
        orderDetailAdapter.notifyDataSetChanged();
    }

    /**
     * Truoc khi luu tam tinh validate du lieu
     */
    private boolean validateBeforeSaveDraft() {
        try {
            if (invoiceDetails.isEmpty()) {
                new MessageDialog2(getActivity(), getString(vn.com.cyretro.qlnh.com.R.string.take_bill_msg_no_invoice_detail_when_save_draft_invoice)).show();
                return false;
            }
            if (checkNeedConfirm(PaymentAction.BACK_AND_SAVE)) {
                return false;
            }
            if (shouldIssueCamInvoice()) {
                return false;
            }
            if (!isInvoiceValid()) {
                return false;
            }
            if (isOrderChanged()) {
                return false;
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }

        return true;
    }

    private void printInvoice() {
        InvoiceSaver saver = new InvoiceSaver();
        saver.applyChanges(draftInvoice, invoice3);
    }


    /**
     * Tinh toan lai cac khoan tien cua don hang
     */
    private void recalculateAmounts2(boolean debugTaxInfo) {
        // Recomputes every money field of invoice3 from invoiceDetails, in order: item totals,
        // order promotion, coupon, service, VAT, sale total, amount due, rounding, then delivery
        // promotion. Each step reads values written by the one before, so the order must be kept.
        // When debugTaxInfo is true, service and VAT are recalculated even if invoice3 already
        // holds a non-zero value. Any exception is logged and swallowed, which can leave invoice3
        // partly updated.
        try {
            List<String> itemInvoiceRefIDList = new ArrayList<>();
            PreciseNumber totalPreTaxInvoiceItem = PreciseNumber.of(0.0);
            PreciseNumber totalPromotionOnDishAmount = PreciseNumber.of(0.0);
            PreciseNumber totalItemAmount = PreciseNumber.of(0.0);

            if (!invoiceDetails.isEmpty()) {
                // First pass: collect the parent IDs of every per-dish promotion line. The second
                // pass needs the full list before it starts, so the two loops cannot be merged.
                for (SAInvoiceDetail dish : invoiceDetails) {
                    if (dish.getERefDetailType() == RefDetailType.PROMOTION_BY_DISH) {
                        itemInvoiceRefIDList.add(dish.getParentID());
                    }
                }

                for (SAInvoiceDetail dish : invoiceDetails) {
                    if (dish.getERefDetailType() == RefDetailType.PROMOTION_BY_DISH) {
                        totalPromotionOnDishAmount.plus(dish.getAmount());
                    } else {
                        // A line whose dish (its own RefDetailID, or its parent's for an addition)
                        // has a per-dish promotion is left out of totalPreTaxInvoiceItem. It still
                        // counts in totalItemAmount. For example, dishes of 100 and 50 where the
                        // 50 has a promotion give totalItemAmount 150 and totalPreTaxInvoiceItem
                        // 100.
                        if (dish.isInventoryItemAddition()) {
                            if (!itemInvoiceRefIDList.contains(dish.getParentID())) {
                                totalPreTaxInvoiceItem.plus(dish.getAmount());
                            }
                        } else {
                            if (!itemInvoiceRefIDList.contains(dish.getRefDetailID())) {
                                totalPreTaxInvoiceItem.plus(dish.getAmount());
                            }
                        }
                        totalItemAmount.plus(dish.getAmount());
                    }
                }
            }

            // tong chiet khau
            double promotionItemsAmount = MISACommon.roundAmount(totalPromotionOnDishAmount.getValue());
            // Tổng tiền hàng
            double amount = MISACommon.roundAmount(totalItemAmount.getValue());
            invoice3.setAmount(amount);
            invoice3.setPromotionItemsAmount(promotionItemsAmount);

            // Tổng tiền mặt hàng sau chiết khấu
            double totalItemAmount2 = PreciseNumber.subtract2(amount, promotionItemsAmount).getValue();
            totalItemAmount2 = MISACommon.roundAmount(totalItemAmount2);
            invoice3.setTotalItemAmount(totalItemAmount2);
            invoice3.setTotalItemAmountAfterTax(totalItemAmount2);
            invoice3.setTotalItemAmountAfterTax(totalItemAmount2);

            // Tính tiền chiết khấu đơn hàng
            if (invoice3.getPromotionRate() > 0.0) {
                String promotionID = invoice3.getPromotionID();
                if (!MISACommon.isNullOrEmpty(promotionID)) {
                    double totalPreTaxInvoiceItemVal = totalPreTaxInvoiceItem.getValue();
                    double promotionAmount = new InvoiceSaver().calculatePromotionAmount(promotionID, totalItemAmount2, totalPreTaxInvoiceItemVal, invoice3);
                    invoice3.setPromotionAmount(promotionAmount);
                } else {
                    if (invoice3.isApplyForNoPromotion()) {
                        double promotionAmount = PreciseNumber.multiply2(totalPreTaxInvoiceItem.getValue()
                                , invoice3.getPromotionRate()).dividedBy(100.0)
                                .getValue();
                        promotionAmount = MISACommon.roundAmount(promotionAmount);
                        invoice3.setPromotionAmount(promotionAmount);
                    } else {
                        double promotionAmount = PreciseNumber.multiply2(totalItemAmount2, invoice3.getPromotionRate()).dividedBy(100.0).getValue();
                        promotionAmount = MISACommon.roundAmount(promotionAmount);
                        invoice3.setPromotionAmount(promotionAmount);
                    }
                }
            }

            // Số tiền chiết khấu
            double promotionAmount = invoice3.getPromotionAmount();

            // Chi cho phep chiet khau nho hon tong tien tinh tu cac mon an
            if (promotionAmount > totalItemAmount2) {
                invoice3.setPromotionAmount(totalItemAmount2);
                promotionAmount = totalItemAmount2;
            }
            double beforeDiscountAmount = totalItemAmount2 - promotionAmount; // Tong tien hang sau chiet khau

            if (hasActiveCoupon()) {
                double invoiceDiscountAmount = invoiceCoupon.getDiscountAmount();

                // Tính tiền chiết khấu của coupon
                if (DiscountType.getType(invoiceCoupon.getDiscountType()) == DiscountType.PERCENT) {
                    // Percent coupon: for example, 200000 after promotion at 10% gives 20000. If
                    // DiscountMax is 15000, the discount becomes 15000. A DiscountMax of zero or
                    // less means no cap.
                    invoiceDiscountAmount = PreciseNumber.multiply2(beforeDiscountAmount, invoiceCoupon.getDiscountPercent()).dividedBy(100.0)
                            .getValue();
                    invoiceDiscountAmount = MISACommon.roundAmount(invoiceDiscountAmount);
                    // Nếu có giá trị tối đa
                    if (invoiceCoupon.getDiscountMax() > 0) {
                        // Lớn hơn, so sánh với giá trị tối đa
                        if (invoiceDiscountAmount > invoiceCoupon.getDiscountMax()) {
                            invoiceDiscountAmount = invoiceCoupon.getDiscountMax();
                        }
                    }
                }


                // Nếu tiền chiết khấu lớn hơn Tổng tiền mặt hàng(sau chiết khấu) thì lấy mức tối đa là tổng tiền mặt hàng
                if (invoiceDiscountAmount > beforeDiscountAmount) {
                    invoiceDiscountAmount = beforeDiscountAmount;
                }
                // From here on beforeDiscountAmount holds the coupon discount rather than the
                // post-promotion item total. It is subtracted once more when the total payment is
                // computed.
                beforeDiscountAmount = invoiceDiscountAmount;
                invoiceCoupon.setInvoiceDiscountAmount(invoiceDiscountAmount);
            } else {
                // With no active coupon this must be zero, or the item total would be subtracted
                // from the payment total.
                beforeDiscountAmount = 0;
            }

            // The discount total is the order promotion plus the per-dish promotions plus other
            // promotions. The coupon is not included here; it is subtracted separately.
            double discountAmount = PreciseNumber.add2(promotionAmount, invoice3.getPromotionItemsAmount()).plus(invoice3.getOtherPromotionAmount()).getValue();
            discountAmount = MISACommon.roundAmount(discountAmount);
            invoice3.setDiscountAmount(discountAmount);
            //=========================tính tiền dịch vụ================================
            if (invoice3.getServiceAmount() == 0.0 || debugTaxInfo) {
                if (isServiceAmountIncluded()) {
                    PaymentBusiness.applyServiceAmount(invoice3, invoiceDetails, hasActiveCoupon() ? invoiceCoupon.getInvoiceDiscountAmount() : null);
                } else {
                    PaymentBusiness.clearServiceAmounts(invoice3, invoiceDetails);
                }
            }

            double deliveryPromotionAmount = invoice3.getDeliveryAmount();
            //=========================tính tiền thuế================================
            if (PermissionManager.getInstance().isApplyManyVATRateForInventory()
                    && hasApplyManyVatRate) {
                calculateTaxes();
            }
            double vatAmount = invoice3.getVATAmount();
            // The VAT is recomputed only when it is zero or debugTaxInfo is set. With many rates
            // the invoice-level VATRate is zeroed and the tax comes from the items. Otherwise the
            // default option rate is used. When VAT is not included, Cambodia still computes a VAT
            // and other countries use zero.
            if (vatAmount == 0.0 || debugTaxInfo) {
                if (isVatAmountIncluded()) {
                    if (PermissionManager.getInstance().isApplyManyVATRateForInventory() && hasApplyManyVatRate) {
                        invoice3.setVATRate(0.0);
                        vatAmount = computeVatAmount(true);
                    } else {
                        invoice3.setVATRate(MISACommon.dbOptionValues.getVATRate());
                        vatAmount = calculateDefaultVatAmount();
                    }
                } else {
                    if (PermissionManager.getNationalType() == NationalLanguage2.CAMBODIA) {
                        vatAmount = calculateCambodiaVatAmount(true);
                    } else {
                        vatAmount = 0;
                    }
                }
                invoice3.setVATAmount(vatAmount);
            } else {
                // When a VAT amount already exists and the box is checked, computeVatAmount(false)
                // runs only for its effect on the items. Its result is discarded and the stored
                // VATAmount stays.
                if (chkVatAmount != null && chkVatAmount.isChecked()) {
                    if (PermissionManager.getInstance().isApplyManyVATRateForInventory() && hasApplyManyVatRate) {
                        computeVatAmount(false);
                    }
                }
            }
            double plt = invoice3.getPLTAmount();
            PreciseNumber vatAmount2 = PreciseNumber.of(vatAmount);
            // Neu thue GTGT = 0 thi cong tiet giam thue
            if (vatAmount == 0 && plt > 0) {
                vatAmount2 = PreciseNumber.of(plt);
            }
            // Tổng tiền hàng sau thuế
            double saleAmount = PreciseNumber.add2(amount, invoice3.getServiceAmount()).plus(vatAmount2.getValue()).plus(deliveryPromotionAmount).getValue();
            saleAmount = MISACommon.roundAmount(saleAmount);
            invoice3.setSaleAmount(saleAmount);

            // Tổng thanh toán
            double totalAmount = PreciseNumber.subtract2(saleAmount, discountAmount).minus(beforeDiscountAmount).getValue();
            totalAmount = MISACommon.roundAmount(totalAmount);
            invoice3.setTotalAmount(totalAmount);

            //=========================tính tiền trả hoặc dư của khách================================
            boolean hasValue = currentPayment != null && currentPayment.getEditMode() != EditMode.DELETE.getValue();
            double giveMoney = hasValue ? currentPayment.getAmount() : 0d;

            // tinh tien hang can thu
            double needGetMoney = Math.max(PreciseNumber.subtract2(totalAmount, invoice3.getTotalVoucherAmount()).getValue(), 0);
            needGetMoney = PreciseNumber.subtract2(needGetMoney, invoice3.getDepositAmount()).getValue();
            if (orderOnlineAmount > 0) {
                needGetMoney = PreciseNumber.subtract2(needGetMoney, orderOnlineAmount).getValue();
            }

            double returnAmount = 0;
            // A negative remainder becomes change. For example, remaining −20000 gives
            // returnAmount 20000 and needGetMoney 0.
            if (needGetMoney < 0) {
                returnAmount = -needGetMoney;
                needGetMoney = 0;
            }
            // so tien mat khach dua khong duoc qua lon hon so tien can thu
            if (hasValue) {
                double giveMoneyFixed = giveMoney > needGetMoney ? needGetMoney : giveMoney;
                currentPayment.setAmount(giveMoneyFixed);
                giveMoney = giveMoneyFixed;
                double remainedAmount = PreciseNumber.subtract2(needGetMoney, giveMoney).getValue();
                needGetMoney = Math.max(remainedAmount, 0);
            }
            // tinh tien sau lam tron
            double exchangedAmount = calculateExchangedAmount(needGetMoney);
            // Neu co lam tron thi so tien con phai thu cung phai la gia tri lam tron
            if (exchangedAmount != 0) {
                needGetMoney = PreciseNumber.add2(needGetMoney, exchangedAmount).getValue();
                needGetMoney = MISACommon.roundAmount(needGetMoney);
                invoice3.setRoundingAmount(exchangedAmount);
                invoice3.setTotalAmount(PreciseNumber.add2(totalAmount, exchangedAmount).getValue());
            } else {
                invoice3.setRoundingAmount(0.0);
            }

            invoice3.setRemainAmount(needGetMoney); // so tien con phai thu
            invoice3.setReturnAmount(returnAmount); // tien tra lai khach

            // tinh tien khuyen mai giao hang
            if (invoice3.getDeliveryPromotionValue() > 0) {
                if (invoice3.getDeliveryPromotionType() == DiscountType2.PERCENT.getValue()) {
                    invoice3.setDeliveryPromotionAmount(PreciseNumber.multiply2(invoice3.getTotalAmount(), invoice3.getDeliveryPromotionValue()).dividedBy(100.0).getValue());
                } else {
                    invoice3.setDeliveryPromotionAmount(invoice3.getDeliveryPromotionValue());
                }
            }

        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void openParticularPayment() {
        Intent go = new Intent(getActivity(), PaymentParticularControlActivity.class);
        go.putExtra("KEY_BUNDLE_ORDER", GsonHelper.getInstance().toJson(order));
        startActivity(go);
    }

    /**
     * Khởi tạo quantity cũ thành quantity mới của phiếu xuất
     */
    private void resetQuantityMap() {
        try {
            originalQuantities.clear();
            if (invoiceDetails != null) {
                for (SAInvoiceDetail invoiceDetail : invoiceDetails) {
                    originalQuantities.put(invoiceDetail.getRefDetailID(), invoiceDetail.getQuantity());
                    invoiceDetail.setChangeQuantity(false);
                }
                invoice3.setOrderDetailRecipesList(null);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Nạp lại dữ liệu
     */
    private void reloadData() {
        try {
            clearInvoiceLists();
            clearCalculatedDetails();
            loadInvoiceData();
            refreshPaymentView();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Tính tiền thuế GTGT theo giá đã gồm thuế hoặc chưa gồm thuế
     */
    private double computeVatAmount(boolean reset) {
        if (invoice3.isInventoryItemUnitPriceIncludedVAT()) {
            return calculateVATAmountFromTotal(reset, invoice3.getTotalItemAmountAfterTax()); // tổng sau thuế
        } else {
            return calculateVATAmount(reset);
        }
    }

    /**
     * Gửi sự kiện cập nhật order và lưu tạm tính rồi đóng màn hình
     */
    private void sendEditEvents() {
        // The order edit event is posted before the draft-save event, and only then does the
        // screen close. If the lookup throws, nothing is posted and the screen stays open.
        try {
            OnEditInvoiceDetail editInvoiceDetailEvent = new OnEditInvoiceDetail(SQLiteOrderBL.getInstance().getOrderByOrderID(invoice3.getOrderID()), true);
            EventBus.getDefault().post(editInvoiceDetailEvent);
            EventBus.getDefault().post(new OnSAInvoiceSaveDraft(invoice3.getOrderID()));
            dismissAndFinish();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

}
