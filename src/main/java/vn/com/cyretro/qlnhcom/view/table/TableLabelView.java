package vn.com.cyretro.qlnhcom.view.table;

import android.content.Context;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Name of a table drawn over it on the table map, with its number of seats on a second line
 * when it has any.
 */
public class TableLabelView extends AppCompatTextView {

    public TableLabelView(Context context, String tableName, int capacity) {
        super(context);
        setGravity(Gravity.CENTER);
        setText(capacity > 0 ? String.format("%s\n(%d)", tableName == null ? "" : tableName, capacity)
                : (tableName == null ? "" : tableName));
        // The label lets taps fall through to the table under it.
        setClickable(false);
        setFocusable(false);
    }
}
