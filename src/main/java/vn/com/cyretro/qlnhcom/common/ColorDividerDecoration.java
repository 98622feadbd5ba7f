/*
 * Draws a 1-pixel divider in a fixed color between RecyclerView rows. getItemOffsets reserves one
 * pixel below every item, and onDraw paints the line into that gap.
 */
package vn.com.cyretro.qlnhcom.common;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ColorDividerDecoration extends RecyclerView.ItemDecoration {
    int color;
    public ColorDividerDecoration(int color){
        this.color = color;
    }
    @Override
    public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {

        outRect.set(0, 0, 0, 1);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        ColorDrawable mDivider=new ColorDrawable(color);
        int childCount = parent.getChildCount();
        // Stops one short of the child count, so no line is drawn under the last visible child.
        // With zero or one child, nothing is drawn.
        for (int i = 0; i < childCount-1; i++) {
            View child = parent.getChildAt(i);

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            // Starting at the child's bottom plus its bottom margin places the line inside the 1
            // px offset reserved above.
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + 1;

            mDivider.setBounds(left+10, top, right-10, bottom);
            mDivider.draw(c);
        }
    }
}
