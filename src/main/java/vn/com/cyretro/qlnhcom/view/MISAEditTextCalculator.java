/*
 * An EditText for calculator-style input that hides the soft keyboard on every focus change and
 * click and consumes long presses. It still reports itself as a text editor with selectable text,
 * and getOriginalText parses its text into a number.
 */
package vn.com.cyretro.qlnhcom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import vn.com.cyretro.qlnhcom.common.MISACommon;

public class MISAEditTextCalculator extends EditText {
    Context context;

    public MISAEditTextCalculator(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                MISACommon.hideKeyboard(view);
                Log.e("TAG", "focus");
            }
        });
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MISACommon.hideKeyboard(v);
            }
        });
        // Returning true consumes the long press, so the text view's own long-press handling does
        // not run.
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return true;
            }
        });
    }

    public Double getOriginalText() {
        return MISACommon.parseNumber(getText().toString());
    }

    @Override
    public boolean onCheckIsTextEditor() {
        return true;
    }

    @Override
    public boolean isTextSelectable() {
        return true;
    }

}
