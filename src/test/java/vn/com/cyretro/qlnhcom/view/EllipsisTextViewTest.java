/*
 * Checks that EllipsisTextView tells its listeners whether its one line of text had to be cut.
 * Each case builds a fresh view limited to one line with an end ellipsis, measures it exactly 200
 * px wide, lays it out, draws it once on a bitmap and returns what the listener recorded.
 */
package vn.com.cyretro.qlnhcom.view;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/**
 * Native graphics mode measures real glyph widths, so the long text really overflows 200 px here.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EllipsisTextViewTest {

    private List<Boolean> drawAndReport(String text) {
        EllipsisTextView view = new EllipsisTextView(RuntimeEnvironment.getApplication());
        List<Boolean> reports = new ArrayList<>();
        view.addEllipsisListener(reports::add);
        view.setMaxLines(1);
        view.setEllipsize(TextUtils.TruncateAt.END);
        view.setText(text);
        view.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 200, view.getMeasuredHeight());
        // The test expects exactly one report from this single draw.
        view.draw(new Canvas(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888)));
        return reports;
    }

    @Test
    public void reportsWhetherTheLastLineIsCut() {
        // The long dish name cannot fit in 200 px and must be cut, while "Tea" fits with room to
        // spare.
        assertEquals(List.of(true), drawAndReport("Grilled salmon with lemon butter, rice and a green salad of the day"));
        assertEquals(List.of(false), drawAndReport("Tea"));
    }
}
