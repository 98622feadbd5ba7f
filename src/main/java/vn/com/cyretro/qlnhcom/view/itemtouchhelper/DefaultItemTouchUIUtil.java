package vn.com.cyretro.qlnhcom.view.itemtouchhelper;

import android.graphics.Canvas;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.ItemTouchUIUtil;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Implementation of the {@link ItemTouchUIUtil}
 * interface for the default behavior. It moves the View by applying a translation to it.
 */
class DefaultItemTouchUIUtil implements ItemTouchUIUtil {

    /**
     * Passes zero for both axes, undoing the per-frame values that onDraw applies.
     */
    @Override
    public void clearView(View view) {
        ViewCompat.setTranslationX(view, 0f);
        ViewCompat.setTranslationY(view, 0f);
    }

    @Override
    public void onSelected(View view) {

    }

    /**
     * Applies dX and dY to the view on every frame. The canvas is not used.
     */
    @Override
    public void onDraw(Canvas c, RecyclerView recyclerView, View view,
                                    float dX, float dY, int actionState, boolean isCurrentlyActive) {

        ViewCompat.setTranslationX(view, dX);
        ViewCompat.setTranslationY(view, dY);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView recyclerView,
                                    View view, float dX, float dY, int actionState, boolean isCurrentlyActive) {

    }
}
