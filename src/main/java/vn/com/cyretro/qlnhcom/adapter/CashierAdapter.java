/*
 * Backs a spinner of Cashier entries. getView draws the closed spinner with just the cashier name.
 * getDropDownView draws each open-list row as either a header or a name-and-full-name entry. The
 * list passed to the constructor is held by reference and read on every call, and row 0 of the
 * drop-down is kept from acting on taps. A recycled convertView is reused whenever Android
 * supplies one.
 */
package vn.com.cyretro.qlnhcom.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.object.Cashier;

public class CashierAdapter extends BaseAdapter {

    private class CashierViewHolder {
        private TextView cashierNameText;
        private TextView fullNameText;
        private LinearLayout titleLayout;
        private LinearLayout contentLayout;

    }

    /**
     * May be null; getCount then reports 0, so no row is ever requested.
     */
    private List<Cashier> cashiers;

    private LayoutInflater inflater;

    public CashierAdapter(Context context, List<Cashier> cashiers) {
        this.cashiers = cashiers;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public Cashier getItem(int position) {
        return cashiers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getCount() {
        if (cashiers == null || cashiers.isEmpty()) {
            return 0;
        }
        return cashiers.size();
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {

        // The holder caches the four child views in the row's tag, so findViewById runs only when
        // a row is first inflated.
        CashierViewHolder holder;
        if (convertView == null) {
            holder = new CashierViewHolder();
            convertView = inflater.inflate(R.layout.item_cashier_openning,
                    parent, false);

            holder.cashierNameText = (TextView) convertView
                    .findViewById(R.id.tvCashierName);
            holder.fullNameText = (TextView) convertView
                    .findViewById(R.id.tvEmployeeName);
            holder.titleLayout = (LinearLayout) convertView.findViewById(R.id.lnTitle);
            holder.contentLayout = (LinearLayout) convertView.findViewById(R.id.lnContent);

            convertView.setTag(holder);
        } else {
            holder = (CashierViewHolder) convertView.getTag();
        }

        // Row 0 is made unclickable by disabling it and consuming clicks. This runs on every
        // call, so a recycled view gets the state that matches its new position.
        if (position == 0) {
            convertView.setEnabled(false);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        } else {
            convertView.setEnabled(true);
            convertView.setOnClickListener(null);
            convertView.setClickable(false);
        }

        Cashier cashier = getItem(position);

        // Title rows show only the title layout and leave the texts unset; content rows hide it
        // and fill both names. Visibility is set in both branches, so a recycled row always
        // matches its new item.
        if (cashier.isTitle()) {
            holder.titleLayout.setVisibility(View.VISIBLE);
            holder.contentLayout.setVisibility(View.GONE);
        } else {
            holder.titleLayout.setVisibility(View.GONE);
            holder.contentLayout.setVisibility(View.VISIBLE);
            holder.cashierNameText.setText(cashier.getCashierName());
            holder.fullNameText.setText(cashier.getFullName());
        }
        return convertView;
    }

    /**
     * convertView is reused without a holder, so the title TextView is looked up on each call. A
     * null cashier name is written as empty text, so a reused view does not keep an old name.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.view_unit_spinner_shift,
                    parent, false);
        }

        TextView txtTitle = (TextView) convertView
                .findViewById(R.id.view_spinner_txtTitle);

        Cashier cashiers = getItem(position);
        if (cashiers.getCashierName() != null) {
            txtTitle.setText(cashiers.getCashierName());
        } else {
            txtTitle.setText("");
        }

        return convertView;
    }
}
