/*
 * Lets the cashier apply loyalty points and one coupon to an order's payment from a single dialog.
 * After the view is created, a 200 ms delayed task fills the customer section and the coupon
 * section. The customer section fetches either a card policy or membership info through
 * CommonService, depending on PermissionManager. The coupon section lists the customer's coupons
 * or re-reads the coupon already applied, and coupons found by typed, scanned or listed code go
 * into the inner CouponAdapter. On accept, the ticked coupon is checked, the entered points are
 * turned into money and the results go back through IDialogCallback before the dialog closes. The
 * isPolicyLoading and isCouponLoading flags let the two parallel requests share one progress
 * dialog.
 */
package vn.com.cyretro.qlnhcom.dialog;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.business.NegativeInvoiceHelper;
import vn.com.cyretro.qlnhcom.common.AppConfig;
import vn.com.cyretro.qlnhcom.common.BaseDialogFragment;
import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.common.MISAClonator;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.OrderConverter;
import vn.com.cyretro.qlnhcom.common.PreciseNumber;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnhcom.enums.CouponStatus;
import vn.com.cyretro.qlnhcom.enums.DiscountType;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.OrderType;
import vn.com.cyretro.qlnhcom.enums.InvoicePaymentType;
import vn.com.cyretro.qlnhcom.enums.ValueFormatType;
import vn.com.cyretro.qlnhcom.fragment.PaymentOptionFragment;
import vn.com.cyretro.qlnhcom.mobile.common.KeyboardUtils;
import vn.com.cyretro.qlnhcom.mobile.dialog.ScanCodeCouponDialog;
import vn.com.cyretro.qlnhcom.object.Customer;
import vn.com.cyretro.qlnhcom.object.MembershipInfo;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnhcom.object.SAInvoicePayment;
import vn.com.cyretro.qlnhcom.object.service.CouponFiveFoodOutput;
import vn.com.cyretro.qlnhcom.object.service.FiveFoodServiceOutput;
import vn.com.cyretro.qlnhcom.object.service.MembershipCardPolicyOutput;
import vn.com.cyretro.qlnhcom.object.service.OpenApiCouponCodeInfoResult;
import vn.com.cyretro.qlnhcom.object.service.UsedPoint5FoodOutput;
import vn.com.cyretro.qlnhcom.service.CommonService;
import vn.com.cyretro.qlnhcom.service.entites.RecentSAInvoiceResponse;
import vn.com.cyretro.qlnhcom.service.volley.IRequestListener;
import vn.com.cyretro.qlnhcom.service.volley.RequestError;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

public class UsePointAndVoucherDialog extends BaseDialogFragment {
    private EditText couponEdit;
    private Order order;
    private ProgressDialog progressDialog;
    /**
     * Point payment handed in by the caller, possibly null. When it is not null and its edit mode
     * is not ADD, accepting points updates its amount in place instead of building a new payment.
     */
    private SAInvoicePayment payment;
    private TextView exchangeText;
    private LinearLayout couponLayout;
    private LinearLayout customerInfoLayout;
    /**
     * Danh sách phiếu dữ liệu coupon thõa mãn điều kiện tìm kiếm
     */
    private RecyclerView couponList;

    /**
     * Coupon already applied to the order when the dialog opened, or null. It drives pre-ticking
     * in the lists and is compared with the ticked coupon on accept to decide whether a reset
     * request must go first. This class never reassigns it.
     */
    private SAInvoiceCoupon coupon;
    /**
     * Value passed unchanged to OrderConverter whenever server coupon data is turned into
     * SAInvoiceCoupon objects.
     */
    private String couponSource;
    /**
     * Response of the most recent successful code search, passed together with the coupon to
     * onApplyCoupon. It stays null when no search has succeeded, for example when the ticked
     * coupon came from the customer's coupon list.
     */
    private CouponFiveFoodOutput couponResult;
    /**
     * Set in onViewCreated when either the membership permission or the isUseMemberShipLOMAS
     * option is on; it decides whether the customer area is shown at all.
     */
    private boolean isMembershipEnabled;
    /**
     * Mirrors the isPublishCoupon option. When it is false the coupon layout is hidden and no
     * coupon request is sent on open.
     */
    private boolean isCouponEnabled;

    /**
     * Adapter cho {@link #couponList}
     */
    private CouponAdapter couponAdapter;
    /**
     * Text báo không có coupon nào để chọn
     */
    private TextView noDataText;
    /**
     * Receives every outcome of the dialog: choosing a customer, applying or removing a coupon,
     * and using or removing points. applyCoupon and the choose-customer click check it for null
     * before use.
     */
    private PaymentOptionFragment.IDialogCallback dialogCallback;
    private Customer customer;

    /**
     * Filled by loadMembershipInfo on the membership-info path. usePointWithMembershipInfo applies
     * the coupon alone while it is null, and onPointInputClick reads its preferential point value
     * as the keyboard limit.
     */
    private MembershipInfo membershipInfo;
    /**
     * Filled by loadCardPolicy on the card-policy path. usePointWithCardPolicy applies the coupon
     * alone while it is null, and onPointInputClick reads its preferential point value as the
     * keyboard limit.
     */
    private MembershipCardPolicyOutput cardPolicy;

    private ImageView searchImage;
    private TextView chooseCustomerText;
    private LinearLayout noCustomerLayout;
    private ConstraintLayout customerLayout;
    private TextView customerCodeText;
    private TextView customerNameText;
    private TextView phoneText;
    private TextView pointText;
    private TextView levelText;
    private LinearLayout pointLayout;
    /**
     * Shows the chosen point count or a gray prompt. On accept its text is parsed back as the
     * number of points, so what it displays is the input value. Unlike the other views it is not
     * private.
     */
    TextView pointInputText;
    private Button acceptButton;
    private ImageView logoImage;
    private ImageView scanButton;
    private TextView recentPaymentText;
    private TextView recentDateText;
    private TextView recentValueText;

    /**
     * Order total in money. CouponAdapter.calculateDiscount uses it to preview percentage
     * discounts and to cap any discount.
     */
    private double totalAmount;
    /**
     * Amount still to pay. The money value of the entered points must not exceed it, otherwise
     * accept stops with a message.
     */
    private double remainAmount;
    /**
     * Số điểm được dùng để thanh toán
     */
    private int usedPoints;

