/*
 * Lists invoice details eligible for a voucher inside a UseVoucherDialog, letting the user tick
 * rows and edit the quantity each row applies to the voucher. Data and the inflater come from
 * AbstractListAdapter's mData and mInflater. bind fills the name, the quantity, quantity × unit
 * price and the check state, then stores the position as the row's tag. Tapping a row toggles the
 * checked flag on the SAInvoiceDetail itself, and getCheckedDetails later collects the ticked
 * ones. Tapping the quantity opens a number keypad whose accepted value updates the detail's
 * voucher quantity and amount.
 */
package vn.com.cyretro.qlnhcom.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.AbstractListAdapter;
import vn.com.cyretro.qlnhcom.common.DecimalMath;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.PreciseNumber;
import vn.com.cyretro.qlnhcom.dialog.KeyboardGeneralDialog;
import vn.com.cyretro.qlnhcom.dialog.UseVoucherDialog;
import vn.com.cyretro.qlnhcom.enums.ValueFormatType;
import vn.com.cyretro.qlnhcom.object.SAInvoiceDetail;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

public class VoucherInvoiceDetailAdapter extends AbstractListAdapter<SAInvoiceDetail, VoucherInvoiceDetailAdapter.VoucherDetailViewHolder> {

    /**
     * Host dialog whose child fragment manager shows the quantity keypad.
     */
    UseVoucherDialog dialog;

    public VoucherInvoiceDetailAdapter(Context context, UseVoucherDialog dialog) {
        super(context);
        this.dialog = dialog;
    }

    /**
     * Returns a new list of the checked details in mData order; it holds the same detail objects,
     * not copies.
     */
    public List<SAInvoiceDetail> getCheckedDetails(){
        List<SAInvoiceDetail> invoiceDetails = new ArrayList<>();
        for(SAInvoiceDetail invoiceDetail : mData) {
            if(invoiceDetail.isChecked()) {
                invoiceDetails.add(invoiceDetail);
            }
        }
        return invoiceDetails;
    }

    @Override
    public Filter getFilter() {
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull VoucherDetailViewHolder holder, int position) {
        holder.bind(mData.get(position), position);
    }

    @NonNull
    @Override
    public VoucherDetailViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new VoucherDetailViewHolder(mInflater.inflate(R.layout.item_voucher_invoice_detail, parent, false));
    }

    public class VoucherDetailViewHolder extends RecyclerView.ViewHolder {
        private View itemView;
        private CheckBox cbItem;
        private TextView tvName;
        TextView tvQuantity;
        private TextView tvMoney;

        public VoucherDetailViewHolder(@NonNull View itemView) {
            super(itemView);
            this.itemView = itemView;
            cbItem = itemView.findViewById(R.id.cb_item);
            tvName = itemView.findViewById(R.id.tv_item_name);
            tvQuantity = itemView.findViewById(R.id.tv_item_quantity);
            tvMoney = itemView.findViewById(R.id.tv_money);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The tag is the position written at the end of bind, so the toggle targets
                    // the detail currently shown in this row.
                    final int pos = (int) view.getTag();
                    mData.get(pos).setChecked(!mData.get(pos).isChecked());
                    notifyItemChanged(pos);
                }
            });
        }

        public void bind(SAInvoiceDetail invoiceDetail, int position){
            tvName.setText(invoiceDetail.getItemName());
            // Whole quantities print without decimals, e.g. 2.0 as "2"; others, such as 1.5, go
            // through formatQuantity.
            if(MISACommon.isWholeNumber(invoiceDetail.getQuantityApplyVoucher()))
                tvQuantity.setText(String.format("%s", (int) invoiceDetail.getQuantityApplyVoucher()));
            else
                tvQuantity.setText(MISACommon.formatQuantity(invoiceDetail.getQuantityApplyVoucher()));
            // Money is recomputed from quantity and unit price on every bind rather than read from
            // amountInVoucher; e.g. 1.5 × 40000 = 60000.
            tvMoney.setText(MISACommon.formatAmountWithMinDigits(PreciseNumber.multiply(invoiceDetail.getQuantityApplyVoucher(), invoiceDetail.getUnitPriceApplyVoucher()).getValue()));
            cbItem.setChecked(invoiceDetail.isChecked());
            if (position % 2 == 0)
                itemView.setBackgroundResource(R.drawable.bg_item_order_list_bottom_1_selector);
            else
                itemView.setBackgroundResource(R.drawable.bg_item_order_list_bottom_2_selector);
            // The listener is reset on every bind and captures this bind's detail and position.
            tvQuantity.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The keypad starts from the quantity text on screen, parsed back into a
                    // number.
                    KeyboardGeneralDialog dialog = new KeyboardGeneralDialog(context, MISACommon.parseNumber(tvQuantity.getText().toString()), 0.0, context.getString(R.string.common_label_enter_quantity),
                            new KeyboardGeneralDialog.OnClickKeyboardDialog() {
                                @Override
                                public void onClickAccept(KeyboardGeneralDialog dialog, Double value) {
                                    try {
                                        // Zero or negative values show the minimum-quantity
                                        // message and return without dismissing, so the keypad
                                        // stays open for another entry.
                                        if(value <= 0){
                                            ToastMessageDialog messageDialog2 = new ToastMessageDialog(context, context.getString(R.string.voucher_msg_not_apply_quantity_voucher_min));
                                            messageDialog2.show();
                                            return;
                                        }
                                        // The entered quantity may not exceed the detail's
                                        // condition quantity. With condition 3 and unit price
                                        // 50000, entering 2 sets quantity 2 and amount 100000.
                                        // Entering 4 shows the limit message and keeps the keypad
                                        // open.
                                        if(value <= invoiceDetail.getQuantityConditionVoucher()){
                                            invoiceDetail.setQuantityApplyVoucher(value);
                                            invoiceDetail.setAmountInVoucher(DecimalMath.multiply(value, invoiceDetail.getUnitPriceApplyVoucher()));
                                            // Redraws only this row, so its quantity and money
                                            // text reflect the new value.
                                            notifyItemChanged(position);
                                            dialog.dismiss();
                                        } else {
                                            ToastMessageDialog messageDialog2 = new ToastMessageDialog(context, context.getString(R.string.voucher_msg_not_apply_quantity_voucher));
                                            messageDialog2.show();
                                        }
                                    } catch (Exception e) {
                                        MISACommon.logException(e);
                                    }
                                }
                                @Override
                                public void onClickCancel(KeyboardGeneralDialog dialog, Double value) {
                                }
                            },
                            ValueFormatType.QUANTITY);
                    dialog.setCustomMinMessage(context.getString(R.string.voucher_msg_not_apply_quantity_voucher_min));
                    // Qualified with VoucherInvoiceDetailAdapter.this because the local keypad
                    // variable named dialog shadows the field.
                    dialog.show(VoucherInvoiceDetailAdapter.this.dialog.getChildFragmentManager(), KeyboardGeneralDialog.class.getSimpleName());
                }
            });
            // Must run on every bind, because the row click listener reads this tag to find its
            // position.
            itemView.setTag(position);
        }
    }
}
