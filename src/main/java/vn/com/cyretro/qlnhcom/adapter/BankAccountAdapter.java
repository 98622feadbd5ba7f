/*
 * Lists bank accounts for a spinner, with each row reading "bank name - account number" in black.
 * The adapter owns its list: setAccounts replaces the contents and refreshes. The closed view and
 * the drop-down rows use the same layout and the same holder binding.
 */
package vn.com.cyretro.qlnhcom.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.object.BankAccount;

public class BankAccountAdapter extends BaseAdapter {

    /**
     * Starts empty, so getCount is 0 until setAccounts is called. The list is never reassigned,
     * only refilled.
     */
    private List<BankAccount> accounts = new ArrayList<>();
    private LayoutInflater inflater;

    public BankAccountAdapter(final Context context) {
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public BankAccount getItem(int position) {
        return accounts.get(position);
    }

    /**
     * Copies the given elements into the adapter's own list, so later changes to the caller's list
     * are not seen until this is called again. A null argument makes addAll throw.
     */
    public void setAccounts(final List<BankAccount> accounts) {
        this.accounts.clear();
        this.accounts.addAll(accounts);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return accounts.size();
    }

    @Override
    public long getItemId(int position) {
        return accounts.size();
    }

    private class BankAccountHolder {
        TextView nameView;

        void bind(BankAccount account) {
            // A null account returns early and leaves the row's previous text in place.
            if (account == null) return;
            try {
                // For bank name "Bank A" and number "0123" this gives "Bank A - 0123". A null
                // field prints as "null".
                String accountName = String.format("%s - %s", account.getBankName(), account.getBankAccountNumber());
                // The colour is set on each bind because holders are reused across rows.
                int color = Color.BLACK;
                nameView.setTextColor(color);
                nameView.setText(accountName);
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }
    }

    @Override
    public View getDropDownView(int position, View rowView, ViewGroup parent) {
        BankAccountHolder holder;
        // New rows get a holder cached in the view tag, and recycled rows fetch it back.
        if (rowView == null) {
            holder = new BankAccountHolder();
            rowView = inflater.inflate(R.layout.item_bank_account, parent, false);
            holder.nameView = (TextView) rowView.findViewById(R.id.tvBankAccountName);
            rowView.setTag(holder);
        } else {
            holder = (BankAccountHolder) rowView.getTag();
        }

        holder.bind(accounts.get(position));
        return rowView;
    }

    @Override
    public View getView(int position, View rowView, ViewGroup parent) {
        BankAccountHolder holder;

        if (rowView == null) {
            holder = new BankAccountHolder();
            rowView = inflater.inflate(R.layout.item_bank_account, parent, false);
            holder.nameView = (TextView) rowView
                    .findViewById(R.id.tvBankAccountName);
            rowView.setTag(holder);
        } else {
            holder = (BankAccountHolder) rowView.getTag();
        }

        // Uses the same binding as the drop-down row, so the closed spinner shows the selected
        // account in the same form.
        holder.bind(accounts.get(position));
        return rowView;
    }
}
