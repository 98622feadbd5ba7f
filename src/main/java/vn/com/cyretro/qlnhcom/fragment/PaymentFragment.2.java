package vn.com.cyretro.qlnhcom.fragment;

import android.app.ProgressDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.BaseFragment;
import vn.com.cyretro.qlnhcom.IInvoiceDetailProvider;
import vn.com.cyretro.qlnhcom.PaymentActivity;
import vn.com.cyretro.qlnhcom.business.CustomerCamBusiness;
import vn.com.cyretro.qlnhcom.business.PaymentBusiness;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISAClonator;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.OrderConverter;
import vn.com.cyretro.qlnhcom.common.OrderDetailMerger;
import vn.com.cyretro.qlnhcom.common.PreciseNumber;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnhcom.dialog.TaxInventoryItemListDialog;
import vn.com.cyretro.qlnhcom.enums.CouponStatus;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.NationalLanguage2;
import vn.com.cyretro.qlnhcom.enums.OrderType;
import vn.com.cyretro.qlnhcom.enums.PaymentType2;
import vn.com.cyretro.qlnhcom.enums.RefDetailType;
import vn.com.cyretro.qlnhcom.module.paymentparticular.model.PaymentParticularWrapper;
import vn.com.cyretro.qlnhcom.object.CustomerCam;
import vn.com.cyretro.qlnhcom.object.InvoiceData;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.PaymentParticularData;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnhcom.object.SAInvoiceDetail;
import vn.com.cyretro.qlnhcom.object.SAInvoicePayment;
import vn.com.cyretro.qlnhcom.object.ShiftRecord;
import vn.com.cyretro.qlnhcom.object.service.CouponFiveFoodOutput;
import vn.com.cyretro.qlnhcom.object.service.FiveFoodServiceOutput;
import vn.com.cyretro.qlnhcom.service.CommonService;
import vn.com.cyretro.qlnhcom.service.volley.IRequestListener;
import vn.com.cyretro.qlnhcom.service.volley.RequestError;
import vn.com.cyretro.qlnhcom.view.IconButton;

/**
 * Bấm thanh toán để vào màn hình {@link PaymentActivity}
 */

public class PaymentFragment extends BaseFragment implements IInvoiceDetailProvider, TaxInventoryItemListDialog.ITaxDataProvider {

    /**
     * LinearLayout chứa thông tin Coupon (Mã giảm giá)
     */
    @BindView(R.id.lnCouponInfo)
    LinearLayout lnCouponInfo;
    /**
     * LinearLayout chứa mã điểm
     */
    @BindView(R.id.relUsePoint5Food)
    LinearLayout relUsePoint5Food;
    /**
     * IconButton chứa thông tin điểm
     */
    @BindView(R.id.btnPointInfo)
    IconButton btnPointInfo;
    /**
     * PaymentOptionFragment chứa các phương thức thanh toán
     */
    PaymentOptionFragment paymentOptionFragment;
    /**
     * Order thông tin order
     */
    Order order;
    /**
     * String id của order
     */
    String orderId;
    /**
     * PaymentActivity
     */
    PaymentActivity paymentActivity;
    /**
     * list thông tin các order detail
     */
    private List<OrderDetail> orderDetails;

    /**
     * list thông tin các order detail cho màn hình sửa
     */
    private List<OrderDetail> orderDetails2;
    /**
     * Hóa đơn nháp
     */
    SAInvoice draftInvoice;
    /**
     * Hóa đơn
     */
    private SAInvoice invoice2;
    /**
     * Hóa đơn
     */
    SAInvoice invoice3;

