/*
 * Handles the end of a recover animation for one swiped item, so the owning helper either clears
 * that item view at once or keeps it opened and dispatches the swipe for the given position.
 */
package vn.com.cyretro.qlnhcom.view.itemtouchhelper;

import android.animation.Animator;

import androidx.recyclerview.widget.RecyclerView;

class SwipeRecoverAnimation extends ItemTouchHelperExtension.RecoverAnimation {
    final int position;
    final RecyclerView.ViewHolder viewHolder;
    final ItemTouchHelperExtension owner;
    SwipeRecoverAnimation(ItemTouchHelperExtension owner, RecyclerView.ViewHolder viewHolder, int actionState, final int animType, float startDx, float startDy, float targetX, float targetY, int position, RecyclerView.ViewHolder viewself) {
        // The qualified super call is needed because RecoverAnimation is an inner class of the
        // helper, and the given owner becomes its enclosing instance.
        owner.super(viewHolder, actionState, animType, startDx, startDy, targetX, targetY);
        this.owner = owner;
        this.position = position;
        // The stored holder is viewself, not the viewHolder passed to the superclass, and
        // onAnimationEnd acts only on this stored one.
        this.viewHolder = viewself;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        // Once the ended flag is set, no cleanup or dispatch runs.
        if (this.ended) { return;}
        if (position <= 0) {
            // no swipe: clear the item view right away
            owner.callback.clearView(owner.recyclerView, this.viewHolder);
        } else {
            // swipe: queue the item view for cleanup and dispatch the swipe
            owner.pendingCleanupViews.add(this.viewHolder.itemView);
            owner.openedViewHolder = this.viewHolder;
            // Flags this animation as waiting on the queued cleanup of its item view.
            this.isPendingCleanup = true;
            if (position > 0) {
                owner.postDispatchSwipe(this,  position);
            }
        }
        // The overdraw child is released only while it is still this item's view, so a different
        // item drawn on top is left alone.
        if (owner.overdrawChild == viewHolder.itemView) {
            owner.clearOverdrawChild(this.viewHolder.itemView);
        }
    }
}
