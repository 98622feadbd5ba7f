/*
 * Runs a dialog that checks a coupon code against the service and applies the result to an order.
 * newInstance packs the order and any coupon applied earlier into arguments, and initView reads
 * them back. initData then shows either an empty input or the stored coupon, which it re-verifies
 * when the invoice is already saved. Each check, whether the code is typed, searched or scanned,
 * goes through requestCoupon. Its response sets selectedSaCoupon and couponOutput, and
 * showCouponInfo renders them and decides whether Apply is enabled. Apply may first ask about an
 * order-type conflict or release the old code on the server, then hands both values to the
 * listener and closes.
 */
package vn.com.cyretro.qlnhcom.dialog;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.Calendar;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.AppConfig;
import vn.com.cyretro.qlnhcom.common.BaseDialogFragment;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.OrderConverter;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnhcom.enums.CouponStatus;
import vn.com.cyretro.qlnhcom.enums.DiscountType;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.OrderType;
import vn.com.cyretro.qlnhcom.mobile.common.KeyboardUtils;
import vn.com.cyretro.qlnhcom.mobile.dialog.ScanCodeCouponDialog;
import vn.com.cyretro.qlnhcom.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnhcom.object.service.CouponFiveFoodOutput;
import vn.com.cyretro.qlnhcom.object.service.FiveFoodServiceOutput;
import vn.com.cyretro.qlnhcom.service.CommonService;
import vn.com.cyretro.qlnhcom.service.volley.IRequestListener;
import vn.com.cyretro.qlnhcom.service.volley.RequestError;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

public class CheckingCouponDialog extends BaseDialogFragment {
    @BindView(R.id.tvCouponName)
    TextView tvCouponName;
    @BindView(R.id.tvCouponCode)
    TextView tvCouponCode;
    @BindView(R.id.tvStatus)
    TextView tvStatus;
    @BindView(R.id.dialog_key_btnAccept)
    Button btnOK;
    @BindView(R.id.dialog_key_btnCancel)
    Button btnCancel;
    @BindView(R.id.tvCouponInfo)
    TextView tvCouponInfo;
    @BindView(R.id.etCouponCode)
    EditText etCouponCode;
    @BindView(R.id.btn_title_dialog_close)
    LinearLayout btnCloseDialog;
    @BindView(R.id.tvApplyFor)
    TextView tvApplyFor;
    @BindView(R.id.tvTimeForApply)
    TextView tvTimeForApply;
    @BindView(R.id.tvConditionForApply)
    TextView tvConditionForApply;
    @BindView(R.id.lnCouponSelected)
    LinearLayout lnCouponSelected;
    @BindView(R.id.imgScanbarcode)
    ImageView imgScanbarcode;
    @BindView(R.id.imbClearCoupon)
    ImageView imbClearCoupon;
    @BindView(R.id.imgSearchCoupon)
    ImageView imgSearchCoupon;
    @BindView(R.id.tv_dialog_title)
    TextView tvTitle;
    @BindView(R.id.imgClearCoupon)
    ImageView imgClearCoupon;
    @BindView(R.id.lnInputCoupon)
    LinearLayout lnInputCoupon;
    @BindView(R.id.lnContent)
    LinearLayout lnContent;

    /**
     * Created on first use by requestCoupon or onApplyCouponClick and reused afterwards, so one
     * spinner instance serves every request made from this dialog.
     */
    private ProgressDialog progressDialog;
    /**
     * True when the dialog opened with a stored coupon that is not marked deleted; decides the
     * opening layout in initData.
     */
    private boolean isEditMode = false;
    private ICheckingCouponListener couponListener;
    /**
     * Coupon that was already on the order when the dialog opened, restored from the arguments; it
     * may be null. It is compared against selectedSaCoupon to decide whether applying changes
     * anything.
     */
    private SAInvoiceCoupon saCoupon;
    /**
     * Coupon built from the latest successful service check; it is what gets passed to the
     * listener on apply.
     */
    private SAInvoiceCoupon selectedSaCoupon;
    private String refId;
    private String orderId;
    /**
     * Mirrors the input's focus so the TextWatcher, which has no focus information of its own, can
     * apply the same clear-icon rule as the focus listener.
     */
    private boolean isCouponCodeFocused = false;
    /**
     * Raw service result for the current check, passed to the listener together with
     * selectedSaCoupon; clearCouponInfo sets it back to null.
     */
    private CouponFiveFoodOutput couponOutput;
    private int orderType;
    private String orderNo;
    private boolean isGetMembership;
    private boolean isEditSaInvoiceCancelled;
    /**
     * Set only by showCouponStatus, so it always reflects the coupon most recently passed to
     * showCouponInfo.
     */
    private boolean isCouponValid = false;
    /**
     * Code supplied by the caller through setOldCouponCode; when the shown coupon has this code,
     * its clear controls are disabled in showCouponInfo.
     */
    private String oldCouponCode;

