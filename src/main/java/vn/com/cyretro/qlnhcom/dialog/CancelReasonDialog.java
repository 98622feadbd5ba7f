/*
 * Asks for the reason an invoice is cancelled, or edited in EDIT mode, and stores the text on the
 * invoice with setCancelReason. onCreate builds the reasons list and onActivityCreated fills the
 * list view's adapter from it. On Accept, typed text wins over a list selection, and typed text
 * that matches no listed name is saved as a new reason for the branch. Accept, Cancel and close
 * report to the caller through OnClickDialogListener with argument 0 and then dismiss. With no
 * reason given, a toast asks for one and the dialog stays open.
 */
package vn.com.cyretro.qlnhcom.dialog;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.adapter.CancelInvoiceReasonAdapter;
import vn.com.cyretro.qlnhcom.common.AppConfig;
import vn.com.cyretro.qlnhcom.common.BaseDialogFragment;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.InventoryItemFilterUtils;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnhcom.enums.CancelReasonKind;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.object.CancelInvoiceReason;
import vn.com.cyretro.qlnhcom.object.CancelReason;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

/**
 * text lí do huỷ hoá đơn
 */

public class CancelReasonDialog extends BaseDialogFragment implements View.OnClickListener {

    private OnClickDialogListener listener;
    private CancelInvoiceReasonAdapter adapter;
    private SAInvoice invoice;
    private List<CancelInvoiceReason> reasons;
    /**
     * Defaults to CANCEL; only the three-argument constructor with a non-null mode changes it.
     */
    private Mode mode = Mode.CANCEL;
    private EditText reasonInput;
    private ListView reasonList;

    public enum Mode {
        CANCEL,
        EDIT
    }

    /**
     * Leaves listener and invoice null and mode at CANCEL.
     */
    public CancelReasonDialog() {
    }

