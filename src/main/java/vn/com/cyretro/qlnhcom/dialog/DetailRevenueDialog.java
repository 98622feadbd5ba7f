/*
 * Shows a read-only breakdown of one shift's sales: the amount before VAT, total tax, an optional
 * list of tax rows per rate, a second tax line, the amount after tax, the service amount and tips
 * split into cash and card. The three-argument constructor stores the data in fields. initView
 * reads those fields from the root view, formats each amount and decides which rows are visible.
 * Any missing object counts as zero, so the dialog still opens when an argument is null.
 */
package vn.com.cyretro.qlnhcom.dialog;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.MainActivity;
import vn.com.cyretro.qlnhcom.adapter.BaseRecycleViewAdapter;
import vn.com.cyretro.qlnhcom.adapter.TaxLevelAdapter;
import vn.com.cyretro.qlnhcom.common.BaseDialogFragment;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.PreciseNumber;
import vn.com.cyretro.qlnhcom.controller.AppController;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.object.DetailRevenueSale;
import vn.com.cyretro.qlnhcom.object.ShiftRecord;
import vn.com.cyretro.qlnhcom.object.TaxByLevel;
import vn.com.cyretro.qlnhcom.quickservice.QSAddOrderActivity;

/**
 * Hiển thị thông tin chi tiết của doanh thu bán hàng
 */
public class DetailRevenueDialog extends BaseDialogFragment {

    /**
     * Source of the three tip figures; when null, every tip amount shows 0 and the cash and card
     * rows are hidden.
     */
    private ShiftRecord shiftRecord;

    /**
     * Source of the before-tax, tax, second tax, after-tax and service totals; when null, each
     * shows 0.
     */
    private DetailRevenueSale detailRevenueSale;
    /**
     * Rows for the per-rate tax list; null and empty are both treated as no rows.
     */
    private List<TaxByLevel> taxByLevelList;

    @Override
    protected int getDialogWidth() {
        if (AppController.isTabletMode) {
            return QSAddOrderActivity.screenHeight / 2;
        } else {
            // Phone width is the screen width, while tablet width is half of
            // QSAddOrderActivity.screenHeight.
            return getResources().getDisplayMetrics().widthPixels;
        }
    }

    @Override
    public String getTAG() {
        return DetailRevenueDialog.class.getSimpleName();
    }

