/*
 * Shows one online order's details inside a parent detail screen: order header, the editable item
 * list and a breakdown of payment amounts. Data comes from the package returned by the nearest
 * parent delegate. displayData fills the header and the list, then the payment rows. initView must
 * run first, because it binds the views and sets the order of the amount rows. Every edit action
 * goes through requireConfirmEdit. After a quantity change or a delete, the delegate changes the
 * data, and this fragment refreshes the list and rebinds only the payment section. A failed
 * delegate lookup or an exception in displayData shows the error view.
 */
package vn.com.cyretro.qlnhcom.module.orderonline.management.orderonline.detail.orderinfo;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import java.util.Date;
import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.butterbase.BaseFragment;
import vn.com.cyretro.qlnhcom.business.PaymentBusiness;
import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.PreciseNumber;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.dialog.ConfirmDialog;
import vn.com.cyretro.qlnhcom.dialog.KeyboardDialog;
import vn.com.cyretro.qlnhcom.dialog.KeyboardGeneralDialog;
import vn.com.cyretro.qlnhcom.dialog.TaxInventoryItemListDialog;
import vn.com.cyretro.qlnhcom.enums.DeliveryConfirmStatus;
import vn.com.cyretro.qlnhcom.enums.NationalLanguage2;
import vn.com.cyretro.qlnhcom.enums.OrderType;
import vn.com.cyretro.qlnhcom.enums.PaymentStatus;
import vn.com.cyretro.qlnhcom.enums.PaymentType;
import vn.com.cyretro.qlnhcom.enums.ValueFormatType;
import vn.com.cyretro.qlnhcom.module.orderonline.OrderOnlinePackage;
import vn.com.cyretro.qlnhcom.module.orderonline.OrderOnlinePaymentInfo;
import vn.com.cyretro.qlnhcom.module.orderonline.management.orderonline.detail.IOODPage;
import vn.com.cyretro.qlnhcom.module.orderonline.management.orderonline.detail.OderOnlineDetailDelegate;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.OrderOnline;
import vn.com.cyretro.qlnhcom.object.TaxWrapper;

/**
 * Hosts the order-info page. It holds the bound views, a list adapter it owns, and one flag that
 * remembers whether the user has already confirmed editing a paid order.
 */