    /**
     * Builds the dialog by writing every input straight into fields. The arguments Bundle is
     * attached but left empty. remainAmount and totalAmount are money values, and usedPoint is a
     * point count.
     */
    public static UsePointAndVoucherDialog newInstance(SAInvoicePayment payment, Order order, String couponSource, Customer customer, PaymentOptionFragment.IDialogCallback dialogCallback, SAInvoiceCoupon coupon, int usedPoint, double remainAmount, double totalAmount) {
        Bundle args = new Bundle();
        UsePointAndVoucherDialog fragment = new UsePointAndVoucherDialog();
        fragment.order = order;
        fragment.couponSource = couponSource;
        fragment.customer = customer;
        fragment.dialogCallback = dialogCallback;
        fragment.payment = payment;
        fragment.coupon = coupon;
        fragment.usedPoints = usedPoint;
        fragment.remainAmount = remainAmount;
        fragment.totalAmount = totalAmount;
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public String getTAG() {
        return null;
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_use_point_and_voucher;
    }

    @Override
    protected int getDialogWidth() {
        // The width is 90% of AppConfig.counter, truncated to an int.
        return (int) (AppConfig.counter * 0.9);
    }

    @Override
    public int getDialogHeight() {
        // The height is 80% of the activity's screen height, truncated to an int.
        return (int) (MISACommon.getScreenHeight(getActivity()) * 0.80);
    }

    /**
     * Wires the click handlers after bindViews and the empty coupon list are set up. Customer and
     * coupon data are loaded later by the delayed task in onViewCreated, not here. An exception is
     * logged and leaves the dialog only partly wired.
     */
    @Override
    protected void initView(View view) {
        try {
            bindViews(view);

            initCouponList();
            showCouponList();
            // The search icon does nothing while the field is empty. Otherwise it hides the
            // keyboard and searches the trimmed text.
            searchImage.setOnClickListener(v -> {
                if (!couponEdit.getText().toString().isEmpty()) {
                    KeyboardUtils.hideSoftInputDelayed(getActivity(), v);
                    searchCoupon(couponEdit.getText().toString().trim());
                }
            });
            // The dialog is closed before the caller's onChooseCustomer runs.
            chooseCustomerText.setOnClickListener(v -> {
                dismiss();
                if (dialogCallback != null) {
                    dialogCallback.onChooseCustomer();
                }
            });
            acceptButton.setOnClickListener(this::onAcceptClick);
            scanButton.setOnClickListener(this::onScanClick);
            pointInputText.setOnClickListener(this::onPointInputClick);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onClick(View v) {

    }



    /**
     * Looks up every view by id. It also sets the OK label, renders the title from an HTML string
     * resource, and routes both cancel and close to closeDialog. If a lookup throws, the fields
     * after it stay null and are left to the callers' own try blocks.
     */
    private void bindViews(View view) {
        try {
            Button btnCancel = view.findViewById(R.id.dialog_key_btnCancel);
            acceptButton = view.findViewById(R.id.dialog_key_btnAccept);
            acceptButton.setText(getString(R.string.common_dialog_btn_ok));
            btnCancel.setOnClickListener(this::onCancelClick);
            LinearLayout btnClose = view.findViewById(R.id.btn_title_dialog_close);
            btnClose.setOnClickListener(this::onCloseClick);
            TextView tvTitle = view.findViewById(R.id.tv_dialog_title);
            tvTitle.setText(Html.fromHtml(getString(R.string.use_point_and_voucher)));
            searchImage = view.findViewById(R.id.imgSearch);
            couponEdit = view.findViewById(R.id.edtCoupon);
            couponList = view.findViewById(R.id.rcvCoupon);
            chooseCustomerText = view.findViewById(R.id.tvChooseCustomer);
            noCustomerLayout = view.findViewById(R.id.lnNoCustomer);
            customerLayout = view.findViewById(R.id.ctCustomer);
            customerCodeText = view.findViewById(R.id.tvCustomerCode);
            customerNameText = view.findViewById(R.id.tvCustomerName);
            phoneText = view.findViewById(R.id.tvPhoneNumber);
            pointText = view.findViewById(R.id.tvPoint2);
            levelText = view.findViewById(R.id.tvLevel);
            pointLayout = view.findViewById(R.id.lnPoint);
            pointInputText = view.findViewById(R.id.tvPointInput);
            logoImage = view.findViewById(R.id.ivLogo);
            scanButton = view.findViewById(R.id.btnScanBarCode);
            recentPaymentText = view.findViewById(R.id.tvRecentPayment);
            recentDateText = view.findViewById(R.id.tvRecentSpendingDate);
            recentValueText = view.findViewById(R.id.tvRecentSpendingValue);
            exchangeText = view.findViewById(R.id.tvExchange);
            noDataText = view.findViewById(R.id.tvNoData);
            // notSelectedText is declared further down but assigned here. Each membership path
            // puts its own prompt into it when no membership is found.
            notSelectedText = view.findViewById(R.id.tvNotYetSelectCustomer);
            couponLayout = view.findViewById(R.id.layoutCoupon);
            customerInfoLayout = view.findViewById(R.id.layoutCustomerInfo);
            customerCodeText.setLetterSpacing((float) 0.2);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Picks one membership source. If PermissionManager allows membership, it uses the card-policy
     * request; otherwise, if the isUseMemberShipLOMAS option is set, it uses the membership-info
     * request. Each path sets its own logo. With neither, nothing loads and the customer block
     * stays as displayCustomerSection left it.
     */
    private void loadMembership() {
        if (PermissionManager.getInstance().isMemberShipAllowed()) {
            logoImage.setImageResource(R.drawable.ic_5food_red);
            loadCardPolicy();
        } else if (MISACommon.dbOptionValues.isUseMemberShipLOMAS()) {
            logoImage.setImageResource(R.drawable.ic_logo_lomas);
            loadMembershipInfo();
        }
    }

    /**
     * Fetches the card policy for the customer's membership ID. The customer must be non-null, and
     * displayCustomerSection ensures this before calling loadMembership.
     */
    private void loadCardPolicy() {
        try {
            showProgress();
            isPolicyLoading = true;
            CommonService.getInstance().getMembershipCardPolicy(customer.getMemberShipID(), new IRequestListener<MembershipCardPolicyOutput>() {
                @Override
                public void onResponse(MembershipCardPolicyOutput membershipCardPolicyOutput) {
                    try {
                        isPolicyLoading = false;
                        // The coupon request started by displayCouponSection may still be running,
                        // so the shared progress dialog is hidden only when that request is done
                        // too.
                        if (!isCouponLoading) {
                            hideProgress();
                        }
                        // A response without data counts as having no membership. The customer
                        // block is swapped for the choose-customer prompt and the point input is
                        // hidden.
                        if (membershipCardPolicyOutput != null && membershipCardPolicyOutput.getData() != null) {
                            cardPolicy = membershipCardPolicyOutput;
                            customerLayout.setVisibility(View.VISIBLE);
                            noCustomerLayout.setVisibility(View.GONE);
                            pointLayout.setVisibility(View.VISIBLE);
                            displayPointInputForCardPolicy();
                            displayCardPolicyCustomerInfo();
                        } else {
                            customerLayout.setVisibility(View.GONE);
                            noCustomerLayout.setVisibility(View.VISIBLE);
                            notSelectedText.setText(getString(R.string.please_choose_customer_5Food));
                            pointLayout.setVisibility(View.GONE);

                        }
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void onError(RequestError error, String messageError) {
                    try {
                        isPolicyLoading = false;
                        if (!isCouponLoading) {
                            hideProgress();
                        }
                        customerLayout.setVisibility(View.GONE);
                        noCustomerLayout.setVisibility(View.VISIBLE);
                        notSelectedText.setText(getString(R.string.please_choose_customer_5Food));
                        pointLayout.setVisibility(View.GONE);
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
     * Loads membership info by membership code, then chains a second request for the customer's
     * most recent invoice. On success, isPolicyLoading stays true until that second request
     * answers, so the progress dialog covers both.
     */
    private void loadMembershipInfo() {
        try {
            showProgress();
            isPolicyLoading = true;
            CommonService.getInstance().getMembershipInfo(customer.getMemberShipCode(), new IRequestListener<MembershipInfo>() {
                @Override
                public void onResponse(MembershipInfo membership) {
                    try {
                        if (membership != null) {
                            membershipInfo = membership;
                            customerLayout.setVisibility(View.VISIBLE);
                            noCustomerLayout.setVisibility(View.GONE);
                            pointLayout.setVisibility(View.VISIBLE);
                            displayPointInputForMembership();
                            displayMembershipCustomerInfo();
                            // The recent-invoice lookup runs only after membership info has
                            // arrived and the customer block is already shown. Its result only
                            // fills or hides the three recent-payment views.
                            CommonService.getInstance().getRecentSAInvoiceByCustomerId(getActivity(), customer.getCustomerID(), new IRequestListener<RecentSAInvoiceResponse>() {
                                @Override
                                public void onResponse(RecentSAInvoiceResponse recentSAInvoiceResponse) {
                                    try {
                                        isPolicyLoading = false;
                                        if (!isCouponLoading) {
                                            hideProgress();
                                        }
                                        // A missing response or a missing reference date hides the
                                        // recent-payment rows.
                                        if (recentSAInvoiceResponse != null && recentSAInvoiceResponse.getRefDate() != null) {
                                            Calendar currentTime = Calendar.getInstance();
                                            Calendar refDateTime = Calendar.getInstance();
                                            refDateTime.setTime(recentSAInvoiceResponse.getRefDate());
                                            // Whole days elapsed, from integer division of the
                                            // millisecond gap. A reference date in the future
                                            // gives a negative value and hides the block, and so
                                            // does anything over 365 days.
                                            long difference = (currentTime.getTimeInMillis() - refDateTime.getTimeInMillis()) / 1000 / 60 / 60 / 24;
                                            if (difference <= 365 && difference >= 0) {
                                                recentPaymentText.setVisibility(View.VISIBLE);
                                                recentDateText.setVisibility(View.VISIBLE);
                                                recentValueText.setVisibility(View.VISIBLE);

                                                String days;
                                                // The displayed day count is recomputed from
                                                // day-of-year, so it counts calendar days rather
                                                // than 24-hour spans. Across a year boundary, the
                                                // reference year's length is added. Example: a
                                                // reference of 31 Dec in a non-leap year (day 365)
                                                // and today 2 Jan (day 2) give 2 + 365 - 365 = 2. In
                                                // a leap year 31 Dec is day 366, so 2 + 366 - 366 =
                                                // 2. The 365-day limit above keeps this to at most
                                                // one boundary.
                                                if (currentTime.get(Calendar.YEAR) != refDateTime.get(Calendar.YEAR)) {
                                                    if (DateTimeUtils.isLeapYear(refDateTime)) {
                                                        days = String.valueOf(currentTime.get(Calendar.DAY_OF_YEAR) + 366 - refDateTime.get(Calendar.DAY_OF_YEAR));
                                                    } else {
                                                        days = String.valueOf(currentTime.get(Calendar.DAY_OF_YEAR) + 365 - refDateTime.get(Calendar.DAY_OF_YEAR));
                                                    }
                                                } else {
                                                    days = String.valueOf(currentTime.get(Calendar.DAY_OF_YEAR) - refDateTime.get(Calendar.DAY_OF_YEAR));
                                                }
                                                // The template takes the formatted date and time and
                                                // the day count. Html.fromHtml renders any markup in
                                                // the string resource.
                                                recentDateText.setText(Html.fromHtml(getString(R.string.payment_header_recent_invoice_date_value, DateTimeUtils.formatDate(recentSAInvoiceResponse.getRefDate(), "dd/MM/yyyy (HH:mm)"), days)));

                                                recentValueText.setText(MISACommon.formatAmount(recentSAInvoiceResponse.getTotalAmount()));
                                            } else {
                                                recentPaymentText.setVisibility(View.GONE);
                                                recentDateText.setVisibility(View.GONE);
                                                recentValueText.setVisibility(View.GONE);
                                            }

                                        } else {
                                            recentPaymentText.setVisibility(View.GONE);
                                            recentDateText.setVisibility(View.GONE);
                                            recentValueText.setVisibility(View.GONE);
                                        }
                                    } catch (Exception e) {
                                        MISACommon.logException(e);
                                    }
                                }

                                @Override
                                public void onError(RequestError error, String messageError) {
                                    try {
                                        isPolicyLoading = false;
                                        if (!isCouponLoading) {
                                            hideProgress();
                                        }
                                        recentPaymentText.setVisibility(View.GONE);
                                        recentDateText.setVisibility(View.GONE);
                                        recentValueText.setVisibility(View.GONE);
                                    } catch (Exception e) {
                                        MISACommon.logException(e);
                                    }
                                }
                            });
                        } else {
                            // With no membership the progress dialog is hidden right away, and
                            // isPolicyLoading is cleared so a later coupon search can hide it.
                            isPolicyLoading = false;
                            hideProgress();
                            customerLayout.setVisibility(View.GONE);
                            noCustomerLayout.setVisibility(View.VISIBLE);
                            notSelectedText.setText(getString(R.string.please_choose_customer_Lomas));
                            pointLayout.setVisibility(View.GONE);

                        }
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void onError(RequestError error, String messageError) {
                    try {
                        isPolicyLoading = false;
                        if (!isCouponLoading) {
                            hideProgress();
                        }
                        customerLayout.setVisibility(View.GONE);
                        noCustomerLayout.setVisibility(View.VISIBLE);
                        notSelectedText.setText(getString(R.string.please_choose_customer_Lomas));
                        pointLayout.setVisibility(View.GONE);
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
     * Each flag marks one outstanding request family: customer data (policy or membership info) or
     * coupons. Most callbacks clear their own flag and hide the shared progress only when the
     * other flag is also clear, so whichever request finishes last closes the progress dialog.
     */
    private boolean isPolicyLoading;
    private boolean isCouponLoading;

    /**
     * Maps an order type to its label. Any other type, including null, gives an empty string,
     * which then appears as an empty entry in the conflict message.
     */
    private String getOrderTypeName(OrderType orderType) {
        if (orderType == OrderType.AT_RESTAURANT) {
            return getString(R.string.delivery_label_dine_in);
        } else if (orderType == OrderType.BRING_HOME) {
            return getString(R.string.common_take_away);
        } else if (orderType == OrderType.DELIVERY) {
            return getString(R.string.common_delivery);
        } else if (orderType == OrderType.BOOKING) {
            return getString(R.string.common_booking);
        }
        return "";
    }

    /**
     * Sends the availability check for a previously applied code. The listener is called on both
     * success and error, so the caller always continues. Only the error path hides the progress
     * dialog; on success the listener has to hide it, as onResetCouponDone does.
     */
    private void resetCoupon(String code, CheckingCouponDialog.IResetCouponListener listener) {
        CommonService.getInstance().checkAvailableCoupon(code, order.getOrderID(), new IRequestListener<FiveFoodServiceOutput>() {
            @Override
            public void onResponse(FiveFoodServiceOutput fiveFoodServiceOutput) {
                try {
                    listener.onResetCouponSuccess();
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }

            @Override
            public void onError(RequestError error, String messageError) {
                try {
                    hideProgress();
                    listener.onResetCouponSuccess();
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }
        });
    }

    /**
     * Builds a new membership-type payment for the given money amount, with a fresh UUID and ADD
     * edit mode. The created date comes from the local current-date helper, while the modified
     * date comes from the GMT helper.
     */
    private SAInvoicePayment createPointPayment(double amount) {
        SAInvoicePayment payment = new SAInvoicePayment();
        payment.setSAInvoicePaymentID(MISACommon.generateUuid());
        payment.setPaymentType(InvoicePaymentType.MEMBERSHIP.getValue());
        payment.setAmount(amount);
        payment.setPaymentName("Tích điểm");
        payment.setCreatedDate(MISACommon.getCurrentDate());
        payment.setCreatedBy(MISACommon.getCachedUserFullName());
        payment.setModifiedDate(DateTimeUtils.getCurrentGmtDate());
        payment.setModifiedBy(MISACommon.getCachedUserFullName());
        payment.setEEditMode(EditMode.ADD);

        return payment;
    }

    /**
     * Runs when OK is pressed. A ticked coupon is applied only if it is valid, or if it is
     * received and flagged to apply unreleased codes. It must then pass the recipient check and
     * the order-type check before points and coupon are applied. Any other status only shows a
     * message and keeps the dialog open. With nothing ticked, points are still applied and the
     * earlier coupon may be removed.
     */
    private void acceptSelection() {
        try {
            SAInvoiceCoupon selectedCoupon = couponAdapter.getSelectedCoupon();
            if (selectedCoupon != null) {
                try {
                    if (selectedCoupon.getCouponStatus() == CouponStatus.ValidCouponCode.getType() || (selectedCoupon.getCouponStatus() == CouponStatus.IsReceivedCouponCode.getType() && selectedCoupon.isApplyUnReleaseCode())) {
                        // A recipient-only coupon must belong to the chosen customer's membership
                        // ID; otherwise a message is shown and nothing is applied.
                        if (selectedCoupon.isApplyForRecipient()) {
                            boolean isEqual = isCouponForCustomer(selectedCoupon);
                            if (!isEqual) {
                                new ToastMessageDialog(getContext(), getString(R.string.notice_apply_for_recipient), 0).show();
                                return;
                            }
                        }
                        // An order-type conflict does not block the coupon outright. It opens a
                        // confirmation, and that dialog's positive button applies the coupon.
                        if (isConflictOrderType(selectedCoupon)) {
                            showConflictOrderTypeDialog(selectedCoupon);
                            return;
                        }
                        // If the order already had a different coupon, that code is reset on the
                        // server first and the new one is applied from onResetCouponDone. The same
                        // code skips the reset and applies directly.
                        if (coupon != null) {
                            String code = coupon.getCouponCode();
                            if (!TextUtils.equals(code, selectedCoupon.getCouponCode())) {
                                showProgress();
                                resetCoupon(code, () -> onResetCouponDone(selectedCoupon));
                                return;
                            }
                        }
                        applyPointAndCoupon(selectedCoupon);
                        return;
                    }
                    // Every other status shows a message explaining why. A status type with no
                    // matching enum gives null and is ignored without a message.
                    CouponStatus status = CouponStatus.getCouponStatusByType(selectedCoupon.getCouponStatus());
                    if (status == null) {
                        return;
                    }
                    switch (status) {
                        case CouponCodeExpired:
                            new ToastMessageDialog(getContext(), getString(R.string.coupon_title_coupon_code_out_of_date)).show();
                            break;
                        case CouponCodeUsed:
                            new ToastMessageDialog(getContext(), getString(R.string.coupon_title_coupon_code_used)).show();
                            break;
                        case NotUseCouponCode:
                            new ToastMessageDialog(getContext(), getString(R.string.coupon_title_coupon_code_not_in_range_time)).show();
                            break;
                        case IsReceivedCouponCode:
                            new ToastMessageDialog(getContext(), getString(R.string.coupon_title_coupon_code_not_get)).show();
                            break;
                        case CouponIsLocked:
                            new ToastMessageDialog(getContext(), getString(R.string.coupon_title_coupon_code_is_locked)).show();
                            break;
                        case NotApplyDay:
                        case NotApplyDayInWeek:
                            new ToastMessageDialog(getContext(), getString(R.string.coupon_title_coupon_code_is_not_apply_day)).show();
                            break;
                        case NotApplyTimeInDay:
                            new ToastMessageDialog(getContext(), getString(R.string.coupon_title_coupon_code_is_not_apply_time_in_day)).show();
                            break;
                        case NotCorrectBranch:
                            new ToastMessageDialog(getContext(), getString(R.string.coupon_title_coupon_code_is_incorrect_branch)).show();
                            break;
                        case OutOfQuantity:
                            new ToastMessageDialog(getContext(), getString(R.string.coupon_title_coupon_code_is_out_of_quantity)).show();
                            break;
                        default:
                            break;
                    }
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            } else {
                // With nothing ticked, applyCoupon later decides whether the earlier coupon must
                // be removed.
                applyPointAndCoupon(null);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }

    }

    /**
     * Last step of every accept path, reached after points are handled. A non-null coupon is
     * reported together with couponResult. With null, removeCoupon fires only when the earlier
     * coupon is still in the list but unticked; a coupon missing from the list, for example after
     * a search for another code, is left as it was. The dialog is dismissed in every case, even
     * without a callback.
     */
    private void applyCoupon(SAInvoiceCoupon coupon) {
        try {
            if (dialogCallback != null) {
                if (coupon != null) {
                    dialogCallback.onApplyCoupon(coupon, couponResult);
                } else {
                    if (this.coupon != null) {
                        SAInvoiceCoupon findCoupon = couponAdapter.findCouponByCode(this.coupon.getCouponCode());
                        if (findCoupon != null && !findCoupon.isSelected()) {
                            dialogCallback.removeCoupon();
                        }
                    }
                }
            }
            dismiss();

        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Cancel and close both come here. A ticked coupon in ADD edit mode gets a reset request with
     * an empty listener, and the result is not awaited. The dialog then closes without reporting
     * anything to the caller.
     */
    private void closeDialog() {
        try {
            SAInvoiceCoupon selectedCoupon = couponAdapter.getSelectedCoupon();
            if (selectedCoupon != null && selectedCoupon.getEditMode() == EditMode.ADD.getValue()) {
                resetCoupon(selectedCoupon.getCouponCode(), UsePointAndVoucherDialog::emptyAction);
            }
            KeyboardUtils.hideSoftInput(getActivity(), couponEdit);
            dismiss();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Does nothing before the first showProgress. Dismissing a dialog that is not showing has no
     * effect, so callers may hide the progress more than once.
     */
    private void hideProgress() {
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Shows the list and hides the empty or error text. It is called at startup and after each
     * successful list update.
     */
    private void showCouponList() {
        try {
            noDataText.setVisibility(View.GONE);
            couponList.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Runs from the delayed task in onViewCreated. Without an applied coupon, or with one in
     * DELETE edit mode, the customer's coupon list is fetched, but only on the membership-info
     * path and only when a customer is chosen. On the card-policy path the list stays empty until
     * a code is searched.
     */
    private void displayCouponSection() {
        try {
            if (isCouponEnabled) {
                couponLayout.setVisibility(View.VISIBLE);
                if (coupon == null || coupon.getEditMode() == EditMode.DELETE.getValue()) {
                    if (!PermissionManager.getInstance().isMemberShipAllowed()) {
                        if (customer != null)
                            loadCustomerCoupons();
                    }
                } else {
                    // Once an invoice exists for the order, the current coupon is fetched again
                    // from the server for its latest status. Otherwise a clone of the applied coupon
                    // is shown ticked, so unticking in the list does not change the caller's object.
                    boolean isExistsInvoice = SQLiteSAInvoiceBL.getInstance().checkExistsSAInvoiceByOrderID(order.getOrderID());
                    if (isExistsInvoice) {
                        searchCoupon(coupon.getCouponCode());
                    } else {
                        SAInvoiceCoupon coupon = MISAClonator.getInstance().cloneObject(this.coupon, SAInvoiceCoupon.class);
                        coupon.setSelected(true);
                        couponAdapter.setCoupon(coupon);
                        couponAdapter.notifyDataSetChanged();
                    }
                }
            } else {
                couponLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void initCouponList() {
        try {
            couponAdapter = new CouponAdapter();
            couponList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            couponList.setAdapter(couponAdapter);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private TextView notSelectedText;

    /**
     * Returns true for coupons not restricted to a recipient. A restricted coupon needs a chosen
     * customer and a non-zero coupon customer id equal, as a long, to the customer's membership
     * ID.
     */
    private boolean isCouponForCustomer(SAInvoiceCoupon coupon) {
        try {
            if (coupon.isApplyForRecipient()) {
                return customer != null && coupon.getCustomerId() != 0
                        && customer.getMemberShipID().longValue() == coupon.getCustomerId();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        return true;
    }

    /**
     * Reads the allowed order types from the bracketed part of applyFor; for example "[1,3]" gives
     * the entries 1 and 3. The order conflicts unless its type matches one of them. If the
     * brackets are missing, substringBetween returns null, and an empty value counts as no
     * restriction. Entries must parse as plain integers; otherwise parseInt throws, and
     * acceptSelection logs the exception and applies nothing.
     */
    private boolean isConflictOrderType(SAInvoiceCoupon coupon) {
        OrderType orderType = OrderType.getOrderType(order.getOrderType());
        String applyForOrderTypeStr = StringUtils.substringBetween(coupon.getApplyFor(), "[", "]");
        boolean isConflictOrderType = false;
        if (!TextUtils.isEmpty(applyForOrderTypeStr)) {
            String[] applyForOrderType = applyForOrderTypeStr.split(",");
            if (applyForOrderType.length > 0) {
                isConflictOrderType = true;  // Không cho áp dụng
                for (String type : applyForOrderType) {
                    if (orderType == OrderType.getOrderType(Integer.parseInt(type))) {
                        isConflictOrderType = false;  // Cho áp dụng do loại hình đơn là 1 trong các loại được áp dụng
                    }
                }
            }
        }
        return isConflictOrderType;
    }

    private void onCancelClick(View view) {
        closeDialog();
    }

    private void onCloseClick(View view) {
        closeDialog();
    }

    /**
     * Creates the progress dialog once and reuses it afterwards. It cannot be cancelled by the
     * back key or an outside touch, so only hideProgress closes it.
     */
    private void showProgress() {
        try {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(getActivity());
                progressDialog.setMessage(getString(R.string.coupon_msg_please_wait));
                progressDialog.setIndeterminate(true);
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
            }

            progressDialog.show();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Confirmation for a coupon whose allowed order types exclude this order. The negative button
     * just closes it. The positive button applies points and coupon anyway. The message comes from
     * buildConflictOrderTypeMessage and may be empty.
     */
    private void showConflictOrderTypeDialog(SAInvoiceCoupon coupon) {
        try {
            InfoConfirmDialog dialog = new InfoConfirmDialog(getActivity(), InfoConfirmDialog.ContentType.RAW, InfoConfirmDialog.ButtonMode.BOTH, false, false);
            dialog.setCancelOnOutside(false);
            dialog.setTitleText(getString(R.string.url_app));
            dialog.setCloseVisible(false);
            dialog.setNoteText(buildConflictOrderTypeMessage(coupon));
            dialog.setClickListener(new OnClickDialogListener() {
                @Override
                public void clickButtonNegative(int id) {
                    dialog.dismiss();
                }

                @Override
                public void clickButtonPositive(int id) {
                    try {
                        // Accepting the conflict dialog applies the coupon anyway. Points are
                        // handled first, and the confirm dialog is then closed.
                        applyPointAndCoupon(coupon);
                        dialog.dismiss();
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            });
            dialog.show(getChildFragmentManager());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Continuation of the reset started in acceptSelection. It hides the progress shown there,
     * then applies points and the newly ticked coupon.
     */
    private void onResetCouponDone(SAInvoiceCoupon selectedCoupon) {
        try {
            hideProgress();
            applyPointAndCoupon(selectedCoupon);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Fills the conflict template with the allowed order-type names and this order's own type
     * label followed by its order number.
     */
    private String buildConflictOrderTypeMessage(SAInvoiceCoupon coupon) {
        String templateMessage = getString(R.string.coupon_msg_coupon_conflict_order_type);
        OrderType orderType = OrderType.getOrderType(order.getOrderType());
        String applyForOrderTypeStr = StringUtils.substringBetween(coupon.getApplyFor(), "[", "]");
        String orderTypeName = "";
        if (!TextUtils.isEmpty(applyForOrderTypeStr)) {
            String[] orderTypes = applyForOrderTypeStr.split(",");
            if (orderTypes.length > 0) {
                for (String idType : orderTypes) {
                    OrderType type = OrderType.getOrderType(Integer.parseInt(idType));
                    String name = getOrderTypeName(type);
                    orderTypeName = orderTypeName.concat(name).concat(", ");
                }

                // Each name is followed by ", ", so trimming and cutting at the last comma removes
                // the trailing separator: "A, B, " becomes "A, B".
                int lastIndex = orderTypeName.trim().lastIndexOf(",");
                if (lastIndex >= 0) {
                    orderTypeName = orderTypeName.substring(0, lastIndex);
                }

            }
        }
        String distortedOrderInfo = getOrderTypeName(orderType) + " " + order.getOrderNo();

        // An empty type list gives an empty message rather than a half-filled template.
        if (MISACommon.isNullOrEmpty(orderTypeName) == true) {
            return "";
        }

        if(MISACommon.isNullOrEmpty(distortedOrderInfo) == true) {
            return "";
        }

        return String.format(Locale.getDefault(), templateMessage, orderTypeName, distortedOrderInfo);
    }

    /**
     * The button is disabled for a short time before the accept work starts, so a quick second tap
     * lands on a disabled view.
     */
    private void onAcceptClick(View view) {
        MISACommon.disableViewTemporarily(view);
        acceptSelection();
    }

    private void onScanClick(View view) {
        MISACommon.disableViewTemporarily(view);
        showScanCouponDialog();
    }

    /**
     * Opens the numeric keyboard, seeded with the current point text and limited by the
     * preferential point value of whichever membership data is active. UsePointKeyboardListener
     * gets this dialog as its target. cardPolicy or membershipInfo must already be loaded, because
     * this method reads them without a null check.
     */
    private void onPointInputClick(View view) {
        double maxPoint;
        if (PermissionManager.getInstance().isMemberShipAllowed()) {
            maxPoint = cardPolicy.getData().getPreferentialPoint();
        } else {
            maxPoint = membershipInfo.getPreferentialPoint();
        }
        new KeyboardGeneralDialog(getContext(), MISACommon.parseNumber(pointInputText.getText().toString()), maxPoint, getString(R.string.use_point_title_enter_point), new UsePointKeyboardListener(this), ValueFormatType.INTEGER).show(getFragmentManager(), KeyboardDialog.class.getSimpleName());
    }

    /**
     * Scanner callback: puts the code into the field and searches it, as the search icon does.
     */
    private void onCouponScanned(String code) {
        couponEdit.setText(code);
        searchCoupon(code);
    }

    /**
     * Empty listener for the reset request sent by closeDialog, whose result is not needed.
     */
    private static void emptyAction() {

    }

    /**
     * Shows the point input only when the policy has a positive preferential point value and the
     * order is not a delivery with a partner ID. A usedPoints value above zero pre-fills the field
     * in the primary color; otherwise the prompt is shown in gray.
     */
    private void displayPointInputForCardPolicy() {
        try {
            if (cardPolicy != null && cardPolicy.getData() != null && cardPolicy.getData().getPreferentialPoint() > 0) {
                if (order != null && order.getOrderType() == OrderType.DELIVERY.getValue() && !MISACommon.isNullOrEmpty(order.getDeliveryPartnerID())) {
                    pointLayout.setVisibility(View.GONE);
                } else {
                    if (usedPoints > 0) {
                        pointInputText.setText(MISACommon.formatWholeNumber(usedPoints));
                        pointInputText.setTextColor(getResources().getColor(R.color.my_text_primary));
                    } else {
                        pointInputText.setTextColor(getResources().getColor(R.color.my_gray));
                        pointInputText.setText(getString(R.string.use_point_title_enter_point));
                    }
                    pointLayout.setVisibility(View.VISIBLE);
                }


            } else {
                pointLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Same rules as displayPointInputForCardPolicy, but based on membershipInfo's preferential
     * point value.
     */
    private void displayPointInputForMembership() {
        try {
            if (membershipInfo != null && membershipInfo.getPreferentialPoint() > 0) {
                if (order != null && order.getOrderType() == OrderType.DELIVERY.getValue() && !MISACommon.isNullOrEmpty(order.getDeliveryPartnerID())) {
                    pointLayout.setVisibility(View.GONE);
                } else {
                    if (usedPoints > 0) {
                        pointInputText.setText(MISACommon.formatWholeNumber(usedPoints));
                        pointInputText.setTextColor(getResources().getColor(R.color.my_text_primary));
                    } else {
                        pointInputText.setTextColor(getResources().getColor(R.color.my_gray));
                        pointInputText.setText(getString(R.string.use_point_title_enter_point));
                    }
                    pointLayout.setVisibility(View.VISIBLE);
                }

            } else {
                pointLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Fills the customer block for the card-policy path and hides the recent-payment rows, which
     * only the membership-info path fills. The shown code is the membership code if present, then
     * the card number, else blank. The level line is hidden when the customer has no level name.
     */
    private void displayCardPolicyCustomerInfo() {
        try {
            if (cardPolicy != null) {
                recentPaymentText.setVisibility(View.GONE);
                recentDateText.setVisibility(View.GONE);
                recentValueText.setVisibility(View.GONE);
                customerNameText.setText(customer.getCustomerName());
                phoneText.setText(customer.getStandardTel());
                pointText.setText("0");
                if (!TextUtils.isEmpty(customer.getMemberShipCode())) {
                    customerCodeText.setText(customer.getMemberShipCode());
                } else if (!TextUtils.isEmpty(customer.getMemberCardNo())) {
                    customerCodeText.setText(customer.getMemberCardNo());
                } else {
                    customerCodeText.setText("");
                }
                if (!MISACommon.isNullOrEmpty(customer.getMemberLevelName())) {
                    levelText.setVisibility(View.VISIBLE);
                    levelText.setText(String.format("%s: %s", getString(R.string.promotion_object_card_level), TextUtils.isEmpty(customer.getMemberLevelName()) ? "" : customer.getMemberLevelName()));
                } else {
                    levelText.setVisibility(View.GONE);
                }
                String pointStr;
                // Available points come from the policy and are formatted with formatPoint. The
                // exchange line shows how many preferential points equal the preferential amount,
                // in the currency symbol from the options.
                pointStr = " " + MISACommon.formatPoint(cardPolicy.getData().getAvailablePoint());

                pointText.setText(pointStr);
                exchangeText.setText(String.format(getString(R.string.exchange_money), String.valueOf(cardPolicy.getData().getPreferentialPoint()), MISACommon.formatAmount(cardPolicy.getData().getPreferentialAmount()), MISACommon.dbOptionValues.getSymbolCurrency()));
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Membership-info version of the customer block. The level comes from the membership card
     * name, and available points are shown without formatting.
     */
    private void displayMembershipCustomerInfo() {
        try {
            if (membershipInfo != null) {
                recentPaymentText.setVisibility(View.GONE);
                recentDateText.setVisibility(View.GONE);
                recentValueText.setVisibility(View.GONE);
                customerNameText.setText(customer.getCustomerName());
                phoneText.setText(customer.getStandardTel());
                pointText.setText("0");
                if (!TextUtils.isEmpty(customer.getMemberShipCode())) {
                    customerCodeText.setText(customer.getMemberShipCode());
                } else if (!TextUtils.isEmpty(customer.getMemberCardNo())) {
                    customerCodeText.setText(customer.getMemberCardNo());
                } else {
                    customerCodeText.setText("");
                }
                if (!MISACommon.isNullOrEmpty(membershipInfo.getMembershipCardName())) {
                    levelText.setVisibility(View.VISIBLE);
                    levelText.setText(String.format("%s: %s", getString(R.string.promotion_object_card_level), TextUtils.isEmpty(membershipInfo.getMembershipCardName()) ? "" : membershipInfo.getMembershipCardName()));
                } else {
                    levelText.setVisibility(View.GONE);
                }
                String pointStr;
                pointStr = " " + membershipInfo.getAvailablePoint();
                pointText.setText(pointStr);
                exchangeText.setText(String.format(getString(R.string.exchange_money), String.valueOf(membershipInfo.getPreferentialPoint()), MISACommon.formatAmount(membershipInfo.getPreferentialAmount()), MISACommon.dbOptionValues.getSymbolCurrency()));
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }


    /**
     * Handles points on the card-policy path; every successful branch ends in applyCoupon. Zero
     * points removes any point payment. A value above the available points stops with a message
     * and keeps the dialog open. Otherwise the server converts the points to money, which must not
     * exceed remainAmount.
     */
    private void usePointWithCardPolicy(SAInvoiceCoupon coupon) {
        try {
            if (cardPolicy != null) {
                double usedPoint = MISACommon.parseNumber(pointInputText.getText().toString());
                if (usedPoint == 0) {
                    dialogCallback.removePoint();
                    applyCoupon(coupon);
                } else {
                    if (usedPoint > cardPolicy.getData().getAvailablePoint()) {
                        new ToastMessageDialog(getActivity(), getString(R.string.use_point_msg_use_point_apply_must_be_greater_than_avaiable_point)).show();
                    } else {
                        // Tính toán lại số điểm hiện tại quy ra tiền
                        showProgress();
                        // The server computes the money value. The cast to int drops any
                        // fractional part of the parsed input.
                        CommonService.getInstance().getAmountByPoint(customer.getMemberShipID(), (int) (usedPoint), new IRequestListener<UsedPoint5FoodOutput>() {
                            @Override
                            public void onResponse(UsedPoint5FoodOutput usedPoint5FoodOutput) {
                                try {
                                    if (usedPoint5FoodOutput != null && usedPoint5FoodOutput.isSuccess()) {
                                        double amount = usedPoint5FoodOutput.getData();
                                        // Points worth more than the remaining amount are refused,
                                        // and the dialog stays open so the cashier can enter
                                        // fewer.
                                        if (amount > remainAmount) {
                                            new ToastMessageDialog(getActivity(), getString(R.string.point_apply_must_be_less_than_remain_amount)).show();
                                        } else {
                                            SAInvoicePayment paymentTemp = payment;
                                            // A missing payment, or one still in ADD mode, is
                                            // replaced by a fresh payment. A stored payment keeps
                                            // its identity and only its amount changes.
                                            if (paymentTemp == null || paymentTemp.getEEditMode() == EditMode.ADD) {
                                                paymentTemp = createPointPayment(amount);
                                            } else {
                                                paymentTemp.setAmount(amount);
                                            }
                                            // The caller receives the available points, the points
                                            // used and the payment, and only then is the coupon
                                            // applied and the dialog dismissed. An unsuccessful
                                            // response only hides the progress and leaves the
                                            // dialog open.
                                            dialogCallback.onUsePointAccept(cardPolicy.getData().getAvailablePoint(), usedPoint, paymentTemp);
                                            applyCoupon(coupon);
                                        }
                                    }
                                    hideProgress();
                                } catch (Exception e) {
                                    MISACommon.logException(e);
                                }
                            }

                            @Override
                            public void onError(RequestError error, String messageError) {
                                try {
                                    new ToastMessageDialog(getContext(), getString(R.string.common_msg_error)).show();
                                    hideProgress();
                                } catch (Exception e) {
                                    MISACommon.logException(e);
                                }
                            }
                        });
                    }
                }
            } else {
                applyCoupon(coupon);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Membership-info path. It runs the same checks as the card-policy version, but the money
     * value is computed locally from the membership's exchange rate instead of by a request.
     */
    private void usePointWithMembershipInfo(SAInvoiceCoupon coupon) {
        try {
            if (membershipInfo != null) {
                double usedPoint = MISACommon.parseNumber(pointInputText.getText().toString());
                if (usedPoint == 0) {
                    dialogCallback.removePoint();
                    applyCoupon(coupon);
                } else {
                    if (usedPoint > membershipInfo.getAvailablePoint()) {
                        new ToastMessageDialog(getActivity(), getString(R.string.use_point_msg_use_point_apply_must_be_greater_than_avaiable_point)).show();
                    } else {
                        double preferentialPoint = membershipInfo.getPreferentialPoint();
                        double preferentialAmount = membershipInfo.getPreferentialAmount();
                        // Points are scaled by the exchange rate. With 10 preferential points
                        // worth 1,000, using 50 points gives 50 / 10 * 1,000 = 5,000.
                        double amount = PreciseNumber.divide(usedPoint, preferentialPoint).multiply(preferentialAmount).getValue();
                        if (amount > remainAmount) {
                            new ToastMessageDialog(getActivity(), getString(R.string.point_apply_must_be_less_than_remain_amount)).show();
                        } else {
                            SAInvoicePayment paymentTemp = payment;
                            if (paymentTemp == null || paymentTemp.getEEditMode() == EditMode.ADD) {
                                paymentTemp = createPointPayment(amount);
                            } else {
                                paymentTemp.setAmount(amount);
                            }
                            dialogCallback.onUsePointAccept(membershipInfo.getAvailablePoint(), usedPoint, paymentTemp);
                            applyCoupon(coupon);
                        }
                    }
                }
            } else {
                applyCoupon(coupon);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Uses the same permission check as loadMembership to choose the point handler, so the handler
     * matches whichever membership data was loaded.
     */
    private void applyPointAndCoupon(SAInvoiceCoupon coupon) {
        try {
            if (PermissionManager.getInstance().isMemberShipAllowed()) {
                usePointWithCardPolicy(coupon);
            } else {
                usePointWithMembershipInfo(coupon);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Looks up one code on the server and replaces the whole list with the single result. The
     * field shows the code upper-cased, but the request sends the code as given. Empty input only
     * shows a warning and sends nothing.
     */
    private void searchCoupon(String couponCode) {
        try {
            if (!MISACommon.isNullOrEmpty(couponCode)) {
                couponEdit.setText(couponCode.toUpperCase());
                couponEdit.setSelection(couponCode.length());
            }
            // Nếu chưa nhập mã coupon thì hiển thị cảnh báo
            if (TextUtils.isEmpty(couponCode)) {
                new ToastMessageDialog(getContext(), getString(R.string.coupon_msg_coupon_code_must_not_be_empty)).show();
                return;
            }
            KeyboardUtils.hideSoftInputDelayed(getActivity(), couponEdit);
            showProgress();
            isCouponLoading = true;
            // With the isUseMemberShipLOMAS option, getCouponByCode is used, and received codes
            // that may be applied unreleased are also pre-ticked, subject to the recipient check.
            // The other path uses getCouponInfo and pre-ticks only valid codes.
            if (MISACommon.dbOptionValues.isUseMemberShipLOMAS()) {
                CommonService.getInstance().getCouponByCode(couponCode, order.getOrderID(), true, new IRequestListener<CouponFiveFoodOutput>() {
                    @Override
                    public void onResponse(CouponFiveFoodOutput response) {
                        try {
                            isCouponLoading = false;
                            if (!isPolicyLoading) {
                                hideProgress();
                            }
                            if (response != null && response.isSuccess()) {
                                couponResult = response;
                                // A null conversion result is treated like a failed lookup. Before
                                // the coupon reaches the list, it is tied to this order.
                                SAInvoiceCoupon coupon = OrderConverter.toSAInvoiceCouponFromOutput(couponSource, response);
                                if (coupon != null) {
                                    coupon.setOrderID(order.getOrderID());
                                    // Only coupons that acceptSelection would accept as they are
                                    // get ticked, so pressing OK applies the found code without
                                    // another tap.
                                    if ((coupon.getCouponStatus() == CouponStatus.ValidCouponCode.getType() || (coupon.getCouponStatus() == CouponStatus.IsReceivedCouponCode.getType() && coupon.isApplyUnReleaseCode())) && isCouponForCustomer(coupon)) {
                                        coupon.setSelected(true);
                                    }
                                    couponAdapter.setCoupon(coupon);
                                    couponAdapter.notifyDataSetChanged();
                                    showCouponList();
                                } else {
                                    showCouponNotFound();
                                }
                            } else {
                                showCouponNotFound();
                            }
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }

                    @Override
                    public void onError(RequestError error, String messageError) {
                        // On error this branch only clears the flag and hides the progress; the
                        // list keeps what it showed before.
                        try {
                            isCouponLoading = false;
                            if (!isPolicyLoading) {
                                hideProgress();
                            }
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }
                });
            } else {
                CommonService.getInstance().getCouponInfo(couponCode, order.getOrderID(), true, new IRequestListener<CouponFiveFoodOutput>() {
                    @Override
                    public void onResponse(CouponFiveFoodOutput response) {
                        try {
                            isCouponLoading = false;
                            if (!isPolicyLoading) {
                                hideProgress();
                            }
                            if (response != null && response.isSuccess()) {
                                couponResult = response;
                                SAInvoiceCoupon coupon = OrderConverter.toSAInvoiceCouponFromOutput(couponSource, response);
                                if (coupon != null) {
                                    coupon.setOrderID(order.getOrderID());
                                    // Only valid codes are pre-ticked here; other statuses stay
                                    // unticked.
                                    if (coupon.getCouponStatus() == CouponStatus.ValidCouponCode.getType()) {
                                        coupon.setSelected(true);
                                    }
                                    couponAdapter.setCoupon(coupon);
                                    couponAdapter.notifyDataSetChanged();
                                    showCouponList();
                                } else {
                                    showCouponNotFound();
                                }
                            } else {
                                showCouponNotFound();
                            }
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }

                    @Override
                    public void onError(RequestError error, String messageError) {
                        try {
                            isCouponLoading = false;
                            if (!isPolicyLoading) {
                                hideProgress();
                            }
                            // This path shows the not-found text on request errors as well.
                            showCouponNotFound();
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }
                });
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }

    }


    /**
     * The scanner dialog is shown on the parent fragment manager and reports back through
     * onCouponScanned.
     */
    private void showScanCouponDialog() {
        try {
            ScanCodeCouponDialog dialog = new ScanCodeCouponDialog();
            dialog.setCallback(this::onCouponScanned);
            dialog.show(getFragmentManager());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Shows red text in place of the list for a failed code lookup.
     */
    private void showCouponNotFound() {
        try {
            noDataText.setTextColor(getResources().getColor(R.color.my_red));
            noDataText.setText(getString(R.string.no_coupon));
            noDataText.setVisibility(View.VISIBLE);
            couponList.setVisibility(View.GONE);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Hiển thị thông báo khách hàng không có coupon nào để áp dụng
     */
    private void showNoCouponToApply() {
        try {
            noDataText.setTextColor(getResources().getColor(R.color.my_green));
            noDataText.setText(getString(R.string.customer_not_have_coupon_to_apply));
            noDataText.setVisibility(View.VISIBLE);
            couponList.setVisibility(View.GONE);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Lấy danh sách coupon
     */
    private void loadCustomerCoupons() {
        // Fetches the customer's coupons for this order. Only valid codes and received
        // recipient-only codes are kept. The one matching the order's applied coupon is pre-ticked
        // when it passes the recipient check. An empty, null or failed response shows the
        // no-coupon text; a non-empty response in which nothing is kept leaves an empty list.
        try {
            showProgress();
            isCouponLoading = true;
            CommonService.getInstance().getCouponCodesByCustomer(customer.getMemberShipID(), order.getOrderID(), new IRequestListener<List<OpenApiCouponCodeInfoResult>>() {
                @Override
                public void onResponse(List<OpenApiCouponCodeInfoResult> response) {
                    try {
                        isCouponLoading = false;
                        if (!isPolicyLoading) {
                            hideProgress();
                        }
                        hideProgress();
                        if (response != null && response.size() > 0) {
                            List<SAInvoiceCoupon> lstCoupon = new ArrayList<>();

                            for (OpenApiCouponCodeInfoResult result : response) {
                                if (result.getCouponStatus() == CouponStatus.ValidCouponCode.getType()
                                        || (result.isApplyForRecipient() && result.getCouponStatus() == CouponStatus.IsReceivedCouponCode.getType())) {
                                    SAInvoiceCoupon coupon = OrderConverter.toSAInvoiceCouponFromOpenApi(couponSource, result);
                                    // Pre-ticking compares codes with StringUtils.equals, so a
                                    // null code on either side never matches a non-null one.
                                    if ((UsePointAndVoucherDialog.this.coupon != null) && StringUtils.equals(UsePointAndVoucherDialog.this.coupon.getCouponCode(), coupon.getCouponCode()) && isCouponForCustomer(UsePointAndVoucherDialog.this.coupon)) {
                                        coupon.setSelected(true);
                                    }
                                    lstCoupon.add(coupon);
                                }
                            }
                            couponAdapter.setCoupons(lstCoupon);
                            couponAdapter.notifyDataSetChanged();
                            showCouponList();
                        } else {
                            showNoCouponToApply();
                        }
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void onError(RequestError error, String messageError) {
                    try {
                        isCouponLoading = false;
                        if (!isPolicyLoading) {
                            hideProgress();
                        }
                        showNoCouponToApply();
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
     * Reads both feature flags. The sections are then filled 200 ms later through a Handler bound
     * to the current thread's looper.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            isMembershipEnabled = PermissionManager.getInstance().isMemberShipAllowed() || MISACommon.dbOptionValues.isUseMemberShipLOMAS();
            isCouponEnabled = MISACommon.dbOptionValues.isPublishCoupon();
            Handler handler = new Handler();
            handler.postDelayed(() -> {
                try {
                    displayCustomerSection();
                    displayCouponSection();
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }, 200);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Shape of a listener that receives a point count, its money value and the resulting payment.
     * The dialog itself reports points through IDialogCallback.onUsePointAccept.
     */
    public interface IUsePointListener {
        void onAccept(long pointValue, double pointAmount, SAInvoicePayment payment);
    }

    /**
     * With membership on, a chosen customer starts loadMembership; without a customer, the generic
     * choose-customer prompt is shown and the point input is hidden. With membership off, the
     * whole customer area is hidden.
     */
    private void displayCustomerSection() {
        if (isMembershipEnabled) {
            customerInfoLayout.setVisibility(View.VISIBLE);
            if (customer != null) {
                noCustomerLayout.setVisibility(View.GONE);
                customerLayout.setVisibility(View.VISIBLE);
                loadMembership();
            } else {
                notSelectedText.setText(getString(R.string.please_choose_customer));
                noCustomerLayout.setVisibility(View.VISIBLE);
                customerLayout.setVisibility(View.GONE);
                pointLayout.setVisibility(View.GONE);
            }
        } else {
            customerInfoLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Adapter cho recyclerView {@link #couponList}
     */
    class CouponAdapter extends RecyclerView.Adapter<CouponAdapter.CouponViewHolder> {
        /**
         * Danh sách coupon trong ds {@link #couponList}
         */
        List<SAInvoiceCoupon> coupons;

        /**
         * Lấy giá trị của item đang được tích chọn
         *
         * @return giá trị của item đang được tích chọn
         */
        public SAInvoiceCoupon getSelectedCoupon() {
            // Returns the first ticked coupon, or null when the list is empty or nothing is
            // ticked.
            if (coupons != null && coupons.size() > 0) {
                for (SAInvoiceCoupon item : coupons) {
                    // Nếu item này đang tích chọn
                    if (item.isSelected()) {
                        return item;
                    }
                }
            }
            return null;
        }

        @Override
        public int getItemCount() {
            if (coupons != null) {
                return coupons.size();
            } else {
                return 0;
            }
        }

        /**
         * Replaces the contents with one coupon and reuses the same list object. Callers must call
         * notifyDataSetChanged themselves.
         */
        public void setCoupon(SAInvoiceCoupon coupon) {
            if (coupons != null) {
                coupons.clear();
            } else {
                coupons = new ArrayList<>();
            }
            coupons.add(coupon);
        }

        /**
         * Copies the given coupons into the adapter's own list, so later changes to the argument
         * do not affect it. A null argument just empties the list.
         */
        public void setCoupons(List<SAInvoiceCoupon> coupons) {
            if (this.coupons != null) {
                this.coupons.clear();
            } else {
                this.coupons = new ArrayList<>();
            }
            if (coupons != null) {
                this.coupons.addAll(coupons);
            }
        }

        @Override
        public void onBindViewHolder(@NonNull CouponAdapter.CouponViewHolder holder, int pos) {
            try {
                SAInvoiceCoupon coupon = coupons.get(pos);
                // Without permission to view codes, a coupon marked hide-for-cashier shows all but
                // its last three characters: "ABC123" becomes "ABC***", and a code of three
                // characters or fewer becomes "***". An empty or null code is shown as it is.
                if (!MISACommon.canViewCouponCode() && coupon.isHideCodeForCashier()) {
                    String code = coupon.getCouponCode();
                    if (!MISACommon.isNullOrEmpty(code)) {
                        if (code.length() >= 3) {
                            code = code.substring(0, code.length() - 3) + "***";
                        } else {
                            code = "***";
                        }
                    }
                    holder.codeText.setText(code);
                } else {
                    holder.codeText.setText(coupon.getCouponCode());
                }

                holder.nameText.setText(coupon.getCouponName());
                // The listener is removed before the checked state is set, so a recycled holder
                // does not fire the previous item's listener.
                holder.checkBox.setOnCheckedChangeListener(null);
                holder.checkBox.setChecked(coupon.isSelected());
                holder.amountText.setText(NegativeInvoiceHelper.getCouponTitle(coupon));

                CouponStatus couponStatus = CouponStatus.getCouponStatusByType(coupon.getCouponStatus());
                // Valid codes show a tickable row with the discount preview in green. Other
                // statuses show their name in red without a checkbox, except received codes that
                // may be applied unreleased; those get the checkbox and the preview back but keep
                // the red color.
                if (couponStatus != null) {
                    if (couponStatus == CouponStatus.ValidCouponCode) {
                        holder.checkBox.setVisibility(View.VISIBLE);
                        holder.statusText.setText(String.format("%s %s", getString(R.string.common_btn_number_decrease), MISACommon.formatAmountWithMinDigits(calculateDiscount(coupon))));
                        holder.statusText.setTextColor(getResources().getColor(R.color.my_green));
                    } else {
                        holder.checkBox.setVisibility(View.INVISIBLE);
                        holder.statusText.setText(CouponStatus.getCouponName(couponStatus));
                        holder.statusText.setTextColor(getResources().getColor(R.color.my_red));
                        if (couponStatus == CouponStatus.IsReceivedCouponCode && coupon.isApplyUnReleaseCode()) {
                            holder.checkBox.setVisibility(View.VISIBLE);
                            holder.statusText.setText(String.format("%s %s", getString(R.string.common_btn_number_decrease), MISACommon.formatAmountWithMinDigits(calculateDiscount(coupon))));
                        }
                    }
                }

                // Nội dung điều kiện sử dụng coupon;
                holder.conditionText.setText(getString(R.string.coupon_label_coupon_condition));
                holder.conditionText.setOnClickListener((v -> showConditionDialog(coupon, v)));

                // pos is captured at bind time. Each change calls notifyDataSetChanged, which
                // rebinds every row, so the captured index stays in step with the list.
                holder.checkBox.setOnCheckedChangeListener((compoundButton, checked) -> {
                    setCouponChecked(pos, holder, compoundButton, checked);
                });

            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }

        private void showConditionDialog(SAInvoiceCoupon coupon, View anchor) {
            try {
                CouponConditionDialog couponConditionDialog = new CouponConditionDialog(coupon);
                couponConditionDialog.show(getChildFragmentManager());
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }

        /**
         * Ticking keeps a single selection by first clearing every other ticked coupon. A
         * recipient-only coupon for another customer is refused with a message. Unticking only
         * clears this coupon.
         */
        private void setCouponChecked(int pos, CouponViewHolder holder, CompoundButton compoundButton, boolean checked) {
            try {
                SAInvoiceCoupon coupon = coupons.get(pos);
                if (checked) {
                    if (coupon.isApplyForRecipient()) {
                        boolean isFail = !isCouponForCustomer(coupon);
                        if (isFail) {
                            new ToastMessageDialog(getContext(), getString(R.string.notice_apply_for_recipient), 0).show();
                            // Reverting the box fires this listener again with false, which clears
                            // the coupon's flag and refreshes the list.
                            holder.checkBox.setChecked(!checked);
                            return;
                        }

                    }
                    for (SAInvoiceCoupon item : coupons) {
                        // Nếu item này đang tích chọn coupon giảm giá
                        if (item.isSelected()) {
                            item.setSelected(false);
                        }
                    }
                }
                coupon.setSelected(checked);
                notifyDataSetChanged();
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }

        /**
         * Discount preview for one coupon. Fixed discounts use the amount as it is. Percentage
         * discounts take the percent of totalAmount, round it, and cap it at a positive maximum.
         * Example: a total of 200,000 at 10% gives 20,000, and a maximum of 15,000 lowers it to
         * 15,000.
         */
        private double calculateDiscount(SAInvoiceCoupon coupon) {
            double amount = coupon.getDiscountAmount();
            DiscountType discountType = DiscountType.getType(coupon.getDiscountType());
            if (discountType == DiscountType.PERCENT) {
                double percent = coupon.getDiscountPercent();
                PreciseNumber discountValue = PreciseNumber.multiply(totalAmount, percent).divide(100);
                amount = MISACommon.roundAmount(discountValue.getValue());
                double max = coupon.getDiscountMax();
                if (max > 0 && amount > max) {
                    amount = max;
                }
            }
            // Whatever the type, the preview never exceeds the order total.
            return amount > totalAmount ? totalAmount : amount;
        }

        @NonNull
        @Override
        public CouponAdapter.CouponViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new CouponAdapter.CouponViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_coupon, parent, false));
        }

        /**
         * Returns the first coupon whose code equals the given one, using StringUtils.equals so
         * null codes compare without throwing. applyCoupon uses it to see whether the earlier
         * coupon is still listed and ticked.
         */
        public SAInvoiceCoupon findCouponByCode(String couponCode) {
            if (coupons != null && coupons.size() > 0) {
                for (SAInvoiceCoupon item : coupons) {
                    if (StringUtils.equals(item.getCouponCode(), couponCode)) {
                        return item;
                    }
                }
            }
            return null;
        }

        /**
         * Holds the six views of one item_coupon row, looked up once when the holder is created.
         */
        public class CouponViewHolder extends RecyclerView.ViewHolder {
            TextView codeText;
            TextView nameText;
            TextView statusText;
            TextView amountText;
            TextView conditionText;
            CheckBox checkBox;

            public CouponViewHolder(@NonNull View itemView) {
                super(itemView);
                codeText = itemView.findViewById(R.id.tvCouponCode);
                nameText = itemView.findViewById(R.id.tvCouponName);
                statusText = itemView.findViewById(R.id.tvCouponStatus);
                amountText = itemView.findViewById(R.id.tvCouponAmount);
                conditionText = itemView.findViewById(R.id.tvConditionForApply);
                checkBox = itemView.findViewById(R.id.cbApplyCoupon);
            }
        }
    }

}
