/*
 * Shows receiver objects found by a search, one row each with the name, the code and a type name
 * from MISACommon, and passes a tapped object to a click callback. The list comes from setObjects
 * and is read directly by getCount, getItem and getView. The base ArrayAdapter is given no items
 * of its own.
 */
package vn.com.cyretro.qlnhcom.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.object.ObjectReceiver;

public class ListSearchObjectAdapter extends ArrayAdapter<ObjectReceiver> {
    private List<ObjectReceiver> objects;
    private Context context;
    private ICustomerClick customerClickListener;

    public interface ICustomerClick {
        void onItemClick(ObjectReceiver obj);
    }


    public ListSearchObjectAdapter(@NonNull Context context, ICustomerClick customerClickListener) {
        super(context, 0);
        this.context = context;
        this.customerClickListener = customerClickListener;
    }

    @Nullable
    @Override
    public ObjectReceiver getItem(int position) {
        // Requires setObjects to have been called first; unlike getCount, it does not check for a
        // null list.
        return objects.get(position);
    }

    public void setObjects(List<ObjectReceiver> objects) {
        // Stores the reference without calling notifyDataSetChanged.
        this.objects = objects;
    }

    public void setCustomerClickListener(ICustomerClick customerClickListener) {
        this.customerClickListener = customerClickListener;
    }

    @Override
    public int getCount() {
        return objects != null ? objects.size() : 0;
    }

    @NonNull
    @Override
    public View getView(final int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // A new row is inflated on every call; convertView is never reused.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_search_object, null);
        TextView tvObjectName = view.findViewById(R.id.tvObjectName);
        TextView tvObjectID = view.findViewById(R.id.tvObjectID);
        TextView tvObjectType = view.findViewById(R.id.tvObjectType);
        LinearLayout root = view.findViewById(R.id.root);
        ObjectReceiver obj = objects.get(position);
        tvObjectName.setText(obj.getObjectName());
        tvObjectID.setText(obj.getObjectCode());
        tvObjectType.setText(MISACommon.getObjectTypeName(context, obj.getObjectType()));
        // Rows alternate backgrounds by position: 0, 2 and 4 use the _0 selector, and 1, 3 and 5
        // use the _1 selector.
        if (position % 2 == 0) {
            root.setBackgroundResource(R.drawable.bg_item_check_product_0_selector);
        } else {
            root.setBackgroundResource(R.drawable.bg_item_check_product_1_selector);
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (customerClickListener != null) {
                    // The object is looked up when tapped, so it comes from whatever list
                    // setObjects stored last.
                    customerClickListener.onItemClick(objects.get(position));
                }
            }
        });
        return view;
    }
}
