/*
 * Dialog for adding or editing one detail line of a cash payment: its amount, description and
 * budget category. Each resume calls initData, which either rebinds the category spinner from a
 * successful budget dictionary it already holds or calls fetchData to request one. Every callback
 * path of that request ends by building the spinner adapter and, in edit mode, binding the
 * existing detail, so the form fills in even when the request fails. Pressing OK runs
 * savePaymentDetail, which checks that the amount is positive, updates or creates the detail,
 * passes it to the listener and dismisses the dialog. The flags isSpinnerBound and isDetailBound
 * are reset in initView, so each new view hierarchy is filled exactly once.
 */
package vn.com.cyretro.qlnhcom.dialog;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.adapter.BaseInvoiceDetailAdapter;
import vn.com.cyretro.qlnhcom.common.AppConfig;
import vn.com.cyretro.qlnhcom.common.BaseDialogFragment;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.ValueFormatType;
import vn.com.cyretro.qlnhcom.listener.CommunicateService;
import vn.com.cyretro.qlnhcom.object.BudgetModel;
import vn.com.cyretro.qlnhcom.object.CAPayment;
import vn.com.cyretro.qlnhcom.object.CAPaymentDetail;
import vn.com.cyretro.qlnhcom.service.CommonService;
import vn.com.cyretro.qlnhcom.service.entites.CAPaymentServiceResult;

@SuppressLint("ValidFragment")
public class AddEditCAPaymentDetailDialog extends BaseDialogFragment {

    /**
     * Holds the formatted amount, which savePaymentDetail parses back; it can be changed only
     * through the keyboard dialog that opens when it is tapped.
     */
    private TextView tvTotalAmount;
    private Spinner categorySpinner;
    private EditText descriptionInput;
    private ProgressDialog loadingDialog;
    /**
     * Assigned only when a response decodes into a successful result, so it is either null or
     * successful; while it is null, each resume requests the data again.
     */
    private CAPaymentServiceResult serviceResult;
    private OnSaveCAPaymentDetailSuccess listener;
    private CAPaymentDetail paymentDetail;
    private CAPayment payment;
    /**
     * When true, the dialog edits paymentDetail in place; when false, saving builds a new detail
     * that is linked to payment.
     */
    private boolean isEditMode;
    /**
     * True only when the spinner adapter was built from a successful result, so an empty fallback
     * spinner is rebuilt later.
     */
    private boolean isSpinnerBound;
    /**
     * Keeps description and amount from being copied more than once per view set, so binding again
     * after a late response does not overwrite what the user typed.
     */
    private boolean isDetailBound;

    /**
     * In edit mode paymentDetail must be non-null, because binding and saving read it. In add mode
     * payment must be non-null, because saving reads its RefID.
     */
    @SuppressLint("ValidFragment")
    public AddEditCAPaymentDetailDialog(boolean isEditMode, CAPaymentDetail paymentDetail, CAPayment payment, OnSaveCAPaymentDetailSuccess listener) {

        super();
        this.isEditMode = isEditMode;
        this.paymentDetail = paymentDetail;
        this.payment = payment;
        this.listener = listener;
    }

    @Override
    protected int getDialogWidth() {
        // Width is 70% of AppConfig.counter, truncated to an int; for example, a value of 1000
        // gives 700.
        return (int) (AppConfig.counter * 0.7);
    }

    @Override
    public String getTAG() {
        return AddEditCAPaymentDetailDialog.class.getName();
    }

    /**
     * Data is loaded on every resume; once a successful result is held and bound to the current
     * views, nothing is bound again and no new request is made.
     */
    @Override
    public void onResume() {
        super.onResume();
        initData();
    }

