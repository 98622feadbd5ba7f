/*
 * An EditText subclass whose three constructors each call an empty init, so it behaves as a plain
 * EditText.
 */
package vn.com.cyretro.qlnhcom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class EditTextInput extends EditText {
    public EditTextInput(Context context) {
        super(context);
        init();
    }

    public EditTextInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EditTextInput(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Called from every constructor, so setup added here applies however the view is created.
     */
    private void init() {
    }
}
