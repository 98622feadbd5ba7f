/*
 * Runs the invoice discount screen inside PaymentActivity: an on-screen keypad builds a money or
 * percentage value, an autocomplete field picks or types a reason, and the accept key validates
 * both before handing them to PaymentActivity.applyPromotion and closing the screen. The fields
 * discountValue, selectedReason and remainingAmount are shared by the keypad handlers, the
 * validation in isInputAllowed and the confirmation flow in confirmPromotion. initView must run
 * first: it binds the views, computes the money cap and pre-fills any values passed through
 * newInstance. On accept, one of three paths is taken: an admin credential dialog, an edit-draft
 * confirmation dialog, or a request for manager confirmation that may be skipped entirely.
 */
package vn.com.cyretro.qlnhcom.mobile.controller.payment.promotion.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Pattern;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.adapter.ListviewPromotionReasonAdapter;
import vn.com.cyretro.qlnhcom.butterbase.BaseFragment;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.PreciseNumber;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnhcom.dialog.ConfirmCancelOrderDialog;
import vn.com.cyretro.qlnhcom.dialog.ManagePromotionReasonDialog;
import vn.com.cyretro.qlnhcom.dialog.PaymentPromotionDialog;
import vn.com.cyretro.qlnhcom.dialog.RequestManagerConfirmDialog;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.NationalLanguage2;
import vn.com.cyretro.qlnhcom.mobile.controller.payment.PaymentActivity;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.Reason;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.object.service.RequestConfirmManagerParam;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;
import vn.com.cyretro.util_common.ViewUtils;

/**
 * Màn hình giảm giá hóa đơn
 *
 */

public class DiscountInvoiceFragment extends BaseFragment {

    /**
     * Keypad keys bound by ButterKnife; taps on all of them are routed through onViewClicked
     * rather than through per-field listeners.
     */
    @BindView(R.id.dialog_key_btnKey0)
    TextView dialogKeyBtnKey0;
    @BindView(R.id.dialog_key_btnKey1)
    TextView dialogKeyBtnKey1;
    @BindView(R.id.dialog_key_btnKey2)
    TextView dialogKeyBtnKey2;
    @BindView(R.id.dialog_key_btnKey3)
    TextView dialogKeyBtnKey3;
    @BindView(R.id.dialog_key_btnKey4)
    TextView dialogKeyBtnKey4;
    @BindView(R.id.dialog_key_btnKey5)
    TextView dialogKeyBtnKey5;
    @BindView(R.id.dialog_key_btnKey6)
    TextView dialogKeyBtnKey6;
    @BindView(R.id.dialog_key_btnKey7)
    TextView dialogKeyBtnKey7;
    @BindView(R.id.dialog_key_btnKey8)
    TextView dialogKeyBtnKey8;
    @BindView(R.id.dialog_key_btnKey9)
    TextView dialogKeyBtnKey9;
    @BindView(R.id.dialog_key_btnKeyComma)
    TextView dialogKeyBtnKeyComma;
    @BindView(R.id.dialog_key_btnKey000)
    TextView dialogKeyBtnKey000;
    @BindView(R.id.dialog_key_btnKeyClear)
    TextView dialogKeyBtnKeyClear;
    @BindView(R.id.dialog_key_btnKeyBack)
    AppCompatImageView dialogKeyBtnKeyBack;
    @BindView(R.id.dialog_key_btnAccept)
    TextView dialogKeyBtnAccept;
    /**
     * Holds the typed discount text, which serves both as the display and as the state that
     * isInputAllowed, appendDigit and deleteLastDigit parse back into a number.
     */
    @BindView(R.id.tvValueInput)
    TextView tvValueInput;
    @BindView(R.id.tvLabelDiscountReason)
    TextView tvLabelDiscountReason;
    /**
     * Reason text is either typed freely or filled from the dropdown; confirmPromotion reads its
     * trimmed text, not selectedReason, as the authoritative reason name.
     */
    @BindView(R.id.autoTextReason)
    AutoCompleteTextView autoTextReason;
    @BindView(R.id.imgBtnDropdown)
    ImageButton imgBtnDropdown;
    @BindView(R.id.imgManagerPromotion)
    ImageButton imgManagerPromotion;
    @BindView(R.id.llApplyForNoPromotion)
    LinearLayout llApplyForNoPromotion;
    /**
     * Its checked state is passed as the applyForInvoiceHadPromotion argument of applyPromotion;
     * initView shows and pre-checks it only for the Vietnam national type, otherwise hides and
     * unchecks it.
     */
    @BindView(R.id.cbApplyForNoPromotion)
    CheckBox cbApplyForNoPromotion;

