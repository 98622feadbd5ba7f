/*
 * Lists the account ledgers of a ReceiptOutput, one row each, and opens a
 * CustomerDebtCollectionDialog when a row's receipt area is tapped. The constructor reads the
 * ledger list from the receipt once and keeps it for every row, together with the receipt, its
 * label and the host activity. onBindViewHolder passes each ledger and its position to
 * DebtCollectionViewHolder.bind. bind fills the customer name, phone, company and remaining amount
 * and wires the tap. Every row's dialog gets the same receipt and label; only the ledger differs.
 */
package vn.com.cyretro.qlnhcom.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.dialog.CustomerDebtCollectionDialog;
import vn.com.cyretro.qlnhcom.mobile.common.ViewClickHelper;
import vn.com.cyretro.qlnhcom.object.AccountObjectLedger;
import vn.com.cyretro.qlnhcom.object.service.ReceiptOutput;

/**
 * Adapter set dữ liệu cho màn thu nợ
 */
public class DebtCollectionAdapter extends RecyclerView.Adapter<DebtCollectionAdapter.DebtCollectionViewHolder> {

    private ReceiptOutput receipt;
    private String receiptLabel;
    private List<AccountObjectLedger> ledgers;
    private final LayoutInflater inflater;

    private final AppCompatActivity activity;

    /**
     * receiptOutput must be non-null, and its ledger list is read only here; getItemCount and
     * onBindViewHolder use this stored list.
     */
    public DebtCollectionAdapter(AppCompatActivity activity, ReceiptOutput receiptOutput, String receiptLabel) {
        this.activity = activity;
        receipt = receiptOutput;
        this.receiptLabel = receiptLabel;
        ledgers = receiptOutput.getListAccountObjectLedgers();
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public void onBindViewHolder(@NonNull DebtCollectionViewHolder holder, int position) {
        holder.bind(ledgers.get(position), position);
    }

    @NonNull
    @Override
    public DebtCollectionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new DebtCollectionViewHolder(
                inflater.inflate(R.layout.item_list_debt_colection, parent, false)
        );
    }

    @Override
    public int getItemCount() {
        // There is no null check, so the list taken from the receipt must not be null.
        return ledgers.size();
    }

    public class DebtCollectionViewHolder extends RecyclerView.ViewHolder {

        private TextView tvCustomerName;
        private TextView tvCustomerTel;
        private TextView tvCustomerCompany;
        private TextView tvAmount;
        private View lnReceipt;
        private View rowView;

        public DebtCollectionViewHolder(@NonNull View itemView) {
            super(itemView);

            tvCustomerName = itemView.findViewById(R.id.tvCustomerName);
            tvCustomerTel = itemView.findViewById(R.id.tvCustomerTel);
            tvCustomerCompany = itemView.findViewById(R.id.tvCustomerCompany);
            tvAmount = itemView.findViewById(R.id.tvAmount);
            lnReceipt = itemView.findViewById(R.id.lnReceipt);
            rowView = itemView;
        }

        public void bind(final AccountObjectLedger ledger, int index) {

            // Alternates row backgrounds by position: index 0 gets the primary selector, index 1
            // the second, and index 2 the primary again.
            if (index % 2 == 0)
                rowView.setBackgroundResource(R.drawable.selector_item_debt_collection_primary);
            else
                rowView.setBackgroundResource(R.drawable.selector_item_debt_collection_second);

            tvCustomerName.setText(ledger.getCustomerName());
            tvCustomerTel.setText(ledger.getTel());
            tvCustomerCompany.setText(ledger.getCompanyName());
            tvAmount.setText(MISACommon.formatAmount(ledger.getRemainAmount()));
            // The listener is replaced on every bind, so a recycled row opens the dialog for the
            // ledger it now shows, not an earlier one.
            lnReceipt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewClickHelper.preventDoubleClick(v);
                    // The dialog is shown through the host activity's support fragment manager.
                    CustomerDebtCollectionDialog.newInstance(ledger, receipt, receiptLabel)
                            .show(activity.getSupportFragmentManager());
                }
            });
        }
    }
}
