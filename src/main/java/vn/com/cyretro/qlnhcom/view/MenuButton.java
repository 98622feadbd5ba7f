/*
 * Builds a compound button from the view_menu_button layout inflated into this layout, then styles
 * its inner root, icon and title from XML attributes. Click listeners, the enabled state,
 * clickability and minimum sizes are forwarded to that inner root. This means the visible part
 * reacts to clicks while the outer layout only wraps it. The three inner views are found once in
 * initView and are used by every later call.
 */
package vn.com.cyretro.qlnhcom.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.ResourceStyleables;
import vn.com.cyretro.qlnhcom.common.MISACommon;

/**
 * Button of the order screen's bottom menu: an icon above a title. Click, enable and minimum-size
 * calls go to the inner root view; the root, icon and title are open to callers that restyle
 * them.
 */
public class MenuButton extends LinearLayout {
    /**
     * Inner view from the layout that receives clicks and minimum sizes; it is null only until
     * initView has run.
     */
    private View rootView;
    private AppCompatImageView iconView;
    private TextView textView;

    /**
     * Only the attribute constructor exists, so the button is made from XML or with an
     * AttributeSet in code.
     */
    public MenuButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    private void initView(final Context context, @Nullable AttributeSet attrs) {
        // Inflation happens before the try block, so a missing view id fails the constructor,
        // while attribute errors are only logged.
        inflate(context, R.layout.view_menu_button, this);
        rootView = findViewById(R.id.root);
        iconView = (AppCompatImageView) findViewById(R.id.ivIcon);
        textView = (TextView) findViewById(R.id.tvText);
        try {
            // Attribute indexes follow ResourceStyleables.MenuButtonAttribute: 0 background, 1
            // icon, 2 icon color, 3 title, 4 text color.
            TypedArray arr = getContext().obtainStyledAttributes(attrs, ResourceStyleables.MenuButtonAttribute, 0, 0);
            Drawable root = arr.getDrawable(ResourceStyleables.MenuButtonAttribute_mn_background);
            if (root != null) {
                rootView.setBackground(root);
            }
            if (arr.hasValue(ResourceStyleables.MenuButtonAttribute_mn_icon)) {
                // With no icon attribute the icon is GONE, so the title takes the full space.
                iconView.setImageResource(arr.getResourceId(ResourceStyleables.MenuButtonAttribute_mn_icon, 0));
                iconView.setVisibility(VISIBLE);
            } else {
                iconView.setVisibility(GONE);
            }
            if (arr.hasValue(ResourceStyleables.MenuButtonAttribute_mn_icon_tint)) {
                // The tint is read as a color resource id, falling back to black, and painted with
                // SRC_IN so only the icon's shape keeps the color.
                int colorId = arr.getResourceId(ResourceStyleables.MenuButtonAttribute_mn_icon_tint, R.color.black);
                iconView.setColorFilter(ContextCompat.getColor(context, colorId), android.graphics.PorterDuff.Mode.SRC_IN);
            }
            if (arr.hasValue(ResourceStyleables.MenuButtonAttribute_mn_text)) {
                textView.setText(arr.getString(ResourceStyleables.MenuButtonAttribute_mn_text));
            }
            if (arr.hasValue(ResourceStyleables.MenuButtonAttribute_mn_text_color)) {
                // Unlike the icon tint, this is read as a color value, and white is used only if
                // it cannot be resolved.
                textView.setTextColor(arr.getColor(ResourceStyleables.MenuButtonAttribute_mn_text_color, ContextCompat.getColor(context, R.color.white)));
            }
            arr.recycle();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    public View getViewRoot() {
        return rootView;
    }

    public AppCompatImageView getViewIcon() {
        return iconView;
    }

    public TextView getViewText() {
        return textView;
    }

    public void setText(String value) {
        textView.setText(value);
    }

    /**
     * Size of the title in sp.
     */
    public void setTextSize(float size) {
        textView.setTextSize(size);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // The root view carries the click listener, so it is disabled with this layout.
        rootView.setEnabled(enabled);
    }

    @Override
    public void setClickable(boolean clickable) {
        super.setClickable(clickable);
        // The View constructor may run before the root view is inflated.
        if (rootView != null) {
            rootView.setClickable(clickable);
        }
    }

    @Override
    public void setMinimumHeight(int minHeight) {
        // Super is not called, so the outer layout keeps its own minimum and only the inner root
        // grows.
        rootView.setMinimumHeight(minHeight);
    }

    @Override
    public void setMinimumWidth(int minWidth) {
        rootView.setMinimumWidth(minWidth);
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener onClickListener) {
        // The listener goes only to the inner root, so it fires for taps on the visible button and
        // stops when setEnabled(false) disables that root.
        rootView.setOnClickListener(onClickListener);
    }
}