    private boolean isLoaded = false;
    /**
     * List các detail của hóa đơn
     */
    public List<SAInvoiceDetail> invoiceDetails = new ArrayList<>();
    /**
     * Clone list các detail của hóa đơn
     */
    public List<SAInvoiceDetail> invoiceDetailsCopy = new ArrayList<>();
    /**
     * List các detail của hóa đơn muốn xóa
     */
    public List<SAInvoiceDetail> deletedDetails = new ArrayList<>();
    /**
     * List các payment(phương thức thanh toán) của hóa đơn
     */
    private final List<SAInvoicePayment> payments = new ArrayList<>();
    /**
     * List các payment(phương thức thanh toán) đã bị xóa
     */
    List<SAInvoicePayment> deletedPayments = new ArrayList<>();
    /**
     * load dữ liệu từ detail
     */
    private boolean hasLoaded = false;
    /**
     * load dữ liệu từ nháp
     */
    private boolean hasBackup = false;
    /**
     * Hủy hóa đơn hay không
     */
    private boolean isCancelled = false;
    /**
     * Có phải chế độ sửa hay không
     */
    public boolean isEditMode = false;
    /**
     * Đang ở chế độ check out hay không
     */
    public boolean isCheckout = false;
    /**
     * Có dữ liệu thanh toán tách từ {@link PaymentActivity} hay không
     */
    public boolean continuousRefNo = false;
    /**
     * loại thanh toán hiện tại
     */
    InvoiceAction paymentMode;

    private boolean isEditLocked;

    private HashMap<String, Double> originalQuantities = new HashMap<>();
    private boolean hasApplyManyVatRate = false;
    /**
     * Đối tượng phương thức thanh toán hiện tại
     */
    public SAInvoicePayment currentPayment;
    /**
     * Đối tượng mã giảm giá
     */
    SAInvoiceCoupon invoiceCoupon;
    /**
     * Dialog hiện khi chờ lấy data
     */
    private ProgressDialog progressDialog;
    /**
     * Số tiền đã thanh toán online của order giao hàng
     */
    private double orderOnlineAmount;

    private List<OrderDetail> detailList;

    private CustomerCam customerCam;

