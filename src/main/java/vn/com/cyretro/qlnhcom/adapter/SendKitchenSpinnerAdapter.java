/*
 * Feeds a spinner with kitchens. Both the closed view and the drop-down rows show the kitchen
 * name, and when showArea is on they show "kitchen - area". The border choice applies only when a
 * closed view is first inflated, so setWithBorder must be called before the spinner draws;
 * recycled views keep their earlier layout. Drop-down rows reuse a shared unit-item layout through
 * a small holder.
 */
package vn.com.cyretro.qlnhcom.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.enums.KitchenType;
import vn.com.cyretro.qlnhcom.object.Kitchen;

public class SendKitchenSpinnerAdapter extends BaseAdapter {
	private class DropDownHolder {
		TextView text;
	}
	
	private boolean alignRight;
	private boolean withBorder = false;
	private boolean showArea = false;
	private List<Kitchen> kitchens;
	private LayoutInflater inflater;
	
	public SendKitchenSpinnerAdapter(Context context, List<Kitchen> kitchens) {
		this.kitchens = kitchens;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}


	@Override
	public int getCount() {
		// A null or empty list gives zero rows, so the spinner shows nothing rather than failing.
		if (kitchens != null)
			if (!kitchens.isEmpty())
				return kitchens.size();
			else
				return 0;
		else
			return 0;
	}
	
	@Override
	public Kitchen getItem(int position) {
		return kitchens.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return 0;
	}
	

	public void setShowArea(boolean showArea) {
		this.showArea = showArea;
	}

	public void setWithBorder(boolean withBorder) {
		this.withBorder = withBorder;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// withBorder is read only here, on first inflation, so changing it later affects only
			// newly created views.
			if (!withBorder)
				convertView = inflater.inflate(R.layout.item_spinner_setting_send_kitchen, parent, false);
				else
				convertView = inflater.inflate(R.layout.item_spinner_setting_send_kitchen_with_border, parent, false);
		}
		TextView txtTitle = (TextView) convertView.findViewById(R.id.view_spinner_txtTitle);
		if (alignRight)
			txtTitle.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
		else
			txtTitle.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
		Kitchen kitchen = getItem(position);
		// Kitchens of type NONE show blank in the closed view. The drop-down does not check the
		// type, so it still lists their names.
		if (kitchen.getEKitchenType() == KitchenType.NONE) {
			txtTitle.setText("");
		} else {
			txtTitle.setText("");

			if (showArea) {
				// If the area id, area name or kitchen name is missing, this branch runs. With no
				// kitchen name, the text stays blank. Otherwise the kitchen name is followed by
				// the shared all-branch label when the area id is missing or equals the fixed id
				// compared below; in any other case nothing follows the dash.
				if (MISACommon.isNullOrEmpty(kitchen.getAreaServiceID())
						|| MISACommon.isNullOrEmpty(kitchen.getAreaServiceName())
						|| MISACommon.isNullOrEmpty(kitchen.getKitchenName())) {
					if (!MISACommon.isNullOrEmpty(kitchen.getKitchenName())) {
						String areaName = "";
						//Nếu areaID = empty : là areaAllBranch
						if (MISACommon.isNullOrEmpty(kitchen.getAreaServiceID())
								|| TextUtils.equals(kitchen.getAreaServiceID(),"00000000-0000-0000-0000-000000000000")) {
							// The label is read through the application context, not the view's
							// context.
							areaName = MyApplication.getAppContext().getResources().getString(R.string.print_order_label_area_common_all_branch);
						}

						txtTitle.setText(kitchen.getKitchenName() + " - " + areaName);
					}

				} else {
					// With all three values present, the text reads like "Grill - Floor 1".
					txtTitle.setText(kitchen.getKitchenName() + " - " + kitchen.getAreaServiceName());
				}

			} else {
				txtTitle.setText(kitchen.getKitchenName());
			}
		}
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

		Kitchen kitchen = getItem(position);
		if (showArea) {
			// The text is cleared first, so a recycled row whose kitchen lacks a name shows blank
			// instead of the previous kitchen.
			holder.text.setText("");
			if (MISACommon.isNullOrEmpty(kitchen.getAreaServiceID())
					|| MISACommon.isNullOrEmpty(kitchen.getAreaServiceName())
					|| MISACommon.isNullOrEmpty(kitchen.getKitchenName())) {
				if (!MISACommon.isNullOrEmpty(kitchen.getKitchenName())) {
					String areaName = "";
					//Nếu areaID = empty : là areaAllBranch
					if (MISACommon.isNullOrEmpty(kitchen.getAreaServiceID())
							|| TextUtils.equals(kitchen.getAreaServiceID(),"00000000-0000-0000-0000-000000000000")) {
						areaName = MyApplication.getAppContext().getResources().getString(R.string.print_order_label_area_common_all_branch);
					}

					holder.text.setText(kitchen.getKitchenName() + " - " + areaName);
				}

			} else {
				holder.text.setText(kitchen.getKitchenName() + " - " + kitchen.getAreaServiceName());
			}

		} else {
			holder.text.setText(kitchen.getKitchenName());
		}
		if (alignRight)
			holder.text.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
		else
			holder.text.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
		return convertView;
	}
}
