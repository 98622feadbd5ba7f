/*
 * Shows the unpaid invoices in a debt-collection dialog and lets the user choose which invoices to
 * collect and how much. The adapter works directly on the caller's SAInvoice list, which getData
 * returns. A row tap toggles the whole remaining balance on or off. A tap on the amount area opens
 * a number keyboard for a partial amount. Each change redraws that row and posts
 * OnReloadDebtDialogChanged on the default EventBus, so listeners can recompute totals.
 */
package vn.com.cyretro.qlnhcom.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.dialog.KeyboardGeneralDialog;
import vn.com.cyretro.qlnhcom.enums.CashVoucherType;
import vn.com.cyretro.qlnhcom.enums.ValueFormatType;
import vn.com.cyretro.qlnhcom.mobile.common.ViewClickHelper;
import vn.com.cyretro.qlnhcom.mobile.event.OnReloadDebtDialogChanged;
import vn.com.cyretro.qlnhcom.object.SAInvoice;

/**
 * Class Adapter dùng hiển thị danh sách phiếu thu danh sách hóa đơn chưa thu
 *
 */
public class CustomerDebtInvoiceAdapter extends RecyclerView.Adapter<CustomerDebtInvoiceAdapter.DebtViewHolder> {

    private final FragmentActivity activity;
    /**
     * The same list the caller passed in. Selection and receive amounts are written into these
     * objects, so the caller sees the changes through getData.
     */
    private final List<SAInvoice> invoices;
    private final LayoutInflater inflater;

    public CustomerDebtInvoiceAdapter(FragmentActivity activity, List<SAInvoice> invoices) {
        this.activity = activity;
        this.invoices = invoices;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public DebtViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_dialog_debt_collection, parent, false);
        return new DebtViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final DebtViewHolder holder, final int position) {
        holder.bind(invoices.get(position), position);
    }

    private void postDebtDialogChanged() {
        EventBus.getDefault().post(new OnReloadDebtDialogChanged());
    }

    @Override
    public int getItemCount() {
        return invoices.size();
    }

    public List<SAInvoice> getData() {
        return invoices;
    }

    /**
     * Selecting an invoice sets its receive amount to the full remaining amount, and deselecting
     * sets it to 0. For example, remain 150,000 gives receive 150,000, and a second tap gives 0.
     */
    private void toggleInvoiceSelection(int position, SAInvoice invoice) {
        // Đảo ngược trạng thái selected
        boolean selected = !invoice.isSelected();
        invoice.setSelected(selected);

        // Luôn luôn lấy toàn bộ số dư khi clickng
        invoice.setReceiveAmount(!selected ? 0.0 : invoice.getRemainAmount());

        // Cập nhật lại item
        notifyItemChanged(position);

        // Gửi EventBus cập nhật Dialog debt
        postDebtDialogChanged();
    }

    /**
     * The keyboard opens with the amount text currently shown. The 0.0 argument and the MONEY
     * format are passed through to KeyboardGeneralDialog.
     */
    private void showAmountKeyboard(final int position, TextView amountView, final SAInvoice invoice) {
        new KeyboardGeneralDialog(
                activity,
                MISACommon.parseNumber(amountView.getText().toString()),
                0.0,
                activity.getString(R.string.take_money_debt_amount),
                new KeyboardGeneralDialog.OnClickKeyboardDialog() {
                    @Override
                    public void onClickAccept(KeyboardGeneralDialog dialog, Double value) {
                        try {
                            // Giới hạn giá trị nhập
                            if (value < 0) value = 0.0;
                            if (value > invoice.getRemainAmount()) {
                                value = invoice.getRemainAmount();
                            }

                            // Đảm bảo selected chỉ true khi nhập > 0
                            invoice.setSelected(value > 0);
                            invoice.setReceiveAmount(value);

                            notifyItemChanged(position);
                            postDebtDialogChanged();
                            dialog.dismiss();
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }

                    // Cancel leaves the invoice unchanged and doesn't dismiss the dialog here.
                    @Override
                    public void onClickCancel(KeyboardGeneralDialog dialog, Double value) {
                    }
                },
                ValueFormatType.MONEY).show(activity.getSupportFragmentManager(), "keyboard");
    }

    /**
     * Holds one row's views. bind re-registers both click listeners each time, so they always
     * refer to the invoice and position being shown.
     */
    public class DebtViewHolder extends RecyclerView.ViewHolder {

        private final CheckBox checkBox;
        private final TextView billNumberView;
        private final TextView totalAmountView;
        private final TextView amountView;
        private final View receiptAmountLayout;
        private final View rootView;

        public DebtViewHolder(View itemView) {
            super(itemView);
            checkBox = (CheckBox) itemView.findViewById(R.id.cbBillDate);
            billNumberView = (TextView) itemView.findViewById(R.id.tvBillNumber);
            totalAmountView = (TextView) itemView.findViewById(R.id.tvTotalAmount);
            amountView = (TextView) itemView.findViewById(R.id.tvAmount);
            receiptAmountLayout = itemView.findViewById(R.id.lnReceiptAmount);
            rootView = itemView;
        }

        public void bind(final SAInvoice invoice, final int position) {
            try {
                // Đặt background xen kẽ cho từng row
                if (position % 2 == 0) {
                    rootView.setBackgroundResource(R.drawable.selector_item_debt_collection_primary);
                } else {
                    rootView.setBackgroundResource(R.drawable.selector_item_debt_collection_second);
                }

                // Xử lý click mở keyboard nhập số tiền
                receiptAmountLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Calls ViewClickHelper.preventDoubleClick on the tapped view before
                        // opening the keyboard.
                        ViewClickHelper.preventDoubleClick(v);
                        showAmountKeyboard(position, amountView, invoice);
                    }
                });

                // Toggle selected trên toàn bộ dòng
                rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toggleInvoiceSelection(position, invoice);
                    }
                });

                // Gán trạng thái selected
                checkBox.setChecked(invoice.isSelected());

                amountView.setText(MISACommon.formatAmount(invoice.getReceiveAmount()));

                // Opening-balance rows (OPNCustomer) have no date on the checkbox. Other rows show
                // the reference date as dd/MM/yyyy. Both kinds show refNoCam when it is non-empty
                // and refNo otherwise; the second kind adds MISACommon.getEmptyString() in front.
                if (invoice.getRefType() == CashVoucherType.OPNCustomer.getValue()) {
                    checkBox.setText("");
                    billNumberView.setText(MISACommon.isNullOrEmpty(invoice.getRefNoCam()) ? invoice.getRefNo() : invoice.getRefNoCam());
                } else {
                    checkBox.setText(DateTimeUtils.formatDate(invoice.getRefDate(), "dd/MM/yyyy"));
                    billNumberView.setText(MISACommon.getEmptyString() + (MISACommon.isNullOrEmpty(invoice.getRefNoCam()) ? invoice.getRefNo() : invoice.getRefNoCam()));
                }

                // The total column shows the remaining amount, not the invoice total, and that
                // value is the upper limit the keyboard enforces.
                totalAmountView.setText(MISACommon.formatAmount(invoice.getRemainAmount()));

            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }
    }
}
