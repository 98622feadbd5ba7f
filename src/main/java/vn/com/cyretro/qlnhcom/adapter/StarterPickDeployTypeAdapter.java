package vn.com.cyretro.qlnhcom.adapter;

import android.content.Context;

import androidx.annotation.NonNull;

import java.util.List;

import vn.com.cyretro.qlnhcom.object.StarterDeploy;

/**
 * Drop-down of deploy types for the starter and restaurant information screens; a tap on a row
 * goes to the IItemClick listener when one is set.
 */
public class StarterPickDeployTypeAdapter extends PickListAdapter<StarterDeploy> {

    private IItemClick itemClickListener;

    public interface IItemClick {
        void onItemClick(StarterDeploy item, int position);
    }

    public StarterPickDeployTypeAdapter(@NonNull Context context, int resource, int textViewResourceId, List<StarterDeploy> objects) {
        super(context, objects);
    }

    public void setItemClickListener(IItemClick itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    protected String getName(StarterDeploy item) {
        return item.getName();
    }

    @Override
    protected boolean hasRowClickListener() {
        return itemClickListener != null;
    }

    @Override
    protected void onRowClick(StarterDeploy item, int position) {
        itemClickListener.onItemClick(item, position);
    }
}