    /**
     * Cập nhật lại số lượng các mặt hàng và tính lại tiền
     *
     * @param invoice                thông tin hóa đơn
     * @param list                   List các detail của hóa đơn
     */
    private void recalculateInvoice(SAInvoice invoice, List<SAInvoiceDetail> list) {
        try {
            // Every stored payment except a voucher is marked DELETE and queued in
            // deletedPayments. The voucher amounts alone become the new TotalVoucherAmount. If the
            // lookup returns null, nothing on the invoice changes.
            final List<SAInvoicePayment> payments = SQLiteSAInvoiceBL.getInstance().getSAInvoicePaymentByRefID(invoice.getRefID());

            if (payments != null) {
                double totalVoucherAmount = 0;
                Iterator<SAInvoicePayment> iterator = payments.iterator();

                while (iterator.hasNext()) {
                    SAInvoicePayment item = iterator.next();
                    if (item.getEPaymentType() != PaymentType2.VOUCHER) {
                        item.setEEditMode(EditMode.DELETE);
                        deletedPayments.add(item);
                    } else
                        totalVoucherAmount += item.getAmount();

                }

                invoice.setTotalVoucherAmount(totalVoucherAmount);

                // An empty or null detail list skips the whole recalculation, and only the voucher
                // total is updated.
                if (list != null && !list.isEmpty()) {
                    Iterator<SAInvoiceDetail> detailIterator = list.iterator();
                    double netTotalAmount = 0;

                    while (detailIterator.hasNext()) {
                        final SAInvoiceDetail next = detailIterator.next();
                        // Express-cash lines are removed from the list through the iterator, so
                        // the loop does not fail on concurrent modification. Their amount is taken
                        // back off every invoice total, the tip is cleared, and the line is queued
                        // for deletion.
                        if (next.getERefDetailType() == RefDetailType.EXPRESS_CASH) {
                            invoice.setAmount(invoice.getAmount() - next.getAmount());
                            invoice.setSaleAmount(invoice.getSaleAmount() - next.getAmount());
                            invoice.setTotalItemAmount(invoice.getTotalItemAmount() - next.getAmount());
                            invoice.setTotalAmount(invoice.getTotalAmount() - next.getAmount());
                            invoice.setTipAmount(0);
                            next.setEEditMode(EditMode.DELETE);
                            deletedDetails.add(next);
                            detailIterator.remove();
                        } else {
                            // Per-dish promotion lines are left out of the net amount, but they
                            // stay in the list.
                            if (next.getERefDetailType() != RefDetailType.PROMOTION_BY_DISH) {
                                netTotalAmount += next.getAmount();
                            }

                        }
                    }

                    // Other promotions are folded back into the discount and then zeroed, so they
                    // are not subtracted twice; for example a discount of 50 with 20 other
                    // promotion leaves a discount of 30 and other promotion 0.
                    double otherPromotionAmount = invoice3.getOtherPromotionAmount();
                    double discountAmount = PreciseNumber.subtract2(invoice.getDiscountAmount(), otherPromotionAmount).getValue();
                    invoice.setDiscountAmount(discountAmount);
                    invoice.setOtherPromotionAmount(0);
                    final double couponDiscountAmount = hasActiveCoupon() ? invoiceCoupon.getInvoiceDiscountAmount() : 0;

                    double vatAmount = 0;
                    // VAT is added on top only when unit prices exclude it. When prices already
                    // include VAT, the tax term falls to PLT below.
                    if (!invoice3.isInventoryItemUnitPriceIncludedVAT()) {
                        vatAmount = invoice.getVATAmount();
                    }

                    final double pltAmount = invoice3.getPLTAmount();
                    PreciseNumber vat = PreciseNumber.of(vatAmount);
                    PreciseNumber decimal2 = vat;
                    // PLT stands in for the tax term only when there is no VAT amount and PLT is
                    // positive.
                    if (vatAmount == 0 && pltAmount > 0) {
                        decimal2 = PreciseNumber.of(pltAmount);
                    }

                    // Total = round(tax + net item amount + service + delivery) − discount −
                    // coupon discount. Only the pre-discount sum is rounded. For example tax 10,
                    // items 200, service 0 and delivery 15 give 225; minus a discount of 30 and a
                    // coupon of 5 this leaves 190.
                    double totalAmount = PreciseNumber.subtract2(MISACommon.roundMoney(decimal2.plus(netTotalAmount).plus(invoice.getServiceAmount()).plus(invoice.getDeliveryAmount()).getValue()), discountAmount).minus(couponDiscountAmount).getValue();
                    invoice.setTotalAmount(totalAmount);

                    // Vouchers cannot push the payable below zero before the deposit is taken off,
                    // so a deposit can still drive it negative. For example a total of 190,
                    // vouchers of 200 and a deposit of 10 give max(−10, 0) − 10 = −10.
                    double totalPayable = PreciseNumber.subtract2(Math.max(PreciseNumber.subtract2(totalAmount, invoice.getTotalVoucherAmount()).getValue(), 0), invoice.getDepositAmount()).getValue();
                    boolean currentPaymentValid = (currentPayment != null && currentPayment.getEditMode() != EditMode.DELETE.getValue());
                    double paymentAmount = currentPaymentValid ? currentPayment.getAmount() : 0;
                    if (currentPaymentValid) {
                        // The current payment is capped at the amount still payable, so it never
                        // records more than is due after vouchers and the deposit.
                        if (paymentAmount > totalPayable) {
                            paymentAmount = totalPayable;
                        }

                        currentPayment.setAmount(paymentAmount);
                        totalPayable = Math.max(PreciseNumber.subtract2(totalPayable, paymentAmount).getValue(), 0);
                    }

                    // A non-positive payable is turned into change. A payable of −10 gives a
                    // ReturnAmount of 10, and the remaining payable becomes 0.
                    if (totalPayable <= 0) {
                        invoice.setReturnAmount(-totalPayable);
                        totalPayable = 0.0;
                    }

                    // The rounding adjustment is added to both the remaining amount and the
                    // invoice total, so the two stay consistent. A zero adjustment clears
                    // RoundingAmount from any earlier pass.
                    final double exchangedAmount = calculateExchangedAmount(totalPayable);
                    if (exchangedAmount != 0.0) {
                        totalPayable = MISACommon.roundMoney(PreciseNumber.add2(totalPayable, exchangedAmount).getValue());
                        invoice.setRoundingAmount(exchangedAmount);
                        invoice.setTotalAmount(PreciseNumber.add2(totalAmount, exchangedAmount).getValue());
                    } else
                        invoice.setRoundingAmount(0.0);


                    invoice.setRemainAmount(totalPayable);
                }
            }
        } catch (Exception e) {
            MISACommon.handleException(e);
        }
    }

