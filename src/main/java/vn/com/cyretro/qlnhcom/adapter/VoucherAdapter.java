/*
 * Supplies vouchers to a spinner in which position 0 is a placeholder with no visible name. In the
 * drop-down that entry collapses to a one-pixel row, and in the closed spinner it shows empty
 * text. Rows from position 1 onward show the voucher's name.
 */
package vn.com.cyretro.qlnhcom.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.object.Voucher;

public class VoucherAdapter extends BaseAdapter {

    private List<Voucher> vouchers;
    private Context context;
    private LayoutInflater inflater;

    public VoucherAdapter(Context context, List<Voucher> vouchers) {
        this.vouchers = vouchers;
        this.context = context;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public Voucher getItem(int position) {
        return vouchers.get(position);
    }

    @Override
    public int getCount() {
        // A null list and an empty list both give zero rows.
        if (vouchers != null && !vouchers.isEmpty()) {
            return vouchers.size();
        }
        return 0;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    private class VoucherHolder {
        TextView nameView;
    }

    @Override
    public View getDropDownView(int position, View rowView, ViewGroup parent) {
        VoucherHolder holder;

        if (rowView == null) {
            holder = new VoucherHolder();
            rowView = inflater.inflate(R.layout.sp_item_unit, parent, false);
            holder.nameView = (TextView) rowView.findViewById(R.id.sp_item_unit_txtName);
            rowView.setTag(holder);
        } else {
            holder = (VoucherHolder) rowView.getTag();
        }
        // Position 0 keeps its row but sets its height to 1 pixel and clears its text, so it is
        // nearly invisible in the list yet still counted and selectable as the first entry.
        if (position == 0) {
            ViewGroup.LayoutParams params = rowView.getLayoutParams();
            params.height = 1;
            rowView.setLayoutParams(params);
            holder.nameView.setText("");
        } else {
            // The height is reset to WRAP_CONTENT for every other row because a recycled view may
            // be the collapsed first row. Without this reset, that row would stay 1 pixel tall.
            ViewGroup.LayoutParams params = rowView.getLayoutParams();
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            rowView.setLayoutParams(params);
            holder.nameView.setText(getItem(position).getVoucherName());
        }
        return rowView;
    }

    @Override
    public View getView(int position, View rowView, ViewGroup parent) {

        if (rowView == null) {
            rowView = inflater.inflate(R.layout.view_unit_spinner, parent, false);
        }

        TextView nameView = rowView.findViewById(R.id.view_spinner_txtTitle);
        // The item is fetched even for position 0, so the list must hold an entry there; only its
        // name is skipped.
        Voucher voucher = getItem(position);
        if (position == 0) {
            nameView.setText("");
        } else {
            nameView.setText(voucher.getVoucherName());
        }
        return rowView;
    }
}
