/*
 * Lists bank-card revenue, one row per card with its transaction count and total amount. It relies
 * on CommonBaseAdapter's ViewHolder.findViewCached and gives the same layout for every position.
 */
package vn.com.cyretro.qlnhcom.adapter;

import android.content.Context;
import android.widget.TextView;

import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.base.CommonBaseAdapter;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.object.DetailCardRevenue;

/**
 * Lớp adapter của thông tin doanh thu thẻ ngân hàng
 *
 */
public class DetailCardRevenueAdapter extends CommonBaseAdapter<DetailCardRevenue> {
    private Context context;

    public DetailCardRevenueAdapter(Context context, List<DetailCardRevenue> luistDateCardRevenue) {
        super(context, luistDateCardRevenue);
        this.context = context;
    }

    @Override
    protected void onBindDataToView(ViewHolder holder, DetailCardRevenue detailCardRevenue, int position) {
        ((TextView) holder.findViewCached(R.id.tvBankName)).setText(String.format("%s(%s)", detailCardRevenue.getCardName(), String.valueOf(detailCardRevenue.getCount())));
        ((TextView) holder.findViewCached(R.id.tvBankIncome)).setText(MISACommon.formatAmountWithMinDigits(detailCardRevenue.getTotalAmount()));
    }

    @Override
    protected int getItemLayoutId(int position) {
        return R.layout.item_detail_card_income;
    }
}
