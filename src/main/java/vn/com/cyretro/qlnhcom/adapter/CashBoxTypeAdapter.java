/*
 * Feeds a spinner with cash box types. The closed spinner shows a type's title in one layout, and
 * the opened list shows it in a two-line layout whose description line is cleared and hidden, so
 * only the title appears. Each row's text comes from the type's getTitle, which needs the Context
 * kept here. Items are read straight from the list given to the constructor, so changes to that
 * list show up on the next redraw.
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
import vn.com.cyretro.qlnhcom.printer.object.ECashBoxType;

public class CashBoxTypeAdapter extends BaseAdapter {
    /**
     * Kept only so getTitle can resolve each type's title text when a row is drawn.
     */
    private Context context;
    private LayoutInflater inflater;
    private List<ECashBoxType> cashBoxTypes;

    public CashBoxTypeAdapter(Context context, List<ECashBoxType> cashBoxTypes) {
        this.context = context;
        this.cashBoxTypes = cashBoxTypes;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return cashBoxTypes.size();
    }

    @Override
    public Object getItem(int i) {
        return cashBoxTypes.get(i);
    }

    @Override
    public long getItemId(int i) {
        return cashBoxTypes.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The closed-spinner row is inflated only when no recycled view is offered; the title
            // is set on every call, so a reused view never keeps a stale title.
            convertView = inflater.inflate(R.layout.view_unit_area_spinner, parent, false);
        }
        TextView viewTitle = convertView.findViewById(R.id.view_spinner_txtTitle);
        Object object = getItem(position);
        ECashBoxType cashBoxType = (ECashBoxType) object;
        viewTitle.setText(cashBoxType.getTitle(context));
        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.view_printer_hub_pc_spinner, parent, false);
        }

        TextView viewTitle = convertView.findViewById(R.id.tvTitle);
        TextView viewDescription = convertView.findViewById(R.id.tvDescription);

        Object object = getItem(position);
        ECashBoxType cashBoxType = (ECashBoxType) object;

        viewTitle.setText(cashBoxType.getTitle(context));
        // The drop-down layout has a description line that cash box types don't use; emptying it
        // and making it GONE lets the row collapse to the title alone, on recycled views too.
        viewDescription.setText("");
        viewDescription.setVisibility(View.GONE);
        return convertView;
    }


}
