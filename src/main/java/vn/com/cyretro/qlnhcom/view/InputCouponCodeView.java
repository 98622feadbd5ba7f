/*
 * Lets the user type, scan or receive a coupon code, checks it against the server and shows either
 * the coupon's name and discount or an error message. Codes reach searchCoupon from setCouponCode,
 * from the search button or from a scan result, the last two after a 200 ms delay through
 * searchCouponAfterDelay; the response is mapped by status to showCouponInfo or showStatusMessage.
 * The host should call setOrderID, setOrderOnlineCouponCode and setFragmentManager before a search
 * or scan, because the request and the response handling read those fields. isCouponApplied is the
 * result flag callers read, and every path that edits, clears or rejects a code sets it back to
 * false.
 */
package vn.com.cyretro.qlnhcom.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.enums.DiscountType;
import vn.com.cyretro.qlnhcom.enums.CouponStatus;
import vn.com.cyretro.qlnhcom.mobile.dialog.ScanCodeCouponDialog;
import vn.com.cyretro.qlnhcom.object.service.CouponFiveFoodOutput;
import vn.com.cyretro.qlnhcom.object.service.SAInvoiceCouponObject;
import vn.com.cyretro.qlnhcom.service.CommonService;
import vn.com.cyretro.qlnhcom.service.volley.IRequestListener;
import vn.com.cyretro.qlnhcom.service.volley.RequestError;

/**
 * mã ưu đãi
 */
public class InputCouponCodeView extends LinearLayout {
    /**
     * The fields below are filled by InputCouponCodeView_ViewBinding through ButterKnife.bind in
     * initView, and are null before that and after unbind. They are package-private so the binding
     * class in the same package can assign them.
     */
    @BindView(R.id.edtInputCoupon)
    EditText edtInputCoupon;
    @BindView(R.id.ivClearRed)
    ImageView ivClearRed;
    @BindView(R.id.rlBtnClear)
    RelativeLayout rlBtnClear;
    @BindView(R.id.ivSearchCoupon)
    ImageView ivSearchCoupon;
    @BindView(R.id.rlBtnSearchCoupon)
    RelativeLayout rlBtnSearchCoupon;
    @BindView(R.id.llSearch)
    LinearLayout llSearch;
    @BindView(R.id.llCouponInfo)
    LinearLayout llCouponInfo;
    @BindView(R.id.ivScanbarcodeCoupon)
    ImageView ivScanbarcodeCoupon;
    @BindView(R.id.rlBtnScanBarcodeCoupon)
    RelativeLayout rlBtnScanBarcodeCoupon;
    @BindView(R.id.ivClear)
    ImageView ivClear;
    @BindView(R.id.tvCouponStatus)
    TextView tvCouponStatus;
    @BindView(R.id.tvCouponName)
    TextView tvCouponName;
    @BindView(R.id.tvCouponValue)
    TextView tvCouponValue;


    /**
     * Shown while a search request runs and dismissed from both callbacks; each new search
     * replaces the reference.
     */
    private ProgressDialog progressDialog;
    /**
     * Needed only by openScanDialog; while it is null the scan button does nothing.
     */
    private FragmentManager fragmentManager;
    /**
     * Sent with every coupon request; null until setOrderID is called.
     */
    private String orderId;
    /**
     * Set to true only when a search response is accepted; edits, clearing, resets and any error
     * message set it back to false.
     */
    private boolean isCouponApplied = false;// true: coupon đã áp dụng thành công
    /**
     * When a searched code equals this value, the response is accepted whatever its status, and
     * showCouponInfo then disables the input and its buttons.
     */
    private String orderOnlineCouponCode;

    public void setOrderID (String orderID) {
        this.orderId = orderID;
    }
    public boolean isCouponApplied() {
        return isCouponApplied;
    }

    public void setCouponCode(String couponCode) {
        // Does nothing before binding. Setting the text fires the watcher first, which clears
        // isCouponApplied, so the search below starts from an unapplied state.
        if (edtInputCoupon != null) {
            edtInputCoupon.setText(couponCode);
            // tìm kiếm couponCode truyền vào
            searchCoupon(couponCode);
        }
    }

