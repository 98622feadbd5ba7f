/*
 * Shows a confirmation dialog for cancelling a deposit and lets the user choose how to handle it:
 * remove the receipt, or create a decreasing receipt. `initView` binds the views, reads the last
 * choice from `CukcukCache` and the cancel type from the fragment arguments, then preselects a
 * radio button and sets the OK state. Checking a radio button updates `cancelOption` and enables
 * OK. On accept, the option is written onto the deposit object and passed to the listener.
 * `setDepositObject` and `setListener` must be called before the user presses OK.
 */
package vn.com.cyretro.qlnhcom.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.BaseDialogFragment;
import vn.com.cyretro.qlnhcom.common.AppConfig;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.enums.BookingOrderType;
import vn.com.cyretro.qlnhcom.enums.PaymentAdjustType;
import vn.com.cyretro.qlnhcom.object.DepositTakeMoneyObject;

public class ConfirmCancelDepositAmountDialog extends BaseDialogFragment {
    @BindView(R.id.tv_dialog_title)
    TextView tvTitle;
    @BindView(R.id.radGroup)
    RadioGroup radGroup;
    @BindView(R.id.radRemoveReceipt)
    RadioButton radRemoveReceipt;
    @BindView(R.id.radCreateDecreaseReceipt)
    RadioButton radCreateDecreaseReceipt;
    @BindView(R.id.dialog_key_btnCancel)
    Button btnCancel;
    @BindView(R.id.dialog_key_btnAccept)
    Button btnOK;
    /**
     * Read from the arguments in `initView`; it only decides the title text.
     */
    BookingOrderType cancelType;
    private DepositTakeMoneyObject depositObject;
    private IConfirmCancelDepositAmountDialog listener;

    /**
     * Stays NONE until a radio-change event sets it, so pressing OK before any check reports NONE.
     */
    PaymentAdjustType cancelOption = PaymentAdjustType.NONE;
    //Loại xử lý huỷ khoản tiền đặt cọc mà người dùng đã lựa chọn lần gần nhất
    private int processType = -1;

    /**
     * The type is stored in the fragment arguments rather than a field, so it survives fragment
     * recreation. The key must match the one read in `initView`.
     */
    public static ConfirmCancelDepositAmountDialog newInstance(BookingOrderType cancelType) {
        ConfirmCancelDepositAmountDialog frag = new ConfirmCancelDepositAmountDialog();
        Bundle args = new Bundle();
        args.putSerializable("ECancelDepositType", cancelType);
        frag.setArguments(args);
        return frag;
    }

    /**
     * BOOKING and ORDER_HAS_DEPOSIT each pick a title string; any other type, including null,
     * leaves the title empty.
     */
    private void updateTitleAndButton() {
        String title = "";
        if (cancelType == BookingOrderType.BOOKING) {
            title = getString(R.string.reservation_book_label_remove_deposit_booking);
        } else if (cancelType == BookingOrderType.ORDER_HAS_DEPOSIT) {
            title = getString(R.string.reservation_book_label_remove_deposit_delivery);
        }
        tvTitle.setText(title);
        btnOK.setText(getString(R.string.common_dialog_btn_ok));
    }

    public interface IConfirmCancelDepositAmountDialog {
        void onOK(DepositTakeMoneyObject canceledObject, PaymentAdjustType confirmCancelDepositAmountOption);

        void onCancel();
    }

    public void setDepositObject(DepositTakeMoneyObject depositObject) {
        this.depositObject = depositObject;
    }

    public void setListener(IConfirmCancelDepositAmountDialog listener) {
        this.listener = listener;
    }

    @Override
    protected int getDialogWidth() {
        // Fractional pixels are truncated, e.g. a counter of 1366 gives 0.55 × 1366 = 751.3,
        // returned as 751.
        int width = (int) (0.55 * AppConfig.counter);
        return width;
    }

    @Override
    public String getTAG() {
        return ConfirmCancelDepositAmountDialog.class.getSimpleName();
    }

    @Override
    protected void initView(View view) {
        try {
            ButterKnife.bind(this, view);
            // -1 is returned when the key was never stored, which selects the "no previous choice"
            // branch below.
            processType = CukcukCache.getInstance().getIntOrDefault("PREF_KEY_PROCESS_REMOVE_DEPOSIT_FOR_EDIT_BOOKING", -1);
            cancelType = (BookingOrderType) getArguments().getSerializable("ECancelDepositType");

            // The listener is registered before the selection is restored, so `radGroup.check`
            // below triggers it and fills `cancelOption`.
            radGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                    try {
                        btnOK.setEnabled(true);
                        btnOK.setClickable(true);
                        btnOK.setAlpha(1f);
                        // There is no default branch: an id of -1 from a cleared selection leaves
                        // `cancelOption` unchanged, yet OK is still enabled above.
                        switch (checkedId) {
                            case R.id.radCreateDecreaseReceipt:
                                cancelOption = PaymentAdjustType.CREATE_NEW_PAYMENT_CHANGE_DEPOSIT_AMOUNT;
                                break;
                            case R.id.radRemoveReceipt:
                                cancelOption = PaymentAdjustType.DELETE_RECEIPT;
                                break;
                        }
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            });

            if (processType == -1) {
                // `clearCheck` can fire the listener with -1, which enables OK, so disabling OK
                // must come after this call.
                radGroup.clearCheck(); //Bỏ check mặc định ở lần đầu
                //Vì chưa có lựa chọn nào được chọn --> vô hiệu hoá button OK
                btnOK.setEnabled(false);
                btnOK.setClickable(false);
                btnOK.setAlpha(0.5f);
            } else {
                //Nếu đã có tùy chọn được người dùng lựa chọn từ trước --> check tùy chọn đó mặc định và kích hoạt button OK
                if (processType == 1) {
                    radGroup.check(R.id.radRemoveReceipt);
                } else if (processType == 2) {
                    radGroup.check(R.id.radCreateDecreaseReceipt);
                }
                btnOK.setEnabled(true);
                btnOK.setClickable(true);
                btnOK.setAlpha(1f);
            }

            updateTitleAndButton();

        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @OnClick(R.id.dialog_key_btnAccept)
    void onAcceptDilog() {
        try {
            // Without a listener, the dialog just closes. The option is set on the object before
            // the callback, so the callback sees it both as the argument and on the object.
            if (listener != null) {
                depositObject.setCancelDepositType(cancelOption);
                listener.onOK(depositObject, cancelOption);
            }
            // Reached only if the callback did not throw; otherwise the exception is logged and
            // the dialog stays open.
            dismiss();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Both the title close button and Cancel only dismiss the dialog; `listener.onCancel` is not
     * called on this path.
     */
    @OnClick({R.id.btn_title_dialog_close, R.id.dialog_key_btnCancel})
    void onCloseDialog() {

        dismiss();
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_confirm_cancel_deposit_amount;
    }

    @Override
    public void onClick(View v) {

    }
}
