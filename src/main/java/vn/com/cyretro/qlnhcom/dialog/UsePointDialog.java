/*
 * Converts membership points into a payment on the invoice. newInstance packs the points already
 * used and the customer details into arguments. initView shows the customer and, when online,
 * requests the member's data from CommonService. bindMembershipInfo stores the result, shows the
 * remaining points and the card's ratio, and hides the input when the ratio's point count is not
 * positive. Tapping the points value opens a whole-number keypad. Accept validates the entry and
 * turns it into an SAInvoicePayment, reusing the one from listenerArgs when it is already saved,
 * then hands both to the listener.
 */
package vn.com.cyretro.qlnhcom.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.AppConfig;
import vn.com.cyretro.qlnhcom.common.BaseDialogFragment;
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
 * Pays part of the invoice with the member's points. The member's balance and point ratio are
 * read from the server; accept turns the points entered into a membership payment.
 */
public class UsePointDialog extends BaseDialogFragment {

    private static final String ARGS_USED_POINT = "ARGS_USED_POINT";
    private static final String ARGS_MEMBERSHIP_ID = "ARGS_MEMBERSHIP_ID";
    private static final String ARGS_CUSTOMER_NAME = "ARGS_CUSTOMER_NAME";
    private static final String ARGS_CUSTOMER_TEL = "ARGS_CUSTOMER_TEL";
    private static final String ARGS_MEMBER_LEVEL_NAME = "ARGS_MEMBER_LEVEL_NAME";

    private IUsePointListener listener;
    /**
     * Supplies the payment already on the invoice, so a second accept edits it instead of adding
     * another.
     */
    private IUsePointListenerArgs listenerArgs;
    /**
     * Null until the server answers; while it is null, Accept just closes the dialog.
     */
    private MembershipInfo membershipInfo;
    /**
     * The points already applied. They prefill the input and are subtracted from the balance that
     * is shown.
     */
    private int usedPoint;

    private View lnContent;
    private View prgLoading;
    private View lnInputUsePoint;
    private View lnCardMembershipDesc;
    private TextView tvNoData;
    private TextView tvUsePoint;
    private TextView tvTotalPoint;
    private TextView tvCardDescription;

    public static UsePointDialog newInstance(int usedPoint, String memberShipID, String customerName, String tel, String memberLevelName) {
        UsePointDialog dialog = new UsePointDialog();
        Bundle args = new Bundle();
        args.putInt(ARGS_USED_POINT, usedPoint);
        args.putString(ARGS_MEMBERSHIP_ID, memberShipID);
        args.putString(ARGS_CUSTOMER_NAME, customerName);
        args.putString(ARGS_CUSTOMER_TEL, tel);
        args.putString(ARGS_MEMBER_LEVEL_NAME, memberLevelName);
        dialog.setArguments(args);
        return dialog;
    }

    public void setListener(IUsePointListener listener) {
        this.listener = listener;
    }

    public void setListenerArgs(IUsePointListenerArgs listenerArgs) {
        this.listenerArgs = listenerArgs;
    }

    @Override
    protected int getDialogWidth() {
        return (int) (AppConfig.counter * 0.9);
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_use_point_lomas;
    }

    @Override
    public String getTAG() {
        return UsePointDialog.class.getSimpleName();
    }

