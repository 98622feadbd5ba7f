/*
 * The caller sets the listener, limit, initial values and title through the setters before the
 * view is built, because setupContent reads the initial values once to pick the radio and fill the
 * fields. OK runs the checks in onPositiveAction, resolves the reason through findOrCreateReason,
 * and only then passes the result to notifyDone, which subclasses may extend. A failed check shows
 * a toast and leaves the dialog open.
 */
package vn.com.cyretro.qlnhcom.dialog;

import android.content.res.Resources;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.RadioButton;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.adapter.ListviewPromotionReasonAdapter;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.mobile.common.KeyboardUtils;
import vn.com.cyretro.qlnhcom.object.Reason;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

/**
 * Discount on the whole bill: a percentage or an amount, and a reason. A reason typed that is
 * not stored yet is saved. OK reports the discount through the listener and closes the dialog.
 */
public class PaymentPromotionDialog extends BaseDialog {

    /**
     * The type reported on OK follows the checked radio, so it always agrees with the isPercent
     * flag passed with it.
     */
    public enum DiscountType {
        PERCENTAGE,
        MONEY
    }

    /**
     * Called once on OK; isPercent tells whether the value is a percentage.
     */
    public interface OnDoneListener {
        void onDone(DiscountType discountType, double value, Reason reason, boolean isPercent);
    }

    /**
     * May stay null; notifyDone then calls nothing, and OK only closes the dialog.
     */
    private OnDoneListener onDoneListener;
    /**
     * Most an amount discount may be; 0 means no limit.
     */
    private double maxMoney;
    /**
     * Zero means not given; a positive percentage wins over a positive amount when both are set.
     */
    private double initialPercentage;
    private double initialMoney;
    private String initialReason;
    private String title;

    private RadioButton rdPercent;
    private RadioButton rdMoney;
    private EditText edDiscountValue;
    private AutoCompleteTextView autoTextReason;
    private ListviewPromotionReasonAdapter reasonAdapter;
    /**
     * The reason last picked from the drop-down. OK reuses it only while the field still holds
     * exactly its name; otherwise the typed text is looked up or saved as a new reason.
     */
    private Reason selectedReason;

    public void setOnDoneListener(OnDoneListener onDoneListener) {
        this.onDoneListener = onDoneListener;
    }

    public void setMaxMoney(double maxMoney) {
        this.maxMoney = maxMoney;
    }

    public void setInitialPercentage(double initialPercentage) {
        this.initialPercentage = initialPercentage;
    }

    public void setInitialMoney(double initialMoney) {
        this.initialMoney = initialMoney;
    }

    public void setInitialReason(String initialReason) {
        this.initialReason = initialReason;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.dialog_payment_promotion_discount;
    }

    @Override
    protected String getTitleText(Resources resources) {
        // A null or empty title falls back to the default bill-discount title; the line-discount
        // subclass overrides this method entirely.
        return !TextUtils.isEmpty(title) ? title : resources.getString(R.string.discount_by_bill_dialog_title);
    }

    @Override
    protected void setupContent(View root) {
        rdPercent = root.findViewById(R.id.rdPercent);
        rdMoney = root.findViewById(R.id.rdMoney);
        edDiscountValue = root.findViewById(R.id.edDiscountValue);
        autoTextReason = root.findViewById(R.id.autoTextReason);
        // An amount given by the caller opens the dialog on the amount, otherwise on the
        // percentage.
        if (initialMoney > 0 && initialPercentage <= 0) {
            rdMoney.setChecked(true);
            edDiscountValue.setText(MISACommon.formatAmount(initialMoney));
        } else {
            // Example: initialMoney 50000 with initialPercentage 10 comes here and shows 10 on the
            // percent radio. With both at zero, the percent radio is checked and the field stays
            // empty.
            rdPercent.setChecked(true);
            if (initialPercentage > 0) {
                edDiscountValue.setText(MISACommon.formatAmount(initialPercentage));
            }
        }
        if (!TextUtils.isEmpty(initialReason)) {
            autoTextReason.setText(initialReason);
        }
        // Each radio's selector jumps to its new state: its change is an animation, and where that
        // animation does not run the old choice stayed drawn as chosen.
        rdPercent.setOnCheckedChangeListener((buttonView, isChecked) -> {
            buttonView.jumpDrawablesToCurrentState();
            // The listeners are attached after the initial radio is set, so the prefilled value
            // survives. A later switch clears the field, so an amount is never read as a
            // percentage or the reverse.
            if (isChecked) {
                edDiscountValue.setText("");
            }
        });
        rdMoney.setOnCheckedChangeListener((buttonView, isChecked) -> {
            buttonView.jumpDrawablesToCurrentState();
            if (isChecked) {
                edDiscountValue.setText("");
            }
        });
        // The button rebuilds the adapter on each tap, so reasons saved since the dialog opened
        // are listed too.
        root.findViewById(R.id.imgBtnDropdown).setOnClickListener(v -> showReasonList());
        initReasonAdapter();
    }

