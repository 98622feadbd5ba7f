package vn.com.cyretro.qlnhcom.view.swipereval;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import vn.com.cyretro.qlnhcom.ResourceStyleables;
import vn.com.cyretro.qlnhcom.view.Swipe.SwipeLayout;

/**
 * Row whose main view (the last child) slides to reveal the view behind it; dragEdge 1 reveals
 * it at the left, otherwise at the right. Its open state is kept by SwipeRevealStateHelper.
 */
public class SwipeRevealLayout extends SwipeLayout {

    public SwipeRevealLayout(Context context) {
        super(context);
    }

    public SwipeRevealLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, ResourceStyleables.SwipeRevealLayout, 0, 0);
            setDragEdge(a.getInt(ResourceStyleables.SwipeRevealLayout_dragEdge, 2));
            a.recycle();
        }
    }
}