    @Override
    protected void initView(View root) {
        // With no arguments, an empty bundle gives 0 points and null customer texts.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        usedPoint = args.getInt(ARGS_USED_POINT, 0);
        ((TextView) root.findViewById(R.id.tv_dialog_title)).setText(R.string.use_point_title_use_point_membership);
        ((TextView) root.findViewById(R.id.tvCustomerName)).setText(args.getString(ARGS_CUSTOMER_NAME));
        ((TextView) root.findViewById(R.id.tvNumberPhone)).setText(args.getString(ARGS_CUSTOMER_TEL));
        ((TextView) root.findViewById(R.id.tvMembershipLevel)).setText(args.getString(ARGS_MEMBER_LEVEL_NAME));
        lnContent = root.findViewById(R.id.lnContent);
        prgLoading = root.findViewById(R.id.prgLoading);
        lnInputUsePoint = root.findViewById(R.id.lnInputUsePoint);
        lnCardMembershipDesc = root.findViewById(R.id.lnCardMembershipDesc);
        tvNoData = root.findViewById(R.id.tvNoData);
        tvUsePoint = root.findViewById(R.id.tvUsedPoint);
        tvTotalPoint = root.findViewById(R.id.tvTotalPoint);
        tvCardDescription = root.findViewById(R.id.tvCardDescription);
        tvUsePoint.setText(MISACommon.formatWholeNumber(usedPoint));
        tvUsePoint.setOnClickListener(this);
        root.findViewById(R.id.dialog_key_btnAccept).setOnClickListener(this);
        root.findViewById(R.id.dialog_key_btnCancel).setOnClickListener(this);
        root.findViewById(R.id.btn_title_dialog_close).setOnClickListener(this);
        // Offline, no request is made and the no-data message is shown; membershipInfo then stays
        // null.
        if (MISACommon.isNetworkConnected(getActivity())) {
            prgLoading.setVisibility(View.VISIBLE);
            lnContent.setVisibility(View.INVISIBLE);
            tvNoData.setVisibility(View.INVISIBLE);
            // A missing membership ID is sent as an empty string.
            loadMembership(args.getString(ARGS_MEMBERSHIP_ID, ""));
        } else {
            prgLoading.setVisibility(View.GONE);
            lnContent.setVisibility(View.INVISIBLE);
            tvNoData.setVisibility(View.VISIBLE);
        }
    }

