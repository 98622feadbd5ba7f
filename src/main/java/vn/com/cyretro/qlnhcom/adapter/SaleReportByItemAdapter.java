/*
 * Draws the rows of a sales report by item, one SAInvoiceDetail per row. Each row shows a running
 * serial number, name, optional code, unit, quantity, amount, promotion, income, category and item
 * category. Rows are striped white and gray. setDetails swaps the list, and getItemCount and
 * onBindViewHolder read it.
 */
package vn.com.cyretro.qlnhcom.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.object.SAInvoiceDetail;

public class SaleReportByItemAdapter extends RecyclerView.Adapter<SaleReportByItemAdapter.ViewHolder> {
    private Context context;
    private LayoutInflater inflater ;
    private List<SAInvoiceDetail> details;

    public SaleReportByItemAdapter(Context context, List<SAInvoiceDetail> details) {
        this.context = context;
        inflater= LayoutInflater.from(context);
        this.details = details;
    }

    /**
     * Returns the same list the adapter shows, not a copy.
     */
    public List<SAInvoiceDetail> getDetails() {
        return details;
    }

    @Override
    public void onBindViewHolder(SaleReportByItemAdapter.ViewHolder holder, int position) {
        try {
            SAInvoiceDetail saInvoiceDetail = details.get(position);
            // Set background
            if (position % 2 == 0) {
                // Even indexes, which are the 1st, 3rd… rows on screen, are white, and the rest
                // are gray.
                holder.rootLayout.setBackgroundResource(R.color.white);
            } else {
                holder.rootLayout.setBackgroundResource(R.color.gray_item_sale_report_by_item);
            }
            // The serial counts from 1, so position 0 shows "1".
            holder.seriView.setText(String.format("%d", position + 1));
            holder.itemNameView.setText(saInvoiceDetail.getItemName());
            // Visibility is set in both branches because a recycled row may have been hidden by an
            // item with no code.
            if (!MISACommon.isNullOrEmpty(saInvoiceDetail.getInventoryItemCode())) {
                holder.itemCodeView.setVisibility(View.VISIBLE);
                holder.itemCodeView.setText(saInvoiceDetail.getInventoryItemCode());
            } else {
                holder.itemCodeView.setVisibility(View.GONE);
            }
            holder.unitView.setText(saInvoiceDetail.getUnitName());
            // The quantity uses formatQuantity. The three money columns show amount, promotion and
            // income by item, each through formatAmountWithMinDigits.
            holder.sellUnitView.setText(MISACommon.formatQuantity(saInvoiceDetail.getTotalQuantityByItem()));
            holder.priceView.setText(MISACommon.formatAmountWithMinDigits(saInvoiceDetail.getAmountByItem()));

            holder.discountView.setText(MISACommon.formatAmountWithMinDigits(saInvoiceDetail.getPromotionByItem()));

            holder.amountView.setText(MISACommon.formatAmountWithMinDigits(saInvoiceDetail.getIncomeByItem()));

            holder.typeView.setText(saInvoiceDetail.getCategoryName());

            // A null item category shows blank text; any other value is trimmed of surrounding
            // spaces.
            if (saInvoiceDetail.getItemCategoryName() != null) {
                holder.inventoryView.setText(saInvoiceDetail.getItemCategoryName().trim());
            } else {
                holder.inventoryView.setText("");
            }
        } catch (Exception e) {
            // A failure partway through is logged, so the row may keep values from an earlier
            // bind.
            MISACommon.logException(e);
        }
    }

    @Override
    public SaleReportByItemAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_recycle_sale_report_by_item, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Replaces the list without notifying, so callers must call notifyDataSetChanged for the
     * screen to update.
     */
    public void setDetails(List<SAInvoiceDetail> details) {
        this.details = details;
    }

    @Override
    public int getItemCount() {
        return details.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout rootLayout;

        private TextView seriView;
        private TextView itemNameView;
        private TextView itemCodeView;
        private TextView unitView;
        private TextView sellUnitView;
        private TextView priceView;
        private TextView discountView;
        private TextView amountView;
        private TextView typeView;
        private TextView inventoryView;

        /**
         * Looks up each view once per holder. If a lookup fails it is logged, and the remaining
         * fields stay null.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            try {
                rootLayout = (LinearLayout) itemView.findViewById(R.id.lnRoot);
                seriView = (TextView) itemView.findViewById(R.id.tvSeri);
                itemNameView = (TextView) itemView.findViewById(R.id.tvItemName);
                itemCodeView = (TextView) itemView.findViewById(R.id.tvItemCode);
                unitView = (TextView) itemView.findViewById(R.id.tvUnit);
                sellUnitView = (TextView) itemView.findViewById(R.id.tvSellUnit);
                priceView = (TextView) itemView.findViewById(R.id.tvPrice);
                discountView = (TextView) itemView.findViewById(R.id.tvDiscount);
                amountView = (TextView) itemView.findViewById(R.id.tvAmount);
                typeView = (TextView) itemView.findViewById(R.id.tvType);
                inventoryView = (TextView) itemView.findViewById(R.id.tvInventory);
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }
    }
}
