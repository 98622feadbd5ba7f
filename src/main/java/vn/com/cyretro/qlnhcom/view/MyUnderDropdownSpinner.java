package vn.com.cyretro.qlnhcom.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSpinner;

/**
 * Spinner whose drop-down list opens under it instead of over it, so the chosen value stays
 * visible while the list is open.
 */
public class MyUnderDropdownSpinner extends AppCompatSpinner {

    public MyUnderDropdownSpinner(Context context) {
        super(context);
    }

    public MyUnderDropdownSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyUnderDropdownSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The list starts at the spinner's bottom edge.
        setDropDownVerticalOffset(h);
    }
}