@SuppressLint({"NonConstantResourceId", "SetTextI18n", "NonConstantResourceId"})
public class OODInfoFragment extends BaseFragment implements IOODPage {
    @BindView(R.id.rcvListItem)
    RecyclerView rcvListItem;
    @BindView(R.id.tvAddItem)
    TextView tvAddItem;
    @BindView(R.id.llBeforeTaxAmount)
    LinearLayout llBeforeTaxAmount;
    @BindView(R.id.tvLabelVAT)
    TextView tvLabelVAT;
    @BindView(R.id.imgVATRight)
    ImageView imgVATRight;
    @BindView(R.id.llTaxAmount)
    LinearLayout llTaxAmount;
    @BindView(R.id.tvTaxAmount)
    TextView tvTaxAmount;
    @BindView(R.id.tvEditOrderInfo)
    TextView tvEditOrderInfo;
    // Set by ButterKnife.bind in initView and released in onDestroy; the null check there covers a
    // destroy that happens before initView ran.
    private Unbinder unbinder;
    // Marked nullable because the binding tolerates a layout without this view; displayData
    // toggles it only when both icon views were found.
    @Nullable
    @BindView(R.id.ivEditOrderInfo)
    View ivEditOrderInfo;
    @Nullable
    @BindView(R.id.ivAddItem)
    View ivAddItem;
    // Created once with the fragment and reused across every displayData call; initView attaches
    // it to the RecyclerView, and displayData only swaps its data and notifies it.
    private final OrderOnlineDetailAdapter adapter = new OrderOnlineDetailAdapter();
    @BindView(R.id.tvOrderInfo)
    TextView tvOrderInfo;
    @BindView(R.id.tvOrderDate)
    TextView tvOrderDate;
    @BindView(R.id.tvAddress)
    TextView tvAddress;
    @BindView(R.id.tvCustomerInfo)
    TextView tvCustomerInfo;
    @BindView(R.id.tvPaymentInfo)
    TextView tvPaymentInfo;
    @BindView(R.id.tvNote)
    TextView tvNote;
    @BindView(R.id.tvTotalAmountFood)
    TextView tvTotalAmountFood;
    @BindView(R.id.tvCouponAmount)
    TextView tvCouponAmount;
    @BindView(R.id.tvPromotionInvoice)
    TextView tvPromotionInvoice;
    @BindView(R.id.tvDeliveryShipAmount)
    TextView tvDeliveryShipAmount;
    @BindView(R.id.tvServiceAmount)
    TextView tvServiceAmount;
    @BindView(R.id.tvBeforeTaxAmount)
    TextView tvBeforeTaxAmount;
    @BindView(R.id.tvPaymentAmount)
    TextView tvPaymentAmount;
    @BindView(R.id.llCouponAmount)
    LinearLayout llCouponAmount;
    @BindView(R.id.llServiceAmount)
    LinearLayout llServiceAmount;
    @BindView(R.id.llPaymentAmount)
    LinearLayout llPaymentAmount;
    @BindView(R.id.layoutPromotionItem)
    View layoutPromotionItem;
    @BindView(R.id.tvPromotionItem)
    TextView tvPromotionItem;
    // Container for the amount rows; initView clears it and adds the bound rows back in an order
    // that depends on the tax settings.
    @BindView(R.id.lnAmountDetail)
    LinearLayout lnAmountDetail;
    @BindView(R.id.layoutPromotionInvoice)
    View layoutPromotionInvoice;
    @BindView(R.id.tvLabelCoupon)
    TextView tvLabelCoupon;
    @BindView(R.id.tvLabelTotalAmount)
    TextView tvLabelTotalAmount;
    @BindView(R.id.tvTotalAmount)
    TextView tvTotalAmount;
    @BindView(R.id.tvLabelPaymentAmount)
    TextView tvLabelPaymentAmount;
    @BindView(R.id.llPLTTaxAmount)
    LinearLayout llPLTTaxAmount;
    @BindView(R.id.llDeliveryAmount)
    LinearLayout llDeliveryAmount;
    @BindView(R.id.tvPLTTaxAmount)
    TextView tvPLTTaxAmount;
    @BindView(R.id.tvLabelPLT)
    TextView tvLabelPLT;
    // Error placeholder, shown whenever the parent delegate cannot be found or binding throws, and
    // hidden again after a successful delegate lookup in displayData.
    @BindView(R.id.vError)
    View vError;
    // Starts false and only ever becomes true, when the user accepts the confirm dialog; after
    // that, no edit on this fragment instance asks again.
    private boolean hasConfirmEdit = false;

