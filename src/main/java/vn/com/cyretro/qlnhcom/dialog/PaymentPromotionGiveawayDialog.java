/*
 * Shows a dialog where the user picks a giveaway quantity and a reason for a payment promotion,
 * then hands both to a caller-supplied listener. The caller sets the listener and the upper limit
 * with the setters before the dialog starts. The quantity field starts at that limit and is
 * changed by plus/minus buttons or a numeric keypad dialog, each enforcing its own bounds. Reasons
 * come from the local database, plus language-based reasons when isGermanyOnline is true, and feed
 * an auto-complete field. On confirm, typed text that matches no stored reason becomes a new
 * reason saved to the database before the listener is called.
 */
package vn.com.cyretro.qlnhcom.dialog;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.adapter.ListviewPromotionReasonAdapter;
import vn.com.cyretro.qlnhcom.common.AppConfig;
import vn.com.cyretro.qlnhcom.common.CommonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.ValueFormatType;
import vn.com.cyretro.qlnhcom.mobile.common.KeyboardUtils;
import vn.com.cyretro.qlnhcom.object.Reason;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

/**
 * dialog duyệt khuyến mại cho payment
 */
public class PaymentPromotionGiveawayDialog extends BaseDialog {

    /**
     * Called once on a successful confirm with the parsed quantity and a non-null reason, which
     * may be one just created.
     */
    public interface OnDoneListener {
        void onDone(double quantity, Reason reason);
    }

    /**
     * Optional; when null, confirming still saves any new reason and dismisses, but reports
     * nothing.
     */
    OnDoneListener onDoneListener;
    /**
     * Upper bound for plus and the keypad, and the initial quantity shown; stays 0 unless
     * setMaxQuantity is called before onActivityCreated.
     */
    double maxQuantity;
    @BindView(R.id.autoTextReason)
    AutoCompleteTextView autoTextReason;
    @BindView(R.id.edQuantity)
    EditText edQuantity;
    @BindView(R.id.imgBtnDropdown)
    ImageView imgBtnDropdown;
    @BindView(R.id.imgManagerPromotion)
    ImageButton btnOpenPromotionReasonMng;
    /**
     * Fractions of AppConfig.counter used as the window width in onStart, one for tablets and one
     * for phones.
     */
    private final double tabWidthRatio = 0.5;
    private final double phoneWidthRatio = 0.96;

    @Override
    protected int getContentLayoutId() {
        return R.layout.dialog_payment_promotion_giveaway;
    }

    @Override
    protected String getTitleText(Resources resources) {
        return resources.getString(R.string.payment_promotion_giveaway_btn_giveaway);
    }

    @Override
    protected void setupContent(@NonNull View rootView) {
    }

    @OnClick(R.id.imgBtnPlus)
    void plus() {
        // Steps up by 1 from whatever the field holds, so a keypad value of 2.5 becomes 3.5; with
        // maxQuantity 3 and the field at 3, 4 is refused and only a toast is shown.
        double oldQuantity = MISACommon.parseNumber(edQuantity.getText().toString());
        double newQuantity = oldQuantity + 1;
        if (newQuantity <= maxQuantity) {
            edQuantity.setText(MISACommon.formatQuantity(newQuantity));
        } else {
            ToastMessageDialog dialog = new ToastMessageDialog(getActivity(), getString(R.string.take_bill_msg_giveaway_out_of_quantity));
            dialog.show();
        }
    }

    @OnClick(R.id.imgBtnMinus)
    void minus() {
        double oldQuantity = MISACommon.parseNumber(edQuantity.getText().toString());
        double newQuantity = oldQuantity - 1;
        // Keeps the button path at 1 or more: from 1.5 the result 0.5 is refused, although the
        // keypad alone would accept 0.5.
        if (newQuantity >= 1) {
            edQuantity.setText(MISACommon.formatQuantity(newQuantity));
        } else {
            ToastMessageDialog dialog = new ToastMessageDialog(getActivity(), getString(R.string.take_bill_msg_giveaway_zero_quantity));
            dialog.show();
        }
    }