    private void showReasonList() {
        try {
            initReasonAdapter();
            // The drop-down opens 200 ms later through a Handler on the current thread's looper. A
            // failure there is logged inside the posted task, because the outer try has already
            // returned.
            new Handler().postDelayed(() -> {
                try {
                    autoTextReason.showDropDown();
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }, 200);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void initReasonAdapter() {
        try {
            List<Reason> reasons = new ArrayList<>();
            List<Reason> invoiceReasons = SQLiteSAInvoiceBL.getInstance().getAllReason();
            // With isGermanyOnline, the language list comes first, followed by what
            // MISACommon.excludeReasons returns for the stored reasons. Otherwise only the stored
            // reasons are used, and a null result leaves the list empty.
            if (PermissionManager.getInstance().isGermanyOnline()) {
                List<Reason> reasonsByLanguage = MISACommon.getReasonsByLanguage();
                reasons.addAll(reasonsByLanguage);
                reasons.addAll(MISACommon.excludeReasons(reasonsByLanguage, invoiceReasons));
            } else if (invoiceReasons != null) {
                reasons.addAll(invoiceReasons);
            }
            reasonAdapter = new ListviewPromotionReasonAdapter(getActivity(), reasons);
            autoTextReason.setThreshold(0);
            autoTextReason.setAdapter(reasonAdapter);
            // A pick records the Reason object, shows its name with the cursor at the end and
            // closes the list.
            reasonAdapter.setOnItemClickListener(reason -> {
                selectedReason = reason;
                autoTextReason.setText(reason.getReasonName());
                autoTextReason.setSelection(autoTextReason.getText().length());
                autoTextReason.dismissDropDown();
            });
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    protected void onPositiveAction() {
        try {
            KeyboardUtils.hideKeyboardDelayed(getActivity());
            String reasonName = autoTextReason.getText().toString().trim();
            boolean isPercent = rdPercent.isChecked();
            double value = MISACommon.parseNumber(edDiscountValue.getText().toString());
            // The checks run in this order, and the first failure returns with the dialog open:
            // missing reason, value not above zero, percentage over 100, amount over maxMoney. A
            // reason of only spaces trims to empty, so the field is cleared and focused.
            if (TextUtils.isEmpty(reasonName)) {
                autoTextReason.requestFocus();
                autoTextReason.setText("");
                new ToastMessageDialog(getActivity(), getString(R.string.take_bill_msg_promotion_no_reason)).show();
                return;
            }
            if (value <= 0) {
                new ToastMessageDialog(getActivity(), getString(isPercent ? R.string.payment_dialog_promotion_msg_percentage_zero
                        : R.string.payment_dialog_promotion_msg_money_zero)).show();
                return;
            }
            // Example: 120 on the percent radio fails here, while exactly 100 passes.
            if (isPercent && value > 100) {
                new ToastMessageDialog(getActivity(), getString(R.string.payment_promotion_msg_percentage_over_100)).show();
                return;
            }
            // The limit applies only when maxMoney is positive. With maxMoney 50000, 60000 is
            // refused and 50000 passes; with maxMoney 0, any positive amount passes.
            if (!isPercent && maxMoney > 0 && value > maxMoney) {
                new ToastMessageDialog(getActivity(), getString(R.string.payment_promotion_msg_money_over_total)).show();
                return;
            }
            // The reason is resolved, and saved when it is new, before the listener runs. The
            // dialog closes only after the listener returns, and an exception in either is logged
            // and leaves the dialog open.
            Reason reason = findOrCreateReason(reasonName);
            notifyDone(isPercent ? DiscountType.PERCENTAGE : DiscountType.MONEY, value, reason, isPercent);
            dismiss();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * The reason picked from the list, else the stored reason of that name, else a new reason
     * that is saved.
     */
    private Reason findOrCreateReason(String reasonName) throws Exception {
        // The name match is exact and case-sensitive, here and in the loop below.
        if (selectedReason != null && reasonName.equals(selectedReason.getReasonName())) {
            return selectedReason;
        }
        List<Reason> reasons = SQLiteSAInvoiceBL.getInstance().getAllReason();
        // A null store result skips the lookup, so a new reason is created.
        if (reasons != null) {
            if (PermissionManager.getInstance().isGermanyOnline()) {
                reasons.addAll(MISACommon.getReasonsByLanguage());
            }
            for (Reason reason : reasons) {
                if (reasonName.equals(reason.getReasonName())) {
                    return reason;
                }
            }
        }
        Date now = new Date();
        Reason reason = new Reason();
        // A new reason is marked for adding and gets a fresh UUID. It carries the same time and
        // user in its created and modified fields before it is saved.
        reason.setEditMode(EditMode.ADD.getValue());
        reason.setReasonID(MISACommon.generateUuid());
        reason.setReasonName(reasonName);
        reason.setCreatedDate(now);
        reason.setModifiedDate(now);
        reason.setCreatedBy(MISACommon.getCachedUserFullName());
        reason.setModifiedBy(MISACommon.getCachedUserFullName());
        reason.setReasonType(1);
        SQLiteSAInvoiceBL.getInstance().saveReason(reason);
        return reason;
    }

    /**
     * Hands the accepted discount to the listener.
     */
    protected void notifyDone(DiscountType discountType, double value, Reason reason, boolean isPercent) {
        // PaymentPromotionDiscountDialog calls this first in its override, so a listener set here
        // fires before its three-argument listener.
        if (onDoneListener != null) {
            onDoneListener.onDone(discountType, value, reason, isPercent);
        }
    }

    @Override
    protected void onNegativeAction() {
        // Cancel closes without calling any listener and without saving a reason.
        dismiss();
    }
}
