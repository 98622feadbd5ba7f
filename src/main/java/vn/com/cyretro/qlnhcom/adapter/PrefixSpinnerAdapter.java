/*
 * Supplies rows for a spinner of PrefixName entries held in the list passed in. The closed spinner
 * shows only the selected entry's name. Each drop-down row shows the name plus a check icon for
 * entries whose isCheck is true. The list is read as it stands on every call, so a change to
 * isCheck shows up on the next redraw.
 */
package vn.com.cyretro.qlnhcom.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.object.PrefixName;

public class PrefixSpinnerAdapter extends BaseAdapter {

    private List<PrefixName> prefixes;
    private LayoutInflater inflater;

    public PrefixSpinnerAdapter(Context context, List<PrefixName> prefixes) {
        this.prefixes = prefixes;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public PrefixName getItem(int s) {
        return prefixes.get(s);
    }

    @Override
    public long getItemId(int pos) {
        return 0;
    }

    @Override
    public int getCount() {
        // A null list or an empty one counts as zero rows, so the spinner asks for no views.
        return prefixes != null && !prefixes.isEmpty() ? prefixes.size() : 0;
    }

    @Override
    public View getDropDownView(int i, View view, ViewGroup viewGroup) {
        PrefixViewHolder holder;
        if (view == null) {
            holder = new PrefixViewHolder();
            view = inflater.inflate(R.layout.sp_item_prefix_unit, viewGroup, false);
            holder.textView = (TextView) view.findViewById(R.id.sp_item_unit_txtName);
            holder.checkIcon = (ImageView) view.findViewById(R.id.imvCheck);
            view.setTag(holder);
        } else {
            holder = (PrefixViewHolder) view.getTag();
        }
        holder.textView.setText(getItem(i).getPrefixName());
        // GONE rather than INVISIBLE gives the name the icon's space on unchecked rows. Visibility
        // is set on every bind because a recycled row may still show the icon of the entry it held
        // before.
        holder.checkIcon.setVisibility(getItem(i).isCheck() ? View.VISIBLE : View.GONE);
        return view;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = inflater.inflate(R.layout.view_unit_prefix_spinner, viewGroup, false);
        }
        TextView textView = (TextView) view.findViewById(R.id.view_spinner_txtTitle);
        textView.setText(getItem(i).getPrefixName());
        return view;
    }

    private class PrefixViewHolder {
        TextView textView;
        ImageView checkIcon;
    }
}