    private void loadMembership(String membershipCode) {
        CommonService.getInstance().getMembershipInfo(membershipCode, new IRequestListener<MembershipInfo>() {
            @Override
            public void onResponse(MembershipInfo info) {
                try {
                    // The data is bound before the content is revealed, so the values are in place
                    // when it appears.
                    bindMembershipInfo(info);
                    prgLoading.setVisibility(View.GONE);
                    tvNoData.setVisibility(View.GONE);
                    lnContent.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }

            @Override
            public void onError(RequestError error, String message) {
                try {
                    // On a failed request the spinner is replaced by the no-data message, and
                    // membershipInfo stays null.
                    prgLoading.setVisibility(View.GONE);
                    lnContent.setVisibility(View.INVISIBLE);
                    tvNoData.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }
        });
    }

    private void bindMembershipInfo(MembershipInfo info) {
        membershipInfo = info;
        // Conversion needs a positive point count in the card's ratio; otherwise both the input
        // and the ratio text are hidden.
        boolean canConvert = info != null && info.getPreferentialPoint() > 0;
        if (info != null) {
            // The available balance minus the points already used; for example, 500 available and
            // 120 used shows 380.
            tvTotalPoint.setText(String.valueOf(info.getAvailablePoint() - usedPoint));
            tvCardDescription.setText(String.format(getString(R.string.use_point_label_card_description),
                    String.valueOf(info.getPreferentialPoint()), MISACommon.formatAmount(info.getPreferentialAmount()),
                    MISACommon.dbOptionValues.getSymbolCurrency()));
        }
        lnInputUsePoint.setVisibility(canConvert ? View.VISIBLE : View.GONE);
        lnCardMembershipDesc.setVisibility(canConvert ? View.VISIBLE : View.GONE);
    }

    private void showPointKeyboard() {
        new KeyboardGeneralDialog(getContext(), MISACommon.parseNumber(tvUsePoint.getText().toString()), 0.0,
                getString(R.string.use_point_title_enter_point), new KeyboardGeneralDialog.OnClickKeyboardDialog() {
            @Override
            public void onClickAccept(KeyboardGeneralDialog dialog, Double input) {
                try {
                    dialog.dismiss();
                    // The entered value is shown formatted, and acceptPoint parses it back from
                    // this text.
                    tvUsePoint.setText(MISACommon.formatQuantity(input));
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }

            @Override
            public void onClickCancel(KeyboardGeneralDialog dialog, Double input) {
                dialog.dismiss();
            }
        }, ValueFormatType.INTEGER).show(getFragmentManager(), KeyboardDialog.class.getSimpleName());
    }

    /**
     * Points entered times the card's ratio, as a membership payment; a payment already saved is
     * updated, otherwise a new one is made.
     */
    private void acceptPoint() {
        // With no data or no usable ratio, the dialog closes without calling the listener.
        if (membershipInfo == null || membershipInfo.getPreferentialPoint() <= 0) {
            dismiss();
            return;
        }
        double quantity = MISACommon.parseNumber(tvUsePoint.getText().toString());
        // Zero or negative input shows a message and keeps the dialog open.
        if (quantity <= 0) {
            new ToastMessageDialog(getActivity(), getString(R.string.use_point_msg_use_point_apply_must_be_greater_than_0)).show();
            return;
        }
        // The check is against the full available balance, not the shown balance with usedPoint
        // removed.
        if (quantity > membershipInfo.getAvailablePoint()) {
            new ToastMessageDialog(getActivity(), getString(R.string.use_point_msg_use_point_apply_must_be_greater_than_avaiable_point)).show();
            return;
        }
        // Points divided by the ratio's points, times the ratio's amount. For example, 200 points
        // at 100 points to 10,000 gives 200 / 100 × 10,000 = 20,000.
        double amount = PreciseNumber.divide(quantity, membershipInfo.getPreferentialPoint()).times(membershipInfo.getPreferentialAmount()).getValue();
        SAInvoicePayment payment = listenerArgs != null ? listenerArgs.getUsePointPayment() : null;
        // An existing payment that is not in ADD mode keeps its ID and audit fields, and only its
        // amount changes.
        if (payment != null && payment.getEEditMode() != EditMode.ADD) {
            payment.setAmount(amount);
        } else {
            // A payment still in ADD mode, or none at all, is replaced by a new one with a fresh
            // ID.
            payment = new SAInvoicePayment();
            payment.setSAInvoicePaymentID(MISACommon.generateUuid());
            payment.setPaymentType(InvoicePaymentType.MEMBERSHIP.getValue());
            payment.setAmount(amount);
            payment.setPaymentName(getString(R.string.use_point_title_use_point_membership));
            payment.setCreatedDate(MISACommon.getCurrentDate());
            payment.setCreatedBy(MISACommon.getCachedUserFullName());
            payment.setModifiedDate(DateTimeUtils.getCurrentGmtDate());
            payment.setModifiedBy(MISACommon.getCachedUserFullName());
            payment.setEEditMode(EditMode.ADD);
        }
        if (listener != null) {
            // The listener receives the entered points and the payment before the dialog closes.
            listener.onAccept(quantity, payment);
        }
        dismiss();
    }

    @Override
    public void onClick(View v) {
        try {
            int id = v.getId();
            if (id == R.id.dialog_key_btnAccept) {
                acceptPoint();
            } else if (id == R.id.dialog_key_btnCancel || id == R.id.btn_title_dialog_close) {
                // Only cancel and close report onDismiss; a successful accept reports onAccept
                // instead.
                if (listener != null) {
                    listener.onDismiss();
                }
                dismiss();
            } else if (id == R.id.tvUsedPoint) {
                showPointKeyboard();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    public interface IUsePointListener {
        /**
         * usedPoint is the number of points entered, usePointPayment their value as a payment.
         */
        void onAccept(double usedPoint, SAInvoicePayment usePointPayment);

        void onDismiss();
    }

    /**
     * Returns the membership payment already on the invoice, or null when there is none.
     */
    public interface IUsePointListenerArgs {
        SAInvoicePayment getUsePointPayment();
    }
}
