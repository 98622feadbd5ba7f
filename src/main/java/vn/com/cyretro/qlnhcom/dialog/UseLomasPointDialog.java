/*
 * Lets a user apply a member's Lomas points to an invoice. initView reads the bundle that
 * newInstance writes, and if the device is online, loadMembership fetches the card and
 * bindMembershipInfo fills the views. The chosen point count is held only as text in tvUsePoint:
 * it starts from the arguments, the numeric keyboard replaces it, and validateUsePoint and
 * onAccept both parse it back. On Accept the points are converted to money at the card's
 * preferential rate and checked against the invoice total. The result goes to IUsePointListener as
 * an SAInvoicePayment, either the one supplied through IUsePointListenerArgs or a new one, while
 * Cancel and close report onDismiss instead.
 */
package vn.com.cyretro.qlnhcom.dialog;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.BaseDialogFragment;
import vn.com.cyretro.qlnhcom.common.AppConfig;
import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.PreciseNumber;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.InvoicePaymentType;
import vn.com.cyretro.qlnhcom.enums.ValueFormatType;
import vn.com.cyretro.qlnhcom.object.MembershipInfo;
import vn.com.cyretro.qlnhcom.object.SAInvoicePayment;
import vn.com.cyretro.qlnhcom.service.CommonService;
import vn.com.cyretro.qlnhcom.service.volley.IRequestListener;
import vn.com.cyretro.qlnhcom.service.volley.RequestError;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

/**
 * Màn hình dùng điểm thành viên Lomas
 */
public class UseLomasPointDialog extends BaseDialogFragment {
    @BindView(R.id.dialog_key_btnAccept)
    Button btnAccept;
    @BindView(R.id.dialog_key_btnCancel)
    Button btnCancel;
    @BindView(R.id.btn_title_dialog_close)
    LinearLayout btnClose;
    @BindView(R.id.lnContent)
    LinearLayout lnContent;
    @BindView(R.id.prgLoading)
    ProgressBar prgLoading;
    @BindView(R.id.tvUsedPoint)
    TextView tvUsePoint;
    @BindView(R.id.tvTotalPoint)
    TextView tvTotalPoint;
    @BindView(R.id.tvCustomerName)
    TextView tvCustomerName;
    @BindView(R.id.tvNumberPhone)
    TextView tvNumberPhone;
    @BindView(R.id.tvMembershipLevel)
    TextView tvMembershipLevel;
    @BindView(R.id.tvCardDescription)
    TextView tvCardDescription;
    @BindView(R.id.lnInputUsePoint)
    LinearLayout lnInputUsePoint;
    @BindView(R.id.lnCardMembershipDesc)
    LinearLayout lnCardMembershipDesc;
    @BindView(R.id.tvNoData)
    TextView tvNoData;
    @BindView(R.id.tv_dialog_title)
    TextView tvTitle;
    /**
     * Points already used, taken from the arguments; they seed the input text and are subtracted
     * from the available balance shown in tvTotalPoint.
     */
    private int usedPoint;
    private String membershipCode;
    private String membershipName;
    private String membershipPhone;
    private MembershipInfo membershipInfo;
    /**
     * Upper limit for the money value of the entered points; it defaults to 0 when the argument is
     * missing, in which case any positive conversion is refused by onAccept.
     */
    private double totalAmount;
    /**
     * Existing payment taken from listenerArgs during initView; onAccept updates it in place
     * unless it is still in ADD mode.
     */
    private SAInvoicePayment usePointPayment;
    /**
     * Set only when a loaded card has a positive preferential point and never reset to false here;
     * while false, Accept just closes the dialog.
     */
    boolean hasPreferentialPoint = false;

    /**
     * Khởi tạo listener
     */
    IUsePointListener listener;
    /**
     * Read only in initView, so it must be set before the view is created to have any effect.
     */
    IUsePointListenerArgs listenerArgs;

