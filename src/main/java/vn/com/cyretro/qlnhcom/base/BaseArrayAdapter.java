package vn.com.cyretro.qlnhcom.base;

import android.content.Context;
import android.widget.ArrayAdapter;

import androidx.annotation.LayoutRes;

/**
 * ArrayAdapter for lists whose rows the subclass builds in getView.
 */
public abstract class BaseArrayAdapter<T> extends ArrayAdapter<T> {

    public BaseArrayAdapter(Context context, @LayoutRes int resource) {
        super(context, resource);
    }
}
