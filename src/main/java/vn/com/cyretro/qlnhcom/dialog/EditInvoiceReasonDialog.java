/*
 * Shows a dialog where the user picks or types the reason for editing an invoice, then writes that
 * reason's name onto the invoice it was given. onCreate loads the reasons into cancelReasons and
 * initView finds the input field and list. onActivityCreated then binds the adapter, so the list
 * fills only after both of those steps have run. On accept, typed text is matched against the
 * loaded reasons or else saved as a new edit-invoice reason; with no text, the list selection is
 * used. Accept and cancel report to the listener before the dialog dismisses itself.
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
import vn.com.cyretro.qlnhcom.adapter.EditInvoiceReasonAdapter;
import vn.com.cyretro.qlnhcom.common.AppConfig;
import vn.com.cyretro.qlnhcom.common.BaseDialogFragment;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnhcom.enums.CancelReasonKind;
import vn.com.cyretro.qlnhcom.object.CancelReason;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

public class EditInvoiceReasonDialog extends BaseDialogFragment implements View.OnClickListener {

    private OnClickDialogListener listener;

    private EditInvoiceReasonAdapter reasonAdapter;

    /**
     * Reasons shown in the list and searched by name on accept; starts empty and stays partly
     * filled if loading throws, since initData only logs the exception.
     */
    private List<CancelReason> cancelReasons;

    private SAInvoice invoice;

    private ListView reasonList;

    private EditText reasonInput;

    public EditInvoiceReasonDialog() {
    }

    /**
     * Builds a new active edit-invoice reason for the cached branch with a fresh id; the creator,
     * modifier and both dates come from the current cached user and date.
     */
    private CancelReason buildCancelReason(String name) {
        CancelReason cancelReason = new CancelReason();
        cancelReason.setBranchID(MISACommon.getCachedBranchId());
        cancelReason.setCancelReasonID(MISACommon.generateUuid());
        cancelReason.setCancelReasonName(name);
        cancelReason.setETypeCancelReason(CancelReasonKind.EDIT_INVOICE);
        cancelReason.setInactive(false);
        cancelReason.setCreatedBy(MISACommon.getCachedUserFullName());
        cancelReason.setModifiedBy(MISACommon.getCachedUserFullName());
        cancelReason.setCreatedDate(MISACommon.getCurrentDate());
        cancelReason.setModifiedDate(MISACommon.getCurrentDate());
        return cancelReason;
    }

    private void initData() {
        cancelReasons = new ArrayList<>();
        try {
            List<CancelReason> branchCancelReasons = SQLiteSAInvoiceBL.getInstance().getAllCancelReason(MISACommon.getCachedBranchId());
            List<CancelReason> cancel = new ArrayList<>();
            if (branchCancelReasons != null && branchCancelReasons.size() > 0) {
                for (CancelReason cancelReason : branchCancelReasons) {
                    // Keeps only the stored reasons whose numeric type equals the edit-invoice
                    // kind, so reasons of other kinds for the same branch are dropped.
                    if (cancelReason.getTypeCancelReason() == CancelReasonKind.EDIT_INVOICE.getValue()) {
                        cancel.add(cancelReason);
                    }
                }
            }
            // Predefined reasons first, then the saved ones not already among them
            if (PermissionManager.getInstance().isGermanyOnline()) {
                List<CancelReason> gmanyCancel = MISACommon.getCancelReasons();
                cancelReasons.addAll(gmanyCancel);
                cancelReasons.addAll(MISACommon.excludeCancelReasons(gmanyCancel, cancel));
            } else {
                cancelReasons.addAll(cancel);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Typed text wins over a list selection: the list is consulted only when the trimmed input is
     * empty, so whitespace-only input also falls back to the selection.
     */
    private void onClickAccept() {
        String reasonInputContent = reasonInput.getText().toString().trim();

        try {
            if (!TextUtils.isEmpty(reasonInputContent)) {
                CancelReason reason = null;
                boolean containReason = false;
                if (cancelReasons != null && !cancelReasons.isEmpty()) {
                    for (CancelReason cancelReason :
                            cancelReasons) {
                        // The match is exact and case-sensitive after trimming, so typing " Wrong
                        // price " finds "Wrong price" but not "wrong price", and a non-match
                        // becomes a new saved reason.
                        if (TextUtils.equals(cancelReason.getCancelReasonName(), reasonInputContent)) {
                            containReason = true;
                            reason = cancelReason;
                            break;
                        }
                    }
                }

                if (containReason) {
                    invoice.setCancelReason(reason.getCancelReasonName());
                } else {
                    // Only unmatched text is persisted; the invoice gets the name immediately, and
                    // the listener is told only if the save does not throw, since the catch skips
                    // dismissing.
                    CancelReason cancelReason = buildCancelReason(reasonInputContent);
                    invoice.setCancelReason(cancelReason.getCancelReasonName());
                    SQLiteSAInvoiceBL.getInstance().saveEditInvoiceReason(cancelReason);
                }
                if (listener != null) {
                    listener.clickButtonPositive(0);
                }
                this.dismiss();
            } else {
                // With nothing selected, a toast asks for a choice and the dialog stays open
                // without calling the listener.
                CancelReason reason = getSelectedReason();
                if (reason != null) {
                    invoice.setCancelReason(reason.getCancelReasonName());
                    if (listener != null) {
                        listener.clickButtonPositive(0);
                    }
                    dismiss();
                } else {
                    ToastMessageDialog dialog = new ToastMessageDialog(getContext(), getResources().getString(R.string.edit_bill_reason_msg_not_select_reason));
                    dialog.show();
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * The invoice and listener are held in fields, not in an arguments bundle, which is why the
     * fragment lint check is suppressed.
     */
    @SuppressLint("ValidFragment")
    public EditInvoiceReasonDialog(SAInvoice invoice, OnClickDialogListener listener) {
        try {
            this.listener = listener;
            this.invoice = invoice;
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Relies on bindAdapter having run; a negative selected position from the adapter means no row
     * is chosen.
     */
    public CancelReason getSelectedReason() {
        if (reasonAdapter.getSelectedPosition() >= 0) {
            return (CancelReason) reasonAdapter.getItem(reasonAdapter.getSelectedPosition());
        }
        return null;
    }

    /**
     * Needs reasonList from initView and cancelReasons from initData; the adapter takes the list's
     * elements, so later changes to cancelReasons are not shown.
     */
    void bindAdapter() {
        try {
            reasonAdapter = new EditInvoiceReasonAdapter(getActivity());
            reasonAdapter.addAll(cancelReasons);
            reasonList.setAdapter(reasonAdapter);
            reasonAdapter.notifyDataSetChanged();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    protected int getDialogWidth() {
        // The width is 60% of AppConfig.counter, truncated toward zero, for example 1001 gives
        // 600.
        return (int) (AppConfig.counter * 0.60);
    }

    @Override
    public String getTAG() {
        return CancelReasonDialog.class.getSimpleName();
    }

    @Override
    public void initView(View v) {
        v.findViewById(R.id.dialog_key_btnAccept).setOnClickListener(this);
        v.findViewById(R.id.dialog_key_btnCancel).setOnClickListener(this);
        TextView title = v.findViewById(R.id.tv_dialog_title);
        reasonInput = v.findViewById(R.id.etCancelReason);
        reasonList = v.findViewById(R.id.lvCancelReasonInvoice);
        // The title close button is hidden but keeps a click handler, which onClick treats like
        // Cancel.
        v.findViewById(R.id.btn_title_dialog_close).setVisibility(View.GONE);
        TextView textView = v.findViewById(R.id.dialog_question_delete_order_txtMessage);
        title.setText(getResources().getString(R.string.edit_bill_reason_label_title));
        v.findViewById(R.id.btn_title_dialog_close).setOnClickListener(this);
        textView.setText(getResources().getString(R.string.edit_bill_reason_label_content));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            reasonInput.setHint(getString(R.string.edit_bill_reason_hint_reason));
            bindAdapter();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dialog_key_btnAccept:
                try {
                    onClickAccept();
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
                break;
            case R.id.btn_title_dialog_close:
            // Both ways of closing report clickButtonNegative(0) before dismissing, so the
            // listener cannot tell them apart; a missing listener just dismisses.
            case R.id.dialog_key_btnCancel:
                try {
                    if (listener != null) {
                        listener.clickButtonNegative(0);
                    }
                    this.dismiss();
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Loads the reasons before any view exists, so cancelReasons is ready by the time
            // onActivityCreated binds the adapter.
            initData();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_question_delete_invoice;
    }
}
