package vn.com.cyretro.qlnhcom.fragment;

import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import butterknife.BindView;
import butterknife.Unbinder;
import java.util.List;
import org.apache.commons.lang3.StringUtils;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.BaseFragment;
import vn.com.cyretro.qlnhcom.IInvoiceDetailProvider;
import vn.com.cyretro.qlnhcom.PaymentActivity;
import vn.com.cyretro.qlnhcom.business.PaymentBusiness;
import vn.com.cyretro.qlnhcom.common.DateUtils2;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.PreciseNumber;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteBookingBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnhcom.dialog.ConfirmDialog;
import vn.com.cyretro.qlnhcom.dialog.TaxInventoryItemListDialog;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.OrderStatus;
import vn.com.cyretro.qlnhcom.enums.OrderType;
import vn.com.cyretro.qlnhcom.enums.PushEventType;
import vn.com.cyretro.qlnhcom.module.common.syncerror.SyncErrorDialog;
import vn.com.cyretro.qlnhcom.object.Booking;
import vn.com.cyretro.qlnhcom.object.CommonPickList;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnhcom.object.mpos.MposResponse;
import vn.com.cyretro.qlnhcom.view.EllipsisTextView;
import vn.com.cyretro.qlnhcom.view.IconButton;

/**
 * View thanh toán
 */
public class PaymentFragment extends BaseFragment implements IInvoiceDetailProvider, TaxInventoryItemListDialog.ITaxDataProvider {

    @BindView(R.id.imgBtnExpand)
    ImageButton imgBtnExpand;
    @BindView(R.id.imgShowPaymentOption)
    ImageButton imgShowPaymentOption;
    @BindView(R.id.recyclerOrderDetail)
    RecyclerView recyclerOrderDetail;

    LinearLayoutManager layoutManager;

    PaymentAdapter orderDetailAdapter;
    PaymentOptionFragment paymentOptionFragment;
    public static PaymentFragment instance = null;
    @BindView(R.id.lnServiceAmount)
    LinearLayout lnServiceAmount;
    @BindView(R.id.chkServiceAmount)
    CheckBox chkServiceAmount;
    @BindView(R.id.chkVatAmount)
    CheckBox chkVatAmount;
    @BindView(R.id.lnVatAmount)
    LinearLayout lnVatAmount;
    @BindView(R.id.fragmentPaymentOption)
    FrameLayout fragmentPaymentOption;
    @BindView(R.id.tvNote)
    EllipsisTextView tvNote;
    @BindView(R.id.edServiceAmount)
    EditText edServiceAmount;
    @BindView(R.id.edVatAmount)
    EditText edVatAmount;
    @BindView(R.id.autoTextDeliveryPersonName)
    AutoCompleteTextView autoTextDeliveryPersonName;
    List<CommonPickList> pickLists;

    @BindView(R.id.tvCurrentTime)
    TextView tvCurrentTime;
    @BindView(R.id.tvInvoiceInfo)
    TextView tvOrderInfo;
    @BindView(R.id.imgRemoveUsePoint5Food)
    ImageView imgRemoveUsePoint5Food;
    @BindView(R.id.lnPaymentAmountDetail)
    View lnPaymentAmountDetail;
    @BindView(R.id.lnDeliveryAmount)
    View lnDeliveryAmount;
    Unbinder unbinder;
    @BindView(R.id.lnAmountDetail)
    LinearLayout lnAmountDetail;
    @BindView(R.id.tvLabelDeliveryName)
    TextView tvLabelDeliveryName;
    @BindView(R.id.btnDelivery)
    IconButton btnDelivery;
    @BindView(R.id.layoutTextDeliveryPersonName)
    View layoutTextDeliveryPersonName;
    @BindView(R.id.btnPaymentParticular)
    Button btnPaymentParticular;

    @BindView(R.id.btnSendAhamove)
    IconButton btnSendAhamove;
    @BindView(R.id.btnPointInfo)
    IconButton btnPointInfo;
    @BindView(R.id.btnVoucher)
    IconButton btnVoucher;
    @BindView(R.id.relUsePoint5Food)
    LinearLayout relUsePoint5Food;

    ConfirmDialog backConfirmDialog;
    SyncErrorDialog.SyncErrorDialogManager syncErrorDialogManager;

    @BindView(R.id.tvShowDetail)
    TextView tvShowDetail;
    /**
     * Đơn hàng
     */
    SAInvoice invoice3;

    private SAInvoice invoice;

    SAInvoiceCoupon invoiceCoupon;

