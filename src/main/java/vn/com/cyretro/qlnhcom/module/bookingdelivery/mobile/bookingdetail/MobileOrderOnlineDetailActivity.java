/*
 * Shows one online order, whose id arrives in the intent extras, and asks the presenter to load
 * it; the presenter answers through displayOrderOnlineDetail, and onErrorLoadData offers a retry.
 * The loaded master record fills the header texts and the line items fill the list adapter. The
 * screen also builds a local Order from that record into mOrder and then works out the money
 * breakdown: item total, coupon, service fee, VAT, shipping, prepaid and amount still due. mOrder
 * must be set before the totals are computed, because the service-fee check reads its order type.
 */
package vn.com.cyretro.qlnhcom.module.bookingdelivery.mobile.bookingdetail;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import vn.com.cyretro.mvpframework.base.BasePresenter;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.base.BaseMvpActivity;
import vn.com.cyretro.qlnhcom.business.PaymentBusiness;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.PreciseNumber;
import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteCustomerBL;
import vn.com.cyretro.qlnhcom.enums.DeliveryConfirmStatus;
import vn.com.cyretro.qlnhcom.enums.DiscountType;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.OrderChannel;
import vn.com.cyretro.qlnhcom.enums.OrderStatus;
import vn.com.cyretro.qlnhcom.enums.OrderType;
import vn.com.cyretro.qlnhcom.enums.PaymentStatus;
import vn.com.cyretro.qlnhcom.enums.TimeMode;
import vn.com.cyretro.qlnhcom.mobile.common.MobileCommonUtils;
import vn.com.cyretro.qlnhcom.module.bookingdelivery.data.BookingDeliveryService;
import vn.com.cyretro.qlnhcom.module.bookingdelivery.ui.detail.adapter.BookingDeliveryDetailAdapter;
import vn.com.cyretro.qlnhcom.module.bookingdelivery.ui.detail.impl.BookingDeliveryDetailModelImpl;
import vn.com.cyretro.qlnhcom.object.BookingDeliveryPackage;
import vn.com.cyretro.qlnhcom.object.Customer;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.OrderOnline;
import vn.com.cyretro.qlnhcom.object.service.CommonParam;
import vn.com.cyretro.qlnhcom.service.entites.GetBookingDeliveryDetailResult;
import vn.com.cyretro.qlnhcom.service.entites.GetOrderOnlineDetailResponse;
import vn.com.cyretro.qlnhcom.view.LoadingHolderLayout;

/**
 * Read-only detail screen built on the MVP base; it implements the shared booking/delivery detail
 * view contract, but only the loading, error and order-online display callbacks do anything here.
 */