    /**
     * The checked button decides the validation limit (100 for percent, remainingAmount for
     * money), the formatter used for display, and the DiscountType sent on accept.
     */
    @BindView(R.id.rdOption_promotion_type)
    RadioGroup rdOptionPromotionType;
    @BindView(R.id.rdMoney)
    RadioButton rdMoney;
    @BindView(R.id.rdPercent)
    RadioButton rdPercent;
    @BindView(R.id.llContainerPromotionCommon)
    LinearLayout llContainerPromotionCommon;
    @BindView(R.id.viewContainerKeyboard)
    ScrollView viewContainerKeyboard;
    /**
     * Dấu phân cách
     */
    private final static String decimalSeparator = String.valueOf(MISACommon.decimalFormatSymbols.getDecimalSeparator());
    /**
     * Replaced by a new instance on every initReasonAdapter call, so listeners must be reattached
     * each time, which initReasonAdapter does.
     */
    ListviewPromotionReasonAdapter reasonAdapter;

    // Giá trị giảm giá còn lại
    private double remainingAmount;

    /**
     * Numeric value of the typed input; 0 means nothing entered yet, which makes appendDigit
     * replace the display instead of concatenating to it.
     */
    private double discountValue = 0;

    /**
     * Set when a dropdown item is clicked, or resolved by name in confirmPromotion; null means the
     * user never picked from the list.
     */
    private Reason selectedReason;

    /**
     * Kept so onDestroyView can release the ButterKnife bindings.
     */
    Unbinder binding;

    @Override
    protected String getTAG() {
        return DiscountInvoiceFragment.class.getSimpleName();
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_discount_invoice;
    }

