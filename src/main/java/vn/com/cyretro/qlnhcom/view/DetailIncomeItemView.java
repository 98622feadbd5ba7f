/*
 * Renders one collapsible income section: a header row with a title, a total and an arrow, above a
 * list of child rows drawn by ShiftDetailIncomeAdapter. Construction inflates the layout, wires
 * the header click, then calls refresh. refresh shows the column header for the detail type,
 * groups promotion rows, binds the list and fills in the title and total. The section then starts
 * collapsed, except promotion sections, which start expanded. A tap on the main row toggles the
 * detail area and its arrow.
 */
package vn.com.cyretro.qlnhcom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.adapter.ShiftDetailIncomeAdapter;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.enums.DetailIncomeType;
import vn.com.cyretro.qlnhcom.object.DetailncomeParent;

public class DetailIncomeItemView extends LinearLayout {
    private TextView titleView;
    private ImageView iconView;
    private LinearLayout mainLayout;
    private LinearLayout detailLayout;
    private RecyclerView recyclerView;
    private ShiftDetailIncomeAdapter adapter;
    private DetailIncomeType detailType;
    private DetailncomeParent parent;
    private Context context;
    private TextView totalView;
    private View rootView;
    private LinearLayout sellHeadLayout;
    private LinearLayout debtHeadLayout;
    private LinearLayout depositHeadLayout;
    private LinearLayout refundDepositHeadLayout;
    private LinearLayout issueCashHeadLayout;
    private LinearLayout issueCardHeadLayout;
    private LinearLayout promotionDetailLayout;