    @OnClick(R.id.edQuantity)
    void enterQuantity(View view) {
        try {
            // Closes the soft keyboard of the reason field so it does not sit over the keypad
            // dialog.
            KeyboardUtils.hideSoftInput(getActivity(), autoTextReason);

            // The keypad opens with the current quantity and formats input as a quantity; it is
            // closed only by a valid accept or by cancel.
            new KeyboardGeneralDialog(getContext(), getString(R.string.common_label_enter_quantity), MISACommon.parseNumber(edQuantity.getText().toString()), new KeyboardGeneralDialog.OnClickKeyboardDialog() {
                @Override
                public void onClickAccept(KeyboardGeneralDialog keyboardGeneralDialog, Double value) {
                    try {
                        // Keypad input above maxQuantity is refused and the keypad stays open.
                        // Zero and negative values are refused too.
                        if (value > maxQuantity) {
                            ToastMessageDialog dialog = new ToastMessageDialog(getActivity(), getString(R.string.take_bill_msg_out_of_giveaway_quantity));
                            dialog.show();
                        } else if (value <= 0) {
                            ToastMessageDialog dialog = new ToastMessageDialog(getActivity(), getString(R.string.take_bill_msg_giveaway_zero_quantity));
                            dialog.show();
                        } else {
                            edQuantity.setText(MISACommon.formatQuantity(value));
                            keyboardGeneralDialog.dismiss();
                        }
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }

                @Override
                public void onClickCancel(KeyboardGeneralDialog keyboardGeneralDialog, Double value) {
                    try {
                        keyboardGeneralDialog.dismiss();
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }
            }, ValueFormatType.QUANTITY).show(getFragmentManager(), KeyboardDialog.class.getSimpleName());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @OnClick(R.id.imgBtnDropdown)
    void showReasonList() {
        try {
            // Rebuilds the list from storage on each open, so reasons added elsewhere show up.
            initReasonAdapter();
            // Waits 200 ms before opening the drop-down, after the adapter has just been replaced.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        autoTextReason.showDropDown();
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            }, 200);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    protected void onPositiveAction() {
        try {
            // Any exception in this method is logged and the dialog stays open without calling the
            // listener.
            KeyboardUtils.hideKeyboardDelayed(getActivity());
            String reasonName = autoTextReason.getText().toString();
            // A blank or whitespace-only reason stops the confirm: the field is emptied and
            // focused, a toast is shown, and the dialog stays open.
            if (CommonHelper.isBlankString(reasonName)) {
                autoTextReason.requestFocus();
                autoTextReason.setText("");
                ToastMessageDialog dialog = new ToastMessageDialog(getActivity(), getString(R.string.take_bill_msg_promotion_no_reason));
                dialog.show();
                return;
            }

            // A reason picked from the list is kept only while the field still shows its exact
            // name; editing the text drops it so the lookup below runs on the typed name.
            if (selectedReason != null && selectedReason.getReasonName() != null && !selectedReason.getReasonName().equals(reasonName)) {
                selectedReason = null;
            }
            // khong tim thay reason voi id
            if (selectedReason == null) {
                // Looks for the first stored reason whose name equals the typed text exactly,
                // including the language list when isGermanyOnline is true, so typing an existing
                // name reuses it instead of creating a copy.
                List<Reason> reasons = SQLiteSAInvoiceBL.getInstance().getAllReason();
                if (reasons != null) {
                    if (PermissionManager.getInstance().isGermanyOnline()){
                        List<Reason> reasonsByLanguage = MISACommon.getReasonsByLanguage();
                        reasons.addAll(reasonsByLanguage);
                    }
                    for (Reason reason : reasons) {
                        if (reason.getReasonName().equals(reasonName)) {
                            selectedReason = reason;
                            break;
                        }
                    }
                }
            }
            // reason name khong trung reason name o id ben tren
            if (selectedReason == null || (selectedReason != null && selectedReason.getReasonName() != null && !selectedReason.getReasonName().equals(reasonName))) {
                // neu khong thi luu them lai
                Date serverDate = new Date();
                // No match: a new reason is built with a fresh UUID, ADD edit mode, type 1 and the
                // current time and cached user name for both created and modified fields.
                Reason reason = new Reason();
                reason.setEditMode(EditMode.ADD.getValue());
                reason.setReasonID(MISACommon.generateUuid());
                reason.setReasonName(reasonName);
                reason.setCreatedDate(serverDate);
                reason.setModifiedDate(serverDate);
                reason.setCreatedBy(MISACommon.getCachedUserFullName());
                reason.setModifiedBy(MISACommon.getCachedUserFullName());
                reason.setReasonType(1);
                selectedReason = reason;
                // luu lai khuyen mai len db
                SQLiteSAInvoiceBL.getInstance().saveReason(reason);
            }

            // Quantity is read again from the field at confirm time, so it reflects the last
            // change from either buttons or keypad.
            if (onDoneListener != null) {
                onDoneListener.onDone(
                        MISACommon.parseNumber(edQuantity.getText().toString()),
                        selectedReason
                );
            }

            dismiss();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    protected void onNegativeAction() {
        dismiss();
    }

    /**
     * Builds a new adapter each call; when isGermanyOnline is true the language reasons come
     * first, followed by what excludeReasons returns for them and the stored reasons, otherwise
     * only stored reasons are listed.
     */
    void initReasonAdapter() {
        try {
            List<Reason> reasons = new ArrayList<>();
            List<Reason> invoiceReasons = SQLiteSAInvoiceBL.getInstance().getAllReason();
            if (PermissionManager.getInstance().isGermanyOnline()) {
                List<Reason> reasonsThroughLanguage = MISACommon.getReasonsByLanguage();
                reasons.addAll(reasonsThroughLanguage);
                reasons.addAll(MISACommon.excludeReasons(reasonsThroughLanguage, invoiceReasons));
            } else {
                reasons.addAll(invoiceReasons);
            }
            reasonAdapter = new ListviewPromotionReasonAdapter(getActivity(), reasons);
            autoTextReason.setThreshold(0);
            autoTextReason.setAdapter(reasonAdapter);
            // Picking an item records it as the selected reason and fills the field with its name;
            // the non-empty text does not trigger another rebuild from the watcher.
            reasonAdapter.setOnItemClickListener(new ListviewPromotionReasonAdapter.IReasonClick() {
                @Override
                public void onItemClick(Reason reason) {
                    MISACommon.hideKeyboardFromViewAndContext(autoTextReason, getActivity());
                    selectedReason = reason;
                    autoTextReason.setText(reason.getReasonName());
                    // Puts the cursor after the filled-in name.
                    autoTextReason.setSelection(autoTextReason.getText().length());
                    autoTextReason.dismissDropDown();
                }
            });
            reasonAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Replaced by initReasonAdapter and refilled in place after the management dialog saves.
     */
    private ListviewPromotionReasonAdapter reasonAdapter;
    /**
     * Set by a list pick or by onPositiveAction; cleared there when the field text no longer
     * matches it.
     */
    private Reason selectedReason;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Relies on setMaxQuantity having been called earlier; otherwise this shows 0.
        edQuantity.setText(MISACommon.formatQuantity(maxQuantity));
        autoTextReason.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Clearing the reason text reloads the full list from storage.
                if (editable.length() == 0) {
                    initReasonAdapter();
                }
            }
        });
        initReasonAdapter();
    }

    public void setOnDoneListener(OnDoneListener onDoneListener) {
        this.onDoneListener = onDoneListener;
    }

    public void setMaxQuantity(double maxQuantity) {
        this.maxQuantity = maxQuantity;
    }

    /**
     * Opens the reason management dialog as a child of this dialog so its save callback can update
     * this list.
     */
    @OnClick(R.id.imgManagerPromotion)
    void openPromotionReasonMngDialog() {
        try {
            ManagePromotionReasonDialog dialog = new ManagePromotionReasonDialog();
            dialog.setListener(new ManagePromotionReasonDialog.IPromotionReasonListener() {
                @Override
                public void onSavePromotionReason() {
                    try {
                        // After reasons are edited in the management dialog, the list is reloaded
                        // the same way as in initReasonAdapter, which also adds language reasons
                        // when isGermanyOnline is true.
                        if (reasonAdapter != null) {
                            // Refills the existing adapter instead of creating one, so the item
                            // click listener set in initReasonAdapter keeps working.
                            List<Reason> newReasonList = new ArrayList<>();
                            List<Reason> invoiceReasons = SQLiteSAInvoiceBL.getInstance().getAllReason();
                            if (PermissionManager.getInstance().isGermanyOnline()) {
                                List<Reason> reasonsThroughLanguage = MISACommon.getReasonsByLanguage();
                                newReasonList.addAll(reasonsThroughLanguage);
                                newReasonList.addAll(MISACommon.excludeReasons(reasonsThroughLanguage, invoiceReasons));
                            } else {
                                newReasonList.addAll(invoiceReasons);
                            }
                            reasonAdapter.clear();
                            reasonAdapter.addAll(newReasonList);
                            autoTextReason.setAdapter(reasonAdapter);
                            reasonAdapter.notifyDataSetChanged();
                        }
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

    @Override
    public void onStart() {
        super.onStart();

        try {
            // The window exists only once the dialog is shown, so the width is applied here.
            if (getDialog() != null && getDialog().getWindow() != null) {
                double realWidthRatio;
                if (getResources().getBoolean(R.bool.isTab)) {
                    // The width is counter times the ratio, truncated to an int: with counter
                    // 1000, a tablet gets 500 and a phone 960, while height wraps the content.
                    realWidthRatio = AppConfig.counter * (tabWidthRatio);
                } else {
                    realWidthRatio = AppConfig.counter * (phoneWidthRatio);
                }
                getDialog().getWindow().setLayout((int) realWidthRatio, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
}