    /**
     * Hiển thị thông tin thẻ thành viên
     */
    private void bindMembershipInfo(MembershipInfo membershipInfo) {
        try {
            if (membershipInfo != null) {
                this.membershipInfo = membershipInfo;
                tvCustomerName.setText(membershipName);
                tvNumberPhone.setText(membershipPhone);
                tvMembershipLevel.setText(membershipInfo.getMembershipCardName());
                // Example: 500 available points with usedPoint 200 shows 300.
                tvTotalPoint.setText(String.valueOf(this.membershipInfo.getAvailablePoint() - usedPoint));
                String currency = MISACommon.dbOptionValues.getSymbolCurrency();

                // The resource string is filled with the preferential point, the formatted
                // preferential amount and the currency symbol, then colored from its first
                // parenthesis onward.
                String description = String.format(getString(R.string.use_point_label_card_description), String.valueOf(this.membershipInfo.getPreferentialPoint()), MISACommon.formatAmount(membershipInfo.getPreferentialAmount()), currency);
                tvCardDescription.setText(buildDescriptionSpan(description));
                // The input row and description appear only for a card with a positive
                // preferential point, because onAccept divides the entered points by that value.
                if (this.membershipInfo.getPreferentialPoint() > 0) {
                    hasPreferentialPoint = true;
                    lnInputUsePoint.setVisibility(View.VISIBLE);
                    lnCardMembershipDesc.setVisibility(View.VISIBLE);
                } else {
                    lnInputUsePoint.setVisibility(View.GONE);
                    lnCardMembershipDesc.setVisibility(View.GONE);
                }
            } else {
                // A null card hides both rows and leaves hasPreferentialPoint false, so Accept
                // will only close the dialog.
                lnInputUsePoint.setVisibility(View.GONE);
                lnCardMembershipDesc.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    protected int getDialogWidth() {
        // Example: a counter of 1080 gives a width of 972; the cast drops any fraction.
        return (int) (AppConfig.counter * 0.9);
    }

    /**
     * hien thi keyboard
     */
    private void showPointKeyboard() {
        double quantity = this.membershipInfo.getPreferentialPoint();
        // The keyboard opens with the current tvUsePoint value and receives the card's
        // preferential point as its second number in INTEGER format. Accept writes the formatted
        // input back to tvUsePoint, where validateUsePoint and onAccept later read it.
        new KeyboardGeneralDialog(getContext()
                , MISACommon.parseNumber(tvUsePoint.getText().toString())
                , quantity
                , getString(R.string.use_point_title_enter_point), new KeyboardGeneralDialog.OnClickKeyboardDialog() {
            @Override
            public void onClickAccept(KeyboardGeneralDialog dialog, Double input) {

                try {
                    dialog.dismiss();
                    tvUsePoint.setText(MISACommon.formatQuantity(input));
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }

            @Override
            public void onClickCancel(KeyboardGeneralDialog dialog, Double input) {
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }
        }, ValueFormatType.INTEGER).show(getFragmentManager(), KeyboardDialog.class.getSimpleName());
    }

    /**
     * bắt màu cho phần thông tin dang span
     */
    private SpannableString buildDescriptionSpan(String text) {
        // The green color runs from the first "(" to the end of the text, so the description
        // string is expected to contain a parenthesis.
        int start = text.indexOf("(");
        int end = text.length();
        SpannableString content = new SpannableString(text);
        content.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_green)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return content;
    }

    /**
     * Khoi tao payment khi co gia tri
     */
    private SAInvoicePayment createPointPayment(double quantity) {
        // Builds a membership-type payment with a fresh UUID and a fixed name; the created date
        // uses getCurrentDate while the modified date uses the GMT helper.
        SAInvoicePayment payment = new SAInvoicePayment();
        payment.setSAInvoicePaymentID(MISACommon.generateUuid());
        payment.setPaymentType(InvoicePaymentType.MEMBERSHIP.getValue());
        payment.setAmount(quantity);
        payment.setPaymentName("Tích điểm");
        payment.setCreatedDate(MISACommon.getCurrentDate());
        payment.setCreatedBy(MISACommon.getCachedUserFullName());
        payment.setModifiedDate(DateTimeUtils.getCurrentGmtDate());
        payment.setModifiedBy(MISACommon.getCachedUserFullName());
        // ADD mode marks the payment as new, and onAccept uses this same mode to decide whether to
        // update a payment or create one.
        payment.setEEditMode(EditMode.ADD);
        return payment;
    }

    /**
     * Kiem tra so diem sủ dung hợp lệ hay không
     */
    private boolean validateUsePoint() {
        // With no card loaded the check passes, and onAccept then does nothing because it also
        // requires a card.
        if (membershipInfo != null) {
            double quantity = MISACommon.parseNumber(tvUsePoint.getText().toString());
            if (quantity == 0) {
                new ToastMessageDialog(getActivity(), getString(R.string.use_point_msg_use_point_apply_must_be_greater_than_0)).show();
                return false;
            }
            // The limit here is the card's available point, not the preferential point. Example:
            // 300 available and 350 entered shows a toast and returns false.
            if (quantity > membershipInfo.getAvailablePoint()) {
                new ToastMessageDialog(getActivity(), getString(R.string.use_point_msg_use_point_apply_must_be_greater_than_avaiable_point)).show();
                return false;
            }
        }
        return true;
    }

    /**
     * Lay thong tin the thanh vien
     */
    private void loadMembership() {
        // Both callbacks hide the progress bar. Only success shows lnContent, and it does so even
        // when the returned card is null.
        CommonService.getInstance().getMembershipInfo(membershipCode, new IRequestListener<MembershipInfo>() {
            @Override
            public void onResponse(MembershipInfo object) {
                try {
                    bindMembershipInfo(object);
                    prgLoading.setVisibility(View.GONE);
                    tvNoData.setVisibility(View.GONE);
                    lnContent.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }

            @Override
            public void onError(RequestError error, String e) {
                try {
                    prgLoading.setVisibility(View.GONE);
                    lnContent.setVisibility(View.INVISIBLE);
                    tvNoData.setVisibility(View.VISIBLE);
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            }
        });
    }

    /**
     * Interface dùng truyền dữ liệu khi close dialog
     */
    public interface IUsePointListener {
        /**
         * availablePoint is the balance as loaded, not reduced by usedPoint or the new quantity;
         * quantity is the parsed point count, and the payment carries its money value.
         */
        void onAccept(long availablePoint, double quantity, SAInvoicePayment usePointPayment);

        void onDismiss();
    }

    public interface IUsePointListenerArgs {
        /**
         * Supplies the invoice's current point payment, if any, so onAccept can update it rather
         * than add a second one.
         */
        SAInvoicePayment getUsePointPayment();
    }

    /**
     * Khởi tạo instance cho DialogFragment
     */
    public static UseLomasPointDialog newInstance(int usedPoint, String membershipCode, String membershipName, String membershipPhone, double itemTotal) {
        // initView reads these exact keys back, so a key changed here must be changed there too.
        UseLomasPointDialog dialog = new UseLomasPointDialog();
        Bundle args = new Bundle();
        args.putInt("ARGS_MEMBERSHIP_USED_POINT", usedPoint); // Sử dụng bao nhiêu điểm
        args.putString("ARGS_MEMBERSHIP_CODE", membershipCode); //mã thành viên
        args.putString("ARGS_MEMBERSHIP_NAME", membershipName); //Tên thành viên
        args.putString("ARGS_MEMBERSHIP_PHONE", membershipPhone); //Số điện thoại thành viên
        args.putDouble("ARGS_TOTAL_AMOUNT", itemTotal); //Tổng tiền
        dialog.setArguments(args);
        return dialog;
    }


    /**
     * set lại listener
     */
    public void setListener(IUsePointListener listener) {
        this.listener = listener;
    }

    public void setListenerArgs(IUsePointListenerArgs listenerArgs) {
        this.listenerArgs = listenerArgs;
    }

    /**
     * Quy đổi điểm sang tiền và trả payment về cho listener
     */
    private void onAccept() {
        double quantity = MISACommon.parseNumber(tvUsePoint.getText().toString());

        if (membershipInfo != null) {
            double point = membershipInfo.getPreferentialPoint();
            double amount = membershipInfo.getPreferentialAmount();
            // Money value is quantity divided by preferentialPoint, times preferentialAmount,
            // computed with PreciseNumber. Example: 100 points worth 10000, so entering 250 gives
            // 25000.
            double calculateAmount = PreciseNumber.divide(quantity, point).times(amount).getValue();
            // A value above the invoice total shows a toast and keeps the dialog open with the
            // entered points.
            if (calculateAmount > totalAmount) {
                new ToastMessageDialog(getContext(), getString(R.string.point_apply_must_be_less_than_remain_amount)).show();
                return;
            }

            SAInvoicePayment payment = usePointPayment;
            // An existing payment not in ADD mode keeps its id and only gets the new amount; a
            // missing payment, or one still in ADD mode, is replaced by a new payment with a new
            // id.
            if (payment != null && payment.getEEditMode() != EditMode.ADD) {
                payment.setAmount(calculateAmount);

            } else {
                payment = createPointPayment(calculateAmount);
            }
            listener.onAccept(membershipInfo.getAvailablePoint(), quantity, payment);
            // The dialog closes only after the listener has received the payment.
            dismiss();
        }
    }

    @Override
    protected void initView(View root) {
        ButterKnife.bind(this, root);
        // Defaults are 0 used points, an empty code and a 0 total; name and phone may be null.
        usedPoint = getArguments().getInt("ARGS_MEMBERSHIP_USED_POINT", 0);
        membershipCode = getArguments().getString("ARGS_MEMBERSHIP_CODE", "");
        membershipName = getArguments().getString("ARGS_MEMBERSHIP_NAME");
        membershipPhone = getArguments().getString("ARGS_MEMBERSHIP_PHONE");
        totalAmount = getArguments().getDouble("ARGS_TOTAL_AMOUNT", 0);
        if (listenerArgs != null) {
            usePointPayment = listenerArgs.getUsePointPayment();
        }

        tvTitle.setText(R.string.use_point_title_use_point_membership);
        btnAccept.setText(getResources().getString(R.string.common_btn_yes));

        btnAccept.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        btnClose.setOnClickListener(this);
        // The point text itself is clickable, and onClick opens the numeric keyboard for it.
        tvUsePoint.setOnClickListener(this);
        // The initial input shows the already used points as a whole number.
        tvUsePoint.setText(MISACommon.formatWholeNumber(usedPoint));

        // kiểm tra internet
        if (MISACommon.isNetworkConnected(getActivity())) {
            // hiện thị progress bar
            prgLoading.setIndeterminate(true);
            prgLoading.setVisibility(View.VISIBLE);
            // ẩn nội dung và thông báo không có dữ liệu
            lnContent.setVisibility(View.INVISIBLE);
            tvNoData.setVisibility(View.INVISIBLE);
            // load lomas
            loadMembership();
        } else {
            // không hiển thị progress bar
            prgLoading.setVisibility(View.GONE);
            // hiển thị không có dữ liệu
            lnContent.setVisibility(View.INVISIBLE);
            tvNoData.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        try {
            // An exception in any branch, including one raised inside a listener callback, is
            // logged and leaves the dialog open.
            switch (v.getId()) {
                case R.id.dialog_key_btnAccept:
                    // With no preferential point there is nothing to convert, so Accept closes
                    // without calling either listener method.
                    if (!hasPreferentialPoint) {
                        dismiss();
                        return;
                    }
                    if (validateUsePoint()) {
                        // A passing check can still be refused inside onAccept when the money
                        // value exceeds the total.
                        onAccept();
                    }
                    break;
                case R.id.btn_title_dialog_close:
                case R.id.dialog_key_btnCancel:
                    // Close and Cancel share this branch, and the listener hears onDismiss before
                    // the dialog closes.
                    listener.onDismiss();
                    dismiss();
                    break;

                case R.id.tvUsedPoint:
                    showPointKeyboard();
                    break;
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Allows the dialog to be cancelled with back or an outside touch, every time it starts.
        setCancelable(true);
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_use_point_lomas;
    }

    @Override
    public String getTAG() {
        return UseLomasPointDialog.class.getSimpleName();
    }


}