    @SuppressLint("ValidFragment")
    public CancelReasonDialog(SAInvoice invoice, OnClickDialogListener listener) {
        try {
            this.listener = listener;
            this.invoice = invoice;
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @SuppressLint("ValidFragment")
    public CancelReasonDialog(SAInvoice invoice, OnClickDialogListener listener, Mode mode) {
        try {
            this.listener = listener;
            this.invoice = invoice;
            if (mode != null) {
                this.mode = mode;
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_question_delete_invoice;

    }

    /**
     * Width is 60% of AppConfig.counter, truncated to int; for example, 1001 gives 600.6 and so
     * 600.
     */
    @Override
    protected int getDialogWidth() {
        // giao diện dialog
        int width = (int) (AppConfig.counter * 0.6);
        return width;
    }

    @Override
    public String getTAG() {
        return CancelReasonDialog.class.getSimpleName();
    }

    /**
     * Title, message and hint come from string resources chosen by mode. The title close button is
     * hidden but still routed to onClick, where it acts like Cancel.
     */
    @Override
    public void initView(View view) {
        view.findViewById(R.id.dialog_key_btnAccept).setOnClickListener(this);
        view.findViewById(R.id.dialog_key_btnCancel).setOnClickListener(this);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_dialog_title);
        reasonInput = (EditText) view.findViewById(R.id.etCancelReason);
        reasonList = (ListView) view.findViewById(R.id.lvCancelReasonInvoice);
        View btnClose = view.findViewById(R.id.btn_title_dialog_close);
        btnClose.setVisibility(View.GONE);
        TextView tvContent = view.findViewById(R.id.dialog_question_delete_order_txtMessage);
        view.findViewById(R.id.btn_title_dialog_close).setOnClickListener(this);
        if (mode == Mode.EDIT) {
            tvTitle.setText(getResources().getString(R.string.edit_bill_reason_label_title));
            tvContent.setText(getResources().getString(R.string.edit_bill_reason_label_content_v2));
            reasonInput.setHint(getResources().getString(R.string.edit_bill_reason_hint_reason));
        } else {
            tvTitle.setText(getResources().getString(R.string.delete_bill_reason_label_title));
            tvContent.setText(getResources().getString(R.string.delete_bill_reason_label_content));
            reasonInput.setHint(getResources().getString(R.string.delete_bill_reason_hint_reason));
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            // Needs reasons built in onCreate and reasonList found in initView; without either,
            // the failure is only logged.
            bindAdapter();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onClick(View view) {
        try {
            MISACommon.disableViewTemporarily(view);
            switch (view.getId()) {
                case R.id.btn_title_dialog_close: {
                    try {
                        if (listener != null) {
                            // The negative result is reported before dismiss, and the close and
                            // Cancel branches behave the same.
                            listener.clickButtonNegative(0);
                        }
                        dismiss();
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }
                break;

                case R.id.dialog_key_btnAccept: {
                    try {
                        onClickAccept();

                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }
                break;
                case R.id.dialog_key_btnCancel: {
                    try {
                        if (listener != null) {
                            listener.clickButtonNegative(0);
                        }
                        dismiss();
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }
                break;

            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            initData();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * In EDIT mode the list comes from loadReasons. Otherwise it holds the branch's stored cancel
     * reasons. When isGermanyOnline is true, the language-specific reasons come first, followed by
     * whatever subtractCancelInvoiceReasons returns for them against the stored ones.
     */
    private void initData() {
        if (mode == Mode.EDIT) {
            loadReasons();
        } else {
            // Created before the query, so bindAdapter still gets a list if loading throws; it
            // then keeps whatever was added so far.
            reasons = new ArrayList<>();

            try {
                List<CancelInvoiceReason> allCancelInvoiceReason = SQLiteSAInvoiceBL.getInstance().getAllCancelInvoiceReason(MISACommon.getCachedBranchId());
                if (PermissionManager.getInstance().isGermanyOnline()) {
                    List<CancelInvoiceReason> reasonList = MISACommon.getCancelInvoiceReasonsForLanguage();
                    reasons.addAll(reasonList);

                    List<CancelInvoiceReason> subtract = MISACommon.subtractCancelInvoiceReasons(reasonList, allCancelInvoiceReason);
                    reasons.addAll(subtract);
                } else {
                    reasons.addAll(allCancelInvoiceReason);
                }
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }
    }

    /**
     * Typed text is trimmed and compared exactly, case included, with each listed name. For
     * example, with 'Wrong item' listed, typing ' Wrong item ' reuses it without saving, while
     * 'wrong item' creates and saves a new reason. An empty box falls back to the list selection.
     */
    private void onClickAccept() {
        try {
            String reason = reasonInput.getText().toString().trim();
            if (!TextUtils.isEmpty(reason)) {
                CancelInvoiceReason selectedReason = null;
                boolean checkReason = false;
                if (reasons != null && !reasons.isEmpty()) {
                    for (CancelInvoiceReason cancel : reasons) {
                        if (TextUtils.equals(cancel.getCancelInvoiceName(), reason)) {
                            checkReason = true;
                            selectedReason = cancel;
                            break;
                        }
                    }
                }
                // A matched name is reused as is, so nothing is written to the database.
                if (checkReason) {
                    invoice.setCancelReason(selectedReason.getCancelInvoiceName());
                } else {
                    // save du lieu ly do huy hội dơn
                    CancelInvoiceReason cancelInvoiceReason = createReason(reason);
                    invoice.setCancelReason(cancelInvoiceReason.getCancelInvoiceName());
                    // A new EDIT reason goes to the edit-reason store as a CancelReason; other new
                    // reasons go to the cancel-invoice reason store.
                    if (mode == Mode.EDIT) {
                        saveEditReason(cancelInvoiceReason);
                    } else {
                        SQLiteSAInvoiceBL.getInstance().saveCancelInvoiceReason(cancelInvoiceReason);
                    }
                }
                if (listener != null) {
                    listener.clickButtonPositive(0);
                }
                dismiss();
            } else {

                // Reached only when the box is empty, so a list selection is ignored whenever text
                // is typed.
                CancelInvoiceReason selectedReason = getSelectedReason();
                if (selectedReason != null) {
                    invoice.setCancelReason(selectedReason.getCancelInvoiceName());
                    if (listener != null) {
                        listener.clickButtonPositive(0);
                    }
                    this.dismiss();
                } else {
                    ToastMessageDialog dialog = new ToastMessageDialog(getContext(), getString(R.string.delete_bill_reason_msg_not_select_reason));
                    dialog.show();
                }
            }

        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Builds a reason for the cached branch with a fresh UUID. The cached user is both creator and
     * modifier, and both timestamps get the current date.
     */
    private CancelInvoiceReason createReason(String reason) {
        CancelInvoiceReason cancelInvoiceReason = new CancelInvoiceReason();
        cancelInvoiceReason.setBranchID(MISACommon.getCachedBranchId());
        cancelInvoiceReason.setCancelInvoiceID(MISACommon.generateUuid());
        cancelInvoiceReason.setCancelInvoiceName(reason);
        cancelInvoiceReason.setCreatedBy(MISACommon.getCachedUserFullName());
        cancelInvoiceReason.setModifiedBy(MISACommon.getCachedUserFullName());
        cancelInvoiceReason.setCreatedDate(MISACommon.getCurrentDate());
        cancelInvoiceReason.setModifiedDate(MISACommon.getCurrentDate());
        return cancelInvoiceReason;
    }

    /**
     * Returns the adapter item at its selected position, or null while that position is negative.
     */
    public CancelInvoiceReason getSelectedReason() {
        if (adapter.getSelectedPosition() >= 0) {
            return adapter.getItem(adapter.getSelectedPosition());
        }
        return null;
    }

    /**
     * Creates a new adapter on each call and sets it on the list, so binding again replaces the
     * rows rather than appending to them.
     */
    void bindAdapter() {
        try {
            adapter = new CancelInvoiceReasonAdapter(getActivity());
            adapter.addAll(reasons);
            reasonList.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * English default reasons come first. After them come the branch's stored reasons, once
     * filterCancelReasonsByType has been applied with EDIT_INVOICE. The list is checked for
     * emptiness again after filtering, before conversion.
     */
    private void loadReasons() {
        try {
            reasons = new ArrayList<>();

            List<CancelInvoiceReason> cancelInvoiceReasons = convertReasons(MISACommon.getCancelReasonsEnglishDefault());
            reasons.addAll(cancelInvoiceReasons);

            // Lấy danh sách hủy hóa đơn trên client
            List<CancelReason> defaultReasons = SQLiteSAInvoiceBL.getInstance().getAllCancelReason(MISACommon.getCachedBranchId());
            if (defaultReasons != null && defaultReasons.size() > 0) {
                InventoryItemFilterUtils.filterCancelReasonsByType(CancelReasonKind.EDIT_INVOICE, defaultReasons);
                if (!defaultReasons.isEmpty()) {
                    cancelInvoiceReasons = convertReasons(defaultReasons);
                    reasons.addAll(cancelInvoiceReasons);
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private List<CancelInvoiceReason> convertReasons(List<CancelReason> defaultReasons) {
        List<CancelInvoiceReason> listReasons = new ArrayList<>();
        for (CancelReason cancelReason : defaultReasons) {
            // A JSON round trip copies the fields whose serialized names match; name and ID are
            // then copied explicitly from getCancelReasonName and getCancelReasonID.
            CancelInvoiceReason cancelInvoiceReason = GsonHelper.getGson().fromJson(GsonHelper.getGson().toJson(cancelReason), CancelInvoiceReason.class);
            cancelInvoiceReason.setCancelInvoiceName(cancelReason.getCancelReasonName());
            cancelInvoiceReason.setCancelInvoiceID(cancelReason.getCancelReasonID());
            listReasons.add(cancelInvoiceReason);
        }
        return listReasons;
    }

    /**
     * Stores the typed text as an active EDIT_INVOICE reason with edit mode ADD. It reuses branch,
     * creator and creation date from the given reason but gets its own newly generated ID.
     */
    private void saveEditReason(CancelInvoiceReason cancelInvoiceReason) {
        try {
            CancelReason reason = new CancelReason();
            reason.setCancelReasonID(MISACommon.generateUuid());
            reason.setCancelReasonName(cancelInvoiceReason.getCancelInvoiceName());
            reason.setBranchID(cancelInvoiceReason.getBranchID());
            reason.setETypeCancelReason(CancelReasonKind.EDIT_INVOICE);
            reason.setInactive(false);
            reason.setEditMode(EditMode.ADD.getValue());
            reason.setCreatedDate(cancelInvoiceReason.getCreatedDate());
            reason.setCreatedBy(cancelInvoiceReason.getCreatedBy());
            SQLiteSAInvoiceBL.getInstance().saveEditInvoiceReason(reason);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
}
