/*
 * Supplies rows for a recycler list of VATSAInvoice items, inflating item_vat_invoice and binding
 * each row through the inner view holder. The item list, click listener and context come from the
 * base adapter. The holder fills in the receipt number, ref number, customer name and tax code. It
 * highlights the row whose RefID equals the value given to setRefIDSelected, and it forwards taps
 * to the listener.
 */
package vn.com.cyretro.qlnhcom.module.vatinvoice.list;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.adapter.BaseRecycleViewAdapter;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.object.BaseRecycleViewHolder;
import vn.com.cyretro.qlnhcom.object.VATSAInvoice;

public class ListVATInvoiceAdapter extends BaseRecycleViewAdapter<VATSAInvoice> {

    /**
     * Compared with each item's RefID through TextUtils.equals, so a null here also matches an
     * item whose RefID is null.
     */
    private String mRefIDSelected;

    @Override
    public BaseRecycleViewHolder<VATSAInvoice> getViewHolder(View view) {
        return new VATSAInvoiceViewHolder(view);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_vat_invoice;
    }

    public void setRefIDSelected(String refIDSelected) {
        this.mRefIDSelected = refIDSelected;
    }

    public class VATSAInvoiceViewHolder extends BaseRecycleViewHolder<VATSAInvoice> {

        @BindView(R.id.tvFullReceiptNo)
        TextView tvFullReceiptNo;
        @BindView(R.id.tvRefNo)
        TextView tvRefNo;
        @BindView(R.id.tvCustomerName)
        TextView tvCustomerName;
        @BindView(R.id.tvTaxCode)
        TextView tvTaxCode;
        @BindView(R.id.rootView)
        View rootView;

        public VATSAInvoiceViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void bindData(VATSAInvoice item) {
            try {
                tvFullReceiptNo.setText(item.getFullReceiptNo());
                tvRefNo.setText(item.getRefNo());
                tvCustomerName.setText(item.getCustomerName());
                // Where the isTab resource is true, the bare tax code is shown; otherwise it is
                // placed inside a labelled format string.
                if (MyApplication.getAppContext().getResources().getBoolean(R.bool.isTab)) {
                    tvTaxCode.setText(item.getTaxCode());
                } else {
                    String formatted = String.format(MyApplication.getAppContext().getString(R.string.label_vat_invoice_customer_tax), item.getTaxCode());
                    tvTaxCode.setText(formatted);
                }
                if (TextUtils.equals(mRefIDSelected, item.getRefID())) {
                    // The selected row gets a solid color in place of the selector drawable.
                    rootView.setBackgroundColor(ListVATInvoiceAdapter.this.getContext().getResources().getColor(R.color.blue_selected_color));
                } else {
                    // The selector is restored explicitly because a recycled holder may still
                    // carry the highlight from an earlier row.
                    rootView.setBackgroundResource(R.drawable.bg_item_order_list_bottom_1_selector);
                }
            } catch (Exception e) {
                // Any failure while binding is logged, which can leave the row partly filled.
                MISACommon.logException(e);
            }
        }

        @Override
        public VATSAInvoice getItem() {
            // The item is read at the holder's current adapter position, not from a stored
            // reference.
            return ListVATInvoiceAdapter.this.getItems().get(getAdapterPosition());
        }

        @Override
        public void onClickItem(VATSAInvoice item) {
            // With no listener set, the click is ignored.
            if (ListVATInvoiceAdapter.this.getListener() != null) {
                ListVATInvoiceAdapter.this.getListener().onClickItem(item);
            }
        }
    }
}
