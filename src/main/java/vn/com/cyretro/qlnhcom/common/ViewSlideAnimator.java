/*
 * Slides a view in or out horizontally by animating a negative left margin on LinearLayout params,
 * showing the view before the expand and hiding it once the collapse ends.
 */
package vn.com.cyretro.qlnhcom.common;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

public class ViewSlideAnimator {
    public static void expandView(final View view, final int width, final int duration) {
        view.setVisibility(View.VISIBLE);

        view.measure(width, -1);

        final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                width, -1);
        // Starts shifted left by its full width, so the first frame shows nothing.
        layoutParams.setMargins(-width, 0, 0, 0);
        view.setLayoutParams(layoutParams);

        Animation animation = new Animation() {

            @Override
            protected void applyTransformation(float
                                                       interpolatedTime, Transformation t) {
                // The margin runs from -width to 0; with width 300 at interpolatedTime 0.5 it is
                // 150 - 300 = -150.
                layoutParams.setMargins((int) (width * interpolatedTime) - width, 0, 0, 0);
                view.setLayoutParams(layoutParams);
                view.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        animation.setDuration(duration);
        view.startAnimation(animation);
    }

    public static void collapseView(final View view, final int duration) {
        // Uses the last measured width, so a view that was never measured has width 0, never moves
        // and only disappears at the end.
        final int width = view.getMeasuredWidth();
        final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                width, -1);

        Animation animation = new Animation() {

            @Override
            protected void applyTransformation(float
                                                       interpolatedTime, Transformation t) {
                // The margin runs from 0 to -width; with width 300 at 0.25 it is 300 - 75 - 300 =
                // -75.
                layoutParams.setMargins(width - (int) (width * interpolatedTime) - width, 0, 0, 0);
                view.setLayoutParams(layoutParams);
                view.requestLayout();
                // The final frame takes the view out of layout so its space is freed.
                if (interpolatedTime == 1) {
                    view.setVisibility(View.GONE);
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        animation.setDuration(duration);
        view.startAnimation(animation);
    }
}