    @Override
    protected void initView(View view) {

        try {
            // Binding has to happen before any bound view is touched below; a failure anywhere in
            // initView is only printed, leaving later setup undone.
            binding = ButterKnife.bind(this, view);
            // tính số tiền còn lại của hóa đơn
            calculateRemainingAmount();

            // Arguments come from newInstance; values are restored only when a reason is present,
            // and a positive rate wins over the amount, e.g. rate 10 and amount 5000 opens in
            // percent mode showing 10.
            Bundle bundle = getArguments();
            if (bundle != null) {
                double promotionRate = bundle.getDouble("PROMOTION_RATE");
                double promotionAmount = bundle.getDouble("PROMOTION_AMOUNT");
                String promotionReason = bundle.getString("PROMOTION_REASON");

                if (!TextUtils.isEmpty(promotionReason)) {
                    autoTextReason.setText(promotionReason);
                    if (promotionRate > 0) {
                        discountValue = promotionRate;
                        tvValueInput.setText(MISACommon.formatCoefficient(promotionRate));
                        // Checking the radio button here happens before the change listener is
                        // attached below, so pre-filled values are not reset by it.
                        rdOptionPromotionType.check(R.id.rdPercent);
                    } else {
                        discountValue = promotionAmount;
                        tvValueInput.setText(MISACommon.formatAmount(promotionAmount));
                        rdOptionPromotionType.check(R.id.rdMoney);
                    }
                }
            }

            // Switching to percent while the value exceeds 100 clears the input, e.g. a money
            // value of 250000 becomes 0; switching to money does not re-check against
            // remainingAmount.
            rdOptionPromotionType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    try {
                        if (checkedId == R.id.rdPercent) {
                            if (discountValue > 100) {
                                resetInput();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            autoTextReason.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Clearing the text rebuilds the adapter so the dropdown offers the full list
                    // again; selectedReason is left unchanged and is re-checked by name in
                    // confirmPromotion.
                    if (s.length() == 0) {
                        initReasonAdapter();
                    }
                }
            });
            // Initial load of the reason list; it needs the field's listener above already in
            // place so later clears reload consistently.
            initReasonAdapter();

            // Any national type other than Vietnam hides the option and forces false, so
            // applyPromotion then always receives false for it.
            if (PermissionManager.getNationalType() != NationalLanguage2.VIETNAM) {
                llApplyForNoPromotion.setVisibility(View.GONE);
                cbApplyForNoPromotion.setChecked(false);
            } else {
                llApplyForNoPromotion.setVisibility(View.VISIBLE);
                cbApplyForNoPromotion.setChecked(true);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Khởi tạo danh sách lý do
     */
    private void initReasonAdapter() {
        try {

            // Reasons come from stored records; when Germany online, the language reasons are
            // added first and the stored ones are passed through MISACommon.excludeReasons against
            // them before being appended.
            List<Reason> listResult = new ArrayList<>();
            List<Reason> listSelectedReason = SQLiteSAInvoiceBL.getInstance().getAllReason();
            if (PermissionManager.getInstance().isGermanyOnline()) {
                List<Reason> listReasonByLanguage = MISACommon.getReasonsByLanguage();
                listResult.addAll(listReasonByLanguage);
                listSelectedReason = MISACommon.excludeReasons(listReasonByLanguage, listSelectedReason);
                listResult.addAll(listSelectedReason);
            } else {
                listResult.addAll(listSelectedReason);
            }
            // Sorting afterwards means the merged insertion order above does not survive; items
            // appear alphabetically by accent-stripped name.
            if (!listResult.isEmpty())
                sortReasons(listResult);
            reasonAdapter = new ListviewPromotionReasonAdapter(getActivity(), listResult);
            // A threshold of 0 lets showDropDown display the list even when the field is empty.
            autoTextReason.setThreshold(0);
            autoTextReason.setAdapter(reasonAdapter);

            // A click records the Reason object itself, so an exact match later skips saving a new
            // reason in confirmPromotion.
            reasonAdapter.setOnItemClickListener(new ListviewPromotionReasonAdapter.IReasonClick() {
                @Override
                public void onItemClick(Reason reason) {
                    MISACommon.hideKeyboardFromViewAndContext(autoTextReason, getActivity());
                    selectedReason = reason;
                    autoTextReason.setText(reason.getReasonName());
                    autoTextReason.setSelection(autoTextReason.getText().length());
                    autoTextReason.dismissDropDown();
                }
            });
            reasonAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * xác nhận giảm giá khi thay đổi giảm giá hóa đơn
     *
     * @param discountType
     */
    private void applyPromotionAfterDiscountConfirm(PaymentPromotionDialog.DiscountType discountType) {
        try {
            // discountValue, selectedReason and the checkbox are read when the confirmation
            // callback fires, not when the flow started, so edits made while a dialog is open are
            // what gets applied.
            applyPromotion(discountType, discountValue, selectedReason, cbApplyForNoPromotion.isChecked());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Áp dụng giảm giá sau khi admin xác nhận
     *
     * @param discountType
     */
    private void applyPromotionAfterAdminConfirm(PaymentPromotionDialog.DiscountType discountType) {
        try {
            applyPromotion(discountType, discountValue, selectedReason, cbApplyForNoPromotion.isChecked());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * xác nhận giảm giá sau khi sửa hóa đơn
     *
     * @param discountType
     */
    private void applyPromotionAfterEditConfirm(PaymentPromotionDialog.DiscountType discountType) {
        try {
            applyPromotion(discountType, discountValue, selectedReason, cbApplyForNoPromotion.isChecked());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Sắp xếp danh sách lý do theo tên
     */
    private void sortReasons(List<Reason> listResult) {
        if (listResult != null && !listResult.isEmpty()) {
            Collections.sort(listResult, new Comparator<Reason>() {
                @Override
                public int compare(Reason o1, Reason o2) {
                    try {
                        // Names are compared after MISACommon.removeAccents, so accented and plain
                        // forms sort together; any exception makes the pair compare as equal
                        // instead of aborting the sort.
                        return MISACommon.removeAccents(o1.getReasonName()).compareTo(MISACommon.removeAccents(o2.getReasonName()));

                    } catch (Exception e) {
                        MISACommon.logException(e);
                        return 0;
                    }
                }
            });
        }
    }

    /**
     * xác nhận ap dụng giảm giá
     *
     * @param discountType
     * @param value
     * @param reason
     */
    private void applyPromotion(PaymentPromotionDialog.DiscountType discountType, double value, Reason reason, boolean applyForInvoiceHadPromotion) {
        try {
            if (getActivity() != null) {
                // The hosting activity must be a PaymentActivity; the notify-on-back flag is
                // turned off before onBackPressed so leaving this screen after applying goes
                // through without that notification.
                PaymentActivity activity = (PaymentActivity) getActivity();
                activity.setNotifyOnBack(false);
                activity.applyPromotion(discountType, value, reason, applyForInvoiceHadPromotion);
                activity.onBackPressed();

            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Xử lý nhập tiền vào ô nhập số tiền (xử lý nhập dấu phẩy, tối đa 2 số sau dấu phẩy và kiểm tra tối đa
     *
     * @param str giá trị lúc nhập vào
     * @return Trả về false nếu không cho phép nhập tiếp, ngược lại là true
     */
    private boolean isInputAllowed(String str) {
        try {
            // Checks run against the text before the new key, in order: total length, decimals,
            // separator rules, then the numeric limit; the first failing check rejects the key.
            String beforeUpdateValue = tvValueInput.getText().toString();
            // xét số lượng ký tự vẫn bé hơn 11
            if (beforeUpdateValue.length() + str.length() > 11) {
                return false;
            }
            // xét sau dấu phẩy
            if (beforeUpdateValue.contains(decimalSeparator) && !beforeUpdateValue.endsWith(decimalSeparator)) {
                String[] array = beforeUpdateValue.split(Pattern.quote(decimalSeparator));
                if (array[1].length() >= 2)
                    return false;
            }
            // xét dấu phẩy số âm
            if (TextUtils.equals(str, decimalSeparator) && (beforeUpdateValue.contains(decimalSeparator) || parseInputValue(beforeUpdateValue) <= 0 || beforeUpdateValue.endsWith(decimalSeparator))) {
                return false;
            }
            // The candidate text is parsed as if accepted; in percent mode, going over 100 shows a
            // toast, while in money mode going over remainingAmount is refused silently, e.g. cap
            // 200000 with 20000 followed by 000 gives 20000000 and is refused.
            double updateValue = parseInputValue(beforeUpdateValue.concat(str));
            if (rdOptionPromotionType.getCheckedRadioButtonId() == R.id.rdPercent) {
                if (updateValue > 100) {
                    new ToastMessageDialog(getContext(), getString(R.string.dialog_payment_promotion_discount_msg_percentage_more_than_100)).show();
                    return false;
                }
            } else if (updateValue > remainingAmount) {
                return false;
            }
        } catch (NumberFormatException ex) {
            ex.printStackTrace();
        }
        return true;
    }

    /**
     * Ép kiểu giá trị nhập vào
     *
     * @param inputValue giá trị input nhập vào
     * @return double
     */
    private double parseInputValue(String inputValue) {
        try {
            // Empty text counts as 0, and a trailing separator is dropped before parsing, so 12
            // followed by the separator parses as 12; any parse error also yields 0.
            if (TextUtils.isEmpty(inputValue)) return 0;

            String result = inputValue;
            if (inputValue.contains(decimalSeparator) && inputValue.endsWith(decimalSeparator)) {
                result = inputValue.substring(0, inputValue.length() - 1);
            }
            return MISACommon.parseNumber(result);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Xử lý khi ấn nút clear
     */
    private void resetInput() {
        try {
            // Display and value are reset together so appendDigit sees 0 and starts a fresh number
            // on the next key.
            tvValueInput.setText("0");
            discountValue = 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Khi ấn nút dấu phẩy
     */
    private void appendDecimalSeparator() {
        // The separator is appended as raw text without updating discountValue, which stays the
        // same numeric value until the next digit is parsed.
        if (isInputAllowed(decimalSeparator)) {
            tvValueInput.append(decimalSeparator);
        }
    }

    /**
     * Xổ xuống danh sách lý do đã sửa
     */
    private void showReasonDropdown() {
        try {
            // The list is rebuilt first, and showDropDown is posted 200 ms later on a main-thread
            // Handler instead of being called immediately.
            initReasonAdapter();
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        autoTextReason.showDropDown();
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }

                }
            }, 200);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Thêm giá trị chiết khấu
     *
     * @param value
     */
    private void appendDigit(String value) {
        try {
            // Kiểm tra nếu vẫn cho phép nhập thì mới xử lý chuỗi
            if (isInputAllowed(value)) {
                // With a non-zero value the key is concatenated to the shown text and re-parsed;
                // at 0 only the key is parsed, e.g. display 0 then key 5 gives 5, and the 000 key
                // at 0 stays 0.
                String inputValue = tvValueInput.getText().toString();
                // chiết khấu khác 0 thì ghép
                discountValue = discountValue != 0 ? parseInputValue(inputValue.concat(value)) : parseInputValue(value);
                // The reformatted text is parsed again on the next keystroke, so these formatters
                // and MISACommon.parseNumber must produce and read the same format.
                if (rdPercent.isChecked()) {
                    tvValueInput.setText(MISACommon.formatCoefficient(discountValue));
                } else {
                    tvValueInput.setText(MISACommon.formatAmountPlain(discountValue));
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Xóa bỏ số cuối cùng
     */
    private void deleteLastDigit() {
        try {
            String oldValue = tvValueInput.getText().toString();
            // Nothing happens when the value is already 0, so backspace on 0 or an empty display
            // leaves it unchanged.
            if (parseInputValue(oldValue) == 0) return;
            if (oldValue.length() == 1) {
                resetInput();
            } else {
                // The last character is dropped and the remainder re-parsed and reformatted, e.g.
                // 125 becomes 12.
                discountValue = parseInputValue(oldValue.substring(0, oldValue.length() - 1));
                if (rdPercent.isChecked()) {
                    tvValueInput.setText(MISACommon.formatCoefficient(discountValue));
                } else {
                    tvValueInput.setText(MISACommon.formatAmountPlain(discountValue));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mở dialog quản lý lý do giảm giá
     */
    private void openManageReasonDialog() {
        try {
            ManagePromotionReasonDialog managePromotionReasonDialog = new ManagePromotionReasonDialog();
            // After the reason dialog saves, only the stored reasons are reloaded, sorted, into
            // the existing adapter; language reasons added for Germany online are not re-merged
            // here.
            managePromotionReasonDialog.setListener(new ManagePromotionReasonDialog.IPromotionReasonListener() {
                @Override
                public void onSavePromotionReason() {
                    try {
                        if (reasonAdapter != null) {
                            List<Reason> listSelectedReason = SQLiteSAInvoiceBL.getInstance().getAllReason();
                            sortReasons(listSelectedReason);
                            reasonAdapter.clear();
                            reasonAdapter.addAll(listSelectedReason);
                            autoTextReason.setAdapter(reasonAdapter);
                            reasonAdapter.notifyDataSetChanged();
                        }
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }
            });
            // Shown on the child fragment manager so the dialog is tied to this fragment's
            // lifecycle.
            managePromotionReasonDialog.show(getChildFragmentManager());

        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * xác nhận ap dụng giảm giá
     */
    private void confirmPromotion() {
        try {
            // Validation order is reason first, then a value greater than 0 for whichever mode is
            // checked; each failure shows a toast and stops without closing.
            String reasonValue = autoTextReason.getText().toString().trim();
            if (TextUtils.isEmpty(reasonValue)) {
                autoTextReason.requestFocus();
                // Setting empty text triggers the watcher above, which reloads the reason list.
                autoTextReason.setText("");
                new ToastMessageDialog(getActivity(), getString(R.string.payment_dialog_promotion_no_reason)).show();
            } else if (rdPercent.isChecked() && discountValue <= 0) {
                new ToastMessageDialog(getActivity(), getString(R.string.payment_dialog_promotion_msg_percentage_zero)).show();
            } else if (rdMoney.isChecked() && discountValue <= 0) {
                new ToastMessageDialog(getActivity(), getString(R.string.payment_dialog_promotion_msg_money_zero)).show();
            } else {
                // Kiểm tra xem reason có phải là reason admin không. selectedReason == null -> người dùng ko click trong dropdown
                if (selectedReason == null) {
                    // Typed names are matched exactly against stored reasons, plus language
                    // reasons when Germany online; the first match wins.
                    List<Reason> reasons = SQLiteSAInvoiceBL.getInstance().getAllReason();
                    if (reasons != null) {
                        if (PermissionManager.getInstance().isGermanyOnline()) {
                            reasons.addAll(MISACommon.getReasonsByLanguage());
                        }
                        for (Reason r : reasons) {
                            if (r.getReasonName().equals(reasonValue)) {
                                selectedReason = r;
                                break;
                            }
                        }
                    }
                }
                // A new reason is created when none matched or when the picked reason's name was
                // edited afterwards; it is saved with ADD edit mode, type 1 and a fresh UUID, and
                // its name is cached under the promotion reason key.
                if (selectedReason == null || (selectedReason.getReasonName() != null && !selectedReason.getReasonName().equals(reasonValue))) {
                    selectedReason = new Reason();
                    selectedReason.setEditMode(EditMode.ADD.getValue());
                    selectedReason.setReasonID(MISACommon.generateUuid());
                    selectedReason.setReasonName(reasonValue);
                    selectedReason.setReasonType(1);
                    //Lưu vào db
                    SQLiteSAInvoiceBL.getInstance().saveReason(selectedReason);

                    // Lưu cache
                    CukcukCache.getInstance().putString("CACHE_REASON_PROMOTION", reasonValue);
                }

                if (getActivity() != null) {
                    PaymentActivity activity = (PaymentActivity) getActivity();
                    // getOrder4 may return null; the first branch requires an order, and the other
                    // paths pass it on as is.
                    Order order = activity.getOrder4();
                    final SAInvoice invoice = activity.getInvoice();

                    // Percent when its button is checked, otherwise money; this type travels
                    // through every confirmation callback to applyPromotion.
                    final PaymentPromotionDialog.DiscountType discountType = rdPercent.isChecked() ? PaymentPromotionDialog.DiscountType.PERCENTAGE : PaymentPromotionDialog.DiscountType.MONEY;
                    // Admin-credential path: needs discount permission, an order, and manager-app
                    // confirmation off; after credentials, requestManagerConfirmation sees that
                    // flag off and invokes its listener at once, so the discount is applied right
                    // after login.
                    if (PermissionManager.getInstance().isAdminDiscountOrInvite() && order != null && !PermissionManager.getInstance().isConfirmOnAppManagerVietnam()) {
                        // Show dialog để admin/quản lý xác nhận
                        ConfirmCancelOrderDialog dialog = ConfirmCancelOrderDialog.newInstance(order.getOrderID(), order.getOrderNo(), false, false, getString(R.string.concurency_dialog_title), getString(R.string.message_confirm_admin_when_apply_promotion));
                        dialog.setConfirmListener(new ConfirmCancelOrderDialog.IConfirmOrderDialog() {
                            @Override
                            public void onCredentialSuccess() {
                                requestManagerConfirmation(invoice, order, discountType, discountValue, selectedReason.getReasonName(), new ConfirmCancelOrderDialog.IConfirmOrderDialog() {

                                    @Override
                                    public void onCredentialSuccess() {
                                        applyPromotionAfterAdminConfirm(discountType);
                                    }
                                });
                            }
                        });
                        dialog.setClickDialogListener(new OnClickDialogListener() {
                            @Override
                            public void clickButtonPositive(int type) {
                            }

                            @Override
                            public void clickButtonNegative(int type) {
                                // Cancelling the credential dialog leaves the screen without
                                // applying any discount.
                                activity.setNotifyOnBack(false);
                                activity.onBackPressed();
                            }
                        });
                        dialog.show(getChildFragmentManager());
                    } else if (!MISACommon.isSkipEditOrderConfirm() && MISACommon.dbOptionValues.isConfirmWhenChangeTaxFeeVoucher() && activity.isPaymentInProgress() && !PermissionManager.getInstance().isConfirmOnAppManagerVietnam()) {
                        // Đang sửa đơn chờ thanh toán thì cần xác nhận sửa đơn
                        confirmEditDraftBill(new ConfirmCancelOrderDialog.IConfirmOrderDialog() {
                            @Override
                            public void onCredentialSuccess() {
                                // Edit-draft path: used when edit confirmation is not skipped, the
                                // option to confirm tax, fee or voucher changes is on, payment is
                                // in progress, and manager-app confirmation is off; the discount
                                // is applied after the edit is confirmed.
                                applyPromotionAfterEditConfirm(discountType);
                            }
                        });
                    } else {
                        // Default path: requestManagerConfirmation either sends a manager request
                        // and waits, or calls this listener directly.
                        ConfirmCancelOrderDialog.IConfirmOrderDialog confirmOrderListener = new ConfirmCancelOrderDialog.IConfirmOrderDialog() {
                            @Override
                            public void onCredentialSuccess() {
                                applyPromotionAfterDiscountConfirm(discountType);
                            }
                        };
                        // Gửi request xác nhận giảm giá từ Thu ngân tới Manager
                        requestManagerConfirmation(invoice, order, discountType, discountValue, selectedReason.getReasonName(), confirmOrderListener);
                    }
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Request manager confirmation
     *
     * @param invoice
     * @param order
     * @param discountType
     * @param discountValue
     * @param reason
     */
    private void requestManagerConfirmation(final SAInvoice invoice, final Order order, final PaymentPromotionDialog.DiscountType discountType,
                                            final double discountValue, final String reason, final ConfirmCancelOrderDialog.IConfirmOrderDialog confirmOrderListener) {
        try {
            // A request goes to the manager app only with discount permission, a non-null order
            // and manager-app confirmation on; otherwise confirmation succeeds immediately.
            if (PermissionManager.getInstance().isAdminDiscountOrInvite() && order != null && PermissionManager.getInstance().isConfirmOnAppManagerVietnam()) {
                String discountValueFormated = "";
                RequestConfirmManagerParam.RequestConfirmDiscountInvoice requestConfirmDiscountInvoice = new RequestConfirmManagerParam.RequestConfirmDiscountInvoice(order.getOrderID(), order.getOrderNo(),
                        order.getTableName(), reason);
                if (discountType == PaymentPromotionDialog.DiscountType.PERCENTAGE) {// Chiết khấu theo phần trăm
                    // Percent discounts also send a money amount: round(totalItemAmount × rate /
                    // 100), e.g. total 350000 at 10 gives 35000, displayed as the percent followed
                    // by that amount in parentheses.
                    double discountAmount = MISACommon.roundAmount(PreciseNumber.multiply(invoice.getTotalItemAmount(), discountValue).dividedBy(100.0).getValue());
                    requestConfirmDiscountInvoice.setDiscountRate(discountValue);
                    requestConfirmDiscountInvoice.setDiscountAmount(discountAmount);
                    discountValueFormated = getString(R.string.common_percent, MISACommon.formatCoefficient(discountValue)) + " (" + MISACommon.formatAmount(discountAmount) + ")";

                } else {// Chiết khấu theo tiền
                    // Money discounts send only the amount; no rate is set on the request.
                    requestConfirmDiscountInvoice.setDiscountAmount(discountValue);
                    discountValueFormated = MISACommon.formatAmount(discountValue);
                }
                RequestManagerConfirmDialog dialog = RequestManagerConfirmDialog.newInstance(RequestConfirmManagerParam.EnumConfirmType.DISCOUNT_INVOICE,
                        GsonHelper.getGson().toJson(requestConfirmDiscountInvoice));
                dialog.setFormatArgsArray(R.string.request_manager_confirm_waiting_msg_confirm_discount_order, discountValueFormated, order.getOrderNo());
                dialog.setConfirmOrderListener(confirmOrderListener);
                dialog.show(getChildFragmentManager());
            } else { // Không cần quản lý xác nhận
                confirmOrderListener.onCredentialSuccess();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Tính giá trị giảm giá tối đa
     *
     */
    public void calculateRemainingAmount() {
        try {
            if (getActivity() != null) {
                PaymentActivity paymentAct = (PaymentActivity) this.getActivity();
                SAInvoice invoice = paymentAct.getInvoice();
                // The money cap is the remaining amount plus the discount already on the invoice,
                // so an existing discount can be replaced in full, e.g. remain 90000 and promotion
                // 10000 give a cap of 100000.
                remainingAmount = PreciseNumber.add(invoice.getRemainAmount(), invoice.getPromotionAmount()).getValue();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tạo một instance của fragment giảm giá hóa đơn thông qua các tham số khởi tạo
     * truyền vào mà không cần lấy từ tham số đầu vào
     *
     * @param promotionRate    Tỉ lệ phần trăm giảm giá
     * @param promotionAmount  Số tiền giảm giá hóa đơn
     * @param promotionComment Nội dung lý do giảm giá
     * @return
     */
    public static DiscountInvoiceFragment newInstance(
            double promotionRate,
            double promotionAmount,
            String promotionComment
    ) {
        // These keys must match the ones initView reads back from getArguments.
        Bundle bundle = new Bundle();
        bundle.putDouble("PROMOTION_RATE", promotionRate);
        bundle.putDouble("PROMOTION_AMOUNT", promotionAmount);
        bundle.putString("PROMOTION_REASON", promotionComment);
        DiscountInvoiceFragment fragment = new DiscountInvoiceFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    /**
     * Xác nhận sửa đơn đang chờ thanh toán
     *
     * @param listener
     */
    private void confirmEditDraftBill(ConfirmCancelOrderDialog.IConfirmOrderDialog listener) {
        if (getActivity() != null) {
            PaymentActivity activity = (PaymentActivity) getActivity();
            Order order = activity.getOrder4();
            String title = getString(R.string.confirm_edit_order_draff_bill);
            String message = getString(R.string.confirm_edit_order_login_draff_bill);
            // The order from getOrder4 is used without a null check here, unlike the admin path in
            // confirmPromotion.
            ConfirmCancelOrderDialog confirmCancelOrderDialog = ConfirmCancelOrderDialog.newInstance(order.getOrderID(), order.getOrderNo(), false, true, title, message);
            confirmCancelOrderDialog.setConfirmListener(listener);
            confirmCancelOrderDialog.show(getChildFragmentManager());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife bindings created in initView; bound views must not be used
        // after this.
        binding.unbind();
    }

    @OnClick({R.id.dialog_key_btnKey0, R.id.dialog_key_btnKey000, R.id.dialog_key_btnKey1, R.id.dialog_key_btnKey2,
            R.id.dialog_key_btnKey3, R.id.dialog_key_btnKey4, R.id.dialog_key_btnKey5, R.id.dialog_key_btnKey6,
            R.id.dialog_key_btnKey7, R.id.dialog_key_btnKey8, R.id.dialog_key_btnKey9, R.id.dialog_key_btnKeyComma,
            R.id.dialog_key_btnKeyClear, R.id.dialog_key_btnKeyBack, R.id.dialog_key_btnAccept, R.id.imgBtnDropdown,
            R.id.imgManagerPromotion
    })
    public void onViewClicked(View view) {
        try {
            // The tapped view is disabled briefly before dispatch, then the view id selects the
            // action.
            ViewUtils.disableViewTemporary(view);
            switch (view.getId()) {
                case R.id.dialog_key_btnKey9:
                case R.id.dialog_key_btnKey7:
                case R.id.dialog_key_btnKey8:
                case R.id.dialog_key_btnKey5:
                case R.id.dialog_key_btnKey6:
                case R.id.dialog_key_btnKey3:
                case R.id.dialog_key_btnKey4:
                case R.id.dialog_key_btnKey2:
                case R.id.dialog_key_btnKey1:
                case R.id.dialog_key_btnKey0:
                case R.id.dialog_key_btnKey000:
                    // The key's own label is the text appended, so the 000 key adds three zeros in
                    // one step, subject to the same limits.
                    appendDigit(((TextView) view).getText().toString());
                    break;
                case R.id.dialog_key_btnKeyComma:
                    appendDecimalSeparator();
                    break;
                case R.id.dialog_key_btnKeyClear:
                    resetInput();
                    break;
                case R.id.dialog_key_btnKeyBack:
                    deleteLastDigit();
                    break;
                case R.id.dialog_key_btnAccept:
                    confirmPromotion();
                    break;
                case R.id.imgBtnDropdown:
                    showReasonDropdown();
                    break;
                case R.id.imgManagerPromotion:
                    openManageReasonDialog();
                    break;
            }

        } catch (Exception e) {
            MISACommon.logException(e);
        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // The money cap is recomputed whenever this page becomes visible, since the invoice
            // may have changed while the fragment stayed alive.
            calculateRemainingAmount();
        }
    }
}
