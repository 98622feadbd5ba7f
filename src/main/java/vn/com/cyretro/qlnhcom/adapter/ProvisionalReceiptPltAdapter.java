/*
 * Builds receipt rows for invoice lines that may carry a PLT tax. Each row shows either one amount
 * or a breakdown into base amount, tax line and total. Each inflated row keeps a PltItemHolder in
 * its tag, and bind reads the parent detail of each line. The invoice passed in decides whether
 * unit prices already include the tax. Any error while binding is logged, and the row keeps
 * whatever was set before the failure.
 */
package vn.com.cyretro.qlnhcom.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.PreciseNumber;
import app.printing.PrintFormatUtils;
import vn.com.cyretro.qlnhcom.object.MySAInvoiceDetail;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.object.SAInvoiceDetail;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfo;

public class ProvisionalReceiptPltAdapter extends BaseInvoiceDetailAdapter<MySAInvoiceDetail> {
    private final PrintInfo printInfo;
    /**
     * Read only for its VAT-included flag, which decides whether the PLT amount is taken out of
     * the pre-tax amount.
     */
    private final SAInvoice invoice;

    public ProvisionalReceiptPltAdapter(Context context, PrintInfo mPrintInfo, SAInvoice invoice) {
        // The layout given to super is only ArrayAdapter's default; getView inflates its own PLT
        // layout.
        super(context, R.layout.item_print_provisional_receipt_cam_k80);
        this.printInfo = mPrintInfo;
        this.invoice = invoice;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        PltItemHolder itemHolder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_print_provisional_receipt_plt_cam_k80, parent, false);
            itemHolder = new PltItemHolder(convertView, printInfo);
            convertView.setTag(itemHolder);
        } else {
            itemHolder = (PltItemHolder) convertView.getTag();
        }
        // Items come from ArrayAdapter's list; position and count mark the last row for its
        // closing style.
        itemHolder.bind((MySAInvoiceDetail) getItem(position), position, getCount());
        return convertView;
    }

    private class PltItemHolder {
        private final TextView nameView;
        private final TextView moneyView;
        private final LinearLayout liningTaxLayout;
        private final TextView liningTaxNameView;
        private final TextView liningTaxPriceView;
        private final LinearLayout totalPltLayout;
        private final TextView totalPltNameView;
        private final TextView totalPltMoneyView;
        private final TextView moneyWithoutPltView;
        private final View bottomLine;
        private final PrintInfo printInfo;
        private final LinearLayout rootLayout;
        private final LinearLayout titleLayout;

        public PltItemHolder(View itemView, PrintInfo printInfo) {
            this.printInfo = printInfo;
            titleLayout = itemView.findViewById(R.id.lnTitle);
            nameView = itemView.findViewById(R.id.tvItemName);
            moneyView = itemView.findViewById(R.id.tvMoney);
            liningTaxLayout = itemView.findViewById(R.id.lnLiningTax);
            liningTaxNameView = itemView.findViewById(R.id.tvItemNameLiningTax);
            liningTaxPriceView = itemView.findViewById(R.id.tvPriceLiningTax);
            totalPltLayout = itemView.findViewById(R.id.lnTotalIncludePLT);
            totalPltNameView = itemView.findViewById(R.id.tvItemNamePLT);
            totalPltMoneyView = itemView.findViewById(R.id.tvMoneyIncludePLT);
            moneyWithoutPltView = itemView.findViewById(R.id.tvMoneyWithoutPlt);
            bottomLine = itemView.findViewById(R.id.iBottomLine);
            rootLayout = itemView.findViewById(R.id.layout_root);
        }

        public void bind(MySAInvoiceDetail mDetail, int position, int itemCount) {
            try {
                // Both branches set the line and the background, so a recycled row does not keep
                // the last-row look.
                if (position != itemCount - 1) {
                    // Item in the middle
                    bottomLine.setVisibility(View.VISIBLE);
                    rootLayout.setBackgroundResource(R.drawable.bg_item_receipt_left_right_bottom);
                } else {
                    //Item at last
                    bottomLine.setVisibility(View.GONE);
                    rootLayout.setBackgroundResource(R.drawable.bg_item_receipt_left_right_bottom_1);
                }
                SAInvoiceDetail detail = mDetail.getParentInvoiceDetail();
                String displayName = PrintFormatUtils.getDisplayName(printInfo.getEDisplayItemType(), detail.getInventoryItemCode(), detail.getItemName());
                if (printInfo.isDisplayFoodIndex()) {
                    nameView.setText(String.format("%d. %s", position + 1, displayName));
                } else {
                    nameView.setText(displayName);
                }
                // Set on each bind so a recycled view always shows the title row.
                titleLayout.setVisibility(View.VISIBLE);
                // The breakdown shows only when the line applies PLT with a positive amount; a
                // zero or negative PLT takes the single-amount branch.
                if (detail.isApplyPLTTax() && detail.getPLTAmount() > 0) {
                    double totalPreTaxAmountWithoutPlt = detail.getPreTaxAmount();
                    // With prices including VAT, a pre-tax amount of 110000 and a PLT of 10000
                    // give a base of 100000; otherwise the pre-tax amount is used as the base
                    // unchanged.
                    if (invoice.isInventoryItemUnitPriceIncludedVAT()) {
                        totalPreTaxAmountWithoutPlt = PreciseNumber.subtract(detail.getPreTaxAmount(), detail.getPLTAmount()).getValue();
                    }
                    // INVISIBLE, unlike GONE, keeps the space of the single-amount column while
                    // the breakdown views show the figures.
                    moneyView.setVisibility(View.INVISIBLE);
                    moneyWithoutPltView.setText(MISACommon.formatAmountWithMinDigits(totalPreTaxAmountWithoutPlt));
                    liningTaxLayout.setVisibility(View.VISIBLE);
                    // The tax line's label is filled with the base and the PLT rate, and its
                    // amount column with the PLT amount.
                    liningTaxNameView.setText(String.format(context.getString(R.string.item_invoice_cam_print_lining_tax), MISACommon.formatAmountWithMinDigits(totalPreTaxAmountWithoutPlt), MISACommon.formatAmountWithMinDigits(detail.getPLTTaxRate())));
                    liningTaxPriceView.setText(MISACommon.formatAmountWithMinDigits(detail.getPLTAmount()));
                    totalPltLayout.setVisibility(View.VISIBLE);
                    totalPltNameView.setText(String.format(context.getString(R.string.total_item_invoice_cam_print_lining_tax), displayName));
                    // The total is base plus PLT, so the example above prints 110000 again.
                    totalPltMoneyView.setText(MISACommon.formatAmountWithMinDigits(PreciseNumber.add(totalPreTaxAmountWithoutPlt, detail.getPLTAmount()).getValue()));
                } else {
                    moneyView.setVisibility(View.VISIBLE);
                    // Without a breakdown the single amount is pre-tax plus PLT, so a PLT of 0
                    // leaves the pre-tax amount as it is.
                    moneyView.setText(MISACommon.formatAmountWithMinDigits(PreciseNumber.add(detail.getPreTaxAmount(), detail.getPLTAmount()).getValue()));
                    liningTaxLayout.setVisibility(View.GONE);
                    totalPltLayout.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }
    }
}