    @Override
    protected void initView(View view) {
        try {
            // init view
            ((TextView) view.findViewById(R.id.tv_dialog_title)).setText(getString(R.string.concurency_dialog_title));
            LinearLayout btnClose = (LinearLayout) view.findViewById(R.id.btn_title_dialog_close);
            Button btnOK = (Button) view.findViewById(R.id.btnOk);
            Button btnCancel = (Button) view.findViewById(R.id.btnCancel);
            tvTotalAmount = (TextView) view.findViewById(R.id.tv_totalAmount);
            categorySpinner = (Spinner) view.findViewById(R.id.spn_payout_category);
            descriptionInput = (EditText) view.findViewById(R.id.edt_description);
            // The views are new here, so both flags are cleared; this makes the next initData fill
            // them even when a result is already held.
            isSpinnerBound = false;
            isDetailBound = false;

            if(!isEditMode) {
                descriptionInput.setText("");
            }

            btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        MISACommon.hideKeyboardFromViewAndContext(view, getContext());
                        dismiss();
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }
            });

            btnOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        MISACommon.hideKeyboardFromViewAndContext(view, getContext());
                        savePaymentDetail();
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }
            });

            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MISACommon.hideKeyboardFromViewAndContext(view, getContext());
                    dismiss();
                }
            });

            // The amount is entered only through the numeric keyboard dialog and never typed
            // directly.
            tvTotalAmount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        showAmountKeyboard();
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }
            });

        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private void initData() {
        try {
            // A held result is bound only if the spinner is not yet showing it; the detail is then
            // reselected in edit mode.
            if (serviceResult != null && serviceResult.isSuccess()) {
                if (!isSpinnerBound) {
                    setupSpinnerAdapter();
                    if (isEditMode) {
                        bindPaymentDetail();
                    }
                }
            } else {
                // With no result held, a request is made, and its callbacks do the binding.
                fetchData();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private void fetchData() {
        try {
            showLoading();
            CommonService.getInstance().getBudgetItemDictionary(getContext(), new CommunicateService() {
                @Override
                public void onErrorService(String message) {
                    try {
                        // Both error callbacks drop the cached token entry and still build the
                        // spinner. Because serviceResult is null at this point, the spinner is
                        // empty, but the description and amount still appear in edit mode.
                        if (CukcukCache.getInstance().hasKey("CACHE_API_BUSINESS_TOKEN")) {
                            CukcukCache.getInstance().removeKey("CACHE_API_BUSINESS_TOKEN");
                        }
                        hideLoading();
                        setupSpinnerAdapter();
                        if (isEditMode) {
                            bindPaymentDetail();
                        }
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    try {
                        if (CukcukCache.getInstance().hasKey("CACHE_API_BUSINESS_TOKEN")) {
                            CukcukCache.getInstance().removeKey("CACHE_API_BUSINESS_TOKEN");
                        }
                        hideLoading();
                        setupSpinnerAdapter();
                        if (isEditMode) {
                            bindPaymentDetail();
                        }
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }

                @Override
                public void onResponse(JSONObject response) {
                    try {
                        if (response != null && !MISACommon.isNullOrEmpty(response.toString())) {
                            // The Data field of the response is decompressed and then parsed as
                            // JSON into the result type.
                            String dataJson = MISACommon.decompress(response.getString("Data"));
                            CAPaymentServiceResult result = GsonHelper.getInstance().fromJson(dataJson, CAPaymentServiceResult.class);
                            if (result != null && result.isSuccess()) {
                                serviceResult = result;
                                List<BudgetModel> dictionary = serviceResult.getDictionary();
                                // set default budget
                                if (dictionary != null && !dictionary.isEmpty()) {
                                    BudgetModel defaultInventoryItem = new BudgetModel();
                                    defaultInventoryItem.setBudgetItemID("00000000-0000-0000-0000-000000000000");
                                    defaultInventoryItem.setBudgetItemName(getString(R.string.add_inventory_item_label_not_select));
                                    defaultInventoryItem.setDefaultNotChoose(true);
                                    dictionary.add(0, defaultInventoryItem);
                                }
                                setupSpinnerAdapter();
                            } else {
                                // An unsuccessful result is never stored, so serviceResult stays
                                // null and the next resume fetches again.
                                if (CukcukCache.getInstance().hasKey("CACHE_API_BUSINESS_TOKEN")) {
                                    CukcukCache.getInstance().removeKey("CACHE_API_BUSINESS_TOKEN");
                                }
                                setupSpinnerAdapter();
                            }
                        }
                        // This runs even for a null or empty response, so edit mode always shows
                        // the existing detail.
                        if (isEditMode) {
                            bindPaymentDetail();
                        }
                    } catch (Exception ex) {
                        // If parsing fails, the adapter is still built from whatever serviceResult
                        // holds. That may be the result assigned just before the failure.
                        setupSpinnerAdapter();
                        if (isEditMode) {
                            bindPaymentDetail();
                        }
                        MISACommon.logException(ex);
                    }
                    // hideLoading also runs from onFinish; dismissing a dialog that is not showing
                    // has no effect.
                    hideLoading();
                }

                @Override
                public void onStartService() {

                }

                @Override
                public void onFinish() {
                    hideLoading();
                }

                @Override
                public String getTag() {
                    return null;
                }
            });
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Copies the text fields once, then selects the category by matching BudgetItemID against the
     * same list the adapter shows. For example, ID B in [placeholder, A, B] selects position 2. If
     * nothing matches, the current selection is left unchanged. An empty ID selects position 0,
     * which is the placeholder whenever the dictionary was non-empty.
     */
    private void bindPaymentDetail() {
        if (!isDetailBound) {
            descriptionInput.setText(paymentDetail.getDescription());
            tvTotalAmount.setText(MISACommon.formatAmountWithMinDigits(paymentDetail.getAmount()));
            isDetailBound = true;
        }
        List<BudgetModel> budgets = null;
        if (serviceResult != null && serviceResult.isSuccess()) {
             budgets = serviceResult.getDictionary();
        }
        if (budgets != null && budgets.size() > 0) {
            if (!MISACommon.isNullOrEmpty(paymentDetail.getBudgetItemID())) {
                for (int i = 0; i < budgets.size(); i++) {
                    BudgetModel budget = budgets.get(i);
                    if (StringUtils.equals(paymentDetail.getBudgetItemID(), budget.getBudgetItemID())) {
                        categorySpinner.setSelection(i);
                        break;
                    }
                }
            } else {
                categorySpinner.setSelection(0);
            }
        }
    }

    /**
     * Only replaces the inputs and refreshes no views; the new values are used at the next view
     * setup, data binding or save.
     */
    public void setData(boolean isEditMode, CAPaymentDetail paymentDetail, CAPayment payment) {
        this.isEditMode = isEditMode;
        this.paymentDetail = paymentDetail;
        this.payment = payment;
    }

    /**
     * Without a successful result the adapter gets a null list, and its count is 0, so the spinner
     * shows nothing rather than failing.
     */
    private void setupSpinnerAdapter() {
        try {
            List<BudgetModel> budgets = null;
            if (serviceResult != null && serviceResult.isSuccess()) {
                budgets = serviceResult.getDictionary();
            }
            BudgetSpinnerAdapter budgetSpinnerAdapter = new BudgetSpinnerAdapter(getContext(), budgets);
            categorySpinner.setAdapter(budgetSpinnerAdapter);
            // The flag tracks whether real data was bound, not whether an adapter exists.
            isSpinnerBound = serviceResult != null && serviceResult.isSuccess();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_add_edit_ca_payment_detail;
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * The keyboard dialog starts with the current parsed amount. Accepting writes the formatted
     * value back; cancelling leaves the amount unchanged.
     */
    private void showAmountKeyboard() {
        try {
            MISACommon.hideKeyboardFromViewAndContext(tvTotalAmount, getContext());

            KeyboardGeneralDialog keyboardGeneralDialog = new KeyboardGeneralDialog(getContext(), MISACommon.parseTextViewDouble(tvTotalAmount), 0.0,
                    getString(R.string.payment_dialog_promotion_enter_money), new KeyboardGeneralDialog.OnClickKeyboardDialog() {
                @Override
                public void onClickAccept(KeyboardGeneralDialog diglog, Double valueText) {
                    tvTotalAmount.setText(MISACommon.formatAmountWithMinDigits(valueText));
                    if (diglog != null) {
                        diglog.dismiss();
                    }
                }

                @Override
                public void onClickCancel(KeyboardGeneralDialog diglog, Double valueText) {

                }
            }, ValueFormatType.MONEY);
            keyboardGeneralDialog.show(getChildFragmentManager(), "keyboard");

        } catch (Exception ex) {
            try {

                MISACommon.logError(ex, "Error");
            } catch (Exception exx) {
                MISACommon.logException(exx);
            }
        }
    }

    private void savePaymentDetail() {
        try {
            double amount = MISACommon.parseTextViewDouble(tvTotalAmount);
            // Zero or negative amounts are rejected with a toast and the dialog stays open.
            if (amount > 0.0) {
                if (isEditMode) {
                    paymentDetail.setDescription(descriptionInput.getText().toString());
                    // A detail still marked ADD, such as one added earlier and not yet saved,
                    // stays ADD; any other is marked EDIT.
                    if (paymentDetail.getEEditMode() != EditMode.ADD) {
                        paymentDetail.setEEditMode(EditMode.EDIT);
                    }
                    paymentDetail.setAmount(amount);
                    BudgetModel selectedBudget = (BudgetModel) categorySpinner.getSelectedItem();
                    // Choosing the placeholder, or having no selection, clears any budget already
                    // set on the detail.
                    if (selectedBudget != null && !selectedBudget.isDefaultNotChoose()) {
                        paymentDetail.setBudgetItemID(selectedBudget.getBudgetItemID());
                        paymentDetail.setBudgetItemName(selectedBudget.getBudgetItemName());
                    } else {
                        paymentDetail.setBudgetItemID(null);
                        paymentDetail.setBudgetItemName(null);
                    }
                } else {
                    // A new detail gets a fresh UUID and is linked to the parent payment through
                    // its RefID. A budget is set only when a real category is selected.
                    paymentDetail = new CAPaymentDetail();
                    paymentDetail.setRefDetailID(MISACommon.generateUuid());
                    paymentDetail.setDescription(descriptionInput.getText().toString());
                    paymentDetail.setEEditMode(EditMode.ADD);
                    paymentDetail.setAmount(amount);
                    BudgetModel selectedBudget = (BudgetModel) categorySpinner.getSelectedItem();
                    if (selectedBudget != null && !selectedBudget.isDefaultNotChoose()) {
                        paymentDetail.setBudgetItemID(selectedBudget.getBudgetItemID());
                        paymentDetail.setBudgetItemName(selectedBudget.getBudgetItemName());
                    }
                    paymentDetail.setRefID(payment.getRefID());
                }
                // In edit mode the listener receives the same instance that was passed in, now
                // changed in place.
                if (listener != null) {
                    listener.onSuccess(paymentDetail);
                }
                dismiss();
            } else {
                Toast.makeText(getContext(), getString(R.string.common_msg_keyboard_money_than_0), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * A single ProgressDialog is created lazily and reused for every load. It cannot be cancelled,
     * so it stays up until hideLoading runs.
     */
    private void showLoading() {
        try {
            if (loadingDialog == null) {
                loadingDialog = new ProgressDialog(getContext());
                loadingDialog.setMessage(getString(R.string.common_label_loading));
                loadingDialog.setCancelable(false);
            }
            loadingDialog.show();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * May run twice for one request, from onResponse and then onFinish; any exception is logged
     * rather than thrown.
     */
    private void hideLoading() {
        try {
            loadingDialog.dismiss();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Serves budgets to the category spinner; savePaymentDetail casts the selected item from
     * getItem back to BudgetModel.
     */
    class BudgetSpinnerAdapter extends BaseInvoiceDetailAdapter {

        private List<BudgetModel> budgets;
        LayoutInflater layoutInflater;

        BudgetSpinnerAdapter(Context context, List<BudgetModel> items) {
            super(context, R.layout.view_unit_spinner);
            this.budgets = items;
            layoutInflater = LayoutInflater.from(context);
        }

        @Override
        public BudgetModel getItem(int position) {
            return budgets.get(position);
        }

        @Override
        public int getCount() {
            // A null list counts as empty, which is the list passed when no successful result is
            // held.
            return budgets != null ? budgets.size() : 0;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            // The drop-down rows use sp_item_unit and the collapsed view uses view_unit_spinner; a
            // recycled view is reused when given.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.sp_item_unit, parent, false);
            }
            ((TextView) convertView.findViewById(R.id.sp_item_unit_txtName)).setText(budgets.get(position).getBudgetItemName());
            return convertView;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.view_unit_spinner, parent, false);
            }
            ((TextView) convertView.findViewById(R.id.view_spinner_txtTitle))
                    .setText(budgets.get(position).getBudgetItemName());
            return convertView;
        }
    }

    /**
     * Called once per successful save, just before the dialog dismisses.
     */
    public interface OnSaveCAPaymentDetailSuccess {
        void onSuccess(CAPaymentDetail detail);
    }
}
