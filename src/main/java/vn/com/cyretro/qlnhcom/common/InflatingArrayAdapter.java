package vn.com.cyretro.qlnhcom.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ArrayAdapter;

/**
 * Lớp adapter cơ sở, có sẵn LayoutInflater để ảnh xạ file layout cho các item.
 *
 * @param <T> Lớp dữ liệu đại diện cho 1 item trong danh sách
 */
public class InflatingArrayAdapter<T> extends ArrayAdapter<T> {
    public Context context;
    public LayoutInflater inflater;

    /**
     * Constructor chung cho các adapter
     *
     * @param context  Activity/Application
     * @param resource Id của file layout cho mỗi item
     */
    public InflatingArrayAdapter(Context context, int resource) {
        super(context, resource);
        this.context = context;
        // The inflater comes from ArrayAdapter's context, which is the same context passed in, so
        // item views are themed for that context.
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
}
