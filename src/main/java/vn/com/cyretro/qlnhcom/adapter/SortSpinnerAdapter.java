/*
 * Adapts ItemSpinner entries to a sort-choice spinner, drawing the closed view from
 * view_sort_spinner and open-list rows from sp_item_unit_sort. Both layouts show the entry's name
 * in a view with id tvContent, and row ids come from each entry's own id.
 */
package vn.com.cyretro.qlnhcom.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.object.ItemSpinner;

public class SortSpinnerAdapter extends BaseAdapter {
	private List<ItemSpinner> items;
	Context context;
	private LayoutInflater inflater;

	public SortSpinnerAdapter(Context context, List<ItemSpinner> items) {
		this.items = items;
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public ItemSpinner getItem(int position) {
		return items.get(position);
	}

	@Override
	public int getCount() {
		// A null list and an empty list both give zero rows.
		if (items != null && !items.isEmpty()) {
			return items.size();
		}
		return 0;
	}

	@Override
	public long getItemId(int position) {
		// The id comes from the ItemSpinner, so the selected item id names the sort choice rather
		// than its row.
		return getItem(position).getId();
	}

	@Override
	public View getDropDownView(int position, View view, ViewGroup parent) {
		ItemHolder itemHolder;
		if (view == null) {
			itemHolder = new ItemHolder();
			view = inflater.inflate(R.layout.sp_item_unit_sort, parent, false);

			itemHolder.nameView = (TextView) view
					.findViewById(R.id.tvContent);
			// The holder rides on the view's tag, so a recycled row skips the lookup.
			view.setTag(itemHolder);
		} else {
			itemHolder = (ItemHolder) view.getTag();
		}
		itemHolder.nameView.setText(getItem(position).getName());
		return view;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = inflater.inflate(R.layout.view_sort_spinner, parent,
					false);
		}
		// Looked up on every call, since this closed view keeps no holder.
		TextView txtTitle = (TextView) view.findViewById(R.id.tvContent);

		txtTitle.setText(getItem(position).getName());
		return view;
	}

	private class ItemHolder {
		TextView nameView;
	}

}
