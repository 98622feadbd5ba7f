/*
 * Base ArrayAdapter that stores the given Context and a LayoutInflater from the system service in
 * public fields, which subclasses use to inflate their row views.
 */
package vn.com.cyretro.qlnhcom.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ArrayAdapter;

public class BaseInvoiceDetailAdapter<T> extends ArrayAdapter<T> {

    public Context context;
    public LayoutInflater inflater;

    public BaseInvoiceDetailAdapter(Context context, int resource) {
        super(context, resource);
        this.context = context;
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
}
