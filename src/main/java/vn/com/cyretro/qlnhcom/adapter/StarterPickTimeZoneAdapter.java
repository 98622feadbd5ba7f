package vn.com.cyretro.qlnhcom.adapter;

import android.content.Context;

import androidx.annotation.NonNull;

import java.util.List;

import vn.com.cyretro.qlnhcom.object.service.starter.TimeZoneInfo;

/**
 * Drop-down of time zones for the starter and restaurant information screens; a tap on a row
 * goes to the IItemClick listener when one is set.
 */
public class StarterPickTimeZoneAdapter extends PickListAdapter<TimeZoneInfo> {

    private IItemClick itemClickListener;

    public interface IItemClick {
        void onItemClick(TimeZoneInfo item, int position);
    }

    public StarterPickTimeZoneAdapter(@NonNull Context context, int resource, int textViewResourceId, List<TimeZoneInfo> objects) {
        super(context, objects);
    }

    public void setItemClickListener(IItemClick itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    protected String getName(TimeZoneInfo item) {
        return item.gettZDesc();
    }

    @Override
    protected boolean hasRowClickListener() {
        return itemClickListener != null;
    }

    @Override
    protected void onRowClick(TimeZoneInfo item, int position) {
        itemClickListener.onItemClick(item, position);
    }
}
