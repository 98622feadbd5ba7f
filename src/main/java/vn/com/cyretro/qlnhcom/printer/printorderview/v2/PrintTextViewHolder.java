/*
 * Base RecyclerView holder for print rows. Its constructor binds the subclass's @BindView fields
 * with ButterKnife, and it offers a helper that bolds every text view under a given view.
 */
package vn.com.cyretro.qlnhcom.printer.printorderview.v2;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import vn.com.cyretro.qlnhcom.common.MISACommon;

class PrintTextViewHolder extends RecyclerView.ViewHolder {
    public PrintTextViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    // Đặt chữ đậm cho mọi TextView con, giữ kiểu nghiêng nếu có
    protected void toggleTextStyleRecursive(View v) {
        try {
            // Recurses through every child of a ViewGroup, so one call on a row's root reaches all
            // its labels.
            if (v instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                    toggleTextStyleRecursive(((ViewGroup) v).getChildAt(i));
                }
            } else if (v instanceof TextView) {
                // Despite the method name, this only sets bold: a face whose style is exactly
                // ITALIC becomes BOLD_ITALIC, and anything else, including a null typeface,
                // becomes BOLD.
                Typeface typeface = ((TextView) v).getTypeface();
                ((TextView) v).setTypeface(typeface, typeface != null && typeface.getStyle() == Typeface.ITALIC ? Typeface.BOLD_ITALIC : Typeface.BOLD);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
}