    /**
     * An empty code does nothing. The progress dialog stays up until one of the callbacks
     * dismisses it.
     */
    private void applyCouponCode(String couponCode) {
        if (TextUtils.isEmpty(couponCode)) {
            return;
        }
        showProgress();
        final IRequestListener<CouponFiveFoodOutput> req = new IRequestListener<CouponFiveFoodOutput>() {
            @Override
            public void onResponse(CouponFiveFoodOutput result) {
                dismissProgress();
                try {
                    if (result.isSuccess()) {
                        // A coupon that matches the voucher code of the connected online order is
                        // applied even when the service does not report it as valid.
                        final String orderConnectedVoucherCode = order != null ? order.getVoucherCodeOrderOnline() : "";

                        if (result.getData().getCouponStatus() == CouponStatus.ValidCouponCode.getType()
                                || TextUtils.equals(couponCode, orderConnectedVoucherCode)) {
                            SAInvoiceCoupon invoiceCoupon = OrderConverter.toSAInvoiceCouponFromOutput(invoice3.getRefID(), result);
                            if (paymentOptionFragment != null) {
                                paymentOptionFragment.setCoupon(invoiceCoupon);
                            }
                            if (invoiceCoupon != null) {
                                invoiceCoupon.setOrderID(invoice3.getOrderID());
                            }
                            onCouponApply(invoiceCoupon);

                            // The online order's own voucher cannot be removed here. Any other
                            // coupon can.
                            if (TextUtils.equals(couponCode, orderConnectedVoucherCode)) {
                                setCouponRemoveEnabled(false);
                            } else {
                                setCouponRemoveEnabled(true);
                            }
                        }
                    }
                } catch (Exception e) {
                    MISACommon.handleException(e);
                }
            }

            @Override
            public void onError(RequestError error, String errorMsg) {
                dismissProgress();
            }
        };

        // The membership option decides which service endpoint is asked for the coupon. Both calls
        // share the same listener.
        if (MISACommon.dbOptionValues.isUseMemberShipLOMAS()) {
            CommonService.getInstance().getCouponByCode(couponCode, invoice3.getOrderID(), true, req);
        } else {
            CommonService.getInstance().getCouponInfo(couponCode, invoice3.getOrderID(), true, req);
        }
    }

    /**
     * Returns false for a null or empty detail list.
     */
    private boolean hasItemByTime() {
        if (invoiceDetails != null && invoiceDetails.size() > 0) {
            for (SAInvoiceDetail item : invoiceDetails) {
                if (item.isItemByTime()) {
                    return true;
                }
            }
        }

        return false;
    }

    private void setPointInfoEnabled(boolean enabled) {
        btnPointInfo.setEnabled(enabled);
        // A disabled button is drawn at 60% opacity and ignores clicks.
        btnPointInfo.setAlpha(enabled ? 1.0f : 0.6f);
        btnPointInfo.setClickable(enabled);
    }

    /**
     * A draft copy is taken only when data has been loaded and a backup is requested. Otherwise
     * draftInvoice is left as it was.
     */
    private void backupInvoice() {
        if (hasLoaded) {
            if (hasBackup) {
                draftInvoice = MISAClonator.getInstance().cloneObject(invoice3, SAInvoice.class);
            }
        }
    }


