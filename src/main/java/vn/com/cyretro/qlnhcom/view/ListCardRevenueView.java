/*
 * Shows a total revenue amount that can expand into a list of card revenue details. initViews
 * inflates the layout, adds it as a child and starts with the list hidden. setRevenue installs a
 * fresh adapter and formats the total. Clicks and primary-colour text are enabled only when
 * details exist. A click on the total or the label toggles the list and swaps the icon.
 */
package vn.com.cyretro.qlnhcom.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.adapter.DetailCardRevenueAdapter;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.object.DetailCardRevenue;

public class ListCardRevenueView extends LinearLayout implements View.OnClickListener {
    private TextView totalRevenueText;
    private TextView revenueCardLabel;
    private ImageView revenueCardIcon;
    private RecyclerView revenueCardList;
    private LinearLayout revenueCardLabelLayout;
    private Context context;
    private DetailCardRevenueAdapter adapter;
    /**
     * Mirrors whether revenueCardList is visible, starting false.
     */
    private boolean expanded;

    public ListCardRevenueView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    private void initViews() {
        try {
            expanded = false;
            // Inflated with a null parent and then added with addView. The layout_ attributes on
            // the XML root are therefore ignored, and this LinearLayout's default params apply.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.view_list_card_revenue, null, false);
            totalRevenueText = view.findViewById(R.id.tvTotalRevenue);
            revenueCardLabel = view.findViewById(R.id.tvRevenueCardLabel);
            revenueCardIcon = view.findViewById(R.id.ivRevenueCardLabel);
            revenueCardLabelLayout = view.findViewById(R.id.llRevenueCardLabel);
            revenueCardList = view.findViewById(R.id.rcvRevenueCard);
            revenueCardList.setLayoutManager(new LinearLayoutManager(context));
            // Hidden at start to match expanded being false.
            revenueCardList.setVisibility(GONE);
            totalRevenueText.setOnClickListener(this);
            revenueCardLabelLayout.setOnClickListener(this);
            addView(view);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    public void setRevenue(double totalRevenue, List<DetailCardRevenue> detailCardRevenues) {
        try {
            // Each call builds a new adapter around the given list, which may be null.
            adapter = new DetailCardRevenueAdapter(this.context, detailCardRevenues);
            revenueCardList.setAdapter(adapter);
            totalRevenueText.setText(MISACommon.formatAmountWithMinDigits(totalRevenue));
            // With no details, both click targets are disabled, the icon is hidden and the text
            // turns black. The expanded state and list visibility are left as they were.
            if (detailCardRevenues == null || detailCardRevenues.size() == 0) {
                totalRevenueText.setClickable(false);
                revenueCardLabelLayout.setClickable(false);
                revenueCardIcon.setVisibility(GONE);
                totalRevenueText.setTextColor(Color.BLACK);
                revenueCardLabel.setTextColor(Color.BLACK);
            } else {
                totalRevenueText.setClickable(true);
                revenueCardLabelLayout.setClickable(true);
                revenueCardIcon.setVisibility(VISIBLE);
                // The primary colour marks the total and label as tappable.
                totalRevenueText.setTextColor(context.getResources().getColor(R.color.color_primary));
                revenueCardLabel.setTextColor(context.getResources().getColor(R.color.color_primary));
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onClick(View view) {
        // Both the label row and the total text share one toggle, so either flips the same
        // expanded flag.
        switch (view.getId()) {
            case R.id.llRevenueCardLabel:
            case R.id.tvTotalRevenue:
                // Collapsing shows ic_expand, and expanding shows ic_collapse.
                if (expanded) {
                    expanded = false;
                    revenueCardList.setVisibility(GONE);
                    revenueCardIcon.setImageResource(R.drawable.ic_expand);
                } else {
                    expanded = true;
                    revenueCardList.setVisibility(VISIBLE);
                    revenueCardIcon.setImageResource(R.drawable.ic_collapse);
                }
                break;
        }
    }

    /**
     * This constructor is the one used when the view is declared in XML.
     */
    public ListCardRevenueView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }
}
