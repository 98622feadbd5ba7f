/*
 * Adds swipe detection to the base pager: while the page at index 4 is showing, each touch event
 * is checked before normal paging runs, whether it arrives through onInterceptTouchEvent or
 * onTouchEvent. A press records its x position, and each later move to the left of it calls the
 * registered onSwipeRight callback.
 */
package vn.com.cyretro.qlnhcom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class IntroduceViewPager extends MISAViewPager {

    public interface IHandleSwipeDirection {
        void onSwipeRight();
    }


    private IHandleSwipeDirection onHandleSwipeDirection;
    /**
     * X of the last ACTION_DOWN seen on index 4; moves are compared against it.
     */
    private float x1;

    public IntroduceViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void handleSwipeDirection(MotionEvent ev) {
        if (getCurrentItem() == 4) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    x1 = ev.getX();
                    break;
                case MotionEvent.ACTION_MOVE:
                    try {
                        float x2 = ev.getX();
                        float deltaX = x2 - x1;

                        // Only a negative delta, a finger moved left, fires the callback, and it
                        // fires on each such move event, not once per gesture.
                        if (!(deltaX > 0)) {
                            if (deltaX < 0) { // swiped right to left
                                if (onHandleSwipeDirection != null) {
                                    onHandleSwipeDirection.onSwipeRight();
                                }
                            }
                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    break;
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        handleSwipeDirection(ev);
        // Detection never consumes the event; paging still receives it.
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        handleSwipeDirection(ev);
        return super.onTouchEvent(ev);
    }


    public IHandleSwipeDirection getOnHandleSwipeDirection() {
        return onHandleSwipeDirection;
    }

    public void setOnHandleSwipeDirection(IHandleSwipeDirection onHandleSwipeDirection) {
        this.onHandleSwipeDirection = onHandleSwipeDirection;
    }
}
