/*
 * Supplies card names to a spinner, using one layout for the closed spinner and another for its
 * drop-down rows. Both paths inflate a row only when none is recycled. Each keeps the row's name
 * TextView in a holder stored as the view's tag, so later binds skip the lookup.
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
import vn.com.cyretro.qlnhcom.object.Card;

public class CardAdapter extends BaseAdapter {

    private List<Card> cards;
    private LayoutInflater inflater;

    public CardAdapter(Context context, List<Card> cards) {
        this.cards = cards;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public Card getItem(int position) {
        return cards.get(position);
    }

    @Override
    public int getCount() {
        // A null card list and an empty one both give zero rows.
        if (cards != null && !cards.isEmpty()) {
            return cards.size();
        }
        return 0;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    private class CardHolder {
        TextView nameView;
    }

    @Override
    public View getDropDownView(int position, View rowView, ViewGroup parent) {
        CardHolder holder;

        if (rowView == null) {
            holder = new CardHolder();
            // Drop-down rows use their own layout, but it shares the tvCardName id with the closed
            // layout, so one holder type serves both paths.
            rowView = inflater.inflate(R.layout.item_dropdown_card_debt_spinner, parent, false);
            holder.nameView = (TextView) rowView.findViewById(R.id.tvCardName);
            rowView.setTag(holder);
        } else {
            holder = (CardHolder) rowView.getTag();
        }
        // The name is set on every call because a recycled row still shows the card it was last
        // bound to.
        holder.nameView.setText(getItem(position).getCardName());
        return rowView;
    }

    @Override
    public View getView(int position, View rowView, ViewGroup parent) {
        CardHolder holder;

        if (rowView == null) {
            holder = new CardHolder();
            rowView = inflater.inflate(R.layout.item_card_debt_spinner, parent, false);
            holder.nameView = (TextView) rowView.findViewById(R.id.tvCardName);
            rowView.setTag(holder);
        } else {
            holder = (CardHolder) rowView.getTag();
        }
        holder.nameView.setText(getItem(position).getCardName());
        return rowView;
    }
}
