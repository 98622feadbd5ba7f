/*
 * Asks for a card number and an authorization code for one payment line and shows the payment name
 * and amount. The filled PaymentTypeDetails is handed back through CallBack. The payment arrives
 * through the constructor and the callback through setCallBack. Views are bound in onCreateView,
 * filled by initView from onViewCreated, and released in onDestroyView. Accept writes the entered
 * values into the same payment object, then calls onAccept and dismisses; cancel and the title
 * close button only dismiss.
 */
package vn.com.cyretro.qlnhcom.dialog;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.mobile.common.KeyboardUtils;
import vn.com.cyretro.qlnhcom.object.PaymentTypeDetails;

public class InputCardNumberDialog extends DialogFragment {

    @BindView(R.id.tv_dialog_title)
    TextView tvDialogTitle;
    @BindView(R.id.etCardNumber)
    EditText etCardNumber;
    @BindView(R.id.etAuthorizeCode)
    EditText etAuthorizeCode;
    @BindView(R.id.tvAmount)
    TextView tvAmount;
    Unbinder unbinder;
    private PaymentTypeDetails payment;

    private void initView() {
        // payment must be set through the argument constructor; a dialog the system makes again
        // through the no-argument one is closed in onCreate before this runs.
        tvDialogTitle.setText(String.format(getString(R.string.enter_card_info_string_format), payment.getPaymentName()));
        tvAmount.setText(MISACommon.formatAmount(payment.getPaymentValue()));
        etCardNumber.requestFocus();
        KeyboardUtils.showSoftInputDelayed(getContext(), etCardNumber);
        // The authorization code field starts disabled and dimmed. The watcher below enables it
        // once the card number has at least one character and disables it again when the number is
        // emptied, leaving any code already typed in place.
        etAuthorizeCode.setEnabled(false);
        etAuthorizeCode.setAlpha(0.5f);
        etCardNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence.length() == 0) {
                    etAuthorizeCode.setEnabled(false);
                    etAuthorizeCode.setAlpha(0.5f);
                } else {
                    etAuthorizeCode.setEnabled(true);
                    etAuthorizeCode.setAlpha(1);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @SuppressLint("ValidFragment")
    public InputCardNumberDialog(PaymentTypeDetails payment) {
        this.payment = payment;
    }

    CallBack callBack;

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    public InputCardNumberDialog() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A dialog the system makes again (screen turned, process restored) has lost the
        // payment and callback its caller set, so it is closed; the user opens it again from the
        // screen.
        if (savedInstanceState != null) {
            dismissAllowingStateLoss();
        }
    }

    @OnClick(R.id.btn_title_dialog_close)
    public void onBtnTitleDialogCloseClicked() {
        dismiss();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Requested before the layout becomes the dialog's content, as the no-title feature
        // requires.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Only outside touches are blocked; the back key can still cancel the dialog.
        getDialog().setCanceledOnTouchOutside(false);
        View view = inflater.inflate(R.layout.dialog_input_card_number, container, false);
        // The Unbinder is kept so onDestroyView can clear the bound fields and click listeners.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @OnClick(R.id.dialog_key_btnAccept)
    public void onDialogKeyBtnAcceptClicked() {
        // The card number is always copied. The code is copied only when a card number was
        // entered, so an empty number leaves the payment's earlier code as it was.
        payment.setCardNo(etCardNumber.getText().toString());
        if (!TextUtils.isEmpty(etCardNumber.getText().toString()))
            payment.setAuthenCode(etAuthorizeCode.getText().toString());
        // The callback receives the same payment object just changed. setCallBack has to be called
        // before the user can tap accept.
        callBack.onAccept(payment);
        dismiss();
    }

    @OnClick(R.id.dialog_key_btnCancel)
    public void onDialogKeyBtnCancelClicked() {
        dismiss();
    }

    public interface CallBack {

        void onAccept(PaymentTypeDetails payment);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView runs here because the bound fields are set only after onCreateView binds them.
        initView();
    }
}
