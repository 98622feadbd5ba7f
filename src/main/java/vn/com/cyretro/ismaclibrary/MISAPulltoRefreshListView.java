/*
 * Draws a list with a hidden text header that grows as the user drags down from the top and can
 * start a refresh. onTouchEvent tracks the drag from downY, resizes the header through
 * setHeaderHeight and changes the header text through setState. The state field links the touch
 * handling, the header visibility and onRefreshComplete. A refresh begins only when the finger is
 * lifted in RELEASE_TO_REFRESH. It then lasts until the caller calls onRefreshComplete, which is
 * the only way back from REFRESHING.
 */
package vn.com.cyretro.ismaclibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import vn.com.cyretro.qlnhcom.common.MISACommon;

/**
 * ListView that asks for new data when it is pulled down at its top: a header shows "pull to
 * refresh", then "release to refresh" past the threshold; releasing there calls the
 * OnRefreshListener and shows "refreshing" until onRefreshComplete. With
 * setLockScrollWhileRefreshing the list does not scroll while it refreshes.
 */
public class MISAPulltoRefreshListView extends ListView {

    public interface OnRefreshListener {
        void onRefresh();
    }

    private enum State {
        PULL_TO_REFRESH,
        RELEASE_TO_REFRESH,
        REFRESHING
    }

    private TextView headerView;
    private OnRefreshListener onRefreshListener;
    private boolean lockScrollWhileRefreshing;
    /**
     * Starts at PULL_TO_REFRESH. It leaves REFRESHING only through onRefreshComplete, and
     * onTouchEvent tracks no pulls while it is REFRESHING.
     */
    private State state = State.PULL_TO_REFRESH;
    /**
     * Y position where the current pull began, or -1 when no pull is being tracked. onTouchEvent
     * only computes a pull distance when this is 0 or more.
     */
    private float downY = -1;
    /**
     * Pull distance in pixels, measured as half the finger travel, past which a release starts a
     * refresh. It is also the header height kept during a refresh.
     */
    private int threshold;

    public MISAPulltoRefreshListView(Context context) {
        super(context);
        init(context);
    }

    public MISAPulltoRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MISAPulltoRefreshListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        threshold = MISACommon.dpToPx(64);
        headerView = new TextView(context);
        headerView.setGravity(Gravity.CENTER);
        headerView.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        headerView.setText(vn.com.cyretro.qlnh.com.R.string.views_pull_to_refresh);
        // A height of 0 outside REFRESHING makes the header GONE, so the list starts with no
        // visible header.
        setHeaderHeight(0);
        // Passing false for isSelectable keeps the header row from being clicked or selected like
        // a data row.
        addHeaderView(headerView, null, false);
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    public void setLockScrollWhileRefreshing(boolean lockScrollWhileRefreshing) {
        this.lockScrollWhileRefreshing = lockScrollWhileRefreshing;
    }

    /**
     * Ends the refresh: the header closes and the list can be pulled again.
     */
    public void onRefreshComplete() {
        // The state is reset before the height on purpose. setHeaderHeight keeps the header
        // visible while the state is still REFRESHING, so the other order would leave an empty
        // header on screen.
        setState(State.PULL_TO_REFRESH);
        setHeaderHeight(0);
    }

    private void setHeaderHeight(int height) {
        // The height is split evenly between top and bottom padding around the text. For example,
        // 80 gives 40 above and 40 below, and a negative height is clamped to 0.
        headerView.setPadding(0, Math.max(0, height) / 2, 0, Math.max(0, height) / 2);
        // Visible when there is any height, or during a refresh even at height 0.
        headerView.setVisibility(height > 0 || state == State.REFRESHING ? VISIBLE : GONE);
    }

    private void setState(State newState) {
        state = newState;
        switch (newState) {
            case RELEASE_TO_REFRESH:
                headerView.setText(vn.com.cyretro.qlnh.com.R.string.views_release_to_refresh);
                break;
            case REFRESHING:
                headerView.setText(vn.com.cyretro.qlnh.com.R.string.views_refreshing);
                break;
            default:
                headerView.setText(vn.com.cyretro.qlnh.com.R.string.views_pull_to_refresh);
                break;
        }
    }

    private boolean isAtTop() {
        // At top means adapter position 0 (the header) is the first visible row and its top is not
        // scrolled above the list padding. An empty list counts as at top.
        return getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (state == State.REFRESHING) {
            // With the lock on, move events are consumed without reaching ListView, so the list
            // cannot scroll. Down and up events still pass through, so taps keep working.
            if (lockScrollWhileRefreshing && ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
                return true;
            }
            // No header tracking during a refresh, so a new pull cannot start a second refresh.
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A touch that starts lower in the list records -1, so dragging from there does
                // not open the header.
                downY = isAtTop() ? ev.getY() : -1;
                break;
            case MotionEvent.ACTION_MOVE:
                // If the list was scrolled back up to the top during the same gesture, the pull
                // starts from that point instead of the original touch.
                if (downY < 0 && isAtTop()) {
                    downY = ev.getY();
                }
                if (downY >= 0) {
                    // The header gets half the finger travel. For example, with a threshold of 128
                    // px, a 300 px drag gives a 150 px header, and since 150 > 128 the text
                    // changes to release to refresh.
                    float pulled = ev.getY() - downY;
                    if (pulled > 0 && isAtTop()) {
                        setHeaderHeight((int) (pulled / 2));
                        setState(pulled / 2 > threshold ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH);
                    } else {
                        // Dragging back above the start point, or scrolling away from the top,
                        // closes the header but keeps downY, so dragging down again reopens it.
                        setHeaderHeight(0);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Only a lift while past the threshold starts a refresh. ACTION_CANCEL, or a lift
                // below the threshold, just closes the header.
                if (state == State.RELEASE_TO_REFRESH && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    setState(State.REFRESHING);
                    // The state is already REFRESHING here. The header is held open at the
                    // threshold height until onRefreshComplete.
                    setHeaderHeight(threshold);
                    if (onRefreshListener != null) {
                        onRefreshListener.onRefresh();
                    }
                } else {
                    setState(State.PULL_TO_REFRESH);
                    setHeaderHeight(0);
                }
                // Clearing the start point makes the next gesture decide again whether it begins
                // at the top.
                downY = -1;
                break;
            default:
                break;
        }
        // Events outside a refresh still go to ListView, so the list scrolls normally while the
        // header is being pulled.
        return super.onTouchEvent(ev);
    }
}