    Order order;

    SharedPreferences preferences;

    String invoiceCode;

    PaymentState paymentMode;

    private boolean canApplyQuantityChanges;

    private boolean isEditLocked;

    private double orderOnlineAmount;

    private List<OrderDetail> orderDetails;

    PaymentActivity paymentActivity;

    private ConfirmDialog confirmDialog;

    @BindView(R.id.llIssueCamInvoice)
    LinearLayout llIssueCamInvoice;
    @BindView(R.id.tvIssueCamInvoice)
    TextView tvIssueCamInvoice;
    @BindView(R.id.llIssueVatInvoice)
    LinearLayout llIssueVatInvoice;
    @BindView(R.id.invoice_cam_line)
    View issueTaxLine;
    @BindView(R.id.cbIssueVatInvoice)
    CheckBox cbIssueVatInvoice;
    @BindView(R.id.cbIssueCamInvoice)
    CheckBox cbIssueCamInvoice;

    private PushEventType pushEventType;
    private MposResponse mposResponse;

    @Override
    public void initViews() {
        if (invoice3 == null) {
            dismissAndFinish();
        }
        String newRefNo = invoice3.getRefNo();

        updateButtonStates();
        try {
            if (PermissionManager.getInstance().isCambodiaInvoiceEnabled()) {
                tvOrderInfo.setVisibility(View.GONE);
            } else{
                // A reference number containing "Temp" is treated like an empty one. The label
                // becomes INVISIBLE rather than GONE, so it still keeps its space in the layout.
                if (TextUtils.isEmpty(newRefNo) || StringUtils.contains(invoice3.getRefNo(), "Temp")) {
                    tvOrderInfo.setVisibility(View.INVISIBLE);
                } else {
                    tvOrderInfo.setText(newRefNo);
                    tvOrderInfo.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        String couponCode = "";
        if (order != null) {
            // trong trường hợp thanh toán order online
            orderOnlineAmount = order.getPaymentAmountOrderOnline();
            // An order's own coupon code takes priority. The online voucher code is used only when
            // the order has no coupon code.
            if (TextUtils.isEmpty(order.getCouponCode())) {
                couponCode = order.getVoucherCodeOrderOnline();
            } else {
                couponCode = order.getCouponCode();
            }
        }
        try {
            if (invoice3 != null) {
                invoiceCoupon = SQLiteSAInvoiceBL.getInstance().getSAInvoiceCouponByRefId(invoice3.getRefID());

                if (invoiceCoupon != null) {
                    // A saved coupon is dropped when the order no longer has one. It is replaced
                    // only when the code has changed. In edit mode, or without an order, it is
                    // kept and marked EDIT.
                    if (!isEditMode && order != null) {
                        if (TextUtils.isEmpty(order.getCouponCode())) {
                            invoiceCoupon.setEditMode(EditMode.DELETE.getValue());
                        } else {
                            // nếu coupon cũ và mới khác nhau thì cập nhật lại
                            if (!TextUtils.equals(invoiceCoupon.getCouponCode(), couponCode)) {
                                applyCouponCode(couponCode);
                            }
                        }
                    } else {
                        invoiceCoupon.setEditMode(EditMode.EDIT.getValue());
                    }
                } else {
                    // With no saved coupon for the invoice, a code taken from the order is applied
                    // only when the code is non-empty.
                    if (order != null && !TextUtils.isEmpty(couponCode)) {
                        applyCouponCode(couponCode);
                    }
                }
            } else {
                if (order != null && !TextUtils.isEmpty(couponCode)) {
                    applyCouponCode(couponCode);
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        // ma giam gia lay trong online
        if (MISACommon.dbOptionValues.isUsedPaymentTypeByVoucher() &&
                !PermissionManager.getInstance().isOnlyOrderOnline()
                && !PermissionManager.getInstance().isLaoStarterLicense()) {
            // Delivery orders that have a delivery partner never show the voucher button, even
            // when voucher payment is enabled.
            if (order != null && order.getOrderType() == OrderType.DELIVERY.getValue() && !MISACommon.isNullOrEmpty(order.getDeliveryPartnerID())) {
                btnVoucher.setVisibility(View.GONE);
            } else btnVoucher.setVisibility(View.VISIBLE);
        } else btnVoucher.setVisibility(View.GONE);

        // tinh thue truoc khuyen mai
        if(PermissionManager.getInstance().isCalcTaxBeforePromotion()) {
            // With tax calculated before promotion, the VAT row moves to the top of the amount
            // breakdown (index 0). Removing it first is required because a view that already has a
            // parent cannot be added again.
            lnAmountDetail.removeView(lnVatAmount);
            lnAmountDetail.addView(lnVatAmount, 0);
        } else if(!PermissionManager.getInstance().isCalcTaxForService()){
            // VAT is not charged on the service fee here, so the VAT row is placed just above the
            // service row. indexOfChild is read after the removal, so the index refers to the list
            // without the VAT row.
            lnAmountDetail.removeView(lnVatAmount);
            lnAmountDetail.addView(lnVatAmount, lnAmountDetail.indexOfChild(lnServiceAmount));
        }
        // trường hợp đơn mang về
        if (invoice3.getEOrderType() == OrderType.DELIVERY) {
            tvLabelDeliveryName.setVisibility(View.VISIBLE);
            lnDeliveryAmount.setVisibility(View.VISIBLE);
            layoutTextDeliveryPersonName.setVisibility(View.VISIBLE);
            btnPaymentParticular.setVisibility(View.GONE);
            autoTextDeliveryPersonName.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    try {
                        if (editable.length() == 0) {
                            // Clearing the text resets the suggestion adapter. Every edit,
                            // including an empty one, is written straight into the invoice's
                            // delivery employee name.
                            setupDeliveryPersonAdapter();
                        }
                        invoice3.setDeliveryEmployeeName(editable.toString());
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            });


            try {
                // The pick list has to be loaded before setupDeliveryPersonAdapter uses it. A
                // failure is only logged, and the rest of the screen still builds.
                pickLists = SQLiteSAInvoiceBL.getInstance().GetAllCommomPickList();
                setupDeliveryPersonAdapter();

            } catch (Exception e) {
                MISACommon.logException(e);
            }
            if (MISACommon.dbOptionValues.isVATForShip()) {
                // When shipping carries VAT, the delivery row is moved just above the VAT row.
                // This depends on the VAT row's position already being settled by the block above,
                // so the two blocks must stay in this order.
                lnAmountDetail.removeView(lnDeliveryAmount);
                lnAmountDetail.addView(lnDeliveryAmount, lnAmountDetail.indexOfChild(lnVatAmount));
            }
        } else {

            tvLabelDeliveryName.setVisibility(View.GONE);
            layoutTextDeliveryPersonName.setVisibility(View.GONE);

            // Split payment is offered only for orders that are not delivery orders and only
            // outside edit mode.
            if(PermissionManager.getInstance().isPaymentParticular() && !isEditMode){
                btnPaymentParticular.setVisibility(View.VISIBLE);
                Drawable img = VectorDrawableCompat.create(getResources(), R.drawable.ic_payment_particular, null);
                btnPaymentParticular.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);
            }else {
                btnPaymentParticular.setVisibility(View.GONE);
            }
            lnDeliveryAmount.setVisibility(View.GONE);
        }
        // This runs after the listener is attached, so setting the stored name also fires
        // afterTextChanged and writes the same name back into the invoice.
        autoTextDeliveryPersonName.setText(invoice3.getDeliveryEmployeeName());
        // cap nhat thoi gian
        tvCurrentTime.setText(DateUtils2.formatDate(invoice3.getRefDate(), "dd/MM/yyyy hh:mm a"));
        // Cap nhat thong tin chiet khau
        boolean isPaidPayments = hasActivePayment();

        paymentOptionFragment = new PaymentOptionFragment();
        paymentOptionFragment.setInvoiceDetailProvider(this);
        paymentOptionFragment.setCoupon(invoiceCoupon);
        paymentOptionFragment.setReadOnlyMode(isPaidPayments);
        getFragmentManager().p().b(
                R.id.fragmentPaymentOption,
                paymentOptionFragment
        ).i();

        recyclerOrderDetail.setLayoutManager(
                layoutManager = new LinearLayoutManager(getActivity())
        );
        orderDetailAdapter = new PaymentAdapter();
        recyclerOrderDetail.setAdapter(orderDetailAdapter);
        // The item animator is removed so that rows redraw in place without animation after
        // amounts are recalculated.
        recyclerOrderDetail.setHasFixedSize(true);
        recyclerOrderDetail.setItemAnimator(null);

        isPrinting = false;
        isSending = false;
        // bam vao dong phuc vu/thue thi bam vao checkbox tuong ung
        lnServiceAmount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps on the row are forwarded to the checkbox. The row is briefly disabled so
                // that quick double taps do not toggle the checkbox twice.
                MISACommon.disableViewTemporarily(view);
                chkServiceAmount.performClick();
            }
        });
        lnVatAmount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MISACommon.disableViewTemporarily(view);
                chkVatAmount.performClick();
            }
        });

        // neu shop tinh tien dich vu tu ban dau, thi check chk phuc vu di 
        chkServiceAmount.setChecked(MISACommon.dbOptionValues.isHasCalcService() && invoice3.getServiceAmount() > 0);
        // Bóng vùng nhập % Phục vụ chỉ hiển thị khi được phép tính Phục vụ
        edServiceAmount.setBackgroundResource(chkServiceAmount.isChecked() ? R.drawable.selector_bg_edittext : android.R.color.transparent);

        chkServiceAmount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MISACommon.disableViewTemporarily(view);
                boolean isChecked = ((android.widget.CheckBox) view).isChecked();

                invoice3.setApplyServiceFeeWhenRequire(isChecked);
                // A newly added invoice keeps ADD mode. Only invoices that already exist are
                // switched to EDIT.
                if (invoice3.getEEditMode() != EditMode.ADD) {
                    invoice3.setEEditMode(EditMode.EDIT);
                }

                if (isChecked) {
                    isPrinting = true;
                    // truyen them thong tin giam gia tren tong de tinh toan phu thu
                    PaymentBusiness.applyServiceAmount(invoice3,invoiceDetails, hasActiveCoupon() ? Double.valueOf(invoiceCoupon.getInvoiceDiscountAmount()) : null);
                    invoice3.setServiceRate(MISACommon.dbOptionValues.getServiceRate());
                    edServiceAmount.setBackgroundResource(R.drawable.selector_bg_edittext);
                } else {
                    isPrinting = false;
                    // khi bo phu thu thi clear het phu thu tren tung mon
                    PaymentBusiness.clearServiceAmounts(invoice3, invoiceDetails);
                    edServiceAmount.setBackgroundResource(android.R.color.transparent);
                }
                // Tính lại giá trị khi lựa chọn khác
                if (PermissionManager.getInstance().isCalcTaxForService())
                    recalculateAmounts(true);
                else recalculateAmounts(false);
                refreshPaymentUi();
            }
        });

        // check thue
        double sumVAT = invoice3.isInventoryItemUnitPriceIncludedVAT() ? invoice3.getVATAmount() : PreciseNumber.subtract2(invoice3.getVATAmount(), invoice3.getPLTAmount()).getValue();
        // The VAT checkbox starts checked when VAT applies to the order type and either prices are
        // after tax or the net VAT is above zero.
        chkVatAmount.setChecked(PaymentBusiness.isVATApplicable(order.getOrderType()) && (PermissionManager.getInstance().isInventoryUnitPriceAfterTax() || sumVAT > 0));
        chkVatAmount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MISACommon.disableViewTemporarily(view);
                boolean isChecked = ((android.widget.CheckBox) view).isChecked();
                invoice3.setApplyTaxWhenRequire(isChecked);
                if (invoice3.getEEditMode() != EditMode.ADD) {
                    invoice3.setEEditMode(EditMode.EDIT);
                }
                double vatAmount = 0;
                if (isChecked) {
                    isSending = true;
                    // tinh lai thue tren MH
                    if (PermissionManager.getInstance().isApplyManyVATRateForInventory()) {
                        // With several VAT rates, tax is assigned per line and summed. The
                        // invoice-level rate is set to 0 because no single rate applies, and the
                        // rate field is not styled as editable.
                        if (hasApplyManyVatRate) {
                            PaymentBusiness.assignDetailTaxRates(order, invoiceDetails);
                            calculateTaxes();
                            vatAmount = computeVatAmount(true);
                            // The invoice VAT rate is set to 0 here; the tax comes from the
                            // per-line rates summed above.
                            invoice3.setVATRate(0);
                            edVatAmount.setBackgroundResource(android.R.color.transparent);
                        } else {
                            vatAmount = getVatAmountTotal();
                            calculateInvoiceDetailAmounts();
                            invoice3.setVATRate(MISACommon.dbOptionValues.getVATRate());
                            edVatAmount.setBackgroundResource(android.R.color.transparent);
                        }
                    } else {
                        vatAmount = getVatAmountTotal();
                        invoice3.setVATRate(MISACommon.dbOptionValues.getVATRate());
                        calculateInvoiceDetailAmounts();
                        // Only the single-rate path shows the VAT field styled as an editable
                        // input.
                        edVatAmount.setBackgroundResource(R.drawable.selector_bg_edittext);
                    }
                } else {
                    isSending = false;
                    invoice3.setVATRate(0);
                    calculateInvoiceDetailAmounts();
                    edVatAmount.setBackgroundResource(android.R.color.transparent);
                }
                // vatAmount stays 0 when the box is unchecked, so unchecking clears the invoice
                // VAT.
                invoice3.setVATAmount(vatAmount);

                // Tính lại giá trị khi lựa chọn khác
                refreshInvoice();
                refreshPaymentUi();
            }
        });

        // giá trị mặc định
        lnPaymentAmountDetail.setVisibility(View.VISIBLE);
        imgBtnExpand.setImageResource(R.drawable.ic_vector_move_down);
        // ap dung nhieu thue suat thi tinh lai thue cho tung mon
        if (!isEditLocked && (invoice3.getVATAmount() > 0 || invoice3.isApplyTaxWhenRequire()) && PermissionManager.getInstance().isApplyManyVATRateForInventory() && hasApplyManyVatRate) {
            calculateTaxes();
            computeVatAmount(false);
        }

        if(PermissionManager.getInstance().isMachinePublishingForVietnam()){
            llIssueVatInvoice.setVisibility(View.VISIBLE);
            llIssueVatInvoice.setOnClickListener(this::triggerVatInvoiceClick);

            vatInvoice = SQLiteSAInvoiceBL.getInstance().getVatInvoiceByRefId(invoice3.getRefID());
            // A locked invoice defaults to requesting an e-invoice when the shop publishes by
            // default. This happens before the checkbox reads the flag.
            if(isEditLocked && PermissionManager.getInstance().isDefaultPublishEinvoice()) invoice3.setRequestEinvoice(true);
            cbIssueVatInvoice.setChecked(invoice3.isRequestEinvoice());

            cbIssueVatInvoice.setOnClickListener(this::onVatInvoiceChecked);
            tvViewVatDetail.setOnClickListener(this::onRecalculateClick);

        } else llIssueVatInvoice.setVisibility(View.GONE);

        if(PermissionManager.getInstance().isCambodiaInvoiceEnabled()) {
            llIssueCamInvoice.setVisibility(View.VISIBLE);
            issueTaxLine.setVisibility(View.VISIBLE);
            // The detail link for the invoice is enabled and coloured as a link only when customer
            // information has been applied.
            if (invoice3 != null && invoice3.isApplyCustomerCamInfo()) {
                tvViewCamInvoiceDetail.setEnabled(true);
                tvViewCamInvoiceDetail.setTextColor(getResources().getColor(R.color.mobile_color_link));
                cbIssueCamInvoice.setChecked(true);
            } else {
                tvViewCamInvoiceDetail.setEnabled(false);
                tvViewCamInvoiceDetail.setTextColor(getResources().getColor(R.color.color_disable));
                cbIssueCamInvoice.setChecked(false);
            }
            cbIssueCamInvoice.setOnClickListener(this::onCamInvoiceChecked);
            tvIssueCamInvoice.setOnClickListener(this::triggerCamInvoiceClick);
            tvViewCamInvoiceDetail.setOnClickListener(this::onIssueCamInvoiceClick);
        } else {
            llIssueCamInvoice.setVisibility(View.GONE);
            issueTaxLine.setVisibility(View.GONE);
        }
        updateInvoiceViews();
        tvShowDetail.setText(R.string.take_bill_label_more);
        // ghi chú đơn hàng
        StringBuilder note = new StringBuilder();

        // thong tin thanh toán
        if (!TextUtils.isEmpty(order.getPaymentNote())) {
            viewPaymentNote.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(order.getPaymentNoteDetail())) {
                note.append(String.format("%s - %s", order.getPaymentNote(), order.getPaymentNoteDetail()));
            } else {
                note.append(order.getPaymentNote());
            }
        }
        if (!TextUtils.isEmpty(order.getPaymentNote())) {
            invoice3.setPaymentNote(order.getPaymentNote());
        }
        if (!TextUtils.isEmpty(order.getPaymentNoteDetail())) {
            invoice3.setPaymentNoteDetail(order.getPaymentNoteDetail());
        }

        // Neu co chu thich ta phai xuong dong
        if (!TextUtils.isEmpty(order.getPaymentDescription())) {
            // A line break separates the payment description from any note before it. Line 530
            // later turns every break into " - " so the note fits on one line.
            if (!TextUtils.isEmpty(note.toString())) {
                note.append("\n");
            }
            note.append(order.getPaymentDescription());
        }
        // trường hợp hiển thị đặt bàn từ khi nào
        if (!TextUtils.isEmpty(order.getBookingID())) {
            try {
                Booking booking = SQLiteBookingBL.getInstance().getBooking(order.getBookingID());
                if (booking != null) {
                    // Booking details are added only when the booking record exists. A lookup
                    // failure is logged and the note is kept as it stands.
                    if (!TextUtils.isEmpty(note.toString())) {
                        note.append("\n");
                    }
                    // sdt ten khach hang
                    if (!TextUtils.isEmpty(order.getCustomerName())) {
                        note.append(order.getCustomerName());
                    }
                    if (!TextUtils.isEmpty(order.getCustomerTel())) {
                        note.append(" - ");
                        note.append(order.getCustomerTel());
                    }
                    if (booking.getFromTime() != null) {
                        note.append(" - ");
                        note.append(getString(R.string.payment_label_booking_from_tim));
                        note.append(DateUtils2.formatDate(booking.getCreatedDate(), "dd/MM/yyyy"));
                    }
                }
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }

        tvNote.setText(note.toString().replace("\n", " - "));
        tvNote.setEllipsisListener(new EllipsisTextView.EllipsisListener() {
            @Override
            public void ellipsisStateChanged(boolean isEllipsized) {
                // The "show more" control appears only while the note is cut off.
                tvShowDetail.setVisibility(isEllipsized ? View.VISIBLE : View.GONE);
            }
        });

        // giấu đi khi rỗng
        if (TextUtils.isEmpty(tvNote.getText().toString())) {
            viewPaymentNote.setVisibility(View.GONE);
            tvShowDetail.setVisibility(View.GONE);
        }

        updateButtonVisibility();

        // The expanded state of the payment options is kept in preferences and defaults to
        // collapsed.
        boolean isExpand = preferences.getBoolean("pref_expand_payment_option", false);
        setPaymentOptionVisible(isExpand);
        imgShowPaymentOption.setSelected(isExpand);
        // In edit mode, points cannot be viewed or removed. The listeners are cleared as well as
        // the views being disabled.
        if(isEditMode){
            btnPointInfo.setEnabled(false);
            btnPointInfo.setClickable(false);
            btnPointInfo.setAlpha(0.5f);
            btnPointInfo.setOnClickListener(null);
            //remove use point
            relUsePoint5Food.setEnabled(false);
            relUsePoint5Food.setClickable(false);
            relUsePoint5Food.setBackgroundResource(0);
            relUsePoint5Food.setOnClickListener(null);
            imgRemoveUsePoint5Food.setVisibility(View.GONE);
        }
        // The delivery button is offered only outside edit mode, for delivery orders that are
        // waiting, not processed or already sent. Orders that are delivering or delivered qualify
        // only when the invoice is locked.
        if(!isEditMode && order.getOrderType() == OrderType.DELIVERY.getValue() &&
                (order.getOrderStatus() == OrderStatus.WAIT_DELIVERY.getValue() || order.getOrderStatus() == OrderStatus.NOT_PROCESS.getValue() || order.getOrderStatus() == OrderStatus.AHAMOVE_ORDER_SEND.getValue() ||
                        ((order.getOrderStatus() == OrderStatus.DELIVERING.getValue() || order.getOrderStatus() == OrderStatus.DELIVERED.getValue()) && isEditLocked))){
            // A delivery form of "AHM" with no bill number yet shows the send button instead of
            // the delivery button.
            if(TextUtils.equals(order.getDeliveryForm(), "AHM") && TextUtils.isEmpty(order.getBillNo())){
                btnDelivery.setVisibility(View.GONE);
                btnSendAhamove.setVisibility(View.VISIBLE);
            }else{
                btnDelivery.setVisibility(View.VISIBLE);
                btnSendAhamove.setVisibility(View.GONE);
            }

        }else{
            btnDelivery.setVisibility(View.GONE);
            btnSendAhamove.setVisibility(View.GONE);
        }

        // Rows can be selected only when some line is charged by time, and the spacer is shown
        // only in that case.
        if (hasItemByTime()) {
            orderDetailAdapter.setSelectable(true);
            if (tvSpaceForItemByTime != null) {
                tvSpaceForItemByTime.setVisibility(View.VISIBLE);
            }
        } else {
            orderDetailAdapter.setSelectable(false);
            if (tvSpaceForItemByTime != null) {
                tvSpaceForItemByTime.setVisibility(View.GONE);
            }
        }
    }

}