    public String getCouponCode() {
        // Returns the raw text, untrimmed and possibly empty, whether or not it has been applied.
        return edtInputCoupon.getText().toString();
    }

    private void searchCoupon(final String couponCode) {
        // Empty codes return before any dialog or request is made, so no progress dialog is left
        // open.
        if (TextUtils.isEmpty(couponCode)) return;
        progressDialog = ProgressDialog.show(getContext(), null, getResources().getString(R.string.common_msg_processing));
        IRequestListener<CouponFiveFoodOutput> callback = new IRequestListener<CouponFiveFoodOutput>() {
            @Override
            public void onResponse(CouponFiveFoodOutput response) {
                progressDialog.dismiss();
                // A null response, an unsuccessful result, missing data and an unknown status all
                // end in the same not-exist message, which also resets isCouponApplied.
                if (response != null) {
                    if (response.isSuccess() && response.getData() != null) {
                        // response thành công
                        // kiểm tra trạng thái coupon code trả về từ server
                        CouponStatus status = CouponStatus.getCouponStatusByType(response.getData().getCouponStatus());
                        if (status != null) {
                            // && binds tighter than ||, so the code is accepted when the status is
                            // valid or when it matches orderOnlineCouponCode. Example: with
                            // orderOnlineCouponCode "ABC", searching "ABC" and getting
                            // CouponCodeUsed still shows the coupon as applied.
                            if (status == CouponStatus.ValidCouponCode // Trạng thái coupon hợp lệ
                                    || orderOnlineCouponCode != null && TextUtils.equals(couponCode, orderOnlineCouponCode)) { // coupon code trùng coupon trên đơn online đã apply trước đó
                                // hiển thị thông tin coupon code
                                isCouponApplied = true;
                                showCouponInfo(response.getData());
                            } else {
                                // hiển thị lỗi
                                isCouponApplied = false;
                                // Statuses without a case of their own fall to the not-exist
                                // message.
                                switch (status) {

                                    case NotUseCouponCode:
                                        // mã không trong thời gian áp dụng
                                        showStatusMessage(R.string.coupon_title_coupon_code_not_in_range_time);
                                        break;
                                    case IsReceivedCouponCode:
                                        // mã chưa được nhận
                                        showStatusMessage(R.string.coupon_title_coupon_code_not_get);
                                        break;
                                    case CouponCodeExpired:
                                        // mã đã hết hạn
                                        showStatusMessage(R.string.coupon_title_coupon_code_out_of_date);
                                        break;
                                    case CouponCodeUsed:
                                        // coupon đã sử dụng
                                        showStatusMessage(R.string.coupon_title_coupon_code_used);
                                        break;
                                    case CouponIsLocked:
                                        showStatusMessage(R.string.coupon_title_coupon_code_is_locked);
                                        break;
                                    case NotApplyDay:
                                        showStatusMessage(R.string.coupon_title_coupon_code_is_not_apply_day);
                                        break;
                                    case NotApplyTimeInDay:
                                        showStatusMessage(R.string.coupon_title_coupon_code_is_not_apply_time_in_day);
                                        break;
                                    default:
                                        // hiển thị lỗi không tìm thấy coupon
                                        showStatusMessage(R.string.coupon_title_coupon_code_not_exist);
                                        break;
                                }
                            }
                        } else {
                            // coupon không tìm thấy
                            showStatusMessage(R.string.coupon_title_coupon_code_not_exist);
                        }
                    } else {
                        // hiển thị lỗi
                        showStatusMessage(R.string.coupon_title_coupon_code_not_exist);
                    }
                } else {
                    showStatusMessage(R.string.coupon_title_coupon_code_not_exist);
                }
            }

            @Override
            public void onError(RequestError error, String message) {
                // Request errors show a generic message instead of a coupon status.
                progressDialog.dismiss();
                showStatusMessage(R.string.common_msg_something_were_wrong);
            }

        };
        // The membership option picks which service call looks the code up; both take the same
        // code, order id and callback.
        if (MISACommon.dbOptionValues.isUseMemberShipLOMAS()) {
            CommonService.getInstance().getCouponByCode(couponCode, orderId, false, callback);
        } else {
            CommonService.getInstance().getCouponInfo(couponCode, orderId, false, callback);
        }

    }

