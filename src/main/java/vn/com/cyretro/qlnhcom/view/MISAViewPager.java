package vn.com.cyretro.qlnhcom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import vn.com.cyretro.qlnhcom.enums.SideSelection;

/**
 * ViewPager whose swiping can be limited to one direction or turned off with
 * setAllowedSwipeDirection; pages can still be changed in code with setCurrentItem.
 */
public class MISAViewPager extends ViewPager {

    /**
     * Direction the user may swipe to; ALL until set.
     */
    private SideSelection allowedSwipeDirection = SideSelection.ALL;

    /**
     * X of the last touch event, to tell which way a move goes.
     */
    private float initialXValue;

    public MISAViewPager(Context context) {
        super(context);
    }

    public MISAViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isSwipeAllowed(event)) {
            return super.onTouchEvent(event);
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (isSwipeAllowed(event)) {
            return super.onInterceptTouchEvent(event);
        }
        return false;
    }

    /**
     * RIGHT allows a finger moving to the right (to the previous page), LEFT a finger moving to
     * the left (to the next page); NONE blocks every swipe.
     */
    private boolean isSwipeAllowed(MotionEvent event) {
        if (allowedSwipeDirection == null || allowedSwipeDirection == SideSelection.ALL) {
            return true;
        }
        if (allowedSwipeDirection == SideSelection.NONE) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            initialXValue = event.getX();
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            try {
                float diffX = event.getX() - initialXValue;
                if (diffX > 0 && allowedSwipeDirection == SideSelection.LEFT) {
                    return false;
                } else if (diffX < 0 && allowedSwipeDirection == SideSelection.RIGHT) {
                    return false;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return true;
    }

    public void setAllowedSwipeDirection(SideSelection direction) {
        this.allowedSwipeDirection = direction;
    }

    public SideSelection getAllowedSwipeDirection() {
        return allowedSwipeDirection;
    }
}
