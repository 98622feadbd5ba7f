package interpolator;

import android.view.animation.Interpolator;

/**
 * Hiện dần có vượt nhẹ rồi trở về (overshoot), dùng khi view xuất hiện
 */
public class ShowInterpolator implements Interpolator {

    private static final float TENSION = 1.5f;

    @Override
    public float getInterpolation(float t) {
        t -= 1.0f;
        return t * t * ((TENSION + 1) * t + TENSION) + 1.0f;
    }
}