    /**
     * Undoes showCouponInfo: restores the grey border and normal text colour, empties the field
     * and shows the search button with the grey clear icon. Emptying the field fires the watcher,
     * which does nothing for empty text, so the visibility settings that follow stand.
     */
    private void clearCouponInput() {
        try {
            //disable apply coupon
            isCouponApplied = false;
            // clear coupon code
            llSearch.setBackgroundResource(R.drawable.bg_border_gray);
            edtInputCoupon.setText("");
            edtInputCoupon.setTextColor(getResources().getColor(R.color.my_text_primary));
            rlBtnSearchCoupon.setVisibility(View.VISIBLE);
            ivClear.setVisibility(View.VISIBLE);
            ivClearRed.setVisibility(View.GONE);
            rlBtnClear.setVisibility(View.GONE);
            // ẩn thông tin coupon
            llCouponInfo.setVisibility(View.GONE);
            // ẩn hiển thị lỗi
            tvCouponStatus.setVisibility(View.GONE);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Sets the initial state from initView; unlike clearCouponInput it keeps the typed text, the
     * border and the text colour.
     */
    private void resetCouponViews() {
        try {
            //disable apply coupon
            isCouponApplied = false;
            rlBtnClear.setVisibility(View.GONE);
            // ẩn hiển thị lỗi
            tvCouponStatus.setVisibility(View.GONE);
            // ẩn thông tin coupon
            llCouponInfo.setVisibility(View.GONE);
            rlBtnSearchCoupon.setVisibility(View.VISIBLE);
            ivClear.setVisibility(View.VISIBLE);
            ivClearRed.setVisibility(View.GONE);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    public InputCouponCodeView(Context context) {
        super(context);
        initView(context);
    }

    public InputCouponCodeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public InputCouponCodeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Binding must happen before resetCouponViews and addTextWatcher, since both use the bound
        // fields.
        View mView = View.inflate(context, R.layout.view_input_coupon, this);
        ButterKnife.bind(this, mView);
        resetCouponViews();
        addTextWatcher();
    }

    private void addTextWatcher() {
        if (edtInputCoupon != null) {
            edtInputCoupon.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Typing after a coupon is shown hides its info and shows the search and clear
                    // buttons again; any edit clears isCouponApplied until a new search succeeds.
                    isCouponApplied = false;
                    // When the field becomes empty only the flag changes; the buttons and the
                    // coupon info keep their current visibility.
                    if (!TextUtils.isEmpty(edtInputCoupon.getText().toString())) {
                        rlBtnClear.setVisibility(VISIBLE);
                        rlBtnSearchCoupon.setVisibility(VISIBLE);
                        llCouponInfo.setVisibility(GONE);
                    }
                }
            });
        }
    }

    private void openScanDialog() {
        // Without a fragment manager the tap is ignored with no message.
        if (fragmentManager != null) {
            ScanCodeCouponDialog scanCodeDialog = new ScanCodeCouponDialog();
            scanCodeDialog.setCallback(new ScanCodeCouponDialog.ICallBack() {
                @Override
                public void onScanCodeSuccess(String message) {
                    // Setting the scanned text fires the watcher before the delayed search reads
                    // the code back from the field.
                    edtInputCoupon.setText(message);
                    // tìm kiếm couponCode sau khi quét được couponCode
                    searchCouponAfterDelay();
                }
            });
            scanCodeDialog.show(fragmentManager);
        }
    }