    // Creates the fragment with an empty argument bundle; all data is read later from the parent
    // delegate, not from arguments.
    public static OODInfoFragment newInstance() {
        Bundle args = new Bundle();
        OODInfoFragment fragment = new OODInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    // Page callback that rebinds everything. allowEdit controls the adapter's edit mode and the
    // add/edit controls. Data is read fresh from the delegate on each call, so calling it again
    // after data changes redraws the page.
    @Override
    public void displayData(boolean allowEdit) {
        try {
            // The delegate is searched for among this fragment's parents; without one there is no
            // data source, so the error view is shown and nothing is bound.
            OderOnlineDetailDelegate delegate = MISACommon.findParentOfType(this, OderOnlineDetailDelegate.class);
            if (delegate == null) {
                vError.setVisibility(View.VISIBLE);
                return;
            }
            adapter.setAllowEditOrderInfo(allowEdit);
            if (allowEdit) {
                tvAddItem.setVisibility(View.VISIBLE);
                tvEditOrderInfo.setVisibility(View.VISIBLE);
                // Both icons must be non-null to change either one; the text controls are always
                // toggled.
                if (ivAddItem != null && ivEditOrderInfo != null) {
                    ivAddItem.setVisibility(View.VISIBLE);
                    ivEditOrderInfo.setVisibility(View.VISIBLE);
                }
            } else {
                tvAddItem.setVisibility(View.GONE);
                tvEditOrderInfo.setVisibility(View.GONE);
                if (ivAddItem != null && ivEditOrderInfo != null) {
                    ivAddItem.setVisibility(View.GONE);
                    ivEditOrderInfo.setVisibility(View.GONE);
                }
            }
            // Cleared here so an error shown by an earlier call goes away once a delegate is
            // found.
            vError.setVisibility(View.GONE);
            OrderOnlinePackage orderOnlinePackage = delegate.getOrderOnlinePackage();
            // Phần hiển thị thông tin đơn hàng
            bindOrderInfo(orderOnlinePackage.getOrderOnline(), orderOnlinePackage.getOrder());
            // Phần hiển thị danh sách món ăn
            adapter.setDataList(orderOnlinePackage.getOrderDetailList());
            // A full refresh, because the whole list may have been replaced.
            adapter.notifyDataSetChanged();

            // Registered before bindPaymentInfo runs. Setting a click listener makes the row
            // clickable, and bindPaymentInfo may then turn that off with setClickable(false) when
            // only one tax rate exists; reversing the order would leave the row clickable. The
            // lambda calls getPaymentInfo() at click time, so the dialog lists the package's
            // current taxes.
            llTaxAmount.setOnClickListener(view -> {
                showTaxListDialog(orderOnlinePackage.getPaymentInfo().getTaxWrapperList());
            });

            // Phần hiển thị chi tiết thanh toán
            bindPaymentInfo(orderOnlinePackage.getOrder(), orderOnlinePackage.getOrderOnline(), orderOnlinePackage.getPaymentInfo());
        } catch (Exception e) {
            MISACommon.logException(e);
            vError.setVisibility(View.VISIBLE);
        }
    }

    // Binds views, then arranges the amount rows and wires the adapter's edit callbacks. It must
    // run before displayData, which uses the bound views and the adapter.
    @Override
    protected void initView(View view) {
        unbinder = ButterKnife.bind(this, view);
        // When tax is computed before promotions, the before-tax, PLT and tax rows come first,
        // then promotions and coupon; otherwise the promotions and coupon come first. The rows are
        // the same bound view objects, only re-parented in a new order.
        if (PermissionManager.getInstance().isCalcTaxBeforePromotion()) {
            lnAmountDetail.removeAllViews();
            lnAmountDetail.addView(llBeforeTaxAmount);
            lnAmountDetail.addView(llPLTTaxAmount);
            lnAmountDetail.addView(llTaxAmount);
            lnAmountDetail.addView(layoutPromotionItem);
            lnAmountDetail.addView(layoutPromotionInvoice);
            lnAmountDetail.addView(llCouponAmount);
            if(MISACommon.dbOptionValues.isVATForShip()) {
                // Inserting at the tax row's index puts shipping just above tax. Example: children
                // are before-tax(0), PLT(1), tax(2), promotion item(3), promotion invoice(4),
                // coupon(5); shipping is inserted at 2 and tax moves to 3.
                lnAmountDetail.addView(llDeliveryAmount, lnAmountDetail.indexOfChild(llTaxAmount));
            } else {
                lnAmountDetail.addView(llDeliveryAmount);
            }
        } else {
            lnAmountDetail.removeAllViews();
            lnAmountDetail.addView(layoutPromotionItem);
            lnAmountDetail.addView(layoutPromotionInvoice);
            lnAmountDetail.addView(llCouponAmount);
            lnAmountDetail.addView(llBeforeTaxAmount);
            lnAmountDetail.addView(llPLTTaxAmount);
            lnAmountDetail.addView(llTaxAmount);
            if(MISACommon.dbOptionValues.isVATForShip()) {
                // In this order the tax row is at index 5, after three promotion/coupon rows and
                // two tax rows, so shipping goes to 5 and tax moves to 6.
                lnAmountDetail.addView(llDeliveryAmount, lnAmountDetail.indexOfChild(llTaxAmount));
            } else {
                lnAmountDetail.addView(llDeliveryAmount);
            }
        }
        // The service row is placed above tax when tax is calculated on service, otherwise at the
        // end. It runs after the shipping insertion, so indexOfChild is read again on the current
        // child order.
        if (PermissionManager.getInstance().isCalcTaxForService()) {
            lnAmountDetail.addView(llServiceAmount, lnAmountDetail.indexOfChild(llTaxAmount));
        } else {
            lnAmountDetail.addView(llServiceAmount);
        }

        // Both item actions are wrapped in requireConfirmEdit, so for a paid order the quantity
        // keyboard or the delete runs only after the user confirms.
        adapter.registerActionHandler(new OrderOnlineDetailAdapter.IActionHandle() {
            @Override
            public void onChangeQuantityItem(int position, OrderDetail item) {
                requireConfirmEdit(() -> changeQuantityItem(position, item));
            }

            @Override
            public void onDeleteItem(int position, OrderDetail item) {
                requireConfirmEdit(() -> deleteItem(item));
            }
        });
        rcvListItem.setAdapter(adapter);
        rcvListItem.setLayoutManager(new LinearLayoutManager(rcvListItem.getContext()));
        // Nested scrolling is disabled so the list scrolls with its parent instead of on its own.
        rcvListItem.setNestedScrollingEnabled(false);
    }

    /**
     * Bind dữ liệu order info
     *
     * @param orderOnline đơn đặt hàng online
     * @param order       đơn hàng
     */
    private void bindOrderInfo(OrderOnline orderOnline, Order order) {
        // Returns with no header bound when the online order is null; order itself is used without
        // a null check.
        if (orderOnline == null) {
            return;
        }
        if (order.getOrderType() == OrderType.DELIVERY.getValue()) {
            tvOrderInfo.setText(getString(R.string.order_online_detail_order_delivery_info, order.getOrderNo()));
        } else {
            tvOrderInfo.setText(getString(R.string.order_online_detail_order_take_away_info, order.getOrderNo()));
        }
        Date orderDateNoConfirm = orderOnline.getOrderDate();
        // A confirmed online order shows the order's own date; any other confirm status shows the
        // online order's date. The pattern uses a 12-hour clock with an AM/PM marker.
        String orderDate = DateTimeUtils.formatDate(orderOnline.getConfirmStatus() == DeliveryConfirmStatus.Confirm.getValue() ?
                order.getOrderDate() : orderDateNoConfirm, "dd/MM/yyyy hh:mm a");
        orderDate = String.format("%s %s", getString(R.string.order_online_detail_order_date), orderDate);
        tvOrderDate.setText(orderDate);
        tvAddress.setText(order.getShippingAddress());
        // The address and delivery-fee rows are visible only for delivery orders; bindPaymentInfo
        // later sets the delivery row's visibility again from the delivery amount.
        if (order.getOrderType() == OrderType.DELIVERY.getValue()) {
            tvAddress.setVisibility(View.VISIBLE);
            llDeliveryAmount.setVisibility(View.VISIBLE);
        } else {
            tvAddress.setVisibility(View.GONE);
            llDeliveryAmount.setVisibility(View.GONE);
        }
        // The name is followed by " - " whenever it is non-empty, and the phone is appended when
        // present; with both empty the text is empty.
        StringBuilder customerInfo = new StringBuilder();
        if (!TextUtils.isEmpty(order.getCustomerName())) {
            customerInfo.append(order.getCustomerName());
            customerInfo.append(" - ");
        }
        if (!TextUtils.isEmpty(order.getCustomerTel())) {
            customerInfo.append(order.getCustomerTel());
        }
        tvCustomerInfo.setText(customerInfo.toString());
        String paymentTypeText = PaymentType.getPaymentTypeNameByValue(orderOnline.getPaymentType());
        // Bank transfers add the bank name and account number, e.g. "name - bank(account)".
        if (orderOnline.getPaymentType() == PaymentType.BANK_TRANSFER.getValue()) {
            paymentTypeText = String.format("%s - %s(%s)", paymentTypeText, orderOnline.getBankName(), orderOnline.getBankAccountNumber());
        }
        tvPaymentInfo.setText(getString(R.string.order_online_detail_payment_type, paymentTypeText));
        String noteText = null;
        // Delivery orders take the note from the payment description; other types use the request
        // description. An empty note hides the row.
        if (order.getOrderType() == OrderType.DELIVERY.getValue()) {
            noteText = order.getPaymentDescription();
        } else {
            noteText = order.getRequestDescription();
        }
        if (!TextUtils.isEmpty(noteText)) {
            tvNote.setVisibility(View.VISIBLE);
            noteText = String.format("%s %s", getString(R.string.provisional_title_note), noteText);
            tvNote.setText(noteText);
        } else {
            tvNote.setVisibility(View.GONE);
        }
    }

    /**
     * Bind dữ liệu thanh toán
     *
     * @param order            đơn hàng
     * @param orderOnline      đơn đặt hàng online
     * @param orderOnlineDBSet thông tin thanh toán của đơn hàng
     */
    private void bindPaymentInfo(Order order, OrderOnline orderOnline, OrderOnlinePaymentInfo orderOnlineDBSet) {
        // Fills the amount rows from the payment info. Each optional row is shown only when its
        // amount is positive. The whole body is in one try, so an exception leaves the remaining
        // rows as they were and is only logged. It is called again after quantity changes and
        // deletes.
        try {
            OrderType orderType = order.getEOrderType();
            tvTotalAmountFood.setText(MISACommon.formatAmount(orderOnlineDBSet.getTotalItemAmount(), false));
            // Discounts are shown negated, e.g. a coupon of 5000 is displayed as the formatted
            // value of -5000.
            if (orderOnlineDBSet.getCouponAmount() > 0) {
                llCouponAmount.setVisibility(View.VISIBLE);
                tvCouponAmount.setText(MISACommon.formatAmount(orderOnlineDBSet.getCouponAmount() * -1, false));
                String couponCode = orderOnline.getCouponCode();
                String stringFm = String.format(getString(R.string.label_format_coupon_5food), couponCode);
                final SpannableStringBuilder stringBuilder = new SpannableStringBuilder(stringFm);
                final ForegroundColorSpan foregroundSpan = new ForegroundColorSpan(getResources().getColor(R.color.my_blue));
                // Colors the label text from "(" up to, but not including, ")", so the coupon code
                // set by the format string is highlighted.
                stringBuilder.setSpan(foregroundSpan, stringFm.indexOf("("), stringFm.indexOf(")"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvLabelCoupon.setText(stringBuilder);
            } else {
                llCouponAmount.setVisibility(View.GONE);
            }
            if (orderOnlineDBSet.getPromotionInvoiceAmount() > 0) {
                layoutPromotionInvoice.setVisibility(View.VISIBLE);
                tvPromotionInvoice.setText(MISACommon.formatAmount(orderOnlineDBSet.getPromotionInvoiceAmount() * -1, false));
            } else {
                layoutPromotionInvoice.setVisibility(View.GONE);
            }
            if (orderOnlineDBSet.getPromotionItemAmount() > 0) {
                layoutPromotionItem.setVisibility(View.VISIBLE);
                tvPromotionItem.setText(MISACommon.formatAmount(orderOnlineDBSet.getPromotionItemAmount() * -1, false));
            } else {
                layoutPromotionItem.setVisibility(View.GONE);
            }
            // Overrides the delivery visibility set in bindOrderInfo; a delivery order with a zero
            // fee hides the row here.
            if (orderOnlineDBSet.getDeliveryAmount() > 0) {
                llDeliveryAmount.setVisibility(View.VISIBLE);
                tvDeliveryShipAmount.setText(MISACommon.formatAmount(orderOnlineDBSet.getDeliveryAmount(), false));
            } else {
                llDeliveryAmount.setVisibility(View.GONE);
            }

            if (orderOnlineDBSet.getServiceAmount() > 0) {
                llServiceAmount.setVisibility(View.VISIBLE);
                tvServiceAmount.setText(MISACommon.formatAmount(orderOnlineDBSet.getServiceAmount(), false));
            } else {
                llServiceAmount.setVisibility(View.GONE);
            }
            // The tax rows are evaluated only when VAT applies to this order type; otherwise both
            // tax and before-tax rows are hidden.
            if (PaymentBusiness.isVATApplicable(orderType.getValue())) {
                if (PermissionManager.getInstance().isManyVATRateApplied()) {
                    List<TaxWrapper> taxWrapperList = orderOnlineDBSet.getTaxWrapperList();
                    // With exactly one rate, the label shows that rate and the row is not
                    // clickable. With any other count, including zero, the label has no rate, the
                    // amount uses the link color and the arrow shows, so a tap opens the tax list.
                    if (taxWrapperList.size() == 1) {
                        tvLabelVAT.setText(String.format("%s (%s%%)", getString(R.string.take_bill_label_vat_amount),
                                MISACommon.formatCoefficient(
                                        taxWrapperList.get(0).getTax().getTaxRate())
                        ));
                        tvTaxAmount.setTextColor(getResources().getColor(R.color.black));
                        llTaxAmount.setClickable(false);
                        imgVATRight.setVisibility(View.GONE);
                    } else {
                        tvLabelVAT.setText(getString(R.string.take_bill_label_vat_amount));
                        tvTaxAmount.setTextColor(getResources().getColor(R.color.mobile_color_link));
                        llTaxAmount.setClickable(true);
                        imgVATRight.setVisibility(View.VISIBLE);
                    }
                } else {
                    // With a single configured VAT rate, the label takes the rate from the option
                    // values, and clickability and the arrow are not changed here.
                    tvLabelVAT.setText(String.format("%s (%s%%)", getString(R.string.take_bill_label_vat_amount),
                            MISACommon.formatCoefficient(
                                    MISACommon.dbOptionValues.getVATRate())
                    ));
                }
                tvTaxAmount.setText(MISACommon.formatAmount(orderOnlineDBSet.getTaxAmount(), false));
                llTaxAmount.setVisibility(View.VISIBLE);
                // Shown only for Vietnam when item prices are after or include VAT. Computed as
                // remain - tax + payment, e.g. remain 80, tax 10, payment 20 gives 90.
                if (PermissionManager.getInstance().isInventoryPriceAfterOrIncludedVat()
                        && PermissionManager.getNationalType() == NationalLanguage2.VIETNAM) {
                    llBeforeTaxAmount.setVisibility(View.VISIBLE);
                    tvBeforeTaxAmount.setText(MISACommon.formatAmount(
                            PreciseNumber.subtract(orderOnlineDBSet.getRemainAmount(), orderOnlineDBSet.getTaxAmount())
                                    .plus(orderOnlineDBSet.getPaymentAmount()).getValue(), false));
                } else {
                    llBeforeTaxAmount.setVisibility(View.GONE);
                }
                // Vietnam always keeps the tax row; for other countries it is hidden only when
                // prices include VAT, otherwise it stays visible from the step above.
                if (PermissionManager.getNationalType() == NationalLanguage2.VIETNAM) {
                    llTaxAmount.setVisibility(View.VISIBLE);
                } else {
                    if (PermissionManager.getInstance().isInventoryPriceAfterOrIncludedVat()) {
                        llTaxAmount.setVisibility(View.GONE);
                    }
                }
            } else {
                llTaxAmount.setVisibility(View.GONE);
                llBeforeTaxAmount.setVisibility(View.GONE);
            }
            // The PLT row appears only for Cambodia, with a positive PLT amount, and when unit
            // prices do not already include VAT.
            if (PermissionManager.getNationalType() == NationalLanguage2.CAMBODIA && orderOnlineDBSet.getPLTAmount() > 0
                    && !MISACommon.dbOptionValues.isInventoryItemUnitPriceIncludedVAT()) {
                llPLTTaxAmount.setVisibility(View.VISIBLE);
                tvPLTTaxAmount.setText(MISACommon.formatAmount(orderOnlineDBSet.getPLTAmount(), false));
            } else {
                llPLTTaxAmount.setVisibility(View.GONE);
            }

            // For a paid order the total line shows the remaining amount and an extra row shows
            // the paid amount negated, labeled with the card name; unpaid orders show the same
            // remaining amount under a plain total label.
            if (order.getPaymentStatusOrderOnline() == PaymentStatus.PAID.getValue()) {
                llPaymentAmount.setVisibility(View.VISIBLE);
                tvLabelTotalAmount.setText(getString(R.string.invoice_detail_money_remain));
                tvTotalAmount.setText(MISACommon.formatAmount(orderOnlineDBSet.getRemainAmount(), false));
                tvLabelPaymentAmount.setText(String.format("%s(%s)", getString(R.string.delivery_booking_state_paid), order.getCardNameOrderOnline()));
                tvPaymentAmount.setText(MISACommon.formatAmount(orderOnlineDBSet.getPaymentAmount() * -1, false));
            } else {
                llPaymentAmount.setVisibility(View.GONE);
                // Set Label hoá đơn
                tvLabelTotalAmount.setText(getString(R.string.list_bill_label_total_amount));
                tvTotalAmount.setText(MISACommon.formatAmount(orderOnlineDBSet.getRemainAmount(), false));
            }
        } catch (
                Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Thay đổi số lượng món ăn trong thực đơn mạng
     *
     * @param position vị trí
     * @param item     chi tiết đơn hàng
     */
    private void changeQuantityItem(int position, OrderDetail item) {
        try {
            MyApplication.getInstance().getAppHelper().logEvent("EventConfirmOrderBooking_ChangeQuantityWeb_Mobile", new Bundle());
            // An event is logged before the dialog opens, so it records the attempt even if the
            // user cancels.
            KeyboardGeneralDialog dialog = new KeyboardGeneralDialog(getContext(), item.getQuantity(), 1d,
                    getString(R.string.common_label_enter_quantity),
                    new KeyboardGeneralDialog.OnClickKeyboardDialog() {
                        @Override
                        public void onClickAccept(KeyboardGeneralDialog dialog, Double value) {
                            try {
                                OderOnlineDetailDelegate delegate = MISACommon.findParentOfType(OODInfoFragment.this,
                                        OderOnlineDetailDelegate.class);
                                if (delegate == null) {
                                    vError.setVisibility(View.VISIBLE);
                                    return;
                                }
                                if (delegate.changeQuantityOrderDetail(item, value)) {
                                    // Refreshes from the changed row to the end, e.g. 5 items and
                                    // position 2 refresh rows 2, 3 and 4.
                                    adapter.notifyItemRangeChanged(position, adapter.getItemCount() - position);
                                    OrderOnlinePackage orderOnlinePackage = delegate.getOrderOnlinePackage();
                                    bindPaymentInfo(orderOnlinePackage.getOrder(), orderOnlinePackage.getOrderOnline(),
                                            orderOnlinePackage.getPaymentInfo());
                                }
                                // Dismissed after accept whether or not the delegate accepted the
                                // change, so a rejected value still closes the keyboard.
                                dialog.dismiss();
                            } catch (Exception e) {
                                MISACommon.logException(e);
                            }
                        }

                        @Override
                        public void onClickCancel(KeyboardGeneralDialog dialog, Double value) {
                            try {
                                dialog.dismiss();
                            } catch (Exception e) {
                                MISACommon.logException(e);
                            }
                        }
                    }, ValueFormatType.QUANTITY);
            dialog.show(getChildFragmentManager(), KeyboardDialog.class.getSimpleName());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Xoá item được lựa chọn
     *
     * @param item chi tiết đơn hàng
     */
    private void deleteItem(OrderDetail item) {
        try {
            OderOnlineDetailDelegate delegate = MISACommon.findParentOfType(this, OderOnlineDetailDelegate.class);
            if (delegate == null) {
                vError.setVisibility(View.VISIBLE);
                return;
            }
            MyApplication.getInstance().getAppHelper().logEvent("EventConfirmOrderBooking_RemoveItemWeb_Mobile", new Bundle());
            if (delegate.deleteOrderDetail(item) > 0) {
                // A full refresh is used because removal shifts the position of every later row.
                adapter.notifyDataSetChanged();
                OrderOnlinePackage orderOnlinePackage = delegate.getOrderOnlinePackage();
                bindPaymentInfo(orderOnlinePackage.getOrder(), orderOnlinePackage.getOrderOnline(), orderOnlinePackage.getPaymentInfo());
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    // The edit-info action goes through the same confirmation as item edits, then the delegate
    // handles the navigation; the delegate is looked up again inside the callback, which may run
    // after the dialog closes.
    @OnClick(R.id.tvEditOrderInfo)
    void onClickEditOrderInfo() {
        try {
            requireConfirmEdit(() -> {
                try {
                    OderOnlineDetailDelegate delegate = MISACommon.findParentOfType(this, OderOnlineDetailDelegate.class);
                    if (delegate == null) {
                        vError.setVisibility(View.VISIBLE);
                        return;
                    }
                    delegate.gotoEditOrderInfo();
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            });
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    // Adding items is also gated by the edit confirmation before the delegate opens the add/edit
    // screen.
    @OnClick(R.id.tvAddItem)
    void onClickAddItem() {
        try {
            requireConfirmEdit(() -> {
                this.addItem();
            });
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Thực hiện thêm món ăn (phải được xác nhận thao tác sửa trước đó)
     */
    private void addItem() {
        try {
            OderOnlineDetailDelegate delegate = MISACommon.findParentOfType(this, OderOnlineDetailDelegate.class);
            if (delegate == null) {
                vError.setVisibility(View.VISIBLE);
                return;
            }
            delegate.gotoAddEditItem();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Yêu cầu xác nhận thao tác sửa, hiện dialog yêu cầu người dùng xác nhận nếu chưa hỏi người dùng lần nào
     */
    private void requireConfirmEdit(Runnable callback) {
        try {
            OderOnlineDetailDelegate delegate = MISACommon.findParentOfType(this, OderOnlineDetailDelegate.class);
            if (delegate == null) {
                vError.setVisibility(View.VISIBLE);
                return;
            }
            OrderOnline orderOnline = delegate.getOrderOnlinePackage().getOrderOnline();
            int paymentStatusValue = orderOnline.getPaymentStatus();
            // Nếu đã xác nhận trước đó, hoặc trạng thái chưa trả, thì không phải hỏi cập nhật thanh toán
            if (hasConfirmEdit || paymentStatusValue == PaymentStatus.NOT_PAY.getValue()) {
                callback.run();
                return;
            }
            // The method name defaults to the transfer label. When an online order ID exists, it
            // becomes the payment type name, or the bank name for bank transfers.
            String paymentMethod = getString(R.string.take_money_item_title_tranfer);
            if (!TextUtils.isEmpty(orderOnline.getOrderOnlineID())) {
                paymentMethod = PaymentType.getPaymentTypeNameByValue(orderOnline.getPaymentType());
                if (orderOnline.getPaymentType() == PaymentType.BANK_TRANSFER.getValue()) {
                    paymentMethod = orderOnline.getBankName();
                }
            }
            String content = String.format(getString(R.string.message_confirm_edit_order_online_had_payment), paymentMethod);
            String textNo = getString(R.string.common_btn_no_1);
            String textYes = getString(R.string.common_btn_yes_1);
            ConfirmDialog dialog = new ConfirmDialog(getContext(), content, textYes, textNo, new OnClickDialogListener() {
                @Override
                public void clickButtonPositive(int which) {
                    // Set before the callback runs, so even if the callback fails, later edits
                    // will not ask again.
                    hasConfirmEdit = true;
                    callback.run();
                }

                @Override
                public void clickButtonNegative(int which) {
                }
            });
            dialog.setTitle(getString(R.string.check_item_btn_edit_order));
            dialog.show(getChildFragmentManager());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the ButterKnife bindings made in initView.
        if (null != unbinder) unbinder.unbind();
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_order_online_info;
    }

    @Override
    protected String getTAG() {
        return null;
    }

    // Shows the list of tax rates in a dialog. The provider returns the list given here and reads
    // the per-item service tax setting each time it is asked.
    private void showTaxListDialog(List<TaxWrapper> taxWrapperList) {
        TaxInventoryItemListDialog dialog = TaxInventoryItemListDialog.newInstance();
        dialog.setTaxDataProvider(new TaxInventoryItemListDialog.ITaxDataProvider() {
            @Override
            public Boolean isTaxForServiceEachInventoryItem() {
                return PermissionManager.getInstance().isServiceTaxPerInventoryItem();
            }

            @Override
            public List<TaxWrapper> getListTax() {
                return taxWrapperList;
            }
        });
        dialog.show(getChildFragmentManager());
    }
}
