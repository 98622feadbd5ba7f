/*
 * Hooks into a RecyclerView in three ways. As an item decoration, its onDraw positions rows every
 * frame. As a touch listener, it picks a row and drags it. As a child-attach listener, it cleans
 * up rows that leave the screen. A drag keeps dX clamped by the row's swipe flags and action
 * width, and the release becomes a RecoverAnimation toward 0 or toward the full width. Animations
 * that end open stay in recoverAnimations, so onDraw keeps drawing those rows at their offset
 * until closeOpenedItems, a new drag or a detach removes them. Nothing reacts until
 * attachToRecyclerView has been called.
 */
package vn.com.cyretro.qlnhcom.view.itemtouchhelper;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Swipe helper for RecyclerView rows that, unlike ItemTouchHelper, leaves a swiped row open
 * showing its action area: a row swiped past half of its action width (from
 * SwipeInfoCallback.getActionWidth of the view holder) slides open and stays so, one row at a
 * time; a touch elsewhere or closeOpenedItems slides it back. The Callback draws the rows
 * (onChildDraw) and hears each opened row (onSwiped).
 */
public class ItemTouchHelperExtension extends RecyclerView.ItemDecoration
        implements RecyclerView.OnChildAttachStateChangeListener {

    /**
     * These mirror ItemTouchHelper's direction bits (LEFT 4, RIGHT 8), so flags built by
     * makeMovementFlags can be tested against them directly.
     */
    public static final int LEFT = ItemTouchHelper.LEFT;
    public static final int RIGHT = ItemTouchHelper.RIGHT;

    static final int ACTION_STATE_SWIPE = ItemTouchHelper.ACTION_STATE_SWIPE;
    static final int ANIMATION_TYPE_SWIPE_SUCCESS = ItemTouchHelper.ANIMATION_TYPE_SWIPE_SUCCESS;
    static final int ANIMATION_TYPE_SWIPE_CANCEL = ItemTouchHelper.ANIMATION_TYPE_SWIPE_CANCEL;

    /**
     * The length, in milliseconds, of every open or close slide.
     */
    private static final long ANIMATION_DURATION = 200;

    final Callback callback;
    /**
     * Null while detached; the methods that need it return early in that case.
     */
    RecyclerView recyclerView;

    /**
     * Item views left open by a finished swipe, to be cleared when they go away.
     */
    final List<View> pendingCleanupViews = new ArrayList<>();

    /**
     * Holds running and finished-open slides; findAnimation searches it newest first.
     */
    final List<RecoverAnimation> recoverAnimations = new ArrayList<>();

    /**
     * The row left open, if any.
     */
    RecyclerView.ViewHolder openedViewHolder;

    /**
     * The child drawn over the others while it moves.
     */
    View overdrawChild;

    /**
     * The row the finger is swiping now, if any.
     */
    private RecyclerView.ViewHolder selected;
    private float initialTouchX;
    private float initialTouchY;
    /**
     * The row's offset when the drag began, so a drag that starts on an open row continues from
     * its open position.
     */
    private float startOffsetX;
    private float dX;
    /**
     * -1 means no pointer is tracked; findPointerIndex then finds nothing and moves are ignored.
     */
    private int activePointerId = -1;
    private int touchSlop;
    /**
     * True while the down event closed an open row; the rest of that gesture is eaten.
     */
    private boolean consumingGesture;

    private final RecyclerView.OnItemTouchListener onItemTouchListener = new RecyclerView.OnItemTouchListener() {
        @Override
        public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent event) {
            int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                // Records the first pointer; later moves follow only that pointer.
                activePointerId = event.getPointerId(0);
                initialTouchX = event.getX();
                initialTouchY = event.getY();
                consumingGesture = false;
                if (openedViewHolder != null) {
                    View child = rv.findChildViewUnder(event.getX(), event.getY());
                    if (child == null || child != openedViewHolder.itemView) {
                        // A touch outside the open row only closes it.
                        closeOpenedItems();
                        consumingGesture = true;
                        // Intercepting here sends the rest of the gesture to onTouchEvent, where
                        // consumingGesture swallows it until up or cancel, so the tap never
                        // reaches the row underneath.
                        return true;
                    }
                }
            } else if (action == MotionEvent.ACTION_MOVE && selected == null) {
                // Returns true once a swipe starts, from which point the list stops scrolling and
                // sends the following events to onTouchEvent.
                return checkSelectForSwipe(event);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                activePointerId = -1;
            }
            // Keeps intercepting while a row is being dragged.
            return selected != null;
        }

        @Override
        public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent event) {
            if (consumingGesture) {
                int action = event.getActionMasked();
                if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    consumingGesture = false;
                }
                return;
            }
            if (selected == null) {
                return;
            }
            int index = event.findPointerIndex(activePointerId);
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    if (index >= 0) {
                        updateDx(event.getX(index));
                        // Invalidating makes onDraw run again, which applies the new dX to the
                        // row.
                        rv.invalidate();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // A cancel always slides the row back closed; an up lets releaseSelected
                    // decide.
                    releaseSelected(event.getActionMasked() == MotionEvent.ACTION_CANCEL);
                    activePointerId = -1;
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
            // When a child asks the list to stop intercepting, the drag is given up and the row
            // slides back closed.
            if (disallowIntercept && selected != null) {
                releaseSelected(true);
            }
        }
    };

    public ItemTouchHelperExtension(Callback callback) {
        this.callback = callback;
    }

    public void attachToRecyclerView(RecyclerView rv) {
        // Attaching the same list again does nothing.
        if (recyclerView == rv) {
            return;
        }
        if (recyclerView != null) {
            recyclerView.removeItemDecoration(this);
            recyclerView.removeOnItemTouchListener(onItemTouchListener);
            recyclerView.removeOnChildAttachStateChangeListener(this);
            // Iterates over a copy because cancel also ends the animation, and the end handler may
            // remove it from recoverAnimations. clearView resets every row that had been moved.
            for (RecoverAnimation animation : new ArrayList<>(recoverAnimations)) {
                animation.cancel();
                callback.clearView(recyclerView, animation.viewHolder);
            }
            recoverAnimations.clear();
            pendingCleanupViews.clear();
            openedViewHolder = null;
            selected = null;
        }
        recyclerView = rv;
        if (rv != null) {
            // The touch slop is read from the system configuration for this list's context.
            touchSlop = ViewConfiguration.get(rv.getContext()).getScaledTouchSlop();
            rv.addItemDecoration(this);
            rv.addOnItemTouchListener(onItemTouchListener);
            rv.addOnChildAttachStateChangeListener(this);
        }
    }

    /**
     * True when a row other than viewHolder is open.
     */
    public boolean hasOtherOpenedItem(RecyclerView.ViewHolder viewHolder) {
        return openedViewHolder != null && openedViewHolder != viewHolder;
    }

    /**
     * Slides the open row, if any, back closed.
     */
    public void closeOpenedItems() {
        if (openedViewHolder == null || recyclerView == null) {
            return;
        }
        RecyclerView.ViewHolder viewHolder = openedViewHolder;
        // Cleared first, so the row counts as closed at once, even while it is still sliding.
        openedViewHolder = null;
        // An open row's finished animation still holds x at the action width; with no animation
        // the offset is 0.
        float current = currentOffsetOf(viewHolder);
        RecoverAnimation previous = findAnimation(viewHolder.itemView);
        if (previous != null) {
            // Setting ended keeps the old animation's end handler from removing it again or
            // resetting the view.
            previous.ended = true;
            previous.cancel();
            recoverAnimations.remove(previous);
        }
        pendingCleanupViews.remove(viewHolder.itemView);
        // swipeDir 0 makes this a cancel-type slide to 0. When it ends, it removes itself and
        // calls clearView.
        startRecover(viewHolder, current, 0, 0);
    }

    private float currentOffsetOf(RecyclerView.ViewHolder viewHolder) {
        RecoverAnimation animation = findAnimation(viewHolder.itemView);
        return animation != null ? animation.x : 0;
    }

    private RecoverAnimation findAnimation(View itemView) {
        for (int i = recoverAnimations.size() - 1; i >= 0; i--) {
            RecoverAnimation animation = recoverAnimations.get(i);
            if (animation.viewHolder.itemView == itemView) {
                return animation;
            }
        }
        return null;
    }

    private float getActionWidth(RecyclerView.ViewHolder viewHolder) {
        if (viewHolder instanceof SwipeInfoCallback) {
            return ((SwipeInfoCallback) viewHolder).getActionWidth();
        }
        // A holder without SwipeInfoCallback uses the full row width as its action width.
        return viewHolder.itemView.getWidth();
    }

    /**
     * Picks the row under the finger once it has moved sideways past the touch slop in a
     * direction its movement flags allow.
     */
    private boolean checkSelectForSwipe(MotionEvent event) {
        if (!callback.isItemViewSwipeEnabled() || recyclerView == null) {
            return false;
        }
        int index = event.findPointerIndex(activePointerId);
        if (index < 0) {
            return false;
        }
        float dx = event.getX(index) - initialTouchX;
        float dy = event.getY(index) - initialTouchY;
        // The move must pass the slop and be more sideways than vertical. With a slop of 8, dx 10
        // and dy 3 starts a swipe, but dx 10 and dy 12 does not.
        if (Math.abs(dx) < touchSlop || Math.abs(dx) <= Math.abs(dy)) {
            return false;
        }
        // Uses the down point, so the swiped row is the one first touched, even if the finger has
        // since moved onto another.
        View child = recyclerView.findChildViewUnder(initialTouchX, initialTouchY);
        if (child == null) {
            return false;
        }
        RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(child);
        if (viewHolder == null) {
            return false;
        }
        if (viewHolder instanceof SwipeInfoCallback && !((SwipeInfoCallback) viewHolder).isEnableItemViewSwipe()) {
            return false;
        }
        int swipeFlags = getSwipeFlags(viewHolder);
        boolean isOpened = viewHolder == openedViewHolder;
        // An open row may always be dragged back; a closed one only in an allowed direction.
        if (!isOpened && ((dx < 0 && (swipeFlags & LEFT) == 0) || (dx > 0 && (swipeFlags & RIGHT) == 0))) {
            return false;
        }
        RecoverAnimation animation = findAnimation(child);
        // Starting from the row's current offset (open or mid-slide) avoids a jump when the finger
        // takes over.
        startOffsetX = animation != null ? animation.x : 0;
        if (animation != null) {
            animation.ended = true;
            animation.cancel();
            recoverAnimations.remove(animation);
        }
        pendingCleanupViews.remove(child);
        if (isOpened) {
            // Grabbing the open row clears its open state; the release decides again whether it
            // opens.
            openedViewHolder = null;
        }
        selected = viewHolder;
        overdrawChild = child;
        // Keeps the view from being recycled while it is being dragged.
        viewHolder.setIsRecyclable(false);
        // Resetting the start point to the current finger position means dX begins at startOffsetX
        // and does not jump by the slop distance.
        initialTouchX = event.getX(index);
        dX = startOffsetX;
        // Stops a scrolling parent from taking the gesture away mid-swipe.
        recyclerView.getParent().requestDisallowInterceptTouchEvent(true);
        recyclerView.invalidate();
        return true;
    }

    private int getSwipeFlags(RecyclerView.ViewHolder viewHolder) {
        int flags = callback.getMovementFlags(recyclerView, viewHolder);
        // makeMovementFlags stores the swipe directions in bits 8–15. For example, a swipe of LEFT
        // and no drag gives 0x404, and 0x404 >> 8 & 0xFF = 4.
        return (flags >> 8) & 0xFF;
    }

    private void updateDx(float x) {
        float width = getActionWidth(selected);
        int swipeFlags = getSwipeFlags(selected);
        float value = startOffsetX + (x - initialTouchX);
        // Only allowed directions may move. With LEFT only and a width of 200, the range is
        // -200..0, so a finger moved 250px left clamps dX to -200.
        float min = (swipeFlags & LEFT) != 0 ? -width : 0;
        float max = (swipeFlags & RIGHT) != 0 ? width : 0;
        dX = Math.max(min, Math.min(max, value));
    }

    /**
     * Ends the finger's swipe: past half of the action width the row opens, otherwise it closes.
     */
    private void releaseSelected(boolean cancel) {
        RecyclerView.ViewHolder viewHolder = selected;
        selected = null;
        if (viewHolder == null) {
            return;
        }
        float width = getActionWidth(viewHolder);
        int swipeDir = 0;
        float targetX = 0;
        // The row opens only past half the width. With a width of 200, dX -120 opens to -200 as
        // LEFT, while dX -80 slides back to 0.
        if (!cancel && width > 0 && Math.abs(dX) > width / 2f) {
            swipeDir = dX < 0 ? LEFT : RIGHT;
            targetX = dX < 0 ? -width : width;
        }
        startRecover(viewHolder, dX, targetX, swipeDir);
    }

    private void startRecover(RecyclerView.ViewHolder viewHolder, float fromX, float targetX, int swipeDir) {
        int position = swipeDir;
        // LEFT and RIGHT are positive, so any direction marks a success; 0 marks a slide back.
        int animType = swipeDir > 0 ? ANIMATION_TYPE_SWIPE_SUCCESS : ANIMATION_TYPE_SWIPE_CANCEL;
        RecoverAnimation animation = new SwipeRecoverAnimation(this, viewHolder, ACTION_STATE_SWIPE, animType,
                fromX, 0, targetX, 0, position, viewHolder);
        animation.setDuration(ANIMATION_DURATION);
        recoverAnimations.add(animation);
        viewHolder.setIsRecyclable(false);
        animation.start();
        if (recyclerView != null) {
            recyclerView.invalidate();
        }
    }

    /**
     * Tells the callback the row was swiped open, once the list is not in a layout pass.
     */
    void postDispatchSwipe(final RecoverAnimation animation, final int swipeDir) {
        if (recyclerView == null) {
            return;
        }
        // Posting delays the callback until the current frame and layout are done. The checks then
        // run at that later time: the list is still attached, the animation was not superseded,
        // and the row is still in the adapter.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                if (recyclerView != null && recyclerView.isAttachedToWindow() && !animation.ended
                        && animation.viewHolder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    callback.onSwiped(animation.viewHolder, swipeDir);
                }
            }
        });
    }

    void clearOverdrawChild(View child) {
        if (child == overdrawChild) {
            overdrawChild = null;
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Each frame first computes x from the animator's fraction, then draws the row. Finished
        // open slides stay in the list and keep being drawn at their target.
        for (RecoverAnimation animation : recoverAnimations) {
            animation.update();
            callback.onChildDraw(c, parent, animation.viewHolder, animation.x, animation.y, animation.actionState, false);
        }
        if (selected != null) {
            // The row under the finger is drawn last, at dX, with isCurrentlyActive set to true.
            callback.onChildDraw(c, parent, selected, dX, 0, ACTION_STATE_SWIPE, true);
        }
    }

    @Override
    public void onChildViewAttachedToWindow(@NonNull View view) {
    }

    @Override
    public void onChildViewDetachedFromWindow(@NonNull View view) {
        if (recyclerView == null) {
            return;
        }
        RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(view);
        if (holder == null) {
            return;
        }
        if (selected == holder) {
            // A row that leaves the screen mid-drag just stops being dragged, with no release
            // slide.
            selected = null;
        }
        RecoverAnimation animation = findAnimation(view);
        if (animation != null) {
            animation.ended = true;
            animation.cancel();
            recoverAnimations.remove(animation);
        }
        // clearView runs only for rows this helper had moved: those left open or those still being
        // animated.
        if (pendingCleanupViews.remove(view) || animation != null) {
            callback.clearView(recyclerView, holder);
        }
        if (openedViewHolder == holder) {
            openedViewHolder = null;
        }
        clearOverdrawChild(view);
        // The row is made recyclable again, since it is no longer moved by the helper.
        holder.setIsRecyclable(true);
    }

    /**
     * Slides a row from (startDx, startDy) to (targetX, targetY); x and y hold the current offset.
     */
    class RecoverAnimation implements Animator.AnimatorListener {
        final RecyclerView.ViewHolder viewHolder;
        final int actionState;
        final int animationType;
        final float startDx;
        final float startDy;
        final float targetX;
        final float targetY;
        private final ValueAnimator valueAnimator;
        private float fraction;
        float x;
        float y;
        /**
         * Set when another animation or a new touch takes over this row; the end then does
         * nothing more.
         */
        boolean ended = false;
        /**
         * The row stays open at the target until its view is cleaned up.
         */
        boolean isPendingCleanup;
        boolean finished = false;

        RecoverAnimation(RecyclerView.ViewHolder viewHolder, int actionState, int animationType,
                         float startDx, float startDy, float targetX, float targetY) {
            this.viewHolder = viewHolder;
            this.actionState = actionState;
            this.animationType = animationType;
            this.startDx = startDx;
            this.startDy = startDy;
            this.targetX = targetX;
            this.targetY = targetY;
            this.x = startDx;
            this.y = startDy;
            // The animator only produces a fraction from 0 to 1; the offsets themselves are
            // computed in update, which onDraw calls each frame.
            valueAnimator = ValueAnimator.ofFloat(0f, 1f);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    setFraction(animation.getAnimatedFraction());
                    if (recyclerView != null) {
                        recyclerView.invalidate();
                    }
                }
            });
            valueAnimator.setTarget(viewHolder.itemView);
            valueAnimator.addListener(this);
            setFraction(0f);
        }

        void setDuration(long duration) {
            valueAnimator.setDuration(duration);
        }

        void start() {
            viewHolder.setIsRecyclable(false);
            valueAnimator.start();
        }

        void cancel() {
            valueAnimator.cancel();
        }

        void setFraction(float fraction) {
            this.fraction = fraction;
        }

        void update() {
            // Linear interpolation between start and target: from -200 to 0 at fraction 0.25 gives
            // -150. When start equals target, the target is used as is.
            x = startDx == targetX ? targetX : startDx + fraction * (targetX - startDx);
            y = startDy == targetY ? targetY : startDy + fraction * (targetY - startDy);
        }

        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            setFraction(1f);
            update();
            // finished makes the row recyclable again only on the animation's first end.
            if (!finished) {
                viewHolder.setIsRecyclable(true);
            }
            finished = true;
            // A superseded animation stops here, leaving its removal and view reset to whoever
            // took over.
            if (ended) {
                return;
            }
            // A slide that ends closed leaves the list and resets the row. A slide that ends open
            // stays, so onDraw keeps the row open.
            if (targetX == 0 && targetY == 0) {
                // A closed row is no longer drawn by this helper.
                recoverAnimations.remove(this);
                if (recyclerView != null) {
                    callback.clearView(recyclerView, viewHolder);
                }
            }
            if (recyclerView != null) {
                recyclerView.invalidate();
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            // Jumping to fraction 1 makes a cancelled slide show its target. ValueAnimator.cancel
            // then also calls onAnimationEnd.
            setFraction(1f);
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    }

    /**
     * Tells which rows may be swiped and which way, draws each row at its offset and hears the
     * rows swiped open.
     */
    public abstract static class Callback {

        /**
         * Delegating keeps the bit layout that getSwipeFlags unpacks.
         */
        public static int makeMovementFlags(int dragFlags, int swipeFlags) {
            return ItemTouchHelper.Callback.makeMovementFlags(dragFlags, swipeFlags);
        }

        public abstract int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder);

        public abstract boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target);

        /**
         * The row was swiped open towards direction (LEFT or RIGHT).
         */
        public abstract void onSwiped(RecyclerView.ViewHolder viewHolder, int direction);

        /**
         * Returning false prevents any swipe from starting.
         */
        public boolean isItemViewSwipeEnabled() {
            return true;
        }

        /**
         * Views of the row that move with the swipe; null means the whole row.
         */
        public List<View> getSwipeViews(RecyclerView.ViewHolder viewHolder) {
            return null;
        }

        /**
         * Moves the row's swipe views (or the row) by dX.
         */
        public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                                float dX, float dY, int actionState, boolean isCurrentlyActive) {
            // Only the translation changes, so the list's layout is unaffected and clearView can
            // undo the move by setting it back to 0.
            List<View> views = getSwipeViews(viewHolder);
            if (views == null || views.isEmpty()) {
                viewHolder.itemView.setTranslationX(dX);
            } else {
                for (View view : views) {
                    view.setTranslationX(dX);
                }
            }
        }

        /**
         * Puts the row back where it was before the swipe.
         */
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            List<View> views = getSwipeViews(viewHolder);
            if (views == null || views.isEmpty()) {
                viewHolder.itemView.setTranslationX(0f);
            } else {
                for (View view : views) {
                    view.setTranslationX(0f);
                }
            }
        }
    }
}
