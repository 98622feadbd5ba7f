/*
 * Lists orders in a RecyclerView as numbered rows showing the order number, a table or order-type
 * label and the formatted total amount. Rows alternate between two backgrounds by position. Each
 * row is created from one layout and filled by the holder's bind.
 */
package vn.com.cyretro.qlnhcom.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.AbstractListAdapter;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.CommonHelper;
import vn.com.cyretro.qlnhcom.object.Order;

public class OrderNotPaymentAdapter extends AbstractListAdapter<Order,OrderNotPaymentAdapter.OrderViewHolder> {
	private Context context;

	public OrderNotPaymentAdapter(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public void onBindViewHolder(@NonNull OrderViewHolder holder, int position) {
		holder.bind(mData.get(position), position);
	}

	@NonNull
	@Override
	public OrderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		return new OrderViewHolder(mInflater.inflate(R.layout.item_order_not_payment, parent, false));
	}

	@Override
	public Filter getFilter() {
		return null;
	}

	/**
	 * Holds the four text views found once at creation. bind only writes their text and the row
	 * background.
	 */
	public class OrderViewHolder extends RecyclerView.ViewHolder {
		TextView countView;
		TextView orderNoView;
		TextView tableView;
		TextView amountView;
		private View rootView;

		public OrderViewHolder(View itemView) {
			super(itemView);
			rootView = itemView;
			countView = itemView.findViewById(R.id.tvItemCount);
			orderNoView = itemView.findViewById(R.id.tvOrderNo);
			tableView = itemView.findViewById(R.id.tvTableOrWaitingNo);
			amountView = itemView.findViewById(R.id.tvAmount);
		}

		public void bind(Order order, int position) {
			// Row numbers are 1-based, so position 0 shows "1" and position 4 shows "5".
			countView.setText(String.valueOf(position + 1));
			orderNoView.setText(order.getOrderNo());
			// A shared helper builds the label text from the whole order and the context.
			String tableName = CommonHelper.getOrderTypeLabel(context, order);
			tableView.setText(tableName);
			amountView.setText(MISACommon.formatAmount(order.getTotalAmount()));
			// Even positions (0, 2, ...) get the first selector and odd positions get the second,
			// so neighbouring rows always differ.
			if (position % 2 == 0) {
				rootView.setBackgroundResource(R.drawable.bg_item_order_list_bottom_1_selector);
			} else {
				rootView.setBackgroundResource(R.drawable.bg_item_order_list_bottom_2_selector);
			}
		}
	}
}