    @Override
    protected void initView(View rootView) {
        // OK only closes the dialog; nothing is saved or returned.
        rootView.findViewById(R.id.btnOk).setOnClickListener(v -> dismiss());

        TextView tvSaleBeforeTax = rootView.findViewById(R.id.tvSaleBeforeTax);
        TextView tvTax = rootView.findViewById(R.id.tvTax);
        TextView tvTaxTitle = rootView.findViewById(R.id.tvTaxTitle);

        RecyclerView rcvTaxByLevel = rootView.findViewById(R.id.rcvTaxByLevel);

        TextView tvPLTTaxTitle = rootView.findViewById(R.id.tvPLTTaxTitle);
        TextView tvPLTTax = rootView.findViewById(R.id.tvPLTTax);


        TextView tvSaleAfterTax = rootView.findViewById(R.id.tvSaleAfterTax);
        TextView tvServiceAmount = rootView.findViewById(R.id.tvServiceAmount);
        TextView tvTip = rootView.findViewById(R.id.tvTip);
        TextView tvTipCash = rootView.findViewById(R.id.tvTipCash);
        TextView tvTipCard = rootView.findViewById(R.id.tvTipCard);
        TextView tvTipCashTitle = rootView.findViewById(R.id.tvTipCashTitle);
        TextView tvTipCardTitle = rootView.findViewById(R.id.tvTipCardTitle);

        // Kept in a variable because it is both shown and used below to decide whether the
        // per-rate list appears at all.
        double taxAmount = detailRevenueSale == null ? 0 : detailRevenueSale.getTotalTaxAmount();
        // Cash and card tips are summed through PreciseNumber rather than with plain +, for
        // example 15000.5 cash and 4999.5 card give 20000.
        double totalTip = shiftRecord == null ? 0 : PreciseNumber.add(shiftRecord.getTipCashAmount(),
                shiftRecord.getTipCardAmount()).getValue();
        tvSaleBeforeTax.setText(MISACommon.formatAmountWithMinDigits(detailRevenueSale == null ? 0 : detailRevenueSale.getTotalAmountBeforeVAT()));
        tvTax.setText(MISACommon.formatAmountWithMinDigits(taxAmount));
        // The list is shown only when there are rows and the total tax is nonzero; each time the
        // view is built, a new adapter gets all rows.
        if (!MISACommon.isNullOrEmpty(taxByLevelList) && taxAmount != 0) {
            rcvTaxByLevel.setVisibility(View.VISIBLE);
            BaseRecycleViewAdapter<TaxByLevel> adapter = new TaxLevelAdapter();
            rcvTaxByLevel.setAdapter(adapter);
            adapter.addAllItems(taxByLevelList, true);
        } else {
            rcvTaxByLevel.setVisibility(View.GONE);
        }

        // This block always resets the list's visibility, because both branches set it. A positive
        // second tax forces the list visible even with zero tax or no rows. Otherwise the
        // many-VAT-rate permission alone decides, so the result of the check above does not
        // survive.
        if (detailRevenueSale != null && detailRevenueSale.getPLTAmount() > 0) {
            rcvTaxByLevel.setVisibility(View.VISIBLE);
            tvPLTTax.setVisibility(View.VISIBLE);
            tvPLTTaxTitle.setVisibility(View.VISIBLE);
            tvPLTTax.setText(MISACommon.formatAmountWithMinDigits(detailRevenueSale == null ? 0 : detailRevenueSale.getPLTAmount()));
        } else {
            tvPLTTax.setVisibility(View.GONE);
            tvPLTTaxTitle.setVisibility(View.GONE);
            if (PermissionManager.getInstance().isManyVATRateApplied()){
                rcvTaxByLevel.setVisibility(View.VISIBLE);
            } else {
                rcvTaxByLevel.setVisibility(View.GONE);

            }
        }

        tvSaleAfterTax.setText(MISACommon.formatAmountWithMinDigits(detailRevenueSale == null ? 0 : detailRevenueSale.getTotalAmount()));
        tvServiceAmount.setText(MISACommon.formatAmountWithMinDigits(detailRevenueSale == null ? 0 : detailRevenueSale.getServiceAmount()));
        tvTip.setText(MISACommon.formatAmountWithMinDigits(totalTip));
        tvTipCash.setText(MISACommon.formatAmountWithMinDigits(shiftRecord == null ? 0 : shiftRecord.getTipCashAmount()));
        tvTipCard.setText(MISACommon.formatAmountWithMinDigits(shiftRecord == null ? 0 : shiftRecord.getTipCardAmount()));

        // Only the cash and card rows hide when the sum is zero; the total tip row stays visible
        // and shows 0.
        if (totalTip == 0) {
            tvTipCard.setVisibility(View.GONE);
            tvTipCardTitle.setVisibility(View.GONE);

            tvTipCash.setVisibility(View.GONE);
            tvTipCashTitle.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_detail_revenue_sale;
    }

    /**
     * Nothing here copies these values into arguments or saved state. An instance made through the
     * no-argument constructor therefore has all three fields null and shows zeros.
     */
    @SuppressLint("ValidFragment")
    public DetailRevenueDialog(ShiftRecord shiftRecord, DetailRevenueSale detailRevenueSale, List<TaxByLevel> taxByLevelList) {
        this.shiftRecord = shiftRecord;
        this.detailRevenueSale = detailRevenueSale;
        this.taxByLevelList = taxByLevelList;
    }

    /**
     * Leaves every field null, so initView falls back to zero for each amount.
     */
    public DetailRevenueDialog() {
    }

    /**
     * Empty, since the only button uses its own lambda set in initView.
     */
    @Override
    public void onClick(View v) {

    }
}
