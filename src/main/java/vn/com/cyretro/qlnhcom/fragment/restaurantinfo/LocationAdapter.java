package vn.com.cyretro.qlnhcom.fragment.restaurantinfo;

import android.content.Context;

import androidx.annotation.NonNull;

import java.util.List;

import vn.com.cyretro.qlnhcom.adapter.PickListAdapter;
import vn.com.cyretro.qlnhcom.object.service.starter.Location;

/**
 * Drop-down of places (countries, cities, districts, communes) by name for the restaurant
 * information dialog; a tap on a row goes to the IItemClick listener when one is set.
 */
public class LocationAdapter extends PickListAdapter<Location> {

    private IItemClick itemClickListener;

    public interface IItemClick {
        void onItemClick(Location location, int position);
    }

    public LocationAdapter(@NonNull Context context, List<Location> objects) {
        super(context, objects);
    }

    public void setOnItemClickListener(IItemClick itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    protected String getName(Location item) {
        return item.getLocationName();
    }

    @Override
    protected boolean hasRowClickListener() {
        return itemClickListener != null;
    }

    @Override
    protected void onRowClick(Location item, int position) {
        itemClickListener.onItemClick(item, position);
    }
}