    /**
     * The coupon travels as a JSON string. Gson writes a null coupon as the JSON literal null, and
     * that reads back as null in initView, so saCoupon then stays null.
     */
    public static CheckingCouponDialog newInstance(String refId, String orderId, int orderType, String orderNo, boolean isGetMembership, boolean isEditSaInvoiceCancelled, SAInvoiceCoupon selectedCoupon) {
        CheckingCouponDialog couponDialog = new CheckingCouponDialog();
        Bundle bundle = new Bundle();
        bundle.putString("KEY_BUNDLE_SA_INVOICE_REFID", refId);
        bundle.putString("KEY_BUNDLE_ORDER_ID", orderId);
        bundle.putInt("KEY_BUNDLE_ORDER_TYPE", orderType);
        bundle.putString("KEY_BUNDLE_ORDER_NO", orderNo);
        bundle.putBoolean("KEY_BUNDLE_IS_EDIT_SAINVOICE_CANCELLED", isEditSaInvoiceCancelled);
        bundle.putBoolean("KEY_BUNDLE_IS_GET_MEMBERSHIP", isGetMembership);
        bundle.putString("KEY_BUNDLE_SA_INVOICE_COUPON", GsonHelper.getGson().toJson(selectedCoupon));
        couponDialog.setArguments(bundle);
        return couponDialog;
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_checking_coupon;
    }

    @Override
    protected int getDialogWidth() {
        double widthPercent = 0.65;
        // The width is 65% of the screen's width. For example, a width of 1000 gives (int)(1000
        // * 0.65) = 650 px.
        return (int) (AppConfig.counter * widthPercent);
    }

    @Override
    protected void initView(View view) {
        try {
            ButterKnife.bind(this, view);
            // The keys read here must match the ones written in newInstance, because the fields
            // are restored only from the arguments.
            refId = getArguments().getString("KEY_BUNDLE_SA_INVOICE_REFID");
            orderId = getArguments().getString("KEY_BUNDLE_ORDER_ID");
            orderType = getArguments().getInt("KEY_BUNDLE_ORDER_TYPE");
            orderNo = getArguments().getString("KEY_BUNDLE_ORDER_NO");
            isEditSaInvoiceCancelled = getArguments().getBoolean("KEY_BUNDLE_IS_EDIT_SAINVOICE_CANCELLED");
            isGetMembership = getArguments().getBoolean("KEY_BUNDLE_IS_GET_MEMBERSHIP");
            saCoupon = GsonHelper.getGson().fromJson(getArguments().getString("KEY_BUNDLE_SA_INVOICE_COUPON"), SAInvoiceCoupon.class);
            etCouponCode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int i, KeyEvent ketEvent) {
                    // Only the Done action starts a check. Returning false leaves the event
                    // unconsumed, so the keyboard's default handling for that action still runs.
                    if (i == EditorInfo.IME_ACTION_DONE) {
                        try {
                            checkCouponFromInput(textView);
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }
                    return false;
                }
            });

            etCouponCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    try {
                        isCouponCodeFocused = hasFocus;
                        String couponCode = etCouponCode.getText().toString();
                        // The clear icon shows only while the field is focused and holds text; the
                        // TextWatcher below applies the same rule when the text changes.
                        if (isCouponCodeFocused && !MISACommon.isNullOrEmpty(couponCode)) {
                            imgClearCoupon.setVisibility(View.VISIBLE);
                        } else {
                            imgClearCoupon.setVisibility(View.GONE);
                        }
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }
            });

            etCouponCode.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    try {
                        // Reads the focus flag kept by the focus listener, because a text change
                        // alone cannot tell whether the field is focused.
                        if (s.toString().length() > 0 && isCouponCodeFocused) {
                            imgClearCoupon.setVisibility(View.VISIBLE);
                        } else {
                            imgClearCoupon.setVisibility(View.GONE);
                        }
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            initData();
        } catch (Exception exception) {
            MISACommon.logException(exception);
        }
    }

    @Override
    public String getTAG() {
        return CheckingCouponDialog.class.getSimpleName();
    }

    @Override
    public void onClick(View viewClicked) {
    }

    /**
     * Các function group Init UI:
     * - initData
     * - disableApplyButton
     */

    /**
     * Init trạng thái giao diện ban đầu Input hay CouponInfo
     */
    private void initData() {
        try {
            // An existing coupon counts as applied unless its edit mode is DELETE; a null saCoupon
            // always starts in input mode.
            isEditMode =
                saCoupon != null && saCoupon.getEditMode() != EditMode.DELETE.getValue();
            // Khách đã cập nhật giảm giá trước đó
            btnOK.setText(getString(R.string.coupon_label_apply_coupon));
            if (isEditMode) {
                tvTitle.setText(getString(R.string.coupon_title_check_coupon_code));
                // Hiển thị trạng thái chọn thành công
                showSelectedState();
                // Hoá đơn đã lưu thì kiểm tra lại mã qua service
                if (SQLiteSAInvoiceBL.getInstance().checkExistsSAInvoiceByOrderID(orderId)) {
                    applyCouponCode(etCouponCode, saCoupon.getCouponCode());
                } else {
                    // Hiển thị thông tin phiếu giảm giá
                    showCouponInfo(saCoupon);
                }
            } else {
                // Lần sử dụng đầu tiên của events khuyến mãi này
                tvTitle.setText(getString(R.string.coupon_title_check_coupon_code));
                showInputState();
                // The keyboard request is posted to run after the view is laid out, and it checks
                // visibility again because the state may have changed by then.
                etCouponCode.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (etCouponCode.getVisibility() == View.VISIBLE) {
                                MISACommon.showKeyboard(etCouponCode, getActivity());
                            }
                        } catch (Exception ex) {
                            MISACommon.logException(ex);
                        }
                    }
                });
            }
            // Runs after both branches, so any enabling that showCouponInfo did synchronously for
            // an unsaved invoice is undone. Only a later asynchronous service response can turn
            // Apply on.
            disableApplyButton();
            // Ẩn nút close
            btnCloseDialog.setVisibility(View.GONE);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Kiểm tra điều kiện về order type. Xem có phù hợp với coupon code ko
     */
    private boolean isOrderTypeConflict() {
        // Kiểm tra apply for xem có phù hợp với orderType ko
        OrderType currentOrderType = OrderType.getOrderType(orderType);
        // substringBetween yields null when the brackets are missing, and TextUtils.isEmpty treats
        // that as empty, so the method then reports no conflict. For example, "[1,3]" yields
        // "1,3".
        String applyFor = StringUtils.substringBetween(selectedSaCoupon.getApplyFor(), "[", "]");
        if (!TextUtils.isEmpty(applyFor)) {
            // Each entry is parsed with Integer.parseInt, so it has to be a bare integer. A parse
            // exception propagates to the caller's catch block.
            String[] applyForArr = applyFor.split(",");
            if (applyForArr.length > 0) {
                // The result is a conflict only when none of the listed types matches. For
                // example, with "[1,3]" and an order whose type equals that of 3, the flag ends
                // false.
                boolean isMismatch = true;
                for (String itemApplyFor : applyForArr) {
                    OrderType applyForOrderType = OrderType.getOrderType(Integer.parseInt(itemApplyFor));
                    if (currentOrderType == applyForOrderType) {
                        isMismatch = false;
                    }
                }
                return isMismatch;
            }
        }
        return false;
    }

    /***
     *  Function process mã khuyến mại
     *  - Hiển thị các trạng thái
     *  - Request service apply mã
     *  - Apply lên UI các thông tin coupon
     */

    private void applyCouponCode(View view, String couponCode) {
        // The field shows the uppercase form with the caret at its end, but requestCoupon receives
        // couponCode exactly as passed in.
        if (!MISACommon.isNullOrEmpty(couponCode)) {
            etCouponCode.setText(couponCode.toUpperCase());
            etCouponCode.setSelection(couponCode.length());
        }
        // An empty code only shows a toast; no request is made and the current layout stays as it
        // is.
        if (TextUtils.isEmpty(couponCode)) {
            showToast(getString(R.string.coupon_msg_coupon_code_must_not_be_empty));
            return;
        }
        // Kết hợp đóng bàn phím và verify
        KeyboardUtils.hideSoftInput(getActivity(), view);
        // Gọi verify dù có trong sqlite hay không
        requestCoupon(couponCode);
    }

    /**
     * Áp dụng coupon và đóng dialog
     */
    private void applyAndDismiss() {
        // The listener gets the values before dismiss, while the fragment is still attached.
        notifyCouponApplied();
        dismiss();
    }

    /**
     * Kiểm tra nếu có coupon thì phải kiểm tra coupon code mới & code cũ có thay đổi không
     * Nếu mã hiện tại khác mã đã lưu (và mã đã lưu hợp lệ) thì reset mã hiện tại
     */
    private void resetCouponIfChanged() {
        // Reads the code from the selected-coupon label, so it must run before
        // onDeleteCouponSelected clears that label.
        String currentCouponCode = tvCouponCode.getText().toString();
        if (saCoupon != null) {
            CouponStatus couponStatus = CouponStatus.getCouponStatusByType(saCoupon.getCouponStatus());
            // Releases the shown code on the server only when it differs from the stored one and
            // the stored coupon is valid. The release is not waited for, because the callback does
            // nothing.
            if (!TextUtils.equals(currentCouponCode, saCoupon.getCouponCode())
                && couponStatus == CouponStatus.ValidCouponCode) {
                resetCoupon(currentCouponCode, new IResetCouponListener() {
                    @Override
                    public void onResetCouponSuccess() {
                    }
                });
            }
        }
    }

    /**
     * Các function group function:
     * Validate data | clearData | showData | Request apply | apply data...
     * - showCouponStatus :  Hiển thị trạng thái valid Coupon Code
     * - getOrderTypeName : lấy text order type
     * - showConflictConfirmDialog: Hiển thị dialog confirm order type conflict với coupon apply for
     */

    /**
     * Hiển thị trạng thái valid Coupon Code
     */
    private void showCouponStatus(SAInvoiceCoupon selectedCoupon) {
        String couponStatus = "";
        // Both the validity flag and the red color are reset before the switch, so only
        // ValidCouponCode turns them to valid and green. A status that getCouponStatusByType
        // cannot map leaves the text empty.
        isCouponValid = false;
        tvStatus.setTextColor(getResources().getColor(R.color.red));
        if (selectedCoupon == null) {
            couponStatus = getString(R.string.coupon_title_coupon_code_not_exist);
        } else {
            CouponStatus tempCouponStatus =
                CouponStatus.getCouponStatusByType(selectedCoupon.getCouponStatus());
            if (tempCouponStatus != null) {
                switch (tempCouponStatus) {
                    case CouponCodeExpired:
                        couponStatus = getString(R.string.coupon_title_coupon_code_out_of_date);
                        break;

                    case CouponCodeUsed:
                        couponStatus = getString(R.string.coupon_title_coupon_code_used);
                        break;

                    case NotUseCouponCode:
                        couponStatus = getString(R.string.coupon_title_coupon_code_not_in_range_time);
                        break;

                    case IsReceivedCouponCode:
                        couponStatus = getString(R.string.coupon_title_coupon_code_not_get);
                        break;

                    case CouponIsLocked:
                        couponStatus = getString(R.string.coupon_title_coupon_code_is_locked);
                        break;

                    case ValidCouponCode:
                        isCouponValid = true;
                        couponStatus = getString(R.string.coupon_title_coupon_code_valid);
                        tvStatus.setTextColor(getResources().getColor(R.color.color_green));
                        break;
                }
            }
        }
        tvStatus.setText(couponStatus);
    }

    /**
     * Hiển thị dialog confirm order type conflict với coupon apply for
     */
    private void showConflictConfirmDialog() {
        try {
            InfoConfirmDialog dialog = new InfoConfirmDialog(getActivity(), InfoConfirmDialog.ContentType.RAW,
                InfoConfirmDialog.ButtonMode.BOTH, false, false);
            dialog.setCancelOnOutside(false);
            dialog.setTitleText(getString(R.string.url_app));
            dialog.setCloseVisible(false);
            dialog.setNoteText(buildConflictMessage());
            dialog.setClickListener(new OnClickDialogListener() {
                @Override
                public void clickButtonNegative(int buttonType) {
                    dialog.dismiss();
                }

                // Confirming the conflict applies the coupon anyway. It closes both the confirm
                // dialog and this dialog without the old-code reset done in onApplyCouponClick.
                @Override
                public void clickButtonPositive(int buttonType) {
                    try {
                        notifyCouponApplied();
                        dialog.dismiss();
                        dismiss();
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }
            });
            dialog.show(getChildFragmentManager());
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Hiển thị trạng thái nhập mã
     */
    private void showInputState() {
        // INVISIBLE keeps the content area's space in the layout while hiding it, unlike the GONE
        // used for the selected-coupon block.
        lnContent.setVisibility(View.INVISIBLE);
        lnCouponSelected.setVisibility(View.GONE);
        lnInputCoupon.setVisibility(View.VISIBLE);
        // Clearing here also sets couponOutput to null, so any path back to the input state drops
        // the last service result.
        clearCouponInfo();
    }

    /**
     * Hiển thị trạng thái mới nhất khi apply coupon thành công
     */
    private void showSelectedState() {
        // Copies the typed code into the label. showCouponInfo later overwrites the label with the
        // code the coupon actually carries.
        tvCouponCode.setText(etCouponCode.getText().toString().toUpperCase());
        lnInputCoupon.setVisibility(View.GONE);
        lnCouponSelected.setVisibility(View.VISIBLE);
        lnContent.setVisibility(View.VISIBLE);
        // For a cancelled invoice being edited, the coupon cannot be removed and Apply starts
        // disabled.
        if (isEditSaInvoiceCancelled) {
            imbClearCoupon.setVisibility(View.GONE);
            btnOK.setEnabled(false);
            btnOK.setAlpha(0.5f);
        }
    }

    /**
     * Tính toán CouponTimeout tạo date trên service
     */
    private void setCouponTimeout(int timeTimeout, SAInvoiceCoupon saInvoiceCoupon) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(MISACommon.getCurrentDate());
        // Adds the service's timeout in seconds to the current time. For example, a timeout of 300
        // gives a timeout date five minutes after MISACommon.getCurrentDate().
        calendar.add(Calendar.SECOND, timeTimeout);
        saInvoiceCoupon.setCouponCodeTimeoutDateTime(calendar.getTime());
    }

    private void notifyCouponApplied() {
        try {
            if (couponListener != null) {
                couponListener.onApplyCoupon(selectedSaCoupon, couponOutput);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Các function group Text: text message | getString
     * - buildConflictMessage
     * - getOrderTypeName
     */

    private String buildConflictMessage() {
        String orderInfo = "";
        String message = getString(R.string.coupon_msg_coupon_conflict_order_type);
        OrderType orderTypeEnums = OrderType.getOrderType(orderType);
        // Uses the same bracket parsing as isOrderTypeConflict, but turns each allowed type into
        // its display name.
        String applyForStr = StringUtils.substringBetween(selectedSaCoupon.getApplyFor(), "[", "]");
        String orderTypeMessage = "";
        if (!TextUtils.isEmpty(applyForStr)) {
            String[] applyForArr = applyForStr.split(",");
            if (applyForArr.length > 0) {
                for (String itemApplyFor : applyForArr) {
                    OrderType applyForOrder = OrderType.getOrderType(Integer.parseInt(itemApplyFor));
                    orderTypeMessage += getOrderTypeName(applyForOrder) + ", ";
                }
                // The search runs on the trimmed string, so the last comma is found after the
                // trailing space is dropped. For example, "Dine in, Delivery, " is cut at that
                // comma to "Dine in, Delivery".
                int lastIndex = orderTypeMessage.trim().lastIndexOf(",");
                if (lastIndex >= 0) {
                    orderTypeMessage = orderTypeMessage.substring(0, lastIndex);
                }
            }
        }
        // Produces the current order's type name followed by its number, for example "Take away
        // 123". The format string receives the allowed types first and this text second.
        orderInfo += getOrderTypeName(orderTypeEnums) + " " + orderNo;
        if (MISACommon.isNullOrEmpty(orderTypeMessage) || MISACommon.isNullOrEmpty(orderInfo)) {
            return "";
        }
        return String.format(Locale.getDefault(), message, orderTypeMessage, orderInfo);
    }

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
        // Any type not listed above yields an empty name.
        return "";
    }

    /**
     * Các function group InitData: initData
     * - requestCoupon: call api gọi validate coupon
     * - resetCoupon: Reset phiếu giảm giá cũ trước khi apply mới
     * - disableApplyButton
     */
    private void requestCoupon(String couponCode) {
        try {
            // The spinner stays visible until the service calls back; both callbacks dismiss it
            // first.
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(getActivity());
                progressDialog.setMessage(getString(R.string.coupon_msg_please_wait));
                progressDialog.setIndeterminate(true);
            }
            progressDialog.show();
            CommonService.getInstance().checkCouponCode(couponCode, orderId, isGetMembership, new IRequestListener<CouponFiveFoodOutput>() {
                @Override
                public void onResponse(CouponFiveFoodOutput couponFiveFoodOutput) {
                    try {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        // Clearing wipes couponOutput, so the new output is assigned only after
                        // this call; doing it the other way round would lose the result.
                        clearCouponInfo();
                        if (couponFiveFoodOutput != null) {
                            if (couponFiveFoodOutput.isSuccess()) {
                                SAInvoiceCoupon saInvoiceCoupon = OrderConverter.toSAInvoiceCouponFromOutput(refId, couponFiveFoodOutput);
                                couponOutput = couponFiveFoodOutput;
                                showSelectedState();
                                if (saInvoiceCoupon != null) {
                                    // The timeout date is stamped on the converted coupon before
                                    // it becomes selectedSaCoupon, so the listener receives it
                                    // with that date.
                                    setCouponTimeout(couponFiveFoodOutput.getData().getCouponCodeTimeout(), saInvoiceCoupon);
                                    selectedSaCoupon = saInvoiceCoupon;
                                } else {
                                    selectedSaCoupon = null;
                                }
                                // A null converted coupon still reaches showCouponInfo, which
                                // switches back to input and shows the not-exist toast.
                                showCouponInfo(saInvoiceCoupon);
                            } else {
                                showInputState();
                                new ToastMessageDialog(getActivity(), getString(R.string.coupon_title_coupon_code_not_exist)).show();
                            }
                        } else {
                            // A null response only shows the toast and drops couponOutput; the
                            // layout stays as it was before the call.
                            new ToastMessageDialog(getActivity(), getString(R.string.coupon_title_coupon_code_not_exist)).show();
                            couponOutput = null;
                        }
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }

                @Override
                public void onError(RequestError volleyError, String messageCode) {
                    try {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        couponOutput = null;
                        // Any request error is shown as a code that does not exist and returns to
                        // the input state.
                        showInputState();
                        new ToastMessageDialog(getActivity(), getString(R.string.coupon_title_coupon_code_not_exist)).show();
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }
            });
        } catch (Exception ex) {
            MISACommon.logException(ex);
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            new ToastMessageDialog(getActivity(), getString(R.string.common_msg_something_were_wrong)).show();
        }
    }

    /**
     * Reset phiếu giảm giá cũ
     */
    private void resetCoupon(String currentCouponCode, IResetCouponListener callback) {
        // Either callback outcome calls onResetCouponSuccess, so callers go on with apply or
        // dismiss whether or not the server released the code.
        CommonService.getInstance().resetCouponCode(currentCouponCode, orderId, new IRequestListener<FiveFoodServiceOutput>() {
            @Override
            public void onResponse(FiveFoodServiceOutput couponOutput) {
                try {
                    callback.onResetCouponSuccess();
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            }

            @Override
            public void onError(RequestError volleyError, String messageCode) {
                try {
                    // The error path also dismisses the shared spinner, in case an apply flow was
                    // waiting on this reset.
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    callback.onResetCouponSuccess();
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            }
        });
    }

    /**
     * Kiểm tra coupon mới có khác coupon đã áp dụng không
     */
    private boolean isCouponMismatch() {
        boolean mismatch = true;
        // With no stored coupon, or one marked deleted, any new coupon counts as a change.
        if (saCoupon != null && saCoupon.getEditMode() != EditMode.DELETE.getValue()) {
            // So sánh coupon mới và coupon cũ
            if (selectedSaCoupon == null || selectedSaCoupon.getCouponID() == saCoupon.getCouponID()) {
                mismatch = false;
            }
        } else {
            mismatch = true;
        }
        return mismatch;
    }

    /**
     * Xoá thông tin phiếu giảm giá đang hiển thị
     */
    private void clearCouponInfo() {
        tvApplyFor.setText(null);
        tvConditionForApply.setText(null);
        tvCouponInfo.setText(null);
        tvTimeForApply.setText(null);
        tvCouponName.setText(null);
        couponOutput = null;
    }

    /**
     * Disable nút Apply không cho apply
     */
    private void disableApplyButton() {
        btnOK.setEnabled(false);
        btnOK.setAlpha(0.5f);
    }

    /**
     * Hiển thị thông tin coupon lên view
     */
    private void showCouponInfo(SAInvoiceCoupon coupon) {
        // The status must be computed first, because the Apply decision below reads the
        // isCouponValid value it sets.
        showCouponStatus(coupon);
        if (coupon != null) {
            // When the shown code equals the caller's old code, both clear controls are locked, so
            // that code cannot be removed from here.
            if (oldCouponCode != null && TextUtils.equals(coupon.getCouponCode(), oldCouponCode)) {
                imbClearCoupon.setEnabled(false);
                imgClearCoupon.setClickable(false);
            } else {
                imbClearCoupon.setEnabled(true);
                imgClearCoupon.setClickable(true);
            }
            tvCouponCode.setText(coupon.getCouponCode());
            tvCouponName.setText(coupon.getCouponName());
            String couponInfo = getDiscountText(coupon);
            tvCouponInfo.setText(couponInfo);
            String date = "";
            // Either missing bound means the coupon has no time limit; otherwise both dates are
            // shown as "dd/MM/yyyy - dd/MM/yyyy".
            if (coupon.getApplyFromDate() == null || coupon.getApplyToDate() == null) {
                date = getString(R.string.coupon_title_coupon_code_unlimited_time);
            } else {
                date = String.format("%s - %s", MISACommon.formatDate(coupon.getApplyFromDate(), "dd/MM/yyyy"), MISACommon.formatDate(coupon.getApplyToDate(), "dd/MM/yyyy"));
            }
            tvTimeForApply.setText(date);
            tvApplyFor.setText(getApplyTypeNames(coupon.getApplyFor()));
            tvConditionForApply.setText(coupon.getApplyCondition());
            // Apply is enabled only here: the coupon must be valid and must differ from the one
            // already on the order.
            if (isCouponValid) {
                boolean isCouponMismatch = isCouponMismatch();
                if (isCouponMismatch) {
                    enableApplyButton();
                } else {
                    disableApplyButton();
                }
            } else {
                disableApplyButton();
            }
        } else {
            showInputState();
            new ToastMessageDialog(getActivity(), getString(R.string.coupon_title_coupon_code_not_exist)).show();
        }
    }

    /**
     * Enable Apply button
     */
    private void enableApplyButton() {
        btnOK.setEnabled(true);
        btnOK.setAlpha(1f);
    }

    /**
     * Lấy ra danh sách tên loại đơn áp dụng dạng text
     */
    private String getApplyTypeNames(String applyForsource) {
        // Only codes 1, 2 and 3 add a name; any other number is skipped. For example, "[1,2]"
        // gives the two names separated by ", ".
        String orderInfo = "";
        String applyFor = StringUtils.substringBetween(applyForsource, "[", "]");
        if (!TextUtils.isEmpty(applyFor)) {
            String[] applyForArr = applyFor.split(",");
            if (applyForArr.length > 0) {
                for (String itemApplyFor : applyForArr) {
                    if (Integer.parseInt(itemApplyFor) == 1) {
                        orderInfo += getString(R.string.print_order_change_order_type_at_restaurant) + ", ";
                    } else if (Integer.parseInt(itemApplyFor) == 2) {
                        orderInfo += getString(R.string.print_order_change_order_type_take_away) + ", ";
                    } else if (Integer.parseInt(itemApplyFor) == 3) {
                        orderInfo += getString(R.string.print_order_change_order_type_delivery) + ", ";
                    }
                }

            }
        }
        // Removes the trailing ", " the same way as buildConflictMessage; with no names,
        // lastIndexOf returns -1 and the empty string is returned.
        int lastIndex = orderInfo.trim().lastIndexOf(",");
        if (lastIndex >= 0) {
            orderInfo = orderInfo.substring(0, lastIndex);
        }
        return orderInfo;
    }

    /**
     * Lấy text mô tả mức giảm giá
     */
    private String getDiscountText(SAInvoiceCoupon selectedSaCoupon) {
        String couponInfo = "";
        // Only percent and amount discounts produce text; any other discount type returns an empty
        // string.
        if (DiscountType.getType(selectedSaCoupon.getDiscountType()) == DiscountType.PERCENT) {
            // The format string comes from the application context rather than the fragment, so it
            // does not depend on this fragment's host.
            String percentFormat = MyApplication.getAppContext().getString(R.string.coupon_title_program_discount_percent);
            couponInfo = String.format(percentFormat, MISACommon.formatCoefficient(selectedSaCoupon.getDiscountPercent()));
        } else if (DiscountType.getType(selectedSaCoupon.getDiscountType()) == DiscountType.AMOUNT) {
            String percentFormat = MyApplication.getAppContext().getString(R.string.coupon_title_program_discount_amount);
            couponInfo = String.format(percentFormat, MISACommon.formatAmount(selectedSaCoupon.getDiscountAmount()));
        }
        return couponInfo;
    }

    /**
     * Các function group View Event:
     * - checkCouponFromInput
     * - setCouponListener
     * - setOldCouponCode
     */

    @OnClick(R.id.imgSearchCoupon)
    void checkCoupon(View view) {
        try {
            checkCouponFromInput(view);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private void checkCouponFromInput(View view) {
        // The search icon and the keyboard's Done action both end up here, so both go through the
        // empty check in applyCouponCode.
        String couponCode = etCouponCode.getText().toString();
        // Kiểm tra coupon
        applyCouponCode(view, couponCode);
    }

    // Getter | Setter | Listener
    public void setCouponListener(ICheckingCouponListener couponListener) {
        this.couponListener = couponListener;
    }

    public void setOldCouponCode(String oldCouponCode) {
        this.oldCouponCode = oldCouponCode;
    }

    /**
     * Các function group View Event:
     * - onApplyCouponClick
     * - onCancelDialogClick
     * - onClearCouponCode
     * - onClickScanBarcode
     * - onDeleteCouponSelected
     */
    @OnClick(R.id.dialog_key_btnAccept)
    void onApplyCouponClick() {
        try {
            // Apply can be enabled only after requestCoupon has set selectedSaCoupon, which this
            // check and the code comparison below read.
            if (isOrderTypeConflict()) {
                showConflictConfirmDialog();
            } else {
                if (saCoupon != null) { // Có apply mã khuyến mại
                    String oldCouponCode = saCoupon.getCouponCode();
                    String currentCouponCode = selectedSaCoupon.getCouponCode();
                    // When the code changed, the old one is released on the server first, and
                    // applying waits for the reset callback while the spinner shows.
                    if (!TextUtils.equals(oldCouponCode, currentCouponCode)) {
                        if (progressDialog == null) {
                            progressDialog = new ProgressDialog(getActivity());
                            progressDialog.setMessage(getString(R.string.coupon_msg_please_wait));
                            progressDialog.setIndeterminate(true);
                        }
                        progressDialog.show();
                        resetCoupon(oldCouponCode, new IResetCouponListener() {
                            @Override
                            public void onResetCouponSuccess() {
                                try {
                                    if (progressDialog != null) {
                                        progressDialog.dismiss();
                                    }
                                    applyAndDismiss();
                                } catch (Exception exception) {
                                    MISACommon.logException(exception);
                                }
                            }
                        });
                    } else {
                        applyAndDismiss();
                    }
                } else {
                    applyAndDismiss();
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @OnClick(R.id.dialog_key_btnCancel)
    void onCancelDialogClick() {
        try {
            // Only a coupon whose edit mode is ADD is released on cancel. The release is not
            // waited for, and the listener is never notified.
            if (selectedSaCoupon != null && selectedSaCoupon.getEditMode() == EditMode.ADD.getValue()) {
                resetCoupon(selectedSaCoupon.getCouponCode(), new IResetCouponListener() {
                    @Override
                    public void onResetCouponSuccess() {

                    }
                });
            }
            KeyboardUtils.hideSoftInput(getActivity(), etCouponCode);
            dismiss();
        } catch (Exception exception) {
            MISACommon.logException(exception);
        }
    }

    @OnClick(R.id.imgClearCoupon)
    void onClearCouponCode() {
        try {
            // Clearing the text fires the TextWatcher, which hides the clear icon again.
            etCouponCode.setText(null);
        } catch (Exception exception) {
            MISACommon.logException(exception);
        }
    }

    @OnClick(R.id.imgScanbarcode)
    void onClickScanBarcode() {
        try {
            // Temporarily disabling the icon stops a quick second tap from opening two scan
            // dialogs.
            MISACommon.disableViewTemporarily(imgScanbarcode);
            ScanCodeCouponDialog scanDialog = new ScanCodeCouponDialog();
            scanDialog.setCallback(new ScanCodeCouponDialog.ICallBack() {
                @Override
                public void onScanCodeSuccess(String code) {
                    // A scanned code goes straight to requestCoupon, skipping the empty check and
                    // the uppercasing in applyCouponCode.
                    etCouponCode.setText(code);
                    requestCoupon(code);
                }
            });
            scanDialog.show(getFragmentManager());
        } catch (Exception exception) {
            MISACommon.logException(exception);
        }
    }

    @OnClick(R.id.imbClearCoupon)
    void onDeleteCouponSelected() {
        try {
            String currentCouponCode = tvCouponCode.getText().toString();
            // The removed code is copied back into the input, uppercased with the caret at its
            // end, so it can be edited and checked again.
            if (!MISACommon.isNullOrEmpty(currentCouponCode)) {
                etCouponCode.setText(currentCouponCode.toUpperCase());
                etCouponCode.setSelection(currentCouponCode.length());
            }
            // This must run before the label is cleared below, because it reads the code from that
            // label.
            resetCouponIfChanged();
            tvCouponCode.setText("");
            showInputState();
            disableApplyButton();
            // The field is laid out again 250 ms later, after the switch back to the input state.
            etCouponCode.postDelayed(new Runnable() {
                @Override
                public void run() {
                    etCouponCode.requestLayout();
                }
            }, 250);
        } catch (Exception exception) {
            MISACommon.logException(exception);
        }
    }

    /**
     * Receives the chosen coupon and the raw service output from which it was built.
     */
    public interface ICheckingCouponListener {
        void onApplyCoupon(SAInvoiceCoupon coupon, CouponFiveFoodOutput couponFiveFoodOutput);
    }

    /**
     * Called once a reset attempt finishes, whether the service succeeded or failed.
     */
    public interface IResetCouponListener {
        void onResetCouponSuccess();
    }

    /**
     * Wraps the toast so a failure to show it is only logged; the only caller is the empty-code
     * check.
     */
    private void showToast(String message) {
        try {
            new ToastMessageDialog(getActivity(), message).show();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
}
