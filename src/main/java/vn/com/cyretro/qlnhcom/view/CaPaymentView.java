/*
 * Builds an expandable row for one DetailncomeParent. It inflates layout_ca_payment into itself,
 * shows the number of child entries and the formatted total, and hands the children to a
 * ShiftDetailAdapter in a vertical RecyclerView. Tapping the header toggles the detail section.
 * Data is bound once, at the end of construction.
 */
package vn.com.cyretro.qlnhcom.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.adapter.ShiftDetailAdapter;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.object.DetailncomeParent;

public class CaPaymentView extends LinearLayout {

    LinearLayout lnMain;
    LinearLayout lnDetail;
    ImageView ivDropdown;

    TextView tvNumberCaPayment;
    TextView tvTotal;
    RecyclerView rvData;
    ShiftDetailAdapter adapter;

    private DetailncomeParent detailncomeParent;
    private Context context;

    public CaPaymentView(Context context, DetailncomeParent detailncomeParent) {
        super(context);
        // Both fields must be set before initView, because initView ends with bindData, which
        // reads them.
        this.context = context;
        this.detailncomeParent = detailncomeParent;
        initView(context);
    }

    private void bindData() {
        try {
            int total = 0;
            // A null child list counts as zero, so the title still renders: 3 children put "3"
            // into the cash_title pattern, and null puts "0".
            if (detailncomeParent.getLsChild() != null) {
                total = detailncomeParent.getLsChild().size();
            }
            tvNumberCaPayment.setText(String.format(context.getString(R.string.cash_title), String.valueOf(total)));
            tvTotal.setText(MISACommon.formatAmountWithMinDigits(detailncomeParent.getTotalValue()));
            // The adapter receives the list as it is, null included. An exception here is only
            // logged, and text views already updated keep their new values.
            adapter.setData(detailncomeParent.getLsChild());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With a non-null root, inflate attaches the layout to this view and returns this view, so
        // rootView lookups and the plain findViewById for rvData search the same tree.
        View rootView = inflater.inflate(R.layout.layout_ca_payment, this);

        ivDropdown = rootView.findViewById(R.id.ivDropdown);
        lnMain = rootView.findViewById(R.id.lnMain);
        lnDetail = rootView.findViewById(R.id.lnDetail);

        tvNumberCaPayment = rootView.findViewById(R.id.tvNumberCaPayment);
        tvTotal = rootView.findViewById(R.id.tvTotal);
        rvData = findViewById(R.id.rvData);

        // The row starts expanded. The click handler pairs the visible state with this same icon
        // resource and the hidden state with the other one.
        lnDetail.setVisibility(VISIBLE);
        ivDropdown.setBackgroundResource(2131231675);
        lnMain.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (lnDetail.getVisibility() == VISIBLE) {
                        lnDetail.setVisibility(GONE);
                        ivDropdown.setBackgroundResource(2131231582);
                    } else {
                        lnDetail.setVisibility(VISIBLE);
                        ivDropdown.setBackgroundResource(2131231675);

                    }
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }
        });

        adapter = new ShiftDetailAdapter(context, null);
        rvData.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        rvData.setAdapter(adapter);
        // Runs last because it writes to the text views and the adapter created just above.
        bindData();
    }
}