    private void dismissProgress() {
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            MISACommon.handleException(e);
        }
    }

    private void removeCoupon2() {
        try {
            if (invoiceCoupon != null) {
                // The availability check is sent without waiting for its reply, and both callbacks
                // ignore the result.
                CommonService.getInstance().checkAvailableCoupon(invoiceCoupon.getCouponCode(), order.getOrderID(), new IRequestListener<FiveFoodServiceOutput>() {
                    @Override
                    public void onResponse(FiveFoodServiceOutput result) {

                    }

                    @Override
                    public void onError(RequestError error, String errorMsg) {

                    }
                });
            }
            lnCouponInfo.setVisibility(View.GONE);
            if (invoiceCoupon != null) {
                // A coupon that has been saved is kept and marked DELETE so the removal is
                // persisted. A coupon that was only added in this session is simply dropped.
                if (invoiceCoupon.getEditMode() != EditMode.ADD.getValue()) {
                    invoiceCoupon.setEditMode(EditMode.DELETE.getValue());
                } else {
                    invoiceCoupon = null;
                }

            }

            // paymentOptionFragment is used here without a null check, unlike in applyCouponCode.
            // The coupon fields on the invoice are cleared before the amounts are recalculated.
            paymentOptionFragment.setCoupon(invoiceCoupon);
            invoice3.setCouponID(null);
            invoice3.setOpenAPICouponId(null);
            invoice3.setCouponCode(null);
            recalculateAmounts(true);
            refreshPaymentUi();
        } catch (Exception e) {
            MISACommon.handleException(e);
        }
    }

    /**
     * One dialog is created once and reused. It cannot be cancelled by touch or by back, so every
     * request path must dismiss it.
     */
    private void showProgress() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage(getString(R.string.coupon_msg_please_wait));
            progressDialog.setIndeterminate(true);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
        }
        progressDialog.show();
    }

    private void checkCouponCode(String code) {
        try {
            showProgress();
            if (MISACommon.dbOptionValues.isUseMemberShipLOMAS()) {
                CommonService.getInstance().getCouponByCode(code, order.getOrderID(), true, new IRequestListener<CouponFiveFoodOutput>() {
                    @Override
                    public void onResponse(CouponFiveFoodOutput result) {
                        try {
                            dismissProgress();
                            if (result != null && result.isSuccess()) {
                                SAInvoiceCoupon invoiceCoupon = OrderConverter.toSAInvoiceCouponFromOutput(invoice3.getRefID(), result);
                                if (invoiceCoupon != null) {
                                    invoiceCoupon.setOrderID(order.getOrderID());
                                    // A valid code needs no action. A received code that allows
                                    // unreleased codes is also accepted. Any other status asks the
                                    // user whether to remove the coupon.
                                    if (invoiceCoupon.getCouponStatus() != CouponStatus.ValidCouponCode.getType()) {
                                        if (invoiceCoupon.getCouponStatus() != CouponStatus.IsReceivedCouponCode.getType() || !invoiceCoupon.isApplyUnReleaseCode()) {
                                            showRemoveCouponConfirm(invoiceCoupon.getCouponStatus());
                                        }
                                    } else
                                        return;
                                }
                            }
                        } catch (Exception e) {
                            MISACommon.handleException(e);
                        }
                    }

                    @Override
                    public void onError(RequestError error, String errorMsg) {
                        try {
                            dismissProgress();
                        } catch (Exception e) {
                            MISACommon.handleException(e);
                        }
                    }
                });
            } else {
                CommonService.getInstance().getCouponInfo(code, order.getOrderID(), true, new IRequestListener<CouponFiveFoodOutput>() {
                    @Override
                    public void onResponse(CouponFiveFoodOutput result) {
                        try {
                            dismissProgress();
                            if (result != null && result.isSuccess()) {
                                SAInvoiceCoupon invoiceCoupon = OrderConverter.toSAInvoiceCouponFromOutput(invoice3.getRefID(), result);

                                // In this branch any status other than valid leads to the removal
                                // prompt. A null result or a failed result does nothing.
                                if (invoiceCoupon != null && invoiceCoupon.getCouponStatus() != CouponStatus.ValidCouponCode.getType()) {
                                    showRemoveCouponConfirm(invoiceCoupon.getCouponStatus());
                                }
                            }
                        } catch (Exception e) {
                            MISACommon.handleException(e);
                        }
                    }

                    @Override
                    public void onError(RequestError error, String errorMsg) {
                        try {
                            dismissProgress();
                        } catch (Exception e) {
                            MISACommon.handleException(e);
                        }
                    }
                });
            }
        } catch (Exception e) {
            MISACommon.handleException(e);
        }
    }


    /**
     * Walks the list backwards so that removing items does not shift the indices still to be
     * visited. Only addition lines, those with a non-empty InventoryItemAdditionID, are removed,
     * and only when the amount or the price times quantity is zero or negative.
     */
    private void removeEmptyDetails(List<SAInvoiceDetail> details) {
        if (!details.isEmpty()) {

            for (int i = details.size() - 1; i >= 0; i--) {
                SAInvoiceDetail detail = details.get(i);
                if (!MISACommon.isNullOrEmpty(detail.getInventoryItemAdditionID()) && (detail.getAmount() <= 0 || detail.getUnitPrice() * detail.getQuantity() <= 0)) {
                    details.remove(i);
                }
            }
        }
    }

    /**
     * lấy ra các phương thức thanh toán bên ngòai
     *
     * @param referID key của hóa đơn để tìm kiếm
     * @return những phương thức thanh toán bên ngòai
     */

    private List<SAInvoicePayment> getNormalPayments(String referID) {
        try {
            List<SAInvoicePayment> payments = SQLiteSAInvoiceBL.getInstance().getSAInvoicePaymentByRefID(referID);
            if (payments != null && !payments.isEmpty()) {
                List<SAInvoicePayment> normalPayments = new ArrayList<>();
                for (SAInvoicePayment payment : payments) {
                    if (payment.getEPaymentType() != PaymentType2.VOUCHER &&
                            payment.getEPaymentType() != PaymentType2.MEMBERSHIP &&
                            !payment.isPaymentOrderOnline()) {
                        normalPayments.add(payment);
                    }
                }
                return normalPayments;
            }
        } catch (Exception e) {
            MISACommon.handleException(e);
        }

        return null;
    }

    /**
     * Hủy payment điểm
     */
    private void removePointPayment() {
        // Nothing changes if there is no current payment. A saved point payment is marked DELETE,
        // and one added in this session is dropped. All point fields on the invoice are then
        // reset.
        if (currentPayment != null) {
            if (currentPayment.getEEditMode() != EditMode.ADD) {
                currentPayment.setEEditMode(EditMode.DELETE);
            } else {
                currentPayment = null;
            }
            invoice3.setUsedPoint(0);
            invoice3.setAvailablePoint(0);
            invoice3.setAddPoint(0);
            if (relUsePoint5Food != null) {
                relUsePoint5Food.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Load dữ liệu từ hóa đơn
     *
     * @param order
     * @param orderDetails
     */
    private void loadInvoiceFromOrder(Order order, List<OrderDetail> orderDetails) {
        try {
            String cancelReason = "";
            // The cancel reason is kept only when editing with the
            // create-invoice-on-edit-and-cancel permission. Otherwise it is reset to empty below.
            if (invoice3 != null && PermissionManager.getInstance().isCreateInvoiceWhenEditAndCancel() && isEditMode) {
                cancelReason = invoice3.getCancelReason();
            }

            // All the previously loaded details are queued as deletions before the list is rebuilt
            // from the order, so the old lines are removed when the invoice is saved.
            deletedDetails.clear();
            deletedDetails.addAll(invoiceDetailsCopy);
            for (SAInvoiceDetail clone : deletedDetails) {
                clone.setEEditMode(EditMode.DELETE);
            }

            invoiceDetails.clear();
            payments.clear();
            deletedPayments.clear();

            this.order = order;

            final Date now = MISACommon.getCurrentDate();
            isEditLocked = true;
            int usePoint = 0;
            int addPoint = 0;
            int availablePoint = 0;
            String refID = null;
            String refNo = null;
            String deliveryEmployeeName = null;
            String customerID = null;
            String customerName = null;
            String memberShipLevel = null;
            // The reference ID, number, points, customer and delivery employee are carried over
            // from the previous invoice, so a reload keeps the same identity. The first load gets
            // a new GUID and invoice number.
            if (invoice3 != null) {
                refID = invoice3.getRefID();
                refNo = invoice3.getRefNo();
                usePoint = invoice3.getUsedPoint();
                addPoint = invoice3.getAddPoint();
                availablePoint = invoice3.getAvailablePoint();
                deliveryEmployeeName = invoice3.getDeliveryEmployeeName();
                customerID = invoice3.getCustomerID();
                customerName = invoice3.getCustomerName();
                memberShipLevel = invoice3.getMemberLevelName();
            } else {
                refID = MISACommon.newGuid();
                refNo = SQLiteOrderBL.getInstance().getInvoiceNo();
            }

            // The invoice is rebuilt from the order. The fields saved above are then written back
            // over the converted values.
            invoice3 = OrderConverter.toSAInvoice(order);
            invoice3.setUsedPoint(usePoint);
            invoice3.setAvailablePoint(availablePoint);
            invoice3.setAddPoint(addPoint);
            invoice3.setCustomerID(customerID);
            invoice3.setCustomerName(customerName);
            invoice3.setMemberLevelName(memberShipLevel);
            invoice3.setRefreshSAInvoice(true);
            invoice3.setApplyTaxWhenRequire(isVatAmountIncluded());
            invoice3.setApplyServiceFeeWhenRequire(isServiceAmountIncluded());
            invoice3.setEEditMode(EditMode.EDIT);

            if (invoice3 == null) {
                invoice3 = new SAInvoice();
            }

            invoice3.setRefID(refID);
            invoice3.setRefNo(refNo);

            invoice3.setBranchID(MISACommon.getBranchID());
            invoice3.setDeliveryEmployeeName(deliveryEmployeeName);

            // Delivery fields apply only to delivery orders and are cleared for every other order
            // type.
            if (invoice3.getEOrderType() != OrderType.DELIVERY) {
                invoice3.setDeliveryAmount(0.0);
                invoice3.setDeliveryEmployeeName(null);
                invoice3.setShippingDueDate(null);
                invoice3.setShippingAddress(null);

                invoice3.setShippingDate(null);
            }

            // Creation data and the MAC address are filled in only when missing. The modified
            // fields are always set to now and the current user.
            if (invoice3.getCreatedDate() == null) {
                invoice3.setCreatedDate(now);
            }

            if (TextUtils.isEmpty(invoice3.getCreatedBy())) {
                invoice3.setCreatedBy(MISACommon.getUserName());
            }

            if (invoice3.getMACAddress() == null) {
                invoice3.setMACAddress(MISACommon.getMACAddress());
            }

            invoice3.setModifiedDate(now);
            invoice3.setModifiedBy(MISACommon.getUserName());
            invoice3.setCancelReason(cancelReason);

            if (PermissionManager.getNationalType() == NationalLanguage2.VIETNAM) {
                invoice3.setApplyVATType(MISACommon.dbOptionValues.getApplyVATType());
                invoice3.setInventoryItemUnitPriceAfterTax(MISACommon.dbOptionValues.isInventoryItemUnitPriceAfterTax());
                invoice3.setTaxForServiceEachInventoryItem(PermissionManager.getInstance().isServiceTaxPerInventoryItem());
            }

            if (invoice3 != null && invoice3.hasCustomerCam() && PermissionManager.getInstance().isCambodiaInvoiceEnabled()) {
                customerCam = CustomerCamBusiness.getCustomerCamById(invoice3.getCustomerCamID());
            }

            this.orderDetails = new ArrayList<>();
            this.orderDetails.addAll(orderDetails);
            loadInventoryItemTaxRates(this.orderDetails);
            // Order matters here. Combo and material details are collected first, the children are
            // linked and then removed, the remaining lines are merged with the collected ones, and
            // only then is the child JSON filled in and the lines converted.
            List<OrderDetail> comboOrMatDetails = PaymentBusiness.filterComboOrMaterialDetails(this.orderDetails);
            PaymentBusiness.linkComboChildrenItemIds(this.orderDetails);
            PaymentBusiness.removeComboAndMaterialChildren(this.orderDetails);
            this.orderDetails = OrderDetailMerger.combineForPayment(this.orderDetails, comboOrMatDetails);
            PaymentBusiness.fillComboChildDetailJson(this.orderDetails, comboOrMatDetails);
            invoiceDetails.addAll(OrderConverter.toInvoiceDetails(this.orderDetails, invoice3));
            // Tax rates per item are assigned only when not editing, with the many-VAT-rate
            // permission and hasApplyManyVatRate set.
            if (!isEditMode && PermissionManager.getInstance().isApplyManyVATRateForInventory() && hasApplyManyVatRate) {
                PaymentBusiness.assignDetailTaxRates(this.order, invoiceDetails);
            }


            invoice3.setRefDate(now);
            ShiftRecord shiftRecord = SQLiteSAInvoiceBL.getInstance().getCurrentShiftRecord();
            if (shiftRecord != null) {
                invoice3.setShiftRecordID(shiftRecord.getShiftRecordID());
            }

            // Payments must be loaded before recalculating, because the amounts depend on them.
            loadPayments();
            recalculateAmounts(true);
        } catch (Exception e) {
            MISACommon.handleException(e);
        }
    }

    /**
     * Lấy dữ liệu gửi từ {@link PaymentActivity}
     *
     * @throws Exception
     */
    private void loadPaymentData() throws Exception {
        // When split-payment data is present it takes priority. The order and its details come
        // from the payment wrapper, and the details are deep-copied through a Gson round trip.
        continuousRefNo = paymentActivity.hasPaymentParticularData();
        if (continuousRefNo) {
            final PaymentParticularData data = paymentActivity.getPaymentParticularData();
            if (data != null) {
                if (data.getRemainOrder() != null) {
                    data.getRemainOrder().getOrder().setAllowStoreDinningInOrderTemp(MISACommon.dbOptionValues.isAllowDiningList());
                }

                if (data.getPaymentOrder() != null) {
                    data.getPaymentOrder().getOrder().setAllowStoreDinningInOrderTemp(MISACommon.dbOptionValues.isAllowDiningList());
                }

                final PaymentParticularWrapper wrapper = data.getPaymentOrder();
                order = MISAClonator.getInstance().cloneObject(wrapper.getOrder(), Order.class);
                isCheckout = wrapper.isRootOrder();

                Type typeList = new TypeToken<List<OrderDetail>>() {
                }.getType();
                // Both detail fields refer to the same copied list, so a change through one is
                // visible through the other.
                orderDetails2 = orderDetails = GsonHelper.getGson().fromJson(GsonHelper.getGson().toJson(wrapper.getOrderDetailList()), typeList);


            }
        } else {
            isCheckout = false;
            // In edit mode with a Germany login, the order is cloned from the invoice's stored
            // data instead of being read from SQLite.
            if (isEditMode && PermissionManager.getInstance().isGermanyLoggedIn()) {
                InvoiceData invoiceData = invoice2.getInvoiceData();
                order = MISAClonator.getInstance().cloneObject(invoiceData.getOrder(), Order.class);
                orderDetails = MISAClonator.getInstance().cloneList(invoiceData.getOrderDetails(), OrderDetail.class);
                orderDetails2 = MISAClonator.getInstance().cloneList(invoiceData.getOrderDetails(), OrderDetail.class);
            } else {
                order = SQLiteOrderBL.getInstance().getOrderForPaymentByOrderID(orderId);
                orderDetails = SQLiteOrderBL.getInstance().getOrderDetailForPaymentByOrderID(orderId);
                orderDetails2 = SQLiteOrderBL.getInstance().getOrderDetailByOrderID(orderId);
            }
        }

        // The online paid amount is recorded only for delivery orders. For other types the earlier
        // value is left as it was.
        if (order != null && order.getOrderType() == OrderType.DELIVERY.getValue()) {
            orderOnlineAmount = order.getPaymentAmountOrderOnline();
        }
    }

}
