/*
 * Feeds a spinner with ItemSpinner entries. The closed view picks one of four layouts from the
 * disabled and noPadding flags, and a background from useDefaultBackground. This happens only when
 * a view is first inflated, so those setters must run before the spinner draws. Drop-down rows use
 * a shared unit-item layout through a holder and can add the item's hint on a second line. Each
 * row's id is the item's own id.
 */
package vn.com.cyretro.qlnhcom.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.object.ItemSpinner;

public class UnitSpinnerAdapter3 extends BaseAdapter{
	private class DropDownHolder {
		TextView text;
	}
	
	private boolean alignRight;
	private List<ItemSpinner> items;
	private LayoutInflater inflater;
	private boolean disabled = false;
	private boolean useDefaultBackground = true;
	private boolean noPadding = false;
	private boolean showItemBackground = true;
	/**
	 * Whether a drop-down row shows the item's hint (its description) under the name. Off unless
	 * turned on, so rows show the name alone.
	 */
	private boolean showDescription = false;
	
	public UnitSpinnerAdapter3(Context context, List<ItemSpinner> items) {
		this.items = items;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public UnitSpinnerAdapter3(Context context, List<ItemSpinner> items, boolean isShowItemBackground) {
		this.items = items;
		this.showItemBackground = isShowItemBackground;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// A null or empty list gives zero rows.
		if (items != null)
			if (!items.isEmpty())
				return items.size();
			else
				return 0;
		else
			return 0;
	}
	
	@Override
	public ItemSpinner getItem(int position) {
		return items.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		// Returns the item's own id, so ids stay attached to the item even if the list order
		// changes.
		return getItem(position).getId();
	}
	
	public void setAlignRight(boolean alignRight) {
		this.alignRight = alignRight;
	}
	
	public void setDisabled(boolean disabled) {
		this.disabled = disabled;
	}

	public void setShowItemBackground(boolean showItemBackground) {
		 this.showItemBackground = showItemBackground;
	}

	public void setShowDescription(boolean showDescription) {
		this.showDescription = showDescription;
	}
	
	/**
	 * Replaces the list reference without notifying the view; callers must call
	 * notifyDataSetChanged to redraw.
	 */
	public void setItems(List<ItemSpinner> items) {
		this.items = items;
	}


	public void setNoPadding(boolean noPadding) {
		this.noPadding = noPadding;
	}
	
	public void setUseDefaultBackground(boolean useDefaultBackground) {
		this.useDefaultBackground = useDefaultBackground;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			if (disabled) {
				if (noPadding)
					convertView = inflater.inflate(R.layout.view_unit_spinner_disable_no_padding, parent, false);
				else
					convertView = inflater.inflate(R.layout.view_unit_spinner_disable, parent, false);
				// A disabled view uses either the disabled drawable or a flat disabled colour
				// resource.
				if (useDefaultBackground) {
					convertView.setBackgroundResource(R.drawable.bg_spinner_disable);
				} else {
					convertView.setBackgroundResource(R.color.my_disabled);
				}
			} else {
				if (noPadding)
					convertView = inflater.inflate(R.layout.view_unit_spinner_no_padding, parent, false);
				else
					convertView = inflater.inflate(R.layout.view_unit_spinner, parent, false);
				if (useDefaultBackground) {
					convertView.setBackgroundResource(R.drawable.bg_spinner);
				} else {
					// Without the default background, an enabled view is transparent so its parent
					// shows through.
					convertView.setBackgroundColor(Color.TRANSPARENT);
				}
			}
		}
		
		TextView txtTitle = (TextView) convertView.findViewById(R.id.view_spinner_txtTitle);

		RelativeLayout mRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.layout_spinner_item);
		// The inner layout is made transparent only when the flag is off. Nothing restores it when
		// the flag is turned back on, so a reused view stays transparent.
		if (!this.showItemBackground) {
			mRelativeLayout.setBackgroundColor(convertView.getResources().getColor(R.color.transparent));
		}
		if (alignRight)
			txtTitle.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
		else
			txtTitle.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
		txtTitle.setText(getItem(position).getName());
		return convertView;
	}
	
	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		DropDownHolder holder;
		if (convertView == null) {
			holder = new DropDownHolder();
			
			convertView = inflater.inflate(R.layout.sp_item_unit, parent, false);
			holder.text = (TextView) convertView.findViewById(R.id.sp_item_unit_txtName);
			
			convertView.setTag(holder);
		} else {
			holder = (DropDownHolder) convertView.getTag();
		}
		
		ItemSpinner item = getItem(position);
		// Example: name "Kg" with hint "Kilogram" shows "Kg" and "Kilogram" on two lines. A null
		// or empty hint, or showDescription off, shows only the name.
		if (showDescription && item.getHint() != null && !item.getHint().isEmpty()) {
			holder.text.setText(item.getName() + "\n" + item.getHint());
		} else {
			holder.text.setText(item.getName());
		}
		// Gravity is set on every bind because recycled rows may have been laid out under a
		// different alignRight value.
		if (alignRight)
			holder.text.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
		else
			holder.text.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
		return convertView;
	}
}
