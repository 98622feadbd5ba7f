package vn.com.cyretro.qlnhcom.view.itemtouchhelper;

import android.graphics.Canvas;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import vn.com.cyretro.qlnh.com.R;

/**
 * Adds to the default handling by raising the active item above every other visible child.
 */
class ElevationItemTouchUIUtil extends DefaultItemTouchUIUtil{
    /**
     * Traverses the RecyclerView and returns the highest elevation among all the visible items.
     * This is used to elevate the touched item.
     *
     * @return The highest elevation among all the elevations of the items in the RecyclerView
     */
    private float getMaxElevation(RecyclerView recyclerView, View itemView) {
        // The active item itself is skipped, so its own raised value never feeds back into the
        // maximum.
        final int childCount = recyclerView.getChildCount();
        float max = 0;
        for (int i = 0; i < childCount; i++) {
            final View child = recyclerView.getChildAt(i);
            if (child == itemView) {
                continue;
            }
            final float elevation = ViewCompat.getElevation(child);
            if (elevation > max) {
                max = elevation;
            }
        }
        // Returns 0 when there are no other children.
        return max;
    }

    @Override
    public void clearView(View view) {
        // Restore the value saved by onDraw, then drop the tag so the next drag records the original
        // again.
        Object tag = view.getTag(R.id.item_touch_helper_previous_elevation);
        if (tag != null && tag instanceof Float) {
            ViewCompat.setElevation(view, (Float) tag);
        }
        view.setTag(R.id.item_touch_helper_previous_elevation, null);
        super.clearView(view);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView recyclerView, View view, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        if (isCurrentlyActive) {
            Object originalElevation = view.getTag(R.id.item_touch_helper_previous_elevation);
            // The tag acts as a flag. Only the first active frame of a drag saves the original and
            // raises the view; later frames leave it alone.
            if (originalElevation == null) {
                originalElevation = ViewCompat.getElevation(view);

                // One above the highest sibling, e.g. siblings at 2 and 4 give 5.
                final float newElevation = 1f + getMaxElevation(recyclerView, view);
                ViewCompat.setElevation(view, newElevation);
                view.setTag(R.id.item_touch_helper_previous_elevation, originalElevation);

            }
        }
        super.onDraw(c, recyclerView, view, dX, dY, actionState, isCurrentlyActive);
    }
}
