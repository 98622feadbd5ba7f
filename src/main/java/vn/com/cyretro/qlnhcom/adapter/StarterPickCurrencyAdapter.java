package vn.com.cyretro.qlnhcom.adapter;

import android.content.Context;

import androidx.annotation.NonNull;

import java.util.List;

import vn.com.cyretro.qlnhcom.object.service.starter.Currency;

/**
 * Drop-down of currencies (by code) for the starter and restaurant information screens; a tap on a row
 * goes to the IItemClick listener when one is set.
 */
public class StarterPickCurrencyAdapter extends PickListAdapter<Currency> {

    private IItemClick itemClickListener;

    public interface IItemClick {
        void onItemClick(Currency item, int position);
    }

    public StarterPickCurrencyAdapter(@NonNull Context context, int resource, int textViewResourceId, List<Currency> objects) {
        super(context, objects);
    }

    public void setItemClickListener(IItemClick itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    protected String getName(Currency item) {
        return item.getCurrencyID();
    }

    @Override
    protected boolean hasRowClickListener() {
        return itemClickListener != null;
    }

    @Override
    protected void onRowClick(Currency item, int position) {
        itemClickListener.onItemClick(item, position);
    }
}
