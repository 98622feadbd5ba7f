/*
 * Only the last two children take part: the surface, which moves, and the child before it, whose
 * width sets how far the surface slides. ViewDragHelper moves the surface during a drag and when
 * open() or close() animates. computeScroll drives that animation frame by frame and, once it has
 * settled, dispatchStatus reports a newly reached Open or Close. lastStatus holds the last state
 * reported, and onLayout uses it so a relayout keeps an open row open. Touch is handed to the
 * helper only while swiping is on and a bottom view exists.
 */
package vn.com.cyretro.qlnhcom.view.Swipe;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnhcom.ResourceStyleables;

/**
 * Row that slides sideways to show the views behind it: the last child is the surface, the
 * others lie underneath and are revealed when the surface is dragged (or open() is called).
 * drag_edge 1 = the bottom view is at the left, anything else = at the right; clickToClose closes
 * an open row on a tap of its surface. Listeners hear each stage of the slide.
 */
public class SwipeLayout extends FrameLayout {

    public enum SwipeStatus {
        Open,
        Close,
        Middle
    }

    public interface SwipeListener {
        void onStartOpen(SwipeLayout layout);

        void onOpen(SwipeLayout layout);

        void onStartClose(SwipeLayout layout);

        void onClose(SwipeLayout layout);

        void onUpdate(SwipeLayout layout, int leftOffset, int topOffset);

        void onHandRelease(SwipeLayout layout, float xvel, float yvel);
    }

    /**
     * Any other drag_edge value, including the default 2, puts the bottom view at the right.
     */
    private static final int DRAG_EDGE_LEFT = 1;