public class MobileOrderOnlineDetailActivity extends BaseMvpActivity<MobileOrderOnlineDetailActivity>
        implements IMobileBookingDeliveryDetailContract.IView {
    @BindView(R.id.imgBack)
    ImageView imgBack;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.tvStatus)
    TextView tvStatus;
    @BindView(R.id.tvTime)
    TextView tvTime;
    @BindView(R.id.tvAddress)
    TextView tvAddress;
    @BindView(R.id.tvCustomer)
    TextView tvCustomer;
    @BindView(R.id.tvNote)
    TextView tvNote;

    @BindView(R.id.rcvData)
    RecyclerView rcvData;

    @BindView(R.id.tvTotalAmountFood)
    TextView tvTotalAmountFood;

    @BindView(R.id.tvCouponAmount)
    TextView tvCouponAmount;
    @BindView(R.id.tvDeliveryShipAmount)
    TextView tvDeliveryShipAmount;
    @BindView(R.id.tvTotalAmount)
    TextView tvTotalAmount;
    @BindView(R.id.tvPaymentAmount)
    TextView tvPaymentAmount;
    @BindView(R.id.llCouponAmount)
    LinearLayout llCouponAmount;
    @BindView(R.id.llDeliveryAmount)
    LinearLayout llDeliveryAmount;
    @BindView(R.id.llPaymentAmount)
    LinearLayout llPaymentAmount;
    @BindView(R.id.tvLabelCoupon)
    TextView tvLabelCoupon;
    @BindView(R.id.lnAmountDetail)
    LinearLayout lnAmountDetail;
    @BindView(R.id.tvLabelPaymentAmount)
    TextView tvLabelPaymentAmount;
    @BindView(R.id.tvLabelTotalAmount)
    TextView tvLabelTotalAmount;
    @BindView(R.id.tvServiceAmount)
    TextView tvServiceAmount;
    @BindView(R.id.tvLabelVAT)
    TextView tvLabelVAT;
    @BindView(R.id.llTaxAmount)
    LinearLayout llTaxAmount;
    @BindView(R.id.tvTaxAmount)
    TextView tvTaxAmount;
    /**
     * Created in initRcvItem during initView and refilled each time a detail response is
     * displayed.
     */
    private BookingDeliveryDetailAdapter adapter;
    /**
     * Built in onCreateData; getPresenter exposes the same object to the base class as a
     * BasePresenter.
     */
    private IMobileBookingDeliveryDetailContract.IPresenter mPresenter;

    @BindView(R.id.loadingHolderLayout)
    LoadingHolderLayout loadingHolderLayout;

    Unbinder unbinder;
    /**
     * Local order built from the loaded online order; isApplyServiceFee reads its order type, so
     * it has to be assigned before calculateTotalAmount runs.
     */
    private Order mOrder;
    /**
     * Stays null when the intent has no extras, and that null is still passed to the presenter.
     */
    private String mOrderOnlineID;
    /**
     * Intent extra key for the online order id string that onCreateData reads.
     */
    public static final String ORDER_ONLINE_DATA = "ORDER_ONLINE_DATA";

    // region initView
    @Override
    public void initView() {
        // Both branches below detach every amount row and then add them back in a set order;
        // removing them first lets addView take views that were already children of
        // lnAmountDetail.
        tvTitle.setText(R.string.delivery_order_online_from_web_title);
        // Tax before promotion gives tax, coupon, shipping, with shipping moved in front of tax
        // when shipping is taxed: delivery, tax, coupon.
        if (PermissionManager.getInstance().isCalcTaxBeforePromotion()) {
            lnAmountDetail.removeAllViews();
            lnAmountDetail.addView(llTaxAmount);
            lnAmountDetail.addView(llCouponAmount);
            if (MISACommon.dbOptionValues.isVATForShip()) {
                lnAmountDetail.addView(llDeliveryAmount, lnAmountDetail.indexOfChild(llTaxAmount));
            } else {
                lnAmountDetail.addView(llDeliveryAmount);
            }
        } else {
            // Otherwise coupon comes first, then tax and shipping; taxed shipping is inserted at
            // the tax row's index, giving coupon, delivery, tax.
            lnAmountDetail.removeAllViews();
            lnAmountDetail.addView(llCouponAmount);
            lnAmountDetail.addView(llTaxAmount);
            if (MISACommon.dbOptionValues.isVATForShip()) {
                lnAmountDetail.addView(llDeliveryAmount, lnAmountDetail.indexOfChild(llTaxAmount));
            } else {
                lnAmountDetail.addView(llDeliveryAmount);
            }
        }

        initRcvItem();

    }


    private void initRcvItem() {
        // Preview mode is switched on because this screen only displays the items and does not
        // edit them.
        adapter = new BookingDeliveryDetailAdapter();
        adapter.setPreviewOrderOnline(true);
        rcvData.setAdapter(adapter);
        rcvData.setLayoutManager(new LinearLayoutManager(this));
        // Nested scrolling is turned off, so the list does not handle scroll gestures by itself.
        rcvData.setNestedScrollingEnabled(false);
    }
    //endregion initView

    @Override
    public int getLayout() {
        return R.layout.fragment_mobile_order_online_detail;
    }

    //region display orderOnline

    @Override
    public void displayOrderOnlineDetail(GetOrderOnlineDetailResponse result) {
        // Steps run in this order because calculateTotalAmount needs mOrder; an exception at any
        // step is only logged and the steps after it are skipped, so the screen can be left partly
        // filled.
        try {
            displayOrderOnline(result.getMaster());
            adapter.setDataList(mPresenter.getOrderDetailList());
            adapter.notifyDataSetChanged();
            mOrder = convertOrderOnlineToOrder(result.getMaster());
            calculateTotalAmount(result.getMaster(), mPresenter.getOrderDetailList());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Fills the status, time, address, customer, note and payment rows from the master record, and
     * shows or hides the shipping and payment rows to match the order channel and payment status.
     */
    private void displayOrderOnline(OrderOnline orderOnline) {
        try {
            if (orderOnline != null) {
                tvStatus.setText(DeliveryConfirmStatus.getStatusNameByValue(orderOnline.getConfirmStatus()));
                // không có thời gian giao thì hiển thị sau 30 phút
                Calendar calendar = Calendar.getInstance();
                if (orderOnline.getShippingDueDate() != null) {
                    calendar.setTime(orderOnline.getShippingDueDate());
                } else {
                    calendar.add(Calendar.MINUTE, 30);
                }
                // The 12-hour pattern adds an AM/PM marker, for example 05/03/2024 02:30 PM.
                String strTime = DateTimeUtils.formatDate(calendar.getTime(), "dd/MM/yyyy hh:mm a");
                // A store order is a take-away, so the address and shipping-fee rows are hidden;
                // every other channel shows both.
                if (orderOnline.getOrderOnlineType() == OrderChannel.Store.getValue()) {
                    String strTimeTakeAway = String.format("%s: %s", getString(R.string.label_time_take_away), strTime);
                    // Only the time part, from where it starts in the label to the end, is colored
                    // black, leaving the label prefix in its default color.
                    tvTime.setText(buildString(strTimeTakeAway, strTimeTakeAway.indexOf(strTime), strTimeTakeAway.length()));
                    tvAddress.setVisibility(View.GONE);
                    llDeliveryAmount.setVisibility(View.GONE);
                } else {
                    String strTimeDelivery = String.format("%s %s", getString(R.string.invoice_detail_title_delivery), strTime);
                    tvTime.setText(buildString(strTimeDelivery, strTimeDelivery.indexOf(strTime), strTimeDelivery.length()));
                    tvAddress.setVisibility(View.VISIBLE);
                    // With no address the value is an empty string, and indexOf on an empty string
                    // returns 0, so the whole line gets the span.
                    String shippingAddress = orderOnline.getShippingAddress() == null ? "" : orderOnline.getShippingAddress();
                    String addressDelivery = String.format("%s %s", getString(R.string.provisional_title_address), shippingAddress);
                    tvAddress.setText(buildString(addressDelivery, addressDelivery.indexOf(shippingAddress), addressDelivery.length()));
                    llDeliveryAmount.setVisibility(View.VISIBLE);
                }
                // Holds the customer text, not a postal address: name and phone joined by a dash,
                // for example "An-0901234567"; a name with no phone keeps the trailing dash.
                StringBuilder address = new StringBuilder();
                if (!TextUtils.isEmpty(orderOnline.getCustomerName())) {
                    address.append(orderOnline.getCustomerName());
                    address.append("-");
                }
                if (!TextUtils.isEmpty(orderOnline.getCustomerTel())) {
                    address.append(orderOnline.getCustomerTel());
                }
                String customerDelivery = String.format("%s %s", getString(R.string.provisional_title_customer), address.toString());
                tvCustomer.setText(buildString(customerDelivery, customerDelivery.indexOf(address.toString()), customerDelivery.length()));
                if (!TextUtils.isEmpty(orderOnline.getOrderNote())) {
                    tvNote.setVisibility(View.VISIBLE);
                    String noteDelivery = String.format("%s %s", getString(R.string.provisional_title_note), orderOnline.getOrderNote());
                    tvNote.setText(buildString(noteDelivery, noteDelivery.indexOf(orderOnline.getOrderNote()), noteDelivery.length()));
                } else {
                    tvNote.setVisibility(View.GONE);
                }

                tvDeliveryShipAmount.setText(MISACommon.formatCurrency(orderOnline.getDeliveryAmount(), false));

                // When the order is already paid, the prepaid amount is shown as a negative
                // number, the total label switches to the remaining-amount text, and the paid
                // label shows the card name in brackets.
                if (orderOnline.getPaymentStatus() == PaymentStatus.PAID.getValue()) {
                    llPaymentAmount.setVisibility(View.VISIBLE);
                    tvPaymentAmount.setText(MISACommon.formatCurrency(orderOnline.getPaymentAmount() * -1, false));
                    tvLabelTotalAmount.setText(getString(R.string.invoice_detail_money_remain));
                    tvLabelPaymentAmount.setText(String.format("%s(%s)", getString(R.string.delivery_booking_state_paid), orderOnline.getCardName()));
                } else {
                    llPaymentAmount.setVisibility(View.GONE);
                    tvLabelTotalAmount.setText(getString(R.string.list_bill_label_total_amount));
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Returns the string with a black foreground from startSpanning up to, but not including,
     * endSpanning; callers pass the start of the value and the string length.
     */
    private SpannableStringBuilder buildString(String str, int startSpanning, int endSpanning) {
        SpannableStringBuilder strSpan = new SpannableStringBuilder(str);
        strSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.black)), startSpanning, endSpanning, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return strSpan;
    }

    @OnClick(R.id.imgBack)
    public void onViewClicked() {
        // The back icon uses the same path as the system back action.
        onBackPressed();
    }

    //endregion display orderOnline

    //region xử lý tính toán
    private void calculateTotalAmount(OrderOnline orderOnline, List<OrderDetail> mData) {
        try {
            double totalAmountOrigin = 0d;
            double couponAmount = 0d;
            double discountTotal = 0d;//tổng giảm giá = discount coupon
            double taxAmount = 0d;
            double serviceAmountModified = 0d;
            double totalAmount = 0d;
            double originalAmoutForTaxCalculation = 0d;
            boolean isCalcTaxBeforePromotion = PermissionManager.getInstance().isCalcTaxBeforePromotion();

            //Tổng món
            if (mData != null && !mData.isEmpty()) {
                for (OrderDetail orderDetail : mData) {
                    // PreciseNumber keeps the running sum of line amounts exact instead of
                    // collecting double rounding error.
                    totalAmountOrigin = PreciseNumber.add(totalAmountOrigin, orderDetail.getAmount()).getValue();
                }
            }
            tvTotalAmountFood.setText(MISACommon.formatCurrency(totalAmountOrigin, false));
            if (orderOnline != null) {
                //Tổng giảm trừ
                couponAmount = calculateCouponAmount(orderOnline, totalAmountOrigin);
                // The coupon is the only deduction, so the discount total equals the capped coupon
                // amount.
                discountTotal = 0d + couponAmount;
                if (couponAmount > 0) {
                    llCouponAmount.setVisibility(View.VISIBLE);
                    tvCouponAmount.setText(MISACommon.formatCurrency(couponAmount * -1, false));
                    String voucherCode = orderOnline.getVoucherCode();
                    String strFormatCoupon = String.format(getString(R.string.label_format_coupon_5food), voucherCode);
                    SpannableStringBuilder strBuilder = new SpannableStringBuilder(strFormatCoupon);
                    // The blue span runs from the "(" up to, but not including, the ")", which
                    // highlights the voucher code placed inside the brackets by the format string.
                    strBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.my_blue)), strFormatCoupon.indexOf("("), strFormatCoupon.indexOf(")"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tvLabelCoupon.setText(strBuilder);
                } else {
                    llCouponAmount.setVisibility(View.GONE);
                }

                //tính phí phục vụ
                originalAmoutForTaxCalculation = PreciseNumber.add(totalAmountOrigin, orderOnline.getDeliveryAmount()).minus(couponAmount).getValue();
                if (isApplyServiceFee()) {
                    if (MISACommon.dbOptionValues.isHasAmountService()) {
                        // A fixed service amount from the options takes priority over the rate.
                        serviceAmountModified = MISACommon.dbOptionValues.getAmountService();
                    } else {
                        //tính phí phục vụ = (tổng tiền hàng - giảm trừ) * tỷ lệ (ko tính giảm trừ nếu cấu hình phí phục vụ trước giảm giá)

                        if (PermissionManager.getInstance().isCalcServiceExcludingPromotion()) {
                            // Example: items 200,000 at a 5% rate give 10,000 whatever the coupon;
                            // the next branch uses items minus discount instead, giving 9,000 for
                            // a 20,000 coupon.
                            serviceAmountModified = MISACommon.roundAmount(PreciseNumber.multiply(totalAmountOrigin, MISACommon.dbOptionValues.getServiceRate()).dividedBy(100d).getValue());
                        } else {
                            serviceAmountModified = MISACommon.roundAmount(PreciseNumber.subtract(totalAmountOrigin, discountTotal).times(MISACommon.dbOptionValues.getServiceRate()).dividedBy(100d).getValue());
                        }
                    }
                }
                // The service amount is displayed even when it is zero, for example when the fee
                // does not apply to this order type.
                tvServiceAmount.setText(MISACommon.formatAmount(serviceAmountModified));

                //tính thuế = tổng tiền hàng + phí ship - giảm trừ
                if (PaymentBusiness.isVATApplicable(mPresenter.getOrder().getEOrderType().getValue())) {
                    // The tax base starts from the items-plus-shipping-minus-coupon base; each
                    // adjustment below is called on this same processor before the VAT rate is
                    // applied.
                    PreciseNumber taxAmountProcessor = new PreciseNumber(originalAmoutForTaxCalculation);
                    if (isCalcTaxBeforePromotion) {
                        taxAmountProcessor.plus(discountTotal);
                    }
                    if (!MISACommon.dbOptionValues.isVATForShip()) {
                        //không tính thuế cho tiền ship
                        taxAmountProcessor.minus(orderOnline.getDeliveryAmount());
                    }
                    if (PermissionManager.getInstance().isCalcTaxForService()) {
                        taxAmountProcessor.plus(serviceAmountModified);
                    }
                    //tax = (tổng vat tiền hàng + service) * tax rate / 100
                    taxAmount = taxAmountProcessor.times(MISACommon.dbOptionValues.getVATRate()).dividedBy(100d).getValue();
                    tvTaxAmount.setText(MISACommon.formatCurrency(taxAmount, false));
                    tvLabelVAT.setText(String.format("%s (%s%%)", getString(R.string.take_bill_label_vat_amount),
                            MISACommon.formatCoefficient(MISACommon.dbOptionValues.getVATRate())));
                    llTaxAmount.setVisibility(View.VISIBLE);
                    // The tax is added to the running base, so the amount due includes VAT only
                    // when it applies.
                    originalAmoutForTaxCalculation = PreciseNumber.add(originalAmoutForTaxCalculation, taxAmount).getValue();
                } else {
                    llTaxAmount.setVisibility(View.GONE);
                }
                //Phải thanh toán
                // (tổng tiền hàng + phí ship + thuế(nếu có) - giảm trừ) - Trả trước + phí phục vụ
                totalAmount = PreciseNumber.subtract(originalAmoutForTaxCalculation, orderOnline.getPaymentAmount()).plus(serviceAmountModified).getValue();

            }
            // When there is no order, or it is not paid, the label is set again to the plain total
            // text; a paid order keeps the remaining-amount label from displayOrderOnline.
            if (orderOnline == null || orderOnline.getPaymentStatus() != PaymentStatus.PAID.getValue())
                tvLabelTotalAmount.setText(R.string.take_bill_label_total_amount);
            // A prepayment larger than the bill would give a negative value; it is shown as zero
            // instead.
            if (totalAmount < 0)
                totalAmount = 0d;
            tvTotalAmount.setText(MISACommon.formatCurrency(totalAmount, false));
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    //region tính số tiền giảm của coupon, không vượt quá tổng tiền hàng
    private double calculateCouponAmount(OrderOnline orderOnline, double totalAmount) {
        double couponAmountModified = 0d;
        if (orderOnline != null) {
            double couponDiscountAmount = orderOnline.getCouponDiscountAmount();
            if (orderOnline.getCouponDiscountType() == DiscountType.PERCENT.getValue()) {
                couponDiscountAmount = PreciseNumber.multiply(totalAmount, orderOnline.getCouponDiscountPercent()).dividedBy(100d).getValue();
                couponDiscountAmount = MISACommon.roundAmount(couponDiscountAmount);
            }
            couponAmountModified = couponDiscountAmount > totalAmount ? totalAmount : couponDiscountAmount;
        }
        return couponAmountModified;
    }
    //endregion
    //endregion

    // region loadData
    @Override
    public void onCreateData() {
        // Views must be bound before the presenter is attached and data is requested, because the
        // response callbacks write into these views.
        unbinder = ButterKnife.bind(this);
        mPresenter = new MobileBookingDeliveryDetailPresenter(new BookingDeliveryDetailModelImpl(BookingDeliveryService.getInstance()));
        getPresenter().attachView(getMvpView());
        Bundle bundleData = getIntent().getExtras();
        if (bundleData != null) {
            mOrderOnlineID = bundleData.getString(ORDER_ONLINE_DATA);
        }
        mPresenter.getOrderOnlineDetailData(mOrderOnlineID);
    }


    @Override
    public void onViewCreated() {
        // Sends the same detail request again with the id stored in onCreateData.
        mPresenter.getOrderOnlineDetailData(mOrderOnlineID);
    }

    @Override
    public void showLoading() {
        loadingHolderLayout.showLoading();
    }

    @Override
    public void hideLoading() {
        loadingHolderLayout.hide();
    }

    @Override
    public void onErrorLoadData() {
        // The retry action in the error view sends the load request again with the same stored id.
        loadingHolderLayout.showError(getString(R.string.message_error_get_detail_delivery_5food), (v) -> mPresenter.getOrderOnlineDetailData(mOrderOnlineID));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unbinder is null when onCreateData never ran, so unbinding is skipped in that case.
        if (unbinder != null)
            unbinder.unbind();
    }
    //endregion

    @Override
    protected BasePresenter<MobileOrderOnlineDetailActivity> getPresenter() {
        // The raw cast lets the contract presenter serve as the base-class presenter; it relies on
        // MobileBookingDeliveryDetailPresenter extending BasePresenter.
        return (BasePresenter) mPresenter;
    }

    @Override
    public MobileOrderOnlineDetailActivity getMvpView() {
        return this;
    }

    /**
     * This callback and the other contract callbacks with empty bodies below do nothing on this
     * screen.
     */
    @Override
    public void showNoBookingDeliveryDetailToast() {

    }

    @Override
    public void showUpdateOrderOnlineStatusFailed() {

    }

    @Override
    public void showUpdateBookingDeliveryVia5FoodFailedToast() {

    }

    @Override
    public void showDeliveryDateInvalidToast() {

    }

    @Override
    public void showErrorGetOrderDetail() {

    }

    @Override
    public void showNoInternetConnectionToast() {

    }

    @Override
    public void onPrintViaPCError(int nbOfPrinters, boolean isPrintSucceeded, BookingDeliveryPackage bookingDeliveryPackage) {

    }

    @Override
    public boolean isValidatePrintSettingSuccess() {
        // Always returns false on this screen.
        return false;
    }

    @Override
    public void onErrorSaveOrder() {

    }

    @Override
    public void onErrorAddress() {

    }

    @Override
    public void onConfirmBookingDeliveryResult(boolean isSuccess) {

    }

    @Override
    public void onRejectBookingSuccess() {

    }

    @Override
    public void onErrorRejectBooking() {

    }

    @Override
    public void displayBookingDeliveryDetail(GetBookingDeliveryDetailResult result) {

    }

    //region tạo đơn hàng
    private Order convertOrderOnlineToOrder(OrderOnline orderOnline) {
        Order order = createNewOrder(orderOnline);
        if (order != null) {

            order.setCustomerName(orderOnline.getCustomerName());
            order.setShippingAddress(orderOnline.getShippingAddress());
            order.setOrderStatus(OrderStatus.NOT_PROCESS.getValue());
            // Example: customer "An", phone "0901" and note "no onion" give "An, 0901, no onion";
            // without a note it stays "An, 0901".
            order.setPaymentDescription(String.format("%s, %s", orderOnline.getCustomerName(), orderOnline.getCustomerTel()));
            if (!TextUtils.isEmpty(orderOnline.getOrderNote())) {
                order.setPaymentDescription(String.format("%s, %s", order.getPaymentDescription(), orderOnline.getOrderNote()));
            }
            order.setRequestDescription(orderOnline.getOrderNote());
            // giao ngay: hạn giao là 30 phút sau thời điểm hiện tại
            if (orderOnline.getShippingTimeType() == TimeMode.Now.getValue()) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(new Date());
                calendar.add(Calendar.MINUTE, 30);
                order.setShippingDueDate(calendar.getTime());
            } else {
                // For a scheduled time that has no due date, the order keeps whatever due date it
                // already had.
                if (orderOnline.getShippingDueDate() != null) {
                    order.setShippingDueDate(orderOnline.getShippingDueDate());
                }
            }
            // For store orders, the kitchen request is prefixed with the formatted message for the
            // due date and followed by the note; a null note becomes an empty string.
            if (orderOnline.getOrderOnlineType() == OrderChannel.Store.getValue()) {
                String strRequestDes = orderOnline.getOrderNote() == null ? "" : orderOnline.getOrderNote();
                strRequestDes = String.format("%s %s", String.format(MyApplication.getInstance().getString(R.string.message_note_send_kitchen_order_online)
                        , DateTimeUtils.formatDate(order.getShippingDueDate(), "dd/MM/yyyy hh:mm a")), strRequestDes);
                order.setRequestDescription(strRequestDes);
            }
        }
        return order;
    }

    @Override
    public void onSuccessRejectOrderOnline() {

    }

    @Override
    public void onErrorRejectOrderOnline() {

    }

    @Override
    public void onConfirmOrderOnlineResult(boolean isSuccess) {

    }

    @Override
    public void onErrorOrderOnlineCancelByUser() {

    }

    @Override
    public void onErrorOrderOnlineConfirmByUser() {

    }

    /**
     * Returns null for a null input, and also when any setter throws, after logging; callers check
     * for null before using the result.
     */
    private Order createNewOrder(OrderOnline orderOnline) {
        if (orderOnline == null) return null;
        Order orderDetail = null;
        try {
            orderDetail = new Order();
            orderDetail.setEditMode(EditMode.ADD.getValue());
            // A missing order id from the online record is replaced by a newly generated UUID, so
            // the order always has an id.
            orderDetail.setOrderID(orderOnline.getOrderID() == null ? MISACommon.generateUuid() : orderOnline.getOrderID());
            // The online order code serves as both the order number and the waiting number.
            orderDetail.setOrderNo(orderOnline.getOrderOnlineCode());
            orderDetail.setWaitingNumber(orderOnline.getOrderOnlineCode());
            orderDetail.setAllowStoreDinningInOrderTemp(MISACommon.dbOptionValues.isAllowDiningList());
            CommonParam commonParam = MobileCommonUtils.getCommonParam();

            orderDetail.setBranchID(commonParam.getBranchID());
            orderDetail.setEmployeeID(commonParam.getUserID());
            orderDetail.setEmployeeName(commonParam.getUserName());
            orderDetail.setNumberOfPeople(0);

            orderDetail.setCreatedEmployeeID(MISACommon.getUserId());
            orderDetail.setOrderDate(MISACommon.getCurrentDate());

            // Only the Ship channel maps to DELIVERY; every other channel, store included, becomes
            // BRING_HOME.
            orderDetail.setEOrderType(orderOnline.getOrderOnlineType() == OrderChannel.Ship.getValue() ? OrderType.DELIVERY : OrderType.BRING_HOME);
            orderDetail.setEOrderStatus(OrderStatus.SERVING);
            orderDetail.setOrderOnlineID(orderOnline.getOrderOnlineID());
            orderDetail.setDeviceID(MISACommon.getAndroidId());

            orderDetail.setPaymentAmountOrderOnline(orderOnline.getPaymentAmount());
            orderDetail.setPaymentTypeOrderOnline(orderOnline.getPaymentType());
            orderDetail.setCardIDOrderOnline(orderOnline.getCardID());
            orderDetail.setCardNameOrderOnline(orderOnline.getCardName());
            orderDetail.setCardTypeOrderOnline(orderOnline.getCardType());
            orderDetail.setPaymentStatusOrderOnline(orderOnline.getPaymentStatus());
            orderDetail.setBankAccountIDOrderOnline(orderOnline.getBankAccountID());
            orderDetail.setVoucherAmountOrderOnline(orderOnline.getVoucherAmount());
            orderDetail.setVoucherCodeOrderOnline(orderOnline.getVoucherCode());
            orderDetail.setCouponCode(orderOnline.getVoucherCode());
            // The shipping fee is kept only for Ship orders; other channels get zero.
            orderDetail.setDeliveryAmount(orderOnline.getOrderOnlineType() == OrderChannel.Ship.getValue() ? orderOnline.getDeliveryAmount() : 0);
            // If the order already has a customer id, name and phone come from the local customer
            // record when one is found, and from the online order otherwise.
            if (orderDetail.getCustomerID() != null) {
                Customer customer = SQLiteCustomerBL.getInstance().getCustomerById(orderDetail.getCustomerID());
                if (customer != null) {
                    orderDetail.setCustomerID(customer.getCustomerID());
                    orderDetail.setCustomerTel(customer.getTel());
                    orderDetail.setCustomerName(customer.getCustomerName());
                } else {
                    orderDetail.setCustomerName(orderOnline.getCustomerName());
                    orderDetail.setCustomerTel(orderOnline.getCustomerTel());
                }
            } else {
                orderDetail.setCustomerName(orderOnline.getCustomerName());
                orderDetail.setCustomerTel(orderOnline.getCustomerTel());
            }
            orderDetail.setProvinceOrCity(orderOnline.getProvinceOrCity());
            orderDetail.setDistrict(orderOnline.getDistrict());
            orderDetail.setWardOrCommune(orderOnline.getWardOrCommune());
        } catch (Exception e) {
            MISACommon.logException(e);
            return null;
        }

        return orderDetail;
    }

    /**
     * A service fee applies only when the service option is on and the per-type setting allows it
     * for BRING_HOME or DELIVERY; every other type gets false. Calling it with mOrder still null
     * throws a NullPointerException, which calculateTotalAmount catches and logs.
     */
    private boolean isApplyServiceFee() {
        if (MISACommon.dbOptionValues.isHasCalcService()) {
            OrderType eOrderType = OrderType.getOrderType(mOrder.getOrderType());
            switch (eOrderType) {
                case BRING_HOME:
                    return MISACommon.dbOptionValues.isApplyServiceFeeToBringHome();
                case DELIVERY:
                    return MISACommon.dbOptionValues.isApplyServiceFeeToDelivery();
                default:
                    break;
            }
        }
        return false;
    }

    //endregion
}
