/*
 * Lets the user find a voucher card, either by typing its code or through a phone-number search
 * dialog. It shows the card's status, expiry and amounts, lets the user choose how much of it to
 * apply to an invoice, and hands that amount and card to a listener on accept. newInstance packs
 * the invoice and any already chosen voucher into arguments as JSON, then onViewCreated wires the
 * listeners before bindData reads those arguments back. Every way of picking a card ends in
 * bindVoucherInfo, which sets the shared voucherCard and voucherUseAmount fields that the accept
 * button later reads. Code searches run on the IO scheduler, deliver on the main thread, and are
 * kept in a CompositeDisposable that is disposed in onDestroy.
 */
package vn.com.cyretro.qlnhcom.module.issuevoucher;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

import io.reactivex.rxjava3.disposables.Disposable;

import java.util.Date;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.BaseDialogFragment;
import vn.com.cyretro.qlnhcom.common.AppConfig;
import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.PreciseNumber;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.dialog.KeyboardGeneralDialog;
import vn.com.cyretro.qlnhcom.enums.ValueFormatType;
import vn.com.cyretro.qlnhcom.enums.VoucherStatus;
import vn.com.cyretro.qlnhcom.module.issuevoucher.business.VoucherCardBusiness;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.object.VoucherCard;
import vn.com.cyretro.qlnhcom.view.MISAAutoCompleteTextViewSearch;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class UseVoucherCardDialog extends BaseDialogFragment {

    /**
     * Argument key for the invoice, stored as a Gson JSON string by newInstance.
     */
    public static final String KEY_SAINVOICE = "KEY_SAINVOICE";
    /**
     * Argument key for the voucher already chosen for the invoice, as JSON. Serializing null gives
     * a JSON null, which parses back to null in bindData.
     */
    public static final String KEY_CURRENT_VOUCHER = "KEY_CURRENT_VOUCHER";
    /**
     * Argument key for the invoice's remaining amount plus its total voucher amount, used as the
     * spending cap on phones.
     */
    public static final String KEY_REMAIN_AMOUNT = "KEY_REMAIN_AMOUNT";

    private ConstraintLayout clRoot;
    private LinearLayout vTitle;
    private LinearLayout vFooter;
    private TextView tvTitle;
    private LinearLayout btnCloseDialog;
    private Button btnCancel;
    private Button btnAccept;
    private MISAAutoCompleteTextViewSearch actVoucherCodeSearch;
    private TextView tvVoucherStatus;
    private TextView tvVoucherExpiredDate;
    private TextView tvVoucherAmount;
    private TextView tvVoucherAmountUsed;
    private TextView tvVoucherAmountRemain;
    private TextView tvVoucherAmountUseNow;

    private Button btnSearchCodeByPhoneNumber;
    private TextView tvSearchVoucherCodeByPhone;

    private SAInvoice invoice;
    private VoucherCard voucherCard;
    /**
     * Amount of the bound voucher that accept passes to the listener. It defaults to the available
     * cap in bindVoucherInfo and is changed only through onUpdateVoucherAmountUseNow.
     */
    private double voucherUseAmount;
    /**
     * Read from KEY_REMAIN_AMOUNT. Only getRemainAmountAvailable reads it, and only on phones.
     */
    private double remainAmountToTake;
    /**
     * Latest code search, kept so a new search can dispose it and a slow earlier result cannot
     * overwrite the card bound by a newer one.
     */
    private Disposable searchVoucherCodeTask;

    private final VoucherCardBusiness voucherCardBusiness = VoucherCardBusiness.getInstance();
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();

    private void addDisposable(Disposable disposable) {
        compositeDisposable.add(disposable);
    }
    /**
     * Runs after setupView, so the views already exist when a preselected voucher is shown. It
     * returns early, with no card bound, when there are no arguments or no current voucher.
     */
    private void bindData() {
        try {
            if(getArguments() == null) return;
            invoice = GsonHelper.getGson().fromJson(getArguments().getString(KEY_SAINVOICE), SAInvoice.class);
            remainAmountToTake = getArguments().getDouble(KEY_REMAIN_AMOUNT, 0);

            VoucherCard currentVoucher = GsonHelper.getGson().fromJson(getArguments().getString(KEY_CURRENT_VOUCHER), VoucherCard.class);
            if(currentVoucher == null) return;
            bindVoucherInfo(currentVoucher);
        }catch (Exception e) {
            MISACommon.logException(e);
        }

    }

    /**
     * Central binding point for a found or preselected card; search by code, search by phone and
     * bindData all end here. It stores the card, fills every info field, and decides from the
     * status whether the use-amount field can be edited.
     */
    private void bindVoucherInfo(final VoucherCard voucherCard) {
        try {
            this.voucherCard = voucherCard;
            actVoucherCodeSearch.setText(voucherCard.getVoucherCardCode());
            Date expiredDate = voucherCard.getExpiredDate();

            if (expiredDate == null)
                tvVoucherExpiredDate.setText(getString(R.string.issue_voucher_expired_date_unlimited));
            else
                tvVoucherExpiredDate.setText(DateTimeUtils.formatDateWithPattern(expiredDate));

            tvVoucherAmount.setText(MISACommon.formatAmountWithMinDigits(voucherCard.getVoucherCardAmount()));
            tvVoucherAmountRemain.setText(MISACommon.formatAmountWithMinDigits(voucherCard.getRemainAmount()));
            // Used amount is face value minus remaining, done with PreciseNumber to avoid
            // floating-point drift; for example 500,000 face and 200,000 remaining shows 300,000
            // used.
            tvVoucherAmountUsed.setText(MISACommon.formatAmountWithMinDigits(PreciseNumber.subtract(voucherCard.getVoucherCardAmount(), voucherCard.getRemainAmount()).getValue()));

            final VoucherStatus status = voucherCard.getStatus();

            tvVoucherStatus.setTextColor(ContextCompat.getColor(requireContext(), VoucherStatus.getColorOfStatus(status)));
            tvVoucherStatus.setText(VoucherStatus.getDescription(status));

            // Only a Valid card gets a default use amount and an editable field. For other
            // statuses the field shows 0 and is locked, and the accept handler shows the status
            // message.
            if(status == VoucherStatus.Valid) {
                voucherUseAmount = getRemainAmountAvailable();
                tvVoucherAmountUseNow.setText(MISACommon.formatAmountWithMinDigits(voucherUseAmount));
                enableEditVoucherAmountUseNow();
            } else {
                tvVoucherAmountUseNow.setText(MISACommon.formatAmountWithMinDigits(0d));
                disableEditVoucherAmountUseNow();
            }
        }catch (Exception e) {
            MISACommon.logException(e);
        }

    }

    /**
     * Triggered by the clear-search action. Nulling voucherCard makes the accept button return
     * without doing anything until another card is bound.
     */
    private void clearVoucher() {
        try {
            this.voucherCard = null;
            tvVoucherStatus.setText("");
            tvVoucherExpiredDate.setText("");
            tvVoucherAmount.setText("");
            tvVoucherAmountUsed.setText("");
            tvVoucherAmountRemain.setText("");
            tvVoucherAmountUseNow.setText("");
        }catch (Exception e) {
            MISACommon.logException(e);
        }

    }

    /**
     * The size is set inside post so it runs after layout, when the measured heights are real.
     * Height is the content plus twice the top padding plus title and footer, capped at 80% of the
     * screen height; on a 2000-pixel screen the cap is 1600.
     */
    private void configHeightDialog() {
        try {
            clRoot.post(() -> {
                if (getDialog() != null && getDialog().getWindow() != null) {
                    int padding = clRoot.getPaddingTop() * 2;
                    int height = clRoot.getHeight() + padding + vTitle.getHeight() + vFooter.getHeight();
                    int heightMax = (int) (MISACommon.getScreenHeight(requireActivity()) * 0.8);
                    getDialog().getWindow().setLayout(getDialogWidth(), Math.min(height, heightMax));
                }
            });
        }catch (Exception e) {
            MISACommon.logException(e);
        }

    }

    /**
     * Locks the use-amount field with a grey background; with clickable false, taps no longer open
     * the keypad.
     */
    private void disableEditVoucherAmountUseNow(){
        try {
            tvVoucherAmountUseNow.setBackgroundResource(R.drawable.bg_gray_with_border);
            tvVoucherAmountUseNow.setClickable(false);
        }catch (Exception e) {
            MISACommon.logException(e);
        }

    }

    /**
     * Unlocks the use-amount field so a tap opens the amount keypad.
     */
    private void enableEditVoucherAmountUseNow(){
        try {
            tvVoucherAmountUseNow.setBackgroundResource(R.drawable.selector_shape_border_background_no_focus);
            tvVoucherAmountUseNow.setClickable(true);
        }catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Largest amount this card may cover: the lower of what the invoice still allows and what the
     * card has left. The invoice side is remaining amount plus total voucher amount, recomputed
     * from the invoice on tablets and taken from the argument on phones. For example, 150,000 plus
     * 50,000 gives 200,000; against a card with 120,000 left the result is 120,000. It returns 0
     * if the lookup throws, for example with no card bound.
     */
    private double getRemainAmountAvailable() {
        try {
            double remainAmount = MISACommon.isTablet() ? PreciseNumber.add(invoice.getRemainAmount(), invoice.getTotalVoucherAmount()).getValue() : remainAmountToTake;
            return Math.min(remainAmount, voucherCard.getRemainAmount());
        }catch (Exception e) {
            MISACommon.logException(e);
        }
        return 0;
    }

    /**
     * Validates a keypad entry in order: above the card's remaining balance is rejected with a
     * message, exactly zero is rejected, and anything else is clamped to the invoice cap. For
     * example, with 300,000 left on the card and a 200,000 cap, entering 250,000 passes the first
     * check and is stored as 200,000.
     */
    private void onUpdateVoucherAmountUseNow(double useVoucher) {
        try {
            if (Double.compare(useVoucher, voucherCard.getRemainAmount()) > 0) {
                new ToastMessageDialog(requireContext(), getString(R.string.issue_voucher_msg_exceed_voucher_remain, MISACommon.formatAmount(voucherCard.getRemainAmount()))).show();
                return;
            }

            if (Double.compare(useVoucher, 0d) == 0) {
                new ToastMessageDialog(requireContext(), getString(R.string.issue_voucher_msg_use_amount_must_bigger_than_zero)).show();
                return;
            }

            double remainAmount = getRemainAmountAvailable();
            // Clamping rather than rejecting means an over-large but card-valid entry is quietly
            // reduced to what the invoice can take.
            voucherUseAmount = Double.compare(useVoucher, remainAmount) > 0 ? remainAmount : useVoucher;
            tvVoucherAmountUseNow.setText(MISACommon.formatAmountWithMinDigits(voucherUseAmount));
        }catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Looks up the typed code and binds the first match. An empty code shows a message and makes
     * no request.
     */
    private void searchVoucherCardByCode() {
        try {
            if (searchVoucherCodeTask != null)
                searchVoucherCodeTask.dispose();

            String enteredVoucherCode = actVoucherCodeSearch.getText();
            if (enteredVoucherCode.isEmpty()) {
                new ToastMessageDialog(requireContext(), getString(R.string.issue_voucher_msg_voucher_code_must_not_empty)).show();
                return;
            }

            searchVoucherCodeTask = voucherCardBusiness.searchVoucherByCode(enteredVoucherCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(vouchers -> {
                    // An empty result means no card has this code; the message is shown and the
                    // currently bound card stays unchanged.
                    if (vouchers.isEmpty()) {
                        new ToastMessageDialog(requireContext(), getString(R.string.issue_voucher_msg_invalid_code)).show();
                        return;
                    }

                    MISACommon.hideKeyboardFromViewAndContext(actVoucherCodeSearch.getAutoCompleteTextView(), requireContext());

                    // Only the first result is bound if several cards come back.
                    bindVoucherInfo(vouchers.get(0));

                }, throwable -> MISACommon.logException(new Exception(throwable)));

            // Registered so onDestroy can cancel a search still in flight.
            addDisposable(searchVoucherCodeTask);

        }catch (Exception e) {
            MISACommon.logException(e);
        }

    }

    /**
     * Wires every listener and locks the use-amount field. It runs before bindData so that binding
     * a preselected Valid card can unlock the field afterwards.
     */
    private void setupView() {
        try {
            tvTitle.setText(getString(R.string.take_bill_btn_voucher));

            EditText etVoucherCode = actVoucherCodeSearch.getAutoCompleteTextView();
            etVoucherCode.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            etVoucherCode.setAllCaps(true);
            etVoucherCode.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
            // The keyboard's Done action starts the same search as the search icon; returning true
            // consumes the action.
            etVoucherCode.setOnEditorActionListener((v, actionId, event) -> {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    searchVoucherCardByCode();
                    return true;
                }
                return false;
            });

            actVoucherCodeSearch.setOnClickListener(new MISAAutoCompleteTextViewSearch.IOnClickListener() {
                @Override
                public void onClickSearch() {
                    searchVoucherCardByCode();
                }

                @Override
                public void onClickDropdown() {
                }

                @Override
                public void afterTextChanged(android.text.Editable editable) {
                }

                @Override
                public void onClickClearSearch() {
                    clearVoucher();
                }
            });

            btnCloseDialog.setOnClickListener(v -> dismiss());

            btnCancel.setOnClickListener(v -> dismiss());

            // Kiểm tra quyền và chỉ hiển thị layout search by phone cho tablet
            btnSearchCodeByPhoneNumber.setVisibility(PermissionManager.getInstance().isSearchVoucherCardByPhone() && MISACommon.isTablet() ? View.VISIBLE : View.GONE);
            btnSearchCodeByPhoneNumber.setOnClickListener(v -> showSearchVoucherByPhoneNumberDialog());

            // Kiểm tra quyền và chỉ hiển thị layout search by phone cho mobile
            tvSearchVoucherCodeByPhone.setVisibility(PermissionManager.getInstance().isSearchVoucherCardByPhone() && !MISACommon.isTablet() ? View.VISIBLE : View.GONE);
            tvSearchVoucherCodeByPhone.setOnClickListener(v -> showSearchVoucherByPhoneNumberDialog());

            // Android's setOnClickListener makes a view clickable again, so the disable call that
            // follows must stay after this line to keep the field locked until a Valid card is
            // bound.
            tvVoucherAmountUseNow.setOnClickListener(v -> {
                // The keypad opens with the current use amount, and its accepted value goes
                // through the validation in onUpdateVoucherAmountUseNow.
                KeyboardGeneralDialog dialog = new KeyboardGeneralDialog(getActivity(), voucherUseAmount, 0d, getString(R.string.open_shift_txt_money), new KeyboardGeneralDialog.OnClickKeyboardDialog() {
                    @Override
                    public void onClickAccept(KeyboardGeneralDialog dialog, Double amountEntered) {
                        onUpdateVoucherAmountUseNow(amountEntered);
                        dialog.dismiss();
                    }

                    @Override
                    public void onClickCancel(KeyboardGeneralDialog dialog, Double amountEntered) {
                        dialog.dismiss();
                    }
                }, ValueFormatType.MONEY);
                dialog.show(getChildFragmentManager(), KeyboardGeneralDialog.class.getSimpleName());
            });

            // Disable text nhập voucher use amount
            disableEditVoucherAmountUseNow();

            // Accept does nothing without a bound card and refuses a zero amount. Only a Valid
            // card reaches the listener and closes the dialog.
            btnAccept.setOnClickListener(v -> {
                try {
                    if (voucherCard == null) return;

                    if (Double.compare(voucherUseAmount, 0d) == 0) {
                        new ToastMessageDialog(requireContext(), getString(R.string.issue_voucher_msg_use_amount_must_bigger_than_zero)).show();
                        return;
                    }

                    switch (voucherCard.getStatus()) {
                        case Valid:
                            if(onClickAcceptListener != null)
                                onClickAcceptListener.onClickAccept(voucherUseAmount, voucherCard);
                            dismiss();
                            break;
                        // Expired and Useless cards show their own message and keep the dialog
                        // open; any other status ends the switch with no feedback.
                        case Expired:
                            new ToastMessageDialog(requireContext(), getString(R.string.issue_voucher_msg_voucher_expired)).show();
                            break;

                        case Useless:
                            new ToastMessageDialog(requireContext(), getString(R.string.issue_voucher_msg_voucher_usless)).show();
                            break;
                    }
                }catch (Exception e) {
                    MISACommon.logException(e);
                }

            });
        }catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * The invoice must not be null because its amounts are read here; the voucher may be null when
     * none has been chosen yet.
     */
    public static UseVoucherCardDialog newInstance(SAInvoice invoice,  VoucherCard voucherCardSelecteds) {
        UseVoucherCardDialog useVoucherCardDialog = new UseVoucherCardDialog();
        Bundle bundle = new Bundle();
        bundle.putString(UseVoucherCardDialog.KEY_SAINVOICE, GsonHelper.getGson().toJson(invoice));
        bundle.putString(UseVoucherCardDialog.KEY_CURRENT_VOUCHER, GsonHelper.getGson().toJson(voucherCardSelecteds));
        // For example, remaining 150,000 and total voucher amount 50,000 store 200,000, the same
        // sum getRemainAmountAvailable builds on tablets.
        bundle.putDouble(UseVoucherCardDialog.KEY_REMAIN_AMOUNT, PreciseNumber.add(invoice.getRemainAmount(), invoice.getTotalVoucherAmount()).getValue()); // giá trị còn lại để trừ
        useVoucherCardDialog.setArguments(bundle);
        return useVoucherCardDialog;
    }

    /**
     * Hiển thị dialog tìm mã voucher theo SĐT
     */
    private void showSearchVoucherByPhoneNumberDialog(){
        try {
            SearchVoucherByPhoneDialog dialog = new SearchVoucherByPhoneDialog();
            // A card picked in the phone search dialog is bound exactly like a code search result.
            dialog.setOnSelectVoucherCardListener(this::bindVoucherInfo);
            dialog.show(getChildFragmentManager(), dialog.getTAG());
        }catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    protected int getDialogWidth() {
        // Tablets use 60% of AppConfig.counter as the width; phones fill the screen width.
        return MISACommon.isTablet() ? (int) (AppConfig.counter * 0.6) : ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected void initView(View view) {
        // Called by the base class to look up views; setupView and all binding depend on these
        // fields being set first.
        clRoot = (ConstraintLayout) view.findViewById(R.id.clRoot);
        vTitle = (LinearLayout) view.findViewById(R.id.title);
        vFooter = (LinearLayout) view.findViewById(R.id.vFooter);
        tvTitle = (TextView) view.findViewById(R.id.tv_dialog_title);
        btnCloseDialog = (LinearLayout) view.findViewById(R.id.btn_title_dialog_close);
        btnCancel = (Button) view.findViewById(R.id.btnCancel);
        btnAccept = (Button) view.findViewById(R.id.btnAccept);
        actVoucherCodeSearch = (MISAAutoCompleteTextViewSearch) view.findViewById(R.id.actVoucherCodeSearch);
        tvVoucherStatus = (TextView) view.findViewById(R.id.tvVoucherStatus);
        tvVoucherExpiredDate = (TextView) view.findViewById(R.id.tvVoucherExpiredDate);
        tvVoucherAmount = (TextView) view.findViewById(R.id.tvVoucherAmount);
        tvVoucherAmountUsed = (TextView) view.findViewById(R.id.tvVoucherAmountUsed);
        tvVoucherAmountRemain = (TextView) view.findViewById(R.id.tvVoucherAmountRemain);
        tvVoucherAmountUseNow = (TextView) view.findViewById(R.id.tvVoucherAmountUseNow);
        btnSearchCodeByPhoneNumber = view.findViewById(R.id.btnSearchCodeByPhoneNumber);
        tvSearchVoucherCodeByPhone = view.findViewById(R.id.tvSearchVoucherCodeByPhone);
    }

    @Override
    public void onClick(View v) {
        // cài đặt sau
    }

    @Override
    public void onDestroy() {
        // Disposing pending searches stops their callbacks from touching views or the context
        // after the dialog is gone.
        compositeDisposable.dispose();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cancelability is reapplied on each resume, so back press and outside taps can close the
        // dialog.
        setCancelable(true);
        if (MISACommon.isTablet()) {
            // Only tablets resize to fit the content; phones keep the width from getDialogWidth.
            configHeightDialog();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Hides any soft keyboard left open by the code field when the dialog stops.
        MISACommon.hideKeyboardFromActivity(requireActivity());
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // setupView must run before bindData, because bindData may unlock the use-amount field
        // that setupView locks.
        setupView();
        bindData();
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_use_voucher_card;
    }

    @Override
    public String getTAG() {
        return UseVoucherCardDialog.class.getSimpleName();
    }

    /**
     * Receives the chosen amount and card on accept. It may be unset, in which case accept only
     * closes the dialog.
     */
    private OnClickAcceptListener onClickAcceptListener;

    public void setOnClickAcceptListener(OnClickAcceptListener onClickAcceptListener) {
        this.onClickAcceptListener = onClickAcceptListener;
    }

    public interface OnClickAcceptListener {
        /**
         * Called only for a Valid card with a non-zero amount that has already been capped by
         * getRemainAmountAvailable or the keypad checks.
         */
        void onClickAccept(double voucherUseAmount, VoucherCard voucherCard);
    }
}