    private final ViewDragHelper dragHelper;
    private final List<SwipeListener> swipeListeners = new ArrayList<>();
    private boolean swipeEnabled = true;
    private boolean clickToClose = false;
    private int dragEdge = 2;
    /**
     * Last state reported to listeners. It is never Middle, because dispatchStatus does not store
     * Middle.
     */
    private SwipeStatus lastStatus = SwipeStatus.Close;
    /**
     * X of the last ACTION_DOWN, compared on ACTION_UP to tell a tap from a drag for clickToClose.
     */
    private float downX;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, ResourceStyleables.SwipeLayout, 0, 0);
            dragEdge = a.getInt(ResourceStyleables.SwipeLayout_drag_edge, 2);
            clickToClose = a.getBoolean(ResourceStyleables.SwipeLayout_clickToClose, false);
            a.recycle();
        }
        dragHelper = ViewDragHelper.create(this, new DragCallback());
    }

    /**
     * The view that slides: the last child.
     */
    private View getSurfaceView() {
        if (getChildCount() == 0) {
            return null;
        }
        return getChildAt(getChildCount() - 1);
    }

    /**
     * The view under the surface: the child before it, if any.
     */
    private View getBottomView() {
        if (getChildCount() < 2) {
            return null;
        }
        return getChildAt(getChildCount() - 2);
    }

    /**
     * 0 when there is no bottom view, so open and closed positions are then the same.
     */
    private int getDragDistance() {
        View bottom = getBottomView();
        return bottom != null ? bottom.getWidth() : 0;
    }

    /**
     * Example: left padding 0 and a 120 px bottom view give -120 with the bottom view at the right
     * (surface slides left), and +120 with drag_edge 1.
     */
    private int getOpenLeft() {
        int distance = getDragDistance();
        return dragEdge == DRAG_EDGE_LEFT ? getPaddingLeft() + distance : getPaddingLeft() - distance;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // FrameLayout puts the surface back at its closed position here; the lines after this undo
        // that for an open row.
        super.onLayout(changed, left, top, right, bottom);
        View bottomView = getBottomView();
        if (bottomView != null) {
            // The bottom view sits at the edge it is revealed from.
            int w = bottomView.getMeasuredWidth();
            int l = dragEdge == DRAG_EDGE_LEFT ? getPaddingLeft() : getWidth() - getPaddingRight() - w;
            bottomView.layout(l, bottomView.getTop(), l + w, bottomView.getBottom());
        }
        View surface = getSurfaceView();
        // Without this a relayout, for example after a content change, would snap an open row shut
        // without telling the listeners.
        if (surface != null && lastStatus == SwipeStatus.Open) {
            int l = getOpenLeft();
            surface.layout(l, surface.getTop(), l + surface.getMeasuredWidth(), surface.getBottom());
        }
    }

    public SwipeStatus getOpenStatus() {
        View surface = getSurfaceView();
        if (surface == null) {
            return SwipeStatus.Close;
        }
        int left = surface.getLeft();
        // Checked before the open position, so a row without a bottom view (open position equal to
        // closed) always reads Close.
        if (left == getPaddingLeft()) {
            return SwipeStatus.Close;
        }
        if (left == getOpenLeft()) {
            return SwipeStatus.Open;
        }
        return SwipeStatus.Middle;
    }

    public void open() {
        open(true);
    }

    public void open(boolean smooth) {
        moveSurfaceTo(getOpenLeft(), smooth);
    }

    public void close() {
        close(true);
    }

    public void close(boolean smooth) {
        moveSurfaceTo(getPaddingLeft(), smooth);
    }

    private void moveSurfaceTo(int left, boolean smooth) {
        View surface = getSurfaceView();
        if (surface == null) {
            return;
        }
        // Before the first layout there is nothing to animate, so the surface is moved at once.
        if (smooth && isLaidOut()) {
            // smoothSlideViewTo returns false when the surface is already there; otherwise the
            // invalidate makes computeScroll run the animation.
            if (dragHelper.smoothSlideViewTo(surface, left, surface.getTop())) {
                ViewCompat.postInvalidateOnAnimation(this);
            }
        } else {
            surface.offsetLeftAndRight(left - surface.getLeft());
            // The immediate move has no settling phase, so the new state is reported here instead
            // of from computeScroll.
            dispatchStatus();
        }
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // Each frame continues the slide until it settles; after that every computeScroll reaches
        // dispatchStatus, which filters out repeats.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        } else {
            dispatchStatus();
        }
    }

    /**
     * Tells the listeners when the row has come to rest open or closed.
     */
    private void dispatchStatus() {
        SwipeStatus status = getOpenStatus();
        // A row still moving, or one already reported in this state, raises no event, so each Open
        // or Close is reported once.
        if (status == lastStatus || status == SwipeStatus.Middle) {
            return;
        }
        lastStatus = status;
        // Iterates over a copy, so a listener may replace the listeners from inside its callback.
        for (SwipeListener l : new ArrayList<>(swipeListeners)) {
            if (status == SwipeStatus.Open) {
                l.onOpen(this);
            } else {
                l.onClose(this);
            }
        }
    }

    /**
     * 1 puts the bottom view at the left, anything else at the right.
     */
    public void setDragEdge(int dragEdge) {
        this.dragEdge = dragEdge;
        requestLayout();
    }

    public void setSwipeEnabled(boolean enabled) {
        this.swipeEnabled = enabled;
    }

    /**
     * Replaces the listeners with this one.
     */
    public void setSwipeListener(SwipeListener listener) {
        // A null listener simply leaves none.
        swipeListeners.clear();
        if (listener != null) {
            swipeListeners.add(listener);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!swipeEnabled || getBottomView() == null) {
            return super.onInterceptTouchEvent(ev);
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
        }
        // The helper starts intercepting once a horizontal move over the surface passes the touch
        // slop; taps below it still reach the children.
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!swipeEnabled || getBottomView() == null) {
            return super.onTouchEvent(event);
        }
        dragHelper.processTouchEvent(event);
        // A tap is an ACTION_UP less than the touch slop from downX; a tap on an open row with
        // clickToClose closes it.
        if (event.getActionMasked() == MotionEvent.ACTION_UP && clickToClose
                && Math.abs(event.getX() - downX) < dragHelper.getTouchSlop()
                && getOpenStatus() == SwipeStatus.Open) {
            close();
        }
        // Consumes every event so the rest of the gesture keeps coming to this layout.
        return true;
    }

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(@NonNull View child, int pointerId) {
            // Only the surface can be dragged, and only when there is something under it to
            // reveal.
            return swipeEnabled && child == getSurfaceView() && getBottomView() != null;
        }

        @Override
        public void onViewCaptured(@NonNull View capturedChild, int activePointerId) {
            // A drag from Middle counts as a start of closing.
            boolean opening = getOpenStatus() == SwipeStatus.Close;
            for (SwipeListener l : new ArrayList<>(swipeListeners)) {
                if (opening) {
                    l.onStartOpen(SwipeLayout.this);
                } else {
                    l.onStartClose(SwipeLayout.this);
                }
            }
        }

        @Override
        public int clampViewPositionHorizontal(@NonNull View child, int left, int dx) {
            int closed = getPaddingLeft();
            int open = getOpenLeft();
            // Keeps left between the closed and open positions in either direction. Example:
            // closed 0 and open -120 allow -120..0, so -200 becomes -120 and 30 becomes 0.
            return Math.max(Math.min(closed, open), Math.min(left, Math.max(closed, open)));
        }

        @Override
        public int clampViewPositionVertical(@NonNull View child, int top, int dy) {
            // The surface keeps its top; only horizontal moves are allowed.
            return child.getTop();
        }

        @Override
        public int getViewHorizontalDragRange(@NonNull View child) {
            // ViewDragHelper uses this range to decide whether horizontal movement past the touch
            // slop counts as a drag.
            return getDragDistance();
        }

        @Override
        public void onViewPositionChanged(@NonNull View changedView, int left, int top, int dx, int dy) {
            for (SwipeListener l : new ArrayList<>(swipeListeners)) {
                // Offsets are from the padded closed position. Example: with no padding and the
                // surface at -60, listeners get leftOffset -60.
                l.onUpdate(SwipeLayout.this, left - getPaddingLeft(), top - getPaddingTop());
            }
            invalidate();
        }

        @Override
        public void onViewReleased(@NonNull View releasedChild, float xvel, float yvel) {
            for (SwipeListener l : new ArrayList<>(swipeListeners)) {
                l.onHandRelease(SwipeLayout.this, xvel, yvel);
            }
            int closed = getPaddingLeft();
            int open = getOpenLeft();
            // Past half the distance (or flung towards it) the row opens, otherwise it closes.
            boolean toOpen;
            // Turns the velocity into speed towards the open side. Example: open -120 and a fling
            // with xvel -800 give +800, so the row opens.
            float towardsOpen = open > closed ? xvel : -xvel;
            if (Math.abs(xvel) > dragHelper.getMinVelocity()) {
                toOpen = towardsOpen > 0;
            } else {
                // Without a fast enough fling the position decides. Example: a 120 px distance
                // gives a threshold of 60 (integer division), so release at -70 opens and at -50
                // closes.
                toOpen = Math.abs(releasedChild.getLeft() - closed) > Math.abs(open - closed) / 2;
            }
            dragHelper.settleCapturedViewAt(toOpen ? open : closed, releasedChild.getTop());
            // The settle is then run by computeScroll, which reports the final state.
            ViewCompat.postInvalidateOnAnimation(SwipeLayout.this);
        }
    }
}
