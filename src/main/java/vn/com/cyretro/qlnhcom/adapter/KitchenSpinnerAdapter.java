/*
 * Feeds a list of Kitchen objects to an Android spinner, showing each kitchen's name both in the
 * closed spinner and in its drop-down. getDropDownView reuses rows through a SpinnerItemHolder
 * kept in the view's tag, while getView looks up its title view on every call. The list may be
 * null, in which case getCount reports zero and no item is requested.
 */
package vn.com.cyretro.qlnhcom.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.object.Kitchen;

/**
 * adapter cho spinner bep
 *
 */
public class KitchenSpinnerAdapter extends BaseAdapter {

  private LayoutInflater inflater;
  private List<Kitchen> kitchens;

  public KitchenSpinnerAdapter(Context context, List<Kitchen> kitchens) {
    this.kitchens = kitchens;
    inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  }

  @Override
  public Kitchen getItem(int i) {
    return kitchens.get(i);
  }

  @Override
  public long getItemId(int i) {
    // Every item reports id 0, so ids can't tell kitchens apart and callers must go by position.
    return 0;
  }

  @Override
  public int getCount() {
    if (kitchens != null && !kitchens.isEmpty()) {
      return kitchens.size();
    } else  {
      return 0;
    }
  }

  /**
   * ham lay view chon phan tu trong combobox
   */
  @Override
  public View getDropDownView(int position, View convertView, ViewGroup parent) {
    SpinnerItemHolder holder = null;
    if (convertView == null) {
      holder = new SpinnerItemHolder();
      convertView = inflater.inflate(R.layout.sp_item_unit, parent, false);

      holder.nameText = (TextView) convertView.findViewById(R.id.sp_item_unit_txtName);
      convertView.setTag(holder);
    } else {
      // A recycled row already carries the holder set at its first inflation, so the findViewById
      // lookup is skipped.
      holder = (SpinnerItemHolder)convertView.getTag();
    }

    Kitchen kitchen = getItem(position);

    holder.nameText.setText(kitchen.getKitchenName());
    return convertView;
  }
  @Override
  public View getView(int position, View convertView, ViewGroup parent) {

    if (convertView == null) {
      convertView = inflater.inflate(R.layout.view_unit_spinner, parent, false);
    }
    final TextView titleText = (TextView) convertView.findViewById(R.id.view_spinner_txtTitle);
    Kitchen kitchen = getItem(position);

    // A kitchen with an empty ID shows a blank title in the closed spinner, although its name
    // still appears in the drop-down.
    if(TextUtils.isEmpty(kitchen.getKitchenID())) {
      titleText.setText("");
    } else {
      titleText.setText(kitchen.getKitchenName());
    }


    return convertView;
  }

  private class SpinnerItemHolder {
    TextView nameText;
  }

}
