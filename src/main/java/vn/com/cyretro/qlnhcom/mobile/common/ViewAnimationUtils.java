package vn.com.cyretro.qlnhcom.mobile.common;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;

import interpolator.ShowInterpolator;

public class ViewAnimationUtils {
  public static void hideWithAnimation(View view) {
    // The view is set to GONE once the collapse animation has finished, so the animation is seen.
    final View target = view;
    scaleAnimate(view, 200, 1f, 1f, 1f, 0f);
    view.getAnimation().setAnimationListener(new Animation.AnimationListener() {
      @Override
      public void onAnimationStart(Animation animation) {
      }

      @Override
      public void onAnimationEnd(Animation animation) {
        target.setVisibility(View.GONE);
      }

      @Override
      public void onAnimationRepeat(Animation animation) {
      }
    });
  }

  public static void scaleAnimate(View view, long duration, float fromX, float toX, float fromY,
      float toY) {
    Animation hideAnim = new ScaleAnimation(fromX, toX, fromY, toY);
    hideAnim.setDuration(duration);
    view.startAnimation(hideAnim);
  }

  public static void showWithAnimation(View view) {
    AnimationSet set = new AnimationSet(false);
    // Grows vertically from 0 to full height while fading in from 0.1 alpha, both over 200 ms. Each
    // child keeps its own interpolator.
    Animation scaleAnim = new ScaleAnimation(1, 1, 0, 1);
    Animation alphaAnim = new AlphaAnimation(0.1f, 1f);
    alphaAnim.setDuration(200);
    scaleAnim.setDuration(200);
    scaleAnim.setInterpolator(new ShowInterpolator());
    set.addAnimation(alphaAnim);
    set.addAnimation(scaleAnim);
    view.startAnimation(set);
    // The view is made visible after the animation starts, so it appears at the animation's first
    // frame.
    view.setVisibility(View.VISIBLE);
  }
}
