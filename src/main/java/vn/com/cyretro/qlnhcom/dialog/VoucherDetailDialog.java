/*
 * The dialog reads its payment lists and voucher total from the IDetailVoucherArgs set before
 * display, and reports back through an optional IDetailVoucherDialogListener. initView binds the
 * views, installs a VoucherAdapter and calls refreshData to fill it. Each row's delete button goes
 * to deletePayment, which changes the lists held by the args in place, calls onDeleteItem and then
 * redraws through refreshData. closeDialog calls onCancel before dismissing.
 */
package vn.com.cyretro.qlnhcom.dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import butterknife.BindView;
import butterknife.ButterKnife;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.IDetailVoucherArgs;
import vn.com.cyretro.qlnhcom.common.BaseDialogFragment;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.object.SAInvoicePayment;

/**
 * Lists the voucher payments of the invoice being paid, with their total. A voucher removed here
 * is taken off the invoice: a saved payment is marked deleted and queued in the deleted list, a
 * new one is dropped.
 */
public class VoucherDetailDialog extends BaseDialogFragment {

    @BindView(R.id.recyclerVoucherList)
    RecyclerView recyclerVoucherList;
    @BindView(R.id.tvTotalAmount)
    TextView tvTotalAmount;

    /**
     * Set before the view is built, because initView reads it through refreshData; while it is
     * null the list is empty and the total shows 0.
     */
    private IDetailVoucherArgs detailVoucherArgs;
    /**
     * Optional; every call site checks it for null first.
     */
    private IDetailVoucherDialogListener dialogListener;
    private VoucherAdapter adapter;

    public void setDetailVoucherArgs(IDetailVoucherArgs detailVoucherArgs) {
        this.detailVoucherArgs = detailVoucherArgs;
    }

    public void setDialogListener(IDetailVoucherDialogListener dialogListener) {
        this.dialogListener = dialogListener;
    }

    @Override
    protected int getDialogWidth() {
        return getDialogWidth(0.5, 0.96);
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_voucher_detail;
    }

    @Override
    public String getTAG() {
        return VoucherDetailDialog.class.getSimpleName();
    }

    @Override
    protected void initView(View view) {
        // Binding must come first, since the next line uses recyclerVoucherList.
        ButterKnife.bind(this, view);
        recyclerVoucherList.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new VoucherAdapter();
        recyclerVoucherList.setAdapter(adapter);
        // Runs after the adapter is created, because refreshData passes its rows to the adapter.
        refreshData();
    }

    /**
     * Shows the payments not marked deleted and the voucher total.
     */
    private void refreshData() {
        // Example: payments with edit modes 1, 3 and 0 give a shown list of the first and third;
        // the deleted one stays in the args list but is hidden.
        List<SAInvoicePayment> shown = new ArrayList<>();
        if (detailVoucherArgs != null && detailVoucherArgs.getISAInvoicePaymentList() != null) {
            for (SAInvoicePayment payment : detailVoucherArgs.getISAInvoicePaymentList()) {
                if (payment.getEditMode() != EditMode.DELETE.getValue()) {
                    shown.add(payment);
                }
            }
        }
        adapter.setItems(shown);
        // The total comes from getIVoucherAmount, not from adding up the rows shown.
        tvTotalAmount.setText(MISACommon.formatAmountWithMinDigits(detailVoucherArgs != null ? detailVoucherArgs.getIVoucherAmount() : 0));
    }

    private void deletePayment(SAInvoicePayment payment) {
        try {
            List<SAInvoicePayment> payments = detailVoucherArgs.getISAInvoicePaymentList();
            // Only ADD (1) counts as not yet saved; 0, 2 and 3 are marked deleted. Example: a
            // payment in mode 2 becomes 3 and stays in the payment list, where refreshData then
            // hides it.
            if (payment.getEditMode() != EditMode.ADD.getValue()) {
                payment.setEditMode(EditMode.DELETE.getValue());
                // Both the int and the enum edit mode are set, so code reading either one sees the
                // deletion.
                payment.setEEditMode(EditMode.DELETE);
                List<SAInvoicePayment> deleted = detailVoucherArgs.getISAInvoicePaymentDeletedList();
                // The contains check stops a payment from being queued twice. A null deleted list
                // still leaves the payment marked deleted.
                if (deleted != null && !deleted.contains(payment)) {
                    deleted.add(payment);
                }
            } else if (payments != null) {
                payments.remove(payment);
            }
            // onDeleteItem runs before refreshData, so anything the listener changes in the args
            // is what the redraw reads.
            if (dialogListener != null) {
                dialogListener.onDeleteItem();
            }
            refreshData();
        } catch (Exception ex) {
            // On any failure the error is logged and the dialog stays open without redrawing.
            MISACommon.logException(ex);
        }
    }

    void closeDialog() {
        try {
            if (dialogListener != null) {
                // The listener hears onCancel before the dialog is dismissed.
                dialogListener.onCancel();
            }
            dismiss();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void onClick(View v) {
    }

    public interface IDetailVoucherDialogListener {
        void onCancel();

        void onDeleteItem();
    }

    private class VoucherAdapter extends RecyclerView.Adapter<VoucherAdapter.VoucherViewHolder> {
        private final List<SAInvoicePayment> items = new ArrayList<>();

        void setItems(List<SAInvoicePayment> payments) {
            items.clear();
            // The rows are a copy, so later changes to the args list show only after the next
            // setItems.
            items.addAll(payments);
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public VoucherViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new VoucherViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_voucher_detail_payment, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull VoucherViewHolder holder, int position) {
            final SAInvoicePayment payment = items.get(position);
            // The voucher code is preferred; a null code falls back to the payment name.
            String name = payment.getVoucherCode() != null ? payment.getVoucherCode() : payment.getPaymentName();
            holder.tvName.setText(name);
            holder.tvAmount.setText(MISACommon.formatAmountWithMinDigits(payment.getAmount()));
            // The listener captures the payment object rather than its position, so a click
            // deletes that payment even after rows shift.
            holder.btnDelete.setOnClickListener(v -> deletePayment(payment));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        class VoucherViewHolder extends RecyclerView.ViewHolder {
            final TextView tvName;
            final TextView tvAmount;
            final View btnDelete;

            VoucherViewHolder(View itemView) {
                super(itemView);
                tvName = itemView.findViewById(R.id.tvVoucherName);
                tvAmount = itemView.findViewById(R.id.tvVoucherAmount);
                btnDelete = itemView.findViewById(R.id.btnDeleteVoucher);
            }
        }
    }
}
