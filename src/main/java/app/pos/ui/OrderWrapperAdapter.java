/*
 * Lists existing orders for a split flow, keeps at most one of them checked and shares that choice
 * with a SplitExistsOrderFragment controller. Binding checks a row that equals the controller's
 * current order and then styles the row by its check flag. A tap updates the flags and the
 * controller and then rebinds the whole list. setController must be called before any row is bound
 * or tapped.
 */
package app.pos.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.AbstractListAdapter;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.mobile.common.BookingTextHelper;
import vn.com.cyretro.qlnhcom.mobile.controller.SplitExistsOrderFragment;
import vn.com.cyretro.qlnhcom.mobile.entities.OrderWrapper;

public class OrderWrapperAdapter extends AbstractListAdapter<OrderWrapper, OrderWrapperAdapter.OrderViewHolder> {
    /**
     * Set through setController. If it is null, bind and click fail inside their try blocks, the
     * error is logged, and the row is left partly bound.
     */
    private SplitExistsOrderFragment controller;
    private Context context;

    public OrderWrapperAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void onBindViewHolder(OrderWrapperAdapter.OrderViewHolder holder, int position) {
        holder.bindOrder(mData.get(position),position);
    }

    @Override
    public OrderWrapperAdapter.OrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new OrderWrapperAdapter.OrderViewHolder(mInflater.inflate(R.layout.item_merger_order, parent, false));
    }

    public void setController(SplitExistsOrderFragment controller) {
        this.controller = controller;
    }

    @Override
    public Filter getFilter() {
        return null;
    }

    public class OrderViewHolder extends RecyclerView.ViewHolder {
        private View itemView;
        private View detailLayout;
        private View spaceView;
        private View spaceView2;
        private View checkIcon;
        private TextView tableNameText, orderNoText, peopleText;

        public OrderViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            detailLayout = itemView.findViewById(R.id.layoutDetail);
            spaceView = itemView.findViewById(R.id.viewSpace);
            spaceView2 = itemView.findViewById(R.id.viewSpace2);
            checkIcon = itemView.findViewById(R.id.ivCheck);
            tableNameText = itemView.findViewById(R.id.tvTableName);
            tableNameText.setSelected(true);
            orderNoText = itemView.findViewById(R.id.tvOrder);
            peopleText = itemView.findViewById(R.id.tvPeople);
        }

        public void bindOrder(OrderWrapper order,int position) {
            try {
                // The controller's order takes precedence: an equal wrapper is forced to checked.
                // No flag is cleared here, so unchecking happens only in the click handler.
                if (controller.getOrderWrapper()!=null && controller.getOrderWrapper().equals(order)){
                    order.setCheck(true);
                }
                // Checked rows show the check icon, a gray detail background and the dark primary
                // title color. Unchecked rows reset the background with -1, use the primary color
                // and make the icon INVISIBLE, which keeps its layout space.
                if (order.isCheck()) {
                    this.checkIcon.setVisibility(View.VISIBLE);
                    this.detailLayout.setBackgroundColor(Color.parseColor("#e5e5e5"));
                    tableNameText.setBackgroundColor(ContextCompat.getColor(context, R.color.color_primary_dark));
                } else {
                    detailLayout.setBackgroundColor(-1);
                    tableNameText.setBackgroundColor(ContextCompat.getColor(context, R.color.color_primary));
                    this.checkIcon.setVisibility(View.INVISIBLE);
                }
                tableNameText.setText(BookingTextHelper.getOrderTitle(order.getOrder()));
                tableNameText.setEnabled(true);
                orderNoText.setText(order.getOrder().getOrderNo());
                // Concatenating with an empty string turns the count into text, which avoids
                // setText(int) treating it as a string resource id.
                peopleText.setText(order.getOrder().getNumberOfPeople() + "");


                // Odd and even rows use a different spacer
                if (position%2==1){
                    this.spaceView.setVisibility(View.GONE);
                    this.spaceView2.setVisibility(View.VISIBLE);
                }else {
                    this.spaceView2.setVisibility(View.GONE);
                    this.spaceView.setVisibility(View.VISIBLE);
                }
                checkIcon.setClickable(false);
                checkIcon.setEnabled(false);
                // A new listener is attached on each bind and captures this row's wrapper.
                itemView.setOnClickListener(new OrderClickListener(order));

            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }

        private class OrderClickListener implements View.OnClickListener {
            private OrderWrapper order;

            public OrderClickListener(OrderWrapper order) {
                this.order = order;
            }

            @Override
            public void onClick(View view) {
                try {
                    tableNameText.setEnabled(true);
                    // Tapping a checked order unchecks it and clears the controller's order.
                    // Otherwise every wrapper is unchecked first so at most one stays checked,
                    // then the tapped one is checked and given to the controller. Inside the loop,
                    // order names the loop item; after the loop it means the field again.
                    if (order.isCheck()) {
                        order.setCheck(false);
                        controller.setOrderWrapper(null);
                    } else {
                        for (OrderWrapper order:getData()
                             ) {
                            order.setCheck(false);
                        }
                        order.setCheck(true);
                        controller.setOrderWrapper(order);
                    }
                    // Both arguments come from the tapped wrapper: for example, tapping an
                    // unchecked order passes it with true, and tapping the checked one passes it
                    // with false.
                    controller.updateTableReferences(order, this.order.isCheck());
                    // Rebinds all rows because the loop may have changed other wrappers' check
                    // flags.
                    notifyDataSetChanged();
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }
        }
    }

}