    /**
     * Used when the view is inflated from XML: parent and detailType stay null, so refresh cannot
     * fill the header, list, title or total, and the section can only collapse and expand.
     */
    public DetailIncomeItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(context);
    }


    /**
     * Both fields are set before initView because initView calls refresh, which reads them
     * straight away.
     */
    public DetailIncomeItemView(Context context, DetailncomeParent parent, DetailIncomeType detailType) {
        super(context);
        this.context = context;
        this.parent = parent;
        this.detailType = detailType;
        initView(context);

    }

    /**
     * Any exception in here is logged and not rethrown, so a failure leaves the section partly
     * filled instead of ending the screen.
     */
    private void refresh() {
        try {
            // Shows only the column header for the current type; a type without a case here shows
            // none of these headers.
            switch (detailType) {
                case SELL: {
                    sellHeadLayout.setVisibility(View.VISIBLE);
                    break;
                }
                case DEBT: {
                    debtHeadLayout.setVisibility(VISIBLE);

                    break;
                }
                case DEPOSIT: {
                    depositHeadLayout.setVisibility(VISIBLE);

                    break;
                }
                case REFUND_DEPOSIT: {
                    refundDepositHeadLayout.setVisibility(VISIBLE);


                    break;
                }
                case PROMOTION: {
                    promotionDetailLayout.setVisibility(VISIBLE);

                    break;
                }
                case ISSUE_VOUCHER_CASH: {
                    issueCashHeadLayout.setVisibility(VISIBLE);

                    break;
                }
                case ISSUE_VOUCHER_CARD: {
                    issueCardHeadLayout.setVisibility(VISIBLE);

                    break;
                }
            }
            // With no child list, no adapter is attached and the title and total are never set.
            if (parent.getLsChild() != null) {
                // Starts at 1 when there are rows because the first row always opens a group, so
                // for rows with RefNo A, A, B the count is 2.
                int promotionCount = parent.getLsChild().isEmpty() ? 0 : 1;
                // Grouping runs only for promotion sections with two or more rows; a single row is
                // one group and keeps its flags as given.
                if (parent.getType() == DetailIncomeType.PROMOTION && parent.getLsChild().size() > 1) {
                    // Group consecutive rows with the same RefNo and count the distinct groups
                    for (int i = 1; i < parent.getLsChild().size(); i++) {

                        if (parent.getLsChild().get(i).getRefNo().equals(parent.getLsChild().get(i - 1).getRefNo())) {
                            // A repeated RefNo marks the row as not a parent and copies the
                            // previous background flag, so every row of one group carries the same
                            // flag.
                            parent.getLsChild().get(i).setParent(false);
                            parent.getLsChild().get(i).setBackgroundFlag(parent.getLsChild().get(i - 1).getBackgroundFlag());
                        } else {
                            promotionCount++;
                            // A new group gets the previous flag plus one; for RefNo A, A, B with
                            // a first flag of n, the flags become n, n, n+1. The rows are changed
                            // in place, in the same list that is handed to the adapter below.
                            parent.getLsChild().get(i).setBackgroundFlag(parent.getLsChild().get(i - 1).getBackgroundFlag() + 1);

                        }

                    }

                }
                LinearLayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
                recyclerView.setHasFixedSize(true);
                recyclerView.setLayoutManager(layoutManager);
                // A new adapter is built on each refresh, with detailType passed on and the list
                // that the promotion loop has just updated.
                adapter = new ShiftDetailIncomeAdapter(context, detailType);
                adapter.setData(parent.getLsChild());
                recyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                // The title first shows the row count, and promotions then overwrite it with the
                // group count, so rows A, A, B read (3) for other types but (2) for promotions.
                titleView.setText(parent.getParentName() + " (" + String.valueOf(parent.getLsChild().size()) + ")");
                if (parent.getType() == DetailIncomeType.PROMOTION) {
                    titleView.setText(parent.getParentName() + " (" + String.valueOf(promotionCount) + ")");

                }
                // The total is formatted with the shared amount formatter and placed in the
                // total-amount label string.
                totalView.setText(String.format(context.getString(R.string.sale_label_total_amount), MISACommon.formatAmountWithMinDigits(parent.getTotalValue())));

            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }


    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With this view as the root, the inflated layout is attached under this LinearLayout, and
        // every lookup below searches that tree.
        rootView = inflater.inflate(R.layout.item_detail_income_layout, this);
        titleView = rootView.findViewById(R.id.txtTitle);
        recyclerView = rootView.findViewById(R.id.rvData);
        mainLayout = rootView.findViewById(R.id.lnMain);
        iconView = rootView.findViewById(R.id.imgIcon);
        detailLayout = rootView.findViewById(R.id.lnDetail);
        totalView = rootView.findViewById(R.id.txtTotal);
        // The down arrow matches the collapsed state that is applied after refresh.
        iconView.setBackgroundResource(R.drawable.ic_arrow_down);
        sellHeadLayout = rootView.findViewById(R.id.lnHead1);
        debtHeadLayout = rootView.findViewById(R.id.lnHead2);
        depositHeadLayout = rootView.findViewById(R.id.lnHead3);
        refundDepositHeadLayout = rootView.findViewById(R.id.lnHead4);
        issueCashHeadLayout = rootView.findViewById(R.id.lnHead5);
        issueCardHeadLayout = rootView.findViewById(R.id.lnHead6);
        promotionDetailLayout = rootView.findViewById(R.id.lnPromotionDetail);
        // Tapping the main row switches the detail area between VISIBLE and GONE and swaps the
        // arrow to match; errors are logged only.
        mainLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (detailLayout.getVisibility() == VISIBLE) {
                        detailLayout.setVisibility(GONE);
                        iconView.setBackgroundResource(R.drawable.ic_arrow_down);
                    } else {
                        detailLayout.setVisibility(VISIBLE);
                        iconView.setBackgroundResource(R.drawable.ic_arrow_top);
                    }
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            }
        });
        // Content is bound first, and the default collapsed or expanded state is applied after it.
        refresh();
        detailLayout.setVisibility(GONE);
        // Without a parent the details stay collapsed.
        if (parent != null && parent.getType() == DetailIncomeType.PROMOTION) {
            detailLayout.setVisibility(VISIBLE);
            iconView.setBackgroundResource(R.drawable.ic_arrow_top);
        }
    }

}
