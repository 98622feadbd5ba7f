/*
 * Builds a compound button from the view_icon_button layout, with an icon and a text label inside
 * an inner root view, configured once from XML attributes when the view is inflated. initView
 * reads six entries of the IconButtonAttribute styleable by index and applies each one only when
 * it is present, hiding the icon or the label when its entry is absent. Click listeners, minimum
 * size and the enabled state are also applied to the inner root, so that inner view, not the outer
 * layout, is the part the user sees and taps.
 */
package vn.com.cyretro.qlnhcom.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.ResourceStyleables;

public class IconButton extends LinearLayout {
    private View rootView;
    private AppCompatImageView iconView;
    private TextView textView;
    /**
     * The only constructor, used when the button is inflated from XML; all setup happens in
     * initView.
     */
    public IconButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    private void initView(final Context context, @Nullable AttributeSet attrs) {
        inflate(context, R.layout.view_icon_button, this);
        rootView = findViewById(R.id.root);
        iconView = (AppCompatImageView)findViewById(R.id.ivIcon);
        textView = (TextView)findViewById(R.id.tvText);
        TypedArray arr = null;
        try {
            // Indexes used below: 0 background drawable, 1 icon resource, 2 icon tint colour
            // resource, 3 label text, 4 all-caps flag, 5 label colour read as a plain int. A
            // failure at any step is logged and leaves the remaining attributes unapplied, and the
            // finally block recycles the array either way.
            arr = getContext().obtainStyledAttributes(attrs, ResourceStyleables.IconButtonAttribute, 0, 0);
            Drawable root = arr.getDrawable(0);
            if (root != null) {
                rootView.setBackgroundDrawable(root);
            }
            if (arr.hasValue(1)) {
                int iconId = arr.getResourceId(1, 0);
                iconView.setImageResource(iconId);
                iconView.setVisibility(VISIBLE);
            } else {
                iconView.setVisibility(GONE);
            }
            if (arr.hasValue(2)) {
                // The tint uses SRC_IN, so the icon keeps its shape but takes the tint colour
                // entirely.
                int colorId = arr.getResourceId(2, R.color.black);
                iconView.setColorFilter(ContextCompat.getColor(context, colorId), android.graphics.PorterDuff.Mode.SRC_IN);
            }
            if (arr.hasValue(3)) {
                String titleText = arr.getString(3);
                textView.setVisibility(VISIBLE);
                textView.setText(titleText);
            } else {
                textView.setVisibility(GONE);
            }
            if (arr.hasValue(5)) {
                int textColorId = arr.getInt(5, Color.BLACK);
                textView.setTextColor(textColorId);
            }
            if (arr.hasValue(4) && arr.getBoolean(4, false)) {
                textView.setAllCaps(true);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        } finally {
            if (arr != null) {
                arr.recycle();
            }
        }
    }

    /**
     * Changes only the text; a label that initView hid because no title attribute was given stays
     * hidden.
     */
    public void setText(String value){
        textView.setText(value);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Disabling dims the inner root to 46% opacity while the outer layout keeps full opacity.
        rootView.setEnabled(enabled);
        if (enabled) {
            rootView.setAlpha(1f);
        } else {
            rootView.setAlpha(0.46f);
        }
    }
    @Override
    public void setMinimumHeight(int minHeight) {
        // Minimum height and width go to the inner root, not to this layout's own minimum.
        rootView.setMinimumHeight(minHeight);
    }

    @Override
    public void setMinimumWidth(int minWidth) {
        rootView.setMinimumWidth(minWidth);
    }
    @Override
    public void setOnClickListener(@Nullable OnClickListener onClickListener) {
        // Clicks are registered on the inner root, the same view that setEnabled toggles.
        rootView.setOnClickListener(onClickListener);
    }
}