    private void searchCouponAfterDelay() {
        MISACommon.hideKeyboardFromViewAndContext(edtInputCoupon, getContext());
        // The no-argument Handler posts to the current thread's looper, here the UI thread. After
        // 200 ms the field is read again, so the code searched is whatever it holds then, not the
        // text at the time of the tap.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Guards against the field having been unbound during the delay.
                if (edtInputCoupon != null) {
                    String couponCode = edtInputCoupon.getText().toString();
                    // kiểm tra coupon code
                    if (!TextUtils.isEmpty(couponCode)) {
                        // tìm kiếm couponCode truyền vào
                        searchCoupon(couponCode);
                    } else {
                        showStatusMessage(R.string.message_error_empty_coupon_code);
                    }
                }
            }
        }, 200);
    }

    @OnClick({R.id.rlBtnClear, R.id.rlBtnScanBarcodeCoupon, R.id.rlBtnSearchCoupon})
    public void onViewClicked(View view) {
        try {
            // Clicks arrive here through the debouncing listeners set by the binding class; an
            // exception from any branch is logged and not rethrown.
            MISACommon.disableViewTemporarily(view);
            switch (view.getId()) {
                case R.id.rlBtnClear:
                    clearCouponInput();
                    break;
                case R.id.rlBtnScanBarcodeCoupon:
                    // mở dialog quét mã vạch
                    openScanDialog();
                    break;
                case R.id.rlBtnSearchCoupon:
                    // tìm kiếm couponCode sau khi người dùng nhấn nút tìm kiếm
                    searchCouponAfterDelay();
                    break;
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    /**
     * Leaves the search and clear buttons as they are; it only swaps the coupon info for a red
     * message and clears the applied flag.
     */
    private void showStatusMessage(int messageResourceId) {
        try {
            // hiển thị lỗi
            isCouponApplied = false;
            tvCouponStatus.setTextColor(getContext().getResources().getColor(R.color.color_text_red));
            tvCouponStatus.setText(messageResourceId);
            tvCouponStatus.setVisibility(VISIBLE);
            // ẩn thông tin coupon code
            llCouponInfo.setVisibility(View.GONE);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void showCouponInfo(SAInvoiceCouponObject couponObject) {
        try {
            // hiển thị thông tin coupon code
            if (couponObject != null) {
                // coupon Name
                tvCouponName.setText(couponObject.getCouponName());
                //discount value
                if (DiscountType.getType(couponObject.getDiscountType()) == DiscountType.PERCENT) {
                    // Percent discounts are formatted with formatCoefficient and amounts with
                    // formatAmount; any other discount type leaves tvCouponValue showing its
                    // previous text.
                    tvCouponValue.setText(String.format(MyApplication.getAppContext().getString(R.string.coupon_title_program_discount_percent), MISACommon.formatCoefficient(couponObject.getDiscountPercent())));
                } else if (DiscountType.getType(couponObject.getDiscountType()) == DiscountType.AMOUNT) {
                    tvCouponValue.setText(String.format(MyApplication.getAppContext().getString(R.string.coupon_title_program_discount_amount), MISACommon.formatAmount(couponObject.getDiscountAmount())));
                }
                // A coupon matching the online order's code locks the field and all three buttons;
                // any other coupon unlocks them, undoing an earlier lock.
                if (orderOnlineCouponCode != null && TextUtils.equals(orderOnlineCouponCode, couponObject.getCouponCode())) {
                    edtInputCoupon.setEnabled(false);
                    rlBtnClear.setEnabled(false);
                    rlBtnScanBarcodeCoupon.setEnabled(false);
                    rlBtnSearchCoupon.setEnabled(false);
                } else {
                    edtInputCoupon.setEnabled(true);
                    rlBtnClear.setEnabled(true);
                    rlBtnScanBarcodeCoupon.setEnabled(true);
                    rlBtnSearchCoupon.setEnabled(true);
                }
            }
            // hiển thị thông tin coupon code
            llCouponInfo.setVisibility(VISIBLE);
            // hiển thị nút xóa màu đỏ
            ivClearRed.setVisibility(VISIBLE);
            ivClear.setVisibility(View.GONE);
            rlBtnClear.setVisibility(View.VISIBLE);
            // ẩn nút tìm kiếm coupon
            rlBtnSearchCoupon.setVisibility(View.GONE);
            // ẩn hiển thị lỗi
            tvCouponStatus.setVisibility(View.GONE);
            // hiển thị coupon selected
            llSearch.setBackgroundResource(R.drawable.bg_border_gray_selected);
            // đổi màu chữ coupon
            edtInputCoupon.setTextColor(getResources().getColor(R.color.color_primary));

        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Must be set before the search response arrives to affect whether the result is accepted and
     * locked.
     */
    public void setOrderOnlineCouponCode(String orderOnlineCouponCode) {
        this.orderOnlineCouponCode = orderOnlineCouponCode;
    }
}
